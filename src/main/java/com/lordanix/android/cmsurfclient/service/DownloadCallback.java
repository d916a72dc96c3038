/*
 * Reports download progress as the amount downloaded so far and the file size.
 */
package com.lordanix.android.cmsurfclient.service;

public interface DownloadCallback {
	public void onDownload(long downloadsize, long filesize);
}
