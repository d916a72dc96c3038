/*
 * Builds the recommended-navigation data set, a version plus labels that each hold items, from a
 * DOM element or a streaming JSON object, and writes it to local tables through
 * SurfManagerActivity.mMsbInstance. saveDB is the step after parsing. It carries icon data over
 * from stored labels with the same name, replaces the table contents, and restores the previous
 * rows if insertion fails. On success it deletes icon files of labels that disappeared, records
 * the version in preferences and queues icon downloads. Download callbacks arrive in
 * loadIconSuccess, which updates the stored icon name and clears items once the request flagged as
 * last arrives.
 */
package com.lordanix.android.cmsurfclient.service.entry;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.multiscreen.MutiScreenIF;
import com.lordanix.android.cmsurfclient.provider.MsbDB;
import com.lordanix.android.cmsurfclient.service.LoadIconHelper;
import com.lordanix.android.cmsurfclient.service.ReqBean;
import com.lordanix.android.utils.PublicFun;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SurfrecommendEngines extends Engines {
    public static final String TAG = "SurfrecommendEngines";
    public static final String ADDQLINK_DEFAULT = "msb/addqlink_default.png";

    private static final String DEFAULTICONSRC = "0";
    private static final int DEF_MIN_IMAGE_WIDTH = 50;
    private static final int DEF_MIN_IMAGE_HIGHT = 50;
    /**
     * Preferences key under which saveDB stores ver once the new data is in the tables.
     */
    public static final String Surfrecommend_VERSION = "surfrecommend_VERSION";

    /**
     * Parsed labels in document order; stays null when the Element holds no label tags or the JSON
     * reader is null.
     */
    public ArrayList<SurfrecommendLabel> items = null;
    public String ver = null;

    Map<String, SurfrecommendLabel> mBackupDBMap = null;

    /**
     * getElementsByTagName walks all descendants, so any element named label, at any depth,
     * becomes a label, not only direct children.
     */
    public SurfrecommendEngines(Element entry, Context context, MutiScreenIF mutiScreen) {
        this.mContext = context;
        this.mMutiScreenIF = mutiScreen;
        if (entry != null) {

            mBackupDBMap = new HashMap<String, SurfrecommendLabel>();

            ver = entry.getAttribute("ver");
            NodeList nlItem = entry.getElementsByTagName(SurfrecommendLabel.SFRECOMMENDLABEL_LABEL);
            if (nlItem != null && nlItem.getLength() > 0) {
                items = new ArrayList<SurfrecommendLabel>();
                int len = nlItem.getLength();
                for (int i = 0; i < len; i++) {
                    Element entrySearchEngine = (Element) nlItem.item(i);
                    items.add(new SurfrecommendLabel(entrySearchEngine));
                }
            }
        }
    }

    // 解析nav 在recommend中的内容

    public SurfrecommendEngines(JsonReader reader, Context context, MutiScreenIF mutiScreen) {
        // Expects the reader at the start of an object with a ver string and a label array; other
        // keys are skipped. Any exception, including one from a malformed stream, is caught and
        // clear() empties items. A partly parsed list is therefore not kept, and callers find an
        // empty list instead of an exception.
        this.mContext = context;
        this.mMutiScreenIF = mutiScreen;
        String tagDataName = "";
        try {
            if (reader != null) {
                Log.i(TAG, "SurfrecommendEnginesParser------------>");
                items = new ArrayList<SurfrecommendLabel>();
                reader.beginObject();
                while(reader.hasNext()){
                    tagDataName = reader.nextName();               
                    if (tagDataName.equalsIgnoreCase(SurfrecommendLabel.SFRECOMMENDLABEL_VERSION)) {
                        ver = reader.nextString();
                        Log.i(TAG, "SurfrecommendEngines  ver=" + ver);
                    }else if(tagDataName.equalsIgnoreCase(SurfrecommendLabel.SFRECOMMENDLABEL_LABEL)){
                        reader.beginArray();
                        while(reader.hasNext()){
                            SurfrecommendLabel mSurfrecommendLabel = new SurfrecommendLabel(reader);
                            items.add(mSurfrecommendLabel);
                        }
                        reader.endArray();
                    }else{
                        reader.skipValue();
                    } 
                }
                reader.endObject();
            }
        } catch (Exception e) {
            this.clear();
            e.printStackTrace();
        }   
    }

    /**
     * Leaves items and ver null, so saveDB returns false at once.
     */
    public SurfrecommendEngines(Context context, MutiScreenIF mutiScreen) {
        this.mContext = context;
        this.mMutiScreenIF = mutiScreen;
    }

    public void clear() {
        if (items != null) {
            items.clear();
        }
    }

    /**
     * Returns false without touching anything when there is nothing to save. Otherwise the order
     * matters. Labels are matched against stored ones first so they inherit icons before
     * insertion, and then the tables are replaced. Only on success are stale icon files removed,
     * the version persisted and downloads queued; a failed insert restores the snapshot and leaves
     * the stored version unchanged.
     */
    public boolean saveDB() {
        if (items == null || items.isEmpty()) {
            return false;
        } else {
            boolean flag = false;

            // 如果备份数据成功,则添加新数据,否则恢复备份数据
            Map<String, SurfrecommendLabel> mBackupDBMap = SurfManagerActivity.mMsbInstance.getSRecommendLabel();
            // backupMaptoNewlist removes every matched name from the first map, which then lists
            // only labels gone from the new data. The result of this second call and bakItemList
            // are what backUpDataToTB writes back on failure.
            Map<String, SurfrecommendLabel> clone = SurfManagerActivity.mMsbInstance.getSRecommendLabel();
            ArrayList<SurfrecommendItem> bakItemList = SurfManagerActivity.mMsbInstance.getSRecommendLabelItem();
            if (backupMaptoNewlist(items, mBackupDBMap)) {
                flag = addSurfrecommendTB(items);
                if (!flag) {
                    backUpDataToTB(clone, bakItemList);
                    return flag;
                } else {
                    deleteIconByDifferFromServer(mBackupDBMap);

                    // 更新当前导航的版本
                    SharedPreferences sharedPre = mContext.getSharedPreferences("SHEREPREFENRE_MSB", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPre.edit();
                    // commit writes synchronously, so the new version is stored before the icon
                    // downloads are queued.
                    editor.putString(Surfrecommend_VERSION, ver);
                    editor.commit();
                    // 加载需要更新的图片
                    loadIcon();
                    return true;
                }
            } else {
                return flag;
            }
        }
    }

    // 恢复备份数据
    public boolean backUpDataToTB(Map<String, SurfrecommendLabel> map, ArrayList<SurfrecommendItem> list) {
        // 删除已经操作完成新添加的列表数据
        SurfManagerActivity.mMsbInstance.deleteSurfrecommendLableTBAndLableItemTB();
        // 恢复原文的备份数据
        SurfManagerActivity.mMsbInstance.backSurfrecommendLabelOldDataToTB(map);
        SurfManagerActivity.mMsbInstance.backSurfrecommendLabelItemOldDataToTB(list);
        // Reports true in every case; saveDB ignores it and returns the failed insert's false.
        return true;

    }

    // 在真实表操作数据
    public boolean addSurfrecommendTB(ArrayList<SurfrecommendLabel> items) {

        // 首先删除真实表中数据
        SurfManagerActivity.mMsbInstance.deleteSurfrecommendLableTBAndLableItemTB();
        // The insert result becomes saveDB's success flag. The tables are already empty at this
        // point, so a false result leaves nothing stored until the caller restores the snapshot.
        return SurfManagerActivity.mMsbInstance.insertSurfrecommendLableTBAndLableItemTB(items);
    }

    // 删除服务器数据中已不存在的导航的本地图片
    private void deleteIconByDifferFromServer(Map<String, SurfrecommendLabel> mapMainPage) {
        // Receives the map already pruned by backupMaptoNewlist, so only labels absent from the
        // new data remain. Icons under msb/ are left alone; the rest are deleted by file name from
        // the app's files directory.
        if (mapMainPage != null) {
            SurfrecommendLabel surfItem = null;
            Set<String> sets = mapMainPage.keySet();
            for (String key : sets) {
                surfItem = mapMainPage.get(key);
                if (!TextUtils.isEmpty(surfItem.icon) && !surfItem.icon.startsWith("msb/")) {
                    PublicFun.deleteFile(mContext.getFilesDir() + File.separator + surfItem.icon);
                }
            }
        }
    }

    /*
     * 按name匹配原有数据, 保留原有图片信息, 并将匹配到的数据从map中移除
     */
    private boolean backupMaptoNewlist(ArrayList<SurfrecommendLabel> mItems, Map<String, SurfrecommendLabel> mapMainPage) {
        // Matching is by exact name. Labels with an empty name, or whose name is not in the map,
        // keep their parsed values. When two new labels share a name, only the first inherits the
        // stored data, because the entry is removed after the first match. With a null or empty
        // map nothing is matched, and the method returns true in every case.
        if (mapMainPage != null && !mapMainPage.isEmpty()) {
            SurfrecommendLabel newItem = null;
            SurfrecommendLabel oldItem = null;
            for (int i = 0; i < mItems.size(); i++) {
                newItem = mItems.get(i);
                if (newItem != null && !TextUtils.isEmpty(newItem.name)) {
                    oldItem = mapMainPage.get(newItem.name);
                    if (oldItem != null) {
                        itembackup(newItem, oldItem);
                        // 由于在真实表中能按照name找到更新的数据 将在备份表该数据删除
                        mapMainPage.remove(newItem.name);
                    }
                }
            }
        }
        return true;
    }

    /*
     * newItem 表示现在的对象oldItem表示原始的对象 沿用原始的icon信息, 并判断图片地址是否需要重新下载
     */
    private void itembackup(SurfrecommendLabel newItem, SurfrecommendLabel oldItem) {
        // Keeps the stored icon file name unless it is empty and always copies iconsrc and
        // iconexc. The download flag is then recomputed by LoadIconHelper from the new and old
        // image URLs, overriding the value the parser set.
        if (oldItem != null) {
            if (!TextUtils.isEmpty(oldItem.icon)) {
                newItem.icon = oldItem.icon;
            }

            newItem.iconsrc = oldItem.iconsrc;
            newItem.iconexc = oldItem.iconexc;

            LoadIconHelper mLoadIconHelper = LoadIconHelper.getInstance(mContext);
            if (mLoadIconHelper.isNeedDownLoadIcon(newItem.imageUrl, oldItem.imageUrl) == true) {
                newItem.isimagurlneeddownload = true;
            } else {
                newItem.isimagurlneeddownload = false;
            }
        }
    }

    /**
     * Queues downloads only when the BACKUP_ACCESS_TO_DB preference flag is true; otherwise
     * nothing is requested. The first pass finds the last label needing a download. With downloads
     * at indices 1 and 4, lastIndex is 4, so index 1 is sent with flag -1 and index 4 with flag 1.
     */
    void loadIcon() {
        SharedPreferences sharedPre = mContext.getSharedPreferences("BACKUP_ACCESS_TO_DB", Context.MODE_PRIVATE);
        boolean isbacked = sharedPre.getBoolean("WHETHER_BACKUP_ACCESS_TO_DB", false);
        Log.d(TAG, "loadIcon...isbacked" + isbacked);

        if (isbacked) {
            int lastIndex = -1;
            for (int i = 0; i < items.size(); i++) {
                SurfrecommendLabel bean = items.get(i);
                if (bean != null && bean.isimagurlneeddownload) {
                    lastIndex = i;
                }
            }
            for (int i = 0; i < items.size(); i++) {
                SurfrecommendLabel bean = items.get(i);
                if (bean != null && bean.isimagurlneeddownload) {
                    ReqBean.IconBean newIcon = null;
                    // The refresh flag is 1 only for the last label in the list that needs a
                    // download, so the UI refresh in loadIconSuccess fires once.
                    boolean isLast = (lastIndex == i);
                    newIcon = new ReqBean().new IconBean(bean.name, bean.imageUrl, bean.icon, (isLast) ? 1 : -1);
                    loadIconRequest(newIcon);
                }
            }
        }
    }

    /**
     * Looks up one stored label by name and returns it only when exactly one row matches. Zero or
     * several rows, a null name or a query error all give null, while a failure while reading
     * columns still returns the partly filled label. A null iconsrc column is detected through
     * getString and mapped to 0 explicitly, and the cursor is closed in finally on every path.
     */
    private SurfrecommendLabel getDefaultData(String name) {
        SurfrecommendLabel item = null;
        Cursor cursor = null;
        try {
            if (name != null) {
                String[] projection = new String[] { "name", "icon", "iconsrc", "imgurl" };
                cursor = mContext.getContentResolver().query(MsbDB.SurfrecommendLableTB.CONTENT_URI, projection, "name = ?",
                        new String[] { name }, null);

                if (cursor != null) {
                    Log.i(TAG, "SurfrecommendEngines getDefaultData cursor size: " + cursor.getCount());
                    if (cursor.getCount() == 1 && cursor.moveToFirst()) {
                        item = new SurfrecommendLabel();
                        try {
                            item.name = cursor.getString(cursor.getColumnIndex("name"));
                            item.icon = cursor.getString(cursor.getColumnIndex("icon"));
                            item.imageUrl = cursor.getString(cursor.getColumnIndex("imgurl"));
                            if (cursor.getString(cursor.getColumnIndex("iconsrc")) == null) {
                                item.iconsrc = 0;
                            } else {
                                item.iconsrc = cursor.getInt(cursor.getColumnIndex("iconsrc"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return item;
    }

    @Override
    public void loadExcIon() {
        // Requests every label in the list returned by getSurfrecommendExcList. Refresh flag 1
        // goes only to the final list position, so if that last entry is null, no request carries
        // 1.
        ArrayList<SurfrecommendLabel> surfrecommendLabelList = SurfManagerActivity.mMsbInstance.getSurfrecommendExcList();
        if (surfrecommendLabelList != null && !surfrecommendLabelList.isEmpty()) {
            Log.w(TAG, "loadExcIon surfrecommendLabelList : " + surfrecommendLabelList.size());
            for (int i = 0; i < surfrecommendLabelList.size(); i++) {
                SurfrecommendLabel bean = surfrecommendLabelList.get(i);
                ReqBean.IconBean newIcon = null;

                if (bean != null) {
                    boolean isLast = surfrecommendLabelList.size() == (i + 1);
                    newIcon = new ReqBean().new IconBean(bean.name, bean.imageUrl, bean.icon, (isLast) ? 1 : -1);
                    loadIconRequest(newIcon);
                }
            }
        } else {
            Log.w(TAG, "loadExcIon surfrecommendLabelList isEmpty!");
        }
    }

    @Override
    public boolean loadIconSuccess(ReqBean.IconBean iconReq, HttpResponse httpResponse, ReqBean req) {
        Log.i(TAG, "enter loadIconSuccess!");
        // An empty file name on the request means nothing was saved, so false is returned without
        // touching the database. The old icon file is deleted only after the row for
        // iconReq.getId() points at the new file, so a failed update keeps the old file. The
        // request flagged 1 clears items and returns true; every other request returns false.
        if (TextUtils.isEmpty(req.getFileName())) {
            return false;
        } else {
            String oldfilename = iconReq.getOldIcon();
            if (SurfManagerActivity.mMsbInstance.updateSurfrecommendLableTByName(iconReq.getId(), req.getFileName())) {
                deletefile(oldfilename);
            }

            if (1 == iconReq.getRefreshUIFlag()) {
                clear();
                return true;
            }
        }
        return false;
    }

}
