/*
 * Gathers device, SIM, network and build details into one lazily built singleton, and offers a
 * static getter for each value. Most getters read the shared static TelephonyManager tm, which is
 * assigned only inside getPhoneInfosUtils, so that method must run before any tm-based getter.
 * getPhoneInfosUtils fills the public fields once from the getters. printPhoneInfos calls the same
 * getters afresh and logs the results as one semicolon-separated line. Several string getters turn
 * a missing or empty value into the literal text "null" instead of returning null.
 */
package com.cmcc.newnetworksocuter.commonmethod;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

public class PhoneInfosUtils {
	public static String Tag = CommonLog.Log("PhoneInfosUtils");
	/**
	 * Shared by every telephony getter; stays null until getPhoneInfosUtils assigns it.
	 */
	private static TelephonyManager tm;
	
	/**
	 * Built on the first getPhoneInfosUtils call and never rebuilt, so its fields are a snapshot
	 * taken at that moment.
	 */
	private static PhoneInfosUtils phoneInfos=null;
	/**
	 * getRssi reads this field instead of taking a Context argument, so the field must be assigned
	 * before getRssi runs.
	 */
	public static Context context;
	public String IMEI;
	public String IMSI;
	public String MSISDN;
	public String MANUFACTURE;
	public String TYPECODE;
	public String OS_VERSION;
	public String BASEBAND;
	public String KERNEL;
	public String MAC_ADD;
	public String IP;
	public String MNC;
	public String MCC;
	public String LAC;
	public String CI;
	public String LOCATION;
	public String LAT;
	public String LON;
	public String NET_TYPE;
	public String NET_NAME;
	public String FAC_VER;
	public String RXLEVEL;
	public String RSSI;

	/**
	 * 返回电话状态
	 * 
	 * @return
	 */
	public static int getCallState() {
		return tm.getCallState();
	}

	/**
	 * 返回移动设备的位置,如果当前位置不可知则返回null
	 * 
	 * @return
	 */
	public static CellLocation getCellLocation() {
		return tm.getCellLocation();
	}

	/***
	 * 返回设备ID（String类型），对于GSM来说，它是IMEI， 对于CDMA来说是MEID和ESN。
	 * 注意：使用这一数据时需要自己维护设备ID是唯一标识符设备和应用程序的地方。
	 * 另外，对于CDMA设备，
	 * ID是不一致的（如返回网络中的IMEI和NAI配置在运行时的变化）。 返回null，如果设备ID不可用
	 * 
	 * @param context
	 *            需要上下文
	 * @return 需要权限：”android.permission.READ_PHONE_STATE”
	 */
	public static String getDeviceId(Context context) {
		// The READ_PHONE_STATE check decides whether tm.getDeviceId is called at all; when the
		// permission is not granted, the text "null" is returned instead.
		return (context.getPackageManager().checkPermission(android.Manifest.permission.READ_PHONE_STATE, context.getPackageName())==PackageManager.PERMISSION_GRANTED) ?
				tm.getDeviceId() : "null";
	}

	/**
	 * 返回设备的软件版本号：
	 * 
	 * @return
	 */
	public static String getDeviceSoftwareVersion() {
		String imsi=tm.getDeviceSoftwareVersion();
		// Null and empty results both become "null", so callers always get a non-null string; the
		// other normalizing getters below follow the same pattern.
		if(imsi==null){
			imsi="null";
		}else if(imsi.length()<1){
			imsi="null";
		}
		return imsi;
	}

	/**
	 * 返回手机号码：
	 * 
	 * @return
	 */
	public static String getLine1Number() {
		String phoneNumber=tm.getLine1Number();
		if(phoneNumber==null){
			phoneNumber="null";
		}else if(phoneNumber.length()<1){
			phoneNumber="null";
		}
		return phoneNumber;
	}

	/**
	 * 得到附近的基站信息：
	 * 
	 * @return
	 */
	public static List<NeighboringCellInfo> getNeighboringCellInfo() {
		return tm.getNeighboringCellInfo();
	}

