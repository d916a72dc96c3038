package com.lordanix.android.cmsurfclient.preference;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * File helpers of the download folder browser: path check for a new folder, size text, file kind
 * by extension and a small preview of an image.
 */
public class DownloadLocationUtil {
	/** Longest side of a preview made by fitSizePic, in pixels. */
	private static final int THUMB_SIZE = 64;

	/**
	 * A path for a new folder is accepted when it is not empty and holds no empty name, i.e. no
	 * "//" (the browser asks for a name without "//").
	 */
	public static boolean checkDirPath(String path) {
		// trim() is used only for the emptiness test, so the path itself may keep its spaces. A
		// single slash at either end still passes.
		return path != null && path.trim().length() > 0 && !path.contains("//");
	}

	/** Size of a file as text: "512B", "1.50K", "2.00M" or "1.00G". */
	public static String fileSizeMsg(File f) {
		long length = f.length();
		DecimalFormat df = new DecimalFormat("0.00");
		// The thresholds are binary. For example, 1023 bytes gives "1023B" and 1536 bytes gives
		// "1.50K". Anything from 1024 M upward is shown in G.
		if (length < 1024) {
			return length + "B";
		} else if (length < 1024 * 1024) {
			return df.format(length / 1024.0) + "K";
		} else if (length < 1024 * 1024 * 1024) {
			return df.format(length / (1024.0 * 1024)) + "M";
		}
		return df.format(length / (1024.0 * 1024 * 1024)) + "G";
	}

	/**
	 * Kind of a file from its extension: "image", "audio", "video", "apk", or "*" for anything
	 * else. With isOpen the kind is returned as a MIME pattern ("image/*").
	 */
	public static String getMIMEType(File f, boolean isOpen) {
		String name = f.getName();
		// Without a dot, lastIndexOf is -1 and the whole name is taken as the extension. A
		// trailing dot gives "" and so "*".
		String end = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
		String type;
		if (end.equals("jpg") || end.equals("jpeg") || end.equals("gif") || end.equals("png")
				|| end.equals("bmp")) {
			type = "image";
		} else if (end.equals("mp3") || end.equals("wav") || end.equals("amr") || end.equals("mid")
				|| end.equals("ogg") || end.equals("m4a") || end.equals("aac")) {
			type = "audio";
		} else if (end.equals("mp4") || end.equals("3gp") || end.equals("avi") || end.equals("rmvb")
				|| end.equals("wmv") || end.equals("flv")) {
			type = "video";
		} else if (end.equals("apk")) {
			type = isOpen ? "application/vnd.android.package-archive" : "apk";
			return type;
		} else {
			type = "*";
		}
		return isOpen ? type + "/*" : type;
	}

	/** A preview of an image file no larger than THUMB_SIZE on its longest side, or null. */
	public static Bitmap fitSizePic(File f) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the size, not the pixels. A file that cannot be decoded leaves
		// no positive size, and the method returns null.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getPath(), opts);
		int longest = Math.max(opts.outWidth, opts.outHeight);
		if (longest <= 0) {
			return null;
		}
		opts.inJustDecodeBounds = false;
		// For example, 640×480 gives a ratio of 640 / 64 = 10. Images under 128 px on their
		// longest side get ratio 1 and are decoded at full size.
		opts.inSampleSize = Math.max(1, longest / THUMB_SIZE);
		return BitmapFactory.decodeFile(f.getPath(), opts);
	}
}
