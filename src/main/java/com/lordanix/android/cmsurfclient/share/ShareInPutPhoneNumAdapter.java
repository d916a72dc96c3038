package com.lordanix.android.cmsurfclient.share;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.R;

import java.util.ArrayList;

/**
 * Drop-down under the phone number input of the share screens: contacts whose number starts with
 * what was typed. A tap picks the contact through the screen's onUserSelectionChanged.
 */
public class ShareInPutPhoneNumAdapter extends BaseAdapter {
	private final Activity mActivity;
	private final ArrayList<ShareContactItem> mList;

	public ShareInPutPhoneNumAdapter(Activity activity, ArrayList<ShareContactItem> list) {
		mActivity = activity;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.share_input_phonenum_listitem, null);
		}
		final ShareContactItem item = mList.get(position);
		((TextView) convertView.findViewById(R.id.share_contacts_listitem_username)).setText(item.mUserName);
		((TextView) convertView.findViewById(R.id.share_contacts_listitem_phonenumber)).setText(item.mPhoneNumber);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item is marked selected before the screen sees it, and the mark is undone
				// below if the screen refuses it.
				item.mIsSelected = true;
				boolean picked;
				// The activity must be one of these two share screens. Any other activity throws
				// ClassCastException in the else branch.
				if (mActivity instanceof SharePageActivity_v2) {
					picked = ((SharePageActivity_v2) mActivity).onUserSelectionChanged(item);
				} else {
					picked = ((ShareImageActivity_v2) mActivity).onUserSelectionChanged(item);
				}
				if (!picked) {
					item.mIsSelected = false;
				}
				// Redrawn in both cases, so a refused pick shows as unselected again.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
