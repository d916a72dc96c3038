package com.lordanix.android.cmsurfclient.surfwappush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.provider.MsgDBManager;
import com.lordanix.android.cmsurfclient.surfwappush.ui.NewsCenterActivity;
import com.lordanix.android.cmsurfclient.surfwappush.ui.NewsInfoActivity;
import com.lordanix.android.cmsurfclient.surfwappush.ui.WapPushUtil;
import com.lordanix.android.cmsurfclient.surfwappush.ui.WappushBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** One source's messages: the list, deleting one by long press, Back to the centre. */
@RunWith(RobolectricTestRunner.class)
public class NewsInfoTest {

    @Test
    public void listsTheSourceDeletesOneAndGoesBackToAllSources() throws Exception {
        Application ctx = RuntimeEnvironment.getApplication();
        MessageFixtures.registerTelephonyStore();
        MessageFixtures.addRule(ctx, "0", "MessageCenter", "1065.*", "(.+?)(SRC)(http://.+)", "Message centre", "0");
        // Two messages from one source at about the same time fall in a single group with two
        // children.
        for (String title : new String[] { "First", "Second" }) {
            WappushBean bean = new WappushBean();
            bean.wappush_title = title;
            bean.wappush_url = "http://go.10086.cn/" + title;
            bean.Info_source = "SRC";
            bean.superKeyCode = "MessageCenter";
            bean.wappush_read = "0";
            bean.wappush_datetime = String.valueOf(System.currentTimeMillis());
            assertTrue(WapPushUtil.getIntance(ctx).addWappushInfo(bean));
        }

        Intent intent = new Intent(ctx, NewsInfoActivity.class)
                .putExtra("SUPERKEYCODE", "MessageCenter")
                .putExtra("source", NewsInfoActivity.ENTERFROM_ALLNEWSINFO_UI);
        NewsInfoActivity activity = Robolectric.buildActivity(NewsInfoActivity.class, intent).setup().get();
        // The same polling as NewsCenterTest.waitFor: up to 100 rounds of 50 ms while the list
        // loads on a worker thread.
        for (int i = 0; i < 100 && activity.getExpandableListAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ExpandableListAdapter adapter = activity.getExpandableListAdapter();
        assertEquals(1, adapter.getGroupCount());
        assertEquals(2, adapter.getChildrenCount(0));

        View row = adapter.getChildView(0, 0, false, null, activity.getExpandableListView());
        // The title is kept before deleting. Which child comes first is not fixed, so the check
        // below only needs the survivor to be the other one.
        String title = ((TextView) row.findViewById(R.id.wappush_content_tv)).getText().toString();
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        row.createContextMenu(menu);
        // The first item of the long-press menu deletes. Deleting asks for confirmation first.
        activity.onContextItemSelected(menu.getItem(0));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.custom_dialog_two_buttom_okbtn).performClick();
        // Runs the deletion posted by the confirmation.
        shadowOf(Looper.getMainLooper()).idle();

        java.util.List<WappushBean> left = MsgDBManager.getInstance(ctx).getAllSurfMsg();
        assertEquals(1, left.size());
        assertTrue(!title.equals(left.get(0).wappush_title));

        // Back goes through onKeyDown, where the entry point set above is read.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsCenterActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(NewsCenterActivity.ALL, back.getStringExtra(NewsCenterActivity.CHOOSETAB));
        assertTrue(activity.isFinishing());
    }
}
