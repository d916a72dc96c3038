/*
 * Reads and writes the app's content-provider tables for hot news, navigation labels and items,
 * quick links, background pictures, ads, channels, gateway domains, net-monitor sites, open-app
 * links, phone-newspaper recommendations, search engines and surf-recommendation labels. Read
 * methods query a MsbDB content URI, copy each cursor row into an item object, and return a list
 * or map. They return null when there are no rows, and most also return null when the query
 * throws. Write methods build ContentProviderOperation batches and send them in one applyBatch
 * call to the provider authority. A table is usually refreshed in three steps: a getOld...ToMap
 * call takes a snapshot, a delete call clears the table, and an insert or backup...ToTB call
 * writes rows. Some state is cached in fields: domain and domain2, quickLinkerMap, mOpenAppMap and
 * mReadModeUrlSet. The open-app lookups read only the cached map, so loadOpenAppToMap must run
 * before them.
 */
package com.lordanix.android.cmsurfclient.service.entry;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.lordanix.android.cmsurfclient.multiscreen.MutiScreenIF;
import com.lordanix.android.cmsurfclient.provider.AutomaticDB;
import com.lordanix.android.cmsurfclient.provider.MsbDB;
import com.lordanix.android.cmsurfclient.provider.QuickLinkDBManager;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkHelper;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkItem;
import com.lordanix.android.cmsurfclient.quicklink.QuickerEngines;
import com.lordanix.android.utils.PublicFun;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Turns off lint's API-level check for every method in the class, so lint will not flag newer
 * platform calls made here.
 */
@SuppressLint("NewApi")
public class MsbInstance {
    public static final String TAG = "MsbInstance";
    public static final int ENGINE_HOTNEWS = 1;
    public static final int ENGINE_NAVIGATION = 2;
    public static final int ENGINE_SEARCH = 3;
    /**
     * Used as domain by reLoadDomainData when the gateway lookup returns nothing or an empty
     * domain.
     */
    public static final String DOMAIN = "http://go2.10086.cn/";
    /**
     * Used as domain2 by reLoadDomainData under the same condition as DOMAIN.
     */
    public static final String DOMAIN2 = "http://gate.baidu.com/tc?src=";
    public static final int DEFAULTICONSRC = 0;
    public static final String DEFAULT_PNENSPAPER = "msb/pnewspaper_default.png";

    public boolean isAssets = false;
    public String rurl = null;
    /**
     * getDomain loads domain and domain2 lazily. It checks only domain for null, but
     * reLoadDomainData fills both in one pass, so after the first call neither is empty.
     */
    public String domain = null;
    public String domain2 = null;
    public String uid = null;

    public boolean mIshavealreadload = false;

    // 软件升级类
    public Upgrade upg = null;

    public Share share = null;
    //快连
    public HashMap<String, QuickLinkItem> quickLinkerMap = null;
    public static final String DEFAULT_SUBSTATE = "0";
    /**
     * Created once in the constructor, so every instance has a helper bound to the same context
     * and screen interface that this class holds.
     */
    public QuickLinkHelper mQuickLinkHelper = null;

    /**
     * Maps each stored URL to its open-app entry. loadOpenAppToMap replaces it, and it is null
     * again when the table is empty or the read fails. openAppSuccess, getOpenApp and appNeedTip
     * read only this map, never the table.
     */
    public HashMap<String, OpenAppItem> mOpenAppMap;

    Context mContext;
    MutiScreenIF mMutiScreenIF;

    /**
     * Only stores its arguments and builds the quick-link helper. No table is read until a getter
     * is called, so construction costs no database work.
     */
    public MsbInstance(Context context, MutiScreenIF screenIF) {
        mContext = context;
        mMutiScreenIF = screenIF;
        mQuickLinkHelper = new QuickLinkHelper(mContext, mMutiScreenIF);
    }

    /**
     * @return domain
     */
    public String getDomain() {
        // Triggers a load only while domain is null. Because reLoadDomainData always leaves domain
        // non-empty, later calls return the cached value. To pick up a new gateway row, call
        // reLoadDomainData directly.
        if (domain == null)
            reLoadDomainData();
        return domain;
    }

    /**
     * 加载domain属性
     */
    public void reLoadDomainData(){
        // Builds a GateWayEngines and asks it for a gateway entry. The entry comes back as another
        // GateWayEngines, and its domain and domain2 fields are copied below.
        GateWayEngines gateWay = new GateWayEngines(mContext, mMutiScreenIF);
        GateWayEngines gatewayItem = gateWay.getGateWay();
        Log.i(TAG, "gateWayItem reLoadDomainData size: " + gatewayItem);
        // A null entry leaves domain and domain2 as they were. The empty checks below still put
        // the constants in place if nothing was loaded earlier.
        if (gatewayItem!=null) {
            domain = gatewayItem.domain;
            domain2 = gatewayItem.domain2;
            Log.i(TAG, "reLoadDomainData domain: " + domain + ",  domain2: " + domain2);
        }
        // Each field falls back to its own constant separately. If the gateway row has a usable
        // domain but an empty domain2, only domain2 takes DOMAIN2.
        if (TextUtils.isEmpty(domain)) {
            domain = DOMAIN;
        }
        if (TextUtils.isEmpty(domain2)) {
            domain2 = DOMAIN2;
        }
    }

    /**
     * Used for log output. domain2 and the cached maps are left out, so the string shows only uid,
     * rurl, domain and isAssets.
     */
    public String toString() {

        StringBuilder sb = new StringBuilder();

        sb.append("uid:").append(uid).append(", ");
        sb.append("rurl:").append(rurl).append(", ");
        sb.append("domain:").append(domain).append(", ");
        sb.append("isAssets:").append(isAssets);

        return sb.toString();
    }

    /**
     * Rebuilds the URL-to-item map from every quick-link row. The same HashMap instance is reused,
     * so a caller that already holds it sees the new contents. Items with an empty URL are
     * skipped. When two items share a URL, the later one overwrites the earlier one.
     */
    public HashMap<String, QuickLinkItem> reloadQuickerMap(){
        Log.i(TAG, "enter reloadQuickerMap");
        if (quickLinkerMap == null) {
            quickLinkerMap = new HashMap<String, QuickLinkItem>();
        }
        // Clearing first means that quick links removed from the database also leave the map. If
        // no rows come back, the result is an empty map, not null.
        quickLinkerMap.clear();
        QuickerEngines newQuickLinkItems = getQuickLinker();
        if (newQuickLinkItems!=null && newQuickLinkItems.items!=null) {
            for (int i=0; i<newQuickLinkItems.items.size(); i++) {
                String url = newQuickLinkItems.items.get(i).mUrl;
                if (!TextUtils.isEmpty(url)) {
                    quickLinkerMap.put(url, newQuickLinkItems.items.get(i));
                }
            }
            // Empties the temporary engine's list after copying. The map keeps its own references,
            // so the items stay reachable through the map.
            newQuickLinkItems.items.clear();
        }
        return quickLinkerMap;
    }

    /**
     * Loads only on first use. An empty map is not null, so it is not reloaded here. After the
     * database changes, call reloadQuickerMap to refresh.
     */
    public HashMap<String, QuickLinkItem> getQuickerMap(){
        Log.i(TAG, "enter getQuickerMap");
        if (null == quickLinkerMap) {
            Log.i(TAG, " getQuickerMap null == quickLinkerMap");
            quickLinkerMap = reloadQuickerMap();
        }
        Log.i(TAG, " getQuickerMap quickLinkerMap size: "+quickLinkerMap.size());
        return quickLinkerMap;
    }

    /**
     * Returns null when the table has no rows or the query throws. Otherwise it returns an engine
     * holding one Item per row, with name, color and url taken from the columns of the same names.
     */
    public HotNewsEngines getHotNews() {
        String[] projection = new String[] { "name", "color", "url" };

        HotNewsEngines ret = null;
        Cursor cur = null;
        try{
            Uri uri = MsbDB.HotNewsTB.CONTENT_URI;
            cur = mContext.getContentResolver().query(uri, projection, null,
                    null, null);
            if (cur != null && cur.moveToFirst()) {
                ret = new HotNewsEngines(mContext, mMutiScreenIF);
                ret.items = new ArrayList<Item>();
                // moreurl comes from shared preferences, not from the table. It is null when the
                // HOTNEWS_MORE_URL key was never written.
                ret.moreurl = mContext.getSharedPreferences("SHEREPREFENRE_MSB", Context.MODE_PRIVATE).getString("HOTNEWS_MORE_URL", null);
                do {
                    Item item = new Item();
                    item.name = cur.getString(cur.getColumnIndex("name"));
                    item.color = cur.getString(cur.getColumnIndex("color"));
                    item.url = cur.getString(cur.getColumnIndex("url"));
                    ret.items.add(item);
                } while (cur.moveToNext());
            }
        }catch(Exception e){

        }finally {
            // The cursor is closed on every path, including when a row read throws and the
            // exception is swallowed.
            if(cur != null){
                cur.close();
                cur = null;
            }
        }

        return ret;
    }

    /**
     * Queues one insert per item and applies them all in one batch. Rows are appended, so
     * replacing the table requires deleteHotNewsTB first. A null list throws inside the try and is
     * only logged, so nothing is written.
     */
    public void insertHotNews(ArrayList<Item> list) {
        ArrayList<ContentProviderOperation> opsList = new ArrayList<ContentProviderOperation>();
        try{
            for (int i = 0; i < list.size(); ++i) {
                ContentValues contentValue = new ContentValues();
                contentValue.put("name",list.get(i).name);
                contentValue.put("color",list.get(i).color);
                contentValue.put("url",list.get(i).url);
                opsList.add(ContentProviderOperation.newInsert(MsbDB.HotNewsTB.CONTENT_URI).withValues(contentValue).build());
            };
            // The batch goes to the provider registered under this authority, which must be the
            // one serving MsbDB's content URIs. Every batch write in this class uses the same
            // string.
            ContentProviderResult[] contentProviderResults = mContext.getContentResolver().applyBatch("com.lordanix.android.cmsurfclient.provider", opsList);
            Log.i(TAG,"HotNewsEngines:saveDB on success count----->>" + contentProviderResults.length);
        }catch(Exception e){
            Log.w(TAG,"HotNewsEngines:saveDB  Exception "+ e.getMessage());
        }
    }

    /**
     * A null selection deletes every row. Failures are logged, not thrown.
     */
    public void deleteHotNewsTB() {
        try{
            mContext.getContentResolver().delete(MsbDB.HotNewsTB.CONTENT_URI, null, null);
        }catch(Exception e){
            Log.w(TAG,"HotNewsEngines:saveDB  Exception "+ e.getMessage());
        }
    }

