/*
 * Shows a full-screen panel in one of three forms chosen by gotoType: product shows the current
 * and rebate prices, mall shows the maximum discount with a notice link, and cpsInvalid shows a
 * dialog with two buttons and a close icon. Callers set the text fields through the setters, and
 * gotoType directly from within the package, before the view is built, because onActivityCreated
 * reads them only once. For product and mall, a Timer posts a tick every 250 ms to a Handler that
 * moves a red highlight across three arrow images, and onDestroy stops both. rmGotoContent hides
 * the panel with an animation, then asks the hosting BDVipMallActivity to remove it.
 */
package com.baidu.vip.mall;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.vip.R;
import com.baidu.vip.util.BDVipUrlUtil;
import com.baidu.vip.util.BDVipUtil;
import com.baidu.vip.util.StringUtil;
import com.baidu.vip.util.imagecache.ImageCacheUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class BDVipGotoPageFragment extends Fragment {
    /**
     * The text fields are read only in onActivityCreated, so changing them after the view exists
     * does not update the screen.
     */
    String imageUrl;
    String curPrice;
    String rebatePrice;
    String avgTime;
    String maxDiscount;
    String noRebateTip;
    String abateTip;
    String gotoTip;
    String gotoUrl;
    String mallNotice;
    String mallMaxDiscountPre;
    /**
     * Counts arrow ticks; changeCount % 3 picks which of the three arrows is drawn red.
     */
    int changeCount = 0;
    private Timer timer;
    /**
     * The Handler is built with the no-argument constructor, so it runs on the looper of the
     * thread that creates the fragment; the Timer thread posts message 1 here so that image
     * changes happen on that thread rather than on the background thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    slideArrow();
                    break;
            }
        }
    };

    public void setAbateTip(String abateTip) {
        this.abateTip = abateTip;
    }

    public void setNoRebateTip(String noRebateTip) {
        this.noRebateTip = noRebateTip;
    }

    public void setGotoTip(String gotoTip) {
        this.gotoTip = gotoTip;
    }

    public void setGotoUrl(String gotoUrl) {
        this.gotoUrl = gotoUrl;
    }

    public void setMallMaxDiscountPre(String mallMaxDiscountPre) {
        this.mallMaxDiscountPre = mallMaxDiscountPre;
    }

    public void setMallNotice(String mallNotice) {
        this.mallNotice = mallNotice;
    }

    public enum GotoType {
        mall,
        product,
        cpsInvalid
    }

    GotoType gotoType;
    FrameLayout sub;
    RelativeLayout rub;

    public void setRebatePrice(String rebatePrice) {
        this.rebatePrice = rebatePrice;
    }


    public void setAvgTime(String avgTime) {
        this.avgTime = avgTime;
    }

    /**
     * The percent sign is appended here, so for example "15" is stored and later shown as "15%".
     */
    public void setMaxDiscount(String maxDiscount) {
        this.maxDiscount = maxDiscount + "%";
    }


    public void setImageUrl(String image) {
        imageUrl = image;
    }

    public void setCurPrice(String cur) {
        curPrice = cur;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.goto_page_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FrameLayout fl = (FrameLayout) getView().findViewById(R.id.goto_cententer);
        // Returning true consumes every touch, so taps on empty parts of the panel do not reach
        // views behind the fragment.
        getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        LayoutInflater layoutInflater = LayoutInflater.from(fl.getContext());
        // A null gotoType also takes this branch, but then neither layout is inflated, sub stays
        // null, and only the empty container is shown.
        if (gotoType != GotoType.cpsInvalid) {
            if (gotoType == GotoType.product) {
                // Inflated with attachToRoot false so the container's layout params apply; it is
                // added to fl later, after the shared cashback-time text is filled.
                sub = (FrameLayout) layoutInflater.inflate(R.layout.goto_product, fl, false);
                TextView tv = (TextView) sub.findViewById(R.id.goto_first_row_right);
                TextView tv1 = (TextView) sub.findViewById(R.id.goto_second_row_right);
                // The text is set only when non-empty, otherwise the layout's own default text
                // stays in place.
                if (!StringUtil.isEmpty(curPrice)) {
                    tv.setText(Html.fromHtml(curPrice));
                }

                if (!StringUtil.isEmpty(rebatePrice)) {
                    tv1.setText(Html.fromHtml(rebatePrice));
                }
            } else if (gotoType == GotoType.mall) {
                sub = (FrameLayout) layoutInflater.inflate(R.layout.goto_mall, fl, false);
                TextView tvf = (TextView) sub.findViewById(R.id.goto_mall_first_row);
                tvf.setText(Html.fromHtml(mallMaxDiscountPre));

                TextView tv = (TextView) sub.findViewById(R.id.goto_mall_discount);
                tv.setText(maxDiscount);

                TextView tv1 = (TextView) sub.findViewById(R.id.goto_mall_notice);
                // The notice text and the arrow image both open the same mallNotice URL through
                // BDVipUrlUtil.dealUrl.
                tv1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BDVipUrlUtil.dealUrl(getActivity(), mallNotice);
                    }
                });
                ImageView iv = (ImageView) sub.findViewById(R.id.goto_mall_arrow);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BDVipUrlUtil.dealUrl(getActivity(), mallNotice);
                    }
                });
            }

            if (sub != null) {
                // goto_cashback_time is looked up in both the product and the mall layouts, so
                // both must contain a view with that id.
                TextView tv3 = (TextView) sub.findViewById(R.id.goto_cashback_time);
                if (!StringUtil.isEmpty(avgTime)) {
                    tv3.setText(Html.fromHtml(avgTime));
                }

                fl.addView(sub);
                // The timer fires after 1 ms and then every 250 ms on its own thread; ChangeView
                // only posts a message, and slideArrow does the view work.
                timer = new Timer();
                timer.schedule(new ChangeView(), 1, 250);
                ImageCacheUtil.displayImage(imageUrl, (ImageView) sub.findViewById(R.id.goto_mall_logo), 0, 0, 0, 0, false, null);
            }

            fl.setVisibility(View.VISIBLE);
        } else if (gotoType == GotoType.cpsInvalid) {
            // The cpsInvalid dialog resizes the container to 268 by 180 dp, converted to pixels by
            // dip2px, before showing it.
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) fl.getLayoutParams();

            flp.height = BDVipUtil.dip2px(getActivity(), 180);
            flp.width = BDVipUtil.dip2px(getActivity(), 268);

            fl.setLayoutParams(flp);
            fl.setVisibility(View.VISIBLE);
            rub = (RelativeLayout) layoutInflater.inflate(R.layout.cpsinvalid, fl, false);
            TextView tvf = (TextView) rub.findViewById(R.id.alter_text);
            tvf.setText(Html.fromHtml(abateTip));
            tvf.setTextSize(15);

            Button leftButton = (Button) rub.findViewById(R.id.cps_leftbutton);
            Button rightButton = (Button) rub.findViewById(R.id.cps_rightbutton);
            leftButton.setText(Html.fromHtml(noRebateTip));
            leftButton.setTextSize(15);

            rightButton.setText(Html.fromHtml(gotoTip));
            rightButton.setTextSize(15);

            // The button listeners are attached only when the host is a BDVipMallActivity, so in
            // any other host both buttons do nothing.
            if (getActivity() instanceof BDVipMallActivity) {
                leftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The host is checked again at click time because getActivity returns null
                        // once the fragment is detached, and instanceof is false for null.
                        if (getActivity() instanceof BDVipMallActivity) {
                            ((BDVipMallActivity) getActivity()).rmGotoFragment();
                        }
                    }
                });
            }
            if (getActivity() instanceof BDVipMallActivity) {
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The right button opens gotoUrl through dealUrl and then finishes the
                        // whole activity, not just this fragment.
                        BDVipUrlUtil.dealUrl(getActivity(), gotoUrl);
                        getActivity().finish();

                    }
                });
            }

            ImageView cpsclose = (ImageView) rub.findViewById(R.id.cps_invalid_close);
            cpsclose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() instanceof BDVipMallActivity) {
                        ((BDVipMallActivity) getActivity()).rmGotoFragment();
                    }
                }
            });
            fl.addView(rub);
        }
    }


    /**
     * Runs on the Timer's background thread, so it must not touch views; it only hands a message
     * to mHandler.
     */
    private class ChangeView extends TimerTask {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            if (mHandler != null) mHandler.sendMessage(message);
        }
    }

    /**
     * The three arrows are looked up again on each tick; nothing happens, not even counting, when
     * sub was never inflated.
     */
    private void slideArrow() {
        ArrayList<ImageView> imageList = new ArrayList<ImageView>(3);

        if (sub != null) {
            imageList.add((ImageView) sub.findViewById(R.id.goto_first_arrow));
            imageList.add((ImageView) sub.findViewById(R.id.goto_second_arrow));
            imageList.add((ImageView) sub.findViewById(R.id.goto_third_arrow));

            for (int j = 0; j < 3; j++) {
                // Example: with changeCount 4, 4 % 3 is 1, so the second arrow turns red and the
                // first and third turn gray.
                imageList.get(j).setImageResource(j == changeCount % 3 ? R.drawable.goto_arrow_red : R.drawable.goto_arrow_gray);
            }

            changeCount++;
        }
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled first so no new ticks are queued, then
        // removeCallbacksAndMessages(null) drops every message already posted, so slideArrow
        // cannot run after destruction.
        if (timer != null) {
            timer.cancel();
        }
        if (null != mHandler)
            mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * getView() is used, so this must only be called while the fragment's view exists.
     */
    public void rmGotoContent() {
        if (gotoType != GotoType.cpsInvalid) {
            final FrameLayout fl = (FrameLayout) getView().findViewById(R.id.goto_cententer);
            // AnimationSet(true) makes the scale and the translation share one interpolator, so
            // both run in step over the same 500 ms.
            AnimationSet animationSet = new AnimationSet(true);
            // The panel scales from full size to zero on both axes, pivoting on its horizontal
            // centre and bottom edge, while moving 300 px down.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
            scaleAnimation.setDuration(500);
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, 300);
            translateAnimation.setDuration(500);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(translateAnimation);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The view is hidden and rmGoto is called only after the animation ends, so
                    // the activity removes the fragment once the shrink is complete.
                    fl.setVisibility(View.GONE);
                    if (getActivity() instanceof BDVipMallActivity) {
                        ((BDVipMallActivity) getActivity()).rmGoto();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            fl.setAnimation(animationSet);
        } else {
            // The cpsInvalid dialog is removed at once, without an animation.
            if (getActivity() instanceof BDVipMallActivity) {
                ((BDVipMallActivity) getActivity()).rmGoto();
            }
        }
    }
}
