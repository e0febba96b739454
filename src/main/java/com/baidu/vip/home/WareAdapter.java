/*
 * Feeds a `ListView` where each row shows two `WareItem` products side by side. `createList` and
 * `addNewData` group incoming items in pairs into `dataList`. `getView` reuses row views, keeping
 * a `DoubleWareViewHolder` in a view tag, and binds the left and right `WareViewHolder`. Image
 * loading waits while `isDelaying` is true. `endDelay` then loads images for the rows already on
 * screen, and every later bind loads its image directly. The `isShowPrice` flag, fixed at
 * construction, changes both the holder layout and whether the rebate text is bound.
 */
package com.baidu.vip.home;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.baidu.vip.R;
import com.baidu.vip.util.StringUtil;
import com.baidu.vip.util.imagecache.ImageCacheUtil;

import java.util.ArrayList;

public class WareAdapter extends BaseAdapter {
    /**
     * One entry per list row. The right slot is null only for a list that holds a single item.
     */
    ArrayList<DoubleWareItem> dataList;
    LayoutInflater inflater;
    /**
     * The pixel size used for both the width and height of every icon, and as the size requested
     * for each image.
     */
    int imgWidthHigh;
    View.OnClickListener clickListener;
    boolean isShowPrice;
    /**
     * Starts true, so binds show only the placeholder image. Only `endDelay` clears it.
     */
    boolean isDelaying = true;

    public WareAdapter(ArrayList<WareItem> list, LayoutInflater inflater, int imgWH,
                       View.OnClickListener clickListener, boolean isShowPrice) {
        createList(list);
        this.inflater = inflater;
        this.imgWidthHigh = imgWH;
        this.clickListener = clickListener;
        this.isShowPrice = isShowPrice;
    }

    private void createList(ArrayList<WareItem> list) {
        int length = list.size();
        // The capacity is 1 for 0 to 2 items and length / 2 otherwise; for example, 7 items
        // reserve 3 pairs.
        dataList = new ArrayList<DoubleWareItem>(length <= 2 ? 1 : length / 2);
        ArrayList<WareItem> copyList = new ArrayList<WareItem>(length);
        copyList.addAll(list);
        //move odd out
        if (copyList.size() >= 3 && copyList.size() % 2 != 0) {
            copyList.remove(copyList.size() - 1);
        }
        // The single-item case leaves the right slot null; an empty list makes no pair below.
        if (copyList.size() == 1) {
            DoubleWareItem item = new DoubleWareItem();
            item.itemLeft = copyList.get(0);
            dataList.add(item);
        } else {
            // `pairSize` uses the original length. For 7 items, 7 / 2 = 3 pairs matches the 6 left
            // in `copyList`; for 0 items no pair is made.
            int pairSize = length / 2;
            for (int i = 0; i < pairSize; i++) {
                DoubleWareItem item = new DoubleWareItem();
                item.itemLeft = copyList.get(i * 2);
                item.itemRight = copyList.get(i * 2 + 1);
                dataList.add(item);
            }
        }
    }

    /**
     * Appends pairs without rebuilding. For example, a one-item list receiving 4 items puts the
     * first into the empty right slot, drops the odd last one, and adds 1 pair from the remaining
     * two.
     */
    public void addNewData(ArrayList<WareItem> list) {
        //check a single row with an empty right slot
        boolean isAppendRight = (dataList.size() == 1) && (dataList.get(0).itemRight == null);
        ArrayList<WareItem> newList = new ArrayList<WareItem>(list.size());
        newList.addAll(list);
        //fill the empty right slot first
        if (isAppendRight && !newList.isEmpty()) {
            dataList.get(0).itemRight = newList.remove(0);
        }
        //move odd out
        if (newList.size() % 2 != 0) {
            // Unlike `createList`, a lone leftover is dropped too, so 1 new item with no empty
            // slot adds nothing.
            newList.remove(newList.size() - 1);
        }
        //make pair
        int pairSize = newList.size() / 2;
        for (int i = 0; i < pairSize; i++) {
            DoubleWareItem item = new DoubleWareItem();
            item.itemLeft = newList.get(i * 2);
            item.itemRight = newList.get(i * 2 + 1);
            dataList.add(item);
        }
        // Makes the `ListView` query `getCount` again and rebind the visible rows.
        notifyDataSetChanged();
    }

