/*
 * Logs in to a captive portal by scraping its pages and posting a form, then keeps what logout
 * needs. webLogin fetches the first URL and returns true at once if the target site's marker text
 * appears. Otherwise it reads the portal host from a form action and a frame path from the page,
 * fetches that frame, copies hidden fields from its first form, and posts them with the
 * credentials to host/authServlet. A reply containing "setOffline()" counts as success, and fields
 * from its form1 are stored in the shared static m_logoutPostData and in preferences for
 * webLogout. The fields client, httpGet, httpRequest and httpResponse track the request in flight
 * so that stop can abort it, and stopRequest then makes every later request return "".
 */
package com.cmcc.newnetworksocuter.portal;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class LoginPortalCmccEduUtil extends LoginPortalUtil{

	private static final String TAG = "LoginPortalCmccEduUtil";
	/**
	 * Static, so the host parsed by one instance's webLogin is the one any instance's webLogout
	 * uses; it stays null until webLogin reaches the parsing step.
	 */
	private static String host;
	private HttpClient client = null;
	private HttpGet httpGet = null;
	private HttpPost httpRequest = null;
	private HttpResponse httpResponse = null;
	/**
	 * Set by stop and never cleared; after that, webGetResponseEntity and webPost return ""
	 * immediately.
	 */
	private boolean stopRequest = false;

	/**
	 * 关闭所有连接
	 */
	@Override
	public void stop(){
		try{
			Log.i(TAG, "prepare to close connection");
			if (httpGet != null){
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
	

	/**
	 * @param context
	 * @param firstUrl
	 * @param userNameId
	 * @param passWordId
	 * @param msg
	 * @return
	 */
	@Override
	public boolean webLogin(Context context, String firstUrl,String userNameId, String passWordId,Message msg) {
		boolean bReturn = false;
		List<NameValuePair> loginParams = new ArrayList<NameValuePair>();
		String sNextUrl = "";
		String sHtml = "";
		// Each failure path below sets msg.obj to a text, often "", and returns false; msg.obj is
		// the only error detail handed back.
		sHtml = webGetResponseEntity(firstUrl);
		if (sHtml.length() < 1) {
			msg.obj = "";
			Log.i(TAG, " edu webLogin IN 失败, CMCC-EDU无响应!");
			return bReturn;
		}

		// If the first page is already the target site the device is online, so true is returned
		// without posting credentials or saving logout data.
		if (sHtml.indexOf("百度一下") != -1) {
			Log.i(TAG,"connect baidu success，user has login successfully,do not login again!");
			return true;
		}
		
		// The host is the text between the first `action="` and "/suiexingclient.jsp"; the frame
		// src is relative to it and joined as host + "/" + src.
		host = CutString(sHtml,"action=\"","/suiexingclient.jsp");
		sNextUrl = CutString(sHtml,"<frame name=\"mainFrame\" src=\"","\" noresize scrolling");

		Log.i(TAG, "sNextUrl: " + sNextUrl);

		if (sNextUrl.length() < 1) {

			msg.obj = "";
			Log.i(TAG, " webLogin  失败,CMCC-EDU 认证解析错误! ");
			return bReturn;
		}
		
		sHtml = webGetResponseEntity(host+"/"+sNextUrl);

		Log.i(TAG, "next sHtml:----------- "+sHtml);
		if (sHtml.length() < 1) {
			msg.obj = "";
			Log.i(TAG, " webLogin IN 失败,CMCC-EDU 热点信息获取失败! ");
			return bReturn;
		}
		
		// Only the first form of the frame page is searched, and the slice stops just before
		// "form>", so fields in later forms are never read.
		int index_form_1 = sHtml.indexOf("<form");
		int index_form_2 = sHtml.indexOf("form>", index_form_1);
		if (index_form_1 == -1 || index_form_2 == -1) {
			msg.obj = "";
			Log.i(TAG, " webLogin  失败,CMCC-EDU 认证解析错误! ");
			return bReturn;
		}
		String form_1 = sHtml.substring(index_form_1, index_form_2);
		
		sNextUrl = host+"/"+"authServlet";
		
		System.out.println(sNextUrl);
		
		loginParams.clear();
		
		// Each hidden field's value is read up to the next `">`; a field that is missing from the
		// form becomes "" instead of failing the login.
		String paramStr = CutString(form_1, "id=\"paramStr\" value=\"", "\">");
		Log.i(TAG, "paramStr:----------- "+paramStr);
		String UserType = CutString(form_1, "id=\"UserType\" value=\"", "\">");
		Log.i(TAG, "UserType:----------- "+UserType);
		String province = CutString(form_1, "id=\"province\" value=\"", "\">");
		if(province==null){
			province="";
		}
		Log.i(TAG, "province:----------- "+province);
		String pwdType = CutString(form_1, "id=\"pwdType\" value=\"", "\">");
		Log.i(TAG, "pwdType:----------- "+pwdType);
		
		Log.d(TAG, paramStr+" - "+UserType+" - "+province+" - "+pwdType);

		loginParams.add(new BasicNameValuePair("paramStr", paramStr));
		loginParams.add(new BasicNameValuePair("UserType", UserType));
		loginParams.add(new BasicNameValuePair("province", ""));
		loginParams.add(new BasicNameValuePair("pwdType", pwdType));
		loginParams.add(new BasicNameValuePair("verifycode1", ""));
		loginParams.add(new BasicNameValuePair("UserName", userNameId));
		loginParams.add(new BasicNameValuePair("PassWord", passWordId));
		
		System.out.println(sNextUrl);
		sHtml = webPost(sNextUrl,loginParams, "");

		if (sHtml.equals("")){
			msg.obj = "network connection failed";
		}
		
		loginParams.clear();

		if (sHtml.length() < 1) {
			msg.obj = "";
			Log.i(TAG, " webLogin  失败,CMCC-EDU 认证登陆失败 ");
			return bReturn;
		}
		
		// Success is recognised only by "setOffline()" in the reply; any other page is searched
		// for an error message, which goes back in msg.obj.
		if (sHtml.indexOf("setOffline()") == -1) {
			String errText = parseLoginfail(sHtml);
			msg.obj = errText;
			Log.i(TAG, " webLogin  失败" + "errText "+ errText);
			return bReturn;
		}

		// 保存login数据以便后面logout
		Log.i(TAG,  " webLogin success ");
		Log.i(TAG,  sHtml);
		// This replaces the shared static list, so the logout fields from the latest successful
		// login override any earlier ones.
		m_logoutPostData = new ArrayList<NameValuePair>();
		int indexStart = sHtml.indexOf("<form name=\"form1\"");
		int indexEnd = sHtml.indexOf("form>",indexStart);
		String from1Logout = sHtml.substring(indexStart, indexEnd);
		Log.i(TAG, " from1Logout -- " + from1Logout);

		String bOffline = "";
		
		// Logout data comes from form1 of the success page: paramStr and userName, plus an empty
		// bOffline.
		String paramStrLogout = CutString(from1Logout, "id=\"paramStr\" value=\"", "\">");
		String userName = CutString(from1Logout, "id=\"userName\" value=\"", "\">");
		
		m_logoutPostData.add(new BasicNameValuePair("bOffline", bOffline));
		m_logoutPostData.add(new BasicNameValuePair("paramStr", paramStrLogout));
		m_logoutPostData.add(new BasicNameValuePair("userName", userName));
	
		try {
			// Saved under this key so that webLogout can rebuild the list when the static field is
			// null or empty; a failure to save is only logged and the login still succeeds.
			PreferenceUtil.setLisNameValuePairPreferences(context, "List<NameValuePair>", m_logoutPostData);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.toString());
		}

		bReturn = true;
		return bReturn;
	}

	/**
	 * 注销网络
	 * @param strUrl
	 * @return
	 */
	@Override
	public boolean webLogout(Context context, String strUrl) {

		// Depends on the static host set by an earlier webLogin.
		String logoutUrl = host+"/"+"logoutServlet";
		Log.i("logoutnocs", " webLogout(Context  context ,String strUrl) ");
		try {
			Log.i("logoutnocs", "  try try try, ");

			// The in-memory list is used when it is present; otherwise it is restored from
			// preferences, and false is returned only if nothing was saved.
			if (m_logoutPostData == null || m_logoutPostData.size() == 0) {
				m_logoutPostData = PreferenceUtil
						.getLisNameValuePairPreferences(context,
								"List<NameValuePair>", null);
				if (m_logoutPostData == null)
					return false;
			}
			
			Log.i("logoutnocs", "String sHtml = webPost(strUrl, m_logoutPostData, ");
			
		} catch (Throwable e) {
			Log.i("logoutnocs", "   e.printStackTrace();, ");
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * 提交给CMCC-EDU的登陆信息
	 * @param strUrl,提交给服务器的地址
	 * @param loginParams,服务器要求的信息
	 * @param sRefer,
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private String webPost(String strUrl,List<NameValuePair> loginParams, String sRefer){
		String result = "";
		// Same stop guard as the GET, so a stopped instance makes webLogin fail with an empty
		// reply.
		if(stopRequest){
			return result;
		}
		try{
			// The client and httpRequest fields are replaced on every call so that stop targets
			// the request in flight.
			client = LoginPortalUtil.useDeviceProxy(new DefaultHttpClient());
			httpRequest = new HttpPost(strUrl);
			httpRequest.addHeader("User-Agent", "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 6.0; SLCC1; .NET CLR 2.0.50727)");
			if (sRefer != null && sRefer.length() >=1){
				httpRequest.addHeader("Refer", sRefer);
			}
			// Fields are sent form-urlencoded as UTF-8, in the order they were added.
			httpRequest.setEntity(new UrlEncodedFormEntity(loginParams,"UTF-8"));
			HttpParams httpParameters = client.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECT_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
			httpResponse = client.execute(httpRequest);
			
			if (httpResponse.getStatusLine().getStatusCode() == 200){
				result = EntityUtils.toString(httpResponse.getEntity());
				Log.d(TAG, "webPost httpResponse: " + result);
			}
			else{
				// Unlike the GET, the body of a non-200 reply is still returned, so an error page
				// reaches the setOffline check and parseLoginfail; only an exception or a stop
				// gives "".
				result = EntityUtils.toString(httpResponse.getEntity());
			}
		}catch(Exception e){
			result = "";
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
		int intLeft = str.indexOf(strLeft)+strLeft.length();
		int intRight = str.indexOf(strRight,str.indexOf(strLeft));
		if (str.indexOf(strLeft)>=0 && intLeft>=0 && intLeft<=intRight && intRight >=0 && intRight <= str.length()){
			wantStr = str.substring(intLeft,intRight);
		}
		return wantStr;
	}
	
	/**
	 * 从服务器的响应中提取出需要发送的信息
	 * @param strUrl 请求的地址
	 * @return 从服务器获取的返回结果，包含要发送的信息
	 */
	private String webGetResponseEntity(String strUrl){
		String result = "";
		if(stopRequest){
			return result;
		}
		
		try{
			httpGet = new HttpGet(strUrl);
			httpGet.addHeader("User-Agent", "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 6.0; SLCC1; .NET CLR 2.0.50727)");
			httpGet.addHeader("Content-Type", "application/x-www-form-urlencoded");
			client = LoginPortalUtil.useDeviceProxy(new DefaultHttpClient());
			HttpParams httpParameters = client.getParams();
			// Uses the shared CONNECT_TIMEOUT and SOCKET_TIMEOUT of 10 s and 20 s, not the 5 s
			// used by the connectivity check.
			HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECT_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
			HttpResponse httpResponse = client.execute(httpGet);
			// Only a 200 body is returned; other statuses and exceptions give "", which webLogin
			// treats as no response.
			if (httpResponse.getStatusLine().getStatusCode() == 200){
				result = EntityUtils.toString(httpResponse.getEntity());
				Log.d(TAG, "edu webGetResponseEntity: " + result);
			}
		}catch(Exception e){
			Log.i(TAG," WebLogin Fail error = " + e.getMessage());
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 打开测试页面
	 * @param context
	 * @param strUrl 测试的地址
	 * @return 测试页面返回的结果
	 */
	@Override
	public int openWebPage(Context context, String strUrl) {
		int nReturn = LoginPortalUtil.REQUEST_RETURN_ERROR_PAGE;
		Log.d(TAG,"LoginPortalCmccEdu openWebPage");
		
		//获取登陆页面页面
		String sHtml = webGetResponseEntity(strUrl);
		if(sHtml.equals("")){
			Log.i(TAG,"network connection error!");
		}
		else{
			Log.i(TAG," eduHtml :" + sHtml);
			if(sHtml.length() < 1){
				Log.i(TAG," web page not response ");
			}
			else{
				//当前在其它网络下
				if(sHtml.indexOf("百度一下")!=-1){
					nReturn = LoginPortalUtil.REQUEST_RETURN_LOGIN_SUCCESS_PAGE;
					Log.i(TAG,"connect baidu success!");
				}
				else{
					String eduNextUrl = CutString(sHtml, "<form name=\"loginform\" action=\"", "method=\"post\"");
					Log.i(TAG,"eduNextUrl:" + eduNextUrl);
					
					//若未获取到地址
					if(eduNextUrl.length() < 1){
						Log.i(TAG,"invalid portal page!! ");
					}
					else{
						nReturn = LoginPortalUtil.REQUEST_RETURN_PORTAL_PAGE;
					}
				}
			}
		}
		return nReturn;
	}
	/**
	 * 解析登录失败时的页面，获取错误信息
	 * */
	public  String parseLoginfail(String xml){
		 System.out.println("**********"+xml);
		 Document doc = Jsoup.parse(xml, "UTF-8");
		 // Uses the first element with class loginfail and its first b tag, and returns the node
		 // two siblings after that tag as HTML, or "" if any of these is missing. Example: in
		 // `<div class="loginfail"><b>Err</b><br>bad password</div>` the br comes first and the
		 // text "bad password" is returned.
		 Elements elements = doc.getElementsByClass("loginfail");
  
		 if (elements.isEmpty()) {
			 return "";
		 }
		 Elements boldTags = elements.get(0).getElementsByTag("b");
		 if (boldTags.isEmpty()) {
			 return "";
		 }
		 Element firstBold = boldTags.get(0);
		 if (firstBold.nextSibling() == null || firstBold.nextSibling().nextSibling() == null) {
			 return "";
		 }
		 return firstBold.nextSibling().nextSibling().toString();
	}


}
