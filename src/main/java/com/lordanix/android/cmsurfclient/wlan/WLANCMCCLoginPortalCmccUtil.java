/*
 * Signs a device in and out of a WLAN web portal over HTTP. openWebPage fetches a test URL and
 * classifies the reply. webLogin fetches the portal page, checks the credentials locally, then
 * posts a login form built from the login frame's query string. On success it scrapes hidden
 * logout fields into m_logoutPostData and preferences, and webLogout posts them back, so it
 * depends on an earlier successful webLogin. The WebGet and WebPost helpers keep their last
 * request and client so stop() can abort it, and CutString does all marker-based text extraction.
 */
package com.lordanix.android.cmsurfclient.wlan;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.cmcc.newnetworksocuter.commonmethod.AppUtil;
import com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil;
import com.cmcc.newnetworksocuter.portal.LoginPortalUtil;
import com.cmcc.newnetworksocuter.portal.SSLSocketFactoryEx;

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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * portal认证的工具类
 */
public class WLANCMCCLoginPortalCmccUtil extends WLANLoginPortalUtil {
	private static final String TAG = "LoginPortalCmccUtil";
	/**
	 * Reused for every GET; its request and client fields are overwritten on each call, so close()
	 * can only reach the most recent request.
	 */
	private WebGet webGet = new WebGet();
	private WebPost webPost = new WebPost();

	/**
	 * Aborts the request each helper last created and shuts down its connection manager; later
	 * calls build a fresh client, so the helpers stay usable after stop().
	 */
	@Override
	public void stop() {
		webGet.close();
		webPost.close();
	}

	public WLANCMCCLoginPortalCmccUtil() {
	}

	/**
	 * 尝试能否打开页面
	 * 
	 * @param context
	 *            上下文
	 * @return 1代表网络或页面错误，2代表是portal登陆页面，3代表已连接无需登陆
	 */
	@Override
	public int openWebPage(Context context, String url) {
		// Starts at 1 so every early return for an empty or unrecognised page reports a network or
		// page error.
		int result = 1;
		Log.d(TAG, "LoginPortalCmcc openWebPage");

		String strURL = url;
		Log.i(TAG, " test url = " + strURL);
		// webGetResponseEntity returns "" for any exception as well as for an empty body, so this
		// single test covers failed connections.
		String sHtml = webGet.webGetResponseEntity(strURL);
		if (sHtml.equals("")) {
			Log.i(TAG, "network connection error!");
			return result;
		}
		Log.i(TAG, " sHtml :" + sHtml);
		if (sHtml.length() < 1) {
			Log.i(TAG, " web page not response ");
			return result;
		}
		// This marker text means the request reached the real page instead of being intercepted,
		// so the device is already online and the result is 3.
		if (sHtml.indexOf("百度一下") != -1) {
			// 已经连接，无序登陆
			Log.i(TAG, "connect baidu success!");
			result = 3;
			return result;
		}

		// 此网址不是登陆页面
		String sNextUrl = CutString(sHtml, "<frame src='", "' name='input'");
		Log.i(TAG, "sNextUrl:" + sNextUrl);

		// 此URL不是有效的portal网站
		if (sNextUrl.length() < 1) {
			Log.i(TAG, "invalid portal page!! ");
			return result;
		} else {
			// 2 only means the login frame marker was found; the frame URL itself is not fetched
			// here.
			result = 2;
		}
		return result;
	}

