/*
 * Blank gap between home components. It inflates home_content_space without attaching it to the
 * parent. HomePanel.parseComponent adds one after each component whose layout entry has hasBlank
 * set.
 */
package com.baidu.vip.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.vip.R;

import java.util.ArrayList;

/**
 * 说明:首页组件之间插入的空白间隔
 */
public class HomeContentSpace extends MainHomeItem {
    @Override
    public View createView(
        Context context,
        LayoutInflater layoutInflater,
        ViewGroup parent,
        ClickDelegate defaultDelegate,
        ArrayList<Runnable> delayList) {
        View view = layoutInflater.inflate(R.layout.home_content_space, parent, false);
        return view;
    }

    @Override
    protected MainItem getMainItem() {
        return MainItem.homeContentSpace;
    }
}
