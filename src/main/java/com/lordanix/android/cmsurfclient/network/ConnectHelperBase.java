/*
 * Base connection helper that listens for connectivity broadcasts and hands each one, through a
 * Handler, to handleNetworkMessage, which subclasses override to act on it. The constructor reads
 * the SIM operator and device model into flags, builds the Handler and receiver, and registers
 * right away; disconnect unregisters. Shared helpers turn a NetworkInfo into an upper-case type
 * label, read or switch mobile data through TelephonyManager, and run the Accurate upload once
 * mobile data comes back while Accurate.mIsReBootDataConnection is set.
 */
package com.lordanix.android.cmsurfclient.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.accurate.Accurate;
import com.lordanix.android.cmsurfclient.wlan.WLANChooser;
import com.lordanix.android.cmsurfclient.wlan.WLANManager;
import com.lordanix.android.cmsurfclient.wlan.WLANOperateProcess;
import com.lordanix.android.utils.ReflectUtil;

public class ConnectHelperBase
{
    /**
     * The constructor's Handler dispatches only MESSAGE_DATA_STATE_CHANGED; MESSAGE_WIFI_SCANNED
     * falls to its default case and is dropped.
     */
    public static final int MESSAGE_DATA_STATE_CHANGED = 1;
    public static final int MESSAGE_WIFI_SCANNED = 2;
    
    private static final String LOG_TAG = ConnectHelperBase.class.getSimpleName();
    
    private WLANOperateProcess mWLANOperateProcess = null;
    private WLANChooser mWLANChooser;
    protected boolean mIsCMWAPPreferred = false; // indicate connecting by using
                                                 // CMWAP or CMNET
    private boolean mIsListening = false;
    protected Context mContext = null;
    protected NetworkManager mNetworkManager = null;
    protected ConnectivityManager mConnectivityManager = null;
    private ConnectivityBroadcastReceiver mReceiver = null;
    private Handler mHandler = null;
    /**
     * The operator string and the three flags below are assigned only in the constructor in this
     * file, so they stay fixed for the helper's lifetime.
     */
    protected String mSimOperator = "";
    protected boolean mIsChinaMobile = false;
    protected boolean mIsI9108 = false;
    protected boolean mIsI9008L = false;
    
    public ConnectHelperBase(NetworkManager nm)
    {
        mNetworkManager = nm;
        if (mNetworkManager != null)
        {
            // mContext comes only from the NetworkManager, and every later step of the constructor
            // uses it, so nm must be non-null.
            mContext = mNetworkManager.mContext;
        }
        mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        mSimOperator = getSimOperator();
        // True only when the operator string equals one of these two codes, ignoring case; an
        // empty operator leaves it false.
        mIsChinaMobile = ("46000".equalsIgnoreCase(mSimOperator) || "46002".equalsIgnoreCase(mSimOperator));
        // Either model string sets mIsI9108; the comparison ignores case but is otherwise exact.
        mIsI9108 = ("GT-I9108".equalsIgnoreCase(Build.MODEL) || "GT-S5820".equalsIgnoreCase(Build.MODEL));
        mIsI9008L = ("GT-I9008L".equalsIgnoreCase(Build.MODEL));
        mWLANOperateProcess = new WLANOperateProcess(mContext);
        // A no-argument Handler binds to the Looper of the constructing thread, so the helper must
        // be created on a thread with a Looper, and handleNetworkMessage then runs on that thread.
        mHandler = new Handler()
        {
            public void handleMessage(Message message)
            {
                switch (message.what)
                {
                    case MESSAGE_DATA_STATE_CHANGED:
                        handleNetworkMessage(message);
                        break;
                    
                    default:
                        break;
                }
            }
        };
        if (mReceiver == null)
        {
            mReceiver = new ConnectivityBroadcastReceiver();
        }
        // Registration happens here, not in connect, so connectivity broadcasts are queued from
        // construction on.
        startListening();
    }
    
