package com.lordanix.android.cmsurfclient.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.utils.NumberUtils;

/**
 * 设置类提供存取管理器
 */
public class SharePrefDBManager {
	/**
	 * Singleton key-value store backed by the content provider, with values grouped by node and
	 * key and always stored as text.
	 */
	private static final String TAG = SharePrefDBManager.class.getSimpleName();
	private static SharePrefDBManager mInstance;
	private static final String[] PROJECTIONS={
		"_id",	/** idx -- 0 */
		"node", /** 节点名 -- 1*/
		"key", /** key -- 2*/
		"value", /** 保存的值 -- 3*/
		"date" /** 备份日期 -- 4*/
	};
	private static final String WHERE = "node = ? and key = ? ";
	private Context mContext;
	
	/**
	 * Lazy singleton with no locking; only the first caller's context is kept.
	 */
	public static final SharePrefDBManager getInstance(Context context){
		if(mInstance == null){
			mInstance = new SharePrefDBManager();
			mInstance.mContext = context.getApplicationContext();
		}
		return mInstance;
	};
	
	/**
	 * 查询对应的值，若不存在则返回参数中的默认值
	 * @param node
	 * @param key
	 * @param defValue
	 * @return
	 */
	public boolean getValue(String node, String key, boolean defValue){
		// Only "true" or "false", case ignored, override the default; any other stored text
		// returns defValue.
		String value = getValue(node, key, null);
		if(TextUtils.isEmpty(value) == false){
			if("true".equalsIgnoreCase(value)){
				defValue = true;
			}else if("false".equalsIgnoreCase(value)){
				defValue = false;
			}
		}
		return defValue;
	};
	/**
	 * 查询对应的值，若不存在则返回参数中的默认值
	 * @param node
	 * @param key
	 * @param defValue
	 * @return
	 */
	public int getValue(String node, String key, int defValue){
		String value = getValue(node, key, null);
		// Missing or unparsable text falls back to defValue.
		return NumberUtils.getInt(value, defValue);
	};
	/**
	 * 查询对应的值，若不存在则返回参数中的默认值
	 * @param node
	 * @param key
	 * @param defValue
	 * @return
	 */
	public long getValue(String node, String key, long defValue){
		String value = getValue(node, key, null);
		return NumberUtils.getLong(value, defValue);
	};
	/**
	 * 查询对应的值，若不存在则返回参数中的默认值
	 * @param node
	 * @param key
	 * @param defValue
	 * @return
	 */
	public double getValue(String node, String key, double defValue){
		String value = getValue(node, key, null);
		return NumberUtils.getDouble(value, defValue);
	};
	/**
	 * 查询对应的值，若不存在则返回参数中的默认值
	 * @param node
	 * @param key
	 * @param defValue
	 * @return
	 */
	public float getValue(String node, String key, float defValue){
		String value = getValue(node, key, null);
		return NumberUtils.getFloat(value, defValue);
	};
	/**
	 * 查询对应的值，若不存在则返回参数中的默认值
	 * @param node
	 * @param key
	 * @param defValue
	 * @return
	 */
	public String getValue(String node, String key, String defValue){
		// On a query failure or a missing row the default comes back; a stored null value returns
		// null, not the default.
		String result = defValue;
		String sortOrder = null;
		Cursor c = null;
		try{
			String[] selectionArgs = {node, key};
			c = mContext.getContentResolver().query(MsbDB.SharePrefValues.CONTENT_URI, PROJECTIONS, WHERE, selectionArgs, sortOrder);
			// Only the first matching row is read if duplicates exist.
			if( c.moveToNext() ){
				result = c.getString(c.getColumnIndex("value"));
			}
		}catch(Exception e){
			Log.e(TAG,"<String>getValue node: " + node + ", key: " + key + " Exception: " + e.getMessage());
			e.printStackTrace();
		}finally{
			if( c != null ){
				c.close();
			}
		}
		Log.d(TAG, "<String>getValue-->" + result);
		return result;
	};
	
