/*
 * Binds this device to a server-side user id. It sends an identifier by SMS while a long-poll HTTP
 * request posts the same identifier, then stores the uid, sid and suid that come back in the
 * SP_NODE_SYN_MAIN preferences. checkSynFromServer is the entry point: it caches any uid the
 * server already has and, when none came back, may start sendSMSForUid, which runs the SMS send
 * and the binding request on separate threads. A failed attempt goes through getUserIdFailuer,
 * which retries while currentReqTime is below MAX_TIMES; a success calls requestMsb. Static
 * helpers read and reset the cached user data, detect SIM changes by comparing subscriber ids, and
 * store the long-poll URL.
 */
package com.lordanix.android.cmsurfclient.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.SurfBrowser;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.SurfManagerCallBack;
import com.lordanix.android.cmsurfclient.network.NetworkManager;
import com.lordanix.android.cmsurfclient.utils.PreferenceUtil;
import com.lordanix.android.utils.DeviceUuidFactory;
import com.lordanix.android.utils.ReflectUtil;
import com.google.gson.stream.JsonReader;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * 
 * 
 * 用户用户id、sid、suid 同步
 * 
 * 
 */
public class SynHelper {

	public static final int CODE_SYNC_SUCCESS = 0;

	public static final int CODE_SYNC_DOING = 1;

	public static final int CODE_SYNC_FAILURE = 2;
	
	public static final int CODE_GET_UID_SUCCESS = 3;
	
	public static final int CODE_GET_UID_FAILURE = 4;
	/**
	 * sharedPreferences node name
	 */
	public final static String SP_NODE_SYN_MAIN = "SP_NODE_SYN_MAIN";
	/**
	 * 用户
	 */
	public static final String SP_KEY_SYN_USERID = "SP_KEY_SYN_USERID";
	public static final String SP_KEY_SYN_SID = "SP_KEY_SYN_SID";
	public static final String SP_KEY_SYN_SUID = "SP_KEY_SYN_SUID";
	public static final String SP_KEY_SYN_CITYID = "SP_KEY_SYN_CITYID";
	public static final String SP_KEY_SYN_STATE = "SP_KEY_SYN_STATE";
	
	private static final String TAG = SynHelper.class.getSimpleName();
	
	/**
	 * One shared generator for every instance; getSMSIm draws the random digits of the identifier
	 * from it.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();
	
	/** 长连接的url **/
	public static final String URL_USER_BINDING = "http://go.10086.cn/surfnews/suferDeskInteFace/LongPullServlet";
	/** 发送sms的识别码 **/
	private String iden = "";
	/** userbinding请求的最大时间 **/
	private static final int USER_BINDING_TIMEOUT = 121000;
	/** whether the sms has been sent **/
	private boolean sendSmsSuccess = false;
	/** userbinding接口返回的参数key **/
	private static final String CODE_LABEL = "code";
	private static final String UID_LABEL = "uid";
	private static final String CID_LABEL = "cid";
	private static final String DID_LABEL = "did";
	private static final String IM_LABEL = "imsi";
	private static final String TYPE_LABEL = "type";
	private static final String IDEN = "identifier";
	private static final String SID = "sid";
	/**
	 * Destination number that sendSMS sends every SMS part of the identifier to.
	 */
	private static final String SMS_SPCODE = "10658433";
	/** 当前请求次数 **/
	private int currentReqTime;
	private static final int MAX_TIMES = 3;
	private static final String SUID = "suid";
	private static final String CITY_ID_LABEL = "cityId";
	/**
	 * Set to true before the first sendSMSForUid, so later calls to checkSynFromServer on this
	 * instance start no new sync.
	 */
	private boolean isSyning = false;
	/**
	 * Single-thread executor that runs UserCall; each attempt shuts down the previous one and
	 * creates a new one.
	 */
	private ExecutorService ec = null;
	/**
	 * Created once and reused on retries; it reads the iden field when it runs, so it always posts
	 * the current identifier.
	 */
	private UserCall usercall = null;
	private Context mContext; 
	/**
	 * Stored subscriber id that checkSimState compares with the current SIM to detect a card
	 * change.
	 */
	public static final String SP_KEY_SYN_SIMNUM = "SP_KEY_SYN_SIMNUM";
	/**
	 * Flag written by setUserMobile; checkSynFromServer starts an SMS sync only when it is true.
	 */
	public static final String SP_KEY_SYN_IS_MOBILE = "SP_KEY_SYN_IS_MOBILE";
	
