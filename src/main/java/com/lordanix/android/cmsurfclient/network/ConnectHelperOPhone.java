/*
 * Mobile connection helper that asks ConnectivityManager to start a named network feature, "wap"
 * or "internet", and routes traffic for it by setting a WebSettings proxy and a Socket interface,
 * both through static methods reached by reflection. connect requests the preferred feature, falls
 * back once to the other if it is not available, and reports to NetworkManager either at once when
 * the feature is already active or later when handleNetworkMessage sees the matching connectivity
 * broadcast. mApType, shared by connect, disconnect and broadcast handling, holds the feature in
 * use; a Wi-Fi connection replaces it and clears proxy and interface. disconnect stops listening,
 * releases the feature and clears both settings.
 */
package com.lordanix.android.cmsurfclient.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;

import java.lang.reflect.Method;
import java.net.Socket;

public class ConnectHelperOPhone extends ConnectHelperBase
{
    private static final String LOG_TAG = ConnectHelperOPhone.class.getSimpleName();

    /**
     * Feature names passed to startUsingNetworkFeature and compared, ignoring case, with the ap
     * type read from NetworkInfo.
     */
    private static final String FEATURE_ENABLE_WAP = "wap";
    private static final String FEATURE_ENABLE_INTERNET = "internet";
    /**
     * Holds the feature last requested or, after a Wi-Fi connect, the Wi-Fi ap type; disconnect
     * releases whatever it holds.
     */
    private String mApType = "";
    /**
     * The interface last bound; null unless the feature is "wap".
     */
    private String mInterfaceName = "";

    /**
     * Result codes of startUsingNetworkFeature as connect interprets them; any other value is
     * handled as a failure.
     */
    private static final int FEATURE_ALREADY_ACTIVE = 0;
    private static final int FEATURE_REQUEST_STARTED = 1;
    private static final int FEATURE_TYPE_NOT_AVAILABLE = 2;
    private static final int FEATURE_REQUEST_FAILED = 3;

    public ConnectHelperOPhone(NetworkManager nm)
    {
        super(nm);
    }

    @Override
    public void connect(boolean isCMWAPPreferred)
    {
        // super.connect stores the preference in mIsCMWAPPreferred, so it must run before mApType
        // is derived from it.
        super.connect(isCMWAPPreferred);
        Log.i(LOG_TAG, "connect()...");
        mApType = mIsCMWAPPreferred ? FEATURE_ENABLE_WAP : FEATURE_ENABLE_INTERNET;
        Log.i(LOG_TAG, "set mApType to " + mApType);
        // The result decides whether to report now, wait for a broadcast, fall back to the other
        // feature or report failure.
        int result = mConnectivityManager.startUsingNetworkFeature(0, mApType);
        Log.i(LOG_TAG, "Result of startUsingNetworkFeature() = " + result);

        switch (result)
        {
            // Already active: scans all networks for the first connected one whose ap type
            // matches, applies proxy and interface for it and reports it; if none matches, nothing
            // is reported here.
            case FEATURE_ALREADY_ACTIVE:
                {
                    // Get all network info
                    NetworkInfo[] networkInfos = mConnectivityManager.getAllNetworkInfo();
                    for (NetworkInfo networkInfo : networkInfos)
                    {
                        if (networkInfo != null)
                        {
                            if (networkInfo.isConnected() && mApType.equalsIgnoreCase(getApType(networkInfo)))
                            {
                                String tempString = null;
                                tempString = mApType.equalsIgnoreCase(FEATURE_ENABLE_WAP) ? "10.0.0.172" : null;
                                setProxy(tempString, tempString != null ? 80 : 0);
                                // The interface is bound only for "wap"; null unbinds it.
                                mInterfaceName = mApType.equalsIgnoreCase(FEATURE_ENABLE_WAP) ? getInterfaceName(networkInfo) : null;
                                setInterface(mInterfaceName);

                                String networkType = getNetworkType(networkInfo);
                                // getNetworkType never returns empty, so the first match always
                                // reports, and this break leaves the for loop, not the switch.
                                if (!TextUtils.isEmpty(networkType))
                                {
                                    mNetworkManager.onNetworkConnected(networkType);
                                    break;
                                }
                            }
                        }
                    }

                    break;
                }
            // Request started: the outcome arrives later as a CONNECTIVITY_ACTION broadcast
            // handled by handleNetworkMessage.
            case FEATURE_REQUEST_STARTED:
                {
                    Log.i(LOG_TAG, "waiting for network connection...");
                    break;
                }
            case FEATURE_TYPE_NOT_AVAILABLE:
                {
                    Log.w(LOG_TAG, "feature type not available, try other feature type...");
                    // The fallback flips the preference itself, so a "wap" request that is not
                    // available becomes "internet" and later broadcasts are compared against
                    // "internet". Only one fallback is tried; the nested switch treats
                    // not-available as both features failing.
                    mIsCMWAPPreferred = !mIsCMWAPPreferred;
                    mApType = mIsCMWAPPreferred ? FEATURE_ENABLE_WAP : FEATURE_ENABLE_INTERNET;
                    Log.i(LOG_TAG, "set mApType to " + mApType);
                    
                    int tmpResult = mConnectivityManager.startUsingNetworkFeature(0, mApType);
                    Log.i(LOG_TAG, "Result of startUsingNetworkFeature() = " + tmpResult);
                    switch (tmpResult)
                    {
                        case FEATURE_ALREADY_ACTIVE:
                            {
                                // Get all network info
                                NetworkInfo[] networkInfos = mConnectivityManager.getAllNetworkInfo();
                                for (NetworkInfo networkInfo : networkInfos)
                                {
                                    if (networkInfo != null)
                                    {
                                        if (networkInfo.isConnected() && mApType.equalsIgnoreCase(getApType(networkInfo)))
                                        {
                                            String tempString = null;
                                            tempString = mApType.equalsIgnoreCase(FEATURE_ENABLE_WAP) ? "10.0.0.172" : null;
                                            setProxy(tempString, tempString != null ? 80 : 0);
                                            mInterfaceName = mApType.equalsIgnoreCase(FEATURE_ENABLE_WAP) ? getInterfaceName(networkInfo) : null;
                                            setInterface(mInterfaceName);

                                            String networkType = getNetworkType(networkInfo);
                                            if (!TextUtils.isEmpty(networkType))
                                            {
                                                mNetworkManager.onNetworkConnected(networkType);
                                                break;
                                            }
                                        }
                                    }
                                }

                                break;
                            }
                        case FEATURE_REQUEST_STARTED:
                            {
                                Log.i(LOG_TAG, "waiting for network connection...");
                                break;
                            }
                        case FEATURE_TYPE_NOT_AVAILABLE:
                            {
                                Log.w(LOG_TAG, "all supported feature types not available!");
                                mNetworkManager.onNetworkDisconnected();
                                break;
                            }
                        case FEATURE_REQUEST_FAILED:
                            {
                                Log.w(LOG_TAG, "request failed of startUsingNetworkFeature!");
                                mNetworkManager.onNetworkDisconnected();
                                break;
                            }
                        default:
                            {
                                Log.w(LOG_TAG, "unknown result value of startUsingNetworkFeature!");
                                mNetworkManager.onNetworkDisconnected();
                                break;
                            }
                    }

                    break;
                }
            case FEATURE_REQUEST_FAILED:
                {
                    Log.w(LOG_TAG, "request failed of startUsingNetworkFeature!");
                    mNetworkManager.onNetworkDisconnected();
                    break;
                }
            default:
                Log.w(LOG_TAG, "unknown result value of startUsingNetworkFeature!");
                mNetworkManager.onNetworkDisconnected();
                break;
        }
    }

