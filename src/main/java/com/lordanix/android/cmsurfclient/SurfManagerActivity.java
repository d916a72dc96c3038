package com.lordanix.android.cmsurfclient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.cmcc.newnetworksocuter.location.Location;
import com.lordanix.android.cmsurfclient.menu.BrowserWindowManager;
import com.lordanix.android.cmsurfclient.multiscreen.MutiScreenIF;
import com.lordanix.android.cmsurfclient.multiscreen.RecommendTabManagerActivity;
import com.lordanix.android.cmsurfclient.network.NetworkManager;
import com.lordanix.android.cmsurfclient.preference.SurfBrowserSettings;
import com.lordanix.android.cmsurfclient.service.IServiceRequest;
import com.lordanix.android.cmsurfclient.service.entry.MsbInstance;
import com.lordanix.android.cmsurfclient.share.ShareContactItem;
import com.lordanix.android.cmsurfclient.surfwappush.ui.NewsCenterActivity;
import com.lordanix.android.cmsurfclient.surfwappush.ui.wapPushIF;
import com.lordanix.android.cmsurfclient.windows.WindowItemNew;
import com.lordanix.android.utils.BtnClickOkIF;
import com.lordanix.android.utils.DialogManager;
import com.lordanix.android.utils.HzPyUtil;
import com.lordanix.android.utils.SurfManagerDialogUtil;
import com.google.zxing.client.android.CaptureActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Main activity. One handler serves every message code below, so values from separate constant
 * groups must never collide when they share its switch.
 */
