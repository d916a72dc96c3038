package com.lordanix.android.cmsurfclient.httpModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lordanix.android.cmsurfclient.HomeView;
import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.SurfWebView;
import com.lordanix.android.cmsurfclient.naviedit.NaviEditUrlActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** Test helper: drives the app from its start, as a user would, and waits for the page pipeline. */
public final class Browse {

    private Browse() {
    }

    /** Starts the app's launcher activity, passes the first-run guide, and waits for its home view. */
    public static SurfManagerActivity start() throws InterruptedException {
        SurfManagerActivity sma = Robolectric.buildActivity(SurfManagerActivity.class).setup().get();
        for (int i = 0; i < 400 && !(content(sma) instanceof HomeView); i++) {
            idle(50);
            ShadowActivity.IntentForResult guide = shadowOf(sma).getNextStartedActivityForResult();
            if (guide != null && guide.requestCode == 11) {
                shadowOf(sma).receiveResult(guide.intent, Activity.RESULT_OK, null);
            }
        }
        assertTrue(content(sma) instanceof HomeView);
        return sma;
    }

    /** The view the app shows: the home view or a browser window. */
    public static View content(Activity a) {
        ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
        return content.getChildCount() == 0 ? null : content.getChildAt(content.getChildCount() - 1);
    }

    public static void idle(long ms) throws InterruptedException {
        Thread.sleep(ms);
        ShadowLooper.idleMainLooper();
    }

    public static SurfWebView web(SurfManagerActivity sma) {
        return sma.mLastWindowItem == null || sma.mLastWindowItem.browserView == null ? null
                : sma.mLastWindowItem.browserView.mWebViewMgr.getCurWebView();
    }

    /** Waits until the current web view is handed a page containing text; returns the page. */
    public static String waitShown(SurfManagerActivity sma, String text) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle(50);
            SurfWebView web = web(sma);
            ShadowWebView.LoadDataWithBaseURL d = web == null ? null : shadowOf(web).getLastLoadDataWithBaseURL();
            if (d != null && d.data != null && d.data.contains(text)) {
                return d.data;
            }
        }
        fail("no page with \"" + text + "\" was shown");
        return null;
    }

    public static final String ERROR_PAGE = "file:///android_asset/html/error.html";

    /** Waits until the current web view is handed the app's error page; returns the URL it loaded last. */
    public static String waitErrorPage(SurfManagerActivity sma) throws InterruptedException {
        for (int i = 0; i < 200 && !ERROR_PAGE.equals(lastUrl(sma)); i++) {
            idle(50);
        }
        return lastUrl(sma);
    }

    private static String lastUrl(SurfManagerActivity sma) {
        SurfWebView web = web(sma);
        return web == null ? null : shadowOf(web).getLastLoadedUrl();
    }

    /** Taps the URL button (home view or title bar), types text in the URL editor and goes. */
    public static void typeUrl(SurfManagerActivity sma, String text) {
        content(sma).findViewById(R.id.btn_url).performClick();
        ShadowActivity.IntentForResult req = shadowOf(sma).getNextStartedActivityForResult();
        assertEquals(2, req.requestCode);
        NaviEditUrlActivity edit = Robolectric.buildActivity(NaviEditUrlActivity.class, req.intent).setup().get();
        ((EditText) edit.findViewById(R.id.edit_url)).setText(text);
        edit.findViewById(R.id.btn_go).performClick();
        shadowOf(sma).receiveResult(req.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }
}
