/*
 * Presents the browser's options menu as a separate Activity: a grid with three tabs (common,
 * tools, more), a copy of the browser title bar, and night-mode dimming. onCreate reads the
 * menu_type, full_screen and night_mode extras, builds one SimpleAdapter per tab from parallel
 * static tag, label, icon and enable arrays, and shows the common tab first. A grid click or
 * title-bar button ends the activity with RESULT_OK and an Intent whose action names the choice,
 * while a touch above or below the grid ends it with RESULT_CANCELED. For menu_browser only,
 * initTitleBar registers the activity with SurfManagerCallBack so page-load callbacks keep its
 * title, progress and stop/refresh buttons current, and onDestroy clears that registration.
 */
package com.lordanix.android.cmsurfclient.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cmcc.newnetworksocuter.commonmethod.AppUtil;
import com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil;
import com.lordanix.android.cmsurfclient.BrowserViewNew;
import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerCallBack;
import com.lordanix.android.cmsurfclient.SurfManagerIF;
import com.lordanix.android.cmsurfclient.preference.SurfBrowserSettings;
import com.lordanix.android.cmsurfclient.wlan.WLANOperateProcess;

import java.util.ArrayList;
import java.util.HashMap;

public class BrowserOptionsMenu extends Activity implements IBrowseOptionMenuIF {
	/**
	 * Result actions set on the returned Intent by the title-bar buttons; grid items return their
	 * ItemTag strings instead.
	 */
	public static final String TITLEBAR_MORE = "TITLEBAR_MORE";
	public static final String ADD_BOOKMARK = "ADD_BOOKMARK";
	public static final String STOP_URL_ACTION = "STOP_URL_ACTION";
	public static final String REFRESH_URL_ACTION = "REFRESH_URL_ACTION";
	public static final String NAVI_URL_ACTION = "NAVI_URL_ACTION";
	public static final String SHARE_ACTION = "SHARE_ACTION";
	
	public static final String LOG_TAG = "BrowserOptionsMenu";

	// Common
	private static String[] mItemsTagCommon = new String[] {
			"browser_options_refresh", "browser_options_addbookmark",
			"browser_options_bookmark", "browser_options_download",
			"browser_options_nightmode", "browser_options_fullscreen",
			"browser_options_settings", "browser_options_quit" };
	
	/**
	 * Common-tab labels in the same order as the eight tags. The four variants differ only at
	 * index 4 (night mode vs day mode) and index 5 (full screen vs quit full screen); onCreate
	 * picks one from the full_screen and night_mode extras, e.g. both true selects
	 * mItemsLabelCommonFSNM.
	 */
	private static int[] mItemsLabelCommon = new int[] {
		R.string.menu_item_fresh, R.string.menu_item_addbookmark,
			R.string.menu_item_bookmark, R.string.menu_item_download,
			R.string.menu_item_nightmode, R.string.menu_item_fullscreen,
			R.string.menu_item_settings, R.string.menu_item_quit };
	private static int[] mItemsLabelCommonFS = new int[] {
		R.string.menu_item_fresh, R.string.menu_item_addbookmark,
			R.string.menu_item_bookmark, R.string.menu_item_download,
			R.string.menu_item_nightmode, R.string.menu_item_quit_fullscreen,
			R.string.menu_item_settings, R.string.menu_item_quit };
	private static int[] mItemsLabelCommonNM = new int[] {
		R.string.menu_item_fresh, R.string.menu_item_addbookmark,
			R.string.menu_item_bookmark, R.string.menu_item_download,
			R.string.menu_item_daymode, R.string.menu_item_fullscreen,
			R.string.menu_item_settings, R.string.menu_item_quit };
	private static int[] mItemsLabelCommonFSNM = new int[] {
		R.string.menu_item_fresh, R.string.menu_item_addbookmark,
			R.string.menu_item_bookmark, R.string.menu_item_download,
			R.string.menu_item_daymode, R.string.menu_item_quit_fullscreen,
			R.string.menu_item_settings, R.string.menu_item_quit };

	

