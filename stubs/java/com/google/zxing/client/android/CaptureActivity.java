/*
 * Stand-in for the QR scanner library's capture screen (outside code for a device, the camera):
 * it opens from the "surf:Capture" quick link and the capture entrance, offers the torch
 * (LightControl) and closes back to the home view. It decodes nothing.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.client.android.camera.LightControl;
import com.lordanix.android.cmsurfclient.R;

public class CaptureActivity extends Activity {

	private final LightControl mLightControl = new LightControl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		findViewById(R.id.scanner_flashlight).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mLightControl.getIsOn()) {
					mLightControl.turnOff();
				} else {
					mLightControl.turnOn();
				}
			}
		});
		findViewById(R.id.scanner_closeed).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mLightControl.getIsOn()) {
			mLightControl.turnOff();
		}
		CameraManager.get().closeDriver();
	}
}
