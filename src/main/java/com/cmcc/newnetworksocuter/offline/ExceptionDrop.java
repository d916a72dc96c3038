package com.cmcc.newnetworksocuter.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.cmcc.newnetworksocuter.commonmethod.AppUtil;
import com.cmcc.newnetworksocuter.commonmethod.CommonLog;
import com.cmcc.newnetworksocuter.commonmethod.NotifyTool;
import com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil;
import com.cmcc.newnetworksocuter.db.NetworkSocuterDB;
import com.cmcc.newnetworksocuter.db.UnNormalApInfo;
import com.cmcc.newnetworksocuter.portal.LoginPortalProcess;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Watches the Wi-Fi connection after a CMCC login. A drop the user did not ask for is recorded in
 * UnNormalApInfoTable, and the login is made again (login_again) once Wi-Fi is back. Ends on
 * "unregister_network_state_changed_action" (normal logout, Wi-Fi closed).
 */
public class ExceptionDrop {
	private static final String TAG = CommonLog.exceptionDrop;
	private Context context;
	private boolean registered = false;
	private WifiInfo lastInfo;

	public ExceptionDrop(Context context) {
		// The application context keeps register and unregister independent of the caller's
		// lifetime.
		this.context = context.getApplicationContext();
	}

	public void start() {
		// The flag stops a second registration, and stop uses it to skip unregisterReceiver, which
		// throws IllegalArgumentException for a receiver that is not registered.
		if (registered) {
			return;
		}
		registered = true;
		// Seeded so that a drop before the first CONNECTED event still has an AP to record.
		lastInfo = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(AppUtil.unregister_network_state_changed_action);
		context.registerReceiver(receiver, filter);
		Log.d(TAG, "start");
	}

	private void stop() {
		if (registered) {
			registered = false;
			context.unregisterReceiver(receiver);
			Log.d(TAG, "stop");
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			// The stop action comes through this same receiver, so nothing else needs a reference
			// to stop it.
			if (AppUtil.unregister_network_state_changed_action.equals(intent.getAction())) {
				stop();
				return;
			}
			NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (info == null) {
				return;
			}
			// Only a drop while logged in and not caused by the user counts; states other than
			// DISCONNECTED and CONNECTED are ignored.
			if (info.getState() == NetworkInfo.State.DISCONNECTED) {
				if (PreferenceUtil.getBooleanPreference(context, AppUtil.login_suceess, false)
						&& !PreferenceUtil.getBooleanPreference(context, AppUtil.is_user_operate, false)) {
					onDrop();
				}
			} else if (info.getState() == NetworkInfo.State.CONNECTED) {
				WifiInfo wifiInfo = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
				if (wifiInfo != null) {
					// lastInfo keeps the last connected AP, so onDrop records the AP that dropped
					// rather than the empty info seen after the disconnect.
					lastInfo = wifiInfo;
				}
				// A new login happens only after onDrop set login_again, and only on CMCC or
				// CMCC-EDU. LoginPortalProcess gets no handler here.
				if (PreferenceUtil.getBooleanPreference(context, AppUtil.login_again, false)
						&& wifiInfo != null && (AppUtil.isCMCC(wifiInfo.getSSID()) || AppUtil.isCMCCEdu(wifiInfo.getSSID()))) {
					Log.d(TAG, "wifi back, login again");
					LoginPortalProcess.getInstance(context, null).startLogin();
				}
			}
		}
	};

	/** An abnormal drop: record the AP, clear the login state, log in again when Wi-Fi is back. */
	private void onDrop() {
		Log.i(TAG, "abnormal drop");
		// The AP is recorded only if one was seen; the login state is cleared in any case.
		if (lastInfo != null) {
			UnNormalApInfo ap = new UnNormalApInfo();
			ap.setSsid(lastInfo.getSSID());
			ap.setBssid(lastInfo.getBSSID());
			ap.setRssi(String.valueOf(lastInfo.getRssi()));
			ap.setCreatetime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			NetworkSocuterDB.getInstance(context).insertToUnNormalApInfoTable(ap);
		}
		PreferenceUtil.setBooleanPreference(context, AppUtil.login_suceess, false);
		PreferenceUtil.setBooleanPreference(context, AppUtil.SWITCH_SUCCESS, false);
		// This flag is what makes the next CONNECTED event start a login.
		PreferenceUtil.setBooleanPreference(context, AppUtil.login_again, true);
		NotifyTool.dismiss(context);
	}
}
