/*
 * Shows short messages through one reused Toast held by a static weak reference, so each call
 * replaces the text of the same toast instead of building a new one. Any exception thrown while
 * showing is swallowed.
 */
package com.lordanix.android.utils;

import android.content.Context;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class ToastUtil {
	private static WeakReference<Toast> mToastRef;
	private static Toast ensureToastInstance(Context ctx) {
		Toast instance = null;
		if (mToastRef != null) {
			instance = mToastRef.get();
			if (instance != null) {
				return instance;
			}
		}
		// A new empty-text toast is built from the given context whenever nothing is cached or the
		// cached one has been collected.
		mToastRef = new WeakReference<Toast>(Toast.makeText(ctx, "", Toast.LENGTH_SHORT));
		instance = mToastRef.get();
		return instance;
	}
	public static void showToast(Context ctx, CharSequence msg) {
		try {
			Toast instance = ensureToastInstance(ctx);
			instance.setText(msg);
			instance.show();
		} catch (Exception e) {
		}
	}
	public static void showToast(Context ctx, int msgId) {
		try {
			Toast instance = ensureToastInstance(ctx);
			instance.setText(msgId);
			instance.show();
		} catch (Exception e) {
		}
	}
}
