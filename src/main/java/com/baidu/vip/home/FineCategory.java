/*
 * Builds the fine-goods category bar. It has a horizontal strip with one tab per item, and a
 * drop-down popup that shows the same items as rounded chips in a three-column grid. Each item's
 * two views are tagged with the item, so one pair of click listeners can tell which category was
 * tapped, notify the ClickDelegate, and report a pre-selection while disabling the strip. The
 * caller confirms the choice through updateCategorySelectedState, which recolors items and scrolls
 * the chosen tab to the middle, and then calls setAllClickEnable. createView must run with a
 * non-empty list first, since it fills rootView, baseView, extendArrow and arrowPopupWindow.
 */
package com.baidu.vip.home;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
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
import com.baidu.vip.util.BDVipUtil;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 精选好货分类类型
 */
public class FineCategory extends HomeItem {
  
  /**
   * Categories from the "list" JSON key, in display order; each one's position becomes the index
   * passed to setIndex.
   */
  @Expose
  @SerializedName("list")
  ArrayList<FineCategoryItem> list;
  
  /**
   * These four public view fields stay null until createView runs with a non-empty list.
   */
  public PopupWindow arrowPopupWindow;
  public ImageView extendArrow;
  public HorizontalScrollView rootView;
  public ViewGroup baseView;
  /**
   * True while the popup is closed and the arrow points down; showPop clears it, while dismissPop
   * and the popup's dismiss listener set it again.
   */
  private boolean extendArrowIsDown = true;
  /**
   * May be null, in which case taps only reach the ClickDelegate.
   */
  FineCategoryPreSelectListener mListener;
  /**
   * Not assigned in this class; its value is handed unchanged to every pre-select callback.
   */
  public CategoryType type;
  
  @Override
  public View createView(final Context context, LayoutInflater inflater, ViewGroup parent,
      ClickDelegate defaultDelegate, ArrayList<Runnable> delayList) {
    LinearLayout title = null;
    // With a null or empty list no view is built, null is returned and all view fields stay unset.
    if (list != null && !list.isEmpty()) {
      title =
          (LinearLayout) inflater.inflate(R.layout.home_rebate_category_panel, parent, false);
      HorizontalScrollView hsv = (HorizontalScrollView) (title.findViewById(R.id.home_rebate_scroll));
      LinearLayout panelView =
          (LinearLayout) (title.findViewById(R.id.home_rebate_category_panel));
      
      // The popup must exist before the chip loop below fills it and before
      // dealWareCategoryClickEvent wires its children.
      createArrowPopupWindow(context, inflater);
      
      int i = 0;
      int count = list.size();
      for (; i < count; i++) {
        // The index is set before the tab is created so the tab's home_item_index tag carries its
        // position.
        list.get(i).setIndex(i);
        panelView.addView(list.get(i).createView(context, inflater, panelView, defaultDelegate,
            delayList));
      }
      
      // 展开的分类滑动窗口
      if (arrowPopupWindow != null) {
        FrameLayout rf =
            (FrameLayout) arrowPopupWindow.getContentView().findViewById(R.id.home_popup_window_content);
        if (rf != null) {
          i = 0;
          count = list.size();
          for (; i < count; i++) {
            TextView tv =
                (TextView) list.get(i).createRoundTextView(context, inflater, rf, defaultDelegate,
                    delayList);
            FrameLayout.LayoutParams param =
                new FrameLayout.LayoutParams(BDVipUtil.dip2px(context, 100),
                    BDVipUtil.dip2px(context, 34));
            // Chips flow into three 100dp-wide columns 116dp apart and rows 47dp apart; for
            // example i = 4 gives column 1, row 1, so a left margin of 131dp and a top margin of
            // 57dp. The bottom value 20 is passed as raw pixels, not dip.
            param.setMargins(BDVipUtil.dip2px(context, (i % 3) * 116 + 15), BDVipUtil.dip2px(
                context, (i / 3) * 47 + 10), 0, 20);
            tv.setLayoutParams(param);
            rf.addView(tv);
          }
        }
      }
      // Kept for later scrolling and click toggling; extendArrow is read by showPop, dismissPop
      // and the dismiss listener.
      rootView = hsv;
      baseView = title;
      extendArrow = (ImageView) (title.findViewById(R.id.home_rebate_category_arrow));
      // Runs last because it reads rootView and the popup children built above.
      dealWareCategoryClickEvent(context, defaultDelegate);
    }
    return title;
  }
  
