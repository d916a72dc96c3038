/*
 * Stand-in for the QR scanner library's camera manager (outside code driving a device, the
 * camera). It only hands LightControl the back camera, opened on first use, and closes it.
 */
package com.google.zxing.client.android.camera;

import android.hardware.Camera;

public final class CameraManager {

	private static CameraManager sCameraManager;

	private Camera mCamera;

	private CameraManager() {
	}

	/**
	 * Here the manager is built on the first call to get(). ZXing's own get() returns null until
	 * init(Context) has run.
	 */
	public static synchronized CameraManager get() {
		if (sCameraManager == null) {
			sCameraManager = new CameraManager();
		}
		return sCameraManager;
	}

	/** The open camera; null when the device has none. */
	public synchronized Camera getCamera() {
		if (mCamera == null) {
			try {
				mCamera = Camera.open();
			} catch (RuntimeException e) {
				mCamera = null;
			}
		}
		return mCamera;
	}

	public synchronized void closeDriver() {
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
	}
}
