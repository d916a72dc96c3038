package com.lordanix.android.cmsurfclient.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.httpModule.Browse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.zip.GZIPOutputStream;

/** The feedback form (request 10) posting to the feedback address, here a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private HttpServer mServer;
    private String mPosted;

    @Before
    public void startServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = ex.getRequestBody();
                for (int b; (b = in.read()) != -1;) {
                    body.write(b);
                }
                mPosted = URLDecoder.decode(body.toString("GBK"), "GBK");
                ByteArrayOutputStream gz = new ByteArrayOutputStream();
                GZIPOutputStream zip = new GZIPOutputStream(gz);
                zip.write("{\"res\":{\"reCode\":\"1\"}}".getBytes("GBK"));
                zip.close();
                ex.sendResponseHeaders(200, gz.size());
                OutputStream out = ex.getResponseBody();
                out.write(gz.toByteArray());
                out.close();
            }
        });
        mServer.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("SHEREPREFENRE_MSB", 0).edit()
                .putString("FEEDBACK_URL", "http://127.0.0.1:" + mServer.getAddress().getPort() + "/feedback").commit();
    }

    @After
    public void stopServer() {
        mServer.stop(0);
    }

    /** From the home screen's options menu (request 4 answered with the feedback item, then request 10). */
    @Test
    public void suggestionIsPostedAndSuccessIsShown() throws Exception {
        SurfManagerActivity sma = Browse.start();
        sma.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        sma.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        ShadowActivity.IntentForResult menu = shadowOf(sma).getNextStartedActivityForResult();
        shadowOf(sma).receiveResult(menu.intent, Activity.RESULT_OK, new Intent("browser_options_feedback"));
        ShadowActivity.IntentForResult req = shadowOf(sma).getNextStartedActivityForResult();
        assertEquals(10, req.requestCode);
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class, req.intent).setup().get();
        ((EditText) a.findViewById(R.id.feedback_suggestion_et)).setText("pages load slowly");
        ((EditText) a.findViewById(R.id.feedback_phone_num_et)).setText("13800000000");
        a.findViewById(R.id.feedback_publish_btn).performClick();
        String success = a.getString(R.string.feedback_success_notice);
        for (int i = 0; i < 400 && !success.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(success, ShadowToast.getTextOfLatestToast());
        assertTrue(mPosted.contains("pages load slowly"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void emptySuggestionIsRefusedWithoutPosting() {
        FeedbackActivity a = Robolectric.setupActivity(FeedbackActivity.class);
        ((EditText) a.findViewById(R.id.feedback_phone_num_et)).setText("13800000000");
        a.findViewById(R.id.feedback_publish_btn).performClick();
        assertEquals(a.getString(R.string.feedback_need_suggestion), ShadowToast.getTextOfLatestToast());
        assertNull(mPosted);
    }
}
