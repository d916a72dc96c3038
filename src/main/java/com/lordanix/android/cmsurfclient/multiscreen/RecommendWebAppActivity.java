/*
 * Shows a paged, scrollable list of recommended web apps read through RecommendWebAppEngines. Each
 * row has a button that adds the app to the quick links or, once it is added, opens its URL and
 * closes the activity. ContentPager appends 15-row pages to the shared mData list when the user
 * scrolls to the bottom, and onResume rebuilds mData from scratch. WebAppAdapter draws mData with
 * icons from a weak-reference cache and starts a server download for any row whose icon is not yet
 * a downloaded data file. When a download finishes, the item's icon fields are rewritten and
 * REFRESH_DATA is posted to mHandler, which redraws the list.
 */
package com.lordanix.android.cmsurfclient.multiscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.BaseActivity;
import com.lordanix.android.cmsurfclient.HomeView;
import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerCallBack;
import com.lordanix.android.cmsurfclient.provider.StatisticalDBManager;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkItem;
import com.lordanix.android.cmsurfclient.quicklink.QuickerEngines;
import com.lordanix.android.cmsurfclient.service.LoadCallBackIF;
import com.lordanix.android.cmsurfclient.service.ReqBean;
import com.lordanix.android.cmsurfclient.service.entry.RecommendWebAppEngines;
import com.lordanix.android.cmsurfclient.service.entry.RecommendWebAppItem;
import com.lordanix.android.utils.PublicFun;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;

public class RecommendWebAppActivity extends BaseActivity{
	
	private final static String TAG = RecommendWebAppActivity.class.getSimpleName();
	
	private TextView emptyNotify = null;
	
	private ListView mListView = null;
	private WebAppAdapter mWebAppAdapter;
	private List<RecommendWebAppItem> mData;
	private RecommendWebAppEngines mEngines;
	private ContentPager mPager;
	
	/**
	 * Both button listeners are single shared instances; each one finds its row through the item
	 * stored as the button's tag.
	 */
	private final AddToQuicklinkLinstener mAddToQuicklinkLinstener = new AddToQuicklinkLinstener();  
	private final OpenQuicklinkLinstener mOpenQuicklinkLinstener = new OpenQuicklinkLinstener();  
	
	public final static int REFRESH_DATA = 1;
	
	/**
	 * Counts how many pages have been appended to mData. mPage changes only in loadNext and is
	 * never reset, so it carries across onResume reloads.
	 */
	private class ContentPager {
		public static final int PAGE_SIZE = 15; 
		private int mPage = 0;
		
		// 加载下一页
		public void loadNext() {
			// The where string carries a LIMIT offset, count pair filled from args; with mPage 2
			// the query asks for 15 rows starting at row 30.
			String where = " 0 = 0 limit ?, ? ";
			String[] args = { String.valueOf(mPage * PAGE_SIZE),
					String.valueOf(PAGE_SIZE) };
			List<RecommendWebAppItem> list = mEngines.getWebApps(where, args); 
			if(null != list && !list.isEmpty()){
				// mPage advances only on a non-empty result, so after an empty page the next call
				// retries the same offset instead of skipping past it.
				mPage++;
				Log.i("ContentPager", "loadNext size-->" + list.size());
				mData.addAll(list);
				refreshDataToUI();
			}
		}
		