    @Override
    public void disconnect()
    {
        // Listening stops first so no new broadcasts are queued; then the feature in mApType is
        // released and proxy and interface are cleared with null.
        super.disconnect();
        Log.i(LOG_TAG, "diconnect()...");
        Log.i(LOG_TAG, "stopUsingNetworkFeature: " + mApType);
        mConnectivityManager.stopUsingNetworkFeature(0, mApType);
        setProxy(null, 0);
        setInterface(null);
    }

    /**
     * Turns one connectivity broadcast into a NetworkManager report and the matching proxy and
     * interface settings, then runs the Accurate check for it.
     */
    @Override
    protected synchronized void handleNetworkMessage(Message message)
    {
        super.handleNetworkMessage(message);
        if (message != null)
        {
            Intent intent = (Intent) message.obj;
            if (intent != null)
            {
                boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

                boolean isFailover = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);

                String reason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);

                NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

                NetworkInfo otherNetworkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);

                Log.i(LOG_TAG, "handleMessage: EXTRA_NO_CONNECTIVITY = " + noConnectivity);
                Log.i(LOG_TAG, "handleMessage: EXTRA_IS_FAILOVER = " + isFailover);
                Log.i(LOG_TAG, "handleMessage: EXTRA_REASON = " + reason);
                Log.i(LOG_TAG, "handleMessage: EXTRA_NETWORK_INFO = " + ((networkInfo == null) ? "[null]" : networkInfo.toString()));
                Log.i(LOG_TAG, "handleMessage: EXTRA_OTHER_NETWORK_INFO = " + ((otherNetworkInfo == null) ? "[null]" : otherNetworkInfo.toString()));

