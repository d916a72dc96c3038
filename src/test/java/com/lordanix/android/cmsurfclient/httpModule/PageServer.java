package com.lordanix.android.cmsurfclient.httpModule;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Test helper: a page server on 127.0.0.1 serving the pages a test puts in it, and recording the requests. */
public class PageServer implements HttpHandler {

    private final HttpServer mServer;
    private final Map<String, String[]> mPages = new ConcurrentHashMap<String, String[]>();
    /**
     * The server thread appends while the test thread reads, hence a copy-on-write list.
     */
    public final List<String> requests = new CopyOnWriteArrayList<String>();

    public PageServer() throws IOException {
        // Port 0 lets the system pick a free port, and url() reads it back. A backlog of 0 means
        // the system default.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this);
        mServer.start();
    }

    /** Serves body with the content type at path (path + query, as requested). */
    public PageServer page(String path, String contentType, String body) {
        mPages.put(path, new String[] { contentType, body });
        return this;
    }

    /** Answers path with a 302 to location. */
    public PageServer redirect(String path, String location) {
        // A null content type marks the entry as a redirect, which is how handle() tells the two
        // apart.
        mPages.put(path, new String[] { null, location });
        return this;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
    }

    public void stop() {
        mServer.stop(0);
    }

    public void handle(HttpExchange ex) throws IOException {
        // The key includes the raw query, so a page registered without one is not served for a
        // request that has one (404).
        String path = ex.getRequestURI().getRawPath()
                + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery());
        // Every request is recorded in arrival order before the lookup, 404s included.
        requests.add(path);
        String[] page = mPages.get(path);
        if (page == null) {
            // A length of -1 means no body follows.
            ex.sendResponseHeaders(404, -1);
        } else if (page[0] == null) {
            ex.getResponseHeaders().add("Location", page[1]);
            ex.sendResponseHeaders(302, -1);
        } else {
            byte[] body = page[1].getBytes("UTF-8");
            ex.getResponseHeaders().add("Content-Type", page[0]);
            // The length is the UTF-8 byte count, not the string length; they differ for any
            // non-ASCII body.
            ex.sendResponseHeaders(200, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
        ex.close();
    }
}
