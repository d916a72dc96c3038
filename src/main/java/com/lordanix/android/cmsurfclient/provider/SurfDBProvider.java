/*
 * Exposes the browser's SQLite tables to other code through one content provider. A static
 * UriMatcher maps each table path, and that path followed by a numeric id, to an integer code, and
 * query, insert, update and delete switch on that code to pick the table name and build the where
 * clause. onCreate must run first. It opens the database that query, update, delete and applyBatch
 * read from the shared db field, moves rows from the old MMS table into mmsTable_v2, drops the old
 * table, and then passes the same handle to the quick-link backup. Writes raise change
 * notifications through the content resolver, and applyBatch runs a list of operations inside one
 * transaction.
 */
package com.lordanix.android.cmsurfclient.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.quicklink.QuickLinkV1Backup;
import com.lordanix.android.cmsurfclient.surfwappush.ui.WappushBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Clients reach this provider only through the authority below. Query, update and delete reject a
 * URI outside the registered paths with IllegalArgumentException, and insert rejects it with
 * SQLException, so a new table needs a path here and a case in each method that should serve it.
 */
public class SurfDBProvider extends ContentProvider {

    /**
     * Used as the log tag by every Log call in the provider and by the static isTableExisted
     * helper.
     */
    public static final String TAG = "SurfDbProvider";
    public static final String PROVIDER_NAME = "SurfDbProvider";

    /**
     * Every addURI call in the static block registers under this authority, so a URI matches only
     * when its authority equals this string exactly. A URI with this authority and the path
     * SearchTB/7, for example, reaches the single-row code for the search table.
     */
    private static final String AUTHORITY = "com.lordanix.android.cmsurfclient.provider";

    // SURFBROWSER PROVIDER 的UriMatcher静态量的 值
    private final static int SHARECONTACTS_ALLROWS = 1;
    /**
     * Each table gets a pair of codes: one for the bare table path, one for the path plus a
     * numeric id. The values only need to be distinct from each other and from
     * UriMatcher.NO_MATCH, because they are compared only inside the switch statements below. Gaps
     * or out-of-order numbers have no effect.
     */
    private final static int SHARECONTACTS_SINGLE_ROW = 2;
    private final static int MMSTABLE_ALLROWS = 3;
    private final static int MMSTABLE_SINGLE_ROW = 4;
    private final static int ADAPTERWGTB_ALLROWS = 5;
    private final static int ADAPTERWGTB_SINGLE_ROW = 6;
    private final static int QUICKLINKTB_ALLROWS = 7;
    private final static int QUICKLINKTB_SINGLE_ROW = 8;
    private final static int SEARCHTB_ALLROWS = 9;
    private final static int SEARCHTB_SINGLE_ROW = 10;
    private final static int HOTNEWSTB_ALLROWS = 11;
    private final static int HOTNEWSTB_SINGLE_ROW = 12;
    private final static int NAVILABLETB_ALLROWS = 13;
    private final static int NAVILABLETB_SINGLE_ROW = 14;
    private final static int NAVILABLEITEMTB_ALLROWS = 15;
    private final static int NAVILABLEITEMTB_SINGLE_ROW = 16;
    private final static int ADTB_ALLROWS = 17;
    private final static int ADTB_SINGLE_ROW = 18;
    private final static int CHANNELSTB_ALLROWS = 19;
    private final static int CHANNELSTB_SINGLE_ROW = 20;
    /**
     * The recommend codes are numbered out of declaration order; RECOMMENDITEMTB_ALLROWS is 23
     * while RECOMMENDTB_SINGLE_ROW is 24. This is harmless because only distinctness matters to
     * UriMatcher and to the switches.
     */
    private final static int RECOMMENDTB_ALLROWS = 22;
    private final static int RECOMMENDITEMTB_ALLROWS = 23;
    private final static int RECOMMENDTB_SINGLE_ROW = 24;
    private final static int RECOMMENDITEMTB_SINGLE_ROW = 25;
    private final static int NETMONSITESTB_ALLROWS = 26;
    private final static int NETMONSITESTB_SINGLE_ROW = 27;
    private final static int BACKGROUNDPIC_ALLROWS = 28;
    private final static int BACKGROUNDPIC_SINGLE_ROW = 30;
    private final static int PHONEWSPAPER_ALLROWS = 31;
    private final static int PHONEWSPAPER_SINGLE_ROW = 33;
    private final static int PHONEWSPAPER_SETTING_ALLROWS = 32;
    private final static int PHONEWSPAPER_SETTING_SINGLE_ROW = 34;
    private final static int HISTORY_ALLROWS = 35;
    private final static int HISTORY_SINGLE_ROW = 36;
    private final static int PHONEWSPAPER_RECOMMEND_ALLROWS = 37;
    private final static int PHONEWSPAPER_RECOMMEND_SINGLE_ROW = 38;
    private final static int RESTORWEBPAGE_ALLROWS = 39;
    private final static int RESTORWEBPAGE_SINGLE_ROW = 40;
    private final static int STATISTICAL_ALLROWS = 41;
    private final static int STATISTICAL_SINGLE_ROW = 42;
    private final static int REQUESTPARAMETER_ALLROWS = 43;
    private final static int REQUESTPARAMETER_SINGLE_ROW = 44;
    /**
     * The _V2 MMS codes route to mmsTable_v2, the table that onCreate fills from the old mmsTable
     * before dropping it.
     */
    private final static int MMSTABLE_ALLROWS_V2 = 45;
    private final static int MMSTABLE_SINGLE_ROW_V2 = 46;
    private final static int QUICKLINKTB_ALLROWS_V2 = 50;
    private final static int QUICKLINKTB_SINGLE_ROW_V2 = 51;
    private final static int OPENAPP_ALLROWS = 52;
    private final static int OPENAPP_SINGLE_ROW = 53;
    private final static int DBUPGINFO_ALLROWS = 54;
    private final static int DBUPGINFO_SINGLE_ROW = 55;
    private final static int PHONEWSPAPER_RECOGNIZE_ALLROWS = 56;
    private final static int PHONEWSPAPER_RECOGNIZE_SINGLE_ROW = 57;
    private final static int PHONEWSPAPER_RECOGNIZE_SETTING_ALLROWS = 58;
    private final static int PHONEWSPAPER_RECOGNIZE_SETTING_SINGLE_ROW = 59;
    private final static int READMODE_FILTER_ALLROWS = 60;
    private final static int READMODE_FILTER_SINGLE_ROW = 61;
    private final static int PHONEWSPAPER_SETTING_TEMP_ALLROWS = 62;
    private final static int PHONEWSPAPER_SETTING_TEMP_SINGLE_ROW = 63;
    private final static int WEBAPP_RECOMMEND_ALLROWS = 64;
    private final static int WEBAPP_RECOMMEND_SINGLE_ROW = 65;
    private final static int GAMEAPP_RECOMMEND_ALLROWS = 66;
    private final static int GAMEAPP_RECOMMEND_SINGLE_ROW = 67;
    private final static int SHARE_PREF_VALUE_ALLROWS = 68;
    private final static int SHARE_PREF_VALUE_SINGLE_ROW = 69;
    private final static int PLUGIN_RECOMMEND_ALLROWS = 70;
    private final static int PLUGIN_RECOMMEND_SINGLE_ROW = 71;
    private final static int ACCURATE_INFO_ALLROWS = 72;
    private final static int ACCURATE_INFO_SINGLE_ROW = 73;
    private final static int AUTO_MATIC_TABLE_AllROWS = 74;//自动打开手机报表
    private final static int AUTO_MATIC_TABLE_SINGLE_ROW = 75;

    /**
     * The root is built with NO_MATCH, so match returns -1 for any URI not added in the static
     * block. No case uses -1, so such a URI always falls to the default branch of each switch. The
     * matcher is static and filled once when the class loads, before any instance exists.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Set once in onCreate and shared by query, delete, update and applyBatch. Those methods
     * assume onCreate has already run and left it non-null.
     */
    private SQLiteDatabase db;

    /**
     * Created in onCreate with the context. Insert asks it for a writable handle on every call,
     * instead of reading the db field.
     */
    private SurfDBHelper dbHelper;

