/*
 * Holds one recommended web app and fills it either from a JSON object (Gson JsonReader) or from
 * the attributes of an XML element. Both constructors normalise the page URL with
 * URLUtil.guessUrl. Both also normalise the image URL unless it starts with "msb/", which keeps
 * that path unchanged. The static create methods wrap the constructors: they return null on a null
 * source, on any exception, or when isWebAppUsefull finds name, url or serverId empty. state
 * starts at -1, so a new item counts as neither normal nor added until someone sets it.
 */
package com.lordanix.android.cmsurfclient.service.entry;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import org.w3c.dom.Element;

public class RecommendWebAppItem {
	public static final int STATE_NORMAL = 0;
	public static final int STATE_ADDED = 1;
	public static final String TAG = RecommendWebAppItem.class.getSimpleName();
	public static final String WEBAPP_ITEM = "item";
	public static final String WEBAPP_SERVERID = "serid";
	public static final String WEBAPP_VERSION = "ver";
	
	public static final String WEBAPP_NAME = "name";
	public static final String WEBAPP_URL = "url";
	public static final String WEBAPP_DESCRIBE = "describe";
	public static final String WEBAPP_IMAGEURL = "imgurl";
	
	public int _id = 0;
	public String name;
	public String serverId;
	public long dateTime = 0;
	public String url;//url地址
	public String description;//描述
	public String imageUrl;
	public String icon;
	public int iconsrc = 0;
	public int iconexc = 0;
	public boolean isIconLoading = false;
	public int downloadImgState;
	/**
	 * WebApp状态，ADDED为已经添加到快速链接，NORMAL为正常
	 * */
	public int state = -1;
	
	public RecommendWebAppItem() {
	}
	/**
	 * The reader must be at the start of an object; IOException propagates to the caller. Keys
	 * match case-insensitively, and unknown keys are skipped to keep the stream aligned.
	 */
	public RecommendWebAppItem(JsonReader jReader)
			throws IOException {
		jReader.beginObject();
		Log.i(TAG, "RecommendWebAppItem Parser--------->");
		while (jReader.hasNext()) {
			String itemName = jReader.nextName();
			if (itemName.equalsIgnoreCase(WEBAPP_NAME)) {
				name = jReader.nextString();
			} else if (itemName.equalsIgnoreCase(WEBAPP_URL)) {
				url = jReader.nextString();
				url = URLUtil.guessUrl(url);
			} else if (itemName.equalsIgnoreCase(WEBAPP_DESCRIBE)) {
				description = jReader.nextString();
			} else if (WEBAPP_IMAGEURL.equalsIgnoreCase(itemName)) {
				imageUrl = jReader.nextString();
				if (!TextUtils.isEmpty(imageUrl) && !imageUrl.startsWith("msb/")) {
					imageUrl = URLUtil.guessUrl(imageUrl);
				}
			} else if (WEBAPP_SERVERID.equalsIgnoreCase(itemName)) {
				serverId = jReader.nextString();
			} else {
				jReader.skipValue();
			}
		}
		jReader.endObject();
		Log.i(TAG, "RecommendWebAppItem-->" + toString());
	}

	/**
	 * DOM getAttribute returns an empty string for a missing attribute, so absent fields end up
	 * empty rather than null and are then rejected by isWebAppUsefull. With a null element, every
	 * field keeps its default.
	 */
	public RecommendWebAppItem(Element entry) {
		if (entry != null) {
			name = entry.getAttribute(WEBAPP_NAME);
			url = entry.getAttribute(WEBAPP_URL);
			description = entry.getAttribute(WEBAPP_DESCRIBE);
			imageUrl = entry.getAttribute(WEBAPP_IMAGEURL);
			serverId = entry.getAttribute(WEBAPP_SERVERID);
			if (!TextUtils.isEmpty(imageUrl) && !imageUrl.startsWith("msb/")) {
				imageUrl = URLUtil.guessUrl(imageUrl);
			}
			// guessUrl runs even when url is empty; isWebAppUsefull decides afterwards whether the
			// result is usable.
			url = URLUtil.guessUrl(url);
		}
	}
	
	public boolean isAddedToQuickLink(){
		return this.state == STATE_ADDED;
	}

	@Override
	public String toString() {
		return "name=" + name + ", serverId=" + serverId + ", url=" + url
				+ ", description=" + description + ", imgurl=" + imageUrl;
	}

	/**
	 * 验证WebApp是否有效
	 * 
	 * @return true表示item有效
	 */
	public static boolean isWebAppUsefull(RecommendWebAppItem item) {
		// Only name, url and serverId are required. description and imageUrl may be empty.
		return item != null && !TextUtils.isEmpty(item.name)
				&& !TextUtils.isEmpty(item.url)
				&& !TextUtils.isEmpty(item.serverId);
	}
	
	/**
	 * 根据xml数据源创建WebApp
	 */
	public static RecommendWebAppItem create(Element entry) {
		if (entry == null) {
			return null;
		}

		RecommendWebAppItem item = null;
		try {
			item = new RecommendWebAppItem(entry);
			if (!isWebAppUsefull(item)) {
				return null;
			}
		} catch (Exception e) {
			Log.e(TAG,
					"RecommendWebAppItem create Exception: " + e.getMessage());
			e.printStackTrace();
			return null;
		}
		return item;
		
	}

	/**
	 * 根据json数据源创建WebApp
	 * 
	 * @return 创建成功时返回有效的WebApp，否则返回null
	 */
	public static RecommendWebAppItem create(JsonReader jReader) {
		if (jReader == null) {
			return null;
		}

		RecommendWebAppItem item = null;
		try {
			item = new RecommendWebAppItem(jReader);
			Log.i(TAG, "create item-->" + item);
			if (!isWebAppUsefull(item)) {
				return null;
			}
		} catch (Exception e) {
			Log.e(TAG,
					"RecommendWebAppItem create Exception: " + e.getMessage());
			e.printStackTrace();
			return null;
		}

		return item;
	}
}
