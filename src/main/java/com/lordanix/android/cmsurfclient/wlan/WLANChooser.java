/*
 * Decides whether and how to prompt the user about joining or logging in to a CMCC wireless
 * hotspot, and tracks whether such a session is live. checkWLAN gates a background check in
 * checkConnectivity. That check probes the current network, updates shared flags and posts the
 * chooser UI, the CMCC login accessor or a reconnect dialog to mHandler. Callbacks from the
 * chooser UI, the default connector and the CMCC accessor then update the same flags. Static
 * helpers act on the single mInstance: they toggle login or logout from a persisted menu state
 * through the inner CMCCLogin and CMCCLogout classes.
 */
package com.lordanix.android.cmsurfclient.wlan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.preference.SurfBrowserSettings;
import com.lordanix.android.cmsurfclient.provider.SharePrefDBManager;
import com.lordanix.android.cmsurfclient.wlan.cmcc.CMCCAdmin;
import com.lordanix.android.cmsurfclient.wlan.cmcc.ErrorMessages;
import com.lordanix.android.cmsurfclient.wlan.inner.WifiCallback;
import com.lordanix.android.utils.ToastUtil;

public class WLANChooser implements WLANChooserUI.WLANChooserListener,
        DefaultWLANConnector.DefaultWLANConnectorListener, CMCCAccessor.CMCCAccessListener {

    private static final String TAG = WLANChooser.class.getSimpleName();

    /**
     * Shared instance read by every static helper; each helper checks it for null and does nothing
     * when it is absent.
     */
    private static WLANChooser mInstance = null;

    /**
     * While true, checkWLAN returns false at once and clears the logged-in flag instead of
     * checking.
     */
    private boolean mUIStateDisabled = false;

    private WLANChooserUI mWLANChooserUI;

    private DefaultWLANConnector mDefaultWLANConnector;

    private WLANManager mWlanManager;

    private CMCCAccessor mCMCCAccessor;

    private Handler mHandler = new Handler();

    private Activity mContext;

    /**
     * One-shot prompt flag: after a login prompt or the chooser UI has been posted it turns false,
     * and later checks only watch for a dropped session instead of prompting again.
     */
    private boolean isNeedTip = true;

    private boolean isCheckingConnectivity = false;

    private boolean hasActiveNetwork = false;

    private boolean containsCMCC = false;

    private boolean mIsWifiNetworkUseful = false;

    /**
     * True only when the very first check found an active CMCC network that was already logged in;
     * while true, the static isCMCCConnectedAndLoginned reports false and CMCCLogin refuses to log
     * in.
     */
    private boolean mCMCCIsOriginalNetwork = false;

    /**
     * Ensures mCMCCIsOriginalNetwork is computed from the first completed check only.
     */
    private boolean nIsFirstTimeChecking = true;

    private CMCCStateMonitor mMonitor = new CMCCStateMonitor();

    /**
     * Live login state, written by the background check and by the login and logout callbacks.
     */
    private boolean isCMCCConnectedAndLoginned = false;

    public WLANChooser(Context context) {
    }

    public static final WLANChooser getCurrentInstance() {
        return mInstance;
    }

    /**
     * Clears the flags before dropping the reference, so a later check on the old object takes the
     * already-tipped branch rather than prompting.
     */
    public static void finalizeCurrentInstance() {
        if (mInstance != null) {
            mInstance.isNeedTip = false;
            mInstance.isCheckingConnectivity = false;
            mInstance.hasActiveNetwork = false;
            mInstance.containsCMCC = false;
        }
        mInstance = null;
    }

    /**
     * Returns false only when UI work is disabled or Wi-Fi is off; true means a check was started,
     * is already running, or is not needed. With auto-notification off, a check still runs while
     * logged in, so a dropped session is noticed.
     */
    public boolean checkWLAN() {
        boolean result = false;
        if (mUIStateDisabled) {
            Log.w(TAG, "checkWLAN UI operations is Disabled!");
            isCMCCConnectedAndLoginned = false;
        } else if (!mWlanManager.isWifiEnabled()) {
            Log.w(TAG, "wifi is not opened!");
            isCMCCConnectedAndLoginned = false;
        } else if (!SurfBrowserSettings.getInstance().isWlanAutoNtf() && !isCMCCConnectedAndLoginned) {
            Log.w(TAG, "checkWLAN is prohibited!");
            result = true;
        } else if (isCheckingConnectivity) {
            Log.w(TAG, "checkWLAN is now checking!");
            result = true;
        } else {
            checkConnectivity();
            result = true;
        }
        return result;
    }

    /**
     * The probing runs on a new thread, and all UI work it triggers is posted to mHandler rather
     * than done on that thread.
     */
    private void checkConnectivity() {
        new Thread() {
            @Override
            public void run() {
                try {
                    isCheckingConnectivity = true;
                    hasActiveNetwork = mWlanManager.hasActiveNetWork0();
                    containsCMCC = mWlanManager.containsCMCC();
                    // The network counts as useful only when the login probe succeeds and there is
                    // an active network; with no active network, the probe result is overridden to
                    // false.
                    mIsWifiNetworkUseful = CMCCAdmin.checkIsLoginned();
                    if (!hasActiveNetwork) {
                        mIsWifiNetworkUseful = false;
                    }
                    String sSid = mWlanManager.getSSID();
                    boolean isCmcc = WifiUtils.isCMCC(sSid);
                    if (nIsFirstTimeChecking) {
                        // Example: active network, CMCC SSID and logged in gives true; if any of
                        // the three is false, the result is false.
                        mCMCCIsOriginalNetwork = !hasActiveNetwork || !isCmcc || !mIsWifiNetworkUseful ? false : true;
                        nIsFirstTimeChecking = false;
                    }

                    // First-prompt path. An active CMCC network that is not logged in gets a login
                    // prompt. An active, logged-in CMCC network only sets the flag. No active
                    // network with CMCC in range opens the chooser.
                    if (isNeedTip) {
                        isCMCCConnectedAndLoginned = false;
                        if (hasActiveNetwork) {
                            if (isCmcc && !mIsWifiNetworkUseful) {
                                showCMCCInquery(sSid);
                                isNeedTip = false;
                            } else if (isCmcc && mIsWifiNetworkUseful) {
                                isCMCCConnectedAndLoginned = true;
                            }
                        } else if (containsCMCC) {
                            mHandler.post(mWLANChooserUI);
                            isNeedTip = false;
                        }
                        // Any outcome other than a logged-in CMCC network means the session did
                        // not exist beforehand, so the original-network flag is cleared.
                        if (!isCMCCConnectedAndLoginned) {
                            mCMCCIsOriginalNetwork = false;
                        }
                    } else {
                        Log.w(TAG, "checkConnectivity is already Tipped!");
                        // A session counted as live stays live only if the network is still
                        // active, still CMCC and still useful; otherwise the monitor is told it
                        // disconnected.
                        if (isCMCCConnectedAndLoginned) {
                            if (hasActiveNetwork && isCmcc) {
                                isCMCCConnectedAndLoginned = mIsWifiNetworkUseful;
                            } else {
                                isCMCCConnectedAndLoginned = false;
                            }
                            if (!isCMCCConnectedAndLoginned) {
                                Log.w(TAG, "checkConnectivity cmcc is disconnected!");
                                mCMCCIsOriginalNetwork = false;
                                mMonitor.setIsDisconnected();
                            }

                        }
                        if (!isCMCCConnectedAndLoginned) {
                            Log.d("yytest", "cmcc shouldReconnect check--");
                            // The reconnect dialog is shown at most once per monitor state,
                            // because consumeState runs right after posting it.
                            if (mMonitor.shouldReconnect()) {
                                // The AlertDialog is built and shown on the handler's thread,
                                // posted through mHandler.
                                final String reconnectSsid = sSid;
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showCMCCReconnectInquery(reconnectSsid);
                                    }
                                });
                                mMonitor.consumeState();
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "checkConnectivity Exception: " + e.getMessage());
                } finally {
                    // Runs even after an exception, so the running flag is always released and a
                    // new scan is always queued 20 seconds after each check.
                    isCheckingConnectivity = false;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mWlanManager.startScan();
                        }
                    }, 20000);
                }
            }
        }.start();
    }

    @Override
    public void onReScan() {
        Log.w(TAG, "------onReScan------");
        // Removing any pending post first leaves only one chooser UI queued, however often a
        // rescan is requested.
        mHandler.removeCallbacks(mWLANChooserUI);
        mHandler.post(mWLANChooserUI);
    }

    @Override
    public void onKeepCurrentNetState() {
        Log.w(TAG, "------onKeepCurrentNetState------");

    }

    @Override
    public void onScanItemSelected(ScanResult sr) {
        Log.w(TAG, "------onScanItemSelected------");
        // A null selection is ignored; setScanResult returns the connector as the Runnable that is
        // posted.
        if (sr != null) {
            Log.i(TAG, "onScanItemSelected: " + sr.SSID);
            mHandler.post(mDefaultWLANConnector.setScanResult(sr));
        }
    }

    @Override
    public void onOperationCanceled() {
        Log.w(TAG, "------onOperationCanceled------");
    }

    @Override
    public void onConnectSuccess(String ssid) {
        // Joining a CMCC SSID does not make the network useful yet; it leads on to the login
        // prompt. Any other SSID is marked useful and confirmed with a toast.
        if (WifiUtils.isCMCC(ssid)) {
            showCMCCInquery(ssid);
        } else {
            mIsWifiNetworkUseful = true;
            ToastUtil.showToast(mContext,
                    String.format(mContext.getString(R.string.module_wlan_conn_success), ssid));
        }
    }

    @Override
    public void onConnectFailed(String ssid, int resCode) {
        // A failed connection reopens the chooser so the user can pick another network.
        if (mHandler != null) {
            mHandler.removeCallbacks(mWLANChooserUI);
            mHandler.post(mWLANChooserUI);
        }
    }

    private void showCMCCInquery(String ssid) {
        if (mHandler != null) {
            // Cancelling the pending accessor post makes calls within the 500 ms delay collapse
            // into one, which uses the latest SSID.
            mHandler.removeCallbacks(mCMCCAccessor);
            mHandler.postDelayed(mCMCCAccessor.setSSID(ssid), 500);
        }
    }

    private void showCMCCReconnectInquery(String ssid) {
        Log.i("yytest", "enter showCMCCReconnectInquery");
        // Information-only dialog: the button has no listener and just dismisses it.
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle(R.string.module_wlan_switch_title)
                .setMessage(R.string.module_wlan_switch_tip_cmccinvalid)
                .setPositiveButton(R.string.module_wlan_switch_confirm_1, null)
                .create();
        dialog.show();
    }

    @Override
    public void onCMCCLoginSuccess() {
        ToastUtil.showToast(mContext, R.string.module_wlan_cmcc_login_success);
        // Marking the monitor connected lets a later drop be detected as a disconnection and
        // offered for reconnection.
        mMonitor.setIsConnected();
        mIsWifiNetworkUseful = true;
        isCMCCConnectedAndLoginned = true;

    }

    @Override
    public void onCMCCLoginCanceled() {
        ToastUtil.showToast(mContext, R.string.module_wlan_cmcc_login_canceled);
        mIsWifiNetworkUseful = false;
        isCMCCConnectedAndLoginned = false;
    }

    @Override
    public void onCMCCLogoutSuccess() {
        // The listener is told, and the toast shown, only when a listener was registered. The
        // listener is cleared in every case so one logout request is answered once.
        if (mOnLogoutListener != null) {
            mOnLogoutListener.onLogout(true);
            ToastUtil.showToast(mContext, R.string.module_wlan_cmcc_logout_success);
        }
        mOnLogoutListener = null;
        mMonitor.consumeState();
        isCMCCConnectedAndLoginned = false;
    }

    @Override
    public void onCMCCLogoutFailed(int code) {
        // A failed logout leaves the logged-in flag unchanged; only the registered listener is
        // told, with the error text mapped from the code.
        if (mOnLogoutListener != null) {
            mOnLogoutListener.onLogout(false);
            String errMsg = ErrorMessages.getLogoutErrorMessage(code);
            ToastUtil.showToast(mContext, errMsg);
        }
        mOnLogoutListener = null;
    }

    private OnLogoutListener mOnLogoutListener;

    /**
     * Returns the instance's live flag only when an instance exists and mCMCCIsOriginalNetwork is
     * false; otherwise it returns false. Example: with the instance present, the original flag
     * false and the live flag true, the result is true.
     */
    public static boolean isCMCCConnectedAndLoginned() {
        return !(mInstance != null && mInstance.mCMCCIsOriginalNetwork != false) ?
                mInstance != null ? mInstance.isCMCCConnectedAndLoginned : false : false;
    }

    public static void logout(OnLogoutListener l) {
        // Registers the listener before starting logout, so the accessor's callback can find it.
        if (mInstance != null && mInstance.mCMCCAccessor != null) {
            mInstance.setOnLogoutListener(l);
            mInstance.mCMCCAccessor.logout();
        }
    }

    protected void setOnLogoutListener(OnLogoutListener l) {
        mOnLogoutListener = l;
    }

    public interface OnLogoutListener {

        void onLogout(boolean success);

    }

    /**
     * Node and key under which the menu's logged-in state is persisted; the read defaults to false
     * when nothing is stored.
     */
    private static final String NODE_MENU_CMCC_SWITCH = "NODE_MENU_CMCC_SWITCH";

    private static final String KEY_MENU_CMCC_SWITCH = "KEY_MENU_CMCC_SWITCH";

    public static void setMenuOpenState(final Context context, final boolean isCMCCLogined) {
        SharePrefDBManager.getInstance(context).saveValue(NODE_MENU_CMCC_SWITCH, KEY_MENU_CMCC_SWITCH, isCMCCLogined);
    }

    public static boolean getMenuOpenState(final Context context) {
        return SharePrefDBManager.getInstance(context).getValue(NODE_MENU_CMCC_SWITCH, KEY_MENU_CMCC_SWITCH, false);
    }

    /**
     * Chooses between login and logout from the persisted menu state, not from the live login
     * flag.
     */
    public static void switchLogState(final Context context) {
        boolean isCMCCLogined = getMenuOpenState(context);
        Log.i(TAG, "switchLogState isCMCCLogined: " + isCMCCLogined);
        if (isCMCCLogined) {
            doLogout();
        } else {
            doLogin();
        }
    }

    private static void doLogin() {
        if (mInstance != null) {
            CMCCLogin login = mInstance.new CMCCLogin();
            login.login();
        }
    }

    private static void doLogout() {
        if (mInstance != null) {
            CMCCLogout logout = mInstance.new CMCCLogout();
            logout.logout();
        }
    }

    private class CMCCLogin {
        public void login() {
            // Checks run in order and the first match wins. The original network, an exception
            // state in the monitor and an existing session each refuse with a toast. Wi-Fi that is
            // off gets an offer to enable it.
            if (mCMCCIsOriginalNetwork) {
                ToastUtil.showToast(mContext, R.string.module_wlan_switch_tip_unknowncmcc);
            } else if (mMonitor.isExceptionState()) {
                ToastUtil.showToast(mContext, R.string.module_wlan_switch_tip_expstate);
            } else if (isCMCCConnectedAndLoginned()) {
                ToastUtil.showToast(mContext, R.string.module_wlan_switch_tip_alreadylogin);
            } else if (!mWlanManager.isWifiEnabled()) {
                showOpenWifiDialog();
            } else {
                checkWLANAndCMCC();
            }
        }

        private void showOpenWifiDialog() {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // The callback is registered before Wi-Fi is switched on, so the
                            // enabled event is not missed. When Wi-Fi comes up, the CMCC check
                            // continues; on timeout, an error toast is shown.
                            new WifiCallback(WLANChooser.this.mContext) {
                                @Override
                                protected void onWifiEnabled() {
                                    checkWLANAndCMCC();
                                }

                                @Override
                                protected void onTimeout() {
                                    ToastUtil.showToast(WLANChooser.this.mContext, R.string.module_wlan_switch_tip_openwifierr);
                                }
                            }.registerMe(new int[1]);
                            mWlanManager.setWifiEnabled(true);
                            break;
                        // Declining leaves Wi-Fi off and does nothing else.
                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                    }
                }
            };
            AlertDialog dialog = new AlertDialog.Builder(mContext)
                    .setTitle(R.string.module_wlan_switch_title)
                    .setMessage(R.string.module_wlan_switch_tip_wificlosed)
                    .setPositiveButton(R.string.module_wlan_switch_yes, listener)
                    .setNegativeButton(R.string.module_wlan_switch_no, listener)
                    .create();
            dialog.show();
        }

        private void checkWLANAndCMCC() {
            // No CMCC in range gives a toast. An active CMCC network gets the login prompt, and an
            // active non-CMCC network gets a toast. With no active network, the chooser opens. An
            // empty SSID does nothing.
            if (!mWlanManager.containsCMCC()) {
                ToastUtil.showToast(mContext, R.string.module_wlan_switch_tip_nocmcc);
            } else if (mWlanManager.hasActiveNetWork0()) {
                String sSid = mWlanManager.getSSID();
                if (!TextUtils.isEmpty(sSid)) {
                    if (WifiUtils.isCMCC(sSid)) {
                        showCMCCInquery(sSid);
                    } else {
                        ToastUtil.showToast(mContext, R.string.module_wlan_switch_tip_wifiused);
                    }
                }
            } else {
                mHandler.post(mWLANChooserUI);
            }
        }
    }

    /**
     * Acts as its own logout listener and counts failed attempts; retries reuse the same object,
     * so the count accumulates.
     */
    private class CMCCLogout implements OnLogoutListener {
        private int mLogoutTimes = 0;

        public void logout() {
            // This is the static check, so it also reports logged out while mCMCCIsOriginalNetwork
            // is true.
            if (!isCMCCConnectedAndLoginned()) {

                ToastUtil.showToast(mContext, R.string.module_wlan_switch_tip_alreadylogout);
            } else {
                mInstance.setOnLogoutListener(this);
                mCMCCAccessor.logout();
            }
        }

        @Override
        public void onLogout(boolean isSuccess) {
            if (isSuccess) {
                ToastUtil.showToast(mContext, R.string.module_wlan_cmcc_logout_success);
            } else {
                // Example: the first and second failures offer a retry dialog; the third makes the
                // count 3 and shows the final dialog, which has no retry.
                ++mLogoutTimes;
                if (mLogoutTimes >= 3) {
                    showLastInqueryDialog();
                } else {
                    showInqueryDialog();
                }
            }
        }

        private void showInqueryDialog() {
            android.content.DialogInterface.OnClickListener listener = new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Retry calls logout again, which registers this object as the
                            // listener again before asking the accessor.
                            logout();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                        default:
                            // Clearing the listener means a late result from the accessor no
                            // longer reaches this object and cannot reopen a dialog.
                            mInstance.setOnLogoutListener(null);
                            break;
                    }
                }
            };

            DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    mInstance.setOnLogoutListener(null);
                }
            };

            AlertDialog dialog = new AlertDialog.Builder(mContext)
                    .setTitle(R.string.module_wlan_switch_title)
                    .setMessage(R.string.module_wlan_switch_tip_cmccclosefailed)
                    .setPositiveButton(R.string.module_wlan_switch_retry, listener)
                    .setNegativeButton(R.string.module_wlan_switch_cancel, listener)
                    .create();
            // Dismissing with back or outside touch also clears the listener, the same as pressing
            // cancel.
            dialog.setOnCancelListener(cancelListener);
            dialog.show();
        }

        private void showLastInqueryDialog() {
            // Final failure notice: the button has no listener and the listener is not
            // re-registered, so no further retries follow.
            AlertDialog dialog = new AlertDialog.Builder(mContext)
                    .setTitle(R.string.module_wlan_switch_title)
                    .setMessage(R.string.module_wlan_switch_tip_cmccclosefailed_last)
                    .setPositiveButton(R.string.module_wlan_switch_confirm, null)
                    .create();
            dialog.show();
        }
    }
}
