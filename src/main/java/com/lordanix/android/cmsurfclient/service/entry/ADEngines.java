/*
 * Holds one batch of ads, parsed from either a JSON stream or an XML element, and replaces the
 * stored ad table with it. saveDB first reads the old rows and carries icon data over to new items
 * that share an image URL. It then writes the new rows, deletes icon files that no new item still
 * uses, calls onReloadData(8) on the multiscreen interface and records the batch version in
 * preferences. loadIcon queues icon downloads, and loadIconSuccess writes each finished file name
 * back to the table. items is cleared after saving, and again when the request flagged for UI
 * refresh succeeds.
 */
package com.lordanix.android.cmsurfclient.service.entry;

import android.content.Context;
import android.content.SharedPreferences;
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

public class ADEngines extends Engines {
	private static final String TAG         = "ADEngines";
	/**
	 * Parsed ads in server order. Null means JSON parsing failed, and saveDB then refuses to
	 * write; clear() empties it once saving ends.
	 */
	public ArrayList<ADItem>    items       = null;
	/**
	 * Batch version from the "ver" key, stored under ADENGINES_VERSION in the SHEREPREFENRE_MSB
	 * preferences.
	 */
	public String               ver         = null;
	public static final String  ADENGINES_VERSION = "ADENGINES_VERSION";

	public ADEngines(Context context) {
		this.mContext = context;
	}

	public ADEngines(Context context, MutiScreenIF mutiscreenif) {
		mMutiScreenIF = mutiscreenif;
		this.mContext = context;
	}
	
	/**
	 * Parses the JSON form. items is null after this constructor only when parsing failed, so
	 * saveDB then keeps the stored ads; ver keeps whatever was read before the failure.
	 */
	public ADEngines(JsonReader reader, Context context,
            MutiScreenIF multiscreenif) {
	    mContext = context;
        mMutiScreenIF = multiscreenif;
        // Set before the null check, so a null reader leaves an empty list rather than null, and
        // saveDB treats it as an empty batch.
        items = new ArrayList<ADItem>();
	    if (reader == null) {
	        return;
	    }
	    
	    try {
	        Log.i(TAG,"ADEnginesParser---------->");
	        reader.beginObject();
	        while (reader.hasNext()) {
	            String item = reader.nextName();
	            // The version key is matched exactly while the item key is matched
	            // case-insensitively; any other key is skipped so unknown fields do not abort the
	            // parse.
	            if (ADItem.AD_VERSION.equals(item)) {
	                ver = reader.nextString();
	            }
	            else if(item.equalsIgnoreCase(ADItem.AD_ITEM)){
	                reader.beginArray();
	                while (reader.hasNext()) {
	                    // Each ADItem constructor consumes one whole object; an IOException from
	                    // it reaches the catch below and drops the entire batch.
	                    ADItem mADItem =  new ADItem(reader);
                        items.add(mADItem);
	                }
	                reader.endArray();
	            }
	            else {
	                reader.skipValue();
	            }
	        }
	        reader.endObject();
	    } catch (Exception e) {
	        clear();
	        items = null;
	        e.printStackTrace();
	    }
	}

