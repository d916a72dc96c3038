/*
 * Defines the contract each portal util follows: login with credentials and a redirect URL,
 * logout, and a stop call that aborts a running request. It also holds timeouts, tag strings and
 * result codes shared by all utils. The two page-opening methods return 0 here, which is none of
 * the REQUEST_RETURN codes 1 to 3.
 */
package com.lordanix.android.cmsurfclient.wlan;

import android.content.Context;
import android.os.Message;

import java.util.List;

import org.apache.http.NameValuePair;

public abstract class WLANLoginPortalUtil {

    public static String TAG = "LoginPortalUtil";
    /**
     * Derived tags such as "LoginPortalUtilwebLogout" are built once from TAG when the class
     * loads.
     */
    public static String webLogoutTag = TAG + "webLogout";
    public static String webGetTag = TAG + "webGet";
    public static String webGetResponseEntityTag = TAG + "webGetResponseEntity";
    public static String webGetResponseEntity1Tag = TAG + "webGetResponseEntity1";
    /**
     * Static, so one list and one flag are shared by every util instance.
     */
    public static List<NameValuePair> m_logoutPostData = null;
    public static boolean hasLoginPortal = false;

    /**
     * CONNECT_TIMEOUT: 连接超时 SOCKET_TIMEOUT: 监听数据传送超时
     */
    public static final int CONNECT_TIMEOUT = 10 * 1000;
    public static final int SOCKET_TIMEOUT = 20 * 1000;

    /**
     * REQUEST_RETURN_ERROR_PAGE: 访问百度首页将返回错误页面 REQUEST_RETURN_PORTAL_PAGE: 访问百度首页将重定向到portal登录页面
     * REQUEST_RETURN_LOGIN_SUCCESS_PAGE: 访问百度首页将重定向到百度首页
     */
    public static final int REQUEST_RETURN_ERROR_PAGE = 1;
    public static final int REQUEST_RETURN_PORTAL_PAGE = 2;
    public static final int REQUEST_RETURN_LOGIN_SUCCESS_PAGE = 3;

    /**
     * The login process reads msg.obj as a String after a failure, so implementations can put the
     * portal's reply text there.
     */
    abstract public boolean webLogin(Context context, String redir, String username, String password, Message msg);

    abstract public boolean webLogout(Context context, String redir);

    /**
     * Package-private; the login process calls it from its Timer thread when an attempt overruns.
     */
    abstract void stop();

    public int openWebPage(Context context, String strUrl) {
        return 0;
    }

    public int openBaiduPage() {
        return 0;
    }
}
