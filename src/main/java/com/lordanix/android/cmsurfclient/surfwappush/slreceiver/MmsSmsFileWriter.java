package com.lordanix.android.cmsurfclient.surfwappush.slreceiver;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.lordanix.android.cmsurfclient.provider.MmsDB;
import com.lordanix.android.cmsurfclient.surfwappush.ui.WappushBean;
import com.lordanix.android.synergy.common.ParserBase;
import com.lordanix.utils.NumberUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Chooses where a pushed message's files are stored (external or internal) and writes text files
 * there.
 */
public class MmsSmsFileWriter extends ParserBase implements ParserBase.Constants{
    
    private static final String TAG = MmsSmsFileWriter.class.getSimpleName();
    private Context mContext = null;
    private WappushBean mBean = null;
    
    public static final String[] mmsSelects = new String[] { "_id", "fileName"};
    
    public MmsSmsFileWriter(Context context, WappushBean bean) {
        mContext = context;
        mBean = bean;
    }
    
    /**
     * Returns true only when path and content pass isNotNull and writing raised no exception. An
     * existing file is overwritten.
     */
    public boolean createFile(String path, String content) {
        boolean result = false;

        PrintWriter printWriter = null;
        try {
            if (isNotNull(path) && isNotNull(content)) {
                
                // The call sits inside the log message but has side effects: it creates missing
                // parent directories and the file. Removing the log would remove them.
                Log.i(TAG, "createFile createFileWhenUnexist: " + createFileWhenUnexist(path));
                
                printWriter = new PrintWriter(path);
                printWriter.print(content);
                
                result = true;

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "createFile");
        } finally {
            try {
                if (printWriter != null) {
                    printWriter.close();
                }
            } catch (Exception e2) {
            }
        }
        
        return result;
    }
    
    /**
     * The directory is "surf_mms_file" plus wappush_datetime, under the SD card tree (type 1) or
     * getFilesDir (type 2). It returns "" when no directory could be made. store_type, cacheDir
     * and the preference are still written, even with type -1.
     */
    public String createCacheDir() {
        
        String dirName = "";
        int fileType = checkSdCard();
        Log.w(TAG, "fileType---------->" + fileType);
        try {
            String fileName = "surf_mms_file" + mBean.wappush_datetime;
            // store type 1: external storage, 2: internal files dir
            if (fileType == 1) {
                String sdCardParentDir = checkSdCardParentDirs();
                if (isNotNull(sdCardParentDir)) {
                    String path = sdCardParentDir + "/" + fileName;
                    File fp = new File(path);
                    if (fp.exists()) {
                        dirName = path;
                    } else if (fp.mkdirs()) {
                        dirName = fp.getPath();
                    }
                }
                
            } else if (fileType == 2) {
                File file = new File(mContext.getFilesDir(), fileName);
                if (file != null) {
                    if (file.exists()) {
                        dirName = file.getPath();
                    } else if (file.mkdirs()) {
                        dirName = file.getPath();
                    }
                }
            }

            Log.i(TAG, "createCacheDir dirName---------->" + dirName);
            mBean.store_type = fileType; 
            mBean.cacheDir = dirName;
            
            // The last cache directory is kept under "cache_surf_mms_file" in the "first_push_msg"
            // preferences.
            SharedPreferences sp = mContext.getSharedPreferences("first_push_msg", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("cache_surf_mms_file", dirName);
            editor.commit();
            
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "createCacheDir Exception: " + e.getMessage());
        } 
        return dirName;
    }
    
