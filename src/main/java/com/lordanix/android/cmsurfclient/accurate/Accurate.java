package com.lordanix.android.cmsurfclient.accurate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.lordanix.android.cmsurfclient.provider.AccurateInfoDBManager;
import com.lordanix.android.utils.ReflectUtil;

/**
 * Mobile-data recovery: when a page fails on a mobile network, the browser turns the data
 * connection off and on again (mIsReBootDataConnection); once it is back, the event is logged in
 * the accurateInfo table and goes to the server with the next MSB request ("log3g").
 */
public class Accurate {
    private static final String TAG = "Accurate";

    /** PDP state logged when the data connection came back. */
    public static final int PDP_ACTIVATED = 1;

    /** Set while the browser is restarting the mobile data connection. */
    public static boolean mIsReBootDataConnection = false;

    public static boolean isenable = true;

    /** True when the active network is connected. */
    public static boolean checkNetworkConnectivity(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both count as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Turns mobile data on or off through ConnectivityManager's hidden setMobileDataEnabled. */
    public static void setMobileDataEnabled(Context context, boolean enabled) {
        Log.i(TAG, "setMobileDataEnabled " + enabled);
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service nothing is changed.
        if (cm != null) {
            // The method is hidden, so it is called by reflection. Nothing is returned, so the
            // caller cannot tell whether the switch took effect.
            ReflectUtil.invokeDeclaredMethod(ConnectivityManager.class, cm, "setMobileDataEnabled",
                    new Object[] {enabled}, new Class<?>[] {boolean.class});
        }
    }

    /** Logs the restored connection (time, APN, state) for the next MSB request. */
    public static void upLoadAccurateInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        String network = null;
        if (info != null) {
            // Prefers the extra info, which on mobile networks holds the APN name, and falls back
            // to the type name. With no active network the APN is stored as null.
            network = info.getExtraInfo() != null ? info.getExtraInfo() : info.getTypeName();
        }
        // The time is stored as epoch milliseconds. Every row logs PDP_ACTIVATED.
        AccurateInfoDBManager.getInstance(context).insert(System.currentTimeMillis(), network,
                PDP_ACTIVATED);
    }
}