    static {
        // SURFBROWSER 表的uri处理
        // 分享按钮表
        uriMatcher.addURI(AUTHORITY, "sharecontacts", SHARECONTACTS_ALLROWS);
        // The # wildcard matches only a segment made of digits, so sharecontacts/12 gets the
        // single-row code while sharecontacts/abc matches nothing and is rejected. This is what
        // lets the single-row branches place the id into the where clause as bare text.
        uriMatcher.addURI(AUTHORITY, "sharecontacts/#", SHARECONTACTS_SINGLE_ROW);
        // 彩信
        uriMatcher.addURI(AUTHORITY, "mmsTable", MMSTABLE_ALLROWS);
        // These paths still route to mmsTable, which exists only until the migration in onCreate
        // succeeds and drops it.
        uriMatcher.addURI(AUTHORITY, "mmsTable/#", MMSTABLE_SINGLE_ROW);
        // 彩信(新表)
        uriMatcher.addURI(AUTHORITY, "mmsTable_v2", MMSTABLE_ALLROWS_V2);
        uriMatcher.addURI(AUTHORITY, "mmsTable_v2/#", MMSTABLE_SINGLE_ROW_V2);
        // 适配器缓存
        uriMatcher.addURI(AUTHORITY, "AdapterWg", ADAPTERWGTB_ALLROWS);
        uriMatcher.addURI(AUTHORITY, "AdapterWg/#", ADAPTERWGTB_SINGLE_ROW);
        // 快速链接表
        uriMatcher.addURI(AUTHORITY, "QuickLinkTB", QUICKLINKTB_ALLROWS);
        // UriMatcher compares text segments exactly, including case. QuickLinkTB and quicklinktb
        // are therefore different paths, and a client must spell each table path exactly as
        // registered.
        uriMatcher.addURI(AUTHORITY, "QuickLinkTB/#", QUICKLINKTB_SINGLE_ROW);

        // 快速链接表(新表)
        uriMatcher.addURI(AUTHORITY, "QuickLinkTB_V2", QUICKLINKTB_ALLROWS_V2);
        // The old and new quick-link tables have separate paths. A row written through one is not
        // visible through the other, so callers must choose the table they mean.
        uriMatcher.addURI(AUTHORITY, "QuickLinkTB_V2/#", QUICKLINKTB_SINGLE_ROW_V2);


        // 搜索历史记录表
        uriMatcher.addURI(AUTHORITY, "SearchTB", SEARCHTB_ALLROWS);
        uriMatcher.addURI(AUTHORITY, "SearchTB/#", SEARCHTB_SINGLE_ROW);
        // 热点新闻表
        uriMatcher.addURI(AUTHORITY, "HotNewsTB", HOTNEWSTB_ALLROWS);
        uriMatcher.addURI(AUTHORITY, "HotNewsTB/#", HOTNEWSTB_SINGLE_ROW);
        // 导航栏缓存表
        uriMatcher.addURI(AUTHORITY, "NaviLableTB", NAVILABLETB_ALLROWS);
        uriMatcher.addURI(AUTHORITY, "NaviLableTB/#", NAVILABLETB_SINGLE_ROW);
        // 导航栏数据缓存表
        uriMatcher.addURI(AUTHORITY, "NaviLableItemsTB", NAVILABLEITEMTB_ALLROWS);
        uriMatcher.addURI(AUTHORITY, "NaviLableItemsTB/#", NAVILABLEITEMTB_SINGLE_ROW);
        // 广告页缓存表
        uriMatcher.addURI(AUTHORITY, "ADTB", ADTB_ALLROWS);
        uriMatcher.addURI(AUTHORITY, "ADTB/#", ADTB_SINGLE_ROW);
        // 频道缓存表
        uriMatcher.addURI(AUTHORITY, "ChannelsTB", CHANNELSTB_ALLROWS);
        uriMatcher.addURI(AUTHORITY, "ChannelsTB/#", CHANNELSTB_SINGLE_ROW);
        // 冲浪为其推荐LABLE存储
        uriMatcher.addURI(AUTHORITY, "SurfrecommendTB", RECOMMENDTB_ALLROWS);
        uriMatcher.addURI(AUTHORITY, "SurfrecommendTB/#", RECOMMENDTB_SINGLE_ROW);

        // 冲浪为其推荐ITEM存储
        uriMatcher.addURI(AUTHORITY, "SurfrecommendItemTB", RECOMMENDITEMTB_ALLROWS);
        uriMatcher.addURI(AUTHORITY, "SurfrecommendItemTB/#", RECOMMENDITEMTB_SINGLE_ROW);
        // 网络监控站点表
        uriMatcher.addURI(AUTHORITY, "NetMonSitesTB", NETMONSITESTB_ALLROWS);
        uriMatcher.addURI(AUTHORITY, "NetMonSitesTB/#", NETMONSITESTB_SINGLE_ROW);
        //换肤壁纸表
        uriMatcher.addURI(AUTHORITY, "BackgroundPic", BACKGROUNDPIC_ALLROWS);
        uriMatcher.addURI(AUTHORITY, "BackgroundPic/#", BACKGROUNDPIC_SINGLE_ROW);
        //手机报信息表
        uriMatcher.addURI(AUTHORITY, "phoneNewspaper", PHONEWSPAPER_ALLROWS);
        uriMatcher.addURI(AUTHORITY, "phoneNewspaper/#", PHONEWSPAPER_SINGLE_ROW);
        //手机报订阅的信息表
        uriMatcher.addURI(AUTHORITY, "phoneNewspaperSetting", PHONEWSPAPER_SETTING_ALLROWS);
        uriMatcher.addURI(AUTHORITY, "phoneNewspaperSetting/#", PHONEWSPAPER_SETTING_SINGLE_ROW);
        //历史记录表
        uriMatcher.addURI(AUTHORITY, "history", HISTORY_ALLROWS);
        uriMatcher.addURI(AUTHORITY, "history/#", HISTORY_SINGLE_ROW);
        // 手机报推荐LABLE存储
        uriMatcher.addURI(AUTHORITY, "phoneNewspaperRecommend", PHONEWSPAPER_RECOMMEND_ALLROWS);
        uriMatcher.addURI(AUTHORITY, "phoneNewspaperRecommend/#", PHONEWSPAPER_RECOMMEND_SINGLE_ROW);
        // 网页历史
        uriMatcher.addURI(AUTHORITY, "restorWebPage", RESTORWEBPAGE_ALLROWS);
        uriMatcher.addURI(AUTHORITY, "restorWebPage/#", RESTORWEBPAGE_SINGLE_ROW);
        // 统计流量
        uriMatcher.addURI(AUTHORITY, "statistical", STATISTICAL_ALLROWS);
        uriMatcher.addURI(AUTHORITY, "statistical/#", STATISTICAL_SINGLE_ROW);
        // 请求参数
        uriMatcher.addURI(AUTHORITY, "requestParaMeter", REQUESTPARAMETER_ALLROWS);
        uriMatcher.addURI(AUTHORITY, "requestParaMeter/#", REQUESTPARAMETER_SINGLE_ROW);
        // 应用打开统计表
        uriMatcher.addURI(AUTHORITY, "openApp", OPENAPP_ALLROWS);
        uriMatcher.addURI(AUTHORITY, "openApp/#", OPENAPP_SINGLE_ROW);
        // DB升级信息
        uriMatcher.addURI(AUTHORITY, "dbUpgInfo", DBUPGINFO_ALLROWS);
        uriMatcher.addURI(AUTHORITY, "dbUpgInfo/#", DBUPGINFO_SINGLE_ROW);

        // Like every other pair, readModeFilter and readModeFilter/# must both be handled in the
        // switches that should serve them; registering a path alone does not make any method
        // accept it.
        uriMatcher.addURI(AUTHORITY, "readModeFilter", READMODE_FILTER_ALLROWS);
        uriMatcher.addURI(AUTHORITY, "readModeFilter/#", READMODE_FILTER_SINGLE_ROW);

        //移动阅读记录表
        uriMatcher.addURI(AUTHORITY, "phoNewsRecognize", PHONEWSPAPER_RECOGNIZE_ALLROWS);
        uriMatcher.addURI(AUTHORITY, "phoNewsRecognize/#", PHONEWSPAPER_RECOGNIZE_SINGLE_ROW);
        //移动阅读目录记录表
        uriMatcher.addURI(AUTHORITY, "phoNewsRecognizeSetting", PHONEWSPAPER_RECOGNIZE_SETTING_ALLROWS);
        uriMatcher.addURI(AUTHORITY, "phoNewsRecognizeSetting/#", PHONEWSPAPER_RECOGNIZE_SETTING_SINGLE_ROW);

        //手机报订阅目录记录表
        uriMatcher.addURI(AUTHORITY, "phoneNewspaperSettingTemp", PHONEWSPAPER_SETTING_TEMP_ALLROWS);
        uriMatcher.addURI(AUTHORITY, "phoneNewspaperSettingTemp/#", PHONEWSPAPER_SETTING_TEMP_SINGLE_ROW);
        //网址大全的缓存表
        uriMatcher.addURI(AUTHORITY, "webAppRecommend", WEBAPP_RECOMMEND_ALLROWS);
        uriMatcher.addURI(AUTHORITY, "webAppRecommend/#", WEBAPP_RECOMMEND_SINGLE_ROW);
        //游戏频道缓存表
        uriMatcher.addURI(AUTHORITY, "gameAppRecommend", GAMEAPP_RECOMMEND_ALLROWS);
        uriMatcher.addURI(AUTHORITY, "gameAppRecommend/#", GAMEAPP_RECOMMEND_SINGLE_ROW);
        // 轻量级存储
        uriMatcher.addURI(AUTHORITY, "SharePrefValues", SHARE_PREF_VALUE_ALLROWS);
        uriMatcher.addURI(AUTHORITY, "SharePrefValues/#", SHARE_PREF_VALUE_SINGLE_ROW);
        // 插件频道缓存表
        uriMatcher.addURI(AUTHORITY, "pluginRecommend", PLUGIN_RECOMMEND_ALLROWS);
        uriMatcher.addURI(AUTHORITY, "pluginRecommend/#", PLUGIN_RECOMMEND_SINGLE_ROW);
        // 我的关注
        uriMatcher.addURI(AUTHORITY, "accurateInfo", ACCURATE_INFO_ALLROWS);
        uriMatcher.addURI(AUTHORITY, "accurateInfo/#", ACCURATE_INFO_SINGLE_ROW);

        // 自动打开手机报表
        uriMatcher.addURI(AUTHORITY, "automatic", AUTO_MATIC_TABLE_AllROWS);
        // automatic/# is registered, but delete, insert, query and update handle only the
        // table-wide automatic code. A single-row automatic URI therefore reaches each method's
        // default branch and throws.
        uriMatcher.addURI(AUTHORITY, "automatic/#", AUTO_MATIC_TABLE_SINGLE_ROW);
    }

