package com.lordanix.android.cmsurfclient;

import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lordanix.android.cmsurfclient.httpModule.WebviewData;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkItem;
import com.lordanix.android.cmsurfclient.surfwappush.ui.WappushBean;

/**
 * Listener of a SurfWebView: page events and the http pipeline (implemented by WebViewManager).
 */
public interface ISurfWebView {
	/**
	 * Every method is abstract, so any method added here must also be implemented by
	 * WebViewManager.
	 */
	public void reloadReadModePage();

	public void onLoadUrl(String url);

	public void onPageFinished(SurfWebView view, String url, String title);

	public void onPageStarted(SurfWebView view, String url);

	/**
	 * An overload for a plain WebView that also carries the original url.
	 */
	public void onPageStarted(WebView view, String url, String originalUrl);

	public void onProgressChanged(SurfWebView view, int newProgress);

	public void onReceivedError(SurfWebView view, int errorCode, String description, String failingUrl);

	public void onReceivedTitle(SurfWebView view, String title, boolean isUpdateTitleOnly);

	public void onShareImage(String shareUrl);

	public void onUpdateVisitedHistory(SurfWebView view, String url);

	public boolean isHistoryTail(String url);

	public void onGoForward();

	public void onGoBack();

	public void onTouchEvent(SurfWebView view, MotionEvent ev);

	public void openFileChooser(ValueCallback<Uri> uploadMsg);

	public void drawPicture(QuickLinkItem item);

	public void delMMs(WappushBean bean);

	public void deleteMMS(WappushBean item);

	public void showWebViewFront(SurfWebView webView, String originalUrl, String lastUrl, String title, int pageType);

	public void loadDataFromHttp(SurfWebView webview, String url, int loadType);

	public void addPreWebViewToHistory(String originalUrl, String lastUrl, WebviewData webviewData);

	public void closeWebView();

	public void processHttpRequset();

	public void onScrollChanged(SurfWebView wb, int l, int t, int oldl, int oldt);

	public void backHistory();

	public void forwardHistory();

	public void addMoreContentTipIfNeeded2(String height);

	public void showCustomView(View view, WebChromeClient.CustomViewCallback callback);

	public void hideCustomView();
}
