/*
 * Drives a captive-portal login and logout over HTTP through one shared G3WLANHttp client. Login
 * fetches GUIDE_URL and stops early when that reply already looks like real internet content.
 * Otherwise it follows redirects (form fields, script href, nexturl tag, meta refresh) until a
 * page carrying the login-request marker appears, copies that page's login form action and inputs
 * into connParams, posts them with the URL-encoded username and password, and checks the numeric
 * login-result code. A successful login re-parses the reply's login form so getLogoutUrl and
 * getLogoutReq can be read from connParams, and logout posts them back and checks the
 * offline-result code. Failure codes collect in cmccresCode, and a synchronized cancel flag is
 * polled between network steps.
 */
package com.lordanix.android.cmsurfclient.wlan.cmcc;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.htmlparser.Node;
import org.htmlparser.NodeFilter;
import org.htmlparser.Parser;
import org.htmlparser.filters.NodeClassFilter;
import org.htmlparser.tags.FormTag;
import org.htmlparser.tags.InputTag;
import org.htmlparser.tags.MetaTag;
import org.htmlparser.util.NodeList;

/**
 * Portal认证流程 <br>
 * 1)对www.baidu.com发起Get请求，获取Redirect页面数据。 <br>
 * 在Redirect页面中，可以检查是否已经登陆。如果已经登陆，则直接退出。 <br>
 * 2)从Redirect数据中提取认证所需的参数。 <br>
 * 3)发起认证请求。 <br>
 * 4)解析认证响应。 <br>
 */
public class AuthenPortal {

    private static final String TAG = "authen_portal";

    private static final String ATTR_CONTENT = "content";

    private static final String ATTR_HTTP_EQUIV = "http-equiv";

    private static final String CMCC_LOGINFORM_NAME = "loginform";

    private static final String INDICATOR_LOGIN_AC_NAME = "wlanacname";

    private static final String INDICATOR_LOGIN_PASSWORD = "PWD";

    private static final String INDICATOR_LOGIN_USERNAME = "USER";

    private static final String INDICATOR_LOGIN_USER_IP = "wlanuserip";

    private static final String INDICATOR_REDIRECT_PORTALURL = "portalurl";

    private static final String KEYWORD_CMCCCS = "cmcccs";

    private static final String KEYWORD_LOGINREQ = "login_req";

    private static final String KEYWORD_LOGINRES = "login_res";

    private static final String KEYWORD_OFFLINERES = "offline_res";

    private static final String PREFIX_HTTPS = "https";

    /**
     * Field delimiter of portal markers of the form cmcccs|{operation}|{code}|, joined with the
     * KEYWORD_ constants to build search keys such as cmcccs|login_res.
     */
    private static final String SEPARATOR = "|";

    private static final String URL_PREFIX1 = "URL=";

    private static final String URL_PREFIX2 = "var url";

    private static final String VALUE_REFRESH = "refresh";

    public static final String CMCC_AUTHEN_HOST_IP = "203.0.113.10";

    /**
     * Starting value of retryTime. The request methods only test that it is above zero and never
     * decrement it, so each request is sent once.
     */
    public static final int CONN_RETRY_TIME = 3;

    /**
     * Results returned by login: failed, canceled, success, or already logged in. CMCCAdmin
     * broadcasts them as login_result.
     */
    public static final int RESULT_LOGIN_FAILED = -1;

    public static final int RESULT_LOGIN_CANCELED = 0;

    public static final int RESULT_LOGIN_SUCCESS = 1;

    public static final int RESULT_LOGIN_ALREADY = 2;

    /**
     * First page requested by login and by isConnectedToInternet. checkIsLoginned treats a reply
     * from GUIDE_URL_HOST that contains baidu or baidu_2 as already being online.
     */
    protected static final String GUIDE_URL = "http://www.baidu.com";

    protected static final String baidu = "http://news.baidu.com";

    protected static final String baidu_2 = "baidu.com";

    protected static final String GUIDE_URL_HOST = "www.baidu.com";

