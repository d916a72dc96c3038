/*
 * Drives a connection attempt to one scanned access point through a fixed sequence of stages.
 * setScanResult copies the scan result into mCurrentAccessBean. run then either reports the AP as
 * unusable, reports success if the device is already on it, or starts FindFromLocalRun, which
 * tries each saved configuration with the same quoted SSID and security one by one. If none
 * connects, the user is asked for a password (or an open network is added directly), and
 * TryNewCreateRun tries again with the new configuration; if that fails, the new entry is removed
 * and an error dialog offers retry or cancel. A 15-second timeout posted on mHandler covers each
 * connecting stage.
 */
package com.lordanix.android.cmsurfclient.wlan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * run() is the entry point. The class also serves as the cancel listener of both dialogs it
 * builds, so backing out of either one reports RESCODE_CANCELED to the listener.
 */
class DefaultWLANConnector extends ProgressUI implements Runnable, DialogInterface.OnCancelListener {

    private static final String TAG = DefaultWLANConnector.class.getSimpleName();
    
    /**
     * 尝试连接超时时间
     */
    private static final long PREV_TIMEOUT = 15000L;
    
    private Activity mContext;
    
    /**
     * Used only to post and remove mTimeOutShowDownRun.
     */
    private Handler mHandler;
    
    private WLANManager mWLANManager;
    
    private DefaultWLANConnectorListener mListener;

    /**
     * 当前用户点击并准备连接的AP信息是否可用，
     * 可用时SSID、quotedSSID、BSSID、capabilities都不为null
     */
    private boolean isCurrentAccessBeanUseful = false;
    
    
    private class AccessBean {
        
        /**
         * AP名字
         */
        String SSID;

        /**
         * 带双引号的AP名字
         */
        String quotedSSID;
        
        /**
         * AP的mac标志
         */
        String BSSID;
        
        /**
         * AP的加密方式描述
         */
        String capabilities;
        
        /**
         * 是否有锁，根据capabilities而定
         */
        boolean hasLock;
    }
    
    /**
     * One shared record, read by every stage, the saved-config matcher and the listener callbacks.
     * Each setScanResult overwrites it in place.
     */
    private final AccessBean mCurrentAccessBean = new AccessBean();
    
    private Runnable mTimeOutShowDownRun;
    
    private final String mDialogTitleStr;
    
    private final String mDialogInputTipStr;
    
    /**
     * 依次尝试本地已保存的匹配配置
     */
    private final FindFromLocalRun mFindFromLocalRun = new FindFromLocalRun();
    
    /**
     * 尝试使用新建的配置连接
     */
    private final TryNewCreateRun mTryNewCreateRun = new TryNewCreateRun();

    public DefaultWLANConnector(Activity context, Handler handler, WLANManager wlanManager, DefaultWLANConnectorListener listener) {
        mContext = context;
        mHandler = handler;
        mWLANManager = wlanManager;
        mListener = listener;
        
        // On timeout, both runs are interrupted, even one that never started, and then the failure
        // dialog is shown. Interrupting calls stop, which unregisters that run's callback.
        mTimeOutShowDownRun = new Runnable() {
            
            @Override
            public void run() {
                mFindFromLocalRun.interrupt();
                mTryNewCreateRun.interrupt();
                processWhenConnectedFailed();
            }
        };
        
        // Format strings into which showDefaultLogin substitutes the SSID with String.format.
        mDialogTitleStr = mContext.getString(R.string.module_wlan_conn_title);
        mDialogInputTipStr = mContext.getString(R.string.module_wlan_conn_inputpwd_tip);
    }
    
    public DefaultWLANConnector setScanResult(ScanResult scanResult) {
        this.isCurrentAccessBeanUseful = ensureScanResultIsUseful(scanResult);
        return this;
    }

    @Override
    public void run() {
        if(!this.isCurrentAccessBeanUseful) {
            Log.w(TAG, "run but current bean is useless!");
            processCancel(DefaultWLANConnectorListener.RESCODE_USELESS_AP);
        } else {
            String currssid = mWLANManager.getSSID();
            Log.i(TAG, "run ssid: " + mCurrentAccessBean.SSID + ", cap: " + mCurrentAccessBean.capabilities + ", currssid: " + currssid);
            // The current SSID is compared in both plain and quoted form, and an active network is
            // also required. A matching SSID without an active network still goes through the full
            // connect flow.
            if((mCurrentAccessBean.SSID.equals(currssid) || mCurrentAccessBean.quotedSSID.equals(currssid)) && mWLANManager.hasActiveNetWork0()) {
                Log.w(TAG, "run but is connected!");
                processWhenConnected();
            } else {
                // Timeout and progress start before the saved-config search begins.
                prepareForConnecting();
                mFindFromLocalRun.start();
            }
            
        }
    }

