/*
 * Builds and refreshes the stacked sections of a home screen header inside one vertical container:
 * a category grid, a tips link bar, a rolling notification panel, a four-slot floor, a special
 * page grid, a banner slider and a paged mall slider. updateHeaderItem walks a layout list in step
 * with an item list and sends each named section to its updater, then may add a spacer. Each
 * section is created once, appended, and refreshed in place later, so sections keep the order of
 * their first creation. Clickable views carry URL, type and index tags and report clicks to one
 * HomeClickCharger.
 */
package com.baidu.vip.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.vip.BDVipAppHelper;
import com.baidu.vip.R;
import com.baidu.vip.home.Banner;
import com.baidu.vip.home.BannerItem;
import com.baidu.vip.home.FineCategory;
import com.baidu.vip.home.FloorList;
import com.baidu.vip.home.HomeClickCharger;
import com.baidu.vip.home.HomeContentSpace;
import com.baidu.vip.home.HomeItem;
import com.baidu.vip.home.HotNews;
import com.baidu.vip.home.LayoutInfo;
import com.baidu.vip.home.MainHomeItem;
import com.baidu.vip.home.MallItem;
import com.baidu.vip.home.Malls;
import com.baidu.vip.home.RollingItem;
import com.baidu.vip.home.Rollingnotification;
import com.baidu.vip.home.SpecialPage;
import com.baidu.vip.home.SpecialPageItem;
import com.baidu.vip.home.TipsLink;
import com.baidu.vip.util.BDVipUtil;
import com.baidu.vip.util.StringUtil;
import com.baidu.vip.util.imagecache.ImageCacheUtil;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Every section field starts null and is set when its section is first built; a null field is the
 * signal to create and append that section, and the category, tips and rolling sections set theirs
 * back to null when they are removed.
 */
public class HomeHeaderView extends RelativeLayout {

    /**
     * Created in the three-argument constructor, which the other two constructors reach, and used
     * for every inflation in this view.
     */
    private LayoutInflater layoutInflater;

    // 首页顶部分类项
    private HomeHeaderCategoryView homeHeaderCategoryView;
    // 热门资讯
    private ViewGroup rollingView;
    // 楼层列表
    private ViewGroup floorBar;
    // 商城列表
    private BDSlidePanel mallsLayout;
    // banner轮播
    private BDSlidePanel bannerView;
    // 提示链接栏
    private LinearLayout tipsLinkView;
    // 专题页
    private LinearLayout specialLayout;

    // 楼层所需的最少项数
    private final static int FLOOR_ITEM_COUNT = 4;
    // banner的设计高度
    private static int DESIGN_HEIGHT = 144;

    // 事件统一操作
    private HomeClickCharger homeClickCharger;

    // 首页头部模板集合
    private LinearLayout homeHeaderContainer;

    public HomeHeaderView(Context context) {
        this(context, null);
    }

