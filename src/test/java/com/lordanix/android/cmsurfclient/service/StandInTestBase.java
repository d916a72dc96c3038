package com.lordanix.android.cmsurfclient.service;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lordanix.android.cmsurfclient.provider.FreshManagers;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import stubs.AppServerStandIn;

/**
 * Starts the app-server stand-in on 127.0.0.1 and points the app at it the way the code reads
 * its proxy (android.net.Proxy: http.proxyHost / http.proxyPort). The guide counts as seen, so
 * the start goes straight home and syncs.
 */
public abstract class StandInTestBase {
    protected AppServerStandIn server;
    protected Context app;
    private Set<Thread> before;

    @Before
    public void startStandIn() throws Exception {
        // Threads alive before the test; the after-step waits only for threads started during it.
        before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        FreshManagers.reset();
        // With port 0 the real port is read back through getPort after start.
        server = new AppServerStandIn(0, new File("stubs/data/appserver"));
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        app = RuntimeEnvironment.getApplication();
        // commit rather than apply, so the flag is stored before any activity reads it.
        app.getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE).edit()
                .putBoolean("SP_MAIN_HAS_GUIDE", true).commit();
    }

    /**
     * Lets the app's own threads of this test end first (up to 10 s): they hold this test's
     * Context, and would otherwise write into the next test's database.
     */
    @After
    public void stopStandIn() throws Exception {
        // 100 rounds of 100 ms is the 10 s cap; the main looper runs each round so threads waiting
        // on it can finish. Past the cap the test ends anyway.
        for (int i = 0; i < 100 && appThreadsRunning(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (server != null)
            server.stop();
    }

    private boolean appThreadsRunning() {
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (!before.contains(t) && t.isAlive() && !t.isDaemon() && t.getName().startsWith("Thread-"))
                return true;
        return false;
    }

    /** Runs the main looper until the app's threads have done what is asked. */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        // 600 rounds of 50 ms is about 30 s; the condition is checked after each idle, so it can
        // hold on the first round.
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper();
            if (done.call())
                return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Bodies the app sent to paths ending with pathEnd, oldest first. */
    protected List<String> posted(String pathEnd) {
        List<String> out = new ArrayList<String>();
        for (AppServerStandIn.Posted p : server.posted())
            if (p.path.endsWith(pathEnd))
                out.add(p.body);
        return out;
    }

    /** One column of a table of the app's provider, by _id. */
    List<String> column(Uri uri, String col) {
        List<String> out = new ArrayList<String>();
        // Ordered by _id, so rows come back in insertion order.
        Cursor c = app.getContentResolver().query(uri, new String[] {col}, null, null, "_id");
        try {
            while (c.moveToNext())
                out.add(c.getString(0));
        } finally {
            c.close();
        }
        return out;
    }
}
