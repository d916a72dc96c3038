/*
 * Bridges cookies between Apache HttpClient cookie objects, the WebView cookie store and a SQLite
 * "cookies" table. saveCookiesToDB and getCookiesFromDB work through the shared WebView
 * CookieManager. saveCookies and getCookies write and read rows through the database that
 * openDatabase opens, so openDatabase must run before them and closeDatabase after. Expiry dates
 * are kept as millisecond strings: saveCookies turns each Date's text into millis through
 * getCurrentMillisTimeFromGMT and getNewTimeFormat, and getCookies turns them back into GMT text
 * when it rebuilds the cookie strings.
 */
package com.lordanix.android.cmsurfclient.httpModule;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.lordanix.android.cmsurfclient.SurfManagerActivity;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.cookie.Cookie;

public class CookiesManager {

    private static final String LOG_TAG = CookiesManager.class.getSimpleName();
    /**
     * Process-wide WebView cookie store, obtained by both constructors and used by
     * getCookiesFromDB and saveCookiesToDB.
     */
    private CookieManager cookieManager;
    /**
     * Context handed to DatabaseHelper in openDatabase; the no-argument constructor leaves it
     * null.
     */
    private SurfManagerActivity mSurfMgr;
    private DatabaseHelper databaseHelper;
    /**
     * Set only by openDatabase; saveCookies, getCookies and closeDatabase all use it and so need
     * that call first.
     */
    private SQLiteDatabase sqliteDatabase;

    public CookiesManager(SurfManagerActivity surfMgr) {
        mSurfMgr = surfMgr;
        cookieManager = CookieManager.getInstance();
    }

    public CookiesManager() {
        cookieManager = CookieManager.getInstance();
    }

    /**
     * 获取cookies。
     */
    public String getCookiesFromDB(String preUrl) {
        // Reads the WebView cookie store, not SQLite: the stored cookie header for preUrl plus
        // ";", then the fixed AspxAutoDetectCookieSupport=1 pair, so with no stored cookies only
        // that pair is returned.
        StringBuffer cookiesBuf = new StringBuffer();
        if (!TextUtils.isEmpty(cookieManager.getCookie(preUrl))) {
            cookiesBuf.append(cookieManager.getCookie(preUrl) + ";");
        }
        cookiesBuf.append("AspxAutoDetectCookieSupport=1");
        return cookiesBuf.toString();
    }

