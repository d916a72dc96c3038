/*
 * Classifies push-message links and fills message beans. contains chooses the test or production
 * URL list depending on whether the URL carries ":8080". It then maps the URL to a PUSHTYPE key by
 * finding that key's label in the URL text. subTitle splits a pushed title into content and a
 * bracketed source and stores them, with the trimmed type, in a WappushBean marked unread.
 * isMessageForRule returns the first filter rule whose spcode and title patterns both match; the
 * remaining helpers strip whitespace and read available system memory.
 */
package com.lordanix.android.synergy.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.synergy.bean.MMsFormatItemBase;
import com.lordanix.android.synergy.bean.WappushBean;
import com.lordanix.utils.UtilsLog;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 推送消息解析工具类
 *
 */
public class ParserUtil{
    private static final String TAG = ParserUtil.class.getSimpleName();
    /**
     * Key-to-label table filled once by the static block; Hashtable iteration order is
     * unspecified, so if several labels appear in one URL, which key comes back is not fixed.
     */
    public static Map<String, String> PUSHTYPE = new Hashtable<String, String>();
    
    static{
        PUSHTYPE.put("1", "中国移动冲浪助手");
        PUSHTYPE.put("2", "中国移动冲浪速递");
        PUSHTYPE.put("3", "中国移动冲浪热推");
    }
	
	/**
	 * If this port text appears anywhere in a URL, matching switches to TESTMURLS.
	 */
	protected static final String TESTKEY = ":8080";
	
	protected static final String[] MURLS = {
		"http://go.10086.cn/a", "http://go.10086.cn/p",
		"http://go.10086.cn/np", "http://go.10086.cn/d",
		"http://go.10086.cn/nd", "http://go.10086.cn/c",
		"http://go.10086.cn/w", "http://go.10086.cn/nw",
		"http://go.10086.cn/nt", "http://go.10086.cn/nc",
		"http://go.10086.cn/ta", "http://go.10086.cn/t", "http://go.10086.cn/s.do" };
	
	/**
	 * Same paths as MURLS with the port added, except the last entry, which is identical in both
	 * lists.
	 */
	protected static final String[] TESTMURLS = {
        "http://go.10086.cn:8080/a", "http://go.10086.cn:8080/p",
        "http://go.10086.cn:8080/np", "http://go.10086.cn:8080/d",
        "http://go.10086.cn:8080/nd", "http://go.10086.cn:8080/c",
        "http://go.10086.cn:8080/w", "http://go.10086.cn:8080/nw",
        "http://go.10086.cn:8080/nt", "http://go.10086.cn:8080/nc",
        "http://go.10086.cn:8080/ta", "http://go.10086.cn:8080/t" ,"http://go.10086.cn/s.do"};
	
	/** 私有化构造函数 */
    private ParserUtil() {
        super();
    }
    
	/**
	 * Returns "" for null, blank or literal "null" input (per StringUtil.isNotNull) and when
	 * nothing matches.
	 */
	public static String contains(String url){
        String typeKey = "";
        if(StringUtil.isNotNull(url)){
            if(url.indexOf(TESTKEY) >= 0){
                typeKey = contains(url, TESTMURLS);
            }else{
                typeKey = contains(url, MURLS);
            }
        }
        return typeKey;
	}
	
	/**
	 * This overload does no null check, so a null url throws NullPointerException at the first
	 * indexOf.
	 */
	public static String contains(String url, String[] strs){
		Log.i(TAG, "url------------->"+url);
		String typeKey = "";
		// Entries are matched as substrings anywhere in the URL; once one matches, each PUSHTYPE
		// label is searched for and the first label found returns its key, otherwise the loop
		// moves to the next entry and finally returns "".
		for(String str : strs){
			if(url.indexOf(str) >= 0){
				for(String key : PUSHTYPE.keySet()){
				    String value = PUSHTYPE.get(key);
				    if(url.indexOf(value)>=0){
				        typeKey = key;
				        Log.i(TAG, "temp--------->"+typeKey);
				        return typeKey;
				    }
				}
			}
		}
		return typeKey;
	}
	