    /**
     * Reads navigation in two levels: every label row first, then that label's items, grouped into
     * Row objects by their col value. It always returns a non-null engine. Its items list stays
     * null when there are no labels. An exception while reading rows stops at the failing label
     * but keeps the labels already added.
     */
    public NaviEngines getNaviEngines(){
        Log.w(TAG,"getNaviEngines...begin");
        String[] projection = new String[] { "_id", "label",
                "expand", "label_id", "cache",
                "imgupsrc", "imgdownsrc",
                "color", "url", "act",
                "imgupfile", "imgdownfile"};

        // Projection for the item table. It must include every column read in the inner loop,
        // because getColumnIndex returns -1 for a column left out and the read then fails.
        String projection1[] = new String[] { 
        		"_id",
                "label", "col",
                "name", "img", "act", "imgfile",
                "url", "flg", "color",
                MsbDB.NaviLableItemsTB.POSITION
        };
        String sel = null;
        String selArgs[] = null;

        Uri uri = MsbDB.NaviLableTB.CONTENT_URI;
        // This query is outside the try. An exception thrown here reaches the caller, while
        // exceptions thrown later are caught and logged.
        Cursor cur = mContext.getContentResolver().query(uri, projection, null,
                null, null);
        NaviEngines ret = new NaviEngines(mContext, mMutiScreenIF);
        try{
            if (cur != null && cur.moveToFirst()) {
                ret.items = new ArrayList<Label>();
                do {
                    Label lable = new Label();
                    lable.rows = new ArrayList<Row>();

                    lable._id = cur.getLong(cur.getColumnIndex("_id"));
                    lable.lable = cur.getString(cur
                            .getColumnIndex("label"));
                    lable.isExpand = cur.getString(cur
                            .getColumnIndex("expand"));
                    lable.cache = cur.getString(cur
                            .getColumnIndex("cache"));
                    lable.imgUpsrc = cur.getString(cur
                            .getColumnIndex("imgupsrc"));
                    lable.imgDownsrc = cur.getString(cur
                            .getColumnIndex("imgdownsrc"));
                    lable.color = cur.getString(cur
                            .getColumnIndex("color"));
                    lable.url = cur.getString(cur
                            .getColumnIndex("url"));
                    lable.act = cur.getString(cur
                            .getColumnIndex("act"));
                    lable.imgUpfile = cur.getString(cur
                            .getColumnIndex("imgupfile"));
                    lable.imgDownfile = cur.getString(cur
                            .getColumnIndex("imgdownfile"));
                    Cursor cur2 = null;
                    try{
                        Log.d(TAG, "getNaviEngines label:"+lable.lable);
                        // Reset for each label, so the first item of every label always starts a
                        // new Row.
                        String column = "";
                        // Items are matched to their label by label text, not by _id. Two labels
                        // with the same text therefore get the same item rows.
                        sel = "label= ?";
                        selArgs = new String[] { String.valueOf(lable.lable) };
                        uri = MsbDB.NaviLableItemsTB.CONTENT_URI;
                        cur2 = mContext.getContentResolver().query(uri, projection1, sel, selArgs, null);

                        if (cur2 != null && cur2.moveToFirst()) {
                            ArrayList<Row> rowsList = new ArrayList<Row>();
                            Row item = null;

                            do{
                                String colnum = cur2.getString(cur2
                                        .getColumnIndex("col"));
                                NaviItem rowitem =new NaviItem();

                                rowitem.name = cur2.getString(cur2
                                        .getColumnIndex("name"));
                                rowitem.color = cur2.getString(cur2
                                        .getColumnIndex("color"));
                                rowitem.flag = cur2.getString(cur2
                                        .getColumnIndex("flg"));
                                rowitem.act = cur2.getString(cur2
                                        .getColumnIndex("act"));
                                rowitem.img = cur2.getString(cur2
                                        .getColumnIndex("img"));
                                rowitem.url = cur2.getString(cur2
                                        .getColumnIndex("url"));
                                rowitem.imgfile = cur2.getString(cur2
                                        .getColumnIndex("imgfile"));
                                rowitem.column = cur2.getString(cur2
                                        .getColumnIndex("col"));
                                rowitem.position = cur2.getString(cur2
                                        .getColumnIndex(MsbDB.NaviLableItemsTB.POSITION));
                                // Items are grouped only while consecutive rows share a col value.
                                // For col values A, A, B, A the result is three rows: A with two
                                // items, B with one, and A with one. Row order and grouping
                                // therefore depend on the order the provider returns rows, and
                                // this query requests no sort order.
                                if (TextUtils.isEmpty(column)) {// 初始行
                                    column = colnum;
                                    item = new Row();
                                    item.items = new ArrayList<NaviItem>();

                                    item.column = colnum;
                                    item.items.add(rowitem);
                                    rowsList.add(item);
                                } else {// 并行

                                    // Same col as the previous item, so the item is appended to
                                    // the last Row instead of starting a new one.
                                    if (column.equals(colnum)) {// Row表的Items列表
                                        if(rowsList.get(rowsList.size()-1).items!=null)
                                            rowsList.get(rowsList.size()-1).items.add(rowitem);
                                    } else {// 新建一Row行Row 
                                        column = colnum;
                                        item = new Row();
                                        item.items = new ArrayList<NaviItem>();
                                        item.column = colnum;
                                        item.items.add(rowitem);
                                        rowsList.add(item);
                                    }

                                }
                            }while (cur2.moveToNext());

                            // Rows are copied into the label's list only when the label has items.
                            // Otherwise the label keeps the empty list created earlier.
                            for(Row row:rowsList){
                                lable.rows.add(row);
                            }
                        }
                    }finally {
                        if(cur2 != null){
                            cur2.close();
                            cur2 = null;
                        }
                    }

                    // Each label is added even when it has no items, so the label count always
                    // matches the rows read.
                    ret.items.add(lable);
                } while (cur.moveToNext());
            }
            Log.w(TAG,"getNaviEngines...end");
        }catch(Exception e){
            Log.w(TAG, "getNaviEngines()  Exception " + e.getMessage());
        }finally {
            if(cur != null){
                cur.close();
                cur = null;
            }
        }
        return ret;
    }

