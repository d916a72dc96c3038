package com.cmcc.newnetworksocuter.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import com.cmcc.newnetworksocuter.commonmethod.AppUtil;
import com.cmcc.newnetworksocuter.commonmethod.CommonLog;
import com.cmcc.newnetworksocuter.commonmethod.DialogUtil;
import com.cmcc.newnetworksocuter.commonmethod.NotifyTool;
import com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil;
import com.cmcc.newnetworksocuter.commonmethod.WlanUtil;
import com.cmcc.newnetworksocuter.db.APInfo;
import com.cmcc.newnetworksocuter.indoor.broadreceiver.NewReceiverWifi;
import com.cmcc.newnetworksocuter.portal.LoginPortalProcess;
import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.wlan.WLANAPInfo;

/**
 * The smart switch from mobile data to CMCC WLAN: on "switch command" it turns Wi-Fi on, scans
 * for CMCC/CMCC-EDU, asks the user (DialogUtil.showDialog), connects to the best AP, logs in
 * through LoginPortalProcess and, once logged in, ticks "logoutbroadcast" while the screen is off
 * so that LogoutBroadcast can take the user offline after the chosen time.
 */
public class WiFiSwitchService extends Service {
	private static final String TAG = "WiFiSwitchService";
	/** Seconds to wait for the Wi-Fi connection to the chosen AP. */
	private static final int CONNECT_WAIT = 30;

	public static boolean serviceRunning = false;
	/** Received bytes when the screen went off; LogoutBroadcast measures the traffic since. */
	public static long lastBytes = 0;
	/** True when the checked number has no package or too little left. */
	public static boolean unenounghcmcc = false;
	/** Package remainder appended to the "switched to CMCC WLAN" notification. */
	public static String orderNotifyStr = "";

