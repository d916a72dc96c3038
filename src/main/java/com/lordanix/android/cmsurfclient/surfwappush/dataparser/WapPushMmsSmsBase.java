/*
 * Shared base for push-message handling: it maps a URL to a push-source key, turns a matched
 * title, source and URL into a WappushBean, and posts that bean as the app's single status-bar
 * notification. The notification path clears any earlier notification, builds a Bundle for
 * SurfManagerActivity, and records the bean's row id, source and key codes in the NOTIFICATION_NOD
 * preferences. The static getNtfInfo* readers and clearNtfSharePreference later read or wipe that
 * record. Subclasses use subTitle and the string helpers isNotNull and replaceForEnter to
 * normalise parsed text. PUSHTYPE is filled once in the static block and read by contains.
 */
package com.lordanix.android.cmsurfclient.surfwappush.dataparser;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.provider.WapPushDbManager;
import com.lordanix.android.cmsurfclient.surfwappush.ui.MsgUIDataManager;
import com.lordanix.android.cmsurfclient.surfwappush.ui.WappushBean;

import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class WapPushMmsSmsBase
{
	private final static String TAG = WapPushMmsSmsBase.class
	.getSimpleName();
	
	/**
	 * 静态变量初始化加载
	 */
	public static Map<String,String> PUSHTYPE = new Hashtable<String, String>();
	
	/**
	 * Name of the private preferences file where sendNotcation stores details of the current
	 * notification and the getNtfInfo* methods read them back.
	 */
	public final static String NOTIFICATION_NOD = "notification_nod";
	
	/**
	 * 初始化数据
	 */
	static{
		// Keys "1" to "3" are the codes contains returns; each value is the text searched for
		// inside a URL.
		PUSHTYPE.put("1", "中国移动冲浪助手");
		PUSHTYPE.put("2", "中国移动冲浪速递");
		PUSHTYPE.put("3", "中国移动冲浪热推");
	}
	
	/**
	 * 冲浪推送的最高优先级
	 */
	public final static int MAXPRIORITY = Integer.MAX_VALUE;
	
	/**
	 * 测试环境加入port端口
	 */
	protected final static String TESTKEY = ":8080";
	

	/**
	 * A URL must contain one of these prefixes before contains looks for a PUSHTYPE value in it;
	 * this list is used when the URL does not contain TESTKEY.
	 */
	protected final static String[] MURLS = new String[]{
		"http://go.10086.cn/a",
		"http://go.10086.cn/p",
		"http://go.10086.cn/np",
		"http://go.10086.cn/d",
		"http://go.10086.cn/nd",
		"http://go.10086.cn/c",
		"http://go.10086.cn/w",
		"http://go.10086.cn/nw",
		"http://go.10086.cn/nt",
		"http://go.10086.cn/nc",
		"http://go.10086.cn/ta",
		"http://go.10086.cn/t",
		"http://go.10086.cn/s.do"
		};
	
	/**
	 * Prefix list chosen instead of MURLS when the URL contains TESTKEY.
	 */
	protected final static String[] TESTMURLS = new String[]{
		"http://go.10086.cn:8080/a",
		"http://go.10086.cn:8080/p",
		"http://go.10086.cn:8080/np",
		"http://go.10086.cn:8080/d",
		"http://go.10086.cn:8080/nd",
		"http://go.10086.cn:8080/c",
		"http://go.10086.cn:8080/w",
		"http://go.10086.cn:8080/nw",
		"http://go.10086.cn:8080/nt",
		"http://go.10086.cn:8080/nc",
		"http://go.10086.cn:8080/ta",
		"http://go.10086.cn:8080/t",
		"http://go.10086.cn/s.do"
		};
	
	/**
	 * 是否存在
	 * @param url
	 * @param urls
	 * @return
	 */
	protected String contains(String url,String[] urls)
	{
		Log.i(TAG, "url------------->"+url);
		String temp = "";
		// The labelled loop lets the first hit end both loops, so a URL must contain a listed
		// prefix and also a PUSHTYPE value: a URL holding a prefix and the value stored under "2"
		// yields "2". If a prefix matches but no value does, the search goes on to the next
		// prefix, and "" comes back when nothing matches.
		outer:for(String murl:urls)
		{
			if(url.indexOf(murl)>=0)
			{
				// Hashtable iteration order is unspecified, so if a URL contains more than one
				// PUSHTYPE value, which key is returned is not fixed.
				Set<String> keys = PUSHTYPE.keySet();
				Iterator<String> iterator = keys.iterator();
				while(iterator.hasNext())
				{
					String key = iterator.next();
					String value = PUSHTYPE.get(key);
					if(url.indexOf(value)>=0)
					{
						temp = key;
						Log.i(TAG, "temp--------->"+temp);
						break outer;
					}
				}
			}
		}
		return temp;
	}
	
	/**
	 * Returns "" for null, blank or "null" URLs without searching; otherwise the prefix list
	 * depends on whether the URL contains TESTKEY.
	 */
	public  String contains(String url)
	{
		String temp = "";
		if(isNotNull(url))
		{
			if(url.indexOf(TESTKEY)>=0)
			{
				temp = contains(url,TESTMURLS);
			}else{
				temp = contains(url, MURLS);
			}
		}
		
		return temp;
		
	}
	
	/**
	 * 是否为空
	 * @param str
	 * @return
	 */
	public static boolean isNotNull(String str)
	{
		// False for null, empty or all-whitespace input and for the exact text "null"; that check
		// is case-sensitive and untrimmed, so " null " counts as present.
		return !(TextUtils.isEmpty(str)||"".equals(str.trim())||"null".equals(str));
	}
	

	
	/**
	 * 发送消息到标题栏
	 */
	public void sendNotcation(WappushBean wappushBean,Context context) {
		sendNotcation(wappushBean, context, false);
	}
	

	/**
	 * 发送消息到标题栏
	 */
	public void sendNotcation(WappushBean wappushBean,Context context,boolean ifFirstGet) {
		try {
			// The previous notification is cancelled first. Because notify below always uses the
			// same id, at most one push notification is shown at a time.
			clearNotification(context);
			
			String title = wappushBean.wappush_title;
			Log.i(TAG,"title------------------>"+title);
			Log.i(TAG,"url------------------>"+wappushBean.wappush_url);
			Intent notificationIntent = new Intent(context, SurfManagerActivity.class);
			Bundle bundle = MsgUIDataManager.getInstance(context).createWappushDataToBundle(wappushBean);
			
			// Type 3 beans are tagged with 15 under this bundle key; every other type gets 14.
			switch(wappushBean.type)
			{
			case 3:
				bundle.putInt("BUNDlE_WAPPUSH_TYPE", 15);
				break;
			default:
				bundle.putInt("BUNDlE_WAPPUSH_TYPE", 14);
				break;
			}
			
			// The sound setting is looked up per superKeyCode, so different push formats can have
			// different settings.
			boolean isOpenSound =  MsgUIDataManager.getInstance(context).isSoundSet(wappushBean.superKeyCode);
			
			Log.w(TAG, "pp isOpenSound ----->"+isOpenSound);
			
			notificationIntent.putExtras(bundle);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
			// extras, so tapping opens the latest bean's data.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			Notification notification = new Notification(R.drawable.icon, title,
			System.currentTimeMillis());

			//在通知中存储一下值
			try {
				// Each call overwrites the single stored record. A failure here is only logged,
				// and the notification is still posted.
				SharedPreferences preferences = context.getSharedPreferences(NOTIFICATION_NOD, context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putLong("ROW_ID",wappushBean._id);
				editor.putString("INFO_SOURCE", wappushBean.Info_source);
				editor.putString("SUPERKEYCODE",wappushBean.superKeyCode);
				editor.putString("UNIQUEKEYCODE",wappushBean.uniqueKeyCode);
				editor.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Without sound, defaults stays 0, so no default sound, vibration or lights are used.
			if(isOpenSound)notification.defaults= Notification.DEFAULT_SOUND;
			notification.setLatestEventInfo(context, title,wappushBean.Info_source,contentIntent);
			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The icon resource id doubles as the notification id, matching the cancel call in
			// clearNotification.
			notificationManager.notify(R.drawable.icon, notification);
			} catch (Exception e) {
				// Any failure after the clear, such as a null bean, is logged and leaves no
				// notification shown.
				Log.w(TAG, TAG+" sendNotcation Exception"+e.getMessage());
				e.printStackTrace();
			}
	}
	
	public static final void clearNtfSharePreference(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(NOTIFICATION_NOD, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Removes every stored notification value, after which the getters return their defaults.
		editor.clear();
		editor.commit();
	}
	
	/**
	 * 获得在通知中存储的wappush的rowid
	 */
	public static final long getNtfInfoRowId(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(NOTIFICATION_NOD, context.MODE_PRIVATE);
		// 0 when no notification has been recorded or after clearNtfSharePreference.
		return preferences.getLong("ROW_ID", 0);
	}
	
	/**
	 * 获得在通知中存储的superkeycode
	 * @param context
	 * @return
	 */
	public static final String getNtfInfoSuperKeyCode(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences(NOTIFICATION_NOD, context.MODE_PRIVATE);
		// null when nothing is stored.
		return preferences.getString("SUPERKEYCODE", null);
	}
	
	/**
	 * 获得保存的信息来源
	 * @param context
	 * @return
	 */
	public static final String getNtfInfoSource(Context context){
		SharedPreferences preferences = context.getSharedPreferences(NOTIFICATION_NOD, context.MODE_PRIVATE);
		// Empty string when nothing is stored.
		return preferences.getString("INFO_SOURCE", "");
	}
	
	/**
	 * 是否需要内容插入
	 * @return
	 */
	public static boolean isNeedInr(Context context)
	{
		return WapPushDbManager.isNeedInr(context);
	}
	
	/**
	 * 清除通知栏
	 * @param context
	 */
	public static void clearNotification(Context context)
	{
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels by the same id that sendNotcation posts with.
		notificationManager.cancel(R.drawable.icon);
	}
	

	
	/**
	 * 截获title
	 * @param title
	 * @return
	 */
	protected static WappushBean subTitle(String title,WappushBean wappush,String waptype,String url)
	{
		String content = "";
		String sourceTemp = "";
		try {
			// If this throws, as subLast does on an empty string, waptype keeps its given value
			// and the title and content are stored as empty strings.
			waptype = subLast(waptype);
			int sourceleft = title.lastIndexOf("[");
			int sourceright = title.lastIndexOf("]");
			// Splits at the last '[' and last ']': "Sale![Daily]" gives title "Sale" and content
			// "Daily". With a '[' at index 0, or a ']' before it, nothing is split, and the whole
			// title is kept less one trailing punctuation mark.
			if(sourceleft>0&&sourceright>sourceleft)
			{
				content = subLast(title.substring(0, sourceleft));
				sourceTemp = title.substring(sourceleft+1, sourceright);
			}else{
				content = subLast(title);
			}
		
		} catch (Exception e) {
			Log.w(TAG, " subTitle Exception "+e.getMessage());
		}
		
		
		// A null bean is replaced by a new one, so the result is never null.
		if(wappush==null)
		{
			wappush = new WappushBean();
		}
		
		wappush.wappush_title = content;
		wappush.Info_source = waptype;
		//默认为未读
		wappush.wappush_read = "0";
		wappush.wappush_url = url;
		wappush.wappush_content = sourceTemp;
		// Parse time in epoch milliseconds, stored as text.
		wappush.wappush_datetime = String.valueOf(System.currentTimeMillis());
		
		return wappush;
	}
	
	
	/**
	 * 判断标题末尾是否为标点符号，如果是则删除。如果不是直接返回
	 * @param title
	 * @return
	 */
	private static String subLast(String title)
	{
		// Removes at most one trailing character, and only when it is neither a word character
		// [A-Za-z0-9_] nor a CJK ideograph in U+4E00–U+9FA5, so "Hi!!" becomes "Hi!". An empty
		// string throws StringIndexOutOfBoundsException.
		int last = title.length()-1;
		
		if(!String.valueOf(title.charAt(last)).matches("^(\\w|[\\u4e00-\\u9fa5])$"))
		{
			title = title.substring(0,last);
		}

		Log.w(TAG, "sub Last---->"+title);
		return title;
	}
	
	/**
	 * 判断SD卡是否可用
	 * @return
	 */
	public static boolean isExistsSdCard()
	{
		// Only the mounted read-write state counts; read-only media gives false.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 判断文件是否存在
	 * @return
	 */
	public static boolean isExistsFile(String filePath)
	{
		File file = new File(filePath);
		// Also true when the path is a directory.
		return file.exists();
	}
	
	
	public static String replaceForEnter(String str){
		String teamp = null;
		// Strips every whitespace character, including tabs and line breaks, so "a b\nc" gives
		// "abc". Input that isNotNull rejects yields null, not an empty string.
		if(WapPushMmsSmsBase.isNotNull(str)){
			teamp = str
					.replaceAll("\\s", "");// 去掉内容中所有的空白字符

			Log.w(TAG, "teamp---->" + teamp);
		}

		return teamp;
	}

}
