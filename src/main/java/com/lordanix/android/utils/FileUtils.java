package com.lordanix.android.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a directory tree (files are overwritten).
 */
public class FileUtils {

    /**
     * Merges into destDir: files with the same name are overwritten, and other files already there
     * are left.
     */
    public static void copyDirectory(File srcDir, File destDir) throws IOException {
        if (!srcDir.isDirectory()) {
            throw new IOException("Source is not a directory: " + srcDir);
        }
        if (!destDir.exists() && !destDir.mkdirs()) {
            throw new IOException("Cannot create directory: " + destDir);
        }
        File[] files = srcDir.listFiles();
        // listFiles gives null on an I/O error, not an empty array.
        if (files == null) {
            throw new IOException("Cannot list directory: " + srcDir);
        }
        for (File file : files) {
            File dest = new File(destDir, file.getName());
            if (file.isDirectory()) {
                copyDirectory(file, dest);
            } else {
                copyFile(file, dest);
            }
        }
    }

    private static void copyFile(File src, File dest) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            // Opened inside the outer try, so the input is closed even when the output cannot be
            // opened.
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buf = new byte[4096];
                int len;
                // read gives -1 only at the end; each chunk is 0 to 4096 bytes.
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
