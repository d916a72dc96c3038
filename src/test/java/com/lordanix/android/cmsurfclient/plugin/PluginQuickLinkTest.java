package com.lordanix.android.cmsurfclient.plugin;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.multiscreen.DragGridView;
import com.lordanix.android.cmsurfclient.multiscreen.HomeStart;
import com.lordanix.android.cmsurfclient.multiscreen.RecommendPluginActivity;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkItem;
import com.lordanix.android.cmsurfclient.service.StandInTestBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A plugin package the server's recommended-plugin list names becomes, once installed, a quick
 * link whose tap runs the plugin's quick-link feature, and shows in the Plugins tab.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginQuickLinkTest extends StandInTestBase {

    @After
    public void settle() throws Exception {
        HomeStart.settle();
    }

    @Test
    public void installedPluginShowsAsQuickLinkAndItsTapRunsTheFeature() throws Exception {
        SurfManagerActivity a = HomeStart.start();
        // the start's sync stores the recommended-plugin list
        HomeStart.waitFor(() -> "1".equals(app.getSharedPreferences("SHEREPREFENRE_MSB", 0).getString("pluginRecommend_VERSION", null)));
        // The key equals the app's signature set in install, so the feature may run.
        PluginFixture.installAndAnnounce(a, "0a0b");
        DragGridView grid = HomeStart.midGrid(a);
        int pos = PluginFixture.position(grid);
        assertEquals(QuickLinkItem.TYPE_PLUGIN, ((QuickLinkItem) grid.getItemAtPosition(pos)).mType);
        // The name comes from the synced recommendation, not from plugin.xml's description.
        assertEquals("随手记", ((QuickLinkItem) grid.getItemAtPosition(pos)).mname);

        // The counter is static and survives earlier tests.
        PluginFixture.opened = 0;
        grid.performItemClick(grid.getChildAt(pos), pos, pos);
        assertEquals(1, PluginFixture.opened);

        ListView plugins = (ListView) Robolectric.buildActivity(RecommendPluginActivity.class).setup().get()
                .findViewById(R.id.add_quicklink_plugin_list);
        // The Plugins list fills asynchronously, so the test waits for its first row.
        HomeStart.waitFor(() -> plugins.getChildCount() > 0);
        assertEquals("随手记", ((TextView) plugins.getChildAt(0).findViewById(R.id.plugin_name)).getText().toString());

        // Removing the package takes its quick link away (PluginReceiver, from the manifest).
        PluginFixture.uninstallAndAnnounce();
        HomeStart.waitFor(() -> PluginFixture.position(HomeStart.midGrid(a)) < 0);
    }
}
