/*
 * Wraps the platform WifiManager and ConnectivityManager in one shared instance and adds helpers
 * to switch Wi-Fi on or off, scan, connect and disconnect. The first getInstance call stores its
 * Context in the static ctx and builds the instance, and later calls return that same instance.
 * Connection details are cached in mWifiInfo, which only getConnectionInfo and the no-argument
 * disconnectWifi fill in. Scan results and saved networks are cached only by getScanInfor, so
 * their getters return null or placeholder values until those methods have run. connectSpecificAP
 * looks for a saved configuration by BSSID, and when none matches it builds one with
 * CreateWifiInfo and hands it to addNetwork.
 */
package com.cmcc.newnetworksocuter.commonmethod;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import com.cmcc.newnetworksocuter.db.APInfo;
import com.cmcc.newnetworksocuter.indoor.broadreceiver.NewReceiverWifi;
import com.cmcc.newnetworksocuter.indoor.broadreceiver.ReceiverDhcp;
import com.lordanix.android.cmsurfclient.wlan.WLANAPInfo;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 封装wifi操作的所有manager对象.
 * 
 */
public class WlanUtil {
	/**
	 * 用户手动开启wlan
	 */
	public static boolean userWlanOpened = false;    
	public static String TAG = "wifiService";
	public static Context ctx = null;
	private WifiManager mWifiManager = null;
	private WifiInfo mWifiInfo	= null;
	private List<ScanResult> mWifiList =null;
	private List<WifiConfiguration> mWifiConfiguration=null;
	WifiManager.WifiLock mWifiLock ; 

	private List<APInfo> aplist = null;
	private Map<String,ScanResult> scanMap = null;
	public static Handler wlanHandler = null;

	public static NewReceiverWifi wifiReceiver = null;
	public static  ScanResult scanResult = null;
	public static APInfo bestQualityAP =null ;
	public ReceiverDhcp receiverDhcp = null;
	
	private ConnectivityManager connectivityManager;

	// 维护一个当前对象
	public static WlanUtil lanUntil = null;

	public void setHandler(Handler handler){
		wlanHandler = handler;
	}

