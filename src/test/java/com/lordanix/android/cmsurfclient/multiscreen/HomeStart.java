package com.lordanix.android.cmsurfclient.multiscreen;

import android.app.Application;
import android.content.Context;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/** Starts the app past the guide and waits until the home view shows its quick-link grid. */
public final class HomeStart {

    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 600 rounds of 100 ms looper time plus a 50 ms sleep, then an AssertionError. The
        // condition is checked only after an idle.
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /**
     * A start is a new process: the app's singletons (static fields holding an instance of their
     * own class) that an earlier test's app left behind in this class loader are dropped.
     */
    public static void newProcess() throws Exception {
        // A relative path, so the tests must run from the module directory.
        Path sources = Paths.get("src", "main", "java");
        List<Path> files;
        try (Stream<Path> walk = Files.walk(sources)) {
            files = walk.filter(f -> f.toString().endsWith(".java")).collect(Collectors.toList());
        }
        for (Path f : files) {
            String simple = f.getFileName().toString().replace(".java", "");
            // Matches a declaration such as "static Foo sX =" or "static Foo sX;" in Foo.java.
            // Only classes named after their file are checked.
            if (!Pattern.compile("static\\s+" + simple + "\\s+\\w+\\s*[=;]").matcher(new String(Files.readAllBytes(f), "UTF-8")).find()) {
                continue;
            }
            String name = sources.relativize(f).toString().replace(File.separatorChar, '.').replaceAll("\\.java$", "");
            try {
                // Loaded without running static initializers.
                Class<?> c = Class.forName(name, false, HomeStart.class.getClassLoader());
                for (Field field : c.getDeclaredFields()) {
                    int m = field.getModifiers();
                    // The application object of this test is already made; it stays.
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m) && field.getType() == c
                            && !Application.class.isAssignableFrom(c)) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            } catch (Throwable e) {
                // a class left out of this build holds no singleton
            }
        }
    }

    /**
     * Threads alive when start() ran; settle() ignores them.
     */
    private static Set<Thread> before = new HashSet<Thread>();

    /**
     * Lets the app's own threads of this test end (up to 10 s): they hold this test's Context and
     * would otherwise write into the next test's database.
     */
    public static void settle() throws Exception {
        // 100 rounds of 100 ms, so 10 s; after that it returns without failing.
        for (int i = 0; i < 100; i++) {
            boolean running = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // Counts only live, non-daemon threads named "Thread-…", the default name of a
                // plain new Thread, started since start().
                running |= !before.contains(t) && t.isAlive() && !t.isDaemon() && t.getName().startsWith("Thread-");
            }
            if (!running) {
                return;
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
    }

    public static SurfManagerActivity start() throws Exception {
        // The snapshot is taken before anything of the app runs.
        before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        newProcess();
        // Static sort state would otherwise carry over from the previous test.
        ScreenGroup.mStateSort = ScreenGroup.STATE_START_NOTSORT;
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the guide flag is stored before the activity reads it.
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
        // Fewer than three children means the screens are not built yet; index 2 is the middle
        // screen.
        if (group == null || group.getChildCount() < 3) {
            return null;
        }
        return group.getScreen(2).getCurrentGridView();
    }
}
