/*
 * Responds to Wi-Fi state-change broadcasts. When Wi-Fi is disabled, it clears two login-related
 * preference flags, dismisses the notification, sends two custom broadcasts by action name, clears
 * AppUtil.ISWEOPENWIFI and stops ScanService if it is running. When Wi-Fi is enabled, it starts
 * ScanService unless ISWEOPENWIFI is set or the service is already running. Other states are
 * ignored, and any exception is caught and printed.
 */
package com.cmcc.newnetworksocuter.indoor.broadreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.cmcc.newnetworksocuter.commonmethod.AppUtil;
import com.cmcc.newnetworksocuter.commonmethod.Log;
import com.cmcc.newnetworksocuter.commonmethod.NotifyTool;
import com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil;
import com.cmcc.newnetworksocuter.ftp.UploadData;
import com.cmcc.newnetworksocuter.portal.LoginPortalCmccUtil;
import com.cmcc.newnetworksocuter.service.ScanService;

public class ReceviverWifiClose extends BroadcastReceiver {

	private static final String TAG = "ReceviverWifiClose";
	private Context mContext;
	@Override
	public void onReceive(Context context, Intent intent) {
		try{
		mContext = context;
		// The default of 0 equals WIFI_STATE_DISABLING, so an intent without this extra matches
		// neither branch.
		int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
		if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
			PreferenceUtil.setBooleanPreference(context,
					AppUtil.SWITCH_SUCCESS, false);
			NotifyTool.dismiss(context);
			Log.i(TAG, "wlan已关闭！");
			PreferenceUtil.setBooleanPreference(context,
					AppUtil.login_suceess, false);

			// 发送关闭异常下线流程广播
			Intent in = new Intent("unregister_network_state_changed_action");
			Log.i(TAG, "收到WLAN关闭广播，发送关闭异常下线流程广播！");
			context.sendBroadcast(in);
			Intent in2 = new Intent("close_wifiRunnable");
			Log.i(TAG, "收到WLAN关闭广播，发送关闭30秒检查wifi广播！");
			context.sendBroadcast(in2);
			
			//stop scan service
			AppUtil.ISWEOPENWIFI = false;
				if (ScanService.isRunning) {
     				Log.d("ScanService", "stop service...");
				Intent service = new Intent(context, ScanService.class);
				context.stopService(service);
			} 
		} else if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
			
			Log.d("ScanService", "is we open wifi = "+AppUtil.ISWEOPENWIFI+",isRunning = "+ScanService.isRunning);
			if (!AppUtil.ISWEOPENWIFI && !ScanService.isRunning) {
				Log.d("ScanService", "start service...");
				Intent service = new Intent(context, ScanService.class);
				context.startService(service);
			}
			
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	// 上传日志文件
	private class UpdateReocrd extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {
			int ret;
			for (int i = 0; i < 2; i++) {
				ret = new LoginPortalCmccUtil().openWebPage(mContext,
						"http://www.baidu.com");
				if (ret == 3) {
					UploadData ftp = new UploadData(mContext);
					ftp.uploadLogFile();
					break;
				}
			}
			return null;
		}
	}
}
