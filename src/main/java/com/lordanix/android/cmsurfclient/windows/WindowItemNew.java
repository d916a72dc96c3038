/*
 * Mutable record of one browser window, read and written directly through public fields. It holds
 * the window's view, page title and URL, snapshot bitmap and id, a state code from the constants
 * below and a few extra string and int fields.
 */
package com.lordanix.android.cmsurfclient.windows;

import android.graphics.Bitmap;

import com.lordanix.android.cmsurfclient.BrowserViewNew;

/**
 * WindowItem to save the information of a window.<BR>
 * 
 */
public class WindowItemNew {

	public static final int STATE_HOME_NONE = 0;
	public static final int STATE_HOME_BACK = 1;
	public static final int STATE_HOME_FORWARD = 2;
	public static final int STATE_HOME_BACKFORWARD = 3;
	public static final int STATE_WEBVIEW = 4;
	public static final int PRE_LOAD_WAPPUSH = 5;
	public static final int PRE_LOAD_WAPPUSH_OVER = 6;

	public int state = STATE_HOME_NONE;

	public String title;
	public String url;
	public BrowserViewNew browserView;
	public Bitmap snapshot;
	public long mWindowID;
	public String phonetypename;
	/**
	 * type and mThirdOpenway default to -1, and the constructor does not touch them; it sets only
	 * state, title, url, browserView, snapshot and mWindowID.
	 */
	public int type = -1;
	public String phoneid;
	public int mThirdOpenway = -1;

	public WindowItemNew() {
		state = STATE_HOME_NONE;
		title = null;
		url = null;
		browserView = null;
		snapshot = null;
		mWindowID = 0;
	}

	@Override
	public String toString() {
		return " url: " + url;
	}
}
