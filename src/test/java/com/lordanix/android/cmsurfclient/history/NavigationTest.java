package com.lordanix.android.cmsurfclient.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.httpModule.Browse;
import com.lordanix.android.cmsurfclient.httpModule.PageServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Back, forward, refresh and the back-history dialog across two loaded pages. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private PageServer mServer;

    @Before
    public void startServer() throws Exception {
        mServer = new PageServer()
                .page("/one.html", "text/html", "<html><head><title>One</title></head><body>Page one</body></html>")
                .page("/two.html", "text/html", "<html><head><title>Two</title></head><body>Page two</body></html>");
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    private static int count(PageServer server, String path) {
        int n = 0;
        for (String r : server.requests) {
            n += r.equals(path) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void backForwardRefreshAndHistoryDialog() throws Exception {
        SurfManagerActivity sma = Browse.start();
        Browse.typeUrl(sma, mServer.url("/one.html"));
        Browse.waitShown(sma, "Page one");
        Browse.typeUrl(sma, mServer.url("/two.html"));
        Browse.waitShown(sma, "Page two");
        View browser = Browse.content(sma);

        browser.findViewById(R.id.ButtonBackward_rlt).performClick();
        Browse.waitShown(sma, "Page one");
        browser.findViewById(R.id.ButtonForward_rlt).performClick();
        Browse.waitShown(sma, "Page two");

        int before = count(mServer, "/two.html");
        browser.findViewById(R.id.browser_titlebar2).findViewById(R.id.browser_titlebar_btn_refresh).performClick();
        for (int i = 0; i < 200 && count(mServer, "/two.html") == before; i++) {
            Browse.idle(50);
        }
        assertTrue(count(mServer, "/two.html") > before);
        Browse.waitShown(sma, "Page two");

        // a long press on Back lists the pages; picking the first goes back to it
        browser.findViewById(R.id.ButtonBackward_rlt).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.listview_back_history);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        first.performClick();
        Browse.waitShown(sma, "Page one");
    }
}
