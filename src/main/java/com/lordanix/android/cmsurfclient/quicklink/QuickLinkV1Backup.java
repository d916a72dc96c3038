/*
 * Moves quick links from the legacy QuickLinkTB table into QuickLinkTB_V2 and then drops the
 * legacy table, all inside one SQLite transaction on the caller's database. backUpQuickLinkTable
 * reads the legacy rows in _id order through getQuickLinkFromDB. It turns each row into insert
 * values with itemV1toV2ContentValues, inserts them, and drops the old table only after the
 * inserts. Any exception leaves the transaction unmarked, so endTransaction rolls back both the
 * inserts and the drop.
 */
package com.lordanix.android.cmsurfclient.quicklink;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.provider.SurfDBProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 快链表数据备份，将旧表QuickLinkTB中的快链数据迁移到QuickLinkTB_V2，然后删除旧表。
 */
public class QuickLinkV1Backup {
    private static final String TAG = QuickLinkV1Backup.class
            .getSimpleName();

    /**
     * Does nothing on a null database or when QuickLinkTB is missing. That early return happens
     * before beginTransaction, so the finally block skips endTransaction because
     * transactionStarted is still false. Exceptions are logged and swallowed, so the caller can't
     * tell a rollback from a success.
     */
    public static void backUpQuickLinkTable(SQLiteDatabase db, Context context) {
        Log.i(TAG, "backUpQuickLinkTable start");
        if (db == null) {
            return;
        }
        Cursor cursor = null;
        List<QuickLinkItem> beanList = null;
        // Records whether beginTransaction ran, so that endTransaction is called only when it has
        // a matching begin.
        boolean transactionStarted = false;
        try {
            if (!SurfDBProvider.isTableExisted(db, "QuickLinkTB")) {
                return;
            }

            db.beginTransaction();
            transactionStarted = true;
            cursor = db.query("QuickLinkTB", null, null, null,
                    null, null, "_id asc ", null);

            if (cursor != null) {
                Log.w(TAG, "backUpQuickLinkTable count " + cursor.getCount());
                // An empty legacy table leaves beanList null, so nothing is inserted, but the
                // table is still dropped and the transaction committed.
                if (cursor.moveToFirst()) {
                    beanList = new ArrayList<QuickLinkItem>();
                    do {
                        QuickLinkItem bean = getQuickLinkFromDB(cursor);
                        Log.i(TAG, "backUpQuickLinkTable bean = "+bean);
                        // Rows whose columns could not be read come back null and are skipped
                        // rather than aborting the whole migration.
                        if (bean != null) {
                            beanList.add(bean);
                        }
                    } while (cursor.moveToNext());
                }
            }
            if (beanList != null) {
                Log.i(TAG, "backUpQuickLinkTable beanList = "+beanList.size());
                for (QuickLinkItem bean : beanList) {
                    if (bean != null ) {
                        ContentValues values = itemV1toV2ContentValues(bean);
                        if (values != null) {
                            // The old _id is copied, so V2 rows keep their V1 ids; a failed insert
                            // throws, so the old table is not dropped.
                            long row = db.insertOrThrow("QuickLinkTB_V2", null, values);
                            Log.i(TAG, "backUpQuickLinkTable row = "+row);
                        }
                    }
                }
            }

            // The drop happens inside the same transaction as the inserts. If any insert threw,
            // control jumped to catch before this line, and the drop rolls back together with the
            // inserts.
            db.execSQL(" DROP TABLE QuickLinkTB");
           db.setTransactionSuccessful(); 
           Log.w(TAG, " TransactionSuccessful ");
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(TAG, "backUpQuickLinkTable Exception " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // If setTransactionSuccessful did not run, this call rolls back everything done since
            // beginTransaction.
            if (transactionStarted) {
                db.endTransaction();
            }
            if (beanList != null) {
                beanList.clear();
            }
        }
    }

    /**
     * Copies one legacy row into a new item, reading each column by name. Any failure while
     * reading a column is caught and yields null, and the caller then drops that row. A null
     * cursor also returns null.
     */
    private static QuickLinkItem getQuickLinkFromDB(Cursor cursor) {
        QuickLinkItem bean = null;
        if (cursor == null) {
            return bean;
        }
        bean = new QuickLinkItem();
        try {
            bean.mIdx = cursor.getInt(cursor.getColumnIndex("_id"));
            bean.mname = cursor
                    .getString(cursor.getColumnIndex("name"));
            bean.mUrl = cursor.getString(cursor.getColumnIndex("url"));
            bean.mFlag = cursor
                    .getInt(cursor.getColumnIndex("flag"));
            bean.mIcon = cursor
                    .getString(cursor.getColumnIndex("icon"));
            bean.mIconsrc = cursor.getInt(cursor
                    .getColumnIndex("iconsrc"));

            bean.mIcontype = cursor.getString(cursor
                    .getColumnIndex("icontype"));
            bean.mnamedefault = cursor.getInt(cursor
                    .getColumnIndex("namedefault"));
            // The legacy column named updatesever feeds mupdateFlag, and itemV1toV2ContentValues
            // writes it back under the same name.
            bean.mupdateFlag = cursor.getInt(cursor
                    .getColumnIndex("updatesever"));
            bean.mVersion = cursor
                    .getString(cursor.getColumnIndex("ver"));
            
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds V2 insert values from the legacy columns plus superKeycode and uniqueKeycode, and
     * returns null for a null item. For a url such as phoNews:abc, both keys become abc, and the
     * item itself is modified as well. For any other url, the two keys are put with whatever
     * values the item already holds.
     */
    private static ContentValues itemV1toV2ContentValues(QuickLinkItem item) {
        if (item == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put("_id", item.mIdx);
        values.put("name", item.mname);
        values.put("url", item.mUrl);
        values.put("flag", item.mFlag);
        values.put("icon", item.mIcon);
        values.put("iconsrc", item.mIconsrc);
        values.put("icontype", item.mIcontype);
        values.put("namedefault", item.mnamedefault);
        values.put("updatesever", item.mupdateFlag);
        values.put("ver", item.mVersion);
        // 解析phoNews前缀的url，获取对应的superKeycode, uniqueKeycode
        if (!TextUtils.isEmpty(item.mUrl)) {
            if (item.mUrl.startsWith("phoNews:")) {
                item.mSuperKeycode = item.mUrl.substring("phoNews:".length());
                item.mUniqueKeycode = item.mSuperKeycode;
            }
        }
        values.put("superKeycode", item.mSuperKeycode);
        values.put("uniqueKeycode", item.mUniqueKeycode);

        return values;
    }
}
