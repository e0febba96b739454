/*
 * Custom view that strokes a brand-colored arc inside its bounds. setProgress sets the sweep
 * directly, while startLoading fixes it at three quarters and spins the whole view with an
 * animator that both stopLoading and detaching cancel.
 */
package com.baidu.vip.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.vip.R;

/**
 * The loading indicator: an arc that grows with a pull (the fraction of the pull distance given
 * to setProgress) and turns while loading, from startLoading until stopLoading hides it.
 */
public class LoadingProgressDrawable extends View {
    private Paint paint;
    private float progress;
    private ValueAnimator turnAnimator;

    public LoadingProgressDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // A 2dp stroke: on a screen of density 3 it is 6 pixels wide.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
        paint.setColor(getResources().getColor(R.color.color_brand));
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void startLoading() {
        setVisibility(VISIBLE);
        progress = 0.75f;
        // Built once and reused by later startLoading calls.
        if (turnAnimator == null) {
            turnAnimator = ValueAnimator.ofFloat(0, 360);
            turnAnimator.setDuration(1000);
            turnAnimator.setRepeatCount(ValueAnimator.INFINITE);
            turnAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Turns the view itself, 0 to 360 degrees each second, so the arc spins
                    // without being redrawn.
                    setRotation((float) animation.getAnimatedValue());
                }
            });
        }
        turnAnimator.start();
    }

    public void stopLoading() {
        if (turnAnimator != null) {
            turnAnimator.cancel();
        }
        setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (turnAnimator != null) {
            turnAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by the stroke width keeps the stroke, which is centered on the arc's path,
        // inside the view's edges.
        float inset = paint.getStrokeWidth();
        // Starts at twelve o'clock; the sweep is capped at a full circle, so progress 0.5 draws
        // 180 degrees and 1.4 draws 360.
        canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, -90,
                Math.min(progress, 1f) * 360, false, paint);
    }
}
