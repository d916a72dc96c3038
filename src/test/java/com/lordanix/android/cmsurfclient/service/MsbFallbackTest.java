package com.lordanix.android.cmsurfclient.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.provider.MsbDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/** With the app's server down, the start keeps what the local assets/msb/msb.xml holds. */
@RunWith(RobolectricTestRunner.class)
public class MsbFallbackTest extends StandInTestBase {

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
                    return tries.get() > 0 && !(Boolean) ReflectionHelpers.getField(a, "mIsHaveCheckMsb")
                            && column(MsbDB.SearchTB.CONTENT_URI, "name").size() > 0;
                }
            });
        } finally {
            down.close();
        }
        assertEquals("[网页]", column(MsbDB.SearchTB.CONTENT_URI, "name").toString());
        assertEquals("[msb/search_default.png]", column(MsbDB.SearchTB.CONTENT_URI, "icon").toString());
        assertEquals("[新闻, 体育]", column(MsbDB.ChannelsTB.CONTENT_URI, "name").toString());
        assertEquals("[欢迎使用手机浏览器]", column(MsbDB.ADTB.CONTENT_URI, "title").toString());
        assertEquals("1", app.getSharedPreferences("SHEREPREFENRE_MSB", 0).getString("SEARCH_VERSION", null));
        assertTrue(column(MsbDB.PhoneNewspaperSetting.CONTENT_URI, "exp9").contains("MessageCenter"));
    }
}
