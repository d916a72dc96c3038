package com.lordanix.android.cmsurfclient;

import com.lordanix.android.cmsurfclient.httpModule.HtmlBean;
import com.lordanix.android.cmsurfclient.httpModule.HttpModuleDownloaderBean;

/**
 * What the http module (WebViewHttpModule, HtmlRequest) hands back to the web view that asked for a
 * page (implemented by SurfWebView).
 */
public interface WebViewCallback {
	/**
	 * Lets the http module tell which browser window the request belongs to.
	 */
	public long getCurrentWindowId();

	public void onProgressChanged(int progress);

	public int getLoadedPageSize();

	public String getWebSettingUserAgent();

	public void showError(String url);

	public void showWebView(HtmlBean htmlBean);

	public void showPreWebView(HtmlBean htmlBean);

	public void showReadingModeWebView(HtmlBean htmlBean);

	public void showReFreshReadingModeWebView(HtmlBean htmlBean);

	/**
	 * Handed a response that is a file to download rather than a page to show.
	 */
	public void showDownloadFile(HttpModuleDownloaderBean httpDownloaderBean);
}
