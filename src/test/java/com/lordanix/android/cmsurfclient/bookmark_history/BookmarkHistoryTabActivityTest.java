package com.lordanix.android.cmsurfclient.bookmark_history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.bookmark.BookmarkDB;
import com.lordanix.android.cmsurfclient.history.HistoryActivity;
import com.lordanix.android.cmsurfclient.history.HistoryDB;
import com.lordanix.android.cmsurfclient.httpModule.Browse;
import com.lordanix.android.cmsurfclient.httpModule.PageServer;
import com.lordanix.android.cmsurfclient.multiscreen.SurfFavoriteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The bookmark/history screen as the browser opens it (request 5, extras pageTitle, pageUrl, isPop). */
@RunWith(RobolectricTestRunner.class)
public class BookmarkHistoryTabActivityTest {

    /** The stores are one per process: each test gets fresh ones on its own application. */
    @Before
    public void freshStores() {
        // Both stores are static singletons. Without clearing them, a store bound to the previous
        // test's application would carry its items into this test.
        ReflectionHelpers.setStaticField(BookmarkDB.class, "sInstance", null);
        ReflectionHelpers.setStaticField(HistoryDB.class, "instance", null);
    }

    private static BookmarkHistoryTabActivity open(String title, String url, boolean pop) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookmarkHistoryTabActivity.class);
        intent.putExtra("pageTitle", title);
        intent.putExtra("pageUrl", url);
        intent.putExtra("isPop", pop);
        return Robolectric.buildActivity(BookmarkHistoryTabActivity.class, intent).setup().get();
    }

    /**
     * Confirms the latest dialog, then runs the main looper so work posted by the click happens
     * before the checks.
     */
    private static void pressOk() {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.custom_dialog_two_buttom_okbtn).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks an item of the browser's options menu (request 4), as its screen returns it. */
    private static void menu(SurfManagerActivity sma, String tag) {
        // Sends both DOWN and UP, because the menu is expected to be requested by the key pair.
        sma.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        sma.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        ShadowActivity.IntentForResult req = shadowOf(sma).getNextStartedActivityForResult();
        assertEquals(4, req.requestCode);
        // The menu screen's result action is the tag of the chosen item.
        shadowOf(sma).receiveResult(req.intent, Activity.RESULT_OK, new Intent(tag));
    }

    @Test
    public void bookmarkAddedFromTheMenuOpensItsPageAgain() throws Exception {
        PageServer server = new PageServer()
                .page("/saved.html", "text/html", "<html><head><title>Saved</title></head><body>Saved page</body></html>")
                .page("/other.html", "text/html", "<html><body>Other page</body></html>");
        try {
            SurfManagerActivity sma = Browse.start();
            Browse.typeUrl(sma, server.url("/saved.html"));
            Browse.waitShown(sma, "Saved page");
            // Adding a bookmark asks for confirmation. Only OK stores it.
            menu(sma, "browser_options_addbookmark");
            pressOk();
            assertEquals(1, BookmarkDB.getInstance(sma).items.size());
            assertEquals(server.url("/saved.html"), BookmarkDB.getInstance(sma).items.get(0).url);
            // The favourites screen reads the same store, so it lists the new bookmark.
            SurfFavoriteActivity favorites = Robolectric.setupActivity(SurfFavoriteActivity.class);
            assertEquals(1, ((ListView) favorites.findViewById(R.id.listview_bookmark)).getAdapter().getCount());

            Browse.typeUrl(sma, server.url("/other.html"));
            Browse.waitShown(sma, "Other page");
            menu(sma, "browser_options_bookmark");
            // The bookmark screen is opened under request 5.
            ShadowActivity.IntentForResult req = shadowOf(sma).getNextStartedActivityForResult();
            assertEquals(5, req.requestCode);
            BookmarkHistoryTabActivity a = Robolectric.buildActivity(BookmarkHistoryTabActivity.class, req.intent)
                    .setup().get();
            ListView list = (ListView) a.getTabHost().getCurrentView().findViewById(R.id.listview_bookmark);
            // The ListView creates no children until it is measured and laid out, so getChildAt(0)
            // would be null. 480x800 gives room for the first row.
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            list.getChildAt(0).performClick();
            assertTrue(a.isFinishing());
            // Feeds the tab screen's result back to the browser, which loads the picked URL again.
            shadowOf(sma).receiveResult(req.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            Browse.waitShown(sma, "Saved page");
        } finally {
            server.stop();
        }
    }

    @Test
    public void sameUrlIsNotStoredTwiceEditRenamesDeleteRemoves() {
        // With isPop set, the screen opens with a dialog, and its OK stores the passed page.
        BookmarkHistoryTabActivity a = open("One", "http://example.test/one", true);
        pressOk();
        View bookmarks = a.getTabHost().getCurrentView();
        // The same URL is refused with a toast, and the count stays at 1.
        bookmarks.findViewById(R.id.bookmark_add).performClick();
        pressOk();
        assertEquals(a.getString(R.string.bookmark_url_exist), ShadowToast.getTextOfLatestToast());
        assertEquals(1, BookmarkDB.getInstance(a).items.size());

        ListView list = (ListView) bookmarks.findViewById(R.id.listview_bookmark);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.bookmark_edit).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.quicklink_add_title)).setText("Renamed");
        pressOk();
        assertEquals("Renamed", BookmarkDB.getInstance(a).items.get(0).title);
        assertEquals(1, BookmarkDB.getInstance(a).items.size());

        // Deleting updates both the store and the list's adapter.
        list.getChildAt(0).findViewById(R.id.bookmark_delete).performClick();
        pressOk();
        assertEquals(0, BookmarkDB.getInstance(a).items.size());
        assertEquals(0, list.getAdapter().getCount());
    }

    /** The history tab (HistoryActivity as a child of the tab screen). */
    @Test
    public void historyTabGroupsByDayAndTapReturnsUrl() {
        long now = System.currentTimeMillis();
        HistoryDB db = HistoryDB.getInstance(RuntimeEnvironment.getApplication());
        db.add("http://example.test/today", "Today page", null, now);
        // Ten days back falls outside today, so it goes into the early group.
        db.add("http://example.test/old", "Old page", null, now - 10L * 24 * 3600 * 1000);

        BookmarkHistoryTabActivity a = open("", "", false);
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // Making the tab screen the parent is what makes the history tap's result land on it.
        shadowOf(history).setParent(a);
        ExpandableListView list = history.getExpandableListView();
        assertEquals(2, history.getExpandableListAdapter().getGroupCount());
        assertEquals(history.getString(R.string.history_today), history.getExpandableListAdapter().getGroup(0));
        assertEquals(history.getString(R.string.history_early), history.getExpandableListAdapter().getGroup(1));

        // Group 0, child 0 is today's entry. Its URL returns as the result intent's action, and
        // the screen finishes.
        history.onChildClick(list, null, 0, 0, 0);
        assertEquals("http://example.test/today", shadowOf(a).getResultIntent().getAction());
        assertTrue(history.isFinishing());

        // Clearing needs confirmation. It empties the store, and the list then shows the empty
        // view.
        history.findViewById(R.id.history_clear).performClick();
        pressOk();
        assertEquals(0, history.getExpandableListAdapter().getGroupCount());
        assertEquals(View.VISIBLE, history.findViewById(R.id.history_empty).getVisibility());
        assertEquals(0, db.load().size());
    }
}
