package com.lordanix.android.cmsurfclient.share;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.R;

import java.util.ArrayList;

/**
 * Contact rows of the recipient picker: name, number and a check mark. A tap asks the picker to
 * toggle the contact (it refuses a sixth one) and redraws the list.
 */
public class ShareContactAdapter extends BaseAdapter {
	protected final ShareUserActivity mActivity;
	private final ArrayList<ShareContactItem> mList;

	public ShareContactAdapter(ShareUserActivity activity, ArrayList<ShareContactItem> list) {
		mActivity = activity;
		mList = list;
	}

	/** Toggles the item through the picker; false when the picker refused. */
	protected boolean toggle(ShareContactItem item) {
		// False means the picker refused the contact, and the row is then left as it was.
		return mActivity.onUserSelectionChanged(item);
	}

	@Override
	public int getCount() {
		// A null list shows as empty instead of failing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id names a different contact once the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.share_contacts_listitem, null);
		}
		final ShareContactItem item = mList.get(position);
		((TextView) convertView.findViewById(R.id.share_contacts_listitem_username)).setText(item.mUserName);
		((TextView) convertView.findViewById(R.id.share_contacts_listitem_phonenumber)).setText(item.mPhoneNumber);
		((ImageView) convertView.findViewById(R.id.share_contacts_listitem_selected))
				.setImageResource(item.mIsSelected ? R.drawable.ic_checkbox_sel : R.drawable.ic_checkbox_nor);
		// The listener is rebound on every bind, because a recycled row would otherwise toggle the
		// contact it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Redraw only on success, so a refused toggle leaves the check mark unchanged.
				if (toggle(item)) {
					notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}
}