	/**
	 * The ctx argument is not used. The result is true when Wi-Fi is available, or when a mobile
	 * network entry exists and is available.
	 */
	public boolean checkNetworkConnection(Context ctx){  
		boolean isOk = true;  
		NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  
		NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);  
		isOk = wifi.isAvailable()||(mobile != null && mobile.isAvailable());
		return isOk;  
	}   

	/**
	 * 单例模式，返回唯一的wlan操作工具类对象
	 * @param ctx
	 * @return
	 */
	public static WlanUtil getInstance(Context ctx){
		// Only the first caller's Context is kept. A Context passed on any later call is ignored.
		if (lanUntil == null){
			WlanUtil.ctx = ctx;
			lanUntil = new WlanUtil(ctx);
		}
		return lanUntil;
	}


	private WlanUtil(Context ctx ){
		WifiManager wifimanager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		this.mWifiManager = wifimanager;
		connectivityManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public WifiManager getWifiManager(){
		return this.mWifiManager;
	}

	/**
	 * Refreshes the cached mWifiInfo that getMacAddress, getBSSID, getIPAddress, getNetworkId and
	 * getWifiInfoStr read, so call this first to get current values.
	 */
	public WifiInfo getConnectionInfo(){
		return this.mWifiInfo = mWifiManager.getConnectionInfo();
	}
	
	public ConnectivityManager getConnectivityManager(){
		return connectivityManager;
	}
	
	public android.net.DhcpInfo getDhcpInfo(){
		return mWifiManager.getDhcpInfo();
	}
	/**
	 * 修改wifi状态
	 */
	public boolean openWifi(){
		// Returns false when Wi-Fi is already on, because setWifiEnabled is called only when Wi-Fi
		// is off. A false result therefore does not mean Wi-Fi stayed off.
		boolean reustl = false;
		if (!mWifiManager.isWifiEnabled()){
			reustl = mWifiManager.setWifiEnabled(true);
		}
		return reustl;
	}

	/**
	 * 关闭wifi 
	 * @return
	 */
	public boolean closeWifi(){
		return mWifiManager.setWifiEnabled(false);
	}

	/**
	 * 判断wifi是否是开启状态
	 */
	public boolean isWiFiEnable(){
		return mWifiManager.isWifiEnabled();
	} 

	/**
	 * 检查WIFI状态
	 */
	public int checkState() {
		return mWifiManager.getWifiState();
	}
	
	/**
	 * mWifiLock is only assigned by creatWifiLock, so that method has to run before this one.
	 */
	public void acquireWifiLock(){
		mWifiLock.acquire(); 
	}
	
	public  void releaseWifiLock(){
		// Checking isHeld first means calling this without a prior acquire does nothing.
		if (mWifiLock.isHeld()){
			mWifiLock.release();
		}
	}

	public  void creatWifiLock(){
		this.mWifiLock=mWifiManager.createWifiLock("Test");
	}

	/**
	 * get the list of networks we have confituring in the mobile
	 * @return
	 */
	public List<WifiConfiguration> getConfigurations(){
		// Holds the list taken by the last getScanInfor call, or null if it has never run.
		return mWifiConfiguration;
	}

	/**
	 * get the result lis of the access point 
	 * @return
	 */
	public List<APInfo> getAplist() {
		return aplist;
	}
	public void setAplist(List<APInfo> aplist) {
		this.aplist = aplist;
	}

	public Map<String, ScanResult> getScanMap() {
		return scanMap;
	}

	public void setScanMap(Map<String, ScanResult> scanMap) {
		this.scanMap = scanMap;
	}


	/**
	 *connect to a configrated network 
	 * @param index
	 */
	public void connectConfiguration(int index){
		// An index at or past the end of the list returns without doing anything. For example,
		// with 3 saved networks, index 3 is ignored. The list comes from getScanInfor, which must
		// have run first.
		if(index >= mWifiConfiguration.size()){
			return ;
		} 
		WifiConfiguration wificonfig1 = mWifiConfiguration.get(index);
		mWifiManager.enableNetwork(wificonfig1.networkId, true);
	}

	public  void startScan(){ 
		Log.i(TAG, "--开始扫描-----");
		// The scan result is only logged. The results themselves are read later through
		// getScanInfor.
		if (!mWifiManager.startScan()) {
			Log.i(TAG, "start scan failed");
		}
	}


	public void setReceiverScan() {
	}
	

	/**
	 * 解绑定的链接，需要传入外部的application  的  apptext
	 * @param ctx
	 */
	public void unregisterReceiverScan(Context ctx){
		// wifiReceiver is cleared both on success and on failure, so a second call does nothing.
		try {
			if (wifiReceiver != null){
				Log.i(TAG, "begin unregister wifi scan receiver");
				ctx.unregisterReceiver(wifiReceiver);
				wifiReceiver=null;
			}
		} catch (Exception e) {
			wifiReceiver=null;
			e.printStackTrace();
		}
	}


	/**
	 * Takes a snapshot of both the scan results and the saved configurations. getWifiList,
	 * getConfigurations and connectConfiguration all read these snapshots.
	 */
	public void getScanInfor(){
		this.mWifiList = mWifiManager.getScanResults();
		this.mWifiConfiguration = mWifiManager.getConfiguredNetworks();
	}

	public List<ScanResult> getWifiList() {
		return mWifiList;
	}

	public void setmWifiList(List<ScanResult> mWifiList) {
		this.mWifiList = mWifiList;
	}

	/**
	 * 获取无线网卡的MAC地址 
	 * @return 获取无线网卡的MAC地址
	 */
	public String getMacAddress(){
		// Returns the literal text "NULL" while no connection info has been cached.
		return (mWifiInfo == null) ? "NULL" : mWifiInfo.getMacAddress();
	}

	/**
	 * 获得接入点的BSSID
	 * @return
	 */
	public String getBSSID(){
		return (mWifiInfo == null)? "NULL":mWifiInfo.getBSSID();
	}

	/**
	 * 获得IP地址，将获得一个整型数据，可以用Formatter将值转为 ip地址：如：Formatter.formatIp(mWifiInfo.getIpAddress())
	 * @return
	 */
	public int getIPAddress(){
		return (mWifiInfo == null) ? 0 : mWifiInfo.getIpAddress();
	}

	/**
	 * 获得 网络ID
	 * @return
	 */
	public int getNetworkId(){
		return (mWifiInfo == null) ? 0 : mWifiInfo.getNetworkId();
	}

	/**
	 * 获得WifiInfo所有信息的字符串包装
	 * @return
	 */
	public String getWifiInfoStr(){
		return (mWifiInfo == null) ? "NULL" : mWifiInfo.toString();
	}

	/**
	 * 添加新的网络
	 * @param wcg  相当于配置好的准备连接入网的接入点
	 */
	public boolean addNetwork(WifiConfiguration wcg){
		// A null configuration returns false without touching the manager. Otherwise the new
		// network id is enabled with the other networks disabled, the configuration is saved, and
		// the result of enableNetwork is returned.
		boolean flag = true;
		if (wcg == null){
			flag= false;
		} else {
			int wcgID = mWifiManager.addNetwork(wcg);
			Log.i(TAG, "addNetwork: return:" + wcgID );
			flag = mWifiManager.enableNetwork(wcgID, true);
			mWifiManager.saveConfiguration();
		}
		return flag;
	}


	/**
	 * 解绑定的链接，需要传入外部的application  的  apptext
	 * @param ctx
	 */
	public void unregisterReceiverDbcp(Context ctx){
		try {
			if (receiverDhcp != null ){
				ctx.unregisterReceiver(receiverDhcp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * 禁用wifi网卡接口id，断开连接
	 * @param netId
	 * @return
	 */
	public boolean disconnectWifi(int netId){
		// The result is only that of disconnect. The result of disableNetwork is discarded.
		mWifiManager.disableNetwork(netId);
		return mWifiManager.disconnect();
	}


	public boolean disconnectWifi(){
		
		// Reads the current connection (the cache is empty until something asked for it), then
		// refreshes it afterwards so the cached getters reflect the disconnected state.
		mWifiManager.disableNetwork(getConnectionInfo().getNetworkId()); 
		boolean disconnected = mWifiManager.disconnect(); 
		mWifiInfo =  mWifiManager.getConnectionInfo();
		return disconnected;
	}

	
	/**
	 * Uses the static ctx saved by getInstance. When the wifirestore preference is false, saved
	 * networks named CMCC and CMCC-EDU are removed. Wi-Fi is then switched off if
	 * originalWifiState was stored as false (it defaults to true), and otherwise the current
	 * network is disconnected. When wifirestore is true, the current network is only disconnected.
	 */
	public void restoreWiFiState(){
		Log.d(TAG, "wifirestore: " +PreferenceUtil.getBooleanPreference(ctx,AppUtil.wifirestore,false));
		if(!PreferenceUtil.getBooleanPreference(ctx,AppUtil.wifirestore,false)){
			WlanUtil wlanUtil = WlanUtil.getInstance(ctx);
			wlanUtil.deleteExsits("CMCC");
			wlanUtil.deleteExsits("CMCC-EDU");
			boolean enabled = PreferenceUtil.getBooleanPreference(ctx, AppUtil.originalWifiState, true);
			Log.d(TAG, "enabled: " +enabled);
			if (!enabled ) {
				Log.d(TAG, "prepare to close Wifi" );
				WlanUtil.getInstance(ctx).closeWifi();
			} else {
				WlanUtil.getInstance(ctx).disconnectWifi();
			}
		} else {
			WlanUtil.getInstance(ctx).disconnectWifi();
		}
	}
	
	public boolean connectSpecificAP(WLANAPInfo AP) {

		boolean connectResult = false;

		Log.v("WLANOperateProcess", "enter  to  connectResult");

		boolean bFound = false;
		WifiConfiguration wifiConf = null;
		// A null list from the manager is treated as empty, so the code goes straight to creating
		// a new configuration.
		List<WifiConfiguration> configList = mWifiManager.getConfiguredNetworks();
		if (configList == null) {
			configList = Collections.emptyList();
		}
		for (WifiConfiguration conf : configList) {
			// Saved networks are matched by BSSID against AP.mac, and entries without a BSSID are
			// skipped. Only the first match is enabled before the loop stops.
			if (conf.BSSID == null) {
				continue;
			}
			if (conf.BSSID.equals(AP.mac)) {
				bFound = true;
				connectResult = mWifiManager.enableNetwork(conf.networkId, true);
				Log.d(TAG, "connect supplicant ap connectresult = "+connectResult);
				break;
			}
		}
		if (false == bFound) {
			Log.d(TAG, "not exist in supplicant ,create a new configure");
			// A new configuration is built with an empty password, then added, enabled and saved
			// through addNetwork.
			wifiConf = CreateWifiInfo(AP, "");
			connectResult = addNetwork(wifiConf );
		}
		if (connectResult ) {
			Log.v("WLANOperateProcess", "connectResult" + connectResult);
		}
		return connectResult;
	}

	/**
	 * The capability checks run in the order WEP, PSK, EAP, and anything else is treated as open.
	 * For example, "[WPA2-PSK-CCMP][ESS]" contains "PSK", so it takes the second branch. Each
	 * branch wraps the SSID in double quotes, which is how WifiConfiguration marks a text SSID.
	 * The WEP test reads getCapabilities(), while the other tests read the capabilities field
	 * directly.
	 */
	public WifiConfiguration CreateWifiInfo(WLANAPInfo wifi, String password) {
		WifiConfiguration config = new WifiConfiguration();
		config.hiddenSSID = false;
		config.status = WifiConfiguration.Status.ENABLED;
		if (wifi.getCapabilities().contains("WEP")) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
			config.SSID = "\"" + wifi.ssid + "\"";
			config.wepTxKeyIndex = 0;
			config.wepKeys[0] = password;
		} else if (wifi.capabilities.contains("PSK")) {
			config.SSID = "\"" + wifi.ssid + "\"";
			config.preSharedKey = "\"" + password + "\"";
		} else if (wifi.capabilities.contains("EAP")) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
			config.SSID = "\"" + wifi.ssid + "\"";
			config.preSharedKey = "\"" + password + "\"";
		} else {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.SSID = "\"" + wifi.ssid + "\"";
			config.preSharedKey = null;
			Log.i(TAG, "unknown scanRet.capabilities!!!!!!");
		}
		return config;
	}
	
	/**
	 * Quotes are stripped from both names before comparing, so passing CMCC matches a stored
	 * "\"CMCC\"". Every matching entry is removed and saved. If an entry has a null SSID, the
	 * exception is caught and the rest of the list is not checked.
	 */
	public  void deleteExsits( String SSID) {
		try {
			List<WifiConfiguration> existingConfigs = mWifiManager.getConfiguredNetworks();

			if (existingConfigs != null) {
				for (WifiConfiguration existingConfig : existingConfigs) {
					String wSSID = existingConfig.SSID.replaceAll("\"", "");
					// Stripping the quotes again on each pass gives the same result, because the
					// first pass has already removed them.
					SSID = SSID.replaceAll("\"", "");
					if (wSSID.equals(SSID)) {
						Log.i(TAG, "remove exist network =" + SSID);
						mWifiManager.removeNetwork(existingConfig.networkId);
						mWifiManager.saveConfiguration();
					}
				}
			}
		} catch (Exception e) {
				e.printStackTrace();
		}
	}
	
	//获取信号强度最好的AP
	public void getBestAP() {
		// Does nothing when no scan receiver is registered.
		if (wifiReceiver != null) {
			wifiReceiver.parseBestAP();
		}
	}
	
	/**
	 * Maps a centre frequency in MHz to a Wi-Fi channel number. From 2412 upward the 2.4 GHz
	 * channels are 5 MHz apart: for example, 2437 is channel (2437−2412)/5+1 = 6. The value 2484
	 * is channel 14. Only the 5 GHz channels 149 to 165 are listed, and any other frequency
	 * returns 0.
	 */
	public static int getChannel(int frequency) {
		int ch = 0;
		switch (frequency) {
		case 2412:
			ch = 1;
			break;

		case 2417:
			ch = 2;
			break;

		case 2422:
			ch = 3;
			break;
		case 2427:
			ch = 4;
			break;
		case 2432:
			ch = 5;
			break;

		case 2437:
			ch = 6;
			break;
		case 2442:
			ch = 7;
			break;
		case 2447:
			ch = 8;
			break;

		case 2452:
			ch = 9;
			break;
		case 2457:
			ch = 10;
			break;
		case 2462:
			ch = 11;
			break;
		case 2467:
			ch = 12;
			break;
			
		case 2472:
			ch = 13;
			break;
			
		case 2484:
			ch = 14;
			break; 
	        
		case 5745:
			ch = 149;
			break;
		case 5765:
			ch = 153;
			break;

		case 5785:
			ch = 157;
			break;
		case 5805:
			ch = 161;
			break;
			
		case 5825:
			ch = 165;
			break;

		default:
			ch = 0;
			break;
		}
		return ch;
	}
	
	/**
	 * Wraps a string in double quotes unless it is already quoted. A null string returns "" and an
	 * empty string is returned unchanged. For example, abc becomes "abc". A single '"' counts as
	 * already quoted, because its first and last characters are the same character.
	 */
	public static String convertToQuotedString(String string) {  
		if (string == null) {  
			return "";  
		} 
		final int lastPos = string.length() - 1;  
		if (lastPos < 0 || (string.charAt(0) == '"' && string.charAt(lastPos) == '"'))   
		{  
			return string;  
		}    
		return "\"" + string + "\"";  
	}   
	
}
