/*
 * Turns a JSON list of recommended apps into a map keyed by server id, then reconciles that map
 * with the stored recommendation table and the quick-link table in one content-provider batch.
 * saveDB picks how rows are matched from a shared-preference flag: by name on the first save, then
 * by server id once the flag is set. After a successful batch it stores the list version,
 * refreshes quick links and queues icon downloads. Finished downloads come back through
 * loadIconSuccess, which records the new icon for the row and its quick link. The remaining public
 * methods are thin query, insert, update and delete helpers over the same table.
 */
package com.lordanix.android.cmsurfclient.service.entry;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.multiscreen.MutiScreenIF;
import com.lordanix.android.cmsurfclient.provider.MsbDB.GameAppRecommend;
import com.lordanix.android.cmsurfclient.provider.MsbDB.QuickLinkTB_V2;
import com.lordanix.android.cmsurfclient.provider.SharePrefDBManager;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkItem;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkManger;
import com.lordanix.android.cmsurfclient.quicklink.QuickerEngines;
import com.lordanix.android.cmsurfclient.service.LoadIconHelper;
import com.lordanix.android.cmsurfclient.service.ReqBean;
import com.lordanix.android.cmsurfclient.utils.PreferenceUtil;
import com.lordanix.utils.NumberUtils;
import com.google.gson.stream.JsonReader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * 精品应用列表引擎
 */
public class RecommendGameAppEngines extends Engines {
	public static final String TAG = RecommendGameAppEngines.class.getSimpleName();
	
	/**
	 * Preference key under which ver is stored, written only after a successful saveDB.
	 */
	public static final String GameAppRecommend_VERSION = "gameapprecommend_VERSION";
	
	/**
	 * Fallback icon assigned by setNewItemDefault; any imageUrl starting with the same "msb/"
	 * prefix is used as the icon directly and needs no download.
	 */
	public static final String DEFAULT_ICON = "msb/webapp_default.png";
	
	/**
	 * Projection for every query here; createGameAppItemFromCursor looks columns up by name, so
	 * each column it reads must appear in this list.
	 */
	private static final String[] SELECTIONS = {
			"_id", 		//0
			"name",		//1
			"describe",		//2
			"url",		//3
			"imgurl",	//4
			"icon",		//5
			"iconexc",	//6
			"iconsrc",	//7
			"date",		//8
			"downloadimagestate",	//9
			"exp1"		//10 serverId
	};
	
	/**
	 * 解析所有节点<br/>
	 */
	public LinkedHashMap<String, RecommendGameAppItem> mapItems = null;
	
	/**
	 * List version read from the "ver" key; stays null when the JSON has none, and is saved as is
	 * in that case.
	 */
	public String ver = null;
	
	public RecommendGameAppEngines(Context context) {
		mContext = context;
	}
	
	public RecommendGameAppEngines(Context context, MutiScreenIF iff) {
		this.mContext = context;
		this.mMutiScreenIF = iff;
	}
	
	/**
	 * Expects a JSON object holding "ver" and an "item" array. A null reader leaves mapItems null,
	 * so saveDB later returns false at once.
	 */
	public RecommendGameAppEngines(JsonReader reader, Context context, MutiScreenIF iff) {
		mContext = context;
		mMutiScreenIF = iff;
		if (reader == null) {
			return;
		}
		
		try {
			Log.i(TAG, "RecommendGameAppEngines------------>");
			// Created before parsing so that a failure part way through leaves an empty map, not
			// null, after clear() in the catch.
			mapItems = new LinkedHashMap<String, RecommendGameAppItem>();
			
			reader.beginObject();
			
			while (reader.hasNext()) {
				String name = reader.nextName();
				if (name.equalsIgnoreCase("ver")) {
					ver = reader.nextString();
					Log.i(TAG, "RecommendGameAppEngines() ver=" + ver);
				} else if (name.equalsIgnoreCase("item")) {
					Log.i(TAG, "RecommendGameAppEngines() enter items");
					reader.beginArray();
					while (reader.hasNext()) {
						RecommendGameAppItem mGameAppItem = RecommendGameAppItem.create(reader);
						Log.i(TAG, "RecommendGameAppEngines() enter item");
						if (null != mGameAppItem) {
							// A repeated serverId replaces the earlier item; LinkedHashMap keeps
							// the slot of the first one, and that order later decides which ten
							// items get icons.
							mapItems.put(mGameAppItem.serverId, mGameAppItem);
						}
					}
					reader.endArray();
				} else {
					// Skipping unknown values keeps the reader aligned on the next name; without
					// it nextName would throw on the value.
					reader.skipValue();
				}
			}

			reader.endObject();
		} catch (Exception e) {
			this.clear();
			e.printStackTrace();
		}
	}
	
