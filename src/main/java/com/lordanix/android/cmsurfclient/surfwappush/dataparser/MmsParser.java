package com.lordanix.android.cmsurfclient.surfwappush.dataparser;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.android.cmsurfclient.surfwappush.ui.WappushBean;
import com.lordanix.android.synergy.struct.MmsSmilReader;
import com.lordanix.android.synergy.utils.FileUtil;
import com.lordanix.android.synergy.utils.HtmlUtil;
import com.lordanix.utils.io.CharSequenceFileWriter;
import com.lordanix.utils.io.FileUtils;

import java.util.List;

/**
 * Writes a matched MMS as a local HTML page (index.html in its own cache directory) with the
 * template its rule names in showTem: "0" MMS, "1" phone newspaper, "2" CLYQ. The work is done
 * by the synergy parser and HtmlUtil; this class returns the filled bean, or null on failure.
 */
public class MmsParser {

	private static final String TAG = MmsParser.class.getSimpleName();

	/**
	 * Reads the message's parts from the MMS store itself.
	 */
	public static WappushBean createFile(Context context, WappushBean bean) {
		try {
			if (com.lordanix.android.synergy.mmsparser.MmsParser.createFile(context, bean)) {
				return fillFileName(bean);
			}
		} catch (Exception e) {
			Log.e(TAG, "createFile Exception: " + e.getMessage());
		}
		return null;
	}

	/**
	 * Uses the frames already read from the SMIL (one list of parts per frame).
	 */
	public static WappushBean createFile(Context context, WappushBean bean,
			List<List<MmsSmilReader.SmilDep>> mmsParts) {
		// With no frames, fall back to reading the parts from the MMS store.
		if (mmsParts == null || mmsParts.isEmpty()) {
			return createFile(context, bean);
		}
		try {
			int fileType = FileUtil.checkSdCard();
			String cacheDir = FileUtil.createCacheDir(context, fileType, bean.wappush_datetime);
			// One cache directory per message, keyed by its datetime; an empty result means no
			// directory was made.
			if (TextUtils.isEmpty(cacheDir)) {
				return null;
			}
			bean.cacheDir = cacheDir;
			bean.store_type = fileType;
			StringBuffer sb = new StringBuffer();
			if (com.lordanix.android.synergy.mmsparser.MmsParser.PHONENEWTMP.equals(bean.showTem)) {
				sb.append(HtmlUtil.getPhoNewsFileTop(bean.wappush_title));
				for (int i = 0; i < mmsParts.size(); i++) {
					// i == 0 tells the reader it is handling the first frame.
					sb.append(HtmlUtil.readppText(context, mmsParts.get(i), i == 0, bean));
				}
			} else if (com.lordanix.android.synergy.mmsparser.MmsParser.CLYQTMP.equals(bean.showTem)) {
				sb.append(HtmlUtil.getCLYQFileTop(bean.wappush_title));
				for (int i = 0; i < mmsParts.size(); i++) {
					sb.append(HtmlUtil.readCLYQText(context, mmsParts.get(i), i == 0, bean));
				}
			} else {
				// Any other showTem, including null, gets the MMS template.
				sb.append(HtmlUtil.getMMsFileTop(bean.wappush_title));
				for (int i = 0; i < mmsParts.size(); i++) {
					sb.append(HtmlUtil.readMMsText(context, mmsParts.get(i), i == 0, bean));
				}
			}
			// The page is closed once, after every frame.
			sb.append("</body></html>");
			String fileUrl = cacheDir + "/index.html";
			if (!CharSequenceFileWriter.createFile(fileUrl, sb)) {
				// cacheDir and store_type stay set on the bean even though null is returned.
				return null;
			}
			bean.file_name = fileUrl;
			bean.wappush_url = "file://" + fileUrl;
			return bean;
		} catch (Exception e) {
			// Any exception from the helpers also yields null.
			Log.e(TAG, "createFile Exception: " + e.getMessage());
			return null;
		}
	}

	/** Deletes a directory with the files in it, or a single file. */
	public static void clearFile(String fileName) {
		FileUtils.clearFile(fileName);
	}

	public static void deleteFile(String fileName) {
		FileUtils.deleteFile(fileName);
	}

	private static WappushBean fillFileName(WappushBean bean) {
		if (TextUtils.isEmpty(bean.file_name) && !TextUtils.isEmpty(bean.wappush_url)
				&& bean.wappush_url.startsWith("file://")) {
			bean.file_name = bean.wappush_url.substring("file://".length());
		}
		return bean;
	}
}
