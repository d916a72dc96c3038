/*
 * Builds one message-format entry from either an XML element or a streamed JSON object, and copies
 * named values into fields inherited from MMsFormatItemBase. The two constructors use different
 * key sets. The MMSFORMAT_* constants name XML attributes, and the JSON_MMSFORMAT_* constants name
 * short JSON keys. Both constructors handle the quick-link image URL the same way once they read
 * it: a non-empty value that does not start with "msb/" is normalized with URLUtil.guessUrl and
 * downloadImgState becomes "1", otherwise downloadImgState is "0". Only the JSON path reads the
 * integer enable flag into handleFlag.
 */
package com.lordanix.android.cmsurfclient.service.entry;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.lordanix.android.synergy.bean.MMsFormatItemBase;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

import org.w3c.dom.Element;

public class MMsFormatItem extends MMsFormatItemBase{
	/**
	 * Attribute names for the Element constructor, which getAttribute and hasAttribute match
	 * exactly and case-sensitively, unlike the case-insensitive JSON matching below.
	 */
	public static final String MMSFORMAT_FMRULE = "fmrule";
	public static final String MMSFORMAT_ITEM = "item";
	public static final String MMSFORMAT_INFOSOURCE = "infosource";
	public static final String MMSFORMAT_SPCODE = "spcode";
	public static final String MMSFORMAT_TITLE = "title";
	public static final String MMSFORMAT_TYPE = "type";
	public static final String MMSFORMAT_ISSUECODE = "issuecode";
	public static final String MMSFORMAT_KEYCODE = "keycode";
	public static final String MMSFORMAT_SUPERKEYCODE = "superkeycode";
	public static final String MMSFORMAT_UNIQUEKEYCODE = "uniquekeycode";
	public static final String MMSFORMAT_URL = "url";
	public static final String MMSFORMAT_TYPENAME = "typename";	
	public static final String MMSFORMAT_SHOWTEM = "showtem";
	public static final String MMSFORMAT_DEFINRNFT = "definrnft";
	public static final String MMSFORMAT_DEFINRSND = "definrsnd";
	public static final String MMSFORMAT_DEFDELINBOX = "defdelinbox";
	public static final String MMSFORMAT_DEFISNFT = "defisnft";
	public static final String MMSFORMAT_DEFAUTODELINBOX = "defautodelinbox";
	public static final String MMSFORMAT_ADDQLINK = "addqlink";
	public static final String MMSFORMAT_INRWINTIP = "inrwintip";
	public static final String MMSFORMAT_INRTOPTIP = "inrtoptip";
	public static final String MMSFORMAT_ADDQLINKTIP = "addqlinktip";
	public static final String MMSFORMAT_QLINKNAME = "qlinkname";
	public static final String MMSFORMAT_DEFQLINKIMGURL = "defqlinkimgurl";
	public static final String MMSFORMAT_VERSION="ver";
	
	//json key
	public static final String JSON_MMSFORMAT_SPCODE="sc";
	public static final String JSON_MMSFORMAT_IS="is";
	public static final String JSON_MMSFORMAT_TITLE="tl";
	public static final String JSON_MMSFORMAT_TYPE="tp";
	public static final String JSON_MMSFORMAT_ISSUECODE="ic";
	public static final String JSON_MMSFORMAT_TYPENAME="tn";
	public static final String JSON_MMSFORMAT_IO="io";
	public static final String JSON_MMSFORMAT_DEFINRNFT="di";
	public static final String JSON_MMSFORMAT_DEFISNFT="dn";
	public static final String JSON_MMSFORMAT_DEFINRSND="ds";
	public static final String JSON_MMSFORMAT_DEFDELINBOX="ddi";
	public static final String JSON_MMSFORMAT_DEFAUTODELINBOX="dadi";
	public static final String JSON_MMSFORMAT_SHOWTEM="st";
	public static final String JSON_MMSFORMAT_INRWINTIP="it";
	public static final String JSON_MMSFORMAT_INRTOPTIP="itt";
	public static final String JSON_MMSFORMAT_ADDQLINK="aq";
	public static final String JSON_MMSFORMAT_ADDQLINKTIP="aqt";
	public static final String JSON_MMSFORMAT_QLINKNAME="qn";
	public static final String JSON_MMSFORMAT_KEYCODE="kc";
	public static final String JSON_MMSFORMAT_SUPERKEYCODE="skc";
	public static final String JSON_MMSFORMAT_UNIQUEKEYCODE="ukc";
	public static final String JSON_MMSFORMAT_DEFQLINKIMGURL="iu";
	public static final String JSON_MMSFORMAT_SERVERTIME="serverTime";
	public static final String JSON_MMSFORMAT_PAGE="page";
	public static final String JSON_MMSFORMAT_COUNTPAGE="countPage";
	
