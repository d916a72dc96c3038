/*
 * Holds public and protected JSON field-name and result-code constants, plus a helper that reads
 * the result code from a response object through a streaming reader.
 */
package com.lordanix.android.cmsurfclient.service;

import android.util.Log;

import com.google.gson.stream.JsonReader;

public class JsonBaseHelper {
	private final static String TAG = JsonBaseHelper.class.getSimpleName();

	public final static String RESULT_LABEL = "res";
	public final static String RESULT_CODE_LABEL = "reCode";
	public final static String RESULT_MSG_LABEL = "resMessage";
	public final static String RESULT_CODE_SUCCESS = "1";
	public final static String RESULT_CODE_FAILURE = "0";
	
	public final static String MMSFORMAT_VERSION = "nprVer";
	public final static String MMSFORMAT_ITEM = "item";
	public final static String MMSFORMAT_NAME = "name";
	public final static String MMSFORMAT_TYPE = "type";
	public final static String MMSFORMAT_KEYCODE = "keyCode";
	public final static String MMSFORMAT_SPCODE_REGEX = "spcodeRegular";
	public final static String MMSFORMAT_TITLE_REGEX = "titleRegular";
	public final static String MMSFORMAT_IMG_URL = "imgUrl";
	public final static String MMSFORMAT_SHOWTEM = "showTem";
	
	protected final static String PID_LABEL 			= "pid";
	protected final static String UID_LABEL 			= "uid";
	protected final static String TOKEN_LABEL 	     	= "token";
	protected final static String CODE_LABEL 			= "code";
	protected final static String SERVER_TIME_LABEL 	= "server_time";
	
	protected final static String ID 					= "id";
	protected final static String INDEX 				= "index";
	protected final static String TYPE 				    = "type";
	protected final static String INFO_ITEM 			= "item";
	protected final static String NAME 				    = "name";
	protected final static String IMG_URL 				= "imgUrl";
	protected final static String NEWS_TITLE 			= "title";
	protected final static String NEWS_TIME 			= "time";

	/**
	 * Notes: JSONReader子对象解析，返回其中的reCode
	 * @param reader
	 * @return reCode，未找到时为RESULT_CODE_FAILURE
	 * @throws Exception
	 */
	public static String getResCode(JsonReader reader) throws Exception {
		// The reader must sit just before an object: beginObject consumes it, each field is read
		// or skipped, and endObject leaves the reader just past it. For
		// {"reCode":"1","resMessage":"ok","x":[1]} the result is "1", the message is logged and
		// the array is skipped. Without reCode the result stays "0". nextString accepts strings
		// and numbers and throws on other value types.
		String result = RESULT_CODE_FAILURE;
		reader.beginObject();
		while (reader.hasNext()) {
			String childNname = reader.nextName();
			// If reCode appears more than once, the last value wins.
			if (childNname.equals(RESULT_CODE_LABEL)) {
				result = reader.nextString();
			} else if (childNname.equals(RESULT_MSG_LABEL)) {
				String resMessage = reader.nextString();
				Log.w(TAG, "resMessage: " + resMessage);
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return result;
	}
}
