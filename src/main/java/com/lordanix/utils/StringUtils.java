/*
 * Static string checks and trimming built on isEmpty. Null and zero-length input count as empty,
 * so each predicate returns false for them and trimAllSpaces returns "". The public regex
 * constants serve callers; StringLineReader uses REGEX_MULTICODE_SPACEONLY to skip blank lines.
 */
package com.lordanix.utils;

import java.util.regex.Pattern;

/**
 * @Description:字符串工具类
 */

public class StringUtils {

	private StringUtils() {
	}

	public static final String REGEX_MULTICODE_DIGITSONLY = "\\d+";
	public static final String REGEX_SINGLECODE_DIGITSONLY = "\\d";
	public static final String REGEX_MULTICODE_SPACEONLY = "\\s+";
	public static final String REGEX_SINGLECODE_SPACEONLY = "\\s";
	public static final String REGEX_MULTICODE_CHINESE = "[\u4e00-\u9fa5]+";
	public static final String REGEX_SINGLECODE_CHINESE = "[\u4e00-\u9fa5]";

	/**
	 * 判断CharSequence字符串是否为空.
	 * 
	 * @param str
	 *            字符串
	 * @return true为空，false不为空
	 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 判断是否全为空格.
	 * 
	 * @param str
	 * @return true全为空格
	 */
	public static boolean isSpaceOnly(CharSequence str) {
		// By default "\s" matches only ASCII whitespace, so a full-width space fails here even
		// though isSpace accepts it.
		return isEmpty(str) ? false : Pattern.matches("\\s+", str);
	}

	/**
	 * 判断字符串是否全由数字组成.
	 * 
	 * @return true字符串仅由数字组成
	 */
	public static boolean isDigitsOnly(CharSequence str) {
		boolean result = false;
		if (!isEmpty(str)) {
			final int len = str.length();
			for (int i = 0; i < len; i++) {
				// Character.isDigit accepts any Unicode decimal digit, such as full-width digits,
				// unlike the ASCII-only "\d" in the constants.
				if (!Character.isDigit(str.charAt(i))) {
					return result;
				}
			}
			return true;
		}
		return result;
	}

	/**
	 * 检测字符串是否为中文.
	 * 
	 * @param str
	 * @return True是中文，false不是中文
	 */
	public static boolean isChineseOnly(CharSequence str) {
		return isEmpty(str) ? false : Pattern.matches(
				REGEX_MULTICODE_CHINESE, str);
	}

	/**
	 * 字符串中是否含有有汉字.
	 * 
	 * @param str
	 * @return true有,false没有.
	 */
	public static boolean hasChinese(CharSequence str) {
		if (!isEmpty(str)) {
			final int len = str.length();
			char ch;
			for (int i = 0; i < len; i++) {
				ch = str.charAt(i);
				// Same range as REGEX_MULTICODE_CHINESE; returns at the first match.
				if (ch >= 0x4e00 && ch <= 0x9fa5) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 去除所有“首尾”的空格.
	 * 
	 * @param str
	 * @return
	 */
	public static String trimAllSpaces(CharSequence str) {
		if (isEmpty(str)) {
			return "";
		}
		String val = str.toString();
		int len = val.length();
		int st = 0;
		char[] charArr = val.toCharArray();
		int begin = st;
		int end = st + len;

		// Stripping uses isSpace. Unlike String.trim, this also removes the full-width space but
		// keeps other control characters below ' '.
		while ((begin < end) && isSpace(charArr[begin])) {
			begin++;
		}
		while ((begin < end) && isSpace(charArr[end - 1])) {
			end--;
		}
		// Returns the original string when nothing was stripped; all-space input ends with begin
		// == end and yields "".
		return ((begin > st) || (end < len)) ? val.substring(begin, end) : val;
	}

	/**
	 * 判断字符是否为空白字符(含全角空格).
	 * 
	 * @param c
	 * @return
	 */
	public static boolean isSpace(char c) {
		// The last literal is the full-width ideographic space U+3000.
		return ' ' == c || '\n' == c || '\r' == c || '\t' == c || '\f' == c
				|| '　' == c;
	}
}
