/*
 * Holds one app-launch entry with a name, URL, package name, download URL and tip, built from the
 * attributes of a DOM element or from one JSON object read by a Gson JsonReader. Both constructors
 * fill the same five fields and leave _id, openType and isCloseTip to the caller, and toString
 * joins every field except _id and openType into one line.
 */
package com.lordanix.android.cmsurfclient.service.entry;

import android.util.Log;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import org.w3c.dom.Element;

public class OpenAppItem {
	public final static String TAG = "OpenAppItem";
	public final static String OPENAPP_NAME = "name";
	public final static String OPENAPP_URL = "url";
	public final static String OPENAPP_PACKAGENAME = "packagename";
	public final static String OPENAPP_VERSION = "ver";
	public final static String OPENAPP_ITEM = "item";
	public final static String OPENAPP_DOWNAPPURL = "downappurl";
	public final static String OPENAPP_TIP = "tip";
	public String _id;
	public String name;
	public String url;
	public String packageName;
	/**
	 * Starts as an empty string rather than null because neither constructor sets it.
	 */
	public String openType="";
	public String downAppUrl;
	public String tip;
	public String isCloseTip;
	
	public OpenAppItem(){}
	/**
	 * A null element leaves every field null. For a present element, DOM getAttribute returns an
	 * empty string for a missing attribute, so those fields become "" rather than null.
	 */
	public OpenAppItem(Element entry){
		if(entry != null){
			name=entry.getAttribute(OPENAPP_NAME);
			url=entry.getAttribute(OPENAPP_URL);
			packageName=entry.getAttribute(OPENAPP_PACKAGENAME);
			downAppUrl=entry.getAttribute(OPENAPP_DOWNAPPURL);
			tip=entry.getAttribute(OPENAPP_TIP);
		}
	}

    /**
     * Consumes exactly one JSON object. The reader must be positioned at its opening brace and is
     * left just past the closing brace, so a caller can loop over an array of these. Keys match
     * case-insensitively, so "URL" also fills url.
     */
    public OpenAppItem(JsonReader reader) throws IOException {

        reader.beginObject();

        while (reader.hasNext()) {

            String name = reader.nextName();

            if (name.equalsIgnoreCase(OPENAPP_URL)) {

                this.url = reader.nextString();

                Log.i(TAG, "OpenAppItem() url=" + this.url);

            }  else if (name.equalsIgnoreCase(OPENAPP_PACKAGENAME)) {

                this.packageName = reader.nextString();

                Log.i(TAG, "OpenAppItem() packageName=" + this.packageName);
            } else if (name.equalsIgnoreCase(OPENAPP_NAME)) {

                this.name = reader.nextString();

                Log.i(TAG, "OpenAppItem() name=" + this.name);

            }else if (name.equalsIgnoreCase(OPENAPP_DOWNAPPURL)) {

                this.downAppUrl = reader.nextString();

                Log.i(TAG, "OpenAppItem() downAppUrl=" + this.downAppUrl);

            } else if (name.equalsIgnoreCase(OPENAPP_TIP)) {

                this.tip = reader.nextString();

                Log.i(TAG, "OpenAppItem() tip=" + this.tip);

            } else {
                // skipValue also discards nested objects and arrays, which keeps the loop aligned
                // on the next key.
                reader.skipValue();
            }

        }

        reader.endObject();

    }
	
	@Override
	public String toString()
	{
		return "name: "+name+
		 " url: "+url+"\t"+
		 " packageName: "+packageName+ 
		 " downAppUrl: "+downAppUrl+" tip:"+tip+" isCloseTip: " +isCloseTip+"------";
	}
}
