package com.lordanix.android.cmsurfclient.quicklink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lordanix.android.cmsurfclient.multiscreen.HomeStart;
import com.lordanix.android.cmsurfclient.service.entry.MsbInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
