/*
 * Static helpers that read numbers from strings and never throw: each parse falls back to a caller
 * default, or zero in the one-argument forms. isMinues only checks for a leading minus sign.
 */
package com.lordanix.utils;

/**
 * @Description: 数字工具类
 */
public class NumberUtils {

	private NumberUtils() {
	}

	/**
	 * 判断是否是负数.
	 * 
	 * @param numString
	 * @return
	 */
	public static boolean isMinues(String numString) {
		// Null and "" are not negative.
		if (StringUtils.isEmpty(numString)) {
			return false;
		}
		// The rest of the text is not checked, so "-abc" counts as negative while " -5" does not.
		return numString.startsWith("-");// 以负号表示开头
	}

	public static int getInt(String numString) {
		return getInt(numString, 0);
	}

	public static int getInt(String numString, int defaultValue) {
		int value = 0;
		// Any exception yields defaultValue, including the NumberFormatException for null, empty,
		// non-numeric or out-of-range text such as "2147483648".
		try {
			value = Integer.parseInt(numString);
		} catch (Exception e) {
			value = defaultValue;
		}
		return value;
	}

	public static long getLong(String numString) {
		return getLong(numString, 0L);
	}

	public static long getLong(String numString, long defaultValue) {
		long value = 0L;
		try {
			value = Long.parseLong(numString);
		} catch (Exception e) {
			value = defaultValue;
		}
		return value;
	}

	public static double getDouble(String numString) {
		return getDouble(numString, 0.00);
	}

	public static double getDouble(String numString, double defaultValue) {
		double value = 0.00;
		try {
			// Unlike the integer parsers, Double.parseDouble trims surrounding whitespace and
			// accepts forms like "1e3" or "NaN"; null throws and so yields the default.
			value = Double.parseDouble(numString);
		} catch (Exception e) {
			value = defaultValue;
		}
		return value;
	}

	public static float getFloat(String numString) {
		return getFloat(numString, 0.0f);
	}

	public static float getFloat(String numString, float defaultValue) {
		float value = 0.0f;
		try {
			value = Float.parseFloat(numString);
		} catch (Exception e) {
			value = defaultValue;
		}
		return value;
	}
}
