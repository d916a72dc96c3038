/*
 * Builds the navigation page from the navi engine data held by SurfManagerActivity.mMsbInstance
 * and shows it in an ExpandableListViewRlt. onCreate inflates the layout and binds the list view.
 * Only when the BACKUP_ACCESS_TO_DB preference flag is set does it start a worker thread that
 * rebuilds groupArray and childArray. The worker then posts REFRESHDATA to mHandler, which hands
 * both lists to the view on the handler's thread. Each group is a label, and its children are
 * chunks of at most row.column items.
 */
package com.lordanix.android.cmsurfclient.mutiscreen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.SurfManagerCallBack;
import com.lordanix.android.cmsurfclient.service.entry.Label;
import com.lordanix.android.cmsurfclient.service.entry.NaviEngines;
import com.lordanix.android.cmsurfclient.service.entry.NaviItem;
import com.lordanix.android.cmsurfclient.service.entry.Row;

import java.util.ArrayList;
import java.util.List;

public class NaviActivity extends Activity {
	private static final String TAG = "NaviActivity";
	private static final int REFRESHDATA = 1;
	/**
	 * Created while the activity is constructed, so it is bound to that thread's looper. Messages
	 * sent from the loader thread are handled there, where the view may be touched.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESHDATA:
				if (mExpandableListViewRlt != null) {
					mExpandableListViewRlt.setExpandableData(groupArray, childArray);
				}
				break;
			}
		}
	};

	HomeViewIF mHomeViewIF;
	ExpandableListViewRlt mExpandableListViewRlt;
	/**
	 * Parallel lists: groupArray.get(i) is the title of group i and childArray.get(i) holds its
	 * chunks.
	 */
	private List<String> groupArray;
	private List<List<List<NaviItem>>> childArray;

	private AddQuickLinkIF mAddQuickLinkIF;

	/**
	 * Replaces both lists with fresh ones and always returns true. A label that is null or has no
	 * rows adds neither a title nor a child entry, so the two lists stay the same length.
	 * Synchronized, so two calls on this activity cannot interleave their rebuilds.
	 */
	private synchronized boolean loadNaviPageData() {
		Log.w(TAG, "loadNaviPageData...");

		groupArray = new ArrayList<String>();
		childArray = new ArrayList<List<List<NaviItem>>>();

		Log.w(TAG, "loadNaviPageData...1");
		NaviEngines naviengines = SurfManagerActivity.mMsbInstance.getNaviEngines();
		Log.w(TAG, "loadNaviPageData... naviengines 2= " + naviengines);

		if (naviengines != null) {
			if (naviengines.items != null) {
				Log.w(TAG, "loadNaviPageData...2 naviengines.items.size = " + naviengines.items.size());

				for (int i = 0; i < naviengines.items.size(); i++) {
					Label label = naviengines.items.get(i);
					if (label == null) {
						continue;
					}

					if (label.rows == null) {
						continue;
					}

					groupArray.add(label.lable);
					Log.w(TAG, "loadNaviPageData...2 label.lable = " + label.lable);

					List<List<NaviItem>> childNaviArray = new ArrayList<List<NaviItem>>();

					for (int j = 0; j < label.rows.size(); j++) {
						Row row = label.rows.get(j);
						List<NaviItem> noFullChiparray = new ArrayList<NaviItem>();

						if (row == null) {
							continue;
						}

						if (row.items == null) {
							continue;
						}

						for (int m = 0; m < row.items.size(); m++) {
							noFullChiparray.add(row.items.get(m));
						}

						// split the row's items into chunks of row.column entries
						List<NaviItem> chiparray = new ArrayList<NaviItem>();
						for (int n = 0; n < noFullChiparray.size(); n++) {
							chiparray.add(noFullChiparray.get(n));

							// Example: 7 items with column 3 give chunks of 3, 3 and 1. The full
							// chunks are added here and the last one after the loop. Chunks from
							// every row of a label go into the same flat childNaviArray.
							if (chiparray.size() == Integer.valueOf(row.column)) {
								childNaviArray.add(chiparray);
								chiparray = new ArrayList<NaviItem>();
							}
						}

						if (chiparray.size() > 0 && chiparray.size() < Integer.valueOf(row.column)) {
							childNaviArray.add(chiparray);
						}
					}

					childArray.add(childNaviArray);
				}
			}
		}

		return true;
	}

	/**
	 * Empties the innermost item lists first, then each label's chunk list, then the outer lists,
	 * so any holder of these same list objects sees them empty.
	 */
	void clearList() {
		if (groupArray != null) {
			groupArray.clear();
		}

		if (childArray != null) {
			for (int i = 0; i < childArray.size(); i++) {
				List<List<NaviItem>> childNaviArray = childArray.get(i);
				if (childNaviArray != null) {
					for (int j = 0; j < childNaviArray.size(); j++) {
						List<NaviItem> chiparray = childNaviArray.get(j);
						if (chiparray != null) {
							chiparray.clear();
						}
					}
					childNaviArray.clear();
				}
			}
			childArray.clear();
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.surf_navi);

		init();
	}

	void init() {
		mAddQuickLinkIF = SurfManagerCallBack.getInstance().getmAddQuickLinkIF();

		initYellowPage();
	}

	void initYellowPage() {
		Log.d(TAG, "initYellowPage...");

		mExpandableListViewRlt = (ExpandableListViewRlt) findViewById(R.id.expandablelistviewrlt_layout);
		if (mExpandableListViewRlt != null) {
			mExpandableListViewRlt.init(mHomeViewIF, mAddQuickLinkIF);

		}

		SharedPreferences mySharedPreferences = getSharedPreferences("BACKUP_ACCESS_TO_DB",MODE_PRIVATE);
		boolean isbacked = mySharedPreferences.getBoolean("WHETHER_BACKUP_ACCESS_TO_DB", false);
		Log.d(TAG, "initYellowPage...isbacked = " + isbacked);
		// A load is started here only when this flag is true.
		if (isbacked) {
			onReloadData(2);
		}
	}

	/**
	 * Only type 2 does anything: it runs loadData on a new thread so the engine read stays off the
	 * calling thread.
	 */
	void onReloadData(int type) {
		switch (type) {
		case 2:
			new Thread() {
				public void run() {
					loadData();
				}
			}.start();
			break;
		}
	}

	void loadData() {
		Log.d(TAG, "enter loadData");
		loadNaviPageData();
		mHandler.sendEmptyMessage(REFRESHDATA);
	}

	/**
	 * Takes an int, so it overloads rather than overrides the Activity lifecycle onResume(); it
	 * does nothing.
	 */
	public void onResume(int resumePos) {
	}

	/**
	 * Returns true for every key, Back included, so each key is consumed and Activity's default
	 * key handling never runs.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
			return true;
		}
		return true;
	}
}
