package com.lordanix.android.cmsurfclient.download.ui;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.lordanix.android.cmsurfclient.BaseTabActivity;
import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.download.provider.DownloadProviderHelper;
import com.lordanix.android.cmsurfclient.download.provider.DownloadSettings;
import com.lordanix.android.cmsurfclient.download.provider.Downloads;
import com.lordanix.android.utils.BtnRadioGroupClickIF;
import com.lordanix.android.utils.DialogManager;

import java.io.File;

/**
 * 下载管理: "正在下载" 与 "已完成" 两个列表. 点一下暂停/继续/重试/打开, 长按删除.
 */
public class DownloadHomeTabActivity extends BaseTabActivity {

    private static final String[] COLUMNS = { "_id", "title", "status", "control", "current_bytes", "total_bytes",
            "_data", "mimetype" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.downloadhome);
        super.onCreate(savedInstanceState);
        TabHost tabHost = getTabHost();
        addTab(tabHost, "running", R.string.downloadhome_tab_running_tasks, "status < 200 OR status >= 300");
        addTab(tabHost, "completed", R.string.downloadhome_tab_completed_tasks, "status >= 200 AND status < 300");
        findViewById(R.id.downloadtasks_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void addTab(TabHost tabHost, String tag, int label, final String selection) {
        View indicator = LayoutInflater.from(this).inflate(R.layout.download_tabhost_tab, null);
        ((TextView) indicator.findViewById(R.id.download_tab_name)).setText(label);
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator).setContent(new TabHost.TabContentFactory() {
            public View createTabContent(String tag) {
                ListView list = new ListView(DownloadHomeTabActivity.this);
                Cursor c = getContentResolver().query(DownloadSettings.getDownloadProviderContentUri(), COLUMNS,
                        selection, null, "_id");
                startManagingCursor(c);
                list.setAdapter(new TaskAdapter(DownloadHomeTabActivity.this, c));
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        onTaskClick((Cursor) parent.getItemAtPosition(position));
                    }
                });
                list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        confirmDelete(id, ((Cursor) parent.getItemAtPosition(position)).getString(6));
                        return true;
                    }
                });
                return list;
            }
        }));
    }

    /** 下载中 → 暂停; 已暂停 → 继续; 失败 → 重试; 完成 → 打开文件 */
    void onTaskClick(Cursor c) {
        int id = c.getInt(0);
        int status = c.getInt(2);
        Uri task = ContentUris.withAppendedId(DownloadSettings.getDownloadProviderContentUri(), id);
        if (Downloads.isStatusCompleted(status)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(c.getString(6))), c.getString(7));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.download_file_not_exist, Toast.LENGTH_SHORT).show();
            }
        } else if (Downloads.isStatusError(status)) {
            if (DownloadProviderHelper.retryDownload(this, id)) {
                Toast.makeText(this, R.string.download_retry_task_success, Toast.LENGTH_SHORT).show();
            }
        } else {
            boolean running = c.getInt(3) == Downloads.CONTROL_RUN;
            ContentValues values = new ContentValues();
            values.put("control", running ? Downloads.CONTROL_PAUSED : Downloads.CONTROL_RUN);
            getContentResolver().update(task, values, null, null);
        }
    }

    /** 删除任务; 选第二项时连同文件一起删除 */
    void confirmDelete(final long id, final String path) {
        new DialogManager(this).showConfirmAndDeleteDownloadTask(new BtnRadioGroupClickIF() {
            public boolean btnOnclick(int which) {
                DownloadHelper.deleteDownloadTask(DownloadHomeTabActivity.this,
                        ContentUris.withAppendedId(DownloadSettings.getDownloadProviderContentUri(), id), null,
                        which == 1 ? path : null);
                Toast.makeText(DownloadHomeTabActivity.this, R.string.download_delete_task_success,
                        Toast.LENGTH_SHORT).show();
                return true;
            }
        }, null);
    }

    private static class TaskAdapter extends CursorAdapter {
        TaskAdapter(Context context, Cursor c) {
            super(context, c, true);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.download_task_running_item, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor c) {
            int status = c.getInt(2);
            long current = c.getLong(4), total = c.getLong(5);
            ((TextView) view.findViewById(R.id.download_task_item_title)).setText(c.getString(1));
            ProgressBar bar = (ProgressBar) view.findViewById(R.id.download_task_item_progress);
            bar.setProgress(total > 0 ? (int) (current * 100 / total) : 0);
            int info;
            if (Downloads.isStatusCompleted(status)) {
                info = R.string.download_status_success;
            } else if (Downloads.isStatusError(status)) {
                info = R.string.download_status_failed;
            } else if (c.getInt(3) == Downloads.CONTROL_PAUSED || Downloads.isStatusSuspended(status)) {
                info = R.string.download_status_suspended;
            } else if (status == Downloads.STATUS_RUNNING) {
                info = R.string.download_status_downloading;
            } else {
                info = R.string.download_status_pending;
            }
            ((TextView) view.findViewById(R.id.download_task_item_status_info)).setText(info);
        }
    }
}
