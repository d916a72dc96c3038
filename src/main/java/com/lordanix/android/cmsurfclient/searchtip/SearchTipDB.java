package com.lordanix.android.cmsurfclient.searchtip;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Search history ("searchtip.db"): each searched text once, with the time it was last searched.
 */
public class SearchTipDB extends SQLiteOpenHelper {

	private static final String TABLE = "searchtip";
	private static SearchTipDB instance = null;

	public static synchronized SearchTipDB getInstance(Context context) {
		if (instance == null) {
			// The application context is kept so the singleton holds on to no activity.
			instance = new SearchTipDB(context.getApplicationContext());
		}
		return instance;
	}

	private SearchTipDB(Context context) {
		super(context, "searchtip.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// title is UNIQUE, so each text is stored once. updateOrAdd relies on this by updating
		// before inserting.
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT UNIQUE, date INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops all search history.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/**
	 * Stamps the text with the date, adding it if it was never searched.
	 */
	public void updateOrAdd(String title, long date) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("date", date);
		SQLiteDatabase db = getWritableDatabase();
		// The match here is exact, while find matches substrings.
		if (db.update(TABLE, values, "title=?", new String[] { title }) == 0) {
			db.insert(TABLE, null, values);
		}
	}

	/**
	 * @return up to count entries containing the text (all when it is empty), newest first
	 */
	public ArrayList<SearchTipItem> find(String text, int count) {
		ArrayList<SearchTipItem> items = new ArrayList<SearchTipItem>();
		Cursor c = getReadableDatabase().query(TABLE, new String[] { "title", "date" }, "title like ?",
				new String[] { "%" + (text == null ? "" : text.trim()) + "%" }, null, null, "date desc",
				count > 0 ? String.valueOf(count) : null);
		try {
			while (c.moveToNext()) {
				items.add(new SearchTipItem(c.getString(0), c.getLong(1)));
			}
		} finally {
			c.close();
		}
		return items;
	}

	public void clear() {
		getWritableDatabase().delete(TABLE, null, null);
	}
}