    public void connect(boolean isCMWAPPreferred)
    {
        mIsCMWAPPreferred = isCMWAPPreferred;
        // The base connect only records the preference and logs the current state; subclasses call
        // it first and then act on mIsCMWAPPreferred.
        showNetworkInfo();
    }
    
    public void disconnect()
    {
        stopListening();
    }
    
    /**
     * mIsListening stops the same receiver from being registered twice; synchronized keeps the
     * check and flag update atomic with stopListening.
     */
    private synchronized void startListening()
    {
        Log.i(LOG_TAG, "startListening...");
        if (!mIsListening)
        {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(mReceiver, filter);
            mIsListening = true;
        }
    }
    
    private synchronized void stopListening()
    {
        Log.i(LOG_TAG, "stopListening...");
        try
        {
            // Unregistering a receiver that is not registered throws IllegalArgumentException, for
            // example on a second disconnect; swallowing it lets the flag still be reset.
            mContext.unregisterReceiver(mReceiver);
        }
        catch (Exception e)
        {
            
        }
        mIsListening = false;
    }
    
    /**
     * Runs on the Handler's thread once per MESSAGE_DATA_STATE_CHANGED, with message.obj holding
     * the CONNECTIVITY_ACTION Intent.
     */
    protected synchronized void handleNetworkMessage(Message message)
    {
        // Do nothing by default
    }
    
    protected String getActiveNetworkType()
    {
        // With no active network the null info makes getNetworkType return "UNKNOWN".
        NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
        return getNetworkType(networkInfo);
    }
    
    /**
     * Wi-Fi gives "WIFI"; any other type gives its extra info upper-cased, e.g. "cmwap" becomes
     * "CMWAP", or getTypeName() when extra info is empty. Null input or an empty result gives
     * "UNKNOWN", so the result is never empty.
     */
    protected static String getNetworkType(NetworkInfo networkInfo)
    {
        String networkType = "UNKNOWN";
        if (networkInfo != null)
        {
            switch (networkInfo.getType())
            {
                case ConnectivityManager.TYPE_WIFI:
                    networkType = "WIFI";
                    break;
                
                default:
                    if (!TextUtils.isEmpty(networkInfo.getExtraInfo()))
                    {
                        networkType = networkInfo.getExtraInfo().toUpperCase();
                    }
                    else
                    {
                        Log.w(LOG_TAG, "networkInfo.getExtraInfo() is empty!");
                        networkType = networkInfo.getTypeName();
                    }
                    break;
            }
            
        }
        
        // When network type is empty or null, set it to "unknown"
        if (TextUtils.isEmpty(networkType))
        {
            networkType = "UNKNOWN";
        }
        
        Log.w(LOG_TAG, "getNetworkType = " + networkType);
        
        return networkType;
    }
    
    /**
     * Logging only; null entries from getAllNetworkInfo are skipped.
     */
    private void showNetworkInfo()
    {
        NetworkInfo[] aNetworkInfo = mConnectivityManager.getAllNetworkInfo();
        
        for (NetworkInfo networkInfo : aNetworkInfo)
        {
            if (networkInfo != null)
            {
                Log.i(LOG_TAG, "NetworkInfo: " + networkInfo.toString());
            }
        }
        
        NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (networkInfo != null)
        {
            Log.i(LOG_TAG, "ActiveNetworkInfo: " + networkInfo.toString());
        }
        else
        {
            Log.i(LOG_TAG, "Failed to get active network info");
        }
    }
    
    private class ConnectivityBroadcastReceiver extends BroadcastReceiver
    {
        private WLANManager mWLANManager;
        private boolean mCMCCExisted = false;
        private boolean mWifiIsEnabled = false;
        
        public ConnectivityBroadcastReceiver()
        {
            
        }
        
