/*
 * Holds one category's JSON data and the two views that show it: a tab for the horizontal strip
 * and a rounded chip for the popup grid. Both views are tagged with this item so shared click
 * listeners can map a tap back to it. setSelectedState keeps the select flag and both views'
 * colors and background in step, so both create methods must have run before it is called.
 */
package com.baidu.vip.home;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.vip.R;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 精选好货分类项
 */
public class FineCategoryItem extends HomeItem {
  @Expose
  @SerializedName("id")
  public String id;
  
  @Expose
  @SerializedName("name")
  public String name;
  
  @Expose
  @SerializedName("select")
  public boolean select;
  
  @Expose
  @SerializedName("baseUrl")
  public String baseUrl;
  /**
   * Not read from JSON; null until setIndex, and tagged on both views as home_item_index.
   */
  public Integer index;
  
  public void setIndex(Integer index) {
    this.index = index;
  }
  
  /**
   * Set by createView and createRoundTextView respectively, and restyled by setSelectedState.
   */
  TextView rootView;
  TextView roundView;
  
  @Override
  public View createView(Context context, LayoutInflater inflater, ViewGroup parent,
      ClickDelegate defaultDelegate, ArrayList<Runnable> delayList) {
    TextView tv =
        (TextView) inflater.inflate(R.layout.home_rebate_category_item, parent, false);
    // The tab renders name as HTML, while the chip shows it as plain text.
    tv.setText(Html.fromHtml(name));
    tv.setTextColor(context.getResources().getColor(
        select ? R.color.color_home_category_selected
            : R.color.color_home_category_unselected));
    // The item itself is the tag that FineCategory's click listeners read back.
    tv.setTag(R.id.home_tag_ware_category, this);
    tv.setTag(R.id.home_item_type, getMainItem());
    tv.setTag(R.id.home_item_index, index);
    this.rootView = tv;
    return tv;
  }
  
  public View createRoundTextView(Context context, LayoutInflater inflater, ViewGroup parent,
      ClickDelegate defaultDelegate, ArrayList<Runnable> delayList) {
    TextView tv =
        (TextView) inflater.inflate(R.layout.home_rebate_category_round_item, parent, false);
    tv.setText(name);
    // A selected chip uses its own highlight color and background; an unselected one shares the
    // tab's unselected color.
    tv.setTextColor(context.getResources().getColor(
        select ? R.color.color_home_category_extand_select
            : R.color.color_home_category_unselected));
    tv.setBackgroundResource(select ? R.drawable.round_text_view_selected
        : R.drawable.round_text_view_unselected);
    tv.setTag(R.id.home_tag_ware_category, this);
    tv.setTag(R.id.home_item_type, getMainItem());
    tv.setTag(R.id.home_item_index, index);
    this.roundView = tv;
    return tv;
  }
  
  /**
   * Updates the flag and restyles both views to match; if either view has not been created, this
   * throws a NullPointerException.
   */
  public void setSelectedState(Context context, boolean selected) {
    select = selected;
    rootView.setTextColor(context.getResources().getColor(
        selected ? R.color.color_home_category_selected
            : R.color.color_home_category_unselected));
    roundView.setBackgroundResource(selected ? R.drawable.round_text_view_selected
        : R.drawable.round_text_view_unselected);
    
    roundView.setTextColor(context.getResources().getColor(
        selected ? R.color.color_home_category_extand_select
            : R.color.color_home_category_unselected));
  }
  
  @Override
  protected MainItem getMainItem() {
    return MainItem.fineCategoryItem;
  }
  
  /**
   * get the clone object of fine category
   */
  @Override
  protected Object clone() throws CloneNotSupportedException {
    // Copies only the four JSON fields; the copy has no index and no views.
    FineCategoryItem item = new FineCategoryItem();
    item.id = this.id;
    item.name = this.name;
    item.select = this.select;
    item.baseUrl = this.baseUrl;
    return item;
  }
}
