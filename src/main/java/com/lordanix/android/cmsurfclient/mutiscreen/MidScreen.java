/*
 * Builds the middle home screen: a top area with scrolling hot news and a push-message preview,
 * and a quick link grid below. init stores the callbacks and creates the grid request queue. It
 * then wires the news strip (loading it when the BACKUP_ACCESS_TO_DB flag is set), wires the grid,
 * and sizes the top area once. Hot news is read on a background thread into newsItems. A
 * REFRESH_TOP_AREA message then makes the handler pass it to the strip and resize the top area.
 * Grid reloads are queued so requests arriving mid-load each rerun it, and pause and resume stop
 * and restart automatic scrolling.
 */
package com.lordanix.android.cmsurfclient.mutiscreen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.service.entry.HotNewsEngines;
import com.lordanix.android.cmsurfclient.service.entry.Item;
import com.lordanix.android.cmsurfclient.service.entry.MsbInstance;
import com.lordanix.android.cmsurfclient.surfwappush.dataparser.WapPushMmsSmsBase;
import com.lordanix.android.cmsurfclient.surfwappush.ui.NewsCenterTabActivity;
import com.lordanix.android.cmsurfclient.utils.PreferenceUtil;
import com.lordanix.android.ctrl.ScrollNewsLinearLayout;
import com.lordanix.android.utils.PublicFun;

import java.util.ArrayList;
import java.util.List;

public class MidScreen extends Screen {

	private static final String TAG = "MidScreen";
	private static final int REFRESH_TOP_AREA = 1;

	/**
	 * Used only as a log tag. Java keeps this field apart from the DragGridView type of
	 * mGridViewNavi because variable and type names are looked up separately.
	 */
	private final String DragGridView = "DragGridView";
	/**
	 * Pending quick link reload requests; a loader thread is active while this is non-empty.
	 */
	private List<String> notifyQuee;

	private DragGridView mGridViewNavi;

	private String mMoreScrollUrl = null;
	RelativeLayout mScrollNewsrlt = null;
	Context mContext;
	/**
	 * Filtered hot news for the strip, cleared and refilled by loadScrollNews and read by
	 * refreshScrollNews.
	 */
	ArrayList<Item> newsItems = null;

