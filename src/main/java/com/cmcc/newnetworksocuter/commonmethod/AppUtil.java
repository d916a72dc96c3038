/*
 * Holds process-wide settings and helpers for a Wi-Fi login client. It provides mutable static
 * server addresses and timeouts, string keys for state saved through PreferenceUtil, integer codes
 * for messages and check results, and static methods that query the device. The methods read
 * ConnectivityManager, TelephonyManager and the WifiInfo from WlanUtil to report several things:
 * whether mobile data is on, which network type is available, whether Wi-Fi is connecting or
 * connected, the current cell LAC and CI, and whether an SSID is CMCC or CMCC-EDU. isLacCi also
 * writes the cell values into preferences under GET_LAC and GET_CI; the other methods only read.
 */
package com.cmcc.newnetworksocuter.commonmethod;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.lordanix.android.cmsurfclient.R;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;

public class AppUtil {
	
	public static final int gpsByteSuccess = 888;
	
	/** 定位设置 */
	public static int KEEP_TIME = 5;
	public static int CHECK_TIME = 15;
	public static int LOCATION_NUM = 3;
	/**
	 * One formatter shared by every caller; SimpleDateFormat keeps parsing state inside the
	 * instance, so calls from several threads at once can mix up results. The pattern puts the
	 * milliseconds after the seconds with a colon, not a dot.
	 */
	public static SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
	
	/** 走测试服务器 */
	public static String SERVER_SWITCH_Url = "http://203.0.113.10:8080/TestJson/getSwitch?switchType=all";
	public static String USER_INFO_Url = "http://203.0.113.10:8080/TestJson/checkuserinfo";
	/**
	 * The address and timeout fields are not final, so any code can reassign them at runtime and
	 * every later reader in the process sees the new value.
	 */
	public static int SERVER_SWITCH_ConnectionTimeout = 10000;
	public static int SERVER_SWITCH_SoTimeout = 10000;
	public static int scanTimeOut = 15000;
	public static int lodingTimeOut = 30000;
	public static String BOSS_GET_USER_PKG="http://203.0.113.10:8080/TestJson";
	
	
	/** 数据库更新时刻 */
	public static String DB_UPDATE_TIME = "db_update_time";
	/** 减负开关 查询自提供开关 */
	public static String USER_SWITCH = "user_switch";
	/**
	 * Like the other string fields here, this is a key passed to PreferenceUtil (CancelUtil writes
	 * ISLOADING and reads STATE_WIFI); changing the text leaves values saved under the old key
	 * unreachable.
	 */
	public static String ISLOADING = "is_loading";
	/** 提供个wifi设置里的异步任务共用LAC,CI */
	public static String GET_LAC = "lac";
	/**
	 * isLacCi writes under GET_LAC and GET_CI only when both values are nonzero, so readers see
	 * the last pair in which both were nonzero.
	 */
	public static String GET_CI = "ci";
	/** wifi开关状态 */
	public static String STATE_WIFI = "wifistate";
	/** 保存连接上的wifi热点的BSSID */
	public static String BSSID = "bssid";
	/** 保存连接上的wifi热点的名称 */
	public static String WIFINAME = "wifiname";
	/** 用来判断程序是否第一次嗅探lac and ci */
	public static String ISFIRST_SAO = "isfirstSao";
	/** 对于开关的switch的状态记录的保存 */
	public static String SWITCH_SUCCESS="switch_success";
	/** 保存是否导入CMCC的数据 */
	public static String IS_TO_IMPORTDB = "isImportDb";
	/** 记录下来在主界面登陆的状态 */
	public static String mainlogin = "mainlogin";
	/** 封号的code */
	public static String code ="code";
	public static String handler="handler";
	/** 在设置主界面改变wifi的状态的设置的 */
	public static String isboradcast="isboradcast";
	/** 存储用户密码 */
	public static String password="password";
	/** 存储用户名称 */
	public static String username="username";
	/** 存储CMCC的用户名称*/
	public static String cmccusername="cmccusername";
	/** 记录下来该密码登陆点击是否登陆*/
	public static String notrememberpassword ="notrememberpassword";
	/** 存储开始字节数 */
	public static String startBytes="startBytes";
	/** List<NameValuePair> */
	public static String nameValuePair="List<NameValuePair>";
	/** 插入门户方式的区分  手动登陆 or 手动登出 */
	public static String landingorlogout ="landingorlogout";
	/** 点击登陆时wifi的初始状态 */
	public static String originalWifiState ="orginalWifiState";
	/** 记录用户输入的密码是否已记录 */
	public static String  IS_SAVE_PASSWORD="issavepassword";
	public static String  IS_WIFI_CHECK = "iswificheck";
	/** 用于判断是否在wifi switch方面时走过数据登陆方式 */
	public static String  IS_WIFI_DATA = "isdata";
	/** 记录用户登陆前的状态 */
	public static String is_user_operate = "is_user_operate";
	/** 切回了wifi网络 */
	public static String wifi_againconnect = "wifiagainconnect";
	/**在等待后台校验时，用户点击开始登录*/
	public static String login_again = "login_again";
	/**一键登陆成功*/
	public static String login_suceess = "login_suceess";
	/**开关弹出一次*/
	public static String ejecttoday = "ejecttoday";
	/**显示弹出框*/
	public static String processdialog = "processdialog";
	public static String getcount = "getcount";
	public static String recordstate ="recordstate";
	public static String WIFISWITCH = "wifiswitch";
	public static String LOGIN = "landing";
	public static String DATA = "data";
	public static int COUNTLOGIN = 0;
	
