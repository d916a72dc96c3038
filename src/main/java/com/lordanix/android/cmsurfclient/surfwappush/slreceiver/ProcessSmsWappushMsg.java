package com.lordanix.android.cmsurfclient.surfwappush.slreceiver;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.provider.MmsSmsFmDBManager;
import com.lordanix.android.cmsurfclient.provider.MsgDBManager;
import com.lordanix.android.cmsurfclient.provider.StatisticalDBManager;
import com.lordanix.android.cmsurfclient.service.entry.MMsFormatEngines;
import com.lordanix.android.cmsurfclient.service.entry.MMsFormatItem;
import com.lordanix.android.cmsurfclient.surfwappush.dataparser.SmsParser;
import com.lordanix.android.cmsurfclient.surfwappush.dataparser.WapPushMmsSmsBase;
import com.lordanix.android.cmsurfclient.surfwappush.dataparser.WapPushParser;
import com.lordanix.android.cmsurfclient.surfwappush.synergy.SynergyUtil;
import com.lordanix.android.cmsurfclient.surfwappush.ui.MsgUIDataManager;
import com.lordanix.android.cmsurfclient.surfwappush.ui.WapPushUtil;
import com.lordanix.android.cmsurfclient.surfwappush.ui.WappushBean;

import java.util.List;
import java.util.Map;

public class ProcessSmsWappushMsg {
	
	private static final String TAG = ProcessSmsWappushMsg.class.getSimpleName();
	/**
	 * Created lazily on the first getInstance call; the instance holds no fields, so sharing it
	 * only shares the methods.
	 */
	private static ProcessSmsWappushMsg mInstance = null;
    /**
     * Compared with intent.getAction() so that any other SMS action passing through
     * processSmsBroadcast is ignored.
     */
    public static final String SMSACTION = "android.provider.Telephony.SMS_RECEIVED"; 
    public static final String WAP_PUSH_ACTION = "android.provider.Telephony.WAP_PUSH_RECEIVED";

	private ProcessSmsWappushMsg(){
		
	}
	
	public static ProcessSmsWappushMsg getInstance(){
    	if(mInstance == null){
    		mInstance = new ProcessSmsWappushMsg();
    	}
    	return mInstance;
    }
	
	public void processSmsBroadcast(Context context, Intent intent, SurfSmsReceiverIF surfSmsReceiverIF){
		parseSmsFromBroadcast(context,intent,surfSmsReceiverIF);
	}
	
	public void processSmsDB(Context context, long id, String address, String body){
		parseSmsFromDB(context, id, address, body);
	}
	
	public void processSurfWappush(Context context, Intent intent, SlReceiverIF slReceiverIF){
		parseSurfWappush(context,intent,slReceiverIF);
	}

