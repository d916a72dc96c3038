/*
 * Lets the user pick up to five phone contacts to share with, either from a contact list read
 * through the ShareDB contacts content URI or from a share-history list held by ShareHistoryDB.
 * onCreate wires the views, shows a progress dialog and, through mMainHandler, polls a preference
 * flag every 2 seconds until it is set. It then reads contacts on a worker thread and posts back
 * to the main thread to attach the adapter and restore the stored selection. Contacts are also
 * filed by the first character of their hzpy value into mapHypyList, which the letter strip turns
 * into list positions. Both tabs feed selection toggles into mSelectedUserList, and OK writes that
 * list back to the selection store before finishing.
 */
package com.lordanix.android.cmsurfclient.share;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordanix.android.cmsurfclient.BaseActivity;
import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.provider.ShareDB;
import com.lordanix.android.cmsurfclient.utils.PreferenceUtil;
import com.lordanix.android.utils.HzPyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShareUserActivity extends BaseActivity {
	/**
	 * Cap on mSelectedUserList, checked by both selection callbacks. Once five entries are held, a
	 * further selection is refused with a toast and the callback returns false.
	 */
	private static final int MAX_SHARE_USERNUMER = 5;
    private final String DEBUG_TAG = "ShareUserActivity";
    
  /**
   * Letter index keyed by the mapKey strings, each value holding the contacts filed under that
   * key. onCreate puts a fresh empty list under every key and readContacts fills them. Because the
   * map is static, it is shared by every instance of this activity.
   */
  static final public Map<String, ArrayList<ShareContactItem>> mapHypyList = new HashMap<String, ArrayList<ShareContactItem>>();
    /**
     * Delay in milliseconds before MESSAGE_REFRESH_HZPY hides the large letter overlay. Each touch
     * removes the pending message before posting a new one, so the overlay stays visible until one
     * second after the last touch.
     */
    private static final int MSG_DISMISS_TIME = 1000;

    /**
     * Handler message chain: WAIT re-polls the load flag, TREAD starts the reader thread,
     * READCONTACTS finishes loading on the main thread, REFRESH_HZPY hides the letter overlay, and
     * READHiSTORYCONTACTS checks history rows that are already selected.
     */
    private static final int MESSAGE_READCONTACTS = 6;
    private static final int MESSAGE_READCONTACTS_TREAD = 7;
    private static final int MESSAGE_READCONTACTS_WAIT = 8;
    private static final int MESSAGE_REFRESH_HZPY = 9;
    private static final int MESSAGE_READHiSTORYCONTACTS = 10;
    /**
     * Order matters here. Index i is both the band of the letter strip that the touch listener
     * tests and the position of the bucket in the running sum that yields a list position.
     */
    static final String mapKey[] = {"#", "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", 
		                            "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"}; //  #及26个字母
    

    /**
     * Values stored in mCurrenetTab by the two tab buttons.
     */
    private static final int TAB_CONTACTS = 1;
    private static final int TAB_HISTOREY = 2;
    
	private ListView mContactListView;
	private ListView mHistoryListView;
	/**
	 * Every contact kept by readContacts. mMatchedUserList is the filtered list the adapter shows,
	 * and it holds the same item objects.
	 */
	private ArrayList<ShareContactItem> mContactList;
	/**
	 * The current choice, written to the selection store on OK. It is seeded from
	 * mShareDB.mSelectList and matched against rows by phone number plus name.
	 */
	private ArrayList<ShareContactItem> mSelectedUserList;
	private LinearLayout mContactBg;
	private LinearLayout mHistoryBg;
	private ShareHistoryDB mShareDB = null;
	
	HzPyUtil mHzPyUtil = new HzPyUtil();
	private LinearLayout llHzpy;
	private RelativeLayout mShare_show_letter_llt;
	private TextView mShare_show_letter;
	private ProgressDialog mReadProgress = null;
	private Handler mMainHandler = null;
	private int mCurrenetTab = TAB_CONTACTS;
	private Button mBtnContact;
	private Button mBtnHistory;	
    private ShareHistoryAdapter mShareHistoryListAdapter;

    private Button mBtnCancel;
	private Button mBtnOK;
	
	private AutoCompleteTextView mSearchEditView;
	private ArrayList<ShareContactItem> mMatchedUserList;
	private ArrayList<ShareContactItem> mOtherList;
	private ShareContactAdapter mContactListAdapter;
	View mviewHeader;
	private boolean mIsAddHeader = true;   //添加宣布的headerview标识，判断是否在contactlist和historylist都添加了
	/**
	 * onResume resyncs the selection only once this is true; before that mContactList is still
	 * empty.
	 */
	private boolean mLoadOver = false;    //表示通讯录加载完毕 
	
    /**
     * Builds the UI, registers every listener, then starts two background loads: the contact read,
     * which is gated by the preference flag, and the history read.
     */
    @Override
    public void onCreate(Bundle icicle) {
    	Log.i(DEBUG_TAG, "enter oncreate");
        // Must run before setContentView, because the window rejects feature requests once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_contacts);

        super.onCreate(icicle);
        llHzpy = (LinearLayout) findViewById(R.id.llletter);
        mBtnOK = (Button) findViewById(R.id.share_contacts_btn_ok);
        mBtnCancel = (Button) findViewById(R.id.share_contacts_btn_cancel);
        mBtnContact = (Button) findViewById(R.id.share_contacts);
        mBtnHistory = (Button) findViewById(R.id.share_history);
        mSelectedUserList = new ArrayList<ShareContactItem>();
        mContactBg = (LinearLayout) findViewById(R.id.share_contacts_Tab_bg);
        mHistoryBg = (LinearLayout) findViewById(R.id.share_history_Tab_bg);
        mBtnContact.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mCurrenetTab = TAB_CONTACTS;
				mBtnContact
						.setBackgroundResource(R.drawable.download_bg_tab1);
				mContactBg.setBackgroundResource(R.drawable.download_bg_tab2);
				mBtnHistory
						.setBackgroundResource(R.drawable.download_bg_tab2);
				mContactBg.setBackgroundResource(R.drawable.download_bg_tab1);
				// The adapter may not exist yet if the reader thread has not finished. It wraps
				// mMatchedUserList, so rows added later appear after a notify.
				if (null == mContactListAdapter) {
					mContactListAdapter = new ShareContactAdapter(
							ShareUserActivity.this, mMatchedUserList);
				}
				Log.i(DEBUG_TAG, "mSelectedUserList.size() = " + mSelectedUserList.size());
				// Recomputes the row check marks, because the history tab may have changed
				// mSelectedUserList in the meantime.
				freshContactList();				
				Log.i(DEBUG_TAG, "mBtnContact : click>>mIsAddHeader= " + mIsAddHeader);
				mHistoryListView.setVisibility(View.GONE);
				mContactListView.setVisibility(View.VISIBLE);
				// Clearing the search text fires onTextChanged with an empty string, which refills
				// mMatchedUserList with every contact.
				mSearchEditView.setText(null);
				mContactListView.setAdapter(mContactListAdapter);
				mContactListAdapter.notifyDataSetChanged();
				llHzpy.setVisibility(View.VISIBLE);
			}
		});
        mBtnHistory.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mCurrenetTab = TAB_HISTOREY;
				mBtnContact
						.setBackgroundResource(R.drawable.download_bg_tab2);
				mContactBg.setBackgroundResource(R.drawable.download_bg_tab1);
				mBtnHistory
						.setBackgroundResource(R.drawable.download_bg_tab1);
				mContactBg.setBackgroundResource(R.drawable.download_bg_tab2);
				// Hides the keyboard opened by the search field. getCurrentFocus() can return
				// null, and the catch lets the tab switch continue in that case.
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				} catch (Exception e) {
					e.printStackTrace();
				}				
				Log.i(DEBUG_TAG, "mBtnHistory : click>>mIsAddHeader= " + mIsAddHeader);
				mContactListView.setVisibility(View.GONE);
				mHistoryListView.setVisibility(View.VISIBLE);
                // Resyncs each history row's flag from mSelectedUserList, matching on phone number
                // and name, so choices made on the contacts tab show up here.
                for (int i = 0; i < mShareDB.mShareHistoryList.size(); i ++) {  
                	mShareDB.mShareHistoryList.get(i).mIsSelected = false; 	
                    for (int j = 0; j < mSelectedUserList.size(); j ++) {
                    	if (mShareDB.mShareHistoryList.get(i).mPhoneNumber.equals(mSelectedUserList.get(j).mPhoneNumber) 
                    			&& mShareDB.mShareHistoryList.get(i).mUserName.equals(mSelectedUserList.get(j).mUserName)){
                    		mShareDB.mShareHistoryList.get(i).mIsSelected = true;
                    		break;
                    	}
                    }	
                }
                if (mShareHistoryListAdapter == null) {
                    mShareHistoryListAdapter = new ShareHistoryAdapter(
                    		ShareUserActivity.this, mShareDB.mShareHistoryList);  
                }
                mHistoryListView.setAdapter(mShareHistoryListAdapter);
                mShareHistoryListAdapter.notifyDataSetChanged();
                // The letter strip is hidden because history rows are not filed into mapHypyList.
                llHzpy.setVisibility(View.GONE);
			}
		});
    	// Seeds the selection from the store before any contacts load. If the constructor throws,
    	// the exception is only printed and mShareDB stays null.
    	try {
            mShareDB = new ShareHistoryDB(ShareUserActivity.this);
			mShareDB.getSelectPhoneNums();
			mSelectedUserList.addAll(mShareDB.mSelectList);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	llHzpy.measure(0, 0);
		llHzpy.setVisibility(View.VISIBLE);
		// 根据触摸位置找到对应字母，并将列表定位到该字母分组
		llHzpy.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// All three cases run the same hit test. DOWN and UP scroll the list, while MOVE
				// only updates the letter overlay.
				switch (event.getAction()) {
                case  MotionEvent.ACTION_DOWN:
                	llHzpy.setBackgroundResource(R.drawable.bg_letter_on);
                    for (int i = 0; i < mapKey.length; i++) {
                        // Index strip hit test: each of the 27 keys owns a band of height/27, and
                        // key i is matched when the touch is within tolerance of (2i+3)/2 bands
                        // from the top, so the first key sits one and a half bands down. Example:
                        // height 540 gives a band of 20, key "#" (i=0) centred at 30 and key "a"
                        // at 50, with a tolerance of (540/28)/2 = 9.
                        int keyCenter = (i * 2 + 3) * (llHzpy.getHeight() / mapKey.length) / 2;
                        int tolerance = (llHzpy.getHeight() / (mapKey.length + 1)) / 2;
                        if (Math.abs(event.getY() - keyCenter) < tolerance) {
                                    // Adding up the bucket sizes of every key before i gives the
                                    // number of contacts filed ahead of key i.
                                    int listpos = 0;
                                    for (int j = 0; j < i; j++) {
                                        listpos += mapHypyList.get(mapKey[j]).size();
                                    }
                                if(mMainHandler != null){
                                	// Shows the touched letter in upper case and restarts the
                                	// one-second hide timer; removing the pending message first
                                	// leaves only one timer queued.
                                	Message msg = new Message();
                                    mShare_show_letter_llt.setVisibility(View.VISIBLE);
                                    mShare_show_letter.setText(mapKey[i].toUpperCase());
                                    msg.what = MESSAGE_REFRESH_HZPY;
                                    mMainHandler.removeMessages(MESSAGE_REFRESH_HZPY);
                                    mMainHandler.sendMessageDelayed(msg,
                                    		MSG_DISMISS_TIME);
                                }
                            	// The +1 skips the search header at position 0 of
                            	// mContactListView. Example: with 3 contacts under "#" and 2 under
                            	// "a", touching "b" sums to 5 and selects row 6.
                            	mContactListView.setSelection(listpos + 1);
	                            break;
                        } else if (Math.abs(event.getY() - tolerance) < tolerance) {
                        	mContactListView.setSelection(0);
                            break;
                        }
                    }
                    break;
                // While dragging over letters, only the overlay changes; the list scrolls to a
                // letter when the finger lifts.
                case  MotionEvent.ACTION_MOVE:
                	llHzpy.setBackgroundResource(R.drawable.bg_letter_on);
                    for (int i = 0; i < mapKey.length; i++) {
                        int keyCenter = (i * 2 + 3) * (llHzpy.getHeight() / mapKey.length) / 2;
                        int tolerance = (llHzpy.getHeight() / (mapKey.length + 1)) / 2;
                        if (Math.abs(event.getY() - keyCenter) < tolerance) {
                                    int listpos = 0;
                                    for (int j = 0; j < i; j++) {
                                        listpos += mapHypyList.get(mapKey[j]).size();
                                    }
                                if(mMainHandler != null){
                                	Message msg = new Message();
                                    mShare_show_letter_llt.setVisibility(View.VISIBLE);
                                    mShare_show_letter.setText(mapKey[i].toUpperCase());
                                    msg.what = MESSAGE_REFRESH_HZPY;
                                    mMainHandler.removeMessages(MESSAGE_REFRESH_HZPY);
                                    mMainHandler.sendMessageDelayed(msg,
                                    		MSG_DISMISS_TIME);
                                }
	                            break;
                        } else if (Math.abs(event.getY() - tolerance) < tolerance) {
                        	mContactListView.setSelection(0);
                            break;
                        }
                    }
                    
                	Log.v("llHzpy.setOnTouchListener", "enter ACTION_MOVE");
                    break;
                // Restores the idle strip background and scrolls to the letter under the finger at
                // release.
                case  MotionEvent.ACTION_UP:
                	 int listpos = 0;
                	llHzpy.setBackgroundResource(R.drawable.bg_letter);
                    for (int i = 0; i < mapKey.length; i++) {
                        int keyCenter = (i * 2 + 3) * (llHzpy.getHeight() / mapKey.length) / 2;
                        int tolerance = (llHzpy.getHeight() / (mapKey.length + 1)) / 2;
                        if (Math.abs(event.getY() - keyCenter) < tolerance) {
                                  
                                    for (int j = 0; j < i; j++) {
                                    	Log.v("llHzpy.setOnTouchListener", "enter ACTION_UP mapHypy.get(mapKey[" + j + "]).size() = " + mapHypyList.get(mapKey[j]).size());
                                        listpos += mapHypyList.get(mapKey[j]).size();
                                    }
                                if(mMainHandler != null){
                                	Message msg = new Message();
                                    mShare_show_letter_llt.setVisibility(View.VISIBLE);
                                    mShare_show_letter.setText(mapKey[i].toUpperCase());
                                    msg.what = MESSAGE_REFRESH_HZPY;
                                    mMainHandler.removeMessages(MESSAGE_REFRESH_HZPY);
                                    mMainHandler.sendMessageDelayed(msg,
                                    		MSG_DISMISS_TIME);
                                }
                            	mContactListView.setSelection(listpos + 1);
	                            break;
                        } else if (Math.abs(event.getY() - tolerance) < tolerance) {
                        	mContactListView.setSelection(0);
                            break;
                        }
                    }
                    
                	
                    break;
					}
				// Returning true consumes ACTION_DOWN, which is what keeps the MOVE and UP events
				// of the gesture arriving at this listener.
				return true;
			}
		});
        mBtnOK.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Replaces the stored selection wholesale: clearing first, then adding each
				// current item, is what makes deselections persist as well.
				mShareDB.clearSelectDB();
				String selectedUsers = "";
				Log.i(DEBUG_TAG, "mBtnOK onClick mSelectedUserList.size =" +  mSelectedUserList.size());
				for(int i = 0; i < mSelectedUserList.size(); i++) {
					ShareContactItem item = mSelectedUserList.get(i);
					Log.i(DEBUG_TAG, "item user's name:" + item.mUserName + ", phonenumber:" + item.mPhoneNumber);
					mShareDB.addShareSelect(item);
				}
				// A result code of -1 equals Activity.RESULT_OK. The chosen contacts themselves
				// were written to the selection store just above.
				setResult(-1, new Intent().setAction(selectedUsers));
				finish();
			}
		});
        mBtnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A result code of 0 equals RESULT_CANCELED, and the selection store is left
				// unchanged.
				setResult(0, null);
				finish();
			}
		});
        mContactListView = (ListView) findViewById(R.id.share_listview_contacts);
        mHistoryListView = (ListView) findViewById(R.id.share_listview_history);
        // The header holds the search field, so it scrolls with the contact list. It is added
        // before any setAdapter call, which older Android versions require.
        mviewHeader = View.inflate(ShareUserActivity.this, R.layout.share_contacts_header, null);
        mIsAddHeader = true;
        mContactListView.addHeaderView(mviewHeader);
        
        mContactList = new ArrayList<ShareContactItem>();
        
        mMatchedUserList = new ArrayList<ShareContactItem>();
        mOtherList = new ArrayList<ShareContactItem>();
        mShare_show_letter_llt = (RelativeLayout) findViewById(R.id.share_show_letter_llt);
        mShare_show_letter = (TextView) findViewById(R.id.share_show_letter);
        // Gives every key its own empty list. The strip's position sum calls size() on each
        // earlier bucket, so none of them may be missing.
        for (int i = 0; i < mapKey.length; i++) {
            ArrayList<ShareContactItem> list = new ArrayList<ShareContactItem>();
            mapHypyList.put(mapKey[i], list);
        }    
        mSearchEditView = (AutoCompleteTextView) mviewHeader.findViewById(R.id.share_edit_search);
        mSearchEditView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// A contact matches when the query is a case-insensitive prefix of its hzpy, its
				// name or its phone number. Example: "zh" matches hzpy "zhangsan", and "138"
				// matches a number beginning 138.
				String search = mSearchEditView.getText().toString();
				int strLen = search.length();
				if(strLen > 0) {
					mMatchedUserList.clear();
					for(int i = 0; i < mContactList.size(); i++) {
						ShareContactItem item = mContactList.get(i);
						Log.d(DEBUG_TAG, "mHzpy:" + item.mHzpy + ", length:" + item.mUserName.length()); 
						// The length checks keep substring from throwing
						// StringIndexOutOfBoundsException on values shorter than the query.
						if((item.mHzpy != null && strLen <= item.mHzpy.length()
								&& search.equalsIgnoreCase(item.mHzpy.substring(0, strLen)))
								|| (item.mUserName != null && strLen <= item.mUserName.length()
								&& search.equalsIgnoreCase(item.mUserName.substring(0, strLen)))) {
							mMatchedUserList.add(item);
						}
						if(strLen <= item.mPhoneNumber.length()) {
							String subPhoneNum = item.mPhoneNumber.substring(0, strLen);
							if(search.equalsIgnoreCase(subPhoneNum)) {
								mMatchedUserList.add(item);
							}
						}
					}							
					mContactListAdapter.notifyDataSetChanged();
				} else {
					// An empty query restores the full list in the order it was loaded.
					mMatchedUserList.clear();
					for(int i = 0; i < mContactList.size(); i++) {
						ShareContactItem item = mContactList.get(i); 
						  mMatchedUserList.add(item);
					}
					mContactListAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}			
		});
        // Created on the main thread inside onCreate, so handleMessage runs on the UI thread.
        // Worker threads post to it instead of touching views directly.
        mMainHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				// Runs after readContacts returns. It closes the dialog, attaches or refreshes the
				// adapter, marks loading as done, reloads the stored selection and resyncs the row
				// flags.
				case MESSAGE_READCONTACTS:
				{
					if (mReadProgress != null && mReadProgress.isShowing()) {
						mReadProgress.dismiss();
					}
					// Non-null here only if the contacts tab was tapped during loading, in which
					// case the adapter is already attached and only needs a notify.
					if (mContactListAdapter == null) {
						mContactListAdapter = new ShareContactAdapter(
								ShareUserActivity.this, mMatchedUserList);
						mContactListView.setAdapter(mContactListAdapter);
					} else {
						mContactListAdapter.notifyDataSetChanged();
					}
					mLoadOver = true;
					mShareDB.getSelectPhoneNums();
					mSelectedUserList.clear();
					mSelectedUserList.addAll(mShareDB.mSelectList);
					freshContactList();
					break;
				}
				case MESSAGE_READCONTACTS_TREAD:{
					// Queries the provider off the UI thread, then hands control back through the
					// handler for the view updates.
					new Thread() {
						public void run() {
							readContacts();
							if(mMainHandler != null){
								mMainHandler.sendEmptyMessage(MESSAGE_READCONTACTS);
							}
						}
					}.start();
					break;
				}
				// The isloadok flag in the sharedbloadok preferences gates reading. While it is
				// false, this case re-posts itself every 2 seconds with no retry limit.
				case MESSAGE_READCONTACTS_WAIT:
					boolean isloadok = PreferenceUtil.getValue(ShareUserActivity.this, "sharedbloadok", "isloadok", false);
					if(isloadok){
						mMainHandler.sendEmptyMessage(MESSAGE_READCONTACTS_TREAD);
					}else{
						Message ms = new Message();	
						ms.what = MESSAGE_READCONTACTS_WAIT;
						mMainHandler.sendMessageDelayed(ms, 2000);
					}					
					break;
				case MESSAGE_REFRESH_HZPY:
					mShare_show_letter_llt.setVisibility(View.GONE);
					break;
				// Checks the history rows whose phone number appears in the stored selection.
				// Unlike the tab click, this match uses the number only.
				case MESSAGE_READHiSTORYCONTACTS:
					if (mShareDB != null) {
						mShareDB.getSelectPhoneNums();
						for (int i = 0; i < mShareDB.mShareHistoryList.size(); i++) {
							for (int j = 0; j < mShareDB.mSelectList.size(); j++) {
								if (mShareDB.mShareHistoryList.get(i).mPhoneNumber
										.equals(mShareDB.mSelectList.get(j).mPhoneNumber)) {
									mShareDB.mShareHistoryList.get(i).mIsSelected = true;
									break;
								}
							}
						}
					}
					break;
				default:
					break;
				}
			}
		};
        mReadProgress = null;
        // A non-cancelable indeterminate dialog that stays up until MESSAGE_READCONTACTS dismisses
        // it, or onDestroy does.
        mReadProgress = new ProgressDialog(ShareUserActivity.this);
    	mReadProgress.setIndeterminate(true);
    	mReadProgress.setCancelable(false);
    	mReadProgress.setTitle(R.string.ishare);
    	mReadProgress.setMessage(getResources().getString(R.string.ishare_reading_contacts));
    	mReadProgress.show();

    	// Runs the same check as the WAIT case once right away, so a store that is already loaded
    	// starts reading without the 2-second delay.
    	boolean isloadok = PreferenceUtil.getValue(ShareUserActivity.this, "sharedbloadok", "isloadok", false);
    	if (isloadok){ //判断分享数据是否已加载完成
    		mMainHandler.sendEmptyMessage(MESSAGE_READCONTACTS_TREAD);
    	} else {
			Message msg = new Message();
			msg.what = MESSAGE_READCONTACTS_WAIT;
			mMainHandler.sendMessageDelayed(msg, 2000);
    	}
        // History loads on its own thread, in parallel with the contact read.
        initShareHistory();
    }
    /**
     * Reloads the stored selection when the activity returns to the foreground. This picks up
     * changes written while it was paused, but only after contacts have loaded.
     */
    @Override
    protected void onResume() {
    	super.onResume();
		Log.i(DEBUG_TAG, "mShareDB.mSelectList.size() = " + mShareDB.mSelectList.size());
		if (mLoadOver) {
			mShareDB.getSelectPhoneNums();
			mSelectedUserList.clear();
			mSelectedUserList.addAll(mShareDB.mSelectList);
			freshContactList();
		}
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	Log.i(DEBUG_TAG, "onDestroy");
    	// Dismissing here keeps the dialog window from outliving the activity.
    	if (mReadProgress != null && mReadProgress.isShowing()) {
    		mReadProgress.dismiss();
    	}
    }  
    /**
     * Synchronized on the activity, so two reader threads cannot interleave their clears and adds.
     * It empties both lists, then turns each provider row with a phone number starting with "1"
     * into an item. The item is pre-checked if its number is in mShareDB.mSelectList, filed into
     * mapHypyList and appended to both lists.
     */
    public synchronized void readContacts() {
    	String DEBUG_TAG = "ShareUserActivity";
    	Log.i(DEBUG_TAG, "enter readContacts");
    	mMatchedUserList.clear();
    	mContactList.clear();
    	String[] columns = new String[] {"username",
    			"phonenumber", "hzpy"};
    	Uri uri = ShareDB.ShareContacts.CONTENT_URI;
    	
    	Cursor cur = getContentResolver().query(uri, columns, null, null, null);
        // On an empty cursor moveToFirst returns false, and both lists stay empty.
        if (cur != null && cur.moveToFirst()) {
        	do {
        		String username;
        		String phonenum;
        		String hzpy;
        		boolean flag = false;
            	
    			username = cur.getString(cur.getColumnIndex("username"));
    			phonenum = cur.getString(cur.getColumnIndex("phonenumber"));
    			hzpy = cur.getString(cur.getColumnIndex("hzpy"));
    			
    			// Rows whose number does not start with "1" are skipped entirely: they are not
    			// listed, filed or searchable.
    			if (phonenum.startsWith("1")) 
    			{
    				for (int i = 0; i < mShareDB.mSelectList.size(); i++) 
    				{
    					if (mShareDB.mSelectList.get(i).mPhoneNumber.equals(phonenum)) 
    					{
    						flag = true;
    						break;
    					}
    				}
    				ShareContactItem contactItem = new ShareContactItem (
        					username, phonenum.trim(), flag);
        			// Stores the raw hzpy before the "#" substitution below, so search sees the
        			// original value while the bucket uses "#".
        			contactItem.setHzpy(hzpy);
        				
        			if (hzpy == null || hzpy.length() < 1){
        				hzpy = "#";
        			}
        			// A first character that is not a key, such as a digit, a symbol or an
        			// upper-case letter, finds no bucket and is filed under "#". Example: "wang"
        			// goes under "w", but "Wang" goes under "#".
        			ArrayList<ShareContactItem> hypyList = mapHypyList.get(hzpy.substring(0, 1));
					if (mapHypyList.get(hzpy.substring(0, 1)) == null) {
						mapHypyList.get(mapKey[0]).add(contactItem);
					} else {
						hypyList.add(contactItem);
					}
					
					mContactList.add(contactItem);
					mMatchedUserList.add(contactItem);
    			}	
    		} while (cur.moveToNext());
        }
        
        // The cursor is closed whether or not it held any rows.
        if (cur != null)
        	cur.close();
    }
    
    /**
     * Toggle callback for a contact row that returns false only when a selection would exceed the
     * cap. A deselect removes the first entry equal by phone number and name, not by reference,
     * because entries restored from mShareDB.mSelectList are separate objects from the list rows.
     */
    public boolean onUserSelectionChanged(ShareContactItem item) {
        if (item.mIsSelected) {
        	for(int i = 0; i < mSelectedUserList.size(); i++)
        	{
        		if(mSelectedUserList.get(i).mPhoneNumber.equals(item.mPhoneNumber) 
        				&& mSelectedUserList.get(i).mUserName.equals(item.mUserName))
        		{
        			mSelectedUserList.remove(i);
        			break;
        		}
        	}
        	item.mIsSelected = false;
        	Log.i(DEBUG_TAG, "Deselected1 mSelectedUserList.size =" +  mSelectedUserList.size());
        	Log.i(DEBUG_TAG, "Deselected1 user's name:" + item.mUserName + ", phonenumber:" + item.mPhoneNumber);
        } else {                    	        	
        	// Example: with five entries selected, a sixth tap shows the toast, leaves the row
        	// unchecked and returns false.
        	if(mSelectedUserList.size() >= MAX_SHARE_USERNUMER) {
        		Toast.makeText(ShareUserActivity.this, 
        				getResources().getString(R.string.ishare_max_friends_left) + MAX_SHARE_USERNUMER + getResources().getString(R.string.ishare_max_friends_right), Toast.LENGTH_LONG).show();
            	return false;
        	} else {
        		mSelectedUserList.add(item);
        		Log.i(DEBUG_TAG, "Selected user's name:" + item.mUserName + ", phonenumber:" + item.mPhoneNumber);
        		item.mIsSelected = true;
        		Log.i(DEBUG_TAG, "Selected mSelectedUserList.size =" +  mSelectedUserList.size());
        	}
        }
        return true;
    }
    /**
     * Runs on the history thread and replaces mShareDB with a new instance. It then calls load and
     * getSelectPhoneNums, whose lists mShareHistoryList and mSelectList the READHiSTORYCONTACTS
     * case reads next.
     */
    public void readHistoryContacts() {
    	mShareDB = new ShareHistoryDB(ShareUserActivity.this);
        if (mShareDB != null) {
        	mShareDB.load();
        	mShareDB.getSelectPhoneNums();
        }
    }
    /**
     * Loads history off the UI thread, then signals the handler to mark the stored selections
     * among the history rows.
     */
    public void initShareHistory() {
    	new Thread() { 
    		public void run() {
    			readHistoryContacts();
    			if (mMainHandler != null) {
    				mMainHandler.sendEmptyMessage(MESSAGE_READHiSTORYCONTACTS);
    			}
    		}
    	}.start();
    }
    /**
     * Toggle callback for a history row, with the same cap and the same phone-and-name removal as
     * the contact version, so both tabs edit one shared selection.
     */
    public boolean onUserHistorySelectionChanged(ShareContactItem item) {
        if (item.mIsSelected) {	
				Log.i(DEBUG_TAG, "begin Deselected1 mSelectedUserList.contains(item) =" +  mSelectedUserList.contains(item));
	        	Log.i(DEBUG_TAG, "begin Deselected1 mSelectedUserList.size =" +  mSelectedUserList.size());
	        	Log.i(DEBUG_TAG, "Deselected user's name:" + item.mUserName + ", phonenumber:" + item.mPhoneNumber);   
				for(int i = 0; i < mSelectedUserList.size(); i++)
	        	{
	        		if(mSelectedUserList.get(i).mPhoneNumber.equals(item.mPhoneNumber) 
	        				&& mSelectedUserList.get(i).mUserName.equals(item.mUserName))
	        		{
	        			mSelectedUserList.remove(i);
	        			break;
	        		}
	        	}
				item.mIsSelected = false;
	        	Log.i(DEBUG_TAG, "end Deselected1 mSelectedUserList.size =" +  mSelectedUserList.size());
	        	Log.i(DEBUG_TAG, "Deselected user's name:" + item.mUserName + ", phonenumber:" + item.mPhoneNumber);        
        	
        	
        } else {		
               	Log.i(DEBUG_TAG, "Selected user's name:" + item.mUserName + ", phonenumber:" + item.mPhoneNumber);               	
	        	if(mSelectedUserList.size() >= MAX_SHARE_USERNUMER) {
	        		Toast.makeText(ShareUserActivity.this, 
	        				getResources().getString(R.string.ishare_max_friends_left) + MAX_SHARE_USERNUMER 
	        				+ getResources().getString(R.string.ishare_max_friends_right), Toast.LENGTH_LONG).show();
	            	return false;
	        	} else {
	        		mSelectedUserList.add(item);	        		
	        		item.mIsSelected = true;
	        	}
        }
        return true;
    }
    /**
     * Recomputes the selected flags from mSelectedUserList. It walks mContactList, whose items are
     * the same objects held by mMatchedUserList, so the flags stay right under any search filter.
     */
    void freshContactList() {
		// Example: if the selection holds name "Li" with number 13900000000, only a row matching
		// both is checked; a row with that number under another name stays unchecked.
		for (int i = 0; i < mContactList.size(); i++) {
			mContactList.get(i).mIsSelected = false;
			for (int j = 0; j < mSelectedUserList.size(); j++) {
				if (mContactList.get(i).mPhoneNumber.equals(mSelectedUserList
						.get(j).mPhoneNumber)
						&& mContactList.get(i).mUserName
								.equals(mSelectedUserList.get(j).mUserName)) {
					mContactList.get(i).mIsSelected = true;
					Log.i(DEBUG_TAG, "mContactList.get(i).mUserName= " + mContactList.get(i).mUserName);
					break;
				}
			}
		}
	}
}
