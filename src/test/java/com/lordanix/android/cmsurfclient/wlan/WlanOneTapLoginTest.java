package com.lordanix.android.cmsurfclient.wlan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.cmcc.newnetworksocuter.HttpClientRunner;
import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.HomeView;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.wlan.cmcc.CMCCAdmin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.cmccportal.CmccPortalStandIn;

/** One-tap CMCC login and logout from the browser menu, against the portal stand-in. */
@RunWith(HttpClientRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the platform trust managers read the portal's certificate
public class WlanOneTapLoginTest {
    static final String NUMBER = "13800138000";
    static final String PASSWORD = "wl4n2x";

    CmccPortalStandIn portal;
    Context app;
    WifiManager wifi;

    @Before
    public void setUp() throws Exception {
        Map<String, String> accounts = new HashMap<String, String>();
        accounts.put(NUMBER, PASSWORD);
        portal = new CmccPortalStandIn(0, accounts);
        app = RuntimeEnvironment.getApplication();
        // singletons of an earlier test hold that test's application
        com.cmcc.newnetworksocuter.commonmethod.WlanUtil.lanUntil = null;
        WLANLoginPortalUtil.m_logoutPostData = null;
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        portal.close();
    }

    /** Runs the main looper, its clock going along with the real one, until done. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The app's start, as far as its home view. */
    SurfManagerActivity startApp() throws Exception {
        app.getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE).edit().putBoolean("SP_MAIN_HAS_GUIDE", true).commit();
        final SurfManagerActivity a = Robolectric.buildActivity(SurfManagerActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
                return content.getChildCount() == 1 && content.getChildAt(0) instanceof HomeView;
            }
        });
        // the phone arrives at a CMCC hotspot: a network it already knows, CMCC in range, and
        // its traffic goes through the hotspot, that is through the portal
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"HOME\"";
        wifi.addNetwork(home);
        ScanResult cmcc = new ScanResult();
        cmcc.SSID = "CMCC";
        cmcc.BSSID = "00:11:22:33:44:55";
        cmcc.capabilities = "[ESS]";
        cmcc.level = -50;
        cmcc.frequency = 2437;
        // a device hands out a new list on each call, the shadow this one: the app's clear() of
        // its copy must not empty the scan
        shadowOf(wifi).setScanResults(new ArrayList<ScanResult>(Collections.singletonList(cmcc)) {
            @Override
            public void clear() {
            }
        });
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(portal.getPort()));
        return a;
    }

    /** Menu key, then the options menu's "CMCC" item. */
    static void tapCmccSwitch(Activity a) {
        tapOption(a, "browser_options_cmccswitch");
    }

    static void tapOption(Activity a, String item) {
        a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ShadowActivity sa = shadowOf(a);
        ShadowActivity.IntentForResult menu = sa.getNextStartedActivityForResult();
        sa.receiveResult(menu.intent, Activity.RESULT_OK, new Intent(item));
        ShadowLooper.idleMainLooper();
    }

    /** The phone has already joined the hotspot CMCC. */
    void joinedToCmcc() {
        android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("CMCC");
        shadowOf(info).setSupplicantState(android.net.wifi.SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    void scanCompletes() {
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    /** The credential dialog that the one-tap login shows once it has joined the hotspot. */
    Dialog credentialDialog() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.wlan_cmcc_userset_user_et) != null
                        && d.findViewById(R.id.wlan_cmcc_userset_user_et).isShown();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    static void enter(Dialog d, String number, String password) {
        ((EditText) d.findViewById(R.id.wlan_cmcc_userset_user_et)).setText(number);
        ((EditText) d.findViewById(R.id.wlan_cmcc_userset_pwb_et)).setText(password);
        d.findViewById(R.id.custom_dialog_two_buttom_okbtn).performClick();
    }

    void rememberAccount() {
        CMCCUserManager.setAutoLogin(app, true);
        com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil.setStringPreference(app, "username", NUMBER);
        com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil.setStringPreference(app, "password", PASSWORD);
    }

    void waitForLogin(final SurfManagerActivity a) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return WLANOperateProcess.getMenuOpenState(a);
            }
        });
    }

    void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void loginWithTheRightAccount() throws Exception {
        wifi.setWifiEnabled(false);
        final SurfManagerActivity a = startApp();
        tapCmccSwitch(a);
        // Wi-Fi is off: the app asks, and turns it on
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.custom_dialog_two_buttom_okbtn).performClick();
        assertTrue(wifi.isWifiEnabled());
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        scanCompletes();

        enter(credentialDialog(), NUMBER, PASSWORD);
        waitForLogin(a);
        assertEquals(NUMBER, portal.getOnline());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(WLANCMCCLogoutTipActivity.class.getName(),
                shadowOf(shadowOf(nm).getNotification(100).contentIntent).getSavedIntent().getComponent().getClassName());
        // the given order of the texts: msg as the title, titleid as the text
        assertEquals(a.getString(R.string.show_loading_tip), shadowOf(shadowOf(nm).getNotification(100)).getContentTitle());
        assertEquals(a.getString(R.string.show_loading_success), shadowOf(shadowOf(nm).getNotification(100)).getContentText());
    }

    @Test
    public void joinedToCmccButNotLoggedIn() throws Exception {
        final SurfManagerActivity a = startApp();
        joinedToCmcc();
        tapCmccSwitch(a);
        scanCompletes();
        // the probe gets the portal's sign-in frame: not online, so the account is asked for
        enter(credentialDialog(), NUMBER, PASSWORD);
        waitForLogin(a);
        assertEquals(NUMBER, portal.getOnline());
        assertTrue(CMCCAdmin.checkIsLoginned());
    }

    @Test
    public void quitAlsoLogsOutOfCmcc() throws Exception {
        rememberAccount();
        final SurfManagerActivity a = startApp();
        joinedToCmcc();
        tapCmccSwitch(a);
        scanCompletes();
        waitForLogin(a);
        tapOption(a, "browser_options_quit");
        final Dialog quit = ShadowDialog.getLatestDialog();
        quit.findViewById(R.id.custom_dialog_content_cbWordCon_cb2).performClick();
        // the portal is out of reach at first: the logout fails and the dialog offers a retry
        System.setProperty("http.proxyPort", "1");
        quit.findViewById(R.id.custom_dialog_two_buttom_okbtn).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != quit;
            }
        });
        Button retry = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_two_buttom_okbtn);
        assertEquals(a.getString(R.string.module_wlan_cmcc_logout_retry), retry.getText().toString());
        assertFalse(a.isFinishing());
        System.setProperty("http.proxyPort", String.valueOf(portal.getPort()));
        retry.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
        assertNull(portal.getOnline());
        assertEquals(a.getString(R.string.module_wlan_cmcc_logout_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutFromTheNotificationTip() throws Exception {
        // the user's Wi-Fi is on, the account is remembered: the tap logs in without asking
        rememberAccount();
        final SurfManagerActivity a = startApp();
        tapCmccSwitch(a);
        scanCompletes();
        waitForLogin(a);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());

        // the phone is on the hotspot now; the notification's tip logs out
        android.net.wifi.WifiInfo info = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("CMCC");
        shadowOf(wifi).setConnectionInfo(info);
        Intent tip = shadowOf(shadowOf(nm).getNotification(100).contentIntent).getSavedIntent();
        Robolectric.buildActivity(WLANCMCCLogoutTipActivity.class, tip).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitForToast(a.getString(R.string.module_wlan_cmcc_logout_success));
        assertNull(portal.getOnline());
        assertFalse(WLANOperateProcess.getMenuOpenState(a));
        assertEquals(0, shadowOf(nm).size());
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void emptyFieldAndWrongPassword() throws Exception {
        final SurfManagerActivity a = startApp();
        tapCmccSwitch(a);
        scanCompletes();
        Dialog d = credentialDialog();
        enter(d, NUMBER, "");
        assertEquals(a.getString(R.string.module_wlan_cmcc_err_emptypwd_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());

        // a wrong password: tried twice, then reported as a failed login
        enter(d, NUMBER, "wr0ngpw");
        waitForToast("登录失败，请检查用户名和密码重试");
        assertEquals(2, portal.getLogins());
        assertNull(portal.getOnline());
        assertFalse(WLANOperateProcess.getMenuOpenState(a));

        // after a failed login one attempt is made and the portal's reason read: a third wrong
        // password in a row gets a reply that names none of the known reasons
        tapCmccSwitch(a);
        scanCompletes();
        enter(credentialDialog(), NUMBER, "wr0ngpw");
        waitForToast("登录失败，请检查用户名和密码重试");
        assertEquals(3, portal.getLogins());
        assertFalse(WLANOperateProcess.getMenuOpenState(a));
    }

    @Test
    public void loginAttemptThreadsEnd() throws Exception {
        final SurfManagerActivity a = startApp();
        tapCmccSwitch(a);
        scanCompletes();
        // a wrong password: two attempts, each on a thread of its own, which ends with its attempt
        enter(credentialDialog(), NUMBER, "wr0ngpw");
        waitForToast("登录失败，请检查用户名和密码重试");
        assertEquals(2, portal.getLogins());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (Thread t : Thread.getAllStackTraces().keySet()) {
                    if (t instanceof WLANLoginPortalProcess.LoginTask) {
                        return false;
                    }
                }
                return true;
            }
        });
    }
}
