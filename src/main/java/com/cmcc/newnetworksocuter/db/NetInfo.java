package com.cmcc.newnetworksocuter.db;

/**
 * One cell record of NetInfoDB.NetInfoTable.
 */
public class NetInfo {
	public String city;
	public String version;
	public int lac;
	public int cid;
	/**
	 * lac and cid are int here, while ScanApInfo and WlanResourceInfo hold lac and ci as strings,
	 * so parse before comparing them.
	 */
	public String HOTSPOTINFOR;
	public int TYPE_BASESTATION;

	public int getLac() {
		return lac;
	}

	public void setLac(int lac) {
		this.lac = lac;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}
}
