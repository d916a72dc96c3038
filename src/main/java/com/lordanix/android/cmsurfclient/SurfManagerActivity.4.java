package com.lordanix.android.cmsurfclient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import com.cmcc.newnetworksocuter.commonmethod.DialogUtil;
import com.lordanix.android.cmsurfclient.menu.BrowserWindowManager;
import com.lordanix.android.cmsurfclient.multiscreen.MutiScreenIF;
import com.lordanix.android.cmsurfclient.network.NetworkManager;
import com.lordanix.android.cmsurfclient.preference.SurfBrowserSettings;
import com.lordanix.android.cmsurfclient.service.IServiceRequest;
import com.lordanix.android.cmsurfclient.surfwappush.dataparser.WapPushMmsSmsBase;
import com.lordanix.android.cmsurfclient.surfwappush.ui.MsgUIDataManager;
import com.lordanix.android.cmsurfclient.surfwappush.ui.WappushBean;
import com.lordanix.android.cmsurfclient.surfwappush.ui.wapPushIF;
import com.lordanix.android.cmsurfclient.windows.WindowItemNew;
import com.lordanix.android.utils.BtnRadioGroupClickIF;
import com.lordanix.android.utils.DialogManager;
import com.lordanix.android.utils.SurfManagerDialogUtil;
import java.util.HashMap;

/**
 * Targets an API level that may exceed the minimum; requestFocusNodeHref and the WebView upload
 * callbacks are used directly without version checks.
 */
@SuppressLint("NewApi")
public class SurfManagerActivity extends Activity implements IServiceRequest, INetworkCallback, SurfManagerIF,wapPushIF,MutiScreenIF{

    private int mCurControl = 0;

    /**
     * 最后一个窗口
     */
    public WindowItemNew mLastWindowItem = null;

    public static NetworkManager mNetworkMgr = null;
    private BrowserWindowManager mBrowserManager;
    private HomeView mHomeView;
    private UpdateWappushReceiver updateWappushReceiver;
    
    /**
     * 设置管理类
     */
    public SurfBrowserSettings mSettings = null;

    private boolean mIsHaveCheckMsb = false;

    private String mWappushUrl = null;
    
    private boolean mIsApplicationQuit = false;  
    
