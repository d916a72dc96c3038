/*
 * Builds a vertical, collapsible list of site links: each group gets a header view followed by
 * rows of up to five link slots, and only the first group starts expanded. setExpandableData
 * stores the data and posts a message whose handler clears the layout and rebuilds it through
 * refreshExpandableData, which also records each group's row views so a header click can show or
 * hide them. Tapping a link opens it through MutiScreenIF and/or hands it to AddQuickLinkIF.
 * Long-pressing a link fills a context menu and saves that link's name and URL in shared fields,
 * which onContextItemSelected later reads to act on the chosen menu item.
 */
package com.lordanix.android.cmsurfclient.mutiscreen;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkItem;
import com.lordanix.android.cmsurfclient.quicklink.QuickerEngines;
import com.lordanix.android.cmsurfclient.service.entry.Item;
import com.lordanix.android.cmsurfclient.service.entry.NaviItem;

import java.util.ArrayList;
import java.util.List;

public class ExpandableListViewRlt extends LinearLayout {
    private static final String TAG = "ExpandableListViewRlt";
    Context mContext;
    int mHight;

    /**
     * Per group, a list of rows, where each row is a list of links laid out as one YellowPageItem;
     * it is indexed in step with mGroupArray.
     */
    private List<List<List<NaviItem>>> mChildArray;

    private List<String> mGroupArray;
    /**
     * Set by the first init overload and read by each link click listener at click time to open
     * the URL, and by the shortcut context action.
     */
    protected MutiScreenIF mMutiScreenIF;

    /**
     * Set by the second init overload; when non-null, each link click also hands the link's name
     * and URL to it.
     */
    protected AddQuickLinkIF mAddQuickLinkIF;

    ArrayList<Item> itemslist = null;

    /**
     * Target of the open-in-new-window and open-in-background context actions, so init must run
     * before those items are chosen.
     */
    HomeViewIF mCaller = null;

    /**
     * Name and URL of the last link whose context menu was built; CreateContextMenuListener writes
     * them and onContextItemSelected reads them, so a menu action applies to the most recently
     * long-pressed link.
     */
    private String mName = null;

    private String mUrl = null;

    /**
     * One view list per group, in group order, with null for a group whose child list is null, so
     * a group header's position matches this index.
     */
    List<List<View>> mChildViewArry;

    /**
     * 刷新数据
     * */
    private static final int REFRESHDATA = 1;

    /**
     * Created without a looper argument, so it is bound to the looper of the thread that
     * constructs this view, and the rebuild runs there after setExpandableData returns.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case REFRESHDATA:
                // Clearing every child first makes a repeated refresh replace the list rather than
                // append a second copy.
                removeAllViews();
                List<String> groupArray = ExpandableListViewRlt.this.mGroupArray;
                List<List<List<NaviItem>>> childArray = ExpandableListViewRlt.this.mChildArray;
                // refreshExpandableData appends to this list, so it must be fresh and empty before
                // the rebuild, or header clicks would look up rows at shifted positions.
                mChildViewArry = new ArrayList<List<View>>();
                refreshExpandableData(groupArray, childArray);
                break;
            default:
                break;

            }
        }
    };

    public ExpandableListViewRlt(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.v(TAG, "enter ExpandableListViewRlt construct2");
        this.mContext = context;
    }

    public ExpandableListViewRlt(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Each overload sets only one of the two interfaces; calling both sets both, and a link click
     * then notifies each of them.
     */
    public void init(HomeViewIF caller, MutiScreenIF mif) {
        mCaller = caller;
        mMutiScreenIF = mif;
    }

    public void init(HomeViewIF caller, AddQuickLinkIF mif) {
        mCaller = caller;
        mAddQuickLinkIF = mif;
    }

    /**
     * Forces vertical stacking so each header sits directly above its rows.
     */
    protected void onFinishInflate() {
        setOrientation(VERTICAL);
    }

