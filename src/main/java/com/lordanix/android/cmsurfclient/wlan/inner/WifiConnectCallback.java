/*
 * Defines network connection action codes 6 through 11, from idle to failed, with no behaviour of
 * its own.
 */
package com.lordanix.android.cmsurfclient.wlan.inner;

public class WifiConnectCallback
{
	public static final int ACTION_NETWORK_IDLE = 0x6;
	public static final int ACTION_NETWORK_SCANNING = ACTION_NETWORK_IDLE + 1;
	public static final int ACTION_NETWORK_OBTAININGIP = ACTION_NETWORK_SCANNING + 1;
	public static final int ACTION_NETWORK_DISCONNECTED = ACTION_NETWORK_OBTAININGIP + 1;
	public static final int ACTION_NETWORK_CONNECTED = ACTION_NETWORK_DISCONNECTED + 1;
	public static final int ACTION_NETWORK_FAILED = ACTION_NETWORK_CONNECTED + 1;
}
