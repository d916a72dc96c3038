/*
 * An activity with an empty, title-less layout whose only job is to host dialogs for clearing old
 * messages. Started with the auto-tip action, it first asks whether to clean now, and confirming
 * leads to the same time-range dialog that the center action opens directly. The range dialog
 * preselects the last saved choice. Each delete handler turns the chosen range into a midnight
 * cutoff, passes it to MsgUIDataManager.delMsgByDate, and saves the choice. Any dismissal not
 * caused by a handled button finishes the activity, so it never stays open with nothing on screen.
 */
package com.lordanix.android.cmsurfclient.surfwappush.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.utils.PreferenceUtil;
import com.lordanix.android.utils.BtnCancelIF;
import com.lordanix.android.utils.BtnClickOkIF;
import com.lordanix.android.utils.BtnRadioGroupClickIF;
import com.lordanix.android.utils.DialogManager;
import com.lordanix.android.utils.GlobalLog;

import java.util.Date;

/**
 * 删除堆栈的主界面
 */
public class DelOverStackActivity extends Activity {
    private static final String TAG = DelOverStackActivity.class.getSimpleName();

    /**
     * Set by either button of the inquiry dialog so its dismiss listener can tell a button press
     * from a back-key dismissal; while it is false, a dismissal finishes the activity.
     */
    private boolean mFirstDialogIsHandlered = false;

    /**
     * Intent actions that onCreate uses to choose which dialog to show first; any other action
     * finishes the activity at once.
     */
    public static final String ACTION_DEL_FORM_CENTER = "com.cmsurfclient.ACTION_DEL_FORM_CENTER";
    public static final String ACTION_DEL_FORM_AUTOTIP = "com.cmsurfclient.ACTION_DEL_AUTO";
    /**
     * Preference key and node under which the last chosen range index (0 to 3) is stored and read
     * back.
     */
    private static final String KEY_DEL_OVERSTACK_SETTING = "KEY_DEL_OVERSTACK_SETTING";
    private static final String NOD_DEL_OVERSTACK_SETTING = "NOD_DEL_OVERSTACK_SETTING";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        LinearLayout layout = new LinearLayout(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        layout.setLayoutParams(lp);
        layout.setBackgroundColor(android.R.color.transparent);
        // The empty layout only gives the dialogs a window to attach to.
        super.setContentView(layout);

        Intent intent = getIntent();
        String action = intent.getAction();
        if (ACTION_DEL_FORM_AUTOTIP.equals(action)) {
            // 期望首次弹对话框的弹出方式为“activity” 启动
            showInqueryDelOverStackDialog();

        } else if (ACTION_DEL_FORM_CENTER.equals(action)) {
            prepareDeletingDialog();

        } else {
            GlobalLog.i(TAG, "DelOverStackActivity onCreate unsupported action!");
            finish();
        }
    }

