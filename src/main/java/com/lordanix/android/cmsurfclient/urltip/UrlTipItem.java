/*
 * Plain holder pairing a page title with its URL for the tip list.
 */
package com.lordanix.android.cmsurfclient.urltip;

public class UrlTipItem {
	public String title;
	public String url;
	
	public UrlTipItem(String title, String url) {
		this.title = title;
		this.url = url;
	}
}
