/*
 * Reads and writes quick-link rows in MsbDB.QuickLinkTB_V2 through the app's ContentResolver. The
 * two static helpers at the end convert between QuickLinkItem objects and ContentValues or Cursor
 * rows. getInstance creates one shared instance lazily, and that instance keeps only the
 * application Context. The sort update and the batch insert each go through one applyBatch call on
 * the provider authority, then write sort positions or new ids back into the caller's items. The
 * query methods add unread and total counts from MmsSmsFmDBManager to items of type 3. Exceptions
 * are caught and logged and show up as false, 0 or null results.
 */
package com.lordanix.android.cmsurfclient.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.quicklink.QuickLinkItem;
import com.lordanix.android.cmsurfclient.service.entry.MMsFormatItem;
import com.lordanix.utils.NumberUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 我的服务数据管理类
 */
public class QuickLinkDBManager {
	private static final String TAG = QuickLinkDBManager.class.getSimpleName();
	private static QuickLinkDBManager mInstance;
	/**
	 * Projection passed to every query here. createQuickLinkV3FromCursor looks columns up by name,
	 * so the order of this array does not affect that helper. exp4 and exp6 are projected but
	 * neither written nor read in this class.
	 */
	private static final String[] SELECTIONS={
		"_id", /**<  --0 _id*/
		"name", /**<  -- 1 name*/
		"url", /**<  -- 2 url*/
		"icon", /**<  -- 3 icon*/
		"ver", /**<  -- 4 ver*/
		"iconsrc", /**<  -- 5 iconsrc*/
		"flag", /**<  -- 6 flag*/
		"superKeycode", /**<  -- 7 superKeycode*/
		"uniqueKeycode", /**<  --8  uniqueKeycode*/
		"exp1", /**<  --9  exp1*/
		"namedefault", /**< --10   namedefault*/
		"exp2", /**<  --11 exp2*/
		"exp3", /**<  --12  exp3*/
		"exp4", /**<  --13  exp4*/
		"exp5", /**< 用来存储服务的id */
		"exp6", /**<  --15  exp6*/
		"exp7", /**< 是否为新发布状态 */
		};
	private Context mContext;
	
	/**
	 * Only the first call uses its context; later calls ignore the argument and return the same
	 * object.
	 */
	public static QuickLinkDBManager getInstance(Context context){
		if(mInstance == null){
			mInstance = new QuickLinkDBManager(context);
		}
		return mInstance;
	}
	
	public QuickLinkDBManager(final Context context){
		// Holding the application context rather than the passed one lets the shared instance
		// outlive a caller such as an Activity.
		mContext = context.getApplicationContext();
	}
	
	/**
	 * 更新排序
	 * @param quickLinkList
	 * @return true 更新成功
	 */
	public boolean updateQuickLinkSort(List<QuickLinkItem> quickLinkList){
		boolean flag = true;
		// A null or empty list returns false without touching the database.
		if(quickLinkList == null || quickLinkList.isEmpty()){
			flag = false;
			Log.w(TAG, "updateQuickLinkSort list is empty!");
		}else{
			try{
				ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
				ContentValues values = null;
				String where = "_id = ? ";
				QuickLinkItem one = null;
				// Each kept item's sort id is its position after earlier removals, and the
				// caller's list is changed in place. For [A, null, B], A gets 0. The null is
				// removed and i steps back, so B moves to index 1 and gets 1.
				for (int i = 0; i < quickLinkList.size(); i++) {
					one = quickLinkList.get(i);
					if(one == null || TextUtils.isEmpty(one.mUrl)){
						quickLinkList.remove(i--);
					}else{
						values = new ContentValues();
						one.mSortId = i;
						values.put("exp1", one.mSortId);
						values.put("exp3", one.mPage);
						// Rows are matched by the item's mIdx, so an item whose mIdx is not an
						// existing _id updates nothing.
						String[] args = {one.mIdx + ""};
						ContentProviderOperation operation = ContentProviderOperation.newUpdate(MsbDB.QuickLinkTB_V2.CONTENT_URI)
						.withSelection(where, args)
						.withValues(values)
						.build();
						operations.add(operation);
					}
				}
				// All updates run in one applyBatch call; if it throws, the method returns false.
				ContentProviderResult[] results = mContext.getContentResolver().applyBatch("com.lordanix.android.cmsurfclient.provider", operations);
				Log.i(TAG, "updateQuickLinkSort results-->" + (results == null ? 0 : results.length));
				// If every item was null or had no URL, the batch is empty and this gives false.
				// results holds one entry per operation, so a non-empty array does not prove that
				// any row changed.
				flag = (results != null && results.length > 0);
			}catch(Exception e){
				flag= false;
				Log.e(TAG, "updateQuickLinkSort Exception " + e.getMessage());
				e.printStackTrace();
			}
		}
		return flag;
	}



	
	/**
	 * 插入多条快捷键
	 * @param quicklinkList
	 * @return true 成功，false 失败
	 */
	public <C extends Collection<QuickLinkItem>> boolean insertData(C quicklinkList){
		boolean flag = true;
		// A null or empty collection returns false.
		if(quicklinkList == null || quicklinkList.isEmpty()){
			flag = false;
			Log.w(TAG, "insertData<List> is empty!");
		}else{
			try{
				ContentValues values = null;
				ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
				// createContentValueFromItem returns null for a null item, so null items add no
				// operation and the batch can be shorter than the collection.
				for(QuickLinkItem item : quicklinkList){
					values = createContentValueFromItem(item);
					if(values != null){
						ContentProviderOperation operation = ContentProviderOperation.newInsert(MsbDB.QuickLinkTB_V2.CONTENT_URI)
						.withValues(values).build();
						operations.add(operation);
					}
				}
				// Insert results come back in operation order, which lets the loop below pair them
				// with the non-null items.
				ContentProviderResult[] results = mContext.getContentResolver().applyBatch("com.lordanix.android.cmsurfclient.provider", operations);
				// 将新插入记录的id回写到对应的item
				Iterator<QuickLinkItem> iterator = quicklinkList.iterator();
				QuickLinkItem item = null;
				// Ids are written back by walking the collection in iteration order alongside the
				// results, passing over the null items that produced no operation.
				for(int i = 0; i < results.length; i++){
					do{
						item = iterator.next();
					}while(item == null);
					String newId = results[i].uri.getPathSegments().get(1);
					item.mIdx = NumberUtils.getInt(newId);
				}
				flag = (results != null && results.length > 0);
			}catch(Exception e){
				flag = false;
				Log.e(TAG, "insertData<List> Exception: " + e.getMessage());
				e.printStackTrace();
			}
		}
		return flag;
	}
	
