/*
 * Builds the left home screen: a single link-ad banner and an expandable navigation list of
 * labelled groups. init stores the two callback interfaces and creates the request queues and ad
 * list. It then wires the banner and the list, and when the BACKUP_ACCESS_TO_DB preference flag is
 * set it requests both loads through onReloadData. Each load runs on a new background thread. Ad
 * data is fetched, swapped in on the UI thread, and redrawn by a handler message; navigation data
 * is regrouped and handed to the expandable list. A per-kind queue makes requests that arrive
 * mid-load rerun that load once each afterwards.
 */
package com.lordanix.android.cmsurfclient.mutiscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.service.entry.ADEngines;
import com.lordanix.android.cmsurfclient.service.entry.ADItem;
import com.lordanix.android.cmsurfclient.service.entry.Label;
import com.lordanix.android.cmsurfclient.service.entry.NaviEngines;
import com.lordanix.android.cmsurfclient.service.entry.NaviItem;
import com.lordanix.android.cmsurfclient.service.entry.Row;

import java.util.ArrayList;
import java.util.List;

public class LeftScreen extends Screen {

	private static final String LEFTAD = "0";
	private static final String TAG = "LeftScreen";
	private String mName = null;
	private String mUrl = null;
	private RelativeLayout adrlt = null;
	private TextView adtitle = null;
	/**
	 * Replaced as a whole on the handler's thread by refreshAD; the banner only ever shows and
	 * opens its last element.
	 */
	ArrayList<ADItem> aditemList = null;

	/**
	 * Placed between the ad url and its channel id when the banner is clicked, e.g. url "u" with
	 * channel "5" opens "u?coc=5".
	 */
	private static final String COC_MARK = "?coc=";

	ExpandableListViewRlt mExpandableListViewRlt;

	public static final String DEFAULT_SNAPSHOT = "quicklink.png";
	private List<String> groupArray;
	/**
	 * Parallel to groupArray: childArray.get(i) holds the row chunks for the label at
	 * groupArray.get(i).
	 */
	private List<List<List<NaviItem>>> childArray;
	/**
	 * Pending navigation reload requests; a loader thread is active while this is non-empty, and
	 * each entry beyond the first makes it load once more.
	 */
	private List<String> notifyQuee;
	private List<String> adnotifyQuee;
	Context mContext;
	private final static int REFRESHDATA = 1;
	private final static int REFRESHADDATA = 2;

