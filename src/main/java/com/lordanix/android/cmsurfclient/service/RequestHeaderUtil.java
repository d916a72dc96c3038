/*
 * Builds the request bodies the client posts to its service: a JSON string of key/value pairs with
 * device and app identity fields merged in, and several small XML documents. The XML methods read
 * stored resource versions from the "SHEREPREFENRE_MSB" shared preferences, quick-link items from
 * SurfManagerActivity.mMsbInstance and statistics rows from StatisticalDBManager, then join
 * elements in a StringBuffer. getServiceMsbData calls getSynData to nest the statistics block
 * inside its own root. The quick-link methods share one <qlink> root format that carries the
 * stored quick-link version and a ua value. Every call builds its output from scratch, and no
 * instance state is kept between calls.
 */
package com.lordanix.android.cmsurfclient.service;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.SurfBrowser;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.provider.StatisticalDBManager;
import com.lordanix.android.cmsurfclient.provider.StatisticsBean;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkItem;
import com.lordanix.android.cmsurfclient.quicklink.QuickerEngines;
import com.lordanix.android.utils.PublicFun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 统计 （post方式提交的表头和表尾的添加和生成）
 */
public class RequestHeaderUtil {

	/* =============================== '表尾'生成 ================================ */

    private static final String TAG = RequestHeaderUtil.class.getSimpleName();

    // post json
	private static final String UA_LABEL = "os";			// 系统：android
	private static final String PM_LABEL = "pm";			// 机型Build.MODEL
	private static final String SDKV_LABEL = "sdkv";		// sdk的版本
	private static final String VERCODE_LABEL = "vercode";	// 客户端的内部版本号
	private static final String VERNAME_LABEL = "vername";	// 客户端的外部版本信息
    
    /** 设备标识 */	
    private static final String DID_LABEL = "did";
    /** 渠道标识 */
    private static final String CID_LABEL = "cid";

    /**
     * 创建一个json数据
     *
     * @param keyAndValues  键值对的数据集合
     * @return json
     */
    public String createJsonData(Map<String, String> keyAndValues) {
        // The result is an empty string, not null, for a null or empty map, and also when building
        // the JSON fails.
        String jsonStr = "";
        if (keyAndValues == null || keyAndValues.isEmpty())
            return jsonStr;
        try {
            JSONObject json = new JSONObject();
            // putOpt skips entries whose value is null, so a map of a="1" and b=null yields
            // {"a":"1"}; key order in the output follows JSONObject, not the map.
            for (String key : keyAndValues.keySet())
                json.putOpt(key, keyAndValues.get(key));
            
            jsonStr = json.toString();
        } catch (JSONException e) {
            Log.e(TAG, "createJsonData JSONException: " + e.getMessage());
            e.printStackTrace();
        }
        return jsonStr;
    }
    
    /**
     * 基本身份信息
     * 在被包含在 JSONObject 中作为 json 数据<br>
     */
    public String appendCommonInfo(Context context, String jsonStr) {
        JSONObject jo = null;
        try {
            // An empty input starts a fresh object; otherwise the string must parse as a JSON
            // object, or the exception is caught and the input string is returned unchanged.
            if (TextUtils.isEmpty(jsonStr)) {
                jo = new JSONObject();
            } else {
                jo = new JSONObject(jsonStr);
            }
            // Keys already present under os, pm, sdkv, vercode or vername are overwritten; for
            // example {"a":"1"} comes back holding a plus those five identity fields.
            pieceCommonInfo(context, jo);
            jsonStr = jo.toString();
        } catch (Exception e) {
            Log.e(TAG, " appendCommonInfo Exception " + e.getMessage());
            e.printStackTrace();
        }
        return jsonStr;
    }
    
