/*
 * Builds one recommended-plugin record from a JSON object read through a Gson JsonReader, and
 * formats its byte size for display. create reads the recognised string keys, normalises the URLs,
 * and then returns null if the bv check fails or a required field is empty. Any parse error also
 * gives null. create never sets mPlugin, _id, mAPKPath or the icon fields.
 */
package com.lordanix.android.cmsurfclient.service.entry;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.lordanix.android.cmsurfclient.plugin.Plugin;
import com.lordanix.utils.NumberUtils;
import com.google.gson.stream.JsonReader;

/**
 * 插件推荐
 */
public class RecommendPluginItem {
	public static final int STATE_NORMAL = 0;
	public static final int STATE_ADDED = 1;
	public static final String TAG = RecommendPluginItem.class
			.getSimpleName();
	public static final String PLUGIN_ITEM = "item";
	public static final String PLUGIN_PACKAGENAME = "pkgname";
	public static final String PLUGIN_NAME = "name";
	public static final String PLUGIN_VERSION = "ver";
	public static final String PLUGIN_URL = "url";
	public static final String PLUGIN_DESCRIBE = "describe";
	public static final String PLUGIN_IMAGEURL = "imgurl";
	public static final String PLUGIN_SIZE = "size";
	public static final String PLUGIN_BV = "bv";

	public int mIconsrc;
	public int mIconexc;
	public long _id = 0;// 数据库中的编号
	public String mPackageName;
	public String mName;
	public String mSize;
	public String mBv;
	public String mUrl;
	public String mAPKPath; // 本地插件的路径
	public String mDescription;// 描述
	public String mImageUrl;
	public String mIcon;

	public int mDownloadImgState;

	/**
	 * 对应的本地插件
	 * */
	public Plugin mPlugin;

	@Override
	public String toString() {
		return "pkgname=" + mPackageName + ", name=" + mName + ", size="
				+ mSize + ", bv=" + mBv + ", url=" + mUrl + ", description="
				+ mDescription + ", imageUrl=" + mImageUrl;
	}

	/**
	 * The reader must be positioned at the start of an object. On success the whole object has
	 * been consumed. A null reader returns null at once.
	 */
	public static RecommendPluginItem create(JsonReader jReader) {
		if (jReader == null) {
			return null;
		}
		String mPackageName = null;
		String mName = null;
		String mUrl = null;
		String mSize = null;
		String mBv = null;
		String mDescription = null;// 描述
		String imageUrl = null;
		try {
			jReader.beginObject();
			Log.i(TAG, "RecommendPluginItem Parser--------->");
			while (jReader.hasNext()) {
				String itemName = jReader.nextName();
				// Keys match case-insensitively, and a repeated key overwrites the earlier value.
				// Unknown keys are skipped, so the reader stays aligned on the next name.
				if (itemName.equalsIgnoreCase(PLUGIN_PACKAGENAME)) {
					mPackageName = jReader.nextString();
				} else if (itemName.equalsIgnoreCase(PLUGIN_NAME)) {
					mName = jReader.nextString();
				} else if (itemName.equalsIgnoreCase(PLUGIN_URL)) {
					mUrl = jReader.nextString();
					mUrl = URLUtil.guessUrl(mUrl);
				} else if (itemName.equalsIgnoreCase(PLUGIN_DESCRIBE)) {
					mDescription = jReader.nextString();
				} else if (PLUGIN_IMAGEURL.equalsIgnoreCase(itemName)) {
					imageUrl = jReader.nextString();
					// Image paths beginning with "msb/" are kept unchanged. Other non-empty values
					// go through URLUtil.guessUrl, which supplies a scheme when one is missing.
					if (!TextUtils.isEmpty(imageUrl)
							&& !imageUrl.startsWith("msb/")) {
						imageUrl = URLUtil.guessUrl(imageUrl);
					}
				} else if (PLUGIN_SIZE.equalsIgnoreCase(itemName)) {
					mSize = jReader.nextString();
				} else if (PLUGIN_BV.equalsIgnoreCase(itemName)) {
					mBv = jReader.nextString();
				} else {
					jReader.skipValue();
				}
			}
			jReader.endObject();

			// This is a plain character-by-character string comparison. A bv of "3.4.0" sorts
			// after "3.3.3" and drops the item, "3.3.0" keeps it, and an empty or missing bv skips
			// the check.
			if (!TextUtils.isEmpty(mBv) && "3.3.3".compareTo(mBv) < 0)
				return null;

			if (TextUtils.isEmpty(mPackageName) || TextUtils.isEmpty(mName)
					|| TextUtils.isEmpty(mUrl) || TextUtils.isEmpty(mSize)) {
				return null;
			}

			RecommendPluginItem item = new RecommendPluginItem();
			item.mPackageName = mPackageName.trim();// delete blank
			item.mName = mName.trim();// delete blank
			item.mUrl = mUrl;
			// The trimmed size text is converted to a number and stored already formatted; for
			// example "2048" becomes "2.00KB".
			item.mSize = calString(NumberUtils.getLong(mSize.trim()));// delete blank
			item.mDescription = mDescription;
			item.mImageUrl = imageUrl;
			item.mBv = mBv;
			return item;
		} catch (Exception e) {
			Log.e(TAG,
					"RecommendPluginItem create Exception: " + e.getMessage());
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 转换大小格式
	 */
	private static String calString(float fSize) {
		// Uses the first unit whose value is under 900, with two decimals, and shows zero or
		// negative sizes as "0.00B". Example: 950 gives 0.93, so "0.93KB"; 5,000,000 gives 4882.8
		// KB and then 4.77, so "4.77M". Anything above 100 MB is "> 100M".
		if (0 >= fSize) {
			fSize = 0f;
		}

		if (fSize < 900) {
			return String.format("%.2f", fSize) + "B";
		} else {
			fSize /= 1024;
		}
		if (fSize < 900) {
			return String.format("%.2f", fSize) + "KB";
		} else {
			fSize /= 1024;
		}

		if (fSize <= 100) {
			return String.format("%.2f", fSize) + "M";
		}
		return "> 100M";
	}
}
