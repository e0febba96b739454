/*
 * Keeps the app's endpoint URLs in static fields built from a production host and hands them out
 * through getters. initUrlWithEnvironment can reassign every field to test hosts, so it has to run
 * before any getter whose result is kept; values read earlier stay on the old host. The
 * upgrade-info and download-config addresses are composed on each call from the mall dispatcher
 * host, so they follow whichever host is current.
 */
package com.baidu.vip.util;

public class UrlManager {

    /**
     * Intent extra keys under which Router.go stores the ad link and the start link.
     */
    public final static String NEWMAIN_WITHADV = "MAIN_ADV";
    public final static String NEWMAIN_WITHJUMP = "MAIN_JUMP";
    /**
     * Same key as the logparam extra Router puts on tab intents.
     */
    public final static String SETLOG = "logparam";



    private static String HOST_URL = "http://vip.baidu.com";

    /**
     * Each address below is concatenated once, when the class loads; changing HOST_URL alone would
     * not update them, which is why the switch below rebuilds every one.
     */
    private static String SEARCH_HOTWORD_URL = HOST_URL + "/android-api/data/hotkey";
    private static String HOME_URL = HOST_URL + "/android-api/data/index";
    private static String CASHBACK_URL = HOST_URL + "/android/mall";
    private static String USER_CENTER_URL = HOST_URL + "/android/ucenter";
    private static String DISCOUNT_PRODUCT_URL = HOST_URL + "/android-api/data/homefinelistwithtab";
    private static String LIMITED_PRODUCT_URL = HOST_URL + "/android-api/data/homefinelistwithtab";
    private static String USER_INFO_URL = HOST_URL + "/android-api/data/user";
    private static String SEARCH_SUGWORD_URL = "http://nssug.baidu.com/su?wd=$$$$&prod=vip_mall";
    private static String UPDATE_URL = HOST_URL + "/android-api/data/androidversion";
    private static String NOTICE_INFO_URL = HOST_URL + "/android/cashbackinfo";
    private static String FINE_LIST_URL = HOST_URL + "/android-api/data/homefinelistwithtab";
    private static String MALL_DISPATCHER = "http://malldispatcher.baidu.com";
    public static void initUrlWithEnvironment() {
        // Only the "tencentM" build target switches to the test hosts.
        String buildTarget = "dev_qa";
        // Host and mall dispatcher are swapped together, and each derived address is rebuilt from
        // the new host.
        if ("tencentM".equals(buildTarget)) {
            HOST_URL = "http://test-env.example:8008";

            SEARCH_HOTWORD_URL = HOST_URL + "/android-api/data/hotkey";
            HOME_URL = HOST_URL + "/android-api/data/index";
            CASHBACK_URL = HOST_URL + "/android/mall";
            USER_CENTER_URL = HOST_URL + "/android/ucenter";
            DISCOUNT_PRODUCT_URL = HOST_URL + "/android-api/data/homefinelistwithtab";
            LIMITED_PRODUCT_URL = HOST_URL + "/android-api/data/homefinelistwithtab";
            USER_INFO_URL = HOST_URL + "/android-api/data/user";
            SEARCH_SUGWORD_URL = "http://nssug.baidu.com/su?wd=$$$$&prod=vip_mall";
            UPDATE_URL = HOST_URL + "/android-api/data/androidversion";
            NOTICE_INFO_URL = HOST_URL + "/android/cashbackinfo";
            FINE_LIST_URL = HOST_URL + "/android-api/data/homefinelistwithtab";
            MALL_DISPATCHER = "http://malldispatchersx.baidu.com";

        }
    }

    public static String getMallDispatcher() {
        return MALL_DISPATCHER;
    }

    /** The CMS page that tells of the newest version (the data host's, as the push bind). */
    public static String getUpgradeInfoUrl() {
        // Built on every call, so it reflects a dispatcher host switched by
        // initUrlWithEnvironment.
        return MALL_DISPATCHER + "/hb_data/upgradeInfo";
    }

    /** The CMS page that lists the package download link of each channel. */
    public static String getDownloadUrlConfigUrl() {
        return MALL_DISPATCHER + "/hb_data/downloadUrlConfig";
    }

    public static String getSearchHotWordUrl() {
        return SEARCH_HOTWORD_URL;
    }

    public static String getHomeUrl() {
        return HOME_URL;
    }

    public static String getCashBackUrl() {
        return CASHBACK_URL;
    }

    public static String getUserCenterUrl() {
        return USER_CENTER_URL;
    }

    public static String getDiscountProductUrl() {
        return DISCOUNT_PRODUCT_URL;
    }

    public static String getLimitedProductUrl() {
        return LIMITED_PRODUCT_URL;
    }

    public static String getUserInfoUrl() {
        return USER_INFO_URL;
    }

    public static String getSearchSugWordUrl() {
        return SEARCH_SUGWORD_URL;
    }

    public static String getUpdateUrl() {
        return UPDATE_URL;
    }

    public static String getNoticeInfoUrl() {
        return NOTICE_INFO_URL;
    }

    public static String getFinelistUrl() {
        return FINE_LIST_URL;
    }

    /**
     * Returns the current host: the production one until initUrlWithEnvironment switches it.
     */
    public static String getHostUrl() {
        return HOST_URL;
    }

    public interface PageType {
        int SUPER_BACK = 1;
        int SALE = 2;
    }


}