	private Context mContext;
	private WlanUtil wlanUtil;
	private NewReceiverWifi wifiReceiver;
	private boolean wifiRunnableOn = false;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "handleMessage " + msg.what + " arg1 " + msg.arg1);
			switch (msg.what) {
			case AppUtil.CMCC_EXIST:
				// the second scan result fills the AP list (message 28)
				wlanUtil.startScan();
				break;
			case AppUtil.CMCC_NOT_EXIST:
				Log.i(TAG, "no CMCC AP");
				endSwitch(true);
				break;
			case AppUtil.WLAN_SCAN_GET_RESULT:
				if (wifiReceiver == null) {
					break;
				}
				wifiReceiver.parseBestAP();
				unregisterScan();
				if (WlanUtil.bestQualityAP == null) {
					Log.i(TAG, "no usable CMCC AP");
					endSwitch(true);
				} else {
					DialogUtil.showDialog(mContext, handler);
				}
				break;
			case AppUtil.AUTO_SWTICH_SELECT_YES:
				connectBestAP();
				break;
			case AppUtil.AUTO_SWTICH_SELECT_NO:
				endSwitch(false);
				break;
			case AppUtil.CMCC_CONNECT_SUCCESS:
				if (PreferenceUtil.getBooleanPreference(mContext, AppUtil.IS_SAVE_PASSWORD, false)
						&& PreferenceUtil.getStringPreference(mContext, AppUtil.username, "").length() > 0) {
					login();
				} else {
					DialogUtil.showLogin(mContext, handler);
				}
				break;
			case AppUtil.CMCC_CONNECT_FAILD:
				Toast.makeText(mContext, R.string.module_wlan_conn_err_text, Toast.LENGTH_LONG).show();
				endSwitch(true);
				break;
			case AppUtil.USER_SELECT_LOGIN:
				login();
				break;
			case AppUtil.USER_SELECT_ORDER:
			case AppUtil.USER_SELECT_CANCEL:
				endSwitch(true);
				break;
			case AppUtil.LOGIN_SUCCESS:
				PreferenceUtil.setBooleanPreference(mContext, AppUtil.ISLOADING, false);
				DialogUtil.closeDialog();
				break;
			case AppUtil.LOGIN_FAILED:
				PreferenceUtil.setBooleanPreference(mContext, AppUtil.ISLOADING, false);
				DialogUtil.closeDialog();
				if (msg.arg1 == AppUtil.LOGIN_FAILED_ERROR_USER_PWD) {
					DialogUtil.passwordErrorDialog(mContext, handler);
				} else if (msg.arg1 == AppUtil.LOGIN_FAILED_INVALID_ACCOUNT) {
					DialogUtil.userRegisteredDialog(mContext, handler);
				} else {
					Toast.makeText(mContext, R.string.ty_login_failed, Toast.LENGTH_LONG).show();
					endSwitch(true);
				}
				break;
			case AppUtil.FINISH_PASS:
			case AppUtil.wifi_check_login_fail:
				endSwitch(true);
				break;
			case AppUtil.HANDLER_NOTIFY_CLICK:
				NotifyTool.dismiss(mContext);
				startSwitch();
				break;
			}
		}
	};

	/** Ticks once a second after a login: "logoutbroadcast" while the screen is off. */
	private Runnable wifiRunnable = new Runnable() {
		@Override
		public void run() {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			if (pm.isInteractive()) {
				AppUtil.logoutdurationTime = 0;
				lastBytes = TrafficStats.getTotalRxBytes();
			} else {
				sendBroadcast(new Intent("logoutbroadcast"));
			}
			if (wifiRunnableOn) {
				handler.postDelayed(this, 1000);
			}
		}
	};

	private BroadcastReceiver commandReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d(TAG, "command " + action);
			if (AppUtil.SWITCH_COMMAND.equals(action)) {
				startSwitch();
			} else if (AppUtil.STOP_COMMAND.equals(action)) {
				stopSelf();
			} else if (AppUtil.start_wifiRunnable.equals(action)) {
				startWifiRunnable();
			} else if (AppUtil.close_wifiRunnable.equals(action)) {
				stopWifiRunnable();
			} else if (AppUtil.IS_NOTIFY_CLICKED.equals(action)) {
				handler.sendEmptyMessage(AppUtil.HANDLER_NOTIFY_CLICK);
			} else if (AppUtil.close_nohandler.equals(action)) {
				PreferenceUtil.setBooleanPreference(mContext, AppUtil.ISLOADING, false);
				stopWifiRunnable();
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		serviceRunning = true;
		wlanUtil = WlanUtil.getInstance(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(AppUtil.SWITCH_COMMAND);
		filter.addAction(AppUtil.STOP_COMMAND);
		filter.addAction(AppUtil.start_wifiRunnable);
		filter.addAction(AppUtil.close_wifiRunnable);
		filter.addAction(AppUtil.IS_NOTIFY_CLICKED);
		filter.addAction(AppUtil.close_nohandler);
		registerReceiver(commandReceiver, filter);
		PreferenceUtil.setBooleanPreference(this, AppUtil.ISLOADING, false);
		if (PreferenceUtil.getBooleanPreference(this, AppUtil.start_wifiRunnable, false)
				&& PreferenceUtil.getBooleanPreference(this, AppUtil.login_suceess, false)) {
			startWifiRunnable();
		}
	}

	@Override
	public void onDestroy() {
		serviceRunning = false;
		stopWifiRunnable();
		unregisterScan();
		unregisterReceiver(commandReceiver);
		PreferenceUtil.setBooleanPreference(this, AppUtil.ISLOADING, false);
		super.onDestroy();
	}

	/**
	 * Starts a switch unless the user turned the smart switch off, a switch is running, or the
	 * phone is already logged in to CMCC.
	 */
	private void startSwitch() {
		if (!PreferenceUtil.getBooleanPreference(this, AppUtil.USER_SWITCH, true)
				|| PreferenceUtil.getBooleanPreference(this, AppUtil.ISLOADING, false)
				|| PreferenceUtil.getBooleanPreference(this, AppUtil.login_suceess, false)) {
			Log.d(TAG, "switch not started");
			return;
		}
		PreferenceUtil.setBooleanPreference(this, AppUtil.ISLOADING, true);
		boolean enabled = wlanUtil.isWiFiEnable();
		PreferenceUtil.setBooleanPreference(this, AppUtil.originalWifiState, enabled);
		PreferenceUtil.setBooleanPreference(this, AppUtil.STATE_WIFI, enabled);
		PreferenceUtil.setBooleanPreference(this, AppUtil.wifirestore, false);
		PreferenceUtil.setBooleanPreference(this, AppUtil.handler, true);
		checkPackage();
		if (!enabled) {
			AppUtil.ISWEOPENWIFI = true;
			wlanUtil.openWifi();
		}
		wifiReceiver = new NewReceiverWifi(this, wlanUtil.getWifiManager(), handler);
		registerReceiver(wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		wlanUtil.startScan();
	}

	/** The package left from the last user-package check, else from the last 10086 reply (SMSBoradcast). */
	private void checkPackage() {
		double data = PreferenceUtil.getFloatPreference(this, AppUtil.businessdata, 0f);
		double minute = PreferenceUtil.getIntegerPreference(this, AppUtil.mitunedata, 0);
		if (AppUtil.leftFlowPkg > 0 || AppUtil.leftTimePkg > 0) {
			data = AppUtil.leftFlowPkg;
			minute = AppUtil.leftTimePkg;
		}
		unenounghcmcc = data <= 0 && minute <= 0;
		orderNotifyStr = unenounghcmcc ? "" : "，套餐剩余流量" + data + "M，时长" + minute + "分钟";
	}

	private void connectBestAP() {
		final APInfo best = WlanUtil.bestQualityAP;
		if (best == null) {
			endSwitch(true);
			return;
		}
		PreferenceUtil.setStringPreference(this, AppUtil.WIFINAME, best.ssid);
		PreferenceUtil.setStringPreference(this, AppUtil.BSSID, best.mac);
		WLANAPInfo ap = new WLANAPInfo();
		ap.setSsid(best.ssid.replaceAll("\"", ""));
		ap.setMac(best.mac);
		ap.capabilities = best.capabilities == null ? "" : best.capabilities;
		wlanUtil.connectSpecificAP(ap);
		new Thread() {
			public void run() {
				for (int i = 0; i < CONNECT_WAIT * 2; i++) {
					if (AppUtil.isWlanConnected(mContext)) {
						PreferenceUtil.setBooleanPreference(mContext, AppUtil.SWITCH_SUCCESS, true);
						handler.sendEmptyMessage(AppUtil.CMCC_CONNECT_SUCCESS);
						return;
					}
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						return;
					}
				}
				handler.sendEmptyMessage(AppUtil.CMCC_CONNECT_FAILD);
			}
		}.start();
	}

	private void login() {
		PreferenceUtil.setBooleanPreference(this, AppUtil.mainlogin, true);
		PreferenceUtil.setBooleanPreference(this, AppUtil.handler, true);
		LoginPortalProcess.getInstance(this, handler).startLogin();
	}

	/** Ends the current switch; restoreWifi puts Wi-Fi back as it was before the switch. */
	private void endSwitch(boolean restoreWifi) {
		unregisterScan();
		PreferenceUtil.setBooleanPreference(this, AppUtil.ISLOADING, false);
		if (restoreWifi) {
			wlanUtil.restoreWiFiState();
		}
		AppUtil.ISWEOPENWIFI = false;
	}

	private void unregisterScan() {
		if (wifiReceiver != null) {
			try {
				unregisterReceiver(wifiReceiver);
			} catch (Exception e) {
				Log.d(TAG, "scan receiver: " + e.getMessage());
			}
			wifiReceiver = null;
		}
	}

	private void startWifiRunnable() {
		if (!wifiRunnableOn) {
			wifiRunnableOn = true;
			AppUtil.logoutdurationTime = 0;
			lastBytes = TrafficStats.getTotalRxBytes();
			handler.postDelayed(wifiRunnable, 1000);
		}
	}

	private void stopWifiRunnable() {
		wifiRunnableOn = false;
		handler.removeCallbacks(wifiRunnable);
	}

	/**
	 * Called by LogoutBroadcast when the screen-off time ran out with little traffic: stops the
	 * ticks and clears the login state before the portal logout.
	 */
	public static void logoutClose(Context context) {
		AppUtil.logoutdurationTime = 0;
		PreferenceUtil.setBooleanPreference(context, AppUtil.start_wifiRunnable, false);
		PreferenceUtil.setBooleanPreference(context, AppUtil.login_suceess, false);
		PreferenceUtil.setBooleanPreference(context, AppUtil.SWITCH_SUCCESS, false);
		NotifyTool.dismiss(context);
	}
}