	/**
	 * Once this flag is true, saveDB matches stored rows by serverId instead of by name.
	 */
	public void setGameAppServerIdBacked() {
		SharePrefDBManager.getInstance(mContext).saveValue(
				"NODE_QUICKLINK", 
				"KEY_QUICKLINKV3_GAMEAPP_SERVERID_BACKUP", true);
	}
	
	/**
	 * Empties the parsed map but keeps it non-null; saveDB then treats the engine as having
	 * nothing to save.
	 */
	@Override
	public void clear() {
		if (null != mapItems) {
			mapItems.clear();
		}
	}

	/**
	 * Returns false without touching the database when nothing was parsed. Whatever the outcome,
	 * the map is cleared in finally, so one parsed list can be saved once only.
	 */
	@Override
	public boolean saveDB() {
		boolean isSaveDB = false;
		if (null == mapItems || mapItems.isEmpty()) {
			return isSaveDB;
		}
		
		Log.i(TAG, " enter saveDB() ");
		
		try {
			
			// On the first save the flag is false, so rows are matched by name and the flag is
			// then set. If the batch throws, the flag is not set and the next save matches by name
			// again.
			if (SharePrefDBManager.getInstance(mContext).getValue(
					"NODE_QUICKLINK", 
					"KEY_QUICKLINKV3_GAMEAPP_SERVERID_BACKUP", false)) {
				isSaveDB = updateDatabaseNew();
			} else {
				isSaveDB = updateDatabaseBackup();
				this.setGameAppServerIdBacked();
			}
			
			if (isSaveDB) {
				Log.d(TAG, "saveDB success");
				// Runs before the finally clear; for lists of ten or fewer, loadIcon walks this
				// live view, so the walk must finish before clear() empties it.
				this.doWhenSaveDBSuccessful(mapItems.values());
			}
		} catch (Exception e) {
			Log.e(TAG, "saveDB() Exception: " + e.getMessage());
			e.printStackTrace();
		} finally {
			this.clear();
		}
		
		return isSaveDB;
	}
	
