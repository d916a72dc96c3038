/*
 * Lets the user add a quick link either by typing a URL or by tapping a saved bookmark, which
 * copies the bookmark's URL into the text field. Bookmark rows come from the items list of the
 * BookmarkDB singleton through BookmarkAdapter, and a row tap stores the bookmark's URL and title
 * in mQuicklinkItem. The add button then completes that shared item and passes it to
 * QuickerEngines.addToQlink. The screen closes only when the add succeeds.
 */
package com.lordanix.android.cmsurfclient.multiscreen;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerCallBack;
import com.lordanix.android.cmsurfclient.bookmark.BookmarkDB;
import com.lordanix.android.cmsurfclient.bookmark.BookmarkItem;
import com.lordanix.android.cmsurfclient.bookmark.BookmarkItemDeleteOnClickListenter;
import com.lordanix.android.cmsurfclient.bookmark.BookmarkItemEditOnClickListener;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkItem;
import com.lordanix.android.cmsurfclient.quicklink.QuickerEngines;

import java.util.ArrayList;

public class SurfFavoriteActivity extends Activity {
    private final String TAG = "SurfFavoriteActivity";
    public static BookmarkDB    bmDB = null;
    private EditText mUrlET;
    private Button mAddBtn;
    private ListView mBookmarkView;
    /**
     * This one item is reused for every add attempt. A bookmark tap writes its url and title here,
     * which lets the add button tell whether the text field still holds that url.
     */
    private final QuickLinkItem mQuicklinkItem = new QuickLinkItem();
    private BookmarkAdapter mBookmarkAdapter = null;
    private TextView                mEmptyNotify = null;
    
    @Override 
    public void onCreate(Bundle savedInstanceState) { 
       super.onCreate(savedInstanceState);
       requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
       setContentView(R.layout.surffavorite);
       mUrlET = (EditText) findViewById(R.id.input_url);
       mAddBtn = (Button) findViewById(R.id.add_quicklink_url); 
       mEmptyNotify = (TextView) findViewById(R.id.bookmark_empty);
       bmDB = BookmarkDB.getInstance(SurfFavoriteActivity.this);
       // The adapter wraps bmDB.items itself rather than a copy, so changes made to that list
       // elsewhere show up after notifyDataSetChanged.
       mBookmarkAdapter = new BookmarkAdapter(this, bmDB.items);
       mBookmarkView = (ListView)findViewById(R.id.listview_bookmark);
       mBookmarkView.setAdapter(mBookmarkAdapter);
       mAddBtn.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String url = mUrlET.getText().toString();
			if(TextUtils.isEmpty(url)){
			    Log.d(TAG, "addToQlink:the item is quicklink_empity");
			    Toast.makeText(SurfFavoriteActivity.this, R.string.quicklink_empity, Toast.LENGTH_SHORT).show();
			}else{
				// mnamedefault ends as 1 only when the field text equals the url of the last
				// tapped bookmark and that bookmark's title is kept as the name. In every other
				// case the name is the url and the flag is 0. For example, typing a new address
				// after tapping a bookmark takes the else branch and drops the bookmark's title.
				mQuicklinkItem.mnamedefault = 1;
                if(url.equals(mQuicklinkItem.mUrl)){
                	if(mQuicklinkItem.mname == null){
                		mQuicklinkItem.mname = mQuicklinkItem.mUrl;
                        mQuicklinkItem.mnamedefault = 0;
                	}
                }else{
                	mQuicklinkItem.mUrl = url;  
                	mQuicklinkItem.mname = url;
                    mQuicklinkItem.mnamedefault = 0;
                }
                // The remaining fields are the same for every link added here; the page comes from
                // the static quickLinkPage on RecommendTabManagerActivity.
                mQuicklinkItem.mVersion = "0";
                mQuicklinkItem.mFlag = QuickLinkItem.FLAG_SIMPLE;
                mQuicklinkItem.mType = QuickLinkItem.TYPE_SIMPLE;
                mQuicklinkItem.mIconsrc = 0;
                mQuicklinkItem.mIcon = "quicklink.png";
                mQuicklinkItem.mPage = RecommendTabManagerActivity.quickLinkPage;
                QuickerEngines dataMgr = new QuickerEngines(getApplicationContext(),SurfManagerCallBack.getInstance().getMulttiIF());
                // On a false result the activity stays open with the entered text still in the
                // field.
                if (dataMgr.addToQlink(mQuicklinkItem, 3) == true) {
                        finish();
                }
			}
		}});
    }
       
   
   @Override
   protected void onResume() {
   	  super.onResume();
   	  // Refreshes the rows because the adapter shares bmDB.items, which may have changed while
   	  // this screen was in the background.
   	  mBookmarkAdapter.notifyDataSetChanged();
     }
   
   /**
    * Each listener is bound to one row's bookmark. It fills the text field and the shared item,
    * but nothing is added until the add button is pressed.
    */
   class FavoriteItemOnClickListener implements View.OnClickListener {
   	     public BookmarkItem mItem;
   	 	 
   	 	 public FavoriteItemOnClickListener(BookmarkItem item) {
   	 		mItem = item;
   	 		}
   	 	 
   	 	 public void onClick(View v) {
   	 		if (mItem != null) {
   	 			mUrlET.setText(mItem.url);
   	 			mQuicklinkItem.mUrl = mItem.url;  
   	 			mQuicklinkItem.mname = mItem.title;
   	 			}
   	 		
   	         }
   	       }
   
   public class BookmarkAdapter extends ArrayAdapter<BookmarkItem>{
	        private Activity mActivity;
	        public BookmarkAdapter(Activity activity, ArrayList<BookmarkItem> items) {
	   	    super(activity, R.layout.bookmark_item, items);
	   	    mActivity = activity;
	   	  }
   
	         @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
		    BookmarkItem item = getItem(position);
		    View row = convertView;
		    if(row == null) {
		           LayoutInflater inflater = mActivity.getLayoutInflater();
		           row = inflater.inflate(R.layout.bookmark_item, null);
		           }
		    row.setClickable(true);
		    // A new listener is set on every bind, because a recycled row may now show a different
		    // bookmark.
		    row.setOnClickListener(new FavoriteItemOnClickListener(item));
		    TextView title = (TextView) row.findViewById(R.id.bookmark_title);
		    TextView url   = (TextView) row.findViewById(R.id.bookmark_url);
		    ImageView icon = (ImageView) row.findViewById(R.id.bookmark_icon);
		    String itemTitle = item.title;
		    String itemUrl   = item.url;
		    title.setText(itemTitle);
		    url.setText(itemUrl);
		    icon.setImageResource(item.icon);
            
			ImageButton edit = (ImageButton) row.findViewById(R.id.bookmark_edit);	
			// The edit and delete buttons are hidden on this screen, although their listeners are
			// still attached for the item.
			edit.setVisibility(View.GONE);
			ImageButton delete = (ImageButton) row.findViewById(R.id.bookmark_delete);
			delete.setVisibility(View.GONE);
			BookmarkItemEditOnClickListener editListenter = new BookmarkItemEditOnClickListener(mActivity, item);
		    edit.setOnClickListener(editListenter);
		    BookmarkItemDeleteOnClickListenter deleteListenter = new BookmarkItemDeleteOnClickListenter(mActivity, item);
		    delete.setOnClickListener(deleteListenter);
		    return row;
		  }

}
}