    /**
     * 添加基本信息到JSON串内
     * @param context
     * @param jo
     * @throws Exception
     */
    private static void pieceCommonInfo(Context context, JSONObject jo) throws Exception {
        // Looking up the app's own package can throw NameNotFoundException before any put runs; it
        // reaches appendCommonInfo's catch, which returns the caller's string without identity
        // fields.
        PackageInfo pinfo = context.getPackageManager().getPackageInfo(
                context.getPackageName(), 0);
        jo.put(UA_LABEL, "android");
        jo.put(PM_LABEL, Build.MODEL);
        // Build.VERSION.SDK is the API level as a string, while vercode from PackageInfo is
        // written as a JSON number.
        jo.put(SDKV_LABEL, Build.VERSION.SDK);
        jo.put(VERCODE_LABEL, pinfo.versionCode);
        jo.put(VERNAME_LABEL, pinfo.versionName);
    }
    
    /**
     * 获取模块的Post Json数据
     * @param serviceType
     * @return
     */
    public String getPostJson(Context context,int serviceType) {
    	return null;
    }

    /**
     * 获取模块的Post XML数据
     * @param serviceType
     * @param valueMsb
     * @return String
     */
    @SuppressWarnings("deprecation")
	public String getPostXml(Context context,int servicetype,HashMap<String, String> valueMsb) {
    	StringBuffer strxml = new StringBuffer();
    	// Only service types 4 and 7 append anything; for any other type the buffer stays empty.
    	if(4==servicetype)
    	{
    		// Type 4 never writes the caller's map entries into the XML; its items come only from
    		// the shared quick-link engine.
    		QuickerEngines quickerengines = SurfManagerActivity.mMsbInstance.getRequestQuickLinker();
    		if(null!=quickerengines&&null!=quickerengines.items)
    		{
    			valueMsb = new HashMap<String, String>();
    			for (int i=0;i < quickerengines.items.size();i++) {
    				QuickLinkItem quicklinkitem = quickerengines.items.get(i);
    				if(null!=quicklinkitem)
    				{
    					//先尝试所有快链都同步上传
    					valueMsb.put(quickerengines.items.get(i).mUrl, quickerengines.items.get(i).mVersion);
    				}
				}
    		}
    		// The version defaults to "0" when never stored, so on a first run on a non-OPhone
    		// device the root is <qlink ver="0" ua="android" >.
    		String quicklinerverison = context.getSharedPreferences("SHEREPREFENRE_MSB", Activity.MODE_PRIVATE).getString("QUICKLINKER_VERSION", "0");
    		String ua = "android";
    		if(SurfBrowser.isOPhone()){
    			ua = "ophone";
    		}
    		if(null==valueMsb)
    		{
    			valueMsb = new HashMap<String, String>();
    		}
    		String rootStart = "<qlink ver=\""+quicklinerverison+"\" ua=\""+ua+"\" >";
    		String rootEnd = "</qlink>";
    		strxml.append(rootStart);
    		if(null!=quickerengines&&null!=quickerengines.items)
    		{
    			valueMsb = new HashMap<String, String>();
    			for (int i=0;i < quickerengines.items.size();i++) {
    				QuickLinkItem quicklinkitem = quickerengines.items.get(i);
    				// Null entries in the item list are skipped, and the version is appended as-is
    				// without escaping.
    				if(null!=quicklinkitem)
    				{
    					// Unlike branch 7, the url is only XML-escaped, with no decode and
    					// re-encode step.
    					strxml.append("<item url=\"");
    					strxml.append(TextUtils.htmlEncode(String.valueOf(quickerengines.items.get(i).mUrl))+"\" ver=\"");
    					strxml.append(quickerengines.items.get(i).mVersion+"\" />");
    				}
				}
    		}
    		strxml.append(rootEnd);
    	}
    	else if(7==servicetype)
    	{
    		// Type 7 builds the same root but takes its items from the caller's map, whose keys
    		// are URLs and values versions, so the map must be non-null here.
    		String quicklinerverison = context.getSharedPreferences("SHEREPREFENRE_MSB", Activity.MODE_PRIVATE).getString("QUICKLINKER_VERSION", "0");
    		String ua = "android";
    		if(SurfBrowser.isOPhone()){
    			ua = "ophone";
    		}
    		String rootStart = "<qlink ver=\""+quicklinerverison+"\" ua=\""+ua+"\" >";
    		String rootEnd = "</qlink>";
    		strxml.append(rootStart);
    		// HashMap iteration gives the <item> elements no fixed order.
    		for (String key : valueMsb.keySet()) { 
    				String value = valueMsb.get(key);
    				String encoded_key = com.lordanix.android.utils.PublicFun.encodeString(com.lordanix.android.utils.PublicFun.decodeString(key));
    				strxml.append("<item url=\"");
    				strxml.append(encoded_key+"\" ver=\"");
    				// The version value is appended without escaping.
    				strxml.append(value+"\" />");
    		}
    		strxml.append(rootEnd);
    	}
    	
    	// clear() empties whichever map valueMsb points to here: in type 7 that is the caller's
    	// own map, so its entries are gone after the call; in type 4 it is a map built here, or
    	// the caller's map when no engine or item list exists.
    	valueMsb.clear();
        return strxml.toString();
    }
    
