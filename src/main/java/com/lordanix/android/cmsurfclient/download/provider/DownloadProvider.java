package com.lordanix.android.cmsurfclient.download.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * 浏览器自己的下载任务表. 新任务和恢复的任务交给 {@link DownloadThread} 去取文件.
 */
public class DownloadProvider extends ContentProvider {

    private static final String TABLE = "downloads";
    private static final int DOWNLOADS = 1;
    private static final int DOWNLOAD_ID = 2;
    private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // Both patterns use the authority from DownloadSettings, which must match the one the
        // provider is declared with.
        sMatcher.addURI(DownloadSettings.getDownloadProviderAuthorities(), "download", DOWNLOADS);
        sMatcher.addURI(DownloadSettings.getDownloadProviderAuthorities(), "download/#", DOWNLOAD_ID);
    }

    private SQLiteOpenHelper mHelper;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "downloads.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT,"
                    + " useragent TEXT, cookiedata TEXT, notificationpackage TEXT, notificationclass TEXT, visibility INTEGER,"
                    + " mimetype TEXT, hint TEXT, title TEXT, description TEXT, _data TEXT, entity TEXT,"
                    + " status INTEGER, control INTEGER DEFAULT 0, current_bytes INTEGER DEFAULT 0,"
                    + " total_bytes INTEGER DEFAULT -1, current_elapsed_time INTEGER DEFAULT 0, lastmod INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        mHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Any URI other than a single item, including an unknown one, reports the directory type.
        return sMatcher.match(uri) == DOWNLOAD_ID ? "vnd.android.cursor.item/download" : "vnd.android.cursor.dir/download";
    }

    private static String where(Uri uri, String selection) {
        if (sMatcher.match(uri) == DOWNLOADS) {
            return selection;
        }
        if (sMatcher.match(uri) != DOWNLOAD_ID) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // For download/<id>, the id is joined with the caller's selection, which is wrapped in
        // parentheses so an OR inside it cannot widen the match. Example: download/7 with "status
        // = 200" gives "_id = 7 AND (status = 200)".
        String byId = "_id = " + ContentUris.parseId(uri);
        return selection == null ? byId : byId + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = mHelper.getReadableDatabase().query(TABLE, projection, where(uri, selection), selectionArgs,
                null, null, sortOrder);
        // Cursors watch the URI they were queried with, so notifyChange on that URI or its parent
        // reaches them.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // New rows can only be inserted through the collection URI.
        if (sMatcher.match(uri) != DOWNLOADS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Copied so the defaults added here do not change the caller's values.
        ContentValues row = new ContentValues(values);
        if (!row.containsKey("status")) {
            // A row given without a status starts as pending, which also queues its download
            // below.
            row.put("status", Downloads.STATUS_PENDING);
        }
        row.put("lastmod", System.currentTimeMillis());
        long id = mHelper.getWritableDatabase().insert(TABLE, null, row);
        // Insert failure returns null and starts nothing.
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        // Only rows that start pending or waiting are queued. Other statuses are stored as given.
        int status = row.getAsInteger("status");
        if (status == Downloads.STATUS_PENDING || status == Downloads.STATUS_WAITING) {
            DownloadThread.start(getContext(), id);
        }
        return ContentUris.withAppendedId(DownloadSettings.getDownloadProviderContentUri(), id);
    }

    /** control 置 0 (开始/继续) 的任务重新排队下载; 置 1 的任务由下载线程发现后暂停 */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = new ContentValues(values);
        // Comparing with Integer.equals avoids unboxing a missing control value, which would
        // throw.
        boolean resume = Integer.valueOf(Downloads.CONTROL_RUN).equals(row.getAsInteger("control"));
        if (resume) {
            // Resuming forces the row back to pending, whatever status it had.
            row.put("status", Downloads.STATUS_PENDING);
        }
        row.put("lastmod", System.currentTimeMillis());
        String where = where(uri, selection);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        long[] ids = new long[0];
        // The ids are read before the update because the caller's selection may test columns the
        // update changes, such as control or status. Afterwards it might match other rows or none.
        if (resume) {
            Cursor c = db.query(TABLE, new String[] { "_id" }, where, selectionArgs, null, null, null);
            ids = new long[c.getCount()];
            for (int i = 0; c.moveToNext(); i++) {
                ids[i] = c.getLong(0);
            }
            c.close();
        }
        int count = db.update(TABLE, row, where, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        // Threads start only after the update, so they read control 0 and do not stop at once. An
        // id already queued is ignored by DownloadThread.start.
        for (long id : ids) {
            DownloadThread.start(getContext(), id);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A running download whose row is deleted stops at its next progress write and removes its
        // partial file.
        int count = mHelper.getWritableDatabase().delete(TABLE, where(uri, selection), selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }
}
