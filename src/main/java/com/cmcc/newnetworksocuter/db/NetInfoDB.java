/*
 * Keeps one shared SQLite helper over a file named NetInfoDB.db in the app's files directory.
 * importDb can fill that file by copying the asset NetInfoDB on a background thread.
 * getWritableDatabase is overridden to open that file directly, so each query or write method
 * opens it, runs its statements and closes it, synchronized on the instance. Rows map a lac and
 * cid pair to hotspot text, and a lac to a city name. Failures are printed and turned into empty
 * strings or false.
 */
package com.cmcc.newnetworksocuter.db;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cmcc.newnetworksocuter.commonmethod.CommonLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class NetInfoDB extends SQLiteOpenHelper {
	public static final String DB_NAME = "NetInfoDB";

	public static final String TAG = CommonLog.netInfoDB;

	/**
	 * Static, so setDb_version changes it for the whole class, but only helpers built afterwards
	 * pass the new value to super.
	 */
	private static int db_version = 1;

	private static NetInfoDB db;

	/**
	 * Later calls return the same helper and keep the context from the first call.
	 */
	public static NetInfoDB getInstance(Context context) {
		if (db == null)
			db = new NetInfoDB(context);
		return db;
	}

	private NetInfoDB(Context context) {
		super(context, DB_NAME, null, db_version);
		this.context = context;
	}

	Context context;

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG, "onCreate ----------- NetInfoDB");
		createTable(db);

	}

	private synchronized void createTable(SQLiteDatabase db) {

		createNetInfoTable(db);
	}

	// 基站记录表
	private synchronized void createNetInfoTable(SQLiteDatabase db) {
		// NetInfoTable stores lac and cid as INTEGER, while LacForCityInfoTable stores lac as
		// TEXT; both key rows by an auto-increment id.
		db.execSQL("CREATE TABLE " + NetInfoTable.TABLE_NAME + " (" + NetInfoTable.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ NetInfoTable.CITY + " TEXT," + NetInfoTable.VERSION
				+ " TEXT," + NetInfoTable.LAC + " INTEGER," + NetInfoTable.CID
				+ " INTEGER," + NetInfoTable.HOTSPOTINFOR + " TEXT,"
				+ NetInfoTable.TYPE_BASESTATION + " INTEGER" + ");");

		db.execSQL("CREATE TABLE " + LacForCityInfoTable.TABLE_NAME + " ("
				+ LacForCityInfoTable.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ LacForCityInfoTable.CITY + " TEXT," + LacForCityInfoTable.LAC
				+ " TEXT," + LacForCityInfoTable.VERSION + " TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public synchronized void delHotSpot() {
		try {
			SQLiteDatabase db = getWritableDatabase();
			// A null where clause removes every row. Any error, such as the table not existing, is
			// printed and ignored.
			db.delete(NetInfoTable.TABLE_NAME_HOTSPOT, null, null);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public synchronized String getHotspot(String lac, String cid) {
		String hotspot = "";
		try {
			SQLiteDatabase db = getWritableDatabase();
			String sqlQueryPlan = "select " + NetInfoTable.HOTSPOTINFOR + " from "
					+ NetInfoTable.TABLE_NAME
					+ " where " + NetInfoTable.LAC + "=?"
					+ " and " + NetInfoTable.CID + "=?";
			Cursor cursor = db.rawQuery(sqlQueryPlan,
					new String[] { String.valueOf(lac), String.valueOf(cid) });
			// Only the first matching row is read; with no match the empty string is returned.
			if (cursor.moveToNext()) {
				hotspot = cursor
						.getString(cursor
								.getColumnIndex(NetInfoTable.HOTSPOTINFOR));
			}
			db.close();
		} catch (Exception e) {

			e.printStackTrace();
		}
		return hotspot;
	}

	public synchronized boolean insertToNetInfoTable(NetInfo netInfo) {
		boolean inserted = false;
		try {
			SQLiteDatabase db = getWritableDatabase();
			String countSql = "select count(*) from " + NetInfoTable.TABLE_NAME + " where "
					+ NetInfoTable.LAC + "=?" + " and "
					+ NetInfoTable.CID + "=?";
			Cursor cursor = db.rawQuery(countSql, new String[] {
					String.valueOf(netInfo.getLac()), String.valueOf(netInfo.getCid()) });
			// A count query yields exactly one row, so the body runs once. It inserts only when no
			// row has this lac and cid, which keeps each pair unique.
			while (cursor.moveToNext()) {
				Log.d("ScanService", NetInfoTable.TABLE_NAME + " count= "
						+ cursor.getInt(0));
				if (cursor.getInt(0) == 0) {
					String sql = "insert into " + NetInfoTable.TABLE_NAME + " ("
							+ NetInfoTable.CITY + "," + NetInfoTable.VERSION + ","
							+ NetInfoTable.LAC + "," + NetInfoTable.CID + ","
							+ NetInfoTable.HOTSPOTINFOR + ","
							+ NetInfoTable.TYPE_BASESTATION + ") values (?,?,?,?,?,?)";
					// String.valueOf turns a null field into the text "null" rather than SQL NULL.
					db.execSQL(sql, new Object[] {
							String.valueOf(netInfo.city), String.valueOf(netInfo.version),
							String.valueOf(netInfo.lac), String.valueOf(netInfo.cid),
							String.valueOf(netInfo.HOTSPOTINFOR),
							String.valueOf(netInfo.TYPE_BASESTATION) });
				}
			}
			db.close();
			// True means no exception occurred, including when a duplicate was skipped and nothing
			// was inserted.
			inserted = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inserted;
	}

	public synchronized boolean deleteInfo(String tableName, int id) {
		boolean flag = false;
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			// Matches the column named id, which both tables define. The result is true only if at
			// least one row was removed.
			int count = db.delete(tableName, "id=?",
					new String[] { String.valueOf(id) });
			if (count == 0)
				db.close();
			else {
				db.close();
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (db != null)
				db.close();
		}
		return flag;
	}

	/**
	 * 基站记录表
	 */
	public static class NetInfoTable {
		/**
		 * These names feed the SQL built above. TEMP_LAC_TABLE_NAME and TABLE_NAME_HOTSPOT name
		 * the same table, and TABLE_Phone is reassignable.
		 */
		public static final String ID = "id";
		public static final String TABLE_NAME = "NetInfoTable";
		public static final String CITY = "city";
		public static final String VERSION = "version";
		public static final String LAC = "lac";
		public static final String CID = "cid";
		public static final String HOTSPOTINFOR = "hotspotinfor";
		public static final String PhoneName = "model";
		public static final String TYPE_BASESTATION = "typeOfstation";
		public static final String TEMP_LAC_TABLE_NAME = "HOTSPOT";
		public static final String TABLE_NAME_HOTSPOT = "HOTSPOT";
		public static String TABLE_Phone = "phoneversion";
		public static final String TABLE_LOG = "Log";
	}
	/** 城市勾兑表 */
	public static class LacForCityInfoTable {
		public static final String TABLE_NAME = "LacForCityInfoTable";
		public static final String ID = "id";
		public static final String CITY = "city";
		public static final String LAC = "lac";
		public static final String VERSION = "version";
	}
	public int getDb_version() {
		return db_version;
	}

	public void setDb_version(int db_version) {
		NetInfoDB.db_version = db_version;
	}

	@Override
	synchronized public SQLiteDatabase getWritableDatabase() {
		// Opens or creates the same file that importDb writes. Each call returns a new connection,
		// which the calling method closes.
		return SQLiteDatabase.openOrCreateDatabase(new File(context.getFilesDir()+"/NetInfoDB.db"), null);
	}
	
	public void importDb(final Context context){
		// Returns at once; the copy overwrites NetInfoDB.db in chunks of up to 1024 bytes.
		new Thread(){
			public void run() {
				AssetManager am = context.getAssets();
				try {
					InputStream is = am.open(DB_NAME);
					FileOutputStream fos = context.openFileOutput("NetInfoDB.db", Context.MODE_PRIVATE);
					byte[] b = new byte[1024];
					int len;
					// read returns -1 at end of stream, which ends the loop.
					while ((len = is.read(b)) > 0) {
						fos.write(b, 0, len);
					}
					is.close();
					fos.close();
				} catch (IOException e) {
					
					e.printStackTrace();
				}


			};
		}.start();
	}

	public synchronized String getCityByLac(String lac) {
		String city = "";
		try {
			SQLiteDatabase db = getWritableDatabase();
			String sqlQueryPlan = "select * from " + LacForCityInfoTable.TABLE_NAME
					+ " where " + LacForCityInfoTable.LAC + "=?";
			Cursor cursor = db.rawQuery(sqlQueryPlan, new String[] { String.valueOf(lac) });
			// Each match overwrites city, so the last matching row wins; no match leaves the empty
			// string.
			while (cursor.moveToNext()) {
				city = cursor.getString(cursor.getColumnIndex("CITY"));
			}
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return city;
	}

}
