package com.lordanix.android.utils;

import java.io.UnsupportedEncodingException;

/**
 * Pinyin initials of Chinese names, for the share contact index and search. A character of the
 * GB2312 first level (the common characters, stored in pinyin order) maps to the initial of its
 * reading through the table of first-letter boundaries below; a Latin letter maps to itself in
 * lower case; any other character is kept as it is.
 */
public class HzPyUtil {
	/** GB2312 area-position codes where each initial's block starts; the last one ends the level. */
	private static final int[] BOUNDARIES = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
			3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	/**
	 * 23 letters against 24 boundaries: letter i covers codes from BOUNDARIES[i] up to, but not
	 * including, BOUNDARIES[i + 1]. No readings start with i, u or v, so those letters have no
	 * block.
	 */
	private static final char[] LETTERS = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o',
			'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z' };

	/** Initials of every character of str, e.g. "张三" gives "zs" and "Tom" gives "tom". */
	public String getFirstLetter(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			sb.append(letterOf(str.charAt(i)));
		}
		return sb.toString();
	}

	/**
	 * Sort code of the first character: its GB2312 code (which follows pinyin order) for a
	 * Chinese character, else the character value; 0 for an empty string.
	 */
	public int getFirstCodeValue(String str) {
		if (str == null || str.length() == 0) {
			return 0;
		}
		char c = str.charAt(0);
		byte[] b = gb2312(c);
		if (b != null && b.length == 2) {
			// High byte then low byte, e.g. bytes 0xB0 0xA1 give 0xB0A1 = 45217. That is above any
			// ASCII value, so Chinese names sort after Latin ones.
			return ((b[0] & 0xff) << 8) | (b[1] & 0xff);
		}
		return Character.toLowerCase(c);
	}

	private static char letterOf(char c) {
		// ASCII never goes through GB2312. Digits and punctuation come back unchanged.
		if (c < 0x80) {
			return Character.toLowerCase(c);
		}
		byte[] b = gb2312(c);
		if (b == null || b.length != 2) {
			return c;
		}
		// Each byte minus 160 gives area and position, e.g. bytes 0xB0 0xA1 give (176-160)*100 +
		// (161-160) = 1601, the first boundary.
		int code = ((b[0] & 0xff) - 160) * 100 + ((b[1] & 0xff) - 160);
		for (int i = 0; i < LETTERS.length; i++) {
			if (code >= BOUNDARIES[i] && code < BOUNDARIES[i + 1]) {
				return LETTERS[i];
			}
		}
		// Codes below 1601 or from 5590 on (symbols, second level) keep the character.
		return c;
	}

	private static byte[] gb2312(char c) {
		try {
			byte[] b = String.valueOf(c).getBytes("GB2312");
			// A character GB2312 lacks comes back as "?".
			return (b.length == 1 && b[0] == '?') ? null : b;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