    /**
     * 刷新用户数据
     * 
     * @param groupArray
     * @param childArray
     */
    public void refreshExpandableData(List<String> groupArray, List<List<List<NaviItem>>> childArray) {
        // Appends a header and its rows for each group to this layout and to mChildViewArry.
        // childArray must hold at least as many entries as groupArray, and mChildViewArry must
        // already exist. Example: groups A and B with 2 and 1 rows give header A, 2 visible rows,
        // header B, 1 hidden row, and mChildViewArry entries of sizes 2 and 1.
        List<View> groupChildArry;
        Log.v(TAG, "enter refreshExpandableData");
        if (groupArray != null && childArray != null) {
            mGroupArray = groupArray;
            mChildArray = childArray;
            int groupsize = mGroupArray.size();
            for (int i = 0; i < groupsize; i++) {
                List<List<NaviItem>> child = childArray.get(i);
                // A null child list adds neither a header nor rows for that group.
                if (child != null) {
                    groupChildArry = new ArrayList<View>();
                    Log.v(TAG, "enter refreshExpandableData groupChildArry size = " + child.size());
                    GroupViewItem nav = null;
                    if (i == 0) // 第一个默认全部展开
                    {
                        nav = new GroupViewItem(mContext, i, true, groupArray.get(i));
                    } else {
                        nav = new GroupViewItem(mContext, i, false, groupArray.get(i));
                    }
                    // The header is added before its rows, so each group appears as a header
                    // followed directly by its rows.
                    addView(nav);

                    int childsize = child.size();
                    for (int j = 0; j < childsize; j++) {
                        // Each row must be an ArrayList, since the cast fails for any other List
                        // type.
                        ArrayList<NaviItem> childitem = (ArrayList<NaviItem>) (child.get(j));
                        YellowPageItem yellowpage = null;
                        yellowpage = new YellowPageItem(mContext, mMutiScreenIF, childitem);
                        addView(yellowpage);
                        groupChildArry.add(yellowpage);
                        // Rows of every group after the first start hidden, matching the collapsed
                        // header built for it above.
                        if (i != 0) {
                            yellowpage.setVisibility(View.GONE);
                        }
                    }
                    mChildViewArry.add(groupChildArry);
                } else {
                    mChildViewArry.add(null);
                }
            }

        }
    }

    /**
     * 设置user数据
     * 
     * @param groupArray
     * @param childArray
     */
    public void setExpandableData(List<String> groupArray, List<List<List<NaviItem>>> childArray) {
        // Null arrays leave the current list untouched; otherwise the rebuild is deferred to the
        // handler rather than run inline.
        if (groupArray == null || childArray == null) {
            Log.v(TAG, "enter setExpandableData no data");
            return;
        } else {
            Log.v(TAG, "enter setExpandableData groupArray size = " + groupArray.size());
        }

        mGroupArray = groupArray;
        mChildArray = childArray;
        mHandler.sendEmptyMessage(REFRESHDATA);

    }

    public void destory() {

    }

    /**
     * One row of up to five link slots; the inflated layout supplies five TextViews whose ids
     * rltId lists in slot order, and bgId picks the row background by column count.
     */
    public class YellowPageItem extends LinearLayout {

        public YellowPageItem(Context context) {
            super(context);

        }

        public YellowPageItem(Context context, AttributeSet attrs) {
            super(context, attrs);

        }

        private int[] rltId = { R.id.first_site, R.id.second_site, R.id.three_site, R.id.four_site, R.id.five_site };
        TextView[] textViewArray = new TextView[5];

        private Context mContext;

        private MutiScreenIF mMutiscreenif;

        private List<NaviItem> mItemArray;

        private int[] bgId = { R.drawable.url_bg_1, R.drawable.url_bg_2, R.drawable.url_bg_3,
                R.drawable.url_bg_4, R.drawable.url_bg_5 };

        public YellowPageItem(Context context, MutiScreenIF mutiscreenif, ArrayList<NaviItem> itemArray) {
            super(context);
            // An empty list leaves the row uninflated and blank; otherwise slots past the item
            // count are hidden before binding, e.g. 3 items hide slots 3 and 4.
            if (!itemArray.isEmpty()) {
                mContext = context;
                mMutiscreenif = mutiscreenif;
                mItemArray = itemArray;
                inflate(context, R.layout.browser_yellowpage_item_five, this);

                int begin = mItemArray.size();

                for (int i = begin; i < 5; i++) {
                    textViewArray[i] = (TextView) findViewById(rltId[i]);
                    if (textViewArray[i] != null) {
                        textViewArray[i].setVisibility(View.GONE);
                    }
                }
                refreshData(itemArray);
            }
        }

