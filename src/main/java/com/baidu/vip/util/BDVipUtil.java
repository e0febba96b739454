/*
 * Collects static helpers shared by the screens. All cookie helpers write through the WebView
 * CookieManager to the vip host, with path / and the .baidu.com domain. storeAllInfoCookie gathers
 * app info, device info, push ids and the login value in one pass for the pages to read.
 * getNetworkType feeds both the network cookie and the retry button's network check.
 */
package com.baidu.vip.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import com.baidu.vip.App;

/**
 * App-wide static helpers: sizes, drawables, the network type, the user agent and the cookies
 * that the app's pages read.
 */
public class BDVipUtil {

    static final String COOKIE_URL = "http://vip.baidu.com";
    /**
     * Appended to each value so that one cookie applies to every path on every baidu.com host.
     */
    static final String COOKIE_TAIL = "; path=/; domain=.baidu.com";

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. 20 dp at density 1.5 gives 30 + 0.5, cast to 30. At density
        // 2.625 it gives 52.5 + 0.5 = 53.
        return (int) (dpValue * scale + 0.5f);
    }

    public static Drawable getDrawableByResourceId(Context context, int resId) {
        return context.getResources().getDrawable(resId);
    }

    /**
     * The ordinal of {@link BdVipNetWorkType}: 0 when there is no network or it is unknown.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing or disconnected network gives the same answer as an unknown one, before any
        // type is checked.
        if (info == null || !info.isConnected()) {
            return BdVipNetWorkType.TYPE_UNKNOWN.ordinal();
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return BdVipNetWorkType.TYPW_WIFI.ordinal();
        }
        // Any mobile subtype not listed here, such as HSPA or an unknown one, counts as 3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return BdVipNetWorkType.TYPE_2G.ordinal();
            case TelephonyManager.NETWORK_TYPE_LTE:
                return BdVipNetWorkType.TYPE_4G.ordinal();
            default:
                return BdVipNetWorkType.TYPE_3G.ordinal();
        }
    }

    /**
     * The same URL with a fresh time stamp, so that a web view loads it anew instead of from its
     * cache.
     */
    public static String getNewUrl(String url) {
        // Empty input is returned as it is, with no stamp.
        if (StringUtil.isEmpty(url)) {
            return url;
        }
        String stamp = "vip_t=" + System.currentTimeMillis();
        // Drops any earlier vip_t parameter but keeps its leading ? or &. "a?vip_t=5&b=1" becomes
        // "a?b=1", and "a?x=1&vip_t=5" becomes "a?x=1&".
        String base = url.replaceAll("([?&])vip_t=\\d*&?", "$1");
        int hash = base.indexOf('#');
        // The #fragment is split off so the stamp goes before it: "p#top" becomes
        // "p?vip_t=<time>#top".
        String fragment = hash < 0 ? "" : base.substring(hash);
        base = hash < 0 ? base : base.substring(0, hash);
        if (!base.contains("?")) {
            base += "?";
        } else if (!base.endsWith("?") && !base.endsWith("&")) {
            base += "&";
        }
        return base + stamp + fragment;
    }

    public static String getOpenUDID(Context context) {
        return DeviceUDIDUtil.getUDID(context);
    }

    public static String getUA(Context context) {
        String ua;
        try {
            // Any failure to get the WebView user agent falls back to the http.agent system
            // property.
            ua = WebSettings.getDefaultUserAgent(context);
        } catch (Throwable e) {
            ua = System.getProperty("http.agent");
        }
        // With version name 2.1, for example, " baiduvip/2.1" is appended to the agent.
        return ua + " baiduvip/" + BDVipAPPInfo.getPackageVersionName(context);
    }

    public static String getVipCookie(Context context) {
        // Returns every cookie held for the vip host as one "k=v; k2=v2" string, or null when
        // there is none.
        return CookieManager.getInstance().getCookie(COOKIE_URL);
    }

    public static void saveOneCookie(Context context, String url, String cookie) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookie);
        // flush exists only from Lollipop on; it writes the cookie store to storage at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        }
    }

    private static void saveVipCookie(Context context, String key, Object value) {
        // Key K with value 3, for example, stores "K=3; path=/; domain=.baidu.com" for the vip
        // URL.
        saveOneCookie(context, COOKIE_URL, key + "=" + value + COOKIE_TAIL);
    }

    /**
     * The app's version name and code and its channel.
     */
    public static void setAppInfoToCookie(Context context) {
        saveVipCookie(context, BDVipCookie.KEY_APP_VERSION, BDVipAPPInfo.getPackageVersionName(context));
        saveVipCookie(context, BDVipCookie.KEY_APP_VCODE, BDVipAPPInfo.getPackageVersionCode(context));
        saveVipCookie(context, BDVipCookie.KEY_PACKAGE_CHANNEL, BDVipAPPInfo.channel(context));
    }

    /**
     * The app, device, push and login cookies.
     */
    public static void storeAllInfoCookie(Context context) {
        setAppInfoToCookie(context);
        storeDeviceInfoCookieSafe(context);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The push ids are written only once a channel id has been stored; the user id is then
        // written even when it is empty.
        String channelId = sp.getString(Define.PUSH_CHANNELID_FIELD, "");
        if (!StringUtil.isEmpty(channelId)) {
            saveVipCookie(context, BDVipCookie.KEY_NOTICE_CHANNEL_ID, channelId);
            saveVipCookie(context, BDVipCookie.KEY_NOTICE_USER_ID, sp.getString(Define.PUSH_USERID_FIELD, ""));
        }
        // The login cookie is set only when App.bduss holds a value; when it is null, any earlier
        // cookie stays as it is.
        if (App.bduss != null) {
            saveVipCookie(context, BDVipCookie.KEY_APP_BDUSS, App.bduss);
        }
    }

    /**
     * The device id and network type; a failure is only printed.
     */
    public static void storeDeviceInfoCookieSafe(Context context) {
        // Both writes share one try, so if the device id throws, the network type is skipped as
        // well.
        try {
            saveVipCookie(context, BDVipCookie.KEY_OPENUDID, getOpenUDID(context));
            saveVipCookie(context, BDVipCookie.KEY_NETTYPE, getNetworkType(context));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void clearCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        // Removes every cookie in the store, not only those of the vip host.
        cookieManager.removeAllCookie();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        }
    }

    /**
     * "12.50" becomes "12.5" and "3.0" becomes "3"; text without a dot is returned as it is.
     */
    public static String subZeroAndDot(String s) {
        // The index check also leaves ".5" as it is, since its dot is at index 0, and "100" keeps
        // its zeros because it has no dot.
        if (s != null && s.indexOf('.') > 0) {
            // Trailing zeros go first, then a dot left at the end: "10.00" becomes "10." and then
            // "10".
            s = s.replaceAll("0+$", "");
            s = s.replaceAll("\\.$", "");
        }
        return s;
    }
}
