package com.lordanix.android.cmsurfclient.surfwappush.ui;

/**
 * One source (a row of the phone-newspaper setting tables grouped by super key code) in the
 * news centre's "all sources" list.
 */
public class AllNewsBean {

	private String TypeName;

	private String SuperKeyCode;

	private String Infosource;

	private String mSortId;

	private String Icon;

	private String Iconsrc;

	private String Delinbox;

	/**
	 * NumCount, Icon and Iconsrc have setters but no getters here.
	 */
	private String NumCount;

	/**
	 * Kept as text; the adapter hides the badge for null, empty or "0".
	 */
	private String UnReadNum;

	private String Url;

	public String getTypeName() {
		return TypeName;
	}

	public void setTypeName(String typeName) {
		TypeName = typeName;
	}

	public String getSuperKeyCode() {
		return SuperKeyCode;
	}

	public void setSuperKeyCode(String superKeyCode) {
		SuperKeyCode = superKeyCode;
	}

	public String getInfosource() {
		return Infosource;
	}

	public void setInfosource(String infosource) {
		Infosource = infosource;
	}

	public String getmSortId() {
		return mSortId;
	}

	public void setmSortId(String sortId) {
		mSortId = sortId;
	}

	public void setIcon(String icon) {
		Icon = icon;
	}

	public void setIconsrc(String iconsrc) {
		Iconsrc = iconsrc;
	}

	public String getDelinbox() {
		return Delinbox;
	}

	public void setDelinbox(String delinbox) {
		Delinbox = delinbox;
	}

	public void setNumCount(String numCount) {
		NumCount = numCount;
	}

	public String getUnReadNum() {
		return UnReadNum;
	}

	public void setUnReadNum(String unReadNum) {
		UnReadNum = unReadNum;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}
}
