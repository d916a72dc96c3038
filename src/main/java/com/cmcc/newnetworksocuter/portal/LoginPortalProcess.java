/*
 * Runs portal login and logout for the CMCC and CMCC-EDU WLAN hotspots on worker threads, choosing
 * the portal helper from the saved wifi name preference. startLogin and startLogout reset the
 * attempt counter and start a LoginTask or LogoutTask. Each task runs its portal request under a
 * one-second Timer that stops the helper after 20 s for login or 5 s for logout, then passes a
 * Message with what 401 (success) or 402 (failure) to the internal WLANPortalCallBack. The
 * callback updates preferences, notifications and broadcasts, retries through runLogin or
 * runLogout with the next index, and reports the outcome to the Handler given at construction. The
 * tasks share portalUtil, isLogin, the timer and the timeout flags through the outer instance, so
 * overlapping tasks overwrite each other's state.
 */
package com.cmcc.newnetworksocuter.portal;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.cmcc.newnetworksocuter.commonmethod.AppUtil;
import com.cmcc.newnetworksocuter.commonmethod.CommonLog;
import com.cmcc.newnetworksocuter.commonmethod.DialogUtil;
import com.cmcc.newnetworksocuter.commonmethod.NotifyTool;
import com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil;
import com.cmcc.newnetworksocuter.commonmethod.WlanUtil;
import com.cmcc.newnetworksocuter.offline.ExceptionDrop;
import com.cmcc.newnetworksocuter.service.WiFiSwitchService;
import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.wlan.WLANPortalCallBack;

import java.util.Timer;
import java.util.TimerTask;

public class LoginPortalProcess {
	public static String TAG = CommonLog.loginPortalProcess;
	// 默认允许重复登录次数
	private static final int MAX_COUNTS_LOGIN = 2;

	// 默认登录超时时间，超出此时间未返回结果，执行超时协议
	private static final long MAX_TIME_LOGIN = 20000;
	// 默认下线超时时间，超出此时间未返回结果，执行超时协议
	private static final long MAX_TIME_LOGOUT = 5000;
	/**
	 * Replaced on every getInstance call, so it holds the most recently created process rather
	 * than one shared instance.
	 */
	private static LoginPortalProcess instance = null;
	public Context context;
	public static Handler datahandler;
	private static String error_password = "密码错误";
	private static String unregister_user = "未注册该业务";
	public WlanUtil wLanUntil;
	private Handler handler;
	private ExceptionDrop exceptionDrop;

	private boolean justLoginOne = false;
	private boolean justLogoutOne = false;
	private boolean islogout = false;
	private boolean isCheckBaidu = false;
	/**
	 * Stays -1 until a CheckBaiduTask stores the result of openBaiduPage here.
	 */
	private int checkBaiduResult = -1;

	private LoginTask loginTasks = null;
	private LogoutTask logoutTasks = null;
	/**
	 * Set by the most recently constructed LoginTask or LogoutTask; the timeout TimerTask calls
	 * stop() on whatever helper is held here.
	 */
	private LoginPortalUtil portalUtil;
	/**
	 * Overwritten each time isCmcc, isCmccEdu or runLogin reads the preference, and runLogout
	 * passes its current value to LogoutTask.
	 */
	private String wifiname;

	public LoginPortalProcess(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		wLanUntil = WlanUtil.getInstance(context);
	}

	/**
	 * 每次调用都创建新的实例
	 */
	public static LoginPortalProcess getInstance(Context mcontext, Handler hd) {
		Log.d(TAG, "启动portal认证管理");
		Log.d(TAG, "new PortalLoginAndLogout");
		// A new object is created on every call, so each caller gets its own handler, task fields
		// and counters.
		instance = new LoginPortalProcess(mcontext, hd);

		return instance;
	}
	private boolean isCmcc() {
		// When the preference is missing the default "CMCC" makes the network count as CMCC; both
		// the bare and the quoted form of the name are accepted.
		wifiname = PreferenceUtil.getStringPreference(context, AppUtil.WIFINAME, "CMCC");
		Log.d(TAG, "isCmcc wifiname= " + wifiname);
		return wifiname.equals("CMCC") || wifiname.equals("\"CMCC\"");
	}
	
