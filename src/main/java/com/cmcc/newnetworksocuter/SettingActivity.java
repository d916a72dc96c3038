/*
 * Activity that opens either the settings dialog or the order dialog. onCreate first turns
 * DialogUtil's resume and pause counters into an "isValueRead" preference and resets both counters
 * to 0. It then hides the title bar, registers itself with DialogUtil and picks the dialog from
 * NotifyTool.settingcmccoront. onPause dismisses whichever of the two dialogs exists.
 */
package com.cmcc.newnetworksocuter;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.cmcc.newnetworksocuter.commonmethod.DialogUtil;
import com.cmcc.newnetworksocuter.commonmethod.NotifyTool;
import com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil;

public class SettingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("SettingActivity", "SettingActivitySettingActivity");
		// Example: one resume and one pause (1 + 1 = 2) take this branch and store 2; any other
		// sum, such as 0, stores 1.
		if (DialogUtil.onResumeactivity + DialogUtil.onPauseactivity == 2) {
			Log.v("SettingActivity",
					"isSettingActivityCreate is"
							+ PreferenceUtil.getBooleanPreference(
									getApplicationContext(),
									"isSettingActivityCreate", false));
			Log.v("SettingActivity", "thread 2");
			PreferenceUtil.setIntegerPreference(getApplicationContext(),
					"isValueRead", 2);
			Log.v("SettingActivity", "thread 2");
			DialogUtil.onPauseactivity = 0;
			DialogUtil.onResumeactivity = 0;
		} else {
			Log.v("SettingActivity", "thread 1");
			PreferenceUtil.setIntegerPreference(getApplicationContext(),
					"isValueRead", 1);
			DialogUtil.onPauseactivity = 0;
			DialogUtil.onResumeactivity = 0;
		}
		// Window features must be requested before any content is set on the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DialogUtil.activity.add(this);
		new DialogUtil(this);
		if (NotifyTool.settingcmccoront != true)
			DialogUtil.showSetting(this);
		else
			DialogUtil.ordercmccDialog(this);
	}

	public void onPause() {
		super.onPause();
		Log.d("SettingActivity", "super.onPause();");
		if (DialogUtil.settingAlertDialog != null)
			DialogUtil.settingAlertDialog.dismiss();
		if (DialogUtil.ordercmccAlertDialog != null)
			DialogUtil.ordercmccAlertDialog.dismiss();
	}

}
