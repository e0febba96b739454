/*
 * Holds the production and debug base addresses, two host strings, and the request code for the
 * form page.
 */
package com.baidu.vip.util;

public class BDVipConstants {
    public static final String VIP_URL = "http://vip.baidu.com";
    public static final String VIP_DEBUG_URL = "http://test-server.example:8008";
    public static final String BAIDU_HOST = ".baidu.com";
    public static final String VIP_HOST = "vip.baidu.com";

    public static final int FORMPAGE_REQUEST_CODE = 0x0065; // formpage 请求
}
