/*
 * Scans stored MMS rows on a background thread and hands them to a listener and to MmsParser.
 * scanMMS walks the query cursor in ascending _id order and turns each row into a WappushBean
 * through getWappushBean, which calls getSpcode for the sender address. It then asks the listener
 * whether the bean matches before MmsParser.createTextMmsFile processes it. Listener callbacks run
 * on the new thread, not the caller's.
 */
package com.lordanix.android.synergy.scan;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.synergy.bean.MMsFormatItemBase;
import com.lordanix.android.synergy.bean.WappushBean;
import com.lordanix.android.synergy.mmsparser.MmsParser;
import com.lordanix.android.synergy.utils.StringUtil;

import java.util.List;
import java.util.Map;

/**
 *
 * @ClassName: com.lordanix.android.synergy.scan.MMSAutoScan
 * @Description: 扫描收件箱彩信
 */
public class MMSAutoScan {

    /**
     * ct_t must contain this value for getWappushBean to fill a bean; the test is a substring
     * match, so longer values that include it also pass.
     */
    public final static String MMS_REL = "application/vnd.wap.multipart.related";
    private static final String TAG = MMSAutoScan.class.getSimpleName();

    /**
     * Returns at once, starting a new thread per call; tfms and mPhonePaperMatchMap are used from
     * that thread for each matched row.
     */
    public static <T extends MMsFormatItemBase> void scanMMS(final Context context, final List<T> tfms, final Map<String, T> mPhonePaperMatchMap,
                                                             final OnScanListener onListener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                String projection[] = {"_id", "sub", "sub_cs", "ct_t", "m_size", "m_type", "date", "read"};
                try {
                    cursor = context.getContentResolver().query(MmsParser.uriMMS_InBox, projection, null, null, " _id asc");
                    if (cursor != null && cursor.moveToFirst()) {
                        // 1-based position among all rows read, rejected ones included: the third
                        // row gives 3 whether or not the first two matched.
                        int number = 0;
                        do {
                            number++;
                            WappushBean scanned = getWappushBean(cursor, context);
                            boolean isMatcher = onListener.isMatcher(scanned);
                            if (isMatcher) {
                                // successScan fires only when this returns true, so a matched row
                                // that MmsParser declines is not reported.
                                boolean created = MmsParser.createTextMmsFile(context, tfms, mPhonePaperMatchMap, scanned);
                                if (created)
                                    onListener.successScan(scanned, number);
                            }
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    Log.i(TAG, " execute  scanMMS Exception:" + e.getMessage());
                    e.printStackTrace();
                    // The finally block still runs after this return, so scanEnd is called on
                    // failure too, with no error passed to the listener.
                    return;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                    onListener.scanEnd();
                }
            }
        });

        thread.start();
    }

    /**
     * Reads the current row without moving the cursor. Fields stay at their defaults unless the
     * subject, after decoding with sub_cs, is non-empty, ct_t contains MMS_REL and m_type is 0x82
     * or 0x84; callers still get that unfilled bean.
     */
    public static WappushBean getWappushBean(Cursor cursor, Context context) {

        WappushBean mBean = new WappushBean();
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        String sub = cursor.getString(cursor.getColumnIndex("sub"));
        int sub_cs = cursor.getInt(cursor.getColumnIndex("sub_cs"));
        long m_size = cursor.getLong(cursor.getColumnIndex("m_size"));
        String ct_t = cursor.getString(cursor.getColumnIndex("ct_t"));
        int m_type = cursor.getInt(cursor.getColumnIndex("m_type"));
        long date = cursor.getInt(cursor.getColumnIndex("date"));
        int read = cursor.getInt(cursor.getColumnIndex("read"));
        sub = StringUtil.encodingSubIfNeeded(sub, sub_cs);
        if (!TextUtils.isEmpty(sub) && !TextUtils.isEmpty(ct_t)
                && ct_t.indexOf(MMS_REL) >= 0) {
            if (m_type == 0x82 || m_type == 0x84) {

                mBean.inbox_id = (id);
                mBean.spcode = getSpcode(context, id);

                mBean.wappush_title = sub;
                mBean.wappush_read = "0";

                mBean.wappush_read = String.valueOf(read);
                // Stored date 5 becomes "5000"; zero or negative leaves wappush_datetime unset.
                if (date > 0)
                    mBean.wappush_datetime = (String.valueOf(date * 1000));
                mBean.m_size = "0";
                if (m_size > 0) {
                    mBean.m_size = String.valueOf(m_size);
                }

            }
        }

        return mBean;

    }

    /**
     * 获取彩信的发送人号码
     */
    public static final String getSpcode(Context mContext, long inboxid) {
        String spcode = null;
        if (mContext == null)
            return spcode;

        Cursor c = null;
        try {
            c = mContext.getContentResolver().query(
                    Uri.parse("content://mms/" + inboxid + "/addr"),
                    new String[]{"address"}, null, null, null);
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                spcode = c.getString(c.getColumnIndex("address"));
            }

        } catch (Exception e) {
            Log.w(TAG, "getSpcode Exception " + e.getMessage());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return spcode;
    }

}
