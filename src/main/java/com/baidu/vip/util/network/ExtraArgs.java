/*
 * Per-request switches for compression, cookies and screen-size parameters; NetWorkUtil uses the
 * all-true getter defaults only when no instance is passed, while a fresh instance has every flag
 * false.
 */
package com.baidu.vip.util.network;

public class ExtraArgs {

    public boolean isZip;

    public boolean isSupportCookie;

    public boolean isRelatedDevice;

    public String customCookie;

    public static boolean getDefaultZip() {
        return true;
    }

    public static boolean getDefaultSupportCookie() {
        return true;
    }

    public static boolean getDefaultRelatedDevice() {
        return true;
    }

}
