/*
 * Turns a WAP push payload into a WappushBean: compressed SL or SI content is parsed as WBXML with
 * the matching WAPPdu tables, and the extracted text is matched against a caller-supplied list of
 * message formats. MMS notifications go to the subclass through sendMMsBroadcast and produce no
 * bean, and other content types also give null. The containsMessage overloads also work on plain
 * text: each compiles a format's title as a regex whose groups 1 to 3 fill the bean through
 * subTitle. Parse and match failures are logged or swallowed and give null rather than an
 * exception.
 */
package com.lordanix.android.synergy.smsparser;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.synergy.bean.MMsFormatItemBase;
import com.lordanix.android.synergy.bean.WappushBean;
import com.lordanix.android.synergy.common.ParserBase;
import com.lordanix.utils.WAPPdu;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;

public abstract class WapPushParserBase extends ParserBase {
	private static final String TAG = WapPushParserBase.class.getSimpleName();

	protected static final String SICTYPE = "application/vnd.wap.sic";
	protected static final String SLCTYPE = "application/vnd.wap.slc";
	protected static final String MMSCTYPE = "application/vnd.wap.mms-message";

	public <T extends MMsFormatItemBase> WappushBean parserWapPush(final byte[] pushData, String contentType, Context context, List<T> mtfs) {
		WappushBean wbBean = null;
		if (SLCTYPE.equals(contentType)) {
			wbBean = readWbxml(WAPPdu.SL.TAG_TABLE, WAPPdu.SL.ATTR_START_TABLE,
					WAPPdu.SL.ATTR_NAME_TABLE, WAPPdu.SL.ATTR_VALUE_TABLE, pushData,
					contentType, mtfs);
		} else if (SICTYPE.equals(contentType)) {
			wbBean = readWbxml(WAPPdu.SI.TAG_TABLE, WAPPdu.SI.ATTR_START_TABLE,
					WAPPdu.SI.ATTR_NAME_TABLE, WAPPdu.SI.ATTR_VALUE_TABLE, pushData,
					contentType, mtfs);
		} else if (MMSCTYPE.equals(contentType)) {
			sendMMsBroadcast(context);
		}
		return wbBean;
	}

	/**
	 * Called only for MMS content; the subclass decides what to do with the context.
	 */
	protected abstract void sendMMsBroadcast(Context context);

