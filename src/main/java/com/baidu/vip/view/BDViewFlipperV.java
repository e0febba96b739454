/*
 * Vertical flipper whose previous direction uses top-slide animations and next direction
 * bottom-slide ones, with auto start switched on at construction.
 */
package com.baidu.vip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;

import com.baidu.vip.R;

public class BDViewFlipperV extends BDViewFlipper {
    public BDViewFlipperV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BDViewFlipperV(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        // Calls super first, so the animations are loaded and checked before auto start is set;
        // ViewFlipper with auto start begins flipping once attached to a window.
        super.init();
        setAutoStart(true);
    }

    @Override
    protected void initAnimation() {
        prevInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_top_in);
        prevOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_top_out);
        nextInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_in);
        nextOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_out);
    }
}
