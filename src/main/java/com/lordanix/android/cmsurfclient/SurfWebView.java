/*
 * Wraps the platform WebView so that most page loads go through an HTTP module owned by the
 * ISurfWebView listener rather than through WebView's own loading. The listener calls back with
 * HtmlBean results, and these are packed into Bundles and posted to mMainHandler, which shows them
 * with loadDataWithBaseURL. Reading mode joins successive next-page contents into one document: it
 * shows the first page, then appends later pages through injected JavaScript and preloads the
 * next-page URL. mWebviewData and mOldWebviewData track the current and previous page and the
 * MD5-based cache file names; leaving a page saves its HTML, in some cases through the HTMLOUT
 * JavaScript bridge. Inner WebViewClient and WebChromeClient subclasses pass page events to the
 * listener and add night-mode CSS, error-page handling and quick-link snapshots.
 */
package com.lordanix.android.cmsurfclient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.lordanix.android.cmsurfclient.accurate.Accurate;
import com.lordanix.android.cmsurfclient.history.UrlHistory;
import com.lordanix.android.cmsurfclient.httpModule.HtmlBean;
import com.lordanix.android.cmsurfclient.httpModule.HtmlParser;
import com.lordanix.android.cmsurfclient.httpModule.HtmlRequest;
import com.lordanix.android.cmsurfclient.httpModule.HttpModuleDownloaderBean;
import com.lordanix.android.cmsurfclient.httpModule.HttpModuleDownloaderListenerIF;
import com.lordanix.android.cmsurfclient.httpModule.HttpStatusData;
import com.lordanix.android.cmsurfclient.httpModule.WebviewData;
import com.lordanix.android.cmsurfclient.preference.SurfBrowserSettings;
import com.lordanix.android.cmsurfclient.preference.SurfSettingActivity;
import com.lordanix.android.cmsurfclient.provider.MsgDBManager;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkItem;
import com.lordanix.android.cmsurfclient.service.entry.ReadModeFilterItem;
import com.lordanix.android.cmsurfclient.surfwappush.ui.MsgUIDataManager;
import com.lordanix.android.cmsurfclient.surfwappush.ui.PhoNewsTheme;
import com.lordanix.android.cmsurfclient.surfwappush.ui.WappushBean;
import com.lordanix.android.cmsurfclient.utils.PreferenceUtil;
import com.lordanix.android.ctrl.TitleBar;
import com.lordanix.android.utils.BtnCheckBoxClickOkIF;
import com.lordanix.android.utils.DialogManager;
import com.lordanix.android.utils.ReflectUtil;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All three constructors end in init, so settings, JavaScript bridges, clients and the gesture
 * detector are in place before any caller can load a page.
 */
@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
public class SurfWebView extends WebView implements WebViewCallback{
	static final String LOG_TAG = "SurfWebView";

	// default page type
	static final int mDefaultPageType = -1;
	
	// scale
	static final double INIT_SCALE = 1.5;
	// Equal to 1.5 × 1.25, the same ratio init uses. init overwrites both scale fields with values
	// from getScale(), so these constants only hold until the constructor finishes.
	static final double INIT_SCALE_DOUBLE = 1.875;
	
	private double mInitScale = INIT_SCALE; //新的浏览器默认比例
	private double mInitScaleDouble = INIT_SCALE_DOUBLE;//新的浏览器双击默认比例
	
    private Context mContext = null;
    
    private ISurfWebView mListener = null;

    // Recorded in onPageStarted with the URL of the page that began loading.
    private String mStartedUrl = "";
    
    // Filled from the native selection in moveSelectedText and copyHighlightedText. It is the text
    // that copyHighlightedText puts on the clipboard, so a failed read leaves the previous
    // selection to be copied.
    private String mSelectedText = "";
    
    // Set to true by loadUrlInCache and back to false by loadUrlWithInitialScale, so it marks
    // history navigation served from the WebView's back/forward list.
    private boolean mBrowseInCache = false;
    
    // Loaded through the HTTP path and then cleared once onNetworkStatusChanged reports a
    // connection; loadUrlWithInitialScale also clears it, so a fresh load drops any older pending
    // URL.
    private String mSuspendedUrl = null;
    
    private WebViewClient mWebViewClient = null;
    
    private WebChromeClient mWebChromeClient = null;
    
    // Captured lazily the first time it is needed. loadDataFromHttp rebuilds the agent from this
    // saved value on every load, so a prefix added for one URL does not pile up across loads.
    private String mOriginalUserAgent = null;
    
    
	//应对于网站中的夜间模式
    private boolean mIsNightMode = false;
    
    private boolean mIsLogClickShow = false;

    // checkNeedSnapshot sets these four snapshot fields before a load, and doSnapshot reads them
    // in onPageFinished to build the quick-link thumbnail entry.
    private boolean mSnapshotNeeded = false;
    private String mSnapshotUrl = null;
    private int mSnapshotID = -1;
    private String mSnapshotName = null;
    
    // Receives every touch event from onTouchEvent; its listener handles double-tap zoom and
    // reading-mode flings.
    private GestureDetector mGestureDetector;;
    
    // Created lazily and cached by the chrome client, so the poster bitmap and the progress view
    // are each built at most once per view.
    private Bitmap mDefaultVideoPoster = null;
    private View mVideoProgressView = null;
    private int mPageType = mDefaultPageType; 

    // Holds one of the *_LOADDATA constants. SHOW_PRE_READ_FIRST_CONTENT and saveHtmlFiles use it
    // to choose between reading-mode and normal handling.
    private int mLoadMode = DEFAULT_LOADDATA;
    // mWebviewData describes the page shown now. mOldWebviewData holds the previous page until its
    // HTML is saved; saveHtmlFiles sets it back to null after writing.
    private WebviewData mWebviewData = null;
    private WebviewData mOldWebviewData = null;
    public HttpStatusData mHttpStatusData = new HttpStatusData();
    private long mWindowId = 0;

	// Load-mode values. Some call paths also pass a literal 4 to the listener and to showReadUI
	// for a refreshed reading-mode page, a value with no constant here.
	public static final int DEFAULT_LOADDATA = 0;//默认
	public static final int PRE_LOADDATA = 1;//预加载模式
	public static final int REFRESH_LOADDATA = 2;//刷新
	public static final int READING_LOADDATA = 3;//阅读模式
	
	// Key for a boolean flag that the error page's JavaScript can set and query through
	// runJavaScript; it is stored in the shared-preferences file named by NODE.
	private static final String MMSSETDISPLAY = "mmsSetDisplay";
	private static final String NODE = "com.lordanix.android.cmsurfclient_preferences";
    