    /**
     * Holds the login form's action under the key action, plus its input name/value pairs, filled
     * by extractParams_CMCC. requestAuth and getLogoutUrl remove the action entry, and the
     * remaining entries become request bodies.
     */
    private Map<String, String> connParams = new HashMap<String, String>();

    private int retryTime = CONN_RETRY_TIME;

    /**
     * Guarded by this object's monitor because cancelLogin can be called from another thread while
     * login runs on CMCCAdmin's worker thread.
     */
    private boolean isCancelLogin = false;

    /**
     * Default post target for login, replaced by the login form's action whenever requestAuth
     * finds one in connParams.
     */
    private String strLoginUrl = "https://203.0.113.10/wlan/index.php";// 初始地址

    /**
     * Default logout target, overwritten by getLogoutUrl when an action was extracted and by every
     * requestLogout call.
     */
    private String strLogoutUrl = "https://203.0.113.10/wlan/index.php";// 初始地址

    /**
     * Last failure code. It is either NETWORK_ERROR after a failed send or the portal's own
     * non-zero result code, and getCmccresCode reads and resets it.
     */
    private int cmccresCode = ErrorMessages.LOGOUT_FAILED;

    /**
     * Shared client whose response and host are replaced by every request, so each step reads
     * getResponse before the next send.
     */
    private G3WLANHttp mHttp;

    public int getRetryTime() {
        return retryTime;
    }

    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    public AuthenPortal() {
        mHttp = new G3WLANHttp();
    }

    public String getCookie() {
        return mHttp.getCookie();
    }

    public void setCookie(String cookie) {
        // Only takes the given cookie when the client has none yet, so a cookie already held from
        // this session wins over a stored one.
        if (!TextUtils.isEmpty(mHttp.getCookie())) {
            return;
        }
        mHttp.setCookie(cookie);
    }

    /**
     * 获取登出地址
     * 
     * @return 登出地址
     */
    public String getLogoutUrl() {
        // Removes the action entry so that getLogoutReq, called afterwards, leaves it out of the
        // body; call this first. When no action is present, the previous strLogoutUrl is returned.
        String action = connParams.remove("action");
        if (action != null && action.trim().length() > 0) {
            strLogoutUrl = action.trim();
        }
        return strLogoutUrl;
    }

    /**
     * 获取登出请求
     * 
     * @return 登出请求
     */
    public String getLogoutReq() {
        // Joins every connParams entry as key=value separated by &, without URL-encoding and in
        // HashMap iteration order. An empty map gives an empty string.
        StringBuffer logoutReq = new StringBuffer();
        Iterator<String> it = connParams.keySet().iterator();
        if (it.hasNext()) {
            String key = it.next();
            String value = connParams.get(key);
            logoutReq.append(key + "=" + value);
            while (it.hasNext()) {
                key = it.next();
                value = connParams.get(key);
                logoutReq.append("&" + key + "=" + value);
            }
        }
        return logoutReq.toString();
    }

    /**
     * 获取错误码
     * 
     * @return 错误码
     */
    public int getCmccresCode() {
        // Returns the stored code and resets it to LOGIN_FAILED, so a second read without a new
        // failure yields LOGIN_FAILED.
        int code = cmccresCode;
        cmccresCode = ErrorMessages.LOGIN_FAILED;
        return code;
    }

