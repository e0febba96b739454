/*
 * A CategoryView for the super fragment with page type 2 and the "super" landing page; unlike
 * PreferentialCategoryView it keeps CategoryView's header setting.
 */
package com.baidu.vip.view;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.vip.R;
import com.baidu.vip.view.homeheader.CategoryView;

public class SuperDiscountCategoryView extends CategoryView {

    public SuperDiscountCategoryView(Context context) {
        super(context);
    }
    
    public SuperDiscountCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public SuperDiscountCategoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getCategoryPageType() {
        return 2;
    }
    
    @Override
    public int getFragmentType() {
        // fragment_super is the type GoTopTipsView places on tab slot 2.
        return R.string.fragment_super;
    }

	@Override
	protected String getLandPage() {
		return "super";
	}

}
