/*
 * Shows a horizontally scrolling row of category tabs, plus a popup grid of the same items that
 * opens from an arrow image. bindItems fills both lists by position, so tab i and grid cell i are
 * bound to the item at index i. selectCategory recolours both lists, updates the selection flag on
 * the tagged items and scrolls tab i toward the middle. The constructor inflates the layout before
 * initViews and initPopup, because both look up child views, and initPopup wires the arrow.
 * showPopup and hidePopup swap the arrow bitmap and keep extendArrowIsDown in step with whether
 * the popup is open.
 */
package com.baidu.vip.view.homeheader;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.vip.R;
import com.baidu.vip.model.enity.FineCategory;
import com.baidu.vip.model.enity.FineCategoryItem;
import com.baidu.vip.util.AppUtils;
import com.baidu.vip.util.Statistics;

import java.util.List;

/**
 * 首页头部精选分类
 */
public class HomeHeaderCategoryView extends RelativeLayout {
    ImageView arrowImage;
    private HorizontalScrollView tabScrollView;
    LinearLayout tabLayout;


    /**
     * True while the popup is closed; showPopup sets it to false and hidePopup sets it back to
     * true.
     */
    private boolean extendArrowIsDown = true;


    private FrameLayout popupContent;

    private PopupWindow popupWindow;
    /**
     * A string resource id naming the hosting screen; reportFragmentClick compares it with three
     * fragment names to pick the statistics event.
     */
    private int fragmentType;

    HomeCategoryClickListener categoryClickListener;


    FineCategory fineCategory;

    /**
     * bindItems marks the item at this index as selected, so a selection made before a rebind is
     * kept by it.
     */
    int selectedIndex = 0;


    public HomeHeaderCategoryView(Context context) {
        this(context, null);
    }


