/*
 * Parses quick-link entries from an XML element, stores them in the QuickLinkTB_V2 provider table,
 * and answers existence and count queries against that table. The XML constructor fills ver and
 * items; saveDB then merges items into the table, updating rows matched by url and exp2 and
 * collecting new ones for a single bulk insert, then records the version in the
 * "SHEREPREFENRE_MSB" preferences and empties the list. Edits, icon updates and additions write to
 * the same table and then call QuickLinkManger.updateQlink. Icon downloads go through the
 * MutiScreenIF held in mMutiScreenIF, and requestQuickIcon sends nothing when that is null.
 */
package com.lordanix.android.cmsurfclient.quicklink;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.multiscreen.MutiScreenIF;
import com.lordanix.android.cmsurfclient.provider.MsbDB;
import com.lordanix.android.cmsurfclient.provider.QuickLinkDBManager;
import com.lordanix.android.cmsurfclient.service.ReqBean;
import com.lordanix.android.cmsurfclient.service.entry.Engines;
import com.lordanix.android.utils.PublicFun;
import com.lordanix.android.utils.ToastUtil;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class QuickerEngines extends Engines {

    /**
     * Icon file name used when an item has no known icon; editUpdateQlink writes it on a URL
     * change and setItemToDefault falls back to it.
     */
    public static final String DEFAULT_SNAPSHOT = "quicklink.png";
    /**
     * Folder joined with File.separator in front of server icon names in saveDB, e.g. "a.png" is
     * stored as "quicklink/a.png" where the separator is '/'.
     */
    public static final String QUICKLINKDIR = "quicklink";
    public static final String DEFADDQLINK = "1";
    private final static String ALREADYDATE = "1";
    /**
     * Values for the iconsrc column; rows whose iconsrc is 1 have their old icon files deleted
     * from the files dir when replaced, while editUpdateQlink writes FROMASSEST on a URL change.
     */
    public static final String FROMDATA = "1";
    public static final String FROMASSEST = "0";
    public static final String TAG = "QuickerEngines";

    public static final String WHETHER_QUICKLINKER_BACKED = "WHETHER_QUICKLINKER_BACKED";
    /**
     * Preference key under which the parsed version is saved in "SHEREPREFENRE_MSB", both when the
     * XML is read and again after saveDB.
     */
    public static final String QUICKLINKER_VERSION = "QUICKLINKER_VERSION";
    public static final String BROWSER_VERSION = "BROWSER_VERSION";
    public static final String QUICKLINKER_BACKED = "QUICKLINKER_BACKED";
    public static final String QUICKLINKER_URL = "QUICKLINKER_URL";

    /**
     * func codes for editUpdateQlink: 1 changes only the name; any other value rewrites the URL,
     * and 3 also writes the name.
     */
    public static final int EDITUPDATEQLINKNAME = 1;
    public static final int EDITUPDATEQLINKURL = 2;
    public static final int EDITUPDATEQLINALL = 3;

    public static final String SURF_QUICKLINKENTRANCE = "surf:QuickLinkEntrance";
    public static final String SURF_MESSAGECENTER = "surf:MessageCenter";

    /**
     * URL prefixes for internal entries; URLs with them are stored without URLUtil.guessUrl, and
     * icon files behind them are not deleted.
     */
    public static final String SURF_URL = "surf:";
    public static final String PHONEWS_URL = "phoNews:";

    /**
     * isOverMaxNum refuses additions once the row count reaches MAXQLINKNUM; at Integer.MAX_VALUE
     * that needs getRecord to return exactly that count.
     */
    static final public int MINQLINKNUM = 12;
    static final public int MAXQLINKNUM = Integer.MAX_VALUE;

    public QuickerEngines(Context mContext) {
        this.mContext = mContext;
    }

    public QuickerEngines(Context mContext, MutiScreenIF mMutiScreenIF) {
        this.mMutiScreenIF = mMutiScreenIF;
        this.mContext = mContext;
    }


    public QuickerEngines(JsonReader jsonReader, Context mContext, MutiScreenIF mMutiScreenIF) {
    }

    /**
     * Version from the root element's "ver" attribute; saveDB writes it to preferences as it
     * stands.
     */
    public String ver = null;

    /**
     * Parsed entries waiting for saveDB; null when no item element was found, emptied by clear
     * after each saveDB or updateDB.
     */
    public ArrayList<QuickLinkItem> items = null;
    /**
     * Source codes for addToQlink(item, source); any other value falls to the default branch and
     * returns false.
     */
    public static final int SOURCE_AUTOSCAN = 1;
    public static final int SOURCE_INR = 2;
    public static final int SOURCE_MANUAL = 3;
    public static final int SOURCE_PLUGIN = 4;
    /**
     * The version is saved to preferences right away when non-empty, and items with an empty mUrl
     * are dropped, so items holds only entries with a URL.
     */
    public QuickerEngines(Element rootItemsEle, Context mContext, MutiScreenIF mMutiScreenIF) {
        // 获取version
        this.mMutiScreenIF = mMutiScreenIF;
        this.mContext = mContext;
        if (rootItemsEle != null) {
            ver = rootItemsEle.getAttribute("ver");
        }
        if (!TextUtils.isEmpty(ver)) {
            Log.v(TAG, "enter QuickerEngines ver = " + ver);
            //save version
            SharedPreferences s = mContext.getSharedPreferences("SHEREPREFENRE_MSB", Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = s.edit();
            editor.putString(QUICKLINKER_VERSION, ver);
            editor.commit();
        }
        Log.d(TAG, "QuickerEngines construct");
        // getElementsByTagName matches "item" elements at any depth below the root, not only
        // direct children.
        NodeList nlItem = rootItemsEle.getElementsByTagName("item");
        // With no item elements, items stays null, so a later saveDB returns false and does not
        // touch preferences.
        if (nlItem == null || nlItem.getLength() <= 0) {
            return;
        }
        //获取项并解析
        items = new ArrayList<QuickLinkItem>();

        // 遍历item-----注意item在xml中是重复出现的节点，使用for循环
        int nEntry = nlItem.getLength();
        for (int idxEntry = 0; idxEntry < nEntry; idxEntry++) {
            Element entryItem = (Element) nlItem.item(idxEntry);
            QuickLinkItem _item = new QuickLinkItem(entryItem);
            if (!TextUtils.isEmpty(_item.mUrl)) {
                items.add(_item);
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder _sb = new StringBuilder();
        _sb.append("ver:").append(ver).append("; items = ").append(items);
        return _sb.toString();
    }

    @Override
    public void clear() {
        // Empties the list but keeps the object, so after clear items is empty rather than null
        // and a second saveDB runs with no rows but still rewrites the version preference.
        if (items != null) {
            items.clear();
        }
    }

    @Override
    public boolean saveDB() {
        // Returns false only when items is null; exceptions inside are logged and the method still
        // returns true, and the finally block clears the list in every case.
        if (items == null) {
            return false;
        }

        Log.d(TAG, "QuickerEngines saveDB" + " items.size" + items.size());

        Cursor cursorfield = null;
        Cursor cursorqlink = null;
        try {
            final ContentResolver cr = mContext.getContentResolver();

            ArrayList<QuickLinkItem> wrapItems = new ArrayList<QuickLinkItem>();

            // Each item's type is chosen from its URL prefix: "surf:" gives TYPE_SURF_ENTRANCE,
            // "phoNews:" gives TYPE_PHONEWS, anything else TYPE_SIMPLE.
            for (int i=0; i<items.size(); i++) {
                QuickLinkItem item = items.get(i);
                if (item == null || TextUtils.isEmpty(item.mUrl)) {
                    continue;
                }
                ContentValues v = new ContentValues();
                v.put("name", item.mname);
                // mType is overwritten here, so any type the item carried from parsing is replaced
                // by the prefix rule.
                item.mType = QuickLinkItem.TYPE_SIMPLE;
                if (item.mUrl.startsWith(SURF_URL)) {
                    item.mType = QuickLinkItem.TYPE_SURF_ENTRANCE;
                    v.put("exp2", item.mType);
                    v.put("url", item.mUrl);
                } else if (item.mUrl.startsWith(PHONEWS_URL)) {
                    item.mType = QuickLinkItem.TYPE_PHONEWS;
                    v.put("exp2", item.mType);
                    v.put("url", item.mUrl);
                } else {
                    item.mType = QuickLinkItem.TYPE_SIMPLE;
                    v.put("url", URLUtil.guessUrl(item.mUrl));
                    v.put("exp2", item.mType);
                }
                v.put("url", item.mUrl);
                v.put("icon", QUICKLINKDIR + File.separator + item.mIcon);
                v.put("iconsrc", 1);
                v.put("flag", 1);

                // updatesever 1 marks the row as written from the server list; updateDB returns
                // false for such rows and leaves them unchanged.
                v.put("updatesever", 1);
                v.put("ver", item.mVersion);
                String[] fields = new String[] {"_id", "icon", "namedefault"};
                // The lookup key is the raw URL plus the type as text, e.g. "surf:MessageCenter"
                // with TYPE_SURF_ENTRANCE as a number; the same URL under another type does not
                // match and is treated as a new row.
                cursorqlink = cr.query(MsbDB.QuickLinkTB_V2.CONTENT_URI,
                        fields,
                        "url = ? AND exp2 = ? ",
                        new String[] {item.mUrl, item.mType + ""},
                        null);

                if (cursorqlink != null && cursorqlink.moveToFirst())
                {
                    String oldicon = cursorqlink.getString(cursorqlink
                            .getColumnIndex("icon"));
                    // The old icon file is deleted only when the item comes from the server
                    // (mIconsrc 1), the new path differs ignoring case, and neither url nor icon
                    // starts with an internal prefix ("phoNews:", "surf:", "msb/"), so files
                    // behind internal entries stay on disk.
                    if (!TextUtils.isEmpty(oldicon)
                            && !TextUtils.isEmpty(item.mIcon)) {
                        Log.d(TAG, "QuickerEngines saveDB oldIcon:" + oldicon);
                        if (1 == item.mIconsrc
                                && !v.getAsString("icon").equalsIgnoreCase(oldicon)
                                && !TextUtils.isEmpty(item.mUrl)
                                && !item.mUrl.startsWith("phoNews:")
                                && !item.mUrl.startsWith("surf:")
                                && !item.mUrl.startsWith("msb/")
                                && !item.mIcon.startsWith("msb/")) {
                            Log.d(TAG, "QuickerEngines delete oldIcon:" + oldicon);
                            PublicFun.deleteFile(mContext.getFilesDir()
                                    + File.separator + oldicon);
                        }
                    }
                    int namedefalut = cursorqlink.getInt(cursorqlink
                            .getColumnIndex("namedefault"));

                    // namedefault below 2 means the user has not renamed the row (editUpdateQlink
                    // writes 2 on a rename); the server name then overwrites it and namedefault
                    // becomes 1, otherwise name is removed from the values so the user's name
                    // survives the update.
                    if (namedefalut < 2
                            && !TextUtils.isEmpty(item.mname)) {
                        v.put("name", item.mname);
                        v.put("namedefault", 1);
                    } else {
                        v.remove("name");
                    }

                    cr.update(MsbDB.QuickLinkTB_V2.CONTENT_URI, v, "url = ? AND exp2 = ? ", new String[] {
                            item.mUrl, String.valueOf(item.mType)
                    });
                    Log.d(TAG, "QuickerEngines saveDB update item :" + item);
                } else {
                    Log.d(TAG, "QuickerEngines saveDB insert item: " + item);
                    // The icon path, iconsrc and flag are set on the item itself because
                    // insertData receives the item objects, not these ContentValues.
                    item.mIcon = v.getAsString("icon");
                    item.mIconsrc = 1;
                    item.mFlag = 1;
                    // placed into a free slot by the next load, as QuickLinkManger.addQuickLink
                    // keeps a link added while sorting
                    item.mPage = Integer.MIN_VALUE;
                    wrapItems.add(item);
                }
                // The cursor is closed and nulled on each pass so the finally block only closes
                // one left open by an exception.
                if (cursorqlink != null)
                {
                    cursorqlink.close();
                    cursorqlink = null;
                }
            }

            // New rows are inserted in one call after the loop; updateQlink follows so
            // QuickLinkManger is told about both the inserted and the updated rows.
            QuickLinkDBManager.getInstance(mContext).insertData(wrapItems);
            QuickLinkManger.getInstance(mContext).updateQlink();

            // The version is recorded only after all rows are written; an exception earlier leaves
            // the previous version in preferences.
            SharedPreferences s = mContext.getSharedPreferences("SHEREPREFENRE_MSB", Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = s.edit();
            editor.putString(QUICKLINKER_VERSION, ver);
            editor.commit();
        } catch (final Exception e) {
            Log.w(TAG, "QuickerEngines saveDB Exception " + e.getMessage());
        }
        finally {
            if (cursorfield != null)
            {
                cursorfield.close();
                cursorfield = null;
            }
            if (cursorqlink != null)
            {
                cursorqlink.close();
                cursorqlink = null;
            }
            clear();
        }

        return true;
    }

    /**
     * 编辑快链项，用于更新快链项名称或url
     * func 定义了更新的内容（目前支持名称，url的更新）
     */
    public boolean editUpdateQlink(QuickLinkItem item, int func)
    {
        // The row is found by item.mIdx as _id. Returns false for a null item or a URL that
        // already exists; any other failure is only printed and the method still returns true.
        if (item == null)
        {
            return false;
        }
        Cursor cursor = null;
        Cursor cursorqlink = null;
        try
        {
            ContentValues values = new ContentValues();
            // A name-only edit stores namedefault "2", which saveDB checks before overwriting a
            // name from the server.
            if (EDITUPDATEQLINKNAME == func)
            {
                values.put("name", item.mname);
                values.put("namedefault", "2");
            }
            else
            {
                if (EDITUPDATEQLINALL == func)
                {
                    values.put("name", item.mname);
                }
                //格式化url
                if (null != item.mUrl && !item.mUrl.startsWith(QuickerEngines.SURF_URL)
                        && !item.mUrl.startsWith(QuickerEngines.PHONEWS_URL)) {
                    item.mUrl = URLUtil.guessUrl(item.mUrl);
                }
                //url edit检测是否存在
                try
                {
                    // The duplicate check covers every row with this URL, of any type and
                    // including the row being edited, so func 3 with an unchanged URL returns
                    // false here.
                    cursorqlink = mContext.getContentResolver().query(MsbDB.QuickLinkTB_V2.CONTENT_URI,
                            new String[] {
                            "name"
                            }, "url=?", new String[] {
                            String.valueOf(item.mUrl)
                            }, null);
                    if (cursorqlink != null)
                    {

                        Log.e(TAG, "editUpdateQlink cursorqlink.getCount(): " + cursorqlink.getCount());
                        if (cursorqlink.getCount() > 0){
                            // 快链已存在。。
                            Toast.makeText(mContext,
                                    "快链已存在", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                }
                catch (Exception e)
                {
                    // A failed lookup is only printed and the edit goes on as if the URL were
                    // free.
                    e.printStackTrace();
                }
                finally
                {
                    if (cursorqlink != null)
                    {
                        cursorqlink.close();
                        cursorqlink = null;
                    }
                }

                // A new URL resets the icon to DEFAULT_SNAPSHOT with iconsrc "0", and sets ver and
                // updatesever to 0, so updateDB accepts a later icon for the row.
                values.put("url", item.mUrl);
                values.put("icon", DEFAULT_SNAPSHOT);
                values.put("iconsrc", FROMASSEST);
                values.put("ver", 0);
                values.put("updatesever", 0);
                // The row's current icon is read before the update so a downloaded icon (iconsrc
                // 1) of a non-internal old URL can be deleted from the files dir.
                cursor = mContext.getContentResolver().query(MsbDB.QuickLinkTB_V2.CONTENT_URI,
                        new String[] {
                        "icon", "iconsrc", "url"
                        }, "_id=?", new String[] {
                        String.valueOf(item.mIdx)
                        }, null);

                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        String oldicon = cursor.getString(cursor
                                .getColumnIndex("icon"));
                        int newsrc = cursor.getInt(cursor
                                .getColumnIndex("iconsrc"));
                        String oldUrl = cursor.getString(cursor
                                .getColumnIndex("url"));
                        if (!TextUtils.isEmpty(oldicon)
                                && 1 == newsrc
                                && !TextUtils.isEmpty(oldUrl)
                                && !oldUrl.startsWith(QuickerEngines.SURF_URL)
                                && !oldUrl.startsWith(QuickerEngines.PHONEWS_URL)
                                && !oldUrl.startsWith("msb/")) {
                            Log.d(TAG, "QuickerEngines delete oldIcon:"
                                    + oldicon);
                            PublicFun.deleteFile(mContext.getFilesDir()
                                    + File.separator + oldicon);
                        }
                    } while (cursor.moveToNext());
                }
            }

            // For a name-only edit, values hold just name and namedefault, so the URL and icon
            // columns are untouched.
            mContext.getContentResolver().update(MsbDB.QuickLinkTB_V2.CONTENT_URI, values, "_id = ?", new String[] {
                    "" + item.mIdx
            });
            QuickLinkManger.getInstance(mContext).updateQlink();

            // An icon is requested for every func value, name-only edits included, using the
            // possibly normalized URL.
            requestQuickIcon(item.mUrl);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        } finally {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return true;
    }

    /**
     * 更新快链项
     */
    public boolean updateDB(QuickLinkItem item) {

        // Writes a new icon, and possibly the name, onto the row whose _id is item.mIdx, with ver
        // and updatesever reset to 0. Rows with updatesever "1" are left unchanged and false is
        // returned; otherwise true is returned even when no row matched or an exception was
        // logged. clear runs in finally on every path.
        Log.d(TAG, "updateDB======>");

        if (item == null) {
            Log.d(TAG, "QuickerEngines updateDB item is null");
            return false;
        }

        Log.d(TAG, "QuickerEngines updateDB mUrl:" + item.mUrl);
        Log.d(TAG, "QuickerEngines updateDB mIcon:" + item.mIcon);

        Cursor c = null;

        try {
            ContentValues v = new ContentValues();
            v.put("icon", item.mIcon);
            v.put("iconsrc", item.mIconsrc);
            v.put("flag", 1);
            v.put("ver", 0);
            v.put("updatesever", 0);

            final ContentResolver cr = mContext.getContentResolver();
            c = cr.query(MsbDB.QuickLinkTB_V2.CONTENT_URI, new String[] {
                                "icon",
                                "namedefault",
                                "url",
                                "updatesever"
                        },
                        "_id=?",
                        new String[] {
                            item.mIdx + ""
                        }, null);
            if (c != null && c.moveToFirst()) {
                String updatesever = c.getString(c.getColumnIndex("updatesever"));
                String url = c.getString(c.getColumnIndex("url"));
                // The column is read as a string, so the integer 1 that saveDB stores comes back
                // as "1" and matches.
                if ("1".equalsIgnoreCase(updatesever)) {
                    return false;
                }
                String oldicon = c.getString(c.getColumnIndex("icon"));
                if (!TextUtils.isEmpty(oldicon)
                        && !TextUtils.isEmpty(item.mIcon)) {
                    Log.d(TAG, "QuickerEngines saveDB oldIcon:" + oldicon);
                    if (1 == item.mIconsrc
                            && !item.mIcon.equalsIgnoreCase(oldicon)
                            && !TextUtils.isEmpty(url) && !url.startsWith("surf:")
                            && !url.startsWith("phoNews:") &&!url.startsWith("msb/")) {
                        Log.d(TAG, "QuickerEngines delete oldIcon:" + oldicon);
                        PublicFun.deleteFile(mContext.getFilesDir() + File.separator + oldicon);
                    }
                }
                // namedefault below 1 means the name was never set from the server or by the user,
                // so item.mname is written; values 1 and 2 keep the stored name.
                int defalutname = c.getInt(c.getColumnIndex("namedefault"));
                Log.d(TAG, "QuickerEngines defalutname" + defalutname);
                if (defalutname < 1) {
                    v.put("name", item.mname);
                }
                // SQLite column names ignore case, so "_ID" matches the _id column used in the
                // query above.
                cr.update(
                        MsbDB.QuickLinkTB_V2.CONTENT_URI,
                        v, "_ID=?",
                        new String[] {
                            item.mIdx + ""
                        });
            }
            // Runs whenever the updatesever check did not return early, even when no row matched
            // _id.
            QuickLinkManger.getInstance(mContext).updateQlink();
        } catch (final Exception e) {
            Log.w(TAG, "QuickerEngines saveDB Exception " + e.getMessage());
        } finally {
            this.clear();
            if (c != null) {
                c.close();
            }
        }

        return true;
    }


    public boolean saveAssetDefautlData() {

        // Parses the initial XML through QuickLinkV2Backup.parseInitialXML and bulk-inserts it;
        // the result is insertData's return value, or false when either step throws.
        boolean result = false;
        try {
            List<QuickLinkItem> wrapItems = QuickLinkV2Backup.parseInitialXML(mContext);
            result = QuickLinkDBManager.getInstance(mContext).insertData(wrapItems);
            Log.d(TAG, "saveAssetDefautlData insertInitialXML: " + result);
        } catch (Exception e) {
            result = false;
            Log.e(TAG, "saveAssetDefautlData Exception " + e.getMessage());
        }

        return result;
    }

    public boolean saveDefautlData() {

        // Same steps as saveAssetDefautlData, differing only in log text.
        boolean result = false;
        try {
            List<QuickLinkItem> wrapItems = QuickLinkV2Backup.parseInitialXML(mContext);
            result = QuickLinkDBManager.getInstance(mContext).insertData(wrapItems);
            Log.d(TAG, "saveDefautlData insertInitialXML: " + result);
        } catch (Exception e) {
            result = false;
            Log.e(TAG, "saveDefautlData Exception " + e.getMessage());
        }

        return result;
    }


    /**
     * @param item 添加的快链
     * @param source
     * 1 SOURCE_AUTOSCAN:替身使者快链
     * 2 SOURCE_INR:INR任务快链
     * 3 SOURCE_MANUAL:网页快链
     * 4 SOURCE_PLUGIN:插件快链
     */
    public boolean addToQlink(QuickLinkItem item, int source) {
        // Each source applies its own duplicate and limit checks before the private addToQlink; on
        // success updateQlink is called and true returned. Only SOURCE_MANUAL shows toasts.
        boolean result = false;
        Log.d(TAG, "addToQlink======>source: " + source);

        if (item == null || TextUtils.isEmpty(item.mUrl)) {
            Log.d(TAG, "QuickerEngines addToQlink item or url is null");
            return result;
        }

        switch (source) {
        case SOURCE_AUTOSCAN:
            // Rejects the same URL with the same type, or any row for this URL that still carries
            // the sorting placeholder in exp3.
            if (isExitQlink(item.mUrl, item.mType) || isExitQlinkSortingItem(item.mUrl)) {
                Log.w(TAG, "addToQlink:the item is already exist");
                return result;
            }
            if (isOverMaxNum()) {
                Log.w(TAG, "addToQlink SOURCE_AUTOSCAN isOverMaxNum = true!");
                return result;
            }
            if (addToQlink(item)) {
                // The phoNews icon check runs only for autoscan and INR additions.
                QuickLinkManger.getInstance(mContext).checkPNQuicklinkIcon(item, false);
                QuickLinkManger.getInstance(mContext).updateQlink();
                result = true;
            }
            break;
        case SOURCE_INR:
            // INR additions are rejected when the URL exists under any type.
            if (isExitQlinkIgnoreType(item.mUrl)) {
                Log.w(TAG, "addToQlink:the item is already exist");
                return result;
            }
            if (isOverMaxNum()) {
                Log.w(TAG, "addToQlink SOURCE_INR isOverMaxNum = true!");
                return result;
            }
            if (addToQlink(item)) {
                QuickLinkManger.getInstance(mContext).checkPNQuicklinkIcon(item, false);
                QuickLinkManger.getInstance(mContext).updateQlink();
                result = true;
            }
            break;
        case SOURCE_MANUAL:
            // Manual additions check the limit before duplicates, so a full list shows the "full"
            // toast even for a URL that already exists.
            if (isOverMaxNum()) {
                Log.w(TAG, "addToQlink SOURCE_MANUAL isOverMaxNum = true!");
                //快链已达上限
                ToastUtil.showToast(mContext, R.string.quicklink_list_full);
                return result;
            }
            if (isExitQlinkIgnoreType(item.mUrl)) {
                Log.w(TAG, "addToQlink:the item is already exist");
                ToastUtil.showToast(mContext, R.string.quicklink_exist);
                return result;
            } else if ((item.mType == QuickLinkItem.TYPE_WEBAPP || item.mType == QuickLinkItem.TYPE_GAMEAPP)
                    && isExitQlinkApp(item.mServerId, item.mType)) {
                Log.w(TAG, "addToQlink:the item is app, already exist");
                ToastUtil.showToast(mContext, R.string.quicklink_exist);
                return result;
            } else if (item.mType == QuickLinkItem.TYPE_SIMPLE) {
                // Plain URLs are normalized with guessUrl and filterSuffix and checked again,
                // since a typed address may match a stored URL only in its normalized form.
                item.mUrl = URLUtil.guessUrl(item.mUrl);
                item.mUrl =  QuickLinkItem.filterSuffix(item.mUrl);
                if (isExitQlinkIgnoreType(item.mUrl)) {
                    Log.w(TAG, "addToQlink:the item is already exist");
                    ToastUtil.showToast(mContext, R.string.quicklink_exist);
                    return result;
                }
                // simpleUrlIsApp may change the type before insertion.
                item.mType = QuickLinkItem.simpleUrlIsApp(mContext, item);
            }
            if (addToQlink(item)) {
                ToastUtil.showToast(mContext, R.string.quicklink_add_succeed);
                QuickLinkManger.getInstance(mContext).updateQlink();
                result = true;
            } else {
                ToastUtil.showToast(mContext, R.string.quicklink_add_failed);
            }
            break;
        case SOURCE_PLUGIN:
            // Plugin additions are rejected only for the same URL with the same type.
            if (isExitQlink(item.mUrl, item.mType)) {
                Log.w(TAG, "addToQlink:the item is already exist");
                return result;
            }
            if (isOverMaxNum()) {
                Log.w(TAG, "addToQlink SOURCE_INR isOverMaxNum = true!");
                return result;
            }
            if (addToQlink(item)) {
                QuickLinkManger.getInstance(mContext).updateQlink();
                result = true;
            }
            break;
        default:
            break;
        }

        return result;
    }

    private boolean isOverMaxNum() {
        // Compares the total row count of the table, across all types.
        int count = getRecord();
        return count >= MAXQLINKNUM;
    }

    public int getRecord() {
        // Counts every row by querying only _id with no selection; a failed or null query gives 0,
        // so a failed count does not block additions.
        int count = 0;
        Cursor c = null;
        try {
            final ContentResolver cr = mContext.getContentResolver();
            c = cr.query(MsbDB.QuickLinkTB_V2.CONTENT_URI,
                    new String[] {
                            "_id"
                    },
                    null, null, null);
            if (c != null) {
                count = c.getCount();
                Log.d(TAG, "getRecord:count = " + count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return count;
    }

    /**
     * Normalizes URLs without the "surf:", "phoNews:" or "surfplugin:" prefix, changing item.mUrl
     * in place so callers see the stored form, then hands the item to
     * QuickLinkManger.addQuickLink. Exceptions give false.
     */
    private boolean addToQlink(QuickLinkItem item) {
        Log.d(TAG, "addToQlink======>");

        if (item == null) {
            Log.d(TAG, "QuickerEngines addToQlink item is null");
            return false;
        }

        Log.d(TAG, "QuickerEngines addToQlink mUrl:" + item.mUrl);
        Log.d(TAG, "QuickerEngines addToQlink mIcon:" + item.mIcon);
        Log.d(TAG, "QuickerEngines addToQlink mSuperKeycode:" + item.mSuperKeycode);

        boolean flag = false;

        try {
            if (!TextUtils.isEmpty(item.mUrl)
                    && !item.mUrl.startsWith(QuickerEngines.SURF_URL) && !item.mUrl.startsWith(QuickerEngines.PHONEWS_URL)
                    && !item.mUrl.startsWith("surfplugin:")) {
                item.mUrl = URLUtil.guessUrl(item.mUrl);
            }

            QuickLinkManger linkManger = QuickLinkManger.getInstance(mContext);
            flag = linkManger.addQuickLink(item);
            Log.d(TAG, "QuickerEngines addToQlink flag:" + flag);

            // An icon is requested for type 1 whatever addQuickLink returned.
            if (1 == item.mType) {
                requestQuickIcon(item.mUrl);
            }
        } catch (Exception e) {
            Log.e(TAG, "addToQlink Exception "+ e.getMessage());
            e.printStackTrace();
            flag = false;
        }

        return flag;
    }

    /**
     *
     * @param url
     * @param type see {@link QuickLinkItem}
     * @return boolean
     */
    public boolean isExitQlink(String url, int type) {
        // Counts rows with this URL whose exp2 equals the type as text; an empty URL gives false
        // without a query.
        boolean flag = false;
        if (TextUtils.isEmpty(url)) {
            return flag;
        }

        final String where = "url = ? AND exp2 = ? ";
        final String[] selectionArgs = {url, String.valueOf(type)};

        int count = QuickLinkDBManager.getInstance(mContext).getRecordCount(
                where, selectionArgs);
        flag = count > 0;

        return flag;
    }

    /**
     * 判断应用快链是否已经存在
     */
    public boolean isExitQlinkApp(String packageName, int type) {
        // Matches the given id against exp5 with the type in exp2; addToQlink passes mServerId
        // here.
        boolean flag = false;
        if (TextUtils.isEmpty(packageName)) {
            return flag;
        }

        final String where = "exp5 = ? AND exp2 = ? ";
        final String[] selectionArgs = {packageName, String.valueOf(type)};

        int count = QuickLinkDBManager.getInstance(mContext).getRecordCount(
                where, selectionArgs);
        flag = count > 0;

        return flag;
    }

    /**
     * 判断快链是否已经存在
     */
    public boolean isExitQlinkIgnoreType(String url) {
        // Matches the URL under any type; an empty URL gives false without a query.
        boolean flag = false;
        if (TextUtils.isEmpty(url)) {
            return flag;
        }

        final String where = "url = ? " ;
        final String[] selectionArgs = {url};

        int count = QuickLinkDBManager.getInstance(mContext).getRecordCount(where, selectionArgs);
        flag = count > 0;

        return flag;
    }

    /**
     * must use this method when isExitQlink.
     */
    public boolean isExitQlinkSortingItem(String url) {
        // Matches rows for the URL whose exp3 holds Integer.MIN_VALUE as text, "-2147483648", the
        // same value saveDB gives new items in mPage.
        boolean flag = false;
        if (TextUtils.isEmpty(url)) {
            return flag;
        }
        final String where = "url = ? AND exp3 = ? ";
        final String[] selectionArgs = {url, String.valueOf(Integer.MIN_VALUE)};

        int count = QuickLinkDBManager.getInstance(mContext).getRecordCount(where, selectionArgs);
        flag = count > 0;

        return flag;
    }


    public QuickLinkItem getQuickLinkItem(String where, String[] selectionArgs) {
        // Delegates to QuickLinkDBManager with the caller's selection.
        return QuickLinkDBManager.getInstance(mContext).getQuickLinkItem(where, selectionArgs);
    }

    /**
     * 请求快链图标
     */
    void requestQuickIcon(String url) {
        // Sends request code 7 with the URL through mMutiScreenIF; nothing is sent for an empty
        // URL or when mMutiScreenIF is null.
        Log.e(TAG, "requestQuickIcon url: " + url);
        if (!TextUtils.isEmpty(url)) {
            Log.d(TAG, "addToQlink: requestQuickIcon");
            if (mMutiScreenIF != null) {
                Log.e(TAG, "requestQuickIcon strbuffer url: " + url);
                mMutiScreenIF.requestQuickLink(7,
                        url);
            }
        }
    }

    @Override
    public void loadExcIon() {
        // Loads rows with iconsrc 0 whose exp2 is 3, 4 or 5; web and game apps go to
        // checkAppQuicklinkIcon, phoNews entries to checkPNQuicklinkIcon, any other type is
        // skipped, and updateQlink runs once after the loop only when rows were found.
        final String where = "iconsrc = ? AND exp2 " +
                "in (?,?,?) ";
        final String[] selectionArgs = {String.valueOf(0),
            String.valueOf(4),
                String.valueOf(5),
                String.valueOf(3)};

        List<QuickLinkItem> list = QuickLinkDBManager.getInstance(mContext)
                .getQuickLinkItems(where, selectionArgs);
        if (list != null && !list.isEmpty()) {
            QuickLinkManger qmager = QuickLinkManger.getInstance(mContext);
            for (QuickLinkItem item:list) {
                switch (item.mType) {
                case QuickLinkItem.TYPE_WEBAPP:
                case QuickLinkItem.TYPE_GAMEAPP:
                    qmager.checkAppQuicklinkIcon(item, false);
                    break;
                case QuickLinkItem.TYPE_PHONEWS:
                    qmager.checkPNQuicklinkIcon(item, false);
                    break;
                default:
                    break;
                }
            }
            qmager.updateQlink();
        }
    }

    public void loadAppExcIon() {
        // Same as loadExcIon limited to exp2 4 or 5, with every row sent to checkAppQuicklinkIcon.
        final String where = "iconsrc = ? AND exp2 " +
                "in (?,?) ";
        final String[] selectionArgs = {String.valueOf(0),
                String.valueOf(4),
                String.valueOf(5)};

        List<QuickLinkItem> list = QuickLinkDBManager.getInstance(mContext)
                .getQuickLinkItems(where, selectionArgs);
        if (list != null && !list.isEmpty()) {
            QuickLinkManger qmager = QuickLinkManger.getInstance(mContext);
            for (QuickLinkItem item:list) {
                qmager.checkAppQuicklinkIcon(item, false);
            }
            qmager.updateQlink();
        }
    }

    /**
     * Returns false for every call.
     */
    @Override
    public boolean loadIconSuccess(ReqBean.IconBean icon, HttpResponse response, ReqBean beanReq) {
        // 图标加载成功
        return false;
    }

    public static void setItemToDefault(QuickLinkItem item) {
        // Resets an item to local defaults: the type comes from judgeType, update flag and version
        // become 0, iconsrc becomes 0, and an empty icon is filled from getDefaultIconMap or
        // DEFAULT_SNAPSHOT. An icon already set is kept.
        if (item == null || TextUtils.isEmpty(item.mUrl)) {
            Log.w(TAG, "setItemToDefault item is null or url is empty!");
            return;
        }

        item.mType = QuickLinkItem.judgeType(item.mUrl);

        if (1 == item.mType) {
            // Type 1 URLs are normalized before the map lookup, so a key must equal the normalized
            // URL exactly, trailing slash included.
            item.mUrl = URLUtil.guessUrl(item.mUrl);
        }

        item.mupdateFlag = 0;
        item.mVersion = "0";
        if (TextUtils.isEmpty(item.mIcon)) {
            Map<String, String> qlinkDefaultMap = getDefaultIconMap();
            Log.d(TAG, "setItemToDefault mUrl = " + item.mUrl);
            // Lookup is by exact URL; any URL not in the map gets DEFAULT_SNAPSHOT.
            String icondefault = qlinkDefaultMap.get(item.mUrl);

            Log.d(TAG, "setItemToDefault icondefault " + icondefault);
            if (icondefault != null) {
                item.mIcon = icondefault;
            } else {
                item.mIcon = DEFAULT_SNAPSHOT;
            }
            qlinkDefaultMap.clear();
        }
        item.mIconsrc = 0;
        if (TextUtils.isEmpty(item.mUrl)) {
            item.mFlag = 0;
        } else {
            item.mFlag = 1;
        }
    }

    public static Map<String, String> getDefaultIconMap() {
        // Builds a fresh map on each call, so setItemToDefault can clear its copy after one lookup
        // without affecting later calls.
        Map<String, String> qlinkDefaultMap = new HashMap<String, String>();
        qlinkDefaultMap.put("http://m.baidu.com/","avator_baidu.png");
        qlinkDefaultMap.put("https://m.weibo.cn/login", "avator_weibo.png");
        qlinkDefaultMap.put("http://pt.3g.qq.com/s?aid=newqzone", "avator_qzone.png");
        qlinkDefaultMap.put("http://3g.163.com/touch/", "avator_wangyi.png");
        qlinkDefaultMap.put("http://m.sohu.com/", "avator_sohu.png");
        qlinkDefaultMap.put("http://m.taobao.com/", "avator_taobao.png");

        qlinkDefaultMap.put("http://go.10086.cn/mb1/go/3?coc=2efceegw", "avator_10086.png");
        qlinkDefaultMap.put("http://go.10086.cn/infoWebTouch.do", "avator_surfnews.png");
        qlinkDefaultMap.put("http://go.10086.cn/subscribeCenter.do?vid=3", "avator_rss.png");
        qlinkDefaultMap.put("http://g.10086.cn/gamecms/go/sjcl11", "avator_gamehall.png");
        qlinkDefaultMap.put("http://12580.10086.cn/", "avator_12580.png");
        qlinkDefaultMap.put("http://wap.cmread.com/", "avator_cmread.png");
        qlinkDefaultMap.put("http://a.10086.cn/", "avator_mm.png");
        qlinkDefaultMap.put("http://wapmail.10086.cn/", "avator_139.png");
        qlinkDefaultMap.put("http://m.10086.cn/wireless/n/index.htm", "avator_wirelessmusic.png");
        qlinkDefaultMap.put("http://f.10086.cn/wap2.jsp", "avator_fetion.png");
        qlinkDefaultMap.put("http://wap.wxcs.cn/", "avator_wxcs.png");
        qlinkDefaultMap.put("http://rd.go.10086.cn:9090/adsi/adclk?id=nOZ3Wo&mcpid=2DeZ2NNZ2Yi" +
                "&show_form=1", "avator_phonegps.png");
        qlinkDefaultMap.put("http://wap.dm.10086.cn/T/a?isIndex=false", "avator_dm.png");
        return qlinkDefaultMap;
    }
}
