package com.lordanix.android.cmsurfclient.download.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.download.util.FileNameUtils;
import com.lordanix.android.cmsurfclient.httpModule.Browse;
import com.lordanix.android.cmsurfclient.preference.SurfBrowserSettings;
import com.lordanix.android.cmsurfclient.service.entry.Upgrade;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import stubs.AppServerStandIn;

/** The server's upgrade answer: download dialog, the APK through the download provider, install prompt. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeDownloadTest {

    private AppServerStandIn mServer;

    @Before
    public void startServer() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        mServer = new AppServerStandIn(0, new File("stubs/data/appserver"));
        mServer.start();
    }

    @After
    public void stopServer() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        mServer.stop();
        DownloadTestFiles.deleteDownloaded(RuntimeEnvironment.getApplication());
    }

    /** The upgrade package the app-server stand-in holds, asked for directly. */
    private String apkUrl() {
        return "http://127.0.0.1:" + mServer.getPort() + "/msb_server/apk/browser-3.3.4.apk";
    }

    /** The MSB answer (request type 2) carrying an upgrade. */
    private static void answerWith(SurfManagerActivity sma, String ver, String url, int force) {
        Upgrade upg = new Upgrade((org.w3c.dom.Element) null);
        upg.ver = ver;
        upg.url = url;
        upg.force = force;
        SurfManagerActivity.mMsbInstance.upg = upg;
        sma.onServiceComplete(2, true);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void newVersionIsDownloadedAndOfferedForInstall() throws Exception {
        SurfManagerActivity sma = Browse.start();
        answerWith(sma, "3.4.0", apkUrl(), 1);
        Dialog upgradeDialog = ShadowDialog.getLatestDialog();
        upgradeDialog.findViewById(R.id.custom_dialog_two_buttom_okbtn).performClick();

        Dialog offer = waitForOffer(upgradeDialog);
        offer.findViewById(R.id.custom_dialog_two_buttom_okbtn).performClick();
        Intent install = shadowOf(sma.getApplication()).getNextStartedActivity();
        while (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) {
            install = shadowOf(sma.getApplication()).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith(".apk"));
    }

    /** A finished patch whose merged package is not the announced one: the full package is offered instead. */
    @Test
    public void mergedPackageUnlikeTheAnnouncedHashIsNotOfferedForInstall() throws Exception {
        SurfManagerActivity sma = Browse.start();
        String patchUrl = "http://127.0.0.1:" + mServer.getPort() + "/msb_server/apk/browser-3.3.4.patch";
        ContentValues done = new ContentValues();
        done.put("uri", FileNameUtils.guessdownloadFileName(patchUrl).Uri.toString());
        done.put("hint", "incremental_apk");
        done.put("status", Downloads.STATUS_SUCCESS);
        sma.getContentResolver().insert(DownloadSettings.getDownloadProviderContentUri(), done);
        File merged = new File(SurfBrowserSettings.getInstance().getDownloadLocation(), "Upgrade.apk");
        Files.write(merged.toPath(), "cut short".getBytes("UTF-8"));
        try {
            Upgrade upg = new Upgrade((org.w3c.dom.Element) null);
            upg.ver = "3.4.0";
            upg.url = apkUrl();
            upg.force = 1;
            upg.incremental_url = patchUrl;
            upg.incremental_hash = "0123456789abcdef0123456789abcdef";
            upg.channel_apkhash = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                    .digest(Files.readAllBytes(new File("stubs/data/appserver/apk/browser-3.3.4.apk").toPath()))));
            SurfManagerActivity.mMsbInstance.upg = upg;
            sma.onServiceComplete(2, true);
            ShadowLooper.idleMainLooper();
            assertEquals(sma.getString(R.string.findnewversion),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_top_title)).getText().toString());
        } finally {
            merged.delete();
        }
    }

    @Test
    public void sameVersionIsNotOffered() throws Exception {
        SurfManagerActivity sma = Browse.start();
        Dialog before = ShadowDialog.getLatestDialog();
        answerWith(sma, "3.3.3", apkUrl(), 1);
        assertTrue(ShadowDialog.getLatestDialog() == before);
    }

    /**
     * The upgrade the config sync brings from the app-server stand-in (the proxy); its force 0 shows
     * one OK button, and with no patch package the full APK lands finished in the download folder.
     */
    @Test
    public void okOfTheSyncedUpgradeDownloadsTheApkIntoTheDownloadFolder() throws Exception {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(mServer.getPort()));
        Browse.start();
        Dialog upgradeDialog = null;
        for (int i = 0; i < 400 && upgradeDialog == null; i++) {
            Browse.idle(50);
            Dialog d = ShadowDialog.getLatestDialog();
            upgradeDialog = d != null && d.findViewById(R.id.custom_dialog_one_buttom_btn) != null ? d : null;
        }
        upgradeDialog.findViewById(R.id.custom_dialog_one_buttom_btn).performClick();
        waitForOffer(upgradeDialog);

        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                DownloadSettings.getDownloadProviderContentUri(), new String[] { "status", "_data" }, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals(Downloads.STATUS_SUCCESS, c.getInt(0));
        File apk = new File(c.getString(1));
        c.close();
        assertTrue(apk.getPath(), apk.getParent().endsWith(DownloadSettings.getStorageDir()));
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/appserver/apk/browser-3.3.4.apk").toPath()),
                Files.readAllBytes(apk.toPath()));
    }

    /** Waits for the install offer that follows a finished APK download. */
    private static Dialog waitForOffer(Dialog upgradeDialog) throws InterruptedException {
        Dialog offer = upgradeDialog;
        for (int i = 0; i < 400 && offer == upgradeDialog; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            offer = ShadowDialog.getLatestDialog();
        }
        assertTrue(offer != upgradeDialog && offer.isShowing());
        return offer;
    }
}
