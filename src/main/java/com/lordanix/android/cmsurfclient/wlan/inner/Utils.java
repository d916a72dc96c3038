/*
 * Holds the shared timeout and an array-membership check.
 */
package com.lordanix.android.cmsurfclient.wlan.inner;

import java.util.Arrays;

/**
 * 常量、普通属性、声明
 * 
 * 
 */
class Utils {

	public static final long PREV_TIMEOUT = 15000L;

	public static boolean isContains(int[] actions,int action)
	{
		// Binary search needs actions sorted in ascending order, and a null array gives false.
		return  actions != null && Arrays.binarySearch(actions , action) > -1 ;
	}
}
