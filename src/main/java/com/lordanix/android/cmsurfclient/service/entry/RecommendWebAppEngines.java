/*
 * Parses a server JSON payload of recommended web apps, merges it into the recommend table behind
 * a content provider, and keeps quick-link rows in step with it. The JSON constructor fills
 * mapItems and ver. saveDB then runs one batch of provider operations: a match-by-server-id pass
 * once a shared-preference flag is set, otherwise a match-by-name pass that sets that flag. After
 * a batch that returns results, the version is stored, quick links are refreshed and icon
 * downloads are requested, and loadIconSuccess later records each downloaded file on both tables.
 * The other methods are query, insert, update and delete helpers over the same table and column
 * set.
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

import com.lordanix.android.cmsurfclient.multiscreen.MutiScreenIF;
import com.lordanix.android.cmsurfclient.provider.MsbDB;
import com.lordanix.android.cmsurfclient.provider.SharePrefDBManager;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkItem;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkManger;
import com.lordanix.android.cmsurfclient.quicklink.QuickerEngines;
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

/**
 * Engine for the recommended web app table; mContext and mMutiScreenIF are not declared here, so
 * they come from Engines and are set by the constructors below.
 */
public class RecommendWebAppEngines extends Engines{

    public static final String TAG = RecommendWebAppEngines.class.getSimpleName();
    
    /**
     * Bundled asset path that setNewItemDefault uses as the icon unless the image url starts with
     * "msb/" or the QuickerEngines default icon map has a non-empty entry for the item's url.
     */
    public static final String DEFAULT_ICON = "msb/webapp_default.png";

    /**
     * Preference key under which doWhenSaveDBSuccessful stores ver after a successful save.
     */
    public static final String WebAppRecommend_VERSION = "webapprecommend_VERSION";//ver
    
    /**
     * Projection used by every query in this class. createWebAppItemFromCursor reads columns by
     * name, so the index comments are informational and reordering would not break reading. Column
     * exp1 holds the item's server id.
     */
    private static final String[] SELECTIONS = { //Items Table Field
        "_id", // 0
        "name", // 1
        "describe", // 2
        "url", // 3
        "imgurl", // 4
        "icon", // 5
        "iconexc", // 6
        "iconsrc", // 7
        "date", // 8
        "downloadimagestate", // 9
        "exp1" // 10
    };
    
    /**
     * Parsed items keyed by serverId. LinkedHashMap keeps server order, and a repeated serverId
     * overwrites the value but keeps its first position. Null unless the JSON constructor ran;
     * saveDB, and loadIconSuccess on a screen reload, empty it through clear.
     */
    public LinkedHashMap<String,RecommendWebAppItem> mapItems = null;
    /**
     * Version string from the payload's "ver" field, or null if it is absent; it is written to
     * preferences only after a successful save.
     */
    public String ver = null;
    
    /**
     * Context-only engine, enough for queries, inserts and saveDB; loadIconSuccess skips the
     * screen reload when mMutiScreenIF is null.
     */
    public RecommendWebAppEngines(Context context){
        mContext = context;
    }
    
    /**
     * Adds the multi-screen interface that loadIconSuccess asks to reload after the last icon.
     */
    public RecommendWebAppEngines(Context context, MutiScreenIF mutiScreenIF){
        mContext = context;
        mMutiScreenIF = mutiScreenIF;
    }
    
