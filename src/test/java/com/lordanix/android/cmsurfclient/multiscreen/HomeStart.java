package com.lordanix.android.cmsurfclient.multiscreen;

import android.content.Context;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.plugin.PluginManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Starts the app past the guide and waits until the home view shows its quick-link grid. */
public final class HomeStart {

    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    public static SurfManagerActivity start() throws Exception {
        // A start is a new process: the plugin manager of an earlier test's app must not remain.
        Field plugins = PluginManager.class.getDeclaredField("mInstance");
        plugins.setAccessible(true);
        plugins.set(null, null);
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE).edit()
                .putBoolean("SP_MAIN_HAS_GUIDE", true).commit();
        final SurfManagerActivity a = Robolectric.buildActivity(SurfManagerActivity.class).setup().get();
        waitFor(() -> {
            DragGridView grid = midGrid(a);
            return grid != null && grid.getChildCount() > 0;
        });
        return a;
    }

    public static ScreenGroup screens(SurfManagerActivity a) {
        return (ScreenGroup) a.findViewById(R.id.screen_group);
    }

    public static DragGridView midGrid(SurfManagerActivity a) {
        ScreenGroup group = screens(a);
        if (group == null || group.getChildCount() < 3) {
            return null;
        }
        return group.getScreen(2).getCurrentGridView();
    }
}
