package com.cmcc.newnetworksocuter;

import static com.cmcc.newnetworksocuter.ModuleFixtures.NUMBER;
import static com.cmcc.newnetworksocuter.ModuleFixtures.ap;
import static com.cmcc.newnetworksocuter.ModuleFixtures.joinedCmcc;
import static com.cmcc.newnetworksocuter.ModuleFixtures.savedAccount;
import static com.cmcc.newnetworksocuter.ModuleFixtures.scan;
import static com.cmcc.newnetworksocuter.ModuleFixtures.startPortal;
import static com.cmcc.newnetworksocuter.ModuleFixtures.stopPortal;
import static com.cmcc.newnetworksocuter.ModuleFixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.cmcc.newnetworksocuter.commonmethod.AppUtil;
import com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil;
import com.cmcc.newnetworksocuter.portal.LoginPortalProcess;
import com.cmcc.newnetworksocuter.portal.LoginPortalUtil;
import com.cmcc.newnetworksocuter.service.WiFiSwitchService;
import com.lordanix.android.cmsurfclient.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.cmccportal.CmccPortalStandIn;

/** Screen on with mobile data: the smart switch moves the phone to CMCC WLAN and logs it in. */
@RunWith(HttpClientRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the portal stand-in serves https with the JDK's provider
public class WiFiSwitchServiceTest {
    CmccPortalStandIn portal;
    Context app;
    WifiManager wifi;
    CountDownLatch gate = new CountDownLatch(1);
    Runnable undoSleeps;
    ServiceController<WiFiSwitchService> service;

    @Before
    public void setUp() throws Exception {
        portal = startPortal();
        app = RuntimeEnvironment.getApplication();
        ModuleFixtures.resetSingletons();
        LoginPortalUtil.m_logoutPostData = null;
        WiFiSwitchService.serviceRunning = false;
        AppUtil.ISWEOPENWIFI = false;
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        undoSleeps = ModuleFixtures.sleepsTakeTime(gate);
    }

    @After
    public void tearDown() throws Exception {
        gate.countDown();
        undoSleeps.run();
        if (service != null) {
            service.destroy();
        }
        stopPortal(portal);
    }

    void mobileDataOn() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDataEnabled(true);
        shadowOf(tm).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), tm);
    }

    @Test
    public void screenOnSwitchesToCmccAndLogsIn() throws Exception {
        wifi.setWifiEnabled(false);
        shadowOf(wifi).setScanResults(scan(ap("CMCC", "00:00:00:00:00:02", -55, 2437)));
        savedAccount(app);
        mobileDataOn();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        waitFor(() -> true);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(WiFiSwitchService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(WiFiSwitchService.class, started).create().startCommand(0, 1);
        gate.countDown();

        // Wi-Fi on, the scan finds CMCC: the service asks
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.iswificheck) != null;
        });
        assertTrue(wifi.isWifiEnabled());
        assertFalse(PreferenceUtil.getBooleanPreference(app, AppUtil.originalWifiState, true));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        joinedCmcc(app, "00:00:00:00:00:02");

        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(nm).getNotification(100) != null);
        assertTrue(PreferenceUtil.getBooleanPreference(app, AppUtil.login_suceess, false));
        assertEquals(NUMBER, portal.getOnline());
        assertEquals(SettingActivity.class.getName(), shadowOf(shadowOf(nm).getNotification(100).contentIntent)
                .getSavedIntent().getComponent().getClassName());
        waitFor(() -> !PreferenceUtil.getBooleanPreference(app, AppUtil.ISLOADING, true));
        // the login attempt's thread ends once its result is delivered
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(
                t -> t.getClass().getName().equals(LoginPortalProcess.class.getName() + "$LoginTask")));
    }

    @Test
    public void screenOffPastTheOfflineTimeWithLittleTrafficLogsOut() throws Exception {
        service = Robolectric.buildService(WiFiSwitchService.class).create();
        joinedCmcc(app, "00:00:00:00:00:02");
        PreferenceUtil.setBooleanPreference(app, AppUtil.login_suceess, true);
        PreferenceUtil.setIntegerPreference(app, AppUtil.recordstate, 3);
        ShadowTrafficStats.setTotalRxBytes(0);
        // after a login the portal process starts the ticks
        app.sendBroadcast(new Intent(AppUtil.start_wifiRunnable));
        ShadowLooper.idleMainLooper();
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);

        // three minutes off, but a download running: still online
        ShadowTrafficStats.setTotalRxBytes(30 * 1024 * 1024);
        ShadowLooper.idleMainLooper(181, TimeUnit.SECONDS);
        assertTrue(PreferenceUtil.getBooleanPreference(app, AppUtil.login_suceess, false));
        // the traffic stops: the next tick takes the phone offline
        ShadowTrafficStats.setTotalRxBytes(1024);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(PreferenceUtil.getBooleanPreference(app, AppUtil.login_suceess, true));
        assertFalse(PreferenceUtil.getBooleanPreference(app, AppUtil.SWITCH_SUCCESS, true));
        assertTrue(PreferenceUtil.getBooleanPreference(app, AppUtil.is_user_operate, false));
    }

    static Intent connectivity(int type) {
        return new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    int switchStarts() {
        int n = 0;
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(WiFiSwitchService.class.getName())) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void mobileDataConnectingStartsTheSwitchOncePerScreenOn() {
        mobileDataOn();
        PreferenceUtil.setStringPreference(app, "conect_time", "0");
        app.sendBroadcast(connectivity(ConnectivityManager.TYPE_WIFI));
        ShadowLooper.idleMainLooper();
        assertEquals(0, switchStarts());
        app.sendBroadcast(connectivity(ConnectivityManager.TYPE_MOBILE));
        ShadowLooper.idleMainLooper();
        assertEquals(1, switchStarts());
        app.sendBroadcast(connectivity(ConnectivityManager.TYPE_MOBILE));
        ShadowLooper.idleMainLooper();
        assertEquals(0, switchStarts());
    }
}
