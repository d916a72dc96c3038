package com.lordanix.android.cmsurfclient.preference;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.provider.MsbDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Settings → message intercept: each intercepted newspaper's push switch is stored in its rule row. */
@RunWith(RobolectricTestRunner.class)
public class MessageInterceptSettingTest {

    @Test
    public void pushSwitchOfANewspaperIsStored() {
        Application app = RuntimeEnvironment.getApplication();
        // A single rule row with keyCode K1, so the dialog lists exactly one newspaper.
        ContentValues rule = new ContentValues();
        rule.put("keyCode", "K1");
        rule.put("exp9", "K1");
        rule.put("exp10", "K1");
        rule.put("categoryName", "Daily");
        rule.put("isIntercept", "1");
        // The push switch starts on, so one click must store "0".
        rule.put("inrNft", "1");
        app.getContentResolver().insert(MsbDB.PhoneNewspaperSetting.CONTENT_URI, rule);

        SurfSettingActivity a = Robolectric.buildActivity(SurfSettingActivity.class,
                new Intent(app, SurfSettingActivity.class)).setup().get();
        a.findViewById(R.id.setting_phonews_info).performClick();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.newsPaperList);
        assertEquals(1, list.getAdapter().getCount());
        // The row comes straight from the adapter; its click handler writes to that rule row.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(a.getString(R.string.newspaperset_title_intercept) + "Daily",
                ((TextView) row.findViewById(R.id.titleNewspaper)).getText().toString());

        row.findViewById(R.id.widget_frame).performClick();
        // The switch is read back from the provider by keyCode, not from the view.
        Cursor c = app.getContentResolver().query(MsbDB.PhoneNewspaperSetting.CONTENT_URI,
                new String[] { "inrNft" }, "keyCode = ?", new String[] { "K1" }, null);
        c.moveToFirst();
        assertEquals("0", c.getString(0));
        c.close();
    }
}
