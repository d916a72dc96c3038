/*
 * Adds a capture entrance once, gated by a shared-preference flag. If the quick-link table already
 * holds rows but none has exp2 of 2 and URL surf:Capture, it inserts that entrance row and then
 * has the quick-link manager load its data again. Every path past the null-context check saves the
 * flag, so later calls return at once.
 */
package com.lordanix.android.cmsurfclient.quicklink;

import android.content.Context;
import android.util.Log;

import com.lordanix.android.cmsurfclient.provider.QuickLinkDBManager;
import com.lordanix.android.cmsurfclient.provider.SharePrefDBManager;

class QuickLinkV3Backup {
	private final static String TAG = QuickLinkV3Backup.class.getSimpleName();

	/**
	 * 功能: 快捷链接表已有数据但缺少二维码入口时，补充插入二维码入口（只执行一次）
	 */
	public static void backUpQuickLinkTable(Context context) {
		if(context == null) {
			return;
		}

		SharePrefDBManager mShareDB = SharePrefDBManager.getInstance(context);
		boolean isBacked = mShareDB.getValue("NODE_QUICKLINK", 
				"KEY_QUICKLINKV3_CAOTURE_BACKUP", false);
		if (isBacked) {
			return;
		}
		
		QuickLinkDBManager dbManager = QuickLinkDBManager.getInstance(context);
		int link =dbManager.getRecordCount(null, null);
		// An empty table gets no insert, but the flag is still saved. The entrance is therefore
		// never added later, even after the table fills.
		if(link <= 0) {
			mShareDB.saveValue("NODE_QUICKLINK",
					"KEY_QUICKLINKV3_CAOTURE_BACKUP", true);
			return;
		}
		
		String selection = "exp2 = ? AND url = ? ";
		String[] selectionArgs = { String.valueOf(2), "surf:Capture" };

		int records = dbManager.getRecordCount(selection, selectionArgs);
		if(records <= 0) {
			Log.i(TAG, "backUpQuickLinkTable start");

			QuickLinkItem mQEItem = new QuickLinkItem();
			mQEItem.mname = "二维码";
			mQEItem.mUrl = "surf:Capture";
			mQEItem.mType = QuickLinkItem.TYPE_SURF_ENTRANCE;
			mQEItem.mSortId = -1;
			mQEItem.mPage = 1;
			mQEItem.mVersion = "0";
			mQEItem.mIcon = "entrance_capture.png";
			mQEItem.mIconsrc = 0;
			mQEItem.mFlag = 1;
			mQEItem.mnamedefault = 1;

			dbManager.insertData(mQEItem);

			Log.w(TAG, "backUpQuickLinkTable is backed!");

			// loadData is called after the insert so the manager loads again from the table that
			// now holds the new row.
			QuickLinkManger manager = QuickLinkManger.getInstance(context);
			manager.loadData();
		}
		mShareDB.saveValue("NODE_QUICKLINK", "KEY_QUICKLINKV3_CAOTURE_BACKUP",
				true);
	}
}
