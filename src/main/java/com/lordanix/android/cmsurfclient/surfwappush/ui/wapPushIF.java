/*
 * Combines one callback, which receives a push's URL, content, title and bean, with shared string
 * constants: intent action names, standard broadcast actions, key names for push fields, and names
 * for MMS attachment cache files and folders. Classes that implement it can use every constant
 * without qualifying it.
 */
package com.lordanix.android.cmsurfclient.surfwappush.ui;

/**
 * Wappush相关常量
 */
public interface wapPushIF {

	public void wapPushCallBack(String url, String content, String title, WappushBean wappushBean);
	
	/**
	 * Action names; the PRE_ and OPEN variants are kept separate for wappush and phonews URLs.
	 */
	public static final String ACTION_PRE_OPEN_WAPPUSH_URL = "ACTION_PRE_OPEN_WAPPUSH_URL";
	public static final String ACTION_OPEN_WAPPUSH_URL = "ACTION_OPEN_WAPPUSH_URL";
	public static final String ACTION_PRE_OPEN_PHONEWS_URL = "ACTION_PRE_OPEN_PHONEWS_URL";
	public static final String ACTION_OPEN_PHONEWS_URL = "ACTION_OPEN_PHONEWS_URL";
	public static final String ACTION_MOVE_BACK_DESK = "ACTION_MOVE_BACK_DESK";//返回手机桌面
    public static final String ACTION_NOTIFICATION_BACK = "ACTION_NOTIFICATION_BACK";//返回通知栏
	public static final String ACTION_RESULT_HOME = "ACTION_RESULT_HOME";
    public static final String ACTION_RESULT_BACK = "ACTION_RESULT_BACK";
	
	public static final String QLINK_URL = "URL";
	
	
	/**
	 * The platform's WAP push received broadcast action.
	 */
	public static final String BROADCAST_WAPPUSH_RECEIVE = "android.provider.Telephony.WAP_PUSH_RECEIVED";//接收到wapPush广播地址
	/**
	 * The system broadcast sent once the device finishes booting.
	 */
	public static final String BROADCAST_BOOTS = "android.intent.action.BOOT_COMPLETED";//手机开机广播
	public static final String BROADCAST_SMSMMSOB = "com.lordanix.android.cmsurfclient.smsmmsob";
	
	public static final String KEYCODE = "KEYCODE";
	/**
	 * Key names for the content, title, time, URL and read state of a push.
	 */
	public static final String WAPPUSH_CONTENT = "pushContent";
	public static final String WAPPUSH_TITLE = "pushTitle";
	public static final String WAPPUSH_DATETIME = "pushDatetime";
	public static final String WAPPUSH_URL = "WAPPUSH_URL";
	public static final String WAPPUSH_READ = "pushRead";
	public static final String WAPPUSHIF_URL = "WAPPUSHIF_URL";
	
	public static final String ROW_ID = "ROW_ID";
	public static final String INBOX_ID = "INBOX_ID";
	public static final String FILE_NAME = "FILE_NAME";
	public static final String SHOWTEM = "SHOWTEM";
	public static final String LASTACTIVITYPOS = "LASTACTIVITYPOS";
	
	public static final String ISMMSTYPE = "isMMstype";
	public static final String UNIQUEKEYCODE = "UNIQUEKEYCODE";
	public static final String SUPERKEYCODE = "SUPERKEYCODE";

    public static final String INFO_SOURCE = "INFO_SOURCE";
    public static final String STORE_TYPE = "STORE_TYPE";
    public static final String TYPE = "MMSSMS_TYPE";
	
	//MMS附件路径相关常亮
    public static final String SHARE_MMS_FILE_CACHE = "cache_surf_mms_file";
    /**
     * Names for MMS attachment cache files and folders, together with prefixes used to form them.
     */
    public static final String SHARE_MMS_FILE_CACHE_beta2_1 = "surf_mms_cache";
    public static final String SHARE_MMS_FILE_CACHE_PRE = "cache_";
    public static final String SHARE_MMS_FILE_FOLDER_beta2_1 = "surf_mms_";
    public static final String SHARE_MMS_FILE_FOLDER_PRE = "surf_mms_file";
    
    public static final String SHARE_FIRST_PUSH_MSG = "first_push_msg";

}
