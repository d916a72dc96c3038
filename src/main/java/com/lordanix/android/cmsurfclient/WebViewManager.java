/*
 * Drives one browser tab's SurfWebView and keeps a visit list of UrlHistory entries with a cursor,
 * mUrlHistoryIdx, which it uses instead of the WebView's own back and forward. Navigation runs in
 * two phases. goBack, goForward, goToHistoryUrl, closeReadingMode and fresh loads record the
 * wanted action, target index, URL and scale in the view's mHttpStatusData, may first save a
 * reading-mode page into its entry, and then post MESSAGE_PROCESS_HTTPREQUSET. The handler passes
 * that status to handleProcessHttpRequset, whose AfterSaveOver methods move the cursor and show
 * the page from saved reading or preload data, from the WebView's back-forward cache, or through a
 * new load. As the view's ISurfWebView listener it also updates entries on page, title and
 * progress events and forwards them to BrowserViewNew. It also sets up the view's zoom, settings,
 * download and context-menu handling.
 */
package com.lordanix.android.cmsurfclient;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import com.lordanix.android.cmsurfclient.download.provider.DownloadProviderHelper;
import com.lordanix.android.cmsurfclient.history.UrlHistory;
import com.lordanix.android.cmsurfclient.httpModule.HtmlBean;
import com.lordanix.android.cmsurfclient.httpModule.HttpModuleDownloaderListenerIF;
import com.lordanix.android.cmsurfclient.httpModule.HttpStatusData;
import com.lordanix.android.cmsurfclient.httpModule.WebViewHttpModule;
import com.lordanix.android.cmsurfclient.httpModule.WebviewData;
import com.lordanix.android.cmsurfclient.preference.SurfBrowserSettings;
import com.lordanix.android.cmsurfclient.provider.WebViewDBManager;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkItem;
import com.lordanix.android.cmsurfclient.service.entry.OpenAppItem;
import com.lordanix.android.cmsurfclient.surfwappush.ui.PhoNewsTheme;
import com.lordanix.android.cmsurfclient.surfwappush.ui.WappushBean;
import com.lordanix.android.ctrl.TitleBar;
import com.lordanix.android.utils.PublicFun;
import com.lordanix.android.utils.ReflectUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * NewApi lint is suppressed for the whole class; the newer calls it makes, such as setLayerType
 * and setDisplayZoomControls, sit behind Build.VERSION.SDK_INT checks.
 */
@SuppressLint("NewApi")
public class WebViewManager implements ISurfWebView {

    public static final String LOG_TAG = WebViewManager.class.getSimpleName();

    static final String SHAREIMAGE_TAG = "shareimage.do";
    static final String SHAREIMAGE_SRC = "src=";
    static final String SHAREIMAGE_TITLE = "share_title=";
    static final String SHAREIMAGE_URL = "share_url=";
    static final String SHAREPAGE_SRC = "g3url=";

    /**
     * Owning browser view; page events, progress, downloads and menus are reported to it, and its
     * mItem supplies the tab's window id and current URL.
     */
    private BrowserViewNew mBrowser = null;
    private SurfWebView mSurfWebView;
    /**
     * Activity taken from the browser at construction; it stays null if no browser is given, and
     * then the home, back and menu calls that check it are skipped.
     */
    private SurfManagerActivity mSurfMgr = null;
    /**
     * Callback of the one file chooser in progress; while it is non-null, openFileChooser ignores
     * new requests.
     */
    private ValueCallback<Uri> mUploadMessage;

    /**
     * Visit list of this tab, oldest first; addToHistory appends at the end after cutting off
     * forward entries beyond the cursor.
     */
    private ArrayList<UrlHistory> mListUrlHistory = null;

    /**
     * Navigation codes stored in HttpStatusData by the first phase and read back in
     * handleProcessHttpRequset; the same values are passed as page type, where only
     * NOT_GOBACK_GOFRONT adds a history entry.
     */
    static final int GOBACK = 0;
    static final int GOFRONT = 1;
    static final int GOTOPOS = 2;
    static final int CLOSE_READING_MODE = 3;
    static final int NOT_GOBACK_GOFRONT = -1;
    /**
     * Scale returned by getCurWebViewScale when there is no view; initWebView replaces it with the
     * view's initial scale.
     */
    double mDefaultInitScale = 1.5;

    /**
     * Cursor into mListUrlHistory; -1 means no current entry, and reads check 0 <= index < size
     * before calling get.
     */
    private int mUrlHistoryIdx = -1;

    /**
     * 临时记录WebView 的原 userAgent
     */
    public String mOriginalUserAgent = "";

    private SurfManagerIF mSurfManagerIf = null;

    /**
     * Message codes for mMessageHandler; only MESSAGE_ZOOM, MESSAGE_ONUPDATE_PRELOADFORWARD and
     * MESSAGE_PROCESS_HTTPREQUSET have a case there, and any other code is dropped.
     */
    static final int MESSAGE_ZOOM = 1;
    static final int MESSAGE_HIDE_CONTROLS = 2;
    static final int MESSAGE_PRELOAD = 2;
    static final int MESSAGE_ONUPDATE_PRELOADFORWARD = 3;
    static final int MESSAGE_PROCESS_HTTPREQUSET = 4;

    public static final int PADDING_FOR_PHONEWS = 64;
    public static final int PADDING_FOR_PHONEWS_FS = 20;
    public static final int PADDING_FOR_TITLEBAR = 44;
    public static final int PADDING_FOR_TITLEBAR_FS = 0;
    public static final int PADDING_FOR_MORECONTENT = 50;
    /**
     * Extra of the last long-press hit test, usually the link or image URL; reset to empty for hit
     * types that get no menu.
     */
    public String mHitUrl = "";

