/*
 * Hosts a tabbed screen of five child activities: apps, phone newspapers, navigation, plugins and
 * favorites. The start tab comes from an int intent extra: the high nibble picks the top-level tab
 * and, for the apps tab only, the low nibble is forwarded as its sub-tab. The caller's source
 * extra decides whether leaving the screen sends a back-to-desk callback, and a static field
 * publishes the target quick-link page to other classes while the screen is open.
 */
package com.lordanix.android.cmsurfclient.multiscreen;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.BaseTabActivity;
import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerCallBack;
import com.lordanix.android.cmsurfclient.quicklink.QuickerEngines;

public class RecommendTabManagerActivity extends BaseTabActivity {

	public static final String ADDQUICKLINK_ACTIVITY = "RecommendTabManagerActivity";
	
	public static final String EXTRA_TABINDEX = "tab_index";
	/**
	 * High-nibble codes: 0x10, 0x20, 0x30 and 0x40 select tabs 1 to 4, and a zero high nibble
	 * selects the apps tab.
	 */
	public static final int TABINDEX_FAVORITES = 0x40;
	public static final int TABINDEX_APPS = 0;
	public static final int TABINDEX_APPS_SUB_WEB = 0;
	public static final int TABINDEX_APPS_SUB_GAME = 1;
	public static final int TABINDEX_PHONEWS = 0x10;
	public static final int TABINDEX_NAVIS = 0x20;
	public static final int TABINDEX_PLUGINS = 0x30;

	private static final String TAG = RecommendTabManagerActivity.class.getSimpleName();
	
	private TabHost mTabHost;
	/**
	 * Order must match the addTab calls and the indices used in changeTab.
	 */
	private final String[] TAB_TAGS = new String[] { 
			"recommend_apps", "recommend_phonews", "recommend_navis", "recommend_plugins", "recommend_favorites" 
	};

	public static final String SOURCEFORM = "enterfrom";
	public static final String ENTERFROM_DESK = "enterfrom_desk";
	public static final String ENTERFROM_RIGHTSCREEN = "enterfrom_rightscreen";
	public static final String ENTERFROM_QUICKLINK = "enterfrom_quicklink";
	public static final String Quicklink_PAGE = "Quicklink_PAGE";
	/**
	 * Static, so other classes can read it while this screen is open; it is reset to -1 in
	 * onDestroy, which is also the default when the extra is absent.
	 */
	public static int quickLinkPage = -1;

	private String mSource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_quicklink_tab_manager_new);
		
		initTab();
	}
	
	private void initTab() {
		mTabHost = getTabHost();
		Intent intent = getIntent();
		int tab = intent.getIntExtra(EXTRA_TABINDEX, 0);
		mSource = intent.getStringExtra(SOURCEFORM);
		// 增加换链时收藏到哪个页面
		quickLinkPage = intent.getIntExtra(Quicklink_PAGE, -1);

		Intent intent_apps = new Intent(this, RecommendAppTabActivity.class);
		// Example: tab 0x01 has a zero high nibble, so sub-tab 1 is forwarded to the apps
		// activity; tab 0x31 forwards nothing.
		if ((tab & 0xF0) == 0) {
			//仅第一级标签生效
			intent_apps.putExtra(EXTRA_TABINDEX, tab & 0xF);
		}
		mTabHost.addTab(mTabHost.newTabSpec(TAB_TAGS[0])
				.setIndicator(createTabView(getString(R.string.recommend_app)))
				.setContent(intent_apps));
		
		Intent intent_phnews = new Intent(this, SurfPhoneNewspaperActivity.class);
		mTabHost.addTab(mTabHost.newTabSpec(TAB_TAGS[1])
				.setIndicator(createTabView(getString(R.string.recommend_phonews)))
				.setContent(intent_phnews));
		
		Intent intent_navis = new Intent(this, NaviActivity.class);
		mTabHost.addTab(mTabHost.newTabSpec(TAB_TAGS[2])
				.setIndicator(createTabView(getString(R.string.recommend_navis)))
				.setContent(intent_navis));
		
		Intent intent_plugins = new Intent(this, RecommendPluginActivity.class);
		mTabHost.addTab(mTabHost.newTabSpec(TAB_TAGS[3])
				.setIndicator(createTabView(getString(R.string.recommend_plugins)))
				.setContent(intent_plugins));
		
		Intent intent_favorites = new Intent(this, SurfFavoriteActivity.class);
		mTabHost.addTab(mTabHost.newTabSpec(TAB_TAGS[4])
				.setIndicator(createTabView(getString(R.string.recommend_favorites)))
				.setContent(intent_favorites));
		
		// changeTab matches the whole value, so 0x01 selects the apps tab only through the default
		// case, and 0x31 also lands on the apps tab.
		changeTab(tab);
	}
	
	private void changeTab(int tab) {
		switch (tab) {
		case TABINDEX_APPS:
			mTabHost.setCurrentTab(0);
			break;
		case TABINDEX_PHONEWS:
			mTabHost.setCurrentTab(1);
			break;
		case TABINDEX_NAVIS:
			mTabHost.setCurrentTab(2);
			break;
		case TABINDEX_PLUGINS:
			mTabHost.setCurrentTab(3);
			break;
		case TABINDEX_FAVORITES:
			mTabHost.setCurrentTab(4);
			break;
		default:
			mTabHost.setCurrentTab(0);
			break;
		}
	}

	private View createTabView(String str) {
		View view = LayoutInflater.from(this).inflate(R.layout.add_quicklink_tab, null);
		TextView tv = (TextView) view.findViewById(R.id.showStr);
		tv.setText(str);
		return view;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				Log.i(TAG, "onKeyDown mSource: " + mSource);
				// Exceptions from the callback are swallowed, and the code falls through to the
				// plain finish below.
				if (ENTERFROM_DESK.equals(mSource)) {
					SurfManagerCallBack.getInstance().wapPushCallBack("ACTION_MOVE_BACK_DESK", null, ADDQUICKLINK_ACTIVITY, null);
					finish();
					// Cleared after the callback so onDestroy, which checks the same value, does
					// not send the back-to-desk callback a second time.
					mSource = null;
					return true;
				}
			} catch (Exception e) {
			}
			// Back always finishes this screen; it is never passed on to the tab host or the child
			// activities.
			finish();
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy");
		quickLinkPage = -1;
		try {
			Log.i(TAG, "onDestroy mSource: " + mSource);

			// Covers exits other than the back key, such as finishing from elsewhere, where
			// mSource is still set.
			if (ENTERFROM_DESK.equals(mSource)) {
				SurfManagerCallBack.getInstance().wapPushCallBack("ACTION_MOVE_BACK_DESK", null, ADDQUICKLINK_ACTIVITY, null);
			}
			mSource = null;
			// The QuickerEngines call runs on a new background thread rather than on the main
			// thread during teardown.
			new Thread() {
				@Override
				public void run() {
					new QuickerEngines(getApplicationContext()).loadAppExcIon();
				}
			}.start();
		} catch (Exception e) {
		}
		super.onDestroy();
	}
}
