/*
 * Configures the shared text-title item fragment for the discount-product page. Each override
 * returns a fixed value that the base class reads in place of its own: the URL type, the fragment
 * type, the title from a string resource, the SUPER_BACK page type, no ware title, and the landing
 * page "super".
 */
package com.baidu.vip.discountproduct;

import com.baidu.vip.R;
import com.baidu.vip.base.BDVipItemTextTitleFragment;
import com.baidu.vip.base.BDVipMainItemFragment;
import com.baidu.vip.util.BDVipUrlUtil;
import com.baidu.vip.util.UrlManager;

public class BDVipDiscountProductFragment extends BDVipItemTextTitleFragment {

    @Override
    protected BDVipUrlUtil.UrlType getUrlType() {
        return BDVipUrlUtil.UrlType.discountProduct;
    }

    @Override
    protected BDVipMainItemFragment.BDVipFragmentType getFragmentType() {
        return BDVipMainItemFragment.BDVipFragmentType.discount;
    }

    @Override
	protected String getTopTitle() {
		return getString(R.string.discountproduct_name);
	}
    
    @Override
    protected int getPageType() {
        return UrlManager.PageType.SUPER_BACK;
    }

    @Override
    protected boolean isNeedWareTitle() {
        return false;
    }

    @Override
	protected String getLandPage() {
		return "super";
	}
    
}
