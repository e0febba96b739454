/*
 * Sends one POST that binds a user to the app's push channel. Caller values and fixed constants
 * from Define go into a request body, which is posted to a URL built from the mall dispatcher
 * address and the bind-channel API path. The response is parsed as BindUserChannelInfoData.
 */
package com.baidu.vip.model.api;

import com.baidu.vip.model.ApiCallback;
import com.baidu.vip.model.ApiResponse;
import com.baidu.vip.model.BaseApi;
import com.baidu.vip.model.BindUserChannelInfoData;
import com.baidu.vip.model.HttpManager;
import com.baidu.vip.model.RequestBodyBuilder;
import com.baidu.vip.util.Define;
import com.baidu.vip.util.UrlManager;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 推送相关接口
 */
public class PushApi extends BaseApi {

    /**
     *  绑定用户和应用推送通道
     * @param cause
     * @param pushChannelId
     * @param pushSwitch
     * @param pushUserId
     * @param status
     * @param userId
     * @param deviceId
     * @param releaseChannel
     * @param channelCode
     * @param apiCallback
     */
    public void bindUserChannelInfo(int cause, String pushChannelId, int pushSwitch, String pushUserId, int status,
                                    String userId, String deviceId, String releaseChannel, String channelCode,
                                    ApiCallback<BindUserChannelInfoData> apiCallback) {
        // Device token, map area, platform and user area come from constants, not parameters. The
        // reported version is the literal "2.2.4" rather than a value read at runtime, so changing
        // it means editing this string.
        RequestBodyBuilder requestBodyBuilder = new RequestBodyBuilder().cause(cause).deviceToken(Define.BIND_USER_CHANNEL_INFO_DEVICE_TOKEN)
                .mapAreaId(Define.BIND_USER_CHANNEL_INFO_MAP_AREA_ID).platform(Define.BIND_USER_CHANNEL_INFO_PLATFORM).pushChannelId(pushChannelId)
                .pushSwitch(pushSwitch).pushUserId(pushUserId).releaseChannel(releaseChannel).status(status)
                .userAreaId(Define.BIND_USER_CHANNEL_USER_AREA_ID).userId(userId).version("2.2.4")
                .channelCode(channelCode).deviceId(deviceId);
        Type type = new TypeToken<ApiResponse<BindUserChannelInfoData>>(){}.getType();

        // Unlike the CMS queries in UpgradeApi and ApkDownloadUrlApi, this call passes true as the
        // last argument to HttpManager.post. The builder, tag, callback and response type are
        // passed the same way.
        HttpManager.post(buildUrl(UrlManager.getMallDispatcher(), Define.API_HB_DATA_BIND_USER_CHANNEL_INFO), requestBodyBuilder, getTag(null), apiCallback, type, true);
    }
}
