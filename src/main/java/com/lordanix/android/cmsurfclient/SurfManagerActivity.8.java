package com.lordanix.android.cmsurfclient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.cmcc.newnetworksocuter.commonmethod.AppUtil;
import com.cmcc.newnetworksocuter.db.NetInfoDB;
import com.cmcc.newnetworksocuter.location.Location;
import com.cmcc.newnetworksocuter.location.LocationUtil;
import com.lordanix.android.cmsurfclient.download.provider.DownloadProviderHelper;
import com.lordanix.android.cmsurfclient.multiscreen.MutiScreenIF;
import com.lordanix.android.cmsurfclient.network.NetworkManager;
import com.lordanix.android.cmsurfclient.preference.SurfBrowserSettings;
import com.lordanix.android.cmsurfclient.provider.WebViewDBManager;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkItem;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkManger;
import com.lordanix.android.cmsurfclient.quicklink.QuickerEngines;
import com.lordanix.android.cmsurfclient.service.IServiceRequest;
import com.lordanix.android.cmsurfclient.service.ServiceRequest;
import com.lordanix.android.cmsurfclient.service.entry.Upgrade;
import com.lordanix.android.cmsurfclient.surfwappush.slreceiver.PhoNewsAutoRecRuler;
import com.lordanix.android.cmsurfclient.surfwappush.ui.WapPushUtil;
import com.lordanix.android.cmsurfclient.surfwappush.ui.wapPushIF;
import com.lordanix.android.cmsurfclient.utils.PreferenceUtil;
import com.lordanix.android.cmsurfclient.windows.WindowItemNew;
import com.lordanix.android.utils.BtnCheckBoxClickOkIF;
import com.lordanix.android.utils.DialogManager;
import java.util.Calendar;

