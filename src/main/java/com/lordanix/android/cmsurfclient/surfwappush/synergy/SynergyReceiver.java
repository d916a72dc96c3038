/*
 * Receives broadcasts on the browser side and applies each one to local storage or notification
 * state. onReceive compares the intent action against the TO_BROWSER_* strings and
 * SETTING_INTERCEPT_ACTION, then reads its inputs from the Bundle stored under BUNDLE_DATA_KEY.
 * Inside that bundle, URI_KEY and WHERE_KEY name a desktop-side record or query, and
 * SETTING_INTERCEPT_KEY carries an int mode. Each branch passes those values to a database
 * manager, MsgUIDataManager or SynergyUtil. Any exception, including one from a missing bundle, is
 * caught and logged, so a broadcast that fails changes nothing further and is otherwise dropped.
 */
package com.lordanix.android.cmsurfclient.surfwappush.synergy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lordanix.android.cmsurfclient.provider.MmsSmsFmDBManager;
import com.lordanix.android.cmsurfclient.provider.MsgDBManager;
import com.lordanix.android.cmsurfclient.surfwappush.slreceiver.ProcessMmsMsg;
import com.lordanix.android.cmsurfclient.surfwappush.ui.MsgUIDataManager;
import com.lordanix.android.cmsurfclient.surfwappush.ui.WapPushUtil;
import com.lordanix.android.cmsurfclient.surfwappush.ui.WappushBean;

public class SynergyReceiver extends BroadcastReceiver {

    /**
     * browser来到desktop, broadcast Action: 设置同步数据的展示模式
     */
    public static final String TO_DESKTOP_SETTING_LIST_ATION = "com.lordanix.desktop.synchronization_list_setting";
    
    /**
     * desktop来到browser, broadcast Action: 设置同步数据的展示模式
     */
    public static final String TO_BROWSER_SETTING_LIST_ACTION = "com.lordanix.browser.synchronization_list_setting";
    
    /**
     * browser来到desktop, broadcast Action: phone newspaper 列表中单项展示模式的设置
     */
    public static final String TO_DESKTOP_SETTING_ATION = "com.lordanix.desktop.synchronization_setting";
    
    /**
     * desktop来到browser, broadcast Action: phone newspaper 列表中单项展示模式的设置
     */
    public static final String TO_BROWSER_SETTING_ATION = "com.lordanix.browser.synchronization_setting";
    
    /**
     * desktop来到browser, broadcast Action: Phone NewsPaper 列表新增数据
     */
    public static final String TO_BROWSER_PHONENEWSPAPER_LIST_ACTION = "com.lordanix.browser.phone_newspaper_list";
    
    /**
     * desktop来到browser, broadcast Action: Phone NewsPaper 列表更新数据
     */
    public static final String TO_BROWSER_PHONENEWSPAPER_UPDATE_ACTION = "com.lordanix.browser.phone_newspaper_update";
    
    /**
     * desktop来到browser, broadcast Action: Phone NewsPaper 新增数据
     */
    public static final String TO_BROWSER_PHONENEWSPAPER_ACTION = "com.lordanix.browser.phone_newspaper";
    
    /**
     * desktop来到browser, broadcast Action: update Phone NewsPaper Read List
     */
    public static final String TO_BROWSER_UPDATE_READ_LIST_ACTION = "com.lordanix.browser.update_read_list";
    
    /**
     * desktop来到browser, broadcast Action: 通知surf刚升级过来，surf已经拉取过消息
     */
    public static final String TO_BROWSER_START_SYNERGY = "com.lordanix.browser.start_synergy";
    
    /**
     * desktop来到browser, broadcast Action: 默认列表的显示模式 
     */
    public static final String SETTING_INTERCEPT_ACTION = "com.lordanix.synergy.setting_intercept";
    
    /**
     * broadcast Action: Phone NewsPaper 列表新增数据
     */
    public static final String TO_DESKTOP_PHONENEWSPAPER_LIST_ACTION = "com.lordanix.desktop.phone_newspaper_list";
    
    /**
     * broadcast Action: Phone NewsPaper 列表更新数据
     */
    public static final String TO_DESKTOP_PHONENEWSPAPER_UPDATE_ACTION = "com.lordanix.desktop.phone_newspaper_update";
    
