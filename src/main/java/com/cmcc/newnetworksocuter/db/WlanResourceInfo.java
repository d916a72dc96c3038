package com.cmcc.newnetworksocuter.db;

/**
 * One WLAN reading of a successful login: the AP, the cell and the phone (LoginSuccessCollectionInfoTable row).
 */
public class WlanResourceInfo {
	/**
	 * Every value is a string with no parsing or checks, so lng and lat are text too. Accessor
	 * names follow the field names exactly (getWlanchannal, getGroup_name), so renaming a field
	 * also renames what callers use.
	 */
	private String bssid, ssid, rssi, rxlevel, wlanchannal, lac, ci, group_name, subgroup_name, lng, lat, imei, imsi, manufacture, typecode, os, createtime;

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

	public String getRxlevel() {
		return rxlevel;
	}

	public void setRxlevel(String rxlevel) {
		this.rxlevel = rxlevel;
	}

	public String getWlanchannal() {
		return wlanchannal;
	}

	public void setWlanchannal(String wlanchannal) {
		this.wlanchannal = wlanchannal;
	}

	public String getLac() {
		return lac;
	}

	public void setLac(String lac) {
		this.lac = lac;
	}

	public String getCi() {
		return ci;
	}

	public void setCi(String ci) {
		this.ci = ci;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getSubgroup_name() {
		return subgroup_name;
	}

	public void setSubgroup_name(String subgroup_name) {
		this.subgroup_name = subgroup_name;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getManufacture() {
		return manufacture;
	}

	public void setManufacture(String manufacture) {
		this.manufacture = manufacture;
	}

	public String getTypecode() {
		return typecode;
	}

	public void setTypecode(String typecode) {
		this.typecode = typecode;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
