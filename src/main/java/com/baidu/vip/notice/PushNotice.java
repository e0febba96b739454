package com.baidu.vip.notice;

/**
 * Kept by the partial version's web screens; they ask nothing of it.
 */
public class PushNotice {
}