    /**
     * Removing first keeps at most one pending timeout, so each stage restarts the full 15 seconds
     * instead of adding a second timer.
     */
    private void postShowDownRun() {
        preventShowDownRun();
        mHandler.postDelayed(mTimeOutShowDownRun, PREV_TIMEOUT);
    }
    
    private void preventShowDownRun() {
        mHandler.removeCallbacks(mTimeOutShowDownRun);
    }
    
    private void prepareForConnecting() {
        postShowDownRun();
        showDefaultLoginProgress();
    }
    
    /**
     * First step of every result path: cancels the pending timeout and hides the progress.
     */
    private void rollbackForResult() {
        preventShowDownRun();
        hideDefaultLoginProgress();
    }
    
    /**
     * Persists the Wi-Fi configuration, then reports success with the bean's SSID.
     */
    private void processWhenConnected() {
        rollbackForResult();
        mWLANManager.saveConfiguration();
        if(null != mListener) {
            mListener.onConnectSuccess(mCurrentAccessBean.SSID);
        }
    }
    
    /**
     * Ends the flow with a failure code. It is also used for RESCODE_USELESS_AP, where the SSID
     * passed on is null because ensureScanResultIsUseful cleared the bean.
     */
    private void processCancel(int code) {
        rollbackForResult();
        mWLANManager.saveConfiguration();
        if(null != mListener) {
            mListener.onConnectFailed(mCurrentAccessBean.SSID, code);
        }
    }
    
    /**
     * Unlike processCancel, it does not notify the listener; the outcome is decided later by the
     * error dialog's buttons or its cancel.
     */
    private void processWhenConnectedFailed() {
        rollbackForResult();
        mWLANManager.saveConfiguration();
        showSimpleErrorTip(mContext.getString(R.string.module_wlan_conn_err_text));
    }
    
    /**
     * Reached when no saved configuration connected, or from the error dialog's reconnect button.
     * A locked AP asks for a password; an open one immediately creates a configuration with a null
     * password.
     */
    private void processUserConfiguration() {
        Log.i(TAG, "enter processUserConfiguration hasLock = " + mCurrentAccessBean.hasLock);
        rollbackForResult();
        if(mCurrentAccessBean.hasLock) {
            showDefaultLogin();
        } else {
            processDefaultLoginCommitPWB(null);
        }
    }
    
    /**
     * Starts a fresh timeout and progress, then adds the new configuration. Only if the manager
     * accepts it is the configuration saved and TryNewCreateRun started; that run searches the
     * saved list again, so it can pick up the new entry along with older matches. Otherwise the
     * error dialog appears at once.
     */
    private void processDefaultLoginCommitPWB(String pwd) {
        prepareForConnecting();
        WifiConfiguration config = createWifiConfig(pwd);
        boolean networkAdded = mWLANManager.addNewNetwork(config);
        Log.i(TAG, "onDefaultLoginCommitPWB networkAdded: " + networkAdded);
        if(networkAdded) {
            mWLANManager.saveConfiguration();
            mTryNewCreateRun.setNewCreatedConfig(config).start();
        } else {
            processWhenConnectedFailed();
        }
    }
    
