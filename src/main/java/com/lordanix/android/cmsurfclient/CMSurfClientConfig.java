package com.lordanix.android.cmsurfclient;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and density, read once when the main activity starts.
 */
public class CMSurfClientConfig {
	public static int screenWidth;
	public static int screenHeight;
	public static float screenDensity;

	/**
	 * Pixel values as read at this moment; they stay the same until init runs again, even if the
	 * screen rotates.
	 */
	public static void init(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		screenDensity = metrics.density;
	}
}
