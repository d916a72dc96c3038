/*
 * Builds per-timestamp cache directories either on external storage or under the app's private
 * files directory. It chooses between the two by checking whether external storage is mounted and,
 * optionally, whether it has enough free space. The value returned by checkSdCard (SDCARD or
 * DATAFILE) is the fileType the two createCacheDir methods expect. Those two methods differ in the
 * top-level external folder name and in returning null versus "" when the private directory cannot
 * be made.
 */
package com.lordanix.android.synergy.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.lordanix.utils.io.FileUtils;

import java.io.File;

/**
 * 文件相关操作
 * 
 */

public class FileUtil extends FileUtils {
	private static final String TAG = FileUtil.class.getSimpleName();
    /** SD卡 */
    public static final int SDCARD = 1;
    /** 内存 */
    public static final int DATAFILE = 2;

	/**
	 * Folder names that make up the external paths: a root folder (CMSURFCLIENT_SURNEWS or
	 * CMSURFCLIENT_SURFBROWSER), then CMSURFCLIENT_MMS, then MMS_FILE_FOLDER_PRE joined directly
	 * to the caller's dataTime.
	 */
	public static final String CMSURFCLIENT_MMS = "cmsurfclient_mms";
	public static final String CMSURFCLIENT_SURNEWS = "cmsurfclient";
	public static final String CMSURFCLIENT_SURFBROWSER = "cmsurfbrowser";
	public static final String MMS_FILE_FOLDER_PRE = "surf_mms_file";
	
	/**
	 * Only static helpers are offered, so the constructor is private to prevent instances.
	 */
	private FileUtil(){
		super();
	}
	
    /**
     * 创建图片缓存目录surf_mms_file_datatime
     * @param fileType int SDCARD SD卡；DATAFILE 内存
     * @param dataTime String 数据time
     * @return String 缓存目录地址
     * @throws Exception 
     */
	public static String createCacheDir_SurfBrowser(Context mContext,int fileType,
			String dataTime) throws Exception {
		String path = null;
		Log.i(TAG, "createCacheDir fileType:"+fileType);
		// No separator is inserted, so dataTime "123" gives the folder name surf_mms_file123.
		String fileName = MMS_FILE_FOLDER_PRE + dataTime;
		switch (fileType) {
        case SDCARD:
        	// The external path is <external root>/cmsurfbrowser/cmsurfclient_mms/<fileName>;
        	// creating it and the returned value are left to the inherited createDirIfUnexist.
        	path = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + CMSURFCLIENT_SURFBROWSER 
					+ File.separator + CMSURFCLIENT_MMS 
					+ File.separator + fileName;
        	path = createDirIfUnexist(path); ;
            break;
        case DATAFILE:
        	// Returns early with the existing or newly made private path and falls to null only
        	// when mkdirs fails; a fileType other than SDCARD or DATAFILE also ends with null.
        	File file = new File(mContext.getFilesDir(), fileName);
			if (file != null) {
				if (file.exists()) {
					return file.getPath();
				} else {
					if (file.mkdirs()) {
						return file.getPath();
					} else {
						path = null;
					}
				}
			}
            break;
		
		}
		return path;
	}
	
    /**
     * 创建图片缓存目录
     * @param fileType int SDCARD SD卡；DATAFILE 内存
     * @param dataTime String 数据time
     * @return String 缓存目录地址
     * @throws Exception 
     */
	public static String createCacheDir(Context mContext,int fileType,
			String dataTime) throws Exception {
		String path = "";
		Log.i(TAG, "createCacheDir fileType:"+fileType);
		String fileName = MMS_FILE_FOLDER_PRE + dataTime;
		// Here the external root folder is cmsurfclient rather than cmsurfbrowser, and the path is
		// joined with "/" instead of File.separator.
		if (fileType == SDCARD) {
			path = android.os.Environment.getExternalStorageDirectory()
					+ "/" + CMSURFCLIENT_SURNEWS + "/" + CMSURFCLIENT_MMS
					+ "/" + fileName;
			File fp = new File(path);
			Log.i(TAG, "createCacheDir fp.exists():"+fp.exists());
			// An existing directory keeps the built path unchanged; a new one is created and its
			// path returned, and a failed mkdirs yields "".
			if (!fp.exists()) {
				if (fp.mkdirs()) {
					fp.mkdirs();
					path = fp.getPath();
				} else {
					path = "";
				}
			} 
		} else if (fileType == DATAFILE) {
			// 每个图片使用以数据库时间命名的独立的目录
			File file = new File(mContext.getFilesDir(), fileName);
			// Mirrors the private-directory branch of createCacheDir_SurfBrowser, but reports
			// failure, like an unknown fileType, as "" instead of null.
			if (file != null) {
				if (file.exists()) {
					return file.getPath();
				} else {
					if (file.mkdirs()) {
						return file.getPath();
					} else {
						path = "";
					}
				}
			}
		}

		return path;
	}

	/**
     * 检测SD卡是否存在
     * @return int 1 存在 2 SD卡不存在
     *             
     */
	public static int checkSdCard(){
       // Checks only mount state, not free space; the overload below also compares the available
       // bytes.
       int fileType = SDCARD;
       if (!isExistsSdCard()) {
           fileType = DATAFILE;
       } 
	   return fileType;
	}
	
    /**
     * Returns SDCARD only when external storage is mounted and its available bytes are at least
     * size; any exception, such as a StatFs failure, falls back to DATAFILE.
     */
    public static int checkSdCard(long size){
        int fileType = DATAFILE;
        try {
            if(!isExistsSdCard()){
                return fileType;
            }
            Log.w(TAG, "checkSdCard size  "+size);
            File path = Environment.getExternalStorageDirectory();//取得sdcard文件路径 
            if(path != null){
                StatFs statfs = new StatFs(path.getPath()); 
                int blockSize = statfs.getBlockSize();//获取block的SIZE 
                long aBlocks = statfs.getAvailableBlocks();//可使用的Block的数量 
                // blockSize is promoted to long because aBlocks is long, so 4096-byte blocks ×
                // 1,000,000 blocks = 4,096,000,000 bytes with no int overflow.
                long aBlockSum = blockSize*aBlocks;
                Log.w(TAG, "checkSdCard aBlockSum  "+aBlockSum);
                if(aBlockSum >= size){
                    fileType = SDCARD;
                }
            }
            
        }catch (Exception e) {
            Log.e(TAG, "chechSdCard Exception "+e.getMessage());
            e.printStackTrace();
            fileType = DATAFILE;
        }
        
       return fileType;
    }

    /**
     * 判断sd卡是否存在
     * @return boolean
     */
    public static boolean isExistsSdCard() {
        // Read-only mounted storage reports a different state, so it counts as absent here.
        return Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }
    
	/**
	 * A null path makes the File constructor throw NullPointerException.
	 */
	public static boolean isExistsFile(String filePath) {
		File file = new File(filePath);
		return file.exists();
	}


}