    /**
     * Streams one JSON object: "ver" goes to ver, each element of the "item" array becomes an item
     * via RecommendWebAppItem.create, and any other key is skipped so extra server fields don't
     * break parsing. Any exception, including malformed JSON, empties mapItems through clear, so a
     * half-read payload is dropped and saveDB on it does nothing. A null reader leaves mapItems
     * null.
     */
    public RecommendWebAppEngines(JsonReader reader, Context context, MutiScreenIF mutiScreenIF){
        mContext = context;
        mMutiScreenIF = mutiScreenIF;
        if(reader != null){
            String name = null;
            try {
                Log.i(TAG, "WebAppRecommendEngines------------>");
                mapItems = new LinkedHashMap<String,RecommendWebAppItem>();
                reader.beginObject();
                while (reader.hasNext()) {
                    // Keys are compared case-insensitively, so "VER" or "Item" are accepted as
                    // well.
                    name = reader.nextName();
                    // AppVersion
                    if (name.equalsIgnoreCase("ver")) {
                        ver = reader.nextString();
                        Log.i(TAG, "WebAppRecommendEngines() ver="+ver);
                    }
                    // item
                    else if (name.equalsIgnoreCase("item")) {
                        Log.i(TAG, "WebAppRecommendEngines() enter items");
                        RecommendWebAppItem mWebAppItem = null;
                        //WebApp 推荐列表
                        reader.beginArray();
                        while (reader.hasNext()) {
                            mWebAppItem = null;
                            // When create returns null, that element is left out of the map.
                            mWebAppItem =  RecommendWebAppItem.create(reader);
                            Log.i(TAG , "WebAppRecommendEngines() enter item");
                            if (mWebAppItem != null) {
                                // An item whose serverId repeats an earlier one replaces it.
                                mapItems.put(mWebAppItem.serverId, mWebAppItem);
                            }
                        } 
                        reader.endArray();
                    }
                    else {
                        reader.skipValue();
                    }
                }
                reader.endObject();
                
            } catch(Exception e){
                clear();
                e.printStackTrace();
            }
        }
    }

    /**
     * Records in shared preferences that the name-based pass has run, so later saveDB calls take
     * updateDatabaseNew.
     */
    public void setWebAppServerIdBacked(){
        SharePrefDBManager.getInstance(mContext).saveValue(
                "NODE_QUICKLINK", 
                "KEY_QUICKLINKV3_WEBAPP_SERVERID_BACKUP", true);
    }
    
    @Override
    public void clear() {
        // Empties the map but keeps it, so mapItems stays non-null after a failed parse or a save.
        if(mapItems != null){
            mapItems.clear();
        }
    }
 
    /**
     * Writes mapItems to the provider and returns true only when the batch returned results; a
     * null or empty map returns false without touching anything. Whenever a save is attempted, the
     * map is cleared in finally, so each parsed payload is saved once and a second call returns
     * false.
     */
    @Override
    public boolean saveDB() {
        boolean saveDBFlag = false;
        if (mapItems!=null && !mapItems.isEmpty()) {
            Log.i(TAG, " enter saveDB() ");
             try {
                 boolean hasWebAppServerIdBack = SharePrefDBManager.getInstance(mContext).getValue(
                         "NODE_QUICKLINK", 
                         "KEY_QUICKLINKV3_WEBAPP_SERVERID_BACKUP",
                         false);
                 // setWebAppServerIdBacked runs only if updateDatabaseBackup returned without
                 // throwing, whatever its result; if that batch throws, the name pass runs again
                 // on the next save.
                 if(hasWebAppServerIdBack){
                     saveDBFlag = updateDatabaseNew();
                 } else {
                     saveDBFlag = updateDatabaseBackup();
                     setWebAppServerIdBacked();
                 }
                 
                 if (saveDBFlag) {
                     Log.d(TAG, "saveDB success");
                     // Called before the finally block clears the map, while mapItems.values()
                     // still holds the saved items.
                     doWhenSaveDBSuccessful(mapItems.values());
                }
            } catch (Exception e) {
                Log.e(TAG, "saveDB() Exception: "+e.getMessage());
                e.printStackTrace();
            } finally {
                clear();
            }
        }
        return saveDBFlag;
    }

