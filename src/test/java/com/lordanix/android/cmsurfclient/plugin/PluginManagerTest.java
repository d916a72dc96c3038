package com.lordanix.android.cmsurfclient.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;

import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.multiscreen.DragGridView;
import com.lordanix.android.cmsurfclient.multiscreen.HomeStart;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkItem;
import com.lordanix.android.cmsurfclient.service.entry.RecommendPluginEngines;
import com.lordanix.android.cmsurfclient.service.entry.RecommendPluginItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** An installed plugin package becomes a quick link whose tap runs the plugin's quick-link feature. */
@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {

    static final String PKG = "com.example.snapnote";
    static int opened;

    /** The plugin's feature class (the plugin's code shares the test's class loader). */
    public static class Feature {
        public Feature(Context context) {
        }

        public void open(Context context) {
            opened++;
        }
    }

    /** Installs a plugin package whose assets hold plugin.xml, signed with the given key. */
    static void install(String key) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), "plugin.apk");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(apk))) {
            z.putNextEntry(new ZipEntry("assets/plugin.xml"));
            z.write(("<plugin description=\"notes\"><feature tag=\"quicklink\" class=\""
                    + Feature.class.getName() + "\" needWebView=\"false\">"
                    + "<method name=\"open\" needContext=\"true\"/></feature></plugin>").getBytes("UTF-8"));
        }
        PackageInfo pi = new PackageInfo();
        pi.packageName = PKG;
        pi.signatures = new Signature[] { new Signature(key) };
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = PKG;
        pi.applicationInfo.sourceDir = apk.getPath();
        pi.applicationInfo.publicSourceDir = apk.getPath();
        pi.applicationInfo.metaData = new Bundle();
        pi.applicationInfo.metaData.putString("feature", "com.lordanix.plugin");
        shadowOf(app.getPackageManager()).installPackage(pi);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] { new Signature("0a0b") };

        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = PKG;
        ri.activityInfo.name = PKG + ".Main";
        ri.activityInfo.applicationInfo = pi.applicationInfo;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(PluginManager.INTENT_PLUGIN, ri);

        RecommendPluginItem item = new RecommendPluginItem();
        item.mPackageName = PKG;
        item.mName = "Notes";
        item.mUrl = "http://127.0.0.1/notes.apk";
        item.mSize = "1K";
        item.mIcon = "msb/webapp_default.png";
        new RecommendPluginEngines(app).insertData(item);
    }

    static int position(DragGridView grid) {
        for (int i = 0; i < grid.getCount(); i++) {
            if (("surfplugin:" + PKG).equals(((QuickLinkItem) grid.getItemAtPosition(i)).mUrl)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void installedPluginShowsAsQuickLinkAndItsTapRunsTheFeature() throws Exception {
        install("0a0b");
        SurfManagerActivity a = HomeStart.start();
        DragGridView grid = HomeStart.midGrid(a);
        int pos = position(grid);
        assertEquals(QuickLinkItem.TYPE_PLUGIN, ((QuickLinkItem) grid.getItemAtPosition(pos)).mType);

        opened = 0;
        grid.performItemClick(grid.getChildAt(pos), pos, pos);
        assertEquals(1, opened);

        // Removing the package takes its quick link away (PluginReceiver, from the manifest).
        a.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + PKG)));
        ShadowLooper.idleMainLooper();
        HomeStart.waitFor(() -> position(HomeStart.midGrid(a)) < 0);
    }

    @Test
    public void pluginSignedWithAnotherKeyIsNotRun() throws Exception {
        install("0c0d");
        SurfManagerActivity a = HomeStart.start();
        DragGridView grid = HomeStart.midGrid(a);
        int pos = position(grid);
        assertTrue(pos >= 0);
        opened = 0;
        grid.performItemClick(grid.getChildAt(pos), pos, pos);
        assertEquals(0, opened);
        assertFalse(PluginManager.getInstance(a).containsPlugin(PKG) == null);
    }
}
