package com.lordanix.android.cmsurfclient;

import android.app.Application;
import android.os.Build;
import android.webkit.CookieSyncManager;

/**
 * The application. Screens and helpers that have no context of their own reach the application
 * context through {@link #getInstance()}.
 */
public class SurfBrowser extends Application {
	private static SurfBrowser sInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		// Null until this runs. Content providers are created before Application.onCreate, so they
		// must not rely on getInstance().
		sInstance = this;
		// The activity and the web views sync cookies through this one instance.
		CookieSyncManager.createInstance(this);
	}

	public static SurfBrowser getInstance() {
		return sInstance;
	}

	/**
	 * Whether the device runs the OPhone platform, which names itself in its build strings.
	 */
	public static boolean isOPhone() {
		// The three build strings are joined so a match in any of them counts, and the test
		// ignores case.
		String build = Build.DISPLAY + " " + Build.FINGERPRINT + " " + Build.VERSION.INCREMENTAL;
		return build.toLowerCase().contains("ophone");
	}
}
