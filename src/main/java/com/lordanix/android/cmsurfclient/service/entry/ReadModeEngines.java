/*
 * Holds the read-mode filter list, a version plus items that pair a URL with a next-page button
 * position, parsed from a JSON object or an XML element. Both parsing constructors store the
 * version in the "SHEREPREFENRE_MSB" preferences as soon as it is read, independent of saveDB.
 * saveDB then replaces every row of the read-mode filter content provider table with the parsed
 * items, puts the previous rows back if the insert fails, and asks SurfManagerActivity's shared
 * instance to reload. getReadModeFilter, deleteAll and insertData wrap the content resolver and
 * report failure by null or false rather than by throwing.
 */
package com.lordanix.android.cmsurfclient.service.entry;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.provider.MsbDB;
import com.lordanix.android.cmsurfclient.service.ReqBean;
import com.lordanix.android.utils.GlobalLog;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ReadModeEngines extends Engines {

	private static final String TAG = "ReadModeEngines";

	private String ver = null;
	/**
	 * Parsed filters; null after clear(), when the XML constructor gets a null element, or from
	 * the single-argument constructor, and saveDB treats null like empty.
	 */
	private List<ReadModeFilterItem> items = null;

	public static final String READ_MODE_VER = "ver";

	public static final String READMODEENGINES_VERSION = "READMODEENGINES_VERSION";

	public static final String READ_MODE_ITEM = "item";
	public static final String READ_MODE_ITEM_POS = "pos";
	public static final String READ_MODE_ITEM_URL = "url";

	public ReadModeEngines(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public ReadModeEngines(JsonReader jsonreader, Context mContext) {
		super();
		this.mContext = mContext;
		// Created before parsing, so a null reader still yields an empty, non-null list.
		items = new ArrayList<ReadModeFilterItem>();
		if (jsonreader != null) {
			try {
				Log.i(TAG, "ReadModeEngines---------->");
				jsonreader.beginObject();
				while (jsonreader.hasNext()) {
					String name = jsonreader.nextName();
					Log.i(TAG, "ReadModeEngines() name= " + name);
					if (name.equalsIgnoreCase(READ_MODE_VER)) {
						ver = jsonreader.nextString();
						Log.i(TAG, "ReadModeEngines() ver=" + ver);
						// The version is persisted here mid-parse, so it stays stored even if the
						// item array later fails to parse.
						SharedPreferences share = mContext.getSharedPreferences(
								"SHEREPREFENRE_MSB", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = share.edit();
						editor.putString(READMODEENGINES_VERSION, ver);
						editor.commit();
					} else if (name.equalsIgnoreCase(READ_MODE_ITEM)) {
						jsonreader.beginArray();
						while (jsonreader.hasNext()) {
							// Each element must start an object; anything else means the previous
							// item was left unfinished, so parsing stops here.
							if (jsonreader.peek() != JsonToken.BEGIN_OBJECT) {
								throw new IllegalStateException("Unexpected token in item array: "
										+ jsonreader.peek());
							}
							// create consumes the whole object, including its closing brace, and
							// returns null for an empty URL, so such items are dropped without
							// stopping the loop.
							ReadModeFilterItem item = ReadModeFilterItem.create(jsonreader);
							if (item != null) {
								items.add(item);
							}
						}
						jsonreader.endArray();
					} else {
						// 忽略其他未定义的属性
						jsonreader.skipValue();
					}
				}
				jsonreader.endObject();
			} catch (Exception e) {
				// Any parse error discards all items, including those already read, so saveDB
				// takes its empty branch.
				clear();
				e.printStackTrace();
			}
		}
	}
	
	public ReadModeEngines(Element entry, Context mContext) {
		super();
		this.mContext = mContext;
		if (entry != null) {
			ver = entry.getAttribute(READ_MODE_VER);

			// 保存版本号到SHAREPREFERENCE
			SharedPreferences share = mContext.getSharedPreferences(
					"SHEREPREFENRE_MSB", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = share.edit();
			editor.putString(READMODEENGINES_VERSION, ver);
			editor.commit();

			items = new ArrayList<ReadModeFilterItem>();
			ReadModeFilterItem item = null;
			// getElementsByTagName matches item elements at any depth below entry, in document
			// order.
			NodeList nlItem = entry.getElementsByTagName(READ_MODE_ITEM);
			if (nlItem != null && nlItem.getLength() > 0) {
				int len = nlItem.getLength();
				for (int i = 0; i < len; i++) {
					Element readModeUrlElement = (Element) nlItem.item(i);
					item = ReadModeFilterItem.create(readModeUrlElement);
					if (item != null) {
						items.add(item);
					}
					item = null;
				}
			}
		}
	}

	@Override
	public void clear() {
		if (items != null) {
			items.clear();
			items = null;
		}
	}

	@Override
	public boolean saveDB() {
		boolean result = false;
		try {
			if (items != null && !items.isEmpty()) {
				// Snapshot taken before deleting so it can be reinserted; it is null when the
				// table is empty or the query fails, and insertData then returns false.
				Set<ReadModeFilterItem> oldDataSet = this.getReadModeFilter();
				// The delete result is ignored: an already empty table returns false here, but the
				// replacement still goes ahead.
				deleteAll();	// 先删除所有数据
				result = insertData(items); // 再插入新的数据
				// Example: 3 old rows and 5 new items; if applyBatch throws, result is false and
				// the 3 snapshot rows are inserted again, so the table stays empty only if that
				// insert also fails.
				if (!result) {
					result = this.insertData(oldDataSet);
				}
				// The reload runs whether the new rows or the restored rows ended up in the table.
				SurfManagerActivity.mMsbInstance.loadReadModeUrlData();
			} else {
				// With no items the database is left untouched, and only the activity's in-memory
				// URL set is cleared.
				Log.w(TAG, "saveDB items isEmpty!");
				if (SurfManagerActivity.mMsbInstance.mReadModeUrlSet != null)
					SurfManagerActivity.mMsbInstance.mReadModeUrlSet.clear();
			}

		} catch (Exception e) {
			Log.e(TAG, "saveDB Exception: " + e.getMessage());
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	/**
	 * 获得当前阅读模式过滤URL列表信息
	 * 
	 * @return   查询异常或无数据时返回 null
	 */
	public Set<ReadModeFilterItem> getReadModeFilter() {
		Set<ReadModeFilterItem> items  = null;	
		Cursor mCursor = null;
		try {
			mCursor = mContext.getContentResolver().query(
					MsbDB.ReadModeFilter.CONTENT_URI, null, null, null, null);

			if (mCursor != null && mCursor.getCount() > 0) {
				// ReadModeFilterItem does not override equals or hashCode, so each row becomes its
				// own set entry even when URLs repeat.
				items = new HashSet<ReadModeFilterItem>();
				ReadModeFilterItem item = null;
				mCursor.moveToFirst();
				do {
					item = ReadModeFilterItem.createItemFromCursor(mCursor);
					// createItemFromCursor returns null when a column read fails, and that row is
					// skipped.
					if (item != null) {
						items.add(item);
					}
				} while (mCursor.moveToNext());
			}
			
		} catch (Exception e) {
			Log.e(TAG, "getReadModeFilter Exception: " + e.getMessage());
			e.printStackTrace();
			items = null;
		} finally {
			// The cursor is closed on every path, including after an exception.
			if (mCursor != null)
				mCursor.close();
		}
		return items;
	}


	/**
	 * 插入新的阅读模式URL数据列表
	 * 
	 * @param <C>
	 * @param datas	
	 * @return  true -插入成功,false -插入失败
	 */
	public <C extends Collection<ReadModeFilterItem>> boolean insertData(
			C datas) {
		// The generic bound lets saveDB pass both the parsed List and the Set snapshot.
		boolean result = false;
		if (datas != null && !datas.isEmpty()) {
			try {
				ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
				ContentValues value = null;
				ContentProviderOperation cpo = null;
				for (ReadModeFilterItem readModeFilterItem : datas) {
					value = ReadModeFilterItem.createValuesFromItem(readModeFilterItem);
					if (value != null) {
						cpo = ContentProviderOperation.newInsert(MsbDB.ReadModeFilter.CONTENT_URI)
								.withValues(value).build();
						operationList.add(cpo);
					}
				}
				
				// All inserts go to the provider under this authority in a single applyBatch call;
				// an exception there leaves result false.
				ContentProviderResult[] contentProviderResults = mContext.getContentResolver().applyBatch(
						"com.lordanix.android.cmsurfclient.provider", operationList);
				Log.i(TAG, "insertData success count----->>" + contentProviderResults.length);

				// Success means at least one operation result came back; an empty operation list
				// yields zero results and false.
				if (contentProviderResults.length > 0) {
					result = true;
				}

			} catch (Exception e) {
				Log.e(TAG, "insertData Exception: " + e.getMessage());
				e.printStackTrace();
			}
		} else {
			GlobalLog.i(TAG, "insertData datas isEmpty!");
		}
		return result;
	}

	/**
	 * 删除所有阅读模式URL列表
	 * 
	 * @return  true -删除成功,false -删除失败
	 */
	public boolean deleteAll() {
		boolean result = false;
		try {
			int count = mContext.getContentResolver().delete(
					MsbDB.ReadModeFilter.CONTENT_URI, null, null);
			Log.i(TAG, "deleteAll count: " + count);
			// Returns true only when at least one row was removed.
			if (count > 0) {
				result = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "deleteAll Exception: " + e.getMessage());
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public void loadExcIon() {
		// do nothing
	}

	@Override
	public boolean loadIconSuccess(ReqBean.IconBean iconReq, HttpResponse res,
			ReqBean reqBean) {
		// do nothing
		return false;
	}

}
