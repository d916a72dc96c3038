/*
 * Declares one no-argument callback, btnOnclick, for implementers to supply.
 */
package com.lordanix.android.utils;

public interface BtnCancelIF {
    public void btnOnclick();
}
