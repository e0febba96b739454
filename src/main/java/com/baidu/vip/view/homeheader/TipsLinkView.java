/*
 * Shows a vertical list of tip links, each row with an optional HTML title on the left and an
 * optional clickable HTML tip on the right. initLinks creates the list container and then binds
 * it. bindTipsLinks drops the container when there is nothing to show, and it goes back to
 * initLinks on the next non-empty list once the container is gone. Each bind replaces every
 * existing row with a newly created view and trims any surplus rows.
 */
package com.baidu.vip.view.homeheader;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.vip.R;
import com.baidu.vip.model.enity.TipsLink;

import java.util.List;

public class TipsLinkView extends RelativeLayout {




    /**
     * Null before initLinks runs, and null again after an empty bind removes it.
     */
    private LinearLayout linksContainer;


    private View.OnClickListener linkClickListener = new TipsLinkClickListener(this);




    public TipsLinkView(Context context) {
        super(context);




    }




    /**
     * 移除已存在的子View
     * 
     * @param container
     * @param startIndex
     */
    private void removeChildrenFrom(ViewGroup container, int startIndex) {
        for (int i = container.getChildCount() - 1; i >= startIndex; --i) {
            container.removeViewAt(i);
        }
    }




    private boolean canShow() {
        // Always true, so only the list's content decides whether anything is shown.
        return true;
    }




    public View createLinkView(TipsLink link) {


        // Passing this gives the row its layout params, but with false the row is not attached;
        // bindTipsLinks adds it.
        ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(2130968666, this, false);


        // 左侧标题
        TextView title = (TextView) view.findViewById(R.id.tipslink_left);


        if (!TextUtils.isEmpty(link.getTitle())) {
            title.setText(Html.fromHtml(link.getTitle()));
        } else {
            // INVISIBLE keeps the title's space, so the tip keeps its place on the right.
            title.setVisibility(View.INVISIBLE);
        }


        // 右侧可点击的提示

        TextView tipsView = (TextView) view.findViewById(R.id.tipslink_right);
        if (!TextUtils.isEmpty(link.getTips())) {
            // The tag and listener are attached only to rows that have a tip; a tipless row is
            // GONE and cannot be clicked.
            tipsView.setTag(R.id.home_category_item, link);
            tipsView.setOnClickListener(linkClickListener);
            tipsView.setText(Html.fromHtml(link.getTips()));
        } else {
            tipsView.setVisibility(View.GONE);
        }
        return view;
    }




    public void initLinks(List<TipsLink> tipslinks) {
        // Reached on first creation from HomeHeaderView and from bindTipsLinks after an empty bind
        // dropped the container.
        linksContainer = new LinearLayout(getContext());
        linksContainer.setBackgroundColor(getResources().getColor(2131427402));
        linksContainer.setOrientation(LinearLayout.VERTICAL);


        addView(linksContainer);


        bindTipsLinks(tipslinks);
    }




    public void bindTipsLinks(List<TipsLink> links) {
        // A null or empty list removes the container entirely instead of leaving an empty
        // background strip.
        if (!canShow() || null == links || links.isEmpty()) {
            if (linksContainer != null) {
                linksContainer.removeAllViews();
                removeView(linksContainer);
                linksContainer = null;
            }
            return;
        }


        // 之前因没有数据被移除时，重新创建容器
        if (linksContainer == null) {
            // Returns right away, because initLinks already binds the list.
            initLinks(links);
            return;
        }


        for (int i = 0; i < links.size(); i++) {
            TipsLink item = links.get(i);
            View child = linksContainer.getChildAt(i);


            if (child == null) {
                linksContainer.addView(createLinkView(item));
            } else {
                // An existing row is replaced in place by a fresh view.
                linksContainer.removeViewAt(i);
                // Inserting at i right after removing at i keeps the rows in list order.
                linksContainer.addView(createLinkView(item), i);
            }
        }


        // Drops the rows left over from an earlier, longer list.
        removeChildrenFrom(linksContainer, links.size());


    }




}
