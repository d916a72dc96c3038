/*
 * Hosts a two-tab screen whose first tab embeds AddQuicklinkRecommendTabActivity and whose second
 * embeds AddQuicklinkPageTabActivity. onCreate reads the launch extras and maps the requested
 * selector to an outer tab plus an inner tab index. It passes that inner index and the entry
 * source on to the first tab's intent, then builds both tabs and selects one. The page number from
 * the extras goes into the static quickLinkPage, which AddQuicklinkRecommendTabActivity resets to
 * -1 when it is destroyed.
 */
package com.lordanix.android.cmsurfclient.multiscreen;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.BaseTabActivity;
import com.lordanix.android.cmsurfclient.R;

/**
 * 推荐手机报TapActivity
 * @Deprecated no longer use
 * 
 */
@Deprecated
public class AddQuicklinkPageTabManagerActivity extends BaseTabActivity {

	/** 手机报 tab标识符 */
	public static final int TAB_SURFPHONENEWS = 0x10;
	
	/** web应用 tab标识符 */
	public static final int TAB_ADDWEBAPP = 0x20;
	
	/** 游戏应用 tab标识符 */
	public static final int TAB_ADDGAMEAPP = 0x30;
	
	/** 推荐tab标识符 */
	public static final int TAB_RECOMMEND = 0x00;
	
	/** 添加quickLink的tab标识符 */
	public static final int TAB_ADDQUICKLINK  = 0x01;

	private static final String TAG = "AddQuicklinkPageTabManagerActivity";
	
    TabHost mTabHost;
    TabWidget mTabWidget;
    TabHost.TabSpec mTabLeft;
    TabHost.TabSpec mTabRight;
	/**
	 * Shared across instances. Only a positive Quicklink_PAGE extra overwrites it, because getInt
	 * reads a missing key as 0. A launch without that extra therefore keeps the previous value
	 * until the recommend activity's onDestroy sets it back to -1.
	 */
	public static int quickLinkPage = -1;
	public static final String Quicklink_PAGE = "Quicklink_PAGE";
    public static final String SELECTTABINDEX = "enter_index";//选择的tab页索引
    public static final String ADDQUICKLINK_ACTIVITY = "AddQuicklinkPageTabManagerActivity";
    public static final String ENTERFROM_DESK = "enterfrom_desk";//来源桌面
    public static final String ENTERFROM_QUICKLINK = "enterfrom_quicklink";//来源quicklink添加
    public static final String ENTERFROM_RIGHTSCREEN = "enterfrom_rightscreen";//来源右滑屏的添加
    public static final String SOURCEFORM = "enterfrom";//来源标记
    private String mSource = null;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_quicklinkpage_tab_manager);
		super.onCreate(savedInstanceState);
		
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		int tabIndex = AddQuicklinkPageTabManagerActivity.TAB_SURFPHONENEWS;
		int recTabIndex = 0;
		if(bundle!=null){
		    if (bundle.getInt(Quicklink_PAGE) > 0) {
		        quickLinkPage = bundle.getInt(Quicklink_PAGE);
		    }
		    mSource = bundle.getString(SOURCEFORM);
		    int index = bundle.getInt(SELECTTABINDEX);
		    // Maps a selector to an outer tab and an inner tab. For example, TAB_ADDWEBAPP (0x20)
		    // gives outer tab 0 with inner tab 1, and TAB_ADDQUICKLINK gives outer tab 1. A
		    // missing key reads as 0, matches no case and falls to the default of tab 0 with inner
		    // tab 0.
		    switch (index)
		    {
		        case TAB_ADDQUICKLINK:
		            tabIndex = 1;
		            break;
		        case TAB_SURFPHONENEWS:
		            tabIndex = 0;
		            recTabIndex = 0;
		            break;
		        case TAB_ADDWEBAPP:
		            tabIndex = 0;
		            recTabIndex = 1;
		            break;
		        case TAB_ADDGAMEAPP:
		            tabIndex = 0;
		            recTabIndex = 2;
		            break;
		        default:
		            tabIndex = 0;
		            recTabIndex = 0;
		            break;
		    }		    
		}
		Log.i(TAG, "onCreate quickLinkPage-->" + AddQuicklinkPageTabManagerActivity.quickLinkPage);
		mTabHost = getTabHost();
		
		//推荐
		Intent intent_phnews = new Intent(this, AddQuicklinkRecommendTabActivity.class);
		intent_phnews.putExtra(SOURCEFORM, mSource);
		// The inner index goes to AddQuicklinkRecommendTabActivity, which reads it under
		// EXTRA_TAB_INDEX to pick its own sub-tab.
		intent_phnews.putExtra(AddQuicklinkRecommendTabActivity.EXTRA_TAB_INDEX, recTabIndex);
		mTabLeft = mTabHost.newTabSpec(getResources().getString(R.string.surf_hot_recommend)).
						setIndicator(createTabView(getResources().getString(R.string.surf_hot_recommend))). 
						setContent(intent_phnews);
					 
		//添加web
		Intent intent_surf = new Intent(this, AddQuicklinkPageTabActivity.class);
		mTabRight = mTabHost.newTabSpec(getResources().getString(R.string.add_suf_url)).
					setIndicator(createTabView(getResources().getString(R.string.add_suf_url))).
					setContent(intent_surf);
						
		// The order of addition fixes the indices that setCurrentTab uses: the recommend tab is 0
		// and the add-URL tab is 1.
		mTabHost.addTab(mTabLeft);
		mTabHost.addTab(mTabRight);
		mTabWidget = mTabHost.getTabWidget();
		mTabHost.setCurrentTab(tabIndex);
	}
	
	/**
	 * Builds a tab indicator by inflating the tablespace layout with no parent and writing the
	 * label into its showStr text view.
	 */
	private View createTabView(String strTab){
        final LayoutInflater inflater = LayoutInflater.from(this);
        final View tabView = inflater.inflate(R.layout.tablespace, null);
        TextView tv = (TextView)tabView.findViewById(R.id.showStr);
        tv.setText(strTab);
        return tabView;
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
