package com.lordanix.android.cmsurfclient.service;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.provider.MsbDB;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import com.lordanix.android.cmsurfclient.provider.FreshManagers;

import stubs.AppServerStandIn;

/** The paged MMS-rule download (request type 9, MMsFormatDownloader) the start runs. */
@RunWith(RobolectricTestRunner.class)
public class MMsRuleDownloadTest {
    private AppServerStandIn server;

    @Before
    public void setUp() throws Exception {
        FreshManagers.reset();
        server = new AppServerStandIn(0, new File("stubs/data/appserver"));
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE).edit()
                .putBoolean("SP_MAIN_HAS_GUIDE", true).commit();
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    @Test
    public void rulesArriveInPagesAndReplaceTheSettings() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        // the start asks for the rules itself (onNetworkToggle -> checkFmRulerServer)
        final SurfManagerActivity a = Robolectric.buildActivity(SurfManagerActivity.class).setup().get();
        ConfigSyncTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ConfigSyncTest.column(app, MsbDB.PhoneNewspaperSetting.CONTENT_URI, "exp9").size() == 3;
            }
        });
        assertEquals("1700000000000", MMsFormatDownloader.getMMsFormatServerTimeA(app));
        List<String> pages = ConfigSyncTest.posted(server, "findNPRuleN");
        assertEquals(2, pages.size());
        assertEquals(1, new JSONObject(pages.get(0)).getInt("page"));
        assertEquals(2, new JSONObject(pages.get(1)).getInt("page"));
        assertEquals("[MessageCenter, DailyPaper, CityMms]",
                ConfigSyncTest.column(app, MsbDB.PhoneNewspaperSetting.CONTENT_URI, "exp9").toString());
        assertEquals("[]", ConfigSyncTest.column(app, MsbDB.PhoneNewspaperSettingTemp.CONTENT_URI, "exp9").toString());

        // nothing newer: one empty page, the settings stay
        a.checkFmRulerServer();
        ConfigSyncTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ConfigSyncTest.posted(server, "findNPRuleN").size() == 3;
            }
        });
        assertEquals("1700000000000",
                new JSONObject(ConfigSyncTest.posted(server, "findNPRuleN").get(2)).getString("servertimeA"));
        assertEquals(3, ConfigSyncTest.column(app, MsbDB.PhoneNewspaperSetting.CONTENT_URI, "exp9").size());
    }
}
