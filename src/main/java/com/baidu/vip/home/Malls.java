/*
 * Builds the mall entry strip from its parsed MallItem list. An empty list gives no view, up to
 * four items give a single row, and more items give a paging BDSlidePanel of four-item rows. Each
 * row is a home_mall_panel layout that carries width, height, padding and single-row tags while
 * its items are created; these tags are cleared once the row is filled. Item clicks inside the
 * slide panel are passed on to the default ClickDelegate.
 */
package com.baidu.vip.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.vip.BDVipAppHelper;
import com.baidu.vip.R;
import com.baidu.vip.view.BDSlidePanel;
import com.baidu.vip.view.BDViewFlipper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明:是特卖会落地的入口;
 */
public class Malls extends MainHomeItem {
    @Expose
    @SerializedName("list")
    ArrayList<MallItem> list;// 为空不显示;

    @Override
    public View createView(
            Context context,
            LayoutInflater layoutInflater,
            ViewGroup parent,
            ClickDelegate defaultDelegate,
            ArrayList<Runnable> delayList) {
        // For example, 3 items give one single row, and 5 items give a slide panel with 2 pages.
        int size = list != null ? list.size() : 0;
        if (size < 1)
            return null;
        else if (size <= 4) {
            return createViewFor1Panel(context, layoutInflater, parent, defaultDelegate, list, delayList, true);
        } else //页数较多,采用可翻页方式实现;
            return createViewSlide(context, layoutInflater, parent, defaultDelegate, delayList);
    }

    /**
     * 创建容量为两页或者更多的滚动视图
     */
    public View createViewSlide(
            Context context,
            LayoutInflater layoutInflater,
            ViewGroup parent,
            final ClickDelegate defaultDelegate,
            ArrayList<Runnable> delayList) {
        // Child clicks are checked by the panel itself and forwarded through the listener set
        // below.
        final BDSlidePanel panel = new BDSlidePanel(context);
        panel.setCheckChildClick(true);
        panel.setFlagImageResource(R.drawable.slide_mall_selected, R.drawable.slide_mall_unselected);
        View child;
        List<MallItem> subList;
        int sPos, ePos;
        // Pages hold 4 items each and the last page the rest, e.g. 9 items give 3 pages.
        int len = (list.size() + 3) / 4;
        for (int i = 0; i < len; i++) {
            // With 9 items, the third page starts at 8 and ends at min(12, 9) = 9, so it holds one
            // item.
            sPos = i * 4;
            ePos = Math.min(sPos + 4, list.size());
            // subList is a view backed by list, so setIndex in createViewFor1Panel changes the
            // shared MallItem objects. The index restarts at 0 on each page; for example, the
            // sixth item gets index 1.
            subList = list.subList(sPos, ePos);
            // Slide pages pass singleItem as false; only the single-row path in createView passes
            // true.
            child = createViewFor1Panel(context, layoutInflater, panel, defaultDelegate, subList, delayList, false);
            panel.addSlideItem(child);
        }
        panel.finishAddItem(false);
        panel.setOnSlideChildClickListener(new BDViewFlipper.OnSlideChildClickListener() {
            @Override
            public void onSlideClick(View v) {
                // The default delegate must be non-null whenever the panel has more than four
                // items, since every slide click reaches it.
                defaultDelegate.onClick(v);
            }
        });
        return panel;
    }

    /**
     * 创建容量为一页的视图
     */
    public View createViewFor1Panel(
            Context context,
            LayoutInflater layoutInflater,
            ViewGroup parent,
            ClickDelegate defaultDelegate,
            List<MallItem> subList,
            ArrayList<Runnable> delayList,
            boolean singleItem) {
        LinearLayout ll = (LinearLayout) layoutInflater.inflate(R.layout.home_mall_panel, parent, false);
        //计算item size 在屏幕上显示的间距
        int size = subList.size();
        BDVipAppHelper helper = BDVipAppHelper.getInstance();
        // Item width and height are design sizes scaled by the device width ratio and truncated to
        // int.
        int width = (int) (152 * helper.getDeviceWidthRatio());
        int height = (int) (51 * helper.getDeviceWidthRatio());
        // Splits the width left over on both sides of each item. For example, with a ratio of 1, a
        // 1080 px width from getScreenWh()[0] and 4 items, (1080 - 608) / 8 = 59 px. The result
        // goes negative when the items are wider than that width.
        int padding = (int) ((helper.getScreenWh()[0] - size * width) / (2.0F * size));
        ll.setTag(R.id.tag_width, width);
        ll.setTag(R.id.tag_height, height);
        ll.setTag(R.id.tag_padding, padding);
        ll.setTag(R.id.id_slide_single, singleItem);
        View child;
        for (int i = 0; i < size; i++) {
            // Each item's index is its position within this row, not within the whole list.
            subList.get(i).setIndex(i);
            child = subList.get(i).createView(context, layoutInflater, ll, defaultDelegate, delayList);
            if (child != null) {
                ll.addView(child);
            }
        }
        // The tags are removed after the items are built, so the returned row carries none of
        // them.
        ll.setTag(R.id.tag_width, null);
        ll.setTag(R.id.tag_height, null);
        ll.setTag(R.id.tag_padding, null);
        ll.setTag(R.id.id_slide_single, null);
        return ll;
    }

    @Override
    protected MainItem getMainItem() {
        return MainItem.malls;
    }

    public ArrayList<MallItem> getList() {
        return list;
    }
}
