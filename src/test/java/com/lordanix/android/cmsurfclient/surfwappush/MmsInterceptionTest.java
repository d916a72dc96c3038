package com.lordanix.android.cmsurfclient.surfwappush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.multiscreen.HomeStart;
import com.lordanix.android.cmsurfclient.provider.MsgDBManager;
import com.lordanix.android.cmsurfclient.provider.PNRecognizeDBManager;
import com.lordanix.android.cmsurfclient.service.entry.MMsFormatItem;
import com.lordanix.android.cmsurfclient.surfwappush.service.MmsSmsService;
import com.lordanix.android.cmsurfclient.surfwappush.slreceiver.MMsAutoReadInbox;
import com.lordanix.android.cmsurfclient.surfwappush.slreceiver.PhoNewsAutoRecRuler;
import com.lordanix.android.cmsurfclient.surfwappush.ui.WappushBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/** New MMS in the phone's store, seen by the monitor MmsSmsService starts, and the inbox import. */
@RunWith(RobolectricTestRunner.class)
public class MmsInterceptionTest {

    private static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3 };

    private static final String STRUCT_SMIL = "<smil><!--\n"
            + "column:1|Domestic|Domestic|dom\n"
            + "column:2|Sports|Sports|spo\n"
            + "hlgroup:1|Pictures|Rain in the north\n"
            + "rule:0|^\\d+\\.(.+)$\n"
            + "--><head></head><body>"
            + "<par dur=\"5000ms\"><img src=\"pic.png\"/><text src=\"f1.txt\"/></par>"
            + "<par dur=\"5000ms\"><text src=\"f2.txt\"/></par>"
            + "</body></smil>";

    private Application ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        MessageFixtures.registerTelephonyStore();
        MessageFixtures.addRule(ctx, "1", "OfferNews", "1065.*", "Daily offer.*", "Offers", "0");
        MessageFixtures.addRule(ctx, "3", "CityPaper", "1065.*", "City paper.*", "City paper", "1");
    }

    private ServiceController<MmsSmsService> service;

    private void startService(String action) {
        Intent start = new Intent(ctx, MmsSmsService.class);
        start.setAction(action);
        service = Robolectric.buildService(MmsSmsService.class, start).create().startCommand(0, 1);
    }

    @After
    public void stopService() throws Exception {
        // no monitor or worker of this test may act on the next one's store
        if (service != null) {
            service.destroy();
        }
        MessageFixtures.awaitMessageWorkers();
        HomeStart.settle();
    }

    private long plainMms(boolean read) throws Exception {
        return MessageFixtures.addMms(ctx, "Daily offer 12", "10658001", read,
                "<smil><head></head><body><par dur=\"5000ms\"><img src=\"pic.png\"/><text src=\"t1.txt\"/></par></body></smil>",
                new Object[] { "image/png", "pic.png", PNG },
                new Object[] { "text/plain", "t1.txt", "Welcome to the offer:\nhttp://go.10086.cn/x" });
    }

    private static WappushBean only(List<WappushBean> list) {
        assertEquals(1, list.size());
        return list.get(0);
    }

    @Test
    public void plainMmsBecomesAPageWithItsTextAndImage() throws Exception {
        startService(null);
        long id = plainMms(false);
        shadowOf(ctx.getMainLooper()).idle();
        MessageFixtures.waitFor(() -> {
            List<WappushBean> l = MsgDBManager.getInstance(ctx).getAllSurfMsg();
            return l != null && !l.isEmpty();
        });

        WappushBean bean = only(MsgDBManager.getInstance(ctx).getAllSurfMsg());
        assertEquals("Daily offer 12", bean.wappush_title);
        assertEquals(1, bean.type);
        assertTrue(MessageFixtures.isRead(ctx, id));
        File page = new File(bean.wappush_url.substring("file://".length()));
        String html = MessageFixtures.read(page);
        assertTrue(html, html.contains("Welcome to the offer"));
        assertTrue(html, html.contains("<img src=\"pic\""));
        assertEquals(PNG.length, new File(page.getParentFile(), "pic").length());
    }

    @Test
    public void oneLinePlainMmsShowsItsLine() throws Exception {
        startService(null);
        MessageFixtures.addMms(ctx, "Daily offer 13", "10658001", false,
                "<smil><head></head><body><par dur=\"5000ms\"><text src=\"t1.txt\"/></par></body></smil>",
                new Object[] { "text/plain", "t1.txt", "Free data this weekend" });
        shadowOf(ctx.getMainLooper()).idle();
        MessageFixtures.waitFor(() -> {
            List<WappushBean> l = MsgDBManager.getInstance(ctx).getAllSurfMsg();
            return l != null && !l.isEmpty();
        });
        String html = MessageFixtures.read(new File(only(MsgDBManager.getInstance(ctx).getAllSurfMsg()).file_name));
        assertTrue(html, html.contains("<p>Free data this weekend</p>"));
    }

    /** the first-start question "read the MMS papers in the inbox?" shown so far */
    private List<Dialog> setupQuestions() {
        List<Dialog> asked = new java.util.ArrayList<Dialog>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView text = (TextView) d.findViewById(R.id.custom_dialog_content_wordCon_tv);
            if (text != null && ctx.getString(R.string.setup_readingmms_dialog).equals(text.getText().toString())) {
                asked.add(d);
            }
        }
        return asked;
    }

    private int readState() {
        return ctx.getSharedPreferences(MMsAutoReadInbox.SHARE_ROOT_READ_INBOX, 0)
                .getInt(MMsAutoReadInbox.SHARE_READ_INBOX_STATE, -1);
    }

    @Test
    public void firstStartAsksAndImportsThePapersInTheInbox() throws Exception {
        long offer = plainMms(true);
        HomeStart.start();
        // the first start puts the default rules in place; the offer's rule comes after, as from a sync
        MessageFixtures.addRule(ctx, "1", "OfferNews", "1065.*", "Daily offer.*", "Offers", "0");
        setupQuestions().get(0).findViewById(R.id.custom_dialog_two_buttom_okbtn).performClick();
        Intent read = shadowOf(ctx).getNextStartedService();
        while (!MmsSmsService.SETUPCHECKING_ACTION.equals(read.getAction())) {
            read = shadowOf(ctx).getNextStartedService();
        }
        startService(read.getAction());
        MessageFixtures.waitFor(() -> {
            List<WappushBean> l = MsgDBManager.getInstance(ctx).getAllSurfMsg();
            return l != null && !l.isEmpty();
        });
        assertEquals(offer, only(MsgDBManager.getInstance(ctx).getAllSurfMsg()).inbox_id);
        MessageFixtures.waitFor(() -> readState() == MMsAutoReadInbox.SETUPREAD_STATE_READED);
    }

    @Test
    public void firstStartQuestionCanceledIsNotAskedAgain() throws Exception {
        plainMms(true);
        HomeStart.start();
        setupQuestions().get(0).findViewById(R.id.custom_dialog_two_buttom_cancelbtn).performClick();
        assertEquals(MMsAutoReadInbox.SETUPREAD_STATE_CANCELED, readState());
        HomeStart.start();
        assertEquals(1, setupQuestions().size());
    }

    @Test
    public void firstStartQuestionAnsweredYesIsNotTakenAsCanceled() throws Exception {
        plainMms(true);
        HomeStart.start();
        setupQuestions().get(0).findViewById(R.id.custom_dialog_two_buttom_okbtn).performClick();
        // the dialog's dismiss comes after the click
        shadowOf(ctx.getMainLooper()).idle();
        assertEquals(MMsAutoReadInbox.SETUPREAD_STATE_READING, readState());
    }

    @Test
    public void structuredMmsBecomesColumnPages() throws Exception {
        startService(null);
        long id = MessageFixtures.addMms(ctx, "City paper 7", "10658002", false, STRUCT_SMIL,
                new Object[] { "image/png", "pic.png", PNG },
                new Object[] { "text/plain", "f1.txt", "Domestic\n1.Rain in the north\nHeavy rain fell today.\n2.New bridge opens\nIt links two towns." },
                new Object[] { "text/plain", "f2.txt", "Sports\n1.Home team wins\nThe match ended 2:1." });
        shadowOf(ctx.getMainLooper()).idle();
        MessageFixtures.waitFor(() -> {
            List<WappushBean> l = MsgDBManager.getInstance(ctx).getAllPhoNews();
            return l != null && !l.isEmpty();
        });

        WappushBean bean = only(MsgDBManager.getInstance(ctx).getAllPhoNews());
        assertEquals("CityPaper", bean.superKeyCode);
        assertTrue(MessageFixtures.isRead(ctx, id));
        File dir = new File(bean.cacheDir);
        String index = MessageFixtures.read(new File(dir, "index.html"));
        assertTrue(index, index.contains("Heavy rain fell today.") && index.contains("The match ended 2:1."));
        // the picture stands for the news it names
        assertTrue(index, index.contains("<a href=\"dom.html#dom_1\"><img src=\"pic\"/>"));
        String multi = MessageFixtures.read(new File(dir, "mmindex.html"));
        assertTrue(multi, multi.contains("href=\"dom.html\"") && multi.contains("href=\"spo.html\""));
        String sports = MessageFixtures.read(new File(dir, "spo.html"));
        assertTrue(sports, sports.contains("Home team wins") && !sports.contains("Heavy rain"));
        assertEquals(PNG.length, new File(dir, "pic").length());
        assertEquals(new File(dir, "pic").getPath(), bean.image_show);
    }

    private static String threeFrameSmil(String rules) {
        return "<smil><!--\n" + rules + "--><head></head><body>"
                + "<par dur=\"5000ms\"><text src=\"a.txt\"/></par>"
                + "<par dur=\"5000ms\"><text src=\"b.txt\"/></par>"
                + "<par dur=\"5000ms\"><text src=\"c.txt\"/></par></body></smil>";
    }

    @Test
    public void columnsWithoutNewsRuleKeepTheirText() throws Exception {
        startService(null);
        // two columns: the first runs on through frame 2 up to the frame the next one starts in
        MessageFixtures.addMms(ctx, "City paper 8", "10658002", false,
                threeFrameSmil("column:1|Weather|Weather|wea\ncolumn:3|Sports|Sports|spo\nfoot:Reply TD to stop\n"),
                new Object[] { "text/plain", "a.txt", "Weather\nSunny in the south" },
                new Object[] { "text/plain", "b.txt", "Cold wind in the north" },
                new Object[] { "text/plain", "c.txt", "Sports\nHome team wins" });
        // one column, after an opening frame
        MessageFixtures.addMms(ctx, "City paper 9", "10658002", false,
                threeFrameSmil("column:2|Weather|Weather|wea\n"),
                new Object[] { "text/plain", "a.txt", "Good morning readers" },
                new Object[] { "text/plain", "b.txt", "Weather\nRain at noon" },
                new Object[] { "text/plain", "c.txt", "" });
        shadowOf(ctx.getMainLooper()).idle();
        MessageFixtures.waitFor(() -> {
            List<WappushBean> l = MsgDBManager.getInstance(ctx).getAllPhoNews();
            return l != null && l.size() == 2;
        });
        java.util.Map<String, File> dirs = new java.util.HashMap<String, File>();
        for (WappushBean bean : MsgDBManager.getInstance(ctx).getAllPhoNews()) {
            dirs.put(bean.wappush_title, new File(bean.cacheDir));
        }

        String weather = MessageFixtures.read(new File(dirs.get("City paper 8"), "wea.html"));
        assertTrue(weather, weather.contains("Sunny in the south") && weather.contains("Cold wind in the north"));
        assertFalse(weather, weather.contains("Home team wins"));
        String index = MessageFixtures.read(new File(dirs.get("City paper 8"), "index.html"));
        assertTrue(index, index.indexOf("Home team wins") < index.indexOf("Reply TD to stop"));

        String single = MessageFixtures.read(new File(dirs.get("City paper 9"), "wea.html"));
        assertTrue(single, single.contains("Rain at noon"));
        index = MessageFixtures.read(new File(dirs.get("City paper 9"), "index.html"));
        // text before the first column heads the page
        assertTrue(index, index.indexOf("Good morning readers") >= 0
                && index.indexOf("Good morning readers") < index.indexOf("Rain at noon"));
    }

    @Test
    public void inboxImportTakesTheMatchingMessagesAlreadyThere() throws Exception {
        long offer = plainMms(true);
        MessageFixtures.addMms(ctx, "Family photos", "13800000000", true,
                "<smil><head></head><body><par dur=\"5000ms\"><text src=\"t.txt\"/></par></body></smil>",
                new Object[] { "text/plain", "t.txt", "Hello" });

        startService("com.lordanix.android.mmssimplechecking");
        MessageFixtures.waitFor(() -> {
            List<WappushBean> l = MsgDBManager.getInstance(ctx).getAllSurfMsg();
            return l != null && !l.isEmpty();
        });
        WappushBean bean = only(MsgDBManager.getInstance(ctx).getAllSurfMsg());
        assertEquals(offer, bean.inbox_id);
        assertTrue(MessageFixtures.read(new File(bean.file_name)).contains("Welcome to the offer"));

        // one progress broadcast per inbox message
        MessageFixtures.waitFor(() -> {
            int n = 0;
            for (Intent i : shadowOf(ctx).getBroadcastIntents()) {
                if ("com.lordanix.android.action.read_inbox_process".equals(i.getAction())) {
                    n++;
                }
            }
            return n == 2;
        });
        assertFalse(MsgDBManager.getInstance(ctx).getAllPhoNews() != null
                && !MsgDBManager.getInstance(ctx).getAllPhoNews().isEmpty());
    }

    @Test
    public void unmatchedNewspaperIsLeftAloneUntilTheUserAddsItsRecognisedRule() throws Exception {
        startService(null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        long[] ids = new long[3];
        PhoNewsAutoRecRuler ruler = null;
        for (int i = 0; i < 3; i++) {
            ids[i] = MessageFixtures.addMms(ctx, "城市手机报 2012年3月" + (5 + i) + "日", "10658123", false,
                    "<smil><head></head><body><par dur=\"5000ms\"><text src=\"t.txt\"/></par></body></smil>",
                    new Object[] { "text/plain", "t.txt", "Issue " + i + " news" });
            shadowOf(ctx.getMainLooper()).idle();
            assertFalse(MessageFixtures.isRead(ctx, ids[i]));
            List<Intent> sent = shadowOf(ctx).getBroadcastIntents();
            Intent rec = sent.get(sent.size() - 1);
            assertEquals("android.provider.SurfManager.autorecpn", rec.getAction());
            // what SurfManagerActivity's receiver does with it
            ruler = PhoNewsAutoRecRuler.parseIntent(activity, rec);
            assertEquals(i == 2, ruler.hasRuler());
        }
        assertTrue(MsgDBManager.getInstance(ctx).getAllPhoNews() == null
                || MsgDBManager.getInstance(ctx).getAllPhoNews().isEmpty());

        ruler.showDialogTip(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_three_buttom_1).performClick();
        MessageFixtures.waitFor(() -> {
            List<WappushBean> l = MsgDBManager.getInstance(ctx).getAllPhoNews();
            return l != null && !l.isEmpty();
        });
        // once the rule is in, the two earlier issues still unread are taken too
        MessageFixtures.waitFor(() -> MsgDBManager.getInstance(ctx).getAllPhoNews().size() == 3);
        for (WappushBean bean : MsgDBManager.getInstance(ctx).getAllPhoNews()) {
            assertTrue(bean.superKeyCode, PhoNewsAutoRecRuler.isPNRecKeyCode(bean.superKeyCode));
        }
        for (long id : ids) {
            assertTrue(MessageFixtures.isRead(ctx, id));
        }
        List<MMsFormatItem> rules = PNRecognizeDBManager.getInstance(ctx).getSettingManager().getPnRecSetting();
        assertEquals(1, rules.size());
        assertEquals("城市", rules.get(0).infoSource);
        assertTrue("城市手机报 2012年4月1日".matches(rules.get(0).title));
    }
}
