/*
 * Turns a background-picture config, given as JSON or XML, into a list of items and a map keyed by
 * usage, and stores the config version in shared preferences. `saveDB` must run after a parsing
 * constructor: it reconciles that map with the rows already stored through
 * `SurfManagerActivity.mMsbInstance` and asks for icon loads where an image changed.
 * `loadIconSuccess` is the callback that records the fetched file and reloads the screen.
 * `getBGPic` reads a stored row by usage through the content provider and returns its image only
 * inside the row's start/end window.
 */
package com.lordanix.android.cmsurfclient.service.entry;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.multiscreen.MutiScreenIF;
import com.lordanix.android.cmsurfclient.provider.MsbDB;
import com.lordanix.android.cmsurfclient.service.ReqBean;
import com.lordanix.android.utils.PublicFun;
import com.lordanix.utils.NumberUtils;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BackGroundPicEngines extends Engines {

	private static final String LOG = "BackGroundPicEngines";
	/**
	 * All parsed items; on the JSON path only items with a non-empty usage get in.
	 */
	public ArrayList<BackGroundPicItem> items = null;
	/**
	 * Server items keyed by usage; a later item with the same usage replaces an earlier one.
	 */
	Map<String,BackGroundPicItem> mServerMap = null;
	/**
	 * Rows already stored, fetched at the start of `saveDB` and looked up by usage in
	 * `checkLocalItem`.
	 */
	Map<String, BackGroundPicItem> mBackupDBMap = null;
	public String ver = null;
	/**
	 * Set when JSON parsing throws, so that `saveDB` returns false and leaves stored rows
	 * untouched rather than treating the emptied map as "server has nothing".
	 */
	private boolean mParseFailed = false;

	public static final String BACKGROUNDPIC_VERSION = "BACKGROUNDPIC_VERSION";

	public BackGroundPicEngines(Context context) {
		mContext = context;
	}

	public BackGroundPicEngines(Context context, MutiScreenIF mutiScreen) {
		this.mMutiScreenIF = mutiScreen;
		mContext = context;
	}

	/**
	 * A null reader leaves the list and map empty. Unknown top-level keys are skipped, and any
	 * exception discards everything parsed so far.
	 */
	public BackGroundPicEngines(JsonReader jsonReader, Context context,
			MutiScreenIF mutiScreen) {
		this.mContext = context;
		this.mMutiScreenIF = mutiScreen;
		items = new ArrayList<BackGroundPicItem>();
		mServerMap = new HashMap<String,BackGroundPicItem>(); 
		try {
			if (null != jsonReader) {
				Log.i("Engines", "BackGroundPicEnginesParser-------->");
				jsonReader.beginObject();
				while (jsonReader.hasNext()) {
					String name = jsonReader.nextName();
					if (name.equalsIgnoreCase(BackGroundPicItem.BACKGROUNDPIC_VER)) {
						ver = jsonReader.nextString();
						// The version is stored as soon as it is read, before the item array is
						// parsed.
						saveVersion();
					} else if (name.equalsIgnoreCase(BackGroundPicItem.BACKGROUNDPIC_ITEM)) {
						jsonReader.beginArray();
						while (jsonReader.hasNext()) {
							BackGroundPicItem mBackGroundPicItem = new BackGroundPicItem(jsonReader);
							// Items without a type are dropped from both the list and the map.
							if(!TextUtils.isEmpty(mBackGroundPicItem.usage)){
								items.add(mBackGroundPicItem);
								mServerMap.put(mBackGroundPicItem.usage, mBackGroundPicItem);
							}
						}
						jsonReader.endArray();
					} else {
						jsonReader.skipValue();
					}
				}
				jsonReader.endObject();
			}
		} catch (Exception ex) {
			clear();
			mParseFailed = true;
			ex.printStackTrace();
		}
	}
	
	

	/**
	 * The XML path fills the list and mServerMap; items without a usage are kept out of the
	 * server map.
	 */
	public BackGroundPicEngines(Element element, Context context,
			MutiScreenIF mutiScreen) {
		this.mContext = context;
		this.mMutiScreenIF = mutiScreen;
		// With a null element, `ver`, `items` and `mServerMap` all stay null.
		if (null != element) {
			ver = element.getAttribute(BackGroundPicItem.BACKGROUNDPIC_VER);
			saveVersion();
			items = new ArrayList<BackGroundPicItem>();
			mServerMap = new HashMap<String,BackGroundPicItem>();
			NodeList childList = element
					.getElementsByTagName(BackGroundPicItem.BACKGROUNDPIC_ITEM);
			if (null != childList && 0 < childList.getLength()) {
				int len = childList.getLength();
				for (int i = 0; i < len; i++) {
					Element entry = (Element) childList.item(i);
					BackGroundPicItem item = new BackGroundPicItem(entry);
					items.add(item);
					if (!TextUtils.isEmpty(item.usage)) {
						mServerMap.put(item.usage, item);
					}
				}
			}
		}
	}
	

	/**
	 * An empty or null version leaves the previously stored value in place; `commit` writes
	 * synchronously.
	 */
	private void saveVersion() {
	    Log.i("Engines", "saveVersion ver = " + ver);
		if(!TextUtils.isEmpty(ver)) {
		    SharedPreferences shared = mContext.getSharedPreferences("SHEREPREFENRE_MSB",
		    		Context.MODE_PRIVATE);
		    SharedPreferences.Editor editor = shared.edit();
		    editor.putString(BACKGROUNDPIC_VERSION, ver);
		    editor.commit();
		}
	}

	@Override
	public void clear() {
		if (null != items) {
			items.clear();
		}
		if (null != mServerMap) {
			mServerMap.clear();
		}
		if(null != mBackupDBMap){
			mBackupDBMap.clear();
		}
	}

	@Override
	public boolean saveDB() {
		try {
			Log.d(LOG, LOG + ":saveDB items: " + items.size());
			if (mParseFailed) {
				return false;
			}
			boolean flag = false;
			mBackupDBMap = SurfManagerActivity.mMsbInstance.getOldDataToMap();
			
			if (mServerMap == null || mServerMap.isEmpty()) {
				if (mBackupDBMap != null && !mBackupDBMap.isEmpty()) {
					deleBGPics(mBackupDBMap.values()); // 清理缓存
					SurfManagerActivity.mMsbInstance
							.deleteBackGroundPic(null, null);
				}
				// True even when there was nothing to delete, so the screen still reloads.
				flag = true;
			} else {
				if (mBackupDBMap == null || mBackupDBMap.isEmpty()) {
					SurfManagerActivity.mMsbInstance
							.insertBackgroundPic(mServerMap.values());
					flag = true;
				} else {
					// both usages are always checked
					flag = checkLocalItem(BackGroundPicItem.BGP_USAGE_LAUNCH)
							| checkLocalItem(BackGroundPicItem.BGP_USAGE_BACKGROUND);
				}
			}
			
			
			Log.i(LOG, "saveDB flag: " + flag);
			if (flag && mMutiScreenIF != null) {
				mMutiScreenIF
						.onReloadData(7);
			}
			return flag;
		} catch (Exception e) {
			Log.e(LOG, "saveDB Exception: " + e.getMessage());
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Returns true when the stored row for this usage changed. If the server lacks the usage, the
	 * local file and row are deleted. If the local row is missing, the server item is inserted and
	 * its icon requested. If either image URL is empty, nothing happens and the result is false.
	 */
	private boolean checkLocalItem(String type) {
		boolean flag = false;
	
		
		BackGroundPicItem item_local = mBackupDBMap.get(type);
		BackGroundPicItem item_server = mServerMap.get(type);
		boolean isload = false;
		if(item_server == null) {
			Log.w(LOG, "checkLocalItem item_server is null! ");
			deleteBGPic(item_local);
			SurfManagerActivity.mMsbInstance.deleteBackGroundPic(type);
			flag = true;
		}else {
			if(item_local == null) {
				Log.w(LOG, "checkLocalItem item_local is null! ");
				SurfManagerActivity.mMsbInstance.insertBackgroundPic(item_server);
				flag = true;
				isload = true;
			}else if(!TextUtils.isEmpty(item_local.imgurl)
						&& !TextUtils.isEmpty(item_server.imgurl) ) {
				// With the same URL and iconsrc "1", the existing file is kept and only the row's
				// time and type are updated. Any other pair is replaced and its icon requested
				// again.
				if(item_local.imgurl.equals(item_server.imgurl) 
						&& "1".equals(item_local.iconsrc)) {
					SurfManagerActivity.mMsbInstance.updateBGPOnTimeAndType(item_server);
					Log.w(LOG, "checkLocalItem update! ");
					flag = true;
				}else {
					Log.w(LOG, "checkLocalItem override! ");
					SurfManagerActivity.mMsbInstance.deleteBackGroundPic(type);
					SurfManagerActivity.mMsbInstance.insertBackgroundPic(item_server);
					flag = true;
					isload = true;
				}
			}
			
			if(isload) {
				Log.w(LOG, "checkLocalItem load! ");
				loadIcon(item_server);
			}
		}
		return flag;
	}
	
	
	/**
	 * Only icons with iconsrc "1" are deleted, as files named by `icon` under the app's files
	 * directory; others are left alone.
	 */
	private void deleteBGPic(BackGroundPicItem backgroundpicitem) {
		if (null != backgroundpicitem) {
			if (!TextUtils.isEmpty(backgroundpicitem.icon)
					&& "1"
							.equals(backgroundpicitem.iconsrc)) {
				PublicFun.deleteFile(mContext.getFilesDir()
						+ File.separator + backgroundpicitem.icon);
			}
		}
	}
	
	
	
	private <C extends Collection<BackGroundPicItem>> void deleBGPics(C  list) {
		
		if(null != list && !list.isEmpty()) {
			for(BackGroundPicItem item : list) {
				deleteBGPic(item);
			}
		}
	}
	
	/**
	 * Does nothing unless the WHETHER_BACKUP_ACCESS_TO_DB preference is true.
	 */
	private void loadIcon(BackGroundPicItem item) {
		if (null != item) {
			SharedPreferences shared = mContext
					.getSharedPreferences(
							"BACKUP_ACCESS_TO_DB",
							Context.MODE_PRIVATE);

			boolean isbacked = shared
					.getBoolean(
							"WHETHER_BACKUP_ACCESS_TO_DB",
							false);
			Log.d("Engines", "loadIcon...isbacked" + isbacked);
			if (isbacked) {
			
				

				// Refresh flag 1 makes `loadIconSuccess` reload the screen when this icon arrives.
				ReqBean.IconBean iconReq = new ReqBean().new IconBean(
						item.usage, item.imgurl, item.icon, 1);
				
				// The row's iconexc is reset to "0" before the request is issued.
				updateExcWhenLoadIcon(item);
				loadIconRequest(iconReq);
			}
		}
	}
	
	private void updateExcWhenLoadIcon(BackGroundPicItem item) {
		try {
			if (null != item) {
				Log.w(LOG,  "updateExcWhenLoadIcon!");
				ContentValues values = new ContentValues();
				values.put("iconexc", "0");

				mContext.getContentResolver().update(
						MsbDB.BackgroundPic.CONTENT_URI, values,
						MsbDB.BackgroundPic.USAGE + " = ? ",
						new String[] {  item.usage });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean loadIconSuccess(ReqBean.IconBean iconReq, HttpResponse resp, ReqBean req) {
		
		boolean flag = false;
		if (!TextUtils.isEmpty(req.getFileName())) {
			String oldfilename = iconReq.getOldIcon();
			boolean isbacked = SurfManagerActivity.mMsbInstance
					.updateBackgroundPicOnIcon(iconReq.getId(),
							req.getFileName());
			if (isbacked) {
				deletefile(oldfilename);
			}else {
				Log.d(LOG, LOG
						+ ": updateBackgroundPicOnIcon () exception");
			}

			if (1 == iconReq.getRefreshUIFlag()) {
				Log.d(LOG,
						"updateBackgroundPicOnIcon () loadIconSuccess");
				if (mMutiScreenIF != null) {
					mMutiScreenIF
							.onReloadData(7);
					clear();
					flag = true;
				}else {
					Log.d(LOG, LOG + ": mMutiScreenIF is null");
				}
			}
		}
		return flag;
	}

	@Override
	public void loadExcIon() {
		List<BackGroundPicItem> itemList = SurfManagerActivity.mMsbInstance
				.getExtBGPicItems();
		if (null != itemList && !itemList.isEmpty()) {
			Log.w(LOG, "loadExcIon itemList: " + itemList.size());
			for (int i = 0; i < itemList.size(); i++) {
				BackGroundPicItem item = itemList.get(i);
				ReqBean.IconBean req = new ReqBean().new IconBean(item.usage,
						item.imgurl, item.icon,
						i == itemList.size() - 1 ? 1 : -1);
				loadIconRequest(req);
			}
		} else {
			Log.w(LOG, "loadExcIon itemList isEmpty!");
		}
	}
	
	
	

	/**
	 * Returns null when no row matches, the icon name is empty, the time window is closed, or the
	 * image can't be read.
	 */
	public Bitmap getBGPic(String type){
		Bitmap ret = null;
		BackGroundPicItem item = getBackGroundPic(type);
		if(item != null) {
			if(TextUtils.isEmpty(item.icon)) {
				Log.w(LOG, "getBGPic icon is null!");
			}else {
				if(checkBackgroundBGTime(item.starttime, item.endtime)) {
					ret = PublicFun.getImageFromDataFileRlt(mContext, item.icon);
					if(ret != null) {
						return ret;
					}
				}
				Log.w(LOG, "getBGPic ret is null!");
			}
		}
		return ret;
	}
	
	public BackGroundPicItem getBackGroundPic(
			String type) {
		String selection = MsbDB.BackgroundPic.USAGE +" = ? ";
		String[] selectionArgs = new String[]{type};
		return getBackGroundPicItem(selection, selectionArgs, null);
	}
	
	/**
	 * Only the first matching row is read. The result is null if nothing matches or the query
	 * throws, and the cursor is closed in every case.
	 */
	public BackGroundPicItem getBackGroundPicItem(String selection, String[] selectionArgs,String sortOrder) {
		BackGroundPicItem backgrounditem = null;
		Cursor cursor = null;
		try {
			String[] projections = { "_id",
					"img", "starttime",
					"endtime", "icon",
					"iconsrc", "iconexc",MsbDB.BackgroundPic.USAGE};
			cursor = mContext.getContentResolver().query(
					MsbDB.BackgroundPic.CONTENT_URI, projections, selection,
					selectionArgs, sortOrder);
			if (cursor != null && cursor.moveToFirst()) {
				backgrounditem = new BackGroundPicItem();

				backgrounditem._id = cursor
						.getString(cursor
								.getColumnIndex("_id"));

				backgrounditem.starttime = cursor
						.getString(cursor
								.getColumnIndex("starttime"));

				backgrounditem.endtime = cursor
						.getString(cursor
								.getColumnIndex("endtime"));
				backgrounditem.imgurl = cursor
						.getString(cursor
								.getColumnIndex("img"));
				backgrounditem.icon = cursor
						.getString(cursor
								.getColumnIndex("icon"));
				backgrounditem.iconsrc = cursor.getString(cursor
						.getColumnIndex("iconsrc"));

				backgrounditem.iconexc = cursor.getString(cursor
						.getColumnIndex("iconexc"));
				
				backgrounditem.usage = cursor.getString(cursor
						.getColumnIndex(MsbDB.BackgroundPic.USAGE));
			}

		} catch (Exception e) {
			Log.i("Engines", "getBackGroundPicItem Exception: "
					+ e.getMessage());
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return backgrounditem;

	}
	
	
	/**
	 * Start and end are epoch milliseconds and both bounds are strict. For example, start 1000 and
	 * end 2000 give true at 1500 but false at 1000 or 2000. Empty values, start >= end, or any
	 * exception give false.
	 */
	private boolean checkBackgroundBGTime(String starttime, String endtime) {
		try {
			Log.i(LOG, "checkBackgroundBGTime ");
			if (TextUtils.isEmpty(starttime) || TextUtils.isEmpty(endtime)) {
				return false;
			}
			long startLong = NumberUtils.getLong(starttime);
			long endLong = NumberUtils.getLong(endtime);
			if (startLong >= endLong) {
				return false;
			}
			Calendar c = Calendar.getInstance();
			Date date = c.getTime();
			long currentLong = date.getTime();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Log.i(LOG, "开始时间：" + format.format(startLong) + ", 结束时间："
					+ format.format(endLong) + ", 当前时间："
					+ format.format(currentLong));
			if (startLong < currentLong && currentLong < endLong) {
				Log.i(LOG, "checkBackgroundBGTime show");
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

}
