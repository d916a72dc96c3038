/*
 * Gathers Wi-Fi and cell readings into a WlanResourceInfo. getWlan() reads the GSM location area
 * code and cell id. It then searches the latest Wi-Fi scan results for an access point named CMCC,
 * plain or quoted, and takes its level, channel, BSSID and SSID. Last it reads the connected
 * network's RSSI. getChannel turns a scan frequency in MHz into the channel number stored in that
 * record.
 */
package com.cmcc.newnetworksocuter.collection;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.cmcc.newnetworksocuter.db.WlanResourceInfo;

import java.util.List;

public class WlanResourceCollection {
	Context context;

	public WlanResourceCollection(Context context) {
		this.context = context;
	}

	public WlanResourceInfo getWlan() {
		WlanResourceInfo ifdb = new WlanResourceInfo();
		// 用于储存lac
		TelephonyManager mainTel = (TelephonyManager) context
				.getApplicationContext().getSystemService(
						Context.TELEPHONY_SERVICE);
		// Only a GSM cell location is read; with any other or no location lac and ci stay empty strings.
		CellLocation cellLocation = mainTel.getCellLocation();
		GsmCellLocation gcl = cellLocation instanceof GsmCellLocation ? (GsmCellLocation) cellLocation : null;
		String lac = "";
		String ci = "";
		if (gcl != null) {
			lac = String.valueOf(gcl.getLac());
			// Keeps only the low 16 bits of the cell id, e.g. 74565 % 65536 = 9029; an unknown cid
			// of -1 stays -1, because Java's % keeps the sign.
			ci = String.valueOf((gcl.getCid() % 65536));
		}

		// 获得该热点的rxlevel和wlanchannal
		WifiManager mWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (mWifiManager.getScanResults() != null) {
			List<ScanResult> list = mWifiManager.getScanResults();
			// There is no break, so when several results match, the last one's values are kept;
			// with no match these fields stay unset.
			for (ScanResult result : list) {
				if (result.SSID.equals("CMCC")
						|| result.SSID.equals("\"CMCC\"")) {

					ifdb.setRxlevel(String.valueOf(result.level));
					ifdb.setWlanchannal(String.valueOf(getChannel(result.frequency)));
					ifdb.setBssid(result.BSSID);
					ifdb.setSsid(result.SSID);
				}
			}
		}
		// 获得联接的信号强度rssi
		WifiManager mainWifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = mainWifi.getConnectionInfo();
		// lac and ci are stored only inside this branch, so without connection info they are not
		// set at all.
		if (wifiInfo != null) {
			ifdb.setRssi(String.valueOf(wifiInfo.getRssi()));
			ifdb.setLac(lac);
			ifdb.setCi(ci);
		}

		return ifdb;
	}

	/**
	 * Maps 2.4 GHz frequencies to channels 1–14 and five 5 GHz frequencies to channels 149–165;
	 * e.g. 2437 returns 6 and 5785 returns 157. Any other frequency, including other 5 GHz
	 * channels, returns 0.
	 */
	public static int getChannel(int frequency) {
		int wifiChannel = 0;
		switch (frequency) {
		case 2412:
			wifiChannel = 1;
			break;
		case 2417:
			wifiChannel = 2;
			break;
		case 2422:
			wifiChannel = 3;
			break;
		case 2427:
			wifiChannel = 4;
			break;
		case 2432:
			wifiChannel = 5;
			break;
		case 2437:
			wifiChannel = 6;
			break;
		case 2442:
			wifiChannel = 7;
			break;
		case 2447:
			wifiChannel = 8;
			break;
		case 2452:
			wifiChannel = 9;
			break;
		case 2457:
			wifiChannel = 10;
			break;
		case 2462:
			wifiChannel = 11;
			break;
		case 2467:
			wifiChannel = 12;
			break;
		case 2472:
			wifiChannel = 13;
			break;
		case 2484:
			wifiChannel = 14;
			break;
		case 5745:
			wifiChannel = 149;
			break;
		case 5765:
			wifiChannel = 153;
			break;
		case 5785:
			wifiChannel = 157;
			break;
		case 5805:
			wifiChannel = 161;
			break;
		case 5825:
			wifiChannel = 165;
			break;
		default:
			wifiChannel = 0;
			break;

		}
		return wifiChannel;
	}

}
