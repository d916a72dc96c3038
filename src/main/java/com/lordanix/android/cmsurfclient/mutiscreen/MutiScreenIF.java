/*
 * Callback contract for the home screens: opening a url, sending requests, adding shortcuts and
 * reloading data by type.
 */
package com.lordanix.android.cmsurfclient.mutiscreen;

import android.graphics.Bitmap;
import android.net.Uri;

public interface MutiScreenIF {

	void OpenMultiScreenUrl(String url, int isUseLargeIcon);

	void request(int paramInt, String paramString);
	
	void addShortcut(String str1, Uri paramUri, int icon, Bitmap i);

	void onReloadData(int type);
}
