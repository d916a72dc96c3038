package com.lordanix.android.cmsurfclient.share;

import java.util.ArrayList;

/**
 * Rows of the picker's history tab: people shared to before, toggled through the picker's
 * history rule.
 */
public class ShareHistoryAdapter extends ShareContactAdapter {

	public ShareHistoryAdapter(ShareUserActivity activity, ArrayList<ShareContactItem> list) {
		super(activity, list);
	}

	@Override
	protected boolean toggle(ShareContactItem item) {
		// History rows use the picker's history rule instead of onUserSelectionChanged.
		return mActivity.onUserHistorySelectionChanged(item);
	}
}
