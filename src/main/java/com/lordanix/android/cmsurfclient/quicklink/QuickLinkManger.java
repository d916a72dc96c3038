/*
 * Keeps the home screen's quick links laid out in pages and in step with the quick-link table
 * reached through QuickLinkDBManager. loadData reads rows and sorts them, then recountPage splits
 * them by page number into mQuickLinkPageList. Each page is padded to capacity (12 slots on page
 * 1, 16 after) with one empty marker followed by invisible markers, and mPageSizes records how
 * many slots each page uses. Adds, deletes and drag reorders change those in-memory lists;
 * combinePageData then flattens them, updateQuickLinkSort writes the order back and updateQlink
 * sends a broadcast. While ScreenGroup reports a sort state, new items are stored with a page
 * marker and merged later by addQuickLinkCache.
 */
package com.lordanix.android.cmsurfclient.quicklink;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.multiscreen.HomeViewIF;
import com.lordanix.android.cmsurfclient.multiscreen.ScreenGroup;
import com.lordanix.android.cmsurfclient.provider.MmsSmsFmDBManager;
import com.lordanix.android.cmsurfclient.provider.QuickLinkDBManager;
import com.lordanix.android.cmsurfclient.service.entry.MMsFormatItem;
import com.lordanix.android.cmsurfclient.service.entry.RecommendGameAppEngines;
import com.lordanix.android.cmsurfclient.service.entry.RecommendGameAppItem;
import com.lordanix.android.cmsurfclient.service.entry.RecommendWebAppEngines;
import com.lordanix.android.cmsurfclient.service.entry.RecommendWebAppItem;
import com.lordanix.android.utils.PublicFun;
import com.lordanix.android.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class QuickLinkManger
{
    private static final String TAG = QuickLinkManger.class.getSimpleName();

    public static final String NODE_QUICKLINK = "NODE_QUICKLINK";
    
    public static final String KEY_QUICKLINKV3_GAMEAPP_SERVERID_BACKUP = "KEY_QUICKLINKV3_GAMEAPP_SERVERID_BACKUP";
    
    public static final String KEY_QUICKLINKV3_WEBAPP_SERVERID_BACKUP = "KEY_QUICKLINKV3_WEBAPP_SERVERID_BACKUP";
    
    public static final String KEY_QUICKLINKV3_SERVERID_BACKUP = "KEY_QUICKLINKV3_SERVERID_BACKUP";
    
    public static final String KEY_QUICKLINKV3_CAPTURE_BACKUP = "KEY_QUICKLINKV3_CAOTURE_BACKUP";
    
    public static final String KEY_QUICKLINKV2_IS_BACKUP = "KEY_QUICKLINKV2_IS_BACKUP";
    
    /**
     * Capacity of every page after the first; requestPositon, recountPage and the padding helpers
     * all use it as the target list size for pages 2 and up.
     */
    public static final int NUMBER_OF_PERSCREEN = 16;

    /**
     * Capacity of the first page: 16 / 4 * 3 evaluates left to right in integer arithmetic as 4 *
     * 3 = 12.
     */
    public static final int NUMBER_OF_MIDSCREEN = NUMBER_OF_PERSCREEN / 4 * 3;
    
    /**
     * Equals 12, the first slot index past the first page's capacity; the next constant is 13.
     */
    public static final int INDEX_MESSAGECENTER_ENTRANCE = NUMBER_OF_MIDSCREEN;
    
    public static final int INDEX_NEWSPAPERREC_ENTRANCE = NUMBER_OF_MIDSCREEN + 1;

    private Context mContext;

    private QuickLinkDBManager mDBManager;

    /**
     * The single shared instance, created lazily by getInstance and holding all page state below.
     */
    private static QuickLinkManger mInstance;

    /**
     * Number of pages currently laid out. The value 0 means nothing is loaded, and getPageData,
     * getPageInfo and getPageIconSize accept only pages 1..mPage.
     */
    private int mPage = 0;

    private int mLastUsefullScreen = Integer.MIN_VALUE;

    private static final int MIN_PAGE_CACHE = 5;

    /**
     * One list per page at index page - 1, each padded to its capacity. Inner lists are reused
     * across reloads because clearContainer empties them instead of dropping them. Their count can
     * exceed mPage until recountPage trims the extras.
     */
    private final List<List<QuickLinkItem>> mQuickLinkPageList = new ArrayList<List<QuickLinkItem>>(
            MIN_PAGE_CACHE);

    /**
     * One PageData per page at index page - 1. Its mSize is the number of leading slots in use,
     * and requestPositon writes the next item at index mSize.
     */
    private final List<PageData> mPageSizes = new ArrayList<PageData>(
            MIN_PAGE_CACHE);

    /**
     * Items cut from the end of overfull pages during recountPage, held only until requestPositon
     * places them again.
     */
    private final List<QuickLinkItem> mOverFlowItems = new ArrayList<QuickLinkItem>(
            MIN_PAGE_CACHE);

    /**
     * Creates the instance on the first call only; the context of later calls is ignored.
     */
    public static QuickLinkManger getInstance(Context context)
    {
        if (mInstance == null)
        {
            mInstance = new QuickLinkManger(context);
        }
        return mInstance;
    }

    private QuickLinkManger(Context context)
    {
        // The application context is kept so that the long-lived singleton does not hold on to the
        // caller's component.
        mContext = context.getApplicationContext();
        mDBManager = QuickLinkDBManager.getInstance(mContext);
    }

    /**
     * 当有快捷方式时返回true
     * 
     * @return boolean
     */
    public boolean hasData()
    {
        return (mPage > 0);// 当前快捷方式不为0
    }

    /**
     * 加载快捷方式并按页分组
     * 
     * @return List<List<QuickLinkItem>>
     */
    public List<List<QuickLinkItem>> loadData()
    {
        // allData stays null while sorting, so only rows already in the table are laid out;
        // pending rows wait for a later call.
        List<QuickLinkItem> allData = null;
        if (canUpdateUI())
        {
            // 先把暂存的待添加快捷方式合并到页面中
            allData = addQuickLinkCache(true);
        }
        if (allData == null || allData.isEmpty())
        {
            // Used when no pending rows were merged. Passing null for selection and args reads
            // every row, including any pending ones left after a failed merge.
            allData = mDBManager.getQuickLinkItems(null, null);
        }
        
        // When the merge succeeded, allData is the merged list already renumbered by
        // combinePageData, so this rebuild reproduces the merged layout.
        loadData0(allData);
        
        return mQuickLinkPageList;
    }

    /**
     * 清空加载的快捷方式集合
     */
    private void clearContainer()
    {
        if (mQuickLinkPageList.isEmpty())
        {
            return;
        }
        // Inner lists are emptied rather than removed, so recountPage can refill the same list
        // objects; null entries are dropped because they cannot be cleared.
        Iterator<List<QuickLinkItem>> ite = mQuickLinkPageList.iterator();
        List<QuickLinkItem> list = null;
        while (ite.hasNext())
        {
            list = ite.next();
            if (list == null)
            {
                ite.remove();
                continue;
            }
            list.clear();
        }
    }

    /**
     * 清空页码集合
     */
    private void clearPageData()
    {
        if (mPageSizes.isEmpty())
        {
            return;
        }
        mPageSizes.clear();
    }

    /**
     * 清空溢出的元素集合
     */
    private void clearOverFlowList()
    {
        if (mOverFlowItems.isEmpty())
        {
            return;
        }
        mOverFlowItems.clear();
    }

    /**
     * Resets all in-memory layout state and rebuilds it from list. The order of items after the
     * sort decides page grouping and the order within each page.
     */
    void loadData0(List<QuickLinkItem> list)
    {
        // clear 之前的遗留信息
        clearContainer();
        clearPageData();
        clearOverFlowList();
        mPage = 0;

        // A null list leaves everything cleared with mPage at 0. addQuickLink relies on this to
        // discard a layout it loaded only temporarily.
        if (list != null)
        {
            // 对快捷方式重新排序
            Collections.sort(list);

            Log.e(TAG, "----------------after sort---------------");

            // 重新计算所以页码的数量
            recountPage(list);
        }
    }

    /**
     * 快捷拖动方式改变触发时间
     * 
     * @param homeViewIF
     */
    public void dispatchSortChangedEvent(HomeViewIF homeViewIF)
    {
        // 如果本地储存的集合为空，下发快捷方式
        List<QuickLinkItem> allData = addQuickLinkCache(false);
        // A null result means no pending rows were merged; in that case the current drag order is
        // flattened and saved. When the merge succeeded, it has already saved the combined order.
        if (allData == null || allData.isEmpty())
        {
            allData = combinePageData();
            mDBManager.updateQuickLinkSort(allData);
        }

        Log.e(TAG, "----------------after dispatchSortChangedEvent---------------");
        // 更新UI
        updateQlink();
    }

    /**
     * The broadcast action string is the only signal this class sends after a change; callers that
     * pass update = false skip it.
     */
    public void updateQlink()
    {
        mContext.sendBroadcast(new Intent("android.provider.SurfManager.phonews"));
    }

    @SuppressWarnings("unused")
    private void printList(String start, List<QuickLinkItem> allData)
    {
    }

    public int getTotalPage()
    {
        return mPage;
    }

    /**
     * Index of the last page when pages are counted from 0; with no pages loaded this is -1.
     */
    public int getRightScreenPage()
    {
        return mPage - 1;
    }

    /**
     * Appends one empty page after the last one when the last page has no free slot, so a dragged
     * icon has somewhere to go. Only the lists and mPage grow here; mPageSizes is rebuilt later by
     * updatePageData.
     */
    public void checkLastScreenIsFull(HomeViewIF homeViewIF)
    {
        final int lastPageSize = getPageIconSize(mPage), pageMaxSize = NUMBER_OF_PERSCREEN;

        // With a single page, "full" means the last real item sits in slot 12. On later pages it
        // means slot 16. For example, mPage = 2 with 10 used slots returns early.
        if (!((mPage == 1 && lastPageSize == NUMBER_OF_MIDSCREEN) || (mPage > 1 && lastPageSize == pageMaxSize)))
        {
            return;
        }
        // A list left from an earlier layout at index mPage is reused; otherwise a new one is
        // added.
        if (mQuickLinkPageList.size() <= mPage)
        {
            mQuickLinkPageList.add(new ArrayList<QuickLinkItem>());
        }
        mPage++;
        List<QuickLinkItem> tempList = mQuickLinkPageList.get(mPage - 1);
        // The new page has no items, so it gets one empty marker in slot 0 followed by invisible
        // markers up to capacity.
        addEmptyIfNecessary(tempList, mPage, mPage > 1 ? NUMBER_OF_PERSCREEN
                : NUMBER_OF_MIDSCREEN);
        fillAddtionIfNecessary(tempList, mPage, mPage > 1 ? NUMBER_OF_PERSCREEN
                : NUMBER_OF_MIDSCREEN);

        // The view is told the new page number only after the in-memory page exists.
        if (null != homeViewIF)
        {
            homeViewIF.addScreenWhenSorting(mPage);
        }
    }

    /**
     * Scans backwards for the last slot that is neither the empty marker nor an invisible marker
     * and returns its index + 1. Gaps before it are counted. For example, [A, B, empty,
     * invisible...] gives 2, and a page of only markers gives 0.
     */
    public int getPageIconSize(int page)
    {
        if (page >= 1 && page <= mPage)
        {
            try
            {
                List<QuickLinkItem> list = mQuickLinkPageList.get(page - 1);
                if (list != null)
                {
                    // The scan assumes no null entries, since item.mType is read directly; any
                    // exception is logged and 0 is returned.
                    int mMax = list.size() - 1;
                    QuickLinkItem item = null;
                    for (int i = mMax; i >= 0; i--)
                    {
                        item = list.get(i);
                        if (item.mType != Integer.MIN_VALUE && item.mType != QuickLinkItem.TYPE_EMPTY)
                        {
                            return i + 1;
                        }
                    }
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, "getPageData page: " + page + "-Exception: "
                        + e.getMessage());
                e.printStackTrace();
            }
        }
        else
        {
            Log.w(TAG, "getPageIconSize page-->" + page + " is uncorrect!");
        }
        return 0;
    }

    /**
     * Returns the live page list, not a copy, so deleteQuicklink and other callers change the
     * layout through it. Null is returned for pages outside 1..mPage.
     */
    public List<QuickLinkItem> getPageData(int page)
    {
        List<QuickLinkItem> list = null;
        
        if (page >= 1 && page <= mPage)
        {
            try
            {
                list = mQuickLinkPageList.get(page - 1);
            }
            catch (Exception e)
            {
                Log.e(TAG, "getPageData page: " + page + "-Exception: "
                        + e.getMessage());
                e.printStackTrace();
            }
        }
        else
        {
            Log.w(TAG, "getPageData page-->" + page + " is uncorrect!");
        }
        return list;
    }
    
    /**
     * Same bounds as getPageData; null tells requestPositon that the page does not exist yet.
     */
    private PageData getPageInfo(int page)
    {
        PageData info = null;
        if (page >= 1 && page <= mPage)
        {
            try
            {
                info = mPageSizes.get(page - 1);
            }
            catch (Exception e)
            {
                Log.e(TAG, "getPageInfo page: " + page + "-Exception: "
                        + e.getMessage());
                e.printStackTrace();
            }
        }
        else
        {
            Log.w(TAG, "getPageInfo page-->" + page + " is uncorrect!");
        }
        return info;
    }

    /**
     * Reads the static sort state of ScreenGroup. Values 1 and 2 block layout changes, and
     * addQuickLink logs those as sorting.
     */
    public static boolean canUpdateUI()
    {
        return (1 != ScreenGroup.mStateSort && 2 != ScreenGroup.mStateSort);
    }

    /**
     * 新增快捷方式
     * 
     * @param which
     * @return
     */
    public boolean addQuickLink(QuickLinkItem which)
    {
        // Set only when this call loaded the layout itself, so the finally block can drop it again
        // and leave the manager as empty as it found it.
        boolean mPageNotEmptyFlag = false;
        
        try
        {
            if (which == null)
            {
                Log.w(TAG, "addQuickLink item is null");
                return false;
            }
            
            // 新加的快捷方式默认为新
            which.mIsNewComing = true;

            if (canUpdateUI())
            {
                // With no layout in memory, one is loaded so the new item can be placed after
                // existing ones. If the table yields no pages, the add fails before any insert.
                if (mPage < 1)
                {
                    // 页码为空时重新加载数据，添加完成后再清空
                    loadData();
                    if (mPage <= 0)
                    {
                        return false;
                    }
                    mPageNotEmptyFlag = true;
                }
                
                Log.d(TAG, "addQuickLink is not sorting!");

                // 当前没有处于编辑状态
                // 不改变原来数据的排列结构
                requestPositon(which.mPage < 1 ? 1 : which.mPage, which);
 
                // The insert comes after requestPositon has set which.mPage, so the row is written
                // with its new page. The whole layout is then flattened and saved so every item's
                // stored order matches its slot.
                if (mDBManager.insertData(which))
                {
                    Log.d(TAG, "addQuickLink insert ok!");
                    List<QuickLinkItem> allData = combinePageData();
                    if (allData != null && !allData.isEmpty())
                    {
                        mDBManager.updateQuickLinkSort(allData);
                        return true;
                    }
                    Log.w(TAG, "addQuickLink allData is empty!");
                }
                else
                {
                    Log.d(TAG, "addQuickLink is not sorting insert fail!");
                }
            }
            else
            {
                // While sorting, the layout is left alone. The item is stored with page
                // Integer.MIN_VALUE and sort -1, the marker value that addQuickLinkCache queries
                // for in exp3 to place it later.
                Log.d(TAG, "addQuickLink is sorting!");

                // 当前处于编辑状态
                which.mPage = Integer.MIN_VALUE;
                which.mSortId = -1;
                Log.i(TAG, "addQuickLink is sorting item: " +which);
                return mDBManager.insertData(which);
            }
            // Reached when the insert failed or the flattened layout was empty.
            return false;
        }
        finally
        {
            // 如果是临时加载的数据，添加之后再清空
            if (mPageNotEmptyFlag)
            {
                // Runs on every return path after a temporary load, including the successful one.
                loadData0(null);
            }
        }
    }
    
    /**
     * 新增金币快捷项
     * @param which
     * @return
     */
    public boolean addPNQuickLink(QuickLinkItem which)
    {
        // Always stores the item as pending, whatever the sort state, so it is laid out only when
        // addQuickLinkCache next merges pending rows; which must not be null.
        Log.d(TAG, "addPNQuickLink is sorting!");
        which.mPage = Integer.MIN_VALUE;
        which.mSortId = -1;
        Log.i(TAG, "addPNQuickLink is sorting item: " +which);
        return mDBManager.insertData(which);
    }

    /**
     * 移除桌面的插件启动快捷方式
     * @param pkg 插件的包
     * @param updateUI
     * @return
     */
    public boolean removePluginQuick(String pkg, boolean updateUI)
    {
        boolean flag = false;
        if (!TextUtils.isEmpty(pkg))
        {
            // Rows are matched by url "surfplugin:" followed by the package name. The in-memory
            // pages are not changed here.
            String where = "url = ? ";
            String whereArgs[] = {"surfplugin:" + pkg};
            flag = mDBManager.deleteQuickLink(where, whereArgs);
            if (flag)
            {
                if (updateUI)
                {
                    updateQlink();
                }
            }
        }
        return flag;
    }

    /**
     * Per-page counters used while placing items. mSize is the count of leading slots in use and
     * mMaxSize the capacity, 12 for page 1 and 16 otherwise.
     */
    private class PageData
    {
        int mPage;

        int mSize;

        int mMaxSize;

        public PageData(int page, int size, int maxsize)
        {
            mPage = page;
            mSize = size;
            mMaxSize = maxsize;
        }

        public boolean isFull()
        {
            // Full stops requestPositon from writing to this page.
            return mSize == mMaxSize;
        }

        public boolean isOverFlow()
        {
            // Overflow happens only when a page read from the table holds more items than its
            // capacity; recountPage trims such pages back to full.
            return mSize > mMaxSize;
        }
    }

    /**
     * 根据传入快捷方式绝对页码，顺延添加后续快捷方式
     * 
     * @param fromPage 当前集合中的第一个元素的所属页码
     * @param allList 所需添加的元素
     */
    void requestPositon(int fromPage, QuickLinkItem... allList)
    {
        // Places items in order into the first free slots starting at fromPage, moving to later
        // pages when one fills and creating pages past the last one. Each placed item gets that
        // page number in mPage. Nothing is written to the table here.
        if (allList == null || allList.length == 0)
        {
            return;
        }
        int startItem = 0;
        int startPage = fromPage;
        PageData pd = null;

        while (true)
        {
            // getPageInfo returns null for any page beyond mPage, so placement past the last page
            // always creates a new one.
            pd = getPageInfo(startPage);
            
            // 没有找到第startPage页的pageData对象，在最后一页之后新建一页
            if (pd == null)
            {
                // The new page always follows the current last page, whatever startPage was.
                startPage = mPage + 1;
                // 添加页码加1
                mPage = startPage;
                // The new PageData is added to mPageSizes, so a later call can fill this page.
                pd = new PageData(startPage, 0, startPage > 1 ? NUMBER_OF_PERSCREEN
                        : NUMBER_OF_MIDSCREEN);
                mPageSizes.add(pd);
                List<QuickLinkItem> temList = null;
                // Lists left from earlier layouts can sit beyond mPage, so an existing one is
                // reused instead of adding a duplicate.
                if (mQuickLinkPageList.size() < startPage)
                {
                    temList = new ArrayList<QuickLinkItem>();
                    mQuickLinkPageList.add(temList);
                }
                else
                {
                    temList = mQuickLinkPageList.get(startPage - 1);
                }

                // A new page gets only as many items as it holds and is then padded up to
                // capacity.
                while (!pd.isFull() && startItem < allList.length)
                {
                    QuickLinkItem item = allList[startItem];
                    item.mPage = pd.mPage;
                    temList.add(item);
                    startItem++;
                    pd.mSize++;
                }
                // The new page is padded only after its items are added, so the empty marker lands
                // right after the last placed item.
                addEmptyIfNecessary(temList, startPage, pd.mMaxSize);
                fillAddtionIfNecessary(temList, startPage, pd.mMaxSize);
            }
            else
            {
                // An existing page is already padded to capacity, so set() at index mSize replaces
                // the marker in the next free slot. For example, with 5 items the empty marker at
                // index 5 is overwritten.
                List<QuickLinkItem> temList = getPageData(startPage);
                while (!pd.isFull() && startItem < allList.length)
                {
                    QuickLinkItem item = allList[startItem];
                    item.mPage = pd.mPage;
                    temList.set(pd.mSize, item);
                    startItem++;
                    pd.mSize++;
                }
            }
            // Stops as soon as every item is placed; otherwise the next page is tried.
            if (startItem >= allList.length)
            {
                break;
            }
            startPage++;
        }
    }

    /**
     * 将数据库中暂存的未定位快捷方式顺延添加到页面中
     * 
     * @param needReload 是否需要重新加载
     * @return 快捷方式列表
     */
    private List<QuickLinkItem> addQuickLinkCache(boolean needReload)
    {
        // Selects pending rows, those stored with exp3 equal to Integer.MIN_VALUE by the sorting
        // path of addQuickLink and by addPNQuickLink. With none, null is returned and nothing
        // changes.
        String where = "exp3 = ? ";
        String whereArgs[] = {Integer.MIN_VALUE + ""};
        List<QuickLinkItem> list = mDBManager.getQuickLinkItems(where, whereArgs);
        List<QuickLinkItem> allData = null;
        if (list != null && !list.isEmpty())
        {
            Log.w(TAG, "addQuickLinkCache list-->" + list.size());
            try
            {
                // With needReload the layout is rebuilt from non-pending rows only, so pending
                // rows are not placed twice. Otherwise the current in-memory layout, for example
                // after a drag, is kept and only its page counters are refreshed.
                if (needReload)
                {
                    // 从DB缓存到内存中
                    loadData0(mDBManager.getQuickLinkItems(
                            "exp3 is not ? ",
                            new String[] {Integer.MIN_VALUE + ""}));
                }
                else
                {
                    // 根据最新的内存分页进行校正页码数量
                    updatePageData();
                }
                // 顺延添加到数据库中，重新构建页码
                requestPositon(1, list.toArray(new QuickLinkItem[list.size()]));

                // 从内存中更新到DB中
                allData = combinePageData();
                // The merged layout is returned only if it was saved; on a failed save or any
                // exception, null makes callers fall back to their own path.
                if (mDBManager.updateQuickLinkSort(allData))
                {
                    return allData;
                }
            }
            catch (Exception e)
            {
                Log.w(TAG, "addQuickLinkCache Exception: " + e.getMessage());
                e.printStackTrace();
            }
        }
        return null;
    }
    
    /**
     * 快捷项默认为"新" 点击后更新
     * @param item
     * @param nw
     * @return
     */
    public boolean updateQLinkIsNew(QuickLinkItem item, boolean nw)
    {
        // Rows are matched by url and type (exp2), so every row sharing both is updated.
        boolean updateFlag = false;
        if (item == null)
        {
            Log.w(TAG, "updateQLinkIsNew item is null!");
            return updateFlag;
        }
        ContentValues values = new ContentValues();
        // A null value clears the flag in the column; "1" marks the item as new.
        values.put("exp7", nw ? "1" : null);
        String where = "url = ? AND exp2 = ? ";
        String whereArgs[] = {item.mUrl, String.valueOf(item.mType)};
        updateFlag = mDBManager.updateQuickLink(values, where, whereArgs);
        Log.i(TAG, "updateQLinkIsNew updateFlag-->" + updateFlag);
        if (updateFlag)
        {
            // 更新UI
            updateQlink();
        }
        return updateFlag;
    }

    /**
     * 一般快捷方式和插件的快捷方式更新Icon
     * @param item
     * @return
     */
    public boolean updateQuicklinkIcon(QuickLinkItem item, boolean update)
    {
        boolean updateFlag = false;
        if (item == null)
        {
            Log.w(TAG, "updateQuicklinkIcon item is null!");
            return updateFlag;
        }
        // Both icon columns are written together from the item; the row is matched by url and
        // type.
        ContentValues values = new ContentValues();
        values.put("icon", item.mIcon);
        values.put("iconsrc", item.mIconsrc);
        String where = "url = ? AND exp2 = ? ";
        String whereArgs[] = {item.mUrl, String.valueOf(item.mType)};
        updateFlag = mDBManager.updateQuickLink(values, where, whereArgs);
        Log.i(TAG, "updateQuicklinkIcon updateFlag-->" + updateFlag);
        if (updateFlag)
        {
            // The broadcast is sent only when the caller asks for it and no sort state is active.
            if (update && canUpdateUI())
            {
                // 更新UI
                updateQlink();
            }
        }
        return updateFlag;
    }
    
    /**
     * 更新应用快捷方式（精品应用、游戏）的Icon
     * @param item 快捷方式
     * @param update 是否更新到界面刷新Icon
     * @return
     */
    public boolean updateAppQuicklinkIcon(QuickLinkItem item, boolean update)
    {
        boolean updateFlag = false;
        // Because && binds tighter than ||, this rejects a null item or an item of any type other
        // than web app and game app.
        if (item == null || item.mType != QuickLinkItem.TYPE_WEBAPP && item.mType != QuickLinkItem.TYPE_GAMEAPP)
        {
            Log.w(TAG, "updateAppQuicklinkIcon item is null!");
            return updateFlag;
        }
        ContentValues values = new ContentValues();
        values.put("icon", item.mIcon);
        values.put("iconsrc", item.mIconsrc);
        // App rows are matched by server id (exp5) and type rather than by url.
        String where = "exp5 = ? AND exp2 = ? ";
        String whereArgs[] = {item.mServerId, String.valueOf(item.mType)};
        updateFlag = mDBManager.updateQuickLink(values, where, whereArgs);
        Log.i(TAG, "updateAppQuicklinkIcon updateFlag-->" + updateFlag);
        if (updateFlag)
        {
            if (update && canUpdateUI())
            {
                // 更新UI
                updateQlink();
            }
        }
        return updateFlag;
    }
    
    /**
     * 金币快捷方式更新Icon
     * @param superKeycode 金币快捷方式的key
     * @param icon 图标
     * @param iconsrc 图标资源
     * @param update 是否更新到桌面刷新Icon
     * @return
     */
    public boolean updatePNQuicklinkIcon(String superKeycode, String icon, String iconsrc, boolean update)
    {
        boolean updateFlag = false;
        if (TextUtils.isEmpty(superKeycode))
        {
            Log.w(TAG, "updatePNQuicklinkIcon superKeycode is Empty!");
            return updateFlag;
        }
        ContentValues values = new ContentValues();
        values.put("icon", icon);
        values.put("iconsrc", iconsrc);
        // Every row carrying this superKeycode gets the new icon.
        String where = "superKeycode = ? ";
        String whereArgs[] = {superKeycode};
        updateFlag = mDBManager.updateQuickLink(values, where, whereArgs);
        Log.i(TAG, "updatePNQuicklinkIcon updateFlag-->" + updateFlag);
        if (updateFlag)
        {
            if (update && canUpdateUI())
            {
                // 更新UI
                updateQlink();
            }
        }
        return updateFlag;
    }
    
    /**
     * 检测是否需要更新icon。如果有底栏的icon不存在情况下。重新取一次
     * @param superKeyCode
     * @return
     */
    public boolean checkPNQuicklinkIcon(String superKeyCode, boolean update)
    {
        boolean result = false;
        if (TextUtils.isEmpty(superKeyCode))
        {
            Log.w(TAG, "checkPNQuicklinkIcon superKeycode is Empty!");
            return result;
        }
        String where = "superKeycode = ? ";
        String whereArgs[] = {superKeyCode};
        
        // Reads one row by superKeycode; no row means no check and false.
        QuickLinkItem item = mDBManager.getQuickLinkItem(where, whereArgs);
        
        if (item != null)
        {
            result = checkPNQuicklinkIcon(item, update);
        }
        
        return result;
    }
   
    /**
     * 不查询快捷方式数据库，直接更新金币快捷方式图标
     * @param item
     */
    public boolean checkPNQuicklinkIcon(QuickLinkItem item, boolean update)
    {
        // Refreshes the icon of a PHONEWS item only when it has no usable one. That is the case
        // when iconsrc is 0, the icon is empty, or the path starts with "msb/", the prefix of the
        // built-in icons set by the create methods below. Returns true only when the row was
        // updated.
        boolean result = false;
        if (item != null)
        {
            // 没有可用图标的时候才更新
            if(item.mType == QuickLinkItem.TYPE_PHONEWS && !TextUtils.isEmpty(item.mSuperKeycode)
                    && (item.mIconsrc == 0 || TextUtils.isEmpty(item.mIcon)
                            || item.mIcon.startsWith("msb/")
                            || item.mIcon.equals("msb/messagecenter.png")
                            || item.mIcon.equals("msb/pnewspaper_default.png")))
            {
                // The replacement icon comes from the record with the same superKeycode in
                // MmsSmsFmDBManager; a stored iconsrc of "0" is treated as having nothing better.
                MmsSmsFmDBManager mgr = MmsSmsFmDBManager.getInstance(mContext);
                MMsFormatItem fmItem = mgr.getBySuperKeyCode(item.mSuperKeycode);
                // 需要判断icon_src是否不等于默认值0
                if (fmItem != null && !"0".equals(fmItem.iconsrc))
                {
    
                    // update is passed as false so that at most one broadcast is sent, by the
                    // check below.
                    boolean updateFlag = updatePNQuicklinkIcon(item.mSuperKeycode,
                            fmItem.icon, fmItem.iconsrc, false);
                    Log.i(TAG, "updatePNQuicklinkIcon updateFlag-->" + updateFlag);
                    if (updateFlag)
                    {
                        if (update && canUpdateUI())
                        {
                            // 更新UI
                            updateQlink();
                        }
                        result = true;
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * 检测并更新图标
     * @param serverId
     */
    public boolean checkAppQuicklinkIcon(String serverId, boolean update)
    {
        boolean result = false;
        if (TextUtils.isEmpty(serverId))
        {
            Log.w(TAG, "checkAppQuicklinkIcon serverId is Empty!");
            return result;
        }
        String where = "exp5 = ? ";
        String whereArgs[] = {serverId};

        QuickLinkItem item = mDBManager.getQuickLinkItem(where, whereArgs);

        if (item != null)
        {
            result = checkAppQuicklinkIcon(item, update);
        }
        
        return result;
    }
    
    /**
     * 检测并更新图标
     * @param item
     */
    public boolean checkAppQuicklinkIcon(QuickLinkItem item, boolean update)
    {
        boolean result = false;
        if (item != null && !TextUtils.isEmpty(item.mServerId) && (item.mType == QuickLinkItem.TYPE_WEBAPP || item.mType == QuickLinkItem.TYPE_GAMEAPP))
        {
            // Only items showing a default icon are refreshed; an item with a non-zero iconsrc and
            // its own path is left as is.
            if(item.mIconsrc == 0 || TextUtils.isEmpty(item.mIcon)|| item.mIcon.startsWith("msb/"))
            {
                boolean updateFlag = false;
                if (item.mType == QuickLinkItem.TYPE_WEBAPP)
                {
                    RecommendWebAppEngines enngines = new RecommendWebAppEngines(
                            mContext);
                    RecommendWebAppItem webitem = enngines.getWebAppItem(item.mServerId);
                    if (webitem == null || webitem.iconsrc == 0)
                    {
                        return result;
                    }
                    // The caller's item object is changed as well as the row, so it shows the new
                    // icon right away.
                    item.mIcon = webitem.icon;
                    item.mIconsrc = webitem.iconsrc;
                    updateFlag = updateAppQuicklinkIcon(item, false);
                }
                else if (item.mType == QuickLinkItem.TYPE_GAMEAPP)
                {
                    RecommendGameAppEngines engine = new RecommendGameAppEngines(
                            mContext);
                    RecommendGameAppItem gameitem = engine.getGameAppItem(item.mServerId);
                    if (gameitem == null || gameitem.iconsrc == 0)
                    {
                        return result;
                    }
                    item.mIcon = gameitem.icon;
                    item.mIconsrc = gameitem.iconsrc;
                    updateFlag = updateAppQuicklinkIcon(item, false);
                }

                Log.i(TAG, "checkAppQuicklinkIcon updateFlag-->" + updateFlag);
                if (updateFlag)
                {
                    if (update && canUpdateUI())
                    {
                        // 更新UI
                        updateQlink();
                    }
                    result = true;
                }
            }
        }
        return result;
    }
    
    /**
     * 排序状态下删除快捷方式，并Toast提示结果
     * @param which
     * @return
     */
    public boolean deleteWhenSorting(QuickLinkItem which)
    {
        // 当前处于编辑状态
        boolean deleteFlag = mDBManager.deleteQuickLink(which);
        Log.i(TAG, "deleteWhenSorting deleteFlag-->" + deleteFlag);
        if (deleteFlag)
        {
            // The icon file is deleted from the app's files directory only when the row is gone
            // and the item is a simple link with iconsrc 1 and a url not starting with "msb/". The
            // in-memory pages are not touched.
            if (!TextUtils.isEmpty(which.mIcon)
                    && 1 == which.mIconsrc
                    && !TextUtils.isEmpty(which.mUrl)
                    && which.mType == QuickLinkItem.TYPE_SIMPLE
                    && !which.mUrl.startsWith("msb/"))
            {
                PublicFun.deleteFile(mContext.getFilesDir() + File.separator
                        + which.mIcon);
            }
        }
        // A toast reports success or failure in both cases.
        ToastUtil.showToast(mContext,
                deleteFlag ? R.string.quicklink_del_succeed
                        : R.string.quicklink_del_failed);
        return deleteFlag;
    }

    /**
     * 删除快捷方式
     * 
     * @param which
     * @return
     */
    public boolean deleteQuicklink(QuickLinkItem which)
    {
        Log.d(TAG, "deleteQuicklink which-->" + which);
        // Deletes the row, then keeps the in-memory page and the stored order consistent with it
        // before sending the broadcast.
        boolean deleteFlag = mDBManager.deleteQuickLink(which);
        Log.i(TAG, "deleteQuicklink deleteFlag-->" + deleteFlag);
        if (deleteFlag)
        {
            // Same local icon file cleanup as deleteWhenSorting.
            if (!TextUtils.isEmpty(which.mIcon)
                    && 1 == which.mIconsrc
                    && !TextUtils.isEmpty(which.mUrl)
                    && which.mType == QuickLinkItem.TYPE_SIMPLE
                            && !which.mUrl.startsWith("msb/"))
            {
                PublicFun.deleteFile(mContext.getFilesDir() + File.separator
                        + which.mIcon);
            }

            boolean isRemoved = false;
            // The item's own page number is used to find its list; a page outside 1..mPage falls
            // through to a full reload.
            if (which.mPage > 0 && which.mPage <= mPage)
            {
                List<QuickLinkItem> list = getPageData(which.mPage);
                if (list != null && !list.isEmpty())
                {
                    // List.remove(Object) removes the first element that equals which, and later
                    // items shift left by one slot.
                    isRemoved = list.remove(which);
                    if (isRemoved)
                    {
                        // Removal leaves the list one short, so one invisible marker is appended.
                        // For example, page 2 with 10 items, an empty marker and 5 invisible
                        // markers drops to 15 and is padded back to 16; updatePageData then
                        // records 9 used slots.
                        fillAddtionIfNecessary(list, which.mPage, which.mPage > 1 ? NUMBER_OF_PERSCREEN
                                : NUMBER_OF_MIDSCREEN);
                        updatePageData();
                    }
                }
            }
            Log.d(TAG, "deleteQuicklink remove item-->" + isRemoved);
            // When the item could not be found in memory, the layout is reloaded from the table,
            // which no longer has the row.
            if (!isRemoved)
            {
                Log.w(TAG, "deleteQuicklink need reloadData!");
                loadData();
            }
            // The stored order is rewritten from the in-memory layout whichever branch ran above.
            List<QuickLinkItem> allData = combinePageData();
            mDBManager.updateQuickLinkSort(allData);

            ToastUtil.showToast(mContext, R.string.quicklink_del_succeed);

            // 更新UI
            updateQlink();
        }
        else
        {
            ToastUtil.showToast(mContext, R.string.quicklink_del_failed);
            return false;
        }
        return true;
    }

    /**
     * 删除金币快捷项
     * @param superKeyCode
     * @return
     */
    public boolean deletePNQuicklink(String superKeyCode)
    {
        boolean flag = false;
        if (!TextUtils.isEmpty(superKeyCode))
        {
            String where = "superKeycode = ? ";
            String whereArgs[] = {superKeyCode};
            flag = mDBManager.deleteQuickLink(where, whereArgs);
            Log.i(TAG, "deletePNQuicklink deleteFlag-->" + flag);
            if (flag)
            {
                // Only the table is changed; the broadcast is skipped while a sort state is
                // active.
                if (canUpdateUI())
                {
                    // 更新UI
                    updateQlink();
                }
            }
        }
        return flag;
    }
    
    /**
     * Flattens all pages into one list in display order and renumbers each item's mPage to a
     * compact page number. Returns null when no pages exist and an empty list when pages hold only
     * markers.
     */
    List<QuickLinkItem> combinePageData()
    {
        if (mQuickLinkPageList.isEmpty())
        {
            return null;
        }
        List<QuickLinkItem> list = new ArrayList<QuickLinkItem>();
        int page = 0, j = 0;
        for (int i = 0; i < mQuickLinkPageList.size(); i++)
        {
            boolean isAddAtleastOne = false;
            try
            {
                List<QuickLinkItem> tempList = mQuickLinkPageList.get(i);

                // page is raised for every list and lowered again in finally when the list
                // contributes nothing, so empty pages leave no gap. For example, pages [A, B],
                // [markers only], [C] give A and B page 1 and C page 2.
                page++;

                if (tempList == null || tempList.isEmpty())
                {
                    continue;
                }

                for (j = 0; j < tempList.size(); j++)
                {
                    QuickLinkItem itemLast = tempList.get(j);
                    // 遇到空项或占位项即为本页结尾，null项跳过
                    if (itemLast != null && (itemLast.mType == QuickLinkItem.TYPE_EMPTY
                            || Integer.MIN_VALUE == itemLast.mType))
                    {
                        // Items after the first marker of a page are not collected, so real items
                        // must come before the padding.
                        break;
                    }
                    if (itemLast != null)
                    {
                        itemLast.mPage = page;
                        list.add(itemLast);
                        isAddAtleastOne = true;
                    }
                }
            }
            finally
            {
                // 某一页没有有快捷方式，清零
                // 还原页码
                if (!isAddAtleastOne)
                {
                    // Also runs for a null or empty page list, because finally executes after
                    // continue.
                    page--;
                }
            }
        }
        return list;
    }

    /**
     * Rebuilds every PageData from the lists, using getPageIconSize for the used count, after the
     * lists were changed directly by a delete or a drag.
     */
    private void updatePageData()
    {
        mPageSizes.clear();
        PageData pd = null;
        for (int i = 0; i < mPage; i++)
        {
            pd = new PageData(i + 1, getPageIconSize(i + 1),
                    i == 0 ? NUMBER_OF_MIDSCREEN : NUMBER_OF_PERSCREEN);
            mPageSizes.add(pd);
        }
    }

    /**
     * 重新计算总页码和每页元素的数量
     * 
     * @param list 页码集合
     */
    private void recountPage(List<QuickLinkItem> list)
    {
        // Groups the sorted items into page lists, adds a trailing page when the last one is full,
        // trims extra lists, moves overflow items out, pads each page, and finally places any
        // overflow again.
        try 
        {
            int i = 0, mLastChangePage = -1, mCalcCurrentTotalPage = 0;
            List<QuickLinkItem> tempList = null;

            for (QuickLinkItem item : list)
            {
                // A new page starts whenever the item's page number differs from the previous
                // item's. Stored numbers are only grouped, not kept: items on pages 1, 1, 3, 3
                // fill the first two lists.
                if (mLastChangePage != item.mPage)
                {
                    mCalcCurrentTotalPage++;
                    mLastChangePage = item.mPage;
                    Log.d(TAG, "recountPage new pageTemp: " + mLastChangePage);
                    if (mCalcCurrentTotalPage > mQuickLinkPageList.size())
                    {
                        tempList = new ArrayList<QuickLinkItem>();
                        mQuickLinkPageList.add(tempList);
                    }
                    else
                    {
                        tempList = mQuickLinkPageList.get(mCalcCurrentTotalPage - 1);
                    }
                }
                // Lists reused here were emptied by clearContainer, so items are appended to empty
                // lists.
                tempList.add(item);
            }
            Log.d(TAG, "recountPage pageCount: " + mCalcCurrentTotalPage);

            // An empty input throws here; the catch below only logs, so mPage stays 0 from
            // loadData0.
            if (mCalcCurrentTotalPage <= 0)
            {
                throw new RuntimeException("recountPage total page is null!");
            }

            // 如果现有页数的最后一页是饱和状态，要有顺延到新添加的一页
            if (mCalcCurrentTotalPage == 1 && mQuickLinkPageList.get(0).size() == NUMBER_OF_MIDSCREEN)
            {
                // The count rises by one when the last page is exactly full, so there is a page
                // with a free slot. For example, one page with 12 items becomes 2 pages, the
                // second holding only markers.
                if (mQuickLinkPageList.size() <= mCalcCurrentTotalPage)
                {
                    mQuickLinkPageList.add(new ArrayList<QuickLinkItem>());
                }
                // 顺延到新的一页
                mCalcCurrentTotalPage++;
            }
            else if (mCalcCurrentTotalPage > 1 && mQuickLinkPageList.get(mCalcCurrentTotalPage - 1).size() == NUMBER_OF_PERSCREEN)
            {
                if (mQuickLinkPageList.size() <= mCalcCurrentTotalPage)
                {
                    mQuickLinkPageList.add(new ArrayList<QuickLinkItem>());
                }
                // 顺延到新的一页
                mCalcCurrentTotalPage++;
            }

            // Lists beyond the page count, left over from a larger earlier layout, are removed.
            while(mQuickLinkPageList.size() > mCalcCurrentTotalPage)
            {
                mQuickLinkPageList.remove(mQuickLinkPageList.size() - 1);
            }
            
            // 移出溢出项并补齐空项
            if (mCalcCurrentTotalPage > 0)
            {
                PageData pd = null;
                // Page 1 is handled on its own because its capacity is 12 instead of 16.
                int temNum = NUMBER_OF_MIDSCREEN;

                tempList = mQuickLinkPageList.get(0);
                pd = new PageData(1, tempList.size(), temNum);
                // Items are cut from the end one at a time. For example, 14 items on page 1 put
                // two items into mOverFlowItems and leave 12.
                while (pd.isOverFlow())
                {
                    mOverFlowItems.add(tempList.remove(tempList.size() - 1));
                    pd.mSize--;
                }
                // PageData is recorded after trimming, so its mSize never exceeds capacity.
                mPageSizes.add(pd);

                addEmptyIfNecessary(tempList, 1, temNum);
                fillAddtionIfNecessary(tempList, 1, temNum);
            }

            // Remaining pages are processed the same way with capacity 16.
            for (i = 1; i < mCalcCurrentTotalPage; i++)
            {
                tempList = mQuickLinkPageList.get(i);
                PageData pd = new PageData(i + 1, tempList.size(),
                        NUMBER_OF_PERSCREEN);
                while (pd.isOverFlow())
                {
                    mOverFlowItems.add(tempList.remove(tempList.size() - 1));
                    pd.mSize--;
                }
                mPageSizes.add(pd);
                addEmptyIfNecessary(tempList, i + 1, NUMBER_OF_PERSCREEN);
                fillAddtionIfNecessary(tempList, i + 1, NUMBER_OF_PERSCREEN);
            }

            // mPage must be set before requestPositon, which relies on it to find existing pages
            // and to append new ones.
            mPage = mCalcCurrentTotalPage;
            Log.d(TAG, "recountPage mOverFlowItems: " + mOverFlowItems.size());
            // Overflow items fill the first free slots from page 1 onward; the resulting order is
            // saved and a broadcast sent, and the buffer is emptied for the next recount.
            if (!mOverFlowItems.isEmpty())
            {
                requestPositon(1,
                        mOverFlowItems.toArray(new QuickLinkItem[mOverFlowItems.size()]));
                List<QuickLinkItem> allData = combinePageData();
                mDBManager.updateQuickLinkSort(allData);
                mOverFlowItems.clear();

                // 更新UI
                updateQlink();
            }
        } 
        catch(Exception e)
        {
            // Any failure leaves the containers partly built; it is logged and not rethrown.
            Log.e(TAG, "recountPage Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Adds exactly one empty marker when the page has room. It must run before
     * fillAddtionIfNecessary so the marker sits right after the last real item. For example, page
     * 1 with 7 items gets the marker at index 7 and invisible markers at 8 to 11.
     */
    private void addEmptyIfNecessary(List<QuickLinkItem> list, int page,
            int targetSize)
    {
        if (list == null)
        {
            return;
        }
        // 当前没有放满(默认已经放满),需要添加一个空项(EmptyItem)
        if (list.size() < targetSize)
        {
            QuickLinkItem mEmptyItem = createEmptyItem();
            // 如果（page 所在的页码）的实际总的个数小于页码容量,需要填充一个空项
            mEmptyItem.mPage = page;
            list.add(mEmptyItem);
        }
    }

    /**
     * Pads with invisible markers until the list reaches targetSize; a list already at or above it
     * is left unchanged.
     */
    private void fillAddtionIfNecessary(List<QuickLinkItem> list, int page,
            int targetSize)
    {
        if (list == null)
        {
            return;
        }
        while (list.size() < targetSize)
        {
            QuickLinkItem mInvisibleAddtionItem = createInvisibleAddtionItem();
            mInvisibleAddtionItem.mPage = page;
            list.add(mInvisibleAddtionItem);
        }
    }

    /**
     * An invisible marker is a bare item whose type is Integer.MIN_VALUE; getPageIconSize and
     * combinePageData treat it as padding.
     */
    QuickLinkItem createInvisibleAddtionItem()
    {
        QuickLinkItem mInvisibleAddtionItem = new QuickLinkItem();
        mInvisibleAddtionItem.mType = Integer.MIN_VALUE;
        return mInvisibleAddtionItem;
    }

    /**
     * An empty marker has type TYPE_EMPTY and flag 0; like the invisible marker it ends a page in
     * combinePageData.
     */
    QuickLinkItem createEmptyItem()
    {
        QuickLinkItem mEmptyItem = new QuickLinkItem();
        mEmptyItem.mFlag = 0;
        mEmptyItem.mType = QuickLinkItem.TYPE_EMPTY;
        return mEmptyItem;
    }

    /**
     * 创建人为定义消息中心快捷方式（默认出现在第二页）
     * 
     * @return
     */
    QuickLinkItem createSurfMessageCenterItem()
    {
        QuickLinkItem mMCItem = new QuickLinkItem();
        // 消息中心
        mMCItem.mname = "\u6d88\u606f\u4e2d\u5fc3";
        mMCItem.mUrl = "surf:MessageCenter";
        mMCItem.mType = QuickLinkItem.TYPE_SURF_ENTRANCE;
        mMCItem.mSortId = -2;
        // 默认出现在第二页
        mMCItem.mPage = 2;
        mMCItem.mVersion = "0";
        mMCItem.mIcon = "msb/channel_icon_mes.png";
        // iconsrc 0 with an "msb/" path is the combination the check methods above treat as a
        // default icon, though they refresh only PHONEWS, web app and game app types.
        mMCItem.mIconsrc = 0;
        mMCItem.mFlag = 1;
        mMCItem.mnamedefault = 1;
        return mMCItem;
    }

    /**
     * 创建人为定义精品报刊快捷方式（默认出现在第二页）
     * 
     * @return
     */
    QuickLinkItem createSurfNewPaperItem()
    {
        QuickLinkItem mQEItem = new QuickLinkItem();
        // 精品报刊
        mQEItem.mname = "\u7cbe\u54c1\u62a5\u520a";
        mQEItem.mUrl = "surf:QuickLinkEntrance";
        mQEItem.mType = QuickLinkItem.TYPE_SURF_ENTRANCE;
        // Its sort id is -1, one more than the -2 of the message center entry; both are set to
        // page 2.
        mQEItem.mSortId = -1;
        // 默认出现在第二页
        mQEItem.mPage = 2;
        mQEItem.mVersion = "0";
        mQEItem.mIcon = "msb/channel_icon_phonenews.png";
        mQEItem.mIconsrc = 0;
        mQEItem.mFlag = 1;
        mQEItem.mnamedefault = 1;
        return mQEItem;
    }

    /**
     * 替换在排序中移动快捷方式时的位置变化
     * 
     * @param list 集合的拷贝副本
     * @param pos 需要替换的目标位置
     * @param newItem 新对象
     */
    public void changeToNewList(List<QuickLinkItem> list, int pos, QuickLinkItem newItem)
    {
        // 用全新的对象取代旧的对象
        Log.w("san", "enter changeToNewList");
        int size = 0;
        // A null list or an index outside 0..size-1 is ignored without any change.
        if (list != null)
        {
            size = list.size();
            Log.d("san", "changeToNewList list size-->" + size);
            Log.d("san", "changeToNewList pos-->" + pos);
            if (pos >= 0 && pos < size)
            {
                list.set(pos, newItem);
            }
        }
    }

    /**
     * 从集合里面移除不需要的对象
     * 
     * @param list 集合的拷贝副本
     * @param pos 需要移除的目标位置
     * @return 找到移除的对象
     */
    public boolean removeFromPreList(List<QuickLinkItem> list, int pos)
    {
        Log.d("san", "enter removeFromPreList");
        int size = 0;
        if (list != null)
        {
            size = list.size();
            Log.d("san", "removeFromPreList list size-->" + size);
            Log.d("san", "removeFromPreList pos-->" + pos);
            if (pos >= 0 && pos < size)
            {
                // The page number is read from the first element before removal, so the padding
                // added below carries the same page.
                int mPage = list.get(0).mPage;
                Log.d("san", "removeFromPreList page-->" + mPage);
                QuickLinkItem removeItem = list.remove(pos);
                Log.d("san", "removeFromPreList removeItem-->" + removeItem);
                // The list is padded back to its size before the removal. For example, removing
                // slot 3 from 16 leaves 15 and one invisible marker is appended.
                fillAddtionIfNecessary(list, mPage, size);
                Log.d("san", "removeFromPreList after fill list-->" + list.size());
                return removeItem != null;
            }
        }
        return false;
    }
}
