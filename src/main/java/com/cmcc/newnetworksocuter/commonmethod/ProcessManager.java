package com.cmcc.newnetworksocuter.commonmethod;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.List;

/**
 * Looks up the running processes of the device.
 */
public class ProcessManager {
	private static ProcessManager manager;
	private ActivityManager activityManager;

	private ProcessManager(Context context) {
		activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}

	/**
	 * Created once on first use. The ActivityManager comes from the first caller's context, and
	 * later contexts are ignored.
	 */
	public static ProcessManager getManager(Context context) {
		if (manager == null) {
			manager = new ProcessManager(context);
		}
		return manager;
	}

	/** True if a process named processName (a package name) is running. */
	public boolean isProcessExist(String processName) {
		List<RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		if (processes != null) {
			for (RunningAppProcessInfo info : processes) {
				// Exact, case-sensitive match on the whole process name.
				if (info.processName.equals(processName)) {
					return true;
				}
			}
		}
		return false;
	}
}
