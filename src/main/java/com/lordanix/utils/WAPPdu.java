/*
 * Parses the user data of a WAP Push PDU carrying an SI or SL message. parseUserData checks the
 * PDU type and reads the uintvar header length. parseWspHeader then picks the MIME type and walks
 * the header fields, and the remaining body goes to WBXMLParser with the matching SI or SL tables.
 * Parsed attributes land in fields exposed by the getters and getBody, with create and si-expires
 * decoded from BCD hex into UTC times. Fields are not reset between calls, so a field absent from
 * a message keeps its earlier value.
 */
package com.lordanix.utils;

import android.util.Log;

import com.lordanix.android.synergy.smsparser.WBXMLParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.xml.sax.AttributeList;
import org.xml.sax.SAXException;

/**
 * 解析WAP-PUSH中的SI/SL
 * 
 */
public class WAPPdu {

	private static final String TAG = "WAPPdu";
	/**
	 * Header field codes matched in parseWspHeader.
	 */
	private static final int X_WAP_APPLICATION_ID = 0xAF;
	private static final int X_WAP_INITIATOR_URI = 0xB1;
	private static final int X_WAP_PUSH_FLAG = 0xB4;

	/**
	 * The only PDU type parseUserData accepts.
	 */
	private static final int TYPE_PUSH = 6;

	private static final int LENGTH_QUOTE = 31;
	private static final int SHORT_LENGTH_MAX = 30;

	public static class SI {
		// WAP Service Indication Push Content Type value
		public static final String MIME_TYPE = "application/vnd.wap.sic";

		/**
		 * Content-type byte that parseWspHeader maps to MIME_TYPE.
		 */
		public static final byte MIME_PORT = (byte) 0xAE;

		// WBXML constants
		public static final String[] TAG_TABLE = { "si", "indication", "info",
				"item" };

		public static final String[] ATTR_START_TABLE = { "signal-none",
				"signal-low", "signal-medium", "signal-high", "delete", "",
				"", "http://", "http://www.", "https://", "https://www.", "",
				"", "" };

		public static final String[] ATTR_NAME_TABLE = { "action", "action",
				"action", "action", "action", "create", "href", "href",
				"href", "href", "href", "si-expires", "si-id", "class" };

		public static final String[] ATTR_VALUE_TABLE = { ".com/", ".edu/",
				".net/", ".org/" };
	}

	public static class SL {
		// WAP Service Loading Push Content Type value
		public static final String MIME_TYPE = "application/vnd.wap.slc";

		public static final byte MIME_PORT = (byte) 0xB0;

		// WBXML constants
		public static final String[] TAG_TABLE = { "sl" };

		public static final String[] ATTR_START_TABLE = { "execute-low",
				"execute-high", "cache", "", "http://", "http://www.",
				"https://", "https://www." };

		public static final String[] ATTR_NAME_TABLE = { "action", "action",
				"action",
				"href", "href", "href", "href", "href", };

		public static final String[] ATTR_VALUE_TABLE = { ".com/", ".edu/",
				".net/", ".org/" };
	}

	private String mHref;
	private String mAction;
	/**
	 * Epoch milliseconds of the decoded create time; mCreateDatatime holds the same instant as
	 * text in DATE_FORMAT.
	 */
	private long mCreate;
	private String mCreateDatatime;
	private long mSiExpires;
	private String mSiExpiresDatatime;
	private String mSiId;
	private String mClass;
	private String mStringInline;
	private String mMimeType;

	/**
	 * The quoted T and Z are literals, not pattern letters.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

	public String getHref() {
		return mHref;
	}

	public String getAction() {
		return mAction;
	}

	public long getCreate() {
		return mCreate;
	}

	public long getSiExpires() {
		return mSiExpires;
	}

	public String getStringInline() {
		return mStringInline;
	}

	public String getCreateDatatime() {
		return mCreateDatatime;
	}

	public String getSiExpiresDatatime() {
		return mSiExpiresDatatime;
	}

	public String getMimeType() {
		return mMimeType;
	}

	/**
	 * Inline text comes first, then the href on a new line. With only an href the result starts
	 * with "\n", and with neither it is "".
	 */
	public String getBody() {
		String body = "";
		if (mStringInline != null) {
			body += mStringInline;
		}
		if (mHref != null) {
			body += ("\n" + mHref);
		}
		return body;
	}

