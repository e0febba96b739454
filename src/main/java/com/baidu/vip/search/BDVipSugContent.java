package com.baidu.vip.search;

import com.baidu.vip.util.JsonUtil;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Gson model for the suggestion response; the list comes from the JSON field "s".
 */
public class BDVipSugContent {

    /**
     * The suggestions of a JSONP answer: the JSON inside the callback's wrapper, up to its last ")".
     */
    public static BDVipSugContent parseJsonp(String jsonp) {
        String json = jsonp.substring(jsonp.indexOf("(") + 1, jsonp.lastIndexOf(")"));
        return (BDVipSugContent) JsonUtil.convertStringToObject(json, new TypeToken<BDVipSugContent>() {
        }.getType());
    }

    public ArrayList<String> getSugContent() {
        return sugContent;
    }

    @Expose
    @SerializedName("s")
    ArrayList<String> sugContent;
}
