package stubs.telephony;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * STAND-IN for the phone's own message store (the host's telephony provider: content://sms,
 * content://mms and content://mms-sms), which does not exist under Robolectric. A small SQLite
 * store with the columns the app reads and writes: sms, mms (the pdu table: sub, sub_cs, ct_t,
 * m_type, m_size, date, read, seen, msg_box), part (mid, seq, ct, cl, text, _data: the file a
 * part's bytes are read from) and addr (msg_id, address, type). Changes notify content://mms-sms
 * too, as the phone's store does. A test or a run registers it for the authorities "sms", "mms"
 * and "mms-sms".
 */
public class TelephonyStubProvider extends ContentProvider {

    public static final String[] AUTHORITIES = { "sms", "mms", "mms-sms" };

    private static final Uri MMS_SMS = Uri.parse("content://mms-sms/");

    private static final int SMS = 1, SMS_INBOX = 2, SMS_ID = 3, MMS = 4, MMS_INBOX = 5,
            MMS_ID = 6, PART = 7, PART_ID = 8, MMS_ADDR = 9, MMS_PART = 10, MMS_SMS_ALL = 11;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("sms", null, SMS);
        MATCHER.addURI("sms", "inbox", SMS_INBOX);
        MATCHER.addURI("sms", "#", SMS_ID);
        MATCHER.addURI("mms", null, MMS);
        MATCHER.addURI("mms", "inbox", MMS_INBOX);
        MATCHER.addURI("mms", "#", MMS_ID);
        MATCHER.addURI("mms", "part", PART);
        MATCHER.addURI("mms", "part/#", PART_ID);
        MATCHER.addURI("mms", "#/addr", MMS_ADDR);
        MATCHER.addURI("mms", "#/part", MMS_PART);
        MATCHER.addURI("mms-sms", null, MMS_SMS_ALL);
    }

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), "telephony_stub.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER,"
                        + " address TEXT, person INTEGER, date INTEGER, date_sent INTEGER, protocol INTEGER,"
                        + " read INTEGER DEFAULT 0, seen INTEGER DEFAULT 0, status INTEGER DEFAULT -1,"
                        + " type INTEGER, subject TEXT, body TEXT, service_center TEXT)");
                db.execSQL("CREATE TABLE pdu (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER,"
                        + " date INTEGER, msg_box INTEGER DEFAULT 1, read INTEGER DEFAULT 0,"
                        + " seen INTEGER DEFAULT 0, sub TEXT, sub_cs INTEGER, ct_t TEXT, m_type INTEGER,"
                        + " m_size INTEGER, tr_id TEXT)");
                db.execSQL("CREATE TABLE part (_id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER,"
                        + " seq INTEGER DEFAULT 0, ct TEXT, name TEXT, chset INTEGER, cid TEXT, cl TEXT,"
                        + " _data TEXT, text TEXT)");
                db.execSQL("CREATE TABLE addr (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER,"
                        + " address TEXT, type INTEGER, charset INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** table, extra selection and its argument of a URI */
    private static final class Target {
        String table;
        String where;
        String arg;

        Target(String table, String where, String arg) {
            this.table = table;
            this.where = where;
            this.arg = arg;
        }
    }

    private static Target target(Uri uri) {
        int match = MATCHER.match(uri);
        switch (match) {
            case SMS:
                return new Target("sms", null, null);
            case SMS_INBOX:
                return new Target("sms", "type = ?", "1");
            case SMS_ID:
                return new Target("sms", "_id = ?", uri.getLastPathSegment());
            case MMS:
                return new Target("pdu", null, null);
            case MMS_INBOX:
                return new Target("pdu", "msg_box = ?", "1");
            case MMS_ID:
                return new Target("pdu", "_id = ?", uri.getLastPathSegment());
            case PART:
                return new Target("part", null, null);
            case PART_ID:
                return new Target("part", "_id = ?", uri.getLastPathSegment());
            case MMS_ADDR:
                return new Target("addr", "msg_id = ?", uri.getPathSegments().get(0));
            case MMS_PART:
                return new Target("part", "mid = ?", uri.getPathSegments().get(0));
            case MMS_SMS_ALL:
                return new Target("pdu", null, null);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static String where(Target t, String selection) {
        if (t.where == null) {
            return selection;
        }
        return selection == null || selection.trim().length() == 0 ? t.where : t.where + " AND ("
                + selection + ")";
    }

    private static String[] args(Target t, String[] selectionArgs) {
        if (t.arg == null) {
            return selectionArgs;
        }
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] all = new String[n + 1];
        all[0] = t.arg;
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, all, 1, n);
        }
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Target t = target(uri);
        Cursor c = mHelper.getReadableDatabase().query(t.table, projection, where(t, selection),
                args(t, selectionArgs), null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Target t = target(uri);
        ContentValues v = new ContentValues(values);
        int match = MATCHER.match(uri);
        if (match == SMS_INBOX && !v.containsKey("type")) {
            v.put("type", 1);
        } else if (match == MMS_ADDR) {
            v.put("msg_id", Long.parseLong(t.arg));
        } else if (match == MMS_PART) {
            v.put("mid", Long.parseLong(t.arg));
        }
        // No thread_id is filled in here, while the phone's store assigns one from the address
        // when a message arrives without it.
        long id = mHelper.getWritableDatabase().insert(t.table, null, v);
        notifyChange(uri);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target t = target(uri);
        int count = mHelper.getWritableDatabase().update(t.table, values, where(t, selection),
                args(t, selectionArgs));
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target t = target(uri);
        int count = mHelper.getWritableDatabase().delete(t.table, where(t, selection),
                args(t, selectionArgs));
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // This stub always returns null, where the phone's store returns a MIME type for each URI
        // it serves.
        return null;
    }

    /** the bytes of a part: the file its _data column names */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != PART_ID) {
            throw new FileNotFoundException(uri.toString());
        }
        Cursor c = mHelper.getReadableDatabase().query("part", new String[] { "_data" },
                "_id = ?", new String[] { uri.getLastPathSegment() }, null, null, null);
        try {
            if (c.moveToFirst() && c.getString(0) != null) {
                // The mode argument is ignored here and the file always opens read-only, whereas
                // the phone's store opens a part in the mode asked for.
                return ParcelFileDescriptor.open(new File(c.getString(0)),
                        ParcelFileDescriptor.MODE_READ_ONLY);
            }
        } finally {
            c.close();
        }
        throw new FileNotFoundException(uri.toString());
    }

    private void notifyChange(Uri uri) {
        Context context = getContext();
        context.getContentResolver().notifyChange(uri, null);
        context.getContentResolver().notifyChange(MMS_SMS, null);
    }
}
