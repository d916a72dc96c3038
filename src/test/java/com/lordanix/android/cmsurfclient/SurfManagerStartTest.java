package com.lordanix.android.cmsurfclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** The app's start: splash, guide on the first run, then the home view in window 0. */
@RunWith(RobolectricTestRunner.class)
public class SurfManagerStartTest {

    /** Runs the main looper (its clock too) until the start thread's messages have done what is asked. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 600 rounds. Each round advances the looper clock 50 ms and then sleeps 50 ms of
        // real time so the start thread can post. That comes to about 30 s on each clock before
        // failing.
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Exactly one child is required, so a splash still sitting beside the home view does not
     * count.
     */
    static boolean showsHome(Activity a) {
        ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
        return content.getChildCount() == 1 && content.getChildAt(0) instanceof HomeView;
    }

    @Test
    public void firstStartShowsGuideThenHome() throws Exception {
        final SurfManagerActivity a = Robolectric.buildActivity(SurfManagerActivity.class).setup().get();
        final ShadowActivity sa = shadowOf(a);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The guide is started for a result from the start thread, so it has to be waited
                // for.
                return sa.peekNextStartedActivityForResult() != null;
            }
        });
        ShadowActivity.IntentForResult guide = sa.getNextStartedActivityForResult();
        assertEquals(GuideActivity.class.getName(), guide.intent.getComponent().getClassName());
        // The guide runs under request 11.
        assertEquals(11, guide.requestCode);

        // Tapping through the pictures ends the guide on the last one, before the exit page.
        GuideActivity g = Robolectric.buildActivity(GuideActivity.class, guide.intent).setup().get();
        Gallery gallery = (Gallery) g.findViewById(R.id.guide_gallery);
        // The adapter's final item is the exit page. With 5 items, pictures 0 to 3 are real,
        // clicks on 0 to 2 advance, and the click on 3 finishes.
        int last = gallery.getAdapter().getCount() - 2;
        for (int i = 0; i < last; i++) {
            gallery.performItemClick(null, i, i);
            assertEquals(i + 1, gallery.getSelectedItemPosition());
        }
        gallery.performItemClick(null, last, last);
        assertTrue(g.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(g).getResultCode());
        // Finishing the guide stores the flag that makes later starts skip it.
        assertTrue(g.getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE).getBoolean("SP_MAIN_HAS_GUIDE", false));

        sa.receiveResult(guide.intent, Activity.RESULT_OK, null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return showsHome(a);
            }
        });
        assertEquals(1, a.mWindowItemList.size());
        assertEquals(0, a.mLastWindowItem.mWindowID);
        // the channel comes from assets/channel.xml; the first run puts a shortcut on the desktop
        assertEquals("100", SurfManagerActivity.mChannelID);
        boolean shortcut = false;
        // The first run broadcasts a launcher install-shortcut intent named after the app.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            shortcut |= "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())
                    && "冲浪浏览器".equals(i.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        }
        assertTrue(shortcut);
    }

    @Test
    public void secondStartGoesStraightHome() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the flag is in place before the activity reads it.
        app.getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE).edit().putBoolean("SP_MAIN_HAS_GUIDE", true).commit();
        final SurfManagerActivity a = Robolectric.buildActivity(SurfManagerActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return showsHome(a);
            }
        });
        // No guide was started for a result.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }
}
