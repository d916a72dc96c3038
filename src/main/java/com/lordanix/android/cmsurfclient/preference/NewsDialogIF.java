/*
 * Contract for a dialog component that builds its own view.
 */
package com.lordanix.android.cmsurfclient.preference;

public interface NewsDialogIF {
	/***
	 * initialize view.
	 */
	void initView();
}
