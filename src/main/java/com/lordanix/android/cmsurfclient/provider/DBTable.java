/*
 * Shared constants for the provider's database: the file name, a run of schema version numbers,
 * the provider authority, integer codes that come in pairs named X and X_ID for the tables the
 * comments name, and the directory and single-item MIME types. The interface holds no behavior;
 * classes that implement or reference it read these values directly.
 */
package com.lordanix.android.cmsurfclient.provider;

public interface DBTable {
	public static final String DATABASE_NAME = "surfdb.db";
	
	/**
	 * Version values climb by one from 2 to 19 in declaration order; the suffix after VERSION is
	 * only a label, e.g. DATABASE_VERSION2_2 is 6, not 2.2, and the next free value is 20.
	 */
	public static final int DATABASE_VERSION2 = 2;
	public static final int DATABASE_VERSION3 = 3;
	public static final int DATABASE_VERSION4 = 4;
	public static final int DATABASE_VERSION5 = 5;
	public static final int DATABASE_VERSION2_2 = 6;
	public static final int DATABASE_VERSION_2_2_2 = 7;
	public static final int DATABASE_VERSION_2_3_V1 = 8;
	public static final int DATABASE_VERSION_2_3_V2 = 9;
	public static final int DATABASE_VERSION_2_3_1 = 10;
	public static final int DATABASE_VERSION_2_5 = 11;
	public static final int DATABASE_VERSION_2_5_1 = 12;
	public static final int DATABASE_VERSION_2_6 = 13;
	public static final int DATABASE_VERSION_2_7 = 14;
	public static final int DATABASE_VERSION_3_0 = 15;
	public static final int DATABASE_VERSION_3_1 = 16;
	public static final int DATABASE_VERSION_3_1_1 = 17;
	public static final int DATABASE_VERSION_3_1_2 = 18;
	public static final int DATABASE_VERSION_3_1_3 = 19;
	
	/**
	 * The same string forms the host of the content URIs declared in MmsDB.
	 */
	public static final String AUTHORITY = "com.lordanix.android.cmsurfclient.provider";
	
	/**彩信和wappush的数据库版本
	 */
	public static final int	MMSITEMS_V2 = 45;
	/**
	 * Pairs with MMSITEMS_V2 = 45; the v2 message table has its own codes, apart from MMSITEMS and
	 * MMS_ITEM_ID, which are 3 and 4.
	 */
	public static final int MMS_ITEM_ID_V2 = 46;
	
	/**
	 * 快捷导航栏表
	 */
	public static final int QuickLink_V2_ITEMS = 50;
	public static final int QuickLink_V2_ITEMS_ID = 51;
	
	public static final int OpenAppTB = 52;		    // 已关联的应用表
	public static final int OpenAppTB_ID = 53;
	
	public static final int SURFBROWSERDBINFO = 54;
	public static final int SURFBROWSERDBINFO_ID = 55;
	
	/**App推荐表
	 * 
	 */
	
	public static final int GAMEAPPRECOMMEND = 66;
	public static final int GAMEAPPRECOMMEND_ID = 67;
	
	public static final int SHAREPREFVALUES = 68;
	public static final int SHAREPREFVALUES_ID = 69;
	
	/**
	 * 插件安装状态表
	 */
	public static final int PLUGINRECOMMEND = 70;
	public static final int PLUGINRECOMMEND_ID = 71;
	/**
	 * 识别响应表。
	 * 格式为（data time，APN信息，PDP激活状态）
	 */
	public static final int ACCURATEINFODB = 72;
	/**
	 * Pairs with ACCURATEINFODB = 72; the three fields in the comment above line up with the
	 * datetime, apninfo and pdpstate columns AccurateInfoDBManager writes.
	 */
	public static final int ACCURATEINFODB_ID = 73;
	
	/**
	 * The highest code in use is 75 and every code declared here is distinct, so a new pair needs
	 * unused numbers such as 76 and 77.
	 */
	public static final int AUTOMATIC = 74;
	public static final int AUTOMATIC_ID = 75;
	
	
	

