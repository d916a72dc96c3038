/*
 * Runs the second quick-link migration against QuickLinkTB_V2 through QuickLinkDBManager and the
 * content provider, and parses the bundled quicklink.xml asset into initial quick links.
 * backUpQuickLinkTable deletes rows with flag 0 and reloads the rest. backupType then deletes rows
 * that clash with the XML defaults or carry hardcoded names, and tags the remaining rows with a
 * type in exp2. After that the XML links are inserted, and QuickLinkManger computes a combined
 * order that is saved as sort values. backupType prunes the same list that the caller later hands
 * to QuickLinkManger, so only surviving items get positioned.
 */
package com.lordanix.android.cmsurfclient.quicklink;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.provider.MsbDB;
import com.lordanix.android.cmsurfclient.provider.QuickLinkDBManager;
import com.lordanix.android.cmsurfclient.provider.SharePrefDBManager;
import com.lordanix.utils.NumberUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 删除flag为0的快链，插入初始XML中的快链，并把本地已有快链按sortId重新排序。
 */
class QuickLinkV2Backup {
    private static final String TAG = QuickLinkV2Backup.class.getSimpleName();
  
    /**
     * 快链数据迁移，结束后无论成功与否都记为已备份。
     * @param context
     */
    public static void backUpQuickLinkTable(Context context) {
        // The order of steps matters. Rows with flag 0 are deleted first, so they never reach
        // backupType, and backupType must run before positioning because it prunes beanList in
        // place. Every exit, including the early returns and exceptions, still runs the finally
        // block that records the backup.
        Log.i(TAG, "backUpQuickLinkTable start");
        List<QuickLinkItem> beanList = null;
        List<QuickLinkItem> initialXMLList = null;
        List<QuickLinkItem> posList = null;
        QuickLinkManger quickLinkManger = QuickLinkManger.getInstance(context);
        try {
            QuickLinkDBManager dbManager = QuickLinkDBManager.getInstance(context);
            String whereCause = "flag = ? ";
            String[] whereValues = new String[] { "0" };
            // 删除flag为0的数据，然后插入新的数据
            boolean deleteFlag = dbManager.deleteQuickLink(whereCause, whereValues);
            Log.i(TAG, "backUpQuickLinkTable deleteFlag: " + deleteFlag);
            
            // Reads every remaining row with no selection; this one list feeds both backupType and
            // the positioning calls.
            beanList = dbManager.getQuickLinkItems(null, null);
            // If no rows remain after the delete, nothing is tagged or reordered and the XML links
            // are not inserted either, yet the run is still recorded as backed up.
            if (beanList == null || beanList.isEmpty()) {
                Log.w(TAG, "backUpQuickLinkTable beanList is empty!");
                return;
            }
            
            //解析初始的xml
            LinkedHashMap<String, QuickLinkItem> initialXMLMap = parseInitialXMLToMap(context);
            //备份快链类型到exp2中
            backupType(context, beanList, initialXMLMap);
            
            // Without XML defaults, positions are computed only from the surviving local items,
            // passed as page 1 after a null load.
            if (initialXMLMap == null || initialXMLMap.isEmpty()) {
                Log.w(TAG, "backUpQuickLinkTable initialXMLMap is empty!");
                quickLinkManger.loadData0(null);
                // The array is built from beanList after backupType removed clashing items, so
                // deleted rows are not positioned.
                quickLinkManger.requestPositon(1, beanList.toArray(new QuickLinkItem[beanList.size()]));
                posList = quickLinkManger.combinePageData();
                boolean updateFlag = dbManager.updateQuickLinkSort(posList);
                Log.i(TAG, "backUpQuickLinkTable updateQuickLinkSort: " + updateFlag);
                return;
            }
            Log.w(TAG, "backUpQuickLinkTable initialXMLMap has data!");
            initialXMLList = new ArrayList<QuickLinkItem>(initialXMLMap.values());
            //插入初始的xml
            boolean insertFlag = dbManager.insertData(initialXMLList);
            if (insertFlag) {
                Log.i(TAG, "backUpQuickLinkTable insertData success");
                quickLinkManger.loadData0(initialXMLList);
                quickLinkManger.requestPositon(1, beanList.toArray(new QuickLinkItem[beanList.size()]));
                posList = quickLinkManger.combinePageData();
                boolean updateFlag = dbManager.updateQuickLinkSort(posList);
                Log.i(TAG, "backUpQuickLinkTable updateQuickLinkSort: " + updateFlag);
                // The XML list is loaded into the manager only for computing positions, and a null
                // load follows once the sort has been written.
                quickLinkManger.loadData0(null);
            } else {
                Log.w(TAG, "backUpQuickLinkTable insertData failed");
            }
        } catch (Exception e) {
            Log.e(TAG, "backUpQuickLinkTable Exception " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (beanList != null) {
                beanList.clear();
            }
            if (initialXMLList != null) {
                initialXMLList.clear();
            }
            if (posList != null) {
                posList.clear();
            }
            // Runs even after an exception or an early return, so this flag does not tell a failed
            // run apart from a successful one.
            SharePrefDBManager.getInstance(context).saveValue("NODE_QUICKLINK", "KEY_QUICKLINKV2_IS_BACKUP", true);
            QuickLinkV3ServerIdBackup.consideredBacked(context);
        }
    }
    
    /**
     * 备份快链的类型到exp2字段中
     * @param context
     * @param beanList
     * @param initialXMLMap
     */
    private static void backupType(Context context, List<QuickLinkItem> beanList, Map<String, QuickLinkItem> initialXMLMap) {
        // Decides for each local item whether to delete it or tag it, collecting one delete or
        // update operation per item and applying them all in a single applyBatch call. An item is
        // deleted when its name is in the hardcoded set, or when its url equals an XML url or its
        // name equals an XML item's name. For example, a local item whose url matches an XML key
        // is deleted and is later replaced by the inserted XML copy.
        if (beanList == null || beanList.isEmpty()) {
            return;
        }
        try {
            HashSet<String> oldNameSet = getOldNameSet();
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            boolean found = false;
            for (int i = 0; i < beanList.size(); i++) {
                QuickLinkItem item = beanList.get(i);
                String url = item.mUrl;
                found = false;
                //判断是否为老版本已删除的快链
                if (oldNameSet.contains(item.mname)) {
                    found = true;
                } else if (initialXMLMap != null) {
                    for (String checkUrl : initialXMLMap.keySet()) {
                        try {
                            // url相同或者名称相同的快链需要删除
                            if (!url.equals(checkUrl) && !item.mname.equals(initialXMLMap.get(checkUrl).mname)) {
                                continue;
                            }
                            found = true;
                            break;
                        } catch (Exception e) {
                        }
                    }
                }
                if (found) {
                    // 如果找到需要删除，加入operation，并从集合中删除
                    String whereCause = "_id = ? ";
                    String[] whereValues = new String[] { item.mIdx + "" };
                    operations.add(
                            ContentProviderOperation.newDelete(MsbDB.QuickLinkTB_V2.CONTENT_URI)
                                    .withSelection(whereCause, whereValues).build());
                    // Removing the item and stepping i back keeps the loop from skipping the next
                    // element. The caller sees this pruned list afterwards.
                    beanList.remove(i--);
                }  else {
                    ContentValues values = new ContentValues();
                    // The type comes from the url prefix: phoNews: gives TYPE_PHONEWS, surf: gives
                    // TYPE_SURF_ENTRANCE, and anything else, including an empty url, stays
                    // TYPE_SIMPLE. Each kept row is also set to flag 1.
                    item.mType = QuickLinkItem.TYPE_SIMPLE;
                    if (!TextUtils.isEmpty(url)) {
                        if (url.startsWith("phoNews:")) {
                            item.mType = QuickLinkItem.TYPE_PHONEWS;
                        } else if (url.startsWith("surf:")) {
                            item.mType = QuickLinkItem.TYPE_SURF_ENTRANCE;
                        }
                    }
                    values.put("exp2", item.mType);
                    values.put("flag", 1 );
                    String whereCause = "_id = ? ";
                    String[] whereValues = new String[] { item.mIdx + "" };
                    operations.add(
                            ContentProviderOperation.newUpdate(MsbDB.QuickLinkTB_V2.CONTENT_URI)
                                    .withSelection(whereCause, whereValues).withValues(values).build());
                }
            }
            ContentResolver mResolver = context.getContentResolver();
            // A failure anywhere in the batch is logged and swallowed, so the caller goes on to
            // insert and reorder even if no rows were deleted or tagged.
            ContentProviderResult[] results = mResolver.applyBatch("com.lordanix.android.cmsurfclient.provider",
                    operations);
            Log.i(TAG, "backupType results-->" + results.length);
        } catch (Exception e) {
            Log.e(TAG, "backupType Exception " + e.getMessage());
            e.printStackTrace();
        }
    }
    /**
     * 获取老版本中需要删除的快链名称。
     * @return
     */
    private static HashSet<String> getOldNameSet() {
        HashSet<String> oldNameSet = new HashSet<String>();
        oldNameSet.add("游戏");
        oldNameSet.add("新华网");
        return oldNameSet;
    }
    /**
     * 解析assets中的quicklink.xml得到初始快链，type为4或5的条目按名称对应服务端id，
     * 找不到服务端id时改为默认type。
     * 
     * @return
     */
    public static List<QuickLinkItem> parseInitialXML(Context context) {
        // Returns an empty list, never null, when the asset can't be opened or parsed, has no
        // qlinker element, or has no item elements. A failure part-way through the loop returns
        // the items parsed so far.
        List<QuickLinkItem> beanList = new ArrayList<QuickLinkItem>();
        InputStream is = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            is = context.getResources().getAssets().open("quicklink.xml");
            Document doc = builder.parse(is);
            Element root = doc.getDocumentElement();
            if (root == null) {
                return beanList;
            }
            // The qlinker check only gates parsing; items are then gathered from the whole
            // document, not only from inside qlinker.
            NodeList qlinkerTagList = root.getElementsByTagName("qlinker");
            if (qlinkerTagList == null || qlinkerTagList.getLength() <= 0) {
                return beanList;
            }
            NodeList itemTagList = root.getElementsByTagName("item");
            if (itemTagList == null || itemTagList.getLength() <= 0) {
                return beanList;
            }
            Map<String, String> serverIdMap = QuickLinkV3ServerIdBackup.parseServerIdXML(context);
            Element entry;
            for (int i = 0, size = itemTagList.getLength(); i < size; i++) {
                entry = (Element) itemTagList.item(i);
                String title = entry.getAttribute("title");
                String url = entry.getAttribute("url");
                // Items missing a title or a url are skipped, since getAttribute returns an empty
                // string for an absent attribute.
                if(TextUtils.isEmpty(title) || TextUtils.isEmpty(url)){
                    continue;
                }
                QuickLinkItem quickLinkItem = new QuickLinkItem();
               
                quickLinkItem.mname = title;
                quickLinkItem.mUrl = url;
                quickLinkItem.mPage = NumberUtils.getInt(entry.getAttribute("page"), 1);
                //如果不填写，默认是xml中的条目顺序，如果写了则启用写得sortid
                quickLinkItem.mSortId = NumberUtils.getInt(entry.getAttribute("sortid"), i);
                quickLinkItem.mType = NumberUtils.getInt(entry.getAttribute("type"), 1);
                if(quickLinkItem.mType == QuickLinkItem.TYPE_WEBAPP || quickLinkItem.mType == QuickLinkItem.TYPE_GAMEAPP) {
                    quickLinkItem.mServerId = serverIdMap.get(title);
                    if (TextUtils.isEmpty(quickLinkItem.mServerId)) {
                        //如果无法根据名称获取服务端id则为默认type
                        quickLinkItem.mType = QuickLinkItem.TYPE_SIMPLE;
                    }
                }
                // An absent image attribute yields an empty icon string. The remaining fields are
                // fixed defaults that mark every XML entry as version 0, flag 1 and namedefault 1.
                quickLinkItem.mIcon = entry.getAttribute("image");
                quickLinkItem.mVersion = "0";
                quickLinkItem.mIconsrc = 0;
                quickLinkItem.mFlag = 1;
                quickLinkItem.mnamedefault = 1;
                beanList.add(quickLinkItem);
            }
            Log.d(TAG, "enter parseInitialXML end");
        } catch (Exception e) {
            Log.e(TAG, "parseInitialXML Exception: " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        return beanList;
    }
    
    /**
     * Uses the same parsing as parseInitialXML, but keys entries by url so that backupType can
     * match local urls against the keys. A repeated url replaces the earlier item while keeping
     * the earlier key's place in iteration order, so the inserted list has one item per url.
     */
    public static LinkedHashMap<String, QuickLinkItem> parseInitialXMLToMap(Context context) {
        LinkedHashMap<String, QuickLinkItem> beanMap = new LinkedHashMap<String, QuickLinkItem>();
        InputStream is = null;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            is = context.getResources().getAssets().open("quicklink.xml");
            Document doc = builder.parse(is);
            Element root = doc.getDocumentElement();
            if (root == null) {
                return beanMap;
            }
            NodeList qlinkerTagList = root.getElementsByTagName("qlinker");
            if (qlinkerTagList == null || qlinkerTagList.getLength() <= 0) {
                return beanMap;
            }
            NodeList itemTagList = root.getElementsByTagName("item");
            if (itemTagList == null || itemTagList.getLength() <= 0) {
                return beanMap;
            }
            Map<String, String> serverIdMap = QuickLinkV3ServerIdBackup.parseServerIdXML(context);
            Element entry;
            for (int i = 0, size = itemTagList.getLength(); i < size; i++) {
                entry = (Element) itemTagList.item(i);
                String title = entry.getAttribute("title");
                String url = entry.getAttribute("url");
                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
                    continue;
                }
                QuickLinkItem quickLinkItem = new QuickLinkItem();
                
                quickLinkItem.mname = title;
                quickLinkItem.mUrl = url;
                quickLinkItem.mPage = NumberUtils.getInt(entry.getAttribute("page"), 1);
                //如果不填写，默认是xml中的条目顺序，如果写了则启用写得sortid
                quickLinkItem.mSortId = NumberUtils.getInt(entry.getAttribute("sortid"), i);
                quickLinkItem.mType = NumberUtils.getInt(entry.getAttribute("type"), 1);
                if(quickLinkItem.mType == QuickLinkItem.TYPE_WEBAPP || quickLinkItem.mType == QuickLinkItem.TYPE_GAMEAPP) {
                    quickLinkItem.mServerId = serverIdMap.get(title);
                    if (TextUtils.isEmpty(quickLinkItem.mServerId)) {
                        //如果无法根据名称获取服务端id则为默认type
                        quickLinkItem.mType = QuickLinkItem.TYPE_SIMPLE;
                    }
                }
                quickLinkItem.mIcon = entry.getAttribute("image");
                quickLinkItem.mVersion = "0";
                quickLinkItem.mIconsrc = 0;
                quickLinkItem.mFlag = 1;
                quickLinkItem.mnamedefault = 1;
                beanMap.put(quickLinkItem.mUrl, quickLinkItem);
            }
            Log.d(TAG, "enter parseInitialXMLToMap end");
        } catch (Exception e) {
            Log.e(TAG, "parseInitialXMLToMap Exception: " + e.getMessage());
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        return beanMap;
    }
}
