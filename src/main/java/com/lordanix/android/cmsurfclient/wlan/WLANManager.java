/*
 * Wraps WifiManager and ConnectivityManager for scans, saved networks, connection control and
 * status queries. One instance is cached per process. The status getters each refresh the cached
 * WifiInfo through getConnectionInfo before reading it, so a value is current only as of that
 * call. The protected methods are low-level operations for subclasses to build connect and
 * disconnect steps on.
 */
package com.lordanix.android.cmsurfclient.wlan;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class WLANManager extends WLANConstants {

    private static final String TAG = "wlan_supplicant";

    ConnectivityManager mConnectivityManager;

    private static WLANManager mInstance;

    /**
     * The first caller's context is used to build the instance; contexts passed later are ignored.
     */
    public static WLANManager getInstance(Context context) {

        if (mInstance == null) {
            mInstance = new WLANManager(context);
        }
        return mInstance;
    }

    private WifiManager mWifiManager;
    private WifiInfo mWifiInfo;
    private long mLastRefreshTime = 0;

    public WLANManager(Context context) {
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Fills mWifiInfo right away so the cached field is set from construction on.
        getConnectionInfo();
    }

    /**
     * 获取附近AP是否有CMCC
     *
     * @return
     */
    public boolean containsCMCC() {
        // True whenever WifiUtils.existCMCC returns a non-null value for the current scan list.
        return WifiUtils.existCMCC(getScanResults()) != null;
    }

    /**
     * Get all scan result
     *
     * @return
     */
    public List<ScanResult> getScanResults() {
        return mWifiManager.getScanResults();
    }

    public List<ScanResult> getFilteredScanResults() {
        List<ScanResult> listTmp = getScanResults();
        // The same list object is returned, so any filtering has to change it in place.
        WifiUtils.filterAPs(listTmp);
        return listTmp;
    }

    /**
     * getWifiConfigurations
     *
     * @return
     */
    public List<WifiConfiguration> getWifiConfigurations() {
        return mWifiManager.getConfiguredNetworks();
    }

    /**
     * True if Wi-Fi is enabled or is in the process of being enabled,
     * false otherwise.
     * <p>
     */
    public boolean isWifiEnabled() {
        return mWifiManager.isWifiEnabled();
    }

    /**
     * Enable: True if Wi-Fi enabling is being started.<br>
     * Disable: True if Wi-Fi disabling is being started
     * <p>
     */
    public boolean setWifiEnabled(boolean enabled) {
        return mWifiManager.setWifiEnabled(enabled);
    }

    /**
     * 判断wifi是否已经关闭
     *
     * @return
     */
    public boolean isWifiClosed() {
        int networkState = mWifiManager.getWifiState();
        // Unknown state counts as closed, and enabling does not.
        return (networkState == WifiManager.WIFI_STATE_UNKNOWN || networkState == WifiManager.WIFI_STATE_DISABLING
                || networkState == WifiManager.WIFI_STATE_DISABLED);
    }

    /**
     * 判断是否有网络连接(老的方式)
     *
     * @return
     */
    public boolean hasActiveNetWork0() {
        // All three checks must hold: Wi-Fi connected, a non-empty SSID and a supplicant state of
        // COMPLETED. Any exception while checking gives false.
        boolean isActive = false;
        try {
            String ssid = getSSID();
            SupplicantState supState = getSupplicantState();
            if (isWifiConnected() && !TextUtils.isEmpty(ssid) && supState == SupplicantState.COMPLETED) {
                isActive = true;
            }
        } catch (Exception e) {
            isActive = false;
        }
        return isActive;
    }

    public boolean isWifiConnected() {
        NetworkInfo networkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Only CONNECTED counts; CONNECTING or any other state returns false.
        return networkInfo.getState() == NetworkInfo.State.CONNECTED;
    }

    @Deprecated
    public boolean hasActiveNetWork(Context context) {
        boolean active = false;
        try {
            ConnectivityManager connectiviManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectiviManager.getActiveNetworkInfo() != null) {
                active = true;
            }
        } catch (Exception e) {
            active = false;
        }
        return active;
    }

    /***
     * try to start the scan
     *
     * @return
     */
    protected boolean startScan() {
        return mWifiManager.startScan();

    }

    /**
     * Below is all low level operation, means need synchronize
     *
     * @param config
     * @return
     */
    protected boolean disableNetwork(WifiConfiguration config) {
        Log.i(TAG, "disconnect config: " + config);
        // A null config returns false without calling WifiManager.
        if (config == null) {
            return false;
        }
        return mWifiManager.disableNetwork(config.networkId);
    }

    protected boolean disableSpecificNetWork(int netId) {
        Log.i(TAG, "disconnect netId :" + netId);
        return mWifiManager.disableNetwork(netId);

    }

    protected boolean connect(WifiConfiguration config) {

        Log.i(TAG, "connect config: " + config);
        if (config == null) {
            return false;
        }
        // Passing true asks the system to connect to this network and disable the others.
        return mWifiManager.enableNetwork(config.networkId, true);
    }

    protected boolean enableNetwork(WifiConfiguration config, boolean isConnect) {
        Log.i(TAG, "enableNetwork config: " + config);
        if (config == null) {
            return false;
        }
        return mWifiManager.enableNetwork(config.networkId, isConnect);
    }

    protected boolean reconnect() {
        // Short-circuit: reconnect is tried only when reassociate returns false.
        return mWifiManager.reassociate() || mWifiManager.reconnect();
    }

    protected boolean addNewNetwork(WifiConfiguration config) {
        boolean connected = false;

        Log.i(TAG, "connect config: " + config);
        if (config != null) {
            // addNetwork returns -1 on failure. On success the new id is written into config so
            // later enable or connect calls can use it.
            int netId = mWifiManager.addNetwork(config);
            Log.i(TAG, "connect addNetwork networkId: " + netId);
            // The returned flag means only that the network was added, not that a connection
            // exists.
            if (netId >= 0) {
                config.networkId = netId;
                connected = true;
            }
        }
        return connected;
    }

    protected boolean saveConfiguration() {
        return mWifiManager.saveConfiguration();
    }

    protected boolean removeNetwork(int netId) {
        return mWifiManager.removeNetwork(netId);
    }

    protected WifiInfo getConnectionInfo() {
        // Overwrites the cached field that every getter below reads.
        mWifiInfo = mWifiManager.getConnectionInfo();
        return mWifiInfo;
    }

    /**
     * Get Mac Address
     *
     * @return
     */
    public String getMacAddress() {
        getConnectionInfo();

        return mWifiInfo == null ? null : mWifiInfo.getMacAddress();
    }

    /**
     * getSSID
     */
    public String getSSID() {
        getConnectionInfo();
        return mWifiInfo == null ? null : mWifiInfo.getSSID();
    }

    /**
     * getBSSID
     */
    public String getBSSID() {
        getConnectionInfo();
        return mWifiInfo == null ? null : mWifiInfo.getBSSID();
    }

    /**
     * Get the IP address
     *
     * @return
     */
    public int getIPAddress() {
        getConnectionInfo();
        // Returns 0 when no connection info is available; the address is an int in WifiManager's
        // byte order.
        return mWifiInfo == null ? 0 : mWifiInfo.getIpAddress();
    }

    public int getNetworkId() {
        getConnectionInfo();

        // Gives 0 when no info is available, which is also a valid network id.
        return mWifiInfo == null ? 0 : mWifiInfo.getNetworkId();
    }

    /**
     * Get String Info of Wifi
     */
    public String getWifiInfo() {
        getConnectionInfo();
        return mWifiInfo == null ? null : mWifiInfo.toString();
    }

    public SupplicantState getSupplicantState() {
        getConnectionInfo();
        return mWifiInfo == null ? null : mWifiInfo.getSupplicantState();
    }
}