  /**
   * Returns {id, baseUrl} of the first selected item, or null when none is selected; list must be
   * non-null.
   */
  public String[] getSelectedCategory() {
    String[] ss = null;
    int count = list.size();
    for (int i = 0; i < count; i++) {
      FineCategoryItem item = list.get(i);
      if (item != null && item.select) {
        ss = new String[] {item.id, item.baseUrl};
        break;
      }
    }
    return ss;
  }
  
  /**
   * Same scan as getSelectedCategory, but returns only the id, or null.
   */
  public String getSelectedCategoryId() {
    String id = null;
    int count = list.size();
    for (int i = 0; i < count; i++) {
      FineCategoryItem item = list.get(i);
      if (item != null && item.select) {
        id = item.id;
        break;
      }
    }
    return id;
  }
  
  /**
   * Matches ids case-insensitively: every matching item is selected and centered, and every other
   * selected item is cleared. A match that is already selected is not restyled; it is only
   * re-centered, 200 ms later, through a main-looper Handler.
   */
  public void updateCategorySelectedState(Context context, String category) {
    int count = list.size();
    for (int i = 0; i < count; i++) {
      final FineCategoryItem itemTemp = list.get(i);
      if (itemTemp != null) {
        if (itemTemp.id.equalsIgnoreCase(category)) {
          if (!itemTemp.select) {
            itemTemp.setSelectedState(context, true);
            centerCategoryItem(itemTemp);
          } else {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
              @Override
              public void run() {
                centerCategoryItem(itemTemp);
              }
            }, 200);
          }
        } else {
          if (itemTemp.select) {
            itemTemp.setSelectedState(context, false);
          }
        }
      }
    }
  }
  
  /**
   * Scrolls so the tab's center meets the scroll view's center: a tab spanning 900 to 1000 px in a
   * view from 0 to 720 gives center 950 and parent center 360, so it scrolls to 590 and the tab
   * sits at 950 - 590 = 360.
   */
  private void centerCategoryItem(FineCategoryItem itemTemp) {
    View itemView = itemTemp.rootView;
    int center = (itemView.getLeft() + itemView.getRight()) / 2;
    int centerParent = (rootView.getLeft() + rootView.getRight()) / 2;
    int offset = center - centerParent;
    rootView.smoothScrollTo(offset, 0);
  }
  
  public void setAllClickEnable() {
    updateClickable(true);
  }
  
  public void setAllClickDisable() {
    updateClickable(false);
  }
  
  /**
   * Acts only on the strip tabs, not the popup chips, and switches haptic feedback and sound
   * effects along with clickability.
   */
  private void updateClickable(boolean clickable) {
    ViewGroup categoryParent = (ViewGroup) rootView.findViewById(R.id.home_rebate_category_panel);
    int count = categoryParent.getChildCount();
    for (int i = 0; i < count; i++) {
      View childView = categoryParent.getChildAt(i);
      childView.setClickable(clickable);
      childView.setHapticFeedbackEnabled(clickable);
      childView.setSoundEffectsEnabled(clickable);
    }
  }
  
  /**
   * 分类点击处理
   * 
   * @param context
   * @param defaultDelegate
   */
  protected void dealWareCategoryClickEvent(final Context context, final ClickDelegate defaultDelegate) {
    if (rootView != null) {
      View.OnClickListener categoryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Every tab and chip was tagged with its FineCategoryItem when it was created.
          FineCategoryItem selectedCategory =
              (FineCategoryItem) v.getTag(R.id.home_tag_ware_category);
          if (defaultDelegate != null) {
            defaultDelegate.onClick(v);
          }
          // A tap on the already-selected category goes no further. A new one disables the strip
          // until the caller calls setAllClickEnable; select itself is not changed here, only
          // reported.
          if (selectedCategory != null && !selectedCategory.select) {
            setAllClickDisable();
            if (mListener != null) {
              mListener.onCategoryPreSelect(selectedCategory.id, selectedCategory.baseUrl, type);
            }
          }
          
        }
      };
      
      View.OnClickListener categoryInPopListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          FineCategoryItem selectedCategory =
              (FineCategoryItem) v.getTag(R.id.home_tag_ware_category);
          if (defaultDelegate != null) {
            defaultDelegate.onClick(v);
          }
          if (selectedCategory != null && !selectedCategory.select) {
            // Same flow as the strip listener, except the popup is closed first, which also resets
            // the arrow.
            dismissPop(context);
            setAllClickDisable();
            if (mListener != null) {
              mListener.onCategoryPreSelect(selectedCategory.id, selectedCategory.baseUrl, type);
            }
          }
          
        }
      };
      // Strip tabs get the strip listener; the popup chips below get the popup listener.
      ViewGroup categoryParent =
          (ViewGroup) rootView.findViewById(R.id.home_rebate_category_panel);
      int count = categoryParent.getChildCount();
      int i;
      for (i = 0; i < count; i++) {
        categoryParent.getChildAt(i).setOnClickListener(categoryListener);
      }
      
      // Reads arrowPopupWindow without a null check, so createArrowPopupWindow must run before
      // this method.
      ViewGroup popupContent = (ViewGroup) arrowPopupWindow.getContentView();
      // These children are the rounded chips added in createView.
      count = popupContent.getChildCount();
      for (i = 0; i < count; i++) {
        popupContent.getChildAt(i).setOnClickListener(categoryInPopListener);
      }
    }
  }
  
  public void setCategoryChangeListener(FineCategoryPreSelectListener listener) {
    mListener = listener;
  }
  
  /**
   * Called with the tapped category's id, its baseUrl and the bar's type, before the selection is
   * applied.
   */
  public interface FineCategoryPreSelectListener {
    void onCategoryPreSelect(String categoryId, String categoryBaseUrl, CategoryType type);
  }
  
  @Override
  protected MainItem getMainItem() {
    return MainItem.fineCategory;
  }
  
  public boolean isExtendArrowDown() {
    return extendArrowIsDown;
  }
  
  public void setExtendArrowIsDown(boolean extendArrowIsDown) {
    this.extendArrowIsDown = extendArrowIsDown;
  }
  
  /**
   * The popup spans the full width and is as tall as its content; being focusable and
   * outside-touchable lets a tap elsewhere close it. Whatever way it closes, the dismiss listener
   * restores the down arrow, reading extendArrow, which createView assigns only after this method.
   */
  void createArrowPopupWindow(final Context context, LayoutInflater inflater) {
    FrameLayout rf =
        (FrameLayout) inflater.inflate(R.layout.main_finecategory_arrow_popupwindow, null);
    rf.setId(R.id.home_popup_window_content);
    arrowPopupWindow = new PopupWindow(rf);
    arrowPopupWindow.setFocusable(true);
    arrowPopupWindow.setTouchable(true);
    arrowPopupWindow.setOutsideTouchable(true);
    arrowPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    arrowPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    arrowPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        extendArrow.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
            R.drawable.home_rebate_down_arrow));
        setExtendArrowIsDown(true);
      }
    });
  }
  
  public void showPop(Context context) {
    // Flips the arrow up, gives the popup a transparent background and shows it anchored below the
    // arrow, 1 px down.
    extendArrow.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.home_rebate_up_arrow));
    setExtendArrowIsDown(false);
    arrowPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
    arrowPopupWindow.showAsDropDown(extendArrow, 0, 1);
  }
  
  /**
   * Resets the arrow icon and flag, then closes the popup.
   */
  public void dismissPop(Context context) {
    extendArrow.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
        R.drawable.home_rebate_down_arrow));
    setExtendArrowIsDown(true);
    arrowPopupWindow.dismiss();
  }
  
  /**
   * Copied from the type field into each pre-select callback.
   */
  public enum CategoryType {
    top, inContent
  }

  public ArrayList<FineCategoryItem> getList() {
    return list;
  }

  public CategoryType getType() {
    return type;
  }
}