	private boolean isCmccEdu() {
		wifiname = PreferenceUtil.getStringPreference(context, AppUtil.WIFINAME, "CMCC");
		Log.d(TAG, "isCmccEdu wifiname= " + wifiname);
		return wifiname.equals("CMCC-EDU") || wifiname.equals("\"CMCC-EDU\"");
	}
	public int checkWebPage(String strUrl) {
		LoginPortalUtil portal;
		// Any name other than CMCC uses the CMCC-EDU helper here, while the login and logout tasks
		// fall back to the CMCC helper; the helper's int result is returned unchanged.
		if (isCmcc()) {
			Log.d(TAG, "---isCmcc-----");
			portal = new LoginPortalCmccUtil();
		} else {
			Log.d(TAG, "---isCmccEdu-----");
			portal = new LoginPortalCmccEduUtil();
		}
		int result = portal.openWebPage(context, strUrl);
		Log.d("wifiservice", "check web page result =" + result);
		return result;
	}
	/**
	 * 启动登录，从第一次登录开始计数
	 */
	
	public void startLogin() {
		try {
			// Index 0 is the first attempt; the counter and the login timeout flag are cleared so
			// a previous run does not carry over.
			runningIndex = 0;
			loginTimeout = false;
			Log.d(TAG, "\t\t\t start Login");
			runLogin(runningIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Set to true by the timer when a login runs past 20 s; cleared by startLogin and in the
	 * "other error" branch of the callback.
	 */
	private boolean loginTimeout = false;
	/**
	 * Zero-based number of the current login or logout attempt; the 402 branches of the callback
	 * retry with this value plus one.
	 */
	public int runningIndex = 0;
	/**
	 * 登录，内部线程
	 * 
	 */
	private void runLogin(int index) {
		try {
			runningIndex = index;
			// The attempt limit applies only while the "handler" preference is true, which is also
			// the only case in which a failed login is retried. With MAX_COUNTS_LOGIN = 2, indexes
			// 0 and 1 run and index 2 stops the flow, giving two attempts in total.
			if (PreferenceUtil.getBooleanPreference(context, "handler", false)) {
				Log.d(TAG, "\t\t\t 这是第" + (index + 1) + "次登陆");
				// 设置可以重复登录 只要登陆次数小于设定值 继续登录
				if (index >= MAX_COUNTS_LOGIN) {
					NotifyTool.dismiss(context);
					PreferenceUtil.setBooleanPreference(context, AppUtil.login_again, false);
					// Clearing this preference also means a later 402 will not call runLogin
					// again.
					PreferenceUtil.setBooleanPreference(context, AppUtil.handler, false);
					Log.d(TAG, "\t\t\t 这是第" + (index + 1) + "次登陆,超过最大登陆次数，停止流程");
					handler.sendEmptyMessage(AppUtil.wifi_check_login_fail);
					return;
				}
			}
			wifiname = PreferenceUtil
					.getStringPreference(context, AppUtil.WIFINAME, "CMCC");
			
			loginTasks = new LoginTask(index, wifiname);
			
			// The task runs on its own thread, so runLogin returns at once and the result arrives
			// later through portalCallBack.
			loginTasks.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startLogout() {
		try {
			WifiInfo wifiInfo = WlanUtil.getInstance(context).getConnectionInfo();
			String wifissid = wifiInfo.getSSID();
			// Logout is only started when connected to a CMCC or CMCC-EDU SSID, bare or quoted; on
			// any other network nothing happens and no callback is sent.
			if (wifissid.equals("CMCC") || wifissid.equals("CMCC-EDU") || wifissid.equals("\"CMCC-EDU\"")
					|| wifissid.equals("\"CMCC\"")) {
				Log.d(TAG, "\t\t\t 开始下线");
				// 发送关闭检测wifi广播
				Intent in = new Intent("close_wifiRunnable");
				Log.i(TAG, "发送关闭30秒检查wifi广播！");
				// Stops the periodic 30-second wifi check before going offline, so it does not
				// react to the logout.
				context.sendBroadcast(in);
				runningIndex = 0;
				PreferenceUtil.setBooleanPreference(context, AppUtil.is_user_operate, true);
				logoutTimeout = false;
				// The success flag is cleared before the logout result is known.
				PreferenceUtil.setBooleanPreference(context, AppUtil.login_suceess, false);
				runLogout(0);
				// runLogout only starts a thread, so this preference is written before the logout
				// request has finished.
				PreferenceUtil.setBooleanPreference(context, AppUtil.SWITCH_SUCCESS, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private class LogoutTask extends Thread {
		private int index;
		private String wifiname;
		public LogoutTask(int index, String wifiname) {
			setIndex(index);
			setWifiname(wifiname);
			islogout = false;
			
			// Calling isCmcc and isCmccEdu here also rewrites the outer wifiname field from the
			// preference.
			if (isCmcc()) {
				Log.d("logoutnocs", "isCmcc-----------");
				portalUtil = new LoginPortalCmccUtil();
			} 
			else if (isCmccEdu()) {
				Log.d("logoutnocs", "isCmccEdu--------------");
				portalUtil = new LoginPortalCmccEduUtil();
			}
			else {
				portalUtil = new LoginPortalCmccUtil();
			}
		}

		public int getIndex() {
			return index;
		}

		private void setIndex(int index) {
			this.index = index;
		}
		
		public void setWifiname(String wifiname) {
			this.wifiname = wifiname;
		}

		public String getWifiname() {
			return wifiname;
		}

		public void run() {
			try {
				Log.d(TAG, "开始 第" + (index + 1) + "次下线");
				// With isLogin false, the timer applies the 5-second logout limit.
				isLogin = false;
				startTimeoutMonitor();
				Message message = new Message();
				Log.d(TAG, "  下线的热点类型 是：" + getWifiname());

				// 下线成功true 失败false
				boolean success = portalUtil.webLogout(context, "");
				Log.d(TAG, "\t\t\t 下线操作完成  result " + success);
				// The timer is stopped once webLogout returns, whether it finished normally or was
				// cut short by stop().
				stopTimeoutMonitor();
				if (success) {
					Log.d(TAG, "\t\t\t 下线 成功");
					// 401 and 402 are the codes sendLogoutMessage switches on; 402 leads to a
					// retry with the next index.
					message.what = 401;
					message.obj = "下线成功";
					islogout = true;
					PreferenceUtil.setBooleanPreference(context,
							AppUtil.is_user_operate, true);
					// 通知异常下线流程，当前WLAN正常下线
					Intent in = new Intent(
							"unregister_network_state_changed_action");
					Log.i(TAG, "已成功下线，发送关闭异常下线流程广播！");
					context.sendBroadcast(in);

					NotifyTool.dismiss(context);
					WlanUtil.getInstance(context).restoreWiFiState();
					// The callback runs on this worker thread, not on the Handler's thread.
					portalCallBack.sendLogoutMessage(message);
				} else {
					Log.d(TAG, "\t\t\t 下线 失败");
					message.what = 402;
					message.obj = "下线失败";
					portalCallBack.sendLogoutMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	public void checkBaiduPage() {

	}

	/**
	 * 检查百度页面的线程，结果保存到 result 配置项
	 */
	class CheckBaiduTask extends Thread {
		@Override
		public void run() {
			// isLogin false gives this check the 5-second limit; isCheckBaidu marks the check as
			// running until it completes.
			isCheckBaidu = true;
			isLogin = false;
			startTimeoutMonitor();
			LoginPortalUtil checkBaidu = new CheckBaiduUtil();
			checkBaiduResult = checkBaidu.openBaiduPage();
			Log.d(TAG, "check baidu result = " + checkBaiduResult);
			// The result is also stored under the "result" preference key so it is available
			// outside this object.
			PreferenceUtil.setIntegerPreference(context, "result", checkBaiduResult);
			stopTimeoutMonitor();
			isCheckBaidu = false;
		}
	}

	/**
	 * 登录线程
	 * 
	 * 
	 */
	class LoginTask extends Thread {
		private int index;
		private String wifiname;

		public LoginTask(int index, String wifiname) {
			setIndex(index);
			setWifiname(wifiname);
			// If the name is neither CMCC nor CMCC-EDU, the CMCC portal is used, as in LogoutTask.
			if (isCmcc()) {
				Log.d(TAG, "isCmcc-----------");
				portalUtil = new LoginPortalCmccUtil();
			} else if (isCmccEdu()) {
				Log.d(TAG, "isCmccEdu--------------");
				portalUtil = new LoginPortalCmccEduUtil();
			} else {
				portalUtil = new LoginPortalCmccUtil();
			}
		}

		public String getWifiname() {
			return wifiname;
		}

		private void setWifiname(String wifiname) {
			this.wifiname = wifiname;
		}

		public int getIndex() {
			return index;
		}

		private void setIndex(int index) {
			this.index = index;
		}

		@Override
		public void run() {
			// A Looper is prepared so that code run during the login can create Handlers on this
			// thread; it is quit once the result is delivered, so Looper.loop() at the end returns
			// and the LoginTask thread finishes.
			Looper.prepare();
			try {
				Log.d(TAG, "\t\t\t 开始 第" + (index + 1) + "次登陆");
				// isLogin true makes the timer use the 20-second login limit.
				isLogin = true;
				// 启动超时监控
				startTimeoutMonitor();

				Message message = new Message();
				System.out.println("\t\t\t  登陆的热点类型 是：" + getWifiname());
				// Username and password default to null when not stored and are passed to webLogin
				// as they are.
				String username = PreferenceUtil.getStringPreference(context,
						AppUtil.username, null);
				String password = PreferenceUtil.getStringPreference(context,
						AppUtil.password, null);
				Log.d(TAG, "---username= " + username);
				// 登录成功true 失败false
				boolean success = portalUtil.webLogin(context, "http://www.baidu.com", username, password, message);

				stopTimeoutMonitor();
				Log.d(TAG, "\t\t\t 登陆完成");
				if (success) {
					Log.d(TAG, "\t\t\t 登陆 " + getWifiname() + "成功");
					message.what = 401;
					// On success obj is overwritten with a display text, so any response the
					// helper put there is lost.
					message.obj = "登陆 " + getWifiname() + "成功";
					portalCallBack.sendLoginMessage(message);
				} else {
					Log.d(TAG, "\t\t\t 登陆 " + getWifiname() + "失败");
					// obj is left as webLogin set it so the callback can classify the failure.
					message.what = 402;
					portalCallBack.sendLoginMessage(message);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			Looper.myLooper().quit();
			Looper.loop();
		}

	}

	/**
	 * One timer and task at a time; startTimeoutMonitor replaces these fields without cancelling
	 * the ones already held.
	 */
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Chooses which limit the running TimerTask checks: true for the 20-second login limit, false
	 * for the 5-second logout or check limit.
	 */
	private boolean isLogin;
	/**
	 * 每秒计时一次，登录超过20秒或下线超过5秒时停止当前请求并标记超时。
	 * 
	 */
	private TimerTask createTimerTask() {
		TimerTask xrTimerTask = new TimerTask() {
			// Each TimerTask keeps its own count of one-second ticks, so a new monitor always
			// starts from zero.
			private int durationTime = 0;
			@Override
			public void run() {
				// Example: the first tick comes at about 1 s and gives 1; a login reaches 20 >= 20
				// on the 20th tick, a logout reaches 5 >= 5 on the 5th.
				durationTime = durationTime + 1;
				Log.d(TAG, "--" + durationTime);
				long limitSeconds;
				// 登录界面
				if (isLogin) {
					// 登录超时
					limitSeconds = MAX_TIME_LOGIN / 1000;

					if (durationTime >= limitSeconds) {
						
						// Stopping the helper makes the blocked webLogin return, so the task still
						// goes on to report its outcome through the callback.
						portalUtil.stop();
						Log.i(TAG, "Login start Monitor Timeout");
						loginTimeout = true;
						// Only this TimerTask is cancelled; the Timer thread itself ends when
						// stopTimeoutMonitor calls timer.cancel().
						cancel();
					}
				} else {
					// 下线超时

					limitSeconds = MAX_TIME_LOGOUT / 1000;

					if (durationTime >= limitSeconds) {
						portalUtil.stop();
						Log.i(TAG, "Logout start Monitor Timeout");
						logoutTimeout = true;
						cancel();
					}
				}
			}
		};
		return xrTimerTask;
	}

	/**
	 * Set to true by the timer when a logout runs past 5 s; cleared by startLogout and before each
	 * logout retry.
	 */
	private boolean logoutTimeout = false;

	private void startTimeoutMonitor() {
		timer = new Timer();
		timerTask = createTimerTask();
		// First tick after one second, then one tick per second, matching the second-based limits
		// in createTimerTask.
		timer.schedule(timerTask, 1000, 1000);
	}

	private void stopTimeoutMonitor() {
		// Errors while cancelling are ignored; cancelling an already cancelled Timer or TimerTask
		// has no further effect.
		try {
			if (timer != null) {
				timer.cancel();
			}
			if (timerTask != null) {
				timerTask.cancel();
			}
		} catch (Exception e) {
		}

	}

	private void runLogout(int index) {
		try {
			runningIndex = index;
			Log.d(TAG, "\t\t\t  run 下线。。。");
			Log.d(TAG, "\t\t\t 这是第" + (index + 1) + "次下线");

			// Same limit as login: indexes 0 and 1 each start a LogoutTask; index 2 sends 301
			// instead.
			if (index >= MAX_COUNTS_LOGIN) {
				System.out.println("\t\t\t 这是第" + (index + 1)
						+ "次下线,超过最大下线次数，停止流程");
				Message message = new Message();
				message.what = 301;
				portalCallBack.sendLogoutMessage(message);
			} else {
				logoutTasks = new LogoutTask(index, wifiname);
				logoutTasks.start();
			}

			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives results from the login and logout threads and turns them into preference updates,
	 * broadcasts, retries and messages to handler.
	 */
	private WLANPortalCallBack portalCallBack = new WLANPortalCallBack() {

		@Override
		public void sendLoginMessage(Message msg) {
			switch (msg.what) {
			// 301 ends the login flow: dialogs and notifications are dismissed, the wifi state is
			// restored and LOGIN_FAILED is reported.
			case 301:
				if (DialogUtil.dAlertDialog != null) {
					DialogUtil.dAlertDialog.dismiss();
				}
				NotifyTool.dismiss(context);
				wLanUntil.restoreWiFiState();

				if (handler != null) {
					// 关闭wifi和流程
					handler.sendEmptyMessage(AppUtil.LOGIN_FAILED);
				}
				break;
			case 401:
				// 登录成功通知
				Log.d(TAG, "\t\t   登录成功,号码： "
						+ PreferenceUtil.getStringPreference(context,
								AppUtil.cmccusername, ""));
				// true代表登录成功
				PreferenceUtil.setBooleanPreference(context,
						AppUtil.login_suceess, true);
				// SWITCH_SUCCESS is set here and cleared again by startLogout.
				PreferenceUtil.setBooleanPreference(context,
						AppUtil.SWITCH_SUCCESS, true);
				if (DialogUtil.dAlertDialog != null) {
					DialogUtil.dAlertDialog.dismiss();
				}
				// 登录成功后，弹出提示框提示已经成功接入WLAN
				if (PreferenceUtil.getBooleanPreference(context,
						AppUtil.mainlogin, false)) {
					// mainlogin is cleared so the success notification is shown once per request
					// that set it.
					PreferenceUtil.setBooleanPreference(context,
							AppUtil.mainlogin, false);
					Log.d(TAG, "弹出飘窗");
					Log.d(TAG,
							"cmccusername   "
									+ PreferenceUtil.getStringPreference(
											context, AppUtil.cmccusername, ""));
					Log.d(TAG, "AppUtil.checkPkgNum:"
							+ PreferenceUtil.getStringPreference(context,
									AppUtil.checkPkgNum, ""));
				
					NotifyTool.dismiss(context);
					// 判断手机号和预处理号码是否一样
					if (PreferenceUtil.getStringPreference(context,
							AppUtil.cmccusername, "").equals(
							PreferenceUtil.getStringPreference(context,
									AppUtil.checkPkgNum, ""))) {
						// 根据WiFiSwitchService
						// 的unenounghcmcc判断套餐
						if (WiFiSwitchService.unenounghcmcc) {
							// When the logged-in number matches checkPkgNum,
							// WiFiSwitchService.unenounghcmcc chooses between notifyCmcc and
							// notify.
							Log.d(TAG, "开通业务没有套餐或者套餐不足");
							NotifyTool
									.notifyCmcc(
											context,
											R.string.ty_going_title,
											"您已切换至中国移动WLAN网络"
													+ WiFiSwitchService.orderNotifyStr);
						} else {
							Log.d(TAG, "开通业务套餐充足");
							NotifyTool.notify(context,
									R.string.ty_going_title, "您已切换至中国移动WLAN网络"
											+ WiFiSwitchService.orderNotifyStr);
						}
						// 否则直接弹出提示
					} else {
						Log.d(TAG, "手机号和验证号码不一样");
						NotifyTool.notify(context, R.string.ty_going_title,
								R.string.ty_going_suceess);
					}
				}
				if (!PreferenceUtil.getBooleanPreference(context,
						AppUtil.login_again, false)) {
					Log.d(TAG, "，~~~");
					// settingflag is cleared only when the login was not a repeat; a repeat login
					// just clears login_again.
					DialogUtil.settingflag = false;
				} else {
					PreferenceUtil.setBooleanPreference(context,
							AppUtil.login_again, false);
					Log.d(TAG, "，异常流程，不弹出飘窗");
				}

				// 登录成功后，启动异常下线流程
				Log.d(TAG, "\t\t\t 异常下线流程启动");
				// A new ExceptionDrop is created and started after each successful login.
				exceptionDrop = new ExceptionDrop(context);
				exceptionDrop.start();

				// The preference records that the 30-second check was started, alongside the
				// broadcast below.
				PreferenceUtil.setBooleanPreference(context,
						"start_wifiRunnable", true);
				// 启动30秒wifi检查
				Intent in = new Intent("start_wifiRunnable");
				Log.i(TAG, "发送30秒检查wifi广播！");
				context.sendBroadcast(in);

				Log.d(TAG, "login success ");
				if (handler != null) {
					handler.sendEmptyMessage(AppUtil.LOGIN_SUCCESS);
				}
				break;
			// Retries only while the "handler" preference is true, and runLogin then enforces the
			// two-attempt limit; otherwise the failure is classified by the text in msg.obj.
			case 402:
				// 尝试不成功，再次登录。
				
				if (PreferenceUtil.getBooleanPreference(context,
						AppUtil.handler, false)) {
					runLogin(runningIndex+1);
				}else {
					String code = (String) msg.obj;
					Log.d(TAG, "code: " + code);
					// 返回空不成功，不弹出失败提示框，不停止wlan,需要继续
					if (code == null || code.equals("")) {
						Log.d(TAG, "code为空。继续potarl: ");
						Log.d(TAG, "handler: " + String.valueOf(handler));
						if (handler != null) {
							Log.d(TAG, "handler: " + String.valueOf(handler));
							Message message = new Message();
							message.what = AppUtil.LOGIN_FAILED;
							message.arg1 = AppUtil.LOGIN_FAILED_NEXT;
							handler.sendMessage(message);
						}else {
							// 恢复wifi原始状态
							WlanUtil.getInstance(context).restoreWiFiState();
							// 发送关闭流程广播
							Intent intent = new Intent(AppUtil.close_nohandler);
							Log.i(TAG, "没有handler 关闭wifi和流程");
							context.sendBroadcast(intent);
						}
						

						// 密码错误
					} else if (code.indexOf(context.getString(R.string.ty_error_password)) != -1 
							|| code.indexOf(context.getString(R.string.ty_othererror_password)) != -1) {
						// Matching is by substring against string resources, and the password
						// check comes first, so a response that contains both a password and an
						// unregistered text is treated as a password error.
						Log.d(TAG, "password is wrong!");
						// 关闭对话框，停止wifi和流程
						if (PreferenceUtil.getBooleanPreference(context,
								AppUtil.processdialog, true)) {
							// processdialog defaults to true, so the dialog is dismissed unless
							// the flag was already cleared.
							PreferenceUtil.setBooleanPreference(context,
									AppUtil.processdialog, false);
							if (DialogUtil.dAlertDialog != null) {
								DialogUtil.dAlertDialog.dismiss();
							}
							
						}
						Message msgs = new Message();
						msgs.what = AppUtil.LOGIN_FAILED;
						msgs.arg1 = AppUtil.LOGIN_FAILED_ERROR_USER_PWD;
						if (handler != null) {
							handler.sendMessage(msgs);
						}else {
							// 恢复wifi原始状态
							WlanUtil.getInstance(context).restoreWiFiState();
							// 发送关闭流程广播
							Intent intent = new Intent(AppUtil.close_nohandler);
							Log.i(TAG, "没有handler 关闭wifi和流程");
							context.sendBroadcast(intent);
						}
					} else if (code.indexOf(context.getString(R.string.ty_unregister_user)) != -1 
							|| code.indexOf(context.getString(R.string.ty_unregister_user_edu)) != -1
							|| code.indexOf(context.getString(R.string.ty_otherunregister_user)) != -1) {
						// 未注册该业务
						Log.d(TAG, "user is not registered!");
						if (PreferenceUtil.getBooleanPreference(context, AppUtil.processdialog,
								true)) {

							PreferenceUtil.setBooleanPreference(context, AppUtil.processdialog, false);

							if (DialogUtil.dAlertDialog != null) {
								DialogUtil.dAlertDialog.dismiss();
							}
							
						}
						Message message = new Message();
						message.what = AppUtil.LOGIN_FAILED;
						message.arg1 = AppUtil.LOGIN_FAILED_INVALID_ACCOUNT;
						if (handler != null) {
							handler.sendMessage(message);
						}else {
							// 恢复wifi原始状态
							WlanUtil.getInstance(context).restoreWiFiState();
							// 发送关闭流程广播
							Intent intent = new Intent(AppUtil.close_nohandler);
							Log.i(TAG, "没有handler 关闭wifi和流程");
							context.sendBroadcast(intent);
						}
					} else {
						// 其他错误，保存返回内容，停止wifi和流程
						PreferenceUtil.setStringPreference(context, AppUtil.code, code);
						Message message = new Message();
						message.what = AppUtil.LOGIN_FAILED;
						message.arg1 = AppUtil.LOGIN_FAILED_OTHER;
						if (handler != null) {
							// FINISH_PASS is queued before LOGIN_FAILED on the same handler, so it
							// is delivered first.
							handler.sendEmptyMessage(AppUtil.FINISH_PASS);
							handler.sendMessage(message);
							loginTimeout = false;
						} else {
							// 恢复wifi原始状态
							WlanUtil.getInstance(context).restoreWiFiState();
							// 发送关闭流程广播
							Intent intent = new Intent(AppUtil.close_nohandler);
							Log.i(TAG, "没有handler 关闭wifi和流程");
							context.sendBroadcast(intent);
						}

					}
				}
				
				break;
			}
		}

		@Override
		public void sendLogoutMessage(Message msg) {
			switch (msg.what) {
			// Reached once two logout attempts (indexes 0 and 1) have failed.
			case 301:				// 下线最多尝试MAX_COUNTS_LOGIN次
				// 断开wifi热点
				wLanUntil.getWifiManager().disconnect();
				// 通知异常下线流程，WLAN下线失败。
				Intent in = new Intent("unregister_network_state_changed_action");
				Log.i(TAG, "收到WLAN关闭广播，发送关闭异常下线流程广播！");
				context.sendBroadcast(in);

				wLanUntil.restoreWiFiState();
				NotifyTool.dismiss(context);
				
				break;
			case 401:
				// 下线成功
				// 登陆或者下线的变量
				PreferenceUtil.setBooleanPreference(context, AppUtil.landingorlogout, false);
				wLanUntil.restoreWiFiState();
				// 删除通知栏提示
				NotifyTool.dismiss(context);
				if (handler != null) {
					handler.sendEmptyMessage(AppUtil.LOGOUT_SUCCESS);
				}
				break;
			case 402:				// 下线尝试不成功，再次下线。
				Log.d(TAG, "\t\t RUN_FAILED 第" + (runningIndex+1) + "次失败 ");
				// Example: a failure at index 0 retries with 1; a failure at index 1 calls
				// runLogout(2), which sends 301.
				runningIndex++;
				logoutTimeout = false;
				runLogout(runningIndex);
				
				break;
			}
		}
		
	};
}
