/*
 * Stores the WLAN account number, password and auto-login flag in the "g3wlan_pref" preferences
 * and offers an Activity dialog to edit them. Account and password pass through shiftDigitChars in
 * both directions: saveUserName and savePassword encode non-empty values with MAP_NUM_ADD, and
 * getUserName and getPassword decode them with MAP_NUM_CLEAR, so the two tables must stay inverses
 * of each other. showUserSettingDialog reads the current values, checks the edited account with
 * isUsefulUserName, and writes changes through setWLANUser. resetToDefault uses the same method to
 * clear everything.
 */
package com.lordanix.android.cmsurfclient.wlan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordanix.android.cmsurfclient.R;
import com.lordanix.android.cmsurfclient.utils.PreferenceUtil;
import com.lordanix.android.utils.PublicFun;
import com.lordanix.android.utils.ToastUtil;

public class CMCCUserManager {
    
    /**
     * 分享数据根节点
     */
    public static final String SHARE_ROOT = "g3wlan_pref";

    /**
     * 用户帐号
     */
    private static final String SHARE_USER = "cmccUser";

    /**
     * 用户密码
     */
    private static final String SHARE_PWB = "cmccPwd";

    /**
     * 是否需要自动保存
     */
    private static final String SHARE_AUTO_SAVE = "cmccAutoSave";

    /**
     * 混淆的加解码字符串，将数字0-9分别映射为一下字符：
     * {0=>6, 1=>8, 2=>5, 3=>7, 4=>1, 5=>3, 6=>9, 7=>2, 8=>0, 9=>4}
     */
    private static final char[] MAP_NUM_ADD = {'6', '8', '5', '7', '1', '3', '9', '2', '0', '4'};

    /**
     * 混淆的加解码字符串的反string
     */
    private static final char[] MAP_NUM_CLEAR = {'8', '4', '7', '5', '9', '2', '0', '3', '1', '6'};

    /**
     * Empty strings are not null, so setWLANUser still writes both keys: they are stored as empty
     * strings without encoding, and auto-login becomes false.
     */
    public static final void resetToDefault(Context context) {
        setWLANUser(context, "", "", false);
    }

    /**
     * Null and empty return false before the regex is reached. String.matches requires the whole
     * string to fit, so only exactly eleven characters 0-9 pass: "12345678901" is accepted, while
     * ten or twelve digits, or any letter or space, are rejected.
     */
    public static boolean isUsefulUserName(String username) {
        boolean isUseful = false;
        if(TextUtils.isEmpty(username)) {
            isUseful = false;
        } else {
            String regex = "[0-9]{11}";
            isUseful = username.matches(regex);
        }
        return isUseful;
    }
    
