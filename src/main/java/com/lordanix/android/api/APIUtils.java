/*
 * Holds fixed names used to reach the browser's service and content provider, and builds provider
 * URIs and a storage subpath from them.
 */
package com.lordanix.android.api;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class APIUtils {

	public static final class CmSurfClient {
		public static final String CMSURFCLIENT_BROWSER = "surfBrowser";
		public static final String CMSURFCLIENT_DESKTOP = "surfDeskTop";
	}

	public static final String getBrowerServiceName() {
		return "com.lordanix.android.cmsurfclient.surfwappush.service.MmsSmsService";
	}

	public static final String getSimpleBrowerServiceName() {
		return "MmsSmsService";
	}

	public static final String getBrowserUriString() {
		return "content://com.lordanix.android.cmsurfclient.provider/";
	}

	/**
	 * Returns null for a null or empty table name; otherwise appends the name directly to the
	 * provider base string and parses the result.
	 */
	public static final Uri getContentUri(String tableName) {
		if (TextUtils.isEmpty(tableName)) {
			return null;
		}
		String uri = getBrowserUriString() + tableName;
		return Uri.parse(uri);
	}

	public static final int FILE_SYS_MODE_default = 0;

	/**
	 * The path is relative and ends with a separator, so a file name can be appended directly.
	 */
	public static final String getSDCardMMsPackage() {
		return "cmsurfclient" + File.separator + "cmsurfclient_mms"
				+ File.separator;
	}
}
