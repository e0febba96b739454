/*
 * Translates Volley results into ResponseCallback calls: text goes straight to a string callback,
 * while JSON is read as a status envelope whose data reaches a JSON or model callback and whose
 * nonzero status becomes a server error. A setCallback must be called before the request is sent,
 * or results are dropped.
 */
package com.baidu.vip.util.network;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.vip.util.JsonUtil;

import org.json.JSONObject;

class VolleyResponseListenerAdapter<T> implements Response.ErrorListener, Response.Listener<T> {

	private ResponseCallback mCallback;
	private Class<T> clazz;

	public void setCallback(ResponseModelCallback responseCallback, Class<T> clazz) {
		mCallback = responseCallback;
		this.clazz = clazz;
	}

	public void setCallback(ResponseJsonObjectCallback responseCallback) {
		mCallback = responseCallback;
	}

	public void setCallback(ResponseStringCallback responseCallback) {
		mCallback = responseCallback;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Parse errors reach only JSON-based callbacks; a string callback gets no notice of them.
		if (error instanceof ParseError) {
			if (mCallback != null && (mCallback instanceof ResponseBaseJsonCallback)) {
				((ResponseBaseJsonCallback) mCallback).onJsonParseError(error.getMessage(), error.fillInStackTrace());
			}
		} else if (mCallback != null) {
			// When the server replied, its body bytes, decoded with the platform charset, are
			// passed instead of the error text.
			if (error.networkResponse != null)
				mCallback.onNetworkError(new String(error.networkResponse.data));
			else
				mCallback.onNetworkError(error.getMessage());
		}
	}

	@Override
	public void onResponse(T response) {
		if (response instanceof String) {
			if (mCallback instanceof ResponseStringCallback)
				((ResponseStringCallback) mCallback).onResponseSuccess((String) response);
		} else if (response instanceof JSONObject) {
			JSONObject jsonRootObject = (JSONObject) response;
			try {
				// Status 0 means success; for example {"status":3,"statusInfo":"busy"} calls
				// onServerError(3, "busy").
				int status = jsonRootObject.getInt("status");
				if (0 == status) {
					if (mCallback != null) {
						if (mCallback instanceof ResponseModelCallback) {
							String jsonData = jsonRootObject.getString("data");
							Object obj = JsonUtil.convertStringToObject(jsonData, clazz);
							((ResponseModelCallback) mCallback).onResponseSuccess(obj);
						} else if (mCallback instanceof ResponseJsonObjectCallback) {
							((ResponseJsonObjectCallback) mCallback).onResponseSuccess(jsonRootObject
									.getJSONObject("data"));
						}
					}
				} else {
					if (mCallback != null)
						mCallback.onServerError(status, jsonRootObject.getString("statusInfo"));
				}
			} catch (Throwable t) {
				// Missing fields, a failed conversion or an exception thrown inside a success
				// callback all land here and go to the parse-error hook matching the callback's
				// type.
				if (mCallback != null) {
					if (mCallback instanceof ResponseModelCallback) {
						((ResponseModelCallback) mCallback).onModelParseError(t.getMessage(), t);
					} else if (mCallback instanceof ResponseJsonObjectCallback) {
						((ResponseJsonObjectCallback) mCallback).onJsonParseError(t.getMessage(), t);
					}
				}
			}
		}
	}
}