	/**
	 * 返回当前注册网络运营商的ISO国家代码：
	 * 
	 * @return
	 */
	public static String getNetworkCountryIso() {
		String str=tm.getNetworkCountryIso();
		if(str==null){
			str="null";
		}else if(str.length()<1){
			str="null";
		}
		return str;
	}

	/***
	 * 返回已注册的网络运营商的数字代码手机； 此代码是3位移动国家代码，需要2到3个移动网络代码
	 * MCC:是移动用户所属国家代号，中国的MCC规定为460 MNC:是移动网号,中国移动系统使用00、02、07为代号，中国联通系统使用01、06代号
	 * 中国电信系统使用03、05为代号
	 * 
	 * @return
	 */
	public static String getNetworkOperator() {
		String str=tm.getNetworkOperator();
		if(str==null){
			str="null";
		}else if(str.length()<1){
			str="null";
		}
		return str;
	}

	/**
	 * 返回注册的网络运营商名称
	 * 
	 * @return
	 */
	public static String getNetworkOperatorName() {
		String str=tm.getNetworkOperatorName();
		if(str==null){
			str="null";
		}else if(str.length()<1){
			str="null";
		}
		return str;
	}

	/**
	 * 返回无线接入的类型
	 * 
	 * @return
	 */
	public static int getNetworkType() {
		return tm.getNetworkType();
	}

	/**
	 * 得到手机的类型
	 * 
	 * @return
	 */
	public static int getPhoneType() {
		return tm.getPhoneType();
	}

	/**
	 * 返回SIM卡提供国家的ISO国家代码
	 * 
	 * @return
	 */
	public static String getSimCountryIso() {
		return tm.getSimCountryIso();
	}

	/**
	 * 返回SIM卡的 MCC + MNC
	 * 
	 * @return
	 */
	public static String getSimOperator() {
		return tm.getSimOperator();
	}

	/**
	 * 返回SIM卡的服务商名称
	 * 
	 * @return
	 */
	public static String getSimOperatorName() {
		return tm.getSimOperatorName();
	}

	/**
	 * 返回SIM卡的序列号
	 * 
	 * @return
	 */
	public static String getSimSerialNumber() {
		String serial=tm.getSimSerialNumber();
		if(serial==null){
			serial="null";
		}else if(serial.length()<1){
			serial="null";
		}
		return serial;
	}

	/**
	 * 返回SIM卡的状态
	 * 
	 * @return
	 */
	public static int getSimState() {
		return tm.getSimState();
	}

	/**
	 * 返回唯一的用户ID：就是这张卡的编号神马的 IMSI(国际移动用户识别码)是区别移动用户的标志,储存在SIM卡中，可用于区别移动用户的有效信息
	 * IMSI由MCC、MNC、MSIN组成,其中MCC为移动国家号码,由3位数字组成,唯一地识别移动客户所属的国家,我国为460;
	 * MNC为网络id,由2位数字组成，用于识别移动客户所归属的移动网络，中国移动为00和02,中国联通为01,中国电信为03;
	 * MSIN为移动客户识别码Mobile Subscriber Identification Number,采用等长11位数字构成。
	 * 唯一地识别国内GSM移动通信网中移动客户。所以要区分是移动还是联通，只需取得SIM卡中的MNC，
	 * 如果是00或02就是移动，如果是01就是联通等。
	 * 
	 * @return 只需要权限：”android.permission.READ_PHONE_STATE”
	 */
	public static String getSubscriberId() {
		// Unlike getDeviceId, this makes no permission check, and a null result is returned as is.
		return tm.getSubscriberId();
	}

	/**
	 * 取得和语音邮件相关的标签，即为识别符
	 * 
	 * @return
	 */
	public static String getVoiceMailAlphaTag() {
		return tm.getVoiceMailAlphaTag();
	}

	/**
	 * 获取语音邮件号码：
	 * 
	 * @return
	 */
	public static String getVoiceMailNumber() {
		return tm.getVoiceMailNumber();
	}

