package com.baidu.vip.model;

/**
 * The root of a parsed server answer; it carries the tag of the request that fetched it.
 */
public abstract class AbstractApiResponse {

    private transient Object tag;

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
