/*
 * Builds and shows pop-up dialogs that all inflate one shared layout, R.layout.custom_dialog, and
 * differ only in which of its title, content and footer areas they switch to VISIBLE and fill.
 * Every show method sets the window width from PublicFun.getWidthMin, wraps the height, centres
 * the window, shows the dialog and returns it. The inner listener classes relay button taps to
 * caller callbacks and then dismiss the dialog. Checkbox dialogs keep their ticks in mCheckArry
 * and the radio dialog keeps its choice in mRadioCheckedIndex, so both fields carry state across
 * every dialog built by one instance. Three methods attach their dialog to the application context
 * as a system-alert window; the rest use mContext directly.
 */
package com.lordanix.android.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.preference.DownloadLocationActivity;
import com.lordanix.android.cmsurfclient.service.entry.Upgrade;
import com.lordanix.utils.NumberUtils;

/**
 * Holds one Context for all of its dialogs, plus the selection state that the checkbox and radio
 * dialogs share with their button listeners. No show method resets that state, so one instance
 * should serve one set of selections; a second dialog from the same instance starts from the ticks
 * and radio choice the first one left.
 */
@SuppressLint("ResourceAsColor")
public class DialogUtil {
    private static final String TAG = DialogUtil.class.getSimpleName();
    /**
     * Tick state per checkbox slot. Slot 0 backs the single-checkbox dialogs, slots 0 and 1 the
     * two-checkbox dialog, and slots 0 to 4 the five-checkbox dialog; in showCustomDialog_TRWOC
     * every entry becomes one radio button. Click handlers flip entries in place, and the same
     * array object is handed to the BtnCheckBoxClickOkIF and BtnCheckBoxClickCancelIF callbacks.
     */
    boolean[] mCheckArry = new boolean[5];
    String[] mEdit = new String[2];
    /**
     * Id of the radio button last reported checked. Buttons get ids equal to their position, so
     * this is an index into rbStr, or -1 when nothing has been checked on this instance yet. Later
     * radio dialogs from the same instance start with whatever value is left here.
     */
    int mRadioCheckedIndex = -1;

    /**
     * Used to create dialogs, resolve strings and colours, and show toasts;
     * ClickChooseBtnOKListener also casts it to Activity.
     */
    private Context mContext;

    TextView dialogContectTv;
    /** 对话框主界面 */
    LinearLayout dialog_bg;
    /**
     * Assigned, together with dialog_bg, only by showCustomDialog_WlanAutoOpen, so both point at
     * views of the most recent dialog of that kind; the other methods use locals of the same name
     * instead.
     */
    LinearLayout dialogTopTitleArea;

    /**
     * Leaves mCheckArry at its default of five false entries and mRadioCheckedIndex at -1.
     */
    public DialogUtil(Context context) {
        super();
        mContext = context;
    }
    public DialogUtil(Context context,boolean mCheck) {
        super();
        mContext = context;
    }

    public DialogUtil(Context context, boolean[] checkArry) {
        super();
        mContext = context;
        // Stores the caller's array itself, not a copy, so dialog clicks write straight into it.
        // Its length sets how many radio buttons showCustomDialog_TRWOC builds, and the checkbox
        // dialogs index into it up to slot 4, so it must be long enough for the dialog that will
        // be shown.
        mCheckArry = checkArry;
    }

