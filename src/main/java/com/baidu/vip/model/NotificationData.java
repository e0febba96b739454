package com.baidu.vip.model;

/**
 * A push message: the notice's title and text, and the page that opening it shows.
 */
public class NotificationData {
    private String title;
    private String description;
    private BDVipNoticeContentInfo customContent;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public BDVipNoticeContentInfo getCustomContent() {
        return customContent;
    }
}
