package com.lordanix.android.cmsurfclient.service;

import static org.junit.Assert.assertEquals;

import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.provider.MsbDB;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** The requests after the sync: the manual upgrade check (type 8) and a page share (type 6). */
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
        assertEquals("Shared, thank you.", SurfManagerActivity.mMsbInstance.share.mMessage);
        assertEquals("[mobile=13800000000&title=Hello]", posted("/share.do").toString());
    }
}
