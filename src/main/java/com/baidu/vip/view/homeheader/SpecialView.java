/*
 * Shows special-page entries as rows of five equal-width cells in a vertical white panel.
 * bindSpecialPages reuses row and cell views by position and binds each item's title, image, tag
 * and click listener. It then removes rows beyond the number of full rows. Only full rows of five
 * are built from the list.
 */
package com.baidu.vip.view.homeheader;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.vip.R;
import com.baidu.vip.model.enity.SpecialPageItem;
import com.baidu.vip.util.ImageLoader;

import java.util.List;

/**
 * 活动入口
 * 
 */
public class SpecialView extends LinearLayout {




    public SpecialView(Context context) {
        this(context, null);




    }


    public SpecialView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);




    }


    public SpecialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);




        setBackgroundColor(Color.WHITE);
        setOrientation(LinearLayout.VERTICAL);
    }




    private View.OnClickListener itemClickListener = new SpecialItemClickListener(this);




    /**
     * 移除已存在的子View
     * 
     * @param container
     * @param startIndex
     */
    private void removeChildrenFrom(ViewGroup container, int startIndex) {
        // Removes from the end backward so the indices stay valid; nothing happens when startIndex
        // is at or past the child count.
        for (int i = container.getChildCount() - 1; i >= startIndex; --i) {
            container.removeViewAt(i);
        }
    }




    /**
     * 绑定活动入口item
     * 
     * @param container
     * @param child
     * @param item
     */
    private void bindSpecialItem(ViewGroup container, View child, SpecialPageItem item) {
        if (child == null) {
            child = LayoutInflater.from(getContext()).inflate(2130968670, null, false);
            // Zero width with weight 1 shares the row's width equally among the five cells.
            container.addView(child, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
        }
        // Made visible again, because a cell hidden by an earlier bind can be reused here.
        child.setVisibility(View.VISIBLE);
        child.setTag(R.id.home_category_item, item);
        child.setOnClickListener(itemClickListener);


        TextView title = (TextView) child.findViewById(R.id.specialpage_title);


        title.setText(Html.fromHtml(item.getTitle()));


        ImageView img = (ImageView) child.findViewById(R.id.specialpage_img);
        ImageLoader.display(img, item.getImg());


    }




    public void bindSpecialPages(List<SpecialPageItem> specialpages) {
        // A null or empty list returns early and leaves the existing rows untouched.
        if (null == specialpages || specialpages.isEmpty()) {
            return;
        }


        // Integer division keeps full rows only: 10 items give 2 rows, 12 items also give 2 rows
        // with the last two unused, and 4 items give 0 rows, so every row is removed below.
        final int count = specialpages.size() / 5;
        for (int i = 0; i < count; i++) {
            LinearLayout child = (LinearLayout) getChildAt(i);
            if (child == null) {
                child = new LinearLayout(getContext());
                addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.0F));
            }


            for (int j = 0; j < 5; j++) {
                // Rows are taken in blocks of five; row 1, cell 2 reads item 7.
                SpecialPageItem special = specialpages.get(i * 5 + j);
                // The index is the position within the row (0..4), not within the list.
                special.setIndex(j);


                bindSpecialItem(child, child.getChildAt(j), special);
            }
        }


        // 除去多余的行
        removeChildrenFrom(this, specialpages.size() / 5);


        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout vg = (LinearLayout) getChildAt(i);
            for (int j = specialpages.size() - 5 * i; j < vg.getChildCount(); j++) {
                vg.getChildAt(j).setVisibility(View.INVISIBLE);
            }


        }
    }


}