    private String mRequestUrl = null;
    
    
    /**
     * 设置屏幕方向
     */
    void setScreenOrientation() {
    	 // Stored values follow the ActivityInfo constants: 0 landscape, 1 portrait, 4 sensor. Any
    	 // other value leaves the current orientation unchanged.
    	 if (mSettings != null) {
	    	 int orientation = mSettings.getScreenOrientation();
	    	 Log.i("SurfManagerActivity", "setScreenOrientation with mSettings.getScreenOrientation() = "+orientation);
	    	 switch(orientation){
	    	 case 0:
	    		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    		 break;
	    	 case 1:
	    		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    		 break;
	    	 case 4:
	    		 try {
					if(SurfBrowser.isOPhone()) {
						setRequestedOrientation(4);
					}else {
						// Sensor rotation is requested only if the system auto-rotate setting is
						// on; with it off the screen stays put instead of overriding the user's
						// choice.
						int oldAccelerometer = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION);
						Log.i("SurfManagerActivity", "Settings.System.ACCELEROMETER_ROTATION = "+oldAccelerometer);
						if(oldAccelerometer == 0) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
						}else {
							setRequestedOrientation(4);
						}
					}
				} catch (Settings.SettingNotFoundException e) {
					e.printStackTrace();
				}
	    		 break;
	    	 }
        }
    }

    protected void onPause() {
    	Log.e("SurfManagerActivity", "onPause");
    	 DialogUtil.onPauseactivity = 1;
        CookieSyncManager.getInstance().stopSync();
     	
     	Log.e("SurfManagerActivity", "onPause 1");
        if (mNetworkMgr != null)
            mNetworkMgr.onPause();
        if(mHomeView != null) {
 		   mHomeView.onPause();
        }
        
        Log.e("SurfManagerActivity", "onPause 1");
        // Closing the window on every pause means a browser window does not survive the activity
        // leaving the foreground.
        if (mBrowserManager != null)
		    mBrowserManager.closeWindow();
        
        // The delayed reset runs one second after pause, so DialogUtil.onResumeactivity stays at
        // its previous value briefly while DialogUtil.onPauseactivity is already 1.
        Handler  handler = new Handler();
        Runnable r = new Runnable() {
           public void run() {
        	   	DialogUtil.onResumeactivity = 0;
         		Log.v("SurfManagerActivity", "onResumeactivity:"+DialogUtil.onResumeactivity);
            }  
         }; 
         handler.postDelayed(r,1000);
        
        super.onPause();
    }

    protected void onDestroy() {
    	Log.e("SurfManagerActivity", "onDestory");
    	// super.onDestroy() runs before the home view and network teardown, so that cleanup
    	// happens after the framework has already marked the activity destroyed.
    	super.onDestroy();
    	if(mHomeView != null) {
     	   mHomeView.destroy();
        }
        try {
	        // mNetworkMgr is static and is never null-checked here; a null manager throws a
	        // NullPointerException, which the RuntimeException catch absorbs, and the receiver
	        // unregistration after it is then skipped.
	        mNetworkMgr.disconnect();
	        if(updateWappushReceiver != null){
	        	unregisterReceiver(updateWappushReceiver);
	        }
        }
	    catch (RuntimeException ex)
			{
				if (ex != null && !TextUtils.isEmpty(ex.getMessage()))
				{
					Log.e("SurfManagerActivity", ex.getMessage());
				}
				
			}
	    Log.e("SurfManagerActivity", "onDestory over");
    }
    
    protected void onNewIntent(Intent intent) {
    	try{	 
	     	// Once the application is quitting, new intents are dropped entirely and
	     	// super.onNewIntent is not called.
	     	if(mIsApplicationQuit){
	     		Log.e("SurfManagerActivity", "onNewIntent >> mIsApplicationQuit = "+mIsApplicationQuit);
	     		return;
	     	}
	         if (intent != null) {
	             Bundle bundle = intent.getExtras();
	             Uri inUri = intent.getData();
	             Log.i("SurfManagerActivity","enter onNewIntent");
	             String requesturl = handlerBundle(bundle, inUri, true);
	             Log.i("SurfManagerActivity", "onNewIntent requesturl = "+requesturl);
				// A null result from handlerBundle keeps the previous mRequestUrl, but posttoShow
				// still receives the null value.
				if(requesturl != null)
					mRequestUrl = requesturl;
	             posttoShow(requesturl);	
	             // Any intent carrying extras restarts this same activity with an empty intent
	             // after its URL has been posted.
	             if (bundle != null) {
	            	 Intent wappushintent = new Intent(this, SurfManagerActivity.class);
	     			startActivity(wappushintent);
	     		 }
	             super.onNewIntent(intent);
	         }
    	}catch(Exception e){
    		super.onNewIntent(intent);
    	}
    }
     
    private void openAllMmsFromListUrl(Bundle bundle, int wappushType){
	     if (bundle != null) {
	    	 String tempurl = "";
	    	 WappushBean bean = MsgUIDataManager.getInstance(getApplicationContext()).createFromBundle(bundle);
	    	 if(bean != null){
	    		 Log.i("SurfManagerActivity", "openAllMmsFromListUrl bean _id ="+bean._id);
	    		 Log.i("SurfManagerActivity", "openAllMmsFromListUrl notifyurl is ="+bean.wappush_url);
	    		 Log.i("SurfManagerActivity", "openAllMmsFromListUrl bean superKeyCode ="+bean.superKeyCode);
	    		 Log.i("SurfManagerActivity", "openAllMmsFromListUrl bean uniqueKeyCode ="+bean.uniqueKeyCode);
	    		 if(bean.wappush_url != null){
	    			 // For local files the failure dialogs only inform the user; the URL is still
	    			 // stored and opened afterwards, even when the SD card or the file is missing.
	    			 if (bean.wappush_url.startsWith("file://")){
	    				 // store_type 1 means the content lives on external storage, so a missing
	    				 // SD card is reported separately from a missing file.
	    				 if (bean.store_type == 1 
	    						 && !WapPushMmsSmsBase.isExistsSdCard()){
			    			 showFailDialog(R.string.mms_sd_message);
			    		 }
			    		 if (WapPushMmsSmsBase.isNotNull(bean.file_name)
			    				 && !WapPushMmsSmsBase.isExistsFile(bean.file_name)){
			    			 	showFailDialog(R.string.mms_file_message);
			    		 }
	    			 }
		    		 tempurl = bean.wappush_url;
		    		 mWappushUrl = bean.wappush_url;
	    		 }
	    		 // Only list types 18 and 19 open a URL; any other type still reaches the
	    		 // quick-link tip dialog below.
	    		 switch(wappushType){
				 	case 18:
				 		wapPushCallBack("ACTION_OPEN_WAPPUSH_URL", tempurl, bundle.getString("LASTACTIVITYPOS"), bean);
				 		break;	
				 	case 19:
				 		Log.i("SurfManagerActivity", "onNewIntent BUNDlE_PHONEWS_TYPE_FROM_LIST_URL unPreread");
				 		wapPushCallBack("ACTION_OPEN_PHONEWS_URL", tempurl, bundle.getString("LASTACTIVITYPOS"), bean);
				 		break;
	    		 }
	    		 new SurfManagerDialogUtil().showAddToQlinkTipDialog(this, bean); 
	    	 }
	     }
   }
    
    private void openAllMmsFormNotify(Bundle bundle){
	     if (bundle != null) {
	    	// The notification is cleared before the bundle is parsed, so it disappears even when
	    	// no bean can be built.
	    	WapPushMmsSmsBase.clearNotification(this);
	    	
	    	WappushBean bean = MsgUIDataManager.getInstance(getApplicationContext()).createFromBundle(bundle);
	    	if(bean != null){
	    		// PAGE_ISNTF_NEWINTENT selects the origin tag passed on, telling a browser already
	    		// open apart from a cold start from the notification.
	    		boolean isBrowserOpened = bundle.getBoolean("PAGE_ISNTF_NEWINTENT", false);
	    		Log.i("SurfManagerActivity", "openAllMmsFormNotify isBrowserOpened ="+isBrowserOpened);
	    		String tempurl = "";
	    		Log.i("SurfManagerActivity", "openAllMmsFormNotify bean _id ="+bean._id
	    				+", notifyurl is ="+bean.wappush_url
	    				+", bean superKeyCode ="+bean.superKeyCode
	    				+", bean uniqueKeyCode ="+bean.uniqueKeyCode);
	    		if(bean.wappush_url != null){
	    			 if (bean.wappush_url.startsWith("file://")){
	    				 if (bean.store_type == 1 
	    						 && !WapPushMmsSmsBase.isExistsSdCard()){
			    			 showFailDialog(R.string.mms_sd_message);
			    		 }
			    		 if (WapPushMmsSmsBase.isNotNull(bean.file_name)
			    				 && !WapPushMmsSmsBase.isExistsFile(bean.file_name)){
			    			 	showFailDialog(R.string.mms_file_message);
			    		 }
	    			 }
		    		 tempurl = bean.wappush_url;
		    		 mWappushUrl = bean.wappush_url;
	    		 }
	    		Log.i("SurfManagerActivity", "openAllMmsFormNotify mmsType ="+bean.type);
	    		// Types 0 and 2 open in a third window instead of going through the push callback;
	    		// unknown types open nothing, but the message is still marked read.
	    		switch(bean.type){
	    			case 0:
	    			case 2:
	    				browseInThirdWindow(tempurl, 1, -1, null);
	    				break;	
		    		case 1:
		    			wapPushCallBack("ACTION_OPEN_WAPPUSH_URL", tempurl,  
		    					isBrowserOpened ? "PAGE_URLFORM_NOTIF_NEWINTENT" : "URLFORM_NOTIFICATION", bean);
		    			break;	
		    		case 3:
		    			wapPushCallBack("ACTION_OPEN_PHONEWS_URL", tempurl, 
		    					isBrowserOpened ? "PAGE_URLFORM_NOTIF_NEWINTENT" : "URLFORM_NOTIFICATION", bean);
		    			break;
	    		}
	    		MsgUIDataManager.getInstance(getApplicationContext()).readOneMsg(bean); 
	    		new SurfManagerDialogUtil().showSettingDialog(this, bean);
	    	}
	     }
   }
    
    /**
     * Both listeners are empty, so dismissing the dialog by button or back key only closes it.
     */
    public void showFailDialog(int id){
    	final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
    	dialog.setTitle(R.string.mms_title);
    	dialog.setMessage(id);
    	dialog.setNegativeButton(R.string.common_ok, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
			}
    		
    	});
    	dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			public void onCancel(DialogInterface dialog) {				
			}    		
    	});
    	dialog.show();
    }

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int itemId = item.getItemId();
        switch (itemId) {
            case 11:
            case 12:
            case 13:
            case 21:
            case 22:
            case 23:
            case 24:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 51:
            case 52:
            case 53:
            case 54:
            {
                if (mHomeView != null) {
                    mHomeView.onContextItemSelected(item);
                }
                break;
            }
            // These items are not handled here; the item id is forwarded to the main handler as
            // message 9 in arg1.
            case 37:
            case 38:
            case 39:
            case 49:
            {
                int id = item.getItemId();

                Message msg = mMainHandler.obtainMessage(9, id, 0);
                mMainHandler.sendMessage(msg);

                break;
            }
            case 31:
            case 32:
            case 33:
            case 34:
            case 40:
            {
            	Log.e("SurfManagerActivity", "come here q");
				   // The link target is fetched asynchronously: requestFocusNodeHref fills the
				   // message with the focused node's href and delivers message 8 with the item id
				   // in arg1.
				   if (mLastWindowItem != null) {
					WebView webView = getCurWebView();
					Log.e("SurfManagerActivity", "come here 1 webView = "+ webView);
					if (webView != null) {
						int id = item.getItemId();
						HashMap<String, WebView> hrefMap = new HashMap<String, WebView>();
						hrefMap.put("webview", webView);
						Message msg = mMainHandler.obtainMessage(8, id, 0, hrefMap);
						webView.requestFocusNodeHref(msg);
					} else {
						// False is returned only when a window exists but has no WebView; with no
						// window at all the item is still reported as consumed.
						return false;
					}
				}
                break;
            }
        }
        return true;
	}
       
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("SurfManagerActivity", "onKeyDown with keyCode=" + keyCode);
        // Volume keys are taken over only while the browser view is shown (mCurControl 2) and the
        // setting allows it; otherwise they fall through to the system.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                && SurfBrowserSettings.getInstance().isUseVolumeKeys()
                && mCurControl == 2) {
        	if (mLastWindowItem != null) {
        		BrowserViewNew browser = mLastWindowItem.browserView;
        		if (browser != null)
        			browser.onKeyDown(keyCode, event);
        	}
        	return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            // Back and Menu are always consumed, even when the current view is null or mCurControl
            // has another value, so they never reach the default activity handling.
            switch (mCurControl) {
                case 1:
                    if (mHomeView != null)
                        mHomeView.onKeyDown(keyCode, event);
                    break;
                case 2:
                	if (mLastWindowItem != null) {
                		BrowserViewNew browser = mLastWindowItem.browserView;
                		if (browser != null)
                			browser.onKeyDown(keyCode, event);
                	}
                    break;
                case 3:
                    if (mBrowserManager != null)
                        mBrowserManager.goBack();
                    break;
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Returning true without adding items keeps the system options menu from showing; menu keys
     * are handled in onKeyDown instead.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	android.util.Log.i("yytest", "onActivityResult requestCode-->" + requestCode );
		android.util.Log.i("yytest", "onActivityResult resultCode-->" + resultCode );
		String act = null; 
		try {
	        // Any cancelled result first releases a pending file upload with null, so the WebView
	        // can start another chooser; the request code is not checked.
	        if (resultCode == RESULT_CANCELED) {
	        	if(mLastWindowItem != null && mLastWindowItem.browserView != null 
	        			&& mLastWindowItem.browserView.mWebViewMgr != null){
	        		Log.v("SurfManagerActivity", "enter onActivityResult>>RESULT_CANCELED data"+data);
	        		WebViewManager webViewMgr = mLastWindowItem.browserView.mWebViewMgr;
	            	ValueCallback<Uri> uploadMessage = webViewMgr.getUploadMessage();
	                if (uploadMessage != null) {
	                    uploadMessage.onReceiveValue(null);
	                    webViewMgr.setUploadMessage(null);
	                }
	            }
	        }else{
		    	switch (requestCode) {
		            case 1: {
		            	Log.i("SurfManagerActivity", "REQUEST_CODE_NAVIEDIT_SEARCH");
		                if (data != null) {
			           	  	Log.i("SurfManagerActivity", "WAP_PUSH_REQUESTCODE NOT FINISH");
			                act = data.getAction();
			                if (!TextUtils.isEmpty(act)) {
			                	browseInCurrentWindow(act, false);
			                }
		                }
		                break;
		            }
		            case 2:
		            {
		                Log.i("SurfManagerActivity", "REQUEST_CODE_NAVIEDIT_URL");
		                if (data != null) {
			           	  	Log.i("SurfManagerActivity", "WAP_PUSH_REQUESTCODE NOT FINISH");
			               	act = data.getAction();
			                if (!TextUtils.isEmpty(act)) {
			                	// The raw text from the URL editor is normalised with guessUrl,
			                	// unlike the search result above, which is loaded as returned.
			                	browseInCurrentWindow(URLUtil.guessUrl(act), false);
			                }
		                }
		                break;
		            }
		            case 4:
		            {
		                Log.i("SurfManagerActivity", "REQUEST_CODE_BROWSERMENU_OPTIONS");
		                if (data != null) {
			           	  	Log.i("SurfManagerActivity", "WAP_PUSH_REQUESTCODE NOT FINISH");
			                act = data.getAction();
			                if (!TextUtils.isEmpty(act)) {
			                	switch (mCurControl) {
					                case 1:
					                {
					                	Log.i("SurfManagerActivity", "REQUEST_CODE_BROWSERMENU_OPTIONS>SHOW_VIEW_HOME");
					                    if (mHomeView != null)
					                        mHomeView.onOptionMenu(act);
					                    break;
					                }
					                case 2:
					                {
					                	if (mLastWindowItem != null) {
					                		Log.i("SurfManagerActivity", "REQUEST_CODE_BROWSERMENU_OPTIONS>SHOW_VIEW_BROWSER");
					                		BrowserViewNew browser = mLastWindowItem.browserView;
					                    	if (browser != null)
					                    		browser.onOptionMenu(act);
					                	}
					                    break;
					                }
			                	}
			                }
		                }
		                break;
		            }
		            case 5: {
		           	 	Log.i("info", "6");
	                    if (data != null) {
			           	  	Log.i("SurfManagerActivity", "WAP_PUSH_REQUESTCODE NOT FINISH");
	                        act = data.getAction();
	                        // The literal "none" marks a result that should load nothing.
	                        if (!TextUtils.isEmpty(act) && !act.equalsIgnoreCase("none")) {
	                        	browseInCurrentWindow(act, false);
	                        }
	                    }
		                break;
		            }
		            case 6: {
		           		 Log.i("info", "2");
		           	 	// After settings return, cached settings and cookies are reloaded before
		           	 	// the browser resumes so it picks up the changes.
		           	 	mSettings.update();
		                setAdapterCookies();
		            	if (mCurControl == 2 && mLastWindowItem != null) {
		                	BrowserViewNew browser = mLastWindowItem.browserView;
		                	if (browser != null)
		                		browser.onResume();
			            }
		                break;
		            }
		            case 7: {
		            	Log.i("SurfManagerActivity", "SurfBrowser.REQUEST_CODE_HOME");
				        if (data != null) {
				      	  	Log.i("SurfManagerActivity", "WAP_PUSH_REQUESTCODE NOT FINISH");
				           	String str = data.getAction();
				            if (!TextUtils.isEmpty(str) && str.equalsIgnoreCase("quit")) {
				            	this.finish();
				            }
				        }
		            	break;
		            }
		            case 8: 
		            case 9: {
					   	  if (data != null) {
					   	  	Log.i("SurfManagerActivity", "WAP_PUSH_REQUESTCODE NOT FINISH");
					   	     act = data.getAction();
					   	     Log.i("SurfManagerActivity", "onActivityResult  act: "+ act);
					   	     if (!TextUtils.isEmpty(act)) {
					   	     	 sharePage(act);
					   	     }
					   	  }
			            break;
			         }
		            case 10: {
						 
		            	// mLastWindowItem is not null-checked here; a null item throws, and the
		            	// exception is swallowed by the outer catch.
		            	if(mLastWindowItem.browserView != null 
		            			&& mLastWindowItem.browserView.mWebViewMgr != null){
		            		 Log.v("SurfManagerActivity", "enter onActivityResult>>SurfBrowser.FILE_SELECTED");
				        	 WebViewManager webViewMgr = mLastWindowItem.browserView.mWebViewMgr;
				        	 Uri urlResult = null;
				        	 // The upload callback is always answered, with null when no file was
				        	 // returned, so the WebView does not wait forever.
				        	 if (data != null && resultCode == Activity.RESULT_OK) {
								 urlResult = data.getData();
							 }
				        	 webViewMgr.setUploadonReceiveValue(urlResult);
		            	}
			            break;
			         }	
		            case 11:
		            	mMainHandler.sendEmptyMessage(16);
		            	break;
		        }
	        }
		} catch ( Exception e) {
			e.printStackTrace();
		}
	}

    void setAdapterCookies() {
    }

    public void onNetworkToggle(boolean isNetworkUp) {
        Log.w("SurfManagerActivity", "onNetworkToggle: " + isNetworkUp);
        // Network loss is sent to the handler as message 49; the server checks run only on the
        // first report after that, guarded by mIsHaveCheckMsb.
        if (!isNetworkUp && mMainHandler != null) {
            mMainHandler.sendEmptyMessage(49);
        } else if (!mIsHaveCheckMsb) {
            mIsHaveCheckMsb = true;
            checkServer();
            checkFmRulerServer();
        }
    }
	    
    /**
     * 显示锁定屏幕方向对话框
     */
    public void showLockScreen() {
    	// Option order is none, portrait, landscape, while the stored values are 4, 1 and 0, so
    	// index and stored value differ.
    	boolean[] rbState = new boolean[3]; 
    	String[] rbStr = new String[]{getString(R.string.lockscreen_none),getString(R.string.lockscreen_vertical),getString(R.string.lockscreen_horizontal)};
    	switch (mSettings.getScreenOrientation()) {
			case 4:
				rbState[0] = true;
				break;
			case 1:
				rbState[1] = true;
				break;
			case 0:
				rbState[2] = true;
				break;
		}
    	new DialogManager(this).showLockScreenDialog(rbState, rbStr, new BtnRadioGroupClickIF() {
			
			public boolean btnOnclick(int witchChecked) {
				switch (witchChecked) {
					case 0:
						try {
							// Choosing "none" always stores 4; on devices with auto-rotate off the
							// activity is held with no sensor instead of following the sensor.
							if(SurfBrowser.isOPhone()) {
								setRequestedOrientation(4);
								if (mSettings != null) {
									mSettings.setScreenOrientation(4);
								}
							}else {
								int oldAccelerometer = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION);
								Log.d("SurfManagerActivity", "enter showLockScreen"+oldAccelerometer);
								if(oldAccelerometer == 0) {
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
									if (mSettings != null) {
										mSettings.setScreenOrientation(4);
									}
								}else {
									setRequestedOrientation(4);
									if (mSettings != null) {
										mSettings.setScreenOrientation(4);
									}
								}
							}
						} catch (Settings.SettingNotFoundException e) {
							e.printStackTrace();
						}
						break;
					case 1:
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						if (mSettings != null) {
							mSettings.setScreenOrientation(1);
						}
						break;
					case 2:
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						if (mSettings != null) {
							mSettings.setScreenOrientation(0);
						}
						break;
					default:
						break;
				}
				return true;
			}
		});
    }

	public void onHomeClickBack(boolean canGoBack) {
		if(canGoBack) {
			if (mLastWindowItem != null) {
                // State 4 is set before showing the window so showCurrentWindowItem sees the
                // window as returned to from home.
                mLastWindowItem.state = 4;
				showCurrentWindowItem();
			}
		}else {
			// With no history left the task moves to the background instead of finishing; a window
			// opened by a third party is then closed.
			moveTaskToBack(true);
			if(mLastWindowItem != null && mLastWindowItem.browserView != null && mLastWindowItem.browserView.mIsThirdOpen) {
				onCloseWindownsItem(mLastWindowItem);
			}
		}
		
	}
}
