/*
 * Home tab version of CategoryView, supplying the home fragment type, the land page "index" and
 * category page type 1.
 */
package com.baidu.vip.view.homeheader;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.vip.R;

public class HomeCategoryView extends CategoryView {

    public HomeCategoryView(Context context) {
        super(context);
    }

    public HomeCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getCategoryPageType() {
        // Sent as the page type on category requests to the shared endpoint.
        return 1;
    }

    @Override
    public int getFragmentType() {
        return R.string.fragment_home;
    }

    @Override
    protected String getLandPage() {
        return "index";
    }

    protected int getPageType() {
        return 1;
    }


}
