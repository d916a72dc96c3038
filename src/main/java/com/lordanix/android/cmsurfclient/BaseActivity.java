/*
 * Base activity that reapplies two user settings each time a screen resumes: the requested
 * orientation and a dimmed night mode. onCreate looks up an optional night overlay view. onResume
 * then calls setScreenOrientation followed by setNightmode, and both read the shared
 * SurfBrowserSettings instance.
 */
package com.lordanix.android.cmsurfclient;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.lordanix.android.cmsurfclient.preference.SurfBrowserSettings;

public abstract class BaseActivity extends Activity {
	private View mNightScreenView;
	private static final int MESSAGE_SETTING = 1;
	private final String TAG = "BaseTabActivity";

	/**
	 * Mode 0 forces landscape and mode 1 forces portrait. Mode 4 follows the sensor when
	 * SurfBrowser.isOPhone() is true; otherwise it mirrors the system auto-rotate switch, so a
	 * setting of 0 gives no sensor. Any other mode leaves the current request unchanged.
	 */
	protected void setScreenOrientation() {
		SurfBrowserSettings mSettings = SurfBrowserSettings.getInstance();
		int mode = mSettings.getScreenOrientation();
		android.util.Log.i(TAG,
				"setScreenOrientation with mSettings.getScreenOrientation() = "
						+ mode);
		switch (mode) {
		case 0:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case 1:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 4:
			try {
				if (SurfBrowser.isOPhone()) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				} else {
					int automicRotate = Settings.System.getInt(
							getContentResolver(),
							Settings.System.ACCELEROMETER_ROTATION);
					android.util.Log.i(TAG,
							"Settings.System.ACCELEROMETER_ROTATION = "
									+ automicRotate);
					if (automicRotate == 0) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
					} else {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					}
				}
			} catch (Settings.SettingNotFoundException e) {
				// If the auto-rotate setting cannot be read, the orientation request is left as it
				// was.
				e.printStackTrace();
			}
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This may be null if the current layout has no such view; setNightmode checks for that
		// before using it.
		mNightScreenView = findViewById(R.id.layout_nightMode);
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Running both on every resume picks up setting changes made while this screen was in the
		// background.
		setScreenOrientation();
		setNightmode();
		android.util.Log.i(TAG, "onCreate BaseTabActivity onResume");
	}

	void setNightmode() {
		SurfBrowserSettings mSettings = SurfBrowserSettings.getInstance();
		boolean mIsNightMode = mSettings.isNightMode();
		// Window attributes are edited on this object and take effect only when passed back
		// through setAttributes at the end.
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		if (mIsNightMode) {
			attrs.screenBrightness = 0.5f;
			if (mNightScreenView != null) {
				mNightScreenView.setVisibility(View.VISIBLE);
				android.util.Log.i(TAG, "layout_nightMode show");
			}
		} else {
			// -1 restores the system's own brightness instead of overriding it.
			attrs.screenBrightness = -1.0f;
			if (mNightScreenView != null) {
				mNightScreenView.setVisibility(View.GONE);
			}
		}
		getWindow().setAttributes(attrs);
	}

}
