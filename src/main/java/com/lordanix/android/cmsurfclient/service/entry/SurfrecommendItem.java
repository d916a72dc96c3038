/*
 * Holds one link inside a recommendation label, read from a JSON object or a DOM element by its
 * name and url keys, which reuse the SurfrecommendLabel constants. Neither parser sets labelid, so
 * it stays null unless assigned afterwards.
 */
package com.lordanix.android.cmsurfclient.service.entry;

import android.util.Log;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import org.w3c.dom.Element;

public class SurfrecommendItem {
    public static final String TAG = "SurfrecommendItem";
    public String name = null;
    public String url = null;
    public String labelid = null;
    
    public SurfrecommendItem() {};
    
    /**
     * Reads exactly one object and leaves the reader after it, which lets SurfrecommendLabel call
     * it repeatedly inside the item array. Keys match case-insensitively and others are skipped.
     */
    public SurfrecommendItem(JsonReader reader) throws IOException{
        reader.beginObject();
        Log.i(TAG, "SurfrecommendItem Parser---------->");
        while(reader.hasNext()){
            String itemName = reader.nextName();         
            if (itemName.equalsIgnoreCase(SurfrecommendLabel.SFRECOMMENDLABEL_NAME)) {
                name = reader.nextString();
                Log.i(TAG, "SurfrecommendItem name=" + name);
            }else if(itemName.equalsIgnoreCase(SurfrecommendLabel.SFRECOMMENDLABEL_URL)){
                url = reader.nextString();
                Log.i(TAG, "SurfrecommendItem url=" + url);
            }else{
                reader.skipValue();
            }
        }
        reader.endObject();
    }
    
    public SurfrecommendItem(Element entry) {
        if (entry != null) {
            name = entry.getAttribute(SurfrecommendLabel.SFRECOMMENDLABEL_NAME);
            url = entry.getAttribute(SurfrecommendLabel.SFRECOMMENDLABEL_URL);
        }
    }
    
    public String toString() {
        return "name: " + name + " labelid: " + labelid + " url: " + url;
    }
}
