package com.lordanix.android.cmsurfclient.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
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

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A plugin package for the tests: its apk (assets/plugin.xml), signature; a recommendation entry. */
final class PluginFixture {

    static final String PKG = "com.example.snapnote";
    /**
     * Static and never reset here; each test sets it to 0 before tapping.
     */
    static int opened;

    /** The plugin's feature class (the plugin's code shares the test's class loader). */
    public static class Feature {
        /**
         * plugin.xml names this class with method "open" and needContext="true", so both the
         * Context constructor and open(Context) must stay public with these signatures.
         */
        public Feature(Context context) {
        }

        public void open(Context context) {
            opened++;
        }
    }

    /** Installs a plugin package whose assets hold plugin.xml, signed with the given key. */
    static void install(String key) throws Exception {
        // The apk is rewritten in the cache directory on every call, replacing any earlier one.
        Context app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), "plugin.apk");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(apk))) {
            z.putNextEntry(new ZipEntry("assets/plugin.xml"));
            // The feature class is named by its runtime name, so it loads through the test's own
            // class loader.
            z.write(("<plugin description=\"notes\"><feature tag=\"quicklink\" class=\""
                    + Feature.class.getName() + "\" needWebView=\"false\">"
                    + "<method name=\"open\" needContext=\"true\"/></feature></plugin>").getBytes("UTF-8"));
        }
        PackageInfo pi = new PackageInfo();
        pi.packageName = PKG;
        // The plugin's signature comes from the given key.
        pi.signatures = new Signature[] { new Signature(key) };
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = PKG;
        pi.applicationInfo.sourceDir = apk.getPath();
        pi.applicationInfo.publicSourceDir = apk.getPath();
        pi.applicationInfo.metaData = new Bundle();
        pi.applicationInfo.metaData.putString("feature", "com.lordanix.plugin");
        shadowOf(app.getPackageManager()).installPackage(pi);
        // The app's own signature is set to "0a0b". install("0a0b") gives a matching plugin, and
        // any other key gives a differing one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] { new Signature("0a0b") };

        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = PKG;
        ri.activityInfo.name = PKG + ".Main";
        ri.activityInfo.applicationInfo = pi.applicationInfo;
        // Without this resolve entry, a query for the plugin intent does not find the package.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(PluginManager.INTENT_PLUGIN, ri);
    }

    /** The recommended-plugin entry that names the package, as a sync would have stored it. */
    static void recommend() {
        // Stored straight into the recommendation table, without a sync.
        Context app = RuntimeEnvironment.getApplication();
        RecommendPluginItem item = new RecommendPluginItem();
        item.mPackageName = PKG;
        item.mName = "Notes";
        item.mUrl = "http://127.0.0.1/notes.apk";
        item.mSize = "1K";
        item.mIcon = "msb/webapp_default.png";
        new RecommendPluginEngines(app).insertData(item);
    }

    /**
     * Plugins show under the URL "surfplugin:" plus the package name; returns -1 when absent.
     */
    static int position(DragGridView grid) {
        for (int i = 0; i < grid.getCount(); i++) {
            if (("surfplugin:" + PKG).equals(((QuickLinkItem) grid.getItemAtPosition(i)).mUrl)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The system's package broadcast, handed to the receivers the manifest registers (Robolectric
     * does not deliver a package: data intent to a manifest receiver itself).
     */
    static void announce(String action) {
        // Carries package: data, as the system's package broadcasts do.
        Intent intent = new Intent(action, Uri.parse("package:" + PKG));
        for (BroadcastReceiver r : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(intent)) {
            r.onReceive(RuntimeEnvironment.getApplication(), intent);
        }
        // Runs whatever the receivers posted to the main looper before returning.
        ShadowLooper.idleMainLooper();
    }

    /** Uninstalls the plugin package, then announces it. */
    static void uninstallAndAnnounce() {
        Context app = RuntimeEnvironment.getApplication();
        // The package is removed from the package manager before the broadcast, so receivers see
        // it gone.
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(PluginManager.INTENT_PLUGIN, PKG);
        shadowOf(app.getPackageManager()).deletePackage(PKG);
        announce(Intent.ACTION_PACKAGE_REMOVED);
    }

    /** Installs the plugin while the home view shows. */
    static void installAndAnnounce(SurfManagerActivity a, String key) throws Exception {
        install(key);
        announce(Intent.ACTION_PACKAGE_ADDED);
        // The quick link is added asynchronously, so the test waits until the grid holds it.
        HomeStart.waitFor(() -> position(HomeStart.midGrid(a)) >= 0);
    }
}
