/*
 * Holds one WebView page's state: its URL, a history index, a load status, and a zoom scale with a
 * flag telling whether an initial scale was set. Each field is a plain getter and setter pair with
 * no checks, so unset values stay null, false or zero.
 */
package com.lordanix.android.cmsurfclient.httpModule;

/**
 * an object to save urls and scales of the current webView
 */
public class HttpStatusData {
	private static final String LOG_TAG = HttpStatusData.class.getSimpleName();
	
	private String mUrl;
	/**
	 * Kept separate from mScale: getScale returns that field whether or not this flag is set.
	 */
	private boolean mIsSetInitialScale;
	private double mScale;
	private int mUrlHistoryIdx;
	private int mLoadStatus;

	public int getLoadStatus() {
		return mLoadStatus;
	}

	public void setmLoadStatus(int loadStatus) {
		this.mLoadStatus = loadStatus;
	}

	public boolean isSetInitialScale() {
		return mIsSetInitialScale;
	}

	public void setSetInitialScale(boolean isSetInitialScale) {
		this.mIsSetInitialScale = isSetInitialScale;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public double getScale() {
		return mScale;
	}

	public void setScale(double scale) {
		this.mScale = scale;
	}

	public int getUrlHistoryIdx() {
		return mUrlHistoryIdx;
	}

	public void setUrlHistoryIdx(int urlHistoryIdx) {
		this.mUrlHistoryIdx = urlHistoryIdx;
	}
}
