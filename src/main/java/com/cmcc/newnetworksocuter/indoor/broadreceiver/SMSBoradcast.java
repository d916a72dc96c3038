/*
 * Reads incoming SMS broadcasts and joins the bodies and sender addresses of all message parts.
 * When the joined sender equals one of three listed numbers, it splits the body on the full-width
 * semicolon. Across the segments it sums the remaining data, read between "剩余" and the last "M",
 * and the remaining minutes, read between "剩余" and the first "分钟". Both totals are saved as
 * preferences, and a toast shows them if either is non-zero. The broadcast is then aborted.
 * Messages from other senders are left untouched.
 */
package com.cmcc.newnetworksocuter.indoor.broadreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;
import android.widget.Toast;

import com.cmcc.newnetworksocuter.commonmethod.AppUtil;
import com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil;

/**
 * 接收短信
 */
public class SMSBoradcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.d("SMSBoradcast", "SMSBoradcasIntent intent ");
		if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {

			Log.d("SMSBoradcast", "SMSBoradcastintent.getAction() ");
			StringBuilder body = new StringBuilder();
			StringBuilder number = new StringBuilder();
			Bundle bundle = intent.getExtras();

			if (bundle != null) {

				// "pdus" holds one byte array per message part. A long message arrives in several
				// parts whose bodies are joined in order.
				Object[] _pdus = (Object[]) bundle.get("pdus");
				SmsMessage[] message = new SmsMessage[_pdus.length];
				for (int i = 0; i < _pdus.length; i++) {
					message[i] = SmsMessage.createFromPdu((byte[]) _pdus[i]);
				}
				for (SmsMessage currentMessage : message) {

					// A part without a body or a sender address adds nothing to either builder.
					if (currentMessage != null
							&& currentMessage.getDisplayMessageBody() != null
							&& currentMessage.getDisplayOriginatingAddress() != null
							&& body != null && number != null) {

						body.append(currentMessage.getDisplayMessageBody());
						number.append(currentMessage
								.getDisplayOriginatingAddress());

					}
				}
				// A sample of the 10086 reply; the received body is what is parsed.
				String data_businesssmsvalue = "尊敬的全球通客户，您好！截止当前日期，您办理的：WLAN包月不限时资费套餐20元套餐，剩余1024.00M；全球通128系列2012版上网套餐，赠送WLAN1024.00M，剩余1024.00M；WLAN无线宽带上网套餐100元包月套餐，剩余12000分钟。更多WLAN服务发送W至10086。中国移动";

				String smsValue = body.toString();				
				// The address is appended once per part, so a two-part message from 10086 yields
				// "1008610086". This is why the comparison below also accepts the doubled and
				// tripled forms.
				String smsNumber = number.toString();
				
				boolean flags_filter = false;
				Log.d("SMSBoradcast", "smsNumber: " + smsNumber + "smsValue:"
						+ smsValue);

				if (smsNumber.equals("10086")
						|| smsNumber.equals("1008610086")
						|| smsNumber.equals("100861008610086")) {
					Log.d("SMSBoradcast", "jinlail ");
					String startInfo  = "剩余";
					String endInfo = "M";
					String endInfomitune = "分钟";
					int startindex;
					int endindex;
					int endindexmitune;
					// The split uses the full-width "；", so an ASCII semicolon does not separate
					// segments.
					String[] smsword = smsValue.split("；");
					float residuedata = 0;
					int mitunedata = 0;

					flags_filter = true;
					// 累加各段中“剩余…M”的流量
 					for (int i = 0; i < smsword.length; i++) {
						endindex = smsword[i].lastIndexOf(endInfo);
 						if (smsword[i].indexOf(startInfo) != -1 && smsword[i].indexOf(endInfo) != -1) {

 							startindex = smsword[i].indexOf(startInfo);
							// lastIndexOf is used so the segment's final "M" ends the number. In
							// "…剩余1024.00M" the text between the markers is "剩余1024.00", which
							// parses to 1024.0. A segment where the last "M" comes before "剩余"
							// is skipped, as is one whose text there is not a number.
							endindex = smsword[i].lastIndexOf(endInfo);

							try {
								String startdata = smsword[i].substring(
										startindex, endindex);
								// substring(2) drops the two-character "剩余" marker that starts the
								// extracted text.
								residuedata = residuedata + Float.valueOf(startdata.substring(2));
							} catch (NumberFormatException e) {
								Log.d("SMSBoradcast", "skip segment: " + smsword[i]);
							} catch (IndexOutOfBoundsException e) {
								Log.d("SMSBoradcast", "skip segment: " + smsword[i]);
							}
						}
					}
					
					// 累加各段中“剩余…分钟”的时长
					for (int i = 0; i < smsword.length; i++) {
						endindexmitune = smsword[i].indexOf(endInfomitune);
						if (smsword[i].indexOf(startInfo) != -1 && smsword[i].indexOf(endInfomitune) != -1) {

							startindex = smsword[i].indexOf(startInfo);
							// The minutes segment gives 12000. A non-integer value between the
							// markers is skipped.
							endindexmitune = smsword[i].indexOf(endInfomitune);
							try {
								String startdatamitune = smsword[i].substring(
										startindex, endindexmitune);
								// Integer.valueOf accepts only whole numbers, so a value such as
								// "12.5" before "分钟" is skipped.
								mitunedata = mitunedata + Integer.valueOf(startdatamitune.substring(2));
							} catch (NumberFormatException e) {
								Log.d("SMSBoradcast", "skip segment: " + smsword[i]);
							} catch (IndexOutOfBoundsException e) {
								Log.d("SMSBoradcast", "skip segment: " + smsword[i]);
							}
 						}
					}
					
					Log.d("SMSBoradcast", "residuedata  " + residuedata
							+ "   mitunedata" + mitunedata);

					// Both values are stored even when they are zero, which overwrites any earlier
					// totals.
					PreferenceUtil.setFloatPreference(context,AppUtil.businessdata, residuedata);
					PreferenceUtil.setIntegerPreference(context,AppUtil.mitunedata, mitunedata);						
					if (residuedata == 0 && mitunedata == 0) {
						;
					} else {
						Toast.makeText(
								context,
								"本机号剩余Wlan流量套餐"
										+ residuedata
										+ "M"
										+ ",时长套餐"
										+ mitunedata
										+ "分钟" + "，谢谢使用。",
								Toast.LENGTH_LONG).show();

					}

				}

				if (flags_filter) {
					// This is set for any message from the listed numbers, even when nothing
					// parsed. It stops delivery only when the broadcast is ordered.
					abortBroadcast();
				}
			}

		}
	}
}