	/**
	 * ICC卡是否存在
	 * 
	 * @return
	 */
	public static boolean hasIccCard() {
		return tm.hasIccCard();
	}

	/**
	 * 是否漫游:(在GSM用途下)
	 * 
	 * @return
	 */
	public static boolean isNetworkRoaming() {
		return tm.isNetworkRoaming();
	}

	/**
	 * 手机型号
	 * 
	 */
	public static String getPhoneModel() {
		return Build.MODEL;
	}

	/**
	 * 系统版本SDK
	 * 
	 */
	public static String getSdkVersion() {
		return Build.VERSION.SDK;
	}

	/**
	 * 系统版本信息
	 * 
	 */
	public static String getRelease() {
		return Build.VERSION.RELEASE;
	}
	
	/**
	 * 产品名称
	 * 
	 */
	public static String getProduct() {
		return Build.PRODUCT;
	}
	
	/**
	 * 编译主机名
	 * 
	 */
	public static String getHost() {
		return Build.HOST;
	}
	
	/**
	 * 主板名称
	 * 
	 */
	public static String getBoard() {
		return Build.BOARD;
	}

	/**
	 * 手机品牌
	 * 
	 */
	public static String getBrand() {
		return Build.BRAND;
	}
	
	/**
	 * 基带版本
	 */
	public static String getBaseBand(){
		try {
	          // SystemProperties is reached by reflection. get(key, default) yields "no message"
	          // when the baseband property is unset, and any reflection failure falls through to
	          // the "null" text.
	          Class cl = Class.forName("android.os.SystemProperties");
	          Object invoker = cl.newInstance();
	          Method m = cl.getMethod("get", new Class[] { String.class,String.class });
	          Object result = m.invoke(invoker, new Object[]{"gsm.version.baseband", "no message" });
	              return (String)result;
	          } catch (Exception e) {
	          } 
	          return "null";
	}
	
	/**
	 * 获得本地IP地址
	 * 
	 */
	public static String getLocalIpAddress(Context context) {
		try {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			// With Wi-Fi off, the first non-loopback address of any interface is returned, which
			// may be an IPv6 address. With Wi-Fi on, the connection's packed int is converted by
			// intToIp.
			if (!wifiManager.isWifiEnabled()) {

				for (Enumeration<NetworkInterface> en = NetworkInterface
						.getNetworkInterfaces(); en.hasMoreElements();) {
					NetworkInterface intf = en.nextElement();
					for (Enumeration<InetAddress> enumIpAddr = intf
							.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						if (!inetAddress.isLoopbackAddress()) {
							return inetAddress.getHostAddress().toString();
						}
					}
				}
			} else {

				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				int ipAddress = wifiInfo.getIpAddress();

				// An address of 0 makes intToIp return an empty string, not "null".
				return intToIp(ipAddress);
			}
		} catch (SocketException ex) {
			Log.e(Tag, ex.toString());
		}
		// Reached when no non-loopback address exists or interface enumeration throws.
		return "null";
	}
	
