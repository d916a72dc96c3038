package com.lordanix.android.cmsurfclient.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.accurate.Accurate;
import com.lordanix.android.cmsurfclient.httpModule.Browse;
import com.lordanix.android.cmsurfclient.httpModule.PageServer;
import com.lordanix.android.cmsurfclient.multiscreen.DragGridView;
import com.lordanix.android.cmsurfclient.multiscreen.HomeStart;
import com.lordanix.android.cmsurfclient.preference.SurfBrowserSettings;
import com.lordanix.android.cmsurfclient.provider.AccurateInfoDBManager;
import com.lordanix.android.cmsurfclient.provider.MsbDB;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkItem;
import com.lordanix.android.cmsurfclient.service.entry.ADEngines;
import com.lordanix.android.cmsurfclient.service.entry.MsbInstance;
import com.lordanix.android.cmsurfclient.service.entry.SurfrecommendLabel;
import com.google.gson.stream.JsonReader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.StringReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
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
        assertEquals("[流量套餐优惠, 春季优惠]", column(MsbDB.ADTB.CONTENT_URI, "title").toString());
        assertEquals("2", app.getSharedPreferences("SHEREPREFENRE_MSB", 0).getString("SEARCH_VERSION", null));
        assertEquals("3.3.4", SurfManagerActivity.mMsbInstance.upg.ver);
        // the search icon the server named was fetched into the files dir
        String icon = column(MsbDB.SearchTB.CONTENT_URI, "icon").get(0);
        assertTrue(icon, new File(app.getFilesDir(), icon).isFile());
    }

    @Test
    public void syncStoresTheNewerSectionsAndSendsTheirVersionsNextTime() throws Exception {
        HomeStart.newProcess();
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
        // the left screen shows the image ad once its picture is fetched
        HomeStart.waitFor(() -> {
            View ad = a.findViewById(R.id.left_ad_img_area);
            return ad != null && ad.getVisibility() == View.VISIBLE;
        });
        // the hot-news refresh waits its interval (milliseconds) before it asks
        assertTrue(posted("/msg_v2_3.do").isEmpty());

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

    @Test
    public void newerAdsWithoutTheOldPictureDeleteItsFetchedFile() throws Exception {
        HomeStart.start();
        // the synced image ad's picture is fetched into the files dir
        waitFor(() -> {
            List<String> icons = column(MsbDB.ADTB.CONTENT_URI, "icon");
            return icons.size() == 2 && !TextUtils.isEmpty(icons.get(1)) && !icons.get(1).startsWith("msb/");
        });
        String icon = column(MsbDB.ADTB.CONTENT_URI, "icon").get(1);
        assertTrue(icon, new File(app.getFilesDir(), icon).isFile());
        // a later ad answer keeps only a text ad
        new ADEngines(new JsonReader(new StringReader("{\"ver\": \"3\", \"item\": [{\"title\": \"夏季优惠\","
                + " \"url\": \"http://news.example/summer\", \"imgurl\": \"msb/webapp_default.png\","
                + " \"position\": \"0\", \"type\": \"0\"}]}")), app, null).saveDB();
        assertEquals("[夏季优惠]", column(MsbDB.ADTB.CONTENT_URI, "title").toString());
        assertFalse(icon, new File(app.getFilesDir(), icon).exists());
    }

    @Test
    public void recommendLabelIconIsStoredOnTheLabelOfItsId() throws Exception {
        MsbInstance msb = new MsbInstance(app, null);
        ArrayList<SurfrecommendLabel> labels = new ArrayList<SurfrecommendLabel>();
        for (String name : new String[] { "新闻", "体育" }) {
            SurfrecommendLabel label = new SurfrecommendLabel();
            label.name = name;
            label.imageUrl = "http://news.example/" + labels.size() + ".png";
            labels.add(label);
        }
        assertTrue(msb.insertSurfrecommendLableTBAndLableItemTB(labels));
        // the picture of label 1 (体育) was fetched
        msb.updateSurfrecommendLableTBById("1", "sports.png");
        assertEquals("sports.png", column(MsbDB.SurfrecommendLableTB.CONTENT_URI, "icon").get(1));
        assertEquals("[1, 0]", column(MsbDB.SurfrecommendLableTB.CONTENT_URI, "iconexc").toString());
    }

    @Test
    public void quickLinkRenamedByTheServerBeforeTheHomeViewExistsShowsInTheGrid() throws Exception {
        // a new user: the start syncs and fetches the quick-link ZIP while the first-run guide shows
        app.getSharedPreferences("SP_NAME_MAIN", 0).edit().putBoolean("SP_MAIN_HAS_GUIDE", false).commit();
        final SurfManagerActivity a = Robolectric.buildActivity(SurfManagerActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return column(MsbDB.QuickLinkTB_V2.CONTENT_URI, "name").contains("139邮箱");
            }
        });
        ShadowActivity.IntentForResult guide = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(11, guide.requestCode);
        shadowOf(a).receiveResult(guide.intent, Activity.RESULT_OK, null);
        HomeStart.waitFor(() -> {
            DragGridView grid = HomeStart.midGrid(a);
            for (int i = 0; grid != null && i < grid.getCount(); i++) {
                QuickLinkItem item = (QuickLinkItem) grid.getItemAtPosition(i);
                if ("http://mail.example/".equals(item.mUrl)) {
                    return "139邮箱".equals(item.mname);
                }
            }
            return false;
        });
    }

    @Test
    public void pageOfASiteOnTheSyncedReadingModeListIsReadInReadingMode() throws Exception {
        final SurfManagerActivity a = HomeStart.start();
        HomeStart.waitFor(() -> SurfManagerActivity.mMsbInstance.mReadModeUrlSet != null
                && SurfManagerActivity.mMsbInstance.mReadModeUrlSet.size() == 2);
        // the site's pages come from a page server, now the proxy the app reads
        PageServer pages = new PageServer()
                .page("/ch1.html", "text/html; charset=utf-8", "<html><body><p>第一章</p><a href=\"/ch2.html\">下一页</a></body></html>")
                .page("/ch2.html", "text/html; charset=utf-8", "<html><body><p>第二章</p></body></html>");
        System.setProperty("http.proxyPort", String.valueOf(URI.create(pages.url("/")).getPort()));
        try {
            SurfBrowserSettings.getInstance().setReadMode(a, true);
            Browse.typeUrl(a, "http://book.example/ch1.html");
            assertTrue(Browse.waitShown(a, "第一章").contains("cmsurfclient_readmode_id"));
        } finally {
            pages.stop();
        }
    }
}
