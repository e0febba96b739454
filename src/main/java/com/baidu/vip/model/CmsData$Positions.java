package com.baidu.vip.model;

/**
 * The named CMS slots. Any slot may be null when it is absent.
 */
public class CmsData$Positions {

    public CmsData$AdvInfo advInfo;

    public CmsData$ChannelDownloadUrl crossReference;

    public CmsData$NewVerInfo newVersionInfo;
}
