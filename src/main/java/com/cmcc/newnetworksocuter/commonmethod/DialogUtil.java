/*
 * Builds and shows the dialogs of a portal Wi-Fi login client as system-alert windows, wiring
 * their buttons to shared preferences, SMS sending, Wi-Fi restore, portal logout and Handler
 * messages. The flows chain into each other. The connect prompt leads to the progress dialog. The
 * login form branches to password reset, plan ordering and settings. The order dialog hands its
 * choice to sendSms. Settings open the account, auto-offline and smart-switch dialogs. All state
 * is static and shared: dialogList feeds closeDialog, named fields keep the latest login, order
 * and settings dialogs so other flows can close them, and the activity list is finished by several
 * exit paths.
 */
package com.cmcc.newnetworksocuter.commonmethod;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.newnetworksocuter.collection.RecentAdapter;
import com.cmcc.newnetworksocuter.config.Constant;
import com.cmcc.newnetworksocuter.portal.LoginPortalProcess;
import com.lordanix.android.cmsurfclient.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Every field and dialog method is static, so values such as choosemore, chooseId and the stored
 * dialog references persist across calls and across callers.
 */
@SuppressLint("InlinedApi")
public class DialogUtil
{

	/**
	 * Each constructor call overwrites this, so it holds the context of the last DialogUtil
	 * created; the static methods take their own Context instead.
	 */
	private static Context ctext;
	/**
	 * Set to true when the settings dialog is opened from the login form's setting button; nothing
	 * in this class resets it.
	 */
	public static	boolean settingflag = false;
	/**
	 * Pending choice in showOffLineSetting: loaded from the getcount preference when that dialog
	 * opens, updated on each row tap, and written back only by its confirm button.
	 */
	public static 	int  changeofftime = 1;
	public static  	int  onResumeactivity = 0;
	public static  	int  onPauseactivity = 0;
	/**
	 * Dialogs added after show() by most methods here; closeDialog dismisses them all and empties
	 * it. Entries stay after a button has dismissed the dialog, until closeDialog runs.
	 */
	private static ArrayList<AlertDialog> dialogList = new ArrayList<AlertDialog>();
	/**
	 * Activities finished one by one by the exit paths: the offline button, the settings Back key,
	 * the order and cancel prompts, and the SMS confirm and cancel buttons.
	 */
	public static	ArrayList<Activity> activity = new ArrayList<Activity>();
	public static String usenamasucess="";
	
	/**
	 * Only records the context in the shared static field; none of the dialog methods need an
	 * instance.
	 */
	public DialogUtil(Context context) {
		ctext = context;
		Log.d("", "	DialogUtil.ctext = ctext;  ");
	}

	/**
	 * Restores the closable field before each dismiss so that a dialog left in the
	 * setClosable(false) state can still close, skips null entries, then clears the list so the
	 * next call starts empty.
	 */
	public static void closeDialog()
	{
		for (int i = 0; i < dialogList.size(); i++)
		{
			AlertDialog dlg = dialogList.get(i);
			if(dlg != null)
			{
				setClosable(dlg, true);
				dlg.dismiss();
			}
		}
		dialogList.clear();
	}

