/*
 * Watches wireless network state broadcasts for one connection attempt and reports the outcome
 * through three empty hooks, onConnected, onDisConnected and onConnectFailed, which a subclass can
 * override. registerMe registers WLANReceiver for wifi-state and network-state changes, but only
 * network-state changes of the wifi type are acted on. The receiver skips the sticky value
 * delivered at registration and the first later non-idle state. On CONNECTED, DISCONNECTED or
 * FAILED it then calls the matching hook and unregisters itself. unregisterMe resets the shared
 * flags, so a new registerMe starts the same filtering again.
 */
package com.lordanix.android.cmsurfclient.wlan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.Arrays;

/**
 * wifi连接的回调类
 **/
class WLANConnectorCallback {
    private static final String TAG = WLANConnectorCallback.class.getSimpleName();

    /**
     * Action codes; within this class only ACTION_NETWORK_IDLE and the three codes in
     * autoUnregisterActions are used.
     */
    public static final int ACTION_WIFI_ENABLED = 0x0;
    public static final int ACTION_WIFI_ENABLING = 0x1;
    public static final int ACTION_WIFI_DISABLED = 0x2;
    public static final int ACTION_WIFI_DISABLING = 0x3;
    public static final int ACTION_WIFI_FAILED = 0x4;
    public static final int ACTION_SCAN_RESULTS = 0x5;
    public static final int ACTION_NETWORK_IDLE = 0x6;
    public static final int ACTION_NETWORK_SCANNING = 0x7;
    public static final int ACTION_NETWORK_OBTAININGIP = 0x8;
    public static final int ACTION_NETWORK_DISCONNECTED = 0x9;
    public static final int ACTION_NETWORK_CONNECTED = 0xA;
    public static final int ACTION_NETWORK_FAILED = 0xB;
    public static final int ACTION_WIFI_AP_ENABLED = 0xC;
    public static final int ACTION_WIFI_AP_ENABLING = 0xD;
    public static final int ACTION_WIFI_AP_DISABLED = 0xE;
    public static final int ACTION_WIFI_AP_DISABLING = 0xF;
    public static final int ACTION_WIFI_AP_FAILED = 0x10;
    
    private final WLANReceiver mReceiver = new WLANReceiver();
    
    /**
     * Holds codes 9, 11 and 10; only the IDLE branch searches this array.
     */
    private int[] autoUnregisterActions = {
            ACTION_NETWORK_DISCONNECTED,
            ACTION_NETWORK_FAILED,
            ACTION_NETWORK_CONNECTED
    };
    
    private final IntentFilter mFilter = new IntentFilter();
    
    /**
     * True from registration until a state gets past the initial-event filter; while it is true,
     * the first non-idle state is dropped.
     */
    private boolean isInitialNetworkAction;
    
    /**
     * Seeded from the sticky broadcast, moved only from null to SCANNING or from null or SCANNING
     * to OBTAINING_IPADDR, and reset to null on unregister.
     */
    private DetailedState prevNetworkDetailed;
    
    WLANConnectorCallback() {
        // WIFI_STATE_CHANGED_ACTION is delivered, but onReceive only logs it.
        mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        
        isInitialNetworkAction = true;
        prevNetworkDetailed = null;
    }
    
    /**
     * The receiver calls these just before it unregisters; overriding them is how a caller learns
     * the result.
     */
    void onConnected() {
        
    }
    
    void onDisConnected() {
        
    }
    
    void onConnectFailed() {
        
    }
    
    /**
     * 向广播监听器中进行注册
     * 
     * @param context
     */
    public void registerMe(Context context) {
        try {
            context.registerReceiver(mReceiver, mFilter);
            // Set after registering so that each new registration filters its first events again;
            // a failed registration is undone through unregisterMe, which also clears the flags.
            isInitialNetworkAction = true;
        } catch (Exception e) {
            unregisterMe(context);
        }
    }
    
