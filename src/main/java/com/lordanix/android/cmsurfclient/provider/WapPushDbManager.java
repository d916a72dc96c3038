/*
 * Answers yes/no questions about the push and phone-newspaper settings tables through the content
 * resolver, and builds a combined, sorted list of news categories. Most checks are static: each
 * runs a count-style query whose selection pins a keyCode or name and a flag column to a fixed
 * value. Each returns true when any row matches, and false on a null context, an empty key or an
 * exception. The instance methods use the context held by the lazily created singleton.
 * backUpNewsInfoKeyCode rewrites exp5/exp6 of message rows in batches, and getAllNewsInfo merges
 * grouped rows of two setting tables and sorts them by sort id.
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

import com.lordanix.android.cmsurfclient.surfwappush.ui.AllNewsBean;
import com.lordanix.android.cmsurfclient.surfwappush.ui.WappushBean;
import com.lordanix.utils.NumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WapPushDbManager {
	private static final String TAG = WapPushDbManager.class.getSimpleName();

	/**
	 * Created on the first getInstance call and held in a static field; the context passed then is
	 * the one every later instance method uses, and contexts passed on later calls are ignored.
	 */
	private static WapPushDbManager mInstance;
	private Context mContext;
	
	private WapPushDbManager(Context context) {
		mContext = context;
	}

	public static WapPushDbManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new WapPushDbManager(context);
		}
		return mInstance;
	}

	/**
	 * Projection for the count-style queries: callers only read getCount, so two small columns are
	 * enough and no row data is read.
	 */
	public static final String[] PHONEWS_COUNT_QUERY_COLUMNS = new String[] {
			"_id", "keyCode", };

	public static final String[] PNR_COUNT_QUERY_COLUMNS = new String[] {
		"_id", "keycode", };
	

	/**
	 * 判断在彩信类的Push信息中，是否需要拦截mms
	 * @param mContext
	 * @param keyCode
	 * @return
	 */
	public static boolean isPushMessageInr(Context mContext, String keyCode) {
		boolean result = false;
		// Guard shared by the per-key checks: a null context or a null or empty keyCode yields
		// false without querying.
		if (mContext == null || TextUtils.isEmpty(keyCode)) {
			return result;
		}
		Cursor mCursor = null;
		try {
			StringBuilder where = new StringBuilder();
			String[] whereArgs = new String[2];
			where.append("keyCode like ? and inrNft = ?");
			whereArgs[0] = keyCode;
			whereArgs[1] = "1";
			mCursor = mContext.getContentResolver().query(
					MsbDB.PhoneNewspaperSetting.CONTENT_URI,
					PHONEWS_COUNT_QUERY_COLUMNS, where.toString(), whereArgs,
					null);
			// Any matching row is enough and the count is not otherwise used; a null cursor from
			// the resolver also gives false.
			if (mCursor != null && mCursor.getCount() > 0) {
				result = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "isPushPhoneNew Exception " + e.getMessage());
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return result;
	}
	
	/**
	 * 判断在彩信类的Push信息中，是否需要标记为不进入inbox
	 * @param mContext
	 * @param keyCode
	 * @return
	 */
	public static boolean isAutoDelInBoxPushMessage(Context mContext, String keyCode) {
		boolean result = false;
		if (mContext == null || TextUtils.isEmpty(keyCode)) {
			return result;
		}
		Cursor mCursor = null;
		try {
			StringBuilder where = new StringBuilder();
			String[] whereArgs = new String[2];
			where.append("keyCode like ? and exp6 = ?");
			whereArgs[0] = keyCode;
			whereArgs[1] = "1";
			mCursor = mContext.getContentResolver().query(
					MsbDB.PhoneNewspaperSetting.CONTENT_URI,
					PHONEWS_COUNT_QUERY_COLUMNS, where.toString(), whereArgs,
					null);
			if (mCursor != null && mCursor.getCount() > 0) {
				result = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "isPushPhoneNew Exception " + e.getMessage());
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return result;
	}
	
	
	/**
	 * 判断在彩信类的Push信息中，是否需要通知
	 * @param mContext
	 * @param keyCode
	 * @return
	 */
	public static boolean isPushMessageNft(Context mContext, String keyCode) {
		boolean result = false;
		if (mContext == null || TextUtils.isEmpty(keyCode)) {
			return result;
		}
		Cursor mCursor = null;
		try {
			StringBuilder where = new StringBuilder();
			String[] whereArgs = new String[2];
			where.append("keyCode like ? and exp4 = ?");
			
			whereArgs[0] = keyCode;
			whereArgs[1] = "1";
			mCursor = mContext.getContentResolver().query(
					MsbDB.PhoneNewspaperSetting.CONTENT_URI,
					PHONEWS_COUNT_QUERY_COLUMNS, where.toString(), whereArgs,
					null);
			if (mCursor != null && mCursor.getCount() > 0) {
				result = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "isPushPhoneNew Exception " + e.getMessage());
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return result;
	}
	
	/**
	 * 判断在彩信类的Push信息中，是否需要拦截声音
	 * @param mContext
	 * @param keyCode
	 * @return
	 */
	public static boolean isPushMessageSound(Context mContext, String keyCode) {
		boolean result = false;
		if (mContext == null || TextUtils.isEmpty(keyCode)) {
			return result;
		}
		Cursor mCursor = null;
		try {
			StringBuilder where = new StringBuilder();
			String[] whereArgs = new String[2];
			where.append("keyCode like ? and inrSnd = ?");
			whereArgs[0] = keyCode;
			whereArgs[1] = "1";
			mCursor = mContext.getContentResolver().query(
					MsbDB.PhoneNewspaperSetting.CONTENT_URI,
					PHONEWS_COUNT_QUERY_COLUMNS, where.toString(), whereArgs,
					null);
			if (mCursor != null && mCursor.getCount() > 0) {
				result = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "isOpenSound Exception " + e.getMessage());
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return result;
	}

	public static boolean isPushPhoneNewInr(Context mContext, String keyCode) {
		boolean result = false;
		if (mContext == null || TextUtils.isEmpty(keyCode)) {
			return result;
		}
		Cursor mCursor = null;
		try {
			StringBuilder where = new StringBuilder();
			String[] whereArgs = new String[2];
			where.append("keyCode = ? and inrNft = ?");
			whereArgs[0] = keyCode;
			whereArgs[1] = "1";
			mCursor = mContext.getContentResolver().query(
					MsbDB.PhoneNewspaperSetting.CONTENT_URI,
					PHONEWS_COUNT_QUERY_COLUMNS, where.toString(), whereArgs,
					null);
			if (mCursor != null && mCursor.getCount() > 0) {
				result = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "isPushPhoneNew Exception " + e.getMessage());
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return result;
	}
	
	public static boolean isPushPhoneNewNft(Context mContext, String keyCode) {
		boolean result = false;
		if (mContext == null || TextUtils.isEmpty(keyCode)) {
			return result;
		}
		Cursor mCursor = null;
		try {
			StringBuilder where = new StringBuilder();
			String[] whereArgs = new String[2];
			where.append("keyCode = ? and exp4 = ?");
			whereArgs[0] = keyCode;
			whereArgs[1] = "1";
			mCursor = mContext.getContentResolver().query(
					MsbDB.PhoneNewspaperSetting.CONTENT_URI,
					PHONEWS_COUNT_QUERY_COLUMNS, where.toString(), whereArgs,
					null);
			if (mCursor != null && mCursor.getCount() > 0) {
				result = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "isPushPhoneNew Exception " + e.getMessage());
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return result;
	}
	
	public static boolean isPushPhoneNewSound(Context mContext, String keyCode) {
		boolean result = false;
		if (mContext == null || TextUtils.isEmpty(keyCode)) {
			return result;
		}
		Cursor mCursor = null;
		try {
			StringBuilder where = new StringBuilder();
			String[] whereArgs = new String[2];
			where.append("keyCode = ? and inrSnd = ?");
			whereArgs[0] = keyCode;
			whereArgs[1] = "1";
			mCursor = mContext.getContentResolver().query(
					MsbDB.PhoneNewspaperSetting.CONTENT_URI,
					PHONEWS_COUNT_QUERY_COLUMNS, where.toString(), whereArgs,
					null);
			if (mCursor != null && mCursor.getCount() > 0) {
				result = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "isOpenSound Exception " + e.getMessage());
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return result;
	}

	/**
	 * 是否需要拦截收brief
	 * @param mContext
	 * @return
	 */
	public static boolean isNeedInr(Context mContext) {
		boolean result = false;
		Cursor mCursor = null;
		try {
			// No keyCode filter and no null check: the result is true when any setting row has
			// inrNft = "1". A null context throws inside the try, and the catch turns that into
			// false.
			StringBuilder where = new StringBuilder();
			String[] whereArgs = new String[1];
			where.append("inrNft = ?");
			whereArgs[0] = "1";
			mCursor = mContext.getContentResolver().query(
					MsbDB.PhoneNewspaperSetting.CONTENT_URI,
					PHONEWS_COUNT_QUERY_COLUMNS, where.toString(), whereArgs,
					null);
			if (mCursor != null && mCursor.getCount() > 0) {
				result = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "isNeedInr Exception " + e.getMessage());
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return result;
	}

	
	
	/**
	 * 判断是否在收到BRIEF时，同时标记为不进入inbox
	 * @param mContext
	 * @param keyCode
	 * @return
	 */
	public static boolean isAutoDelInBoxPhoneNew(Context mContext, String keyCode) {
		boolean result = false;
		if (mContext == null || TextUtils.isEmpty(keyCode)) {
			return result;
		}
		Cursor mCursor = null;
		try {
			StringBuilder where = new StringBuilder();
			String[] whereArgs = new String[2];
			where.append("keyCode = ? and exp6 = ?");
			whereArgs[0] = keyCode;
			whereArgs[1] = "1";// 标记，不收进inbox
			mCursor = mContext.getContentResolver().query(
					MsbDB.PhoneNewspaperSetting.CONTENT_URI,
					PHONEWS_COUNT_QUERY_COLUMNS, where.toString(), whereArgs,
					null);
			if (mCursor != null && mCursor.getCount() > 0) {
				result = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "isAutoDelInBoxPhoneNew Exception " + e.getMessage());
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return result;
	}
	
	/**
	 * 是否标记过拦截
	 * @param keyCode
	 * @return
	 */
	public boolean isEverPPIntercept(String keyCode) {
		// Instance form that passes the singleton's stored context to the static check below.
		return isEverPPIntercept(mContext, keyCode);
	}
	
	public static boolean isEverPPIntercept(Context mContext, String keyCode) {
		boolean result = false;
		if (mContext == null || TextUtils.isEmpty(keyCode)) {
			return result;
		}
		Cursor mCursor = null;
		try {
			StringBuilder where = new StringBuilder();
			String[] whereArgs = new String[2];
			where.append("keyCode = ? and isIntercept = ?");
			whereArgs[0] = keyCode;
			whereArgs[1] = "1";
			mCursor = mContext.getContentResolver().query(
					MsbDB.PhoneNewspaperSetting.CONTENT_URI,
					PHONEWS_COUNT_QUERY_COLUMNS, where.toString(), whereArgs,
					null);
			if (mCursor != null && mCursor.getCount() > 0) {
				result = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "isEverPPIntercept Exception " + e.getMessage());
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return result;
	}
	/**
	 * 判断该邮箱是否属于新闻订阅类型
	 * 是 ： true
	 * 否 ： false
	 * @param mContext
	 * @param beanName
	 * @return
	 */
	public static boolean ifRecommended(Context mContext, String beanName) {
		boolean retBoolean = false;

		if (mContext == null || beanName == null || "".equals(beanName)) {
			return retBoolean;
		}
		Cursor mCursor = null;
		// Queries the recommend table, not the settings table. A row needs this exact name and
		// state "2"; ifHasRecommendedRecord below drops the state condition and accepts any state.
		final String[] whereArgs = { beanName, "2" };
		try {
			mCursor = mContext.getContentResolver().query(
					MsbDB.PhoneNewspaperRecommend.CONTENT_URI,
					PNR_COUNT_QUERY_COLUMNS, "name = ? and state = ? ",
					whereArgs, null);
			if (mCursor != null && mCursor.getCount() > 0) {
				retBoolean = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "ifRecommended Exception " + e.getMessage());
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return retBoolean;
	}

	/**
	 * 判断是否存在该名称的推荐记录
	 * 是 ： true
	 * 否 ： false
	 * @param mContext
	 * @param beanName
	 * @return
	 */
	public static boolean ifHasRecommendedRecord(Context mContext,
			String beanName) {
		boolean retBoolean = false;

		if (mContext == null || beanName == null || "".equals(beanName)) {
			return retBoolean;
		}
		Cursor mCursor = null;
		final String[] whereArgs = { beanName };
		try {
			mCursor = mContext.getContentResolver().query(
					MsbDB.PhoneNewspaperRecommend.CONTENT_URI,
					PNR_COUNT_QUERY_COLUMNS,
					"name = ? ", whereArgs, null);
			if (mCursor != null && mCursor.getCount() > 0) {
				retBoolean = true;
			}
		} catch (Exception e) {
			Log.e(TAG, "ifHasRecommendedRecord Exception " + e.getMessage());
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return retBoolean;
	}

	/**
	 * 将消息和手机报的keycode备份到exp5、exp6字段
	 */
	public void backUpNewsInfoKeyCode() {
		List<WappushBean> wapList = null;
		// Each of the two passes runs in its own try, so a failure reading or updating surf
		// messages does not stop the phone-news pass.
		try {
			wapList = MsgDBManager.getInstance(mContext).getAllSurfMsg();
			if (wapList != null && !wapList.isEmpty()) {
				ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
				for (WappushBean item : wapList) {
					// Surf messages all share the fixed super key "MessageCenter". The unique key
					// appends the item's type by string concatenation, so type 3 gives
					// "MessageCenter3". Only the ContentValues built below reach the database.
					item.superKeyCode = "MessageCenter";
					item.uniqueKeyCode = item.superKeyCode + item.type;

					ContentValues values = new ContentValues();
					values.put("exp5", item.superKeyCode);
					values.put("exp6", item.uniqueKeyCode);
					// One update per row, selected by its _id, writing the two keys into exp5 and
					// exp6 of the MMS message table.
					ContentProviderOperation operation = ContentProviderOperation
							.newUpdate(MmsDB.MmsTable_V2.CONTENT_URI)
							.withValues(values)
							.withSelection("_id = ? ",
									new String[] { item._id + "" }).build();
					operations.add(operation);
				}
				// All updates go through a single applyBatch call on the app's provider authority;
				// any exception it throws lands in the catch below and is only printed.
				ContentProviderResult[] result = mContext
						.getContentResolver()
						.applyBatch("com.lordanix.android.cmsurfclient.provider",
								operations);
				Log.i(TAG, "backUpNewsInfoKeyCode surf msg count----->>"
						+ result.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Clears the list returned by MsgDBManager before the variable is reused for the
			// second pass.
			if (wapList != null) {
				wapList.clear();
				wapList = null;
			}
		}

		try {
			wapList = MsgDBManager.getInstance(mContext).getAllPhoNews();
			if (wapList != null && !wapList.isEmpty()) {
				ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
				for (WappushBean item : wapList) {
					// Phone-news rows keep their own keycode as super key; keycode "K1" with type
					// 2 gives unique key "K12". A null keycode becomes the text "null" in both
					// keys.
					item.superKeyCode = item.keycode;
					item.uniqueKeyCode = item.keycode + item.type;

					ContentValues values = new ContentValues();
					values.put("exp5", item.superKeyCode);
					values.put("exp6", item.uniqueKeyCode);
					ContentProviderOperation operation = ContentProviderOperation
							.newUpdate(MsbDB.PhoneNewspaperInfo.CONTENT_URI)
							.withValues(values)
							.withSelection("_id = ? ",
									new String[] { item._id + "" }).build();
					operations.add(operation);
				}
				ContentProviderResult[] result = mContext
						.getContentResolver()
						.applyBatch("com.lordanix.android.cmsurfclient.provider",
								operations);
				Log.i(TAG, "backUpNewsInfoKeyCode phonews count----->>"
						+ result.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (wapList != null) {
				wapList.clear();
				wapList = null;
			}
		}
	}

	/**
	 * 获取所有新闻信息数据
	 * 从手机报设置表和手机报识别设置表里面
	 * @return allwappush ArrayList
	 */
	public ArrayList<AllNewsBean> getAllNewsInfo() {
		ArrayList<AllNewsBean> infoList = new ArrayList<AllNewsBean>();
		Cursor cursor = null;
		Cursor cursor_pnrec = null;
		
		try {
			
			// First source is the phone-newspaper settings table. The selection text ends with a
			// GROUP BY on exp9, so a SQL WHERE built from it groups rows by that column. A row is
			// only listed when exp1 is a positive value.
			cursor = mContext
					.getContentResolver()
					.query(MsbDB.PhoneNewspaperSetting.CONTENT_URI,
							MmsSmsFmDBSetting.MFSETTINGSELECTS,
							"exp1 is not null and exp1 > 0 " +
							" group by exp9", null, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					final String superkeyCode = cursor.getString(cursor
							.getColumnIndex("exp9"));
					if (TextUtils.isEmpty(superkeyCode)) {
						// Inside a do-while, continue jumps to the moveToNext condition, so rows
						// with an empty exp9 are skipped without stalling the loop.
						continue;
					}

					final String typeName = cursor.getString(cursor
							.getColumnIndex("exp8"));

					AllNewsBean infobean = new AllNewsBean();
					infobean.setSuperKeyCode(superkeyCode);
					// Counts and the sort id are copied as strings; the comparator converts the
					// sort id to a number later.
					infobean.setUnReadNum(cursor.getString(cursor
							.getColumnIndex("unReadCount")));
					infobean.setNumCount(cursor.getString(cursor
							.getColumnIndex("exp1")));
					infobean.setTypeName(cursor.getString(cursor
							.getColumnIndex("categoryName")));
					infobean.setmSortId(cursor.getString(cursor
							.getColumnIndex("exp2")));
					
					infobean.setIcon(cursor.getString(cursor
							.getColumnIndex("icon")));
					infobean.setIconsrc(cursor.getString(cursor
							.getColumnIndex("iconsrc")));
					infobean.setUrl(cursor.getString(cursor
							.getColumnIndex("url")));
					
					infobean.setDelinbox(cursor.getString(cursor
							.getColumnIndex("delInBox")));
					
					infobean.setInfosource(cursor.getString(cursor
							.getColumnIndex("infoSource")));
					Log.d(TAG, "NewsCenterActivity from database " + " typeName: "+ infobean.getTypeName() + " Infosource: " + infobean.getInfosource()+ " sortId: "+infobean.getmSortId() + " superKeyCode:" +  infobean.getSuperKeyCode());
					infoList.add(infobean);
					
				} while (cursor.moveToNext());
			}
			
			// Second source is the recognize settings table, read with the same filter and column
			// mapping. A super key present in both tables therefore yields two beans.
			cursor_pnrec = mContext
			.getContentResolver()
			.query(MsbDB.PhoNewsRecognizeSetting.CONTENT_URI,
					PNRecognizeDBManager.PNRECMFSETTINGSELECTS,
					"exp1 is not null and exp1 > 0 " +
					" group by exp9", null, null);

			if (cursor_pnrec != null && cursor_pnrec.moveToFirst()) {
				do {
					final String superkeyCode = cursor_pnrec.getString(cursor_pnrec
							.getColumnIndex("exp9"));
					if (TextUtils.isEmpty(superkeyCode)) {
						continue;
					}
					AllNewsBean infobean = new AllNewsBean();
					infobean.setSuperKeyCode(superkeyCode);
					infobean.setUnReadNum(cursor_pnrec.getString(cursor_pnrec
							.getColumnIndex("unReadCount")));
					infobean.setNumCount(cursor_pnrec.getString(cursor_pnrec
							.getColumnIndex("exp1")));
					infobean.setTypeName(cursor_pnrec.getString(cursor_pnrec
							.getColumnIndex("categoryName")));
					infobean.setmSortId(cursor_pnrec.getString(cursor_pnrec
							.getColumnIndex("exp2")));
					
					infobean.setIcon(cursor_pnrec.getString(cursor_pnrec
							.getColumnIndex("icon")));
					infobean.setIconsrc(cursor_pnrec.getString(cursor_pnrec
							.getColumnIndex("iconsrc")));
					infobean.setUrl(cursor_pnrec.getString(cursor_pnrec
							.getColumnIndex("url")));
					
					infobean.setDelinbox(cursor_pnrec.getString(cursor_pnrec
							.getColumnIndex("delInBox")));
					
					infobean.setInfosource(cursor_pnrec.getString(cursor_pnrec
							.getColumnIndex("infoSource")));
					Log.d(TAG, "NewsCenterActivity from database " + " typeName: "+ infobean.getTypeName() + " Infosource: " + infobean.getInfosource()+ " sortId: "+infobean.getmSortId()+ " superKeyCode:" + infobean.getSuperKeyCode()); 
					infoList.add(infobean);
				} while (cursor_pnrec.moveToNext());
			}
			// Sorting after the merge interleaves the two sources by sort id. Collections.sort is
			// stable, so beans with equal sort ids keep settings rows ahead of recognize rows.
			Collections.sort(infoList, new AllNewsBeanComparator());
			
			
			if (infoList.isEmpty()) {
				Log.w(TAG, "AllNewsActivity getAllNewsInfo is empty!");
			}
		} catch (Exception e) {
			Log.e(TAG, "AllNewsActivity getAllNewsInfo Exception : " +e.getMessage());
			e.printStackTrace();
			// On any failure the partial list is discarded, so callers get either the full merged
			// list or an empty one.
			infoList.clear();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (cursor_pnrec != null) {
				cursor_pnrec.close();
			}
		}

		return infoList;
		}
		
		/**
		 * Orders beans by ascending sort id, with null beans first. Ids are compared as the ints
		 * NumberUtils.getInt returns rather than as text, so when it parses them "3" sorts before
		 * "10", the reverse of a text comparison.
		 */
		private static class AllNewsBeanComparator implements Comparator<AllNewsBean> {
			@Override
			public int compare(AllNewsBean lhs, AllNewsBean rhs) 
			{
				if (lhs == null && rhs == null) 
				{
					return 0;
				}
				
				if (lhs == null) 
				{
					return -1;
				} 
				else if (rhs == null) 
				{
					return 1;
				} 
				else 
				{
					
					final int sort_lhs = NumberUtils.getInt(lhs.getmSortId());
					final int sort_rhs = NumberUtils.getInt(rhs.getmSortId());
					if(sort_lhs != sort_rhs)
					{
						// Explicit comparison rather than subtraction, so ids of opposite sign and
						// large magnitude cannot overflow into the wrong result.
						return sort_lhs > sort_rhs ? 1 : -1;
					}
					
					// Equal ids tie, leaving their order to the stable sort.
					return 0;
			}
		}
	}
	/**
	 * Root URI of the platform MMS content provider.
	 */
	public static final Uri uriMMSURI = Uri.parse("content://mms");
}
