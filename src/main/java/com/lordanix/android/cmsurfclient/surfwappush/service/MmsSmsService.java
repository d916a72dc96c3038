package com.lordanix.android.cmsurfclient.surfwappush.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.lordanix.android.cmsurfclient.surfwappush.slreceiver.MMSMonitor;
import com.lordanix.android.cmsurfclient.surfwappush.slreceiver.MMsAutoReadInbox;
import com.lordanix.android.cmsurfclient.surfwappush.slreceiver.SlReceiver;
import com.lordanix.android.cmsurfclient.surfwappush.slreceiver.SmsMonitor;
import com.lordanix.android.cmsurfclient.surfwappush.slreceiver.SurfSmsReceiver;
import com.lordanix.android.cmsurfclient.surfwappush.synergy.SynergyUtil;

import java.text.DecimalFormat;

/**
 * Started-only service (onBind returns null). Depending on SynergyUtil.checkIfBrowserInr, it
 * either registers the SMS receivers and starts the MMS/SMS monitors, or tears them down.
 * Receivers and monitors are static, so repeated starts reuse the same instances.
 */
public class MmsSmsService extends Service{

    private static final String TAG = "MmsSmsService";
    private static MMSMonitor mMSMonitor = null;
    private static SmsMonitor mSmsMonitor = null;
    
    private static SurfSmsReceiver mSurfSmsReceiver = null;
    private static SlReceiver mSlReceiver = null;
    private static InnerReceiver mInnerReceiver = null;
    
    private static final String WAP_PUSH_ACTION = "android.provider.Telephony.WAP_PUSH_RECEIVED";
    public static final String SETUPCHECKING_ACTION = "com.lordanix.android.mmssetupchecking";
    public static final String SIMPLECHECKING_ACTION = "com.lordanix.android.mmssimplechecking";    


    public static final String MMS_FORMAT_ACTION = "android.provider.Telephony.MMS_FORMAT_SAVED";
    private static final String SMSACTION = "android.provider.Telephony.SMS_RECEIVED";
    public static final String SMS_BROADCAST_ACTION = "android.provider.Telephony.SMS_BROADCAST_SAVED";
    private static final String CATEGORY = "android.intent.category.DEFAULT";
    private static final int DOWNLOAD_FAIL                                          = 0;
    private static final int DOWNLOAD_COMPLETE                                      = 1;
    IntentFilter mSmsFilter = null;
    IntentFilter RuleFilter = null;
    
