/*
 * Passes a row click to the activity's onClick with the tip bound at creation. The activity must
 * be a NaviEditSearchActivity, or the cast in onClick throws.
 */
package com.lordanix.android.cmsurfclient.searchtip;

import android.app.Activity;
import android.view.View;

import com.lordanix.android.cmsurfclient.naviedit.NaviEditSearchActivity;

public class SearchTipItemOnClickListener implements View.OnClickListener {
	public Activity mActivity;
	public SearchTipItem mItem;

	public SearchTipItemOnClickListener(Activity activity, SearchTipItem item) {
		mActivity = activity;
		mItem = item;
	}

	@Override
	public void onClick(View v) {
		NaviEditSearchActivity activity = (NaviEditSearchActivity) mActivity;
		activity.onClick(mItem);
	}
}