	public SynHelper(Context context) {
		mContext = context;
	}
	
	/**
	 * Entry point after the server replies. ih sets the mobile flag, and userIdFromServer replaces
	 * the cached uid whenever it is non-empty and differs from it. An empty server uid starts the
	 * SMS binding, unless the network is CMWap or the mobile flag is false.
	 */
	public void checkSynFromServer(String ih, String userIdFromServer) {
		// Written before the lock so that the isUserMobile check below reads the value passed in
		// this same call.
		setUserMobile(mContext, ih);
		// TAG is a static string, so this lock is shared by every SynHelper instance.
		synchronized (TAG) {
			String userIdFromLocal = getLocalUserId(mContext);
			Log.i(TAG, "checkFromServer userIdFromServer: "+userIdFromServer);
			Log.i(TAG, "checkFromServer userIdFromLocal: "+userIdFromLocal);
			if(TextUtils.isEmpty(userIdFromLocal)) {
				if(!TextUtils.isEmpty(userIdFromServer)) {
					setLocalUserId(mContext, userIdFromServer);
				}
			} else {
				// A non-empty server uid always wins over the local one; an empty server uid never
				// erases the cached value.
				if(!userIdFromLocal.equals(userIdFromServer) && !TextUtils.isEmpty(userIdFromServer)) {
					setLocalUserId(mContext, userIdFromServer);
				}
			}
			
			if(TextUtils.isEmpty(userIdFromServer)) {
				if(SurfManagerActivity.isCMWap()) {
					Log.w(TAG, "checkFromServer is CMWap!");
				} else {
					if(!isUserMobile(mContext)) {
						Log.w(TAG, "checkFromServer is not MOBILE!");
					} else {
						if(!isSyning) {
							isSyning = true;
							Log.w(TAG, "checkFromServer enter sendSMSForUid!");
							sendSMSForUid();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Called after a successful binding so the callback's manager makes its request again with the
	 * new ids; any exception from the callback is swallowed.
	 */
	private void requestMsb() {
		try {
			(SurfManagerCallBack.getInstance().getSurfManagerIF())
					.requestMsbAgain();
		} catch (Exception e) {
		}
	}

	/**
	 * retry getting the uid until MAX_TIMES requests have been made
	 */
	private void getUserIdFailuer() {
		Log.i(TAG, "getUserIdFailuer currentReqTime: "+currentReqTime);
		// currentReqTime goes up once per binding submission, so after three submissions no retry
		// is started from here.
		if(currentReqTime < MAX_TIMES) {
			sendSMSForUid();
		}
	}
	
	/**
	 * Starts one attempt. One thread posts the binding request and waits for its result, while a
	 * second thread sends the SMS, but only if no SMS has succeeded yet. The finally block routes
	 * the outcome: a failure retries through getUserIdFailuer, and a success calls requestMsb.
	 */
	private void sendSMSForUid() {
		if (ec != null) {
			// Shutting down the old executor first means a retry never leaves an earlier
			// single-thread pool alive.
			ec.shutdown();
		}
		ec = Executors.newFixedThreadPool(1);
		if(usercall == null) {
			usercall = new UserCall();
		}
		// After an SMS has been sent, the identifier is kept so the retried request posts the same
		// value the server already received. Otherwise a fresh one is generated.
		if (!sendSmsSuccess || TextUtils.isEmpty(iden)) iden = getSMSIm(mContext);
		new Thread(new Runnable() {

			@Override
			public void run() {
				boolean globalFlag = false;
				try {
					Log.w(TAG, "user binding submit");
					Future<HttpEntity> ret = ec.submit(usercall);
					currentReqTime++;
					if(ret != null) {
						// Blocks this worker thread until UserCall returns, which can take up to
						// the long-poll timeout.
						HttpEntity entity = ret.get();
						Log.w(TAG, "userCall entity ------>"+entity);
						if(entity != null) {
							String res = parserUserBinding(entity);
							// Only a code of "1" counts as success. parserUserBinding returns "0"
							// when the reply has no code field or cannot be parsed.
							if (!res.equals("1")) {
								Log.e(TAG, "send sms to get uid failure and return res code: "+res);
								globalFlag = false;
							} else {
								Log.i(TAG, "send sms to get uid success");
								globalFlag = true;
							}
							ec.shutdown();
						} else {
							ec.shutdown();
							globalFlag = false;
							Log.e(TAG, "entity is null ...");
						}
					}
				} catch (Exception e) {
					globalFlag = false;
					Log.e(TAG, "sendSMSForUid Exception: "+e.getMessage());
					e.printStackTrace();
				} finally {
					// Every path through the try, including a null entity and an exception, ends
					// here, so each attempt either retries or calls requestMsb.
					if (!globalFlag) {
						getUserIdFailuer();
					} else {
						requestMsb();
					}
				}
			}
		}).start();
		
		// The SMS is sent at most once successfully; retries after that only repeat the HTTP
		// request.
		if (!sendSmsSuccess) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Log.w(TAG, "send sms iden...."+iden);
						if(!TextUtils.isEmpty(iden)) {
							sendSMS(iden);
							sendSmsSuccess = true;
						}
					} catch (Exception e) {
						Log.e(TAG, "sendSMS Exception: "+e.getMessage());
						e.printStackTrace();
						sendSmsSuccess = false;
						// A failed send also starts a retry, but this path does not increment
						// currentReqTime.
						getUserIdFailuer();
					}
				}
			}).start();
		}
	}
	
	/**
	 * sms identifier: "9266" + device id + 4 random digits + "0a60"
	 */
	private String getSMSIm(Context context) {
		DeviceUuidFactory factory = new DeviceUuidFactory(context);
		String deviceId = factory.getDeviceUuid();
		String random = "";
		try {
			// nextInt(10000) gives 0 to 9999, and adding 10000 makes a five-digit number that
			// substring(1) cuts to four digits with leading zeros kept. For example, 42 becomes
			// "10042" and then "0042".
			random = String.valueOf(10000 + RANDOM.nextInt(10000)).substring(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "9266"+deviceId+random+"0a60";
	}
	
	private void sendSMS(String iden) {
		SmsManager sms = SmsManager.getDefault();
		Log.d(TAG, "sendSMS");
        // divideMessage splits text longer than one SMS into parts; each part goes to the same
        // destination.
        List<String> texts = sms.divideMessage(iden);
        for (String text : texts) {
            sms.sendTextMessage(SMS_SPCODE, null, text, null, null);
        }
	}
	/**
	 * 组装userbinding请求的json数据
	 * @param iden
	 * @return
	 */
	private String getuserBuidingForJson(String iden) {
		String json = "";
		try {
			JSONObject jo = new JSONObject();
			jo.put(IDEN, iden);
			String did = getDeviceId(mContext);
			jo.put(DID_LABEL, did);
			jo.put(IM_LABEL, did);
			jo.put(TYPE_LABEL, "1");
			jo.put(CID_LABEL, SurfManagerActivity.mChannelID);
			json = jo.toString(); 
		} catch (Exception e) {
			Log.e(TAG, "getuserBuidingForJson Exception "+e.getMessage());
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * 从服务器获取userid、sid、suid
	 * @param url url server's long link
	 * @param json 请求参数
	 */
	private HttpEntity postUserbinding(String url, String json) {
		Log.i(TAG, "postUserbinding json "+json);
		HttpPost httpPost = null;
		HttpEntity entity = null;
		HttpClient userBindingClient = null;
		try {
			userBindingClient = getUserBindingClient();
			httpPost = new HttpPost(url);
			// The gzip request header only asks for compression; reading the body is left to
			// GsonHelper in parserUserBinding.
			httpPost.addHeader("Accept-Encoding", "gzip");
			httpPost.setHeader("Connection", "Keep-Alive");
			addParams(httpPost, json);
			HttpResponse response = userBindingClient.execute(httpPost);
			if (response != null) {
				StatusLine sl = response.getStatusLine();
				Log.w(TAG, "postUserbinding StatusLine------->"+sl);
				if (sl != null) {
					int resCode = sl.getStatusCode();
					Log.w(TAG, "postUserbinding resCode -- >" + resCode+"end response url--->"+url);
					if (resCode == HttpStatus.SC_OK) {
						 entity = response.getEntity();
					}
				}
			}
		} catch (Exception e) {
			entity = null;
			Log.e(TAG, "postUserbinding connect : " + url + " postUserbinding Exception  "
							+ e.getMessage());
			if(httpPost != null) {
				httpPost.abort();
			}
		} finally {
			if (userBindingClient != null) {
				userBindingClient.getConnectionManager().closeExpiredConnections();
			}
		}
		return entity;
	}
	
	/**
	 * get http client and set connnection timeout
	 * @return
	 */
	private HttpClient getUserBindingClient() {
		HttpClient userBindingClient = null;
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			HttpConnectionParams.setConnectionTimeout(params, USER_BINDING_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, USER_BINDING_TIMEOUT);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

			userBindingClient = new DefaultHttpClient(ccm, params);
			setNetWork(userBindingClient);
		} catch (Exception e) {
			Log.e(TAG, "getUserBindingClient Exception: "+e.getMessage());
			e.printStackTrace();
		} 
		return userBindingClient;
	}
	
	/**
	 * 
	 * proxy 识别
	 * sets the default proxy of the client, or clears it on wifi
	 * 
	 * @param mClient
	 */
	private void setNetWork(HttpClient mClient) {
		try {	
			String networkType ="";
			if(SurfManagerActivity.mNetworkMgr == null) {
				networkType = "";
			} else {
				networkType = SurfManagerActivity.mNetworkMgr.getNetworkType();
			}
			if (!"WIFI".equalsIgnoreCase(networkType)) {
				if (!SurfBrowser.isOPhone()) {
					Map<String, Object> proxy = NetworkManager.getProxy();
					if (proxy != null && !proxy.isEmpty()) {
						String host = (String) proxy.get("proxy_host");
						// The proxy map must hold a String under "proxy_host" and an Integer under
						// "proxy_port"; any other type throws and is caught below.
						int port = (Integer) proxy.get("proxy_port");
						HttpHost mProxy = new HttpHost(host, port);
						mClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, mProxy);
					} else {
						mClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, null);
					}
				}
			} else if ("WIFI".equalsIgnoreCase(networkType)) {
				mClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, null);
			}
		} catch (Exception e) {
			Log.i(TAG, "setNetWork Exception: "+e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置http请求的参数
	 * @param httpPost HttpPost
	 * @param json 请求的json数据
	 */
	private void addParams(HttpPost httpPost, String json) {
		List<NameValuePair> params = null;
		try {
			Log.w(TAG, "addParams httpPost------>"+ httpPost);
			params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("jsonRequest", json));
			UrlEncodedFormEntity urlEncode = new UrlEncodedFormEntity(params, "GBK");
			httpPost.setEntity(urlEncode);
		} catch (Exception e) {
			Log.e(TAG, "addParams Exception "+e.getMessage());
			e.printStackTrace();
		}finally {
			if (params != null) {
				// The form entity has already encoded the pairs into its body, so clearing the
				// list does not change what is sent.
				params.clear();
			}
		}
	}
	
	/**
	 * 解析用户绑定接口返回的json数据
	 * @param entity
	 */
	private String parserUserBinding(HttpEntity entity) {
		String res = "0";
		GsonHelper gHelper = null;
		Log.i(TAG, "parserUserBinding() starts ");
		try {
			gHelper = new GsonHelper(entity);
			JsonReader reader = gHelper.getReader();
			reader.beginObject();
			while (reader.hasNext()) {
				String nodeName = reader.nextName();
				if (nodeName.equals(CODE_LABEL)) {
					res = reader.nextString();
					if(!"1".equals(res)) {
						// Returns at once on a failing code, leaving the rest of the object
						// unread; the finally block still closes the reader's helper.
						return res;
					}
				} else if (nodeName.equals(UID_LABEL)) {
					String uid = reader.nextString();
					Log.i(TAG, "parserUserBinding uid: "+uid);
					if(uid != null) {
						setLocalUserId(mContext, uid);
					}
				} else if(nodeName.equals(SUID)) {
					String suid = reader.nextString();
					Log.i(TAG, "parserUserBinding suid: "+suid);
					if(!TextUtils.isEmpty(suid)) {
						setLocalSUID(mContext, suid);
					}
				} else if(nodeName.equals(SID)) {
					String sid = reader.nextString();
					Log.i(TAG, "parserUserBinding sid: "+sid);
					if(!TextUtils.isEmpty(sid)) {
						setLocalSID(mContext, sid);
					} 
				} else { //other node names are skipped
					reader.skipValue();
				}
			}
			reader.endObject();
		} catch (Exception e) {
			Log.e(TAG, " parserUserBinding Exception "+e.getMessage());
			e.printStackTrace();
		}finally {
			if (gHelper != null) {
				gHelper.close();
			}
		}
		return res;
	}
	
	/**
	 * 检测手机SIM卡是否有变更
	 * @param context
	 */
	public static void checkSimState(Context context) {
		try {
			String localSimNum = getLocalSimNum(context);
			String curSimNum = getSimInfo(context);
			if(TextUtils.isEmpty(curSimNum)) {
				Log.i(TAG, "未检测到手机卡");
				if(!TextUtils.isEmpty(localSimNum)) {
					Log.i(TAG, "oldsim------>"+localSimNum);
					clearInfoForUser(context, "");
				}
			} else {
				if(TextUtils.isEmpty(localSimNum)) {
					Log.w(TAG, "第一次使用，手机卡信息：" + curSimNum);
					clearInfoForUser(context, curSimNum);
				} else {
					if (!curSimNum.equals(localSimNum)) {
						Log.w(TAG, "手机卡更换，原卡为：" + localSimNum + " 现卡为：" + curSimNum);
						clearInfoForUser(context, curSimNum);
					} 
				}
			}
		} catch (Exception e) {
			Log.i(TAG, "checkSimState Exception: "+e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Tries getSubscriberId through ReflectUtil first and falls back to the direct call when that
	 * yields nothing; any exception leaves "" as the result.
	 */
	public static String getSimInfo(Context context) {
		String user_imsi = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if(tm != null) {
				Object obj = ReflectUtil.invokeDeclaredMethod(tm.getClass(), tm,  "getSubscriberId", null, null);
				if(obj != null && obj instanceof String) {
					user_imsi = String.valueOf(obj);
				}
			}
			if(TextUtils.isEmpty(user_imsi)) user_imsi = tm.getSubscriberId();
		} catch (Exception e) {
			Log.e(TAG, "getSimInfo Exception: "+e.getMessage());
			e.printStackTrace();
		}
		return user_imsi;
	}
	
	/**
	 * Same lookup as getSimInfo, but an empty string from the reflective call is not kept and
	 * leads to the direct call.
	 */
	public static String getUserForImsi(Context context) {
		String user_imsi = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if(tm != null) {
				Object obj = ReflectUtil.invokeDeclaredMethod(tm.getClass(), tm,  "getSubscriberId", null, null);
				if(obj != null && obj instanceof String) {
					String imsi = String.valueOf(obj);
					if(!TextUtils.isEmpty(imsi)) {
						user_imsi = imsi;
					}
				}
			}
			if(TextUtils.isEmpty(user_imsi)) user_imsi = tm.getSubscriberId();
		} catch (Exception e) {
			Log.e(TAG, "getUserForImsi Exception: "+e.getMessage());
			e.printStackTrace();
		}
		return user_imsi;
	}
	
	/**
	 * Returns null for a null context; otherwise returns the uuid from DeviceUuidFactory, the same
	 * source getSMSIm uses.
	 */
	public static String getDeviceId(Context context) {
		String device_id = null;
		if (context == null) {
			device_id = null;
		} else {
			DeviceUuidFactory factory = new DeviceUuidFactory(context);
			device_id = factory.getDeviceUuid();
		}
		return device_id;
	}

	/**
	 * 更换用户后，重置本地缓存的用户数据
	 * @param context
	 */
	public static void clearInfoForUser(Context context, String simNum) {
		try {
			SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NODE_SYN_MAIN,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(SP_KEY_SYN_USERID, "");
			editor.putString(SP_KEY_SYN_SID,"");
			editor.putString(SP_KEY_SYN_SUID,"");
			editor.putString(SP_KEY_SYN_CITYID,"");
			editor.putString(SP_KEY_SYN_SIMNUM, simNum);
			editor.putBoolean(SP_KEY_SYN_STATE, false);
			editor.putBoolean(SP_KEY_SYN_IS_MOBILE, false);
			editor.commit();
		} catch (Exception e) {
			Log.e(TAG, "resetLocalUserInfo Exception: "+e.getMessage());
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 判断登录信息是否已经同步。
	 * @param context
	 * @return
	 */
	public static boolean hasSyncAlready(Context context) {
		boolean hasDone = false;
		if (context != null) {
			hasDone = PreferenceUtil.getValue(context, SP_NODE_SYN_MAIN, SP_KEY_SYN_STATE, false);
		}
		return hasDone;
	}

	/**
	 * 更新登录信息的同步状态
	 * @param context
	 * @param hasSyn
	 */
	public static void setSyncStatus(Context context, boolean hasSyn) {
		if (context != null) {
			PreferenceUtil.saveValue(context, SP_NODE_SYN_MAIN, SP_KEY_SYN_STATE, hasSyn);
		}
	}
	
	/**
	 * 更新用户id
	 * @param context
	 * @param uid
	 */
	public static void setLocalUserId(Context context, String uid) {
		if (context != null) {
			// null is stored as "", so getLocalUserId never returns null for a non-null context.
			PreferenceUtil.saveValue(context, SP_NODE_SYN_MAIN, SP_KEY_SYN_USERID, (uid == null) ? "" : uid);
		}
	}
	
	public static void setLocalSID(Context context, String sid) {
		if (context != null) {
			PreferenceUtil.saveValue(context, SP_NODE_SYN_MAIN, SP_KEY_SYN_SID, (sid == null) ? "" : sid);
		}
	}
	
	public static String getLocalSID(Context context) {
		String sid = "";
		if (context != null) {
			sid = PreferenceUtil.getValue(context, SP_NODE_SYN_MAIN, SP_KEY_SYN_SID, "");
		}
		return sid;	
	}
	
	public static void setLocalSUID(Context context, String suid) {
		if (context != null) {
			PreferenceUtil.saveValue(context, SP_NODE_SYN_MAIN, SP_KEY_SYN_SUID, (suid == null) ? "" : suid);
		}
	}
	
	public static String getLocalSUID(Context context) {
		String suid = "";
		if (context != null) {
			suid = PreferenceUtil.getValue(context, SP_NODE_SYN_MAIN, SP_KEY_SYN_SUID, "");
		}
		return suid;	
	}
	
	/**
	 * 获取本地缓存用户id
	 * @param context
	 * @return
	 */
	public static String getLocalUserId(Context context) {
		String uid = "";
		if (context != null) {
			uid = PreferenceUtil.getValue(context, SP_NODE_SYN_MAIN, SP_KEY_SYN_USERID, "");
		}
		return uid;	
	}
	
	/**
	 * Unlike the other getters, this one defaults to null. checkSimState treats null and "" the
	 * same through TextUtils.isEmpty.
	 */
	public static String getLocalSimNum(Context context) {
		String osim = null;
		if(context != null) {
			osim = PreferenceUtil.getValue(context, SP_NODE_SYN_MAIN, SP_KEY_SYN_SIMNUM, null);
		}
		return osim;
	}
	
	public static void setLocalSimNum(Context context, String simNum) {
		if(context != null) {
			PreferenceUtil.saveValue(context, SP_NODE_SYN_MAIN, SP_KEY_SYN_SIMNUM, simNum);
		}
	}
	
	public static boolean isUserMobile(Context context) {
		boolean flag = false;
		if(context != null) {
			flag = PreferenceUtil.getValue(context, SP_NODE_SYN_MAIN, SP_KEY_SYN_IS_MOBILE, false);
		}
		return flag;
	}
	
	public static void setUserMobile(Context context, String ih) {
		if(context != null) {
			// Only the exact string "1" marks the user as mobile; null or any other value stores
			// false.
			PreferenceUtil.saveValue(context, SP_NODE_SYN_MAIN, SP_KEY_SYN_IS_MOBILE, "1".equals(ih));
		}
	}
	
	
	/**
	 * Task run on the executor. It recovers the device uuid plus random digits by dropping the
	 * first and last 4 characters of iden, builds the JSON, and posts it to the stored long-poll
	 * URL. Any exception gives a null result, which sendSMSForUid handles as a failure.
	 */
	class UserCall implements Callable<HttpEntity> {
		
		@Override
		public HttpEntity call() {
			HttpEntity httpEn = null;
			try {
				// For an identifier such as prefix + uuid + "0042" + suffix, substring(4, length -
				// 4) yields uuid + "0042". An identifier shorter than 8 characters throws here and
				// is caught below.
				String reqJson = getuserBuidingForJson( iden.substring(4, iden.length()-4));
				String url =  getMsbSynUrl(mContext);
				Log.i(TAG, "UserCall reqJson: "+reqJson);
				httpEn = postUserbinding(url, reqJson);
				Log.w(TAG, "send sms info to server... long link "+ iden.substring(4, iden.length()-4));
			} catch (Exception e) {
				Log.e(TAG, "UserCall call Exception: "+e.getMessage());
				e.printStackTrace();
			}
			return httpEn;
		}
    	
    }
	
	/**
	 * 保存服务器返回的msb链接。
	 * @param context
	 * @param url
	 */
	public static void saveMsbSynUrl(Context context, String url) {
		if(context != null) {
			if(!TextUtils.isEmpty(url)) {
				PreferenceUtil.saveValue(context, "SHEREPREFENRE_MSB", 
						"LONGPULL_URL", url);
			}
		}
	}
	
	/**
	 * 对应PUSH 获取UID和SID的LongPullServlet链接。
	 * @param context
	 * @return
	 */
	public static String getMsbSynUrl(Context context) {
		if(context == null) {
			return SynHelper.URL_USER_BINDING;
		}
		return PreferenceUtil.getValue(context, "SHEREPREFENRE_MSB", 
				"LONGPULL_URL", SynHelper.URL_USER_BINDING);
	}
    
}
