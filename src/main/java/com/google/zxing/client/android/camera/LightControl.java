/*
 * Switches the camera flash between torch mode and off by rewriting the camera parameters, and
 * keeps a flag recording the last switch that succeeded.
 */
package com.google.zxing.client.android.camera;

import android.hardware.Camera;

/**
* @Description				: 控制手电筒的开关
*/
public class LightControl {
	
	Camera m_Camera;
	
	boolean m_isOn = false;
	
	/**
	 * @Description：返回是否打开 
	 * @return boolean
	 */
	public boolean getIsOn()
	{
		return m_isOn;
	}
	
	/**
	 * @Description：打开手电筒 
	 */
	public void turnOn()
	{
		try {
			// The camera is fetched again on every call; any exception, including one from a null
			// camera, is swallowed and leaves m_isOn unchanged.
			m_Camera = CameraManager.get().getCamera();
			Camera.Parameters mParameters;
			mParameters = m_Camera.getParameters();
			mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			m_Camera.setParameters(mParameters);
			m_isOn = true;
		} catch (Exception ex) {
		}
	}
	
	/**
	 * @Description：关闭手电筒 
	 */
	public void turnOff()
	{
		try {
			m_Camera = CameraManager.get().getCamera();
			Camera.Parameters mParameters;
			mParameters = m_Camera.getParameters();
			mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			m_Camera.setParameters(mParameters);
			m_isOn = false;
		} catch (Exception ex) {
		}
	}
}
