/*
 * Hosts a tab screen where the user picks or types a URL and adds it as a quick link. Four radio
 * buttons switch the TabHost between embedded child activities and repaint all four button
 * backgrounds. onCreate registers this activity with SurfManagerCallBack, and a chosen link
 * arrives through setUrlToTabUrl. Typing in the URL box rebuilds a list of guessed completions
 * from guessUrl, and tapping one calls onclick, which fills the box. The add button fills the
 * shared mQuickLinkItem with fixed simple-link defaults, hands it to QuickerEngines and closes the
 * screen.
 */
package com.lordanix.android.cmsurfclient.multiscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.lordanix.android.cmsurfclient.BaseTabActivity;
import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerCallBack;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkItem;
import com.lordanix.android.cmsurfclient.quicklink.QuickerEngines;
import com.lordanix.android.cmsurfclient.urltip.UrlTipItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@Deprecated
public class AddQuicklinkPageTabActivity extends BaseTabActivity implements AddQuickLinkIF, CompoundButton.OnCheckedChangeListener{
	private final String TAG = "AddQuicklinkPageTabActivity";
	TabHost.TabSpec mSurfTab;
	TabHost.TabSpec mNaviTab;
	TabHost.TabSpec mHistoryTab;
	TabHost.TabSpec mFavoritTab;
	TabHost.TabSpec mPhoNewsTab;
	TabHost mTabHost;
	TabWidget mTabWidget;
	private RadioButton mBtnSurfRecomend;
	private RadioButton mBtnNavigation;
	private RadioButton mBtnhistory;
	private RadioButton mBtnCollec;
	private EditText mEdiUrl;
	/**
	 * The single item built up across setUrlToTabUrl and the add button; its page is set once in
	 * onCreate.
	 */
	QuickLinkItem mQuickLinkItem = null;
	private LinearLayout mButtonBack;
	private LinearLayout mButtonSure;
	private Button mBtnAdd;
	private ImageView mBtnGoIV;
	private TextView mBtnGoTV;
	private ListView mUrlListView;
	private View mUrlListViewLayout;
	private ArrayList<UrlTipItem> mUrlList;
	private AddUrlAdapter mUrlListAdapter;
	/**
	 * Holds the "enterfrom" extra; the value "enterfrom_desk" changes what Back does in onKeyDown.
	 */
	private String mSource = null;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, because Android rejects
		// feature requests once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_quicklinkpage_manager);
        super.onCreate(savedInstanceState);
        mQuickLinkItem = new QuickLinkItem();
        // The target page comes from the static quickLinkPage on
        // AddQuicklinkPageTabManagerActivity, so it must be set before this screen opens.
        mQuickLinkItem.mPage = AddQuicklinkPageTabManagerActivity.quickLinkPage;
        Intent intent = getIntent();
        if(intent != null){
        	mSource = intent.getStringExtra("enterfrom");
        	Log.i(TAG, "onCreate mSource: "+mSource);
        }
        // Registers this activity with SurfManagerCallBack before the tabs below are added.
        SurfManagerCallBack.getInstance().setCallQuickLinkBack(this);
        mButtonBack = (LinearLayout) findViewById(R.id.history_back);
        mButtonSure = (LinearLayout) findViewById(R.id.history_clear);
        mBtnGoIV = (ImageView) findViewById(R.id.history_clear_iv);
        mBtnGoTV = (TextView) findViewById(R.id.wappush_clear);
        mBtnGoIV.setImageResource(R.drawable.icon_toolbar_sure);
        mBtnGoTV.setText(R.string.common_ok);
        // The confirm button is hidden, although its icon and label are still set.
        mButtonSure.setVisibility(View.GONE);
        mBtnAdd = (Button) findViewById(R.id.add_quicklink_url);
        mEdiUrl = (EditText)findViewById(R.id.input_url);
		initRadioButton();
        mTabHost = getTabHost();
        // Reduces the host's bottom padding by 5 pixels and keeps the other three sides unchanged.
        mTabHost.setPadding(mTabHost.getPaddingLeft(), mTabHost.getPaddingTop(), mTabHost.getPaddingRight(),
	                mTabHost.getPaddingBottom() - 5);
        mSurfTab = mTabHost
                		.newTabSpec("surf_recommend")
                		.setIndicator(getResources().getString(R.string.surf_recommend), null)
                		.setContent(new Intent(this, SurfActivity.class));
	    mNaviTab = mTabHost
	                		.newTabSpec("surf_navi")
	                		.setIndicator(getResources().getString(R.string.surf_navi), null)
	                		.setContent(new Intent(this, NaviActivity.class));
	    mHistoryTab = mTabHost
	                		.newTabSpec("surf_history")
	                		.setIndicator(getResources().getString(R.string.surf_history), null)
	                		.setContent(new Intent(this, SurfHistoryActivity.class));
	    mFavoritTab = mTabHost
	                		.newTabSpec("surf_favorite")
	                		.setIndicator(getResources().getString(R.string.surf_favorite), null)
	                		.setContent(new Intent(this, SurfFavoriteActivity.class));
	    // The order in which tabs are added sets their indexes 0–3, which onTabChanged compares
	    // with getCurrentTab; the tags must match the ones used in onCheckedChanged.
	    mTabHost.addTab(mSurfTab);
	    mTabHost.addTab(mNaviTab);
		mTabHost.addTab(mHistoryTab);
	    mTabHost.addTab(mFavoritTab);
	    mTabWidget = mTabHost.getTabWidget();
	    mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){
			@Override
			public void onTabChanged(String tabId) {
				// Only the child index equal to the current tab can pass, so the hint is restored
				// at most once, and only when the box is unfocused and blank after trimming.
				for(int i = 0; i < mTabWidget.getChildCount(); i++) {
					if(mTabHost.getCurrentTab() == i && null != mEdiUrl && !mEdiUrl.isFocused() && TextUtils.isEmpty(mEdiUrl.getText().toString().trim())) {
						mEdiUrl.setHint(getResources().getString(R.string.naviedit_url));
					}
				}
			}	    	
	    });
	    mButtonBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	    mEdiUrl.setHint(getResources().getString(R.string.naviedit_url));
	    
		mUrlListViewLayout = findViewById(R.id.url_listview_layout);
		mUrlList = new ArrayList<UrlTipItem>();
		mUrlListAdapter = new AddUrlAdapter(this, this, mUrlList);
		mUrlListView = (ListView)findViewById(R.id.listview_url);
		mUrlListView.setAdapter(mUrlListAdapter);
		
	    mEdiUrl.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (mEdiUrl.isFocused()) {
					// clean edithint
					mEdiUrl.setHint(null);
					refreshUrlTip();
				} else {
					
					mUrlListViewLayout.setVisibility(View.GONE);
				}
				// The soft keyboard is hidden on both gaining and losing focus.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
	    	
	    });
	    mEdiUrl.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Add is enabled only while the box holds at least one character, and the
				// suggestions are rebuilt on every edit.
				mBtnAdd.setEnabled(s.length() > 0 ? true : false);
				refreshUrlTip();
			}
		});
	    
	    mBtnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only zero-length text is rejected; the text is stored exactly as typed, without
				// trimming.
				String curUrl = mEdiUrl.getText().toString();
				
				if(!TextUtils.isEmpty(curUrl)) {
					mQuickLinkItem.mUrl = curUrl;
					// A name set earlier by setUrlToTabUrl is kept, together with mnamedefault 1;
					// otherwise the URL doubles as the name and mnamedefault becomes 0.
					if(mQuickLinkItem.mname == null)
					{
						mQuickLinkItem.mname =curUrl;
						mQuickLinkItem.mnamedefault = 0;
					}
					mQuickLinkItem.mVersion = "0";
					mQuickLinkItem.mFlag = QuickLinkItem.FLAG_SIMPLE;
					mQuickLinkItem.mType = QuickLinkItem.TYPE_SIMPLE;
					mQuickLinkItem.mIconsrc = 0;
					mQuickLinkItem.mIcon = "quicklink.png";
					// The item is saved before finish so that the add runs while this activity
					// still exists.
					addtoQuickLink();
					finish();
				} else {
					Log.d(TAG, "addToQlink:the item is quicklink_empity");
					Toast.makeText(AddQuicklinkPageTabActivity.this, R.string.quicklink_empity, Toast.LENGTH_SHORT).show();
		        	return;
				}

			}
		});
	}
	
	/**
	 * Attaches this activity as the check listener for all four buttons, resets their backgrounds,
	 * then paints the surf recommend button as the selected one.
	 */
	private void initRadioButton(){
		mBtnSurfRecomend = (RadioButton) findViewById(R.id.add_quick_surf_recommend);
		mBtnNavigation = (RadioButton) findViewById(R.id.add_quick_url_navigation);
		mBtnhistory = (RadioButton) findViewById(R.id.add_quick_history);
		mBtnCollec = (RadioButton) findViewById(R.id.add_quick_collection);
		mBtnSurfRecomend.setOnCheckedChangeListener(this);
		mBtnNavigation.setOnCheckedChangeListener(this);
		mBtnhistory.setOnCheckedChangeListener(this);
		mBtnCollec.setOnCheckedChangeListener(this);
		initialRadioButton();
		mBtnSurfRecomend.setBackgroundResource(R.drawable.addqlink_tabhost_top_s_click);
	}
	
	private void initialRadioButton(){
		mBtnSurfRecomend.setBackgroundResource(R.drawable.addqlink_tabhost_top_snh);
		mBtnNavigation.setBackgroundResource(R.drawable.addqlink_tabhost_top_snh);
		mBtnhistory.setBackgroundResource(R.drawable.addqlink_tabhost_top_snh);
		mBtnCollec.setBackgroundResource(R.drawable.addqlink_tabhost_top_c);
	}
	
	/**
	 * Only a change to checked does anything; a callback reporting an uncheck is ignored. Each
	 * case switches the tab by its tag, then repaints all four buttons.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.add_quick_surf_recommend:
				mTabHost.setCurrentTabByTag("surf_recommend");
				refreshSurfRecomUI();
				break;
			case R.id.add_quick_url_navigation:
				mTabHost.setCurrentTabByTag("surf_navi");
				refreshNaviUI();
				break;
			case R.id.add_quick_history:
				mTabHost.setCurrentTabByTag("surf_history");
				refreshHistoryiUI();
				break;
			case R.id.add_quick_collection:
				mTabHost.setCurrentTabByTag("surf_favorite");
				refreshCollectionUI();
				break;
			}
		}
	}
	
	/**
	 * Each refresh method sets all four backgrounds, so no highlight from the previously selected
	 * button remains.
	 */
	private void refreshSurfRecomUI(){
		mBtnNavigation.setBackgroundResource(R.drawable.addqlink_tabhost_top_snh);
		mBtnhistory.setBackgroundResource(R.drawable.addqlink_tabhost_top_snh);
		mBtnCollec.setBackgroundResource(R.drawable.addqlink_tabhost_top_c);
		mBtnSurfRecomend.setBackgroundResource(R.drawable.addqlink_tabhost_top_s_click);
	}
	
	private void refreshNaviUI(){
		mBtnSurfRecomend.setBackgroundResource(R.drawable.addqlink_tabhost_top_c);
		mBtnhistory.setBackgroundResource(R.drawable.addqlink_tabhost_top_snh);
		mBtnCollec.setBackgroundResource(R.drawable.addqlink_tabhost_top_c);
		mBtnNavigation.setBackgroundResource(R.drawable.addqlink_tabhost_top_nh_click);

	}
	
	private void refreshHistoryiUI(){
		mBtnSurfRecomend.setBackgroundResource(R.drawable.addqlink_tabhost_top_snh);
		mBtnCollec.setBackgroundResource(R.drawable.addqlink_tabhost_top_c);
		mBtnNavigation.setBackgroundResource(R.drawable.addqlink_tabhost_top_nh);
		mBtnhistory.setBackgroundResource(R.drawable.addqlink_tabhost_top_nh_click);
	}
	
	private void refreshCollectionUI(){
		mBtnSurfRecomend.setBackgroundResource(R.drawable.addqlink_tabhost_top_snh);
		mBtnNavigation.setBackgroundResource(R.drawable.addqlink_tabhost_top_snh);
		mBtnhistory.setBackgroundResource(R.drawable.addqlink_tabhost_top_nh);
		mBtnCollec.setBackgroundResource(R.drawable.addqlink_tabhost_top_c_click);
	}
	
	/**
	 * The URL check repeats the add button's check, so a call made with an empty URL adds nothing.
	 */
	protected void addtoQuickLink() {
		QuickerEngines dataMgr = new QuickerEngines(this, SurfManagerCallBack.getInstance().getMulttiIF());
		if (!TextUtils.isEmpty(mQuickLinkItem.mUrl)) {
			dataMgr.addToQlink(mQuickLinkItem,3);
		}
	}
	
	private View createTabView(String str){
		RelativeLayout view = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.addqlinktablespace, null);
		TextView tabText = (TextView)view.findViewById(R.id.showStr);
		tabText.setText(str);
		return view;
	}
	 
	private ArrayList<UrlTipItem> guessUrl(String url) {
		ArrayList<UrlTipItem> ret = new ArrayList<UrlTipItem>();
		if (url == null)
			url = "";
		String lowerTmp = url.toLowerCase();
		lowerTmp = lowerTmp.trim();
		if ("".equals(lowerTmp)) {
			ret.add(0, new UrlTipItem(null, "http://"));
		} else if ("http://".equals(lowerTmp)) {
			ret.add(0, new UrlTipItem(null, "http://wap."));
			ret.add(0, new UrlTipItem(null, "http://www."));
		} else if ("http://".startsWith(lowerTmp)) {
			ret.add(0, new UrlTipItem(null, "http://"));
		} else if (lowerTmp.indexOf('?') < 0 && lowerTmp.indexOf('#') < 0
				&& lowerTmp.indexOf('&') < 0
				&& lowerTmp.lastIndexOf("/") < lowerTmp.indexOf("://") + 3) { // http://,
																				// https://
			if (lowerTmp.endsWith(".")) {
				// Suffixes are appended to the original url, not the lowercased copy, so the
				// user's casing is kept.
				ret.add(0, new UrlTipItem(null, url + "net"));
				ret.add(0, new UrlTipItem(null, url + "cn"));
				ret.add(0, new UrlTipItem(null, url + "com.cn"));
				ret.add(0, new UrlTipItem(null, url + "com"));
			} else if (!lowerTmp.endsWith(".com") && !lowerTmp.endsWith(".net")
					&& !lowerTmp.endsWith(".org") && !lowerTmp.endsWith(".cn")) {
				ret.add(0, new UrlTipItem(null, url + ".net"));
				ret.add(0, new UrlTipItem(null, url + ".cn"));
				ret.add(0, new UrlTipItem(null, url + ".com.cn"));
				ret.add(0, new UrlTipItem(null, url + ".com"));
			}
		}
		return ret;
	}
	 
	public void refreshUrlTip() {
		String tmp = mEdiUrl.getText().toString();
		List<UrlTipItem> ret = guessUrl(tmp);
		mUrlList.clear();
		HashSet<String> urls = new HashSet<String>();
		if (null != ret && ret.size() > 0) {
			for (UrlTipItem tipUrl : ret) {
				if (tipUrl != null && tipUrl.url != null
						&& !tipUrl.url.equals(tmp) && !urls.contains(tipUrl.url)) {
					urls.add(tipUrl.url);
					mUrlList.add(tipUrl);
					Log.d("found_urltip", tipUrl.url);
				}
			}
		}
		// The list is shown only when at least one suggestion survives the filtering.
		mUrlListViewLayout.setVisibility(mUrlList.size() > 0 ? View.VISIBLE
				: View.GONE);
		mUrlListAdapter.notifyDataSetChanged();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and closes the screen; entry from the desk first sends
		// ACTION_MOVE_BACK_DESK. Other keys go to the superclass.
		boolean bRet = true;
		if( keyCode == KeyEvent.KEYCODE_BACK ) {
			 try{
					 Log.i(TAG, "onKeyDown mSource: "+mSource);
					 if("enterfrom_desk".equals(mSource))
					 {
					     SurfManagerCallBack.getInstance().wapPushCallBack("ACTION_MOVE_BACK_DESK", null,"AddQuicklinkPageTabManagerActivity",null);
					     finish();
					 }else
					 {
						 finish();
					 }
				 
			}catch (Exception e){
				// If sending the message throws, the screen still closes.
				finish();
			}	
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}     
		return bRet;
	}
	@Override
	public void setUrlToTabUrl(QuickLinkItem item){
		// setText fires the text watcher, which enables Add and rebuilds the suggestions.
		// mnamedefault 1 marks the name as supplied, so the add button keeps it.
		mEdiUrl.setText(item.mUrl);
		mQuickLinkItem.mUrl = item.mUrl;
		mQuickLinkItem.mname = item.mname;
		mQuickLinkItem.mnamedefault = 1;
	}
	@Override
	public void onclick(UrlTipItem item) {
		// A null item or a null url clears the box rather than throwing.
		String url = "";
		if(null != item && null != item.url) {
			url = item.url;
		}
		mEdiUrl.setText(url);
		// Moves the cursor to the end so that typing continues after the chosen suggestion.
		mEdiUrl.setSelection(url.length());
		refreshUrlTip();
	}
}
