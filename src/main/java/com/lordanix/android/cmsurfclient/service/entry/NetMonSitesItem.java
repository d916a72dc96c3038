/*
 * A site and hostname pair read from a DOM element's attributes or from a JSON object. The key
 * constants hold the same strings that NetMonSitesEngines and the parsers match.
 */
package com.lordanix.android.cmsurfclient.service.entry;

import android.util.Log;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import org.w3c.dom.Element;

public class NetMonSitesItem {
    public static final String TAG = "NetMonSitesItem";
    public static final String NETMONSITES_VERSION = "ver";
    public static final String NETMONSITES_ITEM = "item";
    public static final String NETMONSITES_SITE = "site";
    public static final String NETMONSITES_HOSTNAME = "hostname";
    public String site;
    public String hostname;

    public NetMonSitesItem() {
    }

    /**
     * Missing attributes come back as empty strings; a null entry leaves both fields null.
     */
    public NetMonSitesItem(Element entry) {
        if (null != entry) {
            site = entry.getAttribute("site");
            hostname = entry.getAttribute("hostname");
        }
    }

    /**
     * Keys match ignoring case and others are skipped; IOException propagates to the
     * NetMonSitesEngines JSON constructor, which catches it and clears its list.
     */
    public NetMonSitesItem(JsonReader reader) throws IOException {
        reader.beginObject();
        Log.i(TAG, "NetMonSitesItemParser---------->");
        while (reader.hasNext()) {
            String itemName = reader.nextName();
            if (itemName.equalsIgnoreCase(NETMONSITES_SITE)) {
                site = reader.nextString();
                Log.i(TAG, "NetMonSites() site = " + site);
            } else if (itemName.equalsIgnoreCase(NETMONSITES_HOSTNAME)) {
                hostname = reader.nextString();
                Log.i(TAG, "NetMonSites() hostname = " + hostname);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    @Override
    public String toString() {
        return "site:" + site + "\thostname:" + hostname;
    }
}
