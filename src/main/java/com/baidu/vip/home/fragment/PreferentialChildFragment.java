/*
 * Category page for the preferential tab that takes its id, URL, name and land page from the
 * CategoryFragmentInfo it holds, hides ware prices and reports category page type 2. newInstance
 * puts the info in the arguments bundle under ARG_INFO and in the field, and passes the click
 * charger and reload listener to the base class setters.
 */
package com.baidu.vip.home.fragment;

import android.os.Bundle;

import com.baidu.vip.home.HomeClickCharger;
import com.baidu.vip.model.enity.CategoryFragmentInfo;

public class PreferentialChildFragment extends CategoryFragment {
    private CategoryFragmentInfo info;

    public static CategoryFragment newInstance(CategoryFragmentInfo info, HomeClickCharger homeClickCharger, OnNetWorkReloadListener onNetWorkReloadListener) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_INFO, info);
        PreferentialChildFragment fragment = new PreferentialChildFragment();
        // Click handler and listener are held in fields only, so they are lost if the system
        // recreates this fragment; the info is in the arguments too and comes back.
        fragment.setInfo(info);
        fragment.setHomeClickCharger(homeClickCharger);
        fragment.setArguments(bundle);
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
        // Each getter reads the info field, so setInfo must have run before the base class asks
        // for any of these values.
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
    protected boolean isShowWarePrice() {
        return false;
    }

    @Override
    protected int getCategoryPageType() {
        return 2;
    }

    @Override
    protected String getCategoryLandPage() {
        return info.getCategoryLandPage();
    }
}
