/*
 * Hosts a quick-link DragGridView for one screen position. The constructor inflates screen_right
 * into this layout and remembers the position. init stores the two callback interfaces and calls
 * refreshQuickLink, which on first use finds the DragGridView and initializes it with that
 * position, and on later calls only refreshes its adapter. Touch events and context-menu
 * selections are forwarded to the grid, and setGridViewParaMeter shifts the grid's container with
 * a top margin.
 */
package com.lordanix.android.cmsurfclient.multiscreen;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkItem;
import com.lordanix.android.cmsurfclient.quicklink.QuickerEngines;
import com.lordanix.android.cmsurfclient.service.entry.ChannelItem;
import com.lordanix.android.utils.PublicFun;

import java.util.ArrayList;
import java.util.List;

public class RightScreen extends Screen {
	private static final String TAG = "RightScreen";
	Context mContext;
	private DragGridView mGridViewNavi;

	public static final int MAX_CHANNELS_NUM = 10;
	private RelativeLayout rlt[] = new RelativeLayout[MAX_CHANNELS_NUM];
	public ArrayList<ChannelItem> mChannelItems = null;
	private List<String> notifyQuee;
	private int mCurrentPos;

	private final static int REFRESHDATA = 1;

	/**
	 * Messages with REFRESHDATA are only logged; the handler does nothing else.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESHDATA:
				Log.d(TAG, "enter handleMessage");
				break;
			}
		}
	};

	public class CreateContextMenuListener implements
			OnCreateContextMenuListener {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuInfo) {
		}
	}

	private int mQuicklinkScreenPos;

	public RightScreen(Context context, int screenPos) {
		super(context);
		mContext = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		// Passing this as the root attaches the inflated layout as children of this view, so
		// findViewById on this screen later reaches the grid.
		View mRightScreenView = inflater.inflate(R.layout.screen_right, this);
		mLLGridViewNavi = (LinearLayout) mRightScreenView
				.findViewById(R.id.ll_quicklinck);
		// Kept for refreshQuickLink, which init calls with this position.
		mQuicklinkScreenPos = screenPos;

	}

	@Override
	protected void onFinishInflate() {
	}

	public void onRefresh() {

	}

	@Override
	public void init(MutiScreenIF mutiScreenIF, HomeViewIF homeviewIF) {
		mMulttiIF = mutiScreenIF;
		mHomeViewIF = homeviewIF;
		notifyQuee = new ArrayList<String>();
		refreshQuickLink(mutiScreenIF, homeviewIF, this.mQuicklinkScreenPos);
	}

	@Override
	public void refreshQuickLink(MutiScreenIF mutiScreenIF,
			HomeViewIF homeviewIF, int quicklinkScreenPos) {
		Log.e(TAG, "initQuickLink...");
		// The interfaces are filled only while still null, so the values set by init are kept over
		// later arguments.
		if (mMulttiIF == null)
			mMulttiIF = mutiScreenIF;
		if (mHomeViewIF == null)
			mHomeViewIF = homeviewIF;
		// The grid is looked up and initialized once; later calls, even with a different
		// quicklinkScreenPos, only refresh its adapter.
		if (mGridViewNavi == null) {
			mGridViewNavi = (DragGridView) findViewById(R.id.quicklink_grid);
			mGridViewNavi.init(mMulttiIF, mHomeViewIF, quicklinkScreenPos);
		} else
			mGridViewNavi.refreshQuickLinkAdapter();
	}

	public void onOptionMenu(String act) {
		Log.e(TAG, "onOptionMenu");
	}

	@Override
	public void onContextItemSelected(MenuItem item) {
		Log.e(TAG, "onContextItemSelected");
		// Requires init or refreshQuickLink to have run first, since the grid field is set only
		// there.
		mGridViewNavi.onContextItemSelected(item);
	}

	@Override
	void onResume() {
	}

	@Override
	void onDestroy() {
	}

	@Override
	void onPause() {
	}

	private void saveQlink(QuickLinkItem qlinkItem) {
		// Builds a new QuickerEngines on each call with the stored multi-screen interface; the
		// result of addToQlink is not checked.
		QuickerEngines dataMgr = new QuickerEngines(mContext, mMulttiIF);
		dataMgr.addToQlink(qlinkItem, 3);
	}

	@Override
	void onMultiConfigurationChanged(Configuration newConfig) {
	}

	@Override
	void onProcess() {
	}

	@Override
	void onReloadData(int enginesmodule) {
	}

	@Override
	public boolean onInterceptTouchForEvent(MotionEvent ev) {
		// Before the grid exists, events are reported as not consumed.
		if (mGridViewNavi == null) {
			return false;
		}
		return mGridViewNavi.onInterceptTouchForEvent(ev);
	}

	@Override
	public boolean onTouchForEvent(MotionEvent ev) {
		if (mGridViewNavi == null) {
			return false;
		}
		return mGridViewNavi.onTouchForEvent(ev);
	}

	private LinearLayout mLLGridViewNavi;

	@Override
	public DragGridView getCurrentGridView() {
		return mGridViewNavi;
	}

	@Override
	public void setGridViewParaMeter(int midTopAreaHight) {

		// Places the grid one grid-item height above the given area height; both are pixels
		// (MidScreen passes its top area height already converted).
		int gridviewmarginTop = midTopAreaHight
				- PublicFun.mGridVieItemHightpx;
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mParams.topMargin = gridviewmarginTop;
		// mLLGridViewNavi is set in the constructor, so this can be called before init.
		mLLGridViewNavi.setLayoutParams(mParams);
	}
}
