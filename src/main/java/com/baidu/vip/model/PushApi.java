/*
 * Sends a user's push channel registration to the server. bindUserChannelInfo fills a request body
 * from its arguments plus fixed constants and a fixed version string. It then posts the body
 * through HttpManager, with the result typed as an ApiResponse of BindUserChannelInfoData.
 */
package com.baidu.vip.model;

import com.baidu.vip.util.Define;
import com.baidu.vip.util.UrlManager;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PushApi extends BaseApi {

    /**
     * 上传用户 CLIENTID 等信息
     */
    public void bindUserChannelInfo(
            int cause,
            String pushChannelId,
            int pushSwitch,
            String pushUserId,
            int status,
            String userId,
            String deviceId,
            String releaseChannel,
            String channelCode,
            ApiCallback<BindUserChannelInfoData> callback) {

        RequestBodyBuilder requestBody = new RequestBodyBuilder()
                .cause(cause).deviceToken(Define.BIND_USER_CHANNEL_INFO_DEVICE_TOKEN).mapAreaId(Define.BIND_USER_CHANNEL_INFO_MAP_AREA_ID)
                .platform(Define.BIND_USER_CHANNEL_INFO_PLATFORM).pushChannelId(pushChannelId)
                .pushSwitch(pushSwitch).pushUserId(pushUserId)
                .releaseChannel(releaseChannel).status(status)
                .userAreaId(Define.BIND_USER_CHANNEL_USER_AREA_ID).userId(userId)
                .version("2.2.2")
                .channelCode(channelCode).deviceId(deviceId);
        // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson in
        // ObjectRequest can build the nested ApiResponse type.
        Type type = new TypeToken<ApiResponse<BindUserChannelInfoData>>() {
        }.getType();
        // The URL joins the base from UrlManager with the bind path. The null tag resolves to this
        // PushApi instance, so passing this instance to cancelAll drops the request.
        HttpManager.post(buildUrl(UrlManager.getMallDispatcher(), Define.API_HB_DATA_BIND_USER_CHANNEL_INFO), requestBody, getTag(null), callback, type, true);
    }


}