                // A broadcast without EXTRA_NETWORK_INFO is only logged.
                if (networkInfo != null)
                {
                    boolean isConnected = (!noConnectivity && networkInfo.isConnectedOrConnecting());
                    Log.i(LOG_TAG, "handleMessage: Network is " + (isConnected ? "connected" : "not connected"));

                    String networkType = getNetworkType(networkInfo);
                    if (!TextUtils.isEmpty(networkType))
                    {
                        Log.i(LOG_TAG, "handleMessage: networkType = " + networkType);

                        String apType = getApType(networkInfo);

                        // An empty requested or reported ap type ends handling early, which also
                        // skips processAccurateStatus.
                        if (TextUtils.isEmpty(mApType) || TextUtils.isEmpty(apType))
                        {
                            Log.w(LOG_TAG, "mApType or apType equals to null or empty!");
                            return;
                        }
                        Log.i(LOG_TAG, "handleMessage: networkInfo.getApType = " + apType);

                        if (isConnected)
                        {
                            // Wi-Fi takes over: the mobile feature is released, mApType switches
                            // to the Wi-Fi ap type, and proxy and interface are cleared before
                            // reporting.
                            if (networkType.equalsIgnoreCase("WIFI"))
                            {
                                Log.w(LOG_TAG, "WIFI connected, disconnect original mobile connection");
                                mConnectivityManager.stopUsingNetworkFeature(0, mApType);
                                mApType = apType;
                                setProxy(null, 0);
                                setInterface(null);
                                mNetworkManager.onNetworkConnected(networkType);
                            }
                            else
                            {
                                // A mobile network of the requested ap type gets the same proxy
                                // and interface treatment as in connect; a different ap type is
                                // only reported as active.
                                if (mApType.equalsIgnoreCase(apType))
                                {
                                    String tempString = null;
                                    tempString = mApType.equalsIgnoreCase(FEATURE_ENABLE_WAP) ? "10.0.0.172" : null;
                                    setProxy(tempString, tempString != null ? 80 : 0);

                                    mInterfaceName = mApType.equalsIgnoreCase(FEATURE_ENABLE_WAP) ? getInterfaceName(networkInfo) : null;

                                    setInterface(mInterfaceName);

                                    // Reported as connected only when the tracked type agrees with
                                    // the "wap" preference; a preferred "wap" with a non-"wap"
                                    // mApType counts as merely active.
                                    if (mIsCMWAPPreferred && !mApType.equalsIgnoreCase(FEATURE_ENABLE_WAP))
                                        mNetworkManager.onNetworkActive();
                                    else
                                        mNetworkManager.onNetworkConnected(networkType);
                                }
                                else
                                    mNetworkManager.onNetworkActive();
                            }
                        }
                        else
                            mNetworkManager.onNetworkDisconnected();

                        // Check if need process accurate
                        processAccurateStatus(networkInfo, noConnectivity);
                    }
                }
            }
        }
    }

    /**
     * Calls NetworkInfo's getApType by reflection; getMethod throws rather than returning null
     * when it is absent, so a missing method or failed call is logged and yields "". A null result
     * from the method itself is passed on as null.
     */
    public static String getApType(NetworkInfo networkInfo)
    {
        if (networkInfo == null)
            return "";

        String apType = "";

        try
        {
            Method method = NetworkInfo.class.getMethod("getApType");
            if (method != null)
            {
                apType = (String) method.invoke(networkInfo);
            }
            else
            {
                Log.e(LOG_TAG, "Failed to find method getApType in class NetworkInfo");
            }
            return apType;
        } catch (Exception e)
        {
            Log.e(LOG_TAG, "Failed to call method getApType in class NetworkInfo");
        }

        return "";
    }

    /**
     * Same reflective pattern for NetworkInfo's getInterfaceName; null input or any failure yields
     * "".
     */
    public static String getInterfaceName(NetworkInfo networkInfo)
    {
        if (networkInfo == null)
            return "";

        String interfaceName = "";

        try
        {
            Method method = NetworkInfo.class.getMethod("getInterfaceName");
            if (method != null)
            {
                interfaceName = (String) method.invoke(networkInfo);
            }
            else
            {
                Log.e(LOG_TAG, "Failed to find method getInterfaceName in class NetworkInfo");
            }
            return interfaceName;
        } catch (Exception e)
        {
            Log.e(LOG_TAG, "Failed to call method getInterfaceName in class NetworkInfo");
        }

        return "";

    }

    /**
     * Invokes a static setInterface(String) on Socket with a null receiver; if it is absent or
     * fails, the error is only logged and callers carry on without a bound interface.
     */
    public void setInterface(String interfaceName)
    {
        Log.i(LOG_TAG, "setInterface: " + interfaceName);

        try
        {
            Method method = Socket.class.getMethod("setInterface", String.class);
            if (method != null)
            {
                method.invoke(null, interfaceName);
            }
            else
            {
                Log.e(LOG_TAG, "Failed to find method setInterface in class Socket");
            }
        } catch (Exception e)
        {
            Log.e(LOG_TAG, "Failed to call method setInterface in class Socket");
        }
    }

    /**
     * Invokes a static setProxy(Context, String, int) on WebSettings with mContext; every clearing
     * call in this class passes null and 0. Failures are only logged.
     */
    public void setProxy(String proxyIP, int proxyPort)
    {
        Log.i(LOG_TAG, "setProxy: " + proxyIP + ", " + proxyPort);

        try
        {
            Method method = WebSettings.class.getMethod("setProxy", Context.class, String.class, int.class);
            if (method != null)
            {
                method.invoke(null, mContext, proxyIP, proxyPort);
            }
            else
            {
                Log.e(LOG_TAG, "Failed to find method setProxy in class WebSettings");
            }
        } catch (Exception e)
        {
            Log.e(LOG_TAG, "Failed to call setProxy in call WebSettings");
        }
    }
}