	// 2.Common Menu
	private static boolean[] mItemsStatusCommonNavi = new boolean[] { false,
			false, true, true, true, true, true, true };
	/**
	 * Icons for menu_navi. The status array above disables refresh and add-bookmark, which is why
	 * their icons are the grey ones; the FS and NM variants again differ only at indices 5 and 4.
	 * Every icon, label and status array must be as long as its tag array, since onCreate indexes
	 * them all with the same loop counter.
	 */
	private static int[] mItemsIconCommonNavi = new int[] {
			R.drawable.menu_refresh_grey, R.drawable.menu_add_bookmark_grey,
			R.drawable.menu_bookmark, R.drawable.menu_download,
			R.drawable.menu_nightmode, R.drawable.menu_fullscreen,
			R.drawable.menu_settings, R.drawable.menu_quit };
	private static int[] mItemsIconCommonNaviFS = new int[] {
		R.drawable.menu_refresh_grey, R.drawable.menu_add_bookmark_grey,
			R.drawable.menu_bookmark, R.drawable.menu_download,
			R.drawable.menu_nightmode, R.drawable.menu_quit_fullscreen,
			R.drawable.menu_settings, R.drawable.menu_quit };
	private static int[] mItemsIconCommonNaviNM = new int[] {
		R.drawable.menu_refresh_grey, R.drawable.menu_add_bookmark_grey,
			R.drawable.menu_bookmark, R.drawable.menu_download,
			R.drawable.menu_daymode, R.drawable.menu_fullscreen,
			R.drawable.menu_settings, R.drawable.menu_quit };
	private static int[] mItemsIconCommonNaviFSNM = new int[] {
		R.drawable.menu_refresh_grey, R.drawable.menu_add_bookmark_grey,
			R.drawable.menu_bookmark, R.drawable.menu_download,
			R.drawable.menu_daymode, R.drawable.menu_quit_fullscreen,
			R.drawable.menu_settings, R.drawable.menu_quit };

	// 3.Common Menu - BS
	private static boolean[] mItemsStatusCommonBrowser = new boolean[] { true,
			true, true, true, true, true, true, true };
	/**
	 * Icons for menu_browser and for any unrecognized menu type; all eight items are enabled.
	 */
	private static int[] mItemsIconCommonBrowser = new int[] {
			R.drawable.menu_refresh, R.drawable.menu_add_bookmark,
			R.drawable.menu_bookmark, R.drawable.menu_download,
			R.drawable.menu_nightmode, R.drawable.menu_fullscreen,
			R.drawable.menu_settings, R.drawable.menu_quit };
	private static int[] mItemsIconCommonBrowserFS = new int[] {
		R.drawable.menu_refresh, R.drawable.menu_add_bookmark,
			R.drawable.menu_bookmark, R.drawable.menu_download,
			R.drawable.menu_nightmode, R.drawable.menu_quit_fullscreen,
			R.drawable.menu_settings, R.drawable.menu_quit };
	private static int[] mItemsIconCommonBrowserNM = new int[] {
		R.drawable.menu_refresh, R.drawable.menu_add_bookmark,
			R.drawable.menu_bookmark, R.drawable.menu_download,
			R.drawable.menu_daymode, R.drawable.menu_fullscreen,
			R.drawable.menu_settings, R.drawable.menu_quit };
	private static int[] mItemsIconCommonBrowserFSNM = new int[] {
		R.drawable.menu_refresh, R.drawable.menu_add_bookmark,
			R.drawable.menu_bookmark, R.drawable.menu_download,
			R.drawable.menu_daymode, R.drawable.menu_quit_fullscreen,
			R.drawable.menu_settings, R.drawable.menu_quit };


	// 4.Common Menu - Channel
	private static boolean[] mItemsStatusCommonChannel = new boolean[] { true,
			false, true, true, true, true, true, true };
	/**
	 * Icons for menu_channel: refresh is enabled but add-bookmark stays disabled and grey.
	 */
	private static int[] mItemsIconCommonChannel = new int[] {
			R.drawable.menu_refresh, R.drawable.menu_add_bookmark_grey,
			R.drawable.menu_bookmark, R.drawable.menu_download,
			R.drawable.menu_nightmode, R.drawable.menu_fullscreen,
			R.drawable.menu_settings, R.drawable.menu_quit };
	private static int[] mItemsIconCommonChannelFS = new int[] {
		R.drawable.menu_refresh, R.drawable.menu_add_bookmark_grey,
			R.drawable.menu_bookmark, R.drawable.menu_download,
			R.drawable.menu_nightmode, R.drawable.menu_quit_fullscreen,
			R.drawable.menu_settings, R.drawable.menu_quit };
	private static int[] mItemsIconCommonChannelNM = new int[] {
		R.drawable.menu_refresh, R.drawable.menu_add_bookmark_grey,
			R.drawable.menu_bookmark, R.drawable.menu_download,
			R.drawable.menu_daymode, R.drawable.menu_fullscreen,
			R.drawable.menu_settings, R.drawable.menu_quit };
	private static int[] mItemsIconCommonChannelFSNM = new int[] {
		R.drawable.menu_refresh, R.drawable.menu_add_bookmark_grey,
			R.drawable.menu_bookmark, R.drawable.menu_download,
			R.drawable.menu_daymode, R.drawable.menu_quit_fullscreen,
			R.drawable.menu_settings, R.drawable.menu_quit};

	

