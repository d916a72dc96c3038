/*
 * Shared static helpers that turn WAP push links and titles into bean fields, plus file, storage
 * and system checks. contains(String) picks the test or production prefix list by the port marker.
 * The two-argument overload then maps a matching link to a PUSHTYPE key by finding one of the type
 * names inside it. subTitle splits a title into content and a bracketed source with subLast and
 * fills a WappushBean. isNotNull gates several helpers, which return null or an empty string on
 * blank input.
 */
package com.lordanix.android.synergy.common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.synergy.bean.WappushBean;

import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * @description 解析基类
 */
public class ParserBase
{
	/** TAG */
	private static final String TAG = ParserBase.class.getSimpleName();
	/** 优先级最大值 */
	public static final int MAXPRIORITY = Integer.MAX_VALUE;

	/**
	 * @description WapPush类型
	 */
	public static Map<String, String> PUSHTYPE = new Hashtable<String, String>();
	/**
	 * Keys are the type codes that contains returns; values are the names searched for inside a
	 * matched URL.
	 */
	static
	{
		PUSHTYPE.put("1", "中国移动冲浪助手");
		PUSHTYPE.put("2", "中国移动冲浪速递");
		PUSHTYPE.put("3", "中国移动冲浪热推");
	}

	/** 测试环境的测试Key */
	protected static final String TESTKEY = ":8080";
	/** 生产环境的Url */
	protected static final String[] MURLS = { "http://go.10086.cn/a",
			"http://go.10086.cn/p", "http://go.10086.cn/np",
			"http://go.10086.cn/d", "http://go.10086.cn/nd",
			"http://go.10086.cn/c", "http://go.10086.cn/w",
			"http://go.10086.cn/nw", "http://go.10086.cn/nt",
			"http://go.10086.cn/nc", "http://go.10086.cn/ta",
			"http://go.10086.cn/t", "http://go.10086.cn/s.do" };
	/** 测试环境的Url */
	protected static final String[] TESTMURLS = { "http://go.10086.cn:8080/a",
			"http://go.10086.cn:8080/p", "http://go.10086.cn:8080/np",
			"http://go.10086.cn:8080/d", "http://go.10086.cn:8080/nd",
			"http://go.10086.cn:8080/c", "http://go.10086.cn:8080/w",
			"http://go.10086.cn:8080/nw", "http://go.10086.cn:8080/nt",
			"http://go.10086.cn:8080/nc", "http://go.10086.cn:8080/ta",
			"http://go.10086.cn:8080/t", "http://go.10086.cn/s.do" };

	/**
	 * @description 判断浏览器打开的Url是否匹配指定的Url
	 * @param url
	 *            需要判断的URL
	 * @param urls
	 *            指定的URL
	 * @return 匹配到的WapPush类型键，未匹配时返回空字符串
	 */
	public String contains(String url, String[] urls)
	{
		Log.i(TAG, "url------------->" + url);
		String typeKey = "";
		for (String str : urls)
		{
			// A URL qualifies once it contains any listed prefix. The first key whose name also
			// appears in the URL is returned, taken in the Hashtable's unspecified iteration
			// order.
			if (url.indexOf(str) >= 0)
			{
				Iterator<String> it = PUSHTYPE.keySet().iterator();
				String typeName = "";
				while (it.hasNext())
				{
					String key = it.next();
					typeName = PUSHTYPE.get(key);
					if (url.indexOf(typeName) >= 0)
					{
						typeKey = key;
						Log.i(TAG, "temp--------->" + typeKey);
						return typeKey;
					}
				}
			}
		}
		// Empty string when no prefix matches, or when a prefix matches but no type name appears.
		return typeKey;
	}

	/**
	 * @description 判断浏览器打开的Url是否匹配和包/含测试环境
	 * @param url
	 */
	public String contains(String url)
	{
		String typeKey = "";
		if (isNotNull(url))
		{
			// A URL containing the port marker is checked against the test list only, so it is
			// never matched against the production prefixes.
			if (url.indexOf(TESTKEY) >= 0)
				typeKey = contains(url, TESTMURLS);
			else
				typeKey = contains(url, MURLS);

		}
		return typeKey;
	}

