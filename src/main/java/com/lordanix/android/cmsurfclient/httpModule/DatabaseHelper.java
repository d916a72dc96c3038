package com.lordanix.android.cmsurfclient.httpModule;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens "cookies.db", the store behind CookiesManager: one "cookies" table with the columns that
 * CookiesManager writes and reads.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		// This is version 1. Raising the number runs onUpgrade.
		super(context, "cookies.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE cookies (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, value TEXT,"
				+ " domain TEXT, path TEXT, expires TEXT, secure INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table, so every stored cookie is lost.
		db.execSQL("DROP TABLE IF EXISTS cookies");
		onCreate(db);
	}
}
