package com.cmcc.newnetworksocuter.commonmethod;

import android.content.Context;
import android.telephony.SmsManager;

/**
 * Small helpers shared by the module's dialogs.
 */
public class FunctionUtils {

	/**
	 * Sends text as an SMS to number (the order and password commands go to 10086).
	 */
	public static void sendMSG(Context context, String number, String text) {
		// the commands are a few characters: one message each
		SmsManager.getDefault().sendTextMessage(number, null, text, null, null);
	}
}
