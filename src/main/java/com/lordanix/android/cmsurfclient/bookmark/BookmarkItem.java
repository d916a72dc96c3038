package com.lordanix.android.cmsurfclient.bookmark;

import com.lordanix.android.cmsurfclient.R;

/**
 * 书签item
 */
public class BookmarkItem {
    public long id;
    public String title;
    public String url;
    /**
     * Every bookmark gets this list icon unless a caller changes it.
     */
    public int icon = R.drawable.icon_listitem_bookmark;

    public BookmarkItem(long id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
    }
}
