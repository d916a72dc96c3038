package com.lordanix.android.cmsurfclient.service;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.multiscreen.HomeStart;
import com.lordanix.android.cmsurfclient.provider.MsbDB;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import stubs.AppServerStandIn;

/** The requests after the sync: the manual upgrade check (type 8), a page share (type 6), the hot-news refresh (type 5). */
@RunWith(RobolectricTestRunner.class)
public class MsgRequestTest extends StandInTestBase {

    @Test
    public void upgradeCheckAndShareUseTheUrlsTheSyncSent() throws Exception {
        final SurfManagerActivity a = Robolectric.buildActivity(SurfManagerActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return column(MsbDB.SearchTB.CONTENT_URI, "name").contains("新闻");
            }
        });
        // Cleared first, so the wait below sees the answer to this check and not one the start may
        // already have set.
        SurfManagerActivity.mMsbInstance.upg = null;
        a.checkUpgradeNoAuto();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SurfManagerActivity.mMsbInstance.upg != null;
            }
        });
        // asked with the client version, answered with the newer one
        JSONObject ask = new JSONObject(posted("/msg_v2_3.do").get(0));
        assertEquals("bv", ask.getJSONArray("ver").getJSONObject(0).getString("name"));
        assertEquals("3.3.3", ask.getJSONArray("ver").getJSONObject(0).getString("value"));
        assertEquals("3.3.4", SurfManagerActivity.mMsbInstance.upg.ver);

        a.sharePage("mobile=13800000000&title=Hello");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SurfManagerActivity.mMsbInstance.share != null;
            }
        });
        // no user bound: the server refuses the share
        assertEquals("分享失败：请先登录", SurfManagerActivity.mMsbInstance.share.mMessage);
        // Exactly one share.do post, whose body is the argument to sharePage as given.
        assertEquals("[mobile=13800000000&title=Hello]", posted("/share.do").toString());
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Depth-first search of the view tree for a TextView containing text; a view that is not a
     * ViewGroup is checked only itself.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void hotNewsRefreshBringsTheServersNewHotNewsToTheLine() throws Exception {
        // the server answers from a copy of its data, whose hot news change below
        Path data = tmp.getRoot().toPath();
        // Copied so the hot-news write below changes only this test's copy, not the shared stub
        // data the other tests read.
        Path from = new File("stubs/data/appserver").toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                if (!Files.isDirectory(f)) {
                    // Files.copy needs the parent directory to exist; the temporary folder is new
                    // for each test, so no target exists yet.
                    Files.createDirectories(data.resolve(from.relativize(f)).getParent());
                    Files.copy(f, data.resolve(from.relativize(f)));
                }
            }
        }
        // The server from the set-up serves the shared data. Its replacement gets a new port, so
        // the proxy port has to follow; the after-step stops the replacement.
        server.stop();
        server = new AppServerStandIn(0, data.toFile());
        server.start();
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        final SurfManagerActivity a = HomeStart.start();
        HomeStart.waitFor(() -> shows(a.findViewById(R.id.scrollnews_layout), "明日起大范围降温"));

        // Written only after the first hot news show, so the new item can come only from the
        // refresh below.
        Files.write(data.resolve("msb/hotnews.json"), ("{\"ver\": \"3\", \"interval\": \"1800000\", \"item\": ["
                + "{\"name\": \"寒潮蓝色预警发布\", \"url\": \"http://news.example/hot/3\"}]}").getBytes("UTF-8"));
        // what the line's timer runs when its interval is up
        a.request(5, app.getSharedPreferences("SHEREPREFENRE_MSB", 0).getString("MSG_URL", ""));
        HomeStart.waitFor(() -> shows(a.findViewById(R.id.scrollnews_layout), "寒潮蓝色预警发布"));
    }
}
