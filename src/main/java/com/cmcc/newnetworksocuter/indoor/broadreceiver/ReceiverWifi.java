/*
 * Listens for Wi-Fi scan results and picks the strongest access point broadcasting one of two
 * target SSIDs. The first scan only reports, through the handler, whether any target SSID is
 * present, and its results are not recorded. Each later scan adds every sighting to cmccMap by
 * BSSID, summing signal levels and counting sightings, then posts WLAN_SCAN_GET_RESULT.
 * parseBestAP then drops entries whose average level is below -100 and sorts the rest by average
 * level, strongest first. The first entry with no failures recorded in NetworkSocuterDB goes into
 * WlanUtil.bestQualityAP, and its SSID is saved as a preference.
 */
package com.cmcc.newnetworksocuter.indoor.broadreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import com.cmcc.newnetworksocuter.commonmethod.AppUtil;
import com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil;
import com.cmcc.newnetworksocuter.commonmethod.WlanUtil;
import com.cmcc.newnetworksocuter.db.APInfo;
import com.cmcc.newnetworksocuter.db.NetworkSocuterDB;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * WiFi结果广播接收监听器
 */
public class ReceiverWifi extends BroadcastReceiver {

	private Context context;
	private WifiManager wifiManager;
	private static String TAG = "wifiService";

	private WlanUtil wlanUtil;
	private Handler handler;
	 /**
	  * Keyed by BSSID, and nothing in this class clears it. level holds the sum of the readings
	  * and matchCounts the number of sightings, so level/matchCounts is the average. For example,
	  * readings of -60 and -70 give level -130 and matchCounts 2, an average of -65.
	  */
	 private  HashMap<String, APInfo> cmccMap;
	/**
	 * True only until the first non-null scan list has been handled.
	 */
	private boolean  firstTime = true;
	private int counts = 0;


	/**
	 * @param wifiManager
	 *            wifi管理
	 * @param wlanUtil
	 *            wlan帮助类
	 * @param handler
	 *            Handler更新ui和通知
	 * 
	 */
	public ReceiverWifi(Context ctx, WifiManager wifiManager,
			WlanUtil wlanUtil, Handler handler) {
		context = ctx;
		this.wifiManager = wifiManager;
		this.wlanUtil = wlanUtil;
		this.handler = handler;
		cmccMap = new HashMap<String, APInfo>();

	}

	// 判断 是否为CMCC
	boolean isCMCC(String ssid) {
		// The match ignores case and accepts the name either bare or wrapped in double quotes.
		if (ssid != null && (ssid.toUpperCase().equals("CMCC") || ssid.toUpperCase().equals("\"CMCC\""))) {
			return true;
		}
		return false;
	}
	
	boolean isCMCCEdu(String ssid) {
		if (ssid != null && (ssid.toUpperCase().equals("CMCC-EDU") || ssid.toUpperCase().equals("\"CMCC-EDU\""))) {
			return true;
		}
		return false;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// 取得搜索结果
		List<ScanResult> wifiList = wifiManager.getScanResults();
		// A null scan list is only logged, and no message goes to the handler.
		if (wifiList != null) {
			//如果是第一次，检查是否搜到有CMCC的ssid
			if(firstTime) {
				boolean isFound = false;
				for (ScanResult scan : wifiList) {
					if (isCMCC(scan.SSID) || isCMCCEdu(scan.SSID)) {
						isFound = true;
						break;
					}
				}
				if (isFound) {
					// 搜到有CMCC 的ssid
					handler.sendEmptyMessage(AppUtil.CMCC_EXIST);
				} else {
					// 没有找到CMCC
					handler.sendEmptyMessage(AppUtil.CMCC_NOT_EXIST);
     
				}
				firstTime=false;
				// Returning here keeps the first scan's results out of cmccMap.
				return;
			}
			
		   //以后每次搜到CMCC 都记录
			for (ScanResult scan : wifiList) {

				if (isCMCC(scan.SSID) || isCMCCEdu(scan.SSID)) {
					// A repeat sighting adds to the sum and the count instead of replacing the
					// entry, so the average covers every scan since this receiver was built.
					if(cmccMap.containsKey(scan.BSSID)) {
						APInfo info = cmccMap.get(scan.BSSID);
						info.matchCounts++;
						info.level += scan.level;
						Log.d(TAG,"repeat ssid,ssid="+ scan.SSID + " level = " + scan.level+ " bssid=" + scan.BSSID+ " matchcounts = "+info.matchCounts);
						continue;
					}

					APInfo info = new APInfo();
					info.level = scan.level;
					info.ssid = scan.SSID;
					info.mac = scan.BSSID;
					info.capabilities = scan.capabilities;
					info.matchCounts = 1;
					Log.d(TAG, "ssid=" + scan.SSID + " level = " + scan.level);
					cmccMap.put(scan.BSSID, info);
				}

			}
			
			// Posted after every later scan, even when no target access point was seen.
			handler.sendEmptyMessage(AppUtil.WLAN_SCAN_GET_RESULT);
 
		} else {
			Log.d(TAG, "wifi list is null");
		}
	}

