package com.lordanix.android.cmsurfclient.bookmark;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.utils.BtnEditCheckBoxClickOkIF;
import com.lordanix.android.utils.DialogManager;

/**
 * 添加书签: 弹出标题/地址编辑框, 保存后回调; 勾选 "加为快捷链接" 时同时添加快捷链接
 */
public class BookmarkManager {

    private final Context mContext;
    private final IBookmarkManager mCallBack;

    public BookmarkManager(Context context, IBookmarkManager callBack) {
        mContext = context;
        mCallBack = callBack;
    }

    /**
     * @param showQuickLinkCheckBox 是否显示 "加为快捷链接" 选项
     */
    public void addBookmark(String title, String url, boolean showQuickLinkCheckBox) {
        new DialogManager(mContext).showTwoEditCheckBoxDialog(mContext.getString(R.string.bookmark_add_title), title,
                url, showQuickLinkCheckBox, new BtnEditCheckBoxClickOkIF() {
                    public void btnOnclick(String newTitle, String newUrl, boolean addQuickLink) {
                        // Trimming here makes the stored url match the trimmed lookups in isExist.
                        saveBookmark(newTitle.trim(), newUrl.trim(), addQuickLink);
                    }
                }, null);
    }

    /** 保存书签; 标题或地址为空、地址已存在时不保存 */
    boolean saveBookmark(String title, String url, boolean addQuickLink) {
        int msg;
        boolean saved = false;
        if (TextUtils.isEmpty(title)) {
            msg = R.string.bookmark_prompt_title;
        } else if (TextUtils.isEmpty(url)) {
            msg = R.string.bookmark_prompt_url;
        } else if (BookmarkDB.getInstance(mContext).isExist(url)) {
            msg = R.string.bookmark_url_exist;
        } else {
            BookmarkDB.getInstance(mContext).add(title, url);
            msg = R.string.bookmark_add_success;
            saved = true;
        }
        // A toast is shown in every case: the reason when not saved, success otherwise.
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        // The quick link is asked for even when the bookmark was not saved, for example because
        // the url already exists. Only an empty url stops it.
        if (addQuickLink && !TextUtils.isEmpty(url) && mCallBack != null) {
            mCallBack.onAddQuickLink(title, url);
        }
        // The list is refreshed only when a row was actually added.
        if (saved && mCallBack != null) {
            mCallBack.addBookmarkCallBack();
        }
        return saved;
    }
}
