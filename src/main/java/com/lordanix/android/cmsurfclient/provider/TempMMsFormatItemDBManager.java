/*
 * Stores, reads and clears MMsFormatItem records in a temporary table reached through a
 * ContentResolver at MsbDB.PhoneNewspaperSettingTemp.CONTENT_URI. One shared instance, created by
 * getInstance, holds the Context whose resolver every operation uses. Writes go through
 * getContentValues, which maps item fields to column names. Reads go through getMMsFormatItem,
 * which maps the same columns back, so the two mappings must stay in step. Every public method
 * catches exceptions and logs them instead of throwing, so failures surface only as log lines or
 * as a false or null result.
 */
package com.lordanix.android.cmsurfclient.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.lordanix.android.cmsurfclient.service.entry.MMsFormatItem;

import java.util.ArrayList;
import java.util.List;

public class TempMMsFormatItemDBManager {
    /**
     * Created lazily by getInstance; nothing in this class resets it, so the first instance is
     * reused from then on.
     */
    private static TempMMsFormatItemDBManager mInstance;

    /**
     * The Context from the first getInstance call; every resolver call in this class goes through
     * it.
     */
    private Context mContext;

    private TempMMsFormatItemDBManager(Context context){
        mContext = context;
    }

    private static final String TAG = TempMMsFormatItemDBManager.class.getSimpleName();

    /**
     * 处理标志：1插入，2更新，3删除
     */
    public static final int HANDLE_FLAG_INSERT = 1;
    public static final int HANDLE_FLAG_UPDATE = 2;
    public static final int HANDLE_FLAG_DELETE = 3;

    /**
     * Synchronized so that two threads racing on the first call cannot build two instances. Only
     * the first caller's context is kept; the argument of later calls is ignored.
     */
    public static synchronized TempMMsFormatItemDBManager getInstance(Context context) {
        if (mInstance == null){
            mInstance = new TempMMsFormatItemDBManager(context);
        }
        return mInstance;
    }

