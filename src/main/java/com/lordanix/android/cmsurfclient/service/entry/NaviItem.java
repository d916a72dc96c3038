/*
 * Holds one navigation entry's string fields, filled from a JSON object or a DOM element's
 * attributes, or copied from another NaviItem; toString joins them into one line for logging.
 */
package com.lordanix.android.cmsurfclient.service.entry;

import android.util.Log;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import org.w3c.dom.Element;

public class NaviItem {
    public static final String TAG = NaviItem.class.getSimpleName();

    public String name = null;
    public String flag = null;
    public String color = null;
    public String act = null;
    public String img = null;
    public String url = null;
    public String imgfile = null;
    /**
     * Set only by the DOM constructor, from its col argument.
     */
    public String column = null;
    public String position = null;

    public boolean isMobilezine = false;
    public NaviItem() {
    }

    /**
     * Copies seven fields; imgfile, position and isMobilezine keep their defaults (null, null,
     * false), and a null argument throws NullPointerException.
     */
    public NaviItem(NaviItem item) {
        this.name = item.name;
        this.color = item.color;
        this.act = item.act;
        this.img = item.img;
        this.url = item.url;
        this.column = item.column;
        this.flag = item.flag;
    }

    /**
     * Expects the reader at the start of a JSON object; keys match ignoring case, "flg" fills
     * flag, and img, act and column are never read from JSON. IOException propagates to the
     * caller.
     */
    public NaviItem(JsonReader reader) throws IOException {
        reader.beginObject();
        Log.i(TAG, "NaviItemParser-------->");
        while (reader.hasNext()) {
            String itemName = reader.nextName();
            if (itemName.equalsIgnoreCase("name")) {
                name = reader.nextString();
                Log.i(TAG, "NaviItem()  name=" + name);
            } else if (itemName.equalsIgnoreCase("url")) {
                url = reader.nextString();
                Log.i(TAG, "NaviItem()  url=" + url);
            } else if (itemName.equalsIgnoreCase("flg")) {
                flag = reader.nextString();
                Log.i(TAG, "NaviItem()  flag=" + flag);
            } else if (itemName.equalsIgnoreCase("position")) {
                position = reader.nextString();
            } else if (itemName.equalsIgnoreCase("color")) {
                color = reader.nextString();
                Log.i(TAG, "NaviItem()  color=" + color);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * Attributes that are missing come back as empty strings, so every field is non-null
     * afterwards; a null entry leaves all fields null, including column.
     */
    public NaviItem(Element entry,String col) {
        if (entry != null) {
            name = entry.getAttribute("name");
            color = entry.getAttribute("color");
            img = entry.getAttribute("img");
            act = entry.getAttribute("act");
            url = entry.getAttribute("url");
            flag = entry.getAttribute("flg");
            position = entry.getAttribute("position");
            column = col;
        }
    }

    @Override
    public String toString() {
        return "name: " + name + "\tcolor: " + color + "\timg: " + img + "\tact: "
                + act + "\turl: " + url + " flag: " + flag + "position: " + position;
    }
}
