/*
 * Coordinates message handling between this browser app and a separately installed desktop
 * package. It detects whether the desktop package is installed and which version it has, and
 * records in the "NOD_PNEWS_SETTINGS" preference group which side takes over message interception,
 * whether the interception switch is shown, and whether the first list load has run. Most other
 * methods send broadcasts that name a content URI and a WHERE clause, so the desktop can refresh
 * from this app's tables. changeToBrowserWappushBean takes beans from the desktop through
 * backupKeyCode and then copyMsgFile, which can call addSpecialTag; they copy cached message
 * folders from the desktop path to the browser path and rewrite the bean's paths.
 */
package com.lordanix.android.cmsurfclient.surfwappush.synergy;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.provider.MmsDB;
import com.lordanix.android.cmsurfclient.provider.MmsSmsFmDBManager;
import com.lordanix.android.cmsurfclient.provider.MsbDB;
import com.lordanix.android.cmsurfclient.service.MMsFormatDownloader;
import com.lordanix.android.cmsurfclient.service.entry.MMsFormatItem;
import com.lordanix.android.cmsurfclient.surfwappush.dataparser.SmsParser;
import com.lordanix.android.cmsurfclient.surfwappush.dataparser.WapPushParser;
import com.lordanix.android.cmsurfclient.surfwappush.service.MmsSmsService;
import com.lordanix.android.cmsurfclient.surfwappush.slreceiver.MMsAutoReadInbox;
import com.lordanix.android.cmsurfclient.surfwappush.ui.WappushBean;
import com.lordanix.android.cmsurfclient.utils.PreferenceUtil;
import com.lordanix.android.utils.FileUtils;
import com.lordanix.android.utils.IOUtils;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 与桌面共存的工具类 <br/>
 */
public class SynergyUtil {

    /* 桌面支持协同的基础版本 */
    public static final String DESKTOP_SYNERGY_BASIC_VERSION = "2.4";

    /* 标识彩信中心是否交给桌面接管的KEY值 <br/> 0：交给桌面接管，1：交给浏览器接管（默认值） */
    public static final String KEY_INTERCEPT_CLIENT = "KEY_INTERCEPT_CLIENT";

    /* 默认拦截开关设置界面可见 */
    public static final String KEY_INTERCEPT_VIEW = "KEY_INTERCEPT_VIEW";

    /* 办证的第一次加载订阅列表是否成功 */
    public static final String KEY_INTERCEPT_CONTROL = "KEY_INTERCEPT_CONTROL";

    /* 桌面包名 */
    public static final String DESKTOP_PACKAGE_NAME = "com.lordanix.surfdesktop";

    /* 浏览器包名 */
    public static final String BROWSER_PACKAGE_NAME = "com.lordanix.android.cmsurfclient";

    /* 桌面的彩信缓存目录 */
    public static final String DESKTOP_PATH = "cmsurfclient/cmsurfclient_mms";

    /* 浏览器的彩信缓存目录 */
    public static final String BROWSER_PATH = "cmsurfbrowser/cmsurfclient_mms";
    /**
     * Log tag; it resolves to "SynergyUtil".
     */
    private static final String TAG = SynergyUtil.class.getSimpleName();

    /**
     * WHERE clause sent with the full-list broadcast; it is built once when the class initializes.
     */
    private final static String USER_SETTING_TERMS;
    static {

        StringBuffer sb = new StringBuffer();
        // The result is "(inrSnd is not defInrSnd or exp6 is not exp5 or exp4 is not exp3) or
        // isIntercept = '1' ", which selects rows where any of those column pairs differ or
        // isIntercept is '1'.
        sb.append("(").append("inrSnd").append(" is not ")
                .append("defInrSnd").append(" or ")
                .append("exp6").append(" is not ").append("exp5")
                .append(" or ").append("exp4").append(" is not ")
                .append("exp3").append(") or ")
                .append("isIntercept").append(" = '").append("1")
                .append("' ");
        USER_SETTING_TERMS = sb.toString();

    }

