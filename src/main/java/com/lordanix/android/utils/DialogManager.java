/*
 * Builds the app's confirmation, prompt, progress and result dialogs from string resources read
 * through one Context, and shows each through a new DialogUtil with the caller's listeners passed
 * along. Most methods only choose the texts and forward the listeners. A few do work of their own:
 * delGragPhoNewsDialog deletes a push-news channel's messages, desktop entry and quick link on OK,
 * and showDialogAddQlinkTip adds a desktop entry on OK. The logout and MMS prompts add cancel or
 * dismiss listeners so that a dialog closed without a button still reaches the caller. Check-box
 * and radio dialogs get their starting states as a boolean array passed to the DialogUtil
 * constructor. Methods that return a Dialog let the caller dismiss it later; the Context is the
 * only state kept.
 */
package com.lordanix.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.quicklink.QuickLinkManger;
import com.lordanix.android.cmsurfclient.service.entry.MMsFormatItem;
import com.lordanix.android.cmsurfclient.service.entry.Upgrade;
import com.lordanix.android.cmsurfclient.surfwappush.ui.AllNewsBean;
import com.lordanix.android.cmsurfclient.surfwappush.ui.MsgUIDataManager;
import com.lordanix.android.cmsurfclient.surfwappush.ui.WapPushUtil;

/**
 * No dialog is kept in a field, so each call builds and shows its own dialog and the calls do not
 * depend on each other.
 */
public class DialogManager {

    /**
     * Every string resource comes from this context. It is also the context handed to DialogUtil,
     * except in showAddToDesktopTipDialog, which passes its own Activity argument instead.
     */
    private Context mContext;

    private static final String TAG = DialogManager.class.getSimpleName();

    /**
     * The context is stored as given, with no null check, so a null context fails with a
     * NullPointerException at the first getString call in any method.
     */
    public DialogManager(Context context) {
        this.mContext = context;
    }

    /**
     * Asks to confirm deleting every message of one type. The type name is spliced between two
     * string resources to form the body. A null bean shows nothing. The confirm button goes
     * straight to the caller's listener, and the cancel button gets no listener. Unlike
     * delGragPhoNewsDialog, this method neither checks the superKeyCode nor deletes anything
     * itself.
     */
    public void delGragSurfMsgDialog(final AllNewsBean bean,
            final BtnClickOkIF btfClickOkIF) {
        if (bean != null) {
            String content = mContext
                    .getString(R.string.del_all_phonews_start_r2)
                    + bean.getTypeName()
                    + mContext.getString(R.string.del_all_phonews_end);

            Log.i(TAG, " DialogManager delGragSurfMsgDialog content: "
                    + content + " SuperKeyCode: " + bean.getSuperKeyCode());

            DialogUtil dialogUtil = new DialogUtil(mContext);
            dialogUtil.showCustomDialog_TWOC(
                    mContext.getString(R.string.delTitle),
                    content,
                    mContext.getString(R.string.dialog_sure_default),
                    btfClickOkIF,
                    mContext.getString(R.string.dialog_quit_default),
                    null);
        }
    }

