/*
 * Runs only to host a titleless dialog built from the cmcc_logout_tip layout. The activity
 * finishes when the dialog is dismissed, when back is pressed, or when the activity is paused or
 * destroyed. The ok button calls WLANOperateProcess.switchLogState with this activity, then
 * dismisses the dialog and finishes.
 */
package com.lordanix.android.cmsurfclient.wlan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.lordanix.android.cmsurfclient.R;

public class WLANCMCCLogoutTipActivity extends Activity
{
    LayoutInflater layoutInflater = null;;
    Dialog          d               = null;
    View v = null;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        layoutInflater = LayoutInflater.from(this);
        // Each new activity instance starts with v null, so the layout is inflated once per
        // instance.
        if(v == null){
            v = layoutInflater.inflate(R.layout.cmcc_logout_tip, null);
        }
        showLogoutSetting(WLANCMCCLogoutTipActivity.this);
    }
    public void showLogoutSetting(final Context c){
        // The dialog is reused while it exists; onPause and onDestroy set it back to null.
        if(d == null){
            d = new Dialog(c, R.style.custom_dialog);
        }
        d.setContentView(v);
        // Showing is skipped while the activity is finishing, because a dialog cannot attach to a
        // window that is going away.
        if(!d.isShowing() && !isFinishing()){
            d.show();
        }
        d.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0)
                {
                    finish();
                }
                // Returning false lets the dialog still handle the key itself.
                return false;
            }
        });
        d.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                // Any dismissal, including from onPause, also ends the activity.
                finish();
            }
        });
        v.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                WLANOperateProcess.switchLogState(c);
                if(d != null){
                    d.dismiss();
                    finish();
                }
            }
        });
    }
    @Override
    protected void onPause()
    {
    	// Leaving the foreground dismisses the dialog and finishes the activity, so it never comes
    	// back with a stale dialog.
    	super.onPause();
    	if(d != null){
            d.dismiss();
            d = null;
        }
    	finish();
    }
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	if(d != null){
            d.dismiss();
            d = null;
        }
    	finish();
    }
}
