package com.lordanix.android.cmsurfclient.bookmark;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.utils.BtnEditClickOkIF;
import com.lordanix.android.utils.DialogManager;

/**
 * 书签行的 "编辑" 按钮: 修改标题和地址
 */
public class BookmarkItemEditOnClickListener implements View.OnClickListener {

    private final Activity mActivity;
    private final BookmarkItem mItem;

    public BookmarkItemEditOnClickListener(Activity activity, BookmarkItem item) {
        mActivity = activity;
        mItem = item;
    }

    public void onClick(View v) {
        new DialogManager(mActivity).showTwoEditDialog(mActivity.getString(R.string.bookmark_edit_title), mItem.title,
                mItem.url, new BtnEditClickOkIF() {
                    // The single-field callback is not used by this two-field dialog.
                    public void btnOnclick(String str) {
                    }

                    public void btnOnclick(String title, String url) {
                        // Both fields are trimmed before the check, so input of only spaces counts
                        // as empty. When both are empty, the title prompt is shown. Nothing is
                        // saved in either case.
                        if (TextUtils.isEmpty(title.trim()) || TextUtils.isEmpty(url.trim())) {
                            Toast.makeText(mActivity, TextUtils.isEmpty(title.trim()) ? R.string.bookmark_prompt_title
                                    : R.string.bookmark_prompt_url, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Unlike adding, editing does not check whether another bookmark already
                        // has this url.
                        BookmarkDB.getInstance(mActivity).update(mItem, title.trim(), url.trim());
                        Toast.makeText(mActivity, R.string.bookmark_edit_success, Toast.LENGTH_SHORT).show();
                        if (mActivity instanceof IBookmarkManager) {
                            ((IBookmarkManager) mActivity).addBookmarkCallBack();
                        }
                    }
                }, null);
    }
}
