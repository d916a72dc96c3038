package com.cmcc.newnetworksocuter.db;

/**
 * Holds one scanned access point; haveNum and allLevel accumulate counts and summed signal levels
 * across scans.
 */
public class APInfo {

	public String ssid;
	public String mac;
	public int level;
	public int channle;
	public int haveNum = 0;
	public int allLevel = 0;
	public String capabilities;
	/** 扫描结果与数据库相匹配的结果数 */
	public int matchCounts = 0;

	/**
	 * @param ssid
	 *            the ssid to set
	 */
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	/**
	 * @return the ssid
	 */
	public String getSsid() {
		return ssid;
	}

	/**
	 * @param mac
	 *            the mac to set
	 */
	public void setMac(String mac) {
		this.mac = mac;
	}

	/**
	 * @return the mac
	 */
	public String getMac() {
		return mac;
	}

	/**
	 * @param level
	 *            the level to set
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * @return the level
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * @param channle
	 *            the channle to set
	 */
	public void setChannle(int channle) {
		this.channle = channle;
	}

	/**
	 * @return the channle
	 */
	public int getChannle() {
		return channle;
	}

	public int getHaveNum() {
		return haveNum;
	}

	public void setHaveNum(int haveNum) {
		this.haveNum = haveNum;
	}

	public int getAllLevel() {
		return allLevel;
	}

	/**
	 * The parameter is named level but sets the accumulated total, not the single reading in
	 * level.
	 */
	public void setAllLevel(int level) {
		this.allLevel = level;
	}

	public String getCapabilities() {
		return capabilities;
	}

	public void setCapabilities(String capabilities) {
		this.capabilities = capabilities;
	}

}