	public static String businessdata = "businessdata";
	public static String mitunedata = "mitunedata";
	
	/**
	 * Process-wide window flags; both are false until some caller sets them.
	 */
	public static Boolean keyswitch_window = false;
	public static Boolean keylogin_window = false;
	
	/**刷新弹出logoin-window */
	public static String  wifirestore = "wifirestore";
	/**点击完成后注销界面*/
	public static Intent sIntent = null;
	
	public static String close_nohandler = "close_nohandler";
	

	/** 对应着门户手动注销 */
	public static int logoutdurationTime = 0;
	
	public static boolean ISWEOPENWIFI = false;
	
	/** 消息标志 */
	public final static int LOGIN_FAILED = 20;
	/**
	 * Apart from IS_LODING_TIMEOUT, the message codes from here through HANDLER_NOTIFY_CLICK all
	 * have distinct values, so a receiver can tell any two of them apart by number.
	 */
	public final static int LOGIN_SUCCESS = 19;
	public final static int LOGIN_DATA = 78;
	public final static int LOGIN_FAILED_INVALID_ACCOUNT = 100; //帐号不存在
	public final static int LOGIN_FAILED_ERROR_USER_PWD = 101; //用户/密码错误
	public final static int LOGIN_FAILED_OTHER = 102; //状态未知
	public final static int LOGIN_FAILED_NEXT = 103;//登录失败，但之前已经有过登录CMCC-EDU尝试
	public final static int FINISH_PASS = 31; //结束
	public final static int CMCC_EXIST = 9;//CMCC存在
	public final static int CMCC_NOT_EXIST = 10;//CMCC不存在
	public static final int CMCC_CONNECT = 12;
	public static final int CMCC_CONNECT_FAILD = 14;
	public static final int CMCC_CHECK_COMPLETE = 11;
	public static final int LOGOUT_SUCCESS = 29;
	public static final int CMCC_CONNECTED = 15;
	public static final int CMCC_CONNECT_SUCCESS = 13;
	public static final int IS_CONNECTED = 16;
	public static final int WLAN_SCAN_GET_RESULT = 28;//WLAN扫描结果
	
	/** 通过百度API定位 */
	public static final int BAIDU_SUCCESS = 17;
	public static final int BAIDU_FAILED = 18;
	
	public static final String STOP_COMMAND = "stop command";
	
	
	public static final int SHOW_PROCESS = 30; //展示Process
	
	public static final int USER_SELECT_CANCEL = 25; //取消登录
	public static final int USER_SELECT_ORDER = 24; //取消登录并ORDER该热点
	public static final int USER_SELECT_LOGIN = 23; //自动登录
	public static final int AUTO_SWTICH_SELECT_NO = 22;
	public static final int AUTO_SWTICH_SELECT_YES = 21;
	public static final int SHOW_LOGIN_WINDOW = 27;
	public static final int SHOW_AUTO_SWITCH_WINDOW = 26;
	public static final int BAIDU_POSITION_SUCC = 4;
	public static final int BAIDU_POSITION_FAIL = 3;
	public final static int IS_LODING_TIMEOUT = R.drawable.action_item_btn;;
	public static final String unregister_network_state_changed_action = "unregister_network_state_changed_action";
	public static final String start_wifiRunnable = "start_wifiRunnable";
	public static final String close_wifiRunnable = "close_wifiRunnable";
	public static final String open_wifi = "open_wifi";
	public static final String LONGITUDE = "longitude";
	public static final String LATITUDE = "latitude";
	public static final String IS_NOTIFY_CLICKED = "isnotifyclicked";
	public static final int HANDLER_NOTIFY_CLICK = 2014;
	public static final String switch_city_open = "switch_city_open";
	
	public static final String SWITCH_COMMAND = "switch command";
	
	//用户第一次嗅探wifi结果
	public static final String first_wifi_check = "first_wifi_check";
	