		public void loadAll(){
			// On the first load there is nothing to restore, so one page is fetched, and mPage
			// becomes 1 if it returned rows.
			if(mPage == 0){
				loadNext();
			}else{
				// Refetches every row paged in so far in one query and leaves mPage unchanged;
				// after three pages this is limit 0, 45. The caller must clear mData first, as
				// loadWebAppData does, or rows appear twice.
				String where = " 0 = 0 limit 0, ? ";
				String[] args = { String.valueOf(mPage * PAGE_SIZE) };
				List<RecommendWebAppItem> list = mEngines.getWebApps(where, args); 
				if(null != list && !list.isEmpty()){
					Log.i("ContentPager", "loadAll size-->" + list.size());
					mData.addAll(list);
					refreshDataToUI();
				}
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before the content view is set, so it comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_quicklink_app_list);

		emptyNotify = (TextView) findViewById(R.id.webapp_empty_tv);
		emptyNotify.setVisibility(View.GONE);
		
		mListView = (ListView) findViewById(R.id.add_quicklink_app_list);
		mData = new ArrayList<RecommendWebAppItem>();
		mEngines = new RecommendWebAppEngines(this);
		mPager = new ContentPager();
		
		mWebAppAdapter = new WebAppAdapter(this);
		mListView.setAdapter(mWebAppAdapter);
		
		mListView.setOnScrollListener(new OnScrollListener(){

			@Override
		    public void onScrollStateChanged(AbsListView view, int scrollState) {    
                switch (scrollState) {  
            	case OnScrollListener.SCROLL_STATE_IDLE:   
                    break;    
                case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:   
                    break;    
                case OnScrollListener.SCROLL_STATE_FLING:   
                    break; 
                default:
                	break;
                }    
            }    
		    
            @Override
            public void onScroll(AbsListView view, int firstVisableItem, int visibleItemCount, int totalItemCount) { 
                // True when the last adapter row is visible. This also holds for an empty list (0
                // + 0 == 0), so a page is requested whenever the listener reports this state;
                // loadNext adds nothing when the query returns no rows.
                if (firstVisableItem + visibleItemCount == totalItemCount) {	
                	mPager.loadNext();
                }
            }
        });
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// mData is cleared and reloaded on every resume. refreshDataToUI then runs unconditionally
		// because loadAll and loadNext refresh only when rows came back, and the empty-state text
		// must still appear when none did.
		loadWebAppData();
		refreshDataToUI();
	}
	
    /**
     * The handler is built when the activity is constructed on the main thread, so the adapter
     * refresh it performs runs there whichever thread sends REFRESH_DATA.
     */
    private final Handler mHandler = new Handler() {    
        @Override    
        public void handleMessage(Message msg) {    
            switch (msg.what) {    
            	case REFRESH_DATA:    
            		Log.d(TAG, "handleMessage: REFRESH_DATA ");
            		// Drops any REFRESH_DATA still queued, so several downloads finishing close
            		// together cause one redraw rather than one each.
            		mHandler.removeMessages(REFRESH_DATA);
            		mWebAppAdapter.notifyDataSetChanged();
	                break;  
            }    
        }    
    };    
    
	private class AddToQuicklinkLinstener implements OnClickListener{
			    
		@Override     
	    public void onClick(View v) {     
			try{
		    	ImageView btnIV = (ImageView) v;
		    	RecommendWebAppItem item = (RecommendWebAppItem)btnIV.getTag();
		    	
				// Copies the row into a new quick-link entry. The placement page comes from
				// RecommendTabManagerActivity.quickLinkPage, and the icon falls back to the
				// bundled default path when the item has none.
				QuickerEngines dataMgr = new QuickerEngines(RecommendWebAppActivity.this, SurfManagerCallBack.getInstance().getMulttiIF());
				QuickLinkItem qlinkItem = new QuickLinkItem();
				qlinkItem.mname = item.name;
				qlinkItem.mUrl = item.url;
				qlinkItem.mVersion = "0";
				qlinkItem.mFlag = QuickLinkItem.FLAG_SIMPLE;
				qlinkItem.mType = QuickLinkItem.TYPE_WEBAPP;
				qlinkItem.mPage = RecommendTabManagerActivity.quickLinkPage;
				
				qlinkItem.mServerId = item.serverId;
				qlinkItem.mIconsrc = item.iconsrc;
				qlinkItem.mIcon = "msb/webapp_default.png";	
				if(!TextUtils.isEmpty(item.icon)) {
					qlinkItem.mIcon = item.icon;
				}
				qlinkItem.mnamedefault = 1;
				
				// Only a successful add changes the row: state becomes 1, and setStateOfItem
				// rebinds the button, whose image and listener follow isAddedToQuickLink. The
				// statistics record below is written whether or not the add succeeded.
				if (dataMgr.addToQlink(qlinkItem, 3)){
					item.state = 1;
					setStateOfItem(item, btnIV);
				} 
				
				StatisticalDBManager.getInstance(getApplicationContext())
						.webOrGameApptoDB(8,
								item.name, item.url, true);
			}catch(Exception e){
				Log.e(TAG, "AddToQuicklinkLinstener Exception: " + e.getMessage());
				e.printStackTrace();
			}
	    } 
	}
	
