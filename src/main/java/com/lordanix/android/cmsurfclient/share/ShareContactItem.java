package com.lordanix.android.cmsurfclient.share;

/**
 * One share recipient: name, phone number, whether it is picked, the pinyin initials of the name
 * (for the search box and the letter index) and the sort code of its first character.
 */
public class ShareContactItem {
	public String mUserName;
	public String mPhoneNumber;
	public boolean mIsSelected;
	/**
	 * Null until setHzpy is called; the constructor does not set it.
	 */
	public String mHzpy;
	/**
	 * Stays 0 until setCodeValue is called.
	 */
	public int mCodeValue;

	public ShareContactItem(String userName, String phoneNumber, boolean isSelected) {
		mUserName = userName;
		mPhoneNumber = phoneNumber;
		mIsSelected = isSelected;
	}

	public void setHzpy(String hzpy) {
		mHzpy = hzpy;
	}

	public void setCodeValue(int codeValue) {
		mCodeValue = codeValue;
	}
}
