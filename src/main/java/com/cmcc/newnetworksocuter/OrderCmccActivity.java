/*
 * Activity that only hosts the order dialog. On creation it adds itself to DialogUtil's shared
 * activity list, builds a DialogUtil for itself and shows ordercmccDialog, which onPause
 * dismisses.
 */
package com.cmcc.newnetworksocuter;

import android.app.Activity;
import android.os.Bundle;

import com.cmcc.newnetworksocuter.commonmethod.DialogUtil;

public class OrderCmccActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DialogUtil.activity.add(this);
		new DialogUtil(this);
		DialogUtil.ordercmccDialog(this);
	}
	public void onPause() {
		super.onPause();
		if (DialogUtil.ordercmccAlertDialog != null)
			DialogUtil.ordercmccAlertDialog.dismiss();
	}
}
