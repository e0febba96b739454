package com.baidu.vip.model;

/**
 * One entry of a request body's config list; nothing fills it yet.
 */
public class ConfigRequest {
}
