/*
 * Mutable holder for one MMS row; MMsReader.processNewsReading fills it, storing date in
 * milliseconds.
 */
package com.lordanix.android.synergy.struct.inner;

public class MMsColumnBean {

	public long _id;

	public long date;
	public String sub = "";
	public int sub_cs;
	public String ct_t;
	public int msg_box;

	public int read;
	public int seen = -1;
	public long m_size;
	public int m_type;
}
