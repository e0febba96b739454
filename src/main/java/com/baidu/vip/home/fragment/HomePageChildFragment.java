package com.baidu.vip.home.fragment;

import android.os.Bundle;

import com.baidu.vip.home.HomeClickCharger;
import com.baidu.vip.model.enity.CategoryFragmentInfo;

/**
 * 首页对应的fragment
 */

public class HomePageChildFragment extends CategoryFragment {

    private CategoryFragmentInfo info;

    public HomePageChildFragment() {
    }

    /**
     * The info goes into the arguments too, so a fragment rebuilt by the system gets it back; the
     * listeners are set as fields only, so such a fragment has them null.
     */
    public static CategoryFragment newInstance(CategoryFragmentInfo info, HomeClickCharger homeClickCharger, OnNetWorkReloadListener onNetWorkReloadListener) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_INFO, info);
        HomePageChildFragment fragment = new HomePageChildFragment();
        fragment.setInfo(info);
        fragment.setHomeClickCharger(homeClickCharger);
        fragment.setArguments(args);
        fragment.setOnNetWorkReloadListener(onNetWorkReloadListener);
        return fragment;
    }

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
        // Always 1 for this page; it is sent as ptype when no category url is set.
        return 1;
    }

    @Override
    protected String getCategoryLandPage() {
        return info.getCategoryLandPage();
    }


}