    public HomeHeaderCategoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);


    }


    public HomeHeaderCategoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(2130968664, this, true);

        initViews();
        initPopup(getContext());
    }


    private void initViews() {
        tabScrollView = (HorizontalScrollView) findViewById(R.id.home_categoryview_scroll);
        tabLayout = (LinearLayout) findViewById(R.id.home_categoryview_tab);


    }


    // 将选中的Tab滚动到中间
    private void scrollToTab(int index) {
        // The index must be within tabLayout's children, because getChildAt gives null otherwise
        // and getLeft would then throw.
        View tabView = tabLayout.getChildAt(index);


        int left = tabView.getLeft();
        int right = tabView.getRight();
        int center = (left + right) / 2;


        int scrollLeft = tabScrollView.getLeft();
        int scrollRight = tabScrollView.getRight();
        int scrollCenter = (scrollLeft + scrollRight) / 2;


        // Example: a tab spanning 300..400 has centre 350, and a scroll view spanning 0..480 has
        // centre 240, so the offset is 110 and the row scrolls to x=110, which brings the tab's
        // centre to the middle.
        int offset = center - scrollCenter;


        tabScrollView.smoothScrollTo(offset, 0);
    }


    /**
     * 埋点
     */
    final void reportFragmentClick() {
        // Stays null for any other fragment type, so no event is sent in that case.
        String statId = null;
        switch (fragmentType) {
            case R.string.fragment_home:
                statId = "Index_superrabate_menu_click";
                break;
            case R.string.fragment_favor:
                statId = "Nine_channel_menu_click";
                break;
            case R.string.fragment_super:
                statId = "Superrabate_channel_menu_click";
                break;
            default:
                break;
        }
        if (statId != null) {
            Statistics.onEvent(getContext(), statId);
        }
    }


    /**
     * 弹出网格中分类的点击事件
     */
    final View.OnClickListener gridItemClickListener = new CategoryGridItemClickListener(this);


    /**
     * Tab点击事件
     */
    private View.OnClickListener tabItemClickListener = new CategoryTabClickListener(this);

    /**
     * Arrow点击事件
     */
    private View.OnClickListener arrowClickListener = new CategoryArrowClickListener(this);


    /**
     * Stores the index first, because bindItems reads selectedIndex on a later rebind.
     */
    public void selectCategory(int index) {
        this.selectedIndex = index;
        scrollToTab(index);
        // Walks the tabs and reads the grid cell at the same index, since bindItems creates them
        // in pairs.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView v = (TextView) tabLayout.getChildAt(i);
            TextView gridv = (TextView) popupContent.getChildAt(i);


            v.setTextColor(getResources().getColor((i == index ? 2131427349
                    : 2131427350)));


            gridv.setBackgroundResource(i == index ? 2130837726
                    : 2130837727);
            gridv.setTextColor(getResources().getColor((i == index ? 2131427348
                    : 2131427350)));


            // Keeps the selection flag on the tagged item in step with the colours just applied.
            FineCategoryItem item = (FineCategoryItem) v.getTag(R.id.home_category_item);
            item.setSelect(i == index);
            v.setTag(R.id.home_category_item, item);


            item = (FineCategoryItem) gridv.getTag(R.id.home_category_item);
            item.setSelect(i == index);
            v.setTag(R.id.home_category_item, item);
        }
    }


    /**
     * Builds the popup once per view; showPopup and hidePopup rely on both popupWindow and
     * arrowImage being set here.
     */
    void initPopup(Context context) {
        // 点击全部时弹出的子View
        popupContent = (FrameLayout) LayoutInflater.from(context).inflate(2130968673, null);


        popupWindow = new PopupWindow(popupContent);
        // 获取焦点，否则点击不收起
        popupWindow.setFocusable(true);
        // 设置可以触摸
        popupWindow.setTouchable(true);
        // 允许外部触摸
        popupWindow.setOutsideTouchable(true);


        // popupWindow收起时的回调事件
        popupWindow.setOnDismissListener(new CategoryPopupDismissListener(this, context));


        // Full width, so the grid spans the screen below the arrow; the height wraps the
        // absolutely placed grid cells.
        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);


        // The arrow is found and wired here, not in initViews, so the arrow's clicks work only
        // after initPopup has run.
        arrowImage = (ImageView) findViewById(R.id.home_categoryview_arrow);
        arrowImage.setOnClickListener(arrowClickListener);


    }


    /**
     * Reuses child when it is non-null; otherwise it inflates a tab, appends it and attaches the
     * tab listener just once. Text, colour and tag are rebound from item in both cases, and the
     * name is parsed as HTML.
     */
    public void bindTabItem(ViewGroup parent, TextView child, FineCategoryItem item) {
        if (child == null) {
            child = (TextView) LayoutInflater.from(getContext()).inflate(2130968663, parent, false);
            parent.addView(child);
            child.setOnClickListener(tabItemClickListener);
        }
        child.setText(Html.fromHtml(item.getName()));
        child.setTextColor(getResources().getColor(
                item.isSelect() ? 2131427349 : 2131427350));
        child.setTag(R.id.home_category_item, item);
    }


    public void bindGridItem(ViewGroup parent, TextView child, FineCategoryItem item, int index) {
        if (child == null) {
            child = (TextView) LayoutInflater.from(getContext()).inflate(2130968665, parent, false);


            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(AppUtils.dip2px(getContext(), 100.0F),
                    AppUtils.dip2px(getContext(), 34.0F));


            // Cells sit in a three-column grid inside the FrameLayout: column index%3, row
            // index/3. Example: index 4 gives column 1 and row 1, so left is dip2px(131) and top
            // is dip2px(57), with each cell 100×34 dp.
            int left = AppUtils.dip2px(getContext(), 15 + index % 3 * 116);
            int top = AppUtils.dip2px(getContext(), 10 + index / 3 * 47);


            // The position is set only when a cell is created, since a reused cell keeps the slot
            // for its same index.
            layoutParams.setMargins(left, top, 0, 20);


            child.setLayoutParams(layoutParams);


            parent.addView(child);
            child.setOnClickListener(gridItemClickListener);
        }


        // Unlike the tab, the grid cell shows the name as plain text.
        child.setText(item.getName());
        child.setTextColor(getResources().getColor(
                item.isSelect() ? 2131427348 : 2131427350));
        child.setBackgroundResource(item.isSelect() ? 2130837726 : 2130837727);
        child.setTag(R.id.home_category_item, item);


    }


    /**
     * 绑定分类数据
     * 
     * @param items
     */
    public void bindItems(List<FineCategoryItem> items) {
        // Views are reused by position; extra tab and grid views left from an earlier, longer list
        // are removed after the loop.
        final int itemCount = items.size();


        // Every item's index and selection flag is rewritten on each bind, with selectedIndex
        // deciding which one is selected.
        for (int i = 0; i < itemCount; i++) {
            FineCategoryItem item = items.get(i);
            item.setIndex(i);
            item.setSelect(i == selectedIndex);


            bindTabItem(tabLayout, (TextView) tabLayout.getChildAt(i), item);
            bindGridItem(popupContent, (TextView) popupContent.getChildAt(i), item, i);


        }
        // After the loop each container holds at least itemCount children, so the count is never
        // negative; it is zero when the list did not shrink.
        tabLayout.removeViews(itemCount, tabLayout.getChildCount() - itemCount);
        popupContent.removeViews(itemCount, popupContent.getChildCount() - itemCount);


    }


    public boolean isExtendArrowIsDown() {
        return extendArrowIsDown;
    }


    public void showPopup(Context context) {
        arrowImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), 2130837681));
        setExtendArrowIsDown(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Anchored one pixel below the arrow; the transparent background is set before the popup
        // is shown.
        popupWindow.showAsDropDown(arrowImage, 0, 1);
    }


    public void hidePopup(Context context) {
        // Restores the down-arrow bitmap and flag before dismissing, matching what showPopup
        // changed.
        arrowImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), 2130837680));
        setExtendArrowIsDown(true);
        popupWindow.dismiss();
    }


    /**
     * @param extendArrowIsDown
     *            the extendArrowIsDown to set
     */
    public void setExtendArrowIsDown(boolean extendArrowIsDown) {
        this.extendArrowIsDown = extendArrowIsDown;
    }


    /**
     * @param fineCategory
     *            the fineCategory to set
     */
    public void setFineCategory(FineCategory fineCategory) {
        this.fineCategory = fineCategory;
    }


    /**
     * @param fragmentType
     *            the fragmentType to set
     */
    public void setFragmentType(int fragmentType) {
        this.fragmentType = fragmentType;
    }


    /**
     * Stored for the click listener objects, which are given this view.
     */
    public void setHomeCategoryClickListener(HomeCategoryClickListener listener) {
        this.categoryClickListener = listener;
    }
}
