/*
 * Turns login and logout result broadcasts into calls on protected hook methods, which do nothing
 * here, so a subclass supplies the behavior by overriding them. A caller builds it with a Context
 * and calls register with the actions to listen for. onReceive then reads the result extras, logs
 * them with text from ErrorMessages, calls the matching hook and unregisters, so each registration
 * serves one broadcast.
 */
package com.lordanix.android.cmsurfclient.wlan.cmcc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

/**
 * CMCC广播接受类
 */
public class CMCCConnectorCallBack extends BroadcastReceiver {
	
	private static final String TAG = CMCCConnectorCallBack.class.getSimpleName();
	/** 登录广播Action */
	public static final String ACTION_LOGIN = "com.lordanix.client.CMMCCLOGIN";
	/** 下线广播Action */
	public static final String ACTION_LOGOUT = "com.lordanix.client.CMMCCLOGOUT";
	public static final String EXTRA_LOGIN_RESULT = "login_result";
	public static final String EXTRA_LOGOUT_RESULT = "logout_result";
	public static final String EXTRA_LOGIN_FAILED_CODE = "loginFailedCode";
	public static final String EXTRA_LOGOUT_FAILED_CODE = "logoutFailedCode";

	/**
	 * Set at construction and used for both registering and unregistering this receiver.
	 */
	private Context mContext;

	/**
	 * Private, so every instance must get its Context through the protected constructor.
	 */
	private CMCCConnectorCallBack() {
	}

	protected CMCCConnectorCallBack(Context context) {
		this();
		mContext = context;
	}

	/**
	 * action为登录操作的时候，调用此方法，参数为用户取消登录
	 */
	protected void onLoginCanceled() {
	}

	/**
	 * action为登录操作的时候，调用此方法，参数为登录失败
	 *
	 * @param errorCode 登录失败错误代码
	 */
	protected void onLoginFailed(int errorCode) {
	}

	/**
	 * action为登录操作的时候，调用此方法，参数为登录成功
	 */
	protected void onLoginSuccess() {
	}

	/**
	 * action为登录操作的时候，调用此方法，参数为重复登录
	 */
	protected void onLoginAlready() {
	}

	/**
	 * action为注销操作的时候，调用此方法，参数为下线成功
	 */
	protected void onLogoutSuccess() {
	}

	/**
	 * action为注销操作的时候，调用此方法，参数为下线失败
	 *
	 * @param errorCode 下线失败错误代码
	 */
	protected void onLogoutFailed(int errorCode) {
	}

	/**
	 * 注册接收广播
	 *
	 * @param action 注册广播的action
	 */
	public void register(String... action) {
		try {
			// A null or empty action list registers nothing, so no hook will ever fire.
			if (action == null || action.length == 0)
				return;
			IntentFilter filter = new IntentFilter();
			for (String tmp : action) {
				filter.addAction(tmp);
			}

			// Any registration error is swallowed, so the caller gets no sign that the receiver is
			// not listening.
			mContext.registerReceiver(this, filter);
		} catch (Exception e) {
		}
	}

	/**
	 * 取消注册接收广播
	 */
	protected void unregister() {
		try {
			// Android throws if this receiver is not registered, for example on a second call, and
			// that exception is swallowed here.
			mContext.unregisterReceiver(this);
		} catch (Exception e) {
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (!TextUtils.isEmpty(action)) {
			if (ACTION_LOGIN.equals(action)) {
				LogUtils.i(TAG, "onReceive ACTION_LOGIN!");
				processActionLogin(intent);
			} else if (ACTION_LOGOUT.equals(action)) {
				LogUtils.i(TAG, "onReceive ACTION_LOGOUT!");
				processActionLogout(intent);
			}
			// Runs for any non-empty action, matched or not, so the receiver stops listening after
			// its first broadcast.
			unregister();
		}
	}

	private void processActionLogin(Intent intent) {
		if (intent == null) {
			return;
		}
		// A missing result extra yields -1, which the switch treats as a failure.
		int state = intent.getIntExtra(EXTRA_LOGIN_RESULT, -1);
		switch (state) {
		// 除取消、成功、已登录外的结果均视为登录失败
		default: {
			// Example: login_result 5 with no failed-code extra gives errorCode -1 (LOGIN_FAILED)
			// and the generic login-failed text.
			int errorCode = intent.getIntExtra(EXTRA_LOGIN_FAILED_CODE, ErrorMessages.LOGIN_FAILED);
			LogUtils.d(TAG, "processActionLogin onLoginFailed-->reason: " + ErrorMessages.getLoginErrorMessage(errorCode));
			onLoginFailed(errorCode);
		}
		break;

		case 0:
			LogUtils.d(TAG, "processActionLogin onLoginCanceled!");
			onLoginCanceled();
			break;

		case 1:
			LogUtils.d(TAG, "processActionLogin onLoginSuccess!");
			onLoginSuccess();
			break;

		case 2:
			LogUtils.d(TAG, "processActionLogin onLoginAlready!");
			onLoginAlready();
			break;
		}
	}

	private void processActionLogout(Intent intent) {
		if (intent == null) {
			return;
		}
		// A missing result extra reads as false, so the failure hook runs.
		boolean ifLogout = intent.getBooleanExtra(EXTRA_LOGOUT_RESULT, false);

		if (ifLogout) {
			LogUtils.d(TAG, "processActionLogout onLogoutSuccess!");
			onLogoutSuccess();
		} else {
			// Without a failed-code extra the code is LOGOUT_FAILED (-1).
			int errorCode = intent.getIntExtra(EXTRA_LOGOUT_FAILED_CODE, ErrorMessages.LOGOUT_FAILED);
			LogUtils.d(TAG, "processActionLogout onLogoutFailed-->reason: " + ErrorMessages.getLogoutErrorMessage(errorCode));
			onLogoutFailed(errorCode);
		}
	}
}
