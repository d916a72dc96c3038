package com.lordanix.android.cmsurfclient.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.service.entry.MsbInstance;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/** The image share screen as the browser opens it (request 9): the picture is fetched, shown, and shared. */
@RunWith(RobolectricTestRunner.class)
public class ShareImageTest {

    @Test
    public void fetchedImageIsShownAndSharedWithItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SurfManagerActivity.mMsbInstance = new MsbInstance(app, null);
        SurfManagerActivity.mMsbInstance.uid = "u1";
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        try {
            String src = "http://127.0.0.1:" + server.getAddress().getPort() + "/pic/cat.png";
            Intent intent = new Intent(app, ShareImageActivity_v2.class)
                    .putExtra("share_url", src).putExtra("share_src", src)
                    .putExtra("page_title", "Cats").putExtra("page_url", "http://example.test/cats");
            ShareImageActivity_v2 a = Robolectric.buildActivity(ShareImageActivity_v2.class, intent).setup().get();
            ImageView image = (ImageView) a.findViewById(R.id.share_image_image);
            for (int i = 0; i < 200 && image.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertEquals(View.VISIBLE, image.getVisibility());

            a.findViewById(R.id.rlshareimagearea).performClick();
            ImageView big = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.share_image_dialog_iv);
            assertNotNull(((BitmapDrawable) big.getDrawable()).getBitmap());

            ((AutoCompleteTextView) a.findViewById(R.id.phonenumInput)).setText("13800000000 ");
            a.findViewById(R.id.share_image_btn_send).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
            String action = shadowOf(a).getResultIntent().getAction();
            assertTrue(action, action.startsWith("uid=u1&sends=13800000000&title=cat.png&url=http%3A%2F%2F127.0.0.1%3A"));
            assertTrue(action, action.endsWith("&type=2&page_title=Cats&page_url=http%3A%2F%2Fexample.test%2Fcats"));
        } finally {
            server.stop(0);
        }
    }
}
