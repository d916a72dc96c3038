/*
 * Tracks the browser's network type and hands connection work to a connect helper chosen once, in
 * the constructor, by the OPhone flag. On Android, connect runs the helper on a worker thread and
 * then reports through the callback, and getNetworkType asks the helper. On OPhone, the type comes
 * from onNetworkConnected, and the callback fires only when that type changes or the network
 * drops. Every callback report goes through checkNetworkConnectivity, so setCallBack must run
 * before connect or any network event. The static getProxy and the isXxxConnected checks read
 * system state without the helper.
 */
package com.lordanix.android.cmsurfclient.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.lordanix.android.cmsurfclient.INetworkCallback;
import com.lordanix.android.cmsurfclient.wlan.WLANManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Android客户端网络管理
 *
 */
public class NetworkManager {
	private static final String LOG_TAG = NetworkManager.class.getSimpleName();

	public static final String PROXY_HOST = "proxy_host";
	public static final String PROXY_PORT = "proxy_port";
	
	private static String[] SITES = {
		"http://wap.baidu.com",
		"http://3g.sina.com",
		"http://go.10086.cn"
	};
	
	public Context mContext = null;
	public INetworkCallback mCallback = null;
	
	private boolean mIsOPhone = false;
	private boolean mIsCMWAPPreferred = false;
	private ConnectHelperBase mConnectHelper = null;
	
	private String mNetworkType = "UNKNOWN";

	/**
	 * Create network manager.
	 * @param context Browser context
	 * @param isOPhone Indicates that is OPhone platform.
	 */
	public NetworkManager(Context context, boolean isOPhone) {
		Log.i(LOG_TAG, "NetworkManager created, isOPhone = " + isOPhone);
		mContext = context;
		mIsOPhone = isOPhone;
		
		if (mIsOPhone) {
			mConnectHelper = new ConnectHelperOPhone(this);
		} else {
			mConnectHelper = new ConnectHelperAndroid(this);
		}
		
		// The helper receives this flag on every connect, so it is true exactly when running on
		// OPhone.
		mIsCMWAPPreferred = mIsOPhone;
	}

	public void setCallBack(INetworkCallback callback) {
		mCallback = callback;
	}

	public boolean isWifiEnabled() {
		return WLANManager.getInstance(mContext).isWifiEnabled();
	}

	public boolean hasActiveNetwork() {
		return WLANManager.getInstance(mContext).hasActiveNetWork0();
	}

	public void connect() {
		Log.i(LOG_TAG, "connect()... mIsOPhone = " + mIsOPhone);
		
		// Connecting runs off the calling thread; on Android the callback is reported on this
		// worker thread after the helper's connect returns.
		new Thread() {
			public void run() {
				mConnectHelper.connect(mIsCMWAPPreferred);
				
				if (!mIsOPhone) {
					checkNetworkConnectivity();
				}
			}
		}.start();
	}

	public void disconnect() {
		Log.i(LOG_TAG, "disconnect()...");
		mConnectHelper.disconnect();
	}

	public void onResume() {
		if (!mIsOPhone) {
			WebView.enablePlatformNotifications();
		}
	}

	public void onPause() {
		if (!mIsOPhone) {
			WebView.disablePlatformNotifications();
		}
	}

	public void onNetworkActive() {
		if (mIsOPhone) {
			Log.e(LOG_TAG, "Network active, try reconnect network...");
			connect();
		}
	}

	public void onNetworkConnected(String networkType) {
		Log.i(LOG_TAG, "onNetworkConnected(" + networkType + ")...");

		String oldNetworkType = mNetworkType;
		mNetworkType = networkType;

		// On Android the stored type is never read back, because getNetworkType asks the helper
		// instead.
		if (!mIsOPhone) {
			WebView.disablePlatformNotifications();
			WebView.enablePlatformNotifications();
		}

		// mNetworkType starts as "UNKNOWN", so a first report of "WIFI" counts as a change and
		// triggers the callback. A later "wifi" after "WIFI" does not, since the comparison
		// ignores case, and an empty previous type suppresses the check.
		if (mIsOPhone) {
			if (TextUtils.isEmpty(oldNetworkType)) {
				// Do nothing.
			} else if (!oldNetworkType.equalsIgnoreCase(mNetworkType)) {
				checkNetworkConnectivity();
			} else {
				// Do nothing.
			}
		}
	}

	public void onNetworkDisconnected() {
		Log.i(LOG_TAG, "onNetworkDisconnected()...");
		
		if (mIsOPhone) {
			checkNetworkConnectivity();
		}
	}

	/**
	 * On OPhone the last reported type survives onNetworkDisconnected, which does not clear it.
	 */
	public String getNetworkType() {
		String networkType = mNetworkType;
		
		if (!mIsOPhone && mConnectHelper != null) {
			networkType = mConnectHelper.getActiveNetworkType();
		}
		
		return networkType;
	}

	/**
	 * Always reports a toggle with true; mCallback is used without a null check.
	 */
	private synchronized void checkNetworkConnectivity() {
		mCallback.onNetworkToggle(true);
	}

	/**
	 * Returns an empty map when there is no default host or the port is not positive. Otherwise it
	 * holds the host String and the port as an Integer, and it is null if reading the proxy
	 * throws.
	 */
	public static Map<String, Object> getProxy() {
		Map<String, Object> res = new HashMap<String, Object>();
		try {
			String proxyHost = Proxy.getDefaultHost();
			int proxyPort = Proxy.getDefaultPort();
			Log.w(LOG_TAG, "proxyHost--->" + proxyHost);
			Log.w(LOG_TAG, "proxyPort--->" + proxyPort);
			if (!TextUtils.isEmpty(proxyHost) && proxyPort > 0) {
				res.put(NetworkManager.PROXY_HOST, proxyHost);
				res.put(NetworkManager.PROXY_PORT, proxyPort);
			}
		} catch (Exception e) {
			res = null;
			e.printStackTrace();
		}
		
		return res;
	}
	
	/**
	 * 当前网络是否为wifi
	 * */
	public boolean isWifiConnected(){
		// A null or empty type becomes "UNKNOWN", so the check returns false instead of throwing;
		// the comparison ignores case.
		String type = this.getNetworkType();
		if(TextUtils.isEmpty(type)) {
			type = "UNKNOWN";
		}
		return "WIFI".equalsIgnoreCase(type);
	}
	
	/**
	 * 当前网络是否为cmwap
	 * */
	public boolean isCMWAPConnected(){
		String type = this.getNetworkType();
		if(TextUtils.isEmpty(type)) {
			type = "UNKNOWN";
		}
		return "CMWAP".equalsIgnoreCase(type);
	}
	
	/**
	 * 判断当前网络是否可用，context为空或无活动网络时返回false
	 */
	public boolean isNetworkConnected(Context context){
		// Uses the given context rather than mContext; a network that exists but is not available
		// also yields false.
		if(context!=null){
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo(); 
			if (mNetworkInfo != null){
	            return mNetworkInfo.isAvailable(); 
        	}			
		}	
		return false;
	}

}
