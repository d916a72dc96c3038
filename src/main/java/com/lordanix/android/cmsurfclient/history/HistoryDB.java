/*
 * Stores browser visit history through a content provider at MsbDB.History.CONTENT_URI, with one
 * shared instance handed out by getInstance. On first construction it copies rows from a database
 * opened with openOrCreateDatabase into the provider, then sets a preference flag so that copy
 * does not run again. updateOrAdd and updateOrAddType choose between updating an existing row and
 * inserting a new one. itemCount caches the row count; once it reaches MAX_ITEMS +
 * MORE_ITEMS_LIMIT (600), clearIfNeed deletes every row older than the 500th newest visit date.
 * Rows with history_type equal to ENTRYURL mark typed-in addresses, which findEntryUrl returns as
 * suggestions. Every provider call sits in a try block that catches Exception, so callers get 0,
 * false or an empty list instead of an exception.
 */
package com.lordanix.android.cmsurfclient.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.preference.SurfBrowserSettings;
import com.lordanix.android.cmsurfclient.provider.MsbDB;
import com.lordanix.android.cmsurfclient.urltip.UrlTipItem;
import com.lordanix.android.cmsurfclient.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 历史记录操作类
 */
public class HistoryDB {
	/** 数据库名字 */
	private static final String DATABASE_NAME = "CMSurfClient";

	/** 历史记录表 */
	private static final String TABLE_HISTORY_NAME = "history";
	
	/** url输入的网址*/
	public static final String ENTRYURL = "1";

	/** 历史记录最多条数 */
	private static int MAX_ITEMS = 500;

	/** 超出此值，予以删除 */
	private static int MORE_ITEMS_LIMIT = 100;

	/**
	 * Created lazily by getInstance and then reused, so the first context passed in is the one
	 * kept.
	 */
	private static HistoryDB instance = null;

	private final String DEBUG_TAG = "HistoryDB";
	
	/**
	 * Used only by backUpHistory, which opens it and closes it again in its finally block.
	 */
	private SQLiteDatabase db = null;
	private Context context;
	
	/**
	 * Cached row count seeded by getCount; add raises it on each successful insert, clearIfNeed
	 * reloads it after trimming and clear() resets it, while update, del, delGroup and clear(long)
	 * leave it unchanged.
	 */
	private int itemCount = 0;

	public HistoryDB(Context context) {
		this.context = context;
		// Counted before the migration below runs, so each row the migration inserts is added to
		// this count by add.
		itemCount = getCount();
		
		// Flag stored under DATABASE_NAME with key "history"; the default false means the
		// migration has not run yet.
		final boolean isBackUp = PreferenceUtil.getValue(context, DATABASE_NAME, "history", false);
		if(!isBackUp){//历史记录数据库迁移，本地存在历史记录，则迁移到provider
			backUpHistory();
		}
	}
	
	/**
	 * 历史记录数量达到 MAX_ITEMS + MORE_ITEMS_LIMIT 时，
	 * 删除 visitdate < before 的所有记录
	 * 
	 * @param before
	 */
	private void clearIfNeed(long before) {
		// Trimming waits until the count reaches 600 (500 + 100), so the table grows by
		// MORE_ITEMS_LIMIT rows between deletes instead of trimming on every insert.
		if (MAX_ITEMS > 0 && itemCount >= MAX_ITEMS + MORE_ITEMS_LIMIT) {
			// before comes from load: the visit date of the last row it read, which is the 500th
			// newest when at least 500 rows exist.
			clear(before);
			// Recounted from the provider because clear reports only success, not how many rows it
			// removed.
			itemCount = getCount();
		}
	}
	
	private void clearIfNeed() {
		if (MAX_ITEMS > 0 && itemCount >= MAX_ITEMS + MORE_ITEMS_LIMIT) {
			// Visit date of the 500th newest row; clear uses a strict <, so rows that share
			// exactly this date are kept.
			long before = getLastDate();
			clear(before);
            itemCount = getCount();
		}
	}
	/**
	 * 获取实例 
	 * @param context
	 * @return HistoryDB
	 */
	public static HistoryDB getInstance(Context context) {
		if (instance == null) {
			instance = new HistoryDB(context);
		}
		return instance;
	}

