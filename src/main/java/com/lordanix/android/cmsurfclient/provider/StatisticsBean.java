/*
 * Holds statistics for one entry: title, keycode, subscription and visit counters, a flag for
 * sorting by subscriptions, a sort position and a type. All counters start at zero.
 */
package com.lordanix.android.cmsurfclient.provider;

public class StatisticsBean {
	/**
	 * 网页title
	 */
	public String title;
	/**
	 * 快捷键
	 */
	public String keycode;

	/** 订阅人数*/
	public long subnum = 0L;
	/** 入容人数*/
	public long inrnum = 0L;
	/** 订阅数*/
	public long subClick = 0L;
	/** 访问总次数*/
	public long clickNums = 0L;
	/**
	 * 是选择是否根据订阅次数进行排序
	 */
	public boolean isSurfSub = false;
	
	/**
	 * 排序位置
	 */
	public int position;
	public String type;
	
	public StatisticsBean(){
		
	}
	
	public StatisticsBean(String title, String keycode){
		this.title = title;
		this.keycode = keycode;
	}
	public StatisticsBean(String title, String keycode, int position){
		this.title = title;
		this.keycode = keycode;
		this.position = position;
	}
	
	/**
	 * The text includes only the title, the keycode and the four counters; isSurfSub, position and
	 * type are not part of it.
	 */
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("title: ").append(title)
		.append(" keycode: ").append(keycode)
		.append(" subnum: ").append(subnum)
		.append(" inrnum: ").append(inrnum)
		.append(" subClick: ").append(subClick)
		.append(" clickNums: ").append(clickNums);
		return sb.toString();
	}
}
