package com.cmcc.newnetworksocuter.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cmcc.newnetworksocuter.commonmethod.AppUtil;
import com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil;

import java.util.List;

/**
 * One position request for the auto-WLAN tip: the last known fix of the device and its province
 * and city (Geocoder). The result goes to the handler as AppUtil.BAIDU_POSITION_SUCC (arg1 0 in
 * the module's province, 1 elsewhere; data "long", "lant", "province", "city") or
 * AppUtil.BAIDU_POSITION_FAIL.
 */
public class Location {
	private static final String TAG = "Location";
	private Context context;
	private Handler handler;

	public Location(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/** Finds the position and reports it to the handler; false when there is no fix. */
	boolean locate() {
		// The newest last-known fix over all enabled providers wins. No new fix is requested, so
		// an old one can be reported.
		android.location.Location fix = null;
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : lm.getProviders(true)) {
				android.location.Location l = lm.getLastKnownLocation(provider);
				if (l != null && (fix == null || l.getTime() > fix.getTime())) {
					fix = l;
				}
			}
		} catch (SecurityException e) {
			Log.d(TAG, "no location permission");
		}
		if (fix == null) {
			if (handler != null) {
				handler.sendEmptyMessage(AppUtil.BAIDU_POSITION_FAIL);
			}
			return false;
		}
		// Province and city stay empty when the geocoder has no answer or throws; the fix still
		// counts as a success.
		String province = "";
		String city = "";
		try {
			List<Address> addresses = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				province = addresses.get(0).getAdminArea() == null ? "" : addresses.get(0).getAdminArea();
				city = addresses.get(0).getLocality() == null ? "" : addresses.get(0).getLocality();
			}
		} catch (Exception e) {
			Log.d(TAG, "geocoder: " + e.getMessage());
		}
		// The coordinates and city are stored even when there is no handler to tell.
		PreferenceUtil.setStringPreference(context, AppUtil.LONGITUDE, String.valueOf(fix.getLongitude()));
		PreferenceUtil.setStringPreference(context, AppUtil.LATITUDE, String.valueOf(fix.getLatitude()));
		PreferenceUtil.setStringPreference(context, AppUtil.CITY_NAME, city);
		// startsWith lets the stored short name, "江苏" by default, match a longer admin area name
		// from the geocoder.
		String home = PreferenceUtil.getStringPreference(context, AppUtil.PROVINCE, "江苏");
		if (handler != null) {
			Message msg = handler.obtainMessage(AppUtil.BAIDU_POSITION_SUCC);
			msg.arg1 = province.startsWith(home) ? 0 : 1;
			Bundle bd = new Bundle();
			bd.putDouble("long", fix.getLongitude());
			bd.putDouble("lant", fix.getLatitude());
			bd.putString("province", province);
			bd.putString("city", city);
			msg.setData(bd);
			handler.sendMessage(msg);
		}
		return true;
	}
}