	public ADEngines(Element entry, Context context,
			MutiScreenIF multiscreenif) {
		this.mContext = context;
		mMutiScreenIF = multiscreenif;
        if (entry != null) {
	            // Unlike the JSON form, which stores the version only inside saveDB, this form
	            // writes it to preferences at construction.
	            ver = entry.getAttribute(ADItem.AD_VERSION);
	            SharedPreferences sp = mContext.getSharedPreferences(
	                    "SHEREPREFENRE_MSB", 0);
	            SharedPreferences.Editor editor = sp.edit();
	            editor.putString(ADENGINES_VERSION, ver);
	            editor.commit();

	            items = new ArrayList<ADItem>();
	            // getElementsByTagName searches all descendants, so nested item elements are
	            // collected too, in document order.
	            NodeList nlItem = entry.getElementsByTagName(ADItem.AD_ITEM);
	            if (nlItem != null && nlItem.getLength() > 0) {
	                int len = nlItem.getLength();
	                for (int i = 0; i < len; i++) {
	                    Element entryADEngines = (Element) nlItem.item(i);
	                    ADItem des = new ADItem(entryADEngines);
	                    items.add(des);
	                }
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
        if (items == null) {
            Log.e(TAG, "ADEngines2 items :" + items);
            return false;
        }

        Log.d(TAG, "ADEngines:saveDB items.size" + items);
        try {
            // Old rows come back grouped in a map; only the list under key "0" is compared,
            // re-keyed by image URL.
            Map<String, ArrayList<ADItem>> adListMap = SurfManagerActivity.mMsbInstance
                    .getOldADDataToMapt();
            Map<String, ADItem> adLeftTopMap = null;
            if (adListMap == null || adListMap.isEmpty()) {
                adLeftTopMap = null;
            } else {
                adLeftTopMap = adListToMap(adListMap
                        .get("0"));
            }

            // After this call adLeftTopMap holds only old entries whose image URL no new item
            // reuses, which is what the icon deletion below relies on. It returns false only when
            // old data exists and the new list is empty.
            boolean isSucess = backupMaptoNewlist(items, adLeftTopMap);
            if (!isSucess) {
                //旧数据不为空但新项为空时，直接删除原表中数据。
                mContext.getContentResolver().delete(
                        MsbDB.ADTB.CONTENT_URI, null, null);
                deleteIconByDifferFromServer(adLeftTopMap);
                if (mMutiScreenIF != null) {
                    mMutiScreenIF.onReloadData(8);
                    Log.d(TAG, "ADEngines:saveDB mMutiScreenIF ENGINE_LEFT_AD" );
                }else{
                    Log.d(TAG, "ADEngines:saveDB: mMutiScreenIF is null");
                }
                SharedPreferences sp = mContext.getSharedPreferences(
                        "SHEREPREFENRE_MSB", 0);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(ADENGINES_VERSION, ver);
                editor.commit();
                return false;
            }

            // addADTB clears the table before inserting, so a failed insert can leave it empty or
            // partial; backupOldDataToTB then rewrites the snapshot read above.
            boolean backUpFlag = addADTB(items);
            Log.d(TAG, "ADEngines2 saveDB backUpFlag : " + backUpFlag);
            if (!backUpFlag) {
                backupOldDataToTB(adListMap);//取出修改前表中内存映射对象，恢复到表中
            } else {
                deleteIconByDifferFromServer(adLeftTopMap);
                if (mMutiScreenIF != null) {
                    mMutiScreenIF.onReloadData(8);
                    Log.d(TAG, "ADEngines:saveDB mMutiScreenIF ENGINE_LEFT_AD" );
                }else{
                    Log.d(TAG, "ADEngines:saveDB: mMutiScreenIF is null");
                }
                SharedPreferences sp = mContext.getSharedPreferences(
                        "SHEREPREFENRE_MSB", 0);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(ADENGINES_VERSION, ver);
                editor.commit();
                // Downloads are queued only after the new rows are committed, so loadIconSuccess
                // has rows to update.
                loadIcon(items); 
            }
        } catch (Exception e) {
            Log.w(TAG, "ADEngines:saveDB  Exception " + e.getMessage());
            e.printStackTrace();
        } finally {
            // Runs even after an exception, and the method still returns true then; only the two
            // early returns give false.
            clear();// 参数进行内存释放
        }
        return true;
    }
	
	/**
	 * 加载网络图标
	* @param items
	 */
	void loadIcon(ArrayList<ADItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // Downloads are queued only once this preference flag is true; otherwise the method
        // returns without requests.
        SharedPreferences spAccessTable = mContext.getSharedPreferences(
                "BACKUP_ACCESS_TO_DB", 0);
        boolean isbacked = spAccessTable.getBoolean(
                "WHETHER_BACKUP_ACCESS_TO_DB", false);
        Log.d(TAG, "loadIcon...isbacked" + isbacked);
        if(isbacked){
            // Finds the last item needing a download so only its request carries refresh flag 1.
            // For download flags [true, false, true], lastIndex is 2: item 0 gets -1 and item 2
            // gets 1, so the UI reloads once.
            int lastIndex = -1;
            for (int i = 0; i < items.size(); ++i) {
                if(null != items.get(i) && items.get(i).isimagurlneeddownload) lastIndex = i;
            }
            for (int i = 0; i < items.size(); ++i) {
                ADItem item = items.get(i);
                if(null != item && item.isimagurlneeddownload){
                    Log.d(TAG, "enter loadIcon items.get(i).imgurl = " + items.get(i).img);
                    int refreshUIFlag=-1;
                    if(lastIndex==i){
                        refreshUIFlag=1;
                    }
                    ReqBean.IconBean iconBean = (new ReqBean()).new IconBean(
                            item.img, item.img, item.icon, refreshUIFlag);
                    loadIconRequest(iconBean);
                }
            }
        }
    }
	
	/**
	 * 把信差与旧数据中图标名称相同处理之后剩下的旧数据中的对应的icon删除
	* @param backupDBMap
	 */
	private void  deleteIconByDifferFromServer(Map<String, ADItem> backupDBMap){
        // Called with the leftovers of backupMaptoNewlist, so each entry here is an old ad whose
        // icon no new item took over.
        if (backupDBMap == null || backupDBMap.isEmpty()) {
            return;
        }
        Set<String> keys = backupDBMap.keySet();
        for (String key : keys) {
            ADItem adItem = backupDBMap.get(key);
            // Names starting with "msb/" are left in place, matching ADItem, which never marks
            // such image values for download.
            if(TextUtils.isEmpty(adItem.icon)
                    || (adItem.icon.startsWith("msb/"))){
               continue;
            }else{
              PublicFun.deleteFile(mContext.getFilesDir() + File.separator
                         + adItem.icon);
            }
        }
	}
	
	/**
	* @param backupDBMapClone
	 */
	private void backupOldDataToTB(Map<String, ArrayList<ADItem>> backupDBMapClone ){
	    SurfManagerActivity.mMsbInstance.deleteADTB(null, null);//先删除表中数据，再将修改前的内存映射对象存入表中
	    SurfManagerActivity.mMsbInstance.backupOldADDataTOTB(backupDBMapClone);
	}
	
	/**
	 * 把当前的内存数据添加到表中
	* @param items
	* @return
	 */
    private boolean addADTB(ArrayList<ADItem> items) {
        boolean flag = false;
        // Returns before the delete, so an empty batch never wipes the table here.
        if (items == null || items.isEmpty()) {
            return false;
        }
        // 删除原来表中的数据，用新的数据添加到表中
        mContext.getContentResolver().delete(MsbDB.ADTB.CONTENT_URI, null,
                null);
        flag = SurfManagerActivity.mMsbInstance.insertADTB(items);
        return flag;
    }
	
	/**
	 * 将List<ADItem>  转换成以ADItem.img为键值的Map 里
	* @param adImgList
	* @return
	 */
    private Map<String, ADItem> adListToMap(ArrayList<ADItem> adImgList) {
        if (adImgList == null || adImgList.isEmpty()) {
            return null;
        }
        // Items with an empty img are skipped, and when two items share an img the later one
        // overwrites the earlier.
        Map<String, ADItem> adLeftMap = new HashMap<String, ADItem>();
        for (ADItem item : adImgList) {
            if (!TextUtils.isEmpty(item.img)) {
                adLeftMap.put(item.img, item);
            }
        }

        return adLeftMap;
    }
    
    /**
     * 把从表中取出的旧数据存到内存未更新的数据结构中
    * @param newList  信差推送过来数据
    * @param backupDBMap  旧数据表中的数据
    * @return
     */
    private boolean backupMaptoNewlist(ArrayList<ADItem> newList,
            Map<String, ADItem> backupDBMap) {
        // With no old data there is nothing to carry over, and the new list is used as parsed.
        if (backupDBMap == null || backupDBMap.isEmpty()) {
            return true;
        }//如果旧数据不为空，值相同的话复制旧数据到新项，否则新项保持不动
        if (newList == null || newList.isEmpty()) {//此时数据库不为空但新项为空，不进行处理
            return false;
        }//新项不为空时进行处理
        for (int i = 0; i < newList.size(); i++) {
            ADItem newItem = newList.get(i);
            if (newItem == null) {
                // Stops at the first null item, so later items keep their freshly parsed icon
                // fields.
                break;
            }
            
            if (TextUtils.isEmpty(newItem.img)) {
                continue;
            }
            
          //遍历时如果有img相同怎把老数据复制到新数据。修改isneeddownload,和图标的相关内容。
            ADItem oldItem = backupDBMap.get(newItem.img);
            if (oldItem != null) {
                itembackup(newItem, oldItem);
                // Removing matched keys leaves only unmatched old entries in the caller's map for
                // deleteIconByDifferFromServer.
                backupDBMap.remove(newItem.img);
            }
        }

        return true;
    }
    
    
    /**
     * 将旧数据项的值复制到新数据项，修改icon相关处理。
    * @param newitem
    * @param olditem
     */
    private void itembackup(ADItem newitem, ADItem olditem){
        if(olditem!=null){
        newitem.icon =olditem.icon;
        newitem.iconsrc = olditem.iconsrc;
        newitem.iconexc = olditem.iconexc;
        newitem.isimagurlneeddownload = olditem.isimagurlneeddownload;
        
        LoadIconHelper helper = LoadIconHelper.getInstance(mContext);
        // The flag copied just above is always replaced here by the helper's decision for the new
        // and old image URLs.
        if (helper.isNeedDownLoadIcon(newitem.img, olditem.img)) {
        	newitem.isimagurlneeddownload = true; 
        }else{
        	newitem.isimagurlneeddownload = false; 
        }
        }
    }

	@Override
	public void loadExcIon() {
		ArrayList<ADItem> adList = SurfManagerActivity.mMsbInstance.getADExcList();
		Log.i(TAG, "ADEngines loadExcIcon adList:" + adList);
		if(adList != null) {
			for (int i = 0; i < adList.size(); i++) {
				ADItem item = adList.get(i);
	            if(item == null){
	                continue;
	            }
	            int refreshUIFlag=-1;
	            // Only the final list element gets flag 1, so the UI reloads once after the last
	            // request.
	            if(adList.size()==i+1){
	                refreshUIFlag=1;
	            }
	            ReqBean.IconBean iconBean = (new ReqBean()).new IconBean(item.img,
	                    item.img, item.icon,refreshUIFlag);
	            loadIconRequest(iconBean);
	        }
		}
	}

@Override
public boolean loadIconSuccess(ReqBean.IconBean iconReq, HttpResponse httpResponse, ReqBean reqBean) {
	// An empty file name means nothing is updated, and the method returns false.
	if (!TextUtils.isEmpty(reqBean.getFileName())) {
        String oldfilename = iconReq.getOldIcon();
        // The old file is deleted only when the table update succeeds, so a failed update leaves
        // the row pointing at an existing file.
        if (SurfManagerActivity.mMsbInstance.updateADIcon(iconReq.getId(),
                reqBean.getFileName())) {
            ADEngines.this.deletefile(oldfilename);
        }
        // Only the request flagged 1 reloads the UI and clears items; that path alone returns
        // true.
        if (1 == iconReq.getRefreshUIFlag() &&
        		mMutiScreenIF != null) {
        	mMutiScreenIF.onReloadData(8);
        	this.clear();
        	return true;
        } 
    }
    return false;
}
    
}
