/*
 * Declares one callback, btnOnclick, that receives an array of boolean check states.
 */
package com.lordanix.android.utils;

public interface BtnCheckBoxClickCancelIF {
    public void btnOnclick(boolean checked[]);
}
