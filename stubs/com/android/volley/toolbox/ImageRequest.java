/*
 * Stand-in for com.android.volley.toolbox.ImageRequest as the maker's modified Volley has it, not
 * that library: it takes the place of the served class of the same name. It fetches an image and
 * decodes it no larger than the asked width and height (0 leaves that side unbounded), keeping its
 * proportions, whatever the scale type. The modified Volley's constructor adds the priority and the
 * WebP flag; BitmapFactory decodes WebP as it decodes the other formats, so the flag needs no more.
 */
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView.ScaleType;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

public class ImageRequest extends Request<Bitmap> {
	private final Response.Listener<Bitmap> mListener;
	private final int mMaxWidth;
	private final int mMaxHeight;
	private final Bitmap.Config mDecodeConfig;
	private final Priority mPriority;

	public ImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
			Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
		this(url, listener, maxWidth, maxHeight, null, decodeConfig, errorListener, Priority.LOW, false);
	}

	public ImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
			ScaleType scaleType, Bitmap.Config decodeConfig, Response.ErrorListener errorListener,
			Priority priority, boolean isWebp) {
		super(Method.GET, url, errorListener);
		mListener = listener;
		mMaxWidth = maxWidth;
		mMaxHeight = maxHeight;
		mDecodeConfig = decodeConfig;
		mPriority = priority;
	}

	@Override
	public Priority getPriority() {
		return mPriority;
	}

	@Override
	protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
		byte[] data = response.data;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		float scale = Math.min(1f, Math.min(scale(mMaxWidth, options.outWidth), scale(mMaxHeight, options.outHeight)));
		int width = Math.max(1, Math.round(options.outWidth * scale));
		int height = Math.max(1, Math.round(options.outHeight * scale));
		options.inJustDecodeBounds = false;
		if (mDecodeConfig != null) {
			options.inPreferredConfig = mDecodeConfig;
		}
		// decoded at the largest power-of-two reduction that leaves it no smaller than asked
		options.inSampleSize = 1;
		while (options.inSampleSize * 2 * scale <= 1f) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (bitmap == null) {
			return Response.error(new ParseError(response));
		}
		if (bitmap.getWidth() > width || bitmap.getHeight() > height) {
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		}
		return Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
	}

	/** How much a side of the given size must shrink to fit max; no bound for a max of 0. */
	private static float scale(int max, int size) {
		return max > 0 && size > 0 ? (float) max / size : 1f;
	}

	@Override
	protected void deliverResponse(Bitmap response) {
		mListener.onResponse(response);
	}
}