	/**
	 * 轮询获取信号强度最强的可用ap
	 */
	private void cycleGetBestQualityAP(final HashMap<String, APInfo> realMap) {
		sortAPbyRxlevel(realMap);
	}

	/**
	 * 按AP平均信号强度从强到弱排序
	 */
	public void sortAPbyRxlevel(HashMap<String, APInfo> map) {
		Log.i(TAG, "map size = " + map.size());
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			
			Map.Entry<String,APInfo> entry = (Map.Entry<String, APInfo>)it.next(); 
			String key = entry.getKey(); 
			APInfo val = entry.getValue(); 
			// Integer division truncates toward zero. A level of -201 over 2 sightings averages
			// -100 and is kept, while -202 averages -101 and is removed.
			int avgRxlev = val.level/val.matchCounts;
			if (avgRxlev < -100) {
				Log.i(TAG, "rxlev is too low ,remove it,bssid = " + key + " avgRxle = " + avgRxlev);
				// The entry is removed through the map rather than the iterator, so a fresh
				// iterator is taken and the walk starts again from the first entry.
				map.remove(key);
				// 删除后从头重新遍历
				it = map.entrySet().iterator() ;
			}
		}

		List<Map.Entry<String, APInfo>> list = new ArrayList<Map.Entry<String, APInfo>>();
		list.addAll(map.entrySet());
		// 然后通过比较器来实现排序
		Collections.sort(list, new Comparator<Map.Entry<String, APInfo>>() { 
			// 按平均信号强度降序排序
			public int compare(Map.Entry<String, APInfo> o1, Map.Entry<String, APInfo> o2) {
				// The sort uses the average level, so the strongest access point sorts first
				// regardless of how often it was seen.
				return (o2.getValue().level / o2.getValue().matchCounts)
						- (o1.getValue().level / o1.getValue().matchCounts);
			}
		});
		for (Iterator<Map.Entry<String, APInfo>> it = list.iterator(); it.hasNext();) {
			APInfo info = it.next().getValue();
			Log.i(TAG," rxlev = " + info.level/info.matchCounts + "mac = " + info.mac);
			// Only an access point with zero recorded failures is chosen. If every candidate has
			// failures, bestQualityAP keeps the null that parseBestAP set.
			int failedTimes = NetworkSocuterDB.getInstance(context).getFailedCountByBssid(info.mac);
			Log.d("=====-------", "failedTimes="+failedTimes);
			if(failedTimes == 0) {
				WlanUtil.bestQualityAP = info;
				com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil.setStringPreference(
						context, AppUtil.WIFINAME, info.ssid);

				Log.d(TAG,"best ap ssid = "+ info.ssid+" bssid=" + info.mac + "level="+info.level/info.matchCounts);
				break;
			}
		}
	}

	public void parseBestAP() {
		// Reset first so that callers see null when the map is empty or no access point qualifies.
		WlanUtil.bestQualityAP = null;
		if (cmccMap.size() > 0) {
			cycleGetBestQualityAP(cmccMap);
		}
	}
}
