/*
 * Holds one background-picture entry. It is built from a JSON object, from XML attributes, or
 * field by field from a database row by `BackGroundPicEngines`, which compares entries by `usage`
 * and `imgurl`.
 */
package com.lordanix.android.cmsurfclient.service.entry;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import org.w3c.dom.Element;

public class BackGroundPicItem {
	
	/**
	 * Usage codes compared in `checkLocalItem`: "0" for the launch picture, "1" for the
	 * background.
	 */
	public static final String BGP_USAGE_LAUNCH = "0";
	public static final String BGP_USAGE_BACKGROUND = "1";
	public static final String TAG = "BackGroundPicItem";
	public static final String BACKGROUNDPIC_ITEM = "item";
	public static final String BACKGROUNDPIC_VER = "ver";
	public static final String BACKGROUNDPIC_STARTTIME = "starttime";
	public static final String BACKGROUNDPIC_ENDTIME = "endtime";
	public static final String BACKGROUNDPIC_IMGURL = "imgurl";
	public static final String BACKGROUNDPIC_TYPE = "type";
	public String _id;
	public String imgurl = null;
	public boolean isimagurlneeddownload = false; // image url is need download
	public String icon = null;
	/**
	 * "1" marks an icon file in the app's files directory that `BackGroundPicEngines` may delete
	 * or keep.
	 */
	public String iconsrc = "0";
	/**
	 * Set to "1" when JSON supplies a URL outside "msb/"; the engine writes "0" to the stored row
	 * before requesting the icon.
	 */
	public String iconexc = "0"; 
	public String starttime,endtime;
	public String usage;
	
	public BackGroundPicItem() {
	}

	/**
	 * Absent attributes become empty strings, and `usage` is never set here.
	 */
	public BackGroundPicItem(Element element) {
		if(null != element) {
			this.starttime = element.getAttribute(BACKGROUNDPIC_STARTTIME);
			this.endtime = element.getAttribute(BACKGROUNDPIC_ENDTIME);
			this.imgurl = element.getAttribute(BACKGROUNDPIC_IMGURL);
		}
	}


	/**
	 * Keys match case-insensitively, "type" fills `usage`, and unknown keys are skipped. An
	 * `IOException` propagates, and the engine constructor then discards the whole config.
	 */
	public BackGroundPicItem(JsonReader jsonReader) throws IOException {

		jsonReader.beginObject();
		Log.i(TAG, "BackGroundPicItemParser-------->");
		while (jsonReader.hasNext()) {
			String itemname = jsonReader.nextName();
			if (itemname.equalsIgnoreCase(BACKGROUNDPIC_IMGURL)) {
				imgurl = jsonReader.nextString();
				if (!TextUtils.isEmpty(imgurl) && !imgurl.startsWith("msb/")) {
					// `URLUtil.guessUrl` normalizes the URL, adding a scheme when none is given.
					imgurl = URLUtil.guessUrl(imgurl);
					iconexc = "1";
				}
			} else if (itemname.equalsIgnoreCase(BACKGROUNDPIC_STARTTIME)) {
				starttime = jsonReader.nextString();
			} else if (itemname.equalsIgnoreCase(BACKGROUNDPIC_ENDTIME)) {
				endtime = jsonReader.nextString();
			} else if (itemname.equalsIgnoreCase(BACKGROUNDPIC_TYPE)) {
				usage = jsonReader.nextString();
			}  else {
				jsonReader.skipValue();
			}
		}
		jsonReader.endObject();
		Log.i(TAG, "BackGroundPicItem imgurl: " 
				+ imgurl + ", starttime: " 
				+ starttime + ", endtime: " + endtime +", usage: " + usage);
	}


	@Override
	public String toString() {
		return " imgurl: " + " " + imgurl + " " + " starttime: " + " " + starttime
				+ " endtime: " + " " + endtime + " " + " icon: " + icon
				+ "iconsrc: " + iconsrc + " iconexc: " + iconexc 
				+ " " + " usage: " + usage;
	}
	
}