    /**
     * Builds one provider batch that makes the recommend table match mapItems by server id and
     * retargets quick links. In exp2, "4" marks a web-app quick link bound through exp5 to a
     * server id, and "1" a simple one. Returns true when applyBatch returns results; the final
     * revert update is always added, so ops is never empty.
     */
    private boolean updateDatabaseNew() throws Exception{
        String SIMPLE_TYPE = String.valueOf(1);
        String WEBAPP_TYPE = String.valueOf(4);
        Collection<RecommendWebAppItem> collection = this.mapItems.values();
        String where_delQLByName;
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // Stored rows keyed by server id. This is null when the table is empty or the query fails,
        // and then every incoming item is treated as new and no old row is deleted.
        Map<String,RecommendWebAppItem> backupDBMap = getWebAppsToMap(null, null);
        for (RecommendWebAppItem newItem : collection) {
            // Defaults are set first; for items already stored, itembackup below then overwrites
            // the icon fields.
            setNewItemDefault(newItem);
            RecommendWebAppItem oldItem = null;
            if(backupDBMap!=null && !backupDBMap.isEmpty()){
                // Removing each match leaves in backupDBMap only rows the server no longer sends;
                // those are handled after the loop.
                oldItem = backupDBMap.remove(newItem.serverId);
            }
            
            // The old row's delete is queued ahead of the insert below, so the server id ends with
            // a single row that keeps its local icon, iconsrc and iconexc, while downloadImgState
            // comes from itembackup.
            if (oldItem != null){
                itembackup(newItem, oldItem);
                //clear old recomment webapp
                ops.add(ContentProviderOperation.newDelete(MsbDB.WebAppRecommend.CONTENT_URI)
                        .withSelection("exp1 = ? ", new String[]{newItem.serverId})
                        .build());
                Log.i("update", "updateDatabaseNew() url :"+newItem.url +"\tname:"+newItem.name+ "  oldItem.url :" +oldItem.url+"new serviId :"+newItem.serverId+"oldItem servid: "+oldItem.serverId);
            }
            // For each item three operations follow. First, web-app quick links already bound to
            // this server id get the new name and url; this step is skipped when url or server id
            // is empty. Second, the new row is inserted. Third, simple quick links with the same
            // url become web-app links bound to the server id, with the item's name and icon.
            if(newItem != null && !TextUtils.isEmpty(newItem.url) && 
                    !TextUtils.isEmpty(newItem.serverId)){
                //update exist quick item bind by serviceid
                ops.add(ContentProviderOperation.newUpdate(MsbDB.QuickLinkTB_V2.CONTENT_URI)
                        .withValue("name", newItem.name)
                        .withValue("url", newItem.url)
                        .withSelection("exp5 = ? AND exp2 = ? ", 
                                new String[]{newItem.serverId, WEBAPP_TYPE})
                        .build());
            }
            //insert new webapp recomment
            ops.add(ContentProviderOperation.newInsert(MsbDB.WebAppRecommend.CONTENT_URI)
                    .withValues(createContentValueFromItem(newItem))
                    .build());
            //update simple quick item  bind by url
            ops.add(ContentProviderOperation.newUpdate(MsbDB.QuickLinkTB_V2.CONTENT_URI)
                    .withValue("name", newItem.name)
                    .withValue("exp2", WEBAPP_TYPE)
                    .withValue("exp5", newItem.serverId)
                    .withValue("icon", newItem.icon)
                    .withValue("iconsrc", newItem.iconsrc)
                    .withSelection("url = ? AND exp2 = ? ", 
                            new String[]{newItem.url, SIMPLE_TYPE})
                    .build());
        }
        
        //delete old web app 
        if(backupDBMap!=null && !backupDBMap.isEmpty()){
            // For server ids the payload dropped, the row is deleted and any quick link bound to
            // the id reverts to a simple link with exp5 cleared.
            for (RecommendWebAppItem delItem : backupDBMap.values()) {
                ops.add(ContentProviderOperation.newDelete(MsbDB.WebAppRecommend.CONTENT_URI)
                        .withSelection("exp1 = ? ", new String[]{delItem.serverId})
                        .build());
                ops.add(ContentProviderOperation.newUpdate(MsbDB.QuickLinkTB_V2.CONTENT_URI)
                        .withValue("exp2", SIMPLE_TYPE)
                        .withValue("exp5", null)
                        .withSelection("exp5 = ? AND exp2 = ? ", 
                                new String[]{delItem.serverId, WEBAPP_TYPE})
                        .build());
            }
        }
        // turn quick webapps whose service id is null back into simple quick items
        where_delQLByName = "exp2 = ? AND exp5 IS NULL ";
        // Added last, so it only catches web-app quick links still left without a server id after
        // the steps above.
        ops.add(ContentProviderOperation.newUpdate(MsbDB.QuickLinkTB_V2.CONTENT_URI)
                .withValue("exp2", SIMPLE_TYPE)
                .withSelection(where_delQLByName, new String[]{WEBAPP_TYPE})
                .build());
        // Operations run in list order, so the delete for a server id runs before its re-insert.
        ContentProviderResult[] results = mContext.getContentResolver().applyBatch("com.lordanix.android.cmsurfclient.provider", ops);
        return results.length > 0;
    }

