/*
 * Routes page-load requests from browser windows to a pool of background threads. The single
 * shared instance keeps, for each window id, the last URL sent for loading, so a repeat request
 * for the same URL in the same window is dropped until docacleRequest removes that entry. The
 * loadUrl overload that takes the callback second picks the effective mode, passes the URL through
 * filterUrl, and calls the other overload. That overload normalises the URL, records it, and runs
 * HtmlRequest.loadHtml on a pool thread.
 */
package com.lordanix.android.cmsurfclient.httpModule;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.WebViewCallback;
import com.lordanix.android.cmsurfclient.preference.SurfBrowserSettings;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WebViewHttpModule
{
    public static final String LOG_TAG = "WebViewHttpModule";

    /**
     * Created by the first getInstance call; every later call returns this same object.
     */
    private static WebViewHttpModule instance = null;

    /**
     * Keyed by WebViewCallback.getCurrentWindowId; the value is the last normalised URL submitted
     * for that window.
     */
    public Map<Long, String> requestUrlMap;

    /**
     * At most ten loads run at once; further submissions wait in the pool's queue.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(10);

    private SurfManagerActivity mSurfMgr;

    private WebViewHttpModule()
    {

    }

    /**
     * Only the first caller's activity is stored; the argument of every later call is ignored.
     */
    public static WebViewHttpModule getInstance(SurfManagerActivity mgr)
    {
        if (instance == null)
        {
            instance = new WebViewHttpModule();
            instance.mSurfMgr = mgr;
            instance.requestUrlMap = new HashMap<Long, String>();
        }
        return instance;
    }

    public void loadUrl(final String requestUrl, final int mode,
            final WebViewCallback webViewCallback)
    {
        // Progress is reported before any check, so an empty or javascript URL that returns early
        // has still reported 10.
        webViewCallback.onProgressChanged(10);

        Log.i(LOG_TAG, "loadUrl() start");
        Log.i(LOG_TAG, "requestUrl:" + requestUrl);
        Log.i(LOG_TAG, "mode = " + mode);
        if (TextUtils.isEmpty(requestUrl))
        {
            Log.w(LOG_TAG, "loadUrl() url is empty.");
            return;
        }
        // javascript: 地址不在这里加载
        if (requestUrl.startsWith("javascript"))
        {
            return;
        }
        // The URL is trimmed first and then its inner spaces are encoded, so " a b.html " becomes
        // "a%20b.html".
        String temp = requestUrl.trim();

        String requestNewUrl = temp.replaceAll(" ", "%20");

        String loadUrl = requestNewUrl;

        String loadedUrl = requestUrlMap
                .get(webViewCallback.getCurrentWindowId());

        // The comparison uses the normalised form, so "a b" and "a%20b" count as the same repeated
        // request.
        if (!TextUtils.isEmpty(loadedUrl) && loadedUrl.equals(requestNewUrl))
        {
            Log.i(LOG_TAG, "Repeat click");
            return;
        }
        Log.i(LOG_TAG, "loadedurl : " + loadedUrl + ", requestNewUrl : "
                + requestNewUrl);
        // The URL is recorded before the task starts, so an identical request that arrives while
        // the first is still loading is also dropped.
        saveRequestUrlToMap(webViewCallback.getCurrentWindowId(), requestNewUrl);
        executorService.submit(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Log.i(LOG_TAG, "load html begins from net");
                    new HtmlRequest(mSurfMgr, webViewCallback).loadHtml(
                            loadUrl, mode);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // The rethrown exception is held in the Future that submit returns, which is
                    // discarded, so it never reaches the loadUrl caller.
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * Modes 3 and 4 pass through unchanged, and any other mode becomes 3 when getHtmlReadMode is
     * true for the URL; for example, mode 1 with read mode on for the URL loads with 3.
     */
    public void loadUrl(String url, WebViewCallback webViewCallback, int loadMode)
    {
        Log.i(LOG_TAG, "loadUrl() starts"
                + "  url " + ":" + url + " ,loadMode " + ":"
                + loadMode);
        if ((3 == loadMode)
                || (4 == loadMode)
                || (!SurfBrowserSettings.getInstance().getHtmlReadMode(
                        url)))
        {
            loadUrl(filterUrl(url), loadMode, webViewCallback);
        }
        else
        {
            loadUrl(filterUrl(url), 3, webViewCallback);
        }
    }

    private void saveRequestUrlToMap(long key, String value)
    {
        Log.i(LOG_TAG, "saveRequestUrlToMap starts()");
        if (requestUrlMap != null)
        {
            Log.i(LOG_TAG, "requestUrlMap is not null " + " key " + key
                    + ", value:" + value);

            requestUrlMap.put(key, value);
        }
    }

    /**
     * Returns true only when the window had an entry and it was removed, which lets the same URL
     * load again; the executor is not touched, so a load already submitted keeps running.
     */
    public boolean docacleRequest(WebViewCallback webViewCallback)
    {
        boolean result = false;
        if (requestUrlMap != null && webViewCallback != null)
        {
            if (requestUrlMap.get(webViewCallback.getCurrentWindowId()) != null)
            {
                requestUrlMap.remove(webViewCallback.getCurrentWindowId());
                result = true;
            }
        }
        return result;
    }

    /**
     * Only for the one fixed portal address, the URL stored under MOBILEBUSHALL_URL in private
     * preferences is returned, falling back to the input if that value is empty; every other URL
     * comes back unchanged.
     */
    public String filterUrl(String url)
    {

        Log.i(LOG_TAG, "filterUrl() starts ---->");

        if (url.equals("http://portal.example/mb1/go/3?coc=2efceegw"))
        {
            String newUrl = url;
            SharedPreferences mTabStore = mSurfMgr.getSharedPreferences(
                    "SHEREPREFENRE_MSB", Activity.MODE_PRIVATE);
            String lastUr = mTabStore.getString("MOBILEBUSHALL_URL", newUrl);

            Log.i(LOG_TAG, "lastUr " + " :" + lastUr);

            url = TextUtils.isEmpty(lastUr) ? newUrl : lastUr;

            return url;
        }
        return url;
    }
}
