/*
 * Receives a selected text string to copy, share or search.
 */
package com.lordanix.android.cmsurfclient;

public interface ISelectText {
	public void onCopyText(String str);

	public void onShareText(String str);

	public void onSearchText(String str);
}
