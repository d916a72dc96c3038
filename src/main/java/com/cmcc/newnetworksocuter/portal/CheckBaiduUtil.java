/*
 * Checks connectivity by fetching a fixed public page and sorting the reply into one of the
 * LoginPortalUtil result codes. openBaiduPage calls baiduWebGetResponseEntity, which returns the
 * body of a 200 response, or "" on any other status, on an exception, or after stop. It then
 * searches the body for a marker text, meaning the device is online, or for a login form action,
 * meaning a portal page. stop aborts the request and client held in fields and sets stopRequest,
 * so later fetches on this instance return "" without touching the network.
 */
package com.cmcc.newnetworksocuter.portal;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 此服务主要用于测试网络连接
 * 
 */
public class CheckBaiduUtil extends LoginPortalUtil{
	private static final String TAG="CheckBaiduUtil";
	
	private HttpClient client = null;
	private HttpGet httpGet = null;
	private HttpPost httpRequest = null;
	private HttpResponse httpResponse = null;
	
	/**
	 * Once set by stop it is never cleared here, so the instance cannot make further requests.
	 */
	private boolean stopRequest = false;
	private String strUrl = "http://www.baidu.com";
	
	@Override
	public int openBaiduPage(){
		// This default stays when the body is empty, or when it has neither the marker nor a form
		// action.
		int nReturn = LoginPortalUtil.REQUEST_RETURN_ERROR_PAGE;
		Log.d(TAG,"openWebPage");
		
		//获取登陆页面页面
		String sHtml = baiduWebGetResponseEntity(strUrl);
		if(sHtml.equals("")){
			Log.i(TAG,"network connection error!");
		}
		else if(sHtml.length() < 1){
			Log.i(TAG," web page not response ");
		}
		else{
			//页面中包含此字段说明可以连接上baidu
			if(sHtml.indexOf("百度一下")!=-1){
				nReturn = LoginPortalUtil.REQUEST_RETURN_LOGIN_SUCCESS_PAGE;
				Log.i(TAG,"connect baidu success!");
			}
			//获取portal页面
			else{
				// A non-empty action between these two markers is taken to mean the reply is a
				// portal login page rather than the target site.
				String sNextUrl = CutString(sHtml, "<form name=\"loginform\" action=\"", "method=\"post\"");
				Log.i(TAG,"NextUrl:" + sNextUrl);
				if(sNextUrl.length() < 1){
					Log.i(TAG,"invalid portal page!! ");
				}
				else{
					nReturn = LoginPortalUtil.REQUEST_RETURN_PORTAL_PAGE;
				}
			}
		}
		return nReturn;
	}

	/**
	 * 向baidu发出连接
	 * @param strUrl,baidu的地址
	 * @return 服务器响应的string
	 */
	private String baiduWebGetResponseEntity(String strUrl){
		String result = "";
		// Checked before any request is built, so a stopped instance returns "" and openBaiduPage
		// reports the error code.
		if(stopRequest){
			return result;
		}
		
		try{
			httpGet = new HttpGet(strUrl);
			httpGet.addHeader("User-Agent", "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 6.0; SLCC1; .NET CLR 2.0.50727)");
			httpGet.addHeader("Content-Type", "application/x-www-form-urlencoded");
			// A new client is built on each call and kept in the field so that stop can shut down
			// its connection manager; it is routed through the device proxy when one is set.
			client = LoginPortalUtil.useDeviceProxy(new DefaultHttpClient());
			HttpParams httpParameters = client.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
			HttpConnectionParams.setSoTimeout(httpParameters, 5000);
			HttpResponse httpResponse = client.execute(httpGet);
			// Any status other than 200 leaves the result empty, which callers treat the same as a
			// network failure.
			if (httpResponse.getStatusLine().getStatusCode() == 200){
				result = EntityUtils.toString(httpResponse.getEntity());
				Log.d(TAG, "baiduWebGetResponseEntity: " + result);
			}
		}catch(Exception e){
			Log.i(TAG," WebLogin Fail error = " + e.getMessage());
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * 提取字符串
	 * @param str
	 * @param strLeft
	 * @param strRight
	 * @return
	 */
	public static String CutString(String str, String strLeft, String strRight){
		String wantStr="";
		// Example: for str `<i v="ab">`, strLeft `v="` and strRight `">`, the left marker is found
		// at 3, so intLeft is 6, intRight is 8, and the result is "ab".
		int intLeft = str.indexOf(strLeft)+strLeft.length();
		// The right marker is searched from the start of the left marker, so if it first occurs
		// before intLeft, the intLeft<=intRight test fails and "" is returned.
		int intRight = str.indexOf(strRight,str.indexOf(strLeft));
		// A missing left marker gives indexOf -1 and a missing right marker gives intRight -1;
		// either one yields "".
		if (str.indexOf(strLeft)>=0 && intLeft>=0 && intLeft<=intRight && intRight >=0 && intRight <= str.length()){
			wantStr = str.substring(intLeft,intRight);
		}
		return wantStr;
	}

	/**
	 * 关闭所有连接
	 */
	@Override
	void stop(){
		
		try{
			Log.i(TAG, "prepare to close connection");
			if (httpGet != null){
				// Aborting the GET first ends an execute call that another thread may be blocked
				// in.
				httpGet.abort();
			}

			if (client != null){
				client.getConnectionManager().shutdown();
			}
			
			if (httpResponse != null){
				httpResponse.getEntity().getContent().close();
			}
			
			if (httpRequest != null){
				httpRequest.abort();
			}
			stopRequest = true;
		}
		catch (Exception e){
			Log.i(TAG, "webGet Close Exception...");
		}
	}
	
	@Override
	public boolean webLogin(Context ocntext, String firstUrl,String userNameId, String passWordId, Message message) {
		// This class only checks connectivity, so login and logout report failure without any
		// network access.
		return false;
	}

	@Override
	public boolean webLogout(Context context, String strUrl) {
		return false;
	}
}
