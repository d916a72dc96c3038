package com.lordanix.android.cmsurfclient.quicklink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.multiscreen.HomeStart;
import com.lordanix.android.cmsurfclient.provider.QuickLinkDBManager;
import com.lordanix.android.cmsurfclient.service.entry.Msb;
import com.lordanix.android.cmsurfclient.service.entry.MsbInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The quick-link store at the start, in SurfManagerActivity.initThead's order. */
@RunWith(RobolectricTestRunner.class)
public class QuickLinkStoreTest {

    static List<String> firstPage(Context app) throws Exception {
        MsbInstance msb = new MsbInstance(app, null);
        QuickLinkUpperV2Backup.backUpQuickLinkTable(app);
        msb.mQuickLinkHelper.loadDataV3();
        List<String> cells = new ArrayList<String>();
        for (QuickLinkItem item : msb.mQuickLinkHelper.mItems.get(0)) {
            if (item.mType != Integer.MIN_VALUE) {
                cells.add(item.mType + " " + item.mUrl);
            }
        }
        return cells;
    }

    @Test
    public void firstStartSeedsThePageFromTheAssets() throws Exception {
        HomeStart.newProcess();
        assertEquals("[2 surf:MessageCenter, 1 http://m.baidu.com/, 4 https://m.weibo.cn/login, "
                + "1 http://m.sohu.com/, 5 http://g.10086.cn/gamecms/go/sjcl11, 2 surf:Capture, "
                + "2 surf:QuickLinkEntrance, 4 http://xuan.3g.cn/?fr=chonglang, "
                + "4 http://m.people.cn/wap/?site=a_ydcl&fromid=0002, 4 http://3g.news.cn/, 0 null]",
                firstPage(RuntimeEnvironment.getApplication()).toString());
    }

    @Test
    public void linkAddedAfterADeleteTakesTheFreedSlot() throws Exception {
        HomeStart.newProcess();
        Context app = RuntimeEnvironment.getApplication();
        firstPage(app);
        QuickLinkManger manager = QuickLinkManger.getInstance(app);
        QuickLinkItem sohu = null;
        for (QuickLinkItem item : manager.getPageData(1)) {
            if ("http://m.sohu.com/".equals(item.mUrl)) {
                sohu = item;
            }
        }
        manager.deleteQuicklink(sohu);
        QuickLinkItem mine = new QuickLinkItem("Mine", "http://mine.test/", null, "0");
        mine.mPage = 1;
        assertTrue(manager.addQuickLink(mine));

        List<String> order = new ArrayList<String>();
        for (QuickLinkItem item : manager.combinePageData()) {
            order.add(item.mUrl);
        }
        assertTrue(order.toString(), order.contains("http://mine.test/"));
    }

    @Test
    public void serverUpdateKeepsTheNameTheUserGaveALink() throws Exception {
        HomeStart.newProcess();
        Context app = RuntimeEnvironment.getApplication();
        firstPage(app);
        String[] baidu = {"http://m.baidu.com/"};
        QuickLinkItem item = QuickLinkDBManager.getInstance(app).getQuickLinkItem("url = ? ", baidu);
        item.mname = "我的百度";
        new QuickerEngines(app).editUpdateQlink(item, QuickerEngines.EDITUPDATEQLINKNAME);
        // the server's update of that link, as the quick-link download unpacks it
        File dir = new File(app.getFilesDir(), "quicklink");
        dir.mkdirs();
        Files.write(new File(dir, "quicklink.xml").toPath(), ("<msb><qlinker ver=\"3\"><item title=\"百度\" "
                + "url=\"http://m.baidu.com/\" ver=\"3\" image=\"baidu.png\"/></qlinker></msb>").getBytes("UTF-8"));
        SurfManagerActivity.mMsbInstance = new MsbInstance(app, null);
        new Msb(app, null, false).parseFile("quicklink/quicklink.xml");

        assertEquals("我的百度", QuickLinkDBManager.getInstance(app).getQuickLinkItem("url = ? ", baidu).mname);
    }
}
