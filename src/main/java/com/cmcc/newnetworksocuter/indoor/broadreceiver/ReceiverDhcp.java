/*
 * On each broadcast, stores the intent in the static AppUtil.sIntent. When the EXTRA_NETWORK_INFO
 * extra reports the CONNECTED state, it posts CMCC_CONNECTED to the handler. The context,
 * wifiManager and wlanUtil passed to the constructor are kept but never read in onReceive.
 */
package com.cmcc.newnetworksocuter.indoor.broadreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;

import com.cmcc.newnetworksocuter.commonmethod.AppUtil;
import com.cmcc.newnetworksocuter.commonmethod.WlanUtil;

/**
 * 广播接受WIFI DHCP 变化
 *
 */
public class ReceiverDhcp extends BroadcastReceiver {

	private Context context;
	private Handler handler;
	private WifiManager wifiManager;
	private WlanUtil wlanUtil;
	private static String TAG = "ReceiverDhcp";

	public ReceiverDhcp(Context ctx, WifiManager wifiManager,
			WlanUtil wlanUtil,Handler handler) {
		this.context = ctx;
		this.wifiManager = wifiManager;
		this.wlanUtil = wlanUtil;
		this.handler = handler;
	}

	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceive");
		// The intent is saved before the extra is checked, so even an intent without network info
		// replaces the stored one.
		AppUtil.sIntent = intent;
		Parcelable parcelableExtra = intent.getParcelableExtra(
				WifiManager.EXTRA_NETWORK_INFO);
		if (null != parcelableExtra) {
			NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
			Log.i(TAG,"--networkInfo.getState()----" + networkInfo.getState());
			if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
				handler.sendEmptyMessage(AppUtil.CMCC_CONNECTED);
			}
		}
	}
}
