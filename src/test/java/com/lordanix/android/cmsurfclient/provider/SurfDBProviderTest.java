package com.lordanix.android.cmsurfclient.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.lordanix.android.cmsurfclient.accurate.AccurateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The app's content provider (surfdb.db) reached through the ContentResolver, as the *DBManager classes use it. */
@RunWith(RobolectricTestRunner.class)
public class SurfDBProviderTest {

    @Test
    public void rowsRoundTripThroughTheResolver() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AccurateInfoDBManager manager = AccurateInfoDBManager.getInstance(ctx);
        assertNull(manager.getAll());

        assertTrue(manager.insert(1000L, "cmnet", 1));
        List<AccurateInfo> infos = manager.getAll();
        assertEquals(1, infos.size());
        assertEquals("1000", infos.get(0).mTime);
        assertEquals("cmnet", infos.get(0).mNetwork);
        assertEquals(1, infos.get(0).mActivateState);

        // applyBatch: two inserts and an update, in one transaction
        ContentResolver cr = ctx.getContentResolver();
        Uri uri = MsbDB.AccurateInfoTB.CONTENT_URI;
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation.newInsert(uri).withValue("apninfo", "cmwap").withValue("pdpstate", 0).build());
        ops.add(ContentProviderOperation.newInsert(uri).withValue("apninfo", "wifi").withValue("pdpstate", 0).build());
        ops.add(ContentProviderOperation.newUpdate(uri).withSelection("apninfo = ?", new String[] {"wifi"})
                .withValue("pdpstate", 2).build());
        cr.applyBatch("com.lordanix.android.cmsurfclient.provider", ops);
        assertEquals(3, manager.getAll().size());

        // one row by _id
        long id;
        Cursor c = cr.query(uri, null, "apninfo = ?", new String[] {"wifi"}, null);
        try {
            assertTrue(c.moveToFirst());
            assertEquals(2, c.getInt(c.getColumnIndex("pdpstate")));
            id = c.getLong(c.getColumnIndex("_id"));
        } finally {
            c.close();
        }
        c = cr.query(ContentUris.withAppendedId(uri, id), null, null, null, null);
        try {
            assertEquals(1, c.getCount());
        } finally {
            c.close();
        }
        assertEquals(1, cr.delete(ContentUris.withAppendedId(uri, id), null, null));

        assertTrue(manager.clearAll());
        assertNull(manager.getAll());
        assertFalse(manager.clearAll());
    }

    @Test
    public void oneRowQueryKeepsTheCallersSelection() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertTrue(AccurateInfoDBManager.getInstance(ctx).insert(1000L, "cmnet", 1));
        ContentResolver cr = ctx.getContentResolver();
        Cursor c = cr.query(MsbDB.AccurateInfoTB.CONTENT_URI, null, null, null, null);
        long id;
        try {
            assertTrue(c.moveToFirst());
            id = c.getLong(c.getColumnIndex("_id"));
        } finally {
            c.close();
        }
        Uri row = ContentUris.withAppendedId(MsbDB.AccurateInfoTB.CONTENT_URI, id);
        c = cr.query(row, null, "apninfo = ?", new String[] {"cmnet"}, null);
        try {
            assertEquals(1, c.getCount());
        } finally {
            c.close();
        }
        c = cr.query(row, null, "apninfo = ?", new String[] {"wifi"}, null);
        try {
            assertEquals(0, c.getCount());
        } finally {
            c.close();
        }
    }

    @Test
    public void insertIntoOneRowUriIsRefused() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues v = new ContentValues();
        v.put("apninfo", "cmnet");
        try {
            cr.insert(ContentUris.withAppendedId(MsbDB.AccurateInfoTB.CONTENT_URI, 1), v);
            fail("insert on a /# uri must throw");
        } catch (SQLException expected) {
        }
    }
}