	/**
	 * Created without a looper argument, so it runs on the looper of the thread that constructs
	 * the view; background loaders send REFRESHADDATA here so banner views are updated on that
	 * thread.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case REFRESHADDATA:

				// The banner shows the last ad item and stays hidden when its views are missing,
				// the list is null or empty, or that item has no title.
				if (adrlt == null || adtitle == null)
					return;
				if (aditemList == null) {
					adrlt.setVisibility(View.GONE);
					return;
				}
				if (aditemList.size() <= 0) {
					adrlt.setVisibility(View.GONE);
					return;
				}
				if (TextUtils.isEmpty(aditemList.get((aditemList.size() - 1)).title)) {
					adrlt.setVisibility(View.GONE);
					return;
				}
				adrlt.setVisibility(View.VISIBLE);

				adtitle.setVisibility(View.VISIBLE);
				adtitle.setText(aditemList.get((aditemList.size() - 1)).title);
				try {
					int tcolor = 0xff333333;
					String colorStr = aditemList.get((aditemList.size() - 1)).titlecolor;
					if (!TextUtils.isEmpty(colorStr) && colorStr.trim().length() == 7) {
						// A seven-character "#rrggbb" value is parsed without the '#' and
						// 0x1000000 is subtracted, which in int arithmetic sets the alpha byte to
						// ff: "#333333" gives 0x333333 - 0x1000000 = 0xFF333333. Other lengths
						// keep the default grey, and a parse error skips setTextColor.
						tcolor = Integer.parseInt((colorStr.trim().substring(1)), 16) - 0x1000000;
					}
					adtitle.setTextColor(tcolor);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The listener reads aditemList at click time, so a later refresh changes the
				// opened url without rebinding the listener.
				adrlt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View flipper) {

						String url = aditemList.get((aditemList.size() - 1)).url + COC_MARK
								+ aditemList.get((aditemList.size() - 1)).channelid;
						Log.i(TAG, "leftScreen adrlt onClick url: " + url);
						if (TextUtils.isEmpty(url))
							return;
						if (mMulttiIF != null) {
							mMulttiIF.OpenMultiScreenUrl(url, -1);
						}
					}
				});
				break;

			default:
				break;
			}
		}
	};

	public LeftScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public LeftScreen(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;

	}

	/**
	 * Groups the navigation items by label, splitting each row into lists of
	 * at most row.column items.
	 */
	private synchronized boolean loadNaviPageData() {

		Log.w(TAG, "loadNaviPageData...");
		// Fresh lists are built on every call, so lists already handed to the expandable view are
		// not altered in place by this method.
		groupArray = new ArrayList<String>();
		childArray = new ArrayList<List<List<NaviItem>>>();

		Log.w(TAG, "loadNaviPageData...1");
		NaviEngines naviEngines = SurfManagerActivity.mMsbInstance.getNaviEngines();
		Log.w(TAG, "loadNaviPageData... naviengines 2= " + naviEngines);
		if (null != naviEngines && null != naviEngines.items) {
			Log.w(TAG, "loadNaviPageData...2 naviengines.items.size = " + naviEngines.items.size());
			for (int i = 0; i < naviEngines.items.size(); i++) {
				Label l = naviEngines.items.get(i);
				// Null labels and labels without rows are skipped entirely, keeping groupArray and
				// childArray the same length. A kept label whose rows are all null still gets an
				// empty group.
				if (null == l || null == l.rows)
					continue;
				groupArray.add(l.lable);
				Log.w(TAG, "loadNaviPageData...2 label.lable = " + l.lable);
				List<List<NaviItem>> group = new ArrayList<List<NaviItem>>();
				for (int j = 0; j < l.rows.size(); j++) {
					Row r = l.rows.get(j);
					List<NaviItem> node = new ArrayList<NaviItem>();
					if (null != r && null != r.items) {
						for (int k = 0; k < r.items.size(); k++) {
							node.add(r.items.get(k));
						}
						List<NaviItem> list = new ArrayList<NaviItem>();
						for (int m = 0; m < node.size(); m++) {
							list.add(node.get(m));
							// Example: a row of 5 items with column 2 yields chunks [a,b] and
							// [c,d] here, plus the leftover [e] below. Chunks from every row of
							// one label go into the same group.
							if (list.size() == Integer.valueOf(r.column).intValue()) {

								group.add(list);
								list = new ArrayList<NaviItem>();
							}
						}

						// A full chunk was already flushed inside the loop, so this adds only a
						// non-empty remainder.
						if (list.size() > 0 && list.size() < Integer.valueOf(r.column).intValue())
							group.add(list);
					}
				}
				childArray.add(group);
			}
		}
		return true;
	}

	@Override
	void init(MutiScreenIF mMulttiIF, HomeViewIF mHomeViewIF) {
		this.mMulttiIF = mMulttiIF;
		this.mHomeViewIF = mHomeViewIF;

		// The queues must exist before initAD and initYellowPage, since either may call
		// onReloadData, which locks and appends to them.
		notifyQuee = new ArrayList<String>();
		adnotifyQuee = new ArrayList<String>();
		aditemList = new ArrayList<ADItem>();

		initAD();
		initYellowPage();
	}

	@Override
	protected void onFinishInflate() {

	}

	@Override
	void onResume() {

	}

	public void onResume(int type) {
	}

	void initAD() {/* 链接广告 */
		Log.e(TAG, "initAD start ...");
		adrlt = (RelativeLayout) findViewById(R.id.left_mid_ad);
		adtitle = (TextView) findViewById(R.id.adtitle);
		adrlt.setVisibility(View.GONE);
		// The BACKUP_ACCESS_TO_DB flag gates the initial ad load. When it is false nothing loads
		// here, and the banner stays hidden until onReloadData(7) runs.
		SharedPreferences sp = mContext.getSharedPreferences("BACKUP_ACCESS_TO_DB",
				Context.MODE_PRIVATE);
		boolean isbacked = sp.getBoolean("WHETHER_BACKUP_ACCESS_TO_DB", false);
		if (isbacked) {
			onReloadData(7);
		}
	}

	void initYellowPage() {
		Log.d(TAG, "initYellowPage...");
		mExpandableListViewRlt = (ExpandableListViewRlt) this.findViewById(R.id.expandablelistviewrlt_layout);
		if (null != mExpandableListViewRlt) {
			mExpandableListViewRlt.init(mHomeViewIF, mMulttiIF);
		}

		SharedPreferences sp = mContext.getSharedPreferences("BACKUP_ACCESS_TO_DB",
				Context.MODE_PRIVATE);
		boolean isbacked = sp.getBoolean("WHETHER_BACKUP_ACCESS_TO_DB", false);
		Log.d(TAG, "initYellowPage...isbacked = " + isbacked);
		if (isbacked) {
			onReloadData(2);
		}
	}

