package com.lordanix.utils.text;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @FileName: Md5Coder.java
 * @类功能说明: 文本的 MD5 摘要（32 位小写十六进制），用作页面元素的 id
 */
public class Md5Coder {

	public static String md5(String src) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] hash = digest.digest(src.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				// & 0xFF stops negative bytes from sign extending. %02x keeps leading zeros, so
				// the result is always 32 characters.
				hex.append(String.format("%02x", b & 0xFF));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			return "";
		} catch (java.io.UnsupportedEncodingException e) {
			return "";
		}
	}
}
