/*
 * Parses a version string and a list of recommendation items from XML or JSON, and saveDB then
 * replaces the PhoneNewspaperRecommend table with them. Before replacing, saveDB reads the current
 * rows and carries icon, state and download flags over to new items with the same superKeyCode,
 * and it puts the old rows back when the insert fails. After a successful save it stores the
 * version in the SHEREPREFENRE_MSB preferences. loadIcon then checks each row whose exp1 column is
 * "1" or "0" for a finished image download, and marks it "3" with the downloaded icon. Other
 * public methods read or update rows by keycode or by a caller's selection.
 */
package com.lordanix.android.cmsurfclient.service.entry;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.multiscreen.MutiScreenIF;
import com.lordanix.android.cmsurfclient.provider.MmsSmsFmDBManager;
import com.lordanix.android.cmsurfclient.provider.MsbDB;
import com.lordanix.android.cmsurfclient.service.LoadIconHelper;
import com.lordanix.android.cmsurfclient.service.ReqBean;
import com.lordanix.android.cmsurfclient.surfwappush.ui.WapPushUtil;
import com.google.gson.stream.JsonReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PNRecommendEngines extends Engines{

	public static final String TAG = "PNRecommendEngines";
	/**
	 * setNewItemDefault writes this iconsrc value into each item it resets.
	 */
	private static final int DEFAULTICONSRC = 0;
	public final static String PNRecommend_VERSION = "pnrecommend_VERSION";
	/**
	 * A reset item gets this icon path unless its own imageUrl starts with "msb/".
	 */
	public static final String DEFAULT_PNENSPAPER = "msb/pnewspaper_default.png";

	private static final String DEFAULT_SUBSTATE = "0";

	/**
	 * Stays null until a constructor creates it. The XML constructor creates it only when at least
	 * one item element exists, and the JSON one whenever the reader is non-null. saveDB does
	 * nothing while it is null or empty.
	 */
	public ArrayList<PNRecommendItem> items = null;
	private PNRecommendIF mPNRecommendIF = null;
	/**
	 * Written to preferences only after saveDB has inserted the items.
	 */
	public String ver=null;
	
	public PNRecommendEngines(Context context){
		super();
		mContext = context;
	}
	public PNRecommendEngines(Context context,PNRecommendIF pNRecommendIF){
		super();
		mContext = context;
		mPNRecommendIF = pNRecommendIF;
	}
	public PNRecommendEngines(Context context,MutiScreenIF mutiscreenif){
		super();
		mContext = context;
		mMutiScreenIF = mutiscreenif;
	}
	/**
	 * Reads the version attribute and every descendant element named "item", because
	 * getElementsByTagName searches the whole subtree, not only direct children. Unlike the JSON
	 * path, this one keeps items with an empty superkeycode.
	 */
	public PNRecommendEngines(Element entry,Context context,MutiScreenIF mutiscreenif){
		mContext = context;
		mMutiScreenIF = mutiscreenif;
		if(entry != null){
			ver=entry.getAttribute(PNRecommendItem.PNRECOMMEND_VERSION);
			NodeList nlItem=entry.getElementsByTagName(PNRecommendItem.PNRECOMMEND_ITEM);
			if(nlItem != null && nlItem.getLength()>0){
				this.items=new ArrayList<PNRecommendItem>();
				int len=nlItem.getLength();
				for(int i=0;i<len;i++){
					Element entrySearchEngine=(Element)nlItem.item(i);
					this.items.add(new PNRecommendItem(entrySearchEngine));
				}
			}
		}
	}

	/**
	 * Expects one object holding "ver" and an "item" array, and skips other keys. Any parse error
	 * is caught: items is emptied but stays non-null, and ver keeps whatever was read before the
	 * error.
	 */
	public PNRecommendEngines(JsonReader reader, Context context, MutiScreenIF mutiscreenifs){

        mContext = context;

        mMutiScreenIF = mutiscreenifs;

        if (reader != null) {

            try {

                Log.i(TAG, "PNRecommendEnginesParser------------>");

                items = new ArrayList<PNRecommendItem>();

                    reader.beginObject();

                    while(reader.hasNext()) {

                        String name = reader.nextName();

                        if (name.equalsIgnoreCase(PNRecommendItem.PNRECOMMEND_VERSION)) {

                            ver = reader.nextString();

                            Log.i(TAG, "PNRecommendEngines() ver=" + ver);

                        } else if (name.equalsIgnoreCase(PNRecommendItem.PNRECOMMEND_ITEM)) {
                            reader.beginArray();

                            while (reader.hasNext()) {

                                PNRecommendItem mPNRecommendItem = new PNRecommendItem(reader);
                                // Items without a superKeyCode are dropped, since the carry-over
                                // map and the icon checks are keyed on it.
                                if (!TextUtils.isEmpty(mPNRecommendItem.superKeyCode)) {
                                    items.add(mPNRecommendItem);
                                }
                            }
                            reader.endArray();


                        }else {
                            reader.skipValue();
                        }

                    }

                    reader.endObject();

            } catch (Exception e) {

                // Clearing rather than nulling lets saveDB see an empty list, so it returns false
                // without touching the table.
                this.clear();

                e.printStackTrace();

            }


        }

    }
	
	@Override
	public void clear(){
		if(this.items != null){
			this.items.clear();
		}
	}
	
   /**
    * Writes the item's state and dataTime into every row matching the caller's selection. Returns
    * true only if at least one row changed, and false for a null item, no match or an exception.
    */
   public boolean updatePNRecommendState(PNRecommendItem pnRecommendItem,String where,String[] arrValueName){
	   boolean flag = false;
	   if(pnRecommendItem == null){
		   return flag;
	   }
	   try {
		   ContentValues values = new ContentValues();
		   values.put("state", pnRecommendItem.state);
		   values.put("date", pnRecommendItem.dataTime);
		   int count = mContext.getContentResolver().update(MsbDB.PhoneNewspaperRecommend.CONTENT_URI, values, where, arrValueName);
		   if(count > 0){
			   flag = true;
		   }
		
	} catch (Exception e) {
		e.printStackTrace();
	}
	   
	   return flag;
  }
 
  /**
   * Returns false for an empty keycode, a null cursor or a query exception.
   */
  public boolean isSurfSub(String keycode){
	  boolean flag = false;
	  if(!TextUtils.isEmpty(keycode)){
		  
		  Cursor cursor = null;
		  try {
			   // A row counts only when its state column is the string "1", so the default state
			   // "0" does not match.
			   cursor = mContext.getContentResolver().query(MsbDB.PhoneNewspaperRecommend.CONTENT_URI, new String[]{"_id"}, "keycode = ? and state = ? ", new String[]{keycode, "1"}, null);
			if(cursor != null ){
				if(cursor.getCount()>0){
					flag = true;
				}else{
					flag = false;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
				cursor = null;
			}
		}
		  
		  
	  }
	  
	  return flag;
  }
  
  public String getPNRecommendName(String keycode){
	  String name = null;
	  // Only a keycode that starts with "phoNews:" and holds at least one underscore is looked up;
	  // any other keycode returns null with no query.
	  if(!TextUtils.isEmpty(keycode) && keycode.startsWith("phoNews:") && keycode.indexOf("_")>=0 ){
          Cursor cursor = null;
		  WapPushUtil intance = WapPushUtil.getIntance(mContext);
		  // Parts 0 and 1 of the keycode are used as the spcode and command to match.
		  String spcode = intance.getSpcodeOrCommand(keycode, 0);
		  String command =  intance.getSpcodeOrCommand(keycode, 1);
		  Log.i(TAG, "getPNRecommendName ---spcode: "+spcode+" cmmmand: "+command);

          String[] PNRecommendInfo = {"_id", "name"};
          Uri pnrecommendUri = MsbDB.PhoneNewspaperRecommend.CONTENT_URI;

          if(!TextUtils.isEmpty(spcode) && !TextUtils.isEmpty(command) ){
			  try {
				  cursor = mContext.getContentResolver().query(pnrecommendUri,PNRecommendInfo, "spcode =? and command =? ", new String[]{spcode,command}, null);
				  // Returns the name of the first matching row, or null when none match.
				  if(cursor != null && cursor.moveToFirst()){
					  name = cursor.getString(cursor.getColumnIndex("name"));
				  }
			  } catch (Exception e) {
				  e.printStackTrace();
			  }finally{
				  if(cursor != null){
					  cursor.close();
					  cursor = null;
				  }
			  }
		  }
	  }
	  
	 return name; 
  }
  
  /**
   * The list must be non-null because its size is logged first. When two items share a
   * superKeyCode, the later one replaces the earlier in the map.
   */
  public Map<String, PNRecommendItem> backUpData(ArrayList<PNRecommendItem> pnRecommendItems) {
	  Log.d(TAG,"PNRecommendEngines saveDB backUpData start and data size: "+pnRecommendItems.size());
	  Map<String, PNRecommendItem> mPnRecommendItemMap = new HashMap<String, PNRecommendItem>();
	   
			for (PNRecommendItem pnRecommendItem : pnRecommendItems) {
				if (pnRecommendItem != null ) {
					if(!TextUtils.isEmpty(pnRecommendItem.superKeyCode)){
						mPnRecommendItemMap.put(pnRecommendItem.superKeyCode, pnRecommendItem);
					}
				}
			}
	  return mPnRecommendItemMap;
  }
  
  
  @Override
  public boolean saveDB() {
		boolean flag = false;
		if (items == null || items.isEmpty()) {
			return flag;
		}
		Log.i(TAG, " enter saveDB() ");
		boolean backUpFlag = false;
		// 存储用户操作数据
		ArrayList<PNRecommendItem> pnRecommendItemlist = null;
		try {
			// Reads the current table twice. The first list feeds the carry-over map, and the
			// second is kept untouched so it can be re-inserted if the new insert fails.
			pnRecommendItemlist = SurfManagerActivity.mMsbInstance
					.getPNRecommend(null, null);
			
			ArrayList<PNRecommendItem> pnRecommendItemlistClon = SurfManagerActivity.mMsbInstance
					.getPNRecommend(null, null);

			Map<String, PNRecommendItem> backupData;
			// 将用户操作过了的item数据存在起来，用来转移数据
			if (null != pnRecommendItemlist) {
				Log.i(TAG,"pnRecommendItemlist size: "+pnRecommendItemlist.size());
				// backupMaptoNewlist resets and merges the new items only when this map is
				// non-empty. When the table returned an empty list, the method returns early and
				// the items keep their parsed values.
				backupData = backUpData(pnRecommendItemlist);
				// 将已有的数据重用
				backupMaptoNewlist(items, backupData);
			} else {
				// 数据库里不存在数据
				setNewItemsDefault();
			}
			
			// addPhoneNewspaperTB deletes all rows before inserting, so a failed insert leaves the
			// table empty until the snapshot is written back below.
			backUpFlag = addPhoneNewspaperTB(items);
			if(!backUpFlag){
				// The result of the restore is ignored, and saveDB returns false either way.
				addPhoneNewspaperTB(pnRecommendItemlistClon);	
				return flag;
			}
			
			SharedPreferences sp = mContext.getSharedPreferences(
					"SHEREPREFENRE_MSB", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// commit writes synchronously, so the version is stored before the icons are checked.
			editor.putString(PNRecommend_VERSION, ver);
			editor.commit();
			
		} catch (Exception e) {
			e.printStackTrace();
			// On an exception the table is wiped again and the first snapshot is re-inserted in
			// one batch. When no snapshot was read, nothing is restored.
			if(pnRecommendItemlist!=null){
				try {
					SurfManagerActivity.mMsbInstance.deletePhoneNewspaperRecommend();
					// 插入数据失败一同还原
					restoreOldData(pnRecommendItemlist);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			
			return false;
		}
		// Reached only after both the insert and the version write have succeeded.
		loadIcon();
		flag = true;
		return flag;
	}
  
  private boolean addPhoneNewspaperTB(ArrayList<PNRecommendItem> items){
	  boolean flag = false;
      // A null or empty list returns false without deleting, so restoring from an empty snapshot
      // leaves the table as it is.
      if(items == null || items.isEmpty()){
    	  Log.i(TAG, " enter addPhoneNewspaperTB() items is null or empty");
    	  return flag;
      }
      Log.i(TAG, " enter addPhoneNewspaperTB() ");
      SurfManagerActivity.mMsbInstance.deletePhoneNewspaperRecommend();
      flag = SurfManagerActivity.mMsbInstance.insertPhoneNewsData(items);
      return flag;
  }
  
	/**
	 * Returns false without changes when either the list or the map is empty. Otherwise each new
	 * item with a superKeyCode is first reset to defaults, and if the old table had the same key,
	 * it then takes that row's icon, state and download flag.
	 */
	private boolean backupMaptoNewlist(ArrayList<PNRecommendItem> newList,
			Map<String, PNRecommendItem> backData) {

		boolean backupflag = false;
		Log.i(TAG, "backupMaptoNewlist() starts");
		if (newList == null || newList.isEmpty() || backData == null
				|| backData.isEmpty()) {
			return backupflag;
		}

		if (newList != null || !newList.isEmpty()) {
			for (int i = 0; i < newList.size(); i++) {
				PNRecommendItem mMsbNewItem = newList.get(i);
				if (mMsbNewItem == null || TextUtils.isEmpty(mMsbNewItem.superKeyCode)) {
					continue;
				}
				
				// 先将新数据设为默认值
				setNewItemDefault(mMsbNewItem);

				PNRecommendItem mMsbOlditem = backData.get(mMsbNewItem.superKeyCode);
				if (mMsbOlditem != null) {

					itembackup(mMsbNewItem,mMsbOlditem);
				}

			}

			// Clearing empties the map object that saveDB passed in; setting the variable to null
			// only drops the local reference.
			backData.clear();
			backData = null;
		}
		backupflag = true;
		return backupflag;
	}
  
	/**
	 * msbOldItem must be non-null, because its imageUrl is read unconditionally below.
	 */
	private void itembackup(PNRecommendItem msbNewItem,PNRecommendItem msbOldItem) {

		if(msbOldItem != null){
			msbNewItem.icon = msbOldItem.icon;
			msbNewItem.iconsrc = msbOldItem.iconsrc;
			msbNewItem.state = msbOldItem.state;
			msbNewItem.iconexc = msbOldItem.iconexc;
		}
		
		//确定是否需要下载图片
		LoadIconHelper loadIconHelper = LoadIconHelper.getInstance(mContext);
		// LoadIconHelper compares the new and old image URLs to decide the flag, which is later
		// saved in the exp1 column.
		if(loadIconHelper.isNeedDownLoadIcon(msbNewItem.imageUrl, msbOldItem.imageUrl)){
			msbNewItem.downloadImgState = "1";
		}else{
			msbNewItem.downloadImgState = "0";
		}
 
	}
  
	/*
	 * 将数据库要存的数据设为默认值
	 */
	private void setNewItemsDefault(){
		if(items != null && !items.isEmpty()){
			Log.i(TAG, " enter setNewItemsDefault() items.size(): "+items.size());
			for (PNRecommendItem pNRecommendItem : items) {
				setNewItemDefault(pNRecommendItem);
			}
		}
	}
	
	

	/**
	 * For example, imageUrl "msb/a.png" sets icon to "msb/a.png", while an http URL or an empty
	 * imageUrl leaves icon as DEFAULT_PNENSPAPER. state is not touched, so it keeps the parsed
	 * default "0" unless itembackup later copies it.
	 */
	private void setNewItemDefault(PNRecommendItem mMsbNewItem){
		if(mMsbNewItem != null){
			mMsbNewItem.downloadImgState = "1";	
			mMsbNewItem.icon = DEFAULT_PNENSPAPER;
			if (!TextUtils.isEmpty(mMsbNewItem.imageUrl) && mMsbNewItem.imageUrl.startsWith("msb/")) {
					mMsbNewItem.icon = mMsbNewItem.imageUrl;
			}
			mMsbNewItem.iconsrc = DEFAULTICONSRC;
			mMsbNewItem.iconexc = 0;
		}
	}
	/*
	 * 将数据库要存的数据设为原来的值
	 */
	private void restoreOldData(ArrayList<PNRecommendItem> pnRecommendItemlist){
		// Rebuilds one insert per snapshot item, storing downloadImgState in the exp1 column that
		// loadIcon filters on. All inserts go in a single applyBatch call, and a failure there is
		// only logged.
		Log.d("phonews","PNRecommendEngines saveDB restoreOldData start and data size: "+pnRecommendItemlist.size());
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		for(PNRecommendItem pnRecommendItem: pnRecommendItemlist){
        ContentValues msbContentValues = new ContentValues();
        
        msbContentValues.put("typename",pnRecommendItem.typeName);
        msbContentValues.put("typecolor",pnRecommendItem.typeColor);
        msbContentValues.put("name",pnRecommendItem.name);
        msbContentValues.put("describe",pnRecommendItem.describe);
        msbContentValues.put("date",pnRecommendItem.dataTime);
        msbContentValues.put("spcode",pnRecommendItem.spcode);
        msbContentValues.put("command",pnRecommendItem.command);
        msbContentValues.put("price",pnRecommendItem.price);
        msbContentValues.put("keycode",pnRecommendItem.superKeyCode);
        msbContentValues.put("icon",pnRecommendItem.icon);
        msbContentValues.put("iconsrc",pnRecommendItem.iconsrc);
        msbContentValues.put("iconexc",pnRecommendItem.iconexc);
        msbContentValues.put("state",pnRecommendItem.state);
        msbContentValues.put("exp1",pnRecommendItem.downloadImgState);
        
        
    	operations.add(ContentProviderOperation.newInsert(
    			MsbDB.PhoneNewspaperRecommend.CONTENT_URI)
    	  .withValues(msbContentValues)
    	  .build());
		}
		 try {
			 // Addresses the provider by its authority string instead of through the content URI.
			 ContentProviderResult[] results = mContext.getContentResolver().applyBatch("com.lordanix.android.cmsurfclient.provider", operations);
			 Log.i(TAG,"restoreOldData success count----->>" + results.length);
		} catch (Exception e) {
			Log.e(TAG,"restoreOldData exception"+e.getMessage());
		}
		Log.d("phonews","PNRecommendEngines saveDB restoreOldData end");
	}

	/**
	 * Selects rows not yet marked "3", that is, rows whose exp1 is "1" or "0"; a row with a null
	 * exp1 matches neither equality test.
	 */
	void loadIcon(){
		Log.i(TAG, "enter loadIcon!");
		String selection = "exp1 = ? or exp1 = ? ";
		String[] selectionArgs = {"1", "0"};
		List<PNRecommendItem> pNRecommendItemList = SurfManagerActivity.mMsbInstance
				.getPNRecommend(selection, selectionArgs);
		checkloadAllIcon(pNRecommendItemList);
	}
	/**
	 * Asks MMsFormatEngines about each item by its superKeyCode, and a return value of 15 triggers
	 * updatePNRecommand. An exception on one item ends the whole loop, since the try block wraps
	 * it.
	 */
	public void checkloadAllIcon(List<PNRecommendItem> pNRecommendItemList){
		Log.i(TAG, "enter checkloadAllIcon!");
		if (pNRecommendItemList == null || pNRecommendItemList.isEmpty()) {
			return;
		}
		Log.w(TAG, " checkloadAllIcon: " + pNRecommendItemList.size());
		try {
			MMsFormatEngines mmsFmEngines = new MMsFormatEngines(mContext);
			for (int i = 0; i < pNRecommendItemList.size(); i++) {
				PNRecommendItem item = pNRecommendItemList.get(i);
				Log.w(TAG, "checkloadAllIcon item.superKeyCode " + item.superKeyCode + ", downloadImgState: "
						+ item.downloadImgState + ", icon: " + item.icon);
				//状态为3表示图标已更新，跳过
				if(!"3".equals(item.downloadImgState)){
					int ret = mmsFmEngines.checkImgDownload(item.superKeyCode);
					Log.w(TAG, "checkImgDownload ret = " + ret);
					//只有下载成功才更新数据库
					if(15 == ret){
						updatePNRecommand(item.superKeyCode);
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "checkloadAllIcon Exception: "+e.getMessage());
			e.printStackTrace();
		}
		
	}
	/**
	 * Copies icon, iconsrc and iconexc from the stored MMsFormatItem with this superKeyCode into
	 * each recommendation row with that keycode, and sets exp1 to "3" so that later loadIcon runs
	 * skip the row. When no such item exists, nothing is updated.
	 */
	private void updatePNRecommand(String superKeyCode){
		try {
			
				MMsFormatItem downloadPicItem=MmsSmsFmDBManager.getInstance(mContext).getBySuperKeyCode(superKeyCode);
	
			if(downloadPicItem != null){
				ContentValues valueRecommend = new ContentValues();
				valueRecommend.put("icon", downloadPicItem.icon);
				valueRecommend.put("iconsrc", downloadPicItem.iconsrc);
				valueRecommend.put("iconexc", downloadPicItem.iconexc);
				valueRecommend.put("exp1", "3");
				mContext.getContentResolver().update(MsbDB.PhoneNewspaperRecommend.CONTENT_URI, valueRecommend,
						"keycode = ? ", new String[]{superKeyCode});
				Log.d(TAG, "updatePNRecommand SurfPhoneNewspaper sueecss");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The two-argument constructor stores an instance of this callback in mPNRecommendIF.
	 */
	public static interface PNRecommendIF {
		public void onLoadFinshed();
		
	}
	 /**
	  * loadExcIon does nothing and loadIconSuccess returns false; this class does its icon work
	  * through loadIcon instead.
	  */
	 @Override
		public void loadExcIon() {
			
		}
		@Override
		public boolean loadIconSuccess(ReqBean.IconBean iconReq,
				HttpResponse httpResponse, ReqBean bean) {
			return false;
		}
}