	/**
	 * 
	 * @return Boolean 代表该用户名和密码是否登陆起来
	 */
	@Override
	public boolean webLogin(Context context, String firstUrl,
			String username, String passwd, Message message) {
		// Clears the stored remaining-time text first, so a failed login leaves no value from an
		// earlier session.
		WLANPreferenceUtils.setStringPreference(context, "remian used", "");
		Log.i(TAG, " firstUrl: " + firstUrl + "userNameId:" + username);
		List<NameValuePair> loginParams = new ArrayList<NameValuePair>();

		// message.obj gets "" for network failures and a readable text for validation or login
		// errors, which lets the caller tell the two kinds of failure apart.
		String sHtml = webGet.webGetResponseEntity(firstUrl);
		if (sHtml.equals("")) {
			message.obj = "";
			Log.i(TAG, "network connection error! ");
			return false;
		}
		Log.i(TAG, " sHtml :" + sHtml);
		if (sHtml.length() < 1) {
			message.obj = "";
			Log.i(TAG, " webLogin IN failure 1 ,CMCC not response! ");
			return false;
		}
		// Already online: returns true without posting, leaving message.obj and m_logoutPostData
		// as they were.
		if (sHtml.indexOf("百度一下") != -1) {
			// 已经连接，无序登陆
			Log.i(TAG,
					"connect baidu success，user has login successfully,do not login again!");
			return true;
		}

		// Local checks run before any request is posted; the first non-empty message ends the
		// login.
		String inputError = parseLoginBefore(sHtml, username, passwd);
		if (inputError.length() > 0) {
			message.obj = inputError;
			return false;
		}
		// 此网址不是登陆页面
		String sNextUrl = CutString(sHtml, "<frame src='", "' name='input'");
		Log.i(TAG, "sNextUrl:" + "\n =========================" + " \n"
				+ sNextUrl);
		if (sNextUrl.length() < 1) {
			message.obj = "";
			Log.i(TAG, " webLogin IN fail,CMCC login failed!");
			return false;
		}
		// 从frame地址的查询串中取出登陆参数
		String[] values = sNextUrl.split("\\?");
		String data = values[1];
		Log.i(TAG, data);
		String[] datass = data.split("\\&");
		loginParams.clear();
		for (int i = 0; i < datass.length; i++) {
			String[] dital = datass[i].split("=");
			String ditalValue = dital.length > 1 ? dital[1] : "";
			Log.i(TAG, dital[0] + "---" + ditalValue);
			loginParams.add(new BasicNameValuePair(dital[0], ditalValue));
		}
		// The frame's own parameters are followed by fixed Token and loginmode fields and the
		// static credentials; webPost form-encodes this list as UTF-8 in this order.
		loginParams.add(new BasicNameValuePair("Token", "First"));
		loginParams.add(new BasicNameValuePair("loginmode", "static"));

		loginParams.add(new BasicNameValuePair("staticusername", username));
		loginParams.add(new BasicNameValuePair("staticpassword", passwd));
		Log.i(TAG, " webLogin  start");
		String ulr = "https://203.0.113.10:8090/wlan/login.do";
		// Posted with a client from getNewHttpClient; an empty reply, which is also what webPost
		// returns on any exception, is treated as a network failure.
		sHtml = webPost.webPost(ulr, loginParams, "");
		if (sHtml.equals("")) {
			message.obj = "";
			Log.i(TAG, " network connection failed!");
			return false;
		}
		loginParams.clear();

		Log.i(TAG, " webLogin finish");
		if (sHtml.length() < 1) {
			message.obj = "";
			Log.i(TAG, " webLogin failed,CMCC login failed!");
			return false;
		}
		// A success page is recognised only by containing exitFunc(). Otherwise the page is parsed
		// for an error text, which may be "" when none of parseLoginfail's cases match.
		if (sHtml.indexOf("exitFunc()") == -1) {

			String errText = parseLoginfail(sHtml);
			message.obj = errText;
			Log.i(TAG, " webLogin  errText: " + errText);
			Log.i(TAG, " webLogin  failed ");
			return false;
		}
		Log.i(TAG, " webLogin success");

		Log.i(TAG, "sHtml:" + "\n =========================" + " \n" + sHtml);
		String password = PreferenceUtil.getStringPreference(context,
				AppUtil.password, null);
		if (password != null && password.length() == 6) {
			PreferenceUtil.setStringPreference(context, AppUtil.password,
					password);
		}

		String username_logout = "";
		String backupInfo_logout = "";
		String logintime_logout = "";
		String remaintime_logout = "";
		String areacode_logout = "";
		String wlanacip_logout = "";
		String wlanacname_logout = "";
		String wlanuserip_logout = "";
		String productid_logout = "";
		String effecttime_logout = "";
		String expiretime_logout = "";
		String keystr_logout = "";
		String cf_logout = "";
		String logouttype_logout = "";
		String logonsessid_logout = "";
		String portion_logout = "";
		String wlanacssid_logout = "";
		String uaId_logout = "";
		String Token_logout = "";
		String passflag_logout = "";
		String passtype_logout = "";
		// Each hidden input is cut out by its exact name/value prefix and the following
		// type="hidden" suffix; a field written with other attribute order or spacing yields "".
		try {
			username_logout = CutString(sHtml, "id=\"username\" value=\"",
					"\" type=\"hidden\"");
			backupInfo_logout = CutString(sHtml, "id=\"backupInfo\" value=\"",
					"\" type=\"hidden\"");
			logintime_logout = CutString(sHtml,
					"<input name=\"logintime\" value=\"", "\" type=\"hidden\"");
			remaintime_logout = CutString(sHtml,
					"<input name=\"remaintime\" value=\"",
					"\" type=\"hidden\"");
			areacode_logout = CutString(sHtml,
					"<input name=\"areacode\" value=\"", "\" type=\"hidden\"");
			wlanacip_logout = CutString(sHtml,
					"<input name=\"wlanacip\" value=\"", "\" type=\"hidden\"");
			wlanacname_logout = CutString(sHtml,
					"<input name=\"wlanacname\" value=\"",
					"\" type=\"hidden\"");
			wlanuserip_logout = CutString(sHtml,
					"<input name=\"wlanuserip\" value=\"",
					"\" type=\"hidden\"");
			productid_logout = CutString(sHtml,
					"<input name=\"productid\" value=\"",
					"\" type=\"hidden\"");
			effecttime_logout = CutString(sHtml,
					"<input name=\"effecttime\" value=\"",
					"\" type=\"hidden\"");
			expiretime_logout = CutString(sHtml,
					"<input name=\"expiretime\" value=\"",
					"\" type=\"hidden\"");
			keystr_logout = CutString(sHtml,
					"<input name=\"keystr\" value=\"", "\" type=\"hidden\"");
			cf_logout = CutString(sHtml, "<input name=\"cf\" value=\"",
					"\" type=\"hidden\"");
			logouttype_logout = CutString(sHtml,
					"<input name=\"logouttype\" value=\"",
					"\" type=\"hidden\"");
			logonsessid_logout = CutString(sHtml,
					"<input name=\"logonsessid\" value=\"",
					"\" type=\"hidden\"");
			portion_logout = CutString(sHtml,
					"<input name=\"portion\" value=\"", "\" type=\"hidden\"");
			wlanacssid_logout = CutString(sHtml,
					"<input name=\"wlanacssid\" value=\"",
					"\" type=\"hidden\"");
			uaId_logout = CutString(sHtml, "<input name=\"uaId\" value=\"",
					"\" type=\"hidden\"");
			Token_logout = CutString(sHtml, "<input name=\"Token\" value=\"",
					"\" type=\"hidden\"");
			passflag_logout = CutString(sHtml,
					"<input name=\"passflag\" value=\"",
					"\" type=\"hidden\"");
			passtype_logout = CutString(sHtml,
					"<input name=\"passtype\" value=\"",
					"\" type=\"hidden\"");

			// Takes the text between this image tag and the next </div>, then the part between the
			// image's closing align="absmiddle" /> and the minutes unit. For example
			// '...align="absmiddle" />120分钟' yields "120".
			String str = CutString(
					sHtml,
					"<img src=\"http://203.0.113.10:8080/wlan/cmcc/images/loginrrtc3.jpg\" width=\"115\" height=\"20\"",
					"</div>");

			String remainUsed = CutString(str, "align=\"absmiddle\" />", "分钟");

			System.out.println(remainUsed);
			if (remainUsed != null || !remainUsed.equals("")) {
				WLANPreferenceUtils.setStringPreference(context,
						"remian used", remainUsed);
			}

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
			// The logout form always sends Token "First", replacing whatever the page carried.
			Token_logout = "First";
			// Replaces the inherited logout list with the scraped fields in a fixed order. It is
			// saved under the key "List<NameValuePair>" so webLogout can reload it when the field
			// is empty.
			m_logoutPostData = new ArrayList<NameValuePair>();
			m_logoutPostData.add(new BasicNameValuePair("username",
					username_logout));
			m_logoutPostData.add(new BasicNameValuePair("backupInfo",
					backupInfo_logout));
			m_logoutPostData.add(new BasicNameValuePair("logintime",
					logintime_logout));
			m_logoutPostData.add(new BasicNameValuePair("remaintime",
					remaintime_logout));
			m_logoutPostData.add(new BasicNameValuePair("areacode",
					areacode_logout));
			m_logoutPostData.add(new BasicNameValuePair("wlanacip",
					wlanacip_logout));
			m_logoutPostData.add(new BasicNameValuePair("wlanacname",
					wlanacname_logout));
			m_logoutPostData.add(new BasicNameValuePair("wlanuserip",
					wlanuserip_logout));
			m_logoutPostData.add(new BasicNameValuePair("productid",
					productid_logout));
			m_logoutPostData.add(new BasicNameValuePair("effecttime",
					effecttime_logout));
			m_logoutPostData.add(new BasicNameValuePair("expiretime",
					expiretime_logout));
			m_logoutPostData.add(new BasicNameValuePair("keystr", keystr_logout));
			m_logoutPostData.add(new BasicNameValuePair("cf", cf_logout));
			m_logoutPostData.add(new BasicNameValuePair("logouttype",
					logouttype_logout));
			m_logoutPostData.add(new BasicNameValuePair("logonsessid",
					logonsessid_logout));
			m_logoutPostData.add(new BasicNameValuePair("portion", portion_logout));
			m_logoutPostData.add(new BasicNameValuePair("wlanacssid",
					wlanacssid_logout));
			m_logoutPostData.add(new BasicNameValuePair("uaId", uaId_logout));
			m_logoutPostData.add(new BasicNameValuePair("Token", Token_logout));
			m_logoutPostData.add(new BasicNameValuePair("passflag",
					passflag_logout));
			m_logoutPostData.add(new BasicNameValuePair("passtype",
					passtype_logout));
			WLANPreferenceUtils.setLisNameValuePairPreferences(context,
					"List<NameValuePair>", m_logoutPostData);

		} catch (Exception e) {
			Log.i(TAG, "" + e.getMessage());
			e.printStackTrace();

		}
		return true;
	}