        /**
         * Does no work itself but forwards to mHandler. startListening registers only
         * CONNECTIVITY_ACTION, whose Intent travels as message.obj to handleNetworkMessage.
         */
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action))
            {
                if (mHandler != null)
                {
                    mHandler.sendEmptyMessage(MESSAGE_WIFI_SCANNED);
                }
            }
            else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action))
            {
                
            }
            else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
            {
                if (mHandler != null)
                {
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_DATA_STATE_CHANGED, intent));
                }
            }
            else if (!mIsListening)
            {
                
            }
            
        }
    }
    
    /**
     * The base default always reports false; subclasses can override it.
     */
    protected boolean isWifiConnected()
    {
        return false;
    }
    
    /**
     * Acts only on non-Wi-Fi networks while Accurate.mIsReBootDataConnection is set. Connected
     * means no EXTRA_NO_CONNECTIVITY and connected or connecting: the info is uploaded, the flag
     * cleared so later broadcasts skip this, and the callback told if set. Any other state
     * re-enables mobile data, repeated on each such broadcast until a connection arrives.
     */
    protected void processAccurateStatus(NetworkInfo networkInfo, boolean noConnectivity)
    {
        if (networkInfo != null)
        {
            // Check network is mobile data
            if (networkInfo.getType() != ConnectivityManager.TYPE_WIFI && Accurate.mIsReBootDataConnection)
            {
                Log.w(LOG_TAG, "networkInfo.getTypeName() = " + networkInfo.getTypeName());
                
                boolean isConnected = (!noConnectivity && networkInfo.isConnectedOrConnecting());
                Log.i(LOG_TAG, "handleMessage: Network is " + (isConnected ? "connected" : "not connected"));
                
                // Upload accurate info once data is connected, otherwise
                // re-enable mobile data.
                if (isConnected)
                {
                    // Accurate process
                    Accurate.upLoadAccurateInfo(mContext);
                    // Reset flag
                    Accurate.mIsReBootDataConnection = false;
                    if (mNetworkManager.mCallback != null)
                        mNetworkManager.mCallback.AccrateSuccess();
                }
                else
                    Accurate.setMobileDataEnabled(mContext, true);
            }
        }
    }
    
    /**
     * Connecting or connected give true; disconnected, suspended, any other state value, and a
     * missing TelephonyManager all give false.
     */
    protected boolean isDataConnectedOrConnecting()
    {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null)
            return false;
        boolean result = false;
        
        int dataState = tm.getDataState();
        Log.i(LOG_TAG, "Current data state: " + dataState);
        
        switch (dataState)
        {
            case TelephonyManager.DATA_CONNECTING:
                result = true;
                break;
            case TelephonyManager.DATA_CONNECTED:
                result = true;
                break;
            case TelephonyManager.DATA_DISCONNECTED:
                result = false;
                break;
            case TelephonyManager.DATA_SUSPENDED:
                result = false;
                break;
        }
        return result;
    }
    
    /**
     * Gets the ITelephony object through TelephonyManager's non-public getITelephony and calls
     * enableDataConnectivity or disableDataConnectivity on it, all by reflection through
     * ReflectUtil.
     */
    protected void switchDataConnection(boolean isSwitchOn)
    {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null)
            return;
        
        // Get ITelephony stub instance
        Object iTelephonyStub =
            ReflectUtil.invokeDeclaredMethodNoParams(TelephonyManager.class, tm, "getITelephony");
        
        Class<?> iTelephonyClass = null;
        try
        {
            // Resolves the stub's runtime class by name so ReflectUtil can find its declared
            // methods; on ClassNotFoundException the trace is printed and iTelephonyClass stays
            // null.
            iTelephonyClass = Class.forName(iTelephonyStub.getClass().getName());
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        
        // Switch data option on or off
        if (isSwitchOn)
            ReflectUtil.invokeDeclaredMethodNoParams(iTelephonyClass, iTelephonyStub, "enableDataConnectivity");
        else
            ReflectUtil.invokeDeclaredMethodNoParams(iTelephonyClass, iTelephonyStub, "disableDataConnectivity");
    }
    
    /**
     * Read once by the constructor to fill mSimOperator.
     */
    private String getSimOperator()
    {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimOperator();
    }
}
