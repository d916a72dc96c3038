package com.lordanix.android.cmsurfclient.wlan.cmcc;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * String preferences of the portal session (logout address, logout request, cookie).
 */
public class Utils {

	public static void setPreference(Context context, String key, String value) {
		// commit writes at once and returns only after the value is stored. getPreference gives ""
		// for a key never set.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	public static String getPreference(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}
}
