package com.lordanix.android.cmsurfclient.bookmark_history;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.BaseTabActivity;
import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerCallBack;
import com.lordanix.android.cmsurfclient.bookmark.BookmarkDB;
import com.lordanix.android.cmsurfclient.bookmark.BookmarkItem;
import com.lordanix.android.cmsurfclient.bookmark.BookmarkItemDeleteOnClickListenter;
import com.lordanix.android.cmsurfclient.bookmark.BookmarkItemEditOnClickListener;
import com.lordanix.android.cmsurfclient.bookmark.BookmarkManager;
import com.lordanix.android.cmsurfclient.bookmark.IBookmarkManager;
import com.lordanix.android.cmsurfclient.history.HistoryActivity;

/**
 * 书签与历史两个标签页. 选中的网址作为结果的 action 返回; extras: pageTitle, pageUrl (当前网页), isPop (打开时弹出添加书签框).
 */
public class BookmarkHistoryTabActivity extends BaseTabActivity implements IBookmarkManager {

    private BookmarkManager mBookmarkMgr;
    private ArrayAdapter<BookmarkItem> mAdapter;
    private View mBookmarkView;
    private String mPageTitle;
    private String mPageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bookmarkhistory_manager);
        super.onCreate(savedInstanceState);
        // A launch without extras reads every key as absent: no page title or url, and isPop is
        // false.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        mPageTitle = extras.getString("pageTitle");
        mPageUrl = extras.getString("pageUrl");
        mBookmarkMgr = new BookmarkManager(this, this);

        mBookmarkView = LayoutInflater.from(this).inflate(R.layout.bookmark, null);
        // The adapter is backed by BookmarkDB.items itself, not a copy. Changes made through
        // BookmarkDB show here after notifyDataSetChanged.
        mAdapter = new BookmarkAdapter();
        ListView list = (ListView) mBookmarkView.findViewById(R.id.listview_bookmark);
        list.setAdapter(mAdapter);
        mBookmarkView.findViewById(R.id.bookmark_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Back still returns RESULT_OK, with the action "none". The caller must treat
                // "none" as no selection.
                returnUrl("none");
            }
        });
        mBookmarkView.findViewById(R.id.bookmark_add).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                addCurrentPage();
            }
        });
        // Called once here so the empty-list hint is right before the tab is first shown.
        addBookmarkCallBack();

        TabHost tabHost = getTabHost();
        tabHost.addTab(tabHost.newTabSpec("bookmark").setIndicator(indicator(R.string.bookmarkhistory_tab_bookmark))
                .setContent(new TabHost.TabContentFactory() {
                    public View createTabContent(String tag) {
                        return mBookmarkView;
                    }
                }));
        // History runs as its own activity inside the tab. Its selection is not handled by
        // returnUrl in this class.
        tabHost.addTab(tabHost.newTabSpec("history").setIndicator(indicator(R.string.bookmarkhistory_tab_history))
                .setContent(new Intent(this, HistoryActivity.class)));

        // isPop opens the add dialog at once. Without a page url nothing happens.
        if (extras.getBoolean("isPop")) {
            addCurrentPage();
        }
    }

    private View indicator(int label) {
        View v = LayoutInflater.from(this).inflate(R.layout.bookmarkhistory_tabhost_tab, null);
        ((TextView) v.findViewById(R.id.tab_name)).setText(label);
        return v;
    }

    private void addCurrentPage() {
        if (!TextUtils.isEmpty(mPageUrl)) {
            // A missing title becomes an empty one so the dialog can still open. The quick-link
            // option is always offered from this screen.
            mBookmarkMgr.addBookmark(mPageTitle == null ? "" : mPageTitle, mPageUrl, true);
        }
    }

    void returnUrl(String url) {
        // The chosen url travels as the action of the result intent.
        setResult(RESULT_OK, new Intent().setAction(url));
        finish();
    }

    public void onAddQuickLink(String title, String url) {
        // Quick links are handled by whichever screen registered as bookmark manager. With none
        // registered the request is dropped.
        IBookmarkManager bookmarkManager = SurfManagerCallBack.getInstance().getIBookmarkManager();
        if (bookmarkManager != null) {
            bookmarkManager.onAddQuickLink(title, url);
        }
    }

    /** 书签有变化: 刷新列表 */
    public void addBookmarkCallBack() {
        mAdapter.notifyDataSetChanged();
        // Keeps the empty-list hint in step with the list after every change.
        mBookmarkView.findViewById(R.id.bookmark_empty).setVisibility(mAdapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class BookmarkAdapter extends ArrayAdapter<BookmarkItem> {
        BookmarkAdapter() {
            super(BookmarkHistoryTabActivity.this, R.layout.bookmark_item,
                    BookmarkDB.getInstance(BookmarkHistoryTabActivity.this).items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final BookmarkItem item = getItem(position);
            // Rows are recycled, so every field and listener is set again for each position,
            // binding the listeners to this row's item.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.bookmark_item, parent, false);
            ((ImageView) row.findViewById(R.id.bookmark_icon)).setImageResource(item.icon);
            ((TextView) row.findViewById(R.id.bookmark_title)).setText(item.title);
            ((TextView) row.findViewById(R.id.bookmark_url)).setText(item.url);
            row.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    returnUrl(item.url);
                }
            });
            row.findViewById(R.id.bookmark_edit).setOnClickListener(
                    new BookmarkItemEditOnClickListener(BookmarkHistoryTabActivity.this, item));
            row.findViewById(R.id.bookmark_delete).setOnClickListener(
                    new BookmarkItemDeleteOnClickListenter(BookmarkHistoryTabActivity.this, item));
            return row;
        }
    }
}
