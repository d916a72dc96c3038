package com.lordanix.android.cmsurfclient.surfwappush.slreceiver;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.lordanix.android.cmsurfclient.provider.MsbDB;
import com.lordanix.android.cmsurfclient.surfwappush.dataparser.WapPushMmsSmsBase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SmsMonitor {

	private static final String TAG = SmsMonitor.class.getSimpleName();
	private static final int SMS_HANDLER_SUCCESS = 1;
	private static final String UPDATE_SURFMANAGER = "android.provider.SurfManager.update";
	private static final Uri smsUri = Uri.parse("content://sms");  
	private ContentResolver contentResolver = null;
	private Handler smsHandler = null;
	private ContentObserver smsObserver = null;
	private boolean monitorStatus = false;
	private String[] mSelects = {"_id","body","address","type"};

	private Context mContext = null;
	private int sdkVserion = 0;
	/**
	 * Holds at most five bodies; a HashSet keeps no insertion order.
	 */
	private Set<String> mListFromBroadcast = new HashSet<String>();

	private List<String> mmsCol = new ArrayList<String>();
	private String whereStr = "";

	class SmsObserver extends ContentObserver {
		public SmsObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
		}
	}

	/**
	 * When both read and seen exist, whereStr becomes " 1 = 1  and ( read = 0 or seen = 0  ) ",
	 * which matches rows that are unread or unseen. If neither column exists, whereStr stays "".
	 */
	public SmsMonitor(Context context) {
		contentResolver = context.getContentResolver();
		smsHandler = new Handler();
		smsObserver = new SmsObserver(smsHandler);
		mContext = context;
		sdkVserion = MMSMonitor.getSDKVserion();
		queryPdu();
		if(!mmsCol.isEmpty()) {
			whereStr = "";
			whereStr += " 1 = 1 " + " and ( ";
			for (int i = 0; i < mmsCol.size(); i++) {
				String col = mmsCol.get(i);
				if(i < mmsCol.size() - 1) {
					whereStr += col +" = 0 or ";
				} else {
					whereStr += col +" = 0 ";
				}
			}
			whereStr += " ) ";
		}
		Log.w(TAG, "init whereStr ---------------> " + whereStr);
	}
	
	/**
	 * Queries with a null projection only to learn the column names. Matches "read" and "seen"
	 * ignoring case, and clears mmsCol before refilling it. The cursor is closed in finally even
	 * on failure.
	 */
	private void queryPdu() {
		Cursor mCursor = null;
		try {
			mCursor = mContext.getContentResolver().query(
					smsUri, null, null, null, null);
			if(mCursor != null) {
				mmsCol.clear();
				String[] tempNames = mCursor.getColumnNames();
				for (String name : tempNames) {
					if(!WapPushMmsSmsBase.isNotNull(name))
						continue;
					if(name.equalsIgnoreCase("read") 
							|| name.equalsIgnoreCase("seen")) {
						mmsCol.add(name);
					}
				}
				
			}
		} catch(Exception e) {
			e.printStackTrace();
			Log.e(TAG, "queryPdu Exception: " + e.getMessage());
		} finally {
			if(mCursor != null) {
				mCursor.close();
			}
		}
	}
	
	/**
	 * Null is ignored and duplicates collapse in the set. At five entries, the first element the
	 * iterator returns is removed, which may be any entry rather than the oldest.
	 */
	public void addNewFromBroadcast(String add_body) {
		if(add_body != null) {
			if(mListFromBroadcast.size() >= 5) {
				mListFromBroadcast.remove(mListFromBroadcast.iterator().next());
			}
			mListFromBroadcast.add(add_body);
		}
	}

	/**
	 * monitorStatus is reset just before the test, so registration depends only on sdkVserion
	 * being non-zero. The true argument also reports changes to descendant URIs.
	 */
	public void startSmsMonitoring() {
		try {
			monitorStatus = false;
			if(sdkVserion !=0 && !monitorStatus) {	
				contentResolver.registerContentObserver(smsUri, true, smsObserver);
				Log.w(TAG, "sdkVserion --------------->" + sdkVserion);
				Log.w(TAG, "SMSMonitor :: ***** Start SMS Monitor *****");
			}
		} catch (Exception e) {
			Log.w(TAG, "startSmsMonitoring Exception " + e.getMessage());
		}
	}
	
	/**
	 * Only exact equality of smsBody with a stored body counts; mid and addr do not take part in
	 * the match.
	 */
	private boolean hasInrSms(long mid, String addr, String smsBody) {
		Log.i(TAG, "hasInrFlag smsBody--->" +smsBody);
		if(mListFromBroadcast != null && !mListFromBroadcast.isEmpty()) {
			Log.d(TAG, "hasInrFlag mListFromBroadcast--->"+mListFromBroadcast.size());
			for (String body : mListFromBroadcast) {
				if(body != null) {	
					Log.d(TAG, "hasInrFlag body--->"+body);
					if(body.equals(smsBody)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * True when at least one PhoneNewspaperInfo row has this inboxId; a failed query returns
	 * false.
	 */
	public static boolean hasInrSms(Context mContext, String mid) {
		Cursor mCursor = null;
		boolean hasInr = false;
		try {
			mCursor = mContext.getContentResolver().query(
					MsbDB.PhoneNewspaperInfo.CONTENT_URI, null, "inboxId = ? ", 
					new String[]{mid}, null);
			if(mCursor != null ) {
				if(mCursor.getCount() > 0) {
					hasInr = true;
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			Log.e(TAG, "hasInrSms Exception: " + e.getMessage());
		} finally {
			if(mCursor != null) {
				mCursor.close();
			}
		}
		return hasInr;
	}
	
	/**
	 * Returns false when no row matched the id or the delete threw.
	 */
	public static boolean deleteInBox(Context mContext, String mid) {
		boolean deleteSuccess = true;
		try {
			int pduRow = mContext.getContentResolver().delete(smsUri, "_id = ? ",
					new String[]{mid});
			Log.d(TAG, "deleteInBox delete pduRow-------->" + pduRow);
			if(pduRow <= 0) {
				deleteSuccess = false;
			}
		} catch(Exception e) {
			e.printStackTrace();
			deleteSuccess = false;
			Log.e(TAG, "deleteInBox Exception: " + e.getMessage());
		}	
		return deleteSuccess;
	}

	/**
	 * Always attempts to unregister; a failure is logged as a warning and ignored.
	 */
	public void stopSmsMonitoring(boolean ifStrength) {
		try {
			monitorStatus = false;
			if(!monitorStatus) {		
				contentResolver.unregisterContentObserver(smsObserver);
				Log.w(TAG, "SMSMonitor :: ***** stop SMS Monitor *****");
			}
		} catch(Exception e) {
			Log.w(TAG, "stopSmsMonitoring Exception " + e.getMessage());
		}
	}
}
