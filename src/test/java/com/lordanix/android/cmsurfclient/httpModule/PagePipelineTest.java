package com.lordanix.android.cmsurfclient.httpModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lordanix.android.cmsurfclient.SurfManagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The fetch rules the page pipeline rests on: WML converted, redirects followed, media handed on. */
@RunWith(RobolectricTestRunner.class)
public class PagePipelineTest {

    private PageServer mServer;

    @Before
    public void startServer() throws Exception {
        mServer = new PageServer()
                .page("/wap/deck.wml", "text/vnd.wap.wml; charset=utf-8",
                        "<?xml version=\"1.0\"?><!DOCTYPE wml PUBLIC \"-//WAPFORUM//DTD WML 1.1//EN\""
                        + " \"http://www.wapforum.org/DTD/wml_1.1.xml\"><wml><card id=\"main\" title=\"Deck\">"
                        + "<p>Hello WML<br/><a href=\"next.wml\">Next card</a></p></card></wml>")
                .redirect("/old.html", "/new.html")
                .page("/new.html", "text/html", "<html><body>Moved page</body></html>")
                .page("/clip.mp4", "video/mp4", "not a page")
                .redirect("/loop.html", "/loop.html")
                .page("/hop.html", "text/html", "<html><head><script type=\"text/javascript\">\n"
                        + "  location.replace(\"/new.html\");\n</script></head><body>Hop page</body></html>");
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    @Test
    public void wmlPageIsConvertedToHtmlAndShown() throws Exception {
        SurfManagerActivity sma = Browse.start();
        Browse.typeUrl(sma, mServer.url("/wap/deck.wml"));
        String shown = Browse.waitShown(sma, "Hello WML");
        assertTrue(shown, shown.contains("<title>Deck</title>"));
        assertTrue(shown, shown.contains("<a href=\"next.wml\">Next card</a>"));
        assertEquals(mServer.url("/wap/deck.wml"), shadowOf(Browse.web(sma)).getLastLoadDataWithBaseURL().baseUrl);
    }

    @Test
    public void redirectIsFollowed() throws Exception {
        SurfManagerActivity sma = Browse.start();
        Browse.typeUrl(sma, mServer.url("/old.html"));
        Browse.waitShown(sma, "Moved page");
        assertEquals(mServer.url("/new.html"), shadowOf(Browse.web(sma)).getLastLoadDataWithBaseURL().baseUrl);
    }

    @Test
    public void scriptReloadPageIsFollowed() throws Exception {
        SurfManagerActivity sma = Browse.start();
        Browse.typeUrl(sma, mServer.url("/hop.html"));
        Browse.waitShown(sma, "Moved page");
        assertEquals(mServer.url("/new.html"), shadowOf(Browse.web(sma)).getLastLoadDataWithBaseURL().baseUrl);
    }

    @Test
    public void redirectLoopEndsInTheErrorPage() throws Exception {
        SurfManagerActivity sma = Browse.start();
        Browse.typeUrl(sma, mServer.url("/loop.html"));
        assertEquals(Browse.ERROR_PAGE, Browse.waitErrorPage(sma));
    }

    @Test
    public void videoResponseGoesToAPlayerNotThePage() throws Exception {
        SurfManagerActivity sma = Browse.start();
        Browse.typeUrl(sma, mServer.url("/clip.mp4"));
        Intent view = null;
        for (int i = 0; i < 200 && view == null; i++) {
            Browse.idle(50);
            for (Intent started; (started = shadowOf(sma).getNextStartedActivity()) != null;) {
                view = Intent.ACTION_VIEW.equals(started.getAction()) ? started : view;
            }
        }
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(mServer.url("/clip.mp4"), view.getDataString());
        assertEquals("video/mp4", view.getType());
        assertNull(shadowOf(Browse.web(sma)).getLastLoadDataWithBaseURL());
    }
}
