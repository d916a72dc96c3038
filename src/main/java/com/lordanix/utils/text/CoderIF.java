/*
 * Declares a pair of string encode and decode methods, plus a shared log tag and a log switch.
 */
package com.lordanix.utils.text;

/**
 * @FileName: CoderIF.java
 * @类功能说明: 用于对文本进行编码的接口
 */
public interface CoderIF {
	
	public static final String TAG = CoderIF.class.getSimpleName();
	
	public static final boolean PRINT_LOG = true;
	
	public String decode(String des);
	
	public String encode(String src);
}
