package com.lordanix.android.cmsurfclient.share;

import android.widget.TextView;

/**
 * One recipient row of the share screen: the text typed for it and the view it is typed in.
 */
public class SharePageItem {
	public String mUserInfo;
	/**
	 * Null until a view is attached; the constructor sets only the text.
	 */
	public TextView mTxtInfo;

	public SharePageItem(String userInfo) {
		mUserInfo = userInfo;
	}
}
