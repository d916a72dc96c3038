/*
 * Runs AuthenPortal's login and logout on background threads and reports each outcome with an
 * Android broadcast. Login clears the stored logoutUrl, logoutReq and cookie preferences, runs the
 * portal login, saves the logout address and body on success, and broadcasts CMMCCLOGIN with
 * login_result and loginFailedCode. Logout reads those preferences back and broadcasts
 * CMMCCLOGOUT. Each asks the callback to register for its broadcast right after starting its
 * thread, and interrupt unregisters it and sets the portal's cancel flag.
 */
package com.lordanix.android.cmsurfclient.wlan.cmcc;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Portal认证管理类<br>
 */
public class CMCCAdmin {
    /** 登陆重试次数 */
    public static final int                RETRY_TIME   = 3;
    private CMCCConnectorCallBack          mCallBack;

    private static final String            TAG          = "cmcc_admin";

    private Context                        mContext;

    /**
     * One portal object serves every login and logout, so its cookie, connParams, codes and cancel
     * flag carry over between calls.
     */
    private AuthenPortal authen;

    public CMCCAdmin(Context context, CMCCConnectorCallBack connector) {
        mContext = context;
        authen = new AuthenPortal();
        mCallBack = connector;
    }

    /**
     * 注册广播
     * 
     * @param action 广播的action
     */
    private void registerBroadCast(String action) {
        if (mCallBack != null) {
            mCallBack.register(action);
        }
    }

    /**
     * 中止Portal认证
     */
    public void interrupt() {
        if (mCallBack != null) {
            mCallBack.unregister();
        }
        // 取消认证
        this.cancelLogin();
    }

    /**
     * 执行Portal登录,异步线程,触发com.lordanix.client.CMMCCLOGIN广播<br>
     * 
     * @param username 登录账号
     * @param password 登录密码
     */
    public void login(final String username, final String password) {
        LogUtils.e(TAG, "username = " + username);
        Thread mThread = new Thread() {
            @Override
            public void run() {
                // 清除Cookie和退出时需要的信息：在登陆前清除上次的登陆状态
                Utils.setPreference(mContext, "logoutUrl", "");
                Utils.setPreference(mContext, "logoutReq", "");
                Utils.setPreference(mContext, "cookie", "");
                // Resets a cancel left from an earlier interrupt before this run starts polling
                // the flag.
                authen.clearCancel();
                int result = authen.login(username, password);
                if (result == AuthenPortal.RESULT_LOGIN_SUCCESS) {
                    // 保存退出所需信息
                    Utils.setPreference(mContext, "logoutUrl", authen.getLogoutUrl());
                    Utils.setPreference(mContext, "logoutReq", authen.getLogoutReq());
                }

                Intent intent = new Intent();
                intent.setAction("com.lordanix.client.CMMCCLOGIN");
                intent.putExtra("login_result", result);
                // On success the code still holds whatever was last stored, so receivers rely on
                // login_result for the outcome.
                int code = authen.getCmccresCode();
                intent.putExtra("loginFailedCode", code);
                if (mContext != null)
                    mContext.sendBroadcast(intent);
            }

        };
        mThread.start();
        registerBroadCast("com.lordanix.client.CMMCCLOGIN");
    }

    /**
     * 取消Portal认证。 <br>
     */
    public void cancelLogin() {
        if (authen != null) {
            authen.cancelLogin();
        }
    }

    /**
     * 执行注销, 触发 com.lordanix.client.CMMCCLOGOUT 广播<br>
     * 广播携带boolean类型数据 logout_result, true=认证退出成功，false=认证退出失败
     */
    public void logout() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                String logoutUrl = Utils.getPreference(mContext, "logoutUrl");
                String logoutReq = Utils.getPreference(mContext, "logoutReq");
                String cookie = Utils.getPreference(mContext, "cookie");
                LogUtils.i(TAG, "logout logoutUrl = " + logoutUrl + " logoutReq = " + logoutReq + " cookie = " + cookie);
                // setCookie ignores the stored value when the portal client already holds a
                // cookie.
                authen.setCookie(cookie);
                boolean isLogout = true;
                int failCode = 0;
                Intent intent = new Intent();
                intent.setAction("com.lordanix.client.CMMCCLOGOUT");

                // Without saved logout data, no request is sent and NETWORK_UNSUPPORT is reported.
                if (!TextUtils.isEmpty(logoutUrl) && !TextUtils.isEmpty(logoutReq)) {
                    isLogout = authen.logout(logoutUrl, logoutReq);
                    failCode = authen.getCmccresCode();
                } else {
                    isLogout = false;
                    failCode = ErrorMessages.NETWORK_UNSUPPORT;
                }
                intent.putExtra("logout_result", isLogout);
                intent.putExtra("logoutFailedCode", failCode);
                if (mContext != null)
                    mContext.sendBroadcast(intent);
            }
        };
        thread.start();
        registerBroadCast("com.lordanix.client.CMMCCLOGOUT");
    }

    /**
     * check network is connected
     * @return true connected ,otherwise not connected
     */
    public static boolean checkIsLoginned() {
        boolean result = false;
        try {
            // Uses a fresh AuthenPortal, so none of the shared instance's cookie or state is
            // involved, and any exception gives false.
            AuthenPortal authenPortal = new AuthenPortal();
            result = authenPortal.isConnectedToInternet();
        } catch (Exception e) {

        }
        return result;
    }
}