	public static final String JSON_MMSFORMAT_INFOSOURCE="nm";
	public static final String JSON_MMSFORMAT_CT="ct";
	public static final String JSON_MMSFORMAT_FLAG="is_enable";
	
	// value of the "is_enable" json key
	public int handleFlag;
	
	public MMsFormatItem() {
		super();
	}

	/**
	 * A null element returns an item holding only base-class defaults. The first four attributes
	 * are read without a presence check, so a missing one becomes the empty string, as DOM
	 * getAttribute returns. The rest are guarded by hasAttribute and keep their base-class values
	 * when absent.
	 */
	public MMsFormatItem(Element entry) {
		super();
		if (null == entry) {
			return;
		}
		
		infoSource = entry.getAttribute(MMSFORMAT_INFOSOURCE);
		spcode=entry.getAttribute(MMSFORMAT_SPCODE);
		title=entry.getAttribute(MMSFORMAT_TITLE);
		type=entry.getAttribute(MMSFORMAT_TYPE);
		if (entry.hasAttribute(MMSFORMAT_ISSUECODE)) {
			issuecode = entry.getAttribute(MMSFORMAT_ISSUECODE);
		}
		if (entry.hasAttribute(MMSFORMAT_KEYCODE)) {
			keyCode = entry.getAttribute(MMSFORMAT_KEYCODE);
		}
		if (entry.hasAttribute(MMSFORMAT_SUPERKEYCODE)) {
			superKeyCode = entry.getAttribute(MMSFORMAT_SUPERKEYCODE);
		}
		if (entry.hasAttribute(MMSFORMAT_UNIQUEKEYCODE)) {
			uniqueKeyCode = entry.getAttribute(MMSFORMAT_UNIQUEKEYCODE);
		}
		if (entry.hasAttribute(MMSFORMAT_URL)) {
			url = entry.getAttribute(MMSFORMAT_URL);
		}
		if (entry.hasAttribute(MMSFORMAT_TYPENAME)) {
			typeName = entry.getAttribute(MMSFORMAT_TYPENAME);
		}
		if (entry.hasAttribute(MMSFORMAT_SHOWTEM)) {
			showTem = entry.getAttribute(MMSFORMAT_SHOWTEM);
		}
		if (entry.hasAttribute(MMSFORMAT_DEFINRNFT)) {
			defInrNft = entry.getAttribute(MMSFORMAT_DEFINRNFT);
		}
		if (entry.hasAttribute(MMSFORMAT_DEFINRSND)) {
			defInrSnd = entry.getAttribute(MMSFORMAT_DEFINRSND);
		}
		if (entry.hasAttribute(MMSFORMAT_DEFDELINBOX)) {
			defDelInbox = entry.getAttribute(MMSFORMAT_DEFDELINBOX);
		}
		if (entry.hasAttribute(MMSFORMAT_DEFISNFT)) {
			defIsNtf = entry.getAttribute(MMSFORMAT_DEFISNFT);
		}
		if (entry.hasAttribute(MMSFORMAT_DEFAUTODELINBOX)) {
			defAutoDelInbox = entry.getAttribute(MMSFORMAT_DEFAUTODELINBOX);
		}
		if (entry.hasAttribute(MMSFORMAT_ADDQLINK)) {
			addQlink = entry.getAttribute(MMSFORMAT_ADDQLINK);
		}
		if (entry.hasAttribute(MMSFORMAT_INRWINTIP)) {
			inrWinTip = entry.getAttribute(MMSFORMAT_INRWINTIP);
		}
		if (entry.hasAttribute(MMSFORMAT_INRTOPTIP)) {
			inrTopTip = entry.getAttribute(MMSFORMAT_INRTOPTIP);
		}
		if (entry.hasAttribute(MMSFORMAT_ADDQLINKTIP)) {
			addQlinkTip = entry.getAttribute(MMSFORMAT_ADDQLINKTIP);
		}
		if (entry.hasAttribute(MMSFORMAT_QLINKNAME)) {
			qlinkName = entry.getAttribute(MMSFORMAT_QLINKNAME);
		}
		if (entry.hasAttribute(MMSFORMAT_DEFQLINKIMGURL)) {
			defQlinkImgUrl = entry.getAttribute(MMSFORMAT_DEFQLINKIMGURL);
		}
		
		downloadImgState="0";
		if(!TextUtils.isEmpty(defQlinkImgUrl)&&!defQlinkImgUrl.startsWith("msb/")){
			defQlinkImgUrl=URLUtil.guessUrl(defQlinkImgUrl);
			downloadImgState="1";
		}
		
		// setDef and date are read by literal attribute names that have no matching constant, and
		// only when present.
		if (entry.hasAttribute("setDef")) {
			setDef = entry.getAttribute("setDef");
		}
		if(entry.hasAttribute("date")){
			date=entry.getAttribute("date");
		}
	}
	
