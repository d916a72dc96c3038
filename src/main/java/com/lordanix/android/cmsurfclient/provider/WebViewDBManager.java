/*
 * Saves, reads and removes per-window page records through the content provider at
 * WebViewDB.RestorWebPage.CONTENT_URI, keyed by an "id" column that holds the window id, with
 * "url" and "date" columns beside it. A single lazily created instance keeps the Context from its
 * first getInstance call and uses it for every resolver call. The delete and add methods turn the
 * resolver's result into a boolean and report any exception as false. updateWebViewDBInfo queries
 * first and then updates or inserts, and getWebViewList reads every row back into UrlHistory
 * objects.
 */
package com.lordanix.android.cmsurfclient.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.history.UrlHistory;

import java.util.ArrayList;

/**
 * webview url dbHelper
 *
 */
public class WebViewDBManager {

    /**
     * Set once, by the first getInstance call; the singleton holds it for as long as the instance
     * lives.
     */
    private Context mContext;
    private final static String TAG = WebViewDBManager.class.getSimpleName();

    // 单实例dbmanager
    private static WebViewDBManager mInstance = null;

    private WebViewDBManager(Context context) {
        this.mContext = context;
    }

    /**
     * Not synchronized, and the context argument is used only when the instance is first created;
     * later calls return the existing instance and ignore what they pass.
     */
    public static WebViewDBManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new WebViewDBManager(context);
        }
        return mInstance;
    }

    /**
     * 删除指定窗口的记录
     *
     * @param window_id
     */
    public boolean deleteWebViewDBInfo(long window_id) {
        boolean isResult = true;
        try {
            int result = 0;
            // The window id is passed as a string selection argument, so window 3 becomes "3" and
            // matches rows whose id column is 3.
            result = mContext.getContentResolver().delete(WebViewDB.RestorWebPage.CONTENT_URI,
                    "id" + " =? ", new String[] {window_id + ""});

            // True only when at least one row was removed; an id with no rows returns false, the
            // same result as a thrown exception.
            if (result > 0) {
                isResult = true;
            } else {
                isResult = false;
            }
        } catch (Exception e) {
            Log.w(TAG, "addWebViewDBInfo Exception " + e.getMessage());
            isResult = false;
        }
        return isResult;
    }

    /**
     * 删除记录中所有的webpage
     */
    public boolean deleteWebViewDBAll() {
        boolean isResult = true;
        try {
            int result = 0;
            // A null selection removes every row, so calling this on an already empty table
            // returns false.
            result = mContext.getContentResolver().delete(WebViewDB.RestorWebPage.CONTENT_URI,
                    null, null);

            if (result > 0) {
                isResult = true;
            } else {
                isResult = false;
            }
        } catch (Exception e) {
            Log.w(TAG, "addWebViewDBInfo Exception " + e.getMessage());
            isResult = false;
        }
        return isResult;
    }

    /**
     * 新增一条记录
     *
     * @param values
     */
    public boolean addWebViewDBInfo(ContentValues values) {
        boolean isResult = true;
        try {
            Uri uri = mContext.getContentResolver().insert(WebViewDB.RestorWebPage.CONTENT_URI,
                    values);
            // A null Uri from the provider means the insert failed and is reported as false.
            if (uri != null) {
                isResult = true;
            } else {
                isResult = false;
            }
        } catch (Exception e) {
            Log.w(TAG, "addWebViewDBInfo Exception " + e.getMessage());
            isResult = false;
        }

        return isResult;
    }

    /**
     * 更新url到restor表中
     * 
     * @param urlhistory
     */
    public boolean updateWebViewDBInfo(UrlHistory urlhistory) {
        // A null history or an empty URL returns false without touching the provider.
        if (urlhistory != null && !TextUtils.isEmpty(urlhistory.mOrigalUrl)) {
            Log.i(TAG, "updateWebViewDBInfo>>window_id: " + urlhistory.mWindowid + ", url = "
                    + urlhistory.mOrigalUrl + ", datatime  " + urlhistory.datetime);
            Cursor mCursor = null;
            try {
                // 先查询数据库中，并更新数据库中的记录
                mCursor = mContext.getContentResolver().query(WebViewDB.RestorWebPage.CONTENT_URI,
                        new String[] {
                            "_id"
                        },
                        "id" + " =? ", new String[] {
                            urlhistory.mWindowid + ""
                        }, null);

                ContentValues values = new ContentValues();

                // A null or empty cursor falls through to the insert branch, which also writes the
                // id column. The update branch leaves id alone because it is the selector. Neither
                // result is checked, so the method returns true even if no row changed.
                if (mCursor != null && mCursor.getCount() > 0) {
                    values.put("url", urlhistory.mOrigalUrl);
                    values.put("date", urlhistory.datetime);

                    mContext.getContentResolver().update(WebViewDB.RestorWebPage.CONTENT_URI,
                            values,
                            "id" + " =? ", new String[] {
                                urlhistory.mWindowid + ""
                            });
                } else {
                    values.put("url", urlhistory.mOrigalUrl);
                    values.put("id", urlhistory.mWindowid + "");
                    values.put("date", urlhistory.datetime);
                    mContext.getContentResolver().insert(WebViewDB.RestorWebPage.CONTENT_URI,
                            values);
                }

            } catch (Exception e) {
                Log.w(TAG, "updateWebViewDBInfo Exception " + e.getMessage());
                return false;
            } finally {
                // Runs on both the success and the exception path, so the cursor is always
                // released before returning.
                if (mCursor != null) {
                    mCursor.close();
                }

            }
        } else {
            return false;
        }

        return true;
    }

    public ArrayList<UrlHistory> getWebViewList() {
        Cursor mCursor = null;
        ArrayList<UrlHistory> list = null;
        try {
            mCursor = mContext.getContentResolver().query(
                    WebViewDB.RestorWebPage.CONTENT_URI,
                    new String[] {
                            "id", "url",
                            "date"
                    }, null, null, null);

            // A null cursor gives a null list, which callers can tell apart from an empty list
            // when the table has no rows.
            if (mCursor == null) {
                return null;
            }
            list = new ArrayList<UrlHistory>();
            // The do-while reads the first row before advancing, and moveToFirst returning false
            // on an empty cursor leaves the list empty.
            if (mCursor.moveToFirst()) {
                do {
                    UrlHistory history = new UrlHistory();
                    history.mWindowid = mCursor.getLong(mCursor
                            .getColumnIndex("id"));
                    history.mOrigalUrl = mCursor.getString(mCursor
                            .getColumnIndex("url"));
                    history.datetime = mCursor.getLong(mCursor
                            .getColumnIndex("date"));
                    list.add(history);
                } while (mCursor.moveToNext());
            }
        } catch (Exception e) {
            // 出错时返回已读取的部分记录
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }

        return list;
    }

}
