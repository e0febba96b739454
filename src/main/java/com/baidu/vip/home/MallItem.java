/*
 * Builds one mall entry for a slide. Its image size and side padding come from tags already placed
 * on the parent, and the percent text is shown as HTML. The image load is deferred through
 * delayList. A click listener is attached only when the parent marks the slide as single. The
 * caller sets the position with setIndex before createView.
 */
package com.baidu.vip.home;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.vip.R;
import com.baidu.vip.util.StringUtil;
import com.baidu.vip.util.imagecache.ImageCacheUtil;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MallItem extends HomeItem {
    @Expose
    @SerializedName("img")
    String img;

    @Expose
    @SerializedName("url")
    String url;

    @Expose
    @SerializedName("percent")
    String percent;

    private Integer index;

    public void setIndex(Integer index) {
        this.index = index;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent,
                           ClickDelegate defaultDelegate, ArrayList<Runnable> delayList) {
        // Precondition: the parent must carry the width, height, padding and single-slide tags. If
        // one is missing, the null fails when it is unboxed here.
        final int width = (Integer) parent.getTag(R.id.tag_width);
        final int height = (Integer) parent.getTag(R.id.tag_height);
        int padding = (Integer) parent.getTag(R.id.tag_padding);
        boolean isSingle = (boolean) parent.getTag(R.id.id_slide_single);

        ViewGroup rootItem = (ViewGroup) inflater.inflate(R.layout.home_mall_item, parent, false);
        TextView tv = (TextView) rootItem.findViewById(R.id.home_mall_item_tv);
        final ImageView iv = (ImageView) rootItem.findViewById(R.id.home_mall_item_iv);
        rootItem.setPadding(padding, rootItem.getPaddingTop(), padding, rootItem.getPaddingBottom());
        // Only a single-item slide gets a listener here. Otherwise the view carries its click tags
        // but has no listener.
        if (isSingle) {
            rootItem.setOnClickListener(defaultDelegate);
        }
        rootItem.setTag(R.id.home_tag_click, url);
        rootItem.setTag(R.id.home_item_type, getMainItem());
        // The index is null unless setIndex was called first.
        rootItem.setTag(R.id.home_item_index, index);
        // 设置内容
        tv.setText(Html.fromHtml(percent));
        // 修改图片宽高
        ViewGroup.LayoutParams vglpIv = iv.getLayoutParams();
        // The image view takes the parent's width and height, and the deferred load below uses the
        // same pair. For example, 200x100 gives both a 200x100 view and a 200x100 load.
        vglpIv.width = width;
        vglpIv.height = height;
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setLayoutParams(vglpIv);
        // 加载图片
        if (!StringUtil.isEmpty(img)) {
            // With no img, no load is queued and the image view keeps its layout default.
            delayList.add(new Runnable() {
                @Override
                public void run() {
                    ImageCacheUtil.displayImage(img, iv, 0, 0, width, height, true, null);
                }
            });
        }
        return rootItem;
    }

    @Override
    protected MainItem getMainItem() {
        return MainItem.mallItem;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getPercent() {
        return percent;
    }

    public Integer getIndex() {
        return index;
    }
}
