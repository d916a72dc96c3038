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
import android.widget.ListView;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.download.ui.DownloadHomeTabActivity;
import com.lordanix.android.cmsurfclient.download.ui.DownloadTipActivity;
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

/** A page link's download: provider row, file fetched into the download folder, the download list. */
@RunWith(RobolectricTestRunner.class)
public class DownloadProviderHelperTest {

    private static final byte[] BODY = "file body for the download test".getBytes();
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
                ex.getResponseHeaders().set("Content-Type", "text/plain");
                ex.sendResponseHeaders(missing ? 404 : 200, missing ? -1 : BODY.length);
                if (!missing) {
                    OutputStream out = ex.getResponseBody();
                    out.write(BODY);
                    out.close();
                }
                ex.close();
            }
        });
        mServer.start();
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/files/";
    }

    @After
    public void stopServer() {
        mServer.stop(0);
    }

    private int waitForEnd(String url) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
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

    /** As the page's context menu does it: status -100, empty entity, the page's cookies. */
    private static ContentValues pageValues() {
        ContentValues v = new ContentValues();
        v.put("status", Integer.valueOf(-100));
        v.put("entity", "");
        v.put("cookiedata", "sid=42");
        return v;
    }

    @Test
    public void pageDownloadIsStoredInDownloadFolderAndListed() throws Exception {
        String url = mBase + "notes.txt";
        DownloadProviderHelper.startDownload(mApp, url, "", "notes.txt", pageValues());

        Intent tip = shadowOf(mApp).getNextStartedActivity();
        assertEquals(DownloadTipActivity.class.getName(), tip.getComponent().getClassName());
        Robolectric.buildActivity(DownloadTipActivity.class, tip).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_two_buttom_okbtn).performClick();

        assertEquals(Downloads.STATUS_SUCCESS, waitForEnd(url));
        File file = new File(SurfBrowserSettings.getInstance().getDownloadLocation(), "notes.txt");
        assertEquals(new String(BODY), new String(Files.readAllBytes(file.toPath())));
        assertEquals("sid=42", mCookie);

        DownloadHomeTabActivity home = Robolectric.setupActivity(DownloadHomeTabActivity.class);
        home.getTabHost().setCurrentTab(1);
        ListView list = (ListView) home.getTabHost().getCurrentView();
        assertEquals(1, list.getAdapter().getCount());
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
        assertTrue(c.getCount() == 1);
        c.close();
    }
}
