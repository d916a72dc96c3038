package com.lordanix.android.cmsurfclient.download.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.download.ui.DownloadHelper;
import com.lordanix.android.cmsurfclient.download.ui.DownloadHomeTabActivity;
import com.lordanix.android.cmsurfclient.download.ui.DownloadTipActivity;
import com.lordanix.android.cmsurfclient.download.util.FileNameUtils;
import com.lordanix.android.cmsurfclient.preference.SurfBrowserSettings;
import com.lordanix.android.cmsurfclient.service.entry.Upgrade;
import com.lordanix.android.utils.BtnCancelIF;
import com.lordanix.android.utils.BtnClickOkIF;
import com.lordanix.android.utils.DialogManager;
import com.lordanix.android.utils.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 为下载客户端提供的帮助类
 */
public final class DownloadProviderHelper {

    /**
     * Log tag for part of the logging only; other calls use the literal tags "download/provider"
     * and "upgradedownload".
     */
    private static final String TAG = "DownloadProviderHelper";

    /**
     * Private constructor: the class exposes only static methods and is never instantiated.
     */
    private DownloadProviderHelper() {
    }

    /**
     * 判断下载前是否需要弹出"仅在Wifi下下载"的提示
     * 
     * @param context
     *            上下文
     * @return true 设置了仅在Wifi下下载且当前没有活动网络;false 其他情况
     */
    public static boolean isDownloadPermitted(Context context) {
        // Stays false when SurfManagerActivity.mNetworkMgr is null, so without a network manager
        // the wifi prompt is never shown.
        boolean wifiOpen = false;
        if (null != SurfManagerActivity.mNetworkMgr) {
            // True only when the wifi-only setting is on and no network is active; callers read
            // true as "ask the user first". For example, setting on while offline gives true, and
            // setting off gives false whatever the network state.
            wifiOpen = SurfBrowserSettings.getInstance().isDownloadInWifi()
                    && !SurfManagerActivity.mNetworkMgr.hasActiveNetwork();
        }
        return wifiOpen;
    }

