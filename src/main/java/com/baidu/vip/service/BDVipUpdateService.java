/*
 * Fetches update info over HTTP with Volley and announces it on the default EventBus. startUpdate
 * queues a GET to the update URL, adding the VIP cookie from the given Context as the Cookie
 * header. On response, Gson parses the body into the singleton's shared updateInfo field. An
 * updated event is then posted so listeners can read that field.
 */
package com.baidu.vip.service;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.baidu.vip.BDVipAppHelper;
import com.baidu.vip.model.BDVipUpdateInfo;
import com.baidu.vip.notice.BDVipBaseEvent;
import com.baidu.vip.util.BDVipUrlUtil;
import com.baidu.vip.util.BDVipUtil;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class BDVipUpdateService {
    /**
     * Created eagerly at class load, so getInstance never returns null and every caller shares one
     * updateInfo.
     */
    private static BDVipUpdateService instance = new BDVipUpdateService();

    public static BDVipUpdateService getInstance() {
        return instance;
    }

    public BDVipUpdateInfo updateInfo;
    private RequestQueue mQueue;

    public void startUpdate(final Context context) {
        mQueue = BDVipAppHelper.getInstance().getRequestQueue();
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Parse errors are swallowed, and the finally block still decides whether to post.
                try {
                    parseJson(response);
                } catch (Throwable e) {
                } finally {
                    // updateInfo persists across calls, so a failed parse still posts if an
                    // earlier response set the field.
                    if (updateInfo != null) {
                        BDVipBaseEvent event = new BDVipBaseEvent();
                        event.setEvent(BDVipBaseEvent.EventType.updated);
                        EventBus.getDefault().post(event);
                    }
                }
            }
        };

        // With no error listener, a failed request gets no callback and posts no event.
        Response.ErrorListener errorListener = null;
        String url = BDVipUrlUtil.getUrl(BDVipUrlUtil.UrlType.update);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                responseListener, errorListener) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Read each time Volley builds the headers, not when startUpdate runs.
                String cookie = BDVipUtil.getVipCookie(context);
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Cookie", cookie);
                return headers;
            }
        };
        mQueue.add(stringRequest);
    }

    private void parseJson(String json) {
        // A null body leaves the previous updateInfo unchanged.
        if (json != null) {
            Gson gson = new Gson();
            Log.e("BDVip", gson.toString());
            updateInfo = gson.fromJson(json, BDVipUpdateInfo.class);
        }
    }
}
