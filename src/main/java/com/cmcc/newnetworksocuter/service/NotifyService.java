/*
 * A started service that allows no binding; each start request sends a broadcast with the action
 * isnotifyclicked, and the service keeps no state between starts.
 */
package com.cmcc.newnetworksocuter.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class NotifyService extends Service {

	private final static String TAG="NotifyService";
	
	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
	}
	
	@Override
	public void onCreate() {
		
		Log.d(TAG, "onCreate");
		super.onCreate();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		Log.d(TAG, "onStart");
		Intent in = new Intent("isnotifyclicked");
		sendBroadcast(in);
		
	}

}
