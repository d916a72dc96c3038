package com.lordanix.android.cmsurfclient.download.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerCallBack;
import com.lordanix.android.cmsurfclient.SurfManagerIF;
import com.lordanix.android.cmsurfclient.preference.SurfBrowserSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 取下一个下载任务的文件, 存到下载目录, 并把进度和状态写回下载表.
 */
public class DownloadThread implements Runnable {

    private static final String TAG = "DownloadThread";
    private static final String APK_MIME = "application/vnd.android.package-archive";
    private static final Set<Long> sQueued = Collections.synchronizedSet(new HashSet<Long>());
    private static ExecutorService sExecutor;

    private final Context mContext;
    private final long mId;

    private DownloadThread(Context context, long id) {
        mContext = context;
        mId = id;
    }

    /** 排队下载一个任务; 同时下载的个数取自设置 */
    static synchronized void start(Context context, long id) {
        if (sExecutor == null) {
            int n = 1;
            try {
                n = Math.max(1, Integer.parseInt(SurfBrowserSettings.getInstance().getDownloadTaskNum()));
            } catch (Exception e) {
            }
            sExecutor = Executors.newFixedThreadPool(n);
        }
        if (sQueued.add(id)) {
            sExecutor.execute(new DownloadThread(context.getApplicationContext(), id));
        }
    }

    public void run() {
        try {
            download();
        } finally {
            sQueued.remove(mId);
        }
    }

    private void download() {
        ContentResolver cr = mContext.getContentResolver();
        Uri row = ContentUris.withAppendedId(DownloadSettings.getDownloadProviderContentUri(), mId);
        Cursor c = cr.query(row, new String[] { "uri", "useragent", "hint", "mimetype", "_data", "title", "control",
                "cookiedata" }, null, null, null);
        if (c == null) {
            return;
        }
        if (!c.moveToFirst() || c.getInt(6) == Downloads.CONTROL_PAUSED) {
            c.close();
            return;
        }
        String url = c.getString(0), userAgent = c.getString(1), hint = c.getString(2), mime = c.getString(3);
        String data = c.getString(4), title = c.getString(5), cookies = c.getString(7);
        c.close();

        File file = TextUtils.isEmpty(data) ? null : new File(data);
        long written = file != null && file.exists() ? file.length() : 0;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (!TextUtils.isEmpty(userAgent)) {
                conn.setRequestProperty("User-Agent", userAgent);
            }
            if (!TextUtils.isEmpty(cookies)) {
                conn.setRequestProperty("Cookie", cookies);
            }
            if (written > 0) {
                conn.setRequestProperty("Range", "bytes=" + written + "-");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                finish(row, code >= 400 && code < 600 ? code : Downloads.STATUS_HTTP_ERROR, null);
                return;
            }
            if (code == HttpURLConnection.HTTP_OK) {
                written = 0;
            }
            if (TextUtils.isEmpty(mime) && conn.getContentType() != null) {
                mime = conn.getContentType().split(";")[0].trim();
            }
            if (file == null) {
                file = newFile(hint, mime);
            }
            long total = conn.getContentLength() < 0 ? -1 : written + conn.getContentLength();
            ContentValues v = new ContentValues();
            v.put("status", Downloads.STATUS_RUNNING);
            v.put("_data", file.getPath());
            v.put("mimetype", mime);
            v.put("total_bytes", total);
            if (cr.update(row, v, "control = 0", null) == 0) {
                if (TextUtils.isEmpty(data)) {
                    file.delete();
                }
                return;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, written > 0);
            long start = System.currentTimeMillis();
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    written += n;
                    v.clear();
                    v.put("current_bytes", written);
                    v.put("current_elapsed_time", System.currentTimeMillis() - start);
                    if (cr.update(row, v, "control = 0", null) == 0) {
                        stopped(row, file);
                        return;
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            v.clear();
            v.put("current_bytes", written);
            v.put("total_bytes", written);
            finish(row, Downloads.STATUS_SUCCESS, v);
            onCompleted(hint, TextUtils.isEmpty(title) ? file.getName() : title, file, mime);
        } catch (IOException e) {
            Log.e(TAG, "download " + url + " failed", e);
            finish(row, Downloads.STATUS_HTTP_ERROR, null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** 任务被暂停时记下暂停状态; 被删除时删掉取了一半的文件 */
    private void stopped(Uri row, File file) {
        ContentValues v = new ContentValues();
        v.put("status", Downloads.STATUS_RUNNING_PAUSED);
        if (mContext.getContentResolver().update(row, v, null, null) == 0) {
            file.delete();
        }
    }

    private void finish(Uri row, int status, ContentValues v) {
        if (v == null) {
            v = new ContentValues();
        }
        v.put("status", status);
        mContext.getContentResolver().update(row, v, null, null);
    }

    /** 下载目录 (hint 是完整路径时取其目录) 中一个未被占用的文件: 名字取自 hint, 没有扩展名时按类型补上 */
    private static File newFile(String hint, String mime) throws IOException {
        File dir = new File(SurfBrowserSettings.getInstance().getDownloadLocation());
        String name = TextUtils.isEmpty(hint) ? "download" : hint;
        if (new File(name).isAbsolute()) {
            dir = new File(name).getParentFile();
        }
        name = new File(name).getName();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String ext = "";
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            ext = name.substring(dot);
            name = name.substring(0, dot);
        } else if (APK_MIME.equals(mime)) {
            ext = ".apk";
        } else if (mime != null && MimeTypeMap.getSingleton().getExtensionFromMimeType(mime) != null) {
            ext = "." + MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        }
        File file = new File(dir, name + ext);
        for (int i = 1; !file.createNewFile(); i++) {
            file = new File(dir, name + "-" + i + ext);
        }
        return file;
    }

    /** 下载完成: 安装包交给主界面弹出安装提示, 其他文件按设置提示完成 */
    private void onCompleted(String hint, final String title, File file, String mime) {
        boolean upgrade = "upgrade_apk".equals(hint) || "incremental_apk".equals(hint);
        boolean apk = APK_MIME.equals(mime) || file.getName().toLowerCase().endsWith(".apk");
        SurfManagerIF surf = SurfManagerCallBack.getInstance().getSurfManagerIF();
        if (upgrade || apk && SurfBrowserSettings.getInstance().isTaskFinishedHint()) {
            if (surf != null) {
                surf.showDownloadApkDialog(title, file.getPath(), upgrade ? "upgradeapk" : "normalapk");
            }
        } else if (SurfBrowserSettings.getInstance().isTaskFinishedHint()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    Toast.makeText(mContext, title + " " + mContext.getString(R.string.download_notification_download_complete),
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