	/**
	 * @description 对某些CMWap链接的标题进行截取
	 * @param title
	 *            标题
	 * @param bean
	 *            wapPushBean
	 * @param waptype
	 *            WapPush类型
	 * @param url
	 *            链接
	 */
	public static void subTitle(String title, WappushBean bean, String waptype,
			String url)
	{
		if (bean != null)
		{

			String content = "";
			String source = "";
			try
			{
				String s = title;
				// If waptype is empty or null, subLast throws, and the catch leaves both waptype
				// and content unchanged.
				waptype = subLast(waptype);
				int sourceleft = s.lastIndexOf("[");
				int sourceright = s.lastIndexOf("]");
				// lastIndexOf takes the last bracket pair, which must not open at index zero and
				// must close after it; e.g. "Weather today![Daily]" gives content "Weather today"
				// and source "Daily".
				if (sourceleft > 0 && sourceright > sourceleft)
				{
					content = subLast(s.substring(0, sourceleft));
					source = s.substring(sourceleft + 1, sourceright);
				}
				else
				{
					content = subLast(s);
				}
			}
			catch (Exception e)
			{
				Log.w(TAG, " subTitle Exception " + e.getMessage());
			}
			// Fields are filled even when parsing failed, which leaves title and source empty. The
			// source text goes into wappush_content, the read flag is set to "0", and the time is
			// the current epoch milliseconds.
			bean.wappush_title = content;
			bean.Info_source = waptype;
			bean.wappush_read = "0";
			bean.wappush_url = url;
			bean.wappush_content = source;
			bean.wappush_datetime = String.valueOf(System.currentTimeMillis());
		}
	}

	/**
	 * @description 清除字符串最后一个符号
	 * @param title
	 * @return String
	 */
	public static String subLast(String title)
	{
		// Removes at most one trailing character, and only if it is neither an ASCII word
		// character nor a CJK ideograph in U+4E00 to U+9FA5: "Hello。" becomes "Hello", while
		// "Hello" is unchanged. An empty string makes charAt throw.
		int last = title.length() - 1;
		String end = String.valueOf(title.charAt(last));
		if (!end.matches("^(\\w|[\\u4e00-\\u9fa5])$"))
		{
			title = title.substring(0, last);
		}
		Log.w(TAG, "sub Last---->" + title);
		return title;
	}

	/**
	 * @description 过滤富媒体上数据协议
	 * @param src
	 *            数据协议源
	 * @return 返回路径
	 */
	public static String filterPhoNewsTitlePath(String src)
	{
		String path = null;
		if (isNotNull(src))
		{
			String s = src.trim();
			if (s.startsWith("data://"))
			{
				path = s.substring("data://".length());
			}
			if (s.startsWith("sd://"))
			{
				path = s.substring("sd://".length());
			}
			if (s.startsWith("msb://"))
			{
				path = s.substring("msb://".length());
			}
		}
		return path;
	}

	/**
	 * @description 判断字符串是否为空
	 * @param text
	 * @return boolean
	 */
	public static boolean isNotNull(String text)
	{
		// The literal "null" check runs on the untrimmed text, so " null " counts as not null.
		if (TextUtils.isEmpty(text) || "".equals(text.trim()) || "null".equals(text))
			return false;
		return true;
	}

