// Stand-in for the maker's feedback SDK (ufosdk), not the real one: images for FeedbackActivity,
// written with plain Android APIs: a bitmap from the app's assets (null when missing), a pressed /
// normal state drawable from two assets, and the "write" icon of the bottom bar, drawn in code.
package com.baidu.ufosdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.io.IOException;
import java.io.InputStream;

public class ImageLoader2 {
	/** The image of an asset, or null when the asset is missing or not an image. */
	public static Bitmap getBitmap(Context context, String assetName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(assetName);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/**
	 * The pressed asset while pressed, else the normal asset; a null or missing normal asset leaves
	 * the normal state transparent.
	 */
	public static Drawable getStateDrawable(Context context, String normalAsset, String pressedAsset) {
		StateListDrawable states = new StateListDrawable();
		Drawable pressed = pressedAsset == null ? null : NinePatchLoader.getDrawable(context, pressedAsset);
		if (pressed != null) {
			states.addState(new int[] {android.R.attr.state_pressed}, pressed);
		}
		Drawable normal = normalAsset == null ? null : NinePatchLoader.getDrawable(context, normalAsset);
		states.addState(new int[0], normal != null ? normal : new ColorDrawable(0x00000000));
		return states;
	}

	/** A grey pencil over a line, 27 x 21 dp. */
	public static Bitmap getWriteIconBitmap(Context context) {
		int w = ViewUtils.dipToPx(context, 27);
		int h = ViewUtils.dipToPx(context, 21);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xff999999);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(ViewUtils.dipToPx(context, 2));
		canvas.drawLine(w * 0.35f, h * 0.75f, w * 0.7f, h * 0.15f, paint);
		canvas.drawLine(w * 0.2f, h * 0.9f, w * 0.8f, h * 0.9f, paint);
		return bitmap;
	}
}