    /***
     * 当前本地是否存在桌面<br/>
     * 
     * @param context
     * @return 是/否
     */
    public static boolean existsDeskTop(Context context) {
        // Stays true unless the package lookup throws; any exception, including the not-found
        // case, turns it into false.
        boolean flag = true;
        try {
            PackageManager pm = context.getPackageManager();
            // GET_UNINSTALLED_PACKAGES also matches a package that was uninstalled but kept its
            // data, so such a package still counts as present.
            ApplicationInfo info = pm.getApplicationInfo(DESKTOP_PACKAGE_NAME,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            Log.i(TAG, "existsDeskTop info" + info);
        } catch (Exception ex) {
            Log.e(TAG, "existsDeskTop Exception:" + ex.getMessage());
            flag = false;
        }
        Log.i(TAG, "existsDeskTop flag:" + flag);
        return flag;
    }

    /****
     * 获取本地的桌面版本
     * 
     * @param context
     * @return
     */
    public static String getDeskTopVersion(Context context) {
        // Never returns null: a missing package or a null versionName gives "".
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(SynergyUtil.DESKTOP_PACKAGE_NAME, 0);
            version = info.versionName;
            if (version == null)
                version = "";
        } catch (Exception e) {
            Log.e(TAG, "getDeskTopVersion Exception" + e.getMessage());
        }
        return version;
    }

    /***
     * 桌面的版本是否达到基础版本
     * 
     * @param context
     * @return 是/否
     */
    public static boolean isOverBasicVersion(Context context) {
        // An empty version (desktop missing or unnamed) always gives false before any comparison
        // is made.
        final String version = getDeskTopVersion(context);
        // The dot-separated parts are compared numerically. For example "2.10" counts as newer
        // than "2.4", and "3.0" passes.
        return !TextUtils.isEmpty(version) && compareVersion(DESKTOP_SYNERGY_BASIC_VERSION, version) <= 0;
    }

    /**
     * Returns a negative number, zero or a positive number as a is older than, equal to or newer
     * than b. Parts are compared one by one; a missing part counts as "".
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            // Leading zeros and anything after the leading digits are removed, so "05beta" becomes
            // "5" and "0" becomes "". This makes "2.4" equal to "2.4.0".
            String x = i < pa.length ? pa[i].replaceAll("(?s)^0*(\\d*).*$", "$1") : "";
            String y = i < pb.length ? pb[i].replaceAll("(?s)^0*(\\d*).*$", "$1") : "";
            // After the zeros are stripped, a longer digit string is the larger number. In "2.4"
            // against "2.10", part 1 gives lengths 1 and 2, so the result is -1 and "2.10" is
            // newer.
            if (x.length() != y.length()) {
                return x.length() - y.length();
            }
            // Same length means a string comparison gives numeric order, for example "4" against
            // "7".
            int c = x.compareTo(y);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * 设置办证彩信中心拦截状态
     * 
     * @param context
     * @param receiver_type <br/>
     */
    public static void setInterceptType(Context context, int receiver_type) {
        // Stores 0 for desktop takeover or 1 for browser takeover; no other value is given a
        // meaning in this class.
        PreferenceUtil.saveValue(context, "NOD_PNEWS_SETTINGS", KEY_INTERCEPT_CLIENT, receiver_type);
    }

    /**
     * 办证彩信中心拦截状态是否为浏览器接管 默认为 true <br/>
     * 
     * @param context
     */
    public static boolean checkIfBrowserInr(final Context context) {
        // True when the stored value is 1 or when nothing has been stored yet, because the default
        // is 1; 0 or any other value gives false.
        return 1 == getInterceptType(context);
    }

    /**
     * 获取彩信中心拦截状态
     * 
     * @param context
     * @return 默认为 1（浏览器接管） <br/>
     */
    public static int getInterceptType(Context context) {
        return PreferenceUtil.getValue(context, "NOD_PNEWS_SETTINGS", KEY_INTERCEPT_CLIENT,
                1);
    }

    /***
     * 设置状态变更<br/>
     * 
     * @param context
     */
    public static void onRecInrSettingChanged(final Context context, int receiver_type) {
        // The new type is stored before the service is started, so the service sees the updated
        // preference; any exception from either step is swallowed.
        try {
            setInterceptType(context, receiver_type);
            resartService(context);
        } catch (final Exception e1) {
        }
    }

    /**
     * 设置 浏览器接管彩信中心 <br/>
     * 
     * @param context <br/>
     */
    public static void setBrowserInr(Context context) {
        // 1 means the browser takes over.
        sendInterruptClient(context, 1);
    }

    /**
     * 设置 桌面接管彩信中心 <br/>
     * 
     * @param context <br/>
     */
    public static void setDeskTopInr(Context context) {
        // 0 means the desktop takes over.
        sendInterruptClient(context, 0);
    }

