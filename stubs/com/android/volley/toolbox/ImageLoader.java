/*
 * Stand-in for com.android.volley.toolbox.ImageLoader as the maker's modified Volley has it, not
 * that library: it takes the place of the served class of the same name. get() answers at once from
 * the memory cache, or with no bitmap yet (the listener shows the default picture) and then again
 * when the image has come; one request serves every get() for the same image while it is on its
 * way, and stops once each of them is cancelled. The modified Volley's members: get() with the
 * WebP flag (handed to the ImageRequest) and a tag (set on the request, so that
 * RequestQueue.cancelAll(tag) stops it; a later get() then starts afresh), a null listener to fill
 * the cache only, and the image listener that tells an ImageCacheListener whether the image, the
 * default or the error picture is shown.
 */
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageLoader {

	public interface ImageCache {
		Bitmap getBitmap(String url);

		void putBitmap(String url, Bitmap bitmap);
	}

	/** Told at once (isImmediate) with the cached bitmap or none, then again when the image comes. */
	public interface ImageListener extends Response.ErrorListener {
		void onResponse(ImageContainer response, boolean isImmediate);
	}

	/** What the listener of getImageListener(ImageView, int, int, ImageCacheListener) showed. */
	public interface ImageCacheListener {
		void onSuccess(Bitmap bitmap);

		void onError();

		void onDefaultBitmap();
	}

	/** One get(): the bitmap once it is there. */
	public class ImageContainer {
		private Bitmap mBitmap;
		private final ImageListener mListener;
		private final String mCacheKey;

		private ImageContainer(Bitmap bitmap, ImageListener listener, String cacheKey) {
			mBitmap = bitmap;
			mListener = listener;
			mCacheKey = cacheKey;
		}

		public Bitmap getBitmap() {
			return mBitmap;
		}

		/** Its listener hears no more; the request stops when no other get() waits for it. */
		public void cancelRequest() {
			Batch batch = mBatches.get(mCacheKey);
			if (batch != null && batch.containers.remove(this) && batch.containers.isEmpty()) {
				batch.request.cancel();
				mBatches.remove(mCacheKey);
			}
		}
	}

	/** A request on its way and the gets that wait for it. */
	private static class Batch {
		final Request<?> request;
		final List<ImageContainer> containers = new ArrayList<ImageContainer>();

		Batch(Request<?> request) {
			this.request = request;
		}
	}

	private final RequestQueue mRequestQueue;
	private final ImageCache mCache;
	private final Map<String, Batch> mBatches = new HashMap<String, Batch>();

	public ImageLoader(RequestQueue queue, ImageCache imageCache) {
		mRequestQueue = queue;
		mCache = imageCache;
	}

	public static ImageListener getImageListener(final ImageView view, final int defaultImageResId,
			final int errorImageResId, final ImageCacheListener cacheListener) {
		return new ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (errorImageResId != 0) {
					view.setImageResource(errorImageResId);
				}
				if (cacheListener != null) {
					cacheListener.onError();
				}
			}

			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
				Bitmap bitmap = response.getBitmap();
				if (bitmap != null) {
					view.setImageBitmap(bitmap);
					if (cacheListener != null) {
						cacheListener.onSuccess(bitmap);
					}
				} else {
					if (defaultImageResId != 0) {
						view.setImageResource(defaultImageResId);
					}
					if (cacheListener != null) {
						cacheListener.onDefaultBitmap();
					}
				}
			}
		};
	}

	public ImageContainer get(String requestUrl, ImageListener imageListener, int maxWidth, int maxHeight,
			boolean isWebp, String tag) {
		return get(requestUrl, imageListener, maxWidth, maxHeight, ScaleType.CENTER_INSIDE, isWebp, tag);
	}

	/** To be called on the main thread, where the answers come too. */
	public ImageContainer get(String requestUrl, ImageListener imageListener, int maxWidth, int maxHeight,
			ScaleType scaleType, boolean isWebp, String tag) {
		final String cacheKey = maxWidth + "x" + maxHeight + ":" + scaleType + ":" + requestUrl;
		ImageContainer container = new ImageContainer(mCache.getBitmap(cacheKey), imageListener, cacheKey);
		if (imageListener != null) {
			imageListener.onResponse(container, true);
		}
		if (container.mBitmap != null) {
			return container;
		}
		Batch batch = mBatches.get(cacheKey);
		if (batch == null || batch.request.isCanceled()) {
			Request<Bitmap> request = new ImageRequest(requestUrl, new Response.Listener<Bitmap>() {
				@Override
				public void onResponse(Bitmap bitmap) {
					mCache.putBitmap(cacheKey, bitmap);
					answer(cacheKey, bitmap, null);
				}
			}, maxWidth, maxHeight, scaleType, Bitmap.Config.RGB_565, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					answer(cacheKey, null, error);
				}
			}, Request.Priority.LOW, isWebp);
			if (tag != null) {
				request.setTag(tag);
			}
			batch = new Batch(request);
			mBatches.put(cacheKey, batch);
			mRequestQueue.add(request);
		}
		batch.containers.add(container);
		return container;
	}

	/** Hands the image or the error to the gets that wait; a second answer (after a stale cached one) finds none. */
	private void answer(String cacheKey, Bitmap bitmap, VolleyError error) {
		Batch batch = mBatches.remove(cacheKey);
		if (batch == null) {
			return;
		}
		for (ImageContainer container : batch.containers) {
			container.mBitmap = bitmap;
			if (container.mListener == null) {
				continue;
			}
			if (error != null) {
				container.mListener.onErrorResponse(error);
			} else {
				container.mListener.onResponse(container, false);
			}
		}
	}
}