    /**
     * Portal登录认证。
     * 
     * @param username 用户名
     * @param password 密码
     * @return {@link #RESULT_LOGIN_FAILED}- 否则认证失败 <BR>
     *         {@link #RESULT_LOGIN_SUCCESS}--认证成功<BR>
     *         {@link #RESULT_LOGIN_CANCELED}--认证已取消<BR>
     *         {@link #RESULT_LOGIN_ALREADY}--已认证
     */
    public int login(String username, String password) {
        int result = RESULT_LOGIN_SUCCESS;
        try {
            LogUtils.e(TAG, "AuthenPortal, login ......");
            // Each checkCancel test returns RESULT_LOGIN_CANCELED before the next network step, so
            // a cancel only takes effect between requests.
            if (checkCancel()) {
                LogUtils.w(TAG, "cancelled before requestGuidePage.");
                return RESULT_LOGIN_CANCELED;
            }
            if (!requestGuidePage(GUIDE_URL)) {
                LogUtils.e(TAG, "Fail to get Guide Page html!");
                result = RESULT_LOGIN_FAILED;
            } else {
                if (checkCancel()) {
                    LogUtils.e(TAG, "cancelled before processGuideData.");
                    return RESULT_LOGIN_CANCELED;
                }

                // Must run before processRedirectData because both read the guide request's
                // response, which the next request would replace.
                if (checkIsLoginned(mHttp.getHost(), mHttp.getResponse())) {
                    LogUtils.e(TAG, "^already loginned!^");
                    return RESULT_LOGIN_ALREADY;
                }

                // Follows redirects until the login page is reached and its form fields are stored
                // in connParams. requestAuth depends on those fields.
                if (!processRedirectData(mHttp.getResponse())) {
                    LogUtils.e(TAG, "Fail to get Guide Parameters from Guide page!~");
                    result = RESULT_LOGIN_FAILED;
                } else {
                    if (checkCancel()) {
                        LogUtils.e(TAG, "cancelled before requestAuth.");
                        return RESULT_LOGIN_CANCELED;
                    }
                    if (!requestAuth(username, password)) {
                        LogUtils.e(TAG, "Fail to request Portal authentication!");
                        result = RESULT_LOGIN_FAILED;
                    } else {

                        // parseLoginResponse also refills connParams from the reply's login form,
                        // which is where the logout URL and body come from.
                        String response = mHttp.getResponse();
                        if (!parseLoginResponse(response)) {
                            LogUtils.e(TAG, "Invalid Login Response!");
                            result = RESULT_LOGIN_FAILED;
                        } else {
                            // By this point the portal has accepted the login, so a late cancel is
                            // only logged and success is still returned.
                            if (checkCancel()) {
                                LogUtils.e(TAG, "cancelled after login success, ignore!");
                            }
                            LogUtils.e(TAG, "-----login success!-----");
                            return RESULT_LOGIN_SUCCESS;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from HTTP or parsing anywhere in the chain becomes
            // RESULT_LOGIN_FAILED. cmccresCode keeps whatever was last stored.
            result = RESULT_LOGIN_FAILED;
        }
        return result;
    }

    /**
     * Portal登出
     * 
     * @return true=登出成功，false=登出失败
     */
    public boolean logout(String logoutUrl, String logoutReq) {
        // The cancel flag is not checked. Success is decided by parseLogoutResponseCmcc on the
        // POST reply, and a failed send gives false with NETWORK_ERROR stored.
        boolean success = true;
        if (!requestLogout(logoutUrl, logoutReq)) {
            LogUtils.i(TAG, "Fail to logout request!");
            success = false;
        } else {
            String logoutRsp = mHttp.getResponse();
            success = parseLogoutResponseCmcc(logoutRsp);
        }
        return success;
    }

    /**
     * 取消portal登录.<br>
     * 取消状态由clearCancel()置回false
     * 
     * @see AuthenPortal#clearCancel() clearCancel()
     */
    public void cancelLogin() {
        synchronized (this) {
            isCancelLogin = true;
        }
    }

    public void clearCancel() {
        synchronized (this) {
            isCancelLogin = false;
        }
    }

    /**
     * 检查是否已经cancel
     * 
     * @return true已经cancel<br>
     *         false未cancel
     */
    private boolean checkCancel() {
        synchronized (this) {
            return isCancelLogin;
        }
    }

    private boolean requestGuidePage(String guideUrl) {
        // Sends one GET for guideUrl. A failed send stores NETWORK_ERROR, while a cancel returns
        // false without changing the code.
        boolean success = false;
        // 只请求一次
        if (retryTime > 0) {
            if (checkCancel()) {
                LogUtils.w(TAG, "cancelled in requestGuidePage.");
            } else if (!mHttp.sendDataGet(false, guideUrl)) {
                cmccresCode = ErrorMessages.NETWORK_ERROR;
            } else {
                success = true;
            }
        }
        return success;
    }

    /**
     * 处理Redirect报文，其中带有认证所需的各项参数
     * 
     * @return TRUE- 解析成功，FALSE-解析失败。
     */
    private boolean processRedirectData(String guideHtml) {
        LogUtils.i(TAG, "guide response:\r\n" + guideHtml);

        // Builds cmcccs|login_req. A page containing it is the login page itself, so its login
        // form is parsed instead of redirecting further.
        String keywordLoginReq = KEYWORD_CMCCCS;
        keywordLoginReq = keywordLoginReq + SEPARATOR + KEYWORD_LOGINREQ;
        if (keywordLoginReq != null && guideHtml.indexOf(keywordLoginReq) != -1) {
            return extractParams_CMCC(guideHtml, CMCC_LOGINFORM_NAME);
        }

        boolean success = false;
        // Otherwise finds the next hop and recurses on its reply. The chain ends when a page has
        // the marker, yields no redirect, a send fails, or cancel is set.
        String redirectLocation = extractRedirectLocation(guideHtml);
        if (redirectLocation != null && redirectLocation.trim().length() > 0) {
            if (checkCancel()) {
                LogUtils.w(TAG, "cancelled before send redirect request in processRedirectData.");
                return false;
            }
            LogUtils.i(TAG, "redirect url is:" + redirectLocation);

            // The address's scheme decides whether the client sends over HTTPS.
            boolean isHttps = redirectLocation.trim().startsWith(PREFIX_HTTPS);

            if (!mHttp.sendDataGet(isHttps, redirectLocation)) {
                cmccresCode = ErrorMessages.NETWORK_ERROR;
            } else {
                success = processRedirectData(mHttp.getResponse());
            }
        }
        return success;
    }

    /**
     * 从Redirect报文中提取重定向的地址。 <BR>
     * 依次尝试：表单中的portalurl、window.location.href、&lt;nexturl&gt;标签、meta刷新页面中的var url。
     * 
     * @param html Redirect页面
     * @return 重定向地址，找不到时为null
     */
    private String extractRedirectLocation(String html) {
        // Comments are stripped first so that commented-out markup yields no address. The four
        // extractors are tried in order, and the first non-null result wins.
        String formatHtml = removeComment(html);

        String location = extractPortalUrl(formatHtml);
        if (location == null) {
            location = extractHref(formatHtml);
            if (location == null) {
                location = extractNextUrl(formatHtml);
                if (location == null) {
                    location = extractVarUrl(formatHtml);
                    if (location == null) {
                        return null;
                    }
                }
            }
        }
        return location;
    }

    /**
     * Unlike the other extractors, this one sends a request: it follows the meta-refresh address,
     * then returns the first double-quoted string after var url in that reply, e.g. var url =
     * "x/y" gives x/y. It returns null without a refresh tag, after a failed send, or when the
     * quotes are missing.
     */
    public String extractVarUrl(String response) {
        // 解析meta标签, 取得第二个重定向地址
        String redirectUrl = parseAs1stPage(response);
        if (redirectUrl != null) {
            boolean isHttps = false;
            if (redirectUrl.startsWith(PREFIX_HTTPS)) {
                isHttps = true;
            }
            
            if (!mHttp.sendDataGet(isHttps, redirectUrl)) {//访问重定向地址 
                return null;
            }

            // 响应中形如 var url="..."
            String response2 = mHttp.getResponse();
            String url = null;
            if (response2 != null) {
                int index = response2.indexOf(URL_PREFIX2);
                if (index != -1) {
                    int start = response2.indexOf("\"", index);
                    // The opening quote must not be the last character, so the search for the
                    // closing quote starts inside the string.
                    if (start != -1 && start < response2.length() - 1) {
                        int end = response2.indexOf("\"", start + 1);
                        if (end != -1) {
                            url = response2.substring(start + 1, end);
                        }
                    }
                }
            }
            return url;
        }
        return null;
    }

    private String parseAs1stPage(String html) {
        String url = null;
        // Parses as gb2312 and takes the text after URL= in the first meta tag whose http-equiv is
        // refresh, e.g. content "0;URL=next.php" gives next.php. Any exception, such as a missing
        // content attribute, leaves null.
        Parser mHtmlParser = Parser.createParser(html, "gb2312");
        try {
            // 提取meta标签对象
            NodeFilter metaFilter = new NodeClassFilter(MetaTag.class);
            NodeList nls = mHtmlParser.extractAllNodesThatMatch(metaFilter);
            for (int j = 0; j < nls.size(); j++) {
                MetaTag meta = (MetaTag)nls.elementAt(j);
                if (VALUE_REFRESH.equalsIgnoreCase(meta.getAttribute(ATTR_HTTP_EQUIV))) {// http-equiv是否为refresh
                    String content = meta.getAttribute(ATTR_CONTENT);
                    int index = content.indexOf(URL_PREFIX1);
                    if (index != -1) {
                        url = content.substring(index + URL_PREFIX1.length());
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "parseAs1stPage Exception: " + e.getMessage());
        }
        return url;
    }

    /**
     * Needs portalurl, wlanacname and wlanuserip inputs that are all non-empty, and joins them
     * unencoded, e.g. p, a and 1 give p?wlanacname=a&wlanuserip=1. extractFormParams lowercases
     * the page, so the values arrive lowercased.
     */
    private String extractPortalUrl(String html) {
        String location = null;
        Map<String, String> params = extractFormParams(html);
        if (params.size() > 0) {
            String portalUrl = params.get(INDICATOR_REDIRECT_PORTALURL);
            String acname = params.get(INDICATOR_LOGIN_AC_NAME);
            String userip = params.get(INDICATOR_LOGIN_USER_IP);
            if (TextUtils.isEmpty(portalUrl) || TextUtils.isEmpty(acname) || TextUtils.isEmpty(userip)) {
                return null;
            }
            StringBuffer buffer = new StringBuffer(portalUrl);
            buffer.append("?");
            buffer.append(INDICATOR_LOGIN_AC_NAME).append("=").append(acname);
            buffer.append("&");
            buffer.append(INDICATOR_LOGIN_USER_IP).append("=").append(userip);
            location = buffer.toString();
        }
        return location;
    }

    /**
     * Reads what follows the first equals sign after window.location.href. A leading double quote
     * means up to the next quote, otherwise up to the next semicolon. Both window.location.href =
     * "p.jsp"; and window.location.href=p.jsp; give p.jsp, and an unquoted value with no semicolon
     * gives null.
     */
    private String extractHref(String html) {
        String location = null;
        String PREFIX = "window.location.href";
        int index = html.indexOf(PREFIX);
        if (index != -1) {
            String temp = html.substring(index + PREFIX.length());
            index = temp.indexOf("=");
            // The equals sign must not be the last character, so there is text left to read after
            // it.
            if ((index != -1) && (index < temp.length() - 1)) {
                temp = temp.substring(index + 1).trim();
                if (temp.length() > 0) {
                    int start = 0;
                    int end = 0;
                    if (temp.startsWith("\"")) {
                        start = 1;
                        end = temp.indexOf("\"", start);
                    } else {
                        end = temp.indexOf(";", start);
                    }
                    if (end > start) {
                        location = temp.substring(start, end);
                    }
                }
            }
        }
        return location;
    }

    private String extractNextUrl(String html) {
        String location = null;
        String openTagNextURL = "<nexturl>";
        String closeTagNextURL = "</nexturl>";

        // Tags are found on a lowercased copy, so their case doesn't matter, but the address is
        // cut from the original html and keeps its case.
        int startTagNextURL = html.toLowerCase().indexOf(openTagNextURL);
        int endTagNextURL = html.toLowerCase().indexOf(closeTagNextURL);

        if (startTagNextURL == -1 || endTagNextURL == -1) {
            return null;
        }
        location = html.substring(startTagNextURL + openTagNextURL.length(), endTagNextURL);
        return location;
    }

    /**
     * 检查是否已经登陆
     * 
     * @param host 主机地址
     * @param strHtml 主机返回的网页数据
     * @return true 如果已经连接
     */
    private boolean checkIsLoginned(String host, String strHtml) {
        boolean isLogin = false;
        // A reply from any other host, or a page from this host without either string, counts as
        // not logged in.
        if (GUIDE_URL_HOST.equalsIgnoreCase(host)) {
            if (strHtml.indexOf(baidu) >= 0 || strHtml.indexOf(baidu_2) >= 0) {
                isLogin = true;
                LogUtils.i(TAG, "^already loginned!^");
            }
        }
        return isLogin;
    }

    private String removeComment(String response) {
        String start = "<!--";
        String end = "-->";
        String temp = null;
        // Splits on <!-- and, in each piece, drops everything up to and including the first -->,
        // e.g. a<!--x-->b gives ab. A piece with no --> is kept whole, and so is a piece ending
        // exactly with -->, so that comment text stays.
        String[] cut1 = response.split(start);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < cut1.length; i++) {
            temp = cut1[i];
            int index = temp.indexOf(end);
            if (index >= 0 && end.length() + index < temp.length()) {
                sb.append(temp.substring(end.length() + index));
            } else {
                sb.append(temp);
            }
        }
        return sb.toString();
    }

    /**
     * 从Redirect报文中提取认证所需的参数。
     * 
     * @param guideHtml Redirect报文
     * @param formName Form的名称
     * @return TRUE- 成功，FALSE-失败
     */
    private boolean extractParams_CMCC(String guideHtml, String formName) {
        // Only the first form whose name equals formName is used. connParams is cleared only once
        // such a form is found, so a failed parse keeps the previous entries.
        String formatHtml = removeComment(guideHtml);//去除注释

        Parser mHtmlParser = Parser.createParser(formatHtml, "gb2312");
        FormFilter filter = new FormFilter(formName);
        try {
            NodeList formList = mHtmlParser.parse(filter);
            if (formList != null && formList.size() > 0) {
                Node tag = formList.elementAt(0);
                FormTag formTag = (FormTag)tag;
                connParams.clear();
                String loginformAction = formTag.getFormLocation();
                boolean hasAction = ((loginformAction != null) && (loginformAction.trim().length() > 0));
                if (hasAction) {
                    connParams.put("action", loginformAction.trim());
                }
                // Inputs lacking a name or value attribute are skipped, and a repeated name keeps
                // its last value.
                NodeList inputTags = formTag.getFormInputs();//input标签，其中有name=USER
                for (int j = 0; j < inputTags.size(); j++) {
                    Node node = inputTags.elementAt(j);
                    InputTag input = (InputTag)node;
                    String attrName = input.getAttribute("name");
                    String attrValue = input.getAttribute("value");
                    if (attrName != null && attrValue != null) {
                        connParams.put(attrName.trim(), attrValue.trim());
                    }
                }
                return true;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "extractParams_CMCC Exception: " + e.getMessage());
        }

        return false;
    }

    /**
     * 提取页面中所有input标签的name和value（页面先转为小写）。
     * 
     * @param guideHtml Redirect报文
     * @return input参数表
     */
    private Map<String, String> extractFormParams(String guideHtml) {
        Map<String, String> params = new HashMap<String, String>();

        // Lowercases the whole page before parsing, so both names and values come back lowercase.
        // On an exception, whatever was collected before it is returned.
        Parser mHtmlParser = Parser.createParser(guideHtml.toLowerCase(), "gb2312");
        NodeClassFilter inputFilter = new NodeClassFilter(InputTag.class);
        try {
            NodeList inputList = mHtmlParser.extractAllNodesThatMatch(inputFilter);
            for (int i = 0; i < inputList.size(); i++) {
                Node tag = inputList.elementAt(i);
                InputTag inputTag = (InputTag)tag;
                String attrName = inputTag.getAttribute("name");
                String attrValue = inputTag.getAttribute("value");
                if (attrName != null && attrValue != null) {
                    params.put(attrName.trim(), attrValue.trim());
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "extractFormParams Exception: " + e.getMessage());
        }

        return params;
    }

    /**
     * 向portal发送认证请求
     * 
     * @param name 帐号
     * @param passwd 密码
     * @return true-认证成功，false-认证失败
     */
    private boolean requestAuth(String name, String passwd) {
        // INSTRUCTION 请使用POST请求方式
        boolean success = false;
        StringBuffer loginReq = new StringBuffer();
        // Removes action so it isn't sent as a field. The body starts with USER and PWD encoded as
        // UTF-8 URL form, e.g. USER=a%40b&PWD=p, followed by the remaining form fields unencoded.
        String action = connParams.remove("action");
        if (!TextUtils.isEmpty(action) && action.trim().length() > 0) {
            strLoginUrl = action.trim();
        }
        boolean isHttps = strLoginUrl.startsWith(PREFIX_HTTPS);
        loginReq.append(INDICATOR_LOGIN_USERNAME).append("=").append(encodeParam(name)).append("&").append(INDICATOR_LOGIN_PASSWORD)
                .append("=").append(encodeParam(passwd));
        Iterator<String> it = connParams.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            String value = connParams.get(key);
            loginReq.append("&").append(key).append("=").append(value);
        }

        // CAUTION 请求报文中包括 USER 和 PWD, 不写入日志
        LogUtils.i(TAG, "login request: " + strLoginUrl);
        // 只请求一次
        if (retryTime > 0) {
            // A cancel here returns false without storing a network error.
            if (checkCancel()) {
                LogUtils.w(TAG, "cancelled before send login request in requestAuth.");
            } else if (!mHttp.sendDataPost(isHttps, strLoginUrl, loginReq.toString())) {
                cmccresCode = ErrorMessages.NETWORK_ERROR;
            } else {
                success = true;
            }
        }
        return success;
    }

    private static String encodeParam(String value) {
        try {
            // UTF-8 is a charset every Java platform must support, so the raw-value fallback is
            // not expected to run.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * 解析portal的处理结果
     * 
     * @param LoginRspHtml 解析的数据
     * @return true-认证成功， false-认证失败
     */
    private boolean parseLoginResponse(String LoginRspHtml) {
        boolean success = false;

        String keywordLoginRes = KEYWORD_CMCCCS;
        keywordLoginRes = keywordLoginRes + SEPARATOR + KEYWORD_LOGINRES;
        // Only a reply containing cmcccs|login_res counts. Code 0 means success, and any other
        // code is stored in cmccresCode.
        if (keywordLoginRes != null && LoginRspHtml.indexOf(keywordLoginRes) != -1) {
            int loginResult = getCMCCResponseCode(keywordLoginRes, LoginRspHtml);
            if (loginResult != 0) {
                LogUtils.i(TAG, "Login failed! error code: " + loginResult);
                cmccresCode = loginResult;
            } else {
                // here, to extract logout Params from login response!
                if (!extractParams_CMCC(LoginRspHtml, CMCC_LOGINFORM_NAME)) {
                    LogUtils.i(TAG, "extract logout params failed.");
                }
                success = true;
            }
        } else {
            LogUtils.i(TAG, "Invalid Login response.");
        }
        return success;
    }

    /**
     * 向portal发送登出请求，到门户进行登出处理
     * 
     * @param logoutUrl 登出地址
     * @param logoutReq 登出请求参数
     * @return true-处理成功，false-处理失败
     */
    private boolean requestLogout(String logoutUrl, String logoutReq) {
        boolean success = false;

        // Overwrites strLogoutUrl with the given address. Unlike requestAuth, there is no cancel
        // check, and the body is posted exactly as given.
        strLogoutUrl = logoutUrl;
        boolean isHttps = strLogoutUrl.startsWith(PREFIX_HTTPS);

        LogUtils.i(TAG, "logout request: " + strLogoutUrl + "?" + logoutReq);
        // 只请求一次
        if (retryTime > 0) {
            if (!mHttp.sendDataPost(isHttps, strLogoutUrl, logoutReq)) {
                cmccresCode = ErrorMessages.NETWORK_ERROR;
            } else {
                success = true;
            }
        }
        return success;
    }

    /**
     * 解析portal返回的登录成功、登出成功信息，格式：cmcccs|{操作类型}|{返回码}|
     * 
     * @param keyword 检索字符串，如cmcccs|login_res|
     * @param response portal返回的登录、登出信息
     * @return 操作结果代码
     */
    private int getCMCCResponseCode(String keyword, String response) {
        // Appends a separator if missing, then reads from just after the key's first occurrence up
        // to the next |. For example, key cmcccs|login_res in ...cmcccs|login_res|0|... gives 0.
        // Callers check that the key is present. A missing closing separator or a non-number
        // leaves LOGIN_FAILED.
        int code = ErrorMessages.LOGIN_FAILED;
        if (!keyword.endsWith(SEPARATOR)) {
            keyword = keyword + SEPARATOR;
        }
        int start = response.indexOf(keyword) + keyword.length();
        String temp = response.substring(start);
        int end = temp.indexOf(SEPARATOR);
        if (end != -1) {
            temp = temp.substring(0, end);
            try {
                code = Integer.valueOf(temp);
            } catch (NumberFormatException e) {
                LogUtils.i(TAG, "Invalid response code: " + temp);
            }
        }

        return code;
    }

    /**
     * 检测是否成功连接上Wlan
     * 
     * @return true 已经连接上Wlan
     */
    public boolean isConnectedToInternet() {
        // One GET to GUIDE_URL through sendDataGetByNormal, whose boolean is returned unchanged.
        return mHttp.sendDataGetByNormal(GUIDE_URL);
    }

    private boolean parseLogoutResponseCmcc(String logoutRspHtml) {
        boolean success = true;
        // A reply equal to this I/O error text, ignoring case, counts as logged out. Any other
        // reply must contain cmcccs|offline_res with code 0, otherwise the result is false.
        String offline_mch_request = "I/O error during system call";
        if (!offline_mch_request.equalsIgnoreCase(logoutRspHtml)) {
            String keywordOfflineRes = KEYWORD_CMCCCS;
            keywordOfflineRes = keywordOfflineRes + SEPARATOR + KEYWORD_OFFLINERES;

            if (keywordOfflineRes != null && logoutRspHtml.indexOf(keywordOfflineRes) != -1) {
                int logoutResult = getCMCCResponseCode(keywordOfflineRes, logoutRspHtml);
                if (logoutResult != 0) {
                    LogUtils.i(TAG, "Logout failed! error code: " + logoutResult);
                    cmccresCode = logoutResult;
                    success = false;
                }
            } else {
                LogUtils.i(TAG, "Invalid Login response.");
                success = false;
            }
        }
        return success;
    }

    /**
     * Accepts only FormTag nodes whose form name equals formName exactly, with matching case.
     */
    private class FormFilter extends NodeClassFilter {

        private static final long serialVersionUID = 7347235619802963630L;

        public FormFilter(String formName) {
            super(FormTag.class);
            this.formName = formName;
        }

        @Override
        public boolean accept(Node node) {
            if (super.accept(node)) {
                if (node instanceof FormTag) {
                    FormTag form = (FormTag)node;
                    if (formName != null & formName.equals(form.getFormName())) {
                        return true;
                    }
                }
            }
            return false;
        }

        private String formName = null;
    }
}
