package com.lordanix.android.cmsurfclient.multiscreen;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.httpModule.PageServer;
import com.lordanix.android.cmsurfclient.provider.MsbDB;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.URI;
import java.util.concurrent.TimeUnit;

/** The left screen: text ads from the ad table, two at a time, moving on every 5 seconds; the navigation. */
@RunWith(RobolectricTestRunner.class)
public class LeftScreenAdTest {

    /**
     * Each ad's URL ends with its title, and IS_SHOW "1" marks it as shown.
     */
    private static void ad(Context app, String title) {
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("url", "http://127.0.0.1/" + title);
        v.put("position", "0");
        v.put("type", "0");
        v.put(MsbDB.ADTB.IS_SHOW, "1");
        app.getContentResolver().insert(MsbDB.ADTB.CONTENT_URI, v);
    }

    private static String shown(SurfManagerActivity a) {
        // Both ad texts joined by a comma, for example "A,B".
        return ((TextView) a.findViewById(R.id.ad_text_first)).getText() + "," + ((TextView) a.findViewById(R.id.ad_text_second)).getText();
    }

    @After
    public void settle() throws Exception {
        HomeStart.settle();
    }

    @Test
    public void threeTextAdsRotateTwoAtATime() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ad(app, "A");
        ad(app, "B");
        ad(app, "C");
        // The stored data counts as loaded, so the screens read their tables at the start.
        app.getSharedPreferences("BACKUP_ACCESS_TO_DB", 0).edit().putBoolean("WHETHER_BACKUP_ACCESS_TO_DB", true).commit();
        SurfManagerActivity a = HomeStart.start();
        HomeStart.waitFor(() -> "A,B".equals(shown(a)));
        // After 5 s the pair moves on and wraps round: with ads A, B and C, "A,B" becomes "C,A".
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("C,A", shown(a));
    }

    private static View withText(View v, String text) {
        // Trimmed, since the shown text may carry padding spaces.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void shippedMsbShowsItsTextAdAndNavigationWhoseLinkOpens() throws Exception {
        // the app reaches every host through the proxy it reads: a page server on this machine
        PageServer pages = new PageServer().page("/finance", "text/html; charset=utf-8", "<html><body>财经</body></html>");
        // AndroidHttpClientRoutes' default selector reads these properties; the port is taken from
        // the server's URL.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(URI.create(pages.url("/")).getPort()));
        try {
            SurfManagerActivity a = HomeStart.start();
            // Only the first ad slot's text is checked; the second is left open.
            HomeStart.waitFor(() -> shown(a).startsWith("欢迎使用手机浏览器,"));
            View nav = a.findViewById(R.id.expandablelistviewrlt_layout);
            HomeStart.waitFor(() -> withText(nav, "生活服务") != null && withText(nav, "财经") != null);
            withText(nav, "财经").performClick();
            // Through the proxy the request line holds the full URL, and getRawPath still gives
            // just "/finance".
            HomeStart.waitFor(() -> pages.requests.contains("/finance"));
        } finally {
            // Cleared in finally so later tests are not proxied.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            pages.stop();
        }
    }
}
