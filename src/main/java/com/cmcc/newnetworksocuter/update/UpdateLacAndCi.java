/*
 * Downloads a database file over HTTP into a folder on external storage, replacing any earlier
 * copy, and reports whether the download finished. The update method does everything in sequence.
 * It checks that storage is mounted, prepares the directory and deletes the old file. It then
 * opens the connection and copies the response stream to disk in 1 KB chunks while logging
 * progress.
 */
package com.cmcc.newnetworksocuter.update;

import android.content.Context;
import android.os.Environment;

import com.cmcc.newnetworksocuter.commonmethod.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateLacAndCi {

	/**
	 * 文件下载地址
	 */
	private static final String download_url = "http://203.0.113.10:8090/NetworkForAddLacAndCi/download/";
	private Context context;
	private static final String db_name = "NetInfoDB.db";

	public UpdateLacAndCi(Context context) {
		this.context = context;
	}

	/**
	 * 下载并替换本地的lac和ci数据库文件
	 * 
	 * @return 下载完成返回true
	 */
	public boolean update() {
		boolean downloaded = false;
		Log.e("UpdateLacAndCi", "开始更新lac和ci信息");
		try {
			// ---------------存储目录---------------
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				File dir = new File(Environment.getExternalStorageDirectory()
						.getPath() + "/networksocuter/download");
				if (!dir.exists())
					dir.mkdirs();
				// ---------------存储文件------------------
				File file = new File(dir.getAbsolutePath() + "/" + db_name);
				// The old file is deleted before the download starts, so a download that fails
				// partway leaves no earlier copy in place.
				if (file.exists()) {
					file.delete();
				}
				URL url = new URL(download_url + db_name);

				HttpURLConnection con = (HttpURLConnection) url
						.openConnection();
				con.setDoInput(true);
				con.connect();
				// Content length is -1 when the server does not send it, so the percentage below
				// only feeds the log; the copy loop does not depend on it.
				double contentLength = con.getContentLength();
				Log.i("UpdateLacAndCi", "数据长度" + contentLength);
				// ----------得到数据流
				InputStream is = con.getInputStream();

				// ------创建字节流
				FileOutputStream fos = new FileOutputStream(
						dir.getAbsolutePath() + "/" + db_name);
				int count = 0;
				byte[] bs = new byte[1024];
				double len;
				while (true) {
					len = is.read(bs);
					count += len;
					// 计算已下载的占的百分比
					double d = count / contentLength;
					int progress = (int) (d * 100);
					progress = Math.abs(progress);
					Log.i("UpdateLacAndCi", "doInBackground" + progress);
					// read returns -1 at end of stream, which ends the loop; only positive lengths
					// reach the write.
					if (len <= 0) {
						break;
					}
					fos.write(bs, 0, (int) len);
				}
				fos.flush();
				fos.close();
				is.close();
				System.out.println("文件更新完成！");
				downloaded = true;

			} else {
				Log.e("UpdateLacAndCi", "存储空间不可用或已损坏！");
				downloaded = false;
			}

		} catch (Exception e) {
			Log.e("UpdateLacAndCi", "  -->Exception: " + e.getMessage());
			e.printStackTrace();
		}

		return downloaded;
	}

	public static void main(String[] args) {
	}

}
