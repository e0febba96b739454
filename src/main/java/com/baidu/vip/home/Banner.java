/*
 * A home item read by Gson that holds a list of banner entries. createView builds one slide panel
 * with a child view for each entry and sends a click on any slide to the shared click delegate.
 * When the list is null or empty, no panel is built and null is returned, so callers must handle a
 * missing view.
 */
package com.baidu.vip.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.vip.R;
import com.baidu.vip.view.BDSlidePanel;
import com.baidu.vip.view.BDViewFlipper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Banner extends MainHomeItem {
    @Expose
    @SerializedName("list")
    ArrayList<BannerItem> list;

    @Override
    public View createView(final Context context, final LayoutInflater inflater,
                           ViewGroup parent, final ClickDelegate defaultDelegate,
                           ArrayList<Runnable> delayList) {
        BDSlidePanel slidePanel = null;
        // A null list and an empty list are treated alike: both give a null view.
        if (list != null && !list.isEmpty()) {
            slidePanel = new BDSlidePanel(context);
            slidePanel.setFlagImageResource(R.drawable.slide_banner_selected,
                    R.drawable.slide_banner_unselected);
            int len = list.size();
            for (int i = 0; i < len; i++) {
                // The position is assigned before the entry builds its view, so for entries
                // 0..len-1 each view is created knowing its own place.
                list.get(i).setIndex(i);
                View childView = list.get(i).createView(context, inflater,
                        slidePanel.getItemContainer(), defaultDelegate, delayList);
                slidePanel.addSlideItem(childView);
            }
            // This is called once, after every child has been added.
            slidePanel.finishAddItem(true);
            slidePanel.setOnSlideChildClickListener(new BDViewFlipper.OnSlideChildClickListener() {
                @Override
                public void onSlideClick(View v) {
                    // Every slide uses the same delegate and passes it the clicked child view.
                    defaultDelegate.onClick(v);
                }
            });
        }
        return slidePanel;
    }

    @Override
    protected MainItem getMainItem() {
        return MainItem.banner;
    }

    public ArrayList<BannerItem> getList() {
        return list;
    }
}
