/*
 * Keeps two message stores, the surf-message table under MmsDB and the phone-news table under
 * MsbDB, in step with the UI when messages are opened, marked read or deleted. After each change
 * it updates the per-superKeyCode counts in the settings tables, clears the floating notification
 * if it shows an affected row, refreshes quick links, and may rewrite the "first_push_msg"
 * preference snapshot of the newest message and broadcast an update. Age-based deletion runs as a
 * chain: the inquiry dialog opens the radio dialog, OnClickDeleteDialog takes the choice,
 * delPhoNewsByCheckState turns it into a cutoff time, and delMsgByDate does the work. The chosen
 * range is saved so the next dialog opens with it preselected. WappushBean values are also copied
 * to and from Bundles and SharedPreferences.
 */
package com.lordanix.android.cmsurfclient.surfwappush.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.provider.MmsDB;
import com.lordanix.android.cmsurfclient.provider.MmsSmsFmDBManager;
import com.lordanix.android.cmsurfclient.provider.MsbDB;
import com.lordanix.android.cmsurfclient.provider.MsgDBManager;
import com.lordanix.android.cmsurfclient.provider.PNRecognizeDBManager;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkItem;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkManger;
import com.lordanix.android.cmsurfclient.quicklink.QuickerEngines;
import com.lordanix.android.cmsurfclient.service.entry.MMsFormatEngines;
import com.lordanix.android.cmsurfclient.service.entry.MMsFormatItem;
import com.lordanix.android.cmsurfclient.service.entry.PNRecommendEngines;
import com.lordanix.android.cmsurfclient.service.entry.PNRecommendItem;
import com.lordanix.android.cmsurfclient.surfwappush.dataparser.WapPushMmsSmsBase;
import com.lordanix.android.cmsurfclient.surfwappush.slreceiver.PhoNewsAutoRecRuler;
import com.lordanix.android.cmsurfclient.surfwappush.synergy.SynergyUtil;
import com.lordanix.android.cmsurfclient.utils.PreferenceUtil;
import com.lordanix.android.utils.BtnClickOkIF;
import com.lordanix.android.utils.BtnRadioGroupClickIF;
import com.lordanix.android.utils.DialogManager;
import com.lordanix.android.utils.GlobalLog;
import com.lordanix.utils.NumberUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgUIDataManager {

	/**
	 * Log tag used by every GlobalLog call in this class.
	 */
	private static final String TAG = MsgUIDataManager.class.getSimpleName();
	/**
	 * The Context given to the first getInstance call; later calls never replace it.
	 */
	private Context mContext = null;
	/**
	 * Lazily created single instance that getInstance returns.
	 */
	private static MsgUIDataManager mInstance = null;
	/**
	 * Preference node and key under which the last chosen delete range index is stored.
	 */
	private static final String NOD_DEL_OVERSTACK_SETTING = "NOD_DEL_OVERSTACK_SETTING";
	private static final String KEY_DEL_OVERSTACK_SETTING = "KEY_DEL_OVERSTACK_SETTING";
	/**
	 * Stored value meaning no range has been chosen yet, so generateRadioBtnState leaves every
	 * radio button unchecked.
	 */
	private static final int DEL_DEFAULT_NONE = -1;
	/**
	 * The DEL_* values are radio-button indices and must match the order of the labels in
	 * prepareDeletingDialog: all, three days, one week, two weeks.
	 */
	private static final int DEL_ALL = 0;
	private static final int DEL_THREE_DAYS = 1;
	private static final int DEL_ONE_WEEK = 2;
	private static final int DEL_TWO_WEEKS = 3;

	private MsgUIDataManager(Context context) {
		this.mContext = context;
	}

	/**
	 * Creates the instance on the first call only. The context argument of any later call is
	 * ignored.
	 */
	public static MsgUIDataManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new MsgUIDataManager(context);
		}

		return mInstance;
	}

	/**
	 * Receives false when the user confirms without choosing a range and true after a deletion has
	 * run.
	 */
	public interface CallBack {
		void onResult(boolean result);
	}

	/**
	 * Shows a confirmation dialog whose OK button opens the range dialog with no callback. A null
	 * dialog is only logged.
	 */
	public void showInqueryDelOverStackDialog(final Activity context) {
		Dialog dialog = new DialogManager(context)
				.showInquiryDelOverStackDialog(new BtnClickOkIF() {
					@Override
					public void btnOnclick() {
						GlobalLog.d(TAG, "showInqueryDelOverStackDialog click ok!");
						prepareDeletingDialog(context, null);
					}
				}, null);

		if (dialog == null) {
			GlobalLog.w(TAG, "showInqueryDelOverStackDialog dialog is null!");
		}
	}

	/**
	 * Builds the four-option delete dialog. The label array order must match the DEL_* indices,
	 * because the checked index the dialog reports is passed unchanged to delPhoNewsByCheckState.
	 * The first listener is built with isOnlyRead true and the second with false. Any exception is
	 * logged and no dialog appears.
	 */
	public void prepareDeletingDialog(final Activity context,
			final CallBack callBack) {

		try {

			boolean rbCheckState[] = generateRadioBtnState();

			String[] rbStr = new String[] {
					context.getString(R.string.delete_overstack_all),
					context.getString(R.string.delete_overstack_threedays),
					context.getString(R.string.delete_overstack_oneweek),
					context.getString(R.string.delete_overstack_twoweeks) };
			DialogManager dialogManager = new DialogManager(context);
			dialogManager.showDeleteOverStackDialog(
					rbCheckState,
					rbStr,
					new OnClickDeleteDialog(true, callBack),
					new OnClickDeleteDialog(false, callBack));

		} catch (Exception e) {
			GlobalLog.e(TAG, "prepareDeletingDialog Exception: " + e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * Turns the saved range index into a four-element checked-state array. For example, a saved 2
	 * gives {false, false, true, false}. The default -1, or any value outside 0..3, leaves all
	 * four false.
	 */
	private boolean[] generateRadioBtnState() {
		int del_setting = PreferenceUtil.getValue(mContext,
				NOD_DEL_OVERSTACK_SETTING, KEY_DEL_OVERSTACK_SETTING,
				DEL_DEFAULT_NONE);

		GlobalLog.i(TAG, "prepareDeletingDialog del_setting: " + del_setting);

		boolean defaultVal = false;
		boolean radioBtns[] = new boolean[] { defaultVal, defaultVal,
				defaultVal, defaultVal };
		if (del_setting >= 0 && del_setting < radioBtns.length) {
			radioBtns[del_setting] = true;
		}
		return radioBtns;

	}

	/**
	 * Click listener for one button of the delete dialog. It carries whether only read messages
	 * should be deleted.
	 */
	private class OnClickDeleteDialog implements BtnRadioGroupClickIF {

		private boolean mIsOnlyRead = false;
		private CallBack mCallBack = null;

		public OnClickDeleteDialog(boolean isOnlyRead, CallBack callBack) {
			this.mIsOnlyRead = isOnlyRead;
			this.mCallBack = callBack;
		}

		@Override
		public boolean btnOnclick(int witchChecked) {
			GlobalLog.i(
					TAG,
					"prepareDeletingDialog btnOnclick mIsOnlyRead: "
							+ mIsOnlyRead + ", witchChecked: " + witchChecked);
			if (witchChecked < 0) {
				Toast.makeText(mContext,
						R.string.delete_overstack_choosetime_tip,
						Toast.LENGTH_SHORT).show();
				if (mCallBack != null) {
					mCallBack.onResult(false);
				}
				return false;
			} else {
				delPhoNewsByCheckState(witchChecked, mIsOnlyRead);
				if (mCallBack != null) {
					mCallBack.onResult(true);
				}
				return true;
			}
		}

	}

	/**
	 * Computes a cutoff at midnight relative to today and deletes older messages. DEL_ALL moves
	 * the cutoff to tomorrow's midnight so that today's messages also fall under "date <". With
	 * today the 20th, DEL_ONE_WEEK gives midnight of the 13th. Unknown indices return before
	 * anything is deleted or saved.
	 */
	private void delPhoNewsByCheckState(int witchChecked, boolean isOnlyRead) {
		Date toDate = new Date();
		toDate.setHours(0);
		toDate.setMinutes(0);
		toDate.setSeconds(0);

		int targetDate = toDate.getDate();

		switch (witchChecked) {
		case DEL_ALL:
			targetDate += 1;
			break;
		case DEL_THREE_DAYS:
			targetDate -= 3;
			break;
		case DEL_ONE_WEEK:
			targetDate -= 7;
			break;
		case DEL_TWO_WEEKS:
			targetDate -= 14;
			break;
		default:
			return;
		}
		// 超出范围的日期会自动顺延到相邻月份
		toDate.setDate(targetDate);
		long date = toDate.getTime();

		GlobalLog.i(TAG, "delPhoNewsByCheckState date: "
				+ new Date(date).toLocaleString());

		// Deletion runs before the choice is saved, so the preselected range always reflects a
		// deletion that was attempted.
		delMsgByDate(date, isOnlyRead);

		// 持久化保存当前删除设置情况
		PreferenceUtil.saveValue(mContext, NOD_DEL_OVERSTACK_SETTING,
				KEY_DEL_OVERSTACK_SETTING, witchChecked);

		Toast.makeText(mContext,
				mContext.getString(R.string.del_success_toast),
				Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Broadcasts an intent with a fixed action string. Any receivers that refresh their screen are
	 * registered outside this class.
	 */
	public void updateInrNews(){
		//发广播更新inrnews画面
		Intent inrNews = new Intent("android.provider.SurfManager.inrnews");
		mContext.sendBroadcast(inrNews);
	}

	/**
	 * 如果ifOnlyRead为true，则只删除已读的
	 * 
	 */
	public void delMsgByDate(long date, boolean ifOnlyRead) {
		GlobalLog.i(TAG, "enter delPhoNewsByDate date: " + date
				+ ", ifOnlyRead: " + ifOnlyRead);
		deletePhoNewsByDate(date, ifOnlyRead);
		deleteSurfByDate(date, ifOnlyRead);
		recountSettings();

		// 判断悬浮框显示的消息是否已被删除，如果是则清除
		long ntfId = WapPushMmsSmsBase.getNtfInfoRowId(mContext);
		String superKeyCode = WapPushMmsSmsBase.getNtfInfoSuperKeyCode(mContext);

		String where = "_id = ? and exp5 = ? ";
		String[] selectionArgs = { ntfId + "", superKeyCode };
		MsgDBManager manager = MsgDBManager.getInstance(mContext);
		int count = 0;
		count += manager.getSurfMsgRecord(where, selectionArgs);

		where = "_id = ? and exp5 = ? ";
		selectionArgs = new String[] { ntfId + "", superKeyCode };
		count += manager.getPhoNewsRecord(where, selectionArgs);

		if (count <= 0) {
			WapPushMmsSmsBase.clearNotification(mContext);
			WapPushMmsSmsBase.clearNtfSharePreference(mContext);
		}

		// 通知quicklink更新
		updateQlink();
		updateShareData();

	}

	/**
	 * Builds the selection for rows older than date, optionally restricted to read = 1. The
	 * selection arguments line up with the placeholders in order, so "1" binds to read only when
	 * that clause is added.
	 */
	private void deletePhoNewsByDate(long date, boolean ifOnlyRead) {
		// 删除数据库里所有日期在date之前的数据，不删除inbox
		String where = "date < ? ";
		String[] selectionArgs = null;
		if (ifOnlyRead) {
			where += " and read = ? ";
			selectionArgs = new String[] { date + "", "1" };
		} else {
			selectionArgs = new String[] { date + "" };
		}

		WapPushUtil util = WapPushUtil.getIntance(mContext);
		util.clearPhoNewsDbAndFiles(where, selectionArgs, false);
	}

	/**
	 * Same selection as deletePhoNewsByDate, applied to the surf-message table instead.
	 */
	private void deleteSurfByDate(long date, boolean ifOnlyRead) {
		// 删除数据库里所有日期在date之前的数据，不删除inbox
		String where = "date < ? ";
		String[] selectionArgs = null;
		if (ifOnlyRead) {
			where += " and read = ? ";
			selectionArgs = new String[] { date + "", "1" };
		} else {
			selectionArgs = new String[] { date + "" };
		}

		WapPushUtil util = WapPushUtil.getIntance(mContext);
		util.clearSurfMsgDbAndFiles(where, selectionArgs, false);
	}

	/**
	 * 重新计算设置表中的消息计数
	 * 
	 */
	private void recountSettings() {
		GlobalLog.i(TAG, "enter recountSettings");
		Map<String, List<MMsFormatItem>> map = null;
		List<MMsFormatItem> list_sim = null;
		List<MMsFormatItem> list_spc = null;
		try {

			List<MMsFormatItem> list = new ArrayList<MMsFormatItem>();

			MMsFormatItem surfSettingItem = recountSurfMsgSetting();

			if (surfSettingItem != null) {
				list.add(surfSettingItem);
			}

			map = recountPhoNewsSetting();

			if (map != null) {
				list_sim = map.get("sim");
				list_spc = map.get("spc");
			}

			if (list_sim != null && !list_sim.isEmpty()) {
				list.addAll(list_sim);
			}

			boolean updateMsgNumFlag1 = MmsSmsFmDBManager.getInstance(mContext)
					.getSettings().updateMsgNum(list);

			boolean updateMsgNumFlag2 = PNRecognizeDBManager
					.getInstance(mContext).getSettingManager()
					.updateMsgNum(list_spc);

			GlobalLog.i(TAG, "recountSettings updateMsgNumFlag1: "
					+ updateMsgNumFlag1 + ", updateMsgNumFlag2: "
					+ updateMsgNumFlag2);
		} catch (Exception e) {
			GlobalLog.e(TAG, "recountSettings Exception: " + e.getMessage());
			e.printStackTrace();
		} finally {
			if (list_sim != null) {
				list_sim.clear();
			}

			if (list_spc != null) {
				list_spc.clear();
			}

			if (map != null) {
				map.clear();
			}
		}

	}

	private MMsFormatItem recountSurfMsgSetting() {
		MMsFormatItem item = null;
		Cursor c = null;
		try {
			// The always-true selection carries a GROUP BY exp5 clause, so each result row is one
			// exp5 value with its row count.
			c = mContext.getContentResolver().query(
					MmsDB.MmsTable_V2.CONTENT_URI,
					new String[] { " count(exp5) as totalCount ",
							"exp5" }, " 0 = 0"
							+ " group by " + "exp5",
					null, null);

			if (c != null && c.getCount() > 0) {
				// Only the first grouped row is read, so this method yields at most one item. The
				// unread count is queried separately, as rows with read = 0.
				c.moveToFirst();

				item = new MMsFormatItem();
				item.superKeyCode = c.getString(c
						.getColumnIndex("exp5"));
				item.totalCount = c.getInt(c.getColumnIndex("totalCount"));
				item.unReadCount = MsgDBManager.getInstance(mContext)
						.getSurfMsgRecord(
								"exp5 = ? and read = ? ",
								new String[] { item.superKeyCode, "0" });

				GlobalLog.i(TAG, "recountSurfMsgSetting superKeyCode: "
						+ item.superKeyCode + ", totalCount: " + item.totalCount
						+ ", unReadCount: " + item.unReadCount);
			}

		} catch (Exception e) {
			GlobalLog.e(TAG, "recountSurfMsgSetting Exception: " + e.getMessage());
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return item;
	}

	/**
	 * Groups the phone-news table by exp5 and builds one item per group, with total and unread
	 * counts. Items whose superKeyCode passes isPNRecKeyCode go under "spc" and the rest under
	 * "sim". It returns null when the table is empty or an exception occurs, and never an empty
	 * map.
	 */
	private Map<String, List<MMsFormatItem>> recountPhoNewsSetting() {
		Map<String, List<MMsFormatItem>> map = null;
		Cursor c = null;
		try {
			c = mContext.getContentResolver().query(
					MsbDB.PhoneNewspaperInfo.CONTENT_URI,
					new String[] { " count(exp5) as totalCount ",
							"exp5" }, " 0 = 0"
							+ " group by " + "exp5",
					null, null);

			MsgDBManager manager = MsgDBManager.getInstance(mContext);

			if (c != null && c.getCount() > 0) {

				map = new HashMap<String, List<MMsFormatItem>>();

				List<MMsFormatItem> list_sim = new ArrayList<MMsFormatItem>();
				List<MMsFormatItem> list_spc = new ArrayList<MMsFormatItem>();

				map.put("sim", list_sim);
				map.put("spc", list_spc);

				c.moveToFirst();

				do {

					MMsFormatItem item = new MMsFormatItem();
					item.superKeyCode = c.getString(c
							.getColumnIndex("exp5"));
					item.totalCount = c.getInt(c.getColumnIndex("totalCount"));
					item.unReadCount = manager.getPhoNewsRecord(
							"exp5 = ? and read = ? ",
							new String[] { item.superKeyCode, "0" });

					GlobalLog.i(TAG, "recountPhoNewsSetting superKeyCode: "
							+ item.superKeyCode + ", totalCount: "
							+ item.totalCount + ", unReadCount: "
							+ item.unReadCount);

					if (PhoNewsAutoRecRuler
							.isPNRecKeyCode(item.superKeyCode)) {
						list_spc.add(item);
					} else {
						list_sim.add(item);
					}

				} while (c.moveToNext());
			}

		} catch (Exception e) {
			GlobalLog.e(TAG, "recountPhoNewsSetting Exception: " + e.getMessage());
			e.printStackTrace();
			return null;
		} finally {

			if (c != null) {
				c.close();
			}
		}

		return map;
	}

	/**
	 * 点击并阅读WappushBean消息
	 * 
	 */
	public void clickAndReadOneMsg(final Activity context,
			WappushBean bean, String lastActivityPos) {

		try {
			GlobalLog.i(TAG, "enter clickAndReadOneMsg");
			if (context == null || bean == null) {
				GlobalLog.w(TAG, "context or bean is null!");
				return;
			}

			goAndOpenSurfManager(context, bean, lastActivityPos);

			// 未读时标记为已读
			if (!"1".equals(bean.wappush_read)) {
				readOneMsg(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Starts SurfManagerActivity with the bean's fields plus a view type and the caller's position
	 * string. Type 1 creates the MMS file and then falls through to share view type 18 with types
	 * 0 and 2. Type 3 creates the file and uses 19. Any other type gets no BUNDlE_WAPPUSH_TYPE
	 * entry.
	 */
	private void goAndOpenSurfManager(final Activity context,
			WappushBean bean, String lastActivityPos) {
		// 打开SurfManagerActivity
		Bundle bundle = MsgUIDataManager.getInstance(mContext)
				.createWappushDataToBundle(bean);

		if (bundle == null) {
			return;
		}

		Intent wappushintent = new Intent(context, SurfManagerActivity.class);
		switch (bean.type) {
		case 1:
			WapPushUtil.getIntance(mContext).createMMsFileAPI(bean);

		case 0:
		case 2:
			bundle.putInt("BUNDlE_WAPPUSH_TYPE", 18);
			break;
		case 3:
			WapPushUtil.getIntance(mContext).createMMsFileAPI(bean);

			bundle.putInt("BUNDlE_WAPPUSH_TYPE", 19);
			break;
		}
		bundle.putString("LASTACTIVITYPOS", lastActivityPos);
		wappushintent.putExtras(bundle);
		context.startActivity(wappushintent);
	}

	/**
	 * 阅读WappushBean消息
	 * 
	 */
	public void readOneMsg(WappushBean bean) {
		GlobalLog.i(TAG, "enter clickAndReadOneMsg");
		if (bean == null) {
			GlobalLog.w(TAG, "clickAndReadOneMsg bean is null!");
			return;
		}

		GlobalLog.d(TAG, "readOneMsg bean._ID: " + bean._id);
		boolean updateFlag = MsgDBManager.getInstance(mContext)
				.updateReadOneMsg(bean);
		GlobalLog.d(TAG, "readOneMsg updateFlag: " + updateFlag);
		if (updateFlag) {
			GlobalLog.i(TAG, "readOneMsg success read! ");
			bean.wappush_read = "1";
			MmsSmsFmDBManager.getInstance(mContext).updateMsgNum(
					bean.superKeyCode, 3);

			long ntfId = WapPushMmsSmsBase.getNtfInfoRowId(mContext);
			String ntfSuperKeyCode = WapPushMmsSmsBase
					.getNtfInfoSuperKeyCode(mContext);
			GlobalLog.i(TAG, "readOneMsg ntfId: " + ntfId + ", bean._id: "
					+ bean._id + ", ntfSuperKeyCode" + ntfSuperKeyCode
					+ ", bean.superKeyCode: " + bean.superKeyCode);
			// The notification is cleared only when both the row id and the superKeyCode match,
			// since row ids alone can repeat across the two tables.
			if (ntfId == bean._id && !TextUtils.isEmpty(ntfSuperKeyCode)
					&& ntfSuperKeyCode.equals(bean.superKeyCode)) {
				WapPushMmsSmsBase.clearNotification(mContext);
				WapPushMmsSmsBase.clearNtfSharePreference(mContext);
			}

			// 同步已读
			SynergyUtil.sendWhenNewsRead(mContext, bean.type, bean._id);
		}

		// 通知QuickLink更新
		updateQlink();

	}

	/**
	 * 同步阅读WappushBean消息
	 * synergy
	 */
	public void readOneMsgSynergy(WappushBean bean) {
		GlobalLog.i(TAG, "enter readOneMsgSynergy");
		if (bean == null) {
			GlobalLog.w(TAG, "readOneMsgSynergy bean is null!");
			return;
		}

		if (TextUtils.isEmpty(bean.keycode)) {
			GlobalLog.w(TAG, "readOneMsgSynergy bean keycode is null!");
			return;
		}

		SynergyUtil.backupKeyCode(bean);
		GlobalLog.d(TAG, "readOneMsgSynergy bean._ID: " + bean._id);
		boolean updateFlag = MsgDBManager.getInstance(mContext)
				.updateReadOneMsgSynergy(bean);
		GlobalLog.d(TAG, "readOneMsgSynergy updateFlag: " + updateFlag);
		if (updateFlag) {
			GlobalLog.i(TAG, "readOneMsgSynergy success read! ");
			bean.wappush_read = "1";
			MmsSmsFmDBManager.getInstance(mContext).updateMsgNum(
					bean.superKeyCode, 3);

			long ntfId = WapPushMmsSmsBase.getNtfInfoRowId(mContext);
			String ntfSuperKeyCode = WapPushMmsSmsBase
					.getNtfInfoSuperKeyCode(mContext);
			GlobalLog.i(TAG, "readOneMsgSynergy ntfId: " + ntfId + ", bean._id: "
					+ bean._id + ", ntfSuperKeyCode" + ntfSuperKeyCode
					+ ", bean.superKeyCode: " + bean.superKeyCode);
			if (ntfId == bean._id && !TextUtils.isEmpty(ntfSuperKeyCode)
					&& ntfSuperKeyCode.equals(bean.superKeyCode)) {
				WapPushMmsSmsBase.clearNotification(mContext);
				WapPushMmsSmsBase.clearNtfSharePreference(mContext);
			}

			// 通知QuickLink更新
			updateQlink();
		}

	}

	/**
	 * 全部设为已读
	 * 
	 */
	public void setAllMsgRead(String superKeyCode) {
		if (!TextUtils.isEmpty(superKeyCode)) {
			GlobalLog.i(TAG, "setAllMsgRead superKeyCode: " + superKeyCode);
			if (superKeyCode.startsWith("MessageCenter")) {
				MsgDBManager.getInstance(mContext).setSurfMsgAllRead(
						superKeyCode);
			} else {
				MsgDBManager.getInstance(mContext).setOnePhoNewsAllRead(
						superKeyCode);
			}

			// synergy
			SynergyUtil.sendWhenReadAll(mContext, superKeyCode);

			MmsSmsFmDBManager.getInstance(mContext).updateMsgNum(superKeyCode,
					7);
			String ntfSuperKeyCode = WapPushMmsSmsBase
					.getNtfInfoSuperKeyCode(mContext);
			GlobalLog.i(TAG, "readOneMsg ntfSuperKeyCode: " + ntfSuperKeyCode
					+ ", superKeyCode: " + superKeyCode);
			if (!TextUtils.isEmpty(ntfSuperKeyCode)
					&& superKeyCode.equals(ntfSuperKeyCode)) {
				WapPushMmsSmsBase.clearNotification(mContext);
				WapPushMmsSmsBase.clearNtfSharePreference(mContext);
			}

			// 向快速工具栏更新数据
			updateQlink();
		}

	}
	
	/**
	 * With an empty keycode, it marks both tables fully read, resets all counts and always clears
	 * the notification. Otherwise it maps the keycode to a settings item and returns early if none
	 * exists. A MessageCenter item marks the whole surf table read under the fixed key and resets
	 * all surf counts. A phone-news item only affects its own superKeyCode. The quick-link refresh
	 * runs on every path except that early return.
	 */
	public void setAllReadByKeycode(String keycode){
		Log.i(TAG, "setAllReadByKeycode keycode: " + keycode);
		if(TextUtils.isEmpty(keycode)){
			MsgDBManager.getInstance(mContext).setPhoNewsAllRead();
			MsgDBManager.getInstance(mContext).setSurfMsgAllRead();
			
			MmsSmsFmDBManager.getInstance(mContext).getSettings().resetAllPhoNewsNum();
			MmsSmsFmDBManager.getInstance(mContext).getSettings().resetAllSurfMsgNum();
			
			//清掉悬浮框
			WapPushMmsSmsBase.clearNotification(mContext);
            WapPushMmsSmsBase.clearNtfSharePreference(mContext);
			
		}else{
			MMsFormatItem item = MmsSmsFmDBManager.getInstance(mContext).getSettings().getByKeyCode(keycode);
			
			if(item == null || TextUtils.isEmpty(item.superKeyCode)){
				Log.w(TAG, "setAllReadByKeycode item is null!");
				return;
			}
			
			if(item.superKeyCode.startsWith("MessageCenter")){
				MsgDBManager.getInstance(mContext).setSurfMsgAllRead("MessageCenter");
				MmsSmsFmDBManager.getInstance(mContext).getSettings().resetAllSurfMsgNum();
			}else{
				MsgDBManager.getInstance(mContext).setOnePhoNewsAllRead(item.superKeyCode);
				
				MmsSmsFmDBManager.getInstance(mContext).updateMsgNum(item.superKeyCode, 7);
			}
			
			String ntfSuperKeyCode = WapPushMmsSmsBase
					.getNtfInfoSuperKeyCode(mContext);
			GlobalLog.i(TAG, "setAllReadByKeycode ntfSuperKeyCode: " + ntfSuperKeyCode
					+ ", superKeyCode: " + item.superKeyCode);
			if (!TextUtils.isEmpty(ntfSuperKeyCode)
					&& item.superKeyCode.equals(ntfSuperKeyCode)) {
				WapPushMmsSmsBase.clearNotification(mContext);
				WapPushMmsSmsBase.clearNtfSharePreference(mContext);
			}
		}
		
		updateQlink();
	}

	/**
	 * 删除单条 WapPushBean 消息
	 * 
	 */
	public void deleteCommonOneMsg(WappushBean item, boolean deleteInbox) {
		if (item == null) {
			GlobalLog.w(TAG, " deleteCommonOneMsg bean is null! ");
			return;
		}

		GlobalLog.i(TAG, "enter deleteCommonOneMsg bean._id: " + item._id
				+ ", bean.type: " + item.type);

		WapPushUtil util = WapPushUtil.getIntance(mContext);
		switch (item.type) {
		case 3:
			util.clearPhoNewsDbAndFiles(item, deleteInbox);
			break;
		default:
			util.clearSurfMsgDbAndFiles(item, deleteInbox);
			break;
		}

		// 设置表中计数更新
		MmsSmsFmDBManager.getInstance(mContext).updateMsgNum(item.superKeyCode,
				"1".equals(item.wappush_read) ? 4 : 5);

		long ntfId = WapPushMmsSmsBase.getNtfInfoRowId(mContext);
		String ntfSuperKeyCode = WapPushMmsSmsBase
				.getNtfInfoSuperKeyCode(mContext);
		GlobalLog.i(TAG, "readOneMsg ntfId: " + ntfId + ", bean._id: "
				+ item._id + ", superKeyCode: " + ntfSuperKeyCode);

		if (ntfId == item._id && !TextUtils.isEmpty(ntfSuperKeyCode)
				&& ntfSuperKeyCode.equals(item.superKeyCode)) {
			WapPushMmsSmsBase.clearNotification(mContext);
			WapPushMmsSmsBase.clearNtfSharePreference(mContext);
		}

		updateShareData();
	}

	/**
	 * Deletes the message, then records the deleteInbox choice in the delInBox column of that
	 * superKeyCode's settings row.
	 */
	public void deleteOneMsg(WappushBean item, boolean deleteInbox) {

		if (item == null) {
			return;
		}

		GlobalLog.i(TAG, "enter deleteOneMsg bean._id: " + item._id
				+ ", bean.type: " + item.type + ", deleteInbox: " + deleteInbox);

		deleteCommonOneMsg(item, deleteInbox);

		MmsSmsFmDBManager.getInstance(mContext).updateColumn(
				item.superKeyCode, "delInBox",
				deleteInbox ? "1" : "0");

	}
	
	/**
	 * 按inboxId查找并删除对应的手机报消息
	 * @param inboxId
	 * @param superKeyCode
	 * @param deleteInbox
	 * @return 被删除的消息，没有找到或出错时为null
	 */
	public WappushBean deleteFromContentFile(String inboxId, String superKeyCode, boolean deleteInbox) {
		
		GlobalLog.i(TAG, " deleteFromContentFile superKeyCode: " + superKeyCode);
		
		if(TextUtils.isEmpty(inboxId) || TextUtils.isEmpty(superKeyCode)){
			return null;
		}
		
		WappushBean bean = null;
		try {
			MsgDBManager msgManager = MsgDBManager.getInstance(mContext);
			String where = "inboxId = ? ";
			String[] selectionArgs = { inboxId };
			bean = msgManager.getOnePhoNews(where, selectionArgs, null);
			if (bean != null) {
				deleteOneMsg(bean, deleteInbox);
			}

		} catch (Exception e) {
			GlobalLog.i(TAG, "deleteFromContentFile Exception: " + e.getMessage());
			e.printStackTrace();
			bean = null;
		}
		
		return bean;
	
	}

	/**
	 * Clears the whole surf store and runs the shared follow-up under the fixed "MessageCenter"
	 * key.
	 */
	public void clearAllSurfMsg(boolean deleteIbox) {
		clearAllSurfMsg("MessageCenter", deleteIbox);
	}

	private void clearAllSurfMsg(String superKeyCode, boolean deleteInbox) {
		GlobalLog.i(TAG, " clearAllSurfMsg superKeyCode: " + superKeyCode);
		if (!TextUtils.isEmpty(superKeyCode)) {
			WapPushUtil util = WapPushUtil.getIntance(mContext);
			util.clearAllSurfMsgDbAndFiles(deleteInbox);
			doAfterDeleteAllOfOneTypeMms(superKeyCode, deleteInbox);
		}
	}

	/**
	 * 清除所有手机报；悬浮框显示的若是MessageCenter消息则保留
	 * 
	 */
	public void clearAllPhoNews(boolean deleteIbox) {
		GlobalLog.i(TAG, " enter clearAllPhoNews ");
		WapPushUtil util = WapPushUtil.getIntance(mContext);
		util.clearAllPhoNewsDbAndFiles(deleteIbox);
		boolean flag = MmsSmsFmDBManager.getInstance(mContext).getSettings()
				.resetAllPhoNewsNum();
		GlobalLog.d(TAG, "clearAllPhoNews flag: " + flag);

		if (!"MessageCenter".equalsIgnoreCase(WapPushMmsSmsBase
				.getNtfInfoSuperKeyCode(mContext))) {
			WapPushMmsSmsBase.clearNotification(mContext);

			WapPushMmsSmsBase.clearNtfSharePreference(mContext);
		}
		
		updateShareData();
	}

	/**
	 * Removes every message of one superKeyCode from the phone-news store. An empty key does
	 * nothing.
	 */
	public void clearAllOfOnePhoNews(String superKeyCode, boolean deleteInbox) {
		GlobalLog.i(TAG, " enter clearAllOfOnePhoNews superKeyCode: "
				+ superKeyCode);
		if (!TextUtils.isEmpty(superKeyCode)) {
			WapPushUtil util = WapPushUtil.getIntance(mContext);
			util.clearAllOfOnePhoNewsDbAndFiles(superKeyCode, deleteInbox);
			doAfterDeleteAllOfOneTypeMms(superKeyCode, deleteInbox);
		}
	}

	/**
	 * Shared follow-up after a key's messages are all removed. It records delInBox, updates the
	 * count with code 6, clears a notification whose key matches ignoring case, and rebuilds the
	 * share snapshot.
	 */
	private void doAfterDeleteAllOfOneTypeMms(String superKeyCode,
			boolean deleteInbox) {
		if (TextUtils.isEmpty(superKeyCode)) {
			return;
		}

		MmsSmsFmDBManager.getInstance(mContext).updateColumn(
				superKeyCode, "delInBox",
				deleteInbox ? "1" : "0");

		MmsSmsFmDBManager.getInstance(mContext).updateMsgNum(
				superKeyCode, 6);

		// 清除悬浮框信息
		String ntfSuperKeyCode = WapPushMmsSmsBase
				.getNtfInfoSuperKeyCode(mContext);
		if (superKeyCode.equalsIgnoreCase(ntfSuperKeyCode)) {
			WapPushMmsSmsBase.clearNotification(mContext);
			WapPushMmsSmsBase.clearNtfSharePreference(mContext);
		}
		
		updateShareData();
	}

	/**
	 * 一次扫描成功后，视情况而定逐条进行的一系列动作
	 * 
	 */
	public void doWhenScanMsg(WappushBean successBean) {
		if (successBean == null || TextUtils.isEmpty(successBean.superKeyCode)) {
			GlobalLog.w(TAG, "doWhenScanMsg successBean or superKeyCode is null!");
			return;
		}

		MmsSmsFmDBManager settingManager = MmsSmsFmDBManager.getInstance(mContext);
		// 设置表中更新计数
		settingManager.updateMsgNum(
				successBean.superKeyCode,
				"1".equalsIgnoreCase(successBean.wappush_read) ? 1 : 2);

		addPhoNewsToQlink(successBean.superKeyCode, 1);

		MMsFormatEngines mmsEngines = new MMsFormatEngines(mContext);
		mmsEngines.checkImgDownload(successBean.superKeyCode);
	}

	/**
	 * Sets state "2" and the current time on the recommendation rows whose keycode equals
	 * superKeyCode. Exceptions are logged and ignored.
	 */
	public void updateRecommandIfNeeded(String superKeyCode) {
		if (TextUtils.isEmpty(superKeyCode)) {
			GlobalLog.w(TAG, "updateRecommandIfNeeded superKeyCode is null!");
			return;
		}

		try {

			PNRecommendEngines pnREngines = new PNRecommendEngines(mContext);
			PNRecommendItem pnRecommendItem = new PNRecommendItem();
			pnRecommendItem.state = "2";
			pnRecommendItem.dataTime = System.currentTimeMillis();
			String pnrWhere = "keycode = ? ";
			String[] pnrWhereSelectionArgs = { superKeyCode };
			pnREngines.updatePNRecommendState(pnRecommendItem, pnrWhere,
					pnrWhereSelectionArgs);

		} catch (Exception e) {
			GlobalLog.e(TAG, "updateRecommandIfNeeded exception: " + e.getMessage());
			e.printStackTrace();
		}
	}

	public void checkCountsByUI() {
	}

	/**
	 * 将手机报添加到快速链接
	 * 
	 */
	public void addPhoNewsToQlink(String superKeyCode, int source) {
		GlobalLog.w(TAG, "enter addPhoNewsToQlink superKeyCode" + superKeyCode
				+ ", source: " + source);
		
		if(TextUtils.isEmpty(superKeyCode)){
			return;
		}

		try {
			String url = "phoNews:" + superKeyCode;
			QuickerEngines quicker = new QuickerEngines(mContext);

			MMsFormatItem PNSettingItem = MmsSmsFmDBManager.getInstance(mContext)
					.getBySuperKeyCode(superKeyCode);

			if (PNSettingItem != null) {

				GlobalLog.i(TAG, "addPhoNewsToQlink PNSettingItem: "
						+ PNSettingItem.addQlink + ", qlinkName:  "
						+ PNSettingItem.qlinkName + ", icon:  "
						+ PNSettingItem.icon + ", iconsrc: "
						+ PNSettingItem.iconsrc);

				if ("1".equals(PNSettingItem.addQlink)) {
					QuickLinkItem qlinkItem = new QuickLinkItem();
					qlinkItem.mname = PNSettingItem.qlinkName;
					qlinkItem.mUrl = url;
					qlinkItem.mVersion = "0";
					qlinkItem.mFlag = 1;
					qlinkItem.mType = QuickLinkItem.TYPE_PHONEWS;
					qlinkItem.mSuperKeycode = superKeyCode;

					String iconsrc = "0";
					if (!TextUtils.isEmpty(PNSettingItem.iconsrc)) {
						iconsrc = PNSettingItem.iconsrc;
					}

					qlinkItem.mIconsrc = NumberUtils.getInt(iconsrc);
					qlinkItem.mIcon = "msb/pnewspaper_default.png";
					
					if(superKeyCode.startsWith("MessageCenter")){
						qlinkItem.mIcon = "msb/messagecenter.png";
					}
					
					if (!TextUtils.isEmpty(PNSettingItem.icon)) {
						qlinkItem.mIcon = PNSettingItem.icon;
					}
					qlinkItem.mnamedefault = 1;
					quicker.addToQlink(qlinkItem, source);
				}

			}
		} catch (Exception e) {
			GlobalLog.e(TAG, "addPhoNewsToQlink exception: " + e.getMessage());
			e.printStackTrace();
		}

	}

	public void updateQlink() {
		QuickLinkManger.getInstance(mContext).updateQlink();

	}

	public void updateSurfManager() {
		// 发广播更新surfManager
		mContext.sendBroadcast(new Intent("android.provider.SurfManager.update"));
	}

	/**
	 * Like the is* checks after it, this returns false when the superKeyCode has no settings row
	 * and true only when the flag field is exactly "1".
	 */
	public boolean isNeedIntercept(String superKeyCode) {
		MMsFormatItem item = MmsSmsFmDBManager.getInstance(mContext)
				.getBySuperKeyCode(superKeyCode);
		if (item == null) {
			return false;
		}

		GlobalLog.i(TAG, "isNeedIntercept inrNft: " + item.inrNft);

		return "1".equals(item.inrNft);
	}

	public boolean isEverIntercept(String superKeyCode) {
		MMsFormatItem item = MmsSmsFmDBManager.getInstance(mContext)
				.getBySuperKeyCode(superKeyCode);
		if (item == null) {
			return false;
		}
		return "1".equals(item.isIntercept);
	}

	public boolean isAutoDelInBox(String superKeyCode) {
		MMsFormatItem item = MmsSmsFmDBManager.getInstance(mContext)
				.getBySuperKeyCode(superKeyCode);
		if (item == null) {
			return false;
		}

		return "1".equals(item.autoDelInbox);
	}
	
	public boolean isSendNotification(String superKeyCode) {
		MMsFormatItem item = MmsSmsFmDBManager.getInstance(mContext)
				.getBySuperKeyCode(superKeyCode);
		if (item == null) {
			return false;
		}

		return "1".equals(item.isNtf);
	}
	
	public boolean isSoundSet(String superKeyCode) {
		MMsFormatItem item = MmsSmsFmDBManager.getInstance(mContext)
				.getBySuperKeyCode(superKeyCode);
		if (item == null) {
			return false;
		}

		return "1".equals(item.inrSnd);
	}

	public boolean isDelInBox(String superKeyCode) {
		MMsFormatItem item = MmsSmsFmDBManager.getInstance(mContext)
				.getBySuperKeyCode(superKeyCode);
		if (item == null) {
			return false;
		}

		return "1".equals(item.delInBox);
	}

	/**
	 * 查看本地推荐表中是否确定该苗苗是订阅的
	 * 
	 */
	public boolean isSurfSub(String supeKeyCode) {
		if (TextUtils.isEmpty(supeKeyCode)) {
			return false;
		}

		Cursor cursor = null;
		boolean result = false;
		try {
			String recState = "1";
			String where = "keycode = ? and state = ? ";
			String[] selectionArgs = { supeKeyCode, recState };

			cursor = mContext.getContentResolver().query(
					MsbDB.PhoneNewspaperRecommend.CONTENT_URI,
					new String[] { "_id" }, where,
					selectionArgs, null);

			result = cursor != null && cursor.getCount() > 0;
		} catch (Exception e) {
			GlobalLog.i(TAG, "isSurfSub Exception: " + e.getMessage());
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 更新最新短信分享 share preference
	 * 
	 */
	public void updateShareData() {

		MsgDBManager mWapPushDbManager = MsgDBManager.getInstance(mContext);

		// 查询 MmsSms 表追加的 WapPush 数据
		WappushBean wappushInfo = mWapPushDbManager.getOneSurfMsg(null, null,
				"date desc");

		WappushBean phoNewsInfo = mWapPushDbManager.getOnePhoNews(null, null,
				"date desc");

		WappushBean shareWappushBean = new WappushBean();

		if (wappushInfo == null && phoNewsInfo == null) {
			// nothing to do.
		} else if (wappushInfo == null) {
			shareWappushBean = phoNewsInfo;
		} else if (phoNewsInfo == null) {
			shareWappushBean = wappushInfo;
		} else {
			try {
				long phoNewsDate = NumberUtils.getLong(phoNewsInfo.wappush_datetime);
				long surfDate = NumberUtils.getLong(wappushInfo.wappush_datetime);
				//默认为pNews

				if (surfDate>phoNewsDate) {
					shareWappushBean = wappushInfo;
				}else {
					shareWappushBean = phoNewsInfo;
				}
			} catch (Exception e) {
				GlobalLog.i(TAG, "updateShareData Exception: " + e.getMessage());
				e.printStackTrace();
			}
		}

		GlobalLog.i(TAG, "updateShareData shareWappushBean: "
				+ shareWappushBean);

		saveWappushDataToShare(shareWappushBean, "first_push_msg");
		
		updateSurfManager();

	}

	/**
	 * Writes the bean's display fields under rootNode and commits them synchronously. store_type
	 * and file_name are not stored, so createFromShare cannot restore them. A null bean or an
	 * empty rootNode writes nothing.
	 */
	public void saveWappushDataToShare(WappushBean wappushBean,
			String rootNode) {
		if (wappushBean == null || TextUtils.isEmpty(rootNode)) {
			return;
		}

		SharedPreferences.Editor sp = mContext.getSharedPreferences(
				rootNode, Context.MODE_PRIVATE).edit();
		sp.putLong("ROW_ID", wappushBean._id);
		sp.putLong("INBOX_ID", wappushBean.inbox_id);
		sp.putString("KEYCODE", wappushBean.keycode);
		sp.putString("SUPERKEYCODE", wappushBean.superKeyCode);
		sp.putString("UNIQUEKEYCODE", wappushBean.uniqueKeyCode);
		sp.putString("INFO_SOURCE", wappushBean.Info_source);
		sp.putInt("isMMstype", wappushBean.type);
		sp.putString("pushTitle", wappushBean.wappush_title);
		sp.putString("WAPPUSH_URL", wappushBean.wappush_url);
		sp.putString("pushContent", wappushBean.wappush_content);
		sp.putString("pushDatetime", wappushBean.wappush_datetime);
		sp.putString("pushRead", wappushBean.wappush_read);
		sp.commit();
	}

	/**
	 * Packs the fields the detail screen needs. The keys differ from the preference keys (for
	 * example "MMSSMS_TYPE" instead of "isMMstype"), and title, content, date and read state are
	 * not included.
	 */
	public Bundle createWappushDataToBundle(WappushBean wappushBean) {
		if (wappushBean == null) {
			return null;
		}

		Bundle bundle = new Bundle();
		bundle.putLong("ROW_ID", wappushBean._id);
		bundle.putLong("INBOX_ID", wappushBean.inbox_id);
		bundle.putString("KEYCODE", wappushBean.keycode);
		bundle.putString("SUPERKEYCODE",
				wappushBean.superKeyCode);
		bundle.putString("UNIQUEKEYCODE",
				wappushBean.uniqueKeyCode);
		bundle.putString("INFO_SOURCE", wappushBean.Info_source);
		bundle.putInt("MMSSMS_TYPE", wappushBean.type);
		bundle.putInt("STORE_TYPE", wappushBean.store_type);
		bundle.putString("FILE_NAME", wappushBean.file_name);
		bundle.putString("WAPPUSHIF_URL",
				wappushBean.wappush_url);

		return bundle;
	}

	/**
	 * Reverses createWappushDataToBundle with the same keys. Missing entries come back as Bundle
	 * defaults: 0 for numbers and null for strings.
	 */
	public WappushBean createFromBundle(Bundle bundle) {
		if (bundle == null) {
			return null;
		}

		WappushBean wappushBean = new WappushBean();

		wappushBean._id = bundle.getLong("ROW_ID");
		wappushBean.inbox_id = bundle.getLong("INBOX_ID");
		wappushBean.keycode = bundle.getString("KEYCODE");
		wappushBean.superKeyCode = bundle
				.getString("SUPERKEYCODE");
		wappushBean.uniqueKeyCode = bundle
				.getString("UNIQUEKEYCODE");
		wappushBean.Info_source = bundle
				.getString("INFO_SOURCE");
		wappushBean.type = bundle.getInt("MMSSMS_TYPE");
		wappushBean.store_type = bundle.getInt("STORE_TYPE");
		wappushBean.file_name = bundle.getString("FILE_NAME");
		wappushBean.wappush_url = bundle
				.getString("WAPPUSHIF_URL");

		return wappushBean;
	}

	/**
	 * Reads what saveWappushDataToShare wrote. Missing entries default to 0 for ids, an empty
	 * string for text and -1 for type, so an empty node yields a bean with type -1.
	 */
	public WappushBean createFromShare(String rootNode) {
		if (TextUtils.isEmpty(rootNode)) {
			return null;
		}

		SharedPreferences share = mContext.getSharedPreferences(
				rootNode, Context.MODE_PRIVATE);

		WappushBean wappushBean = new WappushBean();
		wappushBean._id = share.getLong("ROW_ID", 0);
		wappushBean.inbox_id = share.getLong("INBOX_ID", 0);
		wappushBean.keycode = share.getString("KEYCODE", "");
		wappushBean.superKeyCode = share.getString("SUPERKEYCODE", "");
		wappushBean.uniqueKeyCode = share.getString("UNIQUEKEYCODE", "");
		wappushBean.Info_source = share.getString("INFO_SOURCE", "");
		wappushBean.type = share.getInt("isMMstype", -1);
		wappushBean.wappush_title = share.getString("pushTitle", "");
		// This reads "WAPPUSH_URL", the same key saveWappushDataToShare writes the URL under.
		wappushBean.wappush_url = share.getString(
				"WAPPUSH_URL", "");
		wappushBean.wappush_content = share.getString("pushContent", "");
		wappushBean.wappush_datetime = share.getString("pushDatetime", "");
		wappushBean.wappush_read = share.getString("pushRead", "");

		return wappushBean;
	}

}