	/**
	 * 对serverId有所备份时的更新
	 * @return
	 * @throws Exception
	 */
	private boolean updateDatabaseNew() throws Exception {
		// Values written to the quick-link exp2 column. Example: stored {B, C} and server list {A,
		// B}. A is inserted and simple links with its url are promoted. B's row is deleted and
		// reinserted, keeping its old icon. C is deleted and its links demoted.
		final String SIMPLE_TYPE = String.valueOf(1);
		final String GAMEAPP_TYPE = String.valueOf(5);
		
		Collection<RecommendGameAppItem> collection = mapItems.values();
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		
		// Stored rows keyed by serverId; null when the table is empty or the query fails, so every
		// server item is then handled as new.
		Map<String, RecommendGameAppItem> backupDBMap = getGameAppsToMap(null, null);
		for (RecommendGameAppItem newItem : collection) {
			setNewItemDefault(newItem);
			
			RecommendGameAppItem oldItem = null;
			if (null != backupDBMap && !backupDBMap.isEmpty()) {
				// Removing matches leaves backupDBMap holding only rows the server no longer
				// sends, and those are handled after the loop.
				oldItem = backupDBMap.remove(newItem.serverId);
			}
			if (null != oldItem) {
				// Must follow setNewItemDefault so the stored icon fields overwrite the defaults
				// just set.
				itembackup(newItem, oldItem);
				
				// The stored row is deleted here and the item reinserted below, so a row is
				// replaced rather than updated.
				ops.add(ContentProviderOperation.newDelete(GameAppRecommend.CONTENT_URI)
						.withSelection("exp1 = ? ", new String[] { 
								newItem.serverId
						})
						.build());
				
				//快速链接 如果 name|url有修改则需要更新
				if (!newItem.url.equals(oldItem.url) || !newItem.name.equals(oldItem.name)) {
					// Only quick links already tied to this serverId as GAMEAPP_TYPE are renamed.
					ops.add(ContentProviderOperation.newUpdate(QuickLinkTB_V2.CONTENT_URI)
							.withValue("name", newItem.name)
							.withValue("url", newItem.url)
							.withSelection("exp5 = ? AND " 
									+ "exp2 = ? ", new String[] {
									newItem.serverId,
									GAMEAPP_TYPE
							})
							.build());
				}
			}// end if null != oldItem
			
			// Runs for new and matched items alike, so every server item ends up as exactly one
			// fresh row.
			ops.add(ContentProviderOperation.newInsert(GameAppRecommend.CONTENT_URI)
					.withValues(createContentValueFromItem(newItem))
					.build());
			
			// Converts SIMPLE_TYPE quick links whose url equals this app's url into GAMEAPP_TYPE
			// links carrying its serverId and icon.
			ops.add(ContentProviderOperation.newUpdate(QuickLinkTB_V2.CONTENT_URI)
					.withValue("name", newItem.name)
					.withValue("exp2", GAMEAPP_TYPE)
					.withValue("exp5", newItem.serverId)
					.withValue("icon", newItem.icon)
					.withValue("iconsrc", newItem.iconsrc)
					.withSelection("url = ? AND " 
							+ "exp2 = ? ", new String[] {
							newItem.url,
							SIMPLE_TYPE
					})
					.build());
			
		}// end for loop
		
		// Leftover rows: their table entry is deleted and their linked quick links go back to
		// SIMPLE_TYPE with exp5 cleared.
		if (null != backupDBMap && !backupDBMap.isEmpty()) {
			for (RecommendGameAppItem delItem : backupDBMap.values()) {
				ops.add(ContentProviderOperation.newDelete(GameAppRecommend.CONTENT_URI)
						.withSelection("exp1 = ? ", new String[] { 
								delItem.serverId
						})
						.build());
				
				ops.add(ContentProviderOperation.newUpdate(QuickLinkTB_V2.CONTENT_URI)
						.withValue("exp2", SIMPLE_TYPE)
						.withValue("exp5", null)
						.withSelection("exp5 = ? AND " 
								+ "exp2 = ? ", new String[] {
								delItem.serverId,
								GAMEAPP_TYPE
						})
						.build());
				
			}// end loop
		}// end 将不再下发的应用从精品应用中删除
		
		//将新添加进来的快速链接，但实际上却需删除掉的  快速链接先更新为支持删除的  TYPE_SIMPLE
		String where_delQLByName = "exp2 = ? AND "
				+ "exp5 IS NULL ";
		// Added last so that earlier updates in the batch have already set exp5 on linked entries;
		// any GAMEAPP_TYPE link still without a serverId is demoted.
		ops.add(ContentProviderOperation.newUpdate(QuickLinkTB_V2.CONTENT_URI)
				.withValue("exp2", SIMPLE_TYPE)
				.withSelection(where_delQLByName, new String[] { 
						GAMEAPP_TYPE 
				})
				.build());
		
		// applyBatch gives one result per operation, and ops always holds at least the final
		// update, so this returns true unless applyBatch throws; the exception then reaches
		// saveDB.
		ContentProviderResult[] results = mContext.getContentResolver()
				.applyBatch("com.lordanix.android.cmsurfclient.provider", ops);
		if (results.length > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 没有serverId备份时的更新<br/>
	 * @return
	 * @throws Exception
	 */
	private boolean updateDatabaseBackup() throws Exception {
		final String SIMPLE_TYPE = String.valueOf(1);
		final String GAMEAPP_TYPE = String.valueOf(5);
		
		Collection<RecommendGameAppItem> collection = mapItems.values();
		
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		
		// Stored rows keyed by name, for links that do not yet carry a serverId in exp5. Two
		// stored rows with the same name leave only the later one in the map.
		Map<String, RecommendGameAppItem> backupDBMap = getGameAppsToNameMap(null, null);
		for (RecommendGameAppItem newItem : collection) {
			setNewItemDefault(newItem);
			
			RecommendGameAppItem oldItem = null;
			if (null != backupDBMap && !backupDBMap.isEmpty()) {
				// Matching is by name, so a renamed app counts as one removed app plus one new
				// app.
				oldItem = backupDBMap.remove(newItem.name);
			}
			if (null != oldItem) {
				itembackup(newItem, oldItem);
				
				// Deletes by name; this removes every stored row with that name, not only the
				// matched one.
				ops.add(ContentProviderOperation.newDelete(GameAppRecommend.CONTENT_URI)
						.withSelection("name = ? ", new String[] { 
								newItem.name
						})
						.build());
			}
			
			ops.add(ContentProviderOperation.newInsert(GameAppRecommend.CONTENT_URI)
					.withValues(createContentValueFromItem(newItem))
					.build());
			
			/**
			 * sql
			 * update QuickLinkTB_V2 set exp5 = serverId|url|icon 
			 * where name = name and exp5 is null AND exp2 = 5
			 */
			ops.add(ContentProviderOperation.newUpdate(QuickLinkTB_V2.CONTENT_URI)
					.withValue("exp5", newItem.serverId)
					.withValue("url", newItem.url)
					.withValue("icon", newItem.icon)
					.withValue("iconsrc", newItem.iconsrc)
					.withSelection("name = ? AND " 
							+ "exp2 = ? AND "
							+ "exp5 IS NULL ", new String[] {
							newItem.name,
							GAMEAPP_TYPE
					})
					.build());
			
		}// end for loop
		
		// Rows whose name is no longer sent are deleted, and their GAMEAPP_TYPE links of the same
		// name are demoted to SIMPLE_TYPE.
		if (null != backupDBMap && !backupDBMap.isEmpty()) {
			for (RecommendGameAppItem delItem : backupDBMap.values()) {
				ops.add(ContentProviderOperation.newDelete(GameAppRecommend.CONTENT_URI)
						.withSelection("name = ? ", new String[] { 
								delItem.name
						})
						.build());
				
				ops.add(ContentProviderOperation.newUpdate(QuickLinkTB_V2.CONTENT_URI)
						.withValue("exp2", SIMPLE_TYPE)
						.withValue("exp5", null)
						.withSelection("exp2 = ? AND " 
								+ "name = ? ", new String[] {
								GAMEAPP_TYPE,
								delItem.name
						})
						.build());
				
			}// end loop
		}// end 将不再下发的应用从精品应用中删除
		
		//将新添加进来的快速链接，但实际上却需删除掉的  快速链接先更新为支持删除的  TYPE_SIMPLE
		String where_delQLByName = "exp2 = ? AND "
				+ "exp5 IS NULL ";
		// Same closing sweep as updateDatabaseNew: GAMEAPP_TYPE links that still lack a serverId
		// become SIMPLE_TYPE.
		ops.add(ContentProviderOperation.newUpdate(QuickLinkTB_V2.CONTENT_URI)
				.withValue("exp2", SIMPLE_TYPE)
				.withSelection(where_delQLByName, new String[] { 
						GAMEAPP_TYPE 
				})
				.build());
		
		ContentProviderResult[] results = mContext.getContentResolver()
				.applyBatch("com.lordanix.android.cmsurfclient.provider", ops);
		if (results.length > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 保存到数据库成功之后做的事<br/>
	 * 1、保存应用列表版本号<br/>
	 * 2、更新快速链接<br/>
	 * 3、下载应用图标<br/>
	 * @param list
	 */
	private void doWhenSaveDBSuccessful(Collection<RecommendGameAppItem> list) {
		// ver is saved even when null. The quick-link refresh happens before icons are requested.
		if (null == list || list.isEmpty()) {
			return;
		}
		
		//保存应用列表版本号
		PreferenceUtil.saveValue(mContext, "SHEREPREFENRE_MSB", GameAppRecommend_VERSION, ver);
		
		//更新快速链接
		QuickLinkManger.getInstance(mContext).updateQlink();
		
		final Collection<RecommendGameAppItem> itemstmp;
		// Caps icon requests at the first ten items in parse order. With 15 items, items 11 to 15
		// get no request now but keep downloadimagestate 1 in the table, so loadExcIon can pick
		// them up later.
		if (list.size() > 10) {
			itemstmp = new ArrayList<RecommendGameAppItem>(list).subList(0, 10);
		} else {
			itemstmp = list;
		}
		
		//下载应用图标
		loadIcon(itemstmp);
	}
	
	/**
	 * 加载图标<br/>
	 * @param list
	 */
	<C extends Collection<RecommendGameAppItem>> void loadIcon(final C list) {
		// Sends a request only for items whose downloadImgState is 1. Exceptions are logged, and
		// requests already sent stay sent.
		Log.i(TAG, "enter loadIcon!");
		if (null == list || list.isEmpty()) {
			Log.w(TAG, "loadIcon list isEmpty!");
			return;
		}
		
		try {
			Iterator<RecommendGameAppItem> iterator = list.iterator();
			
			RecommendGameAppItem item = null;
			while (iterator.hasNext()) {
				item = iterator.next();
				Log.w(TAG, "loadIcon item-->" + item);
				if (1 == item.downloadImgState) {
					// 最后一项下载完成后刷新界面
					int refreshUIFlag = -1;
					// The refresh flag is 1 only when the item is last in the collection. If the
					// last item needs no download, no request carries flag 1.
					if (!iterator.hasNext()) {
						refreshUIFlag = 1;
					}
					// IconBean is an inner class of ReqBean, so a ReqBean instance is needed to
					// build it.
					ReqBean.IconBean iconBean = new ReqBean().new IconBean(item.serverId, item.imageUrl, item.icon, refreshUIFlag);
					loadIconRequest(iconBean);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "loadIcon Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Reloads every stored row still marked downloadimagestate 1 and retries it. With no such rows
	 * getGameApps returns null, and loadIcon logs and returns.
	 */
	@Override
	public void loadExcIon() {
		Log.i(TAG, "enter loadExcIon!");
		List<RecommendGameAppItem> gameAppItemList = getGameApps("downloadimagestate = ? ", new String[] {
				"1" 
			});
		loadIcon(gameAppItemList);
	}

	/**
	 * Returns true only when the row with this serverId was updated with the downloaded file name.
	 * An empty file name skips the update, but the refresh and callback steps below still run.
	 */
	@Override
	public boolean loadIconSuccess(ReqBean.IconBean iconReq, HttpResponse httpResponse,
			ReqBean reqBean) {
		QuickLinkManger qm = QuickLinkManger.getInstance(mContext);
		boolean isUpdateOk = false;
		if (!TextUtils.isEmpty(reqBean.getFileName())) {
			final String oldfilename = iconReq.getOldIcon();
			
			ContentValues values = new ContentValues();
			values.put("icon", reqBean.getFileName());
			values.put("iconsrc", 1);
			values.put("iconexc", 0);
			// Marks the row with icon source 1 and download state 3, so later loadExcIon queries
			// for state 1 no longer match it.
			values.put("downloadimagestate", 3);
			String where = "exp1 = ? ";
			String[] whereArgs = {
				iconReq.getId()	
			};
			isUpdateOk = updateGameApp(values, where, whereArgs);
			if (isUpdateOk) {
				// The old file is removed only after the row points at the new one, so a failed
				// update keeps the old icon usable.
				deletefile(oldfilename);
				QuickLinkItem item = new QuickLinkItem();
				item.mServerId = iconReq.getId();
				item.mType = QuickLinkItem.TYPE_GAMEAPP;
				item.mIcon = reqBean.getFileName();
				item.mIconsrc = 1;
				// Gives the GAMEAPP_TYPE quick link with the same serverId the new icon.
				qm.updateAppQuicklinkIcon(item, false);
			}
		}
		
		// Only the request built for the last listed item carries flag 1. The screen reload and
		// the map clear depend on mMutiScreenIF being set, but updateQlink runs either way.
		if (1 == iconReq.getRefreshUIFlag()) {
			if (mMutiScreenIF != null) {
				mMutiScreenIF.onReloadData(9);
				this.clear();
			}
			
			qm.updateQlink();
		}
		
		if (isUpdateOk) {
			// The callback runs only after a successful row update, and is followed by another
			// quick-link refresh.
			if (null != iconReq.getLoadCallBackIF()) {
				iconReq.getLoadCallBackIF().onSuccess(httpResponse, reqBean);
				qm.updateQlink();
			}
		}
		
		return isUpdateOk;
	}

	/////////////////////////////////////////////////////////////////////////
	//-----------    需要自己实现的边角料冗余方法    start
	/////////////////////////////////////////////////////////////////////////
	/**
	 * 备份本地icon信息<br/>
	 * 
	 * @param newItem
	 * @param oldItem
	 */
	private void itembackup(RecommendGameAppItem newItem, RecommendGameAppItem oldItem) {
		// Copies the stored icon fields onto the incoming item and recomputes downloadImgState.
		// Example: stored iconsrc 1 and LoadIconHelper reports no download needed for the two
		// image urls, so the state becomes 0 and the stored icon is kept. Stored iconsrc 0 always
		// gives 1.
		if (null == oldItem) {
			return;
		}
		
		newItem.icon = oldItem.icon;
		newItem.iconsrc = oldItem.iconsrc;
		newItem.iconexc = oldItem.iconexc;
		
		//先判断是否是本地的系统图标
		if(newItem.iconsrc == 0){
			//若iconsrc是0，则表示是系统默认的图片，需要下载
			newItem.downloadImgState = 1;
		}else{
			//若iconsrc不是0，则先判断网络url是否变化，如果变化则发生变化需要重新下载，没有变化则可以不需要重新下载
			LoadIconHelper iconHelper = LoadIconHelper.getInstance(mContext);
			if(iconHelper.isNeedDownLoadIcon(newItem.imageUrl, oldItem.imageUrl)){
				//url发生变化，则需要重新下载
				newItem.downloadImgState = 1;
			}else{
				//url没有变化，则不需要下载
				newItem.downloadImgState = 0;
			}
		}
	}
	
	/**
	 * set new item icon parma.<br/>
	 * 
	 * @param newItem
	 */
	private void setNewItemDefault(RecommendGameAppItem newItem) {
		// Default icon state for every incoming item. Example: imageUrl "msb/x.png" gives icon
		// "msb/x.png" and state 0. A remote imageUrl keeps state 1 and may take an icon from
		// QuickerEngines' default map looked up by url. An empty imageUrl leaves DEFAULT_ICON with
		// state 1.
		if (null != newItem) {
			newItem.downloadImgState = 1;
			newItem.icon = DEFAULT_ICON;
			if (!TextUtils.isEmpty(newItem.imageUrl)) {
				if (newItem.imageUrl.startsWith("msb/")) {
					newItem.icon = newItem.imageUrl;
					newItem.downloadImgState = 0;
				} else {
					String icon = QuickerEngines.getDefaultIconMap().get(newItem.url);
					if (!TextUtils.isEmpty(icon)) {
						newItem.icon = icon;
					}
				}
			}
			newItem.iconsrc = 0;
			newItem.iconexc = 0;
			// The date column gets the time of this save, not a value from the server.
			newItem.dateTime = System.currentTimeMillis();
		}
	}
	
	/////////////////////////////////////////////////////////////////////////
	//-----------    需要自己实现的边角料冗余方法  end
	/////////////////////////////////////////////////////////////////////////
	
	public RecommendGameAppItem containsUrl(String url) {
		// Returns the first stored row with this url, or null for an empty url, no match or a
		// failed query.
		RecommendGameAppItem item = null;
		if (TextUtils.isEmpty(url)) {
			Log.w(TAG, "containsUrl url is null!");
			return item;
		}
		
		item = getGameAppItem("url = ? ", new String[] {url});
		
		return item;
	}
	
	/**
	 * Inserts one row and writes the new row id, read from the second path segment of the returned
	 * URI, back into item._id. Succeeds only when that id is positive.
	 */
	public boolean insertData(RecommendGameAppItem item) {
		boolean isOk = false;
		
		if (null == item) {
			Log.w(TAG, "insertData item is null!");
			return isOk;
		}
		
		try {
			Uri uri = null;
			ContentValues values = createContentValueFromItem(item);
			if (null == values) {
				return isOk;
			}
			uri = mContext.getContentResolver().insert(GameAppRecommend.CONTENT_URI, values);
			if (null != uri) {
				String newId = uri.getPathSegments().get(1);
				item._id = NumberUtils.getLong(newId);
				if (item._id > 0) {
					isOk = true;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "insertData<Item> Exception: " + e.getMessage());
			e.printStackTrace();
		}
		
		return isOk;
	}
	
	/**
	 * Inserts all items in one batch. A null element gives null values and is skipped; success
	 * means the batch returned at least one result.
	 */
	public <C extends Collection<RecommendGameAppItem>> boolean insertData(final C list) {
		boolean isOk = false;
		
		if (null == list || list.isEmpty()) {
			Log.w(TAG, "insertData<List> list isEmpty!");
			return isOk;
		}
		
		try {
			//数据库操作
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			ContentValues value = null;
			for (RecommendGameAppItem item : list) {
				value = createContentValueFromItem(item);
				if (null != item) {
					ops.add(ContentProviderOperation.newInsert(GameAppRecommend.CONTENT_URI)
							.withValues(value)
							.build());
				}
			}
			
			ContentProviderResult[] results = mContext.getContentResolver()
					.applyBatch("com.lordanix.android.cmsurfclient.provider", ops);
			if (null != results && results.length > 0) {
				isOk = true;
			} else {
				isOk = false;
			}
		} catch (Exception e) {
			Log.e(TAG, "insertData<List> Exception: " + e.getMessage());
			e.printStackTrace();
		}
		return isOk;
	}
	
	/**
	 * Delegates to the collection overload with the map's values, so keys are ignored.
	 */
	public boolean insertData(final Map<String, RecommendGameAppItem> map) {
		boolean isOk = false;

		if (null == map || map.isEmpty()) {
			Log.w(TAG, "insertData<Map> list isEmpty!");
			return isOk;
		}
		
		isOk = insertData(map.values());

		return isOk;
	}
	
	/**
	 * 获取所有精品应用的serverId作为key
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public Map<String, RecommendGameAppItem> getGameAppsToMap(String selection, String[] selectionArgs) {
		// Returns null, not an empty map, when no rows match or the query throws. Each item's
		// state is 1 when QuickerEngines reports a type 5 quick link for its serverId; a new
		// QuickerEngines is built per row. Rows sharing a serverId keep only the last.
		Map<String, RecommendGameAppItem> map = null;
		Cursor cursor = null;
		
		try {
			cursor = mContext.getContentResolver().query(GameAppRecommend.CONTENT_URI, 
					SELECTIONS, selection, selectionArgs, null);
			RecommendGameAppItem item = null;
			if (cursor.moveToFirst()) {
				map = new HashMap<String, RecommendGameAppItem>();
				do {
					item = createGameAppItemFromCursor(cursor);
					if (null != item) {
						item.state = (new QuickerEngines(mContext).isExitQlinkApp(
								item.serverId, 5) ? 1 : 0);
						map.put(item.serverId, item);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.e(TAG, "getGameAppsToMap Exception: " + e.getMessage());
			e.printStackTrace();
			return null;
		} finally {
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
		}
		
		return map;
	}
	
	/**
	 * 获取所有精品应用的name做key ，应用serverId为空时 用来更新 快速连接的exp5 serverId
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public Map<String, RecommendGameAppItem> getGameAppsToNameMap(String selection, String[] selectionArgs) {
		// Same as getGameAppsToMap but keyed by name, so rows sharing a name keep only the last
		// one read.
		Map<String, RecommendGameAppItem> map = null;
		Cursor cursor = null;
		
		try {
			cursor = mContext.getContentResolver().query(GameAppRecommend.CONTENT_URI, 
					SELECTIONS, selection, selectionArgs, null);
			RecommendGameAppItem item = null;
			if (cursor.moveToFirst()) {
				map = new HashMap<String, RecommendGameAppItem>();
				do {
					item = createGameAppItemFromCursor(cursor);
					if (null != item) {
						item.state = (new QuickerEngines(mContext).isExitQlinkApp(
								item.serverId, 5) ? 1 : 0);
						map.put(item.name, item);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.e(TAG, "getGameAppsToNameMap Exception: " + e.getMessage());
			e.printStackTrace();
			return null;
		} finally {
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
		}
		
		return map;
	}
	
	/**
	 * 获取精品应用<br/>
	 * 
	 * @param selection 条件语句
	 * @param selectionArgs 条件语句中的问号 的实际值
	 * @return
	 */
	public List<RecommendGameAppItem> getGameApps(String selection, String[] selectionArgs) {
		// Returns rows in cursor order with the same state flag. Gives null when nothing matches
		// or the query fails.
		List<RecommendGameAppItem> list = null;
		Cursor cursor = null;
		
		try {
			cursor = mContext.getContentResolver().query(GameAppRecommend.CONTENT_URI, 
					SELECTIONS, selection, selectionArgs, null);
			RecommendGameAppItem item = null;
			if (cursor.moveToFirst()) {
				list = new ArrayList<RecommendGameAppItem>();
				do {
					item = createGameAppItemFromCursor(cursor);
					if (null != item) {
						item.state = (new QuickerEngines(mContext).isExitQlinkApp(
								item.serverId, 5) ? 1 : 0);
						list.add(item);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.e(TAG, "getGameApps Exception: " + e.getMessage());
			e.printStackTrace();
			return null;
		} finally {
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
		}
		
		return list;
	}
	
	/**
	 * 根据应用的serverId得到该精品应用<br/>
	 * 
	 * @param serverId
	 * @return
	 */
	public RecommendGameAppItem getGameAppItem(String serverId) {
		// Looks up by the exp1 column, which holds serverId. An empty id returns null without a
		// query.
		RecommendGameAppItem item = null;
		if (TextUtils.isEmpty(serverId)) {
			return item;
		}
		
		item = getGameAppItem("exp1 = ? ", new String[] {
				serverId	
		});
		
		return item;
	}
	
	/**
	 * 根据查询条件得到该精品应用<br/>
	 * 
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public RecommendGameAppItem getGameAppItem(String selection, String[] selectionArgs) {
		// Reads only the first matching row; other matches are ignored.
		RecommendGameAppItem item = null;
		Cursor cursor = null;
		
		try {
			cursor = mContext.getContentResolver().query(GameAppRecommend.CONTENT_URI, 
					SELECTIONS, selection, selectionArgs, null);
			if (cursor.moveToFirst()) {
				item = createGameAppItemFromCursor(cursor);
				if (null != item) {
					item.state = (new QuickerEngines(mContext).isExitQlinkApp( 
							item.serverId, 5) ? 1 : 0);
				}
			} 
		} catch (Exception e) {
			Log.e(TAG, "getGameAppItem Exception: " + e.getMessage());
			e.printStackTrace();
			return null;
		} finally {
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
		}
		return item;
	}
	
	/**
	 * 根据查询条件删除精品应用<br/>
	 * 
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public boolean deleteGameApp(String selection, String[] selectionArgs) {
		// True only when at least one row was deleted; exceptions are logged and give false.
		boolean isDeleteOk = false;
		
		try {
			int result = mContext.getContentResolver().delete(GameAppRecommend.CONTENT_URI, 
					selection, selectionArgs);
			if (result > 0) {
				isDeleteOk = true;
			} else {
				isDeleteOk = false;
			}
		} catch (Exception e) {
			Log.e(TAG, "deleteGameApp Exception: " + e.getMessage());
			e.printStackTrace();
		}
		
		return isDeleteOk;
	}
	
	/**
	 * 根据查询条件更新精品应用<br/>
	 * 
	 * @param values
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public boolean updateGameApp(ContentValues values, String selection, String[] selectionArgs) {
		// True only when at least one row changed; loadIconSuccess relies on this before it
		// deletes the old icon file.
		boolean isUpdateOk = false;
		
		try {
			int result = mContext.getContentResolver().update(GameAppRecommend.CONTENT_URI, 
					values, selection, selectionArgs);
			if (result > 0) {
				isUpdateOk = true;
			} else {
				isUpdateOk = false;
			}
		} catch (Exception e) {
			Log.e(TAG, "updateGameApp Exception: " + e.getMessage());
			e.printStackTrace();
		}
		
		return isUpdateOk;
	}
	
	/**
	 * _id is not written, so the provider assigns it. serverId goes to exp1.
	 */
	private ContentValues createContentValueFromItem(RecommendGameAppItem item) {
		ContentValues contentValues = null;
		if (null == item) {
			return contentValues;
		}
		
		contentValues = new ContentValues();
		contentValues.put("name", item.name);
		contentValues.put("describe", item.description);
		contentValues.put("url", item.url);
		contentValues.put("imgurl", item.imageUrl);
		contentValues.put("icon", item.icon);
		contentValues.put("iconexc", item.iconexc);
		contentValues.put("iconsrc", item.iconsrc);
		contentValues.put("date", item.dateTime);
		contentValues.put("downloadimagestate", item.downloadImgState);
		contentValues.put("exp1", item.serverId);
		
		return contentValues;
	}
	
	/**
	 * Reads columns by name, so it works with any projection that contains them. It does not set
	 * state; each caller sets it.
	 */
	private RecommendGameAppItem createGameAppItemFromCursor(Cursor cursor) {
		RecommendGameAppItem item = null;
		if (null == cursor) {
			return item;
		}
		
		item = new RecommendGameAppItem();
		
		item._id = cursor.getInt(cursor.getColumnIndex("_id"));
		item.name = cursor.getString(cursor.getColumnIndex("name"));
		item.description = cursor.getString(cursor.getColumnIndex("describe"));
		item.url = cursor.getString(cursor.getColumnIndex("url"));
		item.imageUrl = cursor.getString(cursor.getColumnIndex("imgurl"));
		item.icon = cursor.getString(cursor.getColumnIndex("icon"));
		item.iconsrc = cursor.getInt(cursor.getColumnIndex("iconsrc"));
		item.iconexc = cursor.getInt(cursor.getColumnIndex("iconexc"));
		item.dateTime = cursor.getLong(cursor.getColumnIndex("date"));
		item.downloadImgState = cursor.getInt(cursor.getColumnIndex("downloadimagestate"));
		item.serverId = cursor.getString(cursor.getColumnIndex("exp1"));
		
		return item;
	}
	
}
