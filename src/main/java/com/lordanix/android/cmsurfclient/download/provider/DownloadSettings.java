package com.lordanix.android.cmsurfclient.download.provider;

import android.net.Uri;

/**
 * 下载模块的设置: 内容提供者地址和默认保存目录
 */
public final class DownloadSettings {

    private static final String AUTHORITIES = "com.lordanix.android.cmsurfclient.downloads";

    private DownloadSettings() {
    }

    public static String getDownloadProviderAuthorities() {
        return AUTHORITIES;
    }

    /** 下载任务表的地址 */
    public static Uri getDownloadProviderContentUri() {
        // The "download" path matches the collection pattern registered in DownloadProvider.
        return Uri.parse("content://" + AUTHORITIES + "/download");
    }

    /** 下载完成时通知的类 */
    public static String getDownloadReceiverClassName() {
        return DownloadThread.class.getName();
    }

    /** 外部存储下的默认下载目录 */
    public static String getStorageDir() {
        // A path under external storage, not an absolute one.
        return "/cmsurfbrowser/download";
    }
}
