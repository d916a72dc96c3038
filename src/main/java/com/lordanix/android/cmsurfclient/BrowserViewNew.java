/*
 * Hosts one browser window: it inflates the browser layout, owns a WebViewManager holding the page
 * views, and mirrors page events (start, progress, finish, error, title) onto two sets of
 * controls. One set is a title bar and bottom toolbar for normal mode; the other is a slim toolbar
 * for full screen or PhoNews read mode. Buttons, keys, the options menu and the context menu route
 * back into the WebViewManager or to SurfManagerActivity, which starts the child screens. mItem
 * holds the current URL and title; page events update it, and bookmark, share and refresh read it.
 * A Handler on the view's thread carries delayed control hides, OMS download and parse requests,
 * and download progress from a content observer on the download provider.
 */
package com.lordanix.android.cmsurfclient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Proxy;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Browser;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordanix.android.cmsurfclient.bookmark.BookmarkManager;
import com.lordanix.android.cmsurfclient.bookmark.IBookmarkManager;
import com.lordanix.android.cmsurfclient.bookmark_history.BookmarkHistoryTabActivity;
import com.lordanix.android.cmsurfclient.download.provider.DownloadProviderHelper;
import com.lordanix.android.cmsurfclient.download.provider.DownloadSettings;
import com.lordanix.android.cmsurfclient.download.provider.Downloads;
import com.lordanix.android.cmsurfclient.download.ui.DownloadHomeTabActivity;
import com.lordanix.android.cmsurfclient.history.BackHistoryDialog;
import com.lordanix.android.cmsurfclient.history.BackHistoryDialogIF;
import com.lordanix.android.cmsurfclient.history.HistoryDB;
import com.lordanix.android.cmsurfclient.history.UrlHistory;
import com.lordanix.android.cmsurfclient.httpModule.HtmlParser;
import com.lordanix.android.cmsurfclient.menu.BrowserOptionsMenu;
import com.lordanix.android.cmsurfclient.menu.FeedbackActivity;
import com.lordanix.android.cmsurfclient.menu.IBrowseOptionMenuIF;
import com.lordanix.android.cmsurfclient.naviedit.NaviEditSearchActivity;
import com.lordanix.android.cmsurfclient.naviedit.NaviEditUrlActivity;
import com.lordanix.android.cmsurfclient.plugin.Plugin;
import com.lordanix.android.cmsurfclient.plugin.PluginManager;
import com.lordanix.android.cmsurfclient.popupwindow.ActionItem;
import com.lordanix.android.cmsurfclient.popupwindow.QuickAction;
import com.lordanix.android.cmsurfclient.preference.SurfBrowserSettings;
import com.lordanix.android.cmsurfclient.provider.MsgDBManager;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkItem;
import com.lordanix.android.cmsurfclient.quicklink.QuickerEngines;
import com.lordanix.android.cmsurfclient.service.SynHelper;
import com.lordanix.android.cmsurfclient.service.entry.MoreContentEngines;
import com.lordanix.android.cmsurfclient.service.entry.OpenAppItem;
import com.lordanix.android.cmsurfclient.service.entry.SearchEngines;
import com.lordanix.android.cmsurfclient.service.entry.SearchItem;
import com.lordanix.android.cmsurfclient.share.ShareImageActivity_v2;
import com.lordanix.android.cmsurfclient.share.SharePageActivity_v2;
import com.lordanix.android.cmsurfclient.surfwappush.ui.PhoNewsTheme;
import com.lordanix.android.cmsurfclient.surfwappush.ui.WapPushUtil;
import com.lordanix.android.cmsurfclient.surfwappush.ui.WappushBean;
import com.lordanix.android.cmsurfclient.utils.PreferenceUtil;
import com.lordanix.android.cmsurfclient.windows.WindowItemNew;
import com.lordanix.android.cmsurfclient.wlan.WLANOperateProcess;
import com.lordanix.android.ctrl.TitleBar;
import com.lordanix.android.utils.BtnClickOkIF;
import com.lordanix.android.utils.DialogManager;
import com.lordanix.android.utils.ReflectUtil;
import com.lordanix.utils.NumberUtils;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The implemented interfaces let WebViewManager, SelectText, BookmarkManager, BackHistoryDialog
 * and the option menu call back into this view. The constructor registers it with
 * SurfManagerCallBack as the title and bookmark listener. Several interface methods near the end
 * have empty bodies; the work happens in the overloads that take parameters.
 */