	@Override
	public boolean webLogout(Context context, String strUrl) {
		boolean result = false;
		String sHtml = "";

		// Uses the in-memory list from the last webLogin first and falls back to the saved copy;
		// with neither, it returns false without sending any request.
		if (m_logoutPostData == null || m_logoutPostData.size() == 0) {
			m_logoutPostData = WLANPreferenceUtils
					.getLisNameValuePairPreferences(context,
							"List<NameValuePair>", null);
			if (m_logoutPostData == null) {
				return result;
			}
		}
		int size = m_logoutPostData.size();
		// An empty list is only logged; the post below still goes out with no fields.
		if (size == 0) {
			Log.e(webLogoutTag, " login 键值对 没有保存住");
		}
		for (int j = 0; j < size; j++) {
			BasicNameValuePair param = (BasicNameValuePair) m_logoutPostData
					.get(j);
			Log.i(webLogoutTag, " --:" + param.getName() + "-:"
					+ param.getValue());
		}

		String logoutUrl = "http://203.0.113.10:8080/wlan/logout.do?";
		try {
			Log.i(webLogoutTag, " webLogin out 开始,记录时间");
			// webPost returns "" on any exception, so the length test below also covers network
			// failures.
			sHtml = webPost.webPost(logoutUrl, m_logoutPostData, "");
			Log.i(webLogoutTag, " webLogin out 完成,记录时间");
			Log.i(webLogoutTag, sHtml);
			// Any non-empty reply clears m_logoutPostData, so a later call reloads from
			// preferences. True is returned only when the reply also contains the confirmation
			// text checked below.
			if (sHtml.length() < 1) {
				Log.i(webLogoutTag, " webLogin out 失败, ");
				return result;
			} else {
				Log.i(webLogoutTag, " webLogin out 成功, ");
				m_logoutPostData = null;
			}

			if (sHtml.indexOf("下线成功") != -1) {
				Log.i(webLogoutTag, " webLogin out 成功, ");
				result = true;
				Log.i(webLogoutTag, " webLogin out 成功 \n" + sHtml);
				m_logoutPostData = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * 截取字符串
	 * 
	 * @param str
	 *            源字符串
	 * @param strLeft
	 *            截取的左标识
	 * @param strRight
	 *            截取的右标识
	 * @return
	 */
	static String CutString(String str, String strLeft, String strRight) {
		String wantStr = "";
		// begin is computed before strLeft is known to exist: when it is absent, indexOf gives -1
		// and begin becomes strLeft.length()-1, which is why the condition below re-tests
		// indexOf(strLeft).
		int begin = str.indexOf(strLeft) + strLeft.length();
		// The right marker is searched from the start of the left marker, not its end. For "a[b]c"
		// with "[" and "]", the left marker is at 1, begin is 2 and end is 3, giving "b"; a right
		// marker overlapping the left one makes end < begin and the result "".
		int end = str.indexOf(strRight, str.indexOf(strLeft));
		// Only the first occurrence of the left marker is used; any failed bound returns ""
		// instead of throwing, though a null str still throws.
		if (str.indexOf(strLeft) >= 0 && begin >= 0 && begin <= end && end >= 0 && end <= str.length()) {
			wantStr = str.substring(begin, end);
		}
		return wantStr;
	}

	/**
	 * 分析login之前，输入的帐号和密码相关信息，为用户提示相应错误
	 * 
	 * @param xml
	 * @return 正确为“” 错误为错误信息
	 */
	private String parseLoginBefore(String xml, String username, String passwd) {
		String returnStr = "";
		Document doc = Jsoup.parse(xml, "UTF-8");
		// Checks run in order and only the first failing one sets the message; each field's
		// placeholder hint text counts as empty input.
		if (username.equals("") || username.equals("移动手机号/时长卡号")) {
			returnStr = "请输入您的用户名";
		} else if (passwd.equals("") || passwd.equals("输入固定密码/动态密码")) {
			returnStr = "请输入您的密码";
		} else if (!WarnCharsNotInBag(username, "0123456789"
				+ "abcdefghijklmnopqrstuvwxyz" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ")
				&& !username.equals("移动手机号/时长卡号")) {
			returnStr = "对不起，用户名只能含有数字和英文字符";
		} else if (!WarnCharsInBag(passwd, "'$%+<>=|\\?#&`\"[]{}")
				&& !passwd.equals("输入固定密码/动态密码")) {
			String errmsg = "（'$%+<>=|\\?#&`\"[]{}）";
			returnStr = "您输入的静态密码中含有非法字符，空格或" + errmsg;
		} else if (passwd.length() > 16) {
			// Passwords longer than 16 characters are rejected.
			returnStr = "尊敬的用户，密码输入错误，请重新输入。";
		} else if (xml.indexOf("easypasswordswitch='false'") == -1
				&& "123456".indexOf(passwd) != -1) {
			// "123456".indexOf(passwd) is not -1 when passwd is a substring of "123456", e.g.
			// "234" or "123456". The check applies only when the page lacks
			// easypasswordswitch='false'.
			returnStr = "认证失败，您的WLAN密码过于简单，为保障您的账号安全，建议您修改为字符与数字组合形式的6位WLAN密码后再登录。";
		}
		return returnStr;
	}

	/**
	 * 分析login之后的重定向网页，是否含有错误信息
	 * 
	 * @param xml
	 * @return 正确为“” 错误为错误信息
	 */
	private String parseLoginfail(String xml) {
		String returnStr = "";
		Document doc = Jsoup.parse(xml, "UTF-8");
		// When the verification-code block is absent, an empty Attributes object means the loop
		// never runs and codeflag stays false.
		Element element = doc.getElementById("staticcheckcookie");
		Attributes attributes = element != null ? element.attributes() : new Attributes();
		boolean codeflag = false;
		Iterator<Attribute> its = attributes.iterator();
		// codeflag ends true when the block's style attribute contains "display: none".
		while (its.hasNext()) {
			Attribute attr = its.next();
			if (attr.getKey().equals("style")) {
				if (attr.getValue().indexOf("display: none") != -1) {
					codeflag = true;
				} else {
					codeflag = false;
				}
			}
		}
		// A non-empty errmsg in the page script takes priority. substring(10) skips exactly the 10
		// characters of "errmsg = '" and stops at the next "';", so "errmsg = 'bad pwd';" gives
		// "bad pwd"; a missing "';" makes substring throw.
		if (xml.indexOf("errmsg = ''") == -1 && xml.indexOf("errmsg = '") != -1) {
			returnStr = xml.substring(xml.indexOf("errmsg = '"));
			returnStr = returnStr.substring(10, returnStr.indexOf("';"));
		} else if (xml.indexOf("online=\"\"") == -1) {
			returnStr = "同一用户在线，是否强制上线?";
		} else if (codeflag) {
			// Reached only when codeflag is true, so the staticvalidateid input must exist then. A
			// code of exactly four characters yields "".
			element = doc.getElementById("staticvalidateid");
			String validate = element.val();
			if ("".equals(validate) || "输入验证码".equals(validate)) {
				returnStr = "请输入您的验证码";
			} else if (validate.length() < 4) {
				returnStr = "验证码不能小于4位";
			} else if (validate.length() > 4) {
				returnStr = "验证码不能大于4位";
			}
		}
		return returnStr;
	}

	/**
	 * 判断字符串中的所有字符是否都在字符串包内
	 * 
	 * @param str
	 * @param bag
	 * @return 全部都包含，则返回真
	 */
	private boolean WarnCharsNotInBag(String str, String bag) {
		// True when every character of str occurs in bag, so an empty str gives true; the whole
		// string is scanned even after a miss.
		boolean flag = true;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (bag.indexOf(c) == -1) {
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * 判断字符串中是否有字符不在字符串包内
	 * 
	 * @param str
	 * @param bag
	 * @return 有不在包内的字符，则返回真
	 */
	private boolean WarnCharsInBag(String str, String bag) {
		// True when any character of str is missing from bag, so an empty str gives false.
		boolean flag = false;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (bag.indexOf(c) == -1) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 获取访问url的类
	 */
	static class WebGet {
		/**
		 * The latest request, client and response are kept so close() can abort or release them.
		 */
		private HttpGet httpGet = null;
		private HttpClient client = null;
		private HttpResponse httpResponse = null;

		/**
		 * Steps run in order inside one try; an exception in one, such as reading content already
		 * consumed, skips the rest.
		 */
		public void close() {
			try {
				Log.i(webGetTag, "prepare to close connection");

				if (httpGet != null)
					httpGet.abort();
				if (client != null)
					client.getConnectionManager().shutdown();
				if (httpResponse != null)
					httpResponse.getEntity().getContent().close();
			} catch (Exception e) {
				Log.i(webGetTag, "webGet Close Exception...");
			}
		}

		/**
		 * 获取连接返回的内容
		 * 
		 * @param strUrl
		 *            Url地址
		 * @return Url返回的结果
		 */
		public String webGetResponseEntity(String strUrl) {
			// The body is read line by line and joined without separators, so "ab\ncd" becomes
			// "abcd", and markers must match the joined text. A non-200 status is not rejected;
			// its body is still returned.
			try {
				String result = "";
				Log.i(webGetTag, "strUrl = " + strUrl);
				httpGet = new HttpGet(strUrl);
				httpGet.addHeader(
						"User-Agent",
						"Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 6.0; SLCC1; .NET CLR 2.0.50727)");
				httpGet.addHeader("Content-Type",
						"application/x-www-form-urlencoded");
				// A new client is created on each call, routed through
				// LoginPortalUtil.useDeviceProxy, with a 10 s connect timeout and a 20 s read
				// timeout.
				client = LoginPortalUtil.useDeviceProxy(new DefaultHttpClient());

				final HttpParams httpParameters = client.getParams();
				HttpConnectionParams
						.setConnectionTimeout(httpParameters, 10000);
				HttpConnectionParams.setSoTimeout(httpParameters, 20000);
				Log.i(webGetTag, "prepare to execute");
				httpResponse = client.execute(httpGet);

				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					Log.i(webGetTag,
							" webGetResponseEntity   第三步，使用getEntity方法活得返回结果");
				}
				HttpEntity httpEntity = httpResponse.getEntity();
				InputStream of = httpEntity.getContent();
				// No charset is given, so the platform default decodes the body.
				InputStreamReader isr = new InputStreamReader(of);
				BufferedReader br = new BufferedReader(isr);
				String line;
				while ((line = br.readLine()) != null) {
					result += line;
				}
				httpEntity.consumeContent();
				br.close();
				isr.close();
				of.close();

				return result;
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("LoginPortalCmccUtil", "webGetResponseEntity Exception = "
						+ e.getMessage());
				return "";
			} finally {
				// Runs after every call, success or failure, so each GET opens its own
				// connections.
				if (client != null)
					client.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * 传递登陆信息url
	 */
	static class WebPost extends Object {
		/**
		 * The client and request are kept for close(); unlike in WebGet, the client is not shut
		 * down when webPost returns.
		 */
		private HttpClient client;
		private HttpPost rehttpRequest;

		public void close() {
			try {
				if (rehttpRequest != null)
					rehttpRequest.abort();
				if (client != null)
					client.getConnectionManager().shutdown();
			} catch (Exception e) {
				Log.i("", "WebPost Stop close Exception ");
			}
		}

		public String webPost(String strUrl,
				List<NameValuePair> loginParams, String sRefer) {
			try {
				String result = "";

				rehttpRequest = new HttpPost(strUrl);
				// 发送自定义http请求
				rehttpRequest
						.setHeader("User-Agent",
								"Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 6.0; SLCC1; .NET CLR 2.0.50727)");
				rehttpRequest.setHeader("Content-Type",
						"application/x-www-form-urlencoded");
				// A "Refer" header is added only for a non-empty sRefer; both callers in this
				// class pass "".
				if (sRefer != null) {
					if (sRefer.length() >= 1)
						rehttpRequest.addHeader("Refer", sRefer);
				}
				rehttpRequest.setEntity(new UrlEncodedFormEntity(loginParams,
						HTTP.UTF_8));

				client = LoginPortalUtil.useDeviceProxy(WebPost.getNewHttpClient());

				final HttpParams httpParameters = client.getParams();
				HttpConnectionParams
						.setConnectionTimeout(httpParameters, 10000);
				HttpConnectionParams.setSoTimeout(httpParameters, 20000);

				// The status code is read but not checked, so an error page's body comes back as
				// text too. EntityUtils.toString uses the entity's declared charset, or ISO-8859-1
				// when none is declared.
				HttpResponse rehttpResponse = client.execute(rehttpRequest);
				// 得到服务响应状态码
				rehttpResponse.getStatusLine().getStatusCode();
				result = EntityUtils.toString(rehttpResponse.getEntity());
				return result;

			} catch (Exception e) {
				Log.i("LoginPortalCmccUtil",
						"webPost Exception = " + e.getMessage());
				e.printStackTrace();
				// "" is the failure signal the callers test for.
				return "";
			}
		}

		/**
		 * 获取httpClient，能访问https站点
		 * 
		 * @return
		 */
		public static HttpClient getNewHttpClient() {
			// Builds a client that registers http on port 80 and https on 443, using
			// SSLSocketFactoryEx over an empty key store loaded with (null, null). It uses a
			// thread-safe pooled connection manager, HTTP/1.1 and UTF-8; any exception falls back
			// to a plain DefaultHttpClient.
			DefaultHttpClient client = null;
			try {
				KeyStore trustStore = KeyStore.getInstance(KeyStore
						.getDefaultType());
				trustStore.load(null, null);

				SSLSocketFactory sf = new SSLSocketFactoryEx(trustStore);
				// 验证证书所载的主机名
				sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

				HttpParams params = new BasicHttpParams();
				HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

				// 设置http和https支持
				SchemeRegistry registry = new SchemeRegistry();
				registry.register(new Scheme("http", PlainSocketFactory
						.getSocketFactory(), 80));
				registry.register(new Scheme("https", sf, 443));

				ClientConnectionManager ccm = new ThreadSafeClientConnManager(
						params, registry);

				client = new DefaultHttpClient(ccm, params);
			} catch (Exception e) {
				client = new DefaultHttpClient();
			}
			return client;
		}

		/**
		 * 信任所有证书
		 */
		@SuppressWarnings("unused")
		private static void trustAllHosts() {
			// Create a trust manager that does not validate certificate
			// chains
			TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
				public java.security.cert.X509Certificate[] getAcceptedIssuers() {
					return new java.security.cert.X509Certificate[] {};
				}

				public void checkClientTrusted(X509Certificate[] chain,
						String authType) throws CertificateException {
					Log.i("trustAllHosts", "checkClientTrusted");
				}

				public void checkServerTrusted(X509Certificate[] chain,
						String authType) throws CertificateException {
					Log.i("trustAllHosts", "checkServerTrusted");
				}
			} };

			// Install the all-trusting trust manager
			try {
				SSLContext sc = SSLContext.getInstance("TLS");
				sc.init(null, trustAllCerts, new java.security.SecureRandom());
				HttpsURLConnection.setDefaultSSLSocketFactory(sc
						.getSocketFactory());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 忽略主机名验证
	 */
	final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}
	};

}
