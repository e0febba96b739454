package com.baidu.vip.model;

/**
 * Advert fields as the CMS sends them. All of them are strings.
 */
public class CmsData$AdvVersionCustomMap {
    public String imageUrl;
    public String begin;
    public String end;
    public String redirectUrl;
}
