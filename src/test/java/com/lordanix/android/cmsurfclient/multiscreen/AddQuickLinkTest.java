package com.lordanix.android.cmsurfclient.multiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Adding a quick link from the "+" cell: the add screen's navigation tab, back on the grid. */
@RunWith(RobolectricTestRunner.class)
public class AddQuickLinkTest {

    private static QuickLinkItem find(DragGridView grid, String url) {
        for (int i = 0; i < grid.getCount(); i++) {
            QuickLinkItem item = (QuickLinkItem) grid.getItemAtPosition(i);
            if (url.equals(item.mUrl)) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void typedAddressIsAddedToTheChosenPage() throws Exception {
        SurfManagerActivity a = HomeStart.start();
        DragGridView grid = HomeStart.midGrid(a);
        int plus = -1;
        for (int i = 0; i < grid.getCount() && plus < 0; i++) {
            if (((QuickLinkItem) grid.getItemAtPosition(i)).mType == 0) {
                plus = i;
            }
        }
        grid.performItemClick(grid.getChildAt(plus), plus, plus);
        Intent intent = shadowOf(a).getNextStartedActivity();
        RecommendTabManagerActivity tabs = Robolectric.buildActivity(RecommendTabManagerActivity.class, intent).setup().get();
        tabs.getTabHost().setCurrentTab(2);
        // The tab's own activity, as the tab host starts it (Robolectric runs no embedded activities).
        NaviActivity navi = Robolectric.buildActivity(NaviActivity.class, new Intent(tabs, NaviActivity.class)).setup().get();
        ((EditText) navi.findViewById(R.id.input_url)).setText("example.test");
        navi.findViewById(R.id.add_quicklink_url).performClick();
        assertTrue(navi.isFinishing());

        HomeStart.waitFor(() -> find(HomeStart.midGrid(a), "http://example.test/") != null);
        assertEquals(1, find(HomeStart.midGrid(a), "http://example.test/").mPage);
    }
}