    /**
     * broadcast Action: Phone NewsPaper 新增数据
     */
    public static final String TO_DESKTOP_PHONENEWSPAPER_ACTION = "com.lordanix.desktop.phone_newspaper";
    
    /**
     * broadcast Action: update Phone NewsPaper Read List
     */
    public static final String TO_DESKTOP_UPDATE_READ_LIST_ACTION = "com.lordanix.desktop.update_read_list";
    
    /**
     * broadcast Action: 通知desktop第一次启动同步消息
     */
    public static final String TO_DESKTOP_START_SYNERGY = "com.lordanix.desktop.start_synergy";
    
    /**
     * intent bundle key
     */
    public static final String BUNDLE_DATA_KEY = "BUNDLE_DATA_KEY";
    
    /**
     * intent uri key
     */
    public static final String URI_KEY = "URI_KEY";
    
    /**
     * intent where key
     */
    public static final String WHERE_KEY = "WHERE_KEY";
    
    /**
     * 默认显示surf栏目列表的key 
     */
    public static final String SETTING_INTERCEPT_KEY = "SETTING_INTERCEPT_KEY";
    
    /**
     * 默认的surf栏目列表。桌面  intRSetModeLocal 默认为 0 
     */
    public static final int DESKTOP_INTERCEPT = 0;
    
    /**
     * 默认的surf栏目列表。surf browser 推荐。intPNInRSetModeLocal 默认为 1 
     */
    public static final int BROWSER_INTERCEPT = 1;
    
    private static final String TAG = SynergyReceiver.class.getSimpleName();
    