	/**
	 * 截取标题
	 * @param title 截取前标题
	 * @param bean 用于赋值
	 * @param type 分类
	 * @param url 链接地址
	 * @return
	 */
	public static WappushBean subTitle(String title, WappushBean bean, String type, String url){
	    // Splits the title into content and a trailing "[source]" part, then trims one
	    // trailing punctuation character from both content and type.
	    String teamp="";
	    String content = "";
	    String source = ""; 
	    String info_source = "";
	    try {
	        teamp = title;
            // An empty or null type or title makes subLast or lastIndexOf throw; the catch below
            // then leaves content and source as "" and type at whatever value it had reached.
            type = subLast(type);
            //判断源
            int sourceleft = teamp.lastIndexOf("[");
            int sourceright = teamp.lastIndexOf("]");
            // Example: "News today.[Src]" has [ at 11 and ] at 15, giving content "News today"
            // (trailing dot trimmed) and source "Src"; a [ at index 0 is not taken as a source.
            if(sourceleft>0 && sourceright > sourceleft){
                content = subLast(teamp.substring(0, sourceleft));
                source = teamp.substring(sourceleft+1, sourceright);
            }else{
                content = subLast(teamp);
            }
        } catch (Exception e) {
            Log.w(TAG, " subTitle Exception "+e.getMessage());
        }
	    
	    info_source = type;
	    	        
	    // A null bean is replaced by a new one; a passed bean is filled in place and returned.
	    if(bean == null){
	        bean = new WappushBean();
	    }
	    
	    bean.wappush_title = content;
	    bean.Info_source=info_source;
	    bean.wappush_read="0";
	    bean.wappush_url = url;
	    // The bracketed source is stored as wappush_content, read is "0", and the datetime is the
	    // current epoch milliseconds as text.
	    bean.wappush_content = source;
	    bean.wappush_datetime=String.valueOf(System.currentTimeMillis());
		
		return bean;
	}
	
	/**
	 * 截去最末标点符号
	 * @param title
	 * @return
	 */
	private static String subLast(String title){
	    // Needs a non-empty string; an empty one makes charAt(-1) throw.
	    int len=title.length()-1;
	    String last = String.valueOf(title.charAt(len));
	    // Keeps the last character if it is a word character [A-Za-z0-9_] or in U+4E00–U+9FA5,
	    // otherwise drops it; only one character goes, so "ab!!" becomes "ab!".
	    if(!last.matches("^(\\w|[\\u4e00-\\u9fa5])$")){
	        title = title.substring(0, len);
        }
        Log.w(TAG, "sub Last---->"+title);
	    return title;
	}
	
	/**
	 * 去除str中的空格和回车
	 * @param str
	 * @return
	 */
	
	public static String replaceForEnter(String str){
	    String temp = null;
	    if(StringUtil.isNotNull(str)){
            // \s removes spaces, tabs and line breaks everywhere, so "a b\r\nc" becomes "abc";
            // input rejected by isNotNull returns null rather than the original.
            temp = str.replaceAll("\\s", "");
            Log.w(TAG, "teamp---->"+temp);
        }
	    return temp;
	}
	
	 /**
     * 判断彩信是否符合过滤规则
     * @param spcode
     * @param title
     * @param formatItemList
     * @return
     */
    public static <Item extends MMsFormatItemBase, C extends Collection<Item>> Item isMessageForRule(String spcode, String title, C formatItemList){
        // Stays null when any argument is empty or no rule matches.
        Item item  = null;
        
        if(TextUtils.isEmpty(spcode) || TextUtils.isEmpty(title) || formatItemList == null || formatItemList.isEmpty()){
            UtilsLog.w(TAG, "isMessageForRule spcode|title|list isEmpty!");
            return item;
        }
        
        UtilsLog.i(TAG, "isMessageForRule spcode-->"+spcode+", title-->"+title);
        Iterator<Item> ite = formatItemList.iterator();
        while (ite.hasNext()) {
            Item rule = ite.next(); 
            //空值校验,直接进行下一次
            if(rule == null || TextUtils.isEmpty(rule.spcode) || TextUtils.isEmpty(rule.title) ){
                continue;
            }
            
            // The rule's spcode must match the whole sender code, while its title pattern only
            // needs to occur somewhere in the title, so "sale" matches "Big sale today". The first
            // such rule in iteration order wins, and an invalid pattern throws
            // PatternSyntaxException to the caller.
            if(spcode.matches(rule.spcode)){
                Pattern pa = Pattern.compile(rule.title); 
                Matcher ma = pa.matcher(title); 
                if(ma != null && ma.find()){
                    item = rule;
                    break;
                }
            } 
        } 
        
        return item;
    } 
    
    /**
     * Returns available RAM in bytes from MemoryInfo.availMem, or -1 if the lookup throws.
     */
    public static long getSystemAvaialbeMemorySize(Context mContext){
        long memSize = -1l;  
        try {
            //得到ActivityManager  
            ActivityManager mActivityManager = (ActivityManager)mContext  
                    .getSystemService(Context.ACTIVITY_SERVICE);  
            
            //得到MemoryInfo对象  
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo(); 
            //得到系统可用内存，保存在MemoryInfo对象上  
            mActivityManager.getMemoryInfo(memoryInfo);
            memSize = memoryInfo.availMem;  
            UtilsLog.d(TAG, "getSystemAvaialbeMemorySize memSize "+memSize);
        }catch (Exception e) {
            UtilsLog.w(TAG, "getSystemAvaialbeMemorySize Exception "+e.getMessage());
            e.printStackTrace();
        }  
        
        return memSize;  
    }
    
}
