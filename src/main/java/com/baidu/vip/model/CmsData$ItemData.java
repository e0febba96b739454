package com.baidu.vip.model;

/**
 * Common CMS item. customMap holds the data specific to each slot.
 */
public class CmsData$ItemData<T> {
    public String title;
    public String subTitle;
    public String text;
    public String order;
    public String linkUrl;
    public T customMap;
}
