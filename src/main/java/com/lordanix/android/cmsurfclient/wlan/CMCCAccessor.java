/*
 * Drives login to and logout from a CMCC WLAN portal through CMCCAdmin, with the progress and
 * dialog UI around it. run() loads the stored credentials and either logs in at once when
 * auto-login is saved, or asks for them in a dialog first. Each login saves the credentials, arms
 * a 15-second timeout on mHandler and shows progress. A CMCCAdmin callback or the timeout then
 * clears both and reports success or cancel to the CMCCAccessListener, or shows a failure dialog
 * that offers a retry.
 */
package com.lordanix.android.cmsurfclient.wlan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.wlan.cmcc.CMCCAdmin;
import com.lordanix.android.cmsurfclient.wlan.cmcc.CMCCConnectorCallBack;
import com.lordanix.android.utils.ToastUtil;

class CMCCAccessor extends ProgressUI implements Runnable, DialogInterface.OnCancelListener {

	private static final String TAG = CMCCAccessor.class.getSimpleName();
	
	/**
	 * 1000 * 15 = 15000 ms; if no login callback arrives within this time, the login counts as
	 * failed.
	 */
	private static final long PREV_TIMEOUT = 1000 * 15;
	
	private Activity mContext;

	/**
	 * Schedules and cancels the timeout runnable, so it must be non-null before any login starts.
	 */
	private Handler mHandler;

	private CMCCAdmin mCMCCAdmin;
	
	private String mSSID;
	
	private String mUserName;

	private String mPassword;
	
	/**
	 * When true, run() logs in with the stored credentials without showing the dialog.
	 */
	private boolean mAutoAuthen;
	
	private CMCCAccessListener mAccessListener;
	
	/**
	 * The runnable for timeout
	 */
	private Runnable mTimeOutShowDownRun;

	/**
	 * Receives final outcomes only; a login failure is not reported here but handled by the error
	 * dialog, whose cancel arrives as onCMCCLoginCanceled.
	 */
	public interface CMCCAccessListener {
		public void onCMCCLoginSuccess();
		public void onCMCCLoginCanceled();
		public void onCMCCLogoutSuccess();
		public void onCMCCLogoutFailed(int errorCode);
	}

	public CMCCAccessor(Activity context, Handler handler, CMCCAccessListener listener) {
		mContext = context;
		mHandler = handler;
		mAccessListener = listener;
		
		// Every CMCCAdmin result is routed into a process method, and onLoginAlready is treated
		// exactly like a new success.
		mCMCCAdmin = new CMCCAdmin(mContext, new CMCCConnectorCallBack(mContext) {

			@Override
			protected void onLoginSuccess() {
				Log.e(TAG, "login success");
				processWhenConnected();
			}

			@Override
			protected void onLoginAlready() {
				Log.e(TAG, "Already loginned");
				processWhenConnected();
			}

			@Override
			protected void onLoginCanceled() {
				Log.e(TAG, "cancleLogin success");
				processWhenCanceled();
			}
			
			@Override
			protected void onLoginFailed(int result) {
				Log.e(TAG, "login failed code: " + result);
				processWhenConnectionFailed();
			}

			@Override
			protected void onLogoutSuccess() {
				Log.e(TAG, "logout success");
				processWhenLogoutSuccess();
			}

			@Override
			protected void onLogoutFailed(int result) {
				Log.e(TAG, "logout failed code: " + result);
				processWhenLogoutFailed(result);
			}
		});
		
		//CMCC认证最长等待时间
		mTimeOutShowDownRun = new Runnable() {
			@Override
			public void run() {
                Log.w(TAG, "enter showdown process!");
				// On timeout, CMCCAdmin.interrupt is called and the attempt is handled as a
				// connection failure, which clears progress and shows the reconnect/cancel dialog.
				if (mCMCCAdmin != null) {
					mCMCCAdmin.interrupt();
				}
                processWhenConnectionFailed();
            }
		};
	}

	/**
	 * Credentials are reloaded from CMCCUserManager on each run, so values saved earlier are
	 * picked up.
	 */
	public void run() {
		reloadUserNameAndPWB();
		if (mAutoAuthen) {
			processforAutoConnecting();
		} else {
			processCMCCLoginSetting();
		}
	}

