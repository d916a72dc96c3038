package com.lordanix.android.synergy.scan;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.lordanix.android.synergy.bean.MMsFormatItemBase;
import com.lordanix.android.synergy.bean.WappushBean;
import com.lordanix.android.synergy.smsparser.SmsParser;

import java.util.List;

/**
 *
 * @ClassName: com.lordanix.android.synergy.scan.SMSAutoScan
 * @Description: 扫描短信
 */
public class SMSAutoScan {

	private static final String TAG = SMSAutoScan.class.getSimpleName();

	public static final Uri SMS_URI = Uri.parse("content://sms");

	private static final String ADDRESS = "address";
	private static final String BODY = "body";
	private static final String DATE = "date";
	private static final String READ = "read";
	private static final String TYPE = "type";
	private static final String STATUS = "status";

	/**
	 * Returns at once; tfms is used from the new thread for each matched row.
	 */
	public static <T extends MMsFormatItemBase> void scanSMS(
			final Context context, final List<T> tfms,
			final OnScanListener onListener) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Cursor cursor = null;
				String projection[] = { "address", "body", "date", "read",
						"type", "status" };
				try {
					cursor = context.getContentResolver().query(SMS_URI,
							projection, null, null, "date desc ");
					if (cursor != null && cursor.moveToFirst()) {
						int number = 0;
						do {
							WappushBean scanned = getWappushBean(cursor);
							// 1-based position among all rows read in date-descending order,
							// rejected rows included.
							number++;
							boolean isMatcher = onListener.isMatcher(scanned);
							if (isMatcher) {
								WappushBean wappushBean = SmsParser
										.createTextSmsFile(context, tfms,
												scanned.spcode, scanned.content,
												scanned.wappush_datetime);
								if (wappushBean != null) {
									// The parser receives only address, body and date, so the read
									// flag is copied from the row here.
									wappushBean.wappush_read = scanned.wappush_read;
									onListener
											.successScan(wappushBean, number);
								}
							}

						} while (cursor.moveToNext());
					}
				} catch (Exception e) {
					Log.i(TAG, "execute scanSMS Exception:" + e.getMessage());
					e.printStackTrace();
					return;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
					onListener.scanEnd();
				}

			}

		});

		thread.start();

	}

	/**
	 * Copies address, body, date and read from the current row as strings; date is kept as stored,
	 * unlike the MMS path, which multiplies it by 1000.
	 */
	public static WappushBean getWappushBean(Cursor c) {
		WappushBean wappushBean = new WappushBean();
		wappushBean.spcode = c.getString(c.getColumnIndex(ADDRESS));
		wappushBean.content = c.getString(c.getColumnIndex(BODY));
		wappushBean.wappush_datetime = c.getString(c.getColumnIndex(DATE));
		wappushBean.wappush_read = c.getString(c.getColumnIndex(READ));
		return wappushBean;
	}

}
