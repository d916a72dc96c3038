package com.lordanix.android.cmsurfclient.surfwappush.slreceiver;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.provider.MmsSmsFmDBManager;
import com.lordanix.android.cmsurfclient.provider.PNRecognizeDBManager;
import com.lordanix.android.cmsurfclient.service.entry.MMsFormatItem;
import com.lordanix.android.cmsurfclient.surfwappush.dataparser.WapPushMmsSmsBase;
import com.lordanix.android.cmsurfclient.surfwappush.synergy.SynergyUtil;
import com.lordanix.android.cmsurfclient.surfwappush.ui.MsgUIDataManager;
import com.lordanix.android.cmsurfclient.surfwappush.ui.WappushBean;
import com.lordanix.android.synergy.utils.EncodedStringValue;
import com.lordanix.utils.NumberUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MonitorRuler {
	private int sdkVersion = 0;
	private static final String TAG = MonitorRuler.class.getSimpleName();
	public static final Uri uriMMSURI = Uri.parse("content://mms");
	
	public static final String CLMGTMP = "0";
    public static final String PHONENEWTMP = "1";
    public static final String CLYQTMP = "2";
    /**
     * Content type that onDBChange requires in ct_t; any other message is ignored.
     */
    private static final String MMS_REL = "application/vnd.wap.multipart.related";
	
    /**
     * Charset codes handed to EncodedStringValue; isEnCodeIso uses ISO_8859_1 for its round-trip
     * test.
     */
    public static final int ISO_8859_1 = 4;
    public static final int UTF_16 = 1015;
    
    /**
     * Value written to bean.type by processMMs and also the rule type that selects it in the
     * onDBChange switch.
     */
    private static final int MMS_HANDLER_SUCCESS = 1;
    private static final int PHONE_PAPER_MMS_HANDLER_SUCCESS = 2;
	
	/**
	 * Per-message size and time, set by onDBChange before it calls a process method, which copies
	 * them into the bean; they are only valid for the message currently being handled.
	 */
	private long mSize  = 0;
    private long mDatetime = 0;
    
    private Uri mmsUri = Uri.parse("content://mms-sms");
    
	/**
	 * Projection for the newest-unread query; onDBChange reads every one of these columns by name.
	 */
	private static final String[] MSELECTS = new String[] { "_id", "sub", "sub_cs", "ct_t", "m_size", "m_type", "date" };
	/**
	 * Read-state column names (read and/or seen) that the provider exposes; when empty, the
	 * process methods fall back to "read" alone.
	 */
	private List<String> mmsCol = new ArrayList<String>();
	private String  whereStr = "";
	
	/**
	 * Ad rules from MmsSmsFmDBManager, always tried first; tmfs_rec holds recognition settings
	 * that are tried only when the intercept setting is on and tmfs gave no match.
	 */
	private List<MMsFormatItem> tmfs = new ArrayList<MMsFormatItem>();
	private List<MMsFormatItem> tmfs_rec = new ArrayList<MMsFormatItem>();
	
	private Context mContext = null;
	private ContentResolver contentResolver = null;
	
	public MonitorRuler(Context context){
		this.mContext = context;
		init();
	}
	
	/**
	 * Any exception is logged and swallowed, so the object can still be used with only part of its
	 * state loaded.
	 */
	private void init(){
		try {
			sdkVersion = MMSMonitor.getSDKVserion();
			contentResolver = mContext.getContentResolver();
			
			checkFormatData();
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "init Exception: " + e.getMessage());
		}
	}
	
	/**
	 * Each list is loaded only when it is null or empty, so a loaded list is kept until
	 * releaseData clears it. whereStr is reset on every call to the unread filter.
	 */
	public void checkFormatData(){
		MmsSmsFmDBManager smDBMgr = MmsSmsFmDBManager.getInstance(mContext);
		
		if(tmfs == null || tmfs.isEmpty()){
			tmfs = smDBMgr.getRuler().queryAllMMsFormat();
		}
		
		if(tmfs_rec == null || tmfs_rec.isEmpty()){
			tmfs_rec = PNRecognizeDBManager.getInstance(mContext).getSettingManager().getPnRecSetting();
		}
		
		Log.w(TAG, "checkFormatData tmfs----> " +  (tmfs != null ? tmfs.size() : null));
		Log.w(TAG, "checkFormatData tmfs_rec----> " + (tmfs_rec != null ? tmfs_rec.size() : null));
		
		if(mmsCol == null || mmsCol.isEmpty()){
			mmsCol = queryPdu(mContext);
		}
		
		whereStr = " read = 0 ";
		Log.w(TAG, "checkFormatData whereStr ---------------> " + whereStr);
	}
	
	/**
	 * After this, isMMsForRule returns null for the null lists until checkFormatData is called
	 * again.
	 */
	public void releaseData() {

		if (tmfs != null) {
			tmfs.clear();
			tmfs = null;
		}

		if (tmfs_rec != null) {
			tmfs_rec.clear();
			tmfs_rec = null;
		}
	}
	
	/** 查询mms uri 的列名，返回其中的已读状态列(read/seen) */
	protected static List<String> queryPdu(Context context) {
		List<String> mmsCol = new ArrayList<String>();
		Cursor cursor = null;
		try {
			ContentResolver contentResolver = context.getContentResolver();
			// A null projection is used only to read the column names; no row values are read. Any
			// failure yields an empty list.
			cursor = contentResolver.query(uriMMSURI, null, null, null, null);
			
			if (cursor != null) {
				String[] tempNames = cursor.getColumnNames();
				for (String str : tempNames) {
					// Names are compared case-insensitively, but the provider's own spelling is
					// kept so it can be used as a ContentValues key.
					if (WapPushMmsSmsBase.isNotNull(str) && (str.equalsIgnoreCase("read") || str.equalsIgnoreCase("seen"))) {
						mmsCol.add(str);
					}
				}
			}
			
		} catch (Exception e) {
			Log.e(TAG, "queryPdu Exception: " + e.getMessage());
			e.printStackTrace();
		} finally {
			if (cursor != null){
				cursor.close();
			}
		}
		
		return mmsCol;
	}

	public WappushBean onDBChange() {

		WappushBean bean = null;

		Cursor cursor = null;
		try {
			// The limit is appended to the sort order, so only the newest unread row comes back.
			cursor = contentResolver.query(uriMMSURI, MSELECTS, whereStr, null, "date desc limit 1");
			if (cursor == null || cursor.getCount() <= 0){
				return null;
			}
			
			if (!cursor.moveToFirst()){
				return null;
			}
			
			long pdu_id = cursor.getLong(cursor.getColumnIndex("_id"));
			String pdu_sub = cursor.getString(cursor.getColumnIndex("sub"));
			int pdu_sub_cs = cursor.getInt(cursor.getColumnIndex("sub_cs"));
			Long pdu_m_size = cursor.getLong(cursor.getColumnIndex("m_size"));
			String pdu_ct_t = cursor.getString(cursor.getColumnIndex("ct_t"));
			
			long temp_datetime = cursor.getLong(cursor.getColumnIndex("date"));
			
			// isEnCodeIso checks whether the stored subject survives an ISO-8859-1 round trip. If
			// it does, its raw bytes are re-decoded with sub_cs; otherwise the string goes to
			// EncodedStringValue as it is.
			if(pdu_sub != null){
				boolean isIso = isEnCodeIso(pdu_sub);
				Log.w(TAG, "isIso------------------>" + isIso);
				if (isIso) {
					pdu_sub = getMmsSubject(pdu_sub, pdu_sub_cs);
				} else {
					pdu_sub = getUnIsoMmsSubject(pdu_sub, pdu_sub_cs);
				}
			}
			
			int pdu_m_type = cursor.getInt(cursor.getColumnIndex("m_type"));

			Log.w(TAG, "pdu_id------------------>" + pdu_id);
			Log.w(TAG, "pdu_sub------------------>" + pdu_sub);
			Log.w(TAG, "pdu_ct_t------------------>" + pdu_ct_t);
			Log.w(TAG, "pdu_sub_cs------------------>" + pdu_sub_cs);
			Log.w(TAG, "pdu_m_size------------------>" + pdu_m_size);
			Log.w(TAG, "pdu_m_type------------------>" + pdu_m_type);
			
			// Reset on every call so a size from an earlier message cannot carry over.
			mSize = 0;
            if (pdu_m_size != null && pdu_m_size > 0) {
            	mSize = pdu_m_size;
            }
            
            // The date column is in seconds, for example 5 becomes 5000 ms. A missing or zero date
            // falls back to the current time.
            if(temp_datetime > 0){
            	mDatetime = temp_datetime * 1000;
            }else{
            	mDatetime = System.currentTimeMillis();
            }
            
            // 130: notification-ind, 132: retrieve-conf
            if (!WapPushMmsSmsBase.isNotNull(pdu_sub) || !WapPushMmsSmsBase.isNotNull(pdu_ct_t) || pdu_ct_t.indexOf(MMS_REL) < 0 || 
                    (pdu_m_type != 130 && pdu_m_type != 132)) {
            	// Reached when the subject or content type is missing, the type is not
            	// multipart/related, or m_type is neither of the two codes above.
            	Log.i(TAG, "onChange not match");
                return null;
            }
            
            // The sender address is later matched against each rule's spcode pattern.
            String spcode = getSpcode(mContext, pdu_id);
            MMsFormatItem ruletemp = isMMsForRule(mContext, tmfs, pdu_sub, spcode);
            
            // With the setting on, a message that matches neither list is broadcast with its id,
            // sender, subject, time and size, and the method returns null without marking it read.
            boolean isNewsRecIntercept = SynergyUtil.checkIfBrowserInr(mContext) ;
            if (isNewsRecIntercept) {
            	if (ruletemp == null) {
            		ruletemp = isMMsForRule(mContext, tmfs_rec, pdu_sub, spcode);
            	}
            	
            	if (ruletemp == null) {
	            	// 未匹配到规则,自动抓取
            		PhoNewsAutoRecRuler.sendBroadcast(mContext, pdu_id, spcode, pdu_sub, mDatetime, mSize);
            		return null;
            	}
            }
            
            // Rule type 1 goes to processMMs and type 3 to processPhonePaper; any other type
            // leaves the bean null. Exceptions in any step are logged, and the method then returns
            // null.
            switch (NumberUtils.getInt(ruletemp.type)) {
				case MMS_HANDLER_SUCCESS:
					bean = processMMs(ruletemp, pdu_id, pdu_sub);
					break;
				case 3:
					bean = processPhonePaper( ruletemp, pdu_id, pdu_sub);
					break;
				default:
					break;
				}
            
		} catch (Exception e) {
			Log.e(TAG, "mmsmonitor onchange exception " + e.getMessage());
			e.printStackTrace();
		}  finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return bean;
	}
	
		/**
		 * 处理mms广告信息
		 * 
		 * @param ruletemp
		 *            mms的规则
		 * @param pdu_id
		 *            mms的id
		 * @param pdu_sub
		 *            mms的subject
		 */
		private WappushBean processMMs(MMsFormatItem ruletemp, long pdu_id, String pdu_sub) {
			WappushBean bean = null;
			
			if (ruletemp != null && !TextUtils.isEmpty(ruletemp.superKeyCode)) {
				Log.i(TAG, "processMMs sdkVersion----------->" + sdkVersion);
				// The rule's superKeyCode decides whether this message is intercepted; only then
				// is the row updated.
				boolean isPush = MsgUIDataManager.getInstance(mContext).isNeedIntercept(ruletemp.superKeyCode);
				
				Log.d(TAG, "processMMs isPush----------->" + isPush);
				if (isPush) {
					int row = 0;
					ContentValues cv = new ContentValues();

					// Every read-state column found by queryPdu is set to 1 in a single update.
					if (!mmsCol.isEmpty()) {
						for (String temp : mmsCol) {
							cv.put(temp, "1");
						}
					} else {
						cv.put("read", "1");
					}
					
					String where = "_id = ? ";
					row = contentResolver.update(uriMMSURI, cv, where, new String[] { pdu_id + "" });
					Log.d(TAG, "processMMs row------------------>" + row);
					
					// A bean is built only when the update changed a row, so a message removed
					// between the query and the update yields null.
					if (row > 0) {
						bean = new WappushBean();
						bean.inbox_id = pdu_id;
						bean.wappush_title = pdu_sub;
						bean.keycode = ruletemp.keyCode;
						bean.superKeyCode = ruletemp.superKeyCode;
						bean.uniqueKeyCode = ruletemp.uniqueKeyCode;
						bean.Info_source = ruletemp.infoSource;
						bean.showTem = ruletemp.showTem;
						bean.wappush_read = "0";
						bean.type = MMS_HANDLER_SUCCESS;
						bean.m_size = String.valueOf(mSize);
						bean.wappush_datetime = String.valueOf(mDatetime);
					}
				}
			}

			return bean;
		}
	
	private WappushBean processPhonePaper(MMsFormatItem ruletemp,long pdu_id,  String pdu_sub) {
        WappushBean bean = null;
        // Same steps as processMMs; it differs in writing type 3 into the bean.
        if (ruletemp != null && !TextUtils.isEmpty(ruletemp.superKeyCode)) {
            Log.i(TAG, "processPhonePaper sdkVersion----------->" + sdkVersion);
            boolean isInterceptMessge = MsgUIDataManager.getInstance(mContext).isNeedIntercept(ruletemp.superKeyCode);
            Log.e(TAG, "processPhonePaper isInterceptMessge----------->" + isInterceptMessge);
            if (isInterceptMessge) {
                int row = 0;
                ContentValues cv = new ContentValues();
                if (!mmsCol.isEmpty()) {
                    for (String temp : mmsCol) {
                        cv.put(temp, "1");
                    }
                } else {
                    cv.put("read", "1");
                }
                String where = " _id = ? ";
                row = contentResolver.update(uriMMSURI, cv, where, new String[] { pdu_id + "" });
                Log.w(TAG, "processPhonePaper row------------------>" + row);
                if (row > 0) {
                    bean = new WappushBean();
                    bean.inbox_id = pdu_id;
                    bean.wappush_title = pdu_sub;
                    bean.keycode = ruletemp.keyCode;
                    bean.superKeyCode = ruletemp.superKeyCode;
                    bean.uniqueKeyCode = ruletemp.uniqueKeyCode;
                    bean.Info_source = ruletemp.infoSource;
                    bean.showTem = ruletemp.showTem;
                    bean.wappush_read = "0";
                    bean.type = 3;
                    bean.m_size = String.valueOf(mSize);
                    bean.wappush_datetime = String.valueOf(mDatetime);
                }
            }
        }
        return bean;
    }
	
	/**
	 * 判断sub是否匹配mms的规则之中,如果匹配到，返回相应的mms广告规则
	 * 
	 * @param context
	 * 
	 * @param formatlist
	 *            mms规则链表
	 * @param sub
	 *            mms信息的subject
	 * @param spcode
	 *            mms信息的spcode
	 * @return mms的广告信息规则
	 */
	public static MMsFormatItem isMMsForRule(Context context,
			List<MMsFormatItem> formatlist, String sub, String spcode) {
		MMsFormatItem ruletemp = null;
		// An empty or null rule list gives null at once.
		if (formatlist == null || formatlist.isEmpty()){
			return null;
		}
		
		Log.i(TAG, "enter isMMsForRule begin");
		Log.d(TAG, "formatlist size " + formatlist.size());
		
		// Rules lacking a title or spcode pattern are skipped. The first rule whose title regex
		// matches the whole subject and whose spcode regex matches the whole sender is returned.
		// Because ruletemp is nulled on each miss, finishing the loop returns null. Example: title
		// "News.*" with spcode "1065.*" matches subject "News daily" from sender "10658000".
		if (WapPushMmsSmsBase.isNotNull(spcode)) {
			Matcher arrTitle = null;

			Iterator<MMsFormatItem> iterator = formatlist.iterator();
			boolean tmatches = false;

			while (iterator.hasNext()) {
				
				ruletemp = iterator.next();
				if (ruletemp == null || TextUtils.isEmpty(ruletemp.title)
						|| TextUtils.isEmpty(ruletemp.spcode)) {
					ruletemp = null;
					continue;
				}

				// The pattern is compiled on every call, and matches() needs the entire subject to
				// fit, unlike find(). A malformed rule pattern throws out of this method.
				arrTitle = Pattern.compile(ruletemp.title).matcher(sub);
				tmatches = arrTitle.matches();
				if (tmatches){
					Log.w(TAG, "tmatches temp.title " + ruletemp.title);
					Log.w(TAG, " sub" + sub);
					Log.w(TAG, " spcode = " + spcode + ", ruletemp.spcode = " + ruletemp.spcode);
					if (spcode.matches(ruletemp.spcode)) {
						return ruletemp;
					} else {
						ruletemp = null;
						continue;
					}
				} else {
					ruletemp = null;
					continue;
				}
			}
			
			arrTitle = null;
			iterator = null;
		}

		return ruletemp;
	}
	
	/** 根据彩信id 查询广告发送号码 */
    public static final String getSpcode(Context mContext, long id) {

        String spcodeString = null;
        Cursor addr_cursor = null;
        Uri addr_uri = null;
        String smsAddr = null;

        if (mContext != null) {
            try {
                // Only the first row of the message's addr table is read, with no filter on
                // address kind. No rows, an exception or a null context all give null.
                addr_uri = Uri.parse("content://mms/" + id + "/addr");
                addr_cursor = mContext.getContentResolver().query(addr_uri, new String[] { "address" }, null, null, null);

                if (addr_cursor != null && addr_cursor.getCount() > 0) {
                    if (addr_cursor.moveToFirst()) {
                        smsAddr = addr_cursor.getString(addr_cursor
                         .getColumnIndex("address"));
                        spcodeString = smsAddr;
                    }
                }
            } catch (Exception e) {
            	 Log.w(TAG, "getSpcode Exception " + e.getMessage());
            } finally {
                if (addr_cursor != null) {
                    addr_cursor.close();
                }
            }
        }

        return spcodeString;
    }
	
	//获取Subject
	private String getMmsSubject(String sub, int charset) {

		// An empty subject, or a decoding exception, yields an empty string rather than null.
		String subject = "";
		try {
			if (TextUtils.isEmpty(sub)){
				return subject;
			}
			// ISO-8859-1 maps each char back to one byte, recovering the raw subject bytes so they
			// can be decoded with the message's own charset.
			EncodedStringValue subobj = new EncodedStringValue(charset,
					sub.getBytes("iso-8859-1"));
			subject = subobj.getString();
		} catch (Exception e) {
			Log.w(TAG, "getMmsSubject Exception " + e.getMessage());
		}
		return subject;
	}

	private String getUnIsoMmsSubject(String sub, int charset) {

		String subject = "";
		try {
			if (TextUtils.isEmpty(sub)){
				return subject;
			}
			
			// The string is passed as it is, together with the message's charset.
			EncodedStringValue subobj = new EncodedStringValue(charset, sub);
			subject = subobj.getString();
		} catch (Exception e) {
			Log.w(TAG, "getUnIsoMmsSubject Exception " + e.getMessage());
		}
		return subject;
	}
	
	private boolean isEnCodeIso(String originStr) {
		// Encodes the string to ISO-8859-1 bytes and decodes it back with charset code 4; the
		// result is true only when the two strings are equal. A character above U+00FF cannot be
		// encoded and is replaced by '?', so such a string gives false.
		boolean isIso = false;
		if (originStr == null) {
			return isIso;
		}
		String compareStr = null;
		try {
			compareStr = new EncodedStringValue(ISO_8859_1, originStr
					.getBytes("iso-8859-1")).getString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.w(TAG, "isEnCodeIso originStr:" + originStr + ", compareStr = " + compareStr);
		if (originStr.equals(compareStr)) {
			isIso = true;
		}
		return isIso;
	}
	
}
