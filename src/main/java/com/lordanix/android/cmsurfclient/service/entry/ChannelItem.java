/*
 * Holds one channel entry — name, link, description and image URL — read from a JSON object or
 * from XML attributes. Image URLs outside the "msb/" prefix are normalized with `URLUtil.guessUrl`
 * and flagged for download.
 */
package com.lordanix.android.cmsurfclient.service.entry;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import org.w3c.dom.Element;

public class ChannelItem {
	
	public static final String TAG = ChannelItem.class.getSimpleName();
	public static final String CHANNEL_ITEM = "item";
	public static final String CHANNEL_NAME = "name";
	public static final String CHANNEL_URL = "url";
	public static final String CHANNEL_DESC = "desc";
	public static final String CHANNEL_IMG_URL = "imgurl";
	public static final String CHANNEL_VERSION = "ver";
	public static final String CHANNEL_COLOR = "color";
	public String _id;
	public String name;
	public String url;
	public String description;
	public String color = null;
	public String imgurl = null;
	/**
	 * True only when `imgurl` is non-empty and doesn't start with "msb/".
	 */
	public boolean isimagurlneeddownload = false; // image url is need download
	public String icon = null;
	public int iconsrc = 0;
	public int iconexc = 0; 

	public ChannelItem() {
	}
	
	/**
	 * Keys match case-insensitively. Color, version and every other key are skipped, so `color`
	 * stays null here, and an `IOException` propagates to the caller.
	 */
	public ChannelItem(JsonReader jsonReader) throws IOException {
		Log.i(TAG, "ChannelItem parser------->");
		jsonReader.beginObject();
		while(jsonReader.hasNext()) {
			String itemname = jsonReader.nextName();
			if(itemname.equalsIgnoreCase(CHANNEL_NAME)) {
				name = jsonReader.nextString();
				Log.i(TAG, "ChannelItem() name=" + name);
			}else if(itemname.equalsIgnoreCase(CHANNEL_URL)) {
				url = jsonReader.nextString();
				Log.i(TAG, "ChannelItem() url=" + url);
			}else if(itemname.equalsIgnoreCase(CHANNEL_DESC)) {
				description = jsonReader.nextString();
				Log.i(TAG, "ChannelItem() description=" + description);
			}else if(itemname.equalsIgnoreCase(CHANNEL_IMG_URL)) {
				imgurl = jsonReader.nextString();
				if (!TextUtils.isEmpty(imgurl) && !imgurl.startsWith("msb/")) {
					isimagurlneeddownload = true;
					imgurl = URLUtil.guessUrl(imgurl);
					Log.i(TAG, "ChannelItem() imgurl=" + imgurl);
				}
			}
			else {
				jsonReader.skipValue();
			}
		}
		jsonReader.endObject();
	}
	
	/**
	 * Absent attributes become empty strings, so a missing image URL stays "" with no download
	 * flag.
	 */
	public ChannelItem(Element element) {
		if(null != element) {
			name = element.getAttribute(CHANNEL_NAME);
			url = element.getAttribute(CHANNEL_URL);
			description = element.getAttribute(CHANNEL_DESC);
			imgurl = element.getAttribute(CHANNEL_IMG_URL);
			if (!TextUtils.isEmpty(imgurl) && !imgurl.startsWith("msb/")) {
				isimagurlneeddownload = true;
				imgurl = URLUtil.guessUrl(imgurl);
			}
		}
	}

	/**
	 * Omits `_id`, `color`, `iconexc` and the download flag.
	 */
	@Override
	public String toString() {
		return "name:" + name + "\t"
				+ "url:" + url + "\t"
				+ "description:" + description
				+ " imgurl:" + imgurl
				+ " icon:" + icon
				+ " iconsrc:" + iconsrc;
	}
	
	
	

}
