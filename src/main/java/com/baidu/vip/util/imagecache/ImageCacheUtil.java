/*
 * Loads images into ImageView instances through the shared ImageLoader held by VolleyCacheAdapter,
 * so VolleyCacheAdapter.initCache must run first or every call here throws. The shorter display
 * overloads pass a null listener or a null scale type and end in the ten-argument version. That
 * version builds a listener that sets the default, loaded or error image on the view.
 * downloadImage fetches without a view, only filling the cache ahead of use.
 */
package com.baidu.vip.util.imagecache;

import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCacheListener;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.baidu.vip.util.StringUtil;
import com.baidu.vip.util.network.VolleyCacheAdapter;

public class ImageCacheUtil {
	/**
	 * Supplies empty onError and onDefaultBitmap so subclasses override only the events they need.
	 */
	public abstract static class VipImageCacheListener implements ImageCacheListener {

		@Override
		public void onError() {

		}

		@Override
		public void onDefaultBitmap() {

		}

	}

	public static ImageLoader.ImageContainer displayImage(String url, ImageView view, int defaultImageResId, int errorImageResId,
			int maxWidth, int maxHeight, boolean isWebp, String imageViewTag,
			VipImageCacheListener imgCacheListener) {
		return displayImage(url, view, defaultImageResId, errorImageResId, maxWidth, maxHeight, isWebp, imageViewTag,
				imgCacheListener, null);
	}

	/** Returns the request, which a recycled view cancels, or null when none was made. */
	public static ImageLoader.ImageContainer displayImage(String url, ImageView view, int defaultImageResId, int errorImageResId,
			int maxWidth, int maxHeight, boolean isWebp, String imageViewTag, VipImageCacheListener imgCacheListener,
			ScaleType scaleType) {
		// An empty URL starts no request and never touches the view, so the default image is not
		// applied either.
		if (StringUtil.isEmpty(url)) {
			return null;
		}
		ImageListener imageListener = ImageLoader.getImageListener(view, defaultImageResId, errorImageResId,
				imgCacheListener);

		// A null scale type selects the loader overload that takes none.
		if (scaleType == null) {
			return VolleyCacheAdapter.getImageLoader().get(url, imageListener, maxWidth, maxHeight, isWebp, imageViewTag);
		} else {
			return VolleyCacheAdapter.getImageLoader().get(url, imageListener, maxWidth, maxHeight, scaleType, isWebp,
					imageViewTag);
		}
	}

	public static ImageLoader.ImageContainer displayImage(String url, ImageView view, int defaultImageResId, int errorImageResId,
			int maxWidth, int maxHeight, boolean isWebp, String imageViewTag) {
		return displayImage(url, view, defaultImageResId, errorImageResId, maxWidth, maxHeight, isWebp, imageViewTag, null);
	}

	public static void downloadImage(String url) {
		// No listener is attached, so the fetched image only lands in the loader's cache.
		VolleyCacheAdapter.getImageLoader().get(url, null, 0, 0, false, null);
	}

}
