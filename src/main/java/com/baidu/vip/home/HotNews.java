/*
 * Builds the left-hand image link of the home rolling area. The ImageView is sized from the device
 * width ratio, and the image load is put on delayList so the caller decides when it runs. The view
 * is clickable only when a url exists. With no img, null is returned instead of a view.
 */
package com.baidu.vip.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.vip.BDVipAppHelper;
import com.baidu.vip.R;
import com.baidu.vip.util.BDVipUtil;
import com.baidu.vip.util.StringUtil;
import com.baidu.vip.util.imagecache.ImageCacheUtil;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HotNews extends HomeItem {
    @Expose
    @SerializedName("img")
    String img;

    @Expose
    @SerializedName("url")
    String url;

    @Override
    public View createView(final Context context, LayoutInflater inflater, ViewGroup parent,
                           ClickDelegate defaultDelegate, ArrayList<Runnable> delayList) {
        ImageView rootView = (ImageView)
                inflater.inflate(R.layout.home_rolling_left, parent, false);
        final ViewGroup.MarginLayoutParams vgmlp = (ViewGroup.MarginLayoutParams)
                rootView.getLayoutParams();
        vgmlp.leftMargin = BDVipUtil.dip2px(context, 12f);
        float ratio = BDVipAppHelper.getInstance().getDeviceWidthRatio();
        // The base size is 60x30 scaled by the ratio. For example, a ratio of 1.5 gives 90x45, and
        // the int cast truncates any fraction.
        vgmlp.width = (int) (60 * ratio);
        vgmlp.height = (int) (30 * ratio);
        if (StringUtil.isEmpty(img)) {
            // The inflated view is dropped, so the caller gets null and must handle it.
            rootView = null;
        } else {
            final ImageView view = rootView;
            // The runnable keeps the layout params, so the image is loaded at the width and height
            // computed above.
            delayList.add(new Runnable() {
                @Override
                public void run() {
                    ImageCacheUtil.displayImage(img, view, 0, 0, vgmlp.width, vgmlp.height, true, null);
                }
            });
            if (!StringUtil.isEmpty(url)) {
                // The url, item type and the item itself are stored as tags, so the shared
                // delegate can tell which item was clicked.
                rootView.setTag(R.id.home_tag_click, url);
                rootView.setTag(R.id.home_item_type, getMainItem());
                rootView.setTag(R.id.home_item, this);
                rootView.setOnClickListener(defaultDelegate);
            }
        }
        return rootView;
    }

    @Override
    protected String getStatEventName() {
        return "News_left_click";
    }

    @Override
    protected MainItem getMainItem() {
        return MainItem.hotnews;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
