/*
 * Passes each page's URL and content to the SurfWebView given at construction, dropping them when
 * that handler is null.
 */
package com.lordanix.android.cmsurfclient.wml2html;

import com.lordanix.android.cmsurfclient.SurfWebView;

public class PageDataNew {
	SurfWebView handler = null;
	
	public PageDataNew(SurfWebView handler){
		this.handler = handler;
	}
	
	public void setPage(String contentUrl, String content){
		if(handler != null)
			handler.onPageData(contentUrl, content);	
	}
}
