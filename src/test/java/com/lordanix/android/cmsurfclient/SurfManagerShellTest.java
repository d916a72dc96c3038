package com.lordanix.android.cmsurfclient;

import static com.lordanix.android.cmsurfclient.SurfManagerStartTest.showsHome;
import static com.lordanix.android.cmsurfclient.SurfManagerStartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.support.v4.view.MyViewPager;
import android.widget.GridView;
import android.widget.ImageView;

import com.lordanix.android.cmsurfclient.menu.BrowserOptionsMenu;
import com.lordanix.android.cmsurfclient.menu.BrowserWindowManager;
import com.lordanix.android.cmsurfclient.multiscreen.RecommendTabManagerActivity;
import com.lordanix.android.cmsurfclient.surfwappush.ui.NewsCenterActivity;
import com.lordanix.android.cmsurfclient.surfwappush.ui.NewsInfoActivity;
import com.google.zxing.client.android.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.Callable;

/** The shell's jobs from the home view: intent routing, the options menu and quit, the windows manager. */
@RunWith(RobolectricTestRunner.class)
public class SurfManagerShellTest {

    /**
     * Marks the guide as seen, so every start here skips GuideActivity and goes straight to the
     * home view.
     */
    @Before
    public void guideSeen() {
        RuntimeEnvironment.getApplication().getSharedPreferences("SP_NAME_MAIN", Context.MODE_PRIVATE)
                .edit().putBoolean("SP_MAIN_HAS_GUIDE", true).commit();
    }

