/*
 * Callbacks a home view provides to its screens: switching and snapping screens, drag-sortable
 * grid access, toggles for sort and add-icon controls, and opening URLs in the current window or
 * in the background. Within these files, only browseInBackground and browseInCurrentWindow are
 * called, from ExpandableListViewRlt.
 */
package com.lordanix.android.cmsurfclient.multiscreen;

import android.view.MotionEvent;

public interface HomeViewIF {
	public void setGridViewParaMeter(int y);
	public void callbackTouch(MotionEvent ev,int xOffset,int yOffset);
	public void callbackMovetoScreen(int current,int next);
	public DragGridView getCurScreenGridView();
	public int getScreenChildCount();
	public DragGridView getGridView(final int pos);
	public void addScreenWhenSorting(final int addPos);
	public void setScreen(final int pos);
	public void snapToScreen(final int whichScreen);
	public void setCurrentSnapshot();
	public void stopSlideScreen();
	public void changeHotnewsShake();	
	public void showHotnewsGuide();
	public void showSortFinishBut();
	public void setAddIconVisible();
	public void setAddIconGone();
	public boolean browseInCurrentWindow(String url,boolean inBackGround);
	public boolean browseInBackground(String url);
	public void onOpenScrollUrlLink(String url);
	
}
