/*
 * Manages one lazily created ProgressDialog. showProgress builds it on first use through the
 * overridable initProgress, hides any visible instance, then sets the title and message and shows
 * it. hideProgress dismisses it only while it is showing. createSimpleInstance returns an
 * anonymous subclass that keeps the default setup.
 */
package com.lordanix.android.cmsurfclient.wlan;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 
 * 类 : ProgressUI<br>
 * 功能 : 等待提示的UI
 *
 */
abstract class ProgressUI
{
    protected ProgressDialog mProgressDialog;
    
    protected ProgressUI()
    {}
    
    public static ProgressUI createSimpleInstance()
    {
        return new ProgressUI()
        {
            protected void initProgress(Activity activity)
            {
                super.initProgress(activity);
            }
        };
    }
    
    protected void initProgress(Activity activity)
    {
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Neither the back key nor an outside touch closes it, so only hideProgress can.
        mProgressDialog.setCancelable(false);
    }
    
    protected void showProgress(Activity activity, CharSequence title, CharSequence msg)
    {
        // The dialog stays bound to the activity passed on the first call; activities passed later
        // are ignored.
        if (mProgressDialog == null)
        {
            initProgress(activity);
        }
        
        hideProgress();
        
        mProgressDialog.setTitle(title);
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
    }
    
    protected void hideProgress()
    {
        if (mProgressDialog != null && mProgressDialog.isShowing())
        {
            mProgressDialog.dismiss();
        }
    }
}