	/**
	 * Asks whether to connect. Confirm posts AUTO_SWTICH_SELECT_YES, stores the checkbox, and
	 * shows the progress dialog at once only when a password is saved. Disconnect posts
	 * AUTO_SWTICH_SELECT_NO and asks WlanUtil to restore the Wi-Fi state. Any exception while
	 * building or showing is printed and swallowed.
	 */
	public static void showDialog(final Context context, final  Handler handler) {
		try {
			// The Holo light wrapper styles the builder, and the inflated layout is set as the
			// custom title, so the whole visible body, buttons included, comes from that view.
			Builder builder = new Builder(new ContextThemeWrapper(context,
					android.R.style.Theme_Holo_Light));
			View view = View.inflate(context, R.layout.ty_use_cmcc, null);
			TextView view1 = (TextView) view.findViewById(R.id.textview);
			final TextView moretextview = (TextView) view.findViewById(R.id.moretextview);
			final ImageView imageView = (ImageView)view.findViewById(R.id.imageview);
			final CheckBox iswificheck = (CheckBox)view.findViewById(R.id.iswificheck);
			LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.linearlayout);
			imageView.setBackgroundResource(R.drawable.ty_arrow_down);
			// Toggles the extra text and the arrow. choosemore is static, so its value carries
			// over between dialogs. With choosemore 0, a tap shows the text, shows the up arrow
			// and sets 1. The next tap hides the text, shows the down arrow and sets 0. A new
			// dialog always starts with the down arrow. If the last dialog was left expanded, its
			// first tap hides the text.
			linearLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(choosemore==0) {
						moretextview.setVisibility(View.VISIBLE);
						choosemore=1;
						imageView.setBackgroundResource(R.drawable.ty_arrow_top);
					}else {
						moretextview.setVisibility(View.GONE);
						imageView.setBackgroundResource(R.drawable.ty_arrow_down);
						choosemore=0;
					}
				}
			});
			Button bnt_ok = (Button) view.findViewById(R.id.ok);
			Button bnt_qu = (Button) view.findViewById(R.id.quxiao);
			bnt_ok.setText(R.string.ty_btn_connect);
			bnt_qu.setText(R.string.ty_btn_disconnect);
			builder.setCustomTitle(view);
			final AlertDialog dialog = builder.create();
			//添加选择，获取上一次是否被选中的状态
			final boolean state = PreferenceUtil.getBooleanPreference(context, AppUtil.IS_WIFI_CHECK, false);
			iswificheck.setChecked(state);
			bnt_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.sendEmptyMessage(AppUtil.AUTO_SWTICH_SELECT_YES);// 点击了连接cmcc
					//添加选择，存储状态
					PreferenceUtil.setBooleanPreference(context, AppUtil.IS_WIFI_CHECK,iswificheck.isChecked());
					Log.d(CommonLog.dialogUtil, "iswificheck.isChecked()："+iswificheck.isChecked());
					// The closable field is restored before dismiss here, as in most closing paths
					// of this class.
					setClosable(dialog, true);
					dialog.dismiss();

					Log.d(CommonLog.dialogUtil, "IS_SAVE_PASSWORD："+PreferenceUtil.getBooleanPreference(context, AppUtil.IS_SAVE_PASSWORD, false));
					// With a saved password the login runs without showing the form, so the
					// progress dialog appears here; otherwise this listener ends after logging.
					if(PreferenceUtil.getBooleanPreference(context, AppUtil.IS_SAVE_PASSWORD, false))
					{
						Log.d(CommonLog.dialogUtil, "已经勾选保存密码，直接登录");
						progressBarDialog(context);
					}else {
						Log.d(CommonLog.dialogUtil, "没有勾选密码，到登录页面：");

					}

				}
			});
			bnt_qu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//点击了断开连接
					handler.sendEmptyMessage(AppUtil.AUTO_SWTICH_SELECT_NO);
					// Declining both notifies the handler and asks WlanUtil to restore the Wi-Fi
					// state.
					WlanUtil.getInstance(context).restoreWiFiState();
					setClosable(dialog, true);
					dialog.dismiss();

				}
			}); 
			dialog.setCanceledOnTouchOutside(false);
			// TYPE_SYSTEM_ALERT lets the window appear without an activity window token, which is
			// why these dialogs can be raised from a plain Context; each dialog method here sets
			// it before show().
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dialog.show();
			// Added only after show() returns, so a failure in show() leaves the dialog untracked
			// by closeDialog.
			dialogList.add(dialog);
			// Reacts to the first Back press only (repeat count 0). It dismisses, marks
			// keyswitch_window and posts the same decline message as the disconnect button, but it
			// does not call restoreWiFiState. Returning false lets the dialog run its own Back
			// handling too.
			dialog.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						dialog.dismiss();
						if (handler != null){
							AppUtil.keyswitch_window = true;
							handler.sendEmptyMessage(AppUtil.AUTO_SWTICH_SELECT_NO);// 点击了断开连接
						} 
						Log.d(CommonLog.dialogUtil, "showDialogkeyCode == KeyEvent.KEYCODE_BACK");
					}

					return false;
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows an information dialog whose single button dismisses it; no handler or preference is
	 * involved.
	 */
	public static void showHelp(final Context context) {
		try {
			Builder builder = new Builder(new ContextThemeWrapper(context,
					android.R.style.Theme_Holo_Light));
			View view = View.inflate(context, R.layout.ty_smartchanges, null);
			Button btn = (Button) view.findViewById(R.id.ok);
			btn.setText(R.string.ty_btn_notify_ok);
			builder.setCustomTitle(view);
			final AlertDialog dialog = builder.create();
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// This dialog is never made non-closable, so it is dismissed without
					// setClosable.
					dialog.dismiss();
				}
			});
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dialog.show();
			dialogList.add(dialog);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows the login form, the hub of the login flow. Valid credentials post USER_SELECT_LOGIN
	 * and open the progress dialog. The forget, order and setting buttons open their dialogs on
	 * top while this one stays. Back posts USER_SELECT_CANCEL. Unlike most methods here there is
	 * no try/catch, so an inflation or window error reaches the caller.
	 */
	public static void showLogin(final Context context, final Handler handler) {
		Builder builder = new Builder(new ContextThemeWrapper(context,
				android.R.style.Theme_Holo_Light));
		View viewContent = View.inflate(context, R.layout.ty_account_login_content, null);
		final CheckBox save_password = (CheckBox) viewContent.findViewById(R.id.save_password);
		Button forgetpassword = (Button) viewContent.findViewById(R.id.forget_password);
		Button land            = (Button) viewContent.findViewById(R.id.ok);
		Button ding            = (Button) viewContent.findViewById(R.id.quxiao);//订购
		land.setText(R.string.ty_btn_login);
		ding.setText(R.string.ty_service_order);
		builder.setCustomTitle(viewContent);
		final AlertDialog dialog = builder.create();
		forgetpassword.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				forgetPasswordDialog(context, new Handler());

			}
		});
		// Defaults to true here, while showDialog and showAccountSetting read the same key with
		// default false. So on first use the form is pre-filled from the stored username and
		// password, which default to empty strings.
		boolean checked = PreferenceUtil.getBooleanPreference(context, AppUtil.IS_SAVE_PASSWORD, true);
		save_password.setChecked(checked); 
		final EditText input_user_name = (EditText) viewContent.findViewById(R.id.input_user_name);
		final EditText input_password = (EditText) viewContent.findViewById(R.id.input_password);
		if(checked)
		{
			final String usernameString = PreferenceUtil.getStringPreference(context, AppUtil.username, "");
			final String passwordString = PreferenceUtil.getStringPreference(context, AppUtil.password, "");
			input_user_name.setText(usernameString);
			input_password.setText(passwordString);
			Log.d(CommonLog.dialogUtil,"用户名"+usernameString);
		}
		else {
			// When saving is off, notrememberpassword is raised and the stored pair is wiped so
			// the form opens blank; the login branch below uses that flag to keep one set of
			// credentials anyway.
			PreferenceUtil.setBooleanPreference(context, AppUtil.notrememberpassword, true);

			input_user_name.setText("");
			input_password.setText("");
			PreferenceUtil.setStringPreference(context, AppUtil.username, "");
			PreferenceUtil.setStringPreference(context, AppUtil.password, "");
		}
		land.setOnClickListener(new OnClickListener() {
			private String inputUserName;
			private String inputPassword;
			@Override
			public void onClick(View arg0) {
				// The dialog is made non-closable first. If checkAccount rejects the input, the
				// dialog stays open with its toast. Only the success path restores the field
				// before dismissing.
				setClosable(dialog, false);
				InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(input_user_name.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(input_password.getWindowToken(), 0);
				inputUserName = input_user_name.getText().toString();
				inputPassword = input_password.getText().toString();

				// Written before validation, so cmccusername holds the last attempted account even
				// when checkAccount rejects it.
				PreferenceUtil.setStringPreference(context, AppUtil.cmccusername, inputUserName);
				Log.d(CommonLog.dialogUtil, inputUserName);
				
				// checkAccount shows its own toast on failure, and nothing else happens in this
				// listener then.
				if(checkAccount(context, inputUserName, inputPassword)) {
					//监听登录状态，
					PreferenceUtil.setBooleanPreference(context, AppUtil.processdialog, true);
					// Resets the shared login counter for this new attempt.
					AppUtil.COUNTLOGIN = 0;
					// Three storage cases. Box checked: store the pair and the save flag. Box
					// unchecked but notrememberpassword true: store the pair once and clear that
					// flag. Otherwise: wipe the pair and turn saving off. Example: a form opened
					// with saving off raises the flag, so an unchecked login stores the pair and
					// clears it. A later form opened with saving on leaves the flag false, so
					// unchecking before login wipes the pair.
					if (save_password.isChecked()) {
						PreferenceUtil.setStringPreference(context, AppUtil.username, inputUserName);
						PreferenceUtil.setStringPreference(context, AppUtil.password, inputPassword);
						PreferenceUtil.setBooleanPreference(context, AppUtil.IS_SAVE_PASSWORD, save_password.isChecked());
						Log.d(CommonLog.dialogUtil,"用户名1 " + inputUserName);
					}else if (PreferenceUtil.getBooleanPreference(context, AppUtil.notrememberpassword, true)){
						PreferenceUtil.setBooleanPreference(context, AppUtil.notrememberpassword, false);
						PreferenceUtil.setStringPreference(context, AppUtil.username, inputUserName);
						PreferenceUtil.setStringPreference(context, AppUtil.password, inputPassword);
					}
					else {
						PreferenceUtil.setStringPreference(context, AppUtil.username, "");
						PreferenceUtil.setStringPreference(context, AppUtil.password, "");
						PreferenceUtil.setBooleanPreference(context, AppUtil.IS_SAVE_PASSWORD, false);
					}
					// The handler is told before the dialog closes; with a null handler the
					// message is skipped and the flow continues.
					if (handler != null) handler.sendEmptyMessage(AppUtil.USER_SELECT_LOGIN);//登录
					setClosable(dialog, true);
					dialog.dismiss();

					// 正在登录处理
					progressBarDialog(context);
					
				}

			}
		});



		ding.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the order dialog on top and leaves this one non-closable; sendSms's
				// confirm later closes it through orderAlertDialog.
				showServiceOrder(context, handler);
				setClosable(dialog, false);
			}
		});

		// Saves the box at once, so IS_SAVE_PASSWORD changes even if login is never pressed; in
		// the checked branch, save_password.isChecked() equals isChecked.
		save_password.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					Log.d(CommonLog.dialogUtil, "-----------------点击记住密码--------------") ;
					PreferenceUtil.setBooleanPreference(context, AppUtil.IS_SAVE_PASSWORD, save_password.isChecked());
				}else {
					PreferenceUtil.setBooleanPreference(context, AppUtil.IS_SAVE_PASSWORD, false);

				}
			}
		});

		builder.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Log.d("wifiservice", "onCancel");
				setClosable(dialog, true);
				dialog.dismiss();
				if (handler != null) handler.sendEmptyMessage(AppUtil.USER_SELECT_CANCEL);
			}
		});

		dialog.setCanceledOnTouchOutside(false);
		// Kept in the shared field so forgetPasswordDialog and sendSms's confirm can close the
		// login form from their own buttons.
		orderAlertDialog = dialog;
		Log.d(CommonLog.dialogUtil,"orderAlertDialog11"+orderAlertDialog);
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
		// Cleared after show() so the EditTexts in the custom view can bring up the soft keyboard.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialogList.add(dialog);

		// 添加 设置 按键
		Button btn_setting = (Button) viewContent.findViewById(R.id.btn_setting);

		// Wired after show() on a view that already exists. It opens settings over the login form,
		// sets settingflag and leaves the form non-closable underneath.
		btn_setting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showSetting(context);
				settingflag  = true;
				setClosable(dialog, false);
			}
		});
		// The closable field may have been cleared by a failed login or by the order and setting
		// buttons, so Back restores it before dismissing. It then sets keylogin_window and posts
		// USER_SELECT_CANCEL; returning false keeps the dialog's default Back handling.
		dialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					setClosable(dialog, true);
					dialog.dismiss();
					if (handler != null){
						AppUtil.keylogin_window = true;
						handler.sendEmptyMessage(AppUtil.USER_SELECT_CANCEL);
					} 
					Log.d(CommonLog.dialogUtil, "showLoginkeyCode == KeyEvent.KEYCODE_BACK");
				}

				return false;
			}

		});
	}

	/**
	 * Shows the login-in-progress view with the plain light theme, no buttons and no key listener.
	 * Outside touches are ignored. In this class only closeDialog dismisses it directly. The
	 * latest instance is kept in dAlertDialog.
	 */
	public static void progressBarDialog(Context context) {
		try {
			Builder builder = new Builder(new ContextThemeWrapper(context,
					android.R.style.Theme_Light));
			View view = View.inflate(context, R.layout.ty_landing, null);
			builder.setCustomTitle(view);
			AlertDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dAlertDialog = dialog;

			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dialog.show();
			dialogList.add(dialog);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Reports a wrong password. Its button reopens the login form with the same handler, so the
	 * new form reports to the same place. Back instead cancels the login flow, as on the form
	 * itself.
	 */
	public static void passwordErrorDialog(final Context context, final Handler handler) {
		try {

			Builder builder = new Builder(new ContextThemeWrapper(context,
					android.R.style.Theme_Holo_Light));
			View view = View.inflate(context, R.layout.ty_password_registered, null);

			Button button            = (Button) view.findViewById(R.id.ok);
			button.setText(R.string.ty_btn_notify_ok);
			builder.setCustomTitle(view);
			final AlertDialog dialog = builder.create();
			// This dialog is never made non-closable, so a plain dismiss closes it before the form
			// reappears.
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					showLogin(context, handler);
				}
			});
			builder.setPositiveButton(R.string.ty_btn_notify_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					showLogin(context, handler);
				}
			});
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dialog.show();
			dialogList.add(dialog);
			dialog.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						setClosable(dialog, true);
						dialog.dismiss();
						if (handler != null){
							AppUtil.keylogin_window = true;
							handler.sendEmptyMessage(AppUtil.USER_SELECT_CANCEL);
						} 
						Log.d(CommonLog.dialogUtil, "showLoginkeyCode == KeyEvent.KEYCODE_BACK");
					}

					return false;
				}

			});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	



	/**
	 * Same pattern as passwordErrorDialog with another layout. OK reopens showLogin with the same
	 * handler. Back restores the closable field, sets keylogin_window and posts
	 * USER_SELECT_CANCEL.
	 */
	public static void userRegisteredDialog(final Context context, final Handler handler) {
		try {

			Builder builder = new Builder(new ContextThemeWrapper(context,
					android.R.style.Theme_Holo_Light));
			View view = View.inflate(context, R.layout.ty_userregistered, null);

			Button button            = (Button) view.findViewById(R.id.ok);
			button.setText(R.string.ty_btn_notify_ok);
			builder.setCustomTitle(view);
			final AlertDialog dialog = builder.create();
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					showLogin(context, handler);
				}
			});
			

			builder.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					Log.d("wifiservice", "onCancel");
					setClosable(dialog, true);
					dialog.dismiss();

					handler.sendEmptyMessage(AppUtil.USER_SELECT_CANCEL);

				}
			});


			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dialog.show();
			dialogList.add(dialog);
			dialog.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						setClosable(dialog, true);
						dialog.dismiss();
						if (handler != null){
							AppUtil.keylogin_window = true;
							handler.sendEmptyMessage(AppUtil.USER_SELECT_CANCEL);
						} 
						Log.d(CommonLog.dialogUtil, "showLoginkeyCode == KeyEvent.KEYCODE_BACK");
					}

					return false;
				}

			});
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Latest progress dialog shown by progressBarDialog.
	 */
	public static AlertDialog dAlertDialog       = null;
	/**
	 * Latest login form. forgetPasswordDialog and sendSms dismiss it after sending their SMS.
	 */
	public static AlertDialog orderAlertDialog   = null;
	/**
	 * Set by ordercmccDialog. sendSms's confirm dismisses it and then finishes the tracked
	 * activities.
	 */
	public static AlertDialog ordercmccAlertDialog = null;
	/**
	 * Set by cencalcmccDialog to its latest dialog.
	 */
	public static AlertDialog cencalcmccAlertDialog = null;


	/**
	 * Latest service-order dialog. Task restores its closable field after an empty selection.
	 */
	public static	AlertDialog shezhidialog   = null;
	/**
	 * Checkbox of the most recently built settings dialog, shared so that smartremindDialog can
	 * set it. smartremindDialog must therefore run only after showSetting or showSettingflash has
	 * assigned it.
	 */
	static	CheckBox wlanchange ;
	/**
	 * Latest settings dialog from showSetting or showSettingflash.
	 */
	public static	AlertDialog settingAlertDialog = null;
	/**
	 * Passed by ordercmccDialog's OK button to showServiceOrder and on to sendSms; this class only
	 * reads it, and sendSms skips its message when it is null.
	 */
	public static Handler cmcchandler;
	/**
	 * Confirms turning the smart-switch option off after the settings box was unchecked. The
	 * button with id ok carries the cancel label and undoes the change, setting the box and
	 * USER_SWITCH back to true. The button with id quxiao carries the confirm label and stores
	 * false.
	 */
	public static void smartremindDialog(final Context context, final Handler cmccHandler){
		try {

	          Builder builder = new Builder(new ContextThemeWrapper(context,
	                  android.R.style.Theme_Holo_Light));
			View view = View.inflate(context, R.layout.ty_smartremindwords, null);
			Button button = (Button) view.findViewById(R.id.ok);
			button.setText(R.string.ty_cancel_btn);// 取消
			Button buttonqu = (Button) view.findViewById(R.id.quxiao);
			buttonqu.setText(R.string.ty_ok_btn);// 确定
			builder.setCustomTitle(view);
			final AlertDialog dialog = builder.create();
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					wlanchange.setChecked(true);
					PreferenceUtil.setBooleanPreference(context, AppUtil.USER_SWITCH, true);
					dialog.dismiss();
				}
			});

			buttonqu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					PreferenceUtil.setBooleanPreference(context, AppUtil.USER_SWITCH, false);
					wlanchange.setChecked(false);
					setClosable(dialog, true);
					dialog.dismiss();

				}
			});
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
	          dialog.show();
			dialogList.add(dialog);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 忘记密码 
	 */
	 public static void forgetPasswordDialog(final Context context, final Handler cmccHandler) {
			        // Asks to confirm a password reset by SMS. OK sends Constant.MSM_PASSWORD to
			        // Constant.MSM_SEND_PHONENO and closes. If a login form is recorded, OK also
			        // closes it and restores the Wi-Fi state. Cancel only closes this dialog.
			        try {
			          Builder builder = new Builder(new ContextThemeWrapper(context,
			                  android.R.style.Theme_Holo_Light));
			          View view = View.inflate(context, R.layout.ty_forgetpassword, null);
			          Button button = (Button) view.findViewById(R.id.ok);
			          button.setText(R.string.ty_btn_notify_ok);
			          Button buttonqu = (Button) view.findViewById(R.id.quxiao);
			          buttonqu.setText(R.string.ty_cancel_btn);
			          builder.setCustomTitle(view);
			          final AlertDialog dialog = builder.create();
			          button.setOnClickListener(new OnClickListener() {

			            @Override
			            public void onClick(View v) {
			                FunctionUtils.sendMSG(context, Constant.MSM_SEND_PHONENO, Constant.MSM_PASSWORD);
			                dialog.dismiss();
			                // The Wi-Fi restore sits inside this check, so it happens only when a
			                // login form has been recorded.
			                if (DialogUtil.orderAlertDialog != null) {
			                	setClosable(DialogUtil.orderAlertDialog, true);
  			                  DialogUtil.orderAlertDialog.dismiss();
  			                WlanUtil.getInstance(context).restoreWiFiState();
			              }
			            }
			          });
			          buttonqu.setOnClickListener(new OnClickListener() {

			            @Override
			            public void onClick(View v) {
			              setClosable(dialog, true);
			              dialog.dismiss();

			            }
			          });
			          dialog.setCanceledOnTouchOutside(false);
			          dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			          dialog.show();
			          dialogList.add(dialog);
			        } catch (Exception e) {
			          e.printStackTrace();
			        }

			      }
	 
			      /**
			       * Lets the user pick one of four plans and hands the choice to sendSms for
			       * confirmation. chooseId is reset to -1 on each call, so pressing the order
			       * button before any pick takes the empty-selection path.
			       */
			      public static void showServiceOrder(final Context context, final Handler mainHandler) {
			          Builder builder = new Builder(new ContextThemeWrapper(context,
			                  android.R.style.Theme_Holo_Light));
			          View view = View.inflate(context, R.layout.ty_service_order, null);
			          chooseId = -1;
			          final RadioButton rateTypeButton = (RadioButton) view.findViewById(R.id.rate_type1);
			          final RadioButton timeTypeButton1 = (RadioButton) view.findViewById(R.id.time_type1);
			          final RadioButton timeTypeButton2 = (RadioButton) view.findViewById(R.id.time_type2);
			          final RadioButton timeTypeButton3 = (RadioButton) view.findViewById(R.id.time_type3);
			          Button button = (Button) view.findViewById(R.id.ok);
			          button.setText(R.string.ty_service_order);
			          builder.setCustomTitle(view);
			          final AlertDialog dialog = builder.create();
			          // Each radio click unchecks the other three by hand and records its own view
			          // id, so at most one plan is checked and chooseId names it.
			          rateTypeButton.setOnClickListener(new OnClickListener() {
			            @Override
			            public void onClick(View v) {
			              timeTypeButton1.setChecked(false);
			              timeTypeButton2.setChecked(false);
			              timeTypeButton3.setChecked(false);
			              chooseId = v.getId();
			            }
			          });
			          timeTypeButton1.setOnClickListener(new OnClickListener() {
			            @Override
			            public void onClick(View v) {
			              rateTypeButton.setChecked(false);
			              timeTypeButton2.setChecked(false);
			              timeTypeButton3.setChecked(false);
			              chooseId = v.getId();
			            }
			          });
			          timeTypeButton2.setOnClickListener(new OnClickListener() {
			            @Override
			            public void onClick(View v) {
			              rateTypeButton.setChecked(false);
			              timeTypeButton1.setChecked(false);
			              timeTypeButton3.setChecked(false);
			              chooseId = v.getId();
			            }
			          });
			          timeTypeButton3.setOnClickListener(new OnClickListener() {
			            @Override
			            public void onClick(View v) {
			              rateTypeButton.setChecked(false);
			              timeTypeButton1.setChecked(false);
			              timeTypeButton2.setChecked(false);
			              chooseId = v.getId();
			            }
			          });
			                button.setOnClickListener(new OnClickListener() {
			                  public void onClick(View v) {
			                    // chooserate is raised only for the rate plan so that sendSms
			                    // picks the rate template; the time plans leave it false. Each
			                    // case passes a title resource, the text shown to the user and the
			                    // SMS body, then closes this dialog.
			                    if (chooseId == R.id.rate_type1) {
			                      chooserate = true;
			                      sendSms(context, R.string.ty_btn_rate_service, "1G20元", "KTWLANBY20", mainHandler);
			                      Log.d(CommonLog.dialogUtil,"流量套餐，20元包1G/月");
			                      setClosable(dialog, true);
			                        dialog.dismiss();
			                    } else if (chooseId == R.id.time_type1) {
			                    	  sendSms(context, R.string.ty_btn_time_service, "30小时30元", "KTWLAN30", mainHandler);
			                      setClosable(dialog, true);
			                        dialog.dismiss();
			                    } else if (chooseId == R.id.time_type2) {
			                    	  sendSms(context, R.string.ty_btn_time_service, "80小时50元", "KTWLAN50", mainHandler);
			                      setClosable(dialog, true);
			                        dialog.dismiss();
			                    } else if (chooseId == R.id.time_type3) {
			                    	  sendSms(context, R.string.ty_btn_time_service, "200小时100元", "KTWLAN100", mainHandler);
			                      setClosable(dialog, true);
			                        dialog.dismiss();
			                    } else {
			                      setClosable(dialog, false);
			                        Toast.makeText(context, "请选择您要办理的套餐类型", Toast.LENGTH_LONG).show();
			                        Timer timer = new Timer();
									TimerTask task = new Task(dialog);
									timer.schedule(task, 500);

			                    }
			                  }
			                });

			                dialog.setCanceledOnTouchOutside(false);
			                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			                dialog.show();
			                // Assigned after show(); Task reads this field, so it acts on the
			                // latest order dialog.
			                shezhidialog = dialog;
			                dialogList.add(dialog);
			              }

			              /**
			               * Runs on the Timer's background thread. It only restores the closable
			               * field of shezhidialog through reflection and touches no views.
			               */
			              static class Task extends TimerTask {
			                DialogInterface aDialog;
			                public Task(DialogInterface dialog) {
			                  aDialog = dialog;
			                }

			                public void run() {
			                  setClosable(shezhidialog, true);
			                }
			              }

			              /**
			               * View id of the plan picked in the current order dialog, or -1 when
			               * none is picked.
			               */
			              private static int chooseId;
			              /**
			               * Builds the settings dialog: the smart-switch box from USER_SWITCH
			               * (default on), rows for account and auto-offline settings, and an
			               * offline button. Unlike showSettingflash, it has a Back handler and the
			               * offline button. It is not added to dialogList, so closeDialog leaves
			               * it up.
			               */
			              public static void showSetting(final Context context) {
			          		Log.d("dialog", "show setting start");
			          		Builder builder = new Builder(new ContextThemeWrapper(context,
			          				android.R.style.Theme_Holo_Light));
			          		Log.d("dialog", "show setting end ");
			                  View view = View.inflate(context, R.layout.ty_service_setting, null);
			                  if(view == null){
			                	  Log.d("dialog","view is null");
			                  }else {

			                	  Log.d("dialog","view is not null");
							}
			                  Button button = (Button) view.findViewById(R.id.ok);//下线

			                  button.setText(R.string.ty_app_offline);

			     			Log.d("dialog","view is not nullcontext");
			                LinearLayout linear2 = (LinearLayout)view.findViewById(R.id.show_functionlayout);
			                LinearLayout linear1 = (LinearLayout)view.findViewById(R.id.show_function);
			                wlanchange = (CheckBox)view.findViewById(R.id.notice_wlan_toggle);//智能切换cmcc

			                // The box mirrors the stored flag, and a missing key counts as on.
			                final boolean wlan_change_item = PreferenceUtil.getBooleanPreference(context,
			                			AppUtil.USER_SWITCH, true);
			                	
			                	if (wlan_change_item ) {
			    					wlanchange.setChecked(true);
			    				}else {
			    					wlanchange.setChecked(false);
			    		}
			                  builder.setCustomTitle(view);
			                  final AlertDialog dialog = builder.create();
			                  
			                  // Checking writes USER_SWITCH true at once. Unchecking writes
			                  // nothing here and opens smartremindDialog instead; its buttons
			                  // decide the stored value and may re-check this box through the
			                  // shared wlanchange field.
			                  wlanchange.setOnClickListener(new OnClickListener() {
			  					@Override
			  					public void onClick(View v) {
			  						Log.d(CommonLog.dialogUtil, "------------点击Wlan智能切换按钮----------") ;
			  					
			  						if(wlanchange.isChecked()) {
			  							Log.d(CommonLog.dialogUtil, "------------wlanchange.isChecked()----------") ;

			  							 PreferenceUtil.setBooleanPreference(context, AppUtil.USER_SWITCH, true);

			  						}else {
			  							Log.d(CommonLog.dialogUtil, "------------wlanchange.isChecked()111----------") ;
										smartremindDialog(context, new Handler());
			  							 
			  						}
			  					}
			  				});
			                  linear1.setOnClickListener(new OnClickListener() {
			                	    @Override
			                	    public void onClick(View v) {
			                	    	showAccountSetting(context);
			                	    	
			                	    }
			                	});
			                  linear2.setOnClickListener(new OnClickListener() {
			                	    @Override
			                	    public void onClick(View v) {
			                	    	showOffLineSetting(context);
			                	    	
			                	    }
			                	});
			                  // Dismisses, finishes every tracked activity and broadcasts the
			                  // close action. Only when login_suceess is set does it clear that
			                  // flag and start the portal logout. Without a recorded login, no
			                  // logout request is made.
			                  button.setOnClickListener(new OnClickListener() {
			                          @Override
			                          public void onClick(View v) {
			                        	dialog.dismiss();  
			                  		  Log.d(CommonLog.dialogUtil, "------------点击下线按钮----------") ;
			                         if(activity.size()>0){
			                        	 for (int i = 0; i < activity.size(); i++) {
												activity.get(i).finish();
											}
			                         }
									  Intent in = new Intent("com.android.curfclient.closemyActivity");
									  Log.i(CommonLog.dialogUtil, "关闭冲浪浏览器的activity");
									  context.sendBroadcast(in);
									  if(PreferenceUtil.getBooleanPreference(context, AppUtil.login_suceess, false)){
										  // 清除登录状态
										  PreferenceUtil.setBooleanPreference(context, AppUtil.login_suceess, false);
										  // 执行下线操作
										  Log.d(CommonLog.dialogUtil, "------------执行下线操作----------") ;
										  LoginPortalProcess.getInstance(context, null).startLogout();
									  }
			                          }
			                        					});
			                

			                  dialog.setCanceledOnTouchOutside(false);
			                  dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			                  dialog.show();
			                  settingAlertDialog = dialog;
			    			// Back finishes the tracked activities and broadcasts the close action
			    			// like the offline button, but it neither clears login_suceess nor
			    			// logs out. Returning false leaves closing to the dialog's own Back
			    			// handling.
			    			dialog.setOnKeyListener(new OnKeyListener() {
			    				@Override
			    				public boolean onKey(DialogInterface dialog, int keyCode,
			    						KeyEvent event) {
			    					if (keyCode == KeyEvent.KEYCODE_BACK
			    							&& event.getRepeatCount() == 0) {

			    					      if(activity.size()>0){
			    					      	 for (int i = 0; i < activity.size(); i++) {
			    										activity.get(i).finish();
			    									}
			    					       }
			    						  Intent in = new Intent("com.android.curfclient.closemyActivity");
			    						  Log.i(CommonLog.dialogUtil, "关闭冲浪浏览器的activity");
			    						  context.sendBroadcast(in);
			    						 
			    						Log.d(CommonLog.dialogUtil, "keyCode == KeyEvent.KEYCODE_BACK");
			    					}

			    					return false;
			    				}

			    			});
			          }
			              
			        /**
			         * Same settings content as showSetting from another layout, without the
			         * offline button or a Back handler, and added to dialogList so closeDialog can
			         * close it.
			         */
			        public static void showSettingflash(final Context context) {
				          		Log.d("dialog", "show setting start");
				          		Builder builder = new Builder(new ContextThemeWrapper(context,
				          				android.R.style.Theme_Holo_Light));
				          		Log.d("dialog", "show setting end ");
				                  View view = View.inflate(context, R.layout.ty_service_settingother, null);  
				                  if(view == null){
				                	  Log.d("dialog","view is null");
				                  }else {
				                	  Log.d("dialog","view is not null");
								}
				     			Log.d("dialog","view is not nullcontext");
				                LinearLayout linear2 = (LinearLayout)view.findViewById(R.id.show_functionlayout);
				                LinearLayout linear1 = (LinearLayout)view.findViewById(R.id.show_function);
				                wlanchange = (CheckBox)view.findViewById(R.id.notice_wlan_toggle);//智能切换cmcc

				                final boolean wlan_change_item = PreferenceUtil.getBooleanPreference(context, AppUtil.USER_SWITCH, true);
				                	
				                	if (wlan_change_item ) {
				    					wlanchange.setChecked(true);
				    				}else {
				    					wlanchange.setChecked(false);
				    		}
				                  builder.setCustomTitle(view);
				                  final AlertDialog dialog = builder.create();
				                  
				                  wlanchange.setOnClickListener(new OnClickListener() {
				  					@Override
				  					public void onClick(View v) {
				  						Log.d(CommonLog.dialogUtil, "------------点击Wlan智能切换按钮----------") ;
				  					
				  						if(wlanchange.isChecked()) {
				  							Log.d(CommonLog.dialogUtil, "------------wlanchange.isChecked()----------") ;

				  							 PreferenceUtil.setBooleanPreference(context, AppUtil.USER_SWITCH, true);

				  						}else {
				  							Log.d(CommonLog.dialogUtil, "------------wlanchange.isChecked()111----------") ;
											smartremindDialog(context, new Handler());
				  							 
				  						}
				  					}
				  				});
				                  linear1.setOnClickListener(new OnClickListener() {
				                	    @Override
				                	    public void onClick(View v) {
				                	    	showAccountSetting(context);
				                	    	
				                	    }
				                	});
				                  linear2.setOnClickListener(new OnClickListener() {
				                	    @Override
				                	    public void onClick(View v) {
				                	    	showOffLineSetting(context);
				                	    	
				                	    }
				                	});
				                

				                  dialog.setCanceledOnTouchOutside(false);
				                  dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				                  dialog.show();
				                  settingAlertDialog = dialog;
								  dialogList.add(dialog);

				    			
				          }

				

				              /**
				               * Edits the stored account. Save validates with checkAccount and, on
				               * success, stores username, password and cmccusername and turns
				               * password saving on. The quxiao button only hides the keyboard and
				               * closes. The EditTexts sit in static fields read by both listeners,
				               * so a second call replaces them.
				               */
				              public static void showAccountSetting(final Context context) {
				                Builder builder = new Builder(new ContextThemeWrapper(context,
				                        android.R.style.Theme_Holo_Light));
				                View view = View.inflate(context, R.layout.ty_account_setting_login, null);

				                mAccoutEdit = (EditText) view.findViewById(R.id.account_edit);

				                mPassword = (EditText) view.findViewById(R.id.password_edit);

				                Button button = (Button) view.findViewById(R.id.ok);
				                button.setText(R.string.ty_btn_keep);
				                Button buttonqu = (Button) view.findViewById(R.id.quxiao);
				                buttonqu.setText(R.string.ty_btn_remove);
				                builder.setCustomTitle(view);
				                final AlertDialog dialog = builder.create();
				                button.setOnClickListener(new OnClickListener() {

				                  @Override
				                  public void onClick(View v) {
				                	  // As on the login form, the dialog stays non-closable with
				                	  // checkAccount's toast when validation fails.
				                	  setClosable(dialog, false);
				                	  InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				                	  imm.hideSoftInputFromWindow(mAccoutEdit.getWindowToken(), 0);
				                	  imm.hideSoftInputFromWindow(mPassword.getWindowToken(), 0);
				                    String userName = mAccoutEdit.getText().toString();
				                    String password = mPassword.getText().toString();
				                    Log.d(CommonLog.dialogUtil, "--------------保存------------" + "userName" + userName);

				                    if (checkAccount(context, userName, password)) {
				                      PreferenceUtil.setStringPreference(context, AppUtil.username, userName);
				                      PreferenceUtil.setStringPreference(context, AppUtil.password, password);
				                      PreferenceUtil.setBooleanPreference(context, AppUtil.IS_SAVE_PASSWORD, true);
				                      PreferenceUtil.setStringPreference(context, AppUtil.cmccusername, userName);
				                      Toast.makeText(context, "保存成功", Toast.LENGTH_LONG).show();
				                      Log.d(CommonLog.dialogUtil, "--------------保存------------");
				                      setClosable(dialog, true);
				                      dialog.dismiss();
				                    }
				                  }
				                });
				                buttonqu.setOnClickListener(new OnClickListener() {

				                  @Override
				                  public void onClick(View v) {
				                	  InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				                	  imm.hideSoftInputFromWindow(mAccoutEdit.getWindowToken(), 0);
				                	  imm.hideSoftInputFromWindow(mPassword.getWindowToken(), 0);
				                    setClosable(dialog, true);
				                    dialog.dismiss();
				                  }
				                });
				                Log.d(CommonLog.dialogUtil, "--------------保存------------" + "Jinalaie");
				                boolean passwordCheck = PreferenceUtil.getBooleanPreference(context,
				                      AppUtil.IS_SAVE_PASSWORD, false);
				                Log.d(CommonLog.dialogUtil, "--------------保存------------" + "passwordCheck" + passwordCheck);

				                // The fields are pre-filled only when saving is on; here a missing
				                // save flag counts as off.
				                if (passwordCheck) {
				                  String usernameString = PreferenceUtil.getStringPreference(context, AppUtil.username, "");
				                  String passwordString = PreferenceUtil.getStringPreference(context, AppUtil.password, "");
				                  mAccoutEdit.setText(usernameString);
				                  mPassword.setText(passwordString);
				                  Log.d(CommonLog.dialogUtil, "用户名2 " + usernameString);
				                }

				                dialog.setCanceledOnTouchOutside(false);
				                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				                dialog.show();
				                dialogList.add(dialog);
								 // 允许弹出输入法
								dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				              }
				              /**
				               * Picks the screen-off auto-offline option from a list. A row tap
				               * rebuilds the adapter and records the position. Confirm stores it
				               * and maps it to recordstate. Cancel only closes, leaving the stored
				               * value unchanged.
				               */
				              public static void showOffLineSetting(final Context context) {
				        		Builder builder = new Builder(new ContextThemeWrapper(context,
				        				android.R.style.Theme_Holo_Light));
				                View view = View.inflate(context, R.layout.ty_activity_mainlist, null);

				                Button button = (Button) view.findViewById(R.id.ok);
				                
				                button.setText(R.string.ty_ok_btn);
				                Button buttonqu = (Button) view.findViewById(R.id.quxiao);
				                buttonqu.setText(R.string.ty_cancel_btn);


				                final ListView listView =(ListView)view.findViewById(R.id.list);
				                // Reloaded on each open, so a tap from an earlier dialog that was
				                // never confirmed is discarded.
				                changeofftime = PreferenceUtil.getIntegerPreference(context, AppUtil.getcount, 1);
				                // The inner read only supplies the default of the outer read of
				                // the same key, so the adapter gets the stored getcount, or 1 when
				                // none is stored.
				                RecentAdapter adapter = new RecentAdapter(context, PreferenceUtil.getIntegerPreference(context,
				                                                            AppUtil.getcount, PreferenceUtil.getIntegerPreference(context, AppUtil.getcount, 1)));
				                listView.setAdapter(adapter);
				                builder.setCustomTitle(view);
				                final AlertDialog dialog = builder.create();
				                
				                listView.setOnItemClickListener(new OnItemClickListener() {
				        			@Override
				        			public void onItemClick(AdapterView<?> arg0, View arg1,
				        					int position, long arg3) {
				        				// Replaces the adapter with one built from the tapped
				        				// position, the same way the first adapter is built from
				        				// the stored value.
				        				RecentAdapter adapter = new RecentAdapter(context, position);
				                        listView.setAdapter(adapter);
				                        changeofftime = position;
				                        Log.d(CommonLog.dialogUtil,"设置手机黑屏自动下线position："+position);
				        			}
				        			
				        		});

				                
				                button.setOnClickListener(new OnClickListener() {

				                  @Override
				                  public void onClick(View v) {
				                	  Log.d(CommonLog.dialogUtil,"设置手机黑屏自动下线：");
				                	  PreferenceUtil.setIntegerPreference(context, AppUtil.getcount, changeofftime);
				                	  // The stored position is read back and mapped to
				                	  // recordstate: 0 gives 0, 1 gives 3, 2 gives 5, and anything
				                	  // else gives 3. Example: tapping the third row gives
				                	  // position 2, which stores getcount 2 and recordstate 5.
				                	  offtime = PreferenceUtil.getIntegerPreference(context, AppUtil.getcount, 1);
				                	  
				                	  if(offtime == 0) {
				                		  
				                		  PreferenceUtil.setIntegerPreference(context, AppUtil.recordstate, 0);
				                		  Log.d(CommonLog.dialogUtil,"offtime："+offtime+"时间为：0");
				                	  }
									  else if(offtime == 1) {
				                	  
											  PreferenceUtil.setIntegerPreference(context, AppUtil.recordstate, 3);
											  Log.d(CommonLog.dialogUtil,"offtime："+offtime+"时间为：3");
				                	  }
									  else if(offtime == 2) {
				                		  
											  PreferenceUtil.setIntegerPreference(context, AppUtil.recordstate, 5);
											
											  Log.d(CommonLog.dialogUtil,"offtime："+offtime+"时间为：5");
				                	  }
									   else {
										   Log.d(CommonLog.dialogUtil,"offtime："+offtime+"没有进去");
										   PreferenceUtil.setIntegerPreference(context, AppUtil.recordstate, 3);
				                	  }
				                	  dialog.dismiss();
				                	  
				                  }
				                });
				                buttonqu.setOnClickListener(new OnClickListener() {

				                  @Override
				                  public void onClick(View v) {
				                	  dialog.dismiss();
				                  }
				                });

				                dialog.setCanceledOnTouchOutside(false);
				                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				                dialog.show();
				                dialogList.add(dialog);
				              }

				              /**
				               * Writes the field named mShowing, looked up on the superclass of
				               * the dialog's runtime class (Dialog when the object is an
				               * AlertDialog), through reflection. Callers pass false while a form
				               * stays open for correction and true just before their own dismiss.
				               * Any reflection failure, such as a superclass without that field,
				               * is printed and ignored.
				               */
				              public static void setClosable(DialogInterface dialog, boolean closable) {
				                try {
				                  Field field = dialog.getClass().getSuperclass()
				                          .getDeclaredField("mShowing");
				                  field.setAccessible(true);
				                  field.set(dialog, closable); // true表明可以关闭
				                } catch (Exception e) {
				                  e.printStackTrace();
				                }
				              }

				              /**
				               * Validates the account and password for the login and
				               * account-setting forms. It shows a toast for the first problem
				               * found and returns false, and returns true only when every check
				               * passes.
				               */
				              private static boolean checkAccount(Context context, 
				            		  								String inputUserName, 
				            		  								String inputPassword)
				              		{
				                boolean result = false;
				                // Accepted leading three characters of the account. Only this
				                // prefix and a minimum length of 11 are checked; longer input and
				                // non-digit characters after the prefix are not rejected.
				                final String[] heads = new String[] { "134", "135", "136", "137", "138",
				                      "139", "147", "150", "151", "152", "157", "158", "159", "187",
				                      "188", "182" };
				                // Checks run in order and stop at the first failure: null or empty
				                // account, account under 11 characters, null or empty password,
				                // password under 6 characters, then the prefix. Example:
				                // "13912345678" with "abc123" passes every length check and
				                // matches "139", so the result is true. "12345678901" with the
				                // same password fails only the prefix test.
				                if (inputUserName == null) {
				                  Toast.makeText(context, "请输入账号!!", Toast.LENGTH_LONG).show();
				                  Log.d(CommonLog.dialogUtil, " ----------------- 请输入账号!!----------------");

				                }
				                else if (inputUserName.length() == 0) {
				                  Toast.makeText(context, "请输入账号!", Toast.LENGTH_LONG).show();
				                  Log.d(CommonLog.dialogUtil, " ----------------- 请输入账号!----------------");

				                }
				                else if (inputUserName.length() < 11) {
				                  Toast.makeText(context, "输入手机号长度不足11位!", Toast.LENGTH_LONG).show();
				                  Log.d(CommonLog.dialogUtil, " ----------------- 输入手机号长度不足11位!----------------");

				                }
				                else if (inputPassword == null) {
				                  Toast.makeText(context, "请输入密码!", Toast.LENGTH_LONG).show();
				                  Log.d(CommonLog.dialogUtil, " ----------------- 请输入密码!----------------");

				                }
				                else if (inputPassword.length() == 0) {
				                  Toast.makeText(context, "请输入密码!", Toast.LENGTH_LONG).show();
				                  Log.d(CommonLog.dialogUtil, " ------------------- 请输入密码!----------------");

				                }
				                else if (inputPassword.length() < 6) {
				                  Toast.makeText(context, "输入密码长度不足6位!", Toast.LENGTH_LONG).show();
				                  Log.d(CommonLog.dialogUtil, " ----------------- 输入密码长度不足6位!----------------");
				                }

				                else {
				                  boolean isRight = false;
				                  // Stops at the first matching prefix; isRight holds the result
				                  // of the last test, so it is true only on a match.
				                  for (int i = 0; i < heads.length; i++) {
				                    isRight = inputUserName.startsWith(heads[i]);
				                    if (isRight)
				                    break;
				                  }
				                  if (isRight) {
				                    result = true;
				                  }
				                  else {
				                    Toast.makeText(context, "手机号格式不正确!", Toast.LENGTH_LONG).show();
				                    Log.d(CommonLog.dialogUtil, " ----------------- 手机号格式不正确!----------------");
				                  }
				                }
				                return result;
				              }
				              /**
				               * EditTexts of the latest account-setting dialog, shared by its save
				               * and quxiao listeners.
				               */
				              static EditText mAccoutEdit = null;
				              static EditText mPassword = null;
				              /**
				               * Shows the order confirmation for one plan. The SMS body is stored
				               * in the static content field, and the confirm button reads it when
				               * pressed, so the most recent sendSms call decides what is sent.
				               * chooserate selects the rate or time template and is cleared here;
				               * msg is formatted into the chosen string.
				               */
				              private static void sendSms(final Context context, int titleID, String msg, String msm, final Handler mainHandler) {
				          	    content = msm;
				          		String dialogTitle = context.getString(titleID);
				          		Builder builder = new Builder(new ContextThemeWrapper(context,
				          				android.R.style.Theme_Holo_Light));
				          		String dialogContent;
				          		if(chooserate) {
				          			chooserate = false;
				          			Log.d(CommonLog.dialogUtil,"dialog_rate_chose");
				          			dialogContent = String.format(context.getString(R.string.ty_dialog_rate_chose), msg);
				          		}
				          		else{
				          			Log.d(CommonLog.dialogUtil,"dialog_time_chose");
				          			dialogContent = String.format(context.getString(R.string.ty_dialog_time_chose), msg);
				          		}
				          		//defined the dialog
				          		View view = View.inflate(context, R.layout.ty_sendmassage, null);
				          		TextView liuliang = (TextView)view.findViewById(R.id.liuliang) ;
				          		TextView sendliuliang = (TextView)view.findViewById(R.id.sendliuliang) ;
				          		liuliang.setText(dialogTitle);
				          		sendliuliang.setText(dialogContent);
				                  Button button = (Button) view.findViewById(R.id.ok);
				                  
				                  button.setText(android.R.string.ok);
				                  Button buttonqu = (Button) view.findViewById(R.id.quxiao);
				                  buttonqu.setText(android.R.string.cancel);
				                  builder.setCustomTitle(view);
				                  final AlertDialog dialog = builder.create();
				                  	//设置监听器
				                    button.setOnClickListener(new OnClickListener() {

						                  @Override
						                  public void onClick(View v) {
					                    	Log.d(CommonLog.dialogUtil, "MSM_SEND_PHONENO");
					                    	    
					                    	  // Sends the body and posts USER_SELECT_ORDER when a
					                    	  // handler is given. It closes the login form and the
					                    	  // order prompt if they are recorded, and finishes
					                    	  // the tracked activities only in the order-prompt
					                    	  // case. Then it closes this dialog and shows a
					                    	  // toast.
					                    	  FunctionUtils.sendMSG(context, Constant.MSM_SEND_PHONENO, content);//send sms
					                    	        
					                    	if (mainHandler != null) mainHandler.sendEmptyMessage(AppUtil.USER_SELECT_ORDER);
					                    	    
					                    	if (orderAlertDialog != null){
										   		setClosable(orderAlertDialog, true);
										   		orderAlertDialog.dismiss();
					                    	 }
											 if(ordercmccAlertDialog != null){
												 setClosable(ordercmccAlertDialog, true);
												 ordercmccAlertDialog.dismiss();
												 if(activity.size()>0){
													 for (int i = 0; i < activity.size(); i++) {
															activity.get(i).finish();
														}
												 }
											 }
					                  		dialog.dismiss();
					                  		
					                  		Toast.makeText(context, "短信已发送，请注意查收订购套餐后使用", Toast.LENGTH_LONG).show();
					                  		Log.d(CommonLog.dialogUtil, "发短信到 10086，内容： " + content);
						                  }
						                });
				                    	
				                    	
				                    	// Cancel closes only this dialog and then finishes the
				                    	// tracked activities; the login form and order prompt stay
				                    	// as they were.
				                    	buttonqu.setOnClickListener(new OnClickListener() {
					
								              @Override
								              public void onClick(View v) {
							                	  setClosable(dialog, true);
							                	  dialog.dismiss();
							                	  if(activity.size()>0){
				                            			 for (int i = 0; i < activity.size(); i++) {
				                            				 activity.get(i).finish();
				                            			 }
				                            			 return ;
							                	  }
							                	
								              }
								            });
				                    	builder.setNegativeButton(android.R.string.cancel,
										   	    		new DialogInterface.OnClickListener() {
			
											   	    		@Override
											   	    		public void onClick(DialogInterface dialog, int which) {
			
												               	  setClosable(dialog, true);
												               	  if(activity.size()>0){
							                            			 for (int i = 0; i < activity.size(); i++) {
							                            				 activity.get(i).finish();
							                            			 }
							                            			 return ;
												               	  }
			
											   	    		}
			
											   	    	});
				                  dialog.setCanceledOnTouchOutside(false);
				                  dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				                  dialog.show();
				                  dialogList.add(dialog);
				              }

				              /**
				               * SMS body of the pending confirmation, written by sendSms and read
				               * when its OK button is pressed.
				               */
				              private static String content;
				              /**
				               * Position read back in showOffLineSetting's confirm, used only to
				               * pick the recordstate value.
				               */
				              private static int offtime;
				              /**
				               * Raised by showServiceOrder just before sendSms for the rate plan,
				               * and cleared by sendSms once read.
				               */
				              static boolean chooserate;
				              /**
				               * Expand state of showDialog's extra text: 0 collapsed, 1 expanded.
				               */
				              static  		int  choosemore = 0;
				              /**
				               * Dialog button listener that cancels its dialog and then sends the
				               * body it was given to Constant.MSM_SEND_PHONENO. It is an inner
				               * class, so each instance needs an enclosing DialogUtil.
				               */
				              class SendOrderMSMListener implements DialogInterface.OnClickListener {
				            	String content;
				            	Context context;
				            	public SendOrderMSMListener(Context context, String msmContent)
				            	{
				            		super();
				            		content = msmContent;
				            		this.context = context;
				            	}
				              
				          		@Override
				          		public  void onClick(DialogInterface dialog, int which) {
				          			 dialog.cancel();
				          			 FunctionUtils.sendMSG(context, Constant.MSM_SEND_PHONENO, content);
				                    	Log.d(CommonLog.dialogUtil, "发短信到 10086，内容： " + content);
				          			
				          		}
				          	}

	/**
	 * Confirms sending a fixed SMS body. OK closes, sends it and finishes the tracked activities.
	 * Cancel and Back close and finish them without sending. The latest dialog is kept in
	 * cencalcmccAlertDialog.
	 */
	public static void cencalcmccDialog(final Context context) {
		try {
			Builder builder = new Builder(new ContextThemeWrapper(context,
					android.R.style.Theme_Holo_Light));
			View view = View.inflate(context, R.layout.ty_cancelcmcc, null);
			Button okButton     = (Button) view.findViewById(R.id.ok);
			Button cancelButton = (Button) view.findViewById(R.id.quxiao);
			okButton.setText(R.string.ty_ok_btn);
			cancelButton.setText(R.string.ty_cancel_btn);
			builder.setCustomTitle(view);
			final AlertDialog dialog = builder.create();
			okButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setClosable(dialog, true);
					dialog.dismiss();
					 FunctionUtils.sendMSG(context, Constant.MSM_SEND_PHONENO, "KTWLAN");
					 
				     
					  if(activity.size()>0){
						 for (int i = 0; i < activity.size(); i++) {
								activity.get(i).finish();
							}
						  return ;
					  }
			        
				}
			});
			cancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setClosable(dialog, true);
					dialog.dismiss();
				      if(activity.size()>0){
							 for (int i = 0; i < activity.size(); i++) {
									activity.get(i).finish();
								}
							  return ;
						  }
		        
				}
			});

			builder.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					Log.d("wifiservice", "onCancel");
					setClosable(dialog, true);
					dialog.dismiss();
				
				}
			});


			dialog.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						setClosable(dialog, true);
						dialog.dismiss();
						
					    if(activity.size()>0){
							 for (int i = 0; i < activity.size(); i++) {
									activity.get(i).finish();
								}
							  return false;
						  }
			        
					}

					return false;
				}

			});
			cencalcmccAlertDialog = dialog;
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dialog.show();
			dialogList.add(dialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Prompts to order a plan. The settings image opens showSetting. OK opens showServiceOrder
	 * with cmcchandler while this dialog stays up, and sendSms's confirm closes it later through
	 * ordercmccAlertDialog. Cancel and Back close it and finish the tracked activities.
	 */
	public static void ordercmccDialog(final Context context) {
		try {
			Builder builder = new Builder(new ContextThemeWrapper(context,
					android.R.style.Theme_Holo_Light));
			View view = View.inflate(context, R.layout.ty_ordercmcc, null);
			Button okButton     = (Button) view.findViewById(R.id.ok);
			Button cancelButton = (Button) view.findViewById(R.id.quxiao);
			ImageButton imageButton = (ImageButton)view.findViewById(R.id.setting);
			okButton.setText(R.string.ty_ok_btn);
			cancelButton.setText(R.string.ty_cancel_btn);
			builder.setCustomTitle(view);
			final AlertDialog dialog = builder.create();
			imageButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					showSetting(context);
				}
			});
			okButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					showServiceOrder(context,cmcchandler);
				}
			});
			cancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//不需要setClose
					dialog.dismiss();
					if(activity.size()>0){
						 for (int i = 0; i < activity.size(); i++) {
								activity.get(i).finish();
							}
						  return ;
					  }
				}
			});

			builder.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					Log.d("wifiservice", "onCancel");
					setClosable(dialog, true);
					dialog.dismiss();
				
				}
			});


			dialog.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						setClosable(dialog, true);
						dialog.dismiss();
						
					    if(activity.size()>0){
							 for (int i = 0; i < activity.size(); i++) {
									activity.get(i).finish();
								}
							  return false;
						  }
			        
					}

					return false;
				}

			});
			ordercmccAlertDialog = dialog;
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dialog.show();
			dialogList.add(dialog);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



}
