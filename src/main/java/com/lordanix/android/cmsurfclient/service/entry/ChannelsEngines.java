/*
 * Parses a channel list from an XML element or a JSON stream into ChannelItem objects, then
 * replaces the stored channel table with them. saveDB reads the stored channels keyed by name,
 * carries each surviving channel's icon state onto the matching new item, and rewrites the table.
 * If the insert fails, it writes the old rows back. After a successful rewrite, saveDB deletes the
 * icon files of channels the server stopped sending, asks the UI delegate to reload, stores the
 * version, and starts icon downloads. Each finished download returns through loadIconSuccess,
 * which stores the new file name and deletes the old file.
 */
package com.lordanix.android.cmsurfclient.service.entry;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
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

public class ChannelsEngines extends Engines{
	public final static String TAG = "ChannelsEngines";
	/**
	 * Parsed channels: null until a parse finds channels, and emptied by clear() after a save or
	 * after a failed JSON parse.
	 */
	public ArrayList<ChannelItem> items =  null;
	Map<String, ChannelItem> mBackupDBMap = null;
	public final static String CHANNEL_ICON_DEFAULT = "msb/channel_icon_default.png";


	public String ver = null;
	public String color = null;


	public final static String DEFAULTIMGSOURCE = "0";  //默认图片来源为通道图片为“0”   后台服务器图片 为“1”

	/**
	 * 记录频道版本号
	 */
	public static final String Channels_VERSION  = "Channels_VERSION";

	public ChannelsEngines(Context context) {
		mContext = context;

	}
	public ChannelsEngines(Context context, MutiScreenIF mutiscreenif) {
		mContext = context;
		mMutiScreenIF = mutiscreenif;
	}

	/**
	 * Construction function with mutilayer delegate
	 * @param entry Element object
	 * @param context Context object
	 * @param mutiscreenif MutiScreenIF delegate
	 */
	public ChannelsEngines(Element entry, Context context, MutiScreenIF mutiscreenif) {
		mContext = context;
		mMutiScreenIF = mutiscreenif;

		if(entry != null){
			mBackupDBMap = new HashMap<String, ChannelItem>();

			// handle files list attributes
			ver = entry.getAttribute("ver");
			color = entry.getAttribute("color");

			//handle servers' node
			NodeList nlItem = entry.getElementsByTagName("channel");
			// items is created only when at least one channel element exists, otherwise it stays
			// null and saveDB writes nothing. A missing ver or color attribute gives an empty
			// string from DOM getAttribute, not null.
			if (nlItem != null && nlItem.getLength() > 0) {

				items = new ArrayList<ChannelItem>();

				final int len = nlItem.getLength();
				for (int i = 0; i < len; i++) {

					Element entryEngine = (Element)nlItem.item(i);
					ChannelItem mChannelItem = new ChannelItem(entryEngine);
					items.add(mChannelItem);
				}
			}
		}
	}

	public ChannelsEngines(JsonReader jsonReader, Context context, MutiScreenIF mutiscreenif) {
		mContext = context;
		mMutiScreenIF = mutiscreenif;
		if(jsonReader != null) {
			try {
				Log.i(TAG, "ChannelsEnginesParser----->");


				// The list exists before reading starts, so items parsed before an error are still
				// held until the catch clears them. Keys other than ver, color and item are
				// skipped together with their whole value.
				items = new ArrayList<ChannelItem>();
				jsonReader.beginObject();
				while (jsonReader.hasNext()) {

					String jsonName = jsonReader.nextName();
					if(jsonName.equalsIgnoreCase("ver")) {
						ver = jsonReader.nextString();
						Log.i(TAG, "ChannelsEngines ()  ver = " + ver);
					}else if (jsonName.equalsIgnoreCase("color")) {
						color = jsonReader.nextString();
						Log.i(TAG, "ChannelsEngines ()  color = " + color);
					} else if(jsonName.equalsIgnoreCase("item")) {
						jsonReader.beginArray();
						while (jsonReader.hasNext()) {
							ChannelItem mChannelItem = new ChannelItem(jsonReader);
							items.add(mChannelItem);
						}
						jsonReader.endArray();
					}else {
						jsonReader.skipValue();
					}
				}
				jsonReader.endObject();
			} catch (Exception e) {
				// Any parse error empties the list, so a later saveDB finds no items and writes
				// nothing. ver and color keep whatever was read before the error.
				clear();
				e.printStackTrace();
				Log.i(TAG, "ChannelsEnginesParser---->Exception is" + e.getMessage());
			}
			Log.i(TAG, "ChannelsEngines() ends");
		}
	}
	public void clear(){
		if(items!=null){
			items.clear();
		}
	}

