/*
 * Collects the names under which app values are stored as cookies, plus one shared expiry number.
 * The constants hold only the names; the values are supplied by whoever writes the cookie.
 */
package com.baidu.vip.util;

/**
 * Cookie key names; the string values are what is sent.
 */
public class BDVipCookie {
    public static final String KEY_OPENUDID = "openudid";
    public static final String KEY_APP_BDUSS = "BDUSS";
    public static final String KEY_AQB_UDID = "anquanbao_udid";
    public static final String KEY_APP_VERSION = "APP_VERSION";
    public static final String KEY_APP_VCODE = "APP_VCODE";
    public static final String KEY_PACKAGE_CHANNEL = "VIP_CHANNEL_FROM";
    public static final String KEY_APP_DISTRIBUTE = "APP_DISTRIBUTE";
    public static final String KEY_NETTYPE = "NETTYPE";

    public static final String KEY_NOTICE_CHANNEL_ID = "DVTOKEN_CHL";
    public static final String KEY_NOTICE_USER_ID = "DVTOKEN_USER";

    /**
     * This expiry is a bare long with no unit fixed here, so its meaning depends on the code that
     * reads it.
     */
    public static final long EXPIRES = 1000000L;
}
