/*
 * Turns a message-format rule set, read from an XML element or a JSON HTTP entity, into a list of
 * MMsFormatItem plus a version string, then persists it and manages each item's icon download.
 * saveDB merges the new items with the rows already stored, writes them, restores the old rows if
 * the write fails, and on success stores the version and sends a broadcast. Icon handling is a
 * small state machine kept in the exp7 column ("0" to "3"): checkImgDownload reads it,
 * requestDownloadPic and loadExcIon start requests through LoadIconHelper, and the callbacks write
 * the result back through updateImgTable to the settings, recommend and quick-link stores.
 */
package com.lordanix.android.cmsurfclient.service.entry;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.multiscreen.MutiScreenIF;
import com.lordanix.android.cmsurfclient.provider.MmsSmsFmDBManager;
import com.lordanix.android.cmsurfclient.provider.MsbDB;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkManger;
import com.lordanix.android.cmsurfclient.service.GsonHelper;
import com.lordanix.android.cmsurfclient.service.LoadCallBackIF;
import com.lordanix.android.cmsurfclient.service.LoadIconHelper;
import com.lordanix.android.cmsurfclient.service.ReqBean;
import com.lordanix.android.cmsurfclient.surfwappush.ui.MsgUIDataManager;
import com.lordanix.android.cmsurfclient.utils.PreferenceUtil;
import com.lordanix.android.utils.PublicFun;
import com.google.gson.stream.JsonReader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MMsFormatEngines extends Engines {
    public static final String TAG = "MMsFormatEngines";
    /**
     * Parsed rule items. The XML constructor leaves this null when there are no item elements,
     * while setJsonEntity always creates a list, so callers must handle both null and empty;
     * saveDB does.
     */
    public ArrayList<MMsFormatItem> items = null;
    public static final String DOM_MMSFORMAT_NODE = "mmsformat";
    public static final String MMsFormat_VERSION = "MMsFormat_VERSION";
    public static final String MMsFormat_SERVERTIME = "MMsFormat_SERVERTIME";
    public static final String MMsFormat_CURRENTPAGE = "MMsFormat_CURRENTPAGE";
    /**
     * Rule-set version from the XML "ver" attribute or the JSON fmrule.ver field; saveDB writes it
     * to preferences only after the items are stored.
     */
    public String ver = null;
    public int countPage = 0;
    public String serverTime = null;

    public static final String DEFAULT_PNENSPAPER = "msb/pnewspaper_default.png";
    public static final String DEFAULT_INFOCENTER = "msb/messagecenter.png";
    public static final String DEFAULTICONSRC = "0";
    /**
     * Returned by checkImgDownload for a null item, an empty key, a state value outside "0" to
     * "3", or a thrown exception; the one-argument overload also passes it as the refresh flag, so
     * no UI-refresh broadcast follows.
     */
    public static final int CHECKIMGDOWNLOAD_DEFAUT = -1;
    public static final int CHECKIMGDOWNLOAD_NOT_DOWNLOAD = 0; // 判断图片是否需要下载：（本地图片不用下载）
    public static final int CHECKIMGDOWNLOAD_DOWNLOADING = 1; // 正在下载或者下载失败，图片获取阶段
    public static final int CHECKIMGDOWNLOAD_DOWNLOADED = 15; // 	下载完成:图片和引导图属性都已确认并更新

    /**
     * Builds the items from an XML rule element. getElementsByTagName matches "item" elements at
     * any depth below entry, not only direct children, and every match becomes an MMsFormatItem
     * without any key check, unlike the JSON path.
     */
    public MMsFormatEngines(Element entry, Context context, MutiScreenIF mutiscreenif) {
        this(context, mutiscreenif);
        if (entry == null)
            return;
        ver = entry.getAttribute("ver");
        NodeList nlItem = entry.getElementsByTagName("item");
        if (nlItem != null && nlItem.getLength() > 0) {
            items = new ArrayList<MMsFormatItem>();
            int count = nlItem.getLength();
            for (int i = 0; i < count; i++) {
                Element mmsItem = (Element) nlItem.item(i);
                items.add(new MMsFormatItem(mmsItem));
            }
        }
    }



    void loadIcon() {

    }

    @Override
    public void clear() {
    }

    public MMsFormatEngines(Context context) {
        this(context, null);
    }

    public MMsFormatEngines(Context context, MutiScreenIF mutiscreenif) {
        mContext = context;
        mMutiScreenIF = mutiscreenif;
    }

    public MMsFormatEngines(HttpEntity entity, Context context, MutiScreenIF mutiscreenif) {
        this(context, mutiscreenif);
        setJsonEntity(entity);
    }

    /**
     * Reads the version under the same preference file name and key that saveDB writes, falling
     * back to "0" when there is no context or nothing has been saved yet.
     */
    public static String getCurrentVersion(Context context) {
        if (context != null)
            return PreferenceUtil.getValue(context, "SHEREPREFENRE_MSB",
                    MMsFormat_VERSION, "0");
        else
            return "0";
    }

    /**
     * Streams the JSON body with Gson's JsonReader. It expects one top-level object whose "fmrule"
     * object holds ver, st, io, ct and an item array; st, io and ct are read and discarded, and
     * any other key at either level is skipped. Names are matched ignoring case.
     */
    public void setJsonEntity(HttpEntity entity) {

        if (entity == null) {
            Log.i(TAG, "entity is null");
            return;
        }
        // The list is replaced before parsing, so items from an earlier call are dropped even if
        // this parse fails.
        items = new ArrayList<MMsFormatItem>();
        GsonHelper gHelper = null;
        try {
            Log.w(TAG, "MMsFormatItemParser----->");
            gHelper = new GsonHelper(entity);
            JsonReader jsonReader = gHelper.getReader();
            if (jsonReader == null) {
                return;
            }
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                Log.i(TAG, "MMsFormatItemParser--->name: " + name);
                if (name.equalsIgnoreCase("fmrule")) {
                    jsonReader.beginObject();
                    while (jsonReader.hasNext()) {
                        String item_name = jsonReader.nextName();
                        if (item_name.equalsIgnoreCase("ver")) {
                            ver = jsonReader.nextString();
                        } else if (item_name.equalsIgnoreCase("st")) {
                            jsonReader.nextString();
                        } else if (item_name.equalsIgnoreCase("io")) {
                            jsonReader.nextString();
                        } else if (item_name.equalsIgnoreCase("ct")) {
                            jsonReader.nextString();
                        } else if (item_name.equalsIgnoreCase("item")) {
                            Log.i(TAG, "MMsFormatItemParser---> begin MMSFORMAT_ITEM");
                            jsonReader.beginArray();
                            while (jsonReader.hasNext()) {
                                // Each MMsFormatItem built here reads the next array element from
                                // the reader. Items whose superKeyCode is empty are dropped,
                                // because the key is what every later database update uses.
                                MMsFormatItem mmFormatItemTemp = new MMsFormatItem(jsonReader);
                                if (!TextUtils.isEmpty(mmFormatItemTemp.superKeyCode)) {
                                    items.add(mmFormatItemTemp);
                                }
                            }
                            jsonReader.endArray();
                        } else {
                            jsonReader.skipValue();
                        }
                    }
                    jsonReader.endObject();
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        } catch (Exception e) {
            // A malformed body leaves an empty list, so saveDB returns false and stores nothing. A
            // ver value read before the error is kept.
            items.clear();
            Log.e(TAG, "setJsonEntity:: Exception " + e.getMessage());
            e.printStackTrace();
        } finally {
            // The helper is closed on every path, including the early return when no reader is
            // available.
            if (gHelper != null) {
                gHelper.close();
            }

        }

    }

    /**
     * Returns false for a null or empty item list before touching the database.
     */
    @Override
    public boolean saveDB() {
        boolean backUpFlag = false;
        if ((items == null) || items.isEmpty()) {
            return false;
        }
        Log.w(TAG, "BackUp PhoneNewspaperSetting");
        MmsSmsFmDBManager fmdb = MmsSmsFmDBManager.getInstance(mContext);

        // Snapshot of the rows stored now. It serves two purposes: carrying per-item state such as
        // downloaded icons into the new items, and being written back if the insert below fails.
        Map<String, MMsFormatItem> backupDBMap = fmdb.getSettings().getOldDataToMap(null, null, null);
        // An empty snapshot means nothing was stored before, so the new items get their default
        // layout. Otherwise backupMaptoNewlist merges the old data into the new list, and a failed
        // merge aborts the save.
        if (backupDBMap == null || backupDBMap.isEmpty()) {
            // 数据库中查询无结果, 说明此前没有解析过数据,需要桌面配置默认格式
            fmdb.getSettings().setNewItemsDefault(items);
        } else {
            // 此前解析过,也下载过各种图片等数据,需要备份
            boolean insertFlag = fmdb.getSettings().backupMaptoNewlist(items, backupDBMap);
            if (!insertFlag) {
                return false;
            }
        }

        // 备份完成
        backUpFlag = fmdb.getSettings().addPNSettingTB(items);
        Log.d(TAG, "before return backUpFlag: " + backUpFlag);
        if (!backUpFlag) {
            // 插入失败,将原来的备份map重新插入
            fmdb.getSettings().restoreData(backupDBMap);
            return false;
        }
        //update MMsFormat_VERSION
        if(mContext == null)
            return false;
        SharedPreferences sp = mContext.getSharedPreferences("SHEREPREFENRE_MSB",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = sp.edit();
        // The version is committed only after a successful insert, so getCurrentVersion never
        // reports a version whose items were not stored.
        mEditor.putString(MMsFormat_VERSION,ver);
        mEditor.commit();
        //send MMSFormatSet broadcast
        Intent intent = new Intent();
        // Tells listeners that a new format rule set has been saved.
        intent.setAction("android.provider.Telephony.MMS_FORMAT_SAVED");
        mContext.sendBroadcast(intent);
        Log.i(TAG, "mmsformat saveDB sendBroadcast");
        return backUpFlag;
    }

    /**
     * 检查当前是否需要图片下载
     *
     * @param downloadPicItem
     *            更新到数据库时所需要的数据准备
     * @param refreshFlag
     *            是否更新UI
     * @return CHECKIMGDOWNLOAD_DOWNLOADED: 下载完成； CHECKIMGDOWNLOAD_DOWNLOADING: 正在下载或者下载失败；
     *         CHECKIMGDOWNLOAD_NOT_DOWNLOAD: 不需要下载； CHECKIMGDOWNLOAD_DEFAUT: 参数无效或状态未知
     */
    public int checkImgDownload(MMsFormatItem downloadPicItem, int refreshFlag) {
        int UpdateState = CHECKIMGDOWNLOAD_DEFAUT;
        if (downloadPicItem == null || TextUtils.isEmpty(downloadPicItem.superKeyCode)) {
            return UpdateState;
        }
        try {
            Log.w(TAG, "checkImgDownload: downloadImgState: " + downloadPicItem.downloadImgState
                    +" iconexc: " + downloadPicItem.iconexc + " icon: " + downloadPicItem.icon);
            // The state values follow the exp7 writes in this class: "3" is set by updateImgTable
            // or the iconsrc "1" case below, "2" by updateImgTempState, and "1" by
            // setImgException. State "2" starts no new request, so an item already being fetched
            // is not fetched twice.
            if ("3".equals(downloadPicItem.downloadImgState)) {
                // 下载完成,则不需要下载
                UpdateState = CHECKIMGDOWNLOAD_DOWNLOADED;
                // When the image is already complete, the quick link is still checked so its icon
                // matches this item.
                QuickLinkManger.getInstance(mContext).checkPNQuicklinkIcon(downloadPicItem.superKeyCode, true);
            } else if ("2".equals(downloadPicItem.downloadImgState)) {
                // 正在下载/下载失败（图片获取阶段）
                UpdateState = CHECKIMGDOWNLOAD_DOWNLOADING;
            } else if ("1".equals(downloadPicItem.downloadImgState)) {
                // 需要下载
                UpdateState = CHECKIMGDOWNLOAD_DOWNLOADING;
                // A failed earlier attempt (state "1") is retried here: requestDownloadPic resets
                // the state to "2" before sending.
                requestDownloadPic(downloadPicItem, refreshFlag);
            } else if ("0".equals(downloadPicItem.downloadImgState)) {
                // 未下载图片, stater: 0
                if ("1".equals(downloadPicItem.iconsrc)) {
                    // 不需要下载, iconsrc: 1, state 更新为3
                    ContentValues value = new ContentValues();
                    downloadPicItem.downloadImgState = "3";
                    value.put("exp7", "3");
                    boolean updateFlag = MmsSmsFmDBManager.getInstance(mContext).updateByKeyCode(
                            downloadPicItem.superKeyCode, value);
                    UpdateState = CHECKIMGDOWNLOAD_DOWNLOADED;
                    Log.i(TAG, "checkImgDownload NOT_IMG_DOWNLOAD from server updateFlag: " + updateFlag);
                    QuickLinkManger.getInstance(mContext).checkPNQuicklinkIcon(downloadPicItem.superKeyCode, true);
                } else if (DEFAULT_INFOCENTER.equals(downloadPicItem.icon)
                        || DEFAULT_PNENSPAPER.equals(downloadPicItem.icon)) {
                    // 需要下载默认消息中心图标msb/messagecenter.png,或者默认的电子报phoneNewspaper图标msb/pnewspaper_default.png
                    UpdateState = CHECKIMGDOWNLOAD_DOWNLOADING;
                    requestDownloadPic(downloadPicItem, refreshFlag);
                } else {
                    UpdateState = CHECKIMGDOWNLOAD_NOT_DOWNLOAD;
                }
            }
        } catch (Exception e) {
            UpdateState = CHECKIMGDOWNLOAD_DEFAUT;
            e.printStackTrace();
        }
        return UpdateState;
    }

    /**
     * 检查当前是否需要图片下载
     *
     * @param superKeyCode
     * @return CHECKIMGDOWNLOAD_* 状态值
     */
    public int checkImgDownload(String superKeyCode) {
        return checkImgDownload(superKeyCode, CHECKIMGDOWNLOAD_DEFAUT);
    }

    /**
     * 检查当前是否需要图片下载
     *
     * @param superKeyCode
     * @param refreshFlag
     *            是否更新UI
     * @return CHECKIMGDOWNLOAD_* 状态值
     */
    public int checkImgDownload(String superKeyCode, int refreshFlag) {
        Log.w(TAG, "checkImgDownload start superKeyCode:--->" + superKeyCode + ", refreshFlag: " + refreshFlag);
        if (TextUtils.isEmpty(superKeyCode)) {
            return CHECKIMGDOWNLOAD_DEFAUT;
        }
        MMsFormatItem downloadPicItem = MmsSmsFmDBManager.getInstance(mContext).getBySuperKeyCode(superKeyCode);
        return checkImgDownload(downloadPicItem, refreshFlag);
    }

    /**
     * Writes state "1" together with iconexc "1". A later checkImgDownload on this key therefore
     * sends a new request, and the row counts as an exception item again. Failures are only
     * logged.
     */
    private void setImgException(String superKeyCode) {
        Log.w(TAG, " setImgException start !!!");
        if (!TextUtils.isEmpty(superKeyCode)) {
            try {
                ContentValues value = new ContentValues();
                value.put("iconexc", "1");
                value.put("exp7", "1");
                boolean updateFlag = MmsSmsFmDBManager.getInstance(mContext).updateByKeyCode(superKeyCode, value);
                Log.w(TAG, "setImgException updateFlag: " + updateFlag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * reset image download temporary state and update to DB
     *
     * @param superKeyCode
     */
    private void updateImgTempState(String superKeyCode) {
        if (!TextUtils.isEmpty(superKeyCode)) {

            ContentValues value = new ContentValues();// 将download_state重置
            value.put("exp7", "2");
            value.put("iconexc", "1");
            boolean updateFlag = MmsSmsFmDBManager.getInstance(mContext).updateByKeyCode(superKeyCode, value);
            Log.d(TAG, " updateImgTempState updateFlag: " + updateFlag);
        }
    }

    /**
     * 下载图片, 请求上游URL
     *
     * @param downloadPicItem
     *            保存到数据库时所需要的数据准备
     */
    private void requestDownloadPic(final MMsFormatItem downloadPicItem, int refreshFlag) {
        // With no image URL, no request is sent; the item may be marked with the exception state
        // through setImgException instead.
        String imgUrl = downloadPicItem.defQlinkImgUrl;
        if (TextUtils.isEmpty(imgUrl) || (downloadPicItem == null)) {
            if(!"1".endsWith(downloadPicItem.iconexc)){
                setImgException(downloadPicItem.superKeyCode);
            }
            Log.w(TAG, "requestDownloadPic imgUrl is null, is local!");
            return;
        }
        // 状态更新到download_state : 2 正在下载中
        updateImgTempState(downloadPicItem.superKeyCode);
        Log.d(TAG, " requestDownloadPic imgUrl: " + imgUrl + ", superKeyCode: " + downloadPicItem.superKeyCode
                + ", infoSource: " + downloadPicItem.infoSource);
        // The current icon is captured before the request, because updateImgTable overwrites
        // downloadPicItem.icon with the new file name. This lets the success path delete the old
        // image file afterwards.
        final String oldIcon = downloadPicItem.icon;
        ReqBean bean = new ReqBean();
        bean.setUrl(imgUrl);
        bean.setRefreshUIFlag(refreshFlag);
        bean.setLoadCallBackIF(new LoadCallBackIF() {

            @Override
            public boolean onSuccess(HttpResponse response, ReqBean bean) {
                // An empty file name is treated as no result: false is returned and the state is
                // left as "2" rather than marked as an exception.
                if (bean != null && !TextUtils.isEmpty(bean.getFileName())) {
                    // 下载成功
                    boolean decodeFlag = PublicFun.downImageSuccess(TAG, mContext, bean.getFileName(), 72, 72);
                    if (decodeFlag) {
                        // 图片有效，更新到数据库
                        boolean updateImgFlag = updateImgTable(downloadPicItem, bean.getFileName());
                        if (updateImgFlag) {
                            // 更新到数据库成功,则删除原图片
                            deletefile(oldIcon);
                        } else {
                            //删除临时图片
                            deletefile(bean.getFileName());
                        }
                    } else {
                        setImgException(downloadPicItem.superKeyCode);
                    }
                    // The UI-refresh broadcast is sent only for requests made with refresh flag 1,
                    // after both successful and failed downloads.
                    if (1 == bean.getmIsRefreshUI()) {
                        mContext.sendBroadcast(new Intent("android.provider.SurfManager.phonews"));
                    }
                } else {
                    return false;
                }
                return true;
            }

            @Override
            public void onError(HttpResponse response, ReqBean bean) {
                //下载失败 ,state 设置为1
                setImgException(downloadPicItem.superKeyCode);
                if (bean != null) {
                    if (1 == bean.getmIsRefreshUI()) {
                        mContext.sendBroadcast(new Intent("android.provider.SurfManager.phonews"));
                    }
                }
            }
        });
        LoadIconHelper.getInstance(mContext).sendRequest(bean);
    }

    /**
     * 更新数据库图片下载状态
     *
     * @param oldPicItem
     *            更新到数据库时所需要的数据准备
     * @param filename
     *            下载后的图片文件名
     * @return true: 更新到数据库成功； false: 更新失败
     */
    private boolean updateImgTable(MMsFormatItem oldPicItem, String filename) {
        Log.w(TAG, "updateImgTable filename: " + filename);
        boolean updateFlag =false;
        if (oldPicItem == null || TextUtils.isEmpty(filename)) {
            return updateFlag;
        }
        oldPicItem.icon = filename;
        oldPicItem.iconsrc = "1";
        oldPicItem.iconexc = "0";
        oldPicItem.downloadImgState = "3";
        updateFlag =  updateItemImgfileToDB(oldPicItem);
        return updateFlag;
    }

    /**
     * Changes the user settings of the rules matching the selection, both the server's rules and
     * the ones made by phone-news recognition (same columns); true if any row changed.
     */
    public boolean updatePhonewsSetting(ContentValues values, String selection, String[] selectionArgs) {
        int count = mContext.getContentResolver().update(MsbDB.PhoneNewspaperSetting.CONTENT_URI,
                values, selection, selectionArgs);
        count += mContext.getContentResolver().update(MsbDB.PhoNewsRecognizeSetting.CONTENT_URI,
                values, selection, selectionArgs);
        // Adds the row counts from both tables. For example, 0 rows changed in the first and 2 in
        // the second gives 2, and true is returned.
        return count > 0;
    }

    /**
     * Copies the item's icon fields to three places in order: the settings row (state in exp7),
     * the recommend table (exp1 set to "3"), and the quick-link icon. The update results are not
     * checked, so this returns false only for a missing key or a thrown exception. An exception
     * part-way through leaves the earlier stores already updated.
     */
    public boolean updateItemImgfileToDB(MMsFormatItem mmsFormatItem) {
        boolean ret = true;
        if (mmsFormatItem == null || TextUtils.isEmpty(mmsFormatItem.superKeyCode)){
            ret = false;

        } else {
            String superKeyCode = mmsFormatItem.superKeyCode;
            try {
                Log.w(TAG, "updateImgTable superKeyCode: " + superKeyCode);
                ContentValues values = new ContentValues();
                values.put("icon", mmsFormatItem.icon);
                values.put("iconsrc", mmsFormatItem.iconsrc);
                values.put("iconexc", mmsFormatItem.iconexc);
                values.put("exp7", mmsFormatItem.downloadImgState);
                //1.update PhoneNewspaperSetting
                MmsSmsFmDBManager.getInstance(mContext).updateByKeyCode(superKeyCode, values);
                Log.d(TAG, "MMsFormatEngines updateItemImgfileToDB update PhoneNewspaperSetting sueecss");
                //2.update SurfPhoneNewspaper
                ContentValues values2 = new ContentValues();
                values2.put("icon", mmsFormatItem.icon);
                values2.put("iconsrc", mmsFormatItem.iconsrc);
                values2.put("iconexc", mmsFormatItem.iconexc);
                values2.put("exp1", "3");
                mContext.getContentResolver().update(MsbDB.PhoneNewspaperRecommend.CONTENT_URI, values2,
                        "keycode = ? ",new String[]{superKeyCode});
                Log.d(TAG, "updateItemImgfileToDB update SurfPhoneNewspaper sueecss");
                //3.update QuickLinkTB_V2
                QuickLinkManger.getInstance(mContext).updatePNQuicklinkIcon(superKeyCode, mmsFormatItem.icon,
                        mmsFormatItem.iconsrc, true);
                Log.d(TAG, "MMsFormatEngines updateItemImgfileToDB update QuickLinkTB_V2 sueecss");
            } catch (Exception e) {
                Log.e(TAG, "updateItemImgfileToDB update exception " + e.getMessage());
                e.printStackTrace();
                ret = false;
            }

        }
        return ret;
    }

    /**
     * 备份mmsformat里面的keycode
     */
    public void backUpFormatKeyCode() {
        try {
            MmsSmsFmDBManager fmdb = MmsSmsFmDBManager.getInstance(mContext);

            Map<String, MMsFormatItem> backUpMap = fmdb.getSettings().getOldDataToMap(null, null, null);
            // 将原本数据库中未更新的信息备份起来，然后在插入新的数据
            if ((backUpMap != null) && (!backUpMap.isEmpty())) {
                int insertFlag = fmdb.getSettings().deletePNSetting(null, null);
                Log.d(TAG, "backUpFormatKeyCode insertFlag: " + insertFlag);
                boolean backUpFormatKeyCodeFlag = fmdb.getSettings().insertDataMap(backUpMap);
                Log.d(TAG, "backUpFormatKeyCode backUpFormatKeyCodeFlag: " + backUpFormatKeyCodeFlag);
                // 查找需要备份的消息中心设置
                MMsFormatItem surfMsgSettingsItem = null;
                Iterator<String> ite = backUpMap.keySet().iterator();
                // Stops at the first row that backupSurfMsg accepts, in the map's iteration order.
                // When none qualifies, null is passed to backUpSurfMsgSettings.
                while (ite.hasNext()) {
                    String itemKey = ite.next();
                    MMsFormatItem oldItem = backUpMap.get(itemKey);
                    surfMsgSettingsItem = backupSurfMsg(oldItem);
                    if (surfMsgSettingsItem != null) {
                        Log.w(TAG, "backUpFormatKeyCode get surfSettingItem!");
                        break;
                    }
                }
                boolean backUpSurfMsgSettingsFlag = fmdb.getSettings().backUpSurfMsgSettings(surfMsgSettingsItem);
                Log.d(TAG, "backUpFormatKeyCode backUpSurfMsgSettingsFlag: " + backUpSurfMsgSettingsFlag);
                // 刷新消息中心快捷链接
                if(backUpSurfMsgSettingsFlag){
                    MsgUIDataManager.getInstance(mContext).updateQlink();
                }
            } else {
                Log.w(TAG, "backUpMap isEmpty !");
            }

        } catch (Exception e) {
            Log.e(TAG, "backUpFormatKeyCode Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Accepts only a row keyed "MessageCenter" whose surfMsgSettingsFlag is "1", and returns it
     * unchanged. It returns null for any other row and for null.
     */
    private MMsFormatItem backupSurfMsg(MMsFormatItem oldItem) {
        MMsFormatItem surfSettingItem = null;
        if (oldItem != null) {
            if ("MessageCenter".equals(oldItem.superKeyCode)
                    && "1".equals(oldItem.surfMsgSettingsFlag)) {
                // 获取到消息中心信息，开始备份
                surfSettingItem = oldItem;
            }
        }
        return surfSettingItem;
    }

    /**
     * Re-requests icons for every row in the exception list. Only the last item gets refresh flag
     * 1, so for three items the flags are -1, -1, 1, and only the final success refreshes quick
     * links. Each row is set to state "2" after its request is queued.
     */
    @Override
    public void loadExcIon() {
        List<MMsFormatItem> mMsFormatItemList = MmsSmsFmDBManager.getInstance(mContext).getSettings()
                .getFormatExcList();

        if (mMsFormatItemList == null || mMsFormatItemList.isEmpty()) {
            Log.w(TAG, "loadExcIon mMsFormatItemList isEmpty!");
            return;
        }
        Log.i(TAG, "mMsFormatItemList size-->" + mMsFormatItemList.size());
        for (int i = 0; i < mMsFormatItemList.size(); i++) {
            MMsFormatItem item = mMsFormatItemList.get(i);
            int flag = -1;
            if (mMsFormatItemList.size() == i + 1)
                flag = 1;
            ReqBean.IconBean iconBean = (new ReqBean()).new IconBean(item.superKeyCode, item.defQlinkImgUrl, item.icon,
                    flag);
            loadIconRequest(iconBean);
            updateImgTempState(item.superKeyCode);
        }
    }

    @Override
    public boolean loadIconSuccess(ReqBean.IconBean iconReq, HttpResponse httpResponse, ReqBean bean) {
        boolean result = false;
        if (TextUtils.isEmpty(bean.getFileName())) {
            return result;
        }
        //1.update
        MMsFormatItem oldPicItem = MmsSmsFmDBManager.getInstance(mContext).getSettings()
                .getPNSettingItem("exp9 = ? ", new String[] { iconReq.getId() }, null);
        boolean updateImgFlag = updateImgTable(oldPicItem, bean.getFileName());
        if (updateImgFlag) {
            //2.删除之前的旧图
            deletefile(iconReq.getOldIcon());
        }

        if (1 == iconReq.getRefreshUIFlag()) {
            QuickLinkManger.getInstance(mContext).updateQlink();
            clear();
            result = true;
        }
        return result;
    }

}