    /**
     * Turns each item into one insert operation and submits them all in a single applyBatch call.
     * Null items are skipped because getContentValues returns null for them, so three items with
     * one null give two inserts. Any exception is logged and swallowed, whether from a null list
     * failing in the loop or from a failed operation inside the batch.
     */
    public void addMMsFormatItemBatch(List<MMsFormatItem> mMMsFormatItems) {
        try {

            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            ContentValues newPnSettingValues;
            for(MMsFormatItem mMMsFormatItem : mMMsFormatItems){
                newPnSettingValues = getContentValues(mMMsFormatItem);
                if (newPnSettingValues != null){
                    operations.add(ContentProviderOperation
                            .newInsert(
                                    MsbDB.PhoneNewspaperSettingTemp.CONTENT_URI)
                            .withValues(newPnSettingValues).build());
                }
            }

            final ContentResolver contentResolver = mContext.getContentResolver();
            // applyBatch hands the whole list to the provider registered for this authority; the
            // log below reports the length of the returned array.
            ContentProviderResult[] results = contentResolver.applyBatch("com.lordanix.android.cmsurfclient.provider", operations);
            Log.i(TAG, "addMMsFormatItemBatch success count----->>" + results.length);

        }catch (Exception e){
            Log.e(TAG, "addMMsFormatItemBatch exception" + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * 清空mms信息
     */
    public boolean clearMMsFormatItem() {
        int count = 0;
        try {
            // A null selection and null arguments ask the provider to remove every row of the
            // table. The method returns true whenever delete returns, even with a count of 0, and
            // false only if it throws.
            count = mContext.getContentResolver().delete(
                    MsbDB.PhoneNewspaperSettingTemp.CONTENT_URI, null,
                    null);
            Log.i(TAG, "TEMPMMsFormatItemDBManager clearMMsFormatItem success count----->> " + count);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "TEMPMMsFormatItemDBManager clearMMsFormatItem count exception" + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 获取数据库中所有mms信息
     */
    public List<MMsFormatItem> getAllMMsFormatItem(){
        List<MMsFormatItem> results = null;
        MMsFormatItem pnSettingItem;
        Cursor cursor = null;
        try {
            // A null projection requests all columns, which getMMsFormatItem needs because it
            // looks each one up by name.
            cursor = mContext.getContentResolver().query(
                    MsbDB.PhoneNewspaperSettingTemp.CONTENT_URI, null, null, null, null);
            // When the cursor is null or empty, results stays null, so callers get null rather
            // than an empty list for no rows. Calling moveToFirst before the do-while keeps an
            // empty cursor from reaching getMMsFormatItem.
            if (cursor!=null && cursor.moveToFirst()){
                results = new ArrayList<>();
                do{
                    pnSettingItem = getMMsFormatItem(cursor);
                    results.add(pnSettingItem);
                }while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // If an exception is thrown partway through the loop, results still holds the rows
            // read so far, and those are returned.
            Log.e(TAG, " execute getAllMMsFormatItem Exception :"	+ e.getMessage());
            e.printStackTrace();
        }finally{
            // Closing the cursor here releases it on both the normal path and the exception path.
            if (cursor!=null)
                cursor.close();
        }
        return results;
    }

    /**
     * Returns null for a null item, which addMMsFormatItemBatch treats as a skip. _id is never
     * put, so its value is left to the table, and getMMsFormatItem reads it back.
     */
    private ContentValues getContentValues(MMsFormatItem mMsFormatItem) {
        ContentValues values = null;
        if (null != mMsFormatItem){
            values = new ContentValues();
            values.put("infoSource", mMsFormatItem.infoSource);
            values.put("title", mMsFormatItem.title);
            values.put("spcode", mMsFormatItem.spcode);
            values.put("keyCode", mMsFormatItem.keyCode);
            values.put("url", mMsFormatItem.url);
            values.put("type", mMsFormatItem.type);
            // typeName is stored under the column categoryName, and getMMsFormatItem reads it back
            // from the same name.
            values.put("categoryName", mMsFormatItem.typeName);
            values.put("issuecode", mMsFormatItem.issuecode);
            values.put("showTem", mMsFormatItem.showTem);
            values.put("date", mMsFormatItem.date);
            values.put("defInrNft", mMsFormatItem.defInrNft);
            values.put("defInrSnd", mMsFormatItem.defInrSnd);
            values.put("defDelInbox", mMsFormatItem.defDelInbox);
            values.put("inrNft", mMsFormatItem.inrNft);
            values.put("delInBox", mMsFormatItem.delInBox);
            values.put("inrSnd", mMsFormatItem.inrSnd);
            values.put("inrWinTip", mMsFormatItem.inrWinTip);
            values.put("inrTopTip", mMsFormatItem.inrTopTip);
            values.put("addQlink", mMsFormatItem.addQlink);
            values.put("addQlinkTip", mMsFormatItem.addQlinkTip);
            values.put("defQlinkImgUrl", mMsFormatItem.defQlinkImgUrl);
            values.put("qlinkName", mMsFormatItem.qlinkName);
            values.put("unReadCount", mMsFormatItem.unReadCount);
            values.put("isIntercept", mMsFormatItem.isIntercept);
            values.put("needWin", mMsFormatItem.needWin);
            values.put("needAddQlink", mMsFormatItem.needAddQlink);
            values.put("icon", mMsFormatItem.icon);
            values.put("iconsrc", mMsFormatItem.iconsrc);
            values.put("iconexc", mMsFormatItem.iconexc);

            // The generic columns exp1 to exp10 carry these ten fields. Each number must match the
            // one read in getMMsFormatItem; for example, sortId goes to exp2 and is read back from
            // exp2.
            values.put("exp1", mMsFormatItem.totalCount);
            values.put("exp2", mMsFormatItem.sortId);
            values.put("exp3", mMsFormatItem.defIsNtf);
            values.put("exp4", mMsFormatItem.isNtf);
            values.put("exp5", mMsFormatItem.defAutoDelInbox);
            values.put("exp6", mMsFormatItem.autoDelInbox);
            values.put("exp7", mMsFormatItem.downloadImgState);
            values.put("exp8", mMsFormatItem.surfMsgSettingsFlag);
            values.put("exp9", mMsFormatItem.superKeyCode);
            values.put("exp10", mMsFormatItem.uniqueKeyCode);

            values.put("handleFlag", mMsFormatItem.handleFlag);
        }
        return values;
    }

    /**
     * Reads the row at the cursor's current position, which the caller sets. Columns are found by
     * name, so their order does not matter. A missing name gives index -1, which the getters
     * reject with an exception that getAllMMsFormatItem logs.
     */
    private MMsFormatItem getMMsFormatItem(Cursor cursor) {
        MMsFormatItem pnSettingItem = new MMsFormatItem();
        pnSettingItem._id = cursor.getInt(cursor.getColumnIndex("_id"));
        pnSettingItem.infoSource = cursor.getString(cursor.getColumnIndex("infoSource"));
        pnSettingItem.title = cursor.getString(cursor.getColumnIndex("title"));
        pnSettingItem.spcode = cursor.getString(cursor.getColumnIndex("spcode"));
        pnSettingItem.keyCode = cursor.getString(cursor.getColumnIndex("keyCode"));
        pnSettingItem.url = cursor.getString(cursor.getColumnIndex("url"));
        pnSettingItem.issuecode = cursor.getString(cursor.getColumnIndex("issuecode"));
        pnSettingItem.type = cursor.getString(cursor.getColumnIndex("type"));
        pnSettingItem.typeName = cursor.getString(cursor.getColumnIndex("categoryName"));
        pnSettingItem.defInrNft = cursor.getString(cursor.getColumnIndex("defInrNft"));
        pnSettingItem.defInrSnd = cursor.getString(cursor.getColumnIndex("defInrSnd"));
        pnSettingItem.defDelInbox = cursor.getString(cursor.getColumnIndex("defDelInbox"));
        pnSettingItem.showTem = cursor.getString(cursor.getColumnIndex("showTem"));
        pnSettingItem.inrWinTip = cursor.getString(cursor.getColumnIndex("inrWinTip"));
        pnSettingItem.inrTopTip = cursor.getString(cursor.getColumnIndex("inrTopTip"));
        pnSettingItem.addQlink = cursor.getString(cursor.getColumnIndex("addQlink"));
        pnSettingItem.addQlinkTip = cursor.getString(cursor.getColumnIndex("addQlinkTip"));
        pnSettingItem.defQlinkImgUrl = cursor.getString(cursor.getColumnIndex("defQlinkImgUrl"));
        pnSettingItem.qlinkName = cursor.getString(cursor.getColumnIndex("qlinkName"));
        // unReadCount is read with getInt, as are totalCount and handleFlag below; every other
        // field is read as a string.
        pnSettingItem.unReadCount = cursor.getInt(cursor.getColumnIndex("unReadCount"));
        pnSettingItem.date = cursor.getString(cursor.getColumnIndex("date"));
        pnSettingItem.icon = cursor.getString(cursor.getColumnIndex("icon"));
        pnSettingItem.iconsrc = cursor.getString(cursor.getColumnIndex("iconsrc"));
        pnSettingItem.iconexc = cursor.getString(cursor.getColumnIndex("iconexc"));


        pnSettingItem.isIntercept = cursor.getString(cursor.getColumnIndex("isIntercept"));
        pnSettingItem.inrNft = cursor.getString(cursor.getColumnIndex("inrNft"));
        pnSettingItem.inrSnd = cursor.getString(cursor.getColumnIndex("inrSnd"));
        pnSettingItem.delInBox = cursor.getString(cursor.getColumnIndex("delInBox"));
        pnSettingItem.needWin = cursor.getString(cursor.getColumnIndex("needWin"));
        pnSettingItem.needAddQlink = cursor.getString(cursor.getColumnIndex("needAddQlink"));

        // exp1 is read back into totalCount with getInt. The exp columns in this block must mirror
        // the mapping in getContentValues one for one.
        pnSettingItem.totalCount = cursor.getInt(cursor.getColumnIndex("exp1"));
        pnSettingItem.sortId = cursor.getString(cursor.getColumnIndex("exp2"));
        pnSettingItem.defIsNtf = cursor.getString(cursor.getColumnIndex("exp3"));
        pnSettingItem.isNtf = cursor.getString(cursor.getColumnIndex("exp4"));
        pnSettingItem.defAutoDelInbox = cursor.getString(cursor.getColumnIndex("exp5"));
        pnSettingItem.autoDelInbox = cursor.getString(cursor.getColumnIndex("exp6"));
        pnSettingItem.downloadImgState = cursor.getString(cursor.getColumnIndex("exp7"));
        pnSettingItem.surfMsgSettingsFlag = cursor.getString(cursor.getColumnIndex("exp8"));
        pnSettingItem.superKeyCode = cursor.getString(cursor.getColumnIndex("exp9"));
        pnSettingItem.uniqueKeyCode = cursor.getString(cursor.getColumnIndex("exp10"));

        // handleFlag is written and read under its own column name, unlike the exp fields above.
        pnSettingItem.handleFlag = cursor.getInt(cursor.getColumnIndex("handleFlag"));
        return pnSettingItem;
    }

}
