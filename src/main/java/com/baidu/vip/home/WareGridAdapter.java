/*
 * Backs a grid of product items, each row showing a name, a current price, a struck-through
 * previous price, an optional rebate amount, a seller and a square image. getView reuses row views
 * through a WareViewHolder stored as a view tag, and onBindViewHolder fills that holder from the
 * WareItem at the given position. Image loading starts out deferred: until endDelay is called with
 * the grid, binds only set the placeholder. endDelay then turns loading on and requests images for
 * the rows already on screen. The isShowPrice flag is fixed at construction and decides both the
 * row layout the holder builds and whether the rebate text is bound.
 */
package com.baidu.vip.home;

import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.baidu.vip.BDVipAppHelper;
import com.baidu.vip.R;
import com.baidu.vip.util.StringUtil;

import java.util.ArrayList;

public class WareGridAdapter extends BaseAdapter {
    ArrayList<WareItem> allList;
    LayoutInflater inflater;
    /**
     * Side length in pixels of the square product image, used both for the image view's size and
     * for the size requested from the image loader.
     */
    int imgWidthHigh;
    View.OnClickListener clickListener;
    /**
     * While true, binds skip image requests; endDelay sets it false, and nothing in this class
     * sets it back.
     */
    boolean isDelaying = true;
    boolean isShowPrice;
    
    public WareGridAdapter(ArrayList<WareItem> allList, LayoutInflater inflater,
            int imgWidthHigh, View.OnClickListener clickListener, boolean isShowPrice) {
        // The caller's items are copied into a new list, so later changes to the caller's list do
        // not reach the adapter; only addNewData and updateNewData change it.
        this.allList = new ArrayList<WareItem>(allList.size());
        this.allList.addAll(allList);
        this.inflater = inflater; 
        this.imgWidthHigh = imgWidthHigh;
        this.clickListener = clickListener;
        this.isShowPrice = isShowPrice;
    }
    
    public void addNewData(ArrayList<WareItem> list) {
        allList.addAll(list);
        notifyDataSetChanged();
    }
    
    public void updateNewData(ArrayList<WareItem> list) {
        allList.clear();
        allList.addAll(list);
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return (allList == null) ? 0 : allList.size();
    }

    @Override
    public Object getItem(int index) {
        return (allList == null) ? null : allList.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The position doubles as the id, so after updateNewData the same id can name a different
        // item.
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        WareViewHolder vh = null;
        // A new row gets its holder created and stored under home_tag_adapter; a recycled row
        // already carries its holder in that tag, which endDelay also reads.
        if (convertView == null) {
            vh = onCreateViewHolder(parent);
            convertView = vh.rootView;
            convertView.setTag(R.id.home_tag_adapter, vh);
        } else {
            vh = (WareViewHolder) convertView.getTag(R.id.home_tag_adapter);
        }
        
        onBindViewHolder(vh, index);
        return convertView;
    }
    
