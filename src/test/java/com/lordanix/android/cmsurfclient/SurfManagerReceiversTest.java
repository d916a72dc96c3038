package com.lordanix.android.cmsurfclient;

import static com.lordanix.android.cmsurfclient.SurfManagerStartTest.showsHome;
import static com.lordanix.android.cmsurfclient.SurfManagerStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.WindowManager;

import com.lordanix.android.cmsurfclient.accurate.Accurate;
import com.lordanix.android.cmsurfclient.preference.SurfBrowserSettings;
import com.lordanix.android.cmsurfclient.provider.AccurateInfoDBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Callable;

/** What the main activity's receivers do, and the menu's screen switches, once the home view shows. */
@RunWith(RobolectricTestRunner.class)
public class SurfManagerReceiversTest {
    private SurfManagerActivity a;

    @Before
    public void startHome() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE)
                .edit().putBoolean("SP_MAIN_HAS_GUIDE", true).commit();
        a = Robolectric.buildActivity(SurfManagerActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return showsHome(a);
            }
        });
    }

    private static boolean fullScreen(Activity a) {
        return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void defaultSettingsBroadcastAppliesTheSettings() {
        SurfBrowserSettings.getInstance().setFullScreen(true);
        SurfBrowserSettings.getInstance().setNightMode(true);
        a.sendBroadcast(new Intent(SurfManagerActivity.UPDATE_RESET_SETTINGS));
        ShadowLooper.idleMainLooper();
        assertTrue(a.mIsFullScreen);
        assertTrue(fullScreen(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_nightMode).getVisibility());
    }

    /** Opens the options menu from the home view's menu button and answers it with the tag. */
    private void menu(String tag) {
        a.findViewById(R.id.ButtonMenu_rlt).performClick();
        Intent menu = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(menu, Activity.RESULT_OK, new Intent(tag));
    }

    @Test
    public void menuSwitchesFullScreenAndNightMode() {
        menu("browser_options_fullscreen");
        assertTrue(fullScreen(a));
        menu("browser_options_fullscreen");
        assertFalse(fullScreen(a));

        boolean night = SurfBrowserSettings.getInstance().isNightMode();
        menu("browser_options_nightmode");
        assertEquals(!night, SurfBrowserSettings.getInstance().isNightMode());
        assertEquals(night ? View.GONE : View.VISIBLE, a.findViewById(R.id.layout_nightMode).getVisibility());
    }

    private void connectivity(boolean connected) {
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, mobile));
        ShadowLooper.idleMainLooper();
    }

    private int logged() {
        java.util.List<?> rows = AccurateInfoDBManager.getInstance(a).getAll();
        return rows == null ? 0 : rows.size();
    }

    @Test
    public void mobileDataBackAfterARestartIsLoggedOnce() {
        int before = logged();
        Accurate.mIsReBootDataConnection = true;
        connectivity(false);
        assertTrue(Accurate.mIsReBootDataConnection);
        assertEquals(before, logged());

        connectivity(true);
        assertFalse(Accurate.mIsReBootDataConnection);
        assertEquals(before + 1, logged());
        connectivity(true);
        assertEquals(before + 1, logged());
    }
}
