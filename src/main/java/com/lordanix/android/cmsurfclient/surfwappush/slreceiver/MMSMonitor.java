package com.lordanix.android.cmsurfclient.surfwappush.slreceiver;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.lordanix.android.cmsurfclient.surfwappush.ui.WappushBean;

public class MMSMonitor {
    private static final String TAG = MMSMonitor.class.getSimpleName();
    private ContentResolver contentResolver = null;
    private Handler mmshandler = null;
    public boolean monitorStatus = false;
    private Uri mmsUri=Uri.parse("content://mms-sms");
    private Uri uriMMSURI=Uri.parse("content://mms");
    private MMSObserver mmsObserver = null;
    private Context mContext = null;

    public static final String CLMGTMP = "0";
    public static final String PHONENEWTMP = "1";
    private static final String MMS_RULE = "1";
    public static final String CLYQTMP = "2" ;
    private static final String PHONE_NEWSPAPER__RULE = "3";
    
    private MonitorRuler mRruler = null;
    
    public static  final int ISO_8859_1 = 4 ;
    public static  final int UTF_16 = 1015 ; 

    public MMSMonitor(Context mainContext)
    {
        mContext = mainContext;
        contentResolver = mainContext.getContentResolver();
        // The Handler binds to the looper of the constructing thread, so onChange runs there;
        // construct on a thread that has a Looper.
        mmshandler = new Handler();
        mmsObserver = new MMSObserver(mmshandler);
    }

    public void startMMSMonitoring()
    {
        try {
            Log.w( TAG, "MMSMonitor :: ***** Start MMS Monitor *****");
            monitorStatus = false;
            if(!monitorStatus) {
                // notifyForDescendants is true, so changes under sub-URIs also fire onChange.
                contentResolver.registerContentObserver(mmsUri,true,mmsObserver);
                // A new MonitorRuler loads its data when constructed; an existing one only
                // rechecks its format data.
                if(mRruler == null) {
                    mRruler = new MonitorRuler(mContext.getApplicationContext()); 
                } else {
                    mRruler.checkFormatData();
                }
            } 
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(TAG,"MMSMonitor :: startMMSMonitoring Exception== "+e.getMessage());
        }
    }

    /**
     * ifStrength true also releases the rule data and drops the ruler, so the next start builds a
     * new one. false keeps it for a quick restart.
     */
    public void stopMMSMonitoring(boolean ifStrength)
    {
        try {
            monitorStatus = false;
            if(!monitorStatus) {
                contentResolver.unregisterContentObserver(mmsObserver);
                if (ifStrength && mRruler != null) {
                    mRruler.releaseData();
                    mRruler = null;
                }
                Log.w(TAG, "MMSMonitor :: ***** stop MMS Monitor *****");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(TAG,"MMSMonitor :: stopMMSMonitoring Exception == "+e.getMessage());
        }
    }
    
    public static int getSDKVserion() {
        int version = 0;
        try {
            version = Build.VERSION.SDK_INT;
        } catch (Exception e) {
            Log.w(TAG, "geSDKVserion Exception " + e.getMessage());
        }
        return version;
    }

    class MMSObserver extends ContentObserver
    {
        public MMSObserver(Handler mmshandle)
        {
            super(mmshandle);
        }

        @Override
        public void onChange(boolean bSelfChange)
        {
            super.onChange(bSelfChange);
            Log.e(TAG, "MMSObserver onChange!");
                
            // The ruler may have been dropped by a forced stop, so it is rebuilt before use.
            if(mRruler == null) {
                mRruler = new MonitorRuler(mContext.getApplicationContext());  
            } else {
                mRruler.checkFormatData();
            }
            
            WappushBean  mWappushBean = mRruler.onDBChange();
            Log.d(TAG, "onChange: "+mWappushBean);
            ProcessMmsMsg.getInstance().processMms(mContext,mWappushBean);
        }
    }
}
