package com.lordanix.android.cmsurfclient.naviedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfWebView;

import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.history.HistoryDB;
import com.lordanix.android.cmsurfclient.httpModule.Browse;
import com.lordanix.android.cmsurfclient.httpModule.PageServer;
import com.lordanix.android.cmsurfclient.urltip.UrlTipItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A URL typed in the URL editor (request 2) is fetched by the app's http module and shown; a failed one shows the error page. */
@RunWith(RobolectricTestRunner.class)
public class OpenTypedUrlTest {

    private PageServer mServer;

    @Before
    public void startServer() throws Exception {
        mServer = new PageServer().page("/plain.html", "text/html; charset=utf-8",
                "<html><head><title>Plain page</title></head><body>Hello from the page server</body></html>");
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    @Test
    public void typedUrlIsFetchedShownAndKeptInHistory() throws Exception {
        SurfManagerActivity sma = Browse.start();
        String typed = mServer.url("/plain.html").substring("http://".length());
        Browse.typeUrl(sma, typed);
        Browse.waitShown(sma, "Hello from the page server");
        assertEquals("/plain.html", mServer.requests.get(0));
        assertTrue(HistoryDB.getInstance(sma).findEntryUrl("127.0.0.1", 5).size() > 0);

        // the engine reports the page's title: the title bar shows it
        SurfWebView web = Browse.web(sma);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Plain page");
        TextView title = (TextView) Browse.content(sma).findViewById(R.id.browser_titlebar2).findViewById(R.id.txt_url);
        assertEquals("Plain page", title.getText().toString());

        // typing again suggests the visited page from history
        Browse.content(sma).findViewById(R.id.btn_url).performClick();
        NaviEditUrlActivity edit = Robolectric.buildActivity(NaviEditUrlActivity.class,
                shadowOf(sma).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) edit.findViewById(R.id.edit_url)).setText("plain");
        ListView tips = (ListView) edit.findViewById(R.id.listview_urltip);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.url_tip_selector).getVisibility());
        boolean suggested = false;
        for (int i = 0; i < tips.getAdapter().getCount(); i++) {
            Object tip = tips.getAdapter().getItem(i);
            suggested |= tip instanceof UrlTipItem && mServer.url("/plain.html").equals(((UrlTipItem) tip).url);
        }
        assertTrue(suggested);
    }

    @Test
    public void unreachableHostShowsTheErrorPage() throws Exception {
        SurfManagerActivity sma = Browse.start();
        int closedPort = freePort();
        Browse.typeUrl(sma, "127.0.0.1:" + closedPort + "/gone.html");
        assertEquals(Browse.ERROR_PAGE, Browse.waitErrorPage(sma));
    }

    private static int freePort() throws java.io.IOException {
        java.net.ServerSocket s = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        int port = s.getLocalPort();
        s.close();
        return port;
    }
}
