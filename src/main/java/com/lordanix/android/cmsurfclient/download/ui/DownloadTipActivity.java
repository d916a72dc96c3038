package com.lordanix.android.cmsurfclient.download.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.download.provider.DownloadProviderHelper;
import com.lordanix.android.cmsurfclient.download.util.FileNameUtils;
import com.lordanix.android.cmsurfclient.preference.SurfBrowserSettings;
import com.lordanix.android.utils.BtnEditClickOkIF;
import com.lordanix.android.utils.DialogUtil;

import java.io.File;

/**
 * 新建下载任务的提示: 确认文件名和保存位置后开始下载
 */
public class DownloadTipActivity extends Activity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_HINT = "hint";
    private static final String EXTRA_VALUES = "values";

    /**
     * The values travel as a Parcelable extra and are read back only when the user taps save.
     */
    public static void prepareIntent(Intent intent, String url, String title, String hint, ContentValues values) {
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_HINT, hint);
        intent.putExtra(EXTRA_VALUES, values);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        final String url = intent.getStringExtra(EXTRA_URL);
        // A hint from the caller wins. Otherwise the name is guessed from the url, and an
        // unparseable url leaves the name blank for the user to fill in.
        String name = intent.getStringExtra(EXTRA_HINT);
        if (TextUtils.isEmpty(name)) {
            try {
                name = FileNameUtils.guessdownloadFileName(url).Filename;
            } catch (FileNameUtils.WebAddressParserException e) {
                name = "";
            }
        }
        new DialogUtil(this).showCustomDialog_TTEFOC(getString(R.string.surfclient_download), name,
                SurfBrowserSettings.getInstance().getDownloadLocation(), getString(R.string.download_save),
                getString(R.string.download_do_not_save), new BtnEditClickOkIF() {

                    public void btnOnclick(String str) {
                    }

                    public void btnOnclick(String fileName, String path) {
                        // A blank or whitespace-only name or path shows a toast and starts no
                        // download.
                        if (TextUtils.isEmpty(fileName.trim())) {
                            Toast.makeText(DownloadTipActivity.this, R.string.download_set_tip_nofilename,
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (TextUtils.isEmpty(path.trim())) {
                            Toast.makeText(DownloadTipActivity.this, R.string.download_set_tip_nosavepath,
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // When no values were passed, an empty set is used instead.
                        ContentValues values = intent.getParcelableExtra(EXTRA_VALUES);
                        // Both parts are trimmed before joining. For example, "/sdcard/download "
                        // and " a.apk" give "/sdcard/download/a.apk".
                        DownloadProviderHelper._startDownloadExec(DownloadTipActivity.this, url,
                                new File(path.trim(), fileName.trim()).getPath(), intent.getStringExtra(EXTRA_TITLE),
                                values == null ? new ContentValues() : values);
                    }
                }, null).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    // This activity exists only for the dialog and closes with it, whether or not
                    // a download was started.
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
    }
}
