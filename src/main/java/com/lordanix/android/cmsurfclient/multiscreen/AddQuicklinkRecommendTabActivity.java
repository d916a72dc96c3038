/*
 * Shows three sub-tabs (phone news, web apps and games), each embedding its own activity, with
 * three radio buttons serving as the visible tab switch. onCreate reads the entry source and
 * starting index from the intent, wires the buttons and builds the tabs. It then calls
 * refreshRadioButton to select the tab and set the button backgrounds. Checking a button routes
 * through onCheckedChanged to the same refresh method. The back key finishes the activity, first
 * notifying SurfManagerCallBack when the source is the desktop, and onDestroy resets the static
 * page number shared with AddQuicklinkPageTabManagerActivity.
 */
package com.lordanix.android.cmsurfclient.multiscreen;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.lordanix.android.cmsurfclient.BaseTabActivity;
import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerCallBack;

/**
 * 管理添加quickLink的tabhost及里面的tab
 * @Deprecated no longer use
 */
@Deprecated
public class AddQuicklinkRecommendTabActivity extends BaseTabActivity implements CompoundButton.OnCheckedChangeListener {
	
	private static final String TAG = AddQuicklinkRecommendTabActivity.class.getSimpleName();
	
    TabHost mTabHost;
    TabWidget mTabWidget;
    TabHost.TabSpec mPhoNewsTab;
	TabHost.TabSpec mWebAppTab;
	TabHost.TabSpec mGameAppTab;
	
	private RadioButton mBtnPhoNewsRecomend;
	private RadioButton mBtnWebApp;
	private RadioButton mBtnGameApp;
    private String mSource = null;
	
