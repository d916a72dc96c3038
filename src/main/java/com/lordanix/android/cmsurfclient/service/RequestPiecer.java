/*
 * Builds the JSON request bodies that the client's service layer sends. There are envelopes for
 * the msb sync request, quick links (qlink), message versions (msg), the format rule (fmrule),
 * feedback, and a newer rule request. Each public method collects version strings from the request
 * bean, from the SHEREPREFENRE_MSB preferences (default "0"), from statistics and log databases,
 * or from fixed literals. It then hands them to a private method that turns lists of string maps
 * into JSON objects and arrays and wraps the result under one top-level key. Apart from
 * feedbackPiecer, the methods catch every exception and return null or an empty string instead of
 * throwing.
 */
package com.lordanix.android.cmsurfclient.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.SurfBrowser;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.accurate.AccurateInfo;
import com.lordanix.android.cmsurfclient.provider.AccurateInfoDBManager;
import com.lordanix.android.cmsurfclient.provider.StatisticalDBManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestPiecer {
	/**
	 * Default version sent when no version has been stored yet, so the server treats the client as
	 * having no data.
	 */
	public static final String INIT_VER = "0";
	
	/**
	 * Values accepted in the type array of requestMsg; any other value adds nothing to the
	 * request.
	 */
	public static final int MSG_TYPE_HOTNEWS = 0;
	// 定义此协议,转身搜索等接口不被自动升级机制打断
	public static final int MSG_TYPE_NOAUTOUPG = 1;
	public static final int MSG_TYPE_MMSFORMAT = 2;

	/**
	 * Keys of each quick-link item map; also used as field names in the qlink JSON.
	 */
	public static final String QLINK_URL = "url";
	public static final String QLINK_VER = "ver";
	public static final String QLINK_KEY = "qlink";
	public static final String MSG_NUM = "num";

	/**
	 * Key under which statistics rows are sent inside the msb object; the SYNDATE constants name
	 * fields of those rows.
	 */
	public static final String SYNDATA_KEY = "syndata";
	public static final String SYNDATE_INRNUM = "inrnum";
	public static final String SYNDATE_CLICKNUMS = "clicknums";
	public static final String SYNDATE_SUBNUM = "subnum";
	public static final String SYNDATE_SUBCLICK = "subClick";
	public static final String SYNDATE_TITLE = "title";
	public static final String SYNDATE_POSITION = "position";
	public static final String SYNDATE_KEYCODE = "keycode";
	public static final String SYNDATE_TYPE = "type";
	public static final String SYNDATE_VERSION = "version";
	
	private static final String USERID_LABEL = "userId";
	private static final String PNUM_LABEL = "mobile";
	
	private static final String SDATA_LABEL = "cont";
	
	private static final String UA = "ua";
	private static final String MOBILE_ANDROID = "android";
	private static final String TYPE = "type";
	private static final String SURF_TYPE = "1";
	private static final String MOBILE_OPHONE = "ophone";

	private static final String MSB_KEY = "msb";
	private static final String MSG_KEY = "msg";
	private static final String FMRULE_KEY = "fmrule";
	private static final String VER_KEY = "ver";
	private static final String ITEM_KEY = "item";

	private static final String MSB_OR_MSG_NAME = "name";
	private static final String MSB_OR_MSG_VALUE = "value";
	
	private static final String SURFUID = "uid";
	private static final String SURFBROWSER = "surfbrowser";

	private static final String LOG_TAR = "RequestPiecer";

	/**
	 * Builds the msb request. Non-empty bean versions go into the "ver" array as name/value
	 * objects, and stored statistics go into "syndata". The result is serialised by
	 * requestMsbToString. Returns null if anything throws, including a null requestBean.
	 */
	public static String requestMsb(Context context, ReqInterFBean requestBean, HashMap<String, String> valueMsb) {
		String ret = null;
		try {
			Log.i(LOG_TAR, "requestMsb requestBean: " + requestBean);
			Map<String, ArrayList<HashMap<String, String>>> msbRequestMap = new HashMap<String, ArrayList<HashMap<String, String>>>();
			ArrayList<HashMap<String, String>> verList = new ArrayList<HashMap<String, String>>();
			// Two parallel arrays of 18 entries each; a name at index i is paired with the value
			// at the same index, so both arrays must change together.
			String[] verKey = {requestBean.GV, requestBean.SV, requestBean.HV, requestBean.NV,requestBean.QV,
					requestBean.CV,requestBean.AV,requestBean.SRV,requestBean.NMS,requestBean.BPV,
					requestBean.PNR,requestBean.OAV,requestBean.BV, requestBean.RMV
					,requestBean.WARV,requestBean.GARV,requestBean.MCV,requestBean.PLV};
			String[] verValue = {requestBean.gv, requestBean.sv, requestBean.hv, requestBean.nv, requestBean.qv,
					requestBean.cv, requestBean.av, requestBean.srv, requestBean.nms, requestBean.bpv,
					requestBean.pnr, requestBean.oav, requestBean.bv, requestBean.rmv,
					requestBean.warv, requestBean.garv, requestBean.mcv, requestBean.plv};
			for (int i = 0; i < verKey.length; i++) {
				// Versions that are null or empty are left out entirely rather than sent as empty
				// values.
				if (!TextUtils.isEmpty(verValue[i])) {
					HashMap<String, String> verMap = new HashMap<String, String>();
					verMap.put(MSB_OR_MSG_NAME, verKey[i]);
					verMap.put(MSB_OR_MSG_VALUE, verValue[i]);
					verList.add(verMap);
				}
			}
			msbRequestMap.put(VER_KEY, verList);

			// syndata is added only when the statistics table has rows, so the key is absent
			// rather than an empty array.
			ArrayList<HashMap<String, String>> synList = StatisticalDBManager.getInstance(context).getStatisticalMapList();
			if (synList != null && !synList.isEmpty()) {
				msbRequestMap.put(SYNDATA_KEY, synList);
			}
			ret = requestMsbToString(context, requestBean, msbRequestMap, valueMsb);
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		Log.i(LOG_TAR, " requestMsb ret : " + ret);
		return ret;
	}

	/**
	 * Builds the qlink request from the stored quick-link version and a list of link maps. It
	 * returns null when the list is null or empty, or on any exception.
	 */
	public static String requestQlink(Context context, int type, String qlinkUrl) {
		String ret = null;
		try {
			ArrayList<HashMap<String, String>> qlinkList;
			String quicklinerverison = context.getSharedPreferences("SHEREPREFENRE_MSB", Context.MODE_PRIVATE).getString("QUICKLINKER_VERSION", INIT_VER);
			// 类型7只请求传入的单个快链地址
			if(7 == type) {
				Log.i(LOG_TAR, "requestQlink url: " + qlinkUrl);
				// For type 7 without a URL nothing is built and null is returned before any
				// logging of the result.
				if( TextUtils.isEmpty(qlinkUrl)){
					return null;
				}
				qlinkList = new ArrayList<HashMap<String, String>>();
				HashMap<String,String> map= new HashMap<String, String>();
				map.put(QLINK_URL, qlinkUrl);
				// The single requested link is always sent with version "0", so its current
				// content is requested regardless of what was stored.
				map.put(QLINK_VER,INIT_VER);
				qlinkList.add(map);
			}else{
				// For any type other than 7 the list comes from the shared msb instance; if that
				// instance is null the call throws and the method returns null.
				qlinkList = SurfManagerActivity.mMsbInstance.getQuickLinkerMapList();
			}
			if (qlinkList != null && !qlinkList.isEmpty()) {
				ret = requestQLinkToString(quicklinerverison, qlinkList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(LOG_TAR, " requestQlink ret : " + ret);
		return ret;
	}

	/**
	 * Builds the msg request. Each recognised type adds one name/value version object. For
	 * example, type {0,1} with no stored HOTNEW_VERSION gives
	 * {"msg":{"ver":[{"name":"hv","value":"0"},{"name":"bv","value":"3.3.3"}]}}, plus any valueMsb
	 * entries.
	 */
	public static String requestMsg(Context context, int[] type, HashMap<String, String> valueMsb) {
		String ret = null;
		// A null array yields null, but an array with no recognised types yields "" because
		// requestMsgToString skips an empty list.
		if(type == null)return ret;
		try {
			SharedPreferences sp = context.getSharedPreferences("SHEREPREFENRE_MSB", Context.MODE_PRIVATE);
			ArrayList<HashMap<String, String>> verMapList = new ArrayList<HashMap<String, String>>();
			Log.i(LOG_TAR, " requestMsg type : " + type.length);
			for (int i = 0; i < type.length; i++) {
				Log.i(LOG_TAR, " requestMsg type[i] : " + type[i]);
				if (type[i] == MSG_TYPE_HOTNEWS) {
					HashMap<String, String> hvMap = new HashMap<String, String>();
					String ver = sp.getString("HOTNEW_VERSION", INIT_VER);
					hvMap.put(MSB_OR_MSG_NAME, "hv");
					hvMap.put(MSB_OR_MSG_VALUE, ver);
					verMapList.add(hvMap);
				} else if (MSG_TYPE_NOAUTOUPG == type[i]) {
					HashMap<String, String> nupgMap = new HashMap<String, String>();
					nupgMap.put(MSB_OR_MSG_NAME, "bv");
					// The version sent for this type is a fixed literal, not a stored value.
					nupgMap.put(MSB_OR_MSG_VALUE, "3.3.3");
					verMapList.add(nupgMap);
				}
			}

			Log.i(LOG_TAR, " requestMsg ret : " + verMapList + "valueMsb: " + valueMsb);
			ret = requestMsgToString(MSG_KEY, verMapList, valueMsb);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	//规则协议处理
	public static String requestRule(Context context, HashMap<String, String> valueMsb) {
		String ret = null;
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			// The last format-rule version is read from preferences, defaulting to "0".
			String ruleVer = context.getSharedPreferences("SHEREPREFENRE_MSB", Context.MODE_PRIVATE).getString("MMsFormat_VERSION", INIT_VER);
			map.put("ver", ruleVer);
			map.put("st", "1");
			map.put("io", "1");
			map.put("ct", "1");
			// Fixed st/io/ct flags are sent alongside the version; requestRuleToString lets these
			// keys replace any same-named entries in valueMsb.
			ret = requestRuleToString(map, valueMsb);
			Log.i(LOG_TAR, " requestMsg ret : " + ret);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	//规则协议处理new
	public static String requestRule(Context context) {
		// Returns "" if reading any of the three MMsFormatDownloader values or building the JSON
		// throws.
		String json="";
		try {
			JSONObject jo = new JSONObject();
			jo.put("servertimeA", MMsFormatDownloader.getMMsFormatServerTimeA(context));
			jo.put("servertimeB", MMsFormatDownloader.getMMsFormatServerTimeB(context));
			jo.put("page", MMsFormatDownloader.getMMsFormatPage(context));
			json = jo.toString();
		} catch (Exception ex) {
            Log.e(LOG_TAR,"requestRule Exception " + ex.getMessage());
        }
		return json;
	}

	//反馈问题协议拼装
	public static String feedbackPiecer(String userid, String suggestion,
			String phoneNum) throws Exception {
		// Unlike the other builders this one lets exceptions propagate to the caller, and returns
		// a flat object with no wrapping key.
		JSONObject jo = new JSONObject();
		jo.put(SDATA_LABEL, suggestion);
		jo.put(USERID_LABEL, userid);
		jo.put(PNUM_LABEL, phoneNum);
		// Type is always "1" for requests built here.
		jo.put(TYPE, SURF_TYPE);
		String json = jo.toString();
		Log.i("feedback", "feedbackPiecer is" + json);
		return json;
	}

	// 将硬件参数,统计的参数,渠道需求的参数组织起来
	private static String requestMsbToString(Context context, ReqInterFBean requestBean, Map<String, ArrayList<HashMap<String, String>>> msbRequestMap,
			HashMap<String, String> valueMsb) {
		// Produces {"msb":{...}}; returns "" if serialisation fails after the statistics or log
		// reads.
		String json = "";
		try {
			JSONObject retJson = new JSONObject();
			// Each list key becomes a JSON array of objects, one per map; keys whose list is null
			// or empty are omitted.
			Iterator<String> it = msbRequestMap.keySet().iterator();
			JSONObject jo = new JSONObject();
			while (it.hasNext()) {
				String key = it.next();
				System.out.println(key);
				List<HashMap<String, String>> itemList = msbRequestMap.get(key);
				if (itemList != null && !itemList.isEmpty()) {
					JSONArray array = new JSONArray();
					for (int i = 0; i < itemList.size(); i++) {
						Map<String, String> itemMap = itemList.get(i);
						Iterator<String> itemIt = itemMap.keySet().iterator();
						JSONObject itemJO = new JSONObject();
						while (itemIt.hasNext()) {
							String itemkey = itemIt.next();
							itemJO.put(itemkey, itemMap.get(itemkey));
						}
						array.put(itemJO);
						// Repeated put on each iteration stores the same array object, so the
						// final array holds every item.
						jo.put(key, array);
					}
				}
			}
			// Extra values are added after the lists, so a valueMsb key named "ver" or "syndata"
			// replaces that array.
			if (valueMsb != null && !valueMsb.isEmpty()) {
				Iterator<String> valueIt = valueMsb.keySet().iterator();
				while (valueIt.hasNext()) {
					String itemkey = valueIt.next();
					jo.put(itemkey, valueMsb.get(itemkey));
				}
			}
			
			//日志协议
			List<AccurateInfo> accurateInfos = AccurateInfoDBManager.getInstance(context).getAll();
			// The log3g block is written last, so it cannot be overwritten by valueMsb, and it is
			// added only when log rows exist.
			if(accurateInfos != null && !accurateInfos.isEmpty()){
				JSONObject accurateJson = new JSONObject();
				accurateJson.put("device", Build.MODEL);
				accurateJson.put("imsi", SynHelper.getUserForImsi(context));
				JSONArray accurateArr = new JSONArray();
				for(AccurateInfo itemkey : accurateInfos){
					JSONObject itemJO = new  JSONObject();
					itemJO.put("time", itemkey.mTime);
					itemJO.put("network", itemkey.mNetwork);
					itemJO.put("state", itemkey.mActivateState);
					accurateArr.put(itemJO);
				}
				accurateJson.put("item", accurateArr);
				jo.put("log3g", accurateJson);
			}
			// All content sits under the single "msb" key of the outer object.
			retJson.put(MSB_KEY, jo);
			json = retJson.toString();

		} catch (Exception e) {
			e.printStackTrace();
			
		}
		return json;
	}
	//快链协议。封装一下即可返回
	private static String requestQLinkToString(String ver, ArrayList<HashMap<String, String>> qlinkList) {
		// Produces {"qlink":{"item":[...],"ver":...,"ua":...}}; returns "" for an empty list or on
		// failure.
		String json = "";
		if (!(qlinkList == null || qlinkList.isEmpty())) {
			try {
				JSONObject retJson = new JSONObject();
				JSONObject jo = new JSONObject();
				JSONArray array = new JSONArray();
				for (int i = 0; i < qlinkList.size(); i++) {
					HashMap<String, String> map = qlinkList.get(i);
					Iterator<String> it = map.keySet().iterator();
					JSONObject channelJO = new JSONObject();
					while (it.hasNext()) {
						String key = it.next();
						channelJO.put(key, map.get(key));
					}
					array.put(channelJO);
				}
				jo.put(ITEM_KEY, array);
				jo.put(QLINK_VER, ver);
				// The ua field is "ophone" or "android" depending on SurfBrowser.isOPhone().
				jo.put(UA, SurfBrowser.isOPhone()?MOBILE_OPHONE:MOBILE_ANDROID);
				retJson.put(QLINK_KEY, jo);
				json = retJson.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return json;
	}
	
	//规则协议
	private static String requestRuleToString(HashMap<String, String> msgMap, HashMap<String, String> valueMsb) {
		String json = "";
		// An empty rule map yields "" rather than an empty fmrule object.
		if (!(msgMap == null || msgMap.isEmpty())) {
			try {
				JSONObject retJson = new JSONObject();
				Iterator<String> it = msgMap.keySet().iterator();
				JSONObject jo = new JSONObject();
				// valueMsb entries go in first and the rule map second, so rule keys win on any
				// name clash.
				if (valueMsb != null && !valueMsb.isEmpty()) {
					Iterator<String> valueIt = valueMsb.keySet().iterator();
					while (valueIt.hasNext()) {
						String itemkey = valueIt.next();
						String itemValue = valueMsb.get(itemkey);
						jo.put(itemkey, itemValue);
					}
				}
				while (it.hasNext()) {
					String itemkey = it.next();
					String value = msgMap.get(itemkey);
					jo.put(itemkey, value);
				}
				retJson.put(FMRULE_KEY, jo);
				json = retJson.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return json;
	}
	
	/**
	 * Wraps the version list under "ver" and any extra values in one object stored under the given
	 * key. Returns "" if the list is null or empty, so no envelope is built without at least one
	 * version.
	 */
	private static String requestMsgToString(String key, ArrayList<HashMap<String, String>> msgMapList, HashMap<String, String> valueMsb) {
		String json = "";
		Log.i(LOG_TAR, " requestMsgToString msgMapList: " + msgMapList);
		if (!(msgMapList == null || msgMapList.isEmpty())) {
			try {
				JSONObject retJson = new JSONObject();
				JSONObject jo = new JSONObject();
				JSONArray jsonA = new JSONArray();
				for (int i = 0; i < msgMapList.size(); i++) {
					HashMap<String, String> verMap = msgMapList.get(i);
					Iterator<String> verIt = verMap.keySet().iterator();
					JSONObject verJo = new JSONObject();
					while (verIt.hasNext()) {
						String verKey = verIt.next();
						String verValue = verMap.get(verKey);
						verJo.put(verKey, verValue);
					}
					jsonA.put(verJo);
				}
				jo.put(VER_KEY, jsonA);
				// Extra values are added after "ver", so a valueMsb entry named "ver" would
				// replace the version array.
				if (valueMsb != null && !valueMsb.isEmpty()) {
					Iterator<String> valueIt = valueMsb.keySet().iterator();
					while (valueIt.hasNext()) {
						String itemkey = valueIt.next();
						String itemValue = valueMsb.get(itemkey);
						jo.put(itemkey, itemValue);
					}
				}
				retJson.put(key, jo);
				json = retJson.toString();
				Log.i(LOG_TAR, " requestMsgToString json : " + json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return json;
	}
}
