/*
 * STAND-IN for the browser's own application server (the "msb_server" config/message service
 * and its upgrade packages, the MMS-rule and feedback interface "surfdesk", quick-link icons
 * "qlinkicon.do", share "share.do", icon downloads) and, through UserBindingStandIn, the
 * user-binding long-poll host. The real servers cannot be had.
 *
 * It listens on 127.0.0.1 only and is reached as the HTTP proxy the app already reads
 * (android.net.Proxy.getDefaultHost/Port, i.e. the system properties http.proxyHost and
 * http.proxyPort), so the hosts written in the code stay as they are; requests are told apart
 * by their path. Every answer is built from the data files under its data directory (default
 * stubs/data/appserver) and from what the request sends; whatever is posted is kept (in memory,
 * and when started from main also in <data>/posted/requests.log). The icon and feedback URLs in
 * the data name "$SELF", replaced by this server's own address, since the code fetches icons
 * without a proxy (feedback is posted to the address fixed in the code, through the proxy).
 *
 * Start (org.json comes from android-all):
 *   java -cp target/classes:$HOME/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar \
 *        stubs.AppServerStandIn [port, default 8089] [dataDir, default stubs/data/appserver]
 * then run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AppServerStandIn implements HttpHandler {

    /** One request the app sent: where to and its decoded body (or query). */
    public static class Posted {
        public final String path;
        public final String body;

        Posted(String path, String body) {
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return path + " " + body;
        }
    }

    /** Config sections of an msb answer and the name their version has in the request. */
    static final Map<String, String> SECTION_VER = new LinkedHashMap<String, String>();
    static {
        String[] pairs = {"gateway", "gv", "search", "sv", "hotnews", "hv", "navigation", "nv",
                "quicklink", "qv", "channels", "cv", "ad", "av", "surfrecommend", "srv",
                "netmonsites", "nms", "backgroundpic", "bpv", "pnrecommend", "pnr", "openapp", "oav",
                "readmodeurl", "rmv", "warecommend", "warv", "garecommend", "garv",
                "morecontent", "mcv", "plugin", "plv"};
        for (int i = 0; i < pairs.length; i += 2)
            SECTION_VER.put(pairs[i], pairs[i + 1]);
    }

    private final File dataDir;
    private final HttpServer server;
    private final UserBindingStandIn userBinding = new UserBindingStandIn();
    private final List<Posted> posted = Collections.synchronizedList(new ArrayList<Posted>());
    /** Where main() also appends what is posted; null when run from a test. */
    private File postedLog;

    public AppServerStandIn(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Everything the app sent so far, oldest first. */
    public List<Posted> posted() {
        synchronized (posted) {
            return new ArrayList<Posted>(posted);
        }
    }

    public UserBindingStandIn userBinding() {
        return userBinding;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File data = new File(args.length > 1 ? args[1] : "stubs/data/appserver");
        AppServerStandIn s = new AppServerStandIn(port, data);
        s.postedLog = new File(data, "posted/requests.log");
        s.start();
        System.out.println("app server stand-in on 127.0.0.1:" + s.getPort() + ", data " + data
                + "; run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.getPort());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            byte[] body = readAll(ex.getRequestBody());
            String method = ex.getRequestMethod();
            if (path.endsWith("/msb_v2_3.do")) {
                JSONObject req = formJson(body, "UTF-8").getJSONObject("msb");
                keep(path, req.toString());
                reply(ex, 200, "application/json", msbAnswer(req).toString().getBytes("UTF-8"));
            } else if (path.endsWith("/msg_v2_3.do") || path.endsWith("/msg_v2.do")) {
                if ("GET".equals(method)) { // upgrade (type 3): an XML file
                    keep(path, query);
                    reply(ex, 200, "text/xml", upgradeXml().getBytes("UTF-8"));
                } else {
                    JSONObject req = formJson(body, "UTF-8").getJSONObject("msg");
                    keep(path, req.toString());
                    reply(ex, 200, "application/json", msgAnswer(req).toString().getBytes("UTF-8"));
                }
            } else if (path.endsWith("/share.do")) {
                keep(path, query == null ? "" : URLDecoder.decode(query, "UTF-8"));
                reply(ex, 200, "text/xml", ("<msb><share msg=\"" + xml(shareAnswer(query))
                        + "\"/></msb>").getBytes("UTF-8"));
            } else if (path.endsWith("/qlinkicon.do")) {
                String xmlReq = new String(body, "UTF-8");
                keep(path, xmlReq);
                reply(ex, 200, "application/zip", quickLinkZip(xmlReq));
            } else if (path.endsWith("/surfdesk")) {
                String m = param(query, "method");
                if ("findNPRuleN".equals(m)) {
                    JSONObject req = formJson(body, "UTF-8");
                    keep(path + "?method=" + m, req.toString());
                    reply(ex, 200, "application/json", rulePage(req).toString().getBytes("UTF-8"));
                } else { // deskViewsAdd: feedback, GBK form, answered gzip'ed GBK
                    JSONObject req = formJson(body, "GBK");
                    keep(path + "?method=" + m, req.toString());
                    // a suggestion from a user id or a number is taken (reCode 1); anything else is refused
                    boolean taken = req.optString("cont").trim().length() > 0
                            && (req.optString("userId").length() > 0 || req.optString("mobile").length() > 0);
                    ex.getResponseHeaders().set("Content-Encoding", "gzip");
                    reply(ex, 200, "text/plain", gzip(new JSONObject().put("res", new JSONObject()
                            .put("reCode", taken ? "1" : "0")).toString().getBytes("GBK")));
                }
            } else if (path.endsWith("/LongPullServlet")) {
                JSONObject req = formJson(body, "GBK");
                keep(path, req.toString());
                reply(ex, 200, "application/json", userBinding.answer(req).toString().getBytes("UTF-8"));
            } else if (path.contains("/apk/")) { // upgrade packages: the files of <data>/apk
                File f = new File(new File(dataDir, "apk"), new File(path).getName());
                if (f.isFile()) {
                    reply(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(f.toPath()));
                } else {
                    reply(ex, 404, "text/plain", new byte[0]);
                }
            } else if (path.contains("/icons/")) {
                File f = new File(new File(dataDir, "icons"), new File(path).getName());
                if (f.isFile()) {
                    reply(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
                } else {
                    reply(ex, 404, "text/plain", new byte[0]);
                }
            } else {
                reply(ex, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        } finally {
            ex.close();
        }
    }

    // ---- answers ----

    /** Top values, plus each section (and the upgrade) newer than the version the request sends. */
    JSONObject msbAnswer(JSONObject req) throws Exception {
        Map<String, String> vers = versions(req);
        JSONObject msb = readJson("msb/top.json");
        for (Map.Entry<String, String> e : SECTION_VER.entrySet()) {
            File f = new File(dataDir, "msb/" + e.getKey() + ".json");
            if (!f.isFile())
                continue;
            JSONObject section = readJson("msb/" + e.getKey() + ".json");
            if (newer(section.optString("ver"), vers.get(e.getValue())))
                msb.put(e.getKey(), section);
        }
        JSONObject upg = readJson("msg/upgrade.json");
        if (newer(upg.optString("ver"), vers.get("bv")))
            msb.put("upgrade", upg);
        // "ih": 1 for a China Mobile subscriber (the IMSI prefix the request sends)
        msb.put("ih", req.optString("ih").matches("4600[027]") ? "1" : "0");
        // a user bound through the long poll is known by the id the app sends; "uid" is the id
        // the share screens send back to share.do
        String userId = req.optString("userid");
        if (userBinding.isUser(userId))
            msb.put("userid", userId).put("uid", userId);
        // statistics and the 3G log came with the request and are kept: tell the app so
        if (req.has("syndata") || req.has("log3g"))
            msb.put("synstatue", new JSONObject().put("value", "100"));
        return new JSONObject().put("msb", msb);
    }

    /** Hot news (asked with "hv") and the upgrade (asked with "bv"), when newer. */
    JSONObject msgAnswer(JSONObject req) throws Exception {
        Map<String, String> vers = versions(req);
        JSONObject msg = new JSONObject();
        if (vers.containsKey("hv")) {
            JSONObject hot = readJson("msb/hotnews.json");
            if (newer(hot.optString("ver"), vers.get("hv")))
                msg.put("hotnews", hot);
        }
        if (vers.containsKey("bv")) {
            JSONObject upg = readJson("msg/upgrade.json");
            if (newer(upg.optString("ver"), vers.get("bv")))
                msg.put("upgrade", upg);
        }
        return new JSONObject().put("msg", msg);
    }

    /**
     * The outcome of a share (uid, sends = numbers joined by ",", title, url) in the words of
     * share.json: refused for a user not bound, without a link, without a number or with a number
     * that is no mobile number; otherwise it names what it took.
     */
    String shareAnswer(String query) throws Exception {
        JSONObject texts = readJson("share.json");
        String sends = param(query, "sends"), url = param(query, "url"), title = param(query, "title");
        if (!userBinding.isUser(param(query, "uid")))
            return texts.getString("noUser");
        if (url == null || url.isEmpty())
            return texts.getString("noLink");
        if (sends == null || sends.trim().isEmpty())
            return texts.getString("noNumber");
        List<String> bad = new ArrayList<String>();
        for (String number : sends.split(","))
            if (!number.trim().matches("(\\+?86)?1\\d{10}"))
                bad.add(number.trim());
        if (!bad.isEmpty())
            return String.format(texts.getString("badNumber"), String.join("、", bad));
        return String.format(texts.getString("shared"), title == null || title.isEmpty() ? url : title,
                sends.replace(",", "、"));
    }

    String upgradeXml() throws Exception {
        JSONObject upg = readJson("msg/upgrade.json");
        StringBuilder sb = new StringBuilder("<msb><upgrade");
        for (Iterator<String> it = upg.keys(); it.hasNext();) {
            String k = it.next();
            sb.append(' ').append(k).append("=\"").append(xml(upg.optString(k))).append('"');
        }
        return sb.append("/></msb>").toString();
    }

    /**
     * The quick links the request names whose stored version is newer than the one sent, as
     * quicklink.xml plus their icons, zipped.
     */
    byte[] quickLinkZip(String xmlReq) throws Exception {
        JSONObject data = readJson("qlink/quicklink.json");
        JSONArray items = data.getJSONArray("item");
        Map<String, String> asked = new LinkedHashMap<String, String>();
        Matcher m = Pattern.compile("<item url=\"([^\"]*)\" ver=\"([^\"]*)\"").matcher(xmlReq);
        while (m.find()) // type 7 sends the url URL-encoded, type 4 XML-escaped
            asked.put(URLDecoder.decode(m.group(1).replace("&amp;", "&"), "UTF-8"), m.group(2));
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bos);
        StringBuilder sb = new StringBuilder("<msb><qlinker ver=\"" + xml(data.optString("ver")) + "\">");
        for (int i = 0; i < items.length(); i++) {
            JSONObject it = items.getJSONObject(i);
            String url = it.optString("url");
            if (!asked.containsKey(url) || !newer(it.optString("ver"), asked.get(url)))
                continue;
            sb.append("<item title=\"").append(xml(it.optString("title"))).append("\" url=\"")
                    .append(xml(url)).append("\" ver=\"").append(xml(it.optString("ver")))
                    .append("\" image=\"").append(xml(it.optString("image"))).append("\"/>");
            File icon = new File(new File(dataDir, "icons"), it.optString("image"));
            if (icon.isFile()) {
                zip.putNextEntry(new ZipEntry(icon.getName()));
                zip.write(Files.readAllBytes(icon.toPath()));
                zip.closeEntry();
            }
        }
        sb.append("</qlinker></msb>");
        zip.putNextEntry(new ZipEntry("quicklink.xml"));
        zip.write(sb.toString().getBytes("UTF-8"));
        zip.closeEntry();
        zip.close();
        return bos.toByteArray();
    }

    /**
     * One page of the MMS rules. The rule set is the one of fmrule/rules.json ("serverTime" is its
     * snapshot); a client whose servertimeA already equals it gets no items.
     */
    JSONObject rulePage(JSONObject req) throws Exception {
        JSONObject data = readJson("fmrule/rules.json");
        String serverTime = data.optString("serverTime");
        JSONArray all = serverTime.equals(req.optString("servertimeA")) ? new JSONArray()
                : data.getJSONArray("item");
        int size = Math.max(1, data.optInt("pageSize", 10));
        int countPage = Math.max(1, (all.length() + size - 1) / size);
        int page = Math.min(Math.max(1, req.optInt("page", 1)), countPage);
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(all.length(), page * size); i++)
            items.put(all.get(i));
        return new JSONObject().put("serverTime", serverTime)
                .put("countPage", String.valueOf(countPage)).put("item", items);
    }

    // ---- helpers ----

    private void keep(String path, String body) {
        posted.add(new Posted(path, body));
        if (postedLog != null && (postedLog.getParentFile().isDirectory() || postedLog.getParentFile().mkdirs())) {
            try (FileOutputStream out = new FileOutputStream(postedLog, true)) {
                out.write((path + " " + body + "\n").getBytes("UTF-8"));
            } catch (IOException ignored) {
            }
        }
    }

    /** name -> value of the request's "ver" list. */
    static Map<String, String> versions(JSONObject req) throws JSONException {
        Map<String, String> vers = new LinkedHashMap<String, String>();
        JSONArray arr = req.optJSONArray("ver");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject v = arr.getJSONObject(i);
                vers.put(v.optString("name"), v.optString("value"));
            }
        }
        return vers;
    }

    /** Versions compare part by part as numbers ("3.10" > "3.9"); a missing one is "0". */
    static boolean newer(String ours, String theirs) {
        String[] a = (ours == null || ours.isEmpty() ? "0" : ours).split("\\.");
        String[] b = (theirs == null || theirs.isEmpty() ? "0" : theirs).split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? parse(a[i]) : 0, y = i < b.length ? parse(b[i]) : 0;
            if (x != y)
                return x > y;
        }
        return false;
    }

    private static long parse(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A data file; "$SELF" in it stands for this server, which also serves the icons. */
    private JSONObject readJson(String name) throws Exception {
        String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), "UTF-8");
        return new JSONObject(text.replace("$SELF", "127.0.0.1:" + getPort()));
    }

    /** The JSON of a "jsonRequest=" form body. */
    private static JSONObject formJson(byte[] body, String charset) throws Exception {
        String v = param(new String(body, Charset.forName("ISO-8859-1")), "jsonRequest", charset);
        return new JSONObject(v == null ? "{}" : v);
    }

    private static String param(String form, String name) throws IOException {
        return param(form, name, "UTF-8");
    }

    private static String param(String form, String name, String charset) throws IOException {
        if (form == null)
            return null;
        for (String kv : form.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0 && kv.substring(0, i).equals(name))
                return URLDecoder.decode(kv.substring(i + 1), charset);
        }
        return null;
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    private static byte[] gzip(byte[] b) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(bos);
        gz.write(b);
        gz.close();
        return bos.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0)
            bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        }
    }
}
