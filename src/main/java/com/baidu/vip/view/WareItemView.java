/*
 * Shows one product card inside a RelativeLayout. After inflation it finds its child views, draws
 * the original price struck through, and computes a square icon size from the screen width. Each
 * render call stores the price flag and hides the inner panel when the item is null. Otherwise it
 * attaches the given click handler to the panel and the share button, fills in text, tag, seller
 * and image through bindViewHolder, then sets price colours and rebate visibility in ifShowPrice.
 * Images load with Glide and are skipped when the view's image tag already holds the same URL.
 */
package com.baidu.vip.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.vip.BDVipAppHelper;
import com.baidu.vip.R;
import com.baidu.vip.home.HomeClickCharger;
import com.baidu.vip.home.HomeItem;
import com.baidu.vip.home.WareItem;
import com.baidu.vip.util.StringUtil;
import com.bumptech.glide.Glide;

public class WareItemView extends RelativeLayout {

    /**
     * Read by bindViewHolder to decide whether to set the rebate text, so render must assign it
     * before binding.
     */
    private boolean isShowPrice = true;
    private ViewGroup viewContainer;
    private TextView wareTag; //热销标签
    private TextView wareDesc;//描述
    private ImageView wareShare; //分享
    private ImageView wareIcon; //图片

    private TextView warePrePrice; //原件
    private TextView wareShop;//商家
    private ViewGroup warePricePanel; //价格面板
    private TextView wareRealLabel;//我的价格
    private TextView wareRealPrice;//我的价格值
    private View wareRebateLabel;//返现
    private TextView wareRebatePrice;  // 返现金额

    /**
     * Side length in pixels of the square product icon, computed once after inflation and applied
     * to both width and height.
     */
    private int imageWidth;

    public WareItemView(Context context) {
        this(context, null);
    }

