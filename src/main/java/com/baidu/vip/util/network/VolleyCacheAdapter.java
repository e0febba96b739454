/*
 * Holds the single request queue and image loader shared by the networking and image code;
 * initCache must run before either getter, which otherwise throws.
 */
package com.baidu.vip.util.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.baidu.vip.util.imagecache.VolleyBitmapLruCache;

public final class VolleyCacheAdapter {

	static RequestQueue sRequestQueue;

	static ImageLoader sImageLoader;

	/**
	 * Synchronized and creates only while the queue is null, so repeated calls keep the first
	 * instances; the bitmap cache is sized at 40% of maxMemory(), e.g. 107374182 for a
	 * 268435456-byte heap limit.
	 */
	public synchronized static void initCache(Context context) {
		if (sRequestQueue == null) {
			sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
			sImageLoader = new ImageLoader(sRequestQueue,
					new VolleyBitmapLruCache(Math.round(0.4F * Runtime.getRuntime().maxMemory())));
		}
	}

	public static RequestQueue getRequestQueue() {
		if (sRequestQueue == null) {
			throw new RuntimeException(" please call initCache before use it ");
		}
		return sRequestQueue;
	}

	public static ImageLoader getImageLoader() {
		if (sImageLoader == null) {
			throw new RuntimeException(" please call initCache before use it ");
		}
		return sImageLoader;
	}

	public static RequestFuture getRequestFuture() {
		return RequestFuture.newFuture();
	}
}
