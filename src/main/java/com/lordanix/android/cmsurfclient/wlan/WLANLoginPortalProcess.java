/*
 * Runs portal login and logout for the CMCC hotspot. Each attempt runs on its own thread and calls
 * a WLANLoginPortalUtil. It reports through an internal callback, which either retries or passes a
 * result code to the caller's Handler. startLogin and startLogout reset the shared runningIndex
 * and launch attempt 0, and each failure re-enters runLogin or runLogout with the next index until
 * two attempts have been used. A one-second Timer watches each attempt and calls the util's stop
 * method once the login or logout limit passes. The class is a lazily created singleton, so the
 * attempt index, timeout flags, timer and current util are shared by login and logout.
 */
package com.lordanix.android.cmsurfclient.wlan;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.cmcc.newnetworksocuter.commonmethod.AppUtil;
import com.cmcc.newnetworksocuter.commonmethod.WlanUtil;
import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.utils.PreferenceUtil;

import java.util.Timer;
import java.util.TimerTask;

public class WLANLoginPortalProcess {
    public Context context;

    public WlanUtil wLanUntil;

    /**
     * Set to true by a login task and false by a logout task before the monitor starts, so it
     * decides which time limit the monitor applies.
     */
    private boolean isLogin;

    private static WLANLoginPortalProcess instance;

    private String TAG = "WLANLoginPortalProcess";

    private boolean justLoginOne = false;// 只登陆一次

    private boolean justLogoutOne = false;// 只下线一次

    private boolean isCheckBaidu = false;

    private int checkBaiduResult = -1;

    /**
     * Attempts run with index 0 and 1; index 2 ends the flow. The same limit applies to logout.
     */
    private static final int MAX_COUNTS_LOGIN = 2;

    private LoginTask loginTasks = null;

    private LogoutTask logoutTasks = null;

    /**
     * Sent to the handler when logout gives up after its last attempt.
     */
    private static final int MSG_ON_LOGOUT_FAIED = 50;

    /**
     * Compared in seconds against the monitor's one-per-second ticks: 30000 / 1000 = 30 ticks.
     */
    private static final long MAX_TIME_LOGIN = 30 * 1000;

    private static final long MAX_TIME_LOGOUT = 10 * 1000;

    private Timer timer;

    private TimerTask timerTask;

    private Handler handler;

    private String wifiname;

    private static String error_password = "密码错误";

    private static String unregister_user = "未注册该业务";

    /**
     * Set by the monitor when a login overruns. Cleared by startLogin and after a classified login
     * failure.
     */
    private boolean loginTimeout;

    private boolean logoutTimeout;

    /**
     * Index of the current attempt. Login and logout write the same field, so running both at once
     * mixes their counts.
     */
    public int runningIndex;

    /**
     * Replaced in each task's constructor; the timeout monitor stops whichever instance is
     * current.
     */
    private WLANLoginPortalUtil portalUtil;

    public WLANLoginPortalProcess(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        wLanUntil = WlanUtil.getInstance(context);
    }

    /**
     * Only the first call's context and handler are kept; arguments passed on later calls are
     * ignored.
     */
    public static WLANLoginPortalProcess getInstance(Context context, Handler handler) {
        Log.d("WLANLoginPortalProcess", "启动portal认证管理");
        if (instance == null) {
            Log.d("WLANLoginPortalProcess", "new PortalLoginAndLogout");
            instance = new WLANLoginPortalProcess(context, handler);
        }
        return instance;

    }

