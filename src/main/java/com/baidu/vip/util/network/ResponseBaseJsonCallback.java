/*
 * Adds a parse-error hook that forwards only its message to onError.
 */
package com.baidu.vip.util.network;

public abstract class ResponseBaseJsonCallback extends ResponseCallback {

	public void onJsonParseError(String errorMessage, Throwable exception) {
		onError(errorMessage);
	}

}
