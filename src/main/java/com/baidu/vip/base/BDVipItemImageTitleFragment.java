/*
 * Main item fragment with an image top bar: initTopTitleUi swaps the base_top stub for the image
 * title layout, filled from the now abstract getTopImage.
 */
package com.baidu.vip.base;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.baidu.vip.R;

/**
 * title 是图片的主fragment
 */
public abstract class BDVipItemImageTitleFragment extends BDVipMainItemFragment {
    /**
     * 创建图片标题栏
     *
     * @param rootView
     * @return
     */
    @Override
    protected  View initTopTitleUi(View rootView) {

        ViewStub stub = (ViewStub) rootView.findViewById(R.id.base_top);
        stub.setLayoutResource(R.layout.base_img_title);
        stub.setInflatedId(R.id.base_top);
        View realTitleView  =  stub.inflate() ;
        ImageView iv = (ImageView) realTitleView.findViewById(R.id.top_icon) ;
        // Unlike the base fragment's image title, no back button is added and a null drawable is
        // not rejected.
        iv.setImageDrawable(getTopImage());
        return realTitleView ;
    }


    @Override
    protected abstract Drawable getTopImage();

}
