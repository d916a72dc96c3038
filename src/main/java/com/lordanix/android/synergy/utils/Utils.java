/*
 * Reads which read-flag columns the MMS content provider exposes and reports the platform SDK
 * level.
 */
package com.lordanix.android.synergy.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Utils {

	public static final Uri uriMMSURI = Uri.parse("content://mms");

	/**
	 * 返回彩信表中存在的已读标记列名(read/seen)
	 * @param mContext
	 * @return
	 */
	public static List<String> queryPduReadOrSeen(Context mContext) {
		List<String> mmsCol = new ArrayList<String>();
		Cursor c = null;

		try {
			c = mContext.getContentResolver().query(uriMMSURI, null, null,
					null, null);
			if (c != null) {
				String[] tempNames = c.getColumnNames();
				for (String  name : tempNames) {
					if (TextUtils.isEmpty(name))
                        continue;
                    if(name.equalsIgnoreCase("read")){
						mmsCol.add(name);
						continue;
					}else if (name.equalsIgnoreCase("seen")) {
					    mmsCol.add(name);
					    continue;
                    }
				}
			}
		} catch (Exception e) {

		} finally {
			if (c != null)
				c.close();
		}

		return mmsCol;
	}

	/**
	 * 返回手机的Android SDK版本
	 */
	public static int getSDKVserion() {
		// Returns Build.VERSION.SDK_INT, or 0 if reading it throws.
		int ver = 0;
		try {
			ver = Build.VERSION.SDK_INT;
		} catch (Exception e) {
		}
		return ver;
	}

}
