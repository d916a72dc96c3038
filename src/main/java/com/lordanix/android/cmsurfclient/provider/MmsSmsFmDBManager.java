/*
 * Routes lookups and updates of message-format settings by super key code. Keys that
 * PhoNewsAutoRecRuler recognizes go to the recognition setting manager from PNRecognizeDBManager,
 * and every other non-empty key goes to MmsSmsFmDBSetting. One lazily built instance holds both
 * stores plus an MmsSmsFmDBRuler, and getInstance must run before the getters return anything.
 * getInteceptedItems merges entries from both stores into one list, and two static helpers keep a
 * preference flag recording whether key-code data has been imported.
 */
package com.lordanix.android.cmsurfclient.provider;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.service.entry.MMsFormatItem;
import com.lordanix.android.cmsurfclient.surfwappush.slreceiver.PhoNewsAutoRecRuler;
import com.lordanix.android.cmsurfclient.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class MmsSmsFmDBManager {
    /**
     * Type codes 0 to 3; MmsSmsFmDBRuler filters its table with the same numbers written as
     * strings, such as "1" for MMS rows.
     */
    public static final int TYPE_SMS = 0;
    public static final int TYPE_MMS = 1;
    public static final int TYPE_WAPPUSH = 2;
    public static final int TYPE_PHONEWS = 3;

    /**
     * These flags evaluate to 1 through 7 in order (ADD_READ 1, ADD_UNREAD 2, READ 3, DEL_ONE_READ
     * 4, DEL_ONE_UNREAD 5, DEL_ALL 6, SET_ALL_READ 7), so they overlap as bit patterns; READ, for
     * example, has the bits of both ADD flags set.
     */
    public static final int MSG_INFO_FLAG_ADD_READ = 1;
    public static final int MSG_INFO_FLAG_ADD_UNREAD = (1 << 1);
    public static final int MSG_INFO_FLAG_READ = (1 << 1) + 1;
    public static final int MSG_INFO_FLAG_DEL_ONE_READ = (1 << 2);
    public static final int MSG_INFO_FLAG_DEL_ONE_UNREAD = (1 << 2) + 1;
    public static final int MSG_INFO_FLAG_DEL_ALL = (1 << 2) + (1 << 1);
    public static final int MSG_INFO_FLAG_SET_ALL_READ = (1 << 3) - 1;

    /**
     * Preference node and key under which setKeyCodeLoaded and isKeyCodeLoaded keep their flag;
     * changing the key string makes the flag read back as the default false.
     */
    public static final String NOD_KEYCODE_BACKUP = "NOD_KEYCODE_BACKUP";
    public static final String KEY_KEYCODE_BACKUPDATA = "isBackupData_beta2_3";

    private static final String TAG = MmsSmsFmDBManager.class.getSimpleName();

    /**
     * Shared singleton, assigned only inside getInstance.
     */
    private static MmsSmsFmDBManager mInstance = null;
    private MmsSmsFmDBRuler mRuler = null;
    private MmsSmsFmDBSetting mSettings = null;
    /**
     * Store for super key codes that PhoNewsAutoRecRuler.isPNRecKeyCode accepts; taken from the
     * PNRecognizeDBManager singleton rather than built here.
     */
    private PNRecognizeDBManager.PNRecSettingDBManager mPNRecSettings = null;

    private MmsSmsFmDBManager() {
    }

    /**
     * Only the first call builds the instance and its three helpers from the supplied context;
     * later calls ignore their argument and return the same object.
     */
    public static MmsSmsFmDBManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MmsSmsFmDBManager();
            mInstance.mRuler = new MmsSmsFmDBRuler(context);
            mInstance.mSettings = new MmsSmsFmDBSetting(context);
            mInstance.mPNRecSettings = PNRecognizeDBManager.getInstance(context)
                    .getSettingManager();
        }
        return mInstance;
    }

    public MmsSmsFmDBRuler getRuler() {
        return mRuler;
    }

    public MmsSmsFmDBSetting getSettings() {
        return mSettings;
    }

    /**
     * Null or empty keys return null without touching either store.
     */
    public MMsFormatItem getBySuperKeyCode(String superKeyCode) {
        Log.i(TAG, "getBySuperKeyCode: " + superKeyCode);
        if (TextUtils.isEmpty(superKeyCode))
            return null;
        // 手机新闻自动识别Rule处理
        return PhoNewsAutoRecRuler.isPNRecKeyCode(superKeyCode) ? mPNRecSettings
                .getBySuperKeyCode(superKeyCode) : mSettings.getBySuperKeyCode(superKeyCode);
    }

    /**
     * Null or empty keys return false; otherwise the result is whatever the owning store reports.
     */
    public boolean updateByKeyCode(String superKeyCode, ContentValues values) {
        Log.i(TAG, "updateByKeyCode: " + superKeyCode);
        if (TextUtils.isEmpty(superKeyCode))
            return false;

        // 手机新闻自动识别Rule处理
        return PhoNewsAutoRecRuler.isPNRecKeyCode(superKeyCode) ? mPNRecSettings.updateByKeyCode(
                superKeyCode, values) : mSettings.updateByKeyCode(superKeyCode, values);
    }

    /**
     * Passes the flag unchanged to whichever store owns the key; empty keys are ignored.
     */
    public void updateMsgNum(String superKeyCode, int flag) {
        Log.i(TAG, "updateMsgNum<String, int>: " + superKeyCode);
        if (TextUtils.isEmpty(superKeyCode))
            return;

        // 手机新闻自动识别Rule处理
        if (PhoNewsAutoRecRuler.isPNRecKeyCode(superKeyCode))
            mPNRecSettings.updateMsgNum(superKeyCode, flag);
        else
            mSettings.updateMsgNum(superKeyCode, flag);
    }

    /**
     * Same routing as the flag overload, but hands over explicit unread and total counts instead
     * of a flag.
     */
    public void updateMsgNum(String superKeyCode, int unRead, int totalCount) {
        Log.i(TAG, "updateMsgNum<String, int, int>: " + superKeyCode);
        if (TextUtils.isEmpty(superKeyCode))
            return;

        // 手机新闻自动识别Rule处理
        if (PhoNewsAutoRecRuler.isPNRecKeyCode(superKeyCode))
            mPNRecSettings.updateMsgNum(superKeyCode, unRead, totalCount);
        else
            mSettings.updateMsgNum(superKeyCode, unRead, totalCount);
    }

    /**
     * Wraps one column/value pair in ContentValues and reuses updateByKeyCode, so the same key
     * routing applies; any exception during the update is printed and reported as false.
     */
    public boolean updateColumn(String keyCode, String column, String value) {
        if (TextUtils.isEmpty(keyCode))
            return false;

        boolean result = false;
        try {
            ContentValues cv = new ContentValues();
            cv.put(column, value);

            result = updateByKeyCode(keyCode, cv);
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Builds the list in a fixed order: the MessageCenter entry first, then intercepted rows from
     * MmsSmsFmDBSetting, then all entries from the recognition store. An exception stops the
     * merge, but the items already added are still returned.
     */
    public List<MMsFormatItem> getInteceptedItems() {
        List<MMsFormatItem> items = new ArrayList<MMsFormatItem>();

        try {
            MMsFormatItem item = getBySuperKeyCode("MessageCenter");
            if (item != null) {
                items.add(item);
            }

            // The pattern with % on both sides drops every row whose keyCode contains
            // MessageCenter anywhere, and isIntercept must equal "1".
            String selection = "keyCode not like ? and isIntercept = ? ";
            String[] args = {
                    "%MessageCenter%", "1"
            };
            List<MMsFormatItem> itemSettings = mSettings.getPNSetting(selection, args, null);
            if (itemSettings != null) {
                items.addAll(itemSettings);
            }

            List<MMsFormatItem> itemRecSettings = mPNRecSettings.getPnRecSetting();
            if (itemRecSettings != null) {
                items.addAll(itemRecSettings);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return items;
    }


    /**
     * 设置关键字匹配表数据是否已经导入数据库，并将标志保存在文件中
     */
	public static void setKeyCodeLoaded(Context applicationContext) {
		// A null context writes nothing, leaving the stored flag unchanged.
		if (applicationContext != null) {
			PreferenceUtil.saveValue(applicationContext,
					MmsSmsFmDBManager.NOD_KEYCODE_BACKUP,
					MmsSmsFmDBManager.KEY_KEYCODE_BACKUPDATA, true);
		}

	}
    /**
     * KEYCODE表数据是否匹配表数据是否已经导入数据库
     */
	public static boolean isKeyCodeLoaded(Context applicationContext) {
		// Returns false for a null context, and the preference default is false as well, so true
		// appears only after setKeyCodeLoaded has stored it.
		if (applicationContext != null) {
			return PreferenceUtil.getValue(applicationContext,
					MmsSmsFmDBManager.NOD_KEYCODE_BACKUP,
					MmsSmsFmDBManager.KEY_KEYCODE_BACKUPDATA, false);
		}
		return false;
	}
}