    /**
     * 解除广播的注册
     * 
     * @param context
     * @return true:succeed. false:failed or not registered.
     */
    public boolean unregisterMe(Context context) {
        boolean unregistered = false;
        
        try {
            // Only IllegalArgumentException, thrown for an unregistered receiver, becomes a false
            // result; other exceptions propagate after the finally block resets the state.
            try {
                context.unregisterReceiver(mReceiver);
                unregistered = true;
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "unregisterBroadcast failed." + e.getMessage());
            }
        } finally {
            isInitialNetworkAction = false;
            prevNetworkDetailed = null;
        }
        
        return unregistered;
    }
    
    private class WLANReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "receive action -> " + action);
            
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                recNetWorkStateChanged(context, intent);
            }
        }
        
        private void recNetWorkStateChanged(Context context, Intent intent) {
            
            NetworkInfo networkInfo = intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            
            if (networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                Log.i(TAG, "recNetWorkStateChanged is NOT wifi!");
                return;
            }

            // True for the current value replayed when the receiver registers for this sticky
            // action; it only seeds prevNetworkDetailed and triggers no hook.
            if (isInitialStickyBroadcast()) {
                Log.i(TAG, "recNetWorkStateChanged isInitialStickyBroadcast!");
                prevNetworkDetailed = networkInfo.getDetailedState();
                return;
            }
            
            DetailedState detailedState = networkInfo.getDetailedState();
            // Example: when registered while already connected, the replayed CONNECTED is skipped
            // above, and a following DISCONNECTING is dropped here and clears the flag, so only
            // later states reach the switch.
            if (isInitialNetworkAction) {
                Log.i(TAG, "recNetWorkStateChanged ignore InitialNetworkAction!");
                if (detailedState != DetailedState.IDLE) {
                    isInitialNetworkAction = false;
                    
                    return;
                }
            }
            
            switch (detailedState) {
                case SCANNING:
                    if (null == prevNetworkDetailed) {
                        prevNetworkDetailed = DetailedState.SCANNING;
                    }
                    
                    break;
                
                case OBTAINING_IPADDR:
                    if (null == prevNetworkDetailed || prevNetworkDetailed == DetailedState.SCANNING) {
                        prevNetworkDetailed = DetailedState.OBTAINING_IPADDR;
                    }

                    Log.d(TAG, "receive network state -> OBTAINING_IPADDR");
                    break;
                
                case DISCONNECTED:
                    Log.d(TAG, "receive network state -> DISCONNECTED");

                    // Each terminal state calls its hook before unregisterMe, so the hook runs
                    // while the receiver is still registered and the flags are not yet reset.
                    onDisConnected();
                    
                    unregisterMe(context);
                    break;
                
                case CONNECTING:
                    Log.d(TAG, "receive network state -> CONNECTING");
                    break;
                
                case DISCONNECTING:
                    Log.d(TAG, "receive network state -> DISCONNECTING");
                    break;
                
                case FAILED:
                    Log.d(TAG, "receive network state -> FAILED");

                    onConnectFailed();
                    
                    unregisterMe(context);
                    break;
                
                case AUTHENTICATING:
                    Log.d(TAG, "receive network state -> AUTHENTICATING");
                    break;
                
                case CONNECTED:
                    Log.d(TAG, "receive network state -> CONNECTED");
                    
                    onConnected();
                    
                    unregisterMe(context);
                    break;
                
                case IDLE:
                    Log.d(TAG, "receive network state -> NETWORK_STATE_IDLE");
                    
                    // With {9, 11, 10}, a search for 6 ends below the first entry and returns -1,
                    // so IDLE falls through to the flag reset instead of returning.
                    if (Arrays.binarySearch(autoUnregisterActions, ACTION_NETWORK_IDLE) > -1) {
                        return;
                    }
                    
                    break;
            }
            
            // Any state that reaches this point ends the initial phase; after a terminal state,
            // unregisterMe has already cleared the flag.
            isInitialNetworkAction = false;
        }
    }
}
