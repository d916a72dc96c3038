/*
 * Hosts two tabs that launch the recommended web apps and game apps activities by intent, with two
 * separate text views acting as the visible tab buttons. changeTab keeps the buttons' selected
 * state and the TabHost's current tab in step, and the starting tab comes from the tab_index
 * extra.
 */
package com.lordanix.android.cmsurfclient.multiscreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.BaseTabActivity;
import com.lordanix.android.cmsurfclient.R;

public class RecommendAppTabActivity extends BaseTabActivity{
	
	public static final String EXTRA_TABINDEX = "tab_index";
	
    /**
     * Must match the order of the addTab calls below: the web-app spec is added first, so it is
     * tab 0.
     */
    private final int TABINDEX_WEBAPP = 0;
    private final int TABINDEX_GAMEAPP = 1;
	
	/*declare the views*/
	private TabHost mTabHost;
	private TextView mWebAppTab;
	private TextView mGameAppTab;
	
	/*declare the variables*/
	private TabHost.TabSpec mTabLeft;
	private TabHost.TabSpec mTabRight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_quicklink_app_tab_manager);
		initTab();
	}

	private void initTab(){
		mTabHost = getTabHost();
		
		/*initialize the views*/
		mWebAppTab = (TextView) findViewById(R.id.add_quicklink_webapp_btn);
		mGameAppTab = (TextView) findViewById(R.id.add_quicklink_gameapp_btn);
		
		/*initialize the variables*/
		Intent intent_wepapp = new Intent(this, RecommendWebAppActivity.class);
		mTabLeft = mTabHost.newTabSpec(getString(R.string.recommend_webapp))
		.setIndicator(createTabView(getString(R.string.recommend_webapp)))
		.setContent(intent_wepapp);
		
		Intent intent_gameapp = new Intent(this, RecommendGameAppActivity.class);
		mTabRight = mTabHost.newTabSpec(getString(R.string.recommend_gameapp))
		.setIndicator(createTabView(getString(R.string.recommend_gameapp)))
		.setContent(intent_gameapp);
		
		mTabHost.addTab(mTabLeft);
		mTabHost.addTab(mTabRight);
	
		mWebAppTab.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Clicks on the tab already shown are ignored.
				if(mTabHost.getCurrentTab() != TABINDEX_WEBAPP)
					changeTab(TABINDEX_WEBAPP);
			}
			
		});

		mGameAppTab.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(mTabHost.getCurrentTab() != TABINDEX_GAMEAPP)
					changeTab(TABINDEX_GAMEAPP);
			}
			
		});
		
		// A missing extra defaults to 0; any value other than 1 falls into the web-app branch of
		// changeTab.
		changeTab(getIntent().getIntExtra(EXTRA_TABINDEX, 0));
	}
	
	private void changeTab(int tabIndex)
	{
		switch(tabIndex)
		{
			case TABINDEX_GAMEAPP:
				mWebAppTab.setSelected(false);
				mGameAppTab.setSelected(true);
				mTabHost.setCurrentTab(TABINDEX_GAMEAPP);
				break;
			default:
				mGameAppTab.setSelected(false);
				mWebAppTab.setSelected(true);			
				mTabHost.setCurrentTab(TABINDEX_WEBAPP);
				break;
				
		}
	}
	
	/**
	 * Inflates the indicator layout and puts the title in its showStr text view.
	 */
	private View createTabView(String title) {
        View view = LayoutInflater.from(this).inflate(R.layout.add_quicklink_app_tab, null); 
        TextView tv = (TextView) view.findViewById(R.id.showStr); 
        tv.setText(title); 
        return view; 
    } 
	
}
