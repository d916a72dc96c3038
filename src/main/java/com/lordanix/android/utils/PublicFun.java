/*
 * Static helpers with no instance state: XML entity escaping built on one substring-replace loop,
 * dp and px conversion from screen density, PNG saving, and bitmap loading from external storage,
 * the app files directory or assets. It also holds download checks built on those loaders, display
 * size queries, a guide flag in private preferences, and package lookup and launch through
 * PackageManager. encodeString, decodeString and transSpecialChar all run through replaceString,
 * and both download checks resolve names under getFilesDir. Image and package failures usually
 * come back as null or false rather than as exceptions.
 */
package com.lordanix.android.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.lordanix.android.cmsurfclient.CMSurfClientConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

public class PublicFun {
    private static final String TAG = "PublicFun";
    public static final String SP_NAME_MAIN = "SP_NAME_MAIN";// sharepreference name of main
    public static final String SP_MAIN_HAS_GUIDE = "SP_MAIN_HAS_GUIDE";// main sharepreference name of key to record the first time to show guide or not
    public static final String KEY_FROM = "KEY_FROM";// key of intent
    public static final int FROM_SPLASH = 0;// key of FROM_SPLASH
    /**
     * Selectors for the type argument of getImageFromSDCardOrDataFileAbs; DEFAULT equals DATAFILE,
     * so passing it opens the path with no storage-state check.
     */
    public static final int SDCARD = 1;// sdcard path
    public static final int DATAFILE = 2;// datafile path
    public static final int DEFAULT = DATAFILE;// default path

	/**
     * 替换字符串
     * 
     * <pre>
     * strData 传入的字符串
     * strFrom 被替换的字符串
     * strTo   替换字符串
     * </pre>
     */
    public static String replaceString(String strData, String strFrom, String strTo) {
    	 // 如果字符串为空，则直接返回
        if (strData == null) {
            // Null input gives null back; strFrom itself must be non-null because its length is
            // read next.
            return null;
        }
        // 起始位置，替换不能为空字符串
        int intFromLen = strFrom.length();
        int intPos;
        // 循环替换字符串
        String strNew = "";
        // Example: replaceString("a&b&c", "&", "&amp;") finds 1, appends "a&amp;", keeps "b&c",
        // finds 1 again, appends "b&amp;", keeps "c", then finds -1 and the tail makes
        // "a&amp;b&amp;c".
        if ((intPos = strData.indexOf(strFrom)) >= 0) {
            while (intPos >= 0) {
            	// 拼接字符串，将strData中为strFrom的字符替换成指定的strTo
            	// 然后在后面的字符串中继续循环替换
                strNew += strData.substring(0, intPos) + strTo;
                strData = strData.substring(intPos + intFromLen);
                // 从替换后的字符串后开始处理，防止出现替换后产生新字符串，再被替换
                intPos = strData.indexOf(strFrom);
            }
            // The remainder after the last match holds no strFrom and is appended unchanged.
            strNew += strData;
            // 返回替换后的字符串
            return strNew;
        }
        
		// With no match the same strData reference is returned, without building a new string.
		return strData;
    }

    /**
     * 转义字符串
     * 
     * <pre>
     * strData 传入的字符串
     * </pre>
     */
    public static String encodeString(String strData) {
        // 如果字符串为空，则直接返回
        if (strData == null) {
            // Null becomes the empty string here, whereas decodeString passes null through
            // unchanged.
            return "";
        }
        // 替换字符串"&"
        strData = replaceString(strData, "&", "&amp;");
        // 替换字符串"<"
        strData = replaceString(strData, "<", "&lt;");
        // 替换字符串">"
        strData = replaceString(strData, ">", "&gt;");
        // 替换字符串"'"
        strData = replaceString(strData, "'", "&apos;");
        // 替换字符串'"'
        strData = replaceString(strData, "\"", "&quot;");

        // "&" was escaped first so the ampersands introduced by the later entities stay single,
        // e.g. "<" ends as "&lt;" rather than "&amp;lt;".
        return strData;
    }

