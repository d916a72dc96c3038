/*
 * Declares one callback that receives a URL string to open.
 */
package com.lordanix.android.ctrl;

public interface scrollOpenUrlInterface {
	/**
	 * 当滚动到选中的连接点的时候处理的回调
	 * @param url
	 */
	void onOpenScrollUrlLink(String url);
}
