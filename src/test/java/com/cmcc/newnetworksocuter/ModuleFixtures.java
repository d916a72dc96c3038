package com.cmcc.newnetworksocuter;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.cmcc.newnetworksocuter.commonmethod.AppUtil;
import com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil;

import com.cmcc.newnetworksocuter.commonmethod.WlanUtil;
import com.cmcc.newnetworksocuter.db.NetInfoDB;
import com.cmcc.newnetworksocuter.db.NetworkSocuterDB;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubs.cmccportal.CmccPortalStandIn;

/** Shared set-up of the module's tests. */
final class ModuleFixtures {
    static final String NUMBER = "13800138000";
    static final String PASSWORD = "wl4n2x";

    private ModuleFixtures() {
    }

    /** The portal stand-in holding NUMBER's account, reached as the proxy. */
    static CmccPortalStandIn startPortal() throws Exception {
        Map<String, String> accounts = new HashMap<String, String>();
        accounts.put(NUMBER, PASSWORD);
        CmccPortalStandIn portal = new CmccPortalStandIn(0, accounts);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(portal.getPort()));
        return portal;
    }

    static void stopPortal(CmccPortalStandIn portal) throws Exception {
        // The properties are cleared before the close so that no later connection in this JVM is
        // sent to a closed port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        portal.close();
    }

    /** The account kept by the settings. */
    static void savedAccount(Context app) {
        PreferenceUtil.setBooleanPreference(app, AppUtil.IS_SAVE_PASSWORD, true);
        PreferenceUtil.setStringPreference(app, AppUtil.username, NUMBER);
        PreferenceUtil.setStringPreference(app, AppUtil.password, PASSWORD);
    }

    /** The phone has joined the CMCC hotspot bssid. */
    static void joinedCmcc(Context app, String bssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("CMCC");
        shadowOf(info).setBSSID(bssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The module's singletons hold the application of the test that made them. */
    static void resetSingletons() throws Exception {
        // These statics keep the application of the test that set them and must be emptied before
        // each test.
        WlanUtil.lanUntil = null;
        WlanUtil.bestQualityAP = null;
        for (Class<?> c : new Class<?>[] { NetInfoDB.class, NetworkSocuterDB.class }) {
            // The db fields are read by reflection, so renaming either field makes this throw
            // NoSuchFieldException.
            Field f = c.getDeclaredField("db");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    static ScanResult ap(String ssid, String bssid, int level, int frequency) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = bssid;
        r.level = level;
        r.frequency = frequency;
        r.capabilities = "[ESS]";
        return r;
    }

    /** A scan list as a device hands it out: a new list each call, so the app's clear() of its copy keeps the scan. */
    static ArrayList<ScanResult> scan(ScanResult... results) {
        // The anonymous subclass only turns clear() into a no-op; every other list operation is
        // that of ArrayList.
        return new ArrayList<ScanResult>(Arrays.asList(results)) {
            @Override
            public void clear() {
            }
        };
    }

    /**
     * Robolectric's SystemClock.sleep only moves its clock; the module's worker threads poll with
     * it and expect the broadcasts of the meantime. This makes each sleep off the main thread take
     * 50 real milliseconds, and none ends before the gate is open. Returns the call that undoes it.
     */
    static Runnable sleepsTakeTime(final java.util.concurrent.CountDownLatch gate) throws Exception {
        // Both types are looked up by name and reached by reflection, so a Robolectric without
        // them fails here with ClassNotFoundException.
        Class<?> clock = Class.forName("org.robolectric.shadows.ShadowPausedSystemClock");
        Class<?> listenerType = Class.forName("org.robolectric.shadows.ShadowPausedSystemClock$Listener");
        // The main thread advances the clock while idling its looper, so it is never held up; only
        // worker threads wait and sleep.
        final Thread main = Thread.currentThread();
        final Object listener = Proxy.newProxyInstance(listenerType.getClassLoader(), new Class<?>[] { listenerType },
                (proxy, method, args) -> {
                    if (method.getName().equals("onClockAdvanced") && Thread.currentThread() != main) {
                        // The wait is at most 10 seconds, so a gate that is never opened delays
                        // each sleep rather than hanging it.
                        gate.await(10, java.util.concurrent.TimeUnit.SECONDS);
                        Thread.sleep(50);
                    }
                    // The clock keeps and later removes the listener, so hashCode and equals
                    // answer by identity. Every other method returns null.
                    return method.getName().equals("hashCode") ? System.identityHashCode(proxy)
                            : method.getName().equals("equals") ? proxy == args[0] : null;
                });
        final Method add = clock.getDeclaredMethod("addListener", listenerType);
        final Method remove = clock.getDeclaredMethod("removeListener", listenerType);
        add.setAccessible(true);
        remove.setAccessible(true);
        add.invoke(null, listener);
        return () -> {
            try {
                remove.invoke(null, listener);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
    }

    /**
     * The loop makes at most 600 rounds of 20 ms, about 12 seconds plus the idling and checks.
     * Each round first runs what the main looper has pending.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
