package com.lordanix.android.cmsurfclient.download.ui;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * 下载任务的删除
 */
public final class DownloadHelper {

    private DownloadHelper() {
    }

    /**
     * 删除下载任务; localPath 不为空时同时删除已下载的文件
     *
     * @param metaUri 任务的描述文件地址, 此处不用
     * @return 是否删除了任务
     */
    public static boolean deleteDownloadTask(Context context, Uri taskUri, String metaUri, String localPath) {
        // The result reflects only the row delete. The file is removed even when no row matched,
        // and a failed file delete goes unreported.
        boolean deleted = context.getContentResolver().delete(taskUri, null, null) > 0;
        if (!TextUtils.isEmpty(localPath)) {
            File f = new File(localPath);
            // isFile skips directories and paths that do not exist.
            if (f.isFile()) {
                f.delete();
            }
        }
        return deleted;
    }
}
