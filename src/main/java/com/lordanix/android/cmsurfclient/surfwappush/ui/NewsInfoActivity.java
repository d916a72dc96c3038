/*
 * Shows the stored push messages of one message category as an expandable list grouped into today,
 * yesterday and earlier, and lets the user open, delete one or clear them all. onCreate looks up
 * the category item from the intent's SUPERKEYCODE extra. Every onResume runs loadDataToUI:
 * initData reads the messages through MsgDBManager, sorts them into buckets by timestamp and
 * updates the unread/total header, then refreshUI binds ExpandableAdapter and expands one group.
 * The adapter and its listeners read the activity's groupArray, childArray and mCurExpandGroupInfo
 * lists, which are cleared and refilled in place rather than replaced. Tapping a row opens it
 * through MsgUIDataManager and stores its group tag in preferences so the next instance reopens
 * that group; deletions go through DialogManager confirmations and then refresh the list.
 */
package com.lordanix.android.cmsurfclient.surfwappush.ui;

import android.app.AlertDialog;
import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfBrowser;
import com.lordanix.android.cmsurfclient.preference.SurfBrowserSettings;
import com.lordanix.android.cmsurfclient.provider.MmsSmsFmDBManager;
import com.lordanix.android.cmsurfclient.provider.MsgDBManager;
import com.lordanix.android.cmsurfclient.service.SyncImageLoader;
import com.lordanix.android.cmsurfclient.service.entry.MMsFormatItem;
import com.lordanix.android.cmsurfclient.surfwappush.dataparser.WapPushMmsSmsBase;
import com.lordanix.android.cmsurfclient.utils.PreferenceUtil;
import com.lordanix.android.utils.BtnCheckBoxClickOkIF;
import com.lordanix.android.utils.BtnClickOkIF;
import com.lordanix.android.utils.DialogManager;
import com.lordanix.utils.NumberUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * As an ExpandableListActivity, the layout set in onCreate must supply the expandable list that
 * setListAdapter and getExpandableListView work on.
 */
public class NewsInfoActivity extends ExpandableListActivity {
    private final String TAG = "NewsInfoActivity";

    /**
     * initView binds mButtonClear to the layout with id history_back and mButtonBack to
     * history_clear; the click handlers follow the field names, not the ids.
     */
    private LinearLayout mButtonClear, mButtonBack; // 删除 返回

    private TextView mWappushClear, mWappushBack, mNewsInfoHeadTV, mWappushEmpty;

    private ImageView mClearIcon, mBackIcon, mSortBtn;

    private RelativeLayout mNightScreenView, mBottomRlt, mNewsInfoHead;

    /**
     * Return values of compareWithTodayTime that initData switches on to pick a bucket; FLAG_MORE
     * is also its default for anything not after yesterday's midnight.
     */
    static final int FLAG_YESDAY = 0;

    static final int FLAG_TODAY = 1;

    static final int FLAG_MORE = -1;

    /**
     * Parallel to groupArray: entry i holds the messages shown under header i. Both lists are
     * created once in onCreate and only cleared and refilled, because the adapter reads them
     * directly.
     */
    private List<List<WappushBean>> childArray; // 详细信息列表

    /**
     * Last result fetched by initData; set to null before each fetch, so a missing key or type
     * name leaves it null and the empty branch runs.
     */
    private List<WappushBean> newsInfoList; // 总的数据源

    private List<String> groupArray; // 类型列表

    /**
     * Group and child position of the row whose context menu was last opened; written by
     * CreateContextMenuListener and read by onContextItemSelected, since the delete menu item
     * itself carries no position.
     */
    private int mGroupPosition, mChildPosition;

    /**
     * Millisecond timestamps of today's and yesterday's local midnight, recomputed on each
     * compareWithTodayTime call; changeTime reads mYesterday to decide whether to print the date.
     */
    private long mToday, mYesterday;

    /**
     * Operation codes handed to DialogManager to choose between the clear-all and single-delete
     * dialogs.
     */
    public static final String DEL_ALL = "2";

    public static final String DEL_ONE = "3";

    private static final String DEL_ALL_INBOX = "0", DEL_ONE_INBOX = "1";

    /**
     * Values of WappushBean.wappush_read; any value other than WAPPUSHREAD, including null, counts
     * as unread in initData and in the row styling.
     */
    private static final String WAPPUSHREAD = "1";

    private static final String WAPPUSHNOTREAD = "0";

    /**
     * Created by ExpandableAdapter's constructor and used by showMms and showPhoneNews to load row
     * pictures.
     */
    protected SyncImageLoader syncImageLoader;

    private static final String UPDATE_SURFMANAGER = "android.provider.SurfManager.update";

    /**
     * Padding prefix changeTime puts before single-digit months, days, hours and minutes so each
     * prints with two digits.
     */
    private static final String ZERO = "0";

    private static final int MENU_DELETE = 0;

    /**
     * Category being shown, looked up from the intent in onCreate; when it is null, initData, the
     * clear button and both delete paths do nothing.
     */
    private MMsFormatItem mCurrentFmItem;

    /**
     * Static, so one map is shared by every instance: initSurfMap fills it on each onCreate and
     * onDestroy clears it.
     */
    public static Map<String, Integer> mDefaultBmMap = new Hashtable<String, Integer>();

    public static final String ENTERFROM_ALLNEWSINFO_UI = "enterfrom_allnewsinfo_ui";

    public static final String ENTERFROM_DESK = "enterfrom_desk";

    public static final String ENTERFROM_QUICKLINK = "enterfrom_quicklink";

    public static final String ENTERFROM_BROWSER_UI = "enterfrom_browser_ui";

    /**
     * Entry source from the intent's source extra; it is saved to preferences in onCreate, while
     * clickBack always goes to the same screen whatever it holds.
     */
    private String mEntrySource;

    /**
     * Created on the first refreshUI and afterwards only notified, since the lists it reads are
     * changed in place.
     */
    ExpandableAdapter mWappushAdapter = null;

    /**
     * Makes getExpandIndex consult the stored group tag only once per activity instance, on the
     * first refresh that has any group.
     */
    private boolean hasCheckedLastExpInfo = false;

    /**
     * Group tags in the same order as groupArray, e.g. [EXPAND_INFO_TODAY, EXPAND_INFO_MORE] when
     * yesterday has no messages; lets a stored tag be mapped back to a current group index.
     */
    private List<Integer> mCurExpandGroupInfo = null;

