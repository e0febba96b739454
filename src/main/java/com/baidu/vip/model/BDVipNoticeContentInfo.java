package com.baidu.vip.model;

/**
 * A push message's custom content: the type of page that opening the notice shows, its url, and
 * the picture shown in the notice; filled in by deserialization.
 */
public class BDVipNoticeContentInfo {
    private String type;
    private String url;
    private String image;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

}