	/**
	 * Expects the reader to be positioned at the start of an object and consumes exactly that
	 * object, leaving the reader after its closing brace. A caller can then go on to the next
	 * element of an enclosing array. A repeated key overwrites the earlier value. A JSON null on a
	 * string key makes nextString throw, and nothing here catches it, so the object is left partly
	 * read.
	 */
	public MMsFormatItem(JsonReader reader) throws IOException{
		super();
		reader.beginObject();
		while (reader.hasNext()){
			String itemName = reader.nextName();
			if(itemName.equalsIgnoreCase(JSON_MMSFORMAT_SPCODE))
		 	{
				spcode = reader.nextString();
		 	}
			else if(itemName.equalsIgnoreCase(JSON_MMSFORMAT_IS))
		 	{
				infoSource = reader.nextString();
		 	}
			else if(itemName.equalsIgnoreCase(JSON_MMSFORMAT_TITLE))
		 	{
				title = reader.nextString();
		 	}
			else if(itemName.equalsIgnoreCase(JSON_MMSFORMAT_ISSUECODE))
		 	{
				issuecode = reader.nextString();
		 	}
			else if(itemName.equalsIgnoreCase(JSON_MMSFORMAT_TYPE))
		 	{
				type = reader.nextString();
		 	}
			else if(itemName.equalsIgnoreCase(JSON_MMSFORMAT_TYPENAME))
		 	{
				typeName = reader.nextString();
		 	}
			else if(itemName.equalsIgnoreCase(JSON_MMSFORMAT_KEYCODE))
		 	{
				keyCode = reader.nextString();
		 	}
			else if(itemName.equalsIgnoreCase(JSON_MMSFORMAT_SUPERKEYCODE))
		 	{
				superKeyCode = reader.nextString();
				Log.i("MMSFMITEM", "superKeyCode---"+superKeyCode);
		 	}
			else if(itemName.equalsIgnoreCase(JSON_MMSFORMAT_UNIQUEKEYCODE))
		 	{
				uniqueKeyCode = reader.nextString();
				Log.i("MMSFMITEM", "uniqueKeyCode---"+uniqueKeyCode);
		 	}
			else if(itemName.equalsIgnoreCase(JSON_MMSFORMAT_DEFINRNFT))
		 	{
				defInrNft = reader.nextString();
		 	}
			else if(itemName.equalsIgnoreCase(JSON_MMSFORMAT_DEFISNFT))
		 	{
				defIsNtf = reader.nextString();
		 	}
			else if(itemName.equalsIgnoreCase(JSON_MMSFORMAT_DEFINRSND))
		 	{
				defInrSnd = reader.nextString();
		 	}
			else if(itemName.equalsIgnoreCase(JSON_MMSFORMAT_DEFDELINBOX))
		 	{
				defDelInbox = reader.nextString();
		 	}
			else if(itemName.equalsIgnoreCase(JSON_MMSFORMAT_DEFAUTODELINBOX))
		 	{
				defAutoDelInbox = reader.nextString();
				Log.i("MMSFMITEM", "defAutoDelInbox---"+defAutoDelInbox);
		 	}
			else if(itemName.equalsIgnoreCase(JSON_MMSFORMAT_SHOWTEM))
		 	{
				showTem = reader.nextString();
		 	}
			else if(itemName.equalsIgnoreCase(JSON_MMSFORMAT_INRWINTIP))
		 	{
				inrWinTip = reader.nextString();
		 	}
			else if(itemName.equalsIgnoreCase(JSON_MMSFORMAT_INRTOPTIP))
		 	{
				inrTopTip = reader.nextString();
		 	}
			else if(itemName.equalsIgnoreCase(JSON_MMSFORMAT_ADDQLINK))
		 	{
				addQlink = reader.nextString();
		 	}
			else if(itemName.equalsIgnoreCase(JSON_MMSFORMAT_ADDQLINKTIP))
		 	{
				addQlinkTip = reader.nextString();
		 	}
			else if(itemName.equalsIgnoreCase(JSON_MMSFORMAT_DEFQLINKIMGURL))
		 	{
				defQlinkImgUrl = reader.nextString();
				Log.i("MMSFMITEM", "defQlinkImgUrl---"+defQlinkImgUrl);
				// This check runs only when the "iu" key appears. Without that key,
				// downloadImgState keeps its base-class value rather than being set to "0".
				downloadImgState="0";
				if(!TextUtils.isEmpty(defQlinkImgUrl)&&!defQlinkImgUrl.startsWith("msb/")){
					defQlinkImgUrl=URLUtil.guessUrl(defQlinkImgUrl);
					downloadImgState="1";
				}
		 	}
			else if(itemName.equalsIgnoreCase(JSON_MMSFORMAT_QLINKNAME))
		 	{
				qlinkName = reader.nextString();
		 	}
			else if(itemName.equalsIgnoreCase(JSON_MMSFORMAT_FLAG))
		 	{
				handleFlag = reader.nextInt();
		 	}
			else
			{
				// Keys that match no branch are skipped whole, including declared ones such as
				// serverTime, page, countPage, ct and io, and any nested object or array. This
				// keeps the reader aligned for the next nextName call.
				reader.skipValue();
			}
		}
		// Must match the beginObject above, otherwise the reader stays inside this object and the
		// caller's next read fails.
		reader.endObject();
	}

	/**
	 * Debug summary. _id, needWin and needAddQlink come from the base class, and neither parsing
	 * constructor sets them.
	 */
	public String toString() {
		return "_id=" + _id +
				", superKeyCode=" + superKeyCode +
				", title= " + title +
				", spcode=" + spcode +
				", infoSource=" + infoSource + 
				", typeName=" + typeName + 
				", type=" + type + 
				", needWin=" + needWin + 
				", needAddQlink=" + needAddQlink ;
		
	}

}
