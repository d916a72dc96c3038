/*
 * Issues the browser's background HTTP requests to its configuration server, then stores or parses
 * what comes back. request() records the request type in mReqType and picks a URL from a constant,
 * the SharedPreferences file SHEREPREFENRE_MSB or the caller. It then starts a RequestThread,
 * which dispatches on that shared field and reports the outcome through processOnComplete to the
 * optional IServiceRequest listener. Downloads and JSON posts go through SendRequestUtil with a
 * proxy chosen by getCurrentProxy, while postXmlFile, synchronousData and proxyHttpPost each build
 * their own DefaultHttpClient. Downloaded bodies go into private app files named from a timestamp
 * and a random number, and Msb or Msg parses them.
 */
package com.lordanix.android.cmsurfclient.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Proxy;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.SurfBrowser;
import com.lordanix.android.cmsurfclient.multiscreen.MutiScreenIF;
import com.lordanix.android.cmsurfclient.service.entry.Msb;
import com.lordanix.android.cmsurfclient.service.entry.Msg;
import com.lordanix.android.utils.PublicFun;
import com.lordanix.android.utils.ZipUtil;
import com.lordanix.utils.NumberUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceRequest {
	public static final String LOG_TAG = "ServiceRequest";
	/**
	 * Most request endpoints below are this base plus a path, and several of them are only
	 * defaults that a value stored in SharedPreferences replaces when one exists.
	 */
	public static final String BASEURL = "http://surf.example/msb_server/";   
	public static final String MSBURL = BASEURL + "msb_v2_3.do";
	private static final String MSG_URL = BASEURL +"msg_v2.do";
	private static final String DEFAULT_MSG_URL = BASEURL +"msg_v2_3.do";
	private static final String UPGRADE_URL = BASEURL +"msg_v2.do";
	private static final String QUICKLINKER_URL = BASEURL +"qlinkicon.do";
	private static final String SHARE_URL = BASEURL +"share.do";
	public static final String DATASTAT_URL = BASEURL +"state.do";
	public static final String RECHARGE = "http://surf.example/WAPPAY/900904.dos?coc=2efceegw&msbzone=1s9";
	public static final String FREELOADBASEURL = "http://surf.example/mb1/";
	public static final String FMRULE = "http://surf.example/surfnews/suferDeskInteFace/surfdesk?method=findNPRuleN";
	public static final String URL_FLOW_MAINURL = "http://surf.example/jsWap.do?";
	public static final String URL_FEEDBACK = "http://surf.example/surfnews/suferDeskInteFace/surfdesk?method=deskViewsAdd";
	
	/**
	 * jsonRequest returns FEEDBACK_FAIL whenever no readable response arrives.
	 */
	public static final String FEEDBACK_SUCCESS = "1";
	public static final String FEEDBACK_FAIL = "-1";
	
	/**
	 * Status strings returned by synchronousData: it starts at SYNCHRONOUSDATA_FAIL, becomes
	 * SYNCHRONOUSDATA_EXCEPTION when an attempt throws, and stops retrying once the server body
	 * trims to the SUCCESS value.
	 */
	public static final String SYNCHRONOUSDATA_SUCCESS = "100";
	public static final String SYNCHRONOUSDATA_FAIL = "200";
	public static final String SYNCHRONOUSDATA_EXCEPTION = "300";
	public static final String SYNCHRONOUSDATA_NOT = "400";
	
	public static final String SYNCHRONOUS_INT = "1";
	public static final String SYNCHRONOUS_SUB = "0";
	
	 public static final String QUICKLINKXML = "quicklink.xml";
	
	/**
	 * Connect and socket timeout in milliseconds, used only by proxyHttpPost; postXmlFile and
	 * synchronousData set their own values.
	 */
	private static final  int TIMEOUT = 15000;

	/**
	 * Request type codes passed to request(); the value is stored in mReqType, selects the URL and
	 * reaches the listener through onServiceComplete.
	 */
	public static final int SERVICE_MSB = 2;
	public static final int SERVICE_UPGRADE_APK = 3;
	public static final int SERVICE_HOTNEWS = 5;
	public static final int SERVICE_QUICKLINK = 4;
	public static final int SERVICE_QUICKLINK_SINGLEICON = 7;
	public static final int SERVICE_SHARE = 6;
	public static final int SERVICE_CHECK_UPGRADE_NOAUTO = 8;
	public static final int SERVICE_MMS_FORMAT = 9;
	private static boolean isFirstVisitCMWap = true;
	
	private Context mContext = null;
	/**
	 * Type of the latest request() call; RequestThread and processOnComplete read it when they
	 * run, so a later request() on the same instance changes what an earlier thread sees.
	 */
	private int mReqType = 0;
	
	/**
	 * Optional listener; when it is null no completion is reported and getCurrentProxy always
	 * returns null, so requests go direct.
	 */
	IServiceRequest mIserviceRequest = null;
	MutiScreenIF mMutiscreenif = null;
	
	/**
	 * Passed to Msb by runXmlRequestThread: set true for SERVICE_MSB and false for the message
	 * types, and left as the previous request set it for the other types.
	 */
	private boolean mIsneedCheckIconExc = false;
	private SendRequestUtil msRequestUtil = new SendRequestUtil();
	private RequestHeaderUtil mRequestHeaderUtil = new RequestHeaderUtil(); 
	
	/**
	 * Timestamp part of generated file names, 14 digits; the hh field is the 12-hour clock, so
	 * morning and afternoon times share values.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyyMMddhhmmss", Locale.CHINESE);

	
	
	/**
	 * Without a listener, completion callbacks are dropped and no proxy is ever applied.
	 */
	public ServiceRequest(Context c) {
		this.mContext = c;
	}	
	
	public ServiceRequest(Context context,
			IServiceRequest iServiceRequest2, MutiScreenIF multiScreenif) {
		this.mContext = context;
		this.mIserviceRequest = iServiceRequest2;
		this.mMutiscreenif = multiScreenif;
	}

	/**
	 * Forwards the outcome to the listener, tagged with the current mReqType; does nothing when no
	 * listener was given.
	 */
	protected void processOnComplete(boolean isSuccess) {
		if(mIserviceRequest != null){
			mIserviceRequest.onServiceComplete(mReqType, isSuccess);		
		}
	}
	
    /**
     * Builds a file name and downloads into it; with timestamp T and Math.random() of 0.0042 the
     * name is T + "42" + "10001" + ".che". Returns that name, or null when the download did not
     * succeed.
     */
    public String loadIcon(String requestUrl) {
    	Date d = new Date();
		int key = 10000, type = 10001;
		String filename = (sdf.format(d.getTime()))
				+ (int) (Math.random() * key) + type + ".che";
		Log.d(LOG_TAG,"request loadIcon "+requestUrl+" and filename: "+filename);
		if (!requestFile(requestUrl, filename)) {
			filename = null;
		}
		return filename;
	}
	
	/**
	 * Only URLs starting with "http" are tried, which also admits "https"; any exception from
	 * downloadFile is logged and reported as false, so callers see failure only as a boolean.
	 */
	public boolean requestFile(String requestUrl, String filename) {
		boolean issuccess = false;
		if (requestUrl != null && requestUrl.startsWith("http")) {
			try {
				issuccess = downloadFile(requestUrl, filename, Context.MODE_PRIVATE);
			} catch (Exception e) {
				Log.e(LOG_TAG,"download file fail", e);
			}
		}
		return issuccess;
	}
	
    /**
     * Chooses the endpoint for the type, then starts one RequestThread. SERVICE_MSB ignores
     * requestUrl, types without a case (such as SERVICE_QUICKLINK) use it unchanged, and a null
     * url starts nothing. mReqType is set before the switch so the thread and the listener see
     * this type.
     */
    public void request(int type, HashMap<String, String> valueMap, String requestUrl, String params) {
    	Log.d(LOG_TAG,"request: reqType  = "+type);
		mReqType = type;
		String url = requestUrl;
		switch (type) {
			case SERVICE_MSB:
				url=MSBURL;
				break;			
			case SERVICE_QUICKLINK_SINGLEICON:
				// Single-icon requests need a URL; the given valueMap is replaced by a one-entry
				// map with that URL as key and "0" as value.
				if(TextUtils.isEmpty(requestUrl)||TextUtils.isEmpty(requestUrl)){
					return;
				}
				url = requestUrl;
				Log.d(LOG_TAG,"service_quicklink_singleicon url = "+url);
				valueMap = new HashMap<String, String>();
				valueMap.put(url, "0");
				Log.d(LOG_TAG,"service_quicklink_singleicon url = "+url);
				break;
			case SERVICE_UPGRADE_APK:
				// A stored UPGRADE_URL overrides the constant; non-empty params are appended as a
				// raw query, so params "v=2" yields the base followed by "?v=2", with no encoding.
				url = mContext.getSharedPreferences("SHEREPREFENRE_MSB",Context.MODE_PRIVATE).getString("UPGRADE_URL", UPGRADE_URL);
				if (params != null && params.length() > 0) {
					url = url+"?"+params;
				}
				Log.d(LOG_TAG,"request: SERVICE_UPGRADE url = "+url);
				break;
			case SERVICE_HOTNEWS:
			case SERVICE_CHECK_UPGRADE_NOAUTO:
				// Both message types share the stored MSG_URL, or DEFAULT_MSG_URL when none is
				// stored.
				url = mContext.getSharedPreferences("SHEREPREFENRE_MSB",Context.MODE_PRIVATE).getString("MSG_URL", DEFAULT_MSG_URL);
				if (params != null && params.length() > 0) {
					url = url+"?"+params;
				}
				Log.i(LOG_TAG,"service request msgurl: "+url);
				break;
			case SERVICE_SHARE:
				url = mContext.getSharedPreferences("SHEREPREFENRE_MSB",Context.MODE_PRIVATE).getString("SHARE_URL", SHARE_URL);
				if (params != null && params.length() > 0) {
					url = url+"?"+params;
				}
				break;
			case SERVICE_MMS_FORMAT:
				url = FMRULE;
				break;
			default:
				break;
		}
		Log.d(LOG_TAG,"request url = "+url);
		if (url != null) {
			try {
				// The thread runs runJsonRequestThread; a failure to create or start it is only
				// logged, so the listener is not told.
				new RequestThread(url, type, valueMap).start();
			} catch (Exception e) {
				Log.e(LOG_TAG,"create request thread Exception",e);
			}
		}
	}
	
	/**
	 * Turns each map entry into "&key=value" without URL encoding and joins them after "?", so
	 * {a=1} gives oldurl + "?&a=1". Entry order follows HashMap iteration. An empty map returns
	 * oldurl unchanged; a null map throws NullPointerException.
	 */
	private String getRequestUrl(String oldurl,HashMap<String, String> valueMap) {
		StringBuilder params = new StringBuilder();
		String iparam, key;
		for(Iterator<String> iterator = valueMap.keySet().iterator(); iterator.hasNext();) {
			key = iterator.next().toString();
			iparam = "&" + key + "=" + valueMap.get(key);
			params.append(iparam);
		}
		String param = params.toString();
		String url = oldurl;
		if (param != null && param.length() > 0) {
			url = oldurl + "?" + param;
		}
		return url;
	}

	/**
	 * Returns a proxy only on a non-Wi-Fi connection with a listener present. Outside
	 * SurfBrowser.isOPhone() it uses the system default host and port if both are set (port above
	 * zero). On that platform a proxy is set only while isCMWAPConnected() is true, and it falls
	 * back to the fixed host and port 80 when the system host is empty or its port negative. null
	 * means connect directly.
	 */
	private HttpHost getCurrentProxy() {
		HttpHost proxy = null;
		if (mIserviceRequest != null && !mIserviceRequest.isWifiConnected()) {
			String defaultproxy = Proxy.getDefaultHost();
			int defaultport = Proxy.getDefaultPort();
			if(!SurfBrowser.isOPhone()){
				if (!TextUtils.isEmpty(defaultproxy) && defaultport > 0) {
					proxy = new HttpHost(defaultproxy, defaultport);
					Log.w(LOG_TAG, "default proxy - " + defaultproxy + ":" + Integer.toString(defaultport));
				}
			} else {
				if (mIserviceRequest.isCMWAPConnected()) {
					if (TextUtils.isEmpty(defaultproxy) || defaultport < 0) {
						defaultproxy = "10.0.0.172";					// 默认值
						defaultport = 80;
					}
					proxy = new HttpHost(defaultproxy, defaultport);
					Log.w(LOG_TAG, "default proxy - " + defaultproxy + ":" + Integer.toString(defaultport));
				}
			}
		} 
		return proxy;
	}
	
	/**
	 * Returns false without any network call when url or strjson is empty; otherwise the result is
	 * what SendRequestUtil.proxyHttpRequest reports for a REQ_TYPE_JSON bean routed through the
	 * current proxy, with loadCallBack receiving the response.
	 */
	public boolean postJsonRequest(String url, String strjson, LoadCallBackIF loadCallBack) throws Exception {
		Log.d(LOG_TAG, "postJsonRequest url:" + url);
		boolean issuccess = false;
		if (TextUtils.isEmpty(url)) {
			return issuccess;
		} else if (TextUtils.isEmpty(strjson)) {
			return issuccess;
		}
		ReqBean reqBean = msRequestUtil.createBean(SendRequestUtil.REQ_TYPE_JSON, url, strjson, loadCallBack);
		HttpHost proxy = getCurrentProxy();
		issuccess = msRequestUtil.proxyHttpRequest(proxy, reqBean);
		return issuccess;
	}
	
	/**
	 * Same checks and routing as the form without a file, but the bean is built with
	 * createBeanWithFile so fileName travels with the request.
	 */
	public boolean postJsonRequest(String url, String strjson, String fileName, LoadCallBackIF loadCallBack) throws Exception {
		Log.d(LOG_TAG, "postJsonRequest url:" + url);
		boolean issuccess = false;
		if (TextUtils.isEmpty(url)) {
			return issuccess;
		} else if (TextUtils.isEmpty(strjson)) {
			return issuccess;
		}
		ReqBean reqBean = msRequestUtil.createBeanWithFile(SendRequestUtil.REQ_TYPE_JSON, url, strjson, fileName, loadCallBack);
		HttpHost proxy = getCurrentProxy();
		issuccess = msRequestUtil.proxyHttpRequest(proxy, reqBean);
		return issuccess;
	}
	/**
	 * Posts the XML from RequestHeaderUtil.getPostXml as text/xml UTF-8 with 30-second connect and
	 * read timeouts, and streams a 200 response into the private file dataFile using mode. Any
	 * other status returns false with no file written. Exceptions from execute or from the copy
	 * propagate to the caller, after the streams are closed.
	 */
	public boolean postXmlFile(String url, int reqestType, HashMap<String, String> valueMap, String dataFile, int mode, int timeout) throws Exception {
		Log.d(LOG_TAG,"postXmlFile url:"+url+" f:"+dataFile);
		boolean issuccess = false;
		HttpParams httpParameters = new BasicHttpParams();// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(httpParameters, 30*1000);
		HttpConnectionParams.setSoTimeout(httpParameters, 30*1000);
		HttpProtocolParams.setUserAgent(httpParameters, "SurfBrowser Android 3.3.3");
		String xmlString = mRequestHeaderUtil.getPostXml(mContext,reqestType, valueMap);
		Log.d(LOG_TAG, "postXmlFile xmlContent"+xmlString);
		Log.d(LOG_TAG, "postXmlFile xmlurl"+url);
		HttpClient client = new DefaultHttpClient(httpParameters);
		StringEntity myEntity;
		HttpPost postMethod = new HttpPost(url);
		myEntity = new StringEntity(xmlString, "UTF-8");
		postMethod.addHeader("Content-Type","text/xml; charset=UTF-8");
		postMethod.setEntity(myEntity);
		HttpHost proxy = getCurrentProxy();
		// The proxy goes into the client's parameters before execute so it applies to this
		// request.
		if(proxy != null) {
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,proxy);
		}
		HttpResponse response = client.execute(postMethod);
		int statusCode = response.getStatusLine().getStatusCode();
		Log.d(LOG_TAG, "postXmlFile HttpStatus：" + statusCode);
		if (statusCode == HttpStatus.SC_OK) {
			HttpEntity entity = response.getEntity();
			long contentlength = entity.getContentLength();
			Log.d(LOG_TAG, "postXmlFile contentlength：" + contentlength);
			// An unknown or zero length is only logged; the body is still copied, so an empty file
			// with a true result is possible.
			if (contentlength <= 0) {
				Log.d(LOG_TAG, "postXmlFile File is not exist");
			}
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				is = entity.getContent();
				fos = mContext.openFileOutput(dataFile, mode);
				int c = -1;
				byte[] bs = new byte[4096];
				String content = null;
				Log.v(LOG_TAG, "server msb file:begin: \n");
				// Each chunk is also logged as text decoded with the platform charset; the file
				// receives the raw bytes unchanged.
				while ((c = is.read(bs)) != -1) {
					content = new String(bs, 0, c);
					Log.v(LOG_TAG, content);
					fos.write(bs, 0, c);
				}
				Log.v(LOG_TAG, "server msb end: \n");
				issuccess = true;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
					}
				}
			}
		}
		// Shutting down the connection manager releases this client's connections; every call
		// makes a new client.
		client.getConnectionManager().shutdown();// 释放连接且可用,必须
		return issuccess;
	}
	
	/**
	 * Downloads url through SendRequestUtil, and the callback copies the body into the private
	 * file fileName with mode. The method returns proxyHttpRequest's result; the callback itself
	 * returns true only when the whole stream was copied without exception.
	 */
	public boolean downloadFile(String url, final String fileName, final int mode) throws Exception {
		Log.e("download","url:"+url+" f:"+fileName);
		ReqBean reqBean = msRequestUtil.createBeanWithFile(url, fileName, new LoadCallBackIF() {
			public boolean onSuccess(HttpResponse response, ReqBean reqBean) {
				boolean issuccess = false;
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					is = response.getEntity().getContent();
					Log.i("download", "downloadFile getContentLength: " + response.getEntity().getContentLength());// 获取长度
					fos = mContext.openFileOutput(fileName, mode);
					int c = -1;
					byte[] bs = new byte[4096];
					while ((c = is.read(bs)) != -1) {
						fos.write(bs, 0, c);
					}
					issuccess = true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Each close is wrapped on its own, so a null stream (open failed) or a
					// failing flush does not skip the remaining closes.
					try {
						fos.flush();
					} catch (Exception e) {
					}
					try {
						fos.close();
					} catch (Exception e) {
					}
					try {
						is.close();
					} catch (Exception e) {
					}
				}
				return issuccess;
			}
			public void onError(HttpResponse response, ReqBean reqBean) {
				Log.e("download", "-------downloadFile onError!------");
			}
		});
		HttpHost proxy = getCurrentProxy();
		return msRequestUtil.proxyHttpRequest(proxy, reqBean);
	}

	/**
	 * Like the three-argument form but reports progress: callback.onDownload(total, done) fires
	 * once before reading and after every chunk. With Content-Length 10000 read as 4096, 4096 and
	 * 1808 bytes, the calls are (10000,0), (10000,4096), (10000,8192), (10000,10000).
	 */
	public boolean downloadFile(String url, final String fileName, final int mode, int timeout, final DownloadCallback callback) throws Exception {
		Log.e("download","u:"+url+" f:"+fileName);
		ReqBean reqBean = msRequestUtil.createBeanWithFile(url, fileName, new LoadCallBackIF() {
			public boolean onSuccess(HttpResponse response, ReqBean reqBean) {
				boolean issuccess = false;
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					long totalSize = -1, downloadSize = 0;
					if (callback != null) {
						try {
							// A missing header makes getLastHeader return null; the resulting
							// exception is swallowed, leaving totalSize at -1 so the callback can
							// tell the size is unknown.
							Header contentLength = response.getLastHeader("Content-Length");
							totalSize = NumberUtils.getLong(contentLength.getValue());
						} catch (Exception e){}
						callback.onDownload(totalSize, downloadSize);
					}
					is = response.getEntity().getContent();
					fos = mContext.openFileOutput(fileName, mode);
					int c = -1;
					byte[] bs = new byte[4096];
					while ((c = is.read(bs)) != -1) {
						fos.write(bs, 0, c);
						downloadSize += c;
						if (callback != null) {
							callback.onDownload(totalSize, downloadSize);
						}
					}
					issuccess = true;
				} catch (Exception e) {
					Log.e(LOG_TAG,"downloadFile Exception: " + e.getMessage());
					e.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (Exception e) {
						}
					}
					if (fos != null) {
						try {
							fos.close();
						} catch (Exception e) {
						}
					}
				}
				return issuccess;
			}
			public void onError(HttpResponse response, ReqBean reqBean) {
			}
		});
		HttpHost proxy = getCurrentProxy();
		return msRequestUtil.proxyHttpRequest(proxy, reqBean);
	}

	/**
	 * Copies an asset into a private data file with a 40960-byte buffer; returns true only after
	 * every byte is written, and false after logging any exception.
	 */
	@SuppressWarnings("unused")
	private boolean copyAssetsFileToData(String assets, String data) {
		boolean issuccess = false;
		AssetManager am = mContext.getAssets();
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = am.open(assets);
			fos = mContext.openFileOutput(data, Context.MODE_PRIVATE);
			int c = -1;
			byte[] bs = new byte[4096 * 10];
			while ((c = is.read(bs)) != -1) {
				fos.write(bs, 0, c);
			}
			issuccess = true;
		} catch (Exception e) {
			Log.e(LOG_TAG,"request file Exception",e);
		}  finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		return issuccess;
	}
	
	/**
	 * Background worker started by request(); holds the URL and value map, while the request type
	 * comes from the enclosing instance's mReqType.
	 */
	public class RequestThread extends Thread{
		Handler mChildHandler = null;
		HashMap<String, String> mValueMap = null;
		String mUrl;
		/**
		 * The type argument is not stored; dispatch relies on mReqType.
		 */
		public RequestThread(String url, int type, HashMap<String, String> valueMap) {
			mValueMap = valueMap;
			mUrl = url;
		}
		@Override
		public void run() {
			runJsonRequestThread();
		}
		/**
		 * Dispatch that writes results to a file named timestamp + random + "1000.che" (quick
		 * links use 1001 and ".zip"), then, after the switch, has Msb parse that file and reports
		 * the outcome.
		 */
		void runXmlRequestThread() {
			Date d = new Date();
			int key = 10000,type = 1000;
			String baseFileName = (sdf.format(d.getTime())) + (int) (Math.random() * key);
			String msbFile = baseFileName + (type++) + ".che";
			try {
				boolean result;
				// Any download failure reports false and returns before parsing; SERVICE_MSB also
				// turns on icon checking for the parse below.
				switch (mReqType) {
					case SERVICE_MSB: 
						result = postXmlFile(mUrl, mReqType, mValueMap, msbFile, Context.MODE_PRIVATE, 0);
						if (!result) {
							processOnComplete(false);
							return;
						}
						mIsneedCheckIconExc = true;
						break;
					case SERVICE_UPGRADE_APK:
					case SERVICE_SHARE:
							result = downloadFile(mUrl, msbFile, Context.MODE_PRIVATE);
							if (!result) {
								processOnComplete(false);
								return;
							}
						break;
					case SERVICE_QUICKLINK: 
					case SERVICE_QUICKLINK_SINGLEICON:
						// type++ already yielded 1000 for msbFile, so the zip name ends in
						// "1001.zip" and the two files stay distinct.
						String filename = baseFileName + (type++) + ".zip";
						if (!TextUtils.isEmpty(mUrl)) {
							result = postXmlFile(mUrl, mReqType, mValueMap, filename, Context.MODE_PRIVATE, 0);
							// On success the zip is unpacked into files/quicklink, its
							// quicklink.xml is parsed and both files are deleted, and the method
							// returns without calling processOnComplete.
							if (result) {
								Log.w(LOG_TAG, "RequestThread quicklinkFile:"+ filename);
								String filespath = mContext.getFilesDir() + File.separator;
								String ZipFileName = filespath + filename ;
								String unZipToFileName = filespath + "quicklink";	
								String zippath =	ZipUtil.unZip(ZipFileName, unZipToFileName);
								if (zippath != null) {
									String quicklinkpath = "quicklink" + File.separator + QUICKLINKXML;
									File f = new File(mContext.getFilesDir() + File.separator + quicklinkpath);
									if (!f.exists()) {
										return;
									}
									Log.w(LOG_TAG, "RequestThread quicklinkpath:"+quicklinkpath);
									Msb msg = new Msb(mContext,mMutiscreenif,false);
									msg.parseFile(quicklinkpath);//解析xml 更新数据库 
									PublicFun.deleteFile(mContext.getFilesDir()+ File.separator + quicklinkpath);//删除解压 quicklink xml文件
								}
								PublicFun.deleteFile(ZipFileName);//删除下载的quicklink zip文件
								return;
							}
							// 请求失败时落到下面的 msbFile 解析
							break;
						}
						// An empty mUrl ends the thread with no parse and no completion call.
						return;
					case SERVICE_HOTNEWS:
					case SERVICE_CHECK_UPGRADE_NOAUTO:
						result = postXmlFile(mUrl, mReqType, mValueMap, msbFile, Context.MODE_PRIVATE, 0);
						if (!result) {
							processOnComplete(false);
							return;
						}
						mIsneedCheckIconExc = false;
						break;
					default:
					break;
				}
			} catch (Exception e) {
				processOnComplete(false);
				Log.w(LOG_TAG, "Exception "+e.getMessage());
				return;
			}
			// mIsneedCheckIconExc carries whatever the switch or an earlier request left in it.
			Msb msg = new Msb(mContext,mMutiscreenif,mIsneedCheckIconExc);
			if(!msg.parseFile(msbFile)) {
				processOnComplete(false);
				Log.w(LOG_TAG, "RequestThread parseFile failed");
			} else {
				Log.w(LOG_TAG, "RequestThread success");
				processOnComplete(true);
				// Only the upgrade response file is deleted after a successful parse; other .che
				// files stay in the files directory.
				if (mReqType == SERVICE_UPGRADE_APK) {
					Log.w(LOG_TAG, "deleteFile msbFile:"+ msbFile);
					mContext.deleteFile(msbFile);
				}
			}
		}
		
		/**
		 * Dispatch used by run(). fileName is timestamp + random + "1000.che", e.g. T + "42" +
		 * "1000.che", and quick links take the next counter value, 1001, for their zip. Any
		 * exception that escapes, including one from postJsonRequest, is reported as failure.
		 */
		void runJsonRequestThread() {
			Date d = new Date();
			int key = 10000,type = 1000;
			String baseFileName = (sdf.format(d.getTime())) + (int) (Math.random() * key);
			String fileName = baseFileName + (type++) + ".che";
			try {
				boolean result = false;
				switch (mReqType) {
					case SERVICE_MSB:{
						// The JSON exchange and its completion report both happen in the callbacks
						// set up by processMsbRequest.
						processMsbRequest();
					}
					break;
					case SERVICE_UPGRADE_APK:
					case SERVICE_SHARE:
						// A failed download reports false and stops; a successful one is parsed
						// with icon checking off.
						result = downloadFile(mUrl, fileName, Context.MODE_PRIVATE);
						if (!result) {
							processOnComplete(false);
							return;
						}
						
						Msb msg = new Msb(mContext,mMutiscreenif,false);
						if(!msg.parseFile(fileName)) {
							processOnComplete(false);
							Log.w(LOG_TAG, "RequestThread parseFile failed");
						} else {
							Log.w(LOG_TAG, "RequestThread success");
							processOnComplete(true);
							if (mReqType == SERVICE_UPGRADE_APK) {
								Log.w(LOG_TAG, "deleteFile msbFile:"+ fileName);
								mContext.deleteFile(fileName);
							}
						}
						
						break;
					case SERVICE_QUICKLINK: 
					case SERVICE_QUICKLINK_SINGLEICON:
						// The post goes to the stored QUICKLINKER_URL or its default, not to mUrl;
						// mUrl only has to be non-empty for the post to happen.
						String url = mContext.getSharedPreferences("SHEREPREFENRE_MSB",Context.MODE_PRIVATE).getString("QUICKLINKER_URL", QUICKLINKER_URL);
						if (TextUtils.isEmpty(url)) {
							return;
						}
						String filename = baseFileName + (type++) + ".zip";
						
							if (!TextUtils.isEmpty(mUrl)) {
								result = postXmlFile(url, mReqType, mValueMap, filename, Context.MODE_PRIVATE, 0);
								// Neither failure nor success of a quick-link request is reported
								// through processOnComplete; the thread just ends.
								if (!result) {
									return;
								}
								Log.w(LOG_TAG, "RequestThread quicklinkFile:"+ filename);
								String filespath = mContext.getFilesDir() + File.separator;
								String ZipFileName = filespath + filename ;
								String unZipToFileName = filespath + "quicklink";	
								// If ZipUtil.unZip returns null, parsing is skipped but the zip is
								// still deleted below.
								String zippath =	ZipUtil.unZip(ZipFileName, unZipToFileName);
								if (zippath != null) {
									String quicklinkpath = "quicklink" + File.separator + QUICKLINKXML;
									File f = new File(mContext.getFilesDir() + File.separator + quicklinkpath);
									if (!f.exists()) {
										return;
									}
									Log.w(LOG_TAG, "RequestThread quicklinkpath:"+quicklinkpath);
									Msb quickLinkMsb = new Msb(mContext,mMutiscreenif,false);
									quickLinkMsb.parseFile(quicklinkpath);//解析xml 更新数据库 
									PublicFun.deleteFile(mContext.getFilesDir()+ File.separator + quicklinkpath);//删除解压 quicklink xml文件
								}
								PublicFun.deleteFile(ZipFileName);//删除下载的quicklink zip文件						
							}
						break;
					case SERVICE_HOTNEWS:
					case SERVICE_CHECK_UPGRADE_NOAUTO:
					{
						// The message request lists a single type, hot news or the non-automatic
						// upgrade check, chosen from mReqType.
						String reqContent = RequestPiecer.requestMsg(mContext, new int[]{mReqType == SERVICE_HOTNEWS ? RequestPiecer.MSG_TYPE_HOTNEWS : RequestPiecer.MSG_TYPE_NOAUTOUPG}, mValueMap);
						Log.i(LOG_TAG, " runJsonRequestThread  content : "+reqContent);
						postJsonRequest(mUrl, reqContent,new LoadCallBackIF() {
							
							@Override
							public boolean onSuccess(HttpResponse response, ReqBean reqBean) {
								Log.i(LOG_TAG, " SERVICE_CHECK_UPGRADE_NOAUTO SERVICE_HOTNEWS  onSuccess");
								boolean result = false;
								// Completion is reported as true whenever response and bean are
								// present, whatever jsonParseMsb returns; that parse result only
								// becomes the callback's return value.
								if(response != null && reqBean != null){
									Msg msg = new Msg(mContext,mMutiscreenif,false);
									result = msg.jsonParseMsb(response.getEntity());
									processOnComplete(true);
								}
								return result;
							}
							
							@Override
							public void onError(HttpResponse response, ReqBean reqBean) {
								Log.i(LOG_TAG, " SERVICE_CHECK_UPGRADE_NOAUTO SERVICE_HOTNEWS  onError");
								processOnComplete(false);
							}
						});
					}
					break;
					case SERVICE_MMS_FORMAT:{
						processFmRulerRequest();
					}
					break;
				}
			} catch (Exception e) {
				processOnComplete(false);
				Log.w(LOG_TAG, "Exception "+e.getMessage());
			}
		}
		
		
		/**
		 * Gathers the locally stored data versions, builds the MSB request body with RequestPiecer
		 * and posts it to mUrl, which request() set to MSBURL. An Msb with icon checking on parses
		 * the response, and completion is reported from the callbacks.
		 */
		private void processMsbRequest()throws Exception {
			ReqInterFBean reqInterBean = getReqInterFbean(mContext);
			String content = RequestPiecer.requestMsb(mContext, reqInterBean,mValueMap);
			Log.i(LOG_TAG, "processMsbRequest content : "+content);
			
			postJsonRequest(mUrl, content,new LoadCallBackIF() {
				
				@Override
				public boolean onSuccess(HttpResponse response, ReqBean reqBean) {
					boolean result = false;
					if(response != null && reqBean != null){
						Msb msg = new Msb(mContext, mMutiscreenif, true);
						result = msg.jsonParseMsb(response.getEntity());
						processOnComplete(true);
					}
					return result;
				}
				
				@Override
				public void onError(HttpResponse response, ReqBean reqBean) {
					processOnComplete(false);
				}
			});
		}
		
		/**
		 * Hands the enclosing ServiceRequest to MMsFormatDownloader and starts its download; any
		 * exception reaches runJsonRequestThread's catch and is reported as failure.
		 */
		private void processFmRulerRequest() throws Exception{
			new MMsFormatDownloader(mContext, ServiceRequest.this).download();
		}
		/**
		 * Copies a response body into the private file filename; returns false for a missing
		 * entity or any exception, and true once the stream is fully written.
		 */
		private boolean getQuickLinkZip(HttpResponse response,String filename) {
			boolean issuccess = false;
			InputStream is = null;
			FileOutputStream fos = null;
			Log.w(LOG_TAG,"getQuickLinkZip : "+mContext.getFileStreamPath(filename).exists());
			try {
				
				HttpEntity entity = response.getEntity();
				if (entity == null) {
					return issuccess;
				}
				long contentlength = entity.getContentLength();
				Log.d(LOG_TAG, "getQuickLinkZip contentlength：" + contentlength);
				if (contentlength <= 0) {
					Log.d(LOG_TAG, "getQuickLinkZip File is not exist");
				}
				is = entity.getContent();
				fos = mContext.openFileOutput(filename, Context.MODE_PRIVATE);
				int c = -1;
				byte[] bs = new byte[4096];
				String content = null;
				Log.v(LOG_TAG, "getQuickLinkZip file:begin: \n");
				while ((c = is.read(bs)) != -1) {
					content = new String(bs, 0, c);
					Log.v(LOG_TAG, content);
					fos.write(bs, 0, c);
				}
				Log.v(LOG_TAG, "getQuickLinkZip end: \n");
				issuccess = true;
			} catch (Exception e) {
				Log.e(LOG_TAG, "getQuickLinkZip Exception: " + e.getMessage());
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
						Log.e(LOG_TAG, "onSuccess in.close()Exception: " + e.getMessage());
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
						Log.e(LOG_TAG, "onSuccess out.close() Exception: " + e.getMessage());
					}
				}
			}
			return issuccess;
		}
		/**
		 * 解压Zip文件并解析
		 */
		public boolean unzipAndParseFile(String filename) {
			// Returns true when the zip's quicklink.xml was found and parsed, and also when
			// ZipUtil.unZip returns null. Returns false when the archive unpacks without that XML
			// or an IOException occurs. The finally block deletes the zip either way.
			boolean result = false;
			String filespath = mContext.getFilesDir() + File.separator;
			String ZipFileName = filespath + filename;
			Log.w(LOG_TAG,"unzipAndParseFile : "+mContext.getFileStreamPath(filename).exists());			
			try {
				String unZipToFileName = filespath + "quicklink";
				String zippath = ZipUtil.unZip(ZipFileName, unZipToFileName);
				if (zippath != null) {
					String quicklinkpath = "quicklink" + File.separator
							+ QUICKLINKXML;
					File f = new File(mContext.getFilesDir() + File.separator
							+ quicklinkpath);
					if (f.exists()) {
						Log.w(LOG_TAG, "RequestThread quicklinkpath:" + quicklinkpath);
						// Parsed with Msg here, whereas the inline quick-link paths use Msb.
						parserFileByMsg(quicklinkpath);
						PublicFun.deleteFile(mContext.getFilesDir() + File.separator + quicklinkpath);
						result = true;
					}
				} else {
					result = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
				Log.w(LOG_TAG, "unzip failed");
			}finally{
				PublicFun.deleteFile(ZipFileName);// 删除下载的quicklink zip文件
			}
			return result;
		}
		private void parserFileByMsg(String filename) {
			Msg msg = new Msg(mContext, mMutiscreenif, false);
			msg.parseFile(filename);
		}
		/**
		 * Each data version comes from SHEREPREFENRE_MSB, or "0" when absent, and the MSB request
		 * then carries it; bv is a fixed string, not a stored value.
		 */
		private ReqInterFBean getReqInterFbean(Context context){
			ReqInterFBean reqInterFBean = new ReqInterFBean();
			SharedPreferences shere = context.getSharedPreferences("SHEREPREFENRE_MSB",Context.MODE_PRIVATE);
			reqInterFBean.gv = shere.getString("GATEWAYVERSION", "0");
			reqInterFBean.sv = shere.getString("SEARCH_VERSION", "0");
			reqInterFBean.hv = shere.getString("HOTNEW_VERSION", "0");
			reqInterFBean.nv = shere.getString("NAVIGATION_VERSION", "0");
			reqInterFBean.qv = shere.getString("QUICKLINKER_VERSION", "0");
			reqInterFBean.cv = shere.getString("Channels_VERSION", "0");
			reqInterFBean.av = shere.getString("ADENGINES_VERSION", "0");
			reqInterFBean.srv = shere.getString("surfrecommend_VERSION", "0");
			reqInterFBean.bpv = shere.getString("BACKGROUNDPIC_VERSION", "0");
			reqInterFBean.nms = shere.getString("netmonsites_VERSION", "0");
			reqInterFBean.pnr = shere.getString("pnrecommend_VERSION", "0");
			reqInterFBean.oav = shere.getString("OpenApp_VERSION", "0");
			reqInterFBean.rmv = shere.getString("READMODEENGINES_VERSION","0");
			reqInterFBean.warv = shere.getString("webapprecommend_VERSION","0");
			reqInterFBean.garv = shere.getString("gameapprecommend_VERSION","0");
			reqInterFBean.mcv = shere.getString("MoreContentEngines_VERSION","0");
			reqInterFBean.plv = shere.getString("pluginRecommend_VERSION", "0");
			reqInterFBean.bv = "3.3.3";
			return reqInterFBean;
		}
	}
	
	/**
	 * Posts json to url up to three times with 10-second timeouts. time starts at 3 and drops by
	 * one per attempt; a body that trims to "100" sets it to 0, so the decrement ends the loop. A
	 * "100" on the first try returns "100" after one attempt, while a server that always answers
	 * "200" is tried three times and "200" is returned.
	 */
	public String synchronousData(String url, String json) {
		int time = 3;
		String resContent = SYNCHRONOUSDATA_FAIL;
		HttpParams httpParameters = new BasicHttpParams();// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
		HttpProtocolParams.setUserAgent(httpParameters, "SurfBrowser Android 3.3.3");
		InputStream is = null;
		HttpClient client = null;
		do
		{
			try {
				Log.v(LOG_TAG, "SynchronousData num :"+time+" json obj"+json);
				Log.v(LOG_TAG, "SynchronousData num :"+time+"  xmlurl"+url);
				client = new DefaultHttpClient(httpParameters);
				StringEntity myEntity;
				HttpPost postMethod = new HttpPost(url);
				// A null json makes toString() throw, which the catch turns into
				// SYNCHRONOUSDATA_EXCEPTION for that attempt.
				myEntity = new StringEntity(json.toString(), "UTF-8");
				postMethod.addHeader("Content-Type","text/xml; charset=UTF-8");
				postMethod.setEntity(myEntity);
				HttpHost proxy = getCurrentProxy();
				if(proxy != null) {
					client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,proxy);
				}
				HttpResponse response = client.execute(postMethod);
				int statusCode = response.getStatusLine().getStatusCode();
				Log.v(LOG_TAG, "SynchronousData HttpStatus：" + statusCode);
				// A non-200 status leaves resContent as the previous attempt set it, or at the
				// initial FAIL value.
				if (statusCode == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					long contentlength = entity.getContentLength();
					Log.v(LOG_TAG, "SynchronousData contentlength：" + contentlength);
					if (contentlength <= 0) {
						Log.v(LOG_TAG, "SynchronousData data is not exist");
					}
					is = entity.getContent();
					int c = -1;
					byte[] bs = new byte[4096];
					Log.v(LOG_TAG, "server SynchronousData begin: \n");
					// Each read overwrites resContent, so it holds the text of the last chunk
					// only; a body short enough for one read arrives whole.
					while ((c = is.read(bs)) != -1) {
						resContent = new String(bs, 0, c);
					}
					Log.v(LOG_TAG, " resContent: "+resContent+" lenght: "+resContent.length());
					if(!TextUtils.isEmpty(resContent)){
					String th = resContent.trim();
					if("100".equals(th)){
						Log.v(LOG_TAG, "server SynchronousData num: "+time);
						time = 0;
						}
					}
					Log.v(LOG_TAG, "server SynchronousData end: \n");
				}
			}catch (Exception e){
				e.printStackTrace();
				resContent = SYNCHRONOUSDATA_EXCEPTION;
			}finally{
				try {
					// The stream is closed and the client shut down only when a body stream was
					// opened.
					if(is != null){
						is.close();
						client.getConnectionManager().shutdown();// 释放连接且可用,必须
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			time--;
			} while (time > 0);
		return resContent;
	}
	
	/**
	 * Posts requestContent through proxyHttpPost and reads the reply as gzip-compressed GBK text,
	 * joining lines without separators. Returns FEEDBACK_FAIL when no 200 entity comes back or
	 * reading fails, because responseContent is replaced only after the whole body is read.
	 */
	public String jsonRequest(String url, String requestContent){
		String responseContent = FEEDBACK_FAIL;
		StringBuffer sb = new StringBuffer();
		HttpEntity entity = null;
		BufferedReader in = null;
			try {
				 entity = proxyHttpPost(url, requestContent);
				Log.v(LOG_TAG, "server jsonRequest begin: \n");
				if (entity!=null)
				{
					//gzip
					in = new BufferedReader(new InputStreamReader(new GZIPInputStream(
							entity.getContent()), "gbk"));
					String line = "";
					while ((line = in.readLine()) != null) {
						sb.append(line);
					}
					responseContent = new String(sb.toString().getBytes());
				}
				System.out.println("responseContent: " + responseContent + "\n");
				Log.v(LOG_TAG, "responseContent: " + responseContent + "\n");
				Log.v(LOG_TAG, "server jsonRequest end: \n");
				System.out.println("server jsonRequest end: \n");
			}catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}catch (ClientProtocolException e) {
				
				e.printStackTrace();
			}catch (IOException e) {
			
				e.printStackTrace();
			}finally {
				try {
					if(in != null){
						in.close();
					}
				} catch (IOException e) {	
					e.printStackTrace();
				}
			}
			return responseContent;
	}
	
	/**
	 * Sends json as a form field with gzip accepted and 15-second timeouts, and returns the entity
	 * only for status 200; other statuses and any exception give null. No proxy from
	 * getCurrentProxy is applied here.
	 */
	public HttpEntity proxyHttpPost(String url,String json){
		Log.i(LOG_TAG, "proxyHttpPost json " + json);
		 HttpClient httpClient = null;
		  HttpEntity entity = null;
		 HttpPost httpPost = null;
		try {
			// 设置参数
			HttpParams httpParameters = new BasicHttpParams();// 设置连接超时和 Socket 超时
			HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT);
			HttpProtocolParams.setUserAgent(httpParameters, "SurfBrowser Android 3.3.3");
			 httpClient = new DefaultHttpClient(httpParameters);
			 httpPost = new HttpPost(url);
			httpPost.addHeader("Accept-Encoding", "gzip");
			httpPost = addParams(httpPost,json);
			// 执行网络请求
			HttpResponse response = httpClient.execute(httpPost);
			Log.w(LOG_TAG, "response.getStatusLine().getStatusCode() -- >"+ response.getStatusLine().getStatusCode());
			if(response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				entity = response.getEntity();
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "connect : " + url + " Exception  " + e.getMessage());
			e.printStackTrace();
		} finally {

			// Only expired connections are closed, so the live connection behind the returned
			// entity stays open for the caller to read.
			if (httpPost != null) {
				httpClient.getConnectionManager().closeExpiredConnections();
			}
		}
		return entity;
	}	
	
	/**
	 * Wraps json as the single form field jsonRequest, URL-encoded in GBK. If encoding throws, the
	 * post is returned with no entity. Clearing the list afterwards leaves the entity as it is,
	 * since it already holds the encoded text.
	 */
	private HttpPost addParams(HttpPost httpPost,String json) {
		UrlEncodedFormEntity urlEncode = null;
		List<NameValuePair> params = null;
		try {
			params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("jsonRequest",json));
			Log.w(LOG_TAG, "params size "+params.size());
			urlEncode = new UrlEncodedFormEntity(params,"GBK");
			
			httpPost.setEntity(urlEncode);
		} catch (Exception e) {
			Log.e(LOG_TAG, "addParams Exception " +e.getMessage());
		}finally{
			if(params != null){
				params.clear();
			}
		}
		return httpPost;
	}
	/**
	 * Builds the statistics object from the four arguments plus user fields stored in
	 * SYNCHRONOUS_INFOMATION, each defaulting to "". putOpt skips null values, so a null argument
	 * leaves its key out.
	 */
	public JSONObject getJsonData(String pntitle,String pnkeycode,String type,String stat_type){
		JSONObject m = new JSONObject();
		//ua uid coc
		SharedPreferences sp = mContext.getSharedPreferences("SYNCHRONOUS_INFOMATION", Context.MODE_PRIVATE);
		try {
			m.putOpt("pntitle", pntitle);
			m.putOpt("pnkeycode", pnkeycode);
			m.putOpt("type", type);
			m.putOpt("stat_type", stat_type);
			m.putOpt("ua", sp.getString("ua", ""));
			m.putOpt("uid", sp.getString("uid", ""));
			m.putOpt("coc", sp.getString("coc", ""));
			m.putOpt("sid", sp.getString("sid", ""));
			m.putOpt("bv", sp.getString("bv", ""));
			m.putOpt("pm", sp.getString("pm", ""));
			m.putOpt("userid", sp.getString("userid", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		return m;
	}
	/**
	 * Returns true once synchronousData finishes, whatever status string it returns; false only if
	 * an exception escapes from building or sending.
	 */
	public boolean requestSynchronous(String url,String pntitle,String pnkeycode,String type,String stat_type){
		boolean result = false;
		try{
			JSONObject pnjson = getJsonData(pntitle,pnkeycode,type,stat_type);
			Log.d(LOG_TAG, " Json url: "+url+" json: "+pnjson.toString());
			synchronousData(url, pnjson.toString());
			result = true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
}
