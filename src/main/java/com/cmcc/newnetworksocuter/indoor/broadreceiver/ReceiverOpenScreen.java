/*
 * On its broadcast, resets the "conect_time" preference to "0" and AppUtil.is_user_operate to
 * false. If mobile data is on, it sets "conect_time" to "1" and sends a "switch command"
 * broadcast, starting WiFiSwitchService first when its serviceRunning flag is false. Because "1"
 * is written whenever the switch is sent here, ReceiverOpenDataConnection, which needs "0", can
 * pass only after an event here that found mobile data off.
 */
package com.cmcc.newnetworksocuter.indoor.broadreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import com.cmcc.newnetworksocuter.commonmethod.AppUtil;
import com.cmcc.newnetworksocuter.commonmethod.CommonLog;
import com.cmcc.newnetworksocuter.commonmethod.Log;
import com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil;
import com.cmcc.newnetworksocuter.service.WiFiSwitchService;

import java.lang.reflect.Method;

/**
 * 检测移动数据开关并启动WiFi切换服务
 *
 */
public class ReceiverOpenScreen extends BroadcastReceiver {

	private static final String TAG = CommonLog.receiverOpenScreen;
	public Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceive");
		// 初始化3g标志位
		this.mContext = context;
		PreferenceUtil.setStringPreference(mContext, "conect_time", "0");
		PreferenceUtil.setBooleanPreference(context, AppUtil.is_user_operate, false);
		Log.d(TAG, "ReceiverOpenScreen onReceive");
		if (getMobileDataStatus(context)) {
			// Marks the switch as already triggered, so ReceiverOpenDataConnection's condition
			// check rejects later connectivity broadcasts.
			PreferenceUtil.setStringPreference(mContext, "conect_time", "1");
			Log.d(TAG, "begin to check condition end");
			// 检测serviceSwitchService是否开启
			if (!WiFiSwitchService.serviceRunning) {
				Log.d(TAG, "start WiFiSwitchService");
				Intent inten = new Intent(context, WiFiSwitchService.class);
				context.startService(inten);
				// The command is sent from a new thread after a two-second sleep, so onReceive is
				// not blocked while the service starts.
				new Thread() {
					public void run() {
						SystemClock.sleep(2000);
						// 发送切换指令
						Intent intentSwitch = new Intent("switch command");
						mContext.sendBroadcast(intentSwitch);
					}
				}.start();

			} else {
				Log.d(TAG,
						"WiFiSwitchService is ongoing,and send switch command!");
				// 发送切换指令
				Intent intentSwitch = new Intent("switch command");
				context.sendBroadcast(intentSwitch);
				Log.d(TAG, "onReceiver");
			}
		} else {
			Log.i(TAG, "移动开关未打开！");
		}
	}

	private boolean getMobileDataStatus(Context context) { // ConnectivityManager中一个没有公开的方法

		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		String methodName = "getMobileDataEnabled";
		Class cmClass = mConnectivityManager.getClass();
		Boolean isOpen = null;
		Method method;
		try {
			method = cmClass.getMethod(methodName);
			// If the reflective call fails, isOpen stays null, and the return below then treats
			// mobile data as off.
			isOpen = (Boolean) method.invoke(mConnectivityManager);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 反射失败时视为未打开
		return isOpen != null ? isOpen : false;
	}

}