    /**
     * Variant of updateDatabaseNew used while the preference flag is unset; it matches by name
     * instead of server id. Stored rows are keyed by name, an old row with the same name is
     * replaced, and web-app quick links of that name with no exp5 receive the server id, url and
     * icon. Two stored rows with the same name collapse to one map entry, and the later cursor row
     * wins.
     */
    private boolean updateDatabaseBackup() throws Exception {
        String SIMPLE_TYPE = String.valueOf(1);
        String WEBAPP_TYPE = String.valueOf(4);
        String where_delQLByName;
        Collection<RecommendWebAppItem> collection = this.mapItems.values();
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        Map<String,RecommendWebAppItem> backupDBMap = getWebAppsToNameMap(null, null);
        for (RecommendWebAppItem newItem : collection) {
            setNewItemDefault(newItem);
            RecommendWebAppItem oldItem = null;
            if(backupDBMap!=null && !backupDBMap.isEmpty()){
                // Matching by name means an item renamed on the server counts as a removal of the
                // old name plus a new item.
                oldItem = backupDBMap.remove(newItem.name);
            }
            
            if (oldItem != null){
                itembackup(newItem, oldItem);
                //clear old recomment webapp
                ops.add(ContentProviderOperation.newDelete(MsbDB.WebAppRecommend.CONTENT_URI)
                        .withSelection("name = ? ", new String[]{newItem.name})
                        .build());
            }
            //insert new webapp recomment
            ops.add(ContentProviderOperation.newInsert(MsbDB.WebAppRecommend.CONTENT_URI)
                    .withValues(createContentValueFromItem(newItem))
                    .build());
            //update simple quick item 
            ops.add(ContentProviderOperation.newUpdate(MsbDB.QuickLinkTB_V2.CONTENT_URI)
                    .withValue("exp5", newItem.serverId)
                    .withValue("url", newItem.url)
                    .withValue("icon", newItem.icon)
                    .withValue("iconsrc", newItem.iconsrc)
                    .withSelection("name = ? AND exp2 = ? AND exp5 IS NULL ", 
                            new String[]{newItem.name, WEBAPP_TYPE})
                    .build());
        }
        
        //delete old web app 
        if(backupDBMap!=null && !backupDBMap.isEmpty()){
            for (RecommendWebAppItem delItem : backupDBMap.values()) {
                ops.add(ContentProviderOperation.newDelete(MsbDB.WebAppRecommend.CONTENT_URI)
                        .withSelection("name = ? ", new String[]{delItem.name})
                        .build());
                // Unlike updateDatabaseNew, this matches quick links by type and name, whether
                // they are bound or not.
                ops.add(ContentProviderOperation.newUpdate(MsbDB.QuickLinkTB_V2.CONTENT_URI)
                        .withValue("exp2", SIMPLE_TYPE)
                        .withValue("exp5", null)
                        .withSelection("exp2 = ? AND name = ? ", 
                                new String[]{WEBAPP_TYPE, delItem.name})
                        .build());
            }
        }
        // turn quick webapps whose service id is null back into simple quick items
        where_delQLByName = "exp2 = ? AND exp5 IS NULL ";
        // The per-item update has already filled exp5 for matched names, so only unmatched web-app
        // quick links fall back to simple here.
        ops.add(ContentProviderOperation.newUpdate(MsbDB.QuickLinkTB_V2.CONTENT_URI)
                .withValue("exp2", SIMPLE_TYPE)
                .withSelection(where_delQLByName, new String[]{WEBAPP_TYPE})
                .build());
        ContentProviderResult[] results = mContext.getContentResolver().applyBatch("com.lordanix.android.cmsurfclient.provider", ops);
        return results.length > 0;
    }

    /**
     * Post-save steps in order: store the version, refresh quick links, then request icon
     * downloads. A null or empty collection does nothing, and ver is then not stored.
     */
    private void doWhenSaveDBSuccessful(Collection<RecommendWebAppItem> mapItems2) {
        if(mapItems2==null || mapItems2.isEmpty()){
            return;
        }
        //1.save ver into sharepre
        PreferenceUtil.saveValue(mContext, "SHEREPREFENRE_MSB", WebAppRecommend_VERSION, ver);
        //2.refresh quick links
        QuickLinkManger.getInstance(mContext).updateQlink();
    
        //3.limit the items whose icons are loaded
        if(mapItems2.size() > 10){
            // Example: with 15 items, subList(0, 9) passes the first nine in insertion order; with
            // ten or fewer, the collection goes through unchanged. The copy is independent of
            // mapItems, which saveDB clears next.
            mapItems2  = new ArrayList<RecommendWebAppItem>(mapItems2).subList(0, 9);
        }
        //4.load icons of items with downloadImgState == 1
        loadIcon(mapItems2);
    }

