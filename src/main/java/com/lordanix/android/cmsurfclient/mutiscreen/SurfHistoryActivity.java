/*
 * Loads browsing history once from the HistoryDB singleton and groups it under today, yesterday
 * and earlier headings, then shows the groups in an expandable list. It sorts items by comparing
 * each item's date with local midnight of today and of yesterday. groupArray holds the headings
 * and childArray holds the matching item lists at the same index, and ExpandableAdapter reads both
 * fields directly. Tapping a child sends its title and url to the AddQuickLinkIF from
 * SurfManagerCallBack.
 */
package com.lordanix.android.cmsurfclient.mutiscreen;

import android.app.Activity;
import android.app.ExpandableListActivity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerCallBack;
import com.lordanix.android.cmsurfclient.history.HistoryDB;
import com.lordanix.android.cmsurfclient.history.HistoryItem;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SurfHistoryActivity extends ExpandableListActivity {
    private final String DEBUG_TAG = "SurfHistoryActivity";

    /**
     * Static, reassigned to the HistoryDB singleton in every onCreate.
     */
    public static HistoryDB bmDB = null;

    ExpandableAdapter historyAdapter = null;
    private TextView emptyNotify = null;

    private static final int MENU_DELETE = 0;
    private static final int MENU_ADD_FAVORITE = 1;

    /**
     * Heading text for each shown group; the entry at the same index in childArray holds that
     * group's items.
     */
    private List<String> groupArray;

    private List<List<HistoryItem>> childArray;
    private AddQuickLinkIF mAddQuickLinkIF;

    @Override
    public void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.surf_history);

        // May be null, in which case child taps open nothing.
        this.mAddQuickLinkIF=SurfManagerCallBack.getInstance().getmAddQuickLinkIF();
        emptyNotify = (TextView) findViewById(R.id.history_empty);

        bmDB = HistoryDB.getInstance(this);

        groupArray = new ArrayList<String>();
        childArray = new ArrayList<List<HistoryItem>>();

        Date curDate = new Date();
        // Dropping the time of day gives local midnight today; for example, at 15:30 todayDate is
        // 00:00 of the same day.
        Date todayDate = new Date(curDate.getYear(), curDate.getMonth(), curDate.getDate());
        long todayMillis = todayDate.getTime();

        Calendar cd = Calendar.getInstance();
        cd.setTime(todayDate);
        // Calendar.add steps back one calendar day, so month and year boundaries are handled,
        // giving midnight of yesterday.
        cd.add(Calendar.DATE, -1);
        Date yesDate = cd.getTime();
        long yesMillis = yesDate.getTime();

        ArrayList<HistoryItem> bkItems = bmDB.load();

        // A null or empty load leaves both lists empty and shows the empty notice instead.
        if (null != bkItems && bkItems.size() != 0) {
            ArrayList<HistoryItem> todayItems = new ArrayList<HistoryItem>();
            ArrayList<HistoryItem> yestodayItems = new ArrayList<HistoryItem>();
            ArrayList<HistoryItem> earltItems = new ArrayList<HistoryItem>();

            for (HistoryItem item : bkItems) {
                // The comparisons are strict, so an item stamped exactly at today's midnight lands
                // in yesterday, and one stamped exactly at yesterday's midnight lands in earlier.
                if (item.date > todayMillis) {
                    todayItems.add(item);

                } else if (item.date > yesMillis) {
                    yestodayItems.add(item);

                } else {
                    earltItems.add(item);
                }
            }
            // Only non-empty periods get a group, so a group index does not name a fixed period;
            // with nothing from today, group 0 is yesterday.
            if (todayItems.size() > 0) {
                groupArray.add(getResources().getString(R.string.history_today));
                childArray.add(todayItems);
            }

            if (yestodayItems.size() > 0) {
                groupArray.add(getResources().getString(R.string.history_yesterday));
                childArray.add(yestodayItems);
            }

            if (earltItems.size() > 0) {
                groupArray.add(getResources().getString(R.string.history_early));
                childArray.add(earltItems);
            }

            emptyNotify.setVisibility(View.GONE);
        } else {
            emptyNotify.setVisibility(View.VISIBLE);
        }
        // Created after both lists are filled; the adapter reads groupArray and childArray in
        // place.
        historyAdapter = new ExpandableAdapter(this);
        setListAdapter(historyAdapter);
        // Null indicators remove the default arrows, since getGroupView draws its own expand icon.
        getExpandableListView().setGroupIndicator(null);
        getExpandableListView().setChildIndicator(null);
        // When collapsed, the list's count is its group count, so any group at all makes the
        // first, most recent period open.
        if (getExpandableListView().getCount() > 0) {
            getExpandableListView().expandGroup(0);
        }
    }

    public class ExpandableAdapter extends BaseExpandableListAdapter {

        Activity activity;

        public ExpandableAdapter(Activity a) {
            activity = a;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childArray.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions, matching hasStableIds returning false.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            // Inflates a fresh row on every call and fills it from childArray at the given group
            // and child positions.
            LayoutInflater inflater = LayoutInflater.from(activity);
            View childView = (View) inflater.inflate(R.layout.history_item, null);

            HistoryItem item = childArray.get(groupPosition).get(childPosition);
            TextView titleView = (TextView) childView.findViewById(R.id.history_title);
            // A null or empty title falls back to the url, so the row never shows a blank heading.
            if (null != item.title && !"".equals(item.title)) {
                titleView.setText(item.title);
            } else {
                titleView.setText(item.url);
            }

            TextView urlView = (TextView) childView.findViewById(R.id.history_url);
            urlView.setText(item.url);

            return childView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return childArray.get(groupPosition).size();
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
            String name = groupArray.get(groupPosition);
            LayoutInflater inflater = LayoutInflater.from(activity);
            View groupView = inflater.inflate(R.layout.browser_expandablelistview_header, null);
            // The icon follows the expansion state passed in for this group.
            if (isExpanded) {
                ((ImageView) groupView.findViewById(R.id.expand_icon)).setImageResource(R.drawable.daohang_header_icon_shouqi);
            } else {
                ((ImageView) groupView.findViewById(R.id.expand_icon)).setImageResource(R.drawable.daohang_header_icon_zhankai);
            }
            ((TextView) groupView.findViewById(R.id.yellowpage_header)).setText(name);
            return groupView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Returns true when the tap opened an item and false otherwise, leaving the event to the
        // default handling.
        if (groupPosition >= 0 && childPosition >= 0) {

            HistoryItem item = childArray.get(groupPosition).get(childPosition);
            // A null entry is skipped and reported as not handled.
            if (null != item) {
                QuickLinkItem quickLink=new QuickLinkItem();
                quickLink.mname=item.title;
                quickLink.mUrl=item.url;
                
                if(mAddQuickLinkIF!=null)
                    mAddQuickLinkIF.setUrlToTabUrl(quickLink);

                return true;
            }
        }
        return false;
    }



    @Override
    protected void onResume() {
        // History is not reloaded here; entries recorded after onCreate appear only when the
        // activity is created again.
        super.onResume();

    }
}