    // The pattern strings are declared further down, but they are compile-time constants and are
    // inlined, so these static initialisers never see them as null.
    static Pattern mPatternAnchor = Pattern.compile(SurfWebView.ANCHOR_PATTERN, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
	static Pattern mPatternNextPage = Pattern.compile(SurfWebView.NEXTPAGE_PATTERN, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
	static Pattern mPatternNextChapter = Pattern.compile(SurfWebView.NEXTCHAPTER_PATTERN, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
	static Pattern mPatternHref = Pattern.compile(SurfWebView.HREF_PATTERN, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
	
	// Bundle keys that carry HtmlBean fields from loadData and loadReadModeFirstPageData to the
	// mMainHandler cases that show them.
	private static final String HTML_CONTENT_REDIRCT_URL = "html_content_redirct_url";
    private static final String HTML_CONTENT_ORIGINAL_URL = "html_content_original_url";
    private static final String HTML_CONTENT = "html_content";
    private static final String HTML_CONTENT_MIMETYPE = "html_content_mimetype";
    private static final String HTML_NEW_CONTENT = "html_new_content";
    private static final String HTML_CONTENT_PREL_URL = "html_content_prel_url";
    private static final String HTML_CONTENT_MODE = "html_content_mode";
    
	private HttpModuleDownloaderListenerIF surfDownloadListener;
	
	// Static, so the last URL passed to onPageData is shared by every SurfWebView instance.
	private static String mPageDataUrl = "";
	private static String mPageDataTitle = "";
	private static final String UPDATE_SURFMANAGER = "android.provider.SurfManager.update";
    // Created on the thread that builds the view. runJavaScript posts to it to move work off the
    // JavaScript bridge thread.
    private Handler hander = new Handler();
    // Next-page URL taken from the last HtmlBean shown by showWebView or showPreWebView.
    private String mPreLoadUrl;
	// Kept as the string the page script reported. getCurrentPageHeight parses it, so a
	// non-numeric report makes that call throw NumberFormatException.
	private String mCurrentPageHeight = "0";
 	// Progress mapping: the HTTP phase is scaled into 0–80 by onProgressChanged(int), and WebView
 	// rendering progress is mapped to 90 and above by the chrome client.
 	private static final float PROGRESS_HTTP_MODE = 0.8f;
	private static final float PROGRESS_RECEIVE_TITLE = 0.9f;
	// Registered as "HTMLOUT". leftWebViewPage injects a script that calls getHTML with the page's
	// markup; the methods run on the WebView's JavaScript bridge thread, not the UI thread.
	class MyJavaScriptInterface
	{
	    @android.webkit.JavascriptInterface
	    public void getHTML(String html)
	    {
	    	Log.i(LOG_TAG, "MyJavaScriptInterface getHTML() starts" + html);
	    	
	    	// The mode is read once and passed on, so the save uses the mode as it stood when the
	    	// page HTML arrived.
	    	int currentmode = mLoadMode;
	    	//更新BaseActivity
	    	if( mListener != null )
	        {
	        	Log.i( WebViewManager.LOG_TAG, "MyJavaScriptInterface processHttpRequset");
				mListener.processHttpRequset();
	        }
	    	
	    	saveHtmlFiles(currentmode, html);
	    	
	    }
	    @android.webkit.JavascriptInterface
	    public void onLoadPageHeight(String height)
	    {
	    	Log.i("yytest", "onLoadPageHeight : " + height);
	    	mCurrentPageHeight = height;
	    	if( mListener != null )
	        {
	        	Log.i( WebViewManager.LOG_TAG, "MyJavaScriptInterface processHttpRequset");
				mListener.addMoreContentTipIfNeeded2(height);
	        }
	    }
	}
	
	// Registered as "erropage". The bundled error page calls runOnAndroidJavaScript with a command
	// word; the return value goes back to the script, and is null for commands that return
	// nothing.
	final class runJavaScript{
		
		@android.webkit.JavascriptInterface
		public String runOnAndroidJavaScript( final String command ){
			
			Log.i(LOG_TAG, "runOnAndroidJavaScript --> mContext == null : " + (mContext == null));
			String ret = null;
			
			// "forwardActivity" opens the settings screen straight from the bridge thread and
			// returns null.
			if( "forwardActivity".equalsIgnoreCase(command) ){
				
				if( mContext != null ){
					mContext.startActivity(new Intent( mContext,  SurfSettingActivity.class ));
				}
				return ret;
			}
			
			// "mmsSetDisplay" stores true under the flag key. "isMmsSetDisplay" reads it back as
			// the string "true" or "false"; with no context it falls through to return null.
			if( MMSSETDISPLAY.equalsIgnoreCase(command) ){
				
				if( mContext != null ){
					PreferenceUtil.saveValue(mContext,
							NODE,
							MMSSETDISPLAY, true);
				}
				return ret;
			}else if( "isMmsSetDisplay".equalsIgnoreCase(command) ){
				if( mContext != null ){
					boolean isMmsSetDisplayed = PreferenceUtil.getValue(mContext,
							NODE,
							MMSSETDISPLAY, false);
					ret = isMmsSetDisplayed ? "true"  : "false";
					return ret;
				}
			}else if( "getfailurl".equalsIgnoreCase(command) ){
				Log.d(LOG_TAG, "getfailurl mFailUrl= " + mFailUrl);
				ret = mFailUrl;
			}else{
				// Any other command is posted to the UI-thread handler, because loading a URL or
				// starting an activity must not run on the bridge thread. Commands other than
				// refresh and connect do nothing there, and the script gets null back at once.
				hander.post(new Runnable() {
					public void run() {
						if( "refresh".equalsIgnoreCase(command) ){
							Log.i(LOG_TAG, "enter runJavaScript>>refresh");
							// Refresh marks the load as REFRESH_LOADDATA, then reloads the failed
							// URL at the current scale.
							setLoadMode(REFRESH_LOADDATA);
							loadUrlWithInitialScale(mFailUrl, true, getScale());
						}else if( "connect".equalsIgnoreCase(command) ){
							Log.i(LOG_TAG, "enter runJavaScript>>connect");
							// Opens the wireless settings screen, or the general settings screen
							// when SurfBrowser.isOPhone() is true.
							String action = Settings.ACTION_WIRELESS_SETTINGS;
							if(SurfBrowser.isOPhone()) {
								action = Settings.ACTION_SETTINGS;
							}
							mContext.startActivity(new Intent(action));
						}
					}
				});
				
			}
			return ret;
		}
		
	}
	
	//-----------------------------------------
	
	//超链接的正则表达式
	static final String ANCHOR_PATTERN = "(?i)<a([^>]+)>([\\s\\S]*?)</a>"; 
	//下一页的正则
  static final String NEXTPAGE_PATTERN = "(?i)下\\s*一*\\s*[页]";
	//下一章的正则
  static final String NEXTCHAPTER_PATTERN= "(?i)下\\s*一*\\s*[章节张]";
	//超链url的正则表达式
  static final String HREF_PATTERN = "(?i)href\\s*=\\s*(\"([^\"]*\")|'[^']*'|([^'\">\\s]+))";
	// uri schemes
	static final String SCHEME_LOCAL_FILE = "file://";
	static final String SCHEME_HTTP = "http://";
	static final String SCHEME_HTTPS = "https://";
	static final String SCHEME_RTSP = "rtsp://";
	// WTAI prefixes that shouldOverrideUrlLoading checks: mc is turned into a dial intent, while
	// sd and ap are left for the WebView itself.
	static final String SCHEME_WTAI = "wtai://wp/";
	static final String SCHEME_WTAI_MC = "wtai://wp/mc;";
	static final String SCHEME_WTAI_SD = "wtai://wp/sd;";
	static final String SCHEME_WTAI_AP = "wtai://wp/ap;";
	static final String ASSISTANTCONTENTSHARE_TAG = "assistantcontentshare.do";
	static final String SHAREIMAGE_TAG = "shareimage.do";
	// mime types
	static final String MIMETYPE_HTML = "text/html";
	static final String MIMETYPE_WML = "text/vnd.wap.wml";
	static final String MIMETYPE_WMLC = "application/vnd.wap.wmlc";
	static final String MIMETYPE_TEXT = "text/plain";
	static final String MIMETYPE_XHTML = "application/xhtml+xml";
	
	// topmost handler events
	static final int MESSAGE_SHOW = 1;
	static final int MESSAGE_DOWNLOAD_FILE = 3;
  static final int SHOW_PRE_READ_FIRST_CONTENT = 4;
	static final int SHOW_PRE_READ_NEXT_CONTENT = 5;
  static final int SHOW_DEFAULT_HTML_CONTENT = 6;
  static final int SHOW_TEST_CONTENT = 7;
  static final int SHOW_PROGRESSCHANGE = 8;
  static final int SHOW_ERROR_FILE = 9;
  static final int TRY_LOAD_URL = 10;
	// Built when the view is constructed, so its messages run on the UI thread. The listener and
	// bridge callbacks use it to hand content to the WebView there.
	private Handler mMainHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_DOWNLOAD_FILE :{
				
				if(surfDownloadListener!=null){
					String url=msg.getData().getString("url");
					String mimetype=msg.getData().getString("mimetype");
					 Log.i(LOG_TAG, "Handle downloadfile  url:" + url);
					 Log.i(LOG_TAG, "Handle downloadfile  mimetype :" + mimetype);
					surfDownloadListener.onDownloadStart(url, "", "", mimetype, 0);
				}
				break;
			}
			case SHOW_ERROR_FILE:
				// Loads the bundled error page, then records the failed URL. The load is
				// asynchronous, so mFailUrl is in place before the page can ask for it through
				// getfailurl.
				String url=msg.getData().getString("errorUrl");
		    	superLoadUrl("file:///android_asset/html/error.html");
		    	mFailUrl = url;
		    	Log.i(LOG_TAG, "Handle SHOW_ERROR_FILE mFailUrl:"+mFailUrl);
			    break;
			case TRY_LOAD_URL:
				//try load url
				try {
					String tryLoadUrl=(String) msg.obj;
					if(mListener!=null){
						Log.i(LOG_TAG, "tryLoadUrl () tryLoadUrl is not null");
						mListener.onLoadUrl(tryLoadUrl);
					}else{
						Log.i(LOG_TAG, "tryLoadUrl () tryLoadUrl is null");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_PROGRESSCHANGE:
				int newProgress = msg.arg1;
				if(mListener != null){
					mListener.onProgressChanged(SurfWebView.this, newProgress);
				}
				break;
      case SHOW_TEST_CONTENT:
      	Bundle bundle = msg.getData();
      	String readModeKey = bundle.getString("readmodekey");
      	loadDataWithBaseURL("123", readModeKey, MIMETYPE_HTML,
	            "utf-8", "123");
        Toast.makeText(mContext, "文本拼接", Toast.LENGTH_SHORT).show();
      	break;
      // Shows a normally loaded page. The current data becomes the old data first, so
      // leftWebViewPage can save it later.
      case SHOW_DEFAULT_HTML_CONTENT:
      	//设置webivewDafda
      	mOldWebviewData = mWebviewData;
      	Bundle bundle1 = msg.getData();
      	String data_direct_url = bundle1.getString(HTML_CONTENT_REDIRCT_URL);
        String data_original_url = bundle1.getString(HTML_CONTENT_ORIGINAL_URL);
        String data_content = bundle1.getString(HTML_CONTENT);

        String data_mimetype = bundle1.getString(HTML_CONTENT_MIMETYPE);
        String data_newcontent = bundle1.getString(HTML_NEW_CONTENT);
      	
      	showWebViewFront(data_original_url, data_direct_url);
      	
      	// The current scale must be stored before resetScale, which reads it back through
      	// getLastScale to choose the initial scale of the new content.
      	setLastScale(getScale());
      	resetScale();
      	
        // The redirected URL serves as both base URL and history URL, so relative links resolve
        // against the address that actually served the content.
        loadDataWithBaseURL(data_direct_url, data_content, MIMETYPE_HTML,
  	            "utf-8", data_direct_url);
        // 0.8 × 100 = 80: the HTTP phase is done, and the chrome client's progress will report 90
        // and above.
        int newProgress2 = (int) (PROGRESS_HTTP_MODE * 100);
        Log.i(LOG_TAG, "handleMessage SHOW_DEFAULT_HTML_CONTENT newProgress = " + newProgress2);
				mListener.onProgressChanged(SurfWebView.this, newProgress2);
      	break;
      // First page of reading mode. A fresh WebviewData replaces the current one and gets this
      // page as its first bean; the combined cache file is named after the MD5 of the redirected
      // URL.
      case	SHOW_PRE_READ_FIRST_CONTENT:
      	Bundle bundle2 =  msg.getData();
      	String data_direct_url1 = bundle2.getString(HTML_CONTENT_REDIRCT_URL);
        String data_original_url1 = bundle2.getString(HTML_CONTENT_ORIGINAL_URL);
        String data_newcontent1 = bundle2.getString(HTML_NEW_CONTENT);
        String data_content1 = bundle2.getString(HTML_CONTENT);
        String data_preurl1 = bundle2.getString(HTML_CONTENT_PREL_URL);
        String data_mimetype_prel = bundle2.getString(HTML_CONTENT_MIMETYPE);
        String model = bundle2.getString(HTML_CONTENT_MODE);
      	
      	HtmlBean htmlBean = new HtmlBean(data_original_url1, 
      			data_content1, data_newcontent1,
      			data_preurl1, data_direct_url1, 1, data_mimetype_prel);
      	
        //设置webivewDafda
      	mWebviewData = new WebviewData();
      	mWebviewData.setLastHtmlBean(htmlBean);
		    mWebviewData.setPreurl(htmlBean.getPreurl());
        Log.i(LOG_TAG, "showReadingModeWebView() mPreLoadUrlReadmode:"+htmlBean.getPreurl());
		    addLoadedDataInReadingMode(mWebviewData , htmlBean);
			mWebviewData.setAllLoadFileUrl(data_direct_url1);
			mWebviewData.setAllFileName(md5(mWebviewData.getAllLoadFileUrl()) + ".txt");
		    
        // The "readmode" suffix gives the reading view a base and history URL different from the
        // plain page at the same address.
        data_original_url1 = data_original_url1 + "readmode";
        data_direct_url1 = data_direct_url1 + "readmode";
        
        loadDataWithBaseURL(data_direct_url1, data_newcontent1, "text/html",	
				"utf-8", data_direct_url1);
      	
      	 // The mode arrives as a string. Only "3" (READING_LOADDATA) tells the listener to bring
      	 // the view to the front; refresh mode 4 shows the content without that call.
      	 if (mListener != null && String.valueOf(3).equals(model)) {
  				mListener.showWebViewFront(SurfWebView.this, data_original_url1, data_direct_url1, null, mPageType);
  			 }
      	
      	 //预加载第二页
			requestNextPageByReadMode();
      	
      	break;
      case SHOW_PRE_READ_NEXT_CONTENT:
      	// Appends a later reading-mode page to the readmode container through JavaScript.
      	// toJsStringContent escapes the text so that quotes, newlines or markup cannot end the
      	// string literal early.
      	String content = (String) msg.obj;
      	Log.i(LOG_TAG, "loadPreLoadingReadModeData() starts");
      	Log.i(LOG_TAG, "loadPreLoadingReadModeData() htmlBean.getNewContent()" + content);
      	superLoadUrl("javascript:document.getElementById(\"cmsurfclient_readmode_id\").innerHTML += \""+toJsStringContent(content)+"\"");
      	if( mListener != null )
        {
			mListener.onProgressChanged( SurfWebView.this, 100 );
        }
      	break;
			default :
				break;
			}
		}
	};
	
	
	
	
	
	// Set by zoomAuto while successive double taps are stepping back down toward the initial
	// scale.
	private boolean mCanZoomOut = false;//webview在zoomin到最大的时候，双击页面可以变回初始大小
	public double getInitScale() {
		return mInitScale;
	}

	public double getInitScaleDouble() {
		return mInitScaleDouble;
	}

	public SurfWebView(Context context) {
		super(context);
		init( context );
	}
	
	public SurfWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init( context );
	}
	
	public SurfWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init( context );
	}
	
	public boolean isLongClickShow() {
		return mIsLogClickShow;
	}

	public void setIsLongClickShow(boolean isLogClickShow) {
		mIsLogClickShow = isLogClickShow;
	}

	public void setPageType(int pageType) {
		mPageType = pageType;
	}
	public int getPageType() {
		return mPageType;
	}
	
	public int getLoadMode() {
		return mLoadMode;
	}
	public void setLoadMode(int loadMode) {
		mLoadMode = loadMode;
	}
	// The previous value becomes the old data only when it is non-null; setting data on an empty
	// view leaves any existing old data in place.
	public void setWebviewData(WebviewData WebviewData) {
		Log.i(LOG_TAG, "setWebviewData() starts WebviewData ="+WebviewData);
		if (mWebviewData != null) {
			mOldWebviewData = mWebviewData;
		}
		mWebviewData = WebviewData;
	}

	public WebviewData getWebviewData() {
		if (mOldWebviewData == null) {
			mOldWebviewData = mWebviewData;
		}
		
		if(mOldWebviewData != null && 
				mOldWebviewData.getHtmlBeanList() != null &&
				mOldWebviewData.getHtmlBeanList().size() > 0){
			if (mOldWebviewData.getHtmlBeanList().get(0) != null) {
				mOldWebviewData.setAllLoadFileUrl(mOldWebviewData.getHtmlBeanList().get(0).getLasturl());
			}
			mOldWebviewData.setAllFileName(md5(mOldWebviewData.getAllLoadFileUrl()) + ".txt");
			mOldWebviewData.setLastFileName(md5(mOldWebviewData.getLastFileUrl()) + ".txt");
		}else if (mOldWebviewData != null) {
			mOldWebviewData.setLastFileName(md5(mOldWebviewData.getLastFileUrl()) + ".txt");
		}
		Log.i(LOG_TAG, "getWebviewData() mOldWebviewData"+mOldWebviewData);
		return mOldWebviewData;
	}
	
  public void setPreLoadUrl(String preLoadUrl) {
		mPreLoadUrl = preLoadUrl;
	}

	// Notifies the listener with a null fourth argument and the current page type.
	public void showWebViewFront(String original_url, String direct_url) {
		if (mListener != null) {
			
			Log.i(LOG_TAG, "handleMessage) mLoadMode = " + mLoadMode);
			mListener.showWebViewFront(this, original_url, direct_url, null, mPageType);
		}
	}
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		
		if(android.os.Build.VERSION.SDK_INT >= 16 ){
			Log.d(LOG_TAG, "enter onScrollChanged");
		}
		if( mListener != null ) {
			mListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		try {
			super.onWindowFocusChanged(hasWindowFocus);
		} catch (Exception e) {
			// ignored
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		try {
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
		} catch (Exception e) {
			// ignored
		}
	}

	// Focus is requested first so that key input goes to this view. The non-short-circuit | makes
	// sure the gesture detector sees every event even when the WebView has already consumed it; if
	// either one throws, the event reports as unhandled.
	public boolean onTouchEvent(MotionEvent ev) {
		
		requestFocus();
		
		if( mListener != null ) {
			mListener.onTouchEvent(this,ev);
		}

		boolean ret = false;
		try {
			ret = super.onTouchEvent(ev) | mGestureDetector.onTouchEvent(ev);
		} catch (Exception e) {
			// ignored
		}
		return ret;
	}

	// getScale() before any content is loaded gives the WebView's default scale. Double-tap zoom
	// targets 1.25 times that, and mLastScale starts equal to it, so the first resetScale without
	// remembered zoom changes nothing.
	protected void init(Context context) {
		
		Log.d(LOG_TAG, "enter init");
		mContext = context;
		
		mInitScale = getScale();
		mInitScaleDouble = mInitScale * 1.25;
		
		mLastScale = mInitScale;
		
		// On API 16 and above the title bar is created here and only shown or hidden later; older
		// versions attach it through reflection in setEmbeddedTitleBar.
		if(android.os.Build.VERSION.SDK_INT >= 16 ){
			mTitleBar = new TitleBar(mContext);
		}
		Log.d(LOG_TAG, "enter init mLastScale = " + mLastScale);

		WebSettings webSettings = getSettings();
		webSettings.setJavaScriptEnabled(true);
		if (android.os.Build.VERSION.SDK_INT >= 8) {
			webSettings.setPluginState(WebSettings.PluginState.ON);

			webSettings.setPluginsEnabled(true);
		}
	    
		// LOAD_CACHE_ELSE_NETWORK serves any cached copy, even a stale one, before going to the
		// network.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		// Database and geolocation storage go into private app directories, which getDir creates
		// if they are missing.
		webSettings.setDatabasePath(mContext.getDir("databases", Context.MODE_PRIVATE).getPath());
		webSettings.setGeolocationDatabasePath(mContext.getDir("geolocation", Context.MODE_PRIVATE).getPath());
		webSettings.setAllowFileAccess(true);
		webSettings.setNeedInitialFocus(false);
		
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);

		// Exposes this view to page scripts as "PageData", on API 17 and above only.
		if (android.os.Build.VERSION.SDK_INT >= 17) {
			addJavascriptInterface(SurfWebView.this, "PageData");
		}
		// These bridge names must match the ones used by the script injected in leftWebViewPage
		// and by the bundled error page.
		addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
		addJavascriptInterface(new runJavaScript(), "erropage");

		mWebViewClient = new SurfWebViewClient();
		setWebViewClient(mWebViewClient);
		
		mWebChromeClient = new SurfWebChromeClient();
		setWebChromeClient(mWebChromeClient);

		mGestureDetector = new GestureDetector(new WebViewOnGestureListener());
	}
	
	// On API 16+ it is created in init and toggled in place. On older versions it is created on
	// demand and attached by reflection.
	TitleBar mTitleBar ;

	@SuppressLint("NewApi")
	void setEmbeddedTitleBar() {
		
		if(android.os.Build.VERSION.SDK_INT >= 16 ){
			if( mTitleBar != null ){
				mTitleBar.setVisibility(View.VISIBLE);
			}
		}else{
		    if (mTitleBar == null) {
		        Method mWebViewSetEmbeddedTitleBar = null;
		    	try {
		    		mWebViewSetEmbeddedTitleBar = WebView.class.getMethod(
						"setEmbeddedTitleBar", View.class);
		    	} catch (SecurityException e) {
		    		Log.e(LOG_TAG, e.getMessage());
		    		e.printStackTrace();
		    	} catch (NoSuchMethodException e) {
		    		Log.e(LOG_TAG, e.getMessage());
		    		e.printStackTrace();
		    	}
		        try {
		        	if (mWebViewSetEmbeddedTitleBar != null) {
		        		mTitleBar = new TitleBar(mContext);
		        		mWebViewSetEmbeddedTitleBar.invoke(SurfWebView.this, mTitleBar);
		        	}
		        } catch (IllegalArgumentException e) {
		            Log.e(LOG_TAG, e.getMessage());
		            e.printStackTrace();
		        } catch (IllegalAccessException e) {
		            Log.e(LOG_TAG, e.getMessage());
		            e.printStackTrace();
		        } catch (InvocationTargetException e) {
		            Log.e(LOG_TAG, e.getMessage());
		            e.printStackTrace();
		        }
		    }
		}
	}

	@SuppressLint("NewApi")
	void removeTitleBar() {
		if(android.os.Build.VERSION.SDK_INT >= 16 ){
			if( mTitleBar != null ){
				mTitleBar.setVisibility(View.GONE);
			}
		}else {
	    if (mTitleBar == null) {
	    	Log.d(LOG_TAG, "ent removeTitleBar mTitleBar = null");
	    }else{
	    	Method mWebViewSetEmbeddedTitleBar = null;
	    	try {
	    		Log.d(LOG_TAG, "ent removeTitleBar");
	    		
	    		mWebViewSetEmbeddedTitleBar = WebView.class.getMethod(
						"setEmbeddedTitleBar", View.class);
	    	} catch (SecurityException e) {
	    		Log.e("LOG_TAG", e.getMessage());
	    		e.printStackTrace();
	    	} catch (NoSuchMethodException e) {
	    		Log.e(LOG_TAG, e.getMessage());
	    		e.printStackTrace();
	    	}
		    try {
		    	if (mWebViewSetEmbeddedTitleBar != null) {
		    		mTitleBar = null;
		    		mWebViewSetEmbeddedTitleBar.invoke(SurfWebView.this, mTitleBar);
		    	}
		    } catch (IllegalArgumentException e) {
		        Log.e(LOG_TAG, e.getMessage());
		        e.printStackTrace();
		    } catch (IllegalAccessException e) {
		        Log.e(LOG_TAG, e.getMessage());
		        e.printStackTrace();
		    } catch (InvocationTargetException e) {
		        Log.e(LOG_TAG, e.getMessage());
		        e.printStackTrace();
		    }
		}
        }
	}
	

	// Should be set before any page loads: several callbacks, such as onPageStarted and the chrome
	// client's methods, call the listener without a null check.
	public void setListener(ISurfWebView listener) {
		mListener = listener;
	}
	
	// Stops the current load and moves through the WebView's own back/forward list. Negative steps
	// go back and positive steps go forward, and the flag records that this page came from that
	// list.
	public void loadUrlInCache(int steps) {
		Log.i(LOG_TAG, "loadUrlInCache: steps = " + steps);

		mBrowseInCache = true;

		this.stopLoading();
		this.goBackOrForward(steps);
	}
	
	public boolean isBrowseInCache() {
		return mBrowseInCache;
	}

	public String getPreloadUrl () {
		return mPreLoadUrl;
	}

	// Clears selection state kept in private fields of older WebView versions through ReflectUtil;
	// selectionDone is only called on API 9 and above.
	public void cancelHighLightText() {

		ReflectUtil.setDeclaredField(WebView.class, this,
				"mExtendSelection",false);
		ReflectUtil.setDeclaredField(WebView.class, this,
				"mShiftIsPressed",false);

		if (android.os.Build.VERSION.SDK_INT >= 9) {
				
			ReflectUtil.invokeDeclaredMethodNoParams(WebView.class, this,
				"selectionDone");			
		}
	}
	
	// Turns view coordinates into content coordinates as (x + scroll) / scale. For example, x1 =
	// 100, scrollX = 50 and scale = 1.5 give left = 100. The start point is placed without
	// extending, and the end point then extends the selection.
	public void highLightText(int x1, int y1, int x2, int y2) {

			ReflectUtil.setDeclaredField(WebView.class, this,
				"mExtendSelection",false);
			ReflectUtil.setDeclaredField(WebView.class, this,
				"mShiftIsPressed",true);

			float scale = getScale();
			int scrollX = getScrollX();
			int scrollY = getScrollY();
	
			int left = (int) ((x1 + scrollX) / scale);
			int top = (int) ((y1 + scrollY) / scale);
	
			int right = (int) ((x2 + scrollX) / scale);
			int bottom = (int) ((y2 + scrollY) / scale);
	
			moveSelectedText(left, top, false);
			moveSelectedText(right, bottom, true);
	
			invalidate();
	}
	
	// Only acts below API 9, and passes the coordinates on without correcting for scroll or scale.
	public void highLightText2(int x1, int y1, int x2, int y2) {

		if (android.os.Build.VERSION.SDK_INT < 9) {
				ReflectUtil.setDeclaredField(WebView.class, this,
						"mExtendSelection",false);
				ReflectUtil.setDeclaredField(WebView.class, this,
						"mShiftIsPressed",true);

	        moveSelectedText(x1, y1, false);
			moveSelectedText(x2, y2, true);
			invalidate();
		}
	}

	// API 9+ uses the two-int nativeMoveSelection, while older versions also take the extend flag.
	// Placing the anchor turns on touch-selection mode and reads the selected text (API 8+);
	// extending only redraws.
	private void moveSelectedText(int x, int y, boolean extendSelection) {
		ReflectUtil.setDeclaredField(WebView.class, this,
				"mSelectX", x);
		ReflectUtil.setDeclaredField(WebView.class, this,
				"mSelectY", y);

		if (android.os.Build.VERSION.SDK_INT >= 9) {
			Class<WebView> c = WebView.class;
			@SuppressWarnings("rawtypes")
			Class[] aClass = {
					int.class, int.class
			};

	        Object[] aObj = { x , y };
	        ReflectUtil.invokeDeclaredMethod(c, this, "nativeMoveSelection", aObj, aClass);

		} else {
			Class<WebView> c = WebView.class;
			@SuppressWarnings("rawtypes")
			Class[] aClass = {
					int.class, int.class, boolean.class
			};

	        Object[] aObj = {
	        	x,
	        	y,
	        	extendSelection
	        };
			ReflectUtil.invokeDeclaredMethod(c, this, "nativeMoveSelection", aObj, aClass);
		}
		
		if (!extendSelection){
	
			ReflectUtil.setDeclaredField(WebView.class, this,
					"mTouchSelection", true);
			ReflectUtil.setDeclaredField(WebView.class, this,
					"mExtendSelection", true);
			if (android.os.Build.VERSION.SDK_INT >= 8) {
				Object region = ReflectUtil.invokeDeclaredMethodNoParams(WebView.class, this,
						"nativeGetSelection");
				if (region != null) {
					mSelectedText = region.toString();
					Log.i(LOG_TAG, "moveSelectedText: " + mSelectedText);
				}
			}
		} else {
			this.invalidate();
		}
	}
	
	// Does nothing on API 16 and above. API 9–15 copies mSelectedText with the legacy text
	// ClipboardManager; older versions ask WebView's hidden commitCopy to copy.
	public void copyHighlightedText() {

		if (android.os.Build.VERSION.SDK_INT < 16) {
				
				if (android.os.Build.VERSION.SDK_INT >= 9) {
						
					Object region = ReflectUtil.invokeDeclaredMethodNoParams(WebView.class, this,
						"nativeGetSelection");
					if (region != null) {
						mSelectedText = region.toString();
						Log.i(LOG_TAG, "moveSelectedText: " + mSelectedText);
					}
		
					ReflectUtil.setDeclaredField(WebView.class, this,
							"mShiftIsPressed", false);

					ClipboardManager clipboardManager = (ClipboardManager) getContext()
							.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboardManager.setText(mSelectedText);
				} else {
                    	ReflectUtil.invokeDeclaredMethodNoParams(WebView.class,this,
						"commitCopy");
				}
		}
	}

    /**
     * @param networkStatus
     *      2. has connection
     */
	public void onNetworkStatusChanged(int networkStatus) {
		// Only the connected status acts: the suspended URL is fetched through the HTTP path and
		// then cleared, so it loads once.
		Log.i(LOG_TAG, "onNetworkStatusChanged: network status = " + networkStatus);		
		switch (networkStatus) {
		case SurfManagerActivity.NETWORK_STATUS_CONNECTED :
			if (!TextUtils.isEmpty(mSuspendedUrl)) {
				Log.i(LOG_TAG, "loading suspended url: " + mSuspendedUrl);
				loadDataFromHttp(mSuspendedUrl);
				mSuspendedUrl = null;
			}
			break;
		default:
			break;
		}
	}

	// Sends the request to the listener's HTTP module instead of WebView.loadUrl. When the URL
	// contains one of three listed host fragments, SurfManagerActivity.mUserAgent is prefixed to
	// the original agent; any other URL gets the original agent back.
	public void loadDataFromHttp(String url ) {

		Log.i(LOG_TAG, "enter loadDataFromHttp");
		//useragent设置
        WebSettings webSettings = getSettings();
        if(mOriginalUserAgent==null && webSettings!=null){
            mOriginalUserAgent = webSettings.getUserAgentString();
        }
        StringBuilder userAgent = new StringBuilder();
        if (url != null && (url.contains("go2.10086") || url.contains("go5.10086") || url.contains("go.10086"))) {
            userAgent.append(SurfManagerActivity.mUserAgent);
        }
        userAgent.append(mOriginalUserAgent);
        webSettings.setUserAgentString(userAgent.toString());
		
		if( mListener != null ) {
            mListener.onPageStarted(SurfWebView.this, url);
            // Reports 10, which onProgressChanged(int) scales to 8 before posting, then asks the
            // listener to fetch in mode 1.
            onProgressChanged(10);
            mListener.loadDataFromHttp(this, url ,1);
         
		}
	}
	
	/**
	 * do surfmanager pic save need snapshot pic
	 */
	private void checkNeedSnapshot(String url) {
		Log.i(LOG_TAG, "checkNeedSnapshot...");
		mSnapshotNeeded = false;
		mSnapshotUrl = null;
		HashMap<String, QuickLinkItem> quicklinkMap = SurfManagerActivity.mMsbInstance.getQuickerMap();
		if (quicklinkMap != null && !TextUtils.isEmpty(url)) {
			Log.i(LOG_TAG, "checkNeedSnapshot url:" + url);
			QuickLinkItem item = quicklinkMap.get(url);
			if (item == null || !"quicklink.png".equalsIgnoreCase(item.mIcon)) {
				Log.e(LOG_TAG, "checkNeedSnapshot unable to find matched url: " + url);
			} else {
				Log.i(LOG_TAG, "checkNeedSnapshot need snap");
				mSnapshotNeeded = true;
				mSnapshotUrl = url;
				mSnapshotID = item.mIdx;
			}
		}
	}

	// The setInitialScale and scale arguments are only logged; the scale actually used comes from
	// resetScale. file: URLs are loaded by the WebView directly and shown at once, and every other
	// URL goes through the HTTP module.
	public void loadUrlWithInitialScale(String url, boolean setInitialScale, double scale) {
		
		Log.e(LOG_TAG, "loadUrlWithInitialScale() mLoadMode = " + mLoadMode );
		Log.i(LOG_TAG, "url = " + url);
		Log.i(LOG_TAG, "setInitialScale = " + setInitialScale);
		Log.i(LOG_TAG, "scale = " + scale);
	
		// reset surfbrowsercore cache state
		mBrowseInCache = false;

        this.stopLoading();

		checkNeedSnapshot(url);
		resetScale();
		if (!TextUtils.isEmpty(url) &&
			url.startsWith("file:")) {
			mSuspendedUrl = null;
			super.loadUrl(url);
			if(mListener != null) {
				mListener.showWebViewFront(SurfWebView.this, url, url, null, mPageType);
			}
		}  else{
			Log.i(LOG_TAG, "network is connected, load url now...");
			mSuspendedUrl = null;
			loadDataFromHttp(url);
		} 
	}
	
	// Local simple news pages qualify straight away. Otherwise each filter's URL is a regular
	// expression that String.matches must match against the whole URL. Null filters are removed
	// from the shared set while iterating, and a failure to read the set counts as an empty set.
	public boolean isReadModeSupportableUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			if (isSimplePhonewsHtml(mContext, url)) {
				return true;
			}
			
			Set<ReadModeFilterItem> dataSet = null; 
			try {
				dataSet = SurfManagerActivity.mMsbInstance.mReadModeUrlSet;
			} catch (Exception e) {
				
			}

			if (dataSet == null || dataSet.isEmpty()) {
				Log.i(LOG_TAG, "isReadModeSupportableUrl dataSet is null");
			}else{
				ReadModeFilterItem item = null;
				Iterator<ReadModeFilterItem> ite = dataSet.iterator();
				while (ite.hasNext()) {
					ReadModeFilterItem tempItem = ite.next();
					if (tempItem == null) {
						ite.remove();
						continue;
					}
					if (!TextUtils.isEmpty(tempItem.getmUrl())) {
						if (url.matches(tempItem.getmUrl())) {
							item = tempItem;
							break;
						}
					}
				}
				Log.i(LOG_TAG, "isReadModeSupportableUrl item :" + item);
				if(item != null ) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	public static boolean isUrlMsgCenterHtml(Context context, String url) {
		return (TextUtils.isEmpty(url) ? false : MsgDBManager.getInstance(context).isUrlMsgCenterHtml(url));
	}
	/**
	 * to judge if this url  is the file://  simple html page
	 * (no mmindex / mmindex.html beside its index file)
	 * @param url
	 * @return
	 */
	public static boolean isSimplePhonewsHtml(Context context, String url) {
		if (!TextUtils.isEmpty(url)) {
			if (url.startsWith(SCHEME_LOCAL_FILE)) {
				if(MsgDBManager.getInstance(context).isUrlSimplePhoNewsHtml(url)){
					String s = url.substring(SCHEME_LOCAL_FILE.length());
					int index_end = s.indexOf("/index");
					if (index_end >= 1) {
						String s1 = s.substring(0, index_end);
						Log.i(LOG_TAG, "isSimplePhonewsHtml fileName: " + s1);
						File file1 = new File(s1 + File.separator + "mmindex");
						File file2 = new File(s1 + File.separator + "mmindex.html");
						if (!file1.exists()&&!file2.exists())return true;
					}
				}
			}
		}
		return false;
	}
	
	
	// Clears the background resource, then, for simple news pages only, sets a transparent colour
	// and the theme's drawable and switches the page body's class to the theme style. For other
	// pages the background stays cleared.
	public void changePhoNewsTheme(PhoNewsTheme.Theme theme, String url) {
		if (theme == null) {
			Log.i(LOG_TAG, "changePhoNewsTheme() is null == theme");
			return;
		}
		
		setBackgroundResource(0);
		if (isSimplePhonewsHtml(mContext, url)) {
			Log.i(LOG_TAG, "changePhoNewsTheme() is true");
			setBackgroundColor(Color.TRANSPARENT);
			setBackgroundResource(theme.bg);
			Log.i(LOG_TAG, "changePhoNewsTheme() theme.id: " + theme.id);
			Log.i(LOG_TAG, "changePhoNewsTheme() theme.bg: " + theme.bg);
			super.loadUrl("javascript:" +
					"document.getElementsByTagName(\"body\")[0]" +
					".className = \"" +
					theme.styleName +
					"\"");
		} else {
			Log.i(LOG_TAG, "changePhoNewsTheme() isSimplePhonewsHtml is false");
		}
	}

	// Puts back the default style class on simple news pages after clearing the background
	// resource.
	public void exitPhoNewsTheme() {
		Log.i(LOG_TAG, "exitPhoNewsTheme()");
		setBackgroundResource(0);
		if (isSimplePhonewsHtml(mContext, getUrl())) {
			super.loadUrl("javascript:" +
					"document.getElementsByTagName(\"body\")[0]" +
					".className = \"" +
					PhoNewsTheme.DEFAULT.styleName +
					"\"");
		}
	}
	

	
	// WebView exposes its zoom controller only through a hidden method, so it is fetched by
	// reflection; any failure is logged and gives null.
	private ZoomButtonsController  getZoomBtnControls() {
		ZoomButtonsController zoomButtonsController = null;
		try {
			zoomButtonsController = (ZoomButtonsController)ReflectUtil.invokeMethodNoParams(WebView.class, this, "getZoomButtonsController");
		}catch(Exception exception) {
			Log.d(LOG_TAG, "Exception in getZoomBtnControls", exception);
		}
		
		return zoomButtonsController;
	}
	
	// Swaps in ZoomListener as the zoom buttons' listener, and returns quietly when the controller
	// cannot be reached.
	public void hideZoomControls() {
		ZoomButtonsController zoomButtonsController = getZoomBtnControls();
			
		if (zoomButtonsController != null) {
				ZoomListener zoomListener = new ZoomListener();
				zoomButtonsController.setOnZoomListener(zoomListener);
		}
	}
	
	private class ZoomListener implements ZoomButtonsController.OnZoomListener {
		@Override
		public void onVisibilityChanged(boolean flag) {
			ZoomButtonsController zoomButtonsController = getZoomBtnControls();

			if (zoomButtonsController != null) {
				zoomButtonsController.getZoomControls();
			}
		}
		@Override
		public void onZoom(boolean flag) {
		}
	}

	@SuppressLint("NewApi")
	public void zoomTo(float zoomLevel) {
			Log.i(LOG_TAG, "zoomTo: " + zoomLevel);
			
			if (android.os.Build.VERSION.SDK_INT >= 8) { // 2.2
				
                Class<WebView> c = WebView.class;
	              @SuppressWarnings("rawtypes")
				Class[] aClass = {
	            		  float.class , boolean.class
	              };
	              
	              Object[] aObj = {
	              		zoomLevel, true
	              };
	              ReflectUtil.invokeDeclaredMethod(c, this, "zoomWithPreview", aObj, aClass);
			}else{ // 2.1
				
                Class<WebView> c = WebView.class;
              @SuppressWarnings("rawtypes")
			Class[] aClass = {
            		  float.class
              };
              
              Object[] aObj = {
              		zoomLevel
              };
			ReflectUtil.invokeDeclaredMethod(c, this, "zoomWithPreview", aObj, aClass);
			}
	}
	
	// about:blank is never preloaded. Other URLs follow the global preload setting, but only while
	// a listener is attached, since the listener performs the fetch.
	protected boolean isNeedPreload(String url) {
		Log.i(LOG_TAG, "isNeedPreload: url = " + url);
		if("about:blank".equalsIgnoreCase(url)) {
			return false;
		} else {
			Log.i(LOG_TAG, "isNeedPreload: mBrowseInCache = " + mBrowseInCache);
			if(mListener != null) {
				return SurfBrowserSettings.getInstance().isPreload();
			}
		}
		return false;
	}

	// Hex digest used to name cache and snapshot files. Each byte is written with
	// Integer.toHexString of its unsigned value, and the string's bytes use the platform default
	// charset. Returns "" if MD5 is unavailable, and a null input throws.
	public String md5(String s) {  
        try {  
            MessageDigest digest = MessageDigest.getInstance("MD5");  
            digest.update(s.getBytes());  
            byte messageDigest[] = digest.digest();  
            StringBuffer hexString = new StringBuffer();  
            for (int i = 0; i < messageDigest.length; i++) {   
                hexString.append(Integer.toHexString(0xFF & messageDigest[i]));   
            }  
            return hexString.toString();  
          
        } catch (NoSuchAlgorithmException e) {  
            e.printStackTrace();  
        }  
        return "";  
    }  
	
	// Walks the anchors in page order and skips any whose markup contains onclick. The first
	// next-page anchor with a usable href ends the search. A next-chapter href is kept only while
	// nothing is found yet, so a later next-page link replaces it, and a next-page anchor that
	// resolves to "" clears it.
	private String findPreloadUrl(String url, String buffer) {
		String preloadUrl = "";
		if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(buffer)) {
			
				Matcher matchAnchor = mPatternAnchor.matcher(buffer);
				String anchor = "";
				String title = "";
				// 遍历页面找到下一页
				while (matchAnchor.find()) {
					anchor = matchAnchor.group(0);
					title = matchAnchor.group(2);
					if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(anchor)  && !(anchor.toLowerCase().contains("onclick"))  ) {
						if (findNextPageKeyword(title)) {
							preloadUrl = findHref(url, anchor);
							if (!TextUtils.isEmpty(preloadUrl)) {
								break;
							}
						}
						if (findNextChapterKeyword(title)) {
							if (TextUtils.isEmpty(preloadUrl)) {
								preloadUrl = findHref(url, anchor);
							}
						}
						
					}
				}
				
				
				if (TextUtils.isEmpty(preloadUrl)) {
					Log.i(LOG_TAG, "No matched next page pattern found");
				}
		}
		return preloadUrl;
	}