	/** wifi检测结果 */
	public static final int wifi_check_weak_rssi = 400;
	/**
	 * The Wi-Fi check results run from 400 to 404 and overlap none of the message codes above.
	 */
	public static final int wifi_check_strong_rssi = 401;
	public static final int wifi_check_cancle = 402;
	public static final int wifi_check_login_fail = 403;
	public static final int wifi_check_login_success = 404;
	
	public static final String OFFLINE_TIME = "offline_time_screenblack";
	public static final String PROVINCE = "province";
	public static final String CITY_NAME = "city_name";
	public static final String AUTO_NOTICE = "auto_notice";
	
	/** 使用流量来检测用户下的套餐的信息 */
	public static double leftFlowPkg = 0;
	
	/** 使用时间来检测用户下的剩余时间 */
	public static double leftTimePkg = 0;
	
	/** 检测次时检测到的套餐 */
	public static String checkPkgNum = "";
	
	/** 记录用户的剩余信息 */
	public static final String REMAIN_USED ="remian used";

	
	/**
	 * 获取移动数据的开启状态
	 */
	public static boolean getMobileDataStatus(Context context) {
		ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);  
		Class cmClass = connectManager.getClass();  

		String methodName = "getMobileDataEnabled";
		//调用connectManager中hide的方法getMobileDataEnabled()
		Method method = null;
		Boolean isOpen = null;
		try {
			// getMobileDataEnabled is not in the public API, so it is looked up by name at
			// runtime; a missing method or a failed invoke ends in the catch and leaves isOpen
			// null.
			method = cmClass.getMethod(methodName,null);
			isOpen = (Boolean) method.invoke(connectManager, null);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		System.out.println("状态------" + isOpen);
		// Only a Boolean read back from the hidden getMobileDataEnabled call is returned, through
		// unboxing; a failed call gives false.
		return isOpen != null && isOpen;
	}
	
	/**
	 * 获取网络类型
	 * @param context
	 * @return
	 */
	public final static int getNetWorkConnectionType(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNI = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileNI = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Wi-Fi is checked first and wins when both networks are available. The test is
		// isAvailable, not a connected state, so Wi-Fi can be reported even when nothing is
		// connected on it.
		if (wifiNI!= null && wifiNI.isAvailable()) {
			return ConnectivityManager.TYPE_WIFI;
		}
		if (mobileNI != null && mobileNI.isAvailable()) {
			return ConnectivityManager.TYPE_MOBILE;
		}
		return -1; //no net work
	}
	
	/**
	 * 是否通过连接通过wifi
	 * 存在wifi未连接的状态。
	 * */
	public final static boolean isWifiOpen(Context context){
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNI = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Only the presence of a Wi-Fi NetworkInfo is checked, not its state, so a device with a
		// Wi-Fi interface gets true even while disconnected.
		if(wifiNI == null){
			return false;
		}else {
			return true;
		}
	}
	
	/**
	 * 是否连接到wifi,NetworkInfo.State
	 * 该方法可以确定是否是WIFI连接，但不能保证WIFI已成功上网
	 * */
	public static boolean isWlanConnect(Context context) {
		WifiInfo connectionInfo = WlanUtil.getInstance(context).getConnectionInfo();
		ConnectivityManager connectManager = WlanUtil.getInstance(context).getConnectivityManager();
		NetworkInfo activeNetwork = connectManager.getActiveNetworkInfo();
		// The first case needs three things: the active network is Wi-Fi, its state is CONNECTED,
		// and the SSID is non-null and non-empty.
		if(activeNetwork !=null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI && activeNetwork.getState() == NetworkInfo.State.CONNECTED && connectionInfo != null && connectionInfo.getSSID() != null && !connectionInfo.getSSID().equals("") ){
			Log.i("", "--存在SSID--已连接WIFI--");
			return true;
		}else if (activeNetwork !=null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI && activeNetwork.getState() == NetworkInfo.State.CONNECTING) {
			Log.i("", "--存在SSID--正在连接WIFI--");
			if(connectionInfo.getSSID()!= null && (connectionInfo.getSSID().equals("CMCC") || connectionInfo.getSSID().equals("CMCC-EDU") || connectionInfo.getSSID().equals("\"CMCC\"") || connectionInfo.getSSID().equals("\"CMCC-EDU\""))){
				Log.i("", "--存在SSID--已连接CMCC CMCC-EDU-");
				return true;
			}
			return true;
		}
		// Any other state gives false, including no active network or an active mobile network.
		return false;
	}
	/**
	 * 是否已连接到wifi热点
	 * */
	public static boolean isWlanConnected(Context context){
		WifiInfo connectionInfo = WlanUtil.getInstance(context).getConnectionInfo();
		ConnectivityManager connectManager = WlanUtil.getInstance(context).getConnectivityManager();
		NetworkInfo activeNetwork = connectManager.getActiveNetworkInfo();
		// This is stricter than isWlanConnect: only CONNECTED counts, the SSID must be neither
		// empty nor "0x", and the BSSID must be longer than 10 characters. For example,
		// aa:bb:cc:dd:ee:ff has 17 characters and passes.
		if(activeNetwork !=null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI && activeNetwork.getState() == NetworkInfo.State.CONNECTED && connectionInfo != null && connectionInfo.getSSID() != null && !connectionInfo.getSSID().equals("") && !connectionInfo.getSSID().equals("0x") && connectionInfo.getBSSID().length() > 10){
			Log.i("", "--存在SSID--已连接WIFI--");
			return true;
		}
		return false;
	}
	
