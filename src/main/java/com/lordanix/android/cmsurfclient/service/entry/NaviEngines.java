/*
 * Holds a navigation payload, a version string plus a list of Label objects, parsed from either a
 * JSON stream or a DOM element, and writes it to the content provider. saveDB calls the
 * mMsbInstance delete methods for the label and label-item tables. It then queues one insert per
 * usable label and one per usable item, runs them all in a single applyBatch, asks mMutiScreenIF
 * to reload with code 2, and stores ver in the SHEREPREFENRE_MSB preferences. The items list is
 * the shared state: the constructors fill it, and clear() empties it at the end of every saveDB
 * run, so a second saveDB call on the same instance finds an empty list and returns false.
 */
package com.lordanix.android.cmsurfclient.service.entry;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.multiscreen.MutiScreenIF;
import com.lordanix.android.cmsurfclient.provider.MsbDB;
import com.lordanix.android.cmsurfclient.service.ReqBean;
import com.google.gson.stream.JsonReader;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NaviEngines extends Engines {

    public final static String TAG = "NaviEngines";
    /**
     * Stays null until a constructor reads labels; the DOM constructor leaves it null when the
     * element has no label descendants.
     */
    public ArrayList<Label> items = null;
    /**
     * Version persisted under NAVIGATION_VERSION by saveDB, which may replace it with
     * RESTORY_BASE_VER first.
     */
    public String ver = null;
    public final static String NAVIENGINES_LEFT = "1";
    public final static String NAVIENGINES_RIGHT = "2";
    public final static String NAVIENGINES_FLG = "1";

    public final static String NAVIGATION_VERSION = "NAVIGATION_VERSION";
    /**
     * Written into ver by saveDB when it meets a null label, or a label with no rows whose
     * isloadErro is set, so that "0" is stored instead of the received version.
     */
    private final static String RESTORY_BASE_VER = "0";

    public NaviEngines(Context context, MutiScreenIF mutiscreenif) {
        mMutiScreenIF = mutiscreenif;
        mContext = context;
    }

    /**
     * Expects the reader to sit at the start of a JSON object; keys are matched ignoring case,
     * "ver" is read as a string and each element of the "label" array is consumed by the Label
     * constructor.
     */
    public NaviEngines(JsonReader reader, Context context, MutiScreenIF mutiscreenif) {
        mContext = context;
        mMutiScreenIF = mutiscreenif;
        if (reader != null) {
            try {
                Log.i(TAG, "NaviEnginesParser---------->");
                // Created before reading, so a failed parse leaves an empty but non-null list.
                items = new ArrayList<Label>();
                reader.beginObject();
                while (reader.hasNext()) {
                    String name;
                    name = reader.nextName();
                    if (name.equalsIgnoreCase("ver")) {
                        ver = reader.nextString();
                        Log.i(TAG,
                                "NaviEnginesParser ver=" + ver);
                    } else if (name.equalsIgnoreCase("label")) {
                        reader.beginArray();
                        while (reader.hasNext()) {
                            Label mLabel = new Label(mContext, reader);
                            items.add(mLabel);
                        }
                        reader.endArray();
                    } else {
                        // Unknown keys must be skipped, or the next nextName call would land on an
                        // unread value and throw.
                        reader.skipValue();
                    }
                }
                reader.endObject();
            } catch (Exception e) {
                // Empties whatever labels were read, so saveDB hits its empty check and returns
                // false without touching the stored tables.
                clear();
                e.printStackTrace();
            }
        }
    }

    public NaviEngines(Element entry, Context context, MutiScreenIF mutiscreenif) {
        mContext = context;
        mMutiScreenIF = mutiscreenif;
        if (entry != null) {
            // DOM getAttribute returns an empty string, not null, when the attribute is absent.
            ver = entry.getAttribute("ver");

            // Matches label elements at any depth below entry, in document order.
            NodeList navigationlist = entry.getElementsByTagName("label");
            if (navigationlist != null && navigationlist.getLength() > 0) {

                int i = 0;
                items = new ArrayList<Label>();

                int len = navigationlist.getLength();
                for (i = 0; i < len; i++) {
                    Element entryTab = (Element) navigationlist.item(i);

                    items.add(new Label(mContext, entryTab));
                }
                Log.d(TAG, "NaviEngines construct: items size = " + items.size());
            }
        }
    }

    @Override
    public void clear() {
        if (items != null) {
            // Each label's rows are emptied too, so Label objects still referenced elsewhere lose
            // their rows as well.
            for (Label lable : items) {
                if (lable.rows != null) {
                    lable.rows.clear();
                }
            }
            items.clear();
        }
    }

    @Override
    public boolean saveDB() {
        Log.d(TAG, "NaviEngines:saveDB saveDB begin");
        // Nothing parsed means nothing is deleted or written.
        if (items == null || items.isEmpty()) {
            return false;
        }
        Log.d(TAG, "NaviEngines:saveDB items.size = " + items.size());
        Log.d(TAG, "NaviEngines:saveDB items.size = " + items);

        try {
            int i = 0;
            int j = 0;
            int k = 0;

            // Both tables are cleared before the batch is built; the batch itself holds only
            // inserts.
            SurfManagerActivity.mMsbInstance.deleteNaviLableTB();
            SurfManagerActivity.mMsbInstance.deleteNaviLableItemsTB();

            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            ContentValues values = null;
            Label label = null;

            for (i = 0; i < items.size(); i++) {
                label = items.get(i);
                if (null == label) {
                    Log.d(TAG, "NaviEngines:saveDB null == label");
                    // Example: labels [null, L2] still save L2, but the stored version becomes
                    // "0".
                    ver = RESTORY_BASE_VER;
                    continue;
                }
                // A label whose content values come back null is skipped together with all its
                // rows.
                values = SurfManagerActivity.mMsbInstance.getContentValuesNaviLableTB(items, label);
                if (values == null)
                    continue;

                Log.d(TAG, "saveDB label = " + label.lable);
                // A label without rows is not inserted at all.
                if (null == label.rows) {
                    Log.d(TAG, "Navigation:saveDB null == label.rows" + "---label = " + label.lable);
                    if (label.isloadErro) {
                        ver = RESTORY_BASE_VER;
                    }
                    continue;
                }

                ops.add(ContentProviderOperation.newInsert(MsbDB.NaviLableTB.CONTENT_URI)
                        .withValues(values).build());

                ContentValues valuesitem = null;
                Row row = null;
                NaviItem rowitem = null;

                for (j = 0; j < label.rows.size(); j++) {
                    row = label.rows.get(j);
                    // Rows are skipped when null, when their column is empty, or when they have no
                    // items.
                    if (null == row || TextUtils.isEmpty(row.column) || null == row.items
                            || row.items.isEmpty()) {
                        Log.d(TAG, "Navigation:saveDB null == row || row.column ||  null == row.items");
                        continue;
                    }

                    for (k = 0; k < row.items.size(); k++) {
                        rowitem = row.items.get(k);
                        if (null == row || null == rowitem)
                            Log.d(TAG, "Navigation:onReStoreDB null == row || null == rowitem");

                        valuesitem = new ContentValues();

                        // Null items and items whose content values come back null add no
                        // operation.
                        if (rowitem != null) {
                            valuesitem = SurfManagerActivity.mMsbInstance
                                    .getContentValuesNaviLableItemsTB(items, label, row, rowitem);
                            if (valuesitem == null)
                                continue;
                            ops.add(ContentProviderOperation
                                    .newInsert(MsbDB.NaviLableItemsTB.CONTENT_URI)
                                    .withValues(valuesitem).build());
                        }
                    }
                }
            }

            ContentProviderResult[] results;
            // All queued inserts go to the provider authority in one applyBatch call; the result
            // array has one entry per operation.
            results = mContext.getContentResolver().applyBatch(
                    "com.lordanix.android.cmsurfclient.provider", ops);
            Log.i(TAG, "NaviEngines onReloadData NaviLableTB success count----->>" + results.length);

            if (mMutiScreenIF != null) {
                Log.d(TAG, "NaviEngines onReloadData >> ENGINE_NAVI ver = " + ver);
                // Runs only after the batch has been applied.
                mMutiScreenIF.onReloadData(2);
            } else {
                Log.d(TAG, "NaviEngines mMutiScreenIF is null");
            }

            SharedPreferences sp = mContext.getSharedPreferences(
                    "SHEREPREFENRE_MSB",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            // commit writes synchronously; if an exception is thrown earlier, the version is not
            // updated.
            editor.putString(NaviEngines.NAVIGATION_VERSION, ver);
            editor.commit();

        } catch (Exception e) {
            // Exceptions from the deletes, the batch or the reload callback all end here and are
            // only logged.
            Log.w(TAG, "NaviEngines:onReStoreDB Exception " + e.getMessage());
        } finally {
            // Runs on success and on failure, leaving items empty afterwards.
            clear();
        }
        Log.d(TAG, "NaviEngines: saveDB end");
        return false;
    }

    @Override
    public boolean loadIconSuccess(ReqBean.IconBean iconReq, HttpResponse httpResponse, ReqBean bean)
    {
        // Makes no use of its arguments.
        return false;
    }

    @Override
    public void loadExcIon() {
        Log.d(TAG, "loadExcIon donothing module= " + module);
    }
}
