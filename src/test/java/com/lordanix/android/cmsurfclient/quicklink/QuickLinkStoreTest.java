package com.lordanix.android.cmsurfclient.quicklink;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lordanix.android.cmsurfclient.service.entry.MsbInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The quick-link store on the first start, as SurfManagerActivity.initThead builds it. */
@RunWith(RobolectricTestRunner.class)
public class QuickLinkStoreTest {

    @Test
    public void firstStartSeedsThePagesFromTheAssets() {
        Context app = RuntimeEnvironment.getApplication();
        MsbInstance msb = new MsbInstance(app, null);
        QuickLinkUpperV2Backup.backUpQuickLinkTable(app);
        msb.mQuickLinkHelper.loadDataV3();

        List<List<QuickLinkItem>> pages = msb.mQuickLinkHelper.mItems;
        List<String> urls = new ArrayList<String>();
        for (QuickLinkItem item : pages.get(0)) {
            urls.add(item.mType + " " + item.mUrl);
        }
        assertEquals("", urls.toString());
    }
}
