package com.lordanix.android.cmsurfclient.launch;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.conn.DefaultHttpRoutePlanner;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.protocol.HttpContext;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The platform's route planning for Apache HttpClient. Android's DefaultHttpClient takes a proxy the
 * request names, else the system proxy settings (http.proxyHost / http.proxyPort, which
 * android.net.Proxy reports); the HttpClient 4.5 of this host would go direct. Set for every run in
 * robolectric.properties.
 */
@Implements(className = "org.apache.http.impl.client.AbstractHttpClient", isInAndroidSdk = false)
public class AndroidHttpClientRoutes {

    @RealObject
    private AbstractHttpClient client;

    @Implementation
    protected HttpRoutePlanner createHttpRoutePlanner() {
        // The scheme registry comes from the client's own connection manager, so routes use the
        // same schemes and default ports.
        final SchemeRegistry schemes = client.getConnectionManager().getSchemeRegistry();
        // With a null ProxySelector the planner uses the JVM default selector, which reads
        // http.proxyHost and http.proxyPort.
        return new ProxySelectorRoutePlanner(schemes, null) {
            @Override
            public HttpRoute determineRoute(HttpHost target, HttpRequest request, HttpContext context)
                    throws HttpException {
                // A proxy named in the request params wins over the system settings.
                if (ConnRouteParams.getDefaultProxy(request.getParams()) != null) {
                    return new DefaultHttpRoutePlanner(schemes).determineRoute(target, request, context);
                }
                // Otherwise the default selector decides; with no proxy properties set, the route
                // is direct.
                return super.determineRoute(target, request, context);
            }
        };
    }
}
