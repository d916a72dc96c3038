package com.lordanix.android.synergy.struct;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Copies the image parts of one MMS (in SMIL order) into its cache directory, each under the
 * part name the structured pages link (MmsSmilReader.genImageName).
 */
public class MmsParserUtil {

    private static final String TAG = MmsParserUtil.class.getSimpleName();

    private Context mContext;

    private String mCacheDir;

    public List<MmsSmilReader.SmilDep> imageParts = null;

    public MmsParserUtil(Context context, long inboxId, String cacheDir) {
        mContext = context;
        mCacheDir = cacheDir;
        imageParts = new MmsSmilReader(context).setMsgId(inboxId).getImageParts();
    }

    /**
     * @return true when every image part was written
     */
    public boolean createMMsImageFiles() {
        if (imageParts == null || imageParts.isEmpty()) {
            return false;
        }
        boolean allWritten = true;
        for (MmsSmilReader.SmilDep part : imageParts) {
            if (part == null || !writePart(part)) {
                allWritten = false;
            }
        }
        return allWritten;
    }

    private boolean writePart(MmsSmilReader.SmilDep part) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File dir = new File(mCacheDir);
            File file = new File(dir, part.partName);
            if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                throw new IOException("Invalid part name: " + part.partName);
            }
            if (!dir.exists()) {
                dir.mkdirs();
            }
            in = mContext.getContentResolver().openInputStream(
                    Uri.parse("content://mms/part/" + part.id));
            out = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "writePart Exception: " + e.getMessage());
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
