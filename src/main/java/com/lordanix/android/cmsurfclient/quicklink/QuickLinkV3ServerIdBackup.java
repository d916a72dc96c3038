/*
 * Fills the exp5 column of existing quick-link rows with server ids read from a bundled XML asset,
 * and records in shared preferences that this step has run. parseServerIdXML picks the OPhone or
 * default asset and maps each item's name attribute to its serid attribute. backUpQuickLinkTable
 * turns each pair into one content-provider update and applies them all as a single batch.
 * consideredBacked only sets the same flag, marking the step done without touching the table.
 */
package com.lordanix.android.cmsurfclient.quicklink;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.SurfBrowser;
import com.lordanix.android.cmsurfclient.provider.MsbDB;
import com.lordanix.android.cmsurfclient.provider.QuickLinkDBManager;
import com.lordanix.android.cmsurfclient.provider.SharePrefDBManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class QuickLinkV3ServerIdBackup {
	private final static String TAG = QuickLinkV3ServerIdBackup.class.getSimpleName();
	private final static String XML = "quicklinkv3serid.xml";
	private final static String XML2 = "quicklinkv3serid_ophone.xml";
	private final static String XML_ROOT = "serverid";
	private final static String XML_ITEM = "item";
	private final static String XML_ATTR_NAME = "name";
	private final static String XML_ATTR_SERID = "serid";

	static void consideredBacked(Context context) {
		if (context == null) {
			return;
		}

		boolean isBacked;
		SharePrefDBManager mShareDB = SharePrefDBManager.getInstance(context);
		isBacked = mShareDB.getValue("NODE_QUICKLINK",
				"KEY_QUICKLINKV3_SERVERID_BACKUP", false);
		if (!isBacked) {
			mShareDB.saveValue("NODE_QUICKLINK",
					"KEY_QUICKLINKV3_SERVERID_BACKUP", true);
		}
		return;
	}

	/**
	 * Returns early when the table is empty or the asset yields no usable pairs. The finally block
	 * still sets the done flag on those paths and after any exception, so a failed run is not
	 * retried.
	 */
	public static void backUpQuickLinkTable(Context context) {
		Log.i(TAG, "backUpQuickLinkTable start");

		Map<String, String> map = null;

		try {
			QuickLinkDBManager dbManager = QuickLinkDBManager.getInstance(context);
			int link =dbManager.getRecordCount(null, null);
			if(link <= 0) {
				return;
			}
			
			//解析xml处理数据
			map = parseServerIdXML(context);
			if (map == null || map.isEmpty()) {
				Log.w(TAG, "backUpQuickLinkTable parse ServerIdXML is null!");
				return;
			}
			Log.d(TAG, "backUpQuickLinkTable map size-->" + map.size());

			//update
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			// Each update matches an exact name and only rows whose exp2 is 4 or 5. A name
			// matching no row changes nothing, and a name shared by several such rows updates all
			// of them.
			String where_ql = "name = ? AND exp2 in (?,?) ";
			Set<String> keySet = map.keySet();

			for(String name : keySet) {
                String serid = map.get(name);
                if (TextUtils.isEmpty(serid)) {
                    continue;
                }

                String[] args_ql = { name, String.valueOf(4), String.valueOf(5) };
                operations
                        .add(ContentProviderOperation
                                .newUpdate(MsbDB.QuickLinkTB_V2.CONTENT_URI)
                                .withValue("exp5", serid)
                                .withSelection(where_ql, args_ql).build());
            }

			// The whole list goes to the provider authority in one applyBatch call, and results
			// holds one entry per operation.
			ContentProviderResult[] results = context.getContentResolver()
					.applyBatch("com.lordanix.android.cmsurfclient.provider", operations);
			Log.i(TAG, "backUpQuickLinkTable results-->" + results.length);

		} catch (Exception e) {
			Log.e(TAG, "backUpQuickLinkTable Exception " + e.getMessage());
			e.printStackTrace();
		} finally {
			if (map != null) {
				map.clear();
			}
			SharePrefDBManager.getInstance(context).saveValue("NODE_QUICKLINK", 
					"KEY_QUICKLINKV3_SERVERID_BACKUP", true);
		}
	}

	/**
	 * Returns an empty map, never null, when the root or items are missing or parsing fails; pairs
	 * read before an exception stay in the map. Items lacking either attribute are skipped because
	 * getAttribute gives an empty string, and a repeated name keeps the serid of its last item.
	 */
	static Map<String, String> parseServerIdXML(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		InputStream is = null;

		try {
			DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
			String xmlfile;
			if(SurfBrowser.isOPhone()) {
				xmlfile = XML2;
			} else {
				xmlfile = XML;
			}
			is = context.getResources().getAssets().open(xmlfile);
			Element entry = docBuilder.parse(is).getDocumentElement();
			if (entry == null) {
				return map;
			}

			// getElementsByTagName searches all descendants of the root, so nested item elements
			// are read too.
			NodeList nlItem = entry.getElementsByTagName(XML_ITEM);
			if (nlItem == null || nlItem.getLength() <= 0) {
				return map;
			}

			int len = nlItem.getLength();
			for(int i = 0; i < len; i ++) {
				Element entryItem = (Element)nlItem.item(i);

				String name = entryItem.getAttribute(XML_ATTR_NAME);
				String serid = entryItem.getAttribute(XML_ATTR_SERID);

				if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(serid)){
					map.put(name, serid);
				}
			}
			Log.d(TAG, "enter parseServerIdXML end");
		} catch (Exception e) {
			Log.e(TAG, "parseServerIdXML Exception: " + e.getMessage());
			e.printStackTrace();
		} finally {
			// The asset stream is closed on every path, and errors from close are ignored.
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
		return map;
	}
}
