/*
 * Shows a row of category labels in a horizontal scroller and the same categories as a
 * three-column grid in a drop-down popup that an arrow opens and closes. updateValues fills both
 * from one list, reusing children by position, so child i in the strip and child i in the popup
 * always stand for list item i. Clicks on either copy go to the HomeClickCharger and, for an
 * unselected item, to the HomeCategoryClickListener. onViewPagerScrolled moves the selection and
 * centers the chosen label. setHomeClickCharger and setFineCategory must be called before any
 * click, since both click listeners dereference those fields.
 */
package com.baidu.vip.view;

import android.content.Context;
import android.graphics.BitmapFactory;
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
import android.widget.TextView;

import com.baidu.vip.R;
import com.baidu.vip.home.FineCategory;
import com.baidu.vip.home.FineCategoryItem;
import com.baidu.vip.home.HomeClickCharger;
import com.baidu.vip.home.HomeItem;
import com.baidu.vip.util.BDVipUtil;

import java.util.List;

public class HomeHeaderCategoryView extends LinearLayout {
    private ViewGroup baseViewContainer;
    private HorizontalScrollView horizontalScrollView;
    private LinearLayout scrollContainer;

    private ImageView extendArrow;

    private boolean extendArrowIsDown = true;

    private FrameLayout popViewContainer;
    private PopupWindow arrowPopupWindow;
    private HomeClickCharger homeClickCharger;

    private FineCategory fineCategory;

    private HomeCategoryClickListener mListener;

    public HomeHeaderCategoryView(Context context) {
        this(context, null);
    }

