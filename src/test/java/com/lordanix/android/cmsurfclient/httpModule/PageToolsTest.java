package com.lordanix.android.cmsurfclient.httpModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.SurfWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** Jobs 5 and 6: the context menu on a link and on an image, full screen, the title bar's popup, and the upload chooser. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageToolsTest.EngineWebView.class)
public class PageToolsTest {

    /** Stand-in for the web engine's answer to requestFocusNodeHref: the href of the node under the finger. */
    @Implements(WebView.class)
    public static class EngineWebView extends ShadowWebView {
        /**
         * The same WebView the test set the hit-test result on, so the href handed back is the one
         * longPress chose.
         */
        @RealObject WebView mReal;

        /**
         * The title is always "link"; the url is whatever extra the test put in the hit-test
         * result.
         */
        @Implementation
        protected void requestFocusNodeHref(Message msg) {
            msg.getData().putString("url", mReal.getHitTestResult().getExtra());
            msg.getData().putString("title", "link");
            msg.sendToTarget();
        }
    }

    private PageServer mServer;

    @Before
    public void startServer() throws Exception {
        mServer = new PageServer()
                .page("/one.html", "text/html", "<html><body>Page one <a href=\"/two.html\">two</a></body></html>")
                .page("/two.html", "text/html", "<html><body>Page two</body></html>");
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    private SurfManagerActivity openPageOne() throws Exception {
        SurfManagerActivity sma = Browse.start();
        Browse.typeUrl(sma, mServer.url("/one.html"));
        Browse.waitShown(sma, "Page one");
        return sma;
    }

    /**
     * Sets the hit-test result first, then builds the menu as a long press would; EngineWebView
     * reads the same extra back.
     */
    private static ContextMenu longPress(SurfManagerActivity sma, int type, String extra) {
        SurfWebView web = Browse.web(sma);
        WebView.HitTestResult hit = new WebView.HitTestResult();
        hit.setType(type);
        hit.setExtra(extra);
        shadowOf(web).setHitTestResult(hit);
        ContextMenuBuilder menu = new ContextMenuBuilder(sma);
        web.createContextMenu(menu);
        return menu;
    }

    @Test
    public void linkMenuOpensHereInABackgroundWindowAndShares() throws Exception {
        SurfManagerActivity sma = openPageOne();
        ContextMenu menu = longPress(sma, WebView.HitTestResult.SRC_ANCHOR_TYPE, mServer.url("/two.html"));
        // A link gets five menu items.
        assertEquals(5, menu.size());
        // Item 40 adds a second window; the loop polls up to 100 × 50 ms for the window list to
        // reach two.
        sma.onContextItemSelected(menu.findItem(40));
        for (int i = 0; i < 100 && sma.mWindowItemList.size() < 2; i++) {
            Browse.idle(50);
        }
        assertEquals(2, sma.mWindowItemList.size());

        menu = longPress(sma, WebView.HitTestResult.SRC_ANCHOR_TYPE, mServer.url("/two.html"));
        // Item 31 loads the link in the current window.
        sma.onContextItemSelected(menu.findItem(31));
        Browse.waitShown(sma, "Page two");

        // share link: the ways to share, the app's own first
        menu = longPress(sma, WebView.HitTestResult.SRC_ANCHOR_TYPE, mServer.url("/one.html"));
        // Item 34 opens the share dialog. The idle lets it show, and the first row of its list
        // must be the app's own share entry.
        sma.onContextItemSelected(menu.findItem(34));
        Browse.idle(50);
        ListView ways = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        View first = ways.getAdapter().getView(0, null, ways);
        assertEquals(sma.getString(R.string.loveshare), ((TextView) first.findViewById(R.id.sharetext)).getText().toString());
    }

    @Test
    public void imageMenuOffersTheDownloadOnly() throws Exception {
        SurfManagerActivity sma = openPageOne();
        ContextMenu menu = longPress(sma, WebView.HitTestResult.IMAGE_TYPE, mServer.url("/pic.png"));
        // An image's menu has item 36 and lacks item 35.
        assertNotNull(menu.findItem(36));
        assertNull(menu.findItem(35));
    }

    @Test
    public void fullScreenFromTheMenuHidesTheBars() throws Exception {
        SurfManagerActivity sma = openPageOne();
        View browser = Browse.content(sma);
        browser.findViewById(R.id.ButtonMenu_rlt).performClick();
        // The menu button starts request 4 for a result. Answering it with the fullscreen action
        // must hide both bars.
        ShadowActivity.IntentForResult req = shadowOf(sma).getNextStartedActivityForResult();
        assertEquals(4, req.requestCode);
        shadowOf(sma).receiveResult(req.intent, Activity.RESULT_OK, new Intent("browser_options_fullscreen"));
        Browse.idle(50);
        assertEquals(View.GONE, browser.findViewById(R.id.browser_toolbar).getVisibility());
        assertEquals(View.GONE, browser.findViewById(R.id.browser_titlebar2).getVisibility());
    }

    @Test
    public void titleMorePopupRefreshesThePage() throws Exception {
        SurfManagerActivity sma = openPageOne();
        View titleBar = Browse.content(sma).findViewById(R.id.browser_titlebar2);
        titleBar.findViewById(R.id.browser_titlebar_btn_more).performClick();
        PopupWindow popup = shadowOf(sma.getApplication()).getLatestPopupWindow();
        ViewGroup items = (ViewGroup) popup.getContentView().findViewById(R.id.tracks);
        assertEquals(7, items.getChildCount()); // refresh, share, quick link, properties and the lines between
        items.getChildAt(0).performClick();
        // The first recorded request is the initial load of /one.html. A second request for the
        // same path shows that the refresh went back to the server. Polls for up to 10 s.
        for (int i = 0; i < 200 && mServer.requests.size() < 2; i++) {
            Browse.idle(50);
        }
        assertEquals("/one.html", mServer.requests.get(1));
    }

    @Test
    public void uploadChooserHandsTheChosenUriBack() throws Exception {
        SurfManagerActivity sma = openPageOne();
        WebChromeClient chrome = shadowOf(Browse.web(sma)).getWebChromeClient();
        final Uri[] chosen = new Uri[1];
        ValueCallback<Uri> page = new ValueCallback<Uri>() {
            public void onReceiveValue(Uri value) {
                chosen[0] = value;
            }
        };
        // what the engine calls when the page's file input is tapped
        chrome.getClass().getMethod("openFileChooser", ValueCallback.class).invoke(chrome, page);
        ShadowActivity.IntentForResult req = shadowOf(sma).getNextStartedActivityForResult();
        // Request 10 is the chooser. The data URI of its result must reach the page's callback
        // unchanged.
        assertEquals(10, req.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, req.intent.getAction());
        Uri file = Uri.parse("content://media/external/file/7");
        shadowOf(sma).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, chosen[0]);
    }
}
