/*
 * Processes Wi-Fi scan results for the owner that supplied the WifiManager and the Handler. The
 * first delivery only reports through the handler whether any result matches isCMCC or isCMCCEdu.
 * Each later delivery rebuilds mScanList with an APInfo for every matching result and posts
 * WLAN_SCAN_GET_RESULT. parseBestAP reads mScanList, so it works on the most recent non-first
 * scan, and it publishes its choice in the static WlanUtil.bestQualityAP.
 */
package com.cmcc.newnetworksocuter.indoor.broadreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cmcc.newnetworksocuter.commonmethod.AppUtil;
import com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil;
import com.cmcc.newnetworksocuter.commonmethod.WlanUtil;
import com.cmcc.newnetworksocuter.db.APInfo;
import com.cmcc.newnetworksocuter.db.NetworkSocuterDB;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 广播接受WIFI扫描
 *
 */
public class NewReceiverWifi extends BroadcastReceiver {

	private Context context;
	private Handler handler;
	private WifiManager wifiManager;
	private static String TAG = "wifiService";
	/**
	 * This is cleared after the first broadcast, so the existence check runs once for each
	 * receiver instance.
	 */
	private boolean firstTime = true;
	private List mScanList;

	public NewReceiverWifi(Context ctx, WifiManager wifiManager, Handler handler) {
		this.context = ctx;
		this.wifiManager = wifiManager;
		this.handler = handler;
	}

	boolean isCMCC(String ssid) {
		// Accepts the SSID both bare and wrapped in double quotes.
		return ssid != null && (ssid.equals("CMCC") || ssid.equals("\"CMCC\""));

	}

	boolean isCMCCEdu(String ssid) {
		return ssid != null
				&& (ssid.equals("CMCC-EDU") || ssid.equals("\"CMCC-EDU\""));
	}

	public void onReceive(Context context, Intent intent) {
		List<ScanResult> wifiList = wifiManager.getScanResults();
		if (wifiList == null) {
			Log.d(TAG, "wifi list is null");
			return;
		}
		/**
		 * 如果是第一次接收到广播
		 */
		if (firstTime) {
			boolean findCMCC = false;
			for (ScanResult scanResult : wifiList) {
				if (isCMCC(scanResult.SSID) || isCMCCEdu(scanResult.SSID)) {
					findCMCC = true;
					break;
				}
			}
			if (findCMCC) {
				handler.sendEmptyMessage(AppUtil.CMCC_EXIST);
			} else {
				handler.sendEmptyMessage(AppUtil.CMCC_NOT_EXIST);
			}
			firstTime = false;
		} else {
			// 初始化ArrayList
			mScanList = new ArrayList<APInfo>();
			// mScanList is replaced rather than appended to, so parseBestAP sees only the matching
			// APs from the latest scan.
			for (ScanResult scanResult : wifiList) {
				if (isCMCC(scanResult.SSID) || isCMCCEdu(scanResult.SSID)) {
					Log.d(TAG, "ssid = " + scanResult.SSID + " bssid = "
							+ scanResult.BSSID + " level = "
							+ scanResult.level);
					APInfo aPInfo = new APInfo();
					aPInfo.setLevel(scanResult.level);
					aPInfo.setMac(scanResult.BSSID);
					aPInfo.setSsid(scanResult.SSID);
					aPInfo.setCapabilities(scanResult.capabilities);
					mScanList.add(aPInfo);
				}
			}
			// 通知登陆信号最强AP
			Message msg = new Message();
			msg.what = AppUtil.WLAN_SCAN_GET_RESULT;
			// The message carries the raw ScanResult list; the filtered APInfo list is reached
			// only through parseBestAP.
			msg.obj = wifiList;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 解析wifi列表,按信号强度降序排序
	 */
	public void parseBestAP() {

		// The selection is reset first, so every early return leaves no AP chosen.
		WlanUtil.bestQualityAP = null;

		// 没有可用的AP
		if (mScanList == null || mScanList.isEmpty()) {
			return;
		}

		// 从强到弱
		Collections.sort(mScanList, new Comparator<APInfo>() {
			public int compare(APInfo o1, APInfo o2) {
				// Levels are negative dBm values, so o2 minus o1 puts the strongest first; for
				// example, -50 sorts before -70.
				return o2.getLevel() - o1.getLevel();
			}
		});

		// If even this strongest AP is weaker than -85, the method returns with nothing chosen.
		APInfo first = (APInfo) mScanList.get(0);

		// 判断强度
		if (first.level < -85) {
			// 不选择
			WlanUtil.bestQualityAP = null;
			return;
		}

		for (int i = 0; i < mScanList.size(); i++) {
			APInfo cachedAP = (APInfo) mScanList.get(i);
			Log.d(TAG, "----mac=" + cachedAP.mac);
			// Because the list is sorted, the first AP below -85 means every remaining AP is
			// weaker, so the search stops without a selection.
			if (cachedAP.level < -85) {
				WlanUtil.bestQualityAP = null;
				return;
			}

			// An AP is chosen only when the database records zero failures for its BSSID. For
			// example, with APs at -60 (2 failures) and -70 (0 failures), the -70 AP is chosen and
			// its SSID is saved.
			int failedTimes = NetworkSocuterDB.getInstance(context).getFailedCountByBssid(cachedAP.mac);
			Log.d(TAG, "failedTimes = "+failedTimes);
			if (failedTimes == 0) {
				// 选择
				WlanUtil.bestQualityAP = cachedAP;

				//需要将ssid保存起来
				PreferenceUtil.setStringPreference(context, AppUtil.WIFINAME, cachedAP.ssid);

				Log.d(TAG, "best ap bssid= " + cachedAP.getMac() + " ssid= "
						+ cachedAP.getSsid() + " level= " + cachedAP.getLevel());
				return;//找到直接返回
			}
		}

		return;
	}
}
