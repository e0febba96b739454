/*
 * Supplies a CategoryFragment with the category id, URL, name and landing page of the
 * CategoryFragmentInfo it was built with, plus a fixed page type.
 */
package com.baidu.vip.home.fragment;

import android.os.Bundle;

import com.baidu.vip.home.HomeClickCharger;
import com.baidu.vip.model.enity.CategoryFragmentInfo;

/**
 * 特卖子页
 */
public class SuperDiscountChildFragment extends CategoryFragment {

    /**
     * Builds a child page whose category data is held in a field and in the arguments bundle, so
     * the info comes back if the system recreates the fragment.
     */
    public static CategoryFragment newInstance(CategoryFragmentInfo info, HomeClickCharger homeClickCharger,
            OnNetWorkReloadListener onNetWorkReloadListener) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_INFO, info);
        SuperDiscountChildFragment superDiscountChildFragment = new SuperDiscountChildFragment();
        // The info is stored before the arguments bundle is attached, so the category getters can
        // be called as soon as the fragment is returned.
        superDiscountChildFragment.setInfo(info);
        superDiscountChildFragment.setHomeClickCharger(homeClickCharger);
        superDiscountChildFragment.setArguments(bundle);
        superDiscountChildFragment.setOnNetWorkReloadListener(onNetWorkReloadListener);
        return superDiscountChildFragment;
    }

    /**
     * Every category getter below dereferences this field, so setInfo must run before any of them
     * is called, or they throw NullPointerException.
     */
    private CategoryFragmentInfo info;
    public CategoryFragmentInfo getInfo() {
        return info;
    }
    @Override
    public void setInfo(CategoryFragmentInfo info) {
        this.info = info;
    }


    @Override
    protected String getCategoryId() {
        return info.getCategoryId();
    }

    @Override
    protected String getCategoryUrl() {
        return info.getCategoryUrl();
    }

    @Override
    protected String getCategoryName() {
        return info.getCategoryName();
    }

    @Override
    protected int getCategoryPageType() {
        // This subclass always reports the same page type, whatever category it shows.
        return 2;
    }

    @Override
    protected String getCategoryLandPage() {
        return info.getCategoryLandPage();
    }
}
