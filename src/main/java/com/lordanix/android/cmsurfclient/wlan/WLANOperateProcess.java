/*
 * Drives the one-tap CMCC Wi-Fi flow: scan, inspect the current Wi-Fi state, connect to a CMCC
 * access point, then log in or out through the portal, reporting by toast, dialog and
 * notification. Control runs checkWLAN → MSG_ON_WLAN_SCAN_START (register the one-shot scan
 * receiver, start a scan) → MSG_ON_WLAN_HAS_SCANED (load scan data, then checkConnectivity on a
 * worker thread), which posts results back to mHandler. The newest instance sits in a static field
 * so static entry points reach it. Login state is kept in an instance flag and a persisted menu
 * switch, and a persisted "opened by browser" flag decides whether Wi-Fi is switched back off
 * afterwards.
 */
package com.lordanix.android.cmsurfclient.wlan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.cmcc.newnetworksocuter.commonmethod.AppUtil;
import com.cmcc.newnetworksocuter.commonmethod.WlanUtil;
import com.cmcc.newnetworksocuter.portal.LoginPortalProcess;
import com.cmcc.newnetworksocuter.service.WiFiSwitchService;
import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.provider.SharePrefDBManager;
import com.lordanix.android.cmsurfclient.utils.PreferenceUtil;
import com.lordanix.android.cmsurfclient.wlan.cmcc.CMCCAdmin;
import com.lordanix.android.cmsurfclient.wlan.inner.WifiCallback;
import com.lordanix.android.utils.BtnCancelIF;
import com.lordanix.android.utils.BtnClickOkIF;
import com.lordanix.android.utils.DialogUtil;
import com.lordanix.android.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WLANOperateProcess implements LoginDialogAndProcess.LoginDialogAndProcessListener {

    /**
     * Node and key under which setMenuOpenState stores the persisted login switch in
     * SharePrefDBManager.
     */
    private static final String KEY_MENU_CMCC_SWITCH = "KEY_MENU_CMCC_SWITCH";
    private static final String NODE_MENU_CMCC_SWITCH = "NODE_MENU_CMCC_SWITCH";

    private static final String TAG = WLANOperateProcess.class.getSimpleName();
    private Activity mContext;
    /**
     * Static so that the static notify and dismiss can use it; both the constructor and notify
     * overwrite it with the system service.
     */
    static NotificationManager mNotificationManager;
    private WLANManager mWlanManager;

    /**
     * The CMCC access point picked from the last scan. ensureScanResultIsUseful fills or clears
     * it, and judgeIfConnect and findMatchedConfigs compare against its SSID forms.
     */
    private final AccessBean mCurrentAccessBean = new AccessBean();
    /**
     * True when the last sortScanedData call found a CMCC entry with a non-empty SSID and BSSID.
     * When a scan has no CMCC entry at all, the previous value stays.
     */
    private boolean isCurrentAccessBeanUseful = false;

    public boolean isExcuteFinallyMethod = true;
    /**
     * This instance's own copy of the last filtered scan results. checkLoadScanData fills it, and
     * sortScanedData and findMatchedConfigs read it.
     */
    private List<ScanResult> mData;
    /**
     * Queue of saved configurations that next() takes from the front, connecting to each in turn.
     */
    protected List<WifiConfiguration> mLocal;
    /**
     * Called once by the LOGOUT_SUCCESS or MSG_ON_LOGOUT_FAIED case of mHandler and then cleared,
     * so each logout call reports at most once.
     */
    private OnLogoutListener mOnLogoutListener;

    // 保存当前实例
    public static WLANOperateProcess wlanOperateProcess = null;

    /**
     * Codes handled by mHandler's switch. mHandler is handed to LoginDialogAndProcess and
     * WLANLoginPortalProcess, and MSG_ON_LOGIN_FAIED is read with a WLANResultCode in arg1.
     */
    public static final int MSG_ON_WLAN_SCAN_START = 1;
    public static final int MSG_ON_WLAN_HAS_SCANED = 2;
    public static final int MSG_ON_WLAN_SHOW_LOGIN = 3;
    public static final int MSG_ON_CHANGE_STATE = 10;
    public static final int MSG_ON_LOGIN_FAIED = 20;

    public static final int MSG_ON_LOGIN_SUCCESS = 19;
    public static final int LOGOUT_SUCCESS = 34;

    public static final int MSG_ON_LOGOUT_FAIED = 50;

    public static final int MSG_ON_DO_CHECK = 44;

    public static final int MSG_ON_OPEN_DIALOG = 55;
    public static final int MSG_ON_SHOW_CONTINUE_USE = 60;
    public static final int MSG_ON_SHOW_TOAST = 61;
    public static final int MSG_ON_USER_CONNECT_CMCC = 62;

    /**
     * Details of the last access point named exactly "CMCC" in the last scan, rebuilt by
     * checkLoadScanData and passed to WlanUtil.connectSpecificAP in findMatchedConfigs. Its fields
     * stay unset when the scan had no such entry.
     */
    WLANAPInfo walnApinfo = null;
    Timer timer = null;
    TimerTask timerTask = null;

    private boolean isNeedTip = true;
    private boolean isCheckingConnectivity = false;
    private boolean hasActiveNetwork = false;
    /**
     * Result of containsCMCC from the last checkConnectivity run. The continue-use dialog reads it
     * later on the UI thread to decide whether to try CMCC.
     */
    private boolean containsCMCC = false;

    /**
     * Read through the static isCMCCConnectedAndLoginned. It is set true on login success or when
     * a check finds CMCC already logged in. It is set false on logout, logout failure, cancel, or
     * when another network is in use.
     */
    private boolean isCMCCConnectedAndLoginned; // wifi连接状态,用于记录当前wifi是否为登录状态

    /**
     * Latest CMCCAdmin.checkIsLoginned result. When it is true, judgeIfConnect marks the instance
     * logged in instead of starting a login.
     */
    private boolean mIsWifiNetworkUseful = false;

    long mLastCheckNetworkTime;

    private boolean mCMCCIsOriginalNetwork = false;
    private boolean nIsFirstTimeChecking = true;

    private boolean mUIStateDisabled = false;
    // 是否显示了打开wifi的对话框
    public boolean isShowDialog = false;
    /**
     * Guard so that showIsContinueUseNetOther shows at most one continue-use dialog; each button
     * and the dismiss listener clear it.
     */
    public boolean isContinueUseDialog = false;
    Dialog continueUsedialog = null;
    // 中移动用户名和密码验证实现类

    private CMCCAccessor mCMCCAccessor = null;

    // 处理用户登录密码的类
    private LoginDialogAndProcess mLoginDialogProcess = null;

    /**
     * Copy of the persisted "opened by browser" flag, taken at the start of each checkConnectivity
     * run.
     */
    public boolean isWifiOpenByBrowser = false;

    /**
     * Auto-login setting from CMCCUserManager, refreshed at the start of each checkConnectivity.
     * When true, the portal login starts directly; otherwise the login dialog is shown. It is
     * false before the first check.
     */
    public boolean isRemeberPwd = false;

    /**
     * Returns the newest Activity-backed instance. It returns null after finalizeCurrentInstance,
     * or when the last constructor did not get an Activity.
     */
    public static final WLANOperateProcess getCurrentInstance() {
        return wlanOperateProcess;
    }

    /**
     * Clears the check flags on the old instance before dropping it, so code still holding that
     * object sees no check running and no CMCC found.
     */
    public static void finalizeCurrentInstance() {
        if (wlanOperateProcess != null) {
            wlanOperateProcess.isNeedTip = false;
            wlanOperateProcess.isCheckingConnectivity = false;
            wlanOperateProcess.hasActiveNetwork = false;
            wlanOperateProcess.containsCMCC = false;
        }
        wlanOperateProcess = null;
    }

    /**
     * 一键接入中的处理逻辑
     *
     * @param context
     */
    public WLANOperateProcess(Context context) {
        // Cleared first, so a constructor given a non-Activity context leaves no earlier instance
        // reachable through the static field.
        wlanOperateProcess = null;
        if (context != null && context instanceof Activity) {
            wlanOperateProcess = this;
            mContext = (Activity) context;
            mWlanManager = new WLANManager(mContext);

            mNotificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // mHandler is a field initialiser, so it already exists when the constructor body
            // runs. LoginDialogAndProcess reports a cancel back through this instance's
            // onCMCCLoginCanceled.
            mLoginDialogProcess = new LoginDialogAndProcess(mContext, mHandler, this);

        } else {
            // In this case mWlanManager, mContext and mLoginDialogProcess stay null, so this
            // instance cannot run checks.
            mUIStateDisabled = true;
        }
    }

    /**
     * 手动登录的入口方法
     *
     * @return
     */
    public boolean checkWLAN() {
        // Returns false only when Wi-Fi is off; then the login flow runs instead to offer the
        // open-Wi-Fi dialog. The other two branches send the same scan-start message and differ
        // only in the log line. checkConnectivity itself turns a second concurrent request into a
        // wait toast.
        boolean started = false;
        if (!mWlanManager.isWifiEnabled()) {
            Log.w(TAG, "wifi is not opened!");
            isCMCCConnectedAndLoginned = false;
            mHandler.sendEmptyMessage(MSG_ON_OPEN_DIALOG);

        } else if (isCheckingConnectivity) {
            Log.w(TAG, "checkWLAN is now checking!");
            mHandler.sendEmptyMessage(MSG_ON_WLAN_SCAN_START);
            started = true;
        } else {
            Log.v(TAG, "send message");
            mHandler.sendEmptyMessage(MSG_ON_WLAN_SCAN_START);
            started = true;
        }
        return started;
    }

    /**
     * Any exception from registering is swallowed.
     */
    public void registerBroadcast() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            mContext.registerReceiver(scanResultReceiver, filter);
        } catch (Exception e) {
        }
    }

    /**
     * Android throws IllegalArgumentException for a receiver that is not registered. Because it is
     * swallowed here, this can be called before registerBroadcast or twice in a row.
     */
    public void unregisterBroadcast() {
        try {
            mContext.unregisterReceiver(scanResultReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * 装载周边数据信息
     *
     * @return
     */
    private boolean checkLoadScanData() {
        // A fresh WLANAPInfo is made each time, so values from an earlier scan never linger when
        // the new scan has no CMCC entry.
        if (walnApinfo != null) {
            walnApinfo = null;
            walnApinfo = new WLANAPInfo();
        } else {
            walnApinfo = new WLANAPInfo();
        }
        if (mData == null) {
            mData = new ArrayList<ScanResult>();
        }

        List<ScanResult> temp = mWlanManager.getFilteredScanResults();

        if (temp != null && !temp.isEmpty()) {

            mData.clear();

            // The match is exact and case-sensitive, and the loop does not stop at a match. With
            // several "CMCC" access points, the last one in the list wins.
            for (ScanResult sr : temp) {
                if (sr.SSID.equals("CMCC")) {
                    walnApinfo.capabilities = sr.capabilities;
                    walnApinfo.ssid = sr.SSID;
                    walnApinfo.mac = sr.BSSID;
                }
            }

            mData.addAll(temp);

            // temp is cleared only after its elements were added to mData, so mData keeps its own
            // list of them.
            temp.clear();

            Log.e(TAG, "loadScanData SIZE: " + mData.size());

            WifiUtils.printList("loadScanData", mData);

            return true;
        }

        // Null or empty results leave mData empty and return false, so later steps see no scan
        // data.
        mData.clear();
        return false;
    }

    /*
     * 判断cmcc
     */
    private void sortScanedData() {
        // Without scan data nothing is chosen, and the access bean keeps whatever the previous
        // scan left in it.
        if (mData == null || mData.size() == 0) {
            return;
        }

        Log.v(TAG, "Data.size" + mData.size());
        for (ScanResult scanResult : mData) {
            String ssid = scanResult.SSID;
            Log.v(TAG, ssid);
            // Unlike checkLoadScanData, this match ignores case, so "cmcc" also counts here; only
            // the first match is used.
            if (!TextUtils.isEmpty(ssid) && ssid.equalsIgnoreCase("CMCC")) {
                isCurrentAccessBeanUseful = ensureScanResultIsUseful(scanResult);
                Log.v(TAG, "isCurrentAccessBeanUseful" + isCurrentAccessBeanUseful);
                break;
            }
        }
    }

    /**
     * 获得当前匹配中AP信息
     *
     * @param scanResult
     * @return
     */
    private boolean ensureScanResultIsUseful(ScanResult scanResult) {
        // An entry lacking an SSID or BSSID clears every bean field and returns false, so later
        // comparisons never use half-filled data.
        boolean userful = false;
        if (scanResult != null && !TextUtils.isEmpty(scanResult.SSID)
                && !TextUtils.isEmpty(scanResult.BSSID)) {
            mCurrentAccessBean.hasLock = WifiUtils.hasLock(scanResult.capabilities);

            mCurrentAccessBean.SSID = scanResult.SSID;
            // Keeping a quoted form lets judgeIfConnect match the current SSID whether or not it
            // is reported with quotes.
            mCurrentAccessBean.quotedSSID = WifiUtils
                    .addDoubleQuotes(scanResult.SSID);
            mCurrentAccessBean.BSSID = scanResult.BSSID;
            mCurrentAccessBean.capabilities = scanResult.capabilities;

            userful = true;
        } else {
            mCurrentAccessBean.hasLock = false;

            mCurrentAccessBean.SSID = null;
            mCurrentAccessBean.quotedSSID = null;
            mCurrentAccessBean.BSSID = null;
            mCurrentAccessBean.capabilities = null;
        }
        return userful;
    }

    /**
     * 检查当前wifi连接状态，并根据是否为CMCC进行连接或登录
     */
    private void checkConnectivity() {
        // Refreshed on each run, so a change to auto-login takes effect at the next check.
        isRemeberPwd = CMCCUserManager.isAutoLogin(mContext);
        if (msg == null) {
            msg = new Message();
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        // A run already in progress only gets a wait toast. The worker clears isExcute in its
        // finally block, so the first call after that run ends starts a new one.
        if (isExcute) {
            Message waitMsg = mHandler.obtainMessage(MSG_ON_SHOW_TOAST);
            Bundle waitBundle = new Bundle();
            waitBundle.putString("content", "正在帮您连接，请稍候...");
            waitMsg.setData(waitBundle);
            mHandler.sendMessage(waitMsg);
        } else {
            isExcute = true;
            // msg and bundle are fields shared with the worker. Each branch below sends this one
            // message at most once, and finally nulls both.
            msg = new Message();
            bundle = new Bundle();
            new Thread() {
                public void run() {
                    try {
                        isWifiOpenByBrowser = PreferenceUtil.getValue(mContext,
                                "WifiOpenByBrowserNode",
                                "WifiOpenByBrowserKey", false);
                        // Also set before start(), so a second call made close together already
                        // sees isExcute true.
                        isExcute = true;
                        Log.v(TAG, "checkConnectivity is now checking");
                        isCheckingConnectivity = true;
                        hasActiveNetwork = mWlanManager.hasActiveNetWork0();
                        Log.v(TAG, "hasActiveNetwork" + hasActiveNetwork);
                        containsCMCC = mWlanManager.containsCMCC();
                        Log.v(TAG, "containsCMCC" + containsCMCC);
                        // The Wi-Fi state picks the branch. CONNECTING waits for an address,
                        // CONNECTED goes straight to the SSID check, and any other state looks for
                        // CMCC nearby.
                        NetworkInfo networkInfos = mWlanManager.mConnectivityManager
                                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        Log.i(TAG, "network state = " + networkInfos.getState());
                        Log.v(TAG, "checkConnectivity  1= ");
                        if (networkInfos.getState() == NetworkInfo.State.CONNECTING
                                || networkInfos.getState() == NetworkInfo.State.CONNECTED) {
                            mWlanManager.getConnectionInfo();
                            Log.v(TAG, "checkConnectivity 1 ");
                            if (networkInfos.getState() == NetworkInfo.State.CONNECTING) {
                                Log.v(TAG, "checkConnectivity CONNECTING 2 ");
                                // Blocks this worker thread for up to 15 seconds while the
                                // connection obtains an IP address.
                                if (connectTimeoutMonitor()) {
                                    Log.v(TAG, "checkConnectivity CONNECTING 3 ");
                                    NetworkInfo networkInfo = mWlanManager.mConnectivityManager
                                            .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                                    Log.i(TAG, "network state = " + networkInfo.getState());
                                    // If the address arrived but the state is still not CONNECTED,
                                    // this run ends without any message.
                                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                                        Log.v(TAG, "checkConnectivity CONNECTING 4 ");
                                        mIsWifiNetworkUseful = CMCCAdmin.checkIsLoginned();
                                        Log.v(TAG, "mIsWifiNetworkUseful" + mIsWifiNetworkUseful);
                                        String sSid = mWlanManager.getSSID();
                                        // A CMCC network that is already logged in is only
                                        // reported. Otherwise auto-login starts the portal login,
                                        // and without auto-login the login dialog is shown.
                                        boolean isCmcc = WifiUtils.isCMCCNew(sSid);
                                        if (isCmcc) {
                                            Log.v(TAG, "checkConnectivity CONNECTING 5 ");
                                            if (mIsWifiNetworkUseful) {
                                                Log.v(TAG, "checkConnectivity CONNECTING 6 ");
                                                isCMCCConnectedAndLoginned = true;
                                                msg.what = MSG_ON_SHOW_TOAST;
                                                bundle.putString("content",
                                                        "中国移动WLAN已经登录");
                                                msg.setData(bundle);
                                                mHandler.sendMessage(msg);
                                                setMenuOpenState(mContext, true);
                                            } else {
                                                Log.v(TAG, "checkConnectivity CONNECTING 7 ");
                                                if (isRemeberPwd) {
                                                    msg.what = MSG_ON_SHOW_TOAST;
                                                    bundle.putString("content", "正在登录中国移动CMCC，请稍等...");
                                                    msg.setData(bundle);
                                                    mHandler.sendMessage(msg);
                                                    new WLANLoginPortalProcess(mContext, mHandler)
                                                            .startLogin();
                                                } else {
                                                    showCMCCInquery(sSid);

                                                }
                                            }
                                        } else {
                                            // For a non-CMCC network, the continue-use dialog is
                                            // offered only when the browser flow opened Wi-Fi.
                                            // When that network is not usable, a new scan is also
                                            // started.
                                            setMenuOpenState(mContext, false);
                                            Log.v(TAG, "checkConnectivity CONNECTING 8 ");
                                            if (mIsWifiNetworkUseful) {
                                                Log.v(TAG, "checkConnectivity CONNECTING 9 ");
                                                isCMCCConnectedAndLoginned = false;
                                                if (isWifiOpenByBrowser) {
                                                    mHandler.sendEmptyMessage(MSG_ON_SHOW_CONTINUE_USE);
                                                }
                                            } else {
                                                Log.v(TAG, "checkConnectivity CONNECTING 10 ");
                                                isCMCCConnectedAndLoginned = false;
                                                if (isWifiOpenByBrowser) {
                                                    mHandler.sendEmptyMessage(MSG_ON_SHOW_CONTINUE_USE);
                                                }
                                                mWlanManager.startScan();
                                            }
                                        }
                                    }
                                } else {
                                    // No address arrived within 15 seconds, so this is handled
                                    // like "nothing connected": CMCC is tried when it is nearby.
                                    setMenuOpenState(mContext, false);
                                    Log.v(TAG, "checkConnectivity CONNECTING 11 ");
                                    if (containsCMCC) {
                                        msg.what = MSG_ON_SHOW_TOAST;
                                        bundle.putString("content", "附近存在中国移动CMCC信号，正在尝试连接...");
                                        msg.setData(bundle);
                                        mHandler.sendMessage(msg);
                                        Log.v(TAG, "checkConnectivity CONNECTING 12 ");
                                        // Copies the CMCC entry from mData into the bean before
                                        // judgeIfConnect compares against it.
                                        sortScanedData();
                                        judgeIfConnect();
                                    } else {
                                        Log.v(TAG, "checkConnectivity CONNECTING 11 -1");
                                        msg.what = MSG_ON_SHOW_TOAST;
                                        bundle.putString("content",
                                                "附近没有中国移动CMCC网络，或者当前信号较弱，请稍候再试！");
                                        msg.setData(bundle);
                                        mHandler.sendMessage(msg);
                                        if (isWifiOpenByBrowser) {
                                            // Here Wi-Fi is switched off when the browser flow
                                            // opened it. The nothing-connected branch below offers
                                            // the continue-use dialog instead.
                                            mWlanManager.setWifiEnabled(false);
                                        }
                                    }
                                    if (isCMCCConnectedAndLoginned) {

                                    } else {
                                        Log.v(TAG, "checkConnectivity CONNECTING 13 ");
                                        mCMCCIsOriginalNetwork = false;
                                    }
                                }
                            } else {
                                // Already CONNECTED, so there is no wait. The SSID decision
                                // matches the connecting branch, except that the
                                // CMCC-not-logged-in case always shows the connecting toast first.
                                Log.v(TAG, "checkConnectivity alreday connected 14 ");
                                mIsWifiNetworkUseful = CMCCAdmin.checkIsLoginned();

                                String sSid = mWlanManager.getSSID();
                                Log.v(TAG, "ssid is " + sSid);
                                boolean isCmcc = WifiUtils.isCMCCNew(sSid);
                                Log.v(TAG, "is cmcc ? " + isCmcc);
                                if (isCmcc) {
                                    Log.v(TAG, "checkConnectivity alreday connected 15 ");
                                    if (mIsWifiNetworkUseful) {
                                        msg.what = MSG_ON_SHOW_TOAST;
                                        bundle.putString("content", "中国移动WLAN已经登录");
                                        msg.setData(bundle);
                                        mHandler.sendMessage(msg);
                                        Log.v(TAG, "checkConnectivity alreday connected 16 ");
                                        isCMCCConnectedAndLoginned = true;
                                        setMenuOpenState(mContext, true);
                                    } else {
                                        msg.what = MSG_ON_SHOW_TOAST;
                                        bundle.putString("content", "附近存在中国移动CMCC信号，正在尝试连接...");
                                        msg.setData(bundle);
                                        mHandler.sendMessage(msg);
                                        Log.v(TAG, "checkConnectivity alreday connected 17 ");
                                        if (isRemeberPwd) {
                                            new WLANLoginPortalProcess(mContext, mHandler)
                                                    .startLogin();
                                        } else {
                                            showCMCCInquery(sSid);
                                        }

                                    }
                                } else {
                                    // Any non-CMCC network gets the same toast; a new scan starts
                                    // only when that network is not usable.
                                    Log.v(TAG, "checkConnectivity alreday connected 18 ");
                                    setMenuOpenState(mContext, false);
                                    if (mIsWifiNetworkUseful) {
                                        msg.what = MSG_ON_SHOW_TOAST;
                                        bundle.putString("content", "你已连接到其他网络");
                                        msg.setData(bundle);
                                        mHandler.sendMessage(msg);
                                        Log.v(TAG, "checkConnectivity alreday connected 19 ");
                                        isCMCCConnectedAndLoginned = false;
                                        if (isWifiOpenByBrowser) {
                                            mHandler.sendEmptyMessage(MSG_ON_SHOW_CONTINUE_USE);
                                        }
                                    } else {
                                        msg.what = MSG_ON_SHOW_TOAST;
                                        bundle.putString("content", "你已连接到其他网络");
                                        msg.setData(bundle);
                                        mHandler.sendMessage(msg);
                                        Log.v(TAG, "checkConnectivity alreday connected 20 ");
                                        if (isWifiOpenByBrowser) {
                                            mHandler.sendEmptyMessage(MSG_ON_SHOW_CONTINUE_USE);
                                        }
                                        mWlanManager.startScan();
                                    }
                                }
                            }
                        } else {
                            // Wi-Fi is neither connected nor connecting.
                            setMenuOpenState(mContext, false);
                            Log.v(TAG, "checkConnectivity NOThing Connected 1 ");
                            if (containsCMCC) {
                                msg.what = MSG_ON_SHOW_TOAST;
                                bundle.putString("content", "附近存在中国移动CMCC信号，正在尝试连接...");
                                msg.setData(bundle);
                                mHandler.sendMessage(msg);
                                Log.v(TAG, "checkConnectivity CONNECTING 1--2 ");
                                sortScanedData();
                                judgeIfConnect();
                            } else {
                                msg.what = MSG_ON_SHOW_TOAST;
                                bundle.putString("content", "附近没有中国移动CMCC网络，或者当前信号较弱，请稍候再试！");
                                msg.setData(bundle);
                                mHandler.sendMessage(msg);
                                if (isWifiOpenByBrowser) {
                                    mHandler.sendEmptyMessage(MSG_ON_SHOW_CONTINUE_USE);
                                }
                            }
                            if (isCMCCConnectedAndLoginned) {

                            } else {
                                Log.v(TAG, "checkConnectivity CONNECTING 50 ");
                                mCMCCIsOriginalNetwork = false;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "checkConnectivity Exception: " + e.getMessage());
                    } finally {
                        // Reset on every exit, exceptions included, so the next checkConnectivity
                        // call can start a run.
                        msg = null;
                        bundle = null;
                        isExcute = false;
                        // Starts a fresh scan 20 seconds later. The scan receiver unregisters
                        // itself after one broadcast, so this scan re-runs the check only if
                        // MSG_ON_WLAN_SCAN_START has registered the receiver again by then.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mWlanManager.startScan();
                            }
                        }, 20000);
                    }

                };
            }.start();
        }

    }

    /**
     * 监测当前AP情况如果 15秒内未连接上会返回false
     *
     * @return
     */
    private boolean connectTimeoutMonitor() {
        // Returns true as soon as the address is non-zero, either immediately or on one of up to
        // 15 polls one second apart, and false after 15 polls without one. Example: the address
        // appears after 3 seconds, durationTime is 3 and true is returned.
        int durationTime = 0;
        Log.i(TAG, "---" + durationTime);
        WifiInfo mWifiInfo = mWlanManager.getConnectionInfo();
        if (mWifiInfo.getIpAddress() == 0) {
            while (true) {
                if (mWifiInfo.getIpAddress() != 0) {
                    return false;
                }
                Log.v(TAG, "connectTimeoutMonitor is now checking durationTime = " + durationTime);
                durationTime += 1;
                SystemClock.sleep(1000);
                mWifiInfo = mWlanManager.getConnectionInfo();
                if (mWifiInfo.getIpAddress() != 0) {
                    return true;
                }
                if (durationTime == 15) {
                    break;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * 判断是否已连接
     */
    private void judgeIfConnect() {
        // If the device is already on the chosen CMCC SSID (bare or quoted) with an active
        // connection, it is marked logged in when the last check found it usable; otherwise it
        // logs in by portal or dialog. Every other case, including an empty current SSID, tries to
        // connect through findMatchedConfigs.
        String currentSSID = mWlanManager.getSSID();

        Log.i(TAG, "run ssid: " + mCurrentAccessBean.SSID + ", cap: "
                + mCurrentAccessBean.capabilities + ", currssid: " + currentSSID);

        // 判断ssid是否非空
        if (!TextUtils.isEmpty(currentSSID)) {
            // 判断当前ssid与目前符合当前要求的ssid是否相同,并且是否连接上wifi
            if ((currentSSID.equals(mCurrentAccessBean.SSID) || currentSSID
                    .equals(mCurrentAccessBean.quotedSSID)) && mWlanManager.hasActiveNetWork0()) {
                Log.w(TAG, "run but is connected!");
                if (mIsWifiNetworkUseful) {
                    isCMCCConnectedAndLoginned = true;
                } else if (isRemeberPwd) {
                    new WLANLoginPortalProcess(mContext, mHandler).startLogin();
                } else {
                    showCMCCInquery(currentSSID);
                }
            } else {
                findMatchedConfigs();
            }
        } else {
            findMatchedConfigs();
        }
    }

    /**
     * 进入下一个连接的方法
     */
    protected void next() {
        // Takes the first queued configuration; only a successful connect re-runs judgeIfConnect.
        // A null or empty queue does nothing.
        if (mLocal != null && !mLocal.isEmpty()) {
            WifiConfiguration config = mLocal.remove(0);

            boolean flag = mWlanManager.connect(config);

            if (flag) {
                judgeIfConnect();
            }
        }
    }

    /**
     * 获取配置表中的信息
     */
    protected void findMatchedConfigs() {
        // The list is reused, so next() keeps working on the same object.
        if (mLocal == null) {
            mLocal = new ArrayList<WifiConfiguration>();
        } else {
            mLocal.clear();
        }

        Log.i(TAG, "enter findMatchedConfigs!");

        List<WifiConfiguration> configuredList = mWlanManager.getWifiConfigurations();

        // With no saved Wi-Fi configuration, no connect is attempted.
        if (configuredList == null || configuredList.isEmpty()) {
            Log.w(TAG, "findMatchedConfigs list isEmpty!");
        } else {
            try {

                Log.v(TAG, "enter to forxunhuan");
                // Matching strips quotes on both sides. Every matching scan entry triggers a
                // connect to walnApinfo, so several CMCC access points mean several attempts. If
                // the bean has no quotedSSID, replaceAll throws and the catch below ends the loop.
                for (ScanResult sr : mData) {
                    Log.v(TAG, "sr.ssid!" + sr.SSID);
                    Log.v(TAG, mCurrentAccessBean.quotedSSID);
                    if (sr.SSID.replaceAll("\"", "").equals(
                            mCurrentAccessBean.quotedSSID.replaceAll("\"", ""))) {
                        Log.v(TAG, "equals =" + sr.SSID);
                        boolean isConnected = WlanUtil.getInstance(mContext)
                                .connectSpecificAP(walnApinfo);
                        if (isConnected) {
                            if (isRemeberPwd) {
                                new WLANLoginPortalProcess(mContext, mHandler).startLogin();
                            } else {
                                showCMCCInquery(walnApinfo.ssid);
                            }

                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "findMatchedConfigs Exception: " + e.getMessage());
            }
        }
    }

    /**
     * 跳出登录窗口
     */
    private void showCMCCInquery(String ssid) {
        // Removing the pending runnable first means calls made within 500 ms of each other post a
        // single dialog, for the latest SSID. setSSID returns the runnable that is posted.
        if (mHandler != null) {
            mHandler.removeCallbacks(mLoginDialogProcess);
            mHandler.postDelayed(mLoginDialogProcess.setSSID(ssid), 500);
        }
    }

    /**
     * 跳出CMCC不可用的提示框
     */
    private void showCMCCReconnectInquery(String ssid) {
        // Shows a dialog whose single confirm button only dismisses it.
        Log.i("yytest", "enter showCMCCReconnectInquery");
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle(R.string.module_wlan_switch_title)
                .setMessage(R.string.module_wlan_switch_tip_cmccinvalid)
                .setPositiveButton(R.string.module_wlan_switch_confirm_1, null)
                .create();
        dialog.show();
    }

    /**
     * 登录逻辑
     */
    private class CMCCLogin {
        /**
         * If already logged in, only a toast is shown. If Wi-Fi is off, Wi-Fi is marked as opened
         * by this flow and the user is asked to open it. Otherwise checkWLANAndCMCC runs.
         */
        public void login() {
            if (mWlanManager.isWifiEnabled()) {
                ToastUtil.showToast(mContext, "正在检索周围是否有中国移动CMCC信号，请稍等...");
            }
            Log.v(TAG, "====" + PreferenceUtil.getValue(mContext,
                    "WifiOpenByBrowserNode", "WifiOpenByBrowserKey",
                    false));
            if (isCMCCConnectedAndLoginned()) {
                ToastUtil.showToast(mContext, R.string.module_wlan_switch_tip_alreadylogin);
            } else {
                if (!mWlanManager.isWifiEnabled()) {
                    // 标记WLAN由浏览器打开
                    PreferenceUtil.saveValue(mContext, "WifiOpenByBrowserNode",
                            "WifiOpenByBrowserKey", true);

                    showOpenWifiDialogs();
                    Log.v(TAG, "====" + PreferenceUtil.getValue(mContext,
                            "WifiOpenByBrowserNode",
                            "WifiOpenByBrowserKey", false));
                } else {
                    checkWLANAndCMCC();
                }

            }
        }
    }

    /**
     * 登出逻辑
     */
    private class CMCCLogout {
        /**
         * When not logged in, a toast is shown and the persisted switch is cleared. With Wi-Fi
         * off, the state is cleared and the portal logout is still started, as in the Wi-Fi-on
         * case; its result comes back on mHandler.
         */
        public void logout() {
            if (!isCMCCConnectedAndLoginned()) {
                ToastUtil.showToast(mContext, R.string.module_wlan_switch_tip_alreadylogout);
                setMenuOpenState(mContext, false);
            } else {

                if (!mWlanManager.isWifiEnabled()) {
                    ToastUtil.showToast(mContext, "您已经关闭WLAN开关，无法下线,可以重新上线后选择下线");
                    isCMCCConnectedAndLoginned = false;
                    setMenuOpenState(mContext, false);
                }

                ToastUtil.showToast(mContext, "中国移动WLAN正在下线");
                new WLANLoginPortalProcess(mContext, mHandler).startLogout();
            }
        }

    }

    /**
     * 设置退出监听器
     *
     * @param listener
     */
    protected void setOnLogoutListener(OnLogoutListener listener) {
        mOnLogoutListener = listener;
    }

    /**
     * 下线当前实例的登录，结果交给listener
     *
     * @param listener
     */
    public static void logout(OnLogoutListener listener) {
        // Does nothing when no instance exists, and then the listener is never called.
        if (wlanOperateProcess != null) {
            wlanOperateProcess.setOnLogoutListener(listener);
            new WLANLoginPortalProcess(wlanOperateProcess.mContext, wlanOperateProcess.mHandler).startLogout();
        }
    }

    public interface OnLogoutListener {
        public void onLogout(boolean isSucess);
    }

    /**
     * 判断是否已登录
     *
     * @return
     */
    public static boolean isCMCCConnectedAndLoginned() {
        // Returns false when no instance exists, whatever the persisted menu switch says.
        if (wlanOperateProcess == null) {
            return false;
        }
        Log.v(TAG, "iscmccconnectedandlogined" + wlanOperateProcess.isCMCCConnectedAndLoginned);
        return wlanOperateProcess.isCMCCConnectedAndLoginned;
    }

    /**
     * 存储登录状态到本地
     *
     * @param context
     * @param isCMCCLogined
     */
    public static void setMenuOpenState(Context context, boolean isCMCCLogined) {

        // Persisted switch read by getMenuOpenState and switchLogState, kept separately from the
        // instance flag.
        SharePrefDBManager.getInstance(context).saveValue(NODE_MENU_CMCC_SWITCH,
                KEY_MENU_CMCC_SWITCH, isCMCCLogined);
    }

    /**
     * 得到本地存储中的登录状态
     *
     * @param context
     * @return
     */
    public static boolean getMenuOpenState(Context context) {

        // Defaults to false when never stored.
        return SharePrefDBManager.getInstance(context).getValue(NODE_MENU_CMCC_SWITCH,
                KEY_MENU_CMCC_SWITCH, false);
    }

    /**
     * 开关逻辑
     *
     * @param context
     */
    public static void switchLogState(Context context) {
        // There are four cases. Switch on and thridIsConnected false: log out. Switch on and
        // thridIsConnected true: nothing. Switch off and thridIsConnected true: LoginPortalProcess
        // logout. Switch off and thridIsConnected false: stop WiFiSwitchService if running, then
        // start the CMCC check. Example: switch false and SWITCH_SUCCESS false lead to doLogin.
        boolean isCMCCLogined = getMenuOpenState(context);
        boolean thridIsConnected = com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil.getBooleanPreference(context,
                AppUtil.SWITCH_SUCCESS, false);

        Log.v(TAG, "isCMCCLogined" + isCMCCLogined);

        Log.v(TAG, "thridIsConnected" + thridIsConnected);
        if (isCMCCLogined) {
            if (!thridIsConnected) {
                doLogout();
            }

        } else {// 登录CMCC
            if (thridIsConnected) {
                LoginPortalProcess.getInstance(context, null).startLogout();
            } else {
                Log.v(TAG, "doLogin=====");
                if (WiFiSwitchService.serviceRunning) {
                    Log.v(TAG, "serviceRuning is = " + WiFiSwitchService.serviceRunning);
                    Intent intent = new Intent(context, WiFiSwitchService.class);
                    context.stopService(intent);
                }
                doLogin();
            }
        }
    }

    /**
     * 执行登出
     */
    private static void doLogout() {
        // No-op without an instance, since CMCCLogout is an inner class that needs one.
        if (wlanOperateProcess != null) {
            CMCCLogout logout = wlanOperateProcess.new CMCCLogout();
            logout.logout();
        }
    }

    /**
     * 开始登录检测
     */
    private static void doLogin() {
        // Without an instance, only a log line is written.
        if (wlanOperateProcess == null) {
            Log.v(TAG, "wlanOperateProcess is null");
        } else {
            wlanOperateProcess.checkWLAN();
        }
    }

    /**
     * 显示登录成功通知
     */
    private static void doLogin(Context context) {
        // Only this overload posts the login-success notification; the no-argument doLogin starts
        // a check.
        notify(context, R.string.show_loading_success, R.string.show_loading_tip);
    }

    /**
     * Called through the listener interface when the LoginDialogAndProcess dialog is cancelled.
     */
    @Override
    public void onCMCCLoginCanceled() {
        ToastUtil.showToast(mContext, R.string.module_wlan_cmcc_login_canceled);
        // 双保健 未登录
        mIsWifiNetworkUseful = false;
        isCMCCConnectedAndLoginned = false;
    }

    /**
     * Plain holder for the chosen access point; the single instance is overwritten on each choice.
     */
    private class AccessBean {
        boolean hasLock;
        String SSID;
        String quotedSSID;
        String BSSID;
        String capabilities;
    }

    /**
     * 检测附近是否有wifi，有CMCC则直接连接，否则弹窗提示
     */
    private void checkWLANAndCMCC() {
        // Queries containsCMCC and the active network directly, but isRemeberPwd is the last value
        // checkConnectivity read. With CMCC nearby but no active network, or with an empty SSID,
        // nothing happens.
        Log.v(TAG, "enter in checkWLANAndCMCC");
        if (!mWlanManager.containsCMCC()) {
            ToastUtil.showToast(mContext, R.string.module_wlan_switch_tip_nocmcc);
            // Wi-Fi is switched off only when this flow opened it, and the flag is cleared so the
            // switch-off happens once.
            if (PreferenceUtil.getValue(mContext, "WifiOpenByBrowserNode",
                    "WifiOpenByBrowserKey", false)) {
                PreferenceUtil.saveValue(mContext, "WifiOpenByBrowserNode",
                        "WifiOpenByBrowserKey", false);
                mWlanManager.setWifiEnabled(false);
            }
        } else {
            if (mWlanManager.hasActiveNetWork0()) {
                String sSid = mWlanManager.getSSID();
                Log.v(TAG, "ssid is :" + sSid);
                if (!TextUtils.isEmpty(sSid)) {
                    if (WifiUtils.isCMCCNew(sSid)) {
                        if (isRemeberPwd) {
                            new WLANLoginPortalProcess(mContext, mHandler).startLogin();
                        } else {
                            showCMCCInquery(sSid);
                        }
                    } else {
                        ToastUtil.showToast(mContext, R.string.module_wlan_switch_tip_wifiused);
                        if (PreferenceUtil.getValue(mContext, "WifiOpenByBrowserNode",
                                "WifiOpenByBrowserKey", false)) {
                            PreferenceUtil.saveValue(mContext, "WifiOpenByBrowserNode",
                                    "WifiOpenByBrowserKey", false);
                            mWlanManager.setWifiEnabled(false);
                        }
                    }
                }
            }
        }
    }

    public static void notify(Context context, int titleid, int msg) {
        mNotificationManager = (NotificationManager) context
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Uses the fixed id 100, so each call replaces the earlier notification instead of
        // stacking.
        int icon = R.drawable.ty_icon_tubiao;
        long when = System.currentTimeMillis();
        CharSequence contentTitle = context.getString(titleid);
        Intent notificationIntent = new Intent(context, WLANCMCCLogoutTipActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CharSequence contentText = context.getString(msg);
        PendingIntent contentItent = PendingIntent.getActivity(context, 0, notificationIntent,
                PendingIntent.FLAG_IMMUTABLE);
        Log.i("_LoginBoxService", "_LoginBoxService");
        // The titleid text is used as the ticker and body, and the msg text as the heading.
        // Tapping opens WLANCMCCLogoutTipActivity in a new task.
        Notification notification = new Notification.Builder(context).setSmallIcon(icon)
                .setTicker(contentTitle).setWhen(when).setAutoCancel(true)
                .setContentTitle(contentText).setContentText(contentTitle)
                .setContentIntent(contentItent).build();
        mNotificationManager.notify(100, notification);
    }

    public static void dismiss(Context context) {
        // On the first call, the manager is only fetched and nothing is cancelled; later calls
        // cancel every notification this app has shown.
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) context
                    .getSystemService(android.content.Context.NOTIFICATION_SERVICE);

        } else {
            mNotificationManager.cancelAll();
        }

    }

    /**
     * 手动执行wifi开关逻辑
     */
    private void showOpenWifiDialogs() {
        Log.v(TAG, "Is coming isShowDialog =" + isShowDialog);
        // Set before the dialog appears; yes, no and dismiss each reset it.
        isShowDialog = true;
        new DialogUtil(mContext)
                .showCustomDialog_TWOC(
                        mContext.getString(R.string.module_wlan_switch_title),
                        mContext.getString(R.string.module_wlan_switch_tip_wificlosed),
                        mContext.getString(R.string.module_wlan_switch_yes), new BtnClickOkIF() {
                            @Override
                            public void btnOnclick() {
                                isShowDialog = false;
                                // The callback is registered before setWifiEnabled, so it is
                                // already listening when the state changes. onTimeout only shows a
                                // toast.
                                new WifiCallback(mContext) {
                                    @Override
                                    protected void onWifiEnabled() {
                                        ToastUtil.showToast(mContext,
                                                "打开WLAN成功，正在检索周围是否有中国移动CMCC信号，请稍等...");

                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // scan first: checkConnectivity works on the
                                                // results that MSG_ON_WLAN_HAS_SCANED loads
                                                mHandler.sendEmptyMessage(MSG_ON_WLAN_SCAN_START);
                                            }
                                        }, 2000);
                                    }

                                    @Override
                                    protected void onTimeout() {
                                        ToastUtil.showToast(mContext,
                                                R.string.module_wlan_switch_tip_openwifierr);
                                    }

                                }.registerMe(new int[1]);
                                mWlanManager.setWifiEnabled(true);
                            }
                        }, mContext.getString(R.string.module_wlan_switch_no),
                        new BtnCancelIF() {
                            @Override
                            public void btnOnclick() {
                                isShowDialog = false;
                            }
                        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isShowDialog = false;
                    }
                });
    }

    /**
     * One-shot receiver: it unregisters itself after any broadcast. If Wi-Fi is off by then, no
     * check runs, and a new MSG_ON_WLAN_SCAN_START is needed for the next one.
     */
    private BroadcastReceiver scanResultReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)
                    && mWlanManager.isWifiEnabled()) {

                mHandler.sendEmptyMessage(MSG_ON_WLAN_HAS_SCANED);
            }

            unregisterBroadcast();
        }
    };

    private CMCCStateMonitor mMonitor = new CMCCStateMonitor();

    /**
     * Ticks once a second after a 1-second delay and cancels its task on the fourth tick; it only
     * logs. The Timer thread itself runs until stopScanTimeoutMonitor cancels the timer.
     */
    private void startScanTimeoutMonitor() {
        Log.i(TAG, "start scan TimeoutMonitor");

        timer = new Timer();

        timerTask = new TimerTask() {
            private int durationTime = 0;

            public void run() {
                durationTime = (durationTime + 1);
                Log.i(TAG, "scan--" + durationTime);
                if (durationTime >= 4) {
                    cancel();
                }
            }
        };
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * Both fields are null-checked, so this can be called when no timer was started; cancel errors
     * are ignored.
     */
    private void stopScanTimeoutMonitor() {
        Log.i(TAG, "stop scan TimeoutMonitor");
        try {
            if (timer != null) {
                timer.cancel();
            }
            if (timerTask != null) {
                timerTask.cancel();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Guard for checkConnectivity. It is volatile because the worker thread clears it and the UI
     * thread reads it.
     */
    volatile boolean isExcute = false;
    /**
     * Shared with the checkConnectivity worker: created before the thread starts and nulled in its
     * finally block.
     */
    Message msg = null;
    Bundle bundle = null;

    /**
     * 是否显示使用中国移动 网络
     */
    public void showIsContinueUseNetOther() {
        Log.v(TAG, " isShowIsContinueDialog =" + isShowDialog);
        // The dialog is shown once, until a button or dismiss clears the flag. Cancel with CMCC
        // nearby (as found by the last check) posts MSG_ON_USER_CONNECT_CMCC. Without CMCC, the
        // switch is cleared and Wi-Fi is turned off if this flow opened it.
        if (!isContinueUseDialog) {
            isContinueUseDialog = true;
            continueUsedialog = new DialogUtil(mContext).showIsContinueUse(
                    mContext.getString(R.string.show_has_connect_other_tip),
                    mContext.getString(R.string.show_has_connect_other_content),
                    mContext.getString(R.string.show_connect_ok), new BtnClickOkIF() {
                        @Override
                        public void btnOnclick() {
                            isContinueUseDialog = false;
                            Log.v(TAG, "continue_use_the_network");
                        }
                    }, mContext.getString(R.string.show_connect_cancle), new BtnCancelIF() {
                        @Override
                        public void btnOnclick() {
                            isContinueUseDialog = false;
                            Log.v(TAG, "cancle_continue_use_the_network");
                            if (containsCMCC) {
                                mHandler.sendEmptyMessage(MSG_ON_USER_CONNECT_CMCC);
                            } else {
                                ToastUtil.showToast(mContext,
                                        "附近没有中国移动CMCC网络，或者当前信号较弱，请稍候再试！");
                                setMenuOpenState(mContext, false);
                                if (PreferenceUtil.getValue(mContext,
                                        "WifiOpenByBrowserNode",
                                        "WifiOpenByBrowserKey", false)) {
                                    Log.v(TAG, "isBrowserOpen");
                                    WLANManager.getInstance(mContext).setWifiEnabled(false);
                                    PreferenceUtil
                                            .saveValue(mContext,
                                                    "WifiOpenByBrowserNode",
                                                    "WifiOpenByBrowserKey", false);

                                }
                            }
                        }
                    });
            continueUsedialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Log.v(TAG, "isContinueUseDialog is dismiss");
                    isContinueUseDialog = false;
                }

            });
        }
    }

    /**
     * new Handler() binds to the Looper of the thread that constructs this object, so the instance
     * must be built on a thread with a Looper. Every case below runs on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Unregistering first keeps the receiver registered exactly once, even when a scan
                // start arrives while another is pending.
                case MSG_ON_WLAN_SCAN_START:
                    Log.v(TAG, "MSG_ON_WLAN_SCAN_START");
                    unregisterBroadcast();
                    registerBroadcast();
                    mWlanManager.startScan();
                    break;
                case MSG_ON_SHOW_TOAST:
                    String content = msg.getData().getString("content");
                    Log.v(TAG, "============" + content + "==========");
                    ToastUtil.showToast(mContext, content);
                    break;
                // No break here: after setting the flag, this falls through into
                // MSG_ON_WLAN_SHOW_LOGIN. When this is the current instance, login() then reports
                // that CMCC is already logged in.
                case MSG_ON_CHANGE_STATE:
                    isCMCCConnectedAndLoginned = true;
                    Log.v(TAG, "=====" + isCMCCConnectedAndLoginned + "===");
                case MSG_ON_WLAN_SHOW_LOGIN:
                    // Uses the static instance, not this one; after finalizeCurrentInstance that
                    // field is null and this line throws.
                    CMCCLogin login = wlanOperateProcess.new CMCCLogin();
                    login.login();
                    break;
                case MSG_ON_WLAN_HAS_SCANED:
                    unregisterBroadcast();
                    // 载入扫描到的周边信号
                    checkLoadScanData();
                    checkConnectivity();
                    break;
                // Sets the persisted switch and the instance flag together, so static readers
                // agree.
                case MSG_ON_LOGIN_SUCCESS:
                    Log.v(TAG, "上线成功");
                    WLANOperateProcess.notify(mContext, R.string.show_loading_success, R.string.show_loading_tip);
                    setMenuOpenState(mContext, true);
                    ToastUtil.showToast(mContext, R.string.module_wlan_cmcc_login_success);
                    isCMCCConnectedAndLoginned = true;
                    break;
                // Updates the static instance's flag rather than this one's. The listener from
                // logout() hears true once and is then cleared.
                case LOGOUT_SUCCESS:
                    Log.v(TAG, "下线成功");
                    ToastUtil.showToast(mContext, R.string.module_wlan_cmcc_logout_success);
                    wlanOperateProcess.isCMCCConnectedAndLoginned = false;
                    setMenuOpenState(mContext, false);
                    if (PreferenceUtil.getValue(mContext, "WifiOpenByBrowserNode",
                            "WifiOpenByBrowserKey", false)) {
                        Log.v(TAG, "isBrowserOpen");
                        mWlanManager.setWifiEnabled(false);

                        PreferenceUtil.saveValue(mContext, "WifiOpenByBrowserNode",
                                "WifiOpenByBrowserKey", false);

                    }
                    if (mOnLogoutListener != null) {
                        mOnLogoutListener.onLogout(true);
                    }
                    mOnLogoutListener = null;
                    break;

                case MSG_ON_LOGIN_FAIED:
                    Log.v(TAG, "wlanresultcode is 20");
                    // A specific code adds its own toast before the general failure toast, so the
                    // user may see two.
                    if (msg.arg1 == WLANResultCode.LOGIN_FAILED_ERROR_USER_PWD) {
                        ToastUtil.showToast(mContext, "密码错误");
                    }
                    if (msg.arg1 == WLANResultCode.LOGIN_FAILED_INVALID_ACCOUNT) {
                        ToastUtil.showToast(mContext, "未注册");
                    }
                    ToastUtil.showToast(mContext, "登录失败，请检查用户名和密码重试");
                    // As after a logout, the browser flag switches Wi-Fi back off and is then
                    // cleared.
                    setMenuOpenState(mContext, false);
                    if (PreferenceUtil.getValue(mContext, "WifiOpenByBrowserNode",
                            "WifiOpenByBrowserKey", false)) {
                        Log.v(TAG, "isBrowserOpen");
                        WLANManager.getInstance(mContext).setWifiEnabled(false);
                        PreferenceUtil.saveValue(mContext, "WifiOpenByBrowserNode",
                                "WifiOpenByBrowserKey", false);
                    }
                    break;

                // A failed logout still clears the logged-in state, and the listener hears false.
                case MSG_ON_LOGOUT_FAIED:
                    isCMCCConnectedAndLoginned = false;
                    setMenuOpenState(mContext, false);
                    if (PreferenceUtil.getValue(mContext, "WifiOpenByBrowserNode",
                            "WifiOpenByBrowserKey", false)) {
                        Log.v(TAG, "isBrowserOpen");
                        mWlanManager.setWifiEnabled(false);
                        PreferenceUtil.saveValue(mContext, "WifiOpenByBrowserNode",
                                "WifiOpenByBrowserKey", false);
                    }
                    if (mOnLogoutListener != null) {
                        mOnLogoutListener.onLogout(false);
                    }
                    mOnLogoutListener = null;
                    break;
                // Sent by checkWLAN when Wi-Fi is off; login() then offers to open it.
                case MSG_ON_OPEN_DIALOG:
                    CMCCLogin logins = wlanOperateProcess.new CMCCLogin();
                    logins.login();

                    break;
                case MSG_ON_DO_CHECK:
                    checkWLANAndCMCC();
                    break;
                case MSG_ON_SHOW_CONTINUE_USE:
                    showIsContinueUseNetOther();
                    break;
                case MSG_ON_USER_CONNECT_CMCC:
                    dealUserConnectToCMCC();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 用户选择连接CCMC
     */
    public void dealUserConnectToCMCC() {
        // Runs on the UI thread, using the scan data and containsCMCC result from the last check.
        // These are the same steps checkConnectivity takes when CMCC is nearby.
        ToastUtil.showToast(mContext, "附近存在中国移动CMCC信号，正在尝试连接...");
        Log.v(TAG, "dealUserConnectToCMCC CONNECTING 1 ");
        sortScanedData();
        judgeIfConnect();
    }
}
