/*
 * Counts each "logoutbroadcast" delivery in the static AppUtil.logoutdurationTime, so the count
 * lasts beyond a single receiver instance. Once the count reaches the configured check period, it
 * compares the bytes received since WiFiSwitchService.lastBytes with a threshold that scales with
 * that period. If traffic is below the threshold, it stops the related listeners, closes the
 * service session, restores the earlier Wi-Fi state and starts the portal logout.
 */
package com.cmcc.newnetworksocuter.indoor.broadreceiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.util.Log;

import com.cmcc.newnetworksocuter.commonmethod.AppUtil;
import com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil;
import com.cmcc.newnetworksocuter.commonmethod.WlanUtil;
import com.cmcc.newnetworksocuter.portal.LoginPortalProcess;
import com.cmcc.newnetworksocuter.service.WiFiSwitchService;

/**
 * 发起注销广播
 */

@SuppressLint("NewApi")
public class LogoutBroadcast extends BroadcastReceiver {
	/**
	 * This is overwritten from the AppUtil.recordstate preference on every matching broadcast, so
	 * the initial value here is never read.
	 */
	private int checkTime = 3 * 60;// 检测下线时间

	public static final int BYTES_LIMIT = 120 * 1024;// 下载流量下限，按检测时间累计，低于则注销

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("logoutbroadcast")) {
			android.util.Log.d("LogoutBroadcast",
					"--shij：  "
							+ PreferenceUtil.getIntegerPreference(context,
									AppUtil.recordstate, 3));
			// The preference defaults to 3, which gives 180. A stored 0 gives 0, and the check
			// below excludes 0, so no logout happens.
			checkTime = PreferenceUtil.getIntegerPreference(context,
					AppUtil.recordstate, 3) * 60;
			AppUtil.logoutdurationTime++;
			android.util.Log.d("LogoutBroadcast", "--durationTime："
					+ AppUtil.logoutdurationTime);
			android.util.Log.d("LogoutBroadcast", "--checkTime：" + checkTime);

			if (checkTime <= AppUtil.logoutdurationTime && checkTime != 0) {

				long thelastByte = TrafficStats.getTotalRxBytes()
						- WiFiSwitchService.lastBytes;
				android.util.Log.d("LogoutBroadcast", "thelastByte：" + thelastByte);
				// Example: with checkTime 180 the limit is 120*1024*180 = 22,118,400 bytes
				// received since lastBytes; any amount below that triggers logout.
				if (thelastByte < BYTES_LIMIT * checkTime) {

					Intent in2 = new Intent("close_wifiRunnable");
					Log.i("LogoutBroadcast", "发送关闭30秒检查wifi广播！");
					context.sendBroadcast(in2);

					// 注销网络状态监听广播
					Intent in = new Intent(
							"unregister_network_state_changed_action");
					context.sendBroadcast(in);
					Log.d("LogoutBroadcast", "执行下线流程");
					WiFiSwitchService.logoutClose(context);
					PreferenceUtil.setBooleanPreference(context,
							AppUtil.isboradcast, true);

					// 恢复Wifi为之前连接的状态
					WlanUtil.getInstance(context).restoreWiFiState();

					// 执行登出流程
					LoginPortalProcess.getInstance(context, null).startLogout();
				}
			}
		}
	}
}
