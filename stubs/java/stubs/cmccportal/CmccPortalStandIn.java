/*
 * STAND-IN (stubs/): the CMCC WLAN sign-in portal and the probe page http://www.baidu.com, as seen
 * by a phone on a CMCC hotspot. Not part of the app. It listens on 127.0.0.1 as the device's HTTP
 * proxy (the app reaches it through the http.proxyHost/http.proxyPort setting that
 * android.net.Proxy reports), so the portal addresses written in the app stay as they are.
 * - any page of www.baidu.com: the portal's redirect frame until an account it holds has logged
 *   in, the real page afterwards;
 * - POST /wlan/login.do (https, via CONNECT): staticusername/staticpassword; an unknown number
 *   gets "未注册该业务", a wrong password "密码错误" (from the third in a row on, a page whose errmsg is
 *   empty, as when the portal wants its verification code), a right one the page with exitFunc()
 *   and the hidden fields of the logout form;
 * - POST /wlan/logout.do: the logged-in username goes offline ("下线成功").
 * https uses a self-signed certificate.
 * Run alone: java stubs.cmccportal.CmccPortalStandIn PORT NUMBER PASSWORD
 */
package stubs.cmccportal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class CmccPortalStandIn {
	private static final char[] STORE_PASSWORD = "standin".toCharArray();
	/** PKCS12 key store: EC key and self-signed certificate for the portal addresses 203.0.113.10 and 203.0.113.1. */
	private static final String KEY_STORE =
			"MIIEYAIBAzCCBAoGCSqGSIb3DQEHAaCCA/sEggP3MIID8zCCASoGCSqGSIb3DQEHAaCCARsEggEXMIIBEzCCAQ8GCyqGSIb3DQEM"
			+ "CgECoIG9MIG6MGYGCSqGSIb3DQEFDTBZMDgGCSqGSIb3DQEFDDArBBTr+E5lfgw6KTddumYa0FfNbkKYpgICJxACASAwDAYIKoZI"
			+ "hvcNAgkFADAdBglghkgBZQMEASoEEKOQ1cRc+OC5eN1eGAVheqIEUOehzrHzJo9IF+e4ge6BKZarwun6d1dEmOROETdR618JoRNF"
			+ "Rs12Q90Skymoh1Gru1u9bpoYznk05fHDS5xOHudT6U9N9JFioJmlL4rkTy5NMUAwGwYJKoZIhvcNAQkUMQ4eDABwAG8AcgB0AGEA"
			+ "bDAhBgkqhkiG9w0BCRUxFAQSVGltZSAxNzk3NDk2NDIzNDg0MIICwQYJKoZIhvcNAQcGoIICsjCCAq4CAQAwggKnBgkqhkiG9w0B"
			+ "BwEwZgYJKoZIhvcNAQUNMFkwOAYJKoZIhvcNAQUMMCsEFPy+IGqt1dCwEQn5yHA+I1PVByuIAgInEAIBIDAMBggqhkiG9w0CCQUA"
			+ "MB0GCWCGSAFlAwQBKgQQDjEPXxi0Q+F0GubKaDLe34CCAjBYo8ng93nVd/Ekw9VULKX7Kn9bazsJ2XtW9Q6yINEPWxqy7TBhiysj"
			+ "sO+Pzy2mCsOdtWr5CQCDcjXbeUmaqq0gnKLrdObvYBi8OOU2ATXaVkYyZUABLZiJODSGE1WOBMh8p69kIrUhqL6/RxmXZvtjqIRC"
			+ "KBuxRCfOcJ0Q43/Zhe/+BfigEkRPlYR+ua2R1p46jUEr8I4hxtW1uucqfl1PE1njmc31uolwSTxgLjkhqZvorFDynuFWSGzEeBH8"
			+ "tQa1MLw1Taw3fei5HSHHLHw/w0pnEjOs41Xw0XR8HpqaGRglsjpwQIc/vHFJwanqUIniMylZCa91tJ/nWJ76cBnQeAeza73Mi/Hm"
			+ "+4YCQBo3O9AW8hvAPXBwH6kD0fvJpj+pPcRGOwfFJVbZ/yWGW6CUwN+HrViTTyYZv6DbyZXCx9axzzpmDe4A0KLmmQxQsidI1PL2"
			+ "bh3aD4AEDyBInSdirnbsfVhI6jb2mfn8WdqrdukR68EOkVbf/TKcbBb2W3Xl0DNKyoAIEcvZJtcmMwRYhZa3tVt84yiEHOVBgo2Y"
			+ "nCF5QVtSXdICInZhPT7Lip4jXIn+ntUwOWdL7+LV45WXU92WJGxVu+Ip32bdrHhIJ5sKe5bqxjCLqc/91SjWGeB1HcPZmmAg/YQ5"
			+ "WE3mqUFffqOlaBgxPdA8XiNK/RAxzX+LAz+tGMIEUWNW9xYVxqwRHkxhKdWP6WeC53hu4/MjbT/hpS3RE7rhH3K0+vBPzzBNMDEw"
			+ "DQYJYIZIAWUDBAIBBQAEIFtxNnrdSP2W5H2z23oyR7/RiOA2N6Wmo/u9Pgr/coFXBBTmLWmY298PM3eY6hO4Y2r6gQXP1wICJxA=";

	private final Map<String, String> accounts;
	private final ServerSocket server;
	private final SSLContext tls;
	private volatile String online;
	private volatile int logins;
	private volatile int wrongInARow;

	/** Starts on 127.0.0.1:port (0 picks a free port); accounts maps number to password. */
	public CmccPortalStandIn(int port, Map<String, String> accounts) throws Exception {
		this.accounts = accounts;
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(new ByteArrayInputStream(Base64.getDecoder().decode(KEY_STORE)), STORE_PASSWORD);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, STORE_PASSWORD);
		tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		// The device trusts this portal: its certificate becomes the trust store of this JVM, which
		// the app's platform trust managers read.
		java.io.File trust = java.io.File.createTempFile("cmcc-portal", ".p12");
		trust.deleteOnExit();
		ks.store(new java.io.FileOutputStream(trust), STORE_PASSWORD);
		System.setProperty("javax.net.ssl.trustStore", trust.getPath());
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		System.setProperty("javax.net.ssl.trustStorePassword", new String(STORE_PASSWORD));
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread("cmcc-portal-stand-in") {
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket s = server.accept();
						new Thread() {
							public void run() {
								serve(s);
							}
						}.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** The number logged in now, or null. */
	public String getOnline() {
		return online;
	}

	/** Number of login.do posts so far. */
	public int getLogins() {
		return logins;
	}

	public void close() throws IOException {
		server.close();
	}

	private void serve(Socket s) {
		try {
			Request req = Request.read(s.getInputStream());
			if (req == null) {
				return;
			}
			if ("CONNECT".equals(req.method)) {
				OutputStream out = s.getOutputStream();
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
				out.flush();
				String host = req.target.split(":")[0];
				SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, host, s.getPort(), true);
				ssl.setUseClientMode(false);
				Request inner = Request.read(ssl.getInputStream());
				if (inner != null) {
					answer(ssl.getOutputStream(), host, inner.target, inner);
				}
				ssl.close();
			} else {
				String url = req.target;
				String host = req.headers.containsKey("host") ? req.headers.get("host").split(":")[0] : "";
				String path = url;
				if (url.startsWith("http://")) {
					int slash = url.indexOf('/', 7);
					host = (slash < 0 ? url.substring(7) : url.substring(7, slash)).split(":")[0];
					path = slash < 0 ? "/" : url.substring(slash);
				}
				answer(s.getOutputStream(), host, path, req);
			}
		} catch (Exception e) {
			// the client went away
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	private void answer(OutputStream out, String host, String path, Request req) throws IOException {
		String page;
		if (host.endsWith("baidu.com")) {
			page = online != null ? BAIDU : FRAME;
		} else if (path.startsWith("/wlan/login.do") && "POST".equals(req.method)) {
			page = login(req.form());
		} else if (path.startsWith("/wlan/logout.do") && "POST".equals(req.method)) {
			Map<String, String> form = req.form();
			if (online != null && online.equals(form.get("username"))) {
				online = null;
				page = "<html><body>下线成功</body></html>";
			} else {
				page = "<html><body>下线失败，您不在线</body></html>";
			}
		} else {
			write(out, "404 Not Found", "<html>not found</html>");
			return;
		}
		write(out, "200 OK", page);
	}

	private String login(Map<String, String> form) {
		logins++;
		String user = form.get("staticusername");
		String password = form.get("staticpassword");
		if (user == null || !accounts.containsKey(user)) {
			return failPage("未注册该业务");
		}
		if (!accounts.get(user).equals(password)) {
			return failPage(++wrongInARow > 2 ? "" : "密码错误");
		}
		wrongInARow = 0;
		online = user;
		return "<html><head><script>function exitFunc(){window.close();}</script></head><body>"
				+ "<form name=\"logout\"><input id=\"username\" value=\"" + user + "\" type=\"hidden\" />"
				+ "<input name=\"wlanuserip\" value=\"" + form.get("wlanuserip") + "\" type=\"hidden\" />"
				+ "<input name=\"wlanacname\" value=\"" + form.get("wlanacname") + "\" type=\"hidden\" />"
				+ "<input name=\"logonsessid\" value=\"" + Long.toHexString(System.nanoTime()) + "\" type=\"hidden\" />"
				+ "</form>登录成功</body></html>";
	}

	private static String failPage(String errmsg) {
		return "<html><head><script>var errmsg = '" + errmsg + "';</script></head><body online=\"\">"
				+ "<div id=\"staticcheckcookie\" style=\"display: none\"><input id=\"staticvalidateid\" value=\"\" /></div>"
				+ "</body></html>";
	}

	private static void write(OutputStream out, String status, String page) throws IOException {
		byte[] body = page.getBytes("UTF-8");
		String head = "HTTP/1.1 " + status + "\r\nContent-Type: text/html; charset=UTF-8\r\nContent-Length: "
				+ body.length + "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes("ISO-8859-1"));
		out.write(body);
		out.flush();
	}

	private static final String FRAME = "<html><head><title>CMCC</title></head><frameset rows=\"*\">"
			+ "<frame src='https://203.0.113.10:8090/wlan/index.do?wlanacname=stand-in-ac&wlanuserip=10.0.0.2&ssid=CMCC'"
			+ " name='input'></frameset></html>";

	private static final String BAIDU = "<html><head><title>百度一下，你就知道</title></head><body>"
			+ "<a href=\"http://news.baidu.com\">新闻</a><form action=\"http://www.baidu.com/s\">"
			+ "<input name=\"wd\" /><input type=\"submit\" value=\"百度一下\" /></form></body></html>";

	/** One HTTP request: request line, headers (lower-case names) and body. */
	static class Request {
		String method;
		String target;
		Map<String, String> headers = new HashMap<String, String>();
		byte[] body = new byte[0];

		static Request read(InputStream in) throws IOException {
			String line = readLine(in);
			if (line == null || line.length() == 0) {
				return null;
			}
			Request r = new Request();
			String[] parts = line.split(" ");
			r.method = parts[0];
			r.target = parts.length > 1 ? parts[1] : "/";
			while ((line = readLine(in)) != null && line.length() > 0) {
				int colon = line.indexOf(':');
				if (colon > 0) {
					r.headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
				}
			}
			if (r.headers.containsKey("content-length")) {
				int n = Integer.parseInt(r.headers.get("content-length"));
				r.body = new byte[n];
				int off = 0;
				while (off < n) {
					int k = in.read(r.body, off, n - off);
					if (k < 0) {
						break;
					}
					off += k;
				}
			}
			return r;
		}

		Map<String, String> form() throws IOException {
			Map<String, String> m = new HashMap<String, String>();
			for (String pair : new String(body, "UTF-8").split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
			return m;
		}

		private static String readLine(InputStream in) throws IOException {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			int c;
			while ((c = in.read()) != -1) {
				if (c == '\n') {
					break;
				}
				if (c != '\r') {
					buf.write(c);
				}
			}
			if (c == -1 && buf.size() == 0) {
				return null;
			}
			return buf.toString("UTF-8");
		}
	}

	public static void main(String[] args) throws Exception {
		Map<String, String> accounts = new HashMap<String, String>();
		accounts.put(args[1], args[2]);
		CmccPortalStandIn portal = new CmccPortalStandIn(Integer.parseInt(args[0]), accounts);
		System.out.println("CMCC portal stand-in on 127.0.0.1:" + portal.getPort());
		Thread.sleep(Long.MAX_VALUE);
	}
}
