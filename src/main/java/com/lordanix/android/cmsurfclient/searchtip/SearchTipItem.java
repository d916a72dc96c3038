/*
 * Holds one search tip: its title text and a long date value.
 */
package com.lordanix.android.cmsurfclient.searchtip;

public class SearchTipItem {

	public String title;
	
	public long date;
	
	public SearchTipItem(String title, long date) {
		this.title = title;
		this.date = date;
	}
}
