/*
 * Reads the current GSM cell's LAC and cell ID from TelephonyManager, passing the ID through
 * StringUtil.getCi so that IDs above 16 bits keep only their low 16 bits. isLacCi saves both
 * values through PreferenceUtil under "lac" and "ci"; getLacCi returns them without saving.
 */
package com.cmcc.newnetworksocuter.commonmethod;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 获取Lac和Ci
 * 
 */
public class TelManager {

	/**
	 * 保存LAC和CI
	 * 
	 * @param contxt
	 */
	public static boolean isLacCi(Context contxt) {
		boolean l_c = false;
		TelephonyManager mTelephonyManager = (TelephonyManager) contxt
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A non-GSM location returned by getCellLocation, such
		// as a CDMA one, is treated as no location.
		android.telephony.CellLocation cellLocation = mTelephonyManager.getCellLocation();
		android.telephony.gsm.GsmCellLocation location = cellLocation instanceof android.telephony.gsm.GsmCellLocation
				? (android.telephony.gsm.GsmCellLocation) cellLocation : null;
		if (location != null) {
			int lac = location.getLac();
			int ci = StringUtil.getCi(location.getCid());
			// A zero LAC or CI counts as unknown, so nothing is written and any previously saved
			// values remain.
			if (lac != 0 && ci != 0) {
				// Stored as strings, so read them back with PreferenceUtil.getIntegerPreference.
				PreferenceUtil.setIntegerPreference(contxt, "lac", lac);
				PreferenceUtil.setIntegerPreference(contxt, "ci", ci);
				l_c = true;
			}
		}
		return l_c;
	}

	public static int[] getLacCi(Context contxt) {
		int[] l_c = null;
		TelephonyManager mTelephonyManager = (TelephonyManager) contxt
				.getSystemService(Context.TELEPHONY_SERVICE);
		android.telephony.CellLocation cellLocation = mTelephonyManager.getCellLocation();
		android.telephony.gsm.GsmCellLocation location = cellLocation instanceof android.telephony.gsm.GsmCellLocation
				? (android.telephony.gsm.GsmCellLocation) cellLocation : null;
		if (location != null) {
			// Index 0 holds the LAC and index 1 the reduced CI; null means there is no GSM cell or
			// one of the values is zero.
			l_c = new int[2];
			int lac = location.getLac();
			int ci = StringUtil.getCi(location.getCid());
			if (lac != 0 && ci != 0) {
				l_c[0] = lac;
				l_c[1] = ci;
			} else {
				l_c = null;
			}
		}
		return l_c;
	}
}
