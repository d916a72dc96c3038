/*
 * Builds log tag strings by joining a shared prefix and component names with underscores. Each
 * static field is the prefix, an underscore and one name, computed once when the class loads. The
 * two Log methods build the same shape on demand: Log("Main","onCreate") gives
 * NEWNetworkSocuter_Main_onCreate, and Log("Main") gives NEWNetworkSocuter_Main.
 */
package com.cmcc.newnetworksocuter.commonmethod;

public class CommonLog {
	
	/**
	 * The fields below are not final and are built from this one at class load, so reassigning it
	 * later leaves those tags unchanged, while the Log methods pick up the new value.
	 */
	public static String newnetworksocuter = "NEWNetworkSocuter";
	
	public static String preferenceUtil = newnetworksocuter+"_PreferenceUtil";
	
	public static String wLanUntil = newnetworksocuter+"_WLanUtil";
	
	public static String dialogUtil = newnetworksocuter+"_DialogUtil";
	
	public static String portalLoginAndLogoutByThread = newnetworksocuter+"_PortalLoginAndLogoutByThread";
	
	public static String landingTimeout = newnetworksocuter+"_LandingTimeout";
	
	public static String isConnectedWeb = newnetworksocuter+"_IsConnectedWeb";
	
	public static String exceptionDrop = newnetworksocuter+"_ExceptionDrop";
	
	public static String screenOffProcess = newnetworksocuter+"_ScreenOffProcess";
	
	public static String loginPortalCmccEduUntil = newnetworksocuter+"_LoginPortalCmccEduUntil";
	
	public static String loginPortalCmccUntil = newnetworksocuter+"_LoginPortalCmccUntil";
	
	public static String loginPortalProcess = newnetworksocuter+"_LoginPortalProcess";
	
	public static String location = newnetworksocuter+"_Location";
	
	public static String locationUtil = newnetworksocuter+"_LocationUtil";
	
	public static String mainservice = newnetworksocuter+"_MainService";
	
	public static String wifiSwitchService = newnetworksocuter+"_WifiSwitchService";
	
	public static String logService = newnetworksocuter+"_LogService";
	
	public static String loginBoxService = newnetworksocuter+"_LoginBoxService";
	
	public static String udateLacAndCi = newnetworksocuter+"_UpdateLacAndCi";
	
	public static String netInfoDB = newnetworksocuter+"_NetInfoDD";
	
	
	/**
	 * 广播
	 */
	public static String receiverWifi = newnetworksocuter+"_ReceiverWifi";
	public static String receiveDhcp = newnetworksocuter+"_ReceiverWifi";
	public static String landingBroadcast = newnetworksocuter+"_LandingBroadcast";
	public static String receiverOpenDataConnection = newnetworksocuter+"_ReceiverOpenDataConnection";
	public static String receiverOpenScreen = newnetworksocuter+"_ReceiverOpenScreen";
	
	/**
	 * Neither argument is checked; a null argument becomes the text null inside the tag, for
	 * example NEWNetworkSocuter_null_run.
	 */
	public static String Log(String className,String mothod){
		return newnetworksocuter+"_"+className+"_"+mothod;
	}
	
	public static String Log(String className){
		return newnetworksocuter+"_"+className;
	}

}
