/*
 * Builds Volley requests from a URL, a parameter map and options, sends them on the shared queue
 * and routes results to the caller's callback. Every public request method funnels into
 * requestNetworkInner. It puts parameters in the query string for GET or the body for POST,
 * optionally adds screen width and height, then sets compression, tag, context, user agent and
 * cookies. A VolleyResponseListenerAdapter turns Volley results into callback methods; string
 * requests run synchronously here, JSON and model requests asynchronously.
 * VolleyCacheAdapter.initCache must have run before any request.
 */
package com.baidu.vip.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.baidu.vip.BDVipAppHelper;
import com.baidu.vip.util.BDVipUtil;
import com.baidu.vip.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NetWorkUtil {

	/**
	 * Cancels every queued request carrying this tag; requests sent with an empty tag get none and
	 * cannot be cancelled this way.
	 */
	public static void cancelNetworkRequest(String tag) {
		VolleyCacheAdapter.getRequestQueue().cancelAll(tag);
	}

	/**
	 * Blocks the calling thread until the response or error arrives, then runs the callback on
	 * that same thread before returning.
	 */
	public static void requestNetworkStringSync(Context context, String uri, Map<String, String> params,
			ResponseStringCallback responseCallback, String reqTag, ExtraArgs extraArg) {
		requestNetworkStringSync(context, false, uri, params, responseCallback, reqTag, extraArg);
	}

	public static void requestNetworkStringSync(Context context, boolean isPost, String uri, Map<String, String> params,
			ResponseStringCallback responseCallback, String reqTag, ExtraArgs extraArg) {
		requestNetworkStringInner(context, uri, params, responseCallback, reqTag, extraArg, false, isPost);
	}

	private static void requestNetworkStringInner(Context context, String uri, Map<String, String> params,
			ResponseStringCallback responseCallback, String reqTag, ExtraArgs extraArg, boolean isAsync, boolean isPost) {
		VolleyResponseListenerAdapter<String> adapter = new VolleyResponseListenerAdapter<String>();
		adapter.setCallback(responseCallback);
		requestNetworkInner(context, uri, params, adapter, reqTag, extraArg, false, isAsync, isPost);
	}
	
	private static void requestNetworkJsonObjectInner(Context context, String uri, Map<String, String> params,
			ResponseJsonObjectCallback responseCallback, String reqTag, ExtraArgs extraArg, boolean isAsync, boolean isPost) {
		VolleyResponseListenerAdapter<JSONObject> adapter = new VolleyResponseListenerAdapter<JSONObject>();
		adapter.setCallback(responseCallback);
		requestNetworkInner(context, uri, params, adapter, reqTag, extraArg, true, isAsync, isPost);
	}

	public static void requestNetworkJsonObjectAsync(Context context, String uri, Map<String, String> params,
			ResponseJsonObjectCallback responseCallback, String reqTag, ExtraArgs extraArg) {
		requestNetworkJsonObjectAsync(context, false, uri, params, responseCallback, reqTag, extraArg);
	}

	public static void requestNetworkJsonObjectAsync(Context context, boolean isPost, String uri,
			Map<String, String> params, ResponseJsonObjectCallback responseCallback, String reqTag, ExtraArgs extraArg) {
		requestNetworkJsonObjectInner(context, uri, params, responseCallback, reqTag, extraArg, true, isPost);
	}

	public static <T> void requestNetworkModelAsync(Context context, String uri, Map<String, String> params,
			Class<T> clazz, ResponseModelCallback<T> responseCallback, String reqTag, ExtraArgs extraArgs) {
		requestNetworkModelAsync(context, false, uri, params, clazz, responseCallback, reqTag, extraArgs);
	}

	public static <T> void requestNetworkModelAsync(Context context, boolean isPost, String uri,
			Map<String, String> params, Class<T> clazz, ResponseModelCallback<T> responseCallback, String reqTag,
			ExtraArgs extraArgs) {
		requestNetworkModelInner(context, uri, params, clazz, responseCallback, reqTag, extraArgs, true, isPost);
	}

	private static <T> void requestNetworkModelInner(Context context, String uri, Map<String, String> params,
			Class<T> clazz, ResponseModelCallback<T> responseCallback, String reqTag, ExtraArgs extraArgs,
			boolean isAsync, boolean isPost) {
		// A raw adapter is used because its type parameter is not tied to T; it receives a
		// JSONObject and converts the data field to clazz.
		VolleyResponseListenerAdapter adapter = new VolleyResponseListenerAdapter();
		adapter.setCallback(responseCallback, clazz);
		requestNetworkInner(context, uri, params, adapter, reqTag, extraArgs, true, isAsync, isPost);
	}

	/**
	 * Leaves the URL ready for more query pairs: "a" becomes "a?", "a?x=1" becomes "a?x=1&", "a?"
	 * stays unchanged; with isDeviceParam and a 1080x1920 screen, "a" becomes
	 * "a?s_width=1080&s_height=1920".
	 */
	private static StringBuilder initUrlWithArgs(String uri, boolean isDeviceParam) {
		StringBuilder stringBuilder = new StringBuilder(uri);
		if (uri.contains("?")) {
			if (!uri.endsWith("?"))
				stringBuilder.append("&");
		} else
			stringBuilder.append("?");
		if (isDeviceParam) {
			int[] screenWh = BDVipAppHelper.getInstance().getScreenWh();
			stringBuilder.append("s_width=").append(screenWh[0]).append("&");
			stringBuilder.append("s_height=").append(screenWh[1]);
		}
		return stringBuilder;
	}

	/**
	 * Writes into the caller's map, so a map passed for a POST comes back holding s_width and
	 * s_height.
	 */
	private static void initWithDeviceArgs(Map<String, String> params) {
		int[] screenWh = BDVipAppHelper.getInstance().getScreenWh();
		params.put("s_width", String.valueOf(screenWh[0]));
		params.put("s_height", String.valueOf(screenWh[1]));
	}

	private static void requestNetworkInner(Context context, String uri, Map<String, String> params,
			VolleyResponseListenerAdapter adapter, String reqTag, ExtraArgs extraArg, boolean forJson, boolean isAsync,
			boolean isPost) {
		boolean isDeviceParam = extraArg != null ? extraArg.isRelatedDevice : ExtraArgs.getDefaultRelatedDevice();
		if (!isPost) {
			// With no parameters the URL changes only when device parameters are on; otherwise it
			// is sent as given.
			if (params == null || params.isEmpty()) {
				if (isDeviceParam) {
					uri = initUrlWithArgs(uri, true).toString();
				}
			} else {
				// Each entry is prefixed with "&" and its value URL-encoded; with device parameters
				// off the URL gets "?&" or "&&".
				StringBuilder sb = initUrlWithArgs(uri, isDeviceParam);
				for (Map.Entry<String, String> entry : params.entrySet()) {
					sb.append("&").append(entry.getKey()).append("=").append(Uri.encode(entry.getValue()));
				}
				uri = sb.toString();
			}
		} else {
			// A null map is replaced by an empty one so device parameters can be added and the
			// body built from it.
			if (params == null)
				params = new HashMap<String, String>();
			if (isDeviceParam) {
				initWithDeviceArgs(params);
			}
		}
		
		// synchronous requests deliver their result through a future instead of the adapter
		RequestFuture future = isAsync ? null : VolleyCacheAdapter.getRequestFuture();
		Request<?> request;
		// JSON requests carry the parameter map as a JSON object body when posting and no body for
		// GET; string POSTs hand the map to setCustomParams.
		if (forJson) {
			request = new JsonObjectRequest(uri, isPost ? new JSONObject(params) : null,
					isAsync ? adapter : (Response.Listener<JSONObject>) future,
					isAsync ? adapter : (Response.ErrorListener) future);
		} else {
			if(isPost){
				request = new StringRequest(Request.Method.POST, uri, isAsync ? adapter : (Response.Listener<String>) future,
						isAsync ? adapter : (Response.ErrorListener) future).setCustomParams(params);
			}else{
				request = new StringRequest(uri, isAsync ? adapter : (Response.Listener<String>) future,
						isAsync ? adapter : (Response.ErrorListener) future);
			}
		}

		// Each option comes from extraArg when given, otherwise from the ExtraArgs defaults.
		request.setSupportZip(extraArg != null ? extraArg.isZip : ExtraArgs.getDefaultZip());
		if (!StringUtil.isEmpty(reqTag))
			request.setTag(reqTag);
		request.setContext(context);
		request.setUserAgent(BDVipUtil.getUA(context));

		boolean supportCookie = extraArg != null ? extraArg.isSupportCookie : ExtraArgs.getDefaultSupportCookie();
		// A custom cookie from extraArg is applied only when cookies are on; with cookies off it
		// is ignored even if set.
		if (supportCookie) {
			request.setSupportCookie(true).setCookieUrl("http://cookies.example");
			String customCookie = (extraArg != null) ? extraArg.customCookie : null;
			if (!StringUtil.isEmpty(customCookie)) {
				request.setCustomCookie(customCookie);
			}
		}

		// Async requests return at once; results reach the adapter through the listeners set
		// above.
		if (isAsync) {
			VolleyCacheAdapter.getRequestQueue().add(request);
		} else {
			future.setRequest(VolleyCacheAdapter.getRequestQueue().add(request));
			try {
				// get waits with no timeout; interruption, a failed request or an exception thrown
				// from a string success callback is wrapped in a VolleyError and sent to
				// onErrorResponse.
				adapter.onResponse(future.get());
			} catch (Throwable e) {
				adapter.onErrorResponse(new VolleyError(e));
			}
		}
	}

	/**
	 * True only when Wi-Fi info exists and reports connected; a missing connectivity service or
	 * missing Wi-Fi info gives false.
	 */
	public static boolean isWifiEnable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager == null ? null : manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return !(networkInfo == null || !networkInfo.isConnected());
	}

}
