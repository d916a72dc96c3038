package com.cmcc.newnetworksocuter.db;

/**
 * One failed portal login (LoginFailInfoTable row).
 */
public class LoginFailInfo {
	/**
	 * All fields, createtime included, are plain strings. They start null and are stored as given,
	 * unchecked.
	 */
	private String bssid, lac, ci, hotname, failreason, createtime;

	public String getBssid() {
		return bssid;
	}

	public void setBssid(String bssid) {
		this.bssid = bssid;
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

	public String getHotname() {
		return hotname;
	}

	public void setHotname(String hotname) {
		this.hotname = hotname;
	}

	public String getFailreason() {
		return failreason;
	}

	public void setFailreason(String failreason) {
		this.failreason = failreason;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
