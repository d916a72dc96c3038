package com.lordanix.android.cmsurfclient.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.SurfWebView;
import com.lordanix.android.cmsurfclient.httpModule.Browse;
import com.lordanix.android.cmsurfclient.httpModule.PageServer;
import com.lordanix.android.cmsurfclient.service.StandInTestBase;
import com.lordanix.android.cmsurfclient.service.entry.MsbInstance;
import com.lordanix.android.cmsurfclient.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * A page image shared by a bound user on CMWAP: its long-press menu offers share, the image share
 * screen (request 9) fetches the picture through the proxy setting (the stand-in serves it),
 * shows it, and its result goes to the stand-in's share.do.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareImageTest extends StandInTestBase {

    @Test
    public void longPressedImageIsFetchedShownAndShared() throws Exception {
        PageServer pages = new PageServer().page("/cats.html", "text/html", "<html><body>Cats</body></html>");
        try {
            String page = pages.url("/cats.html"), src = "http://img.example.test/icons/qlink_mail.png";
            SurfManagerActivity sma = SharePageTest.onCmwapShowing(app, true, page, "Cats");
            SurfWebView web = Browse.web(sma);
            WebView.HitTestResult hit = new WebView.HitTestResult();
            hit.setType(WebView.HitTestResult.IMAGE_TYPE);
            hit.setExtra(src);
            shadowOf(web).setHitTestResult(hit);
            ContextMenuBuilder menu = new ContextMenuBuilder(sma);
            web.createContextMenu(menu);
            menu.performIdentifierAction(35, 0);
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
            ShadowActivity.IntentForResult req = shadowOf(sma).getNextStartedActivityForResult();
            assertEquals(9, req.requestCode);

            ShareImageActivity_v2 a = Robolectric.buildActivity(ShareImageActivity_v2.class, req.intent).setup().get();
            ImageView image = (ImageView) a.findViewById(R.id.share_image_image);
            waitFor(() -> image.getVisibility() == View.VISIBLE);
            a.findViewById(R.id.rlshareimagearea).performClick();
            ImageView big = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.share_image_dialog_iv);
            assertNotNull(((BitmapDrawable) big.getDrawable()).getBitmap());

            ((AutoCompleteTextView) a.findViewById(R.id.phonenumInput)).setText("13800000000 ");
            a.findViewById(R.id.share_image_btn_send).performClick();
            assertEquals("已将《qlink_mail.png》分享给 13800000000", SharePageTest.sendAndShowAnswer(sma, req, a));
            String sent = posted("/share.do").get(0);
            assertTrue(sent, sent.startsWith("uid=100000&sends=13800000000&title=qlink_mail.png&url=" + src + "&type=2&"));
            assertTrue(sent, sent.endsWith("&page_url=" + page));
        } finally {
            pages.stop();
        }
    }

    @Test
    public void imageOpenedWithoutALinkStillSends() {
        SurfManagerActivity.mMsbInstance = new MsbInstance(app, null);
        ShareImageActivity_v2 a = Robolectric.buildActivity(ShareImageActivity_v2.class).setup().get();
        ((AutoCompleteTextView) a.findViewById(R.id.phonenumInput)).setText("13700000007 ");
        a.findViewById(R.id.share_image_btn_send).performClick();
        String action = shadowOf(a).getResultIntent().getAction();
        assertTrue(action, action.contains("&sends=13700000007&title=&url=&"));
    }

    @Test
    public void typedDigitsOfferTheLoadedContact() throws Exception {
        SharePageTest.addContact(app, "张三", "13800000001", "zs");
        PreferenceUtil.saveValue(app, "sharedbloadok", "isloadok", true);
        String src = "http://img.example.test/icons/qlink_mail.png";
        Intent intent = new Intent(app, ShareImageActivity_v2.class).putExtra("share_title", "qlink_mail.png")
                .putExtra("share_url", src).putExtra("share_src", src)
                .putExtra("page_title", "Cats").putExtra("page_url", "http://127.0.0.1/cats.html");
        ShareImageActivity_v2 a = Robolectric.buildActivity(ShareImageActivity_v2.class, intent).setup().get();
        ListView list = (ListView) a.findViewById(R.id.share_image_listview_contacts);
        waitFor(() -> list.getAdapter() != null);

        ((AutoCompleteTextView) a.findViewById(R.id.phonenumInput)).setText("138");
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_listview).getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("张三", ((TextView) row.findViewById(R.id.share_contacts_listitem_username)).getText().toString());
    }
}
