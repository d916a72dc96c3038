/*
 * Holds one search-engine entry and builds it either from a streaming JSON object or from a DOM
 * element. Both parsers read name, img, url and encoding. They pass img and url through
 * URLUtil.guessUrl unless the value is empty or starts with "msb/", and they fall back to "gbk"
 * when the encoding is empty. Only the Element path reads the default flag, and of the
 * constructors only the field-by-field one sets icon and iconsrc.
 */
package com.lordanix.android.cmsurfclient.service.entry;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import org.w3c.dom.Element;

public class SearchItem {
    public static final String TAG = SearchItem.class.getSimpleName();

    public String name;
    public String url;
    public String encode;
    public String icon;
    public int iconsrc;
    public boolean isDefault;
    public String _id;
    public String img;
    /**
     * Both parsers set this to true when url is non-empty and not under "msb/"; the img value does
     * not affect it.
     */
    public boolean isimagurlneeddownload = false;
    public int iconexc = 0;
    
    public static final String SEARCH_ITEM = "item";
    public static final String SEARCH_NAME = "name";
    public static final String SEARCH_URL = "url";
    public static final String SEARCH_IMG = "img";
    public static final String SEARCH_ENC = "enc";
    public static final String SEARCH_VERSION = "ver";
    
    public SearchItem() {};
    
    public SearchItem(String name, String url, String encode, String icon, int iconsrc, boolean isDefault) {
        super();
        this.name = name;
        this.url = url;
        this.encode = encode;
        this.icon = icon;
        this.iconsrc = iconsrc;
        this.isDefault = isDefault;
    }
    
    /**
     * Expects the reader at the start of an object and leaves it just past the closing brace, so
     * it can be called once per element inside an enclosing array. Keys match case-insensitively,
     * and unknown keys are skipped whole, nested values included.
     */
    public SearchItem(JsonReader reader) throws IOException{
        reader.beginObject();
        Log.i(TAG, "SearchItemParser--------->");
        while(reader.hasNext()){
            String itemName = reader.nextName();          
            if (itemName.equalsIgnoreCase(SEARCH_NAME)) {
                name = reader.nextString();
                Log.i(TAG, "SearchItem() name=" + name);
            }else if(itemName.equalsIgnoreCase(SEARCH_IMG)){
                img = reader.nextString();
                if(!TextUtils.isEmpty(img) && !img.startsWith("msb/")) {
                    img = URLUtil.guessUrl(img);
                }
                Log.i(TAG, "SearchItem() img=" + img);
            }else if(itemName.equalsIgnoreCase(SEARCH_URL)){
                url = reader.nextString();
                if(!TextUtils.isEmpty(url) && !url.startsWith("msb/")) {
                    isimagurlneeddownload = true;
                    url = URLUtil.guessUrl(url);
                    Log.i(TAG, "SearchItem() url=" + url);
                }
            }else if(itemName.equalsIgnoreCase(SEARCH_ENC)){
                // If the "enc" key is absent, encode stays null; the gbk fallback applies only
                // when the key is present with an empty string.
                encode = reader.nextString();
                if(encode == null || "".equals(encode)) {
                    encode = "gbk";
                }
                Log.i(TAG, "SearchItem() encode=" + encode);
            }else{
                reader.skipValue();
            }
        }
        reader.endObject();
    }
    
    /**
     * getAttribute returns an empty string for a missing attribute, so an absent enc attribute
     * still yields gbk here. A null element leaves every field at its default.
     */
    public SearchItem(Element entry) {
        if(entry != null) {
            name = entry.getAttribute(SEARCH_NAME);
            img = entry.getAttribute(SEARCH_IMG);
            url = entry.getAttribute(SEARCH_URL);
            if(!TextUtils.isEmpty(img) && !img.startsWith("msb/")) {
                img = URLUtil.guessUrl(img);
            }
            if(!TextUtils.isEmpty(url) && !url.startsWith("msb/")) {
                isimagurlneeddownload = true;
                url = URLUtil.guessUrl(url);
            }
            encode = entry.getAttribute(SEARCH_ENC);
            if(encode == null || "".equals(encode)) {
                encode = "gbk";
            }
            // Only the exact string "1" marks the entry as default; "true" or an absent attribute
            // gives false.
            isDefault = "1".equals(entry.getAttribute("default"));
        }
    }
    public String toString() {
        return "name:" + name + "\timg:" + img + "\tdefault:" + isDefault + "\turl:" + url + "\tencode:" + encode + " iconsource: " + iconsrc;
    }
}
