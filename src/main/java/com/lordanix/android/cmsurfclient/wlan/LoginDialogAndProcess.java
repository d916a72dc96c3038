/*
 * Asks the user for WLAN login credentials in a dialog and starts the portal login. run() reloads
 * the stored user name, password and auto-login flag, then calls showCMCCLoginDialog on the
 * activity. The OK button checks the input, stores it, and starts WLANLoginPortalProcess with the
 * private handler mHanlder. mHanlder turns the login result into notifications, menu state and a
 * message to the caller's handler. isShowDialog stops a second dialog from opening; OK, Cancel and
 * any dismissal reset it.
 */
package com.lordanix.android.cmsurfclient.wlan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcc.newnetworksocuter.commonmethod.AppUtil;
import com.cmcc.newnetworksocuter.commonmethod.DialogUtil;
import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.utils.PreferenceUtil;
import com.lordanix.android.utils.PublicFun;
import com.lordanix.android.utils.ToastUtil;

public class LoginDialogAndProcess implements Runnable, DialogInterface.OnCancelListener {
	private static final String TAG = LoginDialogAndProcess.class.getSimpleName();
	private Activity mContext = null;
	private Handler mCallerHandler = null;
	private boolean mAutoAuthen;
	private String mUserName = null;
	private String mPassword = null;
	public String mSSID = null;
	public boolean isShowDialog = false;

	private LoginDialogAndProcessListener mLoginDialogAndProcessListener;

	/**
	 * With this constructor the listener stays null, so processWhenCanceled does nothing.
	 */
	public LoginDialogAndProcess(Activity context, Handler handler) {
		mContext = context;
		mCallerHandler = handler;
	}
	public LoginDialogAndProcess(Activity context, Handler handler, LoginDialogAndProcessListener loginDialogAndProcessListener) {
		mContext = context;
		mCallerHandler = handler;
		mLoginDialogAndProcessListener = loginDialogAndProcessListener;
	}

	@Override
	public void run() {
		reloadUserNameAndPWB();
		showCMCCLoginDialog(mContext);
	}

	private void reloadUserNameAndPWB() {
		// Values come from the commonmethod PreferenceUtil under the AppUtil keys, with "" as
		// default, so missing entries become empty strings rather than null.
		mUserName = com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil.getStringPreference(mContext, AppUtil.username, "");
		mPassword = com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil.getStringPreference(mContext, AppUtil.password, "");
		mAutoAuthen = CMCCUserManager.isAutoLogin(mContext);
	}

	private void saveUserNameAndPWB() {
		// Only the auto-login flag reaches CMCCUserManager; the user name and password go to the
		// same AppUtil keys that reloadUserNameAndPWB reads back.
		CMCCUserManager.setWLANUser(mContext, null, null, mAutoAuthen);
		com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil.setStringPreference(mContext, AppUtil.username, mUserName);
		com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil.setStringPreference(mContext, AppUtil.password, mPassword);
	}

	/**
	 * Returns this, so it can be chained after the constructor.
	 */
	public LoginDialogAndProcess setSSID(String SSID) {
		mSSID = SSID;
		return this;
	}

