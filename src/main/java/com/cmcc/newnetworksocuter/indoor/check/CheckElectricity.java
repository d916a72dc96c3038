/*
 * Checks whether the battery is above five percent and records the answer as the boolean
 * preference "isGoon". getPhoneElectricity registers a receiver for the battery-changed broadcast
 * on the application context, then returns whatever that preference currently holds. The inner
 * receiver later computes the percentage, writes the preference and unregisters itself, so each
 * registration yields a single reading. The receiver field is the shared state that keeps
 * registration and unregistration paired.
 */
package com.cmcc.newnetworksocuter.indoor.check;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cmcc.newnetworksocuter.commonmethod.CommonLog;
import com.cmcc.newnetworksocuter.commonmethod.Log;
import com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil;

public class CheckElectricity 
{
	private BatteryBroadcastReceiver batteryBroadcastReceiver;

	private static final String TAG = "CheckElectricity";
	private boolean isGoon = false;
	private Context context;

	public CheckElectricity(Context context)
	{
		this.context = context;
	}

	/**
	 * onReceive is delivered later on the main thread, so the value returned here may be the one
	 * written by an earlier check. It is false if nothing has been stored yet.
	 */
	public boolean getPhoneElectricity()
	{
		registerBatteryReceiver();
		return PreferenceUtil.getBooleanPreference(context, "isGoon", false);

	}

	public void registerBatteryReceiver()
	{
		Log.d(CommonLog.Log(TAG), "*************** 注册 电量监听*********************");
		// The null check stops repeated calls from registering a second receiver;
		// unregisterBatteryReceiver resets the field so the next call can register again.
		if (batteryBroadcastReceiver == null)
		{
			batteryBroadcastReceiver = new BatteryBroadcastReceiver();
			context.getApplicationContext().registerReceiver(batteryBroadcastReceiver,
					new IntentFilter(android.content.Intent.ACTION_BATTERY_CHANGED));
		}

	}

	public void unregisterBatteryReceiver()
	{
		if (batteryBroadcastReceiver != null)
		{
			context.getApplicationContext().unregisterReceiver(batteryBroadcastReceiver);
			batteryBroadcastReceiver = null;
		}

	}

	class BatteryBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{

			if (intent.getAction().equals(android.content.Intent.ACTION_BATTERY_CHANGED))
			{
				// Multiplying both sides avoids integer division. With level 4 and scale 100, 400
				// > 500 is false, so isGoon becomes false; level 6 gives 600 > 500, which is true.
				// Missing extras default to 0 and 100, which counts as below the threshold.
				int level = intent.getIntExtra("level", 0);
				int scale = intent.getIntExtra("scale", 100);
				Log.i(CommonLog.Log(TAG), "***************检查当前手机电量*********************");
				// battery percentage (level / scale) above 5%
				if (level * 100 > scale * 5)
				{
					Log.i(CommonLog.Log(TAG), "*************** 手机电量 >5%*********************");
					isGoon = true;
				} else
				{
					Log.d(CommonLog.Log(TAG), "***************电量过低,程序停止*********************");
					isGoon = false;
				}

				PreferenceUtil.setBooleanPreference(context, "isGoon", isGoon);
				// Unregistering after the first matching broadcast makes each registration a
				// one-shot measurement.
				unregisterBatteryReceiver();
			}

		}
	}

}
