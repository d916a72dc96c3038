/*
 * Loads the lordanix native library once, at class initialization, logging before and after, and
 * declares its native method applay_patch.
 */
package com.lordanix.surfdesktop.common;

import android.util.Log;

public class PatchTools {

	static {
		Log.i("upgradedownload", "loadLibrary(lordanix)()  starts");
		System.loadLibrary("lordanix");
		Log.i("upgradedownload", "loadLibrary(lordanix)   end");
	}

	public static native int applay_patch(String oldApk, String newApk,
			String patch);
}
