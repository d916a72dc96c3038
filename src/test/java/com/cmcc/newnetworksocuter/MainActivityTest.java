package com.cmcc.newnetworksocuter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cmcc.newnetworksocuter.commonmethod.DialogUtil;
import com.cmcc.newnetworksocuter.service.NotifyService;
import com.lordanix.android.cmsurfclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The module's test screen: each button does what it calls. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The class the notification's content intent starts. It throws if no notification with this
     * id is posted.
     */
    static String target(NotificationManager nm, int id) {
        return shadowOf(shadowOf(nm).getNotification(id).contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void buttonsDoWhatTheyCall() {
        // setup runs create, start and resume, so the views exist before the clicks.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        main.findViewById(R.id.shezhi).performClick();
        assertTrue(DialogUtil.settingAlertDialog.isShowing());

        main.findViewById(R.id.logoutPortal).performClick();
        // Each of these buttons posts under id 101, so each replaces the one before it.
        assertEquals(OrderCmccActivity.class.getName(), target(nm, 101));
        main.findViewById(R.id.denglu).performClick();
        assertEquals(CencalCmccActivity.class.getName(), target(nm, 101));
        main.findViewById(R.id.loginPortal).performClick();
        // loginPortal cancels notice 101.
        assertNull(shadowOf(nm).getNotification(101));

        // the lock notice starts NotifyService, which tells the switch service it was tapped
        main.findViewById(R.id.checkCMCC).performClick();
        Intent tap = shadowOf(shadowOf(nm).getNotification(100).contentIntent).getSavedIntent();
        assertEquals(NotifyService.class.getName(), tap.getComponent().getClassName());
        // startCommand(0, 1) means flags 0 and start id 1.
        Robolectric.buildService(NotifyService.class, tap).create().startCommand(0, 1);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "isnotifyclicked".equals(i.getAction())));
        main.findViewById(R.id.exceptionDrop).performClick();
        // The exceptionDrop button cancels the lock notice 100.
        assertNull(shadowOf(nm).getNotification(100));

        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        // The options menu holds exactly one item.
        assertEquals(1, menu.size());
    }
}
