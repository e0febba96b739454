/*
 * Groups small file helpers: writing and reading text as UTF-8, recursive size and delete walks
 * over folders, and a quiet close. The write, the read and the package MD5 check all call that
 * close in their finally blocks.
 */
package com.baidu.vip.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * Writes the text as UTF-8; a failure is only printed.
     */
    public static void writeStringToFile(String text, File file, boolean append) {
        OutputStream out = null;
        try {
            // With append false the file is truncated first; a missing parent folder ends in the
            // printed IOException.
            out = new FileOutputStream(file, append);
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    public static String readTextFile(File file) throws IOException {
        // Opened outside the try, so a missing file throws straight to the caller with nothing to
        // close.
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            // All bytes are gathered before decoding, so a UTF-8 character split across two reads
            // stays whole.
            return bytes.toString("UTF-8");
        } finally {
            close(in);
        }
    }

    /**
     * The size in bytes of every file below the folder; 0 when it does not exist.
     */
    public static long getChildFileSize(File dir) {
        long size = 0;
        // listFiles gives null for a missing folder and for a plain file, so a file passed in
        // counts as 0, not as its length.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                size += child.isDirectory() ? getChildFileSize(child) : child.length();
            }
        }
        return size;
    }

    /**
     * Deletes everything below the folder, and the folder or file itself when deleteSelf is true.
     */
    public static void deleteFolderOrFile(File file, boolean deleteSelf) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolderOrFile(child, true);
            }
        }
        // A plain file is always deleted. A folder is only emptied, and is removed itself only
        // when deleteSelf is true.
        if (deleteSelf || !file.isDirectory()) {
            file.delete();
        }
    }

    /**
     * Accepts null, so a finally block can close a stream that never opened; a close error is only
     * printed.
     */
    static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
