/*
 * Callbacks a scan uses to filter rows, report each processed result, and signal completion.
 */
package com.lordanix.android.synergy.scan;

import com.lordanix.android.synergy.bean.WappushBean;

public interface OnScanListener {

    public boolean isMatcher(WappushBean bean);

    public void successScan(WappushBean res, int number);

    public void scanEnd();

}