	private <T extends MMsFormatItemBase> WappushBean readWbxml(String[] tagTable,
			String[] tagStart, String[] tagName, String[] tagVaue, byte[] data,
			String waptype, List<T> mtfs) {
		WappushBean wbBean = null;
		ByteArrayInputStream in = new ByteArrayInputStream(data);

		try {
			WBXMLParser wbxmlparser = new WBXMLParser();
			wbxmlparser.setTagTable(tagTable);
			wbxmlparser.setAttrStartTable(tagStart);
			wbxmlparser.setAttrNameTable(tagName);
			wbxmlparser.setAttrValueTable(tagVaue);
			wbxmlparser.parse(in);

			String dataName = "";
			String dataType = "";
			String dataValue = "";

			// Null when no element had attributes; the NullPointerException this causes is caught
			// by the Throwable handler, so the result is null.
			AttributeList attributelist = wbxmlparser.getAttributeList();

			for (int i = 0; i < attributelist.getLength(); i++) {
				dataName = attributelist.getName(i);
				dataType = attributelist.getType(i);
				dataValue = attributelist.getValue(i);

				Log.w(TAG, "dataName----->" + dataName);
				Log.w(TAG, "dataType----->" + dataType);
				Log.w(TAG, "dataValue----->" + dataValue);
			}

			if (!TextUtils.isEmpty(dataValue)) {
				Log.i(TAG, "type--------------->" + waptype);
				if (SLCTYPE.equals(waptype)) {

					// The decoded value is matched against the formats.
					wbBean = containsMessage(URLDecoder.decode(new String(dataValue), "utf-8"), mtfs);

				} else if (SICTYPE.equals(waptype)) {

					String inlineText = wbxmlparser.getStringInline();
					Log.i(TAG, "dataValue-------------->" + dataValue);
					if (!dataValue.startsWith("http://")) {

						dataValue = "http://" + dataValue;

					}

					Log.i(TAG, "dataValue-------------->" + dataValue);
					Log.i(TAG, "line-------------->" + inlineText);

					wbBean = containsMessage(inlineText+dataValue, mtfs);

				}

			}

		} catch (IOException e) {
			
			Log.i(TAG, "SAXException------------------>" + e.getMessage());

		} catch (SAXException e) {
			
			Log.i(TAG, "SAXException------------------>" + e.getMessage());

		} catch (Throwable e) {
			// any other failure is ignored and yields no bean
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return wbBean;
	}

	/**
	 * Delegates to the list overload so that the result is a plain WappushBean.
	 */
	public static <T extends MMsFormatItemBase> WappushBean containsMessage(
			String tempStr, List<T> mtfs) {

		return containsMessage(tempStr, mtfs, WappushBean.class);
	}

	/**
	 * Tries every format in list order, and each find overwrites ts, waptype, url and keycode, so
	 * the last match of the last matching format wins. A bean is built through the class's
	 * no-argument constructor only when all four values are set. A title pattern with fewer than
	 * three groups throws, which is logged and gives null.
	 */
	@Deprecated
	protected static <T extends MMsFormatItemBase, Bean extends WappushBean> Bean containsMessage(
			String tempStr, List<T> mtfs, Class<Bean> clz) {
		Bean wb = null;
		String ts = "";
		String waptype = "";
		String url = "";
		String keycode = "";
		try {
			if (isNotNull(tempStr)) {

				String s = replaceForEnter(tempStr);

				if (TextUtils.isEmpty(s)) {
					return wb;
				}

				for (T mmsf : mtfs) {
					String title = mmsf.title;
					Pattern pTitle = Pattern.compile(title);
					Matcher mTitle = pTitle.matcher(s);
					while (mTitle != null && mTitle.find()) {
						ts = mTitle.group(1);
						waptype = mTitle.group(2);
						url = mTitle.group(3);
						keycode = mmsf.keyCode;
					}
				}
			}
			
			Log.w(TAG, " containsMessage ts------>" + ts);
			Log.w(TAG, " containsMessage waptype----->" + waptype);
			Log.w(TAG, " containsMessage url--->" + url);

			if (isNotNull(ts) && isNotNull(waptype) && isNotNull(url)
					&& isNotNull(keycode)) {
				// type is set to 2 for every bean built here and in the single-format overload.
				wb = clz.newInstance();
				wb.type = 2;
				subTitle(ts, wb, waptype, url);
				wb.keycode = keycode;

			}
		} catch (Exception e) {
			Log.e(TAG, "WapPushParser containsMessage Exception "
					+ e.getMessage());
		}
		return wb;
	}

	public static WappushBean containsMessage(String tempStr,
			MMsFormatItemBase item) {
		return containsMessage(tempStr, item, WappushBean.class);
	}

	/**
	 * Single-format variant that returns null at once for a null item, a null class or empty text.
	 * As above, the last match wins, but keycode is not required. The bean also receives the
	 * normalized text, the item's superKeyCode and uniqueKeyCode, and showTem.
	 */
	@Deprecated
	protected static <T extends MMsFormatItemBase, Bean extends WappushBean> Bean containsMessage(
			String tempStr, T item, Class<Bean> clz) {
		WappushBean wb = null;
		String ts = "";
		try {
			if (item == null || TextUtils.isEmpty(tempStr) || clz == null) {
				return (Bean) wb;
			}

			String waptype = "";
			String url = "";

			String s = replaceForEnter(tempStr);

			if (TextUtils.isEmpty(s)) {
				return (Bean) wb;
			}

			String title = item.title;
			Pattern pTitle = Pattern.compile(title);
			Matcher mTitle = pTitle.matcher(s);
			while (mTitle != null && mTitle.find()) {
				ts = mTitle.group(1);
				waptype = mTitle.group(2);
				url = mTitle.group(3);
			}

			Log.w(TAG, " containsMessage ts------>" + ts);
			Log.w(TAG, " containsMessage waptype----->" + waptype);
			Log.w(TAG, " containsMessage url--->" + url);

			if (isNotNull(ts) && isNotNull(waptype) && isNotNull(url)) {
				wb = clz.newInstance();
				wb.type = 2;
				subTitle(ts, wb, waptype, url);
				wb.content = s;
				wb.keycode = item.keyCode;
				wb.superKeyCode = item.superKeyCode;
				wb.uniqueKeyCode = item.uniqueKeyCode;
				wb.showTem = item.showTem;
			}

		} catch (Exception e) {
			Log.e(TAG, "containsMessage Exception " + e.getMessage());
		}
		return (Bean) wb;
	}
}
