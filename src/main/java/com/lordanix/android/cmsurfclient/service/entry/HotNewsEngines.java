/*
 * Parses the hot-news section of a server response, from JSON or XML, into a version, a "more"
 * URL, a refresh interval and a list of Item entries. saveDB replaces the stored hot-news table
 * with that list, tells the multi-screen listener to reload, and saves the three scalar values in
 * the same "SHEREPREFENRE_MSB" preferences that the gateway uses. The items list is emptied after
 * every save attempt, so each parsed instance stores its items once. Icon loading does nothing
 * here.
 */
package com.lordanix.android.cmsurfclient.service.entry;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.multiscreen.MutiScreenIF;
import com.lordanix.android.cmsurfclient.service.ReqBean;
import com.google.gson.stream.JsonReader;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HotNewsEngines extends Engines {
    public static final String TAG = "Engines";

    /** 版本号 */
    public String ver = null;
    public String moreurl = null;
    public String interval = null;
    public static final String HOTNEW_VERSION = "HOTNEW_VERSION";
    public static final String HOTNEWS_MORE_URL = "HOTNEWS_MORE_URL";
    public static final String HOTNEWS_INTERVAL = "HOTNEWS_INTERVAL";
    /**
     * The list starts empty so the XML constructor can add to it directly, while the JSON
     * constructor replaces it with a new list.
     */
    public ArrayList<Item> items = new ArrayList<Item>();

    @Override
    public void clear() {
        if (items != null) {
            items.clear();
        }
    }

    public HotNewsEngines(Context context, MutiScreenIF mutiScreenIF) {
        mMutiScreenIF = mutiScreenIF;
        mContext = context;
    }

    /**
     * 
     * @description json解析
     */
    public HotNewsEngines(JsonReader reader, Context context, MutiScreenIF mutiScreenIF) {
        mContext = context;
        mMutiScreenIF = mutiScreenIF;
        // Keys are compared case-insensitively with Item's constants. The "item" key must hold an
        // array of objects, each parsed by Item(JsonReader), and the value of any unknown key is
        // skipped.
        if (reader != null) {
            items = new ArrayList<Item>();
            try {
                Log.i(TAG, "HotNewsEngines parser------->");
                reader.beginObject();
                while (reader.hasNext()) {
                    String tag_name = reader.nextName();

                    if (tag_name.equalsIgnoreCase(Item.ITEM_VERSION)) {
                        ver = reader.nextString();
                        Log.i(TAG, "HotNewsEngines ver=" + ver);
                    } else if (tag_name.equalsIgnoreCase(Item.ITEM_MOREURL)) {
                        moreurl = reader.nextString();
                        Log.i(TAG, "HotNewsEngines moreurl=" + moreurl);
                    } else if (tag_name.equalsIgnoreCase(Item.ITEM_INTERVAL)) {
                        interval = reader.nextString();
                        Log.i(TAG, "HotNewsEngines interval=" + interval);
                    } else if (tag_name.equalsIgnoreCase(Item.ITEM_ITEM)) {
                        reader.beginArray();
                        while (reader.hasNext()) {
                            Item item = new Item(reader);
                            items.add(item);
                        }
                        reader.endArray();
                    } else {
                        reader.skipValue();
                    }
                }
                reader.endObject();
            } catch (Exception e) {
                // Any error, including one thrown from Item, discards every item parsed so far, so
                // saveDB will return false. ver, moreurl and interval keep whatever was read
                // before the error.
                clear();
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 
     * @description XML解析
     * @param entry
     * @param context
     * @param mMutiScreenIF
     */
    public HotNewsEngines(Element entry, Context context, MutiScreenIF mMutiScreenIF) {
        mContext = context;
        this.mMutiScreenIF = mMutiScreenIF;
        if (entry != null) {
            // An absent attribute comes back as an empty string, and saveDB stores it that way.
            ver = entry.getAttribute(Item.ITEM_VERSION);
            moreurl = entry.getAttribute(Item.ITEM_MOREURL);
            interval = entry.getAttribute(Item.ITEM_INTERVAL);
            Log.d(TAG, "HotNewsEngines construct: ver = " + ver + ", moreurl = " + moreurl
                    + ", interval = "
                    + interval);
            // getElementsByTagName returns every descendant named "item" in document order, not
            // only direct children. The cast to Element holds because that call returns only
            // elements.
            NodeList nlItem = entry.getElementsByTagName(Item.ITEM_ITEM);
            if (nlItem != null && nlItem.getLength() > 0) {
                int lenItem = nlItem.getLength();
                for (int j = 0; j < lenItem; j++) {
                    Element entryItem = (Element) nlItem.item(j);
                    items.add(new Item(entryItem));
                }
            }
        }
    }

    @Override
    public boolean saveDB() {
        // An empty list means there is nothing to save, so the stored table and preferences are
        // left untouched and false is returned.
        if (items != null && !items.isEmpty()) {
            Log.d(TAG, "HotNewsEngines:saveDB items.size" + items.size());
            try {
                // The table is cleared before the insert so that it holds only this response's
                // items.
                SurfManagerActivity.mMsbInstance.deleteHotNewsTB();
                SurfManagerActivity.mMsbInstance.insertHotNews(items);
                // Without a listener the data is still stored; only the reload notice is skipped.
                if (mMutiScreenIF != null) {
                    mMutiScreenIF.onReloadData(1);
                } else {
                    Log.d(TAG, "HotNewsEngines: mMutiScreenIF is null");
                }

                SharedPreferences preferences = mContext.getSharedPreferences(
                        "SHEREPREFENRE_MSB",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(HOTNEW_VERSION, ver);
                editor.putString(HOTNEWS_MORE_URL, moreurl);
                editor.putString(HOTNEWS_INTERVAL, interval);
                editor.commit();

                return true;
            } catch (Exception e) {
                Log.w(TAG, "HotNewsEngines:saveDB  Exception " + e.getMessage());
                // A caught exception still reports true, so true only shows that the list was
                // non-empty.
                return true;
            } finally {
                // The finally block runs after the return value is fixed, so a second saveDB on
                // the same instance finds an empty list and returns false.
                clear();// must
            }
        }
        return false;
    }

    @Override
    public void loadExcIon() {
        Log.d(TAG, "loadExcIon donothing module= " + module);
    };

    @Override
    public boolean loadIconSuccess(ReqBean.IconBean iconBean, HttpResponse responsed, ReqBean ReqBean) {
        return false;
    }
}
