/*
 * Declares a callback for dialog button clicks, overloaded by which texts accompany the click;
 * every variant receives the clicked button's id and the Dialog.
 */
package com.lordanix.android.utils;

import android.app.Dialog;

public interface DialogInterfaceUtil {
    public void btnOnclick(int clickBtnId, String title, String msg, String url,boolean isback, Dialog dialog);

    public void btnOnclick(int clickBtnId, String title, String title_msg,boolean isback, Dialog dialog);
    
    public void btnOnclick(int clickBtnId, String msg,boolean isback, Dialog dialog);
    
    public void btnOnclick(int clickBtnId, String msg, Dialog dialog);
}
