/*
 * Decides when to show a desktop promotion dialog and two tip dialogs built by DialogManager, and
 * records that they were shown so they stop appearing. showADForDesk keeps a shown-count in
 * preferences and opens a link when the user accepts. The setting methods look up a stored
 * MMsFormatItem by the push bean's superKeyCode. They then show the Qlink tip and, optionally, the
 * add-to-desktop tip. Each tip is gated by a column whose value "0" means "don't show", and
 * updateDialogTip writes that "0" back to the settings table.
 */
package com.lordanix.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.provider.MmsSmsFmDBManager;
import com.lordanix.android.cmsurfclient.service.entry.MMsFormatItem;
import com.lordanix.android.cmsurfclient.surfwappush.ui.WappushBean;
import com.lordanix.android.cmsurfclient.utils.PreferenceUtil;

public class SurfManagerDialogUtil {

	private static final String KEY_ADFORDESK = "KEY_ADFORDESK";
	private static final String NOD_ADFORDESK = "NOD_ADFORDESK";
	private static final String SURFDESK_PACKAGE = "com.lordanix.surfdesktop";
	private static final String TAG = SurfManagerDialogUtil.class
			.getSimpleName();
	/**
	 * Ceiling for the stored counter; once it reaches this value the desktop dialog is never shown
	 * again.
	 */
	private static final int TIP_TIMES = 2;

	public void showADForDesk(final SurfManagerActivity context) {
		if (context == null) {
			return;
		}
		boolean deskIsExisted = PublicFun.existPackage(context, SURFDESK_PACKAGE);
		if (deskIsExisted) {
			Log.w(TAG, "showADForDesk desk is existed! ");
			return;
		}
		// The default of -1 means "never run". The first call only stores 0 and shows nothing. For
		// example: -1 is saved as 0; the next call sees 0 and shows the dialog, and dismissing it
		// saves 1; then 1 shows it again and saves 2; after that 2 >= 2 returns early.
		int time = PreferenceUtil.getValue(context, NOD_ADFORDESK, KEY_ADFORDESK, -1);
		Log.w(TAG, "showADForDesk time: " + time);
		if (time < 0) {
			PreferenceUtil.saveValue(context, NOD_ADFORDESK, KEY_ADFORDESK, time + 1);
		} else {
			if (time >= TIP_TIMES) {
				Log.w(TAG, "showADForDesk max times! ");
				return;
			}
			Dialog dialog = new DialogManager(context).showADForDesk(new BtnClickOkIF(){
				@Override
				public void btnOnclick() {
					// Accepting sets the counter straight to TIP_TIMES so the promotion is not
					// offered again.
					PreferenceUtil.saveValue(context, NOD_ADFORDESK, KEY_ADFORDESK, TIP_TIMES);
					context.browseInCurrentWindow("http://portal.example/tools/desktop.jsp?coc=2ejpeenD", false);
				}
			}, null);
			if (dialog != null) {
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// The counter is reread here rather than reusing the outer time, so any
						// value the OK handler already saved is the one incremented.
						int time = PreferenceUtil.getValue(context, NOD_ADFORDESK, KEY_ADFORDESK, 0);
						PreferenceUtil.saveValue(context, NOD_ADFORDESK, KEY_ADFORDESK, time + 1);
					}
				});
			}
		}
	}

	public void showSettingDialog(Activity context, WappushBean wapBean) {
		if (context == null || wapBean == null) {
			return;
		}
		MMsFormatItem item = MmsSmsFmDBManager.getInstance(context).getBySuperKeyCode(wapBean.superKeyCode);

		if (item == null) {
			Log.w(TAG, "showSettingDialog item is null!");
			return;
		}
		Log.i(TAG, "showSettingDialog item is " + item.toString());
		// The Qlink tip is handled before the desktop tip; each checks its own flag independently.
		showDialogAddQlinkTip(context, item);
		showDialogAddToDesktop(context, item);
	}

	public void showAddToQlinkTipDialog(Activity context, WappushBean wapBean) {
		if (context == null || wapBean == null) {
			return;
		}
		MMsFormatItem item = MmsSmsFmDBManager.getInstance(context).getBySuperKeyCode(wapBean.superKeyCode);

		if (item == null) {
			Log.w(TAG, "showAddToQlinkTipDialog item is null!");
			return;
		}
		Log.i(TAG, "showAddToQlinkTipDialog item is " + item.toString());
		showDialogAddQlinkTip(context, item);
	}

	private void showDialogAddToDesktop(final Activity context, final MMsFormatItem item) {
		// needWin "0" means the user already asked not to see this tip.
		if ("0".equals(item.needWin)) {
			Log.w(TAG, "showDialogAddToDesktop needWin is untip! ");
			return;
		}
		if (TextUtils.isEmpty(item.inrWinTip)) {
			Log.w(TAG, "showDialogAddToDesktop inrWinTip is null! ");
			return;
		}
		DialogManager dialogManager = new DialogManager(context);
		dialogManager.showAddToDesktopTipDialog(context, item.inrWinTip, new BtnCheckBoxClickOkIF() {
			@Override
			public void btnOnclick(boolean[] checkArray) {
				// The first checkbox acts as "don't show again"; when it is ticked, needWin is
				// stored as "0" for this superKeyCode.
				if (checkArray[0]) {
					updateDialogTip(context, item.superKeyCode, "needWin", "0");
				}
			}
		});
	}

	private void showDialogAddQlinkTip(Activity context, MMsFormatItem item) {
		if ("0".equals(item.needAddQlink)) {
			Log.w(TAG, "showDialogAddQlinkTip needAddQlink is untip! ");
			return;
		}
		if (TextUtils.isEmpty(item.addQlinkTip)) {
			Log.w(TAG, "showDialogAddQlinkTip addQlinkTip is null! ");
			return;
		}
		Log.i(TAG, "showDialogAddQlinkTip superKeyCode: "
				+ item.superKeyCode
				+ ",addQlinkTip: "
				+ item.addQlinkTip);
		// The flag is cleared before the dialog is built, so this tip appears at most once per
		// superKeyCode whatever the user does with it.
		updateDialogTip(context, item.superKeyCode, "needAddQlink", "0");
		DialogManager dialogManager = new DialogManager(context);
		dialogManager.showDialogAddQlinkTip(context, item);
	}

	/**
	 * Writes value into colName for every settings row whose exp9 column equals superKeyCode.
	 * Exceptions are printed and swallowed, so callers get no signal that the update failed.
	 */
	private void updateDialogTip(Context context, String superKeyCode, String colName, String value) {
		try {
			Log.w(TAG, "updateDialogTip colName: " + colName + ", value: " + value);
			ContentValues valuesOK = new ContentValues();
			valuesOK.put(colName, value);
			MmsSmsFmDBManager.getInstance(context).getSettings().updatePNSetting(valuesOK, "exp9 = ? ",
					new String[] { superKeyCode });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