@SuppressLint("NewApi")
public class SurfManagerActivity extends Activity implements IServiceRequest,
		INetworkCallback, SurfManagerIF, wapPushIF, MutiScreenIF {

	public static NetworkManager mNetworkMgr = null;
	/**
	 * Shared by every caller of showCustomView, so the fullscreen container and the view it holds
	 * both fill the whole decor view.
	 */
	public static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	private HomeView mHomeView;
	public WindowItemNew mLastWindowItem = null;
	public SurfBrowserSettings mSettings = null;
	public View mCustomView;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	private FrameLayout mFullscreenContainer;
	private int currentLac = 0;
	private Location currentLocation;

	/**
	 * Returns true only for a plain launcher start. That is either MAIN plus LAUNCHER with no
	 * data, or no data, no action and no category, which is what a quick start or recent-tasks
	 * start looks like here. Any start carrying a URI returns false.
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
		// Asks the launcher not to add a second shortcut with the same name and intent.
		intent.putExtra("duplicate", false);

		if (bitmap == null) {
			// With no bitmap, a resource icon is sent instead. An icon id of 0 falls back to the
			// default quick-link drawable.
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

			// The icon is redrawn to 48 dp. With density 1.5 it is 72 x 72 px, and with density
			// 2.0 it is 96 x 96 px.
			Bitmap bitmapAuto = Bitmap.createBitmap(
					(int) (48 * dm.density),
					(int) (48 * dm.density), Bitmap.Config.ARGB_8888);
			Log.i("ICON", "enter addShortcut bm.getDensity()" + bitmapAuto.getDensity());
			// Tags the bitmap with the screen dpi so the launcher reads 48 dp as intended rather
			// than using the bitmap's default density.
			bitmapAuto.setDensity(dm.densityDpi);
			Canvas canvas = new Canvas(bitmapAuto);

			// Create a paint object to scale the image
			Paint paint = new Paint();
			paint.setDither(true);
			paint.setFilterBitmap(true);

			Log.i("ICON", "enter ophone");
			// The whole source bitmap is scaled into the fixed destination square, so a non-square
			// source is stretched.
			Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			Rect dst = new Rect(0, 0, (int) (48 * dm.density),
					(int) (48 * dm.density));
			canvas.drawBitmap(bitmap, src, dst, paint);
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmapAuto);

		}

		this.sendBroadcast(intent);
	}

	@Override
	public void drawPicture(QuickLinkItem item) {
		QuickerEngines quickerEngines = new QuickerEngines(this, this);
		quickerEngines.updateDB(item);
	}

	@Override
	public boolean isWifiConnected() {
		// A missing manager or an empty type reads as UNKNOWN, so this returns false and never
		// throws on a null type.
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

	@Override
	public void showDownloadApkDialog(String appName, String fileName,
			String apkType) {
		// The dialog is shown through the main handler as message 52, not directly, so it runs on
		// the handler's thread.
		Message msg = mMainHandler.obtainMessage(52);
		Bundle b = new Bundle();
		b.putString("SHOWDLAPK_DIALOG_APKNAME", appName);
		b.putString("SHOWDLAPK_DIALOG_FILENAME", fileName);
		b.putString("SHOWDLAPK_DIALOG_APKTYPE", apkType);
		msg.setData(b);
		mMainHandler.sendMessage(msg);
	}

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
		super.onLowMemory();
		// Cached page data is wiped on low memory only when restoring pages is turned off.
		// Otherwise it is kept for restoring.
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

	class DownloadAPPFileThreadAgain implements Runnable {
		Upgrade mUpg;
		int mType;

		DownloadAPPFileThreadAgain(Upgrade up, int type) {
			mUpg = up;
			mType = type;
		}

		@Override
		public void run() {
			if (mUpg != null) {
				Log.i("SurfManagerActivity", "downloadAPPFile: " + "upgrade_apk");
				Log.i("SurfManagerActivity", "url: " + mUpg.url);
				ContentValues values = new ContentValues();
				// Both download runnables seed the record with status -100 and an empty entity
				// before handing it to the download helper.
				values.put("status", Integer.valueOf(-100));
				values.put("entity", "");
				DownloadProviderHelper.startDownloadUpdateApkAgain(
						SurfManagerActivity.this, mUpg, mType, values);
			}
		}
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
		Log.v("SurfManagerActivity", "enter AccrateSuccess");
		// Asks the current page manager to reload failed URLs. The result is false on every path.
		if ((mLastWindowItem != null && mLastWindowItem.browserView!=null) && (mLastWindowItem.browserView.mWebViewMgr != null)) {
			mLastWindowItem.browserView.mWebViewMgr.refreshFailUrl();
			return false;
		}

		return false;
	}
	class DownloadAPPFileThread implements Runnable {
		Upgrade mUpg;

		DownloadAPPFileThread(Upgrade up) {
			mUpg = up;
		}

		@Override
		public void run() {
			if (mUpg != null) {
				Log.i("SurfManagerActivity", "downloadAPPFile: " + "upgrade_apk");
				Log.i("SurfManagerActivity", "url: " + mUpg.url);
				ContentValues values = new ContentValues();
				values.put("status", Integer.valueOf(-100));
				values.put("entity", "");
				DownloadProviderHelper.startDownloadUpdateApk(SurfManagerActivity.this,
						mUpg, values);
			}
		}
	}
	class UpdateWappushReceiver extends BroadcastReceiver {


		@Override
		public void onReceive(Context context, Intent intent) {
			// Each action is matched by exact string, and an unknown action is ignored.
			if (intent != null) {

				String action = intent.getAction();
				if ("android.provider.SurfManager.update".equals(action)) {
					if (mHomeView != null) {
						mHomeView.onReloadData(5);
					}
				} else if ("android.provider.SurfManager.phonews"
						.equals(action)) {
					// Home data is reloaded for phone news only when quick links can update the
					// UI. While they are being sorted, the broadcast is just logged and dropped.
					if (QuickLinkManger.canUpdateUI()) {
						if (mHomeView != null) {
							Log.i("SurfManagerActivity", "UpdateWappushReceiver onReceive!");
							mHomeView.onReloadData(4);
						}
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
					// Removing any pending message 50 first means a burst of these broadcasts
					// leaves only one queued.
					mMainHandler.removeMessages(50);
					mMainHandler
							.sendEmptyMessage(50);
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
					// An unset value counts as 1, so by default the browser is moved to the back.
					// With 2 it stays, and any other value does nothing.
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
	 * A black holder that consumes every touch, so touches never reach the page under the
	 * fullscreen view.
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

	public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		// Only one custom view is allowed at a time. A second request is refused by telling its
		// own callback it is hidden at once.
		if (mCustomView !=null) {
			callback.onCustomViewHidden();
			return;
		}

		getWindow().getDecorView();

		FrameLayout decor = (FrameLayout) getWindow().getDecorView();
		mFullscreenContainer = new FullscreenHolder(this);
		mFullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
		decor.addView(mFullscreenContainer, COVER_SCREEN_PARAMS);
		// The view is recorded only after it is attached. hideCustomView treats a non-null
		// mCustomView as meaning the container is in the decor.
		mCustomView = view;
		setStatusBarVisibility(false);
		mCustomViewCallback = callback;
	}

	public void hideCustomView() {
		if (mCustomView == null) {
			return;
		}

		// The status bar is restored before the container is removed, and the callback is told
		// last, after the fields are cleared. Doing it in this order lets a re-entrant
		// showCustomView from the callback be accepted.
		setStatusBarVisibility(true);
		FrameLayout decor = (FrameLayout) getWindow().getDecorView();
		decor.removeView(mFullscreenContainer);
		mFullscreenContainer = null;
		mCustomView = null;
		mCustomViewCallback.onCustomViewHidden();
	}

	private void setStatusBarVisibility(boolean visible) {
		// Only the FULLSCREEN bit is touched through the mask. Passing 0 clears it and leaves
		// other window flags as they are.
		int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(flag,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	public void showAutoWlanTipDialog() {
		// Calendar months run from 0 to 11, so the +1 gives 1 to 12, the same scale as the stored
		// month.
		int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
		String getMonth = PreferenceUtil.getValue(SurfManagerActivity.this,"DateNode", "KeyMonth", "12");
		boolean isAutoWlanChecked = com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil.getBooleanPreference(SurfManagerActivity.this, AppUtil.USER_SWITCH, false);
		// Nothing is shown once the user has turned the automatic switch on.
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
		com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil.setBooleanPreference(SurfManagerActivity.this, AppUtil.USER_SWITCH, choice);
		// Checking the box lowers the stored count by one, for example from 2 to 1. Unchecking
		// leaves it unchanged, though the switch value is saved either way.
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

	@Override
	public int getCurrentWindowItemState() {
		// Returns -1 when there is no current window.
		if (mLastWindowItem != null) {
			return mLastWindowItem.state;
		} else {
			return -1;
		}
	}

	private void checkBaiduMap() throws Exception {
		Log.i("LAC", "start STEP_POSITION");

		// The city lookup is made three times in a row into the same location object.
		for (int i = 0; i < 3; i++) {
			Log.d("LAC", "begin to position count = " + i);
			LocationUtil.getCurrentCity(getApplicationContext(),
					currentLocation);
		}

		Log.i("LAC", "end STEP_POSITION");
	}

	private void checkLocalLACCI() {
		int[] lacci = AppUtil.getLacCi(getApplicationContext());

		// When no LAC/CI is available, the previous LAC is kept, and that is 0 before any reading.
		if (lacci != null) {
			currentLac = lacci[0];
		}
		Log.v("LACC", "currentLac is = " + currentLac);
		String city = NetInfoDB.getInstance(SurfManagerActivity.this).getCityByLac(String.valueOf(currentLac));
		// Both a null and an empty city mean the LAC is not a supported city, so the tip flag is
		// stored as false.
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
		PreferenceUtil.saveValue(SurfManagerActivity.this,"WlanAutoTipDialogShowNode","KeyShow", isShow);
	}
}
