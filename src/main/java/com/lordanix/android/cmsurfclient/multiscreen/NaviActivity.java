/*
 * Builds a quick link from a typed URL and stores it through QuickerEngines, beside an expandable
 * navigation list. When a shared-preference flag is set, a background thread turns the navigation
 * engines' labels and rows into group titles and fixed-width item chunks. A message then makes the
 * main-thread handler pass both lists to the list view. setUrlToTabUrl seeds the shared quick link
 * item and the text field. When the URL is unchanged, the add button reuses that item's name, and
 * it closes the activity once the link is stored.
 */
package com.lordanix.android.cmsurfclient.multiscreen;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.SurfManagerCallBack;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkItem;
import com.lordanix.android.cmsurfclient.quicklink.QuickerEngines;
import com.lordanix.android.cmsurfclient.service.entry.Label;
import com.lordanix.android.cmsurfclient.service.entry.NaviEngines;
import com.lordanix.android.cmsurfclient.service.entry.NaviItem;
import com.lordanix.android.cmsurfclient.service.entry.Row;
import com.lordanix.android.cmsurfclient.urltip.UrlTipItem;
import com.lordanix.utils.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class NaviActivity extends Activity implements AddQuickLinkIF{
    private static final String TAG ="NaviActivity";
    
	ExpandableListViewRlt mExpandableListViewRlt; //导航列表控件
	HomeViewIF mHomeViewIF; //首页数据接口。
	private List<String> groupArray;
	private List<List<List<NaviItem>>> childArray;//子数据
	
	/**
	 * Reused across clicks and setUrlToTabUrl calls, so the add handler can compare the typed URL
	 * with the last URL and name stored here.
	 */
	private final QuickLinkItem mQuicklinkItem = new QuickLinkItem();
	   
	private Button mAddBtn;
	private EditText mUrlET;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.surf_navi);
	    init();
	}
	
	void init(){
		mUrlET = (EditText)findViewById(R.id.input_url);
		mAddBtn = (Button)findViewById(R.id.add_quicklink_url);
		initYellowPage();
		mAddBtn.setOnClickListener(new View.OnClickListener(){
			@Override
	      public void onClick(View v) {
		    String url = mUrlET.getText().toString();
            if(TextUtils.isEmpty(url)) {
                Log.d(TAG,"addToQlink:the item is quicklink_empity");
                // Duration 0 is Toast.LENGTH_SHORT; nothing is stored for an empty field.
                Toast.makeText(NaviActivity.this,R.string.quicklink_empity, 0).show();
            } else {
                // Stays 1 only when an existing non-null name is kept for an unchanged URL; both
                // other paths use the URL as the name and reset it to 0.
                mQuicklinkItem.mnamedefault = 1;
                if(url.equals(mQuicklinkItem.mUrl)) {//the url is the same as the last item's url,so is the name
                    if(null == mQuicklinkItem.mname) {
                        mQuicklinkItem.mname = mQuicklinkItem.mUrl;
                    	mQuicklinkItem.mnamedefault = 0;
                    }
                } else {
                    mQuicklinkItem.mUrl = url;
                    mQuicklinkItem.mname = url;
                    mQuicklinkItem.mnamedefault = 0;
                }
                mQuicklinkItem.mVersion = "0";
                mQuicklinkItem.mFlag = QuickLinkItem.FLAG_SIMPLE;
                mQuicklinkItem.mType = QuickLinkItem.TYPE_SIMPLE;
                mQuicklinkItem.mIconsrc = 0;
                mQuicklinkItem.mIcon = "quicklink.png";
                mQuicklinkItem.mPage = RecommendTabManagerActivity.quickLinkPage;
                QuickerEngines dataMgr = new QuickerEngines(getApplicationContext(),
                                                            SurfManagerCallBack.getInstance().getMulttiIF());
                // The activity closes only when the add succeeds; on failure it stays open with
                // the typed URL still in the field.
                if(dataMgr.addToQlink(mQuicklinkItem,3)) {
                	finish();
              }
            }   
		   }
		});
	}
	void initYellowPage() {
		Log.d(TAG,"initYellowPage...");
	    mExpandableListViewRlt = (ExpandableListViewRlt)findViewById(R.id.expandablelistviewrlt_layout);
	    if(null != mExpandableListViewRlt) {
	      mExpandableListViewRlt.init(mHomeViewIF,this);
	      mExpandableListViewRlt.setIsAddQuickLink(true);
	    }
	    // The list is filled only when this flag was saved as true; otherwise no data is loaded
	    // into it.
	    boolean isbacked = this.getSharedPreferences("BACKUP_ACCESS_TO_DB",0).getBoolean("WHETHER_BACKUP_ACCESS_TO_DB", false);
	    Log.d(TAG,"initYellowPage...isbacked = "+isbacked);
	    if(isbacked == true)
	       onReloadData(2);
	  }
	
	 void onReloadData(int enginesmodule) {
		
	    // Only module 2 is handled; any other value loads nothing.
	    switch(enginesmodule) {
	      case 2:
	    	  new Thread()
		      {
		        @Override
		        public void run()
		        {
		            loadData();
		        }
		      }.start();
	    	break;
	    }
	  }

	private static final int REFRESHDATA = 1;
	/**
	 * Created on the main thread along with the activity, so REFRESHDATA posted from the loader
	 * thread updates the list view on the UI thread.
	 */
	private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) 
       {
        	
	        switch (msg.what) 
	        {
	            case REFRESHDATA:
	            	if(mExpandableListViewRlt != null) { 
			            mExpandableListViewRlt.setExpandableData(groupArray,childArray);
					}
	            	break;
	            default:
	            	break;
	        }
        }
    };
	
  void loadData() {
		Log.d(TAG,"enter loadData");
		
		if(loadNaviPageData()){
			// loadNaviPageData returns true on every path, so the refresh is always posted, with
			// empty lists when no engines or items exist.
			mHandler.sendEmptyMessage(REFRESHDATA);
		}
  }
  /**
   * Empties the group titles and each nested chunk, innermost first, before clearing the outer
   * list.
   */
  void  clearList() 
  {
	    if(null != groupArray) {
	      groupArray.clear();
	    }
	    if(null != childArray) {
	      List<List<NaviItem>> child_first;
	      for(int i = 0; i < childArray.size(); i++) {
	    	  child_first = childArray.get(i);
	        if(null != child_first) {
	        	List<NaviItem> items;
	          for(int j = 0; j < child_first.size(); j++ ) {
	        	  items = child_first.get(j);
	            if(null != items) {
	              items.clear();
	            }
	          }
	          child_first.clear();
	        }
	      }
	      childArray.clear();
	    }
	  }
  /**
   * Builds fresh lists on each call instead of clearing the old ones, so the handler reads
   * whichever pair was last assigned; synchronized keeps two loader threads from interleaving
   * here.
   */
  private synchronized boolean loadNaviPageData () 
  {
       
	    Log.w(TAG,"loadNaviPageData...");
	    groupArray = new ArrayList<String>();
		childArray = new ArrayList<List<List<NaviItem>>>();
	   Log.w(TAG,"loadNaviPageData...1");
	    NaviEngines naviengines = SurfManagerActivity.mMsbInstance.getNaviEngines();
	    Log.w(TAG,"loadNaviPageData... naviengines 2= "+naviengines);
	    if(naviengines == null  || naviengines.items == null) {
	      return true;
	    }
	    Log.w(TAG,"loadNaviPageData...2 naviengines.items.size = "+naviengines.items.size());
	    
	    for(int i = 0;i < naviengines.items.size(); i++) 
	    {
	      Label label = naviengines.items.get(i);
	      if(label == null || label.rows == null || label.rows.isEmpty()) 
	      {
	        continue;
	      }
	     
	      // A title is added for every label that has rows, and a matching child entry is added
	      // below even if all its rows are skipped, which keeps group and child indices aligned.
	      groupArray.add(label.lable);
	       Log.w(TAG,"loadNaviPageData...2 label.lable = "+label.lable);
          List<List<NaviItem>> rowArrayList = new ArrayList<List<NaviItem>>();
	      List<NaviItem> NaviItems;
	      for(int j = 0; j < label.rows.size(); j++) 
	      {
	    	Row row = label.rows.get(j);	  
	    	ArrayList<NaviItem> rowItems = new ArrayList<NaviItem>();
	        if(row == null || row.items == null||row.items.isEmpty()) 
	        {
	          continue;
	        }   
	        for(int k = 0; k < row.items.size(); k++) 
	        {
	        	rowItems.add(row.items.get(k));
	        }	        	
	      	   
	      	// Splits the row into chunks of row.column items: with column 3 and 7 items, chunks
	      	// close at sizes 3 and 6, and the leftover single item is added by the check below,
	      	// giving chunks of 3, 3 and 1.
	      	NaviItems = new ArrayList<NaviItem>();
	      	for(int l = 0;l < rowItems.size(); l++) 
	      	{
	      		NaviItems.add(rowItems.get(l));
	      		
	      		if(NaviItems.size() == NumberUtils.getInt(row.column)) {
	      			rowArrayList.add(NaviItems);
	      			NaviItems = new ArrayList<NaviItem>();
	      		 }
	      	}
	      	// Adds a short last chunk; if column comes out 0 or less, no chunk ever matches it and
	      	// this test fails too, so the row adds nothing.
	      	if(NaviItems.size() > 0 
	                    && NaviItems.size() < (NumberUtils.getInt(row.column)))
                 rowArrayList.add(NaviItems);
	    	
	      }       
	      childArray.add(rowArrayList);
	    } 
	      return true;
	    
	  }
  
public
void onResume(int tabID) {
   
}

@Override
public void onclick(UrlTipItem item) {
	
}
@Override
public void setUrlToTabUrl(QuickLinkItem item) {
	// Stores both URL and name, so a later click with the same URL in the field keeps this name.
	if (item != null) 
    {
		mQuicklinkItem.mUrl = item.mUrl;
    	mQuicklinkItem.mname = item.mname;
    	mUrlET.setText(item.mUrl);
    }
	
}
}
