/*
 * Turns a raw WAP push payload into a WappushBean, choosing a decoder from the MIME type. SL and
 * SI payloads are WBXML-decoded with that format's token tables, and the decoded URL, plus the
 * inline text for SI, is joined into one string. containsMessage matches that string against regex
 * formats whose groups 1 to 3 give the title, source type and URL, and subTitle from the base
 * class builds the bean. An MMS push only triggers a broadcast. Exceptions are caught, and null is
 * returned when nothing matches.
 */
package com.lordanix.android.cmsurfclient.surfwappush.dataparser;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.service.entry.MMsFormatItem;
import com.lordanix.android.cmsurfclient.surfwappush.ui.WappushBean;
import com.lordanix.android.synergy.smsparser.WBXMLParser;
import com.lordanix.utils.WAPPdu;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;

public class WapPushParser extends WapPushMmsSmsBase
{
	private final static String TAG = WapPushParser.class
			.getSimpleName();
	

	
	/**
	 * SIC类型
	 */
	private final static String SICTYPE = "application/vnd.wap.sic";
	
	/**
	 * MMSC类型
	 */
	private final static String MMSCTYPE = "application/vnd.wap.mms-message";
	
	/**
	 * SLC类型
	 */
	private final static String SLCTYPE = "application/vnd.wap.slc";
	
	/**
	 * 解析middle数据
	 * @param pushData
	 * @param mime
	 * @param context
	 * @param mtfs
	 */
	public WappushBean parserWapPush(byte[] pushData,String mime,Context context,List<MMsFormatItem> mtfs)
	{
		WappushBean wappush = null;
		// MMS and unknown MIME types return null; only SL and SI can yield a bean.
		if(SLCTYPE.equals(mime))
		{
			wappush =  readWbxml(WAPPdu.SL.TAG_TABLE,WAPPdu.SL.ATTR_START_TABLE,WAPPdu.SL.ATTR_NAME_TABLE,WAPPdu.SL.ATTR_VALUE_TABLE,pushData,mime,mtfs);
		}else if(SICTYPE.equals(mime)){
			wappush = readWbxml(WAPPdu.SI.TAG_TABLE,WAPPdu.SI.ATTR_START_TABLE,WAPPdu.SI.ATTR_NAME_TABLE,WAPPdu.SI.ATTR_VALUE_TABLE,pushData,mime,mtfs);
		}else if(MMSCTYPE.equals(mime)){
			//发送短信数据广播
			Intent smsIntent = new Intent("com.lordanix.android.cmsurfclient.smsmmsob");
			// The broadcast carries no extras; the payload is not passed on.
			context.sendBroadcast(smsIntent);
		}
		return wappush;
	}
	
