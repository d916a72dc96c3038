/*
 * Extends the base connection helper with Android-specific steps, and each override runs the base
 * class's work first. On connect it sets a JVM system property for one device model. For each
 * network message it treats msg.obj as a connectivity broadcast, logs the ConnectivityManager
 * extras, and passes the network info and no-connectivity flag to processAccurateStatus.
 */
package com.lordanix.android.cmsurfclient.network;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

public class ConnectHelperAndroid extends ConnectHelperBase {
	private static final String LOG_TAG = ConnectHelperAndroid.class.getSimpleName();
	
    public ConnectHelperAndroid(NetworkManager nm) {
        super(nm);
    }

    /**
     * Sets the same property that APNUtil.modifyAPN sets for this model, fixing it to internet;
     * other models are left untouched.
     */
    private void initNetworkForI9008L() {
    	final String strModel = android.os.Build.MODEL;
        if ( !TextUtils.isEmpty( strModel )
        		&& strModel.equalsIgnoreCase( "GT-I9008L" ) )
        {
            try
            {
                String strOldValue = System.setProperty( "android.com.browser.apn", "internet" );
                Log.w( LOG_TAG, "GT-I9008L found, result of 'System.setProperty' = " + strOldValue);
            }
            catch ( Exception ex )
            {
                if ( ex != null && !TextUtils.isEmpty( ex.getMessage() ) )
                {
                    Log.e( LOG_TAG, ex.getMessage() );
                }
            }
        }
    	
    }
    
    @Override
    public void connect( boolean useCMWAP ) {
        // The base connect runs before the property is set.
        super.connect( useCMWAP );
        
        Log.i( LOG_TAG, "connect()..." );
        
        initNetworkForI9008L();
        
        return;
    }
    
    @Override
    public void disconnect() {
        super.disconnect();
        
        Log.i( LOG_TAG, "disconnect()..." );
        
        return;
    }
	
    @Override
    protected synchronized void handleNetworkMessage(Message msg) {
        super.handleNetworkMessage(msg);
        
        boolean bNoConnectivity = false;
    	boolean bIsFailover = false;
    	String strReason = "";
    	NetworkInfo networkInfo = null; 
    	NetworkInfo otherNetwork = null;
    	
    	if ( msg != null ) {
    		Intent intent = ( Intent )msg.obj;
    		if ( intent != null ) {
    			bNoConnectivity = intent.getBooleanExtra( ConnectivityManager.EXTRA_NO_CONNECTIVITY, false );
    			bIsFailover = intent.getBooleanExtra( ConnectivityManager.EXTRA_IS_FAILOVER, false );
    			strReason = intent.getStringExtra( ConnectivityManager.EXTRA_REASON );
    			networkInfo = ( NetworkInfo )intent.getParcelableExtra( ConnectivityManager.EXTRA_NETWORK_INFO );
    			otherNetwork = ( NetworkInfo )intent.getParcelableExtra( ConnectivityManager.EXTRA_OTHER_NETWORK_INFO );
    			
                Log.i( LOG_TAG, "handleMessage: EXTRA_NO_CONNECTIVITY = " + bNoConnectivity );
                Log.i( LOG_TAG, "handleMessage: EXTRA_IS_FAILOVER = " + bIsFailover );
                Log.i( LOG_TAG, "handleMessage: EXTRA_REASON = " + strReason );
                Log.i( LOG_TAG, "handleMessage: EXTRA_NETWORK_INFO = " 
                		+ ( ( networkInfo == null ) ? "[null]" : networkInfo.toString() ) );
                Log.i( LOG_TAG, "handleMessage: EXTRA_OTHER_NETWORK_INFO = " 
                        + ( ( otherNetwork == null ) ? "[null]" : otherNetwork.toString() ) );
                                
   			    // networkInfo may be null here when the broadcast lacks that extra.
   			    processAccurateStatus( networkInfo, bNoConnectivity );

    		}
    	}
        
        return;
    }

}
