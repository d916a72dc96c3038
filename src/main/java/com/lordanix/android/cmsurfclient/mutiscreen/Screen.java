/*
 * Abstract RelativeLayout base for the multi-screen pages. Subclasses receive the two callback
 * interfaces through init and keep them in the shared fields below. The other abstract hooks let a
 * container forward reloads, context menu picks and lifecycle calls to any screen.
 */
package com.lordanix.android.cmsurfclient.mutiscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.lordanix.android.cmsurfclient.SurfManagerActivity;

public abstract class Screen extends RelativeLayout {
	protected boolean mIsEverLoad = false;		
	HomeViewIF mHomeViewIF;
	MutiScreenIF mMulttiIF;
	
	public Screen(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.d("Screen", "Screen constuct 2 parameter");
	}

	public Screen(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Log.d("Screen", "Screen constuct 3 parameter");
	}
	
	public Screen(SurfManagerActivity context) {
		super(context);
	}

	/**
	 * Package-private abstract methods can only be implemented by subclasses in this package.
	 */
	abstract void init(MutiScreenIF mMulttiIF, HomeViewIF mHomeViewIF);
	abstract void onReloadData(int type);
	abstract void onContextItemSelected(MenuItem item);
	abstract void onResume();
	abstract void onPause();
	abstract void onDestroy();
}
