/*
 * A plain holder for an advertisement's image, link and a begin and end value kept as longs.
 */
package com.baidu.vip.model;

public class AdvInfoData {
    public String imageUrl;
    public long begin;
    public long end;
    public String linkUrl;
}
