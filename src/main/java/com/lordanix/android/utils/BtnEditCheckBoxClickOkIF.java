/*
 * Declares one callback taking two strings, usr and pwd, plus the boolean remberPwd.
 */
package com.lordanix.android.utils;

public interface BtnEditCheckBoxClickOkIF {
    public void btnOnclick(String usr, String pwd, boolean remberPwd);
}
