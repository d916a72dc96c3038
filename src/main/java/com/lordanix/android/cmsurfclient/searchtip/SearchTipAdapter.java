/*
 * Binds search tips to list rows that show each trimmed title and send a click anywhere on the row
 * to the hosting activity through a per-row listener. A night-mode flag fixed at construction
 * picks the row background and a darker green title colour.
 */
package com.lordanix.android.cmsurfclient.searchtip;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.R;

import java.util.ArrayList;

public class SearchTipAdapter extends ArrayAdapter<SearchTipItem> {
	private Activity mActivity;
	private boolean mIsNightMode;

	public SearchTipAdapter(Activity activity, ArrayList<SearchTipItem> items,
			boolean isNightMode) {
		super(activity, R.layout.naviedit_searchtip_item, items);
		mActivity = activity;
		this.mIsNightMode = isNightMode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		final SearchTipItem item = getItem(position);
		// Recycled rows are reused, so the listener, text, background and colour are all set again
		// below for the current item.
		if (row == null) {
			row = mActivity.getLayoutInflater().inflate(
					R.layout.naviedit_searchtip_item, null);
		}

		// 整行设置点击事件
		row.setClickable(true);
		SearchTipItemOnClickListener itemListener = new SearchTipItemOnClickListener(
				mActivity, item);
		row.setOnClickListener(itemListener);

		String titleTxt = item.title;
		// A null title shows as an empty row instead of failing on trim.
		if (titleTxt == null) {
			titleTxt = "";
		}

		titleTxt = titleTxt.trim();
		TextView titleView = (TextView) row.findViewById(R.id.searchtip_title);
		titleView.setText(titleTxt);
		if (this.mIsNightMode) {
			row.setBackgroundResource(R.drawable.listitem_state_50_bg);
			titleView.setTextColor(Color.rgb(19, 72, 8));
		} else {
			row.setBackgroundResource(R.drawable.listitem_state_bg);
			titleView.setTextColor(Color.rgb(0, 128, 0));
		}

		return row;
	}
}