	/**
	 * 根据服务号入库
	 * @param name
	 * @param url
	 * @param icon
	 * @param serid
	 */
	public void add(String name, String url, String icon, String serid){
		// Writes only name, url, icon and the service id (exp5); other columns are left unset.
		// Exceptions are printed and dropped, so the caller gets no success signal.
		try{
			ContentValues values = new ContentValues();
			values.put("name", name);
			values.put("url", url);
			values.put("icon", icon);
			values.put("exp5", serid);
			mContext.getContentResolver().insert(MsbDB.QuickLinkTB_V2.CONTENT_URI, values);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 插入多条快捷键
	 * @param quicklinkMap
	 * @return true 成功，false 失败
	 */
	public boolean insertData(Map<String, QuickLinkItem> quicklinkMap){
		boolean flag = false;
		if(quicklinkMap == null || quicklinkMap.isEmpty()){
			Log.w(TAG, "insertData<Map> list isEmpty!");
		}else{
			// The values view holds the map's own item objects, so the collection overload writes
			// the new ids into the items stored in the map.
			Collection<QuickLinkItem> dataSet = quicklinkMap.values();
			flag = insertData(dataSet);
		}
		return flag;
	}
	
	/**
	 * 快捷键入库
	 * @param quicklist
	 * @return true 成功，false 失败
	 */
	public boolean insertData(QuickLinkItem quicklist){
		// Unlike the batch overload, this one returns false unless the item has a non-empty name
		// and URL.
		boolean flag = true;
		if(quicklist == null || TextUtils.isEmpty(quicklist.mname) 
				|| TextUtils.isEmpty(quicklist.mUrl)){
			flag = false;
		}else{
			try{
				ContentValues values = createContentValueFromItem(quicklist);
				if(values != null){
					Uri uri = mContext.getContentResolver().insert(MsbDB.QuickLinkTB_V2.CONTENT_URI, values);
					if(uri != null){
						// Success requires the id parsed from the uri's second path segment to be
						// greater than zero.
						String newId = uri.getPathSegments().get(1);
						quicklist.mIdx = NumberUtils.getInt(newId);
						flag = quicklist.mIdx > 0 ? true : false;
					}else {
						flag = false;								
					}
				}else {
					flag = false;	
				}
			}catch(Exception e){
				flag = false;
				Log.e(TAG, "insertData<Item> Exception: " + e.getMessage());
				e.printStackTrace();
			}
		}
		return flag;
	}
	
	/**
	 * 获取记录总数
	 * @param where
	 * @param selectionArgs
	 * @return
	 */
	public int getRecordCount(String where, String[] selectionArgs){
		int count = 0;
		Cursor c = null;
		try{
			// The full projection is fetched only to call getCount. If the query returns a null
			// cursor, the exception is caught and the method returns 0.
			c = mContext.getContentResolver().query(MsbDB.QuickLinkTB_V2.CONTENT_URI, QuickLinkDBManager.SELECTIONS, where, selectionArgs, null);
			count = c.getCount();
			return count;
		}catch(Exception e){
			Log.e(TAG, "getRecordCount Exception: " + e.getMessage());
			e.printStackTrace();
		}finally{
			if(c != null){
				c.close();
			}
		}
		return 0;
	}
	
	/**
	 * 获取QuickLinkItem
	 * @param where
	 * @param selectionArgs
	 * @return
	 */
	public QuickLinkItem getQuickLinkItem(String where, String[] selectionArgs){
		Cursor c = null;
		QuickLinkItem data = null;
		try{
			c = mContext.getContentResolver().query(MsbDB.QuickLinkTB_V2.CONTENT_URI, QuickLinkDBManager.SELECTIONS, where, selectionArgs, null);
			// Only the first matching row is used; with no match the result is null.
			if(c != null && c.moveToFirst()){
				data = createQuickLinkV3FromCursor(c);
				// For type 3 items, counts are looked up by super keycode. When no matching entry
				// exists, unReadNum and totalNum keep whatever QuickLinkItem set.
				if(data != null && 3 == data.mType){
					MMsFormatItem item = MmsSmsFmDBManager.getInstance(mContext).getBySuperKeyCode(data.mSuperKeycode);
					if(item != null){
						data.unReadNum = item.unReadCount;
						data.totalNum = item.totalCount;
					}
				}
			}
		}catch(Exception e){
			Log.e(TAG, "getQuickLinkItem Exception: " + e.getMessage());
			e.printStackTrace();
			data = null;
		}finally{
			if(c != null){
				c.close();
			}
		}
		return data;
	}
	
	/**
	 * 获取QuickLinkItem Map
	 * @param where
	 * @param selectionArgs
	 * @return
	 */
	public Map<String, QuickLinkItem> getQuickLinksToUrlMap(String where, String[] selectionArgs){
		Cursor c = null;
		QuickLinkItem data = null;
		Map<String, QuickLinkItem> map = null;
		try{
			c = mContext.getContentResolver().query(MsbDB.QuickLinkTB_V2.CONTENT_URI, QuickLinkDBManager.SELECTIONS, where, selectionArgs, null);
			// When no row matches, the map stays null rather than empty.
			if(c != null && c.moveToFirst()){
				map = new HashMap<String, QuickLinkItem>();
				while(true){
					data = createQuickLinkV3FromCursor(c);
					if(data != null){
						if(3 == data.mType){
							MMsFormatItem item = MmsSmsFmDBManager.getInstance(mContext).getBySuperKeyCode(data.mSuperKeycode);
							if(item != null){
								data.unReadNum = item.unReadCount;
								data.totalNum = item.totalCount;
							}
						}
						// Entries are keyed by URL, so a later row with the same URL replaces an
						// earlier one. A null URL is stored under the HashMap null key.
						map.put(data.mUrl, data);
					}
					if(!c.moveToNext()){
						break;
					}
				}
			}
		}catch(Exception e){
			Log.e(TAG, "getQuickLinkItemsToMap Exception: " + e.getMessage());
			e.printStackTrace();
			// An exception throws away any partly built map.
			map = null;
		}finally{
			if(c != null){
				c.close();
			}
		}
		return map;
	}
	
	/**
	 * 获取数据库数值
	 * @param where
	 * @param selectionArgs
	 * @return
	 */
	public List<QuickLinkItem> getQuickLinkItems(String where, String[] selectionArgs){
		Cursor c = null;
		QuickLinkItem data = null;
		List<QuickLinkItem> list = null;
		try{
			c = mContext.getContentResolver().query(MsbDB.QuickLinkTB_V2.CONTENT_URI, QuickLinkDBManager.SELECTIONS, where, selectionArgs, null);
			// Returns null, not an empty list, when nothing matches or the query fails. No sort
			// order is passed, so items keep the order the provider returns.
			if(c != null && c.moveToFirst()){
				list = new ArrayList<QuickLinkItem>();
				while(true){
					data = createQuickLinkV3FromCursor(c);
					if(data != null){
						if(3 == data.mType){
							MMsFormatItem item = MmsSmsFmDBManager.getInstance(mContext).getBySuperKeyCode(data.mSuperKeycode);
							if(item != null){
								data.unReadNum = item.unReadCount;
								data.totalNum = item.totalCount;
							}
						}
						// Rows are only skipped if the helper returns null, which it does only for
						// a null cursor.
						list.add(data);
					}
					if(!c.moveToNext()){
						break;
					}
				}
			}
		}catch(Exception e){
			Log.e(TAG, "getQuickLinkItems Exception: " + e.getMessage());
			e.printStackTrace();
			list = null;
		}finally{
			if(c != null){
				c.close();
			}
		}
		return list;
	}
	
	/**
	 * 删除数据
	 * @param quickLink
	 * @return
	 */
	public boolean deleteQuickLink(QuickLinkItem quickLink){
		boolean flag = false;
		if(quickLink != null){
			// Deletes by the item's _id. A null item returns false without any query.
			String where = "_id = ? ";
			String[] selectionArgs = {quickLink.mIdx+""};
			flag = deleteQuickLink(where, selectionArgs);
		}
		return flag;
	}
	
	/**
	 * 删除数据
	 * @param where
	 * @param selectionArgs
	 * @return
	 */
	public boolean deleteQuickLink(String where, String[] selectionArgs){
		boolean flag = false;
		try{
			int count = mContext.getContentResolver().delete(MsbDB.QuickLinkTB_V2.CONTENT_URI, where, selectionArgs);
			// true when at least one row was deleted, false when nothing matched.
			flag = count > 0 ? true : false;
		}catch(Exception e){
			Log.e(TAG, "deleteQuickLink Exception: " + e.getMessage());
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}
	
	/**
	 * 更新数据
	 * @param values
	 * @param where
	 * @param selectionArgs
	 * @return
	 */
	public boolean updateQuickLink(ContentValues values, String where, String[] selectionArgs){
		boolean flag = false;
		try{
			// Values and selection go to the provider unchanged. The result is false both when no
			// row matched and when the update throws.
			int count = mContext.getContentResolver().update(MsbDB.QuickLinkTB_V2.CONTENT_URI, values, where, selectionArgs);
			flag = count > 0 ? true : false;
		}catch(Exception e){
			Log.e(TAG, "updateQuickLink Exception: " + e.getMessage());
			e.printStackTrace();
			flag = false;
		}
		return flag;
	}
	
	/**
	 * 根据QuickLinkItem 创建ContentValues
	 * @param item
	 * @return null 如果未成功
	 */
	public static ContentValues createContentValueFromItem(QuickLinkItem item){
		// _id is not written, and neither exp4 nor exp6 is set.
		if(item == null){
			return null;
		}
		ContentValues values = new ContentValues();
		values.put("name", item.mname);
		values.put("url", item.mUrl);
		values.put("icon", item.mIcon);
		values.put("ver", item.mVersion);
		values.put("iconsrc", item.mIconsrc);
		values.put("flag", item.mFlag);
		values.put("superKeycode", item.mSuperKeycode);
		values.put("uniqueKeycode", item.mUniqueKeycode);
		values.put("namedefault", item.mnamedefault);
		values.put("exp1", item.mSortId);
		values.put("exp2", item.mType);
		values.put("exp3", item.mPage);
		values.put("exp5", item.mServerId);
		// exp7 holds "1" for a new item and SQL NULL otherwise, which matches the "1".equals check
		// when reading.
		values.put("exp7", item.mIsNewComing==true?"1":null);
		
		return values;
	}
	
	/**
	 * 根据Cursor 创建QuickLinkItemV3
	 * @param cursor
	 * @return
	 */
	public static QuickLinkItem createQuickLinkV3FromCursor(Cursor cursor){
		// Reads the current row by column name. The cursor must already be on a row and include
		// each column read here, as SELECTIONS does. A null cursor yields null.
		QuickLinkItem item = null;
		if(cursor != null){
			item = new QuickLinkItem();
			item.mIdx = cursor.getInt(cursor.getColumnIndex("_id"));
			item.mname = cursor.getString(cursor.getColumnIndex("name"));
			item.mUrl = cursor.getString(cursor.getColumnIndex("url"));
			item.mIcon = cursor.getString(cursor.getColumnIndex("icon"));
			item.mVersion = cursor.getString(cursor.getColumnIndex("ver"));
			item.mIconsrc = cursor.getInt(cursor.getColumnIndex("iconsrc"));
			item.mFlag = cursor.getInt(cursor.getColumnIndex("flag"));
			item.mSuperKeycode = cursor.getString(cursor.getColumnIndex("superKeycode"));
			item.mUniqueKeycode = cursor.getString(cursor.getColumnIndex("uniqueKeycode"));
			item.mnamedefault = cursor.getInt(cursor.getColumnIndex("namedefault"));
			item.mSortId = cursor.getInt(cursor.getColumnIndex("exp1"));
			item.mType = cursor.getInt(cursor.getColumnIndex("exp2"));
			item.mPage = cursor.getInt(cursor.getColumnIndex("exp3"));
			item.mServerId = cursor.getString(cursor.getColumnIndex("exp5"));
			// Any exp7 value other than exactly "1", including NULL, reads as false.
			item.mIsNewComing = "1".equals(cursor.getString(cursor.getColumnIndex("exp7"))); 
		}
		return item;
	}
}
