package com.baidu.vip.model;

/**
 * Pairs a channel name with its link.
 */
public class CmsData$ChannelDownloadUrlCustomMap {
    public String channel;
    public String link;
}