    /**
     * Tags stored in preferences for the group of the last opened message; EXPAND_INFO_EXC is the
     * stored value meaning nothing is pending.
     */
    private static final int EXPAND_INFO_EXC = -1, EXPAND_INFO_TODAY = 1,
            EXPAND_INFO_YESTODAY = 2, EXPAND_INFO_MORE = 3;

    /**
     * Preference node and key under which OnClickWapPushRead saves the group tag and
     * getExpandIndex reads and resets it.
     */
    private static final String NOD_LAST_EXPAND_INFO = "NOD_EXPAND_INFO_NI", LAST_EXPAND_INFO = "EXPAND_INFO_NI";

    /**
     * Preference node and key for the entry source saved in onCreate.
     */
    public static final String SHARE_NODE_FORMSOURCE = "SHARE_NODE_FORMSOURCE", SHARE_KEY_FORMSOURCE = "SHARE_KEY_FORMSOURCE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wappush_content_list);

        // Created before the extras are read so both lists exist even when no category is found
        // and the adapter later reads them.
        groupArray = new ArrayList<String>();
        childArray = new ArrayList<List<WappushBean>>();

        // With no extras mCurrentFmItem stays null, so the screen shows an empty list and initData
        // never sets a title.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                mEntrySource = bundle.getString("source");
                Log.i(TAG, "NewsInfoActivity mSource: " + mEntrySource);

                // Only a non-empty source other than the browser screen overwrites the saved
                // source; entries from the browser keep the previous value.
                if (!TextUtils.isEmpty(mEntrySource) && !ENTERFROM_BROWSER_UI.equals(mEntrySource)) {
                    PreferenceUtil.saveValue(this, SHARE_NODE_FORMSOURCE, SHARE_KEY_FORMSOURCE, mEntrySource);
                }

                String superKeyCode = bundle.getString("SUPERKEYCODE");
                Log.i(TAG, "NewsInfoActivity mSuperKeyCode: " + superKeyCode);

