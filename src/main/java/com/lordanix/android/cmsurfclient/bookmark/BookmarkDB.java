package com.lordanix.android.cmsurfclient.bookmark;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * 书签的存储. {@link #items} 与数据库保持一致, 列表界面直接使用它.
 */
public class BookmarkDB extends SQLiteOpenHelper {

    private static BookmarkDB sInstance;

    /** 全部书签, 按添加顺序 */
    public final ArrayList<BookmarkItem> items = new ArrayList<BookmarkItem>();

    private BookmarkDB(Context context) {
        // Version 1 with an empty onUpgrade: raising the version without filling in onUpgrade
        // keeps the old table as it is.
        super(context, "bookmark.db", null, 1);
        // Rows are read only once, on the first getInstance. After that, add, update and delete
        // keep items in step without reading again. Ordering by the AUTOINCREMENT _id gives
        // insertion order.
        Cursor c = getReadableDatabase().query("bookmarks", new String[] { "_id", "title", "url" }, null, null, null,
                null, "_id");
        while (c.moveToNext()) {
            items.add(new BookmarkItem(c.getLong(0), c.getString(1), c.getString(2)));
        }
        c.close();
    }

    public static synchronized BookmarkDB getInstance(Context context) {
        if (sInstance == null) {
            // The application context is used so the singleton never holds an activity.
            sInstance = new BookmarkDB(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 是否已有该地址的书签 */
    public boolean isExist(String url) {
        for (BookmarkItem item : items) {
            // Exact, case-sensitive match on the stored url. BookmarkManager trims before asking.
            if (item.url.equals(url)) {
                return true;
            }
        }
        return false;
    }

    public BookmarkItem add(String title, String url) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("url", url);
        // The new row id becomes the item id, which update and delete use to find the row.
        BookmarkItem item = new BookmarkItem(getWritableDatabase().insert("bookmarks", null, values), title, url);
        items.add(item);
        return item;
    }

    public void update(BookmarkItem item, String title, String url) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("url", url);
        getWritableDatabase().update("bookmarks", values, "_id = ?", new String[] { String.valueOf(item.id) });
        // The object in items is changed in place, so an adapter backed by items shows the new
        // text after notifyDataSetChanged.
        item.title = title;
        item.url = url;
    }

    public void delete(BookmarkItem item) {
        getWritableDatabase().delete("bookmarks", "_id = ?", new String[] { String.valueOf(item.id) });
        // BookmarkItem does not override equals, so removal is by identity. Pass the instance
        // taken from items.
        items.remove(item);
    }
}
