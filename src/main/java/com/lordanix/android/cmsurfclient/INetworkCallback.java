/*
 * Callback contract that reports whether a network toggle succeeded and answers AccrateSuccess.
 */
package com.lordanix.android.cmsurfclient;

public interface INetworkCallback{
	
	public void onNetworkToggle(boolean isSuccess);
	
	public boolean AccrateSuccess();
	 
}
