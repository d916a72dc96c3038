package com.lordanix.android.cmsurfclient.httpModule;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Maps a file extension to its mime type, for responses that name no type or a generic one.
 */
public final class MimeUtils {

	private static final Map<String, String> EXTENSION_TO_MIME = new HashMap<String, String>();

	static {
		// Flat pairs: extension, then its type. An odd count would throw at class load. Keys must
		// be lower-case because the lookup lower-cases its input. For a duplicate key, the later
		// pair wins.
		String[] table = {
				"htm", "text/html", "html", "text/html", "xhtml", "application/xhtml+xml",
				"wml", "text/vnd.wap.wml", "txt", "text/plain", "xml", "text/xml", "css", "text/css",
				"js", "application/javascript", "jpg", "image/jpeg", "jpeg", "image/jpeg",
				"png", "image/png", "gif", "image/gif", "bmp", "image/bmp", "wbmp", "image/vnd.wap.wbmp",
				"mp3", "audio/mpeg", "amr", "audio/amr", "mid", "audio/midi", "wav", "audio/x-wav",
				"mp4", "video/mp4", "3gp", "video/3gpp", "apk", "application/vnd.android.package-archive",
				"jar", "application/java-archive", "jad", "text/vnd.sun.j2me.app-descriptor",
				"zip", "application/zip", "rar", "application/rar", "pdf", "application/pdf",
				"dd", "application/vnd.oma.dd+xml", "dm", "application/vnd.oma.drm.message",
				"crt", "application/x-x509-ca-cert", "p12", "application/x-pkcs12",
		};
		for (int i = 0; i < table.length; i += 2) {
			EXTENSION_TO_MIME.put(table[i], table[i + 1]);
		}
	}

	private MimeUtils() {
	}

	/**
	 * @return the mime type for the extension (without the dot), or null if it is not known.
	 */
	public static String guessMimeTypeFromExtension(String extension) {
		// The extension is taken without a dot, so ".png" finds nothing.
		if (extension == null || extension.length() == 0) {
			return null;
		}
		return EXTENSION_TO_MIME.get(extension.toLowerCase(Locale.US));
	}
}
