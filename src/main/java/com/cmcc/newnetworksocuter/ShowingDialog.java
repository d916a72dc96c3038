/*
 * Builds and wires the app's custom-layout dialogs for login, password help, package ordering by
 * SMS, Wi-Fi switch notices, settings and screen-off offline timing, all opened through the single
 * static showAlertDialog entry point and chosen by an integer type. Dialogs open one another from
 * their button listeners, so several can be stacked, and they share static state: myDialog is
 * reassigned by every type except 4, orderAlertDialog holds the login dialog, shezhidialog holds
 * the package dialog, and button and buttonqu hold the last inflated buttons. setClosable flips
 * the framework's private showing flag by reflection, which lets a parent stay on screen while a
 * child is open. Results leave through shared preferences, SMS sends via FunctionUtils and empty
 * messages posted to the caller's Handler. checkAccount validates the user name and password
 * before anything is stored or a login is requested.
 */
package com.cmcc.newnetworksocuter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.newnetworksocuter.collection.RecentAdapter;
import com.cmcc.newnetworksocuter.commonmethod.AppUtil;
import com.cmcc.newnetworksocuter.commonmethod.CommonLog;
import com.cmcc.newnetworksocuter.commonmethod.DialogUtil;
import com.cmcc.newnetworksocuter.commonmethod.FunctionUtils;
import com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil;
import com.cmcc.newnetworksocuter.commonmethod.WlanUtil;
import com.cmcc.newnetworksocuter.config.Constant;
import com.cmcc.newnetworksocuter.portal.LoginPortalProcess;
import com.lordanix.android.cmsurfclient.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ShowingDialog {
	
	/**
	 * Account and password fields of the account-settings dialog (type 9); assigned each time that
	 * dialog opens and read by its save and cancel listeners.
	 */
	static EditText mAccoutEdit = null;
    static EditText mPassword = null;  
    /**
     * Switch checkbox from the settings dialog (type 8); the confirm dialog (type 7) checks or
     * unchecks it, so type 7 relies on a settings dialog having been shown first to assign this
     * field.
     */
    static CheckBox  wlanchange;
    /**
     * Set true when settings are opened from the login dialog; the settings dialog's back-key
     * handler then leaves the tracked activities running instead of finishing them.
     */
    public static boolean settingflag = false;

	/**
	 * The login dialog (type 1); other dialogs close it after an order or forgot-password SMS, or
	 * mark it non-closable when they close so it stays up behind them.
	 */
	public static AlertDialog orderAlertDialog;
	public static AlertDialog settingAlertDialog;
	/**
	 * Index of the selected screen-off timeout row in the type 10 list, loaded from the getcount
	 * preference with default 1 and saved back by that dialog's OK button.
	 */
	public static int changeofftime = 1;
	private static int offtime;
	/**
	 * Listeners read this static at click time, not at creation, so a listener calling
	 * myDialog.dismiss() acts on whichever dialog was created last.
	 */
	static AlertDialog myDialog;
	public static AlertDialog dAlertDialog;
	/**
	 * Package-selection dialog (type 12), made closable again by Task after an OK press with no
	 * package chosen.
	 */
	public static AlertDialog shezhidialog;
	/**
	 * Right (ok) and left (quxiao) buttons of the most recently inflated layout, overwritten on
	 * each dialog build.
	 */
	static Button button;
	static Button buttonqu;
	static View view;
	/**
	 * SMS body of the pending order, set by sendSms and read when its OK button is pressed; a
	 * second sendSms call before that press replaces it.
	 */
	private static String content;
	private static String allrate;
	private static String packagetype;
	/**
	 * View id of the package radio button last clicked in the type 12 dialog; -1 means none
	 * chosen.
	 */
	private static int chooseId;
	/**
	 * Set true just before sendSms for the data choice; sendSms reads and resets it to pick
	 * between the rate and time description formats.
	 */
	static boolean chooserate = false;
	private static Context ctext;
	private static ArrayList<AlertDialog> dialogList = new ArrayList<AlertDialog>();
	public static ArrayList<Activity> activity = new ArrayList<Activity>();

	/**
	 * Each entry is made closable before dismiss(), since a dialog left non-closable by
	 * setClosable would stay on screen. Null entries are skipped and the list is emptied
	 * afterwards.
	 */
	@SuppressLint("CutPasteId")
	public static void closeDialog() {
		for (int i = 0; i < dialogList.size(); i++) {
			AlertDialog dlg = dialogList.get(i);
			if (dlg != null) {
				setClosable(dlg, true);
				dlg.dismiss();
			}
		}
		dialogList.clear();
	}

	// 通过反射修改mShowing，控制对话框在按钮点击后是否可以关闭
	public static void setClosable(DialogInterface dialog, boolean closable) {
		try {
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, closable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds and shows one dialog selected by dialogType, 1 to 12; any other value does nothing.
	 * handler may be null for most types, but type 4 posts to it without a check. Nested calls
	 * from listeners reassign myDialog, button and buttonqu, so code after such a call sees the
	 * new dialog.
	 */
	public static void showAlertDialog(final Context context, final Handler handler,
			int dialogType) {
		switch (dialogType) {
		case 1:// 登陆窗口
			// The dialog is shown first and its window content then replaced by the custom layout,
			// so none of the AlertDialog's own title or buttons are used.
			myDialog = new AlertDialog.Builder(context).create();
			myDialog.show();
			view = View.inflate(context, R.layout.ty_account_login_content, null);
			myDialog.getWindow().setContentView(view);
			final CheckBox save_password = (CheckBox) view
					.findViewById(R.id.save_password);// 保存密码多选框
			Button forgetpassword = (Button) view
					.findViewById(R.id.forget_password);// 忘记密码按钮
			button = (Button) view.findViewById(R.id.ok);// 右边按钮
			buttonqu = (Button) view.findViewById(R.id.quxiao);// 左边按钮
			button.setText(R.string.ty_btn_login);
			buttonqu.setText(R.string.ty_service_order);
			
			forgetpassword.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the forgot-password dialog (type 3) on top while the login dialog
					// stays open.
					showAlertDialog(context, handler, 3);
				}
			});
			// Remember-password defaults to true when never stored, so a first run prefills from
			// the stored credential preferences.
			boolean checked=PreferenceUtil.getBooleanPreference(context, AppUtil.IS_SAVE_PASSWORD, true);
			save_password.setChecked(checked);
			final EditText input_user_name = (EditText) view
					.findViewById(R.id.input_user_name);// 用户名
			final EditText input_password = (EditText) view
					.findViewById(R.id.input_password);// 用户密码
			if(checked) {
				String usernameString = PreferenceUtil.getStringPreference(
						context, AppUtil.username, "");
				String passwordString = PreferenceUtil.getStringPreference(
						context, AppUtil.password, "");
				input_user_name.setText(usernameString);
				input_password.setText(passwordString);
				Log.d(CommonLog.dialogUtil,"用户名"+usernameString);
			}else{
				// With remembering off, stored credentials are wiped and notrememberpassword is
				// raised; the login handler uses that flag to keep the next successful login's
				// credentials once.
				PreferenceUtil.setBooleanPreference(context,
						AppUtil.notrememberpassword, true);
				input_user_name.setText("");
				input_password.setText("");
				PreferenceUtil.setStringPreference(context,
						AppUtil.username, "");
				PreferenceUtil.setStringPreference(context,
						AppUtil.password, "");
			}
			button.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							input_user_name.getWindowToken(), 0); // 强制隐藏键盘
					imm.hideSoftInputFromWindow(
							input_password.getWindowToken(), 0); // 强制隐藏键盘
					String inputUserName = input_user_name.getText().toString();
					String inputPassword = input_password.getText().toString();
					Log.d(CommonLog.dialogUtil, inputUserName);
					// On a failed check only checkAccount's toast appears and the dialog stays
					// open for correction.
					if (checkAccount(context, inputUserName, inputPassword)) {
						PreferenceUtil.setBooleanPreference(context,
								AppUtil.processdialog, true);
						AppUtil.COUNTLOGIN = 0;
						// Three outcomes: box checked stores the credentials and the flag; box
						// unchecked with notrememberpassword still raised (default true) stores
						// them once and clears that flag; otherwise both are wiped and
						// IS_SAVE_PASSWORD is set false.
						if (save_password.isChecked()) {
							PreferenceUtil.setStringPreference(context,
									AppUtil.username, inputUserName);
							PreferenceUtil.setStringPreference(context,
									AppUtil.password, inputPassword);
							PreferenceUtil.setBooleanPreference(context,
									AppUtil.IS_SAVE_PASSWORD,
									save_password.isChecked());
							Log.d(CommonLog.dialogUtil, "用户名1 " + inputUserName);
						} else if (PreferenceUtil.getBooleanPreference(context,
								AppUtil.notrememberpassword, true)) {
							PreferenceUtil.setBooleanPreference(context,
									AppUtil.notrememberpassword, false);
							PreferenceUtil.setStringPreference(context,
									AppUtil.username, inputUserName);
							PreferenceUtil.setStringPreference(context,
									AppUtil.password, inputPassword);
						} else {
							PreferenceUtil.setStringPreference(context, AppUtil.username, "");
							PreferenceUtil.setStringPreference(context, AppUtil.password, "");
							PreferenceUtil.setBooleanPreference(context, AppUtil.IS_SAVE_PASSWORD, false);
						}
						// handler may be null; the login choice is then only stored and the dialog
						// still closes.
						if(handler != null)
							handler.sendEmptyMessage(AppUtil.USER_SELECT_LOGIN);
						// orderAlertDialog is this login dialog, assigned at the end of this case;
						// it is made closable again because a child dialog's cancel or back key
						// may have left it non-closable.
						setClosable(orderAlertDialog, true);
						orderAlertDialog.dismiss();
					}
				}
			});
			buttonqu.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the package dialog (type 12); that call reassigns myDialog, so the
					// following setClosable targets the new package dialog, not the login dialog.
					showAlertDialog(context, handler, 12);
					setClosable(myDialog, false);
				}
			});
			// Both branches store the box's new state in IS_SAVE_PASSWORD at once, before any
			// login.
			save_password
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								Log.d(CommonLog.dialogUtil,
										"-----------------点击记住密码--------------");
								PreferenceUtil.setBooleanPreference(context,
										AppUtil.IS_SAVE_PASSWORD,
										save_password.isChecked());
							} else {
								PreferenceUtil.setBooleanPreference(context,
										AppUtil.IS_SAVE_PASSWORD, false);
							}
						}
					});
			// AlertDialog sets FLAG_ALT_FOCUSABLE_IM when built without an edit field; clearing it
			// lets the soft keyboard open for the custom layout's EditTexts.
			myDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			Button btn_setting = (Button) view.findViewById(R.id.btn_setting);// 底部设置按钮
			btn_setting.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Opens settings (type 8) and marks them as reached from login so their back
					// key will not finish the tracked activities; setClosable then acts on the new
					// settings dialog because the call reassigned myDialog.
					showAlertDialog(context, handler, 8);
					settingflag = true;
					setClosable(myDialog, false);
				}
			});
			myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
			    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			            // Only the first back event is handled (repeat count 0), so a held key
			            // does not dismiss twice or post repeated cancels; returning false lets
			            // the framework process the key too.
			            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			            	setClosable(dialog, true);
			        		dialog.dismiss();
			        		if(handler != null){
			        			// keylogin_window is set before the cancel message is posted, and
			        			// both happen only when a handler was supplied.
			        			AppUtil.keylogin_window = true;
				        		handler.sendEmptyMessage(AppUtil.USER_SELECT_CANCEL);
				        	}
			        	}
			        return false;
			    }
		    });
			// Kept so later dialogs can close or pin the login dialog after myDialog has moved on.
			orderAlertDialog = myDialog;
			break;
		case 2:// 密码没注册
			myDialog = new AlertDialog.Builder(context).create();
			myDialog.show();
			view = View.inflate(context, R.layout.ty_password_registered, null);
			myDialog.getWindow().setContentView(view);
			button = (Button) view.findViewById(R.id.ok);
			button.setText(R.string.ty_btn_notify_ok);
			button.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismisses the dialog myDialog names at click time, then opens a fresh login
					// dialog (type 1).
					myDialog.dismiss();
					showAlertDialog(context, handler, 1);
				}
			});
			myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
			    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			            	setClosable(dialog, true);
			        		dialog.dismiss();
			        	}
			        return false;
			    }
		    });
			break;
		case 3:// 忘记密码
			myDialog = new AlertDialog.Builder(context).create();
			myDialog.show();
			view = View.inflate(context, R.layout.ty_forgetpassword, null);
			myDialog.getWindow().setContentView(view);
			button = (Button) view.findViewById(R.id.ok);
			button.setText(R.string.ty_btn_notify_ok);
			buttonqu = (Button) view.findViewById(R.id.quxiao);
			buttonqu.setText(R.string.ty_cancel_btn);
			button.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sends the fixed password-request SMS, then closes this dialog and, if one
					// exists, the login dialog.
					FunctionUtils.sendMSG(context, Constant.MSM_SEND_PHONENO, Constant.MSM_PASSWORD);
					myDialog.dismiss();
					Log.d(CommonLog.dialogUtil, "orderAlertDialog："
							+ orderAlertDialog);
					if (orderAlertDialog != null) {
						setClosable(orderAlertDialog, true);
						orderAlertDialog.dismiss();
					}
				}
			});
			buttonqu.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The login dialog is marked non-closable, so a later dismiss() on it has no
					// effect, and only this dialog is closed; a null orderAlertDialog only prints
					// a stack trace.
					setClosable(orderAlertDialog, false);
					setClosable(myDialog, true);
					myDialog.dismiss();
				}
			});
			myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
			    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			            	setClosable(dialog, true);
			        		dialog.dismiss();
			        	}
			        return false;
			    }
		    });
			break;
		case 4:// 中国移动介绍窗口
			// Uses a local builder themed with Holo Light and sets the whole layout as the custom
			// title; the local dAlertDialog shadows the static field of the same name, which is
			// not assigned here.
			AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(
					context,android.R.style.Theme_Holo_Light));
			// This local view stays in scope for the rest of the switch, so the later cases
			// inflate into it rather than into the static view field.
			View view = View.inflate(context, R.layout.ty_use_cmcc, null);
			dialog.setCustomTitle(view);

			final AlertDialog dAlertDialog = dialog.create();
			dAlertDialog.setCanceledOnTouchOutside(false);
			// TYPE_PHONE makes this a system-level window that can appear without an activity in
			// front; Android allows that only for apps holding the overlay-window permission.
			dAlertDialog.getWindow().setType(
					WindowManager.LayoutParams.TYPE_PHONE);
			dAlertDialog.show();
			button = (Button) view.findViewById(R.id.ok);
			buttonqu = (Button) view.findViewById(R.id.quxiao);
			button.setText(R.string.ty_ok_btn);
			buttonqu.setText(R.string.ty_cancel_btn);
			button.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// handler is used without a null check in both buttons, so type 4 needs a
					// non-null handler.
					handler.sendEmptyMessage(AppUtil.AUTO_SWTICH_SELECT_YES);
					setClosable(dAlertDialog, true);
					dAlertDialog.dismiss();
				}
			});
			buttonqu.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Declining asks WlanUtil to restore the Wi-Fi state before reporting NO.
					WlanUtil.getInstance(context).restoreWiFiState();
					handler.sendEmptyMessage(AppUtil.AUTO_SWTICH_SELECT_NO);
					dAlertDialog.dismiss();
				}
			});
			break;
		case 5:// 无线开关的提示
			// A one-button notice; OK and the back key both just close it.
			myDialog = new AlertDialog.Builder(context).create();
			myDialog.show();
			view = View.inflate(context, R.layout.ty_smartchanges, null);
			myDialog.getWindow().setContentView(view);
			button = (Button) view.findViewById(R.id.ok);
			button.setText(R.string.ty_btn_notify_ok);
			button.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myDialog.dismiss();
				}
			});
			myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
			    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			            	setClosable(dialog, true);
			        		dialog.dismiss();
			        	}
			        return false;
			    }
		    });
			break;
		case 6:// 此号码已经被注册
			// Same flow as type 2: OK closes it and opens a new login dialog.
			myDialog = new AlertDialog.Builder(context).create();
			myDialog.show();
			view = View.inflate(context, R.layout.ty_userregistered, null);
			myDialog.getWindow().setContentView(view);
			button = (Button) view.findViewById(R.id.ok);
			button.setText(R.string.ty_btn_notify_ok);
			button.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myDialog.dismiss();
					showAlertDialog(context, handler, 1);
				}
			});
			myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
			    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			            	setClosable(dialog, true);
			        		dialog.dismiss();
			        	}
			        return false;
			    }
		    });
			break;
		case 7:// 提醒无线自动切回移动无线网络
			myDialog = new AlertDialog.Builder(context).create();
			myDialog.show();
			view = View.inflate(context, R.layout.ty_smartremindwords, null);
			myDialog.getWindow().setContentView(view);
			button = (Button) view.findViewById(R.id.ok);
			button.setText(R.string.ty_want_btn);
			buttonqu = (Button) view.findViewById(R.id.quxiao);
			buttonqu.setText(R.string.ty_notwant_btn);
			button.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Accepting re-checks the settings switch and stores USER_SWITCH true;
					// declining stores false and leaves it unchecked, so the switch is only turned
					// off once confirmed here.
					wlanchange.setChecked(true);
					PreferenceUtil.setBooleanPreference(context,AppUtil.USER_SWITCH, true);
					myDialog.dismiss();
				}
			});
			buttonqu.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PreferenceUtil.setBooleanPreference(context,AppUtil.USER_SWITCH, false);
					wlanchange.setChecked(false);
					setClosable(myDialog, true);
					myDialog.dismiss();
				}
			});
			myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
			    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			            	setClosable(dialog, true);
			        		dialog.dismiss();
			        	}
			        return false;
			    }
		    });
			break;
		case 8:// 设置页面
			myDialog = new AlertDialog.Builder(context).create();
			myDialog.show();
			view = View.inflate(context, R.layout.ty_service_setting, null);
			myDialog.getWindow().setContentView(view);
			button = (Button) view.findViewById(R.id.ok);
			button.setText(R.string.ty_app_offline);
			final LinearLayout linear2 = (LinearLayout) view
					.findViewById(R.id.show_functionlayout);
			LinearLayout linear1 = (LinearLayout) view
					.findViewById(R.id.show_function);
			wlanchange = (CheckBox) view
					.findViewById(R.id.notice_wlan_toggle);//无线开关
			
			// USER_SWITCH defaults to true, so the switch starts checked until the user turns it
			// off.
			if(PreferenceUtil.getBooleanPreference(context, AppUtil.USER_SWITCH, true)) {
				wlanchange.setChecked(true);
			} else {
				wlanchange.setChecked(false);
			}
			
			wlanchange.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click has already toggled the box: turning it on is stored at once,
					// while turning it off only opens the confirm dialog (type 7), which writes
					// the preference.
					if(wlanchange.isChecked()){
						PreferenceUtil.setBooleanPreference(context,AppUtil.USER_SWITCH, true);
					}else{
						showAlertDialog(context, handler, 7);
					}
				}
			});
			linear1.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showAlertDialog(context, handler, 9);// 跳传设置框
				}
			});
			linear2.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showAlertDialog(context, handler, 10);// 跳传设置框
				}
			});
			button.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closes settings, finishes each activity registered in DialogUtil.activity,
					// and starts a portal logout only when login_suceess is true, clearing that
					// flag first so a second press does not log out again.
					myDialog.dismiss();
					Log.d(CommonLog.dialogUtil, "------------点击下线按钮----------");
					if (DialogUtil.activity.size() > 0) {
						for (int i = 0; i < DialogUtil.activity.size(); i++) {
							DialogUtil.activity.get(i).finish();
						}
					}
					if (PreferenceUtil.getBooleanPreference(context, AppUtil.login_suceess, false)) {
						PreferenceUtil.setBooleanPreference(context, AppUtil.login_suceess,false);
						Log.d(CommonLog.dialogUtil, "------------执行下线操作----------");
						LoginPortalProcess.getInstance(context, null).startLogout();// 下线
					}
				}
			});
			
			myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
			    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			        		// Back keeps the login dialog non-closable, closes settings, and
			        		// finishes the registered activities unless settings were opened from
			        		// the login dialog.
			        		setClosable(orderAlertDialog,false);
			            	setClosable(dialog, true);
			        		dialog.dismiss();
			        		if(settingflag == true){
			        			Log.d(CommonLog.dialogUtil, "settingflag=true");
			        		}
			        		else if (DialogUtil.activity.size() > 0) {
							for (int i = 0; i < DialogUtil.activity.size(); i++) {
								DialogUtil.activity.get(i).finish();
							}
						}
			        		Log.d(CommonLog.dialogUtil, "keyCode == KeyEvent.KEYCODE_BACK");
			        	}
			        return false;
			    }
		    });
			
			break;
		case 9:// 账号设置
			myDialog = new AlertDialog.Builder(context).create();
			myDialog.show();
			view = View.inflate(context, R.layout.ty_account_setting_login, null);
			myDialog.getWindow().setContentView(view);
			mAccoutEdit = (EditText) view.findViewById(R.id.account_edit);
			mPassword = (EditText) view.findViewById(R.id.password_edit);
			

			button = (Button) view.findViewById(R.id.ok);
			button.setText(R.string.ty_btn_keep);
			buttonqu = (Button) view.findViewById(R.id.quxiao);
			buttonqu.setText(R.string.ty_btn_remove);
			button.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Set non-closable first; only a successful check makes it closable and
					// dismisses it, so on a validation failure the dialog stays up with the toast
					// shown.
					setClosable(myDialog, false);
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mAccoutEdit.getWindowToken(), 0); // 强制隐藏键盘
					imm.hideSoftInputFromWindow(mPassword.getWindowToken(), 0); // 强制隐藏键盘
					String userName=mAccoutEdit.getText().toString();
					String password=mPassword.getText().toString();
					Log.d(CommonLog.dialogUtil, "--------------保存------------userName"+userName);
					Log.d(CommonLog.dialogUtil, "--------------保存------------password");
					// A successful save always sets IS_SAVE_PASSWORD true, so the next login
					// dialog prefills these credentials.
					if (checkAccount(context, userName, password)) {
						PreferenceUtil.setStringPreference(context, AppUtil.username, userName);
						PreferenceUtil.setStringPreference(context, AppUtil.password, password);
						PreferenceUtil.setBooleanPreference(context, AppUtil.IS_SAVE_PASSWORD, true);
						Toast.makeText(context, "保存成功", Toast.LENGTH_LONG).show();
						Log.d(CommonLog.dialogUtil, "--------------保存------------");
						setClosable(myDialog, true);
						myDialog.dismiss();
					}
				}
			});
			buttonqu.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					InputMethodManager imm2 = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm2.hideSoftInputFromWindow(mAccoutEdit.getWindowToken(),			0); // 强制隐藏键盘
					imm2.hideSoftInputFromWindow(mPassword.getWindowToken(), 0); // 强制隐藏键盘
					// Cancel closes without touching stored values.
					myDialog.dismiss();
				}
				
			});
			
			// Here the flag defaults to false, unlike the login dialog's true, so with no stored
			// value the fields start empty.
			boolean passwordCheck=PreferenceUtil.getBooleanPreference(context, AppUtil.IS_SAVE_PASSWORD, false);
			Log.d(CommonLog.dialogUtil, "--------------保存------------passwordCheck"+passwordCheck);
			if(passwordCheck) {
				String usernameString = PreferenceUtil.getStringPreference(context, AppUtil.username, "");
				String passwordString = PreferenceUtil.getStringPreference(context, AppUtil.password, "");
				mAccoutEdit.setText(usernameString);
				mPassword.setText(passwordString);
				Log.d(CommonLog.dialogUtil,"用户名2 "+usernameString);
			}
			myDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
			    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			            setClosable(dialog, true);
			        	dialog.dismiss();
				   	}
				    return false;
				}
			});
			break;
		case 10:
			myDialog = new AlertDialog.Builder(context).create();
			myDialog.show();
			view = View.inflate(context, R.layout.ty_activity_mainlist, null);
			myDialog.getWindow().setContentView(view);
			button = (Button) view.findViewById(R.id.ok);
			button.setText(R.string.ty_ok_btn);
			buttonqu = (Button) view.findViewById(R.id.quxiao);
			buttonqu.setText(R.string.ty_cancel_btn);
			final ListView listView = (ListView) view.findViewById(R.id.list);// 黑屏自动下线时间列表
			changeofftime = PreferenceUtil.getIntegerPreference(context, AppUtil.getcount, 1);
			// The adapter receives the selected index so it can mark that row.
			final RecentAdapter adapter = new RecentAdapter(context, changeofftime);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					// A new adapter is set on each tap so the list redraws with the tapped row
					// marked; the choice lives only in changeofftime until OK.
					final RecentAdapter adapter = new RecentAdapter(context, position);
					listView.setAdapter(adapter);
					changeofftime = position;
					Log.d(CommonLog.dialogUtil, "设置手机黑屏自动下线position：" + position);
				}
			});
			button.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d(CommonLog.dialogUtil, "设置手机黑屏自动下线：");
					// Saves the index, reads it back, and maps it to recordstate: 0 gives 0, 1
					// gives 3, 2 gives 5, anything else gives 3. Tapping the third row (position
					// 2) then OK stores getcount 2 and recordstate 5.
					PreferenceUtil.setIntegerPreference(context, AppUtil.getcount, changeofftime);
					offtime = PreferenceUtil.getIntegerPreference(context, AppUtil.getcount, 1);
					if (offtime == 0) {
						PreferenceUtil.setIntegerPreference(context, AppUtil.recordstate, 0);
						Log.d(CommonLog.dialogUtil, "offtime：" + offtime + "时间为：0");
					} else if(offtime == 1) {
						PreferenceUtil.setIntegerPreference(context, AppUtil.recordstate, 3);
						Log.d(CommonLog.dialogUtil, "offtime：" + offtime + "时间为：3");
					}else if(offtime == 2) {
						PreferenceUtil.setIntegerPreference(context, AppUtil.recordstate, 5);
						Log.d(CommonLog.dialogUtil, "offtime：" + offtime + "时间为：5");
					} else {
						Log.d(CommonLog.dialogUtil, "offtime：" + offtime + "没有进去");
						PreferenceUtil.setIntegerPreference(context, AppUtil.recordstate, 3);
					}
					myDialog.dismiss();
				}
			});
			buttonqu.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel leaves the preferences alone; the tapped index stays in changeofftime
					// until the next open reloads it.
					myDialog.dismiss();
				}
			});
			myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
			    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			            	setClosable(dialog, true);
			        		dialog.dismiss();
			        	}
			        return false;
			    }
		    });
			break;
		case 11:// 显示短信发送过程窗口
			// No listeners are attached, so closing is left to the framework's default back
			// handling or a later myDialog.dismiss().
			myDialog = new AlertDialog.Builder(context).create();
			myDialog.show();
			view = View.inflate(context, R.layout.ty_sendmassage, null);
			myDialog.getWindow().setContentView(view);
			break;
		case 12:// 此显示选择套性
			myDialog = new AlertDialog.Builder(context).create();
			myDialog.show();
			view = View.inflate(context, R.layout.ty_service_order, null);
			myDialog.getWindow().setContentView(view);
			// Reset on each open so an earlier choice does not carry over.
			chooseId = -1;
			final RadioButton rateTypeButton = (RadioButton) view
					.findViewById(R.id.rate_type1);
			
			final RadioButton timeTypeButton1 = (RadioButton) view
					.findViewById(R.id.time_type1);
			final RadioButton timeTypeButton2 = (RadioButton) view
					.findViewById(R.id.time_type2);
			final RadioButton timeTypeButton3 = (RadioButton) view
					.findViewById(R.id.time_type3);

			button = (Button) view.findViewById(R.id.ok);
			button.setText(R.string.ty_service_order);
			
			// 流量按钮
			rateTypeButton
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Each of the four buttons unchecks the other three by hand and
							// records its own view id in chooseId.
							timeTypeButton1.setChecked(false);
							timeTypeButton2.setChecked(false);
							timeTypeButton3.setChecked(false);
							chooseId = v.getId();
						}
					});
			// 包月按钮
			timeTypeButton1
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							rateTypeButton.setChecked(false);
							timeTypeButton2.setChecked(false);
							timeTypeButton3.setChecked(false);
							chooseId = v.getId();
						}
					});
			// 包月按钮
			timeTypeButton2
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							rateTypeButton.setChecked(false);
							timeTypeButton1.setChecked(false);
							timeTypeButton3.setChecked(false);
							chooseId = v.getId();
						}
					});
			
			// 包月按钮
			timeTypeButton3
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							rateTypeButton.setChecked(false);
							timeTypeButton1.setChecked(false);
							timeTypeButton2.setChecked(false);
							chooseId = v.getId();
						}
					});

			button.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dispatches on the last clicked button: each choice passes a title resource,
					// a display string and an SMS body to sendSms, then closes this dialog. Only
					// the data choice sets chooserate, which selects the rate wording in sendSms.
					if (chooseId == R.id.rate_type1) {
						chooserate = true;
						sendSms(
								context,
								R.string.ty_btn_rate_service,
								"1G20元",
								"KTWLANBY20",handler);
						Log.d(CommonLog.dialogUtil, "流量套餐，20元包1G/月");
						setClosable(myDialog, true);
						myDialog.dismiss();
					} else if (chooseId == R.id.time_type1) {
						sendSms(
								context,
								R.string.ty_btn_time_service,
								"30小时30元",
								"KTWLAN30",handler);
						setClosable(myDialog, true);
						myDialog.dismiss();
					} else if (chooseId == R.id.time_type2) {
						sendSms(
								context,
								R.string.ty_btn_time_service,
								"80小时50元",
								"KTWLAN50",handler);
						setClosable(myDialog, true);
						myDialog.dismiss();
					} else if (chooseId == R.id.time_type3) {
						sendSms(
								context,
								R.string.ty_btn_time_service,
								"200小时100元",
								"KTWLAN100",handler);
						setClosable(myDialog, true);
						myDialog.dismiss();
					} else {
						// With nothing chosen, the dialog is made non-closable, a prompt is
						// toasted, and a new Timer runs Task 500 ms later to make shezhidialog
						// closable again on the Timer's thread.
						setClosable(myDialog, false);
						Toast.makeText(context, "请选择您要办理的套餐类型",
								Toast.LENGTH_LONG).show();
						Timer timer = new Timer();
						TimerTask timerTask = new Task(
								myDialog);
						timer.schedule(timerTask, 500);
					}
				}
			});
			// Stored for Task, which reopens this dialog for closing after the empty-choice delay.
			shezhidialog = myDialog;
			myDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
			    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			        		// Back keeps the login dialog non-closable and closes only the package
			        		// dialog.
			        		setClosable(orderAlertDialog,false);
			            	setClosable(dialog, true);
			        		dialog.dismiss();
			        	}
			        return false;
			    }
		    });
			break;
		default:
			break;
		}

	}

	/**
	 * Shows a confirmation dialog for the chosen package and sends the order SMS only when the
	 * user confirms. id names the title resource, msg fills the description format and
	 * contentString becomes the SMS body through the static content field. The local myDialog
	 * shadows the static field, so these listeners close this confirmation dialog itself.
	 */
	private static void sendSms(final Context context, int id, String msg,
			String contentString,final Handler handler) {
		content = contentString;
		final String dialogTitle = context.getString(id);
		final android.app.AlertDialog myDialog = new android.app.AlertDialog.Builder(
				context).create();
		myDialog.show();
		View view = View.inflate(context, R.layout.ty_sendmassage, null);
		myDialog.getWindow().setContentView(view);
		String dialogContent;
		// chooserate is consumed and reset here, so only the call right after the data choice uses
		// the rate wording; every other call uses the time wording.
		if (chooserate) {
			chooserate = false;
			Log.d(CommonLog.dialogUtil, "dialog_rate_chose");
			dialogContent = String.format(
					context.getString(R.string.ty_dialog_rate_chose),
					msg);
		} else {
			Log.d(CommonLog.dialogUtil, "dialog_time_chose");
			dialogContent = String.format(
					context.getString(R.string.ty_dialog_time_chose), msg);
		}

		TextView liuliang = (TextView) view.findViewById(R.id.liuliang);
		TextView sendliuliang = (TextView) view
				.findViewById(R.id.sendliuliang);
		liuliang.setText(dialogTitle);
		sendliuliang.setText(dialogContent);

		button = (Button) view.findViewById(R.id.ok);
		button.setText(android.R.string.ok);
		buttonqu = (Button) view.findViewById(R.id.quxiao);
		buttonqu.setText(android.R.string.cancel);
		button.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(CommonLog.dialogUtil, "MSM_SEND_PHONENO");
				// Reads the static content at click time, so it sends the body of the most recent
				// sendSms call. The caller is then notified if a handler exists, and the login
				// dialog, if any, is closed along with this one.
				FunctionUtils.sendMSG(context, Constant.MSM_SEND_PHONENO, content);
				if(handler != null)
					handler.sendEmptyMessage(AppUtil.USER_SELECT_ORDER);
				if (orderAlertDialog != null) {
					setClosable(orderAlertDialog, true);
					orderAlertDialog.dismiss();				
				}
				myDialog.dismiss();
				Toast.makeText(context,
						"短信已发送，请注意查收订购套餐后使用", Toast.LENGTH_LONG)
						.show();
				Log.d(CommonLog.dialogUtil, "发短信到 10086，内容： " + content);
			}
		});
		buttonqu.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setClosable(myDialog, true);
				myDialog.dismiss();
			}
		});
		
	}

	/**
	 * Non-static, so an instance needs an enclosing ShowingDialog object; holds a context and SMS
	 * body for a standard dialog button.
	 */
	class SendOrderMSMListener implements DialogInterface.OnClickListener {
		Context context;
		String content;

		public SendOrderMSMListener(Context context, String content) {
			this.content = content;
			this.context = context;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// 发送短信
			dialog.cancel();
			FunctionUtils.sendMSG(context, Constant.MSM_SEND_PHONENO, content);
			Log.d(CommonLog.dialogUtil, "发短信到 10086，内容： " + content);
		}
	}

	/**
	 * TimerTask scheduled after an empty package choice; run makes shezhidialog closable again on
	 * the Timer's background thread rather than the UI thread.
	 */
	static class Task extends TimerTask {
		android.content.DialogInterface aDialog;

		public Task(android.content.DialogInterface aDialog) {
			this.aDialog = aDialog;
		}

		@Override
		public void run() {
			setClosable(shezhidialog, true);
		}

	}
	
	/**
	 * Checks in a fixed order and stops at the first failure with a toast and a log line: name
	 * null or empty, name shorter than 11 characters, password null or empty, password shorter
	 * than 6, then name prefix. Returns true only when every check passes; only minimum lengths
	 * are tested and characters are not checked to be digits.
	 */
	private static boolean checkAccount(Context context, String inputUserName, String inputPassword) {
		
		// Sixteen allowed three-character prefixes for the user name; the loop below stops at the
		// first one the name starts with.
		String[] heads = {"134", "135", "136", "137", "138", "139",  
                "147", "150", "151", "152", "157", "158", "159",  
                "187", "188", "182" }; 
		boolean flag = false;
		if (inputUserName == null) {
			Toast.makeText(context, "请输入账号!!", Toast.LENGTH_LONG).show();
			Log.d(CommonLog.dialogUtil, " ----------------- 请输入账号!!----------------");
		} else if (inputUserName.length() == 0) {
			Toast.makeText(context, "请输入账号!", Toast.LENGTH_LONG).show();
			Log.d(CommonLog.dialogUtil, " ----------------- 请输入账号!----------------");
		} else if(inputUserName.length()<11){
			Toast.makeText(context, "输入手机号长度不足11位!", Toast.LENGTH_LONG).show();
			Log.d(CommonLog.dialogUtil, " ----------------- 输入手机号长度不足11位!----------------");
		} else if (inputPassword == null) {
			Toast.makeText(context, "请输入密码!", Toast.LENGTH_LONG).show();
			Log.d(CommonLog.dialogUtil, " ----------------- 请输入密码!----------------");
		} else if(inputPassword.length() == 0){
			Toast.makeText(context, "请输入密码!", Toast.LENGTH_LONG).show();
			Log.d(CommonLog.dialogUtil, " ------------------- 请输入密码!----------------");
		}else if (inputPassword.length() < 6) {
			Toast.makeText(context, "输入密码长度不足6位!", Toast.LENGTH_LONG).show();
			Log.d(CommonLog.dialogUtil, " ----------------- 输入密码长度不足6位!----------------");
		} else {
			// Example: 134 followed by eight more characters, with a six-character password,
			// passes every check; the same name cut to 10 characters fails the length check and
			// the prefix is never tested.
			boolean isRight = false;
			for(int i = 0;i < heads.length;i++) {
				isRight = inputUserName.startsWith(heads[i]);
				if(isRight) break;
			}
			if(isRight == false) {
				Toast.makeText(context, "手机号格式不正确!", Toast.LENGTH_LONG).show();
				Log.d(CommonLog.dialogUtil, " ----------------- 手机号格式不正确!----------------");
				return flag;
			} else {
				flag = true;
			}
		}
		return flag;
	}
}
