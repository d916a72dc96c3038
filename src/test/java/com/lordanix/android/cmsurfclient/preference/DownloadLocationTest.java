package com.lordanix.android.cmsurfclient.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Settings → download → default location: the folder browser (request 100) fills the download dialog. */
@RunWith(RobolectricTestRunner.class)
public class DownloadLocationTest {

    @Test
    public void pickedFolderBecomesTheDownloadLocation() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SurfSettingActivity settings = Robolectric.buildActivity(SurfSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SurfSettingActivity.class)).setup().get();
        settings.findViewById(R.id.setting_download).performClick();
        Dialog downloadDialog = ShadowDialog.getLatestDialog();
        downloadDialog.findViewById(R.id.location_default_download_item).performClick();

        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        String start = picker.getStringExtra("downloadlocation");
        assertEquals(SurfBrowserSettings.getInstance().getDownloadLocation(), start);
        File movies = new File(start, "movies");
        movies.mkdirs();

        DownloadLocationActivity browser = Robolectric.buildActivity(DownloadLocationActivity.class, picker).setup().get();
        ListView list = browser.getListView();
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals(movies.getPath(), ((TextView) browser.findViewById(R.id.path_text)).getText().toString());
        browser.findViewById(R.id.downloadlocation_selected_linear).performClick();

        assertEquals(DownloadLocationActivity.DOWNLOADLOCATIONRESULT, shadowOf(browser).getResultCode());
        Intent result = shadowOf(browser).getResultIntent();
        shadowOf(settings).receiveResult(picker, DownloadLocationActivity.DOWNLOADLOCATIONRESULT, result);
        assertEquals(movies.getPath(), SurfBrowserSettings.getInstance().getDownloadLocation());
        TextView summary = (TextView) downloadDialog.findViewById(R.id.location_default_download_item)
                .findViewById(R.id.summary);
        assertEquals(movies.getPath(), summary.getText().toString());
    }

    @Test
    public void upStopsAtTheSystemRoot() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadLocationActivity.class)
                .putExtra("downloadlocation", "/");
        DownloadLocationActivity browser = Robolectric.buildActivity(DownloadLocationActivity.class, intent).setup().get();
        browser.findViewById(R.id.lastcatalog).performClick();
        assertEquals("/", ((TextView) browser.findViewById(R.id.path_text)).getText().toString());
    }

    @Test
    public void newFolderNameWithEmptyPartIsRefused() {
        File root = new File(Environment.getExternalStorageDirectory(), "dl");
        root.mkdirs();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadLocationActivity.class)
                .putExtra("downloadlocation", root.getPath());
        DownloadLocationActivity browser = Robolectric.buildActivity(DownloadLocationActivity.class, intent).setup().get();

        browser.findViewById(R.id.downloadlocation_newfloder_linear).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.custom_dialog_content_edit)).setText("a//b");
        d.findViewById(R.id.custom_dialog_two_buttom_okbtn).performClick();
        assertEquals("请输入正确的格式(不包含//)!", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(root, "a").exists());

        browser.findViewById(R.id.downloadlocation_newfloder_linear).performClick();
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.custom_dialog_content_edit)).setText("books");
        d.findViewById(R.id.custom_dialog_two_buttom_okbtn).performClick();
        assertEquals(new File(root, "books").getPath(),
                ((TextView) browser.findViewById(R.id.path_text)).getText().toString());
        assertEquals(1, browser.getListView().getAdapter().getCount());
    }
}
