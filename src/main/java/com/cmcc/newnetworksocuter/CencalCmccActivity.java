/*
 * Activity that only hosts the cencalcmcc dialog. On creation it adds itself to DialogUtil's
 * shared activity list, builds a DialogUtil for itself and shows the dialog, which onPause
 * dismisses.
 */
package com.cmcc.newnetworksocuter;

import android.app.Activity;
import android.os.Bundle;

import com.cmcc.newnetworksocuter.commonmethod.DialogUtil;

public class CencalCmccActivity extends Activity {


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DialogUtil.activity.add(this);
		new DialogUtil(this);
		DialogUtil.cencalcmccDialog(this);
	}

	public void onPause() {
		super.onPause();
		if (DialogUtil.cencalcmccAlertDialog != null)
			DialogUtil.cencalcmccAlertDialog.dismiss();
	}

}