	// Tools
	private static String[] mItemsTagTools = new String[] {
			"browser_options_share", "browser_options_lockscreen",
			"browser_options_flow", "browser_options_selecttext",
			"browser_options_searchtext", "browser_options_cmccswitch" };
	/**
	 * The two Tools label sets differ only in the last item's login/logout text; onCreate chooses
	 * between them from the current connection state.
	 */
	private static int[] mItemsLabelTools_unLogged = new int[] {
		R.string.menu_item_share, R.string.menu_item_lockscreen,
			R.string.menu_item_flow, R.string.menu_item_selecttext,
			R.string.menu_item_searchtext, R.string.menu_item_cmccswitch_login };
	private static int[] mItemsLabelTools_logged = new int[] {
			R.string.menu_item_share, R.string.menu_item_lockscreen,
			R.string.menu_item_flow, R.string.menu_item_selecttext,
			R.string.menu_item_searchtext, R.string.menu_item_cmccswitch_logout };

	// NAVI
	private static boolean[] mItemsNaviStatusTools = new boolean[] { false,
			true, true, false, false, true };
	/**
	 * Tools icons used for every menu type except menu_browser; share, select-text and search-text
	 * are disabled and grey.
	 */
	private static int[] mItemsNaviIconTools = new int[] {
			R.drawable.menu_share_grey, R.drawable.menu_lockscreen,
			R.drawable.menu_flow, R.drawable.menu_selecttext_grey,
			R.drawable.menu_searchtext_grey, R.drawable.menu_cmccswitch };

	// BS
	private static boolean[] mItemsBrowserStatusTools = new boolean[] { true,
			true, true, true, true, true };
	/**
	 * Tools icons for menu_browser, where all six items are enabled.
	 */
	private static int[] mItemsIconToolsBrowser = new int[] {
			R.drawable.menu_share, R.drawable.menu_lockscreen,
			R.drawable.menu_flow, R.drawable.menu_selecttext,
			R.drawable.menu_searchtext, R.drawable.menu_cmccswitch };

	// More
	private static String[] mItemsTagMore = new String[] {
			"browser_options_update", "browser_options_help",
			"browser_options_feedback" };
	/**
	 * More-tab labels; the same icons and all-true status apply for every menu type.
	 */
	private static int[] mItemsLabelMore = new int[] { R.string.menu_item_update,
			R.string.menu_item_help, R.string.menu_item_feedback };

	// NAVI
	private static boolean[] mItemsNaviStatusMore = new boolean[] { true, true,
			true };
	private static int[] mItemsNaviIconMore = new int[] { R.drawable.menu_update,
			R.drawable.menu_help, R.drawable.menu_feedback };

	/**
	 * Per-instance enable flags copied from the static status array chosen for the menu type; each
	 * adapter's isEnabled reads them by position.
	 */
	private boolean[] mItemsCommonStatus = null;
	private boolean[] mItemsToolsStatus = null;
	private boolean[] mItemsMoreStatus = null;

	/**
	 * Single grid shared by all three tabs; the tab buttons swap which adapter it shows.
	 */
	private GridView mGridView;
	private Button mBtnCommon = null;
	private Button mBtnTools = null;
	private Button mBtnMore = null;

	SimpleAdapter mCommonAdapter = null;
	SimpleAdapter mToolsAdapter = null;
	SimpleAdapter mMoreAdapter = null;

