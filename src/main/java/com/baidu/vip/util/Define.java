package com.baidu.vip.util;

public interface Define {
    String BASE_URL = "http://dev-server.example:8080/qianjing_cmo/web/index.php";
    static final int BIND_USER_CHANNEL_INFO_CAUSE_START_APP = 1;
    static final int BIND_USER_CHANNEL_INFO_CAUSE_LOG_IN = 2;
    static final int BIND_USER_CHANNEL_INFO_CAUSE_LOG_OUT = 3;
    /**
     * Every string default set to "-1" holds the same value, so a comparison against one of them
     * also matches the others.
     */
    String BIND_USER_CHANNEL_INFO_DEVICE_TOKEN = "-1";
    int BIND_USER_CHANNEL_INFO_PLATFORM = 3;
    String BIND_USER_CHANNEL_INFO_PUSH_CHANNEL_ID = "-1";
    String BIND_USER_CHANNEL_INFO_PUSH_USER_ID = "-1";
    String BIND_USER_CHANNEL_USER_AREA_ID = "-1";
    String BIND_USER_CHANNEL_INFO_MAP_AREA_ID = "-1";
    String BIND_USER_CHANNEL_RELEASE_CHANNEL = "-1";


    //服务器接口
    public static final String URL_HOST_OL = "http://vip.baidu.com";
    public static final String URL_HOST_QA = "http://test-server.example:8008";
    /**
     * Paths that start with a slash carry no host, so one of the host constants above must be put
     * in front of them.
     */
    public static final String URL_USERINFO = "/android-api/data/user";
    public static final String MALL_DISPATCHER = "http://malldispatcher.baidu.com";//分流接口
    public static final String MALL_DISPATCHERSX = "http://malldispatchersx.baidu.com";//分流接口
    public static final String URL_NOTICEINFO = "/android/cashbackinfo";
    /**
     * URL_FINELIST, URL_LIMITED_PRODUCT and URL_DISCOUNT_PRODUCT hold the same path, so those
     * lists use one endpoint and cannot be told apart by value.
     */
    public static final String URL_FINELIST = "/android-api/data/homefinelistwithtab";
    public static final String URL_HOME = "/android-api/data/index";// 首页数据

    public static final String API_HB_DATA_BIND_USER_CHANNEL_INFO = "/hb_data/bindUserChannelInfo";
    public static final String URL_SEARCH_HOTWORD = "/android-api/data/hotkey";
    /**
     * The $$$$ token in the query has to be replaced with the search word before this address is
     * requested.
     */
    public static final String URL_SEARCH_SUGWORD = "http://nssug.baidu.com/su?wd=$$$$&prod=vip_mall";
    public static final String URL_USER_CENTER = "/android/ucenter";//用户中心
    public static final String URL_UPDATE = "/android-api/data/androidversion";// 更新
    public static final String URL_LIMITED_PRODUCT = "/android-api/data/homefinelistwithtab";//限时秒杀
    public static final String URL_DISCOUNT_PRODUCT = "/android-api/data/homefinelistwithtab";//超级折扣
    public static final String URL_CASH_BACK = "/android/mall";

    public static final String PUSH_USERID_FIELD = "bind_push_userId";
    public static final String PUSH_CHANNELID_FIELD = "bind_push_channelId";

    public static final String DEVICEID_FIELD = "android_deviceid";
    public static final String SCHEME_MSG = "baiduvip://";
    /**
     * Most prefixes end in '?' so that parameters can follow directly; FEEDBACK and SETTING have
     * none. NotificationProxy appends '?' only when a prefix lacks one.
     */
    public static final String SCHEME_MSG_TABBAR = SCHEME_MSG + "tabbar?";
    /**
     * The tab bar's fifth item, the user center ("me").
     */
    public static final String SCHEME_MSG_USERCENTER = SCHEME_MSG + "tabbar?item=5&";
    public static final String SCHEME_MSG_MALL = SCHEME_MSG + "mallpage?";
    public static final String SCHEME_MSG_BROWSER = SCHEME_MSG + "browser?";
    public static final String SCHEME_MSG_DETAIL = SCHEME_MSG + "detailpage?";
    public static final String SCHEME_MSG_FORM = SCHEME_MSG + "formpage?";
    public static final String SCHEME_MSG_LIST = SCHEME_MSG + "listpage?";
    public static final String SCHEME_MSG_FEEDBACK = SCHEME_MSG + "feedback";
    public static final String SCHEME_MSG_SETTING = SCHEME_MSG + "setting";
    public static final String SCHEME_MSG_SYNCINFO = SCHEME_MSG + "syncinfo?";
    public static final String SCHEME_MSG_SHARE = SCHEME_MSG + "share?";

    public static final int PUSH_ENABLE = 1;
    public static final int PUSH_DISABLE = 0;
    public static final int PUSH_STATUS_LOGIN = 1;
    public static final int PUSH_STATUS_LOGOUT = 2;
    public static final int PUSH_STATUS_UNLOGIN = 0;


    //push跳转到h5的相关设置
    public static final String PUSH_TYPE_LIST = "list";
    public static final String PUSH_TYPE_DETAIL = "detail";
    /**
     * Incoming push types are matched by these string values, not by the constant names, so each
     * value must equal what the push payload sends.
     */
    public static final String PUSH_TYPE_VIPORDERREBATE = "vipOrderDebate";
    public static final String PUSH_TYPE_VIPORDERINFO = "vipOrderInfo";
    public static final String PUSH_TYPE_VIPLOTTERY = "vipLottery";//直接到达列表页

    /**
     * This address is built from the production host only, so it does not follow URL_HOST_QA.
     */
    public static final String DIRECT_TO_USERCENTER = URL_HOST_OL + "/android/ucenter";//点击进入用户中心界面

    /**
     * A nested enum in an interface is implicitly static.
     */
    public static enum BDVipFragmentType {
        home, limited, discount
    }

}
