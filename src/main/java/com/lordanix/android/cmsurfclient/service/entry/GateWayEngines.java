/*
 * Parses the gateway section of a server response, from either a JSON object or an XML element,
 * into a version string and two domains. Any domain found is pushed straight into the shared
 * SurfManagerActivity.mMsbInstance. saveDB then replaces the stored gateway table row with these
 * domains, asks that instance to reload its domain data, and records the version in the
 * "SHEREPREFENRE_MSB" preferences. getGateWay reads the stored domains back from the content
 * provider into a fresh instance. Icon loading does nothing for this module.
 */
package com.lordanix.android.cmsurfclient.service.entry;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.multiscreen.MutiScreenIF;
import com.lordanix.android.cmsurfclient.provider.MsbDB;
import com.lordanix.android.cmsurfclient.service.ReqBean;
import com.google.gson.stream.JsonReader;

import org.apache.http.HttpResponse;
import org.w3c.dom.Element;

public class GateWayEngines extends Engines {
    public static final String TAG = "GateWayEngines";
    public static final String GATEWAYVERSION = "GATEWAYVERSION";
    /**
     * ver, domain and domain2 stay null unless a parser or getGateWay fills them, and saveDB
     * writes them exactly as they are, nulls included.
     */
    public String ver = null;
    String domain = null;
    String domain2 = null;

    public GateWayEngines(Context context, MutiScreenIF mutiScreenIF) {
        mContext = context;
    }

    public GateWayEngines(JsonReader reader, Context context, MutiScreenIF mutiScreenIF) {
        mContext = context;
        mMutiScreenIF = mutiScreenIF;
        // Keys are matched case-insensitively against GateWayItem's constants and read as strings.
        // The value of any other key is skipped, so the reader stays aligned on the next name.
        if (reader != null) {
            try {
                Log.i(TAG, "GateWayEnginesParser----->");
                reader.beginObject();
                while (reader.hasNext()) {
                    String ver_name = reader.nextName();

                    if (ver_name.equalsIgnoreCase(GateWayItem.GATEWAY_VERSION)) {
                        ver = reader.nextString();
                        Log.i(TAG, "GateWayEngines ()  ver = " + ver);
                    } else if (ver_name.equalsIgnoreCase(GateWayItem.GATEWAY_DOMAIN)) {
                        domain = reader.nextString();
                        Log.i(TAG, "GateWayEngines ()  domain = " + domain);
                    } else if (ver_name.equalsIgnoreCase(GateWayItem.GATEWAY_DOMAIN_TWO)) {
                        domain2 = reader.nextString();
                        Log.i(TAG, "GateWayEngines ()  domain2 = " + domain2);
                    } else {
                        reader.skipValue();
                    }
                }

                reader.endObject();
            } catch (Exception e) {
                // A parse error is only logged, so values read before the error are kept and still
                // applied below.
                Log.e(TAG, "GateWayEngines::<init> Exception " + e.getMessage());
                e.printStackTrace();
            }
            // The shared instance is updated at parse time, before saveDB runs. A domain missing
            // from the JSON leaves the earlier value in place.
            if (domain != null) {
                SurfManagerActivity.mMsbInstance.domain = domain;
            }
            if (domain2 != null) {
                SurfManagerActivity.mMsbInstance.domain2 = domain2;
            }
        }
    }

    public GateWayEngines(Element item, Context context, MutiScreenIF mutiScreenIF) {
        mContext = context;
        mMutiScreenIF = mutiScreenIF;

        if (item != null) {
            // Per DOM, getAttribute returns an empty string for a missing attribute, never null.
            // The checks below therefore also reject an empty value.
            ver = item.getAttribute(GateWayItem.GATEWAY_VERSION);
            domain = item.getAttribute(GateWayItem.GATEWAY_DOMAIN);
            domain2 = item.getAttribute(GateWayItem.GATEWAY_DOMAIN_TWO);
            toString();
            // For example, an element with domain="a" and no domain2 attribute changes only the
            // shared domain and leaves domain2 as it was.
            if (domain != null && domain.length() > 0) {
                SurfManagerActivity.mMsbInstance.domain = domain;
            }
            if (domain2 != null && domain2.length() > 0) {
                SurfManagerActivity.mMsbInstance.domain2 = domain2;
            }
        }
    }

    public GateWayEngines() {
    };

    @Override
    public void clear() {
    }

    @Override
    public boolean saveDB() {
        try {
            Log.d(TAG, "GateWayEngines saveDB");
            // Deleting before inserting keeps the gateway table at a single row, which matches
            // getGateWay reading only the first row. reLoadDomainData runs after the insert so
            // that it sees the new values.
            SurfManagerActivity.mMsbInstance.deleteGateWayTB();
            SurfManagerActivity.mMsbInstance.insertGateWayTB(domain, domain2);
            SurfManagerActivity.mMsbInstance.reLoadDomainData();

            SharedPreferences preferences = mContext.getSharedPreferences(
                    "SHEREPREFENRE_MSB",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(GATEWAYVERSION, ver);
            editor.commit();

        } catch (Exception e) {
            Log.w(TAG, "GateWayEngines:saveDB  Exception " + e.getMessage());
        } finally {
            clear();//must
        }

        // The result is true on every path, including after a caught exception.
        return true;
    }

    /**
     * Returns null when the query gives no row or throws. Otherwise it returns a new instance
     * holding the first row's two domains, with ver left null because the projection does not
     * include it.
     */
    public GateWayEngines getGateWay() {
        Cursor mCursor = null;
        GateWayEngines mGateWayEngines = null;
        String[] projection = new String[] {
                GateWayItem.GATEWAY_DOMAIN,
                GateWayItem.GATEWAY_DOMAIN_TWO
        };

        try {
            mCursor = mContext.getContentResolver().query(MsbDB.AdapterWgTB.CONTENT_URI, projection, null, null,
                    null);
            if (mCursor != null && mCursor.moveToFirst()) {
                mGateWayEngines = new GateWayEngines();

                mGateWayEngines.domain = mCursor.getString(mCursor.getColumnIndex(GateWayItem.GATEWAY_DOMAIN));
                mGateWayEngines.domain2 = mCursor.getString(mCursor.getColumnIndex(GateWayItem.GATEWAY_DOMAIN_TWO));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor whether the read succeeded or not.
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return mGateWayEngines;
    }

    @Override
    public void loadExcIon() {
        Log.d(TAG, "loadExcIon donothing module= " + module);
    };

    @Override
    public boolean loadIconSuccess(ReqBean.IconBean iconBean, HttpResponse responsed, ReqBean ReqBean) {
        // Always false, because this class handles no icon download.
        return false;
    }
}
