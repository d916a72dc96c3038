/*
 * Keeps the recommended-plugin table behind the content provider in step with a plugin list parsed
 * from JSON. The JSON constructor fills mItems keyed by package name, and saveDB compares them
 * with the stored rows. It inserts new packages, updates existing ones while carrying over icon
 * data and APK path from the old row, and deletes rows and quick links for packages no longer
 * listed. After a successful save it stores the list version, asks the plugin manager to reload,
 * and requests icons for items marked for download. loadIconSuccess later writes the downloaded
 * file name into the row and the matching quick link. The other methods are query, insert, update
 * and delete helpers over the same table, mapping rows to items through the SELECTIONS columns.
 */
package com.lordanix.android.cmsurfclient.service.entry;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.plugin.PluginManager;
import com.lordanix.android.cmsurfclient.provider.MsbDB;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkItem;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkManger;
import com.lordanix.android.cmsurfclient.service.LoadIconHelper;
import com.lordanix.android.cmsurfclient.service.ReqBean;
import com.lordanix.android.cmsurfclient.utils.PreferenceUtil;
import com.lordanix.utils.NumberUtils;
import com.google.gson.stream.JsonReader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;

public class RecommendPluginEngines extends Engines {

    /**
     * Projection used by every query here; createPluginItemFromCursor reads each of these names,
     * so getColumnIndex returns -1 for any column dropped from this list.
     */
    public static final String[] SELECTIONS = { "_id", "name",
            "pkgname", "url", "size",
            "describe", "imgurl", "apkpath",
            "icon", "iconsrc", "iconexc",
            "downloadimagestate" };

    private static final String TAG = RecommendPluginEngines.class.getSimpleName();
    /**
     * Placeholder icon given to items whose image still has to be fetched, until loadIconSuccess
     * stores the downloaded file.
     */
    public static final String DEFAULT_ICON = "msb/webapp_default.png";
    /**
     * Preference key under which saveDB stores mVer after a successful save.
     */
    public static final String PluginRecommend_VERSION = "pluginRecommend_VERSION";

    private String mVer;
    /**
     * Parsed items in JSON order, keyed by package name. This map is null when no reader was
     * given, parsing failed or clear ran, and saveDB then returns false without touching the
     * table.
     */
    private LinkedHashMap<String, RecommendPluginItem> mItems;

    /**
     * Leaves mItems null, so an instance made this way only serves the query, insert, update and
     * icon helpers.
     */
    public RecommendPluginEngines(Context context) {
        mContext = context;
    }