                // Any exception in this block is logged and swallowed, leaving mCurrentFmItem
                // null, so the activity still opens.
                mCurrentFmItem = MmsSmsFmDBManager.getInstance(this)
                        .getBySuperKeyCode(superKeyCode);
                if (mCurrentFmItem != null) {
                    Log.i(TAG, "NewsInfoActivity typeName: "
                            + mCurrentFmItem.typeName);
                }
            } catch (Exception e) {
                Log.e(TAG, "NewsInfoActivity initView : " + e.getMessage());
            }
        }
        // Views are set up whether or not a category was found; the data itself is loaded later,
        // in onResume.
        initView();
        initSurfMap();
    }

    /**
     * Returns the group to expand on refresh: 0 normally, or the position of the group whose tag
     * OnClickWapPushRead saved. Example: groups today and earlier give tags [1, 3]; a saved 3
     * yields index 1 and the stored tag is reset to EXPAND_INFO_EXC so it is used once. A saved 2
     * is not in the list, so index 0 is used and the tag stays stored.
     */
    private int getExpandIndex() {
        int index = 0;
        // While there are no groups the check is put off, because the flag is set only once the
        // tag list is non-empty.
        if (!hasCheckedLastExpInfo) {
            if (mCurExpandGroupInfo != null && !mCurExpandGroupInfo.isEmpty()) {
                int expandInfoGroup = PreferenceUtil.getValue(this, NOD_LAST_EXPAND_INFO, LAST_EXPAND_INFO, EXPAND_INFO_EXC);
                Log.i(TAG, "getExpandIndex expandInfoGroup: " + expandInfoGroup);
                if (mCurExpandGroupInfo != null && !mCurExpandGroupInfo.isEmpty()) {
                    index = mCurExpandGroupInfo.indexOf(expandInfoGroup);
                    if (index < 0) {
                        index = 0;
                    } else {
                        PreferenceUtil.saveValue(this, NOD_LAST_EXPAND_INFO, LAST_EXPAND_INFO, EXPAND_INFO_EXC);
                    }

                    Log.i(TAG, "getExpandIndex index: " + index);
                    hasCheckedLastExpInfo = true;
                }
            }
        }

        return index;
    }

    /**
     * Maps the display names of five categories, read from string resources, to their default
     * drawables in the static mDefaultBmMap; because the keys are resource strings, they follow
     * the current locale.
     */
    private void initSurfMap() {
        mDefaultBmMap.put(getString(R.string.surfing_assistant),
                R.drawable.surfing_assistant);
        mDefaultBmMap.put(getString(R.string.surfing_express),
                R.drawable.surfing_express);
        mDefaultBmMap.put(getString(R.string.surfing_hot_push),
                R.drawable.surfing_hot_push);
        mDefaultBmMap.put(getString(R.string.surfing_public_opinion),
                R.drawable.surfing_public_opinion);
        mDefaultBmMap.put(getString(R.string.surfing_love_share),
                R.drawable.surfing_love_share);

    }

    /**
     * Binds the header, bottom bar and empty hint, hides the night overlay and the sort button,
     * and wires the two bottom buttons.
     */
    private void initView() {
        mBottomRlt = (RelativeLayout) findViewById(R.id.history_bottombar);

        mButtonClear = (LinearLayout) findViewById(R.id.history_back);
        mWappushClear = (TextView) findViewById(R.id.wappush_back);
        mClearIcon = (ImageView) findViewById(R.id.history_back_iv);

        mButtonBack = (LinearLayout) findViewById(R.id.history_clear);
        mWappushBack = (TextView) findViewById(R.id.wappush_clear);
        mBackIcon = (ImageView) findViewById(R.id.history_clear_iv);

        mNewsInfoHead = (RelativeLayout) findViewById(R.id.newsInfo_head);
        mNewsInfoHeadTV = (TextView) findViewById(R.id.title_text);
        mWappushEmpty = (TextView) findViewById(R.id.wappush_empty);

        mSortBtn = (ImageView) findViewById(R.id.sortBtn);

        mNightScreenView = (RelativeLayout) findViewById(R.id.layout_nightMode);

        mClearIcon.setImageResource(R.drawable.icon_toolbar_empty);
        mBackIcon.setImageResource(R.drawable.icon_toolbar_back);

        // The clear button starts hidden; refreshUI shows it once there is at least one group.
        mBottomRlt.setVisibility(View.VISIBLE);
        mButtonClear.setVisibility(View.GONE);
        mButtonBack.setVisibility(View.VISIBLE);
        mNewsInfoHead.setVisibility(View.VISIBLE);
        mWappushClear.setText(getString(R.string.wappush_clear_label));

        mNightScreenView.setVisibility(View.GONE);
        mSortBtn.setVisibility(View.GONE);

        mWappushClear.setText(R.string.wappush_clear_label);
        mWappushBack.setText(R.string.wappush_back_label);
        mButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBack();
            }
        });
        // The confirmation dialog uses the category's type name as its title; nothing happens when
        // no category was resolved.
        mButtonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentFmItem != null) {
                    comfirmAndDeleteAllHistory(mCurrentFmItem.typeName);
                }
            }
        });
    }

    /**
     * 初始化Wappush列表
     */
    private void initData() {
        Log.w(TAG, "enter NewsInfoActivity initData !");
        // Rebuilds the groups from the store. Without a category the lists are left untouched and
        // the header is not updated.
        if (mCurrentFmItem != null) {
            // Clears the existing lists in place so the adapter, which holds references to them,
            // sees the new contents after notifyDataSetChanged.
            clearGroupArry();

            if (mCurExpandGroupInfo == null) {
                mCurExpandGroupInfo = new ArrayList<Integer>();
            } else {
                mCurExpandGroupInfo.clear();
            }

            newsInfoList = null;
            if (!TextUtils.isEmpty(mCurrentFmItem.superKeyCode) && !TextUtils.isEmpty(mCurrentFmItem.typeName)) {
                // The key MessageCenter, compared ignoring case, reads through getAllSurfMsg; any
                // other key reads the messages for that key through getAllOfOnePhoNews.
                if ("MessageCenter".equalsIgnoreCase(mCurrentFmItem.superKeyCode)) {
                    newsInfoList = MsgDBManager
                            .getInstance(getApplicationContext())
                            .getAllSurfMsg();
                } else {
                    newsInfoList = MsgDBManager
                            .getInstance(getApplicationContext())
                            .getAllOfOnePhoNews(mCurrentFmItem.superKeyCode);
                }
            }

            if (newsInfoList != null && !newsInfoList.isEmpty()) {
                Log.w(TAG, "newsInfoList size: " + newsInfoList.size());
                List<WappushBean> childOfToday = new ArrayList<WappushBean>();
                List<WappushBean> childOfYestoday = new ArrayList<WappushBean>();
                List<WappushBean> childOfMore = new ArrayList<WappushBean>();

                // totalNum counts every entry, including null ones and ones without a timestamp,
                // while unReadNum counts only non-null entries whose read flag is not "1"; entries
                // without a timestamp are counted but placed in no group.
                int unReadNum = 0, totalNum = newsInfoList.size();
                for (int i = 0; i < newsInfoList.size(); i++) {
                    WappushBean tempWappush = newsInfoList.get(i);
                    if (tempWappush != null) {
                        if (!WAPPUSHREAD.equals(tempWappush.wappush_read)) {
                            unReadNum++;
                        }

                        if (!TextUtils.isEmpty(tempWappush.wappush_datetime)) {
                            // Also refreshes mToday and mYesterday, which changeTime relies on
                            // when rows are bound later.
                            int compareResult = compareWithTodayTime(tempWappush.wappush_datetime);
                            switch (compareResult) {
                                case FLAG_TODAY:
                                    childOfToday.add(tempWappush);
                                    break;
                                case FLAG_YESDAY:
                                    childOfYestoday.add(tempWappush);
                                    break;
                                case FLAG_MORE:
                                    childOfMore.add(tempWappush);
                                    break;
                            }
                        }
                    }
                }

                // Groups are appended in the fixed order today, yesterday, earlier and only when
                // non-empty, each with its tag pushed to mCurExpandGroupInfo so positions in both
                // lists line up.
                if (childOfToday.size() > 0) {
                    groupArray.add(getResources().getString(
                            R.string.history_today));
                    childArray.add(childOfToday);
                    mCurExpandGroupInfo.add(EXPAND_INFO_TODAY);
                }

                if (childOfYestoday.size() > 0) {
                    groupArray.add(getResources().getString(
                            R.string.history_yesterday));
                    childArray.add(childOfYestoday);
                    mCurExpandGroupInfo.add(EXPAND_INFO_YESTODAY);
                }

                if (childOfMore.size() > 0) {
                    groupArray.add(getResources().getString(
                            R.string.history_early));
                    childArray.add(childOfMore);
                    mCurExpandGroupInfo.add(EXPAND_INFO_MORE);
                }
                setShowHeadInfo(unReadNum, totalNum);
            } else {
                Log.w(TAG, "newsInfoList isEmpty ! ");
                // An empty or missing list still writes zero counts and resets the title to the
                // bare type name.
                setShowHeadInfo(0, 0);
            }
        }
    }

    /**
     * Needs a non-null mCurrentFmItem; every caller runs only after that has been checked.
     */
    private void setShowHeadInfo(int unReadNum, int totalNum) {
        // Negative counts are clamped to zero before they are stored on the item and passed on.
        if (unReadNum < 0) {
            unReadNum = 0;
        }
        if (totalNum < 0) {
            totalNum = 0;
        }
        mCurrentFmItem.unReadCount = unReadNum;
        mCurrentFmItem.totalCount = totalNum;

        // Passes the same counts to updateMsgNum for this key, besides the in-memory item above.
        MmsSmsFmDBManager.getInstance(this).getSettings().updateMsgNum(mCurrentFmItem.superKeyCode, unReadNum, totalNum);

        String strShowInfo = mCurrentFmItem.typeName;
        // The count suffix appears only when some count is non-zero, e.g. 3 unread of 10 gives the
        // type name followed by ( 3/10 ).
        if (unReadNum != 0 || totalNum != 0) {
            strShowInfo += " ( " + unReadNum + "/" + totalNum + " ) ";
        }
        mNewsInfoHeadTV.setText(strShowInfo);
    }

    /**
     * Classifies a millisecond timestamp string against local midnight. Example: with today's
     * midnight at T, T+1h is FLAG_TODAY, T-1h is FLAG_YESDAY because it is after T minus one day,
     * and T-25h is FLAG_MORE. The comparisons are strict, so a message exactly at T counts as
     * yesterday and one exactly at yesterday's midnight as earlier.
     */
    private int compareWithTodayTime(String time) {
        int result = FLAG_MORE;
        Date now = new Date();
        // The Date(year, month, day) constructor yields local midnight of the current day, with
        // hours, minutes and seconds at zero.
        Date todayStart = new Date(now.getYear(), now.getMonth(),
                now.getDate());
        mToday = todayStart.getTime();
        Calendar c = Calendar.getInstance();
        c.setTime(todayStart);
        // Calendar.add steps back one calendar day rather than a fixed 24 hours, so yesterday's
        // midnight stays right across daylight-saving changes.
        c.add(Calendar.DATE, -1);
        mYesterday = c.getTime().getTime();

        long tempLongTime = NumberUtils.getLong(time);
        if (tempLongTime > mToday) {
            Log.i("wappush", "今天Push信息");
            result = FLAG_TODAY;

        } else if (tempLongTime > mYesterday) {
            Log.i("wappush", "昨天push信息");
            result = FLAG_YESDAY;

        } else {
            Log.i("wappush", "更早push信息");
        }
        return result;

    }

    /**
     * 刷新标题栏、清空、没有信息提示
     */
    private void refreshUI() {
        // Toggles the empty hint and the clear button from groupArray, so initData must have
        // filled it first.
        if (groupArray != null && !groupArray.isEmpty()) {
            mWappushEmpty.setVisibility(View.GONE);
            mButtonClear.setVisibility(View.VISIBLE);
            mWappushClear.setVisibility(View.VISIBLE);
            mWappushClear.setText(getString(R.string.wappush_clear_label));
        } else {
            mWappushEmpty.setVisibility(View.VISIBLE);
            mButtonClear.setVisibility(View.GONE);
            mWappushClear.setVisibility(View.GONE);
        }

        if (mWappushAdapter == null) {
            mWappushAdapter = new ExpandableAdapter(this);
            setListAdapter(mWappushAdapter);
        } else {
            mWappushAdapter.notifyDataSetChanged();
        }

        // Built-in indicators are removed because each group header draws its own expand or
        // collapse icon in getGroupView.
        getExpandableListView().setGroupIndicator(null);
        getExpandableListView().setChildIndicator(null);

        // getCount counts visible rows, so it is positive whenever a group exists; on an empty
        // list nothing is expanded.
        if (getExpandableListView().getCount() > 0) {
            getExpandableListView().expandGroup(getExpandIndex());
        }

    }

    /**
     * 清空所有supercode信息
     */
    private void comfirmAndDeleteAllHistory(String dialogTitle) {
        Log.i(TAG, "enter comfirmAndDeleteAllHistory()  superKeyCode=" + mCurrentFmItem.superKeyCode);
        // The MessageCenter key uses the plain confirmation dialog; any other key uses the dialog
        // that reports checkbox states, whose first entry is passed on to the manager.
        if (mCurrentFmItem != null && !TextUtils.isEmpty(mCurrentFmItem.superKeyCode)) {
            if ("MessageCenter".equalsIgnoreCase(mCurrentFmItem.superKeyCode)) {
                new DialogManager(this).delNewsInfoSurfMSGDialog(DEL_ALL, mCurrentFmItem.superKeyCode, dialogTitle, new BtnClickOkIF() {

                    @Override
                    public void btnOnclick() {
                        MsgUIDataManager manager = MsgUIDataManager
                                .getInstance(getApplicationContext());
                        manager.clearAllSurfMsg(false);
                        manager.updateQlink();

                        // After clearing, the header is reset to zero counts and the in-memory
                        // lists are emptied directly instead of being read again, then refreshUI
                        // shows the empty hint.
                        setShowHeadInfo(0, 0);
                        clearGroupArry();
                        refreshUI();
                        Toast.makeText(NewsInfoActivity.this,
                                getString(R.string.del_success_toast),
                                Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                new DialogManager(this).delNewsInfoPhoNewsDialog(DEL_ALL, mCurrentFmItem.superKeyCode, dialogTitle, new BtnCheckBoxClickOkIF() {

                    @Override
                    public void btnOnclick(boolean[] checkArray) {
                        MsgUIDataManager manager = MsgUIDataManager
                                .getInstance(getApplicationContext());
                        manager.clearAllOfOnePhoNews(mCurrentFmItem.superKeyCode, checkArray[0]);
                        manager.updateQlink();

                        setShowHeadInfo(0, 0);
                        clearGroupArry();
                        refreshUI();
                        Toast.makeText(NewsInfoActivity.this,
                                getString(R.string.del_success_toast),
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * 删除一条信息
     */
    private void comfirmAndDeleteOneItem(final WappushBean wappushBean) {
        Log.i(TAG, "enter comfirmAndDeleteOneItem()  superKeyCode=" + mCurrentFmItem.superKeyCode);
        // Unlike clear-all, a single deletion is followed by a full reload through loadDataToUI,
        // so counts and groups are recomputed from the store.
        if (mCurrentFmItem != null && !TextUtils.isEmpty(mCurrentFmItem.superKeyCode)) {
            if ("MessageCenter".equalsIgnoreCase(mCurrentFmItem.superKeyCode)) {
                new DialogManager(this).delNewsInfoSurfMSGDialog(DEL_ONE, mCurrentFmItem.superKeyCode, wappushBean.wappush_title, new BtnClickOkIF() {

                    @Override
                    public void btnOnclick() {
                        MsgUIDataManager manager = MsgUIDataManager
                                .getInstance(getApplicationContext());
                        // wappushBean is the instance picked when the context menu item was
                        // chosen, handed to the manager unchanged.
                        manager.deleteCommonOneMsg(wappushBean, false);

                        loadDataToUI();
                        manager.updateQlink();
                        Toast.makeText(NewsInfoActivity.this, getString(R.string.del_success_toast), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                new DialogManager(this).delNewsInfoPhoNewsDialog(DEL_ONE, mCurrentFmItem.superKeyCode, wappushBean.wappush_title, new BtnCheckBoxClickOkIF() {

                    @Override
                    public void btnOnclick(boolean[] checkArray) {
                        MsgUIDataManager manager = MsgUIDataManager
                                .getInstance(getApplicationContext());
                        manager.deleteOneMsg(wappushBean, checkArray[0]);

                        loadDataToUI();
                        manager.updateQlink();
                        Toast.makeText(NewsInfoActivity.this, getString(R.string.del_success_toast), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * 页面切入前台进行刷新
     */
    @Override
    protected void onResume() {
        Log.i(TAG, "NewsInfoActivity onRsume ~~~");
        // Rebuilds groups and counts from the store each time the screen returns to the
        // foreground, before super.onResume runs.
        loadDataToUI();
        super.onResume();
        setNightmode();
        setScreenOrientation();
    }

    /**
     * Night mode sets the window to half brightness and shows the overlay layout; otherwise
     * brightness -1 hands control back to the system setting.
     */
    void setNightmode() {
        SurfBrowserSettings mSettings = SurfBrowserSettings.getInstance();
        boolean mIsNightMode = mSettings.isNightMode();
        WindowManager.LayoutParams layoutparams = getWindow().getAttributes();
        if (mIsNightMode) {
            layoutparams.screenBrightness = 0.5f;
            if (mNightScreenView != null) {
                mNightScreenView.setVisibility(View.VISIBLE);
                Log.i(TAG, "layout_nightMode show");
            }
        } else {
            layoutparams.screenBrightness = -1;
            if (mNightScreenView != null) {
                mNightScreenView.setVisibility(View.GONE);
            }
        }
        getWindow().setAttributes(layoutparams);
    }

    /**
     * Setting value 0 locks landscape, 1 locks portrait and 4 lets rotation follow the sensor; any
     * other value leaves the requested orientation unchanged.
     */
    void setScreenOrientation() {
        SurfBrowserSettings settings = SurfBrowserSettings.getInstance();
        int orientation = settings.getScreenOrientation();
        Log.i(TAG, "setScreenOrientation with mSettings.getScreenOrientation() = " + orientation);
        switch (orientation) {
            case 0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 4:
                try {
                    // On that platform check the sensor is used; elsewhere the system auto-rotate
                    // setting decides, and a value of 0 there means the sensor is ignored.
                    if (SurfBrowser.isOPhone()) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    } else {
                        final int value = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
                        Log.i(TAG, "Settings.System.ACCELEROMETER_ROTATION = " + value);
                        if (value == 0) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                        } else {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        }
                    }
                } catch (Settings.SettingNotFoundException e) {
                    // If the auto-rotate setting is missing, the exception is printed and no
                    // orientation is requested.
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(TAG, "onKeyDown　mEntrySource　= " + mEntrySource);
        // Back is consumed and routed through clickBack, so the default back handling never runs
        // here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clickBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Goes to NewsCenterActivity with its ALL tab selected. finish sits in finally so this screen
     * closes even if starting the other activity throws.
     */
    void clickBack() {
        try {
            Log.i(TAG, "clickBack　mEntrySource　= " + mEntrySource);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("CHOOSETAB", NewsCenterActivity.ALL);
            intent.putExtras(bundle);
            intent.setClass(this, NewsCenterActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "clickBack Exception: " + e.getMessage());
        } finally {
            finish();
        }
    }

    /**
     * 长按菜单删除
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_DELETE:
                try {

                    Log.i("phonews", "onContextItemSelected: mGroupPosition ="
                            + mGroupPosition + " mChildPosition: "
                            + mChildPosition);

                    // Uses the positions stored when the menu was built; a position that no longer
                    // exists throws and is caught below, so nothing is deleted.
                    if (childArray != null && !childArray.isEmpty()) {
                        if (childArray.get(mGroupPosition) != null && !childArray.get(mGroupPosition).isEmpty()) {
                            WappushBean mWappushItem = childArray.get(mGroupPosition).get(
                                    mChildPosition);

                            if (mWappushItem != null) {
                                comfirmAndDeleteOneItem(mWappushItem);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
        // Returns false in every case, even after handling the delete item.
        return false;
    }

    /**
     * 长按菜单
     */
    public class CreateContextMenuListener implements View.OnCreateContextMenuListener {

        /**
         * Positions captured when getChildView binds the row; a new listener is made on each bind,
         * so a recycled view carries the positions of its latest row.
         */
        private int groupPosition;

        private int childPosition;

        public CreateContextMenuListener(int groupposition, int childposition) {
            this.groupPosition = groupposition;
            this.childPosition = childposition;
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // Copies the positions into the activity because the delete item added below carries
            // none, and onContextItemSelected reads them from these fields.
            mGroupPosition = groupPosition;
            mChildPosition = childPosition;
            Log.i("phonews", "onCreateContextMenu: mGroupPosition =" + mGroupPosition + " mChildPosition: " + mChildPosition);
            menu.add(0, MENU_DELETE, 0, getResources().getString(R.string.delete));

        }
    }

    /**
     * 自定义适配器
     */
    public class ExpandableAdapter extends BaseExpandableListAdapter {

        Context mContext;

        /**
         * Holders of the row being bound; getChildView reassigns them on every call, and the init
         * and show helpers read these fields, so they may only run after that assignment.
         */
        ViewHolderMMS viewHolderMms;

        ViewHolderPhoneNews viewHolderPhoneNews;

        public ExpandableAdapter(Context context) {
            this.mContext = context;
            // Each adapter construction replaces the activity's syncImageLoader.
            syncImageLoader = new SyncImageLoader(mContext);
        }

        /**
         * Reads childArray directly, so positions must match the current contents of groupArray
         * and childArray.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childArray.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions and hasStableIds returns false, so an id changes whenever
            // rows shift.
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return childArray.get(groupPosition).size();
        }

        /**
         * 设置显示item 的数据
         */
        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            OnClickWapPushRead onclickwappushread;
            CreateContextMenuListener wapushLong;
            final WappushBean item = childArray.get(groupPosition).get(childPosition);
            if (null == convertView) {
                Log.i(TAG, "convertView loadLayout first init() ");
                // Both holders are attached under resource-id keys, as View.setTag with a key
                // requires a resource id; a recycled view gives them back under the same keys.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.wappush_content_list_item, null);

                viewHolderMms = new ViewHolderMMS();
                viewHolderPhoneNews = new ViewHolderPhoneNews();

                convertView.setTag(R.string.tag_ViewHolderMms, viewHolderMms);
                convertView.setTag(R.string.tag_ViewHolderPhoneNews, viewHolderPhoneNews);

                initLayoutconvertView(convertView);

            } else {
                viewHolderMms = (ViewHolderMMS) convertView.getTag(R.string.tag_ViewHolderMms);
                viewHolderPhoneNews = (ViewHolderPhoneNews) convertView.getTag(R.string.tag_ViewHolderPhoneNews);

            }

            if (item != null) {

                initTextColor(item);

                String imageSrc = item.image_show;
                // 图片来源：1 为 SD 卡，2 为应用数据目录
                int type = 2;
                // type starts at 2 and becomes 1 only for a path under external storage; a path
                // under the app's files directory sets it back to 2. A null or empty path keeps 2.
                if (!TextUtils.isEmpty(imageSrc)) {
                    if (imageSrc.startsWith(Environment.getExternalStorageDirectory().getPath())) {
                        Log.i(TAG, "item.imageSrc" + imageSrc + "----------item.type = SDCARD");
                        type = 1;
                    }
                    if (imageSrc.startsWith(getFilesDir().getPath())) {
                        Log.i(TAG, "item.imageSrc" + imageSrc + "----------item.type = DATAFILE");
                        type = 2;
                    }
                }

                // Types 0 and 2 are drawn without a picture, type 1 goes through showMms and type
                // 3 through showPhoneNews.
                switch (item.type) {

                    case 0:

                        showSms(item, convertView);

                        break;

                    case 1:

                        showMms(item, imageSrc, type, convertView);
                        break;

                    case 2:

                        showSms(item, convertView);
                        break;

                    case 3:

                        showPhoneNews(item, imageSrc, type, convertView);

                        break;
                }

                // New click and long-press listeners are bound on every call so a recycled view
                // refers to its current item and positions.
                onclickwappushread = new OnClickWapPushRead(item, groupPosition);
                wapushLong = new CreateContextMenuListener(groupPosition, childPosition);

                convertView.setOnClickListener(onclickwappushread);
                convertView.setOnCreateContextMenuListener(wapushLong);

            }
            return convertView;

        }

        private void showSms(WappushBean item, View convertView) {
            showLayoutByNoPic(convertView, item);
        }

        private void initLayoutconvertView(View convertView) {
            Log.i(TAG, "initLayoutconvertView......");
            viewHolderMms.mSurfShowTem = (RelativeLayout) convertView.findViewById(R.id.surf_rlt);
            viewHolderMms.mContentTextView = (TextView) convertView.findViewById(R.id.wappush_content_tv);
            viewHolderMms.mSourceFrom = (TextView) convertView.findViewById(R.id.wappush_source_from);

            viewHolderMms.mSurfInfoSource = (TextView) convertView.findViewById(R.id.wappush_content_from_tv);
            viewHolderMms.mSurfTime = (TextView) convertView.findViewById(R.id.wappush_content_time_tv);
            viewHolderMms.mSurfIcon = (ImageView) convertView.findViewById(R.id.surf_icon);

            viewHolderPhoneNews.mPhonewsShowTem = (RelativeLayout) convertView.findViewById(R.id.phonews_rlt);

            viewHolderPhoneNews.mPhonewsTitle = (TextView) convertView.findViewById(R.id.phonews_title_tv);
            viewHolderPhoneNews.mPhonewsTime = (TextView) convertView.findViewById(R.id.phonews_content_time_tv);
            viewHolderPhoneNews.mPhonewsImageShow = (ImageView) convertView.findViewById(R.id.phonews_image_show);
            viewHolderPhoneNews.mPhonewsIcon = (ImageView) convertView.findViewById(R.id.phonews_icon);
            // Clears the picture only at first inflation; later binds set or hide it through the
            // layout helpers.
            viewHolderPhoneNews.mPhonewsImageShow.setImageBitmap(null);
        }

        /**
         * Picture layout: hides the text-only block and its icon, shows the news block with title,
         * formatted time and bitmap, then picks the corner icon.
         */
        private void showLayoutByBigPic(View convertView, WappushBean item, Bitmap bp) {
            Log.i(TAG, "showLayoutByBigPic starts()");
            convertView.setBackgroundResource(R.drawable.listitem_state_two_bg);
            viewHolderMms.mSurfShowTem.setVisibility(View.GONE);
            viewHolderPhoneNews.mPhonewsIcon.setVisibility(View.VISIBLE);

            viewHolderMms.mSurfIcon.setVisibility(View.GONE);
            viewHolderPhoneNews.mPhonewsShowTem.setVisibility(View.VISIBLE);
            viewHolderPhoneNews.mPhonewsImageShow.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(item.wappush_title)) {
                Log.i("newsinfo_debug", "showLayoutByBigPic()" + "   item.wappush_title" + item.wappush_title.trim());
                viewHolderPhoneNews.mPhonewsTitle.setText(item.wappush_title.trim());
            }

            if (!TextUtils.isEmpty(item.wappush_datetime)) {
                Log.i("newsinfo_debug", "showLayoutByBigPic()" + "  item.mPhonewsTime" + item.wappush_datetime.trim());
                viewHolderPhoneNews.mPhonewsTime.setText(changeTime(item.wappush_datetime.trim()));
            }
            viewHolderPhoneNews.mPhonewsImageShow.setImageBitmap(bp);

            // The icon is picked in order: an Info_source equal to the clyqMessage string first,
            // then type 1, then type 3, each with a read and an unread variant; in other cases the
            // icon already on the view stays.
            if (NewsInfoActivity.this.getString(R.string.clyqMessage).equals(item.Info_source)) {
                if (WAPPUSHREAD.equals(item.wappush_read)) {
                    viewHolderPhoneNews.mPhonewsIcon.setImageResource(R.drawable.phonews_clyq_icon_onclick);

                } else {
                    viewHolderPhoneNews.mPhonewsIcon.setImageResource(R.drawable.phonews_clyq_icon);
                }

            } else if (1 == item.type) {
                if (WAPPUSHREAD.equals(item.wappush_read)) {
                    viewHolderPhoneNews.mPhonewsIcon.setImageResource(R.drawable.surf_icon_onclick);

                } else {
                    viewHolderPhoneNews.mPhonewsIcon.setImageResource(R.drawable.surf_icon);
                }

            } else if (3 == item.type) {
                if (WAPPUSHREAD.equals(item.wappush_read)) {
                    viewHolderPhoneNews.mPhonewsIcon.setImageResource(R.drawable.phonews_icon_onclick);

                } else {
                    viewHolderPhoneNews.mPhonewsIcon.setImageResource(R.drawable.phonews_icon);
                }
            }
        }

        /**
         * Text-only layout, used for SMS rows and for picture rows whose image cannot be shown;
         * the content appears wrapped in square brackets.
         */
        private void showLayoutByNoPic(View convertView, WappushBean item) {
            convertView.setBackgroundResource(R.drawable.listitem_state_bg);
            viewHolderMms.mSurfShowTem.setVisibility(View.VISIBLE);
            viewHolderPhoneNews.mPhonewsShowTem.setVisibility(View.GONE);
            viewHolderPhoneNews.mPhonewsIcon.setVisibility(View.GONE);
            viewHolderMms.mSurfIcon.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(item.wappush_title)) {
                viewHolderMms.mContentTextView.setText(item.wappush_title.trim());
            }

            if (!TextUtils.isEmpty(item.wappush_content)) {
                viewHolderMms.mSourceFrom.setText("[" + item.wappush_content.trim() + "]");
            }

            if (!TextUtils.isEmpty(item.Info_source)) {
                viewHolderMms.mSurfInfoSource.setText(item.Info_source.trim());
            }

            if (!TextUtils.isEmpty(item.wappush_datetime)) {
                viewHolderMms.mSurfTime.setText(changeTime(item.wappush_datetime));
            }

            if (WAPPUSHREAD.equals(item.wappush_read)) {
                viewHolderMms.mSurfIcon.setImageResource(R.drawable.surf_icon_onclick);
            } else {
                viewHolderMms.mSurfIcon.setImageResource(R.drawable.surf_icon);
            }
        }

        /**
         * Colors the text of both holders, since either layout may end up visible: grey 0x747474
         * for read items and near-black 0x222222 for unread ones.
         */
        private void initTextColor(WappushBean item) {
            // 设置wappush信息已读、未读的文字颜色
            if (WAPPUSHREAD.equals(item.wappush_read)) {
                Log.i(TAG, "message  has read");
                Log.i(TAG, "wapush 信息读过");
                viewHolderMms.mContentTextView.setTextColor(Color.rgb(0x74, 0x74, 0x74));
                viewHolderMms.mSourceFrom.setTextColor(Color.rgb(0x74, 0x74, 0x74));

                viewHolderPhoneNews.mPhonewsTitle.setTextColor(Color.rgb(0x74, 0x74, 0x74));

                viewHolderMms.mSurfTime.setTextColor(Color.rgb(0x74, 0x74, 0x74));
                viewHolderMms.mSurfInfoSource.setTextColor(Color.rgb(0x74, 0x74, 0x74));

                viewHolderPhoneNews.mPhonewsTime.setTextColor(Color.rgb(0x74, 0x74, 0x74));

            } else {
                Log.i("newsinfo_debug", "message  hasnot  read");
                Log.i("wappush", "wapush 信息未读过");
                viewHolderMms.mContentTextView.setTextColor(Color.rgb(0x22, 0x22, 0x22));
                viewHolderMms.mSourceFrom.setTextColor(Color.rgb(0x22, 0x22, 0x22));

                viewHolderPhoneNews.mPhonewsTitle.setTextColor(Color.rgb(0x22, 0x22, 0x22));

                viewHolderMms.mSurfTime.setTextColor(Color.rgb(0x22, 0x22, 0x22));
                viewHolderMms.mSurfInfoSource.setTextColor(Color.rgb(0x22, 0x22, 0x22));

                viewHolderPhoneNews.mPhonewsTime.setTextColor(Color.rgb(0x22, 0x22, 0x22));
            }
        }

        /**
         * A picture is loaded only when the path is non-empty and classified as type 1; an empty
         * path, a type 2 path or a null bitmap falls back to the text-only layout.
         */
        private void showPhoneNews(WappushBean item, String imageSrc, int type, View convertView) {
            Log.i(TAG, "showPhoneNews.....");
            if (!(TextUtils.isEmpty(imageSrc) || type == 2)) {
                Log.i("newsinfo_debug", "item.imageSrc" + imageSrc);
                Bitmap bp = syncImageLoader.loadImage(imageSrc, type);
                if (null != bp) {
                    Log.i("newsinfo_debug", "bp is not null");
                    showLayoutByBigPic(convertView, item, bp);
                } else {
                    showLayoutByNoPic(convertView, item);
                }
            } else {
                showLayoutByNoPic(convertView, item);
            }
        }

        /**
         * Same decision as showPhoneNews: only a non-empty type 1 path that loads a bitmap gets
         * the picture layout.
         */
        private void showMms(WappushBean item, String imageSrc, int type, View convertView) {
            Log.i("newsinfo_debug", "showMms......");
            if (!(TextUtils.isEmpty(imageSrc) || type == 2)) {
                Bitmap bp = syncImageLoader.loadImage(imageSrc, type);
                if (null != bp) {
                    showLayoutByBigPic(convertView, item, bp);
                } else {
                    showLayoutByNoPic(convertView, item);
                }
            } else {
                showLayoutByNoPic(convertView, item);
            }
        }

        @Override
        public Object getGroup(int groupPosition) {

            return groupArray.get(groupPosition);
        }

        @Override
        public int getGroupCount() {

            return groupArray.size();
        }

        @Override
        public long getGroupId(int groupPosition) {

            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            int textId = R.id.yellowpage_header;
            int imageId = R.id.expand_icon;
            String text;
            int imgResId;

            text = groupArray.get(groupPosition);

            // A new header is inflated on every call instead of reusing convertView, so the icon
            // and text are always set fresh.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.browser_wappush_header, null);
            // The collapse icon shows while the group is expanded and the expand icon while it is
            // collapsed.
            if (isExpanded) {
                imgResId = R.drawable.daohang_header_icon_shouqi;
                ((ImageView) convertView.findViewById(imageId)).setImageResource(imgResId);
            } else {
                imgResId = R.drawable.daohang_header_icon_zhankai;
                ((ImageView) convertView.findViewById(imageId)).setImageResource(imgResId);
            }
            ((TextView) convertView.findViewById(textId)).setText(text);
            return convertView;

        }

        @Override
        public boolean hasStableIds() {

            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {

            // Returning true lets the list deliver clicks and long presses on child rows.
            return true;
        }

    }

    /**
     * 点击Wappush信息条目：根据type打开信息，并记录当前展开的分组
     */
    public class OnClickWapPushRead implements View.OnClickListener {

        /**
         * Created per bind with the item and its group index; this mGroupPosition hides the
         * activity field of the same name.
         */
        public WappushBean mItem;
        int mGroupPosition;

        public OnClickWapPushRead(WappushBean item, int groupPosition) {

            this.mItem = item;
            this.mGroupPosition = groupPosition;
        }

        @Override
        public void onClick(View v) {
            try {
                Log.i(TAG, "NewsInfoActivity onclick item.WAPPUSH_URL --" + mItem.wappush_url);
                onclickWappushUrl(mItem);
                // Saved after opening so the next instance of this screen reopens the same group
                // through getExpandIndex; if opening throws, the tag is not saved.
                PreferenceUtil.saveValue(NewsInfoActivity.this, NOD_LAST_EXPAND_INFO, LAST_EXPAND_INFO, mCurExpandGroupInfo.get(mGroupPosition).intValue());

            } catch (Exception e) {
                Log.e("wappush", "OnClickWapPushRead Exception " + e.getMessage());
                e.printStackTrace();
            }
        }

        private void onclickWappushUrl(WappushBean item) throws Exception {
            Log.d(TAG, "mItem.type: " + mItem.type);
            Log.d(TAG, "item.store_type: " + item.store_type);

            MsgUIDataManager manager = MsgUIDataManager.getInstance(getApplicationContext());
            // Types 1 and 3 refer to stored files and are opened only after the checks below; any
            // other type is opened at once and this screen closes.
            switch (item.type) {
                case 1:
                case 3:
                    // store_type 为 1 时文件保存在 SD 卡上
                    if (1 == mItem.store_type) {
                        // Without an SD card the SD message is shown and the break leaves the
                        // switch before the file check.
                        boolean sdFlag = WapPushMmsSmsBase.isExistsSdCard();
                        Log.w(TAG, "onclickWappushUrl sdFlag----->" + sdFlag);
                        if (!sdFlag) {
                            showFailDialog(R.string.mms_sd_message);
                            break;
                        }
                    }

                    // The file check runs whatever the storage type; when it fails a dialog is
                    // shown and the screen stays open.
                    boolean fileFlag = WapPushMmsSmsBase.isExistsFile(mItem.file_name);
                    Log.w(TAG, "onclickWappushUrl contextfileFlag----->" + fileFlag);
                    if (fileFlag) {
                        manager.clickAndReadOneMsg(NewsInfoActivity.this, item, TAG);
                        finish();
                    } else {
                        showFailDialog(R.string.mms_file_message);
                    }
                    break;

                default:
                    manager.clickAndReadOneMsg(NewsInfoActivity.this, item, TAG);
                    finish();
                    break;
            }

        }
    }

    /**
     * Formats a millisecond timestamp string as HH:mm, with a zero-padded month and day in front
     * for times at or before yesterday's midnight. Example: an older message with Calendar month
     * 2, day 7, 9:05 gives 03, the month string, 07, the day string, a space, then 09:05.
     * mYesterday comes from the last compareWithTodayTime call, so rows must be bound after
     * initData.
     */
    public String changeTime(String old) {
        String result = "";
        // A value rejected by isNotNull yields an empty string.
        if (WapPushMmsSmsBase.isNotNull(old)) {
            long databaseTime = NumberUtils.getLong(old);
            StringBuffer newTime = new StringBuffer();
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(NumberUtils.getLong(old));

            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            if (databaseTime <= mYesterday) {
                // Calendar months start at 0, hence the +1 before printing.
                int month = c.get(Calendar.MONTH) + 1;
                int day = c.get(Calendar.DATE);

                if (month > 0 && day > 0) {
                    if (month < 10) {
                        newTime.append(ZERO);
                    }
                    newTime.append(month).append(getResources().getString(R.string.month));
                    if (day < 10) {
                        newTime.append(ZERO);
                    }
                    newTime.append(day).append(getResources().getString(R.string.day));
                    newTime.append(" ");
                }
            }

            if (hour < 10) {
                newTime.append(ZERO);
            }
            newTime.append(hour).append(":");
            if (minute < 10) {
                newTime.append(ZERO);
            }
            newTime.append(minute);
            result = newTime.toString();
        }
        return result;
    }

    /**
     * The button and cancel handlers only return, so the dialog simply closes and the screen stays
     * as it was.
     */
    public void showFailDialog(int id) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(NewsInfoActivity.this);
        dialog.setTitle(R.string.mms_title);
        dialog.setMessage(id);
        dialog.setNegativeButton(R.string.common_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                return;
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                return;
            }
        });
        dialog.show();
    }

    /**
     * Views of the text-only block; filled once per inflated row by initLayoutconvertView.
     */
    class ViewHolderMMS {
        TextView mContentTextView;
        TextView mSourceFrom;

        TextView mSurfInfoSource, mSurfTime;

        ImageView mSurfIcon;

        RelativeLayout mSurfShowTem;

    }

    /**
     * Views of the picture block, including the icon shown in place of the text block's icon.
     */
    class ViewHolderPhoneNews {
        RelativeLayout mPhonewsShowTem;
        TextView mPhonewsTitle;
        TextView mPhonewsTime;
        ImageView mPhonewsImageShow, mPhonewsIcon;
    }

    /**
     * initData must run before refreshUI, which reads the lists it builds.
     */
    private void loadDataToUI() {
        initData();
        refreshUI();
    }

    @Override
    protected void onDestroy() {
        // The map is static, so this empties it for every instance; only the next onCreate fills
        // it again.
        if (mDefaultBmMap != null) {
            mDefaultBmMap.clear();
        }

        super.onDestroy();
    }

    /**
     * Empties each child list before the outer list, so a reference still held to an old group
     * list sees it empty; the outer list objects are kept for reuse.
     */
    void clearGroupArry() {
        if (childArray != null && !childArray.isEmpty()) {
            for (int i = 0; i < childArray.size(); i++) {
                List<WappushBean> wappushbeanlist = childArray.get(i);
                wappushbeanlist.clear();
            }
            childArray.clear();
        }

        if (groupArray != null && !groupArray.isEmpty()) {
            groupArray.clear();
        }
    }
}