    /**
     * 解码字符串
     * 
     * <pre>
     * strData 传入的字符串
     * </pre>
     */
    public static String decodeString(String strData) {
        // 替换字符串"<"
        strData = replaceString(strData, "&lt;", "<");
        // 替换字符串">"
        strData = replaceString(strData, "&gt;", ">");
        // 替换字符串"'"
        strData = replaceString(strData, "&apos;", "'");
        // 替换字符串'"'
        strData = replaceString(strData, "&quot;", "\"");
        // 替换字符串"&"
        strData = replaceString(strData, "&amp;", "&");

        // "&amp;" is decoded last so an escaped entity stays one level deep, e.g. "&amp;lt;"
        // becomes "&lt;" and not "<".
        return strData;
    }
    
    /**
     * 含xml格式特殊字符转换 /~!@#$%^&*()-_=+,./:;"'<>[]{}?
     * <pre>
     * str 待转换字符串
     * @return 返回
     * </pre>
     */
    public static String transSpecialChar(String str) {
    	if (TextUtils.isEmpty(str)) {
    		// Both null and "" return null, unlike encodeString, which returns "" for null.
    		return null;
    	}
    	// Decoding first keeps text that is already escaped from being escaped twice, e.g. "&amp;"
    	// stays "&amp;" and is not turned into "&amp;amp;".
    	return encodeString(decodeString(str));
		
	}
    /**根据手机的分辨率从 dp 的单位 转成为 px(像素)
     * @param context
     * @param dpValue
     * @return
     */
    public static int dip2px(Context context, float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        // The cast truncates toward zero: 15dp at density 1.5 is 22.5, returned as 22.
        return (int) (dpValue * scale);  
    }  
    
