package com.lordanix.android.cmsurfclient.httpModule;

/**
 * Single callback for a starting download, with its URL, metadata and length.
 */
public interface HttpModuleDownloaderListenerIF {
	
	/**
	 * start download
	 * 
	 * @param url
	 * @param contentDisposition
	 * @param mimetype
	 * @param userAgent
	 * @param contentLength
	 */
	public void onDownloadStart(String url, String contentDisposition, String mimetype, String userAgent, long contentLength);	
}
