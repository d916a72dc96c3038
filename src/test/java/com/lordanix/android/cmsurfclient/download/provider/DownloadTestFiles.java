package com.lordanix.android.cmsurfclient.download.provider;

import android.content.Context;
import android.database.Cursor;

import java.io.File;

/** Test helper: the download folder is shared by the test classes; remove what a test fetched into it. */
final class DownloadTestFiles {

    private DownloadTestFiles() {
    }

    /**
     * Deletes the file of every row that names one; the rows stay, and a file that is already gone
     * is ignored.
     */
    static void deleteDownloaded(Context context) {
        Cursor c = context.getContentResolver().query(DownloadSettings.getDownloadProviderContentUri(),
                new String[] { "_data" }, "_data IS NOT NULL", null, null);
        while (c.moveToNext()) {
            new File(c.getString(0)).delete();
        }
        c.close();
    }
}
