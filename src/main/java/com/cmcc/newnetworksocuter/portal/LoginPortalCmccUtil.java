/*
 * Drives a captive-portal WLAN login. A probe GET decides whether traffic already passes, whether
 * portal login is needed, or whether the request failed. The login pass fetches the portal page
 * and validates the credentials locally. It then reposts the portal frame's query parameters
 * together with the credentials and parses the reply. WebGet and WebPost keep their last request
 * and client in fields so stop() can abort a pending transfer; every network failure comes back
 * from them as an empty string, which callers test before parsing. On success the hidden fields of
 * the result page are stored in preferences, and webLogout reads them back from the same key.
 */
package com.cmcc.newnetworksocuter.portal;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class LoginPortalCmccUtil extends LoginPortalUtil {

	private static final String TAG = "LoginPortalCmccUtil";

	/**
	 * One helper per HTTP verb, kept for the object's lifetime so stop() can reach whichever
	 * request is currently pending and abort it.
	 */
	private WebGet webGet = new WebGet();
	private WebPost webPost = new WebPost();

	@Override
	public void stop() {

		webGet.close();
		webPost.close();
	}
	/**
	 * 访问测试地址，返回1, 2, 3： 1，访问失败 2，需要进行portal操作 3，网络测试ok
	 */
	@Override
	public int openWebPage(Context context, String url) {
		// Starts at 1 (failure). The result changes only to 3 when the body is the search page, or
		// to 2 when it carries a portal input frame.
		int ret = 1;
		Log.d(TAG, "LoginPortalCmcc openWebPage");
        Log.i(TAG," test url = "+url);
        // An empty body means the GET failed, threw or timed out, because WebGet turns any
        // exception into an empty string.
        String sHtml = webGet.webGetResponseEntity(url);
        if (sHtml.equals("")) {
            ret = 1;
            Log.i(TAG, "network connection error!");
        } else {
            Log.i(TAG," sHtml :"+sHtml);
            if (sHtml.length() < 1) {
                ret = 1;
                Log.i(TAG, " web page not response ");
            } else {
                // A body containing the search page's button text means requests pass straight
                // through, so no login is needed.
                if (sHtml.indexOf("百度一下") != -1) {
                    ret = 3;                        
                    Log.i(TAG,"connect baidu success!");
                } else {
                    // The portal page wraps its form in a frame. For <frame src='p?a=1'
                    // name='input'> the cut gives p?a=1; an empty cut means the page is neither
                    // the search page nor a portal page.
                    url = CutString(sHtml, "<frame src='", "' name='input'");
                    Log.i(TAG,"sNextUrl:"+ url);
                    if (url.length() < 1) {
                        ret = 1;
                        Log.i(TAG,"invalid portal page!! ");
                    }
                    else{
                        ret = 2;
                    }
                }
            }
        }
        return ret;
	}
	

	/**
	 * 
	 * @param context
	 *            上下文内容
	 * @param firstUrl
	 *            请求登录的地址
	 * @param userNameId
	 *            用户名
	 * @param passWordId
	 *            密码
	 * @param message
	 *            返回错误的异常
	 * @return 是否成功
	 */
	@Override
	public boolean webLogin(Context context, String firstUrl, String userNameId, String passWordId,
			Message message) {
		// 初始化剩余时间信息
		PreferenceUtil.setStringPreference(context, "remian used", "");

		Log.i(TAG, " firstUrl: " + firstUrl +"userNameId:"+userNameId);
		
		// ret stays true when the user is already online and on the success path. Each failure
		// branch sets it false and puts an error text, possibly empty, into message.obj for the
		// caller.
		boolean ret = true;
		List<NameValuePair> m_PostData = new ArrayList<NameValuePair>();
		// Fetches the same page that openWebPage probes, and applies the same empty-body and
		// search-page tests before trying to log in.
		String sHtml = webGet.webGetResponseEntity(firstUrl);
		//获取返回信息，是否成功且在规定时间作出响应
		if (sHtml.equals("")) {
			ret = false;
			message.obj = "";
			Log.i(TAG, "network connection error! ");
		} else {
			Log.i(TAG, " sHtml :" + sHtml);
			if (sHtml.length() < 1) {
				ret = false;
				message.obj = "";
				Log.i(TAG, " webLogin IN failure 1 ,CMCC not response! ");
			} else {
				//能访问百度说明已经登录
				if (sHtml.indexOf("百度一下") != -1) {
					ret = true;
					Log.i(TAG,
							"connect baidu success，user has login successfully,do not login again!");

				} else {
					// 登录前检查用户名和密码
					String preCheckError = parseLoginBefore(sHtml, userNameId, passWordId);
					// parseLoginBefore returns the first local validation message, or an empty
					// string when the credentials pass, so bad input never reaches the network.
					if (preCheckError.length() > 0) {
						message.obj = preCheckError;
						ret = false;
					} else {
						
						String sNextUrl = CutString(sHtml, "<frame src='", "' name='input'");
						Log.i(TAG, "sNextUrl:\n ========================= \n"+ sNextUrl);

						if (sNextUrl.length() < 1) {
							ret = false;
							message.obj = "";
							Log.i(TAG, " webLogin IN fail,CMCC login failed!");
						} else {
							// Only the query part of the frame URL is reused: p?a=1&b=2 gives
							// a=1&b=2. A URL without '?' leaves data empty, which still yields one
							// pair whose name and value are both empty.
							String[] urlParts = sNextUrl.split("\\?");
							String data = urlParts.length > 1 ? urlParts[1] : "";
							Log.i(TAG, data);
							String[] datass = data.split("\\&");
							m_PostData.clear();
							
							for (int i = 0; i < datass.length; i++) {
								// Each item splits on '=': b gives (b, "") and k=v=w keeps only v,
								// because later pieces are dropped.
								String[] dital = datass[i].split("=");
								String ditalValue = dital.length > 1 ? dital[1] : "";
								Log.i(TAG, dital[0] + "---" + ditalValue);
								m_PostData.add(new BasicNameValuePair(dital[0],ditalValue));
							}
							// Fixed fields are appended after the portal parameters, and the
							// credentials go into the static-password fields.
							m_PostData.add(new BasicNameValuePair("Token", "First"));
							m_PostData.add(new BasicNameValuePair("loginmode","static"));
							m_PostData.add(new BasicNameValuePair("staticusername", userNameId));
							m_PostData.add(new BasicNameValuePair("staticpassword", passWordId));

							Log.i(TAG, " webLogin  start");
							String ulr = "https://203.0.113.1:8090/wlan/login.do";
							// The referrer is empty, so WebPost skips its Refer header.
							sHtml = webPost.webPost(ulr, m_PostData, "");
							if (sHtml.equals("")) {
								ret = false;
								message.obj ="";;
								Log.i(TAG, " network connection failed!");
								return ret;
							}
							
							m_PostData.clear();
							Log.i(TAG, " webLogin finish");

							if (sHtml.length() < 1) {
								ret = false;
								message.obj = "";
								Log.i(TAG, " webLogin failed,CMCC login failed!");
								return ret;
							}
							// A reply containing the exitFunc() call is taken as the logged-in
							// page; any other reply goes to parseLoginfail to recover the portal's
							// message.
							if (sHtml.indexOf("exitFunc()") == -1) {
								String errText = parseLoginfail(sHtml);
								message.obj = errText;
								Log.i(TAG, " webLogin  errText: "+ errText);
								Log.i(TAG, " webLogin  failed ");
								ret = false;
							} else {
								Log.i(TAG, " webLogin success");
								Log.i(TAG, "sHtml:\n ========================= \n"+ sHtml);
								String passwordSD = PreferenceUtil.getStringPreference(context, "password", null);
								if(null!=passwordSD&&passwordSD.length()==6){
									PreferenceUtil.setStringPreference(context,"password", passwordSD);
								}

								// Each value is cut from the logged-in page between its hidden
								// input's opening marker and the closing type attribute. A field
								// absent from the page comes back as an empty string, not null.
								String username_logout = null;
								String backupInfo_logout = null;
								String logintime_logout = null;
								String remaintime_logout = null;
								String areacode_logout = null;
								String wlanacip_logout = null;
								String wlanacname_logout = null;
								String wlanuserip_logout = null;
								String productid_logout = null;
								String effecttime_logout = null;
								String expiretime_logout = null;
								String keystr_logout = null;
								String cf_logout = null;
								String logouttype_logout = null;
								String logonsessid_logout = null;
								String portion_logout = null;
								String wlanacssid_logout = null;
								String uaId_logout = null;
								String Token_logout = null;
								String passflag_logout = null;
								String passtype_logout = null;
								try {
								username_logout = CutString(sHtml, "id=\"username\" value=\"", "\" type=\"hidden\"");
								backupInfo_logout =CutString(sHtml, "id=\"backupInfo\" value=\"", "\" type=\"hidden\"");
								logintime_logout = CutString(sHtml, "<input name=\"logintime\" value=\"", "\" type=\"hidden\"");
								remaintime_logout = CutString(sHtml,"<input name=\"remaintime\" value=\"", "\" type=\"hidden\"");
								areacode_logout = CutString(sHtml,"<input name=\"areacode\" value=\"", "\" type=\"hidden\"");
								wlanacip_logout = CutString(sHtml,"<input name=\"wlanacip\" value=\"", "\" type=\"hidden\"");
								wlanacname_logout = CutString(sHtml,"<input name=\"wlanacname\" value=\"", "\" type=\"hidden\"");
								wlanuserip_logout = CutString(sHtml,"<input name=\"wlanuserip\" value=\"", "\" type=\"hidden\"");
								productid_logout = CutString(sHtml,"<input name=\"productid\" value=\"", "\" type=\"hidden\"");
								effecttime_logout = CutString(sHtml,"<input name=\"effecttime\" value=\"", "\" type=\"hidden\"");
								expiretime_logout = CutString(sHtml,"<input name=\"expiretime\" value=\"", "\" type=\"hidden\"");
								keystr_logout = CutString(sHtml,"<input name=\"keystr\" value=\"", "\" type=\"hidden\"");
						
								cf_logout = CutString(sHtml, "<input name=\"cf\" value=\"","\" type=\"hidden\"");
								logouttype_logout = CutString(sHtml,"<input name=\"logouttype\" value=\"", "\" type=\"hidden\"");
								logonsessid_logout = CutString(sHtml,"<input name=\"logonsessid\" value=\"", "\" type=\"hidden\"");
								portion_logout = CutString(sHtml,"<input name=\"portion\" value=\"", "\" type=\"hidden\"");
								wlanacssid_logout = CutString(sHtml,"<input name=\"wlanacssid\" value=\"", "\" type=\"hidden\"");
								uaId_logout = CutString(sHtml,"<input name=\"uaId\" value=\"", "\" type=\"hidden\"");
								Token_logout = CutString(sHtml,"<input name=\"Token\" value=\"", "\" type=\"hidden\"");
								passflag_logout = CutString(sHtml,"<input name=\"passflag\" value=\"", "\" type=\"hidden\"");
								passtype_logout = CutString(sHtml,"<input name=\"passtype\" value=\"", "\" type=\"hidden\"");
								
								// The remaining-time text sits between the portal's time icon and
								// the word for minutes. It is stored under the preference key that
								// was cleared at the start of webLogin; if the icon is missing,
								// both cuts yield empty strings.
								String str=CutString(sHtml, "<img src=\"http://203.0.113.1:8080/wlan/cmcc/images/loginrrtc3.jpg\" width=\"115\" height=\"20\"","</div>");
								  String s=CutString(str,"align=\"absmiddle\" />", "分钟");
								  System.out.println(s);
								  if(s!=null||!s.equals(""))
									  PreferenceUtil.setStringPreference(context, "remian used", s);
								  
								Log.i(TAG, " username: " + username_logout);
								Log.i(TAG, " backupInfo: " + backupInfo_logout);
								Log.i(TAG, " logintime: " + logintime_logout);
								Log.i(TAG, " remaintime: " + remaintime_logout);
								Log.i(TAG, " areacode: " + areacode_logout);
								Log.i(TAG, " wlanacip: " + wlanacip_logout);
								Log.i(TAG, " wlanacname: " + wlanacname_logout);
								Log.i(TAG, " wlanuserip: " + wlanuserip_logout);
								Log.i(TAG, " productid: " + productid_logout);
								Log.i(TAG, " effecttime: " + effecttime_logout);
								Log.i(TAG, " expiretime: " + expiretime_logout);
								Log.i(TAG, " keystr: " + keystr_logout);
								Log.i(TAG, " cf: " + cf_logout);
								Log.i(TAG, " logouttype: " + logouttype_logout);
								Log.i(TAG, " logonsessid: " + logonsessid_logout);
								Log.i(TAG, " portion: " + portion_logout);
								Log.i(TAG, " wlanacssid: " + wlanacssid_logout);
								Log.i(TAG, " uaId: " + uaId_logout);
								Log.i(TAG, " Token: " + Token_logout);
								Log.i(TAG, " passflag: " + passflag_logout);
								Log.i(TAG, " passtype: " + passtype_logout);
								// The Token saved for logout is forced to First whatever the page
								// held, matching the value sent at login.
								Token_logout = "First";
							
								// Rebuilt as a new list in a fixed field order and written to
								// preferences under the key that webLogout reads, so the data
								// outlives this object.
								m_logoutPostData = new ArrayList<NameValuePair>();
								m_logoutPostData.add(new BasicNameValuePair("username",username_logout));
								m_logoutPostData.add(new BasicNameValuePair("backupInfo",backupInfo_logout));
								m_logoutPostData.add(new BasicNameValuePair("logintime",logintime_logout));
								m_logoutPostData.add(new BasicNameValuePair("remaintime",remaintime_logout));
								m_logoutPostData.add(new BasicNameValuePair("areacode",areacode_logout));
								m_logoutPostData.add(new BasicNameValuePair("wlanacip",wlanacip_logout));
								m_logoutPostData.add(new BasicNameValuePair("wlanacname",wlanacname_logout));
								m_logoutPostData.add(new BasicNameValuePair("wlanuserip",wlanuserip_logout));
								m_logoutPostData.add(new BasicNameValuePair("productid",productid_logout));
								m_logoutPostData.add(new BasicNameValuePair("effecttime",effecttime_logout));
								m_logoutPostData.add(new BasicNameValuePair("expiretime",expiretime_logout));
								m_logoutPostData.add(new BasicNameValuePair("keystr",keystr_logout));
								m_logoutPostData.add(new BasicNameValuePair("cf",cf_logout));
								m_logoutPostData.add(new BasicNameValuePair("logouttype",logouttype_logout));
								m_logoutPostData.add(new BasicNameValuePair("logonsessid",logonsessid_logout));
								m_logoutPostData.add(new BasicNameValuePair("portion",portion_logout));
								m_logoutPostData.add(new BasicNameValuePair("wlanacssid",wlanacssid_logout));
								m_logoutPostData.add(new BasicNameValuePair("uaId",uaId_logout));
								m_logoutPostData.add(new BasicNameValuePair("Token",Token_logout));
								m_logoutPostData.add(new BasicNameValuePair("passflag",passflag_logout));
								m_logoutPostData.add(new BasicNameValuePair("passtype",passtype_logout));
								PreferenceUtil.setLisNameValuePairPreferences(context,"List<NameValuePair>",m_logoutPostData);
								ret = true;
								
								}catch(Exception e){
									// An exception during extraction is only logged; ret keeps the
									// true value it already had.
									Log.i(TAG,""+e.getMessage());
									
									e.printStackTrace();
								}
								
								
							}
						}
					}

				}
			}
		}

		return ret;
	}

	/**
	 * Sends no request. It ensures the saved logout fields are loaded, from memory or else from
	 * preferences, and logs each pair. It returns false only when preferences hold no list; an
	 * empty list is logged as an error and still returns true.
	 */
	@Override
	public boolean webLogout(Context context, String strUrl) {

		boolean ret = true;
		
		if (m_logoutPostData == null || m_logoutPostData.size() == 0) {
			
			m_logoutPostData = PreferenceUtil.getLisNameValuePairPreferences(context, "List<NameValuePair>", null);
				if(m_logoutPostData==null)
					return false;
		}

		int iSize = m_logoutPostData.size();

		if (iSize == 0) {
			Log.e(webLogoutTag, " login 键值对 没有保存住");
		}
		for (int i = 0; i < iSize; i++) {
			BasicNameValuePair p = (BasicNameValuePair) m_logoutPostData.get(i);
			Log.i(webLogoutTag, " --:" + p.getName() + "-:" + p.getValue());
		}
		return ret;
	}

	/**
	 * Returns the text between the first strLeft and the next strRight searched from strLeft's
	 * position, or an empty string when a marker is missing or strRight begins before strLeft
	 * ends. Example: str id=7; with left id= and right ; gives left index 0, begin 3, end 4,
	 * result 7.
	 */
	static String CutString(String str, String strLeft, String strRight) {
		String temp = "";
		int nLeftIndex = str.indexOf(strLeft);
		int nBeginIndex = nLeftIndex + strLeft.length();
		int nEndIndex = str.indexOf(strRight, nLeftIndex);
		if ((nLeftIndex >= 0) && (nBeginIndex >= 0) && (nBeginIndex <= nEndIndex)
				&& (nEndIndex >= 0) && (nEndIndex <= str.length())) {
			temp = str.substring(nBeginIndex, nEndIndex);
		} else {
			temp = "";
		}
		return temp;
	}
	
	/**
	 * Checks in a fixed order and returns the first matching message, or an empty string when none
	 * applies: empty or placeholder username, empty or placeholder password, any non-alphanumeric
	 * username character, the password character check, length over 16, then the easy-password
	 * rule.
	 */
	private String parseLoginBefore(String xml ,  String username, String passwd) {
		String errText="";
		Jsoup.parse(xml,"UTF-8");//Jsoup解析规则
		if(username.equals("")||username.equals("移动手机号/时长卡号")){
			errText = "请输入您的用户名";
		}else if(passwd.equals("")||passwd.equals("输入固定密码/动态密码")){
			errText = "请输入您的密码";
			
		}else{
			if(!WarnCharsNotInBag(username,"0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ")&&!username.equals("移动手机号/时长卡号")){
				errText = "对不起，用户名只能含有数字和英文字符";
			}else if(!WarnCharsInBag(passwd,"'$%+<>=|\\?#&`\"[]{}")&&!passwd.equals("输入固定密码/动态密码")){
				errText = "您输入的静态密码中含有非法字符，空格或（'$%+<>=|\\?#&`\"[]{}）";
			}else if(passwd.length()>16){
				errText = "尊敬的用户，密码输入错误，请重新输入。";
			}else if(xml.indexOf("easypasswordswitch='false'")==-1&&"123456".indexOf(passwd)!=-1){
				errText = "认证失败，您的WLAN密码过于简单，为保障您的账号安全，建议您修改为字符与数字组合形式的6位WLAN密码后再登录。";
			}
		}
		return errText;
	}
	/**
	 * Picks the error text in priority order: the portal's non-empty errmsg script value, then the
	 * duplicate-online prompt when the page lacks online="", then verification-code checks when
	 * the code box is flagged. An empty return means no rule matched.
	 */
	private String parseLoginfail(String xml) {
		String errText="";
		Document doc = Jsoup.parse(xml,"UTF-8");//Jsoup解析规则
		  Element cookieElement = doc.getElementById("staticcheckcookie");
		  Attributes attrs = cookieElement != null ? cookieElement.attributes() : new Attributes();
		  boolean codeflag = false;
		  // codeflag ends true only when the staticcheckcookie element's style contains display:
		  // none; a missing element gives no attributes and leaves it false.
		  for(Iterator<Attribute> its = attrs.iterator(); its.hasNext();){
			  Attribute attr = its.next();
			    if(attr.getKey().equals("style")){
			    	if(attr.getValue().indexOf("display: none")==-1){
			    		codeflag = false;
			    	}else{
			    		codeflag = true;
			    	}
			    }
		  }
		if(xml.indexOf("errmsg = ''")==-1 && xml.indexOf("errmsg = '")!=-1){
			
			errText = xml.substring(xml.indexOf("errmsg = '"));
			// Offset 10 skips the ten characters of errmsg = ' so that errmsg = 'bad'; yields bad.
			errText = errText.substring(10, errText.indexOf("';"));
		}else{
		
			//有需要做手机在线判断
			if(xml.indexOf("online=\"\"")==-1){
				errText = "同一用户在线，是否强制上线?";
		
		}else{
			if(codeflag){
				//验证码
				String code = doc.getElementById("staticvalidateid").val();
				if(!"".equals(code)&&!"输入验证码".equals(code)){
					if(code.length()<4){
						errText = "登录失败，请重试";
					}else if(code.length()>4){
						errText = "登录失败，请重试";
					}
				}else{
					errText = "登录失败，请重试";
				}
				
			}
		}
	 }
		return errText;
	}
	/**
	 * True when every character of str is in bag, so an empty string passes; a single outside
	 * character makes it false.
	 */
	private boolean WarnCharsNotInBag(String str, String bag){
		boolean flag = true;
		for(int i=0;i<str.length();i++){
			char c = str.charAt(i);
			if(bag.indexOf(c)==-1)
				flag = false;
		}
		return flag;
	}
	/**
	 * True when at least one character of str is outside bag; false for an empty string or one
	 * made only of bag characters.
	 */
	private boolean WarnCharsInBag(String str, String bag){
		boolean flag = false;
		for(int i=0;i<str.length();i++){
			char c = str.charAt(i);
			if(bag.indexOf(c)==-1)
				flag = true;
		}
		return flag;
	}
	/**
	 * Keeps the last request, client and response in fields so close() can abort or release them;
	 * each webGetResponseEntity call replaces all three.
	 */
	static class WebGet {
		private HttpGet httpGet = null;
		private HttpClient client = null;
		private HttpResponse httpResponse = null;

		public void close() {
			try {
				Log.i(webGetTag, "prepare to close connection");

				// Each step is null-checked because close() may run before any request. One
				// failing step skips the rest, and the exception is only logged.
				if(httpGet != null){
					httpGet.abort();
				}
				if(client != null){
					client.getConnectionManager().shutdown();
				}

				if(httpResponse != null){
					httpResponse.getEntity().getContent().close();
				}

			} catch (Exception exception) {
				Log.i(webGetTag, "webGet Close Exception...");

			}

		}

		/**
		 * Returns the whole body with line breaks dropped, since lines are joined directly, so
		 * markers that span lines in the HTML still match. Any exception returns an empty string.
		 */
		public String webGetResponseEntity(String strUrl) {

			String sRet = "";
			try {
				Log.i(webGetTag, "strUrl = " + strUrl);
				httpGet = new HttpGet(strUrl);

				httpGet.addHeader("User-Agent","Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 6.0; SLCC1; .NET CLR 2.0.50727)");
				httpGet.addHeader("Content-Type","application/x-www-form-urlencoded");
				client = LoginPortalUtil.useDeviceProxy(new DefaultHttpClient());

				HttpParams httpParameters = client.getParams();
				// Set the timeout in milliseconds until a connection is
				// established.
				// The default value is zero, that means the timeout is not
				// used.
				int timeoutConnection = 10 * 1000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT)
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 20 * 1000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

				Log.i(webGetTag, "prepare to execute");
				httpResponse = client.execute(httpGet);
				// A non-200 status only skips the log line; the body is read and returned either
				// way.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					Log.i(webGetTag,
							" webGetResponseEntity   第三步，使用getEntity方法活得返回结果");

				}
				HttpEntity httpEntity = httpResponse.getEntity();
				// 返回的内容此处处理，或者放入buffer，再处理
				InputStream stream = httpEntity.getContent();
				InputStreamReader in = new InputStreamReader(stream);
				BufferedReader reader = new BufferedReader(in);
				String line;
				while ((line = reader.readLine()) != null) {
					sRet = sRet + line;
				}
				httpEntity.consumeContent();
				reader.close();
				in.close();
				stream.close();
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("LoginPortalCmccUtil", "webGetResponseEntity Exception = "
						+ e.getMessage());
				sRet = "";
			} finally {
				// The client is shut down after every call, so each request builds a fresh one and
				// no connection is reused.
				if (client != null) {
					client.getConnectionManager().shutdown(); // shutting down connection
				}
			}
			return sRet;
		}
	
	}
	/**
	 * Inner class holding the last POST and its client so close() can abort them. Unlike WebGet,
	 * it builds its client through getNewHttpClient so the https scheme is registered.
	 */
	class WebPost {
		private HttpPost rehttpRequest;
		private HttpClient client;

		public void close() {
			try {
				if (rehttpRequest != null) {
					rehttpRequest.abort();
				}
				if (client != null) {
					client.getConnectionManager().shutdown();
				}

			} catch (Exception exception) {
				Log.i("", "WebPost Stop close Exception ");
			}

		}

		public String webPost(String strUrl,
				List<NameValuePair> m_RequestParams, String sRefer) {
			String responseString = "";

			try {

				rehttpRequest = new HttpPost(strUrl);
				rehttpRequest.setHeader("User-Agent",
						"Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 6.0; SLCC1; .NET CLR 2.0.50727)");
				rehttpRequest.setHeader("Content-Type","application/x-www-form-urlencoded");
				// The header is added only for a non-empty referrer.
				if (sRefer != null && sRefer.length() >= 1) {
					rehttpRequest.addHeader("Refer", sRefer);
				}
				// The form body is URL-encoded as UTF-8, so credentials with non-ASCII characters
				// are percent-encoded.
				UrlEncodedFormEntity uefForumentity = new UrlEncodedFormEntity(m_RequestParams,"UTF-8");
				rehttpRequest.setEntity(uefForumentity);
				client = LoginPortalUtil.useDeviceProxy(getNewHttpClient());

				HttpParams httpParameters = client.getParams();
				// Set the timeout in milliseconds until a connection is
				// established.
				// The default value is zero, that means the timeout is not
				// used.
				int timeoutConnection = 10 * 1000;
				HttpConnectionParams.setConnectionTimeout(httpParameters,
						timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT)
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 20 * 1000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

				// 执行请求
				HttpResponse rehttpResponse = client.execute(rehttpRequest);
				rehttpResponse.getStatusLine().getStatusCode();
				// The body is read whatever the status code. An exception anywhere above yields an
				// empty string, which webLogin treats as a connection failure.
				responseString = EntityUtils.toString(rehttpResponse
						.getEntity());

			} catch (Exception e) {
				Log.i("LoginPortalCmccUtil",
						"webPost Exception = " + e.getMessage());

				e.printStackTrace();
				responseString = "";
			}
			return responseString;
		}
		/**
		 * Builds a client whose https scheme on port 443 uses SSLSocketFactoryEx over an empty key
		 * store, with plain sockets on port 80, a thread-safe connection manager, and HTTP/1.1
		 * with UTF-8 content. If any step throws, a default client is returned instead, so the
		 * result is never null.
		 */
		public HttpClient getNewHttpClient() {
			DefaultHttpClient ret = null;
			try {
				// SSl证书认证的处理
				KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
				// Loading with a null stream initialises an empty key store instead of reading one
				// from storage.
				trustStore.load(null, null);

				SSLSocketFactory sf = new SSLSocketFactoryEx(trustStore);
				sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

				HttpParams params = new BasicHttpParams();
				HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(params, "UTF-8");

				SchemeRegistry registry = new SchemeRegistry();
				registry.register(new Scheme("http", PlainSocketFactory
						.getSocketFactory(), 80));
				registry.register(new Scheme("https", sf, 443));

				ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
				ret = new DefaultHttpClient(ccm, params);
				
				
			} catch (Exception e) {
				ret = new DefaultHttpClient();
			}
			return ret;
		}

		private void trustAllHosts() {
			// Create a trust manager that does not validate certificate chains
			TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
					@Override
					public java.security.cert.X509Certificate[] getAcceptedIssuers() {
						return new java.security.cert.X509Certificate[] {};
					}

					@Override
					public void checkClientTrusted(X509Certificate[] chain,
							String authType) throws CertificateException {
						Log.i("trustAllHosts", "checkClientTrusted");
					}

					@Override
					public void checkServerTrusted(X509Certificate[] chain,
							String authType) throws CertificateException {
						Log.i("trustAllHosts", "checkServerTrusted");
					}
				} };

			// Install the all-trusting trust manager
			try {
				SSLContext sc = SSLContext.getInstance("TLS");
				sc.init(null, trustAllCerts, new SecureRandom());
				HttpsURLConnection
						.setDefaultSSLSocketFactory(sc.getSocketFactory());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
		
	 final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {  
         @Override
         public boolean verify(String hostname, SSLSession session) {  
             return true;  
         }  
     };  
}