	/**
	 * 保存对应的值
	 * @param node
	 * @param key
	 * @param defValue
	 * @return
	 */
	public boolean saveValue(String node, String key, boolean defValue){
		// Every typed save turns the value into text with string concatenation, which the typed
		// getValue overloads parse back.
		String value = defValue + "";
		return saveValue(node, key, value);
	};
	/**
	 * 保存对应的值
	 * @param node
	 * @param key
	 * @param defValue
	 * @return
	 */
	public boolean saveValue(String node, String key, int defValue){
		String value = defValue + "";
		return saveValue(node, key, value);
	};
	/**
	 * 保存对应的值
	 * @param node
	 * @param key
	 * @param defValue
	 * @return
	 */
	public boolean saveValue(String node, String key, long defValue){
		String value = defValue + "";
		return saveValue(node, key, value);
	};
	/**
	 * 保存对应的值
	 * @param node
	 * @param key
	 * @param defValue
	 * @return
	 */
	public boolean saveValue(String node, String key, float defValue){
		String value = defValue + "";
		return saveValue(node, key, value);
	};
	/**
	 * 保存对应的值
	 * @param node
	 * @param key
	 * @param defValue
	 * @return
	 */
	public boolean saveValue(String node, String key, double defValue){
		String value = defValue + "";
		return saveValue(node, key, value);
	};
	/**
	 * 保存对应的值
	 * @param node
	 * @param key
	 * @param value
	 * @return
	 */
	public boolean saveValue(String node, String key, String value){
		boolean result = false;
		try{
			// Check then write is two separate calls, so two concurrent savers of a new key can
			// both insert.
			boolean isExists = existsKey(node, key);
			if(isExists){
				result = update(node, key, value);
			}else{
				result = insert(node, key, value);
			}
		}catch(Exception e){
			Log.e(TAG, "saveValue node: " + node + ", key: " + key + " Exception: " + e.getMessage());
			e.printStackTrace();
		}
		return result;
	};
	/**
	 * 判断是否存在key
	 * @param node
	 * @param key
	 * @return true 存在
	 */
	private boolean existsKey(String node, String key){
			boolean result = false;
			Cursor c = null;
			// An empty key is reported as absent, so saveValue goes on to insert it.
			if(TextUtils.isEmpty(key) == false){
				try{
					String[] selectionArgs = {node, key};
					c = mContext.getContentResolver().query(MsbDB.SharePrefValues.CONTENT_URI, PROJECTIONS, WHERE, selectionArgs, null);
					result = c.getCount() > 0;
				}catch(Exception e){
					Log.e(TAG, "existsKey node: " + node + ", key: " + key + " Exception: " + e.getMessage());
					e.printStackTrace();
				}finally{
					if(c != null){
						c.close();
					}
				}
			}
			return result;
		}
	
	/**
	 * 更新值
	 * @param node
	 * @param key
	 * @param value
	 * @return true 成功
	 */
	private boolean update(String node, String key, String value) {
			boolean result = false;
			try{
				ContentValues values = new ContentValues();
				values.put("value", value);
				values.put("date", System.currentTimeMillis());
				java.lang.String where = "node = ? and key = ? ";
				String[] selectionArgs = {node, key};
				int count = mContext.getContentResolver().update(MsbDB.SharePrefValues.CONTENT_URI, values, where, selectionArgs);
				result = count > 0;
			}catch(Exception e){
				Log.e(TAG, "update node: " + node + ", key: " + key + " Exception: " + e.getMessage());
				e.printStackTrace();
				result = false;
			}
			return result;
		}

	/**
	 * 保存值
	 * @param node
	 * @param key
	 * @param value
	 * @return true 成功
	 */
	private boolean insert(String node, String key, String value) {
			boolean result = false;
			try{
				ContentValues values = new ContentValues();
				values.put("node", node);
				values.put("key", key);
				values.put("value", value);
				values.put("date", System.currentTimeMillis());
				Uri uri = mContext.getContentResolver().insert(MsbDB.SharePrefValues.CONTENT_URI, values);
				// Success means a URI came back with a non-empty id segment.
				result = uri != null && ("".equals(uri.getPathSegments().get(1)) == false);
			}catch(Exception e){
				Log.e(TAG, "insert node: " + node + ", key: " + key + " Exception: " + e.getMessage());
				e.printStackTrace();
				result = false;
			}
			return result;
		}

	public void backUpSharePrefs() {
	}
}
