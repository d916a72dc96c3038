package com.cmcc.newnetworksocuter.db;

/**
 * Portal timing of one login (PortalInfoTable row).
 */
public class PortalInfo {
	/**
	 * Every value, including the times and rssi, is held as a string; nothing here parses or
	 * checks them, so callers format them before setting.
	 */
	private String portaltime1, portaltime2, connecttime, bssid, ssid, rssi, createtime;

	public String getPortaltime1() {
		return portaltime1;
	}

	public void setPortaltime1(String portaltime1) {
		this.portaltime1 = portaltime1;
	}

	public String getPortaltime2() {
		return portaltime2;
	}

	public void setPortaltime2(String portaltime2) {
		this.portaltime2 = portaltime2;
	}

	public String getConnecttime() {
		return connecttime;
	}

	public void setConnecttime(String connecttime) {
		this.connecttime = connecttime;
	}

	public String getBssid() {
		return bssid;
	}

	public void setBssid(String bssid) {
		this.bssid = bssid;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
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
