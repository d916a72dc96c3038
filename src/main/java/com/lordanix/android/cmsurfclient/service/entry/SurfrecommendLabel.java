/*
 * Describes one recommendation label: a named, colored group with an image URL and a list of
 * SurfrecommendItem links, parsed from JSON or a DOM element. Its constants are the key names
 * shared with SurfrecommendItem and SurfrecommendEngines. Neither parser reads icon, iconsrc or
 * iconexc; SurfrecommendEngines fills them from stored data.
 */
package com.lordanix.android.cmsurfclient.service.entry;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SurfrecommendLabel {

    public static final String TAG = "SurfrecommendLabel";

    public static final String SFRECOMMENDLABEL_LABEL = "label";
    public static final String SFRECOMMENDLABEL_NAME = "name";
    public static final String SFRECOMMENDLABEL_VERSION ="ver";  
    public static final String SFRECOMMENDLABEL_IMAGEURL="imageurl";
    public static final String SFRECOMMENDLABEL_COLOR="color";          
    public static final String SFRECOMMENDLABEL_URL="url";
    public static final String SFRECOMMENDLABEL_ITEM="item";
    
    public String name = null;
    public String imageUrl = null;
    /**
     * True after parsing when imageUrl is non-empty and not under msb/; SurfrecommendEngines later
     * recomputes it against stored labels.
     */
    public boolean isimagurlneeddownload = false;
    public String color = null;
    public String labelid = null;

    public String icon = null;
    public int iconsrc = 0;
    public int iconexc = 0;
    /**
     * After the JSON constructor this is always a list, possibly empty; the Element constructor
     * leaves it null when there are no item elements.
     */
    public ArrayList<SurfrecommendItem> items = null;
    public String _id;

    public SurfrecommendLabel() {};
    
    public SurfrecommendLabel(JsonReader reader) throws IOException{
        items = new ArrayList<SurfrecommendItem>();
        reader.beginObject();
        Log.i(TAG, "SurfrecommendLabel Parser-------->");
        while(reader.hasNext()){
            String itemName = reader.nextName();         
            if (itemName.equalsIgnoreCase(SFRECOMMENDLABEL_NAME)) {
                name = reader.nextString();
                Log.i(TAG, "SurfrecommendLabel name=" + name);
            }else if(itemName.equalsIgnoreCase(SFRECOMMENDLABEL_IMAGEURL)){
                imageUrl = reader.nextString();
                if(!TextUtils.isEmpty(imageUrl) && !imageUrl.startsWith("msb/")) {
                    isimagurlneeddownload = true;
                    imageUrl = URLUtil.guessUrl(imageUrl);
                }
                Log.i(TAG, "SurfrecommendLabel imageUrl=" + imageUrl);
            }else if(itemName.equalsIgnoreCase(SFRECOMMENDLABEL_COLOR)){
                color = reader.nextString();
                Log.i(TAG, "SurfrecommendLabel color=" + color);
            }else if(itemName.equalsIgnoreCase(SFRECOMMENDLABEL_ITEM)){
                reader.beginArray();
                while(reader.hasNext()){
                    SurfrecommendItem mSurfrecommendItem = new SurfrecommendItem(reader);
                    items.add(mSurfrecommendItem);
                }
                reader.endArray();
            }else {    
                   reader.skipValue();
            }
        }
        reader.endObject();   
    }
    public SurfrecommendLabel(Element entry) {
        if (entry != null) {
            name = entry.getAttribute(SFRECOMMENDLABEL_NAME);
            imageUrl = entry.getAttribute(SFRECOMMENDLABEL_IMAGEURL);
            if(!TextUtils.isEmpty(imageUrl) && !imageUrl.startsWith("msb/")) {
                isimagurlneeddownload = true;
                imageUrl = URLUtil.guessUrl(imageUrl);
            }
            color = entry.getAttribute(SFRECOMMENDLABEL_COLOR);
            // getElementsByTagName searches all descendants, so item elements nested deeper than
            // one level are collected too.
            NodeList nodelist = entry.getElementsByTagName(SFRECOMMENDLABEL_ITEM);
            if(nodelist != null && nodelist.getLength() > 0) {
                int nodelist_len = nodelist.getLength();
                items = new ArrayList<SurfrecommendItem>();
                for(int i=0; i<nodelist_len; i++) {
                    Element entryTab = (Element) nodelist.item(i);
                    items.add(new SurfrecommendItem(entryTab));
                }
            }
        }
    }
}