	// True when the anchor text contains the next-page word anywhere, not only when it is the
	// whole text.
	private boolean findNextPageKeyword(String buffer) {//L:是否有关键字符
		if (!TextUtils.isEmpty(buffer)) {
			Matcher matchNext = mPatternNextPage.matcher(buffer);//正则表达式类
			if (matchNext.find()) {
				Log.i(LOG_TAG, "next page pattern matched.");
				return true;
			}
		}
		return false;
	}	
	
	private boolean findNextChapterKeyword(String buffer) {
		if (!TextUtils.isEmpty(buffer)) {
			Matcher matchNext = mPatternNextChapter.matcher(buffer);
			if (matchNext.find()) {
				Log.i(LOG_TAG, "next chapter pattern matched.");
				return true;
			}
		}
		return false;
	}	

	private String findHref(String url, String buffer) {//从页面中得到下页的预加载链接
		String nextUrl = "";
		if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(buffer)) {

			Log.d(LOG_TAG, "findHref: buffer = " + buffer);
			if (!TextUtils.isEmpty(buffer)) {
				Matcher matchHref = mPatternHref.matcher(buffer);
				if (matchHref.find()) {
					String href = matchHref.group(0);
					Log.d(LOG_TAG, "href = " + href);
					nextUrl = matchHref.group(1)
						.replaceAll("\"", "")
						.replaceAll("'", "")
						.replaceAll("&amp;", "&")// 实体字符
						.trim()
						.replaceAll(" ", "%20");
					Log.d(LOG_TAG, "matched next url = " + nextUrl);
					if ( !nextUrl.startsWith("http:") ){
						try {
							URI u = new URI( url ).resolve( nextUrl);
							try {
								nextUrl = u.toURL().toString();
								Log.i(LOG_TAG, "append base url to next url: " + nextUrl);
							} catch (MalformedURLException e) {
								e.printStackTrace();
								nextUrl = "";

							}
						} catch (URISyntaxException e) {

							e.printStackTrace();
							nextUrl = "";

						}
					}
				} else {
					Log.d(LOG_TAG, "no matched next url found");
				}
			}
		}

