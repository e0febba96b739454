package com.baidu.vip.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model for the suggestion response; the list comes from the JSON field "s".
 */
public class BDVipSugContent {

    public ArrayList<String> getSugContent() {
        return sugContent;
    }

    @Expose
    @SerializedName("s")
    ArrayList<String> sugContent;
}
