package com.lordanix.android.cmsurfclient.httpModule;

/**
 * A file that the http module found to be a download, not a page: handed to the web view, which
 * starts the download.
 */
public class HttpModuleDownloaderBean {

	private String url;
	private String contentDisposition;
	private String userAgent;
	private String mimetype;
	private long contentLength;

	/**
	 * The fields are set once here and never changed. Only url and mimetype have getters.
	 */
	public HttpModuleDownloaderBean(String url, String contentDisposition, String userAgent,
			String mimetype, long contentLength) {
		this.url = url;
		this.contentDisposition = contentDisposition;
		this.userAgent = userAgent;
		this.mimetype = mimetype;
		this.contentLength = contentLength;
	}

	public String getUrl() {
		return url;
	}

	public String getMimetype() {
		return mimetype;
	}
}