	private void processWhenCanceled() {
		if (mLoginDialogAndProcessListener != null) {
			mLoginDialogAndProcessListener.onCMCCLoginCanceled();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Only dismisses the dialog; the listener is called from the Cancel button path alone.
		if (null != dialog) {
			dialog.dismiss();
		}
	}

	/**
	 * 显示ＣＭＣＣ设置对话框
	 */
	public void showCMCCLoginDialog(Context context) {
		// A Dialog needs an Activity window, so any other Context, or null, returns without
		// showing anything.
		if (null == context || !(context instanceof Activity)) {
			return;
		}

		// While a dialog from this instance is still open, another request only shows a "please
		// wait" toast.
		if (isShowDialog) {
			ToastUtil.showToast(mContext, "正在帮您连接，请稍候...");
		} else {
			isShowDialog = true;
			try {
				final Dialog dialog = new Dialog(context, R.style.custom_dialog);
				dialog.setContentView(R.layout.custom_dialog);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(true);

				// The width comes from PublicFun.getWidthMin and the height wraps its content;
				// gravity is set afterwards and the attributes are applied again so centering
				// takes effect.
				WindowManager.LayoutParams paras = dialog.getWindow().getAttributes();
				paras.width = PublicFun.getWidthMin(context);
				paras.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度根据控件的高度来自适应
				dialog.getWindow().setAttributes(paras);

				paras.gravity = Gravity.CENTER;
				dialog.getWindow().setAttributes(paras);

				LinearLayout dialogTopTitleArea = (LinearLayout) dialog
						.findViewById(R.id.custom_dialog_top_title_area);
				dialogTopTitleArea.setBackgroundResource(R.drawable.dialog_tit_bg);
				TextView titleTv = (TextView) dialog.findViewById(R.id.custom_dialog_top_title);
				dialogTopTitleArea.setVisibility(View.VISIBLE);
				titleTv.setVisibility(View.VISIBLE);
				titleTv.setText(R.string.show_cmcc_login_tip);

				LinearLayout dialogContentArea = (LinearLayout) dialog
						.findViewById(R.id.custom_dialog_wlan_user_edit_checkbox_area);
				final EditText userET = (EditText) dialogContentArea
						.findViewById(R.id.wlan_cmcc_userset_user_et);
				final EditText passwordET = (EditText) dialogContentArea
						.findViewById(R.id.wlan_cmcc_userset_pwb_et);
				final CheckBox autoAuthenCB = (CheckBox) dialogContentArea
						.findViewById(R.id.wlan_cmcc_userset_auto_cb);
				dialogContentArea.setVisibility(View.VISIBLE);
				// The saved password is filled in only when auto-login is on; otherwise only the
				// user name is restored and the password field stays empty.
				if (mAutoAuthen) {
					userET.setText(mUserName);
					passwordET.setText(mPassword);
					autoAuthenCB.setChecked(mAutoAuthen);
				} else {
					userET.setText(mUserName);
					autoAuthenCB.setChecked(mAutoAuthen);
				}

				Button forgetpassword = (Button) dialog.findViewById(R.id.wlan_cmcc_forget_mima);
				forgetpassword.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.d("yytest", "onClick");
						// The new Handler has no handleMessage override, so any message the
						// forget-password dialog sends is ignored here.
						DialogUtil.forgetPasswordDialog(mContext, new Handler());
					}
				});

				LinearLayout dialogBottomArea = (LinearLayout) dialog
						.findViewById(R.id.custom_dialog_two_buttom_are);
				final Button btnOK = (Button) dialog.findViewById(R.id.custom_dialog_two_buttom_okbtn);
				Button btnCancle = (Button) dialog
						.findViewById(R.id.custom_dialog_two_buttom_cancelbtn);
				dialogBottomArea.setVisibility(View.VISIBLE);
				btnOK.setText(R.string.module_wlan_cmcc_connect);
				btnCancle.setText(R.string.module_wlan_cmcc_user_cancel);

				btnOK.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// The flag is cleared before validation, so it is already false even
							// when the input is rejected and the dialog stays open.
							isShowDialog = false;
							Log.i(TAG, "showCMCCLoginDialog onClick sure!");
							String userName = userET.getText().toString();
							// Checks run in order: empty user name, then
							// CMCCUserManager.isUsefulUserName, then empty password. Each failure
							// shows its own toast and leaves the dialog up for correction.
							if (TextUtils.isEmpty(userName)) {
								ToastUtil.showToast(mContext, R.string.module_wlan_cmcc_err_emptyuser_tip);
							} else if (!CMCCUserManager.isUsefulUserName(userName)){
								ToastUtil.showToast(mContext, R.string.module_wlan_cmcc_err_faultuser_tip);
							} else {
								String password = passwordET.getText().toString();
								if (TextUtils.isEmpty(password)) {
									ToastUtil.showToast(mContext, R.string.module_wlan_cmcc_err_emptypwd_tip);
								} else {
									mUserName = userName;
									mPassword = password;
									mAutoAuthen = autoAuthenCB.isChecked();
									saveUserNameAndPWB();
									Log.v("WLANOperateProcess", "isClick");
									ToastUtil.showToast(mContext, "正在登录中国移动CMCC，请稍等...");
									// The result comes back through mHanlder. Dismissing
									// afterwards also fires the dismiss listener, which clears
									// isShowDialog again.
									new WLANLoginPortalProcess(mContext, mHanlder).startLogin();
									if (null != dialog) {
										dialog.dismiss();
									}
								}
							}
						} catch (Exception e) {
							return;
						}
					}
				});

				btnCancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (null != dialog) {
							Log.w(TAG, "showCMCCLoginDialog onClick canceled !!!");
							isShowDialog = false;
							processWhenCanceled();
							dialog.dismiss();
						}
					}
				});
				// setCancelable(true) lets the back key close the dialog, and that dismissal also
				// resets the flag here. Only the Cancel button calls processWhenCanceled.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						isShowDialog = false;
					}
				});

				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Created at field initialisation with the no-argument constructor, so it is bound to the
	 * Looper of the thread that builds this object.
	 */
	private Handler mHanlder = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case WLANResultCode.LOGIN_SUCCESS:// 登录成功
				WLANOperateProcess.notify(mContext, R.string.show_loading_success,
						R.string.show_loading_tip);
				WLANOperateProcess.setMenuOpenState(mContext, true);
				// Tells the caller that the state changed, using what = MSG_ON_CHANGE_STATE;
				// mCallerHandler must be non-null.
				mCallerHandler.sendEmptyMessage(MSG_ON_CHANGE_STATE);
				break;
			case WLANResultCode.LOGIN_FAILED:
				Log.v(TAG, "wlanresultcode is 20");
				// A specific arg1 reason adds its own toast before the general failure toast, so
				// such failures show two toasts.
				if (msg.arg1 == WLANResultCode.LOGIN_FAILED_ERROR_USER_PWD) {
					ToastUtil.showToast(mContext, "密码错误");
				}
				if (msg.arg1 == WLANResultCode.LOGIN_FAILED_INVALID_ACCOUNT) {
					ToastUtil.showToast(mContext, "未注册");
				}
				ToastUtil.showToast(mContext, "登录失败，请检查用户名和密码重试");
				WLANOperateProcess.setMenuOpenState(mContext, false);
				// If the WifiOpenByBrowser flag is set, Wi-Fi is switched off and the flag is
				// cleared. This means Wi-Fi is turned off only once per time the flag is set.
				if (PreferenceUtil.getValue(
						mContext,
						"WifiOpenByBrowserNode",
						"WifiOpenByBrowserKey",
						false)) {
					Log.v(TAG, "isBrowserOpen");
					WLANManager.getInstance(mContext).setWifiEnabled(false);
					PreferenceUtil.saveValue(
							mContext,
							"WifiOpenByBrowserNode",
							"WifiOpenByBrowserKey",
							false);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * The caller's handler must recognise what = 10 to react to a successful login.
	 */
	private static final int MSG_ON_CHANGE_STATE = 10;

	/**
	 * Called only when the user presses the dialog's Cancel button.
	 */
	public interface LoginDialogAndProcessListener {
		public void onCMCCLoginCanceled();
	}
}
