package com.baidu.vip.notice;

/**
 * Kept by the web and mall info screens in activity/; they ask nothing of it.
 */
public class PushNotice {
}
