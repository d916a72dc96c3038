/*
 * Turns a quick-link configuration entry, given as an XML element or a JSON object, into a URL
 * and, for JSON only, a version string. saveDB then writes a non-empty URL into the
 * "SHEREPREFENRE_MSB" preferences under QUICKLINKER_URL and hands it to the multiscreen interface.
 * Construction must come first, because saveDB reads only the quickUrl field that the constructors
 * fill. The icon callbacks do nothing in this class.
 */
package com.lordanix.android.cmsurfclient.service.entry;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.multiscreen.MutiScreenIF;
import com.lordanix.android.cmsurfclient.service.ReqBean;
import com.google.gson.stream.JsonReader;

import org.apache.http.HttpResponse;
import org.w3c.dom.Element;

/**
 * QuickLinkerEngines 解析类
 * */
public class QuickLinkerEngines extends Engines {
	public static final String TAG = "Engines";
	public String ver = null;
	public String quickUrl = null;
	public static final String QUICKLINKER_VERSION="QUICKLINKERVERSION";
	/**
	 * Preference key under which saveDB stores the parsed URL.
	 */
	public static final String QUICKLINKER_URL="QUICKLINKER_URL";
	public static final String QUICKLINKER_BACKED = "QUICKLINKERBACKED";
	public static final String QUICKLINKERBACKED_THREE_QL = "QUICKLINKERBACKED_THREE_QL";
	public static final String WHETHER_QUICKLINKER_BACKED = "WHETHERQUICKLINKERBACKED";
	public static final String WHETHERQUICKLINKERBACKED_THREE_QL = "WHETHERQUICKLINKERBACKED_THREE_QL";
	
	@Override
	public void clear() {
	}
	
	/**
	 * Key names that the JSON constructor matches case-insensitively; the URL name is also the XML
	 * attribute read into quickUrl.
	 */
	public static final String QUICKLINK_VERSION = "ver";
	public static final String QUICKLINK_URL = "url";
	// not use
	public static final String QUICKLINK_ITEM = "item";

	/**
	 * @param mContext
	 */
	public QuickLinkerEngines(Context mContext) {
		super();
		this.mContext = mContext;
	}
	
	public QuickLinkerEngines(Context mContext, MutiScreenIF mMutiScreenIF) {
		super();
		this.mMutiScreenIF = mMutiScreenIF;
		this.mContext = mContext;
	}

	/**
	 * 解析xml格式
	 * 
	 * @param entry
	 * @param mContext
	 * @param mMutiScreenIF
	 */
	public QuickLinkerEngines(Element entry, Context mContext,
			MutiScreenIF mMutiScreenIF) {
		super();
		this.mMutiScreenIF = mMutiScreenIF;
		this.mContext = mContext;
		// A null element leaves quickUrl null, so saveDB later writes nothing; ver is never set on
		// this path.
		if (null != entry){
			quickUrl = entry.getAttribute(QUICKLINK_URL);
		}
	}
	
	/**
	 * 解析Json格式
	 * 
	 * @param reader
	 * @param mContext
	 * @param mMutiScreenIF
	 */
	public QuickLinkerEngines(JsonReader reader, Context mContext,
			MutiScreenIF mMutiScreenIF) {
		super();
		this.mContext = mContext;
		this.mMutiScreenIF = mMutiScreenIF;
		if (null != reader) {
			try {
				Log.i(TAG, "QuickLinkerEnginesParser------>");
				reader.beginObject();
				while (reader.hasNext()) {
					String name = reader.nextName();
					// Any other key has its value skipped so the reader stays aligned on the next
					// name; a repeated key overwrites the earlier value.
					if (name.equalsIgnoreCase(QUICKLINK_VERSION)) {
						ver = reader.nextString();
						Log.i(TAG, "QuickLinkerEngines() ver=" + ver);
					} else if (name.equalsIgnoreCase(QUICKLINK_URL)) {
						quickUrl = reader.nextString();
						Log.i(TAG, "QuickLinkerEngines() quickUrl=" + quickUrl);
					}  else {
						// 忽略其他未定义的属性
						reader.skipValue();
					}
				}
				reader.endObject();

			} catch (Exception e) {
				// Parse errors are printed and swallowed; fields read before the failure keep
				// their values, and the reader is left wherever the error occurred.
				e.printStackTrace();
			}
		}
	}

	@Override
	public String toString() {
		return "ver:" + ver;
	}
	
	/* (non-Javadoc)
	 * @see com.lordanix.android.cmsurfclient.service.entry.Engines#saveDB()
	 */
	// 保存到SharedPreferences
	@Override
	public boolean saveDB() {
		// An empty or null URL skips both the write and the request, yet the method still returns
		// true.
		if (!TextUtils.isEmpty(quickUrl)) {
			Log.v(TAG, "enter saveDB:SERVICE_QUICKLINK quickUrl = " + quickUrl);
			SharedPreferences share = mContext.getSharedPreferences("SHEREPREFENRE_MSB", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = share.edit();
			editor.putString(QUICKLINKER_URL, quickUrl);
			// commit writes synchronously, so the stored URL is in place before the multiscreen
			// request is made.
			editor.commit();
			mMutiScreenIF.requestQuickLink(4, quickUrl);
		}
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.lordanix.android.cmsurfclient.service.entry.Engines#loadExcIon()
	 */
	@Override
	public void loadExcIon() {
		Log.d(TAG, "loadExcIon donothing module= " + module);
	}

	/* (non-Javadoc)
	 * @see com.lordanix.android.cmsurfclient.service.entry.Engines#loadIconSuccess(com.lordanix.android.cmsurfclient.service.ReqBean.IconBean, org.apache.http.HttpResponse, com.lordanix.android.cmsurfclient.service.ReqBean)
	 */
	@Override
	public boolean loadIconSuccess(ReqBean.IconBean iconReq, HttpResponse res,
			ReqBean reqBean) {
		return false;
	}
	
}