	/** 标签页索引 */
	public static final String EXTRA_TAB_INDEX = "tab_index";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_quicklink_web_tab_manager);
		super.onCreate(savedInstanceState);
		
		int tabIndex = 0;
		Intent intent = getIntent();
		if (null != intent) {
		    mSource = intent.getStringExtra(AddQuicklinkPageTabManagerActivity.SOURCEFORM);
		    Log.i(TAG, "onCreate mSource: " + mSource);
			tabIndex = intent.getIntExtra(EXTRA_TAB_INDEX, 0);
			// A negative index is clamped to 0. An index above 2 is not clamped here, but
			// refreshRadioButton later selects the phone-news tab by tag.
			if (tabIndex < 0) tabIndex = 0;
		}
		
		// Must run before refreshRadioButton, which dereferences the buttons this method assigns.
		initRadioButton();
		
        mTabHost = getTabHost();
        int pl = mTabHost.getPaddingLeft();
        int pt = mTabHost.getPaddingTop();
        int pr = mTabHost.getPaddingRight();
        int pb = mTabHost.getPaddingBottom();
        
        // Reduces the host's bottom padding by 5 pixels and keeps the other three sides as they
        // were.
        mTabHost.setPadding(pl, pt, pr, pb - 5);
        // These tags are the ones refreshRadioButton passes to setCurrentTabByTag, so both places
        // must change together.
        mPhoNewsTab = mTabHost.newTabSpec("recommend_phonews").setIndicator(getResources().getString(R.string.recommend_phonews), null).setContent(new Intent(this, SurfPhoneNewspaperActivity.class));
        mWebAppTab  = mTabHost.newTabSpec("recommend_webapp").setIndicator(getResources().getString(R.string.recommend_webapp), null).setContent(new Intent(this, RecommendWebAppActivity.class));
        mGameAppTab = mTabHost.newTabSpec("recommend_gameapp").setIndicator(getResources().getString(R.string.recommend_gameapp), null).setContent(new Intent(this, RecommendGameAppActivity.class));
		mTabHost.addTab(mPhoNewsTab);
        mTabHost.addTab(mWebAppTab);
        mTabHost.addTab(mGameAppTab);
        
		mTabWidget = mTabHost.getTabWidget();
		mTabHost.setCurrentTab(tabIndex);
		refreshRadioButton(tabIndex);
	}
	
	/**
	 * Selects the sub-tab by tag, gives the chosen button the click background and sets fixed
	 * backgrounds on the other two. Any index other than 1 or 2 selects phone news.
	 */
	private void refreshRadioButton(int index){
		switch (index) {
		case 2:
			mTabHost.setCurrentTabByTag("recommend_gameapp");
			mBtnPhoNewsRecomend.setBackgroundResource(R.drawable.addqlink_tabhost_top_snh);
			mBtnWebApp.setBackgroundResource(R.drawable.addqlink_tabhost_top_c);
			mBtnGameApp.setBackgroundResource(R.drawable.addqlink_tabhost_top_s_click);
			break;
		case 1:
			mTabHost.setCurrentTabByTag("recommend_webapp");
			mBtnPhoNewsRecomend.setBackgroundResource(R.drawable.addqlink_tabhost_top_c);
			mBtnWebApp.setBackgroundResource(R.drawable.addqlink_tabhost_top_s_click);
			mBtnGameApp.setBackgroundResource(R.drawable.addqlink_tabhost_top_c);
			break;
		case 0:
		default:
			mTabHost.setCurrentTabByTag("recommend_phonews");
			mBtnPhoNewsRecomend.setBackgroundResource(R.drawable.addqlink_tabhost_top_s_click);
			mBtnWebApp.setBackgroundResource(R.drawable.addqlink_tabhost_top_snh);
			mBtnGameApp.setBackgroundResource(R.drawable.addqlink_tabhost_top_c);
			break;
		}
	}

	private void initRadioButton() {
		mBtnPhoNewsRecomend = (RadioButton) findViewById(R.id.add_quick_pn_recommend);
		mBtnWebApp = (RadioButton) findViewById(R.id.add_quick_webapp_recommend);
		mBtnGameApp = (RadioButton) findViewById(R.id.add_quick_gameapp_recommend);
        mBtnPhoNewsRecomend.setOnCheckedChangeListener(this);
        mBtnWebApp.setOnCheckedChangeListener(this);
        mBtnGameApp.setOnCheckedChangeListener(this);
		
		// The initial backgrounds match the phone-news tab being selected. The first button's
		// background is set twice, and the later click background is the one that stays.
		mBtnPhoNewsRecomend.setBackgroundResource(R.drawable.addqlink_tabhost_top_snh);
		mBtnWebApp.setBackgroundResource(R.drawable.addqlink_tabhost_top_snh);
		mBtnGameApp.setBackgroundResource(R.drawable.addqlink_tabhost_top_c);
		mBtnPhoNewsRecomend.setBackgroundResource(R.drawable.addqlink_tabhost_top_s_click);
	}

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Events where a button becomes unchecked are ignored. Any checked id other than the
        // web-app or game-app button maps to index 0.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.add_quick_webapp_recommend:
                    refreshRadioButton(1);
                    break;
                case R.id.add_quick_gameapp_recommend:
                    refreshRadioButton(2);
                    break;
                default:
                    refreshRadioButton(0);
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // The back key is always consumed. From the desktop source it sends the move-back action
        // with this activity's name to the callback and finishes. Otherwise, or if that call
        // throws, it simply finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                Log.i(TAG, "onKeyDown mSource: " + mSource);
                // 来源桌面，返回处理
                if (AddQuicklinkPageTabManagerActivity.ENTERFROM_DESK.equals(mSource)) {
                    SurfManagerCallBack.getInstance().wapPushCallBack("ACTION_MOVE_BACK_DESK", null, AddQuicklinkPageTabManagerActivity.ADDQUICKLINK_ACTIVITY, null);
                    finish();
                    return flag;
                }
            } catch (Exception ex) {
                
            }
            finish();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    
    @Override
    protected void onDestroy() {
        // Clears the shared page number, so a later launch of AddQuicklinkPageTabManagerActivity
        // without a positive page extra sees -1.
        AddQuicklinkPageTabManagerActivity.quickLinkPage = -1;
        super.onDestroy();
    }
}
