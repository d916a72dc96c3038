/*
 * Records one collection row for the current connection and then triggers a log upload. insert()
 * fills a WlanResourceInfo from three sources: live Wi-Fi and cell data from
 * WlanResourceCollection, region and coordinates saved in preferences, and device identifiers from
 * PhoneInfosUtils. It stamps the row with getDateTime(), stores it through the NetworkSocuterDB
 * singleton and then calls UploadData.uploadLogFile.
 */
package com.cmcc.newnetworksocuter.collection;

import android.annotation.SuppressLint;
import android.content.Context;

import com.cmcc.newnetworksocuter.commonmethod.PhoneInfosUtils;
import com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil;
import com.cmcc.newnetworksocuter.db.NetworkSocuterDB;
import com.cmcc.newnetworksocuter.db.WlanResourceInfo;
import com.cmcc.newnetworksocuter.ftp.UploadData;

import java.text.SimpleDateFormat;
import java.util.Date;

public class InsertData {

	Context context;

	public InsertData(Context context) {
		this.context = context;
	}

	public void insert() {

		WlanResourceInfo wRsource = new WlanResourceInfo();

		// getWlan() is called once per field, so each value comes from a separate query of Wi-Fi
		// and telephony state rather than from one snapshot.
		WlanResourceCollection wr = new WlanResourceCollection(context);
		wRsource.setBssid(wr.getWlan().getBssid());
		wRsource.setRxlevel(wr.getWlan().getRxlevel());
		wRsource.setWlanchannal(wr.getWlan().getWlanchannal());
		wRsource.setBssid(wr.getWlan().getBssid());
		wRsource.setSsid(wr.getWlan().getSsid());
		wRsource.setRssi(wr.getWlan().getRssi());
		wRsource.setLac(wr.getWlan().getLac());
		wRsource.setCi(wr.getWlan().getCi());

		// Missing preferences fall back to defaults: "江苏" for the province, and empty strings for
		// the city and the coordinates.
		wRsource.setGroup_name(PreferenceUtil.getStringPreference(context,
				"province", "江苏"));
		wRsource.setSubgroup_name(PreferenceUtil.getStringPreference(context,
				"city_name",""));
		wRsource.setLng(PreferenceUtil.getStringPreference(context,
				"longitude", ""));
		wRsource.setLat(PreferenceUtil.getStringPreference(context,
				"latitude", ""));

		wRsource.setImei(PhoneInfosUtils.getPhoneInfosUtils(context).IMEI);
		wRsource.setImsi(PhoneInfosUtils.getPhoneInfosUtils(context).IMSI);
		wRsource.setManufacture(PhoneInfosUtils.getPhoneInfosUtils(context).MANUFACTURE);
		wRsource.setTypecode(PhoneInfosUtils.getPhoneInfosUtils(context).TYPECODE);
		wRsource.setOs(PhoneInfosUtils.getPhoneInfosUtils(context).OS_VERSION);

		// 数据本身信息
		wRsource.setCreatetime(getDateTime());
		NetworkSocuterDB db = NetworkSocuterDB.getInstance(context);
		db.insertToLoginSuccessCollectionInfoTable(wRsource);
		
		UploadData ud = new UploadData(context);
		ud.uploadLogFile();
	}

	/**
	 * 得到当前日期和时间
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getDateTime() {
		// The pattern gives a 24-hour local timestamp with seconds; making a new formatter on each
		// call keeps the non-thread-safe SimpleDateFormat unshared.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}

}