    /**
     * 准备hasLock、SSID、quotedSSID、BSSID、capabilities参数
     * 
     * @param scanResult
     * @return 是否可用
     */
    private boolean ensureScanResultIsUseful(ScanResult scanResult) {
        boolean useful = false;
        // A scan result counts only if it is non-null and its SSID and BSSID are non-empty;
        // capabilities is copied without a check. On failure, every field is cleared so nothing
        // from a previous AP remains.
        if(null != scanResult && !TextUtils.isEmpty(scanResult.SSID) && !TextUtils.isEmpty(scanResult.BSSID)) {
            mCurrentAccessBean.hasLock = WifiUtils.hasLock(scanResult.capabilities);
            mCurrentAccessBean.SSID = scanResult.SSID;
            mCurrentAccessBean.quotedSSID = WifiUtils.addDoubleQuotes(scanResult.SSID);
            mCurrentAccessBean.BSSID = scanResult.BSSID;
            mCurrentAccessBean.capabilities = scanResult.capabilities;
            useful = true;
        } else {
            mCurrentAccessBean.hasLock = false;
            mCurrentAccessBean.SSID = null;
            mCurrentAccessBean.quotedSSID = null;
            mCurrentAccessBean.BSSID = null;
            mCurrentAccessBean.capabilities = null;
        }
        return useful;
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        Log.d(TAG, "DefaultWLANConnector onCancel!");
        processCancel(DefaultWLANConnectorListener.RESCODE_CANCELED);
        if (null != dialog) {
            dialog.dismiss();
        }
    }
    
    @Override
    protected void initProgress(Activity context) {
        super.initProgress(context);
    }
    
    /**
     * Any progress already shown is hidden first, then shown again with an empty title.
     */
    private void showDefaultLoginProgress() {
        super.hideProgress();
        super.showProgress(mContext, "", mContext.getString(R.string.module_wlan_conn_progress_text));
    }
    
    private void hideDefaultLoginProgress() {
        super.hideProgress();
    }
    
