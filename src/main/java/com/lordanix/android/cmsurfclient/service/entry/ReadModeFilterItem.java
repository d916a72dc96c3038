/*
 * Value object pairing a filter URL with the next-page button position, with static factories that
 * build it from an XML element, a JSON object or a content provider cursor row, and a converter to
 * ContentValues. createValuesFromItem and createItemFromCursor share the column names "url" and
 * "pos", so a round trip through the provider keeps both fields. The XML and JSON factories return
 * null when the URL is empty; the cursor factory does not check the URL.
 */
package com.lordanix.android.cmsurfclient.service.entry;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.stream.JsonReader;

import org.w3c.dom.Element;

/**
 * 阅读模式过滤项 实体类
 */
public class ReadModeFilterItem {

	private static final String TAG = "ReadModeFilterItem";

	// 下一页按钮的位置,1在上边,2在下边
	public static final String NEXT_PAGE_POS_TOP = "1";
	public static final String NEXT_PAGE_POS_BOTTOM = "2";

	// URL地址
	private String mUrl;
	// 下一页按钮的位置
	private String mNextPagePos;

	public ReadModeFilterItem() {
	}

	public ReadModeFilterItem(String url, String nextPagePos) {
		super();
		this.mUrl = url;
		this.mNextPagePos = nextPagePos;
	}

	public String getmUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public String getNextPagePos() {
		return mNextPagePos;
	}

	public void setNextPagePos(String nextPagePos) {
		this.mNextPagePos = nextPagePos;
	}

	/**
	 * 根据 xml 节点 解析 单个过滤项
	 * 
	 * @param entry
	 * @return
	 */
	public static ReadModeFilterItem create(Element entry) {
		ReadModeFilterItem itemData = null;
		if (null != entry) {
			String url = null;
			// Absent attributes stay null instead of the empty string that getAttribute would
			// give; a missing pos is allowed and stored as null.
			if (entry.hasAttribute(ReadModeEngines.READ_MODE_ITEM_URL)) {
				url = entry.getAttribute(ReadModeEngines.READ_MODE_ITEM_URL);
			}

			String pos = null;
			if (entry.hasAttribute(ReadModeEngines.READ_MODE_ITEM_POS)) {
				pos = entry.getAttribute(ReadModeEngines.READ_MODE_ITEM_POS);
			}
			
			if (!TextUtils.isEmpty(url)) {
				itemData = new ReadModeFilterItem(url, pos);
			}
		}

		return itemData;
	}

	/**
	 * 根据 json格式节点 解析 单个过滤项
	 * 
	 * @param jsonreader
	 * @return
	 */
	public static ReadModeFilterItem create(JsonReader jsonreader) {
		ReadModeFilterItem itemData = null;
		String url = null;
		String pos = null;
		if (null != jsonreader) {
			try {
				// The whole object is consumed, closing brace included, so a caller iterating an
				// array is positioned on the next element afterwards.
				jsonreader.beginObject();
				while (jsonreader.hasNext()) {
					String itemName = jsonreader.nextName();
					if (itemName.equalsIgnoreCase(ReadModeEngines.READ_MODE_ITEM_URL)) {
						url = jsonreader.nextString();
						Log.i(TAG, "create() url=" + url);
					} else if (itemName.equalsIgnoreCase(ReadModeEngines.READ_MODE_ITEM_POS)) {
						pos = jsonreader.nextString();
						Log.i(TAG, "create() pos=" + pos);
					} else {
						// 忽略其他未定义的属性
						jsonreader.skipValue();
					}
				}
				
				jsonreader.endObject();
				
				if (!TextUtils.isEmpty(url)) {
					itemData = new ReadModeFilterItem(url, pos);
				}
			} catch (Exception e) {
				// On a parse error null is returned and the reader stays where the error happened,
				// possibly inside the object.
				e.printStackTrace();
			}
		}
		return itemData;
	}

	public static ContentValues createValuesFromItem(ReadModeFilterItem item) {
		ContentValues value = null;
		if (item != null) {
			value = new ContentValues();
			value.put("url", item.getmUrl());
			value.put("pos", item.getNextPagePos());
		}

		return value;
	}

	public static ReadModeFilterItem createItemFromCursor(Cursor c) {
		ReadModeFilterItem item = null;
		if (c != null) {
			try {
				item = new ReadModeFilterItem();
				// If a column lookup or read throws, the catch discards the half-filled item and
				// returns null.
				item.setUrl(c.getString(c.getColumnIndex("url")));
				item.setNextPagePos(c.getString(c.getColumnIndex("pos")));

			} catch (Exception e) {
				e.printStackTrace();
				item = null;
			}
		}

		return item;
	}

}
