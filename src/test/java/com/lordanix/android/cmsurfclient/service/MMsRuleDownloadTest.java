package com.lordanix.android.cmsurfclient.service;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.multiscreen.DragGridView;
import com.lordanix.android.cmsurfclient.multiscreen.HomeStart;
import com.lordanix.android.cmsurfclient.provider.MsbDB;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkItem;
import com.lordanix.android.cmsurfclient.surfwappush.MessageFixtures;
import com.lordanix.android.cmsurfclient.surfwappush.ui.NewsInfoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

/** The paged MMS-rule download (request type 9, MMsFormatDownloader) the start runs, and a rule it brings. */
@RunWith(RobolectricTestRunner.class)
public class MMsRuleDownloadTest extends StandInTestBase {

    @Test
    public void rulesArriveInPagesAndReplaceTheSettings() throws Exception {
        // the start asks for the rules itself (onNetworkToggle -> checkFmRulerServer)
        final SurfManagerActivity a = Robolectric.buildActivity(SurfManagerActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return column(MsbDB.PhoneNewspaperSetting.CONTENT_URI, "exp9").size() == 3;
            }
        });
        assertEquals("1700000000000", MMsFormatDownloader.getMMsFormatServerTimeA(app));
        List<String> pages = posted("findNPRuleN");
        assertEquals(2, pages.size());
        assertEquals(1, new JSONObject(pages.get(0)).getInt("page"));
        assertEquals(2, new JSONObject(pages.get(1)).getInt("page"));
        // the server's MessageCenter replaced the one of msb/msb.xml (same unique key)
        assertEquals("[MessageCenter, DailyPaper, CityMms]",
                column(MsbDB.PhoneNewspaperSetting.CONTENT_URI, "exp9").toString());
        assertEquals("[]", column(MsbDB.PhoneNewspaperSettingTemp.CONTENT_URI, "exp9").toString());

        // nothing newer: one empty page, the settings stay
        a.checkFmRulerServer();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return posted("findNPRuleN").size() == 3;
            }
        });
        assertEquals("1700000000000", new JSONObject(posted("findNPRuleN").get(2)).getString("servertimeA"));
        assertEquals(3, column(MsbDB.PhoneNewspaperSetting.CONTENT_URI, "exp9").size());
    }

    @Test
    public void syncLeftAtALaterPageOfAnOlderSnapshotStartsAgainAtPageOne() throws Exception {
        // an earlier sync of another snapshot stopped after its first page
        MMsFormatDownloader.setMMsFormatServerTimeB(app, "1600000000000");
        MMsFormatDownloader.setMMsFormatPage(app, 2);
        Robolectric.buildActivity(SurfManagerActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "1700000000000".equals(MMsFormatDownloader.getMMsFormatServerTimeA(app))
                        && column(MsbDB.PhoneNewspaperSettingTemp.CONTENT_URI, "exp9").isEmpty();
            }
        });
        List<String> pages = posted("findNPRuleN");
        assertEquals(2, new JSONObject(pages.get(0)).getInt("page"));
        assertEquals(1, new JSONObject(pages.get(1)).getInt("page"));
        assertEquals("[MessageCenter, DailyPaper, CityMms]",
                column(MsbDB.PhoneNewspaperSetting.CONTENT_URI, "exp9").toString());
    }

    private static int phoNews(DragGridView grid) {
        for (int i = 0; grid != null && i < grid.getCount(); i++) {
            if ("phoNews:DailyPaper".equals(((QuickLinkItem) grid.getItemAtPosition(i)).mUrl)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void dailyPaperSmsAddsTheNewspapersQuickLinkWhichOpensIt() throws Exception {
        final SurfManagerActivity a = HomeStart.start();
        HomeStart.waitFor(() -> column(MsbDB.PhoneNewspaperSetting.CONTENT_URI, "exp9").contains("DailyPaper"));
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] { MessageFixtures.smsPdu("10658000", "每日手机报：明日晴转多云") });
        app.sendOrderedBroadcast(sms, null);
        HomeStart.waitFor(() -> phoNews(HomeStart.midGrid(a)) >= 0);

        DragGridView grid = HomeStart.midGrid(a);
        int pos = phoNews(grid);
        grid.performItemClick(grid.getChildAt(pos), pos, pos);
        assertEquals(NewsInfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
