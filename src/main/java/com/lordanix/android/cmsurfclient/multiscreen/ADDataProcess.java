/*
 * Reads advertisement rows through the shared SurfManagerActivity.mMsbInstance store and keeps one
 * lazily created instance for the process. loadADDataToMap points mADListMap at the map that store
 * builds from its table. getAdList queries rows for one position and type that are flagged to
 * show. delADImg deletes a row by its _id. The position constants 0–2 and the type strings "0"–"2"
 * are the values callers pass to getAdList.
 */
package com.lordanix.android.cmsurfclient.multiscreen;

import android.content.Context;

import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.provider.MsbDB;
import com.lordanix.android.cmsurfclient.service.entry.ADItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 广告数据处理类
 */
public class ADDataProcess {
	
	/**
	 * 广告顺序左
	 */
	public static final int AD_LEFT_POSITION	= 0;
	/**
	 * 广告顺序中间
	 */
	public static final int AD_MID_POSITION		= 1;
	/**
	 * 广告顺序右
	 */
	public static final int AD_RIGHT_POSITION	= 2;
	/**
	 * 广告类型文字
	 */
	public static final String AD_TEXT_TYPE		= "0";
	/**
	 * 广告类型图片
	 */
	public static final String AD_PIC_TYPE		= "1";
	/**
	 * 广告类型图文
	 */
	public static final String AD_PIC_TEXT_TYPE	= "2";
	
	/**
	 * 本类实例
	 */
	private static ADDataProcess mADDataProcessInstance;
	/**
	 * 上下文
	 */
	private Context mContext;
	
	/**
	 * 缓存拼接好的MAP集合
	 */
	public Map<String, ArrayList<ADItem>> mADListMap;
	
	public ADDataProcess(Context context) {
		this.mContext = context;
	}
	
	/**
	 * 获取本类的共享实例
	 * @param context
	 */
	public static ADDataProcess getInstance(Context context) {
		// Only the first caller's context is kept; contexts passed on later calls are ignored
		// because the instance already exists.
		if(mADDataProcessInstance == null) {
			mADDataProcessInstance = new ADDataProcess(context);
		}
		return mADDataProcessInstance;
	}
	
	/**
	 * getOldADDataToMapt()从表中拿出数据拼接成需要的数据结构
	 */
	public void loadADDataToMap() {
		if(mADListMap == null) {
			mADListMap = new HashMap<String, ArrayList<ADItem>>();
		} else if (!mADListMap.isEmpty()) {
			mADListMap.clear();
		}
		// Whatever map was created or cleared above, the field ends up referring to the map
		// returned by getOldADDataToMapt.
		mADListMap = SurfManagerActivity.mMsbInstance.getOldADDataToMapt();
	}
	
	/**
	 * 根据广告顺序，查询该方位的广告数据
	 * @param position 广告顺序（固定参数值） 0：左 1：中 2：右
	 */
	public ArrayList<ADItem> getAdList(String position, String type) {
		ArrayList<ADItem> adList = null;
		try {
			// 获取该方位、该类型且需要显示的广告数据
			StringBuilder selection = new StringBuilder();
			// Builds "position =? and type =? and <IS_SHOW column> =? "; the placeholders bind in
			// order from selectionArgs, so position "1" with type "0" matches only middle text ads
			// whose show flag is "1".
			selection.append("position").append(" =? and ")
			.append("type").append(" =? and ").append(MsbDB.ADTB.IS_SHOW).append(" =? ");
			String[] selectionArgs = new String[] {position, type, "1"};
			adList = SurfManagerActivity.mMsbInstance.getADList(selection.toString(), selectionArgs);
		} catch (Exception e) {
			// Any exception leaves adList null, so callers must handle null rather than an empty
			// list.
			e.printStackTrace();
		}
		return adList;
	}
	
	/**
	 * 根据id删除广告数据
	 */
	public boolean delADImg(String id) {
		boolean result = false;
		try {
			// 删除该id的广告数据
			String selection = "_id = ? ";
			String[] selectionArgs = new String[] {id};
			SurfManagerActivity.mMsbInstance.deleteADTB(selection, selectionArgs);
		} catch (Exception e) {e.printStackTrace();}
		return result;
	}
	
}
