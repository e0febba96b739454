/*
 * Shows a rolling notification block: an optional hot-news icon and a vertical flipper with one
 * row per rolling item. initView inflates the block and then binds it, while
 * bindRollingNotification calls initView first when the block is missing. When the item list is
 * null or empty, the whole block is removed and rollingView is reset to null, so the next bind
 * creates it again. Flipper rows are rebuilt from scratch on every bind, and each row carries its
 * item in a tag.
 */
package com.baidu.vip.view.homeheader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.vip.R;
import com.baidu.vip.model.enity.HotNews;
import com.baidu.vip.model.enity.RollingItem;
import com.baidu.vip.model.enity.Rollingnotification;
import com.baidu.vip.util.AppUtils;
import com.baidu.vip.util.image.ImageFetcher;
import com.baidu.vip.view.VIPViewFlipperV;

import java.util.List;

/***
 * 首页特卖多列滚动
 * 
 */
public class RollingNotificationView extends RelativeLayout {




    /**
     * Null until initView runs, and null again after an empty list removes the block.
     */
    private ViewGroup rollingView;




    private View.OnClickListener hotNewsClickListener = new RollingHotNewsClickListener(this);


    View.OnClickListener itemClickListener = new RollingItemClickListener(this);




    public RollingNotificationView(Context context) {
        super(context);




    }


    /**
     * 多列中的每一列View
     * 
     * @param data
     * @param container
     * @return
     */
    public View createRollingItemView(RollingItem data, ViewGroup container) {
        // Passing container gives the row its layout params, but with false the row is not
        // attached; the caller adds it to the flipper.
        ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(2130968667, container, false);
        view.setTag(R.id.home_category_item, data);


        TextView title = (TextView) view.findViewById(R.id.rolling_title);
        title.setText(data.getTitle());


        TextView type = (TextView) view.findViewById(R.id.rolling_type);
        type.setText(data.getType());


        // 特卖圆角
        GradientDrawable background = (GradientDrawable) getResources().getDrawable(2130837647);


        String typecolor = data.getTypecolor();
        // 设置 特卖圆角的样式和颜色
        if (!TextUtils.isEmpty(typecolor)) {
            background.mutate();
            // typecolor is hex without the leading '#'; for example "ff4800" becomes #ff4800.
            // parseColor throws IllegalArgumentException on text it cannot read.
            int textColor = Color.parseColor("#" + typecolor);
            background.setStroke(AppUtils.dip2px(getContext(), 1.0F), textColor);
            type.setTextColor(textColor);
        }


        // Set even without typecolor, in which case the row shows the resource's default stroke
        // and colour.
        type.setBackgroundDrawable(background);


        return view;
    }




    /**
     * 初始化布局 每个特卖滚动布局
     */
    public void initView(Rollingnotification rollingnotification) {


        // 1.加载布局
        rollingView = (ViewGroup) LayoutInflater.from(getContext()).inflate(2130968658, this, false);


        // 2.添加到当前View
        addView(rollingView);


        // 3.绑定数据
        bindRollingNotification(rollingnotification);

    }




    /**
     * 绑定滚动通知
     * 
     * @param rollingnotification
     */
    public void bindRollingNotification(Rollingnotification rollingnotification) {
        // The recursion is bounded, because initView sets rollingView before it calls back here.
        if (rollingView == null) {
            initView(rollingnotification);
            return;
        }


        ViewGroup headSVR = (ViewGroup) rollingView.findViewById(R.id.rolling_headSVR);


        ImageView hotIcon = (ImageView) rollingView.findViewById(R.id.rolling_icon);
        ImageView roundIcon = (ImageView) headSVR.findViewById(R.id.rolling_rnd);


        // 判断热点新闻是否为空
        HotNews hotnews = rollingnotification.getHotnews();


        // Without hot news, the round icon and the hot icon are hidden, not removed, so a later
        // bind with hot news shows them again.
        if (hotnews == null) {
            // 如果没有热点新闻，则隐藏原有view
            roundIcon.setVisibility(View.GONE);
            hotIcon.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(hotnews.getImg())) {
                roundIcon.setVisibility(View.GONE);
                hotIcon.setVisibility(View.GONE);
            } else {
                roundIcon.setVisibility(View.VISIBLE);
                hotIcon.setVisibility(View.VISIBLE);
                String imgUrl = hotnews.getImg();
                // The width and height are read at bind time and can be zero before the icon has
                // been laid out.
                ImageFetcher.load(imgUrl, hotIcon, 0, 0, hotIcon.getWidth(), hotIcon.getHeight(), true, null);
            }


            if (!TextUtils.isEmpty(hotnews.getUrl())) {
                // The tag holds the whole notification, not only the hot news.
                hotIcon.setTag(R.id.home_category_item, rollingnotification);
                hotIcon.setOnClickListener(hotNewsClickListener);
            }
        }




        List<RollingItem> items = rollingnotification.getList();


        if (items != null && !items.isEmpty()) {


            VIPViewFlipperV flipper = (VIPViewFlipperV) headSVR.findViewById(R.id.rolling_flipper);
            // All rows are discarded and recreated rather than reused by position.
            flipper.removeAllViews();


            final int size = items.size();


            for (int i = 0; i < size; i++) {
                RollingItem item = items.get(i);


                item.setIndex(i);


                View child = createRollingItemView(item, headSVR);
                flipper.addView(child);


                // Each pass replaces the flipper's listener, so one listener is left installed
                // after the loop.
                flipper.setOnSlideChildClickListener(new RollingSlideClickListener(this));


            }
        } else {


            // An empty or null list removes the block, and the hot-icon work above it is discarded
            // with it.
            removeView(rollingView);
            rollingView = null;


        }
    }




}
