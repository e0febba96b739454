/*
 * Builds the rolling notice bar from home_rolling_panel: an optional HotNews view on the left and
 * a vertical flipper of RollingItem views. When there is no hot news, or it builds no view, the
 * divider line is removed so the flipper stands alone. Clicks in the flipper go to the default
 * ClickDelegate.
 */
package com.baidu.vip.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.vip.R;
import com.baidu.vip.view.BDViewFlipper;
import com.baidu.vip.view.BDViewFlipperV;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 说明:垂直滚动显示的链接,只显示一条,其余能划获得;
 * 包括左边的热点新闻栏;
 */
public class Rollingnotification extends MainHomeItem {
    @Expose
    @SerializedName("hotnews")
    HotNews hotnews;
    @Expose
    @SerializedName("list")
    ArrayList<RollingItem> list;

    @Override
    public View createView(
        Context context,
        LayoutInflater layoutInflater,
        ViewGroup parent,
        ClickDelegate defaultDelegate,
        ArrayList<Runnable> delayList) {

        //包括左侧热点新闻栏;/右侧翻动卖场栏目
        ViewGroup rootPanel = (ViewGroup) layoutInflater.inflate(R.layout.home_rolling_panel, parent, false);
        // The inner panel holds the line and the flipper, while the outer root is what gets
        // returned.
        ViewGroup subPanel = (ViewGroup) rootPanel.findViewById(R.id.home_rolling_panel);

        //添加热点新闻栏;无热点新闻时去掉分隔线
        if (hotnews == null)
            subPanel.removeView(subPanel.findViewById(R.id.home_rolling_line));
        else {
            View view = hotnews.createView(context, layoutInflater, subPanel, defaultDelegate, delayList);
            // A built news view is inserted at index 0, ahead of the line and the flipper.
            if (view == null)
                subPanel.removeView(subPanel.findViewById(R.id.home_rolling_line));
            else
                subPanel.addView(view, 0);
        }

        // An empty or missing list leaves the flipper with no children and no click listener.
        if (list != null && !list.isEmpty()) {
            BDViewFlipperV slideV = (BDViewFlipperV) subPanel.findViewById(R.id.home_rolling_slidev);
            int size = list.size();
            for (int i = 0; i < size; i++) {
                RollingItem item = list.get(i);
                // Each rolling item's index is its position in the list.
                item.setIndex(i);
                // Each item is inflated against the inner panel but added to the flipper.
                View view = item.createView(context, layoutInflater, subPanel, defaultDelegate, delayList);
                if (view != null) {
                    slideV.addView(view);
                }
            }
            slideV.setOnSlideChildClickListener(new BDViewFlipper.OnSlideChildClickListener() {
                @Override
                public void onSlideClick(View v) {
                    defaultDelegate.onClick(v);
                }
            });
        }
        return rootPanel;
    }

    @Override
    protected MainItem getMainItem() {
        return MainItem.rollingnotification;
    }

    public HotNews getHotnews() {
        return hotnews;
    }

    public ArrayList<RollingItem> getList() {
        return list;
    }
}