	/**
	 * Bound to the looper of the constructing thread. REFRESH_TOP_AREA from the news loader or
	 * from onReloadData(5) redraws the top area there.
	 */
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_TOP_AREA:
				Log.d(TAG, "onReloadData: ENGINE_HOTNEWS > initScrollNews...");
				refreshMidTopArea();
				break;
			}
		}
	};

	public MidScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public MidScreen(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	private void initQuickLink() {
		Log.e("MidScreen", "initQuickLink...");
		mGridViewNavi = (DragGridView) findViewById(R.id.quicklink_grid);
		mGridViewNavi.init(mMulttiIF, mHomeViewIF);
	}

	ScrollNewsLinearLayout scrollNewsLayout = null;
	LinearLayout mMidTopArea = null;

	private void initScrollNews() {
		Log.d(TAG, "initScrollNews...");
		MsbInstance msbInstance = SurfManagerActivity.mMsbInstance;
		mScrollNewsrlt = (RelativeLayout) findViewById(R.id.scrollnews_hot);

		scrollNewsLayout = (ScrollNewsLinearLayout) findViewById(R.id.scrollnews_layout);
		// Created before the optional reload below, whose background thread clears and fills this
		// list.
		newsItems = new ArrayList<Item>();

		if (null != scrollNewsLayout) {
			scrollNewsLayout.init(mHomeViewIF, mMulttiIF); // 初始化滚动新闻数据

		}
		ImageView hot_img = (ImageView) findViewById(R.id.hot);// 更多滚动新闻
		hot_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the more-news url only when the strip exists, the url stored by
				// loadScrollNews is non-empty and a callback is set.
				if (!((null == scrollNewsLayout) || (TextUtils.isEmpty(mMoreScrollUrl)) || null == mMulttiIF))

					mMulttiIF.OpenMultiScreenUrl(mMoreScrollUrl, -1);

			}
		});
		SharedPreferences sp = mContext.getSharedPreferences("BACKUP_ACCESS_TO_DB",
				Context.MODE_PRIVATE);
		boolean isbacked = sp.getBoolean("WHETHER_BACKUP_ACCESS_TO_DB", false);
		Log.d(TAG, "initScrollNews...isbacked" + isbacked);
		if (isbacked) {
			onReloadData(1);
		}
	}

	private boolean loadScrollNews() {
		// Clearing first means an empty or missing fetch leaves no old items, so the next refresh
		// hides the strip.
		if (null != newsItems)
			newsItems.clear();
		MsbInstance msbInstance = SurfManagerActivity.mMsbInstance;
		if (msbInstance == null)
			return false;
		HotNewsEngines hotNews = msbInstance.getHotNews();
		if (null == msbInstance || null == hotNews || null == hotNews.items || hotNews.items.size() <= 0) {
			return false;
		}

		ArrayList<Item> loadItems = hotNews.items;
		mMoreScrollUrl = hotNews.moreurl;
		if (null != mMoreScrollUrl) {
			mMoreScrollUrl = mMoreScrollUrl.trim();
		}
		Log.v(TAG, "mMoreScrollUrl = " + mMoreScrollUrl);
		for (Item item : loadItems) {
			// Items without a name or url are dropped, e.g. 4 fetched items with one empty url
			// leave 3 in newsItems.
			if ((null != item) && (!TextUtils.isEmpty(item.name)) && (!TextUtils.isEmpty(item.url))) {
				newsItems.add(item);
			}
		}
		Log.v(TAG, "newsItems.size() = " + newsItems.size());

		return false;
	}

	/**
	 * Re-reads the push preview on every call and combines the visibility of both sections into
	 * the top area's height.
	 */
	private void refreshMidTopArea() {
		boolean isScollNews = refreshScrollNews();
		boolean isWappush = initWappush();
		Log.d(TAG, "refreshMidTopArea...isScollNews" + isScollNews);
		Log.d(TAG, "refreshMidTopArea...isWappush" + isWappush);
		mMidTopArea = (LinearLayout) this.findViewById(R.id.mid_top_area);
		if (isScollNews == false && isWappush == false) {
			mMidTopArea.setVisibility(View.GONE);
			Log.d(TAG, "refreshMidTopArea...1");
		} else {
			// The height follows which sections are shown: news and push 106dp, news only 76dp,
			// push only 45dp. With neither, the area is hidden instead.
			int topHeight = isScollNews ? (isWappush ? PublicFun.dip2px(mContext, 106f) : PublicFun.dip2px(mContext,
					76f)) : PublicFun.dip2px(mContext, 45f);
			Log.d(TAG, "refreshMidTopArea...2");
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, topHeight);
			mMidTopArea.setVisibility(View.VISIBLE);
			params.leftMargin = PublicFun.dip2px(mContext, 6f);
			params.rightMargin = PublicFun.dip2px(mContext, 6f);
			params.topMargin = PublicFun.dip2px(mContext, 6f);
			mMidTopArea.setLayoutParams(params);
		}
	}

	/**
	 * Returns true only when items exist and the strip view was found. With no MsbInstance it
	 * returns false and leaves the strip's visibility as it was.
	 */
	private boolean refreshScrollNews() {
		boolean isScollNews = false;
		if (SurfManagerActivity.mMsbInstance != null) {
			if (newsItems != null && newsItems.size() > 0) {
				if (scrollNewsLayout != null && newsItems.size() > 0) {
					scrollNewsLayout.setScrollNews(newsItems, mMoreScrollUrl);
					if (null != mScrollNewsrlt)
						mScrollNewsrlt.setVisibility(View.VISIBLE);
					isScollNews = true;
				}
			} else {
				if (null != mScrollNewsrlt)
					mScrollNewsrlt.setVisibility(View.GONE);
			}
		}
		return isScollNews;
	}

	@Override
	void init(MutiScreenIF mMulttiIF, HomeViewIF mHomeViewIF) {
		this.mMulttiIF = mMulttiIF;
		this.mHomeViewIF = mHomeViewIF;

		// The queue exists before any type 4 reload can lock it. initScrollNews may start the news
		// loader, and the closing refreshMidTopArea sizes the area from whatever is loaded at that
		// moment; the handler redoes it when the loader finishes.
		notifyQuee = new ArrayList<String>();
		initScrollNews();
		initQuickLink();
		refreshMidTopArea();
	}

	/**
	 * Shows the stored push message from the first_push_msg preferences when its title is
	 * non-empty. The content becomes a bracketed source line, e.g. "Sports" shows as "[Sports]".
	 * Both the row and its icon open NewsCenterTabActivity. Returns whether the preview is shown.
	 */
	public boolean initWappush() {
		String pushTitile = PreferenceUtil.getValue(mContext, "first_push_msg", "pushTitle", "");
		String pushContent = PreferenceUtil.getValue(mContext, "first_push_msg", "pushContent", "");
		Log.i("wappush", "pushTitile---->" + pushTitile);
		boolean isWappush = false;
		final RelativeLayout lay = (RelativeLayout) findViewById(R.id.wappush_home_layout);
		final ImageView img = (ImageView) findViewById(R.id.wappush_home_iv);
		if (null != pushTitile && !"".equals(pushTitile)) {
			isWappush = true;
			lay.setVisibility(View.VISIBLE);
			final RelativeLayout wappushHomeRel = (RelativeLayout) findViewById(R.id.wappush_rlt);
			TextView tt = (TextView) findViewById(R.id.wappushhome_content);
			TextView tc = (TextView) findViewById(R.id.wappushhome_source);
			tt.setText(pushTitile);
			if (WapPushMmsSmsBase.isNotNull(pushContent)) {
				tc.setText("[" + pushContent + "]");
			} else {
				tc.setText("");
			}
			wappushHomeRel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent it = new Intent();
					it.setClass(mContext, NewsCenterTabActivity.class);
					mContext.startActivity(it);
				}
			});
			img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent();
					it.setClass(mContext, NewsCenterTabActivity.class);
					mContext.startActivity(it);
				}
			});

		} else {
			isWappush = false;
			lay.setVisibility(View.GONE);

		}

		return isWappush;
	}

	/**
	 * Runs on the loader thread from onReloadData(4). It reloads the grid, refreshes the quick
	 * link map, then drops its queue entry and repeats once per request that arrived meanwhile.
	 */
	void loadGridViewData() {

		Log.d(DragGridView, "enter loadGridViewData");
		mGridViewNavi.loadData();
		if (SurfManagerActivity.mMsbInstance != null)
			SurfManagerActivity.mMsbInstance.reloadQuickerMap();

		boolean more;
		synchronized (notifyQuee) {
			if (!notifyQuee.isEmpty()) {
				notifyQuee.remove(0);
			}
			more = !notifyQuee.isEmpty();
		}
		if (more) {
			Log.d(DragGridView, "enter loadGridViewData 2");
			loadGridViewData();
		}

	}

	@Override
	public void onContextItemSelected(MenuItem item) {
		Log.d("Screen", "onContextItemSelected");
		mGridViewNavi.onContextItemSelected(item);
	}

	@Override
	void onDestroy() {
		if (null != scrollNewsLayout) {
			scrollNewsLayout.destory();

		}

	}

	@Override
	protected void onFinishInflate() {
		Log.d(TAG, "onFinishInflate");

	}

	@Override
	void onPause() {
		if (scrollNewsLayout != null)
			scrollNewsLayout.leaveScrollNewsMessage(); // 界面隐藏的时候阻止自动滚动新闻的消息

	}

	public void onRefresh() {

	}

	@Override
	void onReloadData(int type) {
		// Type 1 fetches hot news on a new thread and then redraws. Type 4 queues a grid reload,
		// starting a loader only when the queue was empty. Type 5 redraws the top area from news
		// already loaded. Other values are ignored.
		switch (type) {
		case 1:
			new Thread() {
				public void run() {

					loadScrollNews();
					mHandler.sendEmptyMessage(REFRESH_TOP_AREA);
				}
			}.start();
			break;
		case 4:
			Log.d(TAG, "onReloadData: ENGINE_QUICKLINK > ENGINE_QUICKLINK...");
			synchronized (notifyQuee) {
			if (notifyQuee.isEmpty()) {
				notifyQuee.add("ENGINE_QUICKLINK");
				Thread t = new Thread() {
					public void run() {
						loadGridViewData();
					}
				};
				t.start();

			} else {
				notifyQuee.add("ENGINE_QUICKLINK");
			}
			}
			break;
		// 刷新滚动新闻区域
		case 5:
			Log.d(TAG, "onReloadData: ENGINE_HOTNEWS > initScrollNews...");
			mHandler.sendEmptyMessage(REFRESH_TOP_AREA);
			break;
		default:
			break;
		}

	}

	@Override
	void onResume() {
		if (scrollNewsLayout != null)
			scrollNewsLayout.startScrollNewsMessage(); // 界面显示的时候重置自动滚动新闻的消息

	}

}
