/*
 * Entry points to the native "vip_jni" library, which supplies the setting keys and values used by
 * the UDID and cookie code.
 */
package com.baidu.vip.util;

public class JniUtil {
    static {
        // Runs on first use of the class; if loading fails, class initialisation throws
        // UnsatisfiedLinkError and every method here then fails, even the Java one.
        System.loadLibrary("vip_jni");
    }
    /**
     * Plain Java: joins the third argument, the fourth twice, the fifth and the first, in that
     * order.
     */
    public static String vipcode6FromJNI(String str1, String str2, String str3, String str4, String str5) {
        return str3 + str4 + str4 + str5 + str1;
    }
    public static native String vipcode5FromJNI(); // cookie
    public static native String vipcode4FromJNI(); // udid

    public static native String vipcode3FromJNI(); // andriodid
    public static native String vipcodeFromJNI(String source);
}
