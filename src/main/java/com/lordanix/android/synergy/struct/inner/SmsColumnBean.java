package com.lordanix.android.synergy.struct.inner;

/**
 * 保存一条短信记录各列的值
 */
public class SmsColumnBean {

	public long _id;
	public String address;
	public String body;
	public String subject;
	public long date;
	public int read;
	public int seen;
	public int status;
	public int type;

	public SmsColumnBean() {
	}

}
