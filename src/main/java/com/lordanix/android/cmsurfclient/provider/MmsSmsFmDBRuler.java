/*
 * Reads message-format rows from the MsbDB.PhoneNewspaperSetting content provider and turns each
 * one into an MMsFormatItem through cursorToFmItem. Every query projects the MFSELECTS columns.
 * The type-specific helpers pass a fixed type filter to queryFormat, while querySmsPhoNewsFormat,
 * queryPhonePaperFormat and queryFormatItem run their own cursor loop to return a set, a map keyed
 * by keyCode or the first row. Each query closes its cursor in a finally block and, on error, logs
 * and returns what it has gathered, an empty collection or null.
 */
package com.lordanix.android.cmsurfclient.provider;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.lordanix.android.cmsurfclient.service.entry.MMsFormatItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MmsSmsFmDBRuler {

    private static final String TAG = MmsSmsFmDBRuler.class.getSimpleName();

    /**
     * Projection for all queries; cursorToFmItem looks up each of these names and stores exp9 as
     * superKeyCode and exp10 as uniqueKeyCode, so this array and that method must change together.
     */
    public static final String[] MFSELECTS = {
            "_id", "keyCode",
            "infoSource", "title",
            "spcode", "type",
            "showTem", "exp9",
            "exp10"
    };

    /**
     * Used only to reach the content resolver.
     */
    private Context mContext = null;

    public MmsSmsFmDBRuler(Context context) {
        mContext = context;
    }

    /**
     * Returns an empty list, never null, when the cursor is null, has no rows or the query throws.
     * Rows that fail conversion are skipped, and an exception mid-loop leaves the rows read before
     * it in the list.
     */
    public List<MMsFormatItem> queryFormat(String selection, String[] selectionArgs,
            String sortOrder) {
         List<MMsFormatItem> tmfs = new ArrayList<MMsFormatItem>();

         Cursor c = null;
         try {

             c = mContext.getContentResolver().query(MsbDB.PhoneNewspaperSetting.CONTENT_URI,
                     MFSELECTS, selection, selectionArgs, sortOrder);

             if (c != null && c.getCount() > 0) {
                 if (c.moveToFirst()) {
                     do {
                          MMsFormatItem mf = cursorToFmItem(c);
                          if (mf != null) {
                              tmfs.add(mf);
                          }
                     } while (c.moveToNext());
                 }
             }

         } catch (Exception e) {
             Log.e(TAG, "queryFormat Exception " + e.getMessage());
             e.printStackTrace();
         } finally {
             // Closing here covers both the normal exit and the exception path.
             if (c != null) {
                 c.close();
             }
         }
         return tmfs;
     }

     /**
      * Any exception while reading a column discards the whole item and returns null, which the
      * query loops treat as a row to skip; a null cursor also yields null.
      */
     public static MMsFormatItem cursorToFmItem(Cursor c) {
         MMsFormatItem item = null;

         if (c != null) {
             try {
                 item = new MMsFormatItem();

                 item._id = c.getLong(c.getColumnIndex("_id"));
                 item.keyCode = c.getString(c.getColumnIndex("keyCode"));
                 item.infoSource = c.getString(c
                         .getColumnIndex("infoSource"));
                 item.title = c.getString(c.getColumnIndex("title"));
                 item.spcode = c.getString(c.getColumnIndex("spcode"));
                 item.type = c.getString(c.getColumnIndex("type"));
                 item.showTem = c.getString(c.getColumnIndex("showTem"));
                 item.superKeyCode = c.getString(c
                         .getColumnIndex("exp9"));
                 item.uniqueKeyCode = c.getString(c
                         .getColumnIndex("exp10"));
             } catch (Exception e) {
                 Log.e(TAG, "cursorToItem Exception " + e.getMessage());
                 e.printStackTrace();
                 item = null;
             }
         }

         return item;
     }

     /**
      * Type "0" matches MmsSmsFmDBManager.TYPE_SMS; with no sort order, rows come back in whatever
      * order the provider returns.
      */
     public List<MMsFormatItem> querySmsFormat() {
         String selection = "type = ? ";
         String[] selectionArgs = {
             "0"
         };
         String sortOrder = null;

         return queryFormat(selection, selectionArgs, sortOrder);
     }

     /**
      * Collects type "3" rows into a HashSet, so whether matching rows collapse into one depends
      * on how MMsFormatItem defines equals and hashCode; the set is empty on error or when no rows
      * match.
      */
     public Set<MMsFormatItem> querySmsPhoNewsFormat() {
         Set<MMsFormatItem> tmfs = new HashSet<MMsFormatItem>();

         Cursor c = null;
         try {
             String selection = "type = ? ";
             String[] selectionArgs = {
                 "3"
             };
             String sortOrder = null;

             // Same provider and projection as queryFormat, but the rows go into the set instead
             // of a list.
             c = mContext.getContentResolver().query(MsbDB.PhoneNewspaperSetting.CONTENT_URI,
                     MFSELECTS, selection, selectionArgs, sortOrder);

             if (c != null && c.getCount() > 0) {
                 if (c.moveToFirst()) {
                     do {
                         MMsFormatItem mf = cursorToFmItem(c);
                         if (mf != null) {
                             tmfs.add(mf);
                         }
                     } while (c.moveToNext());
                 }
             }

         } catch (Exception e) {
             Log.e(TAG, "querySmsPhoNewsFormat Exception " + e.getMessage());
             e.printStackTrace();
         } finally {
             if (c != null) {
                 c.close();
             }
         }
         return tmfs;
     }

     /**
      * Type "1" matches MmsSmsFmDBManager.TYPE_MMS.
      */
     public List<MMsFormatItem> querySurfMMsFormat() {
         String selection = "type = ? ";
         String[] selectionArgs = {
             "1"
         };
         String sortOrder = null;

         return queryFormat(selection, selectionArgs, sortOrder);
     }

     /**
      * The two placeholders bind in order to "1" and "3", so MMS and phone-news rows come back
      * together in one list.
      */
     public List<MMsFormatItem> queryAllMMsFormat() {
         String selection = "type = ? or "
                 + "type = ? ";
         String[] selectionArgs = {
                 "1",
                 "3"};
         String sortOrder = null;

         return queryFormat(selection, selectionArgs, sortOrder);
     }

     /**
      * Type "2" matches MmsSmsFmDBManager.TYPE_WAPPUSH.
      */
     public List<MMsFormatItem> queryWappushFormat() {
         String selection = "type = ? ";
         String[] selectionArgs = {
             "2"
         };
         String sortOrder = null;

         return queryFormat(selection, selectionArgs, sortOrder);
     }

     /**
      * 查询所有手机报key值的item
      */
     public Map<String, MMsFormatItem> queryPhonePaperFormat() {
         // Keyed by keyCode: when two type "3" rows share a keyCode, the later row from the cursor
         // replaces the earlier one, and a null keyCode is stored under the null key.
         Map<String, MMsFormatItem> mPhonePaperMatchMap = new HashMap<String, MMsFormatItem>();

         Cursor c = null;
         try {
             Log.i(TAG, "enter queryPhonePaperFormat");
             String selection = "type = ? ";
             String[] selectionArgs = {
                 "3"
             };
             String sortOrder = null;

             c = mContext.getContentResolver().query(MsbDB.PhoneNewspaperSetting.CONTENT_URI,
                     MFSELECTS, selection, selectionArgs, sortOrder);

             if (c != null && c.getCount() > 0) {
                 if (c.moveToFirst()) {
                     do {
                         final MMsFormatItem mf = cursorToFmItem(c);
                         if (mf != null) {
                             mPhonePaperMatchMap.put(mf.keyCode, mf);
                         }
                     } while (c.moveToNext());
                 }
             }

         } catch (Exception e) {
             Log.w(TAG, "queryPhonePaperFormat Exception " + e.getMessage());
             e.printStackTrace();
         } finally {
             if (c != null) {
                 c.close();
             }
         }
         return mPhonePaperMatchMap;
     }

    /**
     * Converts only the first matching row; the return inside try still runs the finally block, so
     * the cursor is closed. Yields null for no rows, a query error or a failed conversion.
     */
    public MMsFormatItem queryFormatItem(String selection, String[] selectionArgs, String sortOrder) {

        Cursor c = null;
        try {

            c = mContext.getContentResolver().query(MsbDB.PhoneNewspaperSetting.CONTENT_URI,
                    MFSELECTS, selection, selectionArgs, sortOrder);

            if (c != null && c.getCount() > 0) {
                if (c.moveToFirst()) {
                    return cursorToFmItem(c);
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "queryFormat Exception " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }
}
