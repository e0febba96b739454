/*
 * Stand-in for com.android.volley.toolbox.StringRequest as the maker's modified Volley has it, not
 * that library: it takes the place of the served class of the same name. Its answer is the body as
 * text, passed through Request.handleResponse (so it is asked for gzip where zip support is on, and
 * keeps its cookies); setCustomParams gives the form parameters of a POST.
 */
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.IOException;
import java.util.Map;

public class StringRequest extends Request<String> {
	private final Response.Listener<String> mListener;
	private Map<String, String> mCustomParams;

	public StringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}

	public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		this(Method.GET, url, listener, errorListener);
	}

	public StringRequest setCustomParams(Map<String, String> params) {
		mCustomParams = params;
		return this;
	}

	@Override
	protected Map<String, String> getParams() {
		return mCustomParams;
	}

	@Override
	protected boolean decodesGzip() {
		return true;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			response = handleResponse(response);
			return Response.success(new String(response.data, HttpHeaderParser.parseCharset(response.headers)),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (IOException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}
}
