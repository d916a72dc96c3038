/*
 * Wraps the default SharedPreferences with typed get and set helpers, and each write is committed
 * synchronously. Integers and longs are stored as decimal strings, while booleans and floats use
 * native typed entries, so each key must be read with the getter that matches its setter. Lists of
 * name-value pairs are flattened into one string and parsed back. The static mPreferenceManager is
 * reassigned on every call and only holds the most recent lookup.
 */
package com.cmcc.newnetworksocuter.commonmethod;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PreferenceUtil {


	private static String TAG = "PreferenceUtil";
	private static SharedPreferences mPreferenceManager;

	public static String getStringPreference(Context context, String preferenceKey, String defaultValue) {
		mPreferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
		return mPreferenceManager.getString(preferenceKey, defaultValue);
	}

	public static void setStringPreference(Context context, String preferenceKey, String preferenceValue) {
		mPreferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
		mPreferenceManager.edit().putString(preferenceKey, preferenceValue).commit();
	}

	public static int getIntegerPreference(Context context, String preferenceKey, int defaultValue) {
		mPreferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
		// The stored text is parsed, so a non-numeric string under this key throws
		// NumberFormatException. The default goes through text first so it round-trips: 5 becomes
		// "5" and then 5.
		return Integer.parseInt(mPreferenceManager.getString(preferenceKey, String.valueOf(defaultValue)));
	}

	public static void setIntegerPreference(Context context, String preferenceKey, int preferenceValue) {
		mPreferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
		mPreferenceManager.edit().putString(preferenceKey, String.valueOf(preferenceValue)).commit();
	}

	public static long getLongPreference(Context context, String preferenceKey, long defaultValue) {
		mPreferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
		// The string is parsed to a boxed Long, which is unboxed into the return value.
		return Long.valueOf(mPreferenceManager.getString(preferenceKey, String.valueOf(defaultValue)));
	}

	public static void setLongPreference(Context context, String preferenceKey, long preferenceValue) {
		mPreferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
		mPreferenceManager.edit().putString(preferenceKey, String.valueOf(preferenceValue)).commit();
	}
	
	public static boolean getBooleanPreference(Context context, String preferenceKey, boolean defaultValue) {
		mPreferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
		return mPreferenceManager.getBoolean(preferenceKey, defaultValue);
	}

	public static void setBooleanPreference(Context context, String preferenceKey, boolean preferenceValue) {
		mPreferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
		mPreferenceManager.edit().putBoolean(preferenceKey, preferenceValue).commit();
	}
	
	public static float getFloatPreference(Context context, String preferenceKey, Float defaultValue) {
		mPreferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
		return mPreferenceManager.getFloat(preferenceKey, defaultValue);
	}

	public static void setFloatPreference(Context context, String preferenceKey, Float preferenceValue) {
		mPreferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
		mPreferenceManager.edit().putFloat(preferenceKey, preferenceValue).commit();
	}

	public static void clearPreference(Context context) {
		mPreferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
		mPreferenceManager.edit().clear().commit();
	}

	public static void removeKeyPreference(Context context, String key) {
		mPreferenceManager = PreferenceManager.getDefaultSharedPreferences(context);
		mPreferenceManager.edit().remove(key).commit();
	}

	public static void setLisNameValuePairPreferences(Context context, String preferenceKey, List<NameValuePair> nameValuePairs) {
		mPreferenceManager = PreferenceManager.getDefaultSharedPreferences(context);

		StringBuffer sb = new StringBuffer();
		// Each pair is written as "name,value;", so [(a,1),(b,2)] becomes "a,1;b,2;". Names and
		// values must not contain ',' or ';', or reading will split them differently.
		for (int i = 0; i < nameValuePairs.size(); i++) {
			NameValuePair nameValuePair = nameValuePairs.get(i);
			sb.append(nameValuePair.getName());
			sb.append(",");
			sb.append(nameValuePair.getValue());
			sb.append(";");
		}
		mPreferenceManager.edit().putString(preferenceKey, sb.toString()).commit();
	}

	public static List<NameValuePair> getLisNameValuePairPreferences(Context context, String preferenceKey, String defaultValue) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		mPreferenceManager = PreferenceManager.getDefaultSharedPreferences(context);

		String values = mPreferenceManager.getString(preferenceKey, defaultValue);

		// A missing key with a null default gives an empty list.
		if (values != null) {

			// The trailing ';' does not produce an empty last element, because split drops
			// trailing empty strings.
			String[] strTemps = values.split(";");
			String[] array = strTemps == null ? new String[0] : strTemps;

			for (int i = 0, len = array.length; i < len; i++) {
				String[] array2 = array[i].split(",");
				// An entry without both parts is skipped: "a," splits to just ["a"] and is
				// dropped. Any text after a second comma is ignored.
				if (array2 != null && array2.length > 1) {
					nameValuePairs.add(new BasicNameValuePair(array2[0], array2[1]));
				}
			}
		}

		return nameValuePairs;
	}

}
