package com.lordanix.android.cmsurfclient;

/**
 * Page events that WebViewManager passes on to its browser window (implemented by BrowserViewNew).
 */
public interface IWebViewManager {
	/**
	 * The scroll arguments follow View.onScrollChanged: the new left and top scroll origin, then
	 * the old ones, with the web view that scrolled.
	 */
	public void onScrollChanged(SurfWebView wb, int l, int t, int oldl, int oldt);

	public void onDownloadStart(String url);

	public void onReceivedTitle(String titleName);

	public void onReceivedUrl(String url);

	public void onPageStarted(String url);

	public void onPageFinished(String url, String title, boolean canGoBack, boolean canGoForward);

	public void onProgressChanged(SurfWebView wb, int newProgress);

	public void onReceivedUrlAndTitle(String url, String title);

	public void onReceivedError(int errorCode, String description, String failingUrl);

	public void onUpdatePreLoadForward(boolean canGoBack, boolean isPreloadGoForward);
}
