package com.lordanix.android.cmsurfclient.bookmark_history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.bookmark.BookmarkDB;
import com.lordanix.android.cmsurfclient.history.HistoryActivity;
import com.lordanix.android.cmsurfclient.history.HistoryDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The bookmark/history screen as the browser opens it (request 5, extras pageTitle, pageUrl, isPop). */
@RunWith(RobolectricTestRunner.class)
public class BookmarkHistoryTabActivityTest {

    /** The store is one per process: start each test without bookmarks. */
    @Before
    public void clearBookmarks() {
        BookmarkDB db = BookmarkDB.getInstance(RuntimeEnvironment.getApplication());
        while (!db.items.isEmpty()) {
            db.delete(db.items.get(0));
        }
    }

    private static BookmarkHistoryTabActivity open(String title, String url, boolean pop) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookmarkHistoryTabActivity.class);
        intent.putExtra("pageTitle", title);
        intent.putExtra("pageUrl", url);
        intent.putExtra("isPop", pop);
        return Robolectric.buildActivity(BookmarkHistoryTabActivity.class, intent).setup().get();
    }

    private static void pressOk() {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.custom_dialog_two_buttom_okbtn).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void addedBookmarkIsListedAndTapReturnsItsUrl() {
        BookmarkHistoryTabActivity a = open("Example", "http://example.test/page", true);
        pressOk();
        ListView list = (ListView) a.getTabHost().getCurrentView().findViewById(R.id.listview_bookmark);
        assertEquals(1, list.getAdapter().getCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        TextView title = (TextView) list.getChildAt(0).findViewById(R.id.bookmark_title);
        assertEquals("Example", title.getText().toString());

        list.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("http://example.test/page", shadowOf(a).getResultIntent().getAction());
        assertTrue(a.isFinishing());
    }

    @Test
    public void sameUrlIsNotStoredTwiceAndDeleteRemovesIt() {
        BookmarkHistoryTabActivity a = open("One", "http://example.test/one", true);
        pressOk();
        View bookmarks = a.getTabHost().getCurrentView();
        bookmarks.findViewById(R.id.bookmark_add).performClick();
        pressOk();
        assertEquals(a.getString(R.string.bookmark_url_exist), ShadowToast.getTextOfLatestToast());
        assertEquals(1, BookmarkDB.getInstance(a).items.size());

        ListView list = (ListView) bookmarks.findViewById(R.id.listview_bookmark);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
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
        db.add("http://example.test/old", "Old page", null, now - 10L * 24 * 3600 * 1000);

        BookmarkHistoryTabActivity a = open("", "", false);
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        shadowOf(history).setParent(a);
        ExpandableListView list = history.getExpandableListView();
        assertEquals(2, history.getExpandableListAdapter().getGroupCount());
        assertEquals(history.getString(R.string.history_today), history.getExpandableListAdapter().getGroup(0));
        assertEquals(history.getString(R.string.history_early), history.getExpandableListAdapter().getGroup(1));

        history.onChildClick(list, null, 0, 0, 0);
        assertEquals("http://example.test/today", shadowOf(a).getResultIntent().getAction());
        assertTrue(history.isFinishing());
    }
}
