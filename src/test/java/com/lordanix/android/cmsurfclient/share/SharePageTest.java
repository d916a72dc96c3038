package com.lordanix.android.cmsurfclient.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.provider.ShareDB;
import com.lordanix.android.cmsurfclient.service.entry.MsbInstance;
import com.lordanix.android.cmsurfclient.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The page share screen as the browser opens it (request 8, extras share_title and share_url),
 * with the contacts SurfManagerActivity.loadContacts put in the share table.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePageTest {

    private Application app;

    @Before
    public void signedIn() {
        app = RuntimeEnvironment.getApplication();
        SurfManagerActivity.mMsbInstance = new MsbInstance(app, null);
        SurfManagerActivity.mMsbInstance.uid = "u1";
    }

    private SharePageActivity_v2 open() {
        Intent intent = new Intent(app, SharePageActivity_v2.class)
                .putExtra("share_title", "News & more")
                .putExtra("share_url", "http://example.test/a?b=1");
        return Robolectric.buildActivity(SharePageActivity_v2.class, intent).setup().get();
    }

    private static void type(Activity a, String text) {
        ((AutoCompleteTextView) a.findViewById(R.id.phonenumInput)).setText(text);
    }

    @Test
    public void typedNumberIsSentWithTheEncodedPage() {
        SharePageActivity_v2 a = open();
        type(a, "13800000000 ");
        a.findViewById(R.id.share_page_btn_send).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("uid=u1&sends=13800000000&title=News+%26+more&url=http%3A%2F%2Fexample.test%2Fa%3Fb%3D1&type=1",
                shadowOf(a).getResultIntent().getAction());
        ShareHistoryDB db = new ShareHistoryDB(app);
        db.load();
        assertEquals("13800000000", db.mShareHistoryList.get(0).mPhoneNumber);
    }

    @Test
    public void atMostFiveRecipientsAndNoneMeansNoShare() {
        SharePageActivity_v2 a = open();
        a.findViewById(R.id.share_page_btn_send).performClick();
        assertEquals(a.getString(R.string.ishare_no_friend), ShadowToast.getTextOfLatestToast());
        assertTrue(!a.isFinishing());

        for (int i = 1; i <= 6; i++) {
            type(a, "1390000000" + i + " ");
        }
        assertEquals(a.getString(R.string.ishare_max_friends_left) + 5 + a.getString(R.string.ishare_max_friends_right),
                ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.llphonenum5).getVisibility());
        a.findViewById(R.id.share_page_btn_send).performClick();
        String action = shadowOf(a).getResultIntent().getAction();
        assertTrue(action, action.contains("&sends=13900000001,13900000002,13900000003,13900000004,13900000005&"));
    }

    @Test
    public void contactPickedInThePickerBecomesARecipient() throws Exception {
        addContact("张三", "13800000001", "zs");
        addContact("李四", "13900000002", "ls");
        addContact("Office", "02012345678", "office");
        PreferenceUtil.saveValue(app, "sharedbloadok", "isloadok", true);

        SharePageActivity_v2 page = open();
        Intent pickerIntent = openPicker(page);
        ShareUserActivity picker = Robolectric.buildActivity(ShareUserActivity.class, pickerIntent).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.share_listview_contacts);
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // the header row (search box) plus the two mobile numbers
        assertEquals(3, list.getAdapter().getCount());

        ((AutoCompleteTextView) picker.findViewById(R.id.share_edit_search)).setText("zs");
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("张三", ((TextView) row.findViewById(R.id.share_contacts_listitem_username)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        row.performClick();
        picker.findViewById(R.id.share_contacts_btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        shadowOf(page).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("  张三", ((TextView) page.findViewById(R.id.phonenum1)).getText().toString());
        page.findViewById(R.id.share_page_btn_send).performClick();
        assertTrue(shadowOf(page).getResultIntent().getAction().contains("&sends=13800000001&"));
    }

    @Test
    public void earlierRecipientIsOfferedInThePickerHistory() throws Exception {
        SharePageActivity_v2 first = open();
        type(first, "13700000007 ");
        first.findViewById(R.id.share_page_btn_send).performClick();

        SharePageActivity_v2 page = open();
        Intent pickerIntent = openPicker(page);
        ShareUserActivity picker = Robolectric.buildActivity(ShareUserActivity.class, pickerIntent).setup().get();
        Thread.sleep(1000); // the picker reads its history on a thread of its own
        ShadowLooper.idleMainLooper();
        picker.findViewById(R.id.share_history).performClick();
        ListView history = (ListView) picker.findViewById(R.id.share_listview_history);
        assertEquals(1, history.getAdapter().getCount());
        View row = history.getAdapter().getView(0, null, history);
        assertEquals("13700000007",
                ((TextView) row.findViewById(R.id.share_contacts_listitem_phonenumber)).getText().toString());
        row.performClick();
        picker.findViewById(R.id.share_contacts_btn_ok).performClick();

        shadowOf(page).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("13700000007", ((TextView) page.findViewById(R.id.phonenum1)).getText().toString());
    }

    /** The contacts button, after the user has tapped into the number field; returns the picker's intent. */
    private static Intent openPicker(SharePageActivity_v2 page) {
        View input = page.findViewById(R.id.phonenumInput);
        input.requestFocus();
        shadowOf(page).setCurrentFocus(input);
        page.findViewById(R.id.share_page_contacts).performClick();
        return shadowOf(page).getNextStartedActivityForResult().intent;
    }

    private void addContact(String name, String phone, String hzpy) {
        ContentValues v = new ContentValues();
        v.put("username", name);
        v.put("phonenumber", phone);
        v.put("hzpy", hzpy);
        app.getContentResolver().insert(ShareDB.ShareContacts.CONTENT_URI, v);
    }
}
