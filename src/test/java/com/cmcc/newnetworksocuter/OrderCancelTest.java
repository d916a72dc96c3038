package com.cmcc.newnetworksocuter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.cmcc.newnetworksocuter.commonmethod.AppUtil;
import com.cmcc.newnetworksocuter.commonmethod.DialogUtil;
import com.cmcc.newnetworksocuter.commonmethod.NotifyTool;
import com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil;
import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.surfwappush.MessageFixtures;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;


/** Ordering and opening a WLAN package by SMS to 10086, and reading 10086's balance reply. */
@RunWith(RobolectricTestRunner.class)
public class OrderCancelTest {
    Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DialogUtil.activity.clear();
    }

    /** The activity that the tap on the module's latest notification opens. */
    Activity tapNotification() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(tap.getComponent().getClassName());
        return Robolectric.buildActivity(screen, tap).setup().get();
    }

    static ShadowSmsManager.TextSmsParams lastSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    @Test
    public void orderAPackageFromTheNotification() throws Exception {
        NotifyTool.notifyordertocmcc(app, R.string.ty_cmcc, "用户选择WLAN套餐");
        Activity order = tapNotification();
        assertTrue(order instanceof OrderCmccActivity);
        DialogUtil.ordercmccAlertDialog.findViewById(R.id.ok).performClick();
        // the package list: nothing chosen is refused, then 80 hours for 50 yuan
        Dialog packages = ShadowDialog.getLatestDialog();
        packages.findViewById(R.id.ok).performClick();
        assertEquals("请选择您要办理的套餐类型", ShadowToast.getTextOfLatestToast());
        packages.findViewById(R.id.time_type2).performClick();
        packages.findViewById(R.id.ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals("10086", lastSms().getDestinationAddress());
        assertEquals("KTWLAN50", lastSms().getText());
        assertEquals("短信已发送，请注意查收订购套餐后使用", ShadowToast.getTextOfLatestToast());
        assertTrue(order.isFinishing());
    }

    @Test
    public void openThePackageFromTheNotification() throws Exception {
        NotifyTool.notifyopentocmcc(app, R.string.ty_cmcc, "是否开通WLAN套餐");
        Activity open = tapNotification();
        assertTrue(open instanceof CencalCmccActivity);
        DialogUtil.cencalcmccAlertDialog.findViewById(R.id.ok).performClick();
        assertEquals("10086", lastSms().getDestinationAddress());
        assertEquals("KTWLAN", lastSms().getText());
        assertTrue(open.isFinishing());
    }

    static Intent smsReceived(String from, String text) {
        return new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] { MessageFixtures.smsPdu(from, text) });
    }

    @Test
    public void the10086ReplyGivesThePackageLeft() {
        app.sendOrderedBroadcast(smsReceived("10086", "您的WLAN套餐剩余512.50M；WLAN时长套餐剩余300分钟。中国移动"), null);
        ShadowLooper.idleMainLooper();
        assertEquals(512.5f, PreferenceUtil.getFloatPreference(app, AppUtil.businessdata, 0f), 0.001f);
        assertEquals(300, PreferenceUtil.getIntegerPreference(app, AppUtil.mitunedata, 0));
        assertEquals("本机号剩余Wlan流量套餐512.5M,时长套餐300分钟，谢谢使用。", ShadowToast.getTextOfLatestToast());

        // a message from anyone else is left alone
        app.sendOrderedBroadcast(smsReceived("13800138000", "剩余1M；剩余1分钟"), null);
        ShadowLooper.idleMainLooper();
        assertEquals(300, PreferenceUtil.getIntegerPreference(app, AppUtil.mitunedata, 0));
    }

    @Test
    public void aSegmentWithWordsBeforeTheAmountIsSkipped() {
        app.sendOrderedBroadcast(smsReceived("10086", "您的WLAN套餐剩余流量不足100M；WLAN时长套餐剩余120分钟。中国移动"), null);
        ShadowLooper.idleMainLooper();
        // the receiver lives on and the minutes are still read
        assertEquals(120, PreferenceUtil.getIntegerPreference(app, AppUtil.mitunedata, 0));
    }
}
