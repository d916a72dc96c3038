/*
 * Wraps Android ContentResolver calls for two message tables behind one shared instance, and picks
 * the table with an integer flag. Public methods build a where clause and its arguments, then hand
 * off to private helpers for one row, many rows, a count, an insert, an update or a delete. Those
 * helpers resolve the URI, the projection and the bean or ContentValues conversion through four
 * flag switches. Rows become WappushBean objects by column name, and beans become ContentValues
 * the same way, with a few columns mapped differently for each table. Further helpers delete rows
 * from the system SMS and MMS stores by id and convert rows of an older table layout, and failures
 * are logged and returned as null, false or zero rather than thrown.
 */
package com.lordanix.android.cmsurfclient.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.surfwappush.ui.WappushBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MsgDBManager {
    
    private static final String TAG = MsgDBManager.class.getSimpleName();
    
    /**
     * Flag for the table behind MmsDB.MmsTable_V2.CONTENT_URI, read with MMSDB_COLUMNS and
     * converted by the _V2 methods.
     */
    protected static final int FLAG_SURFMSG = 0x01;
    
    /**
     * Flag for the table behind MsbDB.PhoneNewspaperInfo.CONTENT_URI, read with ppSelects and
     * converted by the PN methods.
     */
    protected static final int FLAG_PHONEWS = 0x02;
    
    public static final Uri uriMMSSMSURI = Uri.parse("content://mms-sms");
    
    /**
     * Target of deleteMmsInbox(long); rows are deleted through this whole-store URI rather than
     * through uriMMSURI_Inbox.
     */
    public static final Uri uriMMSURI = Uri.parse("content://mms");
    
    public static final Uri uriMMSURI_Inbox = Uri.parse("content://mms/inbox");
    
    /**
     * Target of deleteSmsInbox(long); rows are deleted through this whole-store URI rather than
     * through uriSMSURI_Inbox.
     */
    public static final Uri uriSMSURI = Uri.parse("content://sms");
    
    public static final Uri uriSMSURI_Inbox = Uri.parse("content://sms/inbox");
    
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static MsgDBManager mInstance = null;
    
    /**
     * Projection for FLAG_SURFMSG. The index comments are not relied on, because
     * createMmsBeanFromCursor_V2 looks every column up by name. Reordering is harmless, but each
     * name the converter reads must stay here, or its lookup returns -1.
     */
    public static final String[] MMSDB_COLUMNS = new String[] {
            "_id",                      // 0
            "title",                    // 1
            "content",                  // 2
            "url",                      // 3
            "date",                     // 4
            "read",                     // 5
            "wappush_type",             // 6
            "m_size",                   // 7
            "fileName",                 // 8
            "store_type",               // 9
            "title_image",              // 10
            "keycode",                  // 11
            "imageshow",                // 12
            "inboxId",                  // 13
            "type",                     // 14
            "exp1",                     // 15
            "exp2",                     // 16
            "exp3",                     // 17
            "exp4",                     // 18
            "exp5",                     // 19
            "exp6",                     // 20
            "exp7",                     // 21
    };
    
    /**
     * Projection for FLAG_PHONEWS and for getDeskTopBean. Compared with MMSDB_COLUMNS it adds
     * name, latestshow, allshow and newspaper_type and drops wappush_type, so Info_source travels
     * as newspaper_type here.
     */
    public static final String[] ppSelects = new String[] {
            "_id", // 0
            "name", // 1
            "title", // 2
            "content", // 3
            "url", // 4
            "date", // 5
            "read", // 6
            "m_size", // 7
            "fileName", // 8
            "store_type", // 9
            "title_image", // 10
            "latestshow", // 11
            "allshow", // 12
            "keycode", // 13
            "imageshow", // 14
            "inboxId", // 15
            "type", // 16
            "newspaper_type", // 17
            "exp1", // 18
            "exp2", // 19
            "exp3", // 20
            "exp4", // 21
            "exp5", // 22
            "exp6", // 23
            "exp7", // 24
    };
    
    /**
     * Context from the first getInstance call; every resolver call in this class goes through it.
     */
    private Context mContext = null;
    
    private MsgDBManager(Context context) {
        mContext = context;
    }
    
    /**
     * Only the first call builds the instance; later calls return it and ignore their context
     * argument.
     */
    public static final MsgDBManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new MsgDBManager(context);
        }
        return mInstance;
    }

    /**
     * Maps a flag to its table URI; any other flag yields null.
     */
    protected Uri getUri(int flag){
        Uri uri = null;
        switch(flag){
        case FLAG_SURFMSG:
            uri = MmsDB.MmsTable_V2.CONTENT_URI;
            break;
        case FLAG_PHONEWS:
            uri = MsbDB.PhoneNewspaperInfo.CONTENT_URI;
            break;
        }
        return uri;
    }
    
    /**
     * Projection for the flag's table, or null for an unknown flag.
     */
    protected String[] getSelections(int flag){
        String[] selections = null;
        switch(flag){
        case FLAG_SURFMSG:
            selections = MMSDB_COLUMNS;
            break;
        case FLAG_PHONEWS:
            selections = ppSelects;
            break;
        }
        return selections;
    }
    
    /**
     * The two tables keep Info_source in differently named columns, so each needs its own
     * converter; an unknown flag gives null.
     */
    protected WappushBean createBeanFromCursor(Cursor cursor, int flag){
        WappushBean bean = null;
        switch(flag){
        case FLAG_SURFMSG:
            bean = createMmsBeanFromCursor_V2(cursor);
            break;
        case FLAG_PHONEWS:
            bean = createPNBeanFromCursor(cursor);
            break;
        }
        return bean;
    }
    
    /**
     * Picks the ContentValues builder for the flag's table; an unknown flag gives null, which
     * addMsg treats as nothing to insert.
     */
    protected ContentValues createContentValues(WappushBean bean, int flag){
        ContentValues cv = null;
        switch(flag){
        case FLAG_SURFMSG:
            cv = createMmsContentValues_V2(bean);
            break;
        case FLAG_PHONEWS:
            cv = createPNContentValues(bean);
            break;
        }
        return cv;
    }

    /**
     * 获取桌面呈现页面的信息
     * 
     * @param contentStrUri 查询的uri
     * @param columns 查询条件
     */
    public WappushBean getDeskTopBean(String contentStrUri, String columns) {
        // Queries a caller-given URI string with the ppSelects projection and no sort order. Only
        // the first row the provider returns is converted, always with createPNBeanFromCursor. The
        // result is null when there is no row or when anything throws.
        WappushBean bean = null;
        Cursor cursor = null;
        try {
        	Log.i(TAG, "getDeskTopBean contentUri: " + contentStrUri);
			Uri contentUri = Uri.parse(contentStrUri);
            // columns is used as a raw selection with no arguments, so any values it compares
            // against must already be written into the string.
            cursor = mContext.getContentResolver().query(contentUri, ppSelects, columns, null, null);
            // moveToFirst is false on an empty cursor, which leaves bean null.
            if (cursor != null && cursor.moveToFirst()) {
                bean = MsgDBManager.createPNBeanFromCursor(cursor);
            }
        } catch (Exception e) {
            Log.e(TAG, "getDeskTopBean Exception: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bean;
    }

    /**
     * True when the url is in the FLAG_SURFMSG table with any type, or else in the FLAG_PHONEWS
     * table with type 3. A null or empty url returns false without querying.
     */
    public boolean isUrlMsgCenterHtml(String url) {
        boolean isUrlMsgHtml = false;
        if (!TextUtils.isEmpty(url)) {
            String column = "url = ? ";
            String[] args = new String[]{ url };
            // Counts matching rows only; the second query runs only when the surf table has no
            // match.
            int count = getSurfMsgRecord(column, args);
            if (count > 0) {
                isUrlMsgHtml = true;
            } else {
                String column_2 = "url = ? and type = ? ";
                String[] args_2 = new String[] { url, "3" };
                int count_2 = getPhoNewsRecord(column_2, args_2);
                if (count_2 > 0) {
                    isUrlMsgHtml = true;
                }
            }
        }
        return isUrlMsgHtml;
    }

    /**
     * 检查一个html地址是否在短信中心
     */
    public boolean isUrlSimplePhoNewsHtml(String url) {
        // Same type-3 lookup as the second step of isUrlMsgCenterHtml, without the check of the
        // surf table.
        boolean isUrlSimplePhoHtml = false;
        if (!TextUtils.isEmpty(url)) {
            String column = "url = ? and type = ? ";
            String[] args = new String[] { url, "3" };
            int count = getPhoNewsRecord(column, args);
            if (count > 0) {
                isUrlSimplePhoHtml = true;
            }
        }
        return isUrlSimplePhoHtml;
    }

    /*-----   查询接口   ---WhereArgs----START--------*/
    
    public int getSurfMsgRecord(String where, String[] whereArgs) {
        // Row count for the given filter on the surf table; 0 on failure, as getRecord gives.
        return getRecord(where, whereArgs, FLAG_SURFMSG);
    }

    public int getPhoNewsRecord(String where, String[] whereArgs) {
        return getRecord(where, whereArgs, FLAG_PHONEWS);
    }
    
    /*-----   查询接口   ---WhereArgs----END--------*/
    
    /*-----   查询接口   ------START--------*/
    public int getSurfMsgRecord() {
        return getRecord(null, null, FLAG_SURFMSG); // 不论条件，查询总数
    }
    
    public int getPhoNewsRecord() {
        return getRecord(null, null, FLAG_PHONEWS); // 不论条件，查询总数
    }
    
    /**
     * Counts FLAG_PHONEWS rows whose exp5 equals superKeyCode; a null or empty key returns 0
     * without a query.
     */
    public int getPhoNewsRecord(String superKeyCode) {
        int count = 0;
        if (!TextUtils.isEmpty(superKeyCode)) {
            String where = "exp5 = ? ";
            String[] whereArgs = new String[] { superKeyCode };
            count = getRecord(where, whereArgs, FLAG_PHONEWS);
        }
        return count;
    }
    /*-----   查询接口   ------END--------*/
    
    public List<WappushBean> getAllSurfMsg() {
        // Newest first by date. Like every getMsg caller, this returns null rather than an empty
        // list when no row exists.
        String sortOrder = "date desc ";
        return getSurfMsg(null, null, sortOrder);
    }
    
    public List<WappushBean> getAllPhoNews() {
        Log.i(TAG, " enter getAllPhoNews ");
        String sortOrder = "date desc ";
        return getPhoNews(null, null, sortOrder);
    }
    
    /**
     * Rows of one group, where the group is the exp5 value. The result is null both for an empty
     * key and for no matching rows, so callers cannot tell these apart.
     */
    public List<WappushBean> getAllOfOnePhoNews(String superKeyCode) {
        Log.i(TAG, " getAllOfOnePhoNews superKeyCode： " + superKeyCode);
        List<WappushBean> lst = null;
        if (!TextUtils.isEmpty(superKeyCode)) {
            String where = "exp5 = ? ";
            String[] whereArgs = new String[] { superKeyCode };
            String sortOrder = "date desc ";
            lst = getPhoNews(where, whereArgs, sortOrder);
        }
        return lst;
    }
    
    /**
     * Marks one row read by _id and picks the table from bean.type. Types 0, 1 and 2 go to
     * FLAG_SURFMSG and type 3 to FLAG_PHONEWS; any other type updates nothing and returns false.
     * True only when the provider reports at least one updated row.
     */
    public boolean updateReadOneMsg(WappushBean bean) {
        boolean ok = false;
        Log.i(TAG, " updateReadOneMsg bean： " + bean);
        if (bean != null) {
            String where = " _id = ? ";
            // The long id is passed as text, so an id of 42 becomes the argument "42".
            String[] whereArgs = new String[] { bean._id + "" };
            int count = 0;
            Log.i(TAG, " updateReadOneMsg _id： " + bean._id + ", type" + bean.type);
            switch (bean.type) {
            case 0:
            case 1:
            case 2:
                ContentValues values = new ContentValues();
                values.put("read", "1"); // 读了
                count = updateSurfMsg(values, where, whereArgs);
                if (count > 0) {
                    ok = true;
                }
                break;
            case 3:
                ContentValues values2 = new ContentValues();
                values2.put("read", "1"); // 读了
                count = updatePhoNews(values2, where, whereArgs);
                if (count > 0) {
                    ok = true;
                }
                break;
            }
        }
        return ok;
    }
    
    /**
     * 根据信息的唯一标识和日期在库中找到对应记录，并将其设为已读
     * @param bean 处理信息数据
     */
    public boolean updateReadOneMsgSynergy(WappushBean bean) {
        // Used when the caller's bean may not carry the stored row's _id. The row is found by exp6
        // (uniqueKeyCode) and date (wappush_datetime), its _id is copied into the caller's bean,
        // and updateReadOneMsg does the update. If nothing matches, or the type is not 0 to 3, it
        // returns false.
        boolean ok = false;
        Log.i(TAG, " updateReadOneMsgSynergy bean： " + bean);
        if (bean != null) {
            Log.i(TAG, " updateReadOneMsgSynergy _id： " + bean._id + ", type --" + bean.type + ", uniqueKeyCode --"
                    + bean.uniqueKeyCode + ", wappush_datetime --" + bean.wappush_datetime);
            String where = null;
            String[] whereArgs = null;
            WappushBean oneBeanInDB = null; // 数据库中根据指定条件获得单个数据对象
            switch (bean.type) {
            case 0:
            case 1:
            case 2:
                where = "exp6 = ? and date = ? ";
                whereArgs = new String[] { bean.uniqueKeyCode, bean.wappush_datetime };
                // No sort order is given, so when several rows share exp6 and date, the row chosen
                // is whichever the provider returns first.
                oneBeanInDB = getOneSurfMsg(where, whereArgs, null);
                Log.i(TAG, " updateReadOneMsgSynergy anotherBean = " + oneBeanInDB);
                if (oneBeanInDB != null) {
                    // This changes the caller's bean, which keeps the stored row's id after the
                    // call; updateReadOneMsg needs it to target that row.
                    bean._id = oneBeanInDB._id;
                    ok = updateReadOneMsg(bean);
                }
                break;
            case 3:
                where = "exp6 = ? and date = ? ";
                whereArgs = new String[] { bean.uniqueKeyCode, bean.wappush_datetime };
                oneBeanInDB = getOnePhoNews(where, whereArgs, null);
                Log.i(TAG, " updateReadOneMsgSynergy anotherBean = " + oneBeanInDB);
                if (oneBeanInDB != null) {
                    bean._id = oneBeanInDB._id;
                    ok = updateReadOneMsg(bean);
                }
                break;
            }
        }
        return ok;
    }
    
    /**
     * 设置已读
     */
    public void setSurfMsgAllRead() {
        // A null where clause updates every row of the surf table.
        ContentValues values = new ContentValues();
        values.put("read", "1"); // 读了
        int count = updateSurfMsg(values, null, null);
        Log.i(TAG, " setSurfMsgAllRead count： " + count);
    }
    
    /**
     * Limits the update to rows whose exp5 equals superKeyCode; a null or empty key returns before
     * any update, so the whole table is never touched by mistake.
     */
    public void setSurfMsgAllRead(String superKeyCode) {
        Log.i(TAG, " setSurfMsgAllRead superKeyCode： " + superKeyCode);
        if (TextUtils.isEmpty(superKeyCode)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("read", "1"); // 读了
        String where = "exp5 = ? ";
        String[] whereArgs = new String[] { superKeyCode };
        int count = updateSurfMsg(values, where, whereArgs);
        Log.i(TAG, " setSurfMsgAllRead count： " + count);
    }
    
    /**
     * Marks one exp5 group of FLAG_PHONEWS rows read; a null or empty key does nothing.
     */
    public void setOnePhoNewsAllRead(String superKeyCode) {
        Log.i(TAG, " setOnePhoNewsAllRead superKeyCode： " + superKeyCode);
        if (TextUtils.isEmpty(superKeyCode)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("read", "1"); // 读了
        String where = "exp5 = ? ";
        String[] whereArgs = new String[] { superKeyCode };
        int count = updatePhoNews(values, where, whereArgs);
        Log.i(TAG, " setOnePhoNewsAllRead count： " + count);
    }

    /**
     * A null where clause marks every FLAG_PHONEWS row read.
     */
    public void setPhoNewsAllRead() {
        Log.i(TAG, " enter setPhoNewsAllRead !");
        ContentValues values = new ContentValues();
        values.put("read", "1"); // 读了
        int count = updatePhoNews(values, null, null);
        Log.i(TAG, " setPhoNewsAllRead count： " + count);
    }
    
    public void deleteAllOfOnePhoNews(String superKeyCode) {
        // Goes through the String overload of deletePhoNews, so an empty key deletes nothing; the
        // deleted count is dropped.
        deletePhoNews(superKeyCode);
    }
    
    public WappushBean getOneSurfMsg(String where, String[] whereArgs, String sortOrder) {
        Log.i(TAG, " enter getOneSurfMsg !");
        return getOneMsg(where, whereArgs, sortOrder, FLAG_SURFMSG);
    }
    
    public WappushBean getOnePhoNews(String where, String[] whereArgs, String sortOrder) {
        Log.i(TAG, " enter getOnePhoNews !");
        return getOneMsg(where, whereArgs, sortOrder, FLAG_PHONEWS);
    }
    
    public List<WappushBean> getSurfMsg(String where, String[] whereArgs, String sortOrder) {
        Log.i(TAG, " enter getSurfMsg !");
        return getMsg(where, whereArgs, sortOrder, FLAG_SURFMSG);
    }
    
    public List<WappushBean> getPhoNews(String where, String[] whereArgs, String sortOrder) {
        Log.i(TAG, " enter getPhoNews !");
        return getMsg(where, whereArgs, sortOrder, FLAG_PHONEWS);
    }
    
    public String addSurfMsg(WappushBean bean) {
        Log.i(TAG, " enter addSurfMsg !");
        return addMsg(bean, FLAG_SURFMSG);
    }
    
    public String addPhoNews(WappushBean bean) {
        Log.i(TAG, " enter addPhoNews !");
        return addMsg(bean, FLAG_PHONEWS);
    }
    
    /**
     * Any Collection of beans is inserted in one applyBatch call; true means the batch ran without
     * an exception, not that every bean produced a row.
     */
    public <C extends Collection<WappushBean>> boolean addSurfMsg(C lst) {
        Log.i(TAG, " enter addSurfMsg<list> !");
        return addMsg(lst, FLAG_SURFMSG);
    }
    
    public <C extends Collection<WappushBean>> boolean addPhoNews(C lst) {
        Log.i(TAG, " enter addPhoNews<list> !");
        return addMsg(lst, FLAG_PHONEWS);
    }
    
    public int updateSurfMsg(ContentValues values, String where, String[] whereArgs) {
        Log.i(TAG, " enter updateSurfMsg !");
        return updateMsg(values, where, whereArgs, FLAG_SURFMSG);
    }
    
    public int updatePhoNews(ContentValues values, String where, String[] whereArgs) {
        Log.i(TAG, " enter updatePhoNews !");
        return updateMsg(values, where, whereArgs, FLAG_PHONEWS);
    }
    
    /**
     * Applies values only to rows whose exp5 equals superKeyCode; a null or empty key returns 0
     * without calling the provider.
     */
    public int updatePhoNews(ContentValues values, String superKeyCode) {
        int count = 0;
        Log.i(TAG, " enter updatePhoNews superKeyCode: " + superKeyCode);
        if (!TextUtils.isEmpty(superKeyCode)) {
            String where = "exp5 = ? ";
            String[] whereArgs = new String[] { superKeyCode };
            count = updatePhoNews(values, where, whereArgs);
        }
        return count;
    }
    
    /**
     * Deletes one surf-table row by _id and returns the provider's count.
     */
    public int deleteSurfMsg(long id) {
        Log.i(TAG, "deleteSurfMsg id: " + id);
        return deleteMsg(id, FLAG_SURFMSG);
    }
    
    public int deletePhoNews(long id) {
        Log.i(TAG, "deletePhoNews id: " + id);
        return deleteMsg(id, FLAG_PHONEWS);
    }
    
    public int deleteSurfMsg(String where, String[] whereArgs) {
        Log.i(TAG, " enter deleteSurfMsg !");
        return deleteMsg(where, whereArgs, FLAG_SURFMSG);
    }
    
    public int deletePhoNews(String where, String[] whereArgs) {
        Log.i(TAG, " enter deletePhoNews ! ");
        return deleteMsg(where, whereArgs, FLAG_PHONEWS);
    }
    
    /**
     * A null or empty superKeyCode returns 0 without calling the provider, so this overload always
     * filters on exp5 when it deletes.
     */
    public int deletePhoNews(String superKeyCode) {
        int count = 0;
        Log.i(TAG, " enter deletePhoNews ! ");
        if (!TextUtils.isEmpty(superKeyCode)) {
            String where = "exp5 = ? ";
            String[] whereArgs = new String[] { superKeyCode };
            count = deletePhoNews(where, whereArgs);
        }
        return count;
    }
    
    /**
     * Queries the flag's table and converts only the first row. It returns null for a null or
     * empty cursor and for any exception, and the finally block closes the cursor on every path.
     */
    private WappushBean getOneMsg(String where, String[] whereArgs, String sortOrder, int flag) {
        WappushBean bean = null;
        Cursor cursor = null;
        try {
            Uri contentUri = getUri(flag);
            Log.i(TAG, " enter getOneMsg contentUri: " + contentUri);
            String[] selections = getSelections(flag);
            cursor = mContext.getContentResolver().query(contentUri, selections, where, whereArgs,
                    sortOrder);
            if (cursor != null && cursor.moveToFirst()) {
                bean = createBeanFromCursor(cursor, flag);
            }
        } catch (Exception e) {
            Log.e(TAG, "getOneMsg Exception: " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bean;
    }
    
    /**
     * Converts every row in cursor order. The list is created only once a first row exists, so an
     * empty result gives null, not an empty list.
     */
    private List<WappushBean> getMsg(String where, String[] whereArgs, String sortOrder, int flag) {
        List<WappushBean> lists = null;
        Cursor cursor = null;
        try {
            Uri contentUri = getUri(flag);
            Log.i(TAG, " enter getMsg contentUri: " + contentUri);
            String[] selections = getSelections(flag);
            cursor = mContext.getContentResolver().query(contentUri, selections, where, whereArgs,
                    sortOrder);
            if (cursor != null && cursor.moveToFirst()) {
                lists = new ArrayList<WappushBean>();
                do {
                    WappushBean bean = createBeanFromCursor(cursor, flag);
                    // createBeanFromCursor gives null for an unknown flag; such rows are skipped
                    // instead of added.
                    if (bean != null) {
                        lists.add(bean);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, "getMsg Exception: " + e.getMessage());
            e.printStackTrace();
            // Drops any partly filled list, so callers get either all rows or null.
            lists = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lists;
    }
    
    /**
     * Inserts one bean into the flag's table and returns the new row's id as text. It returns null
     * when the flag or bean gives no URI or values, when insert returns null, or when anything
     * throws.
     */
    private String addMsg(WappushBean bean, int flag) {
        String rowId = null;
        try {
            Uri contentUri = getUri(flag);
            Log.i(TAG, " enter addMsg contentUri: " + contentUri);
            ContentValues values = createContentValues(bean, flag);
            if (contentUri != null && values != null) {
                Uri uri = mContext.getContentResolver().insert(contentUri, values);
                if (uri != null) {
                    rowId = uri.getPathSegments().get(1);
                }
                Log.d(TAG, "addMsg rowId: " + rowId);
            }
        } catch (Exception e) {
            Log.e(TAG, "addMsg Exception: " + e.getMessage());
            e.printStackTrace();
        }
        return rowId;
    }
    
    /**
     * 批量插入
     */
    private <C extends Collection<WappushBean>> boolean addMsg(C lst, int flag) {
        // Null or empty collections return false without calling the provider.
        boolean ok = false;
        if (lst != null && !lst.isEmpty()) {
            try {
                // One insert operation per bean. Beans whose ContentValues come back null are
                // skipped, so the batch can hold fewer operations than lst has beans.
                ArrayList<ContentProviderOperation> opArrList = new ArrayList<ContentProviderOperation>();
                Uri contentUri = getUri(flag);
                ContentProviderOperation.Builder cpo_builder = null;
                for (WappushBean bean : lst) {
                    ContentValues values = createContentValues(bean, flag);
                    if (values != null) {
                        cpo_builder = ContentProviderOperation.newInsert(contentUri)
                                                .withValues(values);
                        opArrList.add(cpo_builder.build());
                    }
                }
                // The whole batch goes to the provider registered under this fixed authority,
                // which then runs each insert against the operation's own URI.
                ContentProviderResult[] results = mContext.getContentResolver().applyBatch(
                        "com.lordanix.android.cmsurfclient.provider", opArrList);
                Log.i(TAG, "addMsg success count----->>" + results.length);
                // Reached only after applyBatch returns, so any exception leaves ok false; the
                // results are only counted for the log.
                ok = true;
            } catch (Exception e) {
                Log.e(TAG, "addMsg Exception: " + e.getMessage());
                e.printStackTrace();
            }
        }
        return ok;
    }

    /**
     * Turns an id into the same _id filter used by updateReadOneMsg; for example, 7 becomes the
     * argument "7".
     */
    private int deleteMsg(long id, int flag) {
        String where = " _id = ? ";
        String[] whereArgs = new String[] { id + "" };
        return deleteMsg(where, whereArgs, flag);
    }

    
    /**
     * Deletes by where clause on the flag's table and returns the provider's count, or 0 when the
     * call throws.
     */
    private int deleteMsg(String where, String[] whereArgs, int flag) {
        int count = 0;
        try {
            Uri contentUri = getUri(flag);
            count = mContext.getContentResolver()
                            .delete(contentUri, where, whereArgs);
            Log.i(TAG, "deleteMsg count----->>" + count);
        } catch (Exception e) {
            Log.e(TAG, "deleteMsg Exception: " + e.getMessage());
            e.printStackTrace();
        }
        return count;
    }
    
    /**
     * Counts matching rows by running a query with a null projection, which asks for all columns,
     * and reading getCount. It returns 0 for a null cursor or an exception, and the cursor is
     * closed in finally.
     */
    private int getRecord(String where, String[] whereArgs, int flag) {
        int count = 0;
        Cursor c = null;
        try {
            Uri contentUri = getUri(flag);
            Log.i(TAG, "getRecord contentUri-->>" + contentUri);
            c = mContext.getContentResolver().query(contentUri,
                    null, where, whereArgs, null);
            if (c != null) {
                count = c.getCount();
            }
        } catch (Exception e) {
            Log.e(TAG, "getRecord Exception: " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return count;
    }
    
    private int updateMsg(ContentValues values, String where, String[] whereArgs, int flag) {
        int count = 0;
        // A null values object returns 0 before any provider call.
        if (values == null) {
            return count; // 0;
        }
        try {
            Uri contentUri = getUri(flag);
            Log.i(TAG, "updateMsg contentUri-->>" + contentUri);
            // Returns the provider's updated-row count; the catch leaves count at 0 on failure.
            count = mContext.getContentResolver().update(contentUri, values, where, whereArgs);
            Log.i(TAG, "updateMsg count----->>" + count);
        } catch (Exception e) {
            Log.e(TAG, "updateMsg Exception: " + e.getMessage());
            e.printStackTrace();
        }
        return count;
    }
    
    /**
     * 删除系统彩信库中指定id的记录
     * 
     * @param idMms 系统彩信id
     */
    public int deleteMmsInbox(long idMms) {
        // Ids of zero or below count as absent and return 0 without a delete.
        int count = 0;
        if (idMms <= 0) {
            return count;
        }
        try {
            String where = " _id = ? ";
            String[] whereArgs = new String[] { idMms + "" };
            count = mContext.getContentResolver().delete(uriMMSURI, where, whereArgs);
            Log.d(TAG, "deleteMmsInbox count: " + count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }
    
    /**
     * Deletes each bean's inbox_id from the system MMS store one at a time. Null beans are
     * skipped, ids of zero or below are ignored by the single-id overload, and counts are dropped.
     */
    public void deleteMmsInbox(List<WappushBean> lst) {
        if (lst == null || lst.isEmpty()) {
            return;
        }
        try {
            for (WappushBean bean : lst) {
                if (bean != null) {
                    deleteMmsInbox(bean.inbox_id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public int deleteSmsInbox(long idSms) {
        int count = 0;
        if (idSms <= 0) {
            return count;
        }
        try {
            String where = " _id = ? ";
            String[] whereArgs = new String[] { idSms + "" };
            count = mContext.getContentResolver().delete(uriSMSURI, where, whereArgs);
            Log.d(TAG, "deleteSmsInbox count: " + count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }
    
    /**
     * Same per-bean loop as deleteMmsInbox(List), run against the SMS store. There is no empty
     * check here: a null list fails inside the try and only reaches the catch.
     */
    public void deleteSmsInbox(List<WappushBean> lst) {
        try {
            for (WappushBean bean : lst) {
                if (bean != null) {
                    deleteSmsInbox(bean.inbox_id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /** XXX:仅限短彩信表调用 */
    public static WappushBean createMmsBeanFromCursor_V2(Cursor cur) {
        // Reads the cursor's current row by column name, so the caller must already have moved the
        // cursor onto a row. Only a null cursor yields null. Info_source comes from wappush_type,
        // and exp1 to exp7 fill the bean's extra fields in order.
        WappushBean bean = null;
        if (cur == null) {
            return bean;
        }
        bean = new WappushBean();
        bean._id = cur.getLong(cur.getColumnIndex("_id"));
        bean.wappush_title = cur.getString(cur.getColumnIndex("title"));
        bean.wappush_content = cur.getString(cur.getColumnIndex("content"));
        bean.wappush_url = cur.getString(cur.getColumnIndex("url"));
        bean.wappush_datetime = cur.getString(cur.getColumnIndex("date"));
        bean.wappush_read = cur.getString(cur.getColumnIndex("read"));
        bean.m_size = cur.getString(cur.getColumnIndex("m_size"));
        bean.file_name = cur.getString(cur.getColumnIndex("fileName"));
        bean.store_type = cur.getInt(cur.getColumnIndex("store_type"));
        bean.title_Image = cur.getString(cur.getColumnIndex("title_image"));
        bean.keycode = cur.getString(cur.getColumnIndex("keycode"));
        bean.image_show = cur.getString(cur.getColumnIndex("imageshow"));
        bean.inbox_id = cur.getLong(cur.getColumnIndex("inboxId"));
        bean.type = cur.getInt(cur.getColumnIndex("type"));
        bean.Info_source = cur.getString(cur
                .getColumnIndex("wappush_type"));
        bean.preReadState = cur.getString(cur.getColumnIndex("exp1"));
        bean.cacheDir = cur.getString(cur.getColumnIndex("exp2"));
        bean.issueCode = cur.getString(cur.getColumnIndex("exp3"));
        bean.spcode = cur.getString(cur.getColumnIndex("exp4"));
        bean.superKeyCode = cur.getString(cur.getColumnIndex("exp5"));
        bean.uniqueKeyCode = cur.getString(cur.getColumnIndex("exp6"));
        bean.content = cur.getString(cur.getColumnIndex("exp7"));
        return bean;
    }
    
    /** XXX:仅限短彩信表调用 */
    public static ContentValues createMmsContentValues_V2(WappushBean bean) {
        // _id is left out, so each insert gets an id chosen by the provider. A null bean gives
        // null, which addMsg treats as nothing to insert.
        ContentValues values = null;
        if (bean == null) {
            return values;
        }
        values = new ContentValues();
        values.put("title", bean.wappush_title); // 标题
        values.put("content", bean.wappush_content); // 内容
        values.put("url", bean.wappush_url); // URL(本地文件地址)
        values.put("date", bean.wappush_datetime); // 时间
        values.put("read", bean.wappush_read); // 0: 未读 1:已读
        values.put("wappush_type", bean.Info_source); // 来源
        values.put("m_size", bean.m_size); // 信息大小
        values.put("fileName", bean.file_name); // 文件名（本地缓存文件）
        values.put("store_type", bean.store_type); // 本地短彩信存储类型
        values.put("title_image", bean.title_Image); // 缩略图Url(HTML片段内容)
        values.put("type", bean.type); // 信息类型
        // 没有keycode时归入短信中心
        if (TextUtils.isEmpty(bean.keycode)) {
            // Only the stored row gets the fallback; the bean's own keycode stays empty, and the
            // log below shows that original value.
            values.put("keycode", "MessageCenter");
        } else {
            values.put("keycode", bean.keycode);
        }
        Log.i(TAG, "toContentValues_V2 bean.keycode-->" + bean.keycode);
        values.put("imageshow", bean.image_show); // 是否带图片
        values.put("inboxId", bean.inbox_id); // 系统收件箱对应id
        values.put("exp1", bean.preReadState);
        values.put("exp2", bean.cacheDir);
        values.put("exp3", bean.issueCode); // 期刊
        values.put("exp4", bean.spcode);
        values.put("exp5", bean.superKeyCode);
        values.put("exp6", bean.uniqueKeyCode); // 用于表示库中惟一消息
        values.put("exp7", bean.content); // 大容量字段，存放短信中心消息的数据
        return values;
    }
    
    /**
     * XXX:仅限短信中心的设置呈现
     */
    public static ContentValues createPNContentValues(WappushBean bean) {
        // Same mapping as createMmsContentValues_V2, except that Info_source goes to
        // newspaper_type and keycode is stored as given, with no MessageCenter fallback.
        ContentValues values = null;
        if (bean == null) {
            return values;
        }
        values = new ContentValues();
        values.put("title", bean.wappush_title);
        values.put("content", bean.wappush_content);
        values.put("url", bean.wappush_url);
        values.put("date", bean.wappush_datetime);
        values.put("read", bean.wappush_read);
        values.put("m_size", bean.m_size);
        values.put("fileName", bean.file_name);
        values.put("store_type", bean.store_type);
        values.put("title_image", bean.title_Image); // 缩略图Url(HTML片段内容)
        values.put("keycode", bean.keycode);
        values.put("imageshow", bean.image_show);
        values.put("inboxId", bean.inbox_id);
        values.put("type", bean.type);
        values.put("newspaper_type", bean.Info_source);
        values.put("exp1", bean.preReadState);
        values.put("exp2", bean.cacheDir);
        values.put("exp3", bean.issueCode); // 期刊
        values.put("exp4", bean.spcode);
        values.put("exp5", bean.superKeyCode);
        values.put("exp6", bean.uniqueKeyCode);// 用于表示库中惟一消息
        values.put("exp7", bean.content);// 大容量字段，存放短信中心消息的数据
        return values;
    }
    
    /**
     * Counterpart of createPNContentValues. It reads the current row by name and takes Info_source
     * from newspaper_type, so the query's projection, such as ppSelects, must include every column
     * read here.
     */
    public static WappushBean createPNBeanFromCursor(Cursor cur) {
        WappushBean bean = null;
        if (cur == null)
            return bean;
        bean = new WappushBean();
        bean._id = cur.getLong(cur.getColumnIndex("_id"));
        bean.wappush_title = cur.getString(cur.getColumnIndex("title"));
        bean.wappush_content = cur.getString(cur.getColumnIndex("content"));
        bean.wappush_url = cur.getString(cur.getColumnIndex("url"));
        bean.wappush_datetime = cur.getString(cur.getColumnIndex("date"));
        bean.wappush_read = cur.getString(cur.getColumnIndex("read"));
        bean.m_size = cur.getString(cur.getColumnIndex("m_size"));
        bean.file_name = cur.getString(cur.getColumnIndex("fileName"));
        bean.store_type = cur.getInt(cur.getColumnIndex("store_type"));
        bean.title_Image = cur.getString(cur.getColumnIndex("title_image"));
        bean.keycode = cur.getString(cur.getColumnIndex("keycode"));
        bean.image_show = cur.getString(cur.getColumnIndex("imageshow"));
        bean.inbox_id = cur.getLong(cur.getColumnIndex("inboxId"));
        bean.type = cur.getInt(cur.getColumnIndex("type"));
        bean.Info_source = cur.getString(cur.getColumnIndex("newspaper_type"));
        bean.preReadState = cur.getString(cur.getColumnIndex("exp1"));
        bean.cacheDir = cur.getString(cur.getColumnIndex("exp2"));
        bean.issueCode = cur.getString(cur.getColumnIndex("exp3"));
        bean.spcode = cur.getString(cur.getColumnIndex("exp4"));
        bean.superKeyCode = cur.getString(cur.getColumnIndex("exp5"));
        bean.uniqueKeyCode = cur.getString(cur.getColumnIndex("exp6"));
        bean.content = cur.getString(cur.getColumnIndex("exp7"));
        return bean;
    }
    
    /**
     * 从旧表获取短彩信
     */
    public static WappushBean getMmsTableFromDB_V1(Cursor cur) {
        // Converts a row of the older layout. _id is read with getInt, and keycode, imageshow,
        // inboxId and exp4 to exp7 are not read. A null cursor or any exception while reading
        // gives null, and the exception is logged.
        if (cur != null) {
            try {
                WappushBean bean = new WappushBean();
                bean._id = cur.getInt(cur.getColumnIndex("_id"));
                bean.wappush_title = cur.getString(cur.getColumnIndex("title"));
                bean.wappush_content = cur.getString(cur.getColumnIndex("content"));
                bean.wappush_url = cur.getString(cur.getColumnIndex("url"));
                if (!bean.wappush_url.startsWith("file://")
                        && !bean.wappush_url.startsWith("http://")) {
                    bean.wappush_url = "file://" + bean.wappush_url;
                }
                bean.wappush_datetime = cur.getString(cur.getColumnIndex("date"));
                bean.wappush_read = cur.getString(cur.getColumnIndex("read"));
                bean.Info_source = cur.getString(cur.getColumnIndex("wappush_type"));
                bean.m_size = cur.getString(cur.getColumnIndex("m_size"));
                bean.file_name = cur.getString(cur.getColumnIndex("fileName"));
                bean.store_type = cur.getInt(cur.getColumnIndex("store_type"));
                bean.title_Image = cur.getString(cur.getColumnIndex("title_image"));
                bean.type = cur.getInt(cur.getColumnIndex("type"));
                bean.preReadState = cur.getString(cur.getColumnIndex("exp1"));
                bean.cacheDir = cur.getString(cur.getColumnIndex("exp2"));
                bean.issueCode = cur.getString(cur.getColumnIndex("exp3"));
                // Old rows carry no key codes, so each is filed under MessageCenter. uniqueKeyCode
                // appends the type; for example, type 2 gives MessageCenter2, so old rows of the
                // same type share one uniqueKeyCode and differ only by date when
                // updateReadOneMsgSynergy matches them.
                bean.keycode = "MessageCenter";
                bean.superKeyCode = "MessageCenter";
                bean.uniqueKeyCode = "MessageCenter" + bean.type;
                return bean;
            } catch (Exception e) {
                Log.e(TAG, "getMmsTableFromDB getMmsTableFromDB: " + e.getMessage());
                e.printStackTrace();
            }
        }
        return null;
    }
}
