/*
 * Lists recommended game apps page by page, and lets each row either add the app as a quick link
 * or open it. ContentPager reads pages of 15 rows from RecommendGameAppEngines into the shared
 * mData list, which the adapter draws. Each resume clears mData and reloads every page read so
 * far, and scrolling to the bottom reads the next page. Rows whose icons are missing or come from
 * assets request a server icon; a finished download rewrites the item's icon fields and posts
 * REFRESH_DATA so the handler redraws the list. Two shared listeners handle add and open clicks
 * and find their item through the button's tag.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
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
import com.lordanix.android.cmsurfclient.service.entry.RecommendGameAppEngines;
import com.lordanix.android.cmsurfclient.service.entry.RecommendGameAppItem;
import com.lordanix.android.utils.PublicFun;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;

public class RecommendGameAppActivity extends BaseActivity
{

	private static final String TAG = RecommendGameAppActivity.class.getSimpleName();

	private TextView emptyNotify = null;
	private ListView mListView = null;
	
	private GameAppAdapter mGameAppAdapter;

	private ContentPager mPager;

	private RecommendGameAppEngines mEngines;
	private List<RecommendGameAppItem> mData;
	
	/**
	 * Single instances shared by every row; setStateOfItem tags each button with its item so these
	 * listeners know which app was tapped.
	 */
	private final AddToQuicklinkLinstener mAddToQuicklinkLinstener = new AddToQuicklinkLinstener();
	private final OpenQuicklinkLinstener mOpenQuicklinkLinstener = new OpenQuicklinkLinstener();
	
	public static final int REFRESH_DATA = 1;	
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            	case REFRESH_DATA:
            	{
            		Log.d(TAG, "handleMessage: REFRESH_DATA ");
            		// Drops queued duplicates, so several icon downloads finishing together cause
            		// one redraw.
            		mHandler.removeMessages(REFRESH_DATA);
                    mGameAppAdapter.notifyDataSetChanged();       
            		break;
            	}	
		    }
		}
    };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_quicklink_app_list);
		
		emptyNotify = (TextView) findViewById(R.id.webapp_empty_tv);
		emptyNotify.setVisibility(View.GONE);
		mListView = (ListView)findViewById(R.id.add_quicklink_app_list);
		
		mData = new ArrayList<RecommendGameAppItem>();
		mEngines = new RecommendGameAppEngines(this);
		mPager = new ContentPager();
		mGameAppAdapter = new GameAppAdapter(this);
		mListView.setAdapter(mGameAppAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True once the last row is visible, which asks for the next page; repeated
				// callbacks at the bottom query again, and loadNext appends only when rows come
				// back.
				if(firstVisibleItem + visibleItemCount == totalItemCount){
					mPager.loadNext();
				}
			}
			
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		loadWebAppData();
		
		refreshDataToUI();
	}
	
	/**
	 * Shows the empty text in place of the list when mData has no rows; otherwise tells the
	 * adapter to redraw.
	 */
	private void refreshDataToUI() {
		Log.i(TAG, "refreshDataToUI mData --->"+mData.size());
		if (mData.isEmpty()) {
			emptyNotify.setText(R.string.recommend_gameapp_empty_text);
			emptyNotify.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}else{
			mListView.setVisibility(View.VISIBLE);
			emptyNotify.setVisibility(View.GONE);
			mGameAppAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * mData is cleared first because loadAll re-reads every page already loaded, which would
	 * otherwise duplicate rows.
	 */
	private void loadWebAppData(){
		mData.clear();
		mPager.loadAll();
	}
    
    private class ContentPager{
	    public static final int PAGE_SIZE = 15;
	    
	    /**
	     * Number of pages read so far; it also sets the offset of the next read.
	     */
	    private int mPage = 0;
	    
	    public void loadNext(){
	    	String where = " 0 = 0 limit ?, ? ";
	    	// Offset then count: with mPage 2 this reads rows 30 to 44.
	    	String [] args = {String.valueOf(mPage * PAGE_SIZE), String.valueOf(PAGE_SIZE)};
	    	List<RecommendGameAppItem> list = mEngines.getGameApps(where, args);
	    	if(list != null && !list.isEmpty()){
	    		// Advances only when rows came back, so an empty result leaves the same offset for
	    		// the next try.
	    		mPage ++ ;
	    		Log.i("ContentPager", "loadNext size-->"+list.size());
	    		mData.addAll(list);
	    		refreshDataToUI();
	    	}
	    }
	    
	    public void loadAll(){
	    	// On the first resume nothing is loaded yet, so only the first page is read.
	    	if(mPage == 0)
	    		loadNext();
	    	else{
	    		// Re-reads all loaded pages in one query, for example limit 0, 30 when mPage is 2;
	    		// mPage itself is not changed.
	    		String where = " 0 = 0 limit 0, ? ";
	        	String [] args = {String.valueOf(mPage * PAGE_SIZE)};
	        	List<RecommendGameAppItem> list = mEngines.getGameApps(where, args);
	        	if(list != null && !list.isEmpty()){
	        		Log.i("ContentPager", "loadAll size-->"+list.size());
		    		mData.addAll(list);
		    		refreshDataToUI();
	        	}
	    	}
	    }
    }
	
	private class GameAppAdapter extends BaseAdapter{

		private Context mContext;
		
		public GameAppAdapter(Context context){
			mContext = context;
		}
		
		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData == null ? null : mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return mData == null ? -1 : position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row view when one is given.
			if(convertView == null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.add_quicklink_app_list_item, null);
			}
			
			// Any failure while filling the row is logged, and the view is returned as far as it
			// got.
			try{
				ImageView iconIV = (ImageView) convertView.findViewById(R.id.webapp_image);
		        TextView nameTV = (TextView) convertView.findViewById(R.id.webapp_name);
		        TextView desTV = (TextView) convertView.findViewById(R.id.webapp_content);
		        ImageView btnIV = (ImageView) convertView.findViewById(R.id.btn_add_quicklink);
		        
		        RecommendGameAppItem item = mData.get(position);
		        
		        nameTV.setText(item.name);
		        desTV.setText(item.description);
		        
		        Bitmap channelIcon = null;
		        
				if(!TextUtils.isEmpty(item.icon)){
					// iconsrc 1 reads the icon from the data files, the value a finished download
					// sets; otherwise the asset copy is shown and a server copy is requested.
					if (1 == item.iconsrc) {
			            channelIcon = HomeView.getImageFromDataFile(mContext, item.icon);
		            } else {
		            	  channelIcon = HomeView.getImageFromAssetFile(mContext,item.icon);
		            	  loadIconFromServer(item);
		            }
				}else{
					// With no icon name, the default asset is shown while a download is requested.
					channelIcon = HomeView.getImageFromAssetFile(mContext,"msb/webapp_default.png");
					loadIconFromServer(item);
				}
				
				iconIV.setImageBitmap(channelIcon);
		        
		        setStateOfItem(item, btnIV);
			}catch(Exception e){
				Log.e(TAG, "GameAppAdapter getView Exception: "+e.getMessage());
				e.printStackTrace();
			}

			return convertView;
		}
	}
	
	private void setStateOfItem(RecommendGameAppItem item, ImageView btnIV){ 
		// Button image and listener both follow isAddedToQuickLink, so the image and the click
		// action always agree.
		btnIV.setClickable(true);
        
		btnIV.setImageResource(item.isAddedToQuickLink() ? R.drawable.webapp_open_selector : R.drawable.webapp_add_selector);
        btnIV.setOnClickListener(item.isAddedToQuickLink() ? mOpenQuicklinkLinstener : mAddToQuicklinkLinstener);
        btnIV.setTag(item);
	}	
	
	private class AddToQuicklinkLinstener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			try{
				ImageView btnIV = (ImageView)v;
				RecommendGameAppItem item = (RecommendGameAppItem)btnIV.getTag();
				QuickerEngines dataMgr = new QuickerEngines(RecommendGameAppActivity.this,
			                SurfManagerCallBack.getInstance().getMulttiIF());
				
				// The default asset icon is replaced by the item's own icon name when it has one.
				QuickLinkItem qlinkItem=new QuickLinkItem();
				qlinkItem.mname = item.name;
				qlinkItem.mUrl = item.url;
				qlinkItem.mVersion = "0";
				qlinkItem.mFlag = QuickLinkItem.FLAG_SIMPLE;
				qlinkItem.mPage = RecommendTabManagerActivity.quickLinkPage;
				qlinkItem.mType = QuickLinkItem.TYPE_GAMEAPP;
				qlinkItem.mServerId = item.serverId;
				qlinkItem.mIconsrc = item.iconsrc;
				qlinkItem.mIcon = "msb/webapp_default.png";
				if(!TextUtils.isEmpty(item.icon))
					qlinkItem.mIcon = item.icon;
				qlinkItem.mnamedefault = 1;
			    // On success the item's state is set to 1 and the button state is re-applied in
			    // place, without waiting for a list redraw; the statistic below is written whether
			    // or not the add succeeded.
			    if(dataMgr.addToQlink(qlinkItem,3)) {
			      item.state = 1;
			      setStateOfItem(item, btnIV);
			    }
			    //record to db
				StatisticalDBManager.getInstance(getApplicationContext()).webOrGameApptoDB(9, item.name, item.url, true);
			
			}catch(Exception e){
				Log.e(TAG, "AddToQuicklinkLinstener Exception: "+e.getMessage());
				e.printStackTrace();
			}
		}
		
	}
	
	private class OpenQuicklinkLinstener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Log.d(TAG, "enter OpenQuicklinkLinstener");
			try{
				ImageView btnIV = (ImageView)v;
				RecommendGameAppItem item = (RecommendGameAppItem)btnIV.getTag();
				Log.d(TAG, "enter OpenQuicklinkLinstener-->"+item.url);
				// Opens the URL through the multi-screen interface, records the open with flag
				// false, then closes this list.
				SurfManagerCallBack.getInstance().getMulttiIF().OpenMultiScreenUrl(item.url);
				//record to db
				StatisticalDBManager.getInstance(getApplicationContext()).webOrGameApptoDB(9, item.name, item.url, false);
				finish();
			}catch(Exception e){
				Log.e(TAG, "OpenQuicklinkLinstener Exception: "+e.getMessage());
				e.printStackTrace();
			}
		}
	}
	
    /**
    * Description: load icon from server
    * 
    * @param item 
    */
  	void loadIconFromServer(final RecommendGameAppItem item) {
  		Log.i(TAG, "loadIconFromServer item.downloadImgState = "+item.downloadImgState);
  		// Returns early unless the item's downloadImgState is 1 and no load is already marked in
  		// progress.
  		if (1 != item.downloadImgState||item.isIconLoading) {                  
  			return;
  		}
  		
  		// The request carries the server id, image URL and current icon name; the callback below
  		// updates this same item.
  		ReqBean.IconBean iconBean = new ReqBean().new IconBean(
  					item.serverId,
  					item.imageUrl, item.icon, -1);
  			iconBean.setLoadCallBackIF(new LoadCallBackIF() {
  				
  				@Override
  				public boolean onSuccess(HttpResponse response,
  						ReqBean bean)
  				{
  					if (bean != null) 
  					{	
  						String filename = bean.getFileName();
  						Log.i(TAG, "loadIconFromServer >>onSuccess "+" filename="+filename + "  url=" + bean.getUrl());
  						// The icon fields change only when a file name came back and the saved
  						// image checks out; iconsrc 1 then makes getView read it from the data
  						// files.
  						if( filename != null  && PublicFun.downImageSuccess(TAG, RecommendGameAppActivity.this,
  								filename)) {
  								Log.i(TAG, "loadIconFromServer item.icon ="+item.icon);
  								item.icon = bean.getFileName();
  								item.iconsrc = 1;
  							mHandler.sendEmptyMessage(REFRESH_DATA);
  						}
  						
  						// Cleared after any success callback with a bean, whether or not the image
  						// was usable; onError clears it as well.
  						item.isIconLoading = false;			
  					}
  					return false;
  				}
  				@Override
  				public void onError(HttpResponse response,
  						ReqBean bean) {
  					Log.i(TAG, "loadIconFromServer() on error() url =" + bean.getUrl()); 	
  					item.isIconLoading = false;			
  				}
  			});
  			// Hands the request to the engines, which report back through the callback set above.
  			mEngines.loadIconRequest(iconBean);
  			   
  	}
}
