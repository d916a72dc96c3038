/*
 * Shows pushed messages in two tabs: a newest tab that puts surf messages and phone news into
 * today, yesterday and earlier groups of an expandable list, and an all tab that lists news
 * categories the user can drag-sort. loadDataToUI runs the current tab's database query on a new
 * thread. The loader posts its swap of the shared lists to mHandler, and then the thread sends a
 * refresh message, so the main thread installs the data before it redraws. onResume, the tab
 * buttons and a successful delete all go through loadDataToUI. Clicking a message opens it, stores
 * its day group so that group opens expanded next time, and finishes the activity.
 */
package com.lordanix.android.cmsurfclient.surfwappush.ui;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.BaseActivity;
import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfBrowser;
import com.lordanix.android.cmsurfclient.SurfManagerCallBack;
import com.lordanix.android.cmsurfclient.preference.SurfBrowserSettings;
import com.lordanix.android.cmsurfclient.provider.MmsSmsFmDBManager;
import com.lordanix.android.cmsurfclient.provider.MsgDBManager;
import com.lordanix.android.cmsurfclient.provider.WapPushDbManager;
import com.lordanix.android.cmsurfclient.service.SyncImageLoader;
import com.lordanix.android.cmsurfclient.surfwappush.dataparser.WapPushMmsSmsBase;
import com.lordanix.android.cmsurfclient.utils.PreferenceUtil;
import com.lordanix.utils.NumberUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class NewsCenterActivity extends BaseActivity {
	private final String TAG = NewsCenterActivity.class.getSimpleName();
	public static final String CHOOSETAB="CHOOSETAB";
	/**
	 * NEWEST_UI and ALL are the values of mWichUI and of the CHOOSETAB intent extra; a non-empty
	 * extra replaces the default newest tab.
	 */
	public static String NEWEST_UI = "0";
	public static String ALL = "1";
	public String mWichUI;
	private List<String> groupArray;
	private List<List<WappushBean>> childArray;
	private ExpandableListView mNewestListView;
	private AllNewsListView mAllNewsListView;
	private ExpandableAdapter mNewestAdapter;
	private AllNewsAdapter mAllNewsAdapter;
	/**
	 * Compared with a bean's wappush_read to pick the read styling; any other value, null
	 * included, is drawn as unread.
	 */
	private static final String WAPPUSHREAD = "1";
	private static final String WAPPUSHNOTREAD = "0";
	/**
	 * mYesterday and mToday are local midnight timestamps in milliseconds, recomputed on every
	 * compareWithTodayTime call. changeTime reads mYesterday, so before the first grouping pass it
	 * is 0 and no date prefix is added.
	 */
	private long mYesterday;
	private long mToday;
	private Button mNewestBtn;
	private Button mAllBtn;
	public ImageView sortBtn;
	private LinearLayout mButtonBack, mButtonClear;
	protected SyncImageLoader syncImageLoader;
	private TextView mEmpty,mWappushBack,mWappushClear;
	private ImageView  mBackIcon,mClearIcon;
	private LinearLayout mNewestLlt;
	private LinearLayout mAllLlt;
	private RelativeLayout mBottomRlt;
	private static final int PHONEWS_SHOWTEM = 1;
	private static final int PHONEWS_EXC_SHOWTEM = 2;
	private static final int SURF_SHOWTEM = 0;
	private static final int SURF_YQ_SHOWTEM = 3;
	private static final int SURF_YQ_EXC_SHOWTEM = 4;
	private static final int SURF_MMS_SHOWTEM = 5;
	private static final String ZERO = "0";
	/**
	 * Static map from built-in sender names, taken from string resources, to icon drawables;
	 * initSurfMap fills it in onCreate and onDestroy clears it.
	 */
	public static Map<String, Integer> mDefaultBmMap;
	/**
	 * One instance for the activity's lifetime: the all-news adapter is built over it once, and
	 * later loads clear and refill it in place on the main thread.
	 */
	private ArrayList<AllNewsBean> mAllNewsInfoList;
	private static final int REFRESH_NEWEST_UI = 1;
	private static final int REFRESH_ALL_UI = 2;
	static final int CONTEXTMENU_SETNUMHASREAD = 0;
	static final int CONTEXTMENU_ADDQUICKLING = 1;
	static final int CONTEXTMENU_ADDDESKTOP = 2;
	static final int CONTEXTMENU_SETTING = 3;
	static final int CONTEXTMENU_DELETE = 4;
	/**
	 * Day buckets returned by compareWithTodayTime and switched on in loadNewestInfoData.
	 */
	static final int FLAG_YESDAY = 0;
	static final int FLAG_MORE =-1;
	static final int FLAG_TODAY =1;
	/**
	 * Preference node and key holding the day group (an EXPAND_INFO_ value) of the last clicked
	 * message; -1 means nothing is stored.
	 */
	private static final String NOD_LAST_EXPAND_INFO = "NOD_EXPAND_INFO_NC";
	private static final String LAST_EXPAND_INFO = "EXPAND_INFO_NC";
	private static final int EXPAND_INFO_EXC = -1;
	private static final int EXPAND_INFO_TODAY = 1;
	private static final int EXPAND_INFO_YESTODAY = 2;
	private static final int EXPAND_INFO_MORE = 3;
	/**
	 * Lets the stored group apply only to the first newest-tab refresh that has data; every later
	 * refresh expands group 0.
	 */
	private boolean hasCheckedLastExpInfo = false;
	/**
	 * Parallel to groupArray: entry i is the EXPAND_INFO_ value of group i, so a group position
	 * can be turned into a value that still means the same day after regrouping.
	 */
	private List<Integer> mCurExpandGroupInfo = null;
	/**
	 * True while the all tab is in drag-sort mode; the delete button does nothing then.
	 */
	private boolean isDrag = false;
	
	/**
	 * Maps the stored day group to its current position. Example: with only today and earlier
	 * present, mCurExpandGroupInfo is [1, 3]. A stored 3 gives index 1 and resets the preference
	 * to -1. A stored 2 is not found, gives 0 and leaves the preference as it was.
	 */
	private int getNewestLastExpandIndex() {
		int index = 0;
		if (!hasCheckedLastExpInfo && mCurExpandGroupInfo != null && !mCurExpandGroupInfo.isEmpty()) {
			// Read only once, and only after groups exist, since before that there is nothing to
			// map the value onto.
			int expandInfoGroup = PreferenceUtil.getValue(this, NOD_LAST_EXPAND_INFO, LAST_EXPAND_INFO, -1);
			Log.i(TAG,"getNewestLastExpandIndex expandInfoGroup: "+expandInfoGroup);
			index = mCurExpandGroupInfo.indexOf(expandInfoGroup);
			if(index<0) {
			    index = 0;
			} else {
				//reset value to -1
				PreferenceUtil.saveValue(this, NOD_LAST_EXPAND_INFO, LAST_EXPAND_INFO, -1);
			}
			Log.i(TAG,"getNewestLastExpandIndex index: "+index);
			hasCheckedLastExpInfo = true;
		}
		return index;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		// The platform requires requestWindowFeature before setContentView; called later, it
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newscenter_manager);
		super.onCreate(savedInstanceState);
		
		mWichUI=NEWEST_UI;
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			String chooseTab = bundle.getString(CHOOSETAB);
			if(!TextUtils.isEmpty(chooseTab)){
				mWichUI =chooseTab;
			}
		}
		// Created before any load because the newest adapter and loadAllNewsData use these lists
		// without null checks.
		mAllNewsInfoList = new ArrayList<AllNewsBean>();
		this.groupArray = new ArrayList<String>();
		this.childArray = new ArrayList<List<WappushBean>>();
		initSurfMap();
		intView();
	}
	
	@Override
	protected void onResume() {
		Log.w(TAG, "onResume");
		// Runs on every resume, so coming back to this screen reloads the current tab from the
		// databases.
		setScreenOrientation();
		loadDataToUI();
		super.onResume();
	}

	/**
	 *
	 * @Title: intView
	 * @Description: 初始化控件
	 */
	private void intView() {
		mNewestBtn = (Button) findViewById(R.id.newscenter_lastest_btn);
		mAllBtn = (Button) findViewById(R.id.newscenter_all_btn);
		sortBtn = (ImageView) findViewById(R.id.sortBtn);
		mBottomRlt = (RelativeLayout) findViewById(R.id.newscenter_bottom);
		mButtonClear = (LinearLayout) findViewById(R.id.history_back);
		mWappushClear = (TextView) findViewById(R.id.wappush_back);
		mClearIcon = (ImageView) findViewById(R.id.history_back_iv);
		mButtonBack = (LinearLayout) findViewById(R.id.history_clear);
		mWappushBack = (TextView) findViewById(R.id.wappush_clear);
		mBackIcon = (ImageView) findViewById(R.id.history_clear_iv);		
		mEmpty = (TextView) findViewById(R.id.wappush_empty);
		mNewestLlt = (LinearLayout) findViewById(R.id.newscenter_lastest_llt);
		mAllLlt = (LinearLayout) findViewById(R.id.newscenter_all_llt);
		mNewestListView = (ExpandableListView) findViewById(R.id.newscenter_lastest_expandableListView);
		mAllNewsListView = (AllNewsListView) findViewById(R.id.allNewsList);
		mClearIcon.setImageResource(R.drawable.icon_toolbar_empty);
		mBackIcon.setImageResource(R.drawable.icon_toolbar_back);
		// Delete stays hidden until a refresh finds data; the back control stays visible.
		mBottomRlt.setVisibility(View.VISIBLE);
		mButtonClear.setVisibility(View.GONE);
		mButtonBack.setVisibility(View.VISIBLE);
		mEmpty.setVisibility(View.GONE);
		sortBtn.setVisibility(View.GONE);
		mWappushClear.setText(R.string.delete);
		mWappushBack.setText(R.string.wappush_back_label);
		
		// Only styles the chosen tab before data arrives; the matching refresh method restyles it
		// when loading finishes.
		if(NEWEST_UI.equals(mWichUI)){
			setNewestView();
		}else{
			setAllInfoView();
		}
		mNewestBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clicking the tab already shown does nothing; switching sets mWichUI first so the
				// worker thread loads the new tab.
				if(!NEWEST_UI.equals(mWichUI)){
					mWichUI = NEWEST_UI;
					loadDataToUI();
				}
			}
		});
		mAllBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!ALL.equals(mWichUI)){
					mWichUI = ALL;
					loadDataToUI();
				}
			}

		});
		mButtonClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
			  // Delete is ignored while all-news data is loading or while drag mode is on; after a
			  // successful delete the current tab is reloaded.
			  if(isRefreshAllNewsInfoUI||isDrag){
			  	return;
			  }
                MsgUIDataManager.getInstance(NewsCenterActivity.this).prepareDeletingDialog(NewsCenterActivity.this,new MsgUIDataManager.CallBack(){
		public void onResult(boolean ifSuccess){
			if(ifSuccess){
				loadDataToUI();
			}
		}
	});
			}
		});
		
		
		mButtonBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.i(TAG,"mButtonBack onClick");
				clickBack();
			}
		});
		
		sortBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i(TAG, " sortBtn onClick ");
				// The toggle is ignored while all-news data is loading. Turning drag mode off is
				// the point where the new order is written to the database.
				if(!isRefreshAllNewsInfoUI){
					isDrag = !isDrag;
					if(isDrag){
						sortBtn.setImageResource(R.drawable.drag_save_btn);
						showDragListView();
					} else {
						sortBtn.setImageResource(R.drawable.drag_btn);
						dismissDragListView();
						updateSortSetting();
					}
				}
			}
		});
	}
	/**
	 * Only visibility and tab styling change here; no data is read or touched.
	 */
	private void setNewestView(){
		mNewestLlt.setVisibility(View.VISIBLE);
		mNewestBtn.setTextAppearance(NewsCenterActivity.this, R.style.newscenter_tab_text_selected);
		mNewestBtn.setSelected(true);
		mAllLlt.setVisibility(View.GONE);
		sortBtn.setVisibility(View.GONE);
		mAllBtn.setSelected(false);
		mAllBtn.setTextAppearance(NewsCenterActivity.this, R.style.newscenter_tab_text_unselected);
	}
	
	private void setAllInfoView(){
		mNewestLlt.setVisibility(View.GONE);
		mNewestBtn.setSelected(false);
		mNewestBtn.setTextAppearance(NewsCenterActivity.this, R.style.newscenter_tab_text_unselected);
		mAllLlt.setVisibility(View.VISIBLE);
		sortBtn.setVisibility(View.INVISIBLE);
		mButtonClear.setVisibility(View.INVISIBLE);
		mAllBtn.setSelected(true);
		mAllBtn.setTextAppearance(NewsCenterActivity.this, R.style.newscenter_tab_text_selected);
	}
	
	/**
	 * Saves the adapter's order as each row's position in the exp2 column, found by super key
	 * code. For categories ordered B, A, C, B gets 0, A gets 1 and C gets 2. Nothing is written
	 * when no drag happened or the sorted list is empty; a null entry is skipped but still uses up
	 * its index.
	 */
	private void updateSortSetting(){
		if(mAllNewsAdapter == null || !mAllNewsAdapter.hasDraged()){
			return;
		}
		ArrayList<AllNewsBean> sortAllNewsList = mAllNewsAdapter.getSortList();
		if(sortAllNewsList == null || sortAllNewsList.isEmpty()){
			return;
		}
		for (int i = 0; i < sortAllNewsList.size(); i++) {
			AllNewsBean allNewsBean = sortAllNewsList.get(i);
			if(allNewsBean != null){
				Log.d(TAG, "updateSortSetting sortAllNewsList i :" + i + " typename: "
						+ allNewsBean.getTypeName() + " superKeyCode: "
						+ allNewsBean.getSuperKeyCode() + " sortid: " + i);
                ContentValues values = new ContentValues();
                values.put("exp2", i);
			    MmsSmsFmDBManager.getInstance(NewsCenterActivity.this).updateByKeyCode(allNewsBean.getSuperKeyCode(), values);
			}
		}
	}
	/**
	 * Turns sort mode off on both the adapter and the list view, then redraws; does nothing before
	 * the first all-news refresh has created the adapter.
	 */
	private void dismissDragListView(){
		if(mAllNewsAdapter == null || mAllNewsListView == null){
			return;
		}
		mAllNewsAdapter.setIsSort(false);
		mAllNewsListView.setIsSort(false);
		mAllNewsAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Same as dismissDragListView but turns sort mode on; the adapter and the list view must agree
	 * on the mode.
	 */
	private void showDragListView(){
		if(mAllNewsAdapter == null || mAllNewsListView == null){
			return;
		}
		mAllNewsAdapter.setIsSort(true);
		mAllNewsListView.setIsSort(true);
		mAllNewsAdapter.notifyDataSetChanged();
	}
	
	/**
	 * True while a worker thread loads all-news data; it blocks a second all-tab load, the sort
	 * toggle and delete.
	 */
	private boolean isRefreshAllNewsInfoUI = false;
	/**
	 * Runs on the main thread after loadAllNewsData's posted update. An empty list hides the list
	 * and shows the empty text. Otherwise the adapter is created on first use over
	 * mAllNewsInfoList and only notified afterwards, because it holds that same list.
	 */
	private void refreshAllNewsInfoUI(){
		Log.i(TAG,"refreshAllNewsInfoUI");
		mNewestLlt.setVisibility(View.GONE);
		mNewestBtn.setSelected(false);
		mNewestBtn.setTextAppearance(NewsCenterActivity.this, R.style.newscenter_tab_text_unselected);
		sortBtn.setVisibility(View.INVISIBLE);
		mButtonClear.setVisibility(View.INVISIBLE);
		mAllBtn.setSelected(true);
		mAllBtn.setTextAppearance(NewsCenterActivity.this, R.style.newscenter_tab_text_selected);
		if (mAllNewsInfoList == null || mAllNewsInfoList.isEmpty()){
			mEmpty.setVisibility(View.VISIBLE);
			sortBtn.setVisibility(View.GONE);
			mButtonClear.setVisibility(View.GONE);
			mAllLlt.setVisibility(View.GONE);
		}else {
			// The sort button appears only if the user is still on the all tab when this runs.
			if (!NEWEST_UI.equals(mWichUI)){
				sortBtn.setVisibility(View.VISIBLE);
			}
			mButtonClear.setVisibility(View.VISIBLE);
			mEmpty.setVisibility(View.GONE);
			mAllNewsListView.setVisibility(View.VISIBLE);
			mAllLlt.setVisibility(View.VISIBLE);
			if (mAllNewsAdapter == null) {
				mAllNewsAdapter = new AllNewsAdapter(this, this, mAllNewsInfoList);
				mAllNewsAdapter.setIsSort(false);
				mAllNewsListView.setIsSort(false);
				mAllNewsListView.setAdapter(mAllNewsAdapter);
				mAllNewsListView.setDragImageId(R.id.newscategory_sort_image);
				mAllNewsListView.setDragColor(-1);
			} else {
				mAllNewsAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 初始化Surf内置信息的map
	 * 
	 */
	private void initSurfMap() {
		// Keys come from string resources, so they follow the current locale.
		mDefaultBmMap = new Hashtable<String, Integer>();
		mDefaultBmMap.put(getString(R.string.surfing_assistant), R.drawable.surfing_assistant);
		mDefaultBmMap.put(getString(R.string.surfing_express), R.drawable.surfing_express);
		mDefaultBmMap.put(getString(R.string.surfing_hot_push), R.drawable.surfing_hot_push);
		mDefaultBmMap.put(getString(R.string.surfing_public_opinion), R.drawable.surfing_public_opinion);
		mDefaultBmMap.put(getString(R.string.surfing_love_share), R.drawable.surfing_love_share);
	}

	@Override
	protected void onDestroy(){
		if(mDefaultBmMap!=null){
			mDefaultBmMap.clear();
		}
		super.onDestroy();
	}
	
	/**
	 * Each call starts a new thread. The per-tab flag makes a call return at once when that tab is
	 * already loading. After the query, the refresh message is sent only if the user is still on
	 * the same tab, so a late load does not redraw the other tab.
	 */
	private void loadDataToUI(){
		new Thread(){
			public void run(){
				Log.i(TAG, "loadDataToUI begin mWichUI: "+mWichUI);
				if(NEWEST_UI.equals(mWichUI)){
					if(!isRefreshNewestInfoUI){
						isRefreshNewestInfoUI = true;
						loadNewestInfoData();
						Log.i(TAG, "loadDataToUI loadNewestInfoData over mWichUI: "+mWichUI);
						if(NEWEST_UI.equals(mWichUI)){
							// The loader posted its list swap to mHandler before this message is
							// queued, so the main thread installs the new groups before
							// refreshNewestInfoUI runs.
							mHandler.sendEmptyMessage(REFRESH_NEWEST_UI);
						}
						isRefreshNewestInfoUI = false;
					}
				}else{
					if(!isRefreshAllNewsInfoUI){
						isRefreshAllNewsInfoUI = true;
						loadAllNewsData();
						Log.i(TAG, "loadDataToUI loadAllNewsData over mWichUI: "+mWichUI);
						if(ALL.equals(mWichUI)){
							mHandler.sendEmptyMessage(REFRESH_ALL_UI);
						}
						isRefreshAllNewsInfoUI = false;
					}
				}
			}
		}.start();
	}
	
	/**
	 * Rebuilds groupArray, childArray and mCurExpandGroupInfo together. The three lists stay
	 * parallel: one entry per non-empty group, always in the order today, yesterday, earlier. This
	 * runs on the worker thread, so it builds new lists and puts them in place on the main thread,
	 * where the adapter reads them.
	 */
	private void loadNewestInfoData(){
		// Built as locals so the posted Runnable can hand them over complete; the main thread
		// never sees half-built groups.
		final List<String> newGroupArray = new ArrayList<String>();
		final List<List<WappushBean>> newChildArray = new ArrayList<List<WappushBean>>();
		final List<Integer> newExpandGroupInfo = new ArrayList<Integer>();
		Log.i(TAG, "ENTER loadNewestInfoData!");
		List<WappushBean> mmsList = MsgDBManager.getInstance(this).getAllSurfMsg();
		List<WappushBean> phoNewsList = MsgDBManager.getInstance(this).getAllPhoNews();
		// Grouping is skipped when both lists are null or both are empty. The empty result is
		// still posted, which clears the old groups so the refresh shows the empty text.
		if (mmsList != null || phoNewsList != null) {
			if (mmsList == null || !mmsList.isEmpty() || phoNewsList == null || !phoNewsList.isEmpty()) {
				ArrayList<WappushBean> childOfToday = new ArrayList<WappushBean>();
				ArrayList<WappushBean> childOfYestoday = new ArrayList<WappushBean>();
				ArrayList<WappushBean> childOfMore = new ArrayList<WappushBean>();
				ArrayList<WappushBean> tmplist = new ArrayList<WappushBean>();
				if (mmsList != null && !mmsList.isEmpty()) {
					tmplist.addAll(mmsList);
				}
				if (phoNewsList != null && !phoNewsList.isEmpty()) {
					tmplist.addAll(phoNewsList);
				}
				if (tmplist != null && !tmplist.isEmpty()) {
					// Sorts by WappushBean's own ordering; each bucket is filled in this order, so
					// each group keeps it.
					Collections.sort(tmplist);
					Log.i(TAG,"loadNewestInfoData tmplist size: "+tmplist.size());
					for (int i = 0; i < tmplist.size(); i++) {
						WappushBean tempWappush = tmplist.get(i);
						// Entries without a datetime are dropped, since they cannot be placed in a
						// day group.
						if (tempWappush != null && !TextUtils.isEmpty(tempWappush.wappush_datetime)) {
							final int dayGroup = compareWithTodayTime(tempWappush.wappush_datetime);
							switch (dayGroup) {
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
				// Empty buckets get no group, so positions shift: with nothing from yesterday,
				// earlier becomes group 1. mCurExpandGroupInfo records which bucket each position
				// holds.
				if (childOfToday.size() > 0) {
					newGroupArray.add(this.getResources().getString(R.string.history_today));
					newChildArray.add(childOfToday);
					newExpandGroupInfo.add(EXPAND_INFO_TODAY);
				}
				if (childOfYestoday.size() > 0) {
					newGroupArray.add(this.getResources().getString(R.string.history_yesterday));
					newChildArray.add(childOfYestoday);
					newExpandGroupInfo.add(EXPAND_INFO_YESTODAY);
				}
				if (childOfMore.size() > 0) {
					newGroupArray.add(this.getResources().getString(R.string.history_early));
					newChildArray.add(childOfMore);
					newExpandGroupInfo.add(EXPAND_INFO_MORE);
				}
			}

		}
		mHandler.post(new Runnable() {
			public void run() {
				// groupArray and childArray keep their identity; only their contents are replaced,
				// on the main thread where the adapter reads them.
				clearGroupArry();
				groupArray.addAll(newGroupArray);
				childArray.addAll(newChildArray);
				mCurExpandGroupInfo = newExpandGroupInfo;
			}
		});
	}
	
	/**
	 * Runs on the main thread after the posted data swap and styles the newest tab as selected.
	 */
	private void refreshNewestInfoUI(){
		mAllLlt.setVisibility(View.GONE);
		sortBtn.setVisibility(View.GONE);
		mAllBtn.setSelected(false);
		mAllBtn.setTextAppearance(NewsCenterActivity.this, R.style.newscenter_tab_text_unselected);
		mNewestBtn.setSelected(true);
		mNewestBtn.setTextAppearance(NewsCenterActivity.this, R.style.newscenter_tab_text_selected);
		
		if (groupArray == null || groupArray.isEmpty()) {
			mEmpty.setVisibility(View.VISIBLE);
			mButtonClear.setVisibility(View.GONE);
			mNewestLlt.setVisibility(View.GONE);
		} else {
			mEmpty.setVisibility(View.GONE);
			mButtonClear.setVisibility(View.VISIBLE);
			mNewestLlt.setVisibility(View.VISIBLE);
			mWappushClear.setText(R.string.delete);
		}
		// Created once; it reads the activity's lists directly, so later refreshes only need
		// notifyDataSetChanged.
		if (mNewestAdapter == null) {
			mNewestAdapter = new ExpandableAdapter(this);
			if(mNewestListView != null){
				mNewestListView.setAdapter(mNewestAdapter);
			}
		} else {
			mNewestAdapter.notifyDataSetChanged();
		}
		
		if (mNewestListView != null) {
			mNewestListView.setGroupIndicator(null);
			mNewestListView.setChildIndicator(null);
			// Expanding needs at least one group. The index comes from the stored day group on the
			// first refresh with data, and is 0 after that.
			if (mNewestListView.getCount() > 0) {
				mNewestListView.expandGroup(getNewestLastExpandIndex());
			}
		}
	}
	
	
	/**
	 * Views of the text-only row template; ViewHolderPhoneNews holds the picture template. Each
	 * row view carries one of each under separate tag keys.
	 */
	class ViewHolderMMS{
		RelativeLayout mSurfShowTem;
		TextView mContentTextView;
		TextView mSourceFrom;
		TextView mSurfInfoSource;
		TextView mSurfTime;
		ImageView mSurfIcon;
	}
	class ViewHolderPhoneNews{
		RelativeLayout mPhonewsShowTem ;
		TextView mPhonewsTitle;
		TextView mPhonewsTime;
		ImageView mPhonewsImageShow;
		ImageView mPhonewsIcon;
	}
	/**
	 * Adapter for the newest messages, grouped by today, yesterday and earlier.
	 *
	 */
	public class ExpandableAdapter extends BaseExpandableListAdapter{
		/**
		 * viewHolderMms and viewHolderPhoneNews are set at the start of each getChildView call and
		 * read by the show and init helpers, so those helpers are only valid during that call.
		 */
		Context mContext;
		ViewHolderMMS viewHolderMms;
		ViewHolderPhoneNews viewHolderPhoneNews;
		public ExpandableAdapter(Context context) {
			mContext = context;
			// Replaces the activity's syncImageLoader, which showMms and showPhoneNews use to load
			// pictures.
			syncImageLoader = new SyncImageLoader(mContext);
		}


		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childArray.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions, which is why hasStableIds returns false.
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childArray.get(groupPosition).size();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,ViewGroup parent) {
			OnClickWapPushRead wapushRead;
			onLongClickWapPush deletewappush;
			WappushBean  item = childArray.get(groupPosition).get(childPosition);
			// A new row inflates the layout holding both templates and gets fresh holders; a
			// recycled row gets its holders back from its tags.
			if(convertView == null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.wappush_content_list_item, null);
				viewHolderMms = new ViewHolderMMS();
				viewHolderPhoneNews = new ViewHolderPhoneNews();
				convertView.setTag(R.string.tag_ViewHolderMms, viewHolderMms);
				convertView.setTag(R.string.tag_ViewHolderPhoneNews, viewHolderPhoneNews);
				initLayoutconvertView(convertView);
			}
			else {
				viewHolderMms = (ViewHolderMMS) convertView.getTag(R.string.tag_ViewHolderMms);
				viewHolderPhoneNews = (ViewHolderPhoneNews) convertView.getTag(R.string.tag_ViewHolderPhoneNews);
			}
			if(item != null){
				// Colors are set before a template is chosen, so both templates match the item's
				// read state.
				initTextColor(item);
				String  imageSrc = item.image_show;
				// 1: image on external storage, 2: no loadable image
				int type = 2;
				if (!TextUtils.isEmpty(imageSrc)) {
					if (imageSrc.startsWith(Environment
							.getExternalStorageDirectory().getPath())) {
						type = 1;
					}
					if (imageSrc.startsWith(getFilesDir().getPath())) {
						type = 2;
					}
				}
				// item.type picks the template: 0 and 2 always use the text-only one, 1 and 3 try
				// the picture one; any other value changes only the colors and listeners.
				switch (item.type) {
				case 0:
				case 2:
					showSms(item, convertView);
					break;
				case 1:
					showMms(item, imageSrc, type, convertView);
					break;
				case 3:
					showPhoneNews(item, imageSrc, type, convertView);
					break;
				default:
					break;
				}
			 // Listeners are rebuilt on every bind so a recycled row carries the current item and
			 // group position.
			 wapushRead =new OnClickWapPushRead(item, groupPosition);
			 deletewappush=new  onLongClickWapPush(item);
			 convertView.setOnClickListener(wapushRead);
			 convertView.setOnLongClickListener(deletewappush);
			}
			return convertView;
		}
		
		private void showSms(WappushBean item, View convertView) {
			Log.i(TAG, "showSms......");
			showLayoutByNoPic(convertView, item);
		}
		
		/**
		 * The picture template is used only when a path is set, type is 1 and the loader returns a
		 * bitmap; every other case falls back to the text-only template.
		 */
		private void showPhoneNews(WappushBean item, String imageSrc, int type, View convertView) {
			Log.i(TAG, "showPhoneNews......");
			if (TextUtils.isEmpty(imageSrc)|| type == 2) {
				showLayoutByNoPic(convertView, item);
			} else {
				Log.i(TAG, "item.imageSrc" + imageSrc);
				Bitmap bp = syncImageLoader.loadImage(imageSrc, type);
				if (bp != null) {
					Log.i("imagedebug", "bp is not null");
					showLayoutByBigPic(convertView, item, bp);
				}else{
					showLayoutByNoPic(convertView, item);
				}
			}
		}

		/**
		 * Same decision as showPhoneNews, for multimedia messages.
		 */
		private void showMms(WappushBean item, String imageSrc, int type,View convertView) {
			Log.i(TAG, "showMms......");
			if(TextUtils.isEmpty(imageSrc)|| type == 2){
				showLayoutByNoPic(convertView, item);
			}else{
					Bitmap bp = syncImageLoader.loadImage(imageSrc,type);
					if (bp !=null) {
						showLayoutByBigPic(convertView, item, bp);
					}else{
						showLayoutByNoPic(convertView, item);
					}
			}
		}
		
		/**
		 * Hides the text template and its icon and shows the picture template. The icon is chosen
		 * by source first (the clyqMessage string), then by type 1 or 3, each with a read variant.
		 */
		private void showLayoutByBigPic(View convertView, WappushBean item,Bitmap bp) {
			Log.i(TAG, "showLayoutByBigPic starts()");
			convertView.setBackgroundResource(R.drawable.listitem_state_two_bg);
			viewHolderMms.mSurfShowTem.setVisibility(View.GONE);
			viewHolderPhoneNews.mPhonewsIcon.setVisibility(View.VISIBLE);
			viewHolderMms.mSurfIcon.setVisibility(View.GONE);
			viewHolderPhoneNews.mPhonewsShowTem.setVisibility(View.VISIBLE);
			viewHolderPhoneNews.mPhonewsImageShow.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(item.wappush_title)) {
				Log.i("imagedebug", "showLayoutByBigPic()   item.wappush_title" + item.wappush_title.trim());
				viewHolderPhoneNews.mPhonewsTitle.setText(item.wappush_title.trim());
			}
			if (!TextUtils.isEmpty(item.wappush_datetime)) {
				Log.i("imagedebug", "showLayoutByBigPic()  item.mPhonewsTime"+ item.wappush_datetime.trim());
				viewHolderPhoneNews.mPhonewsTime.setText(changeTime(item.wappush_datetime.trim()));
			}
			viewHolderPhoneNews.mPhonewsImageShow.setImageBitmap(bp);
			if(getString(R.string.clyqMessage).equals(item.Info_source)){
				if (WAPPUSHREAD.equals(item.wappush_read)) {
					viewHolderPhoneNews.mPhonewsIcon.setImageResource(R.drawable.phonews_clyq_icon_onclick);
				} else {
					viewHolderPhoneNews.mPhonewsIcon.setImageResource(R.drawable.phonews_clyq_icon);
				}
			}else if(1 == item.type){
				if (WAPPUSHREAD.equals(item.wappush_read)) {
					viewHolderPhoneNews.mPhonewsIcon.setImageResource(R.drawable.surf_icon_onclick);
				} else {
					viewHolderPhoneNews.mPhonewsIcon.setImageResource(R.drawable.surf_icon);
				}
			}else if(3 == item.type){
				if (WAPPUSHREAD.equals(item.wappush_read)) {
					viewHolderPhoneNews.mPhonewsIcon.setImageResource(R.drawable.phonews_icon_onclick);
				} else {
					viewHolderPhoneNews.mPhonewsIcon.setImageResource(R.drawable.phonews_icon);
				}
			}
		}

		/**
		 * Looks up every template view once per inflated row, so later binds only read the
		 * holders.
		 */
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
			viewHolderPhoneNews.mPhonewsImageShow.setImageBitmap(null);
		}


		/**
		 * Read items get a grey (0xff757474) and unread items a near-black (0xff222222) on every
		 * text view of both templates.
		 */
		private void initTextColor(WappushBean item) {
			if(WAPPUSHREAD.equals(item.wappush_read)){
				Log.i("wappush", "wapush 信息读过");
				viewHolderMms.mContentTextView.setTextColor(0xff757474);
				viewHolderMms.mSourceFrom.setTextColor(0xff757474);
				viewHolderPhoneNews.mPhonewsTitle.setTextColor(0xff757474);
				viewHolderMms.mSurfTime.setTextColor(0xff757474);
				viewHolderMms.mSurfInfoSource.setTextColor(0xff757474);
				viewHolderPhoneNews.mPhonewsTime.setTextColor(0xff757474);			
			}else{
				Log.i("wappush", "wapush 信息未读过");
				viewHolderMms.mContentTextView.setTextColor(0xff222222);
				viewHolderMms.mSourceFrom.setTextColor(0xff222222);
				viewHolderPhoneNews.mPhonewsTitle.setTextColor(0xff222222);
				viewHolderMms.mSurfTime.setTextColor(0xff222222);
				viewHolderMms.mSurfInfoSource.setTextColor(0xff222222);
				viewHolderPhoneNews.mPhonewsTime.setTextColor(0xff222222);			
			}
		}
	
		
		
		/**
		 * Text-only template: title, content, source and time, with the surf icon in its read or
		 * unread form.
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
				// The content is trimmed and bracketed: " Hello " shows as "[Hello]".
				viewHolderMms.mSourceFrom.setText("[" + item.wappush_content.trim()+ "]");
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
		public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
			String string = groupArray.get(groupPosition);
			int id = R.id.expand_icon;
			// A new header view is inflated for every call; convertView is not reused. The arrow
			// icon shows the expanded or collapsed state.
			View view = LayoutInflater.from(mContext).inflate(R.layout.browser_wappush_header, null);
			if(isExpanded){
				((ImageView)view.findViewById(id)).setImageResource(R.drawable.daohang_header_icon_shouqi);
			}else{
				((ImageView)view.findViewById(id)).setImageResource(R.drawable.daohang_header_icon_zhankai);
			}
			((TextView)view.findViewById(R.id.yellowpage_header)).setText(string);
			return view;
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

	/**
	 * Opens the item, then stores its day group so the first newest-tab refresh after returning
	 * expands that group. Any exception, such as a group position outside mCurExpandGroupInfo, is
	 * logged and the click has no further effect.
	 */
	public class OnClickWapPushRead implements View.OnClickListener{

		public WappushBean item;
		int mGroupPosition;
		public OnClickWapPushRead(WappushBean item,int groupPosition) {
			this.item = item;
			mGroupPosition = groupPosition;
		}

		@Override
		public void onClick(View v) {
			try {
				if(this.item !=null){
					Log.i(TAG, "OnClickWapPushRead onclick item.WAPPUSH_URL --" + this.item.wappush_url);
					onclickWappushUrl(this.item);
					// Stored even when opening failed and a failure dialog is shown.
					PreferenceUtil.saveValue(NewsCenterActivity.this, NOD_LAST_EXPAND_INFO, LAST_EXPAND_INFO, mCurExpandGroupInfo.get(mGroupPosition).intValue());
				}
			} catch (Exception e) {
				Log.w(TAG, "OnClickWapPushRead Exception " + e.getMessage());
				e.printStackTrace();
			}
		}

		/**
		 * Types 1 and 3 need their file before opening: store_type 1 also needs an SD card,
		 * store_type 2 only the file, and any other store_type does nothing. All other types open
		 * directly. Each successful open finishes this activity.
		 */
		private void onclickWappushUrl(WappushBean item) throws Exception {
			Log.d(TAG, "item.type: " + item.type);
			Log.d(TAG, "item.store_type: " + item.store_type);
			MsgUIDataManager manager = MsgUIDataManager.getInstance(getApplicationContext());
			switch (item.type) {
			case 1:
			case 3:
				// store_type 1: file on SD card, 2: file in app storage
				if (item.store_type == 1) {
					boolean sdFlag = WapPushMmsSmsBase.isExistsSdCard();
					Log.w(TAG, "sdFlag----->"+sdFlag);
					if (sdFlag) {
						boolean fileFlag = WapPushMmsSmsBase.isExistsFile(item.file_name);
						Log.w(TAG, "sdfileFlag----->"+fileFlag);
						if (fileFlag) {
							manager.clickAndReadOneMsg(NewsCenterActivity.this, item, "WapPushActivity");
							NewsCenterActivity.this.finish();
						} else {
							showFailDialog(R.string.mms_file_message);
						}
					} else {
						showFailDialog(R.string.mms_sd_message);
					}
				} else if(item.store_type == 2){
					boolean fileFlag = WapPushMmsSmsBase.isExistsFile(item.file_name);
					Log.w(TAG, "contextfileFlag----->"+fileFlag);
					if(!fileFlag){
						showFailDialog(R.string.mms_file_message);
					}else{
						manager.clickAndReadOneMsg(NewsCenterActivity.this, item, "WapPushActivity");
						NewsCenterActivity.this.finish();
					}
				}
				break;
			default:
				manager.clickAndReadOneMsg(NewsCenterActivity.this, item, "WapPushActivity");
				NewsCenterActivity.this.finish();
				Log.i("wappush", "点击阅读了");
				break;
			}
		}
	} 
	
	/**
	 * Returning true consumes the long press, so no click follows it; the handler only logs.
	 */
	public class onLongClickWapPush implements View.OnLongClickListener {
		public WappushBean item;
		
		public onLongClickWapPush(WappushBean item) {			
			this.item = item;		
		}
		@Override
		public boolean onLongClick (View v) {
			Log.i(TAG, "onLongClick:  item~~~"+item.wappush_datetime);			
			return true;			
		}
	}
	
	


	/**
	 * Empties each child list, then the outer lists; loadNewestInfoData calls it on the main
	 * thread just before adding new groups.
	 */
	void clearGroupArry(){
		if(this.childArray != null && !this.childArray.isEmpty()){
			for(int i=0;i<this.childArray.size();i++){
				List<WappushBean> wappushbeanlist =  this.childArray.get(i);
				wappushbeanlist.clear();
			}
			this.childArray.clear();
		}
		if(this.groupArray != null && !this.groupArray.isEmpty()){
			this.groupArray.clear();
		}
	}



	
	// 判断一个时间是否与今天有关
	private int compareWithTodayTime(String time) {
		// Midnight is built from the current local year, month and day, and yesterday is one
		// calendar day earlier via Calendar. Comparisons are strict: with today's midnight at T,
		// T+1 is today, T itself is yesterday, and yesterday's midnight itself is earlier.
		Date d = new Date();
		Date midnight = new Date(d.getYear(), d.getMonth(), d.getDate());
		mToday = midnight.getTime();
		Calendar c = Calendar.getInstance();
		c.setTime(midnight);
		c.add(Calendar.DATE, -1);
		mYesterday = c.getTime().getTime();
		long tempLongTime = NumberUtils.getLong(time);
		int flag;
		if (tempLongTime > mToday) {
			Log.i("wappush", "今天Push信息");
			flag = FLAG_TODAY;
		} else if (tempLongTime > mYesterday) {
			Log.i("wappush", "昨天push信息");
			flag = FLAG_YESDAY;
		} else {
			Log.i("wappush", "更早push信息");
			flag = FLAG_MORE;
		}

		return flag;

	}
	
	/**
	 * Same role as isRefreshAllNewsInfoUI, for newest-tab loads.
	 */
	private boolean isRefreshNewestInfoUI = false;
	/**
	 * Created with the activity on the main thread, so its messages and posted Runnables run
	 * there, in the order they are queued.
	 */
	private Handler mHandler =new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_NEWEST_UI:
				refreshNewestInfoUI();
				break;
			case REFRESH_ALL_UI:
				refreshAllNewsInfoUI();
			break;
			default:
				break;
			}
		};
	};
	
	
	private void loadAllNewsData() {
		// Queried on the worker thread. A null or empty result leaves the list empty, which
		// refreshAllNewsInfoUI shows as the empty text.
		final List<AllNewsBean> list = WapPushDbManager.getInstance(this).getAllNewsInfo();
		// The adapter reads mAllNewsInfoList on the main thread, so the list is changed there.
		mHandler.post(new Runnable() {
			public void run() {
				if (!mAllNewsInfoList.isEmpty()) {
					mAllNewsInfoList.clear();
				}
				if(list != null && !list.isEmpty()){
					mAllNewsInfoList.addAll(list);
					Log.i(TAG, "mAllNewsInfoList SIZE " + mAllNewsInfoList.size());
				} else {
					Log.w(TAG, "loadAllNewsData list isEmpty!");
				}
			}
		});
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// The back key is consumed and handled like the on-screen back button, so both report
		// through the callback.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			clickBack();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	/**
	 * Reads the stored source and clears it when set, so it is reported once. It passes the old
	 * value, null included, to the callback with ACTION_RESULT_BACK, then finishes.
	 */
	void clickBack() {
		String lastFromSource = PreferenceUtil.getValue(NewsCenterActivity.this, "SHARE_NODE_FORMSOURCE", "SHARE_KEY_FORMSOURCE", null);
		if(!TextUtils.isEmpty(lastFromSource)){
			PreferenceUtil.saveValue(NewsCenterActivity.this, "SHARE_NODE_FORMSOURCE", "SHARE_KEY_FORMSOURCE", "");
		}
		Log.i(TAG, "onKeyDown mSource lastFromSource: "+lastFromSource);
		SurfManagerCallBack.getInstance().wapPushCallBack("ACTION_RESULT_BACK", lastFromSource, "WapPushActivity", null);
		NewsCenterActivity.this.finish();
	}

	@Override
	protected void setScreenOrientation() {
		final SurfBrowserSettings mSettings = SurfBrowserSettings.getInstance();
		int orientation = mSettings.getScreenOrientation();
		Log.i(TAG, "setScreenOrientation with mSettings.getScreenOrientation() = " + orientation);
		switch (orientation) {
		case 4:
			try {
				if (SurfBrowser.isOPhone()) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					break;
				}
				int flag = Settings.System.getInt(getContentResolver(),
						Settings.System.ACCELEROMETER_ROTATION);
				Log.i(TAG, "Settings.System.ACCELEROMETER_ROTATION = " + flag);
				if (0 == flag) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case 0:
			// 强制横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case 1:
			// 强制竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		}
	}

	/**
	 * Formats a millisecond timestamp as zero-padded HH:mm. Times at or before mYesterday (the
	 * start of yesterday) get a month and day prefix first: month 3, day 5 at 9:07 gives "03",
	 * month label, "05", day label, then " 09:07". A time from yesterday evening gives only
	 * something like "21:30". Input that fails isNotNull gives "".
	 */
	public String changeTime(String old) {
		String s = "";
		if (WapPushMmsSmsBase.isNotNull(old)) {
			long databaseTime = NumberUtils.getLong(old);
			StringBuffer newTime = new StringBuffer();
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(NumberUtils.getLong(old));
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);
			if (databaseTime <= mYesterday) {
				int month = c.get(Calendar.MONTH) + 1;
				int day = c.get(Calendar.DATE);
				if (month > 0 && day > 0) {
					if (month < 10)
						newTime.append("0");
					newTime.append(month).append(getResources().getString(R.string.month));
					if (day < 10)
						newTime.append("0");
					newTime.append(day).append(getResources().getString(R.string.day));
					newTime.append(" ");
				}
			}
			if (hour < 10)
				newTime.append("0");
			newTime.append(hour).append(":");
			if (minute < 10)
				newTime.append("0");
			newTime.append(minute);
			s = newTime.toString();
		}
		return s;
	}
	
	// 处理短信返回提示信息
		public void showFailDialog(int id) {
			// Shows a titled message picked by the resource id; the OK button and cancel only
			// close the dialog.
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(R.string.mms_title);
			dialog.setMessage(id);
			dialog.setNegativeButton(R.string.common_ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
			dialog.show();
		}
		@Override
		public boolean onContextItemSelected(MenuItem item) {
		// Only the five context menu ids are handled, and each is forwarded to the all-news
		// adapter when it exists. Returning false lets the platform continue its normal handling
		// of the item.
		Log.i(TAG, "onContextItemSelected");
		switch (item.getItemId()) {
		case CONTEXTMENU_SETNUMHASREAD:
		case CONTEXTMENU_ADDQUICKLING:
		case CONTEXTMENU_ADDDESKTOP:
		case CONTEXTMENU_SETTING:
		case CONTEXTMENU_DELETE:
			if (mAllNewsAdapter != null) {
				mAllNewsAdapter.onContextItemSelected(item);
			}
			break;
			
		}
		return false;
	}
}
