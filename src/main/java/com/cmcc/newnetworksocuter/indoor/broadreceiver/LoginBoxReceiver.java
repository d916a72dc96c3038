/*
 * Responds only to the "LoginBoxReceivers" action: it logs the action and has DialogUtil show its
 * settings dialog with the receiving Context. Any other action is ignored.
 */
package com.cmcc.newnetworksocuter.indoor.broadreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cmcc.newnetworksocuter.commonmethod.DialogUtil;

/**
 * 接受登录弹架广播
 * 
 */

public class LoginBoxReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("LoginBoxReceivers")) {
			Log.i("_LoginBoxService", "LoginBoxReceivers");
			DialogUtil dialog = new DialogUtil(context);
			dialog.showSetting(context);
		}
	}

}
