/*
 * Wraps the app's default SharedPreferences in static get and set helpers keyed by string. Every
 * method first looks up the default preferences for the given Context and stores them in one
 * shared static field. That field is overwritten on each call, and no call depends on what an
 * earlier call left there. Integers and longs are written as decimal strings, and a list of
 * name/value pairs is packed into one delimited string, so each key must be read back with the
 * getter that matches the setter that wrote it. Every write ends with commit(), which saves
 * synchronously before returning.
 */
package com.lordanix.android.cmsurfclient.wlan;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * Android 使用PreferenceManager来存取参数<br><br>
 * 
 * preference类型包括：字符串，整数型，浮点型，布尔型，长整型，键值对<br>
 */
public class WLANPreferenceUtils {
  
  private static String TAG = "PreferenceUtil";
  
  /**
   * Reassigned at the start of every method, so its value only matters within the current call.
   */
  private static SharedPreferences mPreferenceManager;
  
  /**
   * 字符串型preference：获取
   * @param context
   * @param key
   * @param defaultValue
   * @return
   */
  public static String getStringPreference(Context context,String key,String defaultValue){
    mPreferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
    return mPreferenceManager.getString(key, defaultValue);
  }
  /**
   * 字符串型preference：保存
   * @param context
   * @param key
   * @param value
   */
  public static void setStringPreference(Context context,String key,String value){
    mPreferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
    mPreferenceManager.edit().putString(key, value).commit();
  }
  
  /**
   * 整数型preference：获取
   * @param context
   * @param key
   * @param defaultValue
   * @return
   */
  public static int getIntegerPreference(Context context,String key,int defaultValue){
    mPreferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
    // The number is kept as a string. Reading a key written by setIntegerPreference works, but a
    // key holding a real int makes getString throw ClassCastException, and a non-numeric string
    // makes parseInt throw NumberFormatException. Example: a stored "42" returns 42, and a missing
    // key returns defaultValue after a round trip through String.valueOf.
    return Integer.parseInt(mPreferenceManager.getString(key, String.valueOf(defaultValue)));
  }
  /**
   * 整数型preference：保存
   * @param context
   * @param key
   * @param value
   */
  public static void setIntegerPreference(Context context,String key,int value){
    mPreferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
    // Stored with putString rather than putInt so that it matches the string parse in
    // getIntegerPreference.
    mPreferenceManager.edit().putString(key, String.valueOf(value)).commit();
  }
  
  /**
   * 长整型preference：获取
   * @param context
   * @param key
   * @param defaultValue
   * @return
   */
  public static long getLongPreference(Context context,String key,long defaultValue){
    mPreferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
    // Uses the same string round trip as the integer getter; Long.valueOf yields a Long that is
    // unboxed to the long return.
    return Long.valueOf(mPreferenceManager.getString(key, String.valueOf(defaultValue)));
  }
  /**
   * 长整型preference：保存
   * @param context
   * @param key
   * @param value
   */
  public static void setLongPreference(Context context,String key,long value){
    mPreferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
    mPreferenceManager.edit().putString(key, String.valueOf(value)).commit();
  }
  
  /**
   * 布尔型preference：获取
   * @param context
   * @param key
   * @param defaultValue
   * @return
   */
  public static boolean getBooleanPreference(Context context,String key,boolean defaultValue){
    mPreferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
    return mPreferenceManager.getBoolean(key, defaultValue);
  }
  /**
   * 布尔型preference：保存
   * @param context
   * @param key
   * @param value
   */
  public static void setBooleanPreference(Context context,String key,boolean value){
    mPreferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
    mPreferenceManager.edit().putBoolean(key, value).commit();
  }
  
  /**
   * 浮点型preference：获取
   * @param context
   * @param key
   * @param defaultValue
   * @return
   */
  public static float getFloatPreference(Context context,String key,Float defaultValue){
    mPreferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
    // Unlike the int and long helpers, floats use the native putFloat and getFloat, so these keys
    // cannot be read with the string-based getters.
    return mPreferenceManager.getFloat(key, defaultValue);
  }
  /**
   * 浮点型preference：保存
   * @param context
   * @param key
   * @param value
   */
  public static void setFloatPreference(Context context,String key,Float value){
    mPreferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
    mPreferenceManager.edit().putFloat(key, value).commit();
  }
  /**
   * 清除preference内所有值
   * @param context
   */
  public static void clearPreference(Context context){
    mPreferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
    // Removes every key in the default preferences file, not only the keys written through this
    // class.
    mPreferenceManager.edit().clear().commit();
  }
  /**
   * 清除某个key的值
   * @param context
   * @param key
   */
  public static void removeKeyPreference(Context context,String key){
    mPreferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
    mPreferenceManager.edit().remove(key).commit();
  }
  /**
   * put value (List<NameValuePair> type)
   * @param context
   * @param key
   * @param nameValuePairs
   */
  public static void setLisNameValuePairPreferences(Context context,String key,List<NameValuePair> nameValuePairs){
    mPreferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
    // Encoding: each pair becomes name,value; so [(a,1),(b,2)] is stored as "a,1;b,2;". Nothing is
    // escaped, so names or values containing ',' or ';' do not come back unchanged.
    StringBuffer sb=new StringBuffer();
    for(int i=0;i<nameValuePairs.size();i++){
      NameValuePair nameValuePair=nameValuePairs.get(i);
      sb.append(nameValuePair.getName());
      sb.append(",");
      sb.append(nameValuePair.getValue());
      sb.append(";");
    }
    mPreferenceManager.edit().putString(key, sb.toString()).commit();
  }
  /**
   * get value (List<NameValuePair> type)
   * @param context
   * @param key
   * @param defaultValue
   * @return
   */
  public static List<NameValuePair> getLisNameValuePairPreferences(Context context,String key,String defaultValue){
    mPreferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
    String keys = mPreferenceManager.getString(key, defaultValue);
    List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
    // keys is null only when the key is absent and defaultValue is null; in that case an empty
    // list is returned.
    if(keys!=null){
      String value=keys;
      // split drops the trailing empty piece, so "a,1;b,2;" yields the two pieces "a,1" and "b,2".
      String[] strArrWxUid=value.split(";");
      String[] wxuidValues=new String[]{""};
      String timestamp="";
      for(int i=0;i<strArrWxUid.length;i++){
        timestamp = strArrWxUid[i];
        wxuidValues=timestamp.split(",");
        // Pieces without a comma, such as the lone "" from an empty stored string, are skipped.
        // For "x,y,z" only x and y are kept, as name and value.
        if(wxuidValues!=null&&wxuidValues.length>1){
          nameValuePairs.add(new BasicNameValuePair(wxuidValues[0],wxuidValues[1]));
        }
      }
    }
    return nameValuePairs;
  }
}
