/*
 * Parses the search-engine list, with its version and items, from JSON or XML and stores it in the
 * search table through SurfManagerActivity.mMsbInstance. saveDB first copies icon data from the
 * stored rows into the new items, then replaces the table. If the insert fails it writes the old
 * rows back. If it succeeds it deletes icon files of engines no longer listed, records ver in
 * preferences and queues icon downloads. Icon requests end in loadIconSuccess. That method updates
 * the row, removes the old icon file and, when the request carries the refresh flag, asks the
 * multi-screen listener to reload and clears the items.
 */
package com.lordanix.android.cmsurfclient.service.entry;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.multiscreen.MutiScreenIF;
import com.lordanix.android.cmsurfclient.provider.MsbDB;
import com.lordanix.android.cmsurfclient.service.LoadIconHelper;
import com.lordanix.android.cmsurfclient.service.ReqBean;
import com.lordanix.android.utils.PublicFun;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SearchEngines extends Engines {
	public ArrayList<SearchItem> items=null;
	public String ver=null;
	public static final String DEFAULTIMGSOURCE = "0";
	private static final String IMGSOURCE = "1";
	private static final String TAG = "SearchEngines";
	public static final String SEARCH_VERSION = "SEARCH_VERSION";
	Map<String, SearchItem> mBackupDBMap = null;
	public SearchEngines(Context mContext) {
		this.mContext = mContext;
	}

	public SearchEngines(Context mContext, MutiScreenIF mutiScreenIF) {
		this.mMutiScreenIF = mutiScreenIF;
		this.mContext = mContext;
	}
	@Override
	public void clear() {
		if(items != null)
		items.clear();
	}
	
	/**
	 * On any exception during parsing, the partly built list is cleared, so callers see an empty
	 * list rather than a partial one. ver may already have been set by then.
	 */
	public SearchEngines(JsonReader jReader, Context mContext,
			MutiScreenIF mutiScreenIF) {
		this.mContext = mContext;
		this.mMutiScreenIF = mutiScreenIF;
		if(jReader != null){
			items=new ArrayList<SearchItem>();
			try {
				Log.i(TAG,"SearchEnginesParser----->");
				jReader.beginObject();
				while (jReader.hasNext()) {
					String name = jReader.nextName();
					if (name.equalsIgnoreCase("ver")) {
						ver = jReader.nextString();
						Log.i(TAG,"SearchEngines() ver="+ver);
					}else if(name.equalsIgnoreCase("item")){
						jReader.beginArray();
						while(jReader.hasNext()){
							SearchItem mSearchItem=new SearchItem(jReader);
								items.add(mSearchItem);
						}
						jReader.endArray();
					} else {
						jReader.skipValue();
					}
				}
				jReader.endObject();
			} catch (Exception e) {
				items.clear();
				Log.e(TAG, "SearchItemEngies::<init> Exception "+e.getMessage());
				e.printStackTrace();
			}
			
		}
		
	}
	/**
	 * items stays null when the element holds no "item" elements, which saveDB treats the same as
	 * empty.
	 */
	public SearchEngines(Element entry, Context mContext,
			MutiScreenIF mutiScreenIF) {
		this.mContext = mContext;
		this.mMutiScreenIF = mutiScreenIF;
		if (entry != null) {
			mBackupDBMap = new HashMap<String, SearchItem>();
			ver = entry.getAttribute("ver");
			NodeList nlItem = entry.getElementsByTagName("item");

			if (nlItem != null && nlItem.getLength() > 0) {
				items = new ArrayList<SearchItem>();
				int len = nlItem.getLength();
				for (int i = 0; i < len; i++) {
					Element entryEngine = (Element) nlItem.item(i);
						items.add(new SearchItem(entryEngine));
				}
			}
		}
	}

	/**
	 * 把搜索引擎的默认状态写入数据库
	 * 
	 * @param searchItem 要更新的搜索引擎
	 */
	public void updateItemDefaultDB(SearchItem searchItem) {
		if (searchItem == null) {
			return;
		}

		Cursor c = null;
		// Stores "1" or "0" as text in isDefault for every row whose name equals the item's name.
		// Failures are only printed.
		String isDefault = "0";
		try {
			if (searchItem.isDefault)
				isDefault = "1";
			else
				isDefault = "0";
			ContentValues cv = new ContentValues();
			cv.put("isDefault", isDefault);
			mContext.getContentResolver().update(MsbDB.SearchTB.CONTENT_URI,
					cv, "name" + " = ? ",
					new String[] { searchItem.name });

			

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Queues icon downloads only when the backup flag is set, and only for items marked by
	 * itembackup. isLast is 1 only for the last item that needs a download, so one request
	 * carries the refresh flag.
	 */
	void loadIcon() {
		SharedPreferences sh = mContext.getSharedPreferences(
				"BACKUP_ACCESS_TO_DB",
				Context.MODE_PRIVATE);
		boolean isbacked = sh.getBoolean(
				"WHETHER_BACKUP_ACCESS_TO_DB", false);
		Log.d(TAG, "loadIcon...isbacked"+isbacked);
		if (isbacked) {
			SearchItem item = null;
			int lastIndex = -1;
			// The first pass finds the last index needing a download. Only that request carries
			// the flag 1; every other request gets -1.
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i) != null && items.get(i).isimagurlneeddownload) lastIndex = i;
			}
			for (int i = 0; i < items.size(); i++) {
				item = items.get(i);
				if (item != null && item.isimagurlneeddownload) {
						Log.d(TAG, "enter loadIcon items.get(i).imgurl = "+item.img);
					int isLast = 0;
					isLast = lastIndex == i ? 1 : -1;

					ReqBean.IconBean iconReq = new ReqBean()
							.new IconBean(item.name, item.img, item.icon, isLast);
					loadIconRequest(iconReq);
				}

			}
		}
	}
	
	@Override
	public boolean saveDB() {

		if (items == null || items.isEmpty()) {
			return false;
		}


		try {
			
			Log.d(TAG, "SearchEngines saveDB()  start");
			if(mBackupDBMap != null && !mBackupDBMap.isEmpty()){
				mBackupDBMap.clear();
			}
			// Two separate reads of the stored rows are needed. backupMaptoNewlist removes matched
			// names from the first map, leaving only engines the server no longer lists. The
			// second map stays complete so the old table can be restored if the insert fails.
			Map<String, SearchItem>  mBackupDB = SurfManagerActivity.mMsbInstance.getSearchDataToMap();
			Map<String, SearchItem>  mBackupDB2 = SurfManagerActivity.mMsbInstance.getSearchDataToMap();
			boolean addSearchTBflag = backupMaptoNewlist(items, mBackupDB);
			
			// backupMaptoNewlist always returns true, so this branch is always taken.
			if(addSearchTBflag){

				boolean backUpFlag = addSearchTB(items);
				if (!backUpFlag) {
					backupOldDataToTB(mBackupDB2);
				} else {
					deleteIconByDifferFromServer(mBackupDB);
					SharedPreferences searc = mContext.getSharedPreferences(
							"SHEREPREFENRE_MSB", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = searc.edit();
					editor.putString(SearchEngines.SEARCH_VERSION, ver);
					editor.commit();
					// Any exception is printed, and the method still returns true.
					mBackupDB = null; 
					loadIcon();
				}
				Log.d(TAG, "SearchEngines saveDB()  end");
			
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return true;
	
	}

	private void backupOldDataToTB(Map<String, SearchItem> mBackupDB2) {
		SurfManagerActivity.mMsbInstance.deleteSearchTB();
		SurfManagerActivity.mMsbInstance.backSearchOldDataToTB(mBackupDB2);
	}

	private boolean addSearchTB(ArrayList<SearchItem> items) {
		// The table is emptied before the insert. A failed insert therefore leaves it empty until
		// backupOldDataToTB refills it.
		SurfManagerActivity.mMsbInstance.deleteSearchTB();
		return SurfManagerActivity.mMsbInstance.insertSearchTB(items);
	}

	private void deleteIconByDifferFromServer(
			Map<String, SearchItem> mBackupDB) {

		if (mBackupDB != null) {
			Set<String> names = mBackupDB.keySet();
			for (String name : names) {
				SearchItem searchItem = mBackupDB.get(name);
				// Icons whose path starts with "msb/" are left on disk. Other icons are removed as
				// files under the app's files directory.
				if (!TextUtils.isEmpty(searchItem.icon)
						&& !searchItem.icon.startsWith("msb/")) {
					PublicFun.deleteFile(mContext.getFilesDir()
							+ File.separator + searchItem.icon);
				}

			}
		}
	}

	/**
	 * 把map中存在的数据导入新链表，并搜集新到链表中，没有更新到表中的图标，用以待自动下载图标，其map埋没在服务器上的数据。
	 * 
	 * @param newList
	 *            新链表，即将备份到数据库中
	 * @param backupDBMap
	 *            旧链表，数据库备份出来的存储相关信息
	 * @return 始终为true
	 */
	private boolean backupMaptoNewlist(ArrayList<SearchItem> newList,
			Map<String, SearchItem> backupDBMap) {
		SearchItem newItem;
		SearchItem oldItem;
		Log.i(TAG, "backupMaptoNewlist() starts");
		// An empty stored map returns at once, so no item gets icon data copied and none is marked
		// for download.
		if (backupDBMap != null) {
			if (backupDBMap.isEmpty()) {
				return true;
			}
			for (int i = 0; i < newList.size(); i++) {
				newItem = newList.get(i);
				if (newItem == null || TextUtils.isEmpty(newItem.name))
					continue;
				oldItem = backupDBMap.get(newItem.name);
				if (oldItem != null) {
					itembackup(newItem, oldItem);
					backupDBMap.remove(newItem.name);
				}
			}
		}
		return true;
	}

	/**
	 * 拷备原数据到新数据中，供备份DB使用，如果有数据相同，则选择用服务器端的数据，除图标 以外的其它特征数据。 同时要判断图
	 * 标地址如果没有改变的时候，就不再从服务器重新获取数据，如果改变的情况，图标要待刷新时
	 * ，重新获取。
	 * 
	 * @param newItem
	 *            从服务其器获取的信息
	 * @param oldItem
	 *            旧目的数据
	 */
	private void itembackup(SearchItem newItem, SearchItem oldItem) {
		if (oldItem != null) {
			// Keeps the stored icon file and flags from the old row. A new download is marked only
			// when LoadIconHelper reports that the image address needs fetching again.
			newItem.icon = oldItem.icon;
			newItem.iconsrc = oldItem.iconsrc;
			newItem.iconexc = oldItem.iconexc;
			LoadIconHelper mLoadIconHelper = LoadIconHelper.getInstance(mContext);
			if (mLoadIconHelper.isNeedDownLoadIcon(newItem.img, oldItem.img)) {
				newItem.isimagurlneeddownload = true;
			} else {
				newItem.isimagurlneeddownload = false;
			}
		}
	}

	@Override
	public void loadExcIon() {
		ArrayList<SearchItem> searchItemList = SurfManagerActivity.mMsbInstance.getSearchExcList();

		if (searchItemList != null && !searchItemList.isEmpty()) {
			for (int i = 0; i < searchItemList.size(); i++) {
				SearchItem item = searchItemList.get(i);
				
				if (item != null) {
					int isLast = 0;
					// The refresh flag 1 goes to the final list position only. If that entry is
					// null, no request carries the flag.
					isLast = searchItemList.size() == i + 1 ? 1 : -1;

					ReqBean.IconBean iconReq = new ReqBean().new IconBean(
							item.name, item.img, item.icon, isLast);
					loadIconRequest(iconReq);
				}
			}

		}
	}

	@Override
	public boolean loadIconSuccess(ReqBean.IconBean iconReq, HttpResponse res,
			ReqBean bean) {
		// Nothing happens unless the response produced a file name. The old icon file is deleted
		// only after the row update succeeds. The method returns true only when it triggers the
		// reload and clears the items.
		if (!TextUtils.isEmpty(bean.getFileName())) {
			String oldfilename = iconReq.getOldIcon();
			if (SurfManagerActivity.mMsbInstance.updateSearchTBByName(
					iconReq.getId(), bean.getFileName())) {
				deletefile(oldfilename);
			} 
			if (1 == iconReq.getRefreshUIFlag() && mMutiScreenIF != null) {
				mMutiScreenIF
						.onReloadData(3);
				clear();
				return true;
			}
		}
		
		return false;
	}

}