    /***
     * 发送彩信中心拦截的状态<br/>
     * 
     * @param context
     * @param receiver_type
     */
    private static void sendInterruptClient(final Context context, final int receiver_type) {
        Log.i(TAG, "sendInterruptClient type = " + receiver_type);
        try {
            // The desktop reads the type from a Bundle nested under "BUNDLE_DATA_KEY", not from a
            // top-level extra.
            final Intent intent = new Intent("com.lordanix.synergy.setting_intercept");
            final Bundle bundle = new Bundle();
            bundle.putInt("SETTING_INTERCEPT_KEY", receiver_type);
            intent.putExtra("BUNDLE_DATA_KEY", bundle);
            context.sendBroadcast(intent);
            // The local preference is written only after the broadcast, so if sendBroadcast
            // throws, the stored type stays unchanged.
            setInterceptType(context, receiver_type);
        } catch (final Exception e) {
        }
    }

    /**
     * 重启彩信拦截服务<br/>
     * 
     * @param context
     */
    private static void resartService(Context context) {
        try {
            // Calling startService on a service that is already running delivers a new start
            // command without creating a second instance.
            context.startService(new Intent(context, MmsSmsService.class));
        } catch (final Exception e) {
        }
    }

    /**
     * 在桌面被卸载后执行相应的处理 该方法在卸载ACTION中被调用的<br/>
     * 
     * @param context
     */
    public static void onDeskTopUninstall(Context context) {
        Log.i(TAG, "enter onDeskTopUninstall!");
        // Continues only when the package lookup fails. If the desktop is still found, nothing
        // changes.
        if (!existsDeskTop(context)) {

            Log.d(TAG, "onDeskTopUninstall-->is really remove!");

            // Hides the switch and hands interception back to the browser (1), which also restarts
            // MmsSmsService.
            setDefInrSetiingViewShow(context, false);
            onRecInrSettingChanged(context, 1);
        }
    }

    /**
     * 设置办证彩信中心拦截设置界面的开关显示与否 <br/>
     * 
     * @param context
     * @param isShow <br/>
     */
    public static void setDefInrSetiingViewShow(Context context, boolean isShow) {
        PreferenceUtil.saveValue(context, "NOD_PNEWS_SETTINGS", KEY_INTERCEPT_VIEW, isShow);
    }

