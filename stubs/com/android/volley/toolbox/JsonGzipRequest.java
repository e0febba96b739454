/*
 * Stand-in for the JsonGzipRequest of the maker's modified Volley (not in the served Volley 1.0.19),
 * written from the app's calls: a JSON object request, like the served JsonObjectRequest (GET
 * without a body, POST with one), that asks for a gzip body from the start (setSupportZip(true))
 * and reads its response through Request.handleResponse (gunzip, cookies).
 */

package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

public class JsonGzipRequest extends JsonRequest<JSONObject> {

    /** GET when jsonRequest is null, POST with it as the body otherwise. */
    public JsonGzipRequest(String url, JSONObject jsonRequest, Listener<JSONObject> listener,
            ErrorListener errorListener) {
        super(jsonRequest == null ? Method.GET : Method.POST, url,
                jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
        setSupportZip(true);
    }

    @Override
    protected boolean handlesResponse() {
        return true;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        response = handleResponse(response);
        try {
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            return Response.success(new JSONObject(json),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