	private class OpenQuicklinkLinstener implements OnClickListener{
		@Override     
	    public void onClick(View v) {  
			Log.d(TAG, "enter OpenQuicklinkLinstener");
			try{
				ImageView btnIV = (ImageView)v;
			    RecommendWebAppItem item = (RecommendWebAppItem)btnIV.getTag();
			    
			    Log.d(TAG, "enter OpenQuicklinkLinstener-->"+ item.url);
				// Opens the item's URL through the multi-screen interface and records the open
				// with false, where the add path records true. It then closes this activity.
				SurfManagerCallBack.getInstance().getMulttiIF().OpenMultiScreenUrl(item.url);
				StatisticalDBManager.getInstance(getApplicationContext())
						.webOrGameApptoDB(8,
								item.name, item.url, false);
				finish();
			}catch(Exception e){
				Log.e(TAG, "OpenQuicklinkLinstener Exception: " + e.getMessage());
				e.printStackTrace();
			}
	    } 
	}
	
	/**
	 * Switches between the empty-state text and the list; the adapter is notified only when there
	 * is something to show.
	 */
	private void refreshDataToUI(){
		Log.i(TAG, "refreshDataToUI mData --->" + mData.size());
		
		if (mData.isEmpty()) {
			emptyNotify.setText(R.string.recommend_webapp_empty_text);
			emptyNotify.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			emptyNotify.setVisibility(View.GONE);
			
			mWebAppAdapter.notifyDataSetChanged(); 
		}
	}
	
	private void loadWebAppData(){
		mData.clear();		
		mPager.loadAll();
    }
	
	/**
	 * Storing the item as the button's tag is what lets the shared listeners find their row. The
	 * image and listener are chosen again on every bind because list rows are recycled.
	 */
	private void setStateOfItem(RecommendWebAppItem item, ImageView btnIV){
		btnIV.setClickable(true);
    	btnIV.setImageResource((item.isAddedToQuickLink() ? R.drawable.webapp_open_selector : R.drawable.webapp_add_selector));
    	btnIV.setOnClickListener((item.isAddedToQuickLink() ? mOpenQuicklinkLinstener : mAddToQuicklinkLinstener)); 
    	btnIV.setTag(item);
	}
	
	private class WebAppAdapter extends BaseAdapter{
		private Context mContext;
		/**
		 * Bitmaps keyed by icon path and held weakly so they can be reclaimed; a cleared entry is
		 * reloaded on the next getView.
		 */
		private Map<String, WeakReference<Bitmap>> mImageCache = new HashMap<String, WeakReference<Bitmap>>();
		
		public WebAppAdapter(Context context) {
			this.mContext = context;
		}

		
		@Override
		public int getCount() {
			return (mData == null ? 0 : mData.size());
		}

		@Override
		public Object getItem(int position) {
			return (mData == null ? null : mData.get(position));
		}

		@Override
		public long getItemId(int position) {
			return (mData == null ? -1 : position);
		}
		
