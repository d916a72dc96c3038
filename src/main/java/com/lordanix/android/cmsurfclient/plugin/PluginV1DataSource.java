/*
 * Copies the bundled plugin APK from the app assets into the plugin directory on external storage.
 * It returns the file, whose path can be handed to PluginManager.installPlugin, or null on any
 * failure.
 */
package com.lordanix.android.cmsurfclient.plugin;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PluginV1DataSource {

	private static final String INIT_DATA_V1 = "init_data_v1";

	public static void initData(Context context) {
	}

	/** 把插件放到sdcard上 */
	public static File saveFile(Context context) {
		try {
			InputStream inputStream = context.getAssets().open(
					"plugin/plugin_snagit.apk");
			File snagitPath = new File(Environment
					.getExternalStorageDirectory().getPath()
					+ PluginManager.PLUGIN_PATH);
			// mkdirs can fail, for example without mounted storage; the exists check below then
			// makes the method return null.
			if (!snagitPath.exists()) {
				snagitPath.mkdirs();
			}
			if (snagitPath.exists()) {
				File file = new File(snagitPath, "plugin_snagit.apk");
				file.createNewFile();
				// FileOutputStream truncates an existing file, so a previous copy is overwritten
				// rather than appended to.
				FileOutputStream fos = new FileOutputStream(file);
				// 创建数据缓冲区
				byte[] buffer = new byte[512];
				// 定义读取的长度
				int len = 0;
				// 循环读取文件内容，输入流中将最多buffer.length个字节的数据读入一个buffer中，直到读完文件
				while ((len = inputStream.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				// 刷新输出流
				fos.flush();
				// 关闭文件流
				fos.close();
				return file;
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
