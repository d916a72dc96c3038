package com.lordanix.android.cmsurfclient.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.multiscreen.DragGridView;
import com.lordanix.android.cmsurfclient.multiscreen.HomeStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A plugin whose signature differs from the app's is never run. */
@RunWith(RobolectricTestRunner.class)
public class PluginSignatureTest {

    @After
    public void settle() throws Exception {
        HomeStart.settle();
    }

    @Test
    public void pluginSignedWithAnotherKeyIsNotRun() throws Exception {
        SurfManagerActivity a = HomeStart.start();
        PluginFixture.recommend();
        // This key differs from the app's "0a0b".
        PluginFixture.installAndAnnounce(a, "0c0d");
        DragGridView grid = HomeStart.midGrid(a);
        int pos = PluginFixture.position(grid);
        PluginFixture.opened = 0;
        grid.performItemClick(grid.getChildAt(pos), pos, pos);
        // The tap must not reach the feature's open method.
        assertEquals(0, PluginFixture.opened);
        // The plugin is still known to the manager; only running it is refused.
        assertNotNull(PluginManager.getInstance(a).containsPlugin(PluginFixture.PKG));
    }
}
