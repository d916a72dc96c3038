package com.lordanix.android.cmsurfclient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cmcc.newnetworksocuter.commonmethod.AppUtil;
import com.cmcc.newnetworksocuter.location.Location;
import com.lordanix.android.cmsurfclient.multiscreen.MutiScreenIF;
import com.lordanix.android.cmsurfclient.network.NetworkManager;
import com.lordanix.android.cmsurfclient.plugin.PluginManager;
import com.lordanix.android.cmsurfclient.plugin.PluginV1DataSource;
import com.lordanix.android.cmsurfclient.preference.SurfBrowserSettings;
import com.lordanix.android.cmsurfclient.provider.AutomaticDB;
import com.lordanix.android.cmsurfclient.provider.MmsSmsFmDBManager;
import com.lordanix.android.cmsurfclient.provider.MsbDB;
import com.lordanix.android.cmsurfclient.provider.StatisticalDBManager;
import com.lordanix.android.cmsurfclient.provider.WapPushDbManager;
import com.lordanix.android.cmsurfclient.provider.WebViewDBManager;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkUpperV2Backup;
import com.lordanix.android.cmsurfclient.service.IServiceRequest;
import com.lordanix.android.cmsurfclient.service.SynHelper;
import com.lordanix.android.cmsurfclient.service.entry.BackGroundPicEngines;
import com.lordanix.android.cmsurfclient.service.entry.MMsFormatEngines;
import com.lordanix.android.cmsurfclient.service.entry.Msb;
import com.lordanix.android.cmsurfclient.service.entry.MsbInstance;
import com.lordanix.android.cmsurfclient.surfwappush.service.MmsSmsService;
import com.lordanix.android.cmsurfclient.surfwappush.slreceiver.MMsAutoReadInbox;
import com.lordanix.android.cmsurfclient.surfwappush.ui.NewsCenterActivity;
import com.lordanix.android.cmsurfclient.surfwappush.ui.wapPushIF;
import com.lordanix.android.cmsurfclient.utils.PreferenceUtil;
import com.lordanix.android.cmsurfclient.windows.WindowItemNew;
import com.lordanix.android.utils.DialogManager;
import com.lordanix.android.utils.PublicFun;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Main Activity */
@SuppressLint("NewApi")
public class SurfManagerActivity extends Activity implements IServiceRequest,
		INetworkCallback, SurfManagerIF, wapPushIF, MutiScreenIF {
	public static MsbInstance mMsbInstance = null;

	ArrayList<Integer> EnginesQuee;
	
	public static String mChannelID = "";

	public static NetworkManager mNetworkMgr = null;

	private Intent startMMsSmsIntent;

	private String currentProvince = "";

	private String currentCity = "";

	private double currentLongitude = 0.0;

	private double currentLatitude = 0.0;

	private Location currentLocation;

	private boolean isInnerProvince = false;
	
	public String mDeviceID = "";

	public ArrayList<WindowItemNew> mWindowItemList = null;
	public WindowItemNew mLastWindowItem = null;

	private int mNetworkStatus = 0;
	private FrameLayout mFrameLayout;
	private String mShowUpdLog;
	public SurfBrowserSettings mSettings = null;

	private boolean mIsApplicationQuit = false;

	private String mRequestUrl = null;
	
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
			// Runs before any window exists, so anything it forwards goes through mMainHandler
			// with a delay or as a queued message rather than touching views directly. A null
			// result means the launch did not carry a URL to open, or the case consumed it.
			final String requesturl = handlerBundle(bundle, inUri, false);
			if (requesturl != null) {
				mRequestUrl = requesturl;
			}
	
			
			this.mFrameLayout = (FrameLayout) getWindow().getDecorView()
					.findViewById(android.R.id.content);
	
			startMMsSmsIntent = new Intent();
			startMMsSmsIntent.setClass(this, MmsSmsService.class);
			startService(startMMsSmsIntent);
	
			/** 网络状态监控*/
			mNetworkMgr = new NetworkManager(this, SurfBrowser.isOPhone());
			
			this.mNetworkStatus = 1;
			CMSurfClientConfig.init(this);
			// Heavy setup runs off the UI thread; it may still be running while onCreate
			// continues, so fields it creates (mSettings, mWindowItemList, mMsbInstance) can be
			// null during the rest of onCreate.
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
			boolean isKeyShow = PreferenceUtil.getValue(SurfManagerActivity.this,
					"WlanAutoTipDialogShowNode", "KeyShow", false);
			Log.v("LACC",isKeyShow+" ");
			Log.v("LACC",dir.exists() + "dir");
			if(!isKeyShow){
			// The local database check is used only when the files directory exists and the import
			// flag is set; otherwise the map-based lookup is used. Both are skipped once the Wi-Fi
			// tip key has been stored as shown.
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
	 * Runs on a worker thread. mWindowItemList must exist before message 16 or 17 is handled,
	 * which is why it is created before those messages are sent.
	 */
	private void initThead(String requesturl) {
		// Opening a specific URL clears every saved WebView record first.
		if (!TextUtils.isEmpty(requesturl)) {
			WebViewDBManager.getInstance(this).deleteWebViewDBAll();
		}
		SurfManagerActivity.mMsbInstance = new MsbInstance(this, this);
		
		EnginesQuee = new ArrayList<Integer>();
		
		SurfManagerCallBack.getInstance().setCallBack(this,this);
		SurfManagerCallBack.getInstance().setCallBrowseNewIF(this);
		this.mSettings = SurfBrowserSettings.getInstance();
		this.mSettings.setSurfManager(this);

		this.mSettings.getDownloadLocation();
		
		if (mNetworkMgr != null) {
			mNetworkMgr.setCallBack(this);
		}

		this.mWindowItemList = new ArrayList<WindowItemNew>();

		Log.i("browsertime", "Thread start");
		loadSettings();
		Log.i("browsertime", "loadSettings() end");

		Log.i("browsertime", "loadIsUpdateLog() end");

		mMainHandler.sendEmptyMessage(50);
		
		QuickLinkUpperV2Backup.backUpQuickLinkTable(getApplicationContext());
		
		PluginV1DataSource.initData(this);
		
		PluginManager.getInstance(this).loadPlugins();

		
		mMsbInstance.mQuickLinkHelper.loadDataV3();
		android.util.Log.d("DragGridView", "enter SurfManagerActivity mMsbInstance.mQuickLinkHelper.load ");
		mMsbInstance.loadOpenAppToMap();
		
		int count = AutomaticDB.getInstance(SurfManagerActivity.this).getCount();
		if (count <=0 ){
			mMsbInstance.initAutomaticDBData();
		}
		
		SharedPreferences spaccess = getSharedPreferences("BACKUP_ACCESS_TO_DB", Activity.MODE_PRIVATE);
		Log.i("browsertime", " mQuickLinkHelper.load() end");
		// The first-run import and shortcut creation run once; requestLocalMsb sets this flag so
		// later launches skip them.
		if (!spaccess.getBoolean("WHETHER_BACKUP_ACCESS_TO_DB", false)) {
			requestLocalMsb(requesturl);
			Log.i("browsertime", "requestLocalMsb() end");
		}
		if(!PublicFun.hasGuide(this))
		{
			mMainHandler.sendEmptyMessage(17);
		}
		else
		{
			// The URL travels as msg.obj and is handled 150 ms later, giving the UI thread time to
			// finish layout before showing a page.
			final Message msg = mMainHandler.obtainMessage(16, requesturl);
			mMainHandler.sendMessageDelayed(msg, 150);
		}
		checkPhonewsSettingBackUp();
		mMsbInstance.loadReadModeUrlData();

		SynHelper.checkSimState(this);
		// Called without a null check, unlike setCallBack above, so mNetworkMgr must have been
		// created in onCreate before this thread started.
		mNetworkMgr.connect();
	}

	private String handlerBundle(Bundle bundle, final Uri inUri, boolean isNewIntent) {
		String url = null;
		int mWapPushType = -1;
		if (inUri != null) {
			url = inUri.toString();
			Log.e("SurfManagerActivity", "handlerBundle url: " + url);
			// Each prefix check overwrites the previous one, so if several prefixes matched, the
			// last matching check would decide the type. A bundle present below replaces this
			// value entirely.
			if (!TextUtils.isEmpty(url) && url.startsWith("surf:MessageCenter")) {
				mWapPushType = 11;
			}
			if (!TextUtils.isEmpty(url) && url.startsWith("phoNews:")) {
				mWapPushType = 12;
			}
			
			if (!TextUtils.isEmpty(url) && url.startsWith("surf:QuickLinkEntrance")) {
				mWapPushType = 20;
			}
			if (!TextUtils.isEmpty(url) && url.startsWith("surf:WebApp")) {
				mWapPushType = 21;
			}
			if (!TextUtils.isEmpty(url) && url.startsWith("surf:GameApp")) {
				mWapPushType = 22;
			}
			if (!TextUtils.isEmpty(url) && url.startsWith("surf:Capture")) {
				mWapPushType = 23;
			}
		}
		Log.i("SurfManagerActivity", "handlerBundle mWapPushType1 is = " + mWapPushType);
		// A URI that starts with "javascript:" is never returned as a page to load, although its
		// push type, if any, is still acted on.
		if (!TextUtils.isEmpty(url) && url.startsWith("javascript:")) {
			url = null;
		}
		if (bundle != null) {
			// Whenever extras exist, their type wins over the URI-derived type; a bundle without
			// this key yields 0, which falls to the default case and leaves url unchanged.
			mWapPushType = bundle.getInt("BUNDlE_WAPPUSH_TYPE");
			Log.i("SurfManagerActivity", "handlerBundle bundle != null " + "mWapPushType = " + mWapPushType);
		}
		// Every handled type consumes the URL by setting it to null, so only unmatched types pass
		// a URL back to the caller.
		switch (mWapPushType) {
		case 11:
			Intent WappushCenter = new Intent();
			WappushCenter.setClass(this, NewsCenterActivity.class);
			this.startActivity(WappushCenter);
			url = null;
			break;
		case 12:
			handlerPhoNewsStartUrl(url);
			url = null;
			Log.i("SurfManagerActivity", "handlerBundle BUNDlE_PHONEWS_START_URL " + "  url = " + url);
			break;
		case 14:
		case 15:
			// Both branches post the same message after 300 ms; the new-intent path also marks the
			// shared bundle so the receiver can tell it came from a later intent. The else branch
			// writes into bundle, so it requires extras to be present.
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
		case 18:
		case 19:
			this.openAllMmsFromListUrl(bundle, mWapPushType);
			url = null;
			break;
		case 20:
			mMainHandler.sendEmptyMessage(20);
			url = null;
			break;
		case 21:
			mMainHandler.sendEmptyMessage(21);
			url = null;
			break;
		case 22:
			mMainHandler.sendEmptyMessage(22);
			url = null;
			break;
		case 23:
			mMainHandler.sendEmptyMessage(23);
			url = null;
			break;
		default:
			break;
		}
		Log.i("SurfManagerActivity", "handlerBundle end  url = " + url);
		return url;
	}
	
	private void checkPhonewsSettingBackUp(){
		
		if(!MmsSmsFmDBManager.isKeyCodeLoaded(SurfManagerActivity.this)){
			Log.w("SurfManagerActivity","enter checkPhonewsSettingBackUp!");
			MMsFormatEngines mmSmsEngines = new MMsFormatEngines(SurfManagerActivity.this);
			mmSmsEngines.backUpFormatKeyCode();
			WapPushDbManager.getInstance(SurfManagerActivity.this).backUpNewsInfoKeyCode();
			MmsSmsFmDBManager.setKeyCodeLoaded(SurfManagerActivity.this);
		}
	}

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
	
	
	private void loadIsUpdate() {
		
		// The update log is read only when the upgrade key holds "3.3.3"; showUpdateLog later
		// clears that key, so the log is shown at most once.
		if ("3.3.3".equals(PreferenceUtil
					.getValue(this, SurfBrowserSettings.CMSURF_NOD,
							SurfBrowserSettings.CMSURF_KEY_UPG, null))) {

				try {
					InputStream inStream = getAssets().open("updatelog.txt");
					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					byte[] data = new byte[1024];
					int i;
					// Copies the asset in 1024-byte chunks until read returns 0 or -1.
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
							mShowUpdLog = mShowUpdLog.replace("\r\n", "\n");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

		}
		
		// This block runs once per install of version "3.3.3": the key is written first, so a
		// failure below is not retried on the next launch.
		if (!"3.3.3".equals(PreferenceUtil.getValue(this,
				SurfBrowserSettings.CMSURF_NOD,
				SurfBrowserSettings.CMSURF_KEY, null))) {

			PreferenceUtil.saveValue(this, SurfBrowserSettings.CMSURF_NOD,
					SurfBrowserSettings.CMSURF_KEY,
					"3.3.3");

			try {
				// Deletes every upgrade-info row before inserting the single current one, keeping
				// the table at one row.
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
				// The channel code is taken from the first asset source that yields a non-empty
				// value; an empty result leaves the stored channel untouched.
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
	
	private void showUpdateLog() {
		// Requires both a non-empty log and the upgrade key still set; clearing the key with null
		// afterwards prevents the dialog from appearing again.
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
	
	
	void requestLocalMsb(String requesturl) {
		Log.v("SurfManagerActivity", "enter requestLocalMsb");
		Msb localMsb = new Msb(SurfManagerActivity.this, SurfManagerActivity.this, false);
		localMsb.readLocalMsb();
		
		SharedPreferences spaccess = getSharedPreferences("BACKUP_ACCESS_TO_DB", Activity.MODE_PRIVATE);
		// Written together with the key-code flag so that checkPhonewsSettingBackUp does not back
		// up key codes a second time after this import.
		spaccess.edit().putBoolean("WHETHER_BACKUP_ACCESS_TO_DB", true).commit();
		MmsSmsFmDBManager.setKeyCodeLoaded(SurfManagerActivity.this);
		String sCreateshortcut = getString(R.string.createShortcutFirst);
		addShortcut(sCreateshortcut, null, R.drawable.icon, null);
	}
	
	/**
	 * Builds the request parameters and mirrors each value into the SYNCHRONOUS_INFOMATION
	 * preferences so other components read the same values.
	 */
	private HashMap<String, String> getParaMeter() {
		HashMap<String,String> paraMsb = new HashMap<String,String>();
		final String ua= SurfBrowser.isOPhone()?"ophone":"android";
		final String uid= mapNum(mDeviceID);
		paraMsb.put("ua", ua);
		paraMsb.put("uid", uid);
		// An empty channel ID is sent as "100".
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
		// The sid entry is added only when a UUID exists, so the map may lack that key.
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
		// ih is stored even when the IMSI is empty or null, so readers must accept both.
		paraMsb.put("ih", imsi);
		ep.putString("ih", imsi);
		ep.commit();
		return paraMsb;
	}
	
	
	
	void posttoShow(final String requesturl) {
		if (mIsApplicationQuit) {
			Log.v("SurfManagerActivity", "posttoShow>>>postDelayed");
			return;
		}
		
		Log.v("SurfManagerActivity", "posttoShow>> requesturl = " + requesturl);
	
		// With no URL, the first call creates window 0 and the home screen; later calls reuse
		// mLastWindowItem instead of adding another window.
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
			// A URL saved from the intent in onCreate takes precedence over the one passed here.
			if (mRequestUrl==null)
			{
				mRequestUrl = requesturl;
			}
			this.browseInThirdWindow(mRequestUrl, 1,-1,null);
		}
	}

	String getTopActivity(Activity context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		 // Asks only for the most recent task, so index 0 is the one inspected.
		 List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
		String packageName = null;
		 if (runningTaskInfos != null) {
			ComponentName topActivity = runningTaskInfos.get(0).topActivity;
			packageName = topActivity.toString(); 
		 }
		return packageName;
	}


	private Handler mHandlerForLocation = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 4:
				Bundle bd;
				Log.i("LAC", "coming in");
				// 如果是同一个省就弹出对话框
				if (msg.arg1 == 0) {

					// On arg1 == 0 the bundle supplies coordinates and region; a longitude or
					// latitude of exactly 0 is treated as no fix and leaves the tip key unset.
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

}
