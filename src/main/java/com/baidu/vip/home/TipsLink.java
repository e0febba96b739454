/*
 * Builds the title row of the home rebate block: a title and a tips link, both rendered from HTML.
 * Only the tips link is clickable, and its url, type and a fixed index are stored as tags for the
 * shared delegate. Each part is hidden when its text is empty, but in different ways.
 */
package com.baidu.vip.home;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.vip.R;
import com.baidu.vip.util.StringUtil;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TipsLink extends HomeItem {
    @Expose
    @SerializedName("url")
    String url;

    @Expose
    @SerializedName("text")
    String tips;

    @Expose
    @SerializedName("title")
    String title;

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent,
                           ClickDelegate defaultDelegate, ArrayList<Runnable> delayList) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.home_rebate_title, parent, false);
        final TextView titleView = (TextView) rootView.findViewById(R.id.home_rebate_msg);
        if (!StringUtil.isEmpty(title)) {
            titleView.setText(Html.fromHtml(title));
        } else {
            // INVISIBLE keeps the title's space in the layout, so the row keeps its height even
            // without a title.
            titleView.setVisibility(View.INVISIBLE);
        }
        final TextView tipsView = (TextView) rootView.findViewById(R.id.home_rebate_tips);
        if (!StringUtil.isEmpty(tips)) {
            tipsView.setText(Html.fromHtml(tips));
            tipsView.setOnClickListener(defaultDelegate);
            // This item has only one link, so its index is always 0.
            tipsView.setTag(R.id.home_item_index, 0);
            tipsView.setTag(R.id.home_item_type, getMainItem());
            tipsView.setTag(R.id.home_tag_click, url);
        } else {
            // GONE removes the tips view from the layout entirely, unlike the title, which keeps
            // its space.
            tipsView.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    protected MainItem getMainItem() {
        return MainItem.tipsLink;
    }

    public String getUrl() {
        return url;
    }

    public String getTips() {
        return tips;
    }

    public String getTitle() {
        return title;
    }
}
