/*
 * Reacts to package install and removal broadcasts and, when a plugin is involved, broadcasts
 * ACTION_PLUGIN_UPDATE so that PluginManager's own receiver reloads its registry. Added packages
 * are judged by their meta-data through isConsideredPlugin. Removed ones are judged by the
 * recommendation list, and their quick link is dropped before the broadcast.
 */
package com.lordanix.android.cmsurfclient.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lordanix.android.cmsurfclient.quicklink.QuickLinkManger;
import com.lordanix.android.cmsurfclient.service.entry.RecommendPluginEngines;

public class PluginReceiver extends BroadcastReceiver {

	private static final String TAG = PluginReceiver.class.getSimpleName();
	
	static final String ACTION_PLUGIN_UPDATE = "com.lordanix.android.cmsurfclient.plugin.UPDATE";

	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			// Getting the manager creates it on first use, which registers the update receiver
			// before this receiver sends anything.
			PluginManager manager = PluginManager.getInstance(context);
			Log.d(TAG, "onReceive: " + manager.containsSnagit());
			if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
				String packageName = intent.getDataString();
				
				Log.i(TAG, "add package: " + packageName);
				
				// The data string is "package:" followed by the name, so the prefix is stripped to
				// get the bare package name.
				if (packageName.startsWith("package:")) {
					packageName = packageName.substring("package:".length());
				}
				if (manager.isConsideredPlugin(packageName)) {
					sendBroadcast(context);
				}
			} else if ("android.intent.action.PACKAGE_REMOVED".equals(intent.getAction())) {
				String packageName = intent.getDataString();
				Log.i(TAG, "removed package: " + packageName);
				
				if (packageName.startsWith("package:")) {
					packageName = packageName.substring("package:".length());
				}
				RecommendPluginEngines reEngines = new RecommendPluginEngines(context);
				if(reEngines.containsPlugin(packageName)){
					QuickLinkManger.getInstance(context).removePluginQuick(packageName, true);
					sendBroadcast(context);
				}
			}	
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * The broadcast carries no extras; receivers only learn that something changed.
	 */
	private void sendBroadcast(Context context) {
		if (context != null) {
			context.sendBroadcast(new Intent(ACTION_PLUGIN_UPDATE));
		}
	}
}