    /**
     * Removes rows and returns the number SQLite reports deleted. Table-wide URIs pass the
     * caller's selection and arguments straight through, so a null or empty selection removes
     * every row of that table. Single-row URIs put the id from the path in front of the caller's
     * selection. Any unmatched URI throws IllegalArgumentException before anything is deleted or
     * any notification is sent.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;

        switch (uriMatcher.match(uri)) {
            // 分享功能表
            case SHARECONTACTS_ALLROWS:
                // selectionArgs fill the ? placeholders of selection in order. With selection name
                // = ? and args [x], only share rows whose name is x go.
                count = db.delete("sharecontacts", selection, selectionArgs);

                break;
            case SHARECONTACTS_SINGLE_ROW: {
                // For sharecontacts/12, getPathSegments returns [sharecontacts, 12], so index 1 is
                // the id text 12. The # pattern has already ensured it is digits.
                String rowId = uri.getPathSegments().get(1);
                // The id is written into the clause as text, and the caller's selection is
                // appended in parentheses after AND. With selection title = ? the clause becomes
                // _id = 12 AND (title = ?). The parentheses stop an OR inside selection from
                // widening the match beyond row 12. selectionArgs bind only the caller's
                // placeholders, because the id part has none.
                count = db
                        .delete("sharecontacts",
									"_id = " + rowId
											+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
									selectionArgs);
                break;
            }
            // 彩信主表
            case MMSTABLE_ALLROWS:
                // Targets the pre-migration table. Once onCreate has dropped mmsTable, this
                // statement has no table to act on.
                count = db.delete("mmsTable", selection, selectionArgs);
                break;
            case MMSTABLE_SINGLE_ROW:
                // This case and most others below declare their id variable without braces, so it
                // is visible to the rest of the switch. That is why each case uses a different
                // name; reusing a name in another unbraced case would not compile.
                String mmsrowId = uri.getPathSegments().get(1);
                count = db.delete("mmsTable", "_id"
                        + " = " + mmsrowId + (!TextUtils.isEmpty(selection) ? " AND ("
                        + selection + ')' : ""), selectionArgs);
                break;
            // 彩信(新表)
            case MMSTABLE_ALLROWS_V2:
                // Clears the table that holds both newly inserted messages and the rows copied
                // over from mmsTable.
                count = db.delete("mmsTable_v2", selection, selectionArgs);
                break;
            case MMSTABLE_SINGLE_ROW_V2:
                String mmsV2rowId = uri.getPathSegments().get(1);
                count = db.delete("mmsTable_v2", "_id"
                        + " = " + mmsV2rowId + (!TextUtils.isEmpty(selection) ? " AND ("
                        + selection + ')' : ""), selectionArgs);
                break;

            case ADAPTERWGTB_ALLROWS:
                count = db.delete("AdapterWg", selection, selectionArgs);
                break;
            case ADAPTERWGTB_SINGLE_ROW:
                String adapterwgrowId = uri.getPathSegments().get(1);
                count = db.delete("AdapterWg", "_id"
                        + " = " + adapterwgrowId + (!TextUtils.isEmpty(selection) ? " AND ("
                        + selection + ')' : ""), selectionArgs);
                break;
            case QUICKLINKTB_ALLROWS:
                // The two quick-link tables are independent. Deleting through QuickLinkTB leaves
                // QuickLinkTB_V2 rows untouched, and the reverse holds too.
                count = db.delete("QuickLinkTB", selection, selectionArgs);
                break;

            // 快速链接(新表)
            case QUICKLINKTB_ALLROWS_V2:
                count = db.delete("QuickLinkTB_V2", selection, selectionArgs);
                break;

            case QUICKLINKTB_SINGLE_ROW:
                String linkrowId = uri.getPathSegments().get(1);
                count = db.delete("QuickLinkTB", "_id = "
                        + linkrowId
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                        selectionArgs);
                break;
            //快速链接(新表)--->单列
            case QUICKLINKTB_SINGLE_ROW_V2:
                String linkV2rowId = uri.getPathSegments().get(1);
                // TextUtils.isEmpty is true for both null and the empty string. So with
                // QuickLinkTB_V2/3 and no selection, the clause is just _id = 3 and nothing is
                // appended.
                count = db.delete("QuickLinkTB_V2", "_id = "
                        + linkV2rowId
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                        selectionArgs);
                break;

            case SEARCHTB_ALLROWS:
                count = db.delete("SearchTB", selection, selectionArgs);
                break;

            case SEARCHTB_SINGLE_ROW:
                String searchrowId = uri.getPathSegments().get(1);
                count = db.delete("SearchTB", "_id = "
                        + searchrowId
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                        selectionArgs);
                break;

            case HOTNEWSTB_ALLROWS:
                count = db.delete("HotNewsTB", selection, selectionArgs);
                break;

            case HOTNEWSTB_SINGLE_ROW:
                String hotnewsrowId = uri.getPathSegments().get(1);
                count = db.delete("HotNewsTB", "_id"
                        + " = " + hotnewsrowId
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                        selectionArgs);
                break;

            case NAVILABLETB_ALLROWS:
                count = db.delete("NaviLableTB", selection, selectionArgs);
                break;

            case NAVILABLETB_SINGLE_ROW:
                String navilablerowId = uri.getPathSegments().get(1);
                count = db.delete("NaviLableTB", "_id = "
                        + navilablerowId
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                        selectionArgs);
                break;

            case NAVILABLEITEMTB_ALLROWS:
                count = db.delete("NaviLableItemsTB", selection, selectionArgs);
                break;

            case NAVILABLEITEMTB_SINGLE_ROW:
                String labelitemrowId = uri.getPathSegments().get(1);
                count = db.delete("NaviLableItemsTB", "_id"
                        + " = " + labelitemrowId
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                        selectionArgs);
                break;

            case ADTB_ALLROWS:
                count = db.delete("ADTB", selection, selectionArgs);
                break;

            case ADTB_SINGLE_ROW:
                String adrowId = uri.getPathSegments().get(1);
                count = db.delete("ADTB", "_id = " + adrowId
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                        selectionArgs);
                break;

            case CHANNELSTB_ALLROWS:
                count = db.delete("ChannelsTB", selection, selectionArgs);
                break;

            case CHANNELSTB_SINGLE_ROW:
                String channelrowId = uri.getPathSegments().get(1);
                count = db.delete("ChannelsTB", "_id = "
                        + channelrowId
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                        selectionArgs);
                break;

            case RECOMMENDTB_ALLROWS:
                // Deleting label rows does not remove the item rows in SurfrecommendItemTB, or the
                // reverse. Each table is cleared only through its own URI.
                count = db.delete("SurfrecommendTB", selection, selectionArgs);
                break;

            case RECOMMENDITEMTB_ALLROWS:
                count = db.delete("SurfrecommendItemTB", selection, selectionArgs);
                break;

            case RECOMMENDTB_SINGLE_ROW:
                String recommendrowId = uri.getPathSegments().get(1);
                count = db.delete("SurfrecommendTB", "_id = "
                        + recommendrowId
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                        selectionArgs);
                break;

            case RECOMMENDITEMTB_SINGLE_ROW:
                String recommenditemrowId = uri.getPathSegments().get(1);
                count = db.delete("SurfrecommendItemTB",
                        "_id = " + recommenditemrowId
                                + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                        selectionArgs);
                break;

            case NETMONSITESTB_ALLROWS:
                count = db.delete("NetMonSitesTB", selection, selectionArgs);
                break;

            case NETMONSITESTB_SINGLE_ROW:
                String netmonsitesrowId = uri.getPathSegments().get(1);
                count = db.delete("NetMonSitesTB", "_id"
                        + " = " + netmonsitesrowId
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                        selectionArgs);
                break;
            case BACKGROUNDPIC_ALLROWS:
                count = db.delete("BackgroundPic", selection, selectionArgs);
                break;
            case BACKGROUNDPIC_SINGLE_ROW:
                String backgroundrowId = uri.getPathSegments().get(1);
                count = db.delete("BackgroundPic", "_id = "
                                + backgroundrowId
                                + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                        selectionArgs);
                break;
            case PHONEWSPAPER_ALLROWS:
                // phoneNewspaper and phoneNewspaperSetting are separate tables with separate URIs.
                // Clearing one leaves the other as it was.
                count = db.delete("phoneNewspaper", selection, selectionArgs);
                break;
            case PHONEWSPAPER_SETTING_ALLROWS:
                count = db.delete("phoneNewspaperSetting", selection, selectionArgs);
                break;
            case PHONEWSPAPER_SINGLE_ROW:
                String phonewspaperrowId = uri.getPathSegments().get(1);
                count = db.delete("phoneNewspaper", "_id = "
                                + phonewspaperrowId
                                + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                        selectionArgs);
                break;
            case PHONEWSPAPER_SETTING_SINGLE_ROW:
                String setingphonewspaperrowId = uri.getPathSegments().get(1);
                count = db.delete("phoneNewspaperSetting", "_id = "
                                + setingphonewspaperrowId
                                + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                        selectionArgs);
                break;
            case HISTORY_ALLROWS:
                // With no selection this empties the whole history table, and the returned count
                // equals the rows removed.
                count = db.delete("history", selection, selectionArgs);
                break;
            case HISTORY_SINGLE_ROW:
                String singlehistoryrowId = uri.getPathSegments().get(1);
                count = db.delete("history", "_id = "
                                + singlehistoryrowId
                                + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                        selectionArgs);
                break;
            // 手机报推荐LABLE存储
            case PHONEWSPAPER_RECOMMEND_ALLROWS:
                count = db.delete("phoneNewspaperRecommend", selection, selectionArgs);
                break;
            case PHONEWSPAPER_RECOMMEND_SINGLE_ROW:
                String phonerecommendNewspaperrowId = uri.getPathSegments().get(1);
                count = db.delete("phoneNewspaperRecommend",
						"_id"
								+ " = " + phonerecommendNewspaperrowId
								+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
						selectionArgs);
                break;
            // 网页历史
            case RESTORWEBPAGE_ALLROWS:
                count = db.delete("restorWebPage", selection, selectionArgs);
                break;
            case RESTORWEBPAGE_SINGLE_ROW:
                String restorwebpage = uri.getPathSegments().get(1);
                count = db.delete("restorWebPage", "_id = "
                        + restorwebpage + (!TextUtils.isEmpty(selection) ? " AND ("
                        + selection + ')' : ""), selectionArgs);
                break;
            // 访问流量
            case STATISTICAL_ALLROWS:
                count = db.delete("statistical", selection, selectionArgs);
                break;
            case STATISTICAL_SINGLE_ROW:
                String statistical = uri.getPathSegments().get(1);
                count = db.delete("statistical", "_id = "
                        + statistical + (!TextUtils.isEmpty(selection) ? " AND ("
                        + selection + ')' : ""), selectionArgs);
                break;
            // 请求参数
            case REQUESTPARAMETER_ALLROWS:
                count = db.delete("requestParaMeter", selection, selectionArgs);
                break;
            case REQUESTPARAMETER_SINGLE_ROW:
                String parameterid = uri.getPathSegments().get(1);
                count = db.delete("requestParaMeter", "_id"
                        + " = " + parameterid + (!TextUtils.isEmpty(selection) ? " AND ("
                        + selection + ')' : ""), selectionArgs);
                break;
            // 应用打开统计
            case OPENAPP_ALLROWS:
                count = db.delete("openApp", selection,
                        selectionArgs);
                break;
            case OPENAPP_SINGLE_ROW:
                String openappId = uri.getPathSegments().get(1);
                count = db.delete("openApp",
						"_id = " + openappId
								+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
						selectionArgs);
                break;
            // dbUpgInfo
            case DBUPGINFO_ALLROWS:
                count = db.delete("dbUpgInfo",
                        selection, selectionArgs);
                break;
            case DBUPGINFO_SINGLE_ROW:
                // The generic name id is declared in switch scope like the others, so no later
                // case in this switch can declare a variable called id.
                String id = uri.getPathSegments().get(1);
                count = db.delete("dbUpgInfo",
						"_id"
								+ " = " + id
								+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
						selectionArgs);
                break;

            case READMODE_FILTER_ALLROWS:
                count = db.delete("readModeFilter",
                        selection, selectionArgs);
                break;

            case READMODE_FILTER_SINGLE_ROW:
                String filterId = uri.getPathSegments().get(1);
                count = db.delete("readModeFilter",
						"_id"
								+ " = " + filterId
								+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
						selectionArgs);
                break;
            //移动阅读记录表
            case PHONEWSPAPER_RECOGNIZE_ALLROWS:
                count = db.delete("phoNewsRecognize", selection, selectionArgs);
                break;
            case PHONEWSPAPER_RECOGNIZE_SINGLE_ROW:
                String phonewspaperrecognizerowId = uri.getPathSegments().get(1);
                count = db.delete("phoNewsRecognize", "_id = "
                                + phonewspaperrecognizerowId
                                + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                        selectionArgs);
                break;
            //移动阅读目录记录表
            case PHONEWSPAPER_RECOGNIZE_SETTING_ALLROWS:
                count = db.delete("phoNewsRecognizeSetting", selection, selectionArgs);
                break;
            case PHONEWSPAPER_RECOGNIZE_SETTING_SINGLE_ROW:
                String phonewspaperrecognizesettingrowId = uri.getPathSegments().get(1);
                count = db.delete("phoNewsRecognizeSetting", "_id = "
                                + phonewspaperrecognizesettingrowId
                                + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                        selectionArgs);
                break;
            //手机报订阅目录记录表
            case PHONEWSPAPER_SETTING_TEMP_ALLROWS:
                // The settings temp table has its own paths, distinct from phoneNewspaperSetting.
                // Deletes here do not reach the main settings table.
                count = db.delete("phoneNewspaperSettingTemp", selection, selectionArgs);
                break;
            case PHONEWSPAPER_SETTING_TEMP_SINGLE_ROW:
                String setingtemphonewspaperrowId = uri.getPathSegments().get(1);
                count = db.delete("phoneNewspaperSettingTemp", "_id = "
                                + setingtemphonewspaperrowId
                                + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                        selectionArgs);
                break;
            //网址大全的缓存表
            case WEBAPP_RECOMMEND_ALLROWS:
                count = db.delete("webAppRecommend", selection, selectionArgs);
                break;
            case WEBAPP_RECOMMEND_SINGLE_ROW:
                String webappidlist = uri.getPathSegments().get(1);
                count = db.delete("webAppRecommend", "_id = "
                                + webappidlist
                                + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                        selectionArgs);
                break;
            //游戏频道缓存表
            case GAMEAPP_RECOMMEND_ALLROWS:
                count = db.delete("gameAppRecommend", selection, selectionArgs);
                break;
            case GAMEAPP_RECOMMEND_SINGLE_ROW:
                String gameappidlist = uri.getPathSegments().get(1);
                count = db.delete("gameAppRecommend", "_id = "
                                + gameappidlist
                                + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                        selectionArgs);
                break;
            // 轻量级存储
            case SHARE_PREF_VALUE_ALLROWS:
                count = db.delete("SharePrefValues", selection, selectionArgs);
                break;
            case SHARE_PREF_VALUE_SINGLE_ROW:
                String sharePrefId = uri.getPathSegments().get(1);
                count = db.delete("SharePrefValues",
						"_id"
								+ " = " + sharePrefId
								+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
						selectionArgs);
                break;
            case PLUGIN_RECOMMEND_ALLROWS:
                count = db.delete("pluginRecommend", selection, selectionArgs);
                break;
            case PLUGIN_RECOMMEND_SINGLE_ROW:
                String pluginRowId = uri.getPathSegments().get(1);
                count = db.delete("pluginRecommend", "_id = "
                        + pluginRowId
                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                        selectionArgs);
                break;

            case AUTO_MATIC_TABLE_AllROWS:
                // Only the table-wide automatic URI deletes here. automatic/# goes to default.
                count = db.delete("automatic", selection, selectionArgs);
                break;

            //我的关注
            case ACCURATE_INFO_ALLROWS:
                count = db.delete("accurateInfo", selection, selectionArgs);
                break;
            case ACCURATE_INFO_SINGLE_ROW:
                String accurateInfoId = uri.getPathSegments().get(1);
                count = db.delete("accurateInfo", "_id = "
                                + accurateInfoId
                                + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
                        selectionArgs);
                break;

            // Reached for any path the matcher does not know. count is still 0 at this point, so
            // the log always shows 0. The throw happens before notifyChange, so observers hear
            // nothing about a rejected call.
            default:
                Log.w(TAG, "delete count " + count);
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Sent for the URI the caller passed, even when count is 0. Cursors that query returned
        // for a table URI watch its descendants, so a delete through a single-row URI such as
        // HotNewsTB/4 also tells cursors on HotNewsTB to reload.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Returns null for every URI, so the provider offers no MIME type for any table or row.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Inserts one row into the table named by a table-wide URI and returns the new row's URI. It
     * returns null when SQLite rejects the row, because db.insert then returns -1 and the rowID >
     * 0 test fails. Single-row URIs and unknown paths throw SQLException. It takes its database
     * handle from dbHelper on each call instead of the db field. It notifies only the new row's
     * URI, built from each table's CONTENT_URI constant, not the URI the caller passed.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stays null unless a case's insert succeeds, and null is what the caller receives on
        // failure.
        Uri note_uri = null;
        dbHelper.getReadableDatabase();
        // This local variable shadows the db field for the rest of insert, so every case below
        // writes through the handle returned here.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            // 分享按钮匹配
            case SHARECONTACTS_ALLROWS: {
                // The null nullColumnHack means an empty ContentValues cannot form a valid insert.
                // db.insert reports that by returning -1 rather than throwing, so note_uri stays
                // null and nothing is notified.
                long rowID = db.insert("sharecontacts", null, values);
                if (rowID > 0) {
                    // withAppendedId adds the id as the last path segment, so a rowID of 8 gives
                    // the share-contacts CONTENT_URI followed by /8. The base is
                    // ShareDB.ShareContacts.CONTENT_URI, not the incoming uri.
                    note_uri = ContentUris.withAppendedId(
							ShareDB.ShareContacts.CONTENT_URI, rowID);
                    // The notification goes out only after a successful insert and only for the
                    // new row's URI. Observers of that row, or of an ancestor registered with
                    // descendants, are told.
                    getContext().getContentResolver().notifyChange(note_uri, null);
                }
                break;
            }

            // 彩信主表
            case MMSTABLE_ALLROWS: {
                long rowID = db.insert("mmsTable", null, values);
                if (rowID > 0) {
                    note_uri = ContentUris.withAppendedId(
							MmsDB.MmsTable.CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(note_uri, null);
                }
                break;
            }

            // 彩信(新表)
            case MMSTABLE_ALLROWS_V2: {
                long rowID = db.insert("mmsTable_v2", null, values);
                if (rowID > 0) {
                    // Rows inserted here and the rows copied in by the onCreate migration share
                    // mmsTable_v2 and its id sequence.
                    note_uri = ContentUris.withAppendedId(MmsDB.MmsTable_V2.CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(note_uri, null);
                }
                break;
            }
            //适配器缓存
            case ADAPTERWGTB_ALLROWS: {
                long rowID = db.insert("AdapterWg", null, values);
                if (rowID > 0) {
                    note_uri = ContentUris.withAppendedId(MsbDB.AdapterWgTB.CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(note_uri, null);
                }
                break;
            }

            // 快速链接匹配
            case QUICKLINKTB_ALLROWS: {
                long rowID = db.insert("QuickLinkTB", null, values);
                if (rowID > 0) {
                    note_uri = ContentUris.withAppendedId(MsbDB.QuickLinkTB.CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(note_uri, null);
                }
                break;
            }

            // 快速链接匹配(新表)
            case QUICKLINKTB_ALLROWS_V2: {
                long rowID = db.insert("QuickLinkTB_V2", null, values);
                if (rowID > 0) {
                    // QuickLinkTB_V2 has its own CONTENT_URI constant. An insert of row 3 returns
                    // that constant with /3, never a URI under QuickLinkTB.
                    note_uri = ContentUris.withAppendedId(MsbDB.QuickLinkTB_V2.CONTENT_URI,
                            rowID);
                    getContext().getContentResolver().notifyChange(note_uri, null);
                }
                break;
            }

            // 搜索记录匹配
            case SEARCHTB_ALLROWS: {
                long rowID = db.insert("SearchTB", null, values);
                if (rowID > 0) {
                    note_uri = ContentUris.withAppendedId(MsbDB.SearchTB.CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(note_uri, null);
                }
                break;
            }

            // 热点新闻匹配
            case HOTNEWSTB_ALLROWS: {
                long rowID = db.insert("HotNewsTB", null, values);
                if (rowID > 0) {
                    note_uri = ContentUris.withAppendedId(MsbDB.HotNewsTB.CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(note_uri, null);
                }
                break;
            }

            // 导航栏缓存匹配
            case NAVILABLETB_ALLROWS: {
                long rowID = db.insert("NaviLableTB", null, values);
                if (rowID > 0) {
                    note_uri = ContentUris.withAppendedId(MsbDB.NaviLableTB.CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(note_uri, null);
                }
                break;
            }

            // 导航栏数据缓存匹配
            case NAVILABLEITEMTB_ALLROWS: {
                long rowID = db.insert("NaviLableItemsTB", null, values);
                if (rowID > 0) {
                    note_uri = ContentUris.withAppendedId(MsbDB.NaviLableItemsTB.CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(note_uri, null);
                }
                break;
            }

            // 广告页缓存匹配
            case ADTB_ALLROWS: {
                long rowID = db.insert("ADTB", null, values);
                if (rowID > 0) {
                    note_uri = ContentUris.withAppendedId(MsbDB.ADTB.CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(note_uri, null);
                }
                break;
            }

            // 频道缓存匹配
            case CHANNELSTB_ALLROWS: {
                long rowID = db.insert("ChannelsTB", null, values);
                if (rowID > 0) {
                    note_uri = ContentUris.withAppendedId(MsbDB.ChannelsTB.CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(note_uri, null);
                }
                break;
            }
            // 冲浪为其推荐LABLE匹配
            case RECOMMENDTB_ALLROWS: {
                long rowID = db.insert("SurfrecommendTB", null, values);
                if (rowID > 0) {
                    note_uri = ContentUris.withAppendedId(
							MsbDB.SurfrecommendLableTB.CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(note_uri, null);
                }
                break;
            }

            // 冲浪为其推荐ITEM匹配
            case RECOMMENDITEMTB_ALLROWS: {
                // Item rows are inserted on their own. This method does not check that a matching
                // label row exists in SurfrecommendTB.
                long rowID = db.insert("SurfrecommendItemTB", null,
                        values);
                if (rowID > 0) {
                    note_uri = ContentUris.withAppendedId(
							MsbDB.SurfrecommendLableItemTB.CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(note_uri, null);
                }
                break;
            }
            case NETMONSITESTB_ALLROWS: {
                long rowID = db.insert("NetMonSitesTB", null,
                        values);
                if (rowID > 0) {
                    note_uri = ContentUris.withAppendedId(
							MsbDB.NetMonSitesTB.CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(note_uri, null);
                }
                break;
            }
            case BACKGROUNDPIC_ALLROWS: {
                long rowID = db.insert("BackgroundPic", null, values);
                if (rowID > 0) {
                    note_uri = ContentUris.withAppendedId(MsbDB.BackgroundPic.CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(note_uri, null);
                }
                break;
            }
            //手机报
            case PHONEWSPAPER_ALLROWS: {
                long rowID = db.insert("phoneNewspaper", null, values);
                if (rowID > 0) {
                    note_uri = ContentUris.withAppendedId(MsbDB.PhoneNewspaperInfo.CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(note_uri, null);
                }
                break;
            }
            //手机报订阅
            case PHONEWSPAPER_SETTING_ALLROWS: {
                long rowID = db.insert("phoneNewspaperSetting", null, values);
                if (rowID > 0) {
                    note_uri = ContentUris.withAppendedId(MsbDB.PhoneNewspaperSetting.CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(note_uri, null);
                }
                break;
            }
            //历史记录
            case HISTORY_ALLROWS: {
                long rowID = db.insert("history", null, values);
                if (rowID > 0) {
                    note_uri = ContentUris.withAppendedId(MsbDB.History.CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(note_uri, null);
                }
                break;
            }
            //推荐手机报表
            case PHONEWSPAPER_RECOMMEND_ALLROWS: {
                long rowID = db.insert("phoneNewspaperRecommend", null,
                        values);
                if (rowID > 0) {
                    note_uri = ContentUris.withAppendedId(
							MsbDB.PhoneNewspaperRecommend.CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(note_uri, null);
                }
                break;
            }
            // 网页历史
            case RESTORWEBPAGE_ALLROWS: {
                long rowID = db.insert("restorWebPage", null, values);
                if (rowID > 0) {
                    // The base URI here comes from WebViewDB, while most cases use MsbDB and the
                    // share and MMS cases use their own classes. Each case pairs its table name
                    // with its own constant, so adding a table means adding both the name and the
                    // constant.
                    note_uri = ContentUris.withAppendedId(
							WebViewDB.RestorWebPage.CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(note_uri, null);
                }
                break;
            }
            // 流量统计
            case STATISTICAL_ALLROWS: {
                long rowID = db.insert("statistical", null, values);
                if (rowID > 0) {
                    note_uri = ContentUris.withAppendedId(
							MsbDB.StatisticalData.CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(note_uri, null);
                }
                break;
            }
            // 请求参数
            case REQUESTPARAMETER_ALLROWS: {
                long rowID = db.insert("requestParaMeter", null, values);
                if (rowID > 0) {
                    note_uri = ContentUris.withAppendedId(
							MsbDB.RequestParaMeter.CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(note_uri, null);
                }
                break;
            }
            // 统计访问应用的次数
            case OPENAPP_ALLROWS: {
                // From here on some cases name the variable rowId rather than rowID. Each case has
                // braces, so the names never clash.
                long rowId = db.insert("openApp", null, values);
                if (rowId > 0) {
                    note_uri = ContentUris.withAppendedId(MsbDB.OpenApp.CONTENT_URI,
							rowId);
                    getContext().getContentResolver().notifyChange(note_uri, null);
                }
                break;
            }
            // db upgrade
            case DBUPGINFO_ALLROWS: {
                long rowId = db.insert("dbUpgInfo", null,
                        values);
                if (rowId > 0) {
                    note_uri = ContentUris.withAppendedId(
							MsbDB.SurfBrowserDBUpgInfo.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(note_uri, null);
                }
                break;
            }
            // 阅读模式过滤
            case READMODE_FILTER_ALLROWS: {
                long rowId = db.insert("readModeFilter", null, values);
                if (rowId > 0) {
                    note_uri = ContentUris.withAppendedId(MsbDB.ReadModeFilter.CONTENT_URI,
							rowId);
                    getContext().getContentResolver().notifyChange(note_uri, null);
                }
                break;
            }
            //移动阅读记录表
            case PHONEWSPAPER_RECOGNIZE_ALLROWS: {
                long rowID = db.insert("phoNewsRecognize", null, values);
                if (rowID > 0) {
                    note_uri = ContentUris.withAppendedId(MsbDB.PhoNewsRecognize.CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(note_uri, null);
                }
                break;
            }
            //移动阅读目录记录表
            case PHONEWSPAPER_RECOGNIZE_SETTING_ALLROWS: {
                long rowID = db.insert("phoNewsRecognizeSetting", null, values);
                if (rowID > 0) {
                    note_uri = ContentUris.withAppendedId(MsbDB.PhoNewsRecognizeSetting.CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(note_uri, null);
                }
                break;
            }
            //手机报订阅目录
            case PHONEWSPAPER_SETTING_TEMP_ALLROWS: {
                long rowID = db.insert("phoneNewspaperSettingTemp", null, values);
                if (rowID > 0) {
                    note_uri = ContentUris.withAppendedId(MsbDB.PhoneNewspaperSettingTemp.CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(note_uri, null);
                }
                break;
            }
            //网址大全的缓存表
            case WEBAPP_RECOMMEND_ALLROWS: {
                long rowID = db.insert("webAppRecommend", null, values);
                if (rowID > 0) {
                    note_uri = ContentUris.withAppendedId(MsbDB.WebAppRecommend.CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(note_uri, null);
                }
                break;
            }
            //游戏频道缓存表
            case GAMEAPP_RECOMMEND_ALLROWS: {
                long rowID = db.insert("gameAppRecommend", null, values);
                if (rowID > 0) {
                    note_uri = ContentUris.withAppendedId(MsbDB.GameAppRecommend.CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(note_uri, null);
                }
                break;
            }
            // 轻量级存储
            case SHARE_PREF_VALUE_ALLROWS: {
                long rowId = db.insert("SharePrefValues", null, values);
                if (rowId > 0) {
                    note_uri = ContentUris.withAppendedId(MsbDB.SharePrefValues.CONTENT_URI,
							rowId);
                    getContext().getContentResolver().notifyChange(note_uri, null);
                }
                break;
            }
            // 插件频道缓存表
            case PLUGIN_RECOMMEND_ALLROWS: {
                long rowId = db.insert("pluginRecommend", null, values);
                if (rowId > 0) {
                    note_uri = ContentUris.withAppendedId(MsbDB.PluginRecommend.CONTENT_URI,
							rowId);
                    getContext().getContentResolver().notifyChange(note_uri, null);
                }
                break;
            }

            //自动打开手机报表
            case AUTO_MATIC_TABLE_AllROWS: {

                // Inserts go only through the table-wide automatic URI, which returns the new row
                // under MsbDB.Automatic.CONTENT_URI.
                long rowId = db.insert("automatic", null, values);
                if (rowId > 0) {
                    note_uri = ContentUris.withAppendedId(MsbDB.Automatic.CONTENT_URI,
							rowId);
                    getContext().getContentResolver().notifyChange(note_uri, null);
                }
                break;
            }

            //我的关注
            case ACCURATE_INFO_ALLROWS: {
                long rowId = db.insert("accurateInfo", null, values);
                if (rowId > 0) {
                    note_uri = ContentUris.withAppendedId(MsbDB.AccurateInfoTB.CONTENT_URI,
							rowId);
                    getContext().getContentResolver().notifyChange(note_uri, null);
                }
                break;
            }

            // Reached by every single-row URI as well as unknown paths, because insert accepts
            // only table URIs. The exception type is SQLException here, unlike the
            // IllegalArgumentException thrown by query, update and delete.
            default:
                throw new SQLException("Failed to insert row into the " + uri);
        }

        // Null when the insert failed, otherwise the new row's URI. No notification was sent in
        // the null case.
        return note_uri;
    }

    /**
     * Runs when the platform creates the provider, before it serves client calls. It opens the
     * database once, stores the handle in db for the other methods, and runs both migrations
     * before returning. This order matters because query, update, delete and applyBatch read db
     * directly and would fail if it were still null.
     */
    @Override
    public boolean onCreate() {
        Log.i(TAG, "SurfDbProvider onCreate()");
        Context context = getContext();
        dbHelper = new SurfDBHelper(context, 19);
        // A writable handle is needed here, because the MMS migration inserts rows and drops a
        // table before any client reads.
        db = dbHelper.getWritableDatabase();
        // Runs first on every start. Once mmsTable is gone it costs only the sqlite_master lookup
        // in isTableExisted and returns.
        backUpMmsTable(db);
        // Receives the same open handle and the context. What it reads or changes is decided
        // inside QuickLinkV1Backup.
        QuickLinkV1Backup.backUpQuickLinkTable(db, context);
        // Returns false only when the handle is null. That result tells the platform the provider
        // did not load.
        return db == null ? false : true;
    }

