/*
 * Integer codes for the four message kinds, SMS zero through rich-media three.
 */
package com.lordanix.android.synergy.common;

public abstract interface MmsSmsConstants
{
  public static final int TYPE_MMS = 1;
  public static final int TYPE_PHONEWS = 3;
  public static final int TYPE_SMS = 0;
  public static final int TYPE_WAPPUSH = 2;
}
