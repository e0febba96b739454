/*
 * Receives the raw response body as text; there is no parse-error hook.
 */
package com.baidu.vip.util.network;

/**
 * 文本请求结果回调
 */
public abstract class ResponseStringCallback extends ResponseCallback {

	public abstract void onResponseSuccess(String content);

}
