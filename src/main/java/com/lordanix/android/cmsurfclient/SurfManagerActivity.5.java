package com.lordanix.android.cmsurfclient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.Toast;
import com.lordanix.android.cmsurfclient.multiscreen.MutiScreenIF;
import com.lordanix.android.cmsurfclient.service.IServiceRequest;
import com.lordanix.android.cmsurfclient.surfwappush.ui.NewsCenterActivity;
import com.lordanix.android.cmsurfclient.surfwappush.ui.NewsInfoActivity;
import com.lordanix.android.cmsurfclient.surfwappush.ui.WappushBean;
import com.lordanix.android.cmsurfclient.surfwappush.ui.wapPushIF;
import com.lordanix.android.cmsurfclient.windows.WindowItemNew;
import com.lordanix.android.utils.BtnClickOkIF;
import com.lordanix.android.utils.DialogManager;
import java.io.File;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class SurfManagerActivity extends Activity implements IServiceRequest,
		INetworkCallback, SurfManagerIF, wapPushIF, MutiScreenIF {

	public final static FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);

	private static int MAX_WINDOWS_NUM = 9;

	private FrameLayout mFrameLayout;
	private int mCurControl = 0;
	private HomeView mHomeView;
	public ArrayList<WindowItemNew> mWindowItemList = null;
	public WindowItemNew mLastWindowItem = null;

	public boolean mIsThirdOpen = false;
	private boolean mIsApplicationQuit = false;

	ArrayList<Integer> EnginesQuee;

	public void onHomeClickForward() {
		if (mLastWindowItem != null) {
			Log.i("SurfManagerActivity", "onHomeClickForward mLastWindowItem.state = " + mLastWindowItem.state);
			// When the window is in state 2 or 3, the browser has a page ahead of it, so the view
			// steps forward before state 4 switches the display back to the browser.
			if (3 == mLastWindowItem.state
					|| 2 == mLastWindowItem.state) {
				BrowserViewNew browserCtrl = mLastWindowItem.browserView;
				if (browserCtrl != null) {
					browserCtrl.mWebViewMgr.goForward();
				}
			}
			// The state is set to 4 even when there is no browser view. In that case
			// showCurrentWindowItem's state-4 branch does nothing and leaves the current view on
			// screen.
			mLastWindowItem.state = 4;
			showCurrentWindowItem();
		}
	}

	public void gotoHistory(int pos) {
		if (mLastWindowItem != null) {
			BrowserViewNew browserCtrl = mLastWindowItem.browserView;
			if (browserCtrl != null) {
				WebViewManager webviewmanager = browserCtrl.mWebViewMgr;
				if (webviewmanager != null) {
					Log.d("SurfManagerActivity", "gotoHistory pos = " + pos);
					webviewmanager.goToHistoryUrl(pos);
					mLastWindowItem.state = 4;
					showCurrentWindowItem();
				}
			}
		}
	}

	// State 4 shows the browser view; any other state shows the home view,
	// with back (1), forward (2), both (3) or neither enabled.
	public void showCurrentWindowItem() {
		if (mIsApplicationQuit) {
			Log.e("SurfManagerActivity", "showCurrentWindowItem >> mIsApplicationQuit = " + mIsApplicationQuit);
		} else if (mLastWindowItem != null) {
			Log.e("SurfManagerActivity", "enter showCurrentWindowItem mLastWindowItem.state = " + mLastWindowItem.state);
			switch (mLastWindowItem.state) {
			case 4: {
				BrowserViewNew browserCtrl = mLastWindowItem.browserView;
				if (browserCtrl != null) {
					// The window count is passed so the browser toolbar can show how many windows
					// are open.
					int count = mWindowItemList.size();
					browserCtrl.refreshButton(count);
					// Only one child is kept in the frame, so the old view is removed before the
					// new one is added.
					mFrameLayout.removeAllViews();
					mFrameLayout.addView(browserCtrl, COVER_SCREEN_PARAMS);
					Log.e("SurfManagerActivity", "showCurrentWindowItem mCurControl = " + browserCtrl);
					browserCtrl.requestFocus();
					// mCurControl records which view is showing: 1 means the home view and 2 means
					// the browser.
					mCurControl = 2;
					browserCtrl.onResume();
					if (mHomeView != null)
						mHomeView.onPause();
				}
				break;
			}
			default: {
				// The home view is created lazily. Engine reloads that were queued before it
				// existed are replayed once on creation, and then the queue is emptied so they are
				// not replayed again.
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
				case 1:
					mHomeView.refreshButton(true, false, count);
					// The state codes here match the back/forward flags described above: 1 is back
					// only, 2 is forward only, 3 is both, and anything else is neither.
					break;
				case 2:
					mHomeView.refreshButton(false, true, count);
					break;
				case 3:
					mHomeView.refreshButton(true, true, count);
					break;
				default:
					mHomeView.refreshButton(false, false, count);
					break;
				}
				mFrameLayout.removeAllViewsInLayout();
				mFrameLayout.addView(mHomeView, COVER_SCREEN_PARAMS);
				mHomeView.requestFocus();
				mCurControl = 1;
				break;
			}
			}
		}
	}
	
	public void homeViewWapPush(){
		boolean isthirdwindowsexist = false;
		// The list is searched for a window that was opened by a third party. If one is found, it
		// becomes the current window and is reused instead of adding a new one.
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
		// This assumes mLastWindowItem is already set. A new window is added only when the current
		// one has a browser view and the limit of MAX_WINDOWS_NUM has not been reached.
		BrowserViewNew browserView = mLastWindowItem.browserView;
		if(browserView != null){
		if (mWindowItemList.size() < MAX_WINDOWS_NUM) {
			WindowItemNew item = new WindowItemNew();
			if (item != null) {
				int num = mWindowItemList.size();
				if(num > 0){ 
					int pos = num - 1;
					if(pos >= 0 ){
						// A new window's ID is one more than the last window's ID, and an empty
						// list starts at 0. For example, if the last ID is 4, the new window gets
						// 5.
						item.mWindowID = mWindowItemList.get(num - 1).mWindowID + 1;
					}       
				}else{
					item.mWindowID = 0;
				} 
				mWindowItemList.add(item);
			}
			
			
			
			mLastWindowItem = item;
		}else{
			// When the window limit is reached, the last window in the list is reused instead of
			// adding one.
			mLastWindowItem = mWindowItemList.get(mWindowItemList.size() - 1);
		}
	  }
	  }
		
		
		if(mLastWindowItem.browserView != null){
			// The reused window's history is cleared so that it starts fresh.
			mLastWindowItem.browserView.mWebViewMgr.clearHistory(false);
		}
		
		onBrowserClickHome(false);

	}
	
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
		
		// The home view's back/forward state is derived from the browser's history. A window
		// opened by a third party, or reached from the desktop with "enterfrom_desk", always keeps
		// back enabled. For example, with no history at all it gets state 1 instead of 0.
		if(isCanGoBack && isCanGoForward){
			mLastWindowItem.state = 3;
		}else if(isCanGoBack && !isCanGoForward){
			mLastWindowItem.state = 1;
		}else if(!isCanGoBack && !isCanGoForward){
			if(isThirdOpen || "enterfrom_desk".equals(enterSource)){
				mLastWindowItem.state = 1;
			}else{
				mLastWindowItem.state = 0;
			}
		}else if(!isCanGoBack && isCanGoForward){
			if(isThirdOpen || "enterfrom_desk".equals(enterSource)){
				mLastWindowItem.state = 3;
			}else{
				mLastWindowItem.state = 2;
			}
		}
		showCurrentWindowItem();
	}

	public void onBrowserClickHome(boolean canGoForward) {
		// Going home from the browser always allows back, which returns to the page. Forward is
		// added only when the caller asks for it.
		mLastWindowItem.state = canGoForward ? 3
				: 1;
		Log.v("SurfManagerActivity", "onBrowserClickHome"+" mLastWindowItem.state = "+mLastWindowItem.state);
		showCurrentWindowItem();
	}

	public void onBrowserClickBack(WappushBean bean, boolean isMsgCenterUrl) {
		Log.v("SurfManagerActivity", "onBrowserClickBack"+" mLastWindowItem.browserView.mIsThirdOpen = "+mLastWindowItem.browserView.mIsThirdOpen);
		Log.v("SurfManagerActivity", "onBrowserClickBack"+" bean = "+bean);
		Log.v("SurfManagerActivity", "onBrowserClickBack"+" isMsgCenterUrl = "+isMsgCenterUrl);
		
		if(!isMsgCenterUrl){
			// A window opened by a third party is closed when going back. The activity is then
			// restarted and the task moved to the background, which returns the user to the app
			// that opened it.
			if (mLastWindowItem.browserView.mIsThirdOpen) {
				onCloseWindownsItem(mLastWindowItem);
				Intent wappushintent = new Intent(this, SurfManagerActivity.class);
				startActivity(wappushintent);
				moveTaskToBack(true);
			} else {
				mLastWindowItem.state = 2;
				showCurrentWindowItem();
			}
			
		}else{
			Log.v("SurfManagerActivity", "onBrowserClickBack"+" mLastWindowItem.browserView.mLastActivityPos = "+mLastWindowItem.browserView.mLastActivityPos);
			if(bean != null){
				// mLastActivityPos records where the page was opened from. The value 5 returns to
				// NewsInfoActivity, 4 returns to the newest tab of NewsCenterActivity, and any
				// other value shows the home view with forward enabled.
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
					mLastWindowItem.state = 2;
					showCurrentWindowItem();
				}
			}else {
				mLastWindowItem.state = 2;
				showCurrentWindowItem();
			}
				
		}
	} 