		@Override
		public void notifyDataSetChanged() {
			// Removes entries whose bitmap has been collected before redrawing, so the map does
			// not keep growing with dead keys.
			Iterator<Map.Entry<String, WeakReference<Bitmap>>> ite = mImageCache.entrySet().iterator();
			while (ite.hasNext()) {
				Map.Entry<String, WeakReference<Bitmap>> item = ite.next();
				WeakReference<Bitmap> ref = item.getValue();
				if (ref == null || ref.get() == null) {
					ite.remove();
				}
			}
			super.notifyDataSetChanged();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			
			// Recycled rows keep their ViewHolder in the view's tag, so the four child lookups
			// happen only when a row is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.add_quicklink_app_list_item, null);
				
				holder = new ViewHolder();
				holder.iconIV = (ImageView) convertView.findViewById(R.id.webapp_image);
				holder.nameTV = (TextView) convertView.findViewById(R.id.webapp_name);
				holder.desTV = (TextView) convertView.findViewById(R.id.webapp_content);
				holder.btnIV = (ImageView) convertView.findViewById(R.id.btn_add_quicklink);
				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			try {
				RecommendWebAppItem item = mData.get(position);

				holder.nameTV.setText(item.name);
				holder.desTV.setText(item.description);

				Bitmap channelIcon = null;
				
				Log.i(TAG, "getView item.icon =" + item.icon);	
				if(!TextUtils.isEmpty(item.icon)) {
					// With iconsrc 1, which loadIconFromServer sets after a download, item.icon is
					// read as a data file. Otherwise it is read from assets and a server download
					// is also requested.
					if (1 == item.iconsrc) {
						//load the local image
						WeakReference<Bitmap> ref = mImageCache.get(item.icon);
						if (ref == null || ref.get() == null) {
							ref = new WeakReference<Bitmap>(HomeView.getImageFromDataFile(mContext, item.icon));
							mImageCache.put(item.icon, ref);
						}
						channelIcon = ref.get();
					} else {	
						//load the initial image
						WeakReference<Bitmap> ref = mImageCache.get(item.icon);
						if (ref == null || ref.get() == null) {
							ref = new WeakReference<Bitmap>(HomeView.getImageFromAssetFile(mContext, item.icon));
							mImageCache.put(item.icon, ref);
						}
						channelIcon = ref.get();
										
						loadIconFromServer(item);
					}
				} else {
					// With no icon, the default asset is shown, cached under its own path as the
					// key, and a download is still requested.
					WeakReference<Bitmap> ref = mImageCache.get("msb/webapp_default.png");
					if (ref == null || ref.get() == null) {
						ref = new WeakReference<Bitmap>(HomeView.getImageFromAssetFile(mContext, "msb/webapp_default.png"));
						mImageCache.put("msb/webapp_default.png", ref);
					}
					channelIcon = ref.get();
					
					loadIconFromServer(item);
				}
				
				holder.iconIV.setImageBitmap(channelIcon);
				
				setStateOfItem(item, holder.btnIV);
				                          
		    } catch (Exception e) {
		    	Log.e(TAG, "WebAppAdapter getView Exception: " + e.getMessage());
		    	e.printStackTrace();
		    }
			
			return convertView;
		}
	}
	
	private class ViewHolder {
		ImageView iconIV;
		TextView nameTV;
		TextView desTV;
		ImageView btnIV;
	}
	
	void loadIconFromServer(final RecommendWebAppItem item) {
		// Skips rows already downloading and rows whose downloadImgState is not 1, so repeated
		// getView calls for one row start at most one request at a time.
		if (item.isIconLoading || 1 != item.downloadImgState) {
			return;
		}
		
		item.isIconLoading = true;
		ReqBean reqBean = new ReqBean();
		ReqBean.IconBean iconBean = reqBean.new IconBean(item.serverId, item.imageUrl, item.icon, -1);
		
		iconBean.setLoadCallBackIF(new LoadCallBackIF() {
			@Override
			public boolean onSuccess(HttpResponse response, ReqBean reqBean) {
				if (reqBean != null) {
					String filename = reqBean.getFileName();
					Log.i(TAG, "loadIconFromServer >>onSuccess  filename=" + filename + "  url=" + reqBean.getUrl());  
					// The item switches to the saved file only after PublicFun.downImageSuccess
					// accepts it. The icon then takes the file name and iconsrc becomes 1, so the
					// next getView reads it from data files instead of assets.
					if(null != filename && PublicFun.downImageSuccess(TAG,
							RecommendWebAppActivity.this, filename)) {		
						Log.i(TAG, "loadIconFromServer item.icon =" + item.icon);						
						item.icon = reqBean.getFileName();
						item.iconsrc = 1;
						mHandler.sendEmptyMessage(REFRESH_DATA);
					} 
					item.isIconLoading = false;
				}
	
				return false;
			}

			@Override
			public void onError(HttpResponse response, ReqBean reqBean) {
				Log.i(TAG, "loadIconFromServer() on error() url =" + reqBean.getUrl());	
				item.isIconLoading = false;
			}
		});
		mEngines.loadIconRequest(iconBean);
	}
	
}