	public void logout() {
		if (mCMCCAdmin != null) {
			mCMCCAdmin.logout();
			// Any progress dialog already shown is closed before the logout progress opens;
			// processWhenLogoutSuccess or processWhenLogoutFailed closes it again.
			hideProgress();
			showProgress(mContext, "",
					mContext.getString(R.string.module_wlan_cmcc_logout_progress));
		}
	}

	/**
	 * Same logout without a progress dialog; any callback it produces still reaches the listener.
	 */
	public void logoutInBackground() {
		if (mCMCCAdmin != null) {
			mCMCCAdmin.logout();
		}
	}

	/**
	 * Returns this for chaining; mSSID fills the login dialog title, so set it before run.
	 */
	public CMCCAccessor setSSID(String SSID) {
		mSSID = SSID;
		return this;
	}

	private void processCMCCLoginSetting() {
		reloadUserNameAndPWB();
		showCMCCLoginDialog();
	}

	private void processforConnecting() {
		// Dialog entries are saved before the login starts, so they stay stored even when the
		// login fails.
		saveUserNameAndPWB();
		//就绪登录操作
		prepareForConnecting();
		// 执行登录操作
		if (mCMCCAdmin != null) {
			mCMCCAdmin.login(mUserName, mPassword);
		}
	}
	
	private void processforAutoConnecting() {
		saveUserNameAndPWB();
		//就绪登录操作
		prepareForAutoConnecting();
		// 执行登录操作
		if (mCMCCAdmin != null) {
			mCMCCAdmin.login(mUserName, mPassword);
		}
	}

	private void processWhenConnected() {
		rollbackForResult();
		if (mAccessListener != null) {
			mAccessListener.onCMCCLoginSuccess();
		}
	}

	private void processWhenConnectionFailed() {
		rollbackForResult();
		String msg = mContext.getString(R.string.module_wlan_cmcc_login_failed);
		showSimpleErrorTip(msg);
	}

	private void processWhenCanceled() {
		rollbackForResult();
		if (mAccessListener != null) {
			mAccessListener.onCMCCLoginCanceled();
		}
	}

	private void processWhenLogoutSuccess() {
		hideProgress();
		if (mAccessListener != null) {
			mAccessListener.onCMCCLogoutSuccess();
		}
	}

	private void processWhenLogoutFailed(int errorCode) {
		hideProgress();
		if (mAccessListener != null) {
			mAccessListener.onCMCCLogoutFailed(errorCode);
		}
	}

	/**
	 * Removing first keeps at most one pending timeout and restarts the 15-second count on each
	 * new login.
	 */
	private void postShowDownRun() {
		preventShowDownRun();
		mHandler.postDelayed(mTimeOutShowDownRun, PREV_TIMEOUT);
	}
	
	private void preventShowDownRun() {
		mHandler.removeCallbacks(mTimeOutShowDownRun);
	}
	
	private void prepareForConnecting() {
		postShowDownRun();
		showCMCCAccessProgress(mContext
				.getString(R.string.module_wlan_cmcc_progress_text));
	}
	
	private void prepareForAutoConnecting() {
		postShowDownRun();
		showCMCCAccessProgress(mContext
				.getString(R.string.module_wlan_cmcc_progress_text_auto));
	}

	/**
	 * Runs on every login outcome, so the timeout cannot fire after a result has arrived, and the
	 * login progress is hidden.
	 */
	private void rollbackForResult() {
		preventShowDownRun();
		hideCMCCAccessProgress();
	}

	private void reloadUserNameAndPWB() {
		mUserName = CMCCUserManager.getUserName(mContext);
		mPassword = CMCCUserManager.getPassword(mContext);
		mAutoAuthen = CMCCUserManager.isAutoLogin(mContext);
	}

	private void saveUserNameAndPWB() {
		CMCCUserManager.setWLANUser(mContext, mUserName, mPassword,
				mAutoAuthen);
	}

	private void showCMCCAccessProgress(final String message) {
		super.showProgress(mContext, "", message);
	}

	private void hideCMCCAccessProgress() {
		super.hideProgress();
	}