    /**
     * 请求服务数据时需要加入的XML数据
     * @param context
     * @return
     */
    public String getServiceMsbData(Context context)
    {
    	// Twelve version entries are read, each defaulting to "0" when never stored; the short
    	// names are what appear as name attributes.
    	HashMap<String, String> valueMsb = new HashMap<String, String>();
    	String rootStart = "<msb>";
    	String rootEnd = "</msb>";    	
    	SharedPreferences sp = context.getSharedPreferences("SHEREPREFENRE_MSB", Activity.MODE_PRIVATE);
    	valueMsb.put("gv", sp.getString("GATEWAYVERSION", "0"));
    	valueMsb.put("sv", sp.getString("SEARCH_VERSION", "0"));
    	valueMsb.put("hv", sp.getString("HOTNEW_VERSION", "0"));
    	valueMsb.put("nv", sp.getString("NAVIGATION_VERSION", "0"));
    	valueMsb.put("qv", sp.getString("QUICKLINKER_VERSION", "0"));
    	valueMsb.put("cv", sp.getString("Channels_VERSION", "0"));
    	valueMsb.put("av", sp.getString("ADENGINES_VERSION", "0"));
    	valueMsb.put("mv", sp.getString("MMsFormat_VERSION", "0"));
    	valueMsb.put("srv", sp.getString("surfrecommend_VERSION", "0"));
        valueMsb.put("bpv", sp.getString("BACKGROUNDPIC_VERSION", "0"));
        valueMsb.put("nms", sp.getString("netmonsites_VERSION", "0"));
        //引航员推荐版本号,plan navigator recommend
        valueMsb.put("pnr", sp.getString("pnrecommend_VERSION", "0"));
    	
    	StringBuffer strxml = new StringBuffer();
    	strxml.append(rootStart);// <msb>
    	// The <ver> elements follow HashMap order and their values are not escaped; a stored
    	// GATEWAYVERSION of "5" yields <ver name="gv" value="5" />.
    	for (String key : valueMsb.keySet()) { 
    		strxml.append("<ver name=\"");// <msb><ver name=\""; 
    		strxml.append(key+"\" value=\"");// <msb><ver name=\""gv" value=\"
    		strxml.append(valueMsb.get(key)+"\" />");//<msb><ver name=\""gv" value=\"1\" />
    	}// </msb>
    	
    	// <syndata><item title=\"\" keycode=\"\" subnum=\"\" inrnum=\"\" /></syndata>
    	strxml.append(getSynData(context));
    	
    	strxml.append(rootEnd);
    	
    	return strxml.toString();
    }

