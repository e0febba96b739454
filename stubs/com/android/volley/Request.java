/*
 * Stand-in for com.android.volley.Request as the maker's modified Volley has it, not that library:
 * it takes the place of the served Volley 1.0.19 class of the same name, whose other classes (the
 * queue, its dispatchers, the networks, JsonRequest, ...) run requests through the members here.
 * Written from the app's calls and from what the served classes call (read with javap).
 * The modified Volley's members: setSupportZip, setContext, setUserAgent, setSupportCookie,
 * setCookieUrl, setCustomCookie. getHeaders() sends the user agent, the CookieManager's cookies for
 * the cookie URL (else the request URL) with the custom cookie, and asks for gzip where the request
 * class decodes its answer through handleResponse(), which also keeps the answer's Set-Cookie.
 */
package com.android.volley;

import android.content.Context;
import android.net.Uri;
import android.webkit.CookieManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

public abstract class Request<T> implements Comparable<Request<T>> {

	public interface Method {
		int DEPRECATED_GET_OR_POST = -1;
		int GET = 0;
		int POST = 1;
		int PUT = 2;
		int DELETE = 3;
		int HEAD = 4;
		int OPTIONS = 5;
		int TRACE = 6;
		int PATCH = 7;
	}

	public enum Priority {
		LOW, NORMAL, HIGH, IMMEDIATE
	}

	private final int mMethod;
	private final String mUrl;
	private String mRedirectUrl;
	private Response.ErrorListener mErrorListener;
	private RequestQueue mRequestQueue;
	private int mSequence;
	private boolean mShouldCache = true;
	private boolean mCanceled;
	private boolean mResponseDelivered;
	private RetryPolicy mRetryPolicy = new DefaultRetryPolicy();
	private Cache.Entry mCacheEntry;
	private Object mTag;

	private boolean mSupportZip;
	private Context mContext;
	private String mUserAgent;
	private boolean mSupportCookie;
	private String mCookieUrl;
	private String mCustomCookie;

	public Request(int method, String url, Response.ErrorListener listener) {
		mMethod = method;
		mUrl = url;
		mErrorListener = listener;
	}

	public int getMethod() {
		return mMethod;
	}

	/** The URL asked for, or the one a redirect led to. */
	public String getUrl() {
		return mRedirectUrl != null ? mRedirectUrl : mUrl;
	}

	public String getOriginUrl() {
		return mUrl;
	}

	public void setRedirectUrl(String redirectUrl) {
		mRedirectUrl = redirectUrl;
	}

	public String getCacheKey() {
		return mMethod + ":" + mUrl;
	}

	public Request<?> setTag(Object tag) {
		mTag = tag;
		return this;
	}

	public Object getTag() {
		return mTag;
	}

	/** The tag of the network traffic this request makes: its host's hash, 0 without a host. */
	public int getTrafficStatsTag() {
		String host = mUrl == null ? null : Uri.parse(mUrl).getHost();
		return host == null ? 0 : host.hashCode();
	}

