/*
 * Binds each UrlTipItem to a row of the naviedit_urltip_item layout. The URL is always shown, and
 * the title only when it has non-blank text. Colors follow the night-mode flag, and a tap goes
 * back through UrlTipItemOnClickListener to the hosting activity.
 */
package com.lordanix.android.cmsurfclient.urltip;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.R;

import java.util.ArrayList;

public class UrlTipAdapter extends ArrayAdapter<UrlTipItem> {
	private Activity mActivity = null;
	private boolean mIsNightMode = false;

	public UrlTipAdapter(Activity activity, ArrayList<UrlTipItem> items, boolean isNightMode) {
		super(activity, R.layout.naviedit_urltip_item, items);
		mActivity = activity;
		mIsNightMode = isNightMode;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UrlTipItem item = getItem(position);
		View v = convertView;
		
		if (v == null) {
			v = mActivity.getLayoutInflater().inflate(R.layout.naviedit_urltip_item, null);
		}
		// Rows are recycled through convertView, so the listener is replaced on every bind to
		// point at this position's item.
		v.setClickable(true);
		v.setOnClickListener(new UrlTipItemOnClickListener(mActivity, item));
		
		TextView urltip_url = (TextView)v.findViewById(R.id.urltip_url);
		urltip_url.setText(item.url);
		
		String title = item.title;
		if (title != null) {
			title = title.trim();
		}
		// Trimming only decides visibility: a title of spaces hides the view, but a title that is
		// kept is shown untrimmed.
		if ("".equals(title)) {
			title = null;
		}
		TextView urltip_title = (TextView)v.findViewById(R.id.urltip_title);
		if (title == null) {
			urltip_title.setText("");
			urltip_title.setVisibility(View.GONE);
		} else {
			urltip_title.setText(item.title);
			urltip_title.setVisibility(View.VISIBLE);
		}
		
		if (mIsNightMode) {
			v.setBackgroundResource(R.drawable.listitem_state_50_bg);
			// (-1) & 0xFF000000 is 0xFF000000, so both branches set a fully opaque color with the
			// given RGB part.
			urltip_url.setTextColor(((-1) & 0xFF000000) | 0x00134808);
		} else {
			v.setBackgroundResource(R.drawable.listitem_state_bg);
			urltip_url.setTextColor(((-1) & 0xFF000000) | 0x00008000);
		}
		
		return v;
	}
}
