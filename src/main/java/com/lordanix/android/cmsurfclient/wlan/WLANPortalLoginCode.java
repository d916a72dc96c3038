package com.lordanix.android.cmsurfclient.wlan;

/**
 * 认证登录状态
<br><br>
<pre>
 * 说明：
 * 
 * LOGIN_CMCC_SUCCESS = 登录成功
 * LOGIN_CMCC_FAILED = 登录失败
 * 
 * LOGOUT_CMCC_SUCCESS = 认证登出成功
 * LOGOUT_CMCC_FAILED = 认证登出失败
 * 
 * 
 * LOGIN_CMCC_EDU_SUCCESS = 使用edu账号登录成功
 * LOGIN_CMCC_EDU_FAILED = 使用edu账号登录失败
 * 
 * LOGOUT_CMCC_EDU_SUCCESS = 使用edu账号登出成功
 * LOGOUT_CMCC_EDU_FAILED = 使用edu账号登出失败
 * 
 * LOGIN_OUT_MAX_COUNT = 已达到当天登出次数极限
 * LOGIN_OUT_TIME_LIMIT = 刚进行过登录/登出操作还在时间限制内
 * 
 * 
 * RUN_SUCCESS_LOGOUT = 运营认证登出后成功解绑
 * RUN_FAILED_LOGOUT = 运营认证登出后失败解绑
 * 
 * 
 * RUN_SUCCESS = 运营认证登录、登出成功
 * RUN_FAILED = 运营认证登录、登出失败
 * 
 * 
 * PASSWORD_WRONG = mac密码错误（密码忘了，可重新设置）
 * 
 * </pre>
 */
public interface WLANPortalLoginCode {
    
    /**
     * Plain CMCC codes sit in the 100 range and EDU account codes in the 200 range; the last digit
     * separates login/logout and success/failure.
     */
    int LOGIN_CMCC_SUCCESS=100, LOGIN_CMCC_FAILED=101, LOGOUT_CMCC_SUCCESS=102, LOGOUT_CMCC_FAILED=103;
    
    int LOGIN_CMCC_EDU_SUCCESS=200, LOGIN_CMCC_EDU_FAILED=201, LOGOUT_CMCC_EDU_SUCCESS=202, LOGOUT_CMCC_EDU_FAILED=203;
    
    int LOGIN_OUT_MAX_COUNT=301, LOGIN_OUT_TIME_LIMIT=302;
    
    /**
     * These two codes are 10 and 11, outside the hundreds ranges used by the others.
     */
    int RUN_SUCCESS_LOGOUT=10,RUN_FAILED_LOGOUT=11;
    
    int RUN_SUCCESS=401,RUN_FAILED=402;
    
    /**
     * 500 reports a wrong mac password, which the user can reset.
     */
    int PASSWORD_WRONG=500;
}
