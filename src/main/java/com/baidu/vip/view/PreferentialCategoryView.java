/*
 * A CategoryView for the favor fragment with its header turned off, page type 2 and the "deals"
 * landing page; all behaviour comes from CategoryView through these overrides.
 */
package com.baidu.vip.view;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.vip.R;
import com.baidu.vip.view.homeheader.CategoryView;

public class PreferentialCategoryView extends CategoryView {

	public PreferentialCategoryView(Context context) {
		super(context);
	}
	
	public PreferentialCategoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PreferentialCategoryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected boolean isHeaderEnabled() {
		return false;
	}

	@Override
	protected int getCategoryPageType() {
		return 2;
	}
	
	@Override
    public int getFragmentType() {
        // fragment_favor is the type GoTopTipsView places on tab slot 3.
        return R.string.fragment_favor;
    }

	@Override
	protected String getLandPage() {
		return "deals";
	}
}
