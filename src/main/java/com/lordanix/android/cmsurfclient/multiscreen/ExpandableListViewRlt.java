/*
 * Builds a vertical, collapsible list of navigation links: each group adds a header view followed
 * by its rows of up to five link cells, all as direct children of this LinearLayout.
 * setExpandableData stores the lists and posts a message, and the handler clears the layout and
 * rebuilds every view on the handler's thread. A header click toggles the visibility of that
 * group's rows through mChildViewArry, which is indexed by group position, then posts a scroll of
 * the supplied ScrollView to a header's top. A cell tap either opens its URL or hands it to the
 * quick-link interface, depending on mIsAddQuickLink. A long press stores the item in mName and
 * mUrl, which onContextItemSelected reads later.
 */
package com.lordanix.android.cmsurfclient.multiscreen;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.provider.StatisticalDBManager;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkItem;
import com.lordanix.android.cmsurfclient.quicklink.QuickerEngines;
import com.lordanix.android.cmsurfclient.service.entry.Item;
import com.lordanix.android.cmsurfclient.service.entry.NaviItem;
import com.lordanix.utils.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class ExpandableListViewRlt extends LinearLayout {
	
	private static final String TAG = "ExpandableListViewRlt";
	
	ArrayList<Item> itemslist = null;
	Context mContext;
	/**
	 * Set by both init overloads; onContextItemSelected uses it to open URLs.
	 */
	HomeViewIF mCaller = null;
	/**
	 * Set only by the three-argument init, and read by cell clicks, shortcut creation and
	 * saveQlink.
	 */
	protected MutiScreenIF mMutiScreenIF;
	/**
	 * Set only by the two-argument init; cells use it only while mIsAddQuickLink is true.
	 */
	protected AddQuickLinkIF mAddQuickLinkIF;
	/**
	 * mName and mUrl hold the item whose context menu was built last, so a menu selection acts on
	 * that item.
	 */
	private String mName = null;
	private String mUrl = null;
	/**
	 * Read at click time and when a menu is created, so changing it alters existing cells without
	 * a rebuild.
	 */
	private boolean mIsAddQuickLink = false;
	private List<String> mGroupArray;
	/**
	 * Per group, a list of rows; each row is a list of NaviItems shown together in one
	 * YellowPageItem.
	 */
	private List<List<List<NaviItem>>> mChildArray;
	/**
	 * Entry k holds the row views of group k, or null for a group whose child list is null, so it
	 * is indexed by group position.
	 */
	List<List<View>>  mChildViewArry;
	/**
	 * Headers in build order; groups with a null child list add no entry, so an index here need
	 * not equal a group position.
	 */
	List<GroupViewItem>  mGroupViewList;
	
	/**
	 * Target of mScrollToGroup; with the two-argument init it stays null and no scrolling happens.
	 */
	ScrollView mexpandablelistviewrlt_ScrollView;
	int mHight;

	public ExpandableListViewRlt(Context context) {
		super(context);
		mContext = context;
	}
	
	
	public ExpandableListViewRlt(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.v(TAG, "enter ExpandableListViewRlt construct2");
		mContext = context;
		
	}
	

	@Override
	protected void onFinishInflate() {
		setOrientation(LinearLayout.VERTICAL);
	}
	
	
	/**
	 * Setup for the multi-screen home, where cells open URLs and headers scroll the ScrollView.
	 */
	public void init(HomeViewIF homeviewIF,MutiScreenIF mutiscreenif,ScrollView expandablelistviewrlt_ScrollView){
		mCaller = homeviewIF;
		mMutiScreenIF = mutiscreenif;
		mexpandablelistviewrlt_ScrollView = expandablelistviewrlt_ScrollView;
	}
	
	/**
	 * Setup for quick-link picking, used together with setIsAddQuickLink(true).
	 */
	public void init(HomeViewIF homeviewIF,AddQuickLinkIF addQuickLinkIF){
		mCaller = homeviewIF;
		mAddQuickLinkIF = addQuickLinkIF;
	}
	
	public void destory(){
		
	}
	
	
	
	public void setIsAddQuickLink(boolean is){
		mIsAddQuickLink = is;
	}
	
	
	
	
	/**
	 * If either list is null, the previous data and views are kept. Each call posts its own
	 * rebuild, and every rebuild reads whatever lists were stored last.
	 */
	public void setExpandableData(List<String> groupArray,List<List<List<NaviItem>>> childArray){
		if(groupArray == null || childArray == null){
			Log.v(TAG, "enter setExpandableData no data");
			return;
		}
		Log.v(TAG, "enter setExpandableData groupArray size = "+groupArray.size());
		mGroupArray = groupArray;
		mChildArray = childArray;
		mHandler.sendEmptyMessage(REFRESHDATA);
	}
	
	
	private static final int REFRESHDATA = 1;  
	
	   private final Handler mHandler = new Handler() {
		   
		   @Override
		   public void handleMessage(Message msg) {  
		       switch (msg.what) {  		    
		       case REFRESHDATA:	            	
		    	   // Old headers and rows must go first, or each rebuild would append a second
		    	   // copy below the first.
		    	   removeAllViews();
		    	   List<String> groupArray = mGroupArray;
			       List<List<List<NaviItem>>> childArray = mChildArray;
			       // refreshExpandableData appends to these lists without creating them, so a
			       // direct call to it needs them to exist already.
			       mChildViewArry = new ArrayList<List<View>>();
			       mGroupViewList = new ArrayList<GroupViewItem>();
			       refreshExpandableData(groupArray,childArray);
		    	   break;	
		       }   
		   }
	   };

	/**
	 * Groups beyond childArray's size are skipped; a null child list builds no group, but holds a
	 * null entry in mChildViewArry so that a header's group position still indexes it.
	 */
	public void refreshExpandableData(List<String> groupArray,List<List<List<NaviItem>>> childArray){
		Log.v(TAG, "enter refreshExpandableData");
		if(groupArray == null || childArray == null) return;
		mGroupArray = groupArray;
		mChildArray = childArray;
		
		for (int i = 0; i < mGroupArray.size(); i++)
		{
			if(i >= childArray.size()) break;
			List<List<NaviItem>> groupChildArry = childArray.get(i);
			if(groupChildArry == null) { mChildViewArry.add(null); continue; }
			List<View> groupvieArry = new ArrayList<View>();
			Log.v(TAG, "enter refreshExpandableData groupChildArry size = "+groupChildArry.size());
			GroupViewItem groupviewItem;
			// Only group 0 starts expanded. For groups A and B with two rows each, the children
			// become headerA, rowA1, rowA2, headerB, rowB1 (GONE), rowB2 (GONE).
			if(i == 0){
				groupviewItem =  new GroupViewItem(mContext,i,true,groupArray.get(i));
				addView(groupviewItem);
			}else{
				groupviewItem = new GroupViewItem(mContext,i,false,groupArray.get(i));
				addView(groupviewItem);
			}
			for(int m = 0; m < groupChildArry.size(); m++){
				// The cast requires each row list to be an ArrayList; any other List type throws
				// ClassCastException.
				ArrayList<NaviItem> itemArray = (ArrayList<NaviItem>)groupChildArry.get(m);
				// An empty row list inflates no layout, but the empty view is still added and
				// tracked.
				View childView = new YellowPageItem(mContext,mMutiScreenIF,itemArray);
				addView(childView);
				groupvieArry.add(childView);
				if(i != 0){
					childView.setVisibility(View.GONE);	
				}
			}
			mChildViewArry.add(groupvieArry);
			mGroupViewList.add(groupviewItem);
		}
		
	}
	
	/**
	 * The ids match the menu built by CreateContextMenuListener: 47 opens in the current window,
	 * 46 in the background, 48 saves a quick link and 42 adds a shortcut. Nothing happens when the
	 * stored URL is empty, and 48 and 42 also need a name.
	 */
	void onContextItemSelected(MenuItem item){
		Log.d(TAG, "onContextItemSelected  mName = "+mName +" mUrl= "+mUrl);
		 switch(item.getItemId()){
		 case 46:
		    	if(!TextUtils.isEmpty(mUrl)){
		    		StatisticalDBManager.getInstance(mContext).siteClicksToDB(mName, mUrl, 1);
		    		mCaller.browseInBackground(mUrl);
		    	}
		    	break;
		 case 47:
		    	if(!TextUtils.isEmpty(mUrl)){
		    		StatisticalDBManager.getInstance(mContext).siteClicksToDB(mName, mUrl, 1);
		    		mCaller.browseInCurrentWindow(mUrl,false);
		    	}
		         break;
		 case 48:
		    	if(!TextUtils.isEmpty(mName) && !TextUtils.isEmpty(mUrl)){
		    		saveQlink(mName,mUrl);
		    	}
		    	break;
		 case 42:
		    	if(!TextUtils.isEmpty(mName) && !TextUtils.isEmpty(mUrl)){
		    		mMutiScreenIF.addShortcut(mName,Uri.parse(mUrl),0,null);
		    	}
		    	break;
	 }
	}
	
	/**
	 * Builds a simple quick link with the default icon file and version "0", then passes it to
	 * addToQlink with the argument 3.
	 */
	private void saveQlink(String name , String url){
		QuickerEngines quickerengines = new QuickerEngines(mContext,mMutiScreenIF);
		QuickLinkItem qlinkItem = new QuickLinkItem();
		qlinkItem.mname = name;
		qlinkItem.mUrl = url;
		qlinkItem.mVersion = "0";
		qlinkItem.mFlag = QuickLinkItem.FLAG_SIMPLE;
		qlinkItem.mType = QuickLinkItem.TYPE_SIMPLE;
		qlinkItem.mIconsrc = 0;
		qlinkItem.mIcon = "quicklink.png";
		qlinkItem.mnamedefault = 1;
		quickerengines.addToQlink(qlinkItem, 3);
	}
	
	/**
	 * The listener is public so that collapsing one group can read other headers' expanded state.
	 */
	public class GroupViewItem extends LinearLayout{
		public ClickGroupListener mClickGroupListener;

		public GroupViewItem(Context context) {
			super(context);
			
		}

		public GroupViewItem(Context context, AttributeSet attrs) {
			super(context, attrs);
			
		}
		
		public GroupViewItem(Context context,int groupPosition,boolean isExpanded,String groupname){
			super(context);
			// The header layout is inflated into this view itself, so the findViewById calls below
			// search it.
			View viewheader1 = LayoutInflater.from(context).inflate(R.layout.browser_yellowpage_header,this);

			final ImageView icon = (ImageView)viewheader1.findViewById(R.id.expand_icon);
			final RelativeLayout rlbg = (RelativeLayout)viewheader1.findViewById(R.id.yellowpage_folder);
			// Only the folder layout gets the click listener, so a tap on the header's top padding
			// does not toggle.
			mClickGroupListener = new ClickGroupListener(groupPosition,isExpanded,icon,rlbg,this);
			rlbg.setOnClickListener(mClickGroupListener);
			if(isExpanded){
				icon.setImageResource(R.drawable.daohang_header_icon_shouqi);
				rlbg.setBackgroundResource(R.drawable.daohang_menu_bg);
			}else{
				icon.setImageResource(R.drawable.daohang_header_icon_zhankai);
				rlbg.setBackgroundResource(R.drawable.daohang_menu_bg_def);
			}
			TextView textview = (TextView)findViewById(R.id.yellowpage_header);
			textview.setText(groupname);
			setPadding(0, 8, 0, 0);
		}
		
	}
	
	/**
	 * Holds the only record of whether its group is expanded; the icon and background just mirror
	 * it.
	 */
	public class ClickGroupListener implements OnClickListener{

		public boolean mIsExpanded;
		ImageView mIcon;
		RelativeLayout mRlbg;
		int mGroupPos;
		GroupViewItem mGroupViewItem;
		
		
		/**
		 * mGroupPos indexes mChildViewArry, which holds one entry per group up to the last built.
		 */
		public ClickGroupListener(int groupPosition,boolean isExpanded,ImageView icon,RelativeLayout rlbg,GroupViewItem groupviewitem){
			mGroupPos = groupPosition;
			mIsExpanded = isExpanded;
			mIcon = icon;
			mRlbg = rlbg;
			mGroupViewItem = groupviewitem;
			
			
		}
		@Override
		public void onClick(View v) {
			// An out-of-range position or a null entry does nothing, and the state is not flipped.
			if(mChildViewArry != null && mGroupPos < mChildViewArry.size()){
				List<View> viewArry = mChildViewArry.get(mGroupPos);
				if(viewArry != null){
					Log.d(TAG, " viewArry.size(): "+viewArry.size());
					for(int i=0; i < viewArry.size(); i++){
						View viewline = viewArry.get(i);
						if(viewline != null){
							// Visibility comes from the old state: an expanded group's rows become
							// GONE and a collapsed group's become VISIBLE.
							viewline.setVisibility(mIsExpanded ? View.GONE : View.VISIBLE);
						}
					}
					mIsExpanded = !mIsExpanded;
					if(mIsExpanded){
						if(mIcon != null && mRlbg != null){
							mIcon.setImageResource(R.drawable.daohang_header_icon_shouqi);
							mRlbg.setBackgroundResource(R.drawable.daohang_menu_bg);
						}
						Log.d(TAG, "ClickGroupListener mIsExpanded  mGroupViewItem.getTop()= "+mGroupViewItem.getTop());
						// The header's top within this layout is used directly as the scroll Y,
						// and the scroll is posted so it runs after this click.
						mPosY = mGroupViewItem.getTop();
						mHandler.post(mScrollToGroup);
						

					}else {	
						if(mIcon != null && mRlbg != null){
							mIcon.setImageResource(R.drawable.daohang_header_icon_zhankai);
							mRlbg.setBackgroundResource(R.drawable.daohang_menu_bg_def);
						}
						
						// Scroll to the last group that is still expanded
						for (int i = mGroupViewList.size()-1; i >=0 ; i--) {
							GroupViewItem groupviewitem = mGroupViewList.get(i);
							// The clicked group was just set to collapsed, so it is skipped. With
							// groups 0 and 2 expanded, collapsing group 1 scrolls to group 2's
							// header. With none expanded, no scroll happens.
							if(groupviewitem == null || groupviewitem.mClickGroupListener == null || groupviewitem.mClickGroupListener.mIsExpanded == false) continue;
							if(groupviewitem.mClickGroupListener.mGroupPos > mGroupPos){
								Log.d(TAG, "ClickGroupListener not Expanded mGroupPos > mGroupPos");
								mPosY = groupviewitem.getTop();
								mHandler.post(mScrollToGroup);
							}else if(groupviewitem.mClickGroupListener.mGroupPos < mGroupPos){
								Log.d(TAG, "ClickGroupListener not Expanded mGroupPos < mGroupPos");
								mPosY = groupviewitem.getTop();
								mHandler.post(mScrollToGroup);
							}
							break;
						}
					
					}
					
				}
				
			}
		}
		
	}
	
	/**
	 * Shared by every header's listener and read by mScrollToGroup when it runs, so the last value
	 * written before the run wins.
	 */
	public int mPosY = 0;
	private Runnable mScrollToGroup = new Runnable(){
		@Override
		public void run() {
			if(mexpandablelistviewrlt_ScrollView != null){
				mexpandablelistviewrlt_ScrollView.scrollTo(0, mPosY);
			}
		}
		
	};
	
    /**
     * URL, name and mobile-zone flag are fixed when the cell is built.
     */
    public class cickListener implements OnClickListener{
    	String mUrl;
    	String mName;
    	boolean mIsMobilezone = false;
    	public cickListener(String url,String name){
    		this(url,name,false);
    	}
    	
    	public cickListener(String url,String name,boolean ismobilezone){
    		mUrl = url;
    		mName = name;
    		mIsMobilezone = ismobilezone;
    	}
		public void onClick(View v) {
			// In quick-link mode, only the name and URL go to mAddQuickLinkIF, and no click
			// statistics are recorded.
			if(mIsAddQuickLink){
				if(mAddQuickLinkIF != null && !TextUtils.isEmpty(mUrl)){
					QuickLinkItem quicklinkitem = new QuickLinkItem();
					quicklinkitem.mname = mName;
					quicklinkitem.mUrl = mUrl;
					mAddQuickLinkIF.setUrlToTabUrl(quicklinkitem);
				}
			}else{
				v.setPressed(false);
				// Records one click for the site, plus a mobile-zone record when flagged, before
				// opening the URL.
				if(mMutiScreenIF != null && !TextUtils.isEmpty(mUrl)){
					Log.d(TAG, " leftSrceen LongClickListener  mUrl= "+mUrl);
					StatisticalDBManager.getInstance(mContext).siteClicksToDB(mName, mUrl, 1);
					if(mIsMobilezone){
						StatisticalDBManager.getInstance(mContext).mobileZonetoDB(mUrl);
					}
					 mMutiScreenIF.OpenMultiScreenUrl(mUrl);
				}
				
			}
		}
    }
    
    public class CreateContextMenuListener implements View.OnCreateContextMenuListener{
    	NaviItem mItem;
    	public CreateContextMenuListener(NaviItem item){
    		mItem = item;
    	}
		public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
			// In quick-link mode no menu items are added.
			if(!mIsAddQuickLink){
				// Stores the item in the outer fields because onContextItemSelected receives only
				// the MenuItem.
				mName = mItem.name;
	       		mUrl = mItem.url;
	       		Log.d(TAG, " leftSrceen onCreateContextMenu mName = "+mName +", mUrl= "+mUrl);
	       		menu.add(0, 47,0, mContext.getResources().getString(R.string.contextmenu_browser_opennew));
	       		menu.add(0, 46,0, mContext.getResources().getString(R.string.midscreenmenu_backopen));
	       		menu.add(0, 48,0, mContext.getResources().getString(R.string.midscreenmenu_addqlink));
	   		   menu.add(0, 42,0, mContext.getResources().getString(R.string.midscreenmenu_desktopbook));
			}

		}
    	
    }
	
	/**
	 * One row of up to five cells from a fixed layout: rltId maps a cell index to its view id, and
	 * bgId maps a column count of 1 to 5 to a row background.
	 */
	public class YellowPageItem extends LinearLayout{	
		TextView textViewArray[] = new TextView[5];
		private int rltId[] = {R.id.first_site,R.id.second_site,R.id.three_site,R.id.four_site,R.id.five_site};
		private int bgId[] = {R.drawable.url_bg_1,R.drawable.url_bg_2,R.drawable.url_bg_3,R.drawable.url_bg_4,R.drawable.url_bg_5};
		private Context mContext;
		private MutiScreenIF mMutiscreenif;
		private List<NaviItem> mItemArray;
		
		
		public YellowPageItem(Context context) {
			super(context);
		}

		public YellowPageItem(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public YellowPageItem(Context context,MutiScreenIF mutiscreenif,ArrayList<NaviItem> itemArray) {
			super(context);
			// An empty list inflates nothing, leaving an empty view.
			if (!itemArray.isEmpty()) {
				mContext = context;
				mMutiscreenif = mutiscreenif;
				mItemArray = itemArray;
				inflate(context, R.layout.browser_yellowpage_item_five, this);
				
				// Hides the cells past the item count; with 3 items, cells 3 and 4 are hidden.
				// refreshData then sets visibility again from the column count.
				for(int i=mItemArray.size(); i<5; i++){
					textViewArray[i] = (TextView)findViewById(rltId[i]);
					if(textViewArray[i]!=null)
					{
						textViewArray[i].setVisibility(View.GONE);
					}
				}
				
				refreshData(itemArray);
				
			}
		}
		
		
		/**
		 * The column count comes from the first item's column and stays 5 if that item is null.
		 * For column "3" and 2 items: background url_bg_3, cells 0 and 1 filled, cell 2 visible
		 * but empty with no click listener, and cells 3 and 4 hidden. Any exception is printed and
		 * the rest of the row is left unchanged.
		 */
		void refreshData(ArrayList<NaviItem> itemArray){
			if(itemArray == null || itemArray.isEmpty()){
				return;
			}
			try {
				
				mItemArray = itemArray;
				int col = 5;
				NaviItem item0 = mItemArray.get(0);
				if (item0 != null) {
					col = NumberUtils.getInt(item0.column);
				}
				
				
				if (col > 0 && col <= 5) {
					View rl_bg = findViewById(R.id.browseryellowpage_item_five);
					rl_bg.setBackgroundResource(bgId[col - 1]);
				}
				
				for (int i = 0; i < col; i++) {

					textViewArray[i] = (TextView) findViewById(rltId[i]);
					if (textViewArray[i] != null) {

						textViewArray[i].setText(null);
						textViewArray[i].setVisibility(View.VISIBLE);
						if (i < mItemArray.size()) {
							NaviItem item = mItemArray.get(i);
							if (item != null) {
								String name = null;
								// Items flagged "1" show their name in brackets.
								if ("1".equalsIgnoreCase(item.flag)) {
									name = "[" + item.name + "]";

								} else {
									name = item.name;
								}
								// Position "1" indents the text with three spaces and centres it
								// vertically, "2" keeps the layout's gravity, and any other value
								// centres the text.
								if ("1".equalsIgnoreCase(item.position)) {
									// 左
									textViewArray[i].setGravity(Gravity.CENTER_VERTICAL);
									textViewArray[i].setText("   " + name);
								} else if ("2".equalsIgnoreCase(item.position)) {
									textViewArray[i].setText(name);
								} else {
									textViewArray[i].setGravity(Gravity.CENTER);
									textViewArray[i].setText(name);
								}
								textViewArray[i].setBackgroundResource(R.drawable.navi_site_bg);
								textViewArray[i].setEllipsize(TextUtils.TruncateAt.END);

								// "#RRGGBB" is applied as an opaque colour
								try {
									if (!TextUtils.isEmpty(item.color)&& item.color.trim().length() == 7){
										// For "#336699", the hex digits give 0x336699, and adding
										// 0xFF000000 yields 0xFF336699. Bad hex is caught, and the
										// cell keeps its existing colour.
										textViewArray[i].setTextColor(0xFF000000+ Integer.parseInt(item.color.trim().substring(1),16));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

								// Only items with a URL get a tap action and a context menu.
								if (!TextUtils.isEmpty(item.url)) {
									cickListener cicklistener = new cickListener(item.url, item.name, item.isMobilezine);
									textViewArray[i].setOnClickListener(cicklistener);
									CreateContextMenuListener createcontextmenulistener = new CreateContextMenuListener(mItemArray.get(i));
									textViewArray[i].setOnCreateContextMenuListener(createcontextmenulistener);
								}
							}
						} else {
							textViewArray[i].setOnClickListener(null);
						}
					}
					
				}

				for (int i = col; i < 5; i++) {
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

	
}
