/*
 * Callback interface through which the results of asynchronous portal login and logout calls are
 * delivered as Android Message objects.
 */
package com.lordanix.android.cmsurfclient.wlan;

import android.os.Message;

/**
 * 
 * Android 联网后向Portal发起登录请求<br><br>
 * 
 * 登录异步返回结果接口<br>
 */
public interface WLANPortalCallBack {
    public void sendLoginMessage(Message msg);
    
    public void sendLogoutMessage(Message msg);
}
