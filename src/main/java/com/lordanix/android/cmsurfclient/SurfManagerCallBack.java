package com.lordanix.android.cmsurfclient;

import com.lordanix.android.cmsurfclient.bookmark.IBookmarkManager;
import com.lordanix.android.cmsurfclient.menu.IBrowseOptionMenuIF;
import com.lordanix.android.cmsurfclient.multiscreen.AddQuickLinkIF;
import com.lordanix.android.cmsurfclient.multiscreen.MutiScreenIF;
import com.lordanix.android.cmsurfclient.surfwappush.ui.WappushBean;
import com.lordanix.android.cmsurfclient.surfwappush.ui.wapPushIF;

/**
 * The one place where screens register themselves and reach the main activity and each other.
 */
public class SurfManagerCallBack {
	private static SurfManagerCallBack sInstance;

	private SurfManagerIF mSurfManagerIF;
	private MutiScreenIF mMulttiIF;
	private wapPushIF mBrowseNewIF;
	private IBrowseOptionMenuIF mWebViewTitleIF;
	private IBrowseOptionMenuIF mBrowseOptionMenuIF;
	private IBookmarkManager mIBookmarkManager;
	private AddQuickLinkIF mAddQuickLinkIF;

	/**
	 * Synchronized so that two threads asking for the first time do not build two registries and
	 * lose registrations.
	 */
	public static synchronized SurfManagerCallBack getInstance() {
		if (sInstance == null) {
			sInstance = new SurfManagerCallBack();
		}
		return sInstance;
	}

	/**
	 * Registering again replaces the earlier main activity and multi-screen listener. Passing null
	 * clears them.
	 */
	public void setCallBack(SurfManagerIF surfManagerIF, MutiScreenIF multtiIF) {
		mSurfManagerIF = surfManagerIF;
		mMulttiIF = multtiIF;
	}

	/**
	 * Null until setCallBack has run, so callers must check before use.
	 */
	public SurfManagerIF getSurfManagerIF() {
		return mSurfManagerIF;
	}

	public MutiScreenIF getMulttiIF() {
		return mMulttiIF;
	}

	public void setCallBrowseNewIF(wapPushIF browseNewIF) {
		mBrowseNewIF = browseNewIF;
	}

	/** Hands a push or screen action on to the main activity, when one is registered. */
	public void wapPushCallBack(String action, String data1, String data2, WappushBean bean) {
		// With no receiver registered, the action is dropped silently.
		if (mBrowseNewIF != null) {
			mBrowseNewIF.wapPushCallBack(action, data1, data2, bean);
		}
	}

	/**
	 * The web view title and the option menu share one type but are kept in separate slots, so one
	 * does not replace the other.
	 */
	public void setWebViewTitleIF(IBrowseOptionMenuIF webViewTitleIF) {
		mWebViewTitleIF = webViewTitleIF;
	}

	public IBrowseOptionMenuIF getWebViewTitleIF() {
		return mWebViewTitleIF;
	}

	public void setCallBrowseOptionMenuIF(IBrowseOptionMenuIF browseOptionMenuIF) {
		mBrowseOptionMenuIF = browseOptionMenuIF;
	}

	public IBrowseOptionMenuIF getBrowseOptionMenuIF() {
		return mBrowseOptionMenuIF;
	}

	public void setIBookmarkManager(IBookmarkManager bookmarkManager) {
		mIBookmarkManager = bookmarkManager;
	}

	public IBookmarkManager getIBookmarkManager() {
		return mIBookmarkManager;
	}

	public void setCallQuickLinkBack(AddQuickLinkIF addQuickLinkIF) {
		mAddQuickLinkIF = addQuickLinkIF;
	}

	public AddQuickLinkIF getmAddQuickLinkIF() {
		return mAddQuickLinkIF;
	}
}
