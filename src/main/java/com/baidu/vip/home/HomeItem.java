/*
 * Base type for each home-screen element. A subclass reports its MainItem kind and builds its own
 * View from the shared inflater, parent, click delegate and delay list. getStatEventName returns
 * null unless overridden, and that sends HomeClickCharger to its tag-based statistics ID lookup.
 */
package com.baidu.vip.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 *
 * HomeItem是抽象类,包括Home中的元素项;
 */
public abstract class HomeItem {


    protected abstract MainItem getMainItem();

    public abstract View createView(
        Context context,
        LayoutInflater layoutInflater,
        ViewGroup parent,
        ClickDelegate defaultDelegate,
        ArrayList<Runnable> delayList);

    protected String getStatEventName() {
        return null;
    }

    public enum MainItem {
        banner,//Banner
        bannerItem,
        floorList,
        fineList,
        mallItem,
        special,
        specialItem,
        wareList,//商品列表
        fineCategory,//HomePanel中特卖的醒目标题/吸顶导航栏
        fineCategoryItem,
        homeContentSpace,// 中间插入空格
        homePanel,//HomePanel:站在Tab的角度,包括首页上所有展示的信息;
        malls,
        tipsLink,
        wareListItem,
        wareListShare,
        rollingnotification,//轮播通知
        rollingItem,
        hotnews
    }

}
