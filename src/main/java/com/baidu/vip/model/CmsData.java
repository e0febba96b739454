package com.baidu.vip.model;

/**
 * CMS page response. Each slot is reached through positions.
 */
public class CmsData extends ApiResponse {
    public String pageId;
    public String pageCode;
    public String pageTime;
    public String timestamp;
    public CmsData$Positions positions;
}