    public static boolean isDownApk = false;
    private String upgradeUrl = null;
    private int mUpgradeProgressValue = -1;
    private NotificationManager mUpdateNotificationManager;
    private Notification mUpdateNotification; 
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "enter onCreate");
    }
    
    private boolean isBrowserPriorInr = true;

    @Override
    public void onStart(Intent intent, int startId) {
        Log.i(TAG, "enter onStart");
        // This is re-read on every start so each start command can switch monitoring on or off. It
        // must be set before startMmsSmsMonitor, because both checkFiltersAndReceivers and
        // checkMonitors branch on it.
        isBrowserPriorInr = SynergyUtil.checkIfBrowserInr(MmsSmsService.this);
        Log.i(TAG, "onStart isBrowserPriorInr = " + isBrowserPriorInr);
        startMmsSmsMonitor(intent); 
        cancelUpdrade(intent);
        setupChecking(intent);
    }
    
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the service, so these
     * messages run on that thread.
     */
    private Handler updateHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

            case DOWNLOAD_COMPLETE:
                
                // Notification id 0 is cancelled and both fields are nulled, so the next download
                // starts with no leftover notification.
                if (mUpdateNotificationManager != null) {
                    mUpdateNotificationManager.cancel(0);
                    mUpdateNotificationManager = null;
                    mUpdateNotification = null;
                }

                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent
                        .setDataAndType(Uri.fromFile(getFileStreamPath("upgrade.apk")),
                                "application/vnd.android.package-archive");
                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(installIntent);
                break;
            case DOWNLOAD_FAIL:
                if (mUpdateNotificationManager != null) {
                    mUpdateNotificationManager.cancel(0);
                    mUpdateNotificationManager = null;
                    mUpdateNotification = null;
                }
                break;
            default:
                break;
            }
            // This runs for every message, unknown ones included, so another download is allowed
            // after any outcome.
            isDownApk = false;
        }
    };
    
    private void startMmsSmsMonitor(Intent intent) {
        try {
            checkFiltersAndReceivers();
            
            checkMonitors();

        } catch (Exception e) {
            Log.w(TAG, "startMmsSmsMonitor Exception " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void checkFiltersAndReceivers() {
        if (mSmsFilter == null) {
            mSmsFilter = new IntentFilter();
            mSmsFilter.addAction(SMSACTION);
            mSmsFilter.addCategory(CATEGORY);
            mSmsFilter.setPriority(Integer.MAX_VALUE);
        }
        
        if (RuleFilter == null) {
            RuleFilter = new IntentFilter();
            RuleFilter.addAction(MMS_FORMAT_ACTION);
            RuleFilter.addAction(SMS_BROADCAST_ACTION); 
            RuleFilter.addCategory(CATEGORY);
            RuleFilter.setPriority(Integer.MAX_VALUE);
        }
        
        if (mSurfSmsReceiver == null) {
            mSurfSmsReceiver = new SurfSmsReceiver();
        }
        
        if (mInnerReceiver == null) {
            mInnerReceiver = new InnerReceiver();
        }
        
        // Both branches unregister first, so repeated onStart calls do not stack registrations.
        // Receivers are re-registered only when isBrowserPriorInr is true.
        if (isBrowserPriorInr) {
            unregisterReceivers();
            registerReceiver(mSurfSmsReceiver, mSmsFilter);
            registerReceiver(mInnerReceiver, RuleFilter);
        } else {
            unregisterReceivers();
        }
        mSurfSmsReceiver.setStartService(false);
    }

    private void checkMonitors() {
        
        if (mMSMonitor == null) {
            mMSMonitor = new MMSMonitor(this);
        }
        
        if (mSmsMonitor == null) {
            mSmsMonitor = new SmsMonitor(this);
        }
        
        // Existing monitors are stopped with false and then started again on each start. Full
        // teardowns elsewhere pass true.
        if (isBrowserPriorInr) {
            mMSMonitor.stopMMSMonitoring(false);
            mMSMonitor.startMMSMonitoring();
            
            mSmsMonitor.stopSmsMonitoring(false);
            mSmsMonitor.startSmsMonitoring();
        } else {
            stopMonitorings();
        }
    }

    /**
     * Each call has its own try, so an unregistered receiver (which makes unregisterReceiver
     * throw) neither stops the other call nor breaks the first start or onDestroy.
     */
    private void unregisterReceivers() {
        
            try {
                unregisterReceiver(mSurfSmsReceiver);
            } catch (Exception e) {}
            
            try {
                unregisterReceiver(mInnerReceiver);
            } catch (Exception e) {}
            
    }

    private void stopMonitorings() {
        if (mMSMonitor != null) {
            mMSMonitor.stopMMSMonitoring(true);
        }
        
        if (mSmsMonitor != null) {
            mSmsMonitor.stopSmsMonitoring(true);
        }
    }
    
    private void cancelUpdrade(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // Only this action cancels. It reuses the DOWNLOAD_FAIL path, so the notification is
            // cleared and isDownApk is reset.
            if ("com.lordanix.android.upgrade.fail".equals(action) && updateHandler != null) {
                updateHandler.sendEmptyMessage(DOWNLOAD_FAIL);
            }
        }
    }
    
    /**
     * A new MMsAutoReadInbox is built per request. Any other action, or a null intent, reads
     * nothing.
     */
    private void setupChecking(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (SETUPCHECKING_ACTION.equals(action)) { 
                MMsAutoReadInbox mMsAutoReadInbox = new MMsAutoReadInbox(this);
                mMsAutoReadInbox.startSetupRead();  
                
            } else if (SIMPLECHECKING_ACTION.equals(action)) {
                MMsAutoReadInbox mMsAutoReadInbox = new MMsAutoReadInbox(this);
                mMsAutoReadInbox.startMmsInboxRead();  
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.w(TAG, " onDestroy ");
        unregisterReceivers();
        stopMonitorings();
    }
    
    private String getUnitSize(long size) {
        float startSize = (float) size;
        int index = 0;
        String [] type = new String [] {"B", "K", "M", "G"};
        while(startSize >= 1024) {
            startSize /= 1024;
            index++;
        }
        DecimalFormat dcmFmt = new DecimalFormat("0.00"); 
        return dcmFmt.format(startSize) + type[index];
    }
    
    /**
     * Non-static inner class, so it can hand MmsSmsService.this to newly built monitors.
     */
    public class InnerReceiver extends BroadcastReceiver {
        
        
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "enter InnerReceiver onReceive");
            if (intent == null) {
                return;
            }
            
            try {
                String action = intent.getAction();
                if (action == null) {
                    return;
                }
                
                // Unlike onStart, this discards both monitors and builds fresh ones. Old ones are
                // stopped with true before being replaced.
                if (MMS_FORMAT_ACTION.equals(action)) {
                    if (mMSMonitor != null) {
                        mMSMonitor.stopMMSMonitoring(true);
                        mMSMonitor = null;
                    }

                    mMSMonitor = new MMSMonitor(MmsSmsService.this);
                    mMSMonitor.startMMSMonitoring();
                    
                    if (mSmsMonitor != null) {
                        mSmsMonitor.stopSmsMonitoring(true);
                        mSmsMonitor = null;
                    }
                    mSmsMonitor = new SmsMonitor(MmsSmsService.this);
                    mSmsMonitor.startSmsMonitoring();
                    
                } else if (SMS_BROADCAST_ACTION.equals(action)){
                    // smsBody is passed on even if the extra is missing. It is dropped when no SMS
                    // monitor exists.
                    String smsBody = intent.getStringExtra("smsBody");
                    if (mSmsMonitor != null) {
                        mSmsMonitor.addNewFromBroadcast(smsBody);
                    }
                } 
                
            } catch (Exception e) {
                Log.e(TAG, "MmsSmsServiceException " + e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