	/**
	 * 解析WAP PUSH用户数据(SI/SL).
	 * 
	 * @param userdata
	 * @return 解析成功返回true
	 */
	public boolean parseUserData(byte[] userdata) {
		if (userdata == null) {
			Log.e(TAG, "Parameter is null.");
			return false;
		}
		// Concatenating the array logs its type and hash, not its bytes.
		Log.d(TAG, "userdata = [" + userdata + "]");

		int offsetWap = 0;
		int headerStartIndex = 0;
		int headerEndIndex = 0;
		int headerLength = 0;

		// Needs a transaction id, a PDU type and at least one length byte.
		if (userdata.length < 3) {
			Log.e(TAG, "WAP PDU too short.");
			return false;
		}

		int index = 0;
		int transactionId = userdata[index++] & 0xff;
		int pduType = userdata[index++] & 0xff;

		if (pduType != TYPE_PUSH) {
			Log.e(TAG, "Received non-PUSH WAP PDU. Type = " + pduType);
			return false;
		}

		/**
		 * Parse HeaderLen (uintvar: 7 bits per byte, high bit = more bytes)
		 */
		while (true) {
			if (index >= userdata.length) {
				Log.e(TAG, "Truncated header length.");
				return false;
			}
			byte lengthByte = userdata[index++];
			// Each byte adds 7 bits, most significant first: 0x81 0x05 gives (1 << 7) | 5 = 133.
			// Checking against the array size after every byte stops the value before it can
			// overflow int.
			headerLength = headerLength << 7 | lengthByte & 0x7f;
			if (headerLength > userdata.length) {
				Log.e(TAG, "Invalid header length.");
				return false;
			}
			if ((lengthByte & 0x80) == 0) {
				break;
			}
		}
		headerStartIndex = index;

		// The header must be non-empty and fit within the bytes after the length field.
		if (headerLength <= 0 || headerLength > userdata.length - headerStartIndex) {
			Log.e(TAG, "Invalid header length.");
			return false;
		}

		/**
		 * Parse Content-Type
		 */
		byte[] header = new byte[headerLength];
		// Copying puts the content-type byte at index 0 for parseWspHeader.
		System.arraycopy(userdata, headerStartIndex, header, 0, headerLength);

		// Sets mMimeType; false means the push is not SI/SL or a header rejected it.
		if (!parseWspHeader(header)) {
			return false;
		}

		headerEndIndex = headerStartIndex + headerLength;
		offsetWap = headerEndIndex;

		// Everything after the header is the WBXML body.
		byte[] wapData = new byte[userdata.length - offsetWap];
		System.arraycopy(userdata, offsetWap, wapData, 0, wapData.length);

		/**
		 * Parse wap data
		 */
		WBXMLParser parser = new WBXMLParser();

		// mMimeType is SI or SL here, because parseWspHeader returns false otherwise.
		if (SI.MIME_TYPE.equals(mMimeType)) {
			parser.setTagTable(SI.TAG_TABLE);
			parser.setAttrStartTable(SI.ATTR_START_TABLE);
			parser.setAttrNameTable(SI.ATTR_NAME_TABLE);
			parser.setAttrValueTable(SI.ATTR_VALUE_TABLE);
		} else if (SL.MIME_TYPE.equals(mMimeType)) {
			parser.setTagTable(SL.TAG_TABLE);
			parser.setAttrStartTable(SL.ATTR_START_TABLE);
			parser.setAttrNameTable(SL.ATTR_NAME_TABLE);
			parser.setAttrValueTable(SL.ATTR_VALUE_TABLE);
		}

		ByteArrayInputStream bais = null;
		try {
			bais = new ByteArrayInputStream(wapData);
			parser.parse(bais);
			/**
			 * Get WAP sub element.e.g. action, href,create...
			 */
			AttributeList attributeList = parser.getAttributeList();
			// Dispatch is on the attribute type. href, action, si-id and class store the name
			// followed by the value, while create and si-expires decode the value alone.
			for (int i = 0; i < attributeList.getLength(); i++) {
				String name = attributeList.getName(i);
				String type = attributeList.getType(i);
				String value = attributeList.getValue(i);

				if (type.equals("href")) {
					mHref = name + value;
				} else if (type.equals("action")) {
					mAction = name + value;
				} else if (type.equals("create")) {
					Date date = convertBCDDate(value);
					mCreate = date.getTime();
					mCreateDatatime = convertDateToUTC(date);
				} else if (type.equals("si-expires")) {
					Date date = convertBCDDate(value);
					mSiExpires = date.getTime();
					mSiExpiresDatatime = convertDateToUTC(date);
				} else if (type.equals("si-id")) {
					mSiId = name + value;
				} else if (type.equals("class")) {
					mClass = name + value;
				}
			}
			mStringInline = parser.getStringInline();

			return true;
		} catch (SAXException e) {
			Log.e(TAG, "Catch SAXException: " + e);
			return false;
		} catch (IOException e) {
			Log.e(TAG, "Catch IOException: " + e);
			return false;
		} catch (Throwable e) {
			// Any other failure, such as a runtime exception from the parser or date decoding,
			// also gives false, without logging.
			return false;
		}
	}

