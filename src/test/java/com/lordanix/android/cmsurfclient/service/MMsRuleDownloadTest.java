package com.lordanix.android.cmsurfclient.service;

import static org.junit.Assert.assertEquals;

import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.provider.MsbDB;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

/** The paged MMS-rule download (request type 9, MMsFormatDownloader) the start runs. */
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
}