    /**
     * Expects an object with "ver" and an "item" array. Items are keyed by package name, so a
     * later duplicate replaces an earlier one while keeping the first one's position. On any
     * exception, the parsed items are discarded.
     */
    public RecommendPluginEngines(Context context, JsonReader reader) {
        this(context);
        if (reader == null) {
            return;
        }

        // The map is created before parsing, so a response without an "item" array leaves an empty
        // map rather than null. saveDB then has nothing to insert and deletes every stored row.
        mItems = new LinkedHashMap<String, RecommendPluginItem>();
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String itemTg = reader.nextName();
                if ("ver".equalsIgnoreCase(itemTg)) {
                    mVer = reader.nextString();

                    Log.i(TAG, "RecommendPluginEngines() ver=" + mVer);
                } else if ("item".equalsIgnoreCase(itemTg)) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // Items for which RecommendPluginItem.create returns null are dropped; the
                        // rest replace any earlier entry with the same package name.
                        RecommendPluginItem item = RecommendPluginItem.create(reader);
                        if (item != null) {
                            mItems.put(item.mPackageName, item);
                        }
                    }
                    reader.endArray();
                } else {
                    // Skipping unknown fields keeps the reader aligned on the next name.
                    reader.skipValue();
                }
            }
            reader.endObject();
        } catch (Exception e) {
            Log.e(TAG, "RecommendPluginEngines<init> Exception: " + e.getMessage());
            e.printStackTrace();
            mItems = null;
        }

    }

    /**
     * Reconciles mItems with the table in up to two batches. Example: stored {a, b} and parsed {b,
     * c}. b is taken out of databaseMap and updated with its old icon data, c is inserted, and
     * then the leftover a loses its quick link and its row is deleted. When the table is empty or
     * cannot be read, every item gets defaults and goes through insertData instead.
     */
    @Override
    public boolean saveDB() {
        boolean isSuccess = false;
        if (mItems == null) {
            return isSuccess;
        }
        try {
            QuickLinkManger quickLinkManger = QuickLinkManger.getInstance(mContext);
            // A null where reads all rows; the result is null for an empty table or a failed
            // query, which sends control to the plain insert branch.
            Map<String, RecommendPluginItem> databaseMap = getPluginsToMap(null, null);
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            if (databaseMap != null && !databaseMap.isEmpty()) {
                for (RecommendPluginItem newItem : mItems.values()) {
                    setNewItemDefault(newItem);
                    String packagename = newItem.mPackageName;
                    // Removing each matched package leaves in databaseMap only the packages absent
                    // from the new list, which the second batch deletes.
                    RecommendPluginItem oldItem = databaseMap.remove(packagename);
                    if (oldItem == null) {
                        ops.add(ContentProviderOperation
                                .newInsert(MsbDB.PluginRecommend.CONTENT_URI)
                                .withValues(createContentValueFromItem(newItem)).build());
                    } else {
                        // Runs after setNewItemDefault, so the stored row's icon fields and APK
                        // path overwrite the defaults where they still apply.
                        itembackup(newItem, oldItem);
                        ops.add(ContentProviderOperation
                                .newUpdate(MsbDB.PluginRecommend.CONTENT_URI)
                                .withValues(createContentValueFromItem(newItem))
                                .withSelection("pkgname = ? ", new String[] { packagename }).build());
                    }
                }
                ContentProviderResult[] results = mContext.getContentResolver().applyBatch(
                        "com.lordanix.android.cmsurfclient.provider", ops);
                // A batch with no operations returns no results and counts as a failure.
                isSuccess = results.length > 0 ? true : false;
            } else {
                setNewItemDefault(mItems.values());
                isSuccess = insertData(mItems);
            }

            // databaseMap is non-empty here only if the reconciling branch ran. When this batch
            // runs, its result replaces isSuccess from the first batch.
            if (databaseMap != null && !databaseMap.isEmpty()) {
                // The operation list is reused, so the inserts and updates already applied are
                // dropped before the deletes are added.
                ops.clear();
                for (String packagename : databaseMap.keySet()) {
                    quickLinkManger.removePluginQuick(packagename, false);
                    ops.add(ContentProviderOperation.newDelete(MsbDB.PluginRecommend.CONTENT_URI)
                            .withSelection("pkgname = ? ", new String[] { packagename }).build());
                }
                ContentProviderResult[] results = mContext.getContentResolver().applyBatch(
                        "com.lordanix.android.cmsurfclient.provider", ops);
                isSuccess = results.length > 0 ? true : false;
            }

        } catch (Exception e) {
            Log.e(TAG, "saveDB Exception: " + e.getMessage());
            e.printStackTrace();
            isSuccess = false;
        }

        // The version, the plugin reload and the icon requests follow only a save that reported
        // success; after a failure mVer is not stored.
        if (isSuccess) {
            if (!TextUtils.isEmpty(mVer)) {
                PreferenceUtil.saveValue(mContext, "SHEREPREFENRE_MSB", PluginRecommend_VERSION, mVer);
            }

            PluginManager pluginManager = PluginManager.getInstance(mContext);
            pluginManager.loadPlugins();

            // Only items left with mDownloadImgState 1 by setNewItemDefault or itembackup get a
            // request.
            loadIcon(mItems.values());
        }

        return isSuccess;
    }

    /**
     * Applies defaults and then the stored-row backup to each item, matched by package name; items
     * with no stored row keep only the defaults. Null or empty input on either side does nothing.
     */
    private void backupMaptoNewlist(List<RecommendPluginItem> newList, Map<String, RecommendPluginItem> backupDBMap) {

        Log.i(TAG, "backupMaptoNewlist() starts");

        if (newList == null || newList.isEmpty() || backupDBMap == null || backupDBMap.isEmpty()) {
            return;
        }

        for (int i = 0; i < newList.size(); i++) {
            RecommendPluginItem newItem = newList.get(i);
            setNewItemDefault(newItem);
            RecommendPluginItem oldItem = backupDBMap.get(newItem.mPackageName);
            itembackup(newItem, oldItem);
        }
    }

    private void setNewItemDefault(Collection<RecommendPluginItem> newList) {
        if (newList == null || newList.isEmpty()) {
            return;
        }
        Log.i(TAG, " enter setNewItemsDefault() list.size(): " + newList.size());

        for (RecommendPluginItem newItem : newList) {
            setNewItemDefault(newItem);
        }
    }

    /**
     * By default an item gets the placeholder icon and download state 1. An image URL starting
     * with "msb/" is used directly as the icon with state 0, so no download is requested. Example:
     * "msb/x.png" gives icon "msb/x.png" and state 0, while an ordinary image URL gives
     * DEFAULT_ICON and state 1.
     */
    private void setNewItemDefault(RecommendPluginItem newItem) {
        // default;
        newItem.mDownloadImgState = 1;
        newItem.mIcon = DEFAULT_ICON;
        if (!TextUtils.isEmpty(newItem.mImageUrl) && newItem.mImageUrl.startsWith("msb/")) {
            newItem.mIcon = newItem.mImageUrl;
            newItem.mDownloadImgState = 0;
        }
        newItem.mIconsrc = 0;
        newItem.mIconexc = 0;
    }

    /**
     * With a stored row, the icon and its flags come from that row and a download is requested
     * again. The exception is an icon that came from an earlier successful download (iconsrc 1, as
     * loadIconSuccess writes it) whose image URL LoadIconHelper reports needs no new download. A
     * null oldItem leaves the defaults in place.
     */
    private void itembackup(RecommendPluginItem newItem, RecommendPluginItem oldItem) {

        if (oldItem != null) {
            // Existed in Database.
            newItem.mIcon = oldItem.mIcon;
            newItem.mIconsrc = oldItem.mIconsrc;
            newItem.mIconexc = oldItem.mIconexc;
            newItem.mDownloadImgState = 1;

            // imgUrl changed, or the last try to load Icon failed, need to
            // loadIcon
            if (newItem.mIconsrc == 1) {
                LoadIconHelper iconHelper = LoadIconHelper.getInstance(mContext);
                if (!iconHelper.isNeedDownLoadIcon(newItem.mImageUrl, oldItem.mImageUrl)) {
                    newItem.mDownloadImgState = 0;
                }
            }

            // The APK path survives only while the new URL is non-empty and equal to the old one
            // (ignoring case) and the size is empty or unchanged. Example: the same URL with size
            // "2M" changed to "3M" clears the path.
            newItem.mAPKPath = oldItem.mAPKPath;
            if (TextUtils.isEmpty(newItem.mUrl) || !newItem.mUrl.equalsIgnoreCase(oldItem.mUrl)) {
                newItem.mAPKPath = null;
            }

            if (!TextUtils.isEmpty(newItem.mSize) && !newItem.mSize.equalsIgnoreCase(oldItem.mSize)) {
                newItem.mAPKPath = null;
            }
        }
    }

    // Requests icons for items marked for download; only the last item refreshes the UI
    void loadIcon(Collection<RecommendPluginItem> list) {
        Log.i(TAG, "enter loadIcon!");

        if (list == null || list.isEmpty()) {
            Log.w(TAG, "loadIcon list isEmpty!");
            return;
        }

        for (Iterator<RecommendPluginItem> ite = list.iterator(); ite.hasNext();) {
            RecommendPluginItem item = ite.next();
            if (1 == item.mDownloadImgState) {
                // The flag is 1 only when this item comes last in iteration order; if the last
                // item needs no download, no request in the batch carries flag 1.
                int refreshFlag = ite.hasNext() ? -1 : 1;
                ReqBean bean = new ReqBean();
                ReqBean.IconBean iconBean = bean.new IconBean(item.mPackageName, item.mImageUrl,
                        item.mIcon, refreshFlag);
                // Sets iconexc to 1 in the row before the request; loadIconSuccess resets it to 0,
                // so rows still at 1 are the ones loadExcIon requests again.
                updateTmpState(item.mPackageName);
                loadIconRequest(iconBean);
            }
        }
    }

    /**
     * Single-item variant; its request always carries refresh flag 1.
     */
    public void loadIcon(RecommendPluginItem item) {
        if (1 == item.mDownloadImgState) {
            updateTmpState(item.mPackageName);
            int refreshFlag = 1;
            ReqBean bean = new ReqBean();
            ReqBean.IconBean iconBean = bean.new IconBean(item.mPackageName, item.mImageUrl, item.mIcon, refreshFlag);
            loadIconRequest(iconBean);
        }
    }

    /**
     * An empty package name does nothing, so no row is touched.
     */
    private void updateTmpState(String packagename) {
        if (!TextUtils.isEmpty(packagename)) {
            ContentValues values = new ContentValues();
            values.put("iconexc", 1);
            String where = "pkgname = ? ";
            String[] selectionArgs = { packagename };
            updatePlugin(values, where, selectionArgs);
        }
    }

    /**
     * Requests icons again for rows still marked iconexc 1; loadIcon handles a null list and
     * filters to rows with download state 1.
     */
    @Override
    public void loadExcIon() {
        Log.i(TAG, "enter loadExcIon!");
        String where = "iconexc = ? ";
        String query[] = { "1" };
        List<RecommendPluginItem> list = getPlugins(where, query);
        Log.d(TAG, "loadExcIon: " + (list == null ? "is empty" : list.size()));
        loadIcon(list);
    }

    /**
     * When a file name came back, this writes it as the row's icon, clears iconexc and sets the
     * download state. Only if that update hit a row does it delete the previous icon file and
     * update the plugin's quick link, addressed as "surfplugin:" plus the package name. The
     * refresh flag is honoured even without a file name, so the flagged request of a batch still
     * triggers updateQlink.
     */
    @Override
    public boolean loadIconSuccess(ReqBean.IconBean iconReq, HttpResponse httpResponse, ReqBean bean) {
        boolean isSuccess = false;
        QuickLinkManger quickLinkManger = QuickLinkManger.getInstance(mContext);
        if (!TextUtils.isEmpty(bean.getFileName())) {
            // The old icon name is read from the request before the update so the file can be
            // deleted once the row points to the new one.
            String oldfilename = iconReq.getOldIcon();
            ContentValues values = new ContentValues();
            values.put("icon", bean.getFileName());
            values.put("iconsrc", 1);
            values.put("iconexc", 0);
            // has downloaded icon
            values.put("downloadimagestate", 3);
            String where = "pkgname = ? ";
            String[] selectionArgs = { iconReq.getId() };
            isSuccess = updatePlugin(values, where, selectionArgs);

            if (isSuccess) {
                deletefile(oldfilename);

                QuickLinkItem item = new QuickLinkItem();
                item.mUrl = "surfplugin:" + iconReq.getId();
                item.mType = QuickLinkItem.TYPE_PLUGIN;
                item.mIcon = bean.getFileName();
                item.mIconsrc = 1;
                quickLinkManger.updateQuicklinkIcon(item, false);
            }
        }

        if (1 == iconReq.getRefreshUIFlag()) {
            quickLinkManger.updateQlink();
        }

        return isSuccess;
    }

    /**
     * After clear, saveDB on this instance returns false until a new instance is parsed.
     */
    @Override
    public void clear() {
        if (mItems != null) {
            mItems.clear();
            mItems = null;
        }
    }

    /**
     * The new row id is taken from path segment 1 of the returned URI: for a path with segments
     * [table, 12] the id becomes 12. Success means an id greater than 0.
     */
    public boolean insertData(RecommendPluginItem item) {
        boolean isOK = false;
        if (item == null) {
            return isOK;
        }

        try {
            ContentValues values = createContentValueFromItem(item);
            if (values == null) {
                return isOK;
            } else {
                Uri insertUri = mContext.getContentResolver().insert(MsbDB.PluginRecommend.CONTENT_URI, values);
                if (insertUri != null) {
                    item._id = NumberUtils.getLong(insertUri.getPathSegments().get(1));
                }

                isOK = item._id > 0;
            }
        } catch (Exception e) {
            Log.e(TAG, "insertData<Item> Exception: " + e.getMessage());
            e.printStackTrace();
        }

        return isOK;
    }

    /**
     * Null items are removed from the collection itself, which for map values also removes their
     * map entries. Results are then matched back to items in order, so the i-th result's id goes
     * to the i-th remaining item.
     */
    public boolean insertData(Collection<RecommendPluginItem> list) {
        boolean isSuccess = false;
        if (list == null || list.isEmpty()) {
            return isSuccess;
        }
        try {
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            // Build one insert per item, dropping null items from the list.
            Iterator<RecommendPluginItem> ite;
            for (ite = list.iterator(); ite.hasNext();) {
                RecommendPluginItem item = ite.next();
                if (item == null) {
                    ite.remove();
                    continue;
                }
                ops.add(ContentProviderOperation.newInsert(MsbDB.PluginRecommend.CONTENT_URI)
                        .withValues(createContentValueFromItem(item)).build());
            }
            ContentProviderResult[] results = mContext.getContentResolver().applyBatch(
                    "com.lordanix.android.cmsurfclient.provider", ops);
            // A fresh iterator walks the items in the same order the operations were built, since
            // the nulls are already gone.
            ite = list.iterator();
            RecommendPluginItem item;
            for (ContentProviderResult rs : results) {
                Uri insertUri = rs.uri;
                item = ite.next();
                if (insertUri != null) {
                    item._id = NumberUtils.getLong(insertUri.getPathSegments().get(1));
                }
            }
            isSuccess = results.length > 0;
        } catch (Exception e) {
            Log.e(TAG, "insertData<List> Exception: " + e.getMessage());
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * A null or empty map returns false without touching the table.
     */
    public boolean insertData(Map<String, RecommendPluginItem> map) {
        return map == null || map.isEmpty() ? false : insertData(map.values());
    }

    /**
     * A failed query gives false, the same as no matching row.
     */
    public boolean containsPlugin(String packName) {
        if (TextUtils.isEmpty(packName)) {
            return false;
        }

        Cursor c = null;
        try {
            c = mContext.getContentResolver().query(
                    MsbDB.PluginRecommend.CONTENT_URI, // uri
                    SELECTIONS, // projection
                    "pkgname = ? ", // selection
                    new String[] { packName }, // selectionArgs
                    null); // sortOrder
            return c.getCount() > 0 ? true : false;
        } catch (Exception e) {
            Log.e(TAG, "containsPlugin Exception: " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return false;
    }

    /**
     * Returns null, not an empty list, when no row matches or the query fails, so callers must
     * check for null; a null where reads every row.
     */
    public List<RecommendPluginItem> getPlugins(String where, String[] selectionArgs) {
        List<RecommendPluginItem> list = null;
        Cursor c = null;
        try {
            c = mContext.getContentResolver().query(
                    MsbDB.PluginRecommend.CONTENT_URI, // uri
                    SELECTIONS, // projection
                    where, // selection
                    selectionArgs, // selectionArgs
                    null); // sortOrder
            if (c.moveToFirst()) {
                list = new ArrayList<RecommendPluginItem>();
            } else {
                return list;
            }

            do {
                RecommendPluginItem item = createPluginItemFromCursor(c);
                if (item != null) {
                    list.add(item);
                }
            } while (c.moveToNext());
        } catch (Exception e) {
            Log.e(TAG, "getPlugins Exception: " + e.getMessage());
            e.printStackTrace();
            list = null;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return list;
    }

    /**
     * Follows the same null rules as getPlugins; if several rows share a package name, only the
     * last one read is kept.
     */
    public Map<String, RecommendPluginItem> getPluginsToMap(String where, String[] whereArgs) {
        Map<String, RecommendPluginItem> map = null;
        Cursor c = null;
        try {
            c = mContext.getContentResolver().query(
                    MsbDB.PluginRecommend.CONTENT_URI, // uri
                    SELECTIONS, // projection
                    where, // selection
                    whereArgs, // selectionArgs
                    null); // sortOrder
            if (c.moveToFirst()) {
                map = new HashMap<String, RecommendPluginItem>();
            } else {
                return map;
            }

            do {
                RecommendPluginItem item = createPluginItemFromCursor(c);
                if (item != null) {
                    map.put(item.mPackageName, item);
                }
            } while (c.moveToNext());
        } catch (Exception e) {
            Log.e(TAG, "getPluginsToMap Exception: " + e.getMessage());
            e.printStackTrace();
            map = null;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return map;
    }

    public RecommendPluginItem getPlugin(String packName) {
        // An empty package name returns null without querying.
        return TextUtils.isEmpty(packName) ? null : getPlugin("pkgname = ? ", new String[] { packName });
    }

    /**
     * Only the first matching row is returned; null on no match or on failure.
     */
    public RecommendPluginItem getPlugin(String where, String[] selectionArgs) {
        Cursor c = null;
        try {
            c = mContext.getContentResolver().query(
                    MsbDB.PluginRecommend.CONTENT_URI, // uri
                    SELECTIONS, // projection
                    where, // selection
                    selectionArgs, // selectionArgs
                    null); // sortOrder
            return c.moveToFirst() ? createPluginItemFromCursor(c) : null;
        } catch (Exception e) {
            Log.e(TAG, "getPlugin Exception: " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return null;
    }

    /**
     * True only when at least one row was deleted; an exception also gives false.
     */
    public boolean deletePlugin(String where, String[] selectionArgs) {
        boolean isOK = false;
        try {
            int count = mContext.getContentResolver().delete(MsbDB.PluginRecommend.CONTENT_URI, where, selectionArgs);
            isOK = count > 0 ? true : false;
        } catch (Exception e) {
            Log.e(TAG, "deletePlugin Exception: " + e.getMessage());
            e.printStackTrace();
        }
        return isOK;
    }

    /**
     * True only when at least one row changed. Updating a package that has no row gives false,
     * which loadIconSuccess treats as a failure.
     */
    public boolean updatePlugin(ContentValues values, String where, String[] selectionArgs) {
        boolean isOK = false;
        try {
            int count = mContext.getContentResolver().update(
                    MsbDB.PluginRecommend.CONTENT_URI, // uri
                    values, // values
                    where, // where
                    selectionArgs); // selectionArgs
            isOK = count > 0 ? true : false;
        } catch (Exception e) {
            Log.e(TAG, "updatePlugin Exception: " + e.getMessage());
            e.printStackTrace();
        }
        return isOK;
    }

    /**
     * Reads columns by name, so the cursor must include every column in SELECTIONS.
     */
    public static final RecommendPluginItem createPluginItemFromCursor(Cursor c) {
        if (c == null) {
            return null;
        }

        RecommendPluginItem item = new RecommendPluginItem();
        item._id = c.getLong(c.getColumnIndex("_id"));
        item.mName = c.getString(c.getColumnIndex("name"));
        item.mPackageName = c.getString(c.getColumnIndex("pkgname"));
        item.mUrl = c.getString(c.getColumnIndex("url"));
        item.mSize = c.getString(c.getColumnIndex("size"));
        item.mDescription = c.getString(c.getColumnIndex("describe"));
        item.mImageUrl = c.getString(c.getColumnIndex("imgurl"));
        item.mAPKPath = c.getString(c.getColumnIndex("apkpath"));
        item.mIcon = c.getString(c.getColumnIndex("icon"));
        item.mIconsrc = c.getInt(c.getColumnIndex("iconsrc"));
        item.mIconexc = c.getInt(c.getColumnIndex("iconexc"));
        item.mDownloadImgState = c.getInt(c.getColumnIndex("downloadimagestate"));
        return item;
    }

    /**
     * Mirrors createPluginItemFromCursor except for _id, so inserts get an id from the provider
     * and updates leave the stored id unchanged.
     */
    public static final ContentValues createContentValueFromItem(RecommendPluginItem item) {
        if (item == null) {
            return null;
        }

        ContentValues values = new ContentValues();
        values.put("name", item.mName);
        values.put("pkgname", item.mPackageName);
        values.put("url", item.mUrl);
        values.put("size", item.mSize);
        values.put("describe", item.mDescription);
        values.put("imgurl", item.mImageUrl);
        values.put("apkpath", item.mAPKPath);
        values.put("icon", item.mIcon);
        values.put("iconsrc", item.mIconsrc);
        values.put("iconexc", item.mIconexc);
        values.put("downloadimagestate", item.mDownloadImgState);
        return values;
    }

}