	/**
	 * Shared by the login dialog and the error dialog, so Back on either one reports a cancel and
	 * closes the dialog.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		Log.d(TAG, "CMCCWLANAcesserUI onCancel!");
		processWhenCanceled();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private void showCMCCLoginDialog() {
		try {
			// The login dialog uses the context from WLANDialogUtil.convertToSystemThemeDialog,
			// while the error dialog uses mContext directly.
			Context dialogContext = WLANDialogUtil
					.convertToSystemThemeDialog(mContext);
			final View view = LayoutInflater.from(dialogContext).inflate(
					R.layout.module_wlan_login_cmcc, null);
			final EditText userET = (EditText) view.findViewById(R.id.module_wlan_cmcc_user_et);
			final EditText passwordET = (EditText) view.findViewById(R.id.module_wlan_cmcc_pwd_et);
			final CheckBox autoAuthenCB = (CheckBox) view.findViewById(R.id.module_wlan_cmcc_authen_cb);
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_NEGATIVE:
						Log.w(TAG, "showCMCCLoginDialog onClick canceled !!!");
						processWhenCanceled();
						break;
					case DialogInterface.BUTTON_POSITIVE:
						Log.i(TAG, "showCMCCLoginDialog onClick sure!");
						
						// Checks run in this order: empty user, user format, empty password. Each
						// failure shows a toast and returns before the dismiss at the end, with no
						// field changed.
						String userName = userET.getText().toString();
						//非空检查
						if (TextUtils.isEmpty(userName)) {
							ToastUtil.showToast(mContext, R.string.module_wlan_cmcc_err_emptyuser_tip);
							return;
						}
						//输入合法性检查
						boolean useful = CMCCUserManager.isUsefulUserName(userName);
						if (!useful) {
							ToastUtil.showToast(mContext, R.string.module_wlan_cmcc_err_faultuser_tip);
							return;
						}
						
						String password = passwordET.getText().toString();
						if (TextUtils.isEmpty(password)) {
							ToastUtil.showToast(mContext, R.string.module_wlan_cmcc_err_emptypwd_tip);
							return;
						}
						
						// Fields change only after all checks pass; processforConnecting then
						// saves them and starts the login.
						mUserName = userName;
						mPassword = password;
						mAutoAuthen = autoAuthenCB.isChecked();
						processforConnecting();
						break;
					}
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			};

			// The dialog is prefilled with the loaded values, including the saved password.
			userET.setText(mUserName);
			passwordET.setText(mPassword);
			autoAuthenCB.setChecked(mAutoAuthen);

			final AlertDialog dialog = new AlertDialog.Builder(dialogContext).setTitle(
					String.format(
							mContext.getString(R.string.module_wlan_cmcc_title),
							mSSID)).setView(view)
					.setPositiveButton(R.string.module_wlan_cmcc_connect, listener)
					.setNegativeButton(R.string.module_wlan_cmcc_cancel, listener).create();
			// Touching outside is ignored, but Back still cancels and reaches onCancel.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(true);
			dialog.setOnCancelListener(this);
			WLANDialogUtil.setDialogNotDismiss(dialog);
			dialog.show();
		} catch (Exception e) {
			// Any exception while building the dialog is only logged: no dialog appears and the
			// listener hears nothing.
			Log.e(TAG, "showCMCCLoginDialog Exception: " + e.getMessage());
		}
	}

	private void showSimpleErrorTip(String errorMsg) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					Log.i(TAG, "showSimpleErrorTip onClick sure!");
					// Reconnect reloads the credentials just saved by processforConnecting and
					// reopens the login dialog prefilled with them.
					processCMCCLoginSetting();
				} else if (which == DialogInterface.BUTTON_NEGATIVE) {
					Log.w(TAG, "showSimpleErrorTip onClick cancel!");
					processWhenCanceled();
				}

				if (dialog != null) {
					dialog.dismiss();
				}
			}
		};

		final AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle(
				R.string.module_wlan_cmcc_err_title).setPositiveButton(
				R.string.module_wlan_cmcc_reconnect, listener).setNegativeButton(
				R.string.module_wlan_cmcc_cancel, listener).setMessage(errorMsg).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(this);
		dialog.show();
	}
}
