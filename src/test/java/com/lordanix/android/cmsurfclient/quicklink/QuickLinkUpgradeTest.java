package com.lordanix.android.cmsurfclient.quicklink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lordanix.android.cmsurfclient.multiscreen.HomeStart;
import com.lordanix.android.cmsurfclient.provider.MsbDB;
import com.lordanix.android.cmsurfclient.provider.SurfDBProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Upgrading an older install: its own links stay, after the new defaults; dropped ones go. */
@RunWith(RobolectricTestRunner.class)
public class QuickLinkUpgradeTest {

    private static void row(Context app, String name, String url, int flag) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        v.put("url", url);
        v.put("flag", flag);
        v.put("exp1", 0);
        v.put("exp3", 1);
        app.getContentResolver().insert(MsbDB.QuickLinkTB_V2.CONTENT_URI, v);
    }

    @Test
    public void ownLinksFollowTheNewDefaults() throws Exception {
        HomeStart.newProcess();
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("QUICKLINKERBACKED", 0).edit().putBoolean("WHETHERQUICKLINKERBACKED", true).commit();
        row(app, "Mine", "http://mine.test/", 1);
        row(app, "游戏", "http://old.game.test/", 1);
        row(app, "Empty", "http://gone.test/", 0);

        assertEquals("[2 surf:MessageCenter, 1 http://m.baidu.com/, 4 https://m.weibo.cn/login, "
                + "1 http://m.sohu.com/, 5 http://g.10086.cn/gamecms/go/sjcl11, 2 surf:Capture, "
                + "2 surf:QuickLinkEntrance, 1 http://mine.test/, 4 http://xuan.3g.cn/?fr=chonglang, "
                + "4 http://m.people.cn/wap/?site=a_ydcl&fromid=0002, 4 http://3g.news.cn/, 0 null]",
                QuickLinkStoreTest.firstPage(app).toString());
    }

    @Test
    public void versionOneTableMovesIntoTheNewStore() throws Exception {
        HomeStart.newProcess();
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("QUICKLINKERBACKED", 0).edit().putBoolean("WHETHERQUICKLINKERBACKED", true).commit();
        app.getContentResolver().query(MsbDB.QuickLinkTB_V2.CONTENT_URI, null, null, null, null).close();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("surfdb.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("CREATE TABLE QuickLinkTB (_id INTEGER PRIMARY KEY, name TEXT, url TEXT, flag INTEGER, icon TEXT,"
                + " iconsrc INTEGER, icontype TEXT, namedefault INTEGER, updatesever INTEGER, ver TEXT)");
        ContentValues v = new ContentValues();
        v.put("_id", 50);
        v.put("name", "Old mail");
        v.put("url", "http://mail.old.test/");
        v.put("flag", 1);
        db.insert("QuickLinkTB", null, v);
        // what the store's provider does when it opens the database of an older version
        QuickLinkV1Backup.backUpQuickLinkTable(db, app);
        assertFalse(SurfDBProvider.isTableExisted(db, "QuickLinkTB"));
        db.close();

        assertTrue(QuickLinkStoreTest.firstPage(app).contains("1 http://mail.old.test/"));
    }
}
