package com.lordanix.android.cmsurfclient.multiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** Sort mode from the long-press menu: delete badges, where the grid takes their tap, on the links that can go. */
@RunWith(RobolectricTestRunner.class)
public class SortModeTest {

    /**
     * Same match as the position lookup, but returns the child view, or null. It relies on child
     * index equalling position, as the grid is not scrolled here.
     */
    private static View cell(DragGridView grid, int type, String url) {
        for (int i = 0; i < grid.getCount(); i++) {
            QuickLinkItem item = (QuickLinkItem) grid.getItemAtPosition(i);
            if (item.mType == type && (url == null || url.equals(item.mUrl))) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    @After
    public void settle() throws Exception {
        HomeStart.settle();
    }

    @Test
    public void sortModeShowsDeleteBadgesOnlyOnRemovableLinks() throws Exception {
        SurfManagerActivity a = HomeStart.start();
        DragGridView grid = HomeStart.midGrid(a);
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 1);
        // Item 54 switches the home into sort mode, as the static state checked next shows.
        a.onContextItemSelected(new RoboMenuItem(54));
        // mStateSort is static, so it holds for the whole process, not for one activity.
        assertEquals(ScreenGroup.STATE_START_SORT, ScreenGroup.mStateSort);
        assertEquals(View.VISIBLE, a.findViewById(R.id.home_bottom_sort_finish).getVisibility());
        assertEquals(View.VISIBLE, cell(grid, 1, "http://m.baidu.com/").findViewById(R.id.phoNews_dele).getVisibility());
        // in sort mode DragGridView takes a quick tap in the cell's top-right quarter as a delete
        View baidu = cell(grid, 1, "http://m.baidu.com/");
        View badge = baidu.findViewById(R.id.phoNews_dele);
        // The badge's width stays 0 until layout runs; positions read before that would be
        // meaningless.
        HomeStart.waitFor(() -> badge.getWidth() > 0);
        int[] c = new int[2];
        int[] b = new int[2];
        baidu.getLocationInWindow(c);
        badge.getLocationInWindow(b);
        // Badge centre right of the cell's middle. Example: a 100x100 cell with a 20x20 badge at
        // (70,5) has its centre at (80,15), and 80 > 50.
        assertTrue(b[0] - c[0] + badge.getWidth() / 2 > baidu.getWidth() / 2);
        // Badge centre above the middle, 15 < 50 in that example, so it lies in the top-right
        // quarter.
        assertTrue(b[1] - c[1] + badge.getHeight() / 2 < baidu.getHeight() / 2);
        // The capture entry cannot be removed, so it shows no badge.
        assertEquals(View.GONE, cell(grid, 2, "surf:Capture").findViewById(R.id.phoNews_dele).getVisibility());
        // The add cell is hidden completely while sorting.
        assertEquals(View.GONE, cell(grid, 0, null).getVisibility());

        a.findViewById(R.id.browser_sort_finish).performClick();
        // The add cell comes back once sorting ends; the test waits for it rather than checking at
        // once.
        HomeStart.waitFor(() -> cell(HomeStart.midGrid(a), 0, null).getVisibility() == View.VISIBLE);
        assertEquals(ScreenGroup.STATE_START_NOTSORT, ScreenGroup.mStateSort);
        assertEquals(View.GONE, cell(HomeStart.midGrid(a), 1, "http://m.baidu.com/").findViewById(R.id.phoNews_dele).getVisibility());
    }
}