    public HomeHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // homeHeaderContainer is assigned only here and every section is added to it, so the
        // inflated layout needs a LinearLayout child with this id and update methods are called
        // after inflation finishes.
        homeHeaderContainer = (LinearLayout) findViewById(R.id.home_header_container);
    }

    /**
     * Takes one entry from mainHomeItemList per layout, plus one more when the taken entry is a
     * HomeContentSpace, so the two lists stay aligned apart from those spacers. Example: items
     * Banner, HomeContentSpace, Malls with layouts banner and malls give Banner for the first
     * layout and, after the spacer is skipped, Malls for the second.
     */
    public void updateHeaderItem(List<MainHomeItem> mainHomeItemList, List<LayoutInfo> layoutInfoList) {
        if (layoutInfoList == null || layoutInfoList.isEmpty()) {
            return;
        }
        int itemIndex = 0;
        for (int i = 0; i < layoutInfoList.size(); i++) {
            LayoutInfo layoutInfo = layoutInfoList.get(i);
            // HomePanel follows each component whose layout has a bottom blank with a
            // HomeContentSpace; this view adds its own spacer, so those entries are skipped.
            MainHomeItem mainHomeItem = mainHomeItemList.get(itemIndex++);
            // Only one spacer is skipped per layout; two spacers in a row would leave the second
            // as this layout's item, and the cast in the matching case would then throw
            // ClassCastException.
            if (mainHomeItem instanceof HomeContentSpace) {
                mainHomeItem = mainHomeItemList.get(itemIndex++);
            }

            // 对应的子板块名称
            String itemName = layoutInfo.getName();
            // 对应的子板块items
            switch (itemName) {
                // Names are compared with String.equals, so matching is exact and case-sensitive;
                // a null name makes the switch throw NullPointerException.
                case "rollingnotification":
                    updateRollingnotification((Rollingnotification) mainHomeItem);
                    break;
                case "floorList":
                    updateFloorList(((FloorList) mainHomeItem).getList());
                    break;
                case "specialpage":
                    updateSpecialPage(((SpecialPage) mainHomeItem).getList());
                    break;
                case "banner":
                    updateBannerView(((Banner) mainHomeItem).getList());
                    break;
                case "malls":
                    updateMalls(((Malls) mainHomeItem).getList());
                    break;
                // An unknown name still consumes its item and still reaches addLineSpace below,
                // keyed by that item's class name.
                default:
                    break;
            }
            // The key is the item's simple class name plus a suffix, for example
            // Banner_line_space, so each class gets at most one spacer, appended after whatever
            // the container holds at that moment; a later call with hasBlank false leaves an
            // existing spacer in place.
            addLineSpace(mainHomeItem.getClass().getSimpleName() + "_line_space", layoutInfo.isHasBlank());
        }
    }

    // 首页顶部分类总入口
    public void updateTopFineCategory(FineCategory fineCategory,
            HomeHeaderCategoryView.HomeCategoryClickListener homeCategoryClickListener) {
        // A null category or a null list removes the grid; otherwise the grid is created once and
        // refreshed on later calls.
        if (fineCategory != null && fineCategory.getList() != null) {
            // The charger, listener and FineCategory are handed over only on creation; later calls
            // pass only the new list to updateValues, so a different listener given later is not
            // passed on.
            if (homeHeaderCategoryView == null) {
                homeHeaderCategoryView = new HomeHeaderCategoryView(getContext());
                homeHeaderCategoryView.setHomeClickCharger(homeClickCharger);
                homeHeaderCategoryView.setHomeCategoryClickListener(homeCategoryClickListener);
                homeHeaderCategoryView.setFineCategory(fineCategory);
                homeHeaderContainer.addView(homeHeaderCategoryView);
            }
            homeHeaderCategoryView.updateValues(fineCategory.getList());
        } else {
            // 删除顶部分类项
            if (homeHeaderCategoryView != null) {
                // Nulling the field lets the next non-empty call build a fresh grid, which is then
                // appended at the end of the container.
                homeHeaderContainer.removeView(homeHeaderCategoryView);
                homeHeaderCategoryView = null;
            }
        }
    }

    // 提示链接栏入口
    public void createTipsLink(List<TipsLink> list) {
        // isRebateShow returns true, so whether the bar shows depends only on the list.
        boolean isRebateShow = isRebateShow();
        // The bar is created before the list is checked, so a null or empty list first adds it and
        // then removes it again in the else branch below.
        if (tipsLinkView == null) {
            tipsLinkView = new LinearLayout(getContext());
            tipsLinkView.setBackgroundColor(getResources().getColor(R.color.white));
            tipsLinkView.setOrientation(LinearLayout.VERTICAL);
            homeHeaderContainer.addView(tipsLinkView);
        }
        if (isRebateShow && list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                TipsLink tipsLink = list.get(i);
                // Rows are matched by position; past the current child count a new row is
                // appended.
                View child = tipsLinkView.getChildAt(i);
                if (child == null) {
                    tipsLinkView.addView(updateTipsLinkView(tipsLink, homeHeaderContainer));
                } else {
                    // 用新内容替换已有的子项
                    tipsLinkView.removeViewAt(i);
                    // Inserting at index i after removing the old child keeps the rows in list
                    // order.
                    tipsLinkView.addView(updateTipsLinkView(tipsLink, homeHeaderContainer), i);
                }
            }
            // Rows past the new list size are trimmed: three old rows and a two-item list leave
            // rows 0 and 1.
            removeInvalidView(tipsLinkView, list.size());
        } else {
            // Once removed and nulled, the next non-empty list builds a new bar appended at the
            // end of the container, after the other sections.
            if (tipsLinkView != null) {
                tipsLinkView.removeAllViews();
                homeHeaderContainer.removeView(tipsLinkView);
                tipsLinkView = null;
            }
        }
    }

    // 创建提示链接子项
    public View updateTipsLinkView(TipsLink tipsLink, ViewGroup container) {
        // The container is passed only so the row gets layout parameters; the row is not attached
        // here, the caller adds it.
        ViewGroup view = (ViewGroup) layoutInflater.inflate(R.layout.home_rebate_title, container, false);
        TextView titleView = (TextView) view.findViewById(R.id.home_rebate_msg);
        // An empty title is hidden with INVISIBLE, keeping its space, while an empty tip below is
        // hidden with GONE, which collapses it.
        if (!StringUtil.isEmpty(tipsLink.getTitle())) {
            titleView.setText(Html.fromHtml(tipsLink.getTitle()));
        } else {
            titleView.setVisibility(View.INVISIBLE);
        }

        TextView tipsView = (TextView) view.findViewById(R.id.home_rebate_tips);
        if (!StringUtil.isEmpty(tipsLink.getTips())) {
            tipsView.setText(Html.fromHtml(tipsLink.getTips()));
            // The charger set here is the one held at bind time; each tip row is tagged with its
            // URL, the tipsLink type and a fixed index 0.
            tipsView.setOnClickListener(homeClickCharger);
            tipsView.setTag(R.id.home_item_index, 0);
            tipsView.setTag(R.id.home_item_type, HomeItem.MainItem.tipsLink);
            tipsView.setTag(R.id.home_tag_click, tipsLink.getUrl());
        } else {
            tipsView.setVisibility(View.GONE);
        }
        return view;
    }

    // 提示链接栏开关判断
    private boolean isRebateShow() {
        return true;
    }

    /**
     * 创建或更新楼层
     */
    private void updateFloorList(List<FloorList.FloorItem> list) {
        // Fewer than four entries leaves any existing floor bar showing its previous content;
        // entries after the fourth are ignored.
        if (list == null || list.size() < FLOOR_ITEM_COUNT) {
            return;
        }
        if (floorBar == null) {
            // The bar is inflated and appended once; later calls only rebind the four blocks found
            // by id.
            floorBar = (ViewGroup) layoutInflater.inflate(R.layout.floor_list, null, false);
            homeHeaderContainer.addView(floorBar);
        }

        // Entries 0 to 3 are bound in order to the floor_left, floor_horizontal, floor_middle and
        // floor_right_3 blocks; each block gets its entry's URL, the floorList type and its
        // position as index, and its image goes through loadImage, which skips an unchanged URL.
        LinearLayout leftLayout = (LinearLayout) floorBar.findViewById(R.id.floor_left);
        leftLayout.setOnClickListener(homeClickCharger);
        leftLayout.setTag(R.id.home_tag_click, list.get(0).url);
        leftLayout.setTag(R.id.home_item_type, HomeItem.MainItem.floorList);
        leftLayout.setTag(R.id.home_item_index, 0);
        ImageView leftImage = (ImageView) floorBar.findViewById(R.id.left_image);
        TextView leftText = (TextView) floorBar.findViewById(R.id.left_text_title);
        leftText.setText(Html.fromHtml(list.get(0).title));
        TextView leftTextSub = (TextView) floorBar.findViewById(R.id.left_text_subtitle);
        leftTextSub.setText(Html.fromHtml(list.get(0).subtitle));
        loadImage(leftImage, list.get(0).img);

        LinearLayout rightLayoutTop = (LinearLayout) floorBar.findViewById(R.id.floor_horizontal);
        rightLayoutTop.setOnClickListener(homeClickCharger);
        rightLayoutTop.setTag(R.id.home_tag_click, list.get(1).url);
        rightLayoutTop.setTag(R.id.home_item_type, HomeItem.MainItem.floorList);
        rightLayoutTop.setTag(R.id.home_item_index, 1);
        ImageView rightImageTop = (ImageView) floorBar.findViewById(R.id.horizontal_image);
        TextView rightText = (TextView) floorBar.findViewById(R.id.horizontal_text_title);
        rightText.setText(Html.fromHtml(list.get(1).title));
        TextView rightTextSub = (TextView) floorBar.findViewById(R.id.horizontal_text_subtitle);
        rightTextSub.setText(Html.fromHtml(list.get(1).subtitle));
        loadImage(rightImageTop, list.get(1).img);

        LinearLayout rightBottomLayoutMid = (LinearLayout) floorBar.findViewById(R.id.floor_middle);
        rightBottomLayoutMid.setOnClickListener(homeClickCharger);
        rightBottomLayoutMid.setTag(R.id.home_tag_click, list.get(2).url);
        rightBottomLayoutMid.setTag(R.id.home_item_type, HomeItem.MainItem.floorList);
        rightBottomLayoutMid.setTag(R.id.home_item_index, 2);
        TextView middleText = (TextView) floorBar.findViewById(R.id.middle_text_title);
        middleText.setText(Html.fromHtml(list.get(2).title));
        TextView middleTextSub = (TextView) floorBar.findViewById(R.id.middle_text_subtitle);
        middleTextSub.setText(Html.fromHtml(list.get(2).subtitle));
        ImageView middleImage = (ImageView) floorBar.findViewById(R.id.middle_image);
        loadImage(middleImage, list.get(2).img);

        LinearLayout rightBottomLayout = (LinearLayout) floorBar.findViewById(R.id.floor_right_3);
        rightBottomLayout.setOnClickListener(homeClickCharger);
        rightBottomLayout.setTag(R.id.home_tag_click, list.get(3).url);
        rightBottomLayout.setTag(R.id.home_item_type, HomeItem.MainItem.floorList);
        rightBottomLayout.setTag(R.id.home_item_index, 3);
        TextView rightTextBottom = (TextView) floorBar.findViewById(R.id.right_text_title);
        rightTextBottom.setText(Html.fromHtml(list.get(3).title));
        TextView rightTextBottomSub = (TextView) floorBar.findViewById(R.id.right_text_subtitle);
        rightTextBottomSub.setText(Html.fromHtml(list.get(3).subtitle));
        ImageView rightImageBottom = (ImageView) floorBar.findViewById(R.id.right_image);
        loadImage(rightImageBottom, list.get(3).img);
    }

    // 初始化banner轮播
    public void initBannerView(List<BannerItem> list) {
        // 创建新的view
        bannerView = new BDSlidePanel(getContext());
        // 设置指示图标
        bannerView.setFlagImageResource(R.drawable.slide_banner_selected, R.drawable.slide_banner_unselected);
        int len = list.size();
        for (int i = 0; i < len; i++) {
            BannerItem bannerItem = list.get(i);
            bannerItem.setIndex(i);
            View childView = createBannerView(bannerItem);
            bannerView.addSlideItem(childView);
        }
        bannerView.finishAddItem(true);// 完成添加
        // The listener reads homeClickCharger when a slide is clicked, not when it is set, so a
        // charger set after this still receives banner clicks.
        bannerView.setOnSlideChildClickListener(new BDViewFlipper.OnSlideChildClickListener() {
            @Override
            public void onSlideClick(View view) {
                homeClickCharger.onClick(view);
            }
        });
        homeHeaderContainer.addView(bannerView);
    }

    // 创建banner图片
    private ImageView createBannerView(BannerItem bannerItem) {
        // Inflated with no parent, so getLayoutParams can return null; that case gets new params,
        // and width and height are set in every case.
        ImageView bannerImage = (ImageView) layoutInflater.inflate(R.layout.home_banner_item, null, false);
        bannerImage.setTag(R.id.home_tag_click, bannerItem.url);
        bannerImage.setTag(R.id.home_item_type, HomeItem.MainItem.bannerItem);
        bannerImage.setTag(R.id.home_item_index, bannerItem.index);
        ViewGroup.LayoutParams layoutParams = bannerImage.getLayoutParams();
        BDVipAppHelper appHelper = BDVipAppHelper.getInstance();
        int width = appHelper.getScreenWh()[0];
        // The 144 design height is scaled by the device width ratio and truncated: a ratio of 1.5
        // gives 216 pixels, 1.2 gives 172 (from 172.8).
        int bannerImageViewHeight = (int) (DESIGN_HEIGHT * appHelper.getDeviceWidthRatio());
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(width, bannerImageViewHeight);
        }
        layoutParams.width = width;
        layoutParams.height = bannerImageViewHeight;
        bannerImage.setLayoutParams(layoutParams);
        loadImage(bannerImage, bannerItem.img);
        return bannerImage;
    }

    /**
     * On a first call the panel is built with its click listener and indicator. Later calls only
     * swap the slides; finishAddItem is not called again on this path. A null list changes
     * nothing.
     */
    private void updateBannerView(List<BannerItem> list) {
        if (list == null) {
            return;
        }
        if (bannerView == null) {
            initBannerView(list);
        } else {
            // Every slide is rebuilt with fresh indexes from 0; an empty list leaves the panel
            // with no slides.
            bannerView.clearAllItem();
            int len = list.size();
            for (int i = 0; i < len; i++) {
                BannerItem bannerItem = list.get(i);
                bannerItem.setIndex(i);
                View childView = createBannerView(bannerItem);
                bannerView.addSlideItem(childView);
            }
        }
    }

    /**
     * 创建或更新专题页
     */
    private void updateSpecialPage(List<SpecialPageItem> list) {
        // A null or empty list leaves an existing grid showing its previous items.
        if (list == null || list.isEmpty()) {
            return;
        }
        // The grid is created once with a white background and appended; its rows and slots are
        // reused on later calls.
        if (specialLayout == null) {
            specialLayout = new LinearLayout(getContext());
            specialLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            specialLayout.setOrientation(LinearLayout.VERTICAL);
            homeHeaderContainer.addView(specialLayout);
        }
        final int MAX_NUM = 5;
        int i = 0;
        // Rows of five are built and the last row the rest: with 12 items, rows of 5, 5 and 2.
        int rows = (list.size() + MAX_NUM - 1) / MAX_NUM;
        for (; i < rows; i++) {
            // Rows are matched by position; a missing row is added at 94 dp tall with zero weight.
            LinearLayout tmpLayout = (LinearLayout) specialLayout.getChildAt(i);
            if (tmpLayout == null) {
                tmpLayout = new LinearLayout(getContext());
                specialLayout.addView(tmpLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        BDVipUtil.dip2px(getContext(), 94), 0F));
            }
            for (int j = 0; j < MAX_NUM && i * MAX_NUM + j < list.size(); j++) {
                SpecialPageItem specialPageItem = list.get(i * MAX_NUM + j);
                // The index is the position within the row, not within the list: list index 7
                // falls in row 1 and gets index 2.
                specialPageItem.setIndex(j);
                View specialItemView = tmpLayout.getChildAt(j);
                // New slots get zero width and weight 1 so the slots of a row share its width
                // equally; existing slots are rebound in place.
                if (specialItemView == null) {
                    specialItemView = createSpecialItemView(specialPageItem);
                    tmpLayout.addView(specialItemView, new LinearLayout.LayoutParams(0,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                } else {
                    updateSpecialItemView(specialItemView, specialPageItem);
                }
                // Setting VISIBLE undoes the INVISIBLE that a shorter earlier list may have
                // applied in the loop below.
                specialItemView.setVisibility(View.VISIBLE);
            }
        }
        // Rows left over from an earlier, longer list are removed from the end so the row count
        // matches the number of rows in this list.
        removeInvalidView(specialLayout, rows);
        for (i = 0; i < specialLayout.getChildCount(); i++) {
            LinearLayout tmpLayout = (LinearLayout) specialLayout.getChildAt(i);
            // Slots past the end of the list are hidden rather than removed, so a row keeps its
            // equal-weight slots: with 12 items rows 0 to 2 survive, j starts at 12, 7 and 2, and
            // the last row hides the slots 2 to 4 that an earlier, longer list built.
            for (int j = list.size() - MAX_NUM * i; j < tmpLayout.getChildCount(); j++) {
                View specialItemView = tmpLayout.getChildAt(j);
                specialItemView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 创建或更新商城列表
     */
    private void updateMalls(List<MallItem> list) {
        // A null or empty list leaves an existing mall slider showing its previous pages.
        if (list == null || list.size() < 1) {
            return;
        }
        if (mallsLayout == null) {
            // Created once with its indicator images and a click listener that, like the banner's,
            // reads the charger when a click happens.
            mallsLayout = new BDSlidePanel(getContext());
            mallsLayout.setVisibility(View.VISIBLE);
            mallsLayout.setCheckChildClick(true);
            mallsLayout.setFlagImageResource(R.drawable.slide_mall_selected,
                    R.drawable.slide_mall_unselected);
            mallsLayout.setOnSlideChildClickListener(new BDViewFlipper.OnSlideChildClickListener() {
                @Override
                public void onSlideClick(View view) {
                    homeClickCharger.onClick(view);
                }
            });
            homeHeaderContainer.addView(mallsLayout);
        }
        // Malls are paged four per slide and the last page the rest: 10 items give pages of 4, 4
        // and 2.
        int count = (list.size() + 3) / 4;
        // Unlike the special page grid, all pages are rebuilt from new views on each call.
        mallsLayout.clearAllItem();
        for (int i = 0; i < count; i++) {
            // The end bound is clamped so the last page takes only what is left: with 10 items the
            // third page covers indexes 8 and 9.
            List<MallItem> subList = list.subList(i * 4, Math.min(i * 4 + 4, list.size()));
            LinearLayout tmpLayout = (LinearLayout) layoutInflater.inflate(R.layout.home_mall_panel, null, false);
            int size = subList.size();
            for (int j = 0; j < size; j++) {
                MallItem mallItem = subList.get(j);
                // The index is the position within its page, so the sixth mall (list index 5) gets
                // index 1.
                mallItem.setIndex(j);
                View mallsItemView = createMallItemView(mallItem);
                tmpLayout.addView(mallsItemView, new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            mallsLayout.addSlideItem(tmpLayout);
        }
        // finishAddItem runs after every rebuild here, with false, while the banner's first build
        // passes true.
        mallsLayout.finishAddItem(false);
    }

    /**
     * 创建或更新热门资讯
     */
    private void updateRollingnotification(Rollingnotification rollingnotification) {
        // Inflated once with the container for its layout parameters, then appended.
        if (rollingView == null) {
            rollingView = (ViewGroup) layoutInflater.inflate(R.layout.home_header_rolling_panel, homeHeaderContainer,
                    false);
            homeHeaderContainer.addView(rollingView);
        }

        ViewGroup rollingPanelView = (ViewGroup) rollingView.findViewById(R.id.home_header_rolling_panel);
        ImageView homeRollingIcon = (ImageView) rollingView.findViewById(R.id.home_header_rolling_icon);
        ImageView homeRollingLine = (ImageView) rollingPanelView.findViewById(R.id.home_header_rolling_line);

        HotNews hotNews = rollingnotification.getHotnews();
        // With no hot news the divider and the icon are hidden, not removed, so a later update
        // with hot news shows them again.
        if (hotNews == null) {
            // 没有热门资讯需要隐藏View
            homeRollingLine.setVisibility(View.GONE);
            homeRollingIcon.setVisibility(View.GONE);
        } else {
            // Hot news without an image hides the icon and divider just as missing hot news does.
            if (StringUtil.isEmpty(hotNews.getImg())) {
                // 不显示线型View
                homeRollingLine.setVisibility(View.GONE);
                // 不显示热门Icon图片
                homeRollingIcon.setVisibility(View.GONE);
            } else {
                // 显示热门Icon图片
                homeRollingIcon.setVisibility(View.VISIBLE);
                homeRollingLine.setVisibility(View.VISIBLE);

                // HOT图片赋值
                ImageCacheUtil.displayImage(hotNews.getImg(), homeRollingIcon, 0, 0, homeRollingIcon.getWidth(), homeRollingIcon.getHeight(), true, null);
            }
            // 响应HOT点击事件
            if (!StringUtil.isEmpty(hotNews.getUrl())) {
                homeRollingIcon.setTag(R.id.home_tag_click, hotNews.getUrl());
                homeRollingIcon.setTag(R.id.home_item_type, HomeItem.MainItem.hotnews);
                homeRollingIcon.setTag(R.id.home_item, hotNews);
                homeRollingIcon.setOnClickListener(homeClickCharger);
            }
        }

        // ViewFlipper赋值
        BDViewFlipperV slideLayout;
        List<RollingItem> list = rollingnotification.getList();

        // With no rolling items the whole panel is removed and forgotten, discarding the hot news
        // setup above; the next call inflates a new panel appended at the end of the container.
        if (list == null || list.isEmpty()) {
            // 没有rolling子项,去掉热门资讯布局
            homeHeaderContainer.removeView(rollingView);
            rollingView = null;
            return;
        }

        slideLayout = (BDViewFlipperV) rollingPanelView.findViewById(R.id.home_header_rolling_slidev);
        // Old slides are cleared so the flipper holds exactly the current items.
        slideLayout.removeAllViews();

        int count = list.size();
        for (int i = 0; i < count; i++) {
            RollingItem item = list.get(i);
            item.setIndex(i);
            View v = createRollingView(item, rollingPanelView);
            if (v != null) {
                slideLayout.addView(v);
                // The listener is set again for each added slide; only the last assignment counts,
                // and it reads the charger at click time.
                slideLayout.setOnSlideChildClickListener(new BDViewFlipper.OnSlideChildClickListener() {
                    @Override
                    public void onSlideClick(View view) {
                        homeClickCharger.onClick(view);
                    }
                });
            }
        }
    }

    /**
     * 创建滚动关联子项
     */
    public View createRollingView(RollingItem rollingItem, ViewGroup container) {
        // Besides URL, type and index, the item object itself is stored under home_item.
        ViewGroup view = (ViewGroup) layoutInflater.inflate(R.layout.home_rolling_item, container, false);
        view.setTag(R.id.home_tag_click, rollingItem.getUrl());
        view.setTag(R.id.home_item_type, HomeItem.MainItem.rollingItem);
        view.setTag(R.id.home_item_index, rollingItem.getIndex());
        view.setTag(R.id.home_item, rollingItem);
        TextView contentView = (TextView) view.findViewById(R.id.home_rolling_content);
        contentView.setText(rollingItem.getTitle());
        TextView typeTv = (TextView) view.findViewById(R.id.home_rolling_type);
        typeTv.setText(rollingItem.getType());
        // Drawables loaded from one resource can share state, so mutate is called before the
        // stroke changes; without a type color the drawable is used as loaded.
        GradientDrawable background = (GradientDrawable) BDVipUtil.getDrawableByResourceId(getContext(), R.drawable.bg_rect_ff4800);
        if (!StringUtil.isEmpty(rollingItem.getTypecolor())) {
            // 使background变成一个可变的Drawable
            background.mutate();
            // The item's hex value gets a leading '#', so a typecolor of 3366cc becomes #3366cc
            // and colors both the 1 dp stroke and the label text; a value Color.parseColor cannot
            // read throws IllegalArgumentException.
            int strokeColor = Color.parseColor("#" + rollingItem.getTypecolor());
            // 设置线框的颜色和线粗
            background.setStroke(BDVipUtil.dip2px(getContext(), 1), strokeColor);
            // 设置字体的颜色
            typeTv.setTextColor(strokeColor);
        }
        typeTv.setBackground(background);
        return view;
    }


    /**
     * 设置事件响应回调
     */
    public void setHomeClickCharger(HomeClickCharger homeClickCharger) {
        // Views bound with setOnClickListener keep the charger current at bind time, while the
        // banner, mall and rolling slide listeners read this field when clicked; setting it before
        // the first update keeps both paths on the same charger.
        this.homeClickCharger = homeClickCharger;
    }

    /**
     * Used for slots that do not exist yet; an empty title leaves the layout's own text, whereas
     * updateSpecialItemView sets an empty string so a reused slot shows no old title.
     */
    private LinearLayout createSpecialItemView(SpecialPageItem specialPageItem) {
        LinearLayout specialItemView = (LinearLayout) layoutInflater.inflate(R.layout.home_specialpage_item, null,
                false);
        specialItemView.setTag(R.id.home_tag_click, specialPageItem.getUrl());
        specialItemView.setTag(R.id.home_item_type, HomeItem.MainItem.specialItem);
        specialItemView.setTag(R.id.home_item_index, specialPageItem.getIndex());
        specialItemView.setOnClickListener(homeClickCharger);
        TextView tv = (TextView) specialItemView.findViewById(R.id.home_special_item_tv);
        if (!StringUtil.isEmpty(specialPageItem.getTitle())) {
            tv.setText(Html.fromHtml(specialPageItem.getTitle()));
        }
        ImageView iv = (ImageView) specialItemView.findViewById(R.id.home_special_item_iv);
        loadImage(iv, specialPageItem.getImg());
        return specialItemView;
    }

    private void updateSpecialItemView(View specialItemView, SpecialPageItem specialPageItem) {
        specialItemView.setTag(R.id.home_tag_click, specialPageItem.getUrl());
        specialItemView.setTag(R.id.home_item_type, HomeItem.MainItem.specialItem);
        specialItemView.setTag(R.id.home_item_index, specialPageItem.getIndex());
        specialItemView.setOnClickListener(homeClickCharger);
        TextView tv = (TextView) specialItemView.findViewById(R.id.home_special_item_tv);
        tv.setText(StringUtil.isEmpty(specialPageItem.getTitle()) ? "" : Html.fromHtml(specialPageItem.getTitle()));
        ImageView iv = (ImageView) specialItemView.findViewById(R.id.home_special_item_iv);
        loadImage(iv, specialPageItem.getImg());
    }

    // 创建商城子项
    private View createMallItemView(MallItem mallItem) {
        // The label shows the mall's percent text read as HTML; each item is its own click target,
        // tagged with its index within the page.
        View child = layoutInflater.inflate(R.layout.home_header_mall_item, null, false);
        TextView tv = (TextView) child.findViewById(R.id.home_mall_item_tv);
        ImageView iv = (ImageView) child.findViewById(R.id.home_mall_item_iv);
        child.setOnClickListener(homeClickCharger);
        child.setTag(R.id.home_tag_click, mallItem.getUrl());
        child.setTag(R.id.home_item_type, HomeItem.MainItem.mallItem);
        child.setTag(R.id.home_item_index, mallItem.getIndex());
        tv.setText(Html.fromHtml(mallItem.getPercent()));
        loadImage(iv, mallItem.getImg());
        return child;
    }

    /**
     * 根据图片网址加载图片
     */
    private void loadImage(final ImageView imageView, String imageUrl) {
        // An empty URL returns at once, so the view keeps whatever image it showed before.
        if (StringUtil.isEmpty(imageUrl)) {
            return;
        }
        // The last requested URL is remembered under image_tag and a load starts only when the new
        // URL differs, so rebinding the same data does not reload images.
        String url = (String) imageView.getTag(R.id.image_tag);
        if (!TextUtils.isEmpty(imageUrl)) {
            if (url != null) {
                if (!imageUrl.equals(url)) {
                    imageView.setTag(R.id.image_tag, imageUrl);
                    Glide.with(getContext()).load(imageUrl).centerCrop().into(imageView);
                }
            } else {
                imageView.setTag(R.id.image_tag, imageUrl);
                Glide.with(getContext()).load(imageUrl).centerCrop().into(imageView);
            }
        } else {
            imageView.setTag(R.id.image_tag, "");
            Glide.with(getContext()).load(imageUrl).centerCrop().into(imageView);
        }
    }

    /**
     * 添加每个板块间的间距
     */
    private void addLineSpace(String lineId, boolean hasBlank) {
        // findViewWithTag searches the container's tree, so a spacer added on an earlier call is
        // found and not added twice.
        View lineView = homeHeaderContainer.findViewWithTag(lineId);
        if (hasBlank && lineView == null) {
            // Inflated without a parent and added at full width with the home_content_margin
            // height.
            lineView = layoutInflater.inflate(R.layout.home_content_space, null);
            lineView.setTag(lineId);
            homeHeaderContainer.addView(lineView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.home_content_margin)));
        }
    }


    /**
     * 移除不用的数据布局
     */
    private void removeInvalidView(ViewGroup container, int validSize) {
        // Removes from the end down to validSize: five children with validSize 3 remove indexes 4
        // then 3; a validSize at or above the count removes nothing.
        int childCount = container.getChildCount();
        for (int i = childCount - 1; i >= validSize; i--) {
            container.removeViewAt(i);
        }
    }

    /**
     * Returns null before the first category build and after the grid has been removed.
     */
    public HomeHeaderCategoryView getHomeHeaderCategoryView() {
        return homeHeaderCategoryView;
    }
}