    /**
     * 
     * 获取统计数据
     * @return
     */
    public String getSynData(Context context)
    {
    	String rootStart = "<syndata>";
    	String rootEnd = "</syndata>";    	
        StatisticalDBManager statDBMgr = StatisticalDBManager.getInstance(context);
        // Rows are fetched from the statistics database on every call.
        ArrayList<StatisticsBean> statList = statDBMgr.getStatisticalDataList();
        Log.i(TAG, " statList: " + statList);
        StringBuffer strxml = new StringBuffer();
        // A null or empty list gives "", so no empty <syndata> element is ever produced.
        if(null!=statList && statList.size() > 0)
        {
        	strxml.append(rootStart);//<syndata>
        	for (StatisticsBean statBean : statList) {
        		// Null rows are skipped without breaking the element list.
        		if(null != statBean)
        		{
        			strxml.append("<item title=\"");//<syndata><item title=\"
        			// title and keycode are XML-escaped so that quotes, ampersands and angle
        			// brackets in a search keyword keep the XML well formed.
        			strxml.append(TextUtils.htmlEncode(String.valueOf(statBean.title)) + "\" keycode=\"");//<syndata><item title=\"标题\" keycode=\"
        			strxml.append(TextUtils.htmlEncode(String.valueOf(statBean.keycode)) + "\" subnum=\"");//<syndata><item title=\"标题\" keycode=\"搜索关键字\" subnum=\"
        			strxml.append(statBean.subnum + "\" inrnum=\"");//<syndata><item title=\"标题\" keycode=\"搜索关键字\" subnum=\"1\" inrnum=\"
        			strxml.append(statBean.inrnum + "\" />");//<syndata><item title=\"标题\" keycode=\"搜索关键字\" subnum=\"1\" inrnum=\"1\" />
        		}
        	}
        	strxml.append(rootEnd);//</syndata>
        }
        return strxml.toString();
    }
    /**
     * 升级请使用的xml数据
     */
    public String getCheckUpgradeData()
    {
    	String rootStart = "<msg>";
    	String rootEnd = "</msg>";    	
    	HashMap<String, String> valueMsb = new HashMap<String, String>();
    	// ua is "ophone" only when SurfBrowser.isOPhone() is true.
    	valueMsb.put("ua", SurfBrowser.isOPhone()?"ophone":"android");//<msg><ver name=\"ua\" value=\"android
    	valueMsb.put("bv", "3.3.3");
    	// coc comes from the static SurfManagerActivity.mChannelID; if that is null, string
    	// concatenation writes the text "null" into the attribute.
    	valueMsb.put("coc", SurfManagerActivity.mChannelID);
    	
    	StringBuffer strxml = new StringBuffer();
    	
    	strxml.append(rootStart);//<msg>
    	// The three <ver> elements follow HashMap order, not insertion order.
    	for (String key : valueMsb.keySet()) { 
    		strxml.append("<ver name=\"");//<msg><ver name=\"
    		strxml.append(key + "\" value=\"");//<msg><ver name=\"ua" value=\"
    		strxml.append(valueMsb.get(key) + "\" />");//<msg><ver name=\"ua" value=\"android" />
    	}
    	
    	strxml.append(rootEnd);
    	
    	return strxml.toString();
    }
    
    /**
     * Uses the same <msg> layout with the hv entry alone, giving <msg><ver name="hv" value="0"
     * /></msg> when no hot-news version is stored.
     */
    public String getServiceHotNewsData(Context context)
    {
    	String rootStart = "<msg>";
    	String rootEnd = "</msg>";
    	HashMap<String, String> valueMsb = new HashMap<String, String>();    	
    	valueMsb.put("hv", context.getSharedPreferences("SHEREPREFENRE_MSB", Activity.MODE_PRIVATE).getString("HOTNEW_VERSION", "0"));
    	
    	StringBuffer strxml = new StringBuffer();
    	strxml.append(rootStart);// <msg>
    	for (String key : valueMsb.keySet()) { 
    		strxml.append("<ver name=\"");
    		strxml.append(key+"\" value=\"");
    		strxml.append(valueMsb.get(key)+"\" />");
    	}
    	strxml.append(rootEnd);
    	
    	return strxml.toString();
    }
    
