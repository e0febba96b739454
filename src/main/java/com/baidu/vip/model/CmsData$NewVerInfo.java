package com.baidu.vip.model;

/**
 * Version-info slot. Each item carries a version custom map.
 */
public class CmsData$NewVerInfo {
    public CmsData$ItemData<CmsData$VersionCustomMap>[] items;
}
