package com.baidu.vip.model;

/**
 * Notice content holding only a type and a url, filled in by deserialization.
 */
public class BDVipNoticeContentInfo {
    private String type;
    private String url;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

}
