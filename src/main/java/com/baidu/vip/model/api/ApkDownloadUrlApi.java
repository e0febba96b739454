/*
 * Requests the APK download-link configuration as CMS page data. It builds a POST body for a fixed
 * page code, with page time 0 and a used flag of "false", and hands it to HttpManager, which
 * reports the parsed result through the callback.
 */
package com.baidu.vip.model.api;

import com.baidu.vip.model.ApiCallback;
import com.baidu.vip.model.ApiResponse;
import com.baidu.vip.model.BaseApi;
import com.baidu.vip.model.CmsData;
import com.baidu.vip.model.HttpManager;
import com.baidu.vip.model.RequestBodyBuilder;
import com.baidu.vip.util.UrlManager;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Apk下载地址配置
 */
public class ApkDownloadUrlApi extends BaseApi {

    public void queryDownloadUrl(ApiCallback<CmsData> apiCallback) {

        RequestBodyBuilder requestBodyBuilder = new RequestBodyBuilder().pageCode("vip_channel_link_crossreference").checkPageTime(String.valueOf(0))
                .isUsed(String.valueOf(false));
        // The anonymous TypeToken subclass keeps the generic argument, so Gson parses
        // ApiResponse<CmsData> instead of a raw type.
        Type type = new TypeToken<ApiResponse<CmsData>>() {
        }.getType();

        HttpManager.post(UrlManager.getDownloadUrlConfigUrl(), requestBodyBuilder, getTag(null), apiCallback, type, false);
    }
}