public class BrowserViewNew extends LinearLayout implements IWebViewManager, ISelectText,
		IBookmarkManager, BackHistoryDialogIF, IBrowseOptionMenuIF {

	private static final String LOG_TAG = BrowserViewNew.class.getSimpleName();
	/**
	 * Handler Message
	 */
	static final int MESSAGE_SHOW = 1;
	/**
	 * Handler message codes. mHandler handles the hide-controls, back-to-top, OMS download, OMS
	 * parse and download-progress codes; any other code falls to its default case and is ignored.
	 */
	static final int MESSAGE_HIDE_CONTROLS = 2;
	static final int MESSAGE_DOWNLOAD_OMS = 3;
	static final int MESSAGE_PARSE_OMS = 4;
	static final int MESSAGE_SCROOL_DELAY = 5;
	static final int MESSAGE_BACKTOTOP = 6;
	static final int MESSAGE_DOWNLOAD_PROGRESS = 7;

	public static final String BASE_QUERY_FLOW = "http://go.10086.cn/mb1/flow?";
	public static final String MARK_QUERY_FLOW = "coc";
	public static final String VALUE_QUERY_FLOW = "4stpssuK";

	/**
	 * Web sharing endpoints. loveShare and loveImageShare start from WEBSHAREURL and
	 * loveShareSurfMMS from WEBSHAREURLMMS; each appends a method selector and then &-joined
	 * key=value pairs built from the constants below.
	 */
	static final String WEBSHAREURL = "http://go.10086.cn/share/shareImage.do?";
	static final String WEBSHAREURLMMS = "http://go.10086.cn/assistantContentShare.do?";
	/**
	 * Message type stored in the message database for items shareable through the MMS share
	 * endpoint; getSurfMMSPer returns an issue code only for beans of this type.
	 */
	static final int ISSURFMMS = 1;
	static final String SHARETYPE_TEXT = "method=preShareText";
	static final String SHARETYPE_IMAGE = "method=preShareImage";
	static final String SHARETYPE_TEXTMMS = "method=preShareAssistant";
	/**
	 * Query keys end in '=' so callers append the encoded value directly. Text sharing in
	 * loveShare also uses the SHAREIMAGE_ keys, for the page URL and title.
	 */
	static final String SHAREPAGE_URL = "page_url=";
	static final String SHAREPAGE_TITLE = "page_title=";
	static final String SHAREPAGE_SRC = "g3url=";
	static final String SHAREIMAGE_URL = "share_url=";
	static final String SHAREIMAGE_TITLE = "share_title=";
	static final String SHAREIMAGE_SRC = "src=";
	static final String SHAREIMAGE_TAG = "shareimage.do";
	/**
	 * sharePage treats any URL with this prefix as a locally stored message page and shares it by
	 * issue code instead of offering the app chooser.
	 */
	public static final String SURFHELP = "file:";
	/**
	 * With MARK and PERIODICAL these form the 'i=<issue>&fr=<value>' tail of the MMS share request
	 * built in loveShareSurfMMS.
	 */
	static final String SURFBROWSER = "b";
	static final String MARK = "fr";
	/**
	 * SharedPreferences name under which setPromptDisplay remembers that the preload prompt has
	 * already been shown.
	 */
	static final String PRELOADING_PROMPT = "preload";
	/**
	 * Pseudo URL for the start page. The home button shows it through showWebViewFront, and
	 * longclickBackhistoryKey drops history entries carrying it.
	 */
	public static final String URL_MAINPAGE = "surf:mainpage";
	static final String PERIODICAL = "i";
	/**
	 * Origin codes kept in mLastActivityPos; deleteMMS sets URLFORM_PAGE_NewsInfoActivity only for
	 * the length of its call into the activity.
	 */
	static final int URLFORMNORMAL = 0;
	static final int URLFORMTHIRD = 1;
	static final int URLFORM_WAPPUSHLIST_URL = 2;
	static final int URLFORM_PHONENEWSLIST_URL = 3;
	public static final int URLFORM_PAGE_WapPushActivity = 4;
	public static final int URLFORM_PAGE_NewsInfoActivity = 5;

	/**
	 * Theme captured by enterPNReadMode and saved by PNReadModeOnClick; resetPNReadModeSelState
	 * does nothing while this is null.
	 */
	private PhoNewsTheme.Theme mCurrentTheme;

	/**
	 * Owning activity. Most actions reach it for child activities and window management, and its
	 * mIsFullScreen flag drives the toolbar layout.
	 */
	private SurfManagerActivity mSurfMgr = null;
	/**
	 * Holds the page views for this window; created in initWebViewMgr and destroyed in onClose.
	 */
	public WebViewManager mWebViewMgr = null;
	/**
	 * Parent of the current page view; bringWebViewToFront empties it and adds the chosen view.
	 */
	public FrameLayout mWebViewContainer = null;
	/**
	 * Hint overlay shown once, when a preloaded forward page first becomes available; see
	 * setPromptDisplay.
	 */
	private RelativeLayout mPreloadPrompt = null;
	/** current page item, surf info */
	public WindowItemNew mItem = null;
	/** indicator third open or not. */
	public int mThirdOpenway = -1;
	/**
	 * the page the browser was opened from, -1 by default.
	 */
	public int mLastActivityPos = -1;
	/**
	 * the preference value of the setting page of the third open or not.
	 */
	public boolean mIsThirdOpen = false;
	private Uri uriMMSURI = Uri.parse("content://mms");

	// full screen view
	private ProgressBar mFullScreenWebProgress = null;
	/**
	 * Progress bar inside mTitleBar2. onPageStarted, onProgressChanged and onPageFinished keep it
	 * in step with the title bar embedded in the page view.
	 */
	private ProgressBar mWebProgressUrl2 = null;
	// title bar
	private RelativeLayout mTitleBar2 = null;
	private ImageButton mButtonAddBook = null;
	/**
	 * The stop and refresh buttons in mTitleBar2 swap visibility: stop shows while loading, and
	 * refresh shows after finish, error or cancel.
	 */
	private View mButtonStop2;
	private View mButtonRefresh2;
	private View mButtonMore;
	private View mNaviUrl2;
	private TextView mWebTitle2 = null;
	// toolbar
	private LinearLayout mToolBar = null;
	// state of the close tip checkbox
	private boolean mCheck = false;
	/**
	 * Slim toolbar used in full screen and PhoNews read mode, with its own stop, show-controls,
	 * back and forward buttons. Its back and forward buttons are hidden while a page loads.
	 */
	private RelativeLayout mFullScreenToolBar = null;
	private ImageButton mButtonStopFS = null;
	private ImageButton mButtonShowFS = null;
	private ImageButton mButtonBackFS = null;
	private ImageButton mButtonFowardFS = null;
	/**
	 * Zoom buttons
	 */
	private ImageButton mButtonZoomIn;
	private ImageButton mButtonZoomOut;

	/**
	 * page fast scroller buttons
	 */
	private ImageButton mButtonScrollUp;
	private ImageButton mButtonScrollDown;

	/**
	 * Back-to-top button. It appears on touch when the page is scrolled down, and
	 * MESSAGE_BACKTOTOP hides it 1.9 s after the last touch.
	 */
	private ImageButton mButtonScrollToTop;

	private int mTryTimeCount = 2;

	/**
	 * Set while the back-history dialog opened by a long press is up. Back clicks are ignored
	 * until gotoHistory or backDialogCancel clears it, because the long-press listeners return
	 * false and the platform then also delivers a click.
	 */
	private boolean mIsBackKeyOnLongClick = false;

	private boolean mInLoad;

	/**
	 * True while a PhoNews page is in read mode; it makes the layout behave as full screen even
	 * when the activity is not.
	 */
	boolean mIsPhoNewsReadMode = false;

	// dialog list variable
	ArrayList<HashMap<String, Object>> mDlgList;

	/**
	 * Find dialog for platforms before Ice Cream Sandwich; created on first use and reused
	 * afterwards.
	 */
	FindDialog mFindDialog = null;

	/**
	 * Text selection overlay from the layout. Most actions end any active selection before they
	 * run.
	 */
	SelectText mSelectText = null;

	/**
	 * The share paths use it to ask the activity to load contacts after starting an in-app share
	 * screen.
	 */
	SurfManagerIF mSurfManagerIF = null;

	private BookmarkManager mBookmarkMgr = null;

	/**
	 * message handler.
	 */
	private Handler mHandler = new Handler() {
		// Runs on the thread that created the view, so OMS parse triggered here runs on that
		// thread too; the OMS download request itself runs on a worker thread.
		@Override
		public void handleMessage(Message msg) {
			// A pending MESSAGE_HIDE_CONTROLS or MESSAGE_BACKTOTOP is removed and resent by
			// onResume and onTouchEvent, so only the latest touch sets the hide time.
			switch (msg.what) {
			case MESSAGE_HIDE_CONTROLS:
				// Hides only the groups whose setting is on, matching what onResume and
				// onTouchEvent showed.
				if (SurfBrowserSettings.getInstance().isShowZoomControls()) {
					mButtonZoomIn.setVisibility(View.GONE);
					mButtonZoomOut.setVisibility(View.GONE);
				}
				if (SurfBrowserSettings.getInstance().isShowPageControls()) {
					mButtonScrollUp.setVisibility(View.GONE);
					mButtonScrollDown.setVisibility(View.GONE);
				}
				break;
			case MESSAGE_BACKTOTOP:
				if (mButtonScrollToTop.getVisibility() == View.VISIBLE) {
					mButtonScrollToTop.setVisibility(View.GONE);
				}

				break;
			/* oms download */
			case MESSAGE_DOWNLOAD_OMS:
				// The URL and the file name travel in the message Bundle under the same keys that
				// onDownloadOMSFile and onParseOMSFile write.
				String url = msg.getData().getString("oms_url");
				downloadAndParseOMS(url);
				break;
			case MESSAGE_PARSE_OMS:
				String filename = msg.getData().getString("oms_file");
				parseOMS(filename);
				break;
			case MESSAGE_DOWNLOAD_PROGRESS:
				// Both values are strings built by refreshDownloadProgress: the bare percent, e.g.
				// "25", for the bar, and "25%" for the label. parseInt would throw on anything but
				// digits.
				String progress = msg.getData().getString("down_progress");
				String progress_value = msg.getData().getString("down_progress_value");
				Log.i("downloadicon", "handler progress  " + progress);
				mDownloadProgressValue.setText(progress_value);
				mDownloadProgressbar.setProgress(Integer.parseInt(progress));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Full-screen view supplied by the web chrome client, for example for video. While it is
	 * non-null, the back key closes it before doing anything else.
	 */
	public View mCustomView;
	private FrameLayout mFullscreenContainer;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;

	private RelativeLayout mButtonBackOnclickRlt;
	private RelativeLayout mButtonBackThirdOnclickRlt;
	private RelativeLayout mCloseTipBtn;
	private RelativeLayout mButtonCancelOnclick;
	private RelativeLayout mButtonForwardOnclick;
	private RelativeLayout mButtonWindowOnclick;
	private ImageButton mButtonReadModeSetting;
	private ImageButton mButtonReadModeSetting2;

	private ImageButton mButtonReadingModeSetting;
	private RelativeLayout mButtonMenuOnclick;
	private ImageView mButtonMenu;

	private RelativeLayout mButtonHomeOnclick;

	private ImageView mButtonBack;
	private ImageView mButtonBackThird;
	private ImageView mButtonCancel;
	private ImageView mButtonForward;
	private ImageView mButtonWindow;
	private ImageView mButtonHome;
	private ImageView mInstallAppBtn;
	private ImageView mCloseTipCheckbox;

	private ImageView mDownloadIv;
	private TextView mDownloadProgressValue;
	private ProgressBar mDownloadProgressbar;

	/**
	 * Cursor over queued and running downloads from getTaskInQueue. It is requeried on each
	 * provider change and replaced by each isDownloading call.
	 */
	private Cursor mTasksInQueue;
	/**
	 * Result of the paused check on the row where the last scan stopped; it is true only when that
	 * row is not paused.
	 */
	private boolean mHasRunnableTask = false;
	/**
	 * Observer on the download provider. onPause unregisters it but keeps the object, so onResume
	 * can register it again while the icon is still shown.
	 */
	private DownloadObserver mDownloadoBserver;
	private RelativeLayout mDownloadRelayout;

	private RelativeLayout mOpenAppRlt;
	private TextView mInstallAppTip;
	private LinearLayout mCloseTipCheckboxLinear;
	private LinearLayout mInstallAppBtnLinear;

	/**
	 * Overlay from the inflated layout; setNightMode shows it in night mode and hides it
	 * otherwise.
	 */
	private View mNightScreenView;

	/**
	 * Inflates the layout into this view, applies night mode to the window, registers as title and
	 * bookmark listener, then builds the page manager before the controls that query it. Night
	 * mode runs before initWebViewMgr, so at this point it only sets brightness and the overlay. A
	 * non-empty window URL is loaded at once; otherwise the title shows the blank-page text.
	 */
	public BrowserViewNew(SurfManagerActivity context, WindowItemNew item, SurfManagerIF surfif,WappushBean wappushBean) {
		super(context);
		mSurfMgr = context;
		mItem = item;
		mWappushBean = wappushBean;
		this.mThirdOpenway = item.mThirdOpenway;
		mSurfManagerIF = surfif;
		// The night-mode overlay is the only view taken from the inflate result; every other view
		// is looked up later with findViewById on this view.
		mNightScreenView = LayoutInflater.from(context).inflate(R.layout.browser_new, this)
				.findViewById(R.id.layout_nightMode);
		setNightMode(mSurfMgr);
		SurfManagerCallBack.getInstance().setWebViewTitleIF(this);
		SurfManagerCallBack.getInstance().setIBookmarkManager(this);

		// Runs before initTitleBar, which embeds or removes the page view's title bar through the
		// manager and skips that work when the manager is null.
		initWebViewMgr();
		initTitleBar();
		initTitleBar2();
		initOpenApp();
		initSelectText();
		// Runs after initTitleBar2 and looks up the same mTitleBar2 view again to reach its
		// progress bar.
		initLoadProgress();
		initToolBar();
		initScrollBar();
		initZoomBar();
		initDownloadIcon();
		mBookmarkMgr = new BookmarkManager(mSurfMgr, this);
		if (!TextUtils.isEmpty(mItem.url)) {
			// loadUrl also writes the URL into mItem and into the history database before loading.
			loadUrl(mItem.url, false);
		} else {
			mWebTitle2.setText(R.string.blandpage);
		}
	}

	@Override
	public void onScrollChanged(SurfWebView wb, int l, int t, int oldl, int oldt) {
	}

	/**
	 * 判断url是不是更多内容入口地址
	 * 
	 * @param url
	 * @return
	 */
	private boolean isAddMoreContentUrl(String url) {
		// Returns true for a non-empty URL outside the app's asset folder that does not start with
		// the more-content entry URL, e.g. an ordinary web page. onPageFinished runs the
		// page-height probe only on such URLs.
		boolean result = false;
		if (!TextUtils.isEmpty(url) && !url.startsWith("file:///android_asset/")) {
			String content_url = MoreContentEngines.getMoreContentUrl(mSurfMgr);
			if (!url.equals(content_url) && !url.startsWith(content_url)) {
				result = true;
			}
		}
		return result;
	}

	private void removeMoreContentTip(SurfWebView wb) {
		if (wb != null) {
			// Runs the script from MoreContentEngines inside the page to take the tip off.
			wb.loadUrl(MoreContentEngines.removeMoreContentTip(mSurfMgr));
		}
	}

	/**
	 * Takes the page height as a string, scales it by the current zoom and compares it with twice
	 * the view height; e.g. "3000" at scale 1.5 gives 4500, above 2 x 1200. Both outcomes only
	 * log. mIsHandlered is set either way, so onPageFinished does not probe the same URL again. A
	 * non-numeric string makes Integer.valueOf throw.
	 */
	public void addMoreContentTipIfNeeded2(String height) {
		WebView wb = mWebViewMgr.getCurWebView();
		if (wb != null) {
			int htmlContentHeight = Integer.valueOf(height);
			Log.i("yytest", "addMoreContentTipIfNeeded2 htmlContentHeight : " + htmlContentHeight);
			int htmlScaleHeight = (int) (htmlContentHeight * wb.getScale());
			int viewHeight = wb.getHeight();

			if (htmlScaleHeight > viewHeight * 2) {
				Log.i("yytest", "addMoreContentTipIfNeeded---1");
			} else {
				Log.i("yytest", "addMoreContentTipIfNeeded---2");
			}
			mMoreContentBean.mIsHandlered = true;
		}
	}

	/**
	 * Tracks scrolling to decide when to remove the more-content tip. Work happens only while the
	 * viewport bottom (scrollY plus view height) has not passed the scaled content height. If the
	 * unscaled content height is at least two view heights, the tip is removed on an upward
	 * scroll, or on a downward one while scrollY stays within two view heights. With a 1000 px
	 * view, scrolling down to 1500 removes it; scrolling down to 2500 leaves it.
	 */
	private void addMoreContentTipIfNeeded(SurfWebView wb) {
		if (wb != null) {
			int htmlContentHeight = wb.getContentHeight();
			int htmlScaleHeight = (int) (htmlContentHeight * wb.getScale());
			int viewHeight = wb.getHeight();
			int scrollY = wb.getScrollY();

			// 未滚动到页面底部时才处理
			if (viewHeight + scrollY <= htmlScaleHeight) {
				// 页面高度不小于view的两倍时
				if (htmlContentHeight >= viewHeight * 2) {
					// 如果向上滑动,则删除
					if (mMoreContentBean.mPreScrollY > scrollY) {
						removeMoreContentTip(wb);
					}
					// 如果向下滑动并且未超过view的两倍高度,则删除
					else if (scrollY <= viewHeight * 2) {
						removeMoreContentTip(wb);
					}
				}
				// Saved only inside the not-at-bottom branch, so the next comparison uses the last
				// scroll position seen above the bottom.
				mMoreContentBean.mPreScrollY = scrollY;
			}
		}
	}

	/**
	 * Turning reading mode off also resets the PhoNews theme to its default.
	 */
	public void processDatabySwitchMode(boolean isReadingMode) {
		if (isReadingMode) {
			mWebViewMgr.openReadingMode();
		} else {
			mWebViewMgr.closeReadingMode();
			PhoNewsTheme.setToDefault(mSurfMgr);
		}
	}

	/**
	 * Only persists the flag; changeReadingModeState and processDatabySwitchMode apply it.
	 */
	public void setReadingModeSetting(boolean isReadingMode) {
		SurfBrowserSettings.getInstance().setReadMode(mSurfMgr, isReadingMode);
	}

	/**
	 * Updates the title-bar reading-mode icon, then the page view's state, then the registered
	 * option menu. It does not switch the page content itself.
	 */
	public void changeReadingModeState(boolean isReadingMode) {
		Log.i(LOG_TAG, "changeReadModeState   isReadMode" + isReadingMode);
		if (isReadingMode) {
			mButtonReadingModeSetting.setImageResource(R.drawable.read_mode_setting_off_press);
		} else {
			mButtonReadingModeSetting.setImageResource(R.drawable.read_mode_setting_off_normal);
		}
		if (mWebViewMgr != null) {
			mWebViewMgr.changeWebviewReadModeState(isReadingMode);
		}
		IBrowseOptionMenuIF browseOptionMenuIF = SurfManagerCallBack.getInstance()
				.getBrowseOptionMenuIF();
		if (browseOptionMenuIF != null) {
			browseOptionMenuIF.onChangeReadingMode(isReadingMode);
		}
	}

	/**
	 * Shows or hides the reading-mode button and tells the page view and the option menu. When the
	 * button becomes visible, its icon is resynced from the saved read-mode setting.
	 */
	public void refreshReadingModeVisible(boolean isReadingModeVisible) {
		Log.i(LOG_TAG, "changeReadingModeVisible   isSurport" + isReadingModeVisible);
		if (isReadingModeVisible) {
			mButtonReadingModeSetting.setVisibility(View.VISIBLE);
		} else {
			mButtonReadingModeSetting.setVisibility(View.GONE);
		}
		if (mWebViewMgr != null) {
			mWebViewMgr.changeWebviewReadModeVisible(isReadingModeVisible);
		}
		IBrowseOptionMenuIF browseOptionMenuIF = SurfManagerCallBack.getInstance()
				.getBrowseOptionMenuIF();
		if (browseOptionMenuIF != null) {
			browseOptionMenuIF.onChangeReadingModeVisible(isReadingModeVisible);
		}
		if (isReadingModeVisible) {
			changeReadingModeState(SurfBrowserSettings.getInstance().isReadMode());
		}
	}

	/**
	 * Sets the icons of both read-mode buttons and then switches the page content, unlike
	 * changeReadingModeState, which touches only the icon and the listeners.
	 */
	public void changeReadModeState(boolean isReadMode) {
		Log.i(LOG_TAG, "changeReadModeState   isReadMode" + isReadMode);
		if (isReadMode) {
			mButtonReadModeSetting2.setImageResource(R.drawable.read_mode_setting_on);
			mButtonReadModeSetting.setImageResource(R.drawable.read_mode_setting_on);
		} else {
			mButtonReadModeSetting.setImageResource(R.drawable.read_mode_setting_off);
			mButtonReadModeSetting2.setImageResource(R.drawable.read_mode_setting_off);
		}
		processDatabySwitchMode(isReadMode);
	}

	/**
	 * Enters or leaves PhoNews read mode for the given page. Exceptions are logged and swallowed,
	 * so a theme failure does not reach the caller.
	 */
	private void refreshPhoNewsReadModeBar(SurfWebView webView, String url, boolean isSimpleMode) {
		try {
			Log.i(LOG_TAG, "refreshPhoNewsReadModeBar isPhoNewsReadMode: " + isSimpleMode);
			if (isSimpleMode) {
				enterPNReadMode(webView, url);
			} else {
				exitPNReadMode(webView, url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the saved theme first, because resetPNReadModeSelState skips the reload while
	 * mCurrentTheme is null.
	 */
	private void enterPNReadMode(SurfWebView webView, String url) {
		Log.i(LOG_TAG, "enterPNReadMode");
		mCurrentTheme = PhoNewsTheme.getCurrentTheme(mSurfMgr);
		Log.i(LOG_TAG, "enterPNReadMode mCurrentTheme: " + mCurrentTheme.id);
		resetPNReadModeSelState(webView, url);
	}

	/**
	 * Only the page view is told to leave the theme; toolbar state is handled by
	 * setPhoNewsReadMode.
	 */
	private void exitPNReadMode(SurfWebView webView, String url) {
		Log.i(LOG_TAG, "exitPNReadMode");
		Log.i(LOG_TAG, "exitPNReadMode webView: " + webView);
		if (webView != null) {
			webView.exitPhoNewsTheme();
		}
	}

	private void resetPNReadModeSelState(SurfWebView webView, String url) {
		try {
			if (mCurrentTheme != null) {
				mWebViewMgr.loadPhoNewsTheme(webView, url);
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "resetPNReadModeSelState E: " + e.getMessage());
			e.printStackTrace();
		}

	}

	public SurfManagerActivity getSurfManager() {
		return mSurfMgr;
	}

	public void onClose() {
		Log.e(LOG_TAG, "onClose");
		mWebViewMgr.destroy();
	}

	/**
	 * Full-screen layout applies when the activity is in full screen or a PhoNews page is in read
	 * mode. In that case both toolbars and the page view's embedded title bar are removed.
	 * Otherwise they come back, and this view is re-registered as the title listener before the
	 * title bar is embedded again.
	 */
	public void setToolBarState() {
		boolean isFullScreen = false;
		if (mSurfMgr.mIsFullScreen || mIsPhoNewsReadMode) {
			isFullScreen = true;
		}

		if (mSurfMgr != null && isFullScreen) {
			if (mWebViewMgr != null) {
				mToolBar.setVisibility(View.GONE);
				mWebViewMgr.removeWebViewTitleBar();
			}
			mTitleBar2.setVisibility(View.GONE);
			Log.i(LOG_TAG, "setToolBarState  1 " + "mItem.url:" + mItem.url);
		} else {
			mTitleBar2.setVisibility(View.VISIBLE);
			mToolBar.setVisibility(View.VISIBLE);
			if (mWebViewMgr != null) {
				SurfManagerCallBack.getInstance().setWebViewTitleIF(this);
				mWebViewMgr.setEmbeddedTitleBar();
			}
			Log.i(LOG_TAG, "setToolBarState 2 " + "mItem.url:" + mItem.url);
		}
	}

	/**
	 * Reapplies the toolbars and control visibility from current settings. When zoom or page
	 * controls were shown, it cancels any pending MESSAGE_HIDE_CONTROLS and schedules a new one 5
	 * s out. The back-to-top button always starts hidden here.
	 */
	public void onResume() {
		Log.e(LOG_TAG, "onResume" + "  \t" + "item.mWindowID:" + mItem.mWindowID);
		Log.i(LOG_TAG,
				"BrowserViewNew "  + "mSurfMgr.mIsFullScreen-----" + mSurfMgr.mIsFullScreen + ", mIsPhoNewsReadMode = "
						+ mIsPhoNewsReadMode);

		setToolBarState();
		boolean hasDelayEvent = false;
		if (SurfBrowserSettings.getInstance().isShowZoomControls()) {
			mButtonZoomIn.setVisibility(View.VISIBLE);
			mButtonZoomOut.setVisibility(View.VISIBLE);
			hasDelayEvent = true;
		} else {
			mButtonZoomIn.setVisibility(View.GONE);
			mButtonZoomOut.setVisibility(View.GONE);
		}
		if (SurfBrowserSettings.getInstance().isShowPageControls()) {
			mButtonScrollUp.setVisibility(View.VISIBLE);
			mButtonScrollDown.setVisibility(View.VISIBLE);
			hasDelayEvent = true;
		} else {
			mButtonScrollUp.setVisibility(View.GONE);
			mButtonScrollDown.setVisibility(View.GONE);
		}
		mButtonScrollToTop.setVisibility(View.GONE);
		if (hasDelayEvent) { // send delay message.
			Message msg = new Message();
			msg.what = MESSAGE_HIDE_CONTROLS;
			mHandler.removeMessages(MESSAGE_HIDE_CONTROLS);
			mHandler.sendMessageDelayed(msg, 5000L);
		}

		// && binds tighter than ||. The observer is registered when one already exists and the
		// icon is visible, or when isDownloading finds a running task; a new observer is created
		// only in the second case. isDownloading also replaces mTasksInQueue as a side effect.
		if (mDownloadoBserver != null && mDownloadIv.getVisibility() == View.VISIBLE
				|| isDownloading()) {
			Log.i("downloadicon", "onresume() registerContentObserver");
			if (mDownloadoBserver == null) {
				Handler handler = new Handler();
				mDownloadoBserver = new DownloadObserver(handler);
			}
			mSurfMgr.getContentResolver().registerContentObserver(
					DownloadSettings.getDownloadProviderContentUri(), true, mDownloadoBserver);
		} else {
			// With nothing to watch, the icon and its progress are hidden.
			setDownloadIconINVISIBLE();
		}
		Log.i(LOG_TAG, "onResume 3 " + "mItem.url:" + mItem.url);
	}

	/**
	 * Returns true (consumed) for every key except volume keys when the volume-key setting is off.
	 * Back closes a custom full-screen view first; otherwise it navigates back or, with no back
	 * history, leaves the browser and pauses this view. Menu restores the toolbars in full screen
	 * and opens BrowserOptionsMenu with request code 4.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(LOG_TAG, "BrowserViewNew:KeyEvent.KEYCODE_BACK");
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mCustomView != null) {
				Log.d(LOG_TAG,
						"BrowserViewNew:KeyEvent.KEYCODE_BACK mSurfMgr.mCustomView != null hideCustomView");
				hideCustomView();
			} else {
				if (mSelectText != null) {
					mSelectText.endSelectText();
				}
				if (mWebViewMgr.canGoBack()) {
					mWebViewMgr.goBack();
				} else {
					backButtonForLastHistory();
					onPause();
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (mSelectText != null) {
				mSelectText.endSelectText();
			}
			if (mSurfMgr.mIsFullScreen || mIsPhoNewsReadMode) {
				mTitleBar2.setVisibility(View.VISIBLE);
				mToolBar.setVisibility(View.VISIBLE);
				mFullScreenToolBar.setVisibility(View.GONE);
			}
			Bundle b = new Bundle();
			b.putString("menu_type", "menu_browser");
			b.putBoolean("full_screen", mSurfMgr.mIsFullScreen);
			b.putBoolean("night_mode", SurfBrowserSettings.getInstance().isNightMode());
			mSurfMgr.startActivityForResult(
					new Intent(mSurfMgr, BrowserOptionsMenu.class).putExtras(b), 4);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (mSelectText != null) {
				mSelectText.endSelectText();
			}
			if (SurfBrowserSettings.getInstance().isUseVolumeKeys()) {
				// Volume keys page through the current view only when the setting allows it;
				// otherwise the key is left for the system.
				mWebViewMgr.pageDown(false);
			} else {
				handled = false;
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (mSelectText != null) {
				mSelectText.endSelectText();
			}
			if (SurfBrowserSettings.getInstance().isUseVolumeKeys()) {
				mWebViewMgr.pageUp(false);
			} else {
				handled = false;
			}
		}
		return handled;
	}

	public void onNetworkStatusChanged(int type) {
		Log.e(LOG_TAG, "onNetworkStatusChanged: network status = " + type);
		if (mWebViewMgr != null) {
			mWebViewMgr.onNetworkStatusChanged(type);
		}
	}

	/**
	 * setNightMode set mode.
	 *
	 * @param activity
	 *            object.
	 */
	void setNightMode(Activity activity) {
		// Night mode sets half window brightness and shows the overlay. Day mode sets -1, the
		// platform value that defers to the user's own brightness. The container background and
		// page views are updated only once they exist, which is not yet the case when the
		// constructor calls this.
		SurfBrowserSettings mSettings = SurfBrowserSettings.getInstance();
		boolean isNight = mSettings.isNightMode();
		WindowManager.LayoutParams layout_params = activity.getWindow().getAttributes();
		if (isNight) {
			layout_params.screenBrightness = 0.5f;
			if (mNightScreenView != null) {
				mNightScreenView.setVisibility(View.VISIBLE);
				Log.i(LOG_TAG, "layout_nightMode show");
			}
		} else {
			layout_params.screenBrightness = -1;
			if (mNightScreenView != null) {
				Log.i(LOG_TAG, "layout_nightMode Gone");
				mNightScreenView.setVisibility(View.GONE);
			}
		}
		if (mWebViewContainer != null) {
			// Grey behind the pages at night, white by day.
			mWebViewContainer.setBackgroundColor(isNight ? 0xFFD3D3D3 : 0xFFFFFFFF);
		}
		if (mWebViewMgr != null) {
			mWebViewMgr.setNightMode(isNight);
		}
		// The attributes are copied out, changed and set back; the brightness takes effect only
		// through setAttributes.
		activity.getWindow().setAttributes(layout_params);
	}

	private void setTextInRange(TextView tv, final String text) {
		tv.setText(text);
	}

	/**
	 * Writes the title to the embedded page title bar, when present, and to mTitleBar2, so
	 * whichever bar is shown is current.
	 */
	public void setTitle(final String title) {
		if(mWebViewMgr != null){
			SurfWebView webView = mWebViewMgr.getCurWebView();
			if(webView != null && webView.mTitleBar != null){
				webView.mTitleBar.setWebTitle(title);
			}
		}
		mWebTitle2.setText(title);
	}

	/**
	 * @return web title.
	 */
	public String getWebTitle() {
		// Reads mTitleBar2's text, which setTitle and onReceivedTitle keep in step with the
		// embedded bar.
		return mWebTitle2.getText().toString();
	}

	/**
	 * These three getters prefer the current page view's embedded title bar, and fall back to
	 * mTitleBar2's views when there is no page view or no embedded bar.
	 */
	public View getmButtonStop() {
		if(mWebViewMgr != null){
			SurfWebView webView = mWebViewMgr.getCurWebView();
			if(webView != null && webView.mTitleBar != null){
				return webView.mTitleBar.mButtonStop;
			}
		}
		return mButtonStop2;
	}

	public View getmButtonRefresh() {
		if(mWebViewMgr != null){
			SurfWebView webView = mWebViewMgr.getCurWebView();
			if(webView != null && webView.mTitleBar != null){
				return webView.mTitleBar.mButtonRefresh;
			}
		}
		return mButtonRefresh2;
	}

	public ProgressBar getmWebProgressUrl() {
		if(mWebViewMgr != null){
			SurfWebView webView = mWebViewMgr.getCurWebView();
			if(webView != null && webView.mTitleBar != null){
				return webView.mTitleBar.mWebProgressUrl;
			}
		}
		return mWebProgressUrl2;
	}

	private void initSelectText() {
		mSelectText = (SelectText) findViewById(R.id.selectText);
		mSelectText.setInterface(this);
	}

	/**
	 * Hides both load progress bars at start-up. The embedded title bar is reached only if the
	 * manager already has a page view.
	 */
	private void initLoadProgress() {

		mFullScreenWebProgress = (ProgressBar) findViewById(R.id.progress_browser);
		mFullScreenWebProgress.setVisibility(View.GONE);
		if(mWebViewMgr != null){
			SurfWebView webView = mWebViewMgr.getCurWebView();
			if(webView != null && webView.mTitleBar != null){
				webView.mTitleBar.setProgressbar(false);
			}
		}
		mTitleBar2 = (RelativeLayout) findViewById(R.id.browser_titlebar2);
		mWebProgressUrl2 = (ProgressBar) mTitleBar2.findViewById(R.id.progress_url);

		mWebProgressUrl2.setVisibility(View.GONE);
	}

	/**
	 * Passes isVisible to the embedded title bar's progress display.
	 */
	public void setProgressVisible(boolean isVisible) {
		if(mWebViewMgr != null){
			SurfWebView webView = mWebViewMgr.getCurWebView();
			if(webView != null && webView.mTitleBar != null){
				webView.mTitleBar.setProgressbar(isVisible);
			}
		}
		mWebProgressUrl2.setVisibility(View.VISIBLE);
	}

	/**
	 * Embeds the title bar in the page view in normal mode, and removes it in full screen or read
	 * mode. Both steps go through the manager, so they do nothing unless initWebViewMgr has run.
	 */
	private void initTitleBar() {
		if (mSurfMgr != null && (mSurfMgr.mIsFullScreen || mIsPhoNewsReadMode)) {
			if (mWebViewMgr != null) {
				mWebViewMgr.removeWebViewTitleBar();
			}
		} else {
			if (mWebViewMgr != null) {
				mWebViewMgr.setEmbeddedTitleBar();
			}
		}
	}

	/* the title bar of the browser view. */
	private void initTitleBar2() {
		// mTitleBar2 follows the same full-screen rule as initTitleBar. Its title is single-line
		// and ellipsized at the end.
		mTitleBar2 = (RelativeLayout) findViewById(R.id.browser_titlebar2);
		if (mSurfMgr != null && (mSurfMgr.mIsFullScreen || mIsPhoNewsReadMode)) {
			mTitleBar2.setVisibility(View.GONE);
		} else {
			mTitleBar2.setVisibility(View.VISIBLE);
		}
		mWebTitle2 = (TextView) mTitleBar2.findViewById(R.id.txt_url);
		mWebTitle2.setSingleLine();
		mWebTitle2.setEllipsize(TextUtils.TruncateAt.END);

		mButtonReadingModeSetting = (ImageButton) mTitleBar2
				.findViewById(R.id.title_read_mode_setting_btn);
		mButtonReadingModeSetting.setVisibility(View.GONE);
		mButtonReadingModeSetting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reading-mode button toggles the saved setting and routes the new value
				// through onChangeReadingMode, which persists it and applies it.
				boolean oldReadModeState = SurfBrowserSettings.getInstance().isReadMode();
				boolean newReadModelState = false;
				if (oldReadModeState) {
					newReadModelState = false;
				} else {
					newReadModelState = true;
				}
				onChangeReadingMode(newReadModelState);
			}
		});
		// This button is found by the share button id; its click opens the bookmark and history
		// screen with isPop set to true.
		mButtonAddBook = (ImageButton) mTitleBar2.findViewById(R.id.browser_titlebar_btn_share);
		mButtonStop2 = mTitleBar2.findViewById(R.id.browser_titlebar_btn_stop);
		mButtonRefresh2 = mTitleBar2.findViewById(R.id.browser_titlebar_btn_refresh);
		mButtonMore = mTitleBar2.findViewById(R.id.browser_titlebar_btn_more);
		mButtonMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				titleMoreAction(v);
			}
		});
		mButtonAddBook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				browserOptionBookmarkHistory(true);
			}
		});
		mButtonStop2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				stopAction();
			}
		});
		mButtonRefresh2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshUrlAction();
			}
		});

		// Tapping the address area opens NaviEditUrlActivity with the current URL.
		mNaviUrl2 = mTitleBar2.findViewById(R.id.btn_url);
		mNaviUrl2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(LOG_TAG, "mNaviUrl2 onclick " + "mItem.url:" + mItem.url);
				naviUrlAction();
			}
		});
	}

	/************************* 检测是否有应用提示Tip 开始 *****************************/

	public void initOpenApp() {
		// The open-app tip starts hidden; appTipShow decides when to show it.
		mOpenAppRlt = (RelativeLayout) findViewById(R.id.browser_openApp);
		mOpenAppRlt.setVisibility(View.GONE);

	}

	/**
	 * Fills and wires the open-app tip for one item. The install button loads item.downAppUrl as a
	 * download and hides the tip, and the checkbox toggles mCheck. The close button hides the tip;
	 * only when mCheck differs from the item's stored isCloseTip ("1" or "0") does it save the new
	 * value for the package and reload the map that appTipShow reads. Each call sets the listeners
	 * again, replacing the previous ones.
	 */
	public void initOpenAppLayout(final OpenAppItem item) {
		if (item != null) {
			mOpenAppRlt.setVisibility(View.VISIBLE);
			mInstallAppTip = (TextView) mOpenAppRlt.findViewById(R.id.showTip);
			mInstallAppBtn = (ImageView) mOpenAppRlt.findViewById(R.id.downloadApp);
			mInstallAppBtnLinear = (LinearLayout) mOpenAppRlt.findViewById(R.id.downloadApp_Linear);
			mCloseTipCheckbox = (ImageView) mOpenAppRlt.findViewById(R.id.close_tip_checkbox);
			mCloseTipCheckboxLinear = (LinearLayout) mOpenAppRlt
					.findViewById(R.id.close_tip_Linear);
			mCloseTipBtn = (RelativeLayout) mOpenAppRlt.findViewById(R.id.close_tip_btn);

			if (!TextUtils.isEmpty(item.tip)) {
				mInstallAppTip.setText(item.tip);
			}
			if (mCheck) {
				mCloseTipCheckbox.setImageResource(R.drawable.open_app_onclick);
			} else {
				mCloseTipCheckbox.setImageResource(R.drawable.open_app_unonclick);
			}

			// The touch listener only swaps the pressed image, and returns false so the click
			// listener still fires.
			mInstallAppBtnLinear.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mInstallAppBtn.setImageResource(R.drawable.download_app_focuse);
						break;
					case MotionEvent.ACTION_UP:
						mInstallAppBtn.setImageResource(R.drawable.download_app);
						break;
					}
					return false;
				}
			});

			mInstallAppBtnLinear.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(item.downAppUrl)) {
						Log.i(LOG_TAG, "item.downAppUrl: " + item.downAppUrl);
						mOpenAppRlt.setVisibility(View.GONE);
						if (mWebViewMgr != null) {
							mWebViewMgr.loadDownLoadFile(item.downAppUrl);
						}
					}
				}
			});

			mCloseTipCheckboxLinear.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mCheck = !mCheck;
					if (mCheck) {
						mCloseTipCheckbox.setImageResource(R.drawable.open_app_onclick);
					} else {
						mCloseTipCheckbox.setImageResource(R.drawable.open_app_unonclick);
					}
				}
			});

			mCloseTipBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mOpenAppRlt.setVisibility(View.GONE);

					String isClose = mCheck ? "1" : "0";

					if (!isClose.equals(item.isCloseTip)) {
						Log.i("openApp", "closeTip url: " + item.url + " isCloseTip: " + isClose);
						SurfManagerActivity.mMsbInstance.upgOpenApp(isClose, item.packageName);
						SurfManagerActivity.mMsbInstance.loadOpenAppToMap();
					}
				}
			});
		}
	}

	/**
	 * Builds the title-bar popup. Separator items take the odd positions, so actions sit at 0
	 * (refresh), 2 (share), 4 (add quick link), then 6 (property), or 6 (plugin) and 8 (property)
	 * when containsSnagit finds a plugin. The click listener asks PluginManager again at click
	 * time and picks its position table from that answer.
	 */
	public void createTitleMoreMenuWindow(View view) {
		if (view != null) {
			ActionItem refresh_item = new ActionItem();
			refresh_item.setLayout(R.layout.title_more_refresh_layout);
			ActionItem eshare_item = new ActionItem();
			eshare_item.setLayout(R.layout.title_more_share_layout);
			ActionItem addlink_item = new ActionItem();
			addlink_item.setLayout(R.layout.title_more_add_quicklink_layout);
			Plugin plugin = PluginManager.getInstance(mSurfMgr).containsSnagit();
			boolean hasPlugin = false;
			ActionItem snagit_item = null;
			if (plugin != null) {
				hasPlugin = true;
				snagit_item = new ActionItem();
				snagit_item.setLayout(R.layout.title_more_snagit_layout);
			}
			ActionItem property_item = new ActionItem();
			property_item.setLayout(R.layout.title_more_property_layout);
			ActionItem line_item = new ActionItem();
			// separator line item
			line_item.setLayoutType(2);
			line_item.setLayout(R.layout.title_more_line_layout);

			QuickAction mQuickAction = new QuickAction(mSurfMgr);

			mQuickAction.addActionItem(refresh_item);
			mQuickAction.addActionItem(line_item);
			mQuickAction.addActionItem(eshare_item);
			mQuickAction.addActionItem(line_item);
			mQuickAction.addActionItem(addlink_item);
			mQuickAction.addActionItem(line_item);
			if (hasPlugin) {
				mQuickAction.addActionItem(snagit_item);
				mQuickAction.addActionItem(line_item);
			}
			mQuickAction.addActionItem(property_item);

			mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
				@Override
				public void onItemClick(View source, int pos) {
					Plugin plugin = PluginManager.getInstance(mSurfMgr).containsSnagit();

					if (plugin != null) {
						switch (pos) {
						// refresh
						case 0:
							refreshUrlAction();
							break;
						case 2:
							shareAction();
							break;
						case 4:
							if (mItem != null) {
								onAddQuickLink(mItem.title, mItem.url);
							}
							break;
						case 6:
							PluginManager.getInstance(mSurfMgr).invokeMainFeature(mSurfMgr,
									mWebViewMgr.getCurWebView(), plugin);
							break;
						case 8:
							if (mItem != null) {
								showPagePropertyDlg(mItem.title, mItem.url);
							}
							break;
						default:
							break;
						}
					} else {
						switch (pos) {
						// refresh
						case 0:
							refreshUrlAction();
							break;
						// share
						case 2:
							shareAction();
							break;
						// add quick link
						case 4:
							if (mItem != null) {
								onAddQuickLink(mItem.title, mItem.url);
							}
							break;
						// show properties
						case 6:
							if (mItem != null) {
								showPagePropertyDlg(mItem.title, mItem.url);
							}
							break;
						default:
							break;
						}
					}
				}
			});

			mQuickAction.show(view, 1);
		}
	}

	/**
	 * Shares the current page's title and URL; nothing happens while the page view has no URL.
	 */
	public void shareAction() {
		setPromptHide();
		if (mSelectText != null) {
			mSelectText.endSelectText();
		}
		SurfWebView webView = mWebViewMgr.getCurWebView();
		if (webView != null && !TextUtils.isEmpty(webView.getUrl())) {
			String title = webView.getTitle();
			String url = webView.getUrl();
			sharePage(title, url);
		}
	}

	/**
	 * Uses mItem, which page events keep updated, rather than reading the page view.
	 */
	public void addBookMarkAction() {
		if (mItem != null) {
			addBookmark(mItem.title, mItem.url, true);
		}
	}

	public void stopAction() {
		setPromptHide();
		doCancelLoading();
	}

	/**
	 * Opens NaviEditUrlActivity with request code 2 and the current URL for editing.
	 */
	public void naviUrlAction() {
		setPromptHide();
		Log.i(LOG_TAG, "mNaviUrl2 onclick " + "mItem.url:" + mItem.url);
		Log.d(LOG_TAG, "naviUrlAction" + "  \t" + "item.mWindowID:" + mItem.mWindowID);
		if (mSelectText != null) {
			mSelectText.endSelectText();
		}
		Bundle b = new Bundle();
		b.putBoolean("show_url", true);
		b.putCharSequence("url", mItem.url);
		b.putInt("padding_top", 0);
		b.putInt("background", R.drawable.naviedit_input_bg);
		mSurfMgr.startActivityForResult(new Intent(mSurfMgr, NaviEditUrlActivity.class).putExtras(b),
				2);
	}

	/**
	 * Stops the current load and puts every control into the idle state: stop buttons hidden, and
	 * back, forward and refresh shown. The title falls back to the URL when the page has none, or
	 * to the blank-page text when there is no URL. The option menu gets flag 0 and no title in the
	 * no-URL case, and flag 1 with the title otherwise.
	 */
	private void doCancelLoading() {
		Log.e(LOG_TAG, "doCancelLoading()...");
		mButtonStopFS.setVisibility(View.GONE);
		mButtonStop2.setVisibility(View.GONE);
		mButtonBackFS.setVisibility(View.VISIBLE);
		mButtonFowardFS.setVisibility(View.VISIBLE);
		mButtonCancelOnclick.setVisibility(View.GONE);
		setAllButtonBackShow();
		SurfWebView webView = mWebViewMgr.getCurWebView();
		if (webView != null) {
			webView.stopLoading();
			IBrowseOptionMenuIF browseOptionMenuIF = SurfManagerCallBack.getInstance()
					.getBrowseOptionMenuIF();
			TitleBar tb = getTitleBar();
			if(tb != null){
				tb.doCancelLoading(webView.getUrl(),webView.getTitle());
			}
			if (webView.getUrl() == null) {
				Log.d(LOG_TAG, "doCancelLoading()... url == null");
				mWebTitle2.setText(R.string.blandpage);
				mButtonRefresh2.setVisibility(View.VISIBLE);
				if (browseOptionMenuIF != null) {
					browseOptionMenuIF.doCancelLoading(0, null);
				}
			} else {
				Log.d(LOG_TAG, "doCancelLoading()... url != null");
				String title;
				if (webView.getTitle() == null) {
					title = webView.getUrl();
				} else {
					title = webView.getTitle();
				}
				setTextInRange(mWebTitle2, title);
				mButtonRefresh2.setVisibility(View.VISIBLE);
				if (browseOptionMenuIF != null) {
					browseOptionMenuIF.doCancelLoading(1, title);
				}
			}
		} else {
			Log.d(LOG_TAG, "doCancelLoading()... webview == null");
			mWebTitle2.setText(R.string.blandpage);
			mButtonRefresh2.setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * 得到titlebar
	 * @return
	 */
	private TitleBar getTitleBar(){
		TitleBar result = null;
		if(mWebViewMgr != null){
			SurfWebView webView = mWebViewMgr.getCurWebView();
			if(webView != null){
				result = webView.mTitleBar;
			}
		}
		return result;
	}

	/**
	 * Reloads the current page, using mItem.url when the page view reports no URL. Nothing reloads
	 * for an empty URL or about:blank, though the embedded title bar is still told. Before the
	 * reload, mItem.title is cleared and the controls switch to the loading state with progress at
	 * 0.
	 */
	void refreshUrlAction() {
		setPromptHide();
		if (mSelectText != null) {
			mSelectText.endSelectText();
		}
		SurfWebView webView = mWebViewMgr.getCurWebView();
		if (webView != null) {
			String url = webView.getUrl();
			if (TextUtils.isEmpty(url)) {
				url = (mItem == null) ? null : mItem.url;
			}
			TitleBar tb = getTitleBar();
			if(tb != null){
				tb.refreshUrlAction(false, url);
			}
			if (!TextUtils.isEmpty(url) && !url.equalsIgnoreCase("about:blank")) {
				mItem.title = "";
				mButtonStopFS.setVisibility(View.VISIBLE);
				mButtonBackFS.setVisibility(View.GONE);
				mButtonFowardFS.setVisibility(View.GONE);
				mButtonCancelOnclick.setVisibility(View.VISIBLE);
				setAllButtonBackHide();
				if(mWebViewMgr != null){
					SurfWebView wb = mWebViewMgr.getCurWebView();
					if(wb != null && wb.mTitleBar != null){
						wb.mTitleBar.setProgressbar(true);
						wb.mTitleBar.setProgress(0);
					}
				}
				mWebViewMgr.refresh();
			}
		}
	}

	private void initZoomBar() {
		mButtonZoomIn = (ImageButton) findViewById(R.id.btn_zoomin);
		mButtonZoomOut = (ImageButton) findViewById(R.id.btn_zoomout);
		mButtonZoomIn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebViewMgr.zoomIn();
			}
		});
		mButtonZoomOut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebViewMgr.zoomOut();
			}
		});
	}

	/**
	 * The icon opens the download screen as a new task; the visibility check keeps a hidden icon
	 * from reacting.
	 */
	private void initDownloadIcon() {
		mDownloadRelayout = (RelativeLayout) findViewById(R.id.download_relayout);
		mDownloadIv = (ImageView) findViewById(R.id.download_icon);
		mDownloadProgressValue = (TextView) findViewById(R.id.download_progress_value);
		mDownloadProgressbar = (ProgressBar) findViewById(R.id.download_progress);
		mDownloadIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDownloadIv.getVisibility() == View.VISIBLE) {
					Intent intent = new Intent(mSurfMgr, DownloadHomeTabActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mSurfMgr.startActivity(intent);
				}

			}
		});
		setDownloadIconINVISIBLE();
	}

	/**
	 * INVISIBLE rather than GONE, so the download area keeps its space in the layout.
	 */
	private void setDownloadIconINVISIBLE() {
		mDownloadRelayout.setVisibility(View.INVISIBLE);
		mDownloadIv.setVisibility(View.INVISIBLE);
		mDownloadProgressValue.setVisibility(View.INVISIBLE);
		mDownloadProgressbar.setVisibility(View.INVISIBLE);
	}

	private void setDownloadIconVISIBLE() {
		mDownloadRelayout.setVisibility(View.VISIBLE);
		mDownloadIv.setVisibility(View.VISIBLE);
		mDownloadProgressValue.setVisibility(View.VISIBLE);
		mDownloadProgressbar.setVisibility(View.VISIBLE);
	}

	/**
	 * initScrollBar initialize scroller buttons.
	 */
	private void initScrollBar() {
		// Page up and page down go through the manager; back-to-top scrolls to the origin.
		mButtonScrollUp = (ImageButton) findViewById(R.id.btn_scrollup);
		mButtonScrollDown = (ImageButton) findViewById(R.id.btn_scrolldown);
		mButtonScrollToTop = (ImageButton) findViewById(R.id.backtotop_iv);

		mButtonScrollUp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebViewMgr.pageUp(false);
			}
		});
		mButtonScrollDown.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebViewMgr.pageDown(false);
			}
		});
		mButtonScrollToTop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebViewMgr.scrollTo(0, 0);
			}
		});
	}

	/**
	 * Wires the full-screen toolbar and the bottom toolbar. The full-screen toolbar starts visible
	 * in full screen or read mode; the bottom toolbar follows only the activity's full-screen flag
	 * here. Back and forward start hidden or disabled until page events set them.
	 */
	private void initToolBar() {
		mFullScreenToolBar = (RelativeLayout) findViewById(R.id.fullscreen_toolbar);
		mFullScreenToolBar.setVisibility(mSurfMgr.mIsFullScreen || mIsPhoNewsReadMode ? View.VISIBLE
				: View.GONE);
		mButtonStopFS = (ImageButton) findViewById(R.id.fullscreen_btn_stop);
		mButtonStopFS.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doCancelLoading();
				mButtonStopFS.setVisibility(View.GONE);
			}
		});
		mButtonShowFS = (ImageButton) findViewById(R.id.fullscreen_btn_show);
		// Show brings back the normal title bar and toolbar on demand, and hides the slim toolbar
		// and its progress bar.
		mButtonShowFS.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mTitleBar2 != null) {
					Log.d(LOG_TAG, "mTitleBar2.setVisibility(GONE)");
					mTitleBar2.setVisibility(View.VISIBLE);
				}
				mToolBar.setVisibility(View.VISIBLE);
				mFullScreenToolBar.setVisibility(View.GONE);
				mFullScreenWebProgress.setVisibility(View.GONE);
			}
		});

		mButtonBackFS = (ImageButton) findViewById(R.id.fullscreen_btn_back);
		mButtonBackFS.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same steps as backHistory, plus onPause when leaving the browser.
				if (mIsBackKeyOnLongClick) {
					Log.i(LOG_TAG, "mButtonBackOnclick onClick return");
					return;
				} else {
					Log.i(LOG_TAG,
							"mButtonBackOnclick onClick 2 mWebViewMgr.canGoBack() = "
									+ mWebViewMgr.canGoBack());
					setPromptHide();
					if (mSelectText != null) {
						mSelectText.endSelectText();
					}

					if (mWebViewMgr.canGoBack()) {
						mWebViewMgr.goBack();
					} else {
						backButtonForLastHistory();
						onPause();
					}
				}
			}
		});
		mButtonBackFS.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Log.i(LOG_TAG, "mButtonBackOnclick onLongClick");
				longclickBackhistoryKey();
				// Returning false lets the platform also deliver a click; mIsBackKeyOnLongClick,
				// set by longclickBackhistoryKey, makes the click handlers ignore it.
				return false;
			}
		});
		mButtonFowardFS = (ImageButton) findViewById(R.id.fullscreen_btn_forward);
		mButtonFowardFS.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSelectText != null) {
					mSelectText.endSelectText();
				}
				if (mWebViewMgr.canGoForward()) {
					mWebViewMgr.goForward();
				}
			}
		});
		mButtonBackFS.setVisibility(View.GONE);
		mButtonFowardFS.setVisibility(View.GONE);

		/*** 底部工具栏 ***/
		mToolBar = (LinearLayout) findViewById(R.id.browser_toolbar);

		// Unlike the full-screen toolbar above, read mode is not considered here.
		mToolBar.setVisibility(mSurfMgr.mIsFullScreen ? View.GONE : View.VISIBLE);
		mButtonHome = (ImageView) findViewById(R.id.ButtonHome);
		mButtonBack = (ImageView) findViewById(R.id.ButtonBackward);
		mButtonBackThird = (ImageView) findViewById(R.id.ButtonBackwardfromthird);
		mButtonCancel = (ImageView) findViewById(R.id.ButtonCancel);
		mButtonForward = (ImageView) findViewById(R.id.ButtonForward);
		mButtonWindow = (ImageView) findViewById(R.id.ButtonWindows);
		mButtonHomeOnclick = (RelativeLayout) findViewById(R.id.ButtonHome_rlt);
		mButtonCancelOnclick = (RelativeLayout) findViewById(R.id.ButtonCancel_rlt);
		mButtonForwardOnclick = (RelativeLayout) findViewById(R.id.ButtonForward_rlt);
		mButtonWindowOnclick = (RelativeLayout) findViewById(R.id.ButtonWindows_rlt);
		mButtonMenuOnclick = (RelativeLayout) findViewById(R.id.ButtonMenu_rlt);
		mButtonBackOnclickRlt = (RelativeLayout) findViewById(R.id.ButtonBackward_rlt);
		mButtonBackThirdOnclickRlt = (RelativeLayout) findViewById(R.id.ButtonBackwardfromthird_rlt);
		// The back buttons stay hidden until a page finishes, and forward stays disabled until the
		// manager can go forward.
		setAllButtonBackHide();

		mButtonForward.setEnabled(false);
		mButtonForwardOnclick.setEnabled(false);

		mButtonHomeOnclick.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setPromptHide();
				if (mSelectText != null) {
					mSelectText.endSelectText();
				}
				if (mSurfMgr != null) {
					if (mWebViewMgr != null) {
						// Home shows the start page in front and tells the activity whether
						// forward navigation is possible. It then hides the page view and pauses
						// this view.
						mWebViewMgr.showWebViewFront(null, URL_MAINPAGE, URL_MAINPAGE,
								mSurfMgr.getResources().getString(R.string.main_page), -1);
						mSurfMgr.onBrowserClickHome(mWebViewMgr.canGoForward());
						mWebViewMgr.hideWebView();
					}

					onPause();
				}
			}
		});

		mButtonBackOnclickRlt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backHistory();
			}
		});

		mButtonBackOnclickRlt.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Log.i(LOG_TAG, "mButtonBackOnclick onLongClick");
				longclickBackhistoryKey();
				return false;
			}
		});

		mButtonBackThirdOnclickRlt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIsBackKeyOnLongClick) {
					Log.i(LOG_TAG, "mButtonBackOnclick onClick return");
					return;
				} else {
					Log.i(LOG_TAG, "mButtonBackThirdOnclick onClick");
					setPromptHide();
					if (mSelectText != null) {
						mSelectText.endSelectText();
					}
					if (mWebViewMgr.canGoBack()) {
						mWebViewMgr.goBack();
					} else {
						// The third-party back button leaves without calling onPause, unlike the
						// full-screen back button.
						backButtonForLastHistory();
					}
				}
			}
		});

		mButtonBackThirdOnclickRlt.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Log.i(LOG_TAG, "mButtonBackOnclick onLongClick");
				longclickBackhistoryKey();
				return false;
			}
		});

		mButtonCancelOnclick.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(LOG_TAG, "mButtonCancelOnclick onClick");
				setPromptHide();
				doCancelLoading();
			}
		});

		mButtonForwardOnclick.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				forwardHistory();
			}
		});

		mButtonWindowOnclick.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setPromptHide();
				if (mSelectText != null) {
					mSelectText.endSelectText();
				}
				if (mSurfMgr != null) {
					// The current window is snapshotted before the window list is shown.
					mSurfMgr.setCurrentSnapshot(BrowserViewNew.this);
					mSurfMgr.showWindowsManager();
				}
			}
		});

		mButtonMenuOnclick.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setPromptHide();
				// The menu button hides the full-screen toolbar and opens the options menu, as the
				// menu key does, with request code 4.
				mFullScreenToolBar.setVisibility(View.GONE);
				if (mSelectText != null) {
					mSelectText.endSelectText();
				}
				Bundle b = new Bundle();
				b.putString("menu_type", "menu_browser");
				b.putBoolean("full_screen", mSurfMgr.mIsFullScreen);
				b.putBoolean("night_mode", SurfBrowserSettings.getInstance().isNightMode());
				mSurfMgr.startActivityForResult(
						new Intent(mSurfMgr, BrowserOptionsMenu.class).putExtras(b), 4);
			}
		});
	}

	/**
	 * move download icon
	 * 
	 * @param startXpos
	 * @param startYpos
	 */
	public void moveDownloadImageView(final int startXpos, final int startYpos) {
		// Animates the download icon from a screen point back to its own place. TranslateAnimation
		// offsets are relative to the icon, so the start is the point minus the icon's screen
		// position: start (100, 800) with the icon at (650, 1200) begins at (-550, -400) and ends
		// at (0, 0). After 1.5 s of bounce, showDownloadProgress starts watching the provider.
		if (mDownloadIv != null) {
			setDownloadIconVISIBLE();
			int[] location = new int[2];
			mDownloadIv.getLocationOnScreen(location);
			int endx = location[0];
			int endy = location[1];
			Log.i("downloadicon", "endx " + endx + ";endy " + endy);
			Log.i("downloadicon", "startX " + startXpos + ";startY " + startYpos);
			int startX = startXpos - endx;
			int startY = startYpos - endy;
			int endX = 0;
			int endY = 0;
			TranslateAnimation anim = new TranslateAnimation(startX, endX, startY, endY);
			anim.setInterpolator(mSurfMgr, android.R.anim.bounce_interpolator);
			anim.setDuration(1500);

			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					Log.i("downloadicon", "onAnimationStart() ");
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					Log.i("downloadicon", "onAnimationEnd() ");
					showDownloadProgress();
				}

			});

			mDownloadIv.startAnimation(anim);
		}
	}

	/**
	 * update progress status and icon when listenning to database change; if
	 * mTasksInQueue has no data,icon is invisible; if mTasksInQueue has data,
	 * icon is visible - determine the real runnable task;
	 */
	private void refreshDownloadProgress() {
		// Scans for the first row that is not paused and has running status. If the loop runs off
		// the end, getPosition equals getCount and the icon is hidden. Otherwise the percent is
		// current*100/total, e.g. 500000 of 2000000 bytes gives 25, or 0 when either size is not
		// positive. Suspended rows, rows whose control is not run, and waiting or pending rows
		// hide the icon; any other row posts its percent to mHandler.
		Log.i("downloadicon", "refreshDownloadProgress () starts");
		if (mTasksInQueue == null) {
			Log.i("downloadicon", "refreshDownloadProgress()  mTasksInQueue is null");
			setDownloadIconINVISIBLE();
		} else {
			// requery refreshes the existing cursor with the provider's current rows before the
			// scan.
			mTasksInQueue.requery();
			if (mTasksInQueue.getCount() != 0) {
				Log.i("downloadicon",
						"refreshDownloadProgress() starts   mTasksInQueue.getCount() --"
								+ mTasksInQueue.getCount());
				mHasRunnableTask = false;
				mTasksInQueue.moveToFirst();
				while (!mTasksInQueue.isAfterLast()) {
					// Reassigned on every row, so after the loop it describes the row where the
					// scan stopped.
					mHasRunnableTask = mTasksInQueue.getInt(mTasksInQueue
							.getColumnIndex("control")) != Downloads.CONTROL_PAUSED;
					Log.i("downloadicon",
							"mTasksInQueue.getInt(control) --"
									+ mTasksInQueue.getInt(mTasksInQueue
											.getColumnIndex("control")));
					Log.i("downloadicon", "mTasksInQueue.getPosition() " + mTasksInQueue.getPosition());
					if (mHasRunnableTask
							&& mTasksInQueue.getInt(mTasksInQueue
									.getColumnIndex("status")) == Downloads.STATUS_RUNNING) {
						break;
					} else {
						mTasksInQueue.moveToNext();
					}
				}
				if (mTasksInQueue.getPosition() > mTasksInQueue.getCount() - 1) {
					Log.i("downloadicon", "getPosition()  > getCount()");
					setDownloadIconINVISIBLE();
					return;
				}
				Log.i("downloadicon", "mTasksInQueue --" + mTasksInQueue.getColumnCount());
				if (mHasRunnableTask) {
					int percentProgress = 0;
					long totalBytes = mTasksInQueue.getLong(mTasksInQueue
							.getColumnIndex("total_bytes"));
					long currentBytes = mTasksInQueue.getLong(mTasksInQueue
							.getColumnIndex("current_bytes"));
					int mStatus = mTasksInQueue.getInt(mTasksInQueue
							.getColumnIndex("status"));
					int mControl=mTasksInQueue.getInt(mTasksInQueue
							.getColumnIndex("control"));
					if (totalBytes > 0 && currentBytes > 0) {
						// Multiplying before dividing keeps the fraction, and long arithmetic
						// keeps large byte counts from overflowing.
						percentProgress = Long.valueOf((currentBytes * 100) / totalBytes).intValue();
					}
					
					if (Downloads.isStatusSuspended(mStatus) || mControl != Downloads.CONTROL_RUN) {
						setDownloadIconINVISIBLE();
						return;
					}
					StringBuffer downloadProgress = new StringBuffer();
					downloadProgress.append(percentProgress);
					downloadProgress.append("%");
					if (mStatus == Downloads.STATUS_WAITING || mStatus == Downloads.STATUS_PENDING) {
						setDownloadIconINVISIBLE();
					} else {
						setDownloadIconVISIBLE();
						Message msg = new Message();
						msg.what = MESSAGE_DOWNLOAD_PROGRESS;
						Bundle bunder = new Bundle();
						bunder.putString("down_progress", String.valueOf(percentProgress));
						bunder.putString("down_progress_value", downloadProgress.toString());
						msg.setData(bunder);
						mHandler.sendMessage(msg);
					}
				} else {
					setDownloadIconINVISIBLE();
					return;
				}
			} else {
				Log.i("downloadicon", "mTasksInQueue.getCount()  is 0");
				setDownloadIconINVISIBLE();
			}
		}
	}

	/**
	 * register download database onChange
	 */
	private void showDownloadProgress() {
		// Queries the task cursor and registers a new observer, so later provider changes drive
		// refreshDownloadProgress.
		Log.i("downloadicon", "showDownloadProgress()  starts");
		getTaskInQueue();
		Handler handler = new Handler();
		mDownloadoBserver = new DownloadObserver(handler);
		Log.i("downloadicon", "registerContentObserver()  ");
		mSurfMgr.getContentResolver()
				.registerContentObserver(DownloadSettings.getDownloadProviderContentUri(), true,
						mDownloadoBserver);
	}

	/**
	 * download database content observer, auto refresh the progress and icon
	 * status; if onChanged, the download controller to refresh.
	 */
	class DownloadObserver extends ContentObserver {
		/**
		 * The Handler given to the constructor decides which thread onChange runs on; both
		 * creators here pass a Handler built on the calling thread.
		 */
		@Override
		public void onChange(boolean selfChange) {
			Log.i("downloadicon", "onChange() ");
			super.onChange(selfChange);
			refreshDownloadProgress();
		}

		public DownloadObserver(Handler handler) {
			super(handler);
		}
	}

	/**
	 * select the queued and running tasks from the download provider
	 */
	private void getTaskInQueue() {
		// Selects rows with status -100, the value downloadImage and DownLoadFile put in new rows,
		// or a status from 100 to 199 with visibility null, 0 or 1, ordered by _id. The status
		// values are compared as quoted strings in the SQL.
		mTasksInQueue = mSurfMgr.getContentResolver().query(
				DownloadSettings.getDownloadProviderContentUri(),
				new String[] { "_id", "title", "status", "control", "current_bytes",
						"current_elapsed_time", "total_bytes", "entity", "_data" },
				String.format("(%s) OR (%s)", "(status == '-100')",
						"(status >= '100') AND (status <= '199') AND (visibility IS NULL OR visibility == '0' OR visibility == '1')"),
				null, "_id");
	}

	/**
	 * if has real runnable task return true; if no task return false;
	 * 
	 * @return
	 */
	private boolean isDownloading() {
		// Re-runs the query, replacing mTasksInQueue, and returns true as soon as a row is both
		// not paused and running; an empty result returns false.
		boolean downloadnow = false;
		getTaskInQueue();
		if (mTasksInQueue.getCount() != 0) {
			mTasksInQueue.moveToFirst();
			while (!mTasksInQueue.isAfterLast()) {
				mHasRunnableTask = mTasksInQueue.getInt(mTasksInQueue
						.getColumnIndex("control")) != Downloads.CONTROL_PAUSED;
				Log.i("downloadicon",
						"mTasksInQueue.getInt(control) --"
								+ mTasksInQueue.getInt(mTasksInQueue
										.getColumnIndex("control")));
				Log.i("downloadicon", "mTasksInQueue.getPosition() " + mTasksInQueue.getPosition());
				if (mHasRunnableTask
						&& mTasksInQueue.getInt(mTasksInQueue
								.getColumnIndex("status")) == Downloads.STATUS_RUNNING) {
					downloadnow = true;
					break;
				} else {
					mTasksInQueue.moveToNext();
				}
			}
			return downloadnow;
		} else {
			Log.i("downloadicon", "mTasksInQueue.getCount()  is 0");
			return downloadnow;
		}
	}

	/**
	 * Ignored while the long-press history dialog is open. Otherwise it navigates back in the page
	 * history or, with none left, hands control back to the activity.
	 */
	public void backHistory() {
		Log.i("slip", "BrowserViewNew backhistory");
		if (mIsBackKeyOnLongClick) {
			Log.i(LOG_TAG, "mButtonBackOnclick onClick return");
		} else {
			Log.i(LOG_TAG, "mButtonBackOnclick onClick 2");
			setPromptHide();
			if (mSelectText != null) {
				mSelectText.endSelectText();
			}
			Log.i(LOG_TAG, "mButtonBackOnclick mWebViewMgr.goBack() = "
					+ mWebViewMgr.canGoBack());
			if (mWebViewMgr.canGoBack()) {
				mWebViewMgr.goBack();
			} else {
				backButtonForLastHistory();
			}
		}
	}

	/**
	 * Forward is disabled before navigating; onPageFinished or onUpdatePreLoadForward enables it
	 * again.
	 */
	public void forwardHistory() {
		Log.i("slip", "BrowserViewNew forwardhistory");
		setPromptHide();
		mButtonForward.clearAnimation();
		mButtonForward.setEnabled(false);
		if (mSelectText != null) {
			mSelectText.endSelectText();
		}
		Log.i(LOG_TAG, "mButtonForwardOnclick onClick");
		if (mWebViewMgr.canGoForward()) {
			mButtonForward.setEnabled(false);
			mButtonForwardOnclick.setEnabled(false);
			mWebViewMgr.goForward();
		}
	}

	/**
	 * Leaves the browser when there is no back history. Only a message-center page keeps
	 * mWappushBean, so the activity gets the message item only in that case. The page view is
	 * hidden and the history index reset unless mIsThirdOpen is set, but a message-center page
	 * resets them in either case.
	 */
	protected void backButtonForLastHistory() {
		if (mSurfMgr != null) {
			UrlHistory urlhistory = mWebViewMgr.getCurrentHistory();
			if (urlhistory != null) {
				Log.i(LOG_TAG, "backButtonForLastHistory urlhistory.mLastUrl = "
						+ urlhistory.mLastUrl);
				boolean isMsgHtml = SurfWebView.isUrlMsgCenterHtml(mSurfMgr, urlhistory.mLastUrl);
				if (!isMsgHtml) {
					mWappushBean = null;
				}
				if (!mIsThirdOpen || isMsgHtml) {
					mWebViewMgr.hideWebView();
					mWebViewMgr.initUrlHistoryIdx();
				}
				mSurfMgr.onBrowserClickBack(mWappushBean, isMsgHtml);
			} else {
				Log.i(LOG_TAG, "backButtonForLastHistory null == urlhistory");
				if (!mIsThirdOpen) {
					mWebViewMgr.hideWebView();
					mWebViewMgr.initUrlHistoryIdx();
				}
				mSurfMgr.onBrowserClickBack(mWappushBean, false);
			}
		}
	}

	/**
	 * In full screen mTitleBar2 is hidden, otherwise shown. The download observer is unregistered,
	 * and the object is kept for onResume.
	 */
	public void onPause() {
		if (mSurfMgr != null && mSurfMgr.mIsFullScreen) {
			mTitleBar2.setVisibility(View.GONE);
		} else {
			mTitleBar2.setVisibility(View.VISIBLE);
		}
		if (mDownloadoBserver != null) {
			mSurfMgr.getContentResolver().unregisterContentObserver(mDownloadoBserver);
		}
	}

	/**
	 * show the go-back and read mode guides once.
	 */
	public void checkGuideView(String url) {
		// Shows two one-time guides from a shared overlay. The go-back guide shows on the first
		// call, and its flag is saved at once. The read-mode guide is marked shown only when the
		// URL is a simple PhoNews page or a read-mode URL, so it keeps waiting for such a page. A
		// tap hides both parts and removes the listener.
		SharedPreferences spaccess = mSurfMgr.getSharedPreferences(
				"FIRST_BROWSER_OPEN", Context.MODE_PRIVATE);

		boolean isAlreadyGuideGoback = spaccess
				.getBoolean("WHETHER_ISBROWSERGUIDE", false);
		boolean isAlreadyReadModeGuide = spaccess.getBoolean(
				"WHETHER_ISPNREADMODEGUIDE", false);
		final RelativeLayout mGguide_goback_PNReadModeRlt = (RelativeLayout) findViewById(R.id.ll_guide_goback_PNReadMode);
		if (isAlreadyGuideGoback && isAlreadyReadModeGuide) {
			mGguide_goback_PNReadModeRlt.setVisibility(View.GONE);
		} else {
			SharedPreferences.Editor editor = spaccess.edit();
			if (!isAlreadyGuideGoback) {
				mGguide_goback_PNReadModeRlt.findViewById(R.id.guide_goback).setVisibility(VISIBLE);
				mGguide_goback_PNReadModeRlt.setVisibility(VISIBLE);
				editor.putBoolean("WHETHER_ISBROWSERGUIDE", true);
			}

			if (!isAlreadyReadModeGuide) {
				Log.i(LOG_TAG, "mButtonForwardOnclick onClick");
				boolean isPNMode = (SurfWebView.isSimplePhonewsHtml(mSurfMgr, url) || HtmlParser
						.isReadModeUrl(url)) ? true : false;
				if (isPNMode) {
					mGguide_goback_PNReadModeRlt.findViewById(R.id.guidePNReadMode).setVisibility(VISIBLE);
					mGguide_goback_PNReadModeRlt.setVisibility(VISIBLE);
					editor.putBoolean("WHETHER_ISPNREADMODEGUIDE", true);
				}
			}
			editor.commit();
			mGguide_goback_PNReadModeRlt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mGguide_goback_PNReadModeRlt.setVisibility(View.GONE);
					mGguide_goback_PNReadModeRlt.findViewById(R.id.guide_goback).setVisibility(View.GONE);
					mGguide_goback_PNReadModeRlt.findViewById(R.id.guidePNReadMode).setVisibility(View.GONE);
					mGguide_goback_PNReadModeRlt.setOnClickListener(null);
				}
			});
		}
	}

	/**
	 * On each touch down it shows the full-screen toolbar in full screen or read mode, shows zoom
	 * and page controls as the settings allow, and shows back-to-top when scrolled below the top.
	 * It restarts the 1.9 s and 5 s hide timers, so the controls stay up while the user keeps
	 * touching. It also hides the preload prompt, takes focus and hides mTitleBar2. Other actions
	 * are ignored.
	 */
	public void onTouchEvent(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(mSurfMgr.mIsFullScreen || mIsPhoNewsReadMode){
				mToolBar.setVisibility(View.GONE);
				mFullScreenToolBar.setVisibility(View.VISIBLE);
			}
			SurfManagerCallBack.getInstance().setWebViewTitleIF(this);
			boolean hasDelayEvent = false;
			boolean hasDelayTOTop = false;
			if (SurfBrowserSettings.getInstance().isShowZoomControls()) {
				mButtonZoomIn.setVisibility(View.VISIBLE);
				mButtonZoomOut.setVisibility(View.VISIBLE);
				hasDelayEvent = true;
			}
			if (SurfBrowserSettings.getInstance().isShowPageControls()) {
				mButtonScrollUp.setVisibility(View.VISIBLE);
				mButtonScrollDown.setVisibility(View.VISIBLE);
				hasDelayEvent = true;
			}
			if (mWebViewMgr != null) {
				int currentY = mWebViewMgr.getCurrentScrollY();
				int currentX = mWebViewMgr.getCurrentScrollX();
				Log.i(LOG_TAG, "onTouch currentY : " + currentY + " currentX: " + currentX);
				if (currentY > 0) {
					if (View.GONE == mButtonScrollToTop.getVisibility()) {
						mButtonScrollToTop.setVisibility(View.VISIBLE);
					}
				}
				hasDelayTOTop = true;
			}
			if (hasDelayTOTop) { // send delay message.
				Message msg = new Message();
				msg.what = MESSAGE_BACKTOTOP;
				mHandler.removeMessages(MESSAGE_BACKTOTOP);
				mHandler.sendMessageDelayed(msg, 1900L);
			}
			if (hasDelayEvent) { // send delay message.
				Message msg = new Message();
				msg.what = MESSAGE_HIDE_CONTROLS;
				mHandler.removeMessages(MESSAGE_HIDE_CONTROLS);
				mHandler.sendMessageDelayed(msg, 5000L);
			}

			setPromptHide();
			if (!v.hasFocus()) {
				v.requestFocus();
			}
			if (mTitleBar2 != null) {
				Log.e(LOG_TAG, "mTitleBar2.setVisibility(GONE)");
				mTitleBar2.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * @param isPhoNewsReadMode the phonews mode.
	 */
	public void setPhoNewsReadMode(SurfWebView webView, String url, boolean isPhoNewsReadMode) {
		// Read mode always forces the full-screen layout; leaving it restores the activity's own
		// full-screen setting.
		mIsPhoNewsReadMode = isPhoNewsReadMode;
		Log.i(LOG_TAG, "setPhoNewsReadMode isPhoNewsReadMode: " + isPhoNewsReadMode);
		if (isPhoNewsReadMode) {
			setFullScreen(true);
		} else {
			if (mSurfMgr != null) {
				setFullScreen(mSurfMgr.mIsFullScreen);
			}
		}
		refreshPhoNewsReadModeBar(webView, url, isPhoNewsReadMode);
	}

	/**
	 * Finds the container and the preload prompt, then creates the manager with this view as its
	 * callback target.
	 */
	public void initWebViewMgr() {
		this.mWebViewContainer = (FrameLayout) findViewById(R.id.webviewContainer);
		mPreloadPrompt = (RelativeLayout) findViewById(R.id.preload_prompt);
		if (mWebViewContainer != null) {
			this.mWebViewContainer.setVisibility(View.VISIBLE);
		}
		this.mWebViewMgr = new WebViewManager(this, mSurfMgr);
	}

	/**
	 * A double tap triggers the manager's automatic zoom.
	 */
	public void onDoubleTap(MotionEvent e) {
		mWebViewMgr.zoomAuto();
	}

	// context menu item action
	public void onContextItemSelected(int itemID, String param, String title) {
		// An empty link or image URL ends handling before any item runs, including items that do
		// not use it, such as close page and select text.
		Log.w(LOG_TAG, "onContextItemSelected : url = " + param);
		if (TextUtils.isEmpty(param)) {
			return;
		}
		switch (itemID) {
		case SurfManagerActivity.CONTEXTMENU_BROWSERVIEW_OPEN: // current window

			mWebViewMgr.loadUrl(param, true);
			break;

		case SurfManagerActivity.CONTEXTMENU_BROWSERVIEW_OPENNEW: // background window
			if (mSurfMgr != null) {
				mSurfMgr.setCurrentSnapshot(this);
				mSurfMgr.browseInBackground(param, false);
			}
			break;
		case SurfManagerActivity.CONTEXTMENU_BROWSERVIEW_BOOKMARK: // bookmark link
			addBookmark(title, param, false);
			break;
		case SurfManagerActivity.CONTEXTMENU_BROWSERVIEW_SHARELINK: // share link
			sharePage(title, param);
			break;
		case SurfManagerActivity.CONTEXTMENU_BROWSERVIEW_SHAREPICTURE: // share image
			SurfWebView webView = mWebViewMgr.getCurWebView();
			if (webView != null) {
				shareImage(title, param, param, webView.getTitle(), webView.getUrl());
			}
			break;
		case SurfManagerActivity.CONTEXTMENU_BROWSERVIEW_DOWNLOADPICTURE: // download image
			downloadImage(title, param);
			break;
		case SurfManagerActivity.CONTEXTMENU_BROWSERVIEW_PAGEPROPERTY: // property

			showPagePropertyDlg(title, param);
			break;
		case SurfManagerActivity.CONTEXTMENU_BROWSERVIEW_CLOSEPAGE: // close page
			closePage();
			break;
		case SurfManagerActivity.CONTEXTMENU_BROWSERVIEW_ADDBOOKMARK: // add bookmark
			addBookmark(title, param, true);
			break;
		case SurfManagerActivity.CONTEXTMENU_BROWSERVIEW_OPENBACKGROUND: // open in background
			if (mSurfMgr != null) {
				mSurfMgr.browseInBackground(param, true);
			}
			break;
		case SurfManagerActivity.CONTEXTMENU_BROWSERVIEW_SELECTTEXT: // select text
			selectText();
			break;
		default:
			break;
		}
	}

	private void closePage() {
		if (mSelectText != null) {
			mSelectText.endSelectText();
		}
		if (mSurfMgr != null) {
			mSurfMgr.onBrowserClickHome(mWebViewMgr.canGoForward());
		}
	}

	/**
	 * A non-empty URL is first written to history with the current time and an empty title;
	 * onReceivedUrlAndTitle fills the title in later.
	 */
	private void loadUrlWithPrefix(String url, boolean isSetInitialScale) {
		if (!TextUtils.isEmpty(url)) {
			Date d = new Date();
			HistoryDB.getInstance(SurfBrowser.getInstance()).updateOrAdd(url, "", null, d.getTime());
		}
		mWebViewMgr.loadUrlWithPrefix(url, isSetInitialScale, true);
	}

	/**
	 * mItem.url is set before loading, so bookmark, share and refresh see the new URL even before
	 * the page starts.
	 */
	public void loadUrl(String url, boolean isSetInitialScale) {
		Log.e(LOG_TAG, "loadUrl()...");
		Log.w(LOG_TAG, "url: " + url);
		Log.w(LOG_TAG, "isSetInitialScale: " + isSetInitialScale);
		Log.w(LOG_TAG, "mWappushBean: " + mWappushBean);
		Log.w(LOG_TAG, "mLastActivityPos: " + mLastActivityPos);
		mItem.url = url;
		loadUrlWithPrefix(url, isSetInitialScale);
	}

	/**
	 * bookmark and history
	 */
	private void addBookmark(String title, String link, boolean showRemoveCheckBox) {
		// Needs a non-empty link; a null title becomes empty. showRemoveCheckBox is passed through
		// to BookmarkManager.
		if (link != null && link.length() > 0) {
			if (title == null) {
				title = "";
			}
			if (mBookmarkMgr != null) {
				mBookmarkMgr.addBookmark(title, link, showRemoveCheckBox);
			}
		}
	}

	/**
	 * Opens the bookmark and history screen with request code 5, passing mItem's title and URL,
	 * and popupAddBookmark as isPop.
	 */
	private void browserOptionBookmarkHistory(Boolean popupAddBookmark) {
		if (mSurfMgr != null) {
			Bundle b = new Bundle();
			b.putString("pageTitle", mItem.title);
			b.putString("pageUrl", mItem.url);
			b.putBoolean("isPop", popupAddBookmark);
			Intent intent = new Intent(mSurfMgr, BookmarkHistoryTabActivity.class);
			intent.putExtras(b);
			mSurfMgr.startActivityForResult(intent, 5);
		}
	}

	/**
	 * Hex string of the MD5 digest of the string's default-charset bytes, used as the quick-link
	 * icon file name. Returns an empty string if MD5 is unavailable.
	 */
	public String md5(String string) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(string.getBytes());
			byte[] hash = md.digest();
			StringBuffer result = new StringBuffer();
			for (int i = 0; i < hash.length; i++) {
				result.append(Integer.toHexString((0xFF & hash[i])));
			}
			return result.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * start an async download of the image.
	 * 
	 * @param name
	 *            the name of the image downloaded.
	 * @param url
	 *            the url address of the image.
	 */
	private void downloadImage(String name, String url) {
		// Inserts a download row with status -100 and an empty entity through
		// DownloadProviderHelper. A null name becomes empty, and an empty URL does nothing.
		if (!TextUtils.isEmpty(url)) {
			if (name == null) {
				name = "";
			}
			Log.e(LOG_TAG, "downloadImage: " + name);
			Log.e(LOG_TAG, url);
			// Create a ContentValues
			ContentValues mContentValues = new ContentValues();
			mContentValues.put("status", Integer.valueOf(-100));
			mContentValues.put("entity", "");
			String hint = "";
			DownloadProviderHelper.startDownload(mSurfMgr, url, hint, name, mContentValues);
		}
	}

	/**
	 * select text mode
	 **/
	public void selectText() {
		if (mSelectText != null) {

			SurfWebView curWebView = mWebViewMgr.getCurWebView();
			if (curWebView != null) {
				mSelectText.setWebView(curWebView);
				mSelectText.startSelectText();
			}
		}
	}

	/**
	 * switch to select text mode when long click text
	 **/
	public void selectLongClickText() {
		if (mSelectText != null) {

			SurfWebView curWebView = mWebViewMgr.getCurWebView();
			if (curWebView != null) {
				mSelectText.setWebView(curWebView);
				mSelectText.startLongClickSelectText();
			}
		}
	}

	/**
	 * Runnable that starts a file download carrying the cookies for the URL and, when known, its
	 * MIME type. downloadFile posts it to mHandler, so it runs on the view's thread after the
	 * current message, not on a worker thread.
	 */
	class DownLoadFile implements Runnable {
		private String mUrl;
		private String mTitle;
		private String mMimeType;

		DownLoadFile(String name, String url, String mimetype) {
			mUrl = url;
			mTitle = name;
			mMimeType = mimetype;
		}

		public void run() {
			if (!TextUtils.isEmpty(mUrl)) {
				if (mTitle == null) {
					mTitle = "";
				}
				Log.e(LOG_TAG, "downloadFile: " + mTitle);
				Log.e(LOG_TAG, mUrl);
				// Create a ContentValues
				ContentValues mContentValues = new ContentValues();
				mContentValues.put("status", Integer.valueOf(-100));
				mContentValues.put("entity", "");
				mContentValues.put("cookiedata",
						CookieManager.getInstance().getCookie(mUrl));
				if (!TextUtils.isEmpty(mMimeType)) {
					mContentValues.put("mimetype", mMimeType);
				}
				String hint = "";
				DownloadProviderHelper.startDownload(mSurfMgr, mUrl, hint, mTitle, mContentValues);
			}
		}

	}

	public void downloadFile(String name, String url, String mimetype) {
		mHandler.post(new DownLoadFile(name, url, mimetype));
	}

	/**
	 * Full screen removes the embedded title bar, hides both toolbars and shows the slim one; its
	 * thin progress bar shows only while progress is below 90. Normal mode embeds the bar again
	 * and copies the current title into it. On Jelly Bean and later, script sets the page's top
	 * padding: 20 or 0 px in full screen, 64 or 44 px otherwise, the larger value for simple
	 * PhoNews pages. That is the same API level at which bringWebViewToFront puts the title bar
	 * inside the page view.
	 */
	public void setFullScreen(boolean isFullScreen) {
		if (isFullScreen) {
			if (mWebViewMgr != null) {
				mWebViewMgr.removeWebViewTitleBar();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					boolean isSimplePhonewsHtml = SurfWebView.isSimplePhonewsHtml(mSurfMgr,
							mWebViewMgr.getCurWebView().getUrl());
					if (isSimplePhonewsHtml) {
						mWebViewMgr.getCurWebView().loadUrl(
								"javascript:document.body.style.paddingTop='20px'");
					} else {
						mWebViewMgr.getCurWebView().loadUrl(
								"javascript:document.body.style.paddingTop='0px'");
					}
				}
			}
			if (mTitleBar2 != null) {
				Log.e(LOG_TAG, "mTitleBar2.setVisibility(GONE)");
				mTitleBar2.setVisibility(View.GONE);
			}
			mToolBar.setVisibility(View.GONE);

			if (mFullScreenWebProgress.getProgress() < 90) {
				mFullScreenWebProgress.setVisibility(View.VISIBLE);
			}
			mFullScreenToolBar.setVisibility(View.VISIBLE);
		} else {
			if (mWebViewMgr != null) {
				mWebViewMgr.setEmbeddedTitleBar();
				mWebViewMgr.setWebTile(getWebTitle());
			}
			mToolBar.setVisibility(View.VISIBLE);
			mFullScreenWebProgress.setVisibility(View.GONE);
			mFullScreenToolBar.setVisibility(View.GONE);
			// 为嵌入的标题栏留出空间,使页面下移
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				boolean isSimplePhonewsHtml = SurfWebView.isSimplePhonewsHtml(mSurfMgr,
						mWebViewMgr.getCurWebView().getUrl());
				if (isSimplePhonewsHtml) {
					mWebViewMgr.getCurWebView().loadUrl(
							"javascript:document.body.style.paddingTop='64px'");
				} else {
					mWebViewMgr.getCurWebView().loadUrl(
							"javascript:document.body.style.paddingTop='44px'");
				}
			}
		}
	}

	/**
	 * show the find-in-page dialog
	 */
	public void showFindDialog() {

		// On Ice Cream Sandwich and later, the platform find bar is opened by reflection through
		// WebView.showFindDialog(null, true). Earlier versions use FindDialog and mark the find
		// state through setFindIsUp, ignoring any failure.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Class<WebView> classType = WebView.class;
			SurfWebView webView = mWebViewMgr.getCurWebView();
			Class<?>[] paramClassList = { String.class, boolean.class };
			Object args[] = { null, true };
			ReflectUtil.invokeDeclaredMethod(classType, webView, "showFindDialog", args,
					paramClassList);
		} else {

			if (mFindDialog == null) {
				mFindDialog = new FindDialog(mSurfMgr);
			}
			SurfWebView webView = mWebViewMgr.getCurWebView();
			if (webView != null) {
				mFindDialog.setWebView(webView);
				try {
					final Method findIsUp = WebView.class.getMethod("setFindIsUp", boolean.class);
					findIsUp.invoke(webView, true);
				} catch (Throwable ex) {

				}
			}
			mFindDialog.show();
		}
	}

	/**
	 * Dispatches option-menu and title-bar action strings, compared ignoring case; unknown strings
	 * do nothing.
	 */
	public void onOptionMenu(String act) {
		Log.e(LOG_TAG, "onOptionMenu: " + act);
		if (act.equalsIgnoreCase("browser_options_refresh")) {
			Log.d(LOG_TAG, "RefreshOption.onClick");
			// Refresh acts only while the refresh button is visible; onPageStarted hides it while
			// a load runs.
			if (mButtonRefresh2.getVisibility() == View.VISIBLE) {
				SurfWebView webView = mWebViewMgr.getCurWebView();
				if (webView != null) {
					String url = webView.getUrl();
					if (TextUtils.isEmpty(url)) {
						url = (mItem == null) ? null : mItem.url;
					}
					TitleBar tb = getTitleBar();
					if(tb != null){
						tb.onOptionMenuAction(false, url);
					}
					if (!TextUtils.isEmpty(url) && !url.equalsIgnoreCase("about:blank")) {
						mItem.title = "";
						mButtonRefresh2.setVisibility(View.GONE);
						mButtonStop2.setVisibility(View.VISIBLE);
						mButtonStopFS.setVisibility(View.GONE);
						mButtonCancelOnclick.setVisibility(View.VISIBLE);
						setAllButtonBackHide();

						if (mSurfMgr != null
								&& (mSurfMgr.mIsFullScreen || mIsPhoNewsReadMode)) {
							mFullScreenWebProgress.setProgress(0);
							mFullScreenWebProgress.setVisibility(View.VISIBLE);
						}
						if(mWebViewMgr != null){
							SurfWebView wb = mWebViewMgr.getCurWebView();
							if(wb != null && wb.mTitleBar != null){
								wb.mTitleBar.setProgressbar(true);
								wb.mTitleBar.setProgress(0);
							}
						}
						mWebProgressUrl2.setProgress(0);
						mWebProgressUrl2.setVisibility(View.VISIBLE);
						mWebViewMgr.refresh();
					} else {
						mButtonRefresh2.setVisibility(View.GONE);
					}
				} else {
					TitleBar tb = getTitleBar();
					if(tb != null){
						tb.onOptionMenuAction(true, null);
					}
					mButtonRefresh2.setVisibility(View.GONE);
				}
			}
		} else if (act.equalsIgnoreCase("browser_options_addbookmark")) {
			String title = mWebTitle2.getText().toString();
			SurfWebView webView = mWebViewMgr.getCurWebView();
			if (webView != null) {
				String url = webView.getUrl();
				addBookmark(title, url, true);
			}
		} else if (act.equalsIgnoreCase("browser_options_bookmark")) {
			browserOptionBookmarkHistory(false);
		} else if (act.equalsIgnoreCase("browser_options_share")) {
			String title = mWebTitle2.getText().toString();
			SurfWebView webView = mWebViewMgr.getCurWebView();
			if (webView != null) {
				String url = webView.getUrl();
				sharePage(title, url);
			}
		} else if (act.equalsIgnoreCase("browser_options_search")) {
			if (mSurfMgr != null) {
				Bundle b = new Bundle();
				b.putBoolean("show_url", false);
				b.putInt("padding_top", 0);
				mSurfMgr.startActivityForResult(
						new Intent(mSurfMgr, NaviEditSearchActivity.class).putExtras(b), 1);
			}
		} else if (act.equalsIgnoreCase("browser_options_settings")) {
			if (mSurfMgr != null) {
				mSurfMgr.settings();
			}
		} else if (act.equalsIgnoreCase("browser_options_update")) {
			if (mSurfMgr != null) {
				mSurfMgr.checkUpgradeNoAuto();
			}
		} else if (act.equalsIgnoreCase("browser_options_download")) {
			if (mSurfMgr != null) {
				mSurfMgr.download();
			}
		} else if (act.equalsIgnoreCase("browser_options_quit")) {
			if (mSurfMgr != null) {
				mSurfMgr.showQuitDialog();
			}
		} else if (act.equalsIgnoreCase("browser_options_nightmode")) {
			if (mSurfMgr != null) {
				SurfBrowserSettings mSettings = SurfBrowserSettings.getInstance();
				boolean isNight = mSettings.isNightMode();
				Log.i("setBrightness", "mIsNightMode is ----" + !isNight);
				mSurfMgr.setNightMode(!isNight);
			}
		} else if (act.equalsIgnoreCase("browser_options_fullscreen")) {
			setFullScreen(!mSurfMgr.mIsFullScreen);
			if (mSurfMgr != null) {
				mSurfMgr.setFullScreen(!mSurfMgr.mIsFullScreen);
			}
		} else if (act.equalsIgnoreCase("browser_options_flow")) {
			if (mSurfMgr != null) {
				String flowurl = mSurfMgr.getSharedPreferences(
						"SHEREPREFENRE_MSB", Context.MODE_PRIVATE).getString(
						"FLOW_URL", "");
				// A stored flow URL is used as a prefix with 'suid=' appended directly, so the
				// stored value must already end in '?' or '&'. When nothing is stored, the
				// built-in address is used.
				if (TextUtils.isEmpty(flowurl)) {
					flowurl = "http://go.10086.cn/jsWap.do?suid="
							+ SynHelper.getLocalSUID(mSurfMgr)
							+ "&apptype=surfBrowser&jump=tFlow";
				} else {
					flowurl = flowurl + "suid=" + SynHelper.getLocalSUID(mSurfMgr)
							+ "&apptype=surfBrowser&jump=tFlow";
				}
				Log.i("flowcheck", "flowurl is" + flowurl);
				mSurfMgr.browseInCurrentWindow(flowurl, false);
			}
		} else if (act.equalsIgnoreCase("browser_options_lockscreen")) {
			if (mSurfMgr != null) {
				mSurfMgr.showLockScreen();
			}
		} else if (act.equalsIgnoreCase("browser_options_selecttext")) {
			if (mSelectText != null) {
				SurfWebView curWebView = mWebViewMgr.getCurWebView();
				if (curWebView != null) {
					mSelectText.setWebView(curWebView);
					mSelectText.startSelectText();
				}
			}
		} else if (act.equalsIgnoreCase("browser_options_searchtext")) {
			showFindDialog();
		} else if (act.equalsIgnoreCase("browser_wappush")) {
			// nothing to do here
		} else if (act.equalsIgnoreCase("browser_options_help")) {
			SurfWebView webView = mWebViewMgr.getCurWebView();
			if (webView != null) {
				webView.loadUrl("file:///android_asset/html/help.html");
			}
		} else if (act.equalsIgnoreCase("TITLEBAR_MORE")) {
			titleMoreAction(mButtonMore);
		} else if(act.equalsIgnoreCase("ADD_BOOKMARK")){
			addBookMarkAction();
		} else if(act.equalsIgnoreCase("SHARE_ACTION")){
			shareAction();
		} else if(act.equalsIgnoreCase("NAVI_URL_ACTION")){
			naviUrlAction();
		} else if(act.equalsIgnoreCase("REFRESH_URL_ACTION")){
			refreshUrlAction();
		} else if(act.equalsIgnoreCase("STOP_URL_ACTION")){
			stopAction();
		} else if(act.equalsIgnoreCase("browser_options_feedback")){
			mSurfMgr.startActivityForResult(
					new Intent(mSurfMgr, FeedbackActivity.class), 10);
		} else if(act.equalsIgnoreCase("browser_options_cmccswitch")){
			WLANOperateProcess.switchLogState(mSurfMgr);
		}

	}

	/**
	 * Clamps the window count to 1..9 and shows the matching icon: 0 shows icon 1 (index 0), and
	 * 12 shows icon 9 (index 8).
	 */
	public void refreshButton(int count) {
		if (count < 1) {
			count = 1;
		} else if (count > 9) {
			count = 9;
		}
		mButtonWindow.setImageResource(mSurfMgr.mNewWindowIcon[count - 1]);
	}

	@Override
	public void onDownloadStart(String url) {
	}

	/**
	 * Updates both title bars; mItem is not changed here, because onReceivedUrlAndTitle does that.
	 */
	@Override
	public void onReceivedTitle(String titleName) {
		TitleBar tb = getTitleBar();
		if(tb != null){
			tb.setWebTitle(titleName);
		}
		mWebTitle2.setText(titleName);
	}

	@Override
	public void onReceivedUrl(String url) {
	}

	/**
	 * Message item the browser was opened for. backButtonForLastHistory clears it when leaving
	 * from a page that is not a message-center page, and passes it to the activity.
	 */
	public WappushBean mWappushBean;

	/**
	 * surf MMS search database
	 */
	private String getSurfMMSPer(String title) {
		// Looks up a stored message by exact title, and returns its issue code only for type
		// ISSURFMMS; otherwise it returns null.
		String periodical = null;
		WappushBean bean = MsgDBManager.getInstance(mSurfMgr).getOneSurfMsg(
				"title =? ", new String[] { title }, null);
		if (bean != null) {
			Log.i("share", "getSurfMMSPer bean :" + bean);
			if (bean.type == ISSURFMMS) {
				periodical = bean.issueCode;
				Log.i("share", "getSurfMMSPer periodical :" + periodical);
			}
		}
		return periodical;
	}

	/**
	 * share the page.
	 * 
	 * @param title
	 *            the page title.
	 * @param url
	 *            the page url.
	 */
	public void sharePage(String title, String url) {
		// Local message pages, detected by the SURFHELP prefix, are shared by issue code. A
		// not-shared toast appears when no code is found or loveShareSurfMMS returns false. Other
		// URLs open the share chooser. A null title becomes empty, and an empty URL does nothing.
		if (!TextUtils.isEmpty(url)) {
			if (title == null) {
				title = "";
			}
			Log.e(LOG_TAG, "sharePage: Title - " + title);
			Log.e(LOG_TAG, "shareUrl: Url - " + url);
			String periodical = null;
			if (mSurfMgr != null && url.startsWith(BrowserViewNew.SURFHELP)) {
				periodical = getSurfMMSPer(title);
				if (!TextUtils.isEmpty(periodical)) {
					boolean isShare = loveShareSurfMMS(periodical);
					if (!isShare) {
						Toast.makeText(mSurfMgr, mSurfMgr.getResources().getString(R.string.notShare),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mSurfMgr, mSurfMgr.getResources().getString(R.string.notShare),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				showListDlg(title, url);
			}
		}
	}

	/**
	 * Moves all controls into the loading state and records the URL. In full screen or read mode,
	 * the slim progress bar shows only if mTitleBar2 is hidden; in normal mode, mTitleBar2 is
	 * forced visible with the opening-page text. mItem.url skips about:blank, and mItem.title
	 * holds the URL until the real title arrives, unless the URL starts with javascript.
	 */
	@Override
	public void onPageStarted(String url) {
		Log.e(LOG_TAG, "onPageStarted: " + url);

		mButtonForward.setEnabled(false);
		mButtonForwardOnclick.setEnabled(false);

		if (mSurfMgr != null && (mSurfMgr.mIsFullScreen || mIsPhoNewsReadMode)) {
			if (View.GONE == mTitleBar2.getVisibility()) {
				mFullScreenWebProgress.setProgress(0);
				mFullScreenWebProgress.setVisibility(View.VISIBLE);
			} else {
				mFullScreenWebProgress.setProgress(0);
				mFullScreenWebProgress.setVisibility(View.GONE);
			}
			mButtonStopFS.setVisibility(View.VISIBLE);
			mButtonBackFS.setVisibility(View.GONE);
			mButtonFowardFS.setVisibility(View.GONE);
			mButtonCancelOnclick.setVisibility(View.GONE);
			mButtonStop2.setVisibility(View.GONE);
			mButtonRefresh2.setVisibility(View.GONE);
		} else {
			mTitleBar2.setVisibility(View.VISIBLE);
			mWebTitle2.setText(getResources().getString(R.string.openingpage));
			mWebProgressUrl2.setProgress(0);
			mWebProgressUrl2.setVisibility(View.VISIBLE);
			mButtonStopFS.setVisibility(View.GONE);
			mButtonBackFS.setVisibility(View.GONE);
			mButtonFowardFS.setVisibility(View.GONE);
			mButtonCancelOnclick.setVisibility(View.VISIBLE);
			mButtonStop2.setVisibility(View.VISIBLE);
			mButtonRefresh2.setVisibility(View.GONE);
		}
		if(mWebViewMgr != null){
			mWebViewMgr.onTbPageStarted();
		}
		setAllButtonBackHide();
		IBrowseOptionMenuIF browseOptionMenuIF = SurfManagerCallBack.getInstance()
				.getBrowseOptionMenuIF();
		if (browseOptionMenuIF != null) {
			browseOptionMenuIF.onPageStarted();
		}

		if (!"about:blank".equalsIgnoreCase(url)) {
			mItem.url = url;
		}
		if (!TextUtils.isEmpty(url) && !url.startsWith("javascript")) {
			mItem.title = url;
		}

	}

	/**
	 * Puts the controls back into the idle state and records the result. onReceivedUrlAndTitle
	 * runs first, so history and both titles are current before the activity refreshes this
	 * window. Back and forward state then come from the arguments. Last, the page's bottom padding
	 * is reset, and, on pages other than the more-content entry, the height probe runs once per
	 * URL.
	 */
	@Override
	public void onPageFinished(String url, String title, boolean canGoBack, boolean canGoForward) {
		Log.e(LOG_TAG, "onPageFinished: " + "url = " + url);
		Log.e(LOG_TAG, "onPageFinished: " + "title = " + title);
		Log.e(LOG_TAG, "onPageFinished: " + "isGoBackEnabled = " + canGoBack);
		Log.e(LOG_TAG, "onPageFInished: " + "isGoForwardEnabled = " + canGoForward);
		onReceivedUrlAndTitle(url, title);
		mFullScreenWebProgress.setVisibility(View.GONE);
		mButtonStopFS.setVisibility(View.GONE);
		if (canGoBack) {
			mButtonBackFS.setVisibility(View.VISIBLE);
		} else {
			mButtonBackFS.setVisibility(View.GONE);
		}
		if (canGoForward) {
			mButtonFowardFS.setVisibility(View.VISIBLE);
		} else {
			mButtonFowardFS.setVisibility(View.GONE);
		}
		mFullScreenWebProgress.setVisibility(View.GONE);
		mWebProgressUrl2.setVisibility(View.GONE);
		if(mWebViewMgr != null){
			mWebViewMgr.onWebViewTitlebarPageFinished();
		}
		mButtonStop2.setVisibility(View.GONE);
		mButtonRefresh2.setVisibility(View.VISIBLE);
		IBrowseOptionMenuIF browseOptionMenuIF = SurfManagerCallBack.getInstance()
				.getBrowseOptionMenuIF();
		Log.e(LOG_TAG, "onPageFinished: " + "IBrowseOptionMenuIF = " + browseOptionMenuIF);
		if (browseOptionMenuIF != null) {
			browseOptionMenuIF.onPageFinished();
		}
		mButtonCancelOnclick.setVisibility(View.GONE);
		mButtonForward.setEnabled(canGoForward);
		mButtonForwardOnclick.setEnabled(canGoForward);
		mButtonForwardOnclick.setVisibility(View.VISIBLE);
		mSurfMgr.freshlastWindowUi(this);
		Log.d(LOG_TAG, "onPageFinished mButtonForward.isEnabled() = " + mButtonForward.isEnabled());
		Log.e(LOG_TAG, "onPageFInished: " + "mIsThirdOpen = " + mIsThirdOpen);
		setThirdOrNormalBackBtn(canGoBack);
		mWebProgressUrl2.setVisibility(View.GONE);
		setTitleBarState();
		SurfWebView wb = mWebViewMgr.getCurWebView();
		if(wb != null){
			Log.e(LOG_TAG, "onPageFinished: " + "getUrl = " + wb.getUrl());
			wb.loadUrl(MoreContentEngines.resizePaddingBottom(mSurfMgr));
			if(isAddMoreContentUrl(url)){
				mMoreContentBean.check(url);
				if(!mMoreContentBean.mIsHandlered){
					//移除提示条
					removeMoreContentTip(wb);
					// The script reads the body's offsetHeight and passes it as a string to
					// window.HTMLOUT.onLoadPageHeight; addMoreContentTipIfNeeded2 is the method
					// here that takes such a string and sets mIsHandlered.
					wb.loadUrl("javascript:(function(window){var headerWarp = document.querySelector('body');headerHeight = headerWarp.offsetHeight;window.HTMLOUT.onLoadPageHeight(headerHeight + '');})(window)");
					Log.i("yytest", "addMoreContentTipIfNeeded mid");
				} 
			}
		}
	}

	/**
	 * Same padding rule as setFullScreen, but driven by the activity's full-screen flag alone,
	 * without read mode. It is applied after each load because a new document does not keep an
	 * inline style set on the previous one.
	 */
	void setTitleBarState() {
		if (mSurfMgr.mIsFullScreen) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				boolean isSimplePhonewsHtml = SurfWebView.isSimplePhonewsHtml(mSurfMgr,
						mWebViewMgr.getCurWebView().getUrl());
				if (isSimplePhonewsHtml) {
					mWebViewMgr.getCurWebView().loadUrl(
							"javascript:document.body.style.paddingTop='20px'");
				} else {
					mWebViewMgr.getCurWebView().loadUrl(
							"javascript:document.body.style.paddingTop='0px'");
				}
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				boolean isSimplePhonewsHtml = SurfWebView.isSimplePhonewsHtml(mSurfMgr,
						mWebViewMgr.getCurWebView().getUrl());
				if (isSimplePhonewsHtml) {
					mWebViewMgr.getCurWebView().loadUrl(
							"javascript:document.body.style.paddingTop='64px'");
				} else {
					mWebViewMgr.getCurWebView().loadUrl(
							"javascript:document.body.style.paddingTop='44px'");
				}
			}
		}
	}

	/**
	 * Progress goes to the slim bar, to the page view's own title bar, to mTitleBar2 and to the
	 * option menu, so each stays current whichever is showing.
	 */
	@Override
	public void onProgressChanged(SurfWebView wb, int newProgress) {
		Log.i(LOG_TAG, "onProgressChanged()  newProgress: " + newProgress);
		mFullScreenWebProgress.setProgress(newProgress);
		if(mWebViewMgr != null){
			if (wb != null && wb.mTitleBar != null) {
				wb.mTitleBar.setProgress(newProgress);
			}
		}
		mWebProgressUrl2.setProgress(newProgress);
		IBrowseOptionMenuIF browseOptionMenuIF = SurfManagerCallBack.getInstance()
				.getBrowseOptionMenuIF();
		if (browseOptionMenuIF != null) {
			browseOptionMenuIF.onProgressChanged(newProgress);
		}
	}

	/**
	 * mItem keeps the raw title, which may be empty, while the displayed title falls back to the
	 * URL. A non-empty title is written to history with the '1' flag unless privacy browsing is
	 * on. updateOrAdd then records the visit time.
	 */
	@Override
	public void onReceivedUrlAndTitle(String url, String title) {
		mItem.url = url;
		mItem.title = title;
		if (TextUtils.isEmpty(title)) {
			title = url;
		}
		setTitle(title);
		Date d = new Date();
		if (!TextUtils.isEmpty(title)) {
			if (!SurfBrowserSettings.getInstance().isPrivacyBrowsing()) {
				HistoryDB.getInstance(SurfBrowser.getInstance()).update(url, title, "1", d.getTime());
			}
		}
		HistoryDB.getInstance(SurfBrowser.getInstance()).updateOrAdd(url, title, null, d.getTime());
		setTitleBarState();
	}

	/**
	 * Returns the controls to idle like doCancelLoading, then shows the error description as the
	 * title and in a toast.
	 */
	@Override
	public void onReceivedError(int errorCode, String description, String failingUrl) {
		mFullScreenWebProgress.setVisibility(View.GONE);
		if(mWebViewMgr != null){
			SurfWebView wb = mWebViewMgr.getCurWebView();
			if(wb != null && wb.mTitleBar != null){
				wb.mTitleBar.setProgressbar(false);
			}
		}
		mButtonStop2.setVisibility(View.GONE);
		mButtonRefresh2.setVisibility(View.VISIBLE);
		mWebProgressUrl2.setVisibility(View.GONE);
		IBrowseOptionMenuIF browseOptionMenuIF = SurfManagerCallBack.getInstance()
				.getBrowseOptionMenuIF();
		if (browseOptionMenuIF != null) {
			browseOptionMenuIF.onReceivedError();
		}

		mButtonStopFS.setVisibility(View.GONE);
		mButtonBackFS.setVisibility(View.VISIBLE);
		mButtonFowardFS.setVisibility(View.VISIBLE);
		mButtonCancelOnclick.setVisibility(View.GONE);
		setAllButtonBackShow();
		setTitle(description);
		Toast.makeText(mSurfMgr, description, Toast.LENGTH_SHORT).show();
	}

	/**
	 * share the image.
	 * 
	 * @param title
	 *            the image title.
	 * @param url
	 *            the url of the image.
	 * @param src
	 *            the src of the image.
	 * @param pageTitle
	 *            the page title.
	 * @param pageUrl
	 *            the page url.
	 */
	public void shareImage(String title, String url, String src, String pageTitle, String pageUrl) {
		// Requires the image URL, the source and the page URL; null titles become empty before the
		// chooser opens.
		if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(src) && !TextUtils.isEmpty(pageUrl)) {
			if (title == null) {
				title = "";
			}

			if (pageTitle == null) {
				pageTitle = "";
			}

			Log.e(LOG_TAG, "shareImage: " + "shareTitle - " + title);
			Log.e(LOG_TAG, "shareImage: " + "shareUrl - " + url);
			Log.e(LOG_TAG, "shareImage: " + "shareSrc - " + src);
			Log.e(LOG_TAG, "shareImage: " + "pageTitle - " + pageTitle);
			Log.e(LOG_TAG, "shareImage: " + "pageUrl - " + pageUrl);
			showImageListDlg(title, url, src, pageTitle, pageUrl);
		}
	}

	/**
	 * Replaces the container's content with the given page view, filling it. On Jelly Bean and
	 * later, the page view's title bar is first added inside it at full width and raised above the
	 * page content.
	 */
	public void bringWebViewToFront(SurfWebView surfWebview) {
		if (surfWebview == null) {
			Log.e(LOG_TAG, "bringWebViewToFront: webView is an null pointer!");
		} else {
			Log.e(LOG_TAG, "bringWebViewToFront(): SurfWebView.getUrl()" + surfWebview.getUrl());
			this.mWebViewContainer.removeAllViews();
			ViewGroup.LayoutParams params;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				FrameLayout.LayoutParams titleparms = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				surfWebview.addView(surfWebview.mTitleBar, titleparms);

				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);

				this.mWebViewContainer.addView(surfWebview, params);
				if (surfWebview.mTitleBar != null) {
					surfWebview.mTitleBar.bringToFront();
				}
			} else {
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);

				this.mWebViewContainer.addView(surfWebview, params);
			}
		}
	}

	@Override
	public void onCopyText(String text) {
	}

	/**
	 * Searches the selected text with the default engine, or with the first engine when none is
	 * marked default. The text is URL-encoded in the engine's encoding, gbk when none is set, so
	 * 'hello world' becomes 'hello+world'; on an unsupported encoding the raw text is used. The
	 * encoded text is appended directly to the engine URL and opened in the current window.
	 */
	@Override
	public void onSearchText(String text) {
		String searchEncode = null;
		String searchURL = null;
		new SearchEngines(mSurfMgr);
		ArrayList<SearchItem> seList = SurfManagerActivity.mMsbInstance.getSearchEngines();
		if (seList != null && seList.size() > 0) {
			int count = seList.size();
			for (int i = 0; i < count; i++) {
				SearchItem si = seList.get(i);
				if (si.isDefault) {
					searchURL = si.url;
					searchEncode = si.encode;
					break;
				}
			}
		}
		if (TextUtils.isEmpty(searchURL)) {
			if (seList.size() > 0) {
				searchURL = seList.get(0).url;
				searchEncode = seList.get(0).encode;
			}
		}
		String encodeText = null;
		try {
			if (TextUtils.isEmpty(searchEncode)) {
				searchEncode = "gbk";
			}
			encodeText = URLEncoder.encode(text, searchEncode);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			encodeText = text;
		}
		mSurfMgr.browseInCurrentWindow(searchURL + encodeText, false);
	}

	/**
	 * Hands non-empty text to the platform's send-string helper.
	 */
	@Override
	public void onShareText(String text) {
		if (!TextUtils.isEmpty(text)) {
			Browser.sendString(mSurfMgr, text);
		}
	}

	/**
	 * Makes a quick link with a page thumbnail. The bitmap is 72 dp square, e.g. 144 px at density
	 * 2. scale is that size over the shorter visible side, and the canvas scale is twice that, so
	 * with a 720 px wide view (scale 0.2, canvas 0.4) the thumbnail shows the top-left 360 px of
	 * the page. The image file is named from the MD5 of the page URL. Write failures are ignored,
	 * and the link is added anyway.
	 */
	public void onAddQuickLink(String name, String url) {
		SurfWebView webView = mWebViewMgr.getCurWebView();
		if (webView != null) {
			Picture pic = webView.capturePicture();

			Rect artBounds = new Rect();
			webView.getLocalVisibleRect(artBounds);
			int vWidth = artBounds.width();
			int vHeight = artBounds.height();
			int srcWidth = vWidth > vHeight ? vHeight : vWidth;
			float contentScale = mSurfMgr.getResources().getDisplayMetrics().density;
			float bmWidth = 36 * 2 * contentScale;
			float scale = bmWidth / srcWidth;
			Log.d(LOG_TAG, "WebView.capturePicture" + " - width=" + vWidth + ", height="
					+ vHeight + ", scale=" + scale);
			Bitmap bmp = Bitmap.createBitmap(((int) (bmWidth)), ((int) (bmWidth)),
					Bitmap.Config.RGB_565);
			Canvas cas = new Canvas(bmp);
			cas.scale(2 * scale, 2 * scale);
			pic.draw(cas);
			// use the page URL as image file name
			String purl = webView.getUrl();
			if (TextUtils.isEmpty(purl)) {
				purl = url;
			}
			String iname = md5(purl) + ".jpg";
			try {
				OutputStream os = mSurfMgr.openFileOutput(iname, Context.MODE_PRIVATE);
				if (bmp.compress(Bitmap.CompressFormat.PNG, 70, os)) {
					os.flush();
					os.close();
				}
				os.close();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
			QuickerEngines quickerengines = new QuickerEngines(mSurfMgr, mSurfMgr);
			QuickLinkItem qlinkItem = new QuickLinkItem();
			qlinkItem.mname = name;
			qlinkItem.mUrl = url;
			qlinkItem.mFlag = 1;
			qlinkItem.mType = 1;
			qlinkItem.mnamedefault = 0;
			qlinkItem.mIcon = iname;
			qlinkItem.mIconsrc = 1;
			quickerengines.addToQlink(qlinkItem, 3);
			Log.i(LOG_TAG, "Add quicklink with title:" + name + ", url:"
					+ URLUtil.guessUrl(url) + ", image:" + iname);
		}
	}

	/**
	 * Returns the text of the first child of the first element with that tag anywhere under root.
	 * Returns null when the tag, the element or the child is missing.
	 */
	private String getNodeValue(Element root, String tag) {
		String ret = null;
		if (root != null && !TextUtils.isEmpty(tag)) {
			NodeList nList = root.getElementsByTagName(tag);
			if (nList != null) {
				Node n = nList.item(0);
				if (n != null) {
					Node cn = n.getFirstChild();
					if (cn != null) {
						ret = cn.getNodeValue();
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Opens a local descriptor file and hands it to downloadApkFromOMS; a missing file is only
	 * logged.
	 */
	public void parseOMS(String filename) {
		if (!TextUtils.isEmpty(filename)) {
			FileInputStream is = null;
			try {
				is = new FileInputStream(filename);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (is != null) {
				downloadApkFromOMS(is);
			}
		}
	}

	/**
	 * Parses an OMS download descriptor and asks before downloading. The message lists name,
	 * vendor, size, type and description, each only when present. Size uses integer division by
	 * 1024, e.g. '204800' shows as 200K. The dialog appears only when objectURI is present, and OK
	 * passes the name and that URI to downloadFile. Parse and I/O errors are swallowed without any
	 * message.
	 */
	public void downloadApkFromOMS(InputStream is) {
		try {
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities
			try {
				// A parser that rejects either feature throws ParserConfigurationException; it is
				// ignored, and parsing continues with the parser's defaults.
				builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
			}
			builderFactory.setExpandEntityReferences(false);
			DocumentBuilder docBuilder = builderFactory.newDocumentBuilder();
			Document doc = docBuilder.parse(is);
			if (doc != null) {
				Element root = doc.getDocumentElement();
				if (root != null) {
					final String name = getNodeValue(root, "name");
					String type = getNodeValue(root, "type");
					final String url = getNodeValue(root, "objectURI");
					String size = getNodeValue(root, "size");
					String vendor = getNodeValue(root, "vendor");
					String desc = getNodeValue(root, "description");
					StringBuilder sb = new StringBuilder();
					// name
					if (!TextUtils.isEmpty(name)) {
						sb.append(mSurfMgr.getResources().getString(R.string.oms_name));
						sb.append(name);
						sb.append("\n");
					}
					// vendor
					if (!TextUtils.isEmpty(vendor)) {
						sb.append(mSurfMgr.getResources().getString(R.string.oms_vendor));
						sb.append(vendor);
						sb.append("\n");
					}
					// size
					if (!TextUtils.isEmpty(size)) {
						int isize = NumberUtils.getInt(size) / 1024;
						size = Integer.toString(isize);
						sb.append(mSurfMgr.getResources().getString(R.string.oms_size));
						sb.append(size);
						sb.append("K");
						sb.append("\n");
					}
					// type
					if (!TextUtils.isEmpty(type)) {
						sb.append(mSurfMgr.getResources().getString(R.string.oms_type));
						sb.append(type);
						sb.append("\n");
					}
					// desc
					if (!TextUtils.isEmpty(desc)) {
						sb.append(mSurfMgr.getResources().getString(R.string.oms_desc));
						sb.append(desc);
						sb.append("\n");
					}
					// download confirm
					if (!TextUtils.isEmpty(url)) {
						new AlertDialog.Builder(mSurfMgr)
								.setTitle(R.string.oms_download_confirm)
								.setMessage(sb)
								.setPositiveButton(R.string.common_ok,
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
												downloadFile(name, url, null);
											}
										})
								.setNegativeButton(R.string.common_cancel,
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int whichButton) {
											}
										}).show();
					}
				}
			}
		} catch (ParserConfigurationException e) {
		} catch (IOException e) {
		} catch (SAXException sxe) {
		}
	}

	/**
	 * Fetches on a worker thread with 30 s connect and read timeouts, going through the device's
	 * proxy setting (the gateway when none is set) when the activity reports a CMWAP network.
	 * The descriptor is parsed back on mHandler's thread.
	 */
	public void downloadAndParseOMS(final String url) {
		int timeout = 30000;
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
		HttpConnectionParams.setSoTimeout(httpParameters, timeout);
		final HttpClient httpclient = new DefaultHttpClient(httpParameters);
		if (SurfManagerActivity.isCMWap()) {
			HttpHost proxy = TextUtils.isEmpty(Proxy.getDefaultHost()) || Proxy.getDefaultPort() < 0
					? new HttpHost("10.0.0.172", 80) : new HttpHost(Proxy.getDefaultHost(), Proxy.getDefaultPort());
			httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		final HttpGet httpRequest = new HttpGet(url);
		new Thread(new Runnable() {
			public void run() {
				HttpResponse httpResponse = null;
				try {
					// Only a 200 response is parsed; other statuses and network errors end without
					// any message to the user.
					httpResponse = httpclient.execute(httpRequest);
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						final byte[] data = EntityUtils.toByteArray(httpResponse.getEntity());
						mHandler.post(new Runnable() {
							public void run() {
								downloadApkFromOMS(new ByteArrayInputStream(data));
							}
						});
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Posts the URL to mHandler. MESSAGE_DOWNLOAD_OMS then calls downloadAndParseOMS on the
	 * handler's thread, so callers on other threads can use this method.
	 */
	public void onDownloadOMSFile(String url) {
		Message msg = new Message();
		msg.what = MESSAGE_DOWNLOAD_OMS;
		Bundle aBundle = new Bundle();
		aBundle.putString("oms_url", url);
		msg.setData(aBundle);
		mHandler.sendMessage(msg);
	}

	/**
	 * Posts the file name to mHandler, so MESSAGE_PARSE_OMS runs parseOMS and its dialog on the
	 * handler's thread.
	 */
	public void onParseOMSFile(String filename) {
		Message msg = new Message();
		msg.what = MESSAGE_PARSE_OMS;
		Bundle aBundle = new Bundle();
		aBundle.putString("oms_file", filename);
		msg.setData(aBundle);
		mHandler.sendMessage(msg);
	}

	/**
	 * Builds a share list whose row 0 is the built-in share and whose rows 1..n are apps accepting
	 * text/plain ACTION_SEND. riraw is indexed like the rows, so riraw[which] is the chosen app
	 * and riraw[0] stays empty. Row 0 calls loveShare; any other row sends 'title url suffix'
	 * straight to that app's package.
	 */
	public void showListDlg(String shareTitle, String shareUrl) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The query intent pairs an empty file URI with the text/plain type to find matching apps.
		intent.setDataAndType(Uri.fromParts("file", "", null), "text/plain");
		PackageManager packagemanager = this.getContext().getPackageManager();
		int i = 0;// 本地分享1+其他应用程序数目
		int j = 1;
		List<ResolveInfo> list = packagemanager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY); // 遍历查找出支持分享功能的应用列表
		String[] channel = new String[list.size() + 1];
		final ResolveInfo[] riraw = new ResolveInfo[list.size() + 1];
		mDlgList = new ArrayList<HashMap<String, Object>>();
		// 本地分享
		channel[i++] = this.getResources().getString(R.string.loveshare);
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("shareicon", this.getResources().getDrawable(R.drawable.icon));
		item.put("sharetext", channel[0]);
		mDlgList.add(item);
		// 1 + 其他应用程序
		for (ResolveInfo ri : list) {
			channel[i++] = ri.activityInfo.loadLabel(packagemanager).toString();
			riraw[j] = ri;
			HashMap<String, Object> itemtemp = new HashMap<String, Object>();
			itemtemp.put("shareicon", ri.activityInfo.loadIcon(packagemanager));
			itemtemp.put("sharetext", ri.activityInfo.loadLabel(packagemanager));
			mDlgList.add(itemtemp);
			j++;
		}
		TasksAdapter listItemAdapter = new TasksAdapter();
		final String shareTitletmp = shareTitle;
		final String shareUrltmp = shareUrl;

		AlertDialog.Builder alertbuilder = new AlertDialog.Builder(this.getContext());
		alertbuilder.setTitle(R.string.shareway);
		alertbuilder.setAdapter(listItemAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					loveShare(shareTitletmp, shareUrltmp);
				} else {
					StringBuilder shareText = new StringBuilder();
					if (shareTitletmp != null && shareTitletmp.length() > 0) {
						shareText.append(shareTitletmp);
						shareText.append(" ");
					}
					shareText.append(shareUrltmp);
					shareText.append(" ");
					shareText.append(getResources().getString(R.string.share_from_browser));
					Intent backIntent = new Intent();
					backIntent.setAction("android.intent.action.SEND");
					backIntent.setPackage(riraw[which].activityInfo.packageName);
					backIntent.setType("text/plain");
					backIntent.putExtra("android.intent.extra.TEXT", shareText.toString());
					mSurfMgr.startActivity(backIntent);
				}
			}
		});
		alertbuilder.show();
	}

	/**
	 * Draws rows from mDlgList, read at draw time, so it shows whichever list the last share
	 * dialog built. Rows are inflated from share_item, or reused when convertView is given.
	 */
	class TasksAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mDlgList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout returnview = (LinearLayout) convertView;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				returnview = (LinearLayout) inflater.inflate(R.layout.share_item, null);
			}
			ImageView iv = (ImageView) returnview.findViewById(R.id.shareicon);
			Drawable imgsrc = (Drawable) mDlgList.get(position).get("shareicon");
			iv.setImageDrawable(imgsrc);
			String channeltext = (String) mDlgList.get(position).get("sharetext");
			TextView tv = (TextView) returnview.findViewById(R.id.sharetext);
			tv.setText(channeltext);

			return returnview;
		}
	}

	@Override
	public void addBookmarkCallBack() {

	}

	/**
	 * Same list as showListDlg, but row 0 calls loveImageShare, and other rows send the title, URL
	 * and suffix joined without spaces through a chooser limited to that app's package.
	 */
	public void showImageListDlg(String shareTitle, String shareUrl, String shareSrc,
			String pageTitle, String pageUrl) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setDataAndType(Uri.fromParts("file", "", null), "text/plain");
		PackageManager packagemanager = this.getContext().getPackageManager();
		int i = 0;// 本地分享1+其他应用程序数目
		int j = 1;
		List<ResolveInfo> list = packagemanager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY); // 遍历查找出支持分享功能的应用列表
		String[] channel = new String[list.size() + 1];
		final ResolveInfo[] riraw = new ResolveInfo[list.size() + 1];
		mDlgList = new ArrayList<HashMap<String, Object>>();
		// 本地分享
		channel[i++] = this.getResources().getString(R.string.loveshare);
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("shareicon", this.getResources().getDrawable(R.drawable.icon));
		item.put("sharetext", channel[0]);
		mDlgList.add(item);
		// 1 + 其他应用程序
		for (ResolveInfo ri : list) {
			channel[i++] = ri.activityInfo.loadLabel(packagemanager).toString();
			riraw[j] = ri;
			HashMap<String, Object> itemtemp = new HashMap<String, Object>();
			itemtemp.put("shareicon", ri.activityInfo.loadIcon(packagemanager));
			itemtemp.put("sharetext", ri.activityInfo.loadLabel(packagemanager));
			mDlgList.add(itemtemp);
			j++;
		}
		TasksAdapter listItemAdapter = new TasksAdapter();
		final String shareTitletmp = shareTitle;
		final String shareUrltmp = shareUrl;
		final String shareSrctmp = shareSrc;
		final String pageTitletmp = pageTitle;
		final String pageUrltmp = pageUrl;
		AlertDialog.Builder alertbuilder = new AlertDialog.Builder(this.getContext());
		alertbuilder.setTitle(R.string.shareway);
		alertbuilder.setAdapter(listItemAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					loveImageShare(shareTitletmp, shareUrltmp, shareSrctmp, pageTitletmp, pageUrltmp);
				} else {
					StringBuilder shareText = new StringBuilder();
					if (shareTitletmp != null && shareTitletmp.length() > 0) {
						shareText.append(shareTitletmp);
					}
					shareText.append(shareUrltmp);
					shareText.append(getResources().getString(R.string.share_from_browser));
					Intent backIntent = new Intent("android.intent.action.SEND");
					backIntent.setPackage(riraw[which].activityInfo.packageName);
					backIntent.setType("text/plain");
					backIntent.putExtra("android.intent.extra.TEXT", shareText.toString());
					mSurfMgr.startActivity(Intent.createChooser(backIntent, getResources()
							.getString(R.string.share_type)));
				}
			}
		});
		alertbuilder.show();
	}

	/**
	 * Loads the MMS share request with the issue code as 'i' and SURFBROWSER as 'fr'. Returns
	 * false only when there is no activity or the code is empty; the network and account checks
	 * only log.
	 */
	public boolean loveShareSurfMMS(String periodical) {
		boolean isShare = true;
		if (mSurfMgr != null && !TextUtils.isEmpty(periodical)) {
			if (SurfManagerActivity.mNetworkMgr == null) {
				Log.v(LOG_TAG, "SurfManagerActivity.mNetworkMgr == null");
			} else {
				Log.v(LOG_TAG, "SurfManagerActivity.mNetworkMgr.getNetworkType() = "
						+ SurfManagerActivity.mNetworkMgr.getNetworkType());
				if (SurfManagerActivity.mMsbInstance != null) {
					Log.v(LOG_TAG, "SurfManagerActivity.mMsb.uid = "
							+ SurfManagerActivity.mMsbInstance.uid);
				} else {
					Log.v(LOG_TAG, "SurfManagerActivity.mMsb");
				}
			}
			String webUrl = BrowserViewNew.WEBSHAREURLMMS + BrowserViewNew.SHARETYPE_TEXTMMS + "&"
					+ BrowserViewNew.PERIODICAL + "=" + periodical + "&"
					+ BrowserViewNew.MARK + "=" + BrowserViewNew.SURFBROWSER;
			Log.e("share", " loveShareSurfMMS webUrl: " + webUrl);
			mWebViewMgr.loadUrl(webUrl, true);

		} else {
			isShare = false;
		}
		return isShare;
	}

	/**
	 * Each whitespace character in the title becomes a space, e.g. 'a\nb' becomes 'a b'. On a
	 * CMWAP network with a non-empty uid, the in-app share screen opens with request code 8 and
	 * contacts are loaded. Otherwise the web share page is loaded with the URL and title UTF-8
	 * encoded.
	 */
	public void loveShare(String shareTitle, String shareUrl) {
		Log.e(LOG_TAG, "sharePage: Title - " + shareTitle);
		Log.e(LOG_TAG, "shareUrl: Url - " + shareUrl);
		if (!TextUtils.isEmpty(shareTitle)) {
			shareTitle = shareTitle.replaceAll("\\s", " ");
		}
		Log.e(LOG_TAG, "sharePage: clear Title - " + shareTitle);
		if (mSurfMgr != null) {
			if (SurfManagerActivity.mNetworkMgr != null
					&& SurfManagerActivity.mNetworkMgr.getNetworkType().equalsIgnoreCase("CMWAP")
					&& !TextUtils.isEmpty(SurfManagerActivity.mMsbInstance.uid)) {
				Bundle b = new Bundle();
				b.putString("share_title", shareTitle);
				b.putString("share_url", shareUrl);
				mSurfMgr.startActivityForResult(
						new Intent(mSurfMgr, SharePageActivity_v2.class).putExtras(b), 8);
				Log.v(LOG_TAG, "enter loadContacts mSurfManagerIF" + mSurfManagerIF);
				mSurfManagerIF.loadContacts();
			} else {
				if (SurfManagerActivity.mNetworkMgr == null) {
					Log.v(LOG_TAG, "SurfManagerActivity.mNetworkMgr == null");
				} else {
					Log.v(LOG_TAG, "SurfManagerActivity.mNetworkMgr.getNetworkType() = "
							+ SurfManagerActivity.mNetworkMgr.getNetworkType());
					if (SurfManagerActivity.mMsbInstance != null) {
						Log.v(LOG_TAG, "SurfManagerActivity.mMsb.uid = "
								+ SurfManagerActivity.mMsbInstance.uid);
					} else {
						Log.v(LOG_TAG, "SurfManagerActivity.mMsb");
					}
				}
				String webUrl = null;
				if (shareUrl.length() > 0) {
					try {
						webUrl = BrowserViewNew.WEBSHAREURL + BrowserViewNew.SHARETYPE_TEXT + "&"
								+ BrowserViewNew.SHAREIMAGE_URL + URLEncoder.encode(shareUrl, "UTF-8")
								+ "&" + BrowserViewNew.SHAREIMAGE_TITLE
								+ URLEncoder.encode(shareTitle, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				Log.e(LOG_TAG, "webUrl: " + webUrl);
				mWebViewMgr.loadUrl(webUrl, true);
			}
		}
	}

	/**
	 * Same choice as loveShare, with the image source and the page data added, and request code 9.
	 * The web fallback opens through the activity's current window instead of the page manager.
	 */
	public void loveImageShare(String shareTitle, String shareUrl, String shareSrc,
			String pageTitle, String pageUrl) {
		if (mSurfMgr != null) {
			if (!TextUtils.isEmpty(shareTitle)) {
				shareTitle = shareTitle.replaceAll("\\s", " ");
			}
			if (SurfManagerActivity.mNetworkMgr != null
					&& SurfManagerActivity.mNetworkMgr.getNetworkType().equalsIgnoreCase("CMWAP")
					&& !TextUtils.isEmpty(SurfManagerActivity.mMsbInstance.uid)) {
				Bundle b = new Bundle();
				b.putString("share_title", shareTitle);
				b.putString("share_url", shareUrl);
				b.putString("share_src", shareSrc);
				b.putString("page_title", pageTitle);
				b.putString("page_url", pageUrl);
				mSurfMgr.startActivityForResult(
						new Intent(mSurfMgr, ShareImageActivity_v2.class).putExtras(b), 9);
				mSurfManagerIF.loadContacts();
			} else {
				String webUrl = null;
				if (shareUrl.length() > 0) {
					try {
						webUrl = BrowserViewNew.WEBSHAREURL + BrowserViewNew.SHARETYPE_IMAGE + "&"
								+ BrowserViewNew.SHAREIMAGE_URL + URLEncoder.encode(shareUrl, "UTF-8")
								+ "&" + BrowserViewNew.SHAREIMAGE_TITLE
								+ URLEncoder.encode(shareTitle, "UTF-8")
								+ "&" + BrowserViewNew.SHAREPAGE_URL
								+ URLEncoder.encode(pageUrl, "UTF-8")
								+ "&" + BrowserViewNew.SHAREPAGE_TITLE
								+ URLEncoder.encode(pageTitle, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				mSurfMgr.browseInCurrentWindow(webUrl, false);
			}
		}
	}

	/**
	 * Acts only when a preloaded forward page is available: it enables forward, shows the
	 * full-screen forward button, plays the preload animation on the forward button and shows the
	 * one-time prompt. A false value returns at once and leaves the forward state unchanged.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onUpdatePreLoadForward(boolean canGoBack, boolean isPreloadGoForward) {
		Log.d(LOG_TAG, "onUpdatePreLoadForward isPreloadGoForward = " + isPreloadGoForward);
		if (!isPreloadGoForward) {
			Log.d(LOG_TAG, "onUpdatePreLoadForward return isPreloadGoForward = "
					+ isPreloadGoForward);
			return;
		}
		Log.d(LOG_TAG, "onUpdatePreLoadForward mButtonForward.isEnabled()1 ");
		
		mButtonForward.setEnabled(isPreloadGoForward);
		
		Log.d(LOG_TAG, "onUpdatePreLoadForward mButtonForward.isEnabled()2 ");
		
		mButtonForwardOnclick.setEnabled(isPreloadGoForward);
		
		Log.d(LOG_TAG, "onUpdatePreLoadForward mButtonForward.isEnabled()3 ");
		mButtonForwardOnclick.setVisibility(View.VISIBLE);
		Log.d(LOG_TAG, "onUpdatePreLoadForward mButtonForward.isEnabled()6");
		Log.d(LOG_TAG,
				"onUpdatePreLoadForward mButtonForward.mButtonForwardOnclick()2 = "
						+ mButtonForwardOnclick.isEnabled());
		/* preloading controller */
		if (isPreloadGoForward) {
			mButtonFowardFS.setVisibility(View.VISIBLE);
		} else {
			mButtonFowardFS.setVisibility(View.GONE);
		}

		if (isPreloadGoForward) {
			mButtonForward.clearAnimation();
			Animation myAnim = AnimationUtils.loadAnimation(mSurfMgr, R.anim.preload_scale);
			mButtonForward.startAnimation(myAnim);
		}

		setPromptDisplay(isPreloadGoForward);

	}

	/**
	 * show the page property dialog, which can copy the page url.
	 * @param title the title of the page
	 * @param url the url of the page
	 */
	private void showPagePropertyDlg(String title, final String url) {
		// Shows the title and address; the dialog's confirm button copies the URL to the clipboard
		// and shows a toast.
		StringBuffer temp = new StringBuffer();
		temp.append("标题：").append("\n").append(title).append("\n").append("地址：").append("\n")
				.append(url);
		final DialogManager fdm = new DialogManager(mSurfMgr);
		fdm.showPagePropertyDlg(temp.toString(), new BtnClickOkIF() {

			@Override
			public void btnOnclick() {
				ClipboardManager clipboardManager = (ClipboardManager) getContext()
						.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboardManager.setText(url);
				Toast.makeText(mSurfMgr, R.string.copysuccessfull, Toast.LENGTH_SHORT).show();
				Log.v("showPagePropertyDlg", "clipboardManager.getText() " + clipboardManager.getText());

			}
		});

	}

	/**
	 * Only the normal back button layout is applied; mIsThirdOpen is logged here, and chooses the
	 * layout only in setAllButtonBackShow.
	 */
	void setThirdOrNormalBackBtn(boolean canGoBack) {
		Log.e(LOG_TAG, "setThirdOrNormalBackBtn: " + "mIsThirdOpen = " + mIsThirdOpen);
		setNormalButtonBack(canGoBack);
	}

	private void setThirdButtonBack(boolean canGoBack) {
		mButtonBackThirdOnclickRlt.setVisibility(View.VISIBLE);
		mButtonBackOnclickRlt.setVisibility(View.GONE);
	}

	/**
	 * Shows the normal back button and enables it only when the page can go back.
	 */
	private void setNormalButtonBack(boolean canGoBack) {
		mButtonBackOnclickRlt.setVisibility(View.VISIBLE);
		mButtonBack.setEnabled(canGoBack);
		mButtonBackThirdOnclickRlt.setVisibility(View.GONE);
		mButtonBackOnclickRlt.setEnabled(canGoBack);
	}

	/**
	 * Used while a page loads: both back buttons are hidden, and the normal one is disabled.
	 */
	public void setAllButtonBackHide() {
		mButtonBackOnclickRlt.setVisibility(View.GONE);
		mButtonBackThirdOnclickRlt.setVisibility(View.GONE);
		mButtonBack.setEnabled(false);
		mButtonBackOnclickRlt.setEnabled(false);
	}

	/**
	 * Restores one back button after a stop or an error: the third-party one when mIsThirdOpen is
	 * set, the normal one otherwise. The enabled state is left as it was.
	 */
	public void setAllButtonBackShow() {
		if (!mIsThirdOpen) {
			mButtonBackOnclickRlt.setVisibility(View.VISIBLE);
			mButtonBackThirdOnclickRlt.setVisibility(View.GONE);
		} else {
			mButtonBackThirdOnclickRlt.setVisibility(View.VISIBLE);
			mButtonBackOnclickRlt.setVisibility(View.GONE);
		}
	}

	/**
	 * The saved flag is set before the prompt shows, so it appears at most once until the app's
	 * data is cleared. False always hides it.
	 */
	public void setPromptDisplay(boolean isGoForwardEnabled) {
		Log.i(LOG_TAG, "getPrompt isGoForwardEnabled -->>" + isGoForwardEnabled);
		if (isGoForwardEnabled) {
			boolean isprompt = PreferenceUtil.getValue(mSurfMgr, PRELOADING_PROMPT, "preloading",
					false);
			Log.i(LOG_TAG, "getPrompt isprompt -->>" + isprompt);
			if (!isprompt) {
				PreferenceUtil.saveValue(mSurfMgr, PRELOADING_PROMPT, "preloading", true);
				mPreloadPrompt.setVisibility(View.VISIBLE);
			}
		} else {
			mPreloadPrompt.setVisibility(View.GONE);
		}
	}

	public void setPromptHide() {
		if (mPreloadPrompt != null) {
			if (mPreloadPrompt.getVisibility() == View.VISIBLE) {
				setPromptDisplay(false);
			}
		}
	}

	/**
	 * Opens the back-history dialog without start-page entries. Kept entries get a title (the URL
	 * when missing), and mPos is set to their index in the full list. The current position drops
	 * by one for each start-page entry before it: [main, A, B] at 2 gives [A, B] at 1.
	 * mIsBackKeyOnLongClick is set so the click that follows is ignored.
	 */
	private void longclickBackhistoryKey() {
		if (mWebViewMgr != null) {
			ArrayList<UrlHistory> urllist = null;
			int position = 0;
			urllist = mWebViewMgr.getListUrlHistory();
			position = mWebViewMgr.getCurrentUrlHistory();
			if (urllist != null) {
				mIsBackKeyOnLongClick = true;
				ArrayList<UrlHistory> tmplist = new ArrayList<UrlHistory>();
				for (int i = 0; i < urllist.size(); i++) {
					UrlHistory urlhistory = urllist.get(i);
					if (urlhistory != null) {
						if (!URL_MAINPAGE.equalsIgnoreCase(urlhistory.mOrigalUrl)) {
							if (urlhistory.mTitle == null) {
								urlhistory.mTitle = urlhistory.mOrigalUrl;
							}
							Log.i(LOG_TAG, "mButtonBackOnclick onLongClick urlhistory.mTitle = "
									+ urlhistory.mTitle);
							urlhistory.mPos = i;
							tmplist.add(urlhistory);
						} else {
							if (i < position) {
								position--;
							}
						}
					}
				}
				new BackHistoryDialog(mSurfMgr, this, tmplist, position);
			}
		}
	}

	/**
	 * Jumps to the chosen entry and lets back clicks work again.
	 */
	@Override
	public void gotoHistory(int pos) {
		Log.i(LOG_TAG, "mButtonBackOnclick  AlertDialog whmPosich = " + pos);
		mWebViewMgr.goToHistoryUrl(pos);
		mIsBackKeyOnLongClick = false;
	}

	@Override
	public void backDialogCancel() {
		Log.i(LOG_TAG, "mButtonBackOnclick  AlertDialog onCancel");
		mIsBackKeyOnLongClick = false;

	}

	@Override
	public void doCancelLoading(int flag, String title) {

	}

	@Override
	public void onPageStarted() {

	}

	@Override
	public void onPageFinished() {

	}

	@Override
	public void onReceivedError() {

	}

	/**
	 * More-content tip state for the current URL, shared by onPageFinished,
	 * addMoreContentTipIfNeeded and addMoreContentTipIfNeeded2.
	 */
	private final MoreContentBean mMoreContentBean = new MoreContentBean();
	
	/**
	 * mPreScrollY is the last scroll position seen by addMoreContentTipIfNeeded, mUrl the URL the
	 * state belongs to, and mIsHandlered whether a height result has arrived.
	 */
	class MoreContentBean{
		/// pre scrollY
		int mPreScrollY;
		String mUrl;
		boolean mIsHandlered;//是否处理过
		
		/**
		 * Resets the state only when the URL changes, so loading the same URL again keeps
		 * mIsHandlered and skips the probe.
		 */
		void check(String url){
			if(TextUtils.isEmpty(mUrl) || !mUrl.equals(url)){
				mUrl = url;
				mIsHandlered = false;
				mPreScrollY = 0; 
			}
		}
	}

	@Override
	public void titleBarAddBookMarkAction() {
		this.browserOptionBookmarkHistory(true);
	}

	@Override
	public void titlestopAction() {
		this.stopAction();
	}

	@Override
	public void titlerefreshUrlAction() {
		this.refreshUrlAction();
	}

	@Override
	public void titlenaviUrlAction() {
		this.naviUrlAction();
	}

	/**
	 * Marks the origin as the news-info page only while the activity handles the back, then
	 * restores the previous value.
	 */
	public void deleteMMS(WappushBean wappushBean) {
		int tmp = mLastActivityPos;
		mLastActivityPos = BrowserViewNew.URLFORM_PAGE_NewsInfoActivity;
		mSurfMgr.onBrowserClickBack(wappushBean,true);
		mLastActivityPos = tmp;
	}
	
	/**
	 * Hides the open-app tip, then shows it again for the URL when the activity's map has an item
	 * whose isCloseTip is not '1'. The checkbox starts cleared each time. Exceptions are logged.
	 */
	public void appTipShow( String url ){
		try {
			if( mOpenAppRlt != null ){
				mOpenAppRlt.setVisibility(View.GONE);
				
				if(!TextUtils.isEmpty( url )){
					HashMap<String, OpenAppItem> map = SurfManagerActivity.mMsbInstance.mOpenAppMap;
					
					if(map != null && !map.isEmpty()){
						OpenAppItem cItem = map.get(url);
						Log.i("openApp", "appTipShow url: " + url +" app item :  " + cItem);
						
						
						if(cItem != null && !"1".equals(cItem.isCloseTip)){
							mOpenAppRlt.setVisibility(View.VISIBLE);
							mCheck = false;
							initOpenAppLayout(cItem);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void appTipHidden(){
		if( mOpenAppRlt != null && mOpenAppRlt.getVisibility() == View.VISIBLE ){
			mOpenAppRlt.setVisibility(View.GONE);
		}
	}

	@Override
	public void onProgressChanged(int num) {
		
	}

	/**
	 * Persists the new mode, updates the icons and listeners, and switches the page content. When
	 * turning the mode on over a simple PhoNews page, it also shows the prompt to enter PhoNews
	 * read mode.
	 */
	@Override
	public void onChangeReadingMode(boolean isReadingMode) {
		setReadingModeSetting(isReadingMode);
		changeReadingModeState(isReadingMode);
		processDatabySwitchMode(isReadingMode);
		if (isReadingMode && mWebViewMgr != null) {
			UrlHistory url = mWebViewMgr.getCurrentHistory();
			if (url != null
					&& SurfWebView.isSimplePhonewsHtml(mSurfMgr, url.mOrigalUrl)) {
				WapPushUtil.getIntance(mSurfMgr).showGotoPNReadMode(
						mSurfMgr);
			}
		}
	}

	@Override
	public void onChangeReadingModeVisible(boolean isReadingModeVisible) {
		
	}

	/**
	 * Reports only VISIBLE or GONE; INVISIBLE is reported as GONE.
	 */
	@Override
	public int getReadingModeSettingVisible() {
		if(mButtonReadingModeSetting.getVisibility() == View.VISIBLE){
			return View.VISIBLE;
		}
		return View.GONE;
	}
	
	/**
	 * A null anchor falls back to the title bar's more button.
	 */
	@Override
	public void titleMoreAction(View v){
		if(v != null){
			createTitleMoreMenuWindow(v);
		}else{
			createTitleMoreMenuWindow(mButtonMore);
		}
	}
	
	/**
	 * Saves the current theme and reapplies it to the current page.
	 */
	private class PNReadModeOnClick implements OnClickListener {
		private int layoutId = -1;

		public PNReadModeOnClick(int layoutId) {
			this.layoutId = layoutId;

		}

		public void onClick(View v) {
			PhoNewsTheme.saveCurrentTheme(mSurfMgr, mCurrentTheme.id);
			SurfWebView webView = mWebViewMgr.getCurWebView();
			if (webView != null) {
				resetPNReadModeSelState(webView, webView.getUrl());
			}
		}
	}
	
	/**
	 * Shows a page's full-screen view, for example video, over the whole window and hides the
	 * status bar. If one is already showing, the new request is refused by calling its callback's
	 * onCustomViewHidden at once.
	 */
	public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (mCustomView != null) {
            callback.onCustomViewHidden();
        } else {
            mSurfMgr.getWindow().getDecorView();
            FrameLayout decor = (FrameLayout) mSurfMgr.getWindow().getDecorView();
            mFullscreenContainer = new FullscreenHolder(mSurfMgr);
            mFullscreenContainer.addView(view, SurfManagerActivity.COVER_SCREEN_PARAMS);
            decor.addView(mFullscreenContainer , SurfManagerActivity.COVER_SCREEN_PARAMS);
            mCustomView = view;
            setStatusBarVisibility(false);
            mCustomViewCallback = callback;
        }
	}
	
	/**
	 * Reverses showCustomView and tells the page that the view was hidden; it does nothing when no
	 * custom view is showing.
	 */
	public void hideCustomView() {
        if (mCustomView == null) {
            return;
        }
        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) mSurfMgr.getWindow().getDecorView();
        decor.removeView(mFullscreenContainer);
        mFullscreenContainer = null;
        mCustomView = null;
        mCustomViewCallback.onCustomViewHidden();
    }

    /**
     * setFlags with FLAG_FULLSCREEN as the mask sets the flag when hiding the status bar and
     * clears it, with value 0, when showing it.
     */
    private void setStatusBarVisibility(boolean visible) {
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        mSurfMgr.getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Black container for the custom view. Its onTouchEvent returns true, so touches that reach it
     * are consumed and do not pass to the browser beneath.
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

}
