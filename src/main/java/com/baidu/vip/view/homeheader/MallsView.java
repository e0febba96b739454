/*
 * Shows mall items in a sliding panel with four items per page, reusing page and item views by
 * position on each bind. bindMalls splits the list into full pages of four and creates any missing
 * pages and item slots. It binds each item's title, image, tag and click listener, then removes
 * surplus item views and pages. Slide-child clicks go to a listener built with this view.
 */
package com.baidu.vip.view.homeheader;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.vip.R;
import com.baidu.vip.model.enity.MallItem;
import com.baidu.vip.util.ImageLoader;
import com.baidu.vip.view.VIPSlidePanel;
import com.baidu.vip.view.VIPViewFlipper;

import java.util.List;

/**
 * 推荐品牌
 * 
 */
public class MallsView extends VIPSlidePanel {



    View.OnClickListener itemClickListener = new MallItemClickListener(this);
    private LayoutInflater inflater;


    public MallsView(Context context) {
        this(context, null);
    }




    public MallsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);




    }


    public MallsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
        setCheckChildClick(true);
        setIndicatorDrawables(2130837738, 2130837739);
         setOnSlideChildClickListener(new MallSlideClickListener(this));




    }


    /**
     * 绑定推荐品牌数据
     * 
     * @param convertView
     * @param item
     * @return
     */
    private View bindMallItem(View convertView, MallItem item) {
        // The item is stored on the item's root view under the same tag key that the other header
        // sections use.
        convertView.setTag(R.id.home_category_item, item);
        convertView.setOnClickListener(itemClickListener);
        TextView title = (TextView) convertView.findViewById(R.id.mall_title);


        ImageView imgView = (ImageView) convertView.findViewById(R.id.mall_img);
        // 添加返利比例
        if (-1 != item.getPercent().indexOf("font")) {
            title.setText(Html.fromHtml(item.getPercent()));
        } else {
            title.setText(Html.fromHtml("返利" + "<font color=\"#ff4800\">" + item.getPercent() + "%<\\/font>"));
        }


        ImageLoader.display(imgView, item.getImg());
        return convertView;
    }




    /**
     * 移除已经存在的ChildView
     * 
     * @param container
     * @param startIndex
     */
    private void removeChildrenFrom(ViewGroup container, int startIndex) {
        // Removes from the end backward so the remaining indices stay valid; does nothing when
        // startIndex is at or past the child count.
        for (int i = container.getChildCount() - 1; i >= startIndex; --i) {
            container.removeViewAt(i);
        }
    }


    /**
     * 绑定推荐品牌
     * 
     * @param malls
     */
    public void bindMalls(List<MallItem> malls) {
        // A null or empty list leaves the existing pages untouched.
        if (null == malls || malls.isEmpty()) {
            return;
        }


        final int mallSize = malls.size();


        // Integer division keeps only full pages: 10 items give 2 pages and leave items 8 and 9
        // unbound, while fewer than four items give 0 pages, so every page is removed below.
        final int rowCount = mallSize / 4;


        VIPViewFlipper slidePage = getSlideContainer();


        for (int i = 0; i < rowCount; i++) {


            // The end index i*4+4 is at most rowCount*4, which is at most mallSize, so subList
            // stays inside the list.
            List<MallItem> items = malls.subList(i * 4, i * 4 + 4);


            LinearLayout pageView = (LinearLayout) slidePage.getChildAt(i);
            if (pageView == null) {
                pageView = (LinearLayout) inflater.inflate(2130968660, null, false);
                addPage(pageView);
            }


            final int itemSize = items.size();


            for (int j = 0; j < itemSize; j++) {
                MallItem item = items.get(j);


                // The index is the position within the page (0..3), not within the whole list.
                item.setIndex(j);


                View mallItemView = pageView.getChildAt(j);
                if (mallItemView == null) {
                    mallItemView = inflater.inflate(2130968657, null, false);
                    // Zero width with weight 1 splits the page width equally among the items.
                    pageView.addView(mallItemView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
                }
                bindMallItem(mallItemView, item);
            }


            // 移除多余的项
            removeChildrenFrom(pageView, items.size());
        }




        // Removes the pages at index rowCount and above, starting from the last.
        for (int i = slidePage.getChildCount() - 1; i >= rowCount; --i) {
            removePage(i);
        }


    }
}
