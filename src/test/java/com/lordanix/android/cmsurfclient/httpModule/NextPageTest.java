package com.lordanix.android.cmsurfclient.httpModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.SurfWebView;
import com.lordanix.android.cmsurfclient.preference.SurfBrowserSettings;
import com.lordanix.android.cmsurfclient.service.entry.ReadModeFilterItem;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** The "下一页" link of a page is preloaded and shown by Forward; in reading mode it is appended to the page. */
@RunWith(RobolectricTestRunner.class)
public class NextPageTest {

    private PageServer mServer;

    @Before
    public void startServer() throws Exception {
        mServer = new PageServer()
                .page("/ch1.html", "text/html; charset=utf-8",
                        "<html><body><p>Chapter one</p><a href=\"/ch2.html\">下一页</a></body></html>")
                .page("/ch2.html", "text/html; charset=utf-8", "<html><body><p>Chapter two</p></body></html>");
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    @Test
    public void nextPageIsPreloadedAndShownByForward() throws Exception {
        SurfManagerActivity sma = Browse.start();
        Browse.typeUrl(sma, mServer.url("/ch1.html"));
        Browse.waitShown(sma, "Chapter one");
        // the preloaded page enables Forward, while the first page stays shown
        View forward = Browse.content(sma).findViewById(R.id.ButtonForward_rlt);
        for (int i = 0; i < 200 && !forward.isEnabled(); i++) {
            Browse.idle(50);
        }
        assertTrue(forward.isEnabled());
        assertTrue(mServer.requests.contains("/ch2.html"));
        assertTrue(shadowOf(Browse.web(sma)).getLastLoadDataWithBaseURL().data.contains("Chapter one"));

        forward.performClick();
        Browse.waitShown(sma, "Chapter two");
        assertEquals(1, java.util.Collections.frequency(mServer.requests, "/ch2.html"));
    }

    /**
     * Records the scripts the app runs in the page (the reading mode appends pages by script); as in
     * a real engine, a script leaves the page and its URL in place. The script that asks for the
     * page's HTML gets it as the engine hands it over: on a thread of its own, and only to a method
     * the app marks {@code @JavascriptInterface} (the rule for apps targeting SDK 17 and later).
     */
    @Implements(WebView.class)
    public static class ScriptWebView extends ShadowWebView {
        static final List<String> SCRIPTS = new CopyOnWriteArrayList<String>();

        @Implementation
        protected void loadUrl(String url) {
            if (url.startsWith("javascript:")) {
                SCRIPTS.add(url);
                if (url.startsWith("javascript:window.HTMLOUT.getHTML(")) {
                    final Object out = getJavascriptInterface("HTMLOUT");
                    final String html = getLastLoadDataWithBaseURL().data;
                    for (final Method m : out.getClass().getMethods()) {
                        if (m.getName().equals("getHTML") && m.isAnnotationPresent(JavascriptInterface.class)) {
                            new Thread(new Runnable() {
                                public void run() {
                                    try {
                                        m.setAccessible(true); // the engine calls in through JNI
                                        m.invoke(out, html);
                                    } catch (Exception e) {
                                        throw new RuntimeException(e);
                                    }
                                }
                            }).start();
                        }
                    }
                }
            } else {
                super.loadUrl(url);
            }
        }
    }

    private static boolean appended(String text) {
        for (String js : ScriptWebView.SCRIPTS) {
            if (js.contains("cmsurfclient_readmode_id") && js.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    @Config(shadows = ScriptWebView.class)
    public void readingModeAppendsTheNextPage() throws Exception {
        SurfManagerActivity sma = openChapterOneInReadingMode();
        for (int i = 0; i < 200 && !appended("Chapter two"); i++) {
            Browse.idle(50);
        }
        assertTrue(appended("Chapter two"));
    }

    /** Leaving a reading-mode page waits for the page's HTML (window.HTMLOUT.getHTML), then loads the typed URL. */
    @Test
    @Config(shadows = ScriptWebView.class)
    public void typedUrlLoadsFromAReadingModePage() throws Exception {
        mServer.page("/other.html", "text/html; charset=utf-8", "<html><body><p>Other page</p></body></html>");
        SurfManagerActivity sma = openChapterOneInReadingMode();
        Browse.typeUrl(sma, mServer.url("/other.html"));
        Browse.waitShown(sma, "Other page");
    }

    /** A next page that comes back empty shows the error page and leaves reading mode, with no page added. */
    @Test
    @Config(shadows = ScriptWebView.class)
    public void emptyNextPageInReadingModeShowsTheErrorPage() throws Exception {
        mServer.page("/ch2.html", "text/html; charset=utf-8", "");
        SurfManagerActivity sma = openChapterOneInReadingMode();
        assertEquals(Browse.ERROR_PAGE, Browse.waitErrorPage(sma));
        Browse.idle(500);
        assertEquals(SurfWebView.DEFAULT_LOADDATA, Browse.web(sma).getLoadMode());
        assertEquals(1, Browse.web(sma).getLoadedPageSize());
    }

    /** On 2.3 the reading mode also keeps the pages in a file; a next page with a "$" in it is appended there too. */
    @Test
    @Config(shadows = ScriptWebView.class)
    public void readingModeFileOn23KeepsTheNextPage() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "RELEASE", "2.3.3");
        mServer.page("/ch2.html", "text/html; charset=utf-8", "<html><body><p>Chapter two: $1</p></body></html>");
        SurfManagerActivity sma = openChapterOneInReadingMode();
        String name = Browse.web(sma).md5(mServer.url("/ch1.html") + "readmode") + ".txt";
        String file = "";
        for (int i = 0; i < 200 && !file.contains("Chapter two"); i++) {
            Browse.idle(50);
            file = WebviewData.getFileContent(name);
        }
        assertTrue(file.contains("Chapter one") && file.contains("Chapter two: $1"));
    }

    /** Starts with reading mode on and opens chapter one, which is shown in reading mode. */
    private SurfManagerActivity openChapterOneInReadingMode() throws Exception {
        SurfManagerActivity sma = Browse.start();
        // the read-mode site list (from the service) names the pages; the user has reading mode on
        if (SurfManagerActivity.mMsbInstance.mReadModeUrlSet == null) {
            SurfManagerActivity.mMsbInstance.mReadModeUrlSet = new HashSet<ReadModeFilterItem>();
        }
        SurfManagerActivity.mMsbInstance.mReadModeUrlSet.add(new ReadModeFilterItem(".*/ch[0-9].*", "2"));
        SurfBrowserSettings.getInstance().setReadMode(sma, true);
        Browse.typeUrl(sma, mServer.url("/ch1.html"));
        assertTrue(Browse.waitShown(sma, "Chapter one").contains("cmsurfclient_readmode_id"));
        return sma;
    }
}
