package com.lordanix.android.cmsurfclient.multiscreen;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.provider.MsbDB;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The left screen's text ads from the ad table: two at a time, moving on every 5 seconds. */
@RunWith(RobolectricTestRunner.class)
public class LeftScreenAdTest {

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
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("C,A", shown(a));
    }
}
