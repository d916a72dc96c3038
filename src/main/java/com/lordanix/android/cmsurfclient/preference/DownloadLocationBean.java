package com.lordanix.android.cmsurfclient.preference;

/**
 * One row of the download folder browser: the file name, its path and the size text shown under
 * it (empty for folders).
 */
public class DownloadLocationBean {
	/**
	 * A plain holder. All three values are fixed at construction.
	 */
	private String mName;
	private String mPath;
	private String mSize;

	public DownloadLocationBean(String name, String path, String size) {
		mName = name;
		mPath = path;
		mSize = size;
	}

	public String getName() {
		return mName;
	}

	public String getPath() {
		return mPath;
	}

	public String getSize() {
		return mSize;
	}
}
