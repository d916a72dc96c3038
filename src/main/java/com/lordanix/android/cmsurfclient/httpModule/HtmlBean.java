/*
 * Carries one resource request: its URL, the previous and last URLs, the fetched content and a
 * rewritten copy, its MIME type, and an int type flag whose two named values are HTMLPAGE_REQUEST
 * and DOWNLOAD_REQUEST. Each constructor sets a different subset of the fields and leaves the
 * others null, and type stays HTMLPAGE_REQUEST unless a constructor that takes a type, or setType,
 * changes it. The accessors only read and write the fields.
 */
package com.lordanix.android.cmsurfclient.httpModule;

/**
 * 存放当地资源类数据。
 * 
 */
public class HtmlBean {

	/**
	 * 请求页面时候的标志。
	 */
	public static final int HTMLPAGE_REQUEST = 1;

	/**
	 * 请求下载请求时候的标志。
	 */
	public static final int DOWNLOAD_REQUEST = 2;

    private String url;
	/**
	 * Original content; getContent and setContent read and write this field, while the rewritten
	 * form lives in newContent.
	 */
	private String oldContent;
	private String newContent;
	private String preurl;
    private String lasturl;
	private String mimeType;
	/**
	 * Stays a page request unless a constructor that takes type, or setType, sets another value.
	 */
	private int type = HTMLPAGE_REQUEST;

	public HtmlBean() {
	}

	public HtmlBean(String url, String oldContent) {
		this.url = url;
		this.oldContent = oldContent;
	}

    public HtmlBean(String url, String oldContent, String preurl) {
        this.url = url;
        this.oldContent = oldContent;
        this.preurl = preurl;
    }

    public HtmlBean(String url, String oldContent, String preurl, String lasturl) {
        this.url = url;
        this.oldContent = oldContent;
        this.preurl = preurl;
        this.lasturl = lasturl;
    }

    public HtmlBean(String url, String oldContent, String preurl, String lasturl,
            int type) {
        this.url = url;
        this.oldContent = oldContent;
        this.preurl = preurl;
        this.lasturl = lasturl;
        this.type = type;
    }

    public HtmlBean(String url, String oldContent, String preurl, String lasturl,
            int type, String mimeType) {
        this.url = url;
        this.oldContent = oldContent;
        this.preurl = preurl;
        this.lasturl = lasturl;
        this.type = type;
        this.mimeType = mimeType;
    }

    /**
     * Only constructor that sets newContent; the others leave it null until setNewContent is
     * called.
     */
    public HtmlBean(String url, String oldContent, String newContent,
            String preurl, String lasturl, int type, String mimeType) {
        super();
        this.url = url;
        this.oldContent = oldContent;
        this.newContent = newContent;
        this.preurl = preurl;
        this.lasturl = lasturl;
        this.type = type;
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLasturl() {
        return lasturl;
    }

    public void setLasturl(String lasturl) {
        this.lasturl = lasturl;
    }

    public String getPreurl() {
        return preurl;
    }

    public void setPreurl(String preurl) {
        this.preurl = preurl;
    }

    public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Returns oldContent, the content passed to a constructor or to setContent, not the rewritten
	 * newContent.
	 */
	public String getContent() {
		return oldContent;
	}

	public void setContent(String content) {
		this.oldContent = content;
	}

	/**
	 * @return the newContent
	 */
	public String getNewContent() {
		return newContent;
	}

	/**
	 * @param newContent
	 *            the newContent to set
	 */
	public void setNewContent(String newContent) {
		this.newContent = newContent;
	}
}
