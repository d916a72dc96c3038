/*
 * Receives WAP push broadcasts and returns early when SynergyUtil.checkIfBrowserInr is false.
 * Otherwise it hands the intent to ProcessSmsWappushMsg and passes itself as the callback that may
 * abort the broadcast.
 */
package com.lordanix.android.cmsurfclient.surfwappush.slreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lordanix.android.cmsurfclient.surfwappush.synergy.SynergyUtil;

public class SlReceiver extends BroadcastReceiver  implements SlReceiverIF{
	
	private static final String TAG = SlReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG,"enter onReceive");	
		try {	
			if(!SynergyUtil.checkIfBrowserInr(context)){
        		Log.w(TAG, "onReceive is not browser inr");
        		return;
        	} else {
        		Log.d(TAG, "onReceive is browser inr");
        	}		
			ProcessSmsWappushMsg.getInstance().processSurfWappush(context,intent,this);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG,TAG+":Exception------------>"+e.getMessage());
		}		
	}
	
	/**
	 * abortBroadcast has effect only on an ordered broadcast; the processor calls this only for
	 * auto-delete items.
	 */
	@Override
	public void abortWappushBroadcast() {
		abortBroadcast();
	}

}
