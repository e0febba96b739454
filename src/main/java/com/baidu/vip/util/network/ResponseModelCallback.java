/*
 * Receives a status-0 response's data converted to T; conversion failures reach onModelParseError.
 */
package com.baidu.vip.util.network;

/**
 * json对象实体请求结果回调
 */
public abstract class ResponseModelCallback<T> extends ResponseBaseJsonCallback {

	public abstract void onResponseSuccess(T object);

	public void onModelParseError(String errorMessage, Throwable exception) {
		onError(errorMessage);
	}

}