	/**
	 * From here the codes are listed out of numeric order, so check the whole interface for
	 * clashes before picking a number.
	 */
	public static final int STATISTICALDATA = 41;//WEB统计数据
	public static final int STATISTICALDATA_ID = 42;
	public static final int REQUESTPARAMETER = 43;//网络请求通用参数表
	public static final int REQUESTPARAMETER_ID = 44;
	public static final int READMODEFILTER = 60;//网页内容过滤关键字表
	public static final int READMODEFILTER_ID = 61;
	public static final int PHONEWSRECOGNIZESETTING = 58;//服务器响应内容识别表
    public static final int PHONEWSRECOGNIZESETTING_ID = 59;
    public static final int PHONEWSRECOGNIZE = 56;//服务器响应内容识别表
    public static final int PHONEWSRECOGNIZE_ID = 57;
    public static final int PHONENEWSPAPERSETTINGTEMP = 62;//手机报配置辅助表
    public static final int PHONENEWSPAPERSETTINGTEMP_ID = 63;
    public static final int WEBAPPRECOMMEND = 64;//WEB应用推荐表
    public static final int WEBAPPRECOMMEND_ID = 65;
	
	public static final int BACKGROUNDPICTB = 28;
	/**
	 * Pair members are not always adjacent numbers: 28 pairs with 30, 22 with 24, 23 with 25, 31
	 * with 33 and 32 with 34.
	 */
	public static final int BACKGROUNDPICTB_ID = 30;
	public static final int PHONENEWSPAPERINFO = 31;        //手机报收藏表
	public static final int PHONENEWSPAPERINFO_ID = 33;
	public static final int PHONENEWSPAPERSETTING = 32;     //手机报订阅表
	public static final int PHONENEWSPAPERSETTING_ID = 34;
	public static final int PHONENEWSPAPERRECOMMENT = 37;	// 常用手机报推荐订阅表
	public static final int PHONENEWSPAPERRECOMMENT_ID = 38;
	public static final int HISTORY = 35;					//历史记录列表
	public static final int HISTORY_ID = 36;
	public static final int RESTORWEBPAGE = 39;				// 页面栈存储
	public static final int RESTORWEBPAGE_ID = 40;
	public static final int NetMonSitesTB = 26;
	public static final int NetMonSitesTB_ID = 27;
	
	public static final int NaviLableTB_ITEMS = 13;//手机导航数据表
	public static final int NaviLableTB_ITEMS_ID = 14;
	
	public static final int NaviLableItemsTB_ITEMS = 15;//手机导航数据表
	public static final int NaviLableItemsTB_ITEMS_ID = 16;
	

	public static final int SurfrecommendLabelTB = 22;//手机导航数据表
	public static final int SurfrecommendLabelTB_ID = 24;
	
	public static final int SurfrecommendLabelItemTB = 23;//手机导航数据表
	public static final int SurfrecommendLabelItemTB_ID = 25;
	
	
	public static final int MMSITEMS = 3;
	public static final int MMS_ITEM_ID = 4;
	public static final int AdapterWg_ITEMS = 5;
	public static final int AdapterWg_ITEM_ID = 6;
	public static final int QuickLink_ITEMS = 7;
	public static final int QuickLink_ITEM_ID = 8;
	public static final int Search_ITEMS = 9;
	public static final int Search_ITEM_ID = 10;
	public static final int HotNews_ITEMS = 11;
	public static final int HotNews_ITEM_ID = 12;
	
	public static final int SHARECONTACT_ITEMS = 1;
	public static final int SHARECONTACT_ITEM_ID = 2;
	
	
	public static final int Channels_ITEMS = 19;
	public static final int Channels_ITEMS_ID = 20;
	
	/**
	 * The only code here without an _ID partner.
	 */
	public static final int MMS_FORMAT_ITEMS = 21;
	
	public static final int AD_ITEMS = 17;
	public static final int AD_ITEM_ID = 18;
	
	/**
	 * MIME type for a result holding many rows, using Android's vnd.android.cursor.dir prefix;
	 * CONTENT_ITEM_TYPE below is the single-row counterpart.
	 */
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.provider.surfdb"; 
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.provider.surfdb";

}
