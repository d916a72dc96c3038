/*
 * Fills an MMsFormatItem from one XML entry, given either as a DOM Element or as the SAX
 * Attributes of a start tag, and copies named attributes into the inherited public fields. For a
 * non-null argument, name, spcode, title and type are always copied. Each other attribute only
 * overwrites its field when present, so base defaults such as defInrNft = "1" survive. The DOM
 * getAttribute returns "" for a missing attribute while the SAX getValue returns null. A null
 * argument leaves every field at its base-class default.
 */
package com.lordanix.android.synergy.bean;

import android.text.TextUtils;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * 星盟手机信息实体
 */
public class MMsFormatItem extends MMsFormatItemBase {

	/**
	 * Leaves every field at its MMsFormatItemBase default, for callers that fill fields
	 * themselves.
	 */
	public MMsFormatItem() { }
	
	public MMsFormatItem(Element entry) {
		if (entry != null) {
			// The XML attribute "name" is stored in infoSource. These four core fields become ""
			// when the attribute is absent, because DOM getAttribute returns an empty string
			// rather than null.
			this.infoSource = entry.getAttribute("name");
			this.spcode = entry.getAttribute("spcode");
			this.title= entry.getAttribute("title");
			this.type = entry.getAttribute("type");

			// An optional attribute that is present but empty still overwrites its field here. For
			// example, defInrNft="" stores "" instead of the default "1", whereas the Attributes
			// constructor would keep "1".
			if (entry.hasAttribute("issuecode")) {
				this.issuecode = entry.getAttribute("issuecode");
			}
			if (entry.hasAttribute("keyCode")) {
				this.keyCode = entry.getAttribute("keyCode");
			}
			if (entry.hasAttribute("url")) {
				this.url = entry.getAttribute("url");
			}
			if (entry.hasAttribute("typeName")) {
				this.typeName = entry.getAttribute("typeName");
			}
			if (entry.hasAttribute("defInrNft")) {
				this.defInrNft = entry.getAttribute("defInrNft");
			}
			if (entry.hasAttribute("defIsNft")) {
				// The attribute spelled defIsNft is stored in the field defIsNtf, so renaming
				// either side breaks the mapping.
				this.defIsNtf = entry.getAttribute("defIsNft");
			}
			if (entry.hasAttribute("defInrSnd")) {
				this.defInrSnd = entry.getAttribute("defInrSnd");
			}
			if (entry.hasAttribute("defDelInbox")) {
				this.defDelInbox = entry.getAttribute("defDelInbox");
			}
			if (entry.hasAttribute("defAutoDelInbox")) {
				this.defAutoDelInbox = entry.getAttribute("defAutoDelInbox");
			}
			if (entry.hasAttribute("showTem")) {
				this.showTem = entry.getAttribute("showTem");
			}
			if (entry.hasAttribute("inrWinTip")) {
				this.inrWinTip = entry.getAttribute("inrWinTip");
			}
			if (entry.hasAttribute("inrTopTip")) {
				this.inrTopTip = entry.getAttribute("inrTopTip");
			}
			if (entry.hasAttribute("addQlinkTip")) {
				this.addQlinkTip = entry.getAttribute("addQlinkTip");
			}
			if (entry.hasAttribute("addQlink")) {
				this.addQlink = entry.getAttribute("addQlink");
			}
			if (entry.hasAttribute("defQlinkImgUrl")) {
				this.defQlinkImgUrl = entry.getAttribute("defQlinkImgUrl");
			}
			if (entry.hasAttribute("icon")) {
				this.icon = entry.getAttribute("icon");
			}
			//消息详情里面的字段（qlinkName）作为个人中心收藏中的标题
			if(entry.hasAttribute("qlinkName")){
				this.qlinkName = entry.getAttribute("qlinkName");
			}
			//消息详情里面的字段（setDef）作为资讯收藏中的是否收藏参数
			if(entry.hasAttribute("setDef")){
				this.setDef = entry.getAttribute("setDef");
			}
			//消息详情里面的字段（date）作为资讯收藏中的日期
			if(entry.hasAttribute("date")){
				this.date = entry.getAttribute("date");
			}
			
		}
	}
	
	public MMsFormatItem(Attributes attr) {
		if (attr != null) {
			// SAX getValue returns null for an absent attribute, so these four fields are null,
			// not "", when missing.
			this.infoSource = attr.getValue("name");
			this.spcode = attr.getValue("spcode");
			this.title= attr.getValue("title");
			this.type = attr.getValue("type");

			// A missing (null) or empty attribute is skipped, so defaults such as defInrNft = "1"
			// are kept, as in the Element constructor.
			if (!TextUtils.isEmpty(attr.getValue("issuecode"))) {
				this.issuecode = attr.getValue("issuecode");
			}
			if (!TextUtils.isEmpty(attr.getValue("keyCode"))) {
				this.keyCode = attr.getValue("keyCode");
			}
			if (!TextUtils.isEmpty(attr.getValue("url"))) {
				this.url = attr.getValue("url");
			}
			if (!TextUtils.isEmpty(attr.getValue("typeName"))) {
				this.typeName = attr.getValue("typeName");
			}
			if (!TextUtils.isEmpty(attr.getValue("defInrNft"))) {
				this.defInrNft = attr.getValue("defInrNft");
			}

			if (!TextUtils.isEmpty(attr.getValue("defIsNft"))) {
				this.defIsNtf = attr.getValue("defIsNft");
			}

			if (!TextUtils.isEmpty(attr.getValue("defInrSnd"))) {
				this.defInrSnd = attr.getValue("defInrSnd");
			}
			if (!TextUtils.isEmpty(attr.getValue("defDelInbox"))) {
				this.defDelInbox = attr.getValue("defDelInbox");
			}
			if (!TextUtils.isEmpty(attr.getValue("defAutoDelInbox"))) {
				this.defAutoDelInbox = attr.getValue("defAutoDelInbox");
			}
			if (!TextUtils.isEmpty(attr.getValue("showTem"))) {
				this.showTem = attr.getValue("showTem");
			}
			if (!TextUtils.isEmpty(attr.getValue("inrWinTip"))) {
				this.inrWinTip = attr.getValue("inrWinTip");
			}
			if (!TextUtils.isEmpty(attr.getValue("inrTopTip"))) {
				this.inrTopTip = attr.getValue("inrTopTip");
			}
			if (!TextUtils.isEmpty(attr.getValue("addQlinkTip"))) {
				this.addQlinkTip = attr.getValue("addQlinkTip");
			}
			if (!TextUtils.isEmpty(attr.getValue("addQlink"))) {
				this.addQlink = attr.getValue("addQlink");
			}
			if (!TextUtils.isEmpty(attr.getValue("defQlinkImgUrl"))) {
				this.defQlinkImgUrl = attr.getValue("defQlinkImgUrl");
			}
			//消息详情里面的字段（qlinkName）作为个人中心收藏中的标题
			if (!TextUtils.isEmpty(attr.getValue("qlinkName"))) {
				this.qlinkName = attr.getValue("qlinkName");;
			}
			//消息详情里面的字段（setDef）作为资讯收藏中的是否收藏参数
			if (!TextUtils.isEmpty(attr.getValue("setDef"))) {
				this.setDef = attr.getValue("setDef");;
			}
			//消息详情里面的字段（date）作为资讯收藏中的日期
			if (!TextUtils.isEmpty(attr.getValue("date"))) {
				this.date = attr.getValue("date");;
			}
			if (!TextUtils.isEmpty(attr.getValue("icon"))) {
				this.icon = attr.getValue("icon");
			}
		}
	}

}
