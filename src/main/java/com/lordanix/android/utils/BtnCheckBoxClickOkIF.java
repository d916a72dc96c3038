/*
 * Declares one callback taking a boolean array, with the same signature as
 * BtnCheckBoxClickCancelIF.
 */
package com.lordanix.android.utils;

public interface BtnCheckBoxClickOkIF {
    public void btnOnclick(boolean checked[]);
}
