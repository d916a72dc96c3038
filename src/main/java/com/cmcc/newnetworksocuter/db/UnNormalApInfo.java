package com.cmcc.newnetworksocuter.db;

/**
 * An AP that dropped abnormally (UnNormalApInfoTable row).
 */
public class UnNormalApInfo {
	/**
	 * ExceptionDrop.onDrop fills this from the last WifiInfo: rssi is the dBm int as text, and
	 * createtime is "yyyy-MM-dd HH:mm:ss".
	 */
	private String ssid, bssid, rssi, createtime;

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getBssid() {
		return bssid;
	}

	public void setBssid(String bssid) {
		this.bssid = bssid;
	}

	public String getRssi() {
		return rssi;
	}

	public void setRssi(String rssi) {
		this.rssi = rssi;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
