package com.lordanix.android.cmsurfclient.bookmark;

import android.app.Activity;
import android.view.View;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.utils.BtnClickOkIF;
import com.lordanix.android.utils.DialogManager;

/**
 * 书签行的 "删除" 按钮: 确认后删除
 */
public class BookmarkItemDeleteOnClickListenter implements View.OnClickListener {

    private final Activity mActivity;
    private final BookmarkItem mItem;

    public BookmarkItemDeleteOnClickListenter(Activity activity, BookmarkItem item) {
        mActivity = activity;
        mItem = item;
    }

    public void onClick(View v) {
        new DialogManager(mActivity).deleteDialog(mActivity.getString(R.string.delete), mItem.title,
                new BtnClickOkIF() {
                    public void btnOnclick() {
                        // Runs only after the user confirms. The list refreshes only when the
                        // activity is an IBookmarkManager; otherwise the row stays on screen until
                        // the next refresh.
                        BookmarkDB.getInstance(mActivity).delete(mItem);
                        if (mActivity instanceof IBookmarkManager) {
                            ((IBookmarkManager) mActivity).addBookmarkCallBack();
                        }
                    }
                });
    }
}