    /**主要用于 waht 两个按钮的的dialog
     * @param:@param title
     * @param:@param content
     * @param:@param sureStr
     * @param:@param okListener
     * @param:@param quitStr
     * @param:@param cancelListener
     * @return:Dialog
     */
    public Dialog showCustomDialog_TWOC(String title, String content,
                                          String sureStr, BtnClickOkIF okListener, String quitStr, BtnCancelIF cancelListener) {
        // Built on the application context, which has no activity window token; the system-alert
        // window type set below is what lets such a dialog be added to the screen, and on Android
        // that window type requires the overlay permission.
        final Dialog dialog = new Dialog(mContext.getApplicationContext(), R.style.custom_dialog);
        dialog.setContentView(R.layout.custom_dialog);
        // A tap outside closes the dialog without calling either callback, since only the button
        // listeners call them.
        dialog.setCanceledOnTouchOutside(true);

        // getAttributes returns the window's own parameter object, so the width and height set
        // here are what the window uses once setAttributes is called.
        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        windowParams.width = PublicFun.getWidthMin(mContext);
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(windowParams);
        // The first setAttributes applied width and height; this second call applies the centre
        // gravity as well.
        windowParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(windowParams);
        // Must be set before show(); the window type cannot be changed once the dialog's window
        // has been added.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        //top
        LinearLayout dialogTopTitleArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_top_title_area);
        TextView titleTv = (TextView) dialog.findViewById(R.id.custom_dialog_top_title);
        dialogTopTitleArea.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(title);
        //content
        LinearLayout dialogContentArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_content_are);
        // The text sits inside two nested containers, and both the outer content area and the
        // inner word area are switched on so that it shows.
        LinearLayout dialogWordConArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_content_wordCon_area);
        TextView dialogWordCon = (TextView) dialog.findViewById(R.id.custom_dialog_content_wordCon_tv);
        dialogContentArea.setVisibility(View.VISIBLE);
        dialogWordConArea.setVisibility(View.VISIBLE);
        dialogWordCon.setText(content);
        //bottom
        LinearLayout dialogBottomArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_two_buttom_are);
        Button btnOK = (Button) dialog.findViewById(R.id.custom_dialog_two_buttom_okbtn);
        Button btnCancle = (Button) dialog.findViewById(R.id.custom_dialog_two_buttom_cancelbtn);
        dialogBottomArea.setVisibility(View.VISIBLE);
        btnOK.setText(sureStr);
        btnCancle.setText(quitStr);
        //listeners
        DialogUtil.ClickBtnOKListener mClickBtnOKListener = new DialogUtil.ClickBtnOKListener(dialog, okListener,false);
        btnOK.setOnClickListener(mClickBtnOKListener);
        btnCancle.setOnClickListener(new DialogUtil.ClickBtnCancelListener(dialog, cancelListener));
        // Shown before returning, so the caller gets a dialog already on screen and can keep the
        // reference to dismiss it later.
        dialog.show();
        return dialog;
    }

    /**主要用于 apk 更新两个按钮的的dialog
     * @param:@param title
     * @param:@param content
     * @param:@param sureStr
     * @param:@param okListener
     * @param:@param quitStr
     * @param:@param cancelListener
     * @return:Dialog
     */
    public Dialog showCustomUpgradeApkDialog_TWOC(String title, String content,
            String sureStr, BtnClickOkIF okListener, String quitStr, BtnCancelIF cancelListener) {
        // Same layout, wiring, application context and system-alert window type as
        // showCustomDialog_TWOC, so it can be raised from a non-activity context; only the log
        // lines differ.
        Log.i(TAG, "showCustomUpgradeApkDialog_TWOC() starts");
        final Dialog dialog = new Dialog(mContext.getApplicationContext(), R.style.custom_dialog);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        windowParams.width = PublicFun.getWidthMin(mContext);
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(windowParams);
        windowParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(windowParams);
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        //top
        LinearLayout dialogTopTitleArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_top_title_area);
        TextView titleTv = (TextView) dialog.findViewById(R.id.custom_dialog_top_title);
        dialogTopTitleArea.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(title);
        //content
        LinearLayout dialogContentArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_content_are);
        LinearLayout dialogWordConArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_content_wordCon_area);
        TextView dialogWordCon = (TextView) dialog.findViewById(R.id.custom_dialog_content_wordCon_tv);
        dialogContentArea.setVisibility(View.VISIBLE);
        dialogWordConArea.setVisibility(View.VISIBLE);
        dialogWordCon.setText(content);
        //bottom
        LinearLayout dialogBottomArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_two_buttom_are);
        Button btnOK = (Button) dialog.findViewById(R.id.custom_dialog_two_buttom_okbtn);
        Button btnCancle = (Button) dialog.findViewById(R.id.custom_dialog_two_buttom_cancelbtn);
        dialogBottomArea.setVisibility(View.VISIBLE);
        btnOK.setText(sureStr);
        btnCancle.setText(quitStr);
        //listeners
        DialogUtil.ClickBtnOKListener mClickBtnOKListener = new DialogUtil.ClickBtnOKListener(dialog, okListener,false);
        btnOK.setOnClickListener(mClickBtnOKListener);
        btnCancle.setOnClickListener(new DialogUtil.ClickBtnCancelListener(dialog, cancelListener));
        dialog.show();
        return dialog;
    }

    /**主要用于 apk软件更新，升级的dialog
     * @param:@param upg
     * @param:@param title
     * @param:@param content
     * @param:@param btnStr
     * @param:@param okPatchListener
     * @param:@param okAllListener
     * @param:@param cancelListener
     * @return:Dialog
     */
    public Dialog showCustomDialog_UpGrade(Upgrade upg,
            String title, String content, String[] btnStr, BtnClickOkIF okPatchListener, BtnClickOkIF okAllListener,
            BtnCancelIF cancelListener) {
        // Unlike the two methods above, this one uses mContext directly and keeps the default
        // window type, so mContext must be able to host a window, as an Activity can; a Dialog
        // built on an application context without a window type fails when shown.
        final Dialog dialog = new Dialog(mContext, R.style.custom_dialog);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        windowParams.width = PublicFun.getWidthMin(mContext);
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(windowParams);
        windowParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(windowParams);
        //top
        LinearLayout dialogTopTitleArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_top_title_area);
        TextView titleTv = (TextView) dialog.findViewById(R.id.custom_dialog_top_title);
        dialogTopTitleArea.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(title);
        //content(wordSize_line1)

        //差分包提示
        LinearLayout dialogContentAreaFirst = (LinearLayout) dialog.findViewById(R.id.custom_dialog_content_wordCon_area_line1);
        dialogContentAreaFirst.setVisibility(View.VISIBLE);

        TextView incrementSize = (TextView) dialog.findViewById(R.id.custom_dialog_content_wordCon_area_increament_size);
        // Each size string of the Upgrade entry is parsed by NumberUtils.getLong and shown as a
        // human-readable size; an empty string leaves that TextView with its layout text.
        if (!TextUtils.isEmpty(upg.incrementalapk_size)) {
            // formatFileSize chooses the unit from the byte count, so a value such as 2097152 is
            // shown as a megabyte figure rather than raw bytes.
            String incrementsize = Formatter.formatFileSize(mContext, NumberUtils.getLong(upg.incrementalapk_size));
            incrementSize.setText(incrementsize);
        }

        TextView allapkSize = (TextView) dialog.findViewById(R.id.custom_dialog_content_wordCon_area_allapk_size);
        if (!TextUtils.isEmpty(upg.allapk_size)) {
            String allsize = Formatter.formatFileSize(mContext, NumberUtils.getLong(upg.allapk_size));
            allapkSize.setText(allsize);
        }

        TextView dispersionSize = (TextView) dialog.findViewById(R.id.custom_dialog_content_wordCon_area_dispersion_size);
        // The saved amount is shown only when the full package is larger than the incremental one.
        // Example: allapk_size "10485760" and incrementalapk_size "2097152" give 8388608 bytes,
        // which is formatted and shown; equal sizes, or an incremental package larger than the
        // full one, leave the field with its layout text.
        if (NumberUtils.getLong(upg.allapk_size) > NumberUtils.getLong(upg.incrementalapk_size)) {
            long savedSize = NumberUtils.getLong(upg.allapk_size) - NumberUtils.getLong(upg.incrementalapk_size);
            String savedSizeText = Formatter.formatFileSize(mContext, savedSize);
            dispersionSize.setText(savedSizeText);
        }

        //content
        LinearLayout dialogContentArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_content_are);
        LinearLayout dialogWordConArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_content_wordCon_area);
        TextView dialogWordCon = (TextView) dialog.findViewById(R.id.custom_dialog_content_wordCon_tv);
        dialogContentArea.setVisibility(View.VISIBLE);
        dialogWordConArea.setVisibility(View.VISIBLE);
        dialogWordCon.setText(content);
        //bottom
        DialogUtil.ClickBtnOKListener mClickBtnPatchListener = new DialogUtil.ClickBtnOKListener(dialog, okPatchListener,false);
        DialogUtil.ClickBtnOKListener mClickBtnAllListener = new DialogUtil.ClickBtnOKListener(dialog, okAllListener,false);

        LinearLayout dialogBottomArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_three_buttom_are);
        Button btn1 = (Button) dialog.findViewById(R.id.custom_dialog_three_buttom_1);
        Button btn2 = (Button) dialog.findViewById(R.id.custom_dialog_three_buttom_2);
        Button btn3 = (Button) dialog.findViewById(R.id.custom_dialog_three_buttom_3);
        dialogBottomArea.setVisibility(View.VISIBLE);
        // btnStr must hold at least three labels in the order patch, full, cancel, matching the
        // listeners wired below; a shorter array throws ArrayIndexOutOfBoundsException before the
        // dialog is shown.
        btn1.setText(btnStr[0]);
        btn2.setText(btnStr[1]);
        btn3.setText(btnStr[2]);
        //listeners
        btn1.setOnClickListener(mClickBtnPatchListener);
        btn2.setOnClickListener(mClickBtnAllListener);
        btn3.setOnClickListener(new DialogUtil.ClickBtnCancelListener(dialog, cancelListener));
        dialog.show();
        return dialog;
    }

    /**主要用于 what 一个ok按钮的dialog
     * @param:@param title
     * @param:@param content
     * @param:@param sureStr
     * @param:@param okListener
     * @return:Dialog
     */
    public Dialog showCustomDialog_TWB(String title, String content,
                                         String sureStr, BtnClickOkIF okListener) {
        // Single-button variant on mContext: only the one-button footer is shown, and its button
        // runs okListener and then dismisses; a tap outside closes without calling okListener.
        Dialog dialog = new Dialog(mContext, R.style.custom_dialog);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        windowParams.width = PublicFun.getWidthMin(mContext);
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(windowParams);
        windowParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(windowParams);
        //top
        LinearLayout dialogTopTitleArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_top_title_area);
        TextView titleTv = (TextView) dialog.findViewById(R.id.custom_dialog_top_title);
        dialogTopTitleArea.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(title);
        //content
        LinearLayout dialogContentArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_content_are);
        LinearLayout dialogWordConArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_content_wordCon_area);
        TextView dialogWordCon = (TextView) dialog.findViewById(R.id.custom_dialog_content_wordCon_tv);
        dialogContentArea.setVisibility(View.VISIBLE);
        dialogWordConArea.setVisibility(View.VISIBLE);
        dialogWordCon.setText(content);
        //bottom
        LinearLayout dialogBottomArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_one_buttom_are);
        Button btnOK = (Button) dialog.findViewById(R.id.custom_dialog_one_buttom_btn);
        dialogBottomArea.setVisibility(View.VISIBLE);
        btnOK.setText(sureStr);
        //listeners
        DialogUtil.ClickBtnOKListener mClickBtnOKListener = new DialogUtil.ClickBtnOKListener(dialog, okListener,false);
        btnOK.setOnClickListener(mClickBtnOKListener);
        dialog.show();
        return dialog;
    }

    /**主要用于 twcoc  带一个checkbox 的dialog
     * @param:@param title
     * @param:@param content
     * @param:@param checkBoxStr
     * @param:@param sureStr
     * @param:@param okListener
     * @param:@param quitStr
     * @param:@param cancelListener
     * @return:Dialog
     */
    public Dialog showCustomDialog_TWCOC(String title, String content,
            String checkBoxStr, String sureStr, BtnCheckBoxClickOkIF okListener, String quitStr,
            BtnCheckBoxClickCancelIF cancelListener) {
        // Single-checkbox dialog with OK and Cancel; the tick lives in mCheckArry[0], not in any
        // field of this method.
        final Dialog dialog = new Dialog(mContext, R.style.custom_dialog);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        windowParams.width = PublicFun.getWidthMin(mContext);
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(windowParams);
        windowParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(windowParams);
        Log.i(TAG, "DialogUtil showCustomDialog_WCOC windowParams: width---" + windowParams.width
                + " windowParams.height -- " + windowParams.height + " PublicFun.getWidthMin(mContext): "
                + PublicFun.getWidthMin(mContext));
        //top
        LinearLayout dialogTopTitleArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_top_title_area);
        TextView titleTv = (TextView) dialog.findViewById(R.id.custom_dialog_top_title);
        dialogTopTitleArea.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(title);
        //content(checkbox)
        LinearLayout dialogContentArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_content_are);
        LinearLayout dialogCBWordConArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_content_cbWordCon_area);
        TextView dialogContectTv = (TextView) dialog.findViewById(R.id.custom_dialog_content_cbWordCon_tv);
        final CheckBox dialogCheckBox = (CheckBox) dialog.findViewById(R.id.custom_dialog_content_cbWordCon_cb);
        dialogContentArea.setVisibility(View.VISIBLE);
        dialogCBWordConArea.setVisibility(View.VISIBLE);
        dialogContectTv.setText(content);
        dialogCheckBox.setText(checkBoxStr);
        // 根据选中状态展示相关图片
        if (mCheckArry[0]) {
            dialogCheckBox.setButtonDrawable(R.drawable.dialog_choice_onclick);
        } else {
            dialogCheckBox.setButtonDrawable(R.drawable.dialog_choice_unonclick);
        }

        // set checkbox listener
        dialogCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips slot 0 and swaps the drawable to match, keeping image and array
                // in step. Example: starting from false, one tap stores true and shows the ticked
                // image, and a second tap returns both to false.
                mCheckArry[0] = !mCheckArry[0];
                if (mCheckArry[0]) {
                    dialogCheckBox.setButtonDrawable(R.drawable.dialog_choice_onclick);
                } else {
                    dialogCheckBox.setButtonDrawable(R.drawable.dialog_choice_unonclick);
                }
            }
        });
        //bottom
        LinearLayout dialogBottomArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_two_buttom_are);
        Button btnOK = (Button) dialog.findViewById(R.id.custom_dialog_two_buttom_okbtn);
        Button btnCancle = (Button) dialog.findViewById(R.id.custom_dialog_two_buttom_cancelbtn);
        dialogBottomArea.setVisibility(View.VISIBLE);
        btnOK.setText(sureStr);
        btnCancle.setText(quitStr);
        //listeners
        DialogUtil.ClickCheckBoxBtnOKListener mClickBtnOKListener = new DialogUtil.ClickCheckBoxBtnOKListener(dialog,
                okListener);
        btnOK.setOnClickListener(mClickBtnOKListener);
        btnCancle.setOnClickListener(new DialogUtil.ClickCheckBoxBtnCancelListener(dialog, cancelListener));
        dialog.show();
        return dialog;
    }

    /**主要用于 twccoc  带两个checkbox 的dialog
     * @param:@param title
     * @param:@param content
     * @param:@param checkBoxStr
     * @param:@param checkBoxStr2
     * @param:@param sureStr
     * @param:@param okListener
     * @param:@param quitStr
     * @param:@param cancelListener
     * @return:Dialog
     */
    public Dialog showCustomDialog_TWCCOC(String title, String content,String checkBoxStr, String checkBoxStr2,
                                            String sureStr, BtnCheckBoxClickOkIF okListener, String quitStr,
                                            BtnCheckBoxClickCancelIF cancelListener) {
        // Two-checkbox dialog; the boxes map to mCheckArry[0] and mCheckArry[1], so the array
        // needs at least two entries.
        final Dialog dialog = new Dialog(mContext, R.style.custom_dialog);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        windowParams.width = PublicFun.getWidthMin(mContext);
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(windowParams);
        windowParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(windowParams);
        Log.i(TAG, "DialogUtil showCustomDialog_WCOC windowParams: width---" + windowParams.width
                + " windowParams.height -- " + windowParams.height + " PublicFun.getWidthMin(mContext): "
                + PublicFun.getWidthMin(mContext));
        //top
        LinearLayout dialogTopTitleArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_top_title_area);
        TextView titleTv = (TextView) dialog.findViewById(R.id.custom_dialog_top_title);
        dialogTopTitleArea.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(title);
        //content(checkbox)
        LinearLayout dialogContentArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_content_are);
        LinearLayout dialogCBWordConArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_content_cbWordCon_area);
        TextView dialogContectTv = (TextView) dialog.findViewById(R.id.custom_dialog_content_cbWordCon_tv);
        final CheckBox dialogCheckBox = (CheckBox) dialog.findViewById(R.id.custom_dialog_content_cbWordCon_cb);
        final CheckBox dialogCheckBox2 = (CheckBox) dialog.findViewById(R.id.custom_dialog_content_cbWordCon_cb2);
        dialogContentArea.setVisibility(View.VISIBLE);
        dialogCBWordConArea.setVisibility(View.VISIBLE);
        dialogContectTv.setText(content);
        dialogCheckBox.setText(checkBoxStr);
        // The second checkbox is made visible only by this method; the other checkbox dialogs
        // leave it as the layout has it.
        dialogCheckBox2.setVisibility(View.VISIBLE);
        dialogCheckBox2.setText(checkBoxStr2);

        // 根据选中状态展示相关图片
        if (mCheckArry[0]) {
            dialogCheckBox.setButtonDrawable(R.drawable.dialog_choice_onclick);
        } else {
            dialogCheckBox.setButtonDrawable(R.drawable.dialog_choice_unonclick);
        }
        // The second box gets its starting image from its own slot, independent of the first.
        if (mCheckArry[1]) {
            dialogCheckBox2.setButtonDrawable(R.drawable.dialog_choice_onclick);
        } else {
            dialogCheckBox2.setButtonDrawable(R.drawable.dialog_choice_unonclick);
        }

        // set checkbox listener
        dialogCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckArry[0] = !mCheckArry[0];
                if (mCheckArry[0]) {
                    dialogCheckBox.setButtonDrawable(R.drawable.dialog_choice_onclick);
                } else {
                    dialogCheckBox.setButtonDrawable(R.drawable.dialog_choice_unonclick);
                }
            }
        });
        dialogCheckBox2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips only slot 1, so the two boxes never affect each other's state or image.
                mCheckArry[1] = !mCheckArry[1];
                if (mCheckArry[1]) {
                    dialogCheckBox2.setButtonDrawable(R.drawable.dialog_choice_onclick);
                } else {
                    dialogCheckBox2.setButtonDrawable(R.drawable.dialog_choice_unonclick);
                }
            }
        });
        //bottom
        LinearLayout dialogBottomArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_two_buttom_are);
        Button btnOK = (Button) dialog.findViewById(R.id.custom_dialog_two_buttom_okbtn);
        Button btnCancle = (Button) dialog.findViewById(R.id.custom_dialog_two_buttom_cancelbtn);
        dialogBottomArea.setVisibility(View.VISIBLE);
        btnOK.setText(sureStr);
        btnCancle.setText(quitStr);
        //listeners
        DialogUtil.ClickCheckBoxBtnOKListener mClickBtnOKListener = new DialogUtil.ClickCheckBoxBtnOKListener(dialog,
                okListener);
        btnOK.setOnClickListener(mClickBtnOKListener);
        btnCancle.setOnClickListener(new DialogUtil.ClickCheckBoxBtnCancelListener(dialog, cancelListener));
        dialog.show();
        return dialog;
    }

    /**主要用于 tiwoc  带上方文字和图片的dialog
     * @param:@param title
     * @param:@param textTop
     * @param:@param imgResId
     * @param:@param sureStr
     * @param:@param okListener
     * @param:@param quitStr
     * @param:@param cancelListener
     * @return:Dialog
     */
    public Dialog showCustomDialog_TIWOC(String title, String textTop, int imgResId, String sureStr,
            BtnClickOkIF okListener, String quitStr, BtnCancelIF cancelListener) {
        // Content is a caption above an image instead of plain text.
        Dialog dialog = new Dialog(mContext, R.style.custom_dialog);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        windowParams.width = PublicFun.getWidthMin(mContext);
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(windowParams);
        windowParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(windowParams);
        //top
        LinearLayout dialogTopTitleArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_top_title_area);
        TextView titleTv = (TextView) dialog.findViewById(R.id.custom_dialog_top_title);
        dialogTopTitleArea.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(title);
        //content
        LinearLayout dialogContentArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_content_are);
        LinearLayout dialogContentImgWordArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_content_imgWordCon_area);
        TextView dialogImgWTop = (TextView) dialog.findViewById(R.id.custom_dialog_content_imgWordCon_top);
        ImageView dialogImgW = (ImageView) dialog.findViewById(R.id.custom_dialog_content_imgWordCon_im);
        dialogContentArea.setVisibility(View.VISIBLE);
        dialogContentImgWordArea.setVisibility(View.VISIBLE);
        dialogImgWTop.setText(textTop);
        // imgResId must be a drawable resource id; it is shown below the textTop caption.
        dialogImgW.setImageResource(imgResId);
        //bottom
        LinearLayout dialogBottomArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_two_buttom_are);
        Button btnOK = (Button) dialog.findViewById(R.id.custom_dialog_two_buttom_okbtn);
        Button btnCancle = (Button) dialog.findViewById(R.id.custom_dialog_two_buttom_cancelbtn);
        dialogBottomArea.setVisibility(View.VISIBLE);
        btnOK.setText(sureStr);
        btnCancle.setText(quitStr);
        //listeners
        DialogUtil.ClickBtnOKListener mClickBtnOKListener = new DialogUtil.ClickBtnOKListener(dialog, okListener,false);
        btnOK.setOnClickListener(mClickBtnOKListener);
        btnCancle.setOnClickListener(new DialogUtil.ClickBtnCancelListener(dialog, cancelListener));
        dialog.show();
        return dialog;
    }

    /**主要用于 tpwc  带进度文字和一个取消按钮的dialog
     * @param:@param title
     * @param:@param content
     * @param:@param quitStr
     * @param:@param cancelListener
     * @return:Dialog
     */
    public Dialog showCustomDialog_TPWC(String title, String content, String quitStr,
            BtnCancelIF cancelListener) {
        // Shows the progress area of the layout with content as its caption and a single footer
        // button that acts as cancel.
        Log.i(TAG, " showCustomDialog_TPWC start");
        Dialog dialog = new Dialog(mContext, R.style.custom_dialog);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        windowParams.width = PublicFun.getWidthMin(mContext);
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(windowParams);
        windowParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(windowParams);

        //top
        LinearLayout dialogTopTitleArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_top_title_area);
        TextView titleTv = (TextView) dialog.findViewById(R.id.custom_dialog_top_title);
        dialogTopTitleArea.setVisibility(View.VISIBLE);
        titleTv.setText(title);
        //progressBar
        LinearLayout dialogTopArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_content_are);
        dialogTopArea.setVisibility(View.VISIBLE);
        //bar
        LinearLayout dialogTopProArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_content_progressBar_area);
        TextView dialogTopProTV = (TextView) dialog.findViewById(R.id.custom_dialog_content_progressBar_text);
        dialogTopProArea.setVisibility(View.VISIBLE);
        dialogTopProTV.setVisibility(View.VISIBLE);
        dialogTopProTV.setText(content);
        //button
        LinearLayout btnLL = (LinearLayout) dialog.findViewById(R.id.custom_dialog_one_buttom_are);
        btnLL.setVisibility(View.VISIBLE);
        // The one-button footer's button serves as cancel: tapping it calls cancelListener and
        // dismisses, while a tap outside closes the dialog without calling cancelListener.
        Button btnCancel = (Button) dialog.findViewById(R.id.custom_dialog_one_buttom_btn);
        btnCancel.setText(quitStr);
        //listeners
        btnCancel.setOnClickListener(new DialogUtil.ClickBtnCancelListener(dialog, cancelListener));

        dialog.show();

        Log.i(TAG, " showCustomDialog_TPWC end");
        return dialog;
    }

    /**主要用于 twcb  带checkbox和一个按钮的dialog
     * @param:@param title
     * @param:@param content
     * @param:@param checkBoxStr
     * @param:@param cancel
     * @param:@param okListener
     * @return:Dialog
     */
    public Dialog showCustomDialog_TWCB(String title, String content,
            String checkBoxStr, String cancel, final BtnCheckBoxClickOkIF okListener) {

        // Checkbox dialog with a single footer button; the tick lives in mCheckArry[0] as in
        // showCustomDialog_TWCOC.
        final Dialog dialog = new Dialog(mContext, R.style.custom_dialog);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        windowParams.width = PublicFun.getWidthMin(mContext);
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(windowParams);
        windowParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(windowParams);
        Log.i(TAG, "DialogUtil showCustomDialog_WCOC windowParams: width---" + windowParams.width
                + " windowParams.height -- " + windowParams.height + " PublicFun.getWidthMin(mContext): "
                + PublicFun.getWidthMin(mContext));
        //top
        LinearLayout dialogTopTitleArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_top_title_area);
        TextView titleTv = (TextView) dialog.findViewById(R.id.custom_dialog_top_title);
        dialogTopTitleArea.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(title);
        //content(checkbox)
        LinearLayout dialogContentArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_content_are);
        LinearLayout dialogCBWordConArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_content_cbWordCon_area);
        TextView dialogContectTv = (TextView) dialog.findViewById(R.id.custom_dialog_content_cbWordCon_tv);
        final CheckBox dialogCheckBox = (CheckBox) dialog.findViewById(R.id.custom_dialog_content_cbWordCon_cb);
        dialogContentArea.setVisibility(View.VISIBLE);
        dialogCBWordConArea.setVisibility(View.VISIBLE);
        dialogContectTv.setText(content);
        dialogCheckBox.setText(checkBoxStr);
        // 根据选中状态展示相关图片
        if (mCheckArry[0]) {
            dialogCheckBox.setButtonDrawable(R.drawable.dialog_choice_onclick);
        } else {
            dialogCheckBox.setButtonDrawable(R.drawable.dialog_choice_unonclick);
        }

        // set checkbox listener
        dialogCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckArry[0] = !mCheckArry[0];
                if (mCheckArry[0]) {
                    dialogCheckBox.setButtonDrawable(R.drawable.dialog_choice_onclick);
                } else {
                    dialogCheckBox.setButtonDrawable(R.drawable.dialog_choice_unonclick);
                }
            }

        });

        //button
        LinearLayout btnLL = (LinearLayout) dialog.findViewById(R.id.custom_dialog_one_buttom_are);
        btnLL.setVisibility(View.VISIBLE);
        Button btn = (Button) dialog.findViewById(R.id.custom_dialog_one_buttom_btn);
        // The button takes its label from the cancel argument but is wired to okListener through
        // ClickCheckBoxBtnOKListener, so any tap on it reports mCheckArry and closes the dialog.
        btn.setText(cancel);

        DialogUtil.ClickCheckBoxBtnOKListener mClickBtnOKListener = new DialogUtil.ClickCheckBoxBtnOKListener(dialog, okListener);
        btn.setOnClickListener(mClickBtnOKListener);

        dialog.show();
        return dialog;
    }

    /**主要用于 two watch oc ，中间有一个progressbar
     * @param:@param title
     * @param:@param content
     * @param:@param sureStr
     * @param:@param okListener
     * @param:@param quitStr
     * @param:@param cancelListener
     * @return:Dialog
     */
    public Dialog showCustomDialog_TPWOC(String title, String content,
            String sureStr, BtnClickOkIF okListener, String quitStr, BtnCancelIF cancelListener) {
        // Same progress-area content as showCustomDialog_TPWC, but with the two-button footer, so
        // there is a separate OK callback.
        Dialog dialog = new Dialog(mContext, R.style.custom_dialog);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        windowParams.width = PublicFun.getWidthMin(mContext);
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(windowParams);
        windowParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(windowParams);
        //top
        LinearLayout dialogTopTitleArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_top_title_area);
        TextView titleTv = (TextView) dialog.findViewById(R.id.custom_dialog_top_title);
        dialogTopTitleArea.setVisibility(View.VISIBLE);
        titleTv.setText(title);
        //progressBar
        LinearLayout dialogTopArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_content_are);
        dialogTopArea.setVisibility(View.VISIBLE);
        //bar
        LinearLayout dialogTopProArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_content_progressBar_area);
        TextView dialogTopProTV = (TextView) dialog.findViewById(R.id.custom_dialog_content_progressBar_text);
        dialogTopProArea.setVisibility(View.VISIBLE);
        dialogTopProTV.setVisibility(View.VISIBLE);
        dialogTopProTV.setText(content);
        //bottom
        LinearLayout dialogBottomArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_two_buttom_are);
        Button btnOK = (Button) dialog.findViewById(R.id.custom_dialog_two_buttom_okbtn);
        Button btnCancle = (Button) dialog.findViewById(R.id.custom_dialog_two_buttom_cancelbtn);
        dialogBottomArea.setVisibility(View.VISIBLE);
        btnOK.setText(sureStr);
        btnCancle.setText(quitStr);
        //listeners
        DialogUtil.ClickBtnOKListener mClickBtnOKListener = new DialogUtil.ClickBtnOKListener(dialog, okListener,false);
        btnOK.setOnClickListener(mClickBtnOKListener);
        btnCancle.setOnClickListener(new DialogUtil.ClickBtnCancelListener(dialog, cancelListener));
        dialog.show();
        return dialog;
    }

    /**主要用于 tcwoc 带五个checkbox选项的dialog
     * @param:@param title
     * @param:@param cbStr
     * @param:@param sureStr
     * @param:@param okListener
     * @param:@param quitStr
     * @param:@param cancelListener
     * @return:Dialog
     */
    public Dialog showCustomDialog_TCWOC(String title, String[] cbStr,
                                          String sureStr, BtnCheckBoxClickOkIF okListener, String quitStr, BtnCancelIF cancelListener) {
        // Five-checkbox dialog; the five boxes map to mCheckArry slots 0 to 4 in display order.
        Dialog dialog = new Dialog(mContext, R.style.custom_dialog);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        windowParams.width = PublicFun.getWidthMin(mContext);
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(windowParams);
        windowParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(windowParams);
        //top
        LinearLayout dialogTopTitleArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_top_title_area);
        TextView titleTv = (TextView) dialog.findViewById(R.id.custom_dialog_top_title);
        dialogTopTitleArea.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(title);
        //content
        LinearLayout dialogContentArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_content_are);
        LinearLayout dialogCBFiveConArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_content_cboxfive_area);
        dialogContentArea.setVisibility(View.VISIBLE);
        dialogCBFiveConArea.setVisibility(View.VISIBLE);
        // The five checkbox views are fixed by the layout; cbId lists their ids in display order,
        // so position i of dialogCheckBox, cbId and mCheckArry all refer to the same row.
        final CheckBox[] dialogCheckBox = new CheckBox[5];
        final int[] cbId = {R.id.custom_dialog_content_cboxfive_firstCB, R.id.custom_dialog_content_cboxfive_secondCB,
                R.id.custom_dialog_content_cboxfive_thirdCB, R.id.custom_dialog_content_cboxfive_fourthCB,
                R.id.custom_dialog_content_cboxfive_fifthCB};
        // Runs exactly five times whatever cbStr holds, so mCheckArry needs at least five entries.
        // Labels past cbStr.length are left as the layout has them. Example: three labels fill
        // rows 0 to 2, while rows 3 and 4 keep their layout text but still toggle their slots.
        for (int i = 0; i < dialogCheckBox.length; i++) {
            // index is a final copy of i so that each anonymous click listener captures its own
            // row number; Java does not let an inner class capture the loop variable i, which
            // changes on every pass.
            final int index = i;
            dialogCheckBox[index] = (CheckBox) dialog.findViewById(cbId[index]);
            if (index < cbStr.length) {
                dialogCheckBox[index].setText(cbStr[index]);
            }
            // 根据选中状态展示相关图片
            if (mCheckArry[index]) {
                dialogCheckBox[index].setButtonDrawable(R.drawable.dialog_choice_onclick);
            } else {
                dialogCheckBox[index].setButtonDrawable(R.drawable.dialog_choice_unonclick);
            }
            dialogCheckBox[index].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCheckArry[index] = !mCheckArry[index];
                    if (mCheckArry[index]) {
                        dialogCheckBox[index].setButtonDrawable(R.drawable.dialog_choice_onclick);
                    } else {
                        dialogCheckBox[index].setButtonDrawable(R.drawable.dialog_choice_unonclick);
                    }
                }

            });
        }

        //bottom
        LinearLayout dialogBottomArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_two_buttom_are);
        Button btnOK = (Button) dialog.findViewById(R.id.custom_dialog_two_buttom_okbtn);
        Button btnCancle = (Button) dialog.findViewById(R.id.custom_dialog_two_buttom_cancelbtn);
        dialogBottomArea.setVisibility(View.VISIBLE);
        btnOK.setText(sureStr);
        btnCancle.setText(quitStr);
        //listeners
        DialogUtil.ClickCheckBoxBtnOKListener mClickBtnOKListener = new DialogUtil.ClickCheckBoxBtnOKListener(dialog,
                okListener);
        btnOK.setOnClickListener(mClickBtnOKListener);
        // OK reports mCheckArry through ClickCheckBoxBtnOKListener, while Cancel uses the plain
        // ClickBtnCancelListener, whose callback takes no selection.
        btnCancle.setOnClickListener(new DialogUtil.ClickBtnCancelListener(dialog, cancelListener));
        dialog.show();
        return dialog;
    }

    /**主要用于 teoc  带一条文本编辑框dialog的传参接口
     * @param:@param title
     * @param:@param content
     * @param:@param sureStr
     * @param:@param okListener
     * @param:@param quitStr
     * @param:@param cancelListener
     * @return:Dialog
     */
    public Dialog showCustomDialog_TEOC(String title, String content,
            String sureStr, BtnEditClickOkIF okListener, String quitStr, BtnCancelIF cancelListener) {
        // One-line text-input dialog prefilled with content; OK returns the edited text.
        Dialog dialog = new Dialog(mContext, R.style.custom_dialog);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        windowParams.width = PublicFun.getWidthMin(mContext);
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(windowParams);
        windowParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(windowParams);
        //top
        LinearLayout dialogTopTitleArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_top_title_area);
        TextView titleTv = (TextView) dialog.findViewById(R.id.custom_dialog_top_title);
        dialogTopTitleArea.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(title);
        //content
        LinearLayout dialogContentArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_content_edit_area);
        EditText dialogContentET = (EditText) dialog.findViewById(R.id.custom_dialog_content_edit);
        dialogContentArea.setVisibility(View.VISIBLE);
        dialogContentET.setVisibility(View.VISIBLE);
        dialogContentET.setText(content);
        // Installed after setText, so a longer initial content stays as given; the 20-character
        // cap, counted in Java chars, limits only later typing and pasting.
        dialogContentET.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
        //bottom
        LinearLayout dialogBottomArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_two_buttom_are);
        Button btnOK = (Button) dialog.findViewById(R.id.custom_dialog_two_buttom_okbtn);
        Button btnCancle = (Button) dialog.findViewById(R.id.custom_dialog_two_buttom_cancelbtn);
        dialogBottomArea.setVisibility(View.VISIBLE);
        btnOK.setText(sureStr);
        btnCancle.setText(quitStr);
        //listeners
        DialogUtil.ClickEditBoxBtnOKListener mClickBtnOKListener = new DialogUtil.ClickEditBoxBtnOKListener(
                dialogContentET, dialog, okListener);
        btnOK.setOnClickListener(mClickBtnOKListener);
        btnCancle.setOnClickListener(new DialogUtil.ClickBtnCancelListener(dialog, cancelListener));
        dialog.show();
        return dialog;
    }

    /**主要用于 tteoc  带两条文本编辑框的dialog的传参接口
     * @param:@param title
     * @param:@param titleStr
     * @param:@param urlStr
     * @param:@param sureStr
     * @param:@param okListener
     * @param:@param quitStr
     * @param:@param cancelListener
     * @return:Dialog
     */
    public Dialog showCustomDialog_TTEOC(String title, String titleStr, String urlStr,
            String sureStr, BtnEditClickOkIF okListener, String quitStr, BtnCancelIF cancelListener) {
        Dialog dialog = new Dialog(mContext, R.style.custom_dialog);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        windowParams.width = PublicFun.getWidthMin(mContext);
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(windowParams);
        windowParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(windowParams);
        //top
        LinearLayout dialogTopTitleArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_top_title_area);
        TextView titleTv = (TextView) dialog.findViewById(R.id.custom_dialog_top_title);
        dialogTopTitleArea.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(title);
        //content
        LinearLayout dialogContentArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_content_two_edit_area);
        EditText firstET = (EditText) dialog.findViewById(R.id.quicklink_add_title);
        EditText secondET = (EditText) dialog.findViewById(R.id.quicklink_add_url);
        dialogContentArea.setVisibility(View.VISIBLE);
        firstET.setText(titleStr);
        secondET.setText(urlStr);
        // Overrides LengthFilter.filter without calling the parent, so the limit that applies is
        // the one computed below from PublicFun.getCharacterNum, not a plain char count of 60.
        InputFilter[] filters = { new InputFilter.LengthFilter(60) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                int destLen = PublicFun.getCharacterNum(dest.toString());
                int sourceLen = PublicFun.getCharacterNum(source.toString());
                // The whole current text plus the whole incoming chunk must not exceed 60 units,
                // otherwise the chunk is rejected in full and a toast is shown. Example: current
                // text counting 58 plus a paste counting 3 gives 61, so nothing is inserted; a
                // paste counting 2 gives 60 and is accepted.
                if (destLen + sourceLen > 60) {
                    Toast.makeText(mContext, mContext.getString(R.string.maxi_edit), Toast.LENGTH_SHORT).show();
                    // Returning an empty string makes the framework insert nothing in place of the
                    // typed or pasted text; returning source unchanged accepts it as is.
                    source = "";
                }
                return source;
            }
        } };
        // Only the first field is limited; the second field has no filter.
        firstET.setFilters(filters);
        //bottom
        LinearLayout dialogBottomArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_two_buttom_are);
        Button btnOK = (Button) dialog.findViewById(R.id.custom_dialog_two_buttom_okbtn);
        Button btnCancle = (Button) dialog.findViewById(R.id.custom_dialog_two_buttom_cancelbtn);
        dialogBottomArea.setVisibility(View.VISIBLE);
        btnOK.setText(sureStr);
        btnCancle.setText(quitStr);
        //listeners
        DialogUtil.ClickTwoEditBoxBtnOKListener mClickBtnOKListener = new DialogUtil.ClickTwoEditBoxBtnOKListener(
                firstET, secondET, dialog, okListener);
        btnOK.setOnClickListener(mClickBtnOKListener);
        btnCancle.setOnClickListener(new DialogUtil.ClickBtnCancelListener(dialog, cancelListener));
        dialog.show();
        return dialog;
    }

    /**主要用于 ttecoc  带两条文本编辑框和一个checkbox dialog的传参接口
     * @param:@param title
     * @param:@param titleStr
     * @param:@param urlStr
     * @param:@param isCheckBoxShow
     * @param:@param sureStr
     * @param:@param okListener
     * @param:@param quitStr
     * @param:@param cancelListener
     * @return:Dialog
     */
    public Dialog showCustomDialog_TTECOC(String title, String titleStr, String urlStr,boolean isCheckBoxShow,
            String sureStr, BtnEditCheckBoxClickOkIF okListener, String quitStr, BtnCancelIF cancelListener) {
        Dialog dialog = new Dialog(mContext, R.style.custom_dialog);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        windowParams.width = PublicFun.getWidthMin(mContext);
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(windowParams);
        windowParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(windowParams);
        //top
        LinearLayout dialogTopTitleArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_top_title_area);
        TextView titleTv = (TextView) dialog.findViewById(R.id.custom_dialog_top_title);
        dialogTopTitleArea.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(title);
        //content
        LinearLayout dialogContentArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_content_two_edit_checkbox_area);
        EditText firstET = (EditText) dialog.findViewById(R.id.bookmark_add_title);
        EditText secondET = (EditText) dialog.findViewById(R.id.bookmark_add_url);
        CheckBox cb = (CheckBox) dialog.findViewById(R.id.bookmark_add_quicklink);
        Log.i(TAG, "showCustomDialog_TTECOC isCheckBoxShow: "+isCheckBoxShow);
        // The checkbox starts unchecked on every call and is GONE unless isCheckBoxShow is true; a
        // hidden checkbox therefore reports false to the callback.
        cb.setChecked(false);
        if(!isCheckBoxShow){
            cb.setVisibility(View.GONE);
        }else{
            cb.setVisibility(View.VISIBLE);
        }
        dialogContentArea.setVisibility(View.VISIBLE);
        firstET.setText(titleStr);
        secondET.setText(urlStr);
        // The same 60-unit rule as in showCustomDialog_TTEOC: the whole incoming chunk is rejected
        // with a toast when current plus new text would exceed 60.
        InputFilter[] filters = { new InputFilter.LengthFilter(60) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                int destLen = PublicFun.getCharacterNum(dest.toString());
                int sourceLen = PublicFun.getCharacterNum(source.toString());
                if (destLen + sourceLen > 60) {
                    Toast.makeText(mContext, mContext.getString(R.string.maxi_edit), Toast.LENGTH_SHORT).show();
                    source = "";
                }
                return source;
            }
        } };
        firstET.setFilters(filters);
        //bottom
        LinearLayout dialogBottomArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_two_buttom_are);
        Button btnOK = (Button) dialog.findViewById(R.id.custom_dialog_two_buttom_okbtn);
        Button btnCancle = (Button) dialog.findViewById(R.id.custom_dialog_two_buttom_cancelbtn);
        dialogBottomArea.setVisibility(View.VISIBLE);
        btnOK.setText(sureStr);
        btnCancle.setText(quitStr);
        //listeners
        DialogUtil.ClickTwoEditCheckBoxBtnOKListener mClickBtnOKListener = new DialogUtil.ClickTwoEditCheckBoxBtnOKListener(
                firstET, secondET, cb, dialog, okListener);
        btnOK.setOnClickListener(mClickBtnOKListener);
        btnCancle.setOnClickListener(new DialogUtil.ClickBtnCancelListener(dialog, cancelListener));
        dialog.show();
        return dialog;
    }

    /**获取radiobutton的 makerdialog
     * @param:@param title
     * @param:@param rbStr
     * @param:@param sureStr
     * @param:@param okListener
     * @param:@param quitStr
     * @param:@param cancelListener
     * @param:@return
     * @return:Dialog
     */
    @SuppressLint("ResourceAsColor")
    public Dialog showCustomDialog_TRWOC(String title, String[] rbStr, String sureStr,
            BtnRadioGroupClickIF okListener, String quitStr, BtnRadioGroupClickIF cancelListener) {
        // One radio button is built per mCheckArry entry and labelled from the matching rbStr
        // entry, so a null array or a length mismatch returns null without showing anything, and
        // callers must handle that. Example: the default five-slot array with three labels returns
        // null.
        if (mCheckArry == null || rbStr == null || (mCheckArry.length != rbStr.length)) {
            Log.w(TAG, "showCustomDialog_TRWOC error!");
            return null;
        }

        Dialog dialog = new Dialog(mContext, R.style.custom_dialog);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        windowParams.width = PublicFun.getWidthMin(mContext);
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(windowParams);
        windowParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(windowParams);
        //top
        LinearLayout dialogTopTitleArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_top_title_area);
        TextView titleTv = (TextView) dialog.findViewById(R.id.custom_dialog_top_title);
        dialogTopTitleArea.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(title);
        //RadioGroup
        LinearLayout dialogContentArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_content_radiogroup_area);
        RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radioGroup);
        dialogContentArea.setVisibility(View.VISIBLE);
        radioGroup.setVisibility(View.VISIBLE);
        // Attached before the buttons are added, because RadioGroup reports a child that is added
        // already checked through this listener; that is how a preselected entry reaches
        // mRadioCheckedIndex without a tap.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId equals the position given by setId below, so the stored value doubles
                // as an index into rbStr.
                mRadioCheckedIndex = checkedId;
            }
        });
        //加入数据
        for (int i = 0; i < mCheckArry.length; i++) {
            // Buttons are created in code so the number of options follows mCheckArry's length.
            RadioButton radioButton = new RadioButton(mContext);
            radioButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Ids 0 to n-1 are what make checkedId usable as an index; other ids would change the
            // value passed to the callbacks. Example: with three labels and mCheckArry {false,
            // true, false}, the second button is added checked and mRadioCheckedIndex becomes 1.
            radioButton.setId(i);
            radioButton.setButtonDrawable(R.drawable.dialog_radio_selector);
            radioButton.setTextColor(mContext.getResources().getColor(R.color.msg_set_titlecolor));//字体颜色
            // If more than one entry is true, RadioGroup unchecks the earlier one as each checked
            // button is added, so only the last checked entry stays selected.
            radioButton.setChecked(mCheckArry[i]);
            radioButton.setText(rbStr[i]);
            radioGroup.addView(radioButton);
        }
        //bottom
        LinearLayout dialogBottomArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_two_buttom_are);
        Button btnOK = (Button) dialog.findViewById(R.id.custom_dialog_two_buttom_okbtn);
        Button btnCancle = (Button) dialog.findViewById(R.id.custom_dialog_two_buttom_cancelbtn);
        dialogBottomArea.setVisibility(View.VISIBLE);
        btnOK.setText(sureStr);
        btnCancle.setText(quitStr);
        //listeners
        btnOK.setOnClickListener(new ClickRadioGroupBtnOKListener(dialog, okListener));
        btnCancle.setOnClickListener(new ClickRadioGroupBtnOKListener(dialog, cancelListener));
        dialog.show();
        return dialog;
    }

    /**主要用于 twbbb  带3个按钮的dialog的传参接口
     * @param:@param title
     * @param:@param content
     * @param:@param btnStr
     * @param:@param listener1
     * @param:@param listener2
     * @param:@param listener3
     * @return:Dialog
     */
    public Dialog showCustomDialog_TWBBB(String title, String content, String[] btnStr,
            BtnClickOkIF listener1, final BtnClickOkIF listener2, final BtnClickOkIF listener3) {
        // Three-button dialog in which every button runs its own BtnClickOkIF callback; none of
        // them is treated as cancel.
        Dialog dialog = new Dialog(mContext, R.style.custom_dialog);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        windowParams.width = PublicFun.getWidthMin(mContext);
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(windowParams);
        windowParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(windowParams);
        //top
        LinearLayout dialogTopTitleArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_top_title_area);
        TextView titleTv = (TextView) dialog.findViewById(R.id.custom_dialog_top_title);
        dialogTopTitleArea.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(title);

        LinearLayout dialogContentArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_content_wordCon_area);
        dialogContentArea.setVisibility(View.VISIBLE);
        TextView tv = (TextView) dialog.findViewById(R.id.custom_dialog_content_wordCon_tv);
        tv.setText(content);

        LinearLayout dialogBottomArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_three_buttom_are);
        Button btn1 = (Button) dialog.findViewById(R.id.custom_dialog_three_buttom_1);
        Button btn2 = (Button) dialog.findViewById(R.id.custom_dialog_three_buttom_2);
        Button btn3 = (Button) dialog.findViewById(R.id.custom_dialog_three_buttom_3);
        dialogBottomArea.setVisibility(View.VISIBLE);
        // btnStr needs at least three labels, or this line throws before the dialog is shown.
        btn1.setText(btnStr[0]);
        btn2.setText(btnStr[1]);
        btn3.setText(btnStr[2]);

        // Each button runs its callback and then dismisses; a null callback leaves that button
        // closing-only.
        DialogUtil.ClickBtnOKListener listenter1 = new DialogUtil.ClickBtnOKListener(dialog, listener1,false);
        btn1.setOnClickListener(listenter1);

        DialogUtil.ClickBtnOKListener listenter2 = new DialogUtil.ClickBtnOKListener(dialog, listener2,false);
        btn2.setOnClickListener(listenter2);

        DialogUtil.ClickBtnOKListener listenter3 = new DialogUtil.ClickBtnOKListener(dialog, listener3,false);
        btn3.setOnClickListener(listenter3);

        dialog.show();
        return dialog;
    }

    /*主要用于扫描结果三按钮dialog
     * @param:@param title
     * @param:@param barcode
     * @param:@param con_top
     * @param:@param con_con
     * @param:@param btnStr
     * @param:@param listener1
     * @param:@param listener2
     * @param:@param listener3
     * @param:@param dismissListener
     * @return:Dialog
     */
    public Dialog showScannerResultDialog(String title, Bitmap barcode, String con_top,
            String con_con,String[] btnStr, BtnClickOkIF listener1,
            BtnClickOkIF listener2, BtnClickOkIF listener3,DialogInterface.OnDismissListener dismissListener ){
        // Scan-result dialog: barcode image, optional caption, result text and up to three
        // buttons, with a dismiss callback supplied by the caller.
        Dialog dialog = new Dialog(mContext, R.style.custom_dialog);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        windowParams.width = PublicFun.getWidthMin(mContext);
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(windowParams);
        windowParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(windowParams);
        //top
        LinearLayout dialogTopTitleArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_top_title_area);
        TextView titleTv = (TextView) dialog.findViewById(R.id.custom_dialog_top_title);
        dialogTopTitleArea.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(title);
        //content area
        LinearLayout dialogContentArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_content_imgWordCon_con_area);
        dialogContentArea.setVisibility(View.VISIBLE);
        ImageView img = (ImageView) dialog.findViewById(R.id.custom_dialog_content_imgWordCon_con_im);
        // The bitmap is shown as given, with no scaling of its own.
        img.setImageBitmap(barcode);

        TextView tvTop = (TextView) dialog.findViewById(R.id.custom_dialog_content_imgWordCon_con_top);
        tvTop.setText(con_top);
        // The caption above the image is hidden when con_top is null or empty, so the image sits
        // directly under the title.
        if(TextUtils.isEmpty(con_top)){
            tvTop.setVisibility(View.GONE);
        }

        TextView tvCont = (TextView) dialog.findViewById(R.id.custom_dialog_content_imgWordCon_con_content);
        tvCont.setText(con_con);

        //bottom area
        LinearLayout dialogBottomArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_three_buttom_are);
        Button btn1 = (Button) dialog.findViewById(R.id.custom_dialog_three_buttom_1);
        Button btn2 = (Button) dialog.findViewById(R.id.custom_dialog_three_buttom_2);
        Button btn3 = (Button) dialog.findViewById(R.id.custom_dialog_three_buttom_3);
        dialogBottomArea.setVisibility(View.VISIBLE);
        // A null listener2 hides the middle button entirely, whereas a null listener1 or listener3
        // leaves that button visible; if its label is set, it only closes the dialog.
        if(listener2 == null){
            btn2.setVisibility(View.GONE);
        }
        // A button gets its label and listener only when its btnStr entry is non-empty; an empty
        // entry leaves the layout label and no click listener, so tapping it does nothing. btnStr
        // still needs three entries.
        if(!TextUtils.isEmpty(btnStr[0])){
            btn1.setText(btnStr[0]);
            btn1.setOnClickListener(new ClickBtnOKListener(dialog, listener1,false));
        }

        if(!TextUtils.isEmpty(btnStr[1])){
            btn2.setText(btnStr[1]);
            btn2.setOnClickListener(new ClickBtnOKListener(dialog, listener2,false));
        }

        if(!TextUtils.isEmpty(btnStr[2])){
            btn3.setText(btnStr[2]);
            btn3.setOnClickListener(new ClickBtnOKListener(dialog, listener3,false));
        }
        // Replaces the earlier setCanceledOnTouchOutside(true), so a tap outside does not close
        // this dialog; the back key still cancels it.
        dialog.setCanceledOnTouchOutside(false);
        // dismissListener runs on every close, whether from a button, the back key, or a dismiss()
        // call by the caller on the returned dialog.
        dialog.setOnDismissListener(dismissListener);
        // The cancel listener only logs; after a back-key cancel, the dismiss listener above still
        // runs.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                Log.i("erweima1", "on CancelListener()");
            }
        });
        dialog.show();
        return dialog;
    }

    /**主要用于 ttefoc  带两条文本编辑框和一个 fileChoose按钮 dialog的传参接口
     * @param:@param title
     * @param:@param editStr1
     * @param:@param editStr2
     * @param:@param sureStr
     * @param:@param quitStr
     * @param:@param okListener
     * @param:@param cancelListener
     * @return:Dialog
     */
    public Dialog showCustomDialog_TTEFOC(String title, String editStr1, String editStr2,
            String sureStr, String quitStr, BtnEditClickOkIF okListener, BtnCancelIF cancelListener) {
        // Two-field form with a file icon; both fields are prefilled, and only the first one is
        // limited by the 60-unit filter.
        Dialog dialog = new Dialog(mContext, R.style.custom_dialog);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        windowParams.width = PublicFun.getWidthMin(mContext);
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(windowParams);
        windowParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(windowParams);
        //top
        LinearLayout dialogTopTitleArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_top_title_area);
        TextView titleTv = (TextView) dialog.findViewById(R.id.custom_dialog_top_title);
        dialogTopTitleArea.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(title);
        //content
        LinearLayout dialogContentArea = (LinearLayout) dialog
                .findViewById(R.id.custom_dialog_content_two_edit_filechose_area);
        EditText firstET = (EditText) dialog.findViewById(R.id.file_name_edit);
        EditText secondET = (EditText) dialog.findViewById(R.id.savepathedit);
        ImageView fileBtn = (ImageView) dialog.findViewById(R.id.file_icon);
        dialogContentArea.setVisibility(View.VISIBLE);
        firstET.setText(editStr1);
        secondET.setText(editStr2);
        // The same 60-unit rule as in showCustomDialog_TTEOC: the whole incoming chunk is rejected
        // with a toast when current plus new text would exceed 60.
        InputFilter[] filters = { new InputFilter.LengthFilter(60) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                int destLen = PublicFun.getCharacterNum(dest.toString());
                int sourceLen = PublicFun.getCharacterNum(source.toString());
                if (destLen + sourceLen > 60) {
                    Toast.makeText(mContext, mContext.getString(R.string.maxi_edit), Toast.LENGTH_SHORT).show();
                    source = "";
                }
                return source;
            }
        } };
        firstET.setFilters(filters);
        //listeners
        DialogUtil.ClickTwoEditFileChooseBtnOKListener mClickBtnOKListener = new DialogUtil.ClickTwoEditFileChooseBtnOKListener(
                firstET, secondET, dialog, okListener);
        // The same listener object serves the file icon and, below, the OK button, so tapping the
        // icon also passes both field texts to okListener and dismisses the dialog.
        fileBtn.setOnClickListener(mClickBtnOKListener);
        //bottom
        LinearLayout dialogBottomArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_two_buttom_are);
        Button btnOK = (Button) dialog.findViewById(R.id.custom_dialog_two_buttom_okbtn);
        Button btnCancle = (Button) dialog.findViewById(R.id.custom_dialog_two_buttom_cancelbtn);
        dialogBottomArea.setVisibility(View.VISIBLE);
        btnOK.setText(sureStr);
        btnCancle.setText(quitStr);
        //listeners
        btnOK.setOnClickListener(mClickBtnOKListener);
        btnCancle.setOnClickListener(new DialogUtil.ClickBtnCancelListener(dialog, cancelListener));
        dialog.show();
        return dialog;
    }

    /**WLAN网络提示，带checkbox和一个按钮
     * @param:@param title
     * @param:@param content
     * @param:@param checkBoxStr
     * @param:@param sureStr
     * @param:@param okListener
     * @param:@param quitStr
     * @return:Dialog
     */
    public Dialog showCustomDialog_WlanAutoOpen(String title, String content, String checkBoxStr, String sureStr,
            final BtnCheckBoxClickOkIF okListener, String quitStr) {

        // Single-checkbox prompt with one button; its dismissals are counted in preferences by
        // DialogCancelListener.
        final Dialog dialog = new Dialog(mContext, R.style.custom_dialog);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        windowParams.width = PublicFun.getWidthMin(mContext);
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(windowParams);
        windowParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(windowParams);

        // Unlike the other builders, this one stores dialog_bg and dialogTopTitleArea in instance
        // fields, so after it returns they refer to this dialog's views.
        dialog_bg = (LinearLayout) dialog.findViewById(R.id.dialog_bg);
        //top
        dialogTopTitleArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_top_title_area);
        TextView titleTv = (TextView) dialog.findViewById(R.id.custom_dialog_top_title);
        dialogTopTitleArea.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(title);
        //content(checkbox)
        LinearLayout dialogContentArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_content_are);
        LinearLayout dialogCBWordConArea = (LinearLayout) dialog.
                findViewById(R.id.custom_dialog_content_cbWordCon_area);
        TextView dialogContectTv = (TextView) dialog.findViewById(R.id.custom_dialog_content_cbWordCon_tv);
        final CheckBox dialogCheckBox = (CheckBox) dialog.findViewById(R.id.custom_dialog_content_cbWordCon_cb);
        dialogContentArea.setVisibility(View.VISIBLE);
        dialogCBWordConArea.setVisibility(View.VISIBLE);
        dialogContectTv.setText(content);
        dialogCheckBox.setText(checkBoxStr);
        // 根据选中状态展示相关图片
        if (mCheckArry[0]) {
            dialogCheckBox.setButtonDrawable(R.drawable.dialog_choice_onclick);
        } else {
            dialogCheckBox.setButtonDrawable(R.drawable.dialog_choice_unonclick);
        }

        // set checkbox listener
        dialogCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckArry[0] = !mCheckArry[0];
                if (mCheckArry[0]) {
                    dialogCheckBox.setButtonDrawable(R.drawable.dialog_choice_onclick);
                } else {
                    dialogCheckBox.setButtonDrawable(R.drawable.dialog_choice_unonclick);
                }
            }

        });

        //button
        LinearLayout btnLL = (LinearLayout) dialog.findViewById(R.id.custom_dialog_one_buttom_are);
        btnLL.setVisibility(View.VISIBLE);
        Button btn = (Button) dialog.findViewById(R.id.custom_dialog_one_buttom_btn);
        btn.setText(sureStr);

        // The only button passes mCheckArry to okListener and closes; there is no separate cancel
        // callback in this dialog.
        DialogUtil.ClickCheckBoxBtnOKListener mClickBtnOKListener = new DialogUtil.ClickCheckBoxBtnOKListener(dialog, okListener);
        btn.setOnClickListener(mClickBtnOKListener);

        // 对话框关闭时将弹出次数记录到sharePrefreance
        dialog.setOnDismissListener(new DialogCancelListener(mContext));
        dialog.show();
        return dialog;
    }

    /**
     * Two-button prompt shown as a system-alert window on the application context, like
     * showCustomDialog_TWOC, except that a tap outside does not close it; only its buttons or the
     * back key do.
     */
    public Dialog showIsContinueUse(String title, String content, String sureStr, BtnClickOkIF okListener, String quitStr, BtnCancelIF cancelListener) {
        final Dialog dialog = new Dialog(mContext.getApplicationContext(), R.style.custom_dialog);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        windowParams.width = PublicFun.getWidthMin(mContext);
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(windowParams);
        windowParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(windowParams);
        // Set before show(), as the window type cannot change after the window is added; it
        // requires the overlay permission.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

        // top
        LinearLayout dialogTopTitleArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_top_title_area);
        TextView titleTv = (TextView) dialog.findViewById(R.id.custom_dialog_top_title);
        dialogTopTitleArea.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(title);

        //content
        LinearLayout dialogContentArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_content_are);
        LinearLayout dialogWordConArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_content_wordCon_area);
        TextView dialogWordCon = (TextView) dialog.findViewById(R.id.custom_dialog_content_wordCon_tv);
        dialogContentArea.setVisibility(View.VISIBLE);
        dialogWordConArea.setVisibility(View.VISIBLE);
        dialogWordCon.setText(content);

        // bottom
        LinearLayout dialogBottomArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_two_buttom_are);
        Button btnOK = (Button) dialog.findViewById(R.id.custom_dialog_two_buttom_okbtn);
        Button btnCancle = (Button) dialog.findViewById(R.id.custom_dialog_two_buttom_cancelbtn);
        dialogBottomArea.setVisibility(View.VISIBLE);
        btnOK.setText(sureStr);
        btnCancle.setText(quitStr);

        // 设置点击事件
        DialogUtil.ClickBtnOKListener mClickBtnOKListener = new DialogUtil.ClickBtnOKListener(
                dialog, okListener,false);
        btnOK.setOnClickListener(mClickBtnOKListener);
        btnCancle.setOnClickListener(new DialogUtil.ClickBtnCancelListener(dialog, cancelListener));
        dialog.show();
        return dialog;
    }

    /**
     * Shared OK handler: calls btnOnclick() on the callback, if one is set, then dismisses the
     * dialog if it is still showing. Running the callback first lets it read the dialog's views
     * before they close, and the isShowing check skips the dismiss when the callback has already
     * closed the dialog.
     */
    public class ClickBtnOKListener implements View.OnClickListener {
        private Dialog mDialog;
        private BtnClickOkIF mBtnClickOkIF;

        public ClickBtnOKListener(Dialog dialog, BtnClickOkIF btnClickOkIF,boolean isCheckboxMod) {
            mDialog = dialog;
            mBtnClickOkIF = btnClickOkIF;
        }

        @Override
        public void onClick(View v) {
            if (mBtnClickOkIF != null) {
                mBtnClickOkIF.btnOnclick();
            }
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    /**
     * Cancel counterpart of ClickBtnOKListener with the same order: callback first, then dismiss
     * if the dialog is still showing.
     */
    public class ClickBtnCancelListener implements View.OnClickListener {
        private Dialog mDialog;
        private BtnCancelIF mBtnCancelIF;

        public ClickBtnCancelListener(Dialog dialog, BtnCancelIF btnCancelIF) {
            mDialog = dialog;
            mBtnCancelIF = btnCancelIF;
        }

        @Override
        public void onClick(View v) {
            if (mBtnCancelIF != null) {
                mBtnCancelIF.btnOnclick();
            }
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    /**
     * Passes the instance's mCheckArry itself, not a copy, so the callback sees every toggle made
     * in the dialog, and any change it makes to the array carries into later dialogs of this
     * instance.
     */
    public class ClickCheckBoxBtnOKListener implements View.OnClickListener {
        private Dialog mDialog;
        private BtnCheckBoxClickOkIF mBtnCheckBoxClickOkIF;

        public ClickCheckBoxBtnOKListener(Dialog dialog, BtnCheckBoxClickOkIF btnCheckBoxClickOkIF) {
            mDialog = dialog;
            mBtnCheckBoxClickOkIF = btnCheckBoxClickOkIF;
        }

        @Override
        public void onClick(View v) {
            if (mBtnCheckBoxClickOkIF != null) {
                mBtnCheckBoxClickOkIF.btnOnclick(mCheckArry);
            }

            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    /**
     * Like ClickCheckBoxBtnOKListener, but calls the cancel callback; the selections made before
     * Cancel are still visible in the array it receives.
     */
    public class ClickCheckBoxBtnCancelListener implements View.OnClickListener {
        private Dialog mDialog;
        private BtnCheckBoxClickCancelIF mBtnCheckBoxClickCancelIF;

        public ClickCheckBoxBtnCancelListener(Dialog dialog, BtnCheckBoxClickCancelIF btnCheckBoxClickCancelIF) {
            mDialog = dialog;
            mBtnCheckBoxClickCancelIF = btnCheckBoxClickCancelIF;
        }

        @Override
        public void onClick(View v) {
            if (mBtnCheckBoxClickCancelIF != null) {
                mBtnCheckBoxClickCancelIF.btnOnclick(mCheckArry);
            }
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    public class ClickEditBoxBtnOKListener implements View.OnClickListener {
        private Dialog mDialog;
        private BtnEditClickOkIF mBtnEditClickOkIF;
        private EditText mEditText;

        public ClickEditBoxBtnOKListener(EditText editText, Dialog dialog, BtnEditClickOkIF btnEditClickOkIF) {
            mDialog = dialog;
            mBtnEditClickOkIF = btnEditClickOkIF;
            mEditText = editText;
        }

        @Override
        public void onClick(View v) {
            // The callback runs only when both it and the EditText are non-null; either way the
            // dialog is then dismissed. The text is read at tap time, after any input filter has
            // already been applied to it.
            if (mBtnEditClickOkIF != null && mEditText != null) {
                String editTextStr = mEditText.getText().toString();
                mBtnEditClickOkIF.btnOnclick(editTextStr);
            }

            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    /**
     * 针对OK 和 Cancel 都是radiogroup时的设定
     */
    public class ClickRadioGroupBtnOKListener implements View.OnClickListener {
        private Dialog mDialog;
        private BtnRadioGroupClickIF mBtnRadioGroupClickIF;

        public ClickRadioGroupBtnOKListener(Dialog dialog, BtnRadioGroupClickIF btnRadioGroupClickIF) {
            mDialog = dialog;
            mBtnRadioGroupClickIF = btnRadioGroupClickIF;
        }

        @Override
        public void onClick(View v) {
            // If the callback returns false, the method returns early and the dialog stays open;
            // true, or a null callback, closes it. The index passed is -1 when no radio button has
            // been checked on this instance.
            if (mBtnRadioGroupClickIF != null) {
                boolean ifCloseDialog = mBtnRadioGroupClickIF.btnOnclick(mRadioCheckedIndex);
                Log.i(TAG, "ClickRadioGroupBtnOKListener ifCloseDialog: " + ifCloseDialog);
                if (!ifCloseDialog) {
                    return;
                }
            }

            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }

        }
    }

    /**
     * Reads both fields at tap time and passes them, first field then second, to the two-argument
     * btnOnclick; the EditText references must be non-null whenever a callback is set, or the read
     * throws.
     */
    public class ClickTwoEditBoxBtnOKListener implements View.OnClickListener {
        private Dialog mDialog;
        private BtnEditClickOkIF mBtnEditClickOkIF;
        private EditText mTitleET, mUrlET;

        public ClickTwoEditBoxBtnOKListener(EditText mTitleET, EditText mUrlET, Dialog dialog,
                BtnEditClickOkIF btnEditClickOkIF) {
            mDialog = dialog;
            mBtnEditClickOkIF = btnEditClickOkIF;
            this.mTitleET = mTitleET;
            this.mUrlET = mUrlET;
        }

        @Override
        public void onClick(View v) {

            if (mBtnEditClickOkIF != null) {
                mBtnEditClickOkIF.btnOnclick(mTitleET.getText().toString(), mUrlET.getText().toString());
            }

            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }
    /**
     * Same as ClickTwoEditBoxBtnOKListener, plus the CheckBox's current isChecked() as a third
     * argument; a hidden checkbox still reports its state.
     */
    public class ClickTwoEditCheckBoxBtnOKListener implements View.OnClickListener {
        private Dialog mDialog;
        private BtnEditCheckBoxClickOkIF mBtnEditClickOkIF;
        private EditText mTitleET, mUrlET;
        private CheckBox mCheckBox;
        public ClickTwoEditCheckBoxBtnOKListener(EditText mTitleET, EditText mUrlET, CheckBox checkBox, Dialog dialog,
                BtnEditCheckBoxClickOkIF btnEditClickOkIF) {
            mDialog = dialog;
            mBtnEditClickOkIF = btnEditClickOkIF;
            this.mTitleET = mTitleET;
            this.mUrlET = mUrlET;
            mCheckBox = checkBox;
        }

        @Override
        public void onClick(View v) {
            if (mBtnEditClickOkIF != null) {
                mBtnEditClickOkIF.btnOnclick(mTitleET.getText().toString(), mUrlET.getText().toString(),mCheckBox.isChecked());
            }

            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }
    /**
     * Behaves like ClickTwoEditBoxBtnOKListener; showCustomDialog_TTEFOC attaches a single
     * instance of it to both its file icon and its OK button.
     */
    public class ClickTwoEditFileChooseBtnOKListener implements View.OnClickListener {
        private Dialog mDialog;
        private BtnEditClickOkIF mBtnEditClickOkIF;
        private EditText mTitleET, mUrlET;

        public ClickTwoEditFileChooseBtnOKListener(EditText mTitleET, EditText mUrlET, Dialog dialog,
                BtnEditClickOkIF btnEditClickOkIF) {
            mDialog = dialog;
            mBtnEditClickOkIF = btnEditClickOkIF;
            this.mTitleET = mTitleET;
            this.mUrlET = mUrlET;
        }

        @Override
        public void onClick(View v) {

            if (mBtnEditClickOkIF != null) {
                mBtnEditClickOkIF.btnOnclick(mTitleET.getText().toString(), mUrlET.getText().toString());
            }

            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    public class DialogCancelListener implements DialogInterface.OnDismissListener {
        Context context;

        public DialogCancelListener(Context context) {
            this.context = context;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Reads the counter stored under group "TimeNode", key "KeyTime", defaulting to "0",
            // and writes it back increased by one, so the first dismissal stores "1" and the third
            // stores "3". A stored value that is not a decimal integer makes Integer.valueOf throw
            // NumberFormatException inside this dismiss callback.
            int currentTime = Integer.valueOf(com.lordanix.android.cmsurfclient.utils.PreferenceUtil.getValue(context,
                    "TimeNode", "KeyTime", "0"));
            com.lordanix.android.cmsurfclient.utils.PreferenceUtil.saveValue(context, "TimeNode", "KeyTime",
                    String.valueOf(currentTime + 1));

        }
    }

    public class ClickChooseBtnOKListener implements View.OnClickListener {
        private EditText mUrlET;

        public ClickChooseBtnOKListener(EditText mUrlET) {
            this.mUrlET = mUrlET;
        }

        @Override
        public void onClick(View v) {
            // Starts DownloadLocationActivity with request code 100; the result arrives in the
            // hosting Activity's onActivityResult, not in this listener. mContext must be an
            // Activity here, or the cast below throws ClassCastException.
            Intent intent = new Intent(mContext, DownloadLocationActivity.class);
            ((Activity) mContext).startActivityForResult(intent, 100);
        }

    }

}