    /**
     * @deprecated
     * @param context
     * @return
     */
    @Deprecated
    public String getSerQLinkData(Context context)
    {
    	HashMap<String, String> valueMsb = new HashMap<String, String>();
    	// The item list is read from the shared quick-link engine at call time; a null engine or
    	// item list leaves the map empty and only the root is written.
    	QuickerEngines quickerengines = SurfManagerActivity.mMsbInstance.getRequestQuickLinker();
		if(null!=quickerengines&&null!=quickerengines.items)
		{
			for (int i=0;i < quickerengines.items.size();i++) {
				QuickLinkItem quicklinkitem = quickerengines.items.get(i);
				if(null!=quicklinkitem && 1==quicklinkitem.mFlag)//如果快链不为空且本地状态为已同步，同步时上传为同步状态
				{
					// Items sharing a URL collapse to one map entry, and the version of the last
					// such item in list order wins.
					valueMsb.put(quickerengines.items.get(i).mUrl, quickerengines.items.get(i).mVersion);
				}
			}
		}
		
		String quicklinerverison = context.getSharedPreferences("SHEREPREFENRE_MSB", Activity.MODE_PRIVATE).getString("QUICKLINKER_VERSION", "0");
		String ua = "android";
		if(SurfBrowser.isOPhone()){
			ua = "ophone";
		}
		String rootStart = "<qlink ver=\""+quicklinerverison+"\" ua=\""+ua+"\" >";
    	String rootEnd = "</qlink>";
    	
    	StringBuffer strxml = new StringBuffer(); 
    	strxml.append(rootStart);// <qlink ver="27" ua="ophone">
    	// Item order follows HashMap iteration, not the order of the quick-link list.
    	for (String key : valueMsb.keySet()) { 
    		//decode url再进行encode一次
    		String encoded_key = com.lordanix.android.utils.PublicFun.encodeString(com.lordanix.android.utils.PublicFun.decodeString(key));
    		strxml.append("<item url=\"");// <qlink ver="27" ua="ophone"><item url="
    		strxml.append(encoded_key+"\" ver=\"");// <qlink ver="27" ua="ophone"><item url="url" ver="
    		strxml.append(valueMsb.get(key)+"\" />");// <qlink ver="27" ua="ophone"><item url="url" ver="1" />
    	}
    	strxml.append(rootEnd);// </qlink>
    	
    	return strxml.toString();
    }
    /**
     * 纤键精灵的快链
     * 
     * @param context
     * @return
     */
    public String getSerQLinkSinIconData(Context context)
    {
    	// Nothing is put into valueMsb here, so the loop adds no items and the result is just the
    	// <qlink ...> start tag followed by </qlink>.
    	HashMap<String, String> valueMsb = new HashMap<String, String>();
		
		String quicklinerverison = context.getSharedPreferences("SHEREPREFENRE_MSB", Activity.MODE_PRIVATE).getString("QUICKLINKER_VERSION", "0");
		String ua = "android";
		if(SurfBrowser.isOPhone()){
			ua = "ophone";
		}
		String rootStart = "<qlink ver=\""+quicklinerverison+"\" ua=\""+ua+"\" >";
    	String rootEnd = "</qlink>";
    	
    	StringBuffer strxml = new StringBuffer(); 
    	strxml.append(rootStart);// <qlink ver="27" ua="ophone">
    	for (String key : valueMsb.keySet()) { 
    		//decode url再进行encode一次
    		String encoded_key = com.lordanix.android.utils.PublicFun.encodeString(com.lordanix.android.utils.PublicFun.decodeString(key));
    		strxml.append("<item url=\"");// <qlink ver="27" ua="ophone"><item url="
    		strxml.append(encoded_key+"\" ver=\"");// <qlink ver="27" ua="ophone"><item url="url" ver="
    		strxml.append(valueMsb.get(key)+"\" />");// <qlink ver="27" ua="ophone"><item url="url" ver="1" />
    	}
    	strxml.append(rootEnd);// </qlink>
    	
    	return strxml.toString();
    }
}