    /**
     * 把cookie保存到数据库。
     */
    public void saveCookiesToDB(String urlPri, List<Cookie> list) {
        String currentUrl = "";
        for (int i = 0; i < list.size(); i++) {
            // Each cookie becomes one "name=value; domain=D; path=P" string passed to setCookie.
            StringBuffer sb = new StringBuffer();
            Log.i(LOG_TAG, "- name " + list.get(i).getName());
            Log.i(LOG_TAG, "- name " + list.get(i).getPath());
            sb.append(list.get(i).getName() + "=" + list.get(i).getValue() + "; " + "domain=" + list.get(i).getDomain() + "; "
                            + "path=" + list.get(i).getPath());
            // Reset for each cookie so a rewrite made for an earlier cookie is not applied when
            // this one needs none; urlPri itself still keeps any earlier rewrite as the base for
            // later cookies.
            currentUrl = "";
            URI uri;
            try {
                uri = new URI(urlPri);
                if (uri != null) {
                    String hostname = uri.getHost();
                    Log.i(LOG_TAG, "hostname() hostname" + hostname);
                    Log.i(LOG_TAG, "hostname() getPath" + uri.getPath());
                    // When the URL path and the cookie path are both non-empty and differ, the
                    // cookie is set on a URL with the same scheme, authority, query and fragment
                    // but the cookie's path, e.g. a request to /a with a cookie path of /b is
                    // stored under /b.
                    if (!TextUtils.isEmpty(uri.getPath()) && !TextUtils.isEmpty(list.get(i).getPath()) && !uri.getPath().equals(list.get(i).getPath()))
                        currentUrl = new URI(uri.getScheme(), uri.getAuthority(), list.get(i).getPath(), uri.getQuery(), uri.getFragment()).toString();
                }
            } catch (URISyntaxException e) {
                // A malformed URL only prints the trace; the cookie is still set against the
                // unchanged urlPri.
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(currentUrl)) {
                urlPri = currentUrl;
            }
            cookieManager.setCookie(urlPri, sb.toString());
        }
        // Flushes the WebView cookies to persistent storage once, after every cookie in the list
        // has been set.
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 打开数据库连接。
     */
    public void openDatabase() {
        databaseHelper = new DatabaseHelper(mSurfMgr);
        try {
            // Falls back to a read-only handle when a writable one cannot be opened, and
            // saveCookies then inserts through that handle.
            sqliteDatabase = databaseHelper.getWritableDatabase();
        } catch (SQLiteException ex) {
            sqliteDatabase = databaseHelper.getReadableDatabase();
        }
    }

    /**
     * 关闭数据库连接。
     */
    public void closeDatabase() {
        sqliteDatabase.close();
    }

    /**
     * 保存cookies。
     */
    public long saveCookies(List<Cookie> list) {
        // Each cookie is inserted as its own row. The id of the last inserted row is returned, or
        // -1 for an empty list.
        long result = -1;
        for (int i = 0; i < list.size(); i++) {
            ContentValues content = new ContentValues();
            Log.i(LOG_TAG, "- domain " + list.get(i).getDomain());
            Log.i(LOG_TAG, "- path " + list.get(i).getPath());
            Log.i(LOG_TAG, "- name " + list.get(i).getName());
            Log.i(LOG_TAG, "- port " + list.get(i).getPorts());
            Log.i(LOG_TAG, "- comment " + list.get(i).getComment());
            Log.i(LOG_TAG, "- commenturl" + list.get(i).getCommentURL());
            Log.i(LOG_TAG, "-expirty  " + list.get(i).getExpiryDate());
            content.put("name", list.get(i).getName());
            content.put("value", list.get(i).getValue());
            content.put("domain", list.get(i).getDomain());
            content.put("path", list.get(i).getPath());
            // A cookie with no expiry date is stored with an empty expires value.
            content.put("expires", list.get(i).getExpiryDate() == null ? "" : getCurrentMillisTimeFromGMT(list.get(i).getExpiryDate().toString()));
            // Stored as integer 1 or 0; getCookies reads it back as text and treats anything other
            // than "0" as secure.
            content.put("secure", (list.get(i).isSecure() ? 1 : 0));
            result = sqliteDatabase.insert("cookies", null, content);
        }
        return result;
    }

    /**
     * 把GMT时间字符串转换成毫秒数。
     */
    public String getCurrentMillisTimeFromGMT(String GMTtimeString) {
        // The pattern includes the year taken from the last token of the input.
        String parsFormt = "EEE, d MMM HH:mm:ss yyyy 'GMT'";
        String s;
        // An empty input yields the current time instead of a parsed one.
        if ("".equals(GMTtimeString)) {
            s = String.valueOf(System.currentTimeMillis());
        } else {
            StringBuffer gmtTimeNew = new StringBuffer();
            gmtTimeNew.append(getNewTimeFormat(GMTtimeString));
            // The US locale keeps English day and month names parseable whatever the device
            // language, and the GMT zone makes the result an absolute epoch offset.
            SimpleDateFormat sdf = new SimpleDateFormat(parsFormt, Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date mDate = null;
            try {
                mDate = sdf.parse(gmtTimeNew.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Returned as decimal millisecond text, the form getCookies later passes to
            // Long.parseLong.
            s = String.valueOf(mDate.getTime());
        }
        return s;
    }

    /**
     * Reorders a space-separated date string into "Day, dd Mon HH:mm:ss yyyy GMT", taking the year
     * from the last token. Input must have at
     * least four tokens, or the array access throws.
     */
    private String getNewTimeFormat(String GMTtimeString) {
        StringBuffer result = new StringBuffer();
        // 分隔符
        String regex = "[\\s]";
        // 判断当前月在哪个位置
        String monthStringRegex = "janfebmaraprmayjunjulaugsepoctnovdec";

        // 原始时间
        String[] values = GMTtimeString.split(regex);
        String headDay;
        // A first token of four or more characters loses its last character, so "Sun," becomes
        // "Sun"; shorter tokens are kept as they are.
        if (values[0].length() < 4) {
            headDay = values[0];
        } else {
            headDay = values[0].substring(0, values[0].length() - 1);
        }
        // 日期，月份，时间
        String dayMon;
        String month;
        // values[1] counts as the month when its lowercase form occurs anywhere in the joined
        // month names, and day and month are then swapped so the day comes first. For
        // Date.toString text (day name, month, day, time, zone, year) the month is second, the
        // zone token is dropped and the year comes from the last token.
        int monthPos = monthStringRegex.indexOf(values[1].toLowerCase());
        if (-1 != monthPos) {
            month = values[1];
            dayMon = values[2];
        } else {
            dayMon = values[1];
            month = values[2];
        }
        String time = values[3];
        String year = values[values.length - 1];
        result.append(headDay).append(",").append(" ").append(dayMon).append(" ").append(month).append(" ").append(time).append(" ").append(year).append(" GMT");
        return result.toString();
    }

    /**
     * 获取重组cookies。
     */
    public String getCookies(String url) {
        // A URL with no parseable host is used whole as the host.
        String host = Uri.parse(url).getHost();
        if (host == null) {
            host = url;
        }
        String domain = host.startsWith("www") ? host.substring(3) : host;
        StringBuffer sb = new StringBuffer();
        // Newest rows come first, ordered by descending _id.
        Cursor cursorCookies = sqliteDatabase.query("cookies", new String[] { "name",
            "value", "domain", "path", "expires", "secure" }, "domain=?",
                new String[] { domain }, null, null, "_id desc");
        cursorCookies.moveToFirst();
        while (!cursorCookies.isAfterLast()) {
            String name = cursorCookies.getString(cursorCookies.getColumnIndex("name"));
            String value = cursorCookies.getString(cursorCookies.getColumnIndex("value"));
            String main = cursorCookies.getString(cursorCookies.getColumnIndex("domain"));
            String path = cursorCookies.getString(cursorCookies.getColumnIndex("path"));
            String expires = cursorCookies.getString(cursorCookies.getColumnIndex("expires"));
            String secure = cursorCookies.getString(cursorCookies.getColumnIndex("secure"));
            // Each row appends name=value;expires=...;path=...;domain=... and an optional ;secure,
            // and the next row follows directly after it.
            sb.append(name).append("=").append(value);
            // 判断是否有过期时间
            if (!"".equals(expires)) {
                sb.append(";expires=").append(new Date(Long.parseLong(expires)).toGMTString());
            } else {
                // A row with an empty expires value gets the current time as its expiry.
                sb.append(";expires=").append(new Date().toGMTString());
            }
            sb.append(";path=").append(path).append(";domain=")
                    .append(main);
            if (!"0".equals(secure)) {
                sb.append(";secure");
            }
            cursorCookies.moveToNext();
        }
        cursorCookies.close();
        return sb.toString();
    }
}
