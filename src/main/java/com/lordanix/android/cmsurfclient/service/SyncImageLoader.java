/*
 * Loads bitmaps by path through PublicFun and memoises them in one static map of soft references
 * shared by all instances, so the garbage collector may reclaim cached images under memory
 * pressure. loadImage keys entries by the path itself, while loadImageForLandScreen keys them by
 * "land" plus the path, keeping the two apart. A lookup reloads from storage when the key is
 * missing or its reference was cleared, and the static helpers let other code read, add, remove or
 * empty the cache.
 */
package com.lordanix.android.cmsurfclient.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.lordanix.android.utils.PublicFun;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SyncImageLoader {
	/**
	 * Writes go through synchronized blocks on this map, but getCache, getImageCache and the
	 * containsKey/get checks in the load methods read it without locking.
	 */
	private static Map<String, SoftReference<Bitmap>> imagesCache=new HashMap<String, SoftReference<Bitmap>>();
	private Context mContext = null;
	
	public SyncImageLoader(Context context) {
		mContext = context;
	}
	public  Bitmap loadImage(final String src,final int imageType) {
		Bitmap bitmap = null;
		if(src==null){
			return bitmap;
		}
		// If the key is present but mapped to a null reference, nothing is reloaded and null is
		// returned.
		if (imagesCache.containsKey(src)) {
			Log.i("shanhy", "From in  cach   src===" + src);
			SoftReference<Bitmap> softReference = imagesCache.get(src);
			if (softReference != null) {
				bitmap = softReference.get();
				if (bitmap == null) {
					bitmap = getBitMap(src, imageType);
				}
			}
		}else{
			bitmap = getBitMap(src, imageType);
			Log.i("shanhy", "get BitMap  src===" + src);
		}
		return bitmap;
	}

	/**
	 * 横屏状态下加载图片，原图单独生成一个Cache缓存（键为"land"+src）
	 * @param src
	 * @param imageType
	 * @return
	 */
	public  Bitmap loadImageForLandScreen(final String src,final int imageType) {
		Bitmap bitmap = null;
		if(src==null){
			return bitmap;
		}
		final String adaptSrcKey="land"+src;
		if (imagesCache.containsKey(adaptSrcKey)) {
			Log.i("shanhy", "From in  cach   src===" + src);
			SoftReference<Bitmap> softReference = imagesCache.get(adaptSrcKey);
			if (softReference != null) {
				bitmap = softReference.get();
				if (bitmap == null) {
					bitmap = getLandScreenBitMap(adaptSrcKey,src, imageType);
				}
			}
		}else{
			bitmap = getLandScreenBitMap(adaptSrcKey,src, imageType);
			Log.i("shanhy", "get BitMap  src===" + src);
		}
		return bitmap;
	}
	
	private Bitmap getBitMap(String src,int imageType){
		Bitmap bitmap=null;
		bitmap = PublicFun.getImageFromSDCardOrDataFileAbs(mContext,src, imageType);
		// A failed load is cached too, as a reference to null, which the next lookup treats as
		// cleared and retries.
		addCacheUrl(src, new SoftReference<Bitmap>(bitmap));
		return bitmap;
	}
	
	private Bitmap getLandScreenBitMap(String adaptSrcKey,String src,int imageType){
		Bitmap bitmap=null;
		bitmap = PublicFun.getImageFromSDCardOrDataFileAbs(mContext,src, imageType);
		addCacheUrl(adaptSrcKey, new SoftReference<Bitmap>(bitmap));
		return bitmap;
	}
	
	public static void addCacheUrl(String key,SoftReference<Bitmap> softBitMap){
		synchronized(imagesCache){
			imagesCache.put(key, softBitMap);
		}
	}
	
	public static void clearCache(){
		synchronized (imagesCache) {
			if(imagesCache!=null){
				Iterator<Map.Entry<String, SoftReference<Bitmap>>> it=imagesCache.entrySet().iterator();
				while(it.hasNext()){
					 Map.Entry<String, SoftReference<Bitmap>> entry=it.next();
					 SoftReference<Bitmap> value=entry.getValue();
					 if(value!=null){
						 // Clearing each reference before removing it means any caller still
						 // holding that SoftReference from getCache then sees null.
						 value.clear();
					 }
					 it.remove();
				}
				
			}
		}
		
	}
	
	public static SoftReference<Bitmap> getCache(String key){
		return imagesCache.get(key);
	}
	
	/**
	 * 返回图片缓存
	 * @return
	 */
	public static Map<String,SoftReference<Bitmap>>getImageCache(){
		// Returns the live map, not a copy, so changes made through it bypass the synchronized
		// helpers.
		return imagesCache;
	}
	
	public static void removeImageCache(String key){
		synchronized (imagesCache) {
			SoftReference<Bitmap> value=imagesCache.get(key);
			if(value!=null){
				value.clear();
			}
			imagesCache.remove(key);
		}
		
	}

}
