/*
 * Holds one hot-news entry, filled either from a JSON object or from an XML element's attributes.
 * Its tag and attribute names are kept as shared constants that HotNewsEngines also uses for its
 * own fields.
 */
package com.lordanix.android.cmsurfclient.service.entry;

import android.util.Log;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import org.w3c.dom.Element;

public class Item {
    public static final String TAG = Item.class.getSimpleName();

    /** 标记标签名称 */
    public static final String ITEM_ITEM = "item";
    /** item的版本号 */
    public static final String ITEM_VERSION = "ver";
    /** item的更多 */
    public static final String ITEM_MOREURL = "moreurl";
    /** item的时间 */
    public static final String ITEM_INTERVAL = "interval";
    public static final String ITEM_NAME = "name";
    public static final String ITEM_COLOR = "color";
    public static final String ITEM_ACT = "act";
    public static final String ITEM_IMG = "img";
    public static final String ITEM_URL = "url";
    public static final String ITEM_FLAG = "flag";

    public String name = null;
    public String color = null;
    public String act = null;
    public String img = null;
    public String url = null;// 链接地址
    public String flag = null;
    public String imgfile = null;// 下载好的图片地址

    public Item() {
    }

    /**
     * The reader must be positioned at the start of an object, and endObject leaves it at the next
     * array element or at the array's end. Only name, url and color are read, and every other key
     * is skipped, so act, img and flag stay null. An IOException passes to the caller.
     */
    public Item(JsonReader reader) throws IOException {
        reader.beginObject();
        Log.i(TAG, "Item parser------->");
        while (reader.hasNext()) {
            String tag_name = reader.nextName();
            if (tag_name.equalsIgnoreCase(ITEM_NAME)) {
                name = reader.nextString();
                Log.i(TAG, "Item() name=" + name);
            } else if (tag_name.equalsIgnoreCase(ITEM_URL)) {
                url = reader.nextString();
                Log.i(TAG, "Item() url=" + url);
            } else if (tag_name.equalsIgnoreCase(ITEM_COLOR)) {
                color = reader.nextString();
                Log.i(TAG, "Item() color=" + color);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * Copies five fields, leaving flag and imgfile null in the copy.
     */
    public Item(Item item) {
        this.name = item.name;
        this.color = item.color;
        this.act = item.act;
        this.img = item.img;
        this.url = item.url;
    }

    /**
     * Reads six attributes, and any missing one comes back as an empty string rather than null.
     */
    public Item(Element item) {
        if (item != null) {
            this.name = item.getAttribute(ITEM_NAME);
            this.color = item.getAttribute(ITEM_COLOR);
            this.img = item.getAttribute(ITEM_IMG);
            this.act = item.getAttribute(ITEM_ACT);
            this.url = item.getAttribute(ITEM_URL);
            this.flag = item.getAttribute(ITEM_FLAG);
            toString();
        }
    }

    @Override
    public String toString() {
        // flag and imgfile are not included in the text.
        return "name:" + name + "\t" + "color:" + color + "\t" + "img:" + img + "\t" + "act:"
                + act + "\t" + "url:" +
                url;
    }
}
