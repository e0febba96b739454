/*
 * Memory cache for the image loader, keyed by URL; LruCache drops the least recently used bitmaps
 * once their summed sizes pass maxBytes.
 */
package com.baidu.vip.util.imagecache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * The image loader's memory cache, bounded by the bytes its bitmaps take.
 */
public class VolleyBitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

	public VolleyBitmapLruCache(int maxBytes) {
		super(maxBytes);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		// Counts bytes, the same unit as maxBytes: 400 row bytes times 100 rows counts as 40,000.
		return value.getRowBytes() * value.getHeight();
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}
