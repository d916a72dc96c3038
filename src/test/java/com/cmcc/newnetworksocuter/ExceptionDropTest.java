package com.cmcc.newnetworksocuter;

import static com.cmcc.newnetworksocuter.ModuleFixtures.NUMBER;
import static com.cmcc.newnetworksocuter.ModuleFixtures.joinedCmcc;
import static com.cmcc.newnetworksocuter.ModuleFixtures.savedAccount;
import static com.cmcc.newnetworksocuter.ModuleFixtures.startPortal;
import static com.cmcc.newnetworksocuter.ModuleFixtures.stopPortal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.cmcc.newnetworksocuter.commonmethod.AppUtil;
import com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil;
import com.cmcc.newnetworksocuter.commonmethod.WlanUtil;
import com.cmcc.newnetworksocuter.db.NetworkSocuterDB;
import com.cmcc.newnetworksocuter.offline.ExceptionDrop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubs.cmccportal.CmccPortalStandIn;

/** The abnormal-drop watch started after a login, against the portal stand-in. */
@RunWith(HttpClientRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the platform trust managers read the portal's certificate
public class ExceptionDropTest {
    /**
     * The drop recorded below must carry this BSSID.
     */
    static final String BSSID = "00:11:22:33:44:55";

    CmccPortalStandIn portal;
    Context app;
    WifiManager wifi;

    @Before
    public void setUp() throws Exception {
        portal = startPortal();
        app = RuntimeEnvironment.getApplication();
        // Cleared before each test so a value left by an earlier test is not reused.
        WlanUtil.lanUntil = null;
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        savedAccount(app);
    }

    @After
    public void tearDown() throws Exception {
        stopPortal(portal);
    }

    /**
     * Up to 600 rounds. Each round moves the main looper clock 50 ms and sleeps 50 ms, so about 30
     * s of each pass before it fails.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 600; i++) {
            // Runs main-looper work due within 50 ms. The sleep gives work on other threads real
            // time.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }


    @Test
    public void abnormalDropIsRecordedAndLoggedInAgain() throws Exception {
        joinedCmcc(app, BSSID);
        // Marks a successful login, so the drop below has a login to lose.
        PreferenceUtil.setBooleanPreference(app, AppUtil.login_suceess, true);
        // Started before any broadcast is sent, so the watch sees both state changes.
        new ExceptionDrop(app).start();

        Intent down = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        down.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(down);
        // Receivers run on the main looper. Idling delivers the broadcast before the assertions.
        ShadowLooper.idleMainLooper();
        assertEquals(1, NetworkSocuterDB.getInstance(app).getUnNormalApInfoList().size());
        assertEquals(BSSID, NetworkSocuterDB.getInstance(app).getUnNormalApInfoList().get(0).getBssid());
        // The default is true, so false here means the flag was cleared, not just missing.
        assertFalse(PreferenceUtil.getBooleanPreference(app, AppUtil.login_suceess, true));

        Intent up = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        up.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(up);
        // The login after reconnecting finishes off the main looper, so this polls. The default is
        // false, so only a stored true ends the wait.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return PreferenceUtil.getBooleanPreference(app, AppUtil.login_suceess, false);
            }
        });
        // The login after reconnecting reached the portal with the saved account's NUMBER.
        assertEquals(NUMBER, portal.getOnline());
    }
}
