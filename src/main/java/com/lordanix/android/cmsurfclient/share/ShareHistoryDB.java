package com.lordanix.android.cmsurfclient.share;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The share screens' own store (database "sharehistory.db"): the last sharer name (shareby),
 * every number shared to (shareto, newest last) and the recipients picked for the share being
 * written (shareselect). Query results land in the public lists.
 */
public class ShareHistoryDB extends SQLiteOpenHelper {
	private static final String DB_NAME = "sharehistory.db";
	private static final int DB_VERSION = 1;
	private static final String T_SHAREBY = "shareby";
	private static final String T_SHARETO = "shareto";
	private static final String T_SELECT = "shareselect";

	/** Sharer names, filled by queryShareBy. */
	public ArrayList<String> mShareBy = new ArrayList<String>();
	/** Picked recipients, filled by getSelectPhoneNums. */
	public ArrayList<ShareContactItem> mSelectList = new ArrayList<ShareContactItem>();
	/** People shared to before, newest first, one row per name and number; filled by load. */
	public ArrayList<ShareContactItem> mShareHistoryList = new ArrayList<ShareContactItem>();

	public ShareHistoryDB(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + T_SHAREBY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
		db.execSQL("CREATE TABLE " + T_SHARETO + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, phonenumber TEXT, username TEXT)");
		db.execSQL("CREATE TABLE " + T_SELECT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, phonenumber TEXT, username TEXT)");
	}

	/**
	 * With DB_VERSION at 1 this has nothing to do; a higher version reaches this empty method with
	 * the old tables unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void queryShareBy() {
		mShareBy.clear();
		// Newest name first.
		Cursor c = getReadableDatabase().query(T_SHAREBY, new String[] { "name" }, null, null, null, null, "_id DESC");
		while (c.moveToNext()) {
			mShareBy.add(c.getString(0));
		}
		c.close();
	}

	public void delShareByAll() {
		getWritableDatabase().delete(T_SHAREBY, null, null);
	}

	public void addShareBy(String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		getWritableDatabase().insert(T_SHAREBY, null, values);
	}

	/** Numbers are stored trimmed (a typed number ends with the space that commits it); a missing name as "". */
	public void addShareTo(String phoneNumber, String userName) {
		getWritableDatabase().insert(T_SHARETO, null, row(phoneNumber, userName));
	}

	public void load() {
		ArrayList<ShareContactItem> list = new ArrayList<ShareContactItem>();
		// Grouping by number and name keeps one row per pair. Ordering by each group's largest _id
		// puts the latest share first: shares to A, B, A give A, B.
		Cursor c = getReadableDatabase().query(T_SHARETO, new String[] { "phonenumber", "username" }, null, null,
				"phonenumber, username", null, "MAX(_id) DESC");
		while (c.moveToNext()) {
			list.add(new ShareContactItem(c.getString(1), c.getString(0), false));
		}
		c.close();
		// The list is replaced rather than cleared, so an adapter holding the old list keeps the
		// old rows.
		mShareHistoryList = list;
	}

	public void clearSelectDB() {
		getWritableDatabase().delete(T_SELECT, null, null);
	}

	public void addShareSelect(ShareContactItem item) {
		getWritableDatabase().insert(T_SELECT, null, row(item.mPhoneNumber, item.mUserName));
	}

	public void delShareSelect(ShareContactItem item) {
		// Trims the number and maps a null name to "" the same way row() does, so the WHERE clause
		// matches the stored values.
		getWritableDatabase().delete(T_SELECT, "phonenumber = ? AND username = ?",
				new String[] { item.mPhoneNumber.trim(), item.mUserName == null ? "" : item.mUserName });
	}

	public void getSelectPhoneNums() {
		mSelectList.clear();
		Cursor c = getReadableDatabase().query(T_SELECT, new String[] { "phonenumber", "username" }, null, null, null,
				null, "_id");
		while (c.moveToNext()) {
			// Every row read back is marked selected.
			mSelectList.add(new ShareContactItem(c.getString(1), c.getString(0), true));
		}
		c.close();
	}

	private static ContentValues row(String phoneNumber, String userName) {
		ContentValues values = new ContentValues();
		values.put("phonenumber", phoneNumber.trim());
		// A null name is stored as "" because SQL "=" never matches NULL, and delShareSelect could
		// not find the row otherwise.
		values.put("username", userName == null ? "" : userName);
		return values;
	}
}
