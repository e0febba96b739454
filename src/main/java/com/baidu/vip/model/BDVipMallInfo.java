/*
 * Describes one merchant: its id, name, rebate ratio, an optional prompt and a list of adjustments
 * for that merchant's pages shown in a WebView. The static curMallInfo holds the merchant in use,
 * and each static apply method reads its list and acts only on entries of its own type. Cookies go
 * to CookieManager, scripts run in the WebView at page start or page finish, and app-invocation
 * schemes are matched against a given string. With no current merchant or no list, the methods do
 * nothing or return false. The nested serializer stores the entry type as its ordinal number.
 */
package com.baidu.vip.model;

import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 商户信息
 * 
 */
public class BDVipMallInfo {

    public long mallID;
    public String mallName;
    public float rebateRatio;
    public List<BDVipHackMallInfo> hackData;
    public BDVipMallPromptInfo promptData;

    /**
     * Shared by all the static methods below; they act on whatever was assigned here last.
     */
    public static BDVipMallInfo curMallInfo = null;

    public class BDVipMallPromptInfo {
        public String content;
        public String title;
        public String version;
    }

    /**
     * The serializer stores these by position, so reordering or inserting constants changes what
     * stored numbers mean; for example 1 is Cookie and 3 is JS_WHEN_PAGE_FINISH.
     */
    public static enum BDVipHackMallType {
        Unknown, Cookie, JS_WHEN_PAGE_START, JS_WHEN_PAGE_FINISH, INVOKE_APP,
    }

    public class BDVipHackMallInfo {
        public BDVipHackMallType type;
        // hack cookie
        public String url;
        public String key;
        public String value;
        public String expires;
        public String path;
        public String domain;
        // hack js
        public String jsContent;
        // invoke app
        public String invokeScheme;
    }

    public static final String TAG = BDVipMallInfo.class.getSimpleName();

    public static void hackMallByCookie() {
        if (curMallInfo == null || curMallInfo.hackData == null) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        for (BDVipHackMallInfo hackInfo : curMallInfo.hackData) {
            if (hackInfo.type == BDVipHackMallType.Cookie) {

                // Builds a cookie string in the form "k=v; expires=...; path=...; domain=...",
                // leaving out each attribute whose field is null.
                String cookie = hackInfo.key + "=" + hackInfo.value
                                + (hackInfo.expires == null ? "" : "; expires=" + hackInfo.expires)
                                + (hackInfo.path == null ? "" : "; path=" + hackInfo.path)
                                + (hackInfo.domain == null ? "" : "; domain=" + hackInfo.domain);
                // Example: key "sid", value "1", path "/" and no expires or domain give "sid=1;
                // path=/", which is set for hackInfo.url.
                cookieManager.setCookie(hackInfo.url, cookie);

                Log.d(TAG, "hackMallByCookie cookie:" + cookie);
            }
        }
    }

    public static void hackMallByJsWhenPageStart(WebView webView) {
        if (curMallInfo == null || curMallInfo.hackData == null || webView == null) {
            return;
        }
        for (BDVipHackMallInfo hackInfo : curMallInfo.hackData) {
            if (hackInfo.type == BDVipHackMallType.JS_WHEN_PAGE_START) {
                // Loading a "javascript:" url runs the script in the page currently shown in the
                // WebView instead of navigating away.
                webView.loadUrl("javascript:" + hackInfo.jsContent);
                Log.d(TAG, "hackMallByJsWhenPageStart jscontent:" + hackInfo.jsContent);
            }
        }
    }
    
    public static void hackMallByJsWhenPageFinish(WebView webView) {
        if (curMallInfo == null || curMallInfo.hackData == null || webView == null) {
            return;
        }
        for (BDVipHackMallInfo hackInfo : curMallInfo.hackData) {
            if (hackInfo.type == BDVipHackMallType.JS_WHEN_PAGE_FINISH) {
                webView.loadUrl("javascript:" + hackInfo.jsContent);
                Log.d(TAG, "hackMallByJsWhenPageFinish jsContent:" + hackInfo.jsContent);
            }
        }
    }
    
    /**
     * Returns true at the first INVOKE_APP entry whose scheme equals str exactly, case included;
     * entries of other types are ignored.
     */
    public static Boolean hackMallByInvokeAPP(String str) {
        if (curMallInfo == null || curMallInfo.hackData == null || str == null) {
            return false;
        }       
        for (BDVipHackMallInfo hackInfo : curMallInfo.hackData) {
            if (hackInfo.type == BDVipHackMallType.INVOKE_APP) {
                Log.d(TAG, "hackMallByCookie schema:" + hackInfo.invokeScheme);
                if (hackInfo.invokeScheme.equals(str))
                    return true;
            }
        }
        return false;
    }
    
    public static class BDVipHackMallTypeEnumSerializer implements JsonSerializer<BDVipHackMallType>, JsonDeserializer<BDVipHackMallType> {
        @Override
        public JsonElement serialize(BDVipHackMallType src, Type srcType, JsonSerializationContext context) {
            return new JsonPrimitive(src.ordinal());
        }

        @Override
        public BDVipHackMallType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                        throws JsonParseException {
            // A number below the count of constants maps to that constant, for example 2 to
            // JS_WHEN_PAGE_START, and a larger number gives null.
            return (json.getAsInt() < BDVipHackMallType.values().length) ? BDVipHackMallType.values()[json.getAsInt()]
                            : null;
        }
    }
}
