package com.lordanix.android.cmsurfclient.download.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.httpModule.Browse;
import com.lordanix.android.cmsurfclient.service.entry.Upgrade;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/** The server's upgrade answer: download dialog, the APK through the download provider, install prompt. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeDownloadTest {

    private static final byte[] APK = "not really an apk".getBytes();
    private HttpServer mServer;

    @Before
    public void startServer() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/surf.apk", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                ex.sendResponseHeaders(200, APK.length);
                OutputStream out = ex.getResponseBody();
                out.write(APK);
                out.close();
            }
        });
        mServer.start();
    }

    @After
    public void stopServer() {
        mServer.stop(0);
        DownloadTestFiles.deleteDownloaded(RuntimeEnvironment.getApplication());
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
        answerWith(sma, "3.4.0", "http://127.0.0.1:" + mServer.getAddress().getPort() + "/surf.apk", 1);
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

    @Test
    public void sameVersionIsNotOffered() throws Exception {
        SurfManagerActivity sma = Browse.start();
        Dialog before = ShadowDialog.getLatestDialog();
        answerWith(sma, "3.3.3", "http://127.0.0.1:" + mServer.getAddress().getPort() + "/surf.apk", 1);
        assertTrue(ShadowDialog.getLatestDialog() == before);
    }

    /** A zero force shows one OK button; with no patch package it downloads the full APK. */
    @Test
    public void singleOkOfAnUpgradeWithoutPatchDownloadsTheApk() throws Exception {
        SurfManagerActivity sma = Browse.start();
        answerWith(sma, "3.4.0", "http://127.0.0.1:" + mServer.getAddress().getPort() + "/surf.apk", 0);
        Dialog upgradeDialog = ShadowDialog.getLatestDialog();
        upgradeDialog.findViewById(R.id.custom_dialog_one_buttom_btn).performClick();
        waitForOffer(upgradeDialog);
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
