/*
 * Fetches the update answer with a Volley GET, parses it with Gson into updateInfo, then posts a
 * BDVipBaseEvent on the EventBus and hands the launch-image adverts to BDVipAdvertUtil. Control
 * runs from startUpdate, through the response listener, to parseJson and then checkUpdate.
 * updateInfo is the state they share, so parseJson must run before checkUpdate reads it. For the
 * version_setting type, an event carrying null is also posted on an empty answer or a request
 * error; for other types those cases post nothing.
 */
package com.baidu.vip.version;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.vip.advert.BDVipAdvertUtil;
import com.baidu.vip.base.BDVipBaseEvent;
import com.baidu.vip.model.BDVipSetting;
import com.baidu.vip.util.BDVipAPPInfo;
import com.baidu.vip.util.BDVipUrlUtil;
import com.baidu.vip.util.BDVipUtil;
import com.baidu.vip.util.StringUtil;
import com.baidu.vip.util.network.VolleyCacheAdapter;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

public class BDVipUpdateService {
    /**
     * Last parsed answer: null until a non-empty response parses, and left as it was when a later
     * parse throws.
     */
    public BDVipUpdateInfo updateInfo;

    /**
     * Only queues the request; all results arrive later through the two listeners below.
     */
    public void startUpdate(final Context context, final BDVipBaseEvent.EventType type) {
        RequestQueue queue = VolleyCacheAdapter.getRequestQueue();
        Response.Listener<String> listener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (StringUtil.isEmpty(response)) {
                    if (type == BDVipBaseEvent.EventType.version_setting) {
                        BDVipBaseEvent event = new BDVipBaseEvent();
                        event.setEvent(type, null);
                        EventBus.getDefault().post(event);
                    }
                    return;
                }
                try {
                    // A parse failure is swallowed, so a malformed answer leaves updateInfo
                    // unchanged; if it was still null, nothing is posted, even for
                    // version_setting.
                    parseJson(response);
                } catch (Throwable e) {
                }
                if (updateInfo != null) {
                    checkUpdate(context, type);
                    // Runs after checkUpdate, which may clear update but leaves launchImage as
                    // parsed, so the adverts are cached and saved whether or not a version is
                    // offered.
                    BDVipAdvertUtil.downLoadImageCache(context, updateInfo.launchImage);
                    BDVipAdvertUtil.saveAdvertInfoInNoUI(context, updateInfo.launchImage);
                }
            }
        };

        // A failed request still answers the settings row, as an empty answer does, so that its
        // loading view is taken away.
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (type == BDVipBaseEvent.EventType.version_setting) {
                    BDVipBaseEvent event = new BDVipBaseEvent();
                    event.setEvent(type, null);
                    EventBus.getDefault().post(event);
                }
            }
        };

        StringRequest req = new StringRequest(Request.Method.GET, BDVipUrlUtil.getUrl(BDVipUrlUtil.UrlType.update), listener, errorListener);
        req.setSupportZip(true);
        req.setContext(context);
        req.setUserAgent(BDVipUtil.getUA(context));
        // Response caching is off, so each call asks the server anew.
        req.setShouldCache(false);
        req.setSupportCookie(true).setCookieUrl("http://portal.example");
        queue.add(req);
    }

    /**
     * Decides whether to post updateInfo. Example: the user chose never for 2.1; if the server
     * offers 2.1 on a start-up check, no event is posted; if it offers 2.2, an event is posted; a
     * version_setting check always posts.
     */
    private void checkUpdate(Context context, BDVipBaseEvent.EventType type) {
        //检查是否有新版本
        String neverUpdate = BDVipSetting.getInstance().getNeverUpdate(context);
        // Read before the next step may clear update, so the comparisons below still see the
        // offered version even when it matches the installed one.
        String receiveUpdate = updateInfo.update == null ? null : updateInfo.update.version;
        // The installed version is no new version: the settings row says it is the latest and
        // the start shows no dialog.
        if (receiveUpdate != null && receiveUpdate.equals(BDVipAPPInfo.getPackageVersionName(context))) {
            updateInfo.update = null;
        }


        // With nothing stored as never-update, every answer is posted, including one whose update
        // was just cleared to null.
        if (neverUpdate == null ||
                (receiveUpdate != null && neverUpdate != null && !neverUpdate.equals(receiveUpdate)) ||
                (type == BDVipBaseEvent.EventType.version_setting)) {
            BDVipBaseEvent event = new BDVipBaseEvent();
            event.setEvent(type, updateInfo);
            EventBus.getDefault().post(event);
        }
    }

    private void parseJson(String json) {
        if (json != null) {
            Gson gson = new Gson();
            updateInfo = gson.fromJson(json, BDVipUpdateInfo.class);
        }
    }
}
