/*
 * Checks strings for meaningful content and turns MMS subject strings into text through
 * EncodedStringValue with a given charset code. encodingSubIfNeeded first asks isEnCodeIso whether
 * the subject survives a round trip through ISO-8859-1 bytes and the fixed charset code 4. If it
 * does, those bytes are decoded again with the requested charset; otherwise the string itself is
 * wrapped with that charset.
 */
package com.lordanix.android.synergy.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;

/**
 * 字符串通用类
 *
 */

public class StringUtil {
	private static final String TAG = StringUtil.class.getSimpleName();
	/** 私有化构造函数 */
	private StringUtil() {
		super();
	}

	/**
	 * 字符串工具类：判断字符串是否为空
	 * 
	 * @param str
	 *            需要判断的字符串
	 * @return 某些特定意义的字符串都返回false
	 */
	public static boolean isNotNull(String str) {
		// False for null, "", whitespace-only text and exactly "null"; "NULL" and " null " still
		// count as present.
		if (TextUtils.isEmpty(str) || "".equals(str.trim()) || "null".equals(str)) {
			return false;
		} 
		return true;

	}
	
    public static String encodingSubIfNeeded(final String sub, int charset) {
        boolean isIso = isEnCodeIso(sub);
        Log.w(TAG, "isIso------------------>"+isIso);
        return (isIso ? getMmsSubject(sub, charset) : getUnIsoMmsSubject(sub, charset));
    }
	
	/**
	 * 按指定字符集返回主题字符串
	 */
    public static String getUnIsoMmsSubject(String unicode, int charset) {
        String unIso = ""; 
        try {
            if (!TextUtils.isEmpty(unicode)) {
                // Empty input, and any Exception or Error, yield "".
                EncodedStringValue ret = new EncodedStringValue(charset,unicode); 
                unIso =ret.getString();
            }
        } catch (Exception e) {
            Log.w(TAG, "getUnIsoMmsSubject Exception "+e.getMessage());
        } catch (Throwable t) {
        }
        return unIso;
    }
	
	 /**
     * 将ISO-8859-1字节按指定字符集解码后返回主题字符串
     */
    public static String getMmsSubject(String iso, int charset) {
		String subject = ""; 
		try {
			if (!TextUtils.isEmpty(iso)) {
			    // Turns each char back into one ISO-8859-1 byte and decodes those bytes with
			    // charset; empty input or any Exception or Error yields "".
			    EncodedStringValue ret = new EncodedStringValue(charset, iso.getBytes("iso-8859-1")); 
                subject =ret.getString();
			}
		} catch (Exception e) {
		    Log.w(TAG, "getMmsSubject Exception "+e.getMessage());
        } catch (Throwable t) {
		}
		return subject;
	}
    
    /**
     * 判断主题是否为ISO-8859-1编码
     * @param originStr 源字符串
     * @return 相同则true, 不同则false
     */
    public static boolean isEnCodeIso(String originStr) {
        if (originStr == null) return false;
        String compareStr = null;
        try {
            // If getBytes throws, compareStr stays null and the method returns false.
            compareStr= new EncodedStringValue(4,originStr.getBytes("iso-8859-1")).getString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.w(TAG, "isEnCodeIso originStr:"+originStr+", \ncompareStr = "+compareStr);
        return originStr.equals(compareStr);
    }
}
