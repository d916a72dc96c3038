package com.lordanix.android.cmsurfclient.multiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The home pager as the app starts it: left, middle and quick-link screens, flings, background. */
@RunWith(RobolectricTestRunner.class)
public class HomePagerTest {

    /** A quick horizontal swipe across the screens, from x0 to x1. */
    private static void fling(View v, float x0, float x1) {
        // Down, five moves 10 ms apart and up at 60 ms. For 50 → 250 the moves land at x 90, 130,
        // 170, 210 and 250: 200 px in 60 ms.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, 100, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 5, 100, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, 100, 0));
        // Idles 2 s of looper time so the snap animation finishes.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @After
    public void settle() throws Exception {
        HomeStart.settle();
    }

    @Test
    public void flingMovesOneScreenAndTheBackgroundFollows() throws Exception {
        SurfManagerActivity a = HomeStart.start();
        ScreenGroup group = HomeStart.screens(a);
        assertTrue(group.getChildAt(0) instanceof LeftBlankScreen);
        assertTrue(group.getChildAt(1) instanceof LeftScreen);
        assertTrue(group.getChildAt(2) instanceof MidScreen);
        assertTrue(group.getChildAt(group.getChildCount() - 1) instanceof RightBlankScreen);
        // The middle screen, index 2, is the start screen; mCurrentScreen is a static field.
        assertEquals(2, ScreenGroup.mCurrentScreen);

        ScreenBGGroup bg = (ScreenBGGroup) a.findViewById(R.id.screen_bg_group);
        // The background is wider than the group; right is the scroll offset that shows its right
        // end.
        int right = bg.getChildAt(0).getWidth() - bg.getWidth();
        assertTrue(right > 0);

        fling(group, 50, 250);
        assertEquals(1, ScreenGroup.mCurrentScreen);
        // computeScroll advances the background's scroller. The left screen maps to offset 0 and
        // the middle screen to the right end.
        bg.computeScroll();
        assertEquals(0, bg.getScrollX());

        fling(group, 250, 50);
        assertEquals(2, ScreenGroup.mCurrentScreen);
        bg.computeScroll();
        assertEquals(right, bg.getScrollX());
    }

    @Test
    public void storedPushTitleShowsThePushBar() throws Exception {
        // Stored before the start, so the home view finds it when it is created.
        PreferenceUtil.saveValue(RuntimeEnvironment.getApplication(), "first_push_msg", "pushTitle", "Evening news");
        SurfManagerActivity a = HomeStart.start();
        View bar = a.findViewById(R.id.wappush_home_layout);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Evening news", ((TextView) a.findViewById(R.id.wappushhome_content)).getText().toString());
    }
}
