package com.baidu.vip.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.baidu.vip.App;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The installed package's version, its channel and whether it is a debug build.
 */
public class BDVipAPPInfo {

    static final String CHANNEL_ENTRY = "META-INF/channel_";
    static final String DEFAULT_CHANNEL = "default";

    private static String sChannel;

    /**
     * A debuggable build talks to the test host instead of the live one.
     */
    public static boolean isDebug() {
        App app = App.getInstance();
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static int getPackageVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getPackageVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The channel is the name of an empty "META-INF/channel_NAME" entry that the channel build
     * adds to the package; a package without one is of the default channel.
     */
    public static String getChannelFromMetaInf(Application app) {
        String channel = DEFAULT_CHANNEL;
        ZipFile zip = null;
        try {
            zip = new ZipFile(app.getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(CHANNEL_ENTRY) && name.length() > CHANNEL_ENTRY.length()) {
                    channel = name.substring(CHANNEL_ENTRY.length());
                    break;
                }
            }
        } catch (Throwable e) {
            // no package file to read: the default channel
        } finally {
            try {
                if (zip != null) {
                    zip.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        sChannel = channel;
        return channel;
    }

    public static String channel(Context context) {
        if (sChannel == null) {
            getChannelFromMetaInf((Application) context.getApplicationContext());
        }
        return sChannel;
    }
}
