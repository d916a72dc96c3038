/*
 * Callback through which BackHistoryDialog reports a chosen entry or a cancel.
 */
package com.lordanix.android.cmsurfclient.history;

public interface BackHistoryDialogIF {
	
	void gotoHistory(int pos);
	void backDialogCancel();

}