    /**
     * 重新下载某个文件
     * 
     * @param context
     *            上下文
     * @param id
     *            要下载的文件id
     * @return 是否重新开始了下载
     * @throws FileNameUtils.WebAddressParserException
     *             如果Url不符合要求，则抛出该异常
     */
    public final static boolean retryDownload(Context context, int id) throws FileNameUtils.WebAddressParserException {
        // Arguments are checked before any provider access, so a null context or a negative id
        // fails with IllegalArgumentException rather than returning false.
        if (context == null) {
            throw new IllegalArgumentException("ctx");
        }

        if (id < 0) {
            throw new IllegalArgumentException("id");
        }

        Log.v("download/provider", "Retrying download: " + id);

        // Row URI is the provider content URI with the id appended, so id 7 gives ".../7", and the
        // query and delete below address that single task.
        Uri contentUri = Uri.withAppendedPath(DownloadSettings.getDownloadProviderContentUri(), String.valueOf(id));

        ContentResolver cr = context.getContentResolver();

        Cursor c = null;

        try {
            // All columns are queried because the new row below is built from nine of them.
            c = cr.query(contentUri, null, null, null, null);

            // Cleared only when no row exists, so the method returns false for an unknown id and
            // true whenever a replacement row was inserted.
            boolean restartDownload = true;
            if (c.moveToFirst()) {
                // TODO 需要判断是否删除成功
                cr.delete(contentUri, null, null);
                // _data holds the local path; a null or empty path skips file removal, and a
                // directory at that path is left in place.
                String filename = c.getString(c.getColumnIndex("_data"));
                if (!TextUtils.isEmpty(filename)) {
                    File f = new File(filename);
                    if (f.exists()) {
                        // TODO 加入判断删除成功
                        if (!f.isDirectory()) {
                            f.delete();
                        }
                    }
                }
            }
            else {
                restartDownload = false;
            }

            // Only these nine columns are copied into the new row; status, progress and the local
            // path are not copied and come from whatever the provider sets on insert.
            if (restartDownload) {
                ContentValues values = new ContentValues();

                values.put("uri", c.getString(c.getColumnIndex("uri")));
                values.put("useragent", c.getString(c.getColumnIndex("useragent")));
                values.put("notificationpackage", c.getString(c
                        .getColumnIndex("notificationpackage")));
                values.put("notificationclass", c.getString(c.getColumnIndex("notificationclass")));
                values.put("visibility", c.getInt(c.getColumnIndex("visibility")));
                values.put("mimetype", c.getString(c.getColumnIndex("mimetype")));
                values.put("hint", c.getString(c.getColumnIndex("hint")));
                values.put("title", c.getString(c.getColumnIndex("title")));
                values.put("description", c.getString(c.getColumnIndex("description")));

                cr.insert(DownloadSettings.getDownloadProviderContentUri(), values);
            }
            // Closing here and nulling c keeps the finally block from closing the cursor a second
            // time on the normal path.
            c.close();
            c = null;
            return restartDownload;
        } catch (FileNameUtils.WebAddressParserException ex) {
            // Logged and rethrown unchanged, so callers still receive the checked exception.
            Log.e("download/provider", "error", ex);
            throw ex;
        } finally {
            // Reached with a live cursor only when an exception skipped the normal close; a
            // failure while closing is ignored so it cannot replace the original exception.
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 调用下载下载(会自动处理下载提示框和位置选择框)
     * 
     * @param title
     *            下载选择框 列表显示的文件名
     * @param hint
     *            最后下载出来文件的默认名字
     * 
     */
    public static void startDownload(final Context context, final String url, final String hint, final String title,
            final ContentValues contentValues) {
        // A true result means wifi-only mode with no active network. In that case the real start
        // is deferred to the OK button of the wifi dialog, and no cancel handler is passed.
        if (isDownloadPermitted(context)) {
            // 提示在wifi下下载
            BtnClickOkIF btnOk = new BtnClickOkIF() {
                @Override
                public void btnOnclick() {
                    _startDownload(context, url, hint, title, contentValues);
                }
            };
            DialogManager dialog = new DialogManager(context);
            dialog.showDownloadInWifiDialog(btnOk, null);
        }
        else {
            // No wifi restriction applies, so the download request proceeds immediately.
            _startDownload(context, url, hint, title, contentValues);
        }
    }

    /**
     * 调用客户端下载(会自动处理下载提示框和位置选择框)
     * 
     * @param context
     *            <code>Context</code> 该下载的环境
     * @param url
     *            <code>String</code> 要下载的Url
     **/
    private static void _startDownload(final Context context, final String url, final String hint, final String title,
            final ContentValues contentValues) throws FileNameUtils.WebAddressParserException {
        // Same argument checks as the other entry points; an empty url fails as well as a null
        // one.
        if (context == null) {
            throw new IllegalArgumentException("ctx");
        }

        if (url == null || url.length() == 0) {
            throw new IllegalArgumentException("url");
        }
        // External storage must be in the MEDIA_MOUNTED state. Any other state, such as read-only
        // or removed, only shows a toast and queues nothing.
        String sdCard = Environment.getExternalStorageState();
        if (!sdCard.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(context, R.string.download_writesdcard_failed, Toast.LENGTH_SHORT).show();

        }
        else {

            Log.v(TAG, "_startDownload Starting download: " + url);

            // file: URLs are only logged and never produce a provider row; leading spaces are
            // ignored by trim before the prefix test.
            if (url != null && url.trim().startsWith("file:")) {
                Log.v("download/provider", "url.startsWith file");
            }
            else {

                // 判断是否已经存在于数据库中(根据Uri判断)
                FileNameUtils.UriAndFileName uf = FileNameUtils.guessdownloadFileName(url);
                // The lookup uses the normalized URI from guessdownloadFileName, which is the same
                // form _startDownloadExec stores under "uri", so a repeated request for the same
                // address finds the earlier row.
                final DownloadInfo task = getTaskByUrl(context, uf.Uri.toString());
                if (task != null) {// 如果已经存在于下载任务中
                    int status = task.mStatus;
                    // These values are copied into finals so the anonymous button handlers below
                    // can capture them; metaUri is always null on this path.
                    final int id = task.mId;
                    final String metaUri = null;
                    final String localPath = task.mFileName;
                    final Context downloadContext = context;
                    final String taskUrl = url;
                    final String taskHint = hint;
                    final String taskTitle = title;
                    final ContentValues taskValues = contentValues;
                    Log.i(TAG, "startDownload status: " + status);
                    // Three outcomes: a completed row prompts the user, a failed row is deleted
                    // and the download restarts, and any other status only toasts and stops.
                    if (Downloads.isStatusCompleted(status)) {// 已下载完成
                        BtnClickOkIF btnOk = null;
                        BtnCancelIF btnCancel = null;

                        Log.i(TAG, "startDownload hint1: " + taskHint);
                        Log.i(TAG, "startDownload hint1 downloadInfo.mHint: " + task.mHint);
                        // APk下载成功直接安装
                        if (taskHint != null && task.mHint != null
                                && (task.mHint.contains("apk") || task.mHint.contains("APK"))) {
                            // This branch needs the caller's hint to be non-null and the stored
                            // hint to contain "apk" or "APK". For example, a stored hint of
                            // "app.apk" gets the install dialog, while "App.Apk" matches neither
                            // and gets the re-download dialog.
                            btnOk = new BtnClickOkIF() {

                                @Override
                                public void btnOnclick() {
                                    // Install is an ACTION_VIEW on the package-archive MIME type.
                                    // FLAG_ACTIVITY_NEW_TASK is set because context need not be an
                                    // Activity, and an empty stored path only shows a toast.
                                    if (!TextUtils.isEmpty(task.mFileName)) {
                                        Intent intent = new Intent();
                                        intent.setAction(android.content.Intent.ACTION_VIEW);
                                        intent.setDataAndType(Uri.fromFile(new File(task.mFileName)),
                                                "application/vnd.android.package-archive");
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    }
                                    else {
                                        Toast.makeText(context, context.getString(R.string.download_filename_isnull),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            };
                            DialogManager dialog = new DialogManager(context);
                            dialog.showDownloadSuccessfulDialog(btnOk, null);
                        }
                        else {

                            // For other completed files, confirming deletes the old row and its
                            // file, then walks the location step again, so the new task does not
                            // meet the finished row in the URI lookup.
                            btnOk = new BtnClickOkIF() {

                                @Override
                                public void btnOnclick() {
                                    // 删除原来记录
                                    DownloadHelper.deleteDownloadTask(downloadContext, Uri.withAppendedPath(DownloadSettings.getDownloadProviderContentUri(),
                                            String.valueOf(id)), metaUri, localPath);
                                    chooseLocationForDownload(downloadContext, taskUrl, taskHint, taskTitle, taskValues);
                                }
                            };
                            // Cancel does nothing, leaving the finished download and its row
                            // untouched.
                            btnCancel = new BtnCancelIF() {
                                @Override
                                public void btnOnclick() {
                                }
                            };
                            DialogManager dialog = new DialogManager(context);
                            dialog.showStartDownloadDialog(btnOk, btnCancel);
                        }
                        // Returns so a completed file reaches chooseLocationForDownload only
                        // through the user's confirmation above.
                        return;
                    }
                    else if (Downloads.isStatusError(status)) {
                        // 删除原来记录
                        DownloadHelper.deleteDownloadTask(context, Uri.withAppendedPath(DownloadSettings.getDownloadProviderContentUri(),
                                String.valueOf(id)), metaUri, localPath);
                    }
                    else {// 已经在下载队列中
                        // A pending, running or other non-final row blocks a duplicate task; the
                        // user only sees a toast.
                        Toast.makeText(context, R.string.download_already_in_queue, Toast.LENGTH_SHORT).show();
                        return;
                    }

                }

                // Reached for a URI with no row, or after a failed row was deleted.
                chooseLocationForDownload(context, url, hint, title, contentValues);

            }

        }
    }

    /**
     * 下载选择保存文件的位置
     * 
     * @param context
     * @param url
     * @param hint
     * @param title
     * @param contentValues
     */
    private static void chooseLocationForDownload(final Context context, final String url, final String hint,
            final String title, final ContentValues contentValues) {

        // 根据是否弹出下载提示框设置进行不同处理
        try {
            // With the new-task hint setting on, the decision moves to DownloadTipActivity, which
            // receives all five arguments through prepareIntent; otherwise the insert happens
            // immediately.
            if (SurfBrowserSettings.getInstance().isNewTaskHint()) {
                Intent intent = new Intent(context, DownloadTipActivity.class);
                DownloadTipActivity.prepareIntent(intent, url, title, hint, contentValues);
                // Needed because context may be an Application or Service context rather than an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            else {
                _startDownloadExec(context, url, hint, title, contentValues);
            }
        } catch (Exception e) {
            // Any exception, including WebAddressParserException from _startDownloadExec, is
            // logged and swallowed here, so startDownload callers get no error signal from this
            // step.
            Log.e(TAG, "chooseLocationForDownload Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 执行下载(该方法是所有下载任务都会执行的最终步骤)
     * 
     * @param title
     *            界面显示的文件名
     * @param hint
     *            最后下载出来文件的默认名字
     */
    public static void _startDownloadExec(Context context, String url, String hint, String title,
            ContentValues contentValues) throws FileNameUtils.WebAddressParserException {
        // Final step for general downloads, and public so the tip activity path can call it as
        // well; arguments are checked again because it is reachable directly.
        if (context == null) {
            throw new IllegalArgumentException("ctx");
        }

        if (url == null || url.length() == 0) {
            throw new IllegalArgumentException("url");
        }

        Log.v("download/provider", "_startDownloadExec Starting download: " + url);

        // file: URLs end here with no insert and no toast.
        if (url != null && url.trim().startsWith("file:")) {
            Log.v("download/provider", "url.startsWith file");
        }
        else {
            // 抽取Url得到的一些属性
            FileNameUtils.UriAndFileName uf = FileNameUtils.guessdownloadFileName(url);

            // contentValues is changed in place, and the caller's object ends up holding every
            // column that is inserted. uri is always replaced by the normalized form, even if the
            // caller set it.
            contentValues.put("uri", uf.Uri.toString());
            // Caller-supplied useragent, mimetype and description are kept; the fallbacks apply
            // only when the key is absent.
            if (!contentValues.containsKey("useragent")) {
                contentValues.put("useragent",
                        "Mozilla/5.0 (Linux; U; Android 1.5; en-us; sdk Build/CUPCAKE) AppleWebKit/528.5+"
                                + " (KHTML, like Gecko) Version/3.1.2 Mobile Safari/525.20.1");
            }
            // Notification package, class and visibility are always overwritten, so notifications
            // go to this app's receiver whatever the caller passed.
            contentValues.put("notificationpackage", context.getPackageName());
            contentValues.put("notificationclass", DownloadSettings.getDownloadReceiverClassName());
            contentValues.put("visibility", Integer.valueOf(1));

            if (!contentValues.containsKey("mimetype")) {
                contentValues.put("mimetype", uf.Mimetype);
            }
            // hint and title take the argument when it is non-empty, else the guessed file name.
            // For example, empty hint and title with a guessed name of "a.zip" store "a.zip" in
            // both.
            if (!TextUtils.isEmpty(hint)) {
                contentValues.put("hint", hint);
            }
            else {
                contentValues.put("hint", uf.Filename);
            }
            if (!TextUtils.isEmpty(title)) {
                contentValues.put("title", title);
            }
            else {
                contentValues.put("title", uf.Filename);
            }
            if (!contentValues.containsKey("description")) {
                // Falls back to the host part of the normalized URI.
                contentValues.put("description", uf.Uri.getHost());
            }

            // getTaskByUrl queries getDownloadProviderContentUri(), so this row is found later
            // only if both URIs reach the same provider table.
            context.getContentResolver().insert(
                    Uri.parse("content://" + DownloadSettings.getDownloadProviderAuthorities() + "/download"),
                    contentValues);

            ToastUtil.showToast(context, R.string.download_started);
            // isUseDownloadUI is a constant false, so the download home tab is never opened from
            // here.
            boolean isUseDownloadUI = false;
            if (isUseDownloadUI) {
                Intent intent = new Intent(context, DownloadHomeTabActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }

    }

    /** 重新下载升级包，update_method 为 1 时下载全量包，为 2 时下载增量包 */
    public static void startDownloadUpdateApkAgain(final Context context, final Upgrade upg, int update_method,
            final ContentValues contentValues) throws FileNameUtils.WebAddressParserException {
        Log.i("upgradedownload", "startDownloadUpdateApkAgain()------------------- starts");
        Log.i("upgradedownload", "type  :" + update_method);
        // A null upgrade returns silently before context is checked, so this case does not throw
        // even with a null context.
        if (upg == null) {
            return;
        }
        if (context == null) {
            throw new IllegalArgumentException("ctx");
        }

        if (upg.url == null || upg.url.length() == 0) {
            throw new IllegalArgumentException("url");
        }
        String sdCard = Environment.getExternalStorageState();
        if (!sdCard.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(context, R.string.download_writesdcard_failed, Toast.LENGTH_SHORT).show();

        }
        else {
            // A file: full-package URL ends the method with no dialog.
            if (upg.url != null && upg.url.trim().startsWith("file:")) {
                Log.v("download/provider", "url.startsWith file");
                return;
            }

            String loadurl = "";
            String loadapk = "";

            // update_method 1 picks the full package and 2 the incremental one; any other value
            // leaves loadurl and loadapk as empty strings.
            if (update_method == 1) {
                loadurl = upg.url;
                loadapk = "upgrade_apk";
            }
            else if (update_method == 2) {
                loadurl = upg.incremental_url;
                loadapk = "incremental_apk";
            }

            // 判断是否已经存在于数据库中(根据Uri判断)
            FileNameUtils.UriAndFileName uf = FileNameUtils.guessdownloadFileName(loadurl);
            // An existing row for the chosen URL is deleted whatever its status, including a
            // running or completed one, so the dialog below offers a fresh download.
            DownloadInfo task = getTaskByUrl(context, uf.Uri.toString());
            if (task != null) {// 如果已经存在于下载任务中
                int status = task.mStatus;
                final int id = task.mId;
                final String metaUri = null;
                final String localPath = task.mFileName;

                // 删除原来记录
                DownloadHelper.deleteDownloadTask(context, Uri.withAppendedPath(DownloadSettings.getDownloadProviderContentUri(),
                        String.valueOf(id)), metaUri, localPath);

            }

            BtnClickOkIF btnOk = null;

            DialogManager dialog = new DialogManager(context);
            // Finals for the button handler; loadapk becomes the stored hint of the new row.
            final String loadstr = loadurl;
            final String loadapkstr = loadapk;
            Log.i("upgradedownload", "loadurl  :" + loadurl);
            Log.i("upgradedownload", "loadapk  :" + loadapk);
            // OK runs through the wifi check in startDownloadApk; the empty title makes
            // _startDownloadApk fall back to the guessed file name.
            btnOk = new BtnClickOkIF() {
                @Override
                public void btnOnclick() {
                    if (upg != null) {
                        startDownloadApk(context, loadstr, loadapkstr, "", contentValues);
                    }
                }
            };
            dialog.showDownloadDialogAgain(upg, btnOk);
            Log.i("upgradedownload", "startDownloadUpdateApkAgain()------------------- end");
        }

    }

    public static String getDownloadSuccessedFileName(final Context context, final String url) {

        // Returns the stored local path only for a completed task with this normalized URL. An
        // empty URL, an unknown URL or any other status yields "", and the path is _data as read,
        // which a provider may leave null.
        String ret = "";
        if (TextUtils.isEmpty(url)) {
            return ret;
        }
        // 判断是否已经存在于数据库中(根据Uri判断)
        FileNameUtils.UriAndFileName uf = FileNameUtils.guessdownloadFileName(url);
        DownloadInfo task = getTaskByUrl(context, uf.Uri.toString());
        if (task != null) {
            int status = task.mStatus;
            Log.i(TAG, "startDownload status: " + status);
            if (Downloads.isStatusCompleted(status)) {// 如果是下载成功
                ret = task.mFileName;
            }
            else {
                return ret;
            }
        }

        return ret;
    }

    /**
     * 根据升级信息下载升级包，有增量包时优先使用增量包
     */

    public static void startDownloadUpdateApk(final Context context, final Upgrade upg, final ContentValues contentValues)
            throws FileNameUtils.WebAddressParserException {
        Log.i("upgradedownload", "startDownloadUpdateApk()------------------- starts");
        // As in startDownloadUpdateApkAgain, a null upgrade returns before the context and URL
        // checks.
        if (upg == null) {
            return;
        }
        if (context == null) {
            throw new IllegalArgumentException("ctx");
        }

        if (upg.url == null || upg.url.length() == 0) {
            throw new IllegalArgumentException("url");
        }

        String sdCard = Environment.getExternalStorageState();
        if (!sdCard.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(context, R.string.download_writesdcard_failed, Toast.LENGTH_SHORT).show();

        }
        else {

            Log.v("download/provider", "startDownloadUpdateApk Starting download: " + upg.url);
            Log.v("download/provider", "startDownloadUpdateApk incremental_url" + upg.incremental_url);

            // Only the full-package URL is tested for file:, even when the incremental URL is used
            // below.
            if (upg.url != null && upg.url.trim().startsWith("file:")) {
                Log.v("download/provider", "url.startsWith file");
                return;

            }

            String loadurl = "";
            String loadapk = "";
            // Fixed file name of the merged package, looked up in the configured download
            // location; a location of /sdcard/dl gives /sdcard/dl/Upgrade.apk.
            String partchapk = "Upgrade.apk";

            Log.i("upgradedownload", "upg :" + upg.toString());
            // 首先检测 allpath是否已经合并存在了，如果存在，直接提示下载完成提示
            if (!TextUtils.isEmpty(upg.channel_apkhash) && !TextUtils.isEmpty(upg.incremental_hash)
                    && !TextUtils.isEmpty(upg.incremental_url)) // 设置了增量包的值
            {
                // The incremental path is taken only when the channel hash, incremental hash and
                // incremental URL are all non-empty; otherwise the else branch uses the full URL.
                loadurl = upg.incremental_url;
                loadapk = "incremental_apk";
                // 判断 增量包下载是否已经结束,并且合并文件
                FileNameUtils.UriAndFileName uf = FileNameUtils.guessdownloadFileName(loadurl);
                // The existing incremental row decides what happens. If it is completed, the
                // merged package is checked; if it is absent or in any other state, loadurl stays
                // the incremental URL for the shared handling below.
                DownloadInfo task = getTaskByUrl(context, uf.Uri.toString());
                if (task != null) {
                    int status = task.mStatus;
                    if (Downloads.isStatusCompleted(status)) { // 增量包下载成功
                        String addpatchApk = SurfBrowserSettings.getInstance().getDownloadLocation() + File.separator
                                + partchapk;
                        File f = new File(addpatchApk);
                        // The merged file counts only if it exists and its MD5 equals
                        // channel_apkhash, ignoring case. fileMd5 returns "" on a read failure,
                        // which never matches the non-empty hash, so an unreadable merge also
                        // falls back to the full package.
                        if (f == null || !f.exists() || !upg.channel_apkhash.equalsIgnoreCase(fileMd5(f))) {
                            // 合并后的安装包不存在或与渠道安装包的hash不符，改用全量包下载
                            Log.i("upgradedownload", "addpatched   donot successed");
                            loadurl = upg.url;
                            loadapk = "upgrade_apk";
                        }
                        else {
                            // 增量包下载成功提示
                            Log.i("upgradedownload", "addpatched is download success!!");

                            // Row id of the incremental download, kept for the second button.
                            final int id = task.mId;
                            final String apkPath = addpatchApk;
                            final int downloadId = id;

                            DialogManager dialog = new DialogManager(context);
                            BtnClickOkIF btnOk = new BtnClickOkIF() {

                                @Override
                                public void btnOnclick() {
                                    if (!TextUtils.isEmpty(apkPath)) {
                                        // Installs the merged package, not the downloaded
                                        // incremental file.
                                        Log.i("upgradedownload", "addpatched   install");
                                        Intent intent = new Intent();
                                        intent.setAction(android.content.Intent.ACTION_VIEW);
                                        intent.setDataAndType(Uri.fromFile(new File(apkPath)),
                                                "application/vnd.android.package-archive");
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    }
                                    else {
                                        Toast.makeText(context, context.getString(R.string.download_filename_isnull),
                                                Toast.LENGTH_SHORT).show();
                                    }

                                }

                            };
                            BtnClickOkIF btnCancel = new BtnClickOkIF() {

                                @Override
                                public void btnOnclick() {
                                    // Second button deletes the incremental row and its file and
                                    // reinserts the row, restarting that download.
                                    DownloadProviderHelper.retryDownload(context, downloadId);
                                }
                            };
                            dialog.showDownloadSuccessfulDialog(btnOk, btnCancel, null);
                            // Returns so the generic lookup below is skipped once the merged
                            // package has been offered.
                            return;
                        }
                    }
                }
            }
            else {
                // No incremental data, so only the full package is considered.
                loadurl = upg.url;
                loadapk = "upgrade_apk";
            }
            Log.i("upgradedownload", "loadUrl:  " + loadurl);
            Log.i("upgradedownload", "loadApk:  " + loadapk);
            // 判断是否已经存在于数据库中(根据Uri判断)
            FileNameUtils.UriAndFileName uf = FileNameUtils.guessdownloadFileName(loadurl);
            // This second lookup uses the final loadurl, so after a failed merge check it finds
            // the full-package row, not the incremental one.
            final DownloadInfo task = getTaskByUrl(context, uf.Uri.toString());
            // 如果已经存在于下载任务中
            if (task != null) {
                int status = task.mStatus;
                final int id = task.mId;
                final String metaUri = null;
                final String localPath = task.mFileName;

                // 如果是下载成功
                if (Downloads.isStatusCompleted(status)) {
                    // Completed row: OK installs the stored file, and the second button restarts
                    // it through retryDownload.
                    Log.v(TAG, "downloadInfo.mFileName :" + task.mFileName);
                    DialogManager dialog = new DialogManager(context);
                    BtnClickOkIF btnOk = null;
                    BtnClickOkIF btnCancel = null;
                    // 全量包下载成功时安装
                    Log.i("upgradedownload", "load finished");
                    final String loadstr = loadurl;
                    btnOk = new BtnClickOkIF() {
                        @Override
                        public void btnOnclick() {
                            if (!TextUtils.isEmpty(task.mFileName)) {
                                // Install runs only when the completed download is the
                                // full-package URL; for any other URL, OK does nothing.
                                if (loadstr.equals(upg.url)) {
                                    Log.i("upgradedownload", "fullpackege download successed!!!");
                                    Intent intent = new Intent();
                                    intent.setAction(android.content.Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.fromFile(new File(task.mFileName)),
                                            "application/vnd.android.package-archive");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            }
                            else {
                                Toast.makeText(context, context.getString(R.string.download_filename_isnull), Toast.LENGTH_SHORT).show();
                            }
                        }
                    };
                    btnCancel = new BtnClickOkIF() {
                        @Override
                        public void btnOnclick() {
                            // Restarts the same row by id, which also removes the finished file.
                            DownloadProviderHelper.retryDownload(context, id);
                        }
                    };

                    dialog.showDownloadSuccessfulDialog(btnOk, btnCancel, null);
                }
                else if (Downloads.isStatusError(status)) {
                    Log.i("upgradedownload", "fullpackege load failed");
                    // 删除原来记录
                    DownloadHelper.deleteDownloadTask(context, Uri.withAppendedPath(DownloadSettings.getDownloadProviderContentUri(),
                            String.valueOf(id)), metaUri, localPath);

                    // The failed row is removed first, then the upgrade dialog is shown again.
                    DialogManager dialog = new DialogManager(context);
                    final String loadstr = loadurl;
                    final String loadapkstr = loadapk;
                    // Both choices are offered only when the current URL is the incremental one,
                    // the hint is "incremental_apk", and incrementalapk_size is neither empty nor
                    // the literal text "null". For example, a size of "null" gives the one-choice
                    // form.
                    if (loadstr.equals(upg.incremental_url) && loadapkstr.equals("incremental_apk")
                            && !TextUtils.isEmpty(upg.incrementalapk_size) && !"null".equals(upg.incrementalapk_size)) {
                        // 增量下载
                        dialog.showOnUpgradeDialog(upg, new BtnClickOkIF() {
                            @Override
                            public void btnOnclick() {
                                if (upg != null) {
                                    startDownloadApk(context, loadstr, loadapkstr, "", contentValues);
                                }
                            }
                        }, new BtnClickOkIF() {
                            @Override
                            public void btnOnclick() {
                                if (upg != null) {
                                    // Second choice always downloads the full package with hint
                                    // "upgrade_apk", whatever loadstr holds.
                                    startDownloadApk(context, upg.url, "upgrade_apk", "", contentValues);
                                }
                            }
                        });

                    }
                    else {
                        // 只提供全量下载
                        dialog.showOnUpgradeDialog(upg, null, new BtnClickOkIF() {
                            @Override
                            public void btnOnclick() {
                                if (upg != null) {
                                    // The one-choice form passes null as the first handler and
                                    // starts loadstr, which is still the incremental URL when only
                                    // the size check failed.
                                    startDownloadApk(context, loadstr, loadapkstr, "", contentValues);
                                }
                            }
                        });

                    }

                }
                else {// 已经在下载队列中
                    // A pending or running row only gets a toast; no second task is created.
                    Toast.makeText(context, context.getString(R.string.browser_is_downing), Toast.LENGTH_SHORT).show();
                }
            }

            else {// 如果没有下载 则开始下载
                // No row exists for loadurl yet, so a download dialog is shown.
                Log.i("upgradedownload", "fullpackege downing");
                final String loadstr = loadurl;
                final String loadapkstr = loadapk;

                DialogManager dialog = new DialogManager(context);

                Log.i("upgradedownload", "fullpackege loadurl :" + loadstr);
                Log.i("upgradedownload", "fullpackege loadapk :" + loadapkstr);
                Log.i("upgradedownload", "upg.incrementalapk_size :" + upg.incrementalapk_size);
                // 增量包可用时同时提供增量和全量下载
                if (loadstr.equals(upg.incremental_url) && loadapkstr.equals("incremental_apk")
                        && !TextUtils.isEmpty(upg.incrementalapk_size) && !"null".equals(upg.incrementalapk_size)) {
                    // Same two-choice rule as the failed-row case above.
                    Log.i("upgradedownload", "patched in");
                    dialog.showOnUpgradeDialog(upg, new BtnClickOkIF() {
                        @Override
                        public void btnOnclick() {
                            if (upg != null) {
                                // Both handlers share the caller's ContentValues object, which
                                // _startDownloadApk fills in place.
                                startDownloadApk(context, loadstr, loadapkstr, "", contentValues);
                            }
                        }
                    }, new BtnClickOkIF() {
                        @Override
                        public void btnOnclick() {
                            if (upg != null) {
                                startDownloadApk(context, upg.url, "upgrade_apk", "", contentValues);
                            }
                        }
                    });

                }
                else {
                    // 其他情况 直接按当前地址下载
                    Log.i("upgradedownload", "allapk or patched in");
                    // Single-choice form: null first handler, and the second starts whatever
                    // loadurl was chosen.
                    dialog.showOnUpgradeDialog(upg, null, new BtnClickOkIF() {
                        @Override
                        public void btnOnclick() {
                            if (upg != null) {
                                startDownloadApk(context, loadstr, loadapkstr, "", contentValues);
                            }
                        }
                    });
                }
            }

            Log.i("upgradedownload", "startDownloadUpdateApk()------------------- end");

        }
    }

    /**
     * 调用客户端下载 (只是提醒是否可下载)
     * 
     * @param context 上下文
     * @param url <code>String</code> 要下载的Url
     * @param hint <code>String</code> 最后下载出来文件的默认名字
     * @param title <code>String</code> 界面显示的文件名
     * @param contentValues 下载的配置信息
     * @return void
     **/
    private static void startDownloadApk(final Context context, final String url, final String hint, final String title,
            final ContentValues contentValues) throws FileNameUtils.WebAddressParserException {

        // 判断是否允许下载
        if (isDownloadPermitted(context)) {
            // 提示在wifi下下载
            BtnClickOkIF btnOk = new BtnClickOkIF() {
                @Override
                public void btnOnclick() {
                    // Same wifi gating as startDownload, but it ends in _startDownloadApk, which
                    // skips the existing-task check and the location step.
                    _startDownloadApk(context, url, hint, title, contentValues);
                }
            };
            DialogManager dialog = new DialogManager(context);
            dialog.showDownloadInWifiDialog(btnOk, null);
        }
        else {
            _startDownloadApk(context, url, hint, title, contentValues);
        }
    }

    /**
     * 执行升级包下载
     * 
     * @param title
     *            界面显示的文件名
     **/
    private static void _startDownloadApk(Context context, String url, String hint, String title,
            ContentValues contentValues) throws FileNameUtils.WebAddressParserException {
        // Checks repeat here because the dialog callbacks can pass any captured URL.
        if (context == null) {
            throw new IllegalArgumentException("ctx");
        }

        if (url == null || url.length() == 0) {
            throw new IllegalArgumentException("url");
        }

        Log.v("download/provider", "_startDownloadApk Starting download: " + url);

        // file: URLs end here with no insert and no toast.
        if (url != null && url.trim().startsWith("file:")) {
            Log.v("download/provider", "url.startsWith file");
        }
        else {
            // 抽取Url得到的一些属性
            FileNameUtils.UriAndFileName uf = FileNameUtils.guessdownloadFileName(url);

            // Same column rules as _startDownloadExec. Because the object is filled in place, a
            // second run on the same ContentValues keeps the first run's useragent, mimetype and
            // description, while uri, hint, title and the notification fields are replaced.
            contentValues.put("uri", uf.Uri.toString());
            if (!contentValues.containsKey("useragent")) {
                contentValues.put("useragent",
                        "Mozilla/5.0 (Linux; U; Android 1.5; en-us; sdk Build/CUPCAKE) AppleWebKit/528.5+"
                                + " (KHTML, like Gecko) Version/3.1.2 Mobile Safari/525.20.1");
            }
            contentValues.put("notificationpackage", context.getPackageName());
            contentValues.put("notificationclass", DownloadSettings.getDownloadReceiverClassName());
            contentValues.put("visibility", Integer.valueOf(1));

            if (!contentValues.containsKey("mimetype")) {
                contentValues.put("mimetype", uf.Mimetype);
            }
            if (!TextUtils.isEmpty(hint)) {
                contentValues.put("hint", hint);
            }
            else {
                contentValues.put("hint", uf.Filename);
            }
            if (!TextUtils.isEmpty(title)) {
                contentValues.put("title", title);
            }
            else {
                contentValues.put("title", uf.Filename);
            }
            if (!contentValues.containsKey("description")) {
                contentValues.put("description", uf.Uri.getHost());
            }

            context.getContentResolver().insert(
                    Uri.parse("content://" + DownloadSettings.getDownloadProviderAuthorities() + "/download"),
                    contentValues);
            // Confirms the insert; unlike _startDownloadExec, no download UI step follows.
            Toast.makeText(context, R.string.download_started, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 开始下载帮助类
     * 
     * @param context
     *            上下文
     * @param url
     * @param hint
     * @param title
     * @param pauseDownload
     *            为true时将下载任务的状态设置为-100
     * @throws FileNameUtils.WebAddressParserException
     */
    public static void startDownload(final Context context, final String url, final String hint, final String title,
            Boolean pauseDownload) throws FileNameUtils.WebAddressParserException {
        // Each call gets a fresh ContentValues, so nothing carries over between requests.
        ContentValues contentValues = new ContentValues();
        // pauseDownload is unboxed here, so null throws NullPointerException. true presets
        // "status" to Downloads.STATUS_WAITING, which the later steps do not overwrite.
        if (pauseDownload) {
            contentValues.put("status", Downloads.STATUS_WAITING);
        }
        startDownload(context, url, hint, title, contentValues);
    }

    /**
     * 根据下载任务url 判断一下下载任务是否已经存在于数据库中 （解决重复下载任务问题）
     * 
     * @param context
     *            <code>Context</code> 该下载的环境
     * @param url
     *            <code>String</code> 要下载的Url :此处说明一下，需要传入uf.Uri.toString 来判断，将原来的地址进行了处理
     * @return 已存在的下载任务，不存在时返回null
     **/
    private static DownloadInfo getTaskByUrl(Context context, String url) {
        Cursor cursor = null;
        try {
            // Selection is an exact match on the stored uri, so the argument must already be in
            // normalized form. Sorting by _id makes the lowest id win when duplicates exist.
            cursor = context.getContentResolver().query(
                    DownloadSettings.getDownloadProviderContentUri(),
                    new String[] { "_id", "title", "uri", "status", "_data",
                            "hint" }, "uri = ?", new String[] { url }, "_id");
            if (cursor != null) {
                // On an empty cursor, moveToFirst leaves no current row, which isAfterLast reports
                // as true.
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    // Only id, uri, hint, _data and status are filled; every other DownloadInfo
                    // field gets zero, false or null, so callers must not rely on them.
                    return new DownloadInfo(cursor.getInt(cursor.getColumnIndexOrThrow("_id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("uri")), false,
                            cursor.getString(cursor.getColumnIndexOrThrow("hint")),
                            cursor.getString(cursor.getColumnIndexOrThrow("_data")), null, 0, 0, 0,
                            cursor.getInt(cursor.getColumnIndexOrThrow("status")), 0, 0, 0, 0L, null, null, null,
                            null, null, null, 0, 0, 0L, null, null, false, null, null);
                }
            }
        } catch (Exception ex) {
            // Any failure is logged and treated like a missing row, so callers cannot tell a query
            // error from no match.
            Log.e("Uri e", "error", ex);
        } finally {
            // The cursor is closed on every path, including early return and exception; close
            // failures are ignored.
            if (null != cursor) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    /** 文件内容的 MD5 (32 位十六进制)，读取失败时为 "" */
    private static String fileMd5(File file) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                // Reads in 8 KiB chunks so a large package is never held in memory whole.
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1;) {
                    md.update(buf, 0, n);
                }
            } finally {
                // The stream is closed even when a read fails; the exception still reaches the
                // outer catch.
                in.close();
            }
            // Signum 1 keeps the digest non-negative, and %032x left-pads with zeros. For example,
            // a digest whose first byte is 0x0a still gives 32 characters starting with "0a".
            return String.format("%032x", new BigInteger(1, md.digest()));
        } catch (Exception e) {
            // Any failure, such as a missing file or MD5 being unavailable, returns "", which
            // never equals a non-empty expected hash.
            return "";
        }
    }

}
