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
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import com.cmcc.newnetworksocuter.commonmethod.AppUtil;
import com.lordanix.android.cmsurfclient.plugin.PluginManager;
import com.lordanix.android.cmsurfclient.plugin.PluginV1DataSource;
import com.lordanix.android.cmsurfclient.provider.AutomaticDB;
import com.lordanix.android.cmsurfclient.provider.MmsSmsFmDBManager;
import com.lordanix.android.cmsurfclient.provider.MsbDB;
import com.lordanix.android.cmsurfclient.provider.StatisticalDBManager;
import com.lordanix.android.cmsurfclient.provider.WapPushDbManager;
import com.lordanix.android.cmsurfclient.provider.WebViewDBManager;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkUpperV2Backup;
import com.lordanix.android.cmsurfclient.service.SynHelper;
import com.lordanix.android.cmsurfclient.service.entry.BackGroundPicEngines;
import com.lordanix.android.cmsurfclient.service.entry.MMsFormatEngines;
import com.lordanix.android.cmsurfclient.service.entry.Engines;
import com.lordanix.android.cmsurfclient.service.entry.Msb;
import com.lordanix.android.cmsurfclient.surfwappush.service.MmsSmsService;
import com.lordanix.android.cmsurfclient.surfwappush.slreceiver.MMsAutoReadInbox;
import com.lordanix.android.cmsurfclient.utils.PreferenceUtil;
import com.lordanix.android.utils.PublicFun;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import com.cmcc.newnetworksocuter.commonmethod.DialogUtil;
import com.lordanix.android.cmsurfclient.history.UrlHistory;
import com.lordanix.android.cmsurfclient.service.entry.MMsFormatItem;
import com.lordanix.android.cmsurfclient.surfwappush.ui.NewsInfoActivity;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import com.lordanix.android.cmsurfclient.surfwappush.dataparser.WapPushMmsSmsBase;
import com.lordanix.android.cmsurfclient.surfwappush.ui.MsgUIDataManager;
import com.lordanix.android.cmsurfclient.surfwappush.ui.WappushBean;
import com.lordanix.android.utils.BtnRadioGroupClickIF;
import android.webkit.CookieManager;
import android.widget.Toast;
import com.lordanix.android.cmsurfclient.download.provider.DownloadProviderHelper;
import com.lordanix.android.cmsurfclient.download.ui.DownloadHomeTabActivity;
import com.lordanix.android.cmsurfclient.history.HistoryDB;
import com.lordanix.android.cmsurfclient.httpModule.WebviewData;
import com.lordanix.android.cmsurfclient.preference.SurfSettingActivity;
import com.lordanix.android.cmsurfclient.searchtip.SearchTipDB;
import com.lordanix.android.cmsurfclient.service.ServiceRequest;
import com.lordanix.android.cmsurfclient.service.entry.Share;
import com.lordanix.android.cmsurfclient.service.entry.Upgrade;
import com.lordanix.android.cmsurfclient.wlan.WLANOperateProcess;
import com.lordanix.android.utils.BtnCancelIF;
import com.lordanix.android.utils.BtnCheckBoxClickOkIF;
import java.net.URL;
import java.util.Iterator;
import android.content.ContentUris;
import android.content.IntentFilter;
import android.database.Cursor;
import android.provider.Contacts;
import android.provider.ContactsContract;
import com.lordanix.android.cmsurfclient.provider.ShareDB;
import com.lordanix.android.utils.DeviceUuidFactory;
import java.util.regex.Matcher;
import android.content.BroadcastReceiver;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;
import com.cmcc.newnetworksocuter.db.NetInfoDB;
import com.cmcc.newnetworksocuter.location.LocationUtil;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkItem;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkManger;
import com.lordanix.android.cmsurfclient.quicklink.QuickerEngines;
import com.lordanix.android.cmsurfclient.surfwappush.slreceiver.PhoNewsAutoRecRuler;
import com.lordanix.android.cmsurfclient.surfwappush.ui.WapPushUtil;
import java.util.Calendar;
/**
 * Main activity. One handler serves every message code below, so values from separate constant
 * groups must never collide when they share its switch.
 * Targets an API level that may exceed the minimum; requestFocusNodeHref and the WebView upload
 * callbacks are used directly without version checks.
 */
