/*
 * Receives the data object of a JSON response whose status is 0.
 */
package com.baidu.vip.util.network;

import org.json.JSONObject;

/**
 * 请求结果回调类
 */
public abstract class ResponseJsonObjectCallback extends ResponseBaseJsonCallback {

	public abstract void onResponseSuccess(JSONObject jsonObject);

}
