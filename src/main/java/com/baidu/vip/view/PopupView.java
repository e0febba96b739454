package com.baidu.vip.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

/**
 * A popup laid over the whole screen: a mask and the popup's main view, bound to its data.
 */
public abstract class PopupView<T> extends FrameLayout {

    public PopupView(Context context) {
        super(context);
    }

    /**
     * Binds the data and lays the popup over the screen, the mask and the main view fading in.
     */
    public PopupView<T> show(Activity activity, T data) {
        bindData(data);
        activity.addContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(300);
        getMaskView().startAnimation(fadeIn);
        getMainView().startAnimation(fadeIn);
        return this;
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    public abstract PopupView<T> setDismissListener(PopupCancelListener dismissListener);

    public abstract PopupView<T> setConfirmListener(PopupConfirmListener confirmListener);

    protected abstract void bindData(T data);

    protected abstract View getMainView();

    protected abstract View getMaskView();
}