	/**
	 * @description 判断SD卡是否存在
	 * @return boolean
	 */
	public static boolean isExistsSdCard()
	{
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * @description 获取系统可用内存大小
	 * @param mContext
	 */
	public static long getSystemAvaialbeMemorySize(Context mContext)
	{
		// Stays -1 if the service lookup or the query throws; otherwise it holds the available
		// bytes that ActivityManager reports.
		long memSize = -1;
		try
		{
			ActivityManager mActivityManager = (ActivityManager) mContext
					.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			mActivityManager.getMemoryInfo(memoryInfo);
			memSize = memoryInfo.availMem;
			Log.d(TAG, "getSystemAvaialbeMemorySize memSize " + memSize);
		}
		catch (Exception e)
		{
			Log.w(TAG, "getSystemAvaialbeMemorySize Exception " + e.getMessage());
			e.printStackTrace();
		}
		return memSize;
	}

	/**
	 * @description 去除字符串中的空格、回车、换行符、制表符
	 * @param src
	 */
	public static String replaceForEnter(String src)
	{
		String s = null;
		if (isNotNull(src))
		{
			// \s strips spaces, tabs, carriage returns, newlines and form feeds anywhere in the
			// text; blank input returns null instead.
			s = src.replaceAll("\\s", "");
			Log.w(TAG, "teamp---->" + s);
		}

		return s;
	}

	/**
	 * @description 验证文件是否存在
	 * @param filePath
	 *            文件路径
	 * @return boolean
	 */
	public static boolean isExistsFile(String filePath)
	{
		if (TextUtils.isEmpty(filePath))
		{
			return false;
		}
		File file = new File(filePath);
		return file.exists();
	}

	/**
	 * @description 删除文件
	 * @param fileName
	 *            文件地址
	 * @return boolean
	 */
	public static boolean clearFile(String fileName)
	{
		boolean isFileDel = false;
		if (TextUtils.isEmpty(fileName))
		{
			return isFileDel;
		}
		File f = new File(fileName);
		if (f != null && f.exists())
		{
			// Only direct children are deleted. If a child directory still has contents, it
			// survives, the parent stays non-empty, and f.delete returns false.
			if (f.isDirectory())
			{
				File[] fs = f.listFiles();
				if (fs != null && fs.length > 0)
				{
					for (File file : fs)
					{
						file.delete();
					}
				}
			}
			isFileDel = f.delete();
			Log.i(TAG, "clearFile isFileDel-->" + isFileDel);
		}
		return isFileDel;
	}

	/**
	 * @description 删除文件
	 * @param fileName
	 *            文件地址
	 * @return boolean
	 */
	public static boolean deleteFile(String fileName)
	{
		return clearFile(fileName);
	}

	/**
	 * @description 获得当前系统的SDK版本号
	 * @return 系统SDK版本
	 */
	public static int getSDKVserion()
	{
		int sdkVersion = 0;
		try
		{
			// Returns 0 only if reading the build field throws.
			sdkVersion = Build.VERSION.SDK_INT;
		}
		catch (Exception e)
		{
			Log.w(TAG, "geSDKVserion Exception " + e.getMessage());
		}
		return sdkVersion;
	}

	/**
	 * @description 常量类
	 */
	public interface Constants
	{
		/**
		 * 缓存文件
		 */
		int SDCARD = 1;
		int DATAFILE = 2;

		/** 短信数据最大数量 */
		public static final int MMS_DATABASE_MAXNUM = 100;
		/** 富媒体数据最大数量 */
		public static final int PHONEWS_DATABASE_MAXNUM = 100;

		/** 短信文件最大数量 */
		public static final int MMS_DATA_FILE_MAX = 100;
		/** 富媒体文件最大数量 */
		public static final int PHONEWS_DATA_FILE_MAX = 100;
		/** WapPush数据文件最大数量 */
		public static final int DATA_FILE_MAX = 10;

		/** 短信(MMS) */
		public static final int TYPE_MMS = MmsSmsConstants.TYPE_MMS;
		/** 富媒体(PHONEWS) */
		public static final int TYPE_PHONEWS = MmsSmsConstants.TYPE_PHONEWS;
		/** WAPPUSH */
		public static final int TYPE_WAPPUSH = MmsSmsConstants.TYPE_WAPPUSH;
		/** SMS */
		public static final int TYPE_SMS = MmsSmsConstants.TYPE_SMS;
	}
}
