/*
 * Forwards a tap on a tip row to the hosting activity's onClick(UrlTipItem), passing the item
 * bound when the row was drawn.
 */
package com.lordanix.android.cmsurfclient.urltip;

import android.app.Activity;
import android.view.View;

import com.lordanix.android.cmsurfclient.naviedit.NaviEditUrlActivity;

public class UrlTipItemOnClickListener implements View.OnClickListener {
	public UrlTipItem mItem = null;
	public Activity mActivity = null;
	
	public UrlTipItemOnClickListener(Activity activity, UrlTipItem item) {
		mActivity = activity;
		mItem = item;
	}

	@Override
	public void onClick(View v) {
		// The activity must be a NaviEditUrlActivity, or this cast throws ClassCastException.
		NaviEditUrlActivity naviEditUrlActivity = (NaviEditUrlActivity)mActivity;
		naviEditUrlActivity.onClick(mItem);
	}

}