    /**
     * Returns url and ver for each quick-link row whose exp2 is "1". Each map has exactly the keys
     * "url" and "ver". Rows with an empty URL are dropped, so the result can be an empty list. It
     * is null only when no row matches or the query fails.
     */
    public ArrayList<HashMap<String, String>> getQuickLinkerMapList() {
        String[] qlProjection = new String[] { "_id", "url", "ver" };
        ArrayList<HashMap<String, String>> maplist = null;
        Cursor cur = null;
        try {
            Uri uri = MsbDB.QuickLinkTB_V2.CONTENT_URI;
            cur = mContext.getContentResolver().query(uri, qlProjection,
                    "exp2 = ? ", new String[] { "1" }, null);

            if (null != cur && cur.moveToFirst()) {
                maplist = new ArrayList<HashMap<String, String>>();
                do {
                    HashMap<String, String> map = new HashMap<String, String>();
                    String url = cur
                            .getString(cur.getColumnIndex("url"));
                    if (!TextUtils.isEmpty(url)) {
                        String ver = cur.getString(cur
                                .getColumnIndex("ver"));
                        map.put("url", url);
                        map.put("ver", ver);
                        maplist.add(map);
                    }

                } while (cur.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
                cur = null;
            }
        }

        return maplist;
    }

    /**
     * Wraps every quick-link item from QuickLinkDBManager in a new engine. It returns null when
     * the manager returns null or an empty list.
     */
    public QuickerEngines getQuickLinker() {
        QuickerEngines ret = null;
        List<QuickLinkItem> list = QuickLinkDBManager.getInstance(mContext)
                .getQuickLinkItems(null, null);
        if (list != null && !list.isEmpty()) {
            ret = new QuickerEngines(mContext, mMutiScreenIF);
            ret.items = new ArrayList<QuickLinkItem>();
            // The items are copied into a new list. reloadQuickerMap later clears this list, and
            // the copy keeps that from emptying the list the manager returned.
            ret.items.addAll(list);
        }
        return ret;
    }

    /**
     * Same as getQuickLinker, but only rows whose exp2 is "1" are included.
     */
    public QuickerEngines getRequestQuickLinker() {
        QuickerEngines ret = null;
        List<QuickLinkItem> list = QuickLinkDBManager.getInstance(mContext)
                .getQuickLinkItems("exp2 = ? ", new String[] { "1" });
        if (list != null && !list.isEmpty()) {
            ret = new QuickerEngines(mContext, mMutiScreenIF);
            ret.items = new ArrayList<QuickLinkItem>();
            ret.items.addAll(list);
        }
        return ret;
    }

    //------------------------动态背景图BackgroundPic表的操作-----------------------------------//
    /**
     * 获取背景图
     * @param selection
     * @param selectionArgs
     * @return
     */
    public List<BackGroundPicItem> getBackGroundPicItems(String selection, String[] selectionArgs){
        // Returns one item per matching background-picture row. It returns null when nothing
        // matches or the query throws. Null selection and arguments select every row.
        Cursor cur = null;
        try {
            String[] projection = new String[] { "_id", "img", "starttime",
                    "endtime", "icon", "iconsrc","iconexc",MsbDB.BackgroundPic.USAGE };
            cur = mContext.getContentResolver().query(MsbDB.BackgroundPic.CONTENT_URI,
                    projection, selection, selectionArgs, null);

            if (cur != null && cur.moveToFirst()) {
                List<BackGroundPicItem> picItems = new ArrayList<BackGroundPicItem>();
                do {
                    BackGroundPicItem item = new BackGroundPicItem();
                    item._id = cur.getString(cur.getColumnIndex("_id"));
                    item.starttime = cur.getString(cur.getColumnIndex("starttime"));
                    item.endtime = cur.getString(cur.getColumnIndex("endtime"));
                    item.imgurl = cur.getString(cur.getColumnIndex("img"));
                    item.icon = cur.getString(cur.getColumnIndex("icon"));
                    item.iconsrc = cur.getString(cur.getColumnIndex("iconsrc"));

                    item.iconexc = cur.getString(cur.getColumnIndex("iconexc"));
                    item.usage = cur.getString(cur.getColumnIndex(MsbDB.BackgroundPic.USAGE));
                    picItems.add(item);
                } while (cur.moveToNext());
                return picItems;
            }
        }catch (Exception e) {
            Log.i("MsbInstance", "getBackGroundPicItems Exception: " +  e.getMessage());
            e.printStackTrace();
        }finally {
            if(cur != null){
                cur.close();
                cur = null;
            }
        }

        return null;
    }

    /**
     * 获取需要下载Icon的背景图
     * @return
     */
    public List<BackGroundPicItem> getExtBGPicItems(){
        // insertBackgroundPic always writes iconexc 1, and updateBackgroundPicOnIcon sets it to 0.
        // This call therefore returns the rows that have not yet been through the icon update.
        String sel = "iconexc = ? ";
        String[] selArgs = new String[]{"1"};
        return getBackGroundPicItems(sel, selArgs);
    }

    /**
     * Reads every background-picture row into a map keyed by usage. When several rows share a
     * usage, the last row read wins. A row with a null usage is stored under the null key. It
     * returns null when the table is empty or the query fails.
     */
    public Map<String, BackGroundPicItem> getOldDataToMap(){
        Cursor cur = null;
        try {
            String[] projection = new String[] { "_id", "img", "starttime",
                    "endtime", "icon", "iconsrc", "iconexc", MsbDB.BackgroundPic.USAGE};
            cur = mContext.getContentResolver().query(MsbDB.BackgroundPic.CONTENT_URI,
                    projection, null, null, null);

            if (cur != null && cur.moveToFirst()) {
                Map<String, BackGroundPicItem> dataMap = new HashMap<String, BackGroundPicItem>();
                do {
                    BackGroundPicItem item = new BackGroundPicItem();
                    item._id = cur.getString(cur.getColumnIndex("_id"));
                    item.starttime = cur.getString(cur.getColumnIndex("starttime"));
                    item.endtime = cur.getString(cur.getColumnIndex("endtime"));
                    item.imgurl = cur.getString(cur.getColumnIndex("img"));
                    item.icon = cur.getString(cur.getColumnIndex("icon"));
                    item.iconsrc = cur.getString(cur.getColumnIndex("iconsrc"));

                    item.iconexc = cur.getString(cur.getColumnIndex("iconexc"));
                    item.usage = cur.getString(cur.getColumnIndex(MsbDB.BackgroundPic.USAGE));
                    dataMap.put(item.usage, item);
                } while (cur.moveToNext());
                return dataMap;
            }
        }catch (Exception e) {
            Log.i("MsbInstance", "getBackGroundPicItem Exception: " +  e.getMessage());
            e.printStackTrace();
        }finally {
            if(cur != null){
                cur.close();
                cur = null;
            }
        }

        return null;
    }

    /**
     * 更新默认广告，不修改链接地址，修改类型，时间
     * @param item
     */
    public void updateBGPOnTimeAndType(BackGroundPicItem item) {
        // Selects rows by usage and rewrites starttime, endtime and usage. usage gets the same
        // value it was matched on, and the img link is left unchanged. A null item does nothing.
        // Exceptions are not caught here.
        if(item != null) {
            ContentValues values = new ContentValues();
            values.put("starttime", item.starttime);
            values.put("endtime", item.endtime);
            values.put(MsbDB.BackgroundPic.USAGE, item.usage);
            String where = MsbDB.BackgroundPic.USAGE + " = ? ";
            String[] selectionArgs = new String[]{ item.usage };
            int count = mContext.getContentResolver().update(MsbDB.BackgroundPic.CONTENT_URI, values, where, selectionArgs);
            Log.i("MsbInstance", "updateBGPOnTimeAndType count: " + count);
        }
    }

    /**
     * Writes the local icon path, sets iconsrc to "1" and iconexc to "0", which removes the row
     * from getExtBGPicItems. It returns true unless the update throws, even when no row matched.
     */
    public boolean updateBackgroundPicOnIcon(String iconUrl, String localIconUrl){
        boolean result = true;
        try {
            Log.w("MsbInstance", "updateExcWhenLoadIcon!");
            ContentValues values = new ContentValues();
            values.put("icon", localIconUrl);
            values.put("iconsrc", "1");
            values.put("iconexc", "0");
            mContext.getContentResolver().update(MsbDB.BackgroundPic.CONTENT_URI, values,
                    MsbDB.BackgroundPic.USAGE + " = ? ", new String[]{iconUrl});
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 插入多条背景图
     * @param adItems
     * @param <C>
     */
    public <C extends Collection<BackGroundPicItem>> void  insertBackgroundPic(C adItems){
        // Builds one insert operation per item and applies them in a single batch. A null
        // collection throws inside the try and is only logged.
        try{
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            Iterator<BackGroundPicItem> iterator = adItems.iterator();
            while(iterator.hasNext()) {
                BackGroundPicItem item = iterator.next();
                ContentValues values = new ContentValues();
                values.put("img", item.imgurl);
                values.put("starttime", item.starttime);
                values.put("endtime", item.endtime);
                values.put("icon", item.icon);
                values.put("iconsrc", item.iconsrc);

                // iconexc is forced to 1 whatever the item holds, so every new row is picked up by
                // getExtBGPicItems until its icon is updated.
                values.put("iconexc", 1);

                values.put(MsbDB.BackgroundPic.USAGE, item.usage);
                ContentProviderOperation operation = ContentProviderOperation.newInsert(MsbDB.BackgroundPic.CONTENT_URI)
                        .withValues(values).build();
                operations.add(operation);
            }

            ContentProviderResult[] applyBatch = mContext.getContentResolver().applyBatch("com.lordanix.android.cmsurfclient.provider", operations);
            Log.i("MsbInstance", "BackGroundPicEngines:saveDB success count----->>" + applyBatch.length);

        }catch(Exception e){
            Log.e("MsbInstance", "BackGroundPicEngines:saveDB  Exception " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Inserts one background picture with the same columns and forced iconexc as the batch
     * version. It then writes the generated id back into item._id.
     */
    public void  insertBackgroundPic(BackGroundPicItem item){
        try{
            ContentValues values = new ContentValues();
            values.put("img", item.imgurl);
            values.put("starttime", item.starttime);
            values.put("endtime", item.endtime);
            values.put("icon", item.icon);
            values.put("iconsrc", item.iconsrc);
            values.put("iconexc", 1);
            values.put(MsbDB.BackgroundPic.USAGE, item.usage);
            Uri uri = mContext.getContentResolver().insert(MsbDB.BackgroundPic.CONTENT_URI, values);

            Log.i("MsbInstance", "BackGroundPicEngines:saveDB success uri----->>" + uri);
            // Takes path segment 1 of the returned row URI as the id. For a URI whose path is
            // /table/42, the segments are table and 42, so _id becomes "42". A null URI throws
            // here and is logged, and _id keeps its old value.
            item._id = uri.getPathSegments().get(1);
        }catch(Exception e){
            Log.e("MsbInstance", "BackGroundPicEngines:saveDB  Exception " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 根据usage删除默认背景图
     * @param usage
     */
    public void deleteBackGroundPic(String usage){
        // Deletes only the rows whose usage equals the argument, using a bound argument.
        String selection = MsbDB.BackgroundPic.USAGE + " = ? ";
        String[] selectionArgs = new String[]{usage};
        deleteBackGroundPic(selection,selectionArgs);
    }

    public void deleteBackGroundPic(String selection, String[] selectionArgs){
        try{
            // With a null selection this deletes every background-picture row. The count is only
            // logged.
            int deleteCount = mContext.getContentResolver().delete(MsbDB.BackgroundPic.CONTENT_URI, selection, selectionArgs);
            Log.i("MsbInstance", "deletegroundPic count: " + deleteCount);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    //------------------------频道展示ChannelsTB的操作-----------------------------------//
    /**
     * 根据频道id更新频道的图片
     * @param channelid 频道id
     * @param iconUri 频道图标存放的地址
     * @return
     */
    public boolean updateChannelIconById(String channelid, String iconUri) {
        // Sets the channel's local icon path, with iconsrc "1" and iconexc "0", which takes the
        // row out of getChannelsExcList. It returns true whenever the update does not throw,
        // whether or not any row matched.
        boolean result = false;
        try {
            ContentValues values = new ContentValues();
            values.put("icon", iconUri);
            values.put("iconsrc", "1");
            values.put("iconexc", "0");
            mContext.getContentResolver().update(MsbDB.ChannelsTB.CONTENT_URI, values,"_id = ? ",new String[] { channelid });
            result = true;
        } catch (Exception e) {
            result = false;
            e.getMessage();
        }
        return result;
    }

    /**
     * 根据频道名称更新频道的图片
     * @param channelName 频道名称
     * @param iconUri 频道图标存放的地址
     * @return
     */
    public boolean updateChannelIconByName(String channelName, String iconUri) {
        // Same update as updateChannelIconById, but rows are matched by channel name. Every
        // channel with that name is updated.
        boolean result = false;
        try {
            ContentValues values = new ContentValues();
            values.put("icon", iconUri);
            values.put("iconsrc", "1");
            values.put("iconexc", "0");
            mContext.getContentResolver().update(MsbDB.ChannelsTB.CONTENT_URI, values, "name = ? ",new String[]{channelName});
            result = true;
        } catch (Exception e) {
            result = false;
            e.getMessage();
        }
        return result;
    }

    //----------------------域名更新表grawway的操作-----------------------------------//
    /**
     * 插入域名
     * @param domain
     * @param domain2
     */
    public void insertGateWayTB(String domain, String domain2) {
        // Appends one gateway row with domain and domain2 as a single-operation batch. Replacing
        // the stored row requires deleteGateWayTB first. The cached domain fields do not change
        // until reLoadDomainData runs.
        ArrayList<ContentProviderOperation> opsList = new ArrayList<ContentProviderOperation>();
        try{
            ContentValues contentValue = new ContentValues();
            contentValue.put("domain", domain);
            contentValue.put("domain2", domain2);
            opsList.add(ContentProviderOperation.newInsert(MsbDB.AdapterWgTB.CONTENT_URI).withValues(contentValue).build());
            ContentProviderResult[] contentProviderResults = mContext.getContentResolver().applyBatch("com.lordanix.android.cmsurfclient.provider", opsList);
            Log.i(TAG, "GateWayEngines:saveDB success count----->>" + contentProviderResults.length);
        }catch(Exception e){
            Log.w(TAG, "GateWayEngines:saveDB  Exception " + e.getMessage());
        }
    }

    /**
     * Deletes every gateway row. The cached domain and domain2 keep their current values.
     */
    public void deleteGateWayTB() {
        try {
            mContext.getContentResolver().delete(MsbDB.AdapterWgTB.CONTENT_URI, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //----------------------NetMonSites表的操作-----------------------------------//
    public void insertNetMonSites(ArrayList<NetMonSitesItem> list) {
        // Appends one row per site with site and hostname in a single batch. A null list, or a
        // failed batch, is only printed.
        try {
            ArrayList<ContentProviderOperation> opsList = new ArrayList<ContentProviderOperation>();
            for (int i = 0; i < list.size(); ++i) {
                ContentValues contentValue = new ContentValues();
                contentValue.put("site", list.get(i).site);
                contentValue.put("hostname", list.get(i).hostname);
                opsList.add(ContentProviderOperation.newInsert(MsbDB.NetMonSitesTB.CONTENT_URI).withValues(contentValue).build());
            }

            ContentProviderResult[] contentProviderResults = mContext.getContentResolver().applyBatch("com.lordanix.android.cmsurfclient.provider", opsList);

            Log.i(TAG, "NetMonSitesEngines:saveDB success count----->>" + contentProviderResults.length);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns one ADItem per ad row matching the caller's selection, or null when there are none
     * or the query throws. Note that the iconexc field is filled from the iconsrc column, as in
     * the other ad readers.
     */
    public ArrayList<ADItem> getADList(String selection, String[] selectionArgs) {
        ArrayList<ADItem> adItemList = null;
        Cursor cur = null;
        try{
            String[] projection = new String[] {
                    "_id",
                    "title",
                    "titlecolor",
                    "url",
                    "position",
                    "type",
                    "channelid",
                    "img",
                    "icon",
                    "iconsrc",
                    MsbDB.ADTB.IS_SHOW,
            };
            Uri uri = MsbDB.ADTB.CONTENT_URI;
            cur = mContext.getContentResolver().query(uri, projection, selection, selectionArgs, null);

            if (cur != null && cur.moveToFirst()) {
                adItemList = new ArrayList<ADItem>();
                do{
                    ADItem adItem = new ADItem();
                    adItem._id = cur.getString(cur.getColumnIndex("_id"));
                    adItem.position = cur.getString(cur.getColumnIndex("position"));
                    adItem.title = cur.getString(cur.getColumnIndex("title"));
                    adItem.titlecolor = cur.getString(cur.getColumnIndex("titlecolor"));
                    adItem.position = cur.getString(cur.getColumnIndex("position"));
                    adItem.url = cur.getString(cur.getColumnIndex("url"));
                    adItem.type = cur.getString(cur.getColumnIndex("type"));
                    adItem.channelid = cur.getString(cur.getColumnIndex("channelid"));
                    adItem.img = cur.getString(cur.getColumnIndex("img"));
                    adItem.icon = cur.getString(cur.getColumnIndex("icon"));
                    adItem.iconexc = cur.getInt(cur.getColumnIndex("iconsrc"));
                    adItem.isShow = cur.getString(cur.getColumnIndex(MsbDB.ADTB.IS_SHOW));
                    adItemList.add(adItem);
                }while (cur.moveToNext());
            }
        }catch(Exception e){

        }finally {
            if(cur != null){
                cur.close();
                cur = null;
            }
        }

        return adItemList;
    }

    /**
     * Groups every ad row by position, with rows sorted by position ascending. Rows with positions
     * 1, 1, 2 give {1: [a, b], 2: [c]}. A null or empty position is grouped under "0". The result
     * is null when the table is empty or the query fails.
     */
    public Map<String, ArrayList<ADItem>> getOldADDataToMapt() {
        Cursor cur = null;
        Map<String, ArrayList<ADItem>> adItemMap = null;
        try {
            String[] projection = new String[] { "_id", "title", "titlecolor",
                    "url", "position", "type", "channelid", "img", "icon", "iconsrc", MsbDB.ADTB.IS_SHOW};
            cur = mContext.getContentResolver().query(MsbDB.ADTB.CONTENT_URI,
                    projection, null, null, "position asc ");

            if (cur != null && cur.moveToFirst()) {
                adItemMap = new HashMap<String, ArrayList<ADItem>>();
                String tempPosition = null;
                do {
                    ADItem item = new ADItem();
                    item._id = cur.getString(cur.getColumnIndex("_id"));
                    item.title = cur.getString(cur.getColumnIndex("title"));
                    item.titlecolor = cur.getString(cur.getColumnIndex("titlecolor"));
                    item.url = cur.getString(cur.getColumnIndex("url"));
                    item.type = cur.getString(cur.getColumnIndex("type"));
                    item.channelid = cur.getString(cur.getColumnIndex("channelid"));
                    item.img = cur.getString(cur.getColumnIndex("img"));
                    item.icon = cur.getString(cur.getColumnIndex("icon"));
                    item.iconexc = cur.getInt(cur.getColumnIndex("iconsrc"));
                    item.isShow = cur.getString(cur.getColumnIndex(MsbDB.ADTB.IS_SHOW));

                    item.position = cur.getString(cur.getColumnIndex("position"));

                    String position = item.position;
                    if(TextUtils.isEmpty(position)){
                        position = "0";
                    }

                    // The first row opens the first group. tempPosition is never empty after this,
                    // because an empty position has already been changed to "0".
                    if(TextUtils.isEmpty(tempPosition)) {
                        tempPosition = position;

                        ArrayList<ADItem> itemList = new ArrayList<ADItem>();
                        itemList.add(item);
                        adItemMap.put(tempPosition, itemList);
                    }else {
                        // Grouping compares each row only with the previous one, so it depends on
                        // the ascending sort placing equal positions next to each other. A new key
                        // starts a new list, which is put into the map.
                        if(tempPosition.equals(position)){
                            adItemMap.get(tempPosition).add(item);
                        }else {
                            tempPosition = position;

                            ArrayList<ADItem> itemList = new ArrayList<ADItem>();
                            itemList.add(item);
                            adItemMap.put(tempPosition, itemList);
                        }
                    }
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            if (cur != null) {
                cur.close();
                cur = null;
            }
        }

        return adItemMap;
    }

    /**
     * Deletes the ad rows matching the caller's selection. A null selection deletes all of them.
     */
    public void deleteADTB(String selection, String[] selectionArgs) {
        try {
            mContext.getContentResolver().delete(MsbDB.ADTB.CONTENT_URI, selection, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts every ad in one batch. It returns true only when the batch is applied, and false for
     * a null or empty list or a failure. The caller's items are modified: an empty isShow is
     * filled in on the item itself.
     */
    public boolean insertADTB(ArrayList<ADItem> list) {
        if(null != list && !list.isEmpty()){
            ArrayList<ContentProviderOperation> opsList = new ArrayList<ContentProviderOperation>();
            for (int i=0; i<list.size(); ++i) {
                String img = list.get(i).img;
                ContentValues contentValue = new ContentValues();
                contentValue.put("title", list.get(i).title);
                contentValue.put("titlecolor", list.get(i).titlecolor);
                contentValue.put("url", list.get(i).url);
                contentValue.put("type", list.get(i).type);
                contentValue.put("position", list.get(i).position);
                contentValue.put("channelid", list.get(i).channelid);
                contentValue.put("img", img);
                contentValue.put("icon", list.get(i).icon);

                int iconExc = list.get(i).iconexc;
                // A non-empty img forces the iconsrc column to 1, which makes the row visible to
                // getADExcList's iconsrc filter. Otherwise the item's own iconexc value is
                // written.
                if(!TextUtils.isEmpty(img)) {
                    iconExc = 1;
                }

                contentValue.put("iconsrc", iconExc);
                // Default visibility: an empty isShow becomes "1", except when type is "1", where
                // it becomes "0". For example, an item with type "1" and no isShow is stored with
                // isShow "0" until updateADIcon sets it to "1".
                if (TextUtils.isEmpty(list.get(i).isShow)) {
                    list.get(i).isShow = "1";
                    if (list.get(i) != null && TextUtils.equals("1", list.get(i).type)) {
                        list.get(i).isShow = "0";
                    }
                }

                contentValue.put(MsbDB.ADTB.IS_SHOW, list.get(i).isShow);
                opsList.add(ContentProviderOperation.newInsert(MsbDB.ADTB.CONTENT_URI).withValues(contentValue).build());
            }

            try {
                ContentProviderResult[] contentProviderResults = mContext.getContentResolver().applyBatch("com.lordanix.android.cmsurfclient.provider", opsList);
                Log.i("MsbInstance", "ADEngines saveDB success count----->>" + contentProviderResults.length);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Writes every saved ad group back as rows of the ad table.
     */
    public void backupOldADDataTOTB(	Map<String, ArrayList<ADItem>> adItemMap) {
        if(null != adItemMap && !adItemMap.isEmpty()){
            ArrayList<ContentProviderOperation> opsList = new ArrayList<ContentProviderOperation>();
            Set<String> setItem = adItemMap.keySet();
            for (String positionStr : setItem) {
                ArrayList<ADItem> adList= adItemMap.get(positionStr);

                if(null != adList && !adList.isEmpty()){
                    for(ADItem item : adList){
                        ContentValues contentValue = new ContentValues();
                        contentValue.put("title", item.title);
                        contentValue.put("titlecolor", item.titlecolor);
                        contentValue.put("url", item.url);
                        contentValue.put("type", item.type);
                        // position is taken from the item, not from the map key. A row that was
                        // grouped under "0" because its position was empty is written back with
                        // the same empty value.
                        contentValue.put("position", item.position);
                        contentValue.put("channelid", item.channelid);
                        contentValue.put("img", item.img);
                        contentValue.put("icon", item.icon);
                        // Writes iconexc as text into the iconsrc column, the reverse of
                        // getOldADDataToMapt, which reads iconsrc into iconexc.
                        contentValue.put("iconsrc", item.iconexc+"");

                        opsList.add(ContentProviderOperation.newInsert(MsbDB.ADTB.CONTENT_URI).withValues(contentValue).build());
                    }
                }
            }

            try {
                ContentProviderResult[] contentProviderResults = mContext.getContentResolver().applyBatch("com.lordanix.android.cmsurfclient.provider", opsList);

                Log.i(TAG, "ChannelsEngines:saveDB success count----->>" + contentProviderResults.length);
            } catch (Exception e) {
                Log.e(TAG, "insertData exception" + e.getMessage());
                e.printStackTrace();
            } finally {
                Log.w(TAG, "insertData end!");
            }
        }
    }

    /**
     * Selects ads by img link. It stores the local icon file name, sets iconsrc to "0" so the row
     * leaves getADExcList, and sets isShow to "1". It returns true when the update does not throw.
     */
    public boolean updateADIcon(String imgUrl, String fileName) {
        boolean result = false;
        try {
            ContentValues values = new ContentValues();
            values.put("icon", fileName);
            values.put("iconsrc", "0");
            values.put(MsbDB.ADTB.IS_SHOW, "1");

            mContext.getContentResolver().update(MsbDB.ADTB.CONTENT_URI, values, "img = ? ",new String[]{imgUrl});
            result = true;
        } catch (Exception e) {
            result = false;
            e.getMessage();
        }
        return result;
    }

    /**
     * Lists ads at position "0" whose iconsrc is "1", skipping rows with an empty img. The list
     * can be empty even when rows matched. It is null when none matched or the query failed.
     */
    public ArrayList<ADItem> getADExcList() {
        Cursor cur = null;
        ArrayList<ADItem> adItemList = null;
        try {
            String[] projection = new String[]{ "_id",
                    "img", "iconsrc"};
            cur = mContext.getContentResolver().query(MsbDB.ADTB.CONTENT_URI,
                    projection, "position = ? and iconsrc =? ", new String[]{"0","1"}, null);

            if (cur != null && cur.moveToFirst()) {
                adItemList = new ArrayList<ADItem>();
                do {
                    ADItem adItem = new ADItem();
                    adItem._id = cur.getString(cur.getColumnIndex("_id"));
                    adItem.img = cur.getString(cur.getColumnIndex("img"));

                    if(!TextUtils.isEmpty(adItem.img)) {
                        adItem.iconexc = cur.getInt(cur.getColumnIndex("iconsrc"));
                        adItemList.add(adItem);
                        Log.d("MsbInstance", "loadExcIon  mgurl= " + adItem.img + ", iconexc = " + adItem.iconexc);
                    }
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
                cur = null;
            }
        }

        return adItemList;
    }
    //----------------------频道展示ChannelsTB的操作-----------------------------------//
    public Map<String, ChannelItem> getOldChannelsDataToMap()
    {
        // Reads every channel row into a map keyed by name. A later row with the same name
        // replaces the earlier one. It returns null when there are no rows or the query throws.
        Cursor cur = null;
        Map<String, ChannelItem> backupDBMap = null;
        try {
            String[] projection = new String[] { "_id", "url", "name", "color", "imgurl", "description", "icon",
                    "iconsrc"};
            cur = mContext.getContentResolver().query(MsbDB.ChannelsTB.CONTENT_URI,
                    projection, null, null, null);

            if (cur != null && cur.moveToFirst()) {
                backupDBMap = new HashMap<String, ChannelItem>();
                do {
                    ChannelItem item = new ChannelItem();
                    item._id = cur.getString(cur.getColumnIndex("_id"));
                    item.url = cur.getString(cur.getColumnIndex("url"));
                    item.color = cur.getString(cur.getColumnIndex("color"));
                    item.name = cur.getString(cur.getColumnIndex("name"));
                    item.description = cur.getString(cur.getColumnIndex("description"));
                    item.imgurl = cur.getString(cur.getColumnIndex("imgurl"));
                    item.icon = cur.getString(cur.getColumnIndex("icon"));
                    item.iconsrc = cur.getInt(cur.getColumnIndex("iconsrc"));

                    backupDBMap.put(item.name, item);
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
                cur = null;
            }
        }

        return backupDBMap;
    }

    public void deleteChannelsData()
    {
        // Deletes every channel row. Unlike the other delete methods, it has no try, so a provider
        // exception reaches the caller.
        mContext.getContentResolver().delete(MsbDB.ChannelsTB.CONTENT_URI,null,null);
    }

    /**
     * Reinserts a map snapshot from getOldChannelsDataToMap. _id is not written, so restored rows
     * get new ids. iconexc is not written, because the snapshot does not read it. Null map entries
     * are skipped.
     */
    public void backupOldChannelsDataTOTB(	Map<String, ChannelItem> itemMap) {
        if(null != itemMap && !itemMap.isEmpty()){
            ArrayList<ContentProviderOperation> opsList = new ArrayList<ContentProviderOperation>();
            Set<String> namesSet = itemMap.keySet();
            for (String name : namesSet) {
                ChannelItem channelItem = itemMap.get(name);
                if(null != channelItem){
                    ContentValues contentValue = new ContentValues();
                    contentValue.put("name", channelItem.name);
                    contentValue.put("color", channelItem.color);
                    contentValue.put("url", channelItem.url);
                    contentValue.put("description", channelItem.description);
                    contentValue.put("imgurl", channelItem.imgurl);
                    contentValue.put("icon", channelItem.icon);
                    contentValue.put("iconsrc", channelItem.iconsrc);
                    opsList.add(ContentProviderOperation.newInsert(MsbDB.ChannelsTB.CONTENT_URI).withValues(contentValue).build());
                }
            }

            try {
                ContentProviderResult[] contentProviderResults = mContext.getContentResolver().applyBatch("com.lordanix.android.cmsurfclient.provider", opsList);

                Log.i(TAG, "ChannelsEngines:saveDB success count----->>" + contentProviderResults.length);
            } catch (Exception e) {
                Log.e(TAG, "insertData exception" + e.getMessage());
                e.printStackTrace();
            } finally {
                Log.w(TAG, "insertData end!");
            }
        }
    }

    /**
     * Inserts channels in one batch, with labelColor replacing every item's own color. Null items
     * are skipped. It returns true only when the batch is applied. A null or empty list returns
     * false without touching the table.
     */
    public boolean insertChannelsTB(ArrayList<ChannelItem> list, String labelColor) {
        boolean result = false;
        if(null != list && !list.isEmpty()){
            ArrayList<ContentProviderOperation> opsList = new ArrayList<ContentProviderOperation>();

            try {
                for (int i=0; i<list.size(); ++i) {
                    ContentValues contentValue = new ContentValues();
                    ChannelItem channelItem = list.get(i);
                    if(null != channelItem) {
                        contentValue.put("name", channelItem.name);
                        contentValue.put("color", labelColor);
                        contentValue.put("url", channelItem.url);
                        contentValue.put("description", list.get(i).description);
                        contentValue.put("icon", channelItem.icon);
                        contentValue.put("iconsrc", channelItem.iconsrc);
                        // Each new channel starts with iconexc "1", which places it in
                        // getChannelsExcList until updateChannelIconById or
                        // updateChannelIconByName sets it to "0".
                        contentValue.put("iconexc", "1");
                        contentValue.put("imgurl", channelItem.imgurl);

                        opsList.add(ContentProviderOperation.newInsert(MsbDB.ChannelsTB.CONTENT_URI).withValues(contentValue).build());
                    }
                }
                ContentProviderResult[] contentProviderResults = mContext.getContentResolver().applyBatch("com.lordanix.android.cmsurfclient.provider", opsList);

                Log.i(TAG, "ChannelsEngines:saveDB success count----->>" + contentProviderResults.length);
                result = true;
            } catch (Exception e) {
                Log.e(TAG, "insertData exception" + e.getMessage());
                e.printStackTrace();
            } finally {
                Log.w(TAG, "insertData end!");
            }
        }
        return result;
    }

    /**
     * Lists the channel rows whose iconexc is "1", with the columns needed to fetch their icons.
     * It returns null when there are none or the query throws.
     */
    public ArrayList<ChannelItem> getChannelsExcList() {
        Cursor cur = null;
        try {
            ArrayList<ChannelItem> channelList = null;
            String[] projection = new String[]{ "_id",
                    "name", "imgurl", "icon", "iconsrc", "iconexc"};
            cur = mContext.getContentResolver().query(MsbDB.ChannelsTB.CONTENT_URI,
                    projection, "iconexc = ? ", new String[]{"1"}, null);

            if (cur != null && cur.moveToFirst()) {
                Log.d(TAG, "getChannelsExcList loadExcIon cgetCount = " + cur.getCount());
                channelList = new ArrayList<ChannelItem>();
                do {
                    ChannelItem channelItem = new ChannelItem();
                    channelItem._id = cur.getString(cur.getColumnIndex("_id"));
                    channelItem.name = cur.getString(cur.getColumnIndex("name"));
                    channelItem.imgurl = cur.getString(cur.getColumnIndex("imgurl"));
                    channelItem.icon = cur.getString(cur.getColumnIndex("icon"));
                    channelItem.iconsrc = cur.getInt(cur.getColumnIndex("iconsrc"));
                    channelItem.iconexc = cur.getInt(cur.getColumnIndex("iconexc"));

                    channelList.add(channelItem);
                    Log.d(TAG, "getChannelsExcList loadExcIon mgurl= " + channelItem.imgurl + ", iconexc = " + channelItem.iconexc);
                } while (cur.moveToNext());

                return channelList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
                cur = null;
            }
        }

        return null;
    }
    //----------------------打开APP的操作-----------------------------------//

    /**
     * 加载OpenApp到Map
     */
    public void loadOpenAppToMap() {
        // In the end mOpenAppMap holds whatever getOldOpenAppDataToMap returns, which is null when
        // the table is empty or the read fails. The create and clear steps before that only empty
        // the old map object, so any caller still holding it sees it empty.
        if (null == mOpenAppMap) {
            mOpenAppMap = new HashMap<String, OpenAppItem>();
        }
        
        if(!mOpenAppMap.isEmpty()){
        	mOpenAppMap.clear();
        }

        mOpenAppMap = getOldOpenAppDataToMap();
        Log.i("openApp", " msbInstance loadOpenAppToMap mOpenAppMap : " + mOpenAppMap);
    }

    /**
     * 点击URL跳转
     * @param context
     * @param url
     */
    public boolean openAppSuccess(Context context, String url) {
        // Looks up the URL exactly as given. Stored URLs were passed through URLUtil.guessUrl when
        // written, so the argument must be in that normalized form to match. It returns what
        // PublicFun.openApp reports, or false when the URL is empty, the map is empty or null, or
        // the entry has no package name.
        boolean isSuccess = false;
        Log.i("MsbInstance", "openAppSuccess url = " + url);
        if (!TextUtils.isEmpty(url)) {
                if (mOpenAppMap != null && !mOpenAppMap.isEmpty()) {
                    OpenAppItem item = mOpenAppMap.get(url);

                    if (item != null && !TextUtils.isEmpty(item.packageName)) {
                        isSuccess = PublicFun.openApp(context, item.packageName);
                    } else {
                        Log.i("MsbInstance", "openAppSuccess item is empty return");
                    }
                } else {
                    Log.i("MsbInstance", "openAppSuccess mOpenAppMap is empty return");
                }
        }
        return isSuccess;
    }

    /**
     * 获取OpenAppItem、
     * @param url
     * @return
     */
    public OpenAppItem getOpenApp(String url) {
        // Returns the cached entry for the URL, or null when the URL is empty, the map is null or
        // empty, the URL is absent, or the entry's packageName is empty. Only the in-memory map is
        // consulted.
        OpenAppItem item = null;
        Log.i("MsbInstance", "getOpenApp url = " + url);
            if(TextUtils.isEmpty(url)){
                return item;
            }
            if (mOpenAppMap != null && !mOpenAppMap.isEmpty()) {
                item = mOpenAppMap.get(url);
                if(item == null || TextUtils.isEmpty(item.packageName)) {
                    Log.i("MsbInstance", "getOpenApp item is empty return");
                    item = null;
                }
            } else {
                Log.i("MsbInstance", "getOpenApp mOpenAppMap is empty return");
            }
        return item;
    }

    /**
     * URL需要弹框提示？
     * @param url
     * @return
     */
    public boolean appNeedTip(String url) {
        // Returns true when a cached entry exists and its isCloseTip is not "1". An entry stored
        // with isCloseTip "0" (the default createFromOpenAppItem writes) gives true, while "1"
        // gives false. A URL that is not in the map gives false.
        boolean result = false;
            if (mOpenAppMap != null && !mOpenAppMap.isEmpty()) {
                Log.i("openApp", " appNeedTip :  url" + url);
                OpenAppItem item = mOpenAppMap.get(url);
                Log.i("openApp", "a ppNeedTip item: " + item);
                if (item != null) {
                    if(!"1".equals(item.isCloseTip)) {
                        result = true;
                    }
                }
            }
        return result;
    }

    /**
     * Shared by both open-app readers. It must list every column createOpenAppFromCursor reads,
     * because a column left out makes that read fail with an exception.
     */
    private static final String[] projection_openapp = new String[] { "_id",
            "url", "name", "packageName", "downAppUrl",
            "tip", "date", "isCloseTip", "exp1"};

    /**
     * Reads every open-app row into a map keyed by the stored, already-normalized URL. When two
     * rows share a URL, the later one wins. It returns null when the table is empty or the query
     * throws.
     */
    public HashMap<String, OpenAppItem> getOldOpenAppDataToMap() {
        Cursor cur = null;
        HashMap<String, OpenAppItem> mBackupDBMap = null;
        try {
            cur = mContext.getContentResolver().query(MsbDB.OpenApp.CONTENT_URI,
                    projection_openapp, null, null, null);

            if (null != cur && cur.moveToFirst()) {
                mBackupDBMap = new HashMap<String, OpenAppItem>();
                do {
                    OpenAppItem item = createOpenAppFromCursor(cur);
                    if(item != null) {
                        mBackupDBMap.put(item.url, item);
                        Log.i("openApp", " mOpenAppMap :  url" + item.url);
                    }

                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
                cur = null;
            }
        }

        return mBackupDBMap;
    }

    /**
     * Rewrites snapshot entries through createFromOpenAppItem. Restored rows therefore get a fresh
     * date, a re-normalized URL and isCloseTip defaulted to "0" when empty. All entries go in one
     * batch.
     */
    public void insertOpenAppBackDataTOTB(Map<String, OpenAppItem> itemMap) {
        if (itemMap != null && !itemMap.isEmpty()) {
            ArrayList<ContentProviderOperation> opsList = new ArrayList<ContentProviderOperation>();
            Set<String> namesSet = itemMap.keySet();
            for (String name : namesSet) {
                OpenAppItem appItem = itemMap.get(name);
                if (appItem != null) {
                    ContentValues contentValue = createFromOpenAppItem(appItem);
                    if(contentValue != null) {
                        opsList.add(ContentProviderOperation
                                .newInsert(MsbDB.OpenApp.CONTENT_URI)
                                .withValues(contentValue).build());
                    }
                }
            }

            try {
                ContentProviderResult[] contentProviderResults = mContext
                        .getContentResolver().applyBatch("com.lordanix.android.cmsurfclient.provider",
                                opsList);
                Log.i(TAG, "insertOpenAppBackDataTOTB success count----->>"
                        + contentProviderResults.length);
            } catch (Exception e) {
                Log.e(TAG, "insertData exception" + e.getMessage());
                e.printStackTrace();
            } finally {
                Log.w(TAG, "insertData end!");
            }
        }
    }

    /**
     * Inserts every non-null item in one batch. It returns true only when the batch is applied. A
     * null or empty list returns false and writes nothing.
     */
    public boolean insertOpenAppTB(ArrayList<OpenAppItem> list) {
        boolean result = false;
        if (null != list && !list.isEmpty()) {
            ArrayList<ContentProviderOperation> opsList = new ArrayList<ContentProviderOperation>();
            for (int i = 0; i < list.size(); ++i) {
                OpenAppItem openAppItem = list.get(i);
                if(openAppItem != null) {
                    ContentValues contentValues = createFromOpenAppItem(openAppItem);
                    if(contentValues != null) {
                        opsList.add(ContentProviderOperation.newInsert(
                                MsbDB.OpenApp.CONTENT_URI).withValues(
                                contentValues).build());
                    }
                }
            }

            try {
                ContentProviderResult[] contentProviderResults = mContext
                        .getContentResolver().applyBatch("com.lordanix.android.cmsurfclient.provider",
                                opsList);
                Log.i(TAG, "insertOpenAppTB success count----->>"
                        + contentProviderResults.length);
                result = true;
            } catch (Exception e) {
                Log.e(TAG, "insertData exception" + e.getMessage());
                e.printStackTrace();
            } finally {
                Log.w(TAG, "insertData end!");
            }
        }
        return result;
    }
    
    /**
     * 通过条件查询出OpenAppItem
     * @param selection
     * @param selectionArgs
     * @return
     */
    public OpenAppItem getOpenAppItem(String selection,	String[] selectionArgs) {
    	// Returns the first row matching the selection, built the same way as in the map loader.
    	// It returns null when nothing matches or the query throws.
    	Cursor cur = null;
        OpenAppItem item = null;
    	try {
    		cur = mContext.getContentResolver().query(MsbDB.OpenApp.CONTENT_URI,
                    projection_openapp, selection, selectionArgs, null);

            if (null != cur && cur.moveToFirst()) {
                item = createOpenAppFromCursor(cur);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
                cur = null;
            }
        }
    	
    	return item;
    }
    
    /**
     * Sets isCloseTip on every row with this package name. Both arguments must be non-empty.
     * mOpenAppMap is not refreshed, so appNeedTip sees the change only after loadOpenAppToMap.
     */
    public void upgOpenApp(String isCloseTip, String packageName) {
    	try {
			if (!TextUtils.isEmpty(isCloseTip) && !TextUtils.isEmpty(packageName)) {
				String selection = "packageName = ? ";
				String[] selectionArgs = new String[] { packageName };
				ContentValues values = new ContentValues();
				values.put("isCloseTip", isCloseTip);
				mContext.getContentResolver().update(MsbDB.OpenApp.CONTENT_URI,values, selection, selectionArgs);
			}
    	} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Stores openType in the exp1 column for every row with this package name.
     * createOpenAppFromCursor maps exp1 back to openType.
     */
    public void updateOpenAppType(String openType, String packageName) {
    	try {
			if (!TextUtils.isEmpty(openType) && !TextUtils.isEmpty(packageName)) {
				String selection = "packageName = ? ";
				String[] selectionArgs = new String[] { packageName };
				ContentValues values = new ContentValues();
				values.put("exp1", openType);
				mContext.getContentResolver().update(MsbDB.OpenApp.CONTENT_URI,values, selection, selectionArgs);
			}
    	} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Converts an item into insert values. The URL goes through URLUtil.guessUrl, which adds a
     * scheme when it is missing. date is set to the current time in milliseconds. An empty
     * isCloseTip is stored as "0". It returns null for a null item.
     */
    private ContentValues createFromOpenAppItem(OpenAppItem openAppItem) {
        ContentValues values = null;
        if(openAppItem != null) {
            values = new ContentValues();
            values.put("name", openAppItem.name);
            values.put("url", URLUtil.guessUrl(openAppItem.url));
            values.put("packageName", openAppItem.packageName);
            values.put("downAppUrl", openAppItem.downAppUrl);
            values.put("date", System.currentTimeMillis());
            String isTip = openAppItem.isCloseTip;
            Log.i("openApp", "createFromOpenAppItem isTip : " + isTip);
            values.put("isCloseTip", TextUtils.isEmpty(isTip) ? "0" : openAppItem.isCloseTip);
            values.put("tip", openAppItem.tip);
            values.put("exp1", openAppItem.openType);
        }

        return values;
    }

    /**
     * Reads only the current cursor row and never moves the cursor. _id and date are not copied
     * into the item.
     */
    private OpenAppItem createOpenAppFromCursor(Cursor cur) {
        OpenAppItem item = null;
        if (cur != null) {
            item = new OpenAppItem();
            item.name = cur.getString(cur.getColumnIndex("name"));
            item.url = cur.getString(cur.getColumnIndex("url"));
            item.downAppUrl = cur.getString(cur.getColumnIndex("downAppUrl"));
            item.packageName = cur.getString(cur.getColumnIndex("packageName"));
            item.isCloseTip = cur.getString(cur.getColumnIndex("isCloseTip"));
            item.tip = cur.getString(cur.getColumnIndex("tip"));
            item.openType = cur.getString(cur.getColumnIndex("exp1"));
        }

        return item;
    }

    /**
     * Deletes every navigation label row. The item rows are deleted separately by
     * deleteNaviLableItemsTB.
     */
    public void deleteNaviLableTB() {
        try {
            mContext.getContentResolver().delete(MsbDB.NaviLableTB.CONTENT_URI, null, null);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    public void deleteNaviLableItemsTB() {
        try {
            mContext.getContentResolver().delete(MsbDB.NaviLableItemsTB.CONTENT_URI, null, null);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Builds the row for one navigation label. The list argument is not read. A null label yields
     * null and no row. Source image URLs and local file names go to their own columns.
     */
    public ContentValues getContentValuesNaviLableTB(ArrayList<Label> list, Label labelItem) {
        ContentValues contentValue = null;
        if (labelItem == null) {
            return contentValue;
        }
        contentValue = new ContentValues();
        // This label text is the key getNaviEngines uses to find the label's items, so it must
        // match the label written into each item row.
        contentValue.put("label", labelItem.lable);
        contentValue.put("expand", labelItem.isExpand);
        contentValue.put("cache", labelItem.cache);
        contentValue.put("imgupsrc", labelItem.imgUpsrc);
        contentValue.put("imgdownsrc", labelItem.imgDownsrc);
        contentValue.put("color", labelItem.color);
        contentValue.put("url", labelItem.url);
        contentValue.put("act", labelItem.act);
        contentValue.put("imgupfile", labelItem.imgUpfile);
        contentValue.put("imgdownfile", labelItem.imgDownfile);

        return contentValue;
    }

    /**
     * Builds the values for one navigation item. It returns null when the label, row or item is
     * null. The list argument is not read. Label text and col come from the label and row, which
     * link the item back when getNaviEngines regroups it.
     */
    public ContentValues getContentValuesNaviLableItemsTB(ArrayList<Label> list, Label labeltem, Row rowitem, NaviItem item) {
        ContentValues contenvalueItem = null;
        if (labeltem == null || rowitem == null || item == null) {
            return contenvalueItem;
        }
        contenvalueItem = new ContentValues();
        contenvalueItem.put("label", labeltem.lable);
        contenvalueItem.put("col", rowitem.column);
        contenvalueItem.put("name", item.name);
        contenvalueItem.put("img", item.img);
        contenvalueItem.put("color", item.color);
        // An empty URL leaves the url column out of the values instead of writing a normalized
        // value. A non-empty URL gets a scheme added by URLUtil.guessUrl when it has none.
        if(!TextUtils.isEmpty(item.url)){
            contenvalueItem.put("url", URLUtil.guessUrl(item.url));
        }
        contenvalueItem.put("flg", item.flag);
        contenvalueItem.put("imgfile", item.imgfile);
        contenvalueItem.put("act", item.act);

        // The position value comes from the item and is read back into NaviItem.position by
        // getNaviEngines.
        contenvalueItem.put(MsbDB.NaviLableItemsTB.POSITION, item.position);

        return contenvalueItem;
    }

    /**
     * Deletes every net-monitor site row. Exceptions are printed, not thrown.
     */
    public void deleteNetMonSitesTB() {
        try {
            mContext.getContentResolver().delete(MsbDB.NetMonSitesTB.CONTENT_URI, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null projection returns every column, and each field is then read by column name.
     * typecolor is written on insert but not read back here. It returns null when nothing matches
     * or the query throws.
     */
    public ArrayList<PNRecommendItem> getPNRecommend(String selection, String[] selectionArgs){
        Cursor cur = null;
        ArrayList<PNRecommendItem> pnRecommendItemList = null;
        try {
            Uri uri = MsbDB.PhoneNewspaperRecommend.CONTENT_URI;
            cur = mContext.getContentResolver().query(uri, null, selection, selectionArgs, null);

            if (cur != null && cur.moveToFirst()) {
                pnRecommendItemList = new ArrayList<PNRecommendItem>();
                do {
                    PNRecommendItem pnRecommendItem = new PNRecommendItem();
                    pnRecommendItem._id = cur.getInt(cur.getColumnIndex("_id"));
                    pnRecommendItem.name = cur.getString(cur.getColumnIndex("name"));
                    pnRecommendItem.typeName = cur.getString(cur.getColumnIndex("typename"));
                    pnRecommendItem.superKeyCode = cur.getString(cur.getColumnIndex("keycode"));
                    pnRecommendItem.imageUrl = cur.getString(cur.getColumnIndex("imgurl"));
                    pnRecommendItem.describe = cur.getString(cur.getColumnIndex("describe"));
                    pnRecommendItem.dataTime = cur.getLong(cur.getColumnIndex("date"));
                    pnRecommendItem.spcode = cur.getString(cur.getColumnIndex("spcode"));
                    pnRecommendItem.command = cur.getString(cur.getColumnIndex("command"));
                    pnRecommendItem.price =  cur.getString(cur.getColumnIndex("price"));
                    pnRecommendItem.dataTime = cur.getLong(cur.getColumnIndex("date"));
                    pnRecommendItem.state =  cur.getString(cur.getColumnIndex("state"));
                    pnRecommendItem.icon = cur.getString(cur.getColumnIndex("icon"));
                    pnRecommendItem.iconsrc = cur.getInt(cur.getColumnIndex("iconsrc"));
                    pnRecommendItem.iconexc = cur.getInt(cur.getColumnIndex("iconexc"));
                    pnRecommendItem.downloadImgState = cur.getString(cur.getColumnIndex("exp1"));
                    Log.i(TAG, "getPNRecommend pnRecommendItem.superKeyCode: " + pnRecommendItem.superKeyCode
                            + "pnRecommendItem.iconsrc: " + pnRecommendItem.iconsrc + "pnRecommendItem.icon: " + pnRecommendItem.icon);

                    pnRecommendItemList.add(pnRecommendItem);
                }while (cur.moveToNext());
            }
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cur != null){
                cur.close();
                cur = null;
            }
        }

        return pnRecommendItemList;
    }

    /**
     * Deletes every phone-newspaper recommendation row.
     */
    public void deletePhoneNewspaperRecommend(){
        try {
            mContext.getContentResolver().delete(MsbDB.PhoneNewspaperRecommend.CONTENT_URI, null, null);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts recommendations in one batch, skipping null entries. It returns true only when the
     * batch is applied.
     */
    public boolean insertPhoneNewsData(ArrayList<PNRecommendItem> pnRecommendItemList) {
        boolean result = false;
        if (pnRecommendItemList != null && !pnRecommendItemList.isEmpty()) {
            Log.d(TAG, "PNRecommendEngines insertPhoneNewsData start and data size: " + pnRecommendItemList.size());
            ArrayList<ContentProviderOperation> opsList = new ArrayList<ContentProviderOperation>();
            try {
                for (int i = 0; i < pnRecommendItemList.size(); ++i) {
                    PNRecommendItem pNRecommendItem = pnRecommendItemList.get(i);
                    if (pNRecommendItem != null) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("typename", pNRecommendItem.typeName);
                        contentValues.put("typecolor", pNRecommendItem.typeColor);
                        contentValues.put("name", pNRecommendItem.name);
                        contentValues.put("describe", pNRecommendItem.describe);
                        // The date column always gets the insert time as a millisecond string, not
                        // the item's own dataTime.
                        contentValues.put("date", System.currentTimeMillis() + "");
                        contentValues.put("spcode", pNRecommendItem.spcode);
                        contentValues.put("command", pNRecommendItem.command);
                        contentValues.put("price", pNRecommendItem.price);
                        contentValues.put("keycode", pNRecommendItem.superKeyCode);
                        contentValues.put("imgurl", pNRecommendItem.imageUrl);
                        Log.i("MsbInstance", "insertNewsData imgUrl " + pNRecommendItem.imageUrl);
                        contentValues.put("icon", pNRecommendItem.icon);
                        contentValues.put("iconsrc", pNRecommendItem.iconsrc);
                        contentValues.put("iconexc", pNRecommendItem.iconexc);
                        contentValues.put("state", pNRecommendItem.state);
                        contentValues.put("exp1", pNRecommendItem.downloadImgState);

                        opsList.add(ContentProviderOperation.newInsert(MsbDB.PhoneNewspaperRecommend.CONTENT_URI).withValues(contentValues).build());
                    }
                }

                ContentProviderResult[] contentProviderResults = mContext.getContentResolver().applyBatch("com.lordanix.android.cmsurfclient.provider", opsList);
                Log.i("MsbInstance", "insertNewsData success count----->>" + contentProviderResults.length);
                Log.d(TAG, "PNRecommendEngines saveDB insertNewsData end!!");
                result = true;
            } catch (Exception e) {
                Log.e("MsbInstance", "insertNewsData exception" + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Reads every search-engine row into a map keyed by name, where a later duplicate name wins.
     * isDefault is true for any stored value above zero. It returns null when the table is empty
     * or the query throws.
     */
    public Map<String, SearchItem> getSearchDataToMap()
    {
        Cursor cur = null;
        Map<String, SearchItem> backupDBMap = null;
        try {
            String[] projection = new String[] { "_id", "name", "url", "imgurl", "encode", "iconsrc", "icon", "isDefault"};
            cur = mContext.getContentResolver()
                    .query(MsbDB.SearchTB.CONTENT_URI,
                            projection, null, null, null);

            if (cur != null && cur.moveToFirst()) {
                backupDBMap = new HashMap<String, SearchItem>();
                do {
                    SearchItem item = new SearchItem();
                    item._id = cur.getString(cur.getColumnIndex("_id"));
                    item.name = cur.getString(cur.getColumnIndex("name"));
                    item.url = cur.getString(cur.getColumnIndex("url"));
                    item.img = cur.getString(cur.getColumnIndex("imgurl"));
                    item.encode = cur.getString(cur.getColumnIndex("encode"));
                    item.iconsrc = cur.getInt(cur.getColumnIndex("iconsrc"));
                    item.icon = cur.getString(cur.getColumnIndex("icon"));
                    item.isDefault = cur.getInt(cur.getColumnIndex("isDefault")) > 0;
                    backupDBMap.put(item.name, item);
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
                cur = null;
            }
        }
        return backupDBMap;
    }

    /**
     * Same columns and mapping as getSearchDataToMap, but rows are kept in query order as a list
     * and duplicate names are not merged.
     */
    public ArrayList<SearchItem> getSearchEngines() {
        Cursor cur = null;
        ArrayList<SearchItem> list = null;
        try{
            String[] projection = new String[] { "_id", "name", "url", "imgurl", "encode", "iconsrc", "icon", "isDefault"};
            cur = mContext.getContentResolver().query(MsbDB.SearchTB.CONTENT_URI,
                    projection, null, null, null);

            if (cur != null && cur.moveToFirst()) {
                list = new ArrayList<SearchItem>();
                do {
                    SearchItem item = new SearchItem();
                    item._id = cur.getString(cur.getColumnIndex("_id"));
                    item.name = cur.getString(cur.getColumnIndex("name"));
                    item.url = cur.getString(cur.getColumnIndex("url"));
                    item.img = cur.getString(cur.getColumnIndex("imgurl"));
                    item.encode = cur.getString(cur.getColumnIndex("encode"));
                    item.iconsrc = cur.getInt(cur.getColumnIndex("iconsrc"));
                    item.icon = cur.getString(cur.getColumnIndex("icon"));
                    item.isDefault = cur.getInt(cur.getColumnIndex("isDefault")) > 0;
                    list.add(item);
                } while (cur.moveToNext());
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if(null != cur){
                cur.close();
                cur = null;
            }
        }

        return list;
    }

    public void deleteSearchTB()
    {
        // Deletes every search-engine row. There is no try, so exceptions reach the caller.
        mContext.getContentResolver().delete(MsbDB.SearchTB.CONTENT_URI, null, null);
    }

    /**
     * Reinserts a snapshot from getSearchDataToMap. result starts true, so a null or empty map
     * also returns true. It returns false only when the batch throws.
     */
    public boolean backSearchOldDataToTB(Map<String, SearchItem> itemMap)
    {
        boolean result = true;
        if(null != itemMap && !itemMap.isEmpty()) {
            try {
                ArrayList<ContentProviderOperation> opsList = new ArrayList<ContentProviderOperation>();
                Set<String> namesSet = itemMap.keySet();
                for (String name : namesSet) {
                    SearchItem searchItem = itemMap.get(name);
                    if (null != searchItem) {
                        ContentValues contentValue = new ContentValues();
                        contentValue.put("name", searchItem.name);
                        contentValue.put("url", searchItem.url);
                        contentValue.put("imgurl", searchItem.img);
                        contentValue.put("encode", searchItem.encode);
                        contentValue.put("iconsrc", searchItem.iconsrc);
                        contentValue.put("icon", searchItem.icon);
                        contentValue.put("isDefault", searchItem.isDefault);
                        opsList.add(ContentProviderOperation.newInsert(MsbDB.SearchTB.CONTENT_URI).withValues(contentValue).build());
                    }
                }
                ContentProviderResult[] contentProviderResults = mContext.getContentResolver().applyBatch("com.lordanix.android.cmsurfclient.provider", opsList);
                Log.i(TAG, "ChannelsEngines:saveDB success count----->>" + contentProviderResults.length);
                result = true;
            } catch (Exception e) {
                Log.e(TAG, "insertData exception" + e.getMessage());
                e.printStackTrace();
                result = false;
            }finally{
                Log.w(TAG, "insertData end!");
            }
        }
        return result;
    }
    /**
     * Inserts search engines in one batch. It returns true only when the batch returns at least
     * one result. An empty list sends no operations, gets zero results and returns false, and a
     * null list returns false immediately.
     */
    public boolean insertSearchTB(ArrayList<SearchItem> list){
        boolean result = false;
        if (list == null) return result;
        try{
            ArrayList<ContentProviderOperation> opsList = new ArrayList<ContentProviderOperation>();
            for (int i = 0; i < list.size(); ++i) {
                SearchItem searchItem = list.get(i);
                if(null != searchItem) {
                    ContentValues contentValue = new ContentValues();
                    contentValue.put("name", searchItem.name);
                    contentValue.put("url", searchItem.url);

                    Log.i("MsbInstance", "SearchEngines saveDB items.get(i).img ===>>" + list.get(i).img);
                    String tempImgUrl = searchItem.img;
                    if(!TextUtils.isEmpty(tempImgUrl)) {
                        // There are three image cases. An img starting with msb/ is also used as
                        // the icon, with iconsrc "0" and no iconexc. Any other non-empty img keeps
                        // the item's icon, sets iconexc 1 and is normalized. An empty img keeps
                        // the item's icon and iconsrc and writes no iconexc.
                        if (tempImgUrl.startsWith("msb/")) {
                            tempImgUrl = searchItem.img;
                            contentValue.put("icon", tempImgUrl);
                            contentValue.put("iconsrc", "0");
                        } else {
                            contentValue.put("icon", searchItem.icon);
                            contentValue.put("iconsrc", searchItem.iconsrc);
                            contentValue.put("iconexc", 1);
                            tempImgUrl = URLUtil.guessUrl(searchItem.img);
                        }
                    } else {
                        tempImgUrl = searchItem.img;
                        contentValue.put("icon", searchItem.icon);
                        contentValue.put("iconsrc", searchItem.iconsrc);
                    }

                    // imgurl holds the normalized link only in the remote-image branch. In the
                    // other two branches it holds the item's img unchanged.
                    contentValue.put("imgurl", tempImgUrl);
                    contentValue.put("encode", searchItem.encode);
                    contentValue.put("isDefault", searchItem.isDefault);

                    opsList.add(ContentProviderOperation.newInsert(MsbDB.SearchTB.CONTENT_URI).withValues(contentValue).build());
                }
            }
            ContentProviderResult[] contentProviderResults = mContext.getContentResolver().applyBatch("com.lordanix.android.cmsurfclient.provider", opsList);
            if (contentProviderResults != null && contentProviderResults.length > 0) {
                result = true;
            } else {
                result = false;
            }
        }catch(Exception e){
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Stores the downloaded icon path for one engine id with iconsrc "1" and iconexc "0", which
     * removes it from getSearchExcList. It returns true unless the update throws.
     */
    public boolean updateSearchTBById(String id, String iconUri) {
        Cursor cursor = null;
        boolean result = false;
        try {
            ContentValues value = new ContentValues();
            value.put("icon", iconUri);
            value.put("iconsrc", "1");
            value.put("iconexc", "0");
            mContext.getContentResolver().update(MsbDB.SearchTB.CONTENT_URI, value,
                    "_id = ? ", new String[] { id });
             result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        return result;
    }

    /**
     * Same update as updateSearchTBById, but every engine with this name is updated.
     */
    public boolean updateSearchTBByName(String name, String iconUri) {
        Cursor cursor = null;
        boolean result = false;
        try {
            ContentValues value = new ContentValues();
            value.put("icon", iconUri);
            value.put("iconsrc", "1");
            value.put("iconexc", "0");
            mContext.getContentResolver().update(MsbDB.SearchTB.CONTENT_URI, value,
                    "name = ? ", new String[] { name });
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        return result;
    }

    /**
     * Lists the search engines whose iconexc is "1", which insertSearchTB sets only for remote
     * images. It returns null when there are none or the query throws.
     */
    public ArrayList<SearchItem> getSearchExcList() {
        Cursor cur = null;
        try {
            ArrayList<SearchItem> searchItemList = null;
            String[] projection = new String[]{ "_id",
                    "name", "imgurl", "iconexc"};
            cur = mContext.getContentResolver().query(MsbDB.SearchTB.CONTENT_URI,
                    projection, "iconexc = ? ", new String[]{"1"}, null);

            if (cur != null && cur.moveToFirst()) {
                searchItemList = new ArrayList<SearchItem>();
                Log.d(TAG, "getSearchExcList loadExcIon getCount = " + cur.getCount());
                do {
                    SearchItem searchItem = new SearchItem();
                    searchItem._id = cur.getString(cur.getColumnIndex("_id"));
                    searchItem.name = cur.getString(cur.getColumnIndex("name"));
                    searchItem.img = cur.getString(cur.getColumnIndex("imgurl"));
                    searchItem.iconexc = cur.getInt(cur.getColumnIndex("iconexc"));

                    searchItemList.add(searchItem);
                    Log.d(TAG, "getSearchExcList loadExcIon mgurl= " + searchItem.img + ", iconexc = " + searchItem.iconexc);
                } while (cur.moveToNext());

                return searchItemList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
                cur = null;
            }
        }

        return null;
    }

    //----------------------Surfrecommend推荐表的操作-----------------------------------//
    public Map<String, SurfrecommendLabel> getSRecommendLabel(){
        // Reads every surf-recommendation label into a map keyed by name, where a later duplicate
        // name wins. It returns null when the table is empty or the query fails.
        Map<String, SurfrecommendLabel> backupDBMap = null;
        Cursor cur = null;
        try {
            String[] projection = new String[] { "_id", "icon",
                    "name", "imgurl",
                    "iconsrc", "labelid", "color"
            };
            Uri uri = MsbDB.SurfrecommendLableTB.CONTENT_URI;
            cur = mContext.getContentResolver().query(uri, projection, null,
                    null, null);
            if (cur != null && cur.moveToFirst()) {
                backupDBMap = new HashMap<String, SurfrecommendLabel>();
                do{
                    SurfrecommendLabel surfrecommendlabel = new SurfrecommendLabel();
                    surfrecommendlabel._id = cur.getString(cur.getColumnIndex("_id"));
                    surfrecommendlabel.name = cur.getString(cur.getColumnIndex("name"));
                    surfrecommendlabel.imageUrl = cur.getString(cur.getColumnIndex("imgurl"));
                    surfrecommendlabel.icon = cur.getString(cur.getColumnIndex("icon"));
                    surfrecommendlabel.iconsrc = cur.getInt(cur.getColumnIndex("iconsrc"));
                    surfrecommendlabel.labelid = cur.getString(cur.getColumnIndex("labelid"));
                    surfrecommendlabel.color = cur.getString(cur.getColumnIndex("color"));
                    backupDBMap.put(surfrecommendlabel.name, surfrecommendlabel);
                }while (cur.moveToNext());
                return backupDBMap;
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if(cur != null){
                cur.close();
                cur = null;
            }
        }
        return backupDBMap;
    }

    /**
     * Reads every label item with its labelid, which links it to its label row. Items are returned
     * as a flat list in query order, or null when there are none.
     */
    public ArrayList<SurfrecommendItem> getSRecommendLabelItem(){
        ArrayList<SurfrecommendItem> surfrecommendLabelItemList = null;
        Cursor cur = null;
        try {
            String[] projection = new String[] { "labelid",
                    "name", "url",
            };
            Uri uri = MsbDB.SurfrecommendLableItemTB.CONTENT_URI;
            cur = mContext.getContentResolver().query(uri, projection, null,
                    null, null);
            if (cur != null && cur.moveToFirst()) {
                surfrecommendLabelItemList = new ArrayList<SurfrecommendItem>();
                do{
                    SurfrecommendItem surfrecommendlabelItem = new SurfrecommendItem();
                    surfrecommendlabelItem.name = cur.getString(cur.getColumnIndex("name"));
                    surfrecommendlabelItem.url = cur.getString(cur.getColumnIndex("url"));
                    surfrecommendlabelItem.labelid = cur.getString(cur.getColumnIndex("labelid"));
                    surfrecommendLabelItemList.add(surfrecommendlabelItem);
                }while (cur.moveToNext());
                return surfrecommendLabelItemList;
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if(cur != null){
                cur.close();
                cur = null;
            }
        }
        return surfrecommendLabelItemList;
    }

    /**
     * Clears the label table and then the item table. If the first delete throws, the second is
     * skipped.
     */
    public void deleteSurfrecommendLableTBAndLableItemTB()
    {
        try{
        mContext.getContentResolver().delete(MsbDB.SurfrecommendLableTB.CONTENT_URI, null, null);
        mContext.getContentResolver().delete(MsbDB.SurfrecommendLableItemTB.CONTENT_URI, null, null);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reinserts a label snapshot and keeps each label's original labelid, so items restored by
     * backSurfrecommendLabelItemOldDataToTB still point at their labels. A null or empty map
     * returns true without writing.
     */
    public boolean backSurfrecommendLabelOldDataToTB(Map<String, SurfrecommendLabel> itemMap) {
        boolean result = true;
        if(null != itemMap && !itemMap.isEmpty()){
            try {
                ArrayList<ContentProviderOperation> opsList = new ArrayList<ContentProviderOperation>();
                Set<String> namesSet = itemMap.keySet();
                for (String name : namesSet) {
                    SurfrecommendLabel surfrecommendLabel = itemMap.get(name);
                    if(null != surfrecommendLabel){
                        ContentValues contentValue = new ContentValues();
                        contentValue.put("icon", surfrecommendLabel.icon);
                        contentValue.put("name", surfrecommendLabel.name);
                        contentValue.put("imgurl", surfrecommendLabel.imageUrl);
                        contentValue.put("iconsrc", surfrecommendLabel.iconsrc);
                        contentValue.put("labelid", surfrecommendLabel.labelid);
                        contentValue.put("color", surfrecommendLabel.color);

                        opsList.add(ContentProviderOperation.newInsert(MsbDB.SurfrecommendLableTB.CONTENT_URI).withValues(contentValue).build());
                    }
                }

                ContentProviderResult[] contentProviderResults = mContext.getContentResolver().applyBatch("com.lordanix.android.cmsurfclient.provider", opsList);

                Log.i(TAG, "ChannelsEngines:saveDB success count----->>" + contentProviderResults.length);
                result= true;
            } catch (Exception e) {
                Log.e(TAG, "insertData exception" + e.getMessage());
                e.printStackTrace();
                result = false;
            } finally {
                Log.w(TAG, "insertData end!");
            }
        }
        return result;
    }

    /**
     * Reinserts item rows with their original labelid, name and url, skipping null entries. A null
     * or empty list returns true.
     */
    public boolean backSurfrecommendLabelItemOldDataToTB(	ArrayList<SurfrecommendItem> itemMap) {
        boolean result = true;
        if(null != itemMap && !itemMap.isEmpty()){
            try {
                ArrayList<ContentProviderOperation> opsList = new ArrayList<ContentProviderOperation>();

                for(int i=0;i<itemMap.size();i++){
                    SurfrecommendItem surfrecommendItem =itemMap.get(i);
                    if(null != surfrecommendItem){
                        ContentValues contentValue = new ContentValues();
                        contentValue.put("labelid", surfrecommendItem.labelid);
                        contentValue.put("name", surfrecommendItem.name);
                        contentValue.put("url", surfrecommendItem.url);

                        opsList.add(ContentProviderOperation.newInsert(MsbDB.SurfrecommendLableItemTB.CONTENT_URI).withValues(contentValue).build());
                    }
                }

                ContentProviderResult[] contentProviderResults = mContext.getContentResolver().applyBatch("com.lordanix.android.cmsurfclient.provider", opsList);

                Log.i(TAG, "ChannelsEngines:saveDB success count----->>" + contentProviderResults.length);
                result = true;
            } catch (Exception e) {
                Log.e(TAG, "insertData exception" + e.getMessage());
                e.printStackTrace();
                result = false;
            } finally {
                Log.w(TAG, "insertData end!");
            }
        }

        return result;
    }

    /**
     * Writes labels and their items in one batch, so both tables are applied together. For two
     * labels where only the second has three items, the operations are label 0, label 1 and three
     * items, five in all. A null list throws inside the try and returns false.
     */
    public boolean insertSurfrecommendLableTBAndLableItemTB(ArrayList<SurfrecommendLabel> labelList){
        boolean result = false;
        try {
            ArrayList<ContentProviderOperation> opsList = new ArrayList<ContentProviderOperation>();
            for (int i=0; i<labelList.size(); ++i) {
                ContentValues contentValue = new ContentValues();
                // labelid is the label's index in this list. It restarts at 0 on every call and is
                // written into the label and each of its items, linking them.
                contentValue.put("labelid", i);
                contentValue.put("name", labelList.get(i).name);
                contentValue.put("color", labelList.get(i).color);
                String tempImgUrl = labelList.get(i).imageUrl;
                String tempIcon = "";
                int temIconSrc = 0;
                // Image handling matches insertSearchTB. An msb/ path becomes the icon with
                // iconsrc 0. Another non-empty link keeps the item's icon, sets iconexc 1 and is
                // normalized. An empty link keeps the item's icon values.
                if(tempImgUrl != null && !"".equals(tempImgUrl)) {
                    if (labelList.get(i).imageUrl.startsWith("msb/")) {
                        tempImgUrl = labelList.get(i).imageUrl;
                        contentValue.put("icon", tempImgUrl);
                        contentValue.put("iconsrc", 0);
                    } else {
                        tempIcon = labelList.get(i).icon;
                        temIconSrc = labelList.get(i).iconsrc;
                        tempImgUrl = URLUtil.guessUrl(tempImgUrl);

                        contentValue.put("icon", tempIcon);
                        contentValue.put("iconsrc", temIconSrc);
                        contentValue.put("iconexc", 1);
                    }
                } else {
                    tempIcon = labelList.get(i).icon;
                    temIconSrc = labelList.get(i).iconsrc;

                    contentValue.put("icon", tempIcon);
                    contentValue.put("iconsrc", temIconSrc);
                }
                contentValue.put("imgurl", tempImgUrl);
                opsList.add(ContentProviderOperation.newInsert(MsbDB.SurfrecommendLableTB.CONTENT_URI).withValues(contentValue).build());

                ArrayList<SurfrecommendItem> listItem = labelList.get(i).items;
                if(listItem != null && listItem.size() > 0){
                    for(int j=0;j<listItem.size();j++){
                        ContentValues contentchildValue = new ContentValues();
                        contentchildValue.put("labelid", i);
                        contentchildValue.put("name", listItem.get(j).name);
                        contentchildValue.put("url", listItem.get(j).url);
                        opsList.add(ContentProviderOperation.newInsert(MsbDB.SurfrecommendLableItemTB.CONTENT_URI).withValues(contentchildValue).build());
                    }
                }
            };
            ContentProviderResult[] contentProviderResults = mContext.getContentResolver().applyBatch("com.lordanix.android.cmsurfclient.provider", opsList);
            Log.i(TAG,"SurfrecommendEngines saveDB success count----->>" + contentProviderResults.length);
            result = true;
        }catch(Exception e){
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据id更新推荐标签的图片
     * @param labelid 标签id
     * @param icon 图标存放的地址
     * @return
     */
    public boolean updateSurfrecommendLableTBById(String labelid,String icon) {

        // Deletes the previous icon file before storing the new path, so replaced icons do not
        // build up in the app's files directory. It returns false only when a step throws.
        Cursor cursor=null;
        try {
            ContentResolver cr = mContext.getContentResolver();
            // The old icon is looked up by labelid, and the update below matches on labelid too.
            cursor = cr.query(MsbDB.SurfrecommendLableTB.CONTENT_URI, new String[]{"icon"},
                    "labelid=?", new String[]{labelid}, null);
            if(cursor != null && cursor.moveToFirst()){
                String oldIcon = cursor.getString(cursor.getColumnIndex("icon"));
                Log.d(TAG, "updateItemImgfileToDB oldIcon "+oldIcon+", icon: "+ icon);
                // The old file is deleted only when both paths are non-empty and differ when case
                // is ignored. An old a.png replaced by A.PNG keeps its file. Only the first
                // matching row's old icon is checked.
                if(!TextUtils.isEmpty(oldIcon) && !TextUtils.isEmpty(icon) && !icon.equalsIgnoreCase(oldIcon)){
                    PublicFun.deleteFile(mContext.getFilesDir() + File.separator + oldIcon);
                }
            }
            ContentValues values = new ContentValues();
            values.put("icon", icon);
            values.put("iconsrc", "1");
            values.put("iconexc", "0");
            // Sets iconsrc "1" and iconexc "0" on every row with this labelid, which removes them
            // from getSurfrecommendExcList.
            mContext.getContentResolver().update(MsbDB.SurfrecommendLableTB.CONTENT_URI,values, "labelid=?", new String[]{labelid});
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if(cursor != null){
                cursor.close();
                cursor = null;
            }
        }

        return true;
    }

    /**
     * 根据名称更新推荐标签的图片
     * @param name 标签名称
     * @param icon 图标存放的地址
     * @return
     */
    public boolean updateSurfrecommendLableTByName(String name,String icon) {
        // Same old-file cleanup and icon update as updateSurfrecommendLableTBById, but rows are
        // matched by label name, and the number of updated rows is logged.
        Log.i(TAG, "updateSurfrecommendLableTByName name: " + name);
        Cursor cursor=null;
        try {
            ContentResolver cr = mContext.getContentResolver();
            cursor = cr.query(MsbDB.SurfrecommendLableTB.CONTENT_URI, new String[]{"icon"},
                    "name=?", new String[]{name}, null);
            if(cursor != null && cursor.moveToFirst()){
                String oldIcon = cursor.getString(cursor.getColumnIndex("icon"));
                Log.d(TAG, "updateSurfrecommendLableTByName oldIcon "+oldIcon+", icon: "+ icon);
                if(!TextUtils.isEmpty(oldIcon) && !TextUtils.isEmpty(icon) && !icon.equalsIgnoreCase(oldIcon)){
                    PublicFun.deleteFile(mContext.getFilesDir() + File.separator + oldIcon);
                }
            }

            ContentValues values = new ContentValues();
            values.put("icon", icon);
            values.put("iconsrc", "1");
            values.put("iconexc", "0");
            int updateCount  = mContext.getContentResolver().update(MsbDB.SurfrecommendLableTB.CONTENT_URI,values, "name=?", new String[]{name});
            Log.i(TAG, "updateSurfrecommendLableTByName updateCount: " + updateCount);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if(cursor != null){
                cursor.close();
                cursor = null;
            }
        }

        return true;
    }

    /**
     * Lists the labels whose iconexc is "1", which insertSurfrecommendLableTBAndLableItemTB sets
     * only for remote images. It returns null when there are none or the query throws.
     */
    public ArrayList<SurfrecommendLabel> getSurfrecommendExcList() {
        Cursor cur = null;
        try{
            ArrayList<SurfrecommendLabel> surfrecommendLabelList = null;
            String[] projection = new String[]{ "_id",
                    "name", "labelid", "color",
                    "icon", "imgurl",
                    "iconsrc", "iconexc"};
            cur = mContext.getContentResolver().query(MsbDB.SurfrecommendLableTB.CONTENT_URI,
                    projection, "iconexc = ? ", new String[]{"1"}, null);

            if (cur != null && cur.moveToFirst()) {
                Log.i(TAG, "getSurfrecommendExcList loadExcIon getCount: " + cur.getCount());
                surfrecommendLabelList = new ArrayList<SurfrecommendLabel>();
                do {
                    SurfrecommendLabel surfrecommendLabel = new SurfrecommendLabel();
                    surfrecommendLabel._id = cur.getString(cur.getColumnIndex("_id"));
                    surfrecommendLabel.name = cur.getString(cur.getColumnIndex("name"));
                    surfrecommendLabel.color = cur.getString(cur.getColumnIndex("color"));
                    surfrecommendLabel.labelid = cur.getString(cur.getColumnIndex("labelid"));
                    surfrecommendLabel.icon = cur.getString(cur.getColumnIndex("icon"));
                    surfrecommendLabel.imageUrl = cur.getString(cur.getColumnIndex("imgurl"));
                    surfrecommendLabel.iconsrc = cur.getInt(cur.getColumnIndex("iconsrc"));
                    surfrecommendLabel.iconexc = cur.getInt(cur.getColumnIndex("iconexc"));
                    surfrecommendLabelList.add(surfrecommendLabel);

                    Log.d(TAG, "getSurfrecommendExcList loadExcIon imageUrl: " + surfrecommendLabel.imageUrl+", iconexc"+surfrecommendLabel.iconexc);
                } while (cur.moveToNext());

                return surfrecommendLabelList;
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if(cur != null){
                cur.close();
                cur = null;
            }
        }
        return null;
    }
    
    /**
     * Filled by loadReadModeUrlData and null until it first runs.
     */
    public Set<ReadModeFilterItem> mReadModeUrlSet;
    /**
     * 获取“阅读模式”过滤的URL
     */
    public void loadReadModeUrlData(){
    	// The old set is emptied before it is replaced, so any caller still holding it sees it
    	// empty.
    	if (null != mReadModeUrlSet){
    		mReadModeUrlSet.clear();
    	}
    	// Replaced by whatever set ReadModeEngines returns, which can differ from the object that
    	// was just cleared.
    	mReadModeUrlSet = new ReadModeEngines(mContext).getReadModeFilter();
    }

    /**
     * Creates a new AutomaticDB each time and calls init on it. No reference is kept, so each call
     * runs init again.
     */
    public void initAutomaticDBData() {
    	AutomaticDB automaticDB = new AutomaticDB(mContext);
    	automaticDB.init();
    }
}
