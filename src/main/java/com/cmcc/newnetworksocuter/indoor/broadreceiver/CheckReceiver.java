/*
 * Handles the "checkdb" broadcast with a background task. The task asks UpdateLacAndCi to download
 * fresh data and, if that succeeds, copies the downloaded database file from external storage into
 * the app's files directory. The receiver keeps the Context in a field so that the inner task and
 * importInitDatabase can still reach it after onReceive has returned. The last-update time is
 * saved whenever the download reports success, even when the copy that follows fails.
 */
package com.cmcc.newnetworksocuter.indoor.broadreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;

import com.cmcc.newnetworksocuter.commonmethod.AppUtil;
import com.cmcc.newnetworksocuter.commonmethod.CommonLog;
import com.cmcc.newnetworksocuter.commonmethod.Log;
import com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil;
import com.cmcc.newnetworksocuter.update.UpdateLacAndCi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 定时更新lac/ci数据库
 *
 */
public class CheckReceiver extends BroadcastReceiver {

	public static final String TAG = "CheckReceiver";

	public Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		// This must be set before the task starts, because doInBackground reads this field on a
		// worker thread.
		this.context = context;

		// 更新数据库
		if (intent.getAction().equals("checkdb")) {
			UpdateLacAndCiTask task = new UpdateLacAndCiTask();
			task.execute();
		}
	}


	class UpdateLacAndCiTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				UpdateLacAndCi updater = new UpdateLacAndCi(context);
				boolean downloaded = updater.update();

				if (downloaded) {
					// The copy runs only when update() returns true, so a failed download leaves
					// the existing database untouched.
					boolean imported = importInitDatabase();
					if (imported) {
						Log.i(CommonLog.Log(TAG), "更新数据成功");
					} else {
						Log.i(CommonLog.Log(TAG), "更新数据失败");
					}
					// The time is written under AppUtil.DB_UPDATE_TIME after every successful
					// download, whether or not the import succeeded.
					PreferenceUtil.setLongPreference(context,
							AppUtil.DB_UPDATE_TIME, System.currentTimeMillis());
				} else {
					Log.i(CommonLog.Log(TAG), "更新数据失败");
				}
			} catch (Exception e) {
				// Exceptions from the download or the copy are printed and swallowed, and the task
				// returns null in every case.
				e.printStackTrace();
			}
			return null;
		}

	}

	/**
	 * 复制 /networksocuter/download/NetInfoDB.db至data/data
	 * com.lordanix.android.cmsurfclient/files/路径下
	 * 
	 * @return true 成功 false 失败
	 */
	public boolean importInitDatabase() {
		String filePath = "/data/data/com.lordanix.android.cmsurfclient/files";
		String fileUrl = Environment.getExternalStorageDirectory().getPath()
				+ "/networksocuter/download/NetInfoDB.db";
		File newfile = new File(fileUrl);
		if (!newfile.exists()) {
			// When the downloaded file is absent, the method returns before it creates the target
			// directory or touches the old database.
			return false;
		} else {
			File file = new File(filePath);
			if (!file.exists()) {
				file.mkdir();
			}
			File oldfile = new File(file, "NetInfoDB.db");
			InputStream ins;
			try {
				if (!oldfile.exists()) {
					oldfile.createNewFile();
				}
				ins = new FileInputStream(newfile);
				// Opening a FileOutputStream on an existing file truncates it, so the old database
				// is replaced by the downloaded bytes rather than appended to.
				FileOutputStream fos = new FileOutputStream(oldfile);
				byte[] buffer = new byte[ins.available()];
				ins.read(buffer);
				fos.write(buffer);
				ins.close();
				fos.close();
				return true;
			} catch (FileNotFoundException e) {

				e.printStackTrace();

			} catch (IOException e) {

				e.printStackTrace();
			}
			return false;
		}

	}

}
