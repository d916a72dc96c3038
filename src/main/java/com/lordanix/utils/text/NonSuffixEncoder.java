/*
 * Encodes a path or URL by dropping its extension; decoding is not supported and throws.
 */
package com.lordanix.utils.text;

import com.lordanix.utils.StringUtils;

/**
 * @FileName: NonSuffixEncoder.java
 * @类功能说明: 图片名称去后缀加密 
 */
public class NonSuffixEncoder implements CoderIF{

	@Override
	public String decode(String des) {
		throw new UnsupportedOperationException("NonSuffixEncoder::decode ... can not be decoded!");
	}

	@Override
	public String encode(String src) {
		return nonSuffixEncode(src);
	}

	/**
	 * 根据urls截去后缀名,作为保存时候的文件名
	 * 
	 * @param input 需要进行处理的string
	 * @return String 处理后的文件名 
	 */
	public static String nonSuffixEncode(String input)
	{
		if(!StringUtils.isEmpty(input))
		{
			int index = input.lastIndexOf(".");
			// The dot must come after the last slash, so a.b/c stays as it is while x/y.png
			// becomes x/y; empty input is returned unchanged.
			if (index >= 0 && index > input.lastIndexOf("/"))
			{
				input = input.substring(0, index);
			}
		}
		return input;
	}
	
	
}
