/*
 * Reads database upgrade records from the browser's content provider to decide whether its
 * database version has changed, and names the known version strings. Both checks query the same
 * dbUpgInfo URI and column set, and both close the cursor in finally. The single-argument check
 * inspects only the newest record. The two-argument check looks up a given version and only logs
 * what it finds.
 */
package com.lordanix.android.api;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class BrowserManager {

	private static final String TAG = BrowserManager.class.getSimpleName();

	public static final String NAME = "name";
	public static final String DBVER = "dbver";
	public static final String DATETIME = "datetime";
	public static final String ISINFLUENCE = "influence";

	/**
	 * This is the value of the influence column that marks a record as not affecting the database;
	 * any other value counts as a change.
	 */
	public static final String DATABASE_VERSION_INFLUENCE = "0";

	public static Uri getBrowserDbInfoUri() {
		return Uri
				.parse("content://com.lordanix.android.cmsurfclient.provider/dbUpgInfo");
	}

	// 返回基版的db版本信息
	public static String getBasicDBVersion(Context appContext) {
		// Ignores the context and reports 2.3 on every call.
		return Version.Version_2_3.value;
	}

	/**
	 * 返回是否数据库更改
	 * 
	 * @return
	 */
	public static boolean isBrowserDBVerChanged(Context appContext) {
		Cursor c = null;
		// Starts as true, so a null cursor, an empty result or any query failure all count as a
		// change.
		boolean influence = true;
		try {
			ContentResolver resolver = appContext.getContentResolver();
			// The sort order string also carries the limit clause, so only the record with the
			// latest datetime is read.
			c = resolver.query(
					BrowserManager.getBrowserDbInfoUri(),
					new String[] { BrowserManager.NAME, BrowserManager.DBVER,
							BrowserManager.DATETIME, BrowserManager.ISINFLUENCE },
					null, null, BrowserManager.DATETIME + " desc limit 1 ");
			if (c != null && c.moveToFirst()) {
				String dbver = c.getString(c
						.getColumnIndex(BrowserManager.DBVER));
				String influenceStr = c.getString(c
						.getColumnIndex(BrowserManager.ISINFLUENCE));
				Log.i(TAG, "isBrowserDBVerChanged" + " version: " + dbver
						+ ", isInfluence" + influenceStr);
				// Example: influence "0" gives false; "1" or a null column value gives true.
				influence = !DATABASE_VERSION_INFLUENCE.equals(influenceStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
			influence = true;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return influence;
	}

	/**
	 * 查询指定版本的数据库信息，始终返回true
	 * 
	 * @param version
	 *            basic db ver or user folder ver
	 * @return
	 */
	public static boolean isBrowserDBVerChanged(Context appContext,
			String version) {
		Cursor c = null;
		try {
			ContentResolver resolver = appContext.getContentResolver();
			// Matches records whose name contains the version or whose dbver equals it exactly.
			// The row only feeds the log line, and the method returns true whatever it finds.
			c = resolver.query(BrowserManager.getBrowserDbInfoUri(),
					new String[] { BrowserManager.NAME, BrowserManager.DBVER,
							BrowserManager.DATETIME, BrowserManager.ISINFLUENCE },
					BrowserManager.NAME + " like ? or "
							+ BrowserManager.DBVER + " = ? ", new String[] {
							"%" + version + "%", version }, null);
			if (c != null && c.moveToFirst()) {
				String influenceStr = c.getString(c
						.getColumnIndex(BrowserManager.ISINFLUENCE));
				Log.i(TAG, "isBrowserDBVerChanged" + " version: " + version
						+ ", isInfluence" + influenceStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return true;
	}

	/**
	 * Each constant carries its dotted version string in value, e.g. Version_2_1_5 holds "2.1.5".
	 */
	public static enum Version {
		Version_1_7("1.7"), Version_2_0("2.0"), Version_2_1("2.1"), Version_2_1_5(
				"2.1.5"), Version_2_1_6("2.1.6"), Version_2_2("2.2"), Version_2_2_1(
				"2.2.1"), Version_2_2_2("2.2.2"), Version_2_3("2.3"), Version_2_5(
				"2.5");

		private Version(String value) {
			this.value = value;
		}

		public final String value;
	}
}
