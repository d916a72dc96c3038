package com.lordanix.android.cmsurfclient.download.provider;

/**
 * 一条下载任务 (下载表中的一行). 构造参数按下载表的列排列, 只保留调用者读取的几项.
 */
public class DownloadInfo {
    public int mId;
    public String mUri;
    public String mHint;
    public String mFileName;
    public String mMimeType;
    public int mControl;
    public int mStatus;
    public String mTitle;

    /**
     * Only id, uri, hint, file name, mime type, control, status and title are kept. The other
     * arguments are accepted so callers can pass a whole row in column order, and they are
     * dropped.
     */
    public DownloadInfo(int id, String uri, boolean noIntegrity, String hint, String fileName, String mimeType,
            int destination, int visibility, int control, int status, int numFailed, int retryAfter,
            int redirectCount, long lastMod, String pckg, String clazz, String extras, String cookies,
            String userAgent, String referer, int totalBytes, int currentBytes, long elapsedTime, String eTag,
            String entity, boolean mediaScanned, String title, String description) {
        mId = id;
        mUri = uri;
        mHint = hint;
        mFileName = fileName;
        mMimeType = mimeType;
        mControl = control;
        mStatus = status;
        mTitle = title;
    }
}
