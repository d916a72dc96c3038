/*
 * Lists browsing history from the HistoryDB singleton in up to three expandable groups (today,
 * yesterday and earlier), and hands a tapped entry's title and url to the quick-link callback.
 * onCreate sorts the loaded items into buckets and fills groupArray and childArray in step, so
 * index g in one list matches index g in the other. ExpandableAdapter and onChildClick both read
 * those two lists by position. Entries for about:blank and surf:mainpage are left out.
 */
package com.lordanix.android.cmsurfclient.multiscreen;

import android.app.Activity;
import android.app.ExpandableListActivity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
    private static final int    MENU_ADD_FAVORITE = 1;
    private static final int    MENU_DELETE = 0;
    private final String        DEBUG_TAG = "SurfHistoryActivity";
    /**
     * A static field holding the HistoryDB from getInstance, reachable as
     * SurfHistoryActivity.historyDB.
     */
    public static HistoryDB     historyDB = null;
    ExpandableAdapter           historyAdapter = null;
    private TextView            emptyNotify = null;
    /**
     * Holds one title per non-empty bucket; childArray holds the matching items at the same index.
     */
    private List<String> groupArray;  
    private List<List<HistoryItem>> childArray;  
    private AddQuickLinkIF mAddQuickLinkIF;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.surf_history);
        mAddQuickLinkIF = SurfManagerCallBack.getInstance().getmAddQuickLinkIF();
        emptyNotify = (TextView) findViewById(R.id.history_empty); 
        historyDB = HistoryDB.getInstance(SurfHistoryActivity.this);
        groupArray = new ArrayList<String>();
        childArray = new ArrayList<List<HistoryItem>>();
        Date d = new Date();
        // This is midnight at the start of the current day in local time. The start of yesterday
        // is then taken with Calendar, so a day of unusual length, such as a daylight-saving
        // change, still lands on the previous midnight.
        Date midnight = new Date(d.getYear(), d.getMonth(), d.getDate());
        long today = midnight.getTime();
        Calendar c = Calendar.getInstance();
        c.setTime(midnight);
        c.add(Calendar.DATE, -1);
        long yestoday = c.getTime().getTime();
        ArrayList<HistoryItem> items = historyDB.load();
        // With no items, the empty notice is shown and both lists stay empty, so the adapter
        // reports zero groups.
        if(items == null || items.size() == 0){
        	emptyNotify.setVisibility(View.VISIBLE);
		}else{
        
            List<HistoryItem> childOfToday = new ArrayList<HistoryItem>();  
            List<HistoryItem> childOfYestoday = new ArrayList<HistoryItem>();  
            List<HistoryItem> childOfMore = new ArrayList<HistoryItem>();  
            // The comparisons are strict: an entry stamped exactly at today's midnight counts as
            // yesterday, and one stamped exactly at yesterday's midnight counts as earlier. For
            // example, a visit at 09:00 today goes to childOfToday, and one at 22:00 the previous
            // evening goes to childOfYestoday.
            for(HistoryItem item : items)  
            {  
           	    // Blank-page and main-page visits are skipped, so they never appear in any group.
           	    if(item != null && !TextUtils.isEmpty(item.url) && (item.url.contains("about:blank") || item.url.contains("surf:mainpage"))){
           		    continue;
           	    }else if(item.date > today)  
                {  
                    childOfToday.add(item);  
                }else if(item.date > yestoday)  
                {  
                    childOfYestoday.add(item);  
                }else  
                {  
                    childOfMore.add(item);  
                }  
            }  
            // Empty buckets get no group, so group positions shift: with no visits today, group 0
            // is yesterday.
            if(childOfToday.size() > 0){
            	groupArray.add(getResources().getString(R.string.history_today));
            	childArray.add(childOfToday);
            }
            if(childOfYestoday.size() > 0){
            	groupArray.add(getResources().getString(R.string.history_yesterday));
            	childArray.add(childOfYestoday);
            }
            if(childOfMore.size() > 0){
            	groupArray.add(getResources().getString(R.string.history_early));
            	childArray.add(childOfMore);
            }
            emptyNotify.setVisibility(View.GONE);
		}
     
        historyAdapter = new ExpandableAdapter(this);  
        setListAdapter(historyAdapter);  
        getExpandableListView().setGroupIndicator(null);
        getExpandableListView().setChildIndicator(null);
        // Expands whichever group comes first, which is the most recent non-empty bucket.
        if(getExpandableListView().getCount() > 0){
        	getExpandableListView().expandGroup(0);
        }
    }
    
    @Override  
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {  
          if (groupPosition >= 0 && childPosition >= 0) {
        	  List<HistoryItem> childItemArray = childArray.get(groupPosition);  
	          HistoryItem childItem = childItemArray.get(childPosition);
	          if (childItem != null) {
	                QuickLinkItem item = new QuickLinkItem();
	                item.mname = childItem.title;
	                item.mUrl = childItem.url;
	                if (mAddQuickLinkIF != null) {
	                    mAddQuickLinkIF.setUrlToTabUrl(item);
	                }
	          } else {
	        	  return false;
	          }
	      } else {
	    	   return false;
	      }
		return true;
    }  
      
    public class ExpandableAdapter extends BaseExpandableListAdapter{  
  
        Activity activity;
        
        public ExpandableAdapter(Activity context) {  
            activity = context;  
        }  
  
        //返回二级list的单个item  
        public Object getChild(int groupPosition, int childPosition) {  
            return childArray.get(groupPosition).get(childPosition);  
        }  
          
        /**
         * Ids are plain positions and hasStableIds returns false, so the list does not rely on ids
         * to follow an item across data changes.
         */
        public long getChildId(int groupPosition, int childPosition) {  
            return childPosition;  
        }  
      
        //二级list中单个item布局  
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,  
                View convertView, ViewGroup parent) {  
            if (convertView == null) {  
                convertView = LayoutInflater.from(activity).inflate(R.layout.history_item, null);
            } 
            
            HistoryItem item = childArray.get(groupPosition).get(childPosition);
            TextView title = null;
            TextView url = null;
            title = (TextView) convertView.findViewById(R.id.history_title);
            // An entry without a title shows its url on both lines.
            title.setText(TextUtils.isEmpty(item.title) ? item.url : item.title);
            url = (TextView) convertView.findViewById(R.id.history_url);
            url.setText(item.url);
            
            return convertView;  
        }  
  
        //返回一级list的所属数组长度  
        public int getChildrenCount(int groupPosition) {  
            return childArray.get(groupPosition).size();  
        }  
  
        //返回一级list的单个item  
        public Object getGroup(int groupPosition) {  
            return groupArray.get(groupPosition);  
        }  
  
        //一级list长度  
        public int getGroupCount() {  
            return groupArray.size();  
        }  
  
        //一级list id  
        public long getGroupId(int groupPosition) {  
            return groupPosition;  
        }  
  
        //一级list布局  
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {  
            if (convertView == null) {  
                convertView = LayoutInflater.from(activity).inflate(R.layout.browser_expandablelistview_header, null);
            }  
            
            boolean isexpand = isExpanded; 
            String string = groupArray.get(groupPosition);  
            final int j = R.id.expand_icon;
            // The header icon switches with the expanded state each time the group is redrawn.
            if(isexpand) {  
            	((ImageView) convertView.findViewById(j)).setImageResource(R.drawable.daohang_header_icon_shouqi);
            }else{  
            	((ImageView) convertView.findViewById(j)).setImageResource(R.drawable.daohang_header_icon_zhankai);
            }
            ((TextView) convertView.findViewById(R.id.yellowpage_header)).setText(string); 
      
            return convertView;  
        }  

          
         //子view是否可以被点击或者选中，这里返回true  
        public boolean isChildSelectable(int groupPosition, int childPosition) {  
            // This must stay true for onChildClick to be called when an entry is tapped.
            return true;  
        }

        @Override  
        public boolean hasStableIds() {  
            return false;  
        }  
    }  
  

    @Override
    protected void onResume() {
    	// Adds nothing to the base class. History is loaded only in onCreate, so visits made while
    	// this screen is paused do not appear until it is recreated.
    	super.onResume();
    }
}
