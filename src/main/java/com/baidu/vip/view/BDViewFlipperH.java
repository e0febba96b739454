package com.baidu.vip.view;

import android.content.Context;
import android.view.animation.AnimationUtils;

import com.baidu.vip.R;

public class BDViewFlipperH extends BDViewFlipper {
    public BDViewFlipperH(Context context) {
        super(context);
    }

    @Override
    protected void initAnimation() {
        slide1In = AnimationUtils.loadAnimation(getContext(), R.anim.slide_left_in);
        slide1Out = AnimationUtils.loadAnimation(getContext(), R.anim.slide_left_out);
        slide2In = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_in);
        slide2Out = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_out);
    }
}
