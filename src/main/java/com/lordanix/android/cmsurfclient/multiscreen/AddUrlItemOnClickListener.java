/*
 * Forwards a click to the AddQuickLinkIF callback's onclick with the UrlTipItem given at
 * construction, and does nothing when the callback is null.
 */
package com.lordanix.android.cmsurfclient.multiscreen;

import android.view.View;

import com.lordanix.android.cmsurfclient.urltip.UrlTipItem;

class AddUrlItemOnClickListener  implements View.OnClickListener {
	
	private AddQuickLinkIF mAddQuickLinkIF;
	public UrlTipItem mItem;
    public AddUrlItemOnClickListener(AddQuickLinkIF addquicklinkif, UrlTipItem item){
    	mAddQuickLinkIF = addquicklinkif;
    	mItem = item;
    }
    
	public void onClick(View v) {
		if(mAddQuickLinkIF != null){
			mAddQuickLinkIF.onclick(mItem);
		}
	}

}
