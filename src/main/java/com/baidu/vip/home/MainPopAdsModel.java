/*
 * Popup ad data from the home JSON's popAds object: a link url and an image, filled through Gson
 * field names.
 */
package com.baidu.vip.home;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 首页弹窗广告数据
 */
public class MainPopAdsModel {
    @SerializedName("url")
    @Expose
    String url;

    @SerializedName("img")
    @Expose
    String img;
}
