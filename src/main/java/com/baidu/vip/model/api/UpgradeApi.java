/*
 * Asks the CMS for Android upgrade information with the same request shape as the download-link
 * query. Only the page code and the target URL differ, and the parsed CmsData is delivered through
 * the callback.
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
 * 升级相关接口
 */
public class UpgradeApi extends BaseApi {

    public void queryNewVersionInfo(ApiCallback<CmsData> apiCallback) {

        RequestBodyBuilder requestBodyBuilder = new RequestBodyBuilder().pageCode("vip_upgrade_android").checkPageTime(String.valueOf(0))
                .isUsed(String.valueOf(false));
        Type type = new TypeToken<ApiResponse<CmsData>>() {
        }.getType();

        // The URL comes from UrlManager, not buildUrl, and the last argument is false, as in the
        // download-link query.
        HttpManager.post(UrlManager.getUpgradeInfoUrl(), requestBodyBuilder, getTag(null), apiCallback, type, false);
    }
}
