package com.lordanix.android.cmsurfclient.surfwappush.slreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lordanix.android.cmsurfclient.surfwappush.dataparser.WapPushMmsSmsBase;
import com.lordanix.android.cmsurfclient.surfwappush.service.MmsSmsService;

/**
 * Starts MmsSmsService on boot or the smsmmsob action, or stops it when
 * WapPushMmsSmsBase.isNeedInr is false. Other actions are ignored.
 */
public class MmsSmsReceiver extends BroadcastReceiver{
    
    private final static String TAG = MmsSmsReceiver.class.getSimpleName();
    
    /**
     * Shared static lock, so start and stop calls from any caller run one at a time.
     */
    public static final Object mStartingServiceSync = new Object();
    
    @Override
    public void onReceive(Context context, Intent intent) {
        
        Log.i(TAG, "enter onReceive");
        
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        Log.i(TAG, "enter action " + action);
        // Explicit intent with no action, so onStart sees a null action and only the monitor setup
        // runs.
        Intent newIntent = new Intent();
        newIntent.setClass(context, MmsSmsService.class);
        
        if ("com.lordanix.android.cmsurfclient.smsmmsob".equals(action)) {
            startMMsSmsService(context, newIntent);
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            startMMsSmsService(context, newIntent);
        } 
        
    }
    
    private void startMMsSmsService(Context context, Intent intent) {
        
        boolean mBrowserFlag = WapPushMmsSmsBase.isNeedInr(context);
        if (mBrowserFlag) {
            beginStartingService(context, intent);
        } else {
            finishStartingService(context, intent);
        }
    }

    public static void beginStartingService(Context context, Intent intent) {
        synchronized (mStartingServiceSync) {
            context.startService(intent);
        }
    }

    public static void finishStartingService(Context context, Intent intent) {
        synchronized (mStartingServiceSync) {
            context.stopService(intent);
        }
    }
}
