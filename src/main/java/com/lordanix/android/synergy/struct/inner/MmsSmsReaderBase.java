package com.lordanix.android.synergy.struct.inner;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.synergy.bean.MMsFormatItemBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MmsSmsReaderBase {

	private final static String TAG = MmsSmsReaderBase.class.getSimpleName();

	/**
	 * 短信的内容提供者
	 */
	public final static Uri uriMMSSMSURI = Uri.parse("content://mms-sms");
	public final static Uri uriSMSURI = Uri.parse("content://sms");
	public final static Uri uriSMS_InBox = Uri.parse("content://sms/inbox");
	/**
	 * 普通彩信的内容提供者
	 */
	public final static Uri uriMMSURI = Uri.parse("content://mms");
	public final static Uri uriMMS_InBox = Uri.parse("content://mms/inbox");


	protected MmsSmsReaderBase(Context context) {}
	protected MmsSmsReaderBase(){}


	/**
	 * 比较是否符合格式化规则的
	 * @param body 短信内容
	 * @param spcode 发件人号码
	 * @param t 格式化规则
	 * @return 内容和号码都匹配规则时返回true
	 */
	protected static <T extends MMsFormatItemBase, C extends Collection<T>> boolean isForRule(final String body, final String spcode, final T t) {
		return !TextUtils.isEmpty(body) && !TextUtils.isEmpty(spcode) && (t != null) && !TextUtils.isEmpty(t.title)
				&& !TextUtils.isEmpty(t.spcode) && body.matches(t.title) && spcode.matches(t.spcode);
	}

	protected static <T extends MMsFormatItemBase, C extends Collection<T>> boolean isForRule_test(final String body, final T t) {
		return !TextUtils.isEmpty(body) && (t != null) && !TextUtils.isEmpty(t.title) && body.matches(t.title) ;
	}
	public final static String getSpcode(final Context context,final long inboxid){
		String spcode = null;
		if(context!=null){
			Cursor pmmsCur = null;
			try {
				pmmsCur = context.getContentResolver().query(
						Uri.parse("content://mms/"+inboxid+"/addr"), new String[]{"address"}, null, null, null);
				if(pmmsCur==null){
					return spcode;
				}
				if(pmmsCur.moveToFirst()){
					spcode = pmmsCur.getString(pmmsCur.getColumnIndex("address"));
				}
			} catch (Exception e) {
				Log.e(TAG,"getSpcode Exception "+e.getMessage());
				e.printStackTrace();
			}finally{
				if (pmmsCur != null) {
					pmmsCur.close();
				}
			}
		}
		return spcode;
	}

	/**
	 * 查询短信表中存在的 read / seen 列名
	 * @param mContext 上下文
	 * @return 列名集合，查询不到游标时返回null
	 */
	public static List<String> querySmsReadOrSeen(final Context mContext) {
		Cursor mmsCur = null;
		List<String> mmsCol = null;
		try {
			mmsCur = mContext.getContentResolver().query(uriSMSURI, null, null, null, null);
			if(mmsCur == null){
				return mmsCol;
			}else{
				mmsCol = new ArrayList<String>();
				String[] tempNames = mmsCur.getColumnNames();
				for (String name : tempNames) {
					if( "read".equalsIgnoreCase(name) || "seen".equalsIgnoreCase(name) ){
						mmsCol.add(name);
					}
				}
			}
		} catch (Exception e) {
			// 出错时返回已收集到的列名
		} finally {
			if (mmsCur != null) {
				mmsCur.close();
			}
		}
		return mmsCol;
	}

	public static String querySmsToProjection(final Context context){
		String whereStr = "";
		List<String> mmsCol = querySmsReadOrSeen(context);
		if(mmsCol!=null && !mmsCol.isEmpty()){
			// 条件：任一 read / seen 列为 0
			whereStr += " 1 = 1 "+" and ( ";
			for( int i=0; i<mmsCol.size(); ++i ){
				String col = mmsCol.get(i);
				if( i < (mmsCol.size()-1) ){
					whereStr += col+" = "+0+" or ";
				}else{
					whereStr += col+" = "+0+" ";
				}
			}
			whereStr += " ) ";
			Log.d(TAG, "querySmsToProjection whereStr-----> "+ whereStr);
		}
		return whereStr;
	}


	public static List<String> queryPduReadOrSeen(final Context mContext) {
		List<String> mmsCol = null;
		Cursor mmsCur = null;
		try {
			mmsCur = mContext.getContentResolver().query(uriMMSURI, null, null, null, null);
			if( mmsCur == null ){
				return mmsCol;
			}else{
				mmsCol = new ArrayList<String>();
				String[] tempNames = mmsCur.getColumnNames();
				for (String name : tempNames) {
					if( "read".equalsIgnoreCase(name) || "seen".equalsIgnoreCase(name) ){
						mmsCol.add(name);
					}
				}
			}
		} catch (Exception e) {
			// 出错时返回已收集到的列名
		} finally {
			if (mmsCur != null) {
				mmsCur.close();
			}
		}
		return mmsCol;
	}

	public static String queryPduToProjection( final Context mContext ){
		String  whereStr = "";
		List<String> mmsCol = queryPduReadOrSeen(mContext);
		if(mmsCol!=null && !mmsCol.isEmpty()){
			// 条件：任一 read / seen 列为 0
			whereStr += " 1 = 1 "+" and ( ";
			for( int i=0; i<mmsCol.size(); ++i ){
				String col = mmsCol.get(i);
				if( i < (mmsCol.size()-1) ){
					whereStr += col+" = "+0+" or ";
				}else{
					whereStr += col+" = "+0+" ";
				}
			}
			whereStr += " ) ";
			Log.d(TAG, "queryPduToProjection whereStr-----> "+ whereStr);
		}
		return whereStr;
	}


	/**
	 * 从游标中获取某一列的值
	 * 没有读取到，则返回传递进来的缺省值
	 * @param cursor 传递进来的游标
	 * @param colName 要获取值的列名
	 * @param defaultStr 默认字符串值
	 * @return 返回String类型的值
	 */
	protected final String getColumnValue(Cursor cursor, String colName, String defaultStr) {
		if (cursor != null) {
			int mColIndex = cursor.getColumnIndex(colName);
			if (mColIndex >= 0) {
				defaultStr = cursor.getString(mColIndex);
			}
		}
		return defaultStr;
	}

	/**
	 * 从游标中获取某一列的值
	 * 没有读取到，则返回传递进来的缺省值
	 * @param cursor 传递进来的游标
	 * @param colName 要获取值的列名
	 * @param defaultInt 默认数值型的值
	 * @return 返回int类型的值
	 */
	protected final int getColumnValue(Cursor cursor, String colName, int defaultInt) {
		if (cursor != null) {
			int mColIndex = cursor.getColumnIndex(colName);
			if (mColIndex >= 0) {
				defaultInt = cursor.getInt(mColIndex);
			}
		}
		return defaultInt;
	}

	/**
	 * 从游标中获取某一列的值
	 * 没有读取到，则返回传递进来的缺省值
	 * @param cursor 传递进来的游标
	 * @param colName 要获取值的列名
	 * @param defaultInt 默认数值型的缺省值
	 * @return 返回long类型的值
	 */
	protected final long getColumnValue(Cursor cursor, String colName, long defaultInt) {
		if (cursor != null) {
			int mColIndex = cursor.getColumnIndex(colName);
			if (mColIndex >= 0) {
				defaultInt = cursor.getLong(mColIndex);
			}
		}
		return defaultInt;
	}

	/**
	 * 从游标中获取某一列的值
	 * 没有读取到，则返回传递进来的缺省值
	 * @param cursor 传递进来的游标
	 * @param colName 要获取值的列名
	 * @param defaultDouble 默认数值型的缺省值
	 * @return 返回double类型的值
	 */
	protected final double getColumnValue(Cursor cursor, String colName, double defaultDouble) {
		if (cursor != null) {
			int mColIndex = cursor.getColumnIndex(colName);
			if (mColIndex >= 0) {
				defaultDouble = cursor.getDouble(mColIndex);
			}
		}
		return defaultDouble;
	}

	/**
	 * 从游标中获取某一列的值
	 * 没有读取到，则返回传递进来的缺省值
	 * @param cursor 传递进来的游标
	 * @param colName 要获取值的列名
	 * @param defaultFloat 默认数值型的缺省值
	 * @return 返回float类型的值
	 */
	protected final float getColumnValue(Cursor cursor, String colName, float defaultFloat) {
		if (cursor != null) {
			int mColIndex = cursor.getColumnIndex(colName);
			if (mColIndex >= 0) {
				defaultFloat = cursor.getFloat(mColIndex);
			}
		}
		return defaultFloat;
	}

	/**
	 * 从游标中获取某一列的值
	 * 没有读取到，则返回传递进来的缺省值
	 * @param cursor 传递进来的游标
	 * @param colName 要获取值的列名
	 * @param defaultShort 默认数值型的缺省值
	 * @return 返回short类型的值
	 */
	protected final short getColumnValue(Cursor cursor, String colName, short defaultShort) {
		if (cursor != null) {
			int mColIndex = cursor.getColumnIndex(colName);
			if (mColIndex >= 0) {
				defaultShort = cursor.getShort(mColIndex);
			}
		}
		return defaultShort;
	}

	/**
	 * 获取某一列所代表的字节数组
	 * 没有读取到，则返回传递进来的缺省值
	 */
	protected final byte[] getColumnValue(Cursor cursor, String colName, byte[] defaultBytes) {
		if (cursor != null) {
			int mColIndex = cursor.getColumnIndex(colName);
			if (mColIndex >= 0) {
				defaultBytes = cursor.getBlob(mColIndex);
			}
		}
		return defaultBytes;
	}

}
