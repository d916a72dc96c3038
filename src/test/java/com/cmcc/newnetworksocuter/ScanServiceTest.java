package com.cmcc.newnetworksocuter;

import static com.cmcc.newnetworksocuter.ModuleFixtures.ap;
import static com.cmcc.newnetworksocuter.ModuleFixtures.scan;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.cmcc.newnetworksocuter.commonmethod.AppUtil;
import com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil;
import com.cmcc.newnetworksocuter.commonmethod.WlanUtil;
import com.cmcc.newnetworksocuter.db.LoginFailInfo;
import com.cmcc.newnetworksocuter.db.NetworkSocuterDB;
import com.cmcc.newnetworksocuter.db.ScanApInfo;
import com.cmcc.newnetworksocuter.service.ScanService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;

/** Wi-Fi turned on by the user: the scan service records the CMCC hotspots around and picks the best. */
@RunWith(RobolectricTestRunner.class)
public class ScanServiceTest {
    Context app;
    Runnable undoSleeps;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ModuleFixtures.resetSingletons();
        AppUtil.ISWEOPENWIFI = false;
        ScanService.isRunning = false;
        undoSleeps = ModuleFixtures.sleepsTakeTime(new java.util.concurrent.CountDownLatch(0));
    }

    @After
    public void tearDown() {
        undoSleeps.run();
    }

    static Intent wifiState(int state) {
        return new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, state);
    }

    Intent nextStartedService() {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(ScanService.class.getName())) {
                return i;
            }
        }
        throw new AssertionError("ScanService not started");
    }

    @Test
    public void wifiOnScansRecordsAndPicksTheBestAp() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // the strongest CMCC hotspot failed a login today, the weakest is below -85 dBm
        shadowOf(wifi).setScanResults(scan(
                ap("CMCC-EDU", "00:00:00:00:00:01", -50, 2412),
                ap("CMCC", "00:00:00:00:00:02", -60, 2437),
                ap("CMCC", "00:00:00:00:00:03", -90, 5180),
                ap("HOME", "00:00:00:00:00:04", -40, 2462)));
        LoginFailInfo failed = new LoginFailInfo();
        failed.setBssid("00:00:00:00:00:01");
        failed.setLac("4001");
        NetworkSocuterDB.getInstance(app).insertToLoginFailInfoTable(failed);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(4001, 12345);
        shadowOf(tm).setCellLocation(cell);

        app.sendBroadcast(wifiState(WifiManager.WIFI_STATE_ENABLED));
        ShadowLooper.idleMainLooper();
        Robolectric.buildService(ScanService.class, nextStartedService()).create().startCommand(0, 1);
        ModuleFixtures.waitFor(() -> WlanUtil.bestQualityAP != null);

        assertEquals("00:00:00:00:00:02", WlanUtil.bestQualityAP.mac);
        assertEquals("CMCC", PreferenceUtil.getStringPreference(app, AppUtil.WIFINAME, ""));
        List<ScanApInfo> rows = NetworkSocuterDB.getInstance(app).getScanApInfoList();
        assertEquals(4, rows.size());
        for (ScanApInfo row : rows) {
            if (row.getBssid().equals("00:00:00:00:00:02")) {
                assertEquals("6", row.getChannel());
                assertEquals("4001", row.getLac());
            }
        }
        // the cell goes into the copy of assets/NetInfoDB.db
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(app.getFilesDir(), "NetInfoDB.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("select lac, cid from NetInfoTable", null);
        c.moveToFirst();
        assertEquals(4001, c.getInt(0));
        assertEquals(12345, c.getInt(1));
        c.close();
        db.close();

        // Wi-Fi off stops it
        app.sendBroadcast(wifiState(WifiManager.WIFI_STATE_DISABLED));
        ShadowLooper.idleMainLooper();
        assertEquals(ScanService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void startKeepsTheTextTheUserCopied() throws Exception {
        // the service checks the clipboard under a lock file in /sdcard, which a device has
        File sdcard = new File("/sdcard");
        boolean made = sdcard.mkdir();
        try {
            ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText("明天下午三点开会");
            ServiceController<ScanService> service = Robolectric.buildService(ScanService.class).create()
                    .startCommand(0, 1);
            assertEquals("明天下午三点开会", cm.getText().toString());
            service.destroy();
        } finally {
            if (made) {
                new File(sdcard, "scanfileToLock.dat").delete();
                sdcard.delete();
            }
        }
    }
}
