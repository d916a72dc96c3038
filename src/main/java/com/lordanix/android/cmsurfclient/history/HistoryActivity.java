/*
 * Shows the stored browsing history as an expandable list grouped into today, yesterday and
 * earlier, and hands a chosen URL back to the parent activity. onCreate loads entries from
 * HistoryDB, drops blank and start pages, and fills groupArray and childArray. These are two
 * parallel lists in which index i holds a group's title and that group's entries.
 * ExpandableAdapter reads both lists directly. Each delete path (whole history, one group, one
 * entry) removes rows from HistoryDB first, then from the lists, and then notifies the adapter.
 * The empty notice and the clear button are switched whenever the lists become empty or filled.
 */
package com.lordanix.android.cmsurfclient.history;

import android.app.Activity;
import android.app.ExpandableListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.SurfManagerCallBack;
import com.lordanix.android.cmsurfclient.bookmark.BookmarkManager;
import com.lordanix.android.cmsurfclient.bookmark.IBookmarkManager;
import com.lordanix.android.utils.BtnClickOkIF;
import com.lordanix.android.utils.DialogManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HistoryActivity extends ExpandableListActivity implements IBookmarkManager {

	ExpandableAdapter	historyAdapter;

	private final String	DEBUG_TAG	= "HistoryActivity";

	public static HistoryDB	historyDB		= null;
	/**
	 * 书签保存处理
	 * */
	private BookmarkManager mBookmarkMgr = null;
	
	private SurfManagerActivity mSurfMgr = null;

	/**
	 * ExpandableListView用
	 * */
	private List<String>	groupArray;
	/**
	 * Kept index-aligned with groupArray: every add or remove touches both lists at the same
	 * position.
	 */
	private List<List<HistoryItem>>	childArray;

	private TextView emptyNotify = null;

	private LinearLayout mButtonBack;
	private LinearLayout mButtonClear;

	private RelativeLayout mHistoryBar;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.history);
		mHistoryBar = (RelativeLayout) findViewById(R.id.history_bottombar);
		mHistoryBar.setVisibility(View.VISIBLE);
		emptyNotify = (TextView) findViewById(R.id.history_empty);
		mButtonClear = (LinearLayout) findViewById(R.id.history_clear);
		mButtonBack = (LinearLayout) findViewById(R.id.history_back);


		historyDB = HistoryDB.getInstance(HistoryActivity.this);
		groupArray = new ArrayList<String>();
		childArray = new ArrayList<List<HistoryItem>>();

		// today is local midnight at the start of the current day, in milliseconds. yestoday is
		// one calendar day earlier. Together these two values bound the today and yesterday
		// groups.
		Date d = new Date();
		Date midnight = new Date(d.getYear(), d.getMonth(), d.getDate());
		long today = midnight.getTime();
		Calendar c = Calendar.getInstance();
		c.setTime(midnight);
		c.add(Calendar.DATE, -1);
		midnight = c.getTime();
		long yestoday = midnight.getTime();

		// A null or empty load shows the empty notice and hides the clear button, and both lists
		// stay empty.
		ArrayList<HistoryItem> items = historyDB.load();
		if(items == null || items.size() == 0){
			emptyNotify.setVisibility(View.VISIBLE);
			mButtonClear.setVisibility(View.GONE);
		}else{
			ArrayList<HistoryItem> childOfToday = new ArrayList<HistoryItem>();
			ArrayList<HistoryItem> childOfYestoday = new ArrayList<HistoryItem>();
			ArrayList<HistoryItem> childOfMore = new ArrayList<HistoryItem>();
		
			for (HistoryItem item : items) {
				// History 中过滤掉 about:blank,surf:mainpage
				if (item != null && !TextUtils.isEmpty(item.url) && (item.url.contains("about:blank") || item.url.contains("surf:mainpage"))) {
					continue;
				}
				// The comparisons are strict. An entry dated exactly at today's midnight goes to
				// yesterday, and one dated exactly at yesterday's midnight goes to earlier.
				if(item.date > today){
					childOfToday.add(item);
				}else if(item.date > yestoday){
					childOfYestoday.add(item);
				}else{
					childOfMore.add(item);
				}
			}
	
			// A group is added only when it has entries, so no empty header appears and indices
			// follow the order today, yesterday, earlier among the groups present. For example,
			// with nothing from yesterday, earlier becomes group 1.
			if (childOfToday.size() > 0) {
				groupArray.add(getResources().getString(R.string.history_today));
				childArray.add(childOfToday);
			}
	
			if (childOfYestoday.size() > 0) {
				groupArray.add(getResources().getString(R.string.history_yesterday));
				childArray.add(childOfYestoday);
			}
	
			if (childOfMore.size() > 0) {
				groupArray.add(getResources().getString(R.string.history_early));
				childArray.add(childOfMore);
			}
			// These run whenever load returned entries, whether or not any survived the filter.
			emptyNotify.setVisibility(View.GONE);
			mButtonClear.setVisibility(View.VISIBLE);
		
		}


		historyAdapter = new ExpandableAdapter(this);
		setListAdapter(historyAdapter);


		registerForContextMenu(getExpandableListView());
		mBookmarkMgr = new BookmarkManager(this, this);
		getExpandableListView().setGroupIndicator(null);
		getExpandableListView().setChildIndicator(null);
		// Expands the first group present, which is the newest bucket that has entries.
		if (getExpandableListView().getCount() > 0) {
			getExpandableListView().expandGroup(0);
		}

		mButtonBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The result goes to the parent activity. Its intent action carries the URL to
				// open, and here it is "none" because no entry was chosen.
				getParent().setResult(RESULT_OK, new Intent().setAction("none"));
				finish();
			}
		});
		
		mButtonClear.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				// Deletion runs only from the OK callback handed to the confirmation dialog.
				comfirmAndDeleteAllHistory();
				
			}
		});
	}
	/**
	 * 真正的执行删除所有浏览历史记录的方法
	 */
	
	public void doAndDeleteAllHistory () {
		
		// Clears the database first, then each child list and both parallel lists, so the adapter
		// sees zero groups when it is notified.
		HistoryDB.getInstance(HistoryActivity.this).clear();
		for (List<HistoryItem> lst : childArray) {
			lst.clear();
		}
		
		childArray.clear();
		groupArray.clear();
		historyAdapter.notifyDataSetChanged();
		
		
		emptyNotify.setVisibility(View.VISIBLE);
		mButtonClear.setVisibility(View.GONE);
		
		
	}

	/**
	 * 弹出确认框确认是否需要删除所有的历史记录项
	 */
	
	private void comfirmAndDeleteAllHistory() {
		
		DialogManager dialogMgr = new DialogManager(HistoryActivity.this);
		dialogMgr.showHistoryDelDialog(new BtnClickOkIF() {
			
			public void btnOnclick() {
				doAndDeleteAllHistory();
			}
		});
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
			long id) {
		// Negative positions return false so the click is not consumed.
		if (groupPosition < 0 || childPosition < 0)
			return false;
		List<HistoryItem> childItemArray = childArray.get(groupPosition);
		HistoryItem childItem = childItemArray.get(childPosition);
		if (childItem == null)
			return false;
		// Hands the entry's URL to the parent as the intent action and closes this screen.
		// Returning true marks the click as handled.
		getParent().setResult(RESULT_OK, new Intent().setAction(childItem.url));
		finish();

		return true;
	}

	/**
	 * 长按菜单
	 * */
	private static final int	MENU_DELETE			= 0;
	private static final int	MENU_ADD_FAVORITE	= 1;

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;

		int type = ExpandableListView.getPackedPositionType(info.packedPosition);

		// Entries offer add-bookmark and delete, while group headers offer only delete.
		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			menu.add(0, MENU_ADD_FAVORITE, 0, R.string.menu_item_addbookmark);
			menu.add(0, MENU_DELETE, 0, R.string.delete);
		} else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
			menu.add(0, MENU_DELETE, 0, R.string.delete);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		boolean result = false;

		int id = item.getItemId();
		// The packed position encodes both the group and child indices. The group index is read up
		// front because both the delete and bookmark branches use it.
		int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
		switch (id) {
			case MENU_DELETE:
				if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
					result = true;
					removeGroupdata(groupPos);
				} else if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
					int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
					result = true;
					removeClildData(groupPos, childPos);
				} else
					result = false; 
				break;
			case MENU_ADD_FAVORITE:
				if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
					int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
					String title = childArray.get(groupPos).get(childPos).title;
					String url = childArray.get(groupPos).get(childPos).url;

					// An entry without a title is bookmarked under its URL.
					if (TextUtils.isEmpty(title)) {
						title = url;
					}
					mBookmarkMgr.addBookmark(title, url, false);
					result = super.onContextItemSelected(item);

				} else if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP)
					result = super.onContextItemSelected(item);
				break;
			default:
				// Items this method does not handle go to the superclass, for both entry and group
				// menus.
				if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD
						|| type == ExpandableListView.PACKED_POSITION_TYPE_GROUP)
					result = super.onContextItemSelected(item);
				break;
		}
		return result;
	}


	/**
	 * Deletes the group's rows in HistoryDB, passing the date of the group's first entry, then
	 * drops the group from both parallel lists at the same index. Groups are never kept empty, so
	 * get(0) always finds an entry.
	 */
	void removeGroupdata(int groupPos) {

		HistoryDB.getInstance(HistoryActivity.this).delGroup(childArray.get(groupPos).get(0).date);

		List<HistoryItem> tmplist = childArray.get(groupPos);
		tmplist.clear();
		childArray.remove(groupPos);
		groupArray.remove(groupPos);
		if (groupArray.isEmpty()) {
			emptyNotify.setVisibility(View.VISIBLE);
			mButtonClear.setVisibility(View.GONE);
		}
		historyAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Deletes one entry by its database id and removes it from its group. If that leaves the group
	 * empty, the group is removed from both lists. For example, deleting the only entry of
	 * yesterday turns earlier from group 2 into group 1.
	 */
	void removeClildData(int groupPos, int childPos) {

		HistoryDB.getInstance(HistoryActivity.this).del(childArray.get(groupPos).get(childPos).id);
		List<HistoryItem> tmplist = childArray.get(groupPos);
		tmplist.remove(childPos);
		if (tmplist.isEmpty()) {
			childArray.remove(groupPos);
			groupArray.remove(groupPos);
		}
		if (groupArray.isEmpty()) {
			emptyNotify.setVisibility(View.VISIBLE);
			mButtonClear.setVisibility(View.GONE);
		}
		historyAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Reads the activity's groupArray and childArray directly, so it must be notified after every
	 * change to them.
	 */
	public class ExpandableAdapter extends BaseExpandableListAdapter {

		Activity activity;

		public ExpandableAdapter(Activity a) {
			activity = a;

		}
		public Object getChild(int groupPosition, int childPosition) {
			return childArray.get(groupPosition).get(childPosition);
		}
		/**
		 * Ids are plain positions and hasStableIds returns false, because a deletion shifts every
		 * later position.
		 */
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}
		public int getChildrenCount(int groupPosition) {
			return childArray.get(groupPosition).size();
		}
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			View v;
			if (convertView == null) {
				v = LayoutInflater.from(activity).inflate(R.layout.history_item, null);
			} else {
				v = convertView;
			}
			HistoryItem item = childArray.get(groupPosition).get(childPosition);
			TextView title = (TextView) v.findViewById(R.id.history_title);
			if (item.title != null && !"".equals(item.title)) {
				title.setText(item.title);
			} else {
				title.setText(item.url);
			}
			TextView url = (TextView) v.findViewById(R.id.history_url);
			url.setText(item.url);
			return v;
		}
		public Object getGroup(int groupPosition) {
			return groupArray.get(groupPosition);
		}
		public int getGroupCount() {
			return groupArray.size();
		}
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			View v;
			if (convertView == null) {
				v = LayoutInflater.from(activity).inflate(R.layout.browser_expandablelistview_header, null);
			} else {
				v = convertView;
			}
			String string = groupArray.get(groupPosition);
			
			// The expand icon follows isExpanded on every bind because header views are recycled.
			if(isExpanded){
				((ImageView) v.findViewById(R.id.expand_icon)).setImageResource(R.drawable.daohang_header_icon_shouqi);
			}else{
				((ImageView) v.findViewById(R.id.expand_icon)).setImageResource(R.drawable.daohang_header_icon_zhankai);
			}
			((TextView) v.findViewById(R.id.yellowpage_header)).setText(string);
			return v;
		}
		public boolean hasStableIds() {
			return false;
		}
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	@Override
	public void onAddQuickLink(String title, String url) {
		// Forwards the quick link to the IBookmarkManager held by the SurfManagerCallBack
		// singleton, and does nothing if none is set.
		IBookmarkManager bookmarkManager = SurfManagerCallBack.getInstance().getIBookmarkManager();
		if(bookmarkManager != null){
			bookmarkManager.onAddQuickLink(title, url);
		}
	}
	@Override
	public void addBookmarkCallBack() {
		
	}
}
