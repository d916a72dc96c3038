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
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lordanix.android.cmsurfclient.accurate.Accurate;
import com.lordanix.android.cmsurfclient.download.ui.DownloadHomeTabActivity;
import com.lordanix.android.cmsurfclient.menu.FeedbackActivity;
import com.lordanix.android.cmsurfclient.preference.SurfSettingActivity;
import com.lordanix.android.cmsurfclient.preference.SurfBrowserSettings;
import com.lordanix.android.cmsurfclient.provider.AccurateInfoDBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Callable;

/** From the home view: the options menu's actions, the receivers the activity registers, typed-URL rewriting. */
@RunWith(RobolectricTestRunner.class)
public class SurfManagerActionsTest {
    private SurfManagerActivity a;

    @Before
    public void startHome() throws Exception {
        // The flag is committed synchronously before the activity is built, so it is already
        // stored when the activity starts.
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
        // The flag is read from the window's attributes, which is what the activity changes, not
        // from a field of the activity.
        return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void defaultSettingsBroadcastAppliesTheSettings() {
        SurfBrowserSettings.getInstance().setFullScreen(true);
        SurfBrowserSettings.getInstance().setNightMode(true);
        a.sendBroadcast(new Intent(SurfManagerActivity.UPDATE_RESET_SETTINGS));
        ShadowLooper.idleMainLooper();
        // mIsFullScreen and the window flag are both checked, because the two can disagree.
        assertTrue(a.mIsFullScreen);
        assertTrue(fullScreen(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_nightMode).getVisibility());
    }

    /** Opens the options menu from the home view's menu button and answers it with the tag. */
    private void menu(String tag) {
        a.findViewById(R.id.ButtonMenu_rlt).performClick();
        // The menu is started for a result, and the chosen item comes back as the action of the
        // result intent.
        Intent menu = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(menu, Activity.RESULT_OK, new Intent(tag));
    }

    @Test
    public void menuSwitchesFullScreenAndNightMode() {
        menu("browser_options_fullscreen");
        assertTrue(fullScreen(a));
        menu("browser_options_fullscreen");
        assertFalse(fullScreen(a));

        // The start value is read, not assumed, because the settings singleton may keep night mode
        // from an earlier test.
        boolean night = SurfBrowserSettings.getInstance().isNightMode();
        menu("browser_options_nightmode");
        assertEquals(!night, SurfBrowserSettings.getInstance().isNightMode());
        assertEquals(night ? View.GONE : View.VISIBLE, a.findViewById(R.id.layout_nightMode).getVisibility());
    }

    @Test
    public void typedAddressesGoThroughThePortalUnlessExempt() {
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        SurfBrowserSettings.getInstance().setWWW2WAPInWifi(a, true);
        // Any other host is prefixed with the domain of mMsbInstance.
        assertEquals(SurfManagerActivity.mMsbInstance.getDomain() + "www.example.com/", a.formatUrl("www.example.com"));
        // the white list, wap hosts, IP addresses and https stay as typed (completed only)
        assertEquals("http://mail.10086.cn/", a.formatUrl("mail.10086.cn"));
        assertEquals("http://wap.example.com/", a.formatUrl("wap.example.com"));
        // An IP address is returned without a scheme or a trailing slash.
        assertEquals("192.168.1.1", a.formatUrl("192.168.1.1"));
        assertEquals("https://www.example.com/", a.formatUrl("https://www.example.com/"));

        SurfBrowserSettings.getInstance().setWWW2WAPInWifi(a, false);
        assertEquals("http://www.example.com/", a.formatUrl("www.example.com"));
    }

    @Test
    public void menuOpensSettingsFeedbackDownloadsAndHelp() throws Exception {
        menu("browser_options_settings");
        ShadowActivity.IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SurfSettingActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(6, settings.requestCode);
        menu("browser_options_feedback");
        ShadowActivity.IntentForResult feedback = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(FeedbackActivity.class.getName(), feedback.intent.getComponent().getClassName());
        assertEquals(10, feedback.requestCode);
        menu("browser_options_download");
        // Downloads are started without a result, unlike settings and feedback.
        assertEquals(DownloadHomeTabActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        menu("browser_options_help");
        // Help opens inside the activity's own content view, which happens after the menu answer
        // returns, so the test waits for it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
                return content.getChildAt(0) instanceof BrowserViewNew;
            }
        });
        assertEquals(4, a.mLastWindowItem.state);
        // The current web view loads HomeView.SURFHELP.
        assertEquals(HomeView.SURFHELP, a.mLastWindowItem.browserView.mWebViewMgr.getCurWebView().getUrl());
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
        // getAll may give null, which counts as no rows.
        return rows == null ? 0 : rows.size();
    }

    @Test
    public void mobileDataBackAfterARestartIsLoggedOnce() {
        // Rows may remain from earlier tests, so only the difference is checked.
        int before = logged();
        Accurate.mIsReBootDataConnection = true;
        connectivity(false);
        // A disconnect keeps the flag set and logs nothing.
        assertTrue(Accurate.mIsReBootDataConnection);
        assertEquals(before, logged());

        connectivity(true);
        // The first connect after the restart clears the flag and logs one row.
        assertFalse(Accurate.mIsReBootDataConnection);
        assertEquals(before + 1, logged());
        connectivity(true);
        // With the flag cleared, a second connect logs nothing more.
        assertEquals(before + 1, logged());
    }
}
