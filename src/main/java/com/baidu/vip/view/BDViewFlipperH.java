/*
 * Horizontal flipper for BDSlidePanel: left-slide animations serve the previous direction and
 * right-slide animations the next.
 */
package com.baidu.vip.view;

import android.content.Context;
import android.view.animation.AnimationUtils;

import com.baidu.vip.R;

public class BDViewFlipperH extends BDViewFlipper {
    /**
     * Only the context constructor exists, since BDSlidePanel creates this flipper in code.
     */
    public BDViewFlipperH(Context context) {
        super(context);
    }

    @Override
    protected void initAnimation() {
        prevInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_left_in);
        prevOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_left_out);
        nextInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_in);
        nextOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_out);
    }
}