    public HomeHeaderCategoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeHeaderCategoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        baseViewContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.home_rebate_category_panel, this, false);
        addView(baseViewContainer);
        // initView must run before initArrowPopupWindow, which attaches the arrow click listener
        // to the extendArrow view that initView looks up.
        initView();
        initArrowPopupWindow(getContext());
    }

    private void initView() {
        this.horizontalScrollView = (HorizontalScrollView) findViewById(R.id.home_rebate_scroll);
        this.scrollContainer = (LinearLayout) findViewById(R.id.home_rebate_category_panel);
        this.extendArrow = (ImageView) findViewById(R.id.home_rebate_category_arrow);
    }

    /**
     * The strip is updated first because updateHScrollView calls setIndex on each item, and
     * updatePopItemView then copies that index into the popup child's home_item_index tag.
     */
    public void updateValues(List<FineCategoryItem> list) {
        updateHScrollView(list);
        updatePopupView(list);
    }

    private void updatePopupView(List<FineCategoryItem> list) {
        if (popViewContainer != null) {
            // The popup fills its grid from the same list and reuses children by position.
            // Children beyond list.size() from an earlier, longer list are removed.
            int count = list.size();
            for (int i = 0; i < count; i++) {
                FineCategoryItem fineCategoryItem = list.get(i);
                TextView popItemView = (TextView) popViewContainer.getChildAt(i);
                updatePopItemView(popViewContainer, popItemView, fineCategoryItem, i);
            }
            popViewContainer.removeViews(count, popViewContainer.getChildCount() - count);
        }
    }

    /**
     * A new child is sized 100x34 dp and placed by its index: column index % 3 and row index / 3.
     * For example, index 4 gets a left margin of 1*116+15 = 131 dp and a top margin of 1*47+10 =
     * 57 dp. The margins are set only when the child is created, so a reused child keeps the grid
     * slot of its position. Text, colors and tags are refreshed on every call.
     */
    public void updatePopItemView(ViewGroup parent, TextView popItemView, FineCategoryItem fineCategoryItem, int index) {
        if (popItemView == null) {
            popItemView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.home_rebate_category_round_item, parent, false);
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(BDVipUtil.dip2px(getContext(), 100),
                    BDVipUtil.dip2px(getContext(), 34));
            // Place items in a three-column grid
            param.setMargins(BDVipUtil.dip2px(getContext(), (index % 3) * 116 + 15), BDVipUtil.dip2px(getContext(), (index / 3)
                    * 47 + 10), 0, 20);
            popItemView.setLayoutParams(param);
            parent.addView(popItemView);
            popItemView.setOnClickListener(categoryInPopListener);
        }
        popItemView.setText(fineCategoryItem.name);
        popItemView.setTextColor(getResources().getColor(
                fineCategoryItem.select ? R.color.color_home_category_extand_select : R.color.color_home_category_unselected));
        popItemView.setBackgroundResource(fineCategoryItem.select ? R.drawable.round_text_view_selected
                : R.drawable.round_text_view_unselected);
        // The click listeners read these three tags back. home_item_index is unboxed to int there,
        // so it must always be set.
        popItemView.setTag(R.id.home_tag_ware_category, fineCategoryItem);
        popItemView.setTag(R.id.home_item_type, HomeItem.MainItem.fineCategoryItem);
        popItemView.setTag(R.id.home_item_index, fineCategoryItem.index);
    }

    private void updateHScrollView(List<FineCategoryItem> list) {
        int count = list.size();
        for (int i = 0; i < count; i++) {
            FineCategoryItem fineCategoryItem = list.get(i);
            fineCategoryItem.setIndex(i);

            // Returns null when there are fewer children than items, which makes
            // updateCategoryItemView inflate and append a new one. Existing children are reused in
            // place, and those left from an earlier, longer list are removed after the loop.
            TextView categoryItemView = (TextView) scrollContainer.getChildAt(i);
            updateCategoryItemView(scrollContainer, categoryItemView, fineCategoryItem);
        }
        scrollContainer.removeViews(count, scrollContainer.getChildCount() - count);
    }

    /**
     * Unlike the popup, the strip renders the name through Html.fromHtml, so markup in the name is
     * interpreted here. Selection changes only the text color, not the background.
     */
    public void updateCategoryItemView(ViewGroup parent, TextView categoryItemView, FineCategoryItem fineCategoryItem) {
        if (categoryItemView == null) {
            categoryItemView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.home_rebate_category_item, parent, false);
            parent.addView(categoryItemView);
            categoryItemView.setOnClickListener(categoryListener);
        }

        categoryItemView.setText(Html.fromHtml(fineCategoryItem.name));
        categoryItemView.setTextColor(getResources().getColor(
                fineCategoryItem.select ? R.color.color_home_category_selected : R.color.color_home_category_unselected));
        categoryItemView.setTag(R.id.home_tag_ware_category, fineCategoryItem);
        categoryItemView.setTag(R.id.home_item_type, HomeItem.MainItem.fineCategoryItem);
        categoryItemView.setTag(R.id.home_item_index, fineCategoryItem.index);
    }

    /**
     * Every click is first passed to homeClickCharger. The listener is told only when the tapped
     * item is not already selected, so tapping the current category does nothing beyond that.
     */
    final View.OnClickListener categoryListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            FineCategoryItem selectedCategory = (FineCategoryItem) v.getTag(R.id.home_tag_ware_category);
            homeClickCharger.onClick(v);
            if (selectedCategory != null && !selectedCategory.select) {
                if (null != mListener) {
                    int index = (Integer) v.getTag(R.id.home_item_index);
                    mListener.onCategoryClick(selectedCategory.id, selectedCategory.baseUrl, fineCategory.getType(), index);
                }
            }
        }
    };

    /**
     * Same flow as the strip listener, but a new selection first closes the popup via dismissPop,
     * which also turns the arrow back down.
     */
    final View.OnClickListener categoryInPopListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            FineCategoryItem selectedCategory = (FineCategoryItem) v.getTag(R.id.home_tag_ware_category);
            homeClickCharger.onClick(v);
            if (selectedCategory != null && !selectedCategory.select) {
                dismissPop(getContext());
                if (null != mListener) {
                    int index = (Integer) v.getTag(R.id.home_item_index);
                    mListener.onCategoryClick(selectedCategory.id, selectedCategory.baseUrl, fineCategory.getType(), index);
                }
            }
        }
    };

    /**
     * The popup is focusable and closes on outside touches. The dismiss listener resets the arrow
     * image and flag so that a dismissal not made through dismissPop, such as an outside tap,
     * still leaves the state consistent.
     */
    void initArrowPopupWindow(final Context context) {
        popViewContainer = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.main_finecategory_arrow_popupwindow, null);
        arrowPopupWindow = new PopupWindow(popViewContainer);
        arrowPopupWindow.setFocusable(true);
        arrowPopupWindow.setTouchable(true);
        arrowPopupWindow.setOutsideTouchable(true);
        arrowPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
        arrowPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        arrowPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                extendArrow.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.home_rebate_down_arrow));
                setExtendArrowIsDown(true);
            }
        });
        extendArrow.setOnClickListener(onArrowViewClickListener);
    }

    /**
     * The arrow reacts only when the strip holds more than two labels. It then toggles the popup
     * according to extendArrowIsDown.
     */
    private View.OnClickListener onArrowViewClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (scrollContainer.getChildCount() > 2) {
                if (HomeHeaderCategoryView.this.isExtendArrowDown()) {
                    showPop(getContext());
                } else if (!HomeHeaderCategoryView.this.isExtendArrowDown()) {
                    dismissPop(getContext());
                }
            }
        }
    };

    /**
     * Flips the arrow to point up and marks the popup as open before showing it. A transparent
     * ColorDrawable (color 0) is set as the background, and the popup is anchored 1 px below the
     * arrow.
     */
    public void showPop(final Context context) {
        extendArrow.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.home_rebate_up_arrow));
        setExtendArrowIsDown(false);
        arrowPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        arrowPopupWindow.showAsDropDown(extendArrow, 0, 1);
    }

    /**
     * Resets the arrow to point down and clears the open flag. The dismiss listener then repeats
     * the same reset.
     */
    public void dismissPop(final Context context) {
        extendArrow.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.home_rebate_down_arrow));
        setExtendArrowIsDown(true);
        arrowPopupWindow.dismiss();
    }

    public boolean isExtendArrowDown() {
        return extendArrowIsDown;
    }

    public void setExtendArrowIsDown(boolean extendArrowIsDown) {
        this.extendArrowIsDown = extendArrowIsDown;
    }

    public void setHomeClickCharger(HomeClickCharger homeClickCharger) {
        this.homeClickCharger = homeClickCharger;
    }

    public void setFineCategory(FineCategory fineCategory) {
        this.fineCategory = fineCategory;
    }

    public void setHomeCategoryClickListener(HomeCategoryClickListener listener) {
        mListener = listener;
    }

    /**
     * index must be valid in both the strip and the popup. Only the colors and background change
     * here; the select flags on the tagged items are left as they are.
     */
    public void setSelectedState(boolean selected, int index) {
        TextView hsView = (TextView) scrollContainer.getChildAt(index);
        TextView popView = (TextView) popViewContainer.getChildAt(index);
        hsView.setTextColor(getResources().getColor(
                selected ? R.color.color_home_category_selected : R.color.color_home_category_unselected));
        popView.setBackgroundResource(selected ? R.drawable.round_text_view_selected : R.drawable.round_text_view_unselected);
        popView.setTextColor(getResources().getColor(
                selected ? R.color.color_home_category_extand_select : R.color.color_home_category_unselected));
    }

    /**
     * Walks the strip's children and uses the same index in the popup. Both containers have the
     * same length after updateValues. The chosen index gets the selected colors and every other
     * index is reset.
     */
    public void onViewPagerScrolled(int index) {
        centerCategoryItem(index);
        for (int i = 0; i < scrollContainer.getChildCount(); i++) {
            TextView hsView = (TextView) scrollContainer.getChildAt(i);
            TextView popView = (TextView) popViewContainer.getChildAt(i);
            hsView.setTextColor(getResources().getColor(
                    i == index ? R.color.color_home_category_selected : R.color.color_home_category_unselected));
            popView.setBackgroundResource(i == index ? R.drawable.round_text_view_selected : R.drawable.round_text_view_unselected);
            popView.setTextColor(getResources().getColor(
                    i == index ? R.color.color_home_category_extand_select : R.color.color_home_category_unselected));

            // updateValues tags child i in both containers with the same list object, so the strip
            // item and the popup item below are one FineCategoryItem. Its select flag is what the
            // click listeners check to ignore repeat taps.
            FineCategoryItem hsvItem = (FineCategoryItem) hsView.getTag(R.id.home_tag_ware_category);
            hsvItem.select = i == index;
            hsView.setTag(R.id.home_tag_ware_category, hsvItem);

            FineCategoryItem popItem = (FineCategoryItem) popView.getTag(R.id.home_tag_ware_category);
            popItem.select = i == index;
            hsView.setTag(R.id.home_tag_ware_category, popItem);
        }
    }

    /**
     * Computes the scroll position that puts the child's center under the scroller's center. The
     * child's center is in scrollContainer coordinates and the scroller's center is in its
     * parent's coordinates. For example, a child spanning 300..400 has center 350, and a scroller
     * spanning 0..400 has center 200, so it scrolls to x = 150.
     */
    private void centerCategoryItem(int index) {
        View tempView = scrollContainer.getChildAt(index);
        int center = (tempView.getLeft() + tempView.getRight()) / 2;

        int centerParent = (horizontalScrollView.getLeft() + horizontalScrollView.getRight()) / 2;
        int offset = center - centerParent;
        horizontalScrollView.smoothScrollTo(offset, 0);
    }

    /**
     * Reports a newly chosen category: the item's id and baseUrl, the type of the current
     * FineCategory, and the item's position in the list.
     */
    public interface HomeCategoryClickListener {
        void onCategoryClick(String identity, String url, FineCategory.CategoryType type, int index);
    }
}
