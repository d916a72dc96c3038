/*
 * Builds a browser title bar from the browser_titlebar layout, with a page title, a progress bar,
 * and buttons for stop, refresh, bookmark, more, reading mode and URL navigation. Each button
 * click looks up the IBrowseOptionMenuIF from SurfManagerCallBack at click time and forwards the
 * action to it, doing nothing when none is returned. The owner drives the view state through
 * page-load calls. onPageStarted shows stop and the progress bar at zero, and setProgress moves
 * the bar. onPageFinished, onReceivedError and doCancelLoading swap stop back to refresh. Both
 * constructors inflate and wire the views, so the public view fields are assigned during
 * construction.
 */
package com.lordanix.android.ctrl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerCallBack;
import com.lordanix.android.cmsurfclient.menu.IBrowseOptionMenuIF;
import com.lordanix.android.cmsurfclient.preference.SurfBrowserSettings;

@SuppressLint("NewApi")
public class TitleBar extends RelativeLayout {
	private final String TAG = TitleBar.class.getSimpleName();
	
	public ImageButton mButtonAddBookMark = null;
	public View       mButtonStop = null;
	public View       mButtonRefresh = null;
	public View       mNaviUrl = null;
	public TextView   mWebTitle = null;    //标题信息
	public ProgressBar mWebProgressUrl = null; 
	private View mButtonMore = null;
	public ImageButton mButtonReadingMode = null;
	
	/**
	 * Used only to get the LayoutInflater in initTitleBar, so both constructors assign it before
	 * calling initTitleBar.
	 */
	Context mContext;
	