	/**
	 * Returns the stored icon data of the channel whose url equals channelItem.url,
	 * or null if there is none.
	 */
	public ChannelItem getChannelItem(ChannelItem channelItem){
		ChannelItem oldChannelItem =null;
		Cursor cursor = null;
		String[] projection = { "icon", "iconsrc" };
		try {
			cursor = mContext.getContentResolver().query(MsbDB.ChannelsTB.CONTENT_URI, projection, "url =? ",
					new String[] { channelItem.url }, null);

			// Each matching row overwrites the result, so if several rows share the url the last
			// one wins. No match or a query error gives null.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					oldChannelItem = new ChannelItem();
					oldChannelItem.icon = cursor.getString(cursor.getColumnIndex("icon"));
					oldChannelItem.iconsrc = cursor.getInt(cursor.getColumnIndex("iconsrc"));
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return oldChannelItem;
	}

	/**
	 * Saves the parsed data in the DB.
	 */
	public boolean saveDB(){
		boolean backUpFlag = false;
		// A null or empty list writes nothing and returns false.
		if(items!=null&&!items.isEmpty()){
			Log.e(TAG, "ChannelsEngines:saveDB" + "items.size" + items.size());
			try {
				// snapshot of the current data=============================(1)
				Map<String, ChannelItem> backupDBMap = SurfManagerActivity.mMsbInstance.getOldChannelsDataToMap();
				// A second snapshot, read with its own call, is what gets restored on failure. The
				// first map loses its matched names in backupMaptoNewlist, so afterwards it holds
				// only the channels the server no longer sends.
				Map<String, ChannelItem> backupDBMapClone = SurfManagerActivity.mMsbInstance.getOldChannelsDataToMap();

				if(backupDBMap!=null&&!backupDBMap.isEmpty()){
					backUpFlag=backupMaptoNewlist(items, backupDBMap);
				}else{
					// With no stored channels, every item simply gets the default icon values.
					setNewItemsDefault(items);
				}
				// clear/insert all channel data=============================(2)
				try {
					backUpFlag = addChannelsTB(items, color);
				} catch (Exception e) {
					Log.e(TAG, "ChannelsEngines:saveDB" + " "+"insert Exception "+e.getMessage());
					backUpFlag = false;
				}
				// When the insert fails, the channel data is deleted and the snapshot taken before
				// this save is written back.
				if(!backUpFlag){
					backupOldDataToTB(backupDBMapClone);
					return false;
				}

				//delete icons of channels no longer sent by the server=============================(3)
				deleteIconByDifferFromServer(backupDBMap);


				//update UI
				if(mMutiScreenIF!=null){
					mMutiScreenIF.onReloadData(ENGINE_CHANELS);
				}else{
					Log.d(TAG,"ChannelsEngines:saveDB: mMutiScreenIF is null" );
				}
				// The version is stored only after the table was rewritten, so a failed insert
				// leaves the previous version in place.
				SharedPreferences sp = mContext.getSharedPreferences("SHEREPREFENRE_MSB",Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString(Channels_VERSION, ver);
				editor.commit();
				//start downloader  image file
				loadIcon(items);
			} catch (Exception e) {
				Log.e(TAG, "ChannelsEngines:saveDB" + " "+"Exception "+e.getMessage());
			} finally{
				// clear() runs on every way out of this block, so a parsed list is written at most
				// once; a second saveDB sees an empty list.
				clear();
				backUpFlag = true;
			}

		}
		return backUpFlag;
	}

	private void setNewItemsDefault(ArrayList<ChannelItem> items) {
		if(items!=null&&!items.isEmpty()){
			for(ChannelItem channelItem:items){
				setNewItemDefault(channelItem);
			}
		}
	}

	/**
	 * Example: an imgurl of "msb/a.png" becomes the icon itself, while a remote or empty imgurl
	 * gets CHANNEL_ICON_DEFAULT. Both cases reset iconsrc and iconexc to 0.
	 */
	private void setNewItemDefault(ChannelItem channelItem) {
		Log.i(TAG, "setNewItemDefault() starts");
		if(channelItem!=null){
			// bundled images ("msb/") are used directly, all others start with the default icon
			if(!TextUtils.isEmpty(channelItem.imgurl)&&channelItem.imgurl.startsWith("msb/")){
				channelItem.icon = channelItem.imgurl;
			}else{
				channelItem.icon = CHANNEL_ICON_DEFAULT;
			}

			Log.i(TAG, "channelItem.icon =" +channelItem.icon+ ", channelItem.name = "+channelItem.name);
			channelItem.iconsrc = 0;
			channelItem.iconexc = DOWNLOAD_SUCCESS_INT;
		}

	}

	/**
	 * Called only after a failed insert. The current channel data is deleted before the snapshot
	 * is written back.
	 */
	private void backupOldDataToTB(Map<String, ChannelItem> backupDBMapClone) {
		//删除全部数据
		SurfManagerActivity.mMsbInstance.deleteChannelsData();
		//恢复原有的数据到数据库中
		SurfManagerActivity.mMsbInstance.backupOldChannelsDataTOTB(backupDBMapClone);

	}


	/**
	 * Matches new items to stored channels by name. Each named item first gets defaults, then the
	 * stored icon state if a channel with that name exists, and the match is removed from the map.
	 * Items with a null or empty name are skipped and get no defaults. Example: stored {A,B,C} and
	 * new {A,D} leave {B,C} in the map. Returns false only for a null or empty list.
	 */
	private boolean backupMaptoNewlist(ArrayList<ChannelItem> newList ,Map<String, ChannelItem> backupDBMap){
		Log.i(TAG, "backupMaptoNewlist() starts");
		if(newList!=null&&!newList.isEmpty()){
			for(int i=0;i<newList.size();i++){
				ChannelItem newItem = newList.get(i);
				if(newItem==null||TextUtils.isEmpty(newItem.name)){
					continue;
				}
				setNewItemDefault(newItem);
				ChannelItem oldItem = backupDBMap.get(newItem.name);
				if(oldItem!=null){
					itembackup(newItem,oldItem);
					backupDBMap.remove(newItem.name);
				}
			}
		}else{
			return false;
		}
		return true;

	}
	
	/**
	 * Keeps the stored icon file and its state. A new download is flagged only when the helper's
	 * isNeedDownLoadIcon check on the new and stored imgurl says so.
	 */
	private void itembackup(ChannelItem newItem ,ChannelItem oldItem) {
		if(oldItem!=null){
			newItem.icon = oldItem.icon;
			newItem.iconsrc = oldItem.iconsrc;
			newItem.iconexc = oldItem.iconexc;
			LoadIconHelper helper = LoadIconHelper.getInstance(mContext);
			if(helper.isNeedDownLoadIcon(newItem.imgurl, oldItem.imgurl)){
				newItem.isimagurlneeddownload = true;
			}else{
				newItem.isimagurlneeddownload = false;
			}
		}

	}


	/**
	 * Receives the map left by backupMaptoNewlist, so only icons of dropped channels are deleted.
	 * Paths starting with "msb/" are never deleted; other icons resolve under the app's files
	 * directory.
	 */
	private void deleteIconByDifferFromServer(Map<String, ChannelItem> backupDBMap) {
		if(backupDBMap!=null&&!backupDBMap.isEmpty()){
			Set<String> names = backupDBMap.keySet();
			for(String name:names){
				ChannelItem channelItem = backupDBMap.get(name);
				if(!TextUtils.isEmpty(channelItem.icon)&&!channelItem.icon.startsWith("msb/")){
					PublicFun.deleteFile(mContext.getFilesDir() +File.separator +channelItem.icon);
				}
			}
		}

	}

	/**
	 * The whole table is deleted before inserting, so a false result can leave it empty or partly
	 * filled; saveDB then restores the snapshot. An empty list touches nothing and returns false.
	 */
	private boolean addChannelsTB(ArrayList<ChannelItem> items, String color) {
		boolean backUpFlag = false;
		if(items!=null&&!items.isEmpty()){
			mContext.getContentResolver().delete(MsbDB.ChannelsTB.CONTENT_URI, null, null);
			backUpFlag =SurfManagerActivity.mMsbInstance.insertChannelsTB(items,color);
		}
		return backUpFlag;
	}
	/**
	 * Starts downloading the channel icons from the server.
	 */
	void loadIcon(ArrayList<ChannelItem> items){
		if(items!=null&&!items.isEmpty()){
			//backup information
			SharedPreferences sp_backup = mContext.getSharedPreferences("BACKUP_ACCESS_TO_DB",Context.MODE_PRIVATE);
			boolean isbacked = sp_backup.getBoolean("WHETHER_BACKUP_ACCESS_TO_DB", false);
			Log.d(TAG, "loadIcon...isbacked"+ isbacked);

			// Downloads are requested only when the shared preference WHETHER_BACKUP_ACCESS_TO_DB
			// is true.
			if(isbacked){
				ReqBean.IconBean iconBean=null;
				// Example: if items at indices 1 and 4 of six need downloads, lastIndex ends as 4,
				// so only item 4 is sent with flag 1.
				int lastIndex = -1;
				for(int i=0;i<items.size();i++){
					if(items.get(i)!=null&&items.get(i).isimagurlneeddownload) lastIndex = i;
				}
				for(int i=0;i<items.size();i++){
					ChannelItem item = items.get(i);
					if(item!=null&&item.isimagurlneeddownload){
						Log.d(TAG, "enter loadIcon items.get(i).imgurl = "+ items.get(i).imgurl);
						int flagOver = -1;
						// Only the last item that needs a download gets flag 1, which triggers a
						// UI refresh once its icon is stored.
						if(lastIndex==i){
							flagOver = 1;
						}else
							flagOver = -1;
						ReqBean req = new ReqBean();
						iconBean = req.new IconBean(item.name,item.imgurl, item.icon ,flagOver);
						loadIconRequest(iconBean);
					}
				}
			}

		}
	}
	/**
	 * Reached from Engines.loadIconRequest once the downloaded file has passed its check. The row
	 * is updated to the new file name, and the old file is deleted only if that update succeeded,
	 * so a failed update keeps the old icon on disk. Returns true, and clears items, only for the
	 * request flagged 1 when a UI delegate is set.
	 */
	public boolean loadIconSuccess(ReqBean.IconBean iconReq,HttpResponse httpResponse,ReqBean bean){
		if(!TextUtils.isEmpty(bean.getFileName())){
			int refreshUIFlag = iconReq.getRefreshUIFlag();
			String oldfilename =iconReq.getOldIcon();
			// 1。update  channel information
			boolean recoverSucess=SurfManagerActivity.mMsbInstance.updateChannelIconByName(iconReq.getId(), bean.getFileName());
			if(recoverSucess){
				// 2。delete the old icon
				deletefile(oldfilename);
			}
			// 3. update UI
			if( 1 == refreshUIFlag && mMutiScreenIF != null){
				mMutiScreenIF.onReloadData(ENGINE_CHANELS);
				clear();
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns null, not an empty list, when the table has no rows or the query throws.
	 */
	public ArrayList<ChannelItem> getChannelsEngines(){

		ChannelItem channelItem = null;
		ArrayList<ChannelItem> channelItems = null;
		Cursor cursor = null;

		String[] projection = { "_id", "url", "name", "color",
				"imgurl", "description", "icon", "iconsrc" };

		Uri uri = MsbDB.ChannelsTB.CONTENT_URI;
		try {

			cursor = mContext.getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				channelItems = new ArrayList<ChannelItem>();
				do {

					channelItem = new ChannelItem();
					channelItem._id = cursor.getString(cursor.getColumnIndex("_id"));
					channelItem.url = cursor.getString(cursor.getColumnIndex("url"));
					channelItem.color = cursor.getString(cursor.getColumnIndex("color"));
					channelItem.name = cursor.getString(cursor.getColumnIndex("name"));
					channelItem.description = cursor.getString(cursor.getColumnIndex("description"));
					channelItem.imgurl = cursor.getString(cursor.getColumnIndex("imgurl"));
					channelItem.icon = cursor.getString(cursor.getColumnIndex("icon"));
					channelItem.iconsrc = cursor.getInt(cursor.getColumnIndex("iconsrc"));
					channelItems.add(channelItem);
				} while (cursor.moveToNext());

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return channelItems;
	}
	/**
	 * Re-requests icons for the channels returned by getChannelsExcList. Flag 1 goes to the list's
	 * last element, so if that element is null, no request in this pass carries it.
	 */
	public void loadExcIon(){
		ArrayList<ChannelItem> channelList = SurfManagerActivity.mMsbInstance.getChannelsExcList();
		if(channelList!=null&&!channelList.isEmpty()){
			ReqBean.IconBean iconBean = null;
			ChannelItem item = null;
			for(int i=0; i<channelList.size(); i++){
				item = channelList.get(i);
				if(item != null){
					int flagOver = -1;
					if(channelList.size() == i+1){
						flagOver = 1;
					}
					ReqBean req = new ReqBean();
					iconBean = req.new IconBean(item.name,item.imgurl, item.icon ,flagOver);
					loadIconRequest(iconBean);
				}
			}
		}else{
			Log.w(TAG , "loadExcIon channelList isEmpty!");
		}
	}
}
