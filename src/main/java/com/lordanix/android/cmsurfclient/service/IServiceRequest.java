/*
 * Callbacks for reload requests and service completion, plus queries on Wi-Fi and CMWAP connection
 * state.
 */
package com.lordanix.android.cmsurfclient.service;

public interface IServiceRequest {

	public void onReloadData(int reloadType);
	
	public void onServiceComplete(int reloadType, boolean hasError);
	
	public boolean isWifiConnected();
	
	public boolean isCMWAPConnected();
}
