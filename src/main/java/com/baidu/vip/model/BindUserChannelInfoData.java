package com.baidu.vip.model;

/**
 * The data of the server's answer to a push channel bind; nothing in it is read.
 */
public class BindUserChannelInfoData {
}
