/*
 * Builds one special-page entry with an HTML title and an image. The item's url, type and index
 * are stored as tags, and a click listener is always attached. The image load goes on delayList,
 * and its target size is read from the image view only when the runnable runs.
 */
package com.baidu.vip.home;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.vip.R;
import com.baidu.vip.util.StringUtil;
import com.baidu.vip.util.imagecache.ImageCacheUtil;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SpecialPageItem extends HomeItem {
    @Expose
    @SerializedName("img")
    String img;

    @Expose
    @SerializedName("url")
    String url;

    @Expose
    @SerializedName("title")
    String title;

    private Integer index;

    public void setIndex(Integer index) {
        this.index = index;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent,
                           ClickDelegate defaultDelegate, ArrayList<Runnable> delayList) {
        LinearLayout ll =
                (LinearLayout) inflater.inflate(R.layout.home_specialpage_item, parent, false);
        // Unlike RollingItem, this view always gets the delegate as its listener, even when url is
        // empty.
        ll.setTag(R.id.home_tag_click, url);
        ll.setTag(R.id.home_item_type, getMainItem());
        ll.setTag(R.id.home_item_index, index);
        ll.setOnClickListener(defaultDelegate);
        TextView tv = (TextView) ll.findViewById(R.id.home_special_item_tv);
        // With an empty title, the text view keeps whatever the layout gave it.
        if (!StringUtil.isEmpty(title)) {
            tv.setText(Html.fromHtml(title));
        }
        final ImageView iv = (ImageView) ll.findViewById(R.id.home_special_item_iv);
        if (!StringUtil.isEmpty(img)) {
            delayList.add(new Runnable() {
                @Override
                public void run() {
                    // Width and height are read when the runnable runs, not when it is queued. If
                    // the view has not been laid out by then, both are 0.
                    ImageCacheUtil.displayImage(img, iv, 0, 0, iv.getWidth(), iv.getHeight(), true,null);
                }
            });
        }
        return ll;
    }

    @Override
    protected MainItem getMainItem() {
        return MainItem.specialItem;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public Integer getIndex() {
        return index;
    }
}
