package com.lordanix.android.cmsurfclient.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.accurate.Accurate;
import com.lordanix.android.cmsurfclient.provider.AccurateInfoDBManager;
import com.lordanix.android.cmsurfclient.provider.MsbDB;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * The config sync the browser runs from its start (onNetworkToggle -> checkServer, request type 2)
 * against the app-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigSyncTest extends StandInTestBase {

    static String sent(String msbRequest, String name) throws Exception {
        JSONArray ver = new JSONObject(msbRequest).getJSONArray("ver");
        for (int i = 0; i < ver.length(); i++)
            if (name.equals(ver.getJSONObject(i).getString("name")))
                return ver.getJSONObject(i).getString("value");
        return null;
    }

    private void checkFirstSync() throws Exception {
        // the first request carries the versions of the local msb/msb.xml the start read, and
        // the 3G log kept since; the answer's synstatue 100 clears that log
        JSONObject first = new JSONObject(posted("/msb_v2_3.do").get(0));
        assertEquals("1", sent(first.toString(), "sv"));
        assertEquals("1", sent(first.toString(), "cv"));
        assertEquals("cmnet", first.getJSONObject("log3g").getJSONArray("item").getJSONObject(0).getString("network"));
        assertNull(AccurateInfoDBManager.getInstance(app).getAll());

        assertEquals("[网页, 新闻]", column(MsbDB.SearchTB.CONTENT_URI, "name").toString());
        assertEquals("[体育, 财经]", column(MsbDB.ChannelsTB.CONTENT_URI, "name").toString());
        assertTrue(column(MsbDB.HotNewsTB.CONTENT_URI, "name").contains("明日起大范围降温"));
        assertEquals("[春季优惠, 流量套餐优惠]", column(MsbDB.ADTB.CONTENT_URI, "title").toString());
        assertEquals("2", app.getSharedPreferences("SHEREPREFENRE_MSB", 0).getString("SEARCH_VERSION", null));
        assertEquals("3.3.4", SurfManagerActivity.mMsbInstance.upg.ver);
        // the search icon the server named was fetched into the files dir
        String icon = column(MsbDB.SearchTB.CONTENT_URI, "icon").get(0);
        assertTrue(icon, new File(app.getFilesDir(), icon).isFile());
    }

    @Test
    public void syncStoresTheNewerSectionsAndSendsTheirVersionsNextTime() throws Exception {
        AccurateInfoDBManager.getInstance(app).insert(1000L, "cmnet", Accurate.PDP_ACTIVATED);
        // the start syncs by itself once the network is up (onNetworkToggle -> checkServer)
        final SurfManagerActivity a = Robolectric.buildActivity(SurfManagerActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                try {
                    checkFirstSync();
                    return true;
                } catch (AssertionError | IndexOutOfBoundsException notYet) {
                    return false;
                }
            }
        });
        checkFirstSync();

        final int before = posted("/msb_v2_3.do").size();
        a.checkServer();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return posted("/msb_v2_3.do").size() > before;
            }
        });
        String next = posted("/msb_v2_3.do").get(before);
        assertEquals("2", sent(next, "sv"));
        assertEquals("2", sent(next, "cv"));
        assertEquals("2", sent(next, "av"));
    }
}
