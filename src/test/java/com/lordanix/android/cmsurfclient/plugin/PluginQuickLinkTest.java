package com.lordanix.android.cmsurfclient.plugin;

import static org.junit.Assert.assertEquals;

import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.multiscreen.DragGridView;
import com.lordanix.android.cmsurfclient.multiscreen.HomeStart;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An installed plugin package becomes a quick link whose tap runs the plugin's quick-link feature. */
@RunWith(RobolectricTestRunner.class)
public class PluginQuickLinkTest {

    @After
    public void settle() throws Exception {
        HomeStart.settle();
    }

    @Test
    public void installedPluginShowsAsQuickLinkAndItsTapRunsTheFeature() throws Exception {
        SurfManagerActivity a = HomeStart.start();
        PluginFixture.installAndAnnounce(a, "0a0b");
        DragGridView grid = HomeStart.midGrid(a);
        int pos = PluginFixture.position(grid);
        assertEquals(QuickLinkItem.TYPE_PLUGIN, ((QuickLinkItem) grid.getItemAtPosition(pos)).mType);

        PluginFixture.opened = 0;
        grid.performItemClick(grid.getChildAt(pos), pos, pos);
        assertEquals(1, PluginFixture.opened);

        // Removing the package takes its quick link away (PluginReceiver, from the manifest).
        PluginFixture.uninstallAndAnnounce();
        HomeStart.waitFor(() -> PluginFixture.position(HomeStart.midGrid(a)) < 0);
    }
}
