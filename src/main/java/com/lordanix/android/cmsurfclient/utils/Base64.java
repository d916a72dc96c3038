package com.lordanix.android.cmsurfclient.utils;

/**
 * Base64 text of bytes, in the URL- and file-name-safe alphabet (no '/'), without line breaks:
 * RecommendPluginActivity names downloaded plugin files with it.
 */
public class Base64 {

	public static String encode(byte[] data) {
		// URL_SAFE uses '-' and '_' in place of '+' and '/'; NO_WRAP leaves out line breaks.
		return android.util.Base64.encodeToString(data, android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
	}
}