    /**
     * Asks to delete a whole push-news channel and carries out the deletion itself when OK is
     * pressed. The caller's listener runs afterwards. Nothing is shown when the bean is null or
     * its superKeyCode is null or empty, because that key drives every deletion step.
     */
    public void delGragPhoNewsDialog(final AllNewsBean bean,
            final BtnClickOkIF btfClickOkIF) {
        Log.w(TAG, "enter delGragPhoNewsDialog!");
        if (bean != null) {
            final String superKeyCode = bean.getSuperKeyCode();
            Log.i(TAG, "delGragPhoNewsDialog superKeyCode: " + superKeyCode);
            if (!TextUtils.isEmpty(superKeyCode)) {
                String content = mContext
                        .getString(R.string.del_all_phonews_start_r2)
                        + bean.getTypeName()
                        + mContext.getString(R.string.del_all_phonews_end);
                String delinbox = bean.getDelinbox();
                final String url = bean.getUrl();
                // Only the exact string "1" starts the inbox box ticked. Null, "0" or any other
                // value leaves it clear.
                boolean choice = "1".equals(delinbox) ? true : false;
                // Only index 0 is set here, for the single inbox check box. The other four entries
                // keep Java's default of false.
                boolean[] check = new boolean[5];
                check[0] = choice;
                DialogUtil dialogUtilDel = new DialogUtil(mContext, check);
                dialogUtilDel
                        .showCustomDialog_TWCOC(
                                mContext.getString(R.string.delTitle),
                                content,
                                mContext.getString(R.string.del_all_phonew_inbox),
                                mContext.getString(R.string.dialog_sure_default),
                                new BtnCheckBoxClickOkIF() {

                                    @Override
                                    public void btnOnclick(boolean[] isCheck) {
                                        // Any exception from the three deletion steps is caught
                                        // below and logged. The dialog callback therefore never
                                        // throws back into DialogUtil.
                                        try {
                                            Log.i(TAG,
                                                    "DragAdapter btnOnclick btn ok superKeyCode: "
                                                            + superKeyCode
                                                            + " url: " + url
                                                            + " infoSource: "
                                                            + bean.getInfosource());
                                            // Passes the check-box state at the moment OK is
                                            // pressed, not the starting choice. For example, if
                                            // delinbox was "1" but the user cleared the box, false
                                            // is passed.
                                            MsgUIDataManager
                                                    .getInstance(mContext)
                                                    .clearAllOfOnePhoNews(
                                                            superKeyCode,
                                                            isCheck[0]);
                                            // The desktop entry is removed before the quick link.
                                            // The toast shows only when deletePNQuicklink returns
                                            // true, so a false return deletes without any message.
                                            deleteDesktop(superKeyCode);
                                            if (QuickLinkManger.getInstance(
                                                    mContext)
                                                    .deletePNQuicklink(
                                                            superKeyCode)) {
                                                Toast.makeText(
                                                        mContext,
                                                        mContext.getString(R.string.del_success_toast),
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                            // The caller's listener runs only after all three
                                            // deletion steps have finished without throwing. If
                                            // any step throws, the catch skips this call, so the
                                            // caller is not told.
                                            if (btfClickOkIF != null) {
                                                btfClickOkIF.btnOnclick();
                                            }
                                        } catch (Exception e) {
                                            Log.e(TAG,
                                                    "delGragPhoNewsDialog Exception: "
                                                            + e.getMessage());
                                            e.printStackTrace();
                                        }
                                    }
                                },
                                mContext.getString(R.string.dialog_quit_default),
                                null);
            }
        }
    }

    /**
     * Does nothing for a null or empty key. WapPushUtil is reached through getIntance with the
     * stored context.
     */
    private void deleteDesktop(String superKeyCode) {
        Log.i(TAG, "enter deleteDesktop superKeyCode: " + superKeyCode);
        if (!TextUtils.isEmpty(superKeyCode)) {
            WapPushUtil.getIntance(mContext).delPhoNewsToDesktop(superKeyCode);
        }
    }

    /**
     * Confirms clearing the whole news center. The clearing itself is left entirely to
     * btnClickOkIF, and the cancel button gets no listener.
     */
    public void delNewsCenterAllDialog(BtnClickOkIF btnClickOkIF) {
        DialogUtil dialogUtil = new DialogUtil(mContext);
        dialogUtil.showCustomDialog_TWOC(mContext.getString(R.string.clearTitle),
                mContext.getString(R.string.del_all_news),
                mContext.getString(R.string.dialog_sure_default), btnClickOkIF,
                mContext.getString(R.string.dialog_quit_default), null);
    }

    /**
     * Type "2" asks to clear a whole channel under the clear title, and type "3" asks to delete
     * one item under the delete title. Both use dialogTitle as the name in the body. Any other
     * type leaves title and content null, and the dialog is still shown with those nulls.
     */
    public void delNewsInfoSurfMSGDialog(final String type,
            String superKeyCode, String dialogTitle, BtnClickOkIF btnClickOkIF) {
        try {
            String title = null;
            String content = null;
            String sureStr = mContext.getString(R.string.delete);
            String quitStr = mContext.getString(R.string.dialog_quit_default);
            if ("2".equals(type)) {
                title = mContext.getString(R.string.clearTitle);
                content = mContext.getString(R.string.del_all_phonews_start)
                        + dialogTitle
                        + mContext.getString(R.string.del_all_phonews_end);
            } else if ("3".equals(type)) {
                title = mContext.getString(R.string.delTitle);
                content = mContext.getString(R.string.del_one_phonews_start)
                        + dialogTitle
                        + mContext.getString(R.string.del_one_phonews_end);
            }

            // Exceptions, including any from DialogUtil, are logged and swallowed. The caller gets
            // no sign when the dialog failed to show.
            new DialogUtil(mContext).showCustomDialog_TWOC(title, content,
                    sureStr, btnClickOkIF, quitStr, null);
        } catch (Exception e) {
            Log.e(TAG, "delNewsInfoSurfMSGDialog Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Works like delNewsInfoSurfMSGDialog but adds the inbox check box. The box starts from the
     * stored per-channel setting for superKeyCode. The title stays the delete title for both
     * types. Any type other than "2" or "3" leaves content null.
     */
    public void delNewsInfoPhoNewsDialog(final String type,
            String superKeyCode, String title,
            BtnCheckBoxClickOkIF btnClickOkIF) {
        try {
            // The setting is read each time the dialog opens, so the box starts from the current
            // stored value. This method does not save the state the callback receives.
            boolean choice = MsgUIDataManager.getInstance(mContext)
                    .isDelInBox(superKeyCode);
            String content = null;
            String sureStr = mContext.getString(R.string.delete);
            String quitStr = mContext.getString(R.string.dialog_quit_default);
            String checkBoxStr = mContext
                    .getString(R.string.del_all_phonew_inbox);
            if ("2".equals(type)) {
                content = mContext.getString(R.string.del_all_phonews_start)
                        + title
                        + mContext.getString(R.string.del_all_phonews_end);
            }
            if ("3".equals(type)) {
                content = mContext.getString(R.string.del_one_phonews_start)
                        + title
                        + mContext.getString(R.string.del_one_phonews_end);
            }
            // A one-element array, so the single check box is index 0 of the array that reaches
            // btnClickOkIF.
            new DialogUtil(mContext, new boolean[] { choice })
                    .showCustomDialog_TWCOC(
                            mContext.getString(R.string.delTitle), content,
                            checkBoxStr, sureStr, btnClickOkIF, quitStr, null);
        } catch (Exception e) {
            Log.e(TAG, "delNewsInfoPhoNewsDialog Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Confirms deleting one push-news item, with the same stored inbox setting as the starting box
     * state. The single-item inbox label is used here instead of the channel label. Exceptions are
     * only printed, not sent to Log.
     */
    public void deletePNFromHtmlDialog(String superKeyCode,
            BtnCheckBoxClickOkIF btfClickOkIF) {
        try {
            String content = mContext
                    .getString(R.string.phonews_ifdel_itemtext);
            boolean choice = MsgUIDataManager.getInstance(mContext)
                    .isDelInBox(superKeyCode);
            String sureStr = mContext.getString(R.string.delete);
            String quitStr = mContext.getString(R.string.dialog_quit_default);
            String choiceStr = mContext.getString(R.string.del_one_phonew_inbox);
            String title = mContext.getString(R.string.delTitle);
            DialogUtil dialogUtil = new DialogUtil(mContext,
                    new boolean[] { choice });
            dialogUtil.showCustomDialog_TWCOC(title, content, choiceStr,
                    sureStr, btfClickOkIF, quitStr, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows page information with a copy-address button. Copying happens only in okListener, and
     * cancel gets no listener.
     */
    public void showPagePropertyDlg(String info, BtnClickOkIF okListener) {
        DialogUtil dialogutil = new DialogUtil(mContext);
        dialogutil.showCustomDialog_TWOC(
                mContext.getString(R.string.page_property),
                info,
                mContext.getString(R.string.copyaddress),
                okListener,
                mContext.getString(R.string.common_cancel),
                null);
    }

    /**
     * The Activity argument, not mContext, is given to DialogUtil, while the strings still come
     * from mContext. The single check box starts ticked. No cancel label or listener is passed, so
     * okListener is the only callback.
     */
    public void showAddToDesktopTipDialog(Activity myContext, String content,
            BtnCheckBoxClickOkIF okListener) {
        String title = mContext.getString(R.string.push_dialog_title);
        String checkBoxStr = mContext.getString(R.string.push_dialog_isShowText);
        String sureStr = mContext.getString(R.string.push_yes);
        DialogUtil dialogUtil = new DialogUtil(myContext,
                new boolean[] { true });
        dialogUtil.showCustomDialog_TWCB(title, content, checkBoxStr, sureStr,
                okListener);
    }

    /**
     * Returns early unless the activity, the item, its superKeyCode and its addQlinkTip text are
     * all present. The tip text itself becomes the dialog body.
     */
    public void showDialogAddQlinkTip(final Activity myContext,
            final MMsFormatItem item) {
        if (myContext == null || item == null
                || TextUtils.isEmpty(item.superKeyCode)) {
            return;
        }
        if (TextUtils.isEmpty(item.addQlinkTip)) {
            return;
        }
        // Exceptions while building or showing the dialog are printed and swallowed. An exception
        // inside the OK callback is not covered, because that callback runs later.
        try {

            String title = mContext.getString(R.string.push_dialog_title);
            String sureStr = mContext.getString(R.string.dialog_sure_default);
            String quitStr = mContext.getString(R.string.dialog_quit_default);
            String content = item.addQlinkTip;
            DialogUtil dialogUtil = new DialogUtil(mContext);
            dialogUtil.showCustomDialog_TWOC(title, content, sureStr,
                    new BtnClickOkIF() {

                        @Override
                        public void btnOnclick() {
                            // On each OK press the Activity is set on the WapPushUtil instance
                            // before addPhoNewsToDesktop runs with the item's key.
                            WapPushUtil util = WapPushUtil
                                    .getIntance(mContext);
                            util.setActivity(myContext);
                            util.addPhoNewsToDesktop(item.superKeyCode);
                        }
                    }, quitStr, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * new boolean[1] gives one check box that starts clear. The callback gets its state when OK is
     * pressed, and cancel gets no listener.
     */
    public void showQuitDialog(BtnCheckBoxClickOkIF btnCheckBoxClickOkIF) {
        DialogUtil dialog = new DialogUtil(mContext, new boolean[1]);
        dialog.showCustomDialog_TWCOC(mContext.getString(R.string.quit_dialog_title),
                mContext.getString(R.string.quit_dialog_message),
                mContext.getString(R.string.quit_dialog_clearhistory),
                mContext.getString(R.string.common_ok), 
                btnCheckBoxClickOkIF,
                mContext.getString(R.string.common_cancel), null);
    }

    /**
     * new boolean[2] gives two check boxes, both starting clear, for the clear-history and logout
     * labels. Cancel gets no listener.
     */
    public void showQuitDialogWithCMCC(BtnCheckBoxClickOkIF btnCheckBoxClickOkIF) {
        DialogUtil dialog = new DialogUtil(mContext, new boolean[2]);
        dialog.showCustomDialog_TWCCOC(mContext.getString(R.string.quit_dialog_title),
                mContext.getString(R.string.quit_dialog_message),
                mContext.getString(R.string.quit_dialog_clearhistory),
                mContext.getString(R.string.quit_dialog_logout_cmcc), 
                mContext.getString(R.string.common_ok),
                btnCheckBoxClickOkIF,
                mContext.getString(R.string.common_cancel), null);
    }

    /**
     * Offers a retry after a failed logout. The cancel listener added below also sends a
     * back-press or outside-touch cancel to cancelListener. The caller therefore hears the same
     * thing whether the user presses cancel or backs out.
     */
    public void showQuitWhenLogoutFailed(final BtnClickOkIF okListener,final BtnCancelIF cancelListener) {
        DialogUtil dialogUtil = new DialogUtil(mContext);
        Dialog dialog = dialogUtil.showCustomDialog_TWOC(
                mContext.getString(R.string.quit_dialog_title),
                mContext.getString(R.string.quit_dialog_logout_failtip),
                mContext.getString(R.string.module_wlan_cmcc_logout_retry),
                okListener,
                mContext.getString(R.string.common_cancel),
                cancelListener);
        
        // The listener is attached only when DialogUtil returned a dialog. Dialog keeps a single
        // cancel listener, so this call replaces any cancel listener already set on it.
        if (dialog != null) {
	        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					if (cancelListener != null) {
						cancelListener.btnOnclick();
					}
				}
			});
        }
    }
    
    /**
     * Single-button form. Here a cancel by back press or outside touch calls okListener, so the
     * caller goes on exactly as if the only button had been pressed.
     */
    public void showQuitWhenLogoutFailed(final BtnClickOkIF okListener) {
        DialogUtil dialogUtil = new DialogUtil(mContext);
        Dialog dialog = dialogUtil.showCustomDialog_TWB(
                mContext.getString(R.string.quit_dialog_title),
                mContext.getString(R.string.quit_dialog_logout_failtip),
                mContext.getString(R.string.common_ok),
                okListener);
        
        if (dialog != null) {
	        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					if (okListener != null) {
						okListener.btnOnclick();
					}
				}
			});
        }
    }
    
    /**
     * Returns the progress dialog so the caller can dismiss it when the update check ends. Its
     * cancel button gets no listener.
     */
    public Dialog showCheckUgProDialog() {

        DialogUtil dialog = new DialogUtil(mContext);
        return dialog.showCustomDialog_TPWC(
                mContext.getString(R.string.softwareupdate),
                mContext.getString(R.string.updatacheck),
                mContext.getString(R.string.common_cancel), null);

    }

    /**
     * Returns null without showing anything when upg is null. Otherwise it returns whatever
     * DialogUtil gave back, so callers must allow for a null result.
     */
    public Dialog showOnUpgradeDialog(Upgrade upg,
            BtnClickOkIF btfClickPatchOkIF, BtnClickOkIF btfClickAllOkIF) {
        Dialog dialog = null;
        DialogUtil dialogUtil = new DialogUtil(mContext);
        if (upg != null) {
            String okstr = mContext.getResources().getString(R.string.common_ok);
            String title = mContext.getResources().getString(
                    R.string.findnewversion);
            final String content;
            // A null or empty txt falls back to the stock new-version message.
            if (upg.txt != null && !"".equals(upg.txt)) {
                // Each "&&" in the server text becomes a line break. For example, "Faster&&Fewer
                // crashes" is shown as two lines.
                content = upg.txt.replaceAll("\\&\\&", "\n");
            } else {
                content = mContext.getResources().getString(
                        R.string.upgrade_newversion_found);
            }
            // A non-zero force gives a choice. With a patch listener there are three buttons
            // (patch, full, cancel); without one it is full download or cancel. A zero force shows
            // a single OK that fires the patch listener, or the full one when there is no patch.
            if (upg.force != 0) {
                // This cancel label is used only by the two-button form below. The three-button
                // form passes its own cancel label in the array.
                String quitStr = mContext.getResources().getString(
                        R.string.common_cancel);
                // Only whether a patch listener was given decides between the layouts. The three
                // labels map in order to the patch listener, the full listener and a null cancel
                // listener.
                dialog = btfClickPatchOkIF != null ? dialogUtil
                        .showCustomDialog_UpGrade(
                                upg,
                                title,
                                content,
                                new String[] {
                                        mContext.getResources().getString(
                                                R.string.upgrade_patchdownload),
                                        mContext.getResources().getString(
                                                R.string.upgrade_alldownload),
                                        mContext.getResources().getString(
                                                R.string.common_cancel) },
                                btfClickPatchOkIF, btfClickAllOkIF, null)
                        : dialogUtil.showCustomDialog_TWOC(title, content, okstr,
                                btfClickAllOkIF, quitStr, null);

            } else {
                // If both listeners are null, the single OK button is given null.
                dialog = dialogUtil.showCustomDialog_TWB(title, content, okstr,
                        btfClickPatchOkIF != null ? btfClickPatchOkIF : btfClickAllOkIF);
            }
        }
        return dialog;
    }

    /**
     * upg is used only in the null check; none of its fields shape the dialog. A null upg returns
     * null and shows nothing.
     */
    public Dialog showDownloadDialogAgain(Upgrade upg,
            BtnClickOkIF btfClickOkIF) {
        Dialog dialog = null;
        DialogUtil dialogUtil = new DialogUtil(mContext);
        if (upg != null) {

            String okstr = mContext.getResources().getString(R.string.common_ok);
            String title = mContext.getResources().getString(R.string.upgrade);
            final String content = mContext.getResources().getString(
                    R.string.upgrade_download_again);
            String quitStr = mContext.getResources().getString(
                    R.string.common_cancel);
            dialog = dialogUtil.showCustomDialog_TWOC(title, content, okstr,
                    btfClickOkIF, quitStr, null);

        }
        return dialog;
    }

    /**
     * A null upg is read as a failed check. Any non-null upg is reported as already up to date,
     * whatever its fields hold. The single button gets no listener.
     */
    public Dialog showOnCheckUpgradeResult(Upgrade upg) {
        String title = mContext.getString(R.string.softwareupdate);
        String content = upg == null ? mContext
                .getString(R.string.updatacheckerro) : mContext
                .getString(R.string.alreadynew);
        String betweenStr = mContext.getString(R.string.common_ok);
        return new DialogUtil(mContext).showCustomDialog_TWB(title, content,
                betweenStr, null);
    }

    /**
     * Shows the caller's text with one OK button, which calls btfClickOkIF.
     */
    public void showTooManayWindowDialog(final String content,
            BtnClickOkIF btfClickOkIF) {
        DialogUtil dialogUtil = new DialogUtil(mContext);
        dialogUtil.showCustomDialog_TWB(
                mContext.getString(R.string.information), content,
                mContext.getString(R.string.common_ok), btfClickOkIF);
    }

    /**
     * btnState gives the starting selection and btnStr the labels, both passed unchanged from the
     * caller. The selection comes back through okListener, and cancel gets no listener.
     */
    public void showLockScreenDialog(boolean[] btnState, String[] btnStr,
            BtnRadioGroupClickIF okListener) {
        new DialogUtil(mContext, btnState).showCustomDialog_TRWOC(
                mContext.getString(R.string.lockscreen_title), btnStr,
                mContext.getString(R.string.common_ok), okListener,
                mContext.getString(R.string.common_cancel), null);
    }

    /**
     * Returns the loading dialog so the caller can dismiss it. Only the title comes from the
     * caller, and the cancel button gets no listener.
     */
    public Dialog showWaitingDialog(String title) {
        return new DialogUtil(mContext).showCustomDialog_TPWC(title,
                mContext.getString(R.string.feedback_loading_text),
                mContext.getString(R.string.common_cancel), null);
    }

    /**
     * The parameter btnCancelIF is wired to the confirm button, and the cancel button gets null.
     */
    public void showResetDefaultDialog(BtnClickOkIF btnCancelIF) {
        new DialogUtil(mContext).showCustomDialog_TWOC(
                mContext.getString(R.string.dialog_title),
                mContext.getString(R.string.setting_reset_content),
                mContext.getString(R.string.dialog_sure_default),
                btnCancelIF,
                mContext.getString(R.string.dialog_quit_default), null);
    }

    /**
     * Adds a fixed drawable next to the title and top text. Only the confirm button has a
     * listener.
     */
    public void showSubStateDialog(String title, String topStr,
            BtnClickOkIF okListener) {
        new DialogUtil(mContext).showCustomDialog_TIWOC(title, topStr,
                R.drawable.dialog_content_send,
                mContext.getString(R.string.dialog_sure_default), okListener,
                mContext.getString(R.string.dialog_quit_default), null);

    }

    /**
     * Confirms clearing messages with body text from the caller. The clearing is done in
     * okListener.
     */
    public void showClearSurfMsgDialog(String content, BtnClickOkIF okListener) {
        String title = mContext.getString(R.string.clearTitle);
        String sureStr = mContext.getString(R.string.dialog_sure_default);
        String quitStr = mContext.getString(R.string.dialog_quit_default);
        new DialogUtil(mContext).showCustomDialog_TWOC(title, content, sureStr,
                okListener, quitStr, null);
    }

    /**
     * Like showClearSurfMsgDialog, plus the inbox check box. The box starts from the stored
     * setting for superKeyCode, which is read when the dialog opens.
     */
    public void showClearPhoNewsDialog(String superKeyCode, String content,
            BtnCheckBoxClickOkIF okListener) {
        String title = mContext.getString(R.string.clearTitle);
        String sureStr = mContext.getString(R.string.dialog_sure_default);
        String quitStr = mContext.getString(R.string.dialog_quit_default);
        boolean choice = MsgUIDataManager.getInstance(mContext).isDelInBox(
                superKeyCode);
        String choiceStr = mContext.getString(R.string.del_all_phonew_inbox);
        new DialogUtil(mContext, new boolean[] { choice })
                .showCustomDialog_TWCOC(title, content, choiceStr, sureStr,
                        okListener, quitStr, null);
    }

    /**
     * isCheckArray gives the starting states of five boxes, whose labels are passed in the order
     * history, page cache, account passwords, form data, cookies. The array is used as given, so
     * its length should match those five labels.
     */
    public void clearSettingData(boolean[] isCheckArray,final BtnCheckBoxClickOkIF btnCheckBoxClickOkIF) {
        String[] checkBoxStr = new String[] {
                mContext.getString(R.string.bookmarkhistory_tab_history),
                mContext.getString(R.string.page_cache),
                mContext.getString(R.string.account_pwd), 
                mContext.getString(R.string.form_data),
                mContext.getString(R.string.cookie_data) };
        DialogUtil dialogUtil = new DialogUtil(mContext, isCheckArray);
        dialogUtil.showCustomDialog_TCWOC(
                mContext.getString(R.string.clear_record),
                checkBoxStr,
                mContext.getString(R.string.clear),
                new BtnCheckBoxClickOkIF() {
                    // Only logs the array length and forwards the states. A null caller listener
                    // turns OK into a no-op here instead of a null call.
                    @Override
                    public void btnOnclick(boolean[] checkState) {
                        Log.i(TAG, "checkArray length : "
                                + checkState.length);
                        if (null != btnCheckBoxClickOkIF) {
                            btnCheckBoxClickOkIF.btnOnclick(checkState);
                        }
                    }
                },
                mContext.getString(R.string.checknetwork_quit),
                new BtnCancelIF() {
                    
                    @Override
                    public void btnOnclick() {
                        
                    }
                });
    }

    /**
     * getString formats the tip with content once, so a '%' in content is shown as it is. The
     * three labels map in order to listeners 1 to 3.
     */
    public void showPhoNewsInrByBrower(String content,
            BtnClickOkIF btnClickOkIF1, BtnClickOkIF btnClickOkIF2,
            BtnClickOkIF btnClickOkIF3) {
        String title = mContext.getString(R.string.dialog_title);
        // The parameter is replaced by the formatted tip, so the tip text, not the raw content,
        // becomes the body.
        content = mContext.getString(R.string.pnrec_dialog_tip, content);
        String[] btnStr = new String[] {
                mContext.getString(R.string.pnrec_sure_tip),
                mContext.getString(R.string.pnrec_quit_tip),
                mContext.getString(R.string.pnrec_later_tip) };
        new DialogUtil(mContext).showCustomDialog_TWBBB(title, content, btnStr,
                btnClickOkIF1, btnClickOkIF2, btnClickOkIF3);
    }

    /**
     * msgId must be a valid string resource. An unknown id makes getString throw
     * Resources.NotFoundException before any dialog is built.
     */
    public void showFailDialog(int msgId) {
        new DialogUtil(mContext).showCustomDialog_TWB(
                mContext.getString(R.string.mms_title),
                mContext.getString(msgId),
                mContext.getString(R.string.common_ok), null);
    }

    /**
     * The cancel and dismiss listeners call btnCancelIF only when no button or earlier cancel has
     * been handled, so the cancel callback runs at most once and never after OK.
     */
    public void showSetupCheckingMms(final BtnClickOkIF btnClickOkIF,final BtnCancelIF btnCancelIF) {
        // A one-element array lets the four anonymous listeners share one changeable flag, since a
        // captured local must be final.
        final boolean[] handled = new boolean[1];
        Dialog dialog = new DialogUtil(mContext).showCustomDialog_TWOC(
                mContext.getString(R.string.dialog_title),
                mContext.getString(R.string.setup_readingmms_dialog),
                mContext.getString(R.string.setup_readingmms_yes),
                new BtnClickOkIF() {
                    @Override
                    public void btnOnclick() {
                        // The flag is set before the caller's callback, so the dismiss that
                        // follows a button press does not also report a cancel.
                        handled[0] = true;
                        if (btnClickOkIF != null) {
                            btnClickOkIF.btnOnclick();
                        }
                    }
                },
                mContext.getString(R.string.setup_readingmms_no),
                new BtnCancelIF() {
                    @Override
                    public void btnOnclick() {
                        // The no button also marks the flag, so its own dismiss does not call
                        // btnCancelIF a second time.
                        handled[0] = true;
                        if (btnCancelIF != null) {
                            btnCancelIF.btnOnclick();
                        }
                    }
                });
        if (dialog != null) {
	        // Runs on a back press or outside touch. These close the dialog without a button, so
	        // if no button was handled this is reported as a cancel.
	        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					if (btnCancelIF != null && !handled[0]) {
						handled[0] = true;
						btnCancelIF.btnOnclick();
					}
				}
			});
	        
	        // Catches a close with no button and no cancel, such as a dismiss from code. Android
	        // follows a cancel with a dismiss; by then the flag is already set, so that dismiss
	        // does nothing.
	        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (btnCancelIF != null && !handled[0]) {
						handled[0] = true;
						btnCancelIF.btnOnclick();
					}
				}
			});
        }
    }

    /**
     * Same buttons as showSetupCheckingMms, but with the caller's text and no cancel or dismiss
     * listener of its own.
     */
    public void showAutoCheckingMms(String content, BtnClickOkIF btnClickOkIF,
            BtnCancelIF btnCancelIF) {
        new DialogUtil(mContext).showCustomDialog_TWOC(
                mContext.getString(R.string.dialog_title),
                content,
                mContext.getString(R.string.setup_readingmms_yes),
                btnClickOkIF,
                mContext.getString(R.string.setup_readingmms_no),
                btnCancelIF);
    }

    /**
     * Asks whether to save a download again. Save calls btnClickOkIF and do-not-save calls
     * btnCancelIF.
     */
    public void showStartDownloadDialog(BtnClickOkIF btnClickOkIF,
            BtnCancelIF btnCancelIF) {
        new DialogUtil(mContext).showCustomDialog_TWOC(mContext.getString(R.string.surfclient_download),
                mContext.getString(R.string.download_prompt_redownload),
                mContext.getString(R.string.download_save), btnClickOkIF,
                mContext.getString(R.string.download_do_not_save), btnCancelIF);
    }

    /**
     * Shows task details with one OK button and no listener.
     */
    public void showViewDownloadTask(String content) {
        new DialogUtil(mContext).showCustomDialog_TWB(mContext
                .getString(R.string.task_detail), content, mContext
                .getString(R.string.button_ok), null);
    }

    /**
     * Two-button form: OK and cancel, each with the caller's listener.
     */
    public void showDownloadSuccessfulDialog(BtnClickOkIF okListener,
            BtnCancelIF cancelListener) {
        new DialogUtil(mContext)
                .showCustomDialog_TWOC(
                        mContext.getString(R.string.dl_dialog_success_title),
                        mContext.getString(R.string.dl_dialog_success_msg),
                        mContext.getString(R.string.dl_dialog_success_ok),
                        okListener,
                        mContext.getString(R.string.dl_dialog_success_cancel),
                        cancelListener);
    }
    
    /**
     * Three-button form adds a re-download label in the middle. listener1 to listener3 are passed
     * in the order of the labels: OK, re-download, cancel.
     */
    public void showDownloadSuccessfulDialog(BtnClickOkIF listener1,
            BtnClickOkIF listener2, BtnClickOkIF listener3) {
        new DialogUtil(mContext).showCustomDialog_TWBBB(mContext
                .getString(R.string.dl_dialog_success_title), mContext
                .getString(R.string.dl_dialog_success_msg), new String[] {
                mContext.getString(R.string.dl_dialog_success_ok),
                mContext.getString(R.string.dl_dialog_success_redown),
                mContext.getString(R.string.dl_dialog_success_cancel) },
                listener1, listener2, listener3);
    }

    /**
     * DialogType picks the labels. Type 1 shows text with copy and back. Type 2 shows a link,
     * adding open-in-browser as the middle label. Type 3 has an empty caption and a retry button.
     * Any other value shows nothing. In types 1 and 3 the middle label is an empty string, yet
     * listener2 is still passed.
     */
    public void showScannerResultDialog(Bitmap barcode, String content,
            BtnClickOkIF listener1, BtnClickOkIF listener2,
            BtnClickOkIF listener3, DialogInterface.OnDismissListener dismissListener, int DialogType) {
        switch (DialogType) {
        case 1:
            new DialogUtil(mContext)
                    .showScannerResultDialog(
                            mContext.getString(R.string.scanner_result),
                            barcode,
                            mContext.getString(R.string.scanner_string),
                            content,
                            new String[] {
                                    mContext.getString(R.string.btn_copy),
                                    "",
                                    mContext.getString(R.string.button_back) },
                            listener1, listener2, listener3,dismissListener);
            break;
        case 2:
            new DialogUtil(mContext)
                    .showScannerResultDialog(
                            mContext.getString(R.string.scanner_result),
                            barcode,
                            mContext.getString(R.string.scanner_link),
                            content,
                            new String[] {
                                    mContext.getString(R.string.btn_copy),
                                    mContext
                                            .getString(R.string.contextmenu_browser_open),
                                    mContext.getString(R.string.button_back) },
                            listener1, listener2, listener3,dismissListener);
            break;
        case 3:
            new DialogUtil(mContext)
                    .showScannerResultDialog(
                            mContext.getString(R.string.scanner_result),
                            barcode,
                            "",
                            content,
                            new String[] {
                                    mContext.getString(R.string.btn_retry),
                                    "",
                                    mContext.getString(R.string.button_back) },
                            listener1, listener2, listener3,dismissListener);
            break;
        }
    }

    /**
     * The body is the file name followed directly by the completion message, with no separator
     * added. The yes and no buttons call the two listeners.
     */
    public void showDownloadCompleteDialog(String fileName,
            BtnClickOkIF okListener, BtnCancelIF cancelListener) {
        new DialogUtil(mContext)
                .showCustomDialog_TWOC(
                        mContext.getString(R.string.dl_dialog_success_title),
                        fileName
                                + mContext
                                        .getString(R.string.dl_dialog_complete_msg),
                        mContext.getString(R.string.button_yes), okListener,
                        mContext.getString(R.string.button_no), cancelListener);
    }
    
    /**
     * Same texts as showDownloadCompleteDialog, but shown through DialogUtil's upgrade-package
     * variant and logged on entry.
     */
    public void showDownloadCompleteUpgradeApkDialog(String fileName,
            BtnClickOkIF okListener, BtnCancelIF cancelListener) {
        Log.i(TAG, "showDownloadCompleteUpgradeApkDialog() starts");
        new DialogUtil(mContext)
                .showCustomUpgradeApkDialog_TWOC(
                        mContext.getString(R.string.dl_dialog_success_title),
                        fileName
                                + mContext
                                        .getString(R.string.dl_dialog_complete_msg),
                        mContext.getString(R.string.button_yes), okListener,
                        mContext.getString(R.string.button_no), cancelListener);
    }


    /**
     * Confirms removing the running tasks, with the save and do-not-save labels on the two
     * buttons.
     */
    public void showDeleteDownloadTaskDialog(BtnClickOkIF okListener,
            BtnCancelIF cancelListener) {
        new DialogUtil(mContext).showCustomDialog_TWOC(mContext.getString(R.string.surfclient_download),
                mContext.getString(R.string.download_delete_all_running_tasks),
                mContext.getString(R.string.download_save), okListener,
                mContext.getString(R.string.download_do_not_save), cancelListener);
    }

    /**
     * The first radio option, delete task only, starts selected and the second starts clear. Both
     * buttons take radio listeners, so the choice can reach either one.
     */
    public void showDownloadConfirmableDialog(BtnRadioGroupClickIF okListener,
            BtnRadioGroupClickIF cancelListener) {
        new DialogUtil(mContext, new boolean[] { true, false }).showCustomDialog_TRWOC(
                mContext.getString(R.string.surfclient_download), new String[] {
                        mContext.getString(R.string.download_delete_task_only),
                        mContext.getString(R.string.download_delete_task_and_file) },
                mContext.getString(R.string.download_save), okListener,
                mContext.getString(R.string.download_do_not_save), cancelListener);
    }

    /**
     * Same options and starting selection as showDownloadConfirmableDialog: task only is selected,
     * task and file is not.
     */
    public void showConfirmAndDeleteDownloadTask(BtnRadioGroupClickIF okListener,
            BtnRadioGroupClickIF cancelListener) {
        new DialogUtil(mContext, new boolean[] { true, false }).showCustomDialog_TRWOC(
                mContext.getString(R.string.surfclient_download), new String[] {
                        mContext.getString(R.string.download_delete_task_only),
                        mContext.getString(R.string.download_delete_task_and_file) },
                mContext.getString(R.string.download_save), okListener,
                mContext.getString(R.string.download_do_not_save), cancelListener);
    }

    /**
     * Returns the rename dialog, with oldName passed along with the title. OK takes an edit
     * listener, and cancel gets none.
     */
    public Dialog showConfirmAndRenameDownloadTask(String oldName, BtnEditClickOkIF okListener) {
        return new DialogUtil(mContext).showCustomDialog_TEOC(
                mContext.getString(R.string.download_menu_rename), oldName,
                mContext.getString(R.string.common_ok), okListener,
                mContext.getString(R.string.common_cancel), null);
    }

    /**
     * Same layout as showConfirmAndRenameDownloadTask, under the new-folder title.
     */
    public Dialog showConfirmAndNewFolder(String oldName, BtnEditClickOkIF okListener) {
        return new DialogUtil(mContext).showCustomDialog_TEOC(
                mContext
                        .getString(R.string.download_location_newFloder), oldName,
                mContext.getString(R.string.common_ok), okListener,
                mContext.getString(R.string.common_cancel), null);
    }

    /**
     * Confirms closing every window. The work is done in btnClickOkIF, and cancel gets no
     * listener.
     */
    public void showDeleteAllWindows( BtnClickOkIF btnClickOkIF) {
        new DialogUtil(mContext).showCustomDialog_TWOC(mContext
                .getString(R.string.dialog_title),
                mContext.getString(R.string.del_all_window_tip),
                mContext.getString(R.string.dialog_sure_default),
                btnClickOkIF,
                mContext.getString(R.string.dialog_quit_default), null);
    }
    
    /**
     * Confirms clearing history. OK calls btnClickOkIF, and cancel gets no listener.
     */
    public void showHistoryDelDialog(BtnClickOkIF btnClickOkIF){
    	new DialogUtil(mContext)
                .showCustomDialog_TWOC(
                        mContext.getString(R.string.history_clear), mContext
                                .getString(R.string.history_prompt_clear),
                        mContext.getString(R.string.common_ok),btnClickOkIF,
                        mContext.getString(R.string.common_cancel), null);
    }
    
    /**
     * Shows the upgrade log. The single button gets an empty listener rather than null.
     */
    public void showUpgInfoDialog(String updateInfo){
    	new DialogUtil(mContext).showCustomDialog_TWB(
    			mContext.getString(R.string.upgrade_log_title),
    			updateInfo, 
    			mContext.getString(R.string.checknetwork_sure),
    			new BtnClickOkIF() {
					
					@Override
					public void btnOnclick() {
					}
				});
    }

	/**
	 * Returns the dialog that asks about deleting overstacked items, with both listeners passed
	 * through.
	 */
	public Dialog showInquiryDelOverStackDialog(BtnClickOkIF okListener,
	        BtnCancelIF cancelListener) {
		return new DialogUtil(mContext).showCustomDialog_TWOC(
		        mContext.getString(R.string.dialog_title),
		        mContext.getString(R.string.delete_overstack_tip),
		        mContext.getString(R.string.delete_overstack_ok), okListener,
		        mContext.getString(R.string.delete_overstack_cancel),
		        cancelListener);
	}

    /**
     * The caller gives the radio states and labels. Both buttons take radio listeners, one for
     * clearing read items and one for clearing all.
     */
    public Dialog showDeleteOverStackDialog(boolean rbCheckedState[], String[] btnStr,
            BtnRadioGroupClickIF okListener, BtnRadioGroupClickIF cancelListener) {
        return new DialogUtil(mContext, rbCheckedState).showCustomDialog_TRWOC(
                mContext.getString(R.string.delete_overstack_title), btnStr,
                mContext.getString(R.string.delete_overstack_clearread), okListener,
                mContext.getString(R.string.delete_overstack_clearall), cancelListener);
    }

	/*
	 * 最爱编辑Dialog
	 */
	public Dialog showLoveEditDialog(String dialogTitle, String oldName,
            BtnEditClickOkIF okListener, BtnCancelIF btnCancelIF) {
		// Returns the edit dialog under the caller's title. oldName and both listeners are passed
		// through unchanged.
		return new DialogUtil(mContext).showCustomDialog_TEOC(dialogTitle,
		        oldName, mContext.getString(R.string.dialog_sure_default),
		        okListener, mContext.getString(R.string.dialog_quit_default),
		        btnCancelIF);
	}

	/**
	 * Returns the progress dialog so the caller can dismiss it. Only its cancel button has a
	 * listener.
	 */
	public Dialog showLoveWaitingDialog(String title, String info,
	        BtnCancelIF btnCancelIF) {
		return new DialogUtil(mContext).showCustomDialog_TPWC(title, info,
		        mContext.getString(R.string.common_cancel), btnCancelIF);
	}

	/**
	 * Shows a result with one button, which gets an empty listener rather than null.
	 */
	public void showLoveResult(String title, String info) {
		new DialogUtil(mContext).showCustomDialog_TWB(title, info,
		        mContext.getString(R.string.checknetwork_sure),
		        new BtnClickOkIF() {

			        @Override
			        public void btnOnclick() {

			        }
		        });
	}

    /**
     * Returns a dialog with two edit fields, given the old title and URL. Both listeners are
     * passed through.
     */
    public Dialog showTwoEditDialog(String dialogTitle, String oldTitle,
	        String oldUrl, BtnEditClickOkIF okListener,BtnCancelIF btnCancelIF) {
		return new DialogUtil(mContext).showCustomDialog_TTEOC(dialogTitle,
		        oldTitle, oldUrl, mContext
		                .getString(R.string.dialog_sure_default), okListener,
		        mContext.getString(R.string.dialog_quit_default), btnCancelIF);
	}
	
	/**
	 * Returns a confirm dialog with the caller's title and text. Only confirm has a listener.
	 */
	public Dialog deleteDialog(String dialogTitle, String info,
            BtnClickOkIF okListener) {
		return new DialogUtil(mContext).showCustomDialog_TWOC(dialogTitle,info,
		        mContext.getString(R.string.dialog_sure_default), okListener,
		        mContext.getString(R.string.dialog_quit_default),null);
	}

	/**
	 * Like showTwoEditDialog, but isCheckBoxShow is passed to decide whether the check box
	 * appears, and OK takes a listener that can carry it.
	 */
	public Dialog showTwoEditCheckBoxDialog(String dialogTitle, String oldTitle,
	        String oldUrl, boolean isCheckBoxShow, BtnEditCheckBoxClickOkIF okListener,BtnCancelIF cancelListener) {
		return new DialogUtil(mContext).showCustomDialog_TTECOC(dialogTitle,
		        oldTitle, oldUrl, isCheckBoxShow, mContext
		                .getString(R.string.dialog_sure_default), okListener,
		        mContext.getString(R.string.dialog_quit_default), cancelListener);
	}

	/**
	 * Returns the desktop-shortcut offer dialog, with both listeners passed through.
	 */
	public Dialog showADForDesk(BtnClickOkIF okListener,BtnCancelIF cancelListener) {
		return new DialogUtil(mContext).showCustomDialog_TWOC(
		        mContext.getString(R.string.dialog_title),
		        mContext.getString(R.string.lauchad_fordesk_tip),
		        mContext.getString(R.string.lauchad_fordesk_ok),
		        okListener,
		        mContext.getString(R.string.lauchad_fordesk_cancel), 
		        cancelListener);
	}

	/**
	 * One check box, starting clear, for the do-not-ask-again label. Cancel takes a
	 * BtnCheckBoxClickCancelIF, so both buttons are given a check-box listener.
	 */
	public void showGotoPNReadMode(BtnCheckBoxClickOkIF okListener,BtnCheckBoxClickCancelIF cancelListener) {
		new DialogUtil(mContext, new boolean[1]).showCustomDialog_TWCOC(
		        mContext.getString(R.string.dialog_title),
		        mContext.getString(R.string.set_pn_readmode_tip),
		        mContext.getString(R.string.set_pn_readmode_no_tip), 
		        mContext.getString(R.string.set_pn_readmode_ok),
		        okListener,
		        mContext.getString(R.string.set_pn_readmode_cancel), 
		        cancelListener);
	}

	/**
	 * The url is passed as a String.format argument, so a '%' in the url is printed as is. Only a
	 * '%' in the resource pattern is read as a format code.
	 */
	public void showOpenAppTypeDialog(String url,
			BtnCheckBoxClickOkIF okListener, BtnCheckBoxClickCancelIF cancelListener) {
		new DialogUtil(mContext, new boolean[1]).showCustomDialog_TWCOC(
		        mContext.getString(R.string.dialog_title),
		        String.format(mContext.getString(R.string.openapp_choose_type),
		                url), mContext.getString(R.string.openapp_choose_notip),
		        mContext.getString(R.string.openapp_choose_type_app),
		        okListener,
		        mContext.getString(R.string.openapp_choose_type_url),
		        cancelListener);
	}

	/**
	 * qlName is inserted with String.format in the same way, so a '%' in the name is printed as
	 * is.
	 */
	public void showDelQLWhenSortingDialog(String qlName, BtnClickOkIF okListener,
            BtnCancelIF cancelListener) {
		new DialogUtil(mContext).showCustomDialog_TWOC(
		        mContext.getString(R.string.dialog_title),
		        String.format(mContext
		                .getString(R.string.del_quicklink_when_sorting_tip),
		                qlName), mContext.getString(R.string.common_ok),
		        okListener, mContext.getString(R.string.common_cancel),
		        cancelListener);
	}
	
	/**
	 * Tells the user that downloads are set to Wi-Fi only. OK and cancel each call the caller's
	 * listener.
	 */
	public void showDownloadInWifiDialog(BtnClickOkIF okListener,
            BtnCancelIF cancelListener) {
		new DialogUtil(mContext).showCustomDialog_TWOC(
		        mContext.getString(R.string.dialog_title),
		        mContext.getString(R.string.download_only_inwifi_tip),
		        mContext.getString(R.string.common_ok),
		        okListener, mContext.getString(R.string.common_cancel),
		        cancelListener);
	}
	
	/**
	 * Uses the same title, Wi-Fi-only text and buttons as showDownloadInWifiDialog.
	 */
	public void showNewCreateDownLoadTaskDialog(BtnClickOkIF okListener,
			BtnCancelIF cancelListener) {
		new DialogUtil(mContext).showCustomDialog_TWOC(
				mContext.getString(R.string.dialog_title),
				mContext.getString(R.string.download_only_inwifi_tip),
				mContext.getString(R.string.common_ok),
				okListener, mContext.getString(R.string.common_cancel),
				cancelListener);
	}

	/**
	 * The single check box starts ticked. Its state comes back through btnCheckBoxClickOkIF, and
	 * the last argument gives no second listener.
	 */
	public void showWlanAutoOpenTipDialog(BtnCheckBoxClickOkIF btnCheckBoxClickOkIF) {
		DialogUtil dialog = new DialogUtil(mContext, new boolean[]{true});
		dialog.showCustomDialog_WlanAutoOpen(mContext.getString(R.string.wlan_auto_open_tip),
				mContext.getString(R.string.wlan_auto_open_tip_content),
				mContext.getString(R.string.wlan_auto_open_tip_is_open),
				mContext.getString(R.string.common_ok),
				btnCheckBoxClickOkIF,
				null);
	}
}
