/*
 * Builds GET URLs for the home, super-discount, category and preferential listings, and sends each
 * through ApiClient. The parsed response is typed as ApiResponse<HomeItemData>. Each method starts
 * from a base URL, lets initUrlWithArgs add the query separator and, for fixed endpoints, the
 * screen size, then appends its own parameters. Values are appended as given, without encoding.
 */
package com.baidu.vip.model.api;

import com.baidu.vip.DeviceInfo;
import com.baidu.vip.model.ApiCallback;
import com.baidu.vip.model.ApiResponse;
import com.baidu.vip.model.BaseApi;
import com.baidu.vip.model.HomeItemData;
import com.baidu.vip.net.ApiClient;
import com.baidu.vip.util.CommonParams;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 首页相关接口
 */
public class HomeApi extends BaseApi {

    /**
     * Ensures the URL is ready for more parameters. "a?x=1" gets "&", "a" gets "?", and "a?" is
     * left as is. With needScaleFactor it then adds s_width and s_height from the device's screen
     * resolution, taking index 0 as width and index 1 as height. Callers always append
     * "&name=value" next, so "a" with a 1080x1920 screen becomes
     * "a?s_width=1080&s_height=1920&landPage=x", and without the screen size "a?&landPage=x".
     */
    private static StringBuilder initUrlWithArgs(String url, boolean needScaleFactor) {
        StringBuilder builder = new StringBuilder(url);
        if (url.contains("?")){
            if(!url.endsWith("?")){
                builder.append("&");
            }
        } else {
            builder.append("?");
        }
        if (needScaleFactor ) {
            int[] resolution = DeviceInfo.getInstance().getScreenResolution();
            builder.append("s_width=").append(resolution[0]).append("&").append("s_height=").append(resolution[1]);
        }
        return builder;
    }
    /**
     * 获取首页信息
     */
    public void getHomeList(String landPage, ApiCallback<HomeItemData> apiCallback) {
        Type type = new TypeToken<ApiResponse<HomeItemData>>(){}.getType();
        String webCmsHost = CommonParams.getHomeListUrl();
        StringBuilder url = initUrlWithArgs(webCmsHost, true);
        url.append("&").append("landPage").append("=").append(landPage);
        ApiClient.get(url.toString(), getTag(null), apiCallback, type, false);
    }

    public void getSuperDiscounts(String landPage, ApiCallback<HomeItemData> apiCallback) {
        Type type = new TypeToken<ApiResponse<HomeItemData>>(){}.getType();
        String webCmsHost = CommonParams.getSuperDiscountsUrl();
        StringBuilder url = initUrlWithArgs(webCmsHost, true);
        url.append("&").append("landPage").append("=").append(landPage);
        ApiClient.get(url.toString(), getTag(null), apiCallback, type, false);
    }

    /**
     * The link comes from the caller, so no screen size is added and only the page and last-id
     * parameters are appended.
     */
    public void getCategoryListInfo(String link, String landPage, String lastID, ApiCallback<HomeItemData> apiCallback) {
        Type type = new TypeToken<ApiResponse<HomeItemData>>(){}.getType();
        StringBuilder url = initUrlWithArgs(link, false);
        url.append("&").append("landPage").append("=").append(landPage);
        url.append("&").append("lastid").append("=").append(lastID);
        ApiClient.get(url.toString(), getTag(null), apiCallback, type, false);
    }

    /**
     * Same as the overload above, with ptype and tabid also appended, before lastid.
     */
    public void getCategoryListInfo(String link, String landPage, String ptype, String tabId, String lastID, ApiCallback<HomeItemData> apiCallback) {
        Type type = new TypeToken<ApiResponse<HomeItemData>>(){}.getType();
        StringBuilder url = initUrlWithArgs(link, false);
        url.append("&").append("landPage").append("=").append(landPage);
        url.append("&").append("ptype").append("=").append(ptype);
        url.append("&").append("tabid").append("=").append(tabId);
        url.append("&").append("lastid").append("=").append(lastID);
        ApiClient.get(url.toString(), getTag(null), apiCallback, type, false);
    }

    public void getPreferentials(String landPage, ApiCallback<HomeItemData> apiCallback) {
        Type type = new TypeToken<ApiResponse<HomeItemData>>(){}.getType();
        // Uses the preferentials endpoint with the screen size added, and sends ptype and lastid
        // as the fixed values 2 and 0.
        StringBuilder url = initUrlWithArgs(CommonParams.getPreferentialsUrl(), true);
        url.append("&").append("landPage").append("=").append(landPage);
        url.append("&").append("ptype").append("=").append(2);
        url.append("&").append("lastid").append("=").append(0);
        ApiClient.get(url.toString(), getTag(null), apiCallback, type, false);
    }
}
