/*
 * Describes one ad entry and builds it from either a JSON object or an XML element, using the key
 * constants that ADEngines also matches. Both parsers run img through URLUtil.guessUrl and set
 * isimagurlneeddownload when img is non-empty and does not start with "msb/". The JSON form reads
 * only title, titlecolor, channelid, url, type, imgurl and position, while the XML form also reads
 * icon and iconsrc.
 */
package com.lordanix.android.cmsurfclient.service.entry;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import org.w3c.dom.Element;

public class ADItem {
    public static final String TAG            = "ADItem";
    public static final String AD_TITLE       = "title";
    public static final String AD_URL         = "url";
    public static final String AD_IMGURL      = "imgurl";
    public static final String AD_POSITION    = "position";
    public static final String AD_TITLECOLOR  = "titlecolor";
    public static final String AD_ICON        = "icon";
    public static final String AD_TYPE        = "type";
    public static final String AD_ICONSRC     = "iconsrc";
    public static final String AD_CHANNELID   = "channelid";
    public static final String AD_ITEM        = "item";
    public static final String AD_VERSION     = "ver";
	
    /**
     * Never set by either parser; ADEngines.itembackup copies it from the stored item with the
     * same image URL.
     */
    public int iconexc = 0;
    public String channelid;
    public String img;
    public String title;
    public String titlecolor;
    public String url;
    public String type;
    public String icon;  //网络图标的名称
    public String position;
    public String iconsrc; 
    public String _id;             //此对象在数据库中对应的id值，如果不存入数据库的话此值为空
    public String isShow;
    /**
     * True when img is a non-empty value without the "msb/" prefix; ADEngines may recompute it
     * from the stored item.
     */
    public boolean isimagurlneeddownload;
    public ADItem() {
    }
    
    /**
     * The reader must be positioned at the start of an object; after endObject it is left ready
     * for the next array element. Keys are matched case-insensitively and unknown keys are
     * skipped, so a repeated key overwrites the earlier value.
     */
    public ADItem(JsonReader reader) throws IOException {
        reader.beginObject();
        Log.i(TAG,"ADItemParser---------->");
        while (reader.hasNext()) {
            String item = reader.nextName();
            if (item.equalsIgnoreCase(ADItem.AD_TITLE)) {
                title = reader.nextString();
                Log.i(TAG, "ADItemParser () title= " + title);
            } else if (item.equalsIgnoreCase(ADItem.AD_TITLECOLOR)) {
                titlecolor = reader.nextString();
                Log.i(TAG, "ADItemParser () titlecolor= " + titlecolor);
            } else if (item.equalsIgnoreCase(ADItem.AD_CHANNELID)) {
                channelid = reader.nextString();
                Log.i(TAG, "ADItemParser () channelid= " + channelid);
            } else if (item.equalsIgnoreCase(ADItem.AD_URL)) {
                url = reader.nextString();
                // Only non-empty values are normalized, so an empty url stays empty.
                if (!TextUtils.isEmpty(url)) {
                    url = URLUtil.guessUrl(url);
                }
                Log.i(TAG, "ADItemParser () url= " + url);
            } else if (item.equalsIgnoreCase(ADItem.AD_TYPE)) {
                type = reader.nextString();
                Log.i(TAG, "ADItemParser () type= " + type);
            } else if (item.equalsIgnoreCase(ADItem.AD_IMGURL)) {
                img = reader.nextString();
                Log.i(TAG, "ADItemParser () img= " + img);
                // For example, "msb/a.png" is kept as is and not flagged, while a remote address
                // is flagged and normalized.
                if (!TextUtils.isEmpty(img) && (!img.startsWith("msb/"))) {
                    this.isimagurlneeddownload = true;
                    img = URLUtil.guessUrl(img);
                }
            }  else if (item.equalsIgnoreCase(ADItem.AD_POSITION)) {
                position = reader.nextString();
                Log.i(TAG, "ADItemParser () position= " + position);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    public ADItem(Element entry) {
        super();
        if (entry != null) {
            this.title = entry.getAttribute(AD_TITLE);
            this.position = entry.getAttribute(AD_POSITION);
            // A DOM getAttribute returns an empty string for a missing attribute, so title and
            // position become "" rather than null, and url is always passed through guessUrl.
            this.url = URLUtil.guessUrl(entry.getAttribute(AD_URL));

            if (entry.hasAttribute(AD_TITLECOLOR)) {
                this.titlecolor = entry.getAttribute(AD_TITLECOLOR);
            }
            if (entry.hasAttribute(AD_IMGURL)) {
                this.img = entry.getAttribute(AD_IMGURL);
            }
            if (entry.hasAttribute(AD_TYPE)) {
                this.type = entry.getAttribute(AD_TYPE);
            }

            if (entry.hasAttribute(AD_ICON)) {
                this.icon = entry.getAttribute(AD_ICON);

            }

            if (entry.hasAttribute(AD_ICONSRC)) {
                this.iconsrc = entry.getAttribute(AD_ICONSRC);

            }

            if (entry.hasAttribute(AD_CHANNELID)) {
                this.channelid = entry.getAttribute(AD_CHANNELID);
            }

            // Runs after every attribute is read, applying the same download rule as the JSON
            // parser.
            if (!TextUtils.isEmpty(img) && (!img.startsWith("msb/"))) {
                this.isimagurlneeddownload = true;
                img = URLUtil.guessUrl(img);
            }
        }
    }

	@Override
	public String toString() {
		return "title:" + title + "titlecolor: " + titlecolor + " url:" + url + " imgUrl:" + img + " position:"
				+ position + " type:" + type + " icon:" + icon + " iconsrc:" + iconsrc + " channelid";
	}
    
}
