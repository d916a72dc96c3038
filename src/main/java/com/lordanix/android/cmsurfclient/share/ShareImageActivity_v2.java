/*
 * Lets the user share a remote picture. A background thread downloads the image from the share
 * source and shows it. The user can edit a title, a comment and a sharer name, and pick up to five
 * phone-number recipients; the caller gets the result back as an encoded query string. Recipients
 * come from typed text (a trailing space or newline commits it), from prefix matches against
 * contacts read from ShareDB.ShareContacts, or from ShareUserActivity through onActivityResult.
 * Each recipient is drawn as one of five chip views laid out in wrapping rows, with slot positions
 * kept in the static mapmPhonenumllPos and the selection mirrored into ShareHistoryDB. Contacts
 * load only after the sharedbloadok preference reports ready, which mMainHandler polls.
 */
package com.lordanix.android.cmsurfclient.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Proxy;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordanix.android.cmsurfclient.BaseActivity;
import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.provider.ShareDB;
import com.lordanix.android.cmsurfclient.utils.PreferenceUtil;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ShareImageActivity_v2 extends BaseActivity {

	private static final String DEBUG_TAG = "ShareImageActivity";
	
    private AutoCompleteTextView mSharePhoneNumInput;
    private RelativeLayout mRlInputPhoneNum;
    private ListView mContactListView;
    private ShareInPutPhoneNumAdapter mContactListAdapter;
    private ArrayList<ShareContactItem> mContactList;
    private ArrayList<ShareContactItem> mMatchedUserList;
    private ArrayList<ShareContactItem> mSelectedUserList;
    private RelativeLayout mRllistview;
    
    /**
     * Five chip slots, one per recipient. Index i in mPhonenumTv, mPhonenumll and mPhonenumBtn
     * refers to the same chip, found through the id tables tvPhonenumId, llPhonenumId and
     * PhonenumBtnId. The size 5 matches MAX_SHARE_USERNUMER, so every index the add paths reach
     * has a view.
     */
    private TextView[] mPhonenumTv = new TextView[5];
    private LinearLayout[] mPhonenumll = new LinearLayout[5];
    private LinearLayout[] mPhonenumBtn = new LinearLayout[5];
    
    /**
     * Created on the main thread in initPhoneNumInput, so handleMessage and anything readContacts
     * posts to it run on the main thread.
     */
    private Handler mMainHandler = null;
    
    private ImageView mImgSharePeopleList;
    private RelativeLayout mllContacts;
    private LinearLayout mBtnShareHistory;
    private Button mBtnShare;
    private Button mBtnCancel;
    private RelativeLayout mShareImageArea;
    private ArrayList<SharePageItem> mListUser;
    private String mShareUrl;
    private String mShareSrc;
    private String mShareImageTitle;
    private String mPageTitle;
    private String mPageUrl;
    private String mShareTitle;
    private ImageView mImgShare;
  
    private LinearLayout mLoading;
    /**
     * Created in onCreate on the main thread; the download thread posts the image-display runnable
     * through it so views are touched only from the main thread.
     */
    private Handler mHandler;
    private String mBmpShowflag;
    
    /**
     * Request code used when ShareUserActivity is started from the contacts area; onActivityResult
     * only acts on this code.
     */
    private static final int REQUEST_CODE_SELECTUSER = 1;

    /**
     * Maps chip slot index 0 to 4 to a Point holding the top, right and bottom of the chip placed
     * there. Each new chip is positioned from the previous slot's entry. initPhoneNumInput fills
     * every slot with a fresh Point. The map is static, so every instance of this activity shares
     * it.
     */
    public static final Map<Integer,Point> mapmPhonenumllPos  = new HashMap<Integer, Point>();
    
    public static int mBmpShareWidth = 0;
	public static int mBmpShareHeight = 0;
	public static int mBmpShareMaxWidth = 0;
	public static int mBmpShareMaxHeight = 0;
	public static int mBmpShareMinWidth = 0;
	public static int mBmpShareMinHeight = 0;
	/**
	 * Static image shared with ShowShareImageWindow. Written by the download thread in onCreate or
	 * by RequestThread, and read by the display runnable. It stays null until a download succeeds.
	 */
	public static Bitmap mBmpShare = null;
    public static final String NORMAL  = "normal";
    public static final String MAX  = "max";
    public static final String MIN  = "min";
    ShowShareImageWindow mShareImage;
    
    /**
     * Horizontal gap in pixels between neighbouring chips, and between the last chip and the phone
     * input; MARGE_TOP_PADDING is the vertical gap between chip rows.
     */
    private final static int MARGE_LEFT_PADDING = 5;
    private final static int MARGE_TOP_PADDING= 5;
    
	private TextView mImageShareUrl;
	private TextView mTxtShareUrl;

	/**
	 * What codes for mMainHandler: set the adapter, read contacts on a worker thread, or recheck
	 * the load-ready preference.
	 */
	private final static int MESSAGE_READCONTACTS = 6;
	private final static int MESSAGE_READCONTACTS_TREAD = 7;
	private final static int MESSAGE_READCONTACTS_WAIT = 8;
	
	/**
	 * Cap checked before every addition to mSelectedUserList; going past it would index beyond the
	 * five chip slots.
	 */
	private final static int MAX_SHARE_USERNUMER = 5;
	
	private AutoCompleteTextView mEditSharePeople;
	private ShareHistoryDB mShareDB = null;
    
    private TextView mTextShareComment_tv;
    private TextView mTextSharePeople_tv;
    private TextView mTextShareTitle_tv;
	private EditText mEditShareTitle;
	private ImageView mEditShareTitleBtn,mEditShareCommentBtn;
	private EditText mEditShareComment;
	public ImageView mHideEnableIv;
	public LinearLayout mllHideArea;
 	/**
 	 * Left and top of the phone input, captured when the first chip is laid out. It is the start
 	 * of every wrapped row and the position the input returns to in deSelectAllPhonenum. It is
 	 * null until a first chip is placed.
 	 */
 	public Point mOrigalPoint = null;
	public boolean mIsHiden = true;
	private ImageView mEditSharePeopleBtn;
  
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Android requires window features to be requested before content is set, so this call
    	// precedes setContentView.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_image);
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        // Shows the downloaded bitmap and hides the loading view. It reads mImgShare and mLoading,
        // which are assigned further down. This works because a runnable posted to the main-thread
        // handler can only run after onCreate has returned.
        Runnable mRunnable = new Runnable() {
            
            @Override
            public void run() {
                Log.i("info", "原始画面的"+mBmpShowflag);
                mImgShare.setImageBitmap(mBmpShare);
                mLoading.setVisibility(View.GONE);
                mImgShare.setVisibility(View.VISIBLE);
                
            }
        };
        // Every extra is optional. With no extras bundle, all five fields stay null and the
        // download below is skipped.
        Bundle b = getIntent().getExtras();

        if (b!=null) {
            mShareTitle = b.getString("share_title");
            mShareUrl = b.getString("share_url");
            mShareSrc = b.getString("share_src");
            mPageTitle = b.getString("page_title");
            mPageUrl = b.getString("page_url");
            
        }
        
        // The download starts only when share_url is non-empty, yet it fetches share_src. If no
        // download runs, or returnBitmap yields null, nothing is posted, so the loading view shown
        // below stays visible and the image stays hidden.
        if (mShareUrl != null && mShareUrl.length()>0) {
        	new Thread(){

                @Override
                public void run() {
		            try {
		                // returnBitmap blocks on the network for up to its timeouts, which is why
		                // it runs here on a separate thread rather than in onCreate.
		                mBmpShare = returnBitmap(mShareSrc);
		                if(mBmpShare!=null){
		                    mHandler.post(mRunnable);
		                }
		            
		            } catch (Exception e) {
		            }
                }
            }.start();
		}
        mLoading = (LinearLayout) findViewById(R.id.share_image_loading);
        mLoading.setVisibility(View.VISIBLE);
        mImgShare = (ImageView) findViewById(R.id.share_image_image);
        mShareImageArea = (RelativeLayout) findViewById(R.id.rlshareimagearea);

        // Opens the full-size window with whatever mBmpShare holds at tap time, which may still be
        // null if the download has not finished.
        mShareImageArea.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mShareImage = new ShowShareImageWindow(ShareImageActivity_v2.this, mBmpShare);
				mShareImage.show();
				
			}

			
		});

		mHideEnableIv = (ImageView) findViewById(R.id.hideareenable);
		mllHideArea = (LinearLayout) findViewById(R.id.llhidearea);

		// A view keeps only one click listener, so the listener set on mHideEnableIv further down
		// replaces this one.
		mHideEnableIv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mIsHiden) {
					mIsHiden = false;
					mllHideArea.setVisibility(View.VISIBLE);
				}else {
					mIsHiden = true;
					mllHideArea.setVisibility(View.GONE);
				}
			}
		});  
		
        
        // The title defaults to the text after the last '/' of the share URL. For example,
        // "x/y/pic.png" gives "pic.png". With no slash, or a slash only at index 0,
        // mShareImageTitle stays null and the title shows empty.
        if (mShareUrl!=null) {
			Log.i("info", mShareUrl.lastIndexOf(".")+"+++++++"+mShareUrl.lastIndexOf("/"));
			if (mShareUrl.lastIndexOf("/")>0) {
				 mShareImageTitle = mShareUrl.substring(mShareUrl.lastIndexOf("/")+1, mShareUrl.length());
			}

            // The inline title editor starts hidden; the read-only TextView is what the user sees,
            // and its text is what the share button sends.
            mEditShareTitle = (EditText) findViewById(R.id.share_image_title);
            mEditShareTitle.setSingleLine(true);
            mEditShareTitle.setText(mShareImageTitle); 
            mEditShareTitle.setVisibility(View.GONE);
            
         
            mTextShareTitle_tv = (TextView)findViewById(R.id.share_image_title_tv);
            mTextShareTitle_tv.setText(mShareImageTitle);
        }
        // mTextShareTitle_tv is looked up here as well, since the block above runs only when
        // mShareUrl is non-null.
        mTextShareTitle_tv = (TextView)findViewById(R.id.share_image_title_tv);
        mTextShareTitle_tv.setSingleLine(true);
        mTextShareTitle_tv.setVisibility(View.VISIBLE);
        mEditShareTitleBtn = (ImageView) findViewById(R.id.imgedittitlebtn);
        mEditShareComment = (EditText) findViewById(R.id.share_image_comment);
        mEditShareComment.setSingleLine(true);
        mEditShareComment.setVisibility(View.GONE);
        
        mTextShareComment_tv = (TextView)findViewById(R.id.share_image_comment_tv);
        mTextShareComment_tv.setSingleLine(true);
        mTextShareComment_tv.setVisibility(View.VISIBLE);
        mEditShareCommentBtn = (ImageView) findViewById(R.id.imgeditsharetextbtn);
        
        mEditSharePeople = (AutoCompleteTextView) findViewById(R.id.share_image_username);
        mEditSharePeople.setSingleLine(true);
        mEditSharePeople.setVisibility(View.GONE);
        mTextSharePeople_tv = (TextView)findViewById(R.id.share_image_username_tv);
        mTextSharePeople_tv.setSingleLine(true);
        mTextSharePeople_tv.setVisibility(View.VISIBLE);

        mEditSharePeopleBtn = (ImageView) findViewById(R.id.imgsharepeoplebtn);


        mHideEnableIv = (ImageView) findViewById(R.id.hideareenable);
        mllHideArea = (LinearLayout) findViewById(R.id.llhidearea);
		
        
        // The three inline edit buttons start hidden. Their listeners switch the matching field
        // between EditText and TextView, and keep the other two fields in text mode.
        mEditShareTitleBtn.setVisibility(View.GONE);
        // If the title editor is hidden, open it and show the ok icon. Otherwise close it;
        // showTitleText copies the editor's text into the TextView, which commits the edit.
        mEditShareTitleBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		  		    if (View.GONE == mEditShareTitle.getVisibility()) {
		  				showTitleEdit();
        				showCommentText();
        				showPeopleText();
        				mEditShareTitleBtn.setImageResource(R.drawable.share_imge_edit_ok);
        				mEditShareCommentBtn.setImageResource(R.drawable.share_img_edit);
        				mEditSharePeopleBtn.setImageResource(R.drawable.share_img_edit);
		  			}else{
		  				showTitleText();
        				showCommentText();
        				showPeopleText();
        				mEditShareTitleBtn.setImageResource(R.drawable.share_img_edit);
		  			}
				
			}
		});
        // Tapping the title opens a dialog seeded with the current text and limited to 10
        // characters. OK copies the text into the TextView; cancel leaves it unchanged.
        mTextShareTitle_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final EditText et = new EditText(ShareImageActivity_v2.this);
				et.setText(mTextShareTitle_tv.getText());
				et.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
				new AlertDialog.Builder(ShareImageActivity_v2.this).setTitle(R.string.shareedittitle)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(et)
					.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mTextShareTitle_tv.setText(et.getText());
						}
					})
					.setNegativeButton(R.string.common_cancel, null)
					.show();
					
			}
		});
        // Same toggle as the title button, for the comment field.
        mEditShareCommentBtn.setVisibility(View.GONE);
        mEditShareCommentBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		  		    if (View.GONE == mEditShareComment.getVisibility()) {
		  				showTitleText();
		  				showCommentEdit();
        				showPeopleText();
        				mEditShareTitleBtn.setImageResource(R.drawable.share_img_edit);
        				mEditShareCommentBtn.setImageResource(R.drawable.share_imge_edit_ok);
        				mEditSharePeopleBtn.setImageResource(R.drawable.share_img_edit);
		  			}else{
		  				showTitleText();
        				showCommentText();
        				showPeopleText();
        				mEditShareCommentBtn.setImageResource(R.drawable.share_img_edit);
		  			}
				
			}
		});
        // Comment dialog, the same as the title dialog but limited to 20 characters.
        mTextShareComment_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				final EditText et = new EditText(ShareImageActivity_v2.this);
				et.setText(mTextShareComment_tv.getText());
				et.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
				new AlertDialog.Builder(ShareImageActivity_v2.this).setTitle(R.string.shareeditcomment)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(et)
					.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mTextShareComment_tv.setText(et.getText());
						}
					})
					.setNegativeButton(R.string.common_cancel, null)
					.show();
				
		
			}
		});
        
        mImgSharePeopleList = (ImageView) findViewById(R.id.share_image_view_username);
        // The drop-down arrow starts hidden; showPeopleEdit shows it only when share-by history
        // exists.
        mImgSharePeopleList.setImageResource(android.R.drawable.arrow_down_float);

        mImgSharePeopleList.setVisibility(View.GONE);
        /************** share user history ***************/
		mShareDB = new ShareHistoryDB(this);
		mShareDB.clearSelectDB();
        
        mEditSharePeopleBtn.setVisibility(View.GONE);
        // Same toggle as the title button, for the sharer field; entering edit mode goes through
        // showPeopleEdit.
        mEditSharePeopleBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		  		    if (View.GONE == mEditSharePeople.getVisibility()) {
		  				showTitleText();
        				showCommentText();
                		showPeopleEdit();
                        mEditShareTitleBtn.setImageResource(R.drawable.share_img_edit);
                        mEditShareCommentBtn.setImageResource(R.drawable.share_img_edit);
                        mEditSharePeopleBtn.setImageResource(R.drawable.share_imge_edit_ok);
		  			}else{
		  				showTitleText();
        				showCommentText();
        				showPeopleText();
        				mEditSharePeopleBtn.setImageResource(R.drawable.share_img_edit);
                        
		  			}
				
			}
		});
        
        //默认显示一个shareby
		mShareDB.queryShareBy();
		// Only the first stored entry is used. The share button keeps the stored list at one entry
		// by deleting all entries before adding the current sharer.
		if(mShareDB.mShareBy.size()>0){
			Log.i("info ", "default shareBy is "+mShareDB.mShareBy.get(0));
			mIsHiden = false;
			mllHideArea.setVisibility(View.GONE);
            mTextSharePeople_tv.setText(mShareDB.mShareBy.get(0));		
            Log.i("info ", "mTextSharePeople_tv is "+mTextSharePeople_tv);
		}
		
		// Sharer dialog, seeded with the current name and limited to 10 characters. OK copies the
		// text into the TextView.
		mTextSharePeople_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final EditText et = new EditText(ShareImageActivity_v2.this);
				et.setText(mTextSharePeople_tv.getText());
				et.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
				new AlertDialog.Builder(ShareImageActivity_v2.this).setTitle(R.string.shareeditsharepeople)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(et)
					.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mTextSharePeople_tv.setText(et.getText());
						}
					})
					.setNegativeButton(R.string.common_cancel, null)
					.show();
					
			}
		});
		
		Log.i("info", "mShareDB.mShareBy.size() = "+mShareDB.mShareBy.size());
		// Replaces the listener set earlier on this view. When mIsHiden is true it sets it false
		// and hides the area; otherwise it sets it true and shows the area. Either way, all three
		// edit icons are reset to the plain edit image.
		mHideEnableIv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mIsHiden) {
					mIsHiden = false;
					mllHideArea.setVisibility(View.GONE);
				}else {
					mIsHiden = true;
					mllHideArea.setVisibility(View.VISIBLE);
				}
				mEditShareTitleBtn.setImageResource(R.drawable.share_img_edit);
				mEditShareCommentBtn.setImageResource(R.drawable.share_img_edit);
				
				mEditSharePeopleBtn.setImageResource(R.drawable.share_img_edit);
			}

			
		});
        
        // Opens the autocomplete suggestions of the hidden sharer editor; the arrow is visible
        // only while that editor is open.
        mImgSharePeopleList.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditSharePeople.showDropDown();
			}
		});
        
        /*********** for share by end ***************/
        
		mBtnShareHistory = (LinearLayout) findViewById(R.id.share_image_btn_username);
		// The history button starts hidden; when visible, a tap opens the same sharer suggestions
		// as the arrow.
		mBtnShareHistory.setVisibility(View.GONE);
		mBtnShareHistory.setClickable(true);
		mBtnShareHistory.setFocusable(true);
		mBtnShareHistory.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditSharePeople.showDropDown();
			}
		});

		mTxtShareUrl = (TextView)findViewById(R.id.share_img_url);
		// Shows the raw share URL, which may be null when no extras were passed.
		mTxtShareUrl.setText(mShareUrl);
		mTxtShareUrl.setSingleLine(true);
		
		
        mllContacts =(RelativeLayout) findViewById(R.id.share_page_contacts);
        // Opens ShareUserActivity to pick recipients; the pick comes back through onActivityResult
        // under REQUEST_CODE_SELECTUSER. The loop first fills each empty mUserInfo from its text
        // view and joins the entries with ';'.
        mllContacts.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                   String users = "";
                   for (int i=0;i<mListUser.size();i++) {
                       SharePageItem userItem = mListUser.get(i);
                       final String userInfo = userItem.mUserInfo;
                       if (userInfo != null && userInfo.length() > 0) {
                           users += userInfo;
                           if (i!=(mListUser.size()-1)) {
                               users += ";";
                           }
                       }else{
                           if (userItem.mTxtInfo != null) {
                               userItem.mUserInfo = userItem.mTxtInfo.getText().toString();
                               users += userItem.mUserInfo;
                               if (i!=(mListUser.size()-1)) {
                                   users += ";";
                               }
                   }
                   
                       }
				}

				// Closes the soft keyboard before the picker takes over the screen.
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏软键盘
				   
				Bundle b = new Bundle();
                startActivityForResult(
                                       new Intent(ShareImageActivity_v2.this, ShareUserActivity.class)
                                       .putExtras(b),
                                       REQUEST_CODE_SELECTUSER);

            }
        });
        
        mBtnShare = (Button) findViewById(R.id.share_image_btn_send);
        // Share flow: store the sharer, collect targets, clear the selection, then either return
        // the parameters and finish, or warn and stay open when there are no targets.
        mBtnShare.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String shareBy = mTextSharePeople_tv.getText().toString();
				Log.i("info", "shareBy is "+shareBy);
				// Keeps exactly one share-by history entry, the sharer just used; an empty sharer
				// leaves the history as it is.
				if(mShareDB != null && shareBy.length()>0){
					mShareDB.delShareByAll();
					mShareDB.addShareBy(shareBy);
				}
				
				// Typed text counts as a target only when no chip is selected. For example,
				// "13800001111" typed without a trailing space and with no chips becomes the only
				// target.
				if((!TextUtils.isEmpty(mSharePhoneNumInput.getText().toString()))
						&& mSelectedUserList.isEmpty()){
					ShareContactItem directShareItem  = new ShareContactItem(
							null, mSharePhoneNumInput.getText().toString(), true);
					Log.i(DEBUG_TAG,"directShare data sharePhoneNum -->>"+mSharePhoneNumInput.getText().toString());
					mSelectedUserList.add(directShareItem);
				}
				
				
				// Joins the trimmed numbers with commas and records each in share-to history. Two
				// items "13800001111" and "13900002222" give "13800001111,13900002222".
				String shareTargets = "";
				for (int i = 0; i < mSelectedUserList.size(); i++) {
					ShareContactItem item = mSelectedUserList.get(i);
					if (item.mPhoneNumber.length() > 0) {
						shareTargets += item.mPhoneNumber.trim();
						if (i < mSelectedUserList.size() - 1) {
							shareTargets += ",";
		            	}
						if (mShareDB != null) {
		            		mShareDB.addShareTo(item.mPhoneNumber,item.mUserName);
		            	}

		            }
					
				}
				// Chips and the stored selection are cleared before the result is checked, so they
				// are gone even when the toast below keeps the screen open.
				deSelectAllPhonenum();
				mShareDB.clearSelectDB();
				
				// Builds the query string. For uid "u1", the targets above, title "my pic", source
				// "img 1.png", sharer "amy" and no comment or page data, the result is
				// "uid=u1&sends=13800001111,13900002222&title=my+pic&url=img+1.png&sharer=amy&type=2&page_title=&page_url=".
				if (shareTargets.length() > 0) {
	            	String params = "uid=";
	            	Log.i(DEBUG_TAG, "uid="+SurfManagerActivity.mMsbInstance.uid);
	            	// An empty uid leaves the pair as "uid=" with no value.
	            	if (!TextUtils.isEmpty(SurfManagerActivity.mMsbInstance.uid)) {
	            		params += SurfManagerActivity.mMsbInstance.uid;
	            	}
	            	params += "&sends=";
	                params += shareTargets;
	                params += "&title=";
	                
	                // The title key always appears; an empty title gives "&title=" with no value.
	                // URLEncoder with UTF-8 turns spaces into '+' and escapes other reserved
	                // characters.
	                if (mTextShareTitle_tv.getText().toString().length() > 0) {
	                	try {
	                		params += URLEncoder.encode(mTextShareTitle_tv.getText().toString(),"UTF-8");
	                	} catch (UnsupportedEncodingException e) {
	                		e.printStackTrace();
	                	}
	                }
	                
	                params += "&url=";
	                try {
	                	// The image source URL is preferred over the share URL when it is
	                	// present.
	                	if(mShareSrc != null && mShareSrc.length()>0){
		                    params += URLEncoder.encode(mShareSrc, "UTF-8");
	                	}else{
		                    params += URLEncoder.encode(mShareUrl == null ? "" : mShareUrl, "UTF-8");
	                	}
	                } catch (UnsupportedEncodingException e) {
	                        e.printStackTrace();
	                }
	                
                     
                     // The sharer and remark pairs are left out entirely when empty, unlike title,
                     // page_title and page_url, which are always present.
                     if (mTextSharePeople_tv.getText().toString().length() > 0) {
                     	params += "&sharer=";
                     	// 添加一个sharer
                     	try {
                     		params += URLEncoder.encode(mTextSharePeople_tv.getText().toString(),"UTF-8");
                     	} catch (UnsupportedEncodingException e) {
                     		e.printStackTrace();
                        }
                     }


                     
                     if (mTextShareComment_tv.getText().toString().length() > 0) {
                     	params += "&remark=";
                     	try {
                     		params += URLEncoder.encode(mTextShareComment_tv.getText().toString(),"UTF-8");
                     	} catch (UnsupportedEncodingException e) {
                     		e.printStackTrace();
                        }
                     }
                     
                     // Fixed type value for this image share, placed between remark and
                     // page_title.
                     params += "&type=2";

                     params += "&page_title=";
                     if (mPageTitle != null && mPageTitle.length()>0) {
                             try {
                                     params += URLEncoder.encode(mPageTitle, "UTF-8");
                             } catch (UnsupportedEncodingException e) {
                                     e.printStackTrace();
                             }
                     }

                     params += "&page_url=";
                     if (mPageUrl!= null && mPageUrl.length()>0) {
                             try {
                                     params += URLEncoder.encode(mPageUrl, "UTF-8");
                             } catch (UnsupportedEncodingException e) {
                                     e.printStackTrace();
                             }
                     }

	                
	                Log.i(DEBUG_TAG,"Share page with params:" + params);

	                // The parameters travel in the result Intent's action string, not in extras,
	                // so the caller must read them with getAction.
	                setResult(RESULT_OK, new Intent().setAction(params));
	                finish();
	                
	            } else {
	            	// With no targets the activity stays open, but the chips and stored selection
	            	// were already cleared above.
	            	Toast.makeText(ShareImageActivity_v2.this, R.string.ishare_no_friend, Toast.LENGTH_LONG).show();
	            }
			}
		});
        
        mBtnCancel = (Button) findViewById(R.id.share_image_btn_cancel);
        mBtnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();		}
		});
        
        // Seeds the list read by the contacts-area click handler with one empty item.
        mListUser = new ArrayList<SharePageItem>();        
        SharePageItem item = new SharePageItem("");
        mListUser.add(item);
        
        // Runs last in onCreate. It creates mSelectedUserList and mMatchedUserList, which the
        // share button and onActivityResult read, and starts the contact-loading polling.
        initPhoneNumInput();
      
    }

    /**
     * Shows and focuses the title editor in place of the TextView.
     */
    private void showTitleEdit(){
    	mEditShareTitle.setVisibility(View.VISIBLE);
		mEditShareTitle.requestFocus();
		mTextShareTitle_tv.setVisibility(View.GONE);
    }
    
    /**
     * Copies the editor text into the TextView. Leaving edit mode therefore commits the edit, and
     * also overwrites any text set through the title dialog with the hidden editor's content.
     */
    private void showTitleText(){
    	mEditShareTitle.setVisibility(View.GONE);
    	mTextShareTitle_tv.requestFocus();
    	mTextShareTitle_tv.setVisibility(View.VISIBLE);
    	mTextShareTitle_tv.setText(mEditShareTitle.getText());
    }
    
    private void showCommentEdit(){
    	mEditShareComment.setVisibility(View.VISIBLE);
    	mEditShareComment.requestFocus();
    	mTextShareComment_tv.setVisibility(View.GONE);
    }
    
    /**
     * Comment counterpart of showTitleText, with the same copy-back from the hidden editor.
     */
    private void showCommentText(){
    	mEditShareComment.setVisibility(View.GONE);
    	mTextShareComment_tv.requestFocus();
    	mTextShareComment_tv.setVisibility(View.VISIBLE);
    	mTextShareComment_tv.setText(mEditShareComment.getText());
    }
    
    /**
     * Shows the drop-down arrow only when share-by history has entries, then swaps in the sharer
     * editor.
     */
    private void showPeopleEdit(){
    	if (mShareDB.mShareBy.size()>0) {
			   mImgSharePeopleList.setVisibility(View.VISIBLE);
		}else{
			   mImgSharePeopleList.setVisibility(View.GONE);
		}
    	mEditSharePeople.setVisibility(View.VISIBLE);
    	mEditSharePeople.requestFocus();
    	mTextSharePeople_tv.setVisibility(View.GONE);
    }
    
    /**
     * Unlike the title and comment variants, this does not copy the editor's text into the
     * TextView; it only switches visibility and hides the arrow.
     */
    private void showPeopleText(){
    	mEditSharePeople.setVisibility(View.GONE);
    	mTextSharePeople_tv.requestFocus();
    	mTextSharePeople_tv.setVisibility(View.VISIBLE);
    	mImgSharePeopleList.setVisibility(View.GONE);
    }    
    
    
    /**
     * Converts dp to pixels with rounding. At density 1.5, 10 dp gives 10*1.5+0.5 = 15.5, which
     * truncates to 15.
     */
    public int dipTopx(float dpValue){
		
		  float scale = getResources().getDisplayMetrics().density;
		  return (int)(dpValue*scale+0.5f);
		 
		}

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("SharePageActivity", "enter onActivityResult>> resultCode = " + resultCode);

		// A cancelled pick returns before data is touched; any other result code reads
		// data.getAction().
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		
		String act = data.getAction();
		switch (requestCode) {
			case REQUEST_CODE_SELECTUSER:
    			// A non-null action rebuilds the selection from ShareHistoryDB: hide all chips,
    			// reload mSelectList, clear the list, and re-add each entry through
    			// addtoSelectList. That path enforces the cap and writes each item back with
    			// addShareSelect.
    			if (act != null) {
            		deSelectAllPhonenum();
            		mShareDB.getSelectPhoneNums();
            		
            		mSelectedUserList.clear();
            		
            		Log.v("onActivityResult", "mShareDB.mSelectList.size()="+mShareDB.mSelectList.size());
            		
            		for (int i = 0; i < mShareDB.mSelectList.size(); i++) {
            			Log.v("onActivityResult", "mShareDB.mSelectList["+i+"].mPhoneNumber"+mShareDB.mSelectList.get(i).mPhoneNumber);
            			ShareContactItem item = new ShareContactItem(mShareDB.mSelectList.get(i).mUserName,			
    							mShareDB.mSelectList.get(i).mPhoneNumber, true);
                		addtoSelectList(item);
    				}

            		
    			}
                	
				break;

		}
    
		
    }
      


    /**
     * Downloads into the static mBmpShare without posting anything to the UI, so whoever starts it
     * must display the bitmap. Exceptions are swallowed, leaving mBmpShare null.
     */
    public class RequestThread extends Thread {
        String mImgUrl;

        public RequestThread(String imgUrl) {
            mImgUrl = imgUrl;
        }

        @Override
        public void run() {
            try {
                mBmpShare = returnBitmap(mImgUrl);
                
            } catch (Exception e) {
            }
            
        }
    }

    /**
     * Blocking HTTP GET with 10-second connect and read timeouts. It returns the decoded bitmap
     * only on status 200, and null on any other status or on any exception, which is logged.
     * Android forbids network calls on the main thread, so callers run it on a worker thread.
     */
    public Bitmap returnBitmap(String url) {
        Bitmap bitmap = null;
        int timeout = 10*1000;
        Log.i("ShareImageActivity", "returnBitmap with url:" + url);
        try {
            HttpParams httpParameters = new BasicHttpParams();
            // 设置连接超时和 Socket 超时
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
            HttpConnectionParams.setSoTimeout(httpParameters, timeout);
            HttpClient httpClient = new DefaultHttpClient(httpParameters);
            // On a CMWap connection, requests go through the device's proxy setting (the gateway
            // when none is set).
            if (SurfManagerActivity.isCMWap()) {
            	// android.net.Proxy reports port -1 when no proxy is set. The device host and port
            	// are used only when both are present; otherwise a fixed host on port 80 is used.
            	HttpHost proxy = TextUtils.isEmpty(Proxy.getDefaultHost()) || Proxy.getDefaultPort() < 0
            			? new HttpHost("10.0.0.172", 80) : new HttpHost(Proxy.getDefaultHost(), Proxy.getDefaultPort());
                httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,proxy);
            }
            HttpGet httpRequest = new HttpGet(url);
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                InputStream is = httpResponse.getEntity().getContent();
                // BitmapFactory.decodeStream returns null when the body is not a decodable image,
                // so a 200 response can still yield null.
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            }
        } catch (Exception e) {
            Log.e("ShareImageActivity", "returnBitmap", e);
        }
        return bitmap;
    }
    
    /**
     * Sets up recipient entry. It creates the contact, match and selection lists, attaches the
     * typing watcher, binds the five chip slots, and starts polling for the contact store.
     */
    private void initPhoneNumInput() {
		mRlInputPhoneNum = (RelativeLayout) findViewById(R.id.rlshare_input_phonenum);
		mContactListView = (ListView) findViewById(R.id.share_image_listview_contacts);
		mSharePhoneNumInput = (AutoCompleteTextView) findViewById(R.id.phonenumInput);
		
        mContactList = new ArrayList<ShareContactItem>();
        mMatchedUserList = new ArrayList<ShareContactItem>();
        
        mRllistview = (RelativeLayout) findViewById(R.id.rl_listview);
        mRllistview.setVisibility(View.GONE);
        
        
        // The adapter shows mMatchedUserList. It is attached to the list view only when
        // MESSAGE_READCONTACTS arrives, after contacts have been read.
        mContactListAdapter = new ShareInPutPhoneNumAdapter(this,
        			mMatchedUserList);
        
        
		mSelectedUserList = new ArrayList<ShareContactItem>();
		
		// Each edit either commits the text as a recipient (trailing space or newline) or, from 3
		// characters on, filters contacts by phone-number prefix.
		mSharePhoneNumInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String phonenum = mSharePhoneNumInput.getText().toString();
				if ((null != phonenum)
						&& (!phonenum.equalsIgnoreCase(""))) {
					
					int strLen = phonenum.length();
					
					// A trailing space or newline commits the current text. A lone space is
					// cleared instead of becoming a recipient.
					if(' ' == phonenum.charAt(strLen - 1)
							|| '\n' == phonenum.charAt(strLen - 1)){
						
						
						if(phonenum.equalsIgnoreCase(" ")){
							// setText(null) re-enters this watcher with empty text, which the
							// empty-string check above ignores.
							mSharePhoneNumInput.setText(null);
						}else{
							//把当前的手机号添加到选中的列表在
							ShareContactItem item = new ShareContactItem("", 
								phonenum, true);
							// The whole text, including the trailing space or newline, is stored
							// as the phone number; the share button trims it later.
							// addtoSelectList clears the input on success.
							addtoSelectList(item);
						}
						
					}else{
					
						// Filtering starts at 3 characters; shorter input leaves the previous
						// match list and list-view visibility as they were.
						if(strLen > 2){
							
							mMatchedUserList.clear();
							mRllistview.setVisibility(View.GONE);
							for (int i = 0; i < mContactList.size(); i++) {
								ShareContactItem item = mContactList.get(i);
								Log.d(DEBUG_TAG, "Username:" + item.mUserName
										+ ", length:" + item.mUserName.length());
								// Case-insensitive prefix match on the phone number. Typing "138"
								// matches "13800001111"; a number shorter than the typed text
								// never matches.
								if ((strLen <= item.mPhoneNumber.length())
									&&(phonenum.equalsIgnoreCase(item.mPhoneNumber
										.substring(0, strLen))) ) {
									mMatchedUserList.add(item);
									Log.i("IMG", String.valueOf(item.mPhoneNumber));
									//检查无选中的当前项
									for( int j = 0;j< mSelectedUserList.size();j++){
										String selectphonenum = mSelectedUserList.get(j).mPhoneNumber;
										
										Log.i("IMG", String.valueOf(selectphonenum));

										
										// A contact already chosen as a chip is taken back out of
										// the matches, so it is not offered twice.
										if(selectphonenum.equals(item.mPhoneNumber)){
											mMatchedUserList.remove(item);
											break;
										}
									}
								}
									// The list view is shown as soon as any match exists, and the
									// adapter is refreshed on each pass through the contact loop.
									if(mMatchedUserList.size() > 0){
										mRllistview.setVisibility(View.VISIBLE);
									}
									mContactListAdapter.notifyDataSetChanged();
							}
							
						}
					}
				}
			}
			
			
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
        
        	
		// Binds chip slot i to its views, hides it, and gives it a fresh position entry in the
		// static map.
		for (int i = 0; i < 5; i++) {
    		mPhonenumTv[i] = (TextView) findViewById(tvPhonenumId[i]);
    		mPhonenumll[i] = (LinearLayout) findViewById(llPhonenumId[i]);
    		mPhonenumll[i].setVisibility(View.GONE);
    		mapmPhonenumllPos.put(i, new Point());
    		mPhonenumBtn[i] = (LinearLayout) findViewById(PhonenumBtnId[i]);
		}
		
    // Repeats the binding above, replacing each slot's map entry with another new Point.
    for (int i = 0; i < 5; i++) {
    		
    		mPhonenumTv[i] = (TextView) findViewById(tvPhonenumId[i]);
    		mPhonenumll[i] = (LinearLayout) findViewById(llPhonenumId[i]);
    		mPhonenumll[i].setVisibility(View.GONE);
    		mapmPhonenumllPos.put(i, new Point());
    		mPhonenumBtn[i] = (LinearLayout) findViewById(PhonenumBtnId[i]);
    		
    	}
    
	 // Touching chip i's button removes recipient i. Returning false leaves the touch event
	 // unconsumed, so the view still handles it normally.
	 mPhonenumBtn[0].setOnTouchListener(new OnTouchListener() {
		
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				deSelectPhonenum(0);
				return false;
			}
		});
		
		mPhonenumBtn[1].setOnTouchListener(new OnTouchListener() {
		
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				deSelectPhonenum(1);
				return false;
			}
		});
		
		mPhonenumBtn[2].setOnTouchListener(new OnTouchListener() {
		
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				deSelectPhonenum(2);
				return false;
			}
		});
		
		mPhonenumBtn[3].setOnTouchListener(new OnTouchListener() {
		
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				deSelectPhonenum(3);
				return false;
			}
		});
	
		mPhonenumBtn[4].setOnTouchListener(new OnTouchListener() {
		
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				deSelectPhonenum(4);
				return false;
			}

	});
		// Contacts are attached to the list view only once the "sharedbloadok" preference says the
		// contact store is loaded. MESSAGE_READCONTACTS_WAIT polls every 2 seconds until then.
		// MESSAGE_READCONTACTS only sets the adapter; MESSAGE_READCONTACTS_TREAD runs
		// readContacts on a worker thread first.
		mMainHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				
				switch (msg.what) {
					case MESSAGE_READCONTACTS:
						
						mContactListView.setAdapter(mContactListAdapter);
						
						break;
					case MESSAGE_READCONTACTS_TREAD:
						
						new Thread(){
							
							@Override
							public void run() {
								readContacts();
								if(null != mMainHandler){
									mMainHandler.sendEmptyMessage(MESSAGE_READCONTACTS);
								}
							}
						}.start();
						
						break;
					
					case MESSAGE_READCONTACTS_WAIT:
						{
							boolean isloadok = PreferenceUtil.getValue(ShareImageActivity_v2.this, "sharedbloadok", "isloadok", false);
				    		if(isloadok){
				    			mMainHandler.sendEmptyMessage(MESSAGE_READCONTACTS_TREAD);
				    			break;
				    		}
				    		
				    		Message ms = new Message();
							ms.what = MESSAGE_READCONTACTS_WAIT;
				    		mMainHandler.sendMessageDelayed(ms, 2000);
						}
						
						
						break;
					default:
						break;
				}
				
			}
    		
    	};
    	
    	// When contacts are already marked loaded, the first WAIT message goes out at once and its
    	// recheck moves straight on to reading. Otherwise the first check waits 2 seconds.
    	boolean isloadok = PreferenceUtil.getValue(this, "sharedbloadok", "isloadok", false);
		if(isloadok){
			mMainHandler.sendEmptyMessage(MESSAGE_READCONTACTS_WAIT);
		}else{
			Message msg = new Message();
			msg.what = MESSAGE_READCONTACTS_WAIT;
    		mMainHandler.sendMessageDelayed(msg, 2000);
		}
    	
	}
    
    /**
     * Refuses with a toast made of the left string, the number 5 and the right string once five
     * recipients are chosen. Otherwise it clears the input, appends the item, records it in the DB
     * selection, clears the matches and lays out its chip.
     */
    void addtoSelectList(ShareContactItem Item) {
		if (mSelectedUserList.size() >= MAX_SHARE_USERNUMER) {
			Toast.makeText(this, getResources().getString(R.string.ishare_max_friends_left) + MAX_SHARE_USERNUMER
        			+getResources().getString(R.string.ishare_max_friends_right), Toast.LENGTH_LONG).show();
		} else {

			mSharePhoneNumInput.setText(null);
			mSelectedUserList.add(Item);
			mShareDB.addShareSelect(Item);
			mMatchedUserList.clear();
			showaddSelectPhone(Item);
		}
	}
    
    /**
     * Lays out the chip for the last entry in mSelectedUserList, so it must run right after the
     * item is appended. It then moves the phone input just after that chip, or onto the next row.
     */
    protected void showaddSelectPhone(ShareContactItem Item) {
		int selectnum = mSelectedUserList.size();
		int currentpos = selectnum -1;
		Log.v(DEBUG_TAG, "enter addtoSelectPhone currentpos = " + currentpos);
		
		String value ;
		// A non-blank name is shown trimmed with two leading spaces; otherwise the raw phone
		// number is shown.
		if(Item.mUserName != null && Item.mUserName.trim().length() > 0){
			value = "  "+Item.mUserName.trim();
		}else{
			value = Item.mPhoneNumber;
		}
		
		mPhonenumTv[currentpos].setText(value);
		mPhonenumll[currentpos].setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		
		RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		int margeLeft;
		int margetop;
		
		// measure(0, 0) asks for the unconstrained wrap-content size, so getMeasuredWidth is valid
		// before the chip has been through layout.
		mPhonenumll[currentpos].measure(0, 0);
		
		// From the second chip on, the new chip wraps when the previous chip's right edge, plus 5,
		// plus its own width exceeds the container width minus 10. With a width of 400, a previous
		// right of 300 and a chip width of 120: 300+5+120 = 425 > 390, so it wraps.
		if(!(mSelectedUserList.size() <= 1)){
			mPhonenumll[currentpos-1].measure(0, 0);
			int selecttotalwith = mapmPhonenumllPos.get(currentpos-1).mright 
					+ MARGE_LEFT_PADDING
					+ mPhonenumll[currentpos].getMeasuredWidth();
			
			if(selecttotalwith > (mRlInputPhoneNum.getWidth() - 10)){
				
				// Wrapped chip: starts at the origin left, 5 pixels below the previous chip's
				// bottom; the slot's bottom grows by the chip height plus 5.
				margeLeft = mOrigalPoint.mLeft;
				margetop = mapmPhonenumllPos.get(currentpos-1).mBottom
						+ MARGE_TOP_PADDING;
				
				mapmPhonenumllPos.get(currentpos).mtop = margetop;
				mapmPhonenumllPos.get(currentpos).mright = margeLeft
						+ mPhonenumll[currentpos].getMeasuredWidth();
				mapmPhonenumllPos.get(currentpos).mBottom = mapmPhonenumllPos
						.get(currentpos-1).mBottom
						+ (mPhonenumll[currentpos].getMeasuredHeight()
								+ MARGE_TOP_PADDING);
				
				Log.v("ShareImageActivity  mSelectedUserList!=null>>if",
						"mPhonenumll[selectnum - 1].mright = "
								+ mapmPhonenumllPos.get(currentpos-1).mright);
				
				
			}else{
				
				// Same-row chip: starts 5 pixels after the previous chip, shares its top, and
				// keeps its bottom.
				margeLeft = mapmPhonenumllPos.get(currentpos-1).mright
						+ MARGE_LEFT_PADDING;
				margetop = mapmPhonenumllPos.get(currentpos-1).mtop;
				mapmPhonenumllPos.get(currentpos).mtop = margetop;
				mapmPhonenumllPos.get(currentpos).mright = mapmPhonenumllPos
						.get(currentpos-1).mright
						+ MARGE_LEFT_PADDING
						+ mPhonenumll[currentpos].getMeasuredWidth();

				mapmPhonenumllPos.get(currentpos).mBottom = mapmPhonenumllPos
						.get(currentpos-1).mBottom;
			}
			
			Log.v("ShareImageActivity  mSelectedUserList!=null>>else",
					"mPhonenumll[selectnum - 1].mright = "
							+ mapmPhonenumllPos.get(currentpos-1).mright);
			
		}else{
			
			// The first chip takes the input's current position as the origin, captured only once.
			// Later wraps rely on it being set here.
			if(mOrigalPoint == null){
				mOrigalPoint =new Point();
				int originLeft = mSharePhoneNumInput.getLeft();
				mOrigalPoint.mLeft = originLeft;
				mOrigalPoint.mtop = mSharePhoneNumInput.getTop();
			}

			margeLeft = mOrigalPoint.mLeft;
			margetop = mOrigalPoint.mtop;
			
			mapmPhonenumllPos.get(currentpos).mtop = margetop;
			mapmPhonenumllPos.get(currentpos).mright = margeLeft
					+ mPhonenumll[currentpos].getMeasuredWidth();
			mapmPhonenumllPos.get(currentpos).mBottom = margetop
					+ mPhonenumll[currentpos].getMeasuredHeight();
			Log.v(DEBUG_TAG, "mSharePhoneNumInput.getLeft() = " + margeLeft
					+ "; mSharePhoneNumInput.margetop = "
					+ Params.topMargin);

		}

		Params.leftMargin = margeLeft;
		Params.topMargin = margetop;

		// The input goes 5 pixels right of the new chip when it fits. Otherwise it drops to the
		// origin left, 5 pixels below the chip's bottom. For a chip at left 20 with width 100,
		// editleft is 125.
		int editleft = margeLeft + mPhonenumll[currentpos].getMeasuredWidth()
				+ MARGE_LEFT_PADDING;

		if (editleft + mSharePhoneNumInput.getMeasuredWidth() > mRlInputPhoneNum
				.getWidth()) {
			
			editParams.leftMargin = mOrigalPoint.mLeft;
			editParams.topMargin = (mapmPhonenumllPos
					.get(currentpos).mBottom
					+ MARGE_TOP_PADDING);
			
		} else {
			editParams.leftMargin = editleft;
			editParams.topMargin = margetop;
		}
		

		Log.v("ShareUserFromHistoryActivity", "Params.leftMargin = " + Params.leftMargin
				+ ";Params.topMargin= " + Params.topMargin);

		Log.v("ShareUserFromHistoryActivity", "editParams.leftMargin = " + editParams.leftMargin
				+ ";editParams.topMargin = " + editParams.topMargin);

		mPhonenumll[currentpos].setLayoutParams(Params);
		mSharePhoneNumInput.setLayoutParams(editParams);
		

		mRllistview.setVisibility(View.GONE);
	}
    
    
    /**
     * After a removal, hides every chip and lays out the remaining recipients again from slot 0,
     * in list order, using the same placement rules as showaddSelectPhone.
     */
    protected void showdeletePhone() {
		deSelectAllPhonenum();

		ArrayList<ShareContactItem> tmplist = new ArrayList<ShareContactItem>();
		
		for(int i = 0;i < mSelectedUserList.size(); i++){
			
			ShareContactItem item = mSelectedUserList.get(i);
			tmplist.add(item);
			
			if (tmplist.size() >= MAX_SHARE_USERNUMER) {
				break;
			}
			
			int selectnum = tmplist.size();
			int currentpos = selectnum -1;
			String value ;
			
			Log.v("ShareImageActivity", "enter addtoSelectPhone selectnum = " + currentpos);
			
			if(item.mUserName != null && item.mUserName.trim().length() > 0){
				value = "  "+item.mUserName.trim();
			}else{
				value = item.mPhoneNumber;
			}
			
			mPhonenumTv[currentpos].setText(value);
			mPhonenumll[currentpos].setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			
			RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			int margeLeft;
			int margetop;
			
			mPhonenumll[currentpos].measure(0, 0);
			
			if(!(tmplist.size() <= 1)){
				mPhonenumll[currentpos-1].measure(0, 0);
				int selecttotalwith = mapmPhonenumllPos.get(currentpos-1).mright 
						+ MARGE_LEFT_PADDING
						+ mPhonenumll[currentpos].getMeasuredWidth();
				
				if(selecttotalwith > (mRlInputPhoneNum.getWidth() - 10)){
					
					margeLeft = mOrigalPoint.mLeft;
					margetop = mapmPhonenumllPos.get(currentpos-1).mBottom
							+ MARGE_TOP_PADDING;
					mapmPhonenumllPos.get(currentpos).mtop = margetop;
					mapmPhonenumllPos.get(currentpos).mright = margeLeft
							+ mPhonenumll[currentpos].getMeasuredWidth();
					mapmPhonenumllPos.get(currentpos).mBottom = mapmPhonenumllPos
							.get(currentpos-1).mBottom
							+ (mPhonenumll[currentpos].getMeasuredHeight()
									+ MARGE_TOP_PADDING);
					
					Log.v("ShareUserFromHistoryActivity  mSelectedUserList!=null>>if",
							"mPhonenumll[selectnum - 1].mright = "
									+ mapmPhonenumllPos.get(currentpos-1).mright);
					
					
				}else{
					
					margeLeft = mapmPhonenumllPos.get(currentpos-1).mright
							+ MARGE_LEFT_PADDING;
					margetop = mapmPhonenumllPos.get(currentpos-1).mtop;
					mapmPhonenumllPos.get(currentpos).mtop = margetop;
					mapmPhonenumllPos.get(currentpos).mright = mapmPhonenumllPos
							.get(currentpos-1).mright
							+ MARGE_LEFT_PADDING
							+ mPhonenumll[currentpos].getMeasuredWidth();

					mapmPhonenumllPos.get(currentpos).mBottom = mapmPhonenumllPos
							.get(currentpos-1).mBottom;
				}
				
				Log.v("ShareImageActivity  mSelectedUserList!=null>>else",
						"mPhonenumll[selectnum - 1].mright = "
								+ mapmPhonenumllPos.get(currentpos-1).mright);
				
			}else{
				Log.v("ShareImageActivity", "mOrigalPoint = "+mOrigalPoint);
				if(mOrigalPoint == null){
					mOrigalPoint =new Point();
					int originLeft = mSharePhoneNumInput.getLeft();
					mOrigalPoint.mLeft = originLeft;
					mOrigalPoint.mtop = mSharePhoneNumInput.getTop();
				}

				margeLeft = mOrigalPoint.mLeft;
				margetop = mOrigalPoint.mtop;
				
				mapmPhonenumllPos.get(currentpos).mtop = margetop;
				mapmPhonenumllPos.get(currentpos).mright = margeLeft
						+ mPhonenumll[currentpos].getMeasuredWidth();
				mapmPhonenumllPos.get(currentpos).mBottom = margetop
						+ mPhonenumll[currentpos].getMeasuredHeight();
				Log.v(DEBUG_TAG, "mSharePhoneNumInput.getLeft() = " + margeLeft
						+ "; mSharePhoneNumInput.margetop = "
						+ Params.topMargin);

			}

			Params.leftMargin = margeLeft;
			Params.topMargin = margetop;

			int editleft = margeLeft + mPhonenumll[currentpos].getMeasuredWidth()
					+ MARGE_LEFT_PADDING;

			if (editleft + mSharePhoneNumInput.getMeasuredWidth() > mRlInputPhoneNum
					.getWidth()) {
				Log.v(DEBUG_TAG, "editParams = "+editParams);
				Log.v(DEBUG_TAG, "mOrigalPoint = "+mOrigalPoint);
				editParams.leftMargin = mOrigalPoint.mLeft;
				editParams.topMargin = (mapmPhonenumllPos
						.get(currentpos).mBottom
						+ MARGE_TOP_PADDING);

			} else {
				editParams.leftMargin = editleft;
				editParams.topMargin = margetop;
			}
			

			Log.v(DEBUG_TAG, "Params.leftMargin = " + Params.leftMargin
					+ ";Params.topMargin= " + Params.topMargin);

			Log.v(DEBUG_TAG, "editParams.leftMargin = " + editParams.leftMargin
					+ ";editParams.topMargin = " + editParams.topMargin);

			mPhonenumll[currentpos].setLayoutParams(Params);
			mSharePhoneNumInput.setLayoutParams(editParams);
			

			mRllistview.setVisibility(View.GONE);
	}
		
	}
    
    /**
     * Variant of the add path that computes the slot from the list size before appending. It
     * labels without leading spaces, wraps to the left stored in slot 0's entry, and adds the item
     * to the list only after placing it. It does not record the item in ShareHistoryDB.
     */
    protected void addtoSelectPhoneback(ShareContactItem Item) {
		if (mSelectedUserList.size() >= MAX_SHARE_USERNUMER) {
			Toast.makeText(this, getResources().getString(R.string.ishare_max_friends_left) + MAX_SHARE_USERNUMER
        			+getResources().getString(R.string.ishare_max_friends_right), Toast.LENGTH_LONG).show();
		} else {
	        	
			int selectnum = mSelectedUserList.size();
			Log.v("ShareUserFromHistoryActivity", "enter addtoSelectPhone selectnum = " + selectnum);

			String value ;
			if(Item.mUserName != null && Item.mUserName.trim().length() > 0){
				value = Item.mUserName.trim();
			}else{
				value = Item.mPhoneNumber;
			}
			mPhonenumTv[selectnum].setText(value);
			mPhonenumll[selectnum].setVisibility(View.VISIBLE);
			
			int margeLeft;
			int margetop;
			mPhonenumll[selectnum].measure(0, 0);
			// Size 0 means this is the first chip, which takes the input's current left, top and
			// bottom; otherwise it is placed relative to the previous slot.
			if (!mSelectedUserList.isEmpty()) {
				mPhonenumll[selectnum - 1].measure(0, 0);
				
				if( mapmPhonenumllPos.get(selectnum - 1).mright + MARGE_LEFT_PADDING + mPhonenumll[selectnum].getMeasuredWidth()
						> mRlInputPhoneNum.getWidth()-10 ){
					
					margeLeft = mapmPhonenumllPos.get(0).mLeft;
					margetop = mapmPhonenumllPos.get(selectnum-1).mBottom + MARGE_TOP_PADDING;
					mapmPhonenumllPos.get(selectnum).mtop = margetop;
					mapmPhonenumllPos.get(selectnum).mright = margeLeft + MARGE_LEFT_PADDING
							+ mPhonenumll[selectnum].getMeasuredWidth();
					mapmPhonenumllPos.get(selectnum).mBottom = mapmPhonenumllPos.get(selectnum-1).mBottom 
							+ MARGE_TOP_PADDING + mPhonenumll[selectnum].getMeasuredHeight();
					
					Log.v("ShareUserFromHistoryActivity  mSelectedUserList!=null>>if",
							"mPhonenumll[selectnum - 1].mright = "
									+ mapmPhonenumllPos.get(selectnum - 1).mright);
					
				}else{
					
					margeLeft = mapmPhonenumllPos.get(selectnum-1).mright  + MARGE_LEFT_PADDING;
					margetop = mapmPhonenumllPos.get(selectnum-1).mtop;
					mapmPhonenumllPos.get(selectnum).mtop = margetop;
					mapmPhonenumllPos.get(selectnum).mright = mapmPhonenumllPos.get(selectnum - 1).mright
							+ MARGE_LEFT_PADDING + mPhonenumll[selectnum].getMeasuredWidth();

					mapmPhonenumllPos.get(selectnum).mBottom = mapmPhonenumllPos
							.get(selectnum - 1).mBottom;
				}

				Log.v("ShareUserFromHistoryActivity  mSelectedUserList!=null>>else",
						"mPhonenumll[selectnum - 1].mright = "
								+ mapmPhonenumllPos.get(selectnum - 1).mright);

			} else {
				
				 margetop = mSharePhoneNumInput.getTop();
				 margeLeft = mSharePhoneNumInput.getLeft();
				mapmPhonenumllPos.get(selectnum).mtop = margetop;
				mapmPhonenumllPos.get(selectnum).mright = margeLeft + MARGE_LEFT_PADDING + mPhonenumll[selectnum].getMeasuredWidth();
				mapmPhonenumllPos.get(selectnum).mBottom = mSharePhoneNumInput.getBottom();
				Log.v("ShareUserFromHistoryActivity", "mSharePhoneNumInput.getLeft() = "+margeLeft+
						"; mSharePhoneNumInput.margetop = "+margetop);

			}
			RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(
            		RelativeLayout.LayoutParams.WRAP_CONTENT,
            		RelativeLayout.LayoutParams.WRAP_CONTENT);
            
			Params.leftMargin = margeLeft;
			Params.topMargin = margetop;
			int editleft = margeLeft + mPhonenumll[selectnum].getMeasuredWidth() 
            		+ MARGE_LEFT_PADDING;
            if(editleft+mSharePhoneNumInput.getMeasuredWidth()>mRlInputPhoneNum.getWidth()){
            	editParams.leftMargin = mOrigalPoint.mLeft;
                editParams.topMargin = mapmPhonenumllPos.get(selectnum).mBottom + MARGE_TOP_PADDING;
            }else{
            	editParams.leftMargin = editleft;
                editParams.topMargin = margetop;
            }
            Log.v("ShareUserFromHistoryActivity", "Params.leftMargin = "+Params.leftMargin+";Params.topMargin= "+Params.topMargin);
            Log.v("ShareUserFromHistoryActivity", "editParams.leftMargin = "+editParams.leftMargin+";editParams.topMargin = "+editParams.topMargin);
            
			mPhonenumll[selectnum].setLayoutParams(Params);
			mSharePhoneNumInput.setLayoutParams(editParams);
			
			mSharePhoneNumInput.setText(null);
			mSelectedUserList.add(Item);
			mMatchedUserList.clear();
			mRllistview.setVisibility(View.GONE);
		}
    }
    
    /**
     * An out-of-range position is ignored. Otherwise the item is removed from the DB selection and
     * the list, and the remaining chips are laid out again.
     */
    protected void deSelectPhonenum(int pos) {
		Log.v(DEBUG_TAG, "deSelectPhonenum pos = "+pos);
		if (pos <= mSelectedUserList.size() - 1) {
			mShareDB.delShareSelect(mSelectedUserList.get(pos));
			mSelectedUserList.remove(pos);
			
			Log.v(DEBUG_TAG, "deSelectPhonenum mSelectedUserList.size = "+mSelectedUserList.size());
			
			showdeletePhone();
		}
	}
    
    /**
     * Only hides the five chips and moves the input back to the origin plus 5. It leaves
     * mSelectedUserList and the DB selection untouched, so callers clear those themselves when
     * needed.
     */
    protected void deSelectAllPhonenum(){
    	
    	Log.v("deSelectPhonenum", "enter deSelectAllPhonenum");

    	for (int i = 0; i < 5; i++) {
    		Log.v("deSelectPhonenum", "mPhonenumll["+i+"]i.setVisibility(View.GONE)");
    		mPhonenumll[i].setVisibility(View.GONE);
		}
    	
    	RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

    	if(mOrigalPoint != null){
    		int margetop = mOrigalPoint.mtop;
			int margeLeft = mOrigalPoint.mLeft;
			editParams.leftMargin = margeLeft + MARGE_LEFT_PADDING;
			editParams.topMargin = margetop;
			mSharePhoneNumInput.setLayoutParams(editParams);
    	}

    }
    

	/**
	 * Resource ids for chip slots 1 to 5, indexed in the same order as the chip arrays.
	 */
	private int[] tvPhonenumId = { R.id.phonenum1, R.id.phonenum2,
			R.id.phonenum3, R.id.phonenum4, R.id.phonenum5 };
	private int[] llPhonenumId = { R.id.llphonenum1, R.id.llphonenum2,
			R.id.llphonenum3, R.id.llphonenum4, R.id.llphonenum5 };

	private int[] PhonenumBtnId = { R.id.phonenum1btn, R.id.phonenum2btn,
			R.id.phonenum3btn, R.id.phonenum4btn, R.id.phonenum5btn };

    
    /**
     * Runs on the worker thread started by MESSAGE_READCONTACTS_TREAD and appends every row of the
     * share contacts table to mContactList on the main thread, where the typing watcher reads it.
     * It never clears mContactList, so calling it twice duplicates every contact. It does clear
     * mMatchedUserList, which is the adapter's backing list. A null cursor or an empty table
     * leaves mContactList unchanged.
     */
    public synchronized void readContacts() {
		final ArrayList<ShareContactItem> contactList = new ArrayList<ShareContactItem>();
		// Reads three columns of every contacts row; hzpy is kept on each item through setHzpy.
		String[] columns = {"username", "phonenumber","hzpy"};
		Uri uri = ShareDB.ShareContacts.CONTENT_URI;
		Cursor cur = getContentResolver().query(uri, columns, null, null, null);
		if (cur != null && cur.moveToFirst()) {
			do {
				String username = cur.getString(cur.getColumnIndex("username"));
				String phonenum = cur.getString(cur.getColumnIndex("phonenumber"));
				String hzpy = cur.getString(cur.getColumnIndex("hzpy"));
				ShareContactItem contactItem = new ShareContactItem(username, phonenum, false);
				contactItem.setHzpy(hzpy);
				contactList.add(contactItem);
			} while (cur.moveToNext());
		}
		if (cur != null) {
			cur.close();
		}
		mMainHandler.post(new Runnable() {
			public void run() {
				mMatchedUserList.clear();
				mContactList.addAll(contactList);
			}
		});
	}

    /**
     * Applies a selection change for one contact. It returns false only when a selection is
     * refused at the five-recipient cap, and true in every other case, including a deselection
     * with no matching chip.
     */
    public boolean onUserSelectionChanged(ShareContactItem item) {
    	
    	boolean result = true;

		if (!item.mIsSelected) {
			Log.i(DEBUG_TAG, "Deselected user's name:" + item.mUserName
					+ ", phonenumber:" + item.mPhoneNumber);
			for (int i = 0; i < mSelectedUserList.size(); i++) {
				ShareContactItem itemContact = mSelectedUserList.get(i);
				// The deselected contact is found by equal name and equal phone number; its index
				// is the chip slot passed to deSelectPhonenum.
				if (itemContact.mUserName.equals(item.mUserName) && itemContact.mPhoneNumber.equals(item.mPhoneNumber)) {
					deSelectPhonenum(i);
					return result;
				}
			}
		} else {
			Log.i(DEBUG_TAG, "Selected user's name:" + item.mUserName
					+ ", phonenumber:" + item.mPhoneNumber);
			
			Log.i("IMG", String.valueOf(mSelectedUserList.size()));
			
			// Below the cap, the item goes through addtoSelectList, which adds the chip and
			// records the selection.
			if (mSelectedUserList.size() < MAX_SHARE_USERNUMER) {
				addtoSelectList(item);
			} else {
				Toast.makeText(this,getResources().getString(R.string.ishare_max_friends_left) + MAX_SHARE_USERNUMER
	        			+getResources().getString(R.string.ishare_max_friends_right), Toast.LENGTH_LONG).show();
				result = false;
			}
		}

		return result;
	}

}
