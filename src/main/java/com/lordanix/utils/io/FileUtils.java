/*
 * Static helpers that create folders or files on demand, test whether a path exists, and delete
 * files or one level of folder contents. All of them take path strings, and an empty path is
 * treated as a no-op or a failure.
 */
package com.lordanix.utils.io;

import com.lordanix.utils.StringUtils;
import com.lordanix.utils.UtilsLog;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

/**
 * @FileName: FileUtils.java
 * @类功能说明: 文件操作事务类
 */
public class FileUtils {

	private static final String TAG = FileUtils.class.getSimpleName();
	
	protected FileUtils(){}
	
	/**
	 * 文件夹是否存在，不存在则自动创建，创建不成功则返回null
	 * @return 返回文件夹的路径名
	 * */
	public static String createDirIfUnexist(String dir){
		
		String path = null;
		if(!StringUtils.isEmpty(dir)) {
			File dirFile = new File(dir);
			if (dirFile.exists()) {
				path = dirFile.getPath();
				
			} else {
				// The result of mkdirs is ignored. Success is judged by checking exists again, so
				// a folder created by someone else at the same moment also counts.
				dirFile.mkdirs(); //已包含mkdir()
				
				if (dirFile.exists()) {
					path = dirFile.getPath();
				}
			}
		}
		return path;
	}
	
	/**
	 * 文件是否存在，不存在则自动创建，创建不成功则返回null
	 * 注意：如果文件夹不存在，则自动创建该文件夹存放文件
	 * @return 返回文件的路径名
	 * */
	public static String createFileIfUnexist(String filePath){
		
		String strReturn = null;
		if(!StringUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if (file.exists()) {
				strReturn = file.getPath();
			} else {
				File parentDir = file.getParentFile();
				// A bare name such as a.txt has no parent folder, so no file is created and null
				// is returned.
				if (parentDir != null) {
					if (!parentDir.exists()) {
						//如果父文件夹不存在
						parentDir.mkdirs();
					}
					if (parentDir.exists()) {
						//只有父文件夹存在的时候才创建文件
						try {
							boolean createFileFlag = file.createNewFile();
							UtilsLog.d(TAG,"createFileIfUnexist createFileFlag: "+ createFileFlag);
							// The path is returned even when createNewFile reports false because
							// the file appeared in the meantime.
							strReturn = file.getPath();
						} catch (IOException e) {
							UtilsLog.e(TAG,"createFileIfUnexist Exception: "+ e.getMessage());
							e.printStackTrace();
						}
					}
				}
			}
		}
		return strReturn;
	}
	
	/*
	 * 文件是否存在
	 * */
	public static boolean isExistsFile(String filePath){
		
		if(StringUtils.isEmpty(filePath)) {
			return false;
		}
		File file = new File(filePath);
		return file.exists();
	}
	
	/**
	 * 删除指定文件，若为文件夹则先删除其中的文件
	 * */
	public static void clearFile(String fileName){
		if(StringUtils.isEmpty(fileName)) {
			UtilsLog.w(TAG, "clearFile fileName is Empty!");
			return;
		}
		
		File f = new File(fileName);
		if(f != null && f.exists()){
			if(f.isDirectory()){
				// Only direct children are deleted. If a subfolder is not empty it stays, and then
				// deleting f itself fails, which is only logged.
				File[] fs = f.listFiles();
				if(fs!=null&&fs.length>0){
					for(File file: fs){
						file.delete();
					}
				}
			}
			//删除文件
			boolean isFileDel = f.delete();
			UtilsLog.i(TAG, "clearFile isFileDel-->"+isFileDel);
			
		} else
			UtilsLog.w(TAG, "clearFile file unexists!");
	}

	/**
	 * 删除文件
	 * */
	public static void deleteFile(String fileName){
		clearFile(fileName);
	}
	
	/**
	 * 批量删除文件
	 * */
	public static <C extends Collection<String>> void clearFiles(C filesPath) {
		// A null or empty collection does nothing. Each path is deleted on its own, and failures
		// are only logged.
		if(filesPath != null && !filesPath.isEmpty()) {
			for(String path : filesPath) {
				clearFile(path);
			}
		}
	}
}
