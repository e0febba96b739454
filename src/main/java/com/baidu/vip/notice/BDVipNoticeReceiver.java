/*
 * Connects the app to the push service. init starts the service with the API key. onBind stores
 * the device's channel and user ids, then reports them to the server with the login state, device
 * id and package channel. onMessage turns a message's JSON into a NotificationData and posts it as
 * a notice. The unbind and system-notification callbacks do nothing.
 */
package com.baidu.vip.notice;

import android.app.Activity;
import android.content.Context;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushMessageReceiver;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.vip.model.NotificationData;
import com.baidu.vip.model.PushApi;
import com.baidu.vip.util.BDVipAPPInfo;
import com.baidu.vip.util.Define;
import com.baidu.vip.util.JsonUtilAlternative;
import com.baidu.vip.util.NotificationProxy;
import com.baidu.vip.util.Util;

/**
 * Receives the push service's answers: the channel that this device is bound to, which is kept and
 * sent to the server, and the messages that the server sends, which are posted as notices.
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
        // A non-zero errorCode means the bind failed: nothing is stored or sent, and nothing here
        // retries it.
        if (errorCode == 0) {
            // The ids are kept on the device before the server call, so they are saved even if the
            // report fails.
            Util.setBindPushInfo(context, channelId, userId);
            SapiAccountManager accountManager = SapiAccountManager.getInstance();
            // Reports the bind with the start-app cause and the push-enabled flag. The login state
            // comes from isLogin, and the uid from the account session. The package channel is
            // also sent, and the last argument is null.
            new PushApi().bindUserChannelInfo(Define.BIND_USER_CHANNEL_INFO_CAUSE_START_APP, channelId,
                    Define.PUSH_ENABLE, userId,
                    accountManager.isLogin() ? Define.PUSH_STATUS_LOGIN : Define.PUSH_STATUS_UNLOGIN,
                    accountManager.getSession("uid"), Util.getDeviceId(context),
                    Define.BIND_USER_CHANNEL_RELEASE_CHANNEL, BDVipAPPInfo.channel(context), null);
        }
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
    }

    @Override
    public void onMessage(Context context, String message, String customContentString) {
        // The message body is parsed as a NotificationData's JSON; the custom content string is
        // never read.
        NotificationProxy.notify(context, JsonUtilAlternative.fromJson(message, NotificationData.class).get());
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
