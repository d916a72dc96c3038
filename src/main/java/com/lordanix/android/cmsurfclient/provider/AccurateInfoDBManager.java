/*
 * Stores and reads records of a time value, a network string and an integer state through the
 * content provider at MsbDB.AccurateInfoTB.CONTENT_URI. A single lazily created instance keeps the
 * Context it was first given and sends insert, read-all and delete-all calls through that
 * Context's ContentResolver. Every method catches any exception, prints its stack trace and
 * returns a fallback, false or null, instead of throwing.
 */
package com.lordanix.android.cmsurfclient.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lordanix.android.cmsurfclient.accurate.AccurateInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * This class complete some db operations for AccurateInfoDB on phone.
 */
public class AccurateInfoDBManager {

    private static final String TAG = AccurateInfoDBManager.class
            .getSimpleName();

    /**
     * Projection for getAll; these names must match the keys insert writes, or getColumnIndex
     * returns -1 and the read ends in the catch block.
     */
    private static final String[] SELECTIONS = new String[] {
            "_id", "datetime",
            "apninfo", "pdpstate"
    };

    private static AccurateInfoDBManager mInstance;

    private Context mContext;

    private AccurateInfoDBManager(Context context) {
        this.mContext = context;
    }

    /**
     * Only the first call creates the instance, so the Context passed on any later call is
     * ignored.
     */
    public static AccurateInfoDBManager getInstance(Context context) {
        if (mInstance == null)
            mInstance = new AccurateInfoDBManager(context);
        return mInstance;
    }

    /**
     * insert a accurate info to db
     * @return true if the row was inserted
     */
    public boolean insert(long datatime, String network, int pdpState) {
        boolean result = false;
        try {
            ContentValues value = new ContentValues();
            value.put("datetime", datatime);
            value.put("apninfo", network);
            value.put("pdpstate", pdpState);
            Uri uri = mContext.getContentResolver().insert(
                    MsbDB.AccurateInfoTB.CONTENT_URI, value);
            // The resolver returns the new row's URI, or null when nothing was inserted; only a
            // non-null URI counts as success.
            if (uri != null)
                result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * get all accurate infos from db
     * @return the infos, or null if there are none or the query failed
     */
    public List<AccurateInfo> getAll() {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(
                    MsbDB.AccurateInfoTB.CONTENT_URI, SELECTIONS, null,
                    null, null);
            // An empty table makes moveToFirst false, so the method falls through to return null
            // rather than an empty list; a null cursor throws here and also ends in null.
            if (cursor.moveToFirst()) {
                List<AccurateInfo> infos = new ArrayList<AccurateInfo>();
                do {
                    AccurateInfo info = new AccurateInfo();
                    // datetime is written as a long in insert but read back here with getString,
                    // so mTime holds it as text.
                    info.mTime = cursor.getString(cursor
                            .getColumnIndex("datetime"));
                    info.mNetwork = cursor.getString(cursor
                            .getColumnIndex("apninfo"));
                    info.mActivateState = cursor.getInt(cursor
                            .getColumnIndex("pdpstate"));
                    infos.add(info);
                } while (cursor.moveToNext());
                return infos;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on the success path too, so the cursor is closed before the list built above
            // reaches the caller.
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * delete all the accurate infos from AccurateInfoDB
     * @return true if any row was deleted
     */
    public boolean clearAll() {
        boolean result = false;
        try {
            int count = mContext.getContentResolver().delete(
                    MsbDB.AccurateInfoTB.CONTENT_URI, null, null);
            // A delete on an already empty table still returns false, since only a positive row
            // count sets result.
            if (count > 0)
                result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
