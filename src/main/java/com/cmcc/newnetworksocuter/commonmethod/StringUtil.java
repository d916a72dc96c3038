/*
 * Holds small static helpers: a province/city membership test, a cell ID reduction, a date stamp
 * and a fixed network comparison. getCi and init cut a cell ID that needs more than 16 bits down
 * to its low 16 bits, and TelManager passes every GSM cell ID through getCi.
 */
package com.cmcc.newnetworksocuter.commonmethod;

import android.net.wifi.ScanResult;

import com.cmcc.newnetworksocuter.db.APInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 处理工具类
 * 
 */

public class StringUtil {

	/**
	 * True when province equals the one listed province name, or else when city equals one of the
	 * thirteen listed city names; null arguments count as no match.
	 */
	public static boolean isInProvice(String province, String city) {
		boolean isRigth = false;
		if (province != null && province.equals("江苏省")) {
			isRigth = true;
		} else if (city != null
				&& (city.equals("南京市") || city.equals("无锡市")
						|| city.equals("徐州市") || city.equals("常州市")
						|| city.equals("苏州市") || city.equals("南通市")
						|| city.equals("连云港市") || city.equals("淮安市")
						|| city.equals("盐城市") || city.equals("扬州市")
						|| city.equals("镇江市") || city.equals("泰州市") || city
							.equals("宿迁市"))) {
			isRigth = true;
		}

		return isRigth;
	}

	public static int getCi(int ci) {
		String binaryCi = Integer.toBinaryString(ci);
		System.out.println("" + binaryCi);
		// toBinaryString has no leading zeros, so a length above 16 means the value is at least
		// 65536 or is negative (32 characters).
		if (binaryCi.length() > 16) {
			ci = init(ci);
		}
		return ci;
	}

	public static int init(int ci2) {
		// 将32位二进制转换成高16位 低16位
		String binaryCi = Integer.toBinaryString(ci2);
		System.out.println("" + binaryCi);
		String highBits = "";
		String lowBits = "";

		if (binaryCi.length() <= 16) {
			System.out.println("3G 错误    CI -------->  " + binaryCi);
		} else {

			// 131077 is "100000000000000101", giving high "10" = 2 and low "0000000000000101" = 5,
			// so 5 is returned.
			highBits = binaryCi.substring(0, binaryCi.length() - 16);
			lowBits = binaryCi.substring(binaryCi.length() - 16);
			System.out.println("" + highBits);
			int raid = Integer.valueOf(highBits, 2);
			int cid = Integer.valueOf(lowBits, 2);
			// This combined value is only printed; the method returns cid alone.
			int ci = raid * 65536 + cid;
			System.out.println("干扰信号" + raid + "CI" + cid + "最后的结果" + ci);
			ci2 = cid;
		}

		return ci2;

	}

	/**
	 * 获取当前日期 格式：yyyyMMdd
	 * 
	 * @return
	 */
	public static String getDateTime() {
		// A new formatter is built on each call, using the default locale and time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}

	/**
	 * 判断两个WiFi,哪个网络优（目前始终返回false）
	 * 
	 * @param ap1
	 * @param ap2
	 * @return
	 */

	// APInfo:WiFi;ScanResult : wiFi2
	public static boolean setBetterNet(final APInfo ap1, final ScanResult ap2) {
		// Always false, so callers never treat ap2 as the better network.
		boolean net = false;// true 优于原来的WiFi ;flase 不优于原来WiFi

		return net;
	}
}