    /**
     * 提示设置密码：
     * 1. 连接：提交密码并尝试连接
     * 2. 取消：取消连接
     */
    private void showDefaultLogin() {
        // The dialog is built with a system-themed context from WLANDialogUtil; any failure while
        // building it is only logged.
        try {
            Context toContext = WLANDialogUtil.convertToSystemThemeDialog(mContext);
            View view = LayoutInflater.from(toContext).inflate(R.layout.module_wlan_login_default, null);
            TextView loginTV = (TextView) view.findViewById(R.id.module_wlan_def_login_tv);
            final EditText passwordET = (EditText) view.findViewById(R.id.module_wlan_def_pwd_et);
            loginTV.setText(String.format(mDialogInputTipStr, mCurrentAccessBean.SSID));
            
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
    
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            Log.e(TAG, "showDefaultLogin sure !!!");
                            String pwd = passwordET.getText().toString();
                            // An empty password shows a toast and returns before dismiss is
                            // reached, so no connection attempt starts.
                            if (TextUtils.isEmpty(pwd)) {
                                ToastUtil.showToast(mContext, R.string.module_wlan_conn_err_emptypwd_tip);
                                return;
                            }
                            // A non-empty password starts the new-configuration stage; the dialog
                            // is dismissed after that call.
                            processDefaultLoginCommitPWB(pwd);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            Log.e(TAG, "showDefaultLogin canceled !!!");
                            processCancel(DefaultWLANConnectorListener.RESCODE_CANCELED);
                            break;
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "showDefaultLogin onClick Exception: " + e.getMessage());
                    }
                }
            };
            
            AlertDialog toDialog = new AlertDialog.Builder(toContext)
                    .setTitle(String.format(mDialogTitleStr, mCurrentAccessBean.SSID))
                    .setView(view)
                    .setPositiveButton(mContext.getString(R.string.module_wlan_connect), listener)
                    .setNegativeButton(mContext.getString(R.string.module_wlan_cancel), listener)
                    .create();
            // Touching outside does nothing, but the back key triggers onCancel.
            toDialog.setCanceledOnTouchOutside(false);
            toDialog.setCancelable(true);
            toDialog.setOnCancelListener(this);
            WLANDialogUtil.setDialogNotDismiss(toDialog);
            toDialog.show();
        } catch (Exception e) {
            Log.e(TAG, "showDefaultLogin Exception: " + e.getMessage());
        }
    }
    
    /**
     * 展示错误提示
     * 1. 重新连接：重新进入用户配置流程
     * 2. 取消：取消连接
     */
    private void showSimpleErrorTip(String msg) {
        hideDefaultLoginProgress();
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
    
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reconnect re-enters processUserConfiguration, so a locked AP asks for the
                // password again; the saved-config search is not repeated.
                if(which == DialogInterface.BUTTON_POSITIVE) {
                    Log.i(TAG, "showSimpleErrorTip onClick sure!");
                    processUserConfiguration();
                } else if(which == DialogInterface.BUTTON_NEGATIVE) {
                    Log.w(TAG, "showSimpleErrorTip onClick cancel!");
                    processCancel(DefaultWLANConnectorListener.RESCODE_CANCELED);
                }
                
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        };
        AlertDialog simpleErrorDialog = new AlertDialog.Builder(mContext)
                .setTitle(mContext.getString(R.string.module_wlan_conn_err_title))
                .setMessage(msg)
                .setPositiveButton(mContext.getString(R.string.module_wlan_reconnect), listener)
                .setNegativeButton(mContext.getString(R.string.module_wlan_cancel), listener)
                .create();
        simpleErrorDialog.setCanceledOnTouchOutside(false);
        simpleErrorDialog.setCancelable(true);
        simpleErrorDialog.setOnCancelListener(this);
        simpleErrorDialog.show();
    }
    
    /**
     * 新建WifiConfiguration
     */
    private WifiConfiguration createWifiConfig(String password) {
        WifiConfiguration newWifiConfiguration = new WifiConfiguration();
        // Uses the quoted SSID, the same form findMatchedConfigs compares saved entries against.
        newWifiConfiguration.SSID = mCurrentAccessBean.quotedSSID;
        // WifiUtils chooses the security setup from the scan capabilities; the password is null
        // for open APs.
        WifiUtils.setupSecurity(newWifiConfiguration, mCurrentAccessBean.capabilities, password);
        return newWifiConfiguration;
    }
    
    /**
     * <pre>
     * 结尾状态的定义
     * </pre>
     *
     */
    interface DefaultWLANConnectorListener {
        
        /**
         * 取消连接
         */
        static final int RESCODE_CANCELED = 1;
        
        /**
         * 当前AP没用
         */
        static final int RESCODE_USELESS_AP = 2;
        
        /**
         * 连接成功，需要返回AP的SSID
         * 
         * @param ssid
         */
        void onConnectSuccess(String ssid);
        
        /**
         * 连接失败，需要返回AP的SSID
         * 
         * @param ssid
         */
        void onConnectFailed(String ssid, int code);
    }
    
    /**
     * Common engine of both stages. start builds a queue of matching saved configurations and next
     * connects to its head. The subclass's callback calls next on failure or disconnect until the
     * queue is empty; then stop and checkOver end the stage.
     */
    private abstract class BasicRun {
        
        protected List<WifiConfiguration> mLocal;
        
        /**
         * Set while BasicRun is being constructed, by calling the subclass's getCallback. The same
         * callback object is reused for every start.
         */
        protected WLANConnectorCallback mCallback = getCallback();

        BasicRun() {
        }
        
        protected void start() {
            // The queue is rebuilt on each start, since stop sets it to null.
            if(null == mLocal) {
                mLocal = new ArrayList<WifiConfiguration>();
            } else {
                mLocal.clear();
            }
            // WifiUtils.disabledAllAPs is called before the search, so it runs before any
            // candidate is connected.
            WifiUtils.disabledAllAPs(mWLANManager);
            findMatchedConfigs();
            next();
        }
        
        /**
         * 停止尝试连接，并且注销mCallback，由子类确保mCallback不为null
         */
        protected void stop() {
            if(null != mLocal) {
                mLocal.clear();
                mLocal = null;
            }
            mCallback.unregisterMe(mContext);
        }
        
        /**
         * 尝试下一个本地配置，全部尝试完毕后结束
         */
        protected void next() {
            // Empty or stopped queue: the callback is unregistered first, then the subclass
            // decides the outcome.
            if(null == mLocal || mLocal.isEmpty()) {
                Log.w("BasicRun", "BasicRun next is the end!");
                stop();
                checkOver();
            } else {
                // Candidates are taken in the order getWifiConfigurations returned them. The
                // callback is registered before connect so that the result of this attempt reaches
                // it.
                WifiConfiguration config = mLocal.remove(0);
                mCallback.registerMe(mContext);
                boolean flag = mWLANManager.connect(config);
                Log.i("BasicRun", "next config connect ? " + flag);
            }
        }
        
        /**
         * 寻找符合条件的本地数据
         */
        protected void findMatchedConfigs() {
            Log.i(TAG, "enter findMatchedConfigs!");
            List<WifiConfiguration> configuredList = mWLANManager.getWifiConfigurations();
            // No saved networks leaves the queue empty, so next ends the stage right away.
            if(null == configuredList || configuredList.isEmpty()) {
                Log.w("BasicRun", "findMatchedConfigs list isEmpty!");
                return;
            }
            try {
                for(WifiConfiguration config : configuredList) {
                    // Saved entries with an empty SSID are removed from the system list and
                    // skipped.
                    if(TextUtils.isEmpty(config.SSID)) {
                        mWLANManager.removeNetwork(config.networkId);
                        continue;
                    }
                    
                    Log.w(TAG, "config id: " + config.networkId + ", ssid: " + config.SSID + ", qssid: " + mCurrentAccessBean.quotedSSID 
                                            + ", cap: " + mCurrentAccessBean.capabilities + ", kmg: " + config.allowedKeyManagement);
                    // An entry matches only if its SSID equals the quoted SSID and
                    // WifiUtils.isSameSecurity accepts its key management against the scan
                    // capabilities. An exception ends the loop but keeps the matches found so far.
                    if(config.SSID.equals(mCurrentAccessBean.quotedSSID) && WifiUtils.isSameSecurity(mCurrentAccessBean.capabilities, config.allowedKeyManagement)) {
                        mLocal.add(config);
                    }
                }
                Log.i(TAG, "findMatchedConfigs size = " + mLocal.size());
            } catch (Exception e) {
                Log.e("BasicRun", "findMatchedConfigs Exception: " + e.getMessage());
            }
        }
        
        /**
         * 所有尝试完毕的结构处理
         */
        protected abstract void checkOver();
        
        /**
         * 提供连接和断开的回调监听
         */
        protected abstract WLANConnectorCallback getCallback();
    }
    
    /**
     * <pre>
     * 依次尝试本地已保存的匹配配置
     * </pre>
     *
     */
    private class FindFromLocalRun extends BasicRun {
        
        /**
         * Timeout stop for this stage: clears the queue, unregisters the callback, and calls
         * WifiUtils.disabledAllAPs again.
         */
        protected void interrupt() {
            super.stop();
            WifiUtils.disabledAllAPs(mWLANManager);
        }

        @Override
        protected WLANConnectorCallback getCallback() {
            return new WLANConnectorCallback() {
                
                @Override
                void onConnected() {
                    // Success is reported first, then the stage stops, which also unregisters this
                    // callback.
                    processWhenConnected();
                    FindFromLocalRun.this.stop();
                }

                @Override
                void onConnectFailed() {
                    FindFromLocalRun.this.next();
                }
                
                @Override
                void onDisConnected() {
                    FindFromLocalRun.this.next();
                }
            };
        }
        
        @Override
        protected void checkOver() {
            // All saved matches failed, so the flow moves on to the password or open-network step.
            processUserConfiguration();
        }
    }
    
    /**
     * <pre>
     * 会尝试新生成配置并且直到失败或者连接
     * </pre>
     *
     */
    private class TryNewCreateRun extends BasicRun {
        
        /**
         * Configuration added by processDefaultLoginCommitPWB; its networkId is used to remove it
         * on failure or timeout.
         */
        private WifiConfiguration mNew = null;
        
        TryNewCreateRun setNewCreatedConfig(WifiConfiguration newConfig) {
            mNew = newConfig;
            return this;
        }
        
        protected void interrupt() {
            super.stop();
            removeNewConfig();
        }
        
        @Override
        protected WLANConnectorCallback getCallback() {
            return new WLANConnectorCallback() {
                
                @Override
                void onConnected() {
                    processWhenConnected();
                    TryNewCreateRun.this.stop();
                }

                @Override
                void onConnectFailed() {
                    TryNewCreateRun.this.next();
                }
                
                @Override
                void onDisConnected() {
                    TryNewCreateRun.this.next();
                }
            };
        }
        
        /**
         * 所有尝试都失败后，移除新建的配置并提示错误
         */
        @Override
        protected void checkOver() {
            // The new entry is removed before the error dialog, so a retry creates it again from
            // scratch.
            removeNewConfig();
            processWhenConnectedFailed();
        }
        
        /**
         * 移除新创建的配置
         */
        private void removeNewConfig() {
            // Skipped when no configuration is set, so an interrupt on a stage that never ran
            // removes nothing.
            if(null != mNew) {
                mWLANManager.removeNetwork(mNew.networkId);
                mWLANManager.saveConfiguration();
            }
            mNew = null;
        }
        
    }
}
