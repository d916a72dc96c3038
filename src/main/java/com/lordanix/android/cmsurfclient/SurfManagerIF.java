package com.lordanix.android.cmsurfclient;

import com.lordanix.android.cmsurfclient.quicklink.QuickLinkItem;

/**
 * What the main activity offers to the pages, menus and settings it hosts.
 */
public interface SurfManagerIF {
	public void clearFormData();

	public void clearCache(boolean isIncludeDiskFiles);

	public String formatUrl(String url);

	public void clearHistory();

	public void loadContacts();

	public void drawPicture(QuickLinkItem item);

	public BrowserViewNew getBrowserViewNew();

	public void addQlinkToast(String msg);

	/**
	 * DownloadThread passes fileName as the full path of the downloaded file, and apkType as
	 * "upgradeapk" or "normalapk".
	 */
	public void showDownloadApkDialog(String appName, String fileName, String apkType);

	public void setUIChangeMode(boolean isSwitchMode);

	public void downloadAgain(int type);

	public void requestMsbAgain();

	public void backHistory();

	public void forwardHistory();

	public int getCurrentWindowItemState();
}
