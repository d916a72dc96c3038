/*
 * Shows a URL input bar whose starting text, background and top offset come from the launching
 * intent's extras. It hands the user's choice back to the caller as the action string of a result
 * Intent. As the text changes, refreshUrlTip rebuilds a deduplicated suggestion list from
 * guessUrl, and onClick(UrlTipItem) puts a picked suggestion back into the field. On Go or Enter,
 * guessInputUrl turns the text into an address, or into a search URL when no dotted host is found
 * and a search engine is configured. Touches outside the bar cancel, and the night-mode setting
 * dims the window and swaps backgrounds.
 */
package com.lordanix.android.cmsurfclient.naviedit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfBrowser;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.download.util.FileNameUtils;
import com.lordanix.android.cmsurfclient.history.HistoryDB;
import com.lordanix.android.cmsurfclient.preference.SurfBrowserSettings;
import com.lordanix.android.cmsurfclient.provider.AutomaticDB;
import com.lordanix.android.cmsurfclient.provider.StatisticalDBManager;
import com.lordanix.android.cmsurfclient.service.entry.SearchEngines;
import com.lordanix.android.cmsurfclient.service.entry.SearchItem;
import com.lordanix.android.cmsurfclient.urltip.UrlTipAdapter;
import com.lordanix.android.cmsurfclient.urltip.UrlTipItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class NaviEditUrlActivity extends Activity {
	
	private final static String LOG_TAG=NaviEditUrlActivity.class.getSimpleName();
	
	private EditText editNaviUrl;
	private TextView btnNaviGo;
	private ListView mVisitHistoryView;
	private UrlTipAdapter mVisitHistoryAdapter;
	/**
	 * Footer row offering to clear history; null whenever no footer is attached to the list.
	 */
	private TextView clearView=null;
	/**
	 * Backing list shared with the adapter; refreshUrlTip changes it in place and then notifies,
	 * so it must not be replaced with a new list.
	 */
	private ArrayList<UrlTipItem> mUrlTipItems;
	private View mUrlTipSelector;
	private RelativeLayout mClearAllArea;
	public int top=0;
	private View mNightScreenView;
	private boolean mIsNightMode = false; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.naviedit_browse);
		mNightScreenView = findViewById(R.id.layout_nightMode_naviedit_url);
		mClearAllArea = (RelativeLayout)findViewById(R.id.edit_url_clear_all);
		
		// Defaults to 40 only when the intent has no extras; with extras, a missing padding_top
		// gives 0.
		int top = 40;
		boolean bShow = false;
		CharSequence strUrl = null;
		Bundle Data = getIntent().getExtras();
		int resId = R.drawable.naviedit_input_bg;
		if (Data!=null)
			{
			top = Data.getInt("padding_top", 0);
			bShow = Data.getBoolean("show_url", false);
			strUrl = Data.getCharSequence("url");
			resId = Data.getInt("background", R.drawable.naviedit_input_bg);
			}
		RelativeLayout layoutBg = (RelativeLayout) findViewById(R.id.naviedit_bar);
		layoutBg.setBackgroundResource(resId);
		View v = this.findViewById(R.id.naviedit_top);
		// Top padding becomes zero and the offset moves into the bottom: with top and bottom
		// padding of 8 and an offset of 40, bottom becomes 8 + 40 - 8 = 40.
		v.setPadding(v.getPaddingLeft(), 
				0, v.getPaddingRight(), 
				v.getPaddingBottom() + top - v.getPaddingTop());
		btnNaviGo = (TextView) this.findViewById(R.id.btn_go);
		editNaviUrl = (EditText) this.findViewById(R.id.edit_url);
		// A passed URL is shown only when show_url is set and the URL is non-empty;
		// select-on-focus lets typing replace it.
		if (bShow && !TextUtils.isEmpty(strUrl))
			{
			editNaviUrl.setText(strUrl);
			editNaviUrl.setSelectAllOnFocus(true);
			btnNaviGo.setText(R.string.naviedit_url_go);
			}
		else
			{
			editNaviUrl.setText("");
			btnNaviGo.setText(R.string.naviedit_cancel);
			}
		
		mUrlTipSelector=this.findViewById(R.id.url_tip_selector);
		mUrlTipItems = new ArrayList<UrlTipItem>();
		
		// Must run after mUrlTipSelector and mNightScreenView are looked up, since it styles them,
		// and before the adapter is built, since the adapter receives mIsNightMode.
		setNightmode();
		
		mVisitHistoryAdapter = new UrlTipAdapter(this, mUrlTipItems, mIsNightMode);
		mVisitHistoryView = (ListView) this.findViewById(R.id.listview_urltip);
		// The footer is added only when history has rows, and before setAdapter, which older
		// ListView versions require for footers.
		if(clearView == null && HistoryDB.getInstance(this).getCount() > 0) {
		    clearView = new TextView(this);
	    	clearView.setSingleLine(true);
	    	clearView.setText(Html.fromHtml(getResources().getString(R.string.cleanvisitrecord)));
	    	clearView.setGravity(Gravity.RIGHT);
	    	clearView.setTextColor(-14540118);
	    	clearView.setPadding(0, 0, 10, 0);
	    	clearView.setOnClickListener(new OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			// Clearing history and then refreshing drops the history-based suggestions;
	    			// the field is nulled to record that no footer remains.
	    			HistoryDB.getInstance(NaviEditUrlActivity.this).clear();
	    			refreshUrlTip();
	    			mVisitHistoryView.removeFooterView(clearView);
	    			clearView=null;
	    		}
	    	});
	    	mVisitHistoryView.addFooterView(clearView);
		}
		mVisitHistoryView.setAdapter(mVisitHistoryAdapter);
		
		editNaviUrl.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus while the list is hidden rebuilds suggestions; any other focus
				// change, including losing focus, hides the list.
				if(editNaviUrl.isFocused() && (mUrlTipSelector.getVisibility() != View.VISIBLE)) {
					refreshUrlTip();
				} else {
					mUrlTipSelector.setVisibility(View.GONE);
				}
			}
			
		});
		
		editNaviUrl.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
				// The button reads go or cancel depending on whether text exists, and the clear
				// control shows only with text. Every edit, including setText calls made from
				// code, ends in a suggestion refresh.
				if (s.length()>0) {
					btnNaviGo.setText(R.string.naviedit_url_go);
					Log.i(LOG_TAG, "editNaviUrl string length > 0");
					if (mClearAllArea.getVisibility() == View.GONE) {
						mClearAllArea.setVisibility(View.VISIBLE);
					}
					
				} else {
					btnNaviGo.setText(R.string.naviedit_cancel);
					Log.i(LOG_TAG, "editNaviUrl string length = 0");
					if (mClearAllArea.getVisibility() == View.VISIBLE) {
						mClearAllArea.setVisibility(View.GONE);
					}				
				}
				refreshUrlTip();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
		});
		
		editNaviUrl.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean bHandled = false;
				// Enter returns the guessed URL directly and does not write the history or
				// statistics records that the Go button writes.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					String strURL = editNaviUrl.getText().toString();
					//点击之后保存结果
					setResult(RESULT_OK,  (new Intent()).setAction(guessInputUrl(strURL)));
					finish();
					bHandled = true;
				}
				return bHandled;
			}
		});

		mClearAllArea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptying the text fires the watcher, which hides this area and resets the button
				// to cancel.
				editNaviUrl.setText("");	
				if (mClearAllArea.getVisibility() == View.VISIBLE) {
					mClearAllArea.setVisibility(View.VISIBLE);
				}
			}
		});

		// Toggling here brings up the soft keyboard when the screen opens.
		InputMethodManager imm = (InputMethodManager)editNaviUrl.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		
		btnNaviGo.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				String strURL = editNaviUrl.getText().toString();
				// Empty text returns RESULT_CANCELED. Otherwise the entry is stored in history,
				// with URLUtil.guessUrl as the URL, the raw text as the title, type "1" and the
				// current time. The input is logged to statistics, and the guessed URL is
				// returned.
				if (!TextUtils.isEmpty(strURL)) {
					// 记录url
					Date mCurrentTime = new Date();
					HistoryDB.getInstance(SurfBrowser.getInstance()).updateOrAddType(URLUtil.guessUrl(strURL),strURL, "1",mCurrentTime.getTime());	
					String finalUrl = guessInputUrl(strURL);
					StatisticalDBManager.getInstance(NaviEditUrlActivity.this).inputSearchsToDB("inputUrl", strURL);
					
					setResult(RESULT_OK, new Intent().setAction(finalUrl));
				}else{
					setResult(RESULT_CANCELED, null);
				}
				finish();
			}
		});
		// Set here because the earlier setText ran before the text watcher was attached.
		if(!TextUtils.isEmpty(editNaviUrl.getText().toString()) ) {
			mClearAllArea.setVisibility(View.VISIBLE);
		} else {
			mClearAllArea.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Screen coordinates are compared: with the bar at y 40 and height 60, a touch at y 120
		// cancels, while a touch at y 70 at or right of the button's left edge acts as Go.
		// Returning true consumes every touch.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View v = findViewById(R.id.naviedit_bar);
			int location[] = new int[2];
			v.getLocationOnScreen(location);
			float fY = event.getRawY();
			if (fY > (location[1] + v.getHeight()) || fY< location[1]) {
				setResult(RESULT_CANCELED, null);
				finish();
			}
			else { 
				float fx = event.getRawX();
				btnNaviGo.getLocationOnScreen(location);
				if (fx >= location[0]) {
					btnNaviGo.performClick();
				}
			}
		}
		return true;
	}
	
	/**
	 * A null item or URL empties the field; the cursor goes to the end so typing continues.
	 * setText already triggers a refresh through the watcher.
	 */
	public void onClick(UrlTipItem item) {
		String url = "";
		if (item!=null && item.url!=null)
			url = item.url;
		editNaviUrl.setText(url);
		editNaviUrl.setSelection(url.length());
		refreshUrlTip();
	}

	private ArrayList<UrlTipItem> guessUrl(String item){
    	if(item == null) {
    		item = "";
    	}
		String tmpedit = item.toLowerCase();
		tmpedit = tmpedit.trim();
		
		ArrayList<UrlTipItem> ret=new ArrayList<UrlTipItem>();
		if("".equals(tmpedit)){
			ret.add(0, new UrlTipItem(null, "http://"));
		}else if("http://".equals(tmpedit)){
			ret.add(0, new UrlTipItem(null, "http://wap."));
			ret.add(0, new UrlTipItem(null, "http://www."));
		}else if("http://".startsWith(tmpedit)){
			ret.add(0, new UrlTipItem(null, "http://"));
		}else if(tmpedit.indexOf('?')<0 && tmpedit.indexOf('#')<0 && tmpedit.indexOf('&')<0 && tmpedit.lastIndexOf("/")<tmpedit.indexOf("://")+3){
			if(tmpedit.endsWith(".")){
			    ret.add(0, new UrlTipItem(null, item+"net"));
				ret.add(0, new UrlTipItem(null, item+"cn"));
				ret.add(0, new UrlTipItem(null, item+"com.cn"));
				ret.add(0, new UrlTipItem(null, item+"com"));
			} else if (!(tmpedit.endsWith(".com") || tmpedit.endsWith(".net") || tmpedit.endsWith(".org")|| tmpedit.endsWith(".cn"))){
			    ret.add(0, new UrlTipItem(null, item+".net"));
				ret.add(0, new UrlTipItem(null, item+".cn"));
				ret.add(0, new UrlTipItem(null, item+".com.cn"));
				ret.add(0, new UrlTipItem(null, item+".com"));
			}
		}
		// Stored matches follow the generated ones, up to five from history and then up to five
		// from AutomaticDB, searched with the untrimmed text.
		ArrayList<UrlTipItem> historyItems = HistoryDB.getInstance(this).findEntryUrl(item, 5);
		if(null != historyItems && historyItems.size() > 0) {
			ret.addAll(historyItems);
		}
		
		ArrayList<UrlTipItem> AutomaticItems = AutomaticDB.getInstance(this).findEntryUrl(item, 5);
		if(null != AutomaticItems && AutomaticItems.size() > 0) {
			ret.addAll(AutomaticItems);
		}
		return ret;
	}

	/**
	 * The first copy of each URL is kept, so generated completions outrank stored ones. Items
	 * equal to the exact current text are dropped, and the list shows only if something remains.
	 */
	public void refreshUrlTip(){
		String tmp = editNaviUrl.getText().toString();
    	List<UrlTipItem> ret=guessUrl(tmp);
    	mUrlTipItems.clear();
    	HashSet<String> urls=new HashSet<String>();
    	if(ret!=null && ret.size()>0){
    		for(Iterator<UrlTipItem> it=ret.iterator(); it.hasNext();){
    			UrlTipItem tipUrl = it.next();
    			if(tipUrl == null || tipUrl.url == null) {
    				continue;
    			}
 	    		if(!tipUrl.url.equals(tmp) && urls.contains(tipUrl.url)==false){
 	    			urls.add(tipUrl.url);
    	    		mUrlTipItems.add(tipUrl);
    				Log.e("found_urltip", tipUrl.url);
 	    		}
    		}
    	}
    	mUrlTipSelector.setVisibility(mUrlTipItems.size()>0?View.VISIBLE:View.GONE);
    	mVisitHistoryAdapter.notifyDataSetChanged();
	}
	
    /**
     * Null gives an empty string, and empty text or the about, data, file, javascript and rtsp
     * schemes pass through unchanged. One trailing dot is removed before parsing, and a parsed
     * host containing a dot returns the parsed address.
     */
    private String guessInputUrl(String inUrl) {
    if (inUrl == null)
        return "";
    String retVal = inUrl;

    if (inUrl.length()==0)
    	return inUrl;
    if (inUrl.startsWith("about:"))
        return inUrl;
    if (inUrl.startsWith("data:"))
        return inUrl;
    if (inUrl.startsWith("file:"))
        return inUrl;
    if (inUrl.startsWith("javascript:"))
        return inUrl;
    if (inUrl.startsWith("rtsp:"))
        return inUrl;
    if (inUrl.endsWith("."))
        inUrl = inUrl.substring(0, inUrl.length() - 1);
    FileNameUtils.WebAddress webAddress;
    try {
        webAddress = new FileNameUtils.WebAddress(inUrl);
        if (webAddress.mHost.indexOf('.') >= 0)
            return webAddress.toString();
    } catch (ParseException ex) {
        webAddress= null;
    }
    String searchURL = null;
    String searchEncode=null;
    new SearchEngines(this);
    // The last engine flagged default wins; if none is flagged, the first engine in the list is
    // used.
    ArrayList<SearchItem> engineList = SurfManagerActivity.mMsbInstance.getSearchEngines();
    if(engineList!=null && engineList.size()>0){
    	int len = engineList.size();
    	for(int i =0;i<len;i++) {
    		SearchItem se = engineList.get(i);
	    	if(se.isDefault) {
	    		searchURL= se.url;
	    		searchEncode = se.encode;
	    	} else if (null == searchURL) {
	    		searchURL= se.url;
	    		searchEncode = se.encode;
	    	}
    	}
    }
    
	if (searchURL == null){
	    // Do the best we can
	    if (webAddress != null){
	    	if(null!=webAddress.mHost){
    	    	if(webAddress.mHost.indexOf('.')==-1){
    	    		webAddress.mHost="www."+webAddress.mHost+".com";
    	    	}
	    	}
	        retVal= webAddress.toString();
	    } else
	        retVal = inUrl;
	} else {
	    // Treat the input as a search term
	    try {
	        // The query is encoded with the engine's charset, or gbk when blank, and appended
	        // directly to the engine URL. On an unsupported charset, the unencoded text is
	        // appended.
	        if(searchEncode==null||"".equals(searchEncode)){
			    searchEncode = "gbk";
			}
	        retVal = URLEncoder.encode(retVal, searchEncode);
	    } catch (UnsupportedEncodingException ex) {
	    }
	    retVal = searchURL + retVal;
	}
	return retVal;
	}
    
    @Override
	protected void onResume() {
		super.onResume();
	}
    
    /**
     * Night mode sets window brightness to 0.5 and shows the dimming overlay; -1.0 tells the
     * window to follow the system brightness. The changed attributes take effect only once passed
     * back through setAttributes.
     */
    void setNightmode() {
		SurfBrowserSettings mSettings = SurfBrowserSettings.getInstance();
    	mIsNightMode = mSettings.isNightMode();
    	WindowManager.LayoutParams layoutparams = getWindow().getAttributes();
    	if (mIsNightMode) {
    		layoutparams.screenBrightness  = 0.5F;
    		mNightScreenView.setVisibility(View.VISIBLE);
    		mUrlTipSelector.setBackgroundResource(R.drawable.naviedit_url_tip_50_bg);
    	} else {
    		layoutparams.screenBrightness  = -1.0F;
    		mNightScreenView.setVisibility(View.GONE);
    		mUrlTipSelector.setBackgroundResource(R.drawable.naviedit_url_tip_bg);
    	}
    	getWindow().setAttributes(layoutparams);
    }

}
