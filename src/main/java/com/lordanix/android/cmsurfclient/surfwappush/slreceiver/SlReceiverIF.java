/*
 * Callback that lets ProcessSmsWappushMsg stop a WAP push broadcast without depending on the
 * receiver class.
 */
package com.lordanix.android.cmsurfclient.surfwappush.slreceiver;

public interface SlReceiverIF {
	
	public void abortWappushBroadcast();
}