	/**
	 * 获得WiFi信号强度
	 * 
	 */
	public static int getRssi() {
		// -110 is returned when Wi-Fi is off or any exception occurs, including one from an
		// unassigned context.
		int rssi = -110;
		try {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);

			if (wifiManager.isWifiEnabled()) {
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				rssi = wifiInfo.getRssi();
			}
		} catch (Exception e) {
		}
		return rssi;
	}

	/**
	 * 将符整数转换为字符串（IP 地址）
	 * 
	 */
	public static String intToIp(int i) {
		String str = "";
		if (i != 0) {
			str += (i & 0xFF) + ".";
			str += ((i >> 8) & 0xFF) + ".";
			str += ((i >> 16) & 0xFF) + ".";
			// The shift binds before the mask, so this byte is extracted the same way as the other
			// three.
			str += (i >> 24 & 0xFF);
		}
		return str;
	}
	
	/**
	 * 获取内核版本号
	 */
	public static String getKernelVersion() {
	        String kernelVersion = null;
	        Process process = null;
	        try {
	            // Reads /proc/version through a child process; all output lines are concatenated
	            // without separators.
	            process = Runtime.getRuntime().exec("cat /proc/version");
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	 
	        // get the output line
	        InputStream outs = process.getInputStream();
	        InputStreamReader isrout = new InputStreamReader(outs);
	        BufferedReader brout = new BufferedReader(isrout, 8 * 1024);
	        
	        String result = "";
	        String line;
	        // get the whole standard output string
	        try {
	            while ((line = brout.readLine()) != null) {
	                result += line;
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	 
	        // Takes the token after the first "version ": "Linux version 4.9.1 (gcc ...)" gives
	        // "4.9.1". Empty output leaves the result null.
	        if (result != "") {
	            String keyword = "version ";
	            int index = result.indexOf(keyword);
	            line = result.substring(index + keyword.length());
	            index = line.indexOf(" ");
	            kernelVersion = line.substring(0, index);
	        }
	        return kernelVersion;
	    }

	/**
	 * 获取本机 mac 地址
	 */
	public static String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}
	
	/**
	 * 提供给外部调用的方法，返回填好手机信息的单例
	 * 
	 * @param context
	 * @return
	 */
	
	public static PhoneInfosUtils getPhoneInfosUtils(Context context){
		// Only the first call fills the singleton; later calls ignore their context argument and
		// return the same values.
		if(phoneInfos==null){
			phoneInfos=new PhoneInfosUtils();
			// tm must be set here, before the getters below, because they all read it.
			if(tm==null){
				tm=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			}
			// These eleven fields are the only ones filled; MANUFACTURE receives the brand and
			// TYPECODE the model, while fields such as MCC, LAC or LAT stay null.
			phoneInfos.IMEI=getDeviceId(context);
			phoneInfos.IMSI=getSubscriberId();
			phoneInfos.MSISDN=getLine1Number();
			phoneInfos.MANUFACTURE=getBrand();
			phoneInfos.TYPECODE=getPhoneModel();
			phoneInfos.OS_VERSION=getRelease();
			phoneInfos.BASEBAND=getBaseBand();
			phoneInfos.KERNEL=getKernelVersion();
			phoneInfos.MAC_ADD=getLocalMacAddress(context);
			phoneInfos.IP=getLocalIpAddress(context);
			// Stored as text, for example "-110" when Wi-Fi is off.
			phoneInfos.RSSI=getRssi()+"";
		}
		return phoneInfos;
	}

	/**
	 * 为PrintPhoneInfos提供方法
	 * 
	 * @param context
	 */
	public static void printPhoneInfos(Context context) {

		// Every value is fetched anew rather than read from the singleton, so tm must already be
		// set.
		StringBuffer sb = new StringBuffer();
		sb.append("MODEL:" + getPhoneModel() + ";");
		sb.append("SDK_VERSION:" + getSdkVersion() + ";");
		sb.append("RELEASE:" + getRelease() + ";");
		sb.append("唯一ID号:" + getDeviceId(context) + ";");
		sb.append("设备软件版本号:" + getDeviceSoftwareVersion() + ";");
		sb.append("手机号：" + getLine1Number() + ";");
		sb.append("MCC+MNC:" + getNetworkOperator() + ";");
		sb.append("服务商名称；" + getSimOperatorName() + ";");
		sb.append("唯一的用户ID：" + getSubscriberId() + "；");
		sb.append("基带版本：" + getBaseBand() + ";");
		sb.append("内核版本号：" + getKernelVersion() + ";");
		sb.append("Ip地址：" + getLocalIpAddress(context) + ";");
		sb.append("Mac地址：" + getLocalMacAddress(context) + ";");
		sb.append("手机制造商：" +getProduct() + ";");
		sb.append("手机型号："+getPhoneModel()+";");
		sb.append("BRAND:" + getBrand());
		Log.v("CMCC", sb.toString());
	}
	
}
