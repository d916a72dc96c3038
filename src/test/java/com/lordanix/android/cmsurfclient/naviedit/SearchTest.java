package com.lordanix.android.cmsurfclient.naviedit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.widget.EditText;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.httpModule.Browse;
import com.lordanix.android.cmsurfclient.httpModule.PageServer;
import com.lordanix.android.cmsurfclient.provider.MsbDB;
import com.lordanix.android.cmsurfclient.searchtip.SearchTipDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A search from the search editor (request 1) loads the default engine's URL with the encoded query. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private PageServer mServer;

    @Before
    public void startServer() throws Exception {
        mServer = new PageServer().page("/s?q=%E7%BD%91%E9%A1%B5+test", "text/html; charset=utf-8",
                "<html><body>Results for the query</body></html>");
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    private NaviEditSearchActivity openSearch(SurfManagerActivity sma, ShadowActivity.IntentForResult[] req) {
        Browse.content(sma).findViewById(R.id.btn_search).performClick();
        req[0] = shadowOf(sma).getNextStartedActivityForResult();
        assertEquals(1, req[0].requestCode);
        return Robolectric.buildActivity(NaviEditSearchActivity.class, req[0].intent).setup().get();
    }

    @Test
    public void queryIsSentToTheDefaultEngineAndKept() throws Exception {
        SurfManagerActivity sma = Browse.start();
        ContentValues engine = new ContentValues();
        engine.put("name", "local");
        engine.put("url", mServer.url("/s?q="));
        engine.put("encode", "utf-8");
        engine.put("isDefault", 1);
        sma.getContentResolver().insert(MsbDB.SearchTB.CONTENT_URI, engine);

        ShadowActivity.IntentForResult[] req = new ShadowActivity.IntentForResult[1];
        NaviEditSearchActivity search = openSearch(sma, req);
        ((EditText) search.findViewById(R.id.edit_search)).setText(" 网页 test ");
        search.findViewById(R.id.btn_search).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        shadowOf(sma).receiveResult(req[0].intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());

        Browse.waitShown(sma, "Results for the query");
        assertEquals("网页 test", SearchTipDB.getInstance(sma).find("网页", 5).get(0).title);

        // an empty query cancels
        search = Robolectric.buildActivity(NaviEditSearchActivity.class, req[0].intent).setup().get();
        ((EditText) search.findViewById(R.id.edit_search)).setText("   ");
        search.findViewById(R.id.btn_search).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(search).getResultCode());
    }
}
