/*
 * Single process-wide gateway for HTTP calls, built on a Volley request queue. init must run with
 * a Context before post, get or cancelAll. Those static methods go through the stored instance
 * into execute, which logs the call, builds an ObjectRequest carrying the target Type, tag and
 * context, and adds it to the queue. The Volley listeners then map each outcome onto the caller's
 * Callback. An ApiResponse goes to onSuccess or onError depending on isSuccess, any other parsed
 * result goes to onSuccess, and transport or parse errors go to onError with an empty Optional.
 */
package com.baidu.vip.model;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.baidu.vip.util.Logger;
import com.baidu.vip.util.Optional;

import java.lang.reflect.Type;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求管理
 */
public class HttpManager {
    private static final String TAG = HttpManager.class.getSimpleName();

    /**
     * application单例
     */
    private static HttpManager instance;
    /**
     * 访问服务器请求队列
     */
    private final RequestQueue requestQueue;
    /**
     * io操作线程池
     */
    private final ExecutorService ioThreadPool;
    private Context context;

    /**
     * The context is kept so that execute can pass it to every request it builds.
     */
    private HttpManager(Context context) {
        requestQueue = Volley.newRequestQueue(context);
        ioThreadPool = Executors.newSingleThreadExecutor();
        this.context = context;
    }

    /**
     * Each call builds a fresh queue and executor and replaces whatever instance was stored
     * before.
     */
    public synchronized static void init(Context context) {
        instance = new HttpManager(context);
    }

    private static HttpManager getInstance() {
        // The assert only fires when assertions are enabled. Otherwise a missing init shows up as
        // a NullPointerException when the static callers dereference the result.
        assert instance != null : "call init(Context) before getInstance()";

        return instance;
    }

    /**
     * Cancels every queued request whose tag equals this one. BaseApi.getTag makes the API object
     * itself the default tag.
     */
    public static void cancelAll(Object tag) {
        getInstance().requestQueue.cancelAll(tag);
    }

    public static <T> void post(String url, RequestBodyBuilder body, Object tag, Callback<T> callback, Type type, boolean prioritizeCache) {
        getInstance().doPost(url, body, tag, callback, type, prioritizeCache);
    }

    public static <T> void get(String url, Object tag, Callback<T> callback, Type type, boolean prioritizeCache) {
        getInstance().doGet(url, tag, callback, type, prioritizeCache);
    }

    /**
     * 添加到队列
     */
    private void add(Request<?> request) {
        requestQueue.add(request);
    }

    /**
     * post
     */
    private <T> void doPost(String url, RequestBodyBuilder body, Object tag, Callback<T> callback, Type type, boolean prioritizeCache) {
        execute(Request.Method.POST, url, body, tag, callback, type, prioritizeCache);
    }

    /**
     * get
     */
    private <T> void doGet(String url, Object tag, Callback<T> callback, Type type, boolean prioritizeCache) {
        // GET passes a null body, which ObjectRequest turns into no request payload.
        execute(Request.Method.GET, url, null, tag, callback, type, prioritizeCache);
    }

    /**
     * 统一处理访问服务器逻辑
     */
    private <T> void execute(int method, final String url, final RequestBodyBuilder requestBody, Object tag, final Callback<T> callback, Type type, final boolean prioritizeCache) {
        // build() is also called by ObjectRequest and again inside each listener, so it can run
        // several times for one request.
        Logger.d(TAG, "【REQUEST】", url, "【BODY】", requestBody == null ? null : requestBody.build());

        ObjectRequest<AbstractApiResponse> request = new ObjectRequest<>(method, url, requestBody, new Response.Listener<AbstractApiResponse>() {
            @Override
            public void onResponse(AbstractApiResponse response) {
                Logger.d(TAG, "【SUCCESS】", url, "【BODY】", requestBody == null ? null : requestBody.build());

                if (callback != null) {
                    // Example: a parsed ApiResponse whose isSuccess is false goes to onError with
                    // the fixed message, and the response itself is wrapped as the local data. The
                    // unchecked casts depend on the caller's Type matching T.
                    if (response instanceof ApiResponse) {
                        if (((ApiResponse) response).isSuccess()) {
                            // 成功执行onSuccess
                            //noinspection unchecked
                            callback.onSuccess((T) response);
                        } else {
                            // 接口响应了，但不是期望的结果，执行onError
                            String message = "This is an default error message in HttpManager.";
                            callback.onError(message, Optional.<T>create((T) response));
                        }
                    } else {
                        // 非ApiResponse，直接回调onSuccess
                        //noinspection unchecked
                        callback.onSuccess((T) response);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.d(TAG, "【ERROR】", url, "【BODY】", requestBody == null ? null : requestBody.build());

                if (callback != null) {
                    // A failed request has no parsed body, so the Optional is created empty.
                    callback.onError(getLocalizedErrorMessage(error), Optional.<T>create(null));
                }

                error.printStackTrace();
            }
        });

        // Context, type and tag are set before add, because once the request is queued Volley may
        // parse it on its worker threads, and parseNetworkResponse needs the type for Gson.
        request.setContext(context);

        request.setType(type);
        // 设置请求的tag
        request.setTag(tag);
        // 不支持cookie
        request.setSupportCookie(false);

        add(request);

        // 开启缓存时在io线程中处理
        if (callback != null && prioritizeCache) {
            ioThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    // 暂未读取缓存
                }
            });
        }
    }

    /**
     * Passes the VolleyError's localized message to onError. That message can be null when the
     * error has no detail.
     */
    private String getLocalizedErrorMessage(VolleyError error) {
        return error.getLocalizedMessage();
    }
}
