package com.lordanix.android.cmsurfclient.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.multiscreen.HomeStart;
import com.lordanix.android.cmsurfclient.service.StandInTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.AppServerStandIn;

/**
 * The feedback form (request 10) posting to the fixed feedback address, which reaches the app-server
 * stand-in through the proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest extends StandInTestBase {

    /** The feedback posts the stand-in kept. */
    private List<String> kept() {
        List<String> out = new ArrayList<String>();
        for (AppServerStandIn.Posted p : server.posted())
            if (p.path.endsWith("method=deskViewsAdd"))
                out.add(p.body);
        return out;
    }

    /** From the home screen's options menu (request 4 answered with the feedback item, then request 10). */
    @Test
    public void suggestionIsPostedAndSuccessIsShown() throws Exception {
        SurfManagerActivity sma = HomeStart.start();
        // Down and then up, as a real key press delivers them; the options screen then starts for
        // a result.
        sma.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        sma.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        ShadowActivity.IntentForResult menu = shadowOf(sma).getNextStartedActivityForResult();
        // Answering request 4 with the feedback action makes the activity start request 10.
        shadowOf(sma).receiveResult(menu.intent, Activity.RESULT_OK, new Intent("browser_options_feedback"));
        ShadowActivity.IntentForResult req = shadowOf(sma).getNextStartedActivityForResult();
        assertEquals(10, req.requestCode);
        // Built from the very intent the app started, so it carries the app's extras.
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class, req.intent).setup().get();
        ((EditText) a.findViewById(R.id.feedback_suggestion_et)).setText("pages load slowly");
        ((EditText) a.findViewById(R.id.feedback_phone_num_et)).setText("13800000000");
        a.findViewById(R.id.feedback_publish_btn).performClick();
        String success = a.getString(R.string.feedback_success_notice);
        // Polls up to 400 × 50 ms (20 s), idling the main looper each round so the toast posted
        // after the send can appear.
        for (int i = 0; i < 400 && !success.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(success, ShadowToast.getTextOfLatestToast());
        // The first kept post must carry the typed suggestion; the list is the assertion message
        // on failure.
        assertTrue(kept().toString(), kept().get(0).contains("pages load slowly"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void emptySuggestionIsRefusedWithoutPosting() {
        // Started directly, without the menu. The phone number is filled in so the refusal can
        // come only from the empty suggestion.
        FeedbackActivity a = Robolectric.setupActivity(FeedbackActivity.class);
        ((EditText) a.findViewById(R.id.feedback_phone_num_et)).setText("13800000000");
        a.findViewById(R.id.feedback_publish_btn).performClick();
        assertEquals(a.getString(R.string.feedback_need_suggestion), ShadowToast.getTextOfLatestToast());
        assertTrue(kept().isEmpty());
    }
}
