package com.lordanix.android.cmsurfclient.multiscreen;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.urltip.UrlTipItem;

import java.util.ArrayList;

/**
 * URL suggestion rows of the add-quick-link screen; a tapped row goes to AddQuickLinkIF.onclick
 * (UrlTipAdapter's rows, with the add screen's callback).
 */
public class AddUrlAdapter extends ArrayAdapter<UrlTipItem> {
	private Activity mActivity;
	private AddQuickLinkIF mAddQuickLinkIF;

	public AddUrlAdapter(Activity activity, AddQuickLinkIF addquicklinkif, ArrayList<UrlTipItem> items) {
		super(activity, R.layout.naviedit_urltip_item, items);
		mActivity = activity;
		mAddQuickLinkIF = addquicklinkif;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UrlTipItem item = getItem(position);
		View v = convertView;
		if (v == null) {
			// The row is inflated with no parent, so the layout params of its root view are
			// dropped.
			v = mActivity.getLayoutInflater().inflate(R.layout.naviedit_urltip_item, null);
		}
		v.setClickable(true);
		// The listener is replaced on every call, so a recycled row acts on its current item and
		// not an earlier one.
		v.setOnClickListener(new AddUrlItemOnClickListener(mAddQuickLinkIF, item));
		((TextView) v.findViewById(R.id.urltip_url)).setText(item.url);
		TextView title = (TextView) v.findViewById(R.id.urltip_title);
		// A null or whitespace-only title hides the title view. Its text is also cleared, so a
		// recycled row shows nothing stale.
		boolean hasTitle = item.title != null && item.title.trim().length() > 0;
		title.setText(hasTitle ? item.title : "");
		title.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
		return v;
	}
}
