package com.lordanix.android.cmsurfclient.surfwappush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;

import com.lordanix.android.cmsurfclient.provider.MsgDBManager;
import com.lordanix.android.cmsurfclient.surfwappush.service.MmsSmsService;
import com.lordanix.android.cmsurfclient.surfwappush.slreceiver.SlReceiver;
import com.lordanix.android.cmsurfclient.surfwappush.ui.WappushBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** SMS and WAP push broadcasts reaching the receivers of the message service and the manifest. */
@RunWith(RobolectricTestRunner.class)
public class MessageInterceptionTest {

    private Application ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        MessageFixtures.registerTelephonyStore();
        MessageFixtures.addRule(ctx, "0", "MessageCenter", "1065.*", "(.+?)(SRC)(http://.+)", "Surf", "0");
    }

    private org.robolectric.android.controller.ServiceController<MmsSmsService> service;

    private void startService() {
        service = Robolectric.buildService(MmsSmsService.class).create().startCommand(0, 1);
    }

    @org.junit.After
    public void stopService() {
        // its receivers and monitors must not act on the next test's broadcasts
        if (service != null) {
            service.destroy();
        }
    }

    private void receiveSms(String from, String text) {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] { MessageFixtures.smsPdu(from, text) });
        ctx.sendOrderedBroadcast(sms, null);
        shadowOf(ctx.getMainLooper()).idle();
    }

    private List<WappushBean> messages() {
        return MsgDBManager.getInstance(ctx).getAllSurfMsg();
    }

    @Test
    public void matchingSmsBecomesAMessageCentreEntryWithItsNotification() {
        startService();
        receiveSms("10658000", "Headline SRC http://go.10086.cn/a");

        List<WappushBean> msgs = messages();
        assertEquals(1, msgs.size());
        assertEquals("Headline", msgs.get(0).wappush_title);
        assertEquals("http://go.10086.cn/a", msgs.get(0).wappush_url);

        // the broadcast was taken: the SMS is written back into the inbox as read
        Cursor c = ctx.getContentResolver().query(MessageFixtures.SMS, new String[] { "address", "read" }, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("10658000", c.getString(0));
        assertEquals(1, c.getInt(1));
        c.close();

        // the notification opens the browser's main screen on this message
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals("com.lordanix.android.cmsurfclient.SurfManagerActivity", open.getComponent().getClassName());
        assertEquals(14, open.getIntExtra("BUNDlE_WAPPUSH_TYPE", 0));
    }

    @Test
    public void bracketedSourceAtTheEndOfTheTitleIsTakenApart() {
        startService();
        receiveSms("10658000", "Headline[Xinhua] SRC http://go.10086.cn/a");

        List<WappushBean> msgs = messages();
        assertEquals(1, msgs.size());
        assertEquals("Headline", msgs.get(0).wappush_title);
        assertEquals("Xinhua", msgs.get(0).wappush_content);
    }

    @Test
    public void withAutoDeleteTheInterceptedSmsIsNotWrittenBack() {
        android.content.ContentValues autoDel = new android.content.ContentValues();
        autoDel.put("exp6", "1");
        ctx.getContentResolver().update(com.lordanix.android.cmsurfclient.provider.MsbDB.PhoneNewspaperSetting.CONTENT_URI, autoDel, null, null);
        startService();
        receiveSms("10658000", "Headline SRC http://go.10086.cn/a");

        assertEquals(1, messages().size());
        Cursor c = ctx.getContentResolver().query(MessageFixtures.SMS, null, null, null, null);
        assertEquals(0, c.getCount());
        c.close();
    }

    @Test
    public void afterTheDesktopAppTakesOverTheBrowserLeavesSmsAlone() {
        startService();
        Intent handover = new Intent("com.lordanix.synergy.setting_intercept");
        android.os.Bundle data = new android.os.Bundle();
        data.putInt("SETTING_INTERCEPT_KEY", 0);
        handover.putExtra("BUNDLE_DATA_KEY", data);
        ctx.sendBroadcast(handover);
        shadowOf(ctx.getMainLooper()).idle();

        receiveSms("10658000", "Headline SRC http://go.10086.cn/a");
        assertTrue(messages() == null || messages().isEmpty());
    }

    @Test
    public void newspaperSmsBecomesAPhoneNewspaperPage() throws Exception {
        MessageFixtures.addRule(ctx, "3", "CityPaper", "1065.*", "City paper", "City paper", "1");
        startService();
        receiveSms("10658002", "1:City paper: Rain in the north. Call 10086");

        List<WappushBean> news = MsgDBManager.getInstance(ctx).getAllPhoNews();
        assertEquals(1, news.size());
        assertEquals("CityPaper", news.get(0).superKeyCode);
        String page = MessageFixtures.read(new java.io.File(news.get(0).file_name));
        assertTrue(page, page.contains("mms/css/sms_style.css"));
        // the serial number goes, the text before the first colon is the sub-title
        assertTrue(page, page.contains("<div>City paper:<br/>Rain in the north. Call "));
        assertTrue(page, page.contains("href = \"tel:10086\""));
    }

    @Test
    public void smsNoRuleMatchesIsLeftAlone() {
        startService();
        receiveSms("13800000000", "Headline SRC http://go.10086.cn/a");
        receiveSms("10658000", "Just a plain message");

        assertTrue(messages() == null || messages().isEmpty());
        Cursor c = ctx.getContentResolver().query(MessageFixtures.SMS, null, null, null, null);
        assertEquals(0, c.getCount());
        c.close();
    }

    /** WBXML SI: <si><indication href="PREFIX+host">text</indication></si>; token 0x0C is "http://", 0x0D "http://www." */
    private static byte[] serviceIndication(int hrefToken, String host, String text) {
        ByteArrayOutputStream si = new ByteArrayOutputStream();
        si.write(new byte[] { 0x02, 0x05, 0x6A, 0x00, 0x45, (byte) 0xC6, (byte) hrefToken, 0x03 }, 0, 8);
        byte[] href = host.getBytes(StandardCharsets.UTF_8);
        si.write(href, 0, href.length);
        si.write(new byte[] { 0x00, 0x01, 0x03 }, 0, 3);
        byte[] inline = text.getBytes(StandardCharsets.UTF_8);
        si.write(inline, 0, inline.length);
        si.write(new byte[] { 0x00, 0x01, 0x01 }, 0, 3);
        return si.toByteArray();
    }

    @Test
    public void serviceIndicationPushBecomesAMessageCentreEntry() {
        MessageFixtures.addRule(ctx, "2", "MessageCenter", ".*", "(.+?)(SRC)(http://.+)", "Surf", "0");
        // Robolectric registers manifest receivers by action only, so a typed push would miss
        // SlReceiver: register it with its manifest filter (action and MIME types) as Android does.
        IntentFilter manifestFilter = new IntentFilter("android.provider.Telephony.WAP_PUSH_RECEIVED");
        try {
            manifestFilter.addDataType("application/vnd.wap.sic");
            manifestFilter.addDataType("application/vnd.wap.slc");
            manifestFilter.addDataType("application/vnd.wap.mms-message");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        ctx.registerReceiver(new SlReceiver(), manifestFilter);
        byte[][] pushes = { serviceIndication(0x0C, "go.10086.cn/a", "HeadlineSRC"),
                serviceIndication(0x0D, "10086.cn/b", "SecondSRC") };
        for (byte[] data : pushes) {
            Intent push = new Intent("android.provider.Telephony.WAP_PUSH_RECEIVED");
            push.setType("application/vnd.wap.sic");
            push.putExtra("data", data);
            ctx.sendOrderedBroadcast(push, null);
            shadowOf(ctx.getMainLooper()).idle();
        }

        List<WappushBean> msgs = messages();
        assertEquals(2, msgs.size());
        java.util.Map<String, WappushBean> byTitle = new java.util.HashMap<String, WappushBean>();
        for (WappushBean b : msgs) {
            byTitle.put(b.wappush_title, b);
            assertEquals(2, b.type);
        }
        assertEquals("http://go.10086.cn/a", byTitle.get("Headline").wappush_url);
        // the start token's prefix is kept
        assertEquals("http://www.10086.cn/b", byTitle.get("Second").wappush_url);
    }

    @Test
    public void serviceLoadingPushBecomesAMessageCentreEntry() throws Exception {
        MessageFixtures.addRule(ctx, "2", "MessageCenter", ".*", "(.+?)(SRC)(http://.+)", "Surf", "0");
        IntentFilter manifestFilter = new IntentFilter("android.provider.Telephony.WAP_PUSH_RECEIVED");
        manifestFilter.addDataType("application/vnd.wap.slc");
        ctx.registerReceiver(new SlReceiver(), manifestFilter);
        // WBXML SL: <sl href="..."/>, the href given inline and URL-encoded
        ByteArrayOutputStream sl = new ByteArrayOutputStream();
        sl.write(new byte[] { 0x02, 0x06, 0x6A, 0x00, (byte) 0x85, 0x08, 0x03 }, 0, 7);
        byte[] href = "HeadlineSRChttp%3A%2F%2Fgo.10086.cn%2Fa".getBytes(StandardCharsets.UTF_8);
        sl.write(href, 0, href.length);
        sl.write(new byte[] { 0x00, 0x01 }, 0, 2);
        Intent push = new Intent("android.provider.Telephony.WAP_PUSH_RECEIVED");
        push.setType("application/vnd.wap.slc");
        push.putExtra("data", sl.toByteArray());
        ctx.sendOrderedBroadcast(push, null);
        shadowOf(ctx.getMainLooper()).idle();

        List<WappushBean> msgs = messages();
        assertEquals(1, msgs.size());
        assertEquals("Headline", msgs.get(0).wappush_title);
        assertEquals("http://go.10086.cn/a", msgs.get(0).wappush_url);
    }

    @Test
    public void bootStartsTheMessageServiceOnlyWhenARuleIntercepts() {
        ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(ctx.getMainLooper()).idle();
        Intent started = shadowOf(ctx).getNextStartedService();
        assertEquals(MmsSmsService.class.getName(), started.getComponent().getClassName());

        android.content.ContentValues off = new android.content.ContentValues();
        off.put("inrNft", "0");
        ctx.getContentResolver().update(com.lordanix.android.cmsurfclient.provider.MsbDB.PhoneNewspaperSetting.CONTENT_URI, off, null, null);
        ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(ctx.getMainLooper()).idle();
        assertNull(shadowOf(ctx).getNextStartedService());
    }
}
