/*
 * Parses a downloaded "more content" entry (version, title and URL) from JSON into a pending
 * MoreContentItem and persists it when asked. saveDB writes the pending title and URL through
 * SharePrefDBManager, records the version through PreferenceUtil, and caches the item in a static
 * field shared by all instances. getMoreContentUrl later reads the stored URL back. The pending
 * item is cleared after every save attempt and after a parse failure, so each parse allows at most
 * one successful save.
 */
package com.lordanix.android.cmsurfclient.service.entry;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.lordanix.android.cmsurfclient.provider.SharePrefDBManager;
import com.lordanix.android.cmsurfclient.service.ReqBean;
import com.lordanix.android.cmsurfclient.utils.PreferenceUtil;
import com.google.gson.stream.JsonReader;

import org.apache.http.HttpResponse;

public class MoreContentEngines extends Engines {

	private final static String TAG = MoreContentEngines.class.getSimpleName();
	
	public final static String MoreContentEngines_VERSION = "MoreContentEngines_VERSION";
	private static MoreContentItem mMoreContentItem = null;
	private MoreContentItem mItem; // 存储新下载的服务
	private String mVer;
	
	public MoreContentEngines(Context context) {
		mContext = context;
	}

	/**
	 * A null reader leaves mItem null, so saveDB then returns false. Any exception while reading
	 * is logged and clears mItem, which discards fields already read. mVer is not reset.
	 */
	public MoreContentEngines(Context context, JsonReader reader) {
		this(context);
		if (null == reader) {
			return;
		}

		try {
			mItem = new MoreContentItem();
			reader.beginObject();
			Log.i(TAG, "MoreContentItemParser-------->");
			while (reader.hasNext()) {
				String itemName = reader.nextName();
				
				if (itemName.equalsIgnoreCase(MoreContentItem.MORECONTENT_VER)) {
					mVer = reader.nextString();
				}
				else if (itemName.equalsIgnoreCase(MoreContentItem.MORECONTENT_TITLE)) {
					mItem.mTitle = reader.nextString();
				} else if (itemName.equalsIgnoreCase(MoreContentItem.MORECONTENT_URL)) {
					String url = reader.nextString();
					// Stored in normalized form, so saveDB persists the guessUrl result, not the
					// raw JSON string.
					mItem.mUrl = URLUtil.guessUrl(url);
				} else {
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (Exception e) {
			Log.e(TAG, "MoreContentEngines Exception: " + e.getMessage());
			e.printStackTrace();
			clear();
		}
	}

	@Override
	public synchronized boolean saveDB() {
		boolean flag = false;
		try {
			if (mItem == null || TextUtils.isEmpty(mItem.mTitle) || TextUtils.isEmpty(mItem.mUrl)) {
				return false;
			}
			flag = true;
			setItemToDefault(mItem);
			SharePrefDBManager db = SharePrefDBManager.getInstance(mContext);
			if (flag) {
				if (db.saveValue(MoreContentItem.NODE_MORECONTENT, MoreContentItem.MORECONTENT_TITLE, mItem.mTitle)) {
					flag = true;
				} else {
					flag = false;
				}
			}
			if (flag) {
				String url = mItem.mUrl;
				if (db.saveValue(MoreContentItem.NODE_MORECONTENT, MoreContentItem.MORECONTENT_URL, url)) {
					flag = true;
				} else {
					flag = false;
				}
			}
			Log.d(TAG, "MoreContentEngines saveDB flag--" + flag);
			if (flag) {
				PreferenceUtil.saveValue(mContext, "SHEREPREFENRE_MSB",
						MoreContentEngines_VERSION, mVer);
				mMoreContentItem = mItem;
			}
			return flag;
		} catch (Exception e) {
			Log.e(TAG, "MoreContentEngines saveDB Exception: " + e.getMessage());
			e.printStackTrace();
			return false;
		} finally {
			clear();
		}
	}
	
	private void setItemToDefault(MoreContentItem item) {
		if (item != null && !TextUtils.isEmpty(item.mTitle) && TextUtils.isEmpty(item.mUrl)) {
		}
	}

	@Override
	public void clear() {
		mItem = null;
	}

	/**
	 * Returns the URL last stored by saveDB under NODE_MORECONTENT, or DEFAULT_URL when none has
	 * been saved.
	 */
	public static synchronized String getMoreContentUrl(Context context) {
		String url = SharePrefDBManager.getInstance(context).getValue(MoreContentItem.NODE_MORECONTENT, 
				MoreContentItem.MORECONTENT_URL, MoreContentItem.DEFAULT_URL);
		return url;
	}

	/**
	 * Returns a javascript: snippet that sets the page body's bottom padding to 0px.
	 */
	public static synchronized String resizePaddingBottom(Context context) {
		return "javascript:document.body.style.paddingBottom = '0px';";
	}
	
	/**
	 * Returns a javascript: snippet that removes the element with id
	 * lordanix_common_bottom_morenews from its parent, and does nothing when that element is
	 * absent.
	 */
	public static synchronized String removeMoreContentTip(Context context) {
		return "javascript:(function(){var divPrama = " +
   				"document.getElementById('lordanix_common_bottom_morenews');" +
				"if (divPrama) {\tdivPrama.parentNode.removeChild(divPrama);}})();";
	}

	@Override
	public boolean loadIconSuccess(ReqBean.IconBean iconReq, HttpResponse response,
			ReqBean req) {
		// Always returns false, whatever request or response is passed.
		return false;
	}

	@Override
	public void loadExcIon() {
	
	}


}
