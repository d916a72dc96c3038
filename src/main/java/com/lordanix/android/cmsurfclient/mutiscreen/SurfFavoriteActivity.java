/*
 * Lists the bookmarks held by the BookmarkDB singleton in a ListView. Tapping a row hands its
 * title and url, as a QuickLinkItem, to the AddQuickLinkIF obtained from SurfManagerCallBack. The
 * adapter is backed by the bmDB.items list itself, so the notifyDataSetChanged call in onResume
 * redraws whatever that list holds at that moment. Each row's edit and delete buttons are hidden
 * but still receive listeners for their item.
 */
package com.lordanix.android.cmsurfclient.mutiscreen;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerCallBack;
import com.lordanix.android.cmsurfclient.bookmark.BookmarkDB;
import com.lordanix.android.cmsurfclient.bookmark.BookmarkItem;
import com.lordanix.android.cmsurfclient.bookmark.BookmarkItemDeleteOnClickListenter;
import com.lordanix.android.cmsurfclient.bookmark.BookmarkItemEditOnClickListener;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkItem;

import java.util.ArrayList;

/**
 * 浏览tab——我的收藏
 */
public class SurfFavoriteActivity extends Activity {
    /**
     * Taken from the SurfManagerCallBack singleton in onCreate; when it is null, row taps have no
     * effect.
     */
    private AddQuickLinkIF mAddQuickLinkIF;

    private final String DEBUG_TAG = "BookmarkActivity";

    private LinearLayout mButtonAdd;
    private LinearLayout mButtonBack;

    /**
     * Static, reassigned to the BookmarkDB singleton on every onCreate.
     */
    public static BookmarkDB bmDB = null;

    private ListView mBookmarkView;
    private BookmarkAdapter mBookmarkAdapter = null;
    private TextView emptyNotify = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hide the title bar before setting the view
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.surffavorite);
        emptyNotify = (TextView) findViewById(R.id.bookmark_empty);
        
        this.mAddQuickLinkIF=SurfManagerCallBack.getInstance().getmAddQuickLinkIF();
        
        bmDB = BookmarkDB.getInstance(this);

        // ArrayAdapter keeps the given list reference, so later changes to bmDB.items appear after
        // a notifyDataSetChanged call.
        mBookmarkAdapter = new BookmarkAdapter(this, bmDB.items);
        mBookmarkView = (ListView) findViewById(R.id.listview_bookmark);
        mBookmarkView.setAdapter(mBookmarkAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws rows on each return to this screen, picking up bookmarks added, edited or
        // removed elsewhere in the meantime.
        mBookmarkAdapter.notifyDataSetChanged();
    }

    /**
     * Holds the bookmark bound at getView time; a new listener is created each time a row is
     * bound.
     */
    class FavoriteItemOnClickListener implements View.OnClickListener {
        public BookmarkItem mItem ;

        public FavoriteItemOnClickListener(BookmarkItem _item) {
            mItem = _item;
        }

        /**
         * 收藏夹item跳转
         */
        @Override
        public void onClick(View v) {
            QuickLinkItem quickLink=new QuickLinkItem();
            quickLink.mname=mItem.title;
            quickLink.mUrl=mItem.url;
            
            // With no AddQuickLinkIF available, the tap is ignored.
            if(mAddQuickLinkIF!=null)
                mAddQuickLinkIF.setUrlToTabUrl(quickLink);
        }
    }

    /**
     * Builds one bookmark_item row per BookmarkItem, showing its title, url and icon.
     */
    public class BookmarkAdapter extends ArrayAdapter<BookmarkItem> {

        private Activity mActivity;

        public BookmarkAdapter(Activity _activity, ArrayList<BookmarkItem> bkItems) {
            super(_activity, R.layout.bookmark_item, bkItems);
            mActivity = _activity;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            BookmarkItem w = this.getItem(pos);

            View itemView = convertView;
            // A row is inflated only when no recycled view is offered, so everything below is
            // reset on every call to keep reused rows in step with item pos.
            if (itemView == null) {
                LayoutInflater inflater = mActivity.getLayoutInflater();
                itemView = inflater.inflate(R.layout.bookmark_item, null);
            }

            itemView.setClickable(true);
            // Replaces any listener left from the row's previous item.
            itemView.setOnClickListener(new FavoriteItemOnClickListener(w));

            TextView titleView = (TextView) itemView.findViewById(R.id.bookmark_title);
            TextView urlView = (TextView) itemView.findViewById(R.id.bookmark_url);
            ImageView iconView = (ImageView) itemView.findViewById(R.id.bookmark_icon);

            String title = w.title;
            String url = w.url;

            titleView.setText(title);
            urlView.setText(url);
            // The item's icon field is used directly as a drawable resource id.
            iconView.setImageResource(w.icon);

            ImageButton editBtn = (ImageButton) itemView.findViewById(R.id.bookmark_edit);
            // Both buttons are hidden in this list, so rows show only the icon, title and url.
            editBtn.setVisibility(View.GONE);
            ImageButton deleteBtn = (ImageButton) itemView.findViewById(R.id.bookmark_delete);
            deleteBtn.setVisibility(View.GONE);
            editBtn.setOnClickListener(new BookmarkItemEditOnClickListener(mActivity, w));
            deleteBtn.setOnClickListener(new BookmarkItemDeleteOnClickListenter(mActivity, w));

            return itemView;
        }
    }
}