	/**
	 * Views of the title-bar copy; apart from mTitleBar and mButtonReadingModeSetting they are
	 * looked up only when the menu type is menu_browser and otherwise stay null.
	 */
	private RelativeLayout mTitleBar = null;
	private RelativeLayout mTitleBarNightMode;
	private ImageButton mButtonShare = null;
	private View mButtonStop = null;
	private View mButtonRefresh = null;
	private View mNaviUrl = null;
	private View mButtonMore = null;
	private TextView mWebTitle = null;
	private ProgressBar mWebProgressUrl = null;
	private ImageButton mButtonReadingModeSetting;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView; the platform rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu_browser_options);

		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		String strMenuType = null;
		boolean mnightMode = false;
		boolean mFullScreen = false;

		// Missing extras leave the defaults: no type, not full screen, day mode.
		if (bundle != null) {
			strMenuType = bundle.getString("menu_type");
			mFullScreen = bundle.getBoolean("full_screen");
			mnightMode = bundle.getBoolean("night_mode");
		}
		// A null or empty menu_type falls back to the web-page menu.
		if (TextUtils.isEmpty(strMenuType))
			strMenuType = "menu_browser";
		
		mTitleBarNightMode = (RelativeLayout) findViewById(R.id.browser_titlebar_night);
		mMenuNightMode = (LinearLayout) findViewById(R.id.menu_night_mode);

		mBtnCommon = ((Button) findViewById(R.id.menu_tab_common));
		// Each tab listener marks its own button as selected, resets the other two and swaps the
		// grid's adapter. The listeners use fields assigned further down, which works because no
		// click can arrive before onCreate returns.
		mBtnCommon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.setBackgroundResource(R.drawable.menu_tab_selected);
				mBtnTools.setBackgroundResource(R.drawable.menu_tab);
				mBtnMore.setBackgroundResource(R.drawable.menu_tab);
				mGridView.setAdapter(mCommonAdapter);
			}
		});

		mBtnTools = ((Button) findViewById(R.id.menu_tab_tools));
		mBtnTools.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.setBackgroundResource(R.drawable.menu_tab_selected);
				mBtnCommon.setBackgroundResource(R.drawable.menu_tab);
				mBtnMore.setBackgroundResource(R.drawable.menu_tab);
				mGridView.setAdapter(mToolsAdapter);
			}
		});

		mBtnMore = ((Button) findViewById(R.id.menu_tab_more));
		mBtnMore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.setBackgroundResource(R.drawable.menu_tab_selected);
				mBtnCommon.setBackgroundResource(R.drawable.menu_tab);
				mBtnTools.setBackgroundResource(R.drawable.menu_tab);
				mGridView.setAdapter(mMoreAdapter);
			}
		});

		// Sized from the tag arrays so position i in every adapter lines up with tag i.
		mItemsCommonStatus = new boolean[mItemsTagCommon.length];
		mItemsToolsStatus = new boolean[mItemsTagTools.length];
		mItemsMoreStatus = new boolean[mItemsTagMore.length];

		mGridView = (GridView) findViewById(R.id.gridview_browser_options_menu);

		ArrayList<HashMap<String, Object>> lstMenuItemCommon = new ArrayList<HashMap<String, Object>>();
		int i = 0;
		// Builds one map per common item with its tag, icon and text, and copies its enabled flag.
		// Example: menu_navi, not full screen, night mode gives position 0 the icon
		// menu_refresh_grey, the label menu_item_fresh and a false flag, so refresh shows greyed
		// and ignores taps.
		for (i = 0; i < mItemsTagCommon.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemTag", mItemsTagCommon[i]);
			
			if (strMenuType.equalsIgnoreCase("menu_browser")) {
				if (!mFullScreen) {
					if (!mnightMode) {
						map.put("ItemImage", mItemsIconCommonBrowser[i]);
					} else {
						map.put("ItemImage", mItemsIconCommonBrowserNM[i]);
					}
				} else {
					if (!mnightMode) {
						map.put("ItemImage", mItemsIconCommonBrowserFS[i]);
					} else {
						map.put("ItemImage", mItemsIconCommonBrowserFSNM[i]);
					}
				}				
				mItemsCommonStatus[i] = mItemsStatusCommonBrowser[i];
			} else if (strMenuType.equalsIgnoreCase("menu_navi")) {
				if (!mFullScreen) {
					if (!mnightMode) {
						map.put("ItemImage", mItemsIconCommonNavi[i]);
					} else {
						map.put("ItemImage", mItemsIconCommonNaviNM[i]);
					}
				} else {
					if (!mnightMode) {
						map.put("ItemImage", mItemsIconCommonNaviFS[i]);
					} else {
						map.put("ItemImage", mItemsIconCommonNaviFSNM[i]);
					}
				}
				mItemsCommonStatus[i] = mItemsStatusCommonNavi[i];
			} else if (strMenuType.equalsIgnoreCase("menu_channel")) {
				if (!mFullScreen) {
					if (!mnightMode) {
						map.put("ItemImage", mItemsIconCommonChannel[i]);
					} else {
						map.put("ItemImage", mItemsIconCommonChannelNM[i]);
					}
				} else {
					if (!mnightMode) {
						map.put("ItemImage", mItemsIconCommonChannelFS[i]);
					} else {
						map.put("ItemImage", mItemsIconCommonChannelFSNM[i]);
					}
				}
				mItemsCommonStatus[i] = mItemsStatusCommonChannel[i];
			} else {
				if (!mFullScreen) {
					if (!mnightMode) {
						map.put("ItemImage", mItemsIconCommonBrowser[i]);
					} else {
						map.put("ItemImage", mItemsIconCommonBrowserNM[i]);
					}
				} else {
					if (!mnightMode) {
						map.put("ItemImage", mItemsIconCommonBrowserFS[i]);
					} else {
						map.put("ItemImage", mItemsIconCommonBrowserFSNM[i]);
					}
				}
				mItemsCommonStatus[i] = mItemsStatusCommonBrowser[i];
			}
			// Labels depend only on full screen and night mode, not on menu type.
			if (!mFullScreen) {
				if (mnightMode) {
					map.put("ItemText", getString(mItemsLabelCommonNM[i]));
				} else {
					map.put("ItemText", getString(mItemsLabelCommon[i]));
				}
			} else {
				if (mnightMode) {
					map.put("ItemText", getString(mItemsLabelCommonFSNM[i]));
				} else {
					map.put("ItemText", getString(mItemsLabelCommonFS[i]));
				}
			}
			lstMenuItemCommon.add(map);
		}

		// Returning false from areAllItemsEnabled makes the grid consult isEnabled per position,
		// so cells with a false flag are not clickable and do not reach the item-click listener
		// below.
		mCommonAdapter = new SimpleAdapter(this, lstMenuItemCommon,
				R.layout.menu_options_item, new String[] { "ItemImage",
						"ItemText" }, new int[] { R.id.MenuItemImage,
						R.id.MenuItemText }) {

			@Override
			public boolean areAllItemsEnabled() {
				return false;
			}

			@Override
			public boolean isEnabled(int position) {
				return mItemsCommonStatus[position];
			}
		};

		ArrayList<HashMap<String, Object>> lstMenuItemTools = new ArrayList<HashMap<String, Object>>();
		int[] mItemsLabelTools = null;
		// The logout label is shown when either the stored switch-success flag or the WLAN menu
		// state reports a connection; only when both are false does the login label appear.
		boolean thirdIsConnected = PreferenceUtil.getBooleanPreference(getApplicationContext(),
				AppUtil.SWITCH_SUCCESS, false);
		boolean isCMCCConnectedAndLoginned = WLANOperateProcess.getMenuOpenState(getApplicationContext());
		if (!thirdIsConnected && !isCMCCConnectedAndLoginned){
			 mItemsLabelTools = mItemsLabelTools_unLogged;
		}else{
			 mItemsLabelTools = mItemsLabelTools_logged;
		}

		for (i = 0; i < mItemsTagTools.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemTag", mItemsTagTools[i]);

			// Tools icons and flags use the web-page set only for menu_browser; navi, channel and
			// unknown types all share the navi set.
			if (strMenuType.equalsIgnoreCase("menu_browser")) {
				map.put("ItemImage", mItemsIconToolsBrowser[i]);
				mItemsToolsStatus[i] = mItemsBrowserStatusTools[i];
			} else if (strMenuType.equalsIgnoreCase("menu_navi")) {
				map.put("ItemImage", mItemsNaviIconTools[i]);
				mItemsToolsStatus[i] = mItemsNaviStatusTools[i];
			} else if (strMenuType.equalsIgnoreCase("menu_channel")) {
				map.put("ItemImage", mItemsNaviIconTools[i]);
				mItemsToolsStatus[i] = mItemsNaviStatusTools[i];
			} else {
				map.put("ItemImage", mItemsNaviIconTools[i]);
				mItemsToolsStatus[i] = mItemsNaviStatusTools[i];
			}
			map.put("ItemText", getString(mItemsLabelTools[i]));
			lstMenuItemTools.add(map);
		}

		mToolsAdapter = new SimpleAdapter(this, lstMenuItemTools,
				R.layout.menu_options_item, new String[] { "ItemImage",
						"ItemText" }, new int[] { R.id.MenuItemImage,
						R.id.MenuItemText }) {

			@Override
			public boolean areAllItemsEnabled() {
				return false;
			}

			@Override
			public boolean isEnabled(int position) {
				return mItemsToolsStatus[position];
			}
		};
		
		ArrayList<HashMap<String, Object>> lstMenuItemMore = new ArrayList<HashMap<String, Object>>();

		// The More tab looks the same for every menu type and for full-screen or night-mode
		// settings.
		for (i = 0; i < mItemsTagMore.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemTag", mItemsTagMore[i]);

			map.put("ItemImage", mItemsNaviIconMore[i]);
			mItemsMoreStatus[i] = mItemsNaviStatusMore[i];
			
			map.put("ItemText", getString(mItemsLabelMore[i]));
			lstMenuItemMore.add(map);
		}

		mMoreAdapter = new SimpleAdapter(this, lstMenuItemMore,
				R.layout.menu_options_item, new String[] { "ItemImage",
						"ItemText" }, new int[] { R.id.MenuItemImage,
						R.id.MenuItemText }) {

			@Override
			public boolean areAllItemsEnabled() {
				return false;
			}

			@Override
			public boolean isEnabled(int position) {
				return mItemsMoreStatus[position];
			}
		};
		
		// Default screen
		mGridView.setAdapter(mCommonAdapter);

		// Each item map's ItemTag becomes the action of the result Intent, so the caller reads the
		// chosen item from getAction() after RESULT_OK; the menu then closes. getItemAtPosition
		// returns the HashMap built above, which is what the unchecked cast relies on.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// 调起响应ItemTag
				GridView listview = (GridView) parent;
				HashMap<String, Object> map = (HashMap<String, Object>) listview
						.getItemAtPosition(position);
				String menu_item = (String) map.get("ItemTag");

				Intent intent = new Intent();
				BrowserOptionsMenu.this.setResult(
						Activity.RESULT_OK,
						intent.setAction(menu_item));
				BrowserOptionsMenu.this.finish();

			}
		});

		// 加载title信息
		initTitleBar(strMenuType);

	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the registration made in initTitleBar so later page events are not routed to this
		// finished activity.
		SurfManagerCallBack.getInstance().setCallBrowseOptionMenuIF(null);

	}
	
	/**
	 * Sets up the reading-mode button for every menu type, then either hides the title bar
	 * (non-browser types) or wires it to copy the main browser bar and return title-bar actions as
	 * results.
	 */
	private void initTitleBar(String strMenuType) {
		Log.i(LOG_TAG, "initTitleBar() starts");
		mTitleBar = (RelativeLayout) findViewById(R.id.browser_titlebar_menu);
		mButtonReadingModeSetting = (ImageButton)mTitleBar.findViewById(R.id.title_read_mode_setting_btn);
		IBrowseOptionMenuIF titleInterface = SurfManagerCallBack
					.getInstance().getWebViewTitleIF();
		// With no registered web-view title interface the button keeps the visibility given by the
		// layout.
		if (null != titleInterface) {
			if (View.GONE == titleInterface
					.getReadingModeSettingVisible()) {
				mButtonReadingModeSetting.setVisibility(View.GONE);
			} else {
				mButtonReadingModeSetting.setVisibility(View.VISIBLE);
			}
		}
		boolean isReadMode = SurfBrowserSettings.getInstance().isReadMode();
		// The image reflects the stored read-mode setting at the moment the menu opens.
		changeReadModeSetting(isReadMode);
		mButtonReadingModeSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the stored read-mode value and forwards it to the web-view title
				// interface; the image here is updated through onChangeReadingMode, not by this
				// listener.
				boolean isReadMode = SurfBrowserSettings.getInstance().isReadMode();
				if(isReadMode){
					isReadMode = false;
				}else{
					isReadMode = true;
				}
				IBrowseOptionMenuIF titleInterface = SurfManagerCallBack
				.getInstance().getWebViewTitleIF();
				if (null != titleInterface) {
					titleInterface.onChangeReadingMode(isReadMode);
				}
			}
		});
		// 生成标题栏
		if (!"menu_browser".equalsIgnoreCase(strMenuType)) {
			mTitleBar.setVisibility(View.GONE);
		} else {
			SurfManagerCallBack.getInstance().setCallBrowseOptionMenuIF(this);
			Log.e("BrowserViewNew", "initTitleBar");
			mWebProgressUrl = ((ProgressBar) findViewById(R.id.progress_url));

			mButtonShare = (ImageButton) findViewById(R.id.browser_titlebar_btn_share);
			mButtonStop = findViewById(R.id.browser_titlebar_btn_stop);
			mButtonRefresh = findViewById(R.id.browser_titlebar_btn_refresh);
			mWebTitle = (TextView) findViewById(R.id.txt_url);
			mWebTitle.setSingleLine();
			mWebTitle.setEllipsize(TextUtils.TruncateAt.END);
			
			mButtonMore = findViewById(R.id.browser_titlebar_btn_more);
			mButtonMore.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					BrowserOptionsMenu.this.setResult(
							Activity.RESULT_OK,
							intent.setAction(TITLEBAR_MORE));
					BrowserOptionsMenu.this.finish();
				}});

			// 同步标题一致
			SurfManagerIF surfManagerIF = SurfManagerCallBack.getInstance()
					.getSurfManagerIF();
			if (surfManagerIF != null) {
				BrowserViewNew BrowserViewNew = surfManagerIF
						.getBrowserViewNew();
				if (BrowserViewNew != null) {
					mWebTitle.setText(BrowserViewNew.getWebTitle());
					mButtonStop.setVisibility(BrowserViewNew.getmButtonStop()
							.getVisibility());
					mButtonRefresh.setVisibility(BrowserViewNew
							.getmButtonRefresh().getVisibility());
					mWebProgressUrl.setVisibility(BrowserViewNew
							.getmWebProgressUrl().getVisibility());
					mWebProgressUrl.setProgress(BrowserViewNew
							.getmWebProgressUrl().getProgress());
				}
			}

			// Returns ADD_BOOKMARK as the result action.
			mButtonShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					Intent intent = new Intent();
					BrowserOptionsMenu.this.setResult(
							Activity.RESULT_OK,
							intent.setAction(ADD_BOOKMARK));
					BrowserOptionsMenu.this.finish();
				}
			});

			mButtonRefresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					Intent intent = new Intent();
					BrowserOptionsMenu.this.setResult(
							Activity.RESULT_OK,
							intent.setAction(REFRESH_URL_ACTION));
					BrowserOptionsMenu.this.finish();
				}
			});

			mButtonStop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					Intent intent = new Intent();
					BrowserOptionsMenu.this.setResult(
							Activity.RESULT_OK,
							intent.setAction(STOP_URL_ACTION));
					BrowserOptionsMenu.this.finish();
				}
			});

			mNaviUrl = findViewById(R.id.btn_url);
			mNaviUrl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					BrowserOptionsMenu.this.setResult(
							Activity.RESULT_OK,
							intent.setAction(NAVI_URL_ACTION));
					BrowserOptionsMenu.this.finish();
				}
			});
		}
	}
	
	/**
	 * Activity.onTouchEvent receives only touches no view consumed, so taps on grid cells go to
	 * the grid's own item listener instead.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		final GridView gridview = (GridView) findViewById(R.id.gridview_browser_options_menu);
		int[] location = new int[2];
		gridview.getLocationOnScreen(location);
		float y = event.getRawY(); // 点击位置的y坐标
		// Only the y coordinate is checked. A touch above or below the grid's screen bounds
		// cancels and closes the menu, and every touch is consumed. Both the touch and
		// location[1] are screen-based.
		if (y > (location[1] + gridview.getHeight()) || (y < location[1])) {
			// 点击位置在菜单范围之外，取消并关闭菜单
			this.setResult(RESULT_CANCELED, null);
			finish();
		}
		return true;
	}	

	/**
	 * setText that skips a title view which was never looked up.
	 */
	private void setTextInRange(TextView view, String text) {
		if (view != null) {
			view.setText(text);
		}
	}

	/**
	 * Sets the copied title text, not the window title; it does nothing until initTitleBar has
	 * found mWebTitle, so for non-browser menus it never takes effect.
	 */
	public void setTitle(String title) {
		if (mWebTitle != null) {
			mWebTitle.setText(title);
		}
	}

	/**
	 * Pressed image when read mode is on, normal image when off. Needs mButtonReadingModeSetting,
	 * which initTitleBar looks up before first calling this.
	 */
	public void changeReadModeSetting(boolean isReadMode) {
		Log.i(LOG_TAG, "isReadMode : " + isReadMode);
		if (isReadMode) {
			mButtonReadingModeSetting
					.setImageResource(R.drawable.read_mode_setting_off_press);
		} else {
			mButtonReadingModeSetting
					.setImageResource(R.drawable.read_mode_setting_off_normal);
		}
	}

	/**
	 * GONE hides the button and also frees its layout space.
	 */
	public void changeReadModeVisible(boolean isSurport) {
		Log.i(LOG_TAG, "isSurport : " + isSurport);
		if (isSurport) {
			mButtonReadingModeSetting.setVisibility(View.VISIBLE);
		} else {
			mButtonReadingModeSetting.setVisibility(View.GONE);
		}
	}

	@Override
	public void doCancelLoading(int position, String str) {
		if (position == 0) {
			mButtonStop.setVisibility(View.GONE);
			mWebTitle.setText(R.string.blandpage);
			mButtonRefresh.setVisibility(View.VISIBLE);
		} else {
			setTextInRange(mWebTitle, str);
			mButtonRefresh.setVisibility(View.VISIBLE);
		}

	}

	// 隐藏刷新按钮，显示停止按钮
	@Override
	public void onPageStarted() {
		// Restarts progress from 0 and swaps refresh for stop while the page loads, with a
		// placeholder title until onPageFinished sets the real one.
		mWebProgressUrl.setProgress(0);
		mWebProgressUrl.setVisibility(View.VISIBLE);
		mButtonStop.setVisibility(View.VISIBLE);
		mButtonRefresh.setVisibility(View.GONE);
		setTitle(this.getResources().getString(R.string.openingpage));
	}

	@Override
	public void onPageFinished() {
		Log.e("BrowserViewNew", "BrowserOptionsMenu >> onPageFinished");
		mWebProgressUrl.setVisibility(View.GONE);
		SurfManagerIF surfManagerIF = SurfManagerCallBack.getInstance()
				.getSurfManagerIF();
		if (surfManagerIF != null) {
			BrowserViewNew BrowserViewNew = surfManagerIF.getBrowserViewNew();
			if (BrowserViewNew != null) {
				mWebTitle.setText(BrowserViewNew.getWebTitle());
			}
		}
		mButtonStop.setVisibility(View.GONE);
		mButtonRefresh.setVisibility(View.VISIBLE);
	}

	@Override
	public void onReceivedError() {
		mWebProgressUrl.setVisibility(View.GONE);
		mButtonStop.setVisibility(View.GONE);
		mButtonRefresh.setVisibility(View.VISIBLE);

	}

	@Override
	public void onProgressChanged(int progress) {
		if (mWebProgressUrl != null) {
			mWebProgressUrl.setProgress(progress);
			if (progress == 100) {
				mWebProgressUrl.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Title-bar actions are returned as result actions by the click listeners in initTitleBar, so
	 * these hooks have no work in this class.
	 */
	@Override
	public void titleBarAddBookMarkAction() {

	}

	@Override
	public void titlestopAction() {

	}

	@Override
	public void titlerefreshUrlAction() {

	}

	@Override
	public void titlenaviUrlAction() {

	}
	@Override
    protected void onResume() {
		// Night mode is reapplied on every resume, so a change made while the menu was paused
		// shows when it returns.
		super.onResume();
		setNightmode();
    }
	
	private LinearLayout mMenuNightMode = null;
	/**
	 * Night mode dims the window to half brightness and shows the night overlays, the title
	 * overlay only when the title bar is visible, which happens only for menu_browser. Day mode
	 * sets -1, letting the window follow the system brightness. Relies on mMenuNightMode,
	 * mTitleBar and mTitleBarNightMode found during onCreate, which runs before onResume.
	 */
	void setNightmode(){
		SurfBrowserSettings mSettings = SurfBrowserSettings.getInstance();
		boolean mIsNightMode = mSettings.isNightMode();
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		if (mIsNightMode) {
            params.screenBrightness = 0.5f;
            mMenuNightMode.setVisibility(View.VISIBLE);
            if(mTitleBar.getVisibility()==View.VISIBLE){
            	mTitleBarNightMode.setVisibility(View.VISIBLE);
            }else{
            	mTitleBarNightMode.setVisibility(View.GONE);
            }
        } else {
            params.screenBrightness = -1;
            mMenuNightMode.setVisibility(View.GONE);
            mTitleBarNightMode.setVisibility(View.GONE);
        }
        // Changed layout params take effect only once written back to the window.
        this.getWindow().setAttributes(params);
	}

	@Override
	public void onChangeReadingMode(boolean isReadMode) {
		changeReadModeSetting(isReadMode);
	}

	@Override
	public void onChangeReadingModeVisible(boolean isSurport) {
		changeReadModeVisible(isSurport);
	}

	@Override
	public int getReadingModeSettingVisible() {
		return View.VISIBLE;
	}

	/**
	 * The title-bar More button is handled in initTitleBar by returning TITLEBAR_MORE, so this
	 * hook does nothing.
	 */
	@Override
	public void titleMoreAction(View v) {
		
	}

}
