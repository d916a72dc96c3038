package com.cmcc.newnetworksocuter.portal;

import android.content.Context;
import android.os.Message;

import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;

/**
 * Base for the portal handlers. The subclass in use decides how login, logout and probing are
 * done.
 */
public  abstract class LoginPortalUtil{
	
	//处理网络请求的相应结果
	/*
	 * 请求地址出错
	 * */
	public static final int REQUEST_RETURN_ERROR_PAGE=1;
	/*
	 * 请求地址得到的返回结果是portal页面
	 * */
	public static final int REQUEST_RETURN_PORTAL_PAGE=2;
	/*
	 * 请求地址得到的返回结果是其他网络登录成功的页面
	 * */
	public static final int REQUEST_RETURN_LOGIN_SUCCESS_PAGE=3;
	
	/**
	 * Milliseconds: 10 s to connect, 20 s between reads.
	 */
	public static final int CONNECT_TIMEOUT=10000;
	public static final int SOCKET_TIMEOUT=20000;

	public static String TAG = "LoginPortalUtil";
	public static String webLogoutTag = TAG+"webLogout";
	public static String webGetTag = TAG+"webGet";
	public static String webGetResponseEntityTag = TAG+"webGetResponseEntity";
	public static String webGetResponseEntity1Tag = TAG+"webGetResponseEntity1";


	/**
	 * Static, so logout data saved by one handler is seen by every handler in the process.
	 */
	public static List<NameValuePair> m_logoutPostData = null;
	
	public static boolean hasLoginPortal=false;
	
	/**
	 * 根据登录的url，用户名，密码登录
	 * @param context	当前context 
	 * @param firstUrl  要访问的第一个url
	 * @param userNameId 用户名
	 * @param passWordId 密码
	 * @param msg  用handler 传递返回一条信息
	 * @return true 登录成功; false 登录失败 
	 */
	public  abstract boolean webLogin(Context context,String firstUrl,String userNameId,String passWordId,Message msg);
	/**
	 * 登出需要的methord,各种portal需要实现自己的方法
	 * @param context当前的context
	 * @param strUrl登出需要访问的地址
	 * @return true logout successfully! falseLogout failed...
	 */
	public abstract boolean webLogout(Context context,String strUrl);
	
	abstract void stop();
	
	/**
	 * 测试页面
	 * @param context
	 * @param strUrl 测试的地址
	 * @return 测试页面返回的结果
	 */
	public int openWebPage(Context context, String strUrl){
		// 0 is none of the REQUEST_RETURN codes, so a subclass that does not override this reports
		// neither error, portal nor success.
		return 0;
	}
	
	/**
	 * 测试连接是否能连接上baidu
	 * @return 
	 */
	public int openBaiduPage(){
		return 0;}

	/**
	 * Sends the client's requests through the device's proxy (android.net.Proxy, as the browser's
	 * own pages do) when one is set.
	 */
	public static HttpClient useDeviceProxy(HttpClient client) {
		String host = android.net.Proxy.getDefaultHost();
		int port = android.net.Proxy.getDefaultPort();
		// A proxy is set only for a non-empty host and a positive port. Otherwise the client
		// connects directly.
		if (host != null && host.length() > 0 && port > 0) {
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(host, port));
		}
		return client;
	}
}
