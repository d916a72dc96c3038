/*
 * Holds one recommended item parsed from an XML element or a JSON object, plus the local fields
 * icon, iconsrc, iconexc, state and downloadImgState, which PNRecommendEngines fills and stores.
 * Both parsers normalize imageUrl the same way: values starting with "msb/" are kept, and others
 * go through URLUtil.guessUrl.
 */
package com.lordanix.android.cmsurfclient.service.entry;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import org.w3c.dom.Element;

/**
 * 手机报对象
 *
 */
public class PNRecommendItem {
	public static final String TAG = "PNRecommendItem";
	/**
	 * PNRecommendEngines uses these two names to read the version and the item list.
	 */
	public final static String PNRECOMMEND_ITEM = "item";
	public final static String PNRECOMMEND_VERSION="ver";
	public final static String PNRECOMMEND_TYPENAME = "typename";
	public final static String PNRECOMMEND_TYPECOLOR = "typecolor";
	public final static String PNRECOMMEND_NAME = "name";
	public final static String PNRECOMMEND_DESCRIBE = "describe";
	public final static String PNRECOMMEND_SPCODE = "spcode";
	public final static String PNRECOMMEND_COMMAND = "command";
	public final static String PNRECOMMEND_PRICE = "price";
	public final static String PNRECOMMEND_IMAGEURL = "imageurl";
	public final static String PNRECOMMEND_SUPERKEYCODE="superkeycode";
	public int _id = 0;
	public String typeName = null;
	public String typeColor = null;
	public String name = null;
	public String imageUrl = null;
	public String describe = null;
	public String spcode = null;
	public String command = null;
	public String price = null;
	public String icon = null;
	public String superKeyCode = null;
	public long dataTime = 0;
	/**
	 * Stored as text; PNRecommendEngines.isSurfSub counts only rows whose state is "1".
	 */
	public String state = "0";
	public int iconsrc=0;
	public int iconexc=0;
	/**
	 * Null after parsing. PNRecommendEngines sets it to "1", "0" or "3" and saves it in the exp1
	 * column.
	 */
	public String downloadImgState;
	
	public PNRecommendItem(){};
	/**
	 * getAttribute returns an empty string for a missing attribute, so an absent superkeycode
	 * gives "" rather than null.
	 */
	public PNRecommendItem(Element entry){
		if(entry != null){
			typeName = entry.getAttribute(PNRECOMMEND_TYPENAME);
			typeColor = entry.getAttribute(PNRECOMMEND_TYPECOLOR);
			name = entry.getAttribute(PNRECOMMEND_NAME);
	    	imageUrl = entry.getAttribute(PNRECOMMEND_IMAGEURL);
	    	// A value starting with "msb/" is kept as it is, because setNewItemDefault may use it
	    	// directly as the icon path. Any other value is turned into a full URL, for example by
	    	// adding a scheme to a bare host.
	    	if(!TextUtils.isEmpty(imageUrl) && !imageUrl.startsWith("msb/")){
				 imageUrl = URLUtil.guessUrl(imageUrl);
			}
			describe = entry.getAttribute(PNRECOMMEND_DESCRIBE);
			spcode = entry.getAttribute(PNRECOMMEND_SPCODE);
			command = entry.getAttribute(PNRECOMMEND_COMMAND);
			price = entry.getAttribute(PNRECOMMEND_PRICE);
			superKeyCode = entry.getAttribute(PNRECOMMEND_SUPERKEYCODE);
		}
	}

	/**
	 * Consumes one JSON object with case-insensitive keys and skips unknown keys; fields whose
	 * keys are absent stay null. A known key holding a JSON null, object or array makes nextString
	 * throw, and the JSON constructor of PNRecommendEngines catches that.
	 */
	public PNRecommendItem(JsonReader reader) throws IOException {

		reader.beginObject();

		Log.i(TAG, "PNRecommendItem Parser--------->");

		while (reader.hasNext()) {

			String name = reader.nextName();

			if (name.equalsIgnoreCase(PNRecommendItem.PNRECOMMEND_SUPERKEYCODE)) {

				this.superKeyCode = reader.nextString();

			} else if (name.equalsIgnoreCase(PNRECOMMEND_TYPENAME)) {

				this.typeName = reader.nextString();

			} else if (name.equalsIgnoreCase(PNRECOMMEND_TYPECOLOR)) {

				this.typeColor = reader.nextString();

			} else if (name.equalsIgnoreCase(PNRECOMMEND_NAME)) {

				this.name = reader.nextString();

			} else if (name.equalsIgnoreCase(PNRECOMMEND_PRICE)) {

				this.price = reader.nextString();

			} else if (name.equalsIgnoreCase(PNRECOMMEND_DESCRIBE)) {

				this.describe = reader.nextString();

			} else if (name.equalsIgnoreCase(PNRECOMMEND_SPCODE)) {

				this.spcode = reader.nextString();

			} else if (name.equalsIgnoreCase(PNRECOMMEND_COMMAND)) {

				this.command = reader.nextString();

			} else if (PNRECOMMEND_IMAGEURL.equalsIgnoreCase(name)) {

				this.imageUrl = reader.nextString();

				if (!TextUtils.isEmpty(this.imageUrl) && !this.imageUrl.startsWith("msb/")) {

					this.imageUrl = URLUtil.guessUrl(this.imageUrl);

				}

			} else {
				reader.skipValue();
			}

		}

		reader.endObject();

		Log.i(TAG, "PNRecommendItem " + this.toString());

	}

	@Override
	public String toString() {
		return "superKeyCode: " + this.superKeyCode + ", typename: "
				+ this.typeName + ", imageUrl: " + this.imageUrl + ", icon: "
				+ this.icon;
	}
}
