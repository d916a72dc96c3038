/*
 * Holds one recommended game app entry, filled either from the attributes of an XML element or
 * from the fields of a JSON object. Both paths run the link and, where needed, the image URL
 * through URLUtil.guessUrl so they become full URLs. The static create factories wrap
 * construction, log and swallow any exception, and return null unless the entry has a name, a URL
 * and a server id. Callers therefore receive either a usable item or null.
 */
package com.lordanix.android.cmsurfclient.service.entry;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import org.w3c.dom.Element;

public class RecommendGameAppItem {
    // one game info
    public static final String TAG = RecommendGameAppItem.class.getSimpleName();

    /**
     * Tag name for one entry; the constants below name its attributes in XML or its fields in
     * JSON.
     */
    public static final String GAMEAPP_ITEM = "item";

    public static final String GAMEAPP_SERVERID = "serid";
    public static final String GAMEAPP_URL = "url";
    public static final String GAMEAPP_VERSION = "ver";
    public static final String GAMEAPP_NAME = "name";
    public static final String GAMEAPP_DESCRIBE = "describe";
    public static final String GAMEAPP_IMAGEURL = "imgurl";

    public long _id = 0;
    public long dateTime = 0;

    public String serverId;
    public String name;
    public String url;
    public String description;
    public String icon;
    public String imageUrl;

    public int iconsrc = 0;
    public int iconexc = 0;
    public int downloadImgState;

    /**
     * The starting value -1 matches neither STATE_NORMAL nor STATE_ADDED, so isAddedToQuickLink is
     * false until state is set.
     */
    public int state = -1;
    public static final int STATE_NORMAL = 0;
    public static final int STATE_ADDED = 1;

    public boolean isIconLoading = false;

    public RecommendGameAppItem() {
    }

    /**
     * DOM getAttribute returns an empty string for a missing attribute, so absent fields end up
     * empty rather than null and then fail isGameAppUseful.
     */
    public RecommendGameAppItem(Element element) {
        if (element != null) {
            name = element.getAttribute(GAMEAPP_NAME);
            url = element.getAttribute(GAMEAPP_URL);
            description = element.getAttribute(GAMEAPP_DESCRIBE);
            imageUrl = element.getAttribute(GAMEAPP_IMAGEURL);
            serverId = element.getAttribute(GAMEAPP_SERVERID);

            // Image paths starting with "msb/" are kept unchanged; other non-empty values are
            // completed into full URLs, and empty ones skip guessUrl.
            if (!TextUtils.isEmpty(imageUrl) && !imageUrl.startsWith("msb/")) {
                imageUrl = URLUtil.guessUrl(imageUrl);
            }

            url = URLUtil.guessUrl(url);
        }
    }

    /**
     * The reader must be positioned at the start of an object. Field names match
     * case-insensitively, so "Name" or "NAME" both fill name, and unknown fields are skipped so
     * the reader stays aligned for the next field.
     */
    public RecommendGameAppItem(JsonReader reader) throws IOException {
        reader.beginObject();
        Log.i(TAG, "RecommendGameAppItem Parser--------->");
        while (reader.hasNext()) {
            String itemTg = reader.nextName();
            if (itemTg.equalsIgnoreCase(GAMEAPP_NAME)) {
                name = reader.nextString();
            } else if (itemTg.equalsIgnoreCase(GAMEAPP_URL)) {
                url = reader.nextString();
                url = URLUtil.guessUrl(url);
            } else if (itemTg.equalsIgnoreCase(GAMEAPP_DESCRIBE)) {
                description = reader.nextString();
            } else if (GAMEAPP_IMAGEURL.equalsIgnoreCase(itemTg)) {
                imageUrl = reader.nextString();
                if (!TextUtils.isEmpty(imageUrl) && !imageUrl.startsWith("msb/")) {
                    imageUrl = URLUtil.guessUrl(imageUrl);
                }
            } else if (GAMEAPP_SERVERID.equalsIgnoreCase(itemTg)) {
                serverId = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        Log.i(TAG, "RecommendGameAppItem--> " + toString());
    }

    public boolean isAddedToQuickLink() {
        return state == STATE_ADDED;
    }

    @Override
    public String toString() {
        return "name=" + name + ", serverId=" + serverId + ", url=" + url + ", description=" + description
                + ", imageUrl=" + imageUrl;
    }

    /**
     * Name, URL and server id are required; description and image URL may be empty.
     */
    public static boolean isGameAppUseful(RecommendGameAppItem item) {
        if (item == null || TextUtils.isEmpty(item.name) || TextUtils.isEmpty(item.url)
                || TextUtils.isEmpty(item.serverId)) {
            return false;
        }

        return true;
    }

    /**
     * A null element and an entry missing a required field both give null, the same result as a
     * parsing exception.
     */
    public static RecommendGameAppItem create(Element element) {
        try {
            if (element == null) {
                return null;
            }
            RecommendGameAppItem gameAppItem = new RecommendGameAppItem(element);
            return isGameAppUseful(gameAppItem) ? gameAppItem : null;
        } catch (Exception e) {
            Log.e(TAG, "RecommendGameAppItem create Exception: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same contract as the element factory: a null reader, a failed parse or an incomplete entry
     * all yield null.
     */
    public static RecommendGameAppItem create(JsonReader jsonReader) {
        try {
            if (jsonReader == null) {
                return null;
            }
            RecommendGameAppItem gameAppItem = new RecommendGameAppItem(jsonReader);
            return isGameAppUseful(gameAppItem) ? gameAppItem : null;
        } catch (Exception e) {
            Log.e(TAG, "RecommendGameAppItem create Exception: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

}