    public WareItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public WareItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only once inflation has finished, so the lookups in initView cannot run
        // earlier, such as in a constructor.
        initView();
        imageWidth = getImageWidth();
    }

    /**
     * 把view的初始化
     */
    private void initView() {
        viewContainer = (ViewGroup) findViewById(R.id.ware_item_panel);
        wareTag = (TextView) findViewById(R.id.ware_tag);
        wareDesc = (TextView) findViewById(R.id.ware_desc);
        wareShare = (ImageView) findViewById(R.id.ware_share);
        wareIcon = (ImageView) findViewById(R.id.ware_icon);
        warePricePanel = (ViewGroup) findViewById(R.id.ware_price_panel);
        wareRealLabel = (TextView) warePricePanel.findViewById(R.id.ware_real_label);
        wareRealPrice = (TextView) warePricePanel.findViewById(R.id.ware_real_price);
        wareShop = (TextView) findViewById(R.id.ware_rebate_shop);

        warePrePrice = (TextView) warePricePanel.findViewById(R.id.ware_pre_price);
        final TextPaint textPaint = warePrePrice.getPaint();

        // setFlags replaces every flag on this paint, so any flag set earlier is dropped and only
        // strike-through and anti-aliasing remain.
        int paintFlags = Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG;
        textPaint.setFlags(paintFlags);
        textPaint.setAntiAlias(true);

        wareRebatePrice = (TextView) findViewById(R.id.ware_rebate_price);
        wareRebateLabel = warePricePanel.findViewById(R.id.ware_rebate_label);

        // At inflate time this field is still its default of true, so the rebate views start out
        // visible. ifShowPrice hides or shows them again on each render.
        if (isShowPrice) {
            wareRebatePrice.setVisibility(View.VISIBLE);
            wareRebateLabel.setVisibility(View.VISIBLE);

        } else {
            wareRebatePrice.setVisibility(View.GONE);
            wareRebateLabel.setVisibility(View.GONE);
        }

    }


    /**
     * 渲染商品项
     *
     * @param wareItem
     * @param clickCharger
     */
    public void render(WareItem wareItem, HomeClickCharger clickCharger, boolean isShowPrice) {
        // Stored first so that bindViewHolder, called below, sees this call's value and not the
        // one from the previous render.
        this.isShowPrice = isShowPrice;
        if (wareItem == null) {
            // Only the inner panel is hidden; this view itself keeps its place in the parent.
            viewContainer.setVisibility(View.GONE);
        } else {
            viewContainer.setVisibility(View.VISIBLE);
            viewContainer.setOnClickListener(clickCharger);
            wareShare.setOnClickListener(clickCharger);
            bindViewHolder(wareItem);
            ifShowPrice(isShowPrice);

        }


    }

    /**
     * When prices are hidden, the real-price label and value turn brand-coloured and both rebate
     * views are removed from layout. When prices are shown, they use the main text colour and the
     * rebate views come back.
     */
    private void ifShowPrice(boolean isShowPrice) {

        if (!isShowPrice) {
            wareRealLabel.setTextColor(getResources().getColor(R.color.color_brand));
            wareRealPrice.setTextColor(getResources().getColor(R.color.color_brand));
            wareRebatePrice.setVisibility(GONE);
            wareRebateLabel.setVisibility(GONE);
        } else {
            wareRealLabel.setTextColor(getResources().getColor(R.color.home_text_main));
            wareRealPrice.setTextColor(getResources().getColor(R.color.home_text_main));
            wareRebatePrice.setVisibility(VISIBLE);
            wareRebateLabel.setVisibility(VISIBLE);
        }


    }

    public void bindViewHolder(WareItem wareItem) {
        viewContainer.setTag(R.id.home_tag_click, wareItem.getUrl());
        viewContainer.setTag(R.id.home_item_type, HomeItem.MainItem.wareListItem);
        // Index 0 marks the panel and index 1 marks the share button, so one handler attached to
        // both can tell them apart by tag.
        viewContainer.setTag(R.id.home_item_index, 0);
        wareShare.setTag(R.id.home_tag_click, wareItem.getShare());
        wareShare.setTag(R.id.home_item_type, HomeItem.MainItem.wareListShare);
        wareShare.setTag(R.id.home_item_index, 1);

        wareDesc.setText(Html.fromHtml(wareItem.getName()));
        // The tag appears only when both its text and its background colour are non-null and
        // non-empty. Color.parseColor throws IllegalArgumentException if the colour string cannot
        // be parsed.
        if (wareItem.getTagContent() == null || wareItem.getTagBackGroundColor() == null || wareItem.getTagContent().length() <= 0 || wareItem.getTagBackGroundColor().length() <= 0) {
            wareTag.setVisibility(GONE);
        } else {
            wareTag.setText(Html.fromHtml(wareItem.getTagContent()));
            wareTag.setBackgroundColor(Color.parseColor(wareItem.getTagBackGroundColor()));
            wareTag.setVisibility(View.VISIBLE);
        }
        wareRealPrice.setText(Html.fromHtml(wareItem.getPrice()));
        warePrePrice.setText(Html.fromHtml(wareItem.getPrePrice()));

        // With prices hidden, the rebate text is not replaced and keeps the previous item's value,
        // but its view is GONE.
        if (isShowPrice) {
            wareRebatePrice.setText(Html.fromHtml(wareItem.getRebateMoney()));
        }

        if (StringUtil.isEmpty(wareItem.getSeller())) {
            // INVISIBLE keeps the seller's space so the layout does not shift. The text is cleared
            // so a reused view drops the old seller.
            wareShop.setVisibility(INVISIBLE);
            wareShop.setText(null);
        } else {
            wareShop.setVisibility(VISIBLE);
            wareShop.setText(Html.fromHtml(wareItem.getSeller()));
        }
        ViewGroup.LayoutParams layoutParams = wareIcon.getLayoutParams();
        // Layout params are set again only when the size differs, which avoids an extra layout
        // pass on every bind.
        if (layoutParams.width != imageWidth || layoutParams.height != imageWidth) {
            layoutParams.width = imageWidth;
            layoutParams.height = imageWidth;
            wareIcon.setLayoutParams(layoutParams);
        }
        loadImage(wareIcon, wareItem.getImg());

    }

    private void loadImage(ImageView imageView, String imgUrl) {
        // An empty URL leaves whatever image the view already shows.
        if (!StringUtil.isEmpty(imgUrl)) {
            String tagStr = (String) imageView.getTag(R.id.image_tag);

            if (!TextUtils.isEmpty(imgUrl)) {
                // Glide is called only when no URL is recorded yet or the recorded URL differs, so
                // rebinding the same item does not reload its image.
                if (tagStr != null) {
                    if (!imgUrl.equals(tagStr)) {
                        imageView.setTag(R.id.image_tag, imgUrl);
                        Glide.with(getContext()).load(imgUrl).placeholder(R.drawable.defalut_white_loading_imgae).centerCrop().into(imageView);
                    }
                } else {
                    imageView.setTag(R.id.image_tag, imgUrl);
                    Glide.with(getContext()).load(imgUrl).placeholder(R.drawable.defalut_white_loading_imgae).centerCrop().into(imageView);
                }
            } else {
                imageView.setTag(R.id.image_tag, "");
                Glide.with(getContext()).load(imgUrl).placeholder(R.drawable.defalut_white_loading_imgae).centerCrop().into(imageView);
            }

        }
    }


    private int getImageWidth() {
        Resources resources = getResources();
        BDVipAppHelper bdVipAppHelper = BDVipAppHelper.getInstance();
        int[] screenWh = bdVipAppHelper.getScreenWh();
        int screenWidth = screenWh[0];
        int marginInside = resources.getDimensionPixelOffset(R.dimen.home_ware_icon_margin);
        int lineWidth = resources.getDimensionPixelOffset(R.dimen.common_line_width_high);
        // The width left after four inner margins and one divider line is halved. For example,
        // 1080 px wide with a 20 px margin and a 2 px line gives (1080 − 80 − 2) / 2 = 499.
        float width = (screenWidth - marginInside * 4 - lineWidth) / 2f;
        // The cast truncates toward zero, so 499.5 becomes 499.
        return (int) width;
    }


}