	/**
	 * 是否是移动用户 手机
	 */
	public static boolean isChinaMobileUser(Context context){
		TelephonyManager  mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
		String operator = mTelephonyManager.getNetworkOperator();
		Log.d("wifiservice", "operator is " + operator);
		// getNetworkOperator returns the operator's numeric code as a string; only an exact match
		// with one of these two codes gives true.
		if(operator.equals("46000") || operator.equals("46002"))
			return true;
		else
			return false;
	}
	
	/**
	 * 获取移动用户的CI,LAC
	 */
	public static boolean isLacCi(Context ctx){
		TelephonyManager mTelephonyManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE); 
		// A cell location that is not a GSM location is treated as none. getLacCi checks the
		// phone type first instead.
		CellLocation location = mTelephonyManager.getCellLocation();
		// A location that is not GSM is treated as missing, which returns false; getLacCi checks
		// the phone type first instead.
		GsmCellLocation gsm = location instanceof GsmCellLocation ? (GsmCellLocation)location : null;
		int lac = 0;
		int cid = 0;
		if (gsm != null) {
			lac = gsm.getLac();
			cid = gsm.getCid();
		}else{
			return false;
		}
		// The raw cell id passes through StringUtil.getCi before the zero check, so the stored CI
		// is the converted value, not the one read from GsmCellLocation.
		cid = StringUtil.getCi(cid);
		// A zero LAC or CI counts as no reading: nothing is written and false is returned, so
		// previously stored values stay in place.
		if (lac == 0 || cid == 0) {
			return false;
		} else {
			 // Both values are written together, so GET_LAC and GET_CI always hold a pair from the
			 // same reading.
			 PreferenceUtil.setIntegerPreference(ctx, GET_LAC, lac);
			 PreferenceUtil.setIntegerPreference(ctx, GET_CI, cid);
			return true;
		}
	}
	
	/**
	 * 获取LAC,CI
	 */
	public static int[] getLacCi(Context ctx){
		int[] lacCi = null;
		int lac = 0;
		int cid = 0;
		TelephonyManager mTelephonyManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE); 
		try{
			// Only GSM phones are read; any other phone type returns null without calling
			// getCellLocation.
			if(mTelephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM){
				// The cast can still throw if the location is not GSM; the catch turns that into a
				// null result.
				GsmCellLocation gsm = (GsmCellLocation)mTelephonyManager.getCellLocation();
				if (gsm != null) {
					lacCi = new int[2];
					lac = gsm.getLac();
					cid = gsm.getCid();
				}else{
					return lacCi;
				}
				cid = StringUtil.getCi(cid);
				// The result is null or a two-element array {lac, ci} with both nonzero; for
				// example, lac 4301 and converted ci 12345 give {4301, 12345}. Unlike isLacCi,
				// nothing is saved to preferences here.
				if (lac == 0 || cid == 0) {
					lacCi = null;
					return lacCi;
				} else {
					lacCi[0] = lac;
					lacCi[1] = cid;
					return lacCi;
				}
			}else{
				return lacCi;
			}
		}catch(Exception e){
			e.printStackTrace();	
			lacCi = null;
		}
		return lacCi;
	}
	
	/**
	 * 是否已经连上CMCC网络
	 * @param ssid
	 * @return
	 */
	public static boolean isCMCC(String ssid) {
		// The comparison ignores case through toUpperCase and accepts the quoted form, because
		// WifiInfo.getSSID wraps UTF-8 names in double quotes. For example, cmcc and "Cmcc" give
		// true, while CMCC-EDU gives false.
		if (ssid != null && (ssid.toUpperCase().equals("CMCC") || ssid.toUpperCase().equals("\"CMCC\""))) {
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * 是否已经连上CMCC-EDU网络
	 * @param ssid
	 * @return
	 */
	public static boolean isCMCCEdu(String ssid) {
		// Follows the same rules as isCMCC: null gives false, case is ignored and surrounding
		// quotes are accepted; the name must match exactly, so CMCC alone does not count.
		if (ssid != null && (ssid.toUpperCase().equals("CMCC-EDU") || ssid.toUpperCase().equals("\"CMCC-EDU\""))) {
			return true;
		} else {
			return false;
		}
	}

}