    public void updateNewData(ArrayList<WareItem> list) {
        // `createList` replaces `dataList` with a new list, so old pairs are discarded, not
        // merged.
        createList(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DoubleWareViewHolder holder;
        // The holder is stored under `home_tag_adapter`, the same tag that `endDelay` looks for
        // when it finds the rows on screen.
        if (convertView == null) {
            holder = onCreateViewHolder(parent);
            convertView = holder.rootView;
            convertView.setTag(R.id.home_tag_adapter, holder);
        } else {
            holder = (DoubleWareViewHolder) convertView.getTag(R.id.home_tag_adapter);
        }
        // Both new and recycled views are rebound, so every field of both slots must be set or
        // cleared here.
        onBindDoubleViewHolder(holder, position);
        return convertView;
    }

    public DoubleWareViewHolder onCreateViewHolder(ViewGroup parent) {
        // The view is inflated without attaching it, since the `ListView` attaches the row itself.
        View itemView = inflater.inflate(R.layout.layout_double_ware_item, parent, false);
        DoubleWareViewHolder holder = new DoubleWareViewHolder(itemView, imgWidthHigh, clickListener, isShowPrice);
        return holder;
    }

    public void onBindDoubleViewHolder(DoubleWareViewHolder holder, int position) {
        DoubleWareItem doubleWareItem = dataList.get(position);
        if (doubleWareItem.itemLeft != null) {
            bindViewHolder(holder.wareHolderLeft, doubleWareItem.itemLeft);
        }
        if (doubleWareItem.itemRight != null) {
            // `INVISIBLE`, unlike `GONE`, keeps the right slot's space in the layout. `reset`
            // clears the hidden slot so a recycled row keeps no old product in it.
            holder.rightView.setVisibility(View.VISIBLE);
            bindViewHolder(holder.wareHolderRight, doubleWareItem.itemRight);
        } else {
            holder.wareHolderRight.reset();
            holder.rightView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The tags store the item's url or share value, its item type, and index 0 for the item body
     * or 1 for the share icon. The click listener set on both views can read them.
     */
    public void bindViewHolder(WareViewHolder holder, WareItem wareItem) {
        holder.wareItem = wareItem;
        holder.rootView.setTag(R.id.home_tag_click, wareItem.url);
        holder.rootView.setTag(R.id.home_item_type, HomeItem.MainItem.wareListItem);
        holder.rootView.setTag(R.id.home_item_index, 0);
        holder.wareShare.setTag(R.id.home_tag_click, wareItem.share);
        holder.wareShare.setTag(R.id.home_item_type, HomeItem.MainItem.wareListShare);
        holder.wareShare.setTag(R.id.home_item_index, 1);
        holder.wareDesc.setText(Html.fromHtml(wareItem.name));
        // The tag appears only when both the text and the colour are non-empty. `Color.parseColor`
        // throws `IllegalArgumentException` for a string it cannot parse.
        if (wareItem.tagContent != null && wareItem.tagBackGroundColor != null &&
                wareItem.tagContent.length() > 0 && wareItem.tagBackGroundColor.length() > 0) {
            holder.wareTag.setText(Html.fromHtml(wareItem.tagContent));
            holder.wareTag.setBackgroundColor(Color.parseColor(wareItem.tagBackGroundColor));
            holder.wareTag.setVisibility(View.VISIBLE);
        } else {
            holder.wareTag.setVisibility(View.GONE);
        }
        holder.wareRealPrice.setText(Html.fromHtml(wareItem.price));
        holder.warePrePrice.setText(Html.fromHtml(wareItem.prePrice));
        // `wareRebatePrice` is looked up only when `isShowPrice` is true; otherwise it stays null,
        // so this test guards the call.
        if(isShowPrice) {
            holder.wareRebatePrice.setText(Html.fromHtml(wareItem.rebateMoney));
        }
        if (StringUtil.isEmpty(wareItem.seller)) {
            // keep space place for align, so change it to invisible
            holder.wareShop.setVisibility(View.INVISIBLE);
            holder.wareShop.setText(null);
        } else {
            holder.wareShop.setVisibility(View.VISIBLE);
            holder.wareShop.setText(Html.fromHtml(wareItem.seller));
        }
        // The placeholder is set first, and the previous item's request cancelled, so that a
        // recycled view never shows the previous item's image.
        holder.wareIcon.setImageResource(R.drawable.default_image);
        if (holder.imageRequest != null) {
            holder.imageRequest.cancelRequest();
        }
        // While delaying, the placeholder stays until `endDelay` calls `loadImage` for this
        // holder.
        if (!isDelaying) {
            loadImage(holder);
        }
    }

    /**
     * Skipped when the slot was reset (`wareItem` is null) or the item has no image URL. The
     * returned container is stored so the next bind can cancel it.
     */
    private void loadImage(WareViewHolder holder) {
        // load icon
        if (holder.wareItem != null && holder.wareIcon != null
                && !StringUtil.isEmpty(holder.wareItem.img)) {
            holder.imageRequest = ImageCacheUtil.displayImage(holder.wareItem.img, holder.wareIcon, 0, 0, imgWidthHigh, imgWidthHigh, true, null);
        }
    }

    /**
     * Clears the flag first so rows bound afterwards load at once. It then loads images only for
     * rows currently attached to `itemParent`; the header view carries no holder tag and is
     * skipped.
     */
    public void endDelay(ViewGroup itemParent) {
        isDelaying = false;
        int max = itemParent.getChildCount();
        for (int i = 0; i < max; i++) {
            View child = itemParent.getChildAt(i);
            Object tag = child.getTag(R.id.home_tag_adapter);
            if (tag != null && (tag instanceof DoubleWareViewHolder)) {
                DoubleWareViewHolder wareViewHolder = (DoubleWareViewHolder) tag;
                loadImage(wareViewHolder.wareHolderLeft);
                // For a one-item row the right holder was reset to a null `wareItem`, so
                // `loadImage` does nothing for it.
                loadImage(wareViewHolder.wareHolderRight);
            }
        }
    }

    /**
     * Splits one inflated row into a left and a right `WareViewHolder`, and passes both the same
     * icon size, listener and price flag.
     */
    public static class DoubleWareViewHolder {
        View rootView;
        View leftView;
        WareViewHolder wareHolderLeft;
        View rightView;
        WareViewHolder wareHolderRight;

        public DoubleWareViewHolder(View rootView, int imgWH, View.OnClickListener clickListener, boolean isShowPrice) {
            this.rootView = rootView;

            leftView = rootView.findViewById(R.id.layout_ware_left);
            wareHolderLeft = new WareViewHolder(leftView, imgWH, clickListener, isShowPrice);

            rightView = rootView.findViewById(R.id.layout_ware_right);
            wareHolderRight = new WareViewHolder(rightView, imgWH, clickListener, isShowPrice);
        }
    }

    /**
     * Caches one product slot's views, the bound item, and its pending image request so a later
     * bind can cancel it.
     */
    public static class WareViewHolder {
        View rootView;
        TextView wareTag;
        TextView wareDesc;
        ImageView wareShare;
        ImageView wareIcon;
        TextView wareRealPrice;
        TextView warePrePrice;
        TextView wareRebatePrice;
        TextView wareShop;
        WareItem wareItem;
        ImageLoader.ImageContainer imageRequest;

        public WareViewHolder(View rootView, int imgWH, View.OnClickListener clickListener, boolean isShowPrice) {
            this.rootView = rootView;
            // The same listener handles clicks on the item body and the share icon; the tags set
            // in `bindViewHolder` tell the two apart.
            rootView.setOnClickListener(clickListener);
            wareTag = (TextView) rootView.findViewById(R.id.ware_tag);
            wareDesc = (TextView) rootView.findViewById(R.id.ware_desc);
            wareShare = (ImageView) rootView.findViewById(R.id.ware_share);
            wareShare.setOnClickListener(clickListener);
            // keep icon width and height equal
            wareIcon = (ImageView) rootView.findViewById(R.id.ware_icon);
            // The icon is forced square at `imgWH` pixels, matching the size passed to the image
            // request.
            ViewGroup.LayoutParams vglp = wareIcon.getLayoutParams();
            vglp.height = imgWH;
            vglp.width = imgWH;
            wareIcon.setLayoutParams(vglp);

            ViewGroup warePricePanel = (ViewGroup) rootView.findViewById(R.id.ware_price_panel);
            wareRealPrice = (TextView) warePricePanel.findViewById(R.id.ware_real_price);
            warePrePrice = (TextView) warePricePanel.findViewById(R.id.ware_pre_price);
            TextPaint paint = warePrePrice.getPaint();
            // `setFlags` replaces every paint flag, so anti-aliasing is passed again together with
            // strike-through.
            paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);//消除锯齿

            ViewGroup wareBottomPanel = (ViewGroup) rootView.findViewById(R.id.ware_rebate_panel);
            wareShop = (TextView) wareBottomPanel.findViewById(R.id.ware_rebate_shop);
            // When true, the bottom panel stays with its rebate price. When false, the shop label
            // moves into the price panel, the bottom panel is removed, and `wareRebatePrice` stays
            // null.
            if (isShowPrice) {
                wareRebatePrice = (TextView) wareBottomPanel.findViewById(R.id.ware_rebate_price);
            } else {
                Resources resources = rootView.getContext().getResources();
                //move shop to price panel
                wareBottomPanel.removeView(wareShop);
                warePricePanel.addView(wareShop);
                RelativeLayout.LayoutParams rllpShop = (RelativeLayout.LayoutParams) wareShop.getLayoutParams();
                // The shop label sits at the right edge, centred vertically within the price
                // panel.
                rllpShop.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rllpShop.addRule(RelativeLayout.CENTER_VERTICAL);
                wareShop.setLayoutParams(rllpShop);
                //remove bottom panel
                ((ViewGroup) rootView).removeView(wareBottomPanel);
                // set price style
                int colorBrand = resources.getColor(R.color.color_brand);
                TextView wareRealLabel = (TextView) warePricePanel.findViewById(R.id.ware_real_label);
                wareRealLabel.setTextColor(colorBrand);
                wareRealPrice.setTextColor(colorBrand);
                RelativeLayout.LayoutParams rllp2 = (RelativeLayout.LayoutParams) warePricePanel.getLayoutParams();
                if (rllp2 != null) {
                    rllp2.bottomMargin = resources.getDimensionPixelOffset(R.dimen.home_ware_margin_bottom_2);
                    warePricePanel.setLayoutParams(rllp2);
                }
                View bottomSpace = rootView.findViewById(R.id.ware_rebate_space);
                RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) bottomSpace.getLayoutParams();
                // Places the spacer below the price panel.
                rllp.addRule(RelativeLayout.BELOW, R.id.ware_price_panel);
                bottomSpace.setLayoutParams(rllp);
            }
        }

        /**
         * Clears the bound item and its text so the hidden slot holds no data from a recycled row;
         * the share icon comes from the layout and stays.
         */
        public void reset() {
            wareItem = null;
            // The icon is cleared to no image rather than the placeholder, since the slot is
            // hidden.
            wareIcon.setImageDrawable(null);
            if (wareRealPrice != null) {
                wareRealPrice.setText(null);
            }
            if (warePrePrice != null) {
                warePrePrice.setText(null);
            }
            if (wareDesc != null) {
                wareDesc.setText(null);
            }
            if(wareRebatePrice != null) {
                wareRebatePrice.setText(null);
            }
            if (wareShop != null) {
                wareShop.setText(null);
            }
        }
    }

    /**
     * One list row: the left product and, except in a one-item list, the right one.
     */
    static class DoubleWareItem {
        WareItem itemLeft;
        WareItem itemRight;
    }
}