	public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
		mRetryPolicy = retryPolicy;
		return this;
	}

	public RetryPolicy getRetryPolicy() {
		return mRetryPolicy;
	}

	public final int getTimeoutMs() {
		return mRetryPolicy.getCurrentTimeout();
	}

	/** Notes a step of the request's life in Volley's debug log. */
	public void addMarker(String tag) {
		if (VolleyLog.DEBUG) {
			VolleyLog.d("%s %s", tag, getUrl());
		}
	}

	/** Ends the request: its queue lets go of it, and it hands nothing on any more. */
	void finish(String tag) {
		addMarker(tag);
		if (mRequestQueue != null) {
			mRequestQueue.finish(this);
		}
		onFinish();
	}

	protected void onFinish() {
		mErrorListener = null;
	}

	public Request<?> setRequestQueue(RequestQueue requestQueue) {
		mRequestQueue = requestQueue;
		return this;
	}

	public final Request<?> setSequence(int sequence) {
		mSequence = sequence;
		return this;
	}

	public Request<?> setCacheEntry(Cache.Entry entry) {
		mCacheEntry = entry;
		return this;
	}

	public Cache.Entry getCacheEntry() {
		return mCacheEntry;
	}

	public void cancel() {
		mCanceled = true;
	}

	public boolean isCanceled() {
		return mCanceled;
	}

	public final Request<?> setShouldCache(boolean shouldCache) {
		mShouldCache = shouldCache;
		return this;
	}

	public final boolean shouldCache() {
		return mShouldCache;
	}

	public Priority getPriority() {
		return Priority.NORMAL;
	}

	/** Higher priority first, then in the order the queue took them. */
	@Override
	public int compareTo(Request<T> other) {
		int byPriority = other.getPriority().ordinal() - getPriority().ordinal();
		return byPriority != 0 ? byPriority : mSequence - other.mSequence;
	}

	public void markDelivered() {
		mResponseDelivered = true;
	}

	public boolean hasHadResponseDelivered() {
		return mResponseDelivered;
	}

	protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

	protected VolleyError parseNetworkError(VolleyError volleyError) {
		return volleyError;
	}

	protected abstract void deliverResponse(T response);

	public void deliverError(VolleyError error) {
		if (mErrorListener != null) {
			mErrorListener.onErrorResponse(error);
		}
	}

	/** The form parameters of the body; none here. */
	protected Map<String, String> getParams() throws AuthFailureError {
		return null;
	}

	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	/** The form parameters, URL-encoded; null without any. */
	public byte[] getBody() throws AuthFailureError {
		Map<String, String> params = getParams();
		if (params == null || params.isEmpty()) {
			return null;
		}
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> param : params.entrySet()) {
				body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			return body.toString().getBytes("UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getPostBodyContentType() {
		return getBodyContentType();
	}

	public byte[] getPostBody() throws AuthFailureError {
		return getBody();
	}

	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>();
		if (mUserAgent != null) {
			headers.put("User-Agent", mUserAgent);
		}
		if (mSupportZip && decodesGzip()) {
			headers.put("Accept-Encoding", "gzip");
		}
		String cookie = mSupportCookie ? CookieManager.getInstance().getCookie(cookieUrl()) : null;
		if (mCustomCookie != null) {
			cookie = cookie == null ? mCustomCookie : cookie + "; " + mCustomCookie;
		}
		if (cookie != null) {
			headers.put("Cookie", cookie);
		}
		return headers;
	}

	public Request<?> setSupportZip(boolean supportZip) {
		mSupportZip = supportZip;
		return this;
	}

	/** The context the request is made for. */
	public Request<?> setContext(Context context) {
		mContext = context;
		return this;
	}

	public Request<?> setUserAgent(String userAgent) {
		mUserAgent = userAgent;
		return this;
	}

	/** Send the CookieManager's cookies for the cookie URL and keep the answer's Set-Cookie there. */
	public Request<?> setSupportCookie(boolean supportCookie) {
		mSupportCookie = supportCookie;
		return this;
	}

	public Request<?> setCookieUrl(String cookieUrl) {
		mCookieUrl = cookieUrl;
		return this;
	}

	/** Sent in the Cookie header after the CookieManager's cookies ("name=value; ..."). */
	public Request<?> setCustomCookie(String customCookie) {
		mCustomCookie = customCookie;
		return this;
	}

	private String cookieUrl() {
		return mCookieUrl != null ? mCookieUrl : getUrl();
	}

	/** True where parseNetworkResponse passes the answer through handleResponse(). */
	protected boolean decodesGzip() {
		return false;
	}

	/**
	 * Keeps the answer's Set-Cookie in the CookieManager when cookies are supported, and unzips a
	 * gzip body. The answer handed back has neither header, so that a copy of it in Volley's cache
	 * is not handled twice.
	 */
	protected NetworkResponse handleResponse(NetworkResponse response) throws IOException {
		Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		headers.putAll(response.headers);
		String setCookie = headers.remove("Set-Cookie");
		if (mSupportCookie && setCookie != null) {
			CookieManager.getInstance().setCookie(cookieUrl(), setCookie);
		}
		byte[] data = response.data;
		if ("gzip".equalsIgnoreCase(headers.remove("Content-Encoding"))) {
			InputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			data = out.toByteArray();
		}
		return new NetworkResponse(response.statusCode, data, headers, response.notModified, response.networkTimeMs);
	}
}
