package com.lordanix.android.cmsurfclient.provider;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.service.entry.MMsFormatItem;
import com.lordanix.android.cmsurfclient.surfwappush.ui.WappushBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机报自动识别: the rules made from recognised phone-news MMS (table phoNewsRecognizeSetting,
 * same columns as phoneNewspaperSetting) and the not yet recognised MMS kept as candidates
 * (table phoNewsRecognize).
 */
public class PNRecognizeDBManager {
    private static final String TAG = PNRecognizeDBManager.class.getSimpleName();

    /** Projection of phoNewsRecognizeSetting: the layout of phoneNewspaperSetting. */
    public static final String[] PNRECMFSETTINGSELECTS = MmsSmsFmDBSetting.MFSETTINGSELECTS;

    /**
     * Rows are read by column name, so the order here does not matter. Every name read below must
     * be listed, though.
     */
    private static final String[] PNRECSELECTS = {
            "_id", "title", "spcode", "inboxid", "date", "keyword"
    };

    private static PNRecognizeDBManager mInstance = null;

    private final PNRecSettingDBManager mSettingManager;
    private final PNRecMsgDBManager mMsgManager;

    private PNRecognizeDBManager(Context context) {
        mSettingManager = new PNRecSettingDBManager(context);
        mMsgManager = new PNRecMsgDBManager(context);
    }

    /** Only the first caller's context is kept. */
    public static synchronized PNRecognizeDBManager getInstance(Context context) {
        if (mInstance == null) {
            // Both sub-managers are built here, once, with that first context.
            mInstance = new PNRecognizeDBManager(context);
        }
        return mInstance;
    }

    public PNRecSettingDBManager getSettingManager() {
        return mSettingManager;
    }

    public PNRecMsgDBManager getMsgManager() {
        return mMsgManager;
    }

    /** The recognition rules, in table phoNewsRecognizeSetting. */
    public static class PNRecSettingDBManager {
        private final Context mContext;
        private final MmsSmsFmDBSetting mSetting;

        PNRecSettingDBManager(Context context) {
            mContext = context;
            mSetting = new MmsSmsFmDBSetting(context);
        }

        /** All rules, or null when there is none. */
        public List<MMsFormatItem> getPnRecSetting() {
            return mSetting.getPNSetting(MsbDB.PhoNewsRecognizeSetting.CONTENT_URI, null, null, null);
        }

        public MMsFormatItem getBySuperKeyCode(String superKeyCode) {
            if (TextUtils.isEmpty(superKeyCode))
                return null;
            // Rules are keyed by superKeyCode, which is stored in column exp9. An empty key
            // matches nothing and gives null.
            return mSetting.getPNSettingItem(MsbDB.PhoNewsRecognizeSetting.CONTENT_URI, "exp9 = ? ",
                    new String[] {superKeyCode}, null);
        }

        public boolean updateByKeyCode(String superKeyCode, ContentValues values) {
            if (TextUtils.isEmpty(superKeyCode) || values == null)
                return false;
            try {
                // True when at least one row changed. A key with no rule gives false; nothing is
                // inserted.
                return mContext.getContentResolver().update(MsbDB.PhoNewsRecognizeSetting.CONTENT_URI,
                        values, "exp9 = ? ", new String[] {superKeyCode}) > 0;
            } catch (Exception e) {
                Log.e(TAG, "updateByKeyCode Exception: " + e.getMessage());
                return false;
            }
        }

        /** Sets the unread and total counts of one rule. */
        public boolean updateMsgNum(String superKeyCode, int unRead, int totalCount) {
            ContentValues values = new ContentValues();
            values.put("unReadCount", unRead);
            // The total count is kept in column exp1, the unread count in unReadCount.
            values.put("exp1", totalCount);
            return updateByKeyCode(superKeyCode, values);
        }

        /**
         * Changes the counts of one rule by the same flags as MmsSmsFmDBSetting: 1 one more, 2 one
         * more unread, 3 one read, 4 one less, 5 one unread less, 6 none, 7 all read.
         */
        public void updateMsgNum(String superKeyCode, int flag) {
            MMsFormatItem item = getBySuperKeyCode(superKeyCode);
            if (item == null)
                return;
            // Stored negative counts are treated as 0 before the change, and the results are
            // clamped at 0. For example, flag 3 on an unread count of 0 leaves it at 0.
            int unRead = Math.max(item.unReadCount, 0);
            int allCount = Math.max(item.totalCount, 0);
            switch (flag) {
                case 1:
                    allCount++;
                    break;
                case 2:
                    unRead++;
                    allCount++;
                    break;
                case 3:
                    unRead--;
                    break;
                case 4:
                    allCount--;
                    break;
                case 5:
                    unRead--;
                    allCount--;
                    break;
                case 6:
                    unRead = 0;
                    allCount = 0;
                    break;
                case 7:
                    unRead = 0;
                    break;
                // An unknown flag changes nothing and writes nothing.
                default:
                    return;
            }
            updateMsgNum(superKeyCode, Math.max(unRead, 0), Math.max(allCount, 0));
        }

