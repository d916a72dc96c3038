/*
 * Fetches a subscriber's WLAN package information from the BOSS endpoint and turns the JSON reply
 * into an integer status code. Along the way it stores remaining time and data in AppUtil static
 * fields. getUserPkg posts either the phone number or the IMSI and returns the raw response body.
 * praseJson takes such a string, resets AppUtil.leftFlowPkg and AppUtil.leftTimePkg, saves the
 * returned account number as a preference, and picks a code from return_value and dataunit. The
 * two methods share no instance state besides the context, so the caller passes the body from one
 * to the other.
 */
package com.cmcc.newnetworksocuter.indoor.check;

import android.content.Context;
import android.util.Log;

import com.cmcc.newnetworksocuter.commonmethod.AppUtil;
import com.cmcc.newnetworksocuter.commonmethod.PreferenceUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckUserPkg 
{
	private static final String URL_TEST = "http://203.0.113.10:8090/TestJson/getTestWlanInfo";
	private static final String TAG = "CheckUserPkg";
	private static final String URL_GET_USERPKG = AppUtil.BOSS_GET_USER_PKG + "/getWlanInfo"; 
	
	public Context context;

	public CheckUserPkg(Context context)
	{
		this.context = context;
	}

	/**
	 * Returns null when both identifiers are empty, and an empty string when the request throws or
	 * gets a non-200 status. Otherwise it returns the body lines joined without their line breaks.
	 * A null imsi throws before the try block is entered.
	 */
	public String getUserPkg(String imsi, String phonenum) 
	{
		String result = null;
		if (imsi.equals("") && phonenum.equals(""))
		{
			return result;
		} else 
		{
			result = "";
			try 
			{
				BasicHttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
				HttpConnectionParams.setSoTimeout(httpParams, 15000);
				NameValuePair personPair = null;
				// A non-empty phone number wins, and the IMSI is sent only when the phone number
				// is empty, so exactly one identifier goes into the form.
				if (!phonenum.equals("")) 
				{
	
					personPair = new BasicNameValuePair("phonenumber", new String(phonenum.getBytes("utf-8"), "utf-8"));
					Log.d(TAG, "phoneNumber = "+phonenum);
				} else 
				{
					personPair = new BasicNameValuePair("imsi", new String(imsi.getBytes("utf-8"), "utf-8"));
					Log.d(TAG, "imsi = "+imsi);
				}
	
				List<NameValuePair> pairList = new ArrayList<NameValuePair>();
				pairList.add(personPair);
				HttpEntity requestHttpEntity = new UrlEncodedFormEntity(pairList,
						"UTF-8");
	
				HttpPost httpPost = new HttpPost(URL_GET_USERPKG);
	
	
				httpPost.addHeader("Content-Type","application/x-www-form-urlencoded; charset=utf-8");
	
				httpPost.setEntity(requestHttpEntity);
				HttpClient httpClient = new DefaultHttpClient(httpParams);
				HttpResponse httpResponse = httpClient.execute(httpPost);
				if (httpResponse.getStatusLine().getStatusCode() == 200) 
				{
					Log.d(TAG, "get user package success!");
					HttpEntity entity = httpResponse.getEntity();
					InputStream is = entity.getContent();
					InputStreamReader input = new InputStreamReader(is, "UTF-8");
					BufferedReader buffReader = new BufferedReader(input);
					String currentLine = "";
					while ((currentLine = buffReader.readLine()) != null) 
					{
						result += currentLine;
						Log.d(TAG, "result = "+result);
					}
					entity.consumeContent();
					buffReader.close();
					input.close();
					is.close();
				}
	
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		}

		return result;

	}

	/**
	 * Returns 0 for null or empty input, for return_value "0", on a JSONException, or when
	 * dataunit matches no branch. It returns 1 and 10 for return_value "1" and "3", 2 to 9 for
	 * return_value "2" depending on which units exist and how much is used, and 11 to 13 for
	 * return_value "4". Only JSONException is caught here, so an unparsable number or a missing
	 * comma in a combined value propagates to the caller.
	 */
	public int praseJson(String JsonStr) 
	{
		int useless = 0;
		if (JsonStr != null && !JsonStr.equals("")) 
		{
			// Both leftovers are zeroed before parsing, so any path that sets neither of them
			// reports 0.
			AppUtil.leftFlowPkg = 0;
			AppUtil.leftTimePkg = 0;
			
			String return_value = null;
			String number = "NA";
			String dataunit = null;
			String totaldata = null;
			String usedata = null;
			// One decimal place with US symbols guarantees a '.' separator that Double.parseDouble
			// accepts. For example, 12.345 formats as "12.3", and 0.04 formats as ".0", which
			// parses to 0.0.
			DecimalFormat df = new DecimalFormat("##.0", new DecimalFormatSymbols(Locale.US));

			
			double timePkg = 0;
			double flowPkg = 0;
			double timeRate = 0;
			double flowRate = 0;
			String timeTotal = null;
			String timeUse = null;
			String flowTotal = null;
			String flowUse = null;
			
			try 
			{
				JSONObject jsonObjectTemp = new JSONObject(JsonStr);
				return_value = jsonObjectTemp.getString("return_value");
				Log.d(TAG, "return_value = "+return_value);
				// Any non-zero return_value must carry a "number" field; otherwise getString
				// throws JSONException and the method returns 0.
				if(!return_value.equals("0"))
				{
					number = jsonObjectTemp.getString("number");
					PreferenceUtil.setStringPreference(context, AppUtil.checkPkgNum, number);
				}
				if (return_value.equals("0"))
				{
					
				} else if (return_value.equals("1")) 
				{
					useless = 1;
					
				} else if (return_value.equals("2"))
				{
					dataunit = jsonObjectTemp.getString("dataunit");
					// A combined dataunit such as "4,3" lists the units in the same order as the
					// comma-separated totals and usages. With totaldata "1024,600" and usedata
					// "1000,30", flow is 1024 with 1000 used, and time is 600 with 30 used.
					if(dataunit.contains("3")&&dataunit.contains("4"))
					{
						totaldata = jsonObjectTemp.getString("totaldata");
						usedata = jsonObjectTemp.getString("usedata");
						
						{
							if(dataunit.substring(0, dataunit.indexOf(",")).equals("3"))
							{
								timeTotal = totaldata.substring(0, totaldata.indexOf(","));
								timeUse = usedata.substring(0, usedata.indexOf(","));
								
								flowTotal = totaldata.substring(totaldata.indexOf(",")+1);
								flowUse = usedata.substring(usedata.indexOf(",")+1);
							}else 
							{
								flowTotal = totaldata.substring(0, totaldata.indexOf(","));
								flowUse = usedata.substring(0, usedata.indexOf(","));
								
								timeTotal = totaldata.substring(totaldata.indexOf(",")+1);
								timeUse = usedata.substring(usedata.indexOf(",")+1);
							}
							
							timePkg = Double.parseDouble(timeTotal) - Double.parseDouble(timeUse);
							flowPkg = Double.parseDouble(flowTotal) - Double.parseDouble(flowUse);
							timeRate = Double.parseDouble(timeUse) / Double.parseDouble(timeTotal);
							flowRate = Double.parseDouble(flowUse) / Double.parseDouble(flowTotal);
							AppUtil.leftFlowPkg = Double.parseDouble(df.format(flowPkg));
							AppUtil.leftTimePkg = Double.parseDouble(df.format(timePkg));
							// Thresholds are strictly above 0.9. Continuing the example, flowRate
							// 1000/1024 ≈ 0.977 and timeRate 30/600 = 0.05 give 7, with
							// leftFlowPkg 24.0 and leftTimePkg 570.0. Code 6 means only time is
							// past 90 percent, 8 means both are and 9 neither; a rate of exactly
							// 0.9 counts as not past.
							if(timeRate>0.9&&flowRate<=0.9)
								useless = 6;
							else if(timeRate<=0.9&&flowRate>0.9)
								useless = 7;
							else if(timeRate>0.9&&flowRate>0.9)
								useless = 8;
							else if(timeRate<=0.9&&flowRate<=0.9)
								useless = 9;
						}

					}else if (dataunit.equals("3"))
					{
						// Time only: a total of 100 with 95 used leaves 5.0 at a rate of 0.95,
						// giving 2; a rate of 0.9 or less gives 3.
						totaldata = jsonObjectTemp.getString("totaldata");
						usedata = jsonObjectTemp.getString("usedata");
						timePkg = Double.parseDouble(totaldata) - Double.parseDouble(usedata);
						timeRate = Double.parseDouble(usedata) / Double.parseDouble(totaldata);
						AppUtil.leftTimePkg = Double.parseDouble(df.format(timePkg));
						if(timeRate>0.9)
							useless = 2;
						else
							useless = 3;
					}else if(dataunit.equals("4"))
					{
						// Flow only, with the same rule: 4 when more than 90 percent is used,
						// otherwise 5.
						totaldata = jsonObjectTemp.getString("totaldata");
						usedata = jsonObjectTemp.getString("usedata");
						flowPkg = Double.parseDouble(totaldata) - Double.parseDouble(usedata);
						flowRate = Double.parseDouble(usedata) / Double.parseDouble(totaldata);
						AppUtil.leftFlowPkg = Double.parseDouble(df.format(flowPkg));
						if(flowRate>0.9)
							useless = 4;
						else
							useless = 5;
					}
				} else if (return_value.equals("3"))
				{
					useless = 10;
				} else if (return_value.equals("4")) 
				{
					// For return_value "4" no usage ratio is computed. The combined case stores
					// the totals themselves as the leftovers and ignores the usage values, while
					// the single-unit cases store total minus used.
					dataunit = jsonObjectTemp.getString("dataunit");
					if(dataunit.contains("3")&&dataunit.contains("4"))
					{
						totaldata = jsonObjectTemp.getString("totaldata");
						usedata = jsonObjectTemp.getString("usedata");
						
						{
							if(dataunit.substring(0, dataunit.indexOf(",")).equals("3"))
							{
								timeTotal = totaldata.substring(0, totaldata.indexOf(","));
								
								flowTotal = totaldata.substring(totaldata.indexOf(",")+1);
							}else 
							{
								flowTotal = totaldata.substring(0, totaldata.indexOf(","));
								
								timeTotal = totaldata.substring(totaldata.indexOf(",")+1);
							}
							AppUtil.leftFlowPkg = Double.parseDouble(df.format(Double.parseDouble(flowTotal)));
							AppUtil.leftTimePkg = Double.parseDouble(df.format(Double.parseDouble(timeTotal)));

							useless = 13;
						}

					}else{
						if (dataunit.equals("3")) 
						{
							totaldata = jsonObjectTemp.getString("totaldata");
							usedata = jsonObjectTemp.getString("usedata");
							timePkg = Double.parseDouble(totaldata) - Double.parseDouble(usedata);
							AppUtil.leftTimePkg = Double.parseDouble(df.format(timePkg));
							useless = 11;
						} else if (dataunit.equals("4"))
						{
							totaldata = jsonObjectTemp.getString("totaldata");
							usedata = jsonObjectTemp.getString("usedata");
							flowPkg = Double.parseDouble(totaldata) - Double.parseDouble(usedata);
							AppUtil.leftFlowPkg = Double.parseDouble(df.format(flowPkg));
							useless = 12;
						} 					
					}
				}
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
		return useless;
	}
}
