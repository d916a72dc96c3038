/*
 * Thin wrappers over android.util.Log that write only while the public static flag ifLog is true,
 * so one assignment silences every level.
 */
package com.lordanix.utils;

import android.util.Log;

public class UtilsLog {

	public static boolean ifLog = true;

	private UtilsLog() {
	}

	public static void v(String tag, String log) {
		if (ifLog) {
			Log.v(tag, log);
		}
	}

	public static void i(String tag, String log) {
		if (ifLog) {
			Log.i(tag, log);
		}
	}

	public static void d(String tag, String log) {
		if (ifLog) {
			Log.d(tag, log);
		}
	}

	public static void w(String tag, String log) {
		if (ifLog) {
			Log.w(tag, log);
		}
	}

	public static void e(String tag, String log) {
		if (ifLog) {
			Log.e(tag, log);
		}
	}

}
