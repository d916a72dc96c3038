/*
 * Callback that lets ProcessSmsWappushMsg stop an SMS broadcast without depending on the receiver
 * class.
 */
package com.lordanix.android.cmsurfclient.surfwappush.slreceiver;

public interface SurfSmsReceiverIF {

	public void abortSmsBroadcast();
}