    <C extends Collection<RecommendWebAppItem>> void loadIcon(C list) {
        // Requests a download for each item whose downloadImgState is 1, passing serverId,
        // imageUrl and the current icon. The last IconBean argument is 1 only when the item is the
        // collection's last element and -1 otherwise. Example: three items that all need a
        // download give -1, -1, 1; if the last item needs none, no request gets 1. An exception
        // stops the remaining requests and is logged.
        Log.i(TAG, "enter loadIcon!");
        if(list != null && !list.isEmpty()){
            Log.w(TAG , "loadIcon list size = "+list.size());
            try {
                Iterator<RecommendWebAppItem> iterator = list.iterator();
                while (iterator.hasNext()) {
                    RecommendWebAppItem item = iterator.next();
                    Log.w(TAG, "loadIcon item-->"+item);
                    if(1 == item.downloadImgState){
                        int lastMark;
                        if(iterator.hasNext()){
                            lastMark = -1;
                        } else {
                            lastMark = 1;
                        }
                        ReqBean.IconBean iconBean = new ReqBean().new IconBean(
                                item.serverId, 
                                item.imageUrl, 
                                item.icon, 
                                lastMark);
                        loadIconRequest(iconBean);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "loadIcon Exception: "+e.getMessage());
                e.printStackTrace();
            }
        } else {
            Log.w(TAG, "loadIcon list isEmpty!");
        }
    }
    
    /**
     * Requests icons again for every stored row still at downloadimagestate 1; getWebApps returns
     * null when there are none, and loadIcon logs and ignores that.
     */
    @Override
    public void loadExcIon() {
        Log.i(TAG, "enter loadExcIon!");
        List<RecommendWebAppItem> WebAppItemList = getWebApps(
                "downloadimagestate = ? ", 
                new String[]{"1"});
        loadIcon(WebAppItemList);
    }
    
    /**
     * Handles a finished icon download for the row whose exp1 equals iconReq.getId(). With a
     * non-empty file name, that row's icon becomes the file, with iconsrc 1, iconexc 0 and
     * downloadimagestate 3. Only if that update changed a row is the previous icon file deleted
     * and the web-app quick link given the new icon, and only then does this return true. The
     * screen reload and callbacks run whether or not this succeeded.
     */
    @Override
    public boolean loadIconSuccess(ReqBean.IconBean iconReq, HttpResponse httpResponse,
            ReqBean bean) {
        boolean successFlag = false;
        QuickLinkManger quickLinkManger = QuickLinkManger.getInstance(mContext);
        
        if (!TextUtils.isEmpty(bean.getFileName())) {
            String oldfilename = iconReq.getOldIcon();

            ContentValues values = new ContentValues();
            values.put("icon", bean.getFileName());
            values.put("iconsrc", 1);
            values.put("iconexc", 0);
            values.put("downloadimagestate", 3);

            String where = "exp1 = ? ";
            String[] args = { iconReq.getId() };
            if (updateWebApp(values, where, args)) {
                // The old file is removed only after the row points at the new one.
                deletefile(oldfilename);
                QuickLinkItem quickLinkItem = new QuickLinkItem();
                quickLinkItem.mServerId = iconReq.getId();
                quickLinkItem.mType = QuickLinkItem.TYPE_WEBAPP;
                quickLinkItem.mIcon = bean.getFileName();
                quickLinkItem.mIconsrc = 1;
                quickLinkManger.updateAppQuicklinkIcon(quickLinkItem, false);
                successFlag = true;
            }
        }

        // A refresh flag of 1 refreshes quick links. When a multi-screen interface is set, it also
        // reloads the view with code 8 and empties mapItems.
        if(1 == iconReq.getRefreshUIFlag()){
            if(mMutiScreenIF != null){
                mMutiScreenIF.onReloadData(8);
                clear();
            }
            quickLinkManger.updateQlink();
        }

        // The callback gets onSuccess only when the row was updated; an empty file name or a
        // failed update sends onError instead.
        if(successFlag && iconReq.getLoadCallBackIF() != null){
            iconReq.getLoadCallBackIF().onSuccess(httpResponse, bean);
            quickLinkManger.updateQlink();
        } else if(iconReq.getLoadCallBackIF() != null){
            iconReq.getLoadCallBackIF().onError(httpResponse, bean);
        }
        return successFlag;
    }
    
    /**
     * Carries local icon state from the stored row onto the incoming item, replacing what
     * setNewItemDefault chose. An iconsrc of 0 always sets downloadImgState to 1. Otherwise
     * LoadIconHelper.isNeedDownLoadIcon compares the new and old image urls, and its answer sets
     * downloadImgState to 1 or 0.
     */
    private void itembackup(RecommendWebAppItem newItem, RecommendWebAppItem oldItem) {
        if(oldItem != null){
            // 本地图标和状态信息
            newItem.icon = oldItem.icon;
            newItem.iconsrc = oldItem.iconsrc;
            newItem.iconexc = oldItem.iconexc;
            if(newItem.iconsrc == 0){
                // icon not downloaded yet, download it
                newItem.downloadImgState = 1;
            } else {
                LoadIconHelper loadIconHelper = LoadIconHelper.getInstance(mContext);
                if(loadIconHelper.isNeedDownLoadIcon(newItem.imageUrl, oldItem.imageUrl)){
                    newItem.downloadImgState = 1;
                } else {
                    newItem.downloadImgState = 0;
                }
            }
        }
    }
    
    /**
     * Resets an incoming item's icon fields before it is stored. Example: imageUrl "msb/x.png"
     * gives icon "msb/x.png" and downloadImgState 0. Any other non-empty image url gives
     * downloadImgState 1, with the default-map icon or DEFAULT_ICON meanwhile. An empty image url
     * keeps DEFAULT_ICON with state 1. iconsrc and iconexc are reset to 0, and dateTime to the
     * current time.
     */
    private void setNewItemDefault(RecommendWebAppItem newItem) {
        if(newItem != null){
            //1.set icon default
            newItem.downloadImgState = 1;
            newItem.icon = DEFAULT_ICON;
            if (!TextUtils.isEmpty(newItem.imageUrl)) {
                if (newItem.imageUrl.startsWith("msb/")) {
                    newItem.icon = newItem.imageUrl;
                    newItem.downloadImgState = 0;
                } else {
                    String icon = QuickerEngines.getDefaultIconMap().get(newItem.url);
                    if (!TextUtils.isEmpty(icon)) {
                        newItem.icon = icon;
                    }
                }
            }
            newItem.iconsrc = 0;
            newItem.iconexc = 0;
            newItem.dateTime = System.currentTimeMillis();        
        }
    }    
    
    /**
     * Looks up a stored row by exact url. It returns the first match, or null for an empty url, no
     * match or a failed query.
     */
    public RecommendWebAppItem containsUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            Log.w(TAG, "containsUrl url is Empty!");
            return null;
        }
        String where = "url = ? ";
        String[] args = new String[] { url };
        return getWebAppItem(where, args);
    }

    /**
     * Inserts one row and writes the new row id back into item._id, parsed with NumberUtils.getInt
     * from the second path segment of the returned uri. Returns true only for a positive id; a
     * null item, a null uri or an exception returns false.
     */
    public boolean insertData(RecommendWebAppItem item){
        boolean insertRes = false;
        if(item == null){
            Log.w(TAG, "insertData item is null!");
        } else {
            try {
                ContentValues values = createContentValueFromItem(item);
                if (values != null) {
                    Uri uri = mContext.getContentResolver().insert(
                            MsbDB.WebAppRecommend.CONTENT_URI,
                            values);
                    if (uri != null) {
                        String id = uri.getPathSegments().get(1);
                        item._id = NumberUtils.getInt(id);
                        if (item._id > 0) {
                            insertRes = true;
                        }
                    }
                }
            } catch(Exception e){
                Log.e(TAG, "insertData<Item> Exception: "+e.getMessage());
                e.printStackTrace();
            }
        }
        return insertRes;
    }
    
    /**
     * Inserts all non-null items in one batch; a null item's values are built but never added.
     * Returns true only when the batch returns a non-null, non-empty result array; empty input or
     * an exception returns false.
     */
    public <C extends Collection<RecommendWebAppItem>> boolean insertData(C list){
        boolean insertRes = false;
        if(list != null && !list.isEmpty()){
            try {
                ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
                for(RecommendWebAppItem item : list){
                    ContentValues value = createContentValueFromItem(item);
                    if(item != null){
                        ops.add(ContentProviderOperation.newInsert(MsbDB.WebAppRecommend.CONTENT_URI)
                                .withValues(value).build());
                    }
                }
                ContentProviderResult[] results = mContext.getContentResolver().applyBatch("com.lordanix.android.cmsurfclient.provider", ops);
                if (results != null && results.length > 0) {
                    insertRes = true;
                }
            } catch(Exception e){
                Log.e(TAG, "insertData<List> Exception: "+e.getMessage());
                e.printStackTrace();
            }
        } else {
            Log.w(TAG , "insertData<List> list isEmpty!");
        }
        return insertRes;
    }

    /**
     * Delegates with the map's values; a null or empty map returns false.
     */
    public boolean insertData(Map<String,RecommendWebAppItem> map){
        if(map != null && !map.isEmpty()){
            return insertData(map.values());
        } else {
            Log.w(TAG , "insertData<Map> list isEmpty!");
        }
        return false;
    }
  
    /**
     * Reads matching rows into a map keyed by server id, where a later row replaces an earlier one
     * with the same id. Returns null, not an empty map, when nothing matches or the query fails; a
     * null cursor fails at moveToFirst and lands in the catch. Each item's state is 1 when
     * QuickerEngines.isExitQlinkApp(serverId, 4) is true and 0 otherwise, and a new QuickerEngines
     * is built for each row.
     */
    public Map<String,RecommendWebAppItem> getWebAppsToMap(String where, String[] args) {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(
                    MsbDB.WebAppRecommend.CONTENT_URI, SELECTIONS, where, args,
                    null);
            if (cursor.moveToFirst()) {
                Map<String,RecommendWebAppItem> map = new HashMap<String, RecommendWebAppItem>();
                RecommendWebAppItem item;
                do {
                    item = createWebAppItemFromCursor(cursor);
                    if (item != null) {
                        //是否已经被收藏到quickLink
                        item.state = new QuickerEngines(mContext)
                                .isExitQlinkApp(item.serverId,
                                        4) ? 1
                                : 0;
                        
                        map.put(item.serverId, item);
                    }
                } while (cursor.moveToNext());
                return map;
            }
        } catch (Exception e) {
            Log.e(TAG, "getWebAppsToMap Exception: "+e.getMessage());
            e.printStackTrace();
            return null;
        } finally {
            // Closing in finally releases the cursor on normal returns and on exceptions alike.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
    
    /**
     * Same as getWebAppsToMap but keyed by name; updateDatabaseBackup uses it for matching.
     */
    public Map<String,RecommendWebAppItem> getWebAppsToNameMap(String where, String[] args) {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(
                    MsbDB.WebAppRecommend.CONTENT_URI, SELECTIONS, where, args,
                    null);
            if (cursor.moveToFirst()) {
                Map<String,RecommendWebAppItem> map = new HashMap<String, RecommendWebAppItem>();
                RecommendWebAppItem item;
                do {
                    item = createWebAppItemFromCursor(cursor);
                    if (item != null) {
                        //是否已经被收藏到quickLink
                        item.state = new QuickerEngines(mContext)
                                .isExitQlinkApp(item.serverId,
                                        4) ? 1
                                : 0;
                        
                        map.put(item.name, item);
                    }
                } while (cursor.moveToNext());
                return map;
            }
        } catch (Exception e) {
            Log.e(TAG, "getWebAppsToNameMap Exception: "+e.getMessage());
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
 
    /**
     * List form in cursor order, with the same state rule and the same null result for no rows or
     * a failure.
     */
    public List<RecommendWebAppItem> getWebApps(String where, String[] args) {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(
                    MsbDB.WebAppRecommend.CONTENT_URI, SELECTIONS, where, args,
                    null);
            if (cursor.moveToFirst()) {
                List<RecommendWebAppItem> list = new ArrayList<RecommendWebAppItem>();
                RecommendWebAppItem item;
                do {
                    item = createWebAppItemFromCursor(cursor);
                    if (item != null) {
                        //是否已经被收藏到quickLink
                        item.state = new QuickerEngines(mContext)
                                .isExitQlinkApp(item.serverId,
                                        4) ? 1
                                : 0;
                        
                        list.add(item);
                    }
                } while (cursor.moveToNext());
                return list;
            }
        } catch (Exception e) {
            Log.e(TAG, "getWebApps Exception: "+e.getMessage());
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
   
    /**
     * Lookup by server id in exp1; an empty id returns null without querying.
     */
    public RecommendWebAppItem getWebAppItem(String serverId) {
        if (TextUtils.isEmpty(serverId)) {
            return null;
        }
        String where = "exp1 = ? ";
        String[] args = new String[] { serverId };
        return getWebAppItem(where, args);
    }

    /**
     * Only the first matching row is returned, with its state set; no rows or a failure gives
     * null.
     */
    public RecommendWebAppItem getWebAppItem(String where, String[] args) {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(
                    MsbDB.WebAppRecommend.CONTENT_URI, SELECTIONS, where, args,
                    null);
            if (cursor.moveToFirst()) {
                RecommendWebAppItem item = createWebAppItemFromCursor(cursor);
                if (item != null) {
                    //是否已经被收藏到quickLink
                    item.state = new QuickerEngines(mContext).isExitQlinkApp(
                            item.serverId, 4) ? 1
                            : 0;
                    
                    Log.i("state", "item.mname=3=" + item.name);
                    Log.i("state", "item.mType=3=" + item.state);
                    Log.i("state", "item.mIcon=3=" + item.icon);
                    Log.i("state", "item.mIconsrc=3=" + item.iconsrc);
                    Log.i("state", "item.iconexc=3=" + item.iconexc);
                }
                return item;
            }
        } catch (Exception e) {
            Log.e(TAG, "getWebAppItem Exception: "+e.getMessage());
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
    
    /**
     * Returns true only when at least one row was deleted; a provider exception gives false.
     */
    public boolean deleteWebApp(String where, String[] args){
        boolean delRes = false;
        try {
            int count = mContext.getContentResolver().delete(
                    MsbDB.WebAppRecommend.CONTENT_URI, where, args);
            if (count > 0) {
                delRes = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "deleteWebApp Exception: "+e.getMessage());
            e.printStackTrace();
        }
        return delRes;
    }    
    
    /**
     * Returns true only when at least one row changed; loadIconSuccess relies on a false result to
     * keep the old icon file.
     */
    public boolean updateWebApp(ContentValues values, String where,
            String[] args) {
        boolean updateRes = false;
        try {
            int count = mContext.getContentResolver().update(
                    MsbDB.WebAppRecommend.CONTENT_URI, values, where, args);
            if (count > 0) {
                updateRes = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "updateWebApp Exception: "+e.getMessage());
            e.printStackTrace();
        }
        return updateRes;
    }

    /**
     * Maps item fields to columns, with serverId in exp1 and description in "describe"; _id and
     * state are not written.
     */
    private ContentValues createContentValueFromItem(RecommendWebAppItem item) {
        if(item == null){
            return null;
        } else {
            ContentValues values = new ContentValues();
            values.put("name", item.name);
            values.put("describe", item.description);
            values.put("url", item.url);
            values.put("imgurl", item.imageUrl);
            values.put("icon", item.icon);
            values.put("iconexc", item.iconexc);
            values.put("iconsrc", item.iconsrc);
            values.put("date", item.dateTime);
            values.put("downloadimagestate", item.downloadImgState);
            values.put("exp1", item.serverId);
            return values;
        }
    }
    
    /**
     * Reverse of createContentValueFromItem. The cursor must include every column read here, since
     * a missing column makes getColumnIndex return -1. state is not read; the query methods set it
     * afterwards.
     */
    private RecommendWebAppItem createWebAppItemFromCursor(Cursor cursor) {
        if(cursor == null){
            return null;
        } else {
            RecommendWebAppItem item = new RecommendWebAppItem();
            item._id = cursor.getInt(cursor.getColumnIndex("_id"));
            item.name = cursor.getString(cursor.getColumnIndex("name"));
            item.description = cursor.getString(cursor.getColumnIndex("describe"));
            item.url = cursor.getString(cursor.getColumnIndex("url"));
            item.imageUrl = cursor.getString(cursor.getColumnIndex("imgurl"));
            item.icon = cursor.getString(cursor.getColumnIndex("icon"));
            item.iconsrc = cursor.getInt(cursor.getColumnIndex("iconsrc"));
            item.iconexc = cursor.getInt(cursor.getColumnIndex("iconexc"));
            item.dateTime = cursor.getLong(cursor.getColumnIndex("date"));
            item.downloadImgState = cursor.getInt(cursor.getColumnIndex("downloadimagestate"));
            item.serverId = cursor.getString(cursor.getColumnIndex("exp1"));
            return item;
        }
    }
}
