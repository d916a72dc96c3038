package com.lordanix.android.cmsurfclient.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers over named SharedPreferences files: {@code node} names the file, {@code key}
 * the entry in it. Every save writes synchronously with commit().
 */
public class PreferenceUtil {

	private static SharedPreferences getNode(Context context, String node) {
		// MODE_PRIVATE limits the file to this app.
		return context.getSharedPreferences(node, Context.MODE_PRIVATE);
	}

	/**
	 * A key stored with a different type throws ClassCastException on read.
	 */
	public static boolean getValue(Context context, String node, String key, boolean defValue) {
		return getNode(context, node).getBoolean(key, defValue);
	}

	public static String getValue(Context context, String node, String key, String defValue) {
		return getNode(context, node).getString(key, defValue);
	}

	public static int getValue(Context context, String node, String key, int defValue) {
		return getNode(context, node).getInt(key, defValue);
	}

	public static long getValue(Context context, String node, String key, long defValue) {
		return getNode(context, node).getLong(key, defValue);
	}

	public static void saveValue(Context context, String node, String key, boolean value) {
		// commit() writes before returning, and its success result is dropped.
		getNode(context, node).edit().putBoolean(key, value).commit();
	}

	public static void saveValue(Context context, String node, String key, String value) {
		getNode(context, node).edit().putString(key, value).commit();
	}

	public static void saveValue(Context context, String node, String key, int value) {
		getNode(context, node).edit().putInt(key, value).commit();
	}

	public static void saveValue(Context context, String node, String key, long value) {
		getNode(context, node).edit().putLong(key, value).commit();
	}
}