@SuppressLint("NewApi")
public class SurfManagerActivity extends Activity implements IServiceRequest,
		INetworkCallback, SurfManagerIF, wapPushIF, MutiScreenIF {
	private static final String LOG_TAG = "SurfManagerActivity";
	/**
	 * Default channel code; getParaMeter and getMsgParaMeter send the same "100" literal as coc
	 * whenever mChannelID is empty.
	 */
	public static final String BASE_COC = "100";
	/** IShare服务器动态下发的数据 */
	public static MsbInstance mMsbInstance;
	/**
	 * Values of mCurControl, which records the top-level view in the content frame; onKeyDown,
	 * onConfigurationChanged and onActivityResult route input by it. SHOW_VIEW_NONE holds until
	 * the first showCurrentWindowItem.
	 */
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
	/**
	 * These intent type codes also serve as mMainHandler message codes: handlerBundle posts
	 * messages whose what equals the type, so they share one switch with the MESSAGE_ constants
	 * below. handlerBundle derives most of them from the data URI prefix, and any extras bundle
	 * replaces that with its BUNDlE_WAPPUSH_TYPE int.
	 */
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
	/**
	 * Message whose obj is the request URL; its handler case calls posttoShow. initThead sends it
	 * after DELAY_SHOW_UI, the guide result (request 11) sends it with no obj, and the quick-link
	 * entrance sends it with an empty string, both of which mean the home view.
	 */
	public static final int POSTDELAYTOSHOWUI = 16;
	// for phonews
	public static final String BUNDlE_PHONEWS_TYPE = "BUNDlE_PHONEWS_TYPE";
	public static final int SHOWPHONEWSACTION = 0;
	public static final int SHOWWAPPUSHACTION = 15;
	public static final String PHONEWS_URL = "phoNews:";
	/**
	 * Sent by initThead when PublicFun.hasGuide is false; the handler starts GuideActivity for
	 * result 11 instead of showing the UI, and onActivityResult later posts POSTDELAYTOSHOWUI.
	 */
	public static final int SHOW_GUIDE_UI = 17;

	public static final String ONUPGRADE_ACTION = "com.lordanix.android.upgrade";
	public static final String ONUPGRADE_ACTION_FAIL = "com.lordanix.android.upgrade.fail";

	/**
	 * Broadcast actions handled by UpdateWappushReceiver; registerReceiver and the receiver
	 * compare the same strings written out literally, so a changed constant must be changed there
	 * too.
	 */
	public static final String UPDATE_PHONEWS_AUTOREC = "android.provider.SurfManager.autorecpn";
	public static final String UPDATE_PHONEWS_QLINK = "android.provider.SurfManager.phonews";
	public static final String UPDATE_RESET_SETTINGS = "android.provider.SurfManager.defsettings";
	public static final String UPDATE_SURFMANAGER = "android.provider.SurfManager.update";
	public static final String UPDATE_WHEN_INRNEWS = "android.provider.SurfManager.inrnews";
	public static final String MODEL_DOPOD_A8188 = "A8188";
	public static final String UPGADEURL = null;

	private static final String CUSTOM_USERAGENT = "CMSurfClient";
	// delays in milliseconds before showing the ui
	private static final int DELAY_SHOW_TWO_UI = 100;
	private static final int DELAY_SHOW_UI = 150;
	private static final int NEEDADDQLINK = 1;
	private static final int NEEDWIN = 0;

	/**
	 * Private mMainHandler codes. Each lets a callback hand its dialog or view work to
	 * handleMessage on the main looper, whatever thread the callback itself ran on.
	 */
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
	/**
	 * handlerBundle matches the same prefix literal when deciding to open the message center.
	 */
	public static final String SURF_MESSAGECENTER_URL = "surf:MessageCenter";

	private static final String SURFBROWSER_QUIT = "quit";

	// for download apk broadcast
	private static final String SHOWDLAPK_DIALOG_APKNAME = "SHOWDLAPK_DIALOG_APKNAME";
	private static final String SHOWDLAPK_DIALOG_APKTYPE = "SHOWDLAPK_DIALOG_APKTYPE";
	private static final String SHOWDLAPK_DIALOG_FILENAME = "SHOWDLAPK_DIALOG_FILENAME";

	/**
	 * Context menu item ids; onContextItemSelected sends the quick-link, HOMEVIEW, LEFT, RIGHT and
	 * MID ids to the home view and the BROWSERVIEW ids to the current browser view. Ids may equal
	 * MESSAGE_ values (49, 51 and 52 do) because they only travel as MenuItem ids and in msg.arg1,
	 * never in msg.what.
	 */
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
	 * One shared MATCH_PARENT params object, passed to every addView in showCurrentWindowItem and
	 * showCustomView so each child fills its parent.
	 */
	public static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	/**
	 * Built in loadSettings as "CMSurfClient-Android-W" plus the screen width plus "/android/" (or
	 * "/ophone/" when SurfBrowser.isOPhone()); a 480-pixel-wide screen gives
	 * CMSurfClient-Android-W480/android/.
	 */
	public static String mUserAgent = "";
	/**
	 * Channel code loaded by loadChannelInfo and reloaded by loadIsUpdate after a version change;
	 * getParaMeter and getMsgParaMeter send it as coc, falling back to "100" when empty.
	 */
	public static String mChannelID = "";
	/**
	 * Upper bound on open windows; addBrowserItem, browseInThirdWindow, homeViewWapPush and
	 * restoreWebViewPage all stop creating windows at this size.
	 */
	private static int MAX_WINDOWS_NUM = 9;

	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	private static final String EXTRA_SHORTCUT_DUPLICATE = "duplicate";
	public static String SURfCALLBACK = "surfCallBack";
	/**
	 * Static so that the static isCMWap can reach it; created in onCreate and connected at the end
	 * of initThead after setCallBack, so onNetworkToggle only arrives once this activity is the
	 * callback.
	 */
	public static NetworkManager mNetworkMgr = null;
	/**
	 * Digit substitution table for mapNum: a digit d is replaced by MAP_NUM[d]; each digit appears
	 * once, so distinct digits map to distinct digits.
	 */
	private static final char[] MAP_NUM = { '6', '8', '5', '7', '1', '3', '9',
			'2', '0', '4' };
	/**
	 * Bucket keys for the contact map: "#" followed by the 26 letters a to z. initload creates one
	 * list per key, addPhoneNumToMaplist puts names whose first letter is not a key into "#", and
	 * loadToShareDB flushes the buckets in this array order.
	 */
	static final String[] mapKey = { "#", "a", "b", "c", "d", "e", "f", "g",
			"h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t",
			"u", "v", "w", "x", "y", "z" };
	/**
	 * Queue of engine module ids passed to onReloadData before mHomeView exists;
	 * showCurrentWindowItem replays and clears it when it first builds the home view. It is
	 * created in initThead, so onReloadData drops ids that arrive before that.
	 */
	ArrayList<Integer> EnginesQuee;
	/**
	 * Created in onCreate with mHandlerForLocation as its handler and passed to
	 * LocationUtil.getCurrentCity by checkBaiduMap.
	 */
	private Location currentLocation;
	/**
	 * The activity's android.R.id.content frame, assigned in onCreate; showCurrentWindowItem
	 * empties it and adds either the current browser view or the home view.
	 */
	private FrameLayout mFrameLayout;// for custom view
	/** 浏览器多窗口管理浮层 */
	private BrowserWindowManager mBrowserManager;
	/** 首页 */
	private HomeView mHomeView;
	/**
	 * Registered in registerReceiver during onCreate and unregistered in onDestroy; it stays null
	 * if onCreate fails before registration, which the null check in onDestroy allows for.
	 */
	private UpdateWappushReceiver updateWappushReceiver;

	// current location
	private String currentProvince = "";
	/**
	 * Filled from location results by mHandlerForLocation; used there for the same-province test
	 * and for logging.
	 */
	private String currentCity = "";
	private double currentLongitude = 0.0;
	private double currentLatitude = 0.0;
	private String getGps = "";
	private boolean isInnerProvince = false;
	/**
	 * Last location area code read by checkLocalLACCI; it keeps its previous value (0 at start)
	 * when AppUtil.getLacCi returns null.
	 */
	private int currentLac = 0;
	private int currentCi = 0;
	/**
	 * Application files directory checked in onResume; the LAC lookup only runs when it exists.
	 */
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

	/**
	 * Telephony device id from getDeviceID, filled in loadSettings; getParaMeter sends it through
	 * mapNum as uid.
	 */
	public String mDeviceID = "";
	/**
	 * Filled only by loadChannelInfoFromData, from the name attribute of the first channel
	 * element.
	 */
	public String mChannelName = "";
	// currnet is Window control
	private int mCurControl = SHOW_VIEW_NONE;
	// the list of current window
	public ArrayList<WindowItemNew> mWindowItemList = null;
	/** 最后一个窗口 */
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

	/** 设置管理类 */
	public SurfBrowserSettings mSettings = null;
	// is full screen
	public boolean mIsFullScreen = false;
	// is return from third intent
	public boolean mIsThirdOpen = false;
	private int mLockScreenSelection = R.id.lockscreen_none;

	private int mPhoNewsType = -1;
	/**
	 * Non-null while a WebChromeClient custom view is shown full screen; showCustomView refuses a
	 * second one until hideCustomView clears it.
	 */
	public View mCustomView;
	/**
	 * Black touch-swallowing FullscreenHolder added to the decor view around mCustomView and
	 * removed again in hideCustomView.
	 */
	private FrameLayout mFullscreenContainer;
	private android.webkit.WebChromeClient.CustomViewCallback mCustomViewCallback;

	/**
	 * Set once onServiceComplete has posted MESSAGE_UPGRADE, so a later MSB reply in the same
	 * activity instance does not start the upgrade download again.
	 */
	private boolean mIsAutoUpdateDlgShow = false;

	/**
	 * Set on the first network-up event so checkServer and checkFmRulerServer run once; a failed
	 * MSB reply resets it, letting the next network-up event retry.
	 */
	private boolean mIsHaveCheckMsb = false;
	/**
	 * Last wap-push URL opened from a notification or from the message list.
	 */
	private String mWappushUrl = null;

	/**
	 * Set by quit(); once true, onCreate, onResume, onNewIntent, posttoShow, showCurrentWindowItem
	 * and the contact readers return early, and the contact loops stop between rows.
	 */
	private boolean mIsApplicationQuit = false;
	/**
	 * Update log text read from assets/updatelog.txt by loadIsUpdate; null means nothing to show,
	 * and showUpdateLog displays it once.
	 */
	private String mShowUpdLog;
	/**
	 * First non-null request URL from the launch or a new intent; posttoShow opens this field
	 * rather than its own argument whenever it is already set.
	 */
	private String mRequestUrl = null;

	/**
	 * Created during field initialisation, so it is bound to the main thread's looper; the worker
	 * thread and the callbacks post here to get UI work done on that thread.
	 */
	private Handler mMainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case MESSAGE_HOME:
				Log.i(LOG_TAG, "mMainHandler  >>> MESSAGE_HOME");

				break;

			// delay to show ui when lauch from gate for phonews.
			case POSTDELAYTOSHOWUI:
				// obj is null when sent from the guide result and empty from the quick-link
				// entrance; posttoShow treats both as a request for the home view.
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
				// Request code 11 is kept out of onActivityResult's cancel branch, so backing out
				// of the guide still posts POSTDELAYTOSHOWUI and the UI appears.
				intentGuide.putExtra("KEY_FROM", 0);
				intentGuide.setClass(SurfManagerActivity.this,
						GuideActivity.class);
				startActivityForResult(intentGuide, 11);
				break;
			case BUNDlE_WAPPUSH_TYPE_NOTIFYCATION:
				Log.i(LOG_TAG, "mMainHandler  >>> BUNDlE_WAPPUSH_TYPE_NOTIFYCATION");

				Bundle bundle = msg.getData();
				// The bundle carries the notification's message fields; openAllMmsFormNotify
				// rebuilds a WappushBean from it.
				openAllMmsFormNotify(bundle);

				break;

			case BUNDlE_WAPPUSH_START_URL:
				Log.i(LOG_TAG, "mMainHandler  >>> BUNDlE_WAPPUSH_TYPE_LIST");
				Intent wappushintent = new Intent(SurfManagerActivity.this,
						NewsCenterActivity.class);
				startActivity(wappushintent);
				break;

			// The quick-link entrance opens the recommend tab screen and then schedules
			// POSTDELAYTOSHOWUI with an empty URL after DELAY_SHOW_TWO_UI, so the home view is
			// built behind it; removeMessages first drops any copy already pending in the queue.
			case BUNDLE_QUICKLINK_TYPE_NOTIFYCATION:
				Log.i("SurfManagerActivity", "mMainHandler  >>> BUNDLE_QUICKLINK_TYPE_NOTIFYCATION");
				Intent wappushintent2 = new Intent(SurfManagerActivity.this,
						RecommendTabManagerActivity.class);
				wappushintent2.putExtra("tab_index", 16);
				wappushintent2.putExtra("enterfrom", "enterfrom_desk");
				startActivity(wappushintent2);
				mMainHandler.removeMessages(POSTDELAYTOSHOWUI);
				Message msgTemp = mMainHandler.obtainMessage(POSTDELAYTOSHOWUI,
						"");
				mMainHandler.sendMessageDelayed(msgTemp,
						DELAY_SHOW_TWO_UI);

				break;

			// The web-app and game entrances open RecommendTabManagerActivity on tabs 0 and 1;
			// unlike the quick-link entrance they schedule no home view themselves.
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
				Bundle bundle0 = msg.getData();
				// All three strings come from showDownloadApkDialog; a missing name or file path
				// ends the case without a dialog.
				String apkName = bundle0.getString(SHOWDLAPK_DIALOG_APKNAME);
				final String apkType = bundle0
						.getString(SHOWDLAPK_DIALOG_APKTYPE);

				Log.i(LOG_TAG, "apkType  >>> apkType" + apkType);

				final String fileName = bundle0
						.getString(SHOWDLAPK_DIALOG_FILENAME);
				if (TextUtils.isEmpty(apkName) || TextUtils.isEmpty(fileName)) {

					break;

				}

				Log.i(LOG_TAG, "mMainHandler  >>> MESSAGE_SHOWDLAPK_DIALOG");
				// An upgrade package always gets the upgrade-complete dialog, whose OK button
				// installs the file.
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
									// Opening the file with the package-archive MIME type hands it
									// to the system installer; FLAG_ACTIVITY_NEW_TASK starts it as
									// its own task.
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

					// Any other package gets the normal complete dialog, except a "normalapk"
					// download while DownloadHomeTabActivity is the foreground activity, where the
					// empty branch shows nothing.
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
				// A blank-area long press carries the menu id in arg1 and acts on the current
				// page's own url and title instead of on a link.
				if (mLastWindowItem != null) {
					BrowserViewNew browserView = mLastWindowItem.browserView;
					if (browserView != null) {
						browserView
								.onContextItemSelected(msg.arg1,
										browserView.mItem.url,
										browserView.mItem.title);
					}
				}
				break;

			case MESSAGE_NETWORK_TIMEOUT:
				// Only a network still in the connecting state is downgraded, so a connection that
				// completed meanwhile is not overwritten; every open browser view is then told the
				// new status.
				if (mNetworkStatus == NETWORK_STATUS_CONNECTING) {
					mNetworkStatus = NETWORK_STATUS_DISCONNECTED;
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
				// Applies the loaded settings on the UI thread: full-screen flags, requested
				// orientation and night mode for the home view and every window. mSettings must
				// already be loaded, which holds because initThead sends this message only after
				// loadSettings.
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

	private int mWlanLogoutTimes = 0;
	HzPyUtil mHzPyUtil = new HzPyUtil();
	private Map<String, ArrayList<ShareContactItem>> mapHypyList = new HashMap<String, ArrayList<ShareContactItem>>();

	
	/**
	 * Returns the WebView shown by the current window, or null when there is no current window or
	 * that window has no browser view yet.
	 */
	protected WebView getCurWebView() {
		WebView webView = null;
		if (mLastWindowItem != null) {
			BrowserViewNew browser = mLastWindowItem.browserView;
			if (browser != null) {
				webView = browser.mWebViewMgr.getCurWebView();
			}
		}
		return webView;
	}

	/**
	 * Order matters here: the layout is set before setSplash looks up its ImageView, the intent is
	 * parsed before the worker thread starts so the thread receives the request URL, and
	 * mNetworkMgr is created before initThead calls connect on it. Any exception is logged and
	 * swallowed, leaving the activity running with whatever was already set up.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.e("SurfManagerActivity", "onCreate");
		super.onCreate(savedInstanceState);
		try {  
			if (mIsApplicationQuit) {
				return;
			}
			Log.i("SurfManagerActivity", "savedInstanceState is = " + savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.surf_manager);
			setSplash();
			Intent intent = this.getIntent();
			Bundle bundle = intent.getExtras();
			Log.i("SurfManagerActivity", "bundle is = " + bundle);
			final Uri inUri = intent.getData();
			Log.i("SurfManagerActivity", "onCreate inUri is = " + inUri);
			// With isNewIntent false, notification types are queued on mMainHandler with a 300 ms
			// delay; every recognised entry type returns null, so no page is opened directly.
			final String requesturl = handlerBundle(bundle, inUri, false);
			if (requesturl != null) {
				mRequestUrl = requesturl;
			}
	
			
			this.mFrameLayout = (FrameLayout) getWindow().getDecorView()
					.findViewById(android.R.id.content);
	
			startMMsSmsIntent = new Intent();
			startMMsSmsIntent.setClass(this, MmsSmsService.class);
			// The MMS/SMS service is started on every create; starting a running service only
			// delivers another start request to it.
			startService(startMMsSmsIntent);
	
			/** 网络状态监控*/
			mNetworkMgr = new NetworkManager(this, SurfBrowser.isOPhone());
			
			// Stays CONNECTING until the network manager reports or MESSAGE_NETWORK_TIMEOUT
			// downgrades it.
			this.mNetworkStatus = NETWORK_STATUS_CONNECTING;
			CMSurfClientConfig.init(this);
			// initThead does database, plugin and settings work off the UI thread and reaches the
			// views only through mMainHandler messages.
			new Thread() {
				@Override
				public void run() {
					initThead(requesturl);
				}
			}.start();
			registerReceiver();
			currentLocation = new Location(getApplicationContext(),mHandlerForLocation);
			Log.v("LAC", "TJJ:1");
			Log.v("LACC", "TJJ:2");
			String dirPath = "/data/data/com.lordanix.android.cmsurfclient/files";
			File dir = new File(dirPath);
			// The WLAN tip flag KeyShow becomes true once a location check finds a matching city;
			// while it is false, this starts a check: a local LAC lookup when the files directory
			// exists and the database import flag is set, otherwise three positioning requests
			// through checkBaiduMap.
			boolean isKeyShow = PreferenceUtil.getValue(SurfManagerActivity.this,
					"WlanAutoTipDialogShowNode", "KeyShow", false);
			Log.v("LACC",isKeyShow+" ");
			Log.v("LACC",dir.exists() + "dir");
			if(!isKeyShow){
			if(dir.exists()&& com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil.getBooleanPreference(this,AppUtil.IS_TO_IMPORTDB, false)){
				Log.v("LACC","Enter :2");
				checkLocalLACCI();
			} else {
				Log.v("LACC","Enter :1");
				checkBaiduMap();
			}
			}
		} catch (Exception e2) {
			Log.e("SurfManagerActivity", "SurfManagerActivity onCreate Exception " + e2.getMessage());
		}
	}

	/**
	 * Worker-thread half of startup. It creates the shared MsbInstance and the window list, loads
	 * settings and the channel id, backs up and loads quick links and plugins, and only then posts
	 * the UI message, so anything posttoShow needs must be created before the POSTDELAYTOSHOWUI or
	 * SHOW_GUIDE_UI send below.
	 */
	private void initThead(String requesturl) {
		// A launch that carries a URL deletes every saved WebView page row before anything else
		// runs.
		if (!TextUtils.isEmpty(requesturl)) {
			WebViewDBManager.getInstance(this).deleteWebViewDBAll();
		}
		// mMsbInstance is created here rather than in onCreate, so code on the UI thread can see
		// it null until this line has run; formatUrl checks for that.
		SurfManagerActivity.mMsbInstance = new MsbInstance(this, this);
		
		EnginesQuee = new ArrayList<Integer>();
		
		SurfManagerCallBack.getInstance().setCallBack(this,this);
		SurfManagerCallBack.getInstance().setCallBrowseNewIF(this);
		this.mSettings = SurfBrowserSettings.getInstance();
		this.mSettings.setSurfManager(this);

		this.mSettings.getDownloadLocation();
		
		if (mNetworkMgr != null) {
			// Registering the callback before the connect call at the end of this method means
			// network events reach onNetworkToggle.
			mNetworkMgr.setCallBack(this);
		}

		// The window list is created here and must exist before the UI message is sent below,
		// because posttoShow adds window 0 to it. Window ids in it grow by one from the last
		// item's id.
		this.mWindowItemList = new ArrayList<WindowItemNew>();

		Log.i("browsertime", "Thread start");
		// loadSettings needs mSettings from above; it also builds the user agent, reads the device
		// id and resolves the channel id and update log.
		loadSettings();
		Log.i("browsertime", "loadSettings() end");

		Log.i("browsertime", "loadIsUpdateLog() end");

		// Sent only after loadSettings so the handler applies loaded values.
		mMainHandler.sendEmptyMessage(MESSAGE_SETTING);
		
		QuickLinkUpperV2Backup.backUpQuickLinkTable(getApplicationContext());
		
		PluginV1DataSource.initData(this);
		
		PluginManager.getInstance(this).loadPlugins();

		
		mMsbInstance.mQuickLinkHelper.loadDataV3();
		android.util.Log.d("DragGridView", "enter SurfManagerActivity mMsbInstance.mQuickLinkHelper.load ");
		mMsbInstance.loadOpenAppToMap();
		
		// AutomaticDB is seeded with defaults only when it holds no rows.
		int count = AutomaticDB.getInstance(SurfManagerActivity.this).getCount();
		if (count <=0 ){
			mMsbInstance.initAutomaticDBData();
		}
		
		// WHETHER_BACKUP_ACCESS_TO_DB stays false only until requestLocalMsb sets it, so the
		// bundled data import and the desktop shortcut happen only while that preference is unset.
		SharedPreferences spaccess = getSharedPreferences("BACKUP_ACCESS_TO_DB", Activity.MODE_PRIVATE);
		Log.i("browsertime", " mQuickLinkHelper.load() end");
		if (!spaccess.getBoolean("WHETHER_BACKUP_ACCESS_TO_DB", false)) {
			requestLocalMsb(requesturl);
			Log.i("browsertime", "requestLocalMsb() end");
		}
		// Without a finished guide the guide screen comes first and the normal UI follows from its
		// result; otherwise the UI is shown after DELAY_SHOW_UI with the request URL as obj.
		if(!PublicFun.hasGuide(this))
		{
			mMainHandler.sendEmptyMessage(SHOW_GUIDE_UI);
		}
		else
		{
			final Message msg = mMainHandler.obtainMessage(POSTDELAYTOSHOWUI, requesturl);
			mMainHandler.sendMessageDelayed(msg, DELAY_SHOW_UI);
		}
		checkPhonewsSettingBackUp();
		mMsbInstance.loadReadModeUrlData();

		SynHelper.checkSimState(this);
		// Connecting last means onNetworkToggle, and so checkServer, can only fire after settings,
		// channel id and device id are loaded for getParaMeter.
		mNetworkMgr.connect();
	}

	/**
	 * Returns the URL to open directly, or null when the intent was a special entrance handled
	 * here or by a posted message. Data URI prefixes select a type code first; a non-null extras
	 * bundle then replaces it with its BUNDlE_WAPPUSH_TYPE int, which is 0 when the key is absent
	 * and so falls to the default case with the URL kept.
	 */
	private String handlerBundle(Bundle bundle, final Uri inUri, boolean isNewIntent) {
		String url = null;
		int mWapPushType = -1;
		if (inUri != null) {
			url = inUri.toString();
			Log.e("SurfManagerActivity", "handlerBundle url: " + url);
			if (!TextUtils.isEmpty(url) && url.startsWith("surf:MessageCenter")) {
				mWapPushType = BUNDlE_WAPPUSH_START_URL;
			}
			if (!TextUtils.isEmpty(url) && url.startsWith("phoNews:")) {
				mWapPushType = BUNDlE_PHONEWS_START_URL;
			}
			
			if (!TextUtils.isEmpty(url) && url.startsWith("surf:QuickLinkEntrance")) {
				mWapPushType = BUNDLE_QUICKLINK_TYPE_NOTIFYCATION;
			}
			if (!TextUtils.isEmpty(url) && url.startsWith("surf:WebApp")) {
				mWapPushType = BUNDLE_WEBAPP_ENTRANCE;
			}
			if (!TextUtils.isEmpty(url) && url.startsWith("surf:GameApp")) {
				mWapPushType = BUNDLE_GAMEAPP_ENTRANCE;
			}
			if (!TextUtils.isEmpty(url) && url.startsWith("surf:Capture")) {
				mWapPushType = BUNDLE_CAPTURE_ENTRANCE;
			}
		}
		Log.i("SurfManagerActivity", "handlerBundle mWapPushType1 is = " + mWapPushType);
		// javascript: URIs are never returned as a page to open.
		if (!TextUtils.isEmpty(url) && url.startsWith("javascript:")) {
			url = null;
		}
		if (bundle != null) {
			mWapPushType = bundle.getInt("BUNDlE_WAPPUSH_TYPE");
			Log.i("SurfManagerActivity", "handlerBundle bundle != null " + "mWapPushType = " + mWapPushType);
		}
		switch (mWapPushType) {
		case BUNDlE_WAPPUSH_START_URL:
			Intent WappushCenter = new Intent();
			WappushCenter.setClass(this, NewsCenterActivity.class);
			this.startActivity(WappushCenter);
			url = null;
			break;
		case BUNDlE_PHONEWS_START_URL:
			handlerPhoNewsStartUrl(url);
			url = null;
			Log.i("SurfManagerActivity", "handlerBundle BUNDlE_PHONEWS_START_URL " + "  url = " + url);
			break;
		case BUNDlE_WAPPUSH_TYPE_NOTIFYCATION:
		case BUNDlE_PHONEWS_TYPE_NOTIFYCATION:
			// Both branches post the same delayed message; a new intent also marks the bundle with
			// PAGE_ISNTF_NEWINTENT so openAllMmsFormNotify reports the browser as already open.
			if (!isNewIntent) {
				Message msg = new Message();
				msg.what = mWapPushType;
				msg.setData(bundle);
				mMainHandler.sendMessageDelayed(msg, 300);
			} else {
				Message msg = new Message();
				msg.what = mWapPushType;
				bundle.putBoolean("PAGE_ISNTF_NEWINTENT", true);
				 msg.setData(bundle);
				 mMainHandler.sendMessageDelayed(msg, 300);
			}
			url = null;
			break;
		case BUNDlE_WAPPUSH_TYPE_FROM_LIST_URL:
		case BUNDlE_PHONEWS_TYPE_FROM_LIST_URL:
			// List-URL entries are opened at once instead of through the handler.
			this.openAllMmsFromListUrl(bundle, mWapPushType);
			url = null;
			break;
		case BUNDLE_QUICKLINK_TYPE_NOTIFYCATION:
			mMainHandler.sendEmptyMessage(BUNDLE_QUICKLINK_TYPE_NOTIFYCATION);
			url = null;
			break;
		case BUNDLE_WEBAPP_ENTRANCE:
			mMainHandler.sendEmptyMessage(BUNDLE_WEBAPP_ENTRANCE);
			url = null;
			break;
		case BUNDLE_GAMEAPP_ENTRANCE:
			mMainHandler.sendEmptyMessage(BUNDLE_GAMEAPP_ENTRANCE);
			url = null;
			break;
		case BUNDLE_CAPTURE_ENTRANCE:
			mMainHandler.sendEmptyMessage(BUNDLE_CAPTURE_ENTRANCE);
			url = null;
			break;
		default:
			break;
		}
		Log.i("SurfManagerActivity", "handlerBundle end  url = " + url);
		return url;
	}
	
	/**
	 * Backs up the message format key codes and news key codes once, guarded by
	 * MmsSmsFmDBManager's key-code-loaded flag. requestLocalMsb, which runs earlier in initThead,
	 * sets the same flag, so when it ran this backup is skipped.
	 */
	private void checkPhonewsSettingBackUp(){
		
		if(!MmsSmsFmDBManager.isKeyCodeLoaded(SurfManagerActivity.this)){
			Log.w("SurfManagerActivity","enter checkPhonewsSettingBackUp!");
			MMsFormatEngines mmSmsEngines = new MMsFormatEngines(SurfManagerActivity.this);
			mmSmsEngines.backUpFormatKeyCode();
			WapPushDbManager.getInstance(SurfManagerActivity.this).backUpNewsInfoKeyCode();
			MmsSmsFmDBManager.setKeyCodeLoaded(SurfManagerActivity.this);
		}
	}

	/**
	 * Shows the stored background picture with key "0" on the splash ImageView if one exists; any
	 * failure is swallowed and leaves the layout's own image.
	 */
	private void setSplash(){
		try{
			final Bitmap bitmap = new BackGroundPicEngines(this).getBGPic("0");
			if(bitmap != null){
				WeakReference<Bitmap> ref = new WeakReference<Bitmap>(bitmap);
				Log.i("SurfManagerActivity","setSplash");
				ImageView splash_go = (ImageView)findViewById(R.id.splash_go);
				splash_go.setImageBitmap(ref.get());			
			}
		} catch (Exception e){
			
		}
	}
	
	
	/**
	 * Handles two version markers in the CMSURF_NOD preferences, both compared with this build's
	 * version string. CMSURF_KEY_UPG equal to it means the update log should be shown, so the
	 * asset text is loaded into mShowUpdLog. CMSURF_KEY different from it means the first start of
	 * this build: the marker is saved, the upgrade info row replaced, the old Upgrade.apk in the
	 * download folder deleted and the channel code reloaded from the assets.
	 */
	private void loadIsUpdate() {
		
		if ("3.3.3".equals(PreferenceUtil
					.getValue(this, SurfBrowserSettings.CMSURF_NOD,
							SurfBrowserSettings.CMSURF_KEY_UPG, null))) {

				try {
					InputStream inStream = getAssets().open("updatelog.txt");
					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					byte[] data = new byte[1024];
					int i;
					// Reads in 1024-byte chunks until read returns 0 or -1; the bytes are then
					// decoded with the platform default charset.
					while ((i = inStream.read(data, 0, data.length)) > 0) {
						buffer.write(data, 0, i);
					}
					inStream.close();
					mShowUpdLog = new String(buffer.toByteArray());
					Log.e("location", mShowUpdLog);
					if (mShowUpdLog != null) {
						mShowUpdLog = mShowUpdLog.trim();
						// 表示升级日志为空，并且不需要显示
						if ("".equals(mShowUpdLog)) {
							mShowUpdLog = null;
						}
						else {
							// Windows line ends become single \n so the dialog shows one break per
							// line.
							mShowUpdLog = mShowUpdLog.replace("\r\n", "\n");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

		}
		
		if (!"3.3.3".equals(PreferenceUtil.getValue(this,
				SurfBrowserSettings.CMSURF_NOD,
				SurfBrowserSettings.CMSURF_KEY, null))) {

			PreferenceUtil.saveValue(this, SurfBrowserSettings.CMSURF_NOD,
					SurfBrowserSettings.CMSURF_KEY,
					"3.3.3");

			try {
				// Delete-then-insert keeps the upgrade info table at a single row for the current
				// build, with influence "0" and the current time.
				getContentResolver().delete(
						MsbDB.SurfBrowserDBUpgInfo.CONTENT_URI, null, null);

				ContentValues values = new ContentValues();
				values.put("name", "3.3.3");
				values.put("dbver", "3.3.3");
				values.put("influence", "0");
				values.put("datetime",
						System.currentTimeMillis());

				Uri uri = getContentResolver().insert(
						MsbDB.SurfBrowserDBUpgInfo.CONTENT_URI, values);

				Log.d("SurfManagerActivity", "surfManagerActivity loadIsUpdate uri: " + uri);
				// 升级后删除旧的安装文件
				String allapkPathName = SurfBrowserSettings.getInstance()
						.getDownloadLocation() + File.separator + "Upgrade.apk";
				File addPatchallApkFile = new File(allapkPathName);
				if (addPatchallApkFile.exists()) {
					addPatchallApkFile.delete();
				}
				// 读取安装包内的COC码，如果存在则更新到数据库中
				mChannelID = loadChannelInfoFromAssets();
				// A blank id from the XML parse falls back to the quote scan of the same asset
				// file; only a non-empty result replaces the stored channel.
				if(TextUtils.isEmpty(mChannelID)){
					try {
						mChannelID = loadCOCFromAssestOfInstream(this);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				Log.i("upgradecoc", "new coc :" + mChannelID);
				if(!TextUtils.isEmpty(mChannelID)){
					Log.i("upgradecoc", "new coc update db :" + mChannelID);
					StatisticalDBManager.getInstance(this).insetChannel(mChannelID);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Shows the log loaded by loadIsUpdate once: the CMSURF_KEY_UPG marker is cleared to null
	 * right after, so the next launch's loadIsUpdate no longer loads it.
	 */
	private void showUpdateLog() {
		if (!TextUtils.isEmpty(mShowUpdLog)) {
			if ("3.3.3".equals(PreferenceUtil
					.getValue(this, SurfBrowserSettings.CMSURF_NOD,
							SurfBrowserSettings.CMSURF_KEY_UPG, null))) {
				DialogManager dialogManager = new DialogManager(this);
				dialogManager.showUpgInfoDialog(mShowUpdLog);
				PreferenceUtil
						.saveValue(this, SurfBrowserSettings.CMSURF_NOD,
								SurfBrowserSettings.CMSURF_KEY_UPG, null);
			}
		}
	}
	
	
	/**
	 * First-run import: reads the bundled MSB data, marks both the backup preference and the
	 * key-code flag so initThead and checkPhonewsSettingBackUp skip their work later, and asks the
	 * launcher for a desktop shortcut with a null URL, which starts the app normally.
	 */
	void requestLocalMsb(String requesturl) {
		Log.v("SurfManagerActivity", "enter requestLocalMsb");
		Msb localMsb = new Msb(SurfManagerActivity.this, SurfManagerActivity.this, false);
		localMsb.readLocalMsb();
		
		SharedPreferences spaccess = getSharedPreferences("BACKUP_ACCESS_TO_DB", Activity.MODE_PRIVATE);
		spaccess.edit().putBoolean("WHETHER_BACKUP_ACCESS_TO_DB", true).commit();
		MmsSmsFmDBManager.setKeyCodeLoaded(SurfManagerActivity.this);
		String sCreateshortcut = getString(R.string.createShortcutFirst);
		addShortcut(sCreateshortcut, null, R.drawable.icon, null);
	}
	
	/**
	 * Builds the query parameters for server requests and mirrors each one into the
	 * SYNCHRONOUS_INFOMATION preferences with a blocking commit. uid and sid go through mapNum,
	 * coc falls back to "100", sid is only sent when a device UUID exists, and ih is the first
	 * five characters of the IMSI when one is returned.
	 */
	private HashMap<String, String> getParaMeter() {
		HashMap<String,String> paraMsb = new HashMap<String,String>();
		final String ua= SurfBrowser.isOPhone()?"ophone":"android";
		final String uid= mapNum(mDeviceID);
		paraMsb.put("ua", ua);
		paraMsb.put("uid", uid);
		paraMsb.put("coc", !TextUtils.isEmpty(mChannelID)?mChannelID:"100");
		paraMsb.put("bv", "3.3.3");
		paraMsb.put("pm", Build.MODEL);
		SharedPreferences sharePre = getSharedPreferences("SYNCHRONOUS_INFOMATION", MODE_PRIVATE);
		SharedPreferences.Editor ep = sharePre.edit();
		ep.putString("ua", ua);
		ep.putString("uid", uid);
		ep.putString("coc", !TextUtils.isEmpty(mChannelID)?mChannelID:"100");
		ep.putString("bv", "3.3.3");
		ep.putString("pm", Build.MODEL);
		final String strUuid  = getUuid();
		Log.d("SurfManagerActivity", "getParaMeter Uuid = " + strUuid);
		if(!TextUtils.isEmpty(strUuid)) {
			paraMsb.put("sid", mapNum(strUuid));
			ep.putString("sid", mapNum(strUuid));
		}
		String userId = SynHelper.getLocalUserId(this);
		paraMsb.put("userid", userId);
		ep.putString("userid", userId);
		String imsi = SynHelper.getUserForImsi(this);
		Log.i("imsitrace","imsi:"+imsi);
		if(!TextUtils.isEmpty(imsi))
		{
			imsi = imsi.substring(0, 5);
		}
		paraMsb.put("ih", imsi);
		ep.putString("ih", imsi);
		ep.commit();
		return paraMsb;
	}
	
	
	
	/**
	 * Shows the first screen. An empty URL makes sure window 0 exists (without a browser view, so
	 * the home view is shown) and then runs the extras tied to it: the update log, the WLAN tip
	 * and MMS inbox checking. A non-empty URL opens mRequestUrl in the third-party window; the
	 * argument only seeds mRequestUrl while it is still null.
	 */
	void posttoShow(final String requesturl) {
		if (mIsApplicationQuit) {
			Log.v("SurfManagerActivity", "posttoShow>>>postDelayed");
			return;
		}
		
		Log.v("SurfManagerActivity", "posttoShow>> requesturl = " + requesturl);
	
		if (TextUtils.isEmpty(requesturl)) {
			if (mLastWindowItem == null) {
				//首页时候创建首页界面
				mLastWindowItem = new WindowItemNew();
				mLastWindowItem.mWindowID = 0;
				mWindowItemList.add(mLastWindowItem);
			}
			this.showCurrentWindowItem();
			this.showUpdateLog();
			this.showAutoWlanTipDialog();
			MMsAutoReadInbox.setupChecking(this);
		} else {
			if (mRequestUrl==null)
			{
				mRequestUrl = requesturl;
			}
			this.browseInThirdWindow(mRequestUrl, 1,-1,null);
		}
	}

	/**
	 * Returns ComponentName.toString() of the top activity of the most recent task, in the form
	 * ComponentInfo{package/class}, which the download dialog case searches for a class name; null
	 * when the manager returns no list.
	 */
	String getTopActivity(Activity context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		 List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
		String packageName = null;
		 if (runningTaskInfos != null) {
			ComponentName topActivity = runningTaskInfos.get(0).topActivity;
			packageName = topActivity.toString(); 
		 }
		return packageName;
	}


	/**
	 * Receives location results: what 4 carries a result, with arg1 0 for the same province and 1
	 * for another, and what 3 means positioning failed. A same-province result with non-zero
	 * coordinates sets the WLAN tip flag, one with zero coordinates leaves it unchanged, and the
	 * other outcomes clear it so later resumes keep checking.
	 */
	private Handler mHandlerForLocation = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 4:
				Bundle bd;
				Log.i("LAC", "coming in");
				// 如果是同一个省就弹出对话框
				if (msg.arg1 == 0) {

					bd = msg.getData();
					 currentLongitude = bd.getDouble("long");
					currentLatitude = bd.getDouble("lant");
					currentProvince = bd.getString("province");
					currentCity = bd.getString("city");

					isInnerProvince = true;
					

					if (isInnerProvince && (currentLongitude != 0) && (currentLatitude != 0)) {
						Log.i("LAC",
								"isInnerProvince" + isInnerProvince
										+ "currentLongitude" + currentLongitude
										+ "currentLatitude" + currentLatitude);
						Log.i("LAC", "currentProvince"
								+ currentProvince);

						setWlanAutoDialogKeyShow(true);
					}

				} else if (msg.arg1 == 1) {
					Log.d("LAC", "other province");
					setWlanAutoDialogKeyShow(false);

				}

				break;
			case 3:
				Log.v("LACC", "dingwei shibai");
				setWlanAutoDialogKeyShow(false);

				break;

			default:
				break;
			}
			
		}
		
	};


    /**
     * Asks the user to enable networking; the positive button opens the wireless settings screen,
     * or the general settings screen when SurfBrowser.isOPhone() is true, and the negative button
     * only closes the dialog.
     */
    private void checkNetWork() {
        final AlertDialog.Builder buid = new AlertDialog.Builder(this);
        String title = getResources().getString(R.string.checknetwork_title);
        buid.setTitle(title);

        String msg = getResources().getString(R.string.checknetwork_message);
        buid.setMessage(msg);

        String sureString = getResources().getString(R.string.checknetwork_sure);
        buid.setPositiveButton(sureString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String strIntent = "android.settings.WIRELESS_SETTINGS";
                if (SurfBrowser.isOPhone()) {
                    strIntent = "android.settings.SETTINGS";
                }
                SurfManagerActivity.this.startActivity(new Intent(strIntent));
            }

        });

        String cancelString = getResources().getString(R.string.checknetwork_quit);
        buid.setNegativeButton(cancelString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        buid.create().show();
    }

    /**
     * Completes a link context-menu action. The message was built in onContextItemSelected with
     * the menu id in arg1 and a map holding the WebView in obj, and WebView.requestFocusNodeHref
     * filled its data with the focused link's url and title. An empty url or a null WebView ends
     * it silently; otherwise the current browser view runs the action on that link.
     */
    private void handlerFocusNodeHref(Message msg) {
        if (msg != null) {
            try {
                String url = null;
                String title = null;
                url = (String) msg.getData().get("url");
                title = (String) msg.getData().get("title");

                android.util.Log.e("SurfManagerActivity", "MESSAGE_FOCUS_NODE_HREF - " + url);

                if (!TextUtils.isEmpty(url)) {
                    // obj is the map built in onContextItemSelected; its WebView is only checked
                    // for null here, not compared with the current one.
                    WebView view = (WebView) ((HashMap<?, ?>) msg.obj).get("webview");
                    android.util.Log.e("SurfManagerActivity", "MESSAGE_FOCUS_NODE_HREF - view" + view);
                    android.util.Log.e("SurfManagerActivity", "MESSAGE_FOCUS_NODE_HREF - getCurWebView() != view) = " + (getCurWebView() != view));
                    if (view == null) {
                        return;
                    }
                    if (mLastWindowItem != null) {
                        if (mLastWindowItem.browserView != null) {
                            mLastWindowItem.browserView.onContextItemSelected(msg.arg1, url, title);
                        }
                    }
                }
            } catch (Exception e) {
                android.util.Log.e("SurfManagerActivity", "handlerFocusNodeHref Exception: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the news info screen for a phoNews: URL. The channel key is the superKeyCode of the
     * matching settings row, or else the text after the prefix, so "phoNews:abc" with no matching
     * row gives "abc". A null or empty URL does nothing.
     */
    private void handlerPhoNewsStartUrl(String requestUrl) {

        if (!TextUtils.isEmpty(requestUrl)) {

            String city = null;
            String channelName = null;
            MmsSmsFmDBManager mgr = MmsSmsFmDBManager.getInstance(this);
            MMsFormatItem item = mgr.getSettings().getPNSettingItem("url = ? ", new String[] {
                requestUrl
            }, null);

            if (item != null && !TextUtils.isEmpty(item.infoSource)) {
                city = item.infoSource;
            }

            if (item != null && !TextUtils.isEmpty(item.superKeyCode)) {
                channelName = item.superKeyCode;
            }
            if (TextUtils.isEmpty(city)) {
                city = getString(R.string.phoNews_empty);
            }

            if (TextUtils.isEmpty(channelName) && !TextUtils.isEmpty(requestUrl) && requestUrl.startsWith("phoNews:")) {
                channelName = requestUrl.substring("phoNews:".length());
            }

            Intent intent = new Intent();
            Bundle bundle = new Bundle();

            android.util.Log.d("SurfManagerActivity", "SurfManagerActivity superKeyCode: " + channelName);

            bundle.putString("source", "enterfrom_desk");
            bundle.putString("SUPERKEYCODE", channelName);
            intent.putExtras(bundle);
            intent.setClass(SurfManagerActivity.this, NewsInfoActivity.class);
            startActivity(intent);
            return;

        }
    }

    /**
     * Resolves mChannelID through a chain: the statistics database, then the id attribute in
     * assets/channel.xml, then a quote scan of the same file. A value found in the assets is
     * stored in the database, so later launches stop at the first step.
     */
    private void loadChannelInfo() {
        android.util.Log.v("SurfManagerActivity", "enter loadChannelInfo");
            mChannelID = StatisticalDBManager.getInstance(SurfManagerActivity.this).getChannelId();
            android.util.Log.v("SurfManagerActivity", "enter loadChannelInfo from database mChannelID: " + mChannelID);

            if (TextUtils.isEmpty(mChannelID)) {
                mChannelID = loadChannelInfoFromAssets();

                if (TextUtils.isEmpty(mChannelID)) {
                    try {
                        mChannelID = loadCOCFromAssestOfInstream(this);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (!TextUtils.isEmpty(mChannelID)) {
                    StatisticalDBManager.getInstance(SurfManagerActivity.this).insetChannel(mChannelID);
                }
            }
        android.util.Log.v("SurfManagerActivity", "enter loadChannelInfo end mChannelID: " + mChannelID);
    }

    /**
     * Fallback channel reader that scans channel.xml as plain text. With text a='xy'b the first
     * quote is at index 1, the rest becomes xy'b, and cutting at the next quote leaves xy. A quote
     * at index 0 is not treated as a delimiter, and text with no quote is returned whole.
     */
    public String loadCOCFromAssestOfInstream(Context mContext) throws IOException {
        String result = "";
        InputStream is = null;
        InputStreamReader read = null;
        try {
            is = mContext.getResources().getAssets().open("channel.xml");
            read = new InputStreamReader(is);
            char[] btyes = new char[1024];
            StringBuffer bf = new StringBuffer();

            while (true) {
                int line = read.read(btyes);
                if (line == -1) {
                    // keep the text between the first two single quotes
                    result = bf.toString();
                    if (TextUtils.isEmpty(result)) {
                        return "";
                    }
                    int firstindex = result.indexOf("'");
                    if (firstindex > 0) {
                        result = result.substring(firstindex + 1);
                        firstindex = result.indexOf("'");
                    }
                    if (firstindex > 0) {
                        result = result.substring(0, firstindex);
                    }
                    break;
                } else {
                    bf.append(btyes, 0, line);
                }

            }
        } catch (IOException e) {
            // A read error returns an empty string; an error while closing still reaches the
            // caller as IOException.
            e.printStackTrace();
            return "";
        } finally {
            if (read != null) {
                read.close();
            }
            if (is != null) {
                is.close();
            }

        }
        return result;
    }

    /**
     * Recreates windows from saved history rows. A null or empty list changes nothing; otherwise
     * the saved page rows are deleted, up to MAX_WINDOWS_NUM windows are created with ids
     * continuing from the last window, and the row with the latest datetime becomes the current
     * window. If no row has a datetime above 0, no window becomes current and
     * showCurrentWindowItem shows nothing new.
     */
    protected void restoreWebViewPage(ArrayList<UrlHistory> urlhistorylist) {
        android.util.Log.i("SurfManagerActivity", "enter restoreWebViewPage");
        if ((urlhistorylist == null) || (urlhistorylist.isEmpty())) {
            return;
        } else {
            WebViewDBManager.getInstance(SurfManagerActivity.this).deleteWebViewDBAll();
        }
        long lastestHistoryDateTime = 0;
        WindowItemNew newestitem = null;
        for (int i = 0; i < urlhistorylist.size(); i++) {
            UrlHistory urlhistory = urlhistorylist.get(i);
            if (urlhistory != null) {
                android.util.Log.i("SurfManagerActivity", "window_id: " + urlhistory.mWindowid + ", url = " + urlhistory.mOrigalUrl + "" + "urlhistory.datatime" + urlhistory.datetime);
                // Rows beyond MAX_WINDOWS_NUM are skipped, yet still removed when the list is
                // cleared below.
                if (mWindowItemList.size() < MAX_WINDOWS_NUM) {
                    WindowItemNew item = new WindowItemNew();
                    if (item == null) {
                        continue;
                    }
                    int size = mWindowItemList.size();
                    if (size > 0) {
                        if ((size - 1) >= 0) {
                            item.mWindowID = mWindowItemList.get(size - 1).mWindowID + 1;
                        }
                    } else {
                        item.mWindowID = 0L;
                    }
                    item.title = urlhistory.mTitle;
                    item.url = urlhistory.mOrigalUrl;

                    BrowserViewNew browserView = new BrowserViewNew(SurfManagerActivity.this, item, SurfManagerActivity.this, null);
                    browserView.setNightMode(SurfManagerActivity.this);
                    item.browserView = browserView;
                    item.state = WindowItemNew.STATE_WEBVIEW;
                    mWindowItemList.add(item);
                    // The comparison is strict, so among rows with equal datetimes the first one
                    // wins.
                    if (lastestHistoryDateTime < urlhistory.datetime) {
                        lastestHistoryDateTime = urlhistory.datetime;
                        newestitem = item;
                    }
                }
            }
        }
        // The caller's list is emptied after use.
        urlhistorylist.clear();
        mLastWindowItem = newestitem;
        int windowSize = mWindowItemList.size();
        if (mLastWindowItem != null) {
            if (mLastWindowItem.browserView != null) {
                android.util.Log.i("SurfManagerActivity", "mLastWindowItem   mWindowID " + mLastWindowItem.mWindowID + ",  url-->" + mLastWindowItem.url);
                mLastWindowItem.browserView.refreshButton(windowSize);
            }
        }
        if (mHomeView != null) {
            mHomeView.refreshButton(false, false, windowSize);
        }
        showCurrentWindowItem();
    }

    /**
     * Reads the id and name attributes of the first channel element from channel.xml in the app's
     * private files. It returns true even when no channel element exists, false on read or parse
     * errors, and rethrows anything else. An attribute whose value is null sets its field to an
     * empty string; an absent attribute leaves the field unchanged.
     */
    private boolean loadChannelInfoFromData() {
        android.util.Log.v("SurfManagerActivity", "enter loadChannelInfoFromData");
        boolean result = false;
        try {
            DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            FileInputStream is = openFileInput("channel.xml");
            if (is != null) {
                Element root = docBuilder.parse(is).getDocumentElement();

                if (root != null) {
                    NodeList nodeList = root.getElementsByTagName("channel");
                    Node node = null;
                    if (nodeList != null) {
                        node = nodeList.item(0);
                    }

                    if (node != null) {
                        NamedNodeMap attrMap = node.getAttributes();
                        if (attrMap != null) {
                            Node id = attrMap.getNamedItem("id");
                            if (id != null) {
                                if (id.getNodeValue() != null) {
                                    mChannelID = id.getNodeValue();
                                } else {
                                    mChannelID = "";
                                }
                            }

                            Node name = attrMap.getNamedItem("name");
                            if (name != null) {
                                if (name.getNodeValue() != null) {
                                    mChannelName = name.getNodeValue();
                                } else {
                                    mChannelName = "";
                                }
                            }
                        }
                    }
                }
            }

            result = true;
        } catch (IOException e) {
            result = false;
        } catch (SAXException e) {
            result = false;
        } catch (ParserConfigurationException e) {
            result = false;
        } catch (Throwable e) {
            throw e;
        }

        return result;
    }

    /**
     * Asset counterpart of loadChannelInfoFromData returning only the id attribute of the first
     * channel element, or "" when the element or attribute is absent or reading or parsing fails;
     * the stream is closed in every case.
     */
    private String loadChannelInfoFromAssets() {
        android.util.Log.v("SurfManagerActivity", "enter loadChannelInfoFromAssets");
        String ret = "";
        InputStream is = null;

        try {
            DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            is = getResources().getAssets().open("channel.xml");
            if (is != null) {
                Element root = docBuilder.parse(is).getDocumentElement();

                if (root != null) {
                    NodeList nodeList = root.getElementsByTagName("channel");
                    Node node = null;
                    if (nodeList != null) {
                        node = nodeList.item(0);
                    }

                    if (node != null) {
                        NamedNodeMap attrMap = node.getAttributes();
                        if (attrMap != null) {
                            Node id = attrMap.getNamedItem("id");
                            if (id != null) {
                                if (id.getNodeValue() != null) {
                                    ret = id.getNodeValue();
                                } else {
                                    ret = "";
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            ret = "";
        } catch (SAXException e) {
            e.printStackTrace();
            ret = "";
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            ret = "";
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

    /**
     * Pushes night mode to the settings, the home view and every window's browser view. The list
     * check covers calls made before initThead has created the window list.
     */
    public void setNightMode(boolean isNight) {
        if (mSettings != null) {
            mSettings.setNightMode(isNight);
        }

        if (mHomeView != null) {
            mHomeView.setNightMode(this);
        }

        if (mWindowItemList == null) {
            return;
        }

        for (int i = 0; i < mWindowItemList.size(); i++) {
            WindowItemNew tmpItem = mWindowItemList.get(i);
            BrowserViewNew browserView = tmpItem.browserView;
            if (browserView != null) {
                browserView.setNightMode(this);
            }
        }
    }
    
    /**
     * mIsFullScreen and the settings copy are updated before the window flags, and
     * FLAG_LAYOUT_NO_LIMITS is set and cleared together with FLAG_FULLSCREEN.
     */
    public void setFullScreen(boolean isFullScreen) {
        mIsFullScreen = isFullScreen;
        android.util.Log.i("FullScreen", "isFullScreen is---->>" + isFullScreen);
        if (mSettings != null) {
            mSettings.setFullScreen(mIsFullScreen);
        }
        if (isFullScreen) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // The full-screen flag is toggled on the existing attributes so other flags are kept.
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Auto full screen follows rotation: landscape enters full screen and portrait leaves it, each
     * only when the current mode differs and the setting is on. The browser view gets the same
     * mode (and a toolbar refresh when leaving), while the home view is resumed and told of the
     * new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        android.util.Log.e("SurfManagerActivity", "onConfigurationChanged: " + newConfig.toString());
        android.util.Log.e("SurfManagerActivity", "onConfigurationChanged: mCurControl" + mCurControl);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if ((!mIsFullScreen) && (SurfBrowserSettings.getInstance().isAutoFullScreen())) {
                setFullScreen(true);
                if (mCurControl == SHOW_VIEW_BROWSER) {
                    if (mLastWindowItem != null) {
                        BrowserViewNew browserView = mLastWindowItem.browserView;
                        if (browserView != null) {
                            browserView.setFullScreen(true);
                        }
                    }
                } else if (mCurControl == SHOW_VIEW_HOME) {
                    if (mHomeView != null) {
                        mHomeView.onResume();
                        mHomeView.onMultiConfigurationChanged(newConfig);
                    }
                }
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mIsFullScreen && (SurfBrowserSettings.getInstance().isAutoFullScreen())) {
                setFullScreen(false);
                if (mCurControl == SHOW_VIEW_BROWSER) {
                    if (mLastWindowItem != null) {
                        BrowserViewNew browserView = mLastWindowItem.browserView;
                        if (browserView != null) {
                            browserView.setFullScreen(false);
                            browserView.setToolBarState();
                        }
                    }
                } else if (mCurControl == SHOW_VIEW_HOME) {
                    if (mHomeView != null) {
                        mHomeView.onMultiConfigurationChanged(newConfig);
                        mHomeView.onResume();
                    }
                }
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    public int getNetworkStatus() {
        return mNetworkStatus;
    }

    /**
     * Runs on the worker thread from initThead. Besides loading settings from the database it
     * fills the white and wap domain sets that formatUrl consults, builds mUserAgent from the
     * screen width, reads the device id and resolves the channel and update markers.
     */
    private void loadSettings() {
        mSettings.loadFromDb(this);

        // Hosts containing any of these strings, by a substring test in formatUrl, are never
        // rewritten through the portal domain.
        whiteDomain.add(".139.com");
        whiteDomain.add(".10086.cn");
        whiteDomain.add(".mobi");
        whiteDomain.add(".monternet.com");
        whiteDomain.add(".i139.cn");
        whiteDomain.add("rtsp://");
        whiteDomain.add("android_asset");
        whiteDomain.add("203.0.113.10");

        // Hosts whose first label equals one of these, such as wap.example.com, are also left
        // alone by formatUrl.
        wapDomain.add("wap");
        wapDomain.add("m");
        wapDomain.add("3g");

        DisplayMetrics metrics = new DisplayMetrics();

        // If the display metrics cannot be read, a 320x480 screen at density 1.0 is assumed,
        // giving W320 in the user agent.
        try {
            WindowManager winMgr = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            winMgr.getDefaultDisplay().getMetrics(metrics);
        } catch (Exception e) {
            metrics.widthPixels = 320;
            metrics.heightPixels = 480;
            metrics.density = 1.0f;
        }

        StringBuilder strBlder = new StringBuilder("CMSurfClient-");

        if (SurfBrowser.isOPhone()) {
        }

        mUserAgent = strBlder.append("Android").append("-W").append(String.valueOf(metrics.widthPixels)).append((SurfBrowser.isOPhone()) ? "/ophone/" : "/android/").toString();
        mDeviceID = getDeviceID();

        // loadIsUpdate runs after loadChannelInfo, so on the first start of a new build its asset
        // channel code replaces the one just loaded from the database. Exceptions from either are
        // only printed.
        try {
            loadChannelInfo();
            loadIsUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the telephony device id, or an empty string when it is null or the call throws, for
     * example without the phone-state permission.
     */
    private String getDeviceID() {
        String deviceID = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (telephonyManager.getDeviceId() != null) {
                deviceID = telephonyManager.getDeviceId();
            } else {
                deviceID = "";
            }

        } catch (Exception e) {

        }
        return deviceID;
    }

    // Replaces every digit through the MAP_NUM table.
    private String mapNum(String tmp) {
        // Null stays null and characters other than 0 to 9 are kept, so "a1b" becomes "a", then
        // MAP_NUM[1], then "b".
        if (tmp == null) {
            return null;
        }

        String ret = "";
        int len = tmp.length();
        for (int i = 0; i < len; i++) {
            char c = tmp.charAt(i);
            if (c >= '0' && c <= '9') {
                int k = c - '0';
                if (k >= 0 && k <= 9) {
                    c = MAP_NUM[k];
                }
            }
            ret = ret + c;
        }
        return ret;
    }
    /**
     * Resumes cookie sync, the network manager and the current window's views unless quit() has
     * run. DialogUtil.onResumeactivity is set to 1 here and cleared by a delayed task from
     * onPause. While the WLAN tip flag is still false, the local LAC check is repeated on each
     * resume when the files directory exists.
     */
    @Override
    protected void onResume() {
        android.util.Log.e("SurfManagerActivity", "onResume"); 
        super.onResume();
        
         DialogUtil.onResumeactivity=1;

        setScreenOrientation();

        Intent data = getIntent();
        Uri uri = data.getData();
        data.getFlags();

        android.util.Log.e("SurfManagerActivity", "uri : " + uri);
        if (mIsApplicationQuit == true) {
            android.util.Log.e("SurfManagerActivity", "onResume >> mIsApplicationQuit = " + mIsApplicationQuit);
            return;
        } else {
            android.util.Log.e("SurfManagerActivity", "onResume >> continue");
            CookieSyncManager.getInstance().startSync();

            setAdapterCookies();

            if (mNetworkMgr != null) {
                mNetworkMgr.onResume();
            }

            if (mLastWindowItem != null) {
                BrowserViewNew browserView = mLastWindowItem.browserView;
                if (browserView != null) {
                    browserView.onResume();
                }

                // The home view is only resumed when a current window exists.
                if (mHomeView != null) {
                    mHomeView.onResume();
                }
            }
            String path="/data/data/com.lordanix.android.cmsurfclient/files";
            dirOnResume = new File(path);
            boolean flag=PreferenceUtil.getValue(this, "WlanAutoTipDialogShowNode", "KeyShow", false);
            android.util.Log.v("LACC", "Onresume ="+flag+" ");
            android.util.Log.v("LACC", "Onresume ="+dirOnResume.exists()+"dir");
            if (flag == false) {
                if (dirOnResume.exists()) {
                    android.util.Log.v("LACC", "onResume Enter :1");
                    checkLocalLACCI();
                }
            }
        }
    }

    
    
    /**
     * 设置屏幕方向
     */
    void setScreenOrientation() {
    	 // Maps the stored orientation code: 0 landscape, 1 portrait, 4 follow the device (the
    	 // sensor when SurfBrowser.isOPhone(); elsewhere the sensor only when system auto-rotate
    	 // is on). Any other code, or a null mSettings, leaves the requested orientation
    	 // unchanged; showLockScreen stores the same three codes.
    	 if (mSettings != null) {
	    	 int orientation = mSettings.getScreenOrientation();
	    	 Log.i("SurfManagerActivity", "setScreenOrientation with mSettings.getScreenOrientation() = "+orientation);
	    	 switch(orientation){
	    	 case 0:
	    		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    		 break;
	    	 case 1:
	    		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    		 break;
	    	 case 4:
	    		 try {
					if(SurfBrowser.isOPhone()) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					}else {
						int oldAccelerometer = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION);
						Log.i("SurfManagerActivity", "Settings.System.ACCELEROMETER_ROTATION = "+oldAccelerometer);
						if(oldAccelerometer == 0) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
						}else {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
						}
					}
				} catch (Settings.SettingNotFoundException e) {
					e.printStackTrace();
				}
	    		 break;
	    	 }
        }
    }

    /**
     * Stops cookie sync, pauses the network manager and home view and closes the window manager
     * overlay; DialogUtil.onResumeactivity is set back to 0 one second later by a runnable on a
     * new main-thread handler.
     */
    protected void onPause() {
    	Log.e("SurfManagerActivity", "onPause");
    	 DialogUtil.onPauseactivity = 1;
        CookieSyncManager.getInstance().stopSync();
     	
     	Log.e("SurfManagerActivity", "onPause 1");
        if (mNetworkMgr != null)
            mNetworkMgr.onPause();
        if(mHomeView != null) {
 		   mHomeView.onPause();
        }
        
        Log.e("SurfManagerActivity", "onPause 1");
        if (mBrowserManager != null)
		    mBrowserManager.closeWindow();
        
        Handler  handler = new Handler();
        Runnable r = new Runnable() {
           public void run() {
        	   	DialogUtil.onResumeactivity = 0;
         		Log.v("SurfManagerActivity", "onResumeactivity:"+DialogUtil.onResumeactivity);
            }  
         }; 
         handler.postDelayed(r,1000);
        
        super.onPause();
    }

    /**
     * super.onDestroy runs first. A RuntimeException from disconnect or unregisterReceiver,
     * including one from a null mNetworkMgr, is logged instead of propagated.
     */
    protected void onDestroy() {
    	Log.e("SurfManagerActivity", "onDestory");
    	super.onDestroy();
    	if(mHomeView != null) {
     	   mHomeView.destroy();
        }
        try {
	        mNetworkMgr.disconnect();
	        if(updateWappushReceiver != null){
	        	unregisterReceiver(updateWappushReceiver);
	        }
        }
	    catch (RuntimeException ex)
			{
				if (ex != null && !TextUtils.isEmpty(ex.getMessage()))
				{
					Log.e("SurfManagerActivity", ex.getMessage());
				}
				
			}
	    Log.e("SurfManagerActivity", "onDestory over");
    }
    
    /**
     * Handles a later intent for the running instance: the same parsing as onCreate but with
     * isNewIntent true, then posttoShow with the result. An intent with extras is followed by a
     * plain start of this activity. Any exception still ends with super.onNewIntent.
     */
    protected void onNewIntent(Intent intent) {
    	try{	 
	     	if(mIsApplicationQuit){
	     		Log.e("SurfManagerActivity", "onNewIntent >> mIsApplicationQuit = "+mIsApplicationQuit);
	     		return;
	     	}
	         if (intent != null) {
	             Bundle bundle = intent.getExtras();
	             Uri inUri = intent.getData();
	             Log.i("SurfManagerActivity","enter onNewIntent");
	             String requesturl = handlerBundle(bundle, inUri, true);
	             Log.i("SurfManagerActivity", "onNewIntent requesturl = "+requesturl);
				if(requesturl != null)
					mRequestUrl = requesturl;
	             posttoShow(requesturl);	
	             if (bundle != null) {
	            	 Intent wappushintent = new Intent(this, SurfManagerActivity.class);
	     			startActivity(wappushintent);
	     		 }
	             super.onNewIntent(intent);
	         }
    	}catch(Exception e){
    		super.onNewIntent(intent);
    	}
    }
     
    private void openAllMmsFromListUrl(Bundle bundle, int wappushType){
	     if (bundle != null) {
	    	 String tempurl = "";
	    	 WappushBean bean = MsgUIDataManager.getInstance(getApplicationContext()).createFromBundle(bundle);
	    	 if(bean != null){
	    		 Log.i("SurfManagerActivity", "openAllMmsFromListUrl bean _id ="+bean._id);
	    		 Log.i("SurfManagerActivity", "openAllMmsFromListUrl notifyurl is ="+bean.wappush_url);
	    		 Log.i("SurfManagerActivity", "openAllMmsFromListUrl bean superKeyCode ="+bean.superKeyCode);
	    		 Log.i("SurfManagerActivity", "openAllMmsFromListUrl bean uniqueKeyCode ="+bean.uniqueKeyCode);
	    		 if(bean.wappush_url != null){
	    			 if (bean.wappush_url.startsWith("file://")){
	    				 if (bean.store_type == 1 
	    						 && !WapPushMmsSmsBase.isExistsSdCard()){
			    			 showFailDialog(R.string.mms_sd_message);
			    		 }
			    		 if (WapPushMmsSmsBase.isNotNull(bean.file_name)
			    				 && !WapPushMmsSmsBase.isExistsFile(bean.file_name)){
			    			 	showFailDialog(R.string.mms_file_message);
			    		 }
	    			 }
		    		 tempurl = bean.wappush_url;
		    		 mWappushUrl = bean.wappush_url;
	    		 }
	    		 switch(wappushType){
				 	case BUNDlE_WAPPUSH_TYPE_FROM_LIST_URL:
				 		wapPushCallBack("ACTION_OPEN_WAPPUSH_URL", tempurl, bundle.getString("LASTACTIVITYPOS"), bean);
				 		break;	
				 	case BUNDlE_PHONEWS_TYPE_FROM_LIST_URL:
				 		Log.i("SurfManagerActivity", "onNewIntent BUNDlE_PHONEWS_TYPE_FROM_LIST_URL unPreread");
				 		wapPushCallBack("ACTION_OPEN_PHONEWS_URL", tempurl, bundle.getString("LASTACTIVITYPOS"), bean);
				 		break;
	    		 }
	    		 new SurfManagerDialogUtil().showAddToQlinkTipDialog(this, bean); 
	    	 }
	     }
   }
    
    /**
     * Opens a message from its notification after clearing the notification. Bean types 0 and 2
     * load the URL straight into the third-party window; type 1 goes through the wap-push path and
     * type 3 through the news path, each tagged with whether the browser was already open; any
     * other type opens nothing. With a bean, the message is marked read and the settings dialog
     * offered in every case.
     */
    private void openAllMmsFormNotify(Bundle bundle){
	     if (bundle != null) {
	    	WapPushMmsSmsBase.clearNotification(this);
	    	
	    	WappushBean bean = MsgUIDataManager.getInstance(getApplicationContext()).createFromBundle(bundle);
	    	if(bean != null){
	    		boolean isBrowserOpened = bundle.getBoolean("PAGE_ISNTF_NEWINTENT", false);
	    		Log.i("SurfManagerActivity", "openAllMmsFormNotify isBrowserOpened ="+isBrowserOpened);
	    		String tempurl = "";
	    		Log.i("SurfManagerActivity", "openAllMmsFormNotify bean _id ="+bean._id
	    				+", notifyurl is ="+bean.wappush_url
	    				+", bean superKeyCode ="+bean.superKeyCode
	    				+", bean uniqueKeyCode ="+bean.uniqueKeyCode);
	    		if(bean.wappush_url != null){
	    			 if (bean.wappush_url.startsWith("file://")){
	    				 if (bean.store_type == 1 
	    						 && !WapPushMmsSmsBase.isExistsSdCard()){
			    			 showFailDialog(R.string.mms_sd_message);
			    		 }
			    		 if (WapPushMmsSmsBase.isNotNull(bean.file_name)
			    				 && !WapPushMmsSmsBase.isExistsFile(bean.file_name)){
			    			 	showFailDialog(R.string.mms_file_message);
			    		 }
	    			 }
		    		 tempurl = bean.wappush_url;
		    		 mWappushUrl = bean.wappush_url;
	    		 }
	    		Log.i("SurfManagerActivity", "openAllMmsFormNotify mmsType ="+bean.type);
	    		switch(bean.type){
	    			case 0:
	    			case 2:
	    				browseInThirdWindow(tempurl, 1, -1, null);
	    				break;	
		    		case 1:
		    			wapPushCallBack("ACTION_OPEN_WAPPUSH_URL", tempurl,  
		    					isBrowserOpened ? "PAGE_URLFORM_NOTIF_NEWINTENT" : "URLFORM_NOTIFICATION", bean);
		    			break;	
		    		case 3:
		    			wapPushCallBack("ACTION_OPEN_PHONEWS_URL", tempurl, 
		    					isBrowserOpened ? "PAGE_URLFORM_NOTIF_NEWINTENT" : "URLFORM_NOTIFICATION", bean);
		    			break;
	    		}
	    		MsgUIDataManager.getInstance(getApplicationContext()).readOneMsg(bean); 
	    		new SurfManagerDialogUtil().showSettingDialog(this, bean);
	    	}
	     }
   }
    
    /**
     * Simple message dialog whose button and cancel listeners do nothing beyond the default
     * dismiss.
     */
    public void showFailDialog(int id){
    	final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
    	dialog.setTitle(R.string.mms_title);
    	dialog.setMessage(id);
    	dialog.setNegativeButton(R.string.common_ok, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
			}
    		
    	});
    	dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			public void onCancel(DialogInterface dialog) {				
			}    		
    	});
    	dialog.show();
    }

	/**
	 * Routes context menu ids. Home-view ids go to mHomeView; page-level browser ids are posted as
	 * MESSAGE_BLANK_LONGCLICK; link-level ids ask the WebView for the focused link, which returns
	 * through MESSAGE_FOCUS_NODE_HREF. CONTEXTMENU_BROWSERVIEW_SHAREPICTURE and DOWNLOADPICTURE
	 * match no case and are only reported as handled.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int itemId = item.getItemId();
        switch (itemId) {
            case CONTEXTMENU_QUICKLINK_EDIT:
            case CONTEXTMENU_QUICKLINK_DELETE:
            case CONTEXTMENU_MID_OPENBACKGROUND:
            case CONTEXTMENU_HOMEVIEW_OPENNEW:
            case CONTEXTMENU_HOMEVIEW_BOOKMARK:
            case CONTEXTMENU_HOMEVIEW_SHARELINK:
            case CONTEXTMENU_HOMEVIEW_SHAREPICTURE:
            case CONTEXTMENU_RIGHT_ADDQLINK:
            case CONTEXTMENU_LEFT_DESKETBOOK:
            case CONTEXTMENU_MID_DESKETBOOK:
            case CONTEXTMENU_RIGHT_DESKETBOOK:
            case CONTEXTMENU_RIGHT_OPENBACKGROUND:
            case CONTEXTMENU_LEFT_OPENBACKGROUND:
            case CONTEXTMENU_LEFT_BROWSERVIEW_OPEN:
            case CONTEXTMENU_LEFT_ADDQLINK:
            case CONTEXTMENU_MID_SETNUMHASREAD:
            case CONTEXTMENU_MID_CLEAR:
            case CONTEXTMENU_MID_SETTING:
            case CONTEXTMENU_QUICKLINK_SORT:
            {
                if (mHomeView != null) {
                    mHomeView.onContextItemSelected(item);
                }
                break;
            }
            case CONTEXTMENU_BROWSERVIEW_PAGEPROPERTY:
            case CONTEXTMENU_BROWSERVIEW_CLOSEPAGE:
            case CONTEXTMENU_BROWSERVIEW_ADDBOOKMARK:
            case CONTEXTMENU_BROWSERVIEW_SELECTTEXT:
            {
                int id = item.getItemId();

                Message msg = mMainHandler.obtainMessage(MESSAGE_BLANK_LONGCLICK, id, 0);
                mMainHandler.sendMessage(msg);

                break;
            }
            case CONTEXTMENU_BROWSERVIEW_OPEN:
            case CONTEXTMENU_BROWSERVIEW_OPENNEW:
            case CONTEXTMENU_BROWSERVIEW_BOOKMARK:
            case CONTEXTMENU_BROWSERVIEW_SHARELINK:
            case CONTEXTMENU_BROWSERVIEW_OPENBACKGROUND:
            {
            	Log.e("SurfManagerActivity", "come here q");
				   if (mLastWindowItem != null) {
					WebView webView = getCurWebView();
					Log.e("SurfManagerActivity", "come here 1 webView = "+ webView);
					if (webView != null) {
						int id = item.getItemId();
						HashMap<String, WebView> hrefMap = new HashMap<String, WebView>();
						hrefMap.put("webview", webView);
						Message msg = mMainHandler.obtainMessage(MESSAGE_FOCUS_NODE_HREF, id, 0, hrefMap);
						// The WebView fills msg's data with the link's url and title and sends it
						// to mMainHandler, keeping arg1 and obj.
						webView.requestFocusNodeHref(msg);
					} else {
						// Without a WebView the selection is reported as not handled.
						return false;
					}
				}
                break;
            }
        }
        return true;
	}
       
    /**
     * Volume keys are handed to the browser view only when the setting is on and a page is shown,
     * and are then consumed even without a browser view. Back and menu are always consumed and
     * routed by mCurControl, so the default back handling never finishes the activity; other keys
     * go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("SurfManagerActivity", "onKeyDown with keyCode=" + keyCode);
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                && SurfBrowserSettings.getInstance().isUseVolumeKeys()
                && mCurControl == SHOW_VIEW_BROWSER) {
        	if (mLastWindowItem != null) {
        		BrowserViewNew browser = mLastWindowItem.browserView;
        		if (browser != null)
        			browser.onKeyDown(keyCode, event);
        	}
        	return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            switch (mCurControl) {
                case SHOW_VIEW_HOME:
                    if (mHomeView != null)
                        mHomeView.onKeyDown(keyCode, event);
                    break;
                case SHOW_VIEW_BROWSER:
                	if (mLastWindowItem != null) {
                		BrowserViewNew browser = mLastWindowItem.browserView;
                		if (browser != null)
                			browser.onKeyDown(keyCode, event);
                	}
                    break;
                case SHOW_VIEW_WINDOWMANAGER:
                    if (mBrowserManager != null)
                        mBrowserManager.goBack();
                    break;
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Dispatches results by request code: 1 and 5 browse the returned action in the current window
     * (5 skipping "none"), 2 browses it after an extra URLUtil.guessUrl, 4 forwards it to the
     * visible view's option menu, 6 reloads settings, 7 finishes on "quit", 8 and 9 share to the
     * returned receiver, 10 passes a chosen file to the pending upload, and 11 shows the UI after
     * the guide. Exceptions are printed and swallowed.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	android.util.Log.i("yytest", "onActivityResult requestCode-->" + requestCode );
		android.util.Log.i("yytest", "onActivityResult resultCode-->" + resultCode );
		String act = null; 
		try {
	        // A cancelled result releases a pending file upload with null, so the WebView can start
	        // another chooser; the guide (11) and the settings screen (6) go on to their cases below.
	        if (resultCode == RESULT_CANCELED && requestCode != 11 && requestCode != 6) {
	        	if(mLastWindowItem != null && mLastWindowItem.browserView != null 
	        			&& mLastWindowItem.browserView.mWebViewMgr != null){
	        		Log.v("SurfManagerActivity", "enter onActivityResult>>RESULT_CANCELED data"+data);
	        		WebViewManager webViewMgr = mLastWindowItem.browserView.mWebViewMgr;
	            	ValueCallback<Uri> uploadMessage = webViewMgr.getUploadMessage();
	                if (uploadMessage != null) {
	                    uploadMessage.onReceiveValue(null);
	                    webViewMgr.setUploadMessage(null);
	                }
	            }
	        }else{
		    	switch (requestCode) {
		            case 1: {
		            	Log.i("SurfManagerActivity", "REQUEST_CODE_NAVIEDIT_SEARCH");
		                if (data != null) {
			           	  	Log.i("SurfManagerActivity", "WAP_PUSH_REQUESTCODE NOT FINISH");
			                act = data.getAction();
			                if (!TextUtils.isEmpty(act)) {
			                	browseInCurrentWindow(act, false);
			                }
		                }
		                break;
		            }
		            case 2:
		            {
		                Log.i("SurfManagerActivity", "REQUEST_CODE_NAVIEDIT_URL");
		                if (data != null) {
			           	  	Log.i("SurfManagerActivity", "WAP_PUSH_REQUESTCODE NOT FINISH");
			               	act = data.getAction();
			                if (!TextUtils.isEmpty(act)) {
			                	browseInCurrentWindow(URLUtil.guessUrl(act), false);
			                }
		                }
		                break;
		            }
		            case 4:
		            {
		                Log.i("SurfManagerActivity", "REQUEST_CODE_BROWSERMENU_OPTIONS");
		                if (data != null) {
			           	  	Log.i("SurfManagerActivity", "WAP_PUSH_REQUESTCODE NOT FINISH");
			                act = data.getAction();
			                if (!TextUtils.isEmpty(act)) {
			                	switch (mCurControl) {
					                case SHOW_VIEW_HOME:
					                {
					                	Log.i("SurfManagerActivity", "REQUEST_CODE_BROWSERMENU_OPTIONS>SHOW_VIEW_HOME");
					                    if (mHomeView != null)
					                        mHomeView.onOptionMenu(act);
					                    break;
					                }
					                case SHOW_VIEW_BROWSER:
					                {
					                	if (mLastWindowItem != null) {
					                		Log.i("SurfManagerActivity", "REQUEST_CODE_BROWSERMENU_OPTIONS>SHOW_VIEW_BROWSER");
					                		BrowserViewNew browser = mLastWindowItem.browserView;
					                    	if (browser != null)
					                    		browser.onOptionMenu(act);
					                	}
					                    break;
					                }
			                	}
			                }
		                }
		                break;
		            }
		            case 5: {
		           	 	Log.i("info", "6");
	                    if (data != null) {
			           	  	Log.i("SurfManagerActivity", "WAP_PUSH_REQUESTCODE NOT FINISH");
	                        act = data.getAction();
	                        if (!TextUtils.isEmpty(act) && !act.equalsIgnoreCase("none")) {
	                        	browseInCurrentWindow(act, false);
	                        }
	                    }
		                break;
		            }
		            case 6: {
		           		 Log.i("info", "2");
		           	 	mSettings.update();
		                setAdapterCookies();
		            	// mSettings.update runs even when settings were left with back, because
		            	// request 6 is kept out of the cancel branch; only a visible page is
		            	// resumed.
		            	if (mCurControl == SHOW_VIEW_BROWSER && mLastWindowItem != null) {
		                	BrowserViewNew browser = mLastWindowItem.browserView;
		                	if (browser != null)
		                		browser.onResume();
			            }
		                break;
		            }
		            case 7: {
		            	Log.i("SurfManagerActivity", "SurfBrowser.REQUEST_CODE_HOME");
				        if (data != null) {
				      	  	Log.i("SurfManagerActivity", "WAP_PUSH_REQUESTCODE NOT FINISH");
				           	String str = data.getAction();
				            if (!TextUtils.isEmpty(str) && str.equalsIgnoreCase("quit")) {
				            	this.finish();
				            }
				        }
		            	break;
		            }
		            case 8: 
		            case 9: {
					   	  if (data != null) {
					   	  	Log.i("SurfManagerActivity", "WAP_PUSH_REQUESTCODE NOT FINISH");
					   	     act = data.getAction();
					   	     Log.i("SurfManagerActivity", "onActivityResult  act: "+ act);
					   	     if (!TextUtils.isEmpty(act)) {
					   	     	 sharePage(act);
					   	     }
					   	  }
			            break;
			         }
		            case 10: {
						 
		            	if(mLastWindowItem.browserView != null 
		            			&& mLastWindowItem.browserView.mWebViewMgr != null){
		            		 Log.v("SurfManagerActivity", "enter onActivityResult>>SurfBrowser.FILE_SELECTED");
				        	 WebViewManager webViewMgr = mLastWindowItem.browserView.mWebViewMgr;
				        	 Uri urlResult = null;
				        	 // Only an OK result with data yields a URI; any other non-cancelled
				        	 // result hands on null.
				        	 if (data != null && resultCode == Activity.RESULT_OK) {
								 urlResult = data.getData();
							 }
				        	 webViewMgr.setUploadonReceiveValue(urlResult);
		            	}
			            break;
			         }	
		            case 11:
		            	mMainHandler.sendEmptyMessage(POSTDELAYTOSHOWUI);
		            	break;
		        }
	        }
		} catch ( Exception e) {
			e.printStackTrace();
		}
	}

    void setAdapterCookies() {
    }

    /**
     * Network down shows the settings prompt every time; the first network-up starts the MSB and
     * rules requests, and later up events do nothing unless a failed MSB reply has reset
     * mIsHaveCheckMsb.
     */
    public void onNetworkToggle(boolean isNetworkUp) {
        Log.w("SurfManagerActivity", "onNetworkToggle: " + isNetworkUp);
        if (!isNetworkUp && mMainHandler != null) {
            mMainHandler.sendEmptyMessage(MESSAGE_CHECKNETWORK);
        } else if (!mIsHaveCheckMsb) {
            mIsHaveCheckMsb = true;
            checkServer();
            checkFmRulerServer();
        }
    }
	    
    /**
     * 显示锁定屏幕方向对话框
     */
    public void showLockScreen() {
    	// Converts the stored orientation code to a radio index: 4 is the first choice (no lock),
    	// 1 the second (portrait) and 0 the third (landscape). The listener saves the chosen code
    	// back and applies it at once, using the same auto-rotate test as setScreenOrientation for
    	// the first choice.
    	boolean[] rbState = new boolean[3]; 
    	String[] rbStr = new String[]{getString(R.string.lockscreen_none),getString(R.string.lockscreen_vertical),getString(R.string.lockscreen_horizontal)};
    	switch (mSettings.getScreenOrientation()) {
			case 4:
				rbState[0] = true;
				break;
			case 1:
				rbState[1] = true;
				break;
			case 0:
				rbState[2] = true;
				break;
		}
    	new DialogManager(this).showLockScreenDialog(rbState, rbStr, new BtnRadioGroupClickIF() {
			
			public boolean btnOnclick(int witchChecked) {
				switch (witchChecked) {
					case 0:
						try {
							if(SurfBrowser.isOPhone()) {
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
								if (mSettings != null) {
									mSettings.setScreenOrientation(4);
								}
							}else {
								int oldAccelerometer = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION);
								Log.d("SurfManagerActivity", "enter showLockScreen"+oldAccelerometer);
								if(oldAccelerometer == 0) {
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
									if (mSettings != null) {
										mSettings.setScreenOrientation(4);
									}
								}else {
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
									if (mSettings != null) {
										mSettings.setScreenOrientation(4);
									}
								}
							}
						} catch (Settings.SettingNotFoundException e) {
							e.printStackTrace();
						}
						break;
					case 1:
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						if (mSettings != null) {
							mSettings.setScreenOrientation(1);
						}
						break;
					case 2:
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						if (mSettings != null) {
							mSettings.setScreenOrientation(0);
						}
						break;
					default:
						break;
				}
				return true;
			}
		});
    }

	/**
	 * Home view back: with history the window returns to its page; without it the task goes to the
	 * background, and a window opened for another app is closed unless it is the only window,
	 * which onCloseWindownsItem refuses to close.
	 */
	public void onHomeClickBack(boolean canGoBack) {
		if(canGoBack) {
			if (mLastWindowItem != null) {
                mLastWindowItem.state = WindowItemNew.STATE_WEBVIEW;
				showCurrentWindowItem();
			}
		}else {
			moveTaskToBack(true);
			if(mLastWindowItem != null && mLastWindowItem.browserView != null && mLastWindowItem.browserView.mIsThirdOpen) {
				onCloseWindownsItem(mLastWindowItem);
			}
		}
		
	}


	/**
	 * Forward from the home view: state 3 and STATE_HOME_FORWARD first step the WebView forward,
	 * then in every case the window switches to its page.
	 */
	public void onHomeClickForward() {
		if (mLastWindowItem != null) {
			Log.i("SurfManagerActivity", "onHomeClickForward mLastWindowItem.state = " + mLastWindowItem.state);
			if (3 == mLastWindowItem.state
					|| WindowItemNew.STATE_HOME_FORWARD == mLastWindowItem.state) {
				BrowserViewNew browserCtrl = mLastWindowItem.browserView;
				if (browserCtrl != null) {
					browserCtrl.mWebViewMgr.goForward();
				}
			}
			mLastWindowItem.state = WindowItemNew.STATE_WEBVIEW;
			showCurrentWindowItem();
		}
	}

	/**
	 * Jumps to history entry pos of the current window's WebView and shows the page; without a
	 * browser view or its manager nothing changes.
	 */
	public void gotoHistory(int pos) {
		if (mLastWindowItem != null) {
			BrowserViewNew browserCtrl = mLastWindowItem.browserView;
			if (browserCtrl != null) {
				WebViewManager webviewmanager = browserCtrl.mWebViewMgr;
				if (webviewmanager != null) {
					Log.d("SurfManagerActivity", "gotoHistory pos = " + pos);
					webviewmanager.goToHistoryUrl(pos);
					mLastWindowItem.state = WindowItemNew.STATE_WEBVIEW;
					showCurrentWindowItem();
				}
			}
		}
	}

	// State 4 shows the browser view; any other state shows the home view,
	// with back (1), forward (2), both (3) or neither enabled.
	public void showCurrentWindowItem() {
		// Nothing is shown after quit() or when there is no current window. For STATE_WEBVIEW the
		// browser view replaces the frame contents only if it exists; otherwise the screen stays
		// as it is.
		if (mIsApplicationQuit) {
			Log.e("SurfManagerActivity", "showCurrentWindowItem >> mIsApplicationQuit = " + mIsApplicationQuit);
		} else if (mLastWindowItem != null) {
			Log.e("SurfManagerActivity", "enter showCurrentWindowItem mLastWindowItem.state = " + mLastWindowItem.state);
			switch (mLastWindowItem.state) {
			case WindowItemNew.STATE_WEBVIEW: {
				BrowserViewNew browserCtrl = mLastWindowItem.browserView;
				if (browserCtrl != null) {
					int count = mWindowItemList.size();
					browserCtrl.refreshButton(count);
					mFrameLayout.removeAllViews();
					mFrameLayout.addView(browserCtrl, COVER_SCREEN_PARAMS);
					Log.e("SurfManagerActivity", "showCurrentWindowItem mCurControl = " + browserCtrl);
					browserCtrl.requestFocus();
					mCurControl = SHOW_VIEW_BROWSER;
					browserCtrl.onResume();
					if (mHomeView != null)
						mHomeView.onPause();
				}
				break;
			}
			default: {
				// The home view is built lazily on first use, and module reloads queued in
				// EnginesQuee while it did not exist are replayed into it in arrival order.
				if (mHomeView == null) {
					mHomeView = new HomeView(this, this);
					if (EnginesQuee != null) {
						Log.d("DragGridView",
								"showCurrentWindowItem new HomeView EnginesQuee.size = " + EnginesQuee.size());
						for (int i = 0; i < EnginesQuee.size(); i++) {
							this.onReloadData(EnginesQuee.get(i));
						}
						EnginesQuee.clear();
					}
				} else {
					mHomeView.onResume();
				}
				Log.e("SurfManagerActivity", "showCurrentWindowItem>>mHomeView.onResume");
				int count = mWindowItemList.size();
				switch (mLastWindowItem.state) {
				case WindowItemNew.STATE_HOME_BACK:
					mHomeView.refreshButton(true, false, count);
					break;
				case WindowItemNew.STATE_HOME_FORWARD:
					mHomeView.refreshButton(false, true, count);
					break;
				case WindowItemNew.STATE_HOME_BACKFORWARD:
					mHomeView.refreshButton(true, true, count);
					break;
				default:
					mHomeView.refreshButton(false, false, count);
					break;
				}
				// The home path empties the frame with removeAllViewsInLayout and the browser path
				// with removeAllViews; both clear it before the new child is added.
				mFrameLayout.removeAllViewsInLayout();
				mFrameLayout.addView(mHomeView, COVER_SCREEN_PARAMS);
				mHomeView.requestFocus();
				mCurControl = SHOW_VIEW_HOME;
				break;
			}
			}
		}
	}
	
	/**
	 * Returns from the message center to the home view. It reuses a window opened for another app
	 * if one exists; otherwise, when the current window has a browser view, it adds a new empty
	 * window, or takes the last window once MAX_WINDOWS_NUM is reached. The chosen window's
	 * history is cleared and the home view is shown with its back button.
	 */
	public void homeViewWapPush(){
		boolean isthirdwindowsexist = false;
		for(int i = 0; i < mWindowItemList.size(); i++){
			Log.v("browseInThirdWindow", "mListWindowItems.get(i)" +  String.valueOf(mWindowItemList.get(i)));
			BrowserViewNew browserView = mWindowItemList.get(i).browserView;
			if(browserView != null){
			if(browserView.mIsThirdOpen){
				isthirdwindowsexist = true;
				mLastWindowItem = mWindowItemList.get(i);
				break;
			}
		  }
		}
		if(!isthirdwindowsexist){
		BrowserViewNew browserView = mLastWindowItem.browserView;
		if(browserView != null){
		if (mWindowItemList.size() < MAX_WINDOWS_NUM) {
			WindowItemNew item = new WindowItemNew();
			if (item != null) {
				int num = mWindowItemList.size();
				if(num > 0){ 
					int pos = num - 1;
					if(pos >= 0 ){
						item.mWindowID = mWindowItemList.get(num - 1).mWindowID + 1;
					}       
				}else{
					item.mWindowID = 0;
				} 
				mWindowItemList.add(item);
			}
			
			
			
			mLastWindowItem = item;
		}else{
			mLastWindowItem = mWindowItemList.get(mWindowItemList.size() - 1);
		}
	  }
	  }
		
		
		if(mLastWindowItem.browserView != null){
			mLastWindowItem.browserView.mWebViewMgr.clearHistory(false);
		}
		
		onBrowserClickHome(false);

	}
	
	/**
	 * Chooses the home view's button state from the current WebView's history: back and forward
	 * give both buttons, back alone gives back. Without back history, a window opened for another
	 * app or an entry from the desktop still gets a back button, so forward history with source
	 * "enterfrom_desk" yields both. Without a browser view all flags stay false.
	 */
	public void WapPushlistBackhomeView(String enterSource){
		boolean isCanGoBack = false;
		boolean isCanGoForward = false;
		boolean isThirdOpen = false;
		if(mLastWindowItem != null && mLastWindowItem.browserView != null 
				&& mLastWindowItem.browserView.mWebViewMgr != null){
			Log.d("SurfManagerActivity", "WapPushlistBackhomeView mWebViewMgr is not null");
			isCanGoBack = mLastWindowItem.browserView.mWebViewMgr.canGoBack();
			isCanGoForward = mLastWindowItem.browserView.mWebViewMgr.canGoForward();
			isThirdOpen = mLastWindowItem.browserView.mIsThirdOpen;
		}
		Log.v("SurfManagerActivity", "WapPushlistBackhomeView isCanGoBack:" + isCanGoBack 
				+ ", isCanGoForward:" + isCanGoForward 
				+ ", enterSource:" + enterSource 
				+ ", isThirdOpen:" + isThirdOpen);
		
		if(isCanGoBack && isCanGoForward){
			mLastWindowItem.state = WindowItemNew.STATE_HOME_BACKFORWARD;
		}else if(isCanGoBack && !isCanGoForward){
			mLastWindowItem.state = WindowItemNew.STATE_HOME_BACK;
		}else if(!isCanGoBack && !isCanGoForward){
			if(isThirdOpen || "enterfrom_desk".equals(enterSource)){
				mLastWindowItem.state = WindowItemNew.STATE_HOME_BACK;
			}else{
				mLastWindowItem.state = WindowItemNew.STATE_HOME_NONE;
			}
		}else if(!isCanGoBack && isCanGoForward){
			if(isThirdOpen || "enterfrom_desk".equals(enterSource)){
				mLastWindowItem.state = WindowItemNew.STATE_HOME_BACKFORWARD;
			}else{
				mLastWindowItem.state = WindowItemNew.STATE_HOME_FORWARD;
			}
		}
		showCurrentWindowItem();
	}

	/**
	 * Per the state values noted above showCurrentWindowItem, the home view is shown with back
	 * always enabled and forward added when canGoForward is true.
	 */
	public void onBrowserClickHome(boolean canGoForward) {
		mLastWindowItem.state = canGoForward ? 3
				: 1;
		Log.v("SurfManagerActivity", "onBrowserClickHome"+" mLastWindowItem.state = "+mLastWindowItem.state);
		showCurrentWindowItem();
	}

	/**
	 * Back from a page. Outside the message center, a window opened for another app is closed and
	 * the task sent to the background after a plain restart of this activity; otherwise the home
	 * view appears with forward enabled. For message-center pages, mLastActivityPos 5 returns to
	 * NewsInfoActivity and 4 to the newest tab of NewsCenterActivity, as set by wapPushCallBack;
	 * any other position or a null bean shows the home view with forward.
	 */
	public void onBrowserClickBack(WappushBean bean, boolean isMsgCenterUrl) {
		Log.v("SurfManagerActivity", "onBrowserClickBack"+" mLastWindowItem.browserView.mIsThirdOpen = "+mLastWindowItem.browserView.mIsThirdOpen);
		Log.v("SurfManagerActivity", "onBrowserClickBack"+" bean = "+bean);
		Log.v("SurfManagerActivity", "onBrowserClickBack"+" isMsgCenterUrl = "+isMsgCenterUrl);
		
		if(!isMsgCenterUrl){
			if (mLastWindowItem.browserView.mIsThirdOpen) {
				onCloseWindownsItem(mLastWindowItem);
				Intent wappushintent = new Intent(this, SurfManagerActivity.class);
				startActivity(wappushintent);
				moveTaskToBack(true);
			} else {
				mLastWindowItem.state = WindowItemNew.STATE_HOME_FORWARD;
				showCurrentWindowItem();
			}
			
		}else{
			Log.v("SurfManagerActivity", "onBrowserClickBack"+" mLastWindowItem.browserView.mLastActivityPos = "+mLastWindowItem.browserView.mLastActivityPos);
			if(bean != null){
				if (mLastWindowItem.browserView.mLastActivityPos == 5) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					Log.v("SurfManagerActivity","bean:"+bean);
					if(bean != null){
						Log.v("SurfManagerActivity","bean.superKeyCode:"+bean.superKeyCode);
						Log.v("SurfManagerActivity","bean.Info_source:"+bean.Info_source);
						bundle.putString("SUPERKEYCODE", bean.superKeyCode);
						bundle.putString("source", "enterfrom_browser_ui");
					}
					intent.setClass(SurfManagerActivity.this, NewsInfoActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}else if (mLastWindowItem.browserView.mLastActivityPos == 4) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					if(bean != null){
						Log.v("SurfManagerActivity","bean.superKeyCode:"+bean.superKeyCode);
						Log.v("SurfManagerActivity","bean.Info_source:"+bean.Info_source);
						bundle.putString("SUPERKEYCODE", bean.superKeyCode);
					}
					bundle.putString("CHOOSETAB", NewsCenterActivity.NEWEST_UI);
					intent.setClass(SurfManagerActivity.this, NewsCenterActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}else {
					mLastWindowItem.state = WindowItemNew.STATE_HOME_FORWARD;
					showCurrentWindowItem();
				}
			}else {
				mLastWindowItem.state = WindowItemNew.STATE_HOME_FORWARD;
				showCurrentWindowItem();
			}
				
		}
	} 

/**
 * Like the message-center branch of onBrowserClickBack, but the window is put in
 * STATE_HOME_FORWARD first, so that state is already in place whichever screen opens next.
 */
public void goBackFromPhoneNews(WappushBean bean){
	mLastWindowItem.state = WindowItemNew.STATE_HOME_FORWARD;
	Log.v("SurfManagerActivity", "onBrowserClickBack"+" mLastWindowItem.browserView.mLastActivityPos = "+mLastWindowItem.browserView.mLastActivityPos);
	if(bean != null){
		if (mLastWindowItem.browserView.mLastActivityPos == 5) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			Log.v("SurfManagerActivity","bean:"+bean);
			if(bean != null){
				Log.v("SurfManagerActivity","bean.superKeyCode:"+bean.superKeyCode);
				Log.v("SurfManagerActivity","bean.Info_source:"+bean.Info_source);
				bundle.putString("SUPERKEYCODE", bean.superKeyCode);
				bundle.putString("source", "enterfrom_browser_ui");
			}
			intent.setClass(SurfManagerActivity.this, NewsInfoActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}else if (mLastWindowItem.browserView.mLastActivityPos == 4) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			if(bean != null){
				Log.v("SurfManagerActivity","bean.superKeyCode:"+bean.superKeyCode);
				Log.v("SurfManagerActivity","bean.Info_source:"+bean.Info_source);
				bundle.putString("SUPERKEYCODE", bean.superKeyCode);
			}
			bundle.putString("CHOOSETAB", NewsCenterActivity.NEWEST_UI);
			intent.setClass(SurfManagerActivity.this, NewsCenterActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}else {
			showCurrentWindowItem();
		}
	}else {
		showCurrentWindowItem();
	}
  }

	void moveSurfBrowoserToBack() {
		moveTaskToBack(true);
	}

	/**
	 * Creates a window entry without a browser view. Below MAX_WINDOWS_NUM the id is one more than
	 * the last window's (0 for an empty list), and a foreground window becomes current after the
	 * home view moves to its middle screen. At the limit it shows a too-many-windows dialog
	 * offering the window manager and returns null.
	 */
	public WindowItemNew addBrowserItem(boolean isBackground) {
		WindowItemNew item = null;
		Log.v("SurfManagerActivity", "addBrowserItem"+" isBackground = "+isBackground);
		if (mWindowItemList.size() < MAX_WINDOWS_NUM) {
			Log.v("SurfManagerActivity", "addBrowserItem 1");
			if (!isBackground && mHomeView != null) {
				mHomeView.goMidScreen();
			}
			item = new WindowItemNew();
			if (item != null) {
				int num = mWindowItemList.size();
				if(num > 0){ 
					int pos = num - 1;
					if(pos >= 0 ){
						item.mWindowID = mWindowItemList.get(num - 1).mWindowID + 1;
					}       
				}else{
					item.mWindowID = 0;
				} 
				mWindowItemList.add(item);
			}
			if (!isBackground) {
				mLastWindowItem = item;
			}
		} else {
			Log.v("SurfManagerActivity", "addBrowserItem 2");
			DialogManager mDialogManager = new DialogManager(this);
			mDialogManager.showTooManayWindowDialog(
					(getResources().getString(R.string.too_many_windows) + MAX_WINDOWS_NUM),
					new BtnClickOkIF() {

						@Override
						public void btnOnclick() {
							showWindowsManager();
						}
					});
		}
		return item;
	}

	@Override
	public void clearFormData() {
		if (mWindowItemList != null) {
			for (int i = 0; i < mWindowItemList.size(); i++) {
				WindowItemNew item = mWindowItemList.get(i);
				BrowserViewNew browser = item.browserView;
				if (browser != null) {
					browser.mWebViewMgr.clearFormData();
				}
			}
		}
	}

	/**
	 * Clears each WebView cache and also deletes the contents of the app cache directory; nothing
	 * happens before the window list exists.
	 */
	@Override
	public void clearCache(final boolean isIncludeDiskFiles) {
		if (mWindowItemList != null) {
			for (int i = 0; i < mWindowItemList.size(); i++) {
				WindowItemNew item = mWindowItemList.get(i);
				BrowserViewNew browser = item.browserView;
				if (browser != null) {
					browser.mWebViewMgr.clearCache(isIncludeDiskFiles);
				}
			}
			Log.i("SurfManagerActivity", "clearCache() this.getCacheDir() " + getCacheDir());
			Log.i("SurfManagerActivity", "clearCache() this.getCacheDir() getname" + getCacheDir().getName());
			clearCacheFolder(getCacheDir());
		}
	}

	private void clearAllCookies() {
		@SuppressWarnings("deprecation")
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
	}

	private void deleteCacheDB() {
		deleteDatabase("webview.db");
		deleteDatabase("webviewCache.db");
	}

	/**
	 * Deletes everything inside dir, depth first, and returns how many files and directories were
	 * removed; dir itself stays. For a dir holding a.txt and sub/b.txt the count is 3. A listing
	 * error stops the walk and returns the count so far.
	 */
	private int clearCacheFolder(File dir) {
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child);
					}
					if (child.delete()) {
						deletedFiles++;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}

	/**
	 * Opens url in a new window, in the foreground or behind the current page. The new browser
	 * view is created at once, and the window counts on both views are refreshed. A full window
	 * list ends at addBrowserItem's dialog. The result is false in every case.
	 */
	public boolean browseInBackground(String url, boolean isbackground) {
		WindowItemNew item = addBrowserItem(isbackground);
		if (item != null) {
			item.title = url;
			item.url = url;
			Log.v("SurfManagerActivity", "browseInBackground" +" url = "+url);
			BrowserViewNew browserView = new BrowserViewNew(this, item, this, null);
			browserView.setNightMode(this);
			item.browserView = browserView;
			item.state = WindowItemNew.STATE_WEBVIEW;

			int count = mWindowItemList.size();
			if ((mLastWindowItem != null) && (mLastWindowItem.browserView != null)) {
				mLastWindowItem.browserView.refreshButton(count);
			}
			if (mHomeView != null) {
				mHomeView.refreshButton(count);
			}

			if (!isbackground) {
				showCurrentWindowItem();
			} else {
				Toast.makeText(getApplicationContext(), getString(R.string.browseInBackground_success),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Log.v("SurfManagerActivity", "browseInBackground" +" item == null");	
		}
		return false;
	}

	/**
	 * Convenience form: URL guessed rather than portal-formatted, not a third-party open, open way
	 * 0, no previous screen and no bean.
	 */
	public boolean browseInCurrentWindow(String url, boolean isNeedformatUrl) {
		return browseInCurrentWindow(url, isNeedformatUrl, false, 0, -1, null);
	}
	
	

	/**
	 * Opens a URL handed in from outside, such as another app or a notification. A window already
	 * marked as third-party opened is reused; otherwise a new window with a browser view is added,
	 * or the last window is reused at the limit. Its history is cleared before the URL is
	 * portal-formatted and loaded with the third-party flag. Returns false only when the window
	 * list does not exist yet.
	 */
	public boolean browseInThirdWindow(String url, int openurlway, int lastPos, WappushBean bean) {
		if (mWindowItemList != null) {
			boolean isthirdwindowsexist = false;
			Log.v("SurfManagerActivity", "browseInThirdWindow" +" mListWindowItems.size()" +  mWindowItemList.size());
			for(int i = 0; i < mWindowItemList.size(); i++){
				Log.v("SurfManagerActivity", "browseInThirdWindow" +" mListWindowItems.get(i)" +  String.valueOf(mWindowItemList.get(i)));
				Log.v("SurfManagerActivity", "browseInThirdWindow" +" mListWindowItems.get(i)" +  (mWindowItemList.get(i)).browserView);
				BrowserViewNew browserView = mWindowItemList.get(i).browserView;
				if(browserView != null){
				if(browserView.mIsThirdOpen){
					isthirdwindowsexist = true;
					mLastWindowItem = mWindowItemList.get(i);
					break;
				}
			  }
			}
			if(!isthirdwindowsexist){
			if (mWindowItemList.size() < MAX_WINDOWS_NUM) {
				WindowItemNew item = new WindowItemNew();
				if (item != null) {
					int num = mWindowItemList.size();
					if(num > 0){ 
						int pos = num - 1;
						if(pos >= 0 ){
							item.mWindowID = mWindowItemList.get(num - 1).mWindowID + 1;
						}       
					}else{
						item.mWindowID = 0;
					}  
					BrowserViewNew browserView = new BrowserViewNew(this, item, this, null);
					browserView.setNightMode(this);
					item.browserView = browserView;
					item.state = WindowItemNew.STATE_WEBVIEW;
					mWindowItemList.add(item);
				}
				
				mLastWindowItem = item;
			}else{
				mLastWindowItem = mWindowItemList.get(mWindowItemList.size() - 1);
			}
		}
			
		if(mLastWindowItem.browserView != null){
			mLastWindowItem.browserView.mWebViewMgr.clearHistory(false);
		}
			
			mIsThirdOpen = true;
			return browseInCurrentWindow(url, true, true, openurlway, lastPos, bean);
		}
		return false;
	}
		
	

	/**
	 * Loads url in the current window and returns true, or false for a null url. isFormatUrl
	 * selects formatUrl over URLUtil.guessUrl. A window in STATE_HOME_FORWARD has its history
	 * cleared first. An existing browser view gets the third-party flags and loads the URL; a
	 * window without one gets a new BrowserViewNew built around its url, with an empty input
	 * leaving url and title null.
	 */
	public boolean browseInCurrentWindow(String url, boolean isFormatUrl, boolean isthirdopen, int openurlway, int lastPos, WappushBean bean) {
		boolean handled = false;
		if (url != null) {
			Log.i("SurfManagerActivity", "browseInCurrentWindow isFormatUrl ---->>" + isFormatUrl);
			Log.i("SurfManagerActivity", "browseInCurrentWindow of url ---->>" + url);
			Log.i("SurfManagerActivity", "browseInCurrentWindow of lastPos ---->>" + lastPos);
			Log.i("SurfManagerActivity", "browseInCurrentWindow of openurlway ---->>" + openurlway);
			String newUrl = null;
			if (isFormatUrl) {
				newUrl = formatUrl(url);
			} else {
				newUrl = URLUtil.guessUrl(url);
			}
			Log.i("SurfManagerActivity", "browseInCurrentWindow of url ---->>" + url);
			Log.i("SurfManagerActivity", "browseInCurrentWindow of mLastWindowItem.state ---->>" + mLastWindowItem.state);
			BrowserViewNew browserView = mLastWindowItem.browserView;
			if (mLastWindowItem.state == WindowItemNew.STATE_HOME_FORWARD) {
				mLastWindowItem.state = WindowItemNew.STATE_HOME_NONE;
				if(browserView != null){
					browserView.mWebViewMgr.clearHistory(false);
				}
			}
			
			if (browserView != null) {
				Log.i("SurfManagerActivity", "browseInCurrentWindow of browserView != null");
				browserView.mIsThirdOpen = isthirdopen;
				browserView.mThirdOpenway = openurlway;
				browserView.mLastActivityPos = lastPos;
				browserView.mWappushBean = bean;
				mLastWindowItem.state = WindowItemNew.STATE_WEBVIEW;
				Log.i("SurfManagerActivity", "browseInCurrentWindow browserView != null mLastWindowItem.state ---->>"
						+ mLastWindowItem.state);
				showCurrentWindowItem();
				browserView.loadUrl(newUrl, false);
			} else {
				Log.i("SurfManagerActivity", "browseInCurrentWindow of browserView == null");

				if (url.equals("")) {
					mLastWindowItem.title = null;
					mLastWindowItem.url = null;
				} else {
					mLastWindowItem.title = newUrl;
					mLastWindowItem.url = newUrl;
				}
				BrowserViewNew newBrowserView = new BrowserViewNew(this, mLastWindowItem, this,bean);
				newBrowserView.setNightMode(this);
				mLastWindowItem.browserView = newBrowserView;
				mLastWindowItem.state = WindowItemNew.STATE_WEBVIEW;
				mLastWindowItem.browserView.mIsThirdOpen = isthirdopen;
				mLastWindowItem.browserView.mThirdOpenway = openurlway;
				mLastWindowItem.browserView.mLastActivityPos = lastPos;
				
				showCurrentWindowItem();
			}
			handled = true;
		}
		return handled;
	}


    /**
     * The manager is created on first use; an existing one is reset with setFromWindowTag before
     * showing. mCurControl then routes back presses to the manager's goBack.
     */
    public void showWindowsManager() {
        if (null == mBrowserManager) {
            mBrowserManager = new BrowserWindowManager(this);
        } else {
            // 窗口没关闭，只弹出来，要做一次显示；窗口关闭，再次进来的，也不会在默认显示第一张
            mBrowserManager.setFromWindowTag();
        }
        mBrowserManager.show();
        // 窗口管理界面
        mCurControl = SHOW_VIEW_WINDOWMANAGER;
    }

    /**
     * Only while the window manager is showing: retakes the current window's snapshot from bnew
     * and refreshes the displayed entry.
     */
    public void freshlastWindowUi(BrowserViewNew bnew) {
        if (null != mBrowserManager && mBrowserManager.misShow) {
            setCurrentSnapshot(bnew);
            // 刷新当前显示
            mBrowserManager.freshUI(mBrowserManager.mCurrentWindowShow);
        }
    }

    /**
     * Closes every browser view and empties the list; mLastWindowItem is left pointing at its old
     * item. quit() calls this right before finish().
     */
    public void onCloseAll() {
        WindowItemNew windowItem = null;
        BrowserViewNew lastView = null;
        for (int i = 0; i < mWindowItemList.size(); i++) {
            windowItem = mWindowItemList.get(i);
            lastView = windowItem.browserView;
            if (null != lastView) {
                lastView.onClose();
            }
        }
        mWindowItemList.clear();
    }


    /**
     * Removes one window and frees it: its saved page row, its browser view and its snapshot
     * bitmap. The last remaining window is never closed. If the current window is removed, the
     * last window in the list becomes current.
     */
    public void onCloseWindownsItem(WindowItemNew windowItem) {
        if (null != windowItem && 1 != mWindowItemList.size()) {
            android.util.Log.v("SurfManagerActivity", "enter begin onCloseWindownsItem mWindowItemList size = " + mWindowItemList.size());
            // 删除窗口UI数据操作中，先删除webview page
            WebViewDBManager.getInstance(SurfManagerActivity.this)
                    .deleteWebViewDBInfo(windowItem.mWindowID);
            mWindowItemList.remove(windowItem);

            final BrowserViewNew lastView = windowItem.browserView;
            if (null != lastView) {
                lastView.onClose();
            }

            // 释放快照图片的空间
            if (null != windowItem.snapshot) {
                if (!windowItem.snapshot.isRecycled()) {
                    windowItem.snapshot.recycle();
                    windowItem.snapshot = null;
                }
            }

            if (mLastWindowItem == windowItem) {
                if (mWindowItemList.size() > 0) {
                    mLastWindowItem = mWindowItemList.get(mWindowItemList.size() - 1);
                } else {
                    mLastWindowItem = null;
                }
            }
            android.util.Log.v("SurfManagerActivity", "enter end onCloseWindownsItem mWindowItemList size = " + mWindowItemList.size());
        }
    }

    /**
     * Closes every window except the current one. The index stays 0 until it reaches the current
     * window, then moves to 1; with [A, current, C], A is closed, the current one is skipped and C
     * is closed, leaving one window.
     */
    public void onAllCloseWindowns() {
        int numIndex = 0; // 保证最后一个窗口不被关闭
        while (mWindowItemList.size() > 1) {
            WindowItemNew windowItem = mWindowItemList.get(numIndex);
            if (mLastWindowItem == windowItem) {
                numIndex = 1; // 保证最后一个窗口不被关闭
            } else {
                onCloseWindownsItem(windowItem);
            }
           
        }
    }

    /**
     * Turns service results into handler messages. A successful MSB reply posts MESSAGE_HOME only
     * when mIsHaveCheckMsb is false and posts MESSAGE_UPGRADE once when an upgrade entry exists; a
     * failed one resets mIsHaveCheckMsb. Quick-link and format replies broadcast MMS_FORMAT_SAVED,
     * a manual upgrade check posts its result message, and a share reply posts MESSAGE_SHARE
     * whether or not it succeeded.
     */
    @Override
    public void onServiceComplete(int reqType, boolean isok) {
        switch (reqType) {
            case ServiceRequest.SERVICE_MSB: { // 检查MSB
                if (true == isok) {
                    android.util.Log.e("SurfManagerActivity", new StringBuilder(
                            "onServiceComplete() - mMsbInstance: ").append(
                            mMsbInstance.toString()).toString());
                    // XXX: 需要显示升级对话框
                    if (null != mMainHandler) {
                        android.util.Log.e("SurfManagerActivity", "ServiceRequest.SERVICE_MSB >>mIsHaveCheckMsb = "
                                + mIsHaveCheckMsb);
                        if (false == mIsHaveCheckMsb) {
                            android.util.Log.e("SurfManagerActivity", "SERVICE_MSB >> mMainHandler.sendEmptyMessage(MESSAGE_HOME)");
                            // 显示首页
                            mMainHandler.sendEmptyMessage(MESSAGE_HOME);
                        }
                        android.util.Log.e("SurfManagerActivity", "ServiceRequest.SERVICE_MSB >>mIsAutoUpdateDlgShow = "
                                + mIsAutoUpdateDlgShow);
                        android.util.Log.e("SurfManagerActivity", "SERVICE_MSB begin >>\tmMsbInstance.upg:"
                                + mMsbInstance.upg);

                        if (null != mMsbInstance.upg) {
                            if (!mIsAutoUpdateDlgShow) {
                                android.util.Log.e("SurfManagerActivity", "SERVICE_MSB >>\tmMsbInstance.upg:"
                                        + mMsbInstance.upg);
                                // 显示升级结果
                                mMainHandler.sendEmptyMessage(MESSAGE_UPGRADE);
                                mIsAutoUpdateDlgShow = true;
                            }
                        }
                    }
                } else {
                    mIsHaveCheckMsb = false;
                }
                break;
            }
            case ServiceRequest.SERVICE_QUICKLINK:
            case ServiceRequest.SERVICE_MMS_FORMAT: {
                Intent intent = new Intent();
                intent.setAction("android.provider.Telephony.MMS_FORMAT_SAVED");
                sendBroadcast(intent);
                break;
            }
            case ServiceRequest.SERVICE_CHECK_UPGRADE_NOAUTO: { // 手动查询升级
                android.util.Log.i("SurfManagerActivity", "onServiceComplete SERVICE_CHECK_UPGRADE_NOAUTO");
                mMainHandler.sendEmptyMessage(MESSAGE_CHECKUPGRADE_RESULT);
                break;
            }
            case ServiceRequest.SERVICE_SHARE: { // 分享
                if (isok) {
                    if (mMsbInstance.share != null) {
                        android.util.Log.e("SurfManagerActivity", new StringBuilder()
                                .append("\tupgrade:")
                                .append(mMsbInstance.share).toString());
                    }
                }
                // 显示分享结果
                if (null != mMainHandler) {
                    mMainHandler.sendEmptyMessage(MESSAGE_SHARE);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Forwards a module reload to the home view, or queues it for replay by showCurrentWindowItem
     * while the home view has not been built.
     */
    @Override
    public void onReloadData(int enginesmodule) {
        if (mHomeView != null) {
            android.util.Log.d("DragGridView", "mHomeView != null enginesmodule: " + enginesmodule);
            mHomeView.onReloadData(enginesmodule);
        } else {
            if (EnginesQuee != null) {
                EnginesQuee.add(Integer.valueOf(enginesmodule));
            }
            android.util.Log.d("DragGridView", "mHomeView == null EnginesQuee.add: " + enginesmodule);
        }
    }

 
    /**
     * 执行升级操作
     * 
     * @return 是否开始下载升级包
     */
    private boolean onUpgrade() {
        // Starts the download only when the server's upgrade entry names a version other than this
        // build's string and has a non-empty URL; returns whether it did.
        boolean ret = false;
        Upgrade upg = mMsbInstance.upg;
        android.util.Log.i("SurfManagerActivity", new StringBuilder("onUpgrade").append("  upg : ")
                .append(upg).toString());
        if (null != upg
        // 关于大客户渠道不能执行升级问题
        && !"3.3.3".equals(upg.ver) && null != upg.url
                && !"".equals(upg.url)) {
            downloadAPPFile(upg);
            ret = true;
        }
        return ret;
    }

    /**
     * 下载程序 iShare升级
     */
    public void downloadAPPFile(Upgrade upg) {
        // The runnable is posted to mMainHandler, so the download request is issued on the main
        // thread.
        mMainHandler.post(new DownloadAPPFileThread(upg));
    }
    
    
    public void downloadUpGradeAgain(int type){

        Upgrade upg = mMsbInstance.upg;
        android.util.Log.i("SurfManagerActivity", new StringBuilder("onUpgrade").append("  upg : ")
                .append(upg).toString());
        // Operator precedence makes this (null != upg) == false, that is, upg is null.
        if (null != upg == false) {
            android.util.Log.i("upgradedownload", "upg is null");
        } else if (!"3.3.3".equals(upg.ver) && null != upg.url
                && !"".equals(upg.url)) {
            mMainHandler.post(new DownloadAPPFileThreadAgain(upg,type));
        } else {
            android.util.Log.i("upgradedownload", "upg.url is null");
        }
    }

    /**
     * 升级包下载线程
     */
    class DownloadAPPFileThread implements Runnable {

        /**
         * Upgrade entry captured when the runnable is posted; run() queues the package download
         * through DownloadProviderHelper with fixed initial ContentValues.
         */
        Upgrade mUpg = null;

        DownloadAPPFileThread(Upgrade upgrade) {
            mUpg = upgrade;
        }

        @Override
        public void run() {
            {
                if (mUpg != null) {
                    android.util.Log.i("SurfManagerActivity", new StringBuilder("downloadAPPFile: ")
                            .append("upgrade_apk").toString());
                    android.util.Log.i("SurfManagerActivity", "url: " + mUpg.url);
                    ContentValues values = new ContentValues();
                    values.put("status", -100);
                    values.put("entity", "");
                    DownloadProviderHelper.startDownloadUpdateApk(
                            SurfManagerActivity.this, mUpg, values);
                }
            }
        }
    }
    
    
    
    class DownloadAPPFileThreadAgain implements Runnable {

        Upgrade mUpg = null;
        /**
         * Type received from downloadAgain and passed through unchanged to
         * startDownloadUpdateApkAgain.
         */
        int    mType=0;

        DownloadAPPFileThreadAgain(Upgrade upgrade,int type) {
            mUpg = upgrade;
            mType=type;
        }

        @Override
        public void run() {
            {
                if (mUpg != null) {
                    android.util.Log.i("SurfManagerActivity", new StringBuilder("downloadAPPFile: ")
                            .append("upgrade_apk").toString());
                    android.util.Log.i("SurfManagerActivity", "url: " + mUpg.url);
                    ContentValues values = new ContentValues();
                    values.put("status", -100);
                    values.put("entity", "");
                    DownloadProviderHelper.startDownloadUpdateApkAgain(
                            SurfManagerActivity.this, mUpg,mType, values);
                }
            }
        }
    }
    

    /**
     * Starts a share: a cancellable waiting dialog, then a type 6 service request with the
     * receiver as last argument. Completion arrives at onServiceComplete, which posts
     * MESSAGE_SHARE so onShareResult can close this dialog and show the outcome.
     */
    public void sharePage(String recevier) {
        android.util.Log.i("SurfManagerActivity", "SurfManagerActivity sharePage params: " + recevier);
        // XXX:显示分享过程
        mSharePageProgress = new DialogManager(this).showLoveWaitingDialog(
                getString(R.string.ishare), getResources().getString(R.string.ishare_sending),
                new BtnCancelIF() {
                    @Override
                    public void btnOnclick() {
                        mSharePageProgress.cancel();
                        mSharePageProgress = null;
                    }
                });
        new ServiceRequest(this, this, this).request(6, null,
                null, recevier);
    }

    /**
     * 检查参数
     * 
     * @return boolean
     */
    public boolean checkServer() {
        // 暂未做循环处理
        android.util.Log.v("SurfManagerActivity", "enter checkServer");
        // Sends a type 2 request carrying getParaMeter's parameters, which are also saved to
        // preferences; the reply comes through onServiceComplete. Always returns true.
        new ServiceRequest(this, this, this).request(2,
                getParaMeter(), null, null);
        return true;
    }

    /**
     * 根据版本请求Rules xml规则
     * 
     * @return boolean
     */
    public boolean checkFmRulerServer() {
        // 暂未做循环处理
        android.util.Log.v("SurfManagerActivity", "enter checkFmRulerServer!");
        // Same as checkServer but type 9; onNetworkToggle fires both together on the first
        // network-up event.
        new ServiceRequest(this, this, this).request(
                9, getParaMeter(), null, null);
        return true;
    }

    /**
     * 手动检查升级
     * 
     * @return boolean
     */
    public boolean checkUpgradeNoAuto() {
        // A running package download (MmsSmsService.isDownApk) only gets a toast; otherwise a
        // progress dialog is shown and a type 8 request sent with the reduced parameters of
        // getMsgParaMeter.
        if (MmsSmsService.isDownApk) {
            Toast.makeText(this, getString(R.string.browser_is_downing),
                    Toast.LENGTH_SHORT).show();
        } else {
            mCheckUpgradeProgress = new DialogManager(this)
                    .showCheckUgProDialog();
            requestMsg(8, "");
        }
        return true;
    }

    /**
     * 显示分享结果
     * 
     * @return boolean
     */
    private boolean onShareResult() {
        // Closes the share progress dialog and shows the server's message, or the generic failure
        // text when no share result was stored.
        if (mSharePageProgress != null && mSharePageProgress.isShowing()) {
            mSharePageProgress.dismiss();
        }
        Share share = mMsbInstance.share;
        android.util.Log.e("", "onShareResult:" + share);
        String message = share == null ? getResources().getString(R.string.ishare_failed)
                : share.mMessage;
        // XXX: 显示结果
        new DialogManager(this).showLoveResult(getString(R.string.ishare),
                message);
        return true;
    }

    /**
     * 显示升级结果
     * 
     * @return boolean
     */
    private boolean onCheckUpgradeResult() {
        // Closes the progress and any previous result dialog, then downloads when the stored
        // upgrade entry passes the same test as onUpgrade; otherwise it shows the check result for
        // that entry, which may be null.
        android.util.Log.e("SurfManagerActivity", "onCheckUpgradeResult !!!");
        if (mCheckUpgradeProgress != null && mCheckUpgradeProgress.isShowing()) {
            mCheckUpgradeProgress.dismiss();
        }
        if (mCheckUpgradeRes != null && mCheckUpgradeRes.isShowing()) {
            mCheckUpgradeRes.dismiss();
            mCheckUpgradeRes = null;
        }
        Upgrade mupgrade = mMsbInstance.upg;
        android.util.Log.e("SurfManagerActivity", "onCheckUpgradeResult onCheckUpgrade:" + mupgrade);
        if (null != mupgrade
                && !"3.3.3".equals(mupgrade.ver)
                && null != mupgrade.url && !"".equals(mupgrade.url)) {
            // 手动升级
            onUpgrade();
        } else {
            mCheckUpgradeRes = new DialogManager(this)
                    .showOnCheckUpgradeResult(mupgrade);
        }
        return true;
    }

    /**
     * 格式化URL链接
     */
    @Override
    public String formatUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        } else if (url.startsWith("file:///")) {
            return url;
        } else if (url.startsWith("https://")) {
            return url;
        } else {
            android.util.Log.i("SurfManagerActivity", "formatUrl: " + url);
            // XXX:判断URL地址是否为IP地址,如果是就不处理
            if (isIPAdress(url)) {
                return url;
            } else {

                String domain = null;

                url = URLUtil.guessUrl(url);// 补全用户直接输入的非标准URL，解决无法访问问题

                String netType = "UNKNOWN";
                if (null != mNetworkMgr) {
                    netType = mNetworkMgr.getNetworkType();
                    if (TextUtils.isEmpty(netType))
                        netType = "UNKNOWN";
                }

                // CMWAP, CMNET and WIFI use the main portal domain from MsbInstance; any other or
                // unknown network type uses domain2.
                if ("CMWAP".equalsIgnoreCase(netType)
                        || "CMNET".equalsIgnoreCase(netType)
                        || "WIFI".equalsIgnoreCase(netType)) {
                    if (mMsbInstance != null && !TextUtils.isEmpty(mMsbInstance.getDomain())) {
                        android.util.Log.i("SurfManagerActivity", "formatUrl database portal===1: " + domain);
                        domain = mMsbInstance.getDomain();
                    }
                } else {
                    if (mMsbInstance != null && !TextUtils.isEmpty(mMsbInstance.domain2)) {
                        domain = mMsbInstance.domain2;
                        android.util.Log.i("SurfManagerActivity", "formatUrl database portal===2: " + domain);
                    }
                }

                android.util.Log.i("SurfManagerActivity", "formatUrl database portal: " + domain);

                if (domain != null && !url.toLowerCase().contains("ismowsite")) {

                    // 网址匹配成功，替换成portal
                    HashSet<String> whitedomain = whiteDomain;
                    HashSet<String> wapdomain = wapDomain;

                    // The labelled block lets a white-list hit jump past the rest of the loop; a
                    // URL that fails to parse keeps the domain.
                    findData: {
                        try {
                            if (whitedomain != null) {// 判断是否为白名单网址，白名单不支持www2wap
                                URL URLObj = new URL(url);
                                String host = URLObj.getHost().toLowerCase();
                                android.util.Log.i("SurfManagerActivity", "formatUrl database host: " + host);
                                Iterator<String> it = whitedomain.iterator();
                                while (it.hasNext()) {
                                    String key = it.next();
                                    if (host != null
                                            && host.contains(key)) {
                                        domain = null;
                                        break findData;
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                    android.util.Log.i("SurfManagerActivity", "formatUrl white list portal: " + domain);
                    if (domain != null) {

                        findData: {
                            try {
                                if (wapdomain != null) {// 判断是否为wap规则，wap规则不支持www2wap
                                    URL URLObj = new URL(url);
                                    String host = URLObj.getHost().toLowerCase();
                                    int first = host.indexOf(".");
                                    if (first > 0) {
                                        host = host.substring(0, first);
                                    }
                                    if (wapdomain.contains(host)) {
                                        domain = null;
                                        break findData;
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                        android.util.Log.i("SurfManagerActivity", "formatUrl wap list portal: " + domain);

                        if (domain != null) {

                            // Wifi and mobile have separate WWW2WAP switches; the mobile one
                            // covers every non-wifi type.
                            if ("WIFI".equalsIgnoreCase(netType)) {// WIFI
                                if (!SurfBrowserSettings.getInstance()
                                        .isWWW2WAPInWifi()) {
                                    android.util.Log.i("SurfManagerActivity", "formatUrl wifi isWWW2WAPInWifi");
                                    return url;
                                }
                            } else {// GPRS
                                if (!SurfBrowserSettings.getInstance()
                                        .isWWW2WAPInMobile()) {
                                    android.util.Log.i("SurfManagerActivity", "formatUrl isWWW2WAPInMobile");
                                    return url;
                                }
                            }
                            android.util.Log.i("SurfManagerActivity", new StringBuilder("formatUrl is ---->>")
                                    .append(domain).append(url.substring("http://".length()))
                                    .toString());
                            url = new StringBuilder().append(domain)
                                    .append(url.substring("http://".length()))
                                    .toString();
                        }
                    }
                }
            }
        }
        return url;
    }

    /**
     * 判断字符串是否为ipv4地址
     */
    public boolean isIPAdress(String str) {
        boolean isIp = false;
        if (str != null) {
            android.util.Log.i("SurfManagerActivity", "isIPAdress1 url: " + str);
            if (str.startsWith("http://")) {
                str = str.substring("http://".length());
                android.util.Log.i("SurfManagerActivity", "isIPAdress2 url: " + str);
                if (str != null) {
                    int first = str.indexOf("/");
                    if (first > 0) {
                        str = str.substring(0, first);
                    }
                }
            }
            android.util.Log.i("SurfManagerActivity", "isIPAdress3 url: " + str);
            Pattern pattern = Pattern
                    .compile("^((\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])\\.){3}(\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])$");
            isIp = pattern.matcher(str).matches();
        }
        return isIp;
    }

    /* 设置界面 */
    public void settings() {
        // Request code 6 makes onActivityResult reload settings even when the screen is left with
        // back, since that code skips the cancel branch.
        final Intent intent = new Intent(this, SurfSettingActivity.class);
        startActivityForResult(intent, 6);
    }

    /* 下载管理 */
    public void download() {
        final Intent intent = new Intent(
                this,
                DownloadHomeTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /* 退出浏览器 */
    public void showQuitDialog() {
        // The quit dialog gets an extra logout checkbox when the WLAN login check reports
        // connected and logged in. The first checkbox clears history; with the second set,
        // quitting waits for the WLAN logout to succeed or for the user to accept quitting after
        // failures.
        DialogManager dialogManager = new DialogManager(this);
        // 如果处于移动登陆状态，需要显示是否退出后退出移动登陆
        if (WLANOperateProcess.isCMCCConnectedAndLoginned()) {
            dialogManager.showQuitDialogWithCMCC(new BtnCheckBoxClickOkIF() {

                @Override
                public void btnOnclick(boolean[] check) {
                    // 第一个选择框：清除记录
                    boolean choice = check[0];
                    android.util.Log.i("SurfManagerActivity", "quit btnOnclick choice: " + choice);
                    if (choice) {
                        // 清除浏览历史记录
                        clearHistory();
                    }
                    // 第二个选择框：退出移动登陆
                    boolean logout = check[1];
                    android.util.Log.i("SurfManagerActivity",
                            "quit btnOnclick choice_logout: " + logout);
                    if (!logout) {
                        // 不退出移动登陆
                        quit();
                    } else {
                        // 退出移动登陆
                        mWlanLogoutTimes = 0;
                        tryWLANLogout(dialogManager);
                    }
                }
            });
        } else {
            dialogManager.showQuitDialog(new BtnCheckBoxClickOkIF() {

                @Override
                public void btnOnclick(boolean[] check) {
                    boolean choice = check[0];
                    android.util.Log.i("SurfManagerActivity", "quit btnOnclick choice: " + choice);
                    if (choice) {
                        clearHistory();
                    }
                    quit();
                }

            });
        }
    }

    /**
     * Each failed logout raises mWlanLogoutTimes: before the third failure the dialog offers a
     * retry, and from the third on its only OK action quits. A successful logout quits at once.
     */
    private void tryWLANLogout(final DialogManager dialogManager) {
        if (dialogManager != null) {
            WLANOperateProcess.logout(new WLANOperateProcess.OnLogoutListener() {

                @Override
                public void onLogout(boolean success) {
                    if (success) {
                        // 注销成功，退出
                        quit();
                    } else {
                        // 注销失败，显示提示dialog
                        mWlanLogoutTimes++;
                        if (mWlanLogoutTimes >= 3) {
                            // 失败达到3次，直接询问是否退出。
                            dialogManager
                                    .showQuitWhenLogoutFailed(new BtnClickOkIF() {

                                        @Override
                                        public void btnOnclick() {
                                            quit();
                                        }
                                    });
                        } else {
                            // 注销失败，显示提示dialog，询问是否重试
                            dialogManager.showQuitWhenLogoutFailed(
                                    new BtnClickOkIF() {

                                        @Override
                                        public void btnOnclick() {
                                            tryWLANLogout(dialogManager);
                                        }
                                    },
                                    null);
                        }
                    }

                }
            });
        }
    }

    /**
     * 清除浏览器历史记录
     */
    @Override
    public void clearHistory() {
        // 清除浏览历史记录
        HistoryDB.getInstance(SurfManagerActivity.this).clear();
        // 清除搜索关键字历史记录
        SearchTipDB.getInstance(SurfManagerActivity.this).clear();
        // 清除支持离线浏览缓存文件
        WebviewData.clearAllHtmlFiles();
        // 清除内置浏览器 webview缓存
        clearCacheFolder(getCacheDir());
        // Besides the history, search-tip, offline-page and cache stores cleared above, every open
        // WebView has its back/forward list cleared.
        if (null != mWindowItemList) {
            WindowItemNew windowItem = null;
            BrowserViewNew lastView = null;
            for (int i = 0; i < mWindowItemList.size(); i++) {
                windowItem = mWindowItemList.get(i);
                lastView = windowItem.browserView;
                if (lastView != null) {
                    lastView.mWebViewMgr.clearHistory(true);
                }
            }
        }
    }

    /**
     * 退出浏览器应用程序
     */
    public void quit() {
        // Saves open pages to the database when restore-last-page is on, otherwise deletes the
        // saved pages. The quit flag is set before the restart intent, so this instance's
        // onNewIntent, onResume and display methods stop early from here on. A start request with
        // the upgrade-fail action goes to MmsSmsService, every window is closed and the activity
        // finishes.
        android.util.Log.e("SurfManagerActivity", "quit");

        if (mSettings != null && mSettings.isRestorWebpage()) {// 如果开启回复上一次浏览页设置,将数据缓存到数据库
            if (null != mWindowItemList) {
                WindowItemNew windowItem = null;
                BrowserViewNew lastView = null;
                for (int i = 0; i < mWindowItemList.size(); i++) {
                    windowItem = mWindowItemList.get(i);
                    lastView = windowItem.browserView;
                    if (lastView != null) {
                        lastView.mWebViewMgr.restorePageToDB();
                    }
                }
            }
        } else if (mSettings != null && !mSettings.isRestorWebpage()) {
            WebViewDBManager.getInstance(SurfManagerActivity.this).deleteWebViewDBAll();
        }
        mIsApplicationQuit = true;

        Intent intent = new Intent();
        intent.setAction("com.lordanix.android.upgrade.fail");
        intent.setClass(SurfManagerActivity.this, MmsSmsService.class);
        this.startService(intent);

        /* 应用小挂件没有起，采用wappush逻辑，重新启动SurfManagerActivity */
        Intent wappushintent = new Intent(SurfManagerActivity.this, SurfManagerActivity.class);
        startActivity(wappushintent);
        
        onCloseAll();
        finish();
    }

	
    
    /**
     * Stores a square thumbnail of v in the current window: the top-left square of the drawing
     * cache with side min(width, height), scaled to 85 dp. At density 2.0 a 480x800 view gives a
     * 480x480 crop scaled to 170x170. The drawing cache is turned on only for this call and
     * restored afterwards.
     */
    public void setCurrentSnapshot(View v)
	{
		if(mLastWindowItem != null && v != null)
		{
			boolean bDrawbackEnabled = v.isDrawingCacheEnabled();
			if(bDrawbackEnabled == false)
			{
				v.setDrawingCacheEnabled(true);
			}
			try{
				Bitmap bmpOriDrawCache = v.getDrawingCache();
				if(bmpOriDrawCache != null)
				{
					int nWidth = bmpOriDrawCache.getWidth();
					int nHeight = bmpOriDrawCache.getHeight();
					Bitmap bmpMyCache = null;
					if(nWidth > 0 && nHeight > 0){
			    		if(nHeight >= nWidth)
			    		{
			    			bmpMyCache = Bitmap.createBitmap(bmpOriDrawCache, 0, 0, nWidth, nWidth );
			        	}
			        	else if(nHeight < nWidth)
			        	{
			        		bmpMyCache = Bitmap.createBitmap(bmpOriDrawCache, 0, 0, nHeight, nHeight );
			        	}
			        	float density = getResources().getDisplayMetrics().density; 
			        	float fTargetWidth = 85 * density ;
			        	float fTragetHeight = fTargetWidth;
			        	if(mLastWindowItem.snapshot != null)
			        	{
			        		// The previous snapshot is recycled before the new one replaces it.
			        		mLastWindowItem.snapshot.recycle();
			        		mLastWindowItem.snapshot = null;
			        	}
			        	mLastWindowItem.snapshot = Bitmap.createScaledBitmap(bmpMyCache, (int)fTargetWidth, (int)fTragetHeight, true); 
			        	
			        	// The cache bitmap is recycled only when this method enabled the cache
			        	// itself, so a cache the view keeps using stays intact.
			        	if(!bDrawbackEnabled && bmpOriDrawCache != null && !bmpOriDrawCache.isRecycled()){
			        		bmpOriDrawCache.recycle();
			        	}
			        	if(bmpMyCache != null && !bmpMyCache.isRecycled()){
			        		bmpMyCache.recycle();
			        	}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("SurfManagerActivity", "setCurrentSnapshot Exception");
			}
			
			if(bDrawbackEnabled == false)
			{
				v.setDrawingCacheEnabled(false);
			}
		}
	}
    
    private String smartUrlFilter(Uri inUri) {
        String newUrl = null;
        if (inUri != null) {
            newUrl = smartUrlFilter(inUri.toString());
        }
        return newUrl;
    }
    
    String smartUrlFilter(String url) {
        String inUrl = url.trim();
        boolean hasSpace = inUrl.indexOf(' ') != -1;

        Matcher matcher = ACCEPTED_URI_SCHEMA.matcher(inUrl);
        if (matcher.matches()) {
            // force scheme to lowercase
            String scheme = matcher.group(1);
            String lcScheme = scheme.toLowerCase();
            if (!lcScheme.equals(scheme)) {
                inUrl = lcScheme + matcher.group(2);
            }
            if (hasSpace) {
                inUrl = inUrl.replace(" ", "%20");
            }
        } else {
            inUrl = URLUtil.guessUrl(inUrl);
        }
        return inUrl;
    }
    
    /**
     * Only ACTION_VIEW intents yield a URL; a content: URL gets "?" plus the intent's resolved
     * MIME type appended. Returns "" otherwise.
     */
    private String getUrlFromIntent(Intent intent) {
        String url = "";
        if (intent != null) {
            String action = intent.getAction();
            if (Intent.ACTION_VIEW.equals(action)) {
            	Log.v("SurfManagerActivity", "getUrlFromIntent Intent.ACTION_VIEW");
                url = smartUrlFilter(intent.getData());
                if (url != null && url.startsWith("content:")) {
                    // Append the MIME type of the Intent, if the URL is a Content
                    // URL.
                    String mimeType = intent.resolveType(getContentResolver());
                    if (mimeType != null) {
                        url += "?" + mimeType;
                    }
                }
            	Log.v("SurfManagerActivity", "getUrlFromIntent Intent.ACTION_VIEW url = " + url);
            }
        }
        return url;
    }
	
	public void closeFind()
	{
	}
	
	//加载联系人并写入数据库
	@Override
	public void loadContacts() 
	{
		// Loads contacts once per MsbInstance: the flag is set before the thread starts, so
		// repeated calls return at once. The thread fills the letter buckets from the phone
		// contacts (ContactsContract from API level 5) and the SIM, writes them to ShareDB and
		// records sharedbloadok.
		Log.v("SurfManagerActivity", "enter loadContacts");
		MsbInstance msbinstance = mMsbInstance;
		if(msbinstance !=null)
		{
			Log.v("SurfManagerActivity", "enter loadContacts isloaded = " + msbinstance.mIshavealreadload);
			if(!msbinstance.mIshavealreadload)
			{
				msbinstance.mIshavealreadload = true;
				new Thread()
				{
					@Override
					public void run() 
					{
						initload();
						if(Build.VERSION.SDK_INT>=5)
						{
							readContactsContract();
						}else
						{
							readContacts();
						}
						listSimContact();
						loadToShareDB();
						tsetShareDB();
						PreferenceUtil.saveValue(SurfManagerActivity.this, "sharedbloadok", "isloadok", true);
					}
				}.start();
				
			}
		}
	}
	
	//加载联系人&sim卡联系人并存入 全局MAP
	protected void initload()
	{
		// Gives every mapKey a fresh empty list; loadToShareDB clears the map after flushing, so
		// this must run before each load.
		for (int i = 0; i < mapKey.length; ++i) {
			mapHypyList.put(mapKey[i], new ArrayList<ShareContactItem>());
		}
	}
    
	private void tsetShareDB()
	{
	}
	
	private void insertShareContacts(ShareContactItem item)
	{
		// One ShareDB row per contact entry, holding name, number and first-letter code.
		Uri uri = ShareDB.ShareContacts.CONTENT_URI;
		ContentValues values = new ContentValues();
		values.put("username", item.mUserName);
		values.put("phonenumber", item.mPhoneNumber);
		values.put("hzpy", item.mHzpy);
		getContentResolver().insert(uri, values);
	}
	
	private void clearShareContacts()
	{
		Log.v("SurfManagerActivity", "enter clearShareContacts");
		Uri uri = ShareDB.ShareContacts.CONTENT_URI;
		getContentResolver().delete(uri,null, null);
	}
	
	/**
	 * Reads phone contacts through ContactsContract. Spaces are removed from names and an absent
	 * name becomes a single space. Only contacts flagged with a phone number are queried for
	 * numbers; a ";" is appended before the length test and removed after it, so a 10-character
	 * number such as 1234567890 passes as 11. A leading +86 is dropped. quit() stops the outer
	 * loop between contacts.
	 */
	public synchronized void readContactsContract() {
		if(mIsApplicationQuit)
		{
			return;
		}
		Uri uri = ContactsContract.Contacts.CONTENT_URI;
		if(uri!=null)
		{
			Log.d("SurfManagerActivity", "ContactsContract.Contacts.CONTENT_URI"+uri.toString());
			Cursor cur = this.getContentResolver().query(uri, null, null, null, null);
			if (cur != null) {
				Log.d("SurfManagerActivity", "readContacts cur.getCount() =" + cur.getCount());
				if (cur.moveToFirst()) {
					do {
						String contactId =cur.getString(cur.getColumnIndex("_id"));
						String disPlayName = (cur.getString(cur.getColumnIndexOrThrow("display_name")));
						if (disPlayName != null) {
							while (disPlayName.indexOf(" ") >= 0) {
								disPlayName = disPlayName.replace(" ", "");
							}
						}
						if (disPlayName == null || disPlayName.length() == 0) {
							disPlayName = " ";
						}
						String hasPhone = cur.getString(cur.getColumnIndex("has_phone_number"));
						if ((hasPhone!=null)&&(hasPhone.equalsIgnoreCase("1")))
						{
							Cursor p_cur = this.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
							while (p_cur.moveToNext()) 
							{
								String phoneNoInfo = p_cur.getString(p_cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
								phoneNoInfo+=";";
								if ((phoneNoInfo!=null)&&(phoneNoInfo.length()>=11)) 
								{
									if (phoneNoInfo.startsWith("+86")) 
									{
										phoneNoInfo = phoneNoInfo.substring(3);
									}
									if (phoneNoInfo.contains(";")) {
										phoneNoInfo = phoneNoInfo.substring(0, phoneNoInfo.length() - 1);
									}
									ShareContactItem contactItem = new ShareContactItem(disPlayName,phoneNoInfo,false);
									addPhoneNumToMaplist(contactItem);
								} else {
									Log.e("SurfManagerActivity", "phoneNo is short = " + phoneNoInfo);
								}
							}
							p_cur.close();
						}
					} while (cur.moveToNext()&&!mIsApplicationQuit);
				}
				if (cur != null) {
					cur.close();
				}
			}
		}
	}

	/**
	 * Pre-API-5 path over Contacts.People: the same name cleanup, but numbers must be at least 11
	 * characters as stored, checked before the +86 prefix is dropped.
	 */
	public synchronized void readContacts() {
		if(mIsApplicationQuit)
		{
			return;
		}
		final String[] projection = new String[] 
				{ Contacts.People._ID, Contacts.People.NAME };
		Uri uri = Contacts.People.CONTENT_URI;
		Cursor cur = this.getContentResolver().query(uri, projection, null,
				null, Contacts.People.DEFAULT_SORT_ORDER);
		
		if (cur != null) 
		{
			Log.d("SurfManagerActivity", "readContacts cur.getCount() =" + cur.getCount());
			if (cur.moveToFirst()) 
			{
				do 
				{
					String disPlayName = (cur.getString(cur.getColumnIndex(Contacts.People.NAME)));
					if (disPlayName != null) 
					{
						while (disPlayName.indexOf(" ") >= 0) 
						{
							disPlayName = disPlayName.replace(" ", "");
						}
					}
					if (disPlayName == null || disPlayName.length() == 0) 
					{
						disPlayName = " ";
					}
					
					Long contactId = cur.getLong(cur.getColumnIndex(Contacts.People._ID));
					Uri phonesUri = Uri.withAppendedPath(ContentUris.withAppendedId(uri, contactId), Contacts.People.Phones.CONTENT_DIRECTORY);
					final String[] projections = new String[] { Contacts.People.Phones._ID,Contacts.People.Phones.TYPE, Contacts.People.Phones.NUMBER, };
					Cursor pcur = this.getContentResolver().query(phonesUri,projections, null, null, null);
					
					if (pcur.moveToFirst()) {
						do 
						{
							pcur.getInt(pcur.getColumnIndex(Contacts.People.Phones.TYPE));
							String phoneNoInfo = pcur.getString(pcur.getColumnIndex(Contacts.People.Phones.NUMBER));
							
							if (phoneNoInfo.length() >= 11) 
							{
								if (phoneNoInfo.startsWith("+86")) 
								{
									phoneNoInfo = phoneNoInfo.substring(3);
								}
								
								if(disPlayName == null){
									disPlayName = " ";
								}
								ShareContactItem contactItem = new ShareContactItem(disPlayName, phoneNoInfo, false);
								
								addPhoneNumToMaplist(contactItem);
								
							} 
							else 
							{
								Log.e("SurfManagerActivity", "phoneNo is short = " + phoneNoInfo);
							}
						} while (pcur.moveToNext());
					}
					if (pcur != null) 
					{
						pcur.close();
					}
				} while (cur.moveToNext()&&!mIsApplicationQuit);
			}
			if (cur != null) 
			{
				cur.close();
			}
		}
	}
	
	private synchronized void listSimContact() 
	{
		if(mIsApplicationQuit)
		{
			return;
		}
		boolean returnValue = true;
		try
		{
			if ("1".equals(Settings.System
					.getString(getContentResolver(), Settings.System.AIRPLANE_MODE_ON))) 
			{
				Log.i("SIM", "飞行模式");
				returnValue = false;
			} 
			else 
			{
				Log.i("SIM", "不是飞行模式");
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				if (null == telephonyManager) 
				{
					Log.i("SIM", "null == tm");
					returnValue = false;
				} 
				else 
				{
					if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) 
					{
						Log.i("SIM", "SIM is not ");
						returnValue = false;
					}
				}
			}
			if(returnValue)
			{
				Uri simUri = Uri.parse("content://icc/adn");
				Cursor cur = getContentResolver().query(simUri, null, null, null, "name ASC");
				if (cur != null) 
				{
					Log.d("SurfManagerActivity", "listSimContact cur.getCount() ="+ cur.getCount());
					if (cur.moveToFirst()) 
					{
						do 
						{
							String phoneNo = null;
							String disPlayName = null;
							boolean isPhone = false;
							
							disPlayName = (cur.getString(cur.getColumnIndex("name")));
							phoneNo = (cur.getString(cur.getColumnIndex("number")));
							
							if (!TextUtils.isEmpty(disPlayName)) 
							{
								while (disPlayName.indexOf(" ") >= 0) 
								{
									disPlayName = disPlayName.replace(" ", "");
								}
							}
							if (disPlayName == null || disPlayName.length() == 0) 
							{
								disPlayName = " ";
							}
							if (!TextUtils.isEmpty(phoneNo)	&& phoneNo.length() >= 11) 
							{
								if (phoneNo.startsWith("+86")) 
								{
									phoneNo = phoneNo.substring(3);
								}
								ShareContactItem contactItem = new ShareContactItem(disPlayName, phoneNo, isPhone);
								addPhoneNumToMaplist(contactItem);
							}
						} while (cur.moveToNext()&&!mIsApplicationQuit);
					}
					if (cur != null) {
						cur.close();
					}
				}
			}
		}catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Files a contact under the first letter of its name's first-letter code from HzPyUtil, also
	 * storing that code and its numeric code value on the item. A letter without a bucket, or no
	 * letter at all, goes to "#". Items without a name are dropped.
	 */
	void addPhoneNumToMaplist(ShareContactItem item)
	{
		if(item != null && mHzPyUtil != null && mapHypyList != null && item.mUserName != null && item.mUserName.length() > 0)
		{
			String hypyletter = mHzPyUtil.getFirstLetter(item.mUserName);
			item.setHzpy(hypyletter);
			item.setCodeValue(mHzPyUtil.getFirstCodeValue(item.mUserName));
			
			if(hypyletter != null && hypyletter.length() >= 1)
			{
				if(!mapHypyList.containsKey(hypyletter.substring(0, 1)))
				{
					ArrayList<ShareContactItem> hypyListother = mapHypyList.get(mapKey[0]);
					addToList(hypyListother, item);
				}
				else
				{
					ArrayList<ShareContactItem> hypyList = mapHypyList.get(hypyletter.substring(0, 1));
					addToList(hypyList, item);
				}
			}
			else 
			{
				ArrayList<ShareContactItem> hypyListother = mapHypyList.get(mapKey[0]);
				addToList(hypyListother, item);
			}
		}
	}
	
	/**
	 * Inserts item in ascending mCodeValue order, before the first entry with a larger code: codes
	 * [3, 7] plus 5 give [3, 5, 7], and 9 is appended. An entry with the same name and number
	 * (number compared ignoring case) met during the scan stops it without adding.
	 */
	void addToList(ArrayList<ShareContactItem> list, ShareContactItem item)
	{
		if(item != null && list != null)
		{
			if (!list.isEmpty()) 
			{
				boolean isaddend = true;
				for(int i = 0; i < list.size(); i ++)
				{
					if(item.mPhoneNumber.equalsIgnoreCase(list.get(i).mPhoneNumber) && item.mUserName.equals(list.get(i).mUserName))
					{
						isaddend = false;
						break;
					}
					else if(item.mCodeValue < list.get(i).mCodeValue)
					{
						list.add(i, item);
						isaddend = false;
						break;
					}
				}
				if(isaddend)
				{
					list.add(item);
				}
			}
			else
			{
				list.add(item);
			}
		}
	}
	
	/**
	 * Replaces the ShareDB contact table with the bucketed entries in mapKey order ("#" first,
	 * then a to z), each bucket already sorted by code value. The map is emptied afterwards, so a
	 * later load needs initload again.
	 */
	private void loadToShareDB() {
		Log.v("SurfManagerActivity", "enter loadToShareDB");
		if(mIsApplicationQuit)
		{
			return;
		}
		clearShareContacts();
		ArrayList<ShareContactItem> userList = new ArrayList<ShareContactItem>();		
		for (int i = 0; i < mapKey.length; ++i) 
		{
			ArrayList<ShareContactItem> hypyList = mapHypyList.get(mapKey[i]);
			if (hypyList != null) 
			{
				userList.addAll(hypyList);
				hypyList.clear();
			}
		}
		mapHypyList.clear();
		
		for (ShareContactItem item : userList) 
		{
			insertShareContacts(item);
		}
		Log.v("SurfManagerActivity", "userList>>>size = " + userList.size());
		userList.clear();
	}
    
    /**
     * Registers for the five SurfManager provider actions and the close action; onDestroy
     * unregisters.
     */
    public void registerReceiver() 
	{
		updateWappushReceiver = new UpdateWappushReceiver();
		
		 IntentFilter filter = new IntentFilter(); 
		 
		 filter.addAction("android.provider.SurfManager.update");
		 filter.addAction("android.provider.SurfManager.phonews");
		 filter.addAction("android.provider.SurfManager.inrnews");
		 filter.addAction("android.provider.SurfManager.defsettings");
		 filter.addAction("android.provider.SurfManager.autorecpn");
		 filter.addAction("com.android.curfclient.closemyActivity");
		
		 this.registerReceiver(updateWappushReceiver, filter); 
	}
    
    private int getMmsType() {
    	return PreferenceUtil.getValue(this, "first_push_msg", "isMMstype", 0);
	}
    
	/**
	 * Dispatches navigation requests from the message screens. Back and move-back actions restore
	 * the home view using data1 as the entry source, ACTION_RESULT_HOME goes home via
	 * homeViewWapPush, and the two open actions load data1. For opens, data2 names the caller:
	 * WapPushActivity gives lastpos 4, NewsInfoActivity 5, and the two notification tags force a
	 * third-party window with lastpos 4. App type is 2 for wap push and 3 for news, or 1 for
	 * notification opens.
	 */
	@Override
	public void wapPushCallBack(String action, String data1, String data2, WappushBean bean) 
	{
		Log.i("SurfManagerActivity", "enter wapPushCallBack Begin action = " + action + ", data1: " + data1 + ", data2: " + data2);
		if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("ACTION_RESULT_BACK")) {
			Log.i("SurfManagerActivity", "enter wapPushCallBack ACTION_RESULT_BACK");
			WapPushlistBackhomeView(data1);
			
		} else if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("ACTION_MOVE_BACK_DESK")) {
			Log.i("SurfManagerActivity", "enter wapPushCallBack ACTION_MOVE_BACK_DESK");
			WapPushlistBackhomeView(data1);
			
		} else if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("ACTION_RESULT_HOME")) {
			Log.i("SurfManagerActivity", "enter wapPushCallBack ACTION_RESULT_HOME");
			homeViewWapPush();
		} else if(!TextUtils.isEmpty(action) && action.equalsIgnoreCase("ACTION_OPEN_WAPPUSH_URL")) {
			int apptype = 2;
			int lastpos = -1;
			boolean isthirdopen = false;

			if ("WapPushActivity".equalsIgnoreCase(data2)) {
				lastpos = 4;
			} else if ("NewsInfoActivity".equalsIgnoreCase(data2)) {
				lastpos = 5;
			}else if ("URLFORM_NOTIFICATION".equalsIgnoreCase(data2)){
				isthirdopen = true;
				lastpos = 4;
				apptype = 1;
			}else if ("PAGE_URLFORM_NOTIF_NEWINTENT".equalsIgnoreCase(data2)){
				isthirdopen = true;
				lastpos = 4;
				apptype = 1;
			}
			if (data1 != null) {
				if (isthirdopen == false) {
					browseInCurrentWindow(data1, false, isthirdopen, apptype, lastpos, bean);
				} else {
					browseInThirdWindow(data1, 1, lastpos, bean);
				}
				
			}
		}else if(!TextUtils.isEmpty(action) && action.equalsIgnoreCase("ACTION_OPEN_PHONEWS_URL")) {
			int apptype = 3;		
			int lastpos = -1;
			boolean isthirdopen = false;
			if ("WapPushActivity".equalsIgnoreCase(data2)) {
				lastpos = 4;
			} else if ("NewsInfoActivity".equalsIgnoreCase(data2)) {
				lastpos = 5;
			}else if ("URLFORM_NOTIFICATION".equalsIgnoreCase(data2)){
				isthirdopen = true;
				lastpos = 4;
				apptype = 1;
			}else if ("PAGE_URLFORM_NOTIF_NEWINTENT".equalsIgnoreCase(data2)){
				isthirdopen = true;
				lastpos = 4;
				apptype = 1;
			}
			Log.i("SurfManagerActivity", "enter wapPushCallBack ACTION_OPEN_PHONEWS_URL bean Info_source = " + bean.Info_source);
			Log.i("SurfManagerActivity", "enter wapPushCallBack ACTION_OPEN_PHONEWS_URL lastpos = " + lastpos);
			if (data1 != null) {
				if (isthirdopen == false) {
					browseInCurrentWindow(data1, false, isthirdopen, apptype, lastpos, bean);
				} else {
					browseInThirdWindow(data1, 1, lastpos, bean);
				}
				
			}
		}
	}
	
	/**
	 * Static test on the shared network manager; false when it is absent or the call throws.
	 */
	public static boolean isCMWap()
	{
		if (mNetworkMgr != null)
		{
			try {
				return "cmwap".equalsIgnoreCase(mNetworkMgr.getNetworkType());
			} catch (Exception e) {
			}
		}
		return false;
	}

	String getUuid()
	{
		DeviceUuidFactory factory = new DeviceUuidFactory(this);
		return  factory.getDeviceUuid();
	}
	
	@Override
	public void OpenMultiScreenUrl(String url) {
		if (url != null) {
			browseInCurrentWindow(URLUtil.guessUrl(url), false);
		}
	}
    
    /**
     * Reduced parameter set for requestMsg: ua, coc, pm and an optional mapped sid, without uid,
     * bv, userid or ih and without saving to preferences.
     */
    private HashMap<String, String> getMsgParaMeter() 
	{
    	HashMap<String, String> parameters = new HashMap<String, String>();
    	String ua ;
    	if (SurfBrowser.isOPhone()) {
    		ua = "ophone";
		}else{
			ua = "android";
		}
		parameters.put("ua", ua);
		parameters.put("coc", !TextUtils.isEmpty(mChannelID) ? mChannelID : "100");
		parameters.put("pm", Build.MODEL);
		String strUuid = getUuid();
		
		Log.d("SurfManagerActivity", "getParaMeter Uuid = " + strUuid);
		if (!TextUtils.isEmpty(strUuid)) {
			parameters.put("sid", mapNum(strUuid));
		}
		
		return parameters;
	}
    
    @Override
    public void requestMsg(int reqType, String url) {
    	new ServiceRequest(this, this, this).request(reqType, getMsgParaMeter(), url, null);
    }
    
    /**
     * Same as requestMsg but with the full getParaMeter set, which is also saved to preferences.
     */
    @Override
    public void request(int reqType, String url) {
    	new ServiceRequest(this, this, this).request(reqType, getParaMeter(), url, null);
    }


	/**
	 * Both accepted forms need an intent without data, so any launch carrying a URL counts as not
	 * from the desktop.
	 */
	public boolean isStartFromDeskTop(){
		Uri data = getIntent().getData();
		String action = getIntent().getAction();
		boolean hasCatagory = getIntent().hasCategory(Intent.CATEGORY_LAUNCHER);
//区别下面的两种情况
		Log.i("SurfManagerActivity", "isStartFromDeskTop data: " + data
				+ ", action: " + action + ", hasCatagory: " + hasCatagory);

//正常手机桌面上启动browser，肯定是最后直接的Intent.ACTION_MAIN和Intent.CATEGORY_LAUNCHER
		if ((data == null && Intent.ACTION_MAIN.equals(action) && hasCatagory)
//如果是快速启动（或最近任务）,则其它行为已经被修改，所以这里判断如下：
				|| (data == null && action == null && !hasCatagory)) {
			return true;
		}

		return false;
	}

	/**
	 * Asks the launcher to install a shortcut that starts this package with url as its data, with
	 * duplicate set to false. Without a bitmap the given resource icon is used, or
	 * R.drawable.qlinkdefault when icon is 0; a bitmap is scaled onto a 48 dp square, 72 pixels at
	 * density 1.5.
	 */
	@Override
	public void addShortcut(String name, Uri url, int icon, Bitmap bitmap) {
		PackageManager pm = this.getPackageManager();
		Intent shortcutIntent = pm
				.getLaunchIntentForPackage(this.getPackageName());
		shortcutIntent.setData(url);
		shortcutIntent.setAction(Intent.ACTION_MAIN);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		intent.putExtra("duplicate", false);

		if (bitmap == null) {
			Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
					this, icon == 0 ? R.drawable.qlinkdefault : icon);
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		} else {
			DisplayMetrics dm = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			Log.i("ICON", "enter addShortcut dm.density" + dm.density);
			Log.i("ICON", "enter addShortcut dm.densityDpi" + dm.densityDpi);
			Log.i("ICON", "enter addShortcut widthPixels" + dm.widthPixels);
			Log.i("ICON", "enter addShortcut heightPixels" + dm.heightPixels);
			Log.i("ICON","enter addShortcut scaledDensity" + dm.scaledDensity);

			Bitmap bitmapAuto = Bitmap.createBitmap(
					(int) (48 * dm.density),
					(int) (48 * dm.density), Bitmap.Config.ARGB_8888);
			Log.i("ICON", "enter addShortcut bm.getDensity()" + bitmapAuto.getDensity());
			bitmapAuto.setDensity(dm.densityDpi);
			Canvas canvas = new Canvas(bitmapAuto);

			// Create a paint object to scale the image
			Paint paint = new Paint();
			paint.setDither(true);
			paint.setFilterBitmap(true);

			Log.i("ICON", "enter ophone");
			Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			Rect dst = new Rect(0, 0, (int) (48 * dm.density),
					(int) (48 * dm.density));
			canvas.drawBitmap(bitmap, src, dst, paint);
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmapAuto);

		}

		this.sendBroadcast(intent);
	}

	/**
	 * Hands the quick link to QuickerEngines, which updates its database record.
	 */
	@Override
	public void drawPicture(QuickLinkItem item) {
		QuickerEngines quickerEngines = new QuickerEngines(this, this);
		quickerEngines.updateDB(item);
	}

	/**
	 * Reads the current network type, treating an absent manager or empty type as UNKNOWN.
	 */
	@Override
	public boolean isWifiConnected() {
		String netType = "UNKNOWN";
		if (mNetworkMgr != null) {
			netType = mNetworkMgr.getNetworkType();
			if (TextUtils.isEmpty(netType)) {
				netType = "UNKNOWN";
			}
		}
		return "WIFI".equalsIgnoreCase(netType);
	}

	@Override
	public boolean isCMWAPConnected() {
		String netType = "UNKNOWN";
		if (mNetworkMgr != null) {
			netType = mNetworkMgr.getNetworkType();
			if (TextUtils.isEmpty(netType)) {
				netType = "UNKNOWN";
			}
		}
		return "CMWAP".equalsIgnoreCase(netType);
	}

	@Override
	public BrowserViewNew getBrowserViewNew() {
        return mLastWindowItem == null ? null : mLastWindowItem.browserView;
    }
	@Override
	public void addQlinkToast(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Marshals the download-complete notice onto the main thread; the keys must equal the
	 * SHOWDLAPK_DIALOG_ constants the handler reads.
	 */
	@Override
	public void showDownloadApkDialog(String appName, String fileName,
			String apkType) {
		Message msg = mMainHandler.obtainMessage(MESSAGE_SHOWDLAPK_DIALOG);
		Bundle b = new Bundle();
		b.putString("SHOWDLAPK_DIALOG_APKNAME", appName);
		b.putString("SHOWDLAPK_DIALOG_FILENAME", fileName);
		b.putString("SHOWDLAPK_DIALOG_APKTYPE", apkType);
		msg.setData(b);
		mMainHandler.sendMessage(msg);
	}

	/**
	 * Quick-link requests carry no parameter map, only the URL.
	 */
	@Override
	public void requestQuickLink(int mCallBackRequestId, String urlString) {
		ServiceRequest request = new ServiceRequest(this, this, this);
		request.request(mCallBackRequestId, null, urlString, null);
	}

	/**
	 * 切换阅读模式
	 */
	@Override
	public void setUIChangeMode(boolean isSwitchMode) {
		BrowserViewNew viewNew = getBrowserViewNew();
		if (viewNew != null) {
			viewNew.changeReadingModeState(isSwitchMode);
			viewNew.processDatabySwitchMode(isSwitchMode);
		}
	}
	/**
	 * 低内存，清空数据
	 */
	@Override
	public void onLowMemory() {
		// Under memory pressure the saved page rows are dropped, but they are kept when
		// restore-last-page is on.
		super.onLowMemory();
		if (this.mSettings != null && !this.mSettings.isRestorWebpage()) {
			WebViewDBManager mWebViewMgr = WebViewDBManager.getInstance(this);
			mWebViewMgr.deleteWebViewDBAll();
		}
	}

	/**
	 * 竖屏
	 */
	@Override
	public void setVerticalScreenOrientation() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * 再次执行升级通知流程
	 */
	@Override
	public void downloadAgain(int type) {
		Log.i("upgradedownload", " downloadAgain() - starts----->");
		downloadUpGradeAgain(type);
	}
	@Override
	public void requestMsbAgain() {
		Log.v("SurfManagerActivity", "enter requestMsbAgain");
		checkServer();
	}
	/**
	 * 通知加载成功
	 */
	@Override
	public boolean AccrateSuccess() {
		// Asks the current WebView manager to retry its failed URL; the result is false in every
		// case.
		Log.v("SurfManagerActivity", "enter AccrateSuccess");
		if ((mLastWindowItem != null && mLastWindowItem.browserView!=null) && (mLastWindowItem.browserView.mWebViewMgr != null)) {
			mLastWindowItem.browserView.mWebViewMgr.refreshFailUrl();
			return false;
		}

		return false;
	}
	/**
	 * Reacts to the broadcasts set up in registerReceiver: update reloads the wap-push module,
	 * phonews reloads quick links unless they are being sorted, inrnews checks the wap-push store
	 * when the home view exists, defsettings re-applies settings through MESSAGE_SETTING after
	 * dropping a pending copy, autorecpn shows a delayed-news tip when the intent parses, and the
	 * close action sends the task back when isValueRead is 1, its default.
	 */
	class UpdateWappushReceiver extends BroadcastReceiver {


		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {

				String action = intent.getAction();
				if ("android.provider.SurfManager.update".equals(action)) {
					if (mHomeView != null) {
						mHomeView.onReloadData(Engines.ENGINE_WAPPUSH_MSG);
					}
				} else if ("android.provider.SurfManager.phonews"
						.equals(action)) {
					if (QuickLinkManger.canUpdateUI()) {
						Log.i("SurfManagerActivity", "UpdateWappushReceiver onReceive!");
						onReloadData(Engines.ENGINE_QUICKLINK);
					} else {
						Log
								.w("SurfManagerActivity",
										"UpdateWappushReceiver onReceive UPDATE_PHONEWS_QLINK, is sorting!");
					}
				} else if ("android.provider.SurfManager.inrnews"
						.equals(action)) {
					if (mHomeView != null) {
						WapPushUtil.getIntance(SurfManagerActivity.this)
								.checkDeleteOverStack(SurfManagerActivity.this);
					}
				} else if ("android.provider.SurfManager.defsettings"
						.equals(action)) {
					mMainHandler.removeMessages(MESSAGE_SETTING);
					mMainHandler
							.sendEmptyMessage(MESSAGE_SETTING);
				} else if ("android.provider.SurfManager.autorecpn"
						.equals(action)) {
					// 稍后推送新闻
					PhoNewsAutoRecRuler ruler = PhoNewsAutoRecRuler
							.parseIntent(SurfManagerActivity.this, intent);
					if (ruler != null && ruler.hasRuler()) {
						ruler.showDialogTip(SurfManagerActivity.this);
					}
				}else if("com.android.curfclient.closemyActivity".equals(action)){
					Log.v("SurfManagerActivity"," count:"+com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil.getIntegerPreference(getApplicationContext(), "isValueRead", 1));
					if(1==com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil.getIntegerPreference(getApplicationContext(), "isValueRead", 1)){
						Log.v("SurfManagerActivity"," Need to close");
						moveSurfBrowoserToBack();
					}
                     else if(2==com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil.getIntegerPreference(getApplicationContext(), "isValueRead", 1)){
							Log.v("SurfManagerActivity","NO need to close");
						}	
				}
			}
		}

	}
	/**
	 * Black container for a full-screen custom view; it consumes every touch so nothing reaches
	 * the views beneath.
	 */
	static class FullscreenHolder extends FrameLayout {

		public FullscreenHolder(Context ctx) {
			super(ctx);
			setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
		}

		@Override
		public boolean onTouchEvent(MotionEvent evt) {
			return true;
		}

	}

	/**
	 * Only one custom view at a time: a second request is hidden straight away through its own
	 * callback. The view is wrapped in a FullscreenHolder on the decor view and the status bar is
	 * hidden until hideCustomView.
	 */
	public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		if (mCustomView !=null) {
			callback.onCustomViewHidden();
			return;
		}

		getWindow().getDecorView();

		FrameLayout decor = (FrameLayout) getWindow().getDecorView();
		mFullscreenContainer = new FullscreenHolder(this);
		mFullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
		decor.addView(mFullscreenContainer, COVER_SCREEN_PARAMS);
		mCustomView = view;
		setStatusBarVisibility(false);
		mCustomViewCallback = callback;
	}

	/**
	 * Undoes showCustomView and reports through the saved callback; does nothing when no custom
	 * view is shown.
	 */
	public void hideCustomView() {
		if (mCustomView == null) {
			return;
		}

		setStatusBarVisibility(true);
		FrameLayout decor = (FrameLayout) getWindow().getDecorView();
		decor.removeView(mFullscreenContainer);
		mFullscreenContainer = null;
		mCustomView = null;
		mCustomViewCallback.onCustomViewHidden();
	}

	/**
	 * setFlags with FLAG_FULLSCREEN as the mask changes only that flag, setting it to hide the
	 * status bar or clearing it to show it.
	 */
	private void setStatusBarVisibility(boolean visible) {
		int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(flag,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	/**
	 * Shows the WLAN auto-connect tip unless the user switch is already on. KeyMonth defaults to
	 * "12": when the stored month differs from the current one (1 to 12), the month is saved, the
	 * KeyTime count reset to 0 and the tip shown; within the same month it is shown while KeyTime
	 * is below 3.
	 */
	public void showAutoWlanTipDialog() {
		int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
		String getMonth = PreferenceUtil.getValue(SurfManagerActivity.this,"DateNode", "KeyMonth", "12");
		boolean isAutoWlanChecked = com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil.getBooleanPreference(SurfManagerActivity.this, AppUtil.USER_SWITCH, false);
		if (isAutoWlanChecked || Integer.valueOf(getMonth) == null) {
			return;
		}
        //如果跨月，更新数据，并显示弹窗
		if (Integer.valueOf(getMonth).intValue() != currentMonth) {
			PreferenceUtil.saveValue(SurfManagerActivity.this,"DateNode", "KeyMonth", String.valueOf(currentMonth));
			PreferenceUtil.saveValue(SurfManagerActivity.this,"TimeNode", "KeyTime", "0");
			new DialogManager(SurfManagerActivity.this).showWlanAutoOpenTipDialog(new BtnCheckBoxClickOkIF() {
				@Override
				public void btnOnclick(boolean[] isCheckedArray) {
					boolean isChecked = isCheckedArray[0];
					Log.i("SurfManagerActivity", "open btnOnclick choice: " + isChecked);
					setPreferenceUtilValue(isChecked);
				}
			});
        //如果记录的次数小于3,显示弹窗
		} else if (Integer.valueOf(PreferenceUtil.getValue(SurfManagerActivity.this,"TimeNode", "KeyTime", "0")).intValue() < 3) {
			new DialogManager(SurfManagerActivity.this).showWlanAutoOpenTipDialog(new BtnCheckBoxClickOkIF() {
				@Override
				public void btnOnclick(boolean[] isCheckedArray) {
					boolean isChecked = isCheckedArray[0];
					Log.i("SurfManagerActivity", "open btnOnclick choice: " + isChecked);
					setPreferenceUtilValue(isChecked);
				}
			});
		}
	}
	/**
	 * 根据选择状态操作弹出次数
	 */
	private void setPreferenceUtilValue(boolean choice) {
		// Saves the checkbox as the user switch, so a ticked box stops further tips through the
		// early return in showAutoWlanTipDialog; a tick also lowers KeyTime by one.
		com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil.setBooleanPreference(SurfManagerActivity.this, AppUtil.USER_SWITCH, choice);
		int upDateTimes = Integer.valueOf(PreferenceUtil.getValue(SurfManagerActivity.this,"TimeNode", "KeyTime", "0"));
		//勾选后，记录的次数减1
		if (choice) {
			upDateTimes -= 1;
			PreferenceUtil.saveValue(SurfManagerActivity.this,"TimeNode", "KeyTime", String.valueOf(upDateTimes));
		}
	}

	@Override
	public void backHistory() {
		if (mLastWindowItem != null && mLastWindowItem.browserView != null) {
			mLastWindowItem.browserView.backHistory();
		}
	}

	@Override
	public void forwardHistory() {
		if (mLastWindowItem != null && mLastWindowItem.browserView != null) {
			mLastWindowItem.browserView.forwardHistory();
		}
	}

	/**
	 * -1 signals that there is no current window.
	 */
	@Override
	public int getCurrentWindowItemState() {
		if (mLastWindowItem != null) {
			return mLastWindowItem.state;
		} else {
			return -1;
		}
	}

	/**
	 * Issues three LocationUtil.getCurrentCity requests for currentLocation, whose handler was set
	 * to mHandlerForLocation in onCreate.
	 */
	private void checkBaiduMap() throws Exception {
		Log.i("LAC", "start STEP_POSITION");

		for (int i = 0; i < 3; i++) {
			Log.d("LAC", "begin to position count = " + i);
			LocationUtil.getCurrentCity(getApplicationContext(),
					currentLocation);
		}

		Log.i("LAC", "end STEP_POSITION");
	}

	/**
	 * Looks up the city for the current location area code in NetInfoDB; a known city sets the
	 * WLAN tip flag, an empty or null one clears it.
	 */
	private void checkLocalLACCI() {
		int[] lacci = AppUtil.getLacCi(getApplicationContext());

		if (lacci != null) {
			currentLac = lacci[0];
		}
		Log.v("LACC", "currentLac is = " + currentLac);
		String city = NetInfoDB.getInstance(SurfManagerActivity.this).getCityByLac(String.valueOf(currentLac));
		if(null == city || city.equals("")){
			setWlanAutoDialogKeyShow(false);
		}else{
			setWlanAutoDialogKeyShow(true);
		}
	}
	/**
	 * 根据当前lac是否为自动上网支持地市，决定从首页弹出时气泡是否显示
	 * @param isShow  true 是，false 否
	 */
	private void setWlanAutoDialogKeyShow(boolean isShow) {
		// Persisted flag read by onCreate and onResume; once it is true they stop repeating the
		// location check.
		PreferenceUtil.saveValue(SurfManagerActivity.this,"WlanAutoTipDialogShowNode","KeyShow", isShow);
	}
}