    /**
     * Builds and starts the activity, then runs the looper until the home view is the only content
     * child. The home view is built from the start thread's messages, not during setup().
     */
    private static SurfManagerActivity startHome(ActivityController<SurfManagerActivity> c) throws Exception {
        final SurfManagerActivity a = c.setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return showsHome(a);
            }
        });
        return a;
    }

    /**
     * Peeking does not consume the intent, so the wait leaves it in place. The final get pops it,
     * so the next call sees the activity started after this one.
     */
    private static Intent nextStarted(final ShadowActivity sa) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return sa.peekNextStartedActivity() != null;
            }
        });
        return sa.getNextStartedActivity();
    }

    @Test
    public void intentsRouteToTheirScreens() throws Exception {
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("surf:MessageCenter"));
        ActivityController<SurfManagerActivity> c = Robolectric.buildActivity(SurfManagerActivity.class, launch);
        SurfManagerActivity a = startHome(c);
        ShadowActivity sa = shadowOf(a);
        // An intent given at launch is routed once the home view is up, and the window list stays
        // at one.
        assertEquals(NewsCenterActivity.class.getName(), nextStarted(sa).getComponent().getClassName());

        // newIntent delivers a later intent to the running activity, as a second launch would.
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("surf:GameApp")));
        Intent game = nextStarted(sa);
        assertEquals(RecommendTabManagerActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(1, game.getIntExtra("tab_index", -1));

        // The part after "phoNews:" is passed on as the SUPERKEYCODE extra, e.g. "1234".
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("phoNews:1234")));
        Intent news = nextStarted(sa);
        assertEquals(NewsInfoActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("1234", news.getStringExtra("SUPERKEYCODE"));

        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("surf:Capture")));
        assertEquals(CaptureActivity.class.getName(), nextStarted(sa).getComponent().getClassName());
        // none of these opened a page: the home view stays in the one window
        assertEquals(1, a.mWindowItemList.size());
        assertTrue(showsHome(a));
    }

    @Test
    public void quickLinkEntranceOpensTheTabAndTheHome() throws Exception {
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("surf:QuickLinkEntrance"));
        SurfManagerActivity a = startHome(Robolectric.buildActivity(SurfManagerActivity.class, launch));
        // There is no wait here: the tab is expected to be started by the time the home view
        // shows.
        Intent tab = shadowOf(a).getNextStartedActivity();
        assertEquals(RecommendTabManagerActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals(16, tab.getIntExtra("tab_index", -1));
        assertEquals(1, a.mWindowItemList.size());
    }

    @Test
    public void httpUrlOpensInABrowserWindow() throws Exception {
        final AtomicReference<String> asked = new AtomicReference<String>();
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the default. The
        // server listens only on loopback.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                // The path is recorded so the test can tell the page really was fetched, not just
                // that a view appeared.
                asked.set(ex.getRequestURI().getPath());
                byte[] page = "<html><head><title>Local</title></head><body>page</body></html>".getBytes("UTF-8");
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                // Headers must go out with the body's exact length before the body is written.
                ex.sendResponseHeaders(200, page.length);
                ex.getResponseBody().write(page);
                ex.close();
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page.html";
            final SurfManagerActivity a = Robolectric.buildActivity(SurfManagerActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
                    // The wait needs both conditions, because the browser view can appear before
                    // the request reaches the server.
                    return content.getChildCount() == 1 && content.getChildAt(0) instanceof BrowserViewNew
                            && asked.get() != null;
                }
            });
            assertEquals("/page.html", asked.get());
            assertEquals(1, a.mWindowItemList.size());
            assertEquals(4, a.mLastWindowItem.state);

            // on a page the MENU key opens the browser's menu, and its answer acts on the page's window
            a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
            ShadowActivity.IntentForResult menu = shadowOf(a).getNextStartedActivityForResult();
            // The menu answers under request 4. Its result's action is the tag of the picked item.
            assertEquals(4, menu.requestCode);
            assertEquals("menu_browser", menu.intent.getStringExtra("menu_type"));
            shadowOf(a).receiveResult(menu.intent, Activity.RESULT_OK, new Intent("browser_options_fullscreen"));
            assertTrue(a.mIsFullScreen);
        } finally {
            // stop(0) closes at once, without waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void menuQuitEndsTheApp() throws Exception {
        SurfManagerActivity a = startHome(Robolectric.buildActivity(SurfManagerActivity.class));
        ShadowActivity sa = shadowOf(a);
        a.findViewById(R.id.ButtonMenu_rlt).performClick();
        ShadowActivity.IntentForResult menu = sa.getNextStartedActivityForResult();
        assertEquals(4, menu.requestCode);
        assertEquals("menu_navi", menu.intent.getStringExtra("menu_type"));

        // Robolectric does not launch started activities, so the menu is built separately from the
        // same intent.
        BrowserOptionsMenu m = Robolectric.buildActivity(BrowserOptionsMenu.class, menu.intent).setup().get();
        GridView grid = (GridView) m.findViewById(R.id.gridview_browser_options_menu);
        int quit = -1;
        for (int i = 0; i < grid.getCount(); i++) {
            // The quit item is found by its ItemTag, not its position, so reordering the grid does
            // not break the test.
            if ("browser_options_quit".equals(((HashMap<String, Object>) grid.getItemAtPosition(i)).get("ItemTag"))) {
                quit = i;
            }
        }
        grid.performItemClick(null, quit, quit);
        assertTrue(m.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
        Intent result = shadowOf(m).getResultIntent();
        assertEquals("browser_options_quit", result.getAction());

        // Hands the menu's result back to the shell as if the menu screen had returned.
        sa.receiveResult(menu.intent, Activity.RESULT_OK, result);
        Dialog quitDialog = ShadowDialog.getLatestDialog();
        assertTrue(quitDialog.isShowing());
        quitDialog.findViewById(R.id.custom_dialog_two_buttom_okbtn).performClick();
        assertFalse(quitDialog.isShowing());
        assertTrue(a.isFinishing());
        assertEquals(0, a.mWindowItemList.size());
    }

    @Test
    public void menuKeyOpensTheMenuAndBackAsksToQuit() throws Exception {
        SurfManagerActivity a = startHome(Robolectric.buildActivity(SurfManagerActivity.class));
        a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ShadowActivity.IntentForResult menu = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(BrowserOptionsMenu.class.getName(), menu.intent.getComponent().getClassName());
        assertEquals(4, menu.requestCode);

        // BACK on the home view with one window asks to quit instead of finishing at once.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog quit = ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        // cancel keeps the app and its window
        quit.findViewById(R.id.custom_dialog_two_buttom_cancelbtn).performClick();
        assertFalse(quit.isShowing());
        assertFalse(a.isFinishing());
        assertEquals(1, a.mWindowItemList.size());
    }

    /**
     * The windows manager is added to the WindowManager as a view, so it is found among that
     * shadow's views. The result is null when it is not shown.
     */
    private static BrowserWindowManager shownManager(Activity a) {
        WindowManager wm = (WindowManager) a.getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v instanceof BrowserWindowManager) {
                return (BrowserWindowManager) v;
            }
        }
        return null;
    }

    @Test
    public void windowsManagerAddsSwitchesAndClosesWindows() throws Exception {
        SurfManagerActivity a = startHome(Robolectric.buildActivity(SurfManagerActivity.class));
        a.findViewById(R.id.ButtonWindows_rlt).performClick();
        BrowserWindowManager wm = shownManager(a);
        // The manager is shown at this point.
        assertTrue(wm.misShow);
        // the only window cannot be closed from here
        assertEquals(View.GONE, wm.findViewById(R.id.windows_manager_button_close_1).getVisibility());

        wm.findViewById(R.id.windows_manager_add).performClick();
        // Adding a window hides the manager and makes the new window, at index 1, the current one.
        assertFalse(wm.misShow);
        assertEquals(2, a.mWindowItemList.size());
        assertSame(a.mWindowItemList.get(1), a.mLastWindowItem);

        a.findViewById(R.id.ButtonWindows_rlt).performClick();
        wm = shownManager(a);
        // Window ids are 1-based: rl_windows_1 selects index 0 of the list.
        wm.findViewById(R.id.rl_windows_1).performClick();
        assertSame(a.mWindowItemList.get(0), a.mLastWindowItem);

        // Closing window 2 leaves its slot hidden while the manager stays on screen.
        wm.findViewById(R.id.windows_manager_button_close_2).performClick();
        assertEquals(1, a.mWindowItemList.size());
        assertEquals(View.INVISIBLE, wm.findViewById(R.id.rl_windows_2).getVisibility());

        // close all keeps only the current window
        wm.findViewById(R.id.windows_manager_add).performClick();
        a.findViewById(R.id.ButtonWindows_rlt).performClick();
        shownManager(a).findViewById(R.id.windows_manager_add).performClick();
        assertEquals(3, a.mWindowItemList.size());
        a.findViewById(R.id.ButtonWindows_rlt).performClick();
        wm = shownManager(a);
        // This button closes all windows, after confirmation by OK.
        wm.findViewById(R.id.windows_manager_back_llt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_two_buttom_okbtn).performClick();
        assertFalse(wm.misShow);
        assertEquals(1, a.mWindowItemList.size());
        assertSame(a.mWindowItemList.get(0), a.mLastWindowItem);
    }

    @Test
    public void nineWindowsFillThreePagesAndNoMore() throws Exception {
        SurfManagerActivity a = startHome(Robolectric.buildActivity(SurfManagerActivity.class));
        // Adds 8 windows, which makes 9 with the first.
        for (int i = 1; i < 9; i++) {
            a.findViewById(R.id.ButtonWindows_rlt).performClick();
            shownManager(a).findViewById(R.id.windows_manager_add).performClick();
        }
        assertEquals(9, a.mWindowItemList.size());
        a.findViewById(R.id.ButtonWindows_rlt).performClick();
        BrowserWindowManager wm = shownManager(a);
        MyViewPager pager = (MyViewPager) wm.findViewById(R.id.browser_window_manager_v_Pager);
        // Nine windows fill exactly three pager pages.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());
        // The page dots follow the pager: page index 2 lights dot 3, and dot 1 goes off.
        assertEquals(R.drawable.tab_more_on, shadowOf(((ImageView) wm.findViewById(R.id.window_lv_d3)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.tab_more_off, shadowOf(((ImageView) wm.findViewById(R.id.window_lv_d1)).getDrawable()).getCreatedFromResId());

        // a tenth window is refused with a dialog and the manager stays open
        wm.findViewById(R.id.windows_manager_add).performClick();
        // Nine is the cap, so the count does not change.
        assertEquals(9, a.mWindowItemList.size());
        assertTrue(wm.misShow);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
