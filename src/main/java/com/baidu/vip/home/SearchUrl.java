/*
 * Search box settings from the home JSON's search object: the display text and four URLs for box,
 * hot, history and suggestion searches, read through getters.
 */
package com.baidu.vip.home;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 搜索框
 *
 */
public class SearchUrl {

    @SerializedName("text")
    @Expose
    String text;

    @SerializedName("box-search-url")
    @Expose
    String searchBox;

    @SerializedName("hot-search-url")
    @Expose
    String searchHot;

    @SerializedName("his-search-url")
    @Expose
    String searchHis;

    @SerializedName("sug-search-url")
    @Expose
    String searchSug;

    public String getText() {
        return text;
    }

    public String getSearchBox() {
        return searchBox;
    }

    public String getSearchHot() {
        return searchHot;
    }

    public String getSearchHis() {
        return searchHis;
    }

    public String getSearchSug() {
        return searchSug;
    }
}
