package com.lordanix.android.synergy.bean;

/**
 * 星盟手机信息实体
 */
public abstract class MMsFormatItemBase {
	public long _id;
	public String spcode;
	public String infoSource;
	public String title;
	/** 格式类型 0：手机特新通知形式 1：手机彩信格式输出 2：手机短信格式形式 3：输出信息专家要求的内容格式  */
	public String type;
	/**格式图片链接的id*/
	public String issuecode; 
	/**图片或者图标id*/
	public String icon; 
	/**关键字*/
	public String keyCode; 
	/**
	 * Fields initialised to "" rather than null can be concatenated or compared without null
	 * checks.
	 */
	public String superKeyCode = "";
	public String uniqueKeyCode = "";
	
	public String url;
	public String typeName; //资讯的标签，
	/** defInrNft 连接在短信通知栏的添加状态*/
	public String defInrNft = "1";
	/** defInrSnd 是否编辑短信*/
	public String defInrSnd = "0";
	/**defDelInbox 默认是否删除收件箱*/
	public String defDelInbox = "1";
	/**defIsNtf 默认是否提醒*/
	public String defIsNtf = "1";
	/**defAutoDelInbox 默认是否自动删除收件箱*/
	public String defAutoDelInbox = "0"; //默认为0
	public String showTem;
	public String inrWinTip;
	public String inrTopTip;
	public String addQlinkTip;
	public String addQlink;
	/**	收藏列表里面的图片url */
	public String defQlinkImgUrl;
	/** 手机特新下载的图片到本地的状态    下载状态 （0：未下载 1：下载成功 -1：下载失败）*/
	public String downloadImgState = "";
	
	/** 用于处理桌面展示手机信息未读计数 */
	public int totalCount;
	public int unReadCount;
	
	/**
	 * Plain int field, so it is 0 unless a caller assigns it.
	 */
	public int handleFlag;// 0:未处理过 0:拦截 2:通知 3:丢弃 -1 丢弃重复的返回消息
	public String sortId = ""; //排序ID日期ID
	
	public String isIntercept;
	//资讯收藏中的日期
	public String date;
	
	//星盟Wap push消息扩展字段
	public String isNtf =""; //星盟消息保存时有用到是否提醒
	public String delInBox; //删除收件箱
	public String autoDelInbox = ""; //自动删除收件箱
	public String inrNft; //短信通知栏的添加状态
	public String inrSnd; //是否编辑短信
	public String needWin; //是否消息提醒
	public String needAddQlink; //是否添加QLink

	/**
	 * Spare extension slots, each defaulting to "".
	 */
	public String exp11 = "";
	public String exp12 = "";
	public String exp13 = "";
	public String exp14 = "";
	public String exp15 = "";
	
	public String exp16 = "";
	public String exp17 = "";
	public String exp18 = "";
	public String exp19 = "";
	public String exp20 = "";
	
	public String exp21 = "";
	public String exp22 = "";
	public String exp23 = "";
	public String exp24 = "";
	public String exp25 = "";
	
	public String exp26 = "";
	public String exp27 = "";
	public String exp28 = "";
	public String exp29 = "";
	public String exp30 = "";
	public String qlinkName;
	
	public String exp31 = "";
	public String exp32 = "";
	public String exp33 = "";
	public String exp34 = "";
	public String exp35 = "";
	
	public String exp36 = "";
	public String exp37 = "";
	public String exp38 = "";
	public String exp39 = "";
	public String exp40 = "";
	public String setDef;//应用到资讯收藏中是否已经收藏
	
	public String exp41 = "";
	public String exp42 = "";
	public String exp43 = "";
	public String exp44 = "";
	public String exp45 = "";
	
	
	/** 用于标识 星盟消息订阅设置状态 false:关闭消息订阅推送 */
	public String surfMsgSettingsFlag = "";
	/**点击展示星盟消息图片 0 是加载的略缩图 1是原图*/
	public String iconsrc = "0";
	/**点击展示邮件消息图片 0 是加载的略缩图 1是原图*/
	public String iconexc = "0";

	protected MMsFormatItemBase() {
	}
}
