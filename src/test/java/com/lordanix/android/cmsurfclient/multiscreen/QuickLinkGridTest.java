package com.lordanix.android.cmsurfclient.multiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkItem;
import com.lordanix.android.cmsurfclient.surfwappush.ui.NewsCenterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

/** The quick-link grid on the home view: cells, taps by type, long-press delete, QR entry. */
@RunWith(RobolectricTestRunner.class)
public class QuickLinkGridTest {

    /**
     * Returns the first position whose item has the given type and, when url is non-null, that
     * URL. A null url matches any item of the type. Returns -1 when nothing matches.
     */
    private static int position(DragGridView grid, String url, int type) {
        for (int i = 0; i < grid.getCount(); i++) {
            QuickLinkItem item = (QuickLinkItem) grid.getItemAtPosition(i);
            if (item.mType == type && (url == null || url.equals(item.mUrl))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the next activity started after the tap, or null if the tap started none.
     */
    private static Intent tap(SurfManagerActivity a, DragGridView grid, int pos) {
        // getChildAt(pos) gives the cell only while the grid shows from position 0, because child
        // index then equals adapter position. The position is also passed as the id.
        grid.performItemClick(grid.getChildAt(pos), pos, pos);
        return shadowOf(a).getNextStartedActivity();
    }

    @After
    public void settle() throws Exception {
        HomeStart.settle();
    }

    @Test
    public void cellsShowTheLinksAndTapsOpenByType() throws Exception {
        SurfManagerActivity a = HomeStart.start();
        DragGridView grid = HomeStart.midGrid(a);

        int baidu = position(grid, "http://m.baidu.com/", 1);
        assertEquals("百度", ((TextView) grid.getChildAt(baidu).findViewById(R.id.quicklink_text)).getText().toString());
        // msb/msb.xml's link new to the store is added to the grid
        HomeStart.waitFor(() -> position(HomeStart.midGrid(a), "http://mail.example/", 1) >= 0);

        // With a null url, the first type-0 item is matched; the intent below shows it is the cell
        // that adds links.
        Intent add = tap(a, grid, position(grid, null, 0));
        assertEquals(RecommendTabManagerActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(1, add.getIntExtra("Quicklink_PAGE", -1));

        Intent center = tap(a, grid, position(grid, "surf:MessageCenter", 2));
        assertEquals(NewsCenterActivity.class.getName(), center.getComponent().getClassName());

        Intent papers = tap(a, grid, position(grid, "surf:QuickLinkEntrance", 2));
        assertEquals(16, papers.getIntExtra("tab_index", -1));

        // The QR entry opens the capture screen.
        Intent capture = tap(a, grid, position(grid, "surf:Capture", 2));
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
    }

    @Test
    public void longPressDeleteRemovesTheLink() throws Exception {
        SurfManagerActivity a = HomeStart.start();
        DragGridView grid = HomeStart.midGrid(a);
        int sohu = position(grid, "http://m.sohu.com/", 1);
        // The long-press fires the grid's own listener, so the menu acts on this cell.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(sohu), sohu, sohu);
        // Item 12 acts on the long-pressed cell; the wait below proves it removes that link.
        a.onContextItemSelected(new RoboMenuItem(12));
        HomeStart.waitFor(() -> position(HomeStart.midGrid(a), "http://m.sohu.com/", 1) < 0);
        // Only the pressed link goes; the neighbouring link stays in the grid.
        assertFalse(position(HomeStart.midGrid(a), "http://m.baidu.com/", 1) < 0);
    }
}
