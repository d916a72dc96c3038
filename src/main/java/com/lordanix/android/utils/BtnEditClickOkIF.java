/*
 * Declares two overloaded callbacks, one with one string and one with two, and implementers must
 * supply both.
 */
package com.lordanix.android.utils;

public interface BtnEditClickOkIF {

    public void btnOnclick(String str);
    
    public void btnOnclick(String str, String contact);
}
