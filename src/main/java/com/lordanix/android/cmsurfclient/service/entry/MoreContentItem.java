/*
 * Holds the title and URL of the "more content" entry. The key names here are shared by XML
 * attributes, the JSON parser in MoreContentEngines and SharePrefDBManager storage.
 */
package com.lordanix.android.cmsurfclient.service.entry;

import org.w3c.dom.Element;

public class MoreContentItem {

	/**
	 * Node name under which SharePrefDBManager keeps the title and url values.
	 */
	public static final String NODE_MORECONTENT = "NODE_MoreContentEngines_ITEM";
	public static final String MORECONTENT_TITLE = "title";
	public static final String MORECONTENT_URL = "url";
	public static final String MORECONTENT_VER = "ver";
	
	//default value of morecontent tip
	public static final String DEFAULT_URL = "http://news.example/infoWebTouch.do";
	
	public static final String DEFAULT_WIDTH = "100%";
	public static final String DEFAULT_HEIGHT = "50px";
	public static final String DEFAULT_BGCOLOR = "#EEEEFF";
	public static final String DEFAULT_FONTSIZE = "16px";
	public static final String DEFAULT_FONTCOLOR = "#000000";
	public static final String DEFAULT_ICON = "";
		
	public String mTitle;
	public String mUrl;
	
	public MoreContentItem() {}
	
	public MoreContentItem(String title, String url) {
		mTitle = title;
		mUrl = url;
	}
	
	/**
	 * A null element leaves both fields null. Otherwise a missing attribute gives an empty string,
	 * because DOM getAttribute never returns null.
	 */
	public MoreContentItem(Element entry) {
		if (null == entry) {
			return;
		}
		
		mTitle = entry.getAttribute(MORECONTENT_TITLE);
		mUrl = entry.getAttribute(MORECONTENT_URL);
	}
	
	public String toString() {
		return "mTitle:  " +  mTitle + " mUrl: " + mUrl;
	}
}
