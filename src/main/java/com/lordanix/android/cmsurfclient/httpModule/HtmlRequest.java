/*
 * Fetches web pages for the browser with Apache HttpClient, decodes their bodies and hands the
 * result to WebViewCallback in one of four load modes. loadHtml drives each load: getHtmlContent
 * sends a GET with stored cookies, follows redirects and reload pages itself by recursion, tells a
 * page from a download by MIME type and Content-Disposition, undoes gzip, works out the charset
 * and turns WML into HTML. The bean then goes through a mode handler, and each show method
 * delivers only while the bean's URL still equals the URL pending for the current window in
 * WebViewHttpModule's requestUrlMap, removing that entry when it does. The counters mProgress,
 * mRequestTimes, mChainDepth and mwmlRequestTime are instance fields that carry over between calls
 * on the same instance.
 */
package com.lordanix.android.cmsurfclient.httpModule;

import android.net.Proxy;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.SurfBrowser;
import com.lordanix.android.cmsurfclient.SurfManagerActivity;
import com.lordanix.android.cmsurfclient.WebViewCallback;
import com.lordanix.android.cmsurfclient.wml2html.Wml2Html;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocket;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HtmlRequest {

    private final static String LOG_TAG = "HtmlRequest";

    /**
     * loadHtml dispatches on these values; READING_LOAD_MODE and REFRESH_READING_LOAD_MODE share
     * one path and differ only in which callback showReadingModeWebView calls.
     */
    public static final int NORMAL_LOAD_MODE = 0x1;
    public static final int PRE_LOAD_MODE = 0x2;
    public static final int READING_LOAD_MODE = 0x3;
    public static final int REFRESH_READING_LOAD_MODE = 0x4;

    /**
     * Values are milliseconds: 40 s to open a connection and 20 s of silence allowed while
     * reading.
     */
    public static final int TIMEOUT_CONNECTION = 40000;
    public static final int TIMEOUT_SOCKET = 20000;

    /**
     * Passed to ConnManagerParams.setTimeout, so it bounds the wait for a connection from the
     * pool, not the whole request.
     */
    public static final int TIMEOUT_TOTAL = 80000;

    private final static String MIMETYPE_TEXTHTML = "text/html";

    /**
     * Accepts only the attachment type; the optional quote is captured in group 1 and must be
     * repeated by the back-reference, so group 2 is the bare filename, e.g. attachment;
     * filename="a.apk" gives a.apk.
     */
    private static final Pattern CONTENT_DISPOSITION_PATTERN = Pattern.compile("attachment;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$", Pattern.CASE_INSENSITIVE);

    private WebViewCallback webViewCallback;
    private HtmlParser htmlParser;
    private SurfManagerActivity mSurfMgr;
    private CookiesManager cookiesManager;

    /**
     * Passed negated as the forward flag to Wml2Html.parse, so false means forward.
     */
    private boolean mGoBack = false;

    /**
     * Grows by each onProgressChanged step and is not reset anywhere in this class; only the
     * reported value is capped at 100.
     */
    public int mProgress = 10;
    /**
     * Counts WML conversions in the current load; it is reset after each top-level fetch and on
     * every failure, and its first increment selects the refetch branch in convertWmlToHtml.
     */
    private int mwmlRequestTime = 0;
    /**
     * Number of refetches done because a page came back empty; reset only when a load ends with no
     * bean.
     */
    private int mRequestTimes = 0;
    // Redirects and reload pages followed so far in this load; a chain stops after MAX_CHAIN_DEPTH.
    private int mChainDepth = 0;
    private static final int MAX_CHAIN_DEPTH = 20;

    /**
     * Leaves the callback, parser, cookie manager and surf manager null, so only methods that
     * touch none of them work on such an instance.
     */
    public HtmlRequest() {

    }

    /**
     * Each instance gets its own parser and cookie manager bound to the given surf manager.
     */
    public HtmlRequest(SurfManagerActivity mSurfMgr, WebViewCallback webViewCallback) {
        this.mSurfMgr = mSurfMgr;
        this.webViewCallback = webViewCallback;
        htmlParser = new HtmlParser();
        cookiesManager = new CookiesManager(mSurfMgr);
    }

    /**
     * Errors and downloads are already reported inside loadAndFiliterHtmlBean and come back as
     * null, so only page beans reach the switch; an unknown mode fetches and then drops the page.
     */
    public void loadHtml(String url, int mode) {
        Log.i(LOG_TAG, "loadHtml() start");
        Log.i(LOG_TAG, "url = " + url + ", mode = " + mode);
        HtmlBean htmlBean = loadAndFiliterHtmlBean(url, mode);
        // Clearing the counter lets the next load retry an empty page once more.
        if (htmlBean == null) {
            mRequestTimes = 0;
            return;
        }
        switch (mode) {
            case NORMAL_LOAD_MODE: {
                Log.i(LOG_TAG, "NORMAL_LOAD_MODE loading");
                processInNormalMode(htmlBean);
            }
                break;
            case PRE_LOAD_MODE: {
                Log.i(LOG_TAG, "PRE_LOAD_MODE loading");
                processInPreMode(htmlBean);
            }
                break;
            case READING_LOAD_MODE:
            case REFRESH_READING_LOAD_MODE:
                Log.i(LOG_TAG, "READING_LOAD_MODE loading");
                processInReadingMode(mode, htmlBean);
            default:
                break;
        }
    }

    /**
     * Fetches url with no referring URL and returns a page bean, or null after reporting an error
     * or handing off a download. An empty body is fetched once more while mRequestTimes is below
     * 1: first empty result raises it to 1 and recurses, a second empty result passes the check
     * and is returned as it is.
     */
    private HtmlBean loadAndFiliterHtmlBean(String url, int mode) {
    	HtmlBean htmlBean = getHtmlContent("", url);
        // Resets the WML counter so the next top-level load again starts at zero.
        mwmlRequestTime = 0;
        if (htmlBean == null) {
            Log.w(LOG_TAG, "firstPageContent  is null");
            showError(mode, url);
            htmlBean = null;
        } else {
            // Stamps the bean with the URL that was asked for, the value the show methods match
            // against requestUrlMap.
            htmlBean.setUrl(url);
            if (htmlBean.getType() == HtmlBean.DOWNLOAD_REQUEST) {
                // The download is handed off here and null stops loadHtml from treating it as a
                // page.
                showDownloadFile(htmlBean, mode);
                htmlBean = null;
            } else {
                String firstPageContent = htmlBean.getContent();
                if (!TextUtils.isEmpty(firstPageContent) || mRequestTimes >= 1) {
                    Log.i(LOG_TAG, "firstPageContent = " + firstPageContent);
                } else {
                    mRequestTimes++;
                    htmlBean = loadAndFiliterHtmlBean(url, mode);
                }
            }
        }
    	return htmlBean;
    }
    
    /**
     * Fetches newUrl and returns a bean of type 1 (page) or type 2 (download), or null on any
     * failure or non-handled status. Redirects and reload pages are followed by recursive calls,
     * each with its own client; a chain longer than MAX_CHAIN_DEPTH yields null.
     */
    public HtmlBean getHtmlContent(String oldUrl, String newUrl) {
        Log.i(LOG_TAG, "getHtmlContent() start");
        Log.i(LOG_TAG, "oldUrl is " + oldUrl);
        Log.i(LOG_TAG, "newurl1 is " + newUrl);
        Log.i(LOG_TAG, "newurl2 is " + newUrl);
        int responseCode;
        HtmlBean htmlBean = null;
        String content = "";
        String mimeType = "";
        DefaultHttpClient httpclient = null;
        HttpGet httpget = null;
        HttpEntity entity = null;
        // Each call raises mChainDepth before its try and lowers it in finally, so nested
        // redirects and reloads count up and unwind even on exceptions; the early return comes
        // before the increment and needs no decrement. With a limit of 20 the twenty-first nested
        // call sends no request and returns null.
        if (mChainDepth >= MAX_CHAIN_DEPTH) {
            return null;
        }
        mChainDepth++;
        try {
            httpclient = getHttpClient(newUrl);
            httpget = getHttpget(oldUrl, newUrl);
            Log.i(LOG_TAG, "http request execute");
            // Automatic redirects are turned off on this client, so 3xx responses arrive here to
            // be followed by hand.
            HttpResponse httpResponse = httpclient.execute(httpget);
            onProgressChanged(10);
            if (httpResponse != null && httpResponse.getStatusLine() != null) {
                // Cookies are saved before the status is checked, so cookies set by a redirect
                // response are in the store when the next hop's getHttpget reads cookies for its
                // own URL; each call's client starts with a fresh cookie store.
                saveHttpRequestCookies(httpclient, newUrl);
                responseCode = httpResponse.getStatusLine().getStatusCode();
                Log.i(LOG_TAG, "responseCode is " + responseCode);
                if (responseCode == 200) {
                    entity = httpResponse.getEntity();
                    // MimeType
                    if (entity != null && entity.getContentType() != null) {
                        mimeType = entity.getContentType().getValue();
                        String contentDisPosition = "";
                        long totallen = entity.getContentLength();
                        Header dispositionHeader = httpResponse.getFirstHeader("Content-Disposition");
                        if (dispositionHeader != null) {
                        	contentDisPosition = dispositionHeader.getValue();
                        }
                        Log.i(LOG_TAG, "response header names:Content-Disposition = " + httpResponse.getFirstHeader("Content-Disposition") + ", totallength content length : " + totallen + ", mimeType: " + mimeType);
                        // The download decision uses only headers, so a download body is never
                        // read here; the finally block aborts the request and releases the entity.
                        if (isNeedToStartDownload(newUrl, contentDisPosition, mimeType)) {
                            Log.w(LOG_TAG, "is  need to download file or video ");
                            // Turns a generic type such as application/octet-stream into a
                            // specific one from the filename or URL extension; an empty result
                            // keeps the original.
                            String newmimeType = remapGenericMimeType(mimeType, newUrl, contentDisPosition);
                            if (!TextUtils.isEmpty(newmimeType)) {
                                mimeType = newmimeType;
                            }
                            Log.w(LOG_TAG, "newmimeType :" + mimeType);
                            htmlBean = new HtmlBean("", content, "", newUrl, HtmlBean.DOWNLOAD_REQUEST, mimeType);
                            return htmlBean;
                        } else {
                            Log.i(LOG_TAG, "html page request ");
                            content = getContentFromEntity(entity, totallen, newUrl);
                        }
                    } else {
                        // With no entity or no Content-Type, mimeType is still empty, so
                        // isNeedToStartDownload guesses the type from the URL extension alone, and
                        // the page content stays empty.
                        Log.w(LOG_TAG, "getHtmlContent()  entity is null");
                        if (isNeedToStartDownload(newUrl, "", mimeType)) {
                            Log.w(LOG_TAG, "else  is  need to download file or video ");
                            String newmimeType = remapGenericMimeType(mimeType, newUrl, "");
                            if (!TextUtils.isEmpty(newmimeType)) {
                                mimeType = newmimeType;
                            }
                            Log.w(LOG_TAG, "else  newmimeType :" + mimeType);
                            htmlBean = new HtmlBean("", content, "", newUrl, HtmlBean.DOWNLOAD_REQUEST, mimeType);
                            return htmlBean;
                        } else {
                            Log.w(LOG_TAG, "is not  need to download file or video ");
                        }
                    }
                    // Both branches pass through WML conversion, which returns an empty string for
                    // non-WML pages so the decoded content is kept.
                    String result = convertWmlToHtml(mimeType, newUrl, content);
                    if (!TextUtils.isEmpty(result)) {
                        Log.i(LOG_TAG, "page is wml");
                        content = result;
                        Log.i(LOG_TAG, "wml content is: " + content);
                    } else {
                        Log.i(LOG_TAG, "page is not wml");
                    }
                    onProgressChanged(40);
                    // A reload page is not shown; its target URL is fetched instead with an empty
                    // oldUrl, so that request sends its own URL as Referer.
                    String reloadUrl = htmlParser.getLocationUrlFromReloadPage(content);
                    if (!TextUtils.isEmpty(reloadUrl)) {
                    	// The URL was taken from markup, so escaped ampersands must be turned back
                    	// before resolving.
                    	if (reloadUrl.contains("&amp;")) {
                    		reloadUrl = reloadUrl.replaceAll("&amp;", "&");
                    	}
                    	Log.i(LOG_TAG, "auto reloadUrl begin----->" + reloadUrl);
                    	reloadUrl = new URI(newUrl).resolve(new URI(reloadUrl)).toString();
                    	Log.i(LOG_TAG, "auto reloadUrl end----->" + reloadUrl);
                    	htmlBean = getHtmlContent("", reloadUrl);
                    } else {
                    	htmlBean = new HtmlBean("", content, "", newUrl, HtmlBean.HTMLPAGE_REQUEST);
                    }
                } else if (responseCode == 301 || responseCode == 302 || responseCode == 303 || responseCode == 307) {
                    // The last Location header wins when several are present.
                    Header header = httpResponse.getLastHeader("Location");
                    if (header != null && !TextUtils.isEmpty(header.getValue())) {
                        htmlBean = redirectRequest(newUrl, header);
                    } else {
                        // A redirect without Location is shown as a page built from its own body,
                        // decoded by the two-argument getContentFromEntity.
                        Log.i(LOG_TAG, "header is null");
                        entity = httpResponse.getEntity();
                        content = getContentFromEntity(oldUrl, entity);
                        Log.i(LOG_TAG, "redirectRequest content is " + content);
                        htmlBean = new HtmlBean("", content, "", newUrl, HtmlBean.HTMLPAGE_REQUEST);
                    }
                } else {
                    // Any other status, such as 304, 404 or 500, yields null, which the caller
                    // reports as an error.
                    htmlBean = null;
                }
            } else {
                htmlBean = null;
                Log.i(LOG_TAG, "httpResponse is null or httpResponse.getStatusLine() is null ");
            }
        } catch (ClientProtocolException e1) {
            // Every failure path yields null and resets the WML counter.
            htmlBean = null;
            e1.printStackTrace();
            Log.e(LOG_TAG, "ClientProtocolException e1: " + e1.getMessage());
            mwmlRequestTime = 0;
        } catch (IOException e1) {
            htmlBean = null;
            e1.printStackTrace();
            Log.e(LOG_TAG, "IOException e1: " + e1.getMessage());
            mwmlRequestTime = 0;
        } catch (Exception e) {
            e.printStackTrace();
            mwmlRequestTime = 0;
            Log.e(LOG_TAG, "Exception e: " + e.getMessage());
            htmlBean = null;
        } finally {
            // Aborting first drops any unread body, such as a download's, before the entity is
            // released.
            if (httpget != null) {
                httpget.abort();
            }
            if (entity != null) {
                try {
                    entity.consumeContent();
                } catch (IOException e) {
                    e.printStackTrace();
                    mwmlRequestTime = 0;
                    Log.e(LOG_TAG, "IOException() e: " + e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    mwmlRequestTime = 0;
                    Log.e(LOG_TAG, "Exception e: " + e.getMessage());
                }
            }
            // Each call owns its client, so its connection manager is shut down here and no
            // connection is reused between calls.
            if (httpclient != null && httpclient.getConnectionManager() != null) {
                httpclient.getConnectionManager().shutdown();
            }
            // Pairs with the increment above, keeping the depth equal to the number of active
            // frames.
            mChainDepth--;
        }
        return htmlBean;
    }

    /**
     * Used for redirect bodies; returns an empty string when there is no entity or Content-Type,
     * or when reading fails.
     */
    private String getContentFromEntity(String oldUrl, HttpEntity entity) {
    	String content = "";
        if (entity != null && entity.getContentType() != null) {
            entity.getContentType().getValue();
            long totallen = entity.getContentLength();
            try {
                content = getContentFromEntity(entity, totallen, oldUrl);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    	return content;
    }
    
    /**
     * Attaches the next-page URL before display, so the view receives it in the bean's preurl.
     */
    private void processInNormalMode(HtmlBean htmlBean) {
        Log.i(LOG_TAG, "processInNormalMode() start");
        if (htmlBean != null) {
            htmlBean = getHtmlBeanByParseHtml(htmlBean);
            showWebView(htmlBean);
            Log.i(LOG_TAG, "processInNormalMode() end");
        }
    }

    /**
     * pre loading mode
     * */
    private void processInPreMode(HtmlBean htmlBean) {
        // Same preparation as normal mode, delivered through showPreWebView instead.
        Log.i(LOG_TAG, "processInPreMode() start");
        if (htmlBean != null) {
            htmlBean = getHtmlBeanByParseHtml(htmlBean);
            showPreWebView(htmlBean);
            Log.i(LOG_TAG, "processInPreMode() end");
        }
    }

    /**
     * Builds combined reading-mode HTML from the number of pages already in the view and this
     * bean.
     */
    private void processInReadingMode(int mode, HtmlBean htmlBean) {
        Log.i(LOG_TAG, "processInReadingMode() start");
        String html = htmlParser.getNewHtmlContentByReadingMode_total(webViewCallback.getLoadedPageSize(), htmlBean);
        Log.i(LOG_TAG, "processInReading mode  htmlcontent is " + html);
        String nextUrl = htmlBean.getPreurl();
        // With nothing loaded yet and no next-page URL, the page is shown plainly; the combined
        // HTML was still computed above but is not used in that case.
        if (webViewCallback.getLoadedPageSize() == 0 && TextUtils.isEmpty(nextUrl)) {
            showWebView(htmlBean);
        } else {
            htmlBean.setNewContent(html);
            showReadingModeWebView(mode, htmlBean);
        }
    }

    /**
     * Mutates and returns the same bean, storing the parser's next-page URL taken from lasturl and
     * content in preurl.
     */
    private HtmlBean getHtmlBeanByParseHtml(HtmlBean htmlBean) {
        if (htmlBean == null) {
            return null;
        } else {
            String preurl = htmlParser.getNextUrlbyParseHtml(htmlBean.getLasturl(), htmlBean.getContent());
            Log.i(LOG_TAG, "nextUrl is " + preurl);
            htmlBean.setPreurl(preurl);
            return htmlBean;
        }
    }

    /**
     * Builds a new client for every request, with timeouts, a pool of at most 5 connections, a
     * user agent, http and https schemes, redirects disabled, a retry policy and an optional
     * proxy. If any step throws, a bare DefaultHttpClient with library defaults is returned
     * instead, without those settings.
     */
    private DefaultHttpClient getHttpClient(String url) {
        DefaultHttpClient httpClient;
        try {
            // Loading with a null stream creates an empty keystore, which the SSLSocketFactory
            // base constructor takes as its truststore.
            KeyStore localTrustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            localTrustStore.load(null, null);
            SSLSocketFactory sf = new SSLSocketFactoryEx(localTrustStore);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_CONNECTION);
            HttpConnectionParams.setSoTimeout(params, TIMEOUT_SOCKET);

            ConnManagerParams.setMaxTotalConnections(params, 5);
            ConnManagerParams.setTimeout(params, TIMEOUT_TOTAL);

            StringBuilder userAgent = new StringBuilder();
            // URLs containing any of three fixed host fragments get SurfManagerActivity.mUserAgent
            // prepended to the WebView's user agent; all others send only the WebView's string.
            if (url != null && (url.contains("go2.10086") || url.contains("go5.10086") || url.contains("go.10086"))) {
                userAgent.append(SurfManagerActivity.mUserAgent);
            }
            Log.i(LOG_TAG, "getWebSettingUserAgent() useragent: " + webViewCallback.getWebSettingUserAgent());
            userAgent.append(webViewCallback.getWebSettingUserAgent());

            Log.i(LOG_TAG, "getHttpClient() useragent: " + userAgent.toString());
            HttpProtocolParams.setUserAgent(params, userAgent.toString());

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
            httpClient = new DefaultHttpClient(ccm, params);

            // Returning false stops HttpClient from following redirects, so getHtmlContent sees
            // each 3xx and follows it with its own Referer and cookie handling.
            httpClient.setRedirectHandler(new DefaultRedirectHandler() {
                @Override
                public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
                    return false;
                }
            });
            // executionCount is 1 on the first failure, so a request runs at most five times.
            // NoHttpResponseException is retried, SSL handshake failures never are, and other
            // IOExceptions are retried only for requests without a body, which includes every GET
            // built here.
            HttpRequestRetryHandler myRetryHandler = new HttpRequestRetryHandler() {
				public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
					Log.e(LOG_TAG, "retryRequest() :" + executionCount);
					if (executionCount < 5) {
						if (exception instanceof NoHttpResponseException) {
							return true;
						}
						if (exception instanceof SSLHandshakeException) {
							return false;
						}
						HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
						boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
						if (idempotent) {
							return true;
						}
					}
					return false;
				}
			};
            httpClient.setHttpRequestRetryHandler(myRetryHandler);
            // The proxy route is set only when getCurrentProxy returns a host.
            HttpHost proxy = getCurrentProxy();
            if (proxy != null) {
                httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            }
        } catch (Exception e) {
            // Reached when key store, SSL or parameter setup throws.
            httpClient = new DefaultHttpClient();
        }
        return httpClient;
    }

    /**
     * Inner factory that makes TLS sockets from its own SSLContext instead of the base class's.
     */
    public class SSLSocketFactoryEx extends SSLSocketFactory {
        /**
         * Initialised before the constructor body; getInstance can throw NoSuchAlgorithmException,
         * which the constructor declares.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public SSLSocketFactoryEx(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(truststore);
            // platform default trust managers validate the server certificate chain
            sslContext.init(null, null, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
            // Wraps an already connected socket in TLS and checks the host name against the
            // certificate with the verifier set in getHttpClient before returning it.
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {
            // Returns an unconnected TLS socket for the base class to connect.
            return sslContext.getSocketFactory().createSocket();
        }
    }

    /**
     * Builds the GET request. Cookies always come from newUrl. The Referer is oldUrl when it is set
     * (a redirect hop) and newUrl otherwise.
     */
    private HttpGet getHttpget(String oldUrl, String newUrl) {
        HttpGet httpget = new HttpGet(newUrl);
        httpget.setHeader("Accept", "application/vnd.wap.xhtml+xml,application/xml,text/vnd.wap.wml,text/html,application/xhtml+xml,image/jpeg;q=0.5,image/png;q=0.5,image/gif;q=0.5,image/*;q=0.6,video/*,audio/*,*/*");
        // gzip is offered because getContentFromEntity undoes it by hand after reading the raw
        // body.
        httpget.setHeader("Accept-Encoding", "gzip;q=1.0,identity;q=0.8");
        httpget.setHeader("Accept-Language", "zh-CN,zh;q=0.8");
        httpget.setHeader("Accept-Charset", "GBK,utf-8,iso-8859-1,utf-16;q=0.7,*;q=0.3");

        String oldCookies;
        StringBuffer cookiesLast = new StringBuffer();
        // Both branches read cookies stored for newUrl; only the Referer value differs.
        if (!TextUtils.isEmpty(oldUrl)) {
            oldCookies = cookiesManager.getCookiesFromDB(newUrl);
            Log.e(LOG_TAG, "oldUrl is ：" + oldUrl);
            cookiesLast.append(oldCookies);
            httpget.setHeader("Referer", oldUrl);
        } else {
            String newCookies = cookiesManager.getCookiesFromDB(newUrl);
            Log.e(LOG_TAG, "newUrl is ：" + newUrl);
            cookiesLast.append(newCookies);
            httpget.setHeader("Referer", newUrl);
        }
        // The header is set even when the stored cookie string is empty.
        httpget.setHeader("Cookie", cookiesLast.toString());

        Log.i(LOG_TAG, " htmlpage header is " + httpget.toString());

        return httpget;
    }

    private String getTopHostName(String url) {
        String topHostName = "";
        Pattern p = Pattern.compile("(?<=http://|\\.)[^.]*?\\.(com|cn|net|org|biz|info|cc|tv)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(url);
        if (matcher != null) {
            matcher.find();
            topHostName = matcher.group();
        }
        return topHostName;
    }

    /**
     * Reads the whole body into memory and decodes it. With a charset in Content-Type it decodes
     * directly, through gzip when Content-Encoding says so. Without one it decodes as UTF-8, looks
     * for a meta or XML declaration charset, then sniffs the bytes, and decodes again when the
     * result is not UTF-8. Example: a GBK page with no declared charset is first read as UTF-8,
     * isUTFStream rejects its bytes, getCharsetFromBytes returns GBK, and the bytes are decoded
     * again as GBK.
     */
    private String getContentFromEntity(HttpEntity entity, long totallen, String newUrl) throws IllegalStateException, IOException {
        String content = "";
        String charset = EntityUtils.getContentCharSet(entity);
        Log.i(LOG_TAG, "charset is " + charset);
        InputStream contentStream = entity.getContent();
        byte[] bufferBytes = toByteArray(contentStream);
        // toByteArray returns null when reading failed, which is reported to the caller as an
        // IOException.
        if (bufferBytes == null) {
            throw new IOException("response body could not be read");
        }
        if (null != bufferBytes) {
            GZIPInputStream gzin;
            byte[] bufferByteszip = null;
            onProgressChanged(10);
            // An unknown charset name passed to new String throws UnsupportedEncodingException, an
            // IOException, to the caller.
            if (TextUtils.isEmpty(charset)) {
                String contentEncoding = "";
                Log.i(LOG_TAG, "charset is null");
                if (entity.getContentEncoding() != null && entity.getContentEncoding().getValue().contains("gzip")) {
                    contentEncoding = "gzip";
                    Log.i(LOG_TAG, "ContentEncoding() is gzip");
                    // The decompressed bytes are kept so that later sniffing and re-decoding use
                    // them rather than the compressed body.
                    gzin = new GZIPInputStream(new ByteArrayInputStream(bufferBytes));
                    bufferByteszip = toByteArray(gzin);
                    content = convertGzipTOString(new ByteArrayInputStream(bufferByteszip), "utf-8", totallen);
                } else {
                    Log.i(LOG_TAG, "ContentEncoding() is not gzip");
                    onProgressChanged(10);
                    content = new String(bufferBytes, "utf-8");
                    onProgressChanged(10);
                }
                charset = getChartSetFromXMlContent(content);
                Log.i(LOG_TAG, "charset is " + charset);
                if (TextUtils.isEmpty(charset)) {
                    // For gzip bodies the decompressed bytes are sniffed, since compressed data
                    // says nothing about text encoding.
                    if (entity.getContentEncoding() != null && entity.getContentEncoding().getValue().contains("gzip")) {
                        charset = getCharsetFromBytes(bufferByteszip);
                    } else {
                        charset = getCharsetFromBytes(bufferBytes);
                    }
                    Log.i(LOG_TAG, "isequalsBytes :" + charset);
                }
                // Only these two spellings skip re-decoding; any other spelling of UTF-8 decodes
                // again with the same result.
                if (!"utf-8".equals(charset) && !"UTF-8".equals(charset) && !TextUtils.isEmpty(charset)) {
                    if ("gzip".equals(contentEncoding)) {
                        content = convertGzipTOString(new ByteArrayInputStream(bufferByteszip), charset, totallen);
                    } else {
                        onProgressChanged(10);
                        content = new String(bufferBytes, charset);
                        onProgressChanged(10);
                    }
                } else {
                    Log.i(LOG_TAG, "charset is  utf-8 or is null");
                }
            } else {
                Log.i(LOG_TAG, "charset is not null  and is " + charset);
                // The stream is decoded line by line straight from gzip, so no decompressed copy
                // is kept on this path.
                if (entity.getContentEncoding() != null && entity.getContentEncoding().getValue().contains("gzip")) {
                    Log.i(LOG_TAG, "ContentEncoding() is gzip");
                    gzin = new GZIPInputStream(new ByteArrayInputStream(bufferBytes));
                    content = convertGzipTOString(gzin, charset, totallen);
                } else {
                    onProgressChanged(10);
                    content = new String(bufferBytes, charset);
                    onProgressChanged(10);
                }
            }
            Log.i(LOG_TAG, "charset===" + charset);
            Log.i(LOG_TAG, "content===" + content);
        }
        return content;
    }

    private HtmlBean redirectRequest(String oldUrl, Header header) {
        HtmlBean htmlBean = null;
        Log.i(LOG_TAG, "____redirect page");
        if (header != null) {
            String newUri = header.getValue();
            if (TextUtils.isEmpty(newUri)) {
                Log.i(LOG_TAG, "newUri is null");
                return null;
            } else {
                // Only absolute URLs may be rewritten; the rewrite returns an empty string when it
                // fails.
                if (newUri.startsWith("http://") || newUri.startsWith("https://")) {
                    newUri = transformatUrl(newUri);
                }
                try {
                    // Relative targets, and an empty string left by a failed rewrite, go through
                    // URI resolution.
                    if (!(newUri.startsWith("http://") || newUri.startsWith("https://"))) {
                        Log.i(LOG_TAG, "newUri  head  is not http  and is not https　");
                        newUri = new URI(oldUrl).resolve(new URI(newUri)).toString();
                    }
                } catch (URISyntaxException e) {
                    Log.e(LOG_TAG, "newUri error :　" + e.getMessage());
                    e.printStackTrace();
                }
                Log.i(LOG_TAG, "redirect page Location:newUri　" + newUri);
                if (!TextUtils.isEmpty(newUri)) {
                    // oldUrl goes along so the next request sends it as Referer.
                    htmlBean = getHtmlContentAgain(oldUrl, newUri);
                }
            }
        }
        return htmlBean;
    }

    /**
     * Rebuilds URLs with two fixed prefixes through the multi-argument URI constructor, which
     * percent-encodes characters not legal in a URI and drops the fragment; a space in the query
     * becomes %20. Any failure returns an empty string, and other URLs come back unchanged.
     */
    private String transformatUrl(String url) {
        Log.i(LOG_TAG, "transformatUrl() starts url:" + url);
        if (url.startsWith("http://music.baidu.com") || url.startsWith("http://m.baidu.com/app?")) {
            Log.i(LOG_TAG, "transformatUrl() then url:" + url);
            try {
                URL uriTemp = new URL(url);
                URI uri = new URI(uriTemp.getProtocol(), uriTemp.getUserInfo(), uriTemp.getHost(), uriTemp.getPort(), uriTemp.getPath(), uriTemp.getQuery(), null);
                Log.i(LOG_TAG, "port: " + uriTemp.getPort());
                Log.i(LOG_TAG, "transformatUrl() ends uri:" + uri);
                url = uri.toString();
            } catch (Exception e) {
                e.printStackTrace();
                url = "";
            }
        }
        return url;
    }

    /**
     * Returns a proxy only when the surf manager exists and Wi-Fi is not connected. Without the
     * SurfBrowser platform check, the system proxy is used when its host is set and its port is
     * positive; with it, a proxy is used only when the surf manager's second connection check
     * holds, falling back to a fixed host on port 80 when the system host is empty or the port is
     * negative.
     */
    private HttpHost getCurrentProxy() {
        Log.i(LOG_TAG, "getCurrentProxy Starts()  mSurfMgr" + mSurfMgr);
        HttpHost proxy = null;
        if (mSurfMgr != null && !mSurfMgr.isWifiConnected()) {
            Log.i(LOG_TAG, "getCurrentProxy Starts()  mSurfMgr.isWifiConnected()" + mSurfMgr.isWifiConnected());
            String proxyHost;
            int proxyPort;
            proxyHost = Proxy.getDefaultHost();
            proxyPort = Proxy.getDefaultPort();
            if (!SurfBrowser.isOPhone()) {
                if (!TextUtils.isEmpty(proxyHost) && proxyPort > 0) {
                    proxy = new HttpHost(proxyHost, proxyPort);
                    Log.w(LOG_TAG, "getCurrentProxy() isnot OPhone default proxy - " + proxyHost + ":" + Integer.toString(proxyPort));
                }
            } else {
                if (mSurfMgr.isCMWAPConnected()) {
                    if (TextUtils.isEmpty(proxyHost) || proxyPort < 0) {
                        proxyHost = "10.0.0.172";
                        proxyPort = 80;
                    }
                    proxy = new HttpHost(proxyHost, proxyPort);
                    Log.w(LOG_TAG, "getCurrentProxy() default proxy - isOPhone isCMWAPConnected" + proxyHost + ":" + Integer.toString(proxyPort));
                }
            }
        }
        return proxy;
    }

    /**
     * Progress is cumulative across calls; from the starting 10, the step after a response gives
     * 20 and the step after decoding adds 40 more. The field can pass 100, but the callback never
     * receives more than 100.
     */
    private void onProgressChanged(int growthprogress) {
        mProgress += growthprogress;
        int resultProgress = mProgress <= 100 ? mProgress : 100;
        Log.i(LOG_TAG, "onProgressChanged -progress = " + resultProgress);
        webViewCallback.onProgressChanged(resultProgress);
    }

    /**
     * The database is written only when the response set at least one cookie.
     */
    private void saveHttpRequestCookies(DefaultHttpClient httpclient, String url) {
        List<Cookie> listCookies = httpclient.getCookieStore().getCookies();
        if (listCookies.isEmpty()) {
            Log.i(LOG_TAG, " doesnot exsite cookies");
        } else {
            cookiesManager.saveCookiesToDB(url, listCookies);
        }
    }

    /**
     * Pass-through to getHtmlContent, so each call counts toward the chain depth limit.
     */
    private HtmlBean getHtmlContentAgain(String oldUrl, String newUrl) {
        Log.i(LOG_TAG, "getHtmlContentAgain() start");
        return getHtmlContent(oldUrl, newUrl);
    }

    /**
     * Reports the error only when url is still the pending request of the current window;
     * otherwise the result is stale and only logged. The entry is removed so a later result for
     * the same URL no longer matches.
     */
    private void showError(int mode, String url) {
        String requestUrl = null;
        if (WebViewHttpModule.getInstance(mSurfMgr).requestUrlMap != null) {
            requestUrl = WebViewHttpModule.getInstance(mSurfMgr).requestUrlMap.get(webViewCallback.getCurrentWindowId());
        }
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(requestUrl) || !url.equals(requestUrl)) {
            Log.i(LOG_TAG, "wasted url: " + url);
        } else {
            WebViewHttpModule.getInstance(mSurfMgr).requestUrlMap.remove(webViewCallback.getCurrentWindowId());
            Log.i(LOG_TAG, "loadError url: " + url);
            webViewCallback.showError(url);
        }
    }

    /**
     * Delivers the page only when its URL equals the current window's pending URL, removing that
     * entry first so a duplicate result is dropped.
     */
    private void showWebView(HtmlBean htmlBean) {
        String requestUrl = null;
        if (WebViewHttpModule.getInstance(mSurfMgr).requestUrlMap != null) {
            requestUrl = WebViewHttpModule.getInstance(mSurfMgr).requestUrlMap.get(webViewCallback.getCurrentWindowId());
        }
        if (htmlBean == null || TextUtils.isEmpty(htmlBean.getUrl()) || TextUtils.isEmpty(requestUrl) || !htmlBean.getUrl().equals(requestUrl)) {
            Log.i(LOG_TAG, "showWebView()  erroer url: " + htmlBean.getUrl());
        } else {
            WebViewHttpModule.getInstance(mSurfMgr).requestUrlMap.remove(webViewCallback.getCurrentWindowId());
            webViewCallback.showWebView(htmlBean);
            Log.i(LOG_TAG, "showWebView() url: " + htmlBean.getUrl());
            Log.i(LOG_TAG, "showWebView() preloadurl: " + htmlBean.getPreurl());
        }
    }

    /**
     * pre loading mode
     * */
    private void showPreWebView(HtmlBean htmlBean) {
        // Same matching and removal as showWebView, delivered to the preload callback.
        String requestUrl = null;
        if (WebViewHttpModule.getInstance(mSurfMgr).requestUrlMap != null) {
            requestUrl = WebViewHttpModule.getInstance(mSurfMgr).requestUrlMap.get(webViewCallback.getCurrentWindowId());
        }
        Log.i(LOG_TAG, "showPreWebView() url:" + htmlBean.getUrl());
        Log.i(LOG_TAG, "showPreWebView() requestUrl:" + requestUrl);
        if (htmlBean == null || TextUtils.isEmpty(htmlBean.getUrl()) || TextUtils.isEmpty(requestUrl) || !htmlBean.getUrl().equals(requestUrl)) {
            Log.i(LOG_TAG, "showPreWebView()  erroer url: " + htmlBean.getUrl());
        } else {
            WebViewHttpModule.getInstance(mSurfMgr).requestUrlMap.remove(webViewCallback.getCurrentWindowId());
            webViewCallback.showPreWebView(htmlBean);
            Log.i(LOG_TAG, "showPreWebView() url: " + htmlBean.getUrl());
            Log.i(LOG_TAG, "showPreWebView() preloadurl: " + htmlBean.getPreurl());
        }
    }

    /**
     * Removes the pending entry on a match, then picks the callback by mode; any mode other than
     * the two reading modes removes the entry without showing anything.
     */
    private void showReadingModeWebView(int mode, HtmlBean htmlBean) {
        String requestUrl = null;
        if (WebViewHttpModule.getInstance(mSurfMgr).requestUrlMap != null) {
            requestUrl = WebViewHttpModule.getInstance(mSurfMgr).requestUrlMap.get(webViewCallback.getCurrentWindowId());
        }
        if (htmlBean == null || TextUtils.isEmpty(htmlBean.getUrl()) || TextUtils.isEmpty(requestUrl) || !htmlBean.getUrl().equals(requestUrl)) {
            Log.i(LOG_TAG, "showReadingModeWebView()  error url: " + htmlBean.getUrl());
        } else {
            WebViewHttpModule.getInstance(mSurfMgr).requestUrlMap.remove(webViewCallback.getCurrentWindowId());
            if (READING_LOAD_MODE == mode) {
                webViewCallback.showReadingModeWebView(htmlBean);
            } else if (REFRESH_READING_LOAD_MODE == mode) {
                webViewCallback.showReFreshReadingModeWebView(htmlBean);
            }
            Log.i(LOG_TAG, "showReadingModeWebView() newContent: " + htmlBean.getNewContent());
            Log.i(LOG_TAG, "showReadingModeWebView() url: " + htmlBean.getUrl());
            Log.i(LOG_TAG, "showReadingModeWebView() lasturl: " + htmlBean.getLasturl());
            Log.i(LOG_TAG, "showReadingModeWebView() preloadurl: " + htmlBean.getPreurl());
        }
    }

    private void showDownloadFile(HtmlBean htmlBean, int mode) {
        Log.i(LOG_TAG, "showDownloadFile() starts");
        String requestUrl = null;
        if (WebViewHttpModule.getInstance(mSurfMgr).requestUrlMap != null) {
            requestUrl = WebViewHttpModule.getInstance(mSurfMgr).requestUrlMap.get(webViewCallback.getCurrentWindowId());
        }
        if (htmlBean == null || TextUtils.isEmpty(htmlBean.getUrl())
			|| TextUtils.isEmpty(requestUrl) || !htmlBean.getUrl().equals(requestUrl)) {
			return;
		} else {
			// The downloader bean gets the bean's lasturl, the MIME type worked out in
			// getHtmlContent, empty strings and zero length.
			HttpModuleDownloaderBean httpDownloadBean = new HttpModuleDownloaderBean(htmlBean.getLasturl(), "", "", htmlBean.getMimeType(), 0L);
            if (httpDownloadBean == null || TextUtils.isEmpty(httpDownloadBean.getUrl())) {
				Log.i(LOG_TAG, "showDownloadFile()   htmlBean is null or url is null");
			} else {
				webViewCallback.showDownloadFile(httpDownloadBean);
			}
            // Removed after the callback, and also when the downloader bean has no URL.
            WebViewHttpModule.getInstance(mSurfMgr).requestUrlMap.remove(webViewCallback.getCurrentWindowId());
        }
    }

    /**
     * convert wml to html
     *
     * @param mime
     *            page mimetype
     * @param url
     *            doc's url
     * @param content
     *            document's content
     * @return the converted html, or an empty string if the page is not wml
     */
    public String convertWmlToHtml(String mime, String url, String content) {
        // Both checks must pass: a Content-Type other than text/html and a wml tag in the body.
        Log.i(LOG_TAG, "convertWmlToHtml() start");
        Log.i("HtmlRequest", "content is " + content);
        Log.i(LOG_TAG, "mime is " + mime);
        String html = "";
        if (isNotHtmlTypeByMime(mime) && isWMLTypeByParser(content)) {
            mwmlRequestTime++;
            // Under the SurfBrowser platform check the first WML page of a load is fetched again
            // and that result used. In the nested call the counter goes from 1 to 2, so the nested
            // conversion parses with Wml2Html and the outer call receives its HTML.
            if (mwmlRequestTime == 1 && SurfBrowser.isOPhone()) {
                html = getHtmlContentAgain("", url).getContent();
            } else {
                try {
                    URL u = new URL(url);
                    // Host and path of the page URL go to the converter; a malformed URL leaves
                    // html empty, so the caller keeps the raw WML.
                    html = new Wml2Html().parse(content, u.getHost(), u.getPath(), mGoBack ? false : true);
                    Log.i(LOG_TAG, new StringBuilder("host=").append(u.getHost()).append(", path=").append(u.getPath()).append(", forward=").append(mGoBack ? false : true).toString());
                    Log.i(LOG_TAG, "html is " + html);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }
        return html;
    }

    /**
     * Compares the part before the first semicolon with text/html, ignoring case:
     * text/vnd.wap.wml; charset=utf-8 gives true, TEXT/HTML;charset=gbk gives false. An empty MIME
     * gives false, so WML is never converted without a Content-Type.
     */
    private boolean isNotHtmlTypeByMime(String mime) {
        boolean isWMLType = false;
        if (!TextUtils.isEmpty(mime)) {
            String[] mimeType = mime.split("[;]");
            isWMLType = !MIMETYPE_TEXTHTML.equalsIgnoreCase(mimeType[0]);
        }
        return isWMLType;
    }

    /**
     * True when a wml opening tag appears anywhere in the content, in any case and with
     * attributes; the pattern is compiled on each call.
     */
    private boolean isWMLTypeByParser(String content) {
        Pattern mPatternWML = Pattern.compile("\\<\\s*(?i:wml)[^\\>]*\\>.*",
                Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
        if (!TextUtils.isEmpty(content)) {
            Matcher matchHref = mPatternWML.matcher(content);
            if (matchHref.find()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns group 1 of the first match, trimmed, or an empty string when nothing matches.
     */
    private String getCharsetByParserXml(String regex, String content) {
        Log.i(LOG_TAG, "getCharsetFromHtmlContent() start");
        String result = "";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(content);
        if (m.find()) {
            Log.i(LOG_TAG, "getCharsetFromHtmlContent charset:" + m.group(1));
            System.out.println(m.group(1));
            result = m.group(1).trim();
        }
        return result;
    }

    /**
     * A meta tag charset wins over an XML declaration encoding. Both patterns need a closing
     * double quote after the value: content="text/html; charset=gbk" gives gbk, and
     * encoding="UTF-8" in an XML declaration gives UTF-8, while an unquoted charset=gbk> matches
     * neither.
     */
    public String getChartSetFromXMlContent(String content) {
        String regexHtml = "\\<\\s*(?i:meta)[^\\>]*(?i:charset)(?:\\s*=\\s*\"?)([a-zA-Z0-9\\-]+)\"[^\\>]*\\>";
        String regexWml = "\\<\\?\\s*(?i:xml).*(?i:encoding)(?:\\s*=\\s*\")([a-zA-Z0-9\\-]+)\"[^\\>]*\\?\\>";
        String charset = getCharsetByParserXml(regexHtml, content);
        if (TextUtils.isEmpty(charset)) {
            charset = getCharsetByParserXml(regexWml, content);
        }
        return charset;
    }

    /**
     * get content from inputstream
     * */
    public String convertGzipTOString(InputStream gzin, String charset, long totallength) {
        // Any InputStream works here, not only gzip; lines are joined with \n, so CRLF becomes LF
        // and every line, the last included, ends with a newline.
        Log.i(LOG_TAG, "convertGzipTOString () start");
        String result = "";
        if (gzin != null) {
            StringBuffer sb = new StringBuffer();
            BufferedReader bin;
            String line;
            try {
                bin = new BufferedReader(new InputStreamReader(gzin, charset));
                onProgressChanged(10);
                while ((line = bin.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                onProgressChanged(10);
            } catch (IOException e) {
                // A read error keeps the text read so far; the stream is closed either way.
                e.printStackTrace();
            } finally {
                try {
                    gzin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Log.i(LOG_TAG, "sb.toString()" + sb.toString());
            result = sb.toString();
        }
        return result;
    }

    /**
     * Null or empty arrays give false, even when both are empty.
     */
    public boolean isEqualsBytes(byte[] originalBytes, byte[] tempBytes) {
        Log.i(LOG_TAG, "isEqualsBytes() starts");
        boolean isEqual = false;
        if (null != originalBytes && originalBytes.length > 0 && null != tempBytes && tempBytes.length > 0) {
            isEqual = Arrays.equals(originalBytes, tempBytes);
            Log.i(LOG_TAG, "isEqualsBytes isEquals" + isEqual);
        }
        return isEqual;
    }

    /**
     * Only two results for non-empty input: utf-8 when the bytes pass isUTFStream, pure ASCII
     * included, and GBK otherwise; null or empty input gives an empty string.
     */
    public String getCharsetFromBytes(byte[] bytes) {
        String charset = "";
        if (bytes != null && bytes.length > 0) {
            if (isUTFStream(bytes, 0, bytes.length)) {
                charset = "utf-8";
            } else {
                charset = "GBK";
            }
        }
        return charset;
    }

    /**
     * Accepts two-byte leads 110xxxxx and three-byte leads 1110xxxx, each followed by 10xxxxxx
     * continuation bytes; any other byte with the high bit set fails. A sequence cut off at the
     * end of the range passes. Example: C4 E3 fails because E3 is not a continuation byte, while
     * E4 B8 AD passes as one three-byte character.
     */
    public boolean isUTFStream(byte[] bytes, int start, int length) {
        boolean isUtf8 = true;
        for (int i = start; i < start + length; i++) {
            int b = bytes[i];
            if ((b & 0x80) != 0) { // 这个字节是UTF-8的字节
                if ((b & 0xE0) == 0xC0) { // 这是一个两字节的字符的头一个字节
                    if (i == start + length - 1) { // 如果这是最后的字节？
                        break;
                    }
                    // 但是下一个字节不是UTF-8字符的一部分
                    if ((bytes[++i] & 0xC0) != 0x80) {
                        isUtf8 = false;
                        break;
                    }
                } else {
                    if ((b & 0xF0) != 0xE0) { // 如果这不是三字节的字符也不是两字节的
                        isUtf8 = false; // 被UTF-16或其他什么编码编码了
                        break;
                    }
                    if (i == start + length - 1) { // 这是三字节的字符，如果这是最后的字节？
                        break;
                    }
                    if ((bytes[++i] & 0xC0) != 0x80) { // 但是下一个字节不是UTF-8字符的一部分
                        isUtf8 = false;
                        break;
                    }
                    if (i == start + length - 1) {
                        break;
                    }
                    if ((bytes[++i] & 0xC0) != 0x80) { // 但第三个字节不是UTF-8字符的一部分
                        isUtf8 = false;
                        break;
                    }
                }
            }
        }
        Log.i(LOG_TAG, "isUTFStream is " + isUtf8);
        return isUtf8;
    }

    /**
     * Reads to end of stream in 4096-byte chunks and closes the input; on a read error the partial
     * data is dropped and null is returned.
     */
    public static byte[] toByteArray(InputStream input) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n = 0;
        byte[] bytes = null;
        try {
            while (-1 != (n = input.read(buffer))) {
                output.write(buffer, 0, n);
            }
            bytes = output.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                input.close();
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }

    /**
     * An empty MIME type is first guessed from the URL extension. Page types never download;
     * otherwise the type is remapped, and it downloads only when the result is not empty, not a
     * page type, has no charset parameter and is not a certificate type known to CertTool.
     * Example: application/vnd.android.package-archive downloads if CertTool returns null for it,
     * while text/html; charset=gbk is treated as a page.
     */
    private boolean isNeedToStartDownload(String url, String contentDisposition, String mimeType) {
        boolean needDownload = false;
        Log.i(LOG_TAG, "isNeedToStartDownload() starts");
        if (TextUtils.isEmpty(mimeType)) {
            try {
                String extension = getFileExtensionFromUrl(url);
                String newMimeType = MimeUtils.guessMimeTypeFromExtension(extension);
                mimeType = newMimeType;
                Log.i(LOG_TAG, "mimeType is empty  newMimeType:" + mimeType);
                if (mimeType == null) {
                    mimeType = "";
                }
            } catch (IndexOutOfBoundsException ibe) {
                // ignored, the mime type stays empty
            }
        }
        Log.i(LOG_TAG, "isNeedToStartDownload() mimeType: " + mimeType);
        // A page type named anywhere in the string counts, so parameters such as charset do not
        // change the result.
        if (!isXmlType(mimeType)) {
            mimeType = remapGenericMimeType(mimeType, url, contentDisposition);
            if (isXmlType(mimeType) || TextUtils.isEmpty(mimeType)) {
                // do nothing
            } else if (!TextUtils.isEmpty(mimeType) && mimeType.contains("charset")) {
                Log.i(LOG_TAG, "mimeType contains charset ");
            } else if (CertTool.getCertType(mimeType) == null) {
                // Types CertTool recognises stay off the download path.
                needDownload = true;
            }
        }
        return needDownload;
    }

    /**
     * Substring tests for four page MIME types.
     */
    private boolean isXmlType(String mimeType) {
        return !TextUtils.isEmpty(mimeType) && mimeType.contains("text/vnd.wap.wml") || mimeType.contains("text/html") || mimeType.contains("application/xhtml+xml") || mimeType.contains("application/vnd.wap.xhtml+xml");
    }

    /**
     * Picks out the file extension from the content-disposition filename or
     * the URL and maps that to a more specific mime type if the mime type is
     * a generic type; otherwise strips any charset parameter.
     *
     * @param mimeType
     *            the original mime type of the resource being downloaded.
     * @param url
     *            the data/download URL of the resource being downloaded.
     * @param contentDisposition
     *            the content-disposition string of the resource being
     *            downloaded. This may be from an HTTP header, for example.
     * @return the mime type remapped to a more specific type, or the original
     *         type if no re-mapping was possible.
     */
    private String remapGenericMimeType(String mimeType, String url, String contentDisposition) {
        Log.i(LOG_TAG, "remapGenericMimeType() starts");
        Log.i(LOG_TAG, "remapGenericMimeType() mimeType:" + mimeType);
        // Only these two exact strings are remapped; application/octet-stream; charset=x goes to
        // the charset branch instead. Example: application/octet-stream with attachment;
        // filename="song.mp3" takes the mp3 extension and uses MimeUtils's type for it when one
        // exists.
        if ("text/plain".equals(mimeType) || "application/octet-stream".equals(mimeType)) {
            String filename = null;
            if (null != contentDisposition) {
                filename = parseContentDisposition(contentDisposition);
            }
            // A filename from the header wins over the URL; a bare filename has no slash, so the
            // whole name is searched for the extension.
            String extension = getFileExtensionFromUrl(filename != null ? filename : url);
            String newMimeType = MimeUtils.guessMimeTypeFromExtension(extension);
            if (null != newMimeType) {
                mimeType = newMimeType;
            }
            Log.i(LOG_TAG, "remapGenericMimeType() newmMimeType:" + mimeType);
        } else if (mimeType.contains("charset") && 1 < mimeType.split(";").length) {
            // Keeps only the type before the first semicolon, e.g. image/png;charset=x gives
            // image/png.
            mimeType = mimeType.split("[;]")[0];
        }
        return mimeType;
    }

    /**
     * Parse the Content-Disposition HTTP Header. This header provides a
     * filename for content that is going to be downloaded to the file
     * system. We only support the attachment type.
     */
    static String parseContentDisposition(String contentDisposition) {
        // Examples: attachment; filename="report.pdf" gives report.pdf, attachment; filename=a.zip
        // gives a.zip, and inline; filename=a.zip gives null.
        try {
            Matcher m = CONTENT_DISPOSITION_PATTERN.matcher(contentDisposition);
            if (m.find()) {
                return m.group(2);
            }
        } catch (IllegalStateException ex) {
            // This function is defined as returning null when it can't parse
            // the header
        }
        return null;
    }

    public static String getFileExtensionFromUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Fragment and query are cut only when their marker is not the first character.
            int fragment = url.lastIndexOf('#');
            if (fragment > 0) {
                url = url.substring(0, fragment);
            }

            int query = url.lastIndexOf('?');
            if (query > 0) {
                url = url.substring(0, query);
            }

            int filenamePos = url.lastIndexOf('/');
            String filename = 0 <= filenamePos ? url.substring(filenamePos + 1) : url;

            // Segments with spaces or non-ASCII letters fail the pattern and give an empty
            // extension; percent escapes pass, so a%20b.mp3 gives mp3.
            if (!TextUtils.isEmpty(filename) && Pattern.matches("[a-zA-Z_0-9\\.\\-\\(\\)\\%]+", filename)) {
                int dotPos = filename.lastIndexOf('.');
                if (0 <= dotPos) {
                    return filename.substring(dotPos + 1);
                }
            }
        }
        return "";
    }
}