	/**
	 * 解析wbxml
	 * @param tagTable
	 * @param tagStart
	 * @param tagName
	 * @param tagVaue
	 * @param data
	 * @param type
	 * @param mtfs
	 * @return
	 */
	private WappushBean readWbxml(String[] tagTable,String[] tagStart,String[] tagName,String[] tagVaue,byte[] data,String type
			,List<MMsFormatItem> mtfs)
	{
		WappushBean wappush = null;
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		try
		{
			WBXMLParser parser = new WBXMLParser();
			// The tables must be set before parse, since they map this format's WBXML tokens.
			parser.setTagTable(tagTable);
			parser.setAttrStartTable(tagStart);
			parser.setAttrNameTable(tagName);
			parser.setAttrValueTable(tagVaue);
			parser.parse(bis);
			AttributeList list = parser.getAttributeList();
			String dataName = "";
			String dataType = "";
			String dataValue = "";
			// Only the last attribute's name and value are kept after the loop; earlier ones are
			// just logged.
			for(int i=0;i<list.getLength();i++)
			{
				dataName = list.getName(i);
				dataType = list.getType(i);
				dataValue = list.getValue(i);
				Log.w(TAG, "dataName----->"+dataName);
				Log.w(TAG, "dataType----->"+dataName);
				Log.w(TAG, "dataValue----->"+dataValue);
			}
			
			// An empty or missing value skips matching, and the method returns null.
			if(isNotNull(dataValue))
			{
				Log.i(TAG, "type--------------->"+type);
				
				// An SL payload is URL-decoded and then matched against the formats.
				if(SLCTYPE.equals(type))
				{
					String encode = "utf-8" ;
					// A malformed % escape throws IllegalArgumentException, which the Throwable
					// catch turns into a null result.
					dataValue = URLDecoder.decode(dataValue, encode);
					wappush = containsMessage(dataValue, mtfs);
				}else if(SICTYPE.equals(type))
				{
					
					String inlineText = parser.getStringInline();
					Log.i(TAG, "dataValue-------------->"+dataValue);
					// The attribute's start token carries the URL's prefix, e.g. "http://www."
					dataValue = dataName + dataValue;
					if(!dataValue.startsWith("http://") && !dataValue.startsWith("https://"))
					{
						dataValue = "http://"+dataValue;
					}
					Log.i(TAG, "dataValue-------------->"+dataValue);
					Log.i(TAG, "line-------------->"+inlineText);
					// The inline text comes before the URL, so patterns see the message text first
					// and the URL last.
					wappush = containsMessage(inlineText+dataValue, mtfs);
				}
			}
		} catch (SAXException e)
		{
			// Parse failures are logged and leave wappush null.
			Log.i(TAG, "SAXException------------------>"+e.getMessage());
		} catch (IOException e)
		{
			Log.i(TAG, "SAXException------------------>"+e.getMessage());
		} catch (Throwable e)
		{
			// 其他错误忽略，返回当前结果
		}finally{
			if(bis!=null)
			{
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return wappush;
	}
	
	
	/**
	 * 包含wapushbean，没有则返回空
	 * @param tempStr
	 * @param mtfs
	 * @return
	 */
	public WappushBean containsMessage(String tempStr,List<MMsFormatItem> mtfs)
	{
		WappushBean wappushBean = null;
		String ts = "";
		String waptype = "";
		String url = "";
		try {
			MMsFormatItem mmsItem = null;
			if(WapPushMmsSmsBase.isNotNull(tempStr))
			{
				// Whitespace is removed before matching, so format regexes must match text without
				// spaces or line breaks, and the stripped text is what the bean stores as content.
				tempStr = replaceForEnter(tempStr);
				if(TextUtils.isEmpty(tempStr)){
					return wappushBean;
				}
				
				// 取第一个匹配成功的格式
				for (MMsFormatItem mmsf : mtfs) {
					String title = mmsf.title;
					Matcher arrTitle = Pattern.compile(title).matcher(tempStr);
					if (arrTitle!=null&&arrTitle.find())
					{
						ts = arrTitle.group(1);
						waptype = arrTitle.group(2);
						url = arrTitle.group(3);
						mmsItem = mmsf;
						break;
					}
				}
			}
			Log.w(TAG, " containsMessage ts------>"+ts);
			Log.w(TAG, " containsMessage waptype----->"+waptype);
			Log.w(TAG, " containsMessage url--->"+url);
			
			// All three parts must pass isNotNull; an optional group that took no part in the
			// match gives null and rejects it.
			if(isNotNull(ts)&&isNotNull(waptype)&&isNotNull(url)&&mmsItem!=null)
			{
				WappushBean temp = new WappushBean();
				// Type 2 makes sendNotcation put 14 in the bundle.
				temp.type = 2;
				wappushBean = subTitle(ts,temp,waptype,url);
				wappushBean.content = tempStr;
				wappushBean.keycode = mmsItem.keyCode;
				wappushBean.superKeyCode = mmsItem.superKeyCode;
				wappushBean.uniqueKeyCode = mmsItem.uniqueKeyCode;
				wappushBean.showTem = mmsItem.showTem;
				
			}
		} catch (Exception e) {
			Log.e(TAG, "containsMessage Exception "+e.getMessage());
		}finally{
			// Returning from finally gives back whatever was built, so a caught exception, for
			// example a null mtfs, yields null.
			return wappushBean;
		}
	}
	
	/**
	 * 包含wapushbean，没有则返回空
	 * @param tempStr
	 * @param mtf
	 * @return
	 */
	public static WappushBean containsMessage(String tempStr,MMsFormatItem mtf)
	{
		WappushBean wappushBean = null;
		// A null format or empty text returns null without matching.
		if(mtf!=null&&!TextUtils.isEmpty(tempStr))
		{
			try 
			{
				String ts = "";
				String waptype = "";
				String url = "";
				
				String str = WapPushMmsSmsBase.replaceForEnter(tempStr);
				if(TextUtils.isEmpty(str)){
					return wappushBean;
				}
				String title = mtf.title;
				
				Matcher arrTitle = Pattern.compile(title).matcher(str);
				// 取最后一次匹配的结果
				while(arrTitle!=null&&arrTitle.find())
				{
					ts = arrTitle.group(1);
					waptype = arrTitle.group(2);
					url = arrTitle.group(3);
				}
				
				Log.w(TAG, " containsMessage ts------>"+ts);
				Log.w(TAG, " containsMessage waptype----->"+waptype);
				Log.w(TAG, " containsMessage url--->"+url);
				
				// If the last match has an empty part, the result is null even when an earlier
				// match was complete.
				if(isNotNull(ts)&&isNotNull(waptype)&&isNotNull(url))
				{
					WappushBean temp = new WappushBean();
					temp.type = 2;
					wappushBean = subTitle(ts,temp,waptype,url);
					wappushBean.content = str;
					wappushBean.keycode = mtf.keyCode;
					wappushBean.superKeyCode = mtf.superKeyCode;
					wappushBean.uniqueKeyCode = mtf.uniqueKeyCode;
					wappushBean.showTem = mtf.showTem;
				}
			} catch (Exception e) 
			{
				Log.e(TAG, "containsMessage Exception "+e.getMessage());
			} catch (Throwable e)
			{
				// 其他错误忽略，返回当前结果
			}
		}
		
		return wappushBean;
	}
}
