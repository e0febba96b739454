/*
 * Volley JSON request that turns the raw response into a typed object with Gson. When a body
 * builder is present, it is built once and sent as the JSON payload. The response is decoded with
 * the charset from its headers, unwrapped from a callback wrapper on GET, and deserialized into
 * the Type given to setType. The result is then stamped with the request's tag and returned
 * together with its cache headers.
 */
package com.baidu.vip.model;

import android.support.annotation.Nullable;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ObjectRequest<T extends AbstractApiResponse> extends JsonRequest<T> {
    private Gson gson;
    private Type type;
    private String url;
    @Nullable
    private RequestBodyBuilder requestBody;
    private boolean enableCache;

    public ObjectRequest(int method, String url, @Nullable RequestBodyBuilder requestBody, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // A null builder means the request is sent with no body.
        super(method, url, requestBody == null ? null : requestBody.build(), listener, errorListener);
        gson = new Gson();
        this.url = url;
        this.requestBody = requestBody;
        // Caching starts enabled, and the flag is read and changed only through its accessors.
        this.enableCache = true;
    }

    public boolean isEnableCache() {
        return enableCache;
    }

    public void setEnableCache(boolean enableCache) {
        this.enableCache = enableCache;
    }

    public void setType(Type type) {
        this.type = type;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response r;
        try {
            String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            text = process(text);

            // The type must be set before a response arrives. If Gson returns null, for example
            // for empty text, setTag throws and the catch turns that into an error response.
            T t = gson.fromJson(text, type);

            t.setTag(getTag());

            r = Response.success(t, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Throwable e) {
            e.printStackTrace();

            r = Response.error(new VolleyError(e));
        }

        return r;
    }

    /**
     * GET请求的响应为JSONP，去掉window.baidu.sug(...)包裹
     */
    private String process(String text) {
        if (getMethod() == Request.Method.GET) {
            // Example: for a GET body of the form wrapper(payload); the lazy group captures just
            // the payload, which must sit on one line. Text with no match, and every non-GET
            // response, passes through unchanged.
            Pattern p = Pattern.compile("window.baidu.sug\\((.*?)\\);");
            Matcher m = p.matcher(text);
            if (m.find()) {
                text = m.group(1);
            }
        }

        return text;
    }
}
