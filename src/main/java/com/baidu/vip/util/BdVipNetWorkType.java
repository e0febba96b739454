/*
 * Lists the network kinds the app tells apart, with unknown first.
 */
package com.baidu.vip.util;

public enum BdVipNetWorkType {
    TYPE_UNKNOWN, TYPW_WIFI, TYPE_2G, TYPE_3G, TYPE_4G;
}