    // 将旧彩信表的数据迁移到新表后删除旧表
    private void backUpMmsTable(SQLiteDatabase db) {
        // The copy and the drop share one transaction. Either every converted row lands in
        // mmsTable_v2 and mmsTable is gone, or an exception ends the transaction without success.
        // SQLite then rolls everything back, and the next onCreate retries from an intact
        // mmsTable.
        Log.i(TAG, "backUpMmsTable start");
        // A null handle skips the migration entirely, leaving any old table in place.
        if (db != null) {
            boolean tableIsExisted = false;
            Cursor tableCur = null;
            List<WappushBean> beanList = null;
            boolean inTransaction = false;
            try {
                // Checked before the transaction starts, so later starts after the drop return at
                // once. The early return skips endTransaction, because inTransaction is still
                // false.
                tableIsExisted = isTableExisted(db, "mmsTable");
                if (!tableIsExisted) {
                    return;
                }
                db.beginTransaction();
                // Set right after beginTransaction, so the finally block ends only a transaction
                // that was actually begun. An unmatched endTransaction would throw.
                inTransaction = true;
                // Reads every column in ascending _id order, so rows are appended to beanList, and
                // later inserted into mmsTable_v2, in their original order.
                tableCur = db.query("mmsTable", null, null, null, null, null,
                        "_id asc ", null);
                if (tableCur != null) {
                    Log.w(TAG, "tableCur count " + tableCur.getCount());
                    // moveToFirst is false on an empty table, which leaves beanList null. Nothing
                    // is inserted, but the empty table is still dropped below.
                    if (tableCur.moveToFirst()) {
                        beanList = new ArrayList<WappushBean>();
                        do {
                            // A null result from MsgDBManager is skipped, so that row is not
                            // copied and the loop continues with the next one.
                            WappushBean bean = MsgDBManager.getMmsTableFromDB_V1(tableCur);
                            Log.i(TAG, "backUpMmsTable bean = " + bean);
                            if (bean != null) {
                                beanList.add(bean);
                            }
                        }
                        while (tableCur.moveToNext());
                    }
                }
                // All rows are read before any insert, so the cursor over mmsTable is never walked
                // while mmsTable_v2 is being written.
                if (beanList != null) {
                    Log.i(TAG, "backUpMmsTable beanList = " + beanList.size());
                    for (WappushBean bean : beanList) {
                        if (bean != null) {
                            // insert returns -1 rather than throwing when SQLite rejects a row.
                            // That value is only logged, so it does not abort the transaction and
                            // the drop below still runs.
                            long row = db.insert("mmsTable_v2", null,
                                    MsgDBManager.createMmsContentValues_V2(bean));
                            Log.i(TAG, "backUpMmsTable row = " + row);
                        }
                    }
                }
                // The DROP is inside the same transaction, so a rollback brings mmsTable back with
                // all its rows.
                String dropWap = " DROP TABLE mmsTable";
                db.execSQL(dropWap);
                // Marks success only after the drop, and endTransaction in finally then commits.
                // An exception from any earlier step skips this line, so endTransaction rolls
                // back.
                db.setTransactionSuccessful();
                Log.w(TAG, " TransactionSuccessful ");
            } catch (Exception e) {
                e.printStackTrace();
                Log.w(TAG, "backUpMmsTable Exception " + e.getMessage());
            } finally {
                // The cursor is closed on every path, including after an exception, before the
                // transaction is ended.
                if (tableCur != null) {
                    tableCur.close();
                }
                if (inTransaction) {
                    db.endTransaction();
                }
            }
        }
    }

