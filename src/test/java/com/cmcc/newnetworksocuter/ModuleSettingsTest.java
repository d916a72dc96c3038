package com.cmcc.newnetworksocuter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListView;

import com.cmcc.newnetworksocuter.commonmethod.AppUtil;
import com.cmcc.newnetworksocuter.commonmethod.DialogUtil;
import com.cmcc.newnetworksocuter.commonmethod.NotifyTool;
import com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil;
import com.cmcc.newnetworksocuter.commonmethod.WlanUtil;
import com.lordanix.android.cmsurfclient.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** The module's settings screen, opened from its "switched to CMCC WLAN" notification. */
@RunWith(RobolectricTestRunner.class)
public class ModuleSettingsTest {
    Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        WlanUtil.lanUntil = null;
        NotifyTool.settingcmccoront = false;
        DialogUtil.activity.clear();
    }

    /** Opens SettingActivity the way the notification's tap does and returns its dialog. */
    AlertDialog openFromNotification() {
        NotifyTool.notify(app, R.string.ty_going_title, R.string.ty_going_suceess);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(nm).getNotification(100).contentIntent).getSavedIntent();
        assertEquals(SettingActivity.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(SettingActivity.class, tap).setup();
        assertTrue(DialogUtil.settingAlertDialog.isShowing());
        return DialogUtil.settingAlertDialog;
    }

    static void enterAccount(String number, String password) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.account_edit)).setText(number);
        ((EditText) d.findViewById(R.id.password_edit)).setText(password);
        d.findViewById(R.id.ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void settingsFromTheNotification() {
        AlertDialog settings = openFromNotification();

        // the smart switch: unticking asks first, the dialog's confirm button turns it off
        settings.findViewById(R.id.notice_wlan_toggle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.quxiao).performClick();
        assertFalse(PreferenceUtil.getBooleanPreference(app, AppUtil.USER_SWITCH, true));

        // the account
        settings.findViewById(R.id.show_function).performClick();
        enterAccount("13800138000", "secret1");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13800138000", PreferenceUtil.getStringPreference(app, AppUtil.username, ""));
        assertTrue(PreferenceUtil.getBooleanPreference(app, AppUtil.IS_SAVE_PASSWORD, false));

        // the screen-off offline timer: the third entry is 5 minutes
        settings.findViewById(R.id.show_functionlayout).performClick();
        Dialog timer = ShadowDialog.getLatestDialog();
        ListView list = (ListView) timer.findViewById(R.id.list);
        shadowOf(list).performItemClick(2);
        timer.findViewById(R.id.ok).performClick();
        assertEquals(5, PreferenceUtil.getIntegerPreference(app, AppUtil.recordstate, 3));

        // logout: the phone is logged in on CMCC, the button takes it offline
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("CMCC");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        PreferenceUtil.setBooleanPreference(app, AppUtil.login_suceess, true);
        settings.findViewById(R.id.ok).performClick();
        assertFalse(PreferenceUtil.getBooleanPreference(app, AppUtil.login_suceess, true));
        assertTrue(PreferenceUtil.getBooleanPreference(app, AppUtil.is_user_operate, false));
        assertTrue(DialogUtil.activity.get(0).isFinishing());
        // the browser was not in front: it is told to go to the back
        assertEquals(1, PreferenceUtil.getIntegerPreference(app, "isValueRead", 0));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.android.curfclient.closemyActivity".equals(i.getAction())));
    }

    @Test
    public void theOfflineTimerKeepsTheSavedChoiceOnOk() {
        // chosen in an earlier run of the app: never go offline
        PreferenceUtil.setIntegerPreference(app, AppUtil.getcount, 0);
        AlertDialog settings = openFromNotification();
        settings.findViewById(R.id.show_functionlayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(0, PreferenceUtil.getIntegerPreference(app, AppUtil.getcount, 1));
        assertEquals(0, PreferenceUtil.getIntegerPreference(app, AppUtil.recordstate, 3));
    }

    @Test
    public void accountFieldsAreChecked() {
        AlertDialog settings = openFromNotification();
        settings.findViewById(R.id.show_function).performClick();
        enterAccount("", "secret1");
        assertEquals("请输入账号!", ShadowToast.getTextOfLatestToast());
        enterAccount("1380013800", "secret1");
        assertEquals("输入手机号长度不足11位!", ShadowToast.getTextOfLatestToast());
        enterAccount("13800138000", "");
        assertEquals("请输入密码!", ShadowToast.getTextOfLatestToast());
        enterAccount("13800138000", "12345");
        assertEquals("输入密码长度不足6位!", ShadowToast.getTextOfLatestToast());
        enterAccount("12800138000", "secret1");
        assertEquals("手机号格式不正确!", ShadowToast.getTextOfLatestToast());
        assertEquals("", PreferenceUtil.getStringPreference(app, AppUtil.username, ""));
        // the dialog stays open for another try
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void settingsFromTheBrowserSettings() {
        PreferenceUtil.setBooleanPreference(app, AppUtil.USER_SWITCH, false);
        // the row is live where the auto-WLAN tip found a supported city
        com.lordanix.android.cmsurfclient.utils.PreferenceUtil.saveValue(app, "WlanAutoTipDialogShowNode", "KeyShow", true);
        com.lordanix.android.cmsurfclient.preference.SurfSettingActivity browser = Robolectric
                .buildActivity(com.lordanix.android.cmsurfclient.preference.SurfSettingActivity.class).setup().get();
        browser.findViewById(R.id.setting_wlan_cmcc).performClick();
        AlertDialog settings = DialogUtil.settingAlertDialog;
        assertTrue(settings.isShowing());
        android.widget.CheckBox toggle = (android.widget.CheckBox) settings.findViewById(R.id.notice_wlan_toggle);
        assertFalse(toggle.isChecked());
        toggle.performClick();
        assertTrue(PreferenceUtil.getBooleanPreference(app, AppUtil.USER_SWITCH, false));
        // this one has no logout button
        assertEquals(null, settings.findViewById(R.id.ok));
    }
}
