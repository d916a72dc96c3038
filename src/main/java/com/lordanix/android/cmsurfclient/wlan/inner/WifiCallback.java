/*
 * Listens for Wi-Fi on/off state broadcasts and turns each state into a hook that subclasses can
 * override. registerMe registers the receiver and starts a 15-second timer. The session ends when
 * a state listed in the given actions arrives or when the timer fires. Either way unregisterMe
 * cancels the timer, drops the receiver and sets a flag so that late broadcasts are ignored.
 */
package com.lordanix.android.cmsurfclient.wlan.inner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Handler;

import java.util.Arrays;

public class WifiCallback
{
    /** wifi已开启 */
    public static final int ACTION_WIFI_ENABLED = 0x0;
    /** wifi开启中 */
    public static final int ACTION_WIFI_ENABLING = ACTION_WIFI_ENABLED + 1;
    /**
     * wifi已关闭
     */
    public static final int ACTION_WIFI_DISABLED = ACTION_WIFI_ENABLING + 1;
    /**
     * wifi关闭中
     */
    public static final int ACTION_WIFI_DISABLING = ACTION_WIFI_DISABLED + 1;
    /**
     * wifi状态未知
     */
    public static final int ACTION_WIFI_FAILED = ACTION_WIFI_DISABLING + 1;

    private static final String TAG = WifiCallback.class.getSimpleName();

    private final Handler mHandler;
    private Context mContext;

    private int[] autoUnregisterActions;
        
    public WifiCallback(Context mContext)
    {
        super();
        this.mContext = mContext;
        // Binds to the Looper of the thread that runs the constructor, so construct this on a
        // thread that has one; the timeout runs on that thread.
        mHandler = new Handler();
    }
    
    private final Runnable mShutdownRun = new Runnable()
    {
        public void run()
        {
            unregisterMe();
            onTimeout();
        }
    };

    public void registerMe(int[] actions)
    {
        try {
            autoUnregisterActions = actions;
            // Sorts the caller's array in place for binary search. A null array throws here, the
            // exception is ignored, and auto-unregistering stays off.
            Arrays.sort(autoUnregisterActions);
        } catch (Exception e) {}

        try {
            IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
            mContext.registerReceiver(mReceiver, filter);
        } catch (Exception e) {}

        try {
            // Removing first restarts the timer on a repeated registerMe instead of stacking a
            // second timeout.
            mHandler.removeCallbacks(mShutdownRun);
            mHandler.postDelayed(mShutdownRun, Utils.PREV_TIMEOUT);
        } catch (Exception e) {}

        mIsInterrupted = false;
    }
    
    /**
     * 主动注销
     */
    public void unregisterMe()
    {
        mHandler.removeCallbacks(mShutdownRun);
        try {
            // Throws if the receiver is not registered; swallowing the exception lets unregisterMe
            // be called more than once.
            mContext.unregisterReceiver(mReceiver);
        } catch (Exception e) {}
        mIsInterrupted = true;
        autoUnregisterActions = null;
    }

    private boolean mIsInterrupted = false;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (mIsInterrupted)
            {
                LogUtils.w(TAG, "onReceive---is Interrupted");
                return;
            }

            // The state broadcast is sticky, so registering replays the current state at once;
            // skipping it reports only changes made after registration.
            if (isInitialStickyBroadcast())
            {
                LogUtils.w(TAG, "onReceive---isInitialStickyBroadcast");
                return;
            }

            // The -9999 default matches no branch, so a broadcast without this extra is ignored.
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -9999);

            LogUtils.i(TAG, "onReceive---state = " + state);
            if (state == WifiManager.WIFI_STATE_ENABLED)
            {
                onWifiEnabled();
                // The hook runs before unregistering. For example, registerMe(new
                // int[]{ACTION_WIFI_ENABLED}) still reports the enabling state, but stops after
                // onWifiEnabled and cancels the timeout.
                if (Utils.isContains(autoUnregisterActions, ACTION_WIFI_ENABLED))
                    unregisterMe();
            }
            else if (state == WifiManager.WIFI_STATE_ENABLING)
            {
                onWifiEnabling();
                if (Utils.isContains(autoUnregisterActions, ACTION_WIFI_ENABLING))
                    unregisterMe();
            }
            else if (state == WifiManager.WIFI_STATE_DISABLED)
            {
                onWifiDisabled();
                if (Utils.isContains(autoUnregisterActions, ACTION_WIFI_DISABLED))
                    unregisterMe();
            }
            else if (state == WifiManager.WIFI_STATE_DISABLING)
            {
                onWifiDisabling();
                if (Utils.isContains(autoUnregisterActions, ACTION_WIFI_DISABLING))
                    unregisterMe();
            }
            else if (state == WifiManager.WIFI_STATE_UNKNOWN)
            {
                onWifiFailed();
                if (Utils.isContains(autoUnregisterActions, ACTION_WIFI_FAILED))
                    unregisterMe();
            }
        }
    };


    protected void onWifiEnabled()
    {
    };

    protected void onWifiEnabling()
    {
    };

    protected void onWifiDisabled()
    {
    };

    protected void onWifiDisabling()
    {
    };

    protected void onWifiFailed()
    {
    };

    protected void onTimeout()
    {
    };


}