		return nextUrl;
	}
	
	// Hands the URL to mMainHandler, so the listener's onLoadUrl runs after
	// shouldOverrideUrlLoading has returned.
	private void tryLoadUrl(String url){
		Log.i(LOG_TAG, "tryLoadUrl () url : " + url);
		Message msg = Message.obtain();
		msg.what = TRY_LOAD_URL;
		msg.obj = url;
		mMainHandler.sendMessage(msg);
	}

	// At or below the double-tap scale, and outside a zoom-out run, each double tap zooms in one
	// step. Otherwise each tap zooms out one step while the scale is above the initial one, and
	// mCanZoomOut stays true until it is back at the initial scale. After that, the next double
	// tap zooms in again.
	public void zoomAuto() {//双击的放大和缩小
		double scale  = getScale();
		
		Log.i("SurfWebView", "WebView scale zoomAuto double tap scale: " + scale);
		if(scale <= mInitScaleDouble && !mCanZoomOut){
			Log.i("SurfWebView", "WebView scale zoomAuto scale <= mInitScaleDouble zoomin");
			zoomIn();//放大
		}else{
			//如果webview被放大到最大了，双击回到原始默认大小
			if(getScale() > mInitScale ){
				Log.i("SurfWebView", "zoomOut before getScale: " + getScale());
				zoomOut();//缩小
				Log.i("SurfWebView", "zoomOut after getScale: " + getScale());
			}
			mCanZoomOut = getScale() > mInitScale;
			
			
		}
	}
	
	public void setNightMode(boolean isNightMode) {
		mIsNightMode = isNightMode;
		if (isNightMode) {
			enableNightMode();
		} else {
			disableNightMode();
		}
	}
	
	// Sets a light grey view background and injects a stylesheet link with a fixed id. The script
	// returns early when that id is already present, so the repeated calls from page callbacks do
	// not stack stylesheets.
	private void enableNightMode() {
		Log.i(LOG_TAG, "SurfWebView is 0xff313031");
		setBackgroundColor(0xffd3d3d3);
		// 插入夜间模式样式表
		super.loadUrl("javascript:(function (){if(document.getElementById('surfbrowser_night_mode_style'))return;css=document.createElement('link');css.id='surfbrowser_night_mode_style';css.rel='stylesheet';css.href='data:text/css,html,body,div,span,table,tr,td,th,tbody,p,form,input,ul,ol,li,dl,dt,dd,section,footer,nav,h1,h2,h3,h4,h5,h6,em{background: #333 !important;background-image:none !important;background-color: #333 !important;color:#bbb!important;border-color:#333!important;border-width:0!important;}a {color:#5c8599!important;text-decoration:underline!important;}a:visited, a:active {color:#525f66!important;}a:hover {color:#cef!important;}html input,html select,html button,html textarea{background:#4d4c40!important;border:1px solid #5c5a46!important;border-top-color:#474531!important;border-bottom-color:#7a7967!important;}html input[type=button],html input[type=submit],html input[type=reset],html input[type=image],html button{border-top-color:#7a7967!important;border-bottom-color:#474531!important;}html input:focus,html select:focus,html option:focus,html button:focus,html textarea:focus{background:#5c5b3e!important;color:#fff!important;border-color:#474100 #665d00 #7a7849!important;outline:2px solid #041d29!important;}html input[type=button]:focus,html input[type=submit]:focus,html input[type=reset]:focus,html input[type=image]:focus,html button:focus{border-color:#7a7849 #665d00 #474100!important;}html input[type=radio]{background:none!important;border-color:#333!important;border-width:0!important;}html img[src],html input[type=image]{opacity:.5;}html img[src]:hover,html input[type=image]:hover{opacity:1;}html,html body {scrollbar-base-color: #4d4c40 !important;scrollbar-face-color: #5c5b3e !important;scrollbar-shadow-color: #5c5b3e !important;scrollbar-highlight-color: #5c5b3e !important;scrollbar-dlight-color: #5c5b3e !important;scrollbar-darkshadow-color: #474531 !important;scrollbar-track-color: #4d4c40 !important;scrollbar-arrow-color: #000 !important;scrollbar-3dlight-color: #7a7967 !important;}a img{background: none !important;}dt a{background: #333 !important;}div[class=\"img-view\"],ul[id=\"imgview\"],a[class^=\"prev\"],a[class^=\"next\"]a[class^=\"topic_img\"],a[class^=\"arrow\"],a:active[class^=\"arrow\"],a:visited[class^=\"arrow\"],img[src^=\"data\"],img[loaded=\"1\"]{background: none !important;}a[class^=\"arrow\"]{height:0}.anythingSlider .arrow{background: none !important;}a[class^=\"btn_green\"] em,a[class^=\"btn_gray\"] em{background-color:#666 !important;}.btn-question, .btn-leader, .r-txt {background-image: url(http://go.10086.cn:80/images/inde_01.gif) !important;}.btn-leader {height: 34px;width: 171px;background-position: -136px -28px !important;}.btn-question {background-position: -2px -28px !important;width: 119px;height: 34px;margin-right: 10px }';document.getElementsByTagName('head')[0].appendChild(css);})();");
	}
	
	// Puts the white background back and removes the injected stylesheet element if it exists.
	private void disableNightMode(){
		setBackgroundColor(0xffffffff);
		super.loadUrl("javascript:(function (){var css=document.getElementById('surfbrowser_night_mode_style');if(css){css.parentNode.removeChild(css);}})();");
	}

	/**
	 * @param param inboxid and superKeyCode joined by "and"
	 */
	public void ifDelPhoNews(String param) {

		android.util.Log.i("phonews", " surfWebView params -->" + param);
		if( !TextUtils.isEmpty(param) ) {
			String temp[] = param.split("and");

			if (temp != null && temp.length >= 2) {
				final String inboxid = temp[0];
				final String superKeyCode = temp[1];

				android.util.Log.i(LOG_TAG, " surfWebView inboxid -->" + inboxid	+ " superKeyCode" + superKeyCode);
				if (!TextUtils.isEmpty(inboxid)	&& !TextUtils.isEmpty(superKeyCode)) {

					DialogManager dialogManager = new DialogManager(mContext);
					dialogManager.deletePNFromHtmlDialog(superKeyCode, new BtnCheckBoxClickOkIF() {
						@Override
						public void btnOnclick(boolean[] checkArray) {
							boolean isIntentNewPnMsg = checkArray[0];
							WappushBean deleteObj = MsgUIDataManager	
								.getInstance(mContext)
								.deleteFromContentFile( inboxid, superKeyCode,	isIntentNewPnMsg);
							if ( deleteObj != null ){
								if (mContext != null) {
									Toast.makeText(mContext,mContext.getString(R.string.push_delete_success),Toast.LENGTH_SHORT).show();
								}
								if (mListener != null) {
									mListener.deleteMMS(deleteObj);
								}
							}else{
								if (mContext != null) {
									Toast.makeText(mContext,mContext.getString(R.string.push_delete_fail),Toast.LENGTH_SHORT).show();
								}
							}
							//关闭
							if(mListener!=null) {
								mListener.closeWebView();
							}
						}
					});
				}
			}
		}
	}
	
	//请求阅读模式的下一页
	private void requestNextPageByReadMode(){

			if (mWebviewData != null) {
				Log.i(LOG_TAG,"onFling  to bottom   and  mPreLoadUrlReadmode is: "+ mWebviewData.getPreLoadurl());
				if (!TextUtils.isEmpty(mWebviewData.getPreLoadurl())) {
					//加载下一页内容
					mListener.loadDataFromHttp(SurfWebView.this,mWebviewData.getPreLoadurl(),READING_LOADDATA);
				}else{
					//移除正在加载状态
					closeReadModeLoadState();
				}
			}
	}

	
	/**
	 * add loaded page data to the struct
	 */
	private void addLoadedDataInReadingMode(WebviewData mWebviewData,
			HtmlBean htmlBean) {
		if (mWebviewData != null
				&& mWebviewData.getHtmlBeanList() != null) {
			mWebviewData.getHtmlBeanList().add(htmlBean);
		}
	}
	
	public void setSurfDownloadListener(HttpModuleDownloaderListenerIF listener){
		this.surfDownloadListener=listener;
	}
	
	// Double tap drives zoomAuto, and a fling near the bottom of a reading-mode page fetches the
	// next page.
	private class WebViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			Log.i("SurfWebView","DoubleTapListener.onDoubleTap");
			zoomAuto();
			return true;
		}
		
			/**
		 * 重写滑动事件,到底部的时候往上滑动加载下一页数据
		 */
		public boolean onFling(final MotionEvent e1, final MotionEvent e2,
				final float velocityX, final float velocityY) {
			
			Log.i(LOG_TAG, "onFling() starts:");
			Log.i(LOG_TAG, "onFling() isReadMode:"+SurfBrowserSettings.getInstance().isReadMode());
			Log.i(LOG_TAG, "onFling() mWebviewData:"+mWebviewData);
                
			// not reach bottom
			int hight = (int)(getContentHeight() * getScale());
			int htmlContentHeight = getHeight() + getScrollY();
			Log.i(LOG_TAG, "onFling() hight:"+hight);
			Log.i(LOG_TAG, "onFling() htmlContentHeight:"+htmlContentHeight);
			Log.i(LOG_TAG, "onFling() hight - htmlContentHeight:"+(hight - htmlContentHeight));
			Log.i(LOG_TAG, "onFling() hight - SurfWebView.this.getHeight():"+getHeight());
			if( mListener != null ) {
				mListener.onScrollChanged(SurfWebView.this,(int)e2.getX(),(int)e2.getY(),
					(int)e1.getX(),(int)e1.getY());
			}
			// 当前是阅读模式 
			// 剩余长度小于视图(用户可视区)高的7倍
				if (HtmlParser.isReadModeUrl(getUrl())&& SurfBrowserSettings.getInstance().isReadMode()) {
				// For example, content of 3000 at scale 1.5 gives 4500; view height 800 with
				// scrollY 1500 gives 2300. The remaining 2200 is below 7 × 800 = 5600, so the next
				// page is requested and the fling is consumed.
				if (hight - htmlContentHeight < getHeight()*7) {
					 requestNextPageByReadMode();
					return true;
				}
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}
	
	// Mode 1 is posted as SHOW_DEFAULT_HTML_CONTENT and any other mode as SHOW_TEST_CONTENT; the
	// message is built on the caller's thread and displayed on the UI thread.
	public void loadData(HtmlBean htmlBean, int mode) {
		
		Message  msg = mMainHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString(HTML_CONTENT_REDIRCT_URL, htmlBean
				.getLasturl());
		bundle.putString(HTML_CONTENT_ORIGINAL_URL, htmlBean.getUrl());
		bundle.putString(HTML_CONTENT, htmlBean.getContent());
		bundle.putString(HTML_CONTENT_MIMETYPE, htmlBean
				.getMimeType());
		bundle.putString(HTML_NEW_CONTENT, htmlBean.getNewContent());
		
  	if (1 == mode) {
  		msg.what = SHOW_DEFAULT_HTML_CONTENT;
    }else{
  	  msg.what = SHOW_TEST_CONTENT;
    }
      
		msg.setData(bundle);
		mMainHandler.sendMessage(msg);
	}

	// Most overrides only log and defer to the base class. Navigation, errors, page start and page
	// finish carry this view's own logic.
	public class SurfWebViewClient extends WebViewClient {
	
		/* (non-Javadoc)
		 * @see android.webkit.WebViewClient#doUpdateVisitedHistory(android.webkit.WebView, java.lang.String, boolean)
		 */
		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			Log.i(LOG_TAG, "doUpdateVisitedHistory: url=" + url + ", isReload=" + isReload);
			
			super.doUpdateVisitedHistory(view, url, isReload);
		}
	
		/* (non-Javadoc)
		 * @see android.webkit.WebViewClient#onLoadResource(android.webkit.WebView, java.lang.String)
		 */
		@Override
		public void onLoadResource(WebView view, String url) {
			// When one specific push-icon image is loaded, a script is injected that hides the
			// page's #push element and replaces PushNews.showPush with a function that does
			// nothing.
			Log.i(LOG_TAG, "onLoadResource: " + url);
			if (url != null && url.contains("http://u1.sinaimg.cn/upload/cms/image/sina.cn/icon_push.png")) {
				Log.i(LOG_TAG, "onLoadResource Insert javascript to remove sina's popup window!");
				view.loadUrl("javascript:{if (document.querySelector(\'#push\')) document.querySelector(\'#push\').style.display = \'none\'; if (PushNews) PushNews.showPush = function(link) {};};");
			}
			super.onLoadResource(view, url);
		}
	
		/* (non-Javadoc)
		 * @see android.webkit.WebViewClient#onScaleChanged(android.webkit.WebView, float, float)
		 */
		@Override
		public void onScaleChanged(WebView view, float oldScale, float newScale) {
			Log.i(LOG_TAG, "onScaleChanged: oldScale=" + oldScale + ", newScale=" + newScale);
			super.onScaleChanged(view, oldScale, newScale);
		}
	
		/* (non-Javadoc)
		 * @see android.webkit.WebViewClient#onReceivedHttpAuthRequest(android.webkit.WebView, android.webkit.HttpAuthHandler, java.lang.String, java.lang.String)
		 */
		@Override
		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm) {
			Log.i(LOG_TAG, "onReceivedHttpAuthRequest: host=" + host + ", realm=" + realm);
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}
	
		/* (non-Javadoc)
		 * @see android.webkit.WebViewClient#onUnhandledKeyEvent(android.webkit.WebView, android.view.KeyEvent)
		 */
		@Override
		public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
			Log.i(LOG_TAG, "onUnhandledKeyEvent: event=" + event.toString());
			super.onUnhandledKeyEvent(view, event);
		}
	
		/* (non-Javadoc)
		 * @see android.webkit.WebViewClient#shouldOverrideKeyEvent(android.webkit.WebView, android.view.KeyEvent)
		 */
		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			Log.i(LOG_TAG, "shouldOverrideKeyEvent: event=" + event.toString());
			return super.shouldOverrideKeyEvent(view, event);
		}
	
		/* (non-Javadoc)
		 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e(LOG_TAG, "enter shouldOverrideUrlLoading,url: " + url);
			if (url == null) {
				return true;
			}
			Log.i(LOG_TAG, " view.getOriginalUrl():"
					+ view.getOriginalUrl());

			Log.i(LOG_TAG, " view.getUrl():" + view.getUrl());

			if (url.startsWith(SCHEME_WTAI)) {
				if (url.startsWith(SCHEME_WTAI_MC)) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("tel:"
									+ url.substring(SCHEME_WTAI_MC.length())));
					if (mContext != null) {
						mContext.startActivity(intent);
					}
					return true;
				} else if (url.startsWith(SCHEME_WTAI_SD)) {
					Log.i(LOG_TAG, "url.startsWith(wtai://wp/sd)");
					return false;
				} else if (url.startsWith(SCHEME_WTAI_AP)) {
					Log.i(LOG_TAG, "url.startsWith(" + SCHEME_WTAI_AP + ")");
					return false;
				}
			}
			//手机报的删除功能 
			if (url.startsWith("js:clickdelbtn")) {
					Log.i(LOG_TAG, "clickdeltebutton - url: " + url);
					String parm = url.substring("js:clickdelbtn".length());
					ifDelPhoNews(parm);
					return true;
			}else if (url.startsWith("about:")){
				
				Log.i(LOG_TAG, "url.startsWith(about:)");
				return false;
			}else  if (!(url.startsWith(SCHEME_HTTP)
					|| url.startsWith(SCHEME_HTTPS) || url
					.startsWith(SCHEME_LOCAL_FILE))) {

				Intent intent;
				try {
					Log.i(LOG_TAG, "send Intent.URI_INTENT_SCHEME");
					intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				} catch (URISyntaxException ex) {
					Log.d(LOG_TAG, "Bad URI " + url + ": " + ex.getMessage());
					return false;
				}

				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				if (android.os.Build.VERSION.SDK_INT >= 15) {
					intent.setSelector(null);
				}
			
				try {
					if (mContext != null
							&& ((Activity) mContext)
									.startActivityIfNeeded(intent, -1)) {
						return true;
					}else{
						// No activity took the intent, so the URL is offered to the listener's own
						// loader instead.
						tryLoadUrl(url);
					}
				} catch (ActivityNotFoundException ex) {
					ex.printStackTrace();
				}
				return true;
			} else {
				
				Log.i(LOG_TAG, "url.startsWith(http://) or (https://) or (file://)");
				
				tryLoadUrl(url);
				return true;
			}
		}
	
		/* (non-Javadoc)
		 * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			Log.i(LOG_TAG, "onPageFinished - url: " + url);
			Log.i(LOG_TAG, "onPageFinished view.getOriginalUrl() - " + view.getOriginalUrl());
			Log.i(LOG_TAG, "onPageFinished view.getUrl() - " + view.getUrl());
			Log.i(LOG_TAG, "onPageFinished view.getTitle() - " + view.getTitle());
			Log.i(LOG_TAG, "onPageFinished getScale - " + getScale());
			
			// The view is made visible again in case it was hidden while the load was under way.
			setVisibility(View.VISIBLE);
            
			if (mListener != null) {
                if ("file:///android_asset/html/error.html".equalsIgnoreCase(url)) {
                    Log.i(LOG_TAG, "url = " + url);
                    url = mFailUrl;
                }
                mListener.onPageFinished(SurfWebView.this, view.getUrl(), view.getTitle());
			}
			
			// Reapplied here as well as at start and title, so pages that replace their head while
			// loading still end up in night mode.
			if (mIsNightMode) {
				enableNightMode();
			}
			
			if (mSnapshotNeeded) {
				doSnapshot(view);
			}

			super.onPageFinished(view, view.getUrl());
		}
		
		/**
		 * Draws the captured page into a square bitmap 72 dp on a side. With density 2 and a
		 * visible area of 720 × 1280, the shorter side is 720, the bitmap is 144 px, scale is 0.2,
		 * and the canvas scale of 0.4 fits 360 px of the page. The PNG is stored privately under
		 * the MD5 of the current time and passed to the listener as the quick link's icon.
		 */
		private void doSnapshot(WebView view) {
			Log.e(LOG_TAG, "doSnapshot...");
			mSnapshotName = view.getTitle();
			try {
				Picture pic = view.capturePicture();
				Rect r = new Rect();
				view.getLocalVisibleRect(r);
				int w = r.width();
				int h = r.height();
				int i = (w > h ? h : w);
				final float density = mContext.getResources().getDisplayMetrics().density;
				final float scale = (72.0f * density) / i;
				Bitmap bmp = Bitmap.createBitmap((int) (72 * density),
						(int) (72 * density), Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(bmp);
				canvas.scale(2.0f*scale, 2.0f*scale);
				pic.draw(canvas);
				Date date = new Date();
				
				String filename = md5(String.valueOf(date.getTime())) + ".png";
				OutputStream os = mContext.openFileOutput(filename,Context.MODE_PRIVATE);
				
				if (bmp.compress(Bitmap.CompressFormat.PNG, 70, os)) {
					os.flush();
					os.close();
				}
				os.close();

				Log.i(LOG_TAG, "snapshot filename is " + filename);
				
				QuickLinkItem qlinkItem = new QuickLinkItem();
				qlinkItem.mUrl = mSnapshotUrl;
                qlinkItem.mIcon = filename;
                qlinkItem.mIdx = mSnapshotID;
                qlinkItem.mname = mSnapshotName;
                qlinkItem.mIconsrc = 1;
                mListener.drawPicture(qlinkItem);
			} catch (Exception e1) {
				Log.i(LOG_TAG, "homeView onPageFinish drawPicture  Exception "
								+ e1.getMessage());
			}
		}
	
		/* (non-Javadoc)
		 * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView, java.lang.String, android.graphics.Bitmap)
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.i(LOG_TAG, "onPageStarted - url:" + url);
			Log.i(LOG_TAG, "view.getOriginalUrl()" + view.getOriginalUrl());
			Log.i(LOG_TAG, "view.getUrl()" + view.getUrl());
			Log.i(LOG_TAG, "view.getTitle()" + view.getTitle());
			mStartedUrl = url;
			
			if (mIsNightMode) {
				enableNightMode();
			}
			mListener.onPageStarted(view, url, view.getOriginalUrl());
			super.onPageStarted(view, url, favicon);
		}
	
		/* (non-Javadoc)
		 * @see android.webkit.WebViewClient#onReceivedSslError(android.webkit.WebView, android.webkit.SslErrorHandler, android.net.http.SslError)
		 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			Log.i(LOG_TAG, "onReceivedSslError");
			handler.cancel();
		}
	
		/* (non-Javadoc)
		 * @see android.webkit.WebViewClient#onReceivedError(android.webkit.WebView, int, java.lang.String, java.lang.String)
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Log.i(LOG_TAG, "onReceivedError - errorCode:" + errorCode
					+ ", description:" + description + ", failingUrl:"
					+ failingUrl);
			if (failingUrl.toLowerCase().startsWith(
                    SurfManagerActivity.mMsbInstance.getDomain() + "open/")) { //for conver opmlink
			    int start = failingUrl.indexOf("/", (SurfManagerActivity.mMsbInstance.getDomain() + "open/").length() + 1);
			    String newUrl = "http://" + failingUrl.substring(start + 1);
                Log.d(LOG_TAG, "onReceivedError:reload with open/ new url: " + newUrl);
                view.loadUrl(newUrl);
			} else {
                Log.d(LOG_TAG,"onReceivedError:SurfManagerActivity.mMsbInstance.domain: " + SurfManagerActivity.mMsbInstance.domain);
                if (SurfManagerActivity.mMsbInstance.getDomain() != null && failingUrl.toLowerCase().startsWith(SurfManagerActivity.mMsbInstance.domain)) {
                    String newUrl = "http://" + failingUrl.substring(SurfManagerActivity.mMsbInstance.getDomain().length());
                    Log.d(LOG_TAG, "reload with new url: " + newUrl);
                    view.loadUrl(newUrl);
                } else {
                    if (SurfBrowser.isOPhone()) {
                        SurfManagerActivity.mNetworkMgr.connect();
                    }
                    
                    mFailUrl = failingUrl;
                    
				    //页面加载失败
                    view.loadUrl("file:///android_asset/html/error.html");
                    
                    if(mListener != null)
                    {
                        mListener.onReceivedError(SurfWebView.this, errorCode, description, failingUrl);
                    }
                }
			}
		}

		/**
		 * Answers with dontResend, so reloading a page that came from a form post never resubmits
		 * the form.
		 */
		@Override
		public void onFormResubmission(WebView webview, Message dontResend, Message resend) {
			Log.i(LOG_TAG, "onFormResubmission");
			dontResend.sendToTarget();
		}
	}
	
	public class SurfWebChromeClient extends WebChromeClient {

		/**
		 * Rendering progress sits above the HTTP phase's 80. Values up to 50 map to 90 + 0.1 × p,
		 * so 30 becomes 93, and anything above 50 reports 100.
		 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			
			if (newProgress > 50) {
				Log.i(LOG_TAG, "SurfWebChromeClient onProgressChanged newProgress" + newProgress);
				mListener.onProgressChanged(SurfWebView.this, 100);
			} else {
				int progress = (int)(PROGRESS_RECEIVE_TITLE * 100 + (1 - PROGRESS_RECEIVE_TITLE) * newProgress);
				mListener.onProgressChanged(SurfWebView.this, progress);
				Log.i(LOG_TAG, "SurfWebChromeClient onProgressChanged: newProgress = " + 
						newProgress + ", progress:" + progress);	
			}
			super.onProgressChanged(view, newProgress);
		}
		
		/* (non-Javadoc)
		 * @see android.webkit.WebChromeClient#onShowCustomView(android.view.View, android.webkit.WebChromeClient.CustomViewCallback)
		 */
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			Log.d("YourLogTag", "onShowCustomView");
			mListener.showCustomView(view, callback);
		}
	
		/* (non-Javadoc)
		 * @see android.webkit.WebChromeClient#onHideCustomView()
		 */
		@Override
		public void onHideCustomView() {
			Log.d("YourLogTag", "onHideCustomView");
			mListener.hideCustomView();
		}
	
		/* (non-Javadoc)
		 * @see android.webkit.WebChromeClient#getDefaultVideoPoster()
		 */
		@Override
		public Bitmap getDefaultVideoPoster() {
			Log.d("YourLogTag", "getDefaultVideoPoster");
			if (mDefaultVideoPoster == null) {
				mDefaultVideoPoster = BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.default_video_poster);
			}
			return mDefaultVideoPoster;
		}
	
		/* (non-Javadoc)
		 * @see android.webkit.WebChromeClient#getVideoLoadingProgressView()
		 */
		@Override
		public View getVideoLoadingProgressView() {
			Log.d("YourLogTag", "getVideoLoadingProgressView");
			if (mVideoProgressView == null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				mVideoProgressView = inflater.inflate(R.layout.video_loading_progress, null);
			}
			return mVideoProgressView;
		}
	
		@Override
		public void onReceivedTitle(WebView view, String title) {
			Log.i(LOG_TAG, "onReceivedTitle - title:" + title);
			Log.i(LOG_TAG, "view.getOriginalUrl()" + view.getOriginalUrl());
			Log.i(LOG_TAG, "view.getUrl()" + view.getUrl());
			Log.i(LOG_TAG, "view.getTitle()" + view.getTitle());
			
	        if ( mListener != null ) {
	            mListener.onReceivedTitle(SurfWebView.this, title, false);
	        }
	        
			if (mIsNightMode) {
				enableNightMode();
			}
			super.onReceivedTitle(view, title);
		}
	
		@Override
		public void onReceivedIcon(WebView view, Bitmap icon) {
			Log.i(LOG_TAG, "onReceivedIcon");

			super.onReceivedIcon(view, icon);
		}
	
		@Override
		public void onRequestFocus(WebView view) {
			Log.i(LOG_TAG, "onRequestFocus");

			super.onRequestFocus(view);
		}
	
		/**
		 * The base implementation returns false, so pages cannot open new windows.
		 */
		@Override
		public boolean onCreateWindow(WebView view, boolean dialog,
				boolean userGesture, Message resultMsg) {
			Log.i(LOG_TAG, "onCreateWindow: dialog=" + dialog + ", " +
					"userGesture=" + userGesture + ", " +
					"resultMsg: " + resultMsg.toString());
			
	        return super.onCreateWindow(view, dialog, userGesture, resultMsg);
		}
	
		@Override
		public void onCloseWindow(WebView window) {
			Log.i(LOG_TAG, "onCloseWindow");

			super.onCloseWindow(window);
		}
	
		public void openFileChooser(ValueCallback<Uri> uploadFile) {
			Log.i(LOG_TAG, "openFileChooser");

			mListener.openFileChooser(uploadFile);
		}

	}
	
	/**
	 * show the error page for the url and try to restore the data connection
	 */
	public void showError(String url) {
		Log.i(LOG_TAG, "showError() starts webkit is loading  url: " + url);
		Log.i(LOG_TAG, "showError() mLoadMode = " + mLoadMode);

        if (!TextUtils.isEmpty(url)) {
        	Message msg = new Message();
        	msg.what = SHOW_ERROR_FILE;
			msg.getData().putString("errorUrl", url);
        	mMainHandler.sendMessage(msg);
        	if(!SurfManagerActivity.mNetworkMgr.isWifiConnected()){
        		Log.i(LOG_TAG, "Handle SHOW_ERROR_FILE not wificonnected");
     		    if( !Accurate.checkNetworkConnectivity(mContext.getApplicationContext() ) ){
     		    	boolean isNetwokAvailble = SurfManagerActivity.mNetworkMgr.isNetworkConnected(mContext);;
   		    	
     		    	Log.d(LOG_TAG, "SHOW_ERROR_FILE:isNetwokAvailble: "+ isNetwokAvailble );
     		    	if( isNetwokAvailble ){
     				   Accurate.mIsReBootDataConnection = true; 
     				   Accurate.setMobileDataEnabled(mContext.getApplicationContext(),false );
     		    	}else{
     				   Accurate.mIsReBootDataConnection = true; 
     				   Accurate.setMobileDataEnabled(mContext.getApplicationContext(),true );
     		    	}
     		    }
            }else{
            	Log.i(LOG_TAG, "Handle SHOW_ERROR_FILE wificonnected");
            }
        }
	}
	
	/**
	 * page data handed over by PageDataNew: the content is shown with its url as base
	 */
	public void onPageData(String contentUrl, String content) {
		mPageDataUrl = contentUrl;
		super.loadDataWithBaseURL(contentUrl, content, MIMETYPE_HTML, "utf-8", contentUrl);
	}

	// Posted so that the download listener is called on the UI thread.
	public void showDownloadFile(HttpModuleDownloaderBean httpDownloaderBean) {
		Log.i(LOG_TAG, "showDownloadFile() starts");
		
		if (httpDownloaderBean != null) {
			Message msg = new Message();
			msg.what = MESSAGE_DOWNLOAD_FILE;
			Bundle bundle = msg.getData();
			bundle.putString("url", httpDownloaderBean.getUrl());
			bundle.putString("mimetype", httpDownloaderBean.getMimetype());
			mMainHandler.sendMessage(msg);
		}

	}
	
	// Mode 3 brings the reading view to the front. The refresh variant passes 4, which shows the
	// first page without that listener call.
	public void showReadingModeWebView(HtmlBean htmlBean) {
		Log.i(LOG_TAG, "showReadingModeWebView()");
		showReadUI(READING_LOADDATA, htmlBean);
	}

	public void showReFreshReadingModeWebView(HtmlBean htmlBean) {
		showReadUI(4, htmlBean);
	}
	
	// An empty body shows the error page and drops back to default mode. With no pages loaded yet,
	// the first-page message is sent. Otherwise the bean is added to mWebviewData and its new
	// content is appended to the open document.
	private void showReadUI(int mode, HtmlBean htmlBean) {
		
    Log.i(LOG_TAG, "showReadUI() starts" + ": mode " + mode);
	if (htmlBean == null || TextUtils.isEmpty(htmlBean.getLasturl())) {
		return;
	}
      
    if (TextUtils.isEmpty(htmlBean.getContent())) {
      showError(htmlBean.getLasturl());
      setLoadMode(DEFAULT_LOADDATA);
      return;
    }

 	Log.i(LOG_TAG, "loadedsize: "+getLoadedPageSize());
    //设置阅读模式标志    
    setLoadMode(READING_LOADDATA);
	
	// On these early releases the reading-mode content is also written to cache files here, since
	// leftWebViewPage saves the stored content on them instead of asking the page script for its
	// HTML.
	if (getAndroidSDKREALEASE().contains("2.3.1") || getAndroidSDKREALEASE().contains("2.3.2") || getAndroidSDKREALEASE().contains("2.3.3") || getAndroidSDKVersion() == 9) {
		saveReadFiles(htmlBean);
	}
    
    if (getLoadedPageSize() == 0) {
      loadReadModeFirstPageData(mode, htmlBean);
    } else {
      //显示预加载的内容，加载从阅读模式到webivewData
      if (mWebviewData == null ) {
    	  mWebviewData = new WebviewData();
	  }
	
      mWebviewData.setLastHtmlBean(htmlBean);
      
	  mWebviewData.setPreurl(htmlBean.getPreurl());
	  Log.i(LOG_TAG, "showReadingModeWebView() mPreLoadUrlReadmode:"+htmlBean.getPreurl());

      addLoadedDataInReadingMode(mWebviewData, htmlBean);
 	 	 closeReadModeLoadState();
      loadReadModeNextData(htmlBean);
      
    }
    
 }

	private void closeReadModeLoadState() {
		if (mWebviewData != null) {
			if (TextUtils.isEmpty(mWebviewData.getPreLoadurl())) {
				superLoadUrl("javascript:cmsurfclient_readmode_progress_load_end();");
			}
		}
	}

	/**
	 * 保存阅读模式的文件
	 * @param htmlBean
	 */
	private void saveReadFiles(HtmlBean htmlBean) {
		Log.i(LOG_TAG, "saveReadFiles() starts");
		
	      if (htmlBean != null && !TextUtils.isEmpty(htmlBean.getNewContent())) {
	          	Log.i(LOG_TAG, "getLoadedPageSize ："+getLoadedPageSize());
	        	
	    		if (getLoadedPageSize() == 0) {
	            WebviewData.saveFile(md5(htmlBean.getLasturl()+"readmode") + ".txt", htmlBean.getNewContent());
	    		    Log.e(LOG_TAG, "saveReadFiles   firstFilename   "+md5(htmlBean.getLasturl()+"readmode") + ".txt");
	    		} else {
	          StringBuffer sb = null;
	          String oriFile = WebviewData.getFileContent(mWebviewData.getAllFileName());
	    			sb = new StringBuffer();
	    			sb.append(oriFile);
	    			
	    			StringBuffer newFile = new StringBuffer();
	    			newFile.append("<div style=\"margin-left:-10px;margin-right:0px;text-align:center\"><img src=\"file:///android_asset/readmode/read_mode_seperator.png\" style=\"width:100%;padding:0px\"/></div>").append(htmlBean.getContent());
	    			newFile.append("<!--readmode_replace_remark_id-->");
	    			
	    			String lastFile = sb.toString().replace("<!--readmode_replace_remark_id-->", newFile.toString());
	          WebviewData.saveFile(mWebviewData.getAllFileName(), lastFile);
	    		}
	      } else {
	      	Log.i(LOG_TAG, "htmlBean is null ||  newContent is empty");
	      }
	}

	// 阅读模式的第一页显示
	private void loadReadModeFirstPageData(int mode, HtmlBean htmlBean) {
		Message  msg = mMainHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString(HTML_CONTENT_REDIRCT_URL, htmlBean.getLasturl());
		bundle.putString(HTML_CONTENT_ORIGINAL_URL, htmlBean.getUrl());
		bundle.putString(HTML_CONTENT, htmlBean.getContent());
		bundle.putString(HTML_CONTENT_MIMETYPE, htmlBean.getMimeType());
		bundle.putString(HTML_NEW_CONTENT, htmlBean.getNewContent());
		bundle.putString(HTML_CONTENT_PREL_URL, htmlBean.getPreurl());
		bundle.putString(HTML_CONTENT_MODE, String.valueOf(mode));
		msg.what = SHOW_PRE_READ_FIRST_CONTENT;
		msg.setData(bundle);
		mMainHandler.sendMessage(msg);
	}
	
	//测试用的显示
	private void testReadLoad(String string) {
		Message  msg = mMainHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("readmodekey", string);
		  
		msg.what = SHOW_TEST_CONTENT;
		msg.setData(bundle);
		mMainHandler.sendMessage(msg);
	}
	
	private void loadReadModeNextData(HtmlBean htmlBean) {
		Message msg = mMainHandler.obtainMessage();
		msg.what = SHOW_PRE_READ_NEXT_CONTENT;
		msg.obj = htmlBean.getNewContent();
		mMainHandler.sendMessage(msg);
	}
	// Gives the handler and the inner classes one place to call WebView.loadUrl on this view.
	private void superLoadUrl(String url) {
		super.loadUrl(url);
	}

	private static String toJsStringContent(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < 0x20 || c == '"' || c == '\'' || c == '\\' || c == '%'
					|| c == '<' || c == '>' || c == '&' || c == 0x2028 || c == 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	
	// The preloaded page is cached as md5(lasturl) + ".txt" and wrapped in a local WebviewData
	// that leaves the field untouched. Empty content shows the error page.
	public void showPreWebView(final HtmlBean htmlBean) {
	
		Log.e(LOG_TAG, "enter showPreWebView()");
		if (htmlBean == null || TextUtils.isEmpty(htmlBean.getLasturl())) {
			return;
		}
		Log.i(LOG_TAG, "showPreWebView() starts");
		if (!TextUtils.isEmpty(htmlBean.getContent())) {
			mPreLoadUrl = htmlBean.getPreurl();
			Log.i(LOG_TAG, "showPreWebView() mPreLoadUrl:" + mPreLoadUrl);
			if (mListener != null) {

				final WebviewData mWebviewData = new WebviewData();
				mWebviewData.setLastHtmlBean(htmlBean);
				mWebviewData.setPreurl(htmlBean.getPreurl());

				mWebviewData.setLastFileUrl(htmlBean.getLasturl());
				mWebviewData.setLastFileName(md5(mWebviewData
						.getLastFileUrl()) + ".txt");
				WebviewData.saveFile(mWebviewData.getLastFileName(),
						htmlBean.getContent());

				// On the main thread, after the page that led here has entered the history.
				mMainHandler.post(new Runnable() {
					public void run() {
						mListener.addPreWebViewToHistory(htmlBean.getUrl(),
								htmlBean.getLasturl(), mWebviewData);
					}
				});
			}
		} else {
			showError(htmlBean.getLasturl());
		}
	}
	
	// The page is shown through the handler in mode 1, its next-page URL is preloaded, and its
	// content is cached under md5(lasturl) + ".txt".
	public void showWebView(HtmlBean htmlBean) {
		Log.e(LOG_TAG, "enter showWebView()");
		if (htmlBean == null || TextUtils.isEmpty(htmlBean.getLasturl())) {
			return;
		}
		Log.i(LOG_TAG, "showWebView() starts");
		if (!TextUtils.isEmpty(htmlBean.getContent())) {
			mPreLoadUrl = htmlBean.getPreurl();
			// 下载的内容直接显示在面前
			loadData(htmlBean, 1);
			loadPreLoadUrl(mPreLoadUrl);
			WebviewData.saveFile(
					md5(htmlBean.getLasturl()) + ".txt",
					htmlBean.getContent());
		} else {
			showError(htmlBean.getLasturl());
		}
	}
	
	// The check uses the mPreLoadUrl field: it must be non-empty and not flagged for reading mode
	// in the settings. The fetch then uses the preUrl argument.
	public void loadPreLoadUrl(String preUrl) {
		if (!SurfBrowserSettings.getInstance().getHtmlReadMode(mPreLoadUrl)
				&& !TextUtils.isEmpty(mPreLoadUrl)) {
			Log.i(LOG_TAG, "loadPreLoadUrl() loadDataFromHttp mPreLoadUrl:"
					+ mPreLoadUrl);
			// the http module's own preload mode (PRE_LOADDATA is this view's mode, equal to its normal load)
			mListener.loadDataFromHttp(SurfWebView.this, preUrl,
					HtmlRequest.PRE_LOAD_MODE);
		} else {
			Log.i(LOG_TAG, "loadPreLoadUrl() mPreLoadUrl is null");
		}
	}
	

	// Scales HTTP-phase progress into 0–80 (10 becomes 8, 100 becomes 80) and posts it, so callers
	// on any thread can report progress.
	public void onProgressChanged(int progress) {
		int newProgree = (int)(progress * PROGRESS_HTTP_MODE);
		Log.i(LOG_TAG, "my own progress is" + newProgree);
		Message m = mMainHandler.obtainMessage();
		m.what = SHOW_PROGRESSCHANGE;
		m.arg1 = newProgree;
		mMainHandler.sendMessage(m);
	}
	
    // Counts the pages joined in reading mode; 0 means the next reading page will be treated as
    // the first.
    public int getLoadedPageSize() {
    	return (
    			mWebviewData == null || 
    			mWebviewData.getHtmlBeanList() == null) ? 0 : mWebviewData.getHtmlBeanList().size();
    }
	
    public String getWebSettingUserAgent() {
    	if ( mOriginalUserAgent == null) {
    		WebSettings webSettings = getSettings();
			if ( webSettings != null ) {
				mOriginalUserAgent =  webSettings.getUserAgentString();
			}
		}
        return mOriginalUserAgent;
    }
	public void loadWebViewCache(UrlHistory urlHistory){
		Log.i(WebViewManager.LOG_TAG, "loadWebViewCache() starts");
	
		if ( urlHistory == null ) {
			Log.i(WebViewManager.LOG_TAG, "loadWebViewCache == null return");
			return;
		}

		Log.d(WebViewManager.LOG_TAG, "loadWebViewCache :  loadMode = " + urlHistory.mLoadMode + ", mWebviewData = " + urlHistory.mWebviewData + ", title = " + urlHistory.mTitle + ", url = " + urlHistory.mOrigalUrl);
		if(urlHistory.mOrigalUrl != null && urlHistory.mOrigalUrl.startsWith("file://")){
			super.loadUrl(urlHistory.mOrigalUrl);
		}else{
			WebviewData webviewData = urlHistory.mWebviewData;
			if (webviewData == null) {
				Log.i(WebViewManager.LOG_TAG, "loadReadingModeCache() null == urlHistory.mWebviewData return");
				mLoadMode = READING_LOADDATA;
				mListener.reloadReadModePage();
				return ;
			} else {
				mWebviewData = webviewData;
			}
			Log.i(WebViewManager.LOG_TAG, "loadReadingModeCache() mWebviewData" + mWebviewData);
			String data = webviewData.getReadModeDataCache();
			if (TextUtils.isEmpty(data)) {
				Log.i(WebViewManager.LOG_TAG, "loadReadingModeCache() data is empty return");
				return;
			}
			String  url = urlHistory.mOrigalUrl;
			if ( SurfBrowserSettings.getInstance().isReadMode() && webviewData.getloadPageSizeInReadMode() > 0) {
				url = webviewData.getAllLoadFileUrl();
				mLoadMode = READING_LOADDATA;
			} else {
				url = webviewData.getLastFileUrl();
				mLoadMode = DEFAULT_LOADDATA;
			}
			
			Log.i(WebViewManager.LOG_TAG, "loadReadingModeCache() mLoadMode ："+ mLoadMode);
			setLastScale(getScale());
			resetScale();
				
			super.loadDataWithBaseURL(url,  data,"text/html", "utf-8", url);	
				Log.d(SurfWebView.LOG_TAG, "loadReadingModeCache loadDataWithBaseURL end");
		}
	}
	
    /**
     * 阅读模式方式用户主动关闭，直接展示当前页面，
     */
	public void loadDataByCloseReadingMode() {
		if (mWebviewData == null
				|| mWebviewData.getLastHtmlBean() == null) {
			return;
		}
		setLastScale(getScale());
    resetScale();
		super.loadDataWithBaseURL(mWebviewData.getLastFileUrl(), mWebviewData
				.getLastHtmlBean().getContent(),
				"text/html", "utf-8", mWebviewData
						.getLastFileUrl());
		Log.i(LOG_TAG, "loadDataByCloseReadingMode() mWebviewData.getLastFileUrl() :" + mWebviewData.getLastFileUrl());
        mLoadMode = SurfWebView.DEFAULT_LOADDATA;
	}
	
	/**
	 * 离开当前页面时保存正常浏览模式和阅读模式的内容
	 * @return whether there was old page data to save
	 */
	public boolean leftWebViewPage() {
		
		Log.i(LOG_TAG, "leftReadingPage() starts");  
		Log.i(LOG_TAG, "mOldWebviewData :" + mOldWebviewData);  
		Log.i(LOG_TAG, "mWebviewData :" + mWebviewData);  
		Log.i(LOG_TAG, "getAndroidSDKVersion() :" + getAndroidSDKVersion() );  
		Log.i(LOG_TAG, "getAndroidSDKREALEASE() :" + getAndroidSDKREALEASE() );  
		if (mOldWebviewData != null) {
			if (getAndroidSDKREALEASE().contains("2.3.1") || getAndroidSDKREALEASE().contains("2.3.2") || getAndroidSDKREALEASE().contains("2.3.3") || getAndroidSDKVersion() == 9) {
				Log.i(WebViewManager.LOG_TAG, "getAndroidSDKREALEASE(2.3.1, 2.3.2) && getAndroidSDKVersion() == ");
				//更新BaseActivity
				if( mListener != null )
                {
					Log.i(WebViewManager.LOG_TAG, "processHttpRequset >>leftWebViewPage getAndroidSDKREALEASE(2.3.1, 2.3.2) && getAndroidSDKVersion() == ");
					mListener.processHttpRequset();
                }
				WebviewData.saveFile(mOldWebviewData.getLastFileName(), mOldWebviewData.getLastHtmlBean().getContent());
			} else {
				Log.i(LOG_TAG, "leftReadingPage() mWebviewData js getPageContent");

					super.loadUrl("javascript:window.HTMLOUT.getHTML('<head>'+" +
							"document.getElementsByTagName('html')[0]" +
							".innerHTML+'</head>');");
					
			}
			
			return true;
		} else {
			mOldWebviewData = mWebviewData;
			return false;
		}
	}
	
	// Parses the legacy string field; 0 if it cannot be read or parsed.
	public static int getAndroidSDKVersion() {
        int version = 0;
        try {
            version = Integer.valueOf(android.os.Build.VERSION.SDK);
        } catch (Exception e) {
        	Log.e(LOG_TAG, " getAndroidSDKVersion Exception ---> " + e.getMessage());
            e.printStackTrace();
        }
        return version;
    }
	
	public static String getAndroidSDKREALEASE() {
        String version = "";
        try {
            version = android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
        	Log.e(LOG_TAG, " getAndroidSDKVersion Exception ---> " + e.getMessage());
            e.printStackTrace();
        }
        return version;
    }
	
	// Returns 0 until the page script has reported a height.
	public int getCurrentPageHeight(){
		return Integer.valueOf(mCurrentPageHeight);
	}
	
	// In reading mode the captured HTML becomes the combined file and the last bean's content the
	// single-page file. Otherwise the captured HTML replaces the single-page file. The old data is
	// then cleared so each page is saved once.
	private void saveHtmlFiles(int loadMode, String content) {
		Log.i(LOG_TAG, "saveHtmlFiles()  starts");
		Log.i(LOG_TAG, "saveHtmlFiles()  loadMode" + loadMode);

		if (mOldWebviewData == null) {
			Log.i(LOG_TAG, "saveHtmlFiles() mOldWebviewData is null");
			return;
		}
			if (READING_LOADDATA == loadMode) {
				Log.i(LOG_TAG, "saveHtmlFiles()  SurfBrowserSettings.getInstance().isReadMode()" + SurfBrowserSettings.getInstance().isReadMode());
				Log.i(LOG_TAG, "saveHtmlFiles()  getLoadedPageSize()" + getLoadedPageSize());
				Log.i(LOG_TAG, "saveHtmlFiles()  mOldWebviewData.getAllFileName()" + mOldWebviewData.getAllFileName());
				Log.i(LOG_TAG, "saveHtmlFiles()  mOldWebviewData.getLastFileName()" + mOldWebviewData.getLastFileName());
				
				WebviewData.saveFile( mOldWebviewData.getAllFileName(), content);
				WebviewData.saveFile(mOldWebviewData.getLastFileName(), mOldWebviewData.getLastHtmlBean().getContent());
			} else {
				Log.i(LOG_TAG, "unreadmode filname:" + mOldWebviewData.getLastFileName());
				Log.i(LOG_TAG, "mOldWebviewData. url :" + mOldWebviewData.getLastFileUrl());
				Log.i(LOG_TAG, "content :" + content);
				WebviewData.saveFile(mOldWebviewData.getLastFileName(), content);	
			}
			mOldWebviewData = null;
			Log.i(LOG_TAG, "saveHtmlFiles()  end");

		}

		public void setWindowId(long windowId) {
			mWindowId = windowId;
		}
		
		public long getCurrentWindowId() {
			return mWindowId;
		}
		
		// The scale arguments are not used. The fetch is sent to the listener with mode 4, the
		// refresh variant of reading mode.
		void reloadReadModePage(String url, boolean setInitialScale, double scale) {
			this.stopLoading();
			if( mListener != null ) {
	            mListener.onPageStarted(SurfWebView.this, url);
	           onProgressChanged(10);
	            mListener.loadDataFromHttp(this, url , 4);
			}
		}
		
		// When zoom is remembered, the saved scale becomes the initial percentage, so 1.5 gives
		// 150. Otherwise it acts only when the saved scale differs from the initial one: it calls
		// setInitialScale(100 / last), so 2.0 gives 50, and scrolls to the top.
		void resetScale() {
			

			if (SurfBrowserSettings.getInstance().isRememberZoomLevel()) {
				Log.i(LOG_TAG, "enter RememberZoomLevel getLastScale() = " + getLastScale());
				setInitialScale((int) (getLastScale() * 100.0));
								
			}else{
				if (getLastScale() != mInitScale) {
					Log.i(LOG_TAG, "enter not RememberZoomLevel");
					setInitialScale((int) (100.0 / getLastScale()));
					scrollTo(0, 0);
				}
			}
		}
		
		


		public double getLastScale() {
			return mLastScale;
		}

		public void setLastScale(double mLastScale) {
			this.mLastScale = mLastScale;
		}

		// Seeded in init with the starting scale and updated before each content load, so
		// resetScale can compare it with mInitScale.
		private double mLastScale;

		// Retries the recorded failed URL in refresh mode; it does nothing if no load has failed
		// yet.
		public void refreshFailUrl() {
			if( mFailUrl != null ){
				setLoadMode(REFRESH_LOADDATA);
				loadUrlWithInitialScale(mFailUrl,true,getScale());
			}
		}
		
		// Set by the error paths and read by the error page through the getfailurl command and the
		// refresh command.
		private String mFailUrl;
      
        // Only acts on one specific device model, where JavaScript is turned off for one news host
        // and on for every other URL; on all other devices the setting is left alone.
        void setJavascriptEnable(String url) {
        	
        	String model = android.os.Build.MODEL;
        	Log.d(SurfWebView.LOG_TAG, "setJavascriptEnable model = " + model);
        	if( !TextUtils.isEmpty(model) && model.equalsIgnoreCase("GT-I9308") ){
	        	if( url!=null && url.contains("m.chinanews.com") ){
	        		
	        		Log.d(SurfWebView.LOG_TAG, "setJavascriptEnable false ");
	        		getSettings().setJavaScriptEnabled(false);
	        	}else{
	        		
	        		Log.d(SurfWebView.LOG_TAG, "setJavascriptEnable true ");
	        		getSettings().setJavaScriptEnabled(true);
	        	}
        	}
        }

}
