/*
 * Holds the share fields that Gson fills from the page's JSON. There are no setters, so code
 * outside this package reads the fields only through the getters. A key missing from the JSON
 * leaves its field null.
 */
package com.baidu.vip.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 页面同步过来的分享信息 {title, desc, url, img, key}
 */
public class BDVipShareInfo {

    @SerializedName("title")
    @Expose
    String title;

    @SerializedName("desc")
    @Expose
    String desc;

    @SerializedName("url")
    @Expose
    String url;

    @SerializedName("img")
    @Expose
    String img;

    @SerializedName("key")
    @Expose
    String key;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public String getImg() {
        return img;
    }

    public String getKey() {
        return key;
    }
}
