package com.lordanix.android.cmsurfclient.surfwappush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.provider.MsbDB;
import com.lordanix.android.cmsurfclient.provider.MsgDBManager;
import com.lordanix.android.cmsurfclient.surfwappush.ui.NewsCenterActivity;
import com.lordanix.android.cmsurfclient.surfwappush.ui.NewsInfoActivity;
import com.lordanix.android.cmsurfclient.surfwappush.ui.WapPushUtil;
import com.lordanix.android.cmsurfclient.surfwappush.ui.WappushBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The news centre: newest tab by day, all-sources tab, opening an entry, the delete dialog. */
@RunWith(RobolectricTestRunner.class)
public class NewsCenterTest {

    private static final long DAY = 24L * 3600 * 1000;

    private Application ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        MessageFixtures.registerTelephonyStore();
        MessageFixtures.addRule(ctx, "0", "MessageCenter", "1065.*", "(.+?)(SRC)(http://.+)", "Message centre", "0");
        ContentValues count = new ContentValues();
        count.put("exp1", "2");
        ctx.getContentResolver().update(MsbDB.PhoneNewspaperSetting.CONTENT_URI, count, null, null);
        add("Fresh news", System.currentTimeMillis());
        add("Old news", System.currentTimeMillis() - 10 * DAY);
    }

    private void add(String title, long when) {
        WappushBean bean = new WappushBean();
        bean.type = 0;
        bean.wappush_title = title;
        bean.wappush_url = "http://go.10086.cn/" + title.length();
        bean.Info_source = "SRC";
        bean.superKeyCode = "MessageCenter";
        bean.keycode = "MessageCenter";
        bean.wappush_read = "0";
        bean.wappush_datetime = String.valueOf(when);
        assertTrue(WapPushUtil.getIntance(ctx).addWappushInfo(bean));
    }

    /** the screens load on a worker thread and post back to the main looper */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void newestTabGroupsByDayAndATapOpensTheEntry() throws Exception {
        final NewsCenterActivity activity = Robolectric.buildActivity(NewsCenterActivity.class).setup().get();
        final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.newscenter_lastest_expandableListView);
        waitFor(() -> list.getExpandableListAdapter() != null);

        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        assertEquals("今天", adapter.getGroup(0));
        assertEquals("更早", adapter.getGroup(1));
        View row = adapter.getChildView(0, 0, false, null, list);
        assertEquals("Fresh news", ((TextView) row.findViewById(R.id.wappush_content_tv)).getText().toString());

        row.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.lordanix.android.cmsurfclient.SurfManagerActivity", open.getComponent().getClassName());
        assertEquals(18, open.getIntExtra("BUNDlE_WAPPUSH_TYPE", 0));
        assertTrue(activity.isFinishing());
        // opening it marked it read
        int unread = 0;
        for (WappushBean b : MsgDBManager.getInstance(ctx).getAllSurfMsg()) {
            if (!"1".equals(b.wappush_read)) {
                unread++;
            }
        }
        assertEquals(1, unread);
    }

    @Test
    public void aMessageWhoseFileIsGoneShowsWhyAndTheListStays() throws Exception {
        WappushBean mms = new WappushBean();
        mms.type = 1;
        mms.store_type = 2;
        mms.file_name = new java.io.File(ctx.getFilesDir(), "gone.zip").getPath();
        mms.wappush_title = "Lost MMS";
        mms.wappush_read = "0";
        mms.wappush_datetime = String.valueOf(System.currentTimeMillis() - 2 * DAY);
        assertTrue(WapPushUtil.getIntance(ctx).addWappushInfo(mms));
        final NewsCenterActivity activity = Robolectric.buildActivity(NewsCenterActivity.class).setup().get();
        final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.newscenter_lastest_expandableListView);
        waitFor(() -> list.getExpandableListAdapter() != null);

        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals("更早", adapter.getGroup(1));
        View row = adapter.getChildView(1, 0, false, null, list);
        assertEquals("Lost MMS", ((TextView) row.findViewById(R.id.wappush_content_tv)).getText().toString());
        row.performClick();
        assertTrue(!activity.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void allSourcesTabListsTheSourceAndOpensIt() throws Exception {
        Intent intent = new Intent(ctx, NewsCenterActivity.class).putExtra(NewsCenterActivity.CHOOSETAB, NewsCenterActivity.ALL);
        NewsCenterActivity activity = Robolectric.buildActivity(NewsCenterActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.allNewsList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Message centre", ((TextView) row.findViewById(R.id.newscategory_name)).getText().toString());
        row.findViewById(R.id.newscenter_list_item).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("MessageCenter", open.getStringExtra("SUPERKEYCODE"));
    }

    @Test
    public void deleteDialogRemovesMessagesOlderThanTheChosenAge() throws Exception {
        final NewsCenterActivity activity = Robolectric.buildActivity(NewsCenterActivity.class).setup().get();
        final ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.newscenter_lastest_expandableListView);
        waitFor(() -> list.getExpandableListAdapter() != null);

        ((LinearLayout) activity.findViewById(R.id.history_back)).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup ages = (RadioGroup) dialog.findViewById(R.id.radioGroup);
        ages.check(2); // older than one week
        dialog.findViewById(R.id.custom_dialog_two_buttom_cancelbtn).performClick(); // read or not
        waitFor(() -> MsgDBManager.getInstance(ctx).getAllSurfMsg().size() == 1);
        assertEquals("Fresh news", MsgDBManager.getInstance(ctx).getAllSurfMsg().get(0).wappush_title);
    }

    @Test
    public void allSourcesAreReorderedByDraggingAndTheOrderIsSaved() throws Exception {
        MessageFixtures.addRule(ctx, "3", "CityPaper", "1065.*", "City paper.*", "City paper", "1");
        ContentValues v = new ContentValues();
        v.put("exp1", "1");
        v.put("exp2", "1");
        v.put("qlinkName", "City");
        ctx.getContentResolver().update(MsbDB.PhoneNewspaperSetting.CONTENT_URI, v, "exp9 = ?", new String[] { "CityPaper" });
        Intent intent = new Intent(ctx, NewsCenterActivity.class).putExtra(NewsCenterActivity.CHOOSETAB, NewsCenterActivity.ALL);
        NewsCenterActivity activity = Robolectric.buildActivity(NewsCenterActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.allNewsList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        activity.findViewById(R.id.sortBtn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals(2, list.getChildCount());
        assertEquals("City paper", ((TextView) list.getChildAt(1).findViewById(R.id.newscategory_name)).getText().toString());

        // drag the second row by its handle onto the first
        View handle = list.getChildAt(1).findViewById(R.id.newscategory_sort_image);
        float x = list.getChildAt(1).getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = list.getChildAt(1).getTop() + handle.getTop() + handle.getHeight() / 2f;
        float y0 = list.getChildAt(0).getTop() + list.getChildAt(0).getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, x, y0, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x, y0, 0));
        activity.findViewById(R.id.sortBtn).performClick();

        assertEquals("City paper", ((com.lordanix.android.cmsurfclient.surfwappush.ui.AllNewsBean) list.getAdapter().getItem(0)).getTypeName());
        java.util.List<com.lordanix.android.cmsurfclient.surfwappush.ui.AllNewsBean> saved =
                com.lordanix.android.cmsurfclient.provider.WapPushDbManager.getInstance(ctx).getAllNewsInfo();
        assertEquals("CityPaper", saved.get(0).getSuperKeyCode());
        assertEquals("MessageCenter", saved.get(1).getSuperKeyCode());

        // a long press offers the launcher shortcut that opens this source
        View row = list.getAdapter().getView(0, null, list);
        com.android.internal.view.menu.ContextMenuBuilder menu = new com.android.internal.view.menu.ContextMenuBuilder(activity);
        row.findViewById(R.id.newscenter_list_item).createContextMenu(menu);
        activity.onContextItemSelected(menu.findItem(2)); // CONTEXTMENU_ADDDESKTOP
        Intent shortcut = shadowOf(ctx).getBroadcastIntents().get(shadowOf(ctx).getBroadcastIntents().size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("City", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent opens = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("phoNews:CityPaper", opens.getDataString());
    }

    @Test
    public void cleanUpTipDeletesOnlyReadMessagesWhenAskedTo() throws Exception {
        WappushBean old = null;
        for (WappushBean b : MsgDBManager.getInstance(ctx).getAllSurfMsg()) {
            if ("Old news".equals(b.wappush_title)) {
                old = b;
            }
        }
        com.lordanix.android.cmsurfclient.surfwappush.ui.MsgUIDataManager.getInstance(ctx).readOneMsg(old);

        Intent tip = new Intent(com.lordanix.android.cmsurfclient.surfwappush.ui.DelOverStackActivity.ACTION_DEL_FORM_AUTOTIP);
        tip.setClass(ctx, com.lordanix.android.cmsurfclient.surfwappush.ui.DelOverStackActivity.class);
        android.app.Activity activity = Robolectric.buildActivity(
                com.lordanix.android.cmsurfclient.surfwappush.ui.DelOverStackActivity.class, tip).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_two_buttom_okbtn).performClick(); // clean now
        Dialog ages = ShadowDialog.getLatestDialog();
        ((RadioGroup) ages.findViewById(R.id.radioGroup)).check(0); // all ages
        ages.findViewById(R.id.custom_dialog_two_buttom_okbtn).performClick(); // read ones only
        shadowOf(android.os.Looper.getMainLooper()).idle();

        java.util.List<WappushBean> left = MsgDBManager.getInstance(ctx).getAllSurfMsg();
        assertEquals(1, left.size());
        assertEquals("Fresh news", left.get(0).wappush_title);
        assertTrue(activity.isFinishing());
    }
}
