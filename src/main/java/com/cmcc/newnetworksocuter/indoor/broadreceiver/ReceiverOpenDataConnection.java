/*
 * On a connectivity broadcast, proceeds only if mobile data is on, the "conect_time" preference is
 * "0", the broadcast does not report lost connectivity, and the network type is mobile. It then
 * sends a "switch command" broadcast, starting WiFiSwitchService first when its serviceRunning
 * flag is false. When the check passes, checkConidtion writes "1" back, so later broadcasts fail
 * until something writes "0" again, as ReceiverOpenScreen does.
 */
package com.cmcc.newnetworksocuter.indoor.broadreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.cmcc.newnetworksocuter.commonmethod.CommonLog;
import com.cmcc.newnetworksocuter.commonmethod.Log;
import com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil;
import com.cmcc.newnetworksocuter.service.WiFiSwitchService;

import java.lang.reflect.Method;

/**
 * 接收打开3g开关广播
 *
 */
public class ReceiverOpenDataConnection extends BroadcastReceiver {

	private Context mContext;
	private static final String TAG = CommonLog.receiverOpenDataConnection;
	private boolean flag = false;
	private ConnectivityManager mConnectivityManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceiver");
		// This is set before checkConidtion runs, because both that method and getMobileDataStatus
		// read mContext.
		this.mContext = context;
		// 检测条件
		if (checkConidtion(intent)) {
			// 检测serviceSwitchService是否开启
			if (!WiFiSwitchService.serviceRunning) {
				Log.d(TAG, "start WiFiSwitchService");
				Intent inten = new Intent(context, WiFiSwitchService.class);
				context.startService(inten);
				// The switch command is sent from a new thread two seconds after startService, so
				// onReceive returns without waiting.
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
			}
		}
	}

	/**
	 * 检查条件
	 */
	boolean checkConidtion(Intent intent) {
		try {
			// 移动开关是否打开
			if (!getMobileDataStatus(mContext)) {
				return false;
			}

			// The value defaults to "1" when unset, so the check fails unless "0" was stored
			// explicitly.
			String is3gInitialized = PreferenceUtil.getStringPreference(mContext, "conect_time", "1");
			// 标志位为"0"时才继续检测
			if (!is3gInitialized.equals("0")) {
				return false;
			}
			// 无网络连接时结束
			boolean noConnectivity = intent.getBooleanExtra(
					ConnectivityManager.EXTRA_NO_CONNECTIVITY,
					false);
			if (noConnectivity) {
				return false;
			} else {
				Log.i(CommonLog.Log(TAG), "验证网络成功！");
			}
			// If the NetworkInfo extra is missing, execution falls through and returns flag, which
			// is never assigned and stays false.
			NetworkInfo info = intent
					.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			if (info != null) {
				// 网络类型为移动数据时进入流程
				System.out.println("网络类型----" + info.getType());
				if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
					Log.i(CommonLog.Log(TAG), "验证数据类型成功，进入流程");
					// Writing "1" lets only the first qualifying broadcast after a reset go on to
					// the switch.
					PreferenceUtil.setStringPreference(mContext, "conect_time", "1");
					return true;
				} else {
					Log.i(CommonLog.Log(TAG), "验证数据类型失败，结束流程");
					return false;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception thrown during the checks also yields flag, which is false.
			return flag;
		}

		return flag;
	}

	private boolean getMobileDataStatus(Context context) { // ConnectivityManager中一个没有公开的方法

		mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		String methodName = "getMobileDataEnabled";
		Class cmClass = mConnectivityManager.getClass();
		Boolean isOpen = null;
		Method method;
		try {
			// The method is looked up by name at runtime; a lookup or invoke failure is printed
			// and leaves isOpen null.
			method = cmClass.getMethod(methodName);
			isOpen = (Boolean) method.invoke(mConnectivityManager);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isOpen ? isOpen : isOpen;
	}

}
