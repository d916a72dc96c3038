package com.lordanix.android.cmsurfclient.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.provider.MsbDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Scanner;

/** The settings screen as SurfManagerActivity.settings() opens it. */
@RunWith(RobolectricTestRunner.class)
public class SurfSettingActivityTest {

    private static ActivityController<SurfSettingActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurfSettingActivity.class);
        return Robolectric.buildActivity(SurfSettingActivity.class, intent).setup();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void commonBrowsingChangesAreStoredAndPushedIntoWebSettings() {
        ActivityController<SurfSettingActivity> c = open();
        SurfSettingActivity a = c.get();
        SurfBrowserSettings settings = SurfBrowserSettings.getInstance();
        WebSettings web = new WebView(a).getSettings();
        settings.addObserver(web);
        boolean pictures = settings.isLoadPicture();

        a.findViewById(R.id.setting_common_browsing).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.load_picture).performClick();
        d.findViewById(R.id.fontsize).findViewById(R.id.setting_radio_fifth).performClick();

        assertEquals(!pictures, prefs().getBoolean(SurfBrowserSettings.PREF_BROWSER_LOADPIC, pictures));
        assertEquals("LARGEST", prefs().getString(SurfBrowserSettings.PREF_FONT_SIZE, null));
        c.pause();
        assertEquals(!pictures, web.getLoadsImagesAutomatically());
        assertEquals(WebSettings.TextSize.LARGEST, web.getTextSize());
    }

    @Test
    public void resetRestoresDefaultsAndTellsTheBrowser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SurfBrowserSettings settings = SurfBrowserSettings.getInstance();
        settings.setLoadPicture(app, false);
        settings.setNightMode(true);
        // the browser has opened its database long before its settings are reset
        app.getContentResolver().query(MsbDB.PhoneNewspaperSetting.CONTENT_URI, null, null, null, null).close();
        SurfSettingActivity a = open().get();

        a.findViewById(R.id.setting_reset_info).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_two_buttom_okbtn).performClick();
        for (int i = 0; i < 100 && !a.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertTrue(a.isFinishing());
        boolean sent = false;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            sent |= "android.provider.SurfManager.defsettings".equals(i.getAction());
        }
        assertTrue(sent);
        assertTrue(prefs().getBoolean(SurfBrowserSettings.PREF_BROWSER_LOADPIC, false));
        assertFalse(settings.isNightMode());
        assertTrue(read(app.getFileStreamPath("settings.xml")).contains("nightmode=\"false\""));
    }

    @Test
    public void privacyClearEmptiesTheTickedStores() {
        CookieManager.getInstance().setCookie("http://example.test/", "id=1");
        SurfSettingActivity a = open().get();
        a.findViewById(R.id.setting_privacy_info).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_clear).performClick();
        Dialog boxes = ShadowDialog.getLatestDialog();
        boolean cache = SurfBrowserSettings.getInstance().isClearCache();
        boxes.findViewById(R.id.custom_dialog_content_cboxfive_secondCB).performClick();
        boxes.findViewById(R.id.custom_dialog_two_buttom_okbtn).performClick();

        assertEquals(!cache, prefs().getBoolean(SurfBrowserSettings.PREF_CLEAR_CACHE, cache));
        assertTrue(prefs().getBoolean(SurfBrowserSettings.PREF_CLEAR_COOKIES, false));
        assertEquals(null, CookieManager.getInstance().getCookie("http://example.test/"));
    }

    @Test
    public void savedScreenSettingsWinOverTheBundledFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SurfBrowserSettings settings = SurfBrowserSettings.getInstance();
        settings.loadFromDb(app);
        assertFalse(settings.isNightMode());
        assertTrue(app.getFileStreamPath("settings.xml").exists());

        FileOutputStream out = app.openFileOutput("settings.xml", 0);
        out.write("<settings fullscreen=\"true\" nightmode=\"true\" screenorientation=\"1\" />".getBytes("UTF-8"));
        out.close();
        settings.loadFromDb(app);
        assertTrue(settings.isNightMode());
        assertTrue(settings.isFullScreen());
        assertEquals(SurfBrowserSettings.lockscreen_vertical, settings.getScreenOrientation());
        SurfSettingActivity a = open().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_nightMode).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
    }

    private static String read(File f) throws Exception {
        Scanner s = new Scanner(f, "UTF-8").useDelimiter("\\A");
        String text = s.hasNext() ? s.next() : "";
        s.close();
        return text;
    }
}
