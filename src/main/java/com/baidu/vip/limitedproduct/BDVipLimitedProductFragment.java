/*
 * Configures the shared text-title item fragment for the limited-product page by answering its
 * hooks. It supplies the limited fragment type, the limitedProduct URL type and a title from
 * string resources. It also supplies the SALE page type and the landing page name "deals", and
 * turns off both the ware price and the ware title.
 */
package com.baidu.vip.limitedproduct;

import com.baidu.vip.R;
import com.baidu.vip.base.BDVipItemTextTitleFragment;
import com.baidu.vip.base.BDVipMainItemFragment;
import com.baidu.vip.util.BDVipUrlUtil;
import com.baidu.vip.util.UrlManager;

public class BDVipLimitedProductFragment extends BDVipItemTextTitleFragment {

    public BDVipLimitedProductFragment() {
    }

    @Override
    protected BDVipMainItemFragment.BDVipFragmentType getFragmentType() {
        return BDVipMainItemFragment.BDVipFragmentType.limited;
    }

    @Override
    protected BDVipUrlUtil.UrlType getUrlType() {
        return BDVipUrlUtil.UrlType.limitedProduct;
    }

    @Override
    protected String getTopTitle() {
        // The title comes from the fragment's resources, so this must only be called while the
        // fragment is attached to an activity.
        return this.getString(R.string.limitedproduct_name);
    }

    @Override
    protected boolean isShowWarePrice() {
        return false;
    }

    @Override
    protected int getPageType() {
        return UrlManager.PageType.SALE;
    }

    @Override
    protected boolean isNeedWareTitle() {
        return false;
    }

    @Override
    protected String getLandPage() {
        return "deals";
    }
}