	/**
	 * 将本地数据历史库迁移到provider数据库
	 */
	private void backUpHistory() {
		Cursor cur = null;
		try {
			// Opens the local database by name only when there is no open handle.
			if(db == null || !db.isOpen()) {
				db = context.openOrCreateDatabase(DATABASE_NAME,SQLiteDatabase.OPEN_READWRITE, null);
			}
			if(db == null) return;
			// Each copied row keeps its own visitdate, so the newest-first order does not change
			// the stored dates.
			cur = db.query(TABLE_HISTORY_NAME, new String[] {
					"_id","title", "url", "visitdate"},
					null, 
					null, 
					null, null, "visitdate desc");
			if (cur != null) {
				if (cur.moveToFirst()) {
					do {
						String url = cur.getString(cur.getColumnIndex("url"));
						String title = cur.getString(cur.getColumnIndex("title"));
						Long visitdate = cur.getLong(cur.getColumnIndex("visitdate"));
						// A null type stores the copy without history_type; add also raises
						// itemCount and may trim the provider table.
						add(url, title, null, visitdate);
					} while (cur.moveToNext());
				}
				Log.w(DEBUG_TAG, "HistoryDB backup success ~~~");
				// Set only when the query returned a cursor, so a null cursor leaves the migration
				// to run again on the next construction.
				PreferenceUtil.saveValue(context, DATABASE_NAME, "history", true);
			}

		} catch (Exception e) {
			Log.w(DEBUG_TAG, "HistoryDB backup exception ~~~"+e.getMessage());
			// Also set on failure, for example when the local table does not exist, so a failed
			// migration is not retried later.
			PreferenceUtil.saveValue(context, DATABASE_NAME, "history", true);
		} finally {
			if (cur != null) {
				cur.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * 加载数据库数据 
	 * @return List<HistoryItem>
	 */
	public ArrayList<HistoryItem> load() {
		ArrayList<HistoryItem> items = new ArrayList<HistoryItem>();
		Cursor cursor = null;
		int rowCount = 0;
		long visitdate = 0;
		try {
			// Newest first, so the cap below keeps the most recent MAX_ITEMS rows.
			cursor = context.getContentResolver().query(MsbDB.History.CONTENT_URI, 
					new String[]{"_id","title", "url", "visitdate"},
					null,
					null, "visitdate desc");
			// On an empty result the cursor ends up after the last row, so the loop does not run
			// and visitdate stays 0.
			cursor.moveToFirst();
			
			while (!cursor.isAfterLast()) {
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				visitdate = cursor.getLong(cursor.getColumnIndex("visitdate"));
				items.add(new HistoryItem(
						id,
						cursor.getString(cursor.getColumnIndex("title")), 
						cursor.getString(cursor.getColumnIndex("url")), 
						visitdate));
				cursor.moveToNext();
				rowCount++;
				// Stops at 500 rows, leaving visitdate at the 500th row's date, which clearIfNeed
				// then uses as its cutoff.
				if (MAX_ITEMS > 0 && rowCount >= MAX_ITEMS) {
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}  finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Runs even after an exception; with visitdate 0 the delete removes no rows whose dates
		// are positive.
		clearIfNeed(visitdate);
		return items;
	}
	
	/**
	 * 获取历史数据的最早收据时间点
	 * @return long
	 */
	public long getLastDate() {
        // Stays 0 on an empty table, and clear(0) then removes no rows with non-negative dates.
        long visitdate = 0;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MsbDB.History.CONTENT_URI,
            		new String[]{" visitdate"},
                    null,
                    null, "visitdate desc");
            cursor.moveToFirst();
            int rowCount = 0;
            // Walks from newest to oldest and stops at row 500, so with 620 rows the result is the
            // 500th row's date, and with 30 rows it is the oldest date.
            while (!cursor.isAfterLast()) {
                visitdate = cursor.getLong(cursor.getColumnIndex("visitdate"));
                cursor.moveToNext();
                rowCount++;
                if (MAX_ITEMS > 0 && rowCount >= MAX_ITEMS) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return visitdate;
    }
	
	/**
	 * 获得以输入网址开头所有历史记录
	 */
	public ArrayList<UrlTipItem> findEntryUrl(String url, int maxRowcount) {
		// Empty or whitespace-only input is treated as no prefix, which skips the first query.
		if (url != null) {
			url = url.trim();
		}
		if ("".equals(url)) {
			url = null;
		}
		ArrayList<UrlTipItem> items = new ArrayList<UrlTipItem>();
		Cursor cur = null;
		int rowCount = 0;
		try {
			if (url != null) {
				cur = context.getContentResolver().query(MsbDB.History.CONTENT_URI, new String[] {
								"_id",
								"title", 
								"url",
								"visitdate" },
								" url like ? and  history_type =? ", 
								new String[] {url+"%",ENTRYURL},
								 " visitdate desc");
				cur.moveToFirst();
				rowCount = 0;
				while (!cur.isAfterLast()) {
					items.add(new UrlTipItem(
							cur.getString(cur.getColumnIndex("title")),
							cur.getString(cur.getColumnIndex("url"))));
					cur.moveToNext();
					rowCount++;
					// A maxRowcount of 0 or less means no limit.
					if (maxRowcount > 0 && rowCount >= maxRowcount) {
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		// Fallback when the prefix query found nothing or did not run: return the newest typed
		// URLs whatever their prefix, still capped by maxRowcount.
		if (rowCount < 1) {
			rowCount = 0;
			try {
				cur = context.getContentResolver().query(MsbDB.History.CONTENT_URI, new String[] {
								"_id",
								"title", 
								"url",
								"visitdate" },
							     "history_type =? "
								, new String[]{ENTRYURL},
								" visitdate desc");
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					items.add(new UrlTipItem(
							cur.getString(cur.getColumnIndex("title")),
							cur.getString(cur.getColumnIndex("url"))));
					cur.moveToNext();
					rowCount++;
					if (maxRowcount > 0 && rowCount >= maxRowcount) {
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
		}
		return items;
	}
	
	/**
	 *清除  小于visitdate 的历史记录 
	 * @param visitdate
	 * @return boolean 
	 */
	public boolean clear(long visitdate) {
		boolean ret = false;
		try {
			// The strict < keeps rows dated exactly visitdate; itemCount is not updated here, so
			// clearIfNeed recounts after calling it.
			context.getContentResolver().delete(MsbDB.History.CONTENT_URI, " visitdate < ? ", new String[]{String.valueOf(visitdate)});
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	/**
	 *清除所有历史记录 
	 * @return boolean
	 */
	public boolean clear() {
		boolean ret = false;
		try {
			context.getContentResolver().delete(MsbDB.History.CONTENT_URI, null, null);
			itemCount = 0;
			ret = true;
		} catch (Exception e) {
		}
		return ret;
	}
	
	/**
	 *添加历史记录 
	 * @param url
	 * @param title
	 * @param type
	 * @param visitdate
	 */
	public long add(String url, String title,String type, Long visitdate) {
		long id = 0;
		try {
			ContentValues values = new ContentValues();
			values.put("title", title);
			values.put("url", url);
			values.put("visitdate", visitdate);
			// Any non-empty type marks the row as ENTRYURL; the type's own value is not stored.
			if(!TextUtils.isEmpty(type)){
				values.put("history_type", ENTRYURL);
			}
			Uri uri = context.getContentResolver().insert(MsbDB.History.CONTENT_URI, values);
			if(uri != null) {
				// Counted only when the provider returns a URI for the new row.
				itemCount++;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The trim check runs after every add, including a failed one.
		clearIfNeed();
		return id;
	}
	/**
	 *更新历史记录，如果已经存在 则更新时间 ，否则添加 
	 * @param url
	 * @param title
	 * @param type
	 * @param visitdate
	 */
	public void updateOrAdd(String url, String title,String type, Long visitdate) {
		if(!SurfBrowserSettings.getInstance().isPrivacyBrowsing()){//如果为无痕浏览，则不更新和添加历史记录。
		// With a non-empty type only rows already marked ENTRYURL match, so a URL seen only as a
		// plain visit gets a second, typed row from add.
		if(isInHistory(url,type)){
			Log.d(DEBUG_TAG, "history updata start");
			update(url,title,type,visitdate);
		}else{
			Log.d(DEBUG_TAG, "history add start");
			add(url,title,type,visitdate);
		}
		}
	}
	/**
	 * Matches by exact URL, and with a non-empty type also requires history_type = ENTRYURL;
	 * returns false on a null cursor or on any error.
	 */
	private boolean isInHistory(String url,String type){
		boolean isExit = false;
		Cursor cursor  = null;
		int count = 0;
		try {
			if(!TextUtils.isEmpty(type)){
			cursor = context.getContentResolver().query(MsbDB.History.CONTENT_URI, new String[]{"_id"}, "url = ? and history_type = ?", new String[]{url,ENTRYURL}, null);
			}else{
				cursor = context.getContentResolver().query(MsbDB.History.CONTENT_URI, new String[]{"_id"}, "url = ? ", new String[]{url}, null);
			}
			if(cursor == null){
				return isExit;
			}
			count = cursor.getCount();
			if(count > 0){
				isExit = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return isExit;
	}
	
	/**
	 * 如果存在已经存在于历史记录中，只需要更改访问时间，否则添加到历史记录 
	 * @param url
	 * @param title
	 * @param type
	 * @param visitdate
	 */
	public void updateOrAddType(String url, String title,String type, Long visitdate){
		if(!SurfBrowserSettings.getInstance().isPrivacyBrowsing()){//如果为无痕浏览，则不更新和添加历史记录。
			// Update first; if no row changed (no row has this URL, or an error occurred), insert
			// instead.
			if(updatetType(url,title,type,visitdate) <= 0){
				add(url, title, type, visitdate);
			}
		}
		
	}
	
	/**
	 * 根据url 设置type
	 * @param url
	 * @param title
	 * @param type
	 * @param visitdate
	 * @return int
	 */
	public int updatetType(String url, String title,String type, Long visitdate){
		int rows = 0;
		try {
			ContentValues values = new ContentValues();
			values.put("title", title);
			values.put("url", url);
			values.put("visitdate", visitdate);
			values.put("history_type", ENTRYURL);
			// Rewrites every row with this URL, plain or typed, and marks all of them ENTRYURL
			// whatever type is.
			rows = context.getContentResolver().update(MsbDB.History.CONTENT_URI, values, "url = ? ", new String[]{url});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rows;
	}
	
	/**
	 * 更新历史访问时间
	 * @param url
	 * @param title
	 * @param type
	 * @param visitdate
	 * @return int
	 */
	public int update(String url, String title,String type, Long visitdate) {
		int rows = 0;
		try {
			ContentValues values = new ContentValues();
			values.put("title", title);
			values.put("url", url);
			// The time is passed as its decimal string, so 12345L becomes "12345".
			values.put("visitdate", ""+visitdate);
			if(!TextUtils.isEmpty(type)){
				values.put("history_type", ENTRYURL);
				// Typed updates touch only the typed rows for this URL; the untyped branch below
				// touches every row with it.
				rows = context.getContentResolver().update(MsbDB.History.CONTENT_URI, values, "url = ? and history_type = ?", new String[]{url,ENTRYURL});
			}else{
				rows = context.getContentResolver().update(MsbDB.History.CONTENT_URI, values, "url = ? ", new String[]{url});
			}
			Log.i(DEBUG_TAG, "update rows:~~~" + rows);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rows;
	}
	
	/**
	 * 获取历史记录数量
	 * @return int
	 */
	public int getCount() {
		int count = 0;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(MsbDB.History.CONTENT_URI, new String[]{"_id"}, null, null, null);
			// The count is read only after moveToFirst succeeds, so an empty table and a failed
			// query both give 0.
			if(cursor.moveToFirst()){
				count = cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return count;
	}
	/**
	 * 根据id删除指定条目 
	 * @param id
	 * @return boolean
	 */
	public boolean del(long id) {
		boolean ret = false;
		try {
			// Returns true whenever no exception is thrown, even if no row has this id; itemCount
			// is not adjusted.
			context.getContentResolver().delete(MsbDB.History.CONTENT_URI, "_id = ?", new String[]{String.valueOf(id)});
			ret = true;
		} catch (Exception e) {
		}
		return ret;
	}
	 
	/**
	 * 数据库删除历史记录
	 * @param whichday: 今天，昨天，前天
	 * @return boolean
	 */
	public boolean delGroup(long whichday) {
		boolean ret = false;
		String where;
		String[] selectionArgs;	
		try {
			Date d = new Date();//当前日期
			// Local midnight at the start of today, built from the year, month and day fields.
			Date midnight = new Date(d.getYear(), d.getMonth(), d.getDate());//日期，去除时间
			long today = midnight.getTime();//日期
			Calendar c = Calendar.getInstance();
			c.setTime(midnight);
			// Going back one calendar day gives yestoday, the midnight that starts yesterday.
			c.add(Calendar.DATE, -1);
			long yestoday = c.getTime().getTime();
			
			// whichday is a time inside the group to delete: after today's midnight deletes today,
			// between the two midnights deletes yesterday, and otherwise deletes everything before
			// yesterday's midnight; rows dated exactly at a midnight match none of the strict
			// bounds and stay.
			if (whichday > today) {//今天
				where = "visitdate > ?";
				selectionArgs = new String[]{String.valueOf(today)};
			} else if (whichday > yestoday) {//昨天
				where = "visitdate < ? and visitdate > ?";
				selectionArgs = new String[]{String.valueOf(today), String.valueOf(yestoday)};
			} else {//前些天
				where = "visitdate < ?";
				selectionArgs = new String[]{String.valueOf(yestoday)};
			}
			context.getContentResolver().delete(MsbDB.History.CONTENT_URI, where, selectionArgs);
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
