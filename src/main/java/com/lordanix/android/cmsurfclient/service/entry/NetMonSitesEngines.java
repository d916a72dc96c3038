/*
 * Holds a list of site and hostname pairs with their version, parsed from JSON or a DOM element,
 * saved through mMsbInstance and read back from the NetMonSitesTB content URI. Both parsing
 * constructors write the version to the SHEREPREFENRE_MSB preferences as soon as they read it, not
 * in saveDB. saveDB replaces the table only when items holds at least one entry.
 * getNetMonSitesItem queries the table directly and does not use items.
 */
package com.lordanix.android.cmsurfclient.service.entry;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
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

public class NetMonSitesEngines extends Engines {
    /**
     * Null until a constructor finds items; after a failed JSON parse it is an empty list.
     */
    public ArrayList<NetMonSitesItem> items = null;
    public String ver = null;
    public final static String NetMonSites_VERSION = "netmonsites_VERSION";

    public NetMonSitesEngines(Context context) {
        mContext = context;
    }

    public NetMonSitesEngines(Context context, MutiScreenIF mutiscreenif) {
        mContext = context;
        mMutiScreenIF = mutiscreenif;
    }

    /**
     * Expects the reader at a JSON object; keys match ignoring case, and each element of the
     * "item" array is read by the NetMonSitesItem constructor.
     */
    public NetMonSitesEngines(JsonReader reader, Context context, MutiScreenIF mutiscreenif) {
        mContext = context;
        mMutiScreenIF = mutiscreenif;
        if (reader != null) {
            try {
                Log.i("Engines", "NetMonSitesEngines Parser------>");
                items = new ArrayList<NetMonSitesItem>();
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    if (name.equalsIgnoreCase("ver")) {
                        ver = reader.nextString();
                        Log.i("Engines", "NetMonSitesEngines ()ver=" + ver);
                        // The version is committed here, before the items are parsed, and stays
                        // stored if the parse later throws.
                        SharedPreferences sp = mContext.getSharedPreferences(
                                "SHEREPREFENRE_MSB",
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();

                        editor.putString(NetMonSites_VERSION, ver);
                        editor.commit();
                    } else if (name.equalsIgnoreCase("item")) {
                        reader.beginArray();
                        while (reader.hasNext()) {
                            NetMonSitesItem mNetMonSitesItem = new NetMonSitesItem(reader);
                            items.add(mNetMonSitesItem);
                        }
                        reader.endArray();
                    } else {
                        reader.skipValue();
                    }
                }
                reader.endObject();
            } catch (Exception e) {
                // Leaves an empty list, so saveDB returns false and keeps the existing table.
                clear();
                e.printStackTrace();
            }
        }
    }

    public NetMonSitesEngines(Element entry, Context context, MutiScreenIF mutiscreenif) {
        mContext = context;
        mMutiScreenIF = mutiscreenif;
        if (entry != null) {
            // Stored straight away even when the attribute is absent, in which case getAttribute
            // yields an empty string.
            ver = entry.getAttribute("ver");
            SharedPreferences sp = mContext.getSharedPreferences(
                    "SHEREPREFENRE_MSB",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            editor.putString(NetMonSites_VERSION, ver);
            editor.commit();
            // Matches item elements at any depth below entry; items stays null when there are
            // none.
            NodeList nlItem = entry.getElementsByTagName("item");
            if (nlItem != null && nlItem.getLength() > 0) {
                items = new ArrayList<NetMonSitesItem>();
                int len = nlItem.getLength();
                Element entrySearchEngine;
                for (int i = 0; i < len; i++) {
                    entrySearchEngine = (Element) nlItem.item(i);
                    items.add(new NetMonSitesItem(
                            entrySearchEngine));
                }
            }
        }
    }

    @Override
    public void clear() {
        if (items != null) {
            items.clear();
        }
    }

    /**
     * Returns null when the query gives no cursor, no rows, or throws; otherwise one item per row,
     * in cursor order.
     */
    public ArrayList<NetMonSitesItem> getNetMonSitesItem() {

        Uri uri = null;
        ArrayList<NetMonSitesItem> netmonsitesitems = null;
        Cursor cursor = null;

        uri = MsbDB.NetMonSitesTB.CONTENT_URI;
        String[] projection = {
                "site",
                "hostname"
        };

        try {
            cursor = mContext.getContentResolver().query(uri, projection, null, null, null);
            if ((cursor != null) && (cursor.moveToFirst())) {
                netmonsitesitems = new ArrayList<NetMonSitesItem>();
                do {
                    NetMonSitesItem netMonSites = new NetMonSitesItem();
                    // Both columns are in the projection, so getColumnIndex finds them.
                    netMonSites.site = cursor.getString(cursor
                            .getColumnIndex("site"));
                    netMonSites.hostname = cursor.getString(cursor
                            .getColumnIndex("hostname"));
                    netmonsitesitems.add(netMonSites);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return netmonsitesitems;
    }

    @Override
    public boolean saveDB() {
        Log.e("NetMonSitesEngines", "items size = " + (items != null ? items.size() : 0));
        boolean result = false;

        if (items != null && !items.isEmpty()) {
            SurfManagerActivity.mMsbInstance.deleteNetMonSitesTB();
            SurfManagerActivity.mMsbInstance.insertNetMonSites(items);
            result = true;
        }
        return result;
    }

    @Override
    public boolean loadIconSuccess(ReqBean.IconBean iconReq, HttpResponse httpResponse, ReqBean bean)
    {
        return false;
    }

    @Override
    public void loadExcIon() {
        Log.d("Engines", "loadExcIon donothing module= " + module);
    }

}
