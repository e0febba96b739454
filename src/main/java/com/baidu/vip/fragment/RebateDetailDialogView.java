/*
 * Shows a rebate detail card inside a full-size RelativeLayout, filled from a BDVipRebateDetail in
 * one of three layouts chosen by rebateType. setRebateType must come before showDetail, because
 * showDetail branches on it. showDetail clears and refills a fixed white container, sets texts
 * from HTML fields and wires click listeners bound to this view. hideWithAnimation shrinks and
 * drops the card after a pause, or hides it at once for the cpsInvalid type. The dismissed flag
 * makes repeated hide calls do nothing until the next showDetail.
 */
package com.baidu.vip.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.vip.R;
import com.baidu.vip.model.MallInfo.BDVipRebateDetail;
import com.baidu.vip.util.AppUtils;
import com.baidu.vip.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RebateDetailDialogView extends RelativeLayout {
    /**
     * Set by hideWithAnimation and cleared by showDetail, so only the first hide after each show
     * takes effect.
     */
    private boolean dismissed;
    private RelativeLayout container;
    private RebateType rebateType;

    /**
     * Counts calls to cycleIndicatorImages; taken modulo 3, it picks which indicator is focused.
     */
    private int imageIndex = 0;
    MallInfo.BDVipRebateDetail detail;
    /**
     * DetailHandler gets this view; showDetail posts message 0 to it.
     */
    Handler handler = new DetailHandler(this);
    private View.OnClickListener mallClickListener = new MallClickListener(this);
    private View.OnClickListener gotoClickListener = new GotoClickListener(this);

    public RebateDetailDialogView(Context context) {
        this(context, null);
    }

    /**
     * The one-argument constructor also ends here, so it gets the container too. The card is
     * square, with both sides taken from the rebate_detail_size dimension.
     */
    public RebateDetailDialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        int width = getResources().getDimensionPixelSize(R.dimen.rebate_detail_size);
        int height = getResources().getDimensionPixelSize(R.dimen.rebate_detail_size);
        container = new RelativeLayout(getContext());
        container.setBackgroundColor(Color.WHITE);
        LayoutParams cLP = new RelativeLayout.LayoutParams(width, height);
        addView(container, cLP);

    }

    public RebateDetailDialogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnTouchListener(new DetailTouchListener(this));
    }

    /**
     * Marks one of three indicators as focused and the others as default, then moves the counter
     * on. For example, with imageIndex 4, 4 % 3 = 1, so the second indicator is focused and
     * imageIndex becomes 5. The indicators are looked up by id on each call, so they must be
     * present in the currently inflated layout.
     */
    final void cycleIndicatorImages() {
        List<ImageView> indicators = new ArrayList<ImageView>(3);
        indicators.add((ImageView) findViewById(R.id.rebateMallIndicatorOne));
        indicators.add((ImageView) findViewById(R.id.rebateMallIndicatorTwo));
        indicators.add((ImageView) findViewById(R.id.rebateMallIndicatorThree));

        for (int i = 0; i < indicators.size(); ++i)
            indicators.get(i).setImageResource(
                    i == imageIndex % 3 ? R.drawable.rebate_mall_indicator_focus
                            : R.drawable.rebate_mall_indicator_default);

        ++imageIndex;
    }

    public void hideWithAnimation() {
        if (!dismissed) {
            dismissed = true;

            if (rebateType != RebateType.cpsInvalid) {
                AnimationSet animations = new AnimationSet(true);
                // The scale pivots on the horizontal centre of the bottom edge (0.5, 1.0 relative
                // to the container), so the card shrinks towards its bottom middle.
                ScaleAnimation scale = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 1.0f);

                scale.setDuration(500);

                // At the same time the card moves 300 pixels down, over the same 500 ms.
                TranslateAnimation translate = new TranslateAnimation(0, 0, 0, 300);
                translate.setDuration(500);

                animations.addAnimation(scale);
                animations.addAnimation(translate);
                // The 2000 ms offset keeps the card fully visible for two seconds before it
                // shrinks away.
                animations.setStartOffset(2000);
                animations.setAnimationListener(new AnimationEndListener(this));

                // The animation is attached to the container, not to this view. The end of the
                // animation is handled by AnimationEndListener.
                container.setAnimation(animations);
            } else {
                // forCPSInvalid直接隐藏
                setVisibility(GONE);
            }
        }
    }

    /**
     * Content is inflated into the container with attach set to true, after the content of an
     * earlier call is removed, so the container holds one copy of the layout.
     */
    public void showDetail(MallInfo.BDVipRebateDetail detail) {
        dismissed = false;
        this.detail = detail;
        setVisibility(View.VISIBLE);
        // Clearing first means a second call does not stack a new layout on top of the previous
        // one.
        container.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (rebateType != RebateType.cpsInvalid) {
            if (rebateType == RebateType.product) {
                inflater.inflate(R.layout.product_rebate_detail, container, true);

                // findViewById on this view searches the container, because the layout was just
                // inflated into it.
                TextView curPrice = (TextView) findViewById(R.id.product_rebate_cur_price);
                TextView rebatePrice = (TextView) findViewById(R.id.product_rebate_price);
                // An empty price leaves the text that the layout already has.
                if (!TextUtils.isEmpty(this.detail.curPrice))
                    curPrice.setText(Html.fromHtml(this.detail.curPrice));
                if (!TextUtils.isEmpty(this.detail.rebatePrice))
                    rebatePrice.setText(Html.fromHtml(this.detail.rebatePrice));
            } else if (rebateType == RebateType.mall) {
                inflater.inflate(R.layout.mall_rebate_detail, container, true);

                TextView discount = (TextView) findViewById(R.id.rebate_mall_discountPre);
                // The percent sign is appended to the value before HTML parsing; for example, "8"
                // is shown as "8%".
                discount.setText(Html.fromHtml(this.detail.maxDiscountPre + "%"));

                TextView desc = (TextView) findViewById(R.id.rebate_mall_bottom_tips);
                desc.setText(this.detail.maxDiscount);

                TextView gotoBtn = (TextView) findViewById(R.id.mall_normal_btn_go);
                gotoBtn.setOnClickListener(mallClickListener);

                ImageView tips = (ImageView) findViewById(R.id.mall_rebate_detail_tips);
                tips.setOnClickListener(new MallIconClickListener(this));
            }

            // The average-time view and the icon are read in both the product and the mall
            // layouts, so both layouts must contain these ids.
            TextView averageTime = (TextView) findViewById(R.id.rebateDetailAvgTime);
            if (!TextUtils.isEmpty(this.detail.avgTime))
                averageTime.setText(Html.fromHtml(this.detail.avgTime));

            // Message 0 goes to the handler 250 ms after the content is set.
            handler.sendEmptyMessageDelayed(0, 250);

            // 设置icon图标
            ImageView mall = (ImageView) findViewById(R.id.rebateMallIcon);
            ImageLoader.loadImage(mall, this.detail.imageUrl);
        } else {
            // FOR CPS_INVALID
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
            // The container is resized to 268 × 180 dp for this layout. The new size is kept for
            // later calls, since the other branches do not reset it.
            layoutParams.height = AppUtils.dip2px(getContext(), 180);
            layoutParams.width = AppUtils.dip2px(getContext(), 268);
            container.setLayoutParams(layoutParams);
            inflater.inflate(R.layout.mall_cps_invalid_detail, container, true);
            TextView titleTip = (TextView) findViewById(R.id.mall_invalid_title_tip);
            titleTip.setText(Html.fromHtml(this.detail.abateTip));

            Button noRebateBtn = (Button) findViewById(R.id.mall_normal_btn_no_rebate);
            Button gotoBtn = (Button) findViewById(R.id.mall_invalid_btn_go);
            noRebateBtn.setText(Html.fromHtml(this.detail.noRebateTip));
            gotoBtn.setText(Html.fromHtml(this.detail.gotoTip));

            noRebateBtn.setOnClickListener(new NoRebateClickListener(this));
            gotoBtn.setOnClickListener(gotoClickListener);

            ImageView closeButton = (ImageView) findViewById(R.id.mall_news_close_btn);
            closeButton.setOnClickListener(new CloseClickListener(this));

        }
    }

    public void setRebateType(RebateType rebateType) {
        this.rebateType = rebateType;
    }
}
