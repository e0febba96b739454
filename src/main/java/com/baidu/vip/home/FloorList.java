/*
 * Builds a four-panel home floor from the first four list entries, filling the fixed left,
 * horizontal, middle and right-3 panels of one inflated layout. Each panel gets an HTML-rendered
 * title and subtitle, and a click target that reports the entry's url, item type and position
 * through the ClickDelegate. Sizes and margins are design values scaled by the device width ratio.
 * Image loads are not started here but queued on delayList for the caller to run later. With a
 * null list or fewer than four entries, nothing is built and null is returned; entries past the
 * fourth are ignored.
 */
package com.baidu.vip.home;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.vip.BDVipAppHelper;
import com.baidu.vip.R;
import com.baidu.vip.util.StringUtil;
import com.baidu.vip.util.imagecache.ImageCacheUtil;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 首页楼层列表，展示前四项
 */
public class FloorList extends MainHomeItem {
  @Expose
  @SerializedName("list")
  ArrayList<FloorItem> list;
  
  
  @Override
  public View createView(Context context, LayoutInflater inflater, ViewGroup parent,
      ClickDelegate defaultDelegate, ArrayList<Runnable> delayList) {
    ViewGroup rl = null;
    if (list != null && list.size() >= 4) {
      BDVipAppHelper helper = BDVipAppHelper.getInstance();
      // Every design size below is multiplied by this ratio and truncated to int; with a ratio of
      // 1.5, imgSize212 becomes 318, imgSize100 becomes 150 and leftMargin22 becomes 33.
      final float widthRatio = helper.getDeviceWidthRatio();
      rl = (ViewGroup) inflater.inflate(R.layout.floor_list, parent, false);
      // Square image edges: 212 for the first panel, 100 for the other three.
      final int imgSize100 = (int) (100.0f * widthRatio);
      final int imgSize212 = (int) (212.0f * widthRatio);
      final int leftMargin22 = (int) (22.0f * widthRatio);
      final int marginTop14 = (int) (14.0f * widthRatio);
      final int marginBottom8 = (int) (8.0f * widthRatio);
      final int marginBottom12 = (int) (12.0f * widthRatio);
      final int marginLeftRight58 = (int) (58.0f * widthRatio);
      
      final int margin20 = (int) (20.0f * widthRatio);
      {
        // 布局一
        LinearLayout ll = (LinearLayout) rl.findViewById(R.id.floor_left);
        // All four panels share the ClickDelegate, which gets the target url from home_tag_click
        // and the panel position, 0 to 3, from home_item_index.
        ll.setOnClickListener(defaultDelegate);
        ll.setTag(R.id.home_tag_click, list.get(0).url);
        ll.setTag(R.id.home_item_type, getMainItem());
        ll.setTag(R.id.home_item_index, 0);
        // Used only by the first panel, for the large image's side margins and the spacing above
        // and below its text.
        final int leftMargin38 = (int) (38.0f * widthRatio);
        final int marginTopBottom24 = (int) (24.0f * widthRatio);
        
        final ImageView ivl = (ImageView) rl.findViewById(R.id.left_image);
        LinearLayout.LayoutParams lllpLeftImage = (LinearLayout.LayoutParams) ivl.getLayoutParams();
        lllpLeftImage.height = imgSize212;
        lllpLeftImage.width = imgSize212;
        // The large image is square, with equal 38 margins on both sides.
        lllpLeftImage.setMargins(leftMargin38, 0, leftMargin38, 0);
        
        TextView tv = (TextView) rl.findViewById(R.id.left_text_title);
        tv.setText(Html.fromHtml(list.get(0).title));
        LinearLayout.LayoutParams lllpLeftTitle = (LinearLayout.LayoutParams) tv.getLayoutParams();
        lllpLeftTitle.setMargins(leftMargin38, marginTopBottom24, 0, marginBottom8);
        
        TextView tvSubTitle0 = (TextView) rl.findViewById(R.id.left_text_subtitle);
        tvSubTitle0.setText(Html.fromHtml(list.get(0).subtitle));
        LinearLayout.LayoutParams lllpLeftSubTitle =
            (LinearLayout.LayoutParams) tvSubTitle0.getLayoutParams();
        lllpLeftSubTitle.setMargins(leftMargin38, 0, 0, marginTopBottom24);
        // An empty or missing image url skips the load and leaves the image view as inflated.
        if (!StringUtil.isEmpty(list.get(0).img)) {
          // Deferred: the runnable reads list.get(0) and the captured view only when the caller
          // runs delayList.
          delayList.add(new Runnable() {
            @Override
            public void run() {
              ImageCacheUtil.displayImage(list.get(0).img, ivl, 0, 0, imgSize212,
                  imgSize212, true, null);
            }
          });
        }
      }
      {
        LinearLayout ll = (LinearLayout) rl.findViewById(R.id.floor_horizontal);
        ll.setOnClickListener(defaultDelegate);
        ll.setTag(R.id.home_tag_click, list.get(1).url);
        ll.setTag(R.id.home_item_type, getMainItem());
        ll.setTag(R.id.home_item_index, 1);
        
        final ImageView ivh = (ImageView) rl.findViewById(R.id.horizontal_image);
        LinearLayout.LayoutParams vglpImg = (LinearLayout.LayoutParams) ivh.getLayoutParams();
        // Second panel: a 100 square image with a 72 left margin and 20 on the other three sides.
        vglpImg.setMargins((int) (72.0f * widthRatio), margin20, margin20,
            margin20);
        vglpImg.height = imgSize100;
        vglpImg.width = imgSize100;
        
        TextView tv = (TextView) rl.findViewById(R.id.horizontal_text_title);
        tv.setText(Html.fromHtml(list.get(1).title));
        LinearLayout.LayoutParams lllpHorTitle = (LinearLayout.LayoutParams) tv.getLayoutParams();
        // Only the title gets a bottom gap here; the subtitle keeps the margins from the layout.
        lllpHorTitle.setMargins(0, 0, 0, marginBottom8);
        
        TextView tvSubTitle1 = (TextView) rl.findViewById(R.id.horizontal_text_subtitle);
        tvSubTitle1.setText(Html.fromHtml(list.get(1).subtitle));
        // Same deferred load as the first panel, at imgSize100.
        if (!StringUtil.isEmpty(list.get(1).img)) {
          delayList.add(new Runnable() {
            @Override
            public void run() {
              ImageCacheUtil.displayImage(list.get(1).img, ivh, 0, 0, imgSize100,
                  imgSize100, true, null);
            }
          });
        }
      }
      {
        // 布局三
        LinearLayout ll = (LinearLayout) rl.findViewById(R.id.floor_middle);
        // Third panel: text with a 22 left margin above a 100 square image with 58 margins on both
        // sides.
        ll.setOnClickListener(defaultDelegate);
        ll.setTag(R.id.home_tag_click, list.get(2).url);
        ll.setTag(R.id.home_item_type, getMainItem());
        ll.setTag(R.id.home_item_index, 2);
        
        TextView tv = (TextView) rl.findViewById(R.id.middle_text_title);
        tv.setText(Html.fromHtml(list.get(2).title));
        LinearLayout.LayoutParams lllpHMidTitle = (LinearLayout.LayoutParams) tv.getLayoutParams();
        lllpHMidTitle.setMargins(leftMargin22, marginTop14, 0, marginBottom8);
        
        TextView tvSubTitle2 = (TextView) rl.findViewById(R.id.middle_text_subtitle);
        tvSubTitle2.setText(Html.fromHtml(list.get(2).subtitle));
        LinearLayout.LayoutParams lllpHMidSubTitle =
            (LinearLayout.LayoutParams) tvSubTitle2.getLayoutParams();
        lllpHMidSubTitle.setMargins(leftMargin22, 0, 0, marginBottom12);
        
        final ImageView ivm = (ImageView) rl.findViewById(R.id.middle_image);
        LinearLayout.LayoutParams vglpIvm = (LinearLayout.LayoutParams) ivm.getLayoutParams();
        vglpIvm.height = imgSize100;
        vglpIvm.width = imgSize100;
        vglpIvm.setMargins(marginLeftRight58, 0, marginLeftRight58, marginBottom12);
        // Queued like the others, so the image appears only after delayList runs.
        if (!StringUtil.isEmpty(list.get(2).img)) {
          delayList.add(new Runnable() {
            @Override
            public void run() {
              ImageCacheUtil.displayImage(list.get(2).img, ivm, 0, 0, imgSize100,
                  imgSize100, true, null);
            }
          });
        }
      }
      {
        // 布局四
        LinearLayout ll = (LinearLayout) rl.findViewById(R.id.floor_right_3);
        // Laid out like the third panel, differing only in view ids and position 3.
        ll.setOnClickListener(defaultDelegate);
        ll.setTag(R.id.home_tag_click, list.get(3).url);
        ll.setTag(R.id.home_item_type, getMainItem());
        ll.setTag(R.id.home_item_index, 3);
        
        TextView tv = (TextView) rl.findViewById(R.id.right_text_title);
        tv.setText(Html.fromHtml(list.get(3).title));
        LinearLayout.LayoutParams lllpHRightTitle = (LinearLayout.LayoutParams) tv.getLayoutParams();
        lllpHRightTitle.setMargins(leftMargin22, marginTop14, 0, marginBottom8);
        
        TextView tvSubTitle3 = (TextView) rl.findViewById(R.id.right_text_subtitle);
        tvSubTitle3.setText(Html.fromHtml(list.get(3).subtitle));
        LinearLayout.LayoutParams lllpHRightSubTitle =
            (LinearLayout.LayoutParams) tvSubTitle3.getLayoutParams();
        lllpHRightSubTitle.setMargins(leftMargin22, 0, 0, marginBottom12);
        
        final ImageView ivr = (ImageView) rl.findViewById(R.id.right_image);
        LinearLayout.LayoutParams vglpIvr = (LinearLayout.LayoutParams) ivr.getLayoutParams();
        vglpIvr.height = imgSize100;
        vglpIvr.width = imgSize100;
        vglpIvr.setMargins(marginLeftRight58, 0, marginLeftRight58, marginBottom12);
        if (!StringUtil.isEmpty(list.get(3).img)) {
          delayList.add(new Runnable() {
            @Override
            public void run() {
              ImageCacheUtil.displayImage(list.get(3).img, ivr, 0, 0, imgSize100,
                  imgSize100, true, null);
            }
          });
        }
      }
    }
    return rl;
  }
  
  public ArrayList<FloorItem> getList() {
    return list;
  }

  @Override
  protected MainItem getMainItem() {
    return MainItem.floorList;
  }
  /**
   * One floor entry from JSON: title and subtitle are rendered as HTML, url becomes the panel's
   * click tag, and an empty img skips the image load.
   */
  public static class FloorItem {
    @Expose
    @SerializedName("title")
    public String title;
    
    @Expose
    @SerializedName("subtitle")
    public String subtitle;
    
    @Expose
    @SerializedName("img")
    public String img;
    
    @Expose
    @SerializedName("url")
    public String url;
  }
}