    // 登陆/下线回调接口
    private WLANPortalCallBack portalCallBack = new WLANPortalCallBack() {
        @Override
        public void sendLogoutMessage(Message msg) {
            // Code 301 is the give-up message that runLogout builds itself once the attempt limit
            // is reached; it disconnects Wi-Fi before reporting the failure.
            switch (msg.what) {
                case 301:
                    wLanUntil.getWifiManager().disconnect();
                    WLANOperateProcess.dismiss(context);
                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_ON_LOGOUT_FAIED);
                    }
                    break;
                case WLANPortalLoginCode.RUN_SUCCESS:
                    WLANOperateProcess.dismiss(context);
                    if (handler != null) {
                        handler.sendEmptyMessage(WLANResultCode.LOGOUT_SUCCESS);
                    }
                    break;
                // Retries with the next index: a failure at index 1 leads to runLogout(2), which
                // comes back here as 301.
                case WLANPortalLoginCode.RUN_FAILED:
                    Log.d(TAG, "\t\t RUN_FAILED 第" + (runningIndex + 1) + "次失败 ");
                    runningIndex++;
                    logoutTimeout = false;
                    runLogout(runningIndex);
                    break;

                default:
                    break;
            }
        }

        // Runs on the login task's thread. Results reach the UI only through the caller's Handler.
        public void sendLoginMessage(Message msg) {
            switch (msg.what) {
                case WLANPortalLoginCode.RUN_SUCCESS:
                    Log.d(TAG, "\t\t   登录成功 ");
                    Log.d(TAG, "login success ");
                    if (handler != null) {
                        handler.sendEmptyMessage(WLANResultCode.LOGIN_SUCCESS);
                    }
                    break;
                case WLANPortalLoginCode.RUN_FAILED:
                    // The flag defaults to true, so failures are retried until runLogin reaches
                    // index 2 and stores false. After that, failures are sorted by the portal's
                    // reply text instead of being retried.
                    boolean isContinueLogin = PreferenceUtil.getValue(context, "isContinueLoginNode",
                            "isContinueLoginKey", true);
                    if (isContinueLogin) {
                        runLogin(runningIndex + 1);
                    } else {
                        // LoginTask sets obj only on success, so on failure this holds whatever
                        // webLogin put into the message.
                        String code = (String) msg.obj;
                        Log.d(TAG, "code: " + code);
                        // An empty or missing reply is reported as LOGIN_FAILED with arg1
                        // LOGIN_FAILED_NEXT.
                        if (code == null || code.equals("")) {
                            Log.d(TAG, "code为空。继续potarl: ");
                            Log.d(TAG, "handler: " + handler);
                            if (handler != null) {
                                Log.d(TAG, "handler: " + handler);
                                Message msgNew = new Message();
                                msgNew.what = WLANResultCode.LOGIN_FAILED;
                                msgNew.arg1 = WLANResultCode.LOGIN_FAILED_NEXT;

                                handler.sendMessage(msgNew);
                                break;
                            }
                        } else if (code.indexOf(context.getString(R.string.ty_error_password)) == -1
                                && code.indexOf(context.getString(R.string.ty_othererror_password)) == -1) {
                            // Reached when the reply contains neither password-error string;
                            // registration messages and the account/password prompt map to
                            // LOGIN_FAILED_INVALID_ACCOUNT.
                            if (code.indexOf(context.getString(R.string.ty_unregister_user)) != -1
                                    || code.indexOf(context.getString(R.string.ty_unregister_user_edu)) != -1) {
                                Log.d(TAG, "user is not registered!");
                                Message msgNew = new Message();
                                msgNew.what = WLANResultCode.LOGIN_FAILED;
                                msgNew.arg1 = WLANResultCode.LOGIN_FAILED_INVALID_ACCOUNT;
                                if (handler != null) {

                                    handler.sendMessage(msgNew);
                                    break;
                                }
                            } else if (code.indexOf(context.getString(R.string.get_account_mima)) != -1) {
                                Log.d(TAG, "get account and mima!");
                                Message msgNew = new Message();
                                msgNew.what = WLANResultCode.LOGIN_FAILED;
                                msgNew.arg1 = WLANResultCode.LOGIN_FAILED_INVALID_ACCOUNT;
                                if (handler != null) {

                                    handler.sendMessage(msgNew);
                                    break;
                                }
                            }
                        } else {
                            // The reply contains one of the password-error strings.
                            Log.d(TAG, "password is wrong!");
                            Message msgNew = new Message();
                            msgNew.what = WLANResultCode.LOGIN_FAILED;
                            msgNew.arg1 = WLANResultCode.LOGIN_FAILED_ERROR_USER_PWD;
                            if (handler != null) {

                                handler.sendMessage(msgNew);
                                break;
                            }
                        }

                        // Reached only when no message was sent, either because the handler is
                        // null or because the reply matched none of the known strings, which is
                        // reported as a plain failure.
                        if (handler != null) {
                            handler.sendEmptyMessage(WLANResultCode.LOGIN_FAILED);
                        }
                        // Cleared so the next attempt starts without a leftover timeout mark.
                        loginTimeout = false;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * One login attempt. Its constructor installs the CMCC portal util into the shared portalUtil
     * before the thread starts.
     */
    class LoginTask extends Thread {

        private String wifiname;

        public LoginTask(int i, String wifiname) {
            setIndex(i);
            this.setWifiname(wifiname);
            // isCmcc returns true, so the CMCC util is always the one created.
            if (isCmcc() == true) {
                Log.d("WLANLoginPortalProcess", "isCmcc-----------");
                portalUtil = new WLANCMCCLoginPortalCmccUtil();
            } else {
                isCmccEdu();
            }
        }

        public String getWifiname() {
            return wifiname;
        }

        private void setWifiname(String wifiname) {
            this.wifiname = wifiname;
        }

        private int index;

        public int getIndex() {
            return index;
        }

        private void setIndex(int index) {
            this.index = index;
        }

        public void run() {
            // A Looper is prepared so Handler-based code called from this thread can run; it is
            // quit once the attempt's result is delivered, so loop() at the end returns and this
            // thread finishes.
            Looper.prepare();

            try {
                Log.d("", "\t\t\t 开始 第" + (index + 1) + "次登陆");

                // Must be set before startTimeoutMonitor so the monitor applies the 30-tick login
                // limit.
                isLogin = true;
                startTimeoutMonitor();

                Message message = new Message();

                System.out.println("\t\t\t  登陆的热点类型 是：" + getWifiname());

                String username = com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil.getStringPreference(context,
                        AppUtil.username, "");
                String password = com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil.getStringPreference(context,
                        AppUtil.password, "");

                Log.d(TAG, "---username= " + username);

                // Blocks until the portal call returns. While it runs, the monitor may call
                // portalUtil.stop() from the Timer thread.
                boolean result = portalUtil.webLogin(context, "http://www.baidu.com", username, password, message);
                // Stopped before the result is handled, so a retry started from the callback gets
                // a fresh monitor.
                stopTimeoutMonitor();

                Log.d(TAG, "\t\t\t 登陆完成");
                if (result) { // 登陆成功
                    Log.d(TAG, "\t\t\t 登陆 " + getWifiname() + "成功");
                    message.what = WLANPortalLoginCode.RUN_SUCCESS;
                    message.obj = "登录 " + getWifiname() + "成功";
                    portalCallBack.sendLoginMessage(message);
                } else {
                    // 登陆失败时由回调决定是否再登陆一次，超过最大次数则提醒登陆失败
                    Log.d(TAG, "\t\t\t 登陆 " + getWifiname() + "失败");
                    // obj is left as webLogin set it, because the callback reads the portal's
                    // reply text from it.
                    message.what = WLANPortalLoginCode.RUN_FAILED;
                    portalCallBack.sendLoginMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Looper.myLooper().quit();
            Looper.loop();
        }
    }

    private boolean isCmcc() {
        return true;
    }

    private boolean isCmccEdu() {
        return false;
    }

    /**
     * With i = 0 or 1 it starts a LoginTask. With i = 2, after two failed attempts, it stops the
     * flow and reports LOGIN_FAILED.
     */
    private void runLogin(int i) {
        try {
            this.runningIndex = i;

            Log.d(TAG, "\t\t\t 这是第" + (i + 1) + "次登陆");
            if (i >= MAX_COUNTS_LOGIN) { // 如果登陆两次都失败
                // Saving false sends later login failures to the reply-text classification instead
                // of another retry.
                PreferenceUtil.saveValue(context, "isContinueLoginNode", "isContinueLoginKey", false);
                Log.d(TAG, "\t\t\t 这是第" + (i + 1) + "次登陆,超过最大登陆次数，停止流程");
                if (handler != null) {
                    handler.sendEmptyMessage(WLANResultCode.LOGIN_FAILED);
                }
            } else {
                // The "CMCC" label is only used in the task's log lines.
                loginTasks = new LoginTask(i, "CMCC");
                loginTasks.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One logout attempt. It mirrors LoginTask but has no Looper, and it reports through
     * sendLogoutMessage.
     */
    private class LogoutTask extends Thread {

        public LogoutTask(int i, String wifiname) {
            setIndex(i);
            setWifiname(wifiname);
            if (isCmcc() == true) {
                portalUtil = new WLANCMCCLoginPortalCmccUtil();
            } else {
                isCmccEdu();
            }
        }

        private int index;

        public int getIndex() {
            return index;
        }

        private void setIndex(int index) {
            this.index = index;
        }

        private String wifiname;

        public void setWifiname(String wifiname) {
            this.wifiname = wifiname;
        }

        public String getWifiname() {
            return wifiname;
        }

        public void run() {
            try {
                Log.d(TAG, "开始 第" + (index + 1) + "次下线");
                // false selects the 10-tick logout limit in the monitor, unless isCheckBaidu is
                // set.
                isLogin = false;

                startTimeoutMonitor();

                Message message = new Message();
                Log.d(TAG, "  下线的热点类型 是：" + getWifiname());

                // Called with an empty redirect string.
                boolean result = portalUtil.webLogout(context, "");
                Log.d(TAG, "\t\t\t 下线操作完成" + "  result " + result);
                stopTimeoutMonitor();

                if (result) {// 下线成功
                    Log.d(TAG, "\t\t\t 下线 成功");
                    message.what = WLANPortalLoginCode.RUN_SUCCESS;
                    message.obj = "下线成功";
                    message.arg1 = 10; // 下线成功
                    // The dialog is dismissed here and again in the callback's success branch.
                    WLANOperateProcess.dismiss(context);// 取消对话框的显示

                    portalCallBack.sendLogoutMessage(message);

                } else {// 下线失败
                    Log.d(TAG, "\t\t\t 下线 失败");
                    message.what = WLANPortalLoginCode.RUN_FAILED;
                    message.obj = "下线失败";
                    message.arg1 = 11; // 下线失败
                    portalCallBack.sendLogoutMessage(message);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始下线
     *
     */
    public void startLogout() {
        // Logout starts only while connected to a CMCC network. Any other SSID returns without
        // sending a message.
        try {
            WifiInfo wifiInfo = WlanUtil.getInstance(context).getConnectionInfo();
            // WifiInfo.getSSID returns the name wrapped in double quotes when it can be decoded as
            // UTF-8, so both quoted and bare forms are compared below.
            String wifissid = wifiInfo.getSSID();
            if (wifissid.equals("CMCC") || wifissid.equals("CMCC-EDU")
                    || wifissid.equals("\"CMCC-EDU\"") || wifissid.equals("\"CMCC\"")) {
                Log.d(TAG, "\t\t\t 开始下线");
                runningIndex = 0;
                logoutTimeout = false;
                runLogout(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动超时监测线程
     */
    private void startTimeoutMonitor() {
        // Each call replaces the timer and timerTask fields, so stopTimeoutMonitor cancels only
        // the most recent monitor.
        timer = new Timer();
        timerTask = new TimerTask() {
            // Counts seconds for this task only; a new monitor starts again from 0.
            private int durationTime = 0; // 持续的时间

            @Override
            public void run() {
                ++durationTime;
                Log.d(TAG, "--" + durationTime);
                // Login is checked first. The check branch applies only when isLogin is false, and
                // every other case uses the logout limit.
                if (isLogin) {
                    if (durationTime >= MAX_TIME_LOGIN / 1000) {
                        portalUtil.stop();
                        Log.i(TAG, "Login start Monitor Timeout");
                        loginTimeout = true;
                        // cancel() stops only this task. The Timer object is cancelled later by
                        // stopTimeoutMonitor.
                        cancel();
                    }
                } else if (isCheckBaidu) {
                    if (durationTime >= 5) {
                        portalUtil.stop();
                        Log.i(TAG, "CheckBaidu start Monitor Timeout");
                        cancel();
                    }

                } else { // 下线
                    if (durationTime >= MAX_TIME_LOGOUT / 1000) {
                        portalUtil.stop();
                        Log.i(TAG, "Logout start Monitor Timeout");
                        logoutTimeout = true;
                        cancel();
                    }
                }
            }
        };
        // The first tick comes after one second and later ticks every second, so the login limit
        // fires about 30 seconds after start and the logout limit about 10.
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * 关闭超时监测线程
     */
    private void stopTimeoutMonitor() {
        // Called right after the portal call returns. Exceptions from cancelling are ignored.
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

    /**
     * Same attempt rule as runLogin: index 0 and 1 start a LogoutTask, and index 2 sends the 301
     * give-up message through the callback.
     */
    private void runLogout(int i)
    {

        try {
            this.runningIndex = i;
            Log.d(TAG, "\t\t\t  run 下线。。。");
            Log.d(TAG, "\t\t\t 这是第" + (i + 1) + "次下线");
            if (i >= MAX_COUNTS_LOGIN) { // 如果下线两次都失败
                System.out.println("\t\t\t 这是第" + (i + 1) + "次下线,超过最大下线次数，停止流程");
                Message message = new Message();
                message.what = 301;// 失败
                portalCallBack.sendLogoutMessage(message);
            } else {
                // Passes the outer wifiname field, which the task uses only for logging.
                logoutTasks = new LogoutTask(i, wifiname);
                logoutTasks.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 开始登陆
     *
     */
    public void startLogin() {
        // Resets the attempt index and the timeout flag before launching attempt 0.
        try {
            runningIndex = 0;
            loginTimeout = false;
            Log.d(TAG, "\t\t\t start Login");
            runLogin(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
