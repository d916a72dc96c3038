package com.lordanix.android.cmsurfclient.wlan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lordanix.android.cmsurfclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The WLAN account dialog of the settings, and the settings' reset. */
@RunWith(RobolectricTestRunner.class)
public class WlanAccountDialogTest {

    static Dialog open(Activity a) {
        // Shows the dialog and returns it as the latest dialog.
        CMCCUserManager.showUserSettingDialog(a);
        return ShadowDialog.getLatestDialog();
    }

    static void save(Dialog d, String number, String password, boolean auto) {
        ((EditText) d.findViewById(R.id.wlan_cmcc_userset_user_et)).setText(number);
        ((EditText) d.findViewById(R.id.wlan_cmcc_userset_pwb_et)).setText(password);
        ((CheckBox) d.findViewById(R.id.wlan_cmcc_userset_auto_cb)).setChecked(auto);
        // OK keeps the dialog open and shows a toast when the input is rejected. It closes on a
        // successful save.
        d.findViewById(R.id.custom_dialog_two_buttom_okbtn).performClick();
    }

    @Test
    public void checksKeepsAndResetsTheAccount() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog d = open(a);
        // Ten digits is rejected as a wrong user; the 11-digit number below is accepted.
        save(d, "1380013800", "abc123", true);
        assertEquals(a.getString(R.string.module_wlan_cmcc_err_faultuser_tip), ShadowToast.getTextOfLatestToast());
        // A valid number with an empty password is rejected on the password.
        save(d, "13800138000", "", true);
        assertEquals(a.getString(R.string.module_wlan_cmcc_err_emptypwd_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        save(d, "13800138000", "abc123", true);
        assertEquals(a.getString(R.string.module_wlan_cmcc_user_save_success), ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());

        // shown again with what was kept; unchanged values are not saved again
        d = open(a);
        assertEquals("13800138000", ((EditText) d.findViewById(R.id.wlan_cmcc_userset_user_et)).getText().toString());
        assertEquals("abc123", ((EditText) d.findViewById(R.id.wlan_cmcc_userset_pwb_et)).getText().toString());
        assertTrue(CMCCUserManager.isAutoLogin(a));
        // Pressing OK with nothing changed shows the "no change" toast.
        d.findViewById(R.id.custom_dialog_two_buttom_okbtn).performClick();
        assertEquals(a.getString(R.string.module_wlan_cmcc_user_save_nochange), ShadowToast.getTextOfLatestToast());

        // Resetting leaves an empty user name and auto login off.
        CMCCUserManager.resetToDefault(a);
        assertEquals("", CMCCUserManager.getUserName(a));
        assertFalse(CMCCUserManager.isAutoLogin(a));
    }
}
