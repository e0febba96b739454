/*
 * Gson model for a hot-keyword reply: the "hotKey" array of objects that each carry a "keyword"
 * string, plus the "num" and "page_size" integers. Fields missing from the JSON stay null or zero.
 */
package com.baidu.vip.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BDVipHotContent {
    @SerializedName("hotKey")
    @Expose
    ArrayList<HotKey> hotkeys;

    @SerializedName("num")
    @Expose
    int num;

    @SerializedName("page_size")
    @Expose
    int pageSize;

    public BDVipHotContent() {
    }

    public ArrayList<HotKey> getHotkeys() {
        return hotkeys;
    }

    public int getNum() {
        return num;
    }

    public int getPageSize() {
        return pageSize;
    }


    static class HotKey {
        @SerializedName("keyword")
        @Expose
        String keyword;
    }

}
