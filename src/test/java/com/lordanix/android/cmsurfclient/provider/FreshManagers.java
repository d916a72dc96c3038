package com.lordanix.android.cmsurfclient.provider;

import org.robolectric.util.ReflectionHelpers;

/**
 * The app's managers are process-wide singletons that keep the first Context they get. Robolectric
 * gives each test a new Application in the same class loader, so a test that runs the app's jobs
 * first forgets the managers an earlier test made.
 */
public final class FreshManagers {
    private static final String[] SINGLETONS = {
            "provider.PNRecognizeDBManager", "provider.QuickLinkDBManager", "provider.WapPushDbManager",
            "provider.StatisticalDBManager", "provider.WebViewDBManager", "provider.MsgDBManager",
            "provider.MmsSmsFmDBManager", "provider.AccurateInfoDBManager",
            "provider.TempMMsFormatItemDBManager", "provider.SharePrefDBManager",
            "service.LoadIconHelper", "surfwappush.ui.WapPushUtil", "surfwappush.ui.MsgUIDataManager",
            "surfwappush.slreceiver.ProcessMmsMsg", "surfwappush.slreceiver.ProcessSmsWappushMsg",
            "quicklink.QuickLinkManger"};

    public static void reset() throws ClassNotFoundException {
        for (String name : SINGLETONS) {
            ReflectionHelpers.setStaticField(
                    Class.forName("com.lordanix.android.cmsurfclient." + name), "mInstance", null);
        }
        ReflectionHelpers.setStaticField(AutomaticDB.class, "instance", null);
    }

    private FreshManagers() {
    }
}