public void goBackFromPhoneNews(WappushBean bean){
	// The state is set to 2 first, so every path that falls back to showCurrentWindowItem shows
	// the home view with forward enabled.
	mLastWindowItem.state = 2;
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

	public WindowItemNew addBrowserItem(boolean isBackground) {
		WindowItemNew item = null;
		Log.v("SurfManagerActivity", "addBrowserItem"+" isBackground = "+isBackground);
		// At the limit, no window is added and null is returned. The dialog that appears offers to
		// open the window manager.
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
			// A background window is added to the list but does not become the current window.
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
			// The app cache directory is emptied only when the window list exists.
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

	private int clearCacheFolder(File dir) {
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				// listFiles can return null, for example on an I/O error. The resulting exception
				// is caught, which stops the loop.
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						// Subdirectories are emptied first, because a directory can only be
						// deleted once it is empty. The returned count includes the files removed
						// inside them.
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

	public boolean browseInBackground(String url, boolean isbackground) {
		WindowItemNew item = addBrowserItem(isbackground);
		if (item != null) {
			item.title = url;
			item.url = url;
			Log.v("SurfManagerActivity", "browseInBackground" +" url = "+url);
			BrowserViewNew browserView = new BrowserViewNew(this, item, this, null);
			browserView.setNightMode(this);
			item.browserView = browserView;
			// The new window is marked as showing its browser, so switching to it later displays
			// the page instead of the home view.
			item.state = 4;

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
		// This method always returns false, even when a window was added.
		return false;
	}

	public boolean browseInCurrentWindow(String url, boolean isNeedformatUrl) {
		return browseInCurrentWindow(url, isNeedformatUrl, false, 0, -1, null);
	}
	
	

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
					// A new third-party window gets its browser view right away, so
					// showCurrentWindowItem can display it when the URL is loaded.
					BrowserViewNew browserView = new BrowserViewNew(this, item, this, null);
					browserView.setNightMode(this);
					item.browserView = browserView;
					item.state = 4;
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
			// The URL is always formatted with formatUrl here, and the window is flagged as opened
			// by a third party.
			return browseInCurrentWindow(url, true, true, openurlway, lastPos, bean);
		}
		return false;
	}
		
	

	public boolean browseInCurrentWindow(String url, boolean isFormatUrl, boolean isthirdopen, int openurlway, int lastPos, WappushBean bean) {
		boolean handled = false;
		// A null URL does nothing and returns false.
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
			// Loading a new URL while forward is still available discards the forward history.
			// This matches how a browser behaves after navigating from a page.
			if (mLastWindowItem.state == 2) {
				mLastWindowItem.state = 0;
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
				mLastWindowItem.state = 4;
				Log.i("SurfManagerActivity", "browseInCurrentWindow browserView != null mLastWindowItem.state ---->>"
						+ mLastWindowItem.state);
				// The browser view is shown before loading starts, so it is already on screen
				// while the page loads.
				showCurrentWindowItem();
				browserView.loadUrl(newUrl, false);
			} else {
				Log.i("SurfManagerActivity", "browseInCurrentWindow of browserView == null");

				// An empty URL creates a browser view with no title or URL stored on the window.
				if (url.equals("")) {
					mLastWindowItem.title = null;
					mLastWindowItem.url = null;
				} else {
					mLastWindowItem.title = newUrl;
					mLastWindowItem.url = newUrl;
				}
				// The bean is passed to the constructor here. It is not assigned to mWappushBean
				// as in the branch above.
				BrowserViewNew newBrowserView = new BrowserViewNew(this, mLastWindowItem, this,bean);
				newBrowserView.setNightMode(this);
				mLastWindowItem.browserView = newBrowserView;
				mLastWindowItem.state = 4;
				mLastWindowItem.browserView.mIsThirdOpen = isthirdopen;
				mLastWindowItem.browserView.mThirdOpenway = openurlway;
				mLastWindowItem.browserView.mLastActivityPos = lastPos;
				
				showCurrentWindowItem();
			}
			handled = true;
		}
		return handled;
	}

}
