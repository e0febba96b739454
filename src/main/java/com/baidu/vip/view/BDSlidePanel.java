/*
 * Shows views one at a time in a horizontal flipper, with a row of indicator dots centred on its
 * bottom edge. Callers set the dot drawables, add items and then call finishAddItem, which sets
 * the dot row's visibility, marks the first dot and starts auto-flipping. The flipper reports each
 * change through onDisplayChild, which moves the selected drawable from the last dot to the new
 * one. Auto-flipping pauses when the panel is hidden, resumes when it is shown and stops on
 * detach.
 */
package com.baidu.vip.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.vip.R;
import com.baidu.vip.util.BDVipUtil;

public class BDSlidePanel extends RelativeLayout implements
        BDViewFlipper.OnChildDisplayListener {
    BDViewFlipperH mContainerFlipper;

    LinearLayout mFlagContainer;
    Drawable mSelectedDrawable;
    Drawable mUnselectDrawable;
    /**
     * Remembered from finishAddItem, so visibility changes know whether to restart flipping.
     */
    boolean mIsAuto = false;

    public BDSlidePanel(Context context) {
        super(context);
        init();
    }

    protected void init() {
        mContainerFlipper = new BDViewFlipperH(getContext());
        mContainerFlipper.setId(R.id.id_slide_flipper);
        addView(mContainerFlipper, new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mContainerFlipper.setChildDisplayListener(this);
        mFlagContainer = new LinearLayout(getContext());
        mFlagContainer.setOrientation(LinearLayout.HORIZONTAL);

        mFlagContainer.setId(R.id.id_slide_flag_container);

        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The dot row lines up with the flipper's bottom edge and is raised by the bottom margin.
        rllp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.id_slide_flipper);
        rllp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rllp.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.slide_flag_margin_top_bottom);
        addView(mFlagContainer, rllp);
    }

    /**
     * Each item adds exactly one dot, so dot i stays paired with child i of the flipper; a view
     * without layout params fills the width.
     */
    public void addSlideItem(View view) {
        if (view.getLayoutParams() == null) {
            mContainerFlipper.addView(view, new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } else
            mContainerFlipper.addView(view);
        ImageView flagImageView = new ImageView(getContext());
        int leftRightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.slide_flag_margin_left_right);
        int widthHeight = getContext().getResources().getDimensionPixelSize(R.dimen.slide_flag_width_height);
        LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(widthHeight, widthHeight);
        lllp.setMargins(leftRightMargin, 0, leftRightMargin, 0);

        mFlagContainer.addView(flagImageView, lllp);
        // Only the first dot starts selected. The drawables are read now, so setFlagImageResource
        // must come first or the dots stay blank.
        flagImageView
                .setImageDrawable(mFlagContainer.getChildCount() == 1 ? mSelectedDrawable
                        : mUnselectDrawable);
    }

    /**
     * Clears both lists together to keep dots paired with children; finishAddItem must be called
     * again after items are re-added.
     */
    public void clearAllItem() {
        mContainerFlipper.removeAllViews();
        mFlagContainer.removeAllViews();
    }

    public void finishAddItem(boolean isAuto) {
        finishAddItem(isAuto, -1);
    }

    public void finishAddItem(boolean isAuto, int timeInterval) {
        mIsAuto = isAuto;
        // Zero or a negative value keeps the flipper's current interval.
        if (timeInterval > 0) {
            mContainerFlipper.setTimeInterval(timeInterval);
        }
        int length = mContainerFlipper.getChildCount();
        // With no items there is nothing to select or flip, but mIsAuto is still recorded.
        if (length < 1) {
            return;
        }
        // A single item gets no visible dots; INVISIBLE keeps the row's space in the layout.
        if (length > 1) {
            mFlagContainer.setVisibility(VISIBLE);
        } else {
            mFlagContainer.setVisibility(View.INVISIBLE);
        }

        // Selects dot 0 directly; lastChildIndex -1 means no dot is cleared.
        onDisplayChild(0, mContainerFlipper.getChildAt(0), -1, null);
        // Syncs the flipper's last index with dot 0, so the next switch clears dot 0 instead of
        // reporting a change from -1.
        mContainerFlipper.resetLastDisplayedChildToFirst();
        setAutoStart(isAuto);
    }

    public void setAutoStart(boolean isAuto) {
        if (mContainerFlipper != null) {
            // With one item or none, flipping is forced off whatever isAuto says.
            if (mContainerFlipper.getChildCount() <= 1) {
                mContainerFlipper.setAutoStart(false);
                mContainerFlipper.stopFlipping();
            } else {
                mContainerFlipper.setAutoStart(isAuto);
                if (isAuto && !mContainerFlipper.isFlipping()) {
                    mContainerFlipper.startFlipping();
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mContainerFlipper.stopFlipping();
        super.onDetachedFromWindow();
    }

    public BDViewFlipper getItemContainer() {
        return mContainerFlipper;
    }

    /**
     * Affects only dots added afterwards; existing dots keep their drawables until the next
     * display change.
     */
    public void setFlagImageResource(int selectedImageId, int unSelectedImageId) {
        mSelectedDrawable = BDVipUtil.getDrawableByResourceId(getContext(), selectedImageId);
        mUnselectDrawable = BDVipUtil.getDrawableByResourceId(getContext(), unSelectedImageId);
    }

    @Override
    public boolean onDisplayChild(int childIndex, View child,
                                  int lastChildIndex, View lastChild) {
        // Example: flipping from child 2 to child 3 gives lastChildIndex 2, so dot 2 gets the
        // unselected drawable and, below, dot 3 the selected one.
        if (lastChildIndex >= 0 && mFlagContainer.getChildCount() > 0
                && childIndex < mFlagContainer.getChildCount()) {
            View view = mFlagContainer.getChildAt(lastChildIndex);
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(mUnselectDrawable);
            }
        }
        if (childIndex >= 0 && mFlagContainer.getChildCount() > 0
                && childIndex < mFlagContainer.getChildCount()) {
            View view = mFlagContainer.getChildAt(childIndex);
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(mSelectedDrawable);
            }
        }
        // BDViewFlipper does not read this return value.
        return true;
    }

    public void setOnSlideChildClickListener(BDViewFlipper.OnSlideChildClickListener onSlideChildClickListener) {
        mContainerFlipper.setOnSlideChildClickListener(onSlideChildClickListener);
    }

    /**
     * Acts only when auto mode was asked for, so becoming visible never starts a manual panel.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (mIsAuto) {
            if (visibility == View.VISIBLE) {
                if (mContainerFlipper != null && !mContainerFlipper.isFlipping()) {
                    mContainerFlipper.startFlipping();
                }
            } else {
                if (mContainerFlipper != null && mContainerFlipper.isFlipping()) {
                    mContainerFlipper.stopFlipping();
                }
            }
        }
    }

    /**
     * When on, a tap goes to the inner child under the finger instead of the whole item.
     */
    public void setCheckChildClick(boolean isCheckChildClick) {
        if (mContainerFlipper != null) {
            mContainerFlipper.setCheckChildClick(isCheckChildClick);
        }
    }
}
