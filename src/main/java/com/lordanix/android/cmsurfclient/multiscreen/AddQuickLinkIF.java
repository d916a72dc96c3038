/*
 * Callback contract through which other screens pass a chosen quick link or a tapped URL
 * suggestion.
 */
package com.lordanix.android.cmsurfclient.multiscreen;

import com.lordanix.android.cmsurfclient.quicklink.QuickLinkItem;
import com.lordanix.android.cmsurfclient.urltip.UrlTipItem;

public interface AddQuickLinkIF {
	public void setUrlToTabUrl(QuickLinkItem item);
	void onclick(UrlTipItem item);
}
