package com.lordanix.android.synergy.bean;

/**
 * Base fields for WappushBean; most strings default to "" so they parcel and print without null
 * checks.
 */
public abstract class WappushBeanBase {

	public long _id;
	/**关键字*/
	public String keycode = "";
	public String spcode;
	public String keyword;//重定向资讯关键字
	public String showTem; //编辑短信模版
	
	public String superKeyCode = "";
	public String uniqueKeyCode = "";
	
	public String wappush_title = "";

	public String wappush_content = "";

	public String wappush_url = "";
	// 对应于系统短信列表里的收件时间
	public String wappush_datetime = "";
	// 默认0 未读 desc 1
	public String wappush_read = "";

	public String Info_source = "";
	// 邮件的内容长度
	public String m_size = "";
	// 读取文件时的名称 文件名称
	public String file_name = "";
	
	
	// 0 文件路径
	// 1 文件内容
	// 注意：邮件尽量存在文件，手机信息直接存在数据库字段中
	public int store_type = 1;

	/**
	 * 电子邮件标题的图
	 */
	@Deprecated
	public String title_Image = "";
	
	

	/**
	 * 资讯收藏哈希值
	 */
	public String hashCode;
	/**
	 * 区别 0:星盟短信 1:电子邮件 2:网络资讯 3:彩信
	 */
	public int type = 0;
	
	// 对应于系统短信列表里的Id
	public long inbox_id;
	
	/**记录提取原文图下标*/
	public String image_show = ""; 
	/** 
	 * 点击展示原文时 进行预数据提取的 状态 3|4进行了预读取出结果 -1：预读取失败  
	 * -2：预读取的文件已被删除 1：预读取状态已经提交，但结果未知  
	 * 0： 未进行预读取状态
	 * */
	public String preReadState = "";
	/** 查看原文第一次进行加载的URL地址，作为填补收藏字段使用 */
	public String cacheDir = "";
	
	/** 点击展示原文的 文本内容 */
	public String content;
	/** 查看原文第一次进行加载的 邮件内容，作为填补收藏字段使用 */
	@Deprecated
	public String exp3 = "";
	
	/** 星盟收藏状态，1：已收藏 0：未收藏，默认为0 */
	public String collectState;
	
	/** 下发短信中由应急平台下发的规则类型字段 */
	public String issueCode = "";

	 //是否已拦截
	public boolean isAlreadyIntercept = false;
	
	protected WappushBeanBase() {
	}

}
