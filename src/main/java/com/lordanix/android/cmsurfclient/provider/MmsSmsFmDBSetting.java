package com.lordanix.android.cmsurfclient.provider;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.service.LoadIconHelper;
import com.lordanix.android.cmsurfclient.service.entry.MMsFormatItem;
import com.lordanix.android.cmsurfclient.utils.PreferenceUtil;
import com.lordanix.android.utils.PublicFun;
import com.lordanix.utils.NumberUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class MmsSmsFmDBSetting {

	/** The Constant TAG. */
	private static final String TAG = MmsSmsFmDBSetting.class.getSimpleName();
	/**
	 * 资讯订阅设置列表查询字段,非表中所有字段,很多字段名未改(不易理解)
	 */
	public static final String[] MFSETTINGSELECTS = { "_id",
			// 栏目数据来源
			"infoSource",
			"title",
			"spcode",
			// 默认栏目名称,唯一标识
			"keyCode",
			"url",
			"type",
			// 栏目类型名称
			"categoryName",
			"issuecode",
			// 默认是否拦截
			"defInrNft",
			// 默认是否声音
			"defInrSnd",
			// 默认否删除信箱
			"defDelInbox",
			// 是否拦截
			"inrNft",
			// 是否删除信箱
			"delInBox",
			// 是否声音
			"inrSnd",
			"showTem",
			// 全屏提示语
			"inrWinTip",
			// 弹窗提示语
			"inrTopTip",
			// 是否添加快捷方式
			"addQlink",
			// 添加快捷方式提示语
			"addQlinkTip",
			"defQlinkImgUrl",
			// 图标名称
			"qlinkName",
			// 未读数量
			"unReadCount",
			// 是否拦截
			"isIntercept",
			// 全屏提示
			"needWin",
			// 是否添加快捷方式
			"needAddQlink",
			"date",
			"icon",
			"iconsrc",
			"iconexc",
			// 该类的总消息数目
			"exp1",
			// 排序
			"exp2",
			"exp3", "exp4",
			"exp5",
			"exp6",
			"exp7", "exp8", // 资讯推送设置标识
			"exp9", // 栏目唯一标识,为空时与 keyCode 一样
			"exp10" // 唯一标识 keyCode + type
	};
	/** The mContext. */
	private Context mContext = null;
	
	/**
	 * Instantiates a new mms sms fm db setting.
	 *
	 * @param context the context
	 */
	public MmsSmsFmDBSetting(Context context) {
		mContext = context;
	}
	
	// *********************************************muti action
	// Begin*******************************************************

	/**
	 * Reset phone newspaper all num.
	 *
	 * @return true, if successful
	 */
	// 资讯未读设置清空
	public boolean resetAllPhoNewsNum(){
		ContentValues values = new ContentValues();
		values.put("unReadCount", 0);
		values.put("exp1", 0);
		String selection = "type = ? ";
		String[] selectionArgs = { "3" }; 
		return updatePNSetting(values, selection, selectionArgs);
	}

	/**
	 * Reset surf msg all num.
	 *
	 * @return true, if successful
	 */
	// 非资讯类的未读消息清空
	public boolean resetAllSurfMsgNum(){
		ContentValues values = new ContentValues();
		values.put("unReadCount", 0);
		values.put("exp1", 0);
		String selection = "type is not ? ";
		String[] selectionArgs = { "3" };
		return updatePNSetting(values, selection, selectionArgs);
	}
	
	/**
	 * Gets the by key code.
	 *
	 * @param keyCode the key code
	 * @return the by key code
	 */
	public MMsFormatItem getByKeyCode(String keyCode){
		if(!TextUtils.isEmpty(keyCode)){
			String selection = "keyCode = ? ";
			String[] selectionArgs = { keyCode }; 
			return getPNSettingItem(selection, selectionArgs, null);
		}
		return null;
	}
	
	/**
	 * Gets the by super key code.
	 *
	 * @param superKeyCode the super key code
	 * @return the by super key code
	 */
	public MMsFormatItem getBySuperKeyCode(String superKeyCode){
		if(!TextUtils.isEmpty(superKeyCode)){
			String selection = "exp9 = ? ";
			String[] selectionArgs = { superKeyCode }; 
			return getPNSettingItem(selection, selectionArgs, null);
		}
		return null;
	}
	
	/**
	 * Update by key code.
	 *
	 * @param superKeyCode the super key code
	 * @param values the values
	 * @return true, if successful
	 */
	public boolean updateByKeyCode(String superKeyCode, ContentValues values){
		if(!TextUtils.isEmpty(superKeyCode) && values != null ){
			String selection = "exp9 = ? ";
			String[] selectionArgs = { superKeyCode }; 
			return updatePNSetting(values, selection, selectionArgs);
		}
		return false;
	}
	
	/**
	 * Update msg num.
	 *
	 * @param list the list
	 * @return true, if successful
	 */
	public boolean updateMsgNum(List<MMsFormatItem> list) {
		try {
			ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
			//先将所有的未读数清0
			operationList.add(ContentProviderOperation.newUpdate(MsbDB.PhoneNewspaperSetting.CONTENT_URI).withValue(
					"unReadCount", "0").withValue("exp1", "0").build());
			
			if(list != null && !list.isEmpty()){
				Log.d(TAG, "updateMsgNum list: " + list.size());
				for (MMsFormatItem mMsFormatItem : list) {
					operationList.add(ContentProviderOperation.newUpdate(MsbDB.PhoneNewspaperSetting.CONTENT_URI)
							.withValue("unReadCount", mMsFormatItem.unReadCount)
							.withValue("exp1", mMsFormatItem.totalCount)
							.withSelection("exp9 = ? ", new String[] {mMsFormatItem.superKeyCode})
							.build());
				}
			}else{
				Log.w(TAG, "updateMsgNum list is Empty!");
			}
			ContentProviderResult[] cprs = mContext.getContentResolver().applyBatch("com.lordanix.android.cmsurfclient.provider", operationList);
			Log.i(TAG, "updateMsgNum count----->>" + cprs.length);
			return cprs.length > 0;
		} catch (Exception e) {
			Log.e(TAG, "updateMsgNum Exception: " + e.getMessage());
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Update msg num.
	 *
	 * @param superKeyCode the super key code
	 * @param flag the flag
	 */
	public void updateMsgNum(String superKeyCode, int flag) {
		MmsSmsFmDBManager mMFDBManager = MmsSmsFmDBManager
                .getInstance(mContext); 
        MmsSmsFmDBSetting mMFDBSetting = mMFDBManager
                .getSettings();
        int[] num = mMFDBSetting.getMsgNum(superKeyCode);
		int unRead = num[0];
		int allCount = num[1];
		
		Log.d(TAG, "updateMsgNum unRead: " + unRead + ", allCount: " + allCount);
		unRead = unRead < 0 ? 0 : unRead;
		allCount = allCount < 0 ? 0 : allCount;
		
		switch (flag) {
		case 1:
			allCount++;
			break;
		case 2:
			unRead++;
			allCount++;
			break;
		case 3:
			unRead--;
			break;
		case 4:
			allCount--;
			break;
		case 5:
			unRead--;
			allCount--;
			break;
		case 6:
			unRead = 0;
			allCount = 0;
			break;
		case 7:
			unRead = 0;
			break;
		default:
			return;
		}
		unRead = unRead < 0 ? 0 : unRead;
		allCount = allCount < 0 ? 0 : allCount;
		boolean updateFlag = updateMsgNum(superKeyCode, unRead, allCount);
		Log.d(TAG, "updateMsgNum unRead: " + unRead + ", allCount: " + allCount);
		Log.i(TAG, "updateMsgNum updateFlag: " + updateFlag);
	}
	
	/**
	 * 更新db中的msg数量信息.
	 *
	 * @param superKeyCode the super key code
	 * @param unRead the un read
	 * @param totalCount the total count
	 * @return true, if successful
	 */
	public boolean updateMsgNum(String superKeyCode, int unRead, int totalCount){
		if(!TextUtils.isEmpty(superKeyCode)){
			ContentValues values = new ContentValues();
			values.put("unReadCount", unRead);
			values.put("exp1", totalCount);
			String selection = "exp9 = ? ";
			String[] selectionArgs = { superKeyCode }; 
			return updatePNSetting(values, selection, selectionArgs);
		}
		
		return false;
	}
	
	/**
	 * Gets the msg num.
	 *
	 * @param superKeyCode the super key code
	 * @return the msg num
	 */
	// 获取db中的未读数量和总数量
	private int[] getMsgNum(String superKeyCode){
		int[] num = new int[2];
		if(!TextUtils.isEmpty(superKeyCode)){
			Cursor cursor = null;
			try {
				cursor = mContext.getContentResolver().query(MsbDB.PhoneNewspaperSetting.CONTENT_URI, 
						new String[]{ "unReadCount", "exp1"},
						"exp9 = ? ", new String[] {superKeyCode}, null);
				if (cursor != null && cursor.moveToFirst()) {
					num[0] = cursor.getInt(cursor.getColumnIndex("unReadCount"));
					num[1] = cursor.getInt(cursor.getColumnIndex("exp1"));
				}
			} catch (Exception e) {
				e.printStackTrace();				
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
			
		}
		return num;
	}
	
	// muti action end

	// ****************************insert
	// Begin*******************************************************
	/**
	 * Insert data map.
	 *
	 * @param backupDBMap the backup db map
	 * @return true, if successful
	 */
	public boolean insertDataMap(Map<String, MMsFormatItem> backupDBMap) {
		if (backupDBMap != null && !backupDBMap.isEmpty()) {
			Log.d(TAG, " insertDataMap data size: " + backupDBMap.size());
			try {
				ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
				for(String keyCode : backupDBMap.keySet()){
					ContentValues values = createValuesFromPNSettingItem(backupDBMap.get(keyCode));
					if (values != null) {
						operationList.add(ContentProviderOperation.newInsert(MsbDB.PhoneNewspaperSetting.CONTENT_URI)
								.withValues(values).build());
					}
				}
				ContentProviderResult[] cprs = mContext.getContentResolver().applyBatch("com.lordanix.android.cmsurfclient.provider", operationList);
				Log.i(TAG, "insertDataMap success count----->>" + (cprs == null ? 0 : cprs.length));
				return cprs != null && cprs.length > 0;
			} catch (Exception e) {
				Log.e(TAG, "insertDataMap exception" + e.getMessage());
				e.printStackTrace();
			} finally {
				Log.w(TAG, "insertDataMap end!");
			}
		}
		return false;
	}

	/**
	 * Insert data.
	 *
	 * @param pnSettingItemlist the pn setting itemlist
	 * @return true, if successful
	 */
	public boolean insertData(List<MMsFormatItem> pnSettingItemlist) {
		if (pnSettingItemlist != null && !pnSettingItemlist.isEmpty()) {
			Log.d(TAG, " insertData<List> data size: " + pnSettingItemlist.size());
			try {
				ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
				for (MMsFormatItem mmsFormatItem : pnSettingItemlist) {
					ContentValues values = createValuesFromPNSettingItem(mmsFormatItem);
					if (values != null) {
						operationList.add(ContentProviderOperation.newInsert(MsbDB.PhoneNewspaperSetting.CONTENT_URI)
								.withValues(values).build());
					}
				}
				ContentProviderResult[] cprs = mContext.getContentResolver().applyBatch("com.lordanix.android.cmsurfclient.provider", operationList);
				Log.i(TAG, "insertData<List> success count----->>"  + (cprs == null ? 0 : cprs.length));
				return cprs != null && cprs.length > 0;
			} catch (Exception e) {
				Log.e(TAG, "insertData<List> exception" + e.getMessage());
				e.printStackTrace();
			} finally {
				Log.w(TAG, "insertData<List> end!");
			}
		}
		
		return false;
	}
	
	/**
	 * Insert data.
	 *
	 * @param item the item
	 * @return true, if successful
	 */
	public boolean insertData(MMsFormatItem item) {
		if(item != null){
			try {
				ContentValues values = createValuesFromPNSettingItem(item);
				if (values != null) {
					Uri insertedUri = mContext.getContentResolver().insert(MsbDB.PhoneNewspaperSetting.CONTENT_URI, values);
					Log.i(TAG, "insertData<item> uri---->>" + insertedUri.toString());
					String rowId = insertedUri.getPathSegments().get(1);
					if(TextUtils.isEmpty(rowId)) 
						return false;
					item._id = NumberUtils.getLong(rowId);
					return true;
				}
			} catch (Exception e) {
				Log.e(TAG, "insertData<item> exception" + e.getMessage());
				e.printStackTrace();
			} finally {
				Log.w(TAG, "insertData<item> end!");
			}
		}
		
		return false;
	}
	
	/**
	 * 添加数据到资讯设置表中.
	 *
	 * @param pnSettingItemlist the pn setting itemlist
	 * @return true, if successful
	 */
	public boolean addPNSettingTB(List<MMsFormatItem> pnSettingItemlist) {
		// exp9 中含 PhonewsAutoRec_ 的数据不删除
		int delCount = deletePNSetting("exp9 not like ? ", new String[]{"%PhonewsAutoRec_%"});
		Log.d(TAG, "addPNSettingTB delCount: " + delCount);
		return insertData(pnSettingItemlist);
	}

	/**
	 * 将数据RestoreData到本地数据库.
	 *
	 * @param backupDBMap the backup db map
	 * @return true, if successful
	 */
	public boolean restoreData(Map<String, MMsFormatItem> backupDBMap) {
		int delCount = deletePNSetting(null, null);
		Log.d(TAG, "insertData delCount: " + delCount);
		return insertDataMap(backupDBMap);
	}

	// *****************************insert
	// End*******************************************************

	// ****************************query
	// Begin*******************************************************
	/**
	 * Gets the pN setting.
	 *
	 * @param selection the selection
	 * @param selectionArgs the selection args
	 * @param sortOrder the sort order
	 * @return the pN setting
	 */
	public List<MMsFormatItem> getPNSetting(String selection, String[] selectionArgs, String sortOrder) {		
		return getPNSetting(MsbDB.PhoneNewspaperSetting.CONTENT_URI, selection, selectionArgs, sortOrder);
	}
	
	/**
	 * Gets the pN setting.
	 *
	 * @param uri the uri
	 * @param selection the selection
	 * @param selectionArgs the selection args
	 * @param sortOrder the sort order
	 * @return the pN setting
	 */
	public List<MMsFormatItem> getPNSetting(Uri uri, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		List<MMsFormatItem> pnSettingItemList = null;
		try {
			cursor = mContext.getContentResolver().query(uri, MFSETTINGSELECTS,
					selection, selectionArgs, sortOrder);
			if (cursor != null && cursor.moveToFirst()) {
				pnSettingItemList = new ArrayList<MMsFormatItem>();
				do {
					MMsFormatItem pnSettingItem = createPNSettingItemFromCursor(cursor);
					if (pnSettingItem != null) {
						pnSettingItemList.add(pnSettingItem);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.e(TAG, "getPNSetting Exception: " + e.getMessage());
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return pnSettingItemList;
	}
	
	/**
	 * Gets the pN setting item.
	 *
	 * @param selection the selection
	 * @param selectionArgs the selection args
	 * @param sortOrder the sort order
	 * @return the pN setting item
	 */
	public MMsFormatItem getPNSettingItem(String selection, String[] selectionArgs, String sortOrder) {
		return getPNSettingItem(MsbDB.PhoneNewspaperSetting.CONTENT_URI, selection, selectionArgs, sortOrder);
	}
	
	/**
	 * Gets the pN setting item.
	 *
	 * @param uri the uri
	 * @param selection the selection
	 * @param selectionArgs the selection args
	 * @param sortOrder the sort order
	 * @return the pN setting item
	 */
	public MMsFormatItem getPNSettingItem(Uri uri, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		MMsFormatItem pnSettingItem = null;
		try {
			cursor = mContext.getContentResolver().query(uri, MFSETTINGSELECTS,
					selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				pnSettingItem = createPNSettingItemFromCursor(cursor);
			}
		} catch (Exception e) {
			Log.e(TAG, "getPNSettingItem Exception: " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		return pnSettingItem;
	}

	// ****************************query End*******************************************************

	// ****************************delete
	// Begin*******************************************************
	/**
	 * Delete pn setting.
	 *
	 * @param selection the selection
	 * @param selectionArgs the selection args
	 * @return the int
	 */
	public int deletePNSetting(String selection, String[] selectionArgs) {
		int delCount = 0;
		try {
			delCount = mContext.getContentResolver().delete(MsbDB.PhoneNewspaperSetting.CONTENT_URI,
					selection, selectionArgs);
		} catch (Exception e) {
		}
		return delCount;
	}

	// ****************************delete End*******************************************************

	// ****************************update
	// Begin*******************************************************
	/**
	 * Update pn setting.
	 *
	 * @param values the values
	 * @param selection the selection
	 * @param selectionArgs the selection args
	 * @return true, if successful
	 */
	public boolean updatePNSetting(ContentValues values, String selection,
			String[] selectionArgs) {
		boolean flag = false;
		try {
			int updateCount = mContext.getContentResolver().update(
					MsbDB.PhoneNewspaperSetting.CONTENT_URI, values, selection,
					selectionArgs);
			if (updateCount > 0) {
				flag = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "updatePNSetting Exception: " + e.getMessage());
		}
		return flag;
	}
	
	// ****************************update End*******************************************************
	
	/**
	 * Update pn user settings.
	 *
	 * @param uri the uri
	 * @param selection the selection
	 * @return true, if successful
	 */
	public boolean updatePNUserSettings(String uri, String selection) {
		try {
			if(TextUtils.isEmpty(uri)){
				Log.w(TAG, "updatePNSettings<String, String> useless Uri!");
			}else{
				List<MMsFormatItem> list = getPNSetting(Uri.parse(uri), selection, null, null);
				if(list != null && !list.isEmpty()){
					ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
					for (MMsFormatItem mmsFormatItem : list) {
						if(mmsFormatItem != null){
							ContentValues values = new ContentValues();
							
							if(!TextUtils.isEmpty(mmsFormatItem.inrNft)){
								values.put("inrNft",
										mmsFormatItem.inrNft);
							}
							
							if(!TextUtils.isEmpty(mmsFormatItem.isNtf)){		
								values.put("exp4",
										mmsFormatItem.isNtf);	
							}

							if(!TextUtils.isEmpty(mmsFormatItem.inrSnd)){		
								values.put("inrSnd",
										mmsFormatItem.inrSnd);
							}
							
							if(!TextUtils.isEmpty(mmsFormatItem.autoDelInbox)){	
								values.put("exp6",
										mmsFormatItem.autoDelInbox);
							}
							
							//是否拦截 0 不拦截 1 拦截
							values.put("isIntercept",
									"1");
							
							if(TextUtils.isEmpty(mmsFormatItem.superKeyCode))
								mmsFormatItem.superKeyCode = mmsFormatItem.keyCode;
							
							if(TextUtils.isEmpty(mmsFormatItem.uniqueKeyCode))
								mmsFormatItem.uniqueKeyCode = mmsFormatItem.keyCode + mmsFormatItem.type;
							
							if(values != null){
								operationList.add(ContentProviderOperation.newUpdate(MsbDB.PhoneNewspaperSetting.CONTENT_URI)
								.withSelection("exp9 = ? ", new String[] {mmsFormatItem.superKeyCode})
								.withValues(values).build());
							}
						}
					}
					ContentProviderResult[] cprs = mContext.getContentResolver().applyBatch("com.lordanix.android.cmsurfclient.provider", operationList);
					return cprs != null && cprs.length > 0;
				}else{
					Log.w(TAG, "updatePNSettings<String, String> list isEmpty!");
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "updatePNSettings<String, String> Exception: " + e.getMessage());
		}
		return false;
	}
	
	/**
	 * Update pn user setting.
	 *
	 * @param uri the uri
	 * @param selection the selection
	 * @return true, if successful
	 */
	public boolean updatePNUserSetting(String uri, String selection) {
		boolean flag = false;
		try {
			if(TextUtils.isEmpty(uri)){
				Log.w(TAG, "updatePNSetting<String, String> useless Uri!");
			}else{
				MMsFormatItem mmsFormatItem = getPNSettingItem(Uri.parse(uri), selection, null, null);
				if(mmsFormatItem == null){
					Log.w(TAG, "updatePNSetting<String, String> mmsFormatItem is null!");
				}else{
					ContentValues values = new ContentValues();
					if(!TextUtils.isEmpty(mmsFormatItem.inrNft)){
						values.put("inrNft",
								mmsFormatItem.inrNft);
					}
					if(!TextUtils.isEmpty(mmsFormatItem.isNtf)){
						values.put("exp4",
								mmsFormatItem.isNtf);	
					}
					if(!TextUtils.isEmpty(mmsFormatItem.inrSnd)){
						values.put("inrSnd",
								mmsFormatItem.inrSnd);
					}
					if(!TextUtils.isEmpty(mmsFormatItem.autoDelInbox)){
						values.put("exp6",
								mmsFormatItem.autoDelInbox);
					}
					if(TextUtils.isEmpty(mmsFormatItem.superKeyCode))
						mmsFormatItem.superKeyCode = mmsFormatItem.keyCode;
					
					if(TextUtils.isEmpty(mmsFormatItem.uniqueKeyCode))
						mmsFormatItem.uniqueKeyCode = mmsFormatItem.keyCode + mmsFormatItem.type;
					
					flag = updatePNSetting(values, "exp9 = ? ", new String[] {mmsFormatItem.superKeyCode});
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "updatePNSetting<Item> Exception: " + e.getMessage());
		}
		return flag;
	}
	
	// *****************************query
	// Begin*******************************************************
	/**
	 * Gets the surf msg property.
	 *
	 * @param columnName the column name
	 * @param selection the selection
	 * @param selectionArgs the selection args
	 * @param sortOrder the sort order
	 * @return the surf msg property
	 */
	public String getSurfMsgProperty(String columnName, String selection,
			String[] selectionArgs, String sortOrder) {
		String value = null;
		if(!TextUtils.isEmpty(columnName)){
			Cursor cursor = null;
			try {
				cursor = mContext.getContentResolver().query(
						MsbDB.PhoneNewspaperSetting.CONTENT_URI,
						new String[] { columnName }, selection, selectionArgs,
						sortOrder);
				if (cursor != null && cursor.moveToFirst()) {
					value = cursor.getString(cursor.getColumnIndex(columnName));
				}
			} catch (Exception e) {
				Log.e(TAG, "getSurfMessageProperty Exception: " + e.getMessage());
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
		}
		
		return value;
	}

	// ****************************query End*******************************************************

	// *********************************************muti action
	// End*******************************************************

	public static MMsFormatItem createPNSettingItemFromCursor(Cursor cursor) {
		MMsFormatItem pnSettingItem = null;
		try {
			pnSettingItem = new MMsFormatItem();
			pnSettingItem._id = cursor.getLong(cursor
					.getColumnIndex("_id"));
			pnSettingItem.infoSource = cursor
					.getString(cursor
							.getColumnIndex(
									"infoSource"));
			pnSettingItem.title = cursor
					.getString(cursor
							.getColumnIndex("title"));
			pnSettingItem.spcode = cursor
					.getString(cursor
							.getColumnIndex("spcode"));
			pnSettingItem.keyCode = cursor
					.getString(cursor
							.getColumnIndex("keyCode"));
			pnSettingItem.url = cursor.getString(cursor
					.getColumnIndex("url"));
			pnSettingItem.issuecode = cursor
					.getString(cursor
							.getColumnIndex("issuecode"));
			pnSettingItem.type = cursor.getString(cursor
					.getColumnIndex("type"));
			pnSettingItem.typeName = cursor
					.getString(cursor
							.getColumnIndex("categoryName"));
			pnSettingItem.defInrNft = cursor.getString(cursor
					.getColumnIndex("defInrNft"));
			pnSettingItem.defInrSnd = cursor.getString(cursor
					.getColumnIndex("defInrSnd"));
			pnSettingItem.defDelInbox = cursor
					.getString(cursor
							.getColumnIndex("defDelInbox"));
			pnSettingItem.showTem = cursor.getString(cursor
					.getColumnIndex("showTem"));
			pnSettingItem.inrWinTip = cursor
					.getString(cursor
							.getColumnIndex("inrWinTip"));
			pnSettingItem.inrTopTip = cursor
					.getString(cursor
							.getColumnIndex("inrTopTip"));
			pnSettingItem.addQlink = cursor.getString(cursor
					.getColumnIndex("addQlink"));
			pnSettingItem.addQlinkTip = cursor
					.getString(cursor
							.getColumnIndex("addQlinkTip"));
			pnSettingItem.defQlinkImgUrl = cursor
					.getString(cursor
							.getColumnIndex("defQlinkImgUrl"));
			pnSettingItem.qlinkName = cursor
					.getString(cursor
							.getColumnIndex("qlinkName"));
			pnSettingItem.unReadCount = cursor.getInt(cursor
					.getColumnIndex("unReadCount"));
			pnSettingItem.date = cursor.getString(cursor
					.getColumnIndex("date"));
			pnSettingItem.icon = cursor.getString(cursor
					.getColumnIndex("icon"));
			pnSettingItem.iconsrc = cursor.getString(cursor
					.getColumnIndex("iconsrc"));
			pnSettingItem.iconexc = cursor.getString(cursor
					.getColumnIndex("iconexc"));

			pnSettingItem.isIntercept = cursor.getString(cursor
					.getColumnIndex("isIntercept"));
			pnSettingItem.delInBox = cursor.getString(cursor
					.getColumnIndex("delInBox"));
			pnSettingItem.inrNft = cursor.getString(cursor
					.getColumnIndex("inrNft"));
			pnSettingItem.inrSnd = cursor.getString(cursor
					.getColumnIndex("inrSnd"));
			pnSettingItem.needWin = cursor.getString(cursor
					.getColumnIndex("needWin"));
			pnSettingItem.needAddQlink = cursor
					.getString(cursor
							.getColumnIndex("needAddQlink"));
			
			pnSettingItem.totalCount = cursor.getInt(cursor
					.getColumnIndex("exp1"));	
			pnSettingItem.sortId = cursor
					.getString(cursor
							.getColumnIndex("exp2"));
			pnSettingItem.defIsNtf = cursor
					.getString(cursor
							.getColumnIndex("exp3"));
			pnSettingItem.isNtf = cursor
					.getString(cursor
							.getColumnIndex("exp4"));
			pnSettingItem.defAutoDelInbox = cursor
					.getString(cursor
							.getColumnIndex("exp5"));
			pnSettingItem.autoDelInbox = cursor
					.getString(cursor
							.getColumnIndex("exp6"));
			pnSettingItem.downloadImgState = cursor
					.getString(cursor
							.getColumnIndex("exp7"));
			pnSettingItem.surfMsgSettingsFlag = cursor
					.getString(cursor
							.getColumnIndex("exp8"));
			pnSettingItem.superKeyCode = cursor
					.getString(cursor
							.getColumnIndex("exp9"));
			pnSettingItem.uniqueKeyCode = cursor
					.getString(cursor
							.getColumnIndex("exp10"));
			
			Log.i(TAG, "createPNSettingItemFromCursor : "
							+ "downloadImgState ---"
							+ pnSettingItem.downloadImgState
							+ ", autoDelInbox ---"
							+ pnSettingItem.autoDelInbox
							+ ", inrNft ---" + pnSettingItem.inrNft
							+ ", superKeyCode ---" + pnSettingItem.superKeyCode
							+ ", uniqueKeyCode ---" + pnSettingItem.uniqueKeyCode
					);
		} catch (Exception e) {
			Log.e(TAG, "createPNSettingItemFromCursor Exception: " + e.getMessage());
			e.printStackTrace();
			pnSettingItem = null;
		}
		return pnSettingItem;
	}

	public static ContentValues createValuesFromPNSettingItem(
			MMsFormatItem pnSettingItem) {
		ContentValues values = null;
		if (pnSettingItem == null) {
			return values;
		}
		values = new ContentValues();
		values.put("infoSource",
				pnSettingItem.infoSource);
		values.put("title",
				pnSettingItem.title);
		values.put("spcode", pnSettingItem.spcode);
		values.put("keyCode", pnSettingItem.keyCode);
		values.put("url", pnSettingItem.url);
		values.put("type", pnSettingItem.type);
		values.put("categoryName",
				pnSettingItem.typeName);
		values.put("issuecode", pnSettingItem.issuecode);
		values.put("showTem", pnSettingItem.showTem);
		values.put("date", pnSettingItem.date);
		values.put("defInrNft", pnSettingItem.defInrNft);
		values.put("defInrSnd", pnSettingItem.defInrSnd);
		values.put("defDelInbox",
				pnSettingItem.defDelInbox);
		values.put("inrNft", pnSettingItem.inrNft);
		values.put("delInBox", pnSettingItem.delInBox);
		values.put("inrSnd", pnSettingItem.inrSnd);
		values.put("inrWinTip",
				pnSettingItem.inrWinTip);
		values.put("inrTopTip",
				pnSettingItem.inrTopTip);
		values.put("addQlink", pnSettingItem.addQlink);
		values.put("addQlinkTip",
				pnSettingItem.addQlinkTip);
		values.put("defQlinkImgUrl",
				pnSettingItem.defQlinkImgUrl);
		values.put("qlinkName",
				pnSettingItem.qlinkName);
		values.put("unReadCount",
				pnSettingItem.unReadCount);
		values.put("isIntercept",
				pnSettingItem.isIntercept);
		values.put("needWin", pnSettingItem.needWin);
		values.put("needAddQlink",
				pnSettingItem.needAddQlink);
		values.put("icon", pnSettingItem.icon);
		values.put("iconsrc", pnSettingItem.iconsrc);
		values.put("iconexc", pnSettingItem.iconexc);
		values.put("exp1", pnSettingItem.totalCount);
		values.put("exp2", pnSettingItem.sortId);
		values.put("exp3", pnSettingItem.defIsNtf);
		values.put("exp4", pnSettingItem.isNtf);	
		values.put("exp5", pnSettingItem.defAutoDelInbox);
		values.put("exp6", pnSettingItem.autoDelInbox);
		values.put("exp7", pnSettingItem.downloadImgState);
		values.put("exp8", pnSettingItem.surfMsgSettingsFlag);
		values.put("exp9", pnSettingItem.superKeyCode);
		values.put("exp10", pnSettingItem.uniqueKeyCode);
		
		return values;
	}
	
	/**
	 * Gets the old data to map.
	 *
	 * @param selection the selection
	 * @param selectionArgs the selection args
	 * @param sortOrder the sort order
	 * @return the old data to map
	 */
	public Map<String, MMsFormatItem> getOldDataToMap(String selection, String[] selectionArgs, String sortOrder) {
		Map<String, MMsFormatItem> mBackupDBMap = null;
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(MsbDB.PhoneNewspaperSetting.CONTENT_URI, MFSETTINGSELECTS,
					selection, selectionArgs, sortOrder);
			if (cursor != null && cursor.moveToFirst()) {
				mBackupDBMap = new HashMap<String, MMsFormatItem>();
				do {
					MMsFormatItem pnSettingItem = createPNSettingItemFromCursor(cursor);
					if (pnSettingItem != null) {
						if(TextUtils.isEmpty(pnSettingItem.superKeyCode) && !TextUtils.isEmpty(pnSettingItem.keyCode)){
							if(pnSettingItem.keyCode.startsWith("MessageCenter"))
								pnSettingItem.superKeyCode = "MessageCenter";
							else
								pnSettingItem.superKeyCode = pnSettingItem.keyCode;
						}
						
						if(TextUtils.isEmpty(pnSettingItem.uniqueKeyCode) && 
								!TextUtils.isEmpty(pnSettingItem.keyCode) && !TextUtils.isEmpty(pnSettingItem.type))
							pnSettingItem.uniqueKeyCode = pnSettingItem.keyCode + pnSettingItem.type;
						
						Log.d(TAG, "getOldDataToMap superKeyCode: " + pnSettingItem.superKeyCode + ", uniqueKeyCode: " + pnSettingItem.uniqueKeyCode);
						if(!TextUtils.isEmpty(pnSettingItem.uniqueKeyCode))
							mBackupDBMap.put(pnSettingItem.uniqueKeyCode, pnSettingItem);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.e(TAG, "getOldDataToMap Exception: " + e.getMessage());
			e.printStackTrace();
			if(mBackupDBMap != null){
				mBackupDBMap.clear();
				mBackupDBMap = null;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return mBackupDBMap;
	}

	/**
	 * Back up data to map.
	 *
	 * @param pnSettingItemlist the pn setting itemlist
	 * @return the map
	 */
	public Map<String, MMsFormatItem> backUpDataToMap(
			List<MMsFormatItem> pnSettingItemlist) {
		Map<String, MMsFormatItem> mBackupDBMap = null;
		if (pnSettingItemlist != null && !pnSettingItemlist.isEmpty()) { 
			mBackupDBMap = new HashMap<String, MMsFormatItem>();
			Log.i(TAG, "backUpData enter size: " + pnSettingItemlist.size());
			try {
				for (MMsFormatItem oldPos : pnSettingItemlist) {
					if (oldPos != null
							&& !TextUtils.isEmpty(oldPos.keyCode)
							&& !TextUtils.isEmpty(oldPos.type)) {
						if(TextUtils.isEmpty(oldPos.uniqueKeyCode) && 
								!TextUtils.isEmpty(oldPos.keyCode) && !TextUtils.isEmpty(oldPos.type))
							oldPos.uniqueKeyCode = oldPos.keyCode + oldPos.type;
						
						if(TextUtils.isEmpty(oldPos.uniqueKeyCode)){
							Log.w(TAG, "newList at kecode = " + oldPos.keyCode + " uniqueKeyCode is null!");
						}else{
							Log.d(TAG, "backUpData oldPos uniqueKeyCode: " + oldPos.uniqueKeyCode);
							mBackupDBMap.put(oldPos.uniqueKeyCode, oldPos);
						}
					}
				}
			} catch (Exception e) {
			}
			Log.w(TAG, "backUpData end size " + mBackupDBMap.size());
		}
		return mBackupDBMap;
	}

	/**
	 * delete old file icon .
	 *
	 * @param mBackupDBMap the backup db map
	 * @param newItemList the new item list
	 * @return true, if successful
	 */
	public boolean deleteOldIcon(Map<String, MMsFormatItem> mBackupDBMap, List<MMsFormatItem> newItemList){
		if(mBackupDBMap != null && !mBackupDBMap.isEmpty() && 
				newItemList != null && !newItemList.isEmpty()){
			Log.i(TAG, "deleteOldIcon start");
			try {
				for(String key : mBackupDBMap.keySet()){
					MMsFormatItem mmsFormItem = mBackupDBMap.get(key);
					if(mmsFormItem != null && !"".equals(mmsFormItem) && !TextUtils.isEmpty(mmsFormItem.keyCode)){				
						boolean isBackDB = false;
						for(MMsFormatItem item : newItemList){
							if (mmsFormItem.keyCode.trim().equals( item.keyCode.trim())){
								isBackDB = true;
								break;
							}
						}
						
						if(!isBackDB){
							if(!TextUtils.isEmpty(mmsFormItem.icon) && !mmsFormItem.icon.startsWith("msb/")){
								PublicFun.deleteFile(mContext.getFilesDir() + File.separator + mmsFormItem.icon);
								Log.d(TAG, "deleteOldIcon deleteFile: " + mmsFormItem.icon);
							}
						}
					}
				}
				return true;
			} catch (Exception e) {
				Log.e(TAG, "deleteOldIcon Exception: " + e.getMessage());
				e.printStackTrace();
			} finally {
				Log.w(TAG, "deleteOldIcon end");
			}
		}
		return false;
	}
	
	/**
	 * back up data from dbmap.
	 *
	 * @param newList the new list
	 * @param mBackupDBMap the backup db map
	 * @return true, if successful
	 */
	public boolean backupMaptoNewlist(List<MMsFormatItem> newList,
			Map<String, MMsFormatItem> mBackupDBMap) {

		for (int i = 0; i < newList.size(); i++) {
			MMsFormatItem newItem = newList.get(i);
			if(newItem != null && !TextUtils.isEmpty(newItem.uniqueKeyCode)){
				MMsFormatItem oldItem = mBackupDBMap.get(newItem.uniqueKeyCode);
				itembackup(newItem, oldItem);
			}

		}
		return true;
	}
	
	/**
	 * set new item default.
	 *
	 * @param itemList the item list
	 */
	public void setNewItemsDefault(List<MMsFormatItem> itemList) {
		if (itemList != null && !itemList.isEmpty()) {
			for (MMsFormatItem mmsFormatItem : itemList) {
				setNewItemDefault(mmsFormatItem);
			}
		}
	}
	
	/**
	 * set new item default.
	 *
	 * @param newItem the new item
	 */
	void setNewItemDefault(MMsFormatItem newItem) {
		if (newItem != null) {
			// 默认设置
			newItem.isIntercept = "0";
			newItem.inrNft = newItem.defInrNft;
			newItem.inrSnd = newItem.defInrSnd;
			newItem.delInBox = newItem.defDelInbox;
			newItem.needWin = "1";
			newItem.needAddQlink = "1";
			newItem.unReadCount = 0;
			newItem.totalCount = 0;
			newItem.isNtf = newItem.defIsNtf;
			newItem.autoDelInbox = newItem.defAutoDelInbox;
			if (!TextUtils.isEmpty(newItem.defQlinkImgUrl) && 
					newItem.defQlinkImgUrl.startsWith("msb/"))
				newItem.icon = newItem.defQlinkImgUrl;
			else{
				if ("MessageCenter"
						.equalsIgnoreCase(newItem.superKeyCode))
					newItem.icon = "msb/messagecenter.png";
				else
					newItem.icon = "msb/pnewspaper_default.png";
			}
			newItem.iconsrc = "0";
			newItem.iconexc = "0";
			if (!TextUtils.isEmpty(newItem.superKeyCode))
				newItem.url = "phoNews:"
						+ newItem.superKeyCode;
			
			newItem.sortId = "1";
			if ("MessageCenter"
					.equalsIgnoreCase(newItem.superKeyCode))
				newItem.sortId = "0";
		}
	}
	
	/**
	 * 先将新数据设为默认值,再将旧数据中用户设置的信息赋给新数据.
	 *
	 * @param newItem the new item
	 * @param oldItem the old item
	 */
	void itembackup(MMsFormatItem newItem, MMsFormatItem oldItem) {

		if (newItem == null) {
			return;
		}

		try {
			setNewItemDefault(newItem);
			// from old DB backup data
			if (oldItem != null) {
				if (!TextUtils.isEmpty(oldItem.isIntercept))
					newItem.isIntercept = oldItem.isIntercept;
				if (!TextUtils.isEmpty(oldItem.inrNft))
					newItem.inrNft = oldItem.inrNft;
				if (!TextUtils.isEmpty(oldItem.inrSnd))
					newItem.inrSnd = oldItem.inrSnd;
				if (!TextUtils.isEmpty(oldItem.delInBox))
					newItem.delInBox = oldItem.delInBox;
				if (!TextUtils.isEmpty(oldItem.needWin))
					newItem.needWin = oldItem.needWin;
				if (!TextUtils.isEmpty(oldItem.needAddQlink))
					newItem.needAddQlink = oldItem.needAddQlink;
				newItem.unReadCount = oldItem.unReadCount;
				newItem.totalCount = oldItem.totalCount;
				if (!TextUtils.isEmpty(oldItem.isNtf))
					newItem.isNtf = oldItem.isNtf;
				// exp6 与默认值不同时说明用户自己设置过
				if (!TextUtils.isEmpty(oldItem.autoDelInbox)
						&& !oldItem.autoDelInbox.equals(oldItem.defAutoDelInbox))
					newItem.autoDelInbox = oldItem.autoDelInbox;
				if (!TextUtils.isEmpty(oldItem.icon))
					newItem.icon = oldItem.icon;
				if (!TextUtils.isEmpty(oldItem.iconsrc))
					newItem.iconsrc = oldItem.iconsrc;
				if (!TextUtils.isEmpty(oldItem.iconexc))
					newItem.iconexc = oldItem.iconexc;
				
				if (!TextUtils.isEmpty(oldItem.sortId))
					newItem.sortId = oldItem.sortId;
				
				if (!TextUtils.isEmpty(oldItem.surfMsgSettingsFlag))
					newItem.surfMsgSettingsFlag = oldItem.surfMsgSettingsFlag;
				
				boolean isNeedDownLoad = LoadIconHelper.getInstance(mContext).isNeedDownLoadIcon(newItem.defQlinkImgUrl, oldItem.defQlinkImgUrl);
				if(isNeedDownLoad){
					newItem.downloadImgState = "1";
				}else{
					newItem.downloadImgState = "0";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}
	
	/**
	 * Back up format key code.
	 *
	 * @param oldMap the old map
	 * @return true, if successful
	 */
	public boolean backUpFormatKeyCode(Map<String, MMsFormatItem> oldMap) {
		boolean ret = false;
		if(oldMap != null && !oldMap.isEmpty()){
			try {
				ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
				for (String key : oldMap.keySet()) {
					MMsFormatItem item = oldMap.get(key);
					ContentValues values = new ContentValues();
					values.put("exp9", item.superKeyCode);
					values.put("exp10", item.uniqueKeyCode);
					operationList.add(ContentProviderOperation.newUpdate(MsbDB.PhoneNewspaperSetting.CONTENT_URI)
							.withValues(values)
							.withSelection("_id = ? ", new String[] {item._id  + ""})
							.build());
				}
				
				ContentProviderResult[] results = mContext.getContentResolver().applyBatch("com.lordanix.android.cmsurfclient.provider", operationList);
				Log.i(TAG, "backUpFormatKeyCode success count----->>" + results.length);	
				ret = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * Back up surf msg settings.
	 *
	 * @param settingItem the setting item
	 * @return true, if successful
	 */
	public boolean backUpSurfMsgSettings(MMsFormatItem settingItem){
		boolean result = false;
		
		if(settingItem == null){
			Log.w(TAG, "backUpFormatKeyCode backUpSurfMsgSettings is null!");
		}else{
			Log.i(TAG, "backUpFormatKeyCode backUpSurfMsgSettings settingItem: " + settingItem.superKeyCode);
			try {
				settingItem.unReadCount = PreferenceUtil
						.getValue(mContext,
								"MessageCenter",
								"unRead", 0);
				settingItem.totalCount = PreferenceUtil
						.getValue(mContext,
								"MessageCenter",
								"num", 0);
				
				ContentValues values = new ContentValues();
				values.put("inrNft", settingItem.inrNft);
				values.put("delInBox", settingItem.delInBox);
				values.put("inrSnd", settingItem.inrSnd);
				values.put("isIntercept", settingItem.isIntercept);
				values.put("needWin", settingItem.needWin);
				values.put("needAddQlink", settingItem.needAddQlink);
				values.put("icon", settingItem.icon);
				values.put("iconsrc", settingItem.iconsrc);
				values.put("iconexc", settingItem.iconexc);
				values.put("unReadCount", settingItem.unReadCount);
				values.put("exp1", settingItem.totalCount);
				values.put("exp2", settingItem.sortId);
				values.put("exp4", settingItem.isNtf);		
				values.put("exp6", settingItem.autoDelInbox);
				values.put("exp7", settingItem.downloadImgState);
				values.put("exp8", settingItem.surfMsgSettingsFlag);
				
				boolean flag = updatePNSetting(values, "exp9 = ? ", new String[]{settingItem.superKeyCode});
				Log.i(TAG, "backUpSurfMsgSettings flag: " + flag);
				result = true;
			} catch (Exception e) {
				Log.e(TAG, "backUpSurfMsgSettings Exception: " + e.getMessage());
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Gets the format exc list.
	 *
	 * @return the format exc list
	 */
	public List<MMsFormatItem> getFormatExcList() {
		Log.w(TAG, "enter getFormatExcList!");
		String selection = "iconexc = ? or exp7 = ? group by exp9";
		String[] selectionArgs = new String[]{"1", "2"};
		return getPNSetting(selection, selectionArgs, null);
	}
	
	/**
	 * 将临时表中的数据更新到设置表中,并清空临时表.
	 *
	 * @return true, if successful
	 */
	public boolean updateForInc(){
		try {
			TempMMsFormatItemDBManager tempMMsFormatItemDBManager = TempMMsFormatItemDBManager
					.getInstance(mContext);
			List<MMsFormatItem> tempList = tempMMsFormatItemDBManager.getAllMMsFormatItem();
			
			if(tempList != null && tempList.size() > 0){
				MMsFormatItem item = null;
				ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
				
				for (MMsFormatItem mMsFormatItem : tempList) {
					item = mMsFormatItem;
					String selection = "exp10 = ? ";
					String[] selectionArgs = new String[]{item.uniqueKeyCode};
					operationList.add(ContentProviderOperation.newDelete(MsbDB.PhoneNewspaperSetting.CONTENT_URI)
							.withSelection(selection, selectionArgs)
							.build());
					
					if(item.handleFlag != 3){
						MMsFormatItem oldItem = getPNSettingItem(selection, selectionArgs, null);
						if(oldItem != null){
							itembackup(item, oldItem);
						}else{
							setNewItemDefault(item);
						}
						
						ContentValues values = createValuesFromPNSettingItem(item);
						operationList.add(ContentProviderOperation.newInsert(MsbDB.PhoneNewspaperSetting.CONTENT_URI)
								.withValues(values).build());
					}
				}
				//删除更新表数据
				operationList.add(ContentProviderOperation.newDelete(MsbDB.PhoneNewspaperSettingTemp.CONTENT_URI)
						.withSelection(null, null)
						.build());
				
				ContentProviderResult[] results = mContext.getContentResolver().applyBatch("com.lordanix.android.cmsurfclient.provider", operationList);
				Log.i(TAG, "execute updateForInc results:" + results.length);
				return results.length > 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
