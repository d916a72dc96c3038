/*
 * Logging helpers, one for each Android log level. Each one writes to Logcat only while PRINT_LOG
 * is true, and also appends the entry, tagged with its level letter, to a shared PrintWriter.
 */
package com.lordanix.android.cmsurfclient.wlan.cmcc;

import android.util.Log;

import java.io.PrintWriter;

/**日志工具类*/
class LogUtils {
	private static PrintWriter pw;
	private static boolean PRINT_LOG = false;

	public static void d(String tag, String log) {
		try {
			if (PRINT_LOG)
				Log.d(tag, log);
			// Any exception from the write is swallowed, so a log call never throws to its caller.
			pw.write(tag + "\t-d-\t:" + log + "\n\n\r");
		} catch (Exception e) {
		} finally {
			// Flushes after every entry. The null check keeps the finally block itself from
			// throwing.
			if (pw != null)
				pw.flush();
		}
	}

	public static void v(String tag, String log) {
		try {
			if (PRINT_LOG)
				Log.v(tag, log);
			pw.write(tag + "\t-v-\t:" + log + "\n\n\r");
		} catch (Exception e) {
		} finally {
			if (pw != null)
				pw.flush();
		}
	}

	public static void i(String tag, String log) {
		try {
			if (PRINT_LOG)
				Log.i(tag, log);
			pw.write(tag + "\t-i-\t:" + log + "\n\n\r");
		} catch (Exception e) {
		} finally {
			if (pw != null)
				pw.flush();
		}
	}

	public static void w(String tag, String log) {
		try {
			if (PRINT_LOG)
				Log.w(tag, log);
			pw.write(tag + "\t-w-\t:" + log + "\n\n\r");
		} catch (Exception e) {
		} finally {
			if (pw != null)
				pw.flush();
		}
	}

	public static void e(String tag, String log) {
		try {
			if (PRINT_LOG)
				Log.e(tag, log);
			pw.write(tag + "\t-e-\t:" + log + "\n\n\r");
		} catch (Exception e) {
		} finally {
			if (pw != null)
				pw.flush();
		}
	}
}
