package com.cmcc.newnetworksocuter.db;

/**
 * One auto-WLAN tip shown for a cell (EjectWindowInfoTable row).
 */
public class EjectWindowInfo {
	private String LAC, CI, HOTNAME, STATE, LNG, LAT;

	/**
	 * Fields are set only here and have no setters. Coordinates stay strings and are not parsed.
	 */
	public EjectWindowInfo(String lac, String ci, String hotname, String state, String lng, String lat) {
		this.LAC = lac;
		this.CI = ci;
		this.HOTNAME = hotname;
		this.STATE = state;
		this.LNG = lng;
		this.LAT = lat;
	}

	public String getLAC() {
		return LAC;
	}

	public String getCI() {
		return CI;
	}

	public String getHOTNAME() {
		return HOTNAME;
	}

	public String getSTATE() {
		return STATE;
	}

	public String getLNG() {
		return LNG;
	}

	public String getLAT() {
		return LAT;
	}
}
