/*
 * Vertical variant of VIPViewFlipper that loads vertical slide animations and turns on auto-start.
 */
package com.baidu.vip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;

import com.baidu.vip.R;

public class VIPViewFlipperV extends VIPViewFlipper {
    public VIPViewFlipperV(Context context) {
        super(context);
    }

    /**
     * Unlike the horizontal variant, this one can also be built with layout attributes.
     */
    public VIPViewFlipperV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initAnimations() {
        prevInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top_v);
        prevOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom_v);
        nextInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom_v);
        nextOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top_v);
    }

    /**
     * Auto-start is set after super.init, so the animations and interval are already in place;
     * with it on, the base showNext runs backwards after a rightward fling.
     */
    @Override
    protected void init() {
        super.init();
        setAutoStart(true);
    }
}