    /**
     * The no-argument Handler binds to the looper of the thread that builds this manager, so
     * posted work runs there after the current call returns rather than inside it.
     */
    private Handler mMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_ZOOM:
                    Bundle data = msg.getData();
                    if (data != null) {
                        // Bundle.getFloat gives 0 for a missing key, so the check below also skips
                        // messages that carry no zoom level.
                        Float zoomLevel = data.getFloat("zoom_level");
                        if (getCurWebView() != null && zoomLevel > 0.0f) {
                            Log.w(LOG_TAG, "hangleMessage: zoom_level=" + zoomLevel);
                            getCurWebView().zoomTo(zoomLevel);
                        }
                    }
                    break;
                case MESSAGE_ONUPDATE_PRELOADFORWARD:
                    // Tells the browser whether the entry after the cursor holds preloaded data,
                    // so its forward control can reflect a page added by addPreWebViewToHistory.
                    mBrowser.onUpdatePreLoadForward(true, isPreLoadGoForWard());
                    break;
                case MESSAGE_PROCESS_HTTPREQUSET:
                    // The status data is read when the message runs, not when it was posted, so a
                    // later first-phase call overwrites an earlier one that has not run yet.
                    handleProcessHttpRequset(mSurfWebView.mHttpStatusData);
                    break;
            }
        }
    };

    /**
     * Set by zoomAuto when its zoom-out loop stopped above the initial scale, so the next double
     * tap keeps zooming out instead of in.
     */
    private boolean mCanZoomOut = false;

    // 此处进行浏览器的初始设置，如WEBVIEW的属性，下载监听器等
    public WebViewManager(BrowserViewNew browser, SurfManagerIF surfManagerif) {
        // Both references are set before initWebView, which uses mSurfMgr as the view's context
        // and reads mBrowser.mItem without a check, so the browser argument must not be null.
        mBrowser = browser;
        mSurfManagerIf = surfManagerif;
        if (mBrowser != null) {
            mSurfMgr = mBrowser.getSurfManager();
        }

        initWebView();
        // The visit list starts empty with the cursor at -1, which makes canGoBack and
        // canGoForward both false.
        mListUrlHistory = new ArrayList<UrlHistory>();
        mUrlHistoryIdx = -1;
    }

    /**
     * Returns the live list, so changes made by a caller alter this tab's history and must keep
     * mUrlHistoryIdx within range.
     */
    public ArrayList<UrlHistory> getListUrlHistory() {
        return mListUrlHistory;
    }

    /**
     * Despite the name this returns the cursor index, not an entry; it is -1 when nothing is
     * current.
     */
    public int getCurrentUrlHistory() {
        return mUrlHistoryIdx;
    }

    public void setNightMode(boolean isNightMode) {
        mSurfWebView.setNightMode(isNightMode);
    }

    public void onNetworkStatusChanged(int networkStatus) {
        SurfWebView cur = getCurWebView();
        if (null != cur) {
            cur.onNetworkStatusChanged(networkStatus);
        }
    }

    public SurfWebView getCurWebView() {
        return mSurfWebView;
    }

    /**
     * Null-safe form of getCachedWebViewScale that falls back to mDefaultInitScale.
     */
    public double getCurWebViewScale() {
        SurfWebView cur = getCurWebView();
        if (null != cur) {
            return cur.getScale();
        }
        return mDefaultInitScale;
    }

    public double getCachedWebViewScale() {
        return mSurfWebView.getScale();
    }

    /**
     * Stops the current load and empties each entry's HtmlBean list before dropping the entries;
     * null entries and entries without data are skipped.
     */
    public void destroy() {
        mSurfWebView.stopLoading();
        for (int i = 0; i < mListUrlHistory.size(); i++) {
            UrlHistory urlHistory = mListUrlHistory.get(i);
            if (urlHistory == null || urlHistory.mWebviewData == null || urlHistory.mWebviewData.getHtmlBeanList() == null) {
                continue;
            }
            urlHistory.mWebviewData.getHtmlBeanList().clear();
        }
        clearListUrlHisory();
    }

    /**
     * Empties each entry's HtmlBean list, skipping null entries or data, then clears the list
     * itself; callers set mUrlHistoryIdx afterwards, as clearHistory does.
     */
    private void clearListUrlHisory() {
        for (int i = 0; i < mListUrlHistory.size(); i++) {
            UrlHistory urlHistory = mListUrlHistory.get(i);
            if (urlHistory == null || urlHistory.mWebviewData == null || urlHistory.mWebviewData.getHtmlBeanList() == null) {
                continue;
            }
            urlHistory.mWebviewData.getHtmlBeanList().clear();
        }
        mListUrlHistory.clear();
    }

    /**
     * First phase of a back step. GOBACK is stored in the status data, and unless a reading-mode
     * save is under way, processHttpRequset posts the second phase, goBackAfterSaveOver. The
     * cursor does not move yet.
     */
    public void goBack() {
        Log.e(LOG_TAG, "goBack: current position in visit history = " + mUrlHistoryIdx);
        if (null != mListUrlHistory) {
            mSurfWebView.mHttpStatusData.setmLoadStatus(GOBACK);
            printHistoryList();
            if (!isNeedsaveCurrentWebViewWhengoToBackOrFront()) {
                Log.e(LOG_TAG, "isNeedsaveCurrentWebViewWhengoToBackOrFront false --processHttpRequset");
                processHttpRequset();
            }
        }
    }

    /**
     * Second phase of a back step. An entry accepted by isUrlMsgCenterHtml is left by handing its
     * WappushBean to the activity instead of loading anything. Otherwise the cursor moves back one
     * and that entry is shown. Example: with size 3, cursor 2 becomes 1 and entry 1 is loaded;
     * from cursor 0 the cursor becomes -1 and nothing loads, which canGoBack avoids by requiring a
     * cursor above 0.
     */
    public void goBackAfterSaveOver() {
        Log.e(LOG_TAG, "goBackAfterSaveOver: current position in visit history = " + mUrlHistoryIdx);
        if (null != mListUrlHistory) {
            if ((0 <= mUrlHistoryIdx) && (mUrlHistoryIdx < mListUrlHistory.size())) {
                UrlHistory urlHistory = mListUrlHistory.get(mUrlHistoryIdx);
                // The check looks at the entry being left, before the cursor moves.
                if ((urlHistory != null) && SurfWebView.isUrlMsgCenterHtml(mSurfMgr, urlHistory.mLastUrl)) {
                    mUrlHistoryIdx--;
                    Log.i(LOG_TAG, "goBack()  UrlMsgCenterHtml  urlHistory mWappushBean: " + urlHistory.mWappushBean);
                    mSurfMgr.goBackFromPhoneNews(urlHistory.mWappushBean);
                    return;
                }
            }
            mUrlHistoryIdx--;
            Log.e(LOG_TAG, "goBackAfterSaveOver: change position in visit history = " + mUrlHistoryIdx);
            if ((0 <= mUrlHistoryIdx) && (mUrlHistoryIdx < mListUrlHistory.size())) {
                UrlHistory urlHistory = mListUrlHistory.get(mUrlHistoryIdx);
                // The cursor has already moved, so a null entry leaves it at the new position
                // without loading a page.
                if (null == urlHistory) {
                    Log.d(LOG_TAG, "null == urlHistory return");
                    return;
                } else if (SurfWebView.READING_LOADDATA == urlHistory.mLoadMode && null != urlHistory.mWebviewData) {
                    mSurfWebView.loadWebViewCache(urlHistory);
                } else {
                    // GOBACK as page type keeps setCurWebViewAndModifyHistory from appending a new
                    // entry when the page is served from the WebView cache.
                    findAndLoadUrl(urlHistory.mOrigalUrl, false, GOBACK, false);
                }
            }
        }
    }

    /**
     * First phase of a jump to any entry; the target index goes into the status data because the
     * second phase reads it back from there rather than taking it as a parameter.
     */
    public void goToHistoryUrl(int urlHistoryIdx) {
        Log.e(LOG_TAG, "goToHistoryUrl: go to urlHistoryIdx = " + urlHistoryIdx);
        if (null != mListUrlHistory) {
            mSurfWebView.mHttpStatusData.setmLoadStatus(GOTOPOS);
            mSurfWebView.mHttpStatusData.setUrlHistoryIdx(urlHistoryIdx);
            if (!isNeedsaveCurrentWebViewWhengoToBackOrFront()) {
                processHttpRequset();
            }
        }
    }

    /**
     * Second phase of a jump. A negative index returns at once; the cursor is set before the upper
     * bound is checked, so an index at or past the size is stored but nothing is loaded.
     */
    public void goToHistoryUrlAfterSaveOver(int urlHistoryIdx) {
        Log.e(LOG_TAG, "goToHistoryUrl: go to urlHistoryIdx = " + urlHistoryIdx);
        if ((null == mListUrlHistory) || (urlHistoryIdx < 0)) {
            return;
        }
        mUrlHistoryIdx = urlHistoryIdx;
        if (mUrlHistoryIdx >= mListUrlHistory.size()) {
            return;
        }
        UrlHistory urlHistory = mListUrlHistory.get(mUrlHistoryIdx);
        if (urlHistory != null) {
            // A preloaded entry is shown from its data and switched to DEFAULT_LOADDATA, so a
            // later visit loads it normally, and then preloading continues with the URL the data
            // names as next.
            if ((SurfWebView.PRE_LOADDATA == urlHistory.mLoadMode) && (null != urlHistory.mWebviewData)) {
                mSurfWebView.loadWebViewCache(urlHistory);
                urlHistory.mLoadMode = SurfWebView.DEFAULT_LOADDATA;
                mSurfWebView.loadPreLoadUrl(urlHistory.mWebviewData.getPreLoadurl());
                return;
            } else if ((SurfWebView.READING_LOADDATA == urlHistory.mLoadMode) && (null != urlHistory.mWebviewData)) {
                mSurfWebView.loadWebViewCache(urlHistory);
                return;
            }
            // Entries without usable saved data go through findAndLoadUrl, which tries the WebView
            // back-forward list before a network load.
            findAndLoadUrl(urlHistory.mOrigalUrl, false, GOTOPOS, false);
        }
    }

    /**
     * First phase of a forward step; it mirrors goBack with GOFRONT, and goForwardAfterSaveOver
     * does the move.
     */
    public void goForward() {
        Log.e(LOG_TAG, "goForward: current position in visit history = " + mUrlHistoryIdx);
        if (null != mListUrlHistory) {
            mSurfWebView.mHttpStatusData.setmLoadStatus(GOFRONT);
            if (!isNeedsaveCurrentWebViewWhengoToBackOrFront()) {
                processHttpRequset();
            }
        }
    }

    /**
     * Second phase of a forward step. Example: with 3 entries, cursor 2 returns unchanged, while
     * cursor 1 moves to 2 and shows entry 2 from preload data, reading data or findAndLoadUrl, in
     * that order of preference.
     */
    public void goForwardAfterSaveOver() {
        Log.e(LOG_TAG, "goForward: current position in visit history = " + mUrlHistoryIdx);
        if (null != mListUrlHistory) {
            if (mUrlHistoryIdx >= mListUrlHistory.size() - 1) {
                return;
            }
            mUrlHistoryIdx++;
            UrlHistory urlHistory = null;
            if (mUrlHistoryIdx < mListUrlHistory.size()) {
                urlHistory = mListUrlHistory.get(mUrlHistoryIdx);
            }
            if (urlHistory != null) {
                if ((SurfWebView.PRE_LOADDATA == urlHistory.mLoadMode) && (null != urlHistory.mWebviewData)) {
                    mSurfWebView.loadWebViewCache(urlHistory);
                    urlHistory.mLoadMode = SurfWebView.DEFAULT_LOADDATA;
                    mSurfWebView.loadPreLoadUrl(urlHistory.mWebviewData.getPreLoadurl());
                    return;
                } else if ((SurfWebView.READING_LOADDATA == urlHistory.mLoadMode) && (null != urlHistory.mWebviewData)) {
                    mSurfWebView.loadWebViewCache(urlHistory);
                    return;
                }
                findAndLoadUrl(urlHistory.mOrigalUrl, false, GOFRONT, false);
            }
        }
    }

    /**
     * Returns true only when the current entry needs saving, is in READING_LOADDATA mode, and
     * saveCurrentViewToHistory reports true; callers then skip posting processHttpRequset
     * themselves. The view's data reference is cleared before the save. Every other case returns
     * false, and the caller posts the second phase at once.
     */
    boolean isNeedsaveCurrentWebViewWhengoToBackOrFront() {
        boolean bret = false;
        Log.e(LOG_TAG, "saveCurrentWebViewWhengoToBackOrFront mUrlHistoryIdx = " + mUrlHistoryIdx);
        if (null != mListUrlHistory) {
            if ((0 <= mUrlHistoryIdx) && (mUrlHistoryIdx < mListUrlHistory.size())) {
                UrlHistory urlHistory = mListUrlHistory.get(mUrlHistoryIdx);
                if ((null != urlHistory) && urlHistory.isNeedSaveWbToHistory()) {
                    if (SurfWebView.READING_LOADDATA == urlHistory.mLoadMode) {
                        Log.e(LOG_TAG, "saveCurrentWebViewWhengoToBackOrFront SurfWebView.READING_LOADDATA == urlHistory.mLoadMode");
                        mSurfWebView.setWebviewData(null);
                        bret = saveCurrentViewToHistory(mSurfWebView);
                    }
                }
            }
        }
        return bret;
    }

    /**
     * Cursor 0 is the first entry, so going back needs a cursor of at least 1.
     */
    public boolean canGoBack() {
        return mUrlHistoryIdx > 0;
    }

    /**
     * Example: size 3 with cursor 1 gives true and cursor 2 gives false; an empty list with cursor
     * -1 compares -1 < -1 and gives false.
     */
    public boolean canGoForward() {
        Log.d(LOG_TAG, "canGoForward() mUrlHistoryIdx = " + mUrlHistoryIdx + ", mListUrlHistory.size()" + mListUrlHistory.size());
        return mUrlHistoryIdx < mListUrlHistory.size() - 1;
    }

    public void pageUp(Boolean top) {
        SurfWebView cur = getCurWebView();
        if (null != cur) {
            cur.pageUp(top);
        }
    }

    public void scrollTo(int x, int y) {
        SurfWebView cur = getCurWebView();
        if (null != cur) {
            cur.scrollTo(x, y);
        }
    }

    public int getCurrentScrollY() {
        SurfWebView cur = getCurWebView();
        if (null != cur) {
            return cur.getScrollY();
        }
        return 0;
    }

    public int getCurrentScrollX() {
        SurfWebView cur = getCurWebView();
        if (null != cur) {
            return cur.getScrollX();
        }
        return 0;
    }

    public void pageDown(Boolean bottom) {
        SurfWebView cur = getCurWebView();
        if (null != cur) {
            cur.pageDown(bottom);
        }
    }

    /**
     * The button only zooms in while the scale is at or below getInitScaleDouble, which bounds how
     * far it can enlarge.
     */
    public void zoomIn() {
        SurfWebView cur = getCurWebView();
        if (null != cur) {
            double scale = cur.getScale();
            Log.e(LOG_TAG, "WebView scale before zoomin button clicked: " + scale);
            if (scale <= cur.getInitScaleDouble()) {
                cur.zoomIn();
            }
        }
    }

    /**
     * Zooming out stops once the scale is no longer above the initial scale.
     */
    public void zoomOut() {
        SurfWebView cur = getCurWebView();
        if (null != cur) {
            double scale = cur.getScale();
            Log.e(LOG_TAG, "WebView scale before zoomout button clicked: " + scale);
            if (scale > cur.getInitScale()) {
                cur.zoomOut();
            }
        }
    }

    /**
     * Double-tap toggle between the initial scale and one zoom-in step. Example: at the initial
     * scale with mCanZoomOut false, one zoomIn is done; at a scale above getInitScaleDouble,
     * zoomOut repeats until the initial scale is reached or zoomOut returns false.
     */
    public void zoomAuto() {
        SurfWebView cur = getCurWebView();
        if (null != cur) {
            double scale = cur.getScale();
            Log.e(LOG_TAG, "WebView scale before double tap: " + scale);
            if ((scale <= cur.getInitScaleDouble()) && !mCanZoomOut) {
                cur.zoomIn();
            } else {
                // Empty-body loop: each pass zooms out one step, and a false result from zoomOut
                // ends it even above the initial scale.
                while (cur.getScale() > cur.getInitScale() && cur.zoomOut())
                    ;
                // If the loop stopped above the initial scale, the flag stays true and the next
                // double tap zooms out again.
                mCanZoomOut = (cur.getScale() > cur.getInitScale());
            }
        }
    }

    /**
     * Clearing the saved data and setting REFRESH_LOADDATA makes addToHistory remove the current
     * entry instead of cutting forward entries when the page is recorded. The URL comes from
     * mBrowser.mItem and the current scale is kept.
     */
    public void refresh() {
        Log.e(LOG_TAG, "refresh");
        SurfWebView cur = getCurWebView();
        if (null != cur && mBrowser != null) {
            cur.setWebviewData(null);
            cur.setLoadMode(SurfWebView.REFRESH_LOADDATA);
            cur.loadUrlWithInitialScale(mBrowser.mItem.url, true, getCurWebViewScale());
        }
    }

    /**
     * Reloads the current URL in reading mode, discarding the saved data first so it is rebuilt;
     * scale handling matches refresh.
     */
    @Override
    public void reloadReadModePage() {
        SurfWebView cur = getCurWebView();
        if (null != cur && mBrowser != null) {
            cur.setWebviewData(null);
            cur.reloadReadModePage(mBrowser.mItem.url, true, getCurWebViewScale());
        }
    }

    public void clearFormData() {
        mSurfWebView.clearFormData();
    }

    public void clearCache(Boolean isIncludeDiskFiles) {
        mSurfWebView.clearCache(isIncludeDiskFiles);
    }

    /**
     * Clears the WebView's history and the visit list. With bKeepLastHistory the list is rebuilt
     * as one entry at index 0, using the view's current URL as both original and last URL along
     * with its title, load mode 0 and no data. Otherwise the cursor returns to -1.
     */
    public void clearHistory(boolean bKeepLastHistory) {
        Log.e(LOG_TAG, "clearHistory() bKeepLastHistory = " + bKeepLastHistory);
        mSurfWebView.clearHistory();
        clearListUrlHisory();
        if (bKeepLastHistory) {
            mUrlHistoryIdx = 0;
            UrlHistory urlHistory = new UrlHistory(getCurWebView().getUrl(), getCurWebView().getUrl(), getCurWebView().getTitle(), mUrlHistoryIdx,
                    0, null);
            // After the clear the list is empty, so index 0 passes this check and the entry is
            // always added.
            if ((mUrlHistoryIdx >= 0) && (mUrlHistoryIdx <= mListUrlHistory.size())) {
                mListUrlHistory.add(mUrlHistoryIdx, urlHistory);
            }
        } else {
            mUrlHistoryIdx = -1;
        }
    }

    /**
     * Central loader for fresh, back, forward and jump navigation. It updates the app tip, guide
     * view, page type, load mode and read-mode UI, then loadHistoryData may serve the home page or
     * a WebView cache item. Otherwise it records URL, scale and status for a new load. Fresh loads
     * first allow a reading-mode save and continue through the message; back, forward and jump
     * loads start at once because their save already happened in the first phase. Exceptions are
     * logged and dropped.
     */
    public void findAndLoadUrl(String url, boolean isSetInitialScale, int GoBackOrForward, boolean isNeedClearView) {
        Log.w(LOG_TAG, "findAndLoadUrl() starts ");
        Log.i(LOG_TAG, "GoBackOrForward = " + GoBackOrForward + ",isSetInitialScale = " + isSetInitialScale + ", url = " + url);
        try {
            openAppAddTip(url);
            if (mBrowser != null) {
                mBrowser.checkGuideView(url);
            }
            mSurfWebView.setPageType(GoBackOrForward);
            mSurfWebView.setLoadMode(SurfWebView.DEFAULT_LOADDATA);
            setPhoneNewsReadMode(mSurfWebView, url);
            Log.i(LOG_TAG, "findAndLoadUrl history current: " + mUrlHistoryIdx);
            printHistoryList();
            boolean iret = loadHistoryData(url, GoBackOrForward);
            Log.d(LOG_TAG, "findAndLoadUrl loadHistoryData iret = " + iret);
            if (!iret) {
                if (isNeedClearView) {
                    clearWebView();
                }
                Log.d(LOG_TAG, "findAndLoadUrl not match url found, load normally");
                mBrowser.setProgressVisible(true);
                // URL, initial-scale flag and scale go into the status data because
                // handleProcessHttpRequset rebuilds the fresh-load call from them later.
                mSurfWebView.mHttpStatusData.setmLoadStatus(GoBackOrForward);
                mSurfWebView.mHttpStatusData.setUrl(url);
                mSurfWebView.mHttpStatusData.setSetInitialScale(isSetInitialScale);
                mSurfWebView.mHttpStatusData.setScale(getCachedWebViewScale());
                // The new page starts without the previous page's saved reading or preload data.
                mSurfWebView.setWebviewData(null);
                // Only fresh loads wait on a possible reading-mode save of the page being left.
                if (NOT_GOBACK_GOFRONT == GoBackOrForward) {
                    if (!isNeedsaveCurrentWebViewWhengoToBackOrFront()) {
                        Log.e(LOG_TAG, "isNeedsaveCurrentWebViewWhengoToBackOrFront false --processHttpRequset");
                        processHttpRequset();
                    }
                } else {
                    findAndLoadUrlLoadNormalAfterSaverOver(url, isSetInitialScale, GoBackOrForward);
                }
            }
            mSurfWebView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second phase of a fresh load; the scale is read again at this point, so a zoom change made
     * between the phases is applied.
     */
    public void findAndLoadUrlLoadNormalAfterSaverOver(String url, boolean isSetInitialScale, int GoBackOrForward) {
        Log.w(LOG_TAG, "findAndLoadUrlLoadNormalAfterSaverOver() starts ");
        Log.i(LOG_TAG, "GoBackOrForward = " + GoBackOrForward + ",isSetInitialScale = " + isSetInitialScale + ", url = " + url);

        try {
            mSurfWebView.loadUrlWithInitialScale(url, isSetInitialScale, getCachedWebViewScale());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the request was served without a new load. The home URL surf:mainpage,
     * matched without regard to case, goes to the activity's home screen and the view is hidden;
     * other URLs go to the WebView cache lookup. A null URL gives false.
     */
    private boolean loadHistoryData(String url, int GoBackOrForward) {
        Log.d(LOG_TAG, "loadHistoryData url = " + url);
        if (null == url) {
            return false;
        }

        boolean iret = false;
        if ("surf:mainpage".equalsIgnoreCase(url)) {
            iret = true;
            if (null != mSurfMgr) {
                mSurfMgr.onBrowserClickHome(canGoForward());
                hideWebView();
            }
            Log.d(LOG_TAG, "loadHistoryData set current position in visit history to " + mUrlHistoryIdx + ", and url = BrowserViewNew.URL_MAINPAGE");
        } else {

            iret = loadWebViewCache(url, GoBackOrForward);
        }
        return iret;

    }

    /**
     * Fresh navigation: NOT_GOBACK_GOFRONT skips the cache lookup and lets the new page cut off
     * forward history.
     */
    public void loadUrl(String url, boolean isSetInitialScale) {
        Log.e(LOG_TAG, "loarUrl()...");
        Log.w(LOG_TAG, "url: " + url);
        Log.w(LOG_TAG, "isSetInitialScale: " + isSetInitialScale);
        Log.i("openApp", "loadUrl ----> url:  " + url);
        findAndLoadUrl(url, isSetInitialScale, NOT_GOBACK_GOFRONT, false);
    }

    /**
     * Same as loadUrl but lets the caller blank the view before the new page arrives, and uses no
     * forced initial-scale default.
     */
    public void loadUrlWithPrefix(String url, boolean isSetInitialScale, boolean isNeedClearView) {
        findAndLoadUrl(url, isSetInitialScale, NOT_GOBACK_GOFRONT, isNeedClearView);
    }

    /**
     * Only a fresh load (NOT_GOBACK_GOFRONT) adds an entry, using the view's load mode; back,
     * forward and jumps leave the list as it is. The title is not stored here; onReceivedTitle
     * fills it in later.
     */
    private void setCurWebViewAndModifyHistory(SurfWebView webView, String originalUrl, String lastUrl, String title, int pageType) {
        int loadMode = SurfWebView.DEFAULT_LOADDATA;
        if (null != webView) {
            loadMode = webView.getLoadMode();
        }
        Log.w(LOG_TAG, "setCurWebViewAndModifyHistory pageType = " + pageType + ", loadMode = " + loadMode);
        if (NOT_GOBACK_GOFRONT == pageType) {
            addToHistory(originalUrl, lastUrl, null, loadMode, null);
        }
    }

    /**
     * Sets per-URL rendering and read-mode state. file: URLs use a software layer on API 14 and
     * later, and enter read mode only when the read-mode setting is on and isSimplePhonewsHtml
     * accepts the URL. Other URLs use no layer and have read mode off. The reading-mode control is
     * then shown or hidden by isReadModeSupportableUrl.
     */
    private void setPhoneNewsReadMode(SurfWebView webView, String url) {
        boolean isPhoneNewsReadMode = false;
        Log.w(LOG_TAG, "setPhoneNewsReadMode url: " + url);
        if (null != webView) {
            if ((!TextUtils.isEmpty(url)) && (url.startsWith("file:"))) {
                if (Build.VERSION.SDK_INT >= 14) {
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }

                isPhoneNewsReadMode = SurfBrowserSettings.getInstance().isReadMode()
                        && SurfWebView.isSimplePhonewsHtml(mSurfMgr, url);
                Log.w(LOG_TAG, "setPhoneNewsReadMode : , isPhoneNewsReadMode: " + isPhoneNewsReadMode);
                if (null != mBrowser) {
                    mBrowser.setPhoNewsReadMode(webView, url, isPhoneNewsReadMode);
                }
            } else {
                if (Build.VERSION.SDK_INT >= 14) {
                    webView.setLayerType(View.LAYER_TYPE_NONE, null);
                }

                if (null != mBrowser) {
                    mBrowser.setPhoNewsReadMode(webView, url, false);
                }
            }

            boolean isReadingModeUrl = webView.isReadModeSupportableUrl(url);
            Log.w(LOG_TAG, "setPhoneNewsReadMode isReadingModeUrl: " + isReadingModeUrl);
            mBrowser.refreshReadingModeVisible(isReadingModeUrl);
        }
    }

    /**
     * Sets the page cache size through reflection, since setPageCacheCapacity is not public
     * WebSettings API. Above API 4, getMemoryClass, in megabytes, is also read by reflection: more
     * than 16 gives 5 pages, otherwise 1. Older API levels get 1.
     */
    private void setPageCacheCapacity(WebSettings webSettings) {
        Class<?>[] paramTypes = new Class[] { int.class };
        Object[] argValues = new Object[1];
        if (Build.VERSION.SDK_INT > 4) {
            Class<?> cls = ActivityManager.class;
            final ActivityManager am = (ActivityManager) mSurfMgr.getSystemService(Context.ACTIVITY_SERVICE);
            if (((Integer) ReflectUtil.invokeMethodNoParams(cls, am, "getMemoryClass")) > 16) {
                cls = WebSettings.class;
                argValues[0] = 5;
                ReflectUtil.invokeMethodWithParams(cls, webSettings, "setPageCacheCapacity", argValues, paramTypes);
            } else {
                cls = WebSettings.class;
                argValues[0] = 1;
                ReflectUtil.invokeMethodWithParams(cls, webSettings, "setPageCacheCapacity", argValues, paramTypes);
            }
        } else {
            Class<?> cls = WebSettings.class;
            argValues[0] = 1;
            ReflectUtil.invokeMethodWithParams(cls, webSettings, "setPageCacheCapacity", argValues, paramTypes);
        }
    }

    private void initWebView() {

        // The view is built with the activity as context and the platform webViewStyle, then
        // attached to the browser and given this manager as its listener.
        mSurfWebView = new SurfWebView(mSurfMgr, null, android.R.attr.webViewStyle);

        mSurfWebView.setWindowId(mBrowser.mItem.mWindowID);
        mBrowser.bringWebViewToFront(mSurfWebView);

        mSurfWebView.setListener(WebViewManager.this);
        // Read after creation, so getCurWebViewScale falls back to the view's own initial scale.
        mDefaultInitScale = mSurfWebView.getInitScale();
        mSurfWebView.setFocusable(true);
        mSurfWebView.setFocusableInTouchMode(true);
        mSurfWebView.setLongClickable(true);
        mSurfWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = mSurfWebView.getSettings();

        mSurfWebView.hideZoomControls();

        // File-scheme pages are denied access to other file URLs and to any origin; the calls go
        // through reflection because these WebSettings methods are absent on the oldest API levels
        // this branch admits.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Class<?>[] paramTypes = new Class[] { boolean.class };
            Object[] argValues = new Object[1];
            argValues[0] = false;
            ReflectUtil.invokeDeclaredMethod(WebSettings.class, webSettings, "setAllowFileAccessFromFileURLs", argValues, paramTypes);
            ReflectUtil.invokeDeclaredMethod(WebSettings.class, webSettings, "setAllowUniversalAccessFromFileURLs", argValues, paramTypes);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                webSettings.setDisplayZoomControls(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The WebView's private zoom controller is replaced with one whose controls are GONE,
        // which hides the built-in zoom buttons; if the field does not exist on this platform the
        // exceptions are printed and setup goes on.
        try {
            Field field = WebView.class.getDeclaredField("mZoomButtonsController");
            field.setAccessible(true);
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(mSurfWebView);
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try {
                field.set(mSurfWebView, mZoomButtonsController);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            // ignore
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            // ignore
            e.printStackTrace();
        }

        // Device-specific tweak for a single Build.MODEL value: multi-touch is turned on and a
        // hidden WebView method is called through reflection.
        String model = Build.MODEL;
        if ((!TextUtils.isEmpty(model)) && model.equalsIgnoreCase("A8188")) {
            ReflectUtil.invokeDeclaredMethodNoParams(WebView.class, mSurfWebView, "enableMultiTouch");
            Class<?>[] paramTypes = new Class[] { boolean.class };
            Object[] argValues = new Object[1];
            argValues[0] = false;
            ReflectUtil.invokeDeclaredMethod(WebView.class, mSurfWebView, "setFindDialogHeight", argValues, paramTypes);
        }

        // Registering the view makes long presses build a context menu through the listener set
        // below; the text size comes from the saved preference.
        if (null != mSurfMgr) {
            mSurfMgr.registerForContextMenu(mSurfWebView);
            webSettings.setTextSize(SurfBrowserSettings.getInstance().getFontSize());
        }

        // set setting observer
        SurfBrowserSettings settings = SurfBrowserSettings.getInstance();
        // addObserver returns an observer whose update is called at once, so the current settings
        // are applied now and not only on the next change.
        settings.addObserver(mSurfWebView.getSettings()).update(settings, null);

        // Downloads started by the WebView. application/vnd.oma.dd+xml goes to the browser's OMA
        // handler; video/3gpp, video/mp4 and video/ucs are handed to an external viewer through
        // ACTION_VIEW; everything else is queued as a browser download. After each branch goBack
        // runs, stepping the visit list back.
        mSurfWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Log.e(LOG_TAG, "onDownloadStart：url=" + url);
                Log.e(LOG_TAG, "onDownloadStart：userAgent=" + userAgent);
                Log.e(LOG_TAG, "onDownloadStart：contentDisposition=" + contentDisposition);
                Log.e(LOG_TAG, "onDownloadStart：mimetype=" + mimetype);
                Log.e(LOG_TAG, "onDownloadStart：contentLength=" + contentLength);

                // Do not download the oma message
                if ((mimetype != null) && mimetype.equalsIgnoreCase("application/vnd.oma.dd+xml")) {
                    mBrowser.onDownloadOMSFile(url);
                } else if (mimetype != null
                        && (mimetype.equalsIgnoreCase("video/3gpp") || mimetype.equalsIgnoreCase("video/mp4") || mimetype
                                .equalsIgnoreCase("video/ucs"))) {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(url), mimetype);
                    try {
                        // When no viewer exists the error is only logged; no download is started
                        // instead.
                        mSurfMgr.startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        Log.w("YourLogTag", "Couldn't find activity to view mimetype: " + mimetype);
                        ex.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mBrowser.downloadFile("", url, null);
                }
                goBack();
            }

        });
        // Same split for downloads found by the HTTP module, with two differences: the page is
        // first marked finished so the progress UI stops, and the MIME type is passed to
        // downloadFile. It ends with onPageFinished instead of goBack, so the visit list is left
        // unchanged.
        HttpModuleDownloaderListenerIF surfDownLoadListener = new HttpModuleDownloaderListenerIF() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Log.e(LOG_TAG, "onDownloadStart：url=" + url);
                Log.e(LOG_TAG, "onDownloadStart：userAgent=" + userAgent);
                Log.e(LOG_TAG, "onDownloadStart：contentDisposition=" + contentDisposition);
                Log.e(LOG_TAG, "onDownloadStart：mimetype=" + mimetype);
                Log.e(LOG_TAG, "onDownloadStart：contentLength=" + contentLength);
                SurfWebView wv = getCurWebView();
                if (wv != null) {
                    mBrowser.onPageFinished(wv.getUrl(), wv.getTitle(), true, canGoForward());
                }

                // Do not download the oma message
                if ((mimetype != null) && mimetype.equalsIgnoreCase("application/vnd.oma.dd+xml")) {
                    mBrowser.onDownloadOMSFile(url);
                } else if (mimetype != null
                        && (mimetype.equalsIgnoreCase("video/3gpp") || mimetype.equalsIgnoreCase("video/mp4") || mimetype
                                .equalsIgnoreCase("video/ucs"))) {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(url), mimetype);
                    try {
                        mSurfMgr.startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        Log.w("YourLogTag", "Couldn't find activity to view mimetype: " + mimetype);
                        ex.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mBrowser.downloadFile("", url, mimetype);
                }
                mBrowser.onPageFinished();
            }

        };

        mSurfWebView.setSurfDownloadListener(surfDownLoadListener);
        // Builds the long-press menu from the hit test. Plain text starts text selection. Each
        // link type offers open, open in new or background window, bookmark and share link. Images
        // offer download, plus share picture when isCMWAPPreferred is on and a non-empty uid
        // exists. A linked image with source offers the link items plus download.
        mSurfWebView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                Log.e(LOG_TAG, "WebView.onCreateContextMenu");

                SurfWebView view = (SurfWebView) v;
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                if (hitTestResult != null) {
                    // Stored before the switch so the pressed element's URL is available to the
                    // click handlers built below.
                    mHitUrl = hitTestResult.getExtra();
                    Log.e(LOG_TAG, "hitTestResult type = " + hitTestResult.getType());
                    Log.e(LOG_TAG, "hitTestResult url = " + hitTestResult.getExtra());

                    switch (hitTestResult.getType()) {
                        case WebView.HitTestResult.UNKNOWN_TYPE:
                            if (mBrowser != null) {
                                mBrowser.selectLongClickText();
                            }
                            break;
                        case WebView.HitTestResult.ANCHOR_TYPE:
                            menu.add(0, SurfManagerActivity.CONTEXTMENU_BROWSERVIEW_OPEN, 0, R.string.contextmenu_browser_open);
                            menu.add(0, SurfManagerActivity.CONTEXTMENU_BROWSERVIEW_OPENNEW, 0, R.string.contextmenu_browser_opennew);
                            menu.add(0, SurfManagerActivity.CONTEXTMENU_BROWSERVIEW_OPENBACKGROUND, 0, R.string.contextmenu_browser_openbackground);
                            menu.add(0, SurfManagerActivity.CONTEXTMENU_BROWSERVIEW_BOOKMARK, 0, R.string.contextmenu_browser_bookmark);
                            menu.add(0, SurfManagerActivity.CONTEXTMENU_BROWSERVIEW_SHARELINK, 0, R.string.contextmenu_browser_sharelink);
                            break;
                        case WebView.HitTestResult.IMAGE_TYPE:
                            if (SurfBrowserSettings.getInstance().isCMWAPPreferred() && SurfManagerActivity.mMsbInstance.uid != null && SurfManagerActivity.mMsbInstance.uid.length()>0) {
                                menu.add(0, SurfManagerActivity.CONTEXTMENU_BROWSERVIEW_SHAREPICTURE, 0, R.string.contextmenu_browser_sharepicture)
                                        .setOnMenuItemClickListener(new ShareImage(mHitUrl));
                                Log.i(LOG_TAG, "IMAGE_TYPE : " + mHitUrl);
                            }
                            menu.add(0, SurfManagerActivity.CONTEXTMENU_BROWSERVIEW_DOWNLOADPICTURE, 0, R.string.contextmenu_browser_downloadpicture)
                                    .setOnMenuItemClickListener(new Download(mHitUrl));
                            break;
                        case WebView.HitTestResult.IMAGE_ANCHOR_TYPE:
                            menu.add(0, SurfManagerActivity.CONTEXTMENU_BROWSERVIEW_OPEN, 0, R.string.contextmenu_browser_open);
                            menu.add(0, SurfManagerActivity.CONTEXTMENU_BROWSERVIEW_OPENNEW, 0, R.string.contextmenu_browser_opennew);
                            menu.add(0, SurfManagerActivity.CONTEXTMENU_BROWSERVIEW_OPENBACKGROUND, 0, R.string.contextmenu_browser_openbackground);
                            menu.add(0, SurfManagerActivity.CONTEXTMENU_BROWSERVIEW_BOOKMARK, 0, R.string.contextmenu_browser_bookmark);
                            menu.add(0, SurfManagerActivity.CONTEXTMENU_BROWSERVIEW_SHARELINK, 0, R.string.contextmenu_browser_sharelink);
                            break;
                        case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                            menu.add(0, SurfManagerActivity.CONTEXTMENU_BROWSERVIEW_OPEN, 0, R.string.contextmenu_browser_open);
                            menu.add(0, SurfManagerActivity.CONTEXTMENU_BROWSERVIEW_OPENNEW, 0, R.string.contextmenu_browser_opennew);
                            menu.add(0, SurfManagerActivity.CONTEXTMENU_BROWSERVIEW_OPENBACKGROUND, 0, R.string.contextmenu_browser_openbackground);
                            menu.add(0, SurfManagerActivity.CONTEXTMENU_BROWSERVIEW_BOOKMARK, 0, R.string.contextmenu_browser_bookmark);
                            menu.add(0, SurfManagerActivity.CONTEXTMENU_BROWSERVIEW_SHARELINK, 0, R.string.contextmenu_browser_sharelink);
                            break;
                        case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                            menu.add(0, SurfManagerActivity.CONTEXTMENU_BROWSERVIEW_OPEN, 0, R.string.contextmenu_browser_open);
                            menu.add(0, SurfManagerActivity.CONTEXTMENU_BROWSERVIEW_OPENNEW, 0, R.string.contextmenu_browser_opennew);
                            menu.add(0, SurfManagerActivity.CONTEXTMENU_BROWSERVIEW_OPENBACKGROUND, 0, R.string.contextmenu_browser_openbackground);
                            menu.add(0, SurfManagerActivity.CONTEXTMENU_BROWSERVIEW_BOOKMARK, 0, R.string.contextmenu_browser_bookmark);
                            menu.add(0, SurfManagerActivity.CONTEXTMENU_BROWSERVIEW_SHARELINK, 0, R.string.contextmenu_browser_sharelink);
                            menu.add(0, SurfManagerActivity.CONTEXTMENU_BROWSERVIEW_DOWNLOADPICTURE, 0, R.string.contextmenu_browser_downloadpicture)
                                    .setOnMenuItemClickListener(new Download(mHitUrl));
                            break;
                        default:
                            // Other hit types, such as phone, email or edit text, add no items and
                            // clear the stored URL.
                            mHitUrl = "";
                            Log.v("setOnCreateContextMenuListener test", "enter onCreateContextMenu>>default");
                            break;
                    }
                }

            }
        });
    }

    /**
     * Click handler for download picture; it copies the URL when the menu is built, so a later
     * long press that changes mHitUrl does not change what this item downloads.
     */
    private class Download implements MenuItem.OnMenuItemClickListener {
        private String mText;

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            downloadImage(null, mText);
            return true;
        }

        public Download(String toDownload) {
            mText = toDownload;
        }
    }

    /**
     * Click handler for share picture; an empty URL returns false, so the click is not consumed.
     * The image URL is passed twice, together with the current page's title and URL.
     */
    private class ShareImage implements MenuItem.OnMenuItemClickListener {
        private String mText;

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (TextUtils.isEmpty(mText)) {
                return false;
            }
            SurfWebView webView = getCurWebView();
            if (webView != null) {
                mBrowser.shareImage(null, mText, mText, webView.getTitle(), webView.getUrl());
            }
            return true;
        }

        public ShareImage(String toShare) {
            mText = toShare;
        }
    }

    /**
     * Queues an image download through DownloadProviderHelper with the activity as context. An
     * empty URL is ignored; a null title becomes an empty file name, and the ContentValues carry
     * status -100 and an empty entity, with an empty referer.
     */
    private void downloadImage(String title, String url) {
        if (!TextUtils.isEmpty(url)) {
            String downloadUrl = url;
            String filename = title;
            if (filename == null) {
                filename = "";
            }
            Log.e(LOG_TAG, "downloadImage: " + filename);
            Log.e(LOG_TAG, downloadUrl);
            ContentValues values = new ContentValues();
            values.put("status", Integer.valueOf(-100));
            values.put("entity", "");
            String referer = "";
            DownloadProviderHelper.startDownload(mSurfMgr, downloadUrl, referer, filename, values);
        }
    }

    /**
     * Debug dump of every non-null entry with its load mode, title, data and three URLs.
     */
    private void printHistoryList() {
        Log.d(LOG_TAG, "printHistoryList current mUrlHistoryIdx: " + mUrlHistoryIdx);
        for (int i = 0; i < mListUrlHistory.size(); i++) {
            UrlHistory his = mListUrlHistory.get(i);
            if (his != null) {
                Log.d(LOG_TAG, "mListUrlHistory[" + i + "]:  loadMode = " + his.mLoadMode + ", title = " + his.mTitle + ", mWebviewData = "
                        + his.mWebviewData + ", mOrigalUrl = " + his.mOrigalUrl + ", \n his.mLastUrl = " + his.mLastUrl + ", mThirdUrl = "
                        + his.mThirdUrl);
            }
        }
    }

    /**
     * Finds the newest entry whose original or last URL equals url, ignoring case, by scanning
     * from the end; a null url or no match gives null.
     */
    private UrlHistory getUrlHistory(String url) {
        Log.d(LOG_TAG, "getUrlHistory url " + url);
        if (null != url) {
            for (int i = mListUrlHistory.size() - 1; i >= 0; i--) {
                UrlHistory urlhistory = mListUrlHistory.get(i);
                if ((null != urlhistory)
                        && (url.equalsIgnoreCase(urlhistory.mOrigalUrl) || ((null != urlhistory.mLastUrl) && url.equalsIgnoreCase(urlhistory.mLastUrl)))) {
                    Log.d(LOG_TAG, "getUrlHistory mListUrlHistory[ " + i + "] is match");
                    return urlhistory;
                }
            }
        }
        return null;
    }

    /**
     * Tries to show a back, forward or jump target from the WebView's own back-forward list. Fresh
     * loads and a null URL return false at once. The current entry's URLs are matched against the
     * list items, newest first; on a match loadUrlInCache moves by step = match index minus
     * current index. Example: 5 items, current 4, match at 2 gives step -2. An empty list or no
     * match returns false, so the caller loads anew.
     */
    private boolean loadWebViewCache(String url, int GoBackOrForward) {
        if (null == url) {
            return false;
        }
        if (NOT_GOBACK_GOFRONT == GoBackOrForward) {
            return false;
        }
        boolean bret = false;
        WebBackForwardList webbackforwardlist = mSurfWebView.copyBackForwardList();
        if (null == webbackforwardlist) {
            Log.i(LOG_TAG, "loadWebViewCache null == webbackforwardlist");
            return bret;
        }
        Log.i(LOG_TAG, "loadWebViewCache webbackforwardlist size = " + webbackforwardlist.getSize());
        if (webbackforwardlist.getSize() > 0) {
            int curIdx = webbackforwardlist.getCurrentIndex();
            String webViewUrl = null;
            int dstIdx = -1;
            UrlHistory urlHistory = null;
            if (NOT_GOBACK_GOFRONT == GoBackOrForward) {
                urlHistory = getUrlHistory(url);
            } else {
                urlHistory = getCurrentHistory();
            }
            Log.i(LOG_TAG, "loadWebViewCache url = " + url);
            if (null != urlHistory) {
                Log.i(LOG_TAG, "loadWebViewCache urlHistory.mOrigalUrl = " + urlHistory.mOrigalUrl);
                Log.i(LOG_TAG, "loadWebViewCache urlHistory.mLastUrl = " + urlHistory.mLastUrl);
                Log.i(LOG_TAG, "loadWebViewCache urlHistory.mThirdUrl = " + urlHistory.mThirdUrl);
            }
            for (int i = webbackforwardlist.getSize() - 1; i >= 0; i--) {
                WebHistoryItem webhistoryitem = webbackforwardlist.getItemAtIndex(i);
                if (null != webhistoryitem) {
                    webViewUrl = webhistoryitem.getUrl();
                    Log.i(LOG_TAG, "loadWebViewCache webbackforwardlist [" + i + "].webViewUrl = " + webViewUrl);
                    if (canGetFromHistory(url, webViewUrl, urlHistory)) {
                        Log.i(LOG_TAG, "loadWebViewCache canGetFromHistory is true break");
                        dstIdx = i;
                        break;
                    }
                }
            }
            // Only when neither the original nor the last URL matches is the third URL tried, the
            // one recorded on page start or finish; the first pass takes priority.
            if (-1 == dstIdx) {
                for (int i = webbackforwardlist.getSize() - 1; i >= 0; i--) {
                    WebHistoryItem webhistoryitem = webbackforwardlist.getItemAtIndex(i);
                    if (null != webhistoryitem) {
                        webViewUrl = webhistoryitem.getUrl();
                        Log.i(LOG_TAG, "loadWebViewCache webbackforwardlist [" + i + "].webViewUrl = " + webViewUrl);
                        if (canThirdUrlGetFromHistory(url, webViewUrl, urlHistory)) {
                            Log.i(LOG_TAG, "loadWebViewCache canThirdUrlGetFromHistory is true break");
                            dstIdx = i;
                            break;
                        }
                    }
                }
            }
            if (-1 == dstIdx) {
                Log.d(LOG_TAG, "loadWebViewCache no matched url found, -1 == dstIdx");
                return bret;
            }
            Log.d(LOG_TAG, "loadWebViewCache  matched url found, dstIdx = " + dstIdx);
            int step = dstIdx - curIdx;
            mSurfWebView.loadUrlInCache(step);
            bret = true;
            // Without an entry the view's URL and title are passed instead; since the page type
            // here is never NOT_GOBACK_GOFRONT, neither call appends an entry.
            if (null != urlHistory) {
                Log.d(LOG_TAG, "loadWebViewCache  matched url found, null != urlHistory step = " + step);
                setCurWebViewAndModifyHistory(mSurfWebView, urlHistory.mOrigalUrl, urlHistory.mLastUrl, urlHistory.mTitle, GoBackOrForward);
            } else {
                Log.d(LOG_TAG, "loadWebViewCache  matched url found, null == urlHistory");
                setCurWebViewAndModifyHistory(mSurfWebView, mSurfWebView.getUrl(), mSurfWebView.getUrl(), mSurfWebView.getTitle(), GoBackOrForward);
            }

            // A step of 0 means the target is already loaded, so only visibility is restored.
            if (0 == step) {
                Log.d(LOG_TAG, "loadWebViewCache  0 == step mSurfWebView.getVisibility():" + mSurfWebView.getVisibility());
                mSurfWebView.setVisibility(View.VISIBLE);
                Log.d(LOG_TAG, "loadWebViewCache  0 == step mSurfWebView.getVisibility():" + mSurfWebView.getVisibility());
            }
            // The browser is notified right away with the view's URL and title and the current
            // forward state.
            mBrowser.onPageFinished(mSurfWebView.getUrl(), mSurfWebView.getTitle(), true, canGoForward());
        }
        return bret;
    }

    private boolean canGetFromHistory(String url, String webViewUrl, UrlHistory urlHistory) {
        boolean bret = false;
        if (TextUtils.isEmpty(webViewUrl) || TextUtils.isEmpty(url)) {
            return false;
        }
        if (webViewUrl.endsWith("/")) {
            webViewUrl = webViewUrl.substring(0, webViewUrl.length() - 1);
        }
        String origalUrl;
        String lastUrl;
        if (null != urlHistory) {
            Log.i(LOG_TAG, "canGetFromHistory null != urlHistory");
            origalUrl = urlHistory.mOrigalUrl;
            if (!TextUtils.isEmpty(origalUrl) && origalUrl.endsWith("/")) {
                origalUrl = origalUrl.substring(0, origalUrl.length() - 1);
            }
            lastUrl = urlHistory.mLastUrl;
            if (!TextUtils.isEmpty(lastUrl) && lastUrl.endsWith("/")) {
                lastUrl = lastUrl.substring(0, lastUrl.length() - 1);
            }
        } else {
            Log.i(LOG_TAG, "canGetFromHistory null == urlHistory url = " + url);
            if (!TextUtils.isEmpty(url) && url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }
            origalUrl = url;
            lastUrl = url;
        }
        bret = (webViewUrl.equalsIgnoreCase(lastUrl) || webViewUrl.equalsIgnoreCase(origalUrl));
        return bret;
    }

    /**
     * Second-pass test; the same trimming is applied to the entry's mThirdUrl, or to url when
     * there is no entry.
     */
    private boolean canThirdUrlGetFromHistory(String url, String webViewUrl, UrlHistory urlHistory) {
        boolean bret = false;
        if (TextUtils.isEmpty(webViewUrl) || TextUtils.isEmpty(url)) {
            return false;
        }
        if (webViewUrl.endsWith("/")) {
            webViewUrl = webViewUrl.substring(0, webViewUrl.length() - 1);
        }
        String thirdUrl;
        if (null != urlHistory) {
            Log.i(LOG_TAG, "canThirdUrlGetFromHistory null != urlHistory");
            thirdUrl = urlHistory.mThirdUrl;
            if (!TextUtils.isEmpty(thirdUrl) && thirdUrl.endsWith("/")) {
                thirdUrl = thirdUrl.substring(0, thirdUrl.length() - 1);
            }
        } else {
            Log.i(LOG_TAG, "canGetFromHistory null == urlHistory url = " + url);
            if (!TextUtils.isEmpty(url) && url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }
            thirdUrl = url;
        }
        bret = webViewUrl.equalsIgnoreCase(thirdUrl);
        return bret;
    }

    /**
     * A URL requested by the view itself is treated as a fresh navigation with the initial scale
     * set.
     */
    @Override
    public void onLoadUrl(String url) {
        Log.i(LOG_TAG, "enter onLoadUrl url = " + url);
        loadUrl(url, true);
    }

    /**
     * Finishes the page for the current entry. A null entry or an empty view URL returns without
     * telling the browser. When the view's original URL equals the entry's last URL, the given URL
     * is stored as mThirdUrl for the second cache-lookup pass. The browser gets the entry's last
     * URL rather than the view's, or the given URL when no entry is current, and the read-mode
     * state is then refreshed.
     */
    @Override
    public void onPageFinished(SurfWebView view, String url, final String title) {
        Log.d(LOG_TAG, "onPageFinished mUrlHistoryIdx = " + mUrlHistoryIdx);
        Log.d(LOG_TAG, "onPageFinished mListUrlHistory.size() = " + mListUrlHistory.size());
        if (null != mBrowser) {

            UrlHistory urlHistory = null;
            if ((0 <= mUrlHistoryIdx) && (mUrlHistoryIdx < mListUrlHistory.size())) {
                urlHistory = mListUrlHistory.get(mUrlHistoryIdx);
                if (null == urlHistory) {
                    Log.d(LOG_TAG, "onPageFinished null == urlHistory return");
                    return;
                } else if (TextUtils.isEmpty(view.getUrl())) {
                    Log.d(LOG_TAG, "onPageFinished null == view.getUrl()");
                    return;
                }
                if (!TextUtils.isEmpty(view.getOriginalUrl()) && !TextUtils.isEmpty(urlHistory.mLastUrl) && !TextUtils.isEmpty(url)) {

                    if (urlHistory.mLastUrl.equals(view.getOriginalUrl())) {
                        urlHistory.mThirdUrl = url;
                    }
                }

                mBrowser.onPageFinished(urlHistory.mLastUrl, title, true, canGoForward());
            } else {
                mBrowser.onPageFinished(url, title, true, canGoForward());
            }
            setPhoneNewsReadMode(view, url);

        }
    }

    /**
     * True when the entry right after the cursor is PRE_LOADDATA. Example: cursor 1 with 3 entries
     * checks entry 2; with the cursor on the last entry nothing is checked and false comes back.
     */
    private boolean isPreLoadGoForWard() {
        boolean bret = false;
        Log.d(LOG_TAG, "isPreLoadGoForWard() mUrlHistoryIdx = " + mUrlHistoryIdx + ", mListUrlHistory.size()" + mListUrlHistory.size());
        if (mUrlHistoryIdx + 1 < mListUrlHistory.size()) {
            UrlHistory urlHistory = mListUrlHistory.get(mUrlHistoryIdx + 1);
            if (null != urlHistory) {
                if (SurfWebView.PRE_LOADDATA == urlHistory.mLoadMode) {
                    bret = true;
                }
            }
        }
        return bret;
    }

    private String filterUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            int indexOf_qMark = url.indexOf("?");
            if (indexOf_qMark > 0) {
                url = url.substring(0, indexOf_qMark);
            }
            if (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }
        }
        return url;
    }

    /**
     * Each new page restarts the cookie sync timer before the browser updates its UI.
     */
    @Override
    public void onPageStarted(SurfWebView view, final String url) {
        Log.d(LOG_TAG, "onPageStarted");
        CookieSyncManager.getInstance().resetSync();
        mBrowser.onPageStarted(url);
    }

    /**
     * Cookies are synced at each progress step; at 100 the view is made visible and the
     * page-finish handling above runs.
     */
    @Override
    public void onProgressChanged(SurfWebView view, int newProgress) {

        CookieSyncManager.getInstance().sync();
        mBrowser.onProgressChanged(view, newProgress);
        if (100 == newProgress) {
            mSurfWebView.setVisibility(View.VISIBLE);
            Log.i(LOG_TAG, "100 == newProgress");

            onPageFinished(mSurfWebView, view.getUrl(), view.getTitle());
        }
    }

    /**
     * The bundled error page replaces the failed page in the same view, and the browser still
     * receives the original error code, description and failing URL.
     */
    @Override
    public void onReceivedError(SurfWebView view, int errorCode, String description, String failingUrl) {

        view.loadUrl("file:///android_asset/html/error.html");
        mBrowser.onReceivedError(errorCode, description, failingUrl);
    }

    /**
     * Entries are created without a title, so this is where the current entry gets one; the
     * browser is given the view's URL along with it.
     */
    @Override
    public void onReceivedTitle(SurfWebView view, String title, boolean isUpdateTitleOnly) {
        Log.e(LOG_TAG, "onReceivedTitle() begin title: " + title);
        Log.i(LOG_TAG, "onReceivedTitle view.getUrl() = " + view.getUrl());
        Log.i(LOG_TAG, "onReceivedTitle mUrlHistoryIdx = " + mUrlHistoryIdx);
        mBrowser.onReceivedUrlAndTitle(view.getUrl(), title);
        if ((0 <= mUrlHistoryIdx) && (mUrlHistoryIdx < mListUrlHistory.size())) {
            mListUrlHistory.get(mUrlHistoryIdx).mTitle = title;
            Log.i(LOG_TAG, "onReceivedTitle isCurrent view mListUrlHistory[" + mUrlHistoryIdx + "].mTitle " + mListUrlHistory.get(mUrlHistoryIdx).mTitle);
        }
    }

    @Override
    public void onShareImage(String shareUrl) {
    }

    @Override
    public void onUpdateVisitedHistory(SurfWebView view, String url) {
        Log.i(LOG_TAG, "onUpdateVisitedHistory reset visit history at pos: " + mUrlHistoryIdx);
    }

    /**
     * Compares only with the last entry's original URL, and with case counted, unlike the other
     * URL checks here; url must not be null.
     */
    @Override
    public boolean isHistoryTail(String url) {
        if (mListUrlHistory.size() > 0) {
            UrlHistory urlHistory = mListUrlHistory.get(mListUrlHistory.size() - 1);
            if (url.equals(urlHistory.mOrigalUrl)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Forwarding is ignored when no entry lies after the cursor.
     */
    @Override
    public void onGoForward() {
        if (canGoForward()) {
            goForward();
        }
    }

    @Override
    public void onTouchEvent(SurfWebView view, MotionEvent ev) {
        Log.i("shanhy", "webviewManager    onTouchEvent（）");
        if (mBrowser != null) {
            mBrowser.onTouchEvent(view, ev);
        }
    }

    /**
     * Opens a system chooser for any openable content. Only one request is held; while one is
     * pending, a new callback is neither stored nor answered. setUploadonReceiveValue is the
     * method here that answers it.
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        Log.i(LOG_TAG, "openFileChooser");
        if (mUploadMessage != null) {
            Log.i(LOG_TAG, "openFileChooser mUploadMessage != null return");
            return;
        }
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        if (mSurfMgr != null) {
            mSurfMgr.startActivityForResult(Intent.createChooser(i, mSurfMgr.getString(R.string.choose_upload)), 10);
        }
    }

    /**
     * Delivers the chosen Uri to the pending callback and clears the slot so a new chooser can
     * open.
     */
    public void setUploadonReceiveValue(Uri uri) {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(uri);
            mUploadMessage = null;
        }
    }

    public ValueCallback<Uri> getUploadMessage() {
        return mUploadMessage;
    }

    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        mUploadMessage = null;
    }

    @Override
    public void drawPicture(QuickLinkItem item) {
        mSurfManagerIf.drawPicture(item);
    }

    public void removeWebViewTitleBar() {
        mSurfWebView.removeTitleBar();
    }

    public void setEmbeddedTitleBar() {
        mSurfWebView.setEmbeddedTitleBar();
    }

    /**
     * The title-bar calls from here on act only while the view has an embedded TitleBar; when
     * mTitleBar is null they do nothing.
     */
    public void onWebViewTitlebarPageFinished() {
        Log.d(LOG_TAG, "on WebView onWebViewTitlebarPageFinished PageFinished");

        final TitleBar tb = mSurfWebView.mTitleBar;
        if (tb != null) {
            tb.onPageFinished();
        }
    }

    public void onTbPageStarted() {
        Log.d(LOG_TAG, "onTbPageStarted");
        final TitleBar tb = mSurfWebView.mTitleBar;
        if (tb != null) {
            tb.onPageStarted();
        }
    }

    public void setWebTile(String str) {
        Log.d(LOG_TAG, "setWebTile");
        final TitleBar tb = mSurfWebView.mTitleBar;
        if (tb != null) {
            tb.setWebTitle(str);
        }
    }

    public void changeWebviewReadModeState(boolean readState) {
        Log.d(LOG_TAG, "changeWebviewReadMode() starts");
        final TitleBar tb = mSurfWebView.mTitleBar;
        if (tb != null) {
            tb.changeReadingModeState(readState);
        }
    }

    public void changeWebviewReadModeVisible(boolean isSurport) {
        Log.d(LOG_TAG, "changeWebviewReadModeVisible() starts");
        final TitleBar tb = mSurfWebView.mTitleBar;
        if (tb != null) {
            tb.changeReadingModeVisible(isSurport);
        }
    }

    @Override
    public void onGoBack() {
    }

    /**
     * 点击返回，是否删除彩信
     */
    @Override
    public void delMMs(WappushBean bean) {
        // Hands the bean to the activity's back handling with true as the second argument.
        if (mSurfMgr != null) {
            mSurfMgr.onBrowserClickBack(bean, true);
        }

    }

    /***
     * 删除彩信
     */
    @Override
    public void deleteMMS(WappushBean item) {
        // Both the view history and the visit list are wiped, with the cursor back at -1, before
        // the browser removes the item.
        clearHistory(false);
        mBrowser.deleteMMS(item);
    }

    /**
     * Records a page in the visit list. A refresh removes the current entry and counts as a
     * default load; any other mode cuts every entry after the cursor, clearing its data. A page
     * equal to the current entry by original or last URL is dropped. DEFAULT_LOADDATA and
     * READING_LOADDATA move the cursor forward; other modes append without moving it, so the new
     * entry is a forward one. Example: [A,B,C] with cursor 0 and new page D gives [A], then [A,D]
     * with cursor 1.
     */
    public void addToHistory(String originalUrl, String lastUrl, String title, int loadMode, WebviewData webviewdata) {
        Log.i(LOG_TAG, "addToHistory >> origal mUrlHistoryIdx = " + mUrlHistoryIdx);
        if (SurfWebView.REFRESH_LOADDATA == loadMode) {
            removeCurHistory();
            loadMode = SurfWebView.DEFAULT_LOADDATA;
        } else {
            if ((mUrlHistoryIdx >= 0) && (mUrlHistoryIdx < mListUrlHistory.size() - 1)) {
                Log.d(LOG_TAG, "remove from " + (mUrlHistoryIdx + 1) + " to end of visit history");
                // Removal runs from the end so the indices still to visit do not shift.
                for (int i = mListUrlHistory.size() - 1; i > mUrlHistoryIdx; i--) {
                    UrlHistory history = mListUrlHistory.get(i);
                    if (null != history && null != history.mWebviewData) {
                        history.mWebviewData.clear();
                    }
                    mListUrlHistory.remove(i);
                }
            }
        }

        // Duplicate check against the entry now at the cursor, ignoring case, so the same page is
        // not recorded twice in a row.
        if ((mUrlHistoryIdx >= 0) && (mUrlHistoryIdx < mListUrlHistory.size())) {
            UrlHistory tmp = mListUrlHistory.get(mUrlHistoryIdx);
            if ((null != tmp) && (null != tmp.mOrigalUrl) && (tmp.mOrigalUrl.equalsIgnoreCase(originalUrl))) {
                Log.i(LOG_TAG, "addToHistory >> history is exist return originalUrl: " + originalUrl);
                return;
            }
            if ((null != tmp) && (null != tmp.mLastUrl) && (tmp.mLastUrl.equalsIgnoreCase(lastUrl))) {
                Log.i(LOG_TAG, "addToHistory >> history is exist return lastUrl: " + lastUrl);
                return;
            }
        }
        switch (loadMode) {
            case SurfWebView.DEFAULT_LOADDATA:
            case SurfWebView.READING_LOADDATA:
                Log.i("mUrlHistoryIdx", "webview mUrlHistoryIdx1: " + mUrlHistoryIdx);
                mUrlHistoryIdx++;
                Log.i("mUrlHistoryIdx", "webview mUrlHistoryIdx2: " + mUrlHistoryIdx);
                break;
            default:
                break;
        }

        Log.i(LOG_TAG, "addToHistory >> add new visit history at pos: " + mUrlHistoryIdx);

        UrlHistory urlHistory = new UrlHistory(originalUrl, lastUrl, title, mUrlHistoryIdx, loadMode, webviewdata);
        Log.i(LOG_TAG, "addToHistory()    loadMode: " + loadMode + ", webviewdata: " + webviewdata + ", originalUrl: " + originalUrl);
        // Pages accepted by isUrlMsgCenterHtml keep the browser's current WappushBean, which
        // goBackAfterSaveOver later passes to goBackFromPhoneNews.
        if (SurfWebView.isUrlMsgCenterHtml(mSurfMgr, lastUrl)) {
            urlHistory.setWappushBean(mBrowser.mWappushBean);
            Log.i(LOG_TAG, "addToHistory()  isSimplePhonewsHtml  urlHistory mWappushBean: " + urlHistory.mWappushBean);
        }
        // The entry is appended at the end, not inserted at the cursor; after the cut the list
        // ends at the cursor, so in the usual case both agree.
        if ((mUrlHistoryIdx >= 0) && (mUrlHistoryIdx <= mListUrlHistory.size())) {
            mListUrlHistory.add(urlHistory);
        }
        Log.d(LOG_TAG, "added   history current: " + mUrlHistoryIdx);
        printHistoryList();
    }

    public void restorePageToDB() {
        // The check keeps the index inside the list, so get cannot fail.
        if ((mUrlHistoryIdx >= 0) && (mUrlHistoryIdx < mListUrlHistory.size())) {
            // The home URL is never written; other entries get the current time and this tab's
            // window id before WebViewDBManager stores them.
            UrlHistory urlHistory = mListUrlHistory.get(mUrlHistoryIdx);
            if (!"surf:mainpage".equalsIgnoreCase(urlHistory.mOrigalUrl)) {
                urlHistory.datetime = System.currentTimeMillis();
                urlHistory.mWindowid = mBrowser.mItem.mWindowID;
                WebViewDBManager.getInstance(mSurfMgr).updateWebViewDBInfo(urlHistory);
            }
        }
    }

    /**
     * Removes the entry at the cursor, clearing its data, only when a later entry exists; the
     * cursor does not move, so it then points at what was the next entry.
     */
    public void removeCurHistory() {
        Log.i(LOG_TAG, "removeCurHistory() starts");
        if ((mUrlHistoryIdx >= 0) && (mUrlHistoryIdx < mListUrlHistory.size() - 1)) {
            Log.d(LOG_TAG, "loadMode REFRESH_LOADDATA:remove " + mUrlHistoryIdx + "  of visit history");
            UrlHistory history = mListUrlHistory.get(mUrlHistoryIdx);
            if (null != history && null != history.mWebviewData) {
                history.mWebviewData.clear();
            }
            mListUrlHistory.remove(mUrlHistoryIdx);
        }

    }

    /**
     * Listener entry for the view; through setCurWebViewAndModifyHistory it adds an entry only for
     * fresh loads.
     */
    @Override
    public void showWebViewFront(SurfWebView webView, String originalUrl, String lastUrl, String title, int pageType) {
        setCurWebViewAndModifyHistory(webView, originalUrl, lastUrl, title, pageType);
    }

    /**
     * Copies the view's saved data and load mode into the current entry if the entry needs saving.
     * For load mode 3 with data, the original URL comes from the last HtmlBean and the last URL
     * from the last file URL. The result of leftWebViewPage is returned, and callers skip posting
     * processHttpRequset when it is true; false comes back when no entry is current or it needs no
     * saving.
     */
    public boolean saveCurrentViewToHistory(SurfWebView webView) {
        Log.i(LOG_TAG, "saveCurrentViewToHistory mUrlHistoryIdx = " + mUrlHistoryIdx);
        if ((0 <= mUrlHistoryIdx) && (mUrlHistoryIdx < mListUrlHistory.size())) {
            UrlHistory history = mListUrlHistory.get(mUrlHistoryIdx);
            if ((null != history) && (history.isNeedSaveWbToHistory())) {
                history.mWebviewData = webView.getWebviewData();
                history.mLoadMode = webView.getLoadMode();
                Log.i(LOG_TAG, "saveCurrentViewToHistory history.mLoadMode = " + history.mLoadMode);
                if ((3 == webView.getLoadMode()) && (null != history.mWebviewData)) {
                    HtmlBean htmlbean = history.mWebviewData.getLastHtmlBean();
                    if (null != htmlbean) {
                        history.mOrigalUrl = htmlbean.getUrl();
                    }
                    history.mLastUrl = history.mWebviewData.getLastFileUrl();
                }
                Log.i(LOG_TAG, "saveCurrentViewToHistory leftWebViewPage return");
                return webView.leftWebViewPage();
            }
        }
        return false;
    }

    /**
     * Applies the current PhoNewsTheme theme to the given view and URL; a null view is only
     * logged.
     */
    public void loadPhoNewsTheme(SurfWebView webview, String url) {
        if (null != webview) {
            PhoNewsTheme.Theme theme = PhoNewsTheme.getCurrentTheme(mSurfMgr);
            Log.i(LOG_TAG, "loadPhoNewsTheme theme: " + theme.id);
            webview.changePhoNewsTheme(theme, url);
        } else {
            Log.i(LOG_TAG, "loadPhoNewsTheme webViewid is null!");
        }
    }

    public void loadDownLoadFile(String url) {
        SurfWebView wb = getCurWebView();
        if (null != wb) {
            loadDataFromHttp(wb, url, 1);// 下载
        }

    }

    /**
     * All loads go through the shared WebViewHttpModule instance with the target view and load
     * type.
     */
    @Override
    public void loadDataFromHttp(SurfWebView webview, String url, int loadType) {
        Log.i(LOG_TAG, "enter loadDataFromHttp");
        WebViewHttpModule.getInstance(mSurfMgr).loadUrl(url, webview, loadType);

    }

    /**
     * Cancels the view's pending module request. If it was cancelled and the current entry is the
     * home URL, the title is cleared; otherwise the browser is told the page finished. After a
     * successful cancel onPageFinished is sent once more, whatever the entry.
     */
    public void doCacleRequest() {
        SurfWebView wb = getCurWebView();
        if (null != wb) {
            Boolean cancleState = WebViewHttpModule.getInstance(mSurfMgr).docacleRequest(wb);
            Log.i(LOG_TAG, "cancleState :" + cancleState);
            if (cancleState) {
                Log.i("mUrlHistoryIdx", "doCacleRequest" + mUrlHistoryIdx);
                if ((0 <= mUrlHistoryIdx) && (mUrlHistoryIdx < mListUrlHistory.size())) {
                    if ("surf:mainpage".equalsIgnoreCase(mListUrlHistory.get(mUrlHistoryIdx).mOrigalUrl))
                        mBrowser.setTitle("");// 如果是主页的话就设置为空
                    else {
                        mBrowser.onPageFinished(wb.getUrl(), wb.getTitle(), true, canGoForward());
                    }
                }
                mBrowser.onPageFinished(wb.getUrl(), wb.getTitle(), true, canGoForward());
            }

        }
    }

    public void openReadingMode() {
        Log.i(LOG_TAG, "enter openReadingMode mUrlHistoryIdx = " + mUrlHistoryIdx);
        if ((0 <= mUrlHistoryIdx) && (mUrlHistoryIdx < mListUrlHistory.size())) {
            UrlHistory urlHistory = mListUrlHistory.get(mUrlHistoryIdx);
            if (null != urlHistory) {
                Log.i(LOG_TAG, "enter openReadingMode urlHistory.mLoadMode = " + urlHistory.mLoadMode);
                if ((null != urlHistory.mOrigalUrl) && (urlHistory.mOrigalUrl.startsWith("file://"))) {
                    // 简洁模式
                    setPhoneNewsReadMode(getCurWebView(), urlHistory.mOrigalUrl);
                } else {
                    if (mUrlHistoryIdx + 1 < mListUrlHistory.size()) {
                        UrlHistory preurlHistory = mListUrlHistory.get(mUrlHistoryIdx + 1);
                        if (null == preurlHistory) {
                            return;
                        }
                        if (SurfWebView.PRE_LOADDATA == preurlHistory.mLoadMode) {
                            if (null != preurlHistory.mWebviewData) {
                                preurlHistory.mWebviewData.clear();
                            }
                            mListUrlHistory.remove(mUrlHistoryIdx + 1);
                        }
                    }

                    mSurfWebView.loadWebViewCache(urlHistory);
                    if (null != urlHistory.mWebviewData) {
                        List<HtmlBean> htmlBeanlist = urlHistory.mWebviewData.getHtmlBeanList();
                        if ((null != htmlBeanlist) && (!htmlBeanlist.isEmpty())) {
                            HtmlBean htmlbean = htmlBeanlist.get(0);
                            // String.valueOf turns a null bean URL into the text null before the
                            // suffix is added, so this line does not throw.
                            urlHistory.mOrigalUrl = new StringBuilder(String.valueOf(htmlbean.getUrl())).append("readmode").toString();
                        }
                        urlHistory.mLastUrl = urlHistory.mWebviewData.getAllLoadFileUrl();
                    }
                    urlHistory.mLoadMode = mSurfWebView.getLoadMode();
                }
            }
        }
        printHistoryList();
    }

    public void closeReadingMode() {
        Log.i(LOG_TAG, "enter closeReadingMode mUrlHistoryIdx = " + mUrlHistoryIdx);
        if ((0 <= mUrlHistoryIdx) && (mUrlHistoryIdx < mListUrlHistory.size())) {
            UrlHistory urlHistory = mListUrlHistory.get(mUrlHistoryIdx);
            if (null != urlHistory) {
                Log.i(LOG_TAG, "enter closeReadingMode urlHistory.mLoadMode = " + urlHistory.mLoadMode);
                if ((null != urlHistory.mOrigalUrl) && (urlHistory.mOrigalUrl.startsWith("file://"))) {
                    // 简洁模式
                    setPhoneNewsReadMode(mSurfWebView, urlHistory.mOrigalUrl);
                } else {
                    mSurfWebView.mHttpStatusData.setmLoadStatus(CLOSE_READING_MODE);
                    if (!saveCurrentViewToHistory(mSurfWebView)) {
                        processHttpRequset();
                    }
                }
            }
        }

    }

    /**
     * Second phase: the view reloads the normal page and the entry takes the view's new load mode.
     */
    public void closeReadingModeAfterSaveOver() {
        Log.i(LOG_TAG, "enter closeReadingMode mUrlHistoryIdx = " + mUrlHistoryIdx);
        if ((0 <= mUrlHistoryIdx) && (mUrlHistoryIdx < mListUrlHistory.size())) {
            UrlHistory urlHistory = mListUrlHistory.get(mUrlHistoryIdx);
            if (null != urlHistory) {
                Log.i(LOG_TAG, "enter closeReadingMode urlHistory.mLoadMode = " + urlHistory.mLoadMode);
                if ((null != urlHistory.mOrigalUrl) && (urlHistory.mOrigalUrl.startsWith("file://"))) {
                    // 简洁模式
                    setPhoneNewsReadMode(mSurfWebView, urlHistory.mOrigalUrl);
                } else {
                    mSurfWebView.loadDataByCloseReadingMode();
                    urlHistory.mLoadMode = mSurfWebView.getLoadMode();
                }
            }
            printHistoryList();
        }

    }

    /**
     * Preloaded pages are added with load mode 1 and their data; the message then updates the
     * browser's forward state after the current call returns.
     */
    @Override
    public void addPreWebViewToHistory(String originalUrl, String lastUrl, WebviewData webviewData) {
        Log.i(LOG_TAG, "addPreWebViewToHistory");

        addToHistory(originalUrl, lastUrl, null, 1, webviewData);
        mMessageHandler.sendEmptyMessage(MESSAGE_ONUPDATE_PRELOADFORWARD);

    }

    /**
     * 清空当前webView
     */
    public void clearWebView() {
        // Loading stops first, then the drawn content is cleared; the visit list is untouched.
        if (mSurfWebView != null) {
            Log.i(LOG_TAG, "clearWebView... mSurfWebView.clearView()");
            mSurfWebView.stopLoading();
            mSurfWebView.clearView();
        }
    }

    /**
     * 隐藏当前webView
     */
    public void hideWebView() {
        // Only hides the view; its page and the visit list stay.
        if (mSurfWebView != null) {
            Log.i(LOG_TAG, "clearWebView... mSurfWebView.clearView()");
            mSurfWebView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Resets only the cursor; the list is kept.
     */
    public void initUrlHistoryIdx() {
        mUrlHistoryIdx = -1;
    }

    /**
     * Returns null when the cursor is outside the list, such as -1 after clearHistory(false).
     */
    public UrlHistory getCurrentHistory() {
        UrlHistory urlHistory = null;
        if ((0 <= mUrlHistoryIdx) && (mUrlHistoryIdx < mListUrlHistory.size())) {
            urlHistory = mListUrlHistory.get(mUrlHistoryIdx);
        }
        return urlHistory;
    }

    /**
     * Returns to the home screen, passing whether a forward step is possible, and hides the view;
     * nothing happens without an activity.
     */
    @Override
    public void closeWebView() {
        if (null != mSurfMgr) {
            mSurfMgr.onBrowserClickHome(canGoForward());
            mSurfWebView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the open-app tip when the URL maps to an app that is not installed and appNeedTip
     * holds for the URL; otherwise the tip is hidden.
     */
    public boolean openAppAddTip(String url) {

        OpenAppItem item = SurfManagerActivity.mMsbInstance.getOpenApp(url);
        if (item != null && !PublicFun.existOpenApp(mSurfMgr, item.packageName) && SurfManagerActivity.mMsbInstance.appNeedTip(url)) {
            Log.d("openApp", "loadUrl -----> openAppSuccess null == item");
            mBrowser.appTipShow(url);
            return false;
        }
        mBrowser.appTipHidden();
        return false;
    }

    /**
     * Posting rather than calling directly lets the current callback finish first; the handler
     * then reads the status data as it stands at that moment.
     */
    @Override
    public void processHttpRequset() {
        Log.e(LOG_TAG, "processHttpRequset MESSAGE_PROCESS_HTTPREQUSET");
        mMessageHandler.sendEmptyMessage(MESSAGE_PROCESS_HTTPREQUSET);

    }

    /**
     * Dispatches the second phase by the stored load status. For a fresh load the URL and
     * initial-scale flag recorded by findAndLoadUrl are used; a null status or an unknown code
     * does nothing.
     */
    public void handleProcessHttpRequset(HttpStatusData httpstatusdata) {
        if (null != httpstatusdata) {
            Log.i(LOG_TAG, "handleProcessHttpRequset httpstatusdata.getLoadStatus() = " + httpstatusdata.getLoadStatus());
            switch (httpstatusdata.getLoadStatus()) {
                case GOBACK:
                    goBackAfterSaveOver();
                    break;
                case GOFRONT:
                    goForwardAfterSaveOver();
                    break;
                case GOTOPOS:
                    goToHistoryUrlAfterSaveOver(httpstatusdata.getUrlHistoryIdx());
                    break;
                case NOT_GOBACK_GOFRONT:
                    findAndLoadUrlLoadNormalAfterSaverOver(httpstatusdata.getUrl(), httpstatusdata.isSetInitialScale(), httpstatusdata.getLoadStatus());
                    break;
                case CLOSE_READING_MODE:
                    closeReadingModeAfterSaveOver();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Records the URL a load started with as the current entry's third URL, which the second
     * cache-lookup pass matches against; onPageFinished may later replace it.
     */
    @Override
    public void onPageStarted(WebView view, String url, String originalUrl) {
        if ((0 <= mUrlHistoryIdx) && (mUrlHistoryIdx < mListUrlHistory.size())) {
            mListUrlHistory.get(mUrlHistoryIdx).mThirdUrl = url;
            Log.i(LOG_TAG, "surfWebView onPageStarted view mListUrlHistory[" + mUrlHistoryIdx + "].mThirdUrl " + mListUrlHistory.get(mUrlHistoryIdx).mThirdUrl);
        }
    }

    /**
     * Scroll changes are forwarded to the browser when one is attached.
     */
    @Override
    public void onScrollChanged(SurfWebView wb, int l, int t, int oldl, int oldt) {
        if (mBrowser != null) {
            mBrowser.onScrollChanged(wb, l, t, oldl, oldt);
        }

    }

    /**
     * Retries the failed URL through the view; the visit list is not touched.
     */
    public void refreshFailUrl() {
        Log.e(LOG_TAG, "refresh");
        SurfWebView cur = getCurWebView();
        if (null != cur) {
            cur.refreshFailUrl();
        }
    }

    /**
     * History navigation asked for by the view is handed to the activity, and is skipped when
     * there is none.
     */
    @Override
    public void backHistory() {
        if (mSurfMgr != null) {
            mSurfMgr.backHistory();
        }

    }

    @Override
    public void forwardHistory() {
        if (mSurfMgr != null) {
            mSurfMgr.forwardHistory();
        }

    }

    @Override
    public void addMoreContentTipIfNeeded2(String height) {
        mBrowser.addMoreContentTipIfNeeded2(height);

    }

    @Override
    public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        mBrowser.showCustomView(view, callback);

    }

    @Override
    public void hideCustomView() {
        mBrowser.hideCustomView();
    }

}