	/**
	 * Takes the content type from byte 0, or byte 1 when byte 0 is 0x03 and more bytes follow. It
	 * then walks the remaining bytes field by field, and any field may end the walk with false.
	 */
	private boolean parseWspHeader(byte[] header) {
		int index = 0;
		if (header.length == 0) {
			return false;
		}
		if ((header.length > 1) && (header[0] == 0x03)) {
			index = 1;
		}
		switch (header[index]) {
			case SI.MIME_PORT:
				mMimeType = SI.MIME_TYPE;
				break;

			case SL.MIME_PORT:
				mMimeType = SL.MIME_TYPE;
				break;

			default:
				Log.e(TAG, "Received non-SI/SL.");
				return false;
		}

		int i = 1;

		while (i < header.length) {
			switch (header[i]) {
				// Skips the code byte, the text after it and its zero terminator.
				case (byte) X_WAP_INITIATOR_URI: {
					i++;
					while (i < header.length && header[i] != 0) {
						i++;
					}
					i++;
					break;
				}

				// Collects the bytes after the code up to a zero byte or the end, and rejects the
				// push when that text, lowercased, starts with application/x-oma-dcd:dcd.ua.
				case (byte) X_WAP_APPLICATION_ID: {
					StringBuilder strBuilder = new StringBuilder();

					while (header[i] != 0) {
						int next = i + 1;
						if (next >= header.length) {
							break;
						}
						strBuilder.append((char) header[next]);
						i = next;
					}

					if ((strBuilder != null)
							&& (strBuilder.toString().toLowerCase().startsWith(
									"application/x-oma-dcd:dcd.ua"))) {
						return false;
					}

					i++;

					break;
				}

				case (byte) X_WAP_PUSH_FLAG: {
					// The code byte plus one value byte.
					i += 2;
					break;
				}

				default: {
					// Any other header, skip to the end of it
					while (i < header.length) {
						if (header[i] == 0x00)
							break;
						i++;
					}

					// Step over the zero terminator when one was found.
					if (i < header.length) {
						i++;
					}
					break;
				}
			}
		}

		if (i >= header.length) {
			return true;
		} else
			return false;
	}

	/**
	 * Converts the hex text to bytes holding two BCD digits each, read in order as century,
	 * year-in-century, month, day, hour, minute and second.
	 */
	private Date convertBCDDate(String dateString) {
		Date date = null;
		byte[] bcdBytes;

		if (dateString == null) {
			date = new Date(0, 0, 0, 0, 0, 0);
			return date;
		} else {
			bcdBytes = HexDump.hexStringToByteArray(dateString);
			int maxLength = 7;
			byte[] byTime = new byte[maxLength];
			// Shorter input leaves the later bytes of byTime at zero, so four bytes decode to
			// midnight of that day. Longer input is cut to its first seven bytes.
			if (bcdBytes.length < maxLength) {
				if (bcdBytes.length <= 0 || bcdBytes.length > 7) {
					date = new Date(0, 0, 0, 0, 0, 0);
					return date;
				} else {
					maxLength = bcdBytes.length;
				}
			}
			System.arraycopy(bcdBytes, 0, byTime, 0, maxLength);
			// Date.UTC counts years from 1900 and months from 0, hence the -1900 and -1.
			int year = BCDToInt(byTime[0]) * 100 + BCDToInt(byTime[1]) - 1900;
			int month = BCDToInt(byTime[2]) - 1;
			int day = BCDToInt(byTime[3]);
			int hour = BCDToInt(byTime[4]);
			int minute = BCDToInt(byTime[5]);
			int second = BCDToInt(byTime[6]);
			// Date.UTC reads the fields as UTC, so the stored instant does not depend on the
			// device time zone.
			date = new Date(Date.UTC(year, month, day, hour, minute, second));
		}
		return date;
	}

	/**
	 * 日期显示格式要求：yyyy-MM-dd T HH:mm: ss Z
	 * 
	 * @param date
	 *            the specified date
	 * @return date string
	 */
	private String convertDateToUTC(Date date) {
		// The formatter is set to UTC to match the literal 'Z' at the end of the pattern.
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf.format(date);
	}

	/**
	 * The high nibble gives the tens and the low nibble the units: 0x59 gives 5 * 10 + 9 = 59.
	 */
	private int BCDToInt(byte bcdByte) {

		// 高四位
		int tens = (bcdByte >> 4 & 0x0F) * 10;
		// 低四位
		int units = bcdByte & 0x0F;

		return tens + units;
	}
}
