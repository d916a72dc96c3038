/*
 * Public integer result codes for login and logout outcomes, which the receiving code compares by
 * value.
 */
package com.lordanix.android.cmsurfclient.wlan;

/**
 * 标识外部代码对操作返回后要处理的内容<br>
 * 
 * 响应结果码<br>
 */
public class WLANResultCode {

    public static final int LOGIN_SUCCESS = 19;
    
    public static final int LOGIN_FAILED = 20;
    
    public static final int LOGIN_FAILED_NEXT = 21;
    
    public static final int LOGIN_FAILED_ERROR_USER_PWD = 22;

    public static final int LOGIN_FAILED_INVALID_ACCOUNT = 23; //非法账号
    
    public static final int LOGOUT_SUCCESS = 34;

}