    /**
     * Looks the name up in sqlite_master, which lists each table, index, view and trigger of the
     * database. It filters on type table, so an index or view with the same name does not count.
     * It returns false for a null or empty name, and also when the lookup throws, since exist
     * keeps its initial false. For example, isTableExisted(db, "mmsTable") is true before the
     * migration commits and false after it.
     */
    public static boolean isTableExisted(SQLiteDatabase db, String tableName) {
        boolean exist = false;
        Cursor c = null;

        if (TextUtils.isEmpty(tableName)) {
            return false;
        }
        try {

            // The name is bound as a ? argument, so it is compared as a literal string. The spaces
            // around sqlite_master and the where clause are ignored by SQLite.
            c = db.query(" sqlite_master ", new String[]{"name"}, " type='table' AND name = ? ",
                    new String[]{tableName}, null, null, null);
            if (c != null) {
                // Object names are unique within a schema, so the count here is 0 or 1, and any
                // positive count means the table exists.
                if (c.getCount() > 0) {
                    exist = true;
                } else {
                    exist = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            // Logged from finally, so the result is written even after an exception. The
            // empty-name return above happens before the try and logs nothing.
            Log.i(TAG, tableName + " isTableExisted " + exist);
        }
        return exist;
    }

    /**
     * Returns a cursor over one table, and the caller owns it and must close it. Table-wide URIs
     * run the caller's projection, selection and sortOrder unchanged. Single-row URIs prepend _id=
     * and the path id. A null projection returns all columns, and a null sortOrder leaves row
     * order to SQLite. Grouping and having are always null. Unknown URIs throw
     * IllegalArgumentException before any cursor exists.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // Assigned by every matched case. The default branch throws, so c is never read
        // unassigned.
        Cursor c;

        switch (uriMatcher.match(uri)) {
            // 分享按钮的数据库查询
            case SHARECONTACTS_ALLROWS:
                // Selection and arguments go straight to SQLiteDatabase.query, so a null selection
                // returns every share row.
                c = db.query("sharecontacts", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            case SHARECONTACTS_SINGLE_ROW:
                // For sharecontacts/4 this is the text 4, taken from the second path segment.
                String shareContactId = uri.getPathSegments().get(1);
                // With selection name = ? and args [x], the query runs with the where clause _id=4
                // AND (name = ?). The id is written inline, so selectionArgs must match only the
                // caller's placeholders. At most one row comes back, because _id is compared for
                // equality.
                c = db.query("sharecontacts", projection,
                        "_id=" + shareContactId
                                + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                        selectionArgs, null, null,
                        sortOrder);
                break;
            case MMSTABLE_ALLROWS:
                c = db.query("mmsTable", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            case MMSTABLE_SINGLE_ROW: {
                String mmsId = uri.getPathSegments().get(1);
                // Like the other mmsTable routes, this reads the pre-migration table, which exists
                // only until onCreate's drop commits.
                c = db.query("mmsTable", projection, "_id="
                        + mmsId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs, null, null, sortOrder);
                break;
            }
            // 彩信(新表)
            case MMSTABLE_ALLROWS_V2: {
                c = db.query("mmsTable_v2", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            }
            case MMSTABLE_SINGLE_ROW_V2: {
                String mmsV2Id = uri.getPathSegments().get(1);
                c = db.query("mmsTable_v2", projection, "_id="
                        + mmsV2Id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs, null, null, sortOrder);
                break;
            }
            case ADAPTERWGTB_ALLROWS: {
                c = db.query("AdapterWg", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            }
            case ADAPTERWGTB_SINGLE_ROW: {
                String adapterwgbId = uri.getPathSegments().get(1);
                c = db.query("AdapterWg", projection,
                        "_id=" + adapterwgbId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs, null, null, sortOrder);
                break;
            }

            case QUICKLINKTB_ALLROWS: {
                c = db.query("QuickLinkTB", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            }

            // 快速链接(新表)的数据库查询
            case QUICKLINKTB_ALLROWS_V2: {
                c = db.query("QuickLinkTB_V2", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            }

            case QUICKLINKTB_SINGLE_ROW: {
                String quicklinkId = uri.getPathSegments().get(1);
                c = db.query("QuickLinkTB", projection, "_id"
                        + "=" + quicklinkId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs, null, null, sortOrder);
                break;
            }

            //快速链接(新表)的数据库操作
            case QUICKLINKTB_SINGLE_ROW_V2: {
                // The braces give this case its own scope, which is why quicklinkId can be
                // declared again after the QuickLinkTB case above.
                String quicklinkId = uri.getPathSegments().get(1);
                c = db.query("QuickLinkTB_V2", projection, "_id"
                        + "=" + quicklinkId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs, null, null, sortOrder);
                break;
            }

            case SEARCHTB_ALLROWS: {
                c = db.query("SearchTB", projection, selection, selectionArgs, null,
                        null, sortOrder);
                break;
            }

            case SEARCHTB_SINGLE_ROW: {
                String searchId = uri.getPathSegments().get(1);
                c = db.query("SearchTB", projection, "_id="
                        + searchId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs, null, null, sortOrder);
                break;
            }

            case HOTNEWSTB_ALLROWS: {
                c = db.query("HotNewsTB", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            }

            case HOTNEWSTB_SINGLE_ROW: {
                String hotnewsId = uri.getPathSegments().get(1);
                c = db.query("HotNewsTB", projection, "_id="
                        + hotnewsId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs, null, null, sortOrder);
                break;
            }

            case NAVILABLETB_ALLROWS: {
                c = db.query("NaviLableTB", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            }

            case NAVILABLETB_SINGLE_ROW: {
                String navilablId = uri.getPathSegments().get(1);
                c = db.query("NaviLableTB", projection, "_id"
                        + "=" + navilablId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs, null, null, sortOrder);
                break;
            }

            case NAVILABLEITEMTB_ALLROWS: {
                c = db.query("NaviLableItemsTB", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            }

            case NAVILABLEITEMTB_SINGLE_ROW: {
                String itemsId = uri.getPathSegments().get(1);
                c = db.query("NaviLableItemsTB", projection,
                        "_id=" + itemsId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs, null, null, sortOrder);
                break;
            }

            case ADTB_ALLROWS: {
                c = db.query("ADTB", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            }

            case ADTB_SINGLE_ROW: {
                String adId = uri.getPathSegments().get(1);
                c = db.query("ADTB", projection, "_id="
                        + adId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs, null, null, sortOrder);
                break;
            }

            case CHANNELSTB_ALLROWS: {
                c = db.query("ChannelsTB", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            }

            case CHANNELSTB_SINGLE_ROW: {
                String channelId = uri.getPathSegments().get(1);
                c = db.query("ChannelsTB", projection, "_id"
                        + "=" + channelId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs, null, null, sortOrder);
                break;
            }
            case RECOMMENDTB_ALLROWS: {
                c = db.query("SurfrecommendTB", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            }

            case RECOMMENDITEMTB_ALLROWS: {
                c = db.query("SurfrecommendItemTB", projection,
                        selection, selectionArgs, null, null, sortOrder);
                break;
            }

            case RECOMMENDTB_SINGLE_ROW: {
                // channelId is reused here for the recommend table id. The braces keep it apart
                // from the ChannelsTB case's variable.
                String channelId = uri.getPathSegments().get(1);
                c = db.query("SurfrecommendTB", projection, "_id"
                        + "=" + channelId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs, null, null, sortOrder);
                break;
            }
            case RECOMMENDITEMTB_SINGLE_ROW: {
                String recommenditemId = uri.getPathSegments().get(1);
                c = db.query("SurfrecommendItemTB", projection, "_id"
                        + "=" + recommenditemId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs, null, null, sortOrder);
                break;
            }
            case NETMONSITESTB_ALLROWS: {
                c = db.query("NetMonSitesTB", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            }

            case NETMONSITESTB_SINGLE_ROW: {
                String netmonitesId = uri.getPathSegments().get(1);
                c = db.query("NetMonSitesTB", projection, "_id"
                        + "=" + netmonitesId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs, null, null, sortOrder);
                break;
            }
            case BACKGROUNDPIC_ALLROWS:
                c = db.query("BackgroundPic", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            case BACKGROUNDPIC_SINGLE_ROW: {
                String singlebackgroudId = uri.getPathSegments().get(1);
                c = db.query("BackgroundPic", projection, "_id="
                        + singlebackgroudId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs, null, null, sortOrder);
                break;
            }
            case PHONEWSPAPER_ALLROWS: {
                c = db.query("phoneNewspaper", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            }
            case PHONEWSPAPER_SETTING_ALLROWS: {
                c = db.query("phoneNewspaperSetting", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            }
            case PHONEWSPAPER_SINGLE_ROW: {
                String phonewspaperId = uri.getPathSegments().get(1);
                c = db.query("phoneNewspaper", projection, "_id="
                        + phonewspaperId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs, null, null, sortOrder);
                break;
            }
            case PHONEWSPAPER_SETTING_SINGLE_ROW: {
                String phonewspaperId = uri.getPathSegments().get(1);
                c = db.query("phoneNewspaperSetting", projection, "_id="
                        + phonewspaperId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs, null, null, sortOrder);
                break;
            }
            case HISTORY_ALLROWS: {
                c = db.query("history", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            }
            case HISTORY_SINGLE_ROW: {
                String phonewspaperId = uri.getPathSegments().get(1);
                c = db.query("history", projection, "_id="
                        + phonewspaperId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs, null, null, sortOrder);
                break;
            }
            case PHONEWSPAPER_RECOMMEND_ALLROWS: {
                c = db.query("phoneNewspaperRecommend", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            }
            case PHONEWSPAPER_RECOMMEND_SINGLE_ROW: {
                String phone_recommend_newspaper = uri.getPathSegments().get(1);
                c = db.query("phoneNewspaperRecommend", projection, "_id"
                        + "=" + phone_recommend_newspaper + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs, null, null, sortOrder);
                break;
            }
            case RESTORWEBPAGE_ALLROWS: {
                c = db.query("restorWebPage", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            }
            case RESTORWEBPAGE_SINGLE_ROW: {
                String restorwebpageId = uri.getPathSegments().get(1);
                c = db.query("restorWebPage", projection, "_id="
                        + restorwebpageId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs, null, null, sortOrder);
                break;
            }
            case STATISTICAL_ALLROWS: {
                c = db.query("statistical", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            }
            case STATISTICAL_SINGLE_ROW: {
                String phone_recommend_newspaper = uri.getPathSegments().get(1);
                c = db.query("statistical", projection, "_id"
                        + "=" + phone_recommend_newspaper + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs, null, null, sortOrder);
                break;
            }
            case REQUESTPARAMETER_ALLROWS: {
                c = db.query("requestParaMeter", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            }
            case REQUESTPARAMETER_SINGLE_ROW: {
                String parameterid = uri.getPathSegments().get(1);
                c = db.query("requestParaMeter", projection, "_id"
                        + "=" + parameterid + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs, null, null, sortOrder);
                break;
            }
            // 应用打开统计
            case OPENAPP_ALLROWS:
                c = db.query("openApp", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            case OPENAPP_SINGLE_ROW:
                // openappId is declared without braces, so it stays in scope for every later case
                // of this switch, and none of them may declare that name again.
                String openappId = uri.getPathSegments().get(1);
                c = db.query("openApp", projection, "_id="
                        + openappId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs, null, null, sortOrder);
                break;
            // dbUpgInfo
            case DBUPGINFO_ALLROWS:
                c = db.query("dbUpgInfo", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            case DBUPGINFO_SINGLE_ROW:
                // The same scoping applies to id: a later unbraced case that needs a row id must
                // pick another name.
                String id = uri.getPathSegments().get(1);
                c = db.query("dbUpgInfo", projection,
                        "_id=" + id + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs, null,
                        null, sortOrder);
                break;

            case READMODE_FILTER_ALLROWS:
                c = db.query("readModeFilter", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            case READMODE_FILTER_SINGLE_ROW:
                String readModeId = uri.getPathSegments().get(1);
                c = db.query("readModeFilter", projection,
                        "_id=" + readModeId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs, null,
                        null, sortOrder);
                break;
            //移动阅读记录表
            case PHONEWSPAPER_RECOGNIZE_ALLROWS: {
                c = db.query("phoNewsRecognize", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            }
            case PHONEWSPAPER_RECOGNIZE_SINGLE_ROW: {
                String phonewspaperrecognizeId = uri.getPathSegments().get(1);
                c = db.query("phoNewsRecognize", projection, "_id="
                        + phonewspaperrecognizeId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs, null, null, sortOrder);
                break;
            }
            //移动阅读目录记录表
            case PHONEWSPAPER_RECOGNIZE_SETTING_ALLROWS: {
                c = db.query("phoNewsRecognizeSetting", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            }
            case PHONEWSPAPER_RECOGNIZE_SETTING_SINGLE_ROW: {
                String phonewspaperrecognizesettingId = uri.getPathSegments().get(1);
                c = db.query("phoNewsRecognizeSetting", projection, "_id="
                        + phonewspaperrecognizesettingId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs, null, null, sortOrder);
                break;
            }
            //手机报订阅目录记录表
            case PHONEWSPAPER_SETTING_TEMP_ALLROWS: {
                c = db.query("phoneNewspaperSettingTemp", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            }
            case PHONEWSPAPER_SETTING_TEMP_SINGLE_ROW: {
                String setingtemphonewspaperId = uri.getPathSegments().get(1);
                c = db.query("phoneNewspaperSettingTemp", projection, "_id="
                        + setingtemphonewspaperId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs, null, null, sortOrder);
                break;
            }
            //网址大全的缓存表
            case WEBAPP_RECOMMEND_ALLROWS: {
                c = db.query("webAppRecommend", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            }
            case WEBAPP_RECOMMEND_SINGLE_ROW: {
                String webappidlist = uri.getPathSegments().get(1);
                c = db.query("webAppRecommend", projection, "_id="
                        + webappidlist + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs, null, null, sortOrder);
                break;
            }
            //游戏频道缓存表
            case GAMEAPP_RECOMMEND_ALLROWS: {
                c = db.query("gameAppRecommend", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            }
            case GAMEAPP_RECOMMEND_SINGLE_ROW: {
                String gameappidlist = uri.getPathSegments().get(1);
                c = db.query("gameAppRecommend", projection, "_id="
                        + gameappidlist + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs, null, null, sortOrder);
                break;
            }
            // 轻量级存储
            case SHARE_PREF_VALUE_ALLROWS: {
                c = db.query("SharePrefValues", projection, selection,
						selectionArgs, null, null, sortOrder);
                break;
            }
            case SHARE_PREF_VALUE_SINGLE_ROW:
                String sharePrefId = uri.getPathSegments().get(1);
                c = db.query("SharePrefValues", projection,
						"_id=" + sharePrefId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs, null,
						null, sortOrder);
                break;
            case PLUGIN_RECOMMEND_ALLROWS: {
                c = db.query("pluginRecommend", projection, selection,
						selectionArgs, null, null, sortOrder);
                break;
            }
            case PLUGIN_RECOMMEND_SINGLE_ROW:
                String pluginId = uri.getPathSegments().get(1);
                c = db.query("pluginRecommend", projection,
						"_id=" + pluginId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs, null,
						null, sortOrder);
                break;

            case AUTO_MATIC_TABLE_AllROWS: {
                // Only the table-wide automatic URI is served here. automatic/# reaches default
                // and throws.
                c = db.query("automatic", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            }

            //我的关注
            case ACCURATE_INFO_ALLROWS:
                c = db.query("accurateInfo", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            case ACCURATE_INFO_SINGLE_ROW: {
                String accurateInfoId = uri.getPathSegments().get(1);
                c = db.query("accurateInfo", projection, "_id"
                        + "=" + accurateInfoId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs, null, null, sortOrder);
                break;
            }
            // Throws before any cursor is made, so no notification URI is set for a rejected URI.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Registers the cursor for the caller's URI and every URI beneath it. A later notifyChange
        // from insert, update or delete on this URI or a row under it tells the cursor's observers
        // to reload. Every matched URI reaches this line, since unmatched ones have already
        // thrown.
        if (uri != null) {
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }

        // The cursor may be empty but is not null for a matched URI. SQLiteDatabase.query returns
        // a cursor even when no rows match.
        return c;

    }

    /**
     * Updates rows of a table-wide URI using the caller's selection, and returns the count SQLite
     * reports. No single-row path writes anything: sharecontacts/# breaks out with count 0, and
     * every other /# URI reaches default and throws. To change one row, a caller passes the table
     * URI with a selection such as _id = ? and the id as the argument. A null selection updates
     * every row of the table.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        switch (uriMatcher.match(uri)) {
            case SHARECONTACTS_ALLROWS:
                // values holds only the columns to change, and columns not named in it keep their
                // stored values. With selection _id = ? and args [5], only row 5 changes.
                count = db.update("sharecontacts", values, selection,
                        selectionArgs);
                break;

            case SHARECONTACTS_SINGLE_ROW: {
                // Breaks without touching the database, so count stays 0. The notification below
                // is still sent for this URI.
                break;
            }

            case MMSTABLE_ALLROWS: {
                count = db.update("mmsTable", values, selection, selectionArgs);
                break;
            }


            case ADAPTERWGTB_ALLROWS: {
                count = db.update("AdapterWg", values, selection, selectionArgs);
                break;
            }


            case QUICKLINKTB_ALLROWS: {
                count = db.update("QuickLinkTB", values, selection, selectionArgs);
                break;
            }

            // 快速链接(新表)的数据库操作
            case QUICKLINKTB_ALLROWS_V2: {
                // Changes only QuickLinkTB_V2. Rows in the old QuickLinkTB need their own call
                // through that table's URI.
                count = db.update("QuickLinkTB_V2", values, selection, selectionArgs);
                break;
            }

            case SEARCHTB_ALLROWS: {
                count = db.update("SearchTB", values, selection, selectionArgs);
                break;
            }

            case HOTNEWSTB_ALLROWS: {
                count = db.update("HotNewsTB", values, selection, selectionArgs);
                break;
            }

            case NAVILABLETB_ALLROWS: {
                count = db.update("NaviLableTB", values, selection, selectionArgs);
                break;
            }

            case NAVILABLEITEMTB_ALLROWS: {
                count = db.update("NaviLableItemsTB", values, selection, selectionArgs);
                break;
            }

            case ADTB_ALLROWS: {
                count = db.update("ADTB", values, selection, selectionArgs);
                break;
            }

            case CHANNELSTB_ALLROWS: {
                count = db.update("ChannelsTB", values, selection, selectionArgs);
                break;
            }

            case RECOMMENDTB_ALLROWS: {
                count = db.update("SurfrecommendTB", values, selection,
                        selectionArgs);
                break;
            }

            case RECOMMENDITEMTB_ALLROWS: {
                count = db.update("SurfrecommendItemTB", values,
                        selection, selectionArgs);
                break;
            }

            case NETMONSITESTB_ALLROWS: {
                count = db.update("NetMonSitesTB", values, selection, selectionArgs);
                break;
            }
            case BACKGROUNDPIC_ALLROWS: {
                count = db.update("BackgroundPic", values, selection, selectionArgs);
                break;
            }
            case PHONEWSPAPER_ALLROWS: {
                count = db.update("phoneNewspaper", values, selection, selectionArgs);
                break;
            }
            case PHONEWSPAPER_SETTING_ALLROWS: {
                count = db.update("phoneNewspaperSetting", values, selection, selectionArgs);
                break;
            }
            case HISTORY_ALLROWS:
                // Without a selection, every history row receives the same values.
                count = db.update("history", values, selection,
                        selectionArgs);
                break;
            case PHONEWSPAPER_RECOMMEND_ALLROWS:
                count = db.update("phoneNewspaperRecommend", values, selection,
                        selectionArgs);
                break;
            case RESTORWEBPAGE_ALLROWS:
                count = db.update("restorWebPage", values, selection, selectionArgs);
                break;
            // 流量统计
            case STATISTICAL_ALLROWS: {
                count = db.update("statistical", values, selection,
                        selectionArgs);
                break;
            }
            case REQUESTPARAMETER_ALLROWS: {
                count = db.update("requestParaMeter", values, selection,
                        selectionArgs);
                break;
            }
            // Placed out of table order. Case order in a switch has no effect, so a new case may
            // go anywhere in the block.
            case MMSTABLE_ALLROWS_V2:
                count = db.update("mmsTable_v2", values, selection, selectionArgs);
                break;
            // app统计
            case OPENAPP_ALLROWS: {
                count = db.update("openApp", values, selection,
                        selectionArgs);
                break;
            }
            // db upgrade
            case DBUPGINFO_ALLROWS: {
                count = db.update("dbUpgInfo", values, selection,
                        selectionArgs);
                break;
            }
            case READMODE_FILTER_ALLROWS:
                count = db.update("readModeFilter", values, selection,
                        selectionArgs);
                break;
            //移动阅读记录表
            case PHONEWSPAPER_RECOGNIZE_ALLROWS: {
                count = db.update("phoNewsRecognize", values, selection, selectionArgs);
                break;
            }
            //移动阅读目录记录表
            case PHONEWSPAPER_RECOGNIZE_SETTING_ALLROWS: {
                count = db.update("phoNewsRecognizeSetting", values, selection, selectionArgs);
                break;
            }
            //手机报订阅目录
            case PHONEWSPAPER_SETTING_TEMP_ALLROWS: {
                count = db.update("phoneNewspaperSettingTemp", values, selection, selectionArgs);
                break;
            }
            //网址大全
            case WEBAPP_RECOMMEND_ALLROWS: {
                count = db.update("webAppRecommend", values, selection, selectionArgs);
                break;
            }
            //游戏频道
            case GAMEAPP_RECOMMEND_ALLROWS: {
                count = db.update("gameAppRecommend", values, selection, selectionArgs);
                break;
            }
            // 轻量级存储
            case SHARE_PREF_VALUE_ALLROWS: {
                count = db.update("SharePrefValues", values, selection,
                        selectionArgs);
                break;
            }
            case PLUGIN_RECOMMEND_ALLROWS:
                count = db.update("pluginRecommend", values, selection, selectionArgs);
                break;

            //我的关注
            case ACCURATE_INFO_ALLROWS: {
                count = db.update("accurateInfo", values, selection, selectionArgs);
                break;
            }

            //自动打开手机报
            case AUTO_MATIC_TABLE_AllROWS: {
                // Serves only the table-wide automatic URI, like the other methods.
                count = db.update("automatic", values, selection, selectionArgs);
                break;
            }
            // Logs the still-zero count and throws before any notification, so a rejected update
            // changes nothing and tells no one.
            default:
                Log.i(TAG, "SurfDBProvider update count" + count);
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Sent for the caller's URI even when no row matched the selection, so observers may
        // reload and find no change.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;

    }

    /**
     * Runs the whole list inside one transaction on db. super.applyBatch performs the operations
     * in order, calling this provider's insert, update or delete for each. If any of them throws,
     * for example OperationApplicationException from a failed expected-count check or the
     * exception an unknown URI raises, setTransactionSuccessful is skipped and endTransaction
     * rolls back the earlier operations too. Each operation still sends its own change
     * notification as it runs, before the commit.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        ContentProviderResult[] results;
        // Begun on the db field before the first operation, so the writes made through that handle
        // share this one transaction.
        db.beginTransaction();
        try {
            // super.applyBatch passes the results gathered so far to each operation. A later
            // operation can therefore use a back-reference to an id produced earlier in the same
            // list.
            results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            // results holds one entry per operation, so the logged length equals the size of the
            // list once every operation succeeds.
            Log.i(TAG, "SurfDBProvider applyBatch count ----->>" + results.length);
        } finally {
            // Runs on every path. It commits only when setTransactionSuccessful was reached and
            // otherwise rolls the whole batch back before the exception propagates to the caller.
            db.endTransaction();
        }
        return results;

    }
}
