/*
 * Collects path-to-text pairs and writes each text to its own file, creating missing parent
 * folders first. The instance methods pass their map to the static createFiles, which calls
 * createFile for each entry. In related mode, a failure deletes the files already written earlier
 * in the same pass. After close empties and drops the map, add and createFiles throw.
 */
package com.lordanix.utils.io;

import com.lordanix.utils.StringUtils;
import com.lordanix.utils.UtilsLog;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * @类功能说明: 文件输出类
 */
public class CharSequenceFileWriter {

	private static final String TAG = CharSequenceFileWriter.class.getSimpleName();
	
	/**
	 * Null only after close. The map-taking constructor stores the caller's map reference, so
	 * later changes made through that map show up here.
	 */
	private Map<String, CharSequence> mFileMap = null;
	
	private boolean mIsRelated = false;
	
	public CharSequenceFileWriter() {
		mFileMap = new HashMap<String, CharSequence>();
	}
	
	public CharSequenceFileWriter(Map<String, CharSequence> fileMap) {
		if(fileMap == null)
			throw new NullPointerException("CharSequenceFileWriter::<init>::fileMap is null!");
		
		mFileMap = fileMap;
	}
	
	/**
	 * 批量文件是否相关联，如果相关联，一个出问题全部都失败
	 * */
	public CharSequenceFileWriter(boolean isRelated) {
		this();
		mIsRelated = isRelated;
	}
	
	/**
	 * 批量文件是否相关联，如果相关联，一个出问题全部都失败
	 * */
	public CharSequenceFileWriter(Map<String, CharSequence> fileMap, boolean isRelated) {
		this(fileMap);
		mIsRelated = isRelated;
	}
	
	public synchronized void add(String path, CharSequence buffer){
		if(mFileMap == null)
			throw new UnsupportedOperationException("CharSequenceFileWriter::add::current writer is closed!");
		
		// A repeated path replaces the earlier text, so each path is written at most once.
		mFileMap.put(path, buffer);
	}
	
	public void setFilesRelated(boolean isRelated) {
		mIsRelated = isRelated;
	}
	
	public void close() {
		if(mFileMap != null) {
			mFileMap.clear();
			mFileMap = null;
		}
	}
	
	public boolean createFiles() throws Exception {
		if(mFileMap == null)
			throw new UnsupportedOperationException("CharSequenceFileWriter::createFiles::current writer is closed!");
		
		return createFiles(mFileMap, mIsRelated);
	}
	
	/**
	 * Returns true if at least one file was written. With isRelated, any exception or failed
	 * write deletes the files already written in this call and returns false.
	 */
	public static boolean createFiles(Map<String, CharSequence> fileMap, boolean isRelated) throws Exception {
		if(fileMap == null || fileMap.isEmpty()){
			UtilsLog.w(TAG, "CharSequenceFileWriter::<static>createFiles::fileMap is null!");
			return false;
		}
		
		boolean anyCreated = false;
		Set<String> createFileSet = null;
		// The set exists only in related mode. It holds the files this call has written, so they
		// can be deleted if a later file fails.
		if(isRelated)
			createFileSet = new HashSet<String>();
		
		boolean created = false;
	
		for(String path : fileMap.keySet()) {
			try {
				// Iteration follows the map's key order, so with a HashMap it is unspecified which
				// files are written before a failure stops the loop.
				created = createFile(path, fileMap.get(path));
			} catch (Exception e) {
				if(isRelated) {
					UtilsLog.w(TAG, "CharSequenceFileWriter::<static>createFiles::Exception occurs when creating file-->" + path + ", Exception-->" + e.getMessage());
					FileUtils.clearFiles(createFileSet);
					return false;
				}
				
				created = false;
			}
			
			if(isRelated && !created) {
				UtilsLog.w(TAG, "CharSequenceFileWriter::<static>createFiles::failed to create file-->" + path);
				FileUtils.clearFiles(createFileSet);
				return false;
			}
			
			//更新关联文件集合
			if(isRelated && created) {
				createFileSet.add(path);
			}
			
			//只要有一个文件成功，则为true
			if(created || anyCreated){
				anyCreated = true;
			} else {
				anyCreated = false;
			}
		}
		return anyCreated;
	}
	
	/**
	 * 创建文件
	 * @param path 文件路径，父文件夹不存在时会自动创建
	 * @return true-创建成功 false-创建失败
	 * */
	public static boolean createFile(String path, CharSequence buffer) {
		
		UtilsLog.i(TAG, "enter createFile!");
		PrintWriter writer = null;
		try {
		
			// An existing file is reused, and the PrintWriter below truncates it, so its old
			// content is replaced.
			String filePath = FileUtils.createFileIfUnexist(path);
			if(StringUtils.isEmpty(filePath)) {
				UtilsLog.w(TAG, "CharSequenceFileWriter::<static>createFile:: path is null or incorrect!");
				return false;
			}
			UtilsLog.d(TAG, "createFile path-->"+filePath);
			
			writer = new PrintWriter(filePath);
			writer.print(buffer);
			
			return true;
			
		} catch (Exception e) {
			UtilsLog.e(TAG, "createFile Exception: "+e.getMessage());	
			e.printStackTrace();
			return false;
			
		} finally {
			if (null != writer) {
				// Closing in finally flushes the text and releases the file, even when an early
				// return or an exception occurs.
				writer.close();
			}
			UtilsLog.w(TAG, "end createFile!");
		}
	}
}