    /**
     * Returns 1 when external storage is mounted and has at least m_size bytes free. Otherwise it
     * falls back to deleteDataFile (2 or -1). Returns -1 when mBean is null or on any exception.
     */
    public int checkSdCard() {
        int type = -1;
        try { 
            Log.w(TAG, "mBean--------->" + mBean);
            boolean sdCardExit = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
            if (sdCardExit) {
                if (mBean != null) {
                    Log.w(TAG, "checkSdCard mSize  " + mBean.m_size);
                    File path = Environment.getExternalStorageDirectory(); 
                    Log.w(TAG, "checkSdCard path  " + path);
                    if (path != null) {
                        StatFs sf = new StatFs(path.getPath()); 
                        int blockSize = sf.getBlockSize(); 
                        long blockCount = sf.getAvailableBlocks(); 
                        // The long blockCount widens the product to long, e.g. 4096 × 1,000,000 =
                        // 4,096,000,000, which int could not hold.
                        long blockSum = blockSize * blockCount; 
                        Log.w(TAG, "checkSdCard aBlockSum  " + blockSum);
                        long mSize = NumberUtils.getLong(mBean.m_size);
                        if (blockSum >= mSize) {
                            type = 1;
                        } else {
                            type = deleteDataFile();
                        }
                    }
                }
                
            } else {
                type = deleteDataFile();
            }
            
        } catch (Exception e) {
            Log.w(TAG, "chechSdCard Exception " + e.getMessage());
            e.printStackTrace();
            type = -1;
        }
        
        return type;
    }
    
    // Frees room in internal storage by removing the oldest cached message once ten are stored
    private synchronized int deleteDataFile() {
        int deleteType = -1;
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(MmsDB.MmsTable_V2.CONTENT_URI, 
                    mmsSelects, "store_type = 2", null, "date asc ");
            if (cursor != null) {
                int count = cursor.getCount();
                // With fewer than 10 internal entries, 2 is returned without deleting. At 10 or
                // more, only the oldest row (first by date asc) is removed. 2 is returned only if
                // both its file and its row are deleted; otherwise -1.
                if (count >= 10) {  
                    if (cursor.moveToFirst()) {
                        String deleteFileName = cursor.getString(cursor.getColumnIndex("fileName"));
                        long deleteId = cursor.getLong(cursor.getColumnIndex("_id"));
                        
                        boolean flag = deleteFile(deleteFileName);
                        Log.i(TAG, "deleteDataFile flag " + flag);
                        
                        if(flag) {
                            int deleteRow = mContext.getContentResolver().delete(MmsDB.MmsTable_V2.CONTENT_URI, 
                                    "_id = " + deleteId, null);
                            Log.i(TAG, "deleteDataFile deleteRow " + deleteRow);
                            if (flag && deleteRow > 0) {
                                deleteType = 2;
                            }
                        }
                    } 
                    
                } else {
                    deleteType = 2;
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "deleteDataFile Exception" + e.getMessage());
            deleteType = -1;
        }
        // Closed outside the try, so the cursor is released after exceptions too.
        if(cursor != null) {
            cursor.close();
        }
        
        return deleteType;
    }
    
    /**
     * Returns <external root>/cmsurfbrowser/cmsurfclient_mms, creating it if needed. Returns ""
     * when no SD card is present or mkdirs fails.
     */
    private String checkSdCardParentDirs() {
        String dir = "";
        if (isExistsSdCard()) {
            String root = Environment.getExternalStorageDirectory().getPath();
            String sdCardBrowserDir = root + "/" + "cmsurfbrowser" + "/" + "cmsurfclient_mms";
            if (isExistsFile(sdCardBrowserDir)) {
                dir = sdCardBrowserDir;
            } else {
                File fp = new File(sdCardBrowserDir);
                boolean flag = fp.mkdirs();
                if (flag) {
                    dir = sdCardBrowserDir;
                }
            }
        }
        return dir;
    }
    
    /**
     * True only if the directory exists afterwards.
     */
    public static boolean createDirWhenUnexist(String directory) {
        boolean flag = false;
        if (isExistsFile(directory)) {
            flag = true;
        } else {
            File fp = new File(directory);
            boolean mkdir = fp.mkdirs();
            if (mkdir) {
                flag = fp.exists();
            }
        }
        return flag;
    }
    
    /**
     * True if the file already existed or createNewFile made it. The result of mkdirs on the
     * parent is not checked; a failure surfaces as an IOException from createNewFile and returns
     * false.
     */
    public static boolean createFileWhenUnexist(String file) {
        boolean flag = false;
        if (isExistsFile(file)) {
            flag = true;
        } else {
            File fp = new File(file);
            File parent = fp.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            try {
                flag = fp.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "createFileWhenUnexist IOException: " + e.getMessage());
            }
        }
        return flag;
    }
    
}
