/*
 * Declares one callback that takes an int id and returns a boolean to its caller.
 */
package com.lordanix.android.utils;

public interface BtnRadioGroupClickIF {
    public boolean btnOnclick(int isCheckedId);
}
