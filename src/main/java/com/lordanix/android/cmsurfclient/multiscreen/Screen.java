/*
 * Abstract RelativeLayout base for the screens in this package. It holds the shared multi-screen
 * and home-view callback interfaces and declares the hooks a host forwards: lifecycle, data
 * reload, configuration change, context-menu selection, quick-link refresh, touch handling and
 * grid positioning. Its package-private abstract methods can be overridden only by subclasses in
 * this package.
 */
package com.lordanix.android.cmsurfclient.multiscreen;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public abstract class Screen extends RelativeLayout {
	protected boolean mIsEverLoad = false;
	MutiScreenIF mMulttiIF;
	HomeViewIF mHomeViewIF;

	public Screen(Context context) {
		super(context);
	}

	public Screen(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.d("Screen", "Screen constuct 2 parameter");
	}

	public Screen(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Log.d("Screen", "Screen constuct 3 parameter");
	}

	abstract void init(MutiScreenIF mutiScreenIF, HomeViewIF homeviewIF);

	abstract void onResume();

	abstract void onPause();

	abstract void onDestroy();

	abstract void onProcess();

	abstract void onReloadData(int enginesmodule);

	abstract void onMultiConfigurationChanged(Configuration newConfig);

	abstract void onContextItemSelected(MenuItem item);

	public abstract void refreshQuickLink(MutiScreenIF mutiScreenIF, HomeViewIF homeviewIF,
			int quicklinkScreenPos);

	public abstract boolean onInterceptTouchForEvent(MotionEvent ev);

	public abstract boolean onTouchForEvent(MotionEvent ev);

	/**
	 * May return null, as RightBlankScreen always does and RightScreen does before its grid is
	 * created.
	 */
	public abstract DragGridView getCurrentGridView();

	public abstract void setGridViewParaMeter(int midTopAreaHight);
}
