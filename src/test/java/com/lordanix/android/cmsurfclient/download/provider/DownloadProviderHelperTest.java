package com.lordanix.android.cmsurfclient.download.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.download.ui.DownloadHomeTabActivity;
import com.lordanix.android.cmsurfclient.download.ui.DownloadTipActivity;
import com.lordanix.android.cmsurfclient.httpModule.Browse;
import com.lordanix.android.cmsurfclient.preference.SurfBrowserSettings;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A page link's download: provider row, file fetched into the download folder, the download list. */
@RunWith(RobolectricTestRunner.class)
public class DownloadProviderHelperTest {

    private static final byte[] BODY = "file body for the download test".getBytes();
    private static final byte[] BIG = new byte[64 * 1024];
    private final CountDownLatch mGate = new CountDownLatch(1);
    private volatile String mRange;
    private HttpServer mServer;
    private String mCookie;
    private String mBase;
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/files/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                mCookie = ex.getRequestHeaders().getFirst("Cookie");
                boolean missing = ex.getRequestURI().getPath().contains("missing");
                ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                ex.sendResponseHeaders(missing ? 404 : 200, missing ? -1 : BODY.length);
                if (!missing) {
                    OutputStream out = ex.getResponseBody();
                    out.write(BODY);
                    out.close();
                }
                ex.close();
            }
        });
        mServer.createContext("/big/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String range = ex.getRequestHeaders().getFirst("Range");
                OutputStream out = ex.getResponseBody();
                if (range != null) {
                    mRange = range;
                    int from = Integer.parseInt(range.replaceAll("\\D", ""));
                    ex.sendResponseHeaders(206, BIG.length - from);
                    out.write(BIG, from, BIG.length - from);
                } else {
                    ex.sendResponseHeaders(200, BIG.length);
                    out.write(BIG, 0, BIG.length / 2);
                    out.flush();
                    try {
                        mGate.await(30, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                    }
                    out.write(BIG, BIG.length / 2, BIG.length - BIG.length / 2);
                }
                out.close();
                ex.close();
            }
        });
        mServer.start();
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/files/";
    }

    @After
    public void stopServer() {
        mServer.stop(0);
        DownloadTestFiles.deleteDownloaded(RuntimeEnvironment.getApplication());
        SurfBrowserSettings.getInstance().setNewTaskHint(mApp, true);
        SurfBrowserSettings.getInstance().setDownloadInWifi(mApp, false);
    }

    private int waitForEnd(String url) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            Cursor c = mApp.getContentResolver().query(DownloadSettings.getDownloadProviderContentUri(),
                    new String[] { "status" }, "uri = ?", new String[] { url }, null);
            int status = c.moveToFirst() ? c.getInt(0) : 0;
            c.close();
            if (Downloads.isStatusCompleted(status) || Downloads.isStatusError(status)) {
                return status;
            }
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return -1;
    }

    private long column(String url, String column) {
        Cursor c = mApp.getContentResolver().query(DownloadSettings.getDownloadProviderContentUri(),
                new String[] { column }, "uri = ?", new String[] { url }, null);
        long v = c.moveToFirst() ? c.getLong(0) : Long.MIN_VALUE;
        c.close();
        return v;
    }

    /** As the page's context menu does it: status -100, empty entity, the page's cookies. */
    private static ContentValues pageValues() {
        ContentValues v = new ContentValues();
        v.put("status", Integer.valueOf(-100));
        v.put("entity", "");
        v.put("cookiedata", "sid=42");
        return v;
    }

    /** A link the browser opens whose answer is a file: the new-task prompt, the fetch, the download list. */
    @Test
    public void pageDownloadIsStoredInDownloadFolderAndListed() throws Exception {
        SurfBrowserSettings.getInstance().setNewTaskHint(mApp, true);
        String url = mBase + "notes.bin";
        CookieManager.getInstance().setCookie(url, "sid=42");
        SurfManagerActivity sma = Browse.start();
        Browse.typeUrl(sma, url);
        Intent tip = null;
        for (int i = 0; i < 400 && (tip == null || !tip.getComponent().getClassName().equals(
                DownloadTipActivity.class.getName())); i++) {
            Browse.idle(50);
            tip = shadowOf(mApp).getNextStartedActivity();
        }
        assertEquals(DownloadTipActivity.class.getName(), tip.getComponent().getClassName());
        Robolectric.buildActivity(DownloadTipActivity.class, tip).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_two_buttom_okbtn).performClick();

        assertEquals(Downloads.STATUS_SUCCESS, waitForEnd(url));
        File file = new File(SurfBrowserSettings.getInstance().getDownloadLocation(), "notes.bin");
        assertEquals(new String(BODY), new String(Files.readAllBytes(file.toPath())));
        assertTrue(mCookie.contains("sid=42"));

        sma.download(); // the menu's download item
        Intent list = shadowOf(sma).getNextStartedActivity();
        DownloadHomeTabActivity home = Robolectric.buildActivity(DownloadHomeTabActivity.class, list).setup().get();
        home.getTabHost().setCurrentTab(1);
        assertEquals(1, ((ListView) home.getTabHost().getCurrentView()).getAdapter().getCount());
    }

    @Test
    public void failedTaskIsRetriedFromTheListAndSameUrlIsNotQueuedTwice() throws Exception {
        SurfBrowserSettings.getInstance().setNewTaskHint(mApp, false);
        String url = mBase + "missing.txt";
        DownloadProviderHelper.startDownload(mApp, url, "", "missing.txt", pageValues());
        assertEquals(404, waitForEnd(url));

        DownloadHomeTabActivity home = Robolectric.setupActivity(DownloadHomeTabActivity.class);
        ListView list = (ListView) home.getTabHost().getCurrentView();
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        assertEquals(home.getString(R.string.download_retry_task_success), ShadowToast.getTextOfLatestToast());
        assertEquals(404, waitForEnd(url));

        ContentValues running = new ContentValues();
        running.put("uri", url);
        running.put("status", Downloads.STATUS_RUNNING);
        mApp.getContentResolver().delete(DownloadSettings.getDownloadProviderContentUri(), null, null);
        assertNotNull(mApp.getContentResolver().insert(DownloadSettings.getDownloadProviderContentUri(), running));
        DownloadProviderHelper.startDownload(mApp, url, "", "missing.txt", pageValues());
        assertEquals(mApp.getString(R.string.download_already_in_queue), ShadowToast.getTextOfLatestToast());
        Cursor c = mApp.getContentResolver().query(DownloadSettings.getDownloadProviderContentUri(), null, null, null,
                null);
        assertEquals(1, c.getCount());
        c.close();
    }

    /** "Download only on Wi-Fi" with no Wi-Fi: the task waits for the user's OK. */
    @Test
    public void wifiOnlySettingAsksBeforeDownloadingWithoutWifi() throws Exception {
        SurfManagerActivity sma = Browse.start();
        SurfBrowserSettings.getInstance().setNewTaskHint(mApp, false);
        SurfBrowserSettings.getInstance().setDownloadInWifi(mApp, true);
        String url = mBase + "wifi.bin";
        DownloadProviderHelper.startDownload(sma, url, "", "wifi.bin", pageValues());
        assertEquals(Long.MIN_VALUE, column(url, "status"));
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_two_buttom_okbtn).performClick();
        assertEquals(Downloads.STATUS_SUCCESS, waitForEnd(url));
    }

    @Test
    public void pausedTaskResumesWhereItStoppedAndCanBeDeleted() throws Exception {
        for (int i = 0; i < BIG.length; i++) {
            BIG[i] = (byte) i;
        }
        SurfBrowserSettings.getInstance().setNewTaskHint(mApp, false);
        String url = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/big/data.bin";
        DownloadProviderHelper.startDownload(mApp, url, "", "data.bin", pageValues());
        for (int i = 0; i < 400 && column(url, "current_bytes") <= 0; i++) {
            Thread.sleep(20);
        }
        ListView running = (ListView) Robolectric.setupActivity(DownloadHomeTabActivity.class).getTabHost()
                .getCurrentView();
        running.performItemClick(null, 0, running.getAdapter().getItemId(0));
        assertEquals(Downloads.CONTROL_PAUSED, column(url, "control"));
        mGate.countDown();
        for (int i = 0; i < 400 && column(url, "status") != Downloads.STATUS_RUNNING_PAUSED; i++) {
            Thread.sleep(20);
        }
        assertEquals(Downloads.STATUS_RUNNING_PAUSED, column(url, "status"));
        File file = new File(SurfBrowserSettings.getInstance().getDownloadLocation(), "data.bin");
        long kept = file.length();
        assertTrue(kept > 0 && kept < BIG.length);

        running = (ListView) Robolectric.setupActivity(DownloadHomeTabActivity.class).getTabHost().getCurrentView();
        running.performItemClick(null, 0, running.getAdapter().getItemId(0));
        assertEquals(Downloads.STATUS_SUCCESS, waitForEnd(url));
        assertEquals("bytes=" + kept + "-", mRange);
        assertTrue(Arrays.equals(BIG, Files.readAllBytes(file.toPath())));

        DownloadHomeTabActivity home = Robolectric.setupActivity(DownloadHomeTabActivity.class);
        home.getTabHost().setCurrentTab(1);
        ListView done = (ListView) home.getTabHost().getCurrentView();
        done.measure(0, 0);
        done.layout(0, 0, 480, 800);
        View row = done.getChildAt(0);
        done.getOnItemLongClickListener().onItemLongClick(done, row, 0, done.getAdapter().getItemId(0));
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_two_buttom_okbtn).performClick();
        assertEquals(Long.MIN_VALUE, column(url, "status"));
        assertTrue(file.delete()); // "task only": the file stays
    }

    /** The list hands both tabs' cursors to its screen, which deactivates them on stop and closes them at its end. */
    @Test
    public void downloadListHandsItsCursorsToTheScreen() throws Exception {
        DownloadHomeTabActivity home = Robolectric.setupActivity(DownloadHomeTabActivity.class);
        TabHost tabs = home.getTabHost();
        Cursor running = ((CursorAdapter) ((ListView) tabs.getCurrentView()).getAdapter()).getCursor();
        tabs.setCurrentTab(1);
        Cursor completed = ((CursorAdapter) ((ListView) tabs.getCurrentView()).getAdapter()).getCursor();
        assertEquals(Arrays.asList(running, completed), shadowOf(home).getManagedCursors());
    }
}
