/*
 * Horizontal variant of VIPViewFlipper that supplies the four slide animations from horizontal
 * anim resources and adds nothing else.
 */
package com.baidu.vip.view;

import android.content.Context;
import android.view.animation.AnimationUtils;

import com.baidu.vip.R;

public class VIPViewFlipperH extends VIPViewFlipper {
    public VIPViewFlipperH(Context context) {
        super(context);
    }

    /**
     * All four must load, or the base init throws; this variant has only a Context constructor.
     */
    @Override
    protected void initAnimations() {
        prevInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left_h);
        prevOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right_h);
        nextInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right_h);
        nextOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_left_h);
    }
}
