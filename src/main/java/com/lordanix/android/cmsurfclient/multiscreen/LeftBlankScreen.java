/*
 * A Screen whose overrides all do nothing. The lifecycle, data-reload, configuration, quick-link
 * and grid hooks have empty bodies, both touch hooks return false, and getCurrentGridView returns
 * null. The context is stored but not used by any shown member, so the screen shows only what its
 * inflated layout provides.
 */
package com.lordanix.android.cmsurfclient.multiscreen;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.MotionEvent;

public class LeftBlankScreen extends Screen {
	Context mContext;

	public LeftBlankScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public LeftBlankScreen(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		
	}

	@Override
	void init(MutiScreenIF mutiScreenIF, HomeViewIF homeViewIF) {
		
		
	}

	@Override
	void onContextItemSelected(MenuItem item) {
		
		
	}

	@Override
	void onResume() {
		
		
	}

	@Override
	void onDestroy() {
		
		
	}

	@Override
	void onPause() {
		
		
	}

	@Override
	void onReloadData(int enginesmodule) {
		
	}

	@Override
	void onMultiConfigurationChanged(Configuration newConfig) {
		
		
	}

	@Override
	void onProcess() {
		
		
	}

	@Override
	public boolean onInterceptTouchForEvent(MotionEvent ev) {
		
		return false;
	}

	@Override
	public boolean onTouchForEvent(MotionEvent ev) {
		
		return false;
	}

	@Override
	public void refreshQuickLink(MutiScreenIF mutiScreenIF,
			HomeViewIF homeViewIF, int quicklinkScreenPos) {
		
		
	}

	@Override
	public void setGridViewParaMeter(int y) {
		
	}

	@Override
	public DragGridView getCurrentGridView() {
		
		// Returns null because this screen has no grid.
		return null;
	}

	
}
