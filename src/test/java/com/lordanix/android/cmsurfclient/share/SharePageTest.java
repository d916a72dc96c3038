package com.lordanix.android.cmsurfclient.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.HomeView;
import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.SurfWebView;
import com.lordanix.android.cmsurfclient.httpModule.Browse;
import com.lordanix.android.cmsurfclient.httpModule.PageServer;
import com.lordanix.android.cmsurfclient.multiscreen.HomeStart;
import com.lordanix.android.cmsurfclient.provider.ShareDB;
import com.lordanix.android.cmsurfclient.service.StandInTestBase;
import com.lordanix.android.cmsurfclient.service.UserBindingTest;
import com.lordanix.android.cmsurfclient.service.entry.MsbInstance;
import com.lordanix.android.cmsurfclient.utils.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;

/**
 * The page share screen: opened from the browser's menu for a bound user on CMWAP (request 8, extras
 * share_title and share_url), its result sent to the stand-in's share.do; and the screen itself,
 * with the contacts SurfManagerActivity.loadContacts put in the share table.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePageTest extends StandInTestBase {

    /** The phone's contacts (com.android.contacts): 张三 13800000001 and 李四 13900000002. */
    public static class PhoneContacts extends ContentProvider {
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c;
            if (selection != null) { // the numbers of one contact ("contact_id = N")
                c = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
                c.addRow(new Object[] {selection.endsWith("1") ? "13800000001" : "13900000002"});
            } else {
                c = new MatrixCursor(new String[] {"_id", "display_name", "has_phone_number"});
                c.addRow(new Object[] {1, "张三", "1"});
                c.addRow(new Object[] {2, "李四", "1"});
            }
            return c;
        }

        public boolean onCreate() {
            return true;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private PageServer pages;

    @Before
    public void msbAndPages() throws Exception {
        SurfManagerActivity.mMsbInstance = new MsbInstance(app, null);
        pages = new PageServer().page("/news.html?b=1", "text/html", "<html><body>News page</body></html>");
    }

    @After
    public void stopPages() {
        pages.stop();
    }

    /** The network the phone is on: Wi-Fi, or a mobile access point (apn). */
    static void network(Context app, int type, String apn) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(info).setExtraInfo(apn);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    /**
     * From the app's start, with a China Mobile SIM (bound through the app when bind) or none: the
     * page is shown (on Wi-Fi, as the stand-in serves no pages), then the phone is on CMWAP.
     */
    static SurfManagerActivity onCmwapShowing(Context app, boolean bind, String url, String title) throws Exception {
        if (bind)
            UserBindingTest.chinaMobileSim(app);
        SurfManagerActivity sma = Robolectric.buildActivity(SurfManagerActivity.class).setup().get();
        HomeStart.waitFor(() -> Browse.content(sma) instanceof HomeView);
        if (bind)
            waitFor(() -> SurfManagerActivity.mMsbInstance.uid != null);
        network(sma, ConnectivityManager.TYPE_WIFI, null);
        Browse.typeUrl(sma, url);
        Browse.waitShown(sma, "<body>");
        SurfWebView web = Browse.web(sma);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, title);
        shadowOf(web).pushEntryToHistory(url); // the engine's page (Robolectric's takes the app's javascript: calls)
        network(sma, ConnectivityManager.TYPE_MOBILE, "cmwap");
        return sma;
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

    /** The browser menu's Share, then the app's own way (the first) in the list of ways. */
    private static void menuShare(SurfManagerActivity sma) throws Exception {
        Browse.content(sma).findViewById(R.id.ButtonMenu_rlt).performClick();
        Intent menu = shadowOf(sma).getNextStartedActivityForResult().intent;
        shadowOf(sma).receiveResult(menu, Activity.RESULT_OK, new Intent("browser_options_share"));
        Browse.idle(50);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
    }

    /** Sends the screen's result back to the browser and returns the stand-in's answer the browser shows. */
    static String sendAndShowAnswer(SurfManagerActivity sma, ShadowActivity.IntentForResult req, Activity screen)
            throws Exception {
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(sma).receiveResult(req.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        TextView[] answer = new TextView[1];
        waitFor(() -> ShadowDialog.getLatestDialog() != before && (answer[0] = (TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.custom_dialog_content_wordCon_tv)).getText().length() > 0);
        return answer[0].getText().toString();
    }

    @Test
    public void boundUserOnCmwapSharesThePageWithTwoContactsAndATypedNumber() throws Exception {
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new PhoneContacts());
        String url = pages.url("/news.html?b=1");
        SurfManagerActivity sma = onCmwapShowing(app, true, url, "News & more");
        menuShare(sma);
        ShadowActivity.IntentForResult req = shadowOf(sma).getNextStartedActivityForResult();
        assertEquals(8, req.requestCode);
        SharePageActivity_v2 page = Robolectric.buildActivity(SharePageActivity_v2.class, req.intent).setup().get();

        // the contacts the browser loaded from the phone, both picked, and a typed number
        waitFor(() -> PreferenceUtil.getValue(app, "sharedbloadok", "isloadok", false));
        Intent pickerIntent = openPicker(page);
        ShareUserActivity picker = Robolectric.buildActivity(ShareUserActivity.class, pickerIntent).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.share_listview_contacts);
        waitFor(() -> list.getAdapter() != null);
        list.getAdapter().getView(1, null, list).performClick();
        list.getAdapter().getView(2, null, list).performClick();
        picker.findViewById(R.id.share_contacts_btn_ok).performClick();
        shadowOf(page).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        type(page, "13700000007 ");
        page.findViewById(R.id.share_page_btn_send).performClick();

        String answer = sendAndShowAnswer(sma, req, page);
        assertEquals("uid=100000&sends=13900000002,13800000001,13700000007&title=News & more&url=" + url + "&type=1",
                posted("/share.do").get(0));
        assertEquals("已将《News & more》分享给 13900000002、13800000001、13700000007", answer);
        ShareHistoryDB db = new ShareHistoryDB(app);
        db.load();
        assertEquals(3, db.mShareHistoryList.size());

        // a number that is none: the stand-in refuses it, the browser shows so
        menuShare(sma);
        req = shadowOf(sma).getNextStartedActivityForResult();
        page = Robolectric.buildActivity(SharePageActivity_v2.class, req.intent).setup().get();
        type(page, "12345 ");
        page.findViewById(R.id.share_page_btn_send).performClick();
        assertEquals("分享失败：12345 不是有效的手机号码", sendAndShowAnswer(sma, req, page));
    }

    @Test
    public void unboundUserOnCmwapGetsTheShareWebPage() throws Exception {
        SurfManagerActivity sma = onCmwapShowing(app, false, pages.url("/news.html?b=1"), "News");
        // the phone's proxy is now the page server, which keeps what is asked of it
        System.setProperty("http.proxyPort", String.valueOf(URI.create(pages.url("/")).getPort()));
        menuShare(sma);
        assertNull(shadowOf(sma).getNextStartedActivityForResult());
        waitFor(() -> pages.requests.stream().anyMatch(r -> r.startsWith("/share/shareImage.do?method=preShareText&")));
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
    public void pageOpenedWithoutALinkStillSends() {
        SharePageActivity_v2 a = Robolectric.buildActivity(SharePageActivity_v2.class).setup().get();
        type(a, "13700000007 ");
        a.findViewById(R.id.share_page_btn_send).performClick();
        String action = shadowOf(a).getResultIntent().getAction();
        assertTrue(action, action.contains("&sends=13700000007&title=&url=&"));
    }

    @Test
    public void contactPickedInThePickerBecomesARecipient() throws Exception {
        addContact(app, "张三", "13800000001", "zs");
        addContact(app, "李四", "13900000002", "ls");
        addContact(app, "Office", "02012345678", "office");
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
    public void searchInThePickerKeepsTheTicksOnTheirContacts() throws Exception {
        addContact(app, "张三", "13800000001", "zs");
        addContact(app, "李四", "13900000002", "ls");
        PreferenceUtil.saveValue(app, "sharedbloadok", "isloadok", true);

        // 李四 picked from the numbers offered while typing
        SharePageActivity_v2 page = open();
        ListView offered = (ListView) page.findViewById(R.id.share_listview_contacts);
        waitFor(() -> offered.getAdapter() != null);
        type(page, "139");
        offered.getAdapter().getView(0, null, offered).performClick();

        // the picker searched, then paused and resumed (screen off and on), then 张三 ticked
        Intent pickerIntent = openPicker(page);
        ActivityController<ShareUserActivity> controller = Robolectric.buildActivity(ShareUserActivity.class,
                pickerIntent).setup();
        ShareUserActivity picker = controller.get();
        ListView list = (ListView) picker.findViewById(R.id.share_listview_contacts);
        waitFor(() -> list.getAdapter() != null);
        AutoCompleteTextView search = (AutoCompleteTextView) picker.findViewById(R.id.share_edit_search);
        search.setText("ls");
        controller.pause().resume();
        search.setText(null);
        list.getAdapter().getView(1, null, list).performClick();
        picker.findViewById(R.id.share_contacts_btn_ok).performClick();

        shadowOf(page).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        page.findViewById(R.id.share_page_btn_send).performClick();
        String action = shadowOf(page).getResultIntent().getAction();
        assertTrue(action, action.contains("&sends=13900000002,13800000001&"));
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

    static void addContact(Context app, String name, String phone, String hzpy) {
        ContentValues v = new ContentValues();
        v.put("username", name);
        v.put("phonenumber", phone);
        v.put("hzpy", hzpy);
        app.getContentResolver().insert(ShareDB.ShareContacts.CONTENT_URI, v);
    }
}
