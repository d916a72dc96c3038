package com.lordanix.android.cmsurfclient.multiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkItem;
import com.lordanix.android.cmsurfclient.service.entry.RecommendWebAppEngines;
import com.lordanix.android.cmsurfclient.service.entry.RecommendWebAppItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Adding quick links from the add screen ("+" cell): its navigation and web-app tabs, back on the grid. */
@RunWith(RobolectricTestRunner.class)
public class AddQuickLinkTest {

    /**
     * Linear search that returns null when absent, so waitFor can poll on it.
     */
    private static QuickLinkItem find(DragGridView grid, String url) {
        for (int i = 0; i < grid.getCount(); i++) {
            QuickLinkItem item = (QuickLinkItem) grid.getItemAtPosition(i);
            if (url.equals(item.mUrl)) {
                return item;
            }
        }
        return null;
    }

    @After
    public void settle() throws Exception {
        HomeStart.settle();
    }

    @Test
    public void typedAddressIsAddedToTheChosenPage() throws Exception {
        SurfManagerActivity a = HomeStart.start();
        DragGridView grid = HomeStart.midGrid(a);
        int plus = -1;
        for (int i = 0; i < grid.getCount() && plus < 0; i++) {
            // Type 0 marks the "+" cell; the loop stops at the first one.
            if (((QuickLinkItem) grid.getItemAtPosition(i)).mType == 0) {
                plus = i;
            }
        }
        // Clicking "+" starts the add screen, and that intent is reused to build the tab activity.
        grid.performItemClick(grid.getChildAt(plus), plus, plus);
        Intent intent = shadowOf(a).getNextStartedActivity();
        RecommendTabManagerActivity tabs = Robolectric.buildActivity(RecommendTabManagerActivity.class, intent).setup().get();
        // Selects tab 2, then builds its NaviActivity by hand.
        tabs.getTabHost().setCurrentTab(2);
        // The tab's own activity, as the tab host starts it (Robolectric runs no embedded activities).
        NaviActivity navi = Robolectric.buildActivity(NaviActivity.class, new Intent(tabs, NaviActivity.class)).setup().get();
        ((EditText) navi.findViewById(R.id.input_url)).setText("example.test");
        // The address is typed without a scheme.
        navi.findViewById(R.id.add_quicklink_url).performClick();
        assertTrue(navi.isFinishing());

        HomeStart.waitFor(() -> find(HomeStart.midGrid(a), "http://example.test/") != null);
        // The link lands on page 1.
        assertEquals(1, find(HomeStart.midGrid(a), "http://example.test/").mPage);
    }

    @Test
    public void webAppFromTheListIsAddedAsAnAppLink() throws Exception {
        RecommendWebAppItem maps = new RecommendWebAppItem();
        maps.name = "Maps";
        maps.url = "http://maps.example.test/";
        maps.serverId = "77";
        // The row is stored before the activity is built, so the list has it to show.
        new RecommendWebAppEngines(RuntimeEnvironment.getApplication()).insertData(maps);
        SurfManagerActivity a = HomeStart.start();
        RecommendWebAppActivity apps = Robolectric.buildActivity(RecommendWebAppActivity.class).setup().get();
        ListView list = (ListView) apps.findViewById(R.id.add_quicklink_app_list);
        // The list fills asynchronously, so wait for a row before clicking its add button.
        HomeStart.waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.btn_add_quicklink).performClick();

        HomeStart.waitFor(() -> find(HomeStart.midGrid(a), "http://maps.example.test/") != null);
        QuickLinkItem added = find(HomeStart.midGrid(a), "http://maps.example.test/");
        assertEquals(QuickLinkItem.TYPE_WEBAPP, added.mType);
        assertEquals("Maps", added.mname);
    }
}
