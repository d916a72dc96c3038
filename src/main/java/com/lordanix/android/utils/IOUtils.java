package com.lordanix.android.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes a whole text file (UTF-8, the charset the generated message pages declare).
 */
public class IOUtils {

    private static final String CHARSET = "UTF-8";

    /**
     * Reads the whole file into memory.
     */
    public static String readString(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // Decoded only after all bytes are read, so a multi-byte character split across two
            // buffers comes out whole.
            return out.toString(CHARSET);
        } finally {
            in.close();
        }
    }

    public static void writeString(String path, String content) throws IOException {
        File parent = new File(path).getParentFile();
        // parent is null when the path has no directory part. If mkdirs fails, the
        // FileOutputStream below throws.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // An existing file is truncated.
        OutputStream out = new FileOutputStream(path);
        try {
            out.write(content.getBytes(CHARSET));
        } finally {
            out.close();
        }
    }
}
