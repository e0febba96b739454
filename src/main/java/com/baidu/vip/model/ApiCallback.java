package com.baidu.vip.model;

/**
 * 第二层Callback，针对标准服务器结果回调的进一步封装
 */
public abstract class ApiCallback<T> extends Callback<ApiResponse<T>> {

}
