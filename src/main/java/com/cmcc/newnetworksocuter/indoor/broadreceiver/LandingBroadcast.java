/*
 * Receives a broadcast and does nothing with it, because onReceive has an empty body.
 */
package com.cmcc.newnetworksocuter.indoor.broadreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 落地业务拦截广播
 */
public class LandingBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

	}

}
