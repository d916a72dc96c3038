package com.lordanix.android.utils;

/**
 * 
 * 类说明：
 * 
 * <pre>
 * 点击回调接口
 *  
 * </pre>
 * 
 */
public interface BtnClickOkIF {

    /**
     * Called when the confirm button is clicked; no arguments are passed.
     */
    public void btnOnclick();
}