@SuppressLint("NewApi")
public class SurfManagerActivity extends Activity implements IServiceRequest,
		INetworkCallback, SurfManagerIF, wapPushIF, MutiScreenIF {
	private static final String LOG_TAG = "SurfManagerActivity";
	public static final String BASE_COC = "100";
	public static MsbInstance mMsbInstance;
	public static final int SHOW_VIEW_NONE = 0;
	public static final int SHOW_VIEW_HOME = 1;
	public static final int SHOW_VIEW_BROWSER = 2;
	public static final int SHOW_VIEW_WINDOWMANAGER = 3;
	// new wappush
	public static final String WAPPUSH_EXCEPTION_PREFERENCE = "wappush_exception";
	public static final String WAPPUSH_RESPONSE_EXCEPTION = "1";
	public static final String WAPPUSH_RESPONSE_OK = "0";
	public static final String WAPPUSH_STATUE_CANCEL = "0";
	public static final String WAPPUSH_STATUE_OK = "1";
	public static final String NODE = "com.lordanix.android.cmsurfclient_preferences";
	public static final String CLOSE_MY_ACTIVITY = "com.android.curfclient.closemyActivity";
	public static final String BUNDlE_WAPPUSHLLISTURL = "BUNDlE_WAPPUSHLLISTURL";
	public static final String BUNDlE_WAPPUSH_TYPE = "BUNDlE_WAPPUSH_TYPE";
	public static final int BUNDlE_WAPPUSH_TYPE_NOTIFYCATION = 14;
	public static final int BUNDlE_WAPPUSH_TYPE_FROM_LIST_URL = 18;
	public static final int BUNDlE_WAPPUSH_START_URL = 11;
	public static final int BUNDlE_PHONEWS_START_URL = 12;
	public static final int BUNDlE_PHONEWS_TYPE_NOTIFYCATION = 15;
	public static final int BUNDlE_PHONEWS_TYPE_FROM_LIST_URL = 19;
	public static final int LOADMMSFAIL = 1;
	public static final int BUNDLE_QUICKLINK_TYPE_NOTIFYCATION = 20;
	public static final int BUNDLE_WEBAPP_ENTRANCE = 21;
	public static final int BUNDLE_GAMEAPP_ENTRANCE = 22;
	public static final int BUNDLE_CAPTURE_ENTRANCE = 23;

	public static final String WAPPUSHSET = "wappushset";
	public static final String FIRSTSTART_NAME = "firstStart";
	public static final int POSTDELAYTOSHOWUI = 16;
	// for phonews
	public static final String BUNDlE_PHONEWS_TYPE = "BUNDlE_PHONEWS_TYPE";
	public static final int SHOWPHONEWSACTION = 0;
	public static final int SHOWWAPPUSHACTION = 15;
	public static final String PHONEWS_URL = "phoNews:";
	public static final int SHOW_GUIDE_UI = 17;

	public static final String ONUPGRADE_ACTION = "com.lordanix.android.upgrade";
	public static final String ONUPGRADE_ACTION_FAIL = "com.lordanix.android.upgrade.fail";

	public static final String UPDATE_PHONEWS_AUTOREC = "android.provider.SurfManager.autorecpn";
	public static final String UPDATE_PHONEWS_QLINK = "android.provider.SurfManager.phonews";
	public static final String UPDATE_RESET_SETTINGS = "android.provider.SurfManager.defsettings";
	public static final String UPDATE_SURFMANAGER = "android.provider.SurfManager.update";
	public static final String UPDATE_WHEN_INRNEWS = "android.provider.SurfManager.inrnews";
	public static final String MODEL_DOPOD_A8188 = "A8188";
	/**
	 * Always null.
	 */
	public static final String UPGADEURL = null;

	private static final String CUSTOM_USERAGENT = "CMSurfClient";
	// delays in milliseconds before showing the ui
	private static final int DELAY_SHOW_TWO_UI = 100;
	private static final int DELAY_SHOW_UI = 150;
	private static final int NEEDADDQLINK = 1;
	private static final int NEEDWIN = 0;

	private static final int MESSAGE_UPGRADE = 1;
	private static final int MESSAGE_UPGRADEFAIL = 2;
	private static final int MESSAGE_HOME = 3;
	private static final int MESSAGE_CHECKUPGRADE_RESULT = 5;
	private static final int MESSAGE_SHARE = 6;
	private static final int MESSAGE_FOCUS_NODE_HREF = 8;
	private static final int MESSAGE_BLANK_LONGCLICK = 9;
	private static final int MESSAGE_NETWORK_TIMEOUT = 10;
	private static final int MESSAGE_CHECKNETWORK = 49;
	private static final int MESSAGE_SETTING = 50;
	private static final int MESSAGE_SETUPMMSCHECKING = 51;
	private static final int MESSAGE_SHOWDLAPK_DIALOG = 52;
	public static final String SURF_MESSAGECENTER_URL = "surf:MessageCenter";

	private static final String SURFBROWSER_QUIT = "quit";

	// for download apk broadcast
	private static final String SHOWDLAPK_DIALOG_APKNAME = "SHOWDLAPK_DIALOG_APKNAME";
	private static final String SHOWDLAPK_DIALOG_APKTYPE = "SHOWDLAPK_DIALOG_APKTYPE";
	private static final String SHOWDLAPK_DIALOG_FILENAME = "SHOWDLAPK_DIALOG_FILENAME";

	public static final int CONTEXTMENU_QUICKLINK_EDIT = 11;
	public static final int CONTEXTMENU_QUICKLINK_DELETE = 12;
	public static final int CONTEXTMENU_MID_OPENBACKGROUND = 13;

	public static final int CONTEXTMENU_HOMEVIEW_OPENNEW = 21;
	public static final int CONTEXTMENU_HOMEVIEW_BOOKMARK = 22;
	public static final int CONTEXTMENU_HOMEVIEW_SHARELINK = 23;
	public static final int CONTEXTMENU_HOMEVIEW_SHAREPICTURE = 24;

	public static final int CONTEXTMENU_BROWSERVIEW_OPEN = 31;
	public static final int CONTEXTMENU_BROWSERVIEW_OPENNEW = 32;
	public static final int CONTEXTMENU_BROWSERVIEW_BOOKMARK = 33;
	public static final int CONTEXTMENU_BROWSERVIEW_SHARELINK = 34;
	public static final int CONTEXTMENU_BROWSERVIEW_SHAREPICTURE = 35;
	public static final int CONTEXTMENU_BROWSERVIEW_DOWNLOADPICTURE = 36;
	public static final int CONTEXTMENU_BROWSERVIEW_PAGEPROPERTY = 37;
	public static final int CONTEXTMENU_BROWSERVIEW_CLOSEPAGE = 38;
	public static final int CONTEXTMENU_BROWSERVIEW_ADDBOOKMARK = 39;
	public static final int CONTEXTMENU_BROWSERVIEW_OPENBACKGROUND = 40;
	public static final int CONTEXTMENU_RIGHT_ADDQLINK = 41;
	public static final int CONTEXTMENU_LEFT_DESKETBOOK = 42;
	public static final int CONTEXTMENU_MID_DESKETBOOK = 43;
	public static final int CONTEXTMENU_RIGHT_DESKETBOOK = 44;
	public static final int CONTEXTMENU_RIGHT_OPENBACKGROUND = 45;
	public static final int CONTEXTMENU_LEFT_OPENBACKGROUND = 46;
	public static final int CONTEXTMENU_LEFT_BROWSERVIEW_OPEN = 47;
	public static final int CONTEXTMENU_LEFT_ADDQLINK = 48;
	public static final int CONTEXTMENU_BROWSERVIEW_SELECTTEXT = 49;
	public static final int CONTEXTMENU_MID_SETNUMHASREAD = 51;
	public static final int CONTEXTMENU_MID_CLEAR = 52;
	public static final int CONTEXTMENU_MID_SETTING = 53;
	public static final int CONTEXTMENU_QUICKLINK_SORT = 54;

	/**
	 * A single shared instance, so callers must not change its fields.
	 */
	public static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	public static String mUserAgent = "";
	public static String mChannelID = "";
	/**
	 * Keep this in step with mNewWindowIcon, which has nine entries, one per window count.
	 */
	private static int MAX_WINDOWS_NUM = 9;

	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	private static final String EXTRA_SHORTCUT_DUPLICATE = "duplicate";
	public static String SURfCALLBACK = "surfCallBack";
	public static NetworkManager mNetworkMgr = null;
	private static final char[] MAP_NUM = { '6', '8', '5', '7', '1', '3', '9',
			'2', '0', '4' };
	static final String[] mapKey = { "#", "a", "b", "c", "d", "e", "f", "g",
			"h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t",
			"u", "v", "w", "x", "y", "z" };
	/**
	 * Holds Integer values and is not given a list in this class.
	 */
	ArrayList<Integer> EnginesQuee;
	private Location currentLocation;
	private FrameLayout mFrameLayout;// for custom view
	private BrowserWindowManager mBrowserManager;
	private HomeView mHomeView;
	private UpdateWappushReceiver updateWappushReceiver;

	// current location
	private String currentProvince = "";
	private String currentCity = "";
	/**
	 * Coordinates start at 0.0 until a location is set.
	 */
	private double currentLongitude = 0.0;
	private double currentLatitude = 0.0;
	private String getGps = "";
	/**
	 * False until a location inside the province is known.
	 */
	private boolean isInnerProvince = false;
	private int currentLac = 0;
	private int currentCi = 0;
	File dirOnResume = null;

	// network status
	public static final int NETWORK_STATUS_UNKNOWN = 0;
	public static final int NETWORK_STATUS_CONNECTING = 1;
	public static final int NETWORK_STATUS_CONNECTED = 2;
	public static final int NETWORK_STATUS_DISCONNECTED = 3;
	protected static final Pattern ACCEPTED_URI_SCHEMA = Pattern
			.compile("(?i)" + // switch on case insensitive matching
					"("
					+ // begin group for schema
					"(?:http|https|file):\\/\\/" + "|(?:inline|data|about):"
					+ "|(?:content|javascript):" + ")" + "(.*)");

	public String mDeviceID = "";
	public String mChannelName = "";
	// currnet is Window control
	private int mCurControl = 0;
	// the list of current window
	public ArrayList<WindowItemNew> mWindowItemList = null;
	public WindowItemNew mLastWindowItem = null;
	// window new btn icon
	public int[] mNewWindowIcon = {
			com.lordanix.android.cmsurfclient.R.drawable.ico_tool_neww_1,
			com.lordanix.android.cmsurfclient.R.drawable.ico_tool_neww_2,
			com.lordanix.android.cmsurfclient.R.drawable.ico_tool_neww_3,
			com.lordanix.android.cmsurfclient.R.drawable.ico_tool_neww_4,
			com.lordanix.android.cmsurfclient.R.drawable.ico_tool_neww_5,
			com.lordanix.android.cmsurfclient.R.drawable.ico_tool_neww_6,
			com.lordanix.android.cmsurfclient.R.drawable.ico_tool_neww_7,
			com.lordanix.android.cmsurfclient.R.drawable.ico_tool_neww_8,
			com.lordanix.android.cmsurfclient.R.drawable.ico_tool_neww_9 };
	// network status
	private int mNetworkStatus = NETWORK_STATUS_UNKNOWN;

	// check upgrade dialog
	private Dialog mCheckUpgradeProgress = null;
	// check upgrade result dialog
	private Dialog mCheckUpgradeRes = null;
	// share dailog
	private Dialog mSharePageProgress = null;
	// update dialog
	private Dialog mUpgradeDialog = null;
	// white domain
	private HashSet<String> whiteDomain = new HashSet<String>();

	// wap domain
	private HashSet<String> wapDomain = new HashSet<String>();

	public SurfBrowserSettings mSettings = null;
	// is full screen
	public boolean mIsFullScreen = false;
	// is return from third intent
	public boolean mIsThirdOpen = false;
	private int mLockScreenSelection = R.id.lockscreen_none;

	/**
	 * -1 until a phonews type is set.
	 */
	private int mPhoNewsType = -1;
	public View mCustomView;
	private FrameLayout mFullscreenContainer;
	private android.webkit.WebChromeClient.CustomViewCallback mCustomViewCallback;

	private boolean mIsAutoUpdateDlgShow = false;

	private boolean mIsHaveCheckMsb = false;
	private String mWappushUrl = null;

	/**
	 * False until the application quits.
	 */
	private boolean mIsApplicationQuit = false;
	private String mShowUpdLog;
	private String mRequestUrl = null;

	private Handler mMainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case MESSAGE_HOME:
				Log.i(LOG_TAG, "mMainHandler  >>> MESSAGE_HOME");

				break;

			// delay to show ui when lauch from gate for phonews.
			case POSTDELAYTOSHOWUI:
				// msg.obj must be a String or null, or this cast throws.
				String requesturl = (String) msg.obj;
				posttoShow(requesturl);

				// add to show for desk
				if (isStartFromDeskTop()) {
					SurfManagerDialogUtil dialogUtil = new SurfManagerDialogUtil();
					dialogUtil.showADForDesk(SurfManagerActivity.this);
				}
				break;
			case SHOW_GUIDE_UI:
				Intent intentGuide = new Intent();
				intentGuide.putExtra("KEY_FROM", 0);
				intentGuide.setClass(SurfManagerActivity.this,
						GuideActivity.class);
				// Request code 11 identifies the guide when its result comes back.
				startActivityForResult(intentGuide, 11);
				break;
			case BUNDlE_WAPPUSH_TYPE_NOTIFYCATION:
				Log.i(LOG_TAG, "mMainHandler  >>> BUNDlE_WAPPUSH_TYPE_NOTIFYCATION");

				// The bundle is passed on as received. Wappush and phonews notifications both go
				// through openAllMmsFormNotify.
				Bundle bundle = msg.getData();
				openAllMmsFormNotify(bundle);

				break;

			case BUNDlE_WAPPUSH_START_URL:
				Log.i(LOG_TAG, "mMainHandler  >>> BUNDlE_WAPPUSH_TYPE_LIST");
				Intent wappushintent = new Intent(SurfManagerActivity.this,
						NewsCenterActivity.class);
				startActivity(wappushintent);
				break;

			case BUNDLE_QUICKLINK_TYPE_NOTIFYCATION:
				Log.i("SurfManagerActivity", "mMainHandler  >>> BUNDLE_QUICKLINK_TYPE_NOTIFYCATION");
				Intent wappushintent2 = new Intent(SurfManagerActivity.this,
						RecommendTabManagerActivity.class);
				// Tab index 16 selects the tab this notification opens. The webapp and game
				// entrances use 0 and 1.
				wappushintent2.putExtra("tab_index", 16);
				wappushintent2.putExtra("enterfrom", "enterfrom_desk");
				startActivity(wappushintent2);
				// Any pending show is dropped before a new one is queued, so only one
				// POSTDELAYTOSHOWUI is ever waiting.
				mMainHandler.removeMessages(POSTDELAYTOSHOWUI);
				// An empty string is the request url here, and posttoShow receives it as given.
				Message msgTemp = mMainHandler.obtainMessage(POSTDELAYTOSHOWUI,
						"");
				// The UI is shown DELAY_SHOW_TWO_UI (100 ms) later, after the recommend tab
				// activity has started.
				mMainHandler.sendMessageDelayed(msgTemp,
						DELAY_SHOW_TWO_UI);

				break;

			case BUNDLE_WEBAPP_ENTRANCE:
				Intent intent1 = new Intent(SurfManagerActivity.this,
						RecommendTabManagerActivity.class);
				intent1.putExtra("tab_index", 0);
				intent1.putExtra("enterfrom", "enterfrom_desk");
				startActivity(intent1);
				break;

			case BUNDLE_GAMEAPP_ENTRANCE:
				Intent intent2 = new Intent(SurfManagerActivity.this,
						RecommendTabManagerActivity.class);
				intent2.putExtra("tab_index", 1);
				intent2.putExtra("enterfrom", "enterfrom_desk");
				startActivity(intent2);
				break;

			case BUNDLE_CAPTURE_ENTRANCE:
				Intent intent3 = new Intent(SurfManagerActivity.this,
						CaptureActivity.class);
				startActivity(intent3);
				break;

			case MESSAGE_SHOWDLAPK_DIALOG:
				// Apk name, apk type and file name are read from the bundle under the
				// SHOWDLAPK_DIALOG_* keys.
				Bundle bundle0 = msg.getData();
				String apkName = bundle0.getString(SHOWDLAPK_DIALOG_APKNAME);
				final String apkType = bundle0
						.getString(SHOWDLAPK_DIALOG_APKTYPE);

				Log.i(LOG_TAG, "apkType  >>> apkType" + apkType);

				final String fileName = bundle0
						.getString(SHOWDLAPK_DIALOG_FILENAME);
				// Without both an apk name and a file path there is nothing to show or install, so
				// no dialog appears.
				if (TextUtils.isEmpty(apkName) || TextUtils.isEmpty(fileName)) {

					break;

				}

				Log.i(LOG_TAG, "mMainHandler  >>> MESSAGE_SHOWDLAPK_DIALOG");
				// An upgrade apk always gets the upgrade dialog, whatever activity is on top.
				if (!TextUtils.isEmpty(apkType) && apkType.equals("upgradeapk")) {

					DialogManager mDialogManager = new DialogManager(
							SurfManagerActivity.this);
					mDialogManager.showDownloadCompleteUpgradeApkDialog(apkName,
							new BtnClickOkIF() {

								@Override
								public void btnOnclick() {

									// install file
									Intent intent = new Intent(
											Intent.ACTION_VIEW);
									// The installer is opened on the downloaded file path taken
									// from the message bundle.
									intent.setDataAndType(Uri
											.fromFile(new File(fileName)),
											"application/vnd.android.package-archive");
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									SurfManagerActivity.this
											.startActivity(intent);

								}

							}, null);

					break;

				} else {

					String currentTopActivity = getTopActivity(SurfManagerActivity.this);
					Log.i(LOG_TAG,
							"currentTopActivity --- >" + currentTopActivity);
					if (!TextUtils.isEmpty(currentTopActivity)
							&& currentTopActivity
									.contains("DownloadHomeTabActivity")
							&& !TextUtils.isEmpty(apkType)
							&& apkType.equals("normalapk")) {

					} else {
						DialogManager dialogManager = new DialogManager(
								SurfManagerActivity.this);
						dialogManager.showDownloadCompleteDialog(apkName,
								new BtnClickOkIF() {

									@Override
									public void btnOnclick() {

										// install file
										Intent intent = new Intent(
												Intent.ACTION_VIEW);
										intent.setDataAndType(
												Uri.fromFile(new File(fileName)),
												"application/vnd.android.package-archive");
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										SurfManagerActivity.this
												.startActivity(intent);

									}
								}, null);

					}

				}

				break;

			case MESSAGE_BLANK_LONGCLICK:
				// A blank long click is ignored when there is no last window or it has no browser
				// view.
				if (mLastWindowItem != null) {
					BrowserViewNew browserView = mLastWindowItem.browserView;
					if (browserView != null) {
						// msg.arg1 carries the chosen context menu item id.
						browserView
								.onContextItemSelected(msg.arg1,
										browserView.mItem.url,
										browserView.mItem.title);
					}
				}
				break;

			case MESSAGE_NETWORK_TIMEOUT:
				// The timeout has an effect only if the status is still connecting. A connection
				// that finished or failed first is left as it is.
				if (mNetworkStatus == NETWORK_STATUS_CONNECTING) {
					mNetworkStatus = NETWORK_STATUS_DISCONNECTED;
					// mWindowItemList must be non-null here. Every window with a browser view is
					// told about the change, and windows without one are skipped.
					int size = mWindowItemList.size();
					for (int i = 0; i < size; i++) {
						WindowItemNew winItem = mWindowItemList.get(i);
						BrowserViewNew browserView = winItem.browserView;
						if (browserView != null) {
							browserView.onNetworkStatusChanged(mNetworkStatus);
						}
					}
				}
				break;
			case MESSAGE_UPGRADE:
				onUpgrade();
				break;
			case MESSAGE_UPGRADEFAIL:
				AlertDialog.Builder failBuilder = new AlertDialog.Builder(
						SurfManagerActivity.this);
				failBuilder
						.setTitle(R.string.upgrade_fail)
						.setMessage(R.string.upgrade_fail_message)
						.setPositiveButton(R.string.common_ok, null).create()
						.show();
				break;
			case MESSAGE_CHECKUPGRADE_RESULT:
				onCheckUpgradeResult();
				break;
			case MESSAGE_FOCUS_NODE_HREF:
				handlerFocusNodeHref(msg);
				break;
			case MESSAGE_SHARE:
				onShareResult();
				break;
			case MESSAGE_CHECKNETWORK:
				checkNetWork();
				break;
			case MESSAGE_SETTING:
				// mSettings must be non-null when this message arrives. Full screen, orientation
				// and night mode are applied in this order.
				setFullScreen(mSettings.isFullScreen());
				setScreenOrientation();
				setNightMode(mSettings.isNightMode());
				break;

			case BUNDlE_PHONEWS_TYPE_NOTIFYCATION:

				Log.i(LOG_TAG, "mMainHandler  >>> BUNDlE_PHONEWS_TYPE_NOTIFYCATION");

				Bundle bundle2 = msg.getData();

				openAllMmsFormNotify(bundle2);

				break;

			}
		}
	};

	private Intent startMMsSmsIntent;

	/**
	 * Starts at 0.
	 */
	private int mWlanLogoutTimes = 0;
	HzPyUtil mHzPyUtil = new HzPyUtil();
	/**
	 * Keyed by String, each key holding a list of share contacts. Starts empty.
	 */
	private Map<String, ArrayList<ShareContactItem>> mapHypyList = new HashMap<String, ArrayList<ShareContactItem>>();

}
