/*
 * Public-field record of one browsing entry: the original and last URL, title, a position, a load
 * mode with optional WebviewData, and an optional WappushBean, set through the constructors or
 * directly. isNeedSaveWbToHistory decides whether the entry should be saved.
 */
package com.lordanix.android.cmsurfclient.history;

import com.lordanix.android.cmsurfclient.httpModule.WebviewData;
import com.lordanix.android.cmsurfclient.surfwappush.ui.WappushBean;

public class UrlHistory {

	public String mOrigalUrl;
	public String mLastUrl;
	public String mTitle;
	public String mThirdUrl;
	public int mPos;

	public int mLoadMode = 0;
	public WebviewData mWebviewData = null;
	/**wappush bean*/
	public WappushBean mWappushBean;
	public long mWindowid;
	public long datetime;
	public UrlHistory() {

	}

	public UrlHistory(String originUrl, String lastUrl, String title, int pos) {
		this.mOrigalUrl = originUrl;
		this.mLastUrl = lastUrl;
		this.mTitle = title;
		this.mPos = pos;
		mLoadMode = 0;
		mWebviewData = null;
	}

	public UrlHistory(String origalUrl, String lastUrl, String title, int pos, int loadMode,
			WebviewData webviewData) {
		this.mOrigalUrl = origalUrl;
		this.mLastUrl = lastUrl;
		this.mTitle = title;
		this.mPos = pos;
		mLoadMode = loadMode;
		mWebviewData = webviewData;
	}

	public void setWappushBean(WappushBean bean) {
		mWappushBean = bean;
	}
	
	public boolean isNeedSaveWbToHistory(){
		if(mOrigalUrl != null && !mOrigalUrl.startsWith("file://") && !"surf:mainpage".equalsIgnoreCase(mOrigalUrl)){
			return true;
		}
		return false;
	}
}
