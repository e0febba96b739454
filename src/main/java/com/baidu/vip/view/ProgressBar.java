/*
 * Replaces the platform progress drawing with one flat rectangle in the theme color, as wide as
 * the progress share of the view width. onDraw doesn't call super, and progress lives in its own
 * field.
 */
package com.baidu.vip.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.baidu.vip.R;

public class ProgressBar extends android.widget.ProgressBar {
	private Paint paint;
	private int progress;

	public ProgressBar(Context context) {
		this(context, null);
	}

	public ProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		int color = getResources().getColor(R.color.app_theme_color);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		setMax(100);

		if (isInEditMode() ) {
			progress = 20;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int thisWidth = getMeasuredWidth();
		int height = getMeasuredHeight();
		// A max of zero falls back to 100 to avoid dividing by zero; width 300 at progress 20 of
		// 100 fills 60 px.
		int max = getMax() == 0 ? 100 : getMax();
		canvas.drawRect(0, 0, thisWidth * 1.0f * progress
				/ max, height, paint);
	}

	@Override
	public synchronized void setProgress(int progress) {
		this.progress = progress;
		// postInvalidate lets callers set progress from a background thread.
		postInvalidate();
	}

    public void setTintColor(int color) {
        paint.setColor(color);
    }
}
