package com.lordanix.android.cmsurfclient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import com.lordanix.android.cmsurfclient.multiscreen.MutiScreenIF;
import com.lordanix.android.cmsurfclient.network.NetworkManager;
import com.lordanix.android.cmsurfclient.provider.ShareDB;
import com.lordanix.android.cmsurfclient.service.IServiceRequest;
import com.lordanix.android.cmsurfclient.service.ServiceRequest;
import com.lordanix.android.cmsurfclient.service.entry.MsbInstance;
import com.lordanix.android.cmsurfclient.share.ShareContactItem;
import com.lordanix.android.cmsurfclient.surfwappush.ui.WappushBean;
import com.lordanix.android.cmsurfclient.surfwappush.ui.wapPushIF;
import com.lordanix.android.cmsurfclient.utils.PreferenceUtil;
import com.lordanix.android.cmsurfclient.windows.WindowItemNew;
import com.lordanix.android.utils.DeviceUuidFactory;
import com.lordanix.android.utils.HzPyUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class SurfManagerActivity extends Activity implements IServiceRequest,INetworkCallback
, SurfManagerIF, wapPushIF, MutiScreenIF
	{
	public static	MsbInstance mMsbInstance;
	
	public static String mChannelID = "";
	
	private UpdateWappushReceiver updateWappushReceiver;
	
    public WindowItemNew mLastWindowItem = null;
	
	private boolean mIsApplicationQuit = false;
	
	public static NetworkManager	mNetworkMgr		= null;
	
	protected static final Pattern ACCEPTED_URI_SCHEMA = Pattern.compile("(?i)((?:http|https|file):\\/\\/|(?:inline|data|about|content|javascript):)(.*)");
	
    
    /**
     * Stores an 85dp square thumbnail of the view in mLastWindowItem, e.g. at density 2.0 this
     * gives 170x170 px. The crop is taken from the top-left corner, with the shorter side of the
     * view as its length.
     */
    public void setCurrentSnapshot(View v)
	{
		if(mLastWindowItem != null && v != null)
		{
			// The view's drawing cache setting is saved here and restored at the end, so the view
			// is left as the caller set it.
			boolean bDrawbackEnabled = v.isDrawingCacheEnabled();
			if(bDrawbackEnabled == false)
			{
				v.setDrawingCacheEnabled(true);
			}
			try{
				Bitmap bmpOriDrawCache = v.getDrawingCache();
				if(bmpOriDrawCache != null)
				{
					int nWidth = bmpOriDrawCache.getWidth();
					int nHeight = bmpOriDrawCache.getHeight();
					Bitmap bmpMyCache = null;
					if(nWidth > 0 && nHeight > 0){
			    		if(nHeight >= nWidth)
			    		{
			    			bmpMyCache = Bitmap.createBitmap(bmpOriDrawCache, 0, 0, nWidth, nWidth );
			        	}
			        	else if(nHeight < nWidth)
			        	{
			        		bmpMyCache = Bitmap.createBitmap(bmpOriDrawCache, 0, 0, nHeight, nHeight );
			        	}
			        	float density = getResources().getDisplayMetrics().density; 
			        	float fTargetWidth = 85 * density ;
			        	float fTragetHeight = fTargetWidth;
			        	// The old snapshot is recycled before it is replaced, so its pixel memory
			        	// is freed at once.
			        	if(mLastWindowItem.snapshot != null)
			        	{
			        		mLastWindowItem.snapshot.recycle();
			        		mLastWindowItem.snapshot = null;
			        	}
			        	mLastWindowItem.snapshot = Bitmap.createScaledBitmap(bmpMyCache, (int)fTargetWidth, (int)fTragetHeight, true); 
			        	
			        	if(bmpOriDrawCache != null && !bmpOriDrawCache.isRecycled()){
			        		bmpOriDrawCache.recycle();
			        	}
			        	if(bmpMyCache != null && !bmpMyCache.isRecycled()){
			        		bmpMyCache.recycle();
			        	}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("SurfManagerActivity", "setCurrentSnapshot Exception");
			}
			
			if(bDrawbackEnabled == false)
			{
				v.setDrawingCacheEnabled(false);
			}
		}
	}
    
    /**
     * Returns null when the Uri is null, so callers must handle a null result as well as the empty
     * string.
     */
    private String smartUrlFilter(Uri inUri) {
        String newUrl = null;
        if (inUri != null) {
            newUrl = smartUrlFilter(inUri.toString());
        }
        return newUrl;
    }
    
    String smartUrlFilter(String url) {
        String inUrl = url.trim();
        boolean hasSpace = inUrl.indexOf(' ') != -1;

        Matcher matcher = ACCEPTED_URI_SCHEMA.matcher(inUrl);
        if (matcher.matches()) {
            // force scheme to lowercase
            String scheme = matcher.group(1);
            String lcScheme = scheme.toLowerCase();
            if (!lcScheme.equals(scheme)) {
                inUrl = lcScheme + matcher.group(2);
            }
            if (hasSpace) {
                inUrl = inUrl.replace(" ", "%20");
            }
        } else {
            inUrl = URLUtil.guessUrl(inUrl);
        }
        return inUrl;
    }
    
    /**
     * Gives "" for a null intent or any action other than ACTION_VIEW, and null when a VIEW intent
     * has no data.
     */
    private String getUrlFromIntent(Intent intent) {
        String url = "";
        if (intent != null) {
            String action = intent.getAction();
            if (Intent.ACTION_VIEW.equals(action)) {
            	Log.v("SurfManagerActivity", "getUrlFromIntent Intent.ACTION_VIEW");
                url = smartUrlFilter(intent.getData());
                if (url != null && url.startsWith("content:")) {
                    // Append the MIME type of the Intent, if the URL is a Content
                    // URL.
                    String mimeType = intent.resolveType(getContentResolver());
                    if (mimeType != null) {
                        url += "?" + mimeType;
                    }
                }
            	Log.v("SurfManagerActivity", "getUrlFromIntent Intent.ACTION_VIEW url = " + url);
            }
        }
        return url;
    }
	
	public void closeFind()
	{
	}
	
	//加载联系人并写入数据库
	@Override
	public void loadContacts() 
	{
		Log.v("SurfManagerActivity", "enter loadContacts");
		MsbInstance msbinstance = mMsbInstance;
		if(msbinstance !=null)
		{
			Log.v("SurfManagerActivity", "enter loadContacts isloaded = " + msbinstance.mIshavealreadload);
			if(!msbinstance.mIshavealreadload)
			{
				// The flag is set before the thread starts, so a second call while loading is in
				// progress starts no second load.
				msbinstance.mIshavealreadload = true;
				new Thread()
				{
					@Override
					public void run() 
					{
						initload();
						// ContactsContract exists from API level 5; older systems only have the
						// Contacts.People provider.
						if(Build.VERSION.SDK_INT>=5)
						{
							readContactsContract();
						}else
						{
							readContacts();
						}
						listSimContact();
						loadToShareDB();
						tsetShareDB();
						// Written only after the share table has been filled, so the flag marks a
						// completed load.
						PreferenceUtil.saveValue(SurfManagerActivity.this, "sharedbloadok", "isloadok", true);
					}
				}.start();
				
			}
		}
	}
	
	//加载联系人&sim卡联系人并存入 全局MAP
	protected void initload()
	{
		for (int i = 0; i < mapKey.length; ++i) {
			mapHypyList.put(mapKey[i], new ArrayList<ShareContactItem>());
		}
	}
    
	private void tsetShareDB()
	{
	}
	
	private void insertShareContacts(ShareContactItem item)
	{
		Uri uri = ShareDB.ShareContacts.CONTENT_URI;
		ContentValues values = new ContentValues();
		values.put("username", item.mUserName);
		values.put("phonenumber", item.mPhoneNumber);
		values.put("hzpy", item.mHzpy);
		getContentResolver().insert(uri, values);
	}
	
	private void clearShareContacts()
	{
		Log.v("SurfManagerActivity", "enter clearShareContacts");
		Uri uri = ShareDB.ShareContacts.CONTENT_URI;
		getContentResolver().delete(uri,null, null);
	}
	
	/**
	 * Synchronized with the other readers so they never fill mapHypyList at the same time.
	 * mIsApplicationQuit is checked before starting and after each contact, so a quit stops the
	 * loop between rows.
	 */
	public synchronized void readContactsContract() {
		if(mIsApplicationQuit)
		{
			return;
		}
		Uri uri = ContactsContract.Contacts.CONTENT_URI;
		if(uri!=null)
		{
			Log.d("SurfManagerActivity", "ContactsContract.Contacts.CONTENT_URI"+uri.toString());
			Cursor cur = this.getContentResolver().query(uri, null, null, null, null);
			if (cur != null) {
				Log.d("SurfManagerActivity", "readContacts cur.getCount() =" + cur.getCount());
				if (cur.moveToFirst()) {
					do {
						String contactId =cur.getString(cur.getColumnIndex("_id"));
						String disPlayName = (cur.getString(cur.getColumnIndexOrThrow("display_name")));
						if (disPlayName != null) {
							// All spaces are removed from the name. An empty or null name becomes
							// " ", which is not empty, so addPhoneNumToMaplist still accepts it.
							while (disPlayName.indexOf(" ") >= 0) {
								disPlayName = disPlayName.replace(" ", "");
							}
						}
						if (disPlayName == null || disPlayName.length() == 0) {
							disPlayName = " ";
						}
						String hasPhone = cur.getString(cur.getColumnIndex("has_phone_number"));
						if ((hasPhone!=null)&&(hasPhone.equalsIgnoreCase("1")))
						{
							Cursor p_cur = this.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
							while (p_cur.moveToNext()) 
							{
								String phoneNoInfo = p_cur.getString(p_cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
								// The ";" is added before the length check and removed afterwards,
								// so a 10-character number passes the 11-character minimum:
								// "1380013800;" has length 11.
								phoneNoInfo+=";";
								if ((phoneNoInfo!=null)&&(phoneNoInfo.length()>=11)) 
								{
									// The prefix is stripped after the length check, e.g.
									// "+8613800138000;" (15 chars) ends as "13800138000".
									if (phoneNoInfo.startsWith("+86")) 
									{
										phoneNoInfo = phoneNoInfo.substring(3);
									}
									if (phoneNoInfo.contains(";")) {
										phoneNoInfo = phoneNoInfo.substring(0, phoneNoInfo.length() - 1);
									}
									ShareContactItem contactItem = new ShareContactItem(disPlayName,phoneNoInfo,false);
									addPhoneNumToMaplist(contactItem);
								} else {
									Log.e("SurfManagerActivity", "phoneNo is short = " + phoneNoInfo);
								}
							}
							p_cur.close();
						}
					} while (cur.moveToNext()&&!mIsApplicationQuit);
				}
				if (cur != null) {
					cur.close();
				}
			}
		}
	}

	/**
	 * Reader for systems below API level 5. It applies the same name cleanup and 11-character
	 * minimum, with no ";" added, so here a number needs at least 11 characters before "+86" is
	 * removed.
	 */
	public synchronized void readContacts() {
		if(mIsApplicationQuit)
		{
			return;
		}
		final String[] projection = new String[] 
				{ Contacts.People._ID, Contacts.People.NAME };
		Uri uri = Contacts.People.CONTENT_URI;
		Cursor cur = this.getContentResolver().query(uri, projection, null,
				null, Contacts.People.DEFAULT_SORT_ORDER);
		
		if (cur != null) 
		{
			Log.d("SurfManagerActivity", "readContacts cur.getCount() =" + cur.getCount());
			if (cur.moveToFirst()) 
			{
				do 
				{
					String disPlayName = (cur.getString(cur.getColumnIndex(Contacts.People.NAME)));
					if (disPlayName != null) 
					{
						while (disPlayName.indexOf(" ") >= 0) 
						{
							disPlayName = disPlayName.replace(" ", "");
						}
					}
					if (disPlayName == null || disPlayName.length() == 0) 
					{
						disPlayName = " ";
					}
					
					Long contactId = cur.getLong(cur.getColumnIndex(Contacts.People._ID));
					// Phones of one person are read from that person's URI with the phones
					// directory appended.
					Uri phonesUri = Uri.withAppendedPath(ContentUris.withAppendedId(uri, contactId), Contacts.People.Phones.CONTENT_DIRECTORY);
					final String[] projections = new String[] { Contacts.People.Phones._ID,Contacts.People.Phones.TYPE, Contacts.People.Phones.NUMBER, };
					Cursor pcur = this.getContentResolver().query(phonesUri,projections, null, null, null);
					
					if (pcur.moveToFirst()) {
						do 
						{
							pcur.getInt(pcur.getColumnIndex(Contacts.People.Phones.TYPE));
							String phoneNoInfo = pcur.getString(pcur.getColumnIndex(Contacts.People.Phones.NUMBER));
							
							if (phoneNoInfo.length() >= 11) 
							{
								if (phoneNoInfo.startsWith("+86")) 
								{
									phoneNoInfo = phoneNoInfo.substring(3);
								}
								
								if(disPlayName == null){
									disPlayName = " ";
								}
								ShareContactItem contactItem = new ShareContactItem(disPlayName, phoneNoInfo, false);
								
								addPhoneNumToMaplist(contactItem);
								
							} 
							else 
							{
								Log.e("SurfManagerActivity", "phoneNo is short = " + phoneNoInfo);
							}
						} while (pcur.moveToNext());
					}
					if (pcur != null) 
					{
						pcur.close();
					}
				} while (cur.moveToNext()&&!mIsApplicationQuit);
			}
			if (cur != null) 
			{
				cur.close();
			}
		}
	}
	
	/**
	 * Skipped in airplane mode, when there is no TelephonyManager, or when the SIM is absent. Any
	 * exception while reading is caught, so a SIM failure does not stop the later writes to the
	 * share table.
	 */
	private synchronized void listSimContact() 
	{
		if(mIsApplicationQuit)
		{
			return;
		}
		boolean returnValue = true;
		try
		{
			if ("1".equals(Settings.System
					.getString(getContentResolver(), Settings.System.AIRPLANE_MODE_ON))) 
			{
				Log.i("SIM", "飞行模式");
				returnValue = false;
			} 
			else 
			{
				Log.i("SIM", "不是飞行模式");
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				if (null == telephonyManager) 
				{
					Log.i("SIM", "null == tm");
					returnValue = false;
				} 
				else 
				{
					if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) 
					{
						Log.i("SIM", "SIM is not ");
						returnValue = false;
					}
				}
			}
			if(returnValue)
			{
				// Provider URI for SIM (ADN) contacts; the entries are read from its "name" and
				// "number" columns.
				Uri simUri = Uri.parse("content://icc/adn");
				Cursor cur = getContentResolver().query(simUri, null, null, null, "name ASC");
				if (cur != null) 
				{
					Log.d("SurfManagerActivity", "listSimContact cur.getCount() ="+ cur.getCount());
					if (cur.moveToFirst()) 
					{
						do 
						{
							String phoneNo = null;
							String disPlayName = null;
							boolean isPhone = false;
							
							disPlayName = (cur.getString(cur.getColumnIndex("name")));
							phoneNo = (cur.getString(cur.getColumnIndex("number")));
							
							if (!TextUtils.isEmpty(disPlayName)) 
							{
								while (disPlayName.indexOf(" ") >= 0) 
								{
									disPlayName = disPlayName.replace(" ", "");
								}
							}
							if (disPlayName == null || disPlayName.length() == 0) 
							{
								disPlayName = " ";
							}
							if (!TextUtils.isEmpty(phoneNo)	&& phoneNo.length() >= 11) 
							{
								if (phoneNo.startsWith("+86")) 
								{
									phoneNo = phoneNo.substring(3);
								}
								// SIM entries are always created with isPhone false, while the
								// phone readers above pass false as well.
								ShareContactItem contactItem = new ShareContactItem(disPlayName, phoneNo, isPhone);
								addPhoneNumToMaplist(contactItem);
							}
						} while (cur.moveToNext()&&!mIsApplicationQuit);
					}
					if (cur != null) {
						cur.close();
					}
				}
			}
		}catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Names that are null or empty are dropped. A name whose first pinyin letter is not a key of
	 * mapHypyList, or that yields no letter, goes into the "#" bucket (mapKey[0]).
	 */
	void addPhoneNumToMaplist(ShareContactItem item)
	{
		if(item != null && mHzPyUtil != null && mapHypyList != null && item.mUserName != null && item.mUserName.length() > 0)
		{
			String hypyletter = mHzPyUtil.getFirstLetter(item.mUserName);
			item.setHzpy(hypyletter);
			item.setCodeValue(mHzPyUtil.getFirstCodeValue(item.mUserName));
			
			if(hypyletter != null && hypyletter.length() >= 1)
			{
				if(!mapHypyList.containsKey(hypyletter.substring(0, 1)))
				{
					ArrayList<ShareContactItem> hypyListother = mapHypyList.get(mapKey[0]);
					addToList(hypyListother, item);
				}
				else
				{
					ArrayList<ShareContactItem> hypyList = mapHypyList.get(hypyletter.substring(0, 1));
					addToList(hypyList, item);
				}
			}
			else 
			{
				ArrayList<ShareContactItem> hypyListother = mapHypyList.get(mapKey[0]);
				addToList(hypyListother, item);
			}
		}
	}
	
	/**
	 * Keeps the list sorted by mCodeValue: the item goes before the first entry with a larger code
	 * value, or at the end. The duplicate check (same number, ignoring case, and same name) only
	 * covers entries scanned before the insertion point, i.e. those whose code value is not
	 * larger.
	 */
	void addToList(ArrayList<ShareContactItem> list, ShareContactItem item)
	{
		if(item != null && list != null)
		{
			if (!list.isEmpty()) 
			{
				boolean isaddend = true;
				for(int i = 0; i < list.size(); i ++)
				{
					if(item.mPhoneNumber.equalsIgnoreCase(list.get(i).mPhoneNumber) && item.mUserName.equals(list.get(i).mUserName))
					{
						isaddend = false;
						break;
					}
					else if(item.mCodeValue < list.get(i).mCodeValue)
					{
						list.add(i, item);
						isaddend = false;
						break;
					}
				}
				if(isaddend)
				{
					list.add(item);
				}
			}
			else
			{
				list.add(item);
			}
		}
	}
	
	/**
	 * Deletes every row before inserting. Then the buckets are read in mapKey order, so rows are
	 * inserted "#" first, then a to z, and inside each bucket by code value. The map is emptied
	 * afterwards, so the next load must run initload again.
	 */
	private void loadToShareDB() {
		Log.v("SurfManagerActivity", "enter loadToShareDB");
		if(mIsApplicationQuit)
		{
			return;
		}
		clearShareContacts();
		ArrayList<ShareContactItem> userList = new ArrayList<ShareContactItem>();		
		for (int i = 0; i < mapKey.length; ++i) 
		{
			ArrayList<ShareContactItem> hypyList = mapHypyList.get(mapKey[i]);
			if (hypyList != null) 
			{
				userList.addAll(hypyList);
				hypyList.clear();
			}
		}
		mapHypyList.clear();
		
		for (ShareContactItem item : userList) 
		{
			insertShareContacts(item);
		}
		Log.v("SurfManagerActivity", "userList>>>size = " + userList.size());
		userList.clear();
	}
    
    public void registerReceiver() 
	{
		updateWappushReceiver = new UpdateWappushReceiver();
		
		 IntentFilter filter = new IntentFilter(); 
		 
		 filter.addAction("android.provider.SurfManager.update");
		 filter.addAction("android.provider.SurfManager.phonews");
		 filter.addAction("android.provider.SurfManager.inrnews");
		 filter.addAction("android.provider.SurfManager.defsettings");
		 filter.addAction("android.provider.SurfManager.autorecpn");
		 filter.addAction("com.android.curfclient.closemyActivity");
		
		 this.registerReceiver(updateWappushReceiver, filter); 
	}
    
    private int getMmsType() {
    	return PreferenceUtil.getValue(this, "first_push_msg", "isMMstype", 0);
	}
    
	@Override
	public void wapPushCallBack(String action, String data1, String data2, WappushBean bean) 
	{
		Log.i("SurfManagerActivity", "enter wapPushCallBack Begin action = " + action + ", data1: " + data1 + ", data2: " + data2);
		if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("ACTION_RESULT_BACK")) {
			Log.i("SurfManagerActivity", "enter wapPushCallBack ACTION_RESULT_BACK");
			WapPushlistBackhomeView(data1);
			
		} else if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("ACTION_MOVE_BACK_DESK")) {
			Log.i("SurfManagerActivity", "enter wapPushCallBack ACTION_MOVE_BACK_DESK");
			WapPushlistBackhomeView(data1);
			
		} else if (!TextUtils.isEmpty(action) && action.equalsIgnoreCase("ACTION_RESULT_HOME")) {
			Log.i("SurfManagerActivity", "enter wapPushCallBack ACTION_RESULT_HOME");
			homeViewWapPush();
		} else if(!TextUtils.isEmpty(action) && action.equalsIgnoreCase("ACTION_OPEN_WAPPUSH_URL")) {
			// lastpos records where the URL came from: 4 for WapPushActivity and for
			// notifications, 5 for NewsInfoActivity, and -1 otherwise. Notification sources open
			// in a third window with apptype 1; the others stay in the current window.
			int apptype = 2;
			int lastpos = -1;
			boolean isthirdopen = false;

			if ("WapPushActivity".equalsIgnoreCase(data2)) {
				lastpos = 4;
			} else if ("NewsInfoActivity".equalsIgnoreCase(data2)) {
				lastpos = 5;
			}else if ("URLFORM_NOTIFICATION".equalsIgnoreCase(data2)){
				isthirdopen = true;
				lastpos = 4;
				apptype = 1;
			}else if ("PAGE_URLFORM_NOTIF_NEWINTENT".equalsIgnoreCase(data2)){
				isthirdopen = true;
				lastpos = 4;
				apptype = 1;
			}
			if (data1 != null) {
				if (isthirdopen == false) {
					browseInCurrentWindow(data1, false, isthirdopen, apptype, lastpos, bean);
				} else {
					browseInThirdWindow(data1, 1, lastpos, bean);
				}
				
			}
		}else if(!TextUtils.isEmpty(action) && action.equalsIgnoreCase("ACTION_OPEN_PHONEWS_URL")) {
			int apptype = 3;		
			int lastpos = -1;
			boolean isthirdopen = false;
			if ("WapPushActivity".equalsIgnoreCase(data2)) {
				lastpos = 4;
			} else if ("NewsInfoActivity".equalsIgnoreCase(data2)) {
				lastpos = 5;
			}else if ("URLFORM_NOTIFICATION".equalsIgnoreCase(data2)){
				isthirdopen = true;
				lastpos = 4;
				apptype = 1;
			}else if ("PAGE_URLFORM_NOTIF_NEWINTENT".equalsIgnoreCase(data2)){
				isthirdopen = true;
				lastpos = 4;
				apptype = 1;
			}
			// bean is dereferenced here, so this action needs a non-null bean.
			Log.i("SurfManagerActivity", "enter wapPushCallBack ACTION_OPEN_PHONEWS_URL bean Info_source = " + bean.Info_source);
			Log.i("SurfManagerActivity", "enter wapPushCallBack ACTION_OPEN_PHONEWS_URL lastpos = " + lastpos);
			if (data1 != null) {
				if (isthirdopen == false) {
					browseInCurrentWindow(data1, false, isthirdopen, apptype, lastpos, bean);
				} else {
					browseInThirdWindow(data1, 1, lastpos, bean);
				}
				
			}
		}
	}
	
	/**
	 * Any exception from the network manager counts as not cmwap.
	 */
	public static boolean isCMWap()
	{
		if (mNetworkMgr != null)
		{
			try {
				return "cmwap".equalsIgnoreCase(mNetworkMgr.getNetworkType());
			} catch (Exception e) {
			}
		}
		return false;
	}

	String getUuid()
	{
		DeviceUuidFactory factory = new DeviceUuidFactory(this);
		return  factory.getDeviceUuid();
	}
	
	@Override
	public void OpenMultiScreenUrl(String url) {
		if (url != null) {
			browseInCurrentWindow(URLUtil.guessUrl(url), false);
		}
	}
    
    private HashMap<String, String> getMsgParaMeter() 
	{
    	HashMap<String, String> parameters = new HashMap<String, String>();
    	String ua ;
    	if (SurfBrowser.isOPhone()) {
    		ua = "ophone";
		}else{
			ua = "android";
		}
		parameters.put("ua", ua);
		// Falls back to channel "100" when no channel ID is set.
		parameters.put("coc", !TextUtils.isEmpty(mChannelID) ? mChannelID : "100");
		parameters.put("pm", Build.MODEL);
		String strUuid = getUuid();
		
		Log.d("SurfManagerActivity", "getParaMeter Uuid = " + strUuid);
		// "sid" is sent only when a device UUID exists, and is passed through mapNum first.
		if (!TextUtils.isEmpty(strUuid)) {
			parameters.put("sid", mapNum(strUuid));
		}
		
		return parameters;
	}
    
    @Override
    public void requestMsg(int reqType, String url) {
    	new ServiceRequest(this, this, this).request(reqType, getMsgParaMeter(), url, null);
    }
    
    @Override
    public void request(int reqType, String url) {
    	new ServiceRequest(this, this, this).request(reqType, getParaMeter(), url, null);
    }
    
	/**
	 * Bucket order used when writing to the share table: "#" first, then a to z. Index 0 is the
	 * catch-all bucket.
	 */
	static final String[] mapKey = { "#", "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z" };
	HzPyUtil mHzPyUtil = new HzPyUtil();
	/**
	 * Maps a first letter to its sorted contact list. It is filled by initload and emptied by
	 * loadToShareDB.
	 */
	private Map<String, ArrayList<ShareContactItem>> mapHypyList = new HashMap<String, ArrayList<ShareContactItem>>();
}
