/*
 * Builds a share screen where the user edits a title, comment and sharer name and picks up to five
 * recipient phone numbers. On send it returns a URL-encoded query string to the caller as the
 * action of the result intent. Recipients arrive three ways: typing a number that ends in a space
 * or newline, picking a prefix match from contacts loaded on a worker thread, or returning from
 * ShareUserActivity, after which the selection is reloaded from the ShareHistoryDB select table.
 * mSelectedUserList holds the recipients and addtoSelectList and deSelectPhonenum keep the select
 * table in step with it. Each recipient is shown as one of five chip views placed by hand with
 * margins inside mRlInputPhoneNum, and the static map mapmPhonenumllPos records every chip's top,
 * right and bottom so the next chip and the input box can be placed after it.
 */
package com.lordanix.android.cmsurfclient.share;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.lordanix.android.cmsurfclient.BaseActivity;
import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.provider.ShareDB;
import com.lordanix.android.cmsurfclient.utils.PreferenceUtil;
import com.lordanix.android.utils.BtnCancelIF;
import com.lordanix.android.utils.BtnEditClickOkIF;
import com.lordanix.android.utils.DialogManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SharePageActivity_v2 extends BaseActivity {

	/**
	 * Chip geometry keyed by chip index 0 to 4, holding top, right and bottom in pixels. Because
	 * the field is static it outlives one activity, but initPhoneNumInput puts a fresh Point for
	 * every index on each creation, so stale values are replaced before use.
	 */
	public static final Map<Integer, Point>mapmPhonenumllPos= new HashMap<Integer, Point>();
	private static final int REQUEST_CODE_SELECTUSER = 1;
	private static final int SURE_SHARE = 1;
	private static final int DIRECT_SHARE = 0;
	private RelativeLayout mRlInputPhoneNum;
	/**
	 * The three arrays are parallel and indexed like mSelectedUserList, so chip i always shows the
	 * i-th selected recipient.
	 */
	private TextView[]mPhonenumTv = new TextView[5];
	private LinearLayout[]mPhonenumll = new LinearLayout[5];
	private LinearLayout[]mPhonenumBtn = new LinearLayout[5];
	/**
	 * Message codes understood by mMainHandler; see the state machine built in initPhoneNumInput.
	 */
	private static final int MESSAGE_READCONTACTS = 6;
	private static final int MESSAGE_READCONTACTS_TREAD = 7;
	private static final int MESSAGE_READCONTACTS_WAIT = 8;
	private Handler mMainHandler = null;
	/**
	 * Pixel gaps passed straight into layout margins: the horizontal gap between chips and the
	 * vertical gap between chip rows.
	 */
	private static final int MARGE_LEFT_PADDING = 5;
	private static final int MARGE_TOP_PADDING = 5;
	/**
	 * Left and top of the input box, captured the first time a first chip is placed. It is cached
	 * because every later layout moves the input box, so its live getLeft and getTop no longer
	 * give the row origin. Wrapped rows and deSelectAllPhonenum both start from this point.
	 */
	public Point mOrigalPoint =null;
	/**
	 * Resource ids for the five chip labels, read in the same order as the chip arrays.
	 */
	private int[]tvPhonenumId ={R.id.phonenum1,
							R.id.phonenum2,
							R.id.phonenum3,
							R.id.phonenum4,
							R.id.phonenum5
							};
	private int[]PhonenumBtnId ={R.id.phonenum1btn,
								R.id.phonenum2btn,
								R.id.phonenum3btn,
								R.id.phonenum4btn,
								R.id.phonenum5btn,
								};
	private int[]llPhonenumId ={R.id.llphonenum1,
								R.id.llphonenum2,
								R.id.llphonenum3,
								R.id.llphonenum4,
								R.id.llphonenum5,
								};
	
	private static final String				DEBUG_TAG	= "SharePageActivity";

	private AutoCompleteTextView		mEditSharePeople;
	private TextView		mTextSharePeople_tv;
	private TextView			mTxtShareUrl;
	private EditText			mEditShareComment;
	private TextView			mTextShareComment_tv;
	private EditText			mEditShareTitle;
	private TextView			mTextShareTitle_tv;
	ImageView			mEditShareTitleBtn;
	private ImageView			mEditShareCommentBtn;
	private ImageView			mEditSharePeopleBtn;
	private LinearLayout		mBtnShareHistory;
	private ImageView			mImgSharePeopleList;
	private Button				mBtnShare;
	private Button				mBtnCancel;

	private RelativeLayout		mllContacts;

	private AutoCompleteTextView			mSharePhoneNumInput;
	private ListView			mContactListView;
	private RelativeLayout			mRllistview;
	/**
	 * Every contact loaded by readContacts; the typing watcher searches it by number prefix.
	 */
	private ArrayList<ShareContactItem>	mContactList;
	private ArrayList<ShareContactItem>	mMatchedUserList;	//分享人联系人列表
	private ArrayList<ShareContactItem> mSelectedUserList; 	//用户选择分享人列表
	/**
	 * Bound to mMatchedUserList, so clearing or filling that list and calling notifyDataSetChanged
	 * changes what the suggestion list shows.
	 */
	private ShareInPutPhoneNumAdapter	mContactListAdapter;
	private SharePageAdapter			mListAdapter;
	private String				mShareTitle;
	private String				mShareUrl;
	/**
	 * Must not exceed five, the size of the chip arrays and id tables; any larger value would
	 * index past them in showaddSelectPhone.
	 */
	private static final int MAX_SHARE_USERNUMER = 5;
	
	private ShareHistoryDB mShareDB = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before content is set, so this line must stay ahead
		// of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏

		setContentView(R.layout.share_page);
		
		super.onCreate(savedInstanceState);
		
		mShareDB = new ShareHistoryDB(this);
		// The select table is emptied before any selection is recorded on this screen.
		// onActivityResult later rebuilds the in-memory list from this table, so leftovers would
		// reappear as chips.
		mShareDB.clearSelectDB();
		
		//初始化phone select to input
		initPhoneNumInput();
		// initPhoneNumInput has already created mSelectedUserList and mSharePhoneNumInput, which
		// the send handler below depends on. When no extras are passed, title and URL stay null
		// and their views show empty text.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			mShareTitle = b.getString("share_title");
			Log.i(DEBUG_TAG, "SharePageActivity mShareTitle is ------->>>" + mShareTitle);
			mShareUrl = b.getString("share_url");
		}
	
		// Title, comment and sharer each have a hidden EditText and a visible TextView. The send
		// handler reads only the TextViews, so a value counts only once it reaches the label.
		mEditShareTitle = (EditText) findViewById(R.id.share_page_title);
		mEditShareTitle.setText(mShareTitle);
		mEditShareTitle.setSingleLine(true);
		mEditShareTitle.setVisibility(View.GONE);
		
		mTextShareTitle_tv = (TextView)findViewById(R.id.share_page_title_tv);
		mTextShareTitle_tv.setText(mShareTitle);
		mTextShareTitle_tv.setSingleLine(true);
		mTextShareTitle_tv.setVisibility(View.VISIBLE);
		
		mEditShareTitleBtn = (ImageView) findViewById(R.id.edittitlebtn);
		
		mEditShareComment = (EditText) findViewById(R.id.share_page_comment);
		mEditShareComment.setSingleLine(true);
		mEditShareComment.setVisibility(View.GONE);
		
		mTextShareComment_tv = (TextView)findViewById(R.id.share_page_comment_tv);
		mTextShareComment_tv.setSingleLine(true);
		mTextShareComment_tv.setVisibility(View.VISIBLE);
		
		mEditShareCommentBtn = (ImageView) findViewById(R.id.editsharetextbtn);
		
		//分享人
		mEditSharePeople = (AutoCompleteTextView) findViewById(R.id.share_page_username);
		mEditSharePeople.setSingleLine(true);
		mEditSharePeople.setVisibility(View.GONE);
		mTextSharePeople_tv = (TextView)findViewById(R.id.share_page_username_tv);
		mTextSharePeople_tv.setSingleLine(true);
		mTextSharePeople_tv.setVisibility(View.VISIBLE);
		
		mImgSharePeopleList = (ImageView) findViewById(R.id.share_page_view_username);
		mImgSharePeopleList.setImageResource(android.R.drawable.arrow_down_float);
		mImgSharePeopleList.setVisibility(View.GONE);
		
		mEditSharePeopleBtn = (ImageView) findViewById(R.id.editsharepeoplebtn);
		
		
		mHideEnableIv = (ImageView) findViewById(R.id.hideareenable);
		mllHidenArea = (LinearLayout) findViewById(R.id.llhidearea);
		// The edit button starts hidden but keeps its toggle listener. The toggle opens the title
		// editor and forces the other two fields back to labels, or closes the editor again.
		mEditShareTitleBtn.setVisibility(View.GONE);
		mEditShareTitleBtn.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// Closing any field with showTitleText, showCommentText or showPeopleText copies
				// the hidden editor's text into the label. A label changed through the tap dialog
				// is therefore overwritten by the editor's older contents.
				if (View.GONE == mEditShareTitle.getVisibility()){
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
		
		// Tapping the label opens a dialog prefilled with the current label text. Only the
		// single-string OK callback writes back, and only to the label; the two-string callback
		// and cancel do nothing.
		mTextShareTitle_tv.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
								
				DialogManager dialogM = new DialogManager(SharePageActivity_v2.this);
				dialogM.showLoveEditDialog(getString(R.string.shareedittitle), mTextShareTitle_tv.getText().toString(),
						new BtnEditClickOkIF() {
							
							@Override
							public void btnOnclick(String editStr) {
								
								mTextShareTitle_tv.setText(editStr);
							}
							
							@Override
							public void btnOnclick(String firstStr, String secondStr) {
								
							}
						}, new BtnCancelIF() {
							
							@Override
							public void btnOnclick() {
								
							}
						});
			}
		});
		
		mEditShareCommentBtn .setVisibility(View.GONE);
		// Same toggle as the title button, with the comment editor as the one shown.
		mEditShareCommentBtn.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				if (View.GONE == mEditShareComment.getVisibility()){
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
		// Same dialog flow as the title label, writing the result into the comment label.
		mTextShareComment_tv.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
								
				DialogManager dialogM = new DialogManager(SharePageActivity_v2.this);
				dialogM.showLoveEditDialog(getString(R.string.shareeditcomment), mTextShareComment_tv.getText().toString(),
						new BtnEditClickOkIF() {
							
							@Override
							public void btnOnclick(String editStr) {
								
								mTextShareComment_tv.setText(editStr);
							}
							
							@Override
							public void btnOnclick(String firstStr, String secondStr) {
								
							}
						}, new BtnCancelIF() {
							
							@Override
							public void btnOnclick() {
								
							}
						});
			}
		});
		
		mEditSharePeopleBtn.setVisibility(View.GONE);	
		// Same toggle again, with the sharer editor shown. showPeopleEdit also decides whether the
		// history arrow is visible.
		mEditSharePeopleBtn.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				if (View.GONE ==mEditSharePeople.getVisibility()){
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
		Log.i("info ", "default shareBy is in out");
		// queryShareBy fills mShareDB.mShareBy, and its first entry, when present, becomes the
		// default sharer. The send handler stores the sharer name each time a non-empty one is
		// sent.
		mShareDB.queryShareBy();
		if (mShareDB.mShareBy.size() > 0){
			Log.i("info ", "default shareBy is " + mShareDB.mShareBy.get(0));
			
			mTextSharePeople_tv.setText(mShareDB.mShareBy.get(0));
		}
		
		// Same dialog flow for the sharer label.
		mTextSharePeople_tv.setOnClickListener(new Button.OnClickListener(){
	
			@Override
			public void onClick(View v) {
								
				DialogManager dialogM = new DialogManager(SharePageActivity_v2.this);
				dialogM.showLoveEditDialog(getString(R.string.shareeditsharepeople), mTextSharePeople_tv.getText().toString(),
						new BtnEditClickOkIF() {
							
							@Override
							public void btnOnclick(String editStr) {
								
								mTextSharePeople_tv.setText(editStr);
							}
							
							@Override
							public void btnOnclick(String firstStr, String secondStr) {
								
							}
						}, new BtnCancelIF() {
							
							@Override
							public void btnOnclick() {
								
							}
						});
			}
		});
		
		mImgSharePeopleList.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mEditSharePeople.showDropDown();
			}
		});
	
		mBtnShareHistory = (LinearLayout) findViewById(R.id.share_page_btn_username);
		mBtnShareHistory.setVisibility(View.GONE);
		mBtnShareHistory.setClickable(true);
		mBtnShareHistory.setFocusable(true);
		mBtnShareHistory.setOnClickListener(new Button.OnClickListener() {
	
			@Override
			public void onClick(View v) {

				mEditSharePeople.showDropDown();
			}
		});
		
		mImgSharePeopleList = (ImageView) findViewById(R.id.share_page_view_username);
		mImgSharePeopleList.setImageResource(android.R.drawable.arrow_down_float);
		mImgSharePeopleList.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mEditSharePeople.showDropDown();
			}
		});
		
		// The send handler encodes this label's text as the url, and falls back to mShareUrl only
		// when the label is empty.
		mTxtShareUrl = (TextView) findViewById(R.id.share_page_url);
		mTxtShareUrl.setText(mShareUrl);
		mTxtShareUrl.setSingleLine(true);

		mllContacts = (RelativeLayout) findViewById(R.id.share_page_contacts);
		// Hides the soft keyboard, then opens ShareUserActivity with an empty bundle. Its result
		// arrives in onActivityResult under REQUEST_CODE_SELECTUSER.
		mllContacts.setOnClickListener(new RelativeLayout.OnClickListener() {

			@Override
			public void onClick(View view) {

				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				
				
				Bundle b = new Bundle();
				Intent i = new Intent(SharePageActivity_v2.this,ShareUserActivity.class).putExtras(b);
				startActivityForResult(i, REQUEST_CODE_SELECTUSER);
			}
		});

		mBtnShare = (Button) findViewById(R.id.share_page_btn_send);
		// Send flow: remember the sharer, turn leftover typed text into a recipient, join the
		// numbers, build the query string, and return it to the caller.
		mBtnShare.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View view) {

				//this share by save to database from send click
				String shareBy = mTextSharePeople_tv.getText().toString();
				
				Log.i("info", "shareBy is " + shareBy);
				
				// An empty sharer is not saved, so the stored default survives a send with a blank
				// sharer.
				if (mShareDB != null && shareBy.length() > 0){
					
					mShareDB.delShareByAll();
					
					mShareDB.addShareBy(shareBy);
				}
				
				// Text left in the input with no chips becomes the sole recipient, named null. It
				// is not written to the select table, and with the list empty the five-recipient
				// limit cannot be hit.
				if (!TextUtils.isEmpty(mSharePhoneNumInput.getText().toString())&&mSelectedUserList.isEmpty()){
					
					ShareContactItem directShareItem = new ShareContactItem(
							null,
							mSharePhoneNumInput.getText().toString(), true);

					Log.i("SharePageActivity",
							"directShare data sharePhoneNum -->>"
									+ mSharePhoneNumInput.getText().toString());
					
					mSelectedUserList.add(directShareItem);
				}
				String shareTargets = "";
				// Recipients with an empty number are skipped; the rest are trimmed and joined
				// with commas in list order. For example, "111 " and "222" become "111,222". Each
				// is also recorded in the share-to history.
				for (int i = 0; i < mSelectedUserList.size(); i++) {
					ShareContactItem item = mSelectedUserList.get(i);
					if (item.mPhoneNumber.length() > 0) {
						shareTargets += item.mPhoneNumber.trim();
						if (i < mSelectedUserList.size() - 1) {
							shareTargets += ",";
						}
						
						//save or update to share_to_history //not validate the duple data
						if (mShareDB != null) {
							mShareDB.addShareTo(item.mPhoneNumber, item.mUserName);
						}
					}
				}
				// With no usable number, nothing is returned and the screen stays open behind a
				// toast.
				if (shareTargets.length() > 0) {

					// Resulting form: uid=U&sends=111,222&title=T&url=L&sharer=S&remark=R&type=1.
					// The uid, title and url keys are always present, even with empty values.
					// sharer and remark appear only when non-empty, and sends is not URL-encoded.
					String params = "";
					params += "uid=";
					Log.i(DEBUG_TAG, "uid=" + SurfManagerActivity.mMsbInstance.uid);
					if (!TextUtils.isEmpty(SurfManagerActivity.mMsbInstance.uid)) {
						params += SurfManagerActivity.mMsbInstance.uid;
					}
					params += "&sends=";
					params += shareTargets;
					params += "&title=";
					if (mTextShareTitle_tv.getText().toString().length() > 0) {
						try {
							String tempShareTitle = mTextShareTitle_tv.getText().toString();
							Log.i(DEBUG_TAG, "params first ----->>" + tempShareTitle);
							// URLEncoder applies form encoding, so "a b" becomes "a+b" and
							// non-ASCII text becomes %XX bytes of its UTF-8 form. Every Java
							// runtime must support UTF-8, so the catch branches are not expected
							// to run.
							params += URLEncoder.encode(tempShareTitle, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					params += "&url=";
					if (mTxtShareUrl.getText().toString().length() > 0) {
						try {
							params += URLEncoder.encode(mTxtShareUrl.getText().toString(),
									"UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else {
						try {
							params += URLEncoder.encode(mShareUrl == null ? "" : mShareUrl, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					if (mTextSharePeople_tv.getText().toString().length() > 0) {
						params += "&sharer=";
						try {
							params += URLEncoder.encode(mTextSharePeople_tv.getText().toString(),
									"UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					if (mTextShareComment_tv.getText().toString().length() > 0) {
						params += "&remark=";
						try {
							params += URLEncoder.encode(mTextShareComment_tv.getText().toString(),
									"UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					// SURE_SHARE makes the trailing parameter type=1.
					params += "&type=" + SURE_SHARE;
					Log.i(DEBUG_TAG, "last params is ----->>" + params);
					// The query string travels as the action of an otherwise empty Intent, so the
					// caller must read getAction() rather than an extra.
					setResult(RESULT_OK, new Intent()
							.setAction(params));

					// finish() only schedules closing, so the chip reset and the select-table
					// clear below still run on this call.
					finish();					
					deSelectAllPhonenum();
					mShareDB.clearSelectDB();
				} else {
					Toast.makeText(SharePageActivity_v2.this,
							R.string.ishare_no_friend, Toast.LENGTH_LONG).show();
				}
			}
		});

		mBtnCancel = (Button) findViewById(R.id.share_page_btn_cancel);
		// Cancel finishes without setResult, so the caller receives RESULT_CANCELED. The select
		// table is left as is until the next onCreate clears it.
		mBtnCancel.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View view) {

				finish();
			}
		});
	}

	/**
	 * Shows and focuses the title editor and hides its label; the label keeps its text until
	 * showTitleText copies the editor back.
	 */
	private void showTitleEdit(){
		mEditShareTitle.setVisibility(View.VISIBLE);
		mEditShareTitle.requestFocus();
		mTextShareTitle_tv.setVisibility(View.GONE);
	}

	/**
	 * Hides the editor and copies its text into the label, replacing whatever the label held.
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

	private void showCommentText(){
		mEditShareComment.setVisibility(View.GONE);
		
		mTextShareComment_tv.requestFocus();
		mTextShareComment_tv.setVisibility(View.VISIBLE);
		mTextShareComment_tv.setText(mEditShareComment.getText());
	}
	
	/**
	 * The history arrow appears only when queryShareBy found at least one saved sharer name.
	 */
	private void showPeopleEdit(){
		if (mShareDB.mShareBy.size() > 0){
			mImgSharePeopleList.setVisibility(View.VISIBLE);
		}else{
			mImgSharePeopleList.setVisibility(View.GONE);
		}
		mEditSharePeople.setVisibility(View.VISIBLE);
		mEditSharePeople.requestFocus();
		mTextSharePeople_tv.setVisibility(View.GONE);
	}
	
	/**
	 * Also hides the history arrow, which is shown only while the sharer editor is open.
	 */
	private void showPeopleText(){
		mEditSharePeople.setVisibility(View.GONE);
		
		mTextSharePeople_tv.requestFocus();
		mTextSharePeople_tv.setVisibility(View.VISIBLE);
		mTextSharePeople_tv.setText(mEditSharePeople.getText());
		mImgSharePeopleList.setVisibility(View.GONE);
	}
	boolean mIsHiden = true;
	ImageView mHideEnableIv;
	LinearLayout mllHidenArea;
	

	/**
	 * Acts only on a non-cancel result whose intent carries an action. The selection itself is not
	 * in the intent; it is read back from the select table.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v(DEBUG_TAG, "enter onActivityResult>> resultCode = " + resultCode);
		if (resultCode != RESULT_CANCELED) {
			String act = data.getAction();
			switch(requestCode) {
			case REQUEST_CODE_SELECTUSER:
				if (act != null) {
					//clear selectlist
					deSelectAllPhonenum();
					//load all select
					mShareDB.getSelectPhoneNums();						
					// Rebuild order: hide all chips and reset the input, read the table into
					// mSelectList, empty the in-memory list, then re-add each row. Each re-added
					// row passes through addtoSelectList, so it is sent to addShareSelect again
					// and is subject to the five-recipient limit.
					mSelectedUserList.clear();
					
					Log.v("onActivityResult", "mShareDB.mSelectList.size()=" + mShareDB.mSelectList.size());

					for (int i = 0;i< mShareDB.mSelectList.size();i++){
					Log.v("onActivityResult", "mShareDB.mSelectList["+i+"].mPhoneNumber"+mShareDB.mSelectList.get(i).mPhoneNumber);
						ShareContactItem item = new ShareContactItem(mShareDB.mSelectList.get(i).mUserName,mShareDB.mSelectList.get(i).mPhoneNumber, true);
						addtoSelectList(item);
					}

				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Must run before any chip layout or typing, because it creates the lists, the adapter, the
	 * chip views and their Point entries, and starts the contact loading.
	 */
	private void initPhoneNumInput(){

		mRlInputPhoneNum =  (RelativeLayout) findViewById(R.id.rlshare_input_phonenum);

		mContactListView = (ListView) findViewById(R.id.share_listview_contacts);

		mSharePhoneNumInput = (AutoCompleteTextView)findViewById(R.id.phonenumInput);
		//检索结果集合
		mContactList = new ArrayList<ShareContactItem>();
		// mMatchedUserList is created before the adapter that wraps it, and the watcher and
		// readContacts only clear or refill it, so the adapter's list stays the same object.
		mMatchedUserList = new ArrayList<ShareContactItem>();

		mRllistview =  (RelativeLayout) findViewById(R.id.rl_listview);
		mRllistview.setVisibility(View.GONE);

		// The adapter is attached to mContactListView only when MESSAGE_READCONTACTS arrives,
		// after contacts have loaded.
		mContactListAdapter = new ShareInPutPhoneNumAdapter(SharePageActivity_v2.this,
				mMatchedUserList);

		mSelectedUserList = new ArrayList<ShareContactItem>(); 		//用户选择分享人列表
		//当输入文字改变时,进行查询工作
		mSharePhoneNumInput.addTextChangedListener(new TextWatcher(){
			// Reads the whole input rather than the changed range. Text of one or two characters
			// does nothing. Text of three or more characters that does not end in a space or
			// newline starts a prefix search. A trailing space or newline commits the text as a
			// recipient.
			public void onTextChanged(CharSequence s, int start, int before,int count)
			{
				String phonenum = mSharePhoneNumInput.getText().toString();

				// setText(null) in addtoSelectList, and below, re-enters this watcher with empty
				// text; this check makes that re-entry a no-op.
				if(phonenum!=null&&!phonenum.equalsIgnoreCase("")){

					int strLen = phonenum.length();
					if (' ' != phonenum.charAt(strLen-1)&& 
							'\n' != phonenum.charAt(strLen-1)){

						// Example: typing "138" keeps every contact whose first three number
						// characters equal "138", minus numbers already chosen as chips.
						if (strLen > 2){
							mMatchedUserList.clear();
							mRllistview.setVisibility(View.GONE);
							for (int i = 0; i < mContactList.size();i++){
								ShareContactItem item = mContactList.get(i);
								// The length test guards substring, so a contact number shorter
								// than the typed text can never match.
								if (strLen <= item.mPhoneNumber.length()&& phonenum.equalsIgnoreCase(item.mPhoneNumber.substring(0, strLen))){

									mMatchedUserList.add(item);
									Log.i("IMG",String.valueOf(item.mPhoneNumber));

									// A matched number already present in mSelectedUserList is
									// taken back out, so a chosen recipient is never suggested
									// twice.
									for (int j = 0; j < mSelectedUserList.size(); j++){

										String selectphonenum = mSelectedUserList.get(j).mPhoneNumber;
										Log.i("IMG",String.valueOf(selectphonenum));
										if (selectphonenum.equals(item.mPhoneNumber)){
											mMatchedUserList.remove(item);
											//attrition loop
											break;
										}
									}
								}
								//update listview for select user
								if (mMatchedUserList.size() > 0){
									// Visibility and the adapter refresh run once per contact
									// inside the outer loop. The list view ends up visible when
									// any match exists and hidden otherwise.
									mRllistview.setVisibility(View.VISIBLE);
								}
								mContactListAdapter.notifyDataSetChanged();
							}
						}
					}else{
						// A lone space is cleared instead of becoming a recipient.
						if (phonenum.equalsIgnoreCase(" ")){
							mSharePhoneNumInput.setText(null);
						}else{
							// The committed number keeps its trailing space or newline, for
							// example "12345 ". The send handler trims it before use.
							ShareContactItem item = new ShareContactItem("",phonenum,true);

							Log.e(DEBUG_TAG, "share onclick space");

							addtoSelectList(item);
						}
					}
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after)
			{
			}
			public void afterTextChanged(Editable s)
			{
			}
		});


		// Every chip starts hidden, and each index gets a new Point that showaddSelectPhone later
		// fills.
		for  (int i = 0;i< 5;i++){
			mPhonenumTv[i] =(TextView)findViewById(tvPhonenumId[i]);

			mPhonenumll[i] =(LinearLayout) findViewById(llPhonenumId[i]);
			mPhonenumll[i].setVisibility(View.GONE);
			mapmPhonenumllPos.put(i, new Point());
			mPhonenumBtn[i]= (LinearLayout)findViewById(PhonenumBtnId[i]);
		}
		//处理右边图标的点击事件
		mPhonenumBtn[0].setOnTouchListener(new View.OnTouchListener() {
			// Fires on any touch event on the chip's remove area, not only on a click. Returning
			// false leaves the event to the view's own handling.
			public boolean onTouch(View v, MotionEvent event) {
				deSelectPhonenum(0);								//移除当前选中分享人姓名
				return false;
			}
		});
		mPhonenumBtn[1].setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				deSelectPhonenum(1);								//移除当前选中分享人姓名
				return false;
			}
		});
		mPhonenumBtn[2].setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				deSelectPhonenum(2);								//移除当前选中分享人姓名
				return false;
			}
		});
		mPhonenumBtn[3].setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				deSelectPhonenum(3);								//移除当前选中分享人姓名
				return false;
			}
		});
		mPhonenumBtn[4].setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				deSelectPhonenum(4);								//移除当前选中分享人姓名
				return false;
			}
		});

		// The handler is created on the main thread, so every case runs there. WAIT polls the
		// preference flag every 2000 ms until it is true, then TREAD starts a worker running
		// readContacts. The worker ends by sending READCONTACTS.
		mMainHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// readContacts posts its list merge before this message is sent. Both go to the
				// same queue, so mContactList is filled before the adapter is attached.
				case MESSAGE_READCONTACTS_TREAD:
					new Thread() {
						public void run() {
							readContacts();					//读取本地联系人列表
							if (mMainHandler != null) {
								mMainHandler.sendEmptyMessage(MESSAGE_READCONTACTS);
							}
						}
					}.start();
					break;
				case MESSAGE_READCONTACTS_WAIT:
					boolean isloadok = PreferenceUtil.getValue(SharePageActivity_v2.this, "sharedbloadok",
							"isloadok", false);
					if (isloadok){
						mMainHandler.sendEmptyMessage(MESSAGE_READCONTACTS_TREAD);
					}else{
						Message ms = new Message();
						ms.what = MESSAGE_READCONTACTS_WAIT;
						mMainHandler.sendMessageDelayed(ms,2000);
					}
					break;
				// The adapter is attached only now, so the suggestion list has no adapter until
				// contacts have loaded.
				case MESSAGE_READCONTACTS:
					//读取完毕,更新UI
					mContactListView.setAdapter(mContactListAdapter);
					break;
				default:
					break;
				}
			}
		};
	
		// With the flag already set, WAIT is handled at once, re-checks the flag and proceeds;
		// otherwise the first check comes after 2000 ms.
		boolean isloadok = PreferenceUtil.getValue(SharePageActivity_v2.this, "sharedbloadok",
				"isloadok", false);
		if (isloadok) {
			// sender message to read from db
			mMainHandler.sendEmptyMessage(MESSAGE_READCONTACTS_WAIT);
		} else {
			Message msg = new Message();
			msg.what = MESSAGE_READCONTACTS_WAIT;
			mMainHandler.sendMessageDelayed(msg, 2000);
		}
	}

	/**
	 * The only path in the shown code that both appends a recipient and records it in the select
	 * table. At five recipients the item is dropped and a toast reading left string + 5 + right
	 * string is shown.
	 */
	void addtoSelectList(ShareContactItem Item){

		if (mSelectedUserList.size() >= MAX_SHARE_USERNUMER){

			Toast.makeText(this,getResources().getString(R.string.ishare_max_friends_left) + MAX_SHARE_USERNUMER +getResources().getString(R.string.ishare_max_friends_right),Toast.LENGTH_LONG).show();
		}else{
			// Clearing the input re-enters the watcher with empty text, which it ignores. The item
			// must be appended before showaddSelectPhone runs, because the chip index comes from
			// the list size.
			mSharePhoneNumInput.setText(null);
			mSelectedUserList.add(Item);
			
			//add item to sql
			mShareDB.addShareSelect(Item);
			
			mMatchedUserList.clear();
			showaddSelectPhone(Item);
		}
		return;

	}

	/**
	 * Lays out the chip for the last entry of mSelectedUserList, so it must be called right after
	 * that entry is appended. It also moves the input box to follow the new chip.
	 */
	protected void showaddSelectPhone(ShareContactItem Item) {
		
		int selectnum = mSelectedUserList.size();
		
		int currentpos = selectnum - 1;
		
		Log.v("SharePageActivity", "enter addtoSelectPhone currentpos = "+currentpos);
		
		String value;
		// A name, shown with two leading spaces, wins over the number; the number is used when the
		// name is null or blank.
		if (Item.mUserName !=null && Item.mUserName.trim().length()>0){
			value = "  "+Item.mUserName.trim();
		}else{
			value = Item.mPhoneNumber;
		}
		mPhonenumTv[currentpos].setText(value);

		mPhonenumll[currentpos].setVisibility(View.VISIBLE);
		//移动 要设置具体的其实位置
		LayoutParams Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		LayoutParams editParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);

		// measure(0, 0) measures with an unspecified size, giving the chip's natural width and
		// height before it has been laid out.
		mPhonenumll[currentpos].measure(0, 0);
		int selecttotalwith;
		int margeLeft;
		int margetop;
		// Wrap rule: if the previous right edge + 5 + this width exceeds the container width − 10,
		// the chip starts a new row. Example: container 480, previous right 400, width 90 gives
		// 495 > 470, so the chip wraps to mOrigalPoint.mLeft with top = previous bottom + 5.
		// Otherwise it sits 5 px right of the previous chip on the same row.
		if (mSelectedUserList.size()>1){
			
			mPhonenumll[currentpos-1].measure(0, 0);
			
			selecttotalwith = mapmPhonenumllPos.get(currentpos-1).mright + MARGE_LEFT_PADDING
					+mPhonenumll[currentpos].getMeasuredWidth();

			if (selecttotalwith > mRlInputPhoneNum.getWidth()-MARGE_LEFT_PADDING*2){
				
				margeLeft = mOrigalPoint.mLeft;
				margetop = mapmPhonenumllPos.get(currentpos-1).mBottom + MARGE_TOP_PADDING;
				
				mapmPhonenumllPos.get(currentpos).mtop = margetop;
				mapmPhonenumllPos.get(currentpos).mright = mPhonenumll[currentpos].getMeasuredWidth() + margeLeft;
				mapmPhonenumllPos.get(currentpos).mBottom = mapmPhonenumllPos.get(currentpos-1).mBottom + mPhonenumll[currentpos].getMeasuredHeight() + MARGE_TOP_PADDING;

				Log.v("SharePageActivity  mSelectedUserList!=null>>if", "mPhonenumll[selectnum - 1].mright = "+mapmPhonenumllPos.get(currentpos-1).mright);

			}else{
				//mapmPhonenumllPos.get(selectnum-1).mright 在重新计算一次，地方空间不够时，不会重新计算
				margeLeft = mapmPhonenumllPos.get(currentpos-1).mright + MARGE_LEFT_PADDING;
				margetop = mapmPhonenumllPos.get(currentpos-1).mtop;

				mapmPhonenumllPos.get(currentpos).mtop=margetop;
				mapmPhonenumllPos.get(currentpos).mright=mapmPhonenumllPos.get(currentpos-1).mright + MARGE_LEFT_PADDING+ mPhonenumll[currentpos].getMeasuredWidth();		
				mapmPhonenumllPos.get(currentpos).mBottom = mapmPhonenumllPos.get(currentpos-1).mBottom;

			}
			Log.v("SharePageActivity  mSelectedUserList!=null>>else", "mPhonenumll[selectnum - 1].mright = "+mapmPhonenumllPos.get(currentpos-1).mright);
		}else{
			// The first chip takes the input box's own position, captured once in mOrigalPoint,
			// because the input box is moved after every placement.
			if (mOrigalPoint == null){
				mOrigalPoint = new Point();
				margeLeft = mSharePhoneNumInput.getLeft();
				mOrigalPoint.mLeft = margeLeft;
				mOrigalPoint.mtop = mSharePhoneNumInput.getTop();
			}
			margeLeft = mOrigalPoint.mLeft;
			margetop = mOrigalPoint.mtop;

			mapmPhonenumllPos.get(currentpos).mtop= margetop;
			mapmPhonenumllPos.get(currentpos).mright = mPhonenumll[currentpos].getMeasuredWidth() + margeLeft;
			mapmPhonenumllPos.get(currentpos).mBottom= mPhonenumll[currentpos].getMeasuredHeight() + margetop;

			Log.v("SharePageActivity", "mSharePhoneNumInput.getLeft() = "+margeLeft+"; mSharePhoneNumInput.margetop = "+Params.topMargin);
		}

		Params.leftMargin=margeLeft;
		Params.topMargin=margetop;

		// The input box goes 5 px right of the new chip. If its measured width would overflow the
		// container, it drops to the next row at the origin left, 5 px below the chip's bottom.
		int editleft = mPhonenumll[currentpos].getMeasuredWidth() + margeLeft + MARGE_LEFT_PADDING;

		if (mSharePhoneNumInput.getMeasuredWidth() +editleft > mRlInputPhoneNum.getWidth() ){
			editParams.leftMargin=mOrigalPoint.mLeft;
			editParams.topMargin=mapmPhonenumllPos.get(currentpos).mBottom + MARGE_TOP_PADDING;
		}else{
			editParams.leftMargin=editleft;
			editParams.topMargin=margetop;
		}
		Log.v("ShareUserFromHistoryActivity", "Params.leftMargin = "+Params.leftMargin+";Params.topMargin= "+Params.topMargin);
		Log.v("ShareUserFromHistoryActivity", "editParams.leftMargin = "+editParams.leftMargin+";editParams.topMargin = "+editParams.topMargin);
		mPhonenumll[currentpos].setLayoutParams(Params);
		mSharePhoneNumInput.setLayoutParams(editParams);
		
		// Any suggestion list is hidden once a chip is added.
		mRllistview.setVisibility(View.GONE);
	
	
	}

	/**
	 * Rebuilds every chip from mSelectedUserList after a removal. deSelectAllPhonenum first hides
	 * all chips and returns the input box to the origin, and the loop then repeats
	 * showaddSelectPhone's placement for each entry in order.
	 */
	protected void showdeletePhone() {
		
		deSelectAllPhonenum();

		// tmplist grows by one per entry, so its size gives each chip's index, as the list size
		// does in showaddSelectPhone.
		ArrayList<ShareContactItem> tmplist = new ArrayList<ShareContactItem>();

		for (int i = 0; i < mSelectedUserList.size(); i++) {

			ShareContactItem item =mSelectedUserList.get(i);

			tmplist .add(item);
			
			// The only caller runs this after removing an entry from a list of at most five, so at
			// most four entries reach here and this break is not taken.
			if (tmplist.size() >= MAX_SHARE_USERNUMER){
				break;
				
			}
			int selectnum = tmplist.size();

			int currentpos = selectnum - 1;

			Log.v("SharePageActivity", "enter addtoSelectPhone selectnum = "
					+ currentpos);

			String value;
			if (item.mUserName != null && item.mUserName.trim().length() > 0) {
				value = "  " + item.mUserName.trim();
			} else {
				value = item.mPhoneNumber;
			}
			mPhonenumTv[currentpos].setText(value);

			mPhonenumll[currentpos].setVisibility(View.VISIBLE);

			LayoutParams Params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			LayoutParams editParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			mPhonenumll[currentpos].measure(0, 0);

			int selecttotalwith;

			int margeLeft;
			int margetop;

			// Same wrap rule as showaddSelectPhone: previous right + 5 + width against the
			// container width − 10.
			if (tmplist.size() > 1) {
				mPhonenumll[currentpos - 1].measure(0, 0);

				selecttotalwith = mapmPhonenumllPos.get(currentpos - 1).mright + MARGE_LEFT_PADDING
						+ mPhonenumll[currentpos].getMeasuredWidth();

				if (selecttotalwith > mRlInputPhoneNum.getWidth() - MARGE_LEFT_PADDING*2) {
					margeLeft = mOrigalPoint.mLeft;
					margetop = mapmPhonenumllPos.get(currentpos - 1).mBottom + MARGE_TOP_PADDING;

					mapmPhonenumllPos.get(currentpos).mtop = margetop;
					mapmPhonenumllPos.get(currentpos).mright = mPhonenumll[currentpos].getMeasuredWidth()+ margeLeft;
					mapmPhonenumllPos.get(currentpos).mBottom = mapmPhonenumllPos.get(currentpos - 1).mBottom+ mPhonenumll[currentpos].getMeasuredHeight() + MARGE_TOP_PADDING;
					
					Log.v("ShareUserFromHistoryActivity  mSelectedUserList!=null>>if","mPhonenumll[selectnum - 1].mright = "+ mapmPhonenumllPos.get(currentpos - 1).mright);

				} else {
					// mapmPhonenumllPos.get(selectnum-1).mright 在重新计算一次，地方空间不够时，不会重新计算
					margeLeft = mapmPhonenumllPos.get(currentpos - 1).mright	+ MARGE_LEFT_PADDING;
					margetop = mapmPhonenumllPos.get(currentpos - 1).mtop;

					mapmPhonenumllPos.get(currentpos).mtop = margetop;
					mapmPhonenumllPos.get(currentpos).mright = mapmPhonenumllPos.get(currentpos - 1).mright+ MARGE_LEFT_PADDING+ mPhonenumll[currentpos].getMeasuredWidth();
					mapmPhonenumllPos.get(currentpos).mBottom = mapmPhonenumllPos.get(currentpos - 1).mBottom;
				}
				Log.v("SharePageActivity  mSelectedUserList!=null>>else","mPhonenumll[selectnum - 1].mright = "+ mapmPhonenumllPos.get(currentpos - 1).mright);
			} else {
				
				Log.v("SharePageActivity", "mOrigalPoint = "+mOrigalPoint);
				
				if (mOrigalPoint == null) {
					mOrigalPoint = new Point();
					margeLeft = mSharePhoneNumInput.getLeft();
					mOrigalPoint.mLeft = margeLeft;
					mOrigalPoint.mtop = mSharePhoneNumInput.getTop();
				}
				margeLeft = mOrigalPoint.mLeft;
				margetop = mOrigalPoint.mtop;

				mapmPhonenumllPos.get(currentpos).mtop = margetop;
				mapmPhonenumllPos.get(currentpos).mright = mPhonenumll[currentpos].getMeasuredWidth()+ margeLeft;
				mapmPhonenumllPos.get(currentpos).mBottom = mPhonenumll[currentpos].getMeasuredHeight()+ margetop;

				Log.v("SharePageActivity", "mSharePhoneNumInput.getLeft() = "+ margeLeft + "; mSharePhoneNumInput.margetop = "
								+ Params.topMargin);
			}

			Params.leftMargin = margeLeft;
			Params.topMargin = margetop;

			int editleft = mPhonenumll[currentpos].getMeasuredWidth()+ margeLeft + MARGE_LEFT_PADDING;

			if (mSharePhoneNumInput.getMeasuredWidth() + editleft > mRlInputPhoneNum.getWidth()) {
				Log.v("SharePageActivity", "editParams = "+ editParams);
				Log.v("SharePageActivity", "mOrigalPoint = "+ mOrigalPoint);

				editParams.leftMargin = mOrigalPoint.mLeft;
				editParams.topMargin = mapmPhonenumllPos.get(currentpos).mBottom + MARGE_TOP_PADDING;
			} else {
				editParams.leftMargin = editleft;
				editParams.topMargin = margetop;
			}
			Log.v("SharePageActivity", "Params.leftMargin = "
					+ Params.leftMargin + ";Params.topMargin= "
					+ Params.topMargin);
			Log.v("SharePageActivity", "editParams.leftMargin = "+ editParams.leftMargin + ";editParams.topMargin = "
							+ editParams.topMargin);
			mPhonenumll[currentpos].setLayoutParams(Params);
			mSharePhoneNumInput.setLayoutParams(editParams);
			
			mRllistview.setVisibility(View.GONE);
		}
	}

	/**
	 * Places the chip before appending the item, so the chip index is the list size at entry. Its
	 * label has no leading spaces, nothing is written to the select table, and mOrigalPoint is not
	 * set.
	 */
	protected void addtoSelectPhoneback(ShareContactItem Item) {


		if (mSelectedUserList.size() >= MAX_SHARE_USERNUMER) {

			Toast.makeText(
					this,
					getResources().getString(R.string.ishare_max_friends_left)
							+ MAX_SHARE_USERNUMER
							+ getResources().getString(
									R.string.ishare_max_friends_right),
					Toast.LENGTH_LONG).show();
		} else {
			int selectnum = mSelectedUserList.size();

			Log.v("ShareUserFromHistoryActivity",
					"enter addtoSelectPhone selectnum = " + selectnum);

			String value;
			if (Item.mUserName != null && Item.mUserName.trim().length() > 0) {
				value = Item.mUserName.trim();
			} else {
				value = Item.mPhoneNumber;
			}
			mPhonenumTv[selectnum].setText(value);

			mPhonenumll[selectnum].setVisibility(View.VISIBLE);
			//移动 要设置具体的其实位置

			mPhonenumll[selectnum].measure(0, 0);

		

			int selecttotalwith;
			
			int margeLeft;
			int margetop;

			// True whenever selectnum is at least 1, so the previous chip's stored geometry
			// exists.
			if (!mSelectedUserList.isEmpty()) {
				mPhonenumll[selectnum - 1].measure(0, 0);

				selecttotalwith = mapmPhonenumllPos.get(selectnum - 1).mright + MARGE_LEFT_PADDING
						+ mPhonenumll[selectnum].getMeasuredWidth();

				if (selecttotalwith > mRlInputPhoneNum.getWidth()-MARGE_LEFT_PADDING*2) {
					margeLeft = mapmPhonenumllPos.get(0).mLeft;
					margetop = mapmPhonenumllPos.get(selectnum - 1).mBottom + MARGE_TOP_PADDING;

					mapmPhonenumllPos.get(selectnum).mtop = margetop;
					mapmPhonenumllPos.get(selectnum).mright = margeLeft + MARGE_LEFT_PADDING+ mPhonenumll[selectnum].getMeasuredWidth();
					mapmPhonenumllPos.get(selectnum).mBottom = mapmPhonenumllPos.get(selectnum - 1).mBottom + MARGE_LEFT_PADDING
							+ mPhonenumll[selectnum].getMeasuredHeight();
					
					Log.v("ShareUserFromHistoryActivity  mSelectedUserList!=null>>if","mPhonenumll[selectnum - 1].mright = "+ mapmPhonenumllPos.get(selectnum - 1).mright);

				} else {
					//mapmPhonenumllPos.get(selectnum-1).mright 在重新计算一次，地方空间不够时，不会重新计算
					margeLeft = mapmPhonenumllPos.get(selectnum - 1).mright	+ MARGE_LEFT_PADDING;
					margetop = mapmPhonenumllPos.get(selectnum - 1).mtop;

					mapmPhonenumllPos.get(selectnum).mtop = margetop;
					mapmPhonenumllPos.get(selectnum).mright = mapmPhonenumllPos.get(selectnum - 1).mright	+ MARGE_LEFT_PADDING
							+ mPhonenumll[selectnum].getMeasuredWidth();
					mapmPhonenumllPos.get(selectnum).mBottom = mapmPhonenumllPos.get(selectnum - 1).mBottom;

				}
				Log.v("ShareUserFromHistoryActivity  mSelectedUserList!=null>>else","mPhonenumll[selectnum - 1].mright = "+ mapmPhonenumllPos.get(selectnum - 1).mright);

			} else {

				// The first chip takes the input box's current top and left, and its bottom is the
				// input box's bottom.
				margetop = mSharePhoneNumInput.getTop();
				margeLeft = mSharePhoneNumInput.getLeft();

				mapmPhonenumllPos.get(selectnum).mtop = margetop;
				mapmPhonenumllPos.get(selectnum).mright = margeLeft+ MARGE_LEFT_PADDING + mPhonenumll[selectnum].getMeasuredWidth();
				mapmPhonenumllPos.get(selectnum).mBottom = mSharePhoneNumInput.getBottom();

				Log.v("ShareUserFromHistoryActivity",
						"mSharePhoneNumInput.getLeft() = " + margeLeft
								+ "; mSharePhoneNumInput.margetop = " + margetop);
			}

			LayoutParams Params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			LayoutParams editParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			Params.leftMargin = margeLeft;
			Params.topMargin = margetop;

			int editleft = mPhonenumll[selectnum].getMeasuredWidth()
					+ margeLeft + MARGE_LEFT_PADDING;

			if (mSharePhoneNumInput.getMeasuredWidth() + editleft >mRlInputPhoneNum.getWidth()) {
				editParams.leftMargin = mOrigalPoint.mLeft;
				editParams.topMargin = mapmPhonenumllPos.get(selectnum).mBottom + MARGE_TOP_PADDING;
			} else {
				editParams.leftMargin = editleft;
				editParams.topMargin = margetop;
			}

			Log.v("ShareUserFromHistoryActivity", "Params.leftMargin = "
					+ Params.leftMargin + ";Params.topMargin= "
					+ Params.topMargin);
			Log.v("ShareUserFromHistoryActivity", "editParams.leftMargin = "+ editParams.leftMargin + ";editParams.topMargin = "
							+ editParams.topMargin);

			mPhonenumll[selectnum].setLayoutParams(Params);
			mSharePhoneNumInput.setLayoutParams(editParams);

			mSharePhoneNumInput.setText(null);
			mSelectedUserList.add(Item);
			mMatchedUserList.clear();
			mRllistview.setVisibility(View.GONE);
		}
	}

	//移除 需要重新设置,不然绘制混乱
	protected void deSelectPhonenum(int pos){
		
		Log.v("SharePageActivity", "deSelectPhonenum pos = "+pos);
		
		// Positions past the end of the list are ignored. The select table row is deleted before
		// the entry is removed from the list, and the chips are then rebuilt so the remaining
		// entries close the gap.
		if (pos <= mSelectedUserList.size()-1){
			//delete item 
			mShareDB.delShareSelect(mSelectedUserList.get(pos));
			
			mSelectedUserList.remove(pos);
			Log.v("SharePageActivity", "deSelectPhonenum mSelectedUserList.size = "+mSelectedUserList.size());
			showdeletePhone();
		}
	}

	//移除所有选中
	protected void deSelectAllPhonenum(){
		Log.v("deSelectPhonenum", "enter deSelectAllPhonenum");
		// Hides all five chips but leaves mSelectedUserList untouched. The input box returns to
		// the origin 5 px in from its left only after a first chip has set mOrigalPoint; before
		// that it stays where the layout put it.
		for  ( int i = 0; i < 5;i++){
			Log.v("deSelectPhonenum", "mPhonenumll["+i+"]i.setVisibility(View.GONE)");

			mPhonenumll[i].setVisibility(View.GONE);
		}

		int margetop;
		int margeLeft;
		LayoutParams editParams=null;
		editParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    if (mOrigalPoint != null){
			margetop= mOrigalPoint.mtop;
			margeLeft = mOrigalPoint.mLeft;
			editParams.leftMargin=margeLeft+MARGE_LEFT_PADDING;
			editParams.topMargin=margetop;

		mSharePhoneNumInput.setLayoutParams(editParams);	}

	}

	/**
	 * Runs on the worker thread started by the handler. Rows are appended to mContactList on the
	 * main thread, where the typing watcher reads it, and the cursor is closed whether or not any
	 * rows were read.
	 */
	public synchronized void readContacts() {

		// Rows are built into this local list so the worker never touches mContactList. Each
		// contact is created unselected and keeps its hzpy value.
		final ArrayList<ShareContactItem> contactList = new ArrayList<ShareContactItem>();
		String[] columns = { "username",
				"phonenumber", "hzpy" };
		Uri uri = ShareDB.ShareContacts.CONTENT_URI;
		Cursor cur = getContentResolver().query(uri, columns, null, null, null);
		if (cur != null && cur.moveToFirst()) {
			do {

				String username = cur.getString(cur
						.getColumnIndex("username"));
				String phonenum = cur.getString(cur
						.getColumnIndex("phonenumber"));
				String hzpy = cur.getString(cur
						.getColumnIndex("hzpy"));

				ShareContactItem contactItem = new ShareContactItem(username,
						phonenum, false);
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
	//添加被点中的或被取消的用户到指定的地方
	public boolean onUserSelectionChanged(ShareContactItem item) {
		// Returns false only when a selection is refused at the five-recipient limit. A deselect
		// removes the first entry whose name and number both match, through deSelectPhonenum, so
		// the select table and chips follow. A select goes through addtoSelectList; its own limit
		// check would only toast, so the check here is what lets this method report false.
		boolean result = true;
		if (!item.mIsSelected) {
			Log.i(DEBUG_TAG, "Deselected user's name:" + item.mUserName
					+ ", phonenumber:" + item.mPhoneNumber);
			for (int i = 0; i < mSelectedUserList.size(); i++) {
				ShareContactItem itemContact = mSelectedUserList.get(i);
				if (itemContact.mUserName.equals(item.mUserName)
						&& itemContact.mPhoneNumber.equals(item.mPhoneNumber)) {
					deSelectPhonenum(i);
					break;
				}
			}
		} else {
			Log.i(DEBUG_TAG, "Selected user's name:" + item.mUserName	+ ", phonenumber:" + item.mPhoneNumber);

			Log.i("IMG",String.valueOf(mSelectedUserList.size()));
			if (mSelectedUserList.size() < MAX_SHARE_USERNUMER){
				addtoSelectList(item);				//添加联系人
			}else{
				Toast.makeText(this,getResources().getString(R.string.ishare_max_friends_left) + MAX_SHARE_USERNUMER +getResources().getString(R.string.ishare_max_friends_right),Toast.LENGTH_LONG).show();
				result = false;
			}
		}
		return result;
	}
}
