package com.cmcc.newnetworksocuter.db;

/**
 * Plain holder pairing a time text with a check result; both default to empty strings rather than
 * null.
 */
public class WifiCheck {
	
	public String wifitime = "";
	public String wificheck = "";

	/**
	 * @return the wifitime
	 */
	public String getWifitime() {
		return wifitime;
	}
	/**
	 * @param wifitime the wifitime to set
	 */
	public void setWifitime(String wifitime) {
		this.wifitime = wifitime;
	}
	/**
	 * @return the wificheck
	 */
	public String getWificheck() {
		return wificheck;
	}
	/**
	 * @param wificheck the wificheck to set
	 */
	public void setWificheck(String wificheck) {
		this.wificheck = wificheck;
	}
}
