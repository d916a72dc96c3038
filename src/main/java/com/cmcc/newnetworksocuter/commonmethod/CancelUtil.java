/*
 * Clears the loading flag kept in preferences when a login is cancelled. cancelANDreturnstate also
 * turns Wi-Fi on or off to match the state saved under STATE_WIFI, while onlyCancel leaves Wi-Fi
 * as it is.
 */
package com.cmcc.newnetworksocuter.commonmethod;

import android.content.Context;

public class CancelUtil {
	/**
	 * 点击取消或返回键时调用该方法，重置加载状态，并恢复wifi原来的开关状态
	 * @param ctx
	 */
	public static void cancelANDreturnstate(Context ctx){
		PreferenceUtil.setBooleanPreference(ctx, AppUtil.ISLOADING, false);
		//当wifi原来关闭时，就将wifi关闭
		if(PreferenceUtil.getBooleanPreference(ctx, AppUtil.STATE_WIFI, false)){
			WlanUtil.getInstance(ctx).openWifi();
		}else{
			WlanUtil.getInstance(ctx).closeWifi();
		}	
	}
	
	/**
	 * 只取消，但不关闭wifi状态
	 * @param ctx
	 */
	public  static void onlyCancel(Context ctx){
		PreferenceUtil.setBooleanPreference(ctx, AppUtil.ISLOADING, false);
	}

}
