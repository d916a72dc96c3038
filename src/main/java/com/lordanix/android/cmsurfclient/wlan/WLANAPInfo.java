/*
 * Holds the data for one access point: SSID, MAC, signal level, channel and capabilities string.
 * Three counters start at zero. The fields are public and also have plain getters and setters.
 */
package com.lordanix.android.cmsurfclient.wlan;

public class WLANAPInfo {
	
	public String ssid;
	public String mac;
	public int level;
	public int channle;
	public String capabilities; //该AP配置
	
	/**
	 * haveNum, allLevel and matchCounts start at zero and nothing here changes them except the
	 * setters; matchCounts has no accessor.
	 */
	public int haveNum = 0;
	public int allLevel = 0;
	public int matchCounts = 0;
	
	 public void setSsid(String ssid) {
        this.ssid = ssid;
    }
    public String getSsid() {
        return ssid;
    }
    
    public void setMac(String mac) {
        this.mac = mac;
    }
    public String getMac() {
        return mac;
    }
    
    public void setLevel(int level) {
        this.level = level;
    }
    public int getLevel() {
        return level;
    }
    
    public void setChannle(int channle) {
        this.channle = channle;
    }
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
	public void setAllLevel(int allLevel) {
		this.allLevel = allLevel;
	}
	
	public String getCapabilities() {
		return capabilities;
	}
	public void setCapabilities(String capabilities) {
		this.capabilities = capabilities;
	}

}
