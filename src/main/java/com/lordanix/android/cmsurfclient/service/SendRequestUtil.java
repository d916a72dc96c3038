/*
 * Builds ReqBean request descriptions and executes them synchronously over Apache HttpClient,
 * optionally through an HTTP proxy. doHttpRequest and proxyHttpRequest dispatch on the bean's
 * request method to the GET or POST path, and the non-proxy variants simply pass a null proxy.
 * Each execution creates its own DefaultHttpClient with 30-second connect and read timeouts and
 * shuts its connection manager down in finally, so calls share no connection state. Results reach
 * the caller through the bean's LoadCallBackIF: onSuccess for status 200, whose return value
 * becomes the method's result, and onError for other statuses or exceptions. POST bodies are
 * attached by addParams according to the bean's content type.
 */
package com.lordanix.android.cmsurfclient.service;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 请求工厂(用于创建Bean)
 * @ClassName: SendRequestUtil
 */
public final class SendRequestUtil {
    private final static String TAG = SendRequestUtil.class.getSimpleName();

    /**
     * 1:xml ,2:json
     */
    public static final int REQ_TYPE_UNDEFINED = -1;
    /**
     * Content-type codes read by addParams; REQ_TYPE_UNDEFINED still sends the body as a plain
     * string entity, while any value outside these three sends no body at all.
     */
    public static final int REQ_TYPE_XML = 1;
    public static final int REQ_TYPE_JSON = 2;
    /**
     * 1:get ,2:post
     */
    public static final int REQ_METHOD_UNDEFINED = -1;
    /**
     * Method codes matched by doHttpRequest and proxyHttpRequest; a bean with any other value,
     * such as REQ_METHOD_UNDEFINED, is not sent and the dispatcher returns false.
     */
    public static final int REQ_METHOD_GET = 1;
    public static final int REQ_METHOD_POST = 2;
    public static final int REQ_MODE_MMSFORMAT = 1;

    /**
     * 默认超时时间
     */
    public static final int TIMEOUT_BASIC = 30 * 1000;

