/*
 * Packs files into a zip archive and extracts archives into a directory. zip opens one
 * ZipOutputStream and hands each file to zipFunc, which recurses into directories and writes each
 * regular file as an entry. unZip walks the archive entries and rejects, through isInsideDir, any
 * entry whose canonical path leaves the output directory. It creates directories, copies file
 * bytes, and returns a path for what was extracted, or null after any failure.
 */
package com.lordanix.android.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

	private static final String TAG = ZipUtil.class.getSimpleName();

	public static boolean zip(File[] listfs, String zipFileName){
		boolean flag = false;
		ZipOutputStream zout = null;
		try {
			// Appends the extension when absent, so "logs" becomes "logs.zip".
			if(!zipFileName.endsWith(".zip")){
				zipFileName+=".zip";
			}
			zout = new ZipOutputStream(new FileOutputStream(zipFileName));
			for(File f: listfs){
				// flag is overwritten on each pass, so the result is that of the last top-level
				// file; an empty array leaves it false.
				flag = zipFunc(f, zout);
			}
		} catch (Exception e) {
			Log.w(TAG, "zipUtil zip Exception " + e.getMessage());
			flag = false;
		}finally{
			if (zout != null) {
				try {
					zout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return flag;
	}
	private static boolean zipFunc(File f, ZipOutputStream o){
		boolean flag = true;
		FileInputStream is = null;

		Log.w(TAG, "zipFunc============= Memory start ==============");
		Log.w(TAG, "maxMemory ==========" + Runtime.getRuntime().maxMemory());
		Log.w(TAG, "totalMemory ==========" + Runtime.getRuntime().totalMemory());
		Log.w(TAG, "freeMemory ==========" + Runtime.getRuntime().freeMemory());
		Log.w(TAG, "zipFunc============= Memory end ==============");
		try{
			// Results of the recursive calls are not folded into flag, so a failure inside a
			// directory does not change this call's return.
			if(f.isDirectory()) {
				File[] fl = f.listFiles();
				for (int i=0;i<fl.length;i++) {
					zipFunc(fl[i],o);
				}
			} else {
				// The entry name is only the file's own name, so nested paths are flattened:
				// dir/a/x.txt is stored as "x.txt".
				o.putNextEntry(new ZipEntry(f.getName()));
				is = new FileInputStream(f);
				byte[] buf = new byte[256*1024];
				int len;
				while((len=is.read(buf))!=-1){
					o.write(buf, 0, len);
				}
			}
		}catch (Exception e) {
			Log.e(TAG, "zipUtil zipFunc  Exception " + e.getMessage());
			flag = false;
		}finally{
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return flag;
	}

	/**
	 * isResposeOld is passed as the append flag of FileOutputStream, so true appends to existing
	 * files instead of overwriting them.
	 */
	public static String unZip(String zipFileString, String outPathString, boolean isResposeOld)throws IOException{
		boolean flag = true;
		String resultPath = null;
		try {
			boolean first = true;
			File baseDir = new File(outPathString + File.separator);
			ZipFile zipFile = new ZipFile(new File(zipFileString));
			Enumeration<?> aZipEntries = zipFile.entries();
			while (aZipEntries.hasMoreElements()) {
				Log.w(TAG, "unZip============= Memory start ==============");
				Log.w(TAG, "unZip====== src: " + zipFileString);
				Log.w(TAG, "unZip====== dest: " + outPathString);
				Log.w(TAG, "maxMemory ==========" + Runtime.getRuntime().maxMemory());
				Log.w(TAG, "totalMemory ==========" + Runtime.getRuntime().totalMemory());
				Log.w(TAG, "freeMemory ==========" + Runtime.getRuntime().freeMemory());

				Log.w(TAG, "unZip============= Memory end ==============");
				ZipEntry zipEnt = (ZipEntry) aZipEntries.nextElement();
				if (zipEnt.isDirectory()) {
					String dirstr = zipEnt.getName();
					Log.w(TAG, dirstr);
					// Drops the trailing "/" of a directory entry, so "pkg/res/" becomes
					// "pkg/res".
					dirstr = dirstr.substring(0, dirstr.length() - 1);
					String filepath = outPathString + File.separator + dirstr;
					Log.w(TAG, "if filepath : " + filepath);
					File file = new File(filepath);
					if (!isInsideDir(baseDir, file)) {
						throw new IOException("Entry is outside of the target dir: " + zipEnt.getName());
					}
					file.mkdirs();
					// The first directory entry fixes the result to its top-level folder;
					// "pkg/res" gives outPathString/pkg.
					if (first) {
						first = false;
						String strs[] = dirstr.split("/");
						resultPath = outPathString + File.separator + strs[0];
					}
					continue;
				} else {
					String fileName = zipEnt.getName();
					fileName = fileName.replace('\\', '/');
					Log.w(TAG, "else fileName : " + fileName);
					File finalFile = new File(outPathString + File.separator + zipEnt.getName());
					if (!isInsideDir(baseDir, finalFile)) {
						throw new IOException("Entry is outside of the target dir: " + zipEnt.getName());
					}
					// Parent folders are created here because a file entry may come before, or
					// without, its directory entry.
					finalFile.getParentFile().mkdirs();
					finalFile.createNewFile();
					FileOutputStream fos = new FileOutputStream(finalFile,isResposeOld);

					InputStream in = zipFile.getInputStream(zipEnt);

					byte[] by = new byte[512*1024];
					int c;
					while ((c = in.read(by)) != -1) {
						fos.write(by, 0, c);
					}


					fos.close();
					in.close();
					// If no directory entry was seen first, the result is the output directory
					// itself.
					if (resultPath == null) {
						resultPath = outPathString;
					}
					continue;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "zipUtil unZip  Exception " + e.getMessage());
			flag = false;
		}
		if (flag) {
			return resultPath;
		} else {
			return null;
		}
	}
	/**
	 * Extracts with overwriting rather than appending.
	 */
	public static String unZip(String zipFileString, String outPathString)throws IOException{
		return unZip(zipFileString,outPathString,false);
	}

	/**
	 * Canonical paths resolve ".." segments and links before comparing. Adding the separator keeps
	 * "/out/ab" from counting as inside "/out/a". The second test accepts the base directory
	 * itself.
	 */
	private static boolean isInsideDir(File baseDir, File target) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		return targetPath.startsWith(basePath) || (targetPath + File.separator).equals(basePath);
	}

	private static void createDirectory(String outPathString,String fileStr) {
		File fl = new File(outPathString);
		try {
			if (fileStr == "" && !fl.exists()) {
				fl.mkdirs();
			} else if(fileStr != "") {
				// Either slash counts as a separator; each segment is created under the path built
				// so far.
				String[] dirArray = fileStr.replace('\\','/').split("/");
				for (int i=0;i<dirArray.length;i++) {
					File subFile = new File(outPathString + File.separator + dirArray[i]);
					if(!subFile.exists()) {
						subFile.mkdirs();
					}
					outPathString += File.separator+dirArray[i];
				}
			}
		} catch (Exception e) {
			e.getStackTrace();
		}
	}
}
