package com.lordanix.android.cmsurfclient.preference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.surfwappush.slreceiver.MMsAutoReadInbox;
import stubs.telephony.TelephonyStubProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Settings → read MMS newspapers from the inbox: the read is started and its progress shows in the row. */
@RunWith(RobolectricTestRunner.class)
public class MmsAutoReadRowTest {

    @Test
    public void confirmedReadStartsAndReportsProgress() {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyStubProvider store = Robolectric.setupContentProvider(TelephonyStubProvider.class, "sms");
        for (String authority : TelephonyStubProvider.AUTHORITIES) {
            ShadowContentResolver.registerProviderInternal(authority, store);
        }
        ContentValues mms = new ContentValues();
        mms.put("sub", "news");
        mms.put("msg_box", 1);
        app.getContentResolver().insert(Uri.parse("content://mms/inbox"), mms);

        SurfSettingActivity a = Robolectric.buildActivity(SurfSettingActivity.class,
                new Intent(app, SurfSettingActivity.class)).setup().get();
        TextView summary = (TextView) a.findViewById(R.id.setting_mms_autoread).findViewById(R.id.summary);
        assertEquals(a.getString(R.string.setting_mms_autoread_sub), summary.getText().toString());

        a.findViewById(R.id.setting_mms_autoread).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_two_buttom_okbtn).performClick();
        assertEquals("com.lordanix.android.mmssimplechecking", shadowOf(app).getNextStartedService().getAction());
        assertEquals(a.getString(R.string.setup_readingmms_progresstip), summary.getText().toString());

        app.sendBroadcast(new Intent(MMsAutoReadInbox.ACTION_UPDATE_PROCESS)
                .putExtra(MMsAutoReadInbox.EXTRA_UPDATE_CURRENT, 1).putExtra(MMsAutoReadInbox.EXTRA_UPDATE_TOTAL, 2));
        ShadowLooper.idleMainLooper();
        assertEquals(a.getString(R.string.setup_readingmms_progresstip) + "(1/2)", summary.getText().toString());
        app.sendBroadcast(new Intent(MMsAutoReadInbox.ACTION_UPDATE_PROCESS)
                .putExtra(MMsAutoReadInbox.EXTRA_UPDATE_CURRENT, 2).putExtra(MMsAutoReadInbox.EXTRA_UPDATE_TOTAL, 2));
        ShadowLooper.idleMainLooper();
        assertEquals(a.getString(R.string.setting_mms_autoread_sub), summary.getText().toString());
    }
}
