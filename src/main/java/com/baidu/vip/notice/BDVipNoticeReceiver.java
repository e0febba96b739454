package com.baidu.vip.notice;

import android.app.Activity;
import android.content.Context;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.baidu.vip.util.Util;

/**
 * Receives the push service's answers: the channel that this device is bound to, and the notices
 * that the server sends.
 */
public class BDVipNoticeReceiver extends PushMessageReceiver {

    static final String PUSH_API_KEY = "YOUR_PUSH_API_KEY";

    /**
     * Starts the push service; its bind result arrives in {@link #onBind}.
     */
    public static void init(Activity activity) {
        PushManager.startWork(activity.getApplicationContext(), PushConstants.LOGIN_TYPE_API_KEY, PUSH_API_KEY);
    }

    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId,
            String requestId) {
        if (errorCode == 0) {
            Util.setBindPushInfo(context, channelId, userId);
        }
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
    }

    @Override
    public void onMessage(Context context, String message, String customContentString) {
    }

    @Override
    public void onNotificationArrived(Context context, String title, String description,
            String customContentString) {
    }

    @Override
    public void onNotificationClicked(Context context, String title, String description,
            String customContentString) {
    }
}