	/**
	 * Tries containsMessage first, gated on the fixed key "MessageCenter". If that finds nothing,
	 * it falls back to createTextSmsFile, gated on that bean's own superKeyCode and notified with
	 * isPhoNews true. Exceptions are logged and swallowed, so a failure after the abort leaves the
	 * message neither delivered nor re-saved.
	 */
	private void parseSmsFromBroadcast(Context context, Intent intent, SurfSmsReceiverIF surfSmsReceiverIF){
		if(intent != null){
			try {
				String action = intent.getAction();
				if(SMSACTION.equals(action)){
					SmsParser smsParser = new SmsParser(context);
					Map<String,String> tempMessage = smsParser.parserSms(intent);
					if(tempMessage != null && !tempMessage.isEmpty()){
						// Stays null unless a bean was stored, so the insert below never runs for
						// unmatched or rejected messages.
						ContentValues values = null;
						WappushBean bean = smsParser.containsMessage(tempMessage);
						// Cleared only when the item's auto-delete-inbox setting is on; in that
						// case the message is stored solely in the app.
						boolean ifResave = true;
						if(bean != null){
							boolean isPushMessge = MsgUIDataManager.getInstance(context).isNeedIntercept("MessageCenter");
							Log.i(TAG,"SurfSmsReceiver isPushMessge------------>"+isPushMessge);
							if(isPushMessge){
								WapPushUtil manager = WapPushUtil.getIntance(context);
								boolean success = manager.addWappushInfo(bean);
								if(success){
									surfSmsReceiverIF.abortSmsBroadcast();
									values = SmsParser.createContentValues(tempMessage);
									boolean autoDelFalg = MsgUIDataManager.getInstance(context).isAutoDelInBox(bean.superKeyCode);
									Log.i(TAG,"parseSmsFromBroadcast isAutoDelInBox------------>"+autoDelFalg);
									if(autoDelFalg){
										ifResave = false;
									}
									else{
										// The re-saved copy is marked read, so it does not add an
										// unread SMS alongside the app's own unread count.
										values.put("read","1");
									}
									// isFromDB is false, so notifySmsMsg deletes no inbox row;
									// auto-delete here works by skipping the re-save.
									notifySmsMsg(context,bean,false,false);
								}
							}
						}else{
							WappushBean createFile = smsParser.createTextSmsFile(tempMessage);
							Log.i(TAG, "SurfSmsReceiver createFile1-------->" + createFile);
							if (createFile != null) {
								boolean isPushMessge = MsgUIDataManager
										.getInstance(context)
										.isNeedIntercept(createFile.superKeyCode);
								Log.i(TAG, "SurfSmsReceiver isPushMessge1------------>" + isPushMessge);
								if (isPushMessge) {

									boolean success = WapPushUtil.getIntance(
											context).addWappushInfo(createFile);
									Log.i(TAG, "addWappushInfo1: " + success);
									if (success) {
										surfSmsReceiverIF.abortSmsBroadcast();
										values = SmsParser.createContentValues(tempMessage);
										boolean autoDelFalg = MsgUIDataManager
												.getInstance(context)
												.isAutoDelInBox(createFile.superKeyCode);
										Log.i(TAG,"parseSmsFromBroadcast1 isAutoDelInBox------------>"+autoDelFalg);
										if (autoDelFalg) {
											ifResave = false;
										} else  {
											values.put("read", "1");		
										}
										// isPhoNews true makes notifySmsMsg record statistics and
										// mark the format item intercepted.
										notifySmsMsg(context, createFile, true,false);
									}
								}
							}
						}
						// Re-inserts only a message that was both stored and aborted, and whose
						// item does not auto-delete.
						if(ifResave && values != null){
							//重新保存sms短信
							Uri uri = context.getContentResolver().insert(
									Uri.parse("content://sms"), values);
							Log.d(TAG,"parseSmsFromBroadcast uri-->"+uri);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG,"parseSmsFromBroadcast Exception: "+e.getMessage());
			}
		}
	}

	
	/**
	 * Handles an SMS already in the inbox, so nothing is aborted or re-inserted. Empty address or
	 * body returns at once. Matching follows the same two branches as the broadcast path, but
	 * isFromDB is true, so notifySmsMsg may delete the inbox row.
	 */
	private void parseSmsFromDB(Context context, long id, String address, String body) {
		if (TextUtils.isEmpty(address) || TextUtils.isEmpty(body)) {
			return;
		}
		try {
			SmsParser smsParser = new SmsParser(context);
			WappushBean bean = smsParser.containsMessage(address, body);
			if(bean != null) {
				// notifySmsMsg needs this row id to delete the inbox copy when the item's
				// autoDelInbox is "1".
				bean.inbox_id = id;
				boolean isPushMessge = MsgUIDataManager.getInstance(context).isNeedIntercept("MessageCenter");
				Log.i(TAG,"parseSmsFromDB isPushMessge------------>"+isPushMessge);
				if(isPushMessge) {
					Log.i(TAG, "parseSmsFromDB is surf msg!");
					boolean success = WapPushUtil.getIntance(context).addWappushInfo(bean);
					if(success) {
						notifySmsMsg(context,bean,false,true);
					}
				}
			} else {
				WappushBean createFile = smsParser.createTextSmsFile(address, body);
				Log.i(TAG, "parseSmsFromDB createFile1-------->" + createFile);
				if(createFile != null) {
					createFile.inbox_id = id;
					boolean isPushMessge = MsgUIDataManager.getInstance(context).isNeedIntercept(createFile.superKeyCode);
					Log.i(TAG, "parseSmsFromDB isPushMessge1------------>" + isPushMessge);
					if(isPushMessge){
						Log.i(TAG, "parseSmsFromDB is phone msg!");
						boolean success = WapPushUtil.getIntance(context).addWappushInfo(createFile);
						if(success) {
							notifySmsMsg(context,createFile,true,true);
						}
					}
				}
			}
		} catch(Exception e) {
			Log.e(TAG, "parseSmsFromDB Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * The "MessageCenter" intercept check runs before the action check. Parsing needs a non-null
	 * "data" byte array and a type that passes isNotNull. The wappush formats from the rules table
	 * are handed to the parser to match against.
	 */
	private void parseSurfWappush(Context context,Intent intent, SlReceiverIF slReceiverIF){
		if(intent != null){
			try {
				WapPushParser wapPushParser = new WapPushParser();
				boolean isPushMessge = MsgUIDataManager.getInstance(context).isNeedIntercept("MessageCenter");
				Log.i(TAG,"parseSurfWappush isPushMessge------------>"+isPushMessge);
				if(isPushMessge){				
					String action = intent.getAction();
					if (WAP_PUSH_ACTION.equals(action)){
						Log.i(TAG,"parseSurfWappush onReceive WAP_PUSH_ACTION");
						String type = intent.getType();
						byte[] wpm = intent.getByteArrayExtra("data");	
						Log.i(TAG,"parseSurfWappush type---->"+type);
						List<MMsFormatItem> tmfs = MmsSmsFmDBManager.getInstance(context).getRuler().queryWappushFormat();					
						if(wpm != null && WapPushMmsSmsBase.isNotNull(type))//将数据传入接收段处理
							{
								WappushBean wappushBean = wapPushParser.parserWapPush(wpm,type,context,tmfs);
								if(wappushBean != null){
									Log.i(TAG,"parseSurfWappush WappushBean------>"+wappushBean.toString());
									boolean success = WapPushUtil.getIntance(context).addWappushInfo(wappushBean);
									if(success){
										boolean autoDelFalg = MsgUIDataManager.getInstance(context).isAutoDelInBox(wappushBean.superKeyCode);
										Log.i(TAG,"parseSurfWappush isAutoDelInBox------------>"+autoDelFalg);

										// Unlike the SMS path, the WAP push broadcast is aborted
										// only for auto-delete items; otherwise later receivers
										// still get it.
										if(autoDelFalg){
											slReceiverIF.abortWappushBroadcast();
										}

										notifySmsMsg(context,wappushBean,false,false);	
									}
								}
							}					
						} 
				}	
			} catch (Exception e) {
				Log.e(TAG,"parseSurfWappush Exception: " + e.getMessage());
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Looks up the format item by the bean's superKeyCode and returns without any update when none
	 * exists. It then updates counts and statistics, does the optional inbox deletion, sends the
	 * notification, writes the database, and refreshes UI and Qlink. An exception skips every
	 * later step and is only printed.
	 */
	protected void notifySmsMsg(Context context, WappushBean successBean, boolean isPhoNews, boolean isFromDB) {
		try {
			MmsSmsFmDBManager settingManager = MmsSmsFmDBManager.getInstance(context);
			MMsFormatItem fn = settingManager.getBySuperKeyCode(successBean.superKeyCode);
			if(fn == null) {
				Log.w(TAG, "notifySmsMsg item is null!");
				return;
			}
			boolean isSurfManager = false;
			 		 
			MsgUIDataManager msgUIDM = MsgUIDataManager.getInstance(context);
			ContentValues values = new ContentValues();
			// Counts change in memory and are written by the single updateByKeyCode below. For
			// example, unReadCount 3 and totalCount 10 become 4 and 11, and the total is stored in
			// column "exp1".
			fn.unReadCount = fn.unReadCount + 1;
			fn.totalCount = fn.totalCount + 1;
			values.put("unReadCount", fn.unReadCount);
			values.put("exp1", fn.totalCount);
			// Applies only to beans from the createTextSmsFile branch. Key codes accepted by
			// PhoNewsAutoRecRuler go to pnAutoRecsToDB; all others go to addOrUpdateStatisData.
			if(isPhoNews) {
				isSurfManager = msgUIDM.isSurfSub(successBean.superKeyCode);
				Log.i(TAG, "notifySmsMsg notifyPhoNews isSurfSub: " + isSurfManager);
				if(PhoNewsAutoRecRuler.isPNRecKeyCode(successBean.superKeyCode)) {
					StatisticalDBManager.getInstance(context).
					pnAutoRecsToDB(fn.title, fn.spcode);
				} else {
					StatisticalDBManager.getInstance(context)
					.addOrUpdateStatisData(successBean.superKeyCode, 
							successBean.Info_source, isSurfManager);
				}
				// On the first such message for an item not yet intercepted, isIntercept is set to
				// "1" and updateRecommandIfNeeded runs.
				if(!"1".equals(fn.isIntercept)) {
					values.put("isIntercept", "1");
					msgUIDM.updateRecommandIfNeeded(fn.superKeyCode);
				}	
			}
			// Only the database path deletes by inbox_id here, since the broadcast path handles
			// auto-delete by not re-saving.
			if(isFromDB && "1".equals(fn.autoDelInbox)) {
				int count = MsgDBManager.getInstance(context).deleteSmsInbox(successBean.inbox_id);
				Log.d(TAG, "notifySmsMsg count: " + count);
         	}
		    if("1".equals(fn.isNtf)) {    
		    	new WapPushMmsSmsBase().sendNotcation(successBean, context);
			}
			// One update carries unReadCount, exp1 and, when set above, isIntercept.
			boolean updateFlag = settingManager.
					updateByKeyCode(fn.superKeyCode, values);
			Log.d(TAG, "notifySmsMsg updateFlag " + updateFlag);
			Log.w(TAG, "notifySmsMsg isDownloadPic start ~~~");
			MMsFormatEngines mmsEngines = new MMsFormatEngines(context);
        	mmsEngines.checkImgDownload(successBean.superKeyCode, 1);
			Log.w(TAG, "notifySmsMsg isDownloadPic end ~~~");
			MsgUIDataManager.getInstance(context).addPhoNewsToQlink(successBean.superKeyCode, 2);
            MsgUIDataManager.getInstance(context).updateSurfManager();
        	MsgUIDataManager.getInstance(context).updateInrNews();
        	MsgUIDataManager.getInstance(context).updateQlink();	
        	// Auto-received key codes are excluded from the synergy notification.
        	if(!PhoNewsAutoRecRuler.isPNRecKeyCode(successBean.superKeyCode)) {
        		SynergyUtil.sendWhenInrNews(context, successBean.type, successBean._id);
			}
        	      	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