    /**
     * 执行http请求
     * @param req 请求bean
     * @return true 请求成功,false 请求失败
     */
    public boolean doHttpRequest(ReqBean req) {
        // Stays false for a null request or an unknown method; otherwise it carries the value
        // returned by the callback's onSuccess, so a 200 response whose callback returns false
        // still yields false.
        boolean result = false;
        if (req != null) {
            switch (req.getRequestMethod()) {
                case REQ_METHOD_GET:
                    result = doHttpGet(req);
                    break;
                case REQ_METHOD_POST:
                    result = doHttpPost(req);
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * Same dispatch as doHttpRequest, but routes the GET or POST through the given proxy host; a
     * null proxy behaves exactly like doHttpRequest.
     */
    public boolean proxyHttpRequest(HttpHost proxy,ReqBean req){
        boolean result = false;
        if (req != null) {
            switch (req.getRequestMethod()) {
                case REQ_METHOD_GET:
                    result = proxyHttpGet(proxy,req);
                    break;
                case REQ_METHOD_POST:
                    result = proxyHttpPost(proxy,req);
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * 创建GET方式请求的ReqBean对象
     * @param url
     * @param loadCallBackIF
     * @return 为null时候说明传的参数有问题
     */
    public ReqBean createBean(String url, LoadCallBackIF loadCallBackIF) {
        // Delegates with no file name; the result is null when the URL is empty, so callers must
        // check it before dispatching.
        return createBeanWithFile(url, null, loadCallBackIF);
    }

    /**
     * The GET path reads only the URL and callback from the bean, so no content type or body is
     * set here.
     */
    public ReqBean createBeanWithFile(String url, String fileName, LoadCallBackIF loadCallBackIF) {
        ReqBean reqBean = null;
        if ( !TextUtils.isEmpty(url)) {
            reqBean = new ReqBean();
            reqBean.setRequestMethod(REQ_METHOD_GET);
            reqBean.setUrl(url);
            reqBean.setFileName(fileName);
            reqBean.setLoadCallBackIF(loadCallBackIF);
        }
        return reqBean;
    }

    /**
     * 创建POST方式请求的ReqBean对象
     * @param reqContentType
     * @param url
     * @param postContent
     * @param loadCallBackIF
     * @return 为null时候说明传的参数有问题
     */
    public ReqBean createBean(int reqContentType, String url, String postContent,
                              LoadCallBackIF loadCallBackIF) {
        // An empty or null body downgrades the request to a GET and reqContentType is then
        // ignored; for example createBean(REQ_TYPE_JSON, url, "", cb) yields a GET bean.
        return TextUtils.isEmpty(postContent) ? createBean(url, loadCallBackIF) : createBeanWithFile(reqContentType, url, postContent,
                                                                                                     null, loadCallBackIF);
    }

    public ReqBean createBeanWithFile(int reqContentType, String url, String postContent, String fileName,
                                      LoadCallBackIF loadCallBackIF) {
        // Repeats the empty-body check so direct callers of this overload also fall back to GET,
        // keeping the file name.
        if (TextUtils.isEmpty(postContent)) {
            return createBeanWithFile(url, fileName, loadCallBackIF);
        } else {
            ReqBean reqBean = null;
            if ( !TextUtils.isEmpty(url)) {
                reqBean = new ReqBean();
                reqBean.setRequestMethod(REQ_METHOD_POST);
                reqBean.setReqContentType(reqContentType);
                reqBean.setUrl(url);
                reqBean.setRequestContent(postContent);
                reqBean.setFileName(fileName);
                reqBean.setLoadCallBackIF(loadCallBackIF);
            }
            return reqBean;
        }
    }

    /**
     * @param reqType
     * @param reqContentType
     * @param url
     * @param postContent
     * @param fileName
     * @param requestFlag
     * @param refreshUIFlag
     * @param loadCallBackIF
     * @return
     */
    public ReqBean createBean(int reqType, int reqContentType, String url, String postContent,
                              String fileName, int requestFlag, int refreshUIFlag,
                              LoadCallBackIF loadCallBackIF) {
        // Unlike the other factories this one checks nothing: it always returns a bean, even for
        // an empty URL, and uses reqType as given, so an empty postContent still produces a POST
        // when reqType says so.
        ReqBean reqBean = new ReqBean();
        reqBean.setRequestMethod(reqType);
        reqBean.setReqContentType(reqContentType);
        reqBean.setUrl(url);
        reqBean.setRequestContent(postContent);
        reqBean.setFileName(fileName);
        reqBean.setRequestFlag(requestFlag);
        reqBean.setRefreshUIFlag(refreshUIFlag);
        reqBean.setLoadCallBackIF(loadCallBackIF);
        return reqBean;
    }

    /**
     * 执行http get请求
     * @param req 请求bean
     * @return true 请求成功,false 请求失败
     */
    boolean doHttpGet(ReqBean req) {
        return proxyHttpGet(null, req);
    }

    boolean proxyHttpGet(HttpHost proxy, ReqBean req) {
        boolean result = false;
        if (req != null) {
            HttpClient httpClient = null;
            HttpGet httpGet = null;
            HttpResponse httpResponse = null;
            // These three are declared outside the try so the catch block can abort the request
            // and pass whatever response exists to onError, and finally can shut the client down.
            try {
                HttpParams httpParameters = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_BASIC);
                HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_BASIC);

                httpClient = new DefaultHttpClient(httpParameters);
                // Setting DEFAULT_PROXY on the client's params routes its requests through the
                // proxy; the client is local to this call, so other calls are unaffected.
                if (proxy != null) {
                    httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                }
                httpGet = new HttpGet(req.getUrl());
                httpResponse = httpClient.execute(httpGet);
                int resultCode = httpResponse.getStatusLine().getStatusCode();
                LoadCallBackIF loadBack = req.getLoadCallBackIF();
                // With no callback the response is never read and result stays false even for
                // status 200.
                if (loadBack != null) {
                    if (resultCode == HttpStatus.SC_OK) {
                        // Only exactly 200 counts as success; any other code, including other 2xx
                        // codes, goes to onError.
                        result = loadBack.onSuccess(httpResponse, req);
                    } else {
                        loadBack.onError(httpResponse, req);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "proxyHttpGet connect : " + req.getUrl() + " Exception  " + e.getMessage());
                e.printStackTrace();
                if (httpGet != null) {
                    // Aborting releases the connection before the finally block shuts down the
                    // manager.
                    httpGet.abort();
                }
                LoadCallBackIF loadBack = req.getLoadCallBackIF();
                if (loadBack != null) {
                    loadBack.onError(httpResponse, req);
                }
            } finally {
                if (httpClient != null) {
                    // Shutting down the manager closes this client's connections; because it runs
                    // after the callbacks, a callback must read the response entity before it
                    // returns.
                    httpClient.getConnectionManager().shutdown();
                }
            }
        }
        return result;
    }

    /**
     * 执行http post请求
     * @param req 请求bean
     * @return true 请求成功,false 请求失败
     */
    boolean doHttpPost(ReqBean req) {
        return proxyHttpPost(null, req);
    }

    boolean proxyHttpPost(HttpHost proxy, ReqBean req) {
        boolean result = false;
        if (req != null) {
            Log.i(TAG, " enter proxyHttpPost! ");
            HttpResponse response = null;
            HttpPost httpPost = null;
            HttpClient httpClient = null;
            try {
                HttpParams httpParams = new BasicHttpParams();

                final String userAgent = "SurfBrowser Android 3.3.3";
                // Only the POST path sends this fixed user-agent string; GET requests go out with
                // the client's default.
                HttpProtocolParams.setUserAgent(httpParams, userAgent);
                HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_BASIC);
                HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_BASIC);

                httpClient = new DefaultHttpClient(httpParams);
                httpPost = new HttpPost(req.getUrl());
                // addParams changes httpPost in place and returns the same object; with an
                // unrecognised content type the POST is sent with no body.
                httpPost = addParams(httpPost, req.getReqContentType(), req.getRequestContent());
                if (proxy != null) {
                    httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                }
                response = httpClient.execute(httpPost);
                Log.w(TAG, "response.getStatusLine().getStatusCode() -- >"
                          + response.getStatusLine().getStatusCode());
                LoadCallBackIF loadBack = req.getLoadCallBackIF();
                if (loadBack != null) {
                    // Same rule as the GET path: only status 200 calls onSuccess and sets the
                    // return value.
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        result = loadBack.onSuccess(response, req);
                    } else {
                        loadBack.onError(response, req);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "proxyHttpPost Exception: " + e.getMessage());
                e.printStackTrace();
                if (httpPost != null) {
                    httpPost.abort();
                }
                LoadCallBackIF loadBack = req.getLoadCallBackIF();
                if (loadBack != null) {
                    loadBack.onError(response, req);
                }
            } finally {
                // Release connections held by the connection manager
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
            }
        }
        return result;
    }

    /**
     * Chooses the body encoding from the content-type code: -1 and XML both send the raw text with
     * an XML content type, JSON sends it form-encoded, and any other code leaves the request
     * unchanged.
     */
    private HttpPost addParams(HttpPost httpPost, int paramsType, String postContent) {
        switch (paramsType) {
            case REQ_TYPE_UNDEFINED:
                httpPost = addStringParams(httpPost, postContent);
                break;
            case REQ_TYPE_XML:
                httpPost = addXMLParams(httpPost, postContent);
                break;
            case REQ_TYPE_JSON:
                httpPost = addJsonParams(httpPost, postContent);
                break;
            default:
                break;
        }
        return httpPost;
    }

    /**
     * Wraps the whole JSON text as the value of one form field named jsonRequest, UTF-8
     * URL-encoded, so a body {"a":1} goes out as jsonRequest=%7B%22a%22%3A1%7D; the entity's
     * content type comes from UrlEncodedFormEntity, not from a header set here.
     */
    private HttpPost addJsonParams(HttpPost httpPost, String jsonString) {
        List<NameValuePair> params = null;
        try {
            if ( !TextUtils.isEmpty(jsonString)) {
                params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("jsonRequest", jsonString));
                UrlEncodedFormEntity myEntity = new UrlEncodedFormEntity(params, "UTF-8");
                // DefaultHttpClient does not decompress responses by itself, so after advertising
                // gzip a callback may receive a compressed body.
                httpPost.addHeader("Accept", "application/json, */*; q=0.01");
                httpPost.addHeader("Accept-Encoding", "gzip, deflate");
                httpPost.setEntity(myEntity);
            }
        } catch (Exception e) {
            Log.e(TAG, "addJsonParams Exception " + e.getMessage());
        } finally {
            if (params != null) {
                // The entity has already encoded the pairs when it was built, so clearing the list
                // afterwards leaves the request body intact.
                params.clear();
            }
        }
        return httpPost;
    }

    private HttpPost addXMLParams(HttpPost httpPost, String xmlParams) {
        // XML bodies are sent exactly like plain string bodies.
        return addStringParams(httpPost, xmlParams);
    }

    private HttpPost addStringParams(HttpPost httpPost, String stringParams) {
        StringEntity myEntity = null;
        try {
            if ( !TextUtils.isEmpty(stringParams)) {
                // An empty or null string leaves the request without an entity; otherwise the text
                // goes out UTF-8 encoded with a text/xml content type, whatever it actually
                // contains.
                myEntity = new StringEntity(stringParams, "UTF-8");
                httpPost.addHeader("Content-Type", "text/xml; charset=UTF-8");
                httpPost.setEntity(myEntity);
            }
        } catch (Exception e) {
            Log.e(TAG, "addStringParams Exception " + e.getMessage());
        }
        return httpPost;
    }

}
