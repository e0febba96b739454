package com.baidu.vip.util;

import android.app.Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Leaving the app, and the check of a downloaded package.
 */
public class AppExitHelper {

    /**
     * Closes the screen that roots the app's task, which leaves the app.
     */
    public static void exit(Activity activity) {
        activity.finish();
    }

    /**
     * The MD5 of the file's bytes in lower-case hex, or null when it cannot be read.
     */
    public static String getFileMd5(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md5.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            FileUtil.close(in);
        }
    }
}