    public WareViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = inflater.inflate(R.layout.layout_ware_item, parent, false);
        WareViewHolder vh = new WareViewHolder(v, imgWidthHigh, clickListener, isShowPrice);
        return vh;
    }
    
    public void onBindViewHolder(WareViewHolder holder, int position) {
        WareItem wareItem = allList.get(position);
        holder.wareItem = wareItem;
        
        // The row and the share button share one click listener, and these tags set them apart:
        // index 0 with the item url for the row, index 1 with the share data for the button.
        holder.rootView.setTag(R.id.home_tag_click, wareItem.url);
        holder.rootView.setTag(R.id.home_item_type, HomeItem.MainItem.wareListItem);
        holder.rootView.setTag(R.id.home_item_index, 0);

        holder.wareShare.setTag(R.id.home_tag_click, wareItem.share);
        holder.wareShare.setTag(R.id.home_item_type, HomeItem.MainItem.wareListShare);
        holder.wareShare.setTag(R.id.home_item_index, 1);
        
        holder.wareDesc.setText(wareItem.name);
        holder.wareRealPrice.setText(wareItem.price);
        holder.warePrePrice.setText(wareItem.prePrice);
        // wareRebatePrice is only looked up when isShowPrice is true and stays null otherwise, so
        // the text can only be set in that case.
        if (isShowPrice) {
            holder.wareRebatePrice.setText(wareItem.rebateMoney);
        }
        
        // INVISIBLE keeps the shop label's space in the layout, and clearing the text stops a
        // recycled row from keeping the previous seller.
        if (StringUtil.isEmpty(wareItem.seller)) {
            holder.wareShop.setVisibility(View.INVISIBLE);
            holder.wareShop.setText(null);
        } else {
            holder.wareShop.setVisibility(View.VISIBLE);
            holder.wareShop.setText(wareItem.seller);
        }
        
        // The placeholder is reset first, and the previous item's request cancelled, so a recycled
        // view never shows the previous item's image while or after the new one loads.
        holder.wareIcon.setImageResource(R.drawable.default_image);
        if (holder.imageRequest != null) {
            holder.imageRequest.cancelRequest();
        }
        
        // The returned container is kept so that the next bind of this holder can cancel it; while
        // delaying, the field keeps the request that was just cancelled.
        if (!isDelaying) {
            holder.imageRequest = loadImage(holder.wareIcon, wareItem.img);
        }
    }
    
    /**
     * Missing views or empty URLs are skipped and the placeholder stays. Images are requested
     * square at the configured size; the request is returned, or null when none was made.
     */
    private ImageLoader.ImageContainer loadImage(ImageView iv, String url) {
        if (iv == null || StringUtil.isEmpty(url)) {
            return null;
        }
        
        BDVipAppHelper helper = BDVipAppHelper.getInstance();
        // With 0 as both the default and the error resource id, Volley's listener leaves the
        // placeholder set by onBindViewHolder in place until a bitmap arrives, and keeps it on
        // failure.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv, 0, 0);
        return helper.getImageLoader().get(url, listener, imgWidthHigh, imgWidthHigh, true);
    }
    
    /**
     * Only children currently attached to itemParent get requests here; rows bound later load
     * through onBindViewHolder, because isDelaying is now false. Children without a WareViewHolder
     * under the tag are skipped.
     */
    public void endDelay(ViewGroup itemParent) {
        isDelaying = false;
        int count = itemParent.getChildCount();
        for (int i = 0; i < count; i++) {
            Object tag = itemParent.getChildAt(i).getTag(R.id.home_tag_adapter);
            if (tag != null && tag instanceof WareViewHolder) {
                WareViewHolder wareViewHolder = (WareViewHolder) tag;
                wareViewHolder.imageRequest = loadImage(wareViewHolder.wareIcon, wareViewHolder.wareItem.img);
            }
        }
    }
    
    /**
     * Keeps one row's looked-up views, the item currently bound to it and its pending image
     * request, so binding needs no findViewById calls.
     */
    public static class WareViewHolder {
        View rootView;
        TextView wareDesc;
        ImageView wareShare;
        ImageView wareIcon;

        TextView wareRealPrice;
        TextView warePrePrice;

        TextView wareRebatePrice;
        TextView wareShop;
        
        WareItem wareItem;
        ImageLoader.ImageContainer imageRequest;
        
        /**
         * Gives the row and the share button the click listener, sizes the image to imgWH by imgWH
         * and strikes through the previous price. When isShowPrice is false it also rearranges the
         * row, so the layout it builds depends on that flag for the holder's whole life.
         */
        public WareViewHolder(View rootView, int imgWH,
                View.OnClickListener clickListener, boolean isShowPrice) {
            this.rootView = rootView;
            rootView.setOnClickListener(clickListener);
            
            wareDesc = (TextView) rootView.findViewById(R.id.ware_desc);
            
            wareShare = (ImageView) rootView.findViewById(R.id.ware_share);
            wareShare.setOnClickListener(clickListener);
            
            wareIcon = (ImageView) rootView.findViewById(R.id.ware_icon);
            ViewGroup.LayoutParams vglp = wareIcon.getLayoutParams();
            vglp.height = imgWH;
            vglp.width = imgWH;
            wareIcon.setLayoutParams(vglp);
            
            ViewGroup warePricePanel = (ViewGroup) rootView.findViewById(R.id.ware_price_panel);
            wareRealPrice = (TextView) warePricePanel.findViewById(R.id.ware_real_price);
            warePrePrice = (TextView) warePricePanel.findViewById(R.id.ware_pre_price);
            // setFlags replaces the paint's earlier flags with strike-through plus anti-aliasing.
            TextPaint paint = warePrePrice.getPaint();
            paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            
            ViewGroup wareBottomPanel = (ViewGroup) rootView.findViewById(R.id.ware_rebate_panel);
            wareShop = (TextView) wareBottomPanel.findViewById(R.id.ware_rebate_shop);
            if (isShowPrice) {
                wareRebatePrice = (TextView) wareBottomPanel.findViewById(R.id.ware_rebate_price);
            } else {
                Resources resources = rootView.getContext().getResources();
                
                // 在没有返现的情况下
                // 移动wareShop
                wareBottomPanel.removeView(wareShop);
                warePricePanel.addView(wareShop);
                
                // 设置他的方向
                RelativeLayout.LayoutParams rllpShop = 
                        (RelativeLayout.LayoutParams) wareShop.getLayoutParams();
                // Keeps the label's existing RelativeLayout params and adds rules that place it at
                // the right of the price panel, centred vertically.
                rllpShop.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rllpShop.addRule(RelativeLayout.CENTER_VERTICAL);
                wareShop.setLayoutParams(rllpShop);
                
                ((ViewGroup) rootView).removeView(wareBottomPanel);
                
                // Without a rebate, the current price and its label take the brand color.
                int color = resources.getColor(R.color.color_brand);
                TextView wareRealLabel = (TextView) warePricePanel.findViewById(R.id.ware_real_label);
                wareRealLabel.setTextColor(color);
                
                wareRealPrice.setTextColor(color);
                
                RelativeLayout.LayoutParams rllp2 = 
                        (RelativeLayout.LayoutParams) warePricePanel.getLayoutParams();
                // The null check skips the margin change when the price panel has no layout
                // params; otherwise its bottom margin becomes the home_ware_margin_bottom_2
                // dimension.
                if (rllp2 != null) {
                    int bottomMargin = resources.getDimensionPixelOffset(R.dimen.home_ware_margin_bottom_2);
                    rllp2.bottomMargin = bottomMargin;
                    warePricePanel.setLayoutParams(rllp2);
                }
                
                View bottomSpace = rootView.findViewById(R.id.ware_rebate_space);
                RelativeLayout.LayoutParams rllp = 
                        (RelativeLayout.LayoutParams) bottomSpace.getLayoutParams();
                // Anchors the spacer below the price panel now that the rebate panel has been
                // taken out of the row.
                rllp.addRule(RelativeLayout.BELOW, R.id.ware_price_panel);
                bottomSpace.setLayoutParams(rllp);
                
            }
        }
    }
}
