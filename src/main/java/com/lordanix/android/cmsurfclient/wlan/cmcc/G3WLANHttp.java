package com.lordanix.android.cmsurfclient.wlan.cmcc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * The http(s) exchanges of the portal login: keeps the session cookie, the host that answered
 * the last request (after redirects) and its response text.
 */
public class G3WLANHttp {
	/**
	 * Comments on the request methods. sendDataGet and sendDataPost both go through send(), which
	 * sends the stored cookie and replaces cookie, host and response from the answer.
	 */
	private static final String TAG = "g3wlan_http";
	private static final int TIMEOUT = 20000;

	private String cookie = "";
	private String host = "";
	private String response = "";

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	/** Host of the page that answered the last request. */
	public String getHost() {
		return host;
	}

	public String getResponse() {
		return response;
	}

	public boolean sendDataGet(boolean isHttps, String url) {
		return send(url, null);
	}

	public boolean sendDataPost(boolean isHttps, String url, String body) {
		return send(url, body);
	}

	/**
	 * GET without the session cookie; true when the real page answers (it holds "百度一下"). A portal
	 * answers with 200 and its own sign-in frame, which does not count.
	 */
	public boolean sendDataGetByNormal(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			int code = conn.getResponseCode();
			boolean online = code == HttpURLConnection.HTTP_OK && read(conn.getInputStream()).indexOf("百度一下") != -1;
			conn.disconnect();
			return online;
		} catch (Exception e) {
			LogUtils.e(TAG, "sendDataGetByNormal: " + e.getMessage());
			return false;
		}
	}

	/**
	 * A null body makes a GET. Otherwise the body goes out as a form-encoded UTF-8 POST. Only a
	 * 200 after redirects counts as success.
	 */
	private boolean send(String url, String body) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setInstanceFollowRedirects(true);
			if (cookie != null && cookie.length() > 0) {
				conn.setRequestProperty("Cookie", cookie);
			}
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			// Only the first Set-Cookie header is kept, cut at its first ';', so "JSESSIONID=ab12;
			// Path=/" becomes "JSESSIONID=ab12". A response that sets no cookie leaves the old one
			// in place.
			List<String> cookies = conn.getHeaderFields().get("Set-Cookie");
			if (cookies != null && !cookies.isEmpty()) {
				cookie = cookies.get(0).split(";")[0];
			}
			// getURL gives the address after redirects were followed, so this is the host that
			// answered, not the one asked.
			host = conn.getURL().getHost();
			// From 400 on, getInputStream throws, so the error body is read instead. A null error
			// stream reads as "".
			response = read(code >= 400 ? conn.getErrorStream() : conn.getInputStream());
			conn.disconnect();
			return code == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			LogUtils.e(TAG, "send " + url + ": " + e.getMessage());
			// On failure only the response is cleared; cookie and host keep their last values.
			response = "";
			return false;
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		if (in != null) {
			byte[] b = new byte[4096];
			int len;
			while ((len = in.read(b)) != -1) {
				buf.write(b, 0, len);
			}
			in.close();
		}
		return buf.toString("UTF-8");
	}
}