	/**
	 * Runs on the loader thread started by onReloadData(7). It refreshes the list, asks the
	 * handler to redraw, then drops its own queue entry and recurses while entries remain. With
	 * two extra requests queued mid-load, it loads three times in total.
	 */
	void loadADData() {// 链接广告加载
		Log.d(TAG, "enter loadADData");
		refreshAD();
		mHandler.sendEmptyMessage(REFRESHADDATA);
		boolean more;
		synchronized (adnotifyQuee) {
			if (!adnotifyQuee.isEmpty()) {
				adnotifyQuee.remove(0);
			}
			more = !adnotifyQuee.isEmpty();
		}
		if (more) {
			Log.d(TAG, "enter loadADData 2");
			loadADData();
		}
	}

	// 链接广告加载
	void refreshAD() {
		ADEngines adEngines = new ADEngines(mContext);
		// The new list is swapped in on the UI thread, ahead of the REFRESHADDATA that loadADData
		// sends next, so the handler and click listener never read a list this thread changes.
		final ArrayList<ADItem> list = adEngines.getADList(LEFTAD);
		mHandler.post(new Runnable() {
			public void run() {
				aditemList = list;
			}
		});
	}

	@Override
	void onDestroy() {

	}

	/**
	 * Navigation counterpart of loadADData: it regroups the data and passes it to the expandable
	 * list from this loader thread. It repeats while notifyQuee still holds entries.
	 */
	void loadData() {

		Log.d(TAG, "enter loadData");
		loadNaviPageData();
		if (null != mExpandableListViewRlt)
			mExpandableListViewRlt.setExpandableData(groupArray, childArray);
		boolean more;
		synchronized (notifyQuee) {
			if (!notifyQuee.isEmpty()) {
				notifyQuee.remove(0);
			}
			more = !notifyQuee.isEmpty();
		}
		if (more) {
			Log.d(TAG, "enter loadData 2");
			loadData();
		}
	}

	@Override
	void onPause() {

	}

	@Override
	void onContextItemSelected(MenuItem item) {
		if (null != mExpandableListViewRlt) {
			mExpandableListViewRlt.onContextItemSelected(item);
		}

	}

	@Override
	void onReloadData(int type) {

		// Type 7 reloads the ad banner and type 2 the navigation list; other values are ignored. A
		// loader thread starts only when that kind's queue is empty; otherwise the request is just
		// appended for the running loader to pick up. That is why the check and the add share one
		// lock.
		switch (type) {
		case 7:

			Log.d(TAG, "onReloadData: ENGINE_LEFTAD > ENGINE_LEFTAD..." + "adnotifyQuee size = " + adnotifyQuee.size());
			synchronized (adnotifyQuee) {
			if (adnotifyQuee.isEmpty()) {
				Log.d(TAG, "onReloadData: ENGINE_LEFTAD > ENGINE_LEFTAD..." + "Begin");
				adnotifyQuee.add("ENGINE_LEFTAD");
				Thread t = new Thread() {
					public void run() {
						loadADData();
					}
				};
				t.start();
			} else {
				adnotifyQuee.add("ENGINE_LEFTAD");
				Log.d(TAG, "onReloadData: ENGINE_LEFTAD > ENGINE_LEFTAD..." + "waiting");
			}
			}
			Log.e(TAG, "ENGINE_LEFTAD");
			break;
		default:
			break;

		case 2:
			Log.d(TAG, "onReloadData: ENGINE_NAVI > ENGINE_NAVI..." + "notifyQuee size = " + notifyQuee.size());
			synchronized (notifyQuee) {
			if (notifyQuee.isEmpty()) {
				Log.d(TAG, "onReloadData: ENGINE_NAVI > ENGINE_NAVI..." + "Begin");
				notifyQuee.add("ENGINE_NAVI");
				Thread t = new Thread() {
					public void run() {
						loadData();
					}
				};
				t.start();

			} else {
				notifyQuee.add("ENGINE_NAVI");
				Log.d(TAG, "onReloadData: ENGINE_NAVI > ENGINE_NAVI..." + "waiting");
			}
			}
			break;
		}
	}

	/**
	 * Opens a fixed url through mMulttiIF after clearing the view's pressed state; does nothing
	 * when the url is empty or no callback is set.
	 */
	public class cickListener implements OnClickListener {
		String mUrl = null;

		public cickListener(String url) {
			mUrl = url;
		}

		@Override
		public void onClick(View v) {
			v.setPressed(false);
			if (!(null == mMulttiIF || TextUtils.isEmpty(mUrl))) {
				Log.d(TAG, " leftSrceen LongClickListener  mUrl= " + mUrl);
				mMulttiIF.OpenMultiScreenUrl(mUrl, -1);
			}

		}
	}

}
