package com.lordanix.android.cmsurfclient.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.provider.MsbDB;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import com.lordanix.android.cmsurfclient.provider.FreshManagers;

import stubs.AppServerStandIn;

/**
 * The config sync the browser runs from its start (onNetworkToggle -> checkServer, request type 2)
 * against the app-server stand-in, reached through the proxy setting the code reads.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigSyncTest {
    private AppServerStandIn server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        FreshManagers.reset();
        server = new AppServerStandIn(0, new File("stubs/data/appserver"));
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE).edit()
                .putBoolean("SP_MAIN_HAS_GUIDE", true).commit();
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (server != null)
            server.stop();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper();
            if (done.call())
                return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    static List<String> posted(AppServerStandIn server, String pathEnd) {
        List<String> out = new ArrayList<String>();
        for (AppServerStandIn.Posted p : server.posted())
            if (p.path.endsWith(pathEnd))
                out.add(p.body);
        return out;
    }

    static List<String> column(Context app, Uri uri, String col) {
        List<String> out = new ArrayList<String>();
        Cursor c = app.getContentResolver().query(uri, new String[] {col}, null, null, "_id");
        try {
            while (c.moveToNext())
                out.add(c.getString(0));
        } finally {
            c.close();
        }
        return out;
    }

    static String sent(String msbRequest, String name) throws Exception {
        JSONArray ver = new JSONObject(msbRequest).getJSONArray("ver");
        for (int i = 0; i < ver.length(); i++)
            if (name.equals(ver.getJSONObject(i).getString("name")))
                return ver.getJSONObject(i).getString("value");
        return null;
    }

    private void checkFirstSync() throws Exception {
        // the first request carries the versions of the local msb/msb.xml the start read
        String first = posted(server, "/msb_v2_3.do").get(0);
        assertEquals("1", sent(first, "sv"));
        assertEquals("1", sent(first, "cv"));
        assertEquals("[Web, News]", column(app, MsbDB.SearchTB.CONTENT_URI, "name").toString());
        assertEquals("[Sports, Finance]", column(app, MsbDB.ChannelsTB.CONTENT_URI, "name").toString());
        assertEquals("[Hot story one, Hot story two]", column(app, MsbDB.HotNewsTB.CONTENT_URI, "name").toString());
        assertEquals("[Spring offers]", column(app, MsbDB.ADTB.CONTENT_URI, "title").toString());
        assertEquals("2", app.getSharedPreferences("SHEREPREFENRE_MSB", 0).getString("SEARCH_VERSION", null));
        assertEquals("3.3.4", SurfManagerActivity.mMsbInstance.upg.ver);
        // the search icon the server named was fetched into the files dir
        String icon = column(app, MsbDB.SearchTB.CONTENT_URI, "icon").get(0);
        assertTrue(icon, new File(app.getFilesDir(), icon).isFile());
    }

    @Test
    public void syncStoresTheNewerSectionsAndSendsTheirVersionsNextTime() throws Exception {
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

        a.checkServer();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return posted(server, "/msb_v2_3.do").size() >= 2;
            }
        });
        String second = posted(server, "/msb_v2_3.do").get(1);
        assertEquals("2", sent(second, "sv"));
        assertEquals("2", sent(second, "cv"));
        assertEquals("2", sent(second, "av"));
    }

    @Test
    public void withTheServerDownTheStartKeepsTheLocalMsbXml() throws Exception {
        // the server is down: whoever connects is hung up on
        int port = server.getPort();
        server.stop();
        server = null;
        final ServerSocket down = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
        final AtomicInteger tries = new AtomicInteger();
        new Thread() {
            public void run() {
                try {
                    while (true) {
                        down.accept().close();
                        tries.incrementAndGet();
                    }
                } catch (Exception closed) {
                }
            }
        }.start();
        final SurfManagerActivity a = Robolectric.buildActivity(SurfManagerActivity.class).setup().get();
        try {
            // the failed sync ends with onServiceComplete(2, false), which allows a later retry
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return tries.get() > 0 && !(Boolean) ReflectionHelpers.getField(a, "mIsHaveCheckMsb");
                }
            });
        } finally {
            down.close();
        }
        assertEquals("[Web]", column(app, MsbDB.SearchTB.CONTENT_URI, "name").toString());
        assertEquals("[msb/search_default.png]", column(app, MsbDB.SearchTB.CONTENT_URI, "icon").toString());
        assertEquals("[News, Sports]", column(app, MsbDB.ChannelsTB.CONTENT_URI, "name").toString());
        assertEquals("[Welcome]", column(app, MsbDB.ADTB.CONTENT_URI, "title").toString());
        assertEquals("1", app.getSharedPreferences("SHEREPREFENRE_MSB", 0).getString("SEARCH_VERSION", null));
        assertTrue(column(app, MsbDB.PhoneNewspaperSetting.CONTENT_URI, "exp9").contains("MessageCenter"));
    }
}