        /**
         * 数据绑定
         * 
         * @param itemArray
         */
        void refreshData(ArrayList<NaviItem> itemArray) {
            // Binds each item to a slot. The slot count comes from the first item's column value
            // and defaults to 5 when that item is null; any exception, such as a non-numeric
            // column, is caught and stops the rest of the binding.
            if (itemArray == null || itemArray.isEmpty()) {
                return;
            }
            try {
                int size = 5;
                mItemArray = itemArray;
                NaviItem naviItem = mItemArray.get(0);
                if (naviItem != null) {
                    size = Integer.valueOf(naviItem.column);
                }
                // The row background follows the column count, e.g. a column of 3 selects
                // url_bg_3; counts outside 1 to 5 keep the current background.
                if (size > 0 && size <= 5) {
                    View view = findViewById(R.id.browseryellowpage_item_five);
                    view.setBackgroundResource(bgId[size - 1]);

                }
                for (int i = 0; i < size; i++) {
                    textViewArray[i] = (TextView) findViewById(rltId[i]);
                    if (textViewArray[i] != null) {
                        textViewArray[i].setText(null);
                        textViewArray[i].setVisibility(View.VISIBLE);
                    } else {
                        continue;
                    }
                    // Slots within the column count but past the end of the item list stay
                    // visible, with no text and no click listener.
                    if (i >= mItemArray.size()) {
                        textViewArray[i].setOnClickListener(null);
                        continue;
                    }
                    NaviItem data = mItemArray.get(i);
                    if (data != null) {
                        String name = data.name;
                        // A flag of "1" wraps the display name in brackets, e.g. News becomes
                        // [News].
                        if ("1".equalsIgnoreCase(data.flag)) {
                            name = "[" + name + "]";
                        }

                        textViewArray[i].setText(name);
                        textViewArray[i].setBackgroundResource(R.drawable.navi_site_bg);
                        textViewArray[i].setEllipsize(TextUtils.TruncateAt.END);
                        try {

                            // data.color 同CSS的颜色色值相同，为16进制。
                            if (!TextUtils.isEmpty(data.color) && data.color.trim().length() == 7) {
                                // Only a seven-character value is used: its first character is
                                // dropped, the six hex digits are parsed, and adding 0xff000000
                                // makes the color fully opaque, e.g. #336699 gives 0x336699 and
                                // then 0xFF336699. A parse failure is caught and the text keeps
                                // its default color.
                                int coloR = Integer.parseInt(data.color.trim().substring(1), 16);
                                coloR = 0xff000000 + coloR;
                                textViewArray[i].setTextColor(coloR);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The click listener takes the raw name, not the bracketed display text,
                        // so a quick link made from a click carries no brackets.
                        cickListener click = new cickListener(data.url, data.name);
                        textViewArray[i].setOnClickListener(click);
                        CreateContextMenuListener create = new CreateContextMenuListener(mItemArray
                                .get(i));
                        textViewArray[i].setOnCreateContextMenuListener(create);
                    }
                }
                // Hides the slots past the column count, e.g. a column of 3 hides slots 3 and 4.
                for (int i = size; i < 5; i++) {
                    textViewArray[i] = (TextView) findViewById(rltId[i]);
                    if (textViewArray[i] != null) {
                        textViewArray[i].setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Group header whose expand icon and background show its starting state; clicks on the folder
     * area go to a clickGroupListener that holds the group position.
     */
    public class GroupViewItem extends LinearLayout {

        public GroupViewItem(Context context) {
            super(context);
        }

        public GroupViewItem(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public GroupViewItem(Context context, int pos, boolean isExpanded, String groupName) {
            super(context);
            LayoutInflater flater = LayoutInflater.from(context);
            View vi = flater.inflate(R.layout.browser_yellowpage_header, this);

            // 展开折叠
            ImageView expandicon = (ImageView) vi.findViewById(R.id.expand_icon);
            RelativeLayout rlbg = (RelativeLayout) vi.findViewById(R.id.yellowpage_folder);

            clickGroupListener clickgroup = new clickGroupListener(pos, isExpanded, expandicon,
                    rlbg);
            rlbg.setOnClickListener(clickgroup);
            if (isExpanded) {
                expandicon.setImageResource(R.drawable.daohang_header_icon_shouqi);
                rlbg.setBackgroundResource(R.drawable.daohang_menu_bg);

            } else {
                expandicon.setImageResource(R.drawable.daohang_header_icon_zhankai);
                rlbg.setBackgroundResource(R.drawable.daohang_menu_bg_def);
            }
            TextView textView = (TextView) findViewById(R.id.yellowpage_header);
            textView.setText(groupName);

            // Adds 8 pixels of top padding to separate each header from the rows above it.
            setPadding(0, 8, 0, 0);

        }
    }

    /**
     * Each header has its own listener, and its mIsExpanded starts from that header's initial
     * state, so the first click on the first group collapses it.
     */
    public class clickGroupListener implements View.OnClickListener {

        int mGroupPos;

        ImageView mIcon;

        boolean mIsExpanded;

        RelativeLayout mRlbg;

        public clickGroupListener(int pos, boolean isExpanded, ImageView icon, RelativeLayout rlbg) {
            mGroupPos = pos;
            mIsExpanded = isExpanded;
            mIcon = icon;
            mRlbg = rlbg;
        }

        public void onClick(View arg0) {
            if (mChildViewArry != null) {
                // Position is a group index; a group with a null child list holds a null entry.
                List<View> views = mChildViewArry.get(mGroupPos);
                if (views != null) {
                    for (int i = 0; i < views.size(); i++) {
                        View view = views.get(i);
                        if (view != null) {
                            // Rows of an expanded group are hidden and rows of a collapsed one
                            // shown; the flag then flips and the icon and background follow the
                            // new state. A null entry for the group leaves everything as it is.
                            view.setVisibility(mIsExpanded ? View.GONE : View.VISIBLE);
                        }
                    }
                    mIsExpanded = !mIsExpanded ? true : false;
                    if (mIsExpanded) {
                        if (mIcon != null && mRlbg != null) {
                            mIcon.setImageResource(R.drawable.daohang_header_icon_shouqi);
                            mRlbg.setBackgroundResource(R.drawable.daohang_menu_bg);
                        }
                    } else {
                        if (mIcon != null && mRlbg != null) {
                            mIcon.setImageResource(R.drawable.daohang_header_icon_zhankai);
                            mRlbg.setBackgroundResource(R.drawable.daohang_menu_bg_def);
                        }
                    }
                }
            }
        }

    }

    /**
     * Opens the link and/or forwards it as a quick link, depending on which interface init set; an
     * empty URL triggers neither.
     */
    public class cickListener implements View.OnClickListener {

        String mUrl;

        String mName;

        public cickListener(String url, String name) {
            mUrl = url;
            mName = name;
        }

        public void onClick(View arg0) {
            arg0.setPressed(false);
            if (mMutiScreenIF != null && !TextUtils.isEmpty(mUrl)) {
                Log.d(TAG, " leftSrceen LongClickListener  mUrl= " + mUrl);
                mMutiScreenIF.OpenMultiScreenUrl(mUrl, -1);
            }
            if (mAddQuickLinkIF != null && !TextUtils.isEmpty(mUrl)) {
                QuickLinkItem data = new QuickLinkItem();
                data.mname = mName;
                data.mUrl = mUrl;
                mAddQuickLinkIF.setUrlToTabUrl(data);
            }
        }
    }

    /**
     * Builds the four-item menu for a link and stores that link's name and URL in the outer
     * fields; the item ids 47, 46, 48 and 42 must match the cases in onContextItemSelected.
     */
    public class CreateContextMenuListener implements View.OnCreateContextMenuListener {
        NaviItem mItem;

        public CreateContextMenuListener(NaviItem item) {
            mItem = item;
        }

        public void onCreateContextMenu(ContextMenu menu, View v,
                ContextMenu.ContextMenuInfo menuInfo) {
            mName = mItem.name;
            mUrl = mItem.url;

            Log.d(TAG, " leftSrceen onCreateContextMenu mName = " + mName + ", mUrl= " + mUrl);
            menu.add(0, 47, 0,
                    ExpandableListViewRlt.this.mContext.getResources().getString(
                            R.string.contextmenu_browser_opennew));
            menu.add(0, 46, 0,
                    ExpandableListViewRlt.this.mContext.getResources().getString(
                            R.string.midscreenmenu_backopen));
            menu.add(0, 48, 0,
                    ExpandableListViewRlt.this.mContext.getResources().getString(
                            R.string.midscreenmenu_addqlink));
            menu.add(0, 42, 0,
                    ExpandableListViewRlt.this.mContext.getResources().getString(
                            R.string.midscreenmenu_desktopbook));

        }

    }

    /**
     * Builds a quick link with fixed default fields and passes it to addToQlink on a new
     * QuickerEngines.
     */
    private void saveQlink(String name, String url) {
        QuickerEngines engines = new QuickerEngines(mContext, mMutiScreenIF);
        QuickLinkItem qbick = new QuickLinkItem();
        qbick.mname = name;
        qbick.mUrl = url;
        qbick.mVersion = "0";
        qbick.mFlag = 1;
        qbick.mIconsrc = 0;
        qbick.mIcon = "quicklink.png";
        qbick.mnamedefault = 1;
        engines.addToQlink(qbick);

    }

    /**
     * Acts on the name and URL stored by the last context menu: ids 47 and 46 open the URL through
     * mCaller, 48 saves a quick link, 42 adds a shortcut through mMutiScreenIF, and any other id
     * is ignored. Empty values skip the action.
     */
    void onContextItemSelected(MenuItem item) {
        Log.d(TAG, "onContextItemSelected  mName = " + mName + " mUrl= " + mUrl);
        switch (item.getItemId()) {
        case 47: {
            if (!TextUtils.isEmpty(mUrl)) {
                mCaller.browseInNewWindow(mUrl);
            }
        }
            break;

        case 46: {
            if (!TextUtils.isEmpty(mUrl)) {
                mCaller.browseInBackground(mUrl);
            }
        }
            break;
        case 48: {
            if (!TextUtils.isEmpty(mName) && !TextUtils.isEmpty(mUrl)) {
                saveQlink(mName, mUrl);
            }
        }
            break;
        case 42: {
            if (mMutiScreenIF != null && !TextUtils.isEmpty(mName) && !TextUtils.isEmpty(mUrl)) {
                mMutiScreenIF.addShortcut(mName, Uri.parse(mUrl), 0, null);
            }
        }
            break;
        }
    }

}
