/*
 * Builds a banner carousel: setItems creates a VIPSlidePanel and fills its flipper with one image
 * page for each BannerItem, and refreshItems later rebinds the same pages in place. Each page
 * carries its item, with the list index set, as a tag. Slide clicks go to a
 * BannerSlideClickListener built with this view.
 */
package com.baidu.vip.view.homeheader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.vip.R;
import com.baidu.vip.model.enity.BannerItem;
import com.baidu.vip.util.ImageLoader;
import com.baidu.vip.view.VIPSlidePanel;
import com.baidu.vip.view.VIPViewFlipper;

import java.util.List;

public class BannerView extends RelativeLayout {


    private VIPSlidePanel slidePanel;


    View.OnClickListener itemClickListener = new BannerClickListener(this);

    public BannerView(Context context) {
        super(context);
    }

    /**
     * Removes from the end so earlier indices stay valid; with 5 children and start 3 it removes 4
     * then 3, and a start at or past the count removes nothing.
     */
    private void removeViewsFrom(ViewGroup container, int startIndex) {

        int childCount = container.getChildCount();
        for (int i = childCount - 1; i >= startIndex; i--) {
            container.removeViewAt(i);
        }
    }

    private void bindItemView(ImageView itemView, BannerItem iconItem) {
        itemView.setTag(R.id.tag_data, iconItem);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        int heightPx = getResources().getDimensionPixelSize(R.dimen.banner_height);
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx);
        }
        layoutParams.height = heightPx;
        // Each page is as wide as the screen and as tall as the banner_height dimension; params
        // are created when the inflated view has none.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        itemView.setLayoutParams(layoutParams);
        ImageLoader.displayImage(itemView, iconItem.getImg());
    }


    public void setItems(List<BannerItem> items) {
        // Each call builds and adds another panel; refreshItems needs this panel to exist.
        slidePanel = new VIPSlidePanel(getContext());
        slidePanel.setIndicatorDrawables(R.drawable.circle_white, R.drawable.circle_blue);
        refreshItems(items);
        slidePanel.setOnSlideChildClickListener(new BannerSlideClickListener(this));
        addView(slidePanel);
    }


    public void refreshItems(List<BannerItem> items) {
        // A banner section without a list leaves the pages as they are.
        if (items == null) {
            return;
        }
        VIPViewFlipper viewFlipper = slidePanel.getSlideContainer();
        int newItemsCount = items.size();
        BannerItem iconItem;
        ImageView itemView;
        for (int i = 0, len = items.size(); i < len; i++) {
            iconItem = items.get(i);
            iconItem.setIndex(i);
            // Pages are reused by index and must be ImageViews: a list of 3 on a flipper of 5
            // rebinds pages 0 to 2 and then drops 3 and 4, while an empty list drops them all.
            itemView = (ImageView) viewFlipper.getChildAt(i);
            if (itemView == null) {
                itemView = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.layout_banner_item, null, false);
                slidePanel.addPage(itemView);
            }
            bindItemView(itemView, iconItem);
        }
        removeViewsFrom(viewFlipper, newItemsCount);
        slidePanel.startSlide(true);
    }


}
