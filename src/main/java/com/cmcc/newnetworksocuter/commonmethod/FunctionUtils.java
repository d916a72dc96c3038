package com.cmcc.newnetworksocuter.commonmethod;

import android.content.Context;
import android.telephony.SmsManager;

import java.util.ArrayList;

/**
 * Small helpers shared by the module's dialogs.
 */
public class FunctionUtils {

	/**
	 * Sends text as an SMS to number (the order and password commands go to 10086).
	 */
	public static void sendMSG(Context context, String number, String text) {
		SmsManager smsManager = SmsManager.getDefault();
		ArrayList<String> parts = smsManager.divideMessage(text);
		for (String part : parts) {
			smsManager.sendTextMessage(number, null, part, null, null);
		}
	}
}
