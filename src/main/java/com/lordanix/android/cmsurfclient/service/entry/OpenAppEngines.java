/*
 * Parses an app list and its version from JSON or a DOM element and replaces the OpenApp table
 * with it. Each new row whose url matches a stored row takes that row's isCloseTip and openType.
 * saveDB takes a snapshot of the stored rows through getOldOpenAppDataToMap, deletes the table and
 * inserts the new list; if the insert reports failure, it deletes again and reinserts the
 * snapshot. An empty list empties the table and mOpenAppMap, while a null list leaves everything
 * untouched. Only a successful non-empty replace stores ver in SHEREPREFENRE_MSB and reloads the
 * map through loadOpenAppToMap.
 */
package com.lordanix.android.cmsurfclient.service.entry;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.multiscreen.MutiScreenIF;
import com.lordanix.android.cmsurfclient.provider.MsbDB;
import com.lordanix.android.cmsurfclient.service.ReqBean;
import com.google.gson.stream.JsonReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class OpenAppEngines extends Engines {

	public final static String TAG = "OpenAppEngines";
	public ArrayList<OpenAppItem> items = null;
	public String ver = null;

	public final static String OpenApp_VERSION = "OpenApp_VERSION";
	// backup to db
	Map<String, OpenAppItem> mBackupDBMap = null;

	public OpenAppEngines(Context context) {
		mContext = context;
	}

	/**
	 * Sets no mMutiScreenIF; items is non-null even for a null entry, so saveDB on such an
	 * instance empties the table.
	 */
	public OpenAppEngines(Element entry, Context context) {
		mContext = context;
		items = new ArrayList<OpenAppItem>();
		if (entry != null) {
			mBackupDBMap = new HashMap<String, OpenAppItem>();
			ver = entry.getAttribute("ver");
			// Matches item elements at any depth below entry.
			NodeList nlItem = entry.getElementsByTagName("item");
			if (nlItem != null && nlItem.getLength() > 0) {
				int len = nlItem.getLength();
				Element entryOpenAppEngine;
				for (int i = 0; i < len; i++) {

					entryOpenAppEngine = (Element) nlItem.item(i);

					items.add(new OpenAppItem(entryOpenAppEngine));
				}
			}
		}
	}

	public OpenAppEngines(JsonReader reader, Context context,
			MutiScreenIF mutiscreenif) {
		mContext = context;
		mMutiScreenIF = mutiscreenif;
		// items is created before parsing; a failed parse drops it, so saveDB leaves the
		// stored apps.
		items = new ArrayList<OpenAppItem>();
		if (reader != null) {
			try {
				Log.i(TAG, "OpenAppEnginesParser---------->");
				reader.beginObject();
				while (reader.hasNext()) {
					String name = reader.nextName();
					Log.i(TAG, "OpenAppEngines() name= " + name);
					if (name.equalsIgnoreCase("ver")) {
						ver = reader.nextString();
						Log.i(TAG, "OpenAppEngines() ver=" + ver);
					} else if (name.equalsIgnoreCase("item")) {
						reader.beginArray();
						while (reader.hasNext()) {
							OpenAppItem mOpenAppItem = new OpenAppItem(
									reader);
							items.add(mOpenAppItem);
						}
						reader.endArray();
					} else {
						reader.skipValue();
					}
				}
				reader.endObject();
			} catch (Exception e) {
				clear();
				// Leaving items null makes saveDB return false without touching the table.
				items = null;
				e.printStackTrace();
			}
		}
	}

	@Override
	public void clear() {
		if (items != null) {
			items.clear();
		}
	}

	@Override
	public boolean saveDB() {
		boolean result = false;
		// With a null list nothing is deleted and false is returned.
		if (items != null) {
			Log.e(TAG, "OpenAppEngines items.size:" + items.size());
			Log.e(TAG, "OpenAppEngines items.size:" + items);
			try {
				if (items.isEmpty()) {

					// An empty list removes every stored app, and the version is not updated.
					mContext.getContentResolver().delete(MsbDB.OpenApp.CONTENT_URI, null, null);
					if (SurfManagerActivity.mMsbInstance.mOpenAppMap != null) {
						SurfManagerActivity.mMsbInstance.mOpenAppMap.clear();
					}
					result = true;

				} else {

					Map<String, OpenAppItem> backupDBMapClone = SurfManagerActivity.mMsbInstance
							.getOldOpenAppDataToMap();
					// Snapshot of the stored rows, used both for copying settings forward and for
					// restoring on failure.
					boolean backUpFlag = addOpenAppTB(backupDBMapClone, items);
					if (!backUpFlag) {
						// Restores the snapshot and returns false; the finally block still clears
						// items.
						backOldDataTOTB(backupDBMapClone);
						return result;
					} else {
						SharedPreferences sp = mContext.getSharedPreferences(
								"SHEREPREFENRE_MSB",
								Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();

						editor.putString(OpenApp_VERSION, ver);
						editor.commit();
						SurfManagerActivity.mMsbInstance.loadOpenAppToMap();
						result = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "OpenAppEngines saveDB  Exception "
						+ e.getMessage());
				// The finally block clears items before this value is returned.
				return false;
			} finally {
				clear();
			}
			// Reached only when no exception occurred and neither branch returned early; result is
			// already true on both such paths.
			result = true;
		}
		return result;
	}

	/**
	 * Restores the previously stored entries into the table.
	 * 
	 * @param backupDBMapClone
	 */
	private void backOldDataTOTB(Map<String, OpenAppItem> backupDBMapClone) {
		mContext.getContentResolver().delete(MsbDB.OpenApp.CONTENT_URI, null,
				null);
		SurfManagerActivity.mMsbInstance
				.insertOpenAppBackDataTOTB(backupDBMapClone);
	}

	/**
	 * 添加解析 出来的数据
	 * 
	 * @param backupDBMapClone
	 * @param items
	 * @return
	 */
	private boolean addOpenAppTB(Map<String, OpenAppItem> backupDBMapClone,
			ArrayList<OpenAppItem> items) {
		// Merging and url filtering run only when the snapshot has entries; with an empty
		// snapshot, items with empty urls are kept and inserted.
		if (backupDBMapClone != null && !backupDBMapClone.isEmpty()) {
			if (items != null) {
				OpenAppItem newItem = null;
				OpenAppItem oldItem = null;
				if (items != null && !items.isEmpty()) {

					for (int i = 0; i < items.size(); i++) {
						newItem = items.get(i);
						if ((newItem != null)
								&& !TextUtils.isEmpty(newItem.url)) {
							oldItem = backupDBMapClone.get(newItem.url);
							itembackup(newItem, oldItem);
						} else {
							// Stepping i back keeps the next item from being skipped: with [A,
							// B(no url), C], B is removed at i=1, i drops to 0, and the loop
							// resumes at C.
							items.remove(i);
							i--;
						}
					}

				}
			}
		}
		// Rows are deleted whether or not any merge took place.
		mContext.getContentResolver().delete(MsbDB.OpenApp.CONTENT_URI, null,
				null);
		// Its result decides whether saveDB restores the snapshot.
		return SurfManagerActivity.mMsbInstance.insertOpenAppTB(items);
	}

	/**
	 * Only non-empty old values overwrite the new item, so an old row with an empty openType
	 * leaves the parsed value in place.
	 */
	private void itembackup(OpenAppItem newItem, OpenAppItem oldItem) {
		if (newItem != null && oldItem != null) {

			if (!TextUtils.isEmpty(oldItem.isCloseTip)) {
				newItem.isCloseTip = oldItem.isCloseTip;
			}

			if (!TextUtils.isEmpty(oldItem.openType)) {
				newItem.openType = oldItem.openType;
			}

		}
	}

	@Override
	public boolean loadIconSuccess(ReqBean.IconBean iconReq,
			HttpResponse httpResponse, ReqBean resp) {
		// Makes no use of its arguments.
		return false;
	}

	@Override
	public void loadExcIon() {
	}
}