    /**
     * 
     * @param context context一定要是Activity的context，否则不显示dialog
     */
    public static final void showUserSettingDialog(final Context context) {
        // A null or non-Activity context makes the method do nothing. The account, password and
        // flag are read once here, and Save compares the edited values against this snapshot. Any
        // exception while building the dialog is only printed, and no dialog appears.
        if(null != context && context instanceof Activity) {
            try {
                final String username_org = getUserName(context);
                final String pwd_org = getPassword(context);
                final boolean isAuto_org = isAutoLogin(context);
                final Dialog dialog = new Dialog(context, R.style.custom_dialog);
                dialog.setContentView(R.layout.custom_dialog);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
                WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
                windowParams.width = PublicFun.getWidthMin(context);
                windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setAttributes(windowParams);
                windowParams.gravity = Gravity.CENTER; // 设置Gravity.CENTER_VERTICAL和
                                                       // Gravity.CENTER_HORIZONTAL之后就无法调节Dialog的位置
                dialog.getWindow().setAttributes(windowParams);
                
                LinearLayout dialogTopTitleArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_top_title_area);
                TextView titleTv = (TextView) dialog.findViewById(R.id.custom_dialog_top_title);
                dialogTopTitleArea.setVisibility(View.VISIBLE);
                titleTv.setVisibility(View.VISIBLE);
                titleTv.setText(R.string.module_wlan_cmcc_user_title);
                
                final LinearLayout dialogContentArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_wlan_user_edit_checkbox_area);
                final EditText userET = (EditText) dialogContentArea.findViewById(R.id.wlan_cmcc_userset_user_et);
                final EditText pwdET = (EditText) dialogContentArea.findViewById(R.id.wlan_cmcc_userset_pwb_et);
                // Empty stored values leave the fields with their layout defaults.
                if(!TextUtils.isEmpty(username_org)) {
                    userET.setText(username_org);
                }
                if(!TextUtils.isEmpty(pwd_org)) {
                    pwdET.setText(pwd_org);
                }
                final CheckBox cb = (CheckBox) dialogContentArea.findViewById(R.id.wlan_cmcc_userset_auto_cb);
                cb.setChecked(isAuto_org);
                dialogContentArea.setVisibility(View.VISIBLE);
                
                LinearLayout dialogBottomArea = (LinearLayout) dialog.findViewById(R.id.custom_dialog_two_buttom_are);
                final Button btnOK = (Button) dialog.findViewById(R.id.custom_dialog_two_buttom_okbtn);
                final Button btnCancle = (Button) dialog.findViewById(R.id.custom_dialog_two_buttom_cancelbtn);
                dialogBottomArea.setVisibility(View.VISIBLE);
                btnOK.setText(R.string.module_wlan_cmcc_user_save);
                btnCancle.setText(R.string.module_wlan_cmcc_user_cancel);
                
                btnOK.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // Checks run in order: empty account, malformed account, empty password.
                        // Each failure only shows a toast and leaves the dialog open. Any
                        // exception during the checks or the save shows the save-failed toast
                        // instead.
                        try {
                            String username = userET.getText().toString();
                            if(TextUtils.isEmpty(username)) {
                                ToastUtil.showToast(context, R.string.module_wlan_cmcc_err_emptyuser_tip);
                            } else if(!isUsefulUserName(username)) {
                                ToastUtil.showToast(context, R.string.module_wlan_cmcc_err_faultuser_tip);
                            } else {
                                String password = pwdET.getText().toString();
                                if(TextUtils.isEmpty(password)) {
                                    ToastUtil.showToast(context, R.string.module_wlan_cmcc_err_emptypwd_tip);
                                } else {
                                    boolean isAuto = cb.isChecked();
                                    // Writes and closes only if at least one of account, password
                                    // or auto flag differs from the snapshot taken when the dialog
                                    // opened. Otherwise a no-change toast is shown and the dialog
                                    // stays open.
                                    if ((!username.equals(username_org)) || (!password.equals(pwd_org)) || (isAuto_org != isAuto)) {
                                        setWLANUser(context, username, password, isAuto);
                                        ToastUtil.showToast(context, R.string.module_wlan_cmcc_user_save_success);
                                        if(null != dialog) {
                                            dialog.dismiss();
                                        }
                                    } else {
                                        ToastUtil.showToast(context, R.string.module_wlan_cmcc_user_save_nochange);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            ToastUtil.showToast(context, R.string.module_wlan_cmcc_user_save_failed);
                        }
                        
                    }
                });
                btnCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(null != dialog) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Null or empty stored values come back as ""; anything else is decoded, so a stored "86"
     * returns "10".
     */
    static final String getUserName(Context context) {
        String username = PreferenceUtil.getValue(context, SHARE_ROOT, SHARE_USER, "");
        if(null == username) {
            username = "";
        }
        if(!TextUtils.isEmpty(username)) {
            username = decode(username);
        }
        return username;
    }

    /**
     * Null becomes "" and is stored without encoding; non-empty values are encoded, so "10" is
     * stored as "86".
     */
    static final void saveUserName(Context context, String username) {
        if(null == username) {
            username = "";
        }
        if(!TextUtils.isEmpty(username)) {
            username = encode(username);
        }
        PreferenceUtil.saveValue(context, SHARE_ROOT, SHARE_USER, username);
    }

    /**
     * Same null handling and decoding as getUserName, on the password key. Non-digit characters of
     * a password are stored and returned unchanged.
     */
    static final String getPassword(Context context) {
        String pwd = PreferenceUtil.getValue(context, SHARE_ROOT, SHARE_PWB, "");
        if(null == pwd) {
            pwd = "";
        }
        if(!TextUtils.isEmpty(pwd)) {
            pwd = decode(pwd);
        }
        return pwd;
    }

    static final void savePassword(Context context, String pwd) {
        if(null == pwd) {
            pwd = "";
        }
        if(!TextUtils.isEmpty(pwd)) {
            pwd = encode(pwd);
        }
        PreferenceUtil.saveValue(context, SHARE_ROOT, SHARE_PWB, pwd);
    }

    /**
     * Gives false when the key has never been written.
     */
    static final boolean isAutoLogin(Context context) {
        return PreferenceUtil.getValue(context, SHARE_ROOT, SHARE_AUTO_SAVE, false);
    }

    static final void setAutoLogin(Context context, boolean isAutoLogin) {
        PreferenceUtil.saveValue(context, SHARE_ROOT, SHARE_AUTO_SAVE, isAutoLogin);
    }
    
    /**
     * 将帐号、密码和自动登录设置保存到共享数据里；帐号或密码为null时不保存它们
     */
    static final void setWLANUser(final Context context, final String username, final String pwd, final boolean isAuto) {
        try {
            // A null account or password skips writing both of them, but the auto-login flag below
            // is still written.
            if (null != username && null != pwd) {
                saveUserName(context, username);
                savePassword(context, pwd);
            }
            // The flag is written through an Editor with commit, which writes synchronously. Any
            // failure here or in the saves above is swallowed, so callers get no error signal.
            SharedPreferences preference = context.getSharedPreferences(SHARE_ROOT, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preference.edit();
            editor.putBoolean(SHARE_AUTO_SAVE, isAuto);
            editor.commit();
        } catch (Exception ex) {
            // do nothing
        }
    }

    private static String encode(String string) {
        return shiftDigitChars(string, MAP_NUM_ADD);
    }

    private static String decode(String string) {
        return shiftDigitChars(string, MAP_NUM_CLEAR);
    }

    /**
     * 针对 所有数字进行简单混淆操作
     */
    private static String shiftDigitChars(String string, char[] fixed) {
        // Null or empty input, or a table whose length is not ten, returns the input unchanged.
        if (TextUtils.isEmpty(string) || null == fixed || fixed.length != 10) {
            return string;
        }
        StringBuffer buffer = new StringBuffer();
        char[] data = string.toCharArray();
        int len = string.length();
        for (int i = 0; i < len; i++) {
            char c = data[i];
            // Each digit is replaced by the table entry at its value; with MAP_NUM_ADD, '3'
            // becomes '7'. Letters and symbols are copied as they are, so the length never
            // changes.
            if (Character.isDigit(c)) {
                c = fixed[c - '0'];
            }
            buffer.append(c);
        }
        string = buffer.toString();
        return string;
    }
}