    @Override
    public void onReceive(Context context, Intent intent) {
        
        // The whole dispatch sits inside one try, so the catch at the end handles a failure in any
        // branch. A null bundle, a failed lookup or an exception thrown by a manager is logged and
        // never leaves onReceive.
        try {
            
            if(intent == null){
                return;
            }
            
            // A null action, or an action that matches none of the branches below, does nothing
            // beyond this log line.
            final String action = intent.getAction();
            
            Log.i(TAG, "onReceive action: " + action);
            
            if(TO_BROWSER_SETTING_LIST_ACTION.equals(action)){
                Log.i(TAG, "enter TO_BROWSER_SETTING_LIST_ACTION");
                // If the sender omitted BUNDLE_DATA_KEY, it is null here and the next line throws,
                // which the catch only logs.
                final Bundle it = intent.getBundleExtra(BUNDLE_DATA_KEY);
                final String uri = it.getString(URI_KEY);
                final String where = it.getString(WHERE_KEY);
                // This branch calls the plural updatePNUserSettings, which handles list-level
                // display mode. The next branch calls the singular updatePNUserSetting with the
                // same uri and where pair, which handles a single item.
                boolean flag = MmsSmsFmDBManager.getInstance(context).getSettings().updatePNUserSettings(uri, where);
                Log.i(TAG, "TO_BROWSER_SETTING_LIST_ACTION flag: " + flag);
            }else if(TO_BROWSER_SETTING_ATION.equals(action)){
                Log.i(TAG, "enter TO_BROWSER_SETTING_ATION");
                final Bundle it = intent.getBundleExtra(BUNDLE_DATA_KEY);
                final String uri = it.getString(URI_KEY);
                final String where = it.getString(WHERE_KEY);
                boolean flag = MmsSmsFmDBManager.getInstance(context).getSettings().updatePNUserSetting(uri, where);
                Log.i(TAG, "TO_BROWSER_SETTING_ATION flag: " + flag);
            }else if(TO_BROWSER_PHONENEWSPAPER_ACTION.equals(action)){
                Log.i(TAG, "enter TO_BROWSER_PHONENEWSPAPER_ACTION");
                final Bundle it = intent.getBundleExtra(BUNDLE_DATA_KEY);
                final String uri = it.getString(URI_KEY);
                final String where = it.getString(WHERE_KEY);
                // Looks up the desktop-side record identified by uri and where. A null result
                // skips the whole insert path without logging a warning.
                WappushBean bean = MsgDBManager.getInstance(context).getDeskTopBean(uri, where);
                Log.i(TAG, "TO_BROWSER_PHONENEWSPAPER_ACTION bean: " + bean);
                if(bean != null){
                    // Converts the desktop bean into the browser's form. A null return means
                    // nothing is stored, and the branch only logs a warning.
                    bean = SynergyUtil.changeToBrowserWappushBean(context, bean);
                    if(bean == null){
                        Log.w(TAG, "TO_BROWSER_PHONENEWSPAPER_ACTION bean is null or existed!");
                    }else{
                        boolean flag = WapPushUtil.getIntance(context).addWappushInfo(bean);
                        Log.i(TAG, "TO_BROWSER_PHONENEWSPAPER_ACTION addToDB flag: " + flag);
                        // A notification is posted only after the insert reports success, so a
                        // failed add leaves no notification for a message that was never stored.
                        if(flag){
                            // The bean type picks the notification. Type 3 (phone newspaper) goes
                            // to notifyPhoNewsSynergy, and any other type value goes to
                            // notifySurfMsgSynergy. For example, a bean with type 3 takes the
                            // first case, and type 1 falls to default.
                            switch (bean.type) {
                                // phone newspaper message
                                case 3:
                                    ProcessMmsMsg.getInstance().notifyPhoNewsSynergy(context, bean);
                                    break;
                                default:
                                    ProcessMmsMsg.getInstance().notifySurfMsgSynergy(context, bean);
                                    break;
                            }
                        }
                    }
                }
            }else if(TO_BROWSER_PHONENEWSPAPER_UPDATE_ACTION.equals(action)){
                Log.i(TAG, "enter TO_BROWSER_PHONENEWSPAPER_UPDATE_ACTION");
                final Bundle it = intent.getBundleExtra(BUNDLE_DATA_KEY);
                final String uri = it.getString(URI_KEY);
                final String where = it.getString(WHERE_KEY);
                // Uses the same uri and where lookup as the add branch. Here the found bean is
                // only marked as read through MsgUIDataManager, and nothing is inserted.
                WappushBean bean = MsgDBManager.getInstance(context).getDeskTopBean(uri, where);
                Log.i(TAG, "TO_BROWSER_PHONENEWSPAPER_UPDATE_ACTION bean: " + bean);
                if(bean != null){
                    MsgUIDataManager.getInstance(context).readOneMsgSynergy(bean);
                }
            }else if(TO_BROWSER_UPDATE_READ_LIST_ACTION.equals(action)){
                Log.i(TAG, "enter TO_BROWSER_UPDATE_READ_LIST_ACTION");
                final Bundle it = intent.getBundleExtra(BUNDLE_DATA_KEY);
                // Only WHERE_KEY is read in this branch. Any URI_KEY in the bundle is ignored, and
                // the where value is passed straight to setAllReadByKeycode as the key code to
                // mark read.
                final String where = it.getString(WHERE_KEY);
                MsgUIDataManager.getInstance(context).setAllReadByKeycode(where);
            }else if(SETTING_INTERCEPT_ACTION.equals(action)){
                Log.i(TAG, "enter SETTING_INTERCEPT_ACTION");
                // The setting-view flag is set before the bundle is read. If the bundle is
                // missing, the flag stays true even though the exception that follows skips
                // onRecInrSettingChanged.
                SynergyUtil.setDefInrSetiingViewShow(context,true);
                final Bundle it = intent.getBundleExtra(BUNDLE_DATA_KEY);
                // Bundle.getInt returns 0 when the key is absent, so a bundle without
                // SETTING_INTERCEPT_KEY yields DESKTOP_INTERCEPT (0). A sender must put 1 to
                // select BROWSER_INTERCEPT.
                final int interceptType = it.getInt(SETTING_INTERCEPT_KEY);
                SynergyUtil.onRecInrSettingChanged(context, interceptType);
            } else if (TO_BROWSER_START_SYNERGY.equals(action)) {
                // This action carries no bundle, and none is read. The only step is SynergyUtil's
                // first-time desktop load handling.
                SynergyUtil.onRecDestTop1stTimeLoadFm(context);
            }
            
        }catch (Exception e) {
            // Only the exception message is logged, not the stack trace. The broadcast is not
            // retried, and no error reaches the sender.
            Log.e(TAG, "onReceive Exception: " + e.getMessage());
        }
        
    }
    
}
