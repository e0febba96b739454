package com.baidu.vip.model;

/**
 * The advert slot: a list of items, each with an advert custom map.
 */
public class CmsData$AdvInfo {
    public CmsData$ItemData<CmsData$AdvVersionCustomMap>[] items;
}