    /**
     * 办证彩信中心拦截设置界面的开关显示与否 默认为 false <br/>
     * 
     * @param context
     * @return <br/>
     */
    public static boolean isDefInrSetiingViewShow(Context context) {
        // Stored switch visibility, false when never set.
        final boolean iterupt_client_flag = PreferenceUtil.getValue(context, "NOD_PNEWS_SETTINGS",
                KEY_INTERCEPT_VIEW, false);

        if (iterupt_client_flag) {
            // A stored true is cleared when the desktop is missing or older than "2.4", so later
            // reads return false without another version check.
            if (!SynergyUtil.isOverBasicVersion(context)) {
                setDefInrSetiingViewShow(context, false);
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 桌面的订阅列表第一次加载服务端彩信报 订阅列表<br/>
     * 
     * @param context
     */
    private static void on1stTimeLoadServerFm(Context context) {
        try {
            final Intent intent = new Intent();
            // The broadcast carries only the action, with no extras.
            intent.setAction("com.lordanix.desktop.start_synergy");
            context.sendBroadcast(intent);
        } catch (final Exception e) {
        }
    }

    /**
     * 第一次访问桌面内容提供者 <br/>
     * 
     * @param context <br/>
     * @return boolean
     */
    public static boolean checkMe1stTimeLoadServerFm(Context context) {
        // The method returns the flag as it was before the call. The first call returns false,
        // stores true and sends the broadcast; later calls return true and send nothing.
        boolean flg = false;
        try {
            flg = PreferenceUtil.getValue(context, "NOD_PNEWS_SETTINGS", KEY_INTERCEPT_CONTROL, false);
            if (!flg) {
                // The flag is saved before the broadcast, so a failing broadcast is not retried on
                // the next call. If reading the flag throws, the method returns false.
                PreferenceUtil.saveValue(context, "NOD_PNEWS_SETTINGS", KEY_INTERCEPT_CONTROL, true);
                on1stTimeLoadServerFm(context);
            }
        } catch (final Exception e) {
        }
        return flg;
    }

    /**
     * 桌面的订阅列表<br/>
     * 
     * @param context
     */
    public static void onRecDestTop1stTimeLoadFm(Context context) {
        try {
            // 检测浏览器是否加载过彩信报，未加载过则不同步
            String severTimeA = MMsFormatDownloader.getMMsFormatServerTimeA(context);
            // An empty or "0" server time means the browser has not loaded the list, so neither
            // the list broadcast nor the takeover switch happens.
            if (TextUtils.isEmpty(severTimeA) || "0".equals(severTimeA)) {
                Log.w(TAG, "onRecDestTop1stTimeLoadFm "
                        + "Browser hasn't bean loaded!!");
                return;
            }

            final Intent intent = new Intent();
            intent.setAction("com.lordanix.desktop.synchronization_list_setting");
            final Bundle bundle = new Bundle();
            bundle.putString("URI_KEY", MsbDB.PhoneNewspaperSetting.CONTENT_URI.toString());
            // Uses the fixed USER_SETTING_TERMS clause, so the desktop receives only the rows the
            // user changed or marked for interception.
            bundle.putString("WHERE_KEY", USER_SETTING_TERMS);
            intent.putExtra("BUNDLE_DATA_KEY", bundle);
            context.sendBroadcast(intent);

            // 桌面版本达到基础版本时，在订阅列表发送后，设置彩信中心拦截为桌面接管
            if (SynergyUtil.isOverBasicVersion(context)) {
                // Broadcasts the takeover value 0 and stores it locally, but only after the list
                // broadcast has been sent.
                setDeskTopInr(context);
            }
        } catch (final Exception e) {
        }
    }

    /***
     * 彩信报设置变更通知桌面刷新<br/>
     * 
     * @param context
     */
    public static void sendWhenSettingChanged(Context context, String keycode) {
        // An empty or null keycode sends nothing.
        if (TextUtils.isEmpty(keycode)) {
            Log.w(TAG, "sendWhenSettingChanged " + "keycode is empty!");
            return;
        }
        try {
            Intent intent = new Intent("com.lordanix.desktop.synchronization_setting");
            Bundle bundle = new Bundle();
            bundle.putString("URI_KEY", MsbDB.PhoneNewspaperSetting.CONTENT_URI.toString());
            // Single quotes are doubled so the keycode cannot end the SQL string literal. For
            // example, "ab'c" gives keyCode like 'ab''c%', which is a prefix match.
            bundle.putString("WHERE_KEY", "keyCode" + " like '"
                    + keycode.replace("'", "''") + "%'");
            intent.putExtra("BUNDLE_DATA_KEY", bundle);
            context.sendBroadcast(intent);
        } catch (final Exception e) {
            Log.e(TAG, "sendWhenSettingChanged Exception: " + e.getMessage());
        }
    }

    /**
     * 新彩信到来通知桌面刷新<br/>
     * 
     * @param context
     */
    public static void sendWhenInrNews(Context context, int type, long inbox_id) {
        // Differs from sendWhenNewsRead only in the broadcast action.
        sendWhenNewsInfoChanged(context, "com.lordanix.desktop.phone_newspaper", type, inbox_id);
    }

    /**
     * 彩信已读通知桌面刷新<br/>
     * 
     * @param context
     * @param inbox_id
     */
    public static void sendWhenNewsRead(Context context, int type, long inbox_id) {
        sendWhenNewsInfoChanged(context, "com.lordanix.desktop.phone_newspaper_update", type, inbox_id);
    }

    /***
     * 彩信 变更通知桌面刷新 收件箱 变动时通知桌面刷新<br/>
     * 1.新彩信 到来时 2.查看彩信时
     * 
     * @param context
     */
    private static void sendWhenNewsInfoChanged(Context context, String type, int newsType, long inbox_id) {
        try {
            Log.i(TAG, "sendWhenNewsInfoChanged action: " + type + ", type = " + newsType + ", id = "
                    + inbox_id);

            // Types 0, 1 and 2 all point at the same message table; type 3 points at the newspaper
            // info table. Any other type is logged and sends no broadcast.
            switch (newsType) {
                case 0:// 短信
                case 1:// 彩信
                case 2:// wappush
                {
                    Intent intent = new Intent(type);

                    Bundle bundle = new Bundle();
                    bundle.putString("URI_KEY", MmsDB.MmsTable_V2.CONTENT_URI.toString());
                    // Selects one row by id; inbox_id 42 gives "_id = 42".
                    bundle.putString("WHERE_KEY", BaseColumns._ID + " = " + inbox_id);
                    intent.putExtra("BUNDLE_DATA_KEY", bundle);

                    context.sendBroadcast(intent);
                }
                    break;
                case 3:// 彩信报
                {
                    Intent intent = new Intent(type);

                    Bundle bundle = new Bundle();
                    bundle.putString("URI_KEY", MsbDB.PhoneNewspaperInfo.CONTENT_URI.toString());
                    bundle.putString("WHERE_KEY", BaseColumns._ID + " = " + inbox_id);
                    intent.putExtra("BUNDLE_DATA_KEY", bundle);

                    context.sendBroadcast(intent);
                }
                    break;

                default:
                    Log.w(TAG, "sendWhenNewsInfoChanged " + "type is error!");
                    break;
            }

        } catch (final Exception e) {
            Log.e(TAG, "sendWhenNewsInfoChanged Exception: " + e.getMessage());
        }
    }

    /***
     * 一键读取
     * 
     * @param context
     * @param code
     */
    public static void sendWhenReadAll(Context context, String code) {
        Log.i(TAG, "sendWhenReadAll keycode: " + code);
        try {
            Intent intent = new Intent("com.lordanix.desktop.update_read_list");
            Bundle bundle = new Bundle();
            // The code is passed through as the WHERE value without quoting, and no URI_KEY is
            // sent.
            bundle.putString("WHERE_KEY", code);
            intent.putExtra("BUNDLE_DATA_KEY", bundle);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            Log.e(TAG, "sendWhenReadAll Exception: " + e.getMessage());
        }
    }

    /**
     * 将浏览器的彩信类型转换成支持桌面的wappush类型
     * 
     * @param context
     * @param bean
     * @return
     */
    public static WappushBean changeToBrowserWappushBean(Context context, final WappushBean bean) {

        // Returns null for a bean without a keycode or URL. Otherwise the result is the rewritten
        // bean, a newly parsed bean, or null when the bean is skipped or conversion fails.
        if (bean == null || TextUtils.isEmpty(bean.keycode) || TextUtils.isEmpty(bean.wappush_url)) {
            Log.w(TAG, "changeToBrowserWappushBean " + "useless bean!");
            return null;
        }

        try {
            // The type is captured before backupKeyCode, which can change type 0 into 3. In that
            // case oldType and type_new differ, and no delete tag is added.
            final int oldType = bean.type;
            backupKeyCode(bean);
            final int type_new = bean.type;
            boolean copyFlag = true;
            switch (type_new) {
                case 1:// 彩信
                {
                    // A message whose inbox id is already known to either MMsAutoReadInbox check
                    // is skipped, so it is not copied a second time.
                    if (bean.inbox_id > 0
                            && (MMsAutoReadInbox.hasInrNews(context, bean.inbox_id) || MMsAutoReadInbox
                                    .hasInrSurfMmsNews(context, bean.inbox_id))) {
                        Log.w(TAG, "changeToBrowserWappushBean " + "bean existed!");
                        return null;
                    }
                    // The return value is true when the copy succeeds. A successful copy returns
                    // the bean with browser paths; a failed copy falls through to the final null.
                    copyFlag = copyMsgFile(context, bean, oldType == type_new);
                    if (copyFlag) {
                        Log.w(TAG, "changeToBrowserWappushBean " + "mms copyMsgFile error!");
                        return bean;// 兼容桌面的临时缓存目录
                    }
                }
                    break;
                case 2:// wappush
                {
                    if (bean.wappush_url.matches("(?i:http\\:\\/\\/).+")) {
                        return bean;
                    }

                    String smsBody = bean.content;
                    Log.w(TAG, "changeToBrowserWappushBean wappush smsBody------>" + smsBody);
                    // With no text body, the cached folder is copied without a delete tag. With a
                    // body, the text is parsed against a stored format rule instead.
                    if (TextUtils.isEmpty(smsBody)) {

                        copyFlag = copyMsgFile(context, bean, false);
                        if (copyFlag) {
                            Log.w(TAG, "changeToBrowserWappushBean " + "wappush copyMsgFile error!");
                            return bean;// 兼容桌面的临时缓存目录
                        }
                    } else {

                        // Looks up the format rule by uniqueKeyCode, which backupKeyCode built
                        // from the keycode and the type before any retyping.
                        String where_wappush = "exp10" + " = ? ";
                        String[] selectionArgs_wappush = new String[] {
                            bean.uniqueKeyCode
                        };
                        MMsFormatItem item =
                                MmsSmsFmDBManager.getInstance(context).getRuler()
                                        .queryFormatItem(where_wappush, selectionArgs_wappush, null);
                        // 解析包含的套餐文本
                        WappushBean _wappushBean =
                                WapPushParser.containsMessage(smsBody, item);
                        if (_wappushBean == null) {
                            // 找不到解析的语句，则转换失败
                            return null;
                        }
                        // The parsed bean is a new object, so the original timestamp is carried
                        // over by hand.
                        _wappushBean.wappush_datetime = bean.wappush_datetime;
                        return _wappushBean;
                    }
                }
                    break;
                // After backupKeyCode, a type 0 bean here always has superKeyCode "MessageCenter".
                // Type 0 beans with any other keycode were turned into type 3.
                case 0:// 普通短信
                {

                    if (bean.wappush_url.matches("(?i:http\\:\\/\\/).+")) {
                        return bean;
                    }
                    String smsBody = bean.content;
                    Log.w(TAG, "changeToBrowserWappushBean sms smsBody------>" + smsBody);
                    if (TextUtils.isEmpty(smsBody)) {

                        copyFlag = copyMsgFile(context, bean, false);
                        if (copyFlag) {
                            Log.w(TAG, "changeToBrowserWappushBean " + "sms copyMsgFile error!");
                            return bean;// 兼容桌面的临时缓存目录
                        }
                    } else {
                        String where_sms = "exp10" + " = ? ";

                        String[] selectionArgs_sms = new String[] {
                            bean.uniqueKeyCode
                        };
                        MMsFormatItem item =
                                MmsSmsFmDBManager.getInstance(context).getRuler()
                                        .queryFormatItem(where_sms, selectionArgs_sms, null);
                        // 解析包含的套餐文本
                        WappushBean _bean =
                                SmsParser.containsMessage(smsBody, item);

                        if (_bean == null) {
                            // 找不到解析的语句，则转换失败
                            return null;
                        }
                        _bean.wappush_datetime = bean.wappush_datetime;
                        return _bean;

                    }

                }
                    break;
                case 3:// 彩信报
                {
                    // Same duplicate check and copy as type 1. When backupKeyCode changed the type
                    // from 0, oldType is 0 and the delete tag is skipped.
                    if (bean.inbox_id > 0
                            && (MMsAutoReadInbox.hasInrNews(context, bean.inbox_id) || MMsAutoReadInbox
                                    .hasInrSurfMmsNews(context, bean.inbox_id))) {
                        Log.w(TAG, "changeToBrowserWappushBean " + "bean existed!");
                        return null;
                    }
                    copyFlag = copyMsgFile(context, bean, oldType == type_new);
                    if (copyFlag) {
                        Log.w(TAG, "changeToBrowserWappushBean " + "mms copyMsgFile error!");
                        return bean;// 兼容桌面的临时缓存目录
                    }
                }
                    break;

                default:
                    break;
            }

        } catch (final Exception e) {
            // Any exception gives null, the same result as a skipped or failed bean.
            Log.e(TAG, "changeToBrowserWappushBean Exception: " + e.getMessage());
            return null;
        }
        return null;
    }

    /**
     * 备份原keycode类型<br/>
     * 
     * @param bean
     */
    public static void backupKeyCode(WappushBean bean) {
        try {

            // 未备份时记录原keycode及带类型后缀的唯一keycode

            if (TextUtils.isEmpty(bean.superKeyCode)) {
                bean.superKeyCode = bean.keycode;
                // Every keycode that starts with "MessageCenter" shares one superKeyCode. For
                // example, "MessageCenter12" becomes "MessageCenter".
                if (bean.keycode.startsWith("MessageCenter")) {
                    bean.superKeyCode = "MessageCenter";
                }
            }

            if (TextUtils.isEmpty(bean.uniqueKeyCode)) {
                // The type is appended before the retyping below. For example, keycode "abc" with
                // type 0 gives "abc0", even though the type then becomes 3.
                bean.uniqueKeyCode = bean.keycode + bean.type;
            }

            if (bean.type == 0 && !bean.superKeyCode.equals("MessageCenter")) {// 非彩信中心的消息视为彩信报
                bean.type = 3;
            }

        } catch (final Exception e) {

            Log.e(TAG, "backupKeyCode Exception: " + e.getMessage());
        }
    }

    /**
     * 复制彩信内容 <br/>
     * 
     * @param context
     * @param bean
     * @param addSpecialTag
     * 
     * @return Param false/true <br/>
     *         true: 复制成功 <br/>
     *         false : 复制失败<br/>
     */
    public static boolean copyMsgFile(Context context, WappushBean bean,  boolean addSpecialTag) {
        // Stays false until every step, including the optional tag insertion, has finished. The
        // finally block depends on this flag.
        boolean flag = false;
        String datePath = null;
        try {
            if (TextUtils.isEmpty(bean.wappush_url)) {
                Log.w(TAG, "copyMsgFile wappush_url is Empty!");
                return flag;
            }
            // 本地彩信目录
            File origin = new File(bean.cacheDir);
            // String.replace changes every occurrence of the desktop folder name, so the copy goes
            // into the matching browser folder tree.
            datePath = bean.cacheDir.replace(DESKTOP_PATH, BROWSER_PATH);
            File target = new File(datePath);
            // 复制彩信内容到浏览器的目录中
            FileUtils.copyDirectory(origin, target);

            // The bean fields are changed only after copyDirectory returns. If addSpecialTag later
            // throws, the bean keeps the browser paths while the copied folder is deleted.
            bean.cacheDir = datePath;
            bean.wappush_url = bean.wappush_url.replace(DESKTOP_PATH, BROWSER_PATH);
            if (TextUtils.isEmpty(bean.file_name)) {
                bean.file_name = bean.wappush_url.substring("file://".length());
            }
            // Also rewrites a file_name that the bean already carried from the desktop.
            bean.file_name = bean.file_name.replace(DESKTOP_PATH, BROWSER_PATH);
            if (!TextUtils.isEmpty(bean.image_show)) {
                bean.image_show = bean.image_show.replace(DESKTOP_PATH, BROWSER_PATH);
            }
            Log.i(TAG, "copyMsgFile bean: " + bean);

            if (addSpecialTag) {
                addSpecialTag(context, bean);
            }
            flag = true;

        } catch (Exception e) {
            Log.e(TAG, "copyMsgFile Exception: " + e.getMessage());
        } finally {
            // On any failure, the partly or fully copied target folder is removed.
            if (!flag) {
                // 复制失败后删除复制的文件
                com.lordanix.utils.io.FileUtils.deleteFile(datePath);
            }
        }

        return flag;
    }

    /**
     * 添加“删除”按钮 <br/>
     * 
     * @param context
     * @param bean
     * @throws Exception <br/>
     */
    private static void addSpecialTag(Context context, WappushBean bean) throws Exception {
        try {
            // Only newspaper items (type 3) get the delete link; other types return without
            // changing the file.
            if (bean.type != 3) {

                Log.w(TAG, "addSpecialTag is not phoneNews!");
                return;
            }
            // 加载原来的彩信文件
            String oldSource = IOUtils.readString(bean.file_name);

            // Builds the link argument from the inbox id and superKeyCode. For example, id 15 and
            // "abc" give "15andabc", so the link becomes "js:clickdelbtn15andabc".
            final String value = String.valueOf(bean.inbox_id) + "and" + bean.superKeyCode;

            // 获取解析到文件中需要替换的部分
            String add =
                    "<div class=\"newbottom\">" + context.getString(R.string.del_phonew_comfirm) + "<a href=\"js:"
                            + "clickdelbtn" + value
                            + "\">删除\n\n\n</a> <br >(可删除收件箱中该条彩信)</div>";

            // 向指定位置插入新的字符串
            Matcher matcher = FILTER_PATTERN.matcher(oldSource);

            // Because the first group is greedy, the whole file is one match, and the block is
            // inserted once, just before the last "</body></html>". A file without that exact
            // closing pair, or with nothing before it, is written back unchanged.
            String newSource = matcher.replaceAll("$1" + add + "$2");
            IOUtils.writeString(bean.file_name, newSource);

        } catch (Exception e) {
            // Rethrows so that copyMsgFile reports failure and deletes the copied folder.
            throw e;
        }
    }

    /**
     * Group 1 is everything before the closing tags and group 2 is the tags plus any trailing
     * text. DOTALL lets the match span line breaks, and the case-insensitive flag also matches
     * "</BODY></HTML>".
     */
    private static final Pattern FILTER_PATTERN = Pattern.compile("(.+)(" + "</body></html>"
            + ".*)", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);

}