        /** Resets every rule's counts, then sets those of the given items, in one batch. */
        public boolean updateMsgNum(List<MMsFormatItem> list) {
            Uri uri = MsbDB.PhoNewsRecognizeSetting.CONTENT_URI;
            try {
                ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
                // This first operation has no selection, so it zeroes every rule; the per-item
                // operations then restore the given ones. The order matters: reversed, every count
                // would end at 0.
                ops.add(ContentProviderOperation.newUpdate(uri).withValue("unReadCount", "0")
                        .withValue("exp1", "0").build());
                // A null or empty list still runs the reset, clearing every rule's counts.
                if (list != null) {
                    for (MMsFormatItem item : list) {
                        ops.add(ContentProviderOperation.newUpdate(uri)
                                .withValue("unReadCount", item.unReadCount)
                                .withValue("exp1", item.totalCount)
                                .withSelection("exp9 = ? ", new String[] {item.superKeyCode})
                                .build());
                    }
                }
                // The batch always holds the reset, so any returned result gives true. Only an
                // exception gives false.
                return mContext.getContentResolver().applyBatch(
                        "com.lordanix.android.cmsurfclient.provider", ops).length > 0;
            } catch (Exception e) {
                Log.e(TAG, "updateMsgNum Exception: " + e.getMessage());
                return false;
            }
        }

        /**
         * Stores a rule made by PhoNewsAutoRecRuler with the default settings. A rule the user
         * accepted intercepts its MMS; one he declined (unRecognized) is kept only so the same
         * paper is not offered again.
         */
        public boolean addNewPnRecSetting(MMsFormatItem ruler, boolean unRecognized) {
            if (ruler == null || TextUtils.isEmpty(ruler.superKeyCode))
                return false;
            // Defaults are applied first so they do not overwrite the intercept flags and date set
            // below.
            mSetting.setNewItemDefault(ruler);
            // isIntercept and inrNft always take the same value: "1" when the rule was accepted,
            // "0" when it was declined.
            String intercept = unRecognized ? "0" : "1";
            ruler.isIntercept = intercept;
            ruler.inrNft = intercept;
            // Creation time in milliseconds, stored as text.
            ruler.date = String.valueOf(System.currentTimeMillis());
            try {
                return mContext.getContentResolver().insert(MsbDB.PhoNewsRecognizeSetting.CONTENT_URI,
                        MmsSmsFmDBSetting.createValuesFromPNSettingItem(ruler)) != null;
            } catch (Exception e) {
                Log.e(TAG, "addNewPnRecSetting Exception: " + e.getMessage());
                return false;
            }
        }
    }

    /** The MMS not yet recognised, in table phoNewsRecognize. */
    public static class PNRecMsgDBManager {
        private final Context mContext;

        PNRecMsgDBManager(Context context) {
            mContext = context;
        }

        /** The stored candidates, or null when there is none. */
        public List<WappushBean> getPNRecognizeBeans(String selection, String[] selectionArgs,
                String sortOrder) {
            List<WappushBean> list = null;
            Cursor cursor = null;
            try {
                cursor = mContext.getContentResolver().query(MsbDB.PhoNewsRecognize.CONTENT_URI,
                        PNRECSELECTS, selection, selectionArgs, sortOrder);
                // An empty result leaves the list null rather than empty, so callers must check
                // for null.
                if (cursor != null && cursor.moveToFirst()) {
                    list = new ArrayList<WappushBean>();
                    // The list already exists here. An exception inside this loop is caught below,
                    // and the rows read so far are still returned.
                    do {
                        WappushBean bean = new WappushBean();
                        bean._id = cursor.getLong(cursor.getColumnIndex("_id"));
                        bean.wappush_title = cursor.getString(cursor.getColumnIndex("title"));
                        bean.spcode = cursor.getString(cursor.getColumnIndex("spcode"));
                        bean.inbox_id = cursor.getLong(cursor.getColumnIndex("inboxid"));
                        bean.wappush_datetime = cursor.getString(cursor.getColumnIndex("date"));
                        bean.keyword = cursor.getString(cursor.getColumnIndex("keyword"));
                        list.add(bean);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Log.e(TAG, "getPNRecognizeBeans Exception: " + e.getMessage());
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            return list;
        }

        /** Stores one candidate; gives its row id, or null when the insert failed. */
        public String addPNRecognize(WappushBean bean) {
            if (bean == null)
                return null;
            ContentValues values = new ContentValues();
            values.put("title", bean.wappush_title);
            values.put("spcode", bean.spcode);
            // inboxid is stored as text.
            values.put("inboxid", String.valueOf(bean.inbox_id));
            values.put("date", bean.wappush_datetime);
            values.put("keyword", bean.keyword);
            try {
                Uri uri = mContext.getContentResolver().insert(MsbDB.PhoNewsRecognize.CONTENT_URI, values);
                // The new row id is the uri's last segment; for example, a uri ending in /12 gives
                // "12".
                return uri == null ? null : uri.getLastPathSegment();
            } catch (Exception e) {
                Log.e(TAG, "addPNRecognize Exception: " + e.getMessage());
                return null;
            }
        }

        /** Deletes the given candidates (by _id); gives how many rows went. */
        public int deletePNRecMsg(List<WappushBean> beans) {
            int count = 0;
            if (beans == null)
                return count;
            ContentResolver cr = mContext.getContentResolver();
            // One delete per bean. A failed delete is logged and skipped, so the count can be less
            // than the list size.
            for (WappushBean bean : beans) {
                try {
                    count += cr.delete(MsbDB.PhoNewsRecognize.CONTENT_URI, "_id = ? ",
                            new String[] {String.valueOf(bean._id)});
                } catch (Exception e) {
                    Log.e(TAG, "deletePNRecMsg Exception: " + e.getMessage());
                }
            }
            return count;
        }
    }
}
