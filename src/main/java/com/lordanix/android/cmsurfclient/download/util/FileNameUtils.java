package com.lordanix.android.cmsurfclient.download.util;

import android.net.ParseException;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 下载地址与文件名的处理
 */
public final class FileNameUtils {

    private FileNameUtils() {
    }

    /** 地址无法解析时抛出; 不需要声明 */
    public static class WebAddressParserException extends ParseException {
        private static final long serialVersionUID = 1L;

        public WebAddressParserException(String detail) {
            super(detail);
        }
    }

    /** 规范化后的下载地址、默认文件名和类型 */
    public static class UriAndFileName {
        public Uri Uri;
        public String Filename;
        public String Mimetype;
    }

    /**
     * 网址: scheme://[user@]host[:port][path], 缺省 scheme 为 http, 缺省 path 为 "/"
     */
    public static class WebAddress {
        /**
         * Groups: 1 scheme, 2 user info, 3 host, 4 port, 5 everything after the host (path, query
         * and fragment together).
         */
        private static final Pattern ADDRESS = Pattern.compile(
                "^(?:([a-zA-Z][a-zA-Z0-9+.-]*)://)?(?:([^@/?#]*)@)?([^:/?#]*)(?::([^/?#]*))?(.*)$");

        public String mScheme;
        public String mHost;
        public int mPort;
        public String mPath;
        public String mAuthInfo;

        public WebAddress(String address) throws WebAddressParserException {
            if (address == null) {
                throw new WebAddressParserException("null address");
            }
            Matcher m = ADDRESS.matcher(address.trim());
            if (!m.matches()) {
                throw new WebAddressParserException("bad address: " + address);
            }
            // The scheme is lower-cased so that the https checks below also match "HTTPS".
            mScheme = m.group(1) == null ? "http" : m.group(1).toLowerCase(Locale.US);
            mAuthInfo = m.group(2) == null ? "" : m.group(2);
            mHost = m.group(3);
            if (TextUtils.isEmpty(mHost) || mHost.contains(" ")) {
                throw new WebAddressParserException("bad host: " + address);
            }
            mPort = -1;
            // Empty port text, as in "host:/x", keeps the default. Non-numeric port text throws.
            if (!TextUtils.isEmpty(m.group(4))) {
                try {
                    mPort = Integer.parseInt(m.group(4));
                } catch (NumberFormatException e) {
                    throw new WebAddressParserException("bad port: " + address);
                }
            }
            if (mPort == -1) {
                // Only https defaults to 443. Every other scheme defaults to 80.
                mPort = "https".equals(mScheme) ? 443 : 80;
            }
            mPath = m.group(5);
            // The path always starts with "/". For example, "example.com?a=1" gives the path
            // "/?a=1".
            if (mPath.length() == 0 || mPath.charAt(0) != '/') {
                mPath = "/" + mPath;
            }
        }

        @Override
        public String toString() {
            String port = "";
            if ((mPort != 443 && "https".equals(mScheme)) || (mPort != 80 && "http".equals(mScheme))) {
                port = ":" + mPort;
            }
            String auth = mAuthInfo.length() > 0 ? mAuthInfo + "@" : "";
            return mScheme + "://" + auth + mHost + port + mPath;
        }
    }

    /**
     * 从下载地址得到规范化的 Uri、默认文件名和 MIME 类型
     */
    public static UriAndFileName guessdownloadFileName(String url) throws WebAddressParserException {
        WebAddress address = new WebAddress(url);
        UriAndFileName uf = new UriAndFileName();
        // The Uri is parsed from the rebuilt address, so a missing scheme or path is already
        // filled in.
        uf.Uri = android.net.Uri.parse(address.toString());
        String ext = MimeTypeMap.getFileExtensionFromUrl(uf.Uri.toString());
        if (!TextUtils.isEmpty(ext)) {
            // Mimetype stays null when the url has no extension or the extension is not known.
            uf.Mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.US));
        }
        uf.Filename = URLUtil.guessFileName(uf.Uri.toString(), null, uf.Mimetype);
        return uf;
    }
}