    /**
     * 弹出对话框，什么时间启动提示对话框
     */
    private void showInqueryDelOverStackDialog() {
        // DialogManager builds and shows the dialog with the two button callbacks; the null check
        // below handles the case where it returns no dialog.
        DialogManager dialogManager = new DialogManager(this);
        Dialog dialog = dialogManager.showInquiryDelOverStackDialog(
                new BtnClickOkIF() {// 点击“现在清理”按钮的操作
                    public void btnOnclick() {
                        GlobalLog.d(TAG,
                                "showInqueryDelOverStackDialog click ok!");

                        // Setting the flag before opening the range dialog keeps this dialog's
                        // dismiss listener from finishing the activity that now hosts the second
                        // dialog.
                        mFirstDialogIsHandlered = true;
                        prepareDeletingDialog();
                    }
                }, new BtnCancelIF() {// 点击“取消”按钮的操作
                    @Override
                    public void btnOnclick() {
                        GlobalLog.d(TAG,
                                "showInqueryDelOverStackDialog click cancel!");

                        mFirstDialogIsHandlered = true;
                        finish();
                    }
                });

        // With no dialog shown, the empty activity would be left on screen, so it ends here.
        if (dialog == null) {
            GlobalLog.w(TAG, "showInqueryDelOverStackDialog dialog is null!");
            finish();
        } else {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    GlobalLog
                            .i(TAG,
                                    "showInqueryDelOverStackDialog onDismiss mFirstDialogIsHandlered: "
                                            + mFirstDialogIsHandlered);
                    if (!mFirstDialogIsHandlered)
                        // 使用第三页面进入时点击返回键
                        finish();
                }
            });
        }
    }

    /**
     * 准备弹出删除堆栈收件箱对话框（包含仅删除已读复选框）
     */
    private void prepareDeletingDialog() {

        // Any exception while building the dialog, including a null dialog reaching
        // setOnDismissListener, is logged and ends the activity.
        try {
            boolean[] rbCheckState = generateRadioBtnState();
            // The order of these labels must match the indices DEL_ALL to DEL_TWO_WEEKS and the
            // four-entry state array, because the checked index is used directly as the range
            // code.
            String[] rbStr = new String[] {
                    getString(R.string.delete_overstack_all),
                    getString(R.string.delete_overstack_threedays),
                    getString(R.string.delete_overstack_oneweek),
                    getString(R.string.delete_overstack_twoweeks) };
            DialogManager dialogManager = new DialogManager(this);

            // Two handlers are passed, one built with true and one with false, so the only-read
            // flag reaching the delete call depends on which callback DialogManager invokes.
            Dialog dialog = dialogManager.showDeleteOverStackDialog(
                    rbCheckState, rbStr, new OnClickDeleteDialog(true),
                    new OnClickDeleteDialog(false));

            // Nothing else is shown after this dialog, so every dismissal ends the activity.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    GlobalLog.i(TAG,
                            "prepareDeletingDialog dialog onDismiss!");
                    finish();
                }
            });
        } catch (Exception e) {
            GlobalLog.e(TAG, "prepareDeletingDialog Exception: "
                    + e.getMessage());
            e.printStackTrace();
            finish();
        }
    }

    /**
     * 按键选项的选择状态，以上一次选择为默认选择
     * 
     * @return 选择状态
     */
    private boolean[] generateRadioBtnState() {
        // -1 is returned when no choice was ever saved, which leaves every option unchecked.
        int del_setting = PreferenceUtil.getValue(this,
                NOD_DEL_OVERSTACK_SETTING, KEY_DEL_OVERSTACK_SETTING, -1);
        GlobalLog.i(TAG, "prepareDeletingDialog del_setting: " + del_setting);

        boolean[] radioBtns = new boolean[4];
        // Only a saved index from 0 to 3 marks an option; for example, a stored 2 gives {false,
        // false, true, false}, while -1 or 4 leaves all four false.
        if (del_setting >= 0 && del_setting < radioBtns.length) {
            radioBtns[del_setting] = true;
        }
        return radioBtns;
    }

    /**
     * 删除堆栈收件箱删除对话框，点击“删除”的操作
     * 
     */
    private class OnClickDeleteDialog implements BtnRadioGroupClickIF {
        /**
         * Passed unchanged to delPhoNewsByCheckState as its isOnlyRead argument.
         */
        private boolean mIsOnlyRead = false;

        public OnClickDeleteDialog(boolean isOnlyRead) {
            mIsOnlyRead = isOnlyRead;
        }

        /**
         * Returns false when no range is chosen and true after deleting; a negative index means no
         * option is checked.
         */
        public boolean btnOnclick(int witchChecked) {
            GlobalLog
                    .i(TAG, "prepareDeletingDialog btnOnclick mIsOnlyRead: "
                            + mIsOnlyRead + ", witchChecked: " + witchChecked);
            if (witchChecked < 0) {
                Toast.makeText(DelOverStackActivity.this,
                        R.string.delete_overstack_choosetime_tip,
                        Toast.LENGTH_SHORT).show();
                return false;
            } else {
                delPhoNewsByCheckState(witchChecked, mIsOnlyRead);
                // 删除过后，回收本页面
                finish();
                return true;
            }
        }

    }

    // ================= 配置定义 ===============

    private static final int DEL_DEFAULT_NONE = -1;
    /**
     * These values equal the option positions in the range dialog and are what gets saved as the
     * last choice.
     */
    private static final int DEL_ALL = 0;
    private static final int DEL_THREE_DAYS = 1;
    private static final int DEL_ONE_WEEK = 2;
    private static final int DEL_TWO_WEEKS = 3;

    /**
     * 按选中的时间范围删除消息，并保存本次选择
     */
    private void delPhoNewsByCheckState(int witchChecked, boolean isOnlyRead) {
        MsgUIDataManager inboxDBMan = MsgUIDataManager
                .getInstance(DelOverStackActivity.this);
        // The cutoff starts from today's date with hours, minutes and seconds set to zero.
        Date toDate = new Date();
        toDate.setHours(0);
        toDate.setMinutes(0);
        toDate.setSeconds(0);

        int targetDate = toDate.getDate();
        switch (witchChecked) {
        case DEL_ALL:
            // For DEL_ALL the cutoff moves to the next day's midnight, so it falls after every
            // message from today.
            targetDate++;
            break;
        case DEL_THREE_DAYS:
            // Date normalises out-of-range days; for example, on 2 March in a non-leap year, 2 - 7
            // = -5, and setDate(-5) gives 23 February.
            targetDate -= 3;
            break;
        case DEL_ONE_WEEK:
            targetDate -= 7;
            break;
        case DEL_TWO_WEEKS:
            targetDate -= 14;
            break;
        // An unknown index returns without deleting, saving the choice or showing a toast.
        default:
            return;
        }

        toDate.setDate(targetDate);
        long date = toDate.getTime();
        GlobalLog.i(TAG,
                "delPhoNewsByCheckState date: "
                        + new Date(date).toLocaleString());
        // The cutoff is in epoch milliseconds, and the only-read flag is passed through unchanged.
        inboxDBMan.delMsgByDate(date, isOnlyRead);

        // 保存按键选择
        PreferenceUtil.saveValue(DelOverStackActivity.this,
                NOD_DEL_OVERSTACK_SETTING, KEY_DEL_OVERSTACK_SETTING,
                witchChecked);

        // The success toast is shown once the delete call and the save have both returned.
        Toast.makeText(DelOverStackActivity.this,
                getString(R.string.del_success_toast), Toast.LENGTH_SHORT)
                .show();
    }

}
