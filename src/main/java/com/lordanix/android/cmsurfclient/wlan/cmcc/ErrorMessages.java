/*
 * Maps numeric failure codes from login and logout results to user-facing messages. The messages
 * are held in two separate tables that the static initializer fills once. Both lookup methods fall
 * back to a generic text for any code with no entry, so they never return null.
 */
package com.lordanix.android.cmsurfclient.wlan.cmcc;

import java.util.HashMap;
import java.util.Map;

/**错误代码定义*/
public class ErrorMessages {
	private static final Map<Integer, String> mLoginMessage = new HashMap<Integer, String>();
	/**
	 * A separate table is needed because the same code can mean different things: 999 is
	 * LOGIN_ALREADY for login but NETWORK_UNSUPPORT for logout.
	 */
	private static final Map<Integer, String> mLogoutMessage = new HashMap<Integer, String>();

	/**
	 * 登录失败错误
	 */
	public static int LOGIN_FAILED = -1;
	
	/**
	 * 已经登录其他方式接入CMCC
	 */
	public static int LOGIN_ALREADY = 999;
	
	/**
	 * 注销失败错误
	 */
	public static int LOGOUT_FAILED = -1;
	
	/**
	 * 网络错误
	 */
	public static int NETWORK_ERROR = 888;
	
	/**
	 * 缺少下线参数
	 */
	public static int NETWORK_UNSUPPORT = 999;

	static {
		// /////////////////////////////////////登录错误信息
		mLoginMessage.put(LOGIN_FAILED, "登录失败。");
		// These keys are the codes a login broadcast may carry in its failed-code extra.
		mLoginMessage.put(1, "用户未注册该业务。");
		mLoginMessage.put(2, "用户当前处于非正常状态。");
		mLoginMessage.put(3, "用户密码错误。");
		mLoginMessage.put(7, "用户IP地址不匹配。");
		mLoginMessage.put(8, "AC名称不匹配。");
		mLoginMessage.put(15, "用户认证被拒绝。");
		mLoginMessage.put(17, "同一用户正在认证中。");
		mLoginMessage.put(26, "用户与在线用户名不一致。");
		mLoginMessage.put(40, "用户免认证到期或者失败。");
		mLoginMessage.put(99, "异常错误，请联系10086。");
		
		mLoginMessage.put(LOGIN_ALREADY, "您已经通过其他方式连接了CMCC WLAN网络，不需要再次登录，请直接使用。");
		mLoginMessage.put(NETWORK_ERROR, "登录失败！网络连接失败。");

		// ////////////////////////////////////下线错误信息
		mLogoutMessage.put(-2, "下线失败。");
		mLogoutMessage.put(-1, "下线失败，建议手动断开CMCC连接,15分钟后将自动下线。");
		mLogoutMessage.put(7, "下线失败！用户IP地址不匹配。");
		mLogoutMessage.put(9, "下线失败！AC名称不匹配。");
		mLogoutMessage.put(11, "下线失败！已经超过剩余时长，自动下线。");
		mLogoutMessage.put(18, "下线失败！下线被拒绝。");
		mLogoutMessage.put(99, "下线失败！异常错误，请联系10086。");
		
		mLogoutMessage.put(NETWORK_ERROR, "下线失败！网络连接失败。");
		mLogoutMessage.put(NETWORK_UNSUPPORT, "下线失败，缺少下线参数。");
	}

	/**
	 * 获取登录错误信息
	 */
	public static String getLoginErrorMessage(int code) {
		String msg = mLoginMessage.get(code);
		if (msg == null) {
			// Example: code 5 has no login entry, so this generic login-failed text is returned.
			msg = "登录失败。";
		}
		return msg;
	}

	/**
	 * 获取注销错误信息
	 */
	public static String getLogoutErrorMessage(int code) {
		String msg = mLogoutMessage.get(code);
		if (msg == null) {
			// Same text as the -1 entry, so an unknown logout code reads just like LOGOUT_FAILED.
			msg = "下线失败，建议手动断开CMCC连接,15分钟后将自动下线。";
		}
		return msg;
	}

}
