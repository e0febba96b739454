package com.baidu.vip.model;

/**
 * Cross-reference slot that lists a download link for each channel.
 */
public class CmsData$ChannelDownloadUrl {
    public CmsData$ItemData<CmsData$ChannelDownloadUrlCustomMap>[] items;
}
