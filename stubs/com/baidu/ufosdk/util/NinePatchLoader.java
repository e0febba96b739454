// Stand-in for the maker's feedback SDK (ufosdk), not the real one: a drawable from an image in the
// app's assets. A compiled nine-patch (one that carries its chunk) becomes a NinePatchDrawable; a
// source ".9.png" (no chunk, a one-pixel marker border) loses the border and is stretched whole; any
// other image becomes a BitmapDrawable. A missing or unreadable asset gives null.
package com.baidu.ufosdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

public class NinePatchLoader {
	public static Drawable getDrawable(Context context, String assetName) {
		Bitmap bitmap = ImageLoader2.getBitmap(context, assetName);
		if (bitmap == null) {
			return null;
		}
		byte[] chunk = bitmap.getNinePatchChunk();
		if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
			return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), assetName);
		}
		if (assetName.endsWith(".9.png") && bitmap.getWidth() > 2 && bitmap.getHeight() > 2) {
			bitmap = Bitmap.createBitmap(bitmap, 1, 1, bitmap.getWidth() - 2, bitmap.getHeight() - 2);
		}
		return new BitmapDrawable(context.getResources(), bitmap);
	}
}
