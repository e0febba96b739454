/*
 * Network and server error hooks default to the no-op onError, so overriding onError alone covers
 * both.
 */
package com.baidu.vip.util.network;

public abstract class ResponseCallback {

	public void onNetworkError(String errorMessage) {
		onError(errorMessage);
	}

	public void onServerError(int statusCode, String errorInfo) {
		onError(errorInfo);
	}

	public void onError(String errorMess) {

	}
}
