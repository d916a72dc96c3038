/*
 * Sends one usage report to the server at AppUtil.USER_INFO_Url as a form-encoded POST with the
 * fields time, packageName, imsi and imei. Each call builds its own client with 15-second connect
 * and read timeouts, ignores the response, and prints any exception instead of throwing it.
 */
package com.cmcc.newnetworksocuter.indoor.check;

import android.content.Context;
import android.util.Log;

import com.cmcc.newnetworksocuter.commonmethod.AppUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class CheckUserInfo 
{
	private static final String SERVLET_URL = AppUtil.USER_INFO_Url;
	public Context context;

	public CheckUserInfo(Context context)
	{
		this.context = context;
	}

	/**
	 * A null argument throws inside the try and is caught, so the call returns quietly without
	 * sending anything. The HTTP exchange runs on the calling thread and can block it for up to
	 * the timeouts.
	 */
	public void upLoad(String time, String packageName, String imsi, String imei) 
	{
		Log.d("wifiService", "upLoad userinfo");

		try 
		{
			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
			HttpConnectionParams.setSoTimeout(httpParams, 15000);
			// Encoding to UTF-8 and decoding with the same charset gives back the text; the actual
			// percent-encoding into UTF-8 bytes is done by UrlEncodedFormEntity below.
			NameValuePair typePair = new BasicNameValuePair("time", new String(time.getBytes("utf-8"), "utf-8"));
			NameValuePair wifiPair = new BasicNameValuePair("packageName", new String(packageName.getBytes("utf-8"), "utf-8"));
			NameValuePair imsiPair = new BasicNameValuePair("imsi", new String(imsi.getBytes("utf-8"), "utf-8"));
			NameValuePair imeiPair = new BasicNameValuePair("imei", new String(imei.getBytes("utf-8"), "utf-8"));
			
			List<NameValuePair> pairList = new ArrayList<NameValuePair>();
			pairList.add(typePair);
			pairList.add(wifiPair);
			pairList.add(imsiPair);
			pairList.add(imeiPair);
	
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(pairList, "UTF-8");
			
			HttpPost httpPost = new HttpPost(SERVLET_URL);
		
	     	
		    httpPost.addHeader("Content-Type","application/x-www-form-urlencoded; charset=utf-8");

			httpPost.setEntity(requestHttpEntity);
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			// The response status and body are not read, so a rejection by the server goes
			// unnoticed by the caller.
			httpClient.execute(httpPost);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
