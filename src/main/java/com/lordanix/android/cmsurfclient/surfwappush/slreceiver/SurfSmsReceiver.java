/*
 * Receives SMS broadcasts and returns early when SynergyUtil.checkIfBrowserInr is false. Otherwise
 * it passes the intent to ProcessSmsWappushMsg with itself as the abort callback, then starts
 * MmsSmsService when isStartService is set. The processor catches its own exceptions, so the
 * service still starts when processing fails.
 */
package com.lordanix.android.cmsurfclient.surfwappush.slreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lordanix.android.cmsurfclient.surfwappush.service.MmsSmsService;
import com.lordanix.android.cmsurfclient.surfwappush.synergy.SynergyUtil;

public class SurfSmsReceiver extends BroadcastReceiver implements SurfSmsReceiverIF{
	
	private static final String TAG = SurfSmsReceiver.class.getSimpleName();
	/**
	 * Defaults to true, and only setStartService changes it on this instance.
	 */
	private boolean isStartService = true;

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
			ProcessSmsWappushMsg.getInstance().processSmsBroadcast(context,intent,this);
			Log.i(TAG,"SurfSmsReceiver isStartService------------>"+isStartService);
			if(isStartService){
				 Intent i = new Intent(context,MmsSmsService.class);
		         context.startService(i);
			}			
		} catch (Exception e) {
			Log.e(TAG,TAG+"Exception "+ e.getMessage());
		}
	}

	public void setStartService(boolean isStartService) {
		this.isStartService = isStartService;
	}

	/**
	 * The processor calls this only after storing a matched SMS; it then re-inserts the message
	 * itself unless the item auto-deletes.
	 */
	@Override
	public void abortSmsBroadcast() {
		abortBroadcast();
	}

}
