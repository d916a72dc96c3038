package com.lordanix.android.utils;

import android.util.Log;

/**
 * The app's log: every call goes to android.util.Log with the caller's tag.
 */
public class GlobalLog {

	/**
	 * String.valueOf turns a null message into the text "null" before it reaches Log.
	 */
	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}
}