	public TitleBar(Context context) {
		super(context);
		this.mContext = context;
		
		// Must run after mContext is set, since inflation reads it.
		initTitleBar();
	}
	
	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		initTitleBar();
	}

	@Override
	protected void onFinishInflate() {

	}

	/** 初始化标题栏控件及点击事件 */
	private void initTitleBar() {
		// Inflating with this as root attaches the layout's children to this bar and returns this,
		// so lookups through view and through this find the same children.
		View view = LayoutInflater.from(mContext).inflate(R.layout.browser_titlebar, this);
		mWebTitle = (TextView) view.findViewById(R.id.txt_url);
		// Keeps long titles on one line, cut off with an ellipsis at the end. The text starts as
		// the blank-page string until a page loads.
		mWebTitle.setSingleLine();
		mWebTitle.setEllipsize(TextUtils.TruncateAt.END);
		mWebTitle.setText(R.string.blandpage);
		mButtonAddBookMark = (ImageButton) view.findViewById(R.id.browser_titlebar_btn_share);
		mButtonStop = view.findViewById(R.id.browser_titlebar_btn_stop);
		mButtonRefresh = view.findViewById(R.id.browser_titlebar_btn_refresh);
		mWebProgressUrl = (ProgressBar) this.findViewById(R.id.progress_url);
		mButtonMore = view.findViewById(R.id.browser_titlebar_btn_more);
		mButtonMore.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The callback is fetched on every click rather than cached, so a listener registered
			// after this bar was built is still reached. A null result makes the click a no-op.
			IBrowseOptionMenuIF webViewTitleIF = SurfManagerCallBack.getInstance().getWebViewTitleIF();
				if (webViewTitleIF != null) {
					webViewTitleIF.titleMoreAction(v);
				}
		}
	});
		
		mButtonReadingMode = (ImageButton) this.findViewById(R.id.title_read_mode_setting_btn);
		mButtonReadingMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the stored mode and inverts it. The new value goes to the icon and to
				// onChangeReadingMode, but this handler does not write it back to
				// SurfBrowserSettings.
				boolean isReadMode = SurfBrowserSettings.getInstance().isReadMode();
				isReadMode = isReadMode ? false : true;
				changeReadingModeState(isReadMode);
				IBrowseOptionMenuIF webViewTitleIF = SurfManagerCallBack.getInstance().getWebViewTitleIF();
					if (webViewTitleIF != null) {
						webViewTitleIF.onChangeReadingMode(isReadMode);
					}
			}
		});
		
		mButtonAddBookMark.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				IBrowseOptionMenuIF webViewTitleIF = SurfManagerCallBack.getInstance().getWebViewTitleIF();
					if (webViewTitleIF != null) {
						webViewTitleIF.titleBarAddBookMarkAction();
					}
			}
		});
		mButtonStop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IBrowseOptionMenuIF webViewTitleIF = SurfManagerCallBack.getInstance().getWebViewTitleIF();
					if (webViewTitleIF != null) {
						webViewTitleIF.titlestopAction();
					}
			}
		});
		mButtonRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IBrowseOptionMenuIF webViewTitleIF = SurfManagerCallBack.getInstance().getWebViewTitleIF();
					if (webViewTitleIF != null) {
						webViewTitleIF.titlerefreshUrlAction();
					}
			}
		});
		mNaviUrl = this.findViewById(R.id.btn_url);
		mNaviUrl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				IBrowseOptionMenuIF webViewTitleIF = SurfManagerCallBack.getInstance().getWebViewTitleIF();
				if (webViewTitleIF != null) {
					webViewTitleIF.titlenaviUrlAction();
				}
			}
		});

		
	}
	
	/**
	 * True shows the pressed drawable and false the normal one. It is called from the reading-mode
	 * click and can also be called by the owner to sync the icon.
	 */
	public void changeReadingModeState(boolean isReadMode) {
		Log.i(TAG, "changeReadModeState   isReadMode" + isReadMode);
		if (isReadMode) {
			mButtonReadingMode.setImageResource(R.drawable.read_mode_setting_off_press);
		} else {
			mButtonReadingMode.setImageResource(R.drawable.read_mode_setting_off_normal);
		}
	}
	
	/**
	 * GONE rather than INVISIBLE, so a hidden button takes no space in the layout.
	 */
	public void changeReadingModeVisible(boolean isSurport) {
		Log.i(TAG, "changeReadingModeVisible   isSurport" + isSurport);
		if (isSurport) {
			mButtonReadingMode.setVisibility(View.VISIBLE);
		} else {
			mButtonReadingMode.setVisibility(View.GONE);
		}
	}

	/**
	 * 中止页面展示，更新标题
	 * @param url
	 * @param strTitle
	 */
	public void doCancelLoading(String url,String strTitle) {
		Log.e(TAG, "doCancelLoading()...");
		// Stop is hidden and refresh is shown in both branches. Only the title text depends on the
		// arguments.
		mButtonStop.setVisibility(View.GONE);
		// A null url shows the blank-page label. Otherwise a null title falls back to the url, so
		// url "x" with title null displays "x".
		if (url == null) {
			mWebTitle.setText(R.string.blandpage);
			mButtonRefresh.setVisibility(View.VISIBLE);
		} else {
			if(strTitle==null){
				strTitle=url;
			}
			setTextInRange(mWebTitle, strTitle);
			mButtonRefresh.setVisibility(View.VISIBLE);
			
		}
	}
	
	/**
	 * 设置页面标题
	 * @param tv
	 * @param title
	 */
	private void setTextInRange(TextView tv, String title) {
		tv.setText(title);
	}
	
	public void setWebTitle(String title){
		// Null-guarded, unlike the other setters, which assume initTitleBar has run.
		if(mWebTitle!=null){
			this.mWebTitle.setText(title);
		}
	}

	
	/**
	 * 更新进度条显示状态
	 */
	public void setProgressbar(boolean isShow) {
		if (isShow) {
			mWebProgressUrl.setVisibility(View.VISIBLE);
		} else {
			mWebProgressUrl.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置进度条当前进度
	 * @param progress
	 */
	public void setProgress(int progress) {
		// Logged at error level on every progress update.
		Log.e(TAG, "setProgress()... progress = " + progress);
		mWebProgressUrl.setProgress(progress);
	}
	
	public void refreshUrlAction(boolean isWebViewNull, String webViewUrl) {
		
	}

	/** 处理页面菜单选项的回调接口 */
	public void onOptionMenuAction(boolean isWebViewNull, String webViewUrl) {
		// Refresh ends hidden in every branch. Stop is shown only when a web view exists and the
		// url is neither null nor empty, as judged by TextUtils.isEmpty.
		if(!isWebViewNull){
			if(!TextUtils.isEmpty(webViewUrl)){
				mButtonRefresh.setVisibility(View.GONE);
				mButtonStop.setVisibility(View.VISIBLE);
			}else{
				mButtonRefresh.setVisibility(View.GONE);
			}
		}else{
			mButtonRefresh.setVisibility(View.GONE);
		}
	}
	
	/**
	 * webview 加载开始时的状态展示
	 */
	public void onPageStarted() {
		Log.d(TAG, "onPageStarted: ");
		mWebTitle.setText(this.getResources().getString(R.string.openingpage));
		mButtonStop.setVisibility(View.VISIBLE);
		mButtonRefresh.setVisibility(View.GONE);
		// Resetting to 0 keeps the bar from showing the previous page's progress when a new load
		// begins.
		setProgressbar(true);
		setProgress(0);
	}
	
	/**
	 * webview 加载结束时的状态展示
	 */
	public void onPageFinished() {
		
	    Log.d(TAG, "TitleBar onPageFinished");
		mButtonStop.setVisibility(View.GONE);
		mButtonRefresh.setVisibility(View.VISIBLE);
		// Hides the bar once loading ends; onPageStarted shows it again for the next load.
		setProgressbar(false);
	}
	
	/**
	 * webview 加载失败时的状态展示
	 */
	public void onReceivedError() {
		Log.d(TAG, "onReceivedError");
		mButtonStop.setVisibility(View.GONE);
		mButtonRefresh.setVisibility(View.VISIBLE);
	}
}
