/*
 * Builds one line of the home rolling news: a title and a type label. The label's border and text
 * colour come from the typecolor hex. Tags for the url, item type, index and the item itself are
 * set on the root view, but no click listener is attached here.
 */
package com.baidu.vip.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.vip.R;
import com.baidu.vip.util.BDVipUtil;
import com.baidu.vip.util.StringUtil;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RollingItem extends HomeItem {
    @Expose
    @SerializedName("title")
    String title;

    @Expose
    @SerializedName("type")
    String type;

    @Expose
    @SerializedName("typecolor")
    String typecolor;

    @Expose
    @SerializedName("url")
    String url;

    private Integer index;

    public void setIndex(Integer index) {
        this.index = index;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent,
                           ClickDelegate defaultDelegate, ArrayList<Runnable> delayList) {
        ViewGroup rootView = (ViewGroup)
                inflater.inflate(R.layout.home_rolling_item, parent, false);
        // These tags let whatever handles clicks on this row find the item and its position. The
        // index is null unless setIndex was called.
        rootView.setTag(R.id.home_tag_click, url);
        rootView.setTag(R.id.home_item_type, getMainItem());
        rootView.setTag(R.id.home_item_index, index);
        rootView.setTag(R.id.home_item, this);
        ((TextView) rootView.findViewById(R.id.home_rolling_content)).setText(title);
        TextView typeTv = (TextView) rootView.findViewById(R.id.home_rolling_type);
        typeTv.setText(type);
        // 设置borderColor
        GradientDrawable bg = (GradientDrawable) BDVipUtil.getDrawableByResourceId(context, R.drawable.bg_rect_ff4800);
        if (!StringUtil.isEmpty(typecolor)) {
            // Drawables loaded from the same resource share state, so mutate keeps the new stroke
            // from changing every other label that uses this background.
            bg.mutate();
            // typecolor is stored without the hash, so "ff4800" becomes "#ff4800".
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
            int typeColor = Color.parseColor("#" + typecolor);
            // The border is drawn 1dp wide and uses the same colour as the text.
            bg.setStroke(BDVipUtil.dip2px(context, 1f), typeColor);
            typeTv.setTextColor(typeColor);
        }
        // With an empty typecolor, the resource's own stroke and the layout's text colour stay
        // unchanged.
        typeTv.setBackground(bg);
        return rootView;
    }

    @Override
    protected MainItem getMainItem() {
        return MainItem.rollingItem;
    }

    @Override
    protected String getStatEventName() {
        return "News_right_click";
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getTypecolor() {
        return typecolor;
    }

    public String getUrl() {
        return url;
    }

    public Integer getIndex() {
        return index;
    }
}