    /**根据手机的分辨率从 px(像素) 的单位 转成为 dp
     * @param context
     * @param pxValue
     * @return
     */
    public static int px2dip(Context context, float pxValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        // Also truncated: 100px at density 3.0 is 33.33, returned as 33 dp.
        return (int) (pxValue / scale);  
    }
    /**
     * 删除文件
     * @param filename
     * @return
     */
    public static boolean deleteFile(String filename){
    	// The result reports only that a non-null filename existed; the boolean from file.delete()
    	// is not read, and messages go to System.out rather than Log.
    	boolean deleted = false;
    	if(filename != null){
	    	File file = new File(filename);
	    	  if (file.exists()) {
	    	   file.delete();
	    	   System.out.println("刪除文件成功！\n");
	    	   deleted = true;
	    	  } else {
	    	   System.out.println("所删除的文件"+filename+"不存在！\n");
	    	  }
    	}
    	return deleted;
    }
    /**
     * 存储图片
     * @param bm
     * @return
     */
    public static boolean saveImageToSDCard(Bitmap bm, String filePath){
    	boolean successSaved = false;
    	if (bm == null || TextUtils.isEmpty(filePath)) {
			return false;
		}
    	 OutputStream out = null;
         try {
        	 
        	 			// When external storage is not mounted nothing is written and false is
        	 			// returned; filePath itself is not checked to lie on that storage.
        	 			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        	 				out = new FileOutputStream(filePath);
        	 				if (out != null) {
        	 					// The result is compress()'s own success flag; PNG is lossless, so
        	 					// the quality value 100 has no effect.
        	 					successSaved = bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        	 				}
        	 			}
         		} catch (Exception e) {
         			 Log.e(TAG, "saveImageToSDCard exception-->" + e.getMessage());
         		} finally {
         			// The finally block closes the stream on every path, including after a failed
         			// compress, and drops any close error.
         			if (out != null) {
         				try {
         					// close
         					out.close();
         				} catch (IOException e) {
         				}
         			}
         		}
		return successSaved;
    }
    /**
     * 存储图片
     * @param bm
     * @return
     */
    public static boolean saveImageToDataFile(Bitmap bm, String filePath){
    	boolean successSaved = false;
    	if (bm == null || TextUtils.isEmpty(filePath)) {
    		return false;
    	}
    	OutputStream out = null;
        try {
	         // Unlike saveImageToSDCard there is no storage-state check; the file is created or
	         // overwritten at filePath as given.
	         out = new FileOutputStream(new File(filePath));
	         if (out != null) {
	        	 successSaved = bm.compress(Bitmap.CompressFormat.PNG, 100, out);
	         }
	        
	         // This close runs only when nothing threw before it; the finally block closes again,
	         // which a FileOutputStream treats as a no-op.
	         out.close();
         } catch (Exception e) {
        	 Log.e(TAG, "saveImageToDataFile exception-->" + e.getMessage());
         } finally {
        		 if (out != null) {
     				try {
     					// close
     					out.close();
     				} catch (IOException e) {
     				}
     			}
         }
		return successSaved;
    }
    /**
     * Reads a bitmap from the APK assets through AssetManager; a null name, a name starting with
     * "http", an undecodable file or an exception all give null.
     */
    public static Bitmap getImageFromAssetFile(Context context, String fileName) {
        Bitmap bp = null;
        if(fileName == null) {
            return bp;
        }
        InputStream is = null;
        try {
            AssetManager am = context.getAssets();
            // Names beginning with "http" leave the stream null, so nothing is opened and null is
            // returned.
            if(fileName.startsWith("http")) {
            }
            else {
                is = am.open(fileName);
                bp  = BitmapFactory.decodeStream(is);
            }
            
        } catch (Exception e) {
        	Log.i(TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                if(is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.i(TAG, e.getMessage());
            }
        }
        
        return bp;
    }
    /**
     * 从data目录取图片
     * @param context
     * @param fileName
     * @return
     */
    public static Bitmap getImageFromDataFileRlt(Context context, String fileName ) {
        Bitmap bp = null;
        
        if(fileName == null) {
            return bp;
        }
        FileInputStream fis;
        try {
            // fileName is joined to getFilesDir() with File.separator, so "a.png" opens
            // filesDir/a.png; a missing file throws FileNotFoundException, caught below as an
            // IOException, and null is returned.
            fis = new FileInputStream(new File(context.getFilesDir().getPath()
                    + File.separator + fileName));
            bp = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (IOException e) {
        }
        return bp;
    }
    /**
     * 从data目录取图片
     * @param context
     * @param fileSource
     * @return
     */
    public static Bitmap getImageFromDataFileAbs(Context context, String fileSource ) {
        Bitmap bp = null;
        
        if(fileSource == null) {
            return bp;
        }
        FileInputStream fis;
        try {
            // fileSource is opened as given, with no files-directory prefix and no storage-state
            // check; only IOException is caught.
            fis = new FileInputStream(new File(fileSource));
            bp = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (IOException e) {
        }
        return bp;
    }
    /**
     * 从SDcard目录取图片
     * @param context
     * @param fileSource
     * @return
     */
    public static Bitmap getImageFromSDCardFileAbs(Context context, String fileSource){
    	Bitmap bitmap = null;

		if (TextUtils.isEmpty(fileSource)) {
			return null;
		}
		try {
			// Returns null without reading when external storage is not mounted; any exception,
			// including a missing file, is logged and yields null.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				FileInputStream fis = new FileInputStream(new File(fileSource));
				bitmap = BitmapFactory.decodeStream(fis);
				fis.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "homeView getImageFromSDCardFile Exception: " + e.getMessage());
		}

		return bitmap;

    }
    
    /**缺省从DATA目录读取
     * @param context
     * @param fileSource
     * @param type
     * @return
     */
    public static Bitmap getImageFromSDCardOrDataFileAbs(Context context, String fileSource, int type){
    	Bitmap bitmap = null;
    	FileInputStream fis = null;;
    	// Only SDCARD and DATAFILE load anything; any other type reaches default and returns null,
    	// and a null fileSource throws in new File, is caught and gives null.
    	switch (type) {
		case SDCARD:
			try {
				// The SDCARD branch differs from the DATAFILE branch only by this mounted check.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					fis = new FileInputStream(new File(fileSource));
					bitmap = BitmapFactory.decodeStream(fis);
					fis.close();
				}
			} catch (Exception e) {
				Log.e(TAG, "homeView getImageFromSDCardFile Exception: " + e.getMessage());
				return null;
			}
			break;
		case DATAFILE:
			try {
				fis = new FileInputStream(new File(fileSource));
				bitmap = BitmapFactory.decodeStream(fis);
				fis.close();
			} catch (Exception e) {
				Log.e(TAG, "homeView getImageFromSDCardFile Exception: " + e.getMessage());
				return null;
			}
			break;
		default:
			 
			break;
		}

		return bitmap;

    }
    /**
     * 用于判断文件是否下载成功
     */
    public static boolean downImageSuccess(String tag, Context context, String fileDst, int minimum_weight, int minimum_hight) {
        boolean ret = false;
        if(TextUtils.isEmpty(fileDst)) {
            return ret;
        }
        Log.d("download", tag + " downImageSuccess start ");
        
        // The whole image is decoded from the files directory, as in getImageFromDataFileRlt, just
        // to read its size.
        Bitmap bp = getImageFromDataFileRlt(context, fileDst);
        {
            if(bp != null) {
            	Log.d("download", tag + " downImageSuccess getWidth : " + bp.getWidth() + " getHeight: " + bp.getHeight());
            	Log.d("download", tag + " downImageSuccess width : " + minimum_weight + " hight: " + minimum_hight);
                // Both sides must reach their minimum: with 72 and 72, an 80x72 image passes and a
                // 71x100 image fails.
                if(bp.getWidth() >= minimum_weight && bp.getHeight() >= minimum_hight) {
                    ret = true;
                    Log.i("download", tag + " downImageSuccess " + fileDst);
                }
                bp.isRecycled();
            }
        }
        Log.d("download", tag + " downImageSuccess end ");
        return ret;
    }
    
    /**
     * 用于判断文件是否下载成功
     */
    public static boolean downImageSuccess(String tag, Context context, String fileDst) {
        boolean ret = false;
        if(TextUtils.isEmpty(fileDst)) {
            return ret;
        }
        try {
		File file = null;
		// The name is resolved under getFilesDir() like the five-argument overload, but nothing is
		// decoded; only a non-zero length counts as success.
		file = new File(context.getFilesDir(), fileDst);
		
		//判断文件，如文件不存在或文件大小<=0，则返回false
		if(file.length() > 0 ){
			ret = true;
		}else {
			ret = false;
		}
		Log.i(TAG, new StringBuilder(String.valueOf(tag)).append("downImageSuccess ret: ").append(ret).toString());
            
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d(TAG, tag + " downImageSuccess end ");
		return ret;
	}
    
    /**
     * Gets the width of the display.
     * <pre>
     * @param context
     * @return int
     * </pre>
     */
    public static int getDisplayWidth(Context context) {
        // A fresh DisplayMetrics is filled from the default display on each call, so the width
        // follows the current orientation.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Gets the height of the display.
     * <pre>
     * @param context
     * @return int
     * </pre>
     */
    public static int getDisplayHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Same lookup as getDisplayWidth; the height also swaps with rotation.
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }
    
    /**
     * 是否已显示过引导
     * 
     * @return
     */
    public static boolean hasGuide(Context context) {
        // Private preferences file SP_NAME_MAIN; false until something stores true under
        // SP_MAIN_HAS_GUIDE, and nothing in this class writes it.
        SharedPreferences pre = context.getSharedPreferences(SP_NAME_MAIN, Context.MODE_PRIVATE);
        return pre.getBoolean(SP_MAIN_HAS_GUIDE, false);
    }
    /**
     * 通过应用包名，打开应用
     * 
     * @param context
     * @param packageName
     */
    public static boolean openApp(Context context, String packageName) {
        boolean result = false;
        try {
        	  // Throws NameNotFoundException when the package is not installed, which skips the
        	  // launch and leaves result false.
        	  PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
    	    resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(pi.packageName);
            // 通过getPackageManager()的queryIntentActivities方法遍历
            List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(resolveIntent, 0);
            Log.i(TAG, "openApp openApp:" + apps);
            ResolveInfo ri = null;
            // Only launcher activities of that package are returned; the first is used, and a
            // package without any leaves ri null and result false.
            if (apps != null && !apps.isEmpty()) {
            	Iterator<ResolveInfo> iterator = apps.iterator();
            	if (iterator != null) {
            		ri = iterator.next();
            	}
            }
            
            if (ri != null) {
                String packageNames = ri.activityInfo.packageName;
                // 这里得到要加载的launcher的class name
                String className = ri.activityInfo.name;

                // ComponentName使用查询到的启动Activity的包名和类名
                Intent startIntent = new Intent(Intent.ACTION_MAIN);
                startIntent.setPackage(packageNames);
                startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity context such
                // as the application context.
                startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName cn = new ComponentName(packageNames, className);
                startIntent.setComponent(cn);
                context.startActivity(startIntent);

                result = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * 通过应用包名，检测应用，安装后可打开
     * 
     * @param context
     * @param packageName
     */
    public static boolean existOpenApp(Context context, String packageName) {
        boolean result = false;
        try {
        	 // Delegates to existPackage and launches nothing.
        	 result = PublicFun.existPackage(context, packageName);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * 检测是否安装应用
     * @param context
     * @param packageName
     * @return
     */
    public static boolean existPackage(Context context, String packageName) {
        boolean result = false;
        try {
        	 // GET_UNINSTALLED_PACKAGES also matches packages removed but with data kept, so those
        	 // count as present; a missing package throws and leaves false.
        	 PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        	 Log.i(TAG, "existPackage pi: " + pi);
        	 
        	if (pi != null) {
        		result = true;
			}
        } catch(Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * 实际上，是英文字母按照一般字符计算的。而所有的中文汉字(包括中文汉字符号，日文汉字，台湾文，繁体字)都是按照两个字符计算的。
     * @param content
     * @return
     */
    public static int getCharacterNum(String content){
        // Example: "ab中" has length 3 plus one counted by getChineseNum, giving 4; null and ""
        // give 0.
        return content == null || "".equals(content) ? 0 : content.length() + getChineseNum(content);
    }
    
    /**
     * Counts chars above 127: casting to byte keeps the low 8 bits and sign-extends back, so only
     * 0 to 127 survive unchanged. Accented Latin letters count too, a surrogate pair counts twice,
     * and a null s throws.
     */
    public static int getChineseNum(String s){
        int num = 0;
        char[] myChar = s.toCharArray();
        for(int i = 0; i<myChar.length; i++){
            if((char)(byte)myChar[i] != myChar[i]){
                num ++;
            }
        }
        return num;
    }
    /**
     * Gets the smaller of the display width and height.
     * <pre>
     * @param context
     * @return int
     * </pre>
     */
    public static int getWidthMin(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Orientation-independent: a 1080x1920 screen gives 1080 in portrait and landscape alike.
        return dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels;
    }
    
    public static int mGridVieItemMarginTopDip = 20;
    /**
     * Holds the last value from getGridVieItemHightpx; 0 until that method first runs.
     */
    public static int mGridVieItemHightpx = 0;

	public static int getGridVieItemHightpx(Context context) {
    	// Reserves 247dp of screen height, splits the rest into four rows and enforces a 94dp
    	// floor. Example at density 2.0: screenHeight 1920 minus 494 is 1426, a quarter is 356
    	// over the 188px floor, so 356; screenHeight 800 gives 76, so 188.
    	int CuthightDpx = PublicFun.dip2px(context, 180 + 67);
    	// The result depends on CMSurfClientConfig.screenHeight having been set beforehand; while
    	// it is still 0 the difference is negative and the floor applies.
    	int pHight = CMSurfClientConfig.screenHeight - CuthightDpx;
    	Log.d("testhight", "getGridVieItemHightdip pHight = " + pHight);
    	int itemhight = pHight / 4;
    	if (itemhight > PublicFun.dip2px(context, 94)) {
    		Log.d("testhight", "getGridVieItemHightdip itemhight > dip2px(context, 94)");
    		mGridVieItemHightpx = itemhight;
		} else {
			Log.d("testhight", "getGridVieItemHightdip branch 2");
			mGridVieItemHightpx = PublicFun.dip2px(context, 94);
		}
    	Log.d("testhight", "getGridVieItemHightdip mGridVieItemHightpx: " + mGridVieItemHightpx);
		return mGridVieItemHightpx;
	}
    
    public static final int MAX_TITLE = 60;
    public static final int DEF_MIN_IMAGE_WIDTH = 72;
    public static final int DEF_MIN_IMAGE_HIGHT = 72;

}
