/*
 * A Screen that shows only its inflated layout: every hook it implements is empty, so init, reload
 * requests, context menu picks and lifecycle calls have no effect here.
 */
package com.lordanix.android.cmsurfclient.mutiscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;

public class RightBlankScreen extends Screen {
	Context mContext;

	public RightBlankScreen(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public RightBlankScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		
	}

	void init(MutiScreenIF mMulttiIF, HomeViewIF mHomeViewIF) {
		
	}

	void onReloadData(int type) {
		
	}

	void onContextItemSelected(MenuItem item) {

	}

	void onResume() {
	    
	}

	void onPause() {
	}

	void onDestroy() {
		
	}
}
