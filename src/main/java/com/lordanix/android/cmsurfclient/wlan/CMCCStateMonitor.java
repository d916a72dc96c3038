/*
 * Tracks when the WLAN link comes up and goes down to decide whether a re-authentication is due,
 * and holds a separate exception flag. Both flags stay set until their consume method clears them.
 */
package com.lordanix.android.cmsurfclient.wlan;

/**
 * 中移移动wlan登录监控类
 */
class CMCCStateMonitor {

	private final static long MIN_NECESSARY_INTERVAL = 1000 * 5;

	/**
	 * 上次连接建立的时间
	 */
	private long mLastConnectTime = -1;

    /**
     * 断线后是否需要重新认证
     */
    private boolean mShouldReConnected = false;

    /**
     * 记录当前认证是否出现异常
     */
    private boolean mIsException = false;

	void setIsConnected() {
		mLastConnectTime = System.currentTimeMillis();
	}

	void setIsDisconnected() {
		if (mLastConnectTime >= 0) {
			long currentTime = System.currentTimeMillis();
			// Only a disconnect more than 5000 ms after setIsConnected sets the flag: up at 0 and
			// down at 6000 gives true, while down at 5000 does not. A disconnect with no recorded
			// connect is ignored.
			if ((currentTime - mLastConnectTime) > MIN_NECESSARY_INTERVAL) {
				mShouldReConnected = true;
			}
			mLastConnectTime = -1;
		}
	}

	boolean shouldReconnect() {
		return mShouldReConnected;
	}

	void consumeState() {
		mLastConnectTime = -1;
		mShouldReConnected = false;
	}

	void setExceptionState() {
		mIsException = true;
	}

	boolean isExceptionState() {
		return mIsException;
	}

	void consumeExceptionState() {
		mIsException = false;
	}
}
