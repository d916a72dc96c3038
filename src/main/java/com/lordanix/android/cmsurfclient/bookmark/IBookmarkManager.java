package com.lordanix.android.cmsurfclient.bookmark;

/**
 * 书签操作的回调
 */
public interface IBookmarkManager {
    /** 把网页加为快捷链接 */
    public void onAddQuickLink(String title, String url);

    /** 书签已添加或已改变 */
    public void addBookmarkCallBack();
}
